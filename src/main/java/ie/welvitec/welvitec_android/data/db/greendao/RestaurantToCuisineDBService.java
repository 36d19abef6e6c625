/*
 * Points BaseDBService at the restaurant_to_cuisine table, so deleteAll clears it.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

public class RestaurantToCuisineDBService extends BaseDBService {

    public RestaurantToCuisineDBService() {
        super("restaurant_to_cuisine");
    }
}
