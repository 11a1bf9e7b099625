/*
 * Holds app-wide contact and server endpoint constants. It also builds the external-storage folder
 * path used for saved files, and checks that the storage can be written before anything is saved.
 */
package app.audioservice

import android.os.Environment

object Config {
    const val SUPPORT_EMAIL = "support@mail.example"
    @JvmField
    var RECITERS_LINK = "https://app.example/android/json/mp3quran/reciters.php"
    @JvmField
    var UPDATE_LINK = "https://app.example/android/json/mp3quran/update.php"
    @JvmField
    var PAGES_LINK = "https://app.example/android/quran/pages/"
    @JvmStatic
    fun getRootFilePath(isNewPath: Boolean): String {
        // For example, true gives <external root>/Download/Mp3Quran and false gives <external
        // root>/Mp3Quran, with no trailing slash.
        return Environment.getExternalStorageDirectory().absolutePath + "/" + (if (isNewPath) "Download/" else "") + "Mp3Quran"
    }
    private fun isExternalStorageReadOnly(): Boolean {
        return Environment.MEDIA_MOUNTED_READ_ONLY == Environment.getExternalStorageState()
    }

    private fun isExternalStorageAvailable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    fun canSaveFile(): Boolean {
        // Saving is allowed only when the storage state is exactly MEDIA_MOUNTED; read-only,
        // removed or unmounted states all return false.
        return if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            false
        } else true
    }
}
