/*
 * Builds the app's storage path on external storage and reports whether that storage is mounted
 * and writable. It also holds fixed endpoint and support contact strings for other classes to
 * read.
 */
package in.alvotro.audioservice;

import android.os.Environment;

public class Config {

    public static final String RECITERS_LINK = "https://audio-api.example/android/json/mp3quran/reciters.php";
    public static final String UPDATE_LINK = "https://audio-api.example/android/json/mp3quran/update.php";
    public static final String SUPPORT_EMAIL = "support@audio-app.example";




    /**
     * Appends "/Download/" before the folder when forDownload is true, so the result is "<external
     * root>/Download/Mp3Quran"; with false it is "<external root>/Mp3Quran".
     */
    public static String getRootFilePath(boolean forDownload) {
        return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/" + (forDownload ? "Download/" : "")).concat("Mp3Quran");
    }


    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }


    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED, so a read-only mount or removed media
     * returns false.
     */
    public static boolean canSaveFile() {
        return isExternalStorageAvailable() && !isExternalStorageReadOnly();
    }

}
