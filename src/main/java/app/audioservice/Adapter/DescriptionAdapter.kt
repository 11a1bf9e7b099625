package app.audioservice.Adapter

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.annotation.OptIn
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerNotificationManager

import app.audioservice.MPService
import app.audioservice.MainActivity

/**
 * Fills the playback notification from the current item's metadata; a tap opens MainActivity.
 */
@OptIn(UnstableApi::class)
class DescriptionAdapter(
    private val context: Context,
    private val mpService: MPService
) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * An empty string is the last fallback because the title may not be null.
     */
    override fun getCurrentContentTitle(player: Player): CharSequence {
        // Falls back to the service's own item when the player has no title yet.
        return player.mediaMetadata.title ?: mpService.currentMediaItem?.name ?: ""
    }

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        // Request code 0 with FLAG_UPDATE_CURRENT yields one shared PendingIntent on every call.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        return PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getCurrentContentText(player: Player): CharSequence? {
        // Same fallback as the title. When both are null, the notification has no text line.
        return player.mediaMetadata.artist ?: mpService.currentMediaItem?.reciterName
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        // Only artwork already held in the metadata is used; nothing is downloaded here.
        val artwork = player.mediaMetadata.artworkData ?: return null
        // decodeByteArray returns null for bytes it cannot decode, leaving the notification
        // without a large icon.
        return BitmapFactory.decodeByteArray(artwork, 0, artwork.size)
    }
}
