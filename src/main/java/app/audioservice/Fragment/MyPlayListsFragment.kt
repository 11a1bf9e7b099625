/*
 * Shows the user's saved playlists in a RecyclerView and lets them add new ones. In onCreate,
 * loadPlayList fills the playListItems list from the app store, where the list is kept as JSON.
 * The adapter is then built on that same list. The create button's dialog callback appends a
 * PlayListItem, notifies the adapter and calls savePlayList to write the whole list back. The list
 * and adapter live as long as the fragment, while the view binding is dropped with each view.
 */
package app.audioservice.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import app.audioservice.Adapter.PlayListsAdapter
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Helper.PlayListHelper
import app.audioservice.Helper.SimpleDividerItemDecoration
import app.audioservice.Model.PlayListItem
import app.audioservice.databinding.FragmentMyPlaylistsBinding

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MyPlayListsFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(): MyPlayListsFragment {
            return MyPlayListsFragment()
        }
    }

    private var mpBaseActivity: MPBaseActivity? = null
    private var binding: FragmentMyPlaylistsBinding? = null
    private var playListHelper: PlayListHelper? = null
    private val playListItems: ArrayList<PlayListItem> = ArrayList()
    private var playListsAdapter: PlayListsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be an MPBaseActivity, or this cast throws a ClassCastException.
        mpBaseActivity = activity as MPBaseActivity
        // The media-item callback is an empty lambda, because this screen only uses the helper's
        // create-playlist dialog.
        playListHelper = PlayListHelper(
            mpBaseActivity!!, PlayListHelper.MediaItemToAddCallBack(
                { }
            )
        )
        loadPlayList()
        // The adapter is handed this same list instance, so later additions only need a notify,
        // not a new adapter.
        playListsAdapter = PlayListsAdapter(mpBaseActivity!!, playListItems)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyPlaylistsBinding.inflate(inflater, container, false)

        binding?.createPlayList?.setOnClickListener {
            if (playListHelper != null) {
                playListHelper!!.createPlayListDialog {
                    // The id is "PL-ID-" followed by the current time in milliseconds, and the
                    // dialog's result becomes the item's second field.
                    playListItems.add(
                        PlayListItem(
                            "PL-ID-${System.currentTimeMillis()}",
                            it
                        )
                    )
                    // The new item was appended, so its position is the last index: a list of 3
                    // becomes 4 and position 3 is inserted.
                    playListsAdapter?.notifyItemInserted(playListItems.size - 1)
                    savePlayList()
                }
            }
        }

        binding?.recyclerView?.apply {

            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(mpBaseActivity!!.applicationContext)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(SimpleDividerItemDecoration(requireActivity()))
            adapter = playListsAdapter
        }

        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is released; the list and adapter stay on the fragment and are
        // reattached when a new view is created.
        binding = null
    }

    private fun loadPlayList() {
        val json = mpBaseActivity!!.mpApp.getString("play-list-items", "")
        val playLists: ArrayList<PlayListItem>? =
            Gson().fromJson(json, object : TypeToken<ArrayList<PlayListItem>>() {}.type)
        // Clearing first keeps a repeated load from duplicating entries.
        playListItems.clear()
        // When Gson yields null, the list stays empty instead of failing.
        playLists?.let { playListItems.addAll(it) }
    }

    private fun savePlayList() {
        // Each save rewrites the whole list under the same key that loadPlayList reads.
        val json = Gson().toJson(playListItems)
        mpBaseActivity!!.mpApp.save("play-list-items", json)
    }

}
