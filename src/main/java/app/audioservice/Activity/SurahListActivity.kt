/*
 * Shows the surahs of the reciter passed in the launching intent and lets the user filter them by
 * English or Arabic name, start playback, and download or delete their audio files. It binds to
 * MPService for the active player and redraws the adapter when the player, its tracks or a
 * DownloadManager download change. Row taps go to MPService as ACTION_PLAY intents that carry the
 * full unfiltered list and a position mapped back from the filtered one. Downloads wait for
 * permission, and the downloadAll flag and mediaItemToDownload record which download the
 * permission callback should resume.
 */
package app.audioservice.Activity

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.R
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Adapter.SurahAdapter
import app.audioservice.Base.MPBaseActivity
import app.audioservice.DownloadService
import app.audioservice.Helper.RecyclerCallBack
import app.audioservice.Helper.SheriffHelper
import app.audioservice.MPService
import app.audioservice.Model.MediaItem
import app.audioservice.Model.ReciterItem
import app.audioservice.databinding.ActivitySurahListBinding
import app.audioservice.interfaces.PlayerChangeListener

import info.isuru.sheriff.helper.Sheriff
import info.isuru.sheriff.interfaces.PermissionListener

import java.util.ArrayList
import java.util.Locale

class SurahListActivity : MPBaseActivity(), PlayerChangeListener {

    private var binding: ActivitySurahListBinding? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var searchView: SearchView? = null
    @get:JvmName("getTitle_2")
    var title: TextView? = null
    var sheriffPermission: Sheriff? = null

    /**
     * mediaItems is the full list, and mediaItemsFilter is the same list object the adapter draws.
     * Both are refilled in place with clear and addAll, because assigning a new list would leave
     * the adapter holding the old one.
     */
    var mediaItems: ArrayList<MediaItem> = ArrayList()
    var mediaItemsFilter: ArrayList<MediaItem> = ArrayList()
    var surahAdapter: SurahAdapter? = null

    private var mpService: MPService? = null
    var REQUEST_SINGLE_PERMISSION = 11
    /**
     * These are set before permission is requested, so that mPermissionListener knows whether to
     * run downloadAll() or startDownload() once permission is granted.
     */
    private var downloadAll = false
    private var mediaItemToDownload: MediaItem? = null
    private var player: Player? = null

