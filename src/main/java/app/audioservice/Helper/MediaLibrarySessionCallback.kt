/*
 * Serves a browsable media library to controllers such as the media notification and car screens,
 * and turns what they select into playback on the service. The tree has three levels below root: a
 * queue folder and a reciters folder, then one folder per reciter, then that reciter's surahs
 * under composite "reciterId:surahId" IDs. onGetItem, onSetMediaItems and the search callbacks
 * resolve these IDs against the shared reciter list and the service's playlistItems. A single
 * worker thread fills the reciter list from a cached JSON string or a bundled asset, and readers
 * work on copies taken through reciters(). Shuffle and repeat are offered as five custom commands,
 * and onConnect and updateSessionLayout pick which buttons to show from the player's current
 * modes.
 */
package app.audioservice.Helper

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import androidx.media3.session.SessionError
import androidx.media3.session.SessionResult
import app.audioservice.MPService
import app.audioservice.Model.ReciterItem
import app.audioservice.R
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@UnstableApi
class MediaLibrarySessionCallback(val service: MPService) : MediaLibraryService.MediaLibrarySession.Callback {
    /**
     * Written by the loader thread and read by the session callbacks. onGetChildren checks isEmpty
     * on it directly, but every listing or lookup goes through the reciters() copy.
     */
    val reciterItems: MutableList<ReciterItem> = Collections.synchronizedList(mutableListOf())
    /**
     * Has a single worker, so queued loads run one after another and never overlap.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** A copy of reciterItems taken under its lock, for browsing while the loader refills it. */
    private fun reciters() = synchronized(reciterItems) { reciterItems.toList() }

    /** Ends the loader's thread; the service calls this when it is destroyed. */
    fun release() = executor.shutdown()


    /**
     * The shuffle actions name the mode they switch to, while the repeat actions name the mode
     * currently shown; onCustomCommand maps each one to the change it makes.
     */
    private val CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_ON = "com.example.mp3player.action.SHUFFLE_ON"
    private val CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_OFF = "com.example.mp3player.action.SHUFFLE_OFF"
    private val CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_OFF = "com.example.mp3player.action.REPEAT_OFF"
    private val CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ONE = "com.example.mp3player.action.REPEAT_ONE"
    private val CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ALL = "com.example.mp3player.action.REPEAT_ALL"

    /**
     * onCustomCommand checks actions against this list to tell its own actions from unknown ones.
     */
    private val customCommandList =
        listOf(
            CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_ON,
            CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_OFF,
            CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_OFF,
            CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ONE,
            CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ALL,
        )

