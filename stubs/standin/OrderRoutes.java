/*
 * Endpoints of the backend stand-in (see BackendServer) for the basket / checkout: the user's payment accounts,
 * a restaurant's menu version and pre-order times, the order (a pre-order draft kept up to date, then the final
 * order), vouchers on an order, the alcohol age confirmation. State: BackendState.basket (BasketState).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

final class OrderRoutes {
    /** The order's food is below the restaurant's minimum order */
    static final int MIN_ORDER_CODE = 12;
    /** The chosen pre-order time is full */
    static final int SLOT_FULL_CODE = 13;
    /** Unknown or expired voucher code */
    static final int VOUCHER_INVALID_CODE = 14;
    /** The voucher does not apply to this order */
    static final int VOUCHER_NOT_APPLICABLE_CODE = 15;
    /** The order was made from another revision of the menu: the app reloads the menu */
    static final int MENU_UPDATE_CODE = 99;

    private static final int TABLE_SERVICE = 2;
    private static final String CASH = "CASH";

    private OrderRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        BasketState basket = state.basket;

        server.route("GET", "account/payment-accounts", call -> {
            BackendState.Account account = state.account(call);
            return basket.paymentAccounts.getOrDefault(account.userId, Collections.emptyList());
        });

        server.route("GET", "restaurant/menu-version", call -> {
            AppRoutes.checkWhiteLabel(state, call);
            BasketState.Restaurant restaurant = restaurant(basket, (long) call.number("restaurantId"));
            Map<String, Object> data = new HashMap<>();
            data.put("menuGuid", restaurant.menuGuid);
            data.put("menuVersionGuid", restaurant.menuVersionGuid);
            data.put("sectionItems", new ArrayList<>(restaurant.menu.values()));
            return data;
        });

        server.route("GET", "restaurant/preorder-times", call -> {
            AppRoutes.checkWhiteLabel(state, call);
            BasketState.Restaurant restaurant = restaurant(basket, (long) call.number("restaurantId"));
            int deliveryType = (int) call.number("deliveryType");
            List<Map<String, Object>> slots = new ArrayList<>();
            for (BasketState.Slot slot : restaurant.slots) {
                if (slot.deliveryType == deliveryType) {
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("key", slot.key);
                    answer.put("label", slot.label);
                    answer.put("full", slot.isFull());
                    slots.add(answer);
                }
            }
            return slots;
        });

        server.route("POST", "order", call -> {
            AppRoutes.checkWhiteLabel(state, call);
            BackendState.Account account = state.account(call);
            JsonObject body = call.body;
            BasketState.Restaurant restaurant = restaurant(basket, number(body, "restaurantId").longValue());
            if (!Objects.equals(restaurant.menuVersionGuid, text(body, "menuVersionGuid"))) {
                throw menuUpdated();
            }
            double food = foodTotal(restaurant, body);
            BasketState.PaymentAccount payment = paymentAccount(basket, account, number(body, "paymentAccountId").intValue());
            if (CASH.equals(payment.paymentAccountType) ? !restaurant.acceptCash : !restaurant.acceptCard) {
                throw new BackendServer.Refusal(400, "This payment method is not accepted here");
            }
            Integer pickupType = optionalInt(body, "pickupType");
            Integer pickupLocationId = optionalInt(body, "pickupLocationId");
            if (pickupType != null && pickupType == TABLE_SERVICE && pickupLocationId == null) {
                throw new BackendServer.Refusal(400, "Please select your table");
            }
            String preOrderKey = text(body, "preOrderKey");
            BasketState.Slot slot = null;
            if (preOrderKey != null && !preOrderKey.isEmpty()) {
                for (BasketState.Slot candidate : restaurant.slots) {
                    if (candidate.key.equals(preOrderKey)) {
                        slot = candidate;
                    }
                }
                if (slot == null) {
                    throw new BackendServer.Refusal(400, "This time is not available, please choose another one");
                }
            }
            Integer deliveryLocationId = optionalInt(body, "deliveryLocationId");
            boolean preorder = body.has("preorder") && body.get("preorder").getAsBoolean();
            if (!preorder) {
                if (food < restaurant.minOrder) {
                    throw new BackendServer.Refusal(MIN_ORDER_CODE,
                            String.format(Locale.ROOT, "Minimum order for this restaurant is %.2f", restaurant.minOrder));
                }
                if (slot != null && slot.isFull()) {
                    throw new BackendServer.Refusal(SLOT_FULL_CODE, "The " + slot.label + " slot is now full, please try another time");
                }
                if (restaurant.delivery && !hasDeliveryLocation(account, deliveryLocationId)) {
                    throw new BackendServer.Refusal(400, "Please choose a delivery address");
                }
            }

            Integer orderId = optionalInt(body, "orderId");
            BasketState.Order order = orderId == null ? null : basket.orders.get(orderId);
            if (order == null || order.userId != account.userId || !order.preorder) {
                order = new BasketState.Order(basket.nextOrderId++, account.userId);
                basket.orders.put(order.orderId, order);
            }
            order.restaurantId = restaurant.physicalRestaurantId;
            order.preorder = preorder;
            order.paymentAccountId = payment.paymentAccountId;
            order.deliveryLocationId = deliveryLocationId == null ? 0 : deliveryLocationId;
            order.pickupType = pickupType;
            order.pickupLocationId = pickupLocationId;
            order.preOrderKey = preOrderKey;
            order.foodTotal = food;
            order.tip = body.has("tip") ? body.get("tip").getAsDouble() : 0;
            Map<String, Object> voucher = order.voucher == null ? null : applyVoucher(order, restaurant, order.voucher);
            if (!preorder && slot != null) {
                slot.booked++;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("orderId", order.orderId);
            data.put("voucher", voucher);
            return data;
        });

        server.route("POST", "order/voucher", call -> {
            BackendState.Account account = state.account(call);
            JsonObject body = call.body;
            BasketState.Order order = basket.orders.get(number(body, "orderId").intValue());
            if (order == null || order.userId != account.userId) {
                throw new BackendServer.Refusal(404, "Order not found");
            }
            String code = text(body, "code");
            BasketState.Voucher voucher = code == null ? null : basket.vouchers.get(code.trim().toUpperCase());
            if (voucher == null) {
                throw new BackendServer.Refusal(VOUCHER_INVALID_CODE, "Invalid voucher code, please try again");
            }
            if (voucher.expired) {
                throw new BackendServer.Refusal(VOUCHER_INVALID_CODE, "This voucher code has expired or was single use");
            }
            BasketState.PaymentAccount payment = paymentAccount(basket, account, number(body, "paymentAccountId").intValue());
            if (voucher.cardOnly && CASH.equals(payment.paymentAccountType)) {
                throw new BackendServer.Refusal(VOUCHER_NOT_APPLICABLE_CODE, "We were unable to apply this voucher to your order");
            }
            order.voucher = voucher;
            return applyVoucher(order, basket.restaurants.get(order.restaurantId), voucher);
        });

        server.route("POST", "account/alcohol-age-confirmation", call -> {
            basket.ageConfirmedForAlcohol.add(state.account(call).userId);
            return null;
        });
    }

    private static BasketState.Restaurant restaurant(BasketState basket, long id) throws BackendServer.Refusal {
        BasketState.Restaurant restaurant = basket.restaurants.get(id);
        if (restaurant == null) {
            throw new BackendServer.Refusal(404, "This restaurant is not available any more", true);
        }
        return restaurant;
    }

    private static BasketState.PaymentAccount paymentAccount(BasketState basket, BackendState.Account account, int id)
            throws BackendServer.Refusal {
        for (BasketState.PaymentAccount payment : basket.paymentAccounts.getOrDefault(account.userId, Collections.emptyList())) {
            if (payment.paymentAccountId == id) {
                return payment;
            }
        }
        throw new BackendServer.Refusal(400, "Please select a payment method");
    }

    private static boolean hasDeliveryLocation(BackendState.Account account, Integer deliveryLocationId) {
        for (BackendState.DeliveryLocation location : account.deliveryLocations) {
            if (deliveryLocationId != null && location.deliveryLocationId == deliveryLocationId) {
                return true;
            }
        }
        return false;
    }

    /** The items' prices with their options' prices, by the restaurant's current menu */
    private static double foodTotal(BasketState.Restaurant restaurant, JsonObject body) throws BackendServer.Refusal {
        JsonArray items = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) {
            throw new BackendServer.Refusal(400, "Your basket is empty");
        }
        double food = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            BasketState.MenuItem dish = restaurant.menu.get(number(item, "sectionItemId").intValue());
            if (dish == null) {
                throw menuUpdated();
            }
            double unit = dish.price;
            if (item.has("optionIds")) {
                for (JsonElement option : item.getAsJsonArray("optionIds")) {
                    Double price = dish.optionPrices.get(option.getAsInt());
                    if (price == null) {
                        throw menuUpdated();
                    }
                    unit += price;
                }
            }
            food += unit * number(item, "quantity").intValue();
        }
        return round(food);
    }

    /** The refusal of an order for another revision of the menu, after which the app reloads the menu */
    private static BackendServer.Refusal menuUpdated() {
        return new BackendServer.Refusal(MENU_UPDATE_CODE, "The menu has been updated", true);
    }

    /** The voucher's discount on the order (negative) and its tax part */
    private static Map<String, Object> applyVoucher(BasketState.Order order, BasketState.Restaurant restaurant, BasketState.Voucher voucher) {
        double discount = voucher.percent > 0 ? order.foodTotal * voucher.percent / 100 : Math.min(voucher.fixedAmount, order.foodTotal);
        double amount = -round(discount);
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", voucher.code);
        answer.put("description", voucher.description);
        answer.put("amount", amount);
        answer.put("taxAmount", round(amount * (restaurant == null ? 0 : restaurant.taxRate)));
        return answer;
    }

    private static Number number(JsonObject body, String name) throws BackendServer.Refusal {
        try {
            return body.get(name).getAsNumber();
        } catch (RuntimeException e) {
            throw new BackendServer.Refusal(400, "Missing or wrong field: " + name);
        }
    }

    private static Integer optionalInt(JsonObject body, String name) throws BackendServer.Refusal {
        return body.has(name) && !body.get(name).isJsonNull() ? number(body, name).intValue() : null;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
