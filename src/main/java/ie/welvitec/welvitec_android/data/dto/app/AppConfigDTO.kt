/*
 * Gson fills this class from the config response. Three flags take JSON names without the is
 * prefix, and the map bounds and several other fields are nullable. deliveryEnabled stays null
 * when absent, so MainActivity acts only on an explicit false.
 */
package ie.welvitec.welvitec_android.data.dto.app

import com.google.gson.annotations.SerializedName

/**
 * App configuration of the white label, as the server sends it
 */
data class AppConfigDTO(
    val features: List<String> = emptyList(),
    val mapBoundryMinLatitude: Double? = null,
    val mapBoundryMinLongitude: Double? = null,
    val mapBoundryMaxLatitude: Double? = null,
    val mapBoundryMaxLongitude: Double? = null,
    @SerializedName("gdprCompliant") val isGDPRCompliant: Boolean = false,
    @SerializedName("captchaEnabled") val isCaptchaEnabled: Boolean = false,
    @SerializedName("locationRequired") val isLocationRequired: Boolean = false,
    val countryCode: String? = null,
    // 0 - restaurant, 1 - cafe, 2 - store
    val category: Int = 0,
    val addressEntryType: Int = 0,
    val deliveryEnabled: Boolean? = null,
    val displayPickupRestaurantListScreen: Boolean? = null,
    val forceUpdate: ForceUpdateDTO? = null,
    val playStoreUrl: String? = null
)

/**
 * Holds the minimum and recommended versions as strings, each with its message.
 */
data class ForceUpdateDTO(
    val minimumVersion: String? = null,
    val minimumVersionMessage: String? = null,
    val recommendedVersion: String? = null,
    val recommendedVersionMessage: String? = null
)
