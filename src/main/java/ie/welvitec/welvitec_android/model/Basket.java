package ie.welvitec.welvitec_android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.SectionItem;
import ie.welvitec.welvitec_android.util.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's basket: the dishes of one restaurant, the chosen pre-order time. Kept for the process and saved
 * to the preferences when the screen's state is saved.
 */
public class Basket {
    private static final String PREF_NAME = Basket.class.getName() + "_preference";
    private static final String KEY_BASKET = "basket";

    private static Basket INSTANCE;

    private List<SelectedSectionItem> mProducts = new ArrayList<>();
    private RestaurantKt mRestaurant;
    private String mPreOrderKey;
    /** Dishes of a newer revision of the restaurant's menu, applied by checkForUpdates */
    private transient List<SectionItem> mMenuUpdate;

    private Basket() {
    }

    public static Basket getInstance() {
        if (INSTANCE == null) {
            synchronized (Basket.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Basket();
                }
            }
        }
        return INSTANCE;
    }

    public List<SelectedSectionItem> getProducts() {
        return mProducts;
    }

    /**
     * Puts a dish of the restaurant in the basket, as the menu screen does
     */
    public void addProduct(RestaurantKt restaurant, SelectedSectionItem item) {
        mRestaurant = restaurant;
        mProducts.add(item);
    }

    public RestaurantKt getRestaurantKt() {
        return mRestaurant;
    }

    /**
     * The dishes the restaurant's menu still offers
     */
    public List<SelectedSectionItem> getListOfValidatedItems() {
        List<SelectedSectionItem> items = new ArrayList<>();
        for (SelectedSectionItem item : mProducts) {
            if (!item.isUnavailable()) {
                items.add(item);
            }
        }
        return items;
    }

    public double getTotalProductsPrice() {
        return Calculator.INSTANCE.calculateTotalFoodPrice(getListOfValidatedItems()).doubleValue();
    }

    public boolean isEmpty() {
        return mProducts.isEmpty();
    }

    public void clearBasket() {
        mProducts.clear();
        mRestaurant = null;
        mPreOrderKey = null;
        mMenuUpdate = null;
        saveBasket();
    }

    public String getPreOrderKey() {
        return mPreOrderKey;
    }

    public void setPreOrderKey(String preOrderKey) {
        mPreOrderKey = preOrderKey;
    }

    /**
     * Keeps a newer revision of the restaurant's menu until checkForUpdates applies it
     */
    public void setMenuUpdate(RestaurantKt restaurant, List<SectionItem> sectionItems) {
        mRestaurant = restaurant;
        mMenuUpdate = sectionItems;
    }

    /**
     * Applies the menu's newer revision to the dishes: new prices, dishes no longer offered
     */
    public void checkForUpdates() {
        if (mMenuUpdate == null) {
            return;
        }
        for (SelectedSectionItem product : mProducts) {
            SectionItem current = null;
            for (SectionItem sectionItem : mMenuUpdate) {
                if (sectionItem.getSectionItemId() == product.getSectionItem().getSectionItemId()) {
                    current = sectionItem;
                    break;
                }
            }
            product.applyMenuUpdate(current);
        }
        mMenuUpdate = null;
    }

    /**
     * The changes were shown: the dishes show no price change any more
     */
    public void resetUpdatesView() {
        for (SelectedSectionItem product : mProducts) {
            product.resetUpdates();
        }
    }

    public void saveBasket() {
        preferences().edit().putString(KEY_BASKET, new Gson().toJson(this)).apply();
    }

    public void restoreBasket() {
        String json = preferences().getString(KEY_BASKET, null);
        if (json == null) {
            return;
        }
        Basket saved = new Gson().fromJson(json, Basket.class);
        mProducts = saved.mProducts == null ? new ArrayList<>() : saved.mProducts;
        mRestaurant = saved.mRestaurant;
        mPreOrderKey = saved.mPreOrderKey;
    }

    private SharedPreferences preferences() {
        return AppSettings.getInstance().getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
