/*
 * Queues one media file at a time for download by the system DownloadManager, off the main thread.
 * Callers use startActionDownload, which packs the item as a parcelable extra under a private
 * action. onStartCommand unpacks it, runs downloadFile on an IO coroutine, and then stops itself
 * for that start ID. Requests that have no intent, a different action or no item stop the service
 * at once. The service cannot be bound, and destroying it cancels any coroutine still running.
 */
package app.audioservice

import android.app.DownloadManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.Toast

import app.audioservice.Model.MediaItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A [Service] that hands media items to the system [DownloadManager]
 * on a background coroutine.
 */
class DownloadService : Service() {
    /**
     * SupervisorJob keeps one failed download coroutine from cancelling the others in this scope;
     * onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val action = intent.action
            if (ACTION_DOWNLOAD == action) {
                val mediaItem : MediaItem?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mediaItem = intent.getParcelableExtra(MEDIA_ITEM, MediaItem::class.java);
                } else {
                    mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
                }
                if (mediaItem != null)
                    serviceScope.launch {
                        downloadFile(mediaItem)
                        // stopSelf(startId) stops the service only if no newer start request has
                        // arrived, so overlapping downloads are not cut short by an earlier one
                        // finishing.
                        stopSelf(startId)
                    }
                else {
                    stopSelf(startId)
                }

            } else {
                stopSelf(startId)
            }
        } else {
            stopSelf(startId)
        }
        // If the process is killed, the system does not restart the service to redeliver this
        // request.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Enqueuing only hands the request to DownloadManager; the transfer and its completion
     * notification are then run by the system, so this returns quickly.
     */
    private fun downloadFile(mediaItem: MediaItem) {
        try {
            val uri = Uri.parse(mediaItem.url)
            val request = DownloadManager.Request(uri)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The title puts the app name, item name and reciter name on separate lines, joined by
            // CRLF.
            request.setTitle(resources.getString(R.string.app_name) + "\r\n" + mediaItem.name + "\r\n" + mediaItem.reciterName)
            request.setDestinationUri(Uri.fromFile(mediaItem.localFile))
            val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(request)

        } catch (e: Exception) {
            Log.d("noDownloadService", "download service not valid for this" + e.message)
            // The user is told on the main thread, since this runs on a background coroutine.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, R.string.DownloadFailed, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
    }

    companion object {
        private const val ACTION_DOWNLOAD = "com.example.audioservice.action.download"

        private const val MEDIA_ITEM = "com.example.audioservice.extra.media_item"

        /**
         * Starts this service to perform action download with the given parameters.
         */
        @JvmStatic
        fun startActionDownload(context: Context, mediaItem: MediaItem) {
            val intent = Intent(context, DownloadService::class.java)
            intent.action = ACTION_DOWNLOAD
            intent.putExtra(MEDIA_ITEM, mediaItem)
            context.startService(intent)
        }
    }
}
