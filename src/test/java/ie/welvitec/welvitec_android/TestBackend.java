package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.os.Looper;

import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.DeveloperOptions;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/**
 * Starts the backend stand-in and points the app at it through the developer options' custom server,
 * as a developer would before restarting the app
 */
public final class TestBackend {

    private TestBackend() {
    }

    /**
     * The options are saved before DI.INSTANCE.init, which runs last; callers stop the returned
     * server.
     */
    public static BackendServer start() throws IOException {
        // every phone has an Android id; Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        BackendServer server = new BackendServer();
        DeveloperOptions options = AppSettings.getInstance().getDeveloperOptions();
        options.setServerCustomEnable();
        options.setServerUrlCustom(server.url());
        AppSettings.getInstance().save();
        DI.INSTANCE.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /**
     * Lets the main looper and the network run until the condition holds
     */
    public static void waitFor(BooleanSupplier condition) {
        // This is real time, not looper time: the network answers on its own threads, so each
        // round idles the looper and then sleeps 5 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; later sleeps then throw at once, and the wait
                // spins until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more, so a condition met right at the deadline still
        // passes.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
