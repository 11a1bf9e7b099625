/*
 * Converts between Media3 MediaItems and Cast MediaQueueItems, so a Cast player can send local
 * items to a receiver and rebuild them from the remote queue. Title, artist, the first artwork
 * image and the media id travel in Cast MediaMetadata. The playable URI travels as the MediaInfo
 * content id. Because the content id already holds the URI, the media id gets its own key,
 * KEY_MEDIA_ID. toMediaItem reverses toMediaQueueItem for exactly these fields, and all other
 * metadata is dropped.
 */
package app.audioservice.Helper

import android.net.Uri

import androidx.media3.cast.MediaItemConverter
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage

class CastMediaItemConverter : MediaItemConverter {

    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {

        // Bundle media item information into MediaMetadata.
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)

        if (mediaItem.mediaMetadata.title != null) {
            mediaMetadata.putString(
                MediaMetadata.KEY_TITLE, mediaItem.mediaMetadata.title.toString()
            )
        }
        if (mediaItem.mediaMetadata.artist != null) {
            mediaMetadata.putString(
                MediaMetadata.KEY_ARTIST, mediaItem.mediaMetadata.artist.toString()
            )
        }

        if (mediaItem.mediaMetadata.artworkUri != null) {
            // The artwork URI becomes the only image, so toMediaItem's read of the first image
            // gets it back.
            mediaMetadata.addImage(WebImage(mediaItem.mediaMetadata.artworkUri!!))
        }

        // Storing the id separately keeps it apart from the URI, which may differ from it.
        mediaMetadata.putString(KEY_MEDIA_ID, mediaItem.mediaId)

        // Build the MediaInfo Object.
        val mediaInfo = MediaInfo.Builder(mediaItem.localConfiguration?.uri.toString())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(MimeTypes.AUDIO_MPEG)
            .setMetadata(mediaMetadata)
            .build()

        // Autoplay makes the receiver start this item as soon as it becomes current in the queue.
        return MediaQueueItem.Builder(mediaInfo)
            .setAutoplay(true)
            .build()
    }

    override fun toMediaItem(mediaQueueItem: MediaQueueItem): MediaItem {

        // Extract and store bundled MediaMetadata fields in the media item's MediaMetadata.
        // The uri is the content id; the media id is read from KEY_MEDIA_ID, falling back to the content id.
        var metadata: MediaMetadata? = null
        var contentId: String
        val mediaInfo = mediaQueueItem.media

        if (mediaInfo != null) {
            metadata = mediaInfo.metadata
        }

        val metadataBuilder = androidx.media3.common.MediaMetadata.Builder()
        // With no MediaInfo or content id, both the URI and the fallback media id are empty.
        contentId = if (mediaInfo?.contentId != null) {
            mediaInfo.contentId
        } else {
            ""
        }

        if (metadata != null) {
            if (metadata.containsKey(MediaMetadata.KEY_TITLE)) {
                metadataBuilder.setTitle(metadata.getString(MediaMetadata.KEY_TITLE))
            }

            if (metadata.containsKey(MediaMetadata.KEY_ARTIST)) {
                metadataBuilder.setArtist(metadata.getString(MediaMetadata.KEY_ARTIST))
            }

            // Only the first image is used, because a MediaItem holds a single artwork URI.
            if (metadata.hasImages() && metadata.images?.isNotEmpty() == true) {
                metadataBuilder.setArtworkUri(metadata.images!![0].url)
            }

            if (metadata.containsKey(KEY_MEDIA_ID)) {
                val mediaId: String? = metadata.getString(KEY_MEDIA_ID)
                // For example, a queue item with content id "a.mp3" and no stored id yields media
                // id "a.mp3". A stored "track-7" gives media id "track-7" with URI "a.mp3".
                if (mediaId != null) {
                    contentId = mediaId
                }
            }
        }

        return MediaItem.Builder()
            .setUri(mediaInfo?.contentId ?: "")
            .setMediaId(contentId)
            .setMediaMetadata(metadataBuilder.build())
            .build()
    }

    companion object {
        /**
         * The key is prefixed with the app package so it stays apart from the standard Cast
         * metadata keys.
         */
        private const val KEY_MEDIA_ID = "app.audioservice.MEDIA_ID"
    }
}
