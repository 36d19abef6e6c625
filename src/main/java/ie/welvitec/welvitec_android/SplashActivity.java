/*
 * Runs the startup screen: it plays an animated logo, clears stored settings and reloads the app
 * config, gets a device location, requests delivery locations for it, then opens MainActivity.
 * onCreate wires observers for the config result and the delivery-location result, and onResume
 * asks for a config update and starts mPeriodicCheck. A successful config load first triggers the
 * location permission request, and a location then flows through handleLocation and pushData into
 * a single delivery request, whose result builds mIntent. mPeriodicCheck polls once a second and
 * navigates only when mIntent, mLocation and the app config are all present; otherwise it shows a
 * blocking alert after 30 ticks.
 */
package ie.welvitec.welvitec_android;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.databinding.ActivitySplashBinding;
import ie.welvitec.welvitec_android.features.main.model.AppConfigViewModel;
import ie.welvitec.welvitec_android.features.map.view.DeliveryLocationViewModel;
import ie.welvitec.welvitec_android.fragment.Workflows;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto;
import ie.welvitec.welvitec_android.presentation.SplashActivityPresenter;
import ie.welvitec.welvitec_android.presentation.view.SplashActivityMvpView;
import ie.welvitec.welvitec_android.util.DisplayUtils;
import ie.welvitec.welvitec_android.util.GlobalLoginUtil;
import ie.welvitec.welvitec_android.util.InternetStateUtil;
import ie.welvitec.welvitec_android.util.LanguageSelectHelper;

import moxy.presenter.InjectPresenter;

import org.koin.java.KoinJavaComponent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

