/*
 * Robolectric tests that drive the reciter list, the chapter list, the player queue, downloads,
 * the cached reciter list and its version, and the storage permission, all through one AppHost.
 * Each test starts in English, with the update link pointing at an address that fails and external
 * storage mounted. The helpers open a screen by clicking a launcher button and following the
 * activity it started. They force a layout pass on a RecyclerView so its rows exist, then read a
 * row's background, star or download control. Screens are reached in order: start(), then
 * reciters(main), then pick(list, n).
 */
package app.audioservice

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audioservice.Activity.ReciterListActivity
import app.audioservice.Activity.SurahListActivity
import app.audioservice.Model.ReciterItem
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecitersChaptersDownloadsTest {
    /**
     * A loopback address on port 1. Tests use it wherever a request must fail, both for updates
     * and, at the end of the failed-list test, for the reciter list.
     */
    private val DEAD = "http://127.0.0.1:1/x.json"
    private val host = AppHost()
    /**
     * The host's application, cast so the tests can use its save, getString and getInt helpers on
     * saved values.
     */
    private val app get() = host.app as MPApp

    @Before
    fun setUp() {
        // Committed before any screen exists. Together with setArabic(false), it makes names,
        // search and sorting follow English in every test.
        host.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("language_key", "en").commit()
        MPApp.setArabic(false)
        Config.UPDATE_LINK = DEAD // no update answer racing the list version
        // Download controls depend on this state; the permission test switches it to removed and
        // back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() = host.destroy()

    /**
     * Tests that call this get the bundled list. launchReciters() shows it has five reciters, and
     * pick(list, 4) reaches Yusuf Al-Hamdan.
     */
    private fun bundledList() = app.save("server-reciter-list-version", 0) // equal versions, no cache: the asset

    /** The launcher screen; the reciter list it opens by itself on a first start is set aside. */
    private fun start() = (host.launchApp() as MainActivity).also { while (shadowOf(it).nextStartedActivity != null) Unit }

    /**
     * Clicks the button on main and returns the activity that click started. The !! fails the test
     * when nothing was started, and the caller picks the activity type.
     */
    private fun <T : Activity> open(main: Activity, button: Int): T = main.findViewById<View>(button).performClick().let { host.follow(main)!! }

    /**
     * Waits for the progress bar to disappear, which is when the list has finished loading. The
     * assert makes a timeout fail the test instead of reading a half-filled list.
     */
    private fun loaded(a: ReciterListActivity) = a.also { assertTrue(host.waitFor { a.progressBar!!.visibility == View.GONE }) }
    private fun reciters(main: Activity) = loaded(open(main, R.id.select_reciter))
    /**
     * Starts the list directly, without the launcher, so the version and cache tests can open it
     * several times in a row.
     */
    private fun launchReciters() = loaded(host.launch(Intent(app, ReciterListActivity::class.java)))

    /**
     * Under Robolectric, rows only get view holders after a measure and layout pass. This forces
     * one on a 1080 by 3000 pixel box, and every position a test touches must fit inside it.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY)); layout(0, 0, 1080, 3000)
    }

    /**
     * Idles after the click so the click handler runs before follow() looks for the started
     * screen.
     */
    private fun pick(list: Activity, position: Int): SurahListActivity = row(list, position).performClick().let { host.idle(); host.follow(list)!! }
    /** Taps a row after the list changed and before it is laid out again, when the row has no position. */
    private fun tapDuringRedraw(activity: Activity, position: Int) = row(activity, position).let {
        // notifyDataSetChanged marks every holder invalid, so the already fetched row has no
        // adapter position until the next layout. The click lands in that gap: the callers check
        // that nothing is started and that the screen stays open.
        activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.notifyDataSetChanged(); it.performClick(); host.idle()
    }
    /**
     * Throws when the position was not laid out by rows().
     */
    private fun row(activity: Activity, position: Int) = rows(activity).findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * A row counts as marked only when its background is a ColorDrawable with a nonzero color. Any
     * other background, or color 0, counts as unmarked.
     */
    private fun marked(activity: Activity, position: Int) = ((row(activity, position).background as? ColorDrawable)?.color ?: 0) != 0
    private fun star(activity: Activity, position: Int) = row(activity, position).findViewById<CompoundButton>(R.id.favorite)
    /**
     * Reads the filtered list, so it reflects the current search query and the displayed order.
     */
    private fun names(a: ReciterListActivity) = a.reciterItemsFilter.map { it.nameEn }
    /**
     * The shadow records each enqueued request: requestCount, and getRequest(id) with ids counting
     * from 0.
     */
    private val downloads get() = shadowOf(host.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
    private val network get() = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * No active network: the code under test treats the device as offline.
     */
    private fun offline() = shadowOf(network).setActiveNetworkInfo(null)

    @Test
    fun recitersFromServerSearchFavouriteAndTap() {
        StubServer(File("stubs/server/data")).use { server ->
            Config.RECITERS_LINK = server.baseUrl + "reciters.json"
            val main = start()
            val list = reciters(main)
            // The six reciters from the stub server's reciters.json, in the order the list shows
            // them.
            assertEquals(listOf("Khalil Al-Mansour", "Salim Al-Faris", "Hasan Al-Tayyib", "Omar Al-Rashidi", "Salim Al-Nouri", "Yusuf Al-Hamdan"), names(list))
            // The server answer is cached as the exact file text.
            assertEquals(File("stubs/server/data/reciters.json").readText(), app.getString("cached-reciters-list", ""))
            // After a fetch, the current version catches up with the server version. The different
            // defaults (1 and 0) keep two missing keys from passing as equal.
            assertEquals(app.getInt("server-reciter-list-version", 1), app.getInt("current-reciter-list-version", 0))

            star(list, 2).performClick()
            // An Arabic query finds a reciter by his Arabic name while the app is in English.
            list.searchView!!.setQuery("عمر", false); host.idle()
            assertEquals(listOf("Omar Al-Rashidi"), names(list))
            // An upper-case query matches both Salims, so the match ignores case.
            list.searchView!!.setQuery("SALIM", false); host.idle()
            assertEquals(listOf("Salim Al-Faris", "Salim Al-Nouri"), names(list))
            // Position 1 of the filtered list, Salim Al-Nouri.
            val chapters = pick(list, 1)
            assertEquals(114, chapters.mediaItems.size)

            val again = reciters(main) // the cached list now, and the star kept
            assertEquals(listOf(false, false, true, false), (0..3).map { star(again, it).isChecked })
            assertEquals("Salim Al-Nouri", open<SurahListActivity>(main, R.id.select_surah).mediaItems[0].reciterNameEn) // the saved one
        }
    }

    @Test
    fun chapterTapThroughFilterAndPlayAllQueueInService() {
        bundledList()
        val main = start()
        val list = reciters(main)
        // Row 2 tapped while it has no position opens no chapter list.
        tapDuringRedraw(list, 2)
        assertNull(shadowOf(list).nextStartedActivity)
        val chapters = pick(list, 2) // Omar Al-Rashidi: 10 chapters (notComplete)
        // The same tap on a chapter row must not start playback that closes the screen.
        tapDuringRedraw(chapters, 3)
        assertFalse(chapters.isFinishing)
        star(chapters, 1).performClick() // star Al-Kahf
        chapters.searchView!!.setQuery("al-", false); host.idle()
        // "al-" keeps six of Omar's ten chapters. Filtered position 3 is 067.
        assertEquals(listOf("001", "018", "056", "067", "112", "113"), chapters.mediaItemsFilter.map { it.id })
        row(chapters, 3).performClick(); host.idle() // Al-Mulk (067), the 6th chapter of the whole list
        val service = host.mpService
        // The queue holds all ten chapters, not the six shown. 067 sits at index 5 of the full
        // list, so a tap at filtered position 3 maps to full index 5.
        assertTrue(host.waitFor { service.playlistItems.size == 10 })
        assertEquals(5, service.activePlayer!!.currentMediaItemIndex)

        val playing = open<SurahListActivity>(main, R.id.select_surah)
        // Reopening the chapter list marks the playing chapter's row in the full, unfiltered list.
        assertTrue(marked(playing, 5)); assertFalse(marked(playing, 4))
        assertEquals(listOf(false, true, false), (0..2).map { star(playing, it).isChecked })
        val marks = reciters(main)
        // The reciter list marks row 2, Omar, as the reciter being played.
        assertEquals(listOf(false, false, true, false, false), (0..4).map { marked(marks, it) })

        // Play-all on Yusuf Al-Hamdan replaces the queue with his 114 chapters and starts at the
        // first. Media ids are the English name, a dash, then the chapter id.
        pick(marks, 4).findViewById<View>(R.id.play_all).performClick(); host.idle()
        assertTrue(host.waitFor { service.playlistItems.size == 114 })
        assertEquals(0, service.activePlayer!!.currentMediaItemIndex)
        assertEquals("Yusuf Al-Hamdan-001", service.activePlayer!!.currentMediaItem!!.mediaId)
    }

    @Test
    fun closedListsLeaveThePlayer() {
        bundledList()
        app.save("auto-play-next", false)
        val main = start()
        val list = reciters(main)
        val chapters = pick(list, 0)
        val changed = mutableSetOf<Activity>()
        // Records which screen's adapter reported a full change.
        for (screen in listOf(list, chapters)) rows(screen).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed += screen }
        })
        row(chapters, 0).performClick() // queues the chapters
        assertTrue(host.waitFor { host.mpService.getPlaylistSize() == 114 })
        host.mpService.seekTo(1, 0); host.idle()
        // While both screens are open, a move to another track refreshes both lists.
        assertEquals(setOf(list, chapters), changed)
        // After both screens are closed, a track change must reach neither adapter; the empty set
        // at 154 checks this.
        host.close(chapters); host.close(list)
        changed.clear()
        host.mpService.seekTo(2, 0); host.idle()
        assertEquals(emptySet<Activity>(), changed)
    }

    @Test
    fun downloadOneDownloadAllAndDelete() {
        bundledList()
        val main = start()
        val chapters = pick(reciters(main), 0) // Khalil Al-Mansour
        val items = chapters.mediaItems
        // Position 17 is chapter 018.
        row(chapters, 17).findViewById<View>(R.id.download).performClick(); host.idle()
        assertTrue(host.waitFor { downloads.requestCount == 1 })
        val request = shadowOf(downloads.getRequest(0))
        // The address is the reciter's base URL followed by the chapter id and ".mp3".
        assertEquals(Uri.parse("https://quran-mp3.mirror.example/khalil-al-mansour/018.mp3"), request.uri)
        assertEquals(Uri.fromFile(items[17].localFile), request.destination)

        // Writing the files stands in for finished downloads of chapters 001, 018 and 114. The
        // completion broadcast then makes the screen check the disk again.
        for (i in listOf(0, 17, 113)) items[i].localFile.writeText("mp3") // these arrived
        host.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); host.idle()
        chapters.findViewById<View>(R.id.download_all).performClick(); host.idle()
        // Download-all asks only for the chapters not yet on disk: 114 minus 3 gives 111, on top
        // of the first request.
        assertTrue(host.waitFor { downloads.requestCount == 1 + 111 })
        // The new requests have ids 1 to 111, after the single earlier one at id 0. The set size
        // shows no chapter was requested twice.
        val asked = (1..111).map { shadowOf(downloads.getRequest(it.toLong())).uri.lastPathSegment }.toSet()
        assertEquals(111, asked.size)
        assertFalse(asked.any { it in setOf("001.mp3", "018.mp3", "114.mp3") })

        val delete = row(chapters, 0).findViewById<ImageView>(R.id.download)
        // A chapter already on disk shows a delete icon in place of the download control.
        assertEquals(R.drawable.delete, shadowOf(delete.drawable).createdFromResId)
        delete.performClick(); host.idle()
        assertFalse(items[0].localFile.exists())
        assertEquals(112, downloads.requestCount) // deleting asks for no download

        val bad = host.launch<SurahListActivity>(Intent(app, SurahListActivity::class.java)
            .putExtra("reciterItem", ReciterItem("9", "ftp://h.example/r", nameEn = "F"))) // DownloadManager takes http(s) only
        // The reciter's URL starts with ftp, so this download fails. The test checks the failure
        // toast and that the request count does not change.
        row(bad, 0).findViewById<View>(R.id.download).performClick()
        assertTrue(host.waitFor { ShadowToast.showedToast(app.getString(R.string.DownloadFailed)) })
        assertEquals(112, downloads.requestCount)
    }

    @Test
    fun listVersionCacheAndAssetFallbacks() {
        val server = MockWebServer()
        // Only one answer is queued; the request counts show when the list was fetched.
        server.enqueue(MockResponse().setBody("""[{"id":"9","url":"u","nameEn":"Zaid Fresh","nameAr":"زيد"}]"""))
        server.use {
            Config.RECITERS_LINK = server.url("/reciters.json").toString()
            // Kept so the connection can be restored after the offline step.
            val online = network.activeNetworkInfo
            offline() // offline, nothing cached: the bundled asset, no request
            assertEquals(5, launchReciters().reciterItems.size)
            assertEquals(0, server.requestCount)
            shadowOf(network).setActiveNetworkInfo(online)
            // The server version is above the current one, 0, so the list is fetched.
            app.save("server-reciter-list-version", 7) // a new version online: fetched, cached, version advanced
            assertEquals(listOf("Zaid Fresh"), names(launchReciters()))
            assertEquals(1, server.requestCount)
            assertEquals(7, app.getInt("current-reciter-list-version", 0))
            assertEquals(listOf("Zaid Fresh"), names(launchReciters())) // same version: the cache, no request
            assertEquals(1, server.requestCount)
        }
    }

    @Test
    fun failedOrEmptyListSaysSoAndFallsBack() {
        val server = MockWebServer()
        // The three queued answers are used in turn by the next three launches: a server error, an
        // empty body, then an empty JSON array.
        server.enqueue(MockResponse().setResponseCode(500).setBody("<html>Internal error</html>"))
        server.enqueue(MockResponse().setBody(""))
        server.enqueue(MockResponse().setBody("[]"))
        server.use {
            Config.RECITERS_LINK = server.url("/reciters.json").toString()
            app.save("server-reciter-list-version", 3)
            assertEquals(5, launchReciters().reciterItems.size) // unreadable answer: the asset
            assertEquals(app.getString(R.string.Error), ShadowToast.getTextOfLatestToast())
            // A failed answer leaves the current version unchanged.
            assertEquals(0, app.getInt("current-reciter-list-version", 0))
            ShadowToast.reset()
            assertEquals(5, launchReciters().reciterItems.size) // empty body
            assertEquals(app.getString(R.string.Error), ShadowToast.getTextOfLatestToast())
            // "[]" is accepted and cached, and the version moves up to 3.
            assertEquals(0, launchReciters().reciterItems.size) // an empty list is a list
            assertEquals(3, app.getInt("current-reciter-list-version", 0))
        }
        // The server is closed by now.
        Config.RECITERS_LINK = DEAD // the request fails
        app.save("server-reciter-list-version", 4)
        ShadowToast.reset()
        // Version 4 is above 3, but the request fails. The cached empty list is shown with the
        // slow-connection toast, and the version stays at 3.
        assertEquals(0, launchReciters().reciterItems.size) // the cached empty list
        assertEquals(app.getString(R.string.SlowConnection), ShadowToast.getTextOfLatestToast())
        assertEquals(3, app.getInt("current-reciter-list-version", 0))
    }

    @Test
    fun reciterOrderingAndNotCompleteParsing() {
        val items = listOf(ReciterItem(nameEn = "bakr", nameAr = "ب"), ReciterItem(nameEn = "Zaid", nameAr = "ز", newTagEn = "New", newTagAr = "جديد"),
            ReciterItem(nameEn = "Adam", nameAr = "ي"), ReciterItem(nameEn = "ali", nameAr = "أ", newTagAr = "جديد")) // an Arabic tag alone is no tag
        // In English, Zaid comes first because of his English tag. The rest follow their English
        // names without regard to case: Adam, ali, bakr. ali has only an Arabic tag, so in English
        // he is not tagged.
        assertEquals(listOf("Zaid", "Adam", "ali", "bakr"), items.sorted().map { it.nameEn })
        MPApp.setArabic(true)
        // In Arabic, Zaid is still first, and the rest follow their Arabic names: أ, ب, ي.
        assertEquals(listOf("Zaid", "ali", "bakr", "Adam"), items.sorted().map { it.nameEn })
        MPApp.setArabic(false)

        val context = RuntimeEnvironment.getApplication()
        // Parsing keeps the listed order and trims spaces. It drops "x", the empty entries, 0 and
        // 115, which leaves 2, 114 and 7 padded to three digits.
        val chapters = ReciterItem("5", "https://h.example/r", nameEn = "R", notComplete = "x, 0,2,115,,114, 7 ,").getMediaItems(context)
        assertEquals(listOf("002", "114", "007"), chapters.map { it.id })
        assertEquals(listOf("Al-Baqarah", "An-Nas", "Al-A'raf"), chapters.map { it.nameEn })
        // Base URL, a slash, then the chapter id and ".mp3".
        assertEquals("https://h.example/r/114.mp3", chapters[1].url)
        offline()
        // Offline, with no URL and nothing on disk: no chapters.
        assertTrue(ReciterItem("6", nameEn = "S").getMediaItems(context).isEmpty()) // offline, nothing on disk
        // The local file goes in a folder named after the reciter's English name under the root
        // path.
        File(Config.getRootFilePath(true) + "/S/036.mp3").apply { parentFile!!.mkdirs(); writeText("mp3") }
        // Offline, only the chapter already on disk is listed, even when a URL is given.
        assertEquals(listOf("036"), ReciterItem("6", "https://h.example/s/", nameEn = "S").getMediaItems(context).map { it.id })
        // Offline with a notComplete list, 001 is dropped because it is not on disk.
        assertEquals(listOf("036"), ReciterItem("7", "u", nameEn = "S", notComplete = "1,36").getMediaItems(context).map { it.id })
    }

    @Test
    fun storageAndPermissionAskedDeniedAndGranted() {
        bundledList()
        // Removed storage hides the download controls on the chapter screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        val main = start()
        val chapters = pick(reciters(main), 1)
        assertEquals(View.GONE, row(chapters, 0).findViewById<View>(R.id.download).visibility) // no storage: no download control
        val asked = shadowOf(chapters).lastRequestedPermission // SDK 35: the API 33 request, not Sheriff
        assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), asked.requestedPermissions.toList())
        // The denial is handed to the screen that asked for the permission.
        chapters.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val again = open<SurahListActivity>(main, R.id.select_surah)
        assertEquals(View.VISIBLE, row(again, 0).findViewById<View>(R.id.download).visibility)
        assertNull(shadowOf(again).lastRequestedPermission) // granted: not asked again
        // A late grant on the old screen shows no toast and starts no download.
        chapters.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)); host.idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads.requestCount) // nothing was waiting for the grant
    }
}
