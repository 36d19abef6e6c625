/*
 * State of the backend stand-in (see BackendServer) for the basket / checkout: restaurants with their menu
 * (identity, revision, dishes with their options' prices) and pre-order slots, the payment accounts of each
 * user, vouchers, orders. Tests and runs fill it the way the real server's data would be.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BasketState {

    public static final class Restaurant {
        public final long physicalRestaurantId;
        /** Identity of the menu; another guid is another menu, whose dishes old baskets cannot order */
        public String menuGuid;
        /** Revision of that menu; changes with any change of its dishes */
        public String menuVersionGuid;
        public boolean delivery;
        public double minOrder;
        public boolean acceptCash = true;
        public boolean acceptCard = true;
        /** Tax share of the prices, also of a voucher's discount */
        public double taxRate;
        public final Map<Integer, MenuItem> menu = new LinkedHashMap<>();
        public final List<Slot> slots = new ArrayList<>();

        public Restaurant(long physicalRestaurantId, String menuGuid, String menuVersionGuid) {
            this.physicalRestaurantId = physicalRestaurantId;
            this.menuGuid = menuGuid;
            this.menuVersionGuid = menuVersionGuid;
        }

        public MenuItem add(MenuItem item) {
            menu.put(item.sectionItemId, item);
            return item;
        }

        /** Starts a new revision of the menu, as editing a dish does */
        public void newMenuVersion() {
            menuVersionGuid = UUID.randomUUID().toString();
        }
    }

    /** A dish; optionPrices are the prices of its options by option id */
    public static final class MenuItem {
        public final int sectionItemId;
        public String name;
        public double price;
        public double tax;
        public Boolean alcohol;
        public Double depositReturnFee;
        public final Map<Integer, Double> optionPrices = new HashMap<>();

        public MenuItem(int sectionItemId, String name, double price) {
            this.sectionItemId = sectionItemId;
            this.name = name;
            this.price = price;
        }
    }

    /** A pre-order time of a delivery type (the app's DeliveryType code); full when booked reaches capacity */
    public static final class Slot {
        public final String key;
        public final String label;
        public final int deliveryType;
        public int capacity;
        public int booked;

        public Slot(String key, String label, int deliveryType, int capacity) {
            this.key = key;
            this.label = label;
            this.deliveryType = deliveryType;
            this.capacity = capacity;
        }

        boolean isFull() {
            return booked >= capacity;
        }
    }

    /** paymentAccountType: CASH, CARD or GOOGLE_PAY; bin: a card's first digits */
    public static final class PaymentAccount {
        public final int paymentAccountId;
        public final String paymentAccountType;
        public final String description;
        public final String bin;
        public final boolean isDefault;

        public PaymentAccount(int paymentAccountId, String paymentAccountType, String description, String bin, boolean isDefault) {
            this.paymentAccountId = paymentAccountId;
            this.paymentAccountType = paymentAccountType;
            this.description = description;
            this.bin = bin;
            this.isDefault = isDefault;
        }
    }

    /** A discount of a fixed amount or a percent of the food; cardOnly: not for cash orders */
    public static final class Voucher {
        public final String code;
        public String description;
        public double fixedAmount;
        public double percent;
        public boolean cardOnly;
        public boolean expired;

        public Voucher(String code, String description, double fixedAmount, double percent) {
            this.code = code;
            this.description = description;
            this.fixedAmount = fixedAmount;
            this.percent = percent;
        }
    }

    /** An order; a pre-order is the draft the app keeps up to date until it sends the final order */
    public static final class Order {
        public final int orderId;
        public final long userId;
        public long restaurantId;
        public boolean preorder;
        public int paymentAccountId;
        public int deliveryLocationId;
        public Integer pickupType;
        public Integer pickupLocationId;
        public String preOrderKey;
        public double foodTotal;
        public double tip;
        public Voucher voucher;

        Order(int orderId, long userId) {
            this.orderId = orderId;
            this.userId = userId;
        }
    }

    public final Map<Long, Restaurant> restaurants = new HashMap<>();
    /** Payment accounts by user id */
    public final Map<Long, List<PaymentAccount>> paymentAccounts = new HashMap<>();
    /** Vouchers by upper-case code */
    public final Map<String, Voucher> vouchers = new HashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** Users who confirmed being old enough to order alcohol */
    public final Set<Long> ageConfirmedForAlcohol = new HashSet<>();
    int nextOrderId = 1001;

    public Restaurant addRestaurant(Restaurant restaurant) {
        restaurants.put(restaurant.physicalRestaurantId, restaurant);
        return restaurant;
    }

    public PaymentAccount addPaymentAccount(long userId, PaymentAccount account) {
        paymentAccounts.computeIfAbsent(userId, id -> new ArrayList<>()).add(account);
        return account;
    }

    public Voucher addVoucher(Voucher voucher) {
        vouchers.put(voucher.code.toUpperCase(), voucher);
        return voucher;
    }
}
