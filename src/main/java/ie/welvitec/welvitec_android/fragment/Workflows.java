package ie.welvitec.welvitec_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;

/**
 * Navigation flows shared by several screens
 */
public class Workflows {

    /**
     * The app's page of the system settings, where the location permission is granted
     */
    public static void openLocationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Restarts the ordering from the restaurant list of the delivery location
     */
    public static void openRootWithDeliveryAddress(MainActivity activity, int deliveryLocationId) {
        Bundle args = new Bundle();
        args.putInt("deliveryLocationId", deliveryLocationId);
        activity.openRootFragment(RestaurantsFragment.class, args);
    }
}
