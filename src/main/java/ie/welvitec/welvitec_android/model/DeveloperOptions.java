/*
 * Holds the developer settings: which server to use, a custom wlid, the configuration switches and
 * a custom location that LocationSingleton reads. The server choice is a single int with one of
 * three codes. Because it is one int, turning one server on turns the others off, and getServerUrl
 * maps the code to a base url. defaultOptions returns a new instance with the field defaults.
 */
package ie.welvitec.welvitec_android.model;

import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;

/**
 * Options of the developer options screen, saved by AppSettings
 */
public class DeveloperOptions {
    public static final String SERVER_URL_DEV = "https://dev-api.welvitec.ie/";
    public static final String SERVER_URL_PROD = "https://api.welvitec.ie/";

    /**
     * Only these three codes are set by the setters.
     */
    private static final int SERVER_DEV = 0;
    private static final int SERVER_PROD = 1;
    private static final int SERVER_CUSTOM = 2;

    /**
     * Production is the starting choice. In getServerUrl, any code other than dev or custom also
     * resolves to the production url.
     */
    private int server = SERVER_PROD;
    private String serverUrlCustom = "";

    private boolean wlidDefaultEnable = true;
    private int wlidCustom;

    private boolean configurationDefaultEnable = true;
    private boolean gdprCompliant;
    private int contactFormType;
    private AppConfigDTO devAppConfig;

    private boolean customLocationEnable;
    /**
     * LocationSingleton uses these coordinates only while customLocationEnable is true.
     */
    private double latitude;
    private double longitude;

    /**
     * Gives the field defaults: production server, default wlid and configuration on, no custom
     * location.
     */
    public static DeveloperOptions defaultOptions() {
        return new DeveloperOptions();
    }

    /**
     * Base url of the chosen server
     */
    public String getServerUrl() {
        // Dev maps to the dev constant, custom maps to serverUrlCustom, and every other code maps
        // to production.
        String url = server == SERVER_DEV ? SERVER_URL_DEV : server == SERVER_CUSTOM ? serverUrlCustom : SERVER_URL_PROD;
        // A custom url typed without a trailing slash gets one, so relative paths can be added to
        // it directly.
        return url.endsWith("/") ? url : url + "/";
    }

    public boolean isServerDevEnable() {
        return server == SERVER_DEV;
    }

    public boolean isServerProdEnable() {
        return server == SERVER_PROD;
    }

    public boolean isServerCustomEnable() {
        return server == SERVER_CUSTOM;
    }

    /**
     * These three setters only change the code; the custom url text is kept when another server is
     * chosen.
     */
    public void setServerDevEnable() {
        server = SERVER_DEV;
    }

    public void setServerProdEnable() {
        server = SERVER_PROD;
    }

    public void setServerCustomEnable() {
        server = SERVER_CUSTOM;
    }

    /**
     * These return the fixed constants whatever server is chosen.
     */
    public String getServerUrlDev() {
        return SERVER_URL_DEV;
    }

    public String getServerUrlProd() {
        return SERVER_URL_PROD;
    }

    public String getServerUrlCustom() {
        return serverUrlCustom;
    }

    public void setServerUrlCustom(String serverUrlCustom) {
        this.serverUrlCustom = serverUrlCustom;
    }

    public boolean isWlidDefaultEnable() {
        return wlidDefaultEnable;
    }

    public void setWlidDefaultEnable(boolean wlidDefaultEnable) {
        this.wlidDefaultEnable = wlidDefaultEnable;
    }

    public int getWlidCustom() {
        return wlidCustom;
    }

    public void setWlidCustom(int wlidCustom) {
        this.wlidCustom = wlidCustom;
    }

    public boolean isConfigurationDefaultEnable() {
        return configurationDefaultEnable;
    }

    public void setConfigurationDefaultEnable(boolean configurationDefaultEnable) {
        this.configurationDefaultEnable = configurationDefaultEnable;
    }

    public boolean getGDPRCompliant() {
        return gdprCompliant;
    }

    public void setGDPRCompliant(boolean gdprCompliant) {
        this.gdprCompliant = gdprCompliant;
    }

    public int getContactFormType() {
        return contactFormType;
    }

    public void setContactFormType(int contactFormType) {
        this.contactFormType = contactFormType;
    }

    public AppConfigDTO getDevAppConfig() {
        return devAppConfig;
    }

    public boolean isCustomLocationEnable() {
        return customLocationEnable;
    }

    public void setCustomLocationEnable(boolean customLocationEnable) {
        this.customLocationEnable = customLocationEnable;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
