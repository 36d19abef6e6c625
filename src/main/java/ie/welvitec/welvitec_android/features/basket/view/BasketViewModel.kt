/*
 * Keeps the checkout screen's state in LiveData fields the screen observes, and runs each server
 * call on the io scheduler with its answer handled on the main thread. Rows are built from the
 * Basket singleton's units by convertProductListToUniqueItemsList, which both the order request
 * and the deposit fee reuse. The total changes only when calculateTotalPrice runs, combining the
 * food total, the fees set beforehand, the tip and the voucher. The first createOrder creates the
 * order while orderId is 0, and later sends carry that id. creatingOrder and waitingOrder hold
 * back sends while that first one is pending.
 */
package ie.welvitec.welvitec_android.features.basket.view

import android.content.Context

import androidx.lifecycle.MutableLiveData

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.api.WelvitecApi
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder
import ie.welvitec.welvitec_android.features.basket.domain.model.FeeItem
import ie.welvitec.welvitec_android.features.basket.domain.model.FeeItemWithDetails
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderRequest
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderRequestItem
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem
import ie.welvitec.welvitec_android.features.basket.view.model.ApplyVoucherData
import ie.welvitec.welvitec_android.features.basket.view.model.BasketHeaderData
import ie.welvitec.welvitec_android.features.basket.view.model.BasketItem
import ie.welvitec.welvitec_android.features.basket.view.model.ChefNotesItem
import ie.welvitec.welvitec_android.features.basket.view.model.Event
import ie.welvitec.welvitec_android.features.basket.view.model.MenuZoneItem
import ie.welvitec.welvitec_android.features.basket.view.model.TipsItem
import ie.welvitec.welvitec_android.features.basket.view.model.TotalItem
import ie.welvitec.welvitec_android.features.basket.view.model.UniqueItem
import ie.welvitec.welvitec_android.features.basket.view.model.VoucherItem
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.DeliveryType
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.Calculator
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * State and server calls of the checkout screen: the basket's rows and total, the tip, the voucher, the
 * pre-order times, the order on the server (a pre-order kept up to date, then the final order)
 */
class BasketViewModel : KoinComponent {
    /**
     * Both are resolved lazily through Koin on first use; the context is only used for the deposit
     * fee's label.
     */
    private val api: WelvitecApi by inject()
    private val context: Context by inject()

    /**
     * Written only by calculateTotalPrice, rounded to two decimals and never below zero.
     */
    val totalBasketPrice = MutableLiveData(0.0)
    /**
     * The tip as an amount; while tipPercentage is set, calculateTotalPrice overwrites it from the
     * current food total.
     */
    val tip = MutableLiveData(0.0)
    val headerData = MutableLiveData<BasketHeaderData>()
    val preOrderTimeSlots = MutableLiveData<List<DeliverySlot>>()
    /** The delivery location (address, id) and the default payment account, once loaded */
    val onOrderCreation = MutableLiveData<Pair<Pair<String, Int>?, PaymentAccountServerModel?>>()
    /** The restaurant's minimum order and the server's message */
    val onMinOrderRequired = MutableLiveData<Pair<Double, String?>>()

    val onCustomTipTapped = MutableLiveData<Event<Unit>>()
    val preOrderTimesErrorState = MutableLiveData<Event<Unit>>()
    val onNewBrandMenu = MutableLiveData<Event<Unit>>()
    val onMenuUpdated = MutableLiveData<Event<Unit>>()
    val onPreorderCreatedSuccess = MutableLiveData<Event<Unit>>()
    val onCreateOrderSuccess = MutableLiveData<Event<Unit>>()
    val onApplyVoucherSuccess = MutableLiveData<Event<Unit>>()
    val onNavigateToSubmitOrder = MutableLiveData<Event<Int>>()
    val onNavigateToDeprecatedSubmitOrder = MutableLiveData<Event<Int>>()
    val onAddVoucherTapped = MutableLiveData<Event<ApplyVoucherData>>()
    val onCreateOrderFailed = MutableLiveData<Event<Throwable>>()
    val onShowPleaseSelectPaymentAccount = MutableLiveData<Event<Unit>>()
    val onOrderIDIsZero = MutableLiveData<Event<Unit>>()
    val hidePreOrderTimeSelector = MutableLiveData<Event<Unit>>()
    val showPreOrderTimeSelector = MutableLiveData<Event<Unit>>()
    val notifyChangeData = MutableLiveData<Event<Unit>>()

