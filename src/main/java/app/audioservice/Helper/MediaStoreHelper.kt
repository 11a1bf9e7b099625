package app.audioservice.Helper

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log

/**
 * Looks up audio files already in the shared MediaStore audio collection by name and folder.
 */
object MediaStoreHelper {
    private const val TAG = "MediaStoreHelper"

    /**
     * Find the MediaStore URI for an audio file by its display name and relative path.
     *
     * @param context Application context
     * @param displayName The name of the file to find
     * @param relativePath The relative path where the file should be located
     * @return URI of the file in MediaStore if found, null otherwise
     */
    fun findAudioFileUri(context: Context, displayName: String, relativePath: String): Uri? {
        // The relative-path lookup is only done on Android Q and later
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is only a queryable column from Q on, so older releases always get
            // null.
            return null
        }

        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.RELATIVE_PATH
        )

        // Ensure relativePath ends with a slash
        val normalizedPath = if (relativePath.endsWith("/")) relativePath else "$relativePath/"

        // Both values go through selectionArgs, so a name containing quotes or wildcards is
        // matched literally.
        val selection = "${MediaStore.Audio.Media.DISPLAY_NAME} = ? AND ${MediaStore.Audio.Media.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(displayName, normalizedPath)

        // The SDK check above has already returned for pre-Q, so only the Q branch runs here.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }

        try {
            context.contentResolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Only the first matching row is used; if several files share name and path,
                    // which one wins depends on the provider's default order.
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                    val id = cursor.getLong(idColumn)
                    val uri = Uri.withAppendedPath(collection, id.toString())
                    Log.d(TAG, "Found file in MediaStore: $uri")
                    return uri
                }
            }
        } catch (e: Exception) {
            // Any query failure, such as a missing permission or a bad column, is logged and
            // treated the same as "not found".
            Log.e(TAG, "Error querying MediaStore", e)
        }

        Log.d(TAG, "File not found in MediaStore: $displayName in $normalizedPath")
        return null
    }
}
