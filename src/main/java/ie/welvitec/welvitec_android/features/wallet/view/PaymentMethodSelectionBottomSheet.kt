/*
 * Loads the user's payment accounts from the server, keeps those that pass isAcceptedBy with the
 * cash and card flags given to newInstance, and inflates one row per account into the container.
 * The rows share the activity-scoped DefaultPaymentAccountViewModel LiveData: a row is checked
 * when its account id equals the current value's id, and a tap writes that account to it and
 * dismisses the sheet. A failed request shows a message in errorText. The subscription lives from
 * onViewCreated to onDestroyView, where it is disposed.
 */
package ie.welvitec.welvitec_android.features.wallet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.api.WelvitecApi
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.IconUtil
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType
import ie.welvitec.welvitec_android.view_model.DefaultPaymentAccountViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The user's payment accounts that the restaurant accepts; the chosen one becomes the activity's default account
 */
class PaymentMethodSelectionBottomSheet : BottomSheetDialogFragment(), KoinComponent {
    private val api: WelvitecApi by inject()
    /**
     * Holds the running request so that onDestroyView can dispose it and no callback touches the
     * destroyed views.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_payment_method_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is taken from the activity, not the fragment, so the value set here can
        // still be read by the screen under the sheet after it is dismissed.
        val defaultAccount = ViewModelProvider(requireActivity()).get(DefaultPaymentAccountViewModel::class.java).liveData
        val accountsList = view.findViewById<LinearLayout>(R.id.container)!!
        val errorText = view.findViewById<TextView>(R.id.errorText)!!
        val args = requireArguments()
        // The request runs on the io scheduler, and its results come back on the main thread
        // because both callbacks inflate rows and change views.
        request = api.getPaymentAccounts()
            .compose(ServerError.check())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val accounts = response.data.orEmpty().filter { it.isAcceptedBy(args.getBoolean(ARG_CASH), args.getBoolean(ARG_CARD)) }
                // A response with null data gives an empty list, so the sheet shows no rows and no
                // error.
                for (account in accounts) {
                    val row = layoutInflater.inflate(R.layout.item_list_payment_method, accountsList, false)
                    row.findViewById<ImageView>(R.id.payment_method_icon)!!.setImageResource(icon(account))
                    row.findViewById<TextView>(R.id.payment_method_title)!!.text =
                        if (account.isCash) getString(R.string.cash) else account.description
                    row.findViewById<RadioButton>(R.id.payment_method_radio_button)!!.isChecked =
                        account.paymentAccountId == defaultAccount.value?.paymentAccountId
                    // The click runs on the main thread, so the LiveData value can be set
                    // directly. It is set before dismiss, so the choice is in place when the sheet
                    // closes.
                    row.setOnClickListener {
                        defaultAccount.value = account
                        dismiss()
                    }
                    accountsList.addView(row)
                }
            }, { error ->
                errorText.text = if (error is ServerError) error.response.userMessage
                else getString(R.string.Sorry__a_network_error_has_occurred__Please_check_connectivity_and_try_again)
                errorText.visibility = View.VISIBLE
            })
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops a late response from adding rows to a
        // layout that no longer exists.
        request?.dispose()
        super.onDestroyView()
    }

    /** A card's network picture when its number tells it, else the account type's icon */
    private fun icon(account: PaymentAccountServerModel): Int {
        // findCardType reads the account's bin. UNKNOWN and INVALID both fall back to the icon for
        // the account type, and any recognised network uses its front picture.
        val cardType = CreditCardUtil.findCardType(account.bin)
        return if (cardType == CardType.UNKNOWN || cardType == CardType.INVALID) {
            IconUtil.getIconBaseOnPaymentAccountType(account.paymentAccountType)
        } else {
            cardType.frontResource
        }
    }

    companion object {
        private const val ARG_CASH = "acceptCash"
        private const val ARG_CARD = "acceptCard"

        @JvmStatic
        fun newInstance(acceptCash: Boolean, acceptCard: Boolean) = PaymentMethodSelectionBottomSheet().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_CASH, acceptCash)
                putBoolean(ARG_CARD, acceptCard)
            }
        }
    }
}