    /**
     * Every row is redrawn on either event, whichever item changed.
     */
    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            surahAdapter?.notifyDataSetChanged()
        }

        override fun onMediaItemTransition(mediaItem: androidx.media3.common.MediaItem?, reason: Int) {
            surahAdapter?.notifyDataSetChanged()
        }
    }

    override fun onPlayerChanged(player: Player) {
        // setPlayer touches the adapter, so it is posted to the main thread whatever thread the
        // service calls from.
        runOnUiThread { setPlayer(player) }
    }

    private fun setPlayer(player: Player) {
        // Removing first keeps exactly one registration when the same player is set again, as
        // happens when onServiceConnected and onPlayerChanged both deliver it; the player it was
        // on before lets it go.
        this.player?.removeListener(playerListener)
        player.removeListener(playerListener)
        player.addListener(playerListener)
        this.player = player
        surahAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySurahListBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        hideActionBar()
        // The order matters: loadSurahList uses surahAdapter!!, so setupRecyclerView must run
        // first, and setupPermission must run before the permission request below.
        setupPermission()
        setupRecyclerView()
        connectToService()
        loadSurahList()
        // The receiver ignores which download finished and only redraws the list; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(
            this,
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
        setupSearchView()
        setupButtons()

        // If permission is granted here, the listener calls startDownload(), which returns at once
        // because mediaItemToDownload is still null and downloadAll is false.
        if (!mpApp.hasReadPermission()) {
            helperRequestPermissions()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The listeners are detached before unbinding, so a late player event cannot reach a
        // destroyed activity.
        mpService?.removePlayerChangeListener(this)
        player?.removeListener(playerListener)
        unbindService(serviceConnection)
        surahAdapter?.mpService = null

        unregisterReceiver(onDownloadComplete)
    }

    private fun setupButtons() {

        binding!!.downloadAll.setOnClickListener {
            // The flag is set before the permission check, so a grant that arrives later still
            // resumes the download of all items.
            downloadAll = true

            if (hasWritePermission()) {
                downloadAll()
            } else {
                helperRequestPermissions()
            }
        }

        binding!!.playAll.setOnClickListener {
            // init and start Player

            val intent = Intent(MPService.ACTION_PLAY)
            // Playback always starts at index 0 of the full list, whatever filter is showing;
            // "clear" is set to true and the activity closes once the service is started.
            intent.putParcelableArrayListExtra("mediaItems", mediaItems)
            intent.putExtra("position", 0)
            intent.putExtra("clear", true)
            intent.setPackage(packageName)
            startService(intent)
            finish()
        }

    }


    private fun setupSearchView() {

        title = (binding!!.title)
        searchView = (binding!!.searchView)
        searchView!!.findViewById<ImageView>(R.id.search_button)?.setColorFilter(
            Color.WHITE
        )

        searchView!!.setOnSearchClickListener {
            // The title is hidden only while the search field is open; the close listener restores
            // it.
            title!!.visibility = View.INVISIBLE

        }
        searchView!!.setOnCloseListener {
            title!!.visibility = View.VISIBLE
            mediaItemsFilter.clear()
            mediaItemsFilter.addAll(mediaItems)
            surahAdapter!!.notifyDataSetChanged()
            // Returning false lets SearchView run its own close handling after the full list has
            // been restored.
            false
        }

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Both the query and the names are lowercased with Locale.ROOT, so matching
                // ignores case and does not depend on the device language.
                applyFilters(query.lowercase(Locale.ROOT))
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                applyFilters(newText.lowercase(Locale.ROOT))
                return false
            }
        })

    }

    private fun applyFilters(query: String) {
        if (query.isEmpty()) {
            // empty query shows the whole list again
            mediaItemsFilter.clear()
            mediaItemsFilter.addAll(mediaItems)
            surahAdapter!!.notifyDataSetChanged()
            return
        }
        mediaItemsFilter.clear()
        for (mediaItem in mediaItems) {
            // An item matches if either name contains the query; a null name never matches. For
            // example, "fat" keeps any item whose English name contains "Fat", in any case.
            if (mediaItem.nameEn?.lowercase(Locale.ROOT)?.contains(query) == true ||
                mediaItem.nameAr?.lowercase(Locale.ROOT)?.contains(query) == true
            ) {
                mediaItemsFilter.add(mediaItem)
            }
        }
        surahAdapter!!.notifyDataSetChanged()
    }


    private fun setupPermission() {
        sheriffPermission = SheriffHelper.create(this, REQUEST_SINGLE_PERMISSION, mPermissionListener)
    }

    private fun helperRequestPermissions() {

        // On API 33 and above only READ_MEDIA_AUDIO is requested through the platform, and the
        // result arrives in onRequestPermissionsResult; below that, Sheriff makes the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_MEDIA_AUDIO),
                REQUEST_SINGLE_PERMISSION
            )

            return
        }

        sheriffPermission?.requestPermissions()
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On API 33 and above the result is passed to mPermissionListener by hand: only the first
        // grant result decides, and other request codes are dropped. Below that, Sheriff receives
        // the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // for API 33+
            if (requestCode == REQUEST_SINGLE_PERMISSION) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermissionListener.onPermissionsGranted(
                        requestCode,
                        ArrayList(permissions.toList())
                    )
                } else {
                    mPermissionListener.onPermissionsDenied(
                        requestCode,
                        ArrayList(permissions.toList())
                    )
                }
            }

            return
        }

        sheriffPermission?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private val mPermissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: ArrayList<String>) {
            // The flag chooses the path: true resumes the download of all items, false downloads
            // the single item stored in mediaItemToDownload.
            if (downloadAll) {
                downloadAll()
            } else {
                startDownload()
            }
        }

        override fun onPermissionsDenied(requestCode: Int, deniedPermissionList: ArrayList<String>) {
            Toast.makeText(applicationContext, "Permission denied", Toast.LENGTH_LONG).show()
        }
    }

    private fun connectToService() {
        // connect with media service
        val intent = Intent(applicationContext, MPService::class.java)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }



    var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // Binders of any other type are ignored. Otherwise the service is handed to the
            // adapter, this activity subscribes to player swaps, and it attaches to the current
            // player.
            if (service is MPService.MPServiceBinder) {
                mpService = service.service
                surahAdapter?.mpService = mpService
                surahAdapter?.notifyDataSetChanged()
                mpService!!.addPlayerChangeListener(this@SurahListActivity)
                setPlayer(mpService!!.activePlayer!!)
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Only the service references are cleared here; playerListener stays on the last
            // player until setPlayer or onDestroy removes it.
            surahAdapter?.mpService = null
            mpService?.removePlayerChangeListener(this@SurahListActivity)
            mpService = null
        }
    }


    private fun setupRecyclerView() {
        recyclerView = binding!!.recyclerView
        recyclerView!!.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager


        // The adapter draws mediaItemsFilter, so its row positions are positions in the filtered
        // list.
        surahAdapter = SurahAdapter(
            this.application,
            mediaItemsFilter,
            object : RecyclerCallBack {
                override fun onItemClick(clickedPosition: Int) {
                    // A row tapped while the list is being redrawn has no position; it is ignored.
                    if (clickedPosition < 0) return
                    val intent = Intent(MPService.ACTION_PLAY)
                    // The full list is sent with the mapped index, so playback can continue past
                    // the items the filter shows.
                    intent.putParcelableArrayListExtra("mediaItems", mediaItems)
                    intent.putExtra("position", getTruePosition(clickedPosition))
                    intent.putExtra("clear", true)
                    intent.setPackage(packageName)
                    startService(intent)
                    finish()
                }

            },
            object : SurahAdapter.MediaItemDownloader {
                override fun onStartDownload(mediaItem: MediaItem) {

                    // This callback also toggles: an item already downloaded is deleted when write
                    // permission is held. If the deletion fails, the path is shown so the user can
                    // delete it by hand; the row is redrawn either way.
                    if (mediaItem.isDownloadedBefore() && hasWritePermission()) {
                        // already downloaded, delete the local file
                        if (!mediaItem.localFile!!.delete()) {
                            Toast.makeText(
                                applicationContext,
                                "app does not have access to delete please delete it from  ${mediaItem.localFile!!.path}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        surahAdapter!!.notifyDataSetChanged()
                        return
                    }

                    // start download
                    mediaItemToDownload = mediaItem
                    // Clearing the flag makes a later permission grant download only this item,
                    // even after an earlier "download all" tap was left unfinished.
                    downloadAll = false
                    if (!hasWritePermission()) {
                        helperRequestPermissions()
                    } else {
                        startDownload()
                    }

                }

            })
        recyclerView!!.adapter = surahAdapter

        binding!!.backIcon.setOnClickListener {
            finish()
        }
    }

    // because the adapter may have a filter selected,
    // we need to convert the clicked position to the mediaItems position
    private fun getTruePosition(position: Int): Int {

        // Maps a row in the filtered list back to its index in mediaItems, because playback is
        // started with the full list; with a filter of [item 5, item 9], clicking row 1 returns
        // the index of item 9 in mediaItems. The caller has already ignored NO_POSITION (-1).
        return mediaItems.indexOf(mediaItemsFilter[position])
    }


    private fun loadSurahList() {

        // API 33 added the typed getParcelableExtra; older versions use the deprecated form.
        val reciterItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("reciterItem", ReciterItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<ReciterItem>("reciterItem")
        }

        reciterItem ?: return // nothing to do here

        // The list is replaced, not appended to, and the filtered copy is reset to show
        // everything.
        mediaItems.clear()
        mediaItems.addAll(reciterItem.getMediaItems(this.applicationContext))

        this.mediaItemsFilter.clear()
        this.mediaItemsFilter.addAll(mediaItems)
        surahAdapter!!.notifyDataSetChanged()
    }

    private fun downloadAll() {
        if (downloadAll) {
            // The flag is cleared before the loop, so a second permission grant does not start the
            // whole batch again.
            downloadAll = false

            Toast.makeText(applicationContext, "start downloading", Toast.LENGTH_LONG).show()
            for (mediaItem in mediaItems) {

                // Parent folders are created for every item, including those the next check skips
                // as already downloaded.
                if (!mediaItem.localFile!!.parentFile!!.exists()) {
                    mediaItem.localFile!!.parentFile!!.mkdirs()
                }

                if (mediaItem.isDownloadedBefore()) { // skip downloaded before surah
                    continue
                }

                // One DownloadService request is made for each item not yet downloaded; for 114
                // items with 10 already on disk, 104 requests are started.
                DownloadService.startActionDownload(
                    applicationContext,
                    mediaItem
                )
            }
        }
    }


    private fun startDownload() {

        // Without a stored item there is nothing to download, as on the first permission grant
        // requested from onCreate.
        mediaItemToDownload ?: return
        val mediaItem = mediaItemToDownload!!

        // The item may have finished downloading while permission was being asked, so the row is
        // only redrawn.
        if (mediaItem.isDownloadedBefore()) {
            surahAdapter!!.notifyDataSetChanged()
            return
        }

        Toast.makeText(applicationContext, "start download", Toast.LENGTH_LONG).show()
        if (!mediaItem.localFile!!.parentFile!!.exists()) {
            mediaItem.localFile!!.parentFile!!.mkdirs()
        }
        DownloadService.startActionDownload(applicationContext, mediaItem)

    }

    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            surahAdapter?.notifyDataSetChanged()
        }
    }

}
