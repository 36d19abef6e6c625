/*
 * Shows the logged-in user's account details, either fresh from the server or from the copy cached
 * in AppSettings. updateProfileDetails fetches them off the main thread, keeps the result in
 * AppSettings and hands it to the view with the app config. A non-zero code or a network error
 * goes to onUpdateProfileFailed. updateProfileDetailsFromLocal shows the cached copy without a
 * request.
 */
package ie.welvitec.welvitec_android.presentation;

import android.content.Context;

import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.presentation.view.ProfileDetailMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.koin.java.KoinJavaComponent;

/**
 * Loads the details of the logged in user's account and keeps them in AppSettings
 */
@InjectViewState
public class ProfileDetailPresenter extends MvpPresenter<ProfileDetailMvpView> {
    private final WelvitecApi mApi = KoinJavaComponent.get(WelvitecApi.class);
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void updateProfileDetails(Context context) {
        // The method reference on the error side binds the result of getViewState() when the chain
        // is built, not when an error arrives.
        mDisposables.add(mApi.getAccountDetails()
                .compose(ServerError.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The cache is filled before the view is called, so the local path later shows
                    // the same data.
                    AppSettings.getInstance().setUserAccountDetails(response.getData());
                    getViewState().onUpdateProfileSuccess(response.getData(), AppSettings.getInstance().getAppConfig());
                }, getViewState()::onUpdateProfileFailed));
    }

    public void updateProfileDetailsFromLocal() {
        AccountDetailDTO account = AppSettings.getInstance().getUserAccountDetails();
        // With nothing cached, the view gets no call at all, neither success nor failure.
        if (account != null) {
            getViewState().onUpdateProfileSuccess(account, AppSettings.getInstance().getAppConfig());
        }
    }

    @Override
    public void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }
}
