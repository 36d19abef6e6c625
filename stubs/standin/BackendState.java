/*
 * In-memory state of the backend stand-in (see BackendServer): the white label's settings and the
 * accounts with their sessions. Tests and runs fill it the way the real server's data would be.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendState {

    public static final class Coordinates {
        public final double lat;
        public final double lng;

        public Coordinates(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final class DeliveryLocation {
        public int deliveryLocationId;
        public String street;
        public String building;
        public String town;
        public Coordinates coordinates;

        public DeliveryLocation(int deliveryLocationId, String street, String building, String town, double lat, double lng) {
            this.deliveryLocationId = deliveryLocationId;
            this.street = street;
            this.building = building;
            this.town = town;
            this.coordinates = new Coordinates(lat, lng);
        }
    }

    public static final class Account {
        public long userId;
        public String customerName;
        public String phoneNumber;
        public String emailAddress;
        public boolean smsPromotionsEnabled;
        public final List<DeliveryLocation> deliveryLocations = new ArrayList<>();

        public Account(long userId, String customerName, String phoneNumber, String emailAddress) {
            this.userId = userId;
            this.customerName = customerName;
            this.phoneNumber = phoneNumber;
            this.emailAddress = emailAddress;
        }
    }

    /** The white label this backend serves and its app configuration. */
    public int whiteLabelId = 2448;
    public final JsonObject appConfig = new JsonObject();
    public boolean skipToPickupRestaurantsScreen;
    public boolean skipToDeliveryRestaurantsScreen;

    public final Map<String, Account> sessions = new HashMap<>();
    /** Push tokens by device id. */
    public final Map<String, String> fcmTokens = new HashMap<>();

    public BackendState() {
        JsonArray features = new JsonArray();
        appConfig.add("features", features);
        appConfig.addProperty("mapBoundryMinLatitude", 51.2);
        appConfig.addProperty("mapBoundryMinLongitude", -10.7);
        appConfig.addProperty("mapBoundryMaxLatitude", 55.5);
        appConfig.addProperty("mapBoundryMaxLongitude", -5.4);
        appConfig.addProperty("gdprCompliant", false);
        appConfig.addProperty("captchaEnabled", false);
        appConfig.addProperty("locationRequired", false);
        appConfig.addProperty("countryCode", "IE");
        appConfig.addProperty("category", 0);
        appConfig.addProperty("addressEntryType", 0);
        appConfig.addProperty("deliveryEnabled", true);
        appConfig.addProperty("displayPickupRestaurantListScreen", true);
        appConfig.addProperty("playStoreUrl", "https://play.google.com/store/apps/details?id=ie.welvitec.fd2448");
    }

    /** Opens a session for the account, as the log-in would; returns the cookie the app sends. */
    public synchronized String logIn(Account account) {
        String cookie = "session=" + UUID.randomUUID();
        sessions.put(cookie, account);
        return cookie;
    }

    /** The account of the request's session. */
    public Account account(BackendServer.Call call) throws BackendServer.Refusal {
        Account account = sessions.get(call.header("Cookie"));
        if (account == null) {
            throw new BackendServer.Refusal(401, "Please log in");
        }
        return account;
    }

    /** Basket / checkout: restaurants' menus and pre-order slots, payment accounts, vouchers, orders (OrderRoutes) */
    public final BasketState basket = new BasketState();
}
