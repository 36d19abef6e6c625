package ie.welvitec.welvitec_android.model.net;

/**
 * How the order reaches the user, with the code the server and the screens use
 */
public enum DeliveryType {
    DELIVERY_TYPE(0),
    PICKUP_TYPE(1);

    private final int type;

    DeliveryType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
