/*
 * Supplies the email-specific steps of ChangeUserPropertyPresenter's save flow. The base class
 * calls send to post the new address to the server. Only after the server answers with code 0 does
 * it call store to copy the address into the cached account details.
 */
package ie.welvitec.welvitec_android.presentation;

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.presentation.view.ChangeUserPropertyMvpView.UserPropertyEnum;

import io.reactivex.Single;

import java.util.Collections;

import moxy.InjectViewState;

/**
 * Changes the user's email address
 */
@InjectViewState
public class ChangeUserEmailPresenter extends ChangeUserPropertyPresenter {

    public ChangeUserEmailPresenter() {
        super(UserPropertyEnum.Email);
    }

    @Override
    protected Single<ResponseServerModel<Object>> send(String value) {
        // The request carries a single map entry under the key "email".
        return mApi.updateUserEmail(Collections.singletonMap("email", value));
    }

    @Override
    protected void store(AccountDetailDTO account, String value) {
        account.setEmailAddress(value);
    }
}
