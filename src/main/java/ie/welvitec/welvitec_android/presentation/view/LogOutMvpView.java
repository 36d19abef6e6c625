package ie.welvitec.welvitec_android.presentation.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Screen from which the user logs out
 */
public interface LogOutMvpView extends MvpView {

    /**
     * The user is logged out of the app
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onLogOut();
}
