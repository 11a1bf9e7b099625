/*
 * Shows and edits MPService's current playback queue. onCreate starts the service binding and
 * builds the adapter and a PlayListHelper. The binding finishes later, so the adapter starts with
 * a null service and gets the real one in onServiceConnected, which also attaches playerListener
 * to the active player. Row taps seek and play, the remove and clear actions edit the queue
 * through the service, and additions are sent as an ACTION_PLAY intent. onDestroy removes the
 * listener and unbinds.
 */
package app.audioservice.Fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import app.audioservice.Adapter.CurrentPlayListAdapter
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Helper.PlayListHelper
import app.audioservice.Helper.RecyclerCallBack
import app.audioservice.Helper.RemoveFromPlaylistCallBack
import app.audioservice.Helper.SimpleDividerItemDecoration
import app.audioservice.MPService
import app.audioservice.Model.MediaItem
import app.audioservice.databinding.FragmentCurrentPlayListBinding
import app.audioservice.interfaces.PlayerChangeListener

class CurrentPlayListFragment : Fragment(), PlayerChangeListener {
    private var binding: FragmentCurrentPlayListBinding? = null
    private var mpService: MPService? = null
    private var playListHelper: PlayListHelper? = null
    var currentPlayListAdapter: CurrentPlayListAdapter? = null
    private var player: Player? = null
    // Any track or media item change redraws the whole list so the playing-row highlight stays
    // current.
    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            currentPlayListAdapter?.notifyDataSetChanged()
        }

        override fun onMediaItemTransition(
            mediaItem: androidx.media3.common.MediaItem?,
            reason: Int
        ) {
            currentPlayListAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Only an MPServiceBinder is used; a binder of any other type leaves mpService and player
     * null.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        @OptIn(UnstableApi::class)
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            if (service is MPService.MPServiceBinder) {
                mpService = service.service
                if (currentPlayListAdapter != null) {
                    currentPlayListAdapter?.mpService = mpService
                    currentPlayListAdapter?.notifyDataSetChanged()
                }
                // The listener is added on every connect and removed in onDestroy.
                player = service.activePlayer
                player!!.addListener(playerListener)

            }
        }

        // Does nothing, so mpService and player keep their last references after a disconnect.
        @OptIn(UnstableApi::class)
        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding is asynchronous. Until onServiceConnected runs, mpService is null, and every
        // mpService?. call in the callbacks below does nothing.
        activity?.bindService(
            Intent(activity, MPService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        currentPlayListAdapter = CurrentPlayListAdapter(
            requireActivity().applicationContext, mpService,
            object : RecyclerCallBack {
                override fun onItemClick(pos: Int) {

                    try {
                        // The tapped row index is passed to seekTo, then playWhenReady starts
                        // playback. Any exception is swallowed, so a failed seek leaves the list
                        // as it is.
                        mpService?.seekTo(pos, -1L)
                        mpService?.activePlayer?.playWhenReady = true
                        return
                    } catch (ignored: Exception) {
                    }
                }
            }, object : RemoveFromPlaylistCallBack {
                override fun remove(pos: Int) {
                    try {
                        // The row is removed by index and the whole list is redrawn; errors are
                        // swallowed the same way.
                        mpService?.removeFromList(pos)
                        currentPlayListAdapter?.notifyDataSetChanged()
                    } catch (ignored: Exception) {
                    }

                }
            }
        )
        playListHelper = PlayListHelper(
            activity as MPBaseActivity,
            object : PlayListHelper.MediaItemToAddCallBack {
                @OptIn(UnstableApi::class)
                override fun newMediaItem(mediaItems: ArrayList<MediaItem>) {
                    // Added items reach the service as a start intent, not through the binder.
                    // setPackage makes the implicit action intent target this app, which
                    // startService requires on current Android. notifyDataSetChanged runs before
                    // the service has handled the intent, so new rows show up on a later redraw,
                    // such as the player callbacks.
                    val i = Intent(MPService.ACTION_PLAY)
                    i.putParcelableArrayListExtra("mediaItems", mediaItems)
                    i.putExtra("clear", false)
                    i.setPackage(requireActivity().packageName)
                    requireActivity().startService(i)
                    currentPlayListAdapter?.notifyDataSetChanged()
                }
            })
    }


    @OptIn(UnstableApi::class)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCurrentPlayListBinding.inflate(inflater, container, false)
        val rv = binding!!.recyclerView
        // Queue changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(requireActivity().applicationContext)
        rv.itemAnimator = DefaultItemAnimator()
        rv.addItemDecoration(SimpleDividerItemDecoration(requireActivity()))
        rv.adapter = currentPlayListAdapter

        binding!!.addToPlaylist.setOnClickListener {
            playListHelper?.showPickerReciter()
        }
        binding!!.clearPlayList.setOnClickListener {
            try {
                // saveCurrentHistory runs after clearList, so it acts on the already emptied
                // queue.
                mpService?.clearList()
                mpService?.saveCurrentHistory()
                currentPlayListAdapter?.notifyDataSetChanged()
            } catch (ignored: Exception) {
            }
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone but the fragment may live on, so only the binding is dropped; the
        // adapter, helper and service connection stay at fragment level.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mpService?.removePlayerChangeListener(this)
        player?.removeListener(playerListener)
        // requireActivity throws when the fragment is detached, so unbinding is skipped if there
        // is no activity.
        if (activity != null)
            requireActivity().unbindService(serviceConnection)
    }

    override fun onPlayerChanged(player: Player) {
        TODO("Not yet implemented")
    }

    companion object {
        @JvmStatic
        fun newInstance(): CurrentPlayListFragment {
            return CurrentPlayListFragment()
        }
    }
}
