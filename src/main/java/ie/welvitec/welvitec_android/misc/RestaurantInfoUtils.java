package ie.welvitec.welvitec_android.misc;

import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;

public class RestaurantInfoUtils {

    /**
     * A restaurant that only takes orders for later has no "as soon as possible": the user must choose a time
     */
    public static boolean isPreorderTimesRequireExplicitSelect(RestaurantKt restaurant) {
        return restaurant.isPreOrderOnly();
    }
}
