/*
 * Checks the current queue shown by PlayListActivity, the named playlists of MyPlayListsFragment
 * and MPService's queue methods, so that the shown rows, the saved currentItems and the player's
 * items stay in step. Screens are launched and followed through AppHost, and dialogs are reached
 * as ShadowDialog's latest dialog after an idle. After each test, host.destroy ends MPService so
 * its session leaves media3's registry.
 */
package app.audioservice

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.audioservice.Activity.LanguageActivity
import app.audioservice.Activity.PlayListActivity
import app.audioservice.Activity.ReciterListActivity
import app.audioservice.Fragment.MyPlayListsFragment
import app.audioservice.Model.MediaItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayListsTest {
    /**
     * New for each test instance, so each test builds its own MPService.
     */
    private val host = AppHost()
    private val app get() = host.app as MPApp
    private val service get() = host.mpService
    /**
     * The background color a row is expected to have while it is the current item; markedRows
     * compares against it.
     */
    private val marked = Color.parseColor("#80ffea00")

    /** Ends the service as Android would, so its media session leaves media3's registry. */
    @After
    fun stopService() = host.destroy()

    /**
     * The latest dialog cast to AlertDialog; helpers read it again after each idle so it is the
     * one just opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Add: picks the [reciter] row of the reciter picker, ticks [chapters] and presses OK. */
    private fun addChapters(screen: View, reciter: Int, vararg chapters: Int) {
        screen.findViewById<View>(R.id.add_to_playlist).performClick()
        host.idle()
        dialog().listView.performItemClick(null, reciter, reciter.toLong())
        host.idle()
        val picker = dialog()
        for (c in chapters) picker.listView.performItemClick(null, c, c.toLong())
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    /** The rows the list shows on screen. */
    private fun rows(screen: View): List<View> {
        // Only the rows the RecyclerView has laid out, which covers these short lists.
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(screen: View) = rows(screen).map { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * Indices of rows whose background is a ColorDrawable of the marked color; any other
     * background counts as unmarked.
     */
    private fun markedRows(screen: View) =
        rows(screen).indices.filter { (rows(screen)[it].background as? ColorDrawable)?.color == marked }

    /**
     * Counts the "id" keys in the saved JSON, one per stored item; 0 when nothing is saved.
     */
    private fun savedCount() = Regex("\"id\"").findAll(app.getString("currentItems", "")!!).count()

    /**
     * Follows the app from launch through the language screen to the main screen and its playlist
     * screen, then adds, plays, deletes and clears chapters.
     */
    @Test
    fun currentPlayListFromTheStart() = StubServer(File("stubs/server/data")).use { server ->
        Config.RECITERS_LINK = server.baseUrl + "reciters.json"
        Config.UPDATE_LINK = server.baseUrl + "update.json"
        Config.PAGES_LINK = server.baseUrl + "pages/"
        MPApp.setArabic(false)
        // The first screen is expected to start LanguageActivity, and picking row 0 there starts
        // MainActivity.
        val language = host.follow<LanguageActivity>(host.launchApp())!!
        language.findViewById<ListView>(R.id.languageListView).performItemClick(null, 0, 0)
        host.idle()
        val main = host.follow<MainActivity>(language)!!
        // With nothing queued the app opens the reciter list; the user comes back from it.
        assertEquals(ReciterListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Play-next off, so that a chapter that cannot load here does not move the player on.
        main.findViewById<View>(R.id.playNextImg).performClick()
        main.findViewById<View>(R.id.playlist).performClick()
        val screen = host.follow<PlayListActivity>(main)!!.window.decorView

        // Reciter 0 (sorted: Khalil Al-Mansour), chapters 1, 3 and 5.
        addChapters(screen, 0, 0, 2, 4)
        assertTrue(host.waitFor { service.getPlaylistSize() == 3 })
        assertEquals(listOf("Al-Fatihah", "Aal-Imran", "Al-Ma'idah"), names(screen))
        // Row 0 is marked because the first added chapter is current.
        assertEquals(listOf(0), markedRows(screen))

        // Clicking a row makes that index current in the player, and the mark moves with it.
        rows(screen)[2].performClick()
        host.idle()
        assertEquals(2, service.activePlayer!!.currentMediaItemIndex)
        assertEquals(listOf(2), markedRows(screen))

        // Nothing chosen: the queue stays as it was, in the list and in the player.
        addChapters(screen, 1)
        // Nothing to poll for, so one second of running gives any wrong change time to show.
        host.waitFor(1) { false }
        assertEquals(3, service.getPlaylistSize())
        assertEquals(3, service.activePlayer!!.mediaItemCount)

        // Deleting row 0 shifts the current chapter from index 2 to 1, and the mark follows it.
        rows(screen)[0].findViewById<View>(R.id.delete).performClick()
        host.idle()
        assertEquals(listOf("Aal-Imran", "Al-Ma'idah"), names(screen))
        // The queue is saved later, so the stored count is polled.
        assertTrue(host.waitFor { savedCount() == 2 })
        assertEquals(listOf(1), markedRows(screen))

        screen.findViewById<View>(R.id.clear_play_list).performClick()
        host.idle()
        assertEquals(0, service.getPlaylistSize())
        assertEquals(emptyList<String>(), names(screen))
    }

    /** MyPlayListsFragment, which no screen hosts, on top of the playlist screen. */
    private fun hostMyPlayLists(): View {
        // A fresh fragment over android.R.id.content of a new playlist screen; commitNow attaches
        // it at once, so its view exists after idle.
        val fragment = MyPlayListsFragment.newInstance()
        host.launch<PlayListActivity>(Intent(app, PlayListActivity::class.java)).supportFragmentManager
            .beginTransaction().add(android.R.id.content, fragment).commitNow()
        host.idle()
        return fragment.requireView()
    }

    /**
     * Types name into the dialog, then presses OK, or Cancel when ok is false.
     */
    private fun create(screen: View, name: String, ok: Boolean = true) {
        screen.findViewById<View>(R.id.createPlayList).performClick()
        host.idle()
        val dialog = dialog()
        dialog.findViewById<android.view.ViewGroup>(R.id.custom)!!.let {
            var v: View = it
            // Goes down first children only, so it finds the EditText only if it lies on that
            // chain under the custom view.
            while (v !is EditText) v = (v as android.view.ViewGroup).getChildAt(0)
            v.setText(name)
        }
        dialog.getButton(if (ok) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        host.idle()
    }

    @Test
    fun myPlayListsCreatedAndKept() {
        MPApp.setArabic(false)
        val screen = hostMyPlayLists()
        create(screen, "Morning")
        create(screen, "Night")
        create(screen, "Dropped", ok = false)
        assertEquals(listOf("Morning", "Night"), names(screen))
        // A new screen reads them back from the preferences.
        assertEquals(listOf("Morning", "Night"), names(hostMyPlayLists()))
    }

    /**
     * After the playlist screen is closed, moving the player must not notify its adapter any more.
     */
    @Test
    fun aClosedPlayListLeavesThePlayer() {
        // Play-next off, so items that no server answers do not move the player on and cause
        // changes of their own.
        app.save("auto-play-next", false)
        add((1..2).map { MediaItem("00$it", "http://127.0.0.1:9/00$it.mp3", null, "Reciter", null, "Chapter $it") }, clear = true)
        assertTrue(host.waitFor { service.getPlaylistSize() == 2 })
        val screen = host.launch<PlayListActivity>(Intent(app, PlayListActivity::class.java))
        var changes = 0
        screen.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        service.seekTo(1, 0); host.idle()
        // While the screen is open, a seek notifies the adapter at least once.
        assertTrue(changes > 0)
        host.close(screen)
        changes = 0
        service.seekTo(0, 0); host.idle()
        assertEquals(0, changes)
    }

    /**
     * clear true replaces the queue, false appends to it.
     */
    private fun add(items: List<MediaItem>, clear: Boolean) {
        app.startService(Intent(MPService.ACTION_PLAY).setPackage(app.packageName)
            .putParcelableArrayListExtra("mediaItems", ArrayList(items)).putExtra("clear", clear))
        host.idle()
    }

    @Test
    fun appendAndRemoveKeepListAndPlayerInStep() {
        app.save("auto-play-next", false)
        val chapters = (1..4).map {
            MediaItem("00$it", "http://127.0.0.1:9/00$it.mp3", null, "Reciter", null, "Chapter $it")
        }
        add(chapters.take(2), clear = true)
        assertTrue(host.waitFor { service.getPlaylistSize() == 2 })
        // Index 1 is current before the append, so the jump to index 2 after it shows that the
        // first new item plays.
        service.seekTo(1, 0)
        // Appending keeps the queue, in the list and in the player alike, and plays the first new item.
        add(chapters.drop(2), clear = false)
        assertTrue(host.waitFor { service.getPlaylistSize() == 4 })
        val player = service.activePlayer!!
        assertEquals(4, player.mediaItemCount)
        assertEquals(chapters.map { it.uniqueFullId }, (0 until 4).map { player.getMediaItemAt(it).mediaId })
        assertEquals(2, player.currentMediaItemIndex)
        // Removing out of range changes nothing; in range, the list and the player lose the same row.
        service.removeFromList(-1)
        service.removeFromList(4)
        assertEquals(4, service.getPlaylistSize())
        service.removeFromList(0)
        assertEquals(listOf("002", "003", "004"), service.playlistItems.map { it.id })
        assertEquals(3, player.mediaItemCount)
        // Player media ids are reciter name, dash, id, so the first item left is Reciter-002.
        assertEquals("Reciter-002", player.getMediaItemAt(0).mediaId)
    }
}
