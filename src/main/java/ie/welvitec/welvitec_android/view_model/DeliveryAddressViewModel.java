/*
 * Keeps two LiveData values that survive configuration changes: the address list, which observers
 * get through a read-only getter, and the id of the address chosen for the order.
 */
package ie.welvitec.welvitec_android.view_model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;

import java.util.List;

/**
 * The user's delivery addresses and the one the order goes to
 */
public class DeliveryAddressViewModel extends ViewModel {
    private final MutableLiveData<List<DeliveryAddressDto>> mAddressList = new MutableLiveData<>();
    private final MutableLiveData<Integer> mTargetDeliveryAddressId = new MutableLiveData<>();

    public LiveData<List<DeliveryAddressDto>> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<DeliveryAddressDto> addressList) {
        // setValue must run on the main thread, since LiveData throws otherwise. It keeps the list
        // reference as given, so later edits to that list reach no observer until setValue runs
        // again.
        mAddressList.setValue(addressList);
    }

    public void setTargetDeliveryAddressId(Integer targetDeliveryAddressId) {
        // A null id is accepted and stored as the value.
        mTargetDeliveryAddressId.setValue(targetDeliveryAddressId);
    }
}
