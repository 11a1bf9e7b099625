/*
 * Drives the pages screen, the update check, MPService's media3 library browser and the cast
 * converter, with AppHost building MPService and launching screens under Robolectric. Each test
 * body goes through run, which sets English first and ends the host's services afterwards, so the
 * next test can create its own media session. Update answers come from a MockWebServer or a
 * StubServer, and their URLs are written into Config's links before the first screen launches.
 * Browser tests connect a MediaBrowser to the session MPService gives a test controller, then
 * check the outcome on the service's playlist and player.
 */
package app.audioservice

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.MediaItem as ExoItem
import androidx.media3.common.Player
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaBrowser
import androidx.media3.session.MediaLibraryService.LibraryParams
import androidx.media3.session.MediaSession
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.audioservice.Activity.QuranPagesActivity
import app.audioservice.Helper.CastMediaItemConverter
import app.audioservice.Helper.UpdateChecker
import app.audioservice.Model.MediaItem
import app.audioservice.Model.ReciterItem
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File
import org.robolectric.annotation.Config as RobolectricConfig

/**
 * Native graphics lets views draw and bitmaps decode, and the qualifiers fix the screen at 360 by
 * 640 dp at xhdpi, so the pager and its images have a real size.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RobolectricConfig(qualifiers = "w360dp-h640dp-xhdpi")
class PagesUpdateBrowserCastTest {
    /**
     * The link every update answer carries; the update test registers a browser for it and checks
     * that the dialog's button opens exactly this link.
     */
    private companion object { const val LINK = "https://store.example/app" }
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own host and its own
     * MPService.
     */
    private val host = AppHost()
    private val mpApp get() = host.app as MPApp
    /**
     * A getter, so the host's lazy mpService is only built when a test first reads it.
     */
    private val service get() = host.mpService

    /** Runs [block] with English chosen, then ends MPService (media3 session ids are process-wide). */
    private fun run(block: () -> Unit) {
        // English is set before any screen exists, so names and texts compare against English
        // strings.
        MPApp.setArabic(false)
        host.app.getSharedPreferences("app_preferences", 0).edit().putString("language_key", "en").commit()
        // finally makes destroy run even when an assertion fails, so a leftover session cannot
        // block the next test's service.
        try { block() } finally { host.destroy() }
    }

    /**
     * nextStartedActivity removes the intent it returns, so the empty loop pops every record and
     * the next follow sees only what starts later.
     */
    private fun drain(a: Activity) { while (shadowOf(a).nextStartedActivity != null) Unit }
    /**
     * media3 futures complete on the main looper, so this runs it for up to AppHost's default 10
     * s; on timeout the assertion fails instead of get blocking.
     */
    private fun <T> get(f: ListenableFuture<T>): T { assertTrue(host.waitFor { f.isDone }); return f.get() }
    /**
     * The condition never holds, so this just runs the app for one second when there is nothing to
     * poll.
     */
    private fun settle() = host.waitFor(1) { false }
    /**
     * The update-check body; ok = false sends success false, used to show that such an answer is
     * ignored even with a higher version.
     */
    private fun answer(version: Int, list: Int, ads: Boolean, ok: Boolean = true) = MockResponse().setBody(
        """{"success": $ok, "version": $version, "updateLink": "$LINK", "recitersListVersion": $list, "isAdOn": $ads}""")
    private fun bundled() = Gson().fromJson(mpApp.loadAsset("reciters.json"), Array<ReciterItem>::class.java)
    /**
     * Returns -1 while no update answer has stored a list version.
     */
    private fun savedListVersion() = mpApp.getInt("server-reciter-list-version", -1)

    /**
     * ACTION_PLAY with clear true replaces the queue; AppHost.idle hands the started intent to
     * onStartCommand, and the wait ends once the item at position is current.
     */
    private fun play(items: List<MediaItem>, position: Int) {
        host.app.startService(Intent(MPService.ACTION_PLAY).setPackage(host.app.packageName)
            .putParcelableArrayListExtra("mediaItems", ArrayList(items)).putExtra("position", position).putExtra("clear", true))
        assertTrue(host.waitFor { service.currentMediaItem?.id == items[position].id })
    }

    /**
     * Earlier started screens are drained first, because main may start others at launch and
     * follow would return those. The result pairs the new screen with the page name at the pager's
     * current item.
     */
    private fun openPages(main: MainActivity): Pair<QuranPagesActivity, String> {
        drain(main)
        main.findViewById<android.view.View>(R.id.quran_pages).performClick()
        val pages = host.follow<QuranPagesActivity>(main)!!
        return pages to pages.resources.getStringArray(R.array.pages_array)[pages.findViewById<ViewPager2>(R.id.viewPager).currentItem]
    }

    /**
     * Chapter index 2 of the first bundled reciter plays; the pages screen must open at page050
     * and load page050.png from PAGES_LINK.
     */
    @Test
    fun pagesButtonOpensThePlayingChaptersFirstPageWithItsImage() = run {
        StubServer(File("stubs/server/data")).use { server ->
            Config.UPDATE_LINK = server.baseUrl + "update.json"
            Config.PAGES_LINK = server.baseUrl + "pages/"
            val main = host.launchApp() as MainActivity
            play(bundled()[0].getMediaItems(host.app), 2)
            val (pages, name) = openPages(main)
            assertEquals("page050", name)
            val pager = pages.findViewById<ViewPager2>(R.id.viewPager)
            // A lambda rather than a value: the pager's first child is its RecyclerView, and the
            // holder for the current item exists only after layout, so it is looked up on every
            // read.
            val image = { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
                .itemView.findViewById<ImageView>(R.id.imageView) }
            assertTrue(host.waitFor { image().drawable != null })
            // The image view's tag is expected to hold the address its picture came from.
            assertEquals(server.baseUrl + "pages/page050.png", image().tag)
        }
    }

    @Test
    fun pagePositionFollowsTheChapter() = run {
        // No server in this test listens on this address, so no update or page answer arrives;
        // only page positions are checked.
        Config.UPDATE_LINK = "http://127.0.0.1:9/"; Config.PAGES_LINK = Config.UPDATE_LINK
        // Each entry pairs a chapter, passed as the current-page extra, with the name of the page
        // the pager must open at, out of 604.
        for ((chapter, page) in mapOf(1 to "page001", 2 to "page002", 9 to "page187", 114 to "page604")) {
            val pages = host.launch<QuranPagesActivity>(Intent(host.app, QuranPagesActivity::class.java).putExtra("current-page", chapter))
            val pager = pages.findViewById<ViewPager2>(R.id.viewPager)
            assertEquals(page, pages.resources.getStringArray(R.array.pages_array)[pager.currentItem])
            assertEquals(604, pager.adapter!!.itemCount)
        }
        // From the main screen: nothing playing, then an item whose id is not a chapter number.
        val main = host.launchApp() as MainActivity
        assertEquals("page001", openPages(main).second)
        // The item's id is null, so the screen is expected to fall back to page001, the same as
        // with nothing playing.
        play(listOf(MediaItem(null, "http://127.0.0.1:9/x.mp3", "", "Someone", "", "Opening")), 0)
        assertEquals("page001", openPages(main).second)
    }

    /**
     * Version 224 counts as newer: the dialog shows, list version 5 is stored and ads stay off.
     */
    @Test
    fun newerVersionShowsTheUpdateDialogWhoseButtonOpensTheLink() = run {
        MockWebServer().use { server ->
            server.enqueue(answer(224, 5, false))
            Config.UPDATE_LINK = server.url("/update").toString()
            // Without an activity that resolves the link, the app would find nothing to open it
            // with.
            shadowOf(host.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(LINK)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "Browser" } })
            val main = host.launchApp() as MainActivity
            assertTrue(host.waitFor { ShadowDialog.getLatestDialog() != null })
            assertEquals(5, savedListVersion())
            assertEquals(false, main.isAdOn())
            // Drained so that the only started activity left is the one the button opens.
            drain(main)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.idle()
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to LINK, opened.action to opened.dataString)
        }
    }

    /**
     * Version 223 stores list version 7 without a dialog. A non-JSON body and a success-false
     * answer then change nothing. Version 224 shows the dialog and stores list version 8.
     */
    @Test
    fun updateThresholdAndBadAnswersChangeNothing() = run {
        MockWebServer().use { server ->
            server.enqueue(answer(223, 7, true))
            Config.UPDATE_LINK = server.url("/update").toString()
            val main = host.launchApp() as MainActivity
            assertTrue(host.waitFor { savedListVersion() == 7 })
            assertNull(ShadowDialog.getLatestDialog())
            val changes = mutableListOf<Boolean>()
            // takeRequest blocks until the check has fetched the bad answer, and settle lets its
            // handling finish before the next answer is queued.
            for (bad in listOf(MockResponse().setBody("<html>not json</html>"), answer(300, 9, false, ok = false))) {
                server.enqueue(bad)
                UpdateChecker.check(main) { changes += it }
                server.takeRequest()
                settle()
            }
            server.enqueue(answer(224, 8, false))
            UpdateChecker.check(main) { changes += it }
            assertTrue(host.waitFor { ShadowDialog.getLatestDialog() != null })
            assertEquals(8, savedListVersion())
            // Only the 224 answer called back, with false; the two bad answers never called the
            // callback.
            assertEquals(listOf(false), changes)
            val shown = ShadowDialog.getLatestDialog()
            // With the server shut down the request fails; the same dialog stays the latest, and
            // the stored version and the ad flag are unchanged.
            server.shutdown()
            UpdateChecker.check(main) { changes += it }
            settle()
            assertTrue(shown === ShadowDialog.getLatestDialog())
            assertEquals(8, savedListVersion())
            assertEquals(false, main.isAdOn())
        }
    }

    /** A browser on MPService's own session; as notification controller it gets the shuffle and repeat buttons. */
    private fun browser(notification: Boolean = true, listener: MediaBrowser.Listener = object : MediaBrowser.Listener {}): MediaBrowser {
        // A test-only controller, used only to ask MPService for its session, whose token the
        // browser then connects to.
        val car = MediaSession.ControllerInfo.createTestOnlyControllerInfo("car", 0, 0, 0, 0, false, Bundle.EMPTY, false)
        // This hint marks the browser as the notification's controller, which brings the shuffle
        // and repeat layout; false makes it a plain controller.
        val hints = Bundle().apply { putBoolean("androidx.media3.session.MediaNotificationManager", notification) }
        return get(MediaBrowser.Builder(host.app, service.onGetSession(car)!!.token).setConnectionHints(hints).setListener(listener).buildAsync())
    }

    /**
     * Media ids of the first page, up to 500 children; value!! fails the test if the result
     * carries none.
     */
    private fun MediaBrowser.children(id: String) = get(getChildren(id, 0, 500, null)).value!!.map { it.mediaId }

    /**
     * Chapter ids take the form reciter id, colon, three-digit chapter, so 1:003 is the third.
     * Setting it loads all 114 chapters of reciter 1 with index 2 current.
     */
    @Test
    fun carBrowserBrowsesToAChapterAndPlaysFromIt() = run {
        val b = browser()
        assertEquals("root", get(b.getLibraryRoot(null)).value!!.mediaId)
        assertEquals(listOf("queue", "reciters"), b.children("root"))
        assertTrue(host.waitFor { b.children("reciters").size == 5 })
        val chapters = b.children("reciter_1")
        assertEquals("1:003", chapters[2])
        b.setMediaItem(ExoItem.Builder().setMediaId(chapters[2]).build())
        assertTrue(host.waitFor { service.playlistItems.size == 114 && service.activePlayer!!.mediaItemCount == 114 })
        // Lets the move to the chosen chapter land after all 114 items are in.
        settle()
        assertEquals("003", service.currentMediaItem?.id)
        assertEquals(2, service.activePlayer!!.currentMediaItemIndex)
        b.release()
        // Threads from Executors' default factory are named pool-N-thread-M; after destroy at
        // least one of those alive now must be gone.
        fun pools() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("pool-") }.toSet()
        val alive = pools()
        host.destroy()
        assertTrue(host.waitFor { (alive - pools()).isNotEmpty() }) // the reciter loader's thread ends with the service
    }

    @Test
    fun browserIdFormsSearchAndAdd() = run {
        // A cached list of two reciters; only reciter 8 has a notComplete list, 1, 18 and 114, and
        // its url ends with a slash.
        mpApp.save("cached-reciters-list", """[{"id": "7", "url": "http://r.example/seven", "nameEn": "Seven Reader"},
            {"id": "8", "url": "http://r.example/eight/", "nameEn": "Eight Reader", "notComplete": "1,18,114"}]""")
        var count = -1
        val b = browser(false, object : MediaBrowser.Listener {
            override fun onSearchResultChanged(browser: MediaBrowser, query: String, itemCount: Int, params: LibraryParams?) { count = itemCount }
        })
        // Reciter 8 is expected to be listed before 7.
        assertTrue(host.waitFor { b.children("reciters") == listOf("reciter_8", "reciter_7") })
        assertEquals(listOf("8:001", "8:018", "8:114"), b.children("reciter_8"))
        // An unknown reciter gives an empty list, not an error.
        assertEquals(emptyList<String>(), b.children("reciter_99"))
        b.setMediaItem(ExoItem.Builder().setMediaId("8:018").build())
        assertTrue(host.waitFor { service.playlistItems.size == 3 && service.currentMediaItem?.id == "018" })
        val queue = b.children("queue")
        fun item(id: String) = get(b.getItem(id))
        // getItem maps a chapter id to reciter name and chapter, maps both reciter_7 and bare 7 to
        // reciter_7, and gives a queue id back unchanged.
        assertEquals(listOf("Eight Reader-018", "reciter_7", "reciter_7", queue[2]),
            listOf("8:018", "reciter_7", "7", queue[2]).map { item(it).value!!.mediaId })
        // A chapter reciter 8 lacks, a malformed id and an unknown reciter each give
        // RESULT_ERROR_IO.
        for (unknown in listOf("8:002", "zz", "reciter_99")) assertEquals(LibraryResult.RESULT_ERROR_IO, item(unknown).resultCode)
        // count is reset, the search started, and the wait lasts until onSearchResultChanged sets
        // count; the results read afterwards must match that count.
        fun search(q: String): List<String> { count = -1; get(b.search(q, null)); host.waitFor { count >= 0 }
            return get(b.getSearchResult(q, 0, 50, null)).value!!.map { it.mediaId }.also { assertEquals(it.size, count) } }
        // Search ignores case and matches the reciter and each queued item of that reciter; kahf
        // matches only queue[1], the 018 item.
        assertEquals(listOf("reciter_8") + queue, search("EIGHT"))
        assertEquals(listOf(queue[1]), search("kahf"))
        assertEquals(emptyList<String>(), search("nothing like it"))
        // Adding a queue id appends a fourth player item; its uri joins reciter 8's url and
        // 001.mp3 with a single slash.
        b.addMediaItem(ExoItem.Builder().setMediaId(queue[0]).build())
        assertTrue(host.waitFor { service.activePlayer!!.mediaItemCount == 4 })
        assertEquals("http://r.example/eight/001.mp3", service.activePlayer!!.getMediaItemAt(3).localConfiguration?.uri.toString())
        b.release()
    }

    /**
     * Shuffle's button shows SHUFFLE_ON while shuffle is off and SHUFFLE_OFF while it is on. The
     * repeat button names the player's mode, which each press moves from OFF to ONE, ALL and back
     * to OFF.
     */
    @Test
    fun shuffleAndRepeatButtonsCycleAndTheLayoutFollows() = run {
        val b = browser()
        // Only the last dotted part of each custom action is compared.
        fun layout() = b.customLayout.map { it.sessionCommand!!.customAction.substringAfterLast('.') }
        fun press(button: Int) = get(b.sendCustomCommand(b.customLayout[button].sessionCommand!!, Bundle.EMPTY))
        assertEquals(listOf("SHUFFLE_ON", "REPEAT_OFF"), layout())
        val player = service.activePlayer!!
        for ((mode, shown) in listOf(Player.REPEAT_MODE_ONE to "REPEAT_ONE", Player.REPEAT_MODE_ALL to "REPEAT_ALL", Player.REPEAT_MODE_OFF to "REPEAT_OFF")) {
            press(1)
            assertTrue(host.waitFor { layout()[1] == shown })
            assertEquals(mode, player.repeatMode)
        }
        press(0)
        assertTrue(host.waitFor { layout()[0] == "SHUFFLE_OFF" } && player.shuffleModeEnabled)
        press(0)
        assertTrue(host.waitFor { layout()[0] == "SHUFFLE_ON" } && !player.shuffleModeEnabled)
        b.release()
    }

    /**
     * For the first and last chapters of the first two bundled reciters, a trip to a cast queue
     * item and back keeps id, url, titles and artwork.
     */
    @Test
    fun castConverterRoundTripKeepsTheMediaIdAndMetadata() = run {
        val converter = CastMediaItemConverter()
        for (chapter in bundled().take(2).flatMap { it.getMediaItems(host.app).let { l -> listOf(l.first(), l.last()) } }) {
            val back = converter.toMediaItem(converter.toMediaQueueItem(chapter.toExoMediaItem(mpApp, true)))
            assertEquals(listOf(chapter.uniqueFullId, chapter.url, chapter.nameEn, chapter.reciterNameEn, chapter.icon),
                listOf(back.mediaId, "${back.localConfiguration!!.uri}", "${back.mediaMetadata.title}",
                    "${back.mediaMetadata.artist}", "${back.mediaMetadata.artworkUri}"))
        }
        // An item a receiver queued without the app's media id keeps its content id.
        val foreign = MediaQueueItem.Builder(MediaInfo.Builder("http://other.example/a.mp3").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build()).build()
        // A queue item without the app's media id takes its content id as the media id.
        assertEquals("http://other.example/a.mp3", converter.toMediaItem(foreign).mediaId)
    }
}