    var selectedTimeSlot: DeliverySlot? = null
    /**
     * Every assignment, even of the same value, posts onApplyVoucherSuccess, which is why
     * createOrder compares before assigning.
     */
    var voucher: ApplyCodeToOrder? = null
        set(value) {
            field = value
            onApplyVoucherSuccess.value = Event(Unit)
        }

    private var chefNotes = ""
    /**
     * 0 means no order exists yet; once the server answers, later requests carry this id so they
     * update that order instead of making a new one.
     */
    private var orderId = 0
    /** Set while the server creates the order: a further send waits for its id, so no second order is made */
    private var creatingOrder = false
    /**
     * Only the latest held-back send is kept, because each new one replaces the one before.
     */
    private var waitingOrder: (() -> Unit)? = null
    private var addVoucherAfterPreorder = false
    /**
     * Set by createOrder and by shouldDisplayTips; onAddVoucherClick needs it before it can offer
     * a voucher.
     */
    private var paymentAccount: PaymentAccountServerModel? = null
    /**
     * Starts as pickup, so deliveryLocation gives null until updateHeaderData sets another type.
     */
    private var deliveryType = DeliveryType.PICKUP_TYPE.type
    private var previousOrderDeliveryLocationId: Int? = null
    /**
     * The last decision made, so that shouldDisplayTips only acts when the decision changes.
     */
    private var displayTips = false
    /**
     * Null for a custom tip or no tip.
     */
    private var tipPercentage: Int? = null
    /**
     * These three amounts only take part when calculateTotalPrice runs; their setters do not
     * recompute the total.
     */
    private var processingFee = 0.0
    private var delivery = 0.0
    private var tax = 0.0

    /**
     * Read again on every use, because the basket's restaurant can change or become null between
     * calls.
     */
    private val restaurant
        get() = Basket.getInstance().restaurantKt

