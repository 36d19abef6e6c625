/*
 * Ends the user's session. It asks the server to log out, then on the main thread clears the
 * stored cookie and cached account, saves the settings and tells the view. The local session is
 * cleared after a success, a non-zero code or a network error alike, so a failed server call still
 * logs the user out on the device. Calls still running are dropped in onDestroy.
 */
package ie.welvitec.welvitec_android.presentation;

import android.content.Context;

import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.presentation.view.LogOutMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Logs the user out: ends the session on the server and forgets it in the app
 */
@InjectViewState
public class LogOutPresenter extends MvpPresenter<LogOutMvpView> {
    private final WelvitecApi mApi = KoinJavaComponent.get(WelvitecApi.class);
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void logOut(Context context) {
        mDisposables.add(mApi.logOut()
                .compose(ServerError.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> clearSession(), e -> {
                    // the user is logged out of the app anyway
                    Timber.w(e, "Log out on the server failed");
                    clearSession();
                }));
    }

    private void clearSession() {
        AppSettings settings = AppSettings.getInstance();
        // Both values are changed before save(), so one save covers them.
        settings.setCookie("");
        settings.setUserAccountDetails(null);
        settings.save();
        // The view is told only after the settings have been saved.
        getViewState().onLogOut();
    }

    @Override
    public void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }
}
