/*
 * Gives the splash screen access to the session preferences through a PreferencesUtils built on
 * the application context that AppSettings holds.
 */
package ie.welvitec.welvitec_android.presentation;

import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.presentation.view.SplashActivityMvpView;
import ie.welvitec.welvitec_android.util.PreferencesUtils;

import moxy.MvpPresenter;

public class SplashActivityPresenter extends MvpPresenter<SplashActivityMvpView> {

    /**
     * Built from the application context rather than from an activity.
     */
    private final PreferencesUtils mPreferences = new PreferencesUtils(AppSettings.getInstance().getApplicationContext());

    public PreferencesUtils getPreferences() {
        return mPreferences;
    }
}
