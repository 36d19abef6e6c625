/*
 * Runs one editable profile field through three states: normal, editing and saving. bind attaches
 * the views, and the edit icon then asks the presenter either to edit or to save the trimmed text,
 * depending on mEditing. The presenter answers through editState, savingState,
 * onChangeUserPropertySuccess and onChangeUserPropertyFailed. Every state method except setValue
 * uses mBinding without a null check, so it must be called between bind and unbind. mValue keeps
 * the last saved value across rebinds.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.databinding.ItemProfileEditableFieldBinding;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.presentation.ChangeUserPropertyPresenter;

/**
 * Drives an editable field of the profile: shows the value, edits it and saves it through the presenter
 */
public class ChangeUserFieldUtil {
    private final FragmentActivity mActivity;
    private final ChangeUserPropertyPresenter mPresenter;

    private ItemProfileEditableFieldBinding mBinding;
    /**
     * The last saved value. bind puts it back into the field, so a new binding shows the saved
     * text and not a half-finished edit.
     */
    private String mValue;
    /**
     * Decides what the icon click does: edit when false, save when true. Only editState and
     * normalState change it.
     */
    private boolean mEditing;

    public ChangeUserFieldUtil(FragmentActivity activity, ChangeUserPropertyPresenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
    }

    /**
     * bind ends in normalState, so a field rebound while it was being edited starts again as not
     * editable.
     */
    public void bind(ItemProfileEditableFieldBinding binding, @DrawableRes int icon) {
        mBinding = binding;
        binding.editUserFieldIcon.setImageResource(icon);
        binding.editField.setText(mValue);
        binding.editIcon.setOnClickListener(v -> {
            if (mEditing) {
                // The text is trimmed before saving: " Ann " is sent as "Ann".
                mPresenter.save(binding.editField.getText().toString().trim());
            } else {
                mPresenter.edit();
            }
        });
        normalState();
    }

    public void unbind() {
        // After this, only setValue may be called. The state methods would throw a
        // NullPointerException on the null binding.
        mBinding = null;
    }

    public void setValue(String value) {
        mValue = value;
        if (mBinding != null) {
            mBinding.editField.setText(value);
        }
    }

    public void editState() {
        mEditing = true;
        mBinding.editFieldErrorText.setVisibility(View.GONE);
        mBinding.editIcon.setImageResource(R.drawable.ic_check_mark);
        mBinding.editField.setEnabled(true);
        mBinding.editField.requestFocus();
        // Puts the cursor after the last character so the user can keep typing at the end.
        mBinding.editField.setSelection(mBinding.editField.length());
        inputMethodManager().showSoftInput(mBinding.editField, InputMethodManager.SHOW_IMPLICIT);
    }

    public void savingState() {
        inputMethodManager().hideSoftInputFromWindow(mBinding.editField.getWindowToken(), 0);
        mBinding.editField.setEnabled(false);
        mBinding.editIcon.setVisibility(View.INVISIBLE);
        mBinding.progressSave.setVisibility(View.VISIBLE);
    }

    public void onChangeUserPropertySuccess() {
        // The new value is read back from the field and trimmed the same way save trimmed it, so
        // it matches what was sent.
        mValue = mBinding.editField.getText().toString().trim();
        normalState();
    }

    public void onChangeUserPropertyFailed(Throwable error) {
        // A null or empty server message falls back to the generic network text. The field keeps
        // the rejected text, while mValue keeps the old value.
        String message = error instanceof ServerError ? ((ServerError) error).getResponse().getUserMessage() : null;
        mBinding.editFieldErrorText.setText(TextUtils.isEmpty(message)
                ? mActivity.getString(R.string.Sorry__a_network_error_has_occurred__Please_check_connectivity_and_try_again)
                : message);
        mBinding.editFieldErrorText.setVisibility(View.VISIBLE);
        // The error text stays visible after this call; editState hides it on the next edit.
        normalState();
    }

    private void normalState() {
        mEditing = false;
        mBinding.editField.setEnabled(false);
        mBinding.editIcon.setImageResource(R.drawable.ic_edit);
        mBinding.editIcon.setVisibility(View.VISIBLE);
        mBinding.progressSave.setVisibility(View.GONE);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
