/*
 * Application class that sets up process-wide state at startup. It opens one private
 * SharedPreferences file, caches whether the locale is Arabic, configures OneSignal logging, and
 * asks for notification permission. attachBaseContext and onConfigurationChanged pass the context
 * through LocaleManager.setLocale. Other code reads and writes settings through the typed save and
 * get helpers, checks storage permissions by API level, and loads asset text files.
 */
package app.audioservice

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication

import app.audioservice.Helper.LocaleManager

import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MPApp : MultiDexApplication() {
    private val MY_PREFS_NAME = "MY_PREFS_NAME"
    /**
     * Null until onCreate runs; every helper below dereferences it with !!, so calling one earlier
     * throws.
     */
    var sharedPreferences: SharedPreferences? = null
    override fun onCreate() {
        super.onCreate()
        sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE)
        updateIsArabic(applicationContext)

        // Only warnings and errors are logged
        OneSignal.Debug.logLevel = LogLevel.WARN

        // OneSignal Initialization
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID")

        // Request permission to send notifications
        CoroutineScope(Dispatchers.Main).launch {
            OneSignal.Notifications.requestPermission(false)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        // Reapplies LocaleManager's locale to this context whenever the system configuration
        // changes.
        LocaleManager.setLocale(this);
    }

    /**
     * Each save uses apply(): memory is updated at once and disk writes happen asynchronously, so
     * a read straight after sees the new value.
     */
    fun save(name: String?, value: Boolean) {
        sharedPreferences!!.edit().putBoolean(name, value).apply()
    }

    fun save(name: String?, value: String?) {
        sharedPreferences!!.edit().putString(name, value).apply()
    }

    fun save(name: String?, value: Int) {
        sharedPreferences!!.edit().putInt(name, value).apply()
    }

    fun save(name: String?, value: Long) {
        sharedPreferences!!.edit().putLong(name, value).apply()
    }

    fun getInt(name: String?, value: Int): Int {
        return sharedPreferences!!.getInt(name, value)
    }

    fun getLong(name: String?, value: Long): Long {
        return sharedPreferences!!.getLong(name, value)
    }

    fun getString(name: String?, value: String?): String? {
        return sharedPreferences!!.getString(name, value)
    }

    /**
     * The default must be non-null, since it is unwrapped with !! before being passed on.
     */
    fun getBoolean(name: String?, value: Boolean?): Boolean {
        return sharedPreferences!!.getBoolean(name, value!!)
    }

    fun hasWritePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //permission cant be checked, we assume it is possible
            true
        } else ContextCompat.checkSelfPermission(
            applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * From API 33, audio files are covered by READ_MEDIA_AUDIO instead of READ_EXTERNAL_STORAGE.
     */
    fun hasReadPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                applicationContext, Manifest.permission.READ_MEDIA_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        } else ContextCompat.checkSelfPermission(
            applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads the whole asset into one string using the platform default charset. On IOException it
     * logs the error and returns an empty string, so callers cannot tell a failed read from an
     * empty asset.
     */
    fun loadAsset(inFile: String): String {
        var tContents = ""
        try {
            val stream = assets.open(inFile)
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            tContents = String(buffer)
        } catch (e: IOException) {
            Log.e("MPService",
                "Failed to load asset: $inFile", e)
        }
        return tContents
    }

    /**
     * The Arabic flag is process-wide. It changes only through setArabic or updateIsArabic, and
     * onCreate sets it first.
     */
    companion object {
        private var arabic = false
        fun isArabic(): Boolean = arabic

        fun setArabic(arabic: Boolean) {
            Companion.arabic = arabic
        }

        fun updateIsArabic(context: Context) {
            setArabic(LocaleManager.isArabic(context))
        }
    }
}
