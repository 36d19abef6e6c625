/*
 * Holds one process-wide set of app state: session data, server app configuration, map bounds, UI
 * lifecycle flags and developer overrides. `getInstance` creates the object lazily, and `init`
 * must run before `restore`, `save` or `getApplicationContext`, because those dereference the
 * stored `Context`. `restore` fills fields from a private SharedPreferences file, and `save`
 * writes them back to it. Developer options can override the app configuration, contact form and
 * GDPR decision, and the stored configuration is turned into `mapBounds` for boundary checks.
 * Intercom user attributes are built from the account details and the white label id.
 */
package ie.welvitec.welvitec_android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.features.addressinternational.domain.model.SavedDeliveryLocation;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class AppSettings {
    /**
     * Created on the first `getInstance` call and reused afterwards; nothing in this class resets
     * it.
     */
    private static AppSettings INSTANCE;

    public static final int DEFAULT_ZOOM_MAP = 18;
    public static final int USER_ZOOM_MAP = 18;
    /**
     * Its coordinates are filled by the static initializer below; `getLastLocation` uses it as the
     * fallback when no location has been set.
     */
    public static final Location DUBLIN_LOCATION_STUB = new Location("DUBLIN_STUB");
    public static final long MAX_HOURS_DIFFERENCE_FOR_CLEARING_BASKET = 12;

    public static final String ARG_ISO_CURRENCY_CODE_KEY = "arg.iso.currency.code";
    public static final int STEP_COUNT_LOAD_RESTAURANT = 100;
    public static final String IRELAND_NUMBER_START_FORMAT = "08";
    public static final String INTERNATIONAL_NUMBER_START_FORMAT = "+353";
    public static final String NUMBER_FORMAT = "#00";
    public static final float PART_OF_SCREEN_FOR_SIZE_ANIMATION_LOGO = 0.5f;
    /**
     * These five keys serve both as names accepted in the `listParams` of
     * `updateIntercomParamsOnServer` and as the attribute keys sent to Intercom.
     */
    public static final String INTERCOM_WLID = "whiteLabelId";
    public static final String INTERCOM_WELVITEC_ID = "welvitecUserId";
    public static final String INTERCOM_NAME = "name";
    public static final String INTERCOM_PHONE = "phone";
    public static final String INTERCOM_EMAIL = "email";

    /**
     * Lives only in memory; `save` and `restore` do not touch it.
     */
    private boolean mIsBackstackNavToRestaurantList = false;

    public boolean isBackstackNavToRestaurantList() {
        return mIsBackstackNavToRestaurantList;
    }

    public void setBackstackNavToRestaurantList(boolean mIsBackstackNavToRestaurantList) {
        this.mIsBackstackNavToRestaurantList = mIsBackstackNavToRestaurantList;
    }

    private String mUserLocale;

    /**
     * Set by `init`. `restore`, `save` and `getApplicationContext` dereference it, so calling them
     * before `init` fails.
     */
    protected Context mContext;

    private String                  mGCMId;
    private int                     mAppVersion;
    private String                  mCookie;
    private long                    mTimeLogin;
    private String                  mDeviceId;
    /**
     * Not persisted, so it is null after a restart until `setUserAccountDetails` is called;
     * `updateIntercomParamsOnServer` dereferences it.
     */
    private AccountDetailDTO        accountDetailDTO;
    /**
     * Persisted as Gson JSON under `CONFIG_KEY`. `getAppConfig` may return the developer config
     * instead, but `IsEnabled`, `isCaptchaEnabled`, `getCountryCode`, `showUserManagementCookies`
     * and `convertString` read this field directly.
     */
    private AppConfigDTO            appConfig;
    private ContactForm             mContactForm;
    private String                  mLoginToken;
    private boolean                 mRestaurantsWasLoaded;
    private boolean                 mMainActivityDestroyed;
    private boolean                 mMainActivityPaused;
    private long                    mLastTimeChangingBasket;
    /**
     * Like `currentAddress` below, this is kept only in memory and is not written by `save`.
     */
    private DeliveryAddressDto      deprecatedCurrentAddress;
    private SavedDeliveryLocation   currentAddress;
    private boolean                 applicationFirstStart;

    /**
     * Null until `setLastLocation` receives a non-null value; `getLastLocation` covers the null
     * case.
     */
    private LatLng                  mLastLocation;

    private float                   mCurrentZoomMap = DEFAULT_ZOOM_MAP;

    private DeveloperOptions        mDeveloperOptions;

    private long mTimeForUpdateDetails = 0;

    /**
     * Null until a configuration is restored or saved; while it is null, `isWithinAppBoundary`
     * returns false for every point.
     */
    private LatLngBounds            mapBounds;

    /**
     * Default developer options are set so getters work before `restore` replaces them with a
     * stored copy.
     */
    private AppSettings() {
        this.mDeveloperOptions = DeveloperOptions.defaultOptions();
    }

    static {
        DUBLIN_LOCATION_STUB.setLongitude(-6.248268);
        DUBLIN_LOCATION_STUB.setLatitude(53.348069);
    }

    /**
     * Gets a single instance of AppSettings (singleton)
     *
     * @return the AppSettings
     */
    public static AppSettings getInstance() {
        // The lock is taken only while no instance exists; the second null check stops two threads
        // that both passed the first check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (AppSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppSettings();
                }
            }
        }

        return INSTANCE;
    }

    public void setUserLocale(String userLocale) {
        mUserLocale = userLocale;
    }

    public String getUserLocale() {
        return mUserLocale;
    }

    /**
     * Compares the feature's server name from `toString` with the feature list of the stored
     * config, not the developer override. For example, `Feature.GDPR` is looked up as
     * "enable-gdpr-cookies", and the result is false when no config is loaded.
     */
    public static boolean IsEnabled(Feature featureEnum) {
        AppConfigDTO activeConfig = getInstance().appConfig;
        return activeConfig != null && activeConfig.getFeatures().contains(featureEnum.toString());
    }
    
    public static boolean IsWithinAppBoundary(LatLng point) {
        return getInstance().isWithinAppBoundary(point);
    }

    /**
     * Stores the context and then immediately loads persisted values, so fields hold stored data
     * as soon as `init` returns.
     */
    public void init(Context ctx) {
        mContext = ctx;
        restore();
    }

    public DeveloperOptions getDeveloperOptions() {
        return mDeveloperOptions;
    }

    public void setDeveloperOptions(DeveloperOptions developerOptions) {
        this.mDeveloperOptions = developerOptions;
    }

    public long getTimeForUpdateDetails() {
        return mTimeForUpdateDetails;
    }

    public void setTimeForUpdateDetails(long mTimeForDetails) {
        this.mTimeForUpdateDetails = mTimeForDetails;
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    /**
     * Restore app setting and user preferences
     */
    public void restore() {
        // The file name is the package name followed by this class's fully qualified name and
        // "_preference"; `save` builds the same name, so both methods use one file.
        SharedPreferences settings = mContext.getSharedPreferences(mContext.getApplicationContext().getPackageName() + Param.PREF_NAME, Context.MODE_PRIVATE);
        mGCMId = settings.getString(Param.GCM_ID, null);
        mAppVersion = settings.getInt(Param.APP_VERSION, -1);
        mCookie = settings.getString(Param.LOGIN_COOKIE, "");
        mTimeLogin = settings.getLong(Param.TIME_LOGIN, 0);
        mLoginToken = settings.getString(Param.LOGIN_TOKEN, "");
        mUserLocale = settings.getString(Param.USER_LOCALE, Locale.getDefault().getLanguage());
        // The device id comes from the system's `ANDROID_ID` on each restore; it is never written
        // to preferences.
        mDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        mRestaurantsWasLoaded = settings.getBoolean(Param.LOADED_FIRST_RESTAURANTS, false);
        // Both lifecycle flags default to true, so before any save the main activity counts as
        // destroyed and paused.
        mMainActivityDestroyed = settings.getBoolean(Param.MAIN_ACTIVITY_STOPPED, true);
        mMainActivityPaused = settings.getBoolean(Param.MAIN_ACTIVITY_PAUSED, true);
        // The key is prefixed with the package name, and the value defaults to true. Because
        // `save` always writes false here, this reads false after the first save.
        applicationFirstStart = settings.getBoolean(mContext.getPackageName() + Param.APPLICATION_FIRST_START, true);
        mLastTimeChangingBasket = settings.getLong(Param.TIME_CHANGIG_BASKET, 0);

        String developerOptions = settings.getString(Param.KEY_DEVELOPER_OPTIONS, "");
        // An empty or missing value falls back to the defaults, as does the null that `save`
        // stores as an empty string.
        if (!TextUtils.isEmpty(developerOptions)) {
            mDeveloperOptions = new Gson().fromJson(developerOptions, DeveloperOptions.class);
        } else {
            mDeveloperOptions = DeveloperOptions.defaultOptions();
        }

        Gson gson = new Gson();
        String configStr = settings.getString(Param.CONFIG_KEY,"");
        // Bounds are rebuilt only when a config is stored. Otherwise the contact form is reset to
        // NONE through id 0, and `appConfig` and `mapBounds` keep whatever they held before.
        if (!TextUtils.isEmpty(configStr)) {
            appConfig = gson.fromJson(configStr, AppConfigDTO.class);
            updateAllowedMapTerritoryBounds();
        } else {
            setContactFormById(0);
        }
    }

    public long getLastTimeChangingBasket() {
        return mLastTimeChangingBasket;
    }

    public void setLastTimeChangingBasket(long mLastTimeChangingBasket) {
        this.mLastTimeChangingBasket = mLastTimeChangingBasket;
    }

    public String getmLoginToken() {
        return mLoginToken;
    }

    public void setmLoginToken(String mLoginToken) {
        this.mLoginToken = mLoginToken;
    }

    public float getmCurrentZoomMap() {
        return mCurrentZoomMap;
    }

    public void setCurrentZoomMap(float mCurrentZoomMap) {
        this.mCurrentZoomMap = mCurrentZoomMap;
    }

    /**
     * Save app settings and user preferences
     */
    public void save() {
        // Same file name as `restore`.
        SharedPreferences settings = mContext.getSharedPreferences(mContext.getApplicationContext().getPackageName() + Param.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(Param.GCM_ID, mGCMId);

        editor.putInt(Param.APP_VERSION, mAppVersion);

        editor.putString(Param.LOGIN_COOKIE, mCookie);
        editor.putLong(Param.TIME_LOGIN, mTimeLogin);
        editor.putString(Param.LOGIN_TOKEN, mLoginToken);
        editor.putString(Param.USER_LOCALE, mUserLocale);

        editor.putBoolean(Param.LOADED_FIRST_RESTAURANTS, mRestaurantsWasLoaded);

        editor.putBoolean(Param.MAIN_ACTIVITY_STOPPED, mMainActivityDestroyed);
        editor.putBoolean(Param.MAIN_ACTIVITY_PAUSED, mMainActivityPaused);

        // Stored as false regardless of the in-memory `applicationFirstStart`, which therefore
        // stays true until the next `restore`.
        editor.putBoolean(mContext.getPackageName() + Param.APPLICATION_FIRST_START, false);

        editor.putLong(Param.TIME_CHANGIG_BASKET, mLastTimeChangingBasket);

        // A null options object is stored as an empty string, which `restore` maps back to
        // `DeveloperOptions.defaultOptions()`.
        if (mDeveloperOptions != null) {
            String json = new Gson().toJson(mDeveloperOptions);
            editor.putString(Param.KEY_DEVELOPER_OPTIONS, json);
        } else {
            editor.putString(Param.KEY_DEVELOPER_OPTIONS, "");
        }

        // `restore` does not read this flag; it decides by whether the `CONFIG_KEY` string is
        // empty.
        editor.putBoolean(Param.CONFIG_EXIST, appConfig != null);
        // When `appConfig` is null, `CONFIG_KEY` is left as it is in the file. Otherwise saving
        // also refreshes `mapBounds`, so a config set through `setAppConfig` takes effect for
        // boundary checks at the next save.
        if (appConfig != null) {
            editor.putString(Param.CONFIG_KEY, new Gson().toJson(appConfig));
            updateAllowedMapTerritoryBounds();
        }

        // `apply` writes asynchronously; the in-memory fields are already current, so readers in
        // this process see the new values at once.
        editor.apply();
    }

    /**
     * Requires a non-null `appConfig`. Min latitude/longitude form the southwest corner and max
     * the northeast corner; each value is narrowed to float precision before building the
     * `LatLng`. `LatLngBounds` rejects a southwest latitude above the northeast latitude.
     */
    private void updateAllowedMapTerritoryBounds() {
        mapBounds = new LatLngBounds(
                new LatLng(appConfig.getMapBoundryMinLatitude().floatValue(), appConfig.getMapBoundryMinLongitude().floatValue()),
                new LatLng(appConfig.getMapBoundryMaxLatitude().floatValue(), appConfig.getMapBoundryMaxLongitude().floatValue()));
    }

    /**
     * Without a recorded location, a new `LatLng` at 53.348069, -6.248268 is built on each call.
     */
    public LatLng getLastLocation() {
        if (mLastLocation != null) {
            return mLastLocation;
        } else {
            return new LatLng(DUBLIN_LOCATION_STUB.getLatitude(), DUBLIN_LOCATION_STUB.getLongitude());
        }
    }

    /**
     * Null is logged and ignored, so once a location is set it cannot be cleared through this
     * method.
     */
    public void setLastLocation(LatLng lastLocation) {
        if(lastLocation != null) {
            mLastLocation = lastLocation;
        } else {
            Timber.w("Trying to set Location to null");
        }
    }

    /**
     * When developer options turn default configuration off, their GDPR flag decides. Otherwise
     * the result is true only on first start with a GDPR-compliant stored config; this branch
     * dereferences `appConfig`, so it needs a loaded config.
     */
    public boolean showUserManagementCookies() {
        final DeveloperOptions developerOptions = getInstance().getDeveloperOptions();
        if (!developerOptions.isConfigurationDefaultEnable()) {
            return developerOptions.getGDPRCompliant();
        }

        return isApplicationFirstStart() && getInstance().appConfig.isGDPRCompliant();
    }

    public boolean isApplicationFirstStart() {
        return applicationFirstStart;
    }

    public boolean isMainActivityDestroyed() {
        return mMainActivityDestroyed;
    }

    public void setMainActivityDestroyed(boolean mainActivityDestroyed) {
        this.mMainActivityDestroyed = mainActivityDestroyed;
    }

    public boolean isMainActivityPaused() {
        return mMainActivityPaused;
    }

    public void setMainActivityPaused(boolean mainActivityPaused) {
        this.mMainActivityPaused = mainActivityPaused;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getGCMId() {
        return mGCMId;
    }

    public void setGCMId(String GCMId) {
        this.mGCMId = GCMId;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(int appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    public long getmTimeLogin() {
        return mTimeLogin;
    }

    public void setmTimeLogin(long mTimeLogin) {
        this.mTimeLogin = mTimeLogin;
    }

    public void setUserAccountDetails(AccountDetailDTO details) {
        accountDetailDTO = details;
    }

    public AccountDetailDTO getUserAccountDetails(){
        return accountDetailDTO;
    }

    /**
     * The developer config wins only when options exist, default configuration is disabled and a
     * dev config is present; in every other case the stored config is returned, which may be null.
     */
    public AppConfigDTO getAppConfig() {
        return
                mDeveloperOptions != null &&
                        !mDeveloperOptions.isConfigurationDefaultEnable() &&
                        mDeveloperOptions.getDevAppConfig() != null ?
                        mDeveloperOptions.getDevAppConfig() : appConfig;
    }

    /**
     * Only the field changes: nothing is persisted and `mapBounds` is not recalculated until
     * `save`.
     */
    public void setAppConfig(AppConfigDTO appConfig) {
        if (this.appConfig == null || !this.appConfig.equals(appConfig)) {
            this.appConfig = appConfig;
        }
    }

    /**
     * With developer override, the contact form type is used as an index into
     * `ContactForm.values()`: 0 is NONE, 1 EMAL, 2 INTERCOM, 3 WEBVIEW, and any other index
     * throws. Without override, the stored field is returned, which is null if nothing set it.
     */
    public ContactForm getContactForm() {
        final DeveloperOptions developerOptions = getInstance().getDeveloperOptions();
        if (!developerOptions.isConfigurationDefaultEnable())
            return ContactForm.values()[developerOptions.getContactFormType()];
        else
            return mContactForm;
    }

    public void setContactForm(ContactForm contactForm) {
        this.mContactForm = contactForm;
    }

    /**
     * Ids follow the enum's declaration order; null and unknown ids give NONE, so for example 5
     * maps to NONE.
     */
    public void setContactFormById(Integer idContactForm) {
        if (idContactForm == null) {
            mContactForm = ContactForm.NONE;
        } else {
            switch (idContactForm) {
                case 0:
                    mContactForm = ContactForm.NONE;
                    break;
                case 1:
                    mContactForm = ContactForm.EMAL;
                    break;
                case 2:
                    mContactForm = ContactForm.INTERCOM;
                    break;
                case 3:
                    mContactForm = ContactForm.WEBVIEW;
                    break;
                default:
                    mContactForm = ContactForm.NONE;
                    break;
            }
        }
    }

    /**
     * `isTestWlid` returns false, so this returns 2448. In the test branch, a custom id replaces
     * 2448 only when the default flag is off and the custom id is non-zero.
     */
    public int getWhiteLabelId() {
        int wlid;

        if (isTestWlid())
            wlid = mDeveloperOptions != null ? (mDeveloperOptions.isWlidDefaultEnable() || mDeveloperOptions.getWlidCustom()==0 ?
                    2448 : mDeveloperOptions.getWlidCustom()) : 2448;
        else
            wlid = 2448;

        return wlid;
    }

    /**
     * Like `getCountryCode`, this reads the stored config directly and needs it to be loaded.
     */
    public boolean isCaptchaEnabled() { return appConfig.isCaptchaEnabled(); }

    public String getCountryCode() {
        return appConfig.getCountryCode();
    }

    public SavedDeliveryLocation getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(SavedDeliveryLocation currentAddress) {
        this.currentAddress = currentAddress;
    }

    public DeliveryAddressDto getDeprecatedCurrentAddress() { return deprecatedCurrentAddress; }

    public void setDeprecatedCurrentAddress(DeliveryAddressDto deprecatedCurrentAddress) {
        this.deprecatedCurrentAddress = deprecatedCurrentAddress;
    }

    /**
     * The lock is public and static, so other code can synchronize on it to group its own work
     * with changes to the loaded flag.
     */
    public static final Object restaurantsWasLoadedLock = new Object();
    public boolean isRestaurantsWasLoaded() {
        synchronized (restaurantsWasLoadedLock) {
            return mRestaurantsWasLoaded;
        }
    }

    public void setRestaurantsWasLoaded(boolean restaurantsWasLoaded) {
        synchronized (restaurantsWasLoadedLock) {
            mRestaurantsWasLoaded = restaurantsWasLoaded;
        }
    }

    /**
     * Both runnables run on the calling thread while the lock is held, so other readers or writers
     * of the flag wait until the after-runnable finishes.
     */
    public void setRestaurantsWasLoaded(boolean restaurantsWasLoaded, Runnable runnableBefore, Runnable runnableAfter) {
        synchronized (restaurantsWasLoadedLock) {
            if (runnableBefore != null)
                runnableBefore.run();

            mRestaurantsWasLoaded = restaurantsWasLoaded;

            if (runnableAfter != null)
                runnableAfter.run();
        }
    }

    /**
     * Returns false for a null point or while no bounds have been built from a config.
     */
    public boolean isWithinAppBoundary(LatLng point) {
        return mapBounds != null && point != null && mapBounds.contains(point);
    }

    /**
     * Sends all five attributes.
     */
    public void updateIntercomParamsOnServer(){
        updateIntercomParamsOnServer(new String[] { INTERCOM_PHONE, INTERCOM_EMAIL, INTERCOM_NAME, INTERCOM_WELVITEC_ID, INTERCOM_WLID});
    }

    /**
     * Names outside the five keys are skipped. Each matched name reads from the account details,
     * which must be set, except the white label id. Whatever map results, even an empty one, goes
     * to Intercom in a single `updateUser` call.
     */
    public void updateIntercomParamsOnServer(String[] listParams){
        Map<String, String> customAttributes = new HashMap<>();
        for(String name : listParams) {
            switch (name) {
                case INTERCOM_PHONE:
                    customAttributes.put(INTERCOM_PHONE, getUserAccountDetails().getPhoneNumber());
                    Timber.i("INTERCOM_PHONE added");
                    break;
                case INTERCOM_EMAIL:
                    customAttributes.put(INTERCOM_EMAIL, getUserAccountDetails().getEmailAddress());
                    Timber.i("INTERCOM_EMAIL added");
                    break;
                case INTERCOM_NAME:
                    customAttributes.put(INTERCOM_NAME, getUserAccountDetails().getCustomerName());
                    Timber.i("INTERCOM_NAME added");
                    break;
                case INTERCOM_WELVITEC_ID:
                    customAttributes.put(INTERCOM_WELVITEC_ID, String.valueOf(getUserAccountDetails().getUserId()));
                    Timber.i("INTERCOM_WELVITEC_ID added");
                    break;
                case INTERCOM_WLID:
                    customAttributes.put(INTERCOM_WLID, String.valueOf(getWhiteLabelId()));
                    Timber.i("INTERCOM_WLID added");
                    break;
            }
        }

        Intercom.client().updateUser(new UserAttributes.Builder()
                .withCustomAttributes(customAttributes)
                .build());

        Timber.i("INTERCOM params updated");
    }

    /**
     * The category picks the word for the first format slot: 0 gives `restoran`, 1 gives `cafe`, 2
     * gives `store`, and no config counts as 0. For example, "Find a %s" with category 1 and cafe
     * "café" gives "Find a café". Any other category returns "".
     */
    public String convertString(String str, String restoran, String cafe, String store){
        if (appConfig == null)
            return String.format(str, restoran);

        if (appConfig.getCategory() == 0)
            return String.format(str, restoran);
        else if (appConfig.getCategory() == 1)
            return String.format(str, cafe);
        else if (appConfig.getCategory() == 2)
            return String.format(str, store);

        return "";
    }

    /**
     * Same category choice, with currency and price as the second and third format arguments. For
     * example, "%s from %s%.2f" with category 2, store "shop", "€" and 5.0 gives "shop from €5.00"
     * under a locale that uses a dot decimal separator.
     */
    public String convertString(String str, String restoran, String cafe, String store, String argCurrency, Double argPrice){
        if (appConfig == null)
            return String.format(str, restoran, argCurrency, argPrice);

        if (appConfig.getCategory() == 0)
            return String.format(str, restoran, argCurrency, argPrice);
        else if (appConfig.getCategory() == 1)
            return String.format(str, cafe, argCurrency, argPrice);
        else if (appConfig.getCategory() == 2)
            return String.format(str, store, argCurrency, argPrice);

        return "";
    }

    /**
     * The declaration order must match the ids in `setContactFormById` and the index used in
     * `getContactForm`.
     */
    public enum ContactForm {
        NONE,
        EMAL,
        INTERCOM,
        WEBVIEW
    }

    /**
     * Each feature's `toString` returns the server name that `IsEnabled` matches against the
     * config's feature list.
     */
    public enum Feature {
        GDPR("enable-gdpr-cookies"),
        DISABLE_GOOGLE_PAY("disable-google-pay-android"),
        DISABLE_CAPTCHA("disable-captcha-android");

        private final String serverName;

        Feature(String value) {
            serverName = value;
        }

        @Override
        public String toString() {
            return serverName;
        }
    }

    public enum CookieManagement {
        DEFAULT(0),
        GDPR_COMPLIANCE(1);

        private final Integer value;

        CookieManagement(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Key names for the preference file; changing a value makes previously stored data unreadable
     * under the new key.
     */
    public static class Param {
        /**
         * Evaluates to the fully qualified class name plus "_preference".
         */
        public static final String PREF_NAME = AppSettings.class.getName() + "_preference";

        public static final String GCM_ID = "gcmId";
        public static final String APP_VERSION = "appVersion";
        public static final String LOGIN_COOKIE = "cookie";
        public static final String TIME_LOGIN = "timelogin";
        public static final String LOGIN_TOKEN = "apnToken";
        public static final String USER_LOCALE = "user_locale";
        public static final String MAIN_ACTIVITY_STOPPED = "mainActivityStopped";
        public static final String MAIN_ACTIVITY_PAUSED = "mainActivityPaused";
        public static final String APPLICATION_FIRST_START = "applicationFirstStart";
        public static final String TIME_CHANGIG_BASKET = "timeChangindBasket";
        public static final String CONFIG_KEY = "config_key";
        public static final String CONFIG_EXIST = "config_exist";
        public static final String LOADED_FIRST_RESTAURANTS = "firstResstaurantsLoaded";

        /**
         * Private, so only `restore` and `save` use it.
         */
        private static final String KEY_DEVELOPER_OPTIONS = "developer_options";
    }

    private boolean isTestWlid() {
        return false;
    }
}
