package ie.welvitec.welvitec_android.util.pickup;

/**
 * How a collection order is handed over; code() is the server's code of it
 */
public enum PICKUP_TYPE {
    TAKE_OUT(1),
    TABLE_SERVICE(2),
    DINE_IN(3);

    private final int code;

    PICKUP_TYPE(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
