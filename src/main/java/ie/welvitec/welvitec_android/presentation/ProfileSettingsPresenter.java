/*
 * Changes the SMS promotions setting of the user's account on the server and mirrors it in the
 * cached account details. The request runs off the main thread. On success the cached account gets
 * the new flag. Either outcome ends in the same view callback, and requests still running are
 * disposed in onDestroy.
 */
package ie.welvitec.welvitec_android.presentation;

import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.presentation.view.ProfileSettingsMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Changes the settings of the user's account
 */
@InjectViewState
public class ProfileSettingsPresenter extends MvpPresenter<ProfileSettingsMvpView> {
    private final WelvitecApi mApi = KoinJavaComponent.get(WelvitecApi.class);
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Sends whether the user receives SMS promotions; the stored account details follow once the server
     * has taken it
     */
    public void toggleSmsPromotionFlag(boolean enabled) {
        // The request carries one boolean entry, keyed "enabled".
        mDisposables.add(mApi.updateSmsPromotions(Collections.singletonMap("enabled", enabled))
                .compose(ServerError.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    AccountDetailDTO account = AppSettings.getInstance().getUserAccountDetails();
                    if (account != null) {
                        // The cached flag changes only here, after a code-0 response, so after a
                        // failure the cache still holds the old setting.
                        account.setSmsPromotionsEnabled(enabled);
                    }
                    getViewState().onToggleSmsPromotionFlag();
                }, e -> {
                    Timber.w(e, "SMS promotions flag not changed");
                    // Failure ends in the same view call as success and passes no error, so this
                    // call alone does not tell the view which outcome it was.
                    getViewState().onToggleSmsPromotionFlag();
                }));
    }

    @Override
    public void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }
}
