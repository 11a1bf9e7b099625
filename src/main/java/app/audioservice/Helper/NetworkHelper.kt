package app.audioservice.Helper

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network right now.
 */
object NetworkHelper {

    /**
     * activeNetworkInfo and isConnected are deprecated in the platform. The suppression covers
     * only this function.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // activeNetworkInfo is null when no network is active; a network that is still connecting
        // counts as unavailable.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
