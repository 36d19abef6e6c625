/*
 * Gson maps the account details response into this class, with two fields renamed through
 * SerializedName. The age-confirmation field is null when the server omits it.
 */
package ie.welvitec.welvitec_android.data.dto.account

import com.google.gson.annotations.SerializedName

/**
 * Details of the logged in user's account
 */
data class AccountDetailDTO(
    val userId: Long = 0,
    var customerName: String? = null,
    val phoneNumber: String? = null,
    var emailAddress: String? = null,
    @SerializedName("smsPromotionsEnabled") var isSmsPromotionsEnabled: Boolean = false,
    @SerializedName("requireAgeConfirmationForAlcohol")
    val requireAgeConfirmationForAlcoholDTO: RequireAgeConfirmationForAlcoholDTO? = null
)

/**
 * Holds the prompt settings and its texts; the prompt flag defaults to false.
 */
data class RequireAgeConfirmationForAlcoholDTO(
    val displayConfirmationPrompt: Boolean = false,
    val message: String? = null,
    val okButtonText: String? = null,
    val denyButtonText: String? = null
)
