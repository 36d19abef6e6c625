/*
 * Runs a shared edit-and-save flow for one account field, and subclasses supply how the value is
 * sent and where it is kept. save tells the view first, then runs the subclass's send request off
 * the main thread. Back on the main thread it either updates the cached account and reports
 * success, or reports the failure. The field given to the constructor tags every view callback, so
 * one view can tell the fields apart. Running requests sit in a disposable set that onDestroy
 * clears.
 */
package ie.welvitec.welvitec_android.presentation;

import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.presentation.view.ChangeUserPropertyMvpView;
import ie.welvitec.welvitec_android.presentation.view.ChangeUserPropertyMvpView.UserPropertyEnum;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import moxy.MvpPresenter;

import org.koin.java.KoinJavaComponent;

/**
 * Changes one property of the user's account: edit, then save to the server and to the stored account details
 */
public abstract class ChangeUserPropertyPresenter extends MvpPresenter<ChangeUserPropertyMvpView> {
    /**
     * Resolved from Koin when the presenter is built; subclasses use it inside send.
     */
    protected final WelvitecApi mApi = KoinJavaComponent.get(WelvitecApi.class);
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final UserPropertyEnum mProperty;

    protected ChangeUserPropertyPresenter(UserPropertyEnum property) {
        mProperty = property;
    }

    /**
     * Sends the new value to the server
     */
    protected abstract Single<ResponseServerModel<Object>> send(String value);

    /**
     * Puts the new value into the stored account details
     */
    protected abstract void store(AccountDetailDTO account, String value);

    public void edit() {
        getViewState().onEdit(mProperty);
    }

    public void save(String value) {
        // The view hears of the save before the request starts, so it can show progress at once.
        getViewState().onSave(mProperty);
        // check() turns a non-zero code into a ServerError, so the success branch below only sees
        // changes the server accepted.
        mDisposables.add(send(value)
                .compose(ServerError.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // With no cached account (null), only the local copy is skipped; the view
                    // still hears of success because the server took the value.
                    AccountDetailDTO account = AppSettings.getInstance().getUserAccountDetails();
                    if (account != null) {
                        store(account, value);
                    }
                    getViewState().onChangeFieldSuccess(mProperty);
                }, e -> getViewState().onChangeFieldFailed(mProperty, e)));
    }

    @Override
    public void onDestroy() {
        // Disposing drops pending results, so no callback reaches the view after the presenter is
        // destroyed.
        mDisposables.dispose();
        super.onDestroy();
    }
}
