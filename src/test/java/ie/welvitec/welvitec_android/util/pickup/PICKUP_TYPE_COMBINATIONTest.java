/*
 * Checks which PICKUP_TYPE_COMBINATION a restaurant's pickup codes map to. Each case starts from
 * the code string as it arrives in JSON, has Gson build a RestaurantKt, parses the string into its
 * list of codes and passes those codes to fromValue.
 */
package ie.welvitec.welvitec_android.util.pickup;

import static org.junit.Assert.assertEquals;

import static ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION.DINE_IN_AND_TAKE_OUT;
import static ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION.TABLE_SERVICE_AND_TAKE_OUT;
import static ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY;
import static ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION.TAKE_OUT_ONLY;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;

import org.junit.Test;

public class PICKUP_TYPE_COMBINATIONTest {

    /** The combination of a collection order from the restaurant's pickup codes as the server writes them */
    private static PICKUP_TYPE_COMBINATION collection(String pickupLocationType) {
        // Only pickupLocationType is set, so the result depends on that field alone.
        RestaurantKt restaurant = new Gson().fromJson("{\"pickupLocationType\":\"" + pickupLocationType + "\"}", RestaurantKt.class);
        // The true argument marks a collection order; the delivery case at the end passes false.
        return PICKUP_TYPE_COMBINATION.fromValue(restaurant.getPickupLocationTypeCodes(), true);
    }

    @Test
    public void combinationFollowsTheRestaurantsCodes() {
        assertEquals(TAKE_OUT_ONLY, collection("1"));
        assertEquals(TABLE_SERVICE_ONLY, collection("2"));
        // A space after the comma and codes listed out of order still parse, giving table service
        // plus take-out.
        assertEquals(TABLE_SERVICE_AND_TAKE_OUT, collection(" 2, 1"));
        assertEquals(DINE_IN_AND_TAKE_OUT, collection("1,3"));
        // Code 3 on its own gives take-out only; it needs code 1 with it to give dine-in.
        assertEquals(TAKE_OUT_ONLY, collection("3"));
        // With all three codes, table service wins over dine-in.
        assertEquals(TABLE_SERVICE_AND_TAKE_OUT, collection("1,2,3"));
        // a delivery is never served at a table
        assertEquals(TAKE_OUT_ONLY, PICKUP_TYPE_COMBINATION.fromValue(java.util.List.of(1, 2), false));
    }
}
