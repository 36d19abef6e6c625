/*
 * Tests DeveloperOptionsActivity. It shows the options stored in AppSettings, and on the apply
 * menu item it saves the edited ones, empties the cached restaurant and menu tables and asks to
 * restart, finishing with RESULT_OK once confirmed. Options are stored through storeOptions before
 * the screen opens. Saved values are read back with AppSettings.restore, after defaults are put in
 * place, so that only stored values can pass the assertions. One test replays a restart by hand,
 * rebuilding the Koin graph and the location after the restore, and checks that the app then calls
 * the chosen server and uses the custom location. Invalid input is checked for what it refuses and
 * what it still stores.
 */
package ie.welvitec.welvitec_android.developer_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import ie.welvitec.welvitec_android.DI;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.TestBackend;
import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.DeveloperOptions;
import ie.welvitec.welvitec_android.model.LocationSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsActivityTest {
    /**
     * The seven cache tables that the apply test fills and then expects to find empty.
     */
    private static final String[] TABLES = {"restaurant", "restaurant_to_cuisine", "menu", "menu_section",
            "section_item", "item_option", "option_element"};

    /**
     * A singleton shared by all tests, so each test starts by storing default options.
     */
    private final AppSettings settings = AppSettings.getInstance();
    /**
     * Only the apply test starts a server, hence the null check in tearDown.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static DeveloperOptions storeOptions() {
        // Default options are stored and saved; tests that then change the returned object call
        // settings.save() again before opening the screen.
        DeveloperOptions options = DeveloperOptions.defaultOptions();
        AppSettings.getInstance().setDeveloperOptions(options);
        AppSettings.getInstance().save();
        return options;
    }

    private static DeveloperOptionsActivity open() {
        return Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
    }

    /**
     * The target type comes from the caller, so a view of another type fails with a cast error at
     * the call.
     */
    private static <T extends TextView> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void apply(DeveloperOptionsActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.apply);
        // Runs the tasks the click posted, so any toast or dialog is already up when the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmRestartDialog(DeveloperOptionsActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must finish the screen with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void screenShowsTheStoredOptions() {
        DeveloperOptions options = storeOptions();
        options.setServerCustomEnable();
        options.setServerUrlCustom("http://10.0.2.2:8080/");
        // Turning the default configuration off shows up as the custom configuration button being
        // checked.
        options.setConfigurationDefaultEnable(false);
        options.setCustomLocationEnable(true);
        options.setLatitude(53.5);
        options.setLongitude(-6.5);
        settings.save();

        DeveloperOptionsActivity activity = open();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.apply));
        // Both server labels carry their URL constants.
        assertEquals("Development: " + DeveloperOptions.SERVER_URL_DEV, view(activity, R.id.rbDevServer).getText().toString());
        assertEquals("Production: " + DeveloperOptions.SERVER_URL_PROD, view(activity, R.id.rbProdServer).getText().toString());
        assertTrue(((CompoundButton) view(activity, R.id.rbCustomServer)).isChecked());
        EditText customUrl = view(activity, R.id.etCustomServerUrl);
        assertEquals("http://10.0.2.2:8080/", customUrl.getText().toString());
        // The custom URL field is editable only while the custom server is chosen; picking
        // production disables it again at the end.
        assertTrue(customUrl.isEnabled());
        assertEquals("Standard: 2448", view(activity, R.id.rbWlidDefault).getText().toString());
        assertTrue(((CompoundButton) view(activity, R.id.rbWlidDefault)).isChecked());
        // With the standard id chosen, the custom id field is disabled.
        assertFalse(view(activity, R.id.etCustomWlid).isEnabled());
        assertTrue(((CompoundButton) view(activity, R.id.rbConfigurationCustom)).isChecked());
        assertTrue(((CompoundButton) view(activity, R.id.scLocation)).isChecked());
        assertEquals("53.5", view(activity, R.id.etLatitude).getText().toString());
        assertEquals("-6.5", view(activity, R.id.etLongitude).getText().toString());

        ((CompoundButton) view(activity, R.id.rbProdServer)).setChecked(true);
        assertFalse(customUrl.isEnabled());
    }

    @Test
    public void applySavesClearsTheCacheAndTheRestartedAppUsesTheChoices() throws Exception {
        server = TestBackend.start();
        storeOptions();
        // The app's own database, given one row or more in each cache table.
        SQLiteDatabase db = DaoServiceFactory.getInstance().getDatabase();
        // Two restaurants, one with delivery and one without; the other inserts give values by
        // position for each table.
        db.execSQL("INSERT INTO restaurant (restaurant_id, name, delivery) VALUES (1, 'a', 1), (2, 'b', 0)");
        db.execSQL("INSERT INTO restaurant_to_cuisine (restaurant_id, cuisine_id) VALUES (1, 3)");
        db.execSQL("INSERT INTO menu VALUES (1, 1, 'm')");
        db.execSQL("INSERT INTO menu_section VALUES (1, 1, 's')");
        db.execSQL("INSERT INTO section_item VALUES (1, 1, 'i', 2.5)");
        db.execSQL("INSERT INTO item_option VALUES (1, 1, 'o')");
        db.execSQL("INSERT INTO option_element VALUES (1, 1, 'e', 0.5)");
        DeveloperOptionsActivity activity = open();

        ((CompoundButton) view(activity, R.id.rbCustomServer)).setChecked(true);
        // The running server's URL, so that the restarted app's requests reach it.
        view(activity, R.id.etCustomServerUrl).setText(server.url());
        ((CompoundButton) view(activity, R.id.rbWlidCustom)).setChecked(true);
        view(activity, R.id.etCustomWlid).setText("77");
        ((CompoundButton) view(activity, R.id.scLocation)).setChecked(true);
        view(activity, R.id.etLatitude).setText("52.25");
        view(activity, R.id.etLongitude).setText("-7.75");
        // Applying alone saves and clears, so the tables are checked before the dialog is
        // confirmed.
        apply(activity);

        for (String table : TABLES) {
            // The table name is the assertion message, so a failure names the table.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
        confirmRestartDialog(activity);

        // restart: the Application restores the settings, then builds the graph and the location
        settings.setDeveloperOptions(DeveloperOptions.defaultOptions());
        // Defaults go in first, so the values checked below can only come from storage.
        settings.restore();
        DI.INSTANCE.init(RuntimeEnvironment.getApplication());
        LocationSingleton.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(77, settings.getDeveloperOptions().getWlidCustom());
        assertFalse(settings.getDeveloperOptions().isWlidDefaultEnable());
        ((WelvitecApi) KoinJavaComponent.get(WelvitecApi.class)).getAppConfig().blockingGet();
        // The request just made is the last one recorded, and its path shows that the rebuilt
        // graph's api calls this server.
        assertEquals("/app/config", server.calls.get(server.calls.size() - 1).path);
        Location location = LocationSingleton.getInstance().getLocation();
        // The custom latitude and longitude typed on the screen.
        assertEquals(52.25, location.getLatitude(), 0);
        assertEquals(-7.75, location.getLongitude(), 0);
    }

    @Test
    public void customConfigurationIsSavedAndReadByAppSettings() {
        storeOptions();
        DeveloperOptionsActivity activity = open();

        // Picking the custom configuration puts ConfigurationDeveloperOptionsFragment into
        // fragmentContainer once the looper runs.
        view(activity, R.id.rbConfigurationCustom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof ConfigurationDeveloperOptionsFragment);
        view(activity, R.id.scGDPRCompliant).performClick();
        view(activity, R.id.rbContactWeb).performClick();
        // Back to the main page before applying.
        activity.getSupportFragmentManager().popBackStackImmediate();
        apply(activity);
        confirmRestartDialog(activity);

        settings.setDeveloperOptions(DeveloperOptions.defaultOptions());
        settings.restore();
        // The GDPR switch is read back through showUserManagementCookies, and the web contact
        // button as ContactForm.WEBVIEW.
        assertTrue(settings.showUserManagementCookies());
        assertEquals(AppSettings.ContactForm.WEBVIEW, settings.getContactForm());
    }

    @Test
    public void customServerUrlThatIsNotAWebUrlIsRefusedAndNothingSaved() {
        storeOptions();
        DeveloperOptionsActivity activity = open();

        ((CompoundButton) view(activity, R.id.rbCustomServer)).setChecked(true);
        // The URL is not a web URL; the location switch is also turned on, so the test shows that
        // none of the edits are stored.
        view(activity, R.id.etCustomServerUrl).setText("not a url");
        ((CompoundButton) view(activity, R.id.scLocation)).setChecked(true);
        apply(activity);

        assertEquals("Enter valid custom server url!", ShadowToast.getTextOfLatestToast());
        // No restart dialog, and the screen stays open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        settings.restore();
        // restore gives back the stored defaults: production server, no custom location.
        assertTrue(settings.getDeveloperOptions().isServerProdEnable());
        assertFalse(settings.getDeveloperOptions().isCustomLocationEnable());
    }

    @Test
    public void wlidThatIsNotANumberKeepsTheOldOneAndBadLatitudeIsZero() {
        DeveloperOptions options = storeOptions();
        options.setWlidDefaultEnable(false);
        options.setWlidCustom(77);
        options.setCustomLocationEnable(true);
        options.setLatitude(53.5);
        settings.save();
        DeveloperOptionsActivity activity = open();

        // The custom id and the latitude are not numbers; the longitude is valid.
        view(activity, R.id.etCustomWlid).setText("12a");
        view(activity, R.id.etLatitude).setText("north");
        view(activity, R.id.etLongitude).setText("-6.25");
        // No confirmation is needed here, because the values are already stored when apply
        // returns.
        apply(activity);

        settings.restore();
        // The old id 77 is kept, the bad latitude becomes 0.0, and the longitude is stored as
        // typed.
        assertEquals(77, settings.getDeveloperOptions().getWlidCustom());
        assertEquals(0.0, settings.getDeveloperOptions().getLatitude(), 0);
        assertEquals(-6.25, settings.getDeveloperOptions().getLongitude(), 0);
    }
}
