/*
 * Base activity that sends the base context and every resource lookup through
 * LocaleManager.setLocale, so subclasses get strings for the applied locale. It also offers
 * helpers for sharing text, opening links, formatting durations and reading flags from MPApp. In
 * onCreate the title is set again from the manifest label, so that label is resolved through the
 * overridden resources.
 */
package app.audioservice.Base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.audioservice.Helper.LocaleManager
import app.audioservice.MPApp
import app.audioservice.R

open class MPBaseActivity : AppCompatActivity() {
    val mpApp: MPApp
        get() = application as MPApp

    fun hasWritePermission(): Boolean {
        return mpApp.hasWritePermission()
    }

    fun loadAsset(inFile: String): String {
        return mpApp.loadAsset(inFile)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resetTitles()
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    /**
     * A new locale-applied context is built from baseContext on every read, and getResources reads
     * it on every call.
     */
    val myContext: Context
        get() = LocaleManager.setLocale(baseContext)

    override fun getResources(): Resources {
        return myContext.resources
    }


    protected fun resetTitles() {
        try {
            // Looks up this activity's own manifest entry. A labelRes of 0 means no label
            // resource, and then the existing title is kept.
            val info: ActivityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            if (info.labelRes != 0) {
                setTitle(info.labelRes)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
    fun hideActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
    }

    fun share(shareText: String) {
        val res: Resources = getResources()
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            res.getString(R.string.app_name) + "\n" + shareText
        )
        startActivity(Intent.createChooser(shareIntent, res.getString(R.string.Share)))
    }


    /**
     * A null url leaves the intent without data. resolveActivity checks that some app can handle
     * the intent, and if none can, a toast is shown instead of starting the activity.
     */
    fun gotoAppLink(url: String?) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = url?.let { Uri.parse(it) }
        if (i.resolveActivity(packageManager) != null) {
            startActivity(i)
        } else {
            Toast.makeText(
                applicationContext,
                getString(R.string.your_device_does_not_have_browser),
                Toast.LENGTH_LONG
            ).show()
        }

    }

    /**
     * Returns mm:ss, with hh: in front only when at least an hour has passed; hours are not
     * capped. For example, 3725000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so
     * "01:02:05". 65000 ms gives "01:05".
     */
    fun convertToTimeFormat(timeInMilliS: Int): String {

        var str: String
        var res = ""

        val seconds = (timeInMilliS / 1000) % 60
        val minutes = ((timeInMilliS / 1000) / 60) % 60

        if (minutes < 10) {
            str = "0$minutes"
        } else {
            str = "" + minutes
        }

        if (seconds < 10) {
            str = str + ":0" + seconds
        } else {
            str = str + ":" + seconds
        }

        val hours = ((timeInMilliS / 1000) / 60) / 60
        if (hours != 0){
            if (hours<10){
                res = "0$hours:$str"
            } else {
                res = "$hours:$str"
            }
        } else {
            res = str
        }

        return res
    }
    /**
     * Returns true when the "isAdOn" key has never been stored.
     */
    fun isAdOn(): Boolean {
        return mpApp.getBoolean("isAdOn", true)
    }

}
