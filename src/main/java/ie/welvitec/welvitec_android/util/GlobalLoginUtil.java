package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.webkit.CookieManager;

import ie.welvitec.welvitec_android.model.AppSettings;

/**
 * The login shared with the white label's web pages on the device
 */
public class GlobalLoginUtil {

    /**
     * The cookies the device's web views hold for the chosen server, or null
     */
    public static String getGlobalCookies(Context context) {
        return CookieManager.getInstance().getCookie(AppSettings.getInstance().getDeveloperOptions().getServerUrl());
    }
}