    /**
     * Loads the user's payment accounts; the default one the restaurant accepts comes with the delivery location
     */
    fun getPaymentAccounts(acceptCash: Boolean, acceptCard: Boolean) {
        api.getPaymentAccounts()
            .compose(ServerError.check())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val accepted = response.data.orEmpty().filter { it.isAcceptedBy(acceptCash, acceptCard) }
                // The default account among those accepted, otherwise the first accepted one,
                // otherwise null. For example, with a default cash account and a card account, a
                // restaurant that takes only cards gets the card account.
                onOrderCreation.value = Pair(deliveryLocation(), accepted.firstOrNull { it.isDefault } ?: accepted.firstOrNull())
            }, { error ->
                Timber.e(error, "payment accounts not loaded")
                // The screen still receives the delivery location, with no account, so it can go
                // on without one.
                onOrderCreation.value = Pair(deliveryLocation(), null)
            })
    }

    fun updateHeaderData(deliveryType: Int, previousOrderDeliveryLocationId: Int?, pickupTypeCombination: PICKUP_TYPE_COMBINATION) {
        this.deliveryType = deliveryType
        this.previousOrderDeliveryLocationId = previousOrderDeliveryLocationId
        // Delivery is checked first; a pickup that is table service only shows the table header,
        // and every other pickup combination shows collect from.
        headerData.value = when {
            deliveryType != DeliveryType.PICKUP_TYPE.type ->
                BasketHeaderData(R.string.Delivering_to, R.drawable.ic_delivery, deliveryLocation()?.first)
            pickupTypeCombination == PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY ->
                BasketHeaderData(R.string.Table_Service, R.drawable.ic_table, restaurant?.address)
            else -> BasketHeaderData(R.string.collect_from, R.drawable.ic_collect, restaurant?.address)
        }
    }

    /** Where a delivery goes: the address the user chose, else the previous order's location */
    private fun deliveryLocation(): Pair<String, Int>? {
        if (deliveryType == DeliveryType.PICKUP_TYPE.type) return null
        val address = AppSettings.getInstance().currentAddress
        // The chosen address's location id wins, then the previous order's. With no address and a
        // previous id of 7 the result is an empty text and 7, and with neither the result is null.
        val locationId = address?.deliveryLocationId ?: previousOrderDeliveryLocationId ?: return null
        return Pair(address?.displayAddress.orEmpty(), locationId)
    }

    fun getPreOrderTimeSlots(restaurantId: Long, deliveryType: Int) {
        api.getPreOrderTimeSlots(restaurantId, deliveryType)
            .compose(ServerError.check())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val slots = response.data.orEmpty()
                // A missing list becomes empty, and since all on an empty list is true, the
                // selector is then hidden.
                preOrderTimeSlots.value = slots
                updatePreOrderTimeSelector(slots)
            }, { error ->
                Timber.e(error, "pre-order times not loaded")
                // The previously loaded times, if any, stay in preOrderTimeSlots.
                preOrderTimesErrorState.value = Event(Unit)
            })
    }

    /**
     * The time selector follows the loaded times: it closes when no time can be chosen and opens when the
     * chosen time has become full
     */
    fun setUpPreOrderTimeSelector() {
        // Does nothing until times have been loaded.
        preOrderTimeSlots.value?.let { updatePreOrderTimeSelector(it) }
    }

    private fun updatePreOrderTimeSelector(slots: List<DeliverySlot>) {
        // The chosen time is found by matching its key against the basket's preOrderKey.
        val selected = slots.firstOrNull { it.key == Basket.getInstance().preOrderKey }
        if (slots.all { it.isFull }) {
            hidePreOrderTimeSelector.value = Event(Unit)
        } else if (selected != null && selected.isFull) {
            showPreOrderTimeSelector.value = Event(Unit)
        }
    }

    /**
     * Compares the basket's menu with the restaurant's current one: another menu makes the basket useless,
     * a newer revision of the same menu updates the dishes
     */
    @JvmOverloads
    fun checkCurrentMenuVersionGuid(onSameMenu: (() -> Unit)? = null) {
        // With no restaurant nothing is requested and onSameMenu is not called; the same is true
        // on an error or a different menu.
        val basketRestaurant = restaurant ?: return
        api.getMenuVersion(basketRestaurant.physicalRestaurantId)
            .compose(ServerError.check())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val menu = response.data
                // Read again because the basket can have been emptied while the request was in
                // flight.
                val current = restaurant ?: return@subscribe
                if (menu.menuGuid != current.menuGuid) {
                    onNewBrandMenu.value = Event(Unit)
                } else {
                    if (menu.menuVersionGuid != current.menuVersionGuid) {
                        // The basket takes a copy of the restaurant carrying the new revision id,
                        // together with the revision's dishes, before the callback runs, so a
                        // resend uses the current menu.
                        Basket.getInstance().setMenuUpdate(current.copy(menuVersionGuid = menu.menuVersionGuid), menu.sectionItems)
                        onMenuUpdated.value = Event(Unit)
                    }
                    onSameMenu?.invoke()
                }
            }, { error -> Timber.e(error, "menu version not loaded") })
    }

    /**
     * Sends the order: a pre-order keeps the server's draft up to date (for vouchers), else the final order
     */
    fun createOrder(orderBasketData: OrderBasketData, isPreorderForVoucher: Boolean) {
        // Without a restaurant nothing is sent.
        val basketRestaurant = restaurant ?: return
        if (creatingOrder) {
            waitingOrder = { createOrder(orderBasketData, isPreorderForVoucher) }
            return
        }
        // Only a send that creates the order, made while orderId is 0, holds back the others;
        // updates already carry the id. For example, a second send during the first is held, the
        // answer sets orderId to 57, and the held send then updates order 57.
        creatingOrder = orderId == 0
        paymentAccount = orderBasketData.payment
        // Zone headers and unavailable dishes are dropped, and each remaining row becomes one item
        // with its quantity and option ids, so three equal units are sent as one item of quantity
        // 3.
        val items = convertProductListToUniqueItemsList().filterIsInstance<UniqueItem>()
            .filter { !it.item.isUnavailable }
            .map { unique ->
                OrderRequestItem(unique.item.sectionItem.sectionItemId, unique.quantity,
                    unique.item.selectedItemOptions.map { it.optionElementId })
            }
        // An orderId of 0 is sent as null, which asks for a new order, and a missing tip is sent
        // as 0.
        val request = OrderRequest(
            orderId.takeIf { it != 0 },
            basketRestaurant.physicalRestaurantId,
            basketRestaurant.menuVersionGuid,
            orderBasketData.deliveryLocationId,
            orderBasketData.coordinates.lat,
            orderBasketData.coordinates.lng,
            orderBasketData.payment.paymentAccountId,
            orderBasketData.pickupType,
            orderBasketData.pickupLocationId,
            orderBasketData.preOrderKey,
            orderBasketData.tip ?: 0.0,
            isPreorderForVoucher,
            items
        )
        api.createOrder(request)
            .compose(ServerError.check())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs after the success or error handler and also on disposal, so orderId is
                // already set when a held-back send runs; waitingOrder is cleared before it runs,
                // so that send can be held back again.
                creatingOrder = false
                waitingOrder?.let { waitingOrder = null; it() }
            }
            .subscribe({ response ->
                val order = response.data
                orderId = order.orderId
                // Assigned only when the voucher differs, so onApplyVoucherSuccess marks a real
                // change.
                if (order.voucher != voucher) {
                    voucher = order.voucher
                }
                if (isPreorderForVoucher) {
                    onPreorderCreatedSuccess.value = Event(Unit)
                    // The user tapped to add a voucher before an order existed; now that orderId
                    // is set, the tap is handled again.
                    if (addVoucherAfterPreorder) {
                        addVoucherAfterPreorder = false
                        onAddVoucherClick()
                    }
                } else {
                    onCreateOrderSuccess.value = Event(Unit)
                }
            }, { error ->
                val code = (error as? ServerError)?.response?.code
                // A minimum-order refusal posts only onMinOrderRequired, not a failure.
                if (code == MIN_ORDER_REQUIRED_CODE) {
                    onMinOrderRequired.value = Pair(orderBasketData.minOrder, error.message)
                    return@subscribe
                }
                if (code == BasketFragment.MENU_UPDATE_CODE) {
                    // a draft refused for an older menu revision is sent again once the basket has the current one
                    checkCurrentMenuVersionGuid { if (isPreorderForVoucher) createOrder(orderBasketData, true) }
                }
                // Every other error, the menu-update refusal included, is reported here; orderId
                // is unchanged, so the next send can try again.
                onCreateOrderFailed.value = Event(error)
            })
    }

    /**
     * Goes on to the order's submission, on the screen the restaurant uses
     */
    fun onSubmitOrderClick() {
        if (orderId == 0) {
            onOrderIDIsZero.value = Event(Unit)
            return
        }
        // A null flag counts as false and leads to the deprecated screen.
        if (restaurant?.isNewSubmitOrderFlowEnabled == true) {
            onNavigateToSubmitOrder.value = Event(orderId)
        } else {
            onNavigateToDeprecatedSubmitOrder.value = Event(orderId)
        }
    }

    /** The user confirmed being old enough to order alcohol: the server records it, the prompt is not shown again */
    fun ageConfirmationForAlcoholOrdersAgree() {
        api.confirmAgeForAlcoholOrders()
            .compose(ServerError.check())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Without account details or a prompt there is nothing to change locally; on error
                // only a log is written, so the stored prompt stays as it was.
                val account = AppSettings.getInstance().userAccountDetails ?: return@subscribe
                val prompt = account.requireAgeConfirmationForAlcoholDTO ?: return@subscribe
                AppSettings.getInstance().userAccountDetails =
                    account.copy(requireAgeConfirmationForAlcoholDTO = prompt.copy(displayConfirmationPrompt = false))
            }, { error -> Timber.e(error, "age confirmation not sent") })
    }

    /**
     * The basket's units as rows: equal dishes with equal options make one row with a quantity; when dishes
     * come from menu zones, each zone's dishes follow its header
     */
    fun convertProductListToUniqueItemsList(): List<BasketItem> {
        val unique = mutableListOf<UniqueItem>()
        for (product in Basket.getInstance().products) {
            // A row matches when the dish id is equal and the option sets are equal, so option
            // order and repeated options are ignored. For example, units A with x, A with nothing,
            // and A with x give A with x times 2 and A with nothing times 1; a row keeps its first
            // unit.
            val row = unique.firstOrNull { it.item == product && it.item.hasSameOptions(product) }
            if (row != null) row.quantity++ else unique.add(UniqueItem(product, 1))
        }
        val byZone = unique.groupBy { it.item.sectionItem.menuZone }
        if (byZone.keys.all { it == null }) return unique
        // Zones keep their order of first appearance, and rows with no zone get no header. For
        // example, A in zone 1, B in no zone and C in zone 1 give the header for zone 1, then A,
        // C, B.
        return byZone.flatMap { (zone, rows) -> listOfNotNull(zone?.let { MenuZoneItem(it) }) + rows }
    }

    fun onAddItem(item: SelectedSectionItem) {
        // A new instance is added so the unit does not share the update flags of the one it was
        // copied from; only notifyChangeData is posted, and the total stays as last computed.
        Basket.getInstance().products.add(SelectedSectionItem(item.sectionItem, item.selectedItemOptions))
        notifyChangeData.value = Event(Unit)
    }

    /**
     * The last computed total, or 0 before any calculation.
     */
    fun getTotalItem() = TotalItem(totalBasketPrice.value ?: 0.0)

    fun getChefNotes() = chefNotes

    fun setChefNotes(notes: String) {
        chefNotes = notes
    }

    fun getChefNotesItem() = ChefNotesItem(chefNotes)

    fun getVoucherItem() = VoucherItem(voucher)

    /**
     * A voucher is added to the order on the server, paid with the chosen account; without an order yet, once
     * the pre-order made for it is answered
     */
    fun onAddVoucherClick() {
        val payment = paymentAccount
        when {
            // The payment account is checked before the order, so without both the user is asked
            // for an account first.
            payment == null -> onShowPleaseSelectPaymentAccount.value = Event(Unit)
            orderId == 0 -> {
                // Remembered so that the answer to the pre-order retries this tap.
                addVoucherAfterPreorder = true
                onOrderIDIsZero.value = Event(Unit)
            }
            else -> onAddVoucherTapped.value = Event(ApplyVoucherData(orderId, payment.paymentAccountId))
        }
    }

    fun hasOrder() = orderId != 0

    /**
     * Tips are paid by card, in restaurants that take them; called whenever the payment account changes
     */
    fun shouldDisplayTips(payment: PaymentAccountServerModel?) {
        paymentAccount = payment
        // Needs tip percentages at the restaurant and a non-cash account. Since displayTips starts
        // false, a first call with no account or a cash account changes nothing.
        val display = !restaurant?.tipPercentages.isNullOrEmpty() && payment != null && !payment.isCash
        if (display != displayTips) {
            displayTips = display
            // Hiding the tips also clears the tip and recomputes the total, while showing them
            // only asks for a redraw.
            if (!display) setTip(0.0, null) else notifyChangeData.value = Event(Unit)
        }
    }

    fun getTipsItem(): TipsItem? {
        val percentages = restaurant?.tipPercentages
        if (!displayTips || percentages.isNullOrEmpty()) return null
        // Also gives the amount for each percentage; with food at 20.00 and percentages 10 and 15,
        // these are 2.0 and 3.0.
        return TipsItem(percentages, tipPercentage, tip.value ?: 0.0, percentages.map { percentOfFood(it) })
    }

    fun onPredefinedTipSelected(percentage: Int) {
        setTip(percentOfFood(percentage), percentage)
    }

    fun onOtherTipAmountClick() {
        onCustomTipTapped.value = Event(Unit)
    }

    fun setCustomTip(amount: Double) {
        setTip(amount, null)
    }

    private fun setTip(amount: Double, percentage: Int?) {
        // The percentage is set first because calculateTotalPrice recomputes the tip from it; a
        // custom amount clears it so the amount is not overwritten.
        tipPercentage = percentage
        tip.value = amount
        calculateTotalPrice()
        notifyChangeData.value = Event(Unit)
    }

    fun setProcessingFee(processingFee: Double) {
        this.processingFee = processingFee
    }

    fun setDelivery(delivery: Double) {
        this.delivery = delivery
    }

    fun setTax(tax: Double) {
        this.tax = tax
    }

    /**
     * The deposits of the dishes that have one, a line per row
     */
    fun getDepositReturnFee(): FeeItemWithDetails? {
        // Unavailable dishes and dishes without a positive deposit are left out; each line is
        // quantity times deposit, so 2 x Cola at 0.25 gives 0.5.
        val details = convertProductListToUniqueItemsList().filterIsInstance<UniqueItem>()
            .filter { !it.item.isUnavailable && (it.item.sectionItem.depositReturnFee ?: 0.0) > 0 }
            .map { FeeItem("${it.quantity} x ${it.item.sectionItem.name}", it.item.sectionItem.depositReturnFee!! * it.quantity) }
        // Null when no row has a deposit, which counts as 0 in the total.
        if (details.isEmpty()) return null
        return FeeItemWithDetails(context.getString(R.string.Deposit_return_fee), details.sumOf { it.price }, details)
    }

    /**
     * Food + processing fee + deposits + delivery + tax + tip + voucher (negative for a discount)
     */
    fun calculateTotalPrice() {
        // A percentage tip follows the food total, so a basket change also changes the tip.
        tipPercentage?.let { tip.value = percentOfFood(it) }
        // Amounts are turned into BigDecimal from their decimal text before adding, then floored
        // at zero. For example, food 12.00, fee 0.50, tip 1.20 and a voucher of -5.00 give 8.70,
        // while a voucher of -20 gives 0.00.
        val total = foodTotal()
            .add(BigDecimal.valueOf(processingFee))
            .add(BigDecimal.valueOf(getDepositReturnFee()?.price ?: 0.0))
            .add(BigDecimal.valueOf(delivery))
            .add(BigDecimal.valueOf(tax))
            .add(BigDecimal.valueOf(tip.value ?: 0.0))
            .add(BigDecimal.valueOf(voucher?.amount ?: 0.0))
            .max(BigDecimal.ZERO)
        totalBasketPrice.value = total.setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Uses the basket's listOfValidatedItems, not the rows built by
     * convertProductListToUniqueItemsList.
     */
    private fun foodTotal(): BigDecimal = Calculator.calculateTotalFoodPrice(Basket.getInstance().listOfValidatedItems)

    /**
     * Rounded half up to two decimals; for example, 15% of 23.45 is 3.5175, which gives 3.52.
     */
    private fun percentOfFood(percentage: Int): Double =
        foodTotal().multiply(BigDecimal.valueOf(percentage.toLong())).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toDouble()

    companion object {
        /** The server's code of an order below the restaurant's minimum */
        const val MIN_ORDER_REQUIRED_CODE = 12
    }
}
