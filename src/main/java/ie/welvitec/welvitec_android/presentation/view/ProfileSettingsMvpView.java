package ie.welvitec.welvitec_android.presentation.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Settings of the user's account
 */
public interface ProfileSettingsMvpView extends MvpView {

    /**
     * The request to change the SMS promotions flag is over
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onToggleSmsPromotionFlag();
}
