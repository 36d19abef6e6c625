/*
 * Robolectric tests that drive the profile screen of MainActivity against a local test backend.
 * Each test logs an account in on the server and stores the cookie and app config in the
 * AppSettings singleton. It then opens Profile from the drawer and waits until the account details
 * have loaded. Actions are checked both on screen (progress views, the switch, the "Settings
 * saved" snackbar, field errors) and in the server's account state. The logout tests also check
 * which screen the app config chooses next. tearDown resets the activity, settings, Intercom user
 * and server, since all of them outlive a single test.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.TestBackend;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.databinding.ItemProfileEditableFieldBinding;
import ie.welvitec.welvitec_android.features.manualaddressentry.view.PickRestaurantTypeFragment;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.net.DeliveryType;

import io.intercom.android.sdk.Intercom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;
import standin.BackendState;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * Process-wide singleton that the activity reads too, so anything written here must be reset
     * in tearDown.
     */
    private final AppSettings settings = AppSettings.getInstance();
    private BackendServer server;
    private BackendState.Account account;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Held by reference: tests change it before openProfile to shape what the server returns,
        // and read it after a save to see what the server stored.
        account = new BackendState.Account(42, "Ann Byrne", "+353871234567", "ann@example.com");
    }

    @After
    public void tearDown() {
        // controller stays null when a test never opened the activity; the lifecycle is run down
        // in order pause, stop, destroy.
        if (controller != null) controller.pause().stop().destroy();
        settings.setCookie("");
        settings.setUserAccountDetails(null);
        settings.setAppConfig(null);
        Intercom.client().logout();
        server.stop();
    }

    /** Logs the user in, starts MainActivity and chooses Profile in its drawer */
    private ProfileFragment openProfile() {
        // The value returned for the new session becomes the app's cookie, so requests from the
        // activity count as logged in.
        settings.setCookie(server.state.logIn(account));
        // the app config as the splash screen takes it from the server
        settings.setAppConfig(new Gson().fromJson(server.state.appConfig, AppConfigDTO.class));
        // setup() runs create, start and resume, so the drawer views exist for the lookups below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.left_drawer);
        // The Profile entry is only expected while logged in; logsOut checks that it is hidden
        // afterwards.
        assertTrue(drawer.getMenu().findItem(R.id.menuProfile).isVisible());
        // Selects the menu entry as a tap would, which swaps ProfileFragment into the container.
        drawer.getMenu().performIdentifierAction(R.id.menuProfile, 0);
        ProfileFragment fragment = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Account details arrive asynchronously; the field checks need them loaded.
        TestBackend.waitFor(() -> settings.getUserAccountDetails() != null);
        return fragment;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountFromTheServer() {
        ProfileFragment fragment = openProfile();
        View view = fragment.requireView();

        // The name and email rows reuse the same editable-field layout, so editField is looked up
        // inside each group.
        assertEquals("Ann Byrne", text(view.findViewById(R.id.groupUserName), R.id.editField));
        assertEquals("+353871234567", text(view, R.id.profileUserPhone));
        assertEquals(View.VISIBLE, view.findViewById(R.id.groupUserEmail).getVisibility());
        assertEquals("ann@example.com", text(view.findViewById(R.id.groupUserEmail), R.id.editField));
        // Intercom gets the account id (42) as a string attribute.
        assertEquals("42", Intercom.client().getCustomAttributes().get(AppSettings.INTERCOM_WELVITEC_ID));
    }

    /** Whether a view of the activity shows the text (the snackbar) */
    private boolean shows(String text) {
        // The snackbar is not inside the fragment's view, so the whole window is searched.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search; contentEquals compares against the CharSequence directly, since
        // getText may return styled text rather than a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void togglesSmsPromotions() {
        View view = openProfile().requireView();
        SwitchMaterial sms = view.findViewById(R.id.switchSms);
        assertFalse(sms.isChecked());

        sms.performClick();
        // While the request is pending, the progress view takes the switch's place.
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressSms).getVisibility());
        assertEquals(View.INVISIBLE, sms.getVisibility());

        // The snackbar marks when the save has finished.
        TestBackend.waitFor(() -> shows("Settings saved"));
        assertTrue(account.smsPromotionsEnabled);
        assertTrue(sms.isChecked());
        assertEquals(View.VISIBLE, sms.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progressSms).getVisibility());
    }

    @Test
    public void editsTheName() {
        ItemProfileEditableFieldBinding name = ItemProfileEditableFieldBinding.bind(openProfile().requireView().findViewById(R.id.groupUserName));
        assertFalse(name.editField.isEnabled());

        // The edit icon toggles: the first click unlocks the field, and the second submits its
        // text.
        name.editIcon.performClick();
        assertTrue(name.editField.isEnabled());
        // The trailing space is expected to be trimmed both on the server and in the local copy.
        name.editField.setText("Ann Murphy ");
        name.editIcon.performClick();
        assertFalse(name.editField.isEnabled());
        assertEquals(View.VISIBLE, name.progressSave.getVisibility());

        TestBackend.waitFor(() -> shows("Settings saved"));
        assertEquals("Ann Murphy", account.customerName);
        assertEquals("Ann Murphy", settings.getUserAccountDetails().getCustomerName());
        assertEquals("Ann Murphy", name.editField.getText().toString());
        assertEquals(View.VISIBLE, name.editIcon.getVisibility());
        assertEquals(View.GONE, name.editFieldErrorText.getVisibility());
    }

    @Test
    public void refusedEmailShowsTheServersMessageAndRestoresTheField() {
        ItemProfileEditableFieldBinding email = ItemProfileEditableFieldBinding.bind(openProfile().requireView().findViewById(R.id.groupUserEmail));

        email.editIcon.performClick();
        // The server refuses this address; its message is shown under the field, the field reverts
        // to the stored value and no success snackbar appears.
        email.editField.setText("ann@example");
        email.editIcon.performClick();

        TestBackend.waitFor(() -> email.editFieldErrorText.getVisibility() == View.VISIBLE);
        assertEquals("Invalid email address", email.editFieldErrorText.getText().toString());
        assertEquals("ann@example.com", email.editField.getText().toString());
        assertEquals("ann@example.com", account.emailAddress);
        assertFalse(email.editField.isEnabled());
        assertFalse(shows("Settings saved"));
    }

    @Test
    public void hidesTheEmailRowWithoutAnEmail() {
        // Set before openProfile so the server returns the account without an email.
        account.emailAddress = null;
        assertEquals(View.GONE, openProfile().requireView().findViewById(R.id.groupUserEmail).getVisibility());
    }

    /** Logs out from the profile; returns the screen opened in its place */
    private Fragment logOut() {
        openProfile().requireView().findViewById(R.id.btnLogout).performClick();
        // Logging out is asynchronous, so the test waits until the container holds a different
        // fragment.
        TestBackend.waitFor(() -> !(current() instanceof ProfileFragment));
        return current();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void logsOut() {
        assertTrue(logOut() instanceof MapFragment);
        // The server-side session is gone, as well as the local cookie.
        assertTrue(server.state.sessions.isEmpty());
        assertEquals("", settings.getCookie());
        assertNull(settings.getUserAccountDetails());
        assertTrue(Intercom.client().getCustomAttributes().isEmpty());
        NavigationView drawer = activity.findViewById(R.id.left_drawer);
        assertFalse(drawer.getMenu().findItem(R.id.menuProfile).isVisible());
    }

    @Test
    public void logOutOpensTheDefaultScreenOfTheAppConfig() {
        // appConfig is edited before logOut because openProfile reads it into settings;
        // addressEntryType 2 leads to PickRestaurantTypeFragment.
        server.state.appConfig.addProperty("addressEntryType", 2);
        assertTrue(logOut() instanceof PickRestaurantTypeFragment);
        // Each logOut builds a new activity and overwrites controller, so the previous one is
        // destroyed here; tearDown destroys the last one.
        controller.pause().stop().destroy();

        // Properties accumulate across the three cases: addressEntryType 0 with delivery disabled
        // leads to the restaurant list.
        server.state.appConfig.addProperty("addressEntryType", 0);
        server.state.appConfig.addProperty("deliveryEnabled", false);
        assertTrue(logOut() instanceof RestaurantsFragment);
        controller.pause().stop().destroy();

        // With delivery still disabled and the pickup restaurant list turned off, logging out
        // opens the menu directly.
        server.state.appConfig.addProperty("displayPickupRestaurantListScreen", false);
        Fragment menu = logOut();
        assertTrue(menu instanceof MenuFragment);
        // The menu is opened in pickup mode through its "deliveryType" argument.
        assertEquals(DeliveryType.PICKUP_TYPE.getType(), menu.requireArguments().getInt("deliveryType"));
    }
}
