/*
 * Saves the chosen code to default preferences, reads it back, and builds contexts whose resources
 * use a given code. getSavedLanguage and wrapContext are aliases of getLanguage and
 * createLocalizedContext.
 */
package utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import prefs.AppPreferences

/**
 * The UI language the web app chose, saved as its locale code ("es-MX", or the resource form
 * "es-rMX"); "" while none is saved.
 */
object LocaleHelper {
    private const val KEY = "language"

    fun getLanguage(context: Context): String = AppPreferences.get(context).getString(KEY, "") ?: ""
    fun getSavedLanguage(context: Context) = getLanguage(context)

    fun setLocale(context: Context, language: String) {
        AppPreferences.get(context).edit().putString(KEY, language).commit()
    }

    /** The saved language, else the device's. */
    fun currentLocale(context: Context): String =
        getLanguage(context).ifEmpty { context.resources.configuration.locales[0].toLanguageTag() }

    fun createLocalizedContext(context: Context, language: String): Context {
        // Example: es-MX splits into es and MX, while es-rMX gives rMX, which removePrefix turns
        // into MX; both become Locale(es, MX). A bare es gives an empty country.
        val parts = language.split("-", "_")
        val locale = Locale(parts[0], parts.getOrNull(1)?.removePrefix("r") ?: "")
        val configuration = Configuration(context.resources.configuration).apply { setLocale(locale) }
        return context.createConfigurationContext(configuration)
    }
    fun wrapContext(context: Context, language: String) = createLocalizedContext(context, language)
}
