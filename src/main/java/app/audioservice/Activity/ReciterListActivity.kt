/*
 * Shows a searchable list of reciters and opens the surah list for the one tapped. On create it
 * builds the RecyclerView and adapter first, then fills the list from a fresh download, a stored
 * copy or a bundled asset, binds to MPService and wires the search box. Two lists are kept:
 * reciterItems holds every parsed reciter, and reciterItemsFilter, the list the adapter was built
 * with, holds what the search currently shows. The service hands over its active player, and the
 * activity redraws every row whenever that player's tracks or media item change, releasing service
 * and player in onDestroy.
 */
package app.audioservice.Activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.audioservice.Adapter.ReciterAdapter
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Config
import app.audioservice.Helper.NetworkHelper
import app.audioservice.Helper.RecyclerCallBack
import app.audioservice.Helper.SimpleDividerItemDecoration
import app.audioservice.MPService
import app.audioservice.Model.ReciterItem
import app.audioservice.databinding.ActivityReciterListBinding
import app.audioservice.interfaces.PlayerChangeListener

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.util.Collections
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ReciterListActivity : MPBaseActivity(), PlayerChangeListener {
    private var mpService: MPService? = null
    private var binding: ActivityReciterListBinding? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var reciterAdapter: ReciterAdapter? = null
    var reciterItems: ArrayList<ReciterItem> = ArrayList()
    var reciterItemsFilter: ArrayList<ReciterItem> = ArrayList()
    var progressBar: ProgressBar? = null
    /**
     * Activity already has getTitle(), so the getter of this TextView property is given another
     * JVM name to avoid a clashing signature.
     */
    @get:JvmName("getTitle_2")
    var title: TextView? = null
    var searchView: SearchView? = null
    private var player: Player? = null
    /**
     * The service may report a new player from any thread, so the switch is posted to the UI
     * thread, where the adapter is touched.
     */
    override fun onPlayerChanged(player: Player) {
        runOnUiThread { setPlayer(player) }
    }

    private fun setPlayer(player: Player) {
        // Removing before adding keeps the listener registered once when the same player is handed
        // over again; the player it was on before lets it go.
        this.player?.removeListener(playerListener)
        player.removeListener(playerListener)
        player.addListener(playerListener)
        this.player = player
        // Rows are redrawn so they reflect the state of the newly adopted player.
        if (reciterAdapter != null) {
            reciterAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Any change of tracks or of the current media item redraws every row, so the row marking what
     * is playing follows playback.
     */
    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            if (reciterAdapter != null) {
                reciterAdapter!!.notifyDataSetChanged()
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            if (reciterAdapter != null) {
                reciterAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Order matters: createList, which loadReciterList can reach synchronously through the cache
     * path, dereferences reciterAdapter and progressBar, so setupRecyclerView must run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReciterListBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        hideActionBar()
        progressBar = binding!!.progressBar
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupRecyclerView()
        loadReciterList()
        connectToService()
        setupSearchView()
    }

    private fun setupSearchView() {
        title = binding!!.title
        searchView = binding!!.searchView
        val searchIcon = searchView!!.findViewById<ImageView>(androidx.appcompat.R.id.search_button)
        searchIcon?.setColorFilter(Color.WHITE)

        // Expanding the search box hides the title behind it; closing shows the title again and
        // restores the unfiltered list.
        searchView!!.setOnSearchClickListener {
            title!!.visibility = View.INVISIBLE
        }

        searchView!!.setOnCloseListener {
            title!!.visibility = View.VISIBLE
            reciterItemsFilter.clear()
            reciterItemsFilter.addAll(reciterItems)
            reciterAdapter!!.notifyDataSetChanged()
            // Returning false lets the SearchView carry out its own close handling.
            false
        }
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Both submit and each keystroke filter; the query is lowercased with Locale.ROOT
                // to match names lowercased the same way.
                applyFilters(query.lowercase(Locale.ROOT))
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                applyFilters(newText.lowercase(Locale.ROOT))
                return false
            }
        })

        binding!!.backIcon.setOnClickListener { finish() }
    }

    private fun applyFilters(query: String) {
        // An empty query returns before clearing, so the rows stay as last filtered; the close
        // listener is what refills the full list.
        if (query.isEmpty()) return
        reciterItemsFilter.clear()
        for (reciter in reciterItems) {
            val nameEn = reciter.nameEn?.lowercase(Locale.ROOT) ?: ""
            val nameAr = reciter.nameAr?.lowercase(Locale.ROOT) ?: ""
            // Matching is a case-insensitive substring test on either name, and a missing name
            // counts as empty; for example query "ab" keeps a reciter whose nameEn is "Abc" and
            // drops one with "Xyz" in both names.
            if (nameEn.contains(query) || nameAr.contains(query)) {
                reciterItemsFilter.add(reciter)
            }
        }
        reciterAdapter!!.notifyDataSetChanged()
    }

    private fun connectToService() {
        bindService(
            Intent(applicationContext, MPService::class.java),
            serviceConnection, BIND_AUTO_CREATE
        )
    }

    /**
     * Both callbacks run on the main thread. On connect the binder yields the service, which the
     * adapter also receives if it already exists; the activity then registers for player changes
     * and adopts the service's active player. Binders of any other type are ignored.
     */
    var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            if (iBinder is MPService.MPServiceBinder) {
                mpService = iBinder.service
                if (reciterAdapter != null) {
                    reciterAdapter!!.mpService = mpService
                    reciterAdapter!!.notifyDataSetChanged()
                }
                mpService!!.addPlayerChangeListener(this@ReciterListActivity)
                setPlayer(mpService!!.activePlayer!!)
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            if (reciterAdapter != null) {
                reciterAdapter!!.mpService = null
            }
            if (mpService != null) {
                mpService!!.removePlayerChangeListener(this@ReciterListActivity)
            }
            mpService = null
        }
    }

    private fun setupRecyclerView() {
        recyclerView = binding!!.recyclerView
        recyclerView!!.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.addItemDecoration(SimpleDividerItemDecoration(this))

        reciterAdapter = ReciterAdapter(
            application,
            reciterItemsFilter,
            RecyclerCallBack { position ->
                // A negative position (a row tapped while the list is being redrawn) is ignored.
                if (position < 0) return@RecyclerCallBack
                // The position indexes the filtered list the adapter displays, not reciterItems.
                val reciterItem = reciterItemsFilter[position]
                reciterSelected(reciterItem)
            }
        )
        recyclerView!!.adapter = reciterAdapter
    }

    /**
     * Logs a select_content analytics event, stores the reciter as JSON under currentReciterItem,
     * passes it to SurahListActivity as an extra and finishes, so pressing back does not return to
     * this list.
     */
    private fun reciterSelected(reciterItem: ReciterItem) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, reciterItem.id)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, reciterItem.nameEn)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "reciter")
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        val reciterJson = Gson().toJson(reciterItem)
        mpApp.save("currentReciterItem", reciterJson)
        val surahListIntent = Intent(this@ReciterListActivity, SurahListActivity::class.java)
        surahListIntent.putExtra("reciterItem", reciterItem)
        startActivity(surahListIntent)
        finish()
    }

    private fun loadReciterList() {
        // Offline? use cache
        if (!NetworkHelper.isNetworkAvailable(applicationContext)) { loadCachedFile(); return }
        // No new version? use cached file
        val serverVer = mpApp.getInt("server-reciter-list-version", 1)
        val currentVer = mpApp.getInt("current-reciter-list-version", 0)
        if (serverVer == currentVer) { loadCachedFile(); return }

        Log.d("UpdateReciter", "request update reciter from server")
        val request = Request.Builder().url(Config.RECITERS_LINK).build()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("UpdateReciter", "Network error: ${e.message}", e)
                runOnUiThread {
                    // The network is checked again to choose the message: still connected means
                    // the request was slow, otherwise the device went offline.
                    val msg = if (NetworkHelper.isNetworkAvailable(applicationContext))
                        resources.getString(app.audioservice.R.string.SlowConnection)
                    else
                        resources.getString(app.audioservice.R.string.NoInternet)
                    Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                    loadCachedFile()
                }
                call.cancel()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                // Read the body here; network reads are not allowed on the UI thread
                val bodyResult = runCatching { body?.string() }
                runOnUiThread {
                    try {
                        // getOrThrow rethrows any failure captured while reading the body, so it
                        // lands in the catch blocks below on the UI thread.
                        val s = bodyResult.getOrThrow()
                        if (s != null && s.isNotEmpty()) {
                            createList(s)
                            // The raw JSON is cached and the version recorded only after
                            // createList has parsed it without throwing.
                            mpApp.save("cached-reciters-list", s)
                            mpApp.save("current-reciter-list-version",
                                mpApp.getInt("server-reciter-list-version", 1))
                        } else {
                            Toast.makeText(applicationContext, resources.getString(app.audioservice.R.string.Error), Toast.LENGTH_SHORT).show()
                            loadCachedFile()
                        }
                    } catch (e: IOException) {
                        Log.e("UpdateReciter", "Error parsing response", e)
                        Toast.makeText(applicationContext, resources.getString(app.audioservice.R.string.Error), Toast.LENGTH_SHORT).show()
                        loadCachedFile()
                    } catch (e: Exception) {
                        Log.e("UpdateReciter", "Unexpected error", e)
                        Toast.makeText(applicationContext, resources.getString(app.audioservice.R.string.Error), Toast.LENGTH_SHORT).show()
                        loadCachedFile()
                    }
                }
                Log.d("UpdateReciter", "successsssss")
            }
        })
    }

    /**
     * Falls back from the stored copy to the bundled reciters.json asset when nothing, or an empty
     * string, is stored.
     */
    private fun loadCachedFile() {
        var reciterJson = mpApp.getString("cached-reciters-list", "")
        if (reciterJson.isNullOrEmpty()) reciterJson = loadAsset("reciters.json")
        createList(reciterJson)
    }

    private fun createList(reciterList: String) {
        val parsedReciters: ArrayList<ReciterItem> = Gson().fromJson(
            reciterList, object : TypeToken<ArrayList<ReciterItem?>?>() {}.type
        )
        // Sorting uses ReciterItem's own natural ordering.
        Collections.sort(parsedReciters)
        progressBar!!.visibility = View.GONE
        // Both lists are refilled in place rather than reassigned, because the adapter was
        // constructed with this reciterItemsFilter instance; the filter starts equal to the full
        // list.
        reciterItems.clear()
        reciterItems.addAll(parsedReciters)
        reciterItemsFilter.clear()
        reciterItemsFilter.addAll(reciterItems)
        reciterAdapter!!.notifyDataSetChanged()
    }

    /**
     * Drops the player-change registration and the player listener before unbinding, so no later
     * callback reaches this destroyed activity; the adapter's service reference is cleared too.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mpService != null) {
            mpService!!.removePlayerChangeListener(this)
        }
        player?.removeListener(playerListener)
        unbindService(serviceConnection)
        if (reciterAdapter != null) {
            reciterAdapter!!.mpService = null
        }
    }
}
