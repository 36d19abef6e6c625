package ie.welvitec.welvitec_android.util.pickup;

import java.util.List;

/**
 * The pickup types a restaurant offers together, which decides the buttons of the checkout
 */
public enum PICKUP_TYPE_COMBINATION {
    TAKE_OUT_ONLY,
    TABLE_SERVICE_ONLY,
    DINE_IN_AND_TAKE_OUT,
    TABLE_SERVICE_AND_TAKE_OUT;

    /**
     * @param codes          the restaurant's PICKUP_TYPE codes
     * @param collectionOnly the order is collected (table service and dine in do not apply to deliveries)
     */
    public static PICKUP_TYPE_COMBINATION fromValue(List<Integer> codes, boolean collectionOnly) {
        if (!collectionOnly) {
            return TAKE_OUT_ONLY;
        }
        boolean tableService = codes.contains(PICKUP_TYPE.TABLE_SERVICE.code());
        boolean takeOut = codes.contains(PICKUP_TYPE.TAKE_OUT.code());
        if (tableService) {
            return takeOut ? TABLE_SERVICE_AND_TAKE_OUT : TABLE_SERVICE_ONLY;
        }
        if (codes.contains(PICKUP_TYPE.DINE_IN.code()) && takeOut) {
            return DINE_IN_AND_TAKE_OUT;
        }
        return TAKE_OUT_ONLY;
    }
}
