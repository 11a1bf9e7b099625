/*
 * Ties the media notification's lifecycle to the service's foreground state.
 * PlayerNotificationManager calls in on each post or cancel, and both paths first save the current
 * history. An ongoing notification then promotes the service to the foreground, a non-ongoing one
 * detaches it, and cancellation removes it.
 */
package app.audioservice.listener

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.media3.ui.PlayerNotificationManager
import app.audioservice.MPService

class NotificationListener(
    val service: MPService,
) : PlayerNotificationManager.NotificationListener {

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        Log.d("MPService", "on onNotificationPosted => $ongoing")
        service.saveCurrentHistory()
        if (ongoing) {
            // The three-argument startForeground with a service type exists only from Android Q;
            // older versions take the two-argument one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A failed foreground start is logged instead of rethrown, so this callback still
                // returns normally.
                try {
                    service.startForeground(
                        notificationId,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    )
                } catch (e: Exception) {
                    Log.e("MPService", "Failed to start foreground", e)
                }
            } else {
                service.startForeground(notificationId, notification)
            }
        } else {
            // DETACH keeps the notification on screen but no longer bound to the service once it
            // leaves the foreground.
            service.stopForeground(Service.STOP_FOREGROUND_DETACH)
        }
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        Log.d("MPService", "on onNotificationCancelled")
        service.saveCurrentHistory()
        // REMOVE drops the notification together with foreground status, matching its
        // cancellation.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
}
