package ie.welvitec.welvitec_android.presentation.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Edits a property of the user's account: edit, save, then success or failure
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface ChangeUserPropertyMvpView extends MvpView {

    enum UserPropertyEnum {
        Email,
        Name
    }

    void onEdit(UserPropertyEnum userProperty);

    void onSave(UserPropertyEnum userProperty);

    void onChangeFieldSuccess(UserPropertyEnum userProperty);

    void onChangeFieldFailed(UserPropertyEnum userProperty, Throwable error);
}
