/*
 * Robolectric tests of SplashActivity against a local BackendServer, checking where the splash
 * leads: to MainActivity with the delivery locations near a fix, to the app's system settings when
 * a required location permission is denied, or to an error text or dialog. setUp points the app at
 * the server through TestBackend and sends RxJava's io work onto the calling thread, so the only
 * timing left is the paused main looper, which tick moves on by whole seconds. Each test sets
 * server.state, the permissions and any fix before launch, because the splash reads them while it
 * is being set up. tearDown removes the scheduler hook and stops the server.
 */
package ie.welvitec.welvitec_android;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ie.welvitec.welvitec_android.model.AppSettings;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.BackendState;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Both location permissions: either granted together to the application or handed to
     * onRequestPermissionsResult with one result each.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    /**
     * A new server for each test; its state holds what it answers with, and its calls list records
     * each request's path and query for the assertions.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // the backend calls run at once on the main thread: the looper clock alone paces the splash
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Without reset the trampoline handler would stay installed for whatever runs next in the
        // same process.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so when it returns only the tasks the splash posted
     * with a delay are still waiting on the main looper.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due, so a step
     * posted 15 seconds ahead runs on the tick that brings the total to 15, as the last test
     * traces.
     */
    private static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown; otherwise the text of the message view, where an
        // AlertDialog puts its message.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void simulateFix() {
        // Called before launch, the fix is already there when the splash looks; called after
        // resume, it reaches the listener the splash has registered.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.35);
        fix.setLongitude(-6.26);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private List<BackendServer.Call> deliveryCalls() {
        // An empty list means the splash has not asked for delivery locations yet.
        return server.calls.stream().filter(call -> call.path.equals("/delivery/locations")).collect(Collectors.toList());
    }

    @Test
    public void locationFixOpensTheMainScreenWithTheNearDeliveryLocations() {
        BackendState.Account account = new BackendState.Account(7, "Ann", "0851234567", "ann@example.com");
        // One location lies next to the fix at 53.35, -6.26 and one far to the west, so the result
        // shows which the splash keeps.
        account.deliveryLocations.add(new BackendState.DeliveryLocation(1, "Grafton Street", "12", "Dublin", 53.342, -6.260));
        account.deliveryLocations.add(new BackendState.DeliveryLocation(2, "Eyre Square", "3", "Galway", 53.274, -9.049));
        // logIn registers the account on the server and returns its cookie, which AppSettings then
        // holds for the app's requests.
        AppSettings.getInstance().setCookie(server.state.logIn(account));
        server.state.skipToPickupRestaurantsScreen = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        simulateFix();

        SplashActivity splash = launch();
        // One second is enough when a fix exists, well short of the 15-second fallback.
        tick(1);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The pattern needs a JSON array whose first object starts with deliveryLocationId 1 and
        // has town Dublin before any nested object.
        assertTrue(main.getStringExtra("listDeliveryAddresses").matches("\\[\\{\"deliveryLocationId\":1,[^{]*\"town\":\"Dublin\".*}]"));
        assertTrue(main.getBooleanExtra("skipPickupRestaurantScreen", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fixAfterReturningFromTheSettingsIsUsed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // the user leaves for the location settings and comes back before any fix
        Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        simulateFix();
        tick(1);
        // The fix's latitude, not the fallback 53.348069 that the last test sees.
        assertEquals("53.35", deliveryCalls().get(0).query.get("latitude"));
    }

    @Test
    public void configFailureShowsItsText() {
        // With whiteLabelId 1 the server refuses the config; stopping the server then makes the
        // same request fail on the network, which gives the second text.
        server.state.whiteLabelId = 1;
        TextView text = launch().findViewById(R.id.noConnection);
        assertEquals("Can not download the app config. Please contact support", text.getText().toString());

        server.stop();
        text = launch().findViewById(R.id.noConnection);
        assertEquals("Sorry, a network error has occurred. Please check connectivity and try again", text.getText().toString());
    }

    @Test
    public void deniedPermissionStopsTheSplashOnlyWhenLocationIsRequired() {
        SplashActivity splash = launch();
        // Request code 0 with both permissions denied; the default config has no locationRequired,
        // so no dialog appears.
        splash.onRequestPermissionsResult(0, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(dialogText());
        tick(1); // Dublin at once, with no wait for the fallback
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With this property set, the next launch treats a denial as blocking.
        server.state.appConfig.addProperty("locationRequired", true);
        splash = launch();
        splash.onRequestPermissionsResult(0, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Please enable permissions for Location Services in your settings to continue", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the app's own details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutFixDublinAfter15TriesAndTheNetworkDialogAfter30() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        launch();
        server.state.whiteLabelId = 1; // the delivery locations are refused: the splash cannot go on
        // At 14 seconds nothing has been asked; the next second reaches the 15-second fallback,
        // which uses Dublin.
        tick(14);
        assertTrue(deliveryCalls().isEmpty());
        tick(1);
        assertEquals("53.348069", deliveryCalls().get(0).query.get("latitude"));
        // From 15 to 29 seconds there is no dialog; the 30th second brings the network dialog.
        tick(14);
        assertNull(dialogText());
        tick(1);
        assertEquals("Issues with the network, try to restart the app", dialogText());
    }
}
