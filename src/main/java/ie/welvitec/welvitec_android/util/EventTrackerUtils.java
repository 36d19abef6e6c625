/*
 * Turns screen and checkout actions into named analytics events sent through the shared Amplitude
 * instance. Each public method picks a fixed event name and, for a few, a one-entry property
 * object built by property. log does the sending.
 */
package ie.welvitec.welvitec_android.util;

import com.amplitude.api.Amplitude;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Analytics events of the screens, sent to Amplitude
 */
public class EventTrackerUtils {

    public static void logOpenProfileScreen() {
        // Events without properties pass null instead of an empty object.
        log("Open Profile Screen", null);
    }

    public static void logSignOut() {
        log("Sign Out", null);
    }

    public static void logPromotionsCheckbox(boolean enabled) {
        log("Promotions Checkbox", property("enabled", enabled));
    }

    public static void logOpenCheckoutScreen() {
        log("Open Checkout Screen", null);
    }

    public static void logChangeCollectionTime() {
        log("Change Collection Time", null);
    }

    public static void logPaymentMethodSelected() {
        log("Payment Method Selected", null);
    }

    public static void logPlaceOrder() {
        log("Place Order", null);
    }

    public static void logAddVoucher() {
        log("Add Voucher", null);
    }

    public static void logAddNote() {
        log("Add Note", null);
    }

    public static void logRemoveItemFromBasket(String itemName) {
        log("Remove Item From Basket", property("item", itemName));
    }

    /**
     * Builds a JSON object with one entry. If put throws, the error is logged and the empty object
     * is still returned, so the event goes out without properties. A null value, such as a null
     * item name, also leaves the object empty.
     */
    private static JSONObject property(String name, Object value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return properties;
    }

    private static void log(String event, JSONObject properties) {
        Amplitude.getInstance().logEvent(event, properties);
    }
}
