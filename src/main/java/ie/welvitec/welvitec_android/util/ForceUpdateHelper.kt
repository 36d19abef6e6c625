package ie.welvitec.welvitec_android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import ie.welvitec.welvitec_android.BaseActivity
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO

/**
 * Force update helper
 * Compares the installed app version with the versions from app config
 */
object ForceUpdateHelper {
    private const val UPDATE_SHARED_PREFERENCES = "update_preferences"
    private const val KEY_SKIP_UPDATE_VERSION = "skip_update_version"

    /**
     * Perform check of forced update
     *
     * @param context activity which prepare custom view dialog
     * @param appConfig app config dto which contain need and version link for update
     */

    fun checkUpdateNeed(context: BaseActivity, appConfig: AppConfigDTO) {
        val forceUpdate = appConfig.forceUpdate ?: return

        // Manage forced update
        if (isOlderVersion(context, forceUpdate.minimumVersion)) {
            // With no message, no blocking dialog appears and the recommended check still runs.
            if (forceUpdate.minimumVersionMessage.isNullOrEmpty().not()) {
                MaterialDialog.Builder(context)
                    .content(forceUpdate.minimumVersionMessage!!)
                    .cancelable(false)
                    .positiveText(context.getString(R.string.Update))
                    .negativeText(context.getString(R.string.Close_app))
                    .onNegative { _, _ -> context.finish() }
                    .onPositive { _, _ -> openGooglePlayForUpdate(context, appConfig) }
                    .show()

                // Stops here so the recommended dialog cannot stack on top of the forced one.
                return
            }
        }

        val recommendedVersion = forceUpdate.recommendedVersion ?: return

        // Manage recommended update
        if (isOlderVersion(context, recommendedVersion) && skipRecommendedVersion(context, recommendedVersion).not()) {
            // The dismiss listener stores this version on any close, including Update. Only a
            // newer recommended version shows the dialog again.
            if (forceUpdate.recommendedVersionMessage.isNullOrEmpty().not()) {
                MaterialDialog.Builder(context)
                    .content(forceUpdate.recommendedVersionMessage!!)
                    .cancelable(true)
                    .positiveText(context.getString(R.string.Update))
                    .onPositive { _, _ -> openGooglePlayForUpdate(context, appConfig) }
                    .negativeText(context.getString(R.string.Close))
                    .dismissListener { storeLastRecommendedVersion(context, recommendedVersion) }
                    .show()
            }
        }
    }

    /**
     * Check if there is more recent version in production on Google Play Store
     *
     * @param lastVersion handled version from app config
     * @return true if app installed on device is less compared to version from server
     */
    private fun isOlderVersion(context: Context, lastVersion: String?): Boolean {
        lastVersion ?: return false
        val installedVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: return false
        val currentVersion = installedVersion.split(".")
        val requiredVersion = lastVersion.split(".")

        // Compares dot-separated parts as numbers, left to right. Installed 1.2 against required
        // 1.3 gives true. Installed 1.10 against required 1.9 gives false.
        currentVersion.forEachIndexed { index, version ->
            if (requiredVersion.size <= index) return false
            // A part that is not a plain integer, such as "2-beta", throws NumberFormatException.
            val required = requiredVersion[index].toInt()
            if (required > version.toInt()) return true
            if (required < version.toInt()) return false
        }

        // Equal versions give false. Extra required parts are never compared, so installed 2.0
        // against required 2.0.1 also gives false.
        return false
    }

    /**
     * Store last skipped recommended version
     */
    private fun storeLastRecommendedVersion(context: Context, version: String) {
        context.getSharedPreferences(UPDATE_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_SKIP_UPDATE_VERSION, version).apply()
    }

    /**
     * Is recommended version skipped by user
     */
    private fun skipRecommendedVersion(context: Context, recommendedVersion: String): Boolean {
        val lastRecommendedVersion = context.getSharedPreferences(UPDATE_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_SKIP_UPDATE_VERSION, "")
        // Only an exact string match counts as skipped.
        return recommendedVersion == lastRecommendedVersion
    }

    /**
     * Open Google app in store to install last version
     */
    private fun openGooglePlayForUpdate(context: Context, appConfig: AppConfigDTO) {
        if (appConfig.playStoreUrl.isNullOrEmpty()) return
        // Failures such as no app handling the URL are only logged.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.playStoreUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
