/*
 * Supplies the Cast framework's options: a CastOptions carrying only the receiver application ID,
 * and no extra session providers.
 */
package app.audioservice

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class CastOptionsProvider : OptionsProvider {
    /**
     * The builder sets only the receiver ID, so every other Cast option keeps the builder's
     * default.
     */
    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
            .setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID") // replace with your receiver app ID
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null // no other session providers
    }
}
