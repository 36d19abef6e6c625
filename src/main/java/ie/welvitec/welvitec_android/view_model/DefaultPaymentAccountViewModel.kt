package ie.welvitec.welvitec_android.view_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel

/**
 * The payment account chosen for the next order, shared by the activity's screens
 */
class DefaultPaymentAccountViewModel : ViewModel() {
    val liveData = MutableLiveData<PaymentAccountServerModel>()
}
