/*
 * Applies a voucher code to an existing order from a bottom sheet. newInstance puts the order and
 * payment account ids in the arguments and keeps the listener in a field. The apply button sends
 * both ids with the trimmed code to the API off the main thread and handles the answer on it.
 * Success hands the server's voucher to the listener, or else to a parent fragment that implements
 * OnVoucherApplied, and closes the sheet; failure re-enables the button and shows the reason under
 * the field. The pending request is disposed with the view.
 */
package ie.welvitec.welvitec_android.features.basket.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.api.WelvitecApi
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder
import ie.welvitec.welvitec_android.model.ServerError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A voucher code for the order: the server applies it to the order (paid with the given account) or says why not
 */
class AddVoucherBottomSheetDialog : BottomSheetDialogFragment(), KoinComponent {

    fun interface OnVoucherApplied {
        fun onVoucherApply(applyCodeToOrder: ApplyCodeToOrder)
    }

    private val api: WelvitecApi by inject()
    // a sheet that the system recreated has none: the basket that holds it takes the voucher
    private var onApplied: OnVoucherApplied? = null
    /**
     * The pending apply call, kept so onDestroyView can dispose it and no answer reaches views
     * that are gone.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_add_voucher, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val codeLayout = view.findViewById<TextInputLayout>(R.id.voucher_input_layout)!!
        val codeText = view.findViewById<TextInputEditText>(R.id.voucher_input_edit_text)!!
        val apply = view.findViewById<Button>(R.id.applyButton)!!
        apply.setOnClickListener {
            // Trimmed first, so a code of only spaces counts as empty and gets the inline error
            // without a network call.
            val code = codeText.text.toString().trim()
            if (code.isEmpty()) {
                codeLayout.error = getString(R.string.invalid_voucher_code)
                return@setOnClickListener
            }
            codeLayout.error = null
            // Stays disabled until the call fails or the sheet closes, so repeated taps do not
            // send overlapping requests.
            apply.isEnabled = false
            // The ids come from the arguments, which survive recreation, unlike the listener
            // field.
            val args = requireArguments()
            val body = mapOf<String, Any>(
                "orderId" to args.getInt(ARG_ORDER_ID),
                "paymentAccountId" to args.getInt(ARG_PAYMENT_ACCOUNT_ID),
                "code" to code
            )
            request = api.applyVoucher(body)
                .compose(ServerError.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    (onApplied ?: parentFragment as? OnVoucherApplied)?.onVoucherApply(response.data)
                    dismiss()
                }, { error ->
                    apply.isEnabled = true
                    // A ServerError carries the server's own message for the user; any other
                    // failure, such as no connection, gets the generic network text.
                    codeLayout.error = if (error is ServerError) error.response.userMessage
                    else getString(R.string.Sorry__a_network_error_has_occurred__Please_check_connectivity_and_try_again)
                })
        }
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ORDER_ID = "orderId"
        private const val ARG_PAYMENT_ACCOUNT_ID = "paymentAccountId"

        @JvmStatic
        fun newInstance(orderId: Int, paymentAccountId: Int, onApplied: OnVoucherApplied): AddVoucherBottomSheetDialog =
            AddVoucherBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ORDER_ID, orderId)
                    putInt(ARG_PAYMENT_ACCOUNT_ID, paymentAccountId)
                }
                this.onApplied = onApplied
            }
    }
}
