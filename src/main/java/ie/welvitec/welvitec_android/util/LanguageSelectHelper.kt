package ie.welvitec.welvitec_android.util

import android.app.Activity

import ie.welvitec.welvitec_android.model.AppSettings

import java.util.Locale

/**
 * The user's language: the one AppSettings keeps, sent to the server and applied to the screens
 */
class LanguageSelectHelper {

    /**
     * Value of the Welvitec-Language header of the server requests
     */
    fun getLanguageHeader(): String = AppSettings.getInstance().userLocale

    /**
     * Applies the user's language to the activity's resources when they are in another language
     */
    @Suppress("DEPRECATION")
    fun setAppLanguageIfNeeded(activity: Activity) {
        val locale = Locale.forLanguageTag(AppSettings.getInstance().userLocale)
        val resources = activity.resources
        val configuration = resources.configuration
        if (configuration.locales[0].language != locale.language) {
            Locale.setDefault(locale)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
