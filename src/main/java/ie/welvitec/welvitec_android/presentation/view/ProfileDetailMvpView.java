/*
 * Callbacks of the profile screen, which ProfileDetailPresenter calls with fetched or cached
 * account details, or with a load error.
 */
package ie.welvitec.welvitec_android.presentation.view;

import androidx.annotation.NonNull;

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Shows the details of the logged in user's account
 */
public interface ProfileDetailMvpView extends MvpView {

    /**
     * Moxy keeps only the latest such call and replays it to a view that attaches again, so a
     * recreated screen shows the last details.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onUpdateProfileSuccess(@NonNull AccountDetailDTO account, @NonNull AppConfigDTO appConfig);

    /**
     * Delivered once and not replayed, so a reattached view does not show an old error again.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onUpdateProfileFailed(@NonNull Throwable e);
}
