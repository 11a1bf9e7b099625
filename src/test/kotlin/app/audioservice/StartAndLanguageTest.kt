/*
 * Robolectric tests for the first start, choosing a language, the rule that decides Arabic, how
 * reciter names and ordering follow the Arabic flag, and time formatting. Before each test, one
 * MockWebServer is started with a single queued update answer, and the update, reciter and page
 * links all point at it. An AppHost is built only by tests that call host(). @After destroys that
 * host, if any, and then shuts the server down.
 */
package app.audioservice

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import app.audioservice.Activity.LanguageActivity
import app.audioservice.Helper.LocaleManager
import app.audioservice.Model.MediaItem
import app.audioservice.Model.ReciterItem
import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartAndLanguageTest {
    private val server = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication() as MPApp
    private var host: AppHost? = null

    /** AppHost built here; its MPService is destroyed after the test (media3 keeps session ids static). */
    private fun host() = AppHost().also { host = it }

    @Before
    fun servers() {
        // The update link gets this answer; nothing is queued for the reciter or page links.
        server.enqueue(MockResponse().setBody("""{"success": true, "version": 223}"""))
        server.start()
        Config.UPDATE_LINK = server.url("/update.json").toString()
        Config.RECITERS_LINK = server.url("/reciters.json").toString()
        Config.PAGES_LINK = server.url("/pages/").toString()
    }

    @After
    fun stop() {
        host?.destroy()
        server.shutdown()
    }

    private fun pick(language: LanguageActivity, row: Int) {
        val list = language.findViewById<ListView>(R.id.languageListView)
        // Goes through the same path as a user's tap on the list row at that position.
        list.performItemClick(list.getChildAt(row), row, list.adapter.getItemId(row))
    }

    /** Start: MPApp with nothing saved, the launcher MainActivity, then the language screen. */
    @Test
    fun firstStartOpensLanguageList() {
        val host = host()
        // With nothing saved, the flag starts out false.
        assertFalse(MPApp.isArabic())
        val main = host.launchApp()
        assertTrue(main is MainActivity)
        // On a first start the main screen opens the language list by itself.
        val language: LanguageActivity = host.follow(main)!!
        val list = language.findViewById<ListView>(R.id.languageListView)
        // Two languages: English in row 0, Arabic in row 1.
        assertEquals(2, list.adapter.count)
        assertEquals("English", (list.getChildAt(0) as TextView).text)
        assertEquals("العربية", (list.getChildAt(1) as TextView).text)
    }

    /**
     * Language: a tap on a row saves its code, sets the flag, reloads the service's history (the
     * queue's names follow the language) and restarts MainActivity in the new locale; Arabic,
     * then back to English from the restarted main screen.
     */
    @Test
    fun pickingLanguageReloadsHistoryAndRestartsMain() {
        val items = listOf(
            MediaItem("001", "http://127.0.0.1/r/001.mp3", "القارئ", "Reader", "الفاتحة", "Al-Fatiha"),
            MediaItem("002", "http://127.0.0.1/r/002.mp3", "القارئ", "Reader", "البقرة", "Al-Baqara"))
        // A queue saved with both languages' names, for the service to restore at start.
        app.save("currentItems", Gson().toJson(items))
        app.save("old_url_need_fix_v1", false)
        val host = host()
        // Looks up the active player on each call instead of keeping the first one.
        val player = { host.mpService.activePlayer!! }
        val main = host.launchApp()
        assertTrue(host.waitFor { player().mediaItemCount == 2 })
        assertEquals("Al-Fatiha", player().currentMediaItem!!.mediaMetadata.title)

        val arabic: LanguageActivity = host.follow(main)!!
        pick(arabic, 1)
        assertEquals("ar", LocaleManager.getLanguagePref(app))
        assertTrue(MPApp.isArabic())
        assertTrue(arabic.isFinishing)
        // After the switch, the same queue shows Arabic titles and artists, with its two items
        // kept.
        assertTrue(host.waitFor { player().currentMediaItem?.mediaMetadata?.title == "الفاتحة" })
        assertEquals(2, player().mediaItemCount)
        assertEquals(2, host.mpService.playlistItems.size)
        assertEquals("القارئ", player().currentMediaItem!!.mediaMetadata.artist)

        val restart = shadowOf(arabic).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Masks the two flags so other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            restart.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        val mainAr = host.launch<MainActivity>(restart)
        assertEquals("ar", mainAr.resources.configuration.locales[0].language)
        assertEquals("اللغة", mainAr.getString(R.string.Language))
        // Now that a language is saved, the restarted main screen does not open the language list
        // again.
        assertNull(shadowOf(mainAr).nextStartedActivity)

        mainAr.findViewById<android.view.View>(R.id.switch_language).performClick()
        val english: LanguageActivity = host.follow(mainAr)!!
        pick(english, 0)
        assertEquals("en", LocaleManager.getLanguagePref(app))
        assertFalse(MPApp.isArabic())
        assertTrue(host.waitFor { player().currentMediaItem?.mediaMetadata?.title == "Al-Fatiha" })
        // Choosing English restarts MainActivity as well, this time in English.
        val mainEn = host.follow<MainActivity>(english)!!
        assertEquals("Language", mainEn.getString(R.string.Language))
    }

    /** LocaleManager keeps the tag as given; only the exact tag "ar" counts as Arabic. */
    @Test
    fun storedTagAndArabicRule() {
        assertFalse(LocaleManager.isArabic(app))
        // Nothing saved reads back as an empty tag.
        assertEquals("", LocaleManager.getLanguagePref(app))
        val egypt = LocaleManager.setNewLocale(app, "ar-EG")
        assertEquals("ar-EG", LocaleManager.getLanguagePref(app))
        assertEquals("ar", egypt.resources.configuration.locales[0].language)
        // "ar-EG" is stored as given and gives Arabic resources, but it is not "ar", so isArabic
        // stays false.
        assertFalse(LocaleManager.isArabic(app))
        // updateIsArabic copies the stored rule into the flag, so the flag stays false too.
        MPApp.updateIsArabic(app)
        assertFalse(MPApp.isArabic())
        LocaleManager.setNewLocale(app, "ar")
        assertTrue(LocaleManager.isArabic(app))
        assertEquals("اللغة", LocaleManager.setLocale(app).getString(R.string.Language))
        MPApp.updateIsArabic(app)
        assertTrue(MPApp.isArabic())
    }

    /** Reciter names and their sort key follow the flag. */
    @Test
    fun reciterNamesAndOrderFollowLanguage() {
        val a = ReciterItem(nameAr = "يوسف", nameEn = "Adam")
        val b = ReciterItem(nameAr = "أحمد", nameEn = "Zaid")
        MPApp.setArabic(true)
        assertEquals("يوسف", a.name)
        // In Arabic, أحمد sorts before يوسف, so b comes first.
        assertEquals(listOf(b, a), listOf(a, b).sorted())
        MPApp.setArabic(false)
        assertEquals("Adam", a.name)
        // In English, Adam sorts before Zaid.
        assertEquals(listOf(a, b), listOf(b, a).sorted())
    }

    /** convertToTimeFormat: two-digit minutes and seconds, hours only when nonzero. */
    @Test
    fun timeFormat() {
        val main = host().launchApp() as MainActivity
        assertEquals("00:00", main.convertToTimeFormat(0))
        assertEquals("01:05", main.convertToTimeFormat(65_000))
        // 3,599,999 ms drops its leftover milliseconds and shows as 59:59.
        assertEquals("59:59", main.convertToTimeFormat(3_599_999))
        // 3,725,000 ms is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", main.convertToTimeFormat(3_725_000))
        // 43,210,000 ms is 12 h, 0 min and 10 s.
        assertEquals("12:00:10", main.convertToTimeFormat(43_210_000))
    }
}
