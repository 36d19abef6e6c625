package ie.welvitec.welvitec_android.features.restaurants.domain.model

/**
 * A dish of a restaurant's menu; tax is the tax amount in its price
 */
data class SectionItem(
    val sectionItemId: Int = 0,
    val name: String = "",
    val price: Double = 0.0,
    val tax: Double = 0.0,
    val alcohol: Boolean? = null,
    val depositReturnFee: Double? = null,
    val menuZone: MenuZone? = null
)

/**
 * A part of the menu served by one counter; in a food court it belongs to a concession store
 */
data class MenuZone(
    val menuZoneId: Int = 0,
    val name: String = "",
    val concessionStore: ConcessionStore? = null
)

data class ConcessionStore(
    val concessionStoreId: Int = 0,
    val name: String = ""
)
