package ie.welvitec.welvitec_android.features.submitorder.view;

import androidx.fragment.app.Fragment;

/**
 * Order submission screen; its own screen lies outside these sources: this is the entry point the app opens
 */
public class SubmitOrderFragment extends Fragment {
}
