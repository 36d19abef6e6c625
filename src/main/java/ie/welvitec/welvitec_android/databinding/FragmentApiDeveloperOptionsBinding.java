/*
 * Binds the fragment_api_developer_options layout: its ScrollView root and fifteen views held as
 * final fields. These are three radio groups, seven radio buttons, four edit texts and one switch.
 * inflate builds the view tree and hands it to bind, which looks up each view by ID in a fixed
 * order. bind either returns a binding with every field set or throws, naming the first missing
 * ID. Callers read and change the views directly, and the binding keeps no other state.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import ie.welvitec.welvitec_android.R;

/**
 * View binding of layout fragment_api_developer_options
 */
public final class FragmentApiDeveloperOptionsBinding {
    /**
     * getRoot returns this root, for setContentView or a fragment's onCreateView.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Every public field is final and was found by bind, so none is null on a built binding.
     */
    @NonNull
    public final RadioGroup rgApi;

    @NonNull
    public final RadioButton rbDevServer;

    @NonNull
    public final RadioButton rbProdServer;

    @NonNull
    public final RadioButton rbCustomServer;

    @NonNull
    public final EditText etCustomServerUrl;

    @NonNull
    public final RadioGroup rgWlid;

    @NonNull
    public final RadioButton rbWlidDefault;

    @NonNull
    public final RadioButton rbWlidCustom;

    @NonNull
    public final EditText etCustomWlid;

    @NonNull
    public final RadioGroup rgConfiguration;

    @NonNull
    public final RadioButton rbConfigurationDefault;

    @NonNull
    public final RadioButton rbConfigurationCustom;

    /**
     * This is an AppCompat SwitchCompat, so the layout must use that class or a subclass for the
     * assignment in bind to hold.
     */
    @NonNull
    public final SwitchCompat scLocation;

    /**
     * These are EditText views only. Their text is a string, and turning it into a latitude or
     * longitude is left to the caller.
     */
    @NonNull
    public final EditText etLatitude;

    @NonNull
    public final EditText etLongitude;

    /**
     * The constructor is private, so bind is the only way to build a binding.
     */
    private FragmentApiDeveloperOptionsBinding(@NonNull ScrollView rootView,
            @NonNull RadioGroup rgApi,
            @NonNull RadioButton rbDevServer,
            @NonNull RadioButton rbProdServer,
            @NonNull RadioButton rbCustomServer,
            @NonNull EditText etCustomServerUrl,
            @NonNull RadioGroup rgWlid,
            @NonNull RadioButton rbWlidDefault,
            @NonNull RadioButton rbWlidCustom,
            @NonNull EditText etCustomWlid,
            @NonNull RadioGroup rgConfiguration,
            @NonNull RadioButton rbConfigurationDefault,
            @NonNull RadioButton rbConfigurationCustom,
            @NonNull SwitchCompat scLocation,
            @NonNull EditText etLatitude,
            @NonNull EditText etLongitude) {
        this.rootView = rootView;
        this.rgApi = rgApi;
        this.rbDevServer = rbDevServer;
        this.rbProdServer = rbProdServer;
        this.rbCustomServer = rbCustomServer;
        this.etCustomServerUrl = etCustomServerUrl;
        this.rgWlid = rgWlid;
        this.rbWlidDefault = rbWlidDefault;
        this.rbWlidCustom = rbWlidCustom;
        this.etCustomWlid = etCustomWlid;
        this.rgConfiguration = rgConfiguration;
        this.rbConfigurationDefault = rbConfigurationDefault;
        this.rbConfigurationCustom = rbConfigurationCustom;
        this.scLocation = scLocation;
        this.etLatitude = etLatitude;
        this.etLongitude = etLongitude;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentApiDeveloperOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets parent supply layout params while the returned
        // view stays the layout's own root, which bind needs. The root is added to parent by hand
        // only when asked, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_api_developer_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentApiDeveloperOptionsBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup break out to the throw, with id still holding
        // the ID of the view not found.
        missingId: {
            // findViewById searches rootView and every descendant, so nesting depth in the layout
            // does not matter. The lookups run in field order.
            id = R.id.rgApi;
            RadioGroup rgApi = rootView.findViewById(id);
            if (rgApi == null) {
                break missingId;
            }

            id = R.id.rbDevServer;
            RadioButton rbDevServer = rootView.findViewById(id);
            if (rbDevServer == null) {
                break missingId;
            }

            id = R.id.rbProdServer;
            RadioButton rbProdServer = rootView.findViewById(id);
            if (rbProdServer == null) {
                break missingId;
            }

            id = R.id.rbCustomServer;
            RadioButton rbCustomServer = rootView.findViewById(id);
            if (rbCustomServer == null) {
                break missingId;
            }

            id = R.id.etCustomServerUrl;
            EditText etCustomServerUrl = rootView.findViewById(id);
            if (etCustomServerUrl == null) {
                break missingId;
            }

            id = R.id.rgWlid;
            RadioGroup rgWlid = rootView.findViewById(id);
            if (rgWlid == null) {
                break missingId;
            }

            id = R.id.rbWlidDefault;
            RadioButton rbWlidDefault = rootView.findViewById(id);
            if (rbWlidDefault == null) {
                break missingId;
            }

            id = R.id.rbWlidCustom;
            RadioButton rbWlidCustom = rootView.findViewById(id);
            if (rbWlidCustom == null) {
                break missingId;
            }

            id = R.id.etCustomWlid;
            EditText etCustomWlid = rootView.findViewById(id);
            if (etCustomWlid == null) {
                break missingId;
            }

            id = R.id.rgConfiguration;
            RadioGroup rgConfiguration = rootView.findViewById(id);
            if (rgConfiguration == null) {
                break missingId;
            }

            id = R.id.rbConfigurationDefault;
            RadioButton rbConfigurationDefault = rootView.findViewById(id);
            if (rbConfigurationDefault == null) {
                break missingId;
            }

            id = R.id.rbConfigurationCustom;
            RadioButton rbConfigurationCustom = rootView.findViewById(id);
            if (rbConfigurationCustom == null) {
                break missingId;
            }

            id = R.id.scLocation;
            SwitchCompat scLocation = rootView.findViewById(id);
            if (scLocation == null) {
                break missingId;
            }

            id = R.id.etLatitude;
            EditText etLatitude = rootView.findViewById(id);
            if (etLatitude == null) {
                break missingId;
            }

            // This is the last of fifteen lookups; getting past it means every view was found.
            id = R.id.etLongitude;
            EditText etLongitude = rootView.findViewById(id);
            if (etLongitude == null) {
                break missingId;
            }

            // rootView is cast to ScrollView, so binding any other root throws ClassCastException
            // even when all IDs exist.
            return new FragmentApiDeveloperOptionsBinding((ScrollView) rootView, rgApi, rbDevServer,
                    rbProdServer, rbCustomServer, etCustomServerUrl, rgWlid, rbWlidDefault, rbWlidCustom,
                    etCustomWlid, rgConfiguration, rbConfigurationDefault, rbConfigurationCustom, scLocation,
                    etLatitude, etLongitude);
        }
        // getResourceName gives the full name in package:id/name form. For example, a layout
        // without etLatitude fails with a message ending in id/etLatitude.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
