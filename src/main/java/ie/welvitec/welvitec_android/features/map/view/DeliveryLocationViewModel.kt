/*
 * Requests the delivery locations for a latitude and longitude on an IO thread, after
 * ServerError.check, and posts the response data on the main thread. A failure is only logged. The
 * LiveData keeps its last value, so observers get nothing for a failed request.
 */
package ie.welvitec.welvitec_android.features.map.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ie.welvitec.welvitec_android.data.api.WelvitecApi
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * The user's delivery locations near a point
 */
class DeliveryLocationViewModel : ViewModel(), KoinComponent {

    private val api: WelvitecApi by inject()

    private val _onGetDeliveryLocationSuccess = MutableLiveData<DataDeliveryDto>()
    val onGetDeliveryLocationSuccess: LiveData<DataDeliveryDto> = _onGetDeliveryLocationSuccess

    fun getDeliveryLocation(lat: Double, lng: Double) {
        api.getDeliveryLocations(lat, lng)
            .compose(ServerError.check<DataDeliveryDto>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                _onGetDeliveryLocationSuccess.value = response.data
            }, { error ->
                Timber.w(error, "Delivery locations not loaded")
            })
    }
}
