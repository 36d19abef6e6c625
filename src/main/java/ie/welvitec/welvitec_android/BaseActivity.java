/*
 * Keeps a connectivity receiver registered only between onResume and onPause, and turns each
 * network check into a call to one of two package-private hooks. Both hooks do nothing here unless
 * a subclass in the package overrides them. onResume registers the receiver and checks once right
 * away. onPause unregisters it before calling the superclass, so each register has one matching
 * unregister. It also reads the app config from the AppSettings singleton for the location rule.
 */
package ie.welvitec.welvitec_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.util.InternetStateUtil;

import moxy.MvpAppCompatActivity;

/**
 * Base of the app's activities: watches the network connection while the activity is resumed
 */
public abstract class BaseActivity extends MvpAppCompatActivity {

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkNetwork();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mConnectivityReceiver);
        super.onPause();
    }

    /**
     * A true result from hasNetwork calls the connected hook, and a false result calls the other.
     */
    private void checkNetwork() {
        if (InternetStateUtil.hasNetwork(this)) {
            onNetworkConnectedDetected();
        } else {
            onNetworkConnectionNotDetected();
        }
    }

    void onNetworkConnectedDetected() {
    }

    void onNetworkConnectionNotDetected() {
    }

    /**
     * Whether the app config requires the user's location
     */
    protected boolean isLocationRequired() {
        AppConfigDTO appConfig = AppSettings.getInstance().getAppConfig();
        // A config that is not loaded yet counts as location not required.
        return appConfig != null && appConfig.isLocationRequired();
    }
}
