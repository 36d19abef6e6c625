package ie.welvitec.welvitec_android.fragment.profile;

import androidx.fragment.app.Fragment;

/**
 * Screen where the user sets the name for the order; its own screen lies outside these sources: this is the entry point the app opens
 */
public class SetUserNameFragment extends Fragment {
}
