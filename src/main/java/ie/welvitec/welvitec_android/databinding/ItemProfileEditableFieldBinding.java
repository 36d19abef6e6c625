package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.welvitec.welvitec_android.R;

/**
 * View binding of layout item_profile_editable_field, as the Android build generates it
 */
public final class ItemProfileEditableFieldBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editField;

    @NonNull
    public final TextView editFieldErrorText;

    @NonNull
    public final ImageView editIcon;

    @NonNull
    public final ImageView editUserFieldIcon;

    @NonNull
    public final ProgressBar progressSave;

    private ItemProfileEditableFieldBinding(@NonNull LinearLayout rootView, @NonNull EditText editField,
                                            @NonNull TextView editFieldErrorText, @NonNull ImageView editIcon,
                                            @NonNull ImageView editUserFieldIcon, @NonNull ProgressBar progressSave) {
        this.rootView = rootView;
        this.editField = editField;
        this.editFieldErrorText = editFieldErrorText;
        this.editIcon = editIcon;
        this.editUserFieldIcon = editUserFieldIcon;
        this.progressSave = progressSave;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProfileEditableFieldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProfileEditableFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_profile_editable_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProfileEditableFieldBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.editField;
            EditText editField = rootView.findViewById(id);
            if (editField == null) {
                break missingId;
            }

            id = R.id.editFieldErrorText;
            TextView editFieldErrorText = rootView.findViewById(id);
            if (editFieldErrorText == null) {
                break missingId;
            }

            id = R.id.editIcon;
            ImageView editIcon = rootView.findViewById(id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.editUserFieldIcon;
            ImageView editUserFieldIcon = rootView.findViewById(id);
            if (editUserFieldIcon == null) {
                break missingId;
            }

            id = R.id.progressSave;
            ProgressBar progressSave = rootView.findViewById(id);
            if (progressSave == null) {
                break missingId;
            }

            return new ItemProfileEditableFieldBinding((LinearLayout) rootView, editField, editFieldErrorText, editIcon,
                    editUserFieldIcon, progressSave);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
