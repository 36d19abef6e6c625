/*
 * Keeps one process-wide SQLite open helper for the welvitec.db file and a cache of DB services
 * made by reflection, one per class. init must run before getDatabase. Calling init again closes
 * the old helper and opens a new one while the cached services stay; BaseDBService looks the
 * database up again on each call, so they reach the new helper. Every public instance method
 * synchronizes on the singleton.
 */
package ie.welvitec.welvitec_android.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's database and gives one DB service per service class
 */
public class DaoServiceFactory {
    private static final String DATABASE_NAME = "welvitec.db";
    private static final int DATABASE_VERSION = 1;

    private static final DaoServiceFactory INSTANCE = new DaoServiceFactory();

    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private OpenHelper mOpenHelper;

    public static DaoServiceFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mOpenHelper != null) {
            mOpenHelper.close();
        }
        // The application context keeps the helper from holding an activity.
        mOpenHelper = new OpenHelper(context.getApplicationContext());
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Opens the file on first use and runs onCreate when the file is new; before init this
        // throws NullPointerException.
        return mOpenHelper.getWritableDatabase();
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = mServices.get(serviceClass);
        if (service == null) {
            try {
                // Needs an accessible no-argument constructor, as each DB service here has.
                // Otherwise an IllegalArgumentException is thrown and nothing is cached.
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Not a DB service: " + serviceClass.getName(), e);
            }
            mServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created, at version 1. onUpgrade does nothing, so
            // these tables stay as created here.
            db.execSQL("CREATE TABLE restaurant (_id INTEGER PRIMARY KEY AUTOINCREMENT, restaurant_id INTEGER NOT NULL, name TEXT, delivery INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE restaurant_to_cuisine (_id INTEGER PRIMARY KEY AUTOINCREMENT, restaurant_id INTEGER NOT NULL, cuisine_id INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE menu (_id INTEGER PRIMARY KEY, restaurant_id INTEGER NOT NULL, name TEXT)");
            db.execSQL("CREATE TABLE menu_section (_id INTEGER PRIMARY KEY, menu_id INTEGER NOT NULL, name TEXT)");
            db.execSQL("CREATE TABLE section_item (_id INTEGER PRIMARY KEY, menu_section_id INTEGER NOT NULL, name TEXT, price REAL)");
            db.execSQL("CREATE TABLE item_option (_id INTEGER PRIMARY KEY, section_item_id INTEGER NOT NULL, name TEXT)");
            db.execSQL("CREATE TABLE option_element (_id INTEGER PRIMARY KEY, item_option_id INTEGER NOT NULL, name TEXT, price REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
