/*
 * Shows dialogs that let the user pick a reciter, then tick surahs of that reciter, and passes the
 * ticked media items to the callback given at construction. The reciter list is parsed from JSON
 * once, sorted and kept for later picks, while the surah arrays are rebuilt each time a reciter is
 * chosen. Surah names, selection flags and media items share indices, so position i in the dialog
 * always refers to item i. A separate dialog asks for a playlist name and hands the typed text to
 * its own callback.
 */
package app.audioservice.Helper

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Model.MediaItem
import app.audioservice.Model.ReciterItem
import app.audioservice.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Collections

class PlayListHelper(
    private val activity: MPBaseActivity,
    private val mediaItemToAddCallBack: MediaItemToAddCallBack
) {

    private var surahNames: Array<String>? = null
    private var reciterNames: Array<String>? = null
    private var surahSelected: BooleanArray? = null
    private var mediaItems: ArrayList<MediaItem>? = null
    private var newReciterList: ArrayList<ReciterItem>? = null

    /**
     * Returns early once a non-empty list exists, so the JSON is parsed again only when the
     * earlier parse produced an empty list.
     */
    private fun loadCachedFile() {

        newReciterList?.let {
            if (it.isNotEmpty()) {
                return
            }
        }

        val cachedList = activity.mpApp.getString("cached-reciters-list", "")

        // A stored string that is null or empty falls back to the bundled asset.
        val reciterList = if (cachedList.isNullOrEmpty())
            activity.loadAsset("reciters.json") else cachedList

        createReciterList(reciterList)
    }

    private fun createReciterList(reciterList: String) {
        val gson = Gson()
        val type = object : TypeToken<ArrayList<ReciterItem>>() {}.type
        newReciterList = gson.fromJson(reciterList, type)

        // The list is sorted by ReciterItem's natural ordering before the names are built, so a
        // dialog position picks the matching reciter in newReciterList.
        Collections.sort(newReciterList!!)

        reciterNames = Array(newReciterList!!.size){""}

        for (i in 0 until newReciterList!!.size) {
            reciterNames!![i] = newReciterList!![i].name ?: ""
        }
    }

    private fun createSurahlist(reciterItem: ReciterItem) {
        mediaItems = reciterItem.getMediaItems(activity.applicationContext)

        val items = mediaItems!!
        surahNames = Array(items.size){""}

        for (i in items.indices) {
            surahNames!![i] = items[i].name ?: ""
        }

        // A fresh all-false array on every call keeps ticks from one reciter out of the next
        // reciter's dialog.
        surahSelected = BooleanArray(items.size)
    }

    fun showPickerReciter() {
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        dialog.setTitle(R.string.RecitersList)

        loadCachedFile()

        dialog.setItems(reciterNames) { _, pos ->
            showPickerSurahs(newReciterList!![pos])
        }

        val alertDialog = dialog.create()
        alertDialog.show()

    }

    fun showPickerSurahs(reciterItem: ReciterItem) {

        createSurahlist(reciterItem)

        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        dialog.setTitle(R.string.SurahsList)

        dialog.setMultiChoiceItems(surahNames, surahSelected)
        { _, pos , isChecked ->
            surahSelected!![pos] = isChecked
        }

        dialog.setPositiveButton(R.string.OK) { _, _ ->
            sendMediaItems()
        }

        dialog.setNegativeButton(R.string.Cancel, null)

        dialog.create().show()
    }

    fun createPlayListDialog(callBack: CreatePlayListCallBack) {

        val editText = EditText(activity)

        // The text is passed exactly as typed, even when empty, and Cancel only dismisses the
        // dialog.
        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setTitle(R.string.create_new_playlist)
            .setView(editText)
            .setPositiveButton(R.string.create)
            { _, _ ->

                callBack.newPlayList(editText.text.toString())
            }
            .setNegativeButton(R.string.Cancel)
            { _, _ -> }
            .show()
    }


    private fun sendMediaItems() {
        val items = ArrayList<MediaItem>()

        // Keeps the ticked items in list order, so with nothing ticked the callback receives an
        // empty list.
        for ( i in surahSelected!!.indices) {
            if (surahSelected!![i]) {
                items.add(mediaItems!![i])
            }
        }

        mediaItemToAddCallBack.newMediaItem(items)
    }

    fun interface MediaItemToAddCallBack{

        fun newMediaItem(mediaItems: ArrayList<MediaItem>)
    }

    fun interface CreatePlayListCallBack {
        fun newPlayList(name: String)
    }

}
