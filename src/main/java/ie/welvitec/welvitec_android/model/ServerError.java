package ie.welvitec.welvitec_android.model;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

/**
 * A server response with a non-zero code
 */
public class ServerError extends Exception {
    private final ResponseServerModel<?> response;

    public ServerError(ResponseServerModel<?> response) {
        super(response.getUserMessage());
        this.response = response;
    }

    public ResponseServerModel<?> getResponse() {
        return response;
    }

    /**
     * Passes successful responses on and turns the others into a ServerError
     */
    public static <T> SingleTransformer<ResponseServerModel<T>, ResponseServerModel<T>> check() {
        return upstream -> upstream.flatMap(response -> response.getCode() == 0
                ? Single.just(response)
                : Single.error(new ServerError(response)));
    }
}
