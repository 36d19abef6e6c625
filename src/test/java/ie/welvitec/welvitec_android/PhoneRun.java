/*
 * The account's delivery locations travel from the backend state to the screen: logIn returns a
 * cookie saved in AppSettings, the splash fetches with it and starts MainActivity, and
 * MainActivity fills DeliveryAddressViewModel. The splash's started intent is the only link
 * between the two activities, so MainActivity is built from that same intent. Output goes to
 * standard output and a PNG, with no asserts beyond the splash opening the main screen.
 */
package ie.welvitec.welvitec_android;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.view_model.DeliveryAddressViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.BackendState;

/**
 * The start command of the README: plays the phone. Starts the backend stand-in with a logged-in user and
 * their delivery locations, points the app at it (developer options' custom server), launches the splash
 * with the location permission granted and a fix in Dublin, lets time run until the main screen shows,
 * prints what it shows and writes target/phone-run.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun {

    @Test
    public void run() throws Exception {
        // server.state keeps the accounts the backend serves; logIn answers with the session
        // cookie for one.
        BackendServer server = TestBackend.start();
        BackendState.Account account = new BackendState.Account(1, "Ann Murphy", "0851234567", "ann@example.com");
        account.deliveryLocations.add(new BackendState.DeliveryLocation(1, "Grafton Street", "12", "Dublin 2", 53.3418, -6.2597));
        account.deliveryLocations.add(new BackendState.DeliveryLocation(2, "Main Street", "4", "Swords", 53.4597, -6.2181));
        account.deliveryLocations.add(new BackendState.DeliveryLocation(3, "Patrick Street", "30", "Cork", 51.8985, -8.4756));
        // The cookie makes the backend treat the app's requests as this account; the settings are
        // saved before the splash is built.
        AppSettings.getInstance().setCookie(server.state.logIn(account));
        AppSettings.getInstance().save();

        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no permission prompt stops the splash.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.3498);
        fix.setLongitude(-6.2603);
        // The fix becomes the location the shadowed LocationManager reports.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 300 rounds of 100 ms, about 30 seconds: idleFor runs the main looper's due tasks
        // while Thread.sleep gives the network threads real time to answer.
        for (int i = 0; i < 300 && next == null; i++) { // the phone's clock runs at the wall clock's pace
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            // On time out, the splash's no-connection text tells why it stayed.
            throw new AssertionError("The splash did not open the main screen: " + ((TextView) splash.findViewById(R.id.noConnection)).getText());
        }
        // Robolectric only records the activity the splash started, so MainActivity is built here
        // from that intent and its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        System.out.println("Screen: " + main.getClass().getSimpleName()
                + ", title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle()
                + ", root screen: " + main.getLastOpenedFragmentTag());
        // The locations as MainActivity received them, each with id, building, street and town.
        for (DeliveryAddressDto address : new ViewModelProvider(main).get(DeliveryAddressViewModel.class).getAddressList().getValue()) {
            System.out.println("Delivery location " + address.getDeliveryLocationId() + ": " + address.getBuilding() + " "
                    + address.getStreet() + ", " + address.getTown());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog may have been shown, or it may be dismissed already, so only a showing one is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }

        View decor = main.getWindow().getDecorView();
        // Sized to the laid-out window; the NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/phone-run.png");
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
