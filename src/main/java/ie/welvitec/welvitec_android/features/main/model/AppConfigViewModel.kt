/*
 * Fetches the app config from the API on an IO thread and handles the result on the main thread,
 * after ServerError.check. On success it stores the config in AppSettings, saves it, and then
 * posts it. On failure it posts the id of a message string for the user. Each call to
 * updateAppConfig sends a new request.
 */
package ie.welvitec.welvitec_android.features.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.api.WelvitecApi
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.ServerError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * Loads the white label's app config from the server and keeps it in AppSettings
 */
class AppConfigViewModel : ViewModel(), KoinComponent {

    private val api: WelvitecApi by inject()

    private val _getAppConfigSuccess = MutableLiveData<AppConfigDTO>()
    val getAppConfigSuccess: LiveData<AppConfigDTO> = _getAppConfigSuccess

    // string resource of the message for the user
    private val _getAppConfigFailure = MutableLiveData<Int>()
    val getAppConfigFailure: LiveData<Int> = _getAppConfigFailure

    fun updateAppConfig() {
        api.getAppConfig()
            .compose(ServerError.check<AppConfigDTO>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val appConfig = response.data
                // Stored and saved before posting, so observers that read AppSettings see the new
                // config.
                AppSettings.getInstance().setAppConfig(appConfig)
                AppSettings.getInstance().save()
                _getAppConfigSuccess.value = appConfig
            }, { error ->
                Timber.w(error, "App config not loaded")
                // An error from the server gives the "contact support" message. Any other error,
                // such as a network failure, gives the connectivity message.
                _getAppConfigFailure.value = if (error is ServerError) {
                    R.string.Can_not_download_app_config_Please_contact_support
                } else {
                    R.string.Sorry__a_network_error_has_occurred__Please_check_connectivity_and_try_again
                }
            })
    }
}
