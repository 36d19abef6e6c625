/*
 * Holds the payload, status code, message for the user and reload flag of a server response, and
 * fills in defaults where a value is missing.
 */
package ie.welvitec.welvitec_android.model.net;

/**
 * Envelope of every server response: code 0 means success
 */
public class ResponseServerModel<T> {
    private T data;
    private Integer code;
    private String userMessage;
    private Boolean reloadRestaurant;

    public T getData() {
        return data;
    }

    public Integer getCode() {
        // A missing code reads as 0, so ServerError.check passes such a response on as a success.
        return code == null ? 0 : code;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public boolean getReloadRestaurant() {
        return reloadRestaurant != null && reloadRestaurant;
    }
}
