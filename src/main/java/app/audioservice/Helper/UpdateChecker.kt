/*
 * Fetches a JSON document from the configured update URL with an asynchronous OkHttp call and
 * processes the result on the UI thread. If the reported version is greater than 223, it offers an
 * update dialog. It also stores the reciter-list version and the ad flag, and notifies the
 * callback when the ad flag has changed. Every step goes through the nullable activity, so a null
 * activity means the response is dropped. The companion's check builds an instance and starts the
 * request in one call.
 */
package app.audioservice.Helper

import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Config
import app.audioservice.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class UpdateChecker(
    var activity: MPBaseActivity?,
    private val adsChangeInterface: AdsChangeInterface
) {

    fun checkForUpdate() {
        val request = Request.Builder()
            .url(Config.UPDATE_LINK)
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("checkForUpdate", "errrrorrrrrrr")
                Log.d("checkForUpdate", "errrrorrrrrrr$e")
                call.cancel()
            }

            override fun onResponse(call: Call, response: Response) {

                try {
                    // The body can be read only once; a null body ends silently, and read or parse
                    // errors only print a stack trace.
                    val res = response.body?.string()

                    if (res != null) {
                        val jsonObject = JSONObject(res)
                        // OkHttp calls back on its own thread, so the dialog and storage work is
                        // posted to the UI thread.
                        activity?.runOnUiThread {
                            processResponse(jsonObject)
                        }
                        return
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun processResponse(response: JSONObject) {
        // The opt calls return false, 0 or an empty string for missing keys, so a response without
        // a version never shows the dialog.
        if (response.optBoolean("success")) {

            if (response.optInt("version") > 223) {
                val updateLink = response.optString("updateLink")
                showUpdateDialog(updateLink)

            }

            activity?.mpApp?.save("server-reciter-list-version", response.optInt("recitersListVersion") )

            val isAdOn = response.optBoolean("isAdOn")
            // The old status is read before the new one is saved so the two can be compared; with
            // no activity, the old status counts as false.
            val wasAdOn = activity?.isAdOn() ?: false

            activity?.mpApp?.save("isAdOn", isAdOn)

            if (isAdOn != wasAdOn)
                adsChangeInterface.adChange(isAdOn)
        }
    }

    private fun showUpdateDialog(updateLink: String) {

        if (activity == null) return

        AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
            .setTitle(R.string.AppUpdateAvailable)
            .setMessage(R.string.NewAppUpdateMessage)
            .setPositiveButton(R.string.UpdateNow) { _, _ ->
                activity?.gotoAppLink(updateLink)
            }
            .create().apply {
                setIcon(R.drawable.share)
                show()
            }
    }

    fun interface AdsChangeInterface {
        fun adChange(newstatus: Boolean)
    }

    companion object {


        @JvmStatic fun check(activity: MPBaseActivity, adsChangeInterface: AdsChangeInterface) : UpdateChecker {
            val updateChecker = UpdateChecker(activity, adsChangeInterface)
            updateChecker.checkForUpdate()
            return updateChecker
        }
    }
}
