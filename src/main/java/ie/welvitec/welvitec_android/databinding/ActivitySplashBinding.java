/*
 * Binds the activity_splash layout: its LinearLayout root and three child views, two images and a
 * text view, held as final fields. inflate builds the tree and hands it to bind. bind finds each
 * view by ID in turn and returns a binding only when all three exist.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ie.welvitec.welvitec_android.R;

/**
 * View binding of layout activity_splash
 */
public final class ActivitySplashBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView animatedLogo;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView noConnection;

    private ActivitySplashBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView animatedLogo,
            @NonNull ImageView logo,
            @NonNull TextView noConnection) {
        this.rootView = rootView;
        this.animatedLogo = animatedLogo;
        this.logo = logo;
        this.noConnection = noConnection;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated with no parent, so its layout_ attributes have nothing to resolve
        // against until the caller attaches it, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of the labeled block with id still set to that view's ID,
        // which then names it in the exception.
        missingId: {
            id = R.id.animatedLogo;
            ImageView animatedLogo = rootView.findViewById(id);
            if (animatedLogo == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = rootView.findViewById(id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.noConnection;
            TextView noConnection = rootView.findViewById(id);
            if (noConnection == null) {
                break missingId;
            }

            // The root must be the layout's LinearLayout; any other type throws
            // ClassCastException.
            return new ActivitySplashBinding((LinearLayout) rootView, animatedLogo, logo, noConnection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
