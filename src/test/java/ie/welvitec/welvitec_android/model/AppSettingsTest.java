/*
 * Checks that the AppSettings singleton persists its values through save() and restore(), and that
 * the rest of the app reads the saved app config through it. The checks cover map bounds, feature
 * flags, the contact form and the category-based wording. Every test shares one instance, so each
 * test sets the state it asserts on before checking it.
 */
package ie.welvitec.welvitec_android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.android.gms.maps.model.LatLng;

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    /**
     * Every test gets the same process-wide instance, so state set in one test is still there in
     * the next unless it is cleared.
     */
    private final AppSettings settings = AppSettings.getInstance();

    /** The app's settings outlive a test: no app config is left behind for later tests */
    @After
    public void tearDown() {
        settings.setAppConfig(null);
    }

    /**
     * The config enables one feature and uses the given category, with bounds spanning 51 to 56
     * and -11 to -5; the second test expects 53.35, -6.26 inside them and 48.85, 2.35 outside.
     */
    private static AppConfigDTO config(int category) {
        return new AppConfigDTO(Collections.singletonList("enable-gdpr-cookies"), 51.0, -11.0, 56.0, -5.0,
                true, false, false, "IE", category, 0, true, true, null, null);
    }

    @Test
    public void cookieAndDeveloperOptionsAreRestoredFromPreferences() {
        settings.setCookie("session=1");
        DeveloperOptions options = DeveloperOptions.defaultOptions();
        options.setServerCustomEnable();
        options.setServerUrlCustom("http://127.0.0.1:8080");
        options.setWlidDefaultEnable(false);
        options.setWlidCustom(77);
        settings.setDeveloperOptions(options);
        // The values are saved first and then overwritten, so the asserts can only pass if
        // restore() reads the saved values back rather than keeping the in-memory ones.
        settings.save();

        settings.setCookie("changed");
        settings.setDeveloperOptions(DeveloperOptions.defaultOptions());
        settings.restore();

        assertEquals("session=1", settings.getCookie());
        assertTrue(settings.getDeveloperOptions().isServerCustomEnable());
        // The custom server URL is expected back with a trailing slash added.
        assertEquals("http://127.0.0.1:8080/", settings.getDeveloperOptions().getServerUrl());
        assertEquals(77, settings.getDeveloperOptions().getWlidCustom());
        // The expected white-label id is not the custom 77 set above, even though the default id
        // was disabled.
        assertEquals(2448, settings.getWhiteLabelId());
        assertFalse(settings.isApplicationFirstStart());
    }

    @Test
    public void appConfigKeepsItsMapBoundsAcrossRestore() {
        settings.setAppConfig(config(0));
        settings.save();
        // The config is cleared before restore so that a non-null config afterwards must come from
        // the saved copy.
        settings.setAppConfig(null);
        settings.restore();

        assertEquals("IE", settings.getAppConfig().getCountryCode());
        assertTrue(settings.isWithinAppBoundary(new LatLng(53.35, -6.26)));
        // The static check reads the same singleton config as the instance method above.
        assertFalse(AppSettings.IsWithinAppBoundary(new LatLng(48.85, 2.35)));
        // A null point gives false rather than throwing.
        assertFalse(settings.isWithinAppBoundary(null));
        // GDPR counts as enabled only because the config's feature list holds
        // "enable-gdpr-cookies"; DISABLE_CAPTCHA is not listed, so it reads false.
        assertTrue(AppSettings.IsEnabled(AppSettings.Feature.GDPR));
        assertFalse(AppSettings.IsEnabled(AppSettings.Feature.DISABLE_CAPTCHA));
    }

    @Test
    public void contactFormFollowsItsIdAndUnknownIdsMeanNone() {
        settings.setContactFormById(1);
        assertEquals(AppSettings.ContactForm.EMAL, settings.getContactForm());
        settings.setContactFormById(3);
        assertEquals(AppSettings.ContactForm.WEBVIEW, settings.getContactForm());
        // An id with no matching form (7), like a null id, falls back to NONE instead of failing.
        settings.setContactFormById(7);
        assertEquals(AppSettings.ContactForm.NONE, settings.getContactForm());
        settings.setContactFormById(null);
        assertEquals(AppSettings.ContactForm.NONE, settings.getContactForm());
    }

    @Test
    public void convertStringNamesThePlaceByCategory() {
        settings.setAppConfig(null);
        // With no config the first of the three names is used; categories 1 and 2 pick the second
        // and third names.
        assertEquals("Open restaurant", settings.convertString("Open %s", "restaurant", "cafe", "store"));
        settings.setAppConfig(config(1));
        assertEquals("Open cafe", settings.convertString("Open %s", "restaurant", "cafe", "store"));
        settings.setAppConfig(config(2));
        // Any arguments after the three names fill the later placeholders in order, giving
        // "store", then "€", then "5.0".
        assertEquals("store: € 5.0", settings.convertString("%s: %s %s", "restaurant", "cafe", "store", "€", 5.0));
        settings.setAppConfig(config(3));
        // Category 3 has no matching name, and the whole result is then an empty string.
        assertEquals("", settings.convertString("Open %s", "restaurant", "cafe", "store"));
    }
}
