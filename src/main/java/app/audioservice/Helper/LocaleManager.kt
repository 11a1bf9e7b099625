/*
 * Keeps the user's chosen language tag in the app_preferences SharedPreferences file and builds
 * Context objects whose resources use that language. setLocale rereads the stored tag, while
 * setNewLocale stores a new tag first. Both go through updateResources, which also replaces the
 * process-wide default Locale and LocaleList.
 */
package app.audioservice.Helper

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

object LocaleManager {
    private const val LANGUAGE_KEY = "language_key"

    @JvmStatic
    fun setLocale(mContext: Context): Context {
        return updateResources(mContext, getLanguagePref(mContext))
    }

    @JvmStatic
    fun setNewLocale(mContext: Context, language: String): Context {
        setLanguagePref(mContext, language)
        return updateResources(mContext, language)
    }

    @JvmStatic
    fun getLanguagePref(mContext: Context): String {
        val mPreferences =
            mContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        return mPreferences.getString(LANGUAGE_KEY, "") ?: ""
    }

    private fun setLanguagePref(mContext: Context, localeKey: String) {
        val mPreferences =
            mContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // tag, so the following updateResources and later getLanguagePref calls see it.
        mPreferences.edit().putString(LANGUAGE_KEY, localeKey).apply()
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale: Locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)

        configuration.setLocale(locale)
        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)
        // Returns a new Context and leaves the passed one on its old configuration, so callers
        // must use the returned Context to get localized resources.
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun isArabic(context: Context): Boolean {
        // Exact string comparison, so a stored tag with a region, such as ar-EG, does not count as
        // Arabic.
        return getLanguagePref(context) == "ar"
    }
}
