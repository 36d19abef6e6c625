package ie.welvitec.welvitec_android.util;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxUtils {
    private static final long CLICK_THROTTLE_MILLIS = 500;

    /**
     * Handles the clicks of a view, one per throttle period (a double tap does not run the action twice)
     */
    public static Disposable click(View view, Consumer<View> onClick) {
        return Observable.<View>create(emitter -> {
                    view.setOnClickListener(emitter::onNext);
                    emitter.setCancellable(() -> view.setOnClickListener(null));
                })
                .throttleFirst(CLICK_THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .subscribe(onClick);
    }
}
