/*
 * Binds the five views of the item_profile_editable_field layout: the edit field, its error text,
 * two icons and a save progress bar, so an editable profile row can reach them directly. bind
 * looks up the ids in a fixed order and constructs the binding only when all five are found. The
 * first missing id stops it with a NullPointerException that names that id's resource. The binding
 * keeps no reference to the root view, so the caller has to keep it.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ie.welvitec.welvitec_android.R;

/**
 * View binding of layout item_profile_editable_field, as the Android build generates it
 */
public final class ItemProfileEditableFieldBinding {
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

    /**
     * Private, so instances only come from bind after every view was found.
     */
    private ItemProfileEditableFieldBinding(@NonNull EditText editField, @NonNull TextView editFieldErrorText,
                                            @NonNull ImageView editIcon, @NonNull ImageView editUserFieldIcon,
                                            @NonNull ProgressBar progressSave) {
        this.editField = editField;
        this.editFieldErrorText = editFieldErrorText;
        this.editIcon = editIcon;
        this.editUserFieldIcon = editUserFieldIcon;
        this.progressSave = progressSave;
    }

    @NonNull
    public static ItemProfileEditableFieldBinding bind(@NonNull View rootView) {
        // Keeps the id last tried, so the error below names the view that was actually missing.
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

            // rootView is not cast, so any kind of root view works as long as it contains these
            // ids.
            return new ItemProfileEditableFieldBinding(editField, editFieldErrorText, editIcon, editUserFieldIcon,
                    progressSave);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
