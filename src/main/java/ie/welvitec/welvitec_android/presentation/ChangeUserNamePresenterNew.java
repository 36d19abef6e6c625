/*
 * Supplies the name-specific steps of ChangeUserPropertyPresenter's save flow. send posts the new
 * name to the server. store writes it into the cached account details only after the server has
 * accepted it.
 */
package ie.welvitec.welvitec_android.presentation;

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.presentation.view.ChangeUserPropertyMvpView.UserPropertyEnum;

import io.reactivex.Single;

import java.util.Collections;

import moxy.InjectViewState;

/**
 * Changes the user's name
 */
@InjectViewState
public class ChangeUserNamePresenterNew extends ChangeUserPropertyPresenter {

    public ChangeUserNamePresenterNew() {
        super(UserPropertyEnum.Name);
    }

    @Override
    protected Single<ResponseServerModel<Object>> send(String value) {
        // The request holds one map entry, keyed "name".
        return mApi.updateUserName(Collections.singletonMap("name", value));
    }

    @Override
    protected void store(AccountDetailDTO account, String value) {
        account.setCustomerName(value);
    }
}
