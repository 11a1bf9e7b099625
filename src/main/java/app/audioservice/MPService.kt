/*
 * Runs audio playback as a media library service that owns a local ExoPlayer and, when the Cast
 * framework is reachable, a CastPlayer, with one of them held as activePlayer. playlistItems
 * mirrors the player queues: updatePlaylist, loadHistory, removeFromList and clearList change the
 * list and the players together. When a Cast session starts or ends, switchToPlayer rebuilds the
 * queue on the other player from that list. Intents to onStartCommand and calls from bound clients
 * drive the queue, while the session, the notification and the registered listeners follow
 * whichever player is active. Items, index, position, repeat and shuffle are stored through MPApp
 * so that a later start can resume them.
 */
package app.audioservice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log

import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerNotificationManager

import app.audioservice.Adapter.DescriptionAdapter
import app.audioservice.Helper.CastMediaItemConverter
import app.audioservice.Helper.MediaLibrarySessionCallback
import app.audioservice.Helper.NetworkHelper
import app.audioservice.Model.MediaItem
import app.audioservice.interfaces.ErrorListener
import app.audioservice.interfaces.ErrorType
import app.audioservice.interfaces.PlayerChangeListener
import app.audioservice.interfaces.SleepTimerInterface
import app.audioservice.listener.NotificationListener

