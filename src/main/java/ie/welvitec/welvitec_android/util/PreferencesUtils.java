package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices of the current app session (delivery or collection), cleared at each app start
 */
public class PreferencesUtils {
    private static final String PREFERENCES_NAME = "welvitec_session_preferences";
    private static final String KEY_IS_DELIVERY = "isDelivery";

    private final Context mContext;

    public PreferencesUtils(Context context) {
        mContext = context;
    }

    public void removeStoredSharedPreferencesData() {
        preferences(mContext).edit().clear().apply();
    }

    /**
     * Whether the user chose delivery (else collection)
     */
    public static boolean restoreIsDelivery(Context context) {
        return preferences(context).getBoolean(KEY_IS_DELIVERY, false);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