/**
 * PermissionsDispatcher generates SplashActivityPermissionsDispatcher from the annotated methods
 * below, and the class uses it for the permission request and result routing.
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity implements LocationSingleton.FlipLocationListener, SplashActivityMvpView {

    //region properties

    private final AppConfigViewModel appConfigViewModel =
        (AppConfigViewModel) KoinJavaComponent.inject(AppConfigViewModel.class).getValue();

    private final LanguageSelectHelper languageSelectHelper =
        (LanguageSelectHelper) KoinJavaComponent.inject(LanguageSelectHelper.class).getValue();

    /**
     * Inflated in onCreate; every view access below assumes onCreate has run.
     */
    private ActivitySplashBinding binding;
    /**
     * Last accepted location; this is one of the three conditions mPeriodicCheck waits for before
     * navigating.
     */
    protected Location mLocation;
    /**
     * Set only by getDeliveryLocationSuccess; a non-null value means delivery data has arrived and
     * the main screen can be opened.
     */
    private Intent mIntent;
    /**
     * Once true, pushData still records new locations but sends no further delivery request from
     * this instance.
     */
    protected boolean mWasSendRequest = false;
    /**
     * Counts mPeriodicCheck ticks; it is reset to 0 while mErrorDialog is showing, so time spent
     * in a dialog does not count toward the limit.
     */
    private int mTriesCounter = 0;
    /**
     * Ensures that onLocationConnectFailed acts only once until onLocationConnectResumed clears
     * the flag.
     */
    protected boolean mWasErrorMessage = false;
    @InjectPresenter
    SplashActivityPresenter mMainPresenter;


    protected AnimationDrawable mAnimationDrawable;

    /**
     * The single tracked dialog; each show method dismisses the old one before replacing it.
     */
    MaterialDialog mErrorDialog;
    // endregion
    private boolean appConfigLoaded = false;
    private final DeliveryLocationViewModel deliveryLocationViewModel =
        (DeliveryLocationViewModel) KoinJavaComponent.inject(DeliveryLocationViewModel.class).getValue();


    //region override methods

    @Override
    void onNetworkConnectedDetected() {
        // On reconnect, any location LocationSingleton already holds is pushed at once rather than
        // waiting for a new fix.
        hideErrorText();
        if (LocationSingleton.getInstance().isGPSLocationExist()) {
            pushData(LocationSingleton.getInstance().getLocation());
        }
    }

    @Override
    void onNetworkConnectionNotDetected() {
        showErrorText(R.string.No_Internet_Connection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Sizes the logo before the animation is attached to it.
        buildSizeAndPositionAnimationLogo();

        binding.animatedLogo.setBackgroundResource(R.drawable.logo_animation);
        mAnimationDrawable = (AnimationDrawable) binding.animatedLogo.getBackground();
        mAnimationDrawable.start();

        // Clears the stored config, so mPeriodicCheck waits until getAppConfig() is non-null again
        // after a fresh load.
        AppSettings.getInstance().setAppConfig(null);
        AppSettings.getInstance().save();
        removeStoredSharedPreferencesData();
        // Observed with the activity as lifecycle owner, so callbacks stop when it is destroyed.
        appConfigViewModel.getGetAppConfigSuccess().observe(this, dto -> {
            handleFetchAppConfig();
        });
        // On failure the received value is shown as a string resource, and the cookie login is
        // still attempted.
        appConfigViewModel.getGetAppConfigFailure().observe(this, integer -> {
            showErrorText(integer);
            globalLogin();
        });
        // Its only effect is to build mIntent, which unblocks navigation.
        deliveryLocationViewModel.getOnGetDeliveryLocationSuccess().observe(this, this::getDeliveryLocationSuccess);
    }

    private void handleFetchAppConfig() {
        // The language is reapplied on every config load, because the config can arrive after
        // onResume set it.
        languageSelectHelper.setAppLanguageIfNeeded(this);
        if (InternetStateUtil.hasNetwork(getApplicationContext())) {
            hideErrorText();
        }
        // Runs before the location checks so the cookie is stored before any delivery request.
        globalLogin();
        verifyAppConfigLoadedBehaviour();
    }

    private void verifyAppConfigLoadedBehaviour() {
        // The first load after creation asks for permission. Later loads, one per onResume, only
        // recheck permission and location services. The flag survives recreation through
        // onSaveInstanceState.
        if (appConfigLoaded == false) {
            appConfigLoaded = true;
            SplashActivityPermissionsDispatcher
                .getLocationWithPermissionCheck(SplashActivity.this);
        } else if (isLocationRequired() && !LocationSingleton.getInstance().isPermissionEnabled()) {
            showErrorPermissionsLocationServices();
        } else if (isLocationRequired() && !LocationSingleton.getInstance().isLocationServiceEnabled()) {
            showErrorLocationAvailable();
        } else if (LocationSingleton.getInstance().isPermissionEnabled() &&
            LocationSingleton.getInstance().isLocationServiceEnabled()) {
            connectToLocationSingleton();
        }
    }

    private void getDeliveryLocationSuccess(DataDeliveryDto data) {
        // A null result leaves mIntent null, so mPeriodicCheck keeps waiting and ends in the alert
        // after 30 ticks.
        if(data != null){
            mIntent = new Intent(this, MainActivity.class);
            mIntent.putExtra("skipPickupRestaurantScreen", data.isSkipToPickupRestaurantsScreenEnabled());
            mIntent.putExtra("skipDeliveryRestaurantScreen", data.isSkipToDeliveryRestaurantsScreenEnabled());
            Gson gson = new Gson();
            // The delivery location list travels as a JSON string, because the extras only carry
            // simple values here.
            String listDeliveryAddresses = gson.toJson(data.getDeliveryLocations());
            mIntent.putExtra("listDeliveryAddresses", listDeliveryAddresses);
            // Forwards any push message from the launch intent to MainActivity.
            String pushMessage = getIntent().getStringExtra("pushMessage");
            mIntent.putExtra("pushMessage",  pushMessage);

        }
    }

    private void removeStoredSharedPreferencesData() {
        mMainPresenter.getPreferences().removeStoredSharedPreferencesData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        languageSelectHelper.setAppLanguageIfNeeded(this);
        // Reloads config on every resume, which drives handleFetchAppConfig and
        // verifyAppConfigLoadedBehaviour again.
        appConfigViewModel.updateAppConfig();

        // Runs the first check immediately; the Runnable then reposts itself every second.
        mHandlerNavigation.post(mPeriodicCheck);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Dialog windows are dismissed while paused; a returning resume rebuilds them through
        // verifyAppConfigLoadedBehaviour.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        LocationSingleton.getInstance().deleteListener(this);
        // Stops polling while paused. mTriesCounter is not reset, so ticks from before the pause
        // still count.
        mHandlerNavigation.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocationSingleton.getInstance().deleteListener(this);
    }
    // endregion

    //region private methods

    private void globalLogin() {
        // The cookie is copied only on first start and only when non-empty, with the login time
        // stamped alongside it.
        if (AppSettings.getInstance().isApplicationFirstStart()) {
            String cookie = GlobalLoginUtil.getGlobalCookies(getApplicationContext());
            if (cookie != null && !cookie.isEmpty()) {
                AppSettings.getInstance().setCookie(cookie);
                AppSettings.getInstance().setmTimeLogin(System.currentTimeMillis());
                AppSettings.getInstance().save();
            }
        }
    }

    private void buildSizeAndPositionAnimationLogo() {
        int displayWidth = DisplayUtils.INSTANCE.getDisplayWidth(this);
        // The logo is a square sized as a fraction of display width; for example, a factor of 0.5
        // on a 1080-pixel-wide display gives 540 × 540.
        int logoImageSize = (int) (displayWidth * AppSettings.PART_OF_SCREEN_FOR_SIZE_ANIMATION_LOGO);

        LinearLayout.LayoutParams firstImageParams = new LinearLayout.LayoutParams(logoImageSize, logoImageSize);
        binding.animatedLogo.setLayoutParams(firstImageParams);

        LinearLayout.LayoutParams secondTextParams = (LinearLayout.LayoutParams) binding.noConnection.getLayoutParams();
        // Places the error text below the static logo: top margin plus bottom margin plus the
        // logo's current height.
        int marginFromToptext = getResources().getDimensionPixelSize(R.dimen.margin_Top_Logo_Splash) +
                getResources().getDimensionPixelSize(R.dimen.margin_Bottom_Logo_Splash) +
                binding.logo.getHeight();

        secondTextParams.setMargins(0, marginFromToptext, 0, 0);
    }

    public void connectToLocationSingleton() {
        // Registers for location callbacks first, then checks Play Services, which locating
        // depends on.
        LocationSingleton.getInstance().addLocationListener(this);
        LocationSingleton.checkPlayServices(this);
    }


    private void pushData(Location mLocation) {
        // Null locations are ignored so mLocation never goes back to null.
        if (mLocation == null) return;
        this.mLocation = mLocation;
        // The last location is saved on every call, even after the request has been sent.
        AppSettings.getInstance().setLastLocation(new LatLng(this.mLocation.getLatitude(), this.mLocation.getLongitude()));
        if (mWasSendRequest) {
            return;
        }

        deliveryLocationViewModel.getDeliveryLocation(mLocation.getLatitude(), mLocation.getLongitude());
        mWasSendRequest = true;
    }
    // endregion

    //region listeners
    private final Handler mHandlerNavigation = new Handler();

    // Polls once a second until the main screen can be opened; gives up after 30 tries
    private final Runnable mPeriodicCheck = new Runnable() {
        @Override
        public void run() {
            // A tick takes about one second. On the 16th tick the counter reaches 16, so a missing
            // location is replaced by the stub. After 30 counted ticks the next run shows the
            // alert and stops reposting.
            if (mTriesCounter < 30) {
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mTriesCounter = 0;
                }
                mTriesCounter++;
                if (mTriesCounter > 15 && mLocation == null) {
                    // If the stub's provider is "STUB", handleLocation routes it to
                    // onLocationConnectFailed instead of pushData.
                    onLocationChanged(AppSettings.DUBLIN_LOCATION_STUB);
                }
                if (mIntent != null && mLocation != null && AppSettings.getInstance().getAppConfig() != null) {
                    navigateToTheMainScreen();
                }
                // After navigation, finish leads to onPause, which removes this repost.
                mHandlerNavigation.postDelayed(this, 1000);
            } else {
                showNoInternetConnectionErrorDialog();
            }
        }

        private void navigateToTheMainScreen() {
            // The animation is stopped before leaving so it does not keep running on the finishing
            // activity.
            mAnimationDrawable.stop();
            startActivity(mIntent);
            finish();
        }

        private void showNoInternetConnectionErrorDialog() {
            // The alert can't be cancelled; its only button closes the splash screen.
            new MaterialDialog.Builder(SplashActivity.this)
                    .title(R.string.Alert)
                    .content(R.string.Issues_with_network_try_to_restart_the_app)
                    .positiveText(getResources().getString(R.string.OK))
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .autoDismiss(false)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show();
        }
    };

    @Override
    public void onLocationChanged(Location location) {
        handleLocation(location);
    }

    private void handleLocation(Location location) {
        Timber.d("Handle location");

        // A provider named "STUB" counts as no location, just like null.
        if (location != null && !location.getProvider().equals("STUB")) {
            Timber.d("Location is not null or stub");

            pushData(location);

            if (InternetStateUtil.hasNetwork(getApplicationContext())) {
                hideErrorText();
                //stop updates
                LocationSingleton.getInstance().deleteListener(this);
            } else {
                showErrorText(R.string.No_Internet_Connection);
            }

            // A real fix makes any open location dialog obsolete.
            if (mErrorDialog != null) {
                mErrorDialog.dismiss();
            }
        } else {
            Timber.d("Location is null or stub");
            onLocationConnectFailed(LocationSingleton.Error.ERROR_LOCATION_NOT_AVAILABLE);
        }
    }

    @Override
    public void onLocationConnectFailed(LocationSingleton.Error error) {
        Timber.d("err: %s", error);
        // Repeated failures are ignored until onLocationConnectResumed resets the flag, so dialogs
        // are not stacked.
        if (mWasErrorMessage) return;
        mWasErrorMessage = true;

        switch (error) {
            case ERROR_LOCATION_NOT_AVAILABLE:
            case ERROR_GOOGLE_CLIENT_CONNECTION_FAILED:
                showErrorLocationAvailable();
                break;
            // Missing permission is handled by the permission flow, so only the location dialog is
            // closed here.
            case ERROR_LOCATION_PERMITS_NOT_INCLUDED:
                if (mErrorDialog != null) {
                    mErrorDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onLocationConnectResumed() {
        // Re-arms failure handling, so the next failure can show its dialog again.
        mWasErrorMessage = false;
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
    }

    //endregion

    //region traits

    private void showErrorText(int textRes) {
        binding.noConnection.setVisibility(View.VISIBLE);
        binding.noConnection.setText(textRes);
    }

    private void hideErrorText() {
        // INVISIBLE keeps the text's space, so the layout does not shift.
        binding.noConnection.setVisibility(View.INVISIBLE);
    }
    //endregion

    @Override
    public void onUnauthorized() {

    }

    //region permissions
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void getLocation() {
        // Runs once location permission is granted.
        connectToLocationSingleton();
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showRationaleForLocation(PermissionRequest request) {
        // Shows the settings dialog in place of a rationale prompt.
        showErrorPermissionsLocationServices();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which calls getLocation or
        // onLocationPermissionDenied.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionDenied() {
        showErrorPermissionsLocationServices();
    }
    //endregion


    private void showErrorLocationAvailable() {
        // If location is not required, the stub location is used and no dialog is shown.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        if (!isLocationRequired()) {
            handleLocation(AppSettings.DUBLIN_LOCATION_STUB);
            return;
        }
        mErrorDialog = new MaterialDialog.Builder(SplashActivity.this)
                .title(R.string.Turn_on_Location_Services)
                .content(getString(R.string.Please_enable_Location_Services_in_your_settings_to_continue, getString(R.string.app_name)))
                .positiveText(R.string.Open_Settings)
                .onPositive((dialog, which) -> {
                    // Opens the system location-source settings; the dialog stays until a location
                    // arrives or the screen pauses.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    private void showErrorPermissionsLocationServices() {
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        if (!isLocationRequired()) {
            handleLocation(AppSettings.DUBLIN_LOCATION_STUB);
            return;
        }
        mErrorDialog = new MaterialDialog.Builder(SplashActivity.this)
                .title(R.string.Turn_on_Location_Services)
                .content(R.string.Please_enable_permissions_for_Location_Services_in_your_settings_to_continue)
                .positiveText(R.string.Open_Settings)
                .onPositive((dialog, which) -> {
                    // Opens the settings screen and closes this dialog;
                    // verifyAppConfigLoadedBehaviour shows it again on the next resume if
                    // permission is still missing.
                    Workflows.openLocationSettings(this);
                    mErrorDialog.dismiss();
                })
                .negativeText(R.string.exit)
                .onNegative((dialog, which) -> finish())
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    // region App Config Loaded artifact
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that a recreated activity doesn't repeat the first-time permission request.
        outState.putBoolean("app_config_loaded", appConfigLoaded);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        appConfigLoaded = savedInstanceState.getBoolean("app_config_loaded", false);
    }
    // endregion
}
