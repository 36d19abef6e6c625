package ie.welvitec.welvitec_android.model.data_base

import ie.welvitec.welvitec_android.data.db.DaoServiceFactory

class DaoProvider {
    fun getRestaurantDao(): RestaurantDao = RestaurantDao()
}

/**
 * Restaurants of the delivery list (delivery = 1) and of the collection list (delivery = 0)
 */
class RestaurantDao {
    fun clearDeliveryRestaurants() = clear(delivery = true)

    fun clearCollectionRestaurants() = clear(delivery = false)

    private fun clear(delivery: Boolean) {
        DaoServiceFactory.getInstance().database
            .delete("restaurant", "delivery = ?", arrayOf(if (delivery) "1" else "0"))
    }
}
