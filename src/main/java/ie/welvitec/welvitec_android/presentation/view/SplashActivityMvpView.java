/*
 * Lets the splash screen react to an unauthorized session.
 */
package ie.welvitec.welvitec_android.presentation.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface SplashActivityMvpView extends MvpView {

    /**
     * Not replayed when the view attaches again.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onUnauthorized();
}
