package ie.welvitec.welvitec_android.fragment;

import androidx.fragment.app.Fragment;

/**
 * Log-in screen: the user's phone number; its own screen lies outside these sources: this is the entry point the app opens
 */
public class UserPhoneNumberFragment extends Fragment {
}
