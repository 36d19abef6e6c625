package ie.welvitec.welvitec_android.features.manualaddressentry.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Screen to pick delivery or collection when the address is entered by hand; its own screen lies outside
 * these sources: this is the entry point the app opens
 */
public class PickRestaurantTypeFragment extends Fragment {
    private static final String ARG_ADDRESS = "address";

    public static PickRestaurantTypeFragment newInstance(@Nullable String address) {
        PickRestaurantTypeFragment fragment = new PickRestaurantTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }
}
