/*
 * Runs MPService's playback and MainActivity's controls against a MockWebServer that serves silent
 * WAV audio, subtitles, junk bodies and 404s by path. Each test builds its host lazily; tearDown
 * destroys every host made, then shuts the server down. send starts the service with an action and
 * lets AppHost pass the intent on, and until moves the looper clock in 50 ms steps, up to 30 s, so
 * playback can run. Checks read the service's playlist and player, MainActivity's views,
 * notifications, toasts and started activities.
 */
package app.audioservice

import android.app.*
import android.content.*
import android.content.DialogInterface.*
import android.content.pm.*
import android.net.Uri
import android.os.Looper.getMainLooper
import android.os.Parcel
import android.view.*
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import androidx.media3.ui.R.id.exo_play_pause
import androidx.media3.ui.R.id.exo_progress
import app.audioservice.Helper.*
import app.audioservice.MPService.Companion.ACTION_CLEAR_LIST as CLEAR_LIST
import app.audioservice.MPService.Companion.ACTION_GO_TO_ITEM as GO_TO_ITEM
import app.audioservice.MPService.Companion.ACTION_PLAY as PLAY
import app.audioservice.MPService.Companion.ACTION_RELOAD_HISTORY as RELOAD_HISTORY
import app.audioservice.Model.*
import com.google.gson.Gson
import okhttp3.mockwebserver.*
import okio.Buffer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.nio.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlaybackAndMainScreenTest {
    /**
     * One server per test instance; setUp starts it and tearDown shuts it down.
     */
    private val server = MockWebServer()
    /** Destroyed at the end as Android would; media3 keeps live sessions in a JVM-wide table. */
    private val hosts = mutableListOf<AppHost>()
    /**
     * Lazy, so the host only exists once a test reads it; each one is added to hosts so tearDown
     * destroys it.
     */
    private val host by lazy { AppHost().also { hosts += it } }
    /**
     * The same Application that AppHost wraps by default.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MPApp
    private val svc get() = host.mpService

    /** Silent 8 kHz WAV; 300 ms lets the player reach the next item soon. */
    private fun wav(ms: Int) = (ms * 16).let { n -> Buffer().write(ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(n).array()) }

    /**
     * The .srt case comes first, so a subtitle under /ok/ still gets its cue. /ok/ gives 300 ms of
     * audio, /long/ 3 s, /junk/ a body no player decodes, the update check an empty JSON object,
     * and any other path a 404.
     */
    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().apply { request.path!!.let { p -> when {
                p.endsWith(".srt") -> setBody("1\n00:00:00,000 --> 00:00:02,000\nFirst line\n\n")
                p.startsWith("/ok/") -> setBody(wav(300))
                p.startsWith("/long/") -> setBody(wav(3000))
                p.startsWith("/junk/") -> setBody("not audio ".repeat(100))
                p == "/update.json" -> setBody("{}")
                else -> setResponseCode(404)
            } } }
        }
        server.start()
        // The update check goes to this server.
        Config.UPDATE_LINK = server.url("/update.json").toString()
        // The locale and the Arabic flag are both set to English, since the tests compare English
        // texts.
        LocaleManager.setNewLocale(app, "en")
        MPApp.setArabic(false)
    }

    /**
     * media3 keeps live sessions in a JVM-wide table, so every host's service is ended before the
     * next test.
     */
    @After fun tearDown() {
        hosts.forEach { it.destroy() }
        server.shutdown()
    }

    /**
     * The id is zero-padded to three digits. dir picks the server path and so the answer, and
     * "file" gives a local path that does not exist; for example, item(5) has id 005 and plays
     * /ok/005.mp3.
     */
    private fun item(n: Int, dir: String = "ok") = MediaItem("%03d".format(n),
        if (dir == "file") "file:///nowhere/$n.mp3" else server.url("/$dir/%03d.mp3".format(n)).toString(),
        "ق", "Reciter One", "س$n", "Surah $n")

    /**
     * Only the extras that are given are put, so send(PLAY, list) leaves position and clear to the
     * service's own defaults.
     */
    private fun send(action: String, items: List<MediaItem>? = null, position: Int? = null, clear: Boolean? = null) {
        app.startService(Intent(action).setPackage(app.packageName).apply {
            items?.let { putParcelableArrayListExtra("mediaItems", ArrayList(it)) }
            position?.let { putExtra("position", it) }
            clear?.let { putExtra("clear", it) }
        })
        host.idle()
    }

    /** Runs the app, the clock 50 ms a step, until [done] holds; fails after 30 s. */
    private fun until(done: () -> Boolean) {
        // 30 s in nanoseconds; the assertion in the loop fails the test once it has passed.
        val end = System.nanoTime() + 30_000_000_000
        while (!done()) {
            assertTrue(System.nanoTime() < end)
            // Advancing the clock runs scheduled work and timers; the sleep gives the player's
            // threads real time, and host.idle delivers intents started meanwhile.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            host.idle()
        }
    }

    /**
     * Removes and returns the latest activity this screen started.
     */
    private fun MainActivity.next() = shadowOf(this).nextStartedActivity
    /** Sets the sleep timer through its button and time picker. */
    private fun MainActivity.pickSleep(minutes: Int) {
        sleepButton!!.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(0, minutes) }.getButton(BUTTON_POSITIVE).performClick()
        host.idle()
    }
    /**
     * Drops what main started at launch, so later next() calls see only what a test's clicks
     * start.
     */
    private fun startMain() = (host.launchApp() as MainActivity).also { it.next() }
    private val MPService.player get() = activePlayer!!
    private val MPService.index get() = player.currentMediaItemIndex
    /**
     * Pairs the service's playlist names with the player's item titles, so one check covers both
     * lists.
     */
    private fun MPService.names() = playlistItems.map { it.nameEn } to List(player.mediaItemCount) { "${player.getMediaItemAt(it).mediaMetadata.title}" }
    private fun Intent.screen() = component!!.className.substringAfterLast('.')

    @Test fun queueActionsDriveThePlayerScreenAndNotification() {
        val main = startMain()
        // Replaces the queue with three items and starts at index 1.
        send(PLAY, listOf(item(1), item(2), item(3)), 1, true)
        until { main.nameView!!.text == "Surah 2" }
        assertEquals("Reciter One", main.reciterNameView!!.text)
        assertTrue(svc.player.playWhenReady)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        until { nm.getNotification(svc.NOTIFICATION_ID)?.extras?.getString("android.title") == "Surah 2" }
        val note = nm.getNotification(svc.NOTIFICATION_ID)
        assertEquals("Reciter One" to "MainActivity", note.extras.getString("android.text") to shadowOf(note.contentIntent).savedIntent.screen())
        assertEquals(svc.NOTIFICATION_ID, shadowOf(svc).lastForegroundNotificationId)
        // clear false appends item 4. Then, with neither position nor clear, item 5 is appended
        // and becomes current.
        send(PLAY, listOf(item(4)), 0, false)
        until { svc.playlistItems.size == 4 }
        send(PLAY, listOf(item(5)))
        until { svc.playlistItems.size == 5 }
        val all = List(5) { "Surah ${it + 1}" }
        assertEquals(all to all, svc.names())
        assertEquals("Surah 5", svc.currentMediaItem!!.nameEn)
        send(GO_TO_ITEM, position = 2)
        until { main.nameView!!.text == "Surah 3" }
        // The queue is saved later, so the test polls until item 5 is stored.
        until { app.getString("currentItems", "")!!.contains("Surah 5") }
        // CLEAR_LIST empties list and player at once; RELOAD_HISTORY then restores all five from
        // the saved queue.
        send(CLEAR_LIST)
        assertEquals(0 to 0, svc.playlistItems.size to svc.player.mediaItemCount)
        send(RELOAD_HISTORY)
        until { svc.playlistItems.size == 5 }
        assertEquals(all to all, svc.names())
    }

    @Test fun historyAndModesSurviveARestartWithOldAddressesMended() {
        FixUrl.fixUrl("") // fills the built-in table, then one of its old addresses gets a mirror here
        // Points the mirror of an old built-in address ending in /hamza/ at this server, so stored
        // history under that address is rewritten and plays.
        val old = FixUrl.mirrors.keys.first { it.endsWith("/hamza/") }
        FixUrl.mirrors[old] = server.url("/ok/").toString()
        // Stored history: three items under the old address, index 1, 100 ms in.
        app.save("currentItems", Gson().toJson((1..3).map { item(it).apply { url = "$old$id.mp3" } }))
        app.save("currentMediaItemIndex", 1)
        app.save("currentPosition", 100L)
        val first = host.mpService
        until { first.playlistItems.size == 3 }
        assertEquals(1 to 100L, first.index to first.player.currentPosition)
        // The fix flag is cleared once mending has run.
        assertFalse(app.getBoolean("old_url_need_fix_v1", true))
        until { !app.getString("currentItems", "")!!.contains(old) }
        first.seekTo(0, 0)
        first.saveCurrentHistory()
        assertEquals(1, app.getInt("currentMediaItemIndex", -1))
        first.player.apply { shuffleModeEnabled = true; repeatMode = Player.REPEAT_MODE_ALL }
        first.seekTo(2, 250)
        // The second host's service must restore queue, index 2 at 250 ms, shuffle and repeat-all,
        // as they were when the first was destroyed.
        host.destroy()
        val second = AppHost().also { hosts += it }.mpService
        until { second.playlistItems.size == 3 }
        assertEquals(item(3).url, second.currentMediaItem!!.url)
        assertEquals(2 to 250L, second.index to second.player.currentPosition)
        assertEquals(true to Player.REPEAT_MODE_ALL, second.player.shuffleModeEnabled to second.player.repeatMode)
    }

    /**
     * With play next off, item 1's end moves to index 1 but leaves playback paused; turned on,
     * going to index 0 runs on to index 1 with play kept on.
     */
    @Test fun playNextToggleDecidesIfPlaybackGoesOn() {
        val main = startMain()
        main.playNextImg!!.performClick()
        assertEquals("Play next: off", main.playNextText!!.text)
        send(PLAY, listOf(item(1), item(2)), 0, true)
        until { svc.index == 1 }
        assertFalse(svc.player.playWhenReady)
        main.playNextImg!!.performClick()
        assertEquals("Play next: on", main.playNextText!!.text)
        send(GO_TO_ITEM, position = 0)
        until { svc.index == 0 }
        until { svc.index == 1 }
        assertTrue(svc.player.playWhenReady)
    }

    /**
     * A 404 reads as no internet, junk as an unsupported format and a missing local file as not
     * found. After the third error the player wraps to index 0 and stays idle.
     */
    @Test fun playbackErrorsAreToldByCauseAndSkipAhead() {
        val main = startMain()
        send(PLAY, listOf(item(1, "missing"), item(2, "junk"), item(3, "file")), 0, true)
        // Each error plays the next item, until the wrap to the first one, where it waits.
        listOf("No internet connection.", "Unable to play this audio file. The file format may not be supported.",
            "Audio file not found. It may have been deleted or moved.").forEach { until { ShadowToast.showedToast(it) } }
        // One second to show the player does not move on after the wrap.
        host.waitFor(1) { false }
        assertEquals(listOf(3, 0, Player.STATE_IDLE), listOf(ShadowToast.shownToastCount(), svc.index, svc.player.playbackState))
        // After the play-next click, going to index 1 gives a fourth toast and stays there; an
        // appended playable item then becomes ready.
        main.playNextImg!!.performClick()
        send(GO_TO_ITEM, position = 1)
        until { ShadowToast.shownToastCount() == 4 }
        assertEquals(1, svc.index)
        send(PLAY, listOf(item(4)), 0, false)
        until { svc.player.playbackState == Player.STATE_READY && main.nameView!!.text == "Surah 4" }
    }

    @Test fun controlsSubtitleAndCastButtonWork() {
        val main = startMain()
        assertNotNull(main.findViewById<View>(R.id.media_route_button))
        assertSame(svc.activePlayer, main.playerView!!.player)
        // With supportSubtitle on, the player fetches an .srt, which the dispatcher answers with
        // one cue.
        send(PLAY, listOf(item(1).apply { supportSubtitle = true }, item(2, "long")), 0, true)
        until { main.subtitleView!!.text.toString() == "First line" }
        assertEquals(View.VISIBLE, main.subtitleView!!.visibility)
        // The subtitle track is tagged Arabic.
        assertEquals("ar", svc.player.currentMediaItem!!.localConfiguration!!.subtitleConfigurations[0].language)
        send(GO_TO_ITEM, position = 1)
        until { svc.player.playbackState == Player.STATE_READY && main.nameView!!.text == "Surah 2" }
        main.findViewById<View>(exo_play_pause).performClick()
        assertFalse(svc.player.playWhenReady)
        val bar = main.findViewById<MPTimeBar>(exo_progress)
        // 3000 is the 3 s /long/ file in milliseconds.
        until { bar.max == 3000 }
        val from = bar.progress
        // One right-key press is expected to move 150 ms; playback is paused, so the position does
        // not drift meanwhile.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        host.idle()
        assertEquals(from + 150L, svc.player.currentPosition)
    }

    /**
     * Two minutes shows 02:00, and 01:55 after 5 s of looper time; pressing again cancels. One
     * minute left to run out finishes the main screen and stops the service.
     */
    @Test fun sleepTimerSetsShowsCancelsAndEnds() {
        val main = startMain()
        main.pickSleep(2)
        assertEquals("02:00", main.sleepCaption!!.text)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("01:55", main.sleepCaption!!.text)
        main.sleepButton!!.performClick()
        assertFalse(svc.isRunningTimer())
        assertEquals("Sleep timer", main.sleepCaption!!.text)
        main.pickSleep(1)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(listOf(false, true, true), listOf(svc.isRunningTimer(), main.isFinishing, shadowOf(svc).isStoppedBySelf))
    }

    /**
     * The timer dies with the service: the caption stays at 01:00, and neither the screen nor the
     * service is closed.
     */
    @Test fun aDestroyedServiceEndsItsSleepTimer() {
        val main = startMain()
        main.pickSleep(1)
        val service = svc
        host.destroy()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(listOf("01:00", false, false), listOf(main.sleepCaption!!.text, main.isFinishing, shadowOf(service).isStoppedBySelf))
    }

    /**
     * After close, the screen must keep what it showed while the service moves to item 2 and time
     * passes.
     */
    @Test fun aClosedMainScreenIsLeftAlone() {
        val main = startMain()
        send(PLAY, listOf(item(1, "long"), item(2, "long")), 0, true)
        until { main.nameView!!.text == "Surah 1" }
        main.findViewById<View>(exo_play_pause).performClick() // paused, so only the user moves on
        main.pickSleep(2)
        val caption = main.sleepCaption!!.text.toString()
        host.close(main)
        send(GO_TO_ITEM, position = 1)
        until { svc.currentMediaItem?.nameEn == "Surah 2" }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("Surah 1" to caption, main.nameView!!.text to main.sleepCaption!!.text.toString())
    }

    /**
     * In the share dialog, positive shares the app link and negative shares reciter, chapter and
     * URL. Without a resolving app, rate and gotoAppLink(null) start nothing and show a toast.
     * With both links registered, rate, privacy and help start three views, popped newest first as
     * the expected order shows.
     */
    @Test fun shareRateHelpAndPrivacyOpenLinksOrSayNothingCan() {
        val main = startMain()
        send(PLAY, listOf(item(3)), 0, true)
        until { svc.currentMediaItem != null }
        val b = main.binding!!
        val d = b.slidingDrawerLayout
        fun share(button: Int) = d.share.performClick().let {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            host.idle()
            main.next().apply { assertEquals(Intent.ACTION_CHOOSER, action) }
                .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        }
        assertTrue(share(BUTTON_POSITIVE).endsWith(main.getString(R.string.app_link)))
        assertTrue(share(BUTTON_NEGATIVE).endsWith("Reciter One\nSurah 3\n" + item(3).url))
        d.rate.performClick()
        assertNull(main.next())
        assertTrue(ShadowToast.showedToast("No app on this device can open this link."))
        ShadowToast.reset()
        main.gotoAppLink(null)
        assertEquals("No app on this device can open this link.", ShadowToast.getTextOfLatestToast())
        val links = listOf("market://details?id=app.audioservice", "http://app.example/android//privacy_policy.html")
        val viewer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "v"; name = "V" } }
        links.forEach { shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)), viewer) }
        d.rate.performClick()
        b.privacyPolicy.performClick()
        d.helpButton.performClick()
        assertEquals(listOf("mailto:support@mail.example?subject=Audio%20service") + links.reversed(),
            List(3) { main.next().dataString })
        // checkActivities(true) makes starting an intent that resolves to nothing throw, so help
        // falls back to a toast naming the address.
        shadowOf(app).checkActivities(true)
        d.helpButton.performClick()
        assertEquals("Please send email to support@mail.example", ShadowToast.getTextOfLatestToast())
    }

    @Test fun screenButtonsOpenScreensAndExitEndsAll() {
        val main = startMain()
        send(PLAY, listOf(item(36)), 0, true)
        until { svc.currentMediaItem != null }
        fun open(v: View) = v.performClick().let { main.next() }
        val b = main.binding!!
        assertEquals(listOf("ReciterListActivity", "ReciterListActivity", "LanguageActivity", "PlayListActivity"),
            listOf(b.footer.selectReciter, b.footer.selectSurah, b.subButtons.switchLanguage, b.subButtons.playlist).map { open(it).screen() })
        // With a current reciter saved, the surah button opens SurahListActivity for that reciter.
        app.save("currentReciterItem", Gson().toJson(ReciterItem("7", nameEn = "Reciter Seven")))
        val surahs = open(b.footer.selectSurah)
        assertEquals("SurahListActivity" to "Reciter Seven", surahs.screen() to surahs.getParcelableExtra<ReciterItem>("reciterItem")!!.nameEn)
        val pages = open(b.subButtons.quranPages)
        // The pages screen gets the playing chapter, 36, as current-page.
        assertEquals("QuranPagesActivity" to 36, pages.screen() to pages.getIntExtra("current-page", 0))
        b.slidingDrawerLayout.exit.performClick()
        // Exit both finishes the screen and stops the service.
        assertTrue(main.isFinishing && shadowOf(svc).isStoppedBySelf)
    }

    /**
     * A marker string follows each item, so reading it back right after shows the parcel read
     * exactly what was written, and that null, true and false stay distinct.
     */
    @Test fun parcelFixUrlAndSubtitleAddressRules() {
        for (flag in listOf(null, true, false)) {
            val p = Parcel.obtain()
            item(9).apply { supportSubtitle = flag }.writeToParcel(p, 0)
            p.writeString("after")
            p.setDataPosition(0)
            val back = MediaItem.createFromParcel(p)
            assertEquals(listOf("009", "Surah 9", flag, "after"), listOf(back.id, back.nameEn, back.supportSubtitle, p.readString()))
            p.recycle()
        }
        // A known old address is rewritten to its mirror and any other stays as it is; subtitleUrl
        // puts subtitle/ar/ before the chapter id and ends it in .srt.
        fun fixed(url: String) = MediaItem("001", url).apply { fixUrl() }.url
        assertEquals("https://quran-mp3.mirror.example/mishary-al-afasi/001.mp3", fixed("http://server8.mp3quran.net/afs/001.mp3"))
        assertEquals("http://x.example/a/001.mp3", fixed("http://x.example/a/001.mp3"))
        assertEquals("https://h.example/r/subtitle/ar/002.srt", MediaItem("002", "https://h.example/r/002.mp3").subtitleUrl)
    }
}