    /**
     * Order matters: onConnect and updateSessionLayout pick buttons by index, 0 and 1 for shuffle
     * off and on, and 2, 3 and 4 for repeat off, one and all. Each button shows the current
     * state's icon and sends the action that leaves it. For example, index 0 shows the shuffle-off
     * icon and sends SHUFFLE_ON. All five use the app name as display name.
     */
    private val customLayoutCommandButtons = listOf(
        CommandButton
            .Builder(CommandButton.ICON_SHUFFLE_OFF)
            .setDisplayName(service.getString(R.string.app_name))
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_ON, Bundle.EMPTY))
            .build(),
        CommandButton
            .Builder(CommandButton.ICON_SHUFFLE_ON)
            .setDisplayName(service.getString(R.string.app_name))
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_OFF, Bundle.EMPTY))
            .build(),
        CommandButton
            .Builder(CommandButton.ICON_REPEAT_OFF)
            .setDisplayName(service.getString(R.string.app_name))
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_OFF, Bundle.EMPTY))
            .build(),
        CommandButton
            .Builder(CommandButton.ICON_REPEAT_ONE)
            .setDisplayName(service.getString(R.string.app_name))
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ONE, Bundle.EMPTY))
            .build(),
        CommandButton
            .Builder(CommandButton.ICON_REPEAT_ALL)
            .setDisplayName(service.getString(R.string.app_name))
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ALL, Bundle.EMPTY))
            .build(),
    )

    /**
     * The default session and library commands plus each button's custom command. onConnect grants
     * this set only to notification and car controllers; other controllers get the default
     * connection result.
     */
    val mediaNotificationSessionCommands: SessionCommands = run {
        val builder = MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
        // Add custom commands
        for (commandButton in customLayoutCommandButtons) {
            // sessionCommand is nullable on CommandButton, so a button without one would add
            // nothing. All five buttons above set one.
            commandButton.sessionCommand?.let { builder.add(it) }
        }
        builder.build()
    }

    fun loadRecitersForAndroidAuto() {
        // This check runs on the caller's thread before the load is queued. Two calls made before
        // the first load finishes each queue a load, and the single worker runs them one after the
        // other.
        if (reciterItems.isNotEmpty()) return

        executor.execute {
            // The cached list under this key wins; the bundled asset is read only when the cached
            // value is null or empty.
            var json = service.mpApp.getString("cached-reciters-list", "")
            if (json.isNullOrEmpty()) {
                json = service.mpApp.loadAsset("reciters.json")
            }
            
            // If neither source has text, nothing happens and the list keeps its current contents.
            if (!json.isNullOrEmpty()) {
                try {
                    val gson = Gson()
                    // The TypeToken keeps the generic element type, so Gson builds ReciterItem
                    // objects rather than maps.
                    val type = object : TypeToken<ArrayList<ReciterItem>>() {}.type
                    val loadedList = gson.fromJson<ArrayList<ReciterItem>>(json, type)
                    
                    // Sorts by ReciterItem's own ordering before publishing, so browsing and
                    // search list reciters in that order.
                    loadedList.sort()
                    // Clear and addAll run under the list's lock, so a reader that copies the
                    // list through reciters() sees either the old or the new list, never a part.
                    synchronized(reciterItems) {
                        reciterItems.clear()
                        reciterItems.addAll(loadedList)
                    }
                    Log.d("MPService", "Loaded ${reciterItems.size} reciters from cache/assets for Android Auto (Async)")
                } catch (e: Exception) {
                    // A parse or sort failure is only logged. The clear happens after both steps,
                    // so the earlier contents stay in place.
                    Log.e("MPService", "Failed to load reciters", e)
                }
            }
        }
    }

    /**
     * Every browser gets the same root. Its ID "root" is the key onGetChildren expands into the
     * two top folders, and the browser's params are echoed back.
     */
    override fun onGetLibraryRoot(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<MediaItem>> {
        val rootMediaItem = MediaItem.Builder()
            .setMediaId("root")
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(service.getString(R.string.app_name))
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                    .build(),
            )
            .build()

        return Futures.immediateFuture(LibraryResult.ofItem(rootMediaItem, params))
    }

    /**
     * Builds the whole child list synchronously and returns it as an already completed future.
     * page and pageSize are not used, so one call returns every child. Unknown parent IDs, and
     * reciter IDs not in the list, give an empty list rather than an error.
     */
    override fun onGetChildren(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        parentId: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        val items = mutableListOf<MediaItem>()

        when (parentId) {
            "root" -> {
                // The IDs "queue" and "reciters" must match the when branches below, or the
                // folders open empty.
                items.add(
                    MediaItem.Builder()
                        .setMediaId("queue")
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setTitle(service.getString(R.string.current_queue))
                                .setIsBrowsable(true)
                                .setIsPlayable(false)
                                .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_PLAYLISTS)
                                .build(),
                        )
                        .build(),
                )
                items.add(
                    MediaItem.Builder()
                        .setMediaId("reciters")
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setTitle(service.getString(R.string.reciters))
                                .setIsBrowsable(true)
                                .setIsPlayable(false)
                                .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_ARTISTS)
                                .build(),
                        )
                        .build(),
                )
            }
            "queue" -> {
                // Queue children are the service's playlist items as they are at this moment, each
                // converted with toExoMediaItem.
                items.addAll(service.playlistItems.map { it.toExoMediaItem(service.mpApp) })
            }
            "reciters" -> {
                if (reciterItems.isEmpty()) {
                    // The load runs on the executor and this call does not wait for it. The
                    // listing below uses whatever the copy holds now, which can be empty on the
                    // first visit until the browser asks again.
                    loadRecitersForAndroidAuto()
                }

                // Each reciter becomes a browsable folder whose ID carries the "reciter_" prefix
                // that the else branch and onGetItem strip off. newTag fills the artist line, or
                // an empty string when null, and artwork is set only when icon is non-null.
                reciters().forEach { reciter ->
                    items.add(
                        MediaItem.Builder()
                            .setMediaId("reciter_${reciter.id}")
                            .setMediaMetadata(
                                MediaMetadata.Builder()
                                    .setTitle(reciter.name)
                                    .setArtist(reciter.newTag ?: "")
                                    .setArtworkUri(reciter.icon?.let { Uri.parse(it) })
                                    .setIsBrowsable(true)
                                    .setIsPlayable(false)
                                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                                    .build(),
                            )
                            .build(),
                    )
                }
                Log.d("MPService", "Android Auto: Loaded ${reciterItems.size} reciters")
            }
            else -> {
                if (parentId.startsWith("reciter_")) {
                    // For example, "reciter_42" looks up a reciter whose id equals "42" exactly.
                    val reciterId = parentId.removePrefix("reciter_")
                    val reciter = reciters().find { it.id == reciterId }
                    if (reciter != null) {
                        // The surah list is fetched from the reciter on every browse of its
                        // folder.
                        val surahs = reciter.getMediaItems(service)
                        surahs.forEach { surah ->
                            val exoItem = surah.toExoMediaItem(service.mpApp)
                            // Use composite ID for playback
                            val compositeId = "${reciter.id}:${surah.id}"
                            // The media ID is replaced with the composite one and the rest of the
                            // converted item is kept. For example, reciter "42" and surah "7" give
                            // "42:7", which onGetItem and onSetMediaItems split on ":" to recover
                            // both parts.
                            items.add(exoItem.buildUpon().setMediaId(compositeId).build())
                        }
                        Log.d("MPService", "Android Auto: Loaded ${surahs.size} surahs for ${reciter.name}")
                    } else {
                        Log.w("MPService", "Android Auto: Reciter not found for ID: $reciterId")
                    }
                }
            }
        }

        // The items are copied into an immutable list, which the result type requires.
        return Futures.immediateFuture(LibraryResult.ofItemList(ImmutableList.copyOf(items), params))
    }

    /**
     * Lookups are tried in order: composite reciter:surah ID, then "reciter_" folder ID, then a
     * queue item's media id, then a bare reciter ID. If none matches, ERROR_IO is returned.
     */
    override fun onGetItem(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        mediaId: String,
    ): ListenableFuture<LibraryResult<MediaItem>> {
        // Handle composite IDs (reciterId:surahId) for playback
        if (mediaId.contains(":")) {
            // Once the ID contains ":", split yields at least two parts, so parts[1] exists. For
            // "a:b:c" only "a" and "b" are used. If either lookup fails, the ID falls through to
            // the checks below.
            val parts = mediaId.split(":")
            val reciterId = parts[0]
            val surahId = parts[1]

            val reciter = reciters().find { it.id == reciterId }
            if (reciter != null) {
                val surahs = reciter.getMediaItems(service)
                val surah = surahs.find { it.id == surahId }
                if (surah != null) {
                    // The returned item is the surah's own converted item, so its media ID is
                    // whatever toExoMediaItem sets, not the composite ID used while browsing.
                    return Futures.immediateFuture(LibraryResult.ofItem(surah.toExoMediaItem(service.mpApp), null))
                }
            }
        }

        // Builds the same folder item as onGetChildren, so a browser can look up a reciter folder
        // it was shown.
        if (mediaId.startsWith("reciter_")) {
            val reciterId = mediaId.removePrefix("reciter_")
            val reciter = reciters().find { it.id == reciterId }
            if (reciter != null) {
                val item = MediaItem.Builder()
                    .setMediaId("reciter_${reciter.id}")
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(reciter.name)
                            .setArtist(reciter.newTag ?: "")
                            .setArtworkUri(reciter.icon?.let { Uri.parse(it) })
                            .setIsBrowsable(true)
                            .setIsPlayable(false)
                            .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                            .build(),
                    )
                    .build()
                return Futures.immediateFuture(LibraryResult.ofItem(item, null))
            }
        }
        
        // Fallback to a queue item's media id
        val playlistItem = service.playlistItems.find { it.uniqueFullId == mediaId }
        // A queue item ID that contains ":" reaches this point after the composite lookup has
        // missed.
        if (playlistItem != null) {
            return Futures.immediateFuture(LibraryResult.ofItem(playlistItem.toExoMediaItem(service.mpApp), null))
        }

        // A bare reciter ID such as "42" resolves to the same folder item as "reciter_42".
        val reciter = reciters().find { it.id == mediaId }
        if (reciter != null) {
            val item = MediaItem.Builder()
                .setMediaId("reciter_${reciter.id}")
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(reciter.name)
                        .setArtist(reciter.newTag ?: "")
                        .setArtworkUri(reciter.icon?.let { Uri.parse(it) })
                        .setIsBrowsable(true)
                        .setIsPlayable(false)
                        .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                        .build(),
                )
                .build()
            return Futures.immediateFuture(LibraryResult.ofItem(item, null))
        }

        // Any ID matched by none of the four lookups above lands here.
        return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_IO))
    }

    /**
     * Only counts matches, then reports the total through notifySearchResultChanged.
     * onGetSearchResult later builds the items with the same tests, so the count agrees with the
     * list it returns.
     */
    override fun onSearch(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        query: String,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<Void>> {
        Log.d("MPService", "onSearch: $query")
        // lowercase() without arguments is locale-independent, and both sides go through it, so
        // matching is a case-insensitive substring test.
        val lowerQuery = query.lowercase()

        // Count only
        val queueMatches = service.playlistItems.count { item ->
            item.name?.lowercase()?.contains(lowerQuery) == true ||
                item.reciterName?.lowercase()?.contains(lowerQuery) == true
        }

        // Reciters match on name only, while queue items match on either name or reciterName. A
        // null field never matches.
        val reciterMatches = reciters().count { reciter ->
            reciter.name?.lowercase()?.contains(lowerQuery) == true
        }

        // For example, two matching reciters and one matching queue item report 3.
        session.notifySearchResultChanged(browser, query, queueMatches + reciterMatches, params)
        return Futures.immediateFuture(LibraryResult.ofVoid())
    }

    /**
     * Rebuilds the matches on each call: reciter folders first, then queue items. Everything goes
     * back in one list, and page and pageSize are not applied.
     */
    override fun onGetSearchResult(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        query: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        Log.d("MPService", "onGetSearchResult: $query")
        val lowerQuery = query.lowercase()
        val results = mutableListOf<MediaItem>()

        // Reciters first
        val matchedReciters = reciters().filter { reciter ->
             reciter.name?.lowercase()?.contains(lowerQuery) == true
        }
        // Each match becomes the same folder item onGetChildren builds, so opening a search result
        // lists that reciter's surahs.
        matchedReciters.forEach { reciter ->
            results.add(
                MediaItem.Builder()
                    .setMediaId("reciter_${reciter.id}")
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(reciter.name)
                            .setArtist(reciter.newTag ?: "")
                            .setArtworkUri(reciter.icon?.let { Uri.parse(it) })
                            .setIsBrowsable(true)
                            .setIsPlayable(false)
                            .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                            .build(),
                    )
                    .build()
            )
        }

        // Then Queue
        service.playlistItems.filter { item ->
            item.name?.lowercase()?.contains(lowerQuery) == true ||
            item.reciterName?.lowercase()?.contains(lowerQuery) == true
        }.forEach { item ->
            results.add(item.toExoMediaItem(service.mpApp))
        }

        return Futures.immediateFuture(LibraryResult.ofItemList(ImmutableList.copyOf(results), params))
    }

    /**
     * Only a single selected item is handled here. Several items, or one that matches neither a
     * known reciter:surah pair nor a queue item, go to the default implementation.
     */
    override fun onSetMediaItems(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
        startIndex: Int,
        startPositionMs: Long,
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        Log.d("MPService", "onSetMediaItems: ${mediaItems.size} items")
        if (mediaItems.size == 1) {
            val id = mediaItems[0].mediaId
            Log.d("MPService", "onSetMediaItems: Item ID=$id")

            // Handle Composite ID (Reciter:Surah) selection
            if (id.contains(":")) {
                // Uses the same split as onGetItem: the first two parts are the reciter ID and the
                // surah ID, and any further parts are ignored.
                val parts = id.split(":")
                val reciterId = parts[0]
                val surahId = parts[1]
                Log.d("MPService", "Selection: Composite ID detected. Reciter=$reciterId, Surah=$surahId")

                val reciter = reciters().find { it.id == reciterId }
                if (reciter != null) {
                    Log.d("MPService", "Selection: Found reciter ${reciter.name}, loading surahs...")
                    // getMediaItems result is turned into an array, the form passed to
                    // updatePlaylist below.
                    val surahs = reciter.getMediaItems(service).toTypedArray()

                    // Find the surah and seek to it
                    val targetIndex = surahs.indexOfFirst { it.id == surahId }
                    // If the surah is missing from the reciter's list, playback starts at the
                    // first item rather than failing.
                    val actualIndex = if (targetIndex != -1) targetIndex else 0

                    // Replace the entire playlist
                    service.clearList()
                    // The service's playlist is rebuilt from this reciter's surahs before the
                    // result is returned. The service and the session then hold the same order, so
                    // actualIndex points at the same surah in both. For example, surahs [s1, s2,
                    // s3] with surahId s2 give index 1.
                    service.updatePlaylist(surahs, actualIndex)

                    Log.d("MPService", "Selection: Playlist replaced. Seeking to index $actualIndex")

                    // Return the new playlist as ExoMediaItems
                    return Futures.immediateFuture(
                        MediaSession.MediaItemsWithStartPosition(
                            surahs.map { it.toExoMediaItem(service.mpApp) },
                            actualIndex,
                            C.TIME_UNSET
                        )
                    )
                }
                // The composite ID then goes on to the queue lookup below, with the same
                // uniqueFullId comparison.
                Log.w("MPService", "Selection: Reciter not found for ID: $reciterId")
            }

            // Check if item is already in playlist
            val index = service.playlistItems.indexOfFirst { it.uniqueFullId == id }
            if (index != -1) {
                Log.d("MPService", "Selection: Seeking to existing item at index $index")
                // Returns the whole current queue rather than the single item, so the queue stays
                // as it is and playback starts at the chosen item. C.TIME_UNSET starts it from the
                // default position.
                return Futures.immediateFuture(
                    MediaSession.MediaItemsWithStartPosition(
                        service.playlistItems.map { it.toExoMediaItem(service.mpApp) },
                        index,
                        C.TIME_UNSET
                    )
                )
            }
        }
        // The default implementation handles any selection not resolved above.
        return super.onSetMediaItems(session, controller, mediaItems, startIndex, startPositionMs)
    }

    /**
     * Each item whose media ID equals a queue item's uniqueFullId is replaced by that queue item's
     * converted form. All other items are returned as given, and order and count stay the same.
     */
    override fun onAddMediaItems(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
    ): ListenableFuture<MutableList<MediaItem>> {
        Log.d("MPService", "onAddMediaItems: ${mediaItems.size} items")
        return Futures.immediateFuture(
            mediaItems.map { item ->
                val resolved = service.playlistItems.find { pl -> pl.uniqueFullId == item.mediaId }
                if (resolved != null) {
                    Log.d("MPService", "Resolving item: ${item.mediaId}")
                    resolved.toExoMediaItem(service.mpApp)
                } else {
                    item
                }
            }.toMutableList()
        )
    }

    /**
     * Every controller is accepted. Only notification and car controllers get the custom commands
     * and a two-button layout that reflects the player's modes.
     */
    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
    ): MediaSession.ConnectionResult {
        // Notification and car controllers get the custom commands and layout
        if (session.isMediaNotificationController(controller) ||
            session.isAutomotiveController(controller) ||
            session.isAutoCompanionController(controller)
        ) {
            // Configure commands available to the controller
            val availableSessionCommands = mediaNotificationSessionCommands
            
            // For example, shuffle on with repeat all shows buttons 1 and 4. Shuffle off with
            // repeat off shows buttons 0 and 2.
            val result = MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(availableSessionCommands)
                .setCustomLayout(
                    ImmutableList.of(
                        customLayoutCommandButtons[if (session.player.shuffleModeEnabled) 1 else 0],
                        customLayoutCommandButtons[
                            when (session.player.repeatMode) {
                                Player.REPEAT_MODE_ONE -> 3
                                Player.REPEAT_MODE_ALL -> 4
                                else -> 2
                            }
                        ]
                    )
                )
                .build()
            return result
        }

        // Every other controller gets the default commands and no custom layout.
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session).build()
    }

    /**
     * The when runs before the action is checked against customCommandList. An unknown action
     * matches no branch, changes nothing, and gets ERROR_NOT_SUPPORTED. This method does not
     * update the buttons; updateSessionLayout does that from the new modes.
     */
    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle,
    ): ListenableFuture<SessionResult> {
        // Each repeat button advances to the next mode: off -> one -> all -> off
        when (customCommand.customAction) {
            CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_ON -> session.player.shuffleModeEnabled = true
            CUSTOM_COMMAND_TOGGLE_SHUFFLE_MODE_OFF -> session.player.shuffleModeEnabled = false
            CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_OFF -> session.player.repeatMode = Player.REPEAT_MODE_ONE
            CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ONE -> session.player.repeatMode = Player.REPEAT_MODE_ALL
            CUSTOM_COMMAND_TOGGLE_REPEAT_MODE_ALL -> session.player.repeatMode = Player.REPEAT_MODE_OFF
        }
        if (!customCommandList.contains(customCommand.customAction)) {
            return Futures.immediateFuture(SessionResult(SessionError.ERROR_NOT_SUPPORTED))
        }
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
    }

    /**
     * Recomputes the two buttons from the player's current modes with the same indices as
     * onConnect. After shuffle or repeat changes, calling it brings the shown icons and actions in
     * line with the new mode.
     */
    fun updateSessionLayout(session: MediaSession) {
        val customLayout = ImmutableList.of(
            customLayoutCommandButtons[if (session.player.shuffleModeEnabled) 1 else 0],
            customLayoutCommandButtons[
                when (session.player.repeatMode) {
                    Player.REPEAT_MODE_ONE -> 3
                    Player.REPEAT_MODE_ALL -> 4
                    else -> 2
                }
            ]
        )

        // Only notification and car controllers get the new layout; other connected controllers
        // are left as they are.
        for (controller in session.connectedControllers) {
            if (session.isMediaNotificationController(controller) ||
                session.isAutomotiveController(controller) ||
                session.isAutoCompanionController(controller)
            ) {
                session.setCustomLayout(controller, customLayout)
            }
        }
    }
}
