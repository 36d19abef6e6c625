/*
 * Stand-in for Material Dialogs 0.9 (the served 0.9.6.0 needs the old support library): only the members
 * the app calls, built on AndroidX's AlertDialog. The title, content and buttons are AlertDialog's own
 * views (androidx.appcompat.R.id.alertTitle, android.R.id.message, getButton(BUTTON_POSITIVE/NEGATIVE)).
 * A button click runs its callback, then dismisses the dialog unless autoDismiss(false) was set.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Unlike this stub, the library's MaterialDialog does not extend AlertDialog. It extends a plain
 * Dialog and lays out its own title, content and buttons.
 */
public class MaterialDialog extends AlertDialog {
    private final SingleButtonCallback onPositive;
    private final SingleButtonCallback onNegative;
    private final boolean autoDismiss;
    private final View customView;

    private MaterialDialog(@NonNull Builder builder) {
        super(builder.context);
        onPositive = builder.onPositive;
        onNegative = builder.onNegative;
        autoDismiss = builder.autoDismiss;

        setTitle(builder.title);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(getContext()).inflate(builder.customViewRes, null);
            setView(customView);
        } else {
            customView = null;
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    @Nullable
    public final View getCustomView() {
        return customView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces AlertDialog's own button handling, which always dismisses after a click.
        listenToButton(getButton(BUTTON_POSITIVE), DialogAction.POSITIVE, onPositive);
        listenToButton(getButton(BUTTON_NEGATIVE), DialogAction.NEGATIVE, onNegative);
    }

    private void listenToButton(@Nullable Button button, @NonNull DialogAction action,
                                @Nullable SingleButtonCallback callback) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, action);
            }
            if (autoDismiss) {
                dismiss();
            }
        });
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;
        private int customViewRes;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(@StringRes int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** True (the default): a button click dismisses the dialog after its callback. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** The app's custom views are never wrapped in a scroll view (wrapInScrollView is always false). */
        public Builder customView(@LayoutRes int layoutRes, boolean wrapInScrollView) {
            // This stub ignores wrapInScrollView and inflates the layout as it is, while the
            // library wraps the custom view in a ScrollView when it is true.
            this.customViewRes = layoutRes;
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        @NonNull
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        @NonNull
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