import com.google.android.gms.cast.framework.CastContext
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MPService : MediaLibraryService() {


    private var exoPlayer: ExoPlayer? = null
    private var castPlayer: CastPlayer? = null
    /**
     * The player that seeks, play commands and history saving go to. It starts as exoPlayer and
     * only switchToPlayer replaces it; bound clients read it through MPServiceBinder.
     */
    var activePlayer: Player? = null
    /**
     * Media id of the last item the cast player moved to, kept so switchToPlayer can find that
     * item's index in playlistItems when playback leaves Cast.
     */
    private var lastCastMediaId: String? = null
    private var mediaLibrarySession: MediaLibrarySession? = null
    private var libraryCallback: MediaLibrarySessionCallback? = null
    private var playerNotificationManager: PlayerNotificationManager? = null

    val CHANNEL_ID = "1Mp3Quran Player Notification"
    val CHANNEL_NAME = "1MP3Quran Player Notification"
    /**
     * The same id and channel are passed to PlayerNotificationManager in onCreate, so its
     * notification is posted on the channel that createNotificationChannel registers.
     */
    val NOTIFICATION_ID = 1995

    /**
     * The Main dispatcher makes launched work default to the main thread, where the players must
     * be touched, and SupervisorJob keeps one failed coroutine from cancelling the others.
     * onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Non-null exactly while a countdown runs; onFinish and cancelTimer reset it, and
     * isRunningTimer reads it.
     */
    private var sleepTimer: CountDownTimer? = null
    var sleepTimerInterface: SleepTimerInterface? = null

    /**
     * Kept in the same order as the player queues, so an index here names the same item in the
     * player; removeFromList and switchToPlayer rely on that.
     */
    val playlistItems = mutableListOf<MediaItem>()
    /**
     * Copy-on-write lists let a listener remove itself during a callback without a concurrent
     * modification failure, because iteration walks a snapshot.
     */
    private val errorListeners = CopyOnWriteArrayList<ErrorListener>()
    private val playerChangeListeners = CopyOnWriteArrayList<PlayerChangeListener>()
    var trackSelector: DefaultTrackSelector? = null

    var dataSourceFactory: DataSource.Factory? = null

    /**
     * Actions handled in onStartCommand, which reads the extras "clear", "mediaItems" and
     * "position".
     */
    companion object {
        const val ACTION_PLAY = "com.example.mp3player.action.add"
        const val ACTION_GO_TO_ITEM = "com.example.mp3player.action.go_to_item"
        const val ACTION_CLEAR_LIST = "com.example.mp3player.action.clear_list"
        const val ACTION_RELOAD_HISTORY = "com.example.mp3player.action.reload_history"
    }

    /**
     * Every controller gets the same session, which is null until onCreate has built it.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? {
        return mediaLibrarySession
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Media controller and browser binds get the library service binder; any other intent gets
        // MPServiceBinder, which gives direct in-process access to the service.
        return if (intent?.action == SERVICE_INTERFACE || intent?.action == "android.media.browse.MediaBrowserService") {
            super.onBind(intent)
        } else {
            MPServiceBinder()
        }
    }

    inner class MPServiceBinder : Binder() {
        val service: MPService get() = this@MPService
        val activePlayer: Player get() = this@MPService.activePlayer!!
    }

    /**
     * Casts the application object, so any access throws ClassCastException unless the app's
     * Application class is MPApp.
     */
    val mpApp: MPApp
        get() = application as MPApp

    override fun onCreate() {
        super.onCreate()
        // On API 26 and above, the channel must exist before a notification can be posted on it.
        createNotificationChannel()

        // Track selector
        trackSelector = DefaultTrackSelector(applicationContext)

        // Data source factory
        dataSourceFactory = DefaultDataSource.Factory(applicationContext)

        // Media Source Factory
        val extractorsFactory = DefaultExtractorsFactory()
            .setConstantBitrateSeekingEnabled(true)

        // Constant-bitrate seeking lets seeks work in files that carry no seek table, by assuming
        // a constant bitrate.
        val mediaSourceFactory = DefaultMediaSourceFactory(applicationContext, extractorsFactory)
            .setDataSourceFactory(dataSourceFactory!!)

        // Create ExoPlayer
        exoPlayer = ExoPlayer.Builder(applicationContext)
            .setTrackSelector(trackSelector!!)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .also { player ->
                activePlayer = player
                // Restores the repeat and shuffle modes that the listener below saves, so they
                // survive a service restart.
                player.shuffleModeEnabled = getSavedShuffleMode()
                player.repeatMode = getSavedRepeatMode()
                // The audio attributes set next pass true, so the player requests and gives up
                // audio focus by itself during media playback.
                player.prepare()

                // Audio attributes
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .build(),
                    true
                )
            }

        // Initialize MediaLibrarySession
        val callback =
            MediaLibrarySessionCallback(this).also { libraryCallback = it }
        callback.loadRecitersForAndroidAuto()

        // The session starts on exoPlayer; switchToPlayer later points it at whichever player is
        // active.
        mediaLibrarySession = MediaLibrarySession.Builder(this, exoPlayer!!, callback)
            .build()

        // Listener for the player notification
        val notificationListener = NotificationListener(this)

        val descriptionAdapter = DescriptionAdapter(applicationContext, this@MPService)

        playerNotificationManager = PlayerNotificationManager.Builder(
            applicationContext,
            NOTIFICATION_ID,
            CHANNEL_ID
        )
            .setMediaDescriptionAdapter(descriptionAdapter) // Add custom adapter
            .setNotificationListener(notificationListener) // Add custom notification listener
            .setSmallIconResourceId(R.drawable.ic_launcher_notification) // Set custom small icon
            .build().also {
                // The notification follows exoPlayer until switchToPlayer moves it, and onDestroy
                // detaches it.
                it.setPlayer(exoPlayer)
            }

        Log.d("MPService", "on create")

        prepareCastPlayer()
        // Restoring runs in a coroutine, so the saved queue arrives after onCreate has returned.
        loadHistory()
        
        // This listener is attached only to exoPlayer, so while Cast is active none of the mode
        // saving, auto-advance or error handling below runs.
        exoPlayer!!.addListener(object : Player.Listener {
            override fun onRepeatModeChanged(repeatMode: Int) {
                // Each change is persisted and the session layout is refreshed, so the controls
                // show the new mode.
                saveRepeatModeChanged(repeatMode)
                mediaLibrarySession?.let { 
                    callback.updateSessionLayout(it)
                }
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                saveShuffleMode(shuffleModeEnabled)
                mediaLibrarySession?.let { 
                    callback.updateSessionLayout(it)
                }
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                // Only an automatic move to a different item counts: a repeat-one loop keeps the
                // same index, and user seeks carry another reason. With "auto-play-next" off,
                // playback pauses at the start of the next item.
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION &&
                    oldPosition.mediaItemIndex != newPosition.mediaItemIndex) {
                    // Track changed automatically, check if should auto-play
                    exoPlayer?.playWhenReady = mpApp.getBoolean("auto-play-next", true)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.e("MPService", "Playback error occurred", error)

                // Network failures and bad HTTP status map to the NoInternet string resource, and
                // missing or unparsable files get fixed texts. A FileNotFoundException cause whose
                // message contains EACCES is reported as a missing permission, and anything else
                // gets a generic retry text.
                val errorMessage = when {
                    error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                    error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                        mpApp.resources.getString(R.string.NoInternet)
                    }
                    error.errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> {
                        "Audio file not found. It may have been deleted or moved."
                    }
                    error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ||
                    error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> {
                        "Unable to play this audio file. The file format may not be supported."
                    }
                    error.cause?.let { it is FileNotFoundException } == true -> {
                        val cause = error.cause as? FileNotFoundException
                        if (cause?.message?.contains("EACCES") == true) {
                            "Permission denied. Please grant storage permission to play downloaded files."
                        } else {
                            "Playback error occurred. Please try again."
                        }
                    }
                    else -> {
                        "Playback error occurred. Please try again."
                    }
                }

                // Listeners hear of the error before the skip below, so the message refers to the
                // item that failed.
                notifyError(errorMessage, ErrorType.PLAYBACK)

                // Auto-skip to next track if enabled
                if (mpApp.getBoolean("auto-play-next", true) &&
                   exoPlayer?.mediaItemCount ?: 0 > 1) {
                    // With 3 items, a failure at index 1 seeks to 2 and prepares. A failure at
                    // index 2 gives (2+1)%3 = 0, and the check below leaves the player idle on the
                    // first item. With a single item nothing is skipped.
                    exoPlayer?.seekTo(((exoPlayer?.currentMediaItemIndex ?: 0) + 1) % exoPlayer!!.mediaItemCount, 0)
                    // The error left the player idle; prepare plays the next item, but not after the
                    // wrap to 0, so a queue where every item fails is passed once, not forever.
                    if (exoPlayer!!.currentMediaItemIndex != 0) exoPlayer?.prepare()
                }
            }
        })
    }

    private fun prepareCastPlayer() {
        try {
            val castContext = CastContext.getSharedInstance(this)
            val converter = CastMediaItemConverter()
            // The converter turns media items into Cast queue items. The availability listener
            // moves playback to Cast when a session begins and back to exoPlayer when it ends.
            castPlayer = CastPlayer(castContext, converter).apply {
                setSessionAvailabilityListener(object : SessionAvailabilityListener {
                    override fun onCastSessionAvailable() {
                        switchToPlayer(castPlayer!!)
                    }

                    override fun onCastSessionUnavailable() {
                        switchToPlayer(exoPlayer!!)
                    }
                })

                addListener(object : Player.Listener {
                    override fun onMediaItemTransition(
                        mediaItem: androidx.media3.common.MediaItem?,
                        reason: Int
                    ) {
                        lastCastMediaId = mediaItem?.mediaId
                    }
                })
            }
        } catch (e: Exception) {
            // If the Cast framework can't be reached, castPlayer stays null and the safe calls on
            // it elsewhere in this class do nothing.
            Log.e("MPService", "Cast not available", e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // After a START_STICKY restart the intent can be null, and the safe calls then skip all
        // handling.
        intent?.action?.let { action ->
            when (action) {
                ACTION_PLAY -> {
                    // Clears only when the "clear" extra is present and true; otherwise the new
                    // items are appended to the current queue.
                    if (intent.hasExtra("clear") && intent.getBooleanExtra("clear", true)) {
                        clearList()
                    }

                    // API 33 added the typed overload, and older versions use the deprecated one.
                    val mediaItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableArrayListExtra(
                            "mediaItems",
                            MediaItem::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableArrayListExtra<MediaItem>("mediaItems")
                    }
                    mediaItems?.let {
                        updatePlaylist(it.toTypedArray(), intent.getIntExtra("position", 0))
                        // This is set now, before updatePlaylist's coroutine has queued the items.
                        // The flag stays on, so playback starts once the items are queued and
                        // prepared.
                        this.activePlayer?.playWhenReady = true
                    }
                }

                ACTION_CLEAR_LIST -> {
                    clearList()
                }

                ACTION_GO_TO_ITEM -> {
                        seekTo(intent.getIntExtra("position", 0), -1L)
                    this.activePlayer?.playWhenReady = true
                    this.activePlayer?.prepare()
                }
                
                ACTION_RELOAD_HISTORY -> {
                    // Positions are saved first so that loadHistory resumes at them. Clearing
                    // comes next because loadHistory appends to whatever queue is left.
                    saveCurrentHistory()
                    clearList()
                    loadHistory()
                }
            }
        }

        // START_STICKY makes the system recreate the service after killing it and call this again
        // with a null intent.
        return START_STICKY
    }

    /**
     * History is saved while the players are still alive. The notification is detached before the
     * players are released, so it never drives a released player.
     */
    override fun onDestroy() {
        saveCurrentHistory()
        // Cancelling the countdown keeps its onFinish from calling stopSelf on a destroyed
        // service.
        cancelTimer()
        playerNotificationManager?.setPlayer(null)
        mediaLibrarySession?.release()
        libraryCallback?.release()
        exoPlayer?.release()
        castPlayer?.release()
        try {
            // Cancelling the scope stops pending coroutines before their Main step, so a load that
            // is still converting items never reaches the released players.
            serviceScope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
        Log.d("MPService", "on destroy")
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            )
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    val currentMediaItem: MediaItem? get() {
        // Matches each item's uniqueFullId against the active player's current media id. The
        // result is null when nothing is current or no item matches.
        return playlistItems.find { it.uniqueFullId == activePlayer?.currentMediaItem?.mediaId }
    }

    fun clearList() {
        // Clears the list and both queues together so their indices stay aligned. The stored JSON
        // stays, because saveCurrentItems skips an empty list.
        playlistItems.clear()
        exoPlayer?.clearMediaItems()
        castPlayer?.clearMediaItems()
    }

    /**
     * Converting items runs on IO. Changes to the list and to the players then go back to Main, so
     * playlistItems and both players are changed in the same step. Items are appended to
     * playlistItems; each player's queue is replaced while the list was empty and appended to
     * otherwise, so the list stays in step with the players, and startIndex counts from the first
     * appended item.
     */
    fun updatePlaylist(mediaItems: Array<MediaItem>, startIndex: Int = 0) {
        serviceScope.launch(Dispatchers.IO) {
            // Each item is converted twice, once for local playback and once for Cast, so either
            // player can hold the queue.
            val localMediaItems = mediaItems.map { it.toExoMediaItem(mpApp, false) }
            val castMediaItems = mediaItems.map { it.toExoMediaItem(mpApp, true) }

            // Switch to Main for player operations as they must be on Main thread
            withContext(Dispatchers.Main) {
                // With 4 items queued, adding 3 with startIndex 1 gives offset 4: the items land
                // at 4..6 and the seek goes to 5. With an empty list, offset 0 makes setMediaItems
                // start at startIndex at position 0.
                val offset = playlistItems.size
                playlistItems.addAll(mediaItems)
                if (offset == 0) {
                    exoPlayer?.setMediaItems(localMediaItems, startIndex, 0L)
                    castPlayer?.setMediaItems(castMediaItems, startIndex, 0L)
                } else {
                    exoPlayer?.addMediaItems(localMediaItems)
                    castPlayer?.addMediaItems(castMediaItems)
                    seekTo(offset + startIndex, 0L)
                }
                // A playback error leaves the player idle; prepare starts it again.
                activePlayer?.prepare()
                // Persists the enlarged list together with the position reached after the seek.
                saveCurrentItems()
            }
        }
    }

    private fun loadHistory() {
        Log.d("MPService", "load history");
        serviceScope.launch(Dispatchers.IO) {
            // Defaults to true until the first restore that has items rewrites them. After that,
            // the fixUrl pass is skipped.
            val fixUrl: Boolean = mpApp.getBoolean("old_url_need_fix_v1", true);
            var currentItems: MutableList<MediaItem>? = null

            val json = mpApp.getString("currentItems", null)
            if (json != null) {
                try {
                    // Unparsable JSON is ignored and leaves currentItems null, so nothing is
                    // restored.
                    currentItems = Gson().fromJson(json, object : TypeToken<MutableList<MediaItem>>() {}.type)
                } catch (e: Exception) {}
            }

            if (currentItems != null && fixUrl) {
                for (item in currentItems) {
                    item.fixUrl()
                }
            }

            // Filter items based on network availability
            val itemsToAdd = mutableListOf<MediaItem>()
            val exoMediaItems = mutableListOf<androidx.media3.common.MediaItem>()
            val castMediaItems = mutableListOf<androidx.media3.common.MediaItem>()

            currentItems?.let { items ->
                for (item in items) {
                    // Add item if network is available OR if it was downloaded before
                    if (NetworkHelper.isNetworkAvailable(applicationContext) || item.isDownloadedBefore(mpApp)) {
                        itemsToAdd.add(item)
                        exoMediaItems.add(item.toExoMediaItem(mpApp, false))
                        castMediaItems.add(item.toExoMediaItem(mpApp, true))
                    }
                }
            }

            // Switch to Main for player operations as they must be on Main thread
            withContext(Dispatchers.Main) {
                if (itemsToAdd.isNotEmpty()) {
                    playlistItems.addAll(itemsToAdd)
                    exoPlayer?.addMediaItems(exoMediaItems)
                    castPlayer?.addMediaItems(castMediaItems)

                    // These are read on Main after the items are queued, so the seek has a
                    // timeline to land on.
                    val currentPosition = mpApp.getLong("currentPosition", 0)
                    val currentMediaItemIndex = mpApp.getInt("currentMediaItemIndex", 0)

                    Log.d("MPService", "resume currentPosition$currentPosition")
                    Log.d("MPService", "resume currentMediaItemIndex$currentMediaItemIndex")

                    seekTo(currentMediaItemIndex, currentPosition)
                    if (fixUrl) {
                        // Clears the flag and rewrites the stored JSON with the fixed items, so
                        // the URL fix runs only once.
                        mpApp.save("old_url_need_fix_v1", false)
                        saveCurrentItems()
                    }
                }
            }
        }
    }

    fun saveCurrentHistory() {
        // The active player holds the queue; on Cast the local player has been emptied.
        val player = activePlayer ?: return
        // Index 0 at position 0 is treated as nothing to save, which keeps the values saved
        // earlier. A player that has just been cleared therefore doesn't overwrite a resume point.
        if (player.currentPosition == 0L && player.currentMediaItemIndex == 0) return
        Log.d("MPService", "save history")
        Log.d("MPService", "save getCurrentPosition" + player.currentPosition)
        Log.d("MPService", "save currentMediaItemIndex" + player.currentMediaItemIndex)
        mpApp.save("currentPosition", player.currentPosition)
        mpApp.save("currentMediaItemIndex", player.currentMediaItemIndex)
    }

    private fun saveRepeatModeChanged(mode:Int){
        // getSavedRepeatMode reads this back when onCreate builds the player.
        mpApp.save("currentRepeatModeChanged", mode)
    }
    private fun getSavedRepeatMode() :Int{
        return mpApp.getInt("currentRepeatModeChanged", 0)
    }
    private fun saveShuffleMode(mode:Boolean){
        mpApp.save("currentShuffleMod", mode)
    }
    private fun getSavedShuffleMode() :Boolean{
        return mpApp.getBoolean("currentShuffleMod", false)
    }

    fun saveCurrentItems() {
        saveCurrentHistory()
        // An empty list leaves the last saved items in place, so clearList alone does not erase
        // the stored queue.
        if (playlistItems.isEmpty()) {
            return
        }
        
        // Snapshot the list before serializing off the main thread
        val itemsToSave = ArrayList(playlistItems)
        serviceScope.launch(Dispatchers.IO) {
            val gson = Gson()
            val jsonString = gson.toJson(itemsToSave)
            mpApp.save("currentItems", jsonString)
        }
    }


    fun seekTo(position: Int, pos: Long) {
        Log.d("MPService", "seek to $position at pos $pos")
        try {
            // Goes to whichever player is active. A seek that throws is logged and ignored instead
            // of failing the caller.
            activePlayer?.seekTo(position, pos)
        } catch (e: Exception) {
            Log.e("MPService", "Seek failed", e)
        }
    }

    fun hasSavedHistory(): Boolean {
        return mpApp.getString("currentItems", null) != null
    }

    fun end() {
        stopSelf()
    }

    fun setTimer(time: Long) {
        sleepTimer?.cancel()
        // Any running timer is replaced first. Ticks come every 1000 ms: time = 60000 gives about
        // 60 onTick calls with the remaining milliseconds, then onFinish. onFinish nulls the field
        // before telling the interface, so isRunningTimer is already false then, and it then stops
        // the service.
        sleepTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sleepTimerInterface?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                sleepTimer = null
                sleepTimerInterface?.onFinish()
                stopSelf()
            }
        }.start()
    }


    fun cancelTimer() {
        sleepTimer?.let {
            it.cancel()
            sleepTimer = null
        }
    }

    fun isRunningTimer(): Boolean {
        return sleepTimer != null
    }

    fun removeFromList(position: Int) {
        // The same index is removed from both players because their queues mirror playlistItems.
        // An out-of-range position changes nothing but still triggers a save.
        if (position >= 0 && position < playlistItems.size) {
            playlistItems.removeAt(position)
            exoPlayer?.removeMediaItem(position)
            castPlayer?.removeMediaItem(position)
        }
        saveCurrentItems()
    }

    fun getPlaylistItem(position: Int): MediaItem? {
        // Returns null instead of throwing when the position is out of range.
        return playlistItems.getOrNull(position)
    }

    fun getPlaylistSize(): Int = playlistItems.size

    fun addPlayerChangeListener(listener: PlayerChangeListener) {
        playerChangeListeners.add(listener)
    }

    fun removePlayerChangeListener(listener: PlayerChangeListener) {
        playerChangeListeners.remove(listener)
    }

    fun addErrorListener(listener: ErrorListener) {
        errorListeners.add(listener)
    }

    fun removeErrorListener(listener: ErrorListener) {
        errorListeners.remove(listener)
    }

    private fun notifyError(message: String, type: ErrorType) {
        errorListeners.forEach { it.onError(message, type) }
    }

    @Suppress("unused")
    private fun notifyNetworkError(message: String) {
        errorListeners.forEach { it.onNetworkError(message) }
    }

    private fun switchToPlayer(newPlayer: Player) {
        // State is read before stop and clearMediaItems reset it. When leaving Cast, the index
        // comes from the last media id the cast player reported, matched against playlistItems.
        val currentPosition = activePlayer!!.currentPosition
        val currentIndex = if (activePlayer == castPlayer && lastCastMediaId != null) {
            playlistItems.indexOfFirst { it.uniqueFullId == lastCastMediaId }
        } else {
            activePlayer!!.currentMediaItemIndex
        }
        val playWhenReady = activePlayer!!.playWhenReady

        activePlayer!!.stop()
        activePlayer!!.clearMediaItems()

        Log.d(
            "MPService",
            "Switching to ${if (newPlayer == castPlayer) "Cast" else "Local"} - Position: $currentPosition, Index: $currentIndex"
        )

        // The queue is rebuilt from playlistItems, converted for Cast when the target is
        // castPlayer. It resumes at the same index, position and play state.
        val mediaItems = playlistItems.map { it.toExoMediaItem(mpApp, newPlayer == castPlayer) }

        newPlayer.setMediaItems(mediaItems, currentIndex, currentPosition)
        newPlayer.playWhenReady = playWhenReady
        newPlayer.prepare()

        // The session, the notification and the change listeners all move to the new player, so
        // commands and UI follow it.
        activePlayer = newPlayer
        mediaLibrarySession?.player = newPlayer
        playerNotificationManager?.setPlayer(newPlayer)
        playerChangeListeners.forEach { it.onPlayerChanged(newPlayer) }
    }
}
