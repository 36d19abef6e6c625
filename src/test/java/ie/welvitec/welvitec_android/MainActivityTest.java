/*
 * Drives MainActivity under Robolectric with app configs built by config(), checking which screen
 * the activity opens from its launch extras, how the navigation menu follows the login cookie, and
 * the update dialogs of ForceUpdateHelper. Each test builds its own activity through launch() and
 * reads the shown dialog through ShadowDialog's latest dialog. AppSettings is one shared instance
 * that outlives each test, so setUp clears its config before every test.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.data.dto.app.ForceUpdateDTO;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.util.ForceUpdateHelper;
import ie.welvitec.welvitec_android.view_model.DeliveryAddressViewModel;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page the config hands the app; the forced-update test expects the update button to
     * start an intent whose data is exactly this string.
     */
    private static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=ie.welvitec.fd2448";

    @Before
    public void setUp() {
        // Without this, a config set by one test would reach the next; with null the activity runs
        // without a config unless the test sets one.
        AppSettings.getInstance().setAppConfig(null);
    }

    private static MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its first
        // screen and any dialog already exist when launch returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static AppConfigDTO config(Boolean deliveryEnabled, ForceUpdateDTO forceUpdate) {
        // Fixed values for everything but the two arguments: the delivery flag, where false gives
        // the collection-only app of the second test, and the force-update part, null when no
        // update applies.
        return new AppConfigDTO(Collections.emptyList(), 51.2, -10.7, 55.5, -5.4, false, false, false, "IE", 0, 0,
                deliveryEnabled, true, forceUpdate, PLAY_STORE);
    }

    private static AlertDialog dialog() {
        // The last dialog Robolectric saw shown, whether or not it still shows; null when none was
        // shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog) {
        // AlertDialog puts its message text in the platform's message view, so this reads the
        // message of any of these dialogs.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTheSplashExtrasOnTheDefaultScreenAndProfileByLogin() {
        // With no config set the activity roots on MapFragment; the JSON extra fills
        // DeliveryAddressViewModel's list and the push message extra is shown as a dialog.
        MainActivity main = launch(new Intent()
                .putExtra("listDeliveryAddresses", "[{\"deliveryLocationId\":1,\"street\":\"Grafton Street\",\"town\":\"Dublin\"}]")
                .putExtra("pushMessage", "Your order is on its way"));

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MapFragment);
        assertEquals("Grafton Street", new ViewModelProvider(main).get(DeliveryAddressViewModel.class)
                .getAddressList().getValue().get(0).getStreet());
        assertEquals("Your order is on its way", text(dialog()));
        MenuItem profile = ((NavigationView) main.findViewById(R.id.left_drawer)).getMenu().findItem(R.id.menuProfile);
        // Hidden while there is no cookie; setting the cookie alone changes nothing until
        // updateMainNavigationMenu reads it again.
        assertFalse(profile.isVisible());
        AppSettings.getInstance().setCookie("session=1");
        main.updateMainNavigationMenu();
        assertTrue(profile.isVisible());
    }

    @Test
    public void collectionOnlyAppSkipsToTheMenuWhenTheRestaurantListIsSkipped() {
        AppSettings.getInstance().setAppConfig(config(false, null));
        // Without the skip extra the collection-only app roots on the restaurant list, whose tag
        // is the fragment's simple class name.
        assertEquals("RestaurantsFragment", launch(new Intent()).getLastOpenedFragmentTag());
        // The same config with skipPickupRestaurantScreen set opens MenuFragment in the container
        // directly.
        MainActivity main = launch(new Intent().putExtra("skipPickupRestaurantScreen", true));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MenuFragment);
    }

    @Test
    public void forcedUpdateOffersUpdateOrCloseApp() {
        // Only the minimum version and its message are set; the two recommended-update fields stay
        // null.
        AppSettings.getInstance().setAppConfig(config(true, new ForceUpdateDTO("1.13.0", "Please update the app", null, null)));
        MainActivity main = launch(new Intent());

        AlertDialog dialog = dialog();
        assertEquals("Please update the app", text(dialog));
        // The positive button starts an intent for the store page and, per the next asserts, the
        // negative button reads "Close app" and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PLAY_STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("Close app", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateIsForcedOnlyByANewerMinimumVersion() {
        MainActivity main = launch(new Intent());
        // The test expects none of these minimums to show a dialog and each of the next three to
        // show one, which fits a part-by-part numeric comparison against 1.12.0: "1.12" counts as
        // equal to "1.12.0", and 9 < 12 puts "1.9.5" below it, where a plain string comparison
        // would rank it above.
        for (String version : new String[]{"1.12.0", "1.12", "1.9.5", "0.13.0"}) {
            ForceUpdateHelper.INSTANCE.checkUpdateNeed(main, config(true, new ForceUpdateDTO(version, "Please update", null, null)));
        }
        assertNull(ShadowDialog.getLatestDialog());
        for (String version : new String[]{"1.12.1", "1.13", "2.0.0"}) {
            ForceUpdateHelper.INSTANCE.checkUpdateNeed(main, config(true, new ForceUpdateDTO(version, "Please update", null, null)));
        }
        // Each of the three checks shows its own dialog, so three dialogs are recorded.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        // against the installed version
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "2.0.0";
        // With the installed version name raised to 2.0.0, a minimum of 1.13 is already met, so no
        // fourth dialog appears: the check reads the installed version each time it runs.
        ForceUpdateHelper.INSTANCE.checkUpdateNeed(main, config(true, new ForceUpdateDTO("1.13", "Please update", null, null)));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dismissedRecommendedUpdateIsNotOfferedAgainUntilANewerOne() {
        MainActivity main = launch(new Intent());
        // Only the recommended version and its message are set, so the update is offered but not
        // forced.
        AppConfigDTO recommended = config(true, new ForceUpdateDTO(null, null, "1.13.0", "A new version is out"));
        ForceUpdateHelper.INSTANCE.checkUpdateNeed(main, recommended);
        AlertDialog dialog = dialog();
        assertEquals("A new version is out", text(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss listener runs on the main looper

        // The same recommended version after a dismissal shows nothing new: the latest dialog is
        // still the dismissed one.
        ForceUpdateHelper.INSTANCE.checkUpdateNeed(main, recommended);
        assertSame(dialog, dialog());
        // A newer recommended version, 1.14.0, is offered again despite the earlier dismissal.
        ForceUpdateHelper.INSTANCE.checkUpdateNeed(main, config(true, new ForceUpdateDTO(null, null, "1.14.0", "A new version is out")));
        assertTrue(dialog().isShowing());
    }
}
