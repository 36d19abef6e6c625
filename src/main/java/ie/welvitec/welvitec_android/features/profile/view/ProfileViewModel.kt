package ie.welvitec.welvitec_android.features.profile.view

import com.amplitude.api.Amplitude
import ie.welvitec.welvitec_android.model.AppSettings
import io.intercom.android.sdk.Intercom

/**
 * Identifies the logged in user to analytics and the support chat, and forgets the user on log-out
 */
class ProfileViewModel {

    fun onUserDetailsUpdated(userId: String) {
        Amplitude.getInstance().setUserId(userId)
        AppSettings.getInstance().updateIntercomParamsOnServer()
    }

    fun onUserLoggedOut() {
        Amplitude.getInstance().setUserId(null)
        Intercom.client().logout()
    }
}
