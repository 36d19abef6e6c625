/*
 * Two Robolectric checks on app-wide behaviour: the push token reaches the backend, and a
 * notification's tap target depends on whether MainActivity is in the foreground. The first test
 * starts a BackendServer through TestBackend and polls with waitFor until the server's fcmTokens
 * map holds an entry under the Android id that TestBackend writes. It then compares that entry
 * with the token kept in AppSettings and checks that Sentry is off. The second test shows a
 * notification through the companion's showNotification and reads the Intent inside its content
 * PendingIntent.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ie.welvitec.welvitec_android.model.AppSettings;

import io.sentry.Sentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WelvitecApplicationTest {

    @Test
    public void startSendsThePushTokenToTheBackend() throws Exception {
        // the token arrives on the main looper, after the test has pointed the app at the stand-in (a second DI.init)
        BackendServer server = TestBackend.start();
        try {
            // waitFor idles the main looper for up to 10 seconds; the token is filed under the
            // Android id.
            TestBackend.waitFor(() -> server.state.fcmTokens.containsKey("9774d56d682e549c"));
            assertEquals(AppSettings.getInstance().getGCMId(), server.state.fcmTokens.get("9774d56d682e549c"));
            assertFalse(Sentry.isEnabled());
        } finally {
            server.stop();
        }
    }

    @Test
    public void notificationOpensTheMainScreenOrTheSplashWhileTheMainScreenIsPaused() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(MainActivity.class.getName(), notificationTarget("Your order is on its way").getComponent().getClassName());

        // Pausing alone switches the target to SplashActivity, which receives the message text in
        // pushMessage.
        main.pause();
        Intent target = notificationTarget("Your order is on its way");
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("Your order is on its way", target.getStringExtra("pushMessage"));
        main.destroy();
    }

    private static Intent notificationTarget(String message) {
        Application app = RuntimeEnvironment.getApplication();
        WelvitecApplication.Companion.showNotification(app, "Welvitec", message);
        // Reads the notification posted with id 0 and checks its text before returning the Intent
        // its PendingIntent wraps.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(message, shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
