/*
 * Lets the user type a tip amount in a bottom sheet. The field's hint is the currency symbol of
 * the ISO code given to newInstance. On confirm the text is parsed and checked against the food
 * total held by the Basket singleton. A valid amount goes to the BasketViewModel passed in, or
 * after recreation to the parent BasketFragment's one, and the sheet closes.
 */
package ie.welvitec.welvitec_android.features.basket.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.util.CurrencyUtil

/**
 * Another tip amount than the offered percentages; it may not exceed the food's price
 */
class CustomTipBottomSheetDialog : BottomSheetDialogFragment() {
    // a sheet that the system recreated has none: the basket that holds it takes the tip
    private var viewModel: BasketViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_custom_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val amountText = view.findViewById<EditText>(R.id.tipAmountEditText)!!
        val errorText = view.findViewById<TextView>(R.id.errorMessage)!!
        amountText.hint = CurrencyUtil.symbolFrom(requireArguments().getString(ARG_ISO))
        view.findViewById<Button>(R.id.confirm_button)!!.setOnClickListener {
            // Commas become dots, so "2,50" parses as 2.5; text that is not a number gives null.
            val amount = amountText.text.toString().replace(",", ".").toDoubleOrNull()
            val error = when {
                amount == null || amount < 0 -> getString(R.string.Field_must_contain_only_numbers)
                // A tip equal to the food total is allowed: with 20.0 of food, 20.0 passes and
                // 20.01 is refused.
                amount > Basket.getInstance().totalProductsPrice -> getString(R.string.tip_amount_is_greater_than_total_price)
                else -> null
            }
            // The amount check repeats the when's null test so Kotlin treats amount as a Double in
            // the call below.
            if (error == null && amount != null) {
                (viewModel ?: (requireParentFragment() as BasketFragment).basketViewModel).setCustomTip(amount)
                dismiss()
            } else {
                errorText.text = error
                errorText.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        private const val ARG_ISO = "iso"

        fun newInstance(isoCurrencyCode: String, viewModel: BasketViewModel): CustomTipBottomSheetDialog =
            CustomTipBottomSheetDialog().apply {
                arguments = Bundle().apply { putString(ARG_ISO, isoCurrencyCode) }
                this.viewModel = viewModel
            }
    }
}
