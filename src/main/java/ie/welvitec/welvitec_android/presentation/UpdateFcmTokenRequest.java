/*
 * Posts the device's push token to the backend off the main thread and only logs the outcome; a
 * non-zero code counts as a failure. The caller gets the Disposable and decides when to cancel.
 */
package ie.welvitec.welvitec_android.presentation;

import android.content.Context;

import ie.welvitec.welvitec_android.data.api.WelvitecApi;
import ie.welvitec.welvitec_android.model.ServerError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Sends the device's push token to the backend
 */
public class UpdateFcmTokenRequest {

    /**
     * inject() gives a lazy holder, and getValue() resolves it at once, when this object is built.
     */
    private final WelvitecApi mApi = (WelvitecApi) KoinJavaComponent.inject(WelvitecApi.class).getValue();

    public Disposable updateToken(String token, Context context) {
        return mApi.updateFcmToken(Collections.singletonMap("token", token))
                .compose(ServerError.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> Timber.d("Push token sent"),
                        error -> Timber.w(error, "Push token not sent"));
    }
}
