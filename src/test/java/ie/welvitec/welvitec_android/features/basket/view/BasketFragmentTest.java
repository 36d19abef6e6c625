/*
 * Drives BasketFragment inside MainActivity against a BackendServer whose BasketState holds
 * restaurant 7 with menu m1, version v1, a burger and a beer, plus logged-in account 5 with its
 * card 11. Each test fills the Basket singleton with fill as the menu screen does, then opens the
 * fragment with open. It drives the screen by clicks and uses TestBackend.waitFor, which idles the
 * main looper while network replies arrive, until the screen, the server's recorded orders or a
 * dialog match. Assertions read rows as flattened visible texts, inspect the orders the server
 * received, and check the arguments of the next fragment opened. tearDown stops the server and
 * clears the basket, cookie, account details and PaymentsClient flag, since these are singletons
 * shared by all tests.
 */
package ie.welvitec.welvitec_android.features.basket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static ie.welvitec.welvitec_android.TestBackend.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.TestBackend;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.data.dto.account.RequireAgeConfirmationForAlcoholDTO;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedItemOption;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.MenuZone;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.SectionItem;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.view.PreOrderManager;
import ie.welvitec.welvitec_android.view_model.DefaultPaymentAccountViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.BackendState;
import standin.BasketState;

@RunWith(RobolectricTestRunner.class)
public class BasketFragmentTest {
    /**
     * Burger at 5.00 with 0.50 tax each, as the first test's total works out; no menu zone.
     */
    private static final SectionItem BURGER = new SectionItem(1, "Burger", 5.0, 0.5, null, null, null);
    /**
     * Beer at 4.00 in the Bar menu zone, with the 0.25 deposit that the deposit row lists; the age
     * prompt removes it while the burger stays.
     */
    private static final SectionItem BEER = new SectionItem(2, "Beer", 4.0, 0, true, 0.25, new MenuZone(1, "Bar", null));
    /**
     * Option 3 at 1.00, matching the option price the server's burger gets in setUp.
     */
    private static final SelectedItemOption CHEESE = new SelectedItemOption(3, "Cheese", 1.0);

    /**
     * New for each test; state.basket holds restaurants, payment accounts, vouchers and the orders
     * the app creates.
     */
    private BackendServer server;
    private BasketState.Restaurant kitchen;
    /**
     * Replaced by each open and recreate, so the helpers always read the current screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AppSettings.getInstance().setAppConfig(null); // "restaurant" in the messages
        // The cookie makes the app act as account 5, whose payment accounts the server keeps.
        AppSettings.getInstance().setCookie(server.state.logIn(new BackendState.Account(5, "Ann Smith", "+353", "a@b.c")));
        // Restaurant 7 with menu m1 and version v1, the same ids that fill puts in the basket;
        // changedMenuShowsThePopUps alters them so the menus differ.
        kitchen = server.state.basket.addRestaurant(new BasketState.Restaurant(7, "m1", "v1"));
        kitchen.add(new BasketState.MenuItem(1, "Burger", 5.0)).optionPrices.put(3, 1.0);
        kitchen.add(new BasketState.MenuItem(2, "Beer", 4.0));
        // Card 11 is flagged true; it is the account the screen shows first and sends with the
        // first order.
        server.state.basket.addPaymentAccount(5, new BasketState.PaymentAccount(11, "CARD", "Visa 4242", "424242", true));
    }

    @After
    public void tearDown() {
        server.stop();
        // Basket, AppSettings and the PaymentsClient flag outlive the test, so each is reset for
        // the next one.
        Basket.getInstance().clearBasket();
        AppSettings.getInstance().setCookie("");
        AppSettings.getInstance().setUserAccountDetails(null);
        PaymentsClient.setNextRequestPaid(false);
    }

    /** Puts the dishes in the basket as the menu screen does; fields: the restaurant's settings as JSON members */
    private static void fill(String fields, SectionItem... items) {
        // fields is pasted after the address, so it must start with a comma, for example
        // ,"pickupLocationType":"1".
        RestaurantKt restaurant = new Gson().fromJson("{\"physicalRestaurantId\":7,\"isoCurrency\":\"EUR\",\"menuGuid\":\"m1\","
                + "\"menuVersionGuid\":\"v1\",\"deliveryType\":1,\"address\":\"1 Quay St\"" + fields + "}", RestaurantKt.class);
        for (SectionItem item : items) {
            // Each call adds one item without options; the same item added twice shows as one row
            // with quantity 2.
            Basket.getInstance().addProduct(restaurant, new SelectedSectionItem(item, Collections.emptyList()));
        }
    }

    /** Opens the basket as the menu screen does, for collection */
    private void open(double minPrice) {
        Bundle args = new Bundle();
        // Delivery type 1 is collection; a minPrice of 8 gives the message "Minimum order for this
        // restaurant is €8.00".
        args.putInt(BasketFragment.ARG_DELIVERY_TYPE, 1);
        args.putDouble(BasketFragment.ARG_MIN_PRICE, minPrice);
        open(args);
    }

    private void open(Bundle args) {
        // Every open adds the currency, so callers pass only the other arguments.
        args.putString(AppSettings.ARG_ISO_CURRENCY_CODE_KEY, "EUR");
        // A fresh MainActivity each time, so a second open in one test shows the basket anew.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.openFragment(BasketFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system recreates the activity with its screens, as on a rotation */
    private void recreate() {
        // recreate destroys the activity and builds it again from its saved state; fragments
        // return under their tags, which is why the helpers look them up each time.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BasketFragment basket() {
        // Null once the basket has closed itself, as two tests assert.
        return (BasketFragment) activity.getSupportFragmentManager().findFragmentByTag("BasketFragment");
    }

    private Fragment child(String tag) {
        return basket().getChildFragmentManager().findFragmentByTag(tag);
    }

    private Fragment shownChild(String tag) {
        // Waits until the child sheet exists and has a view, that is, until it is shown.
        waitFor(() -> child(tag) != null && child(tag).getView() != null);
        return child(tag);
    }

    private BasketState.Order order() {
        waitFor(() -> !server.state.basket.orders.isEmpty());
        // The first order in the server's map; a test that makes several orders searches them
        // instead.
        return server.state.basket.orders.values().iterator().next();
    }

    /** The order once the app has the server's answer (it enables the button again) */
    private BasketState.Order settled() {
        // The order button is enabled again only after the reply is handled, so tests call this
        // before clicking the button.
        waitFor(() -> !server.state.basket.orders.isEmpty() && activity.findViewById(R.id.basket_order).isEnabled());
        return order();
    }

    private String total() {
        // The order button's second child holds the total, for example "€24.75".
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.basket_order)).getChildAt(1)).getText().toString();
    }

    private void waitForTotal(String total) {
        waitFor(() -> total.equals(total()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The basket's rows, each as the texts it shows */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring with 0 specs and laying out at 1000 by 5000 leaves room for every row, so
        // child i is row i.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private View row(String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            // The first row containing the text, so "Burger" finds the plain burger row before a
            // "Burger Cheese" row.
            if (rows.get(i).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    private static String texts(View view) {
        // Invisible and gone views add nothing, so a row reads as what a user sees.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Non-empty texts are joined by one space; the parts "Remove", "2", "Add",
                // "Burger" and "€10.00" give "Remove 2 Add Burger €10.00".
                texts.append(texts.length() > 0 && !text.isEmpty() ? " " : "").append(text);
            }
        }
        return texts.toString();
    }

    /** Waits for a dialog on screen with the text */
    private static void waitForDialog(String text) {
        // Gathers the texts of each dialog still showing, separated by "|", rebuilding them on
        // every poll; on timeout the last texts go into the error.
        StringBuilder texts = new StringBuilder();
        try {
            waitFor(() -> {
                texts.setLength(0);
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    texts.append(dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) + "|" : "");
                }
                return texts.toString().contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in the dialogs: " + texts);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickIn(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's field and confirms */
    private static void enterInDialog(int field, String text, int confirm) {
        // Only the latest dialog; field and confirm are view ids inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(field)).setText(text);
        dialog.findViewById(confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an account in the payment sheet; returns how many it listed */
    private int choosePayment(int index) {
        // Waits until the sheet lists more than index accounts, and returns the count at the
        // moment of the click.
        ViewGroup accounts = shownChild("PaymentMethodBottomSheetDialog").requireView().findViewById(R.id.container);
        waitFor(() -> accounts.getChildCount() > index);
        int listed = accounts.getChildCount();
        accounts.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return listed;
    }

    private void setPayment(PaymentAccountServerModel account) {
        // Sets the activity-scoped view model directly, as if an account had been chosen, without
        // opening the sheet.
        new ViewModelProvider(activity).get(DefaultPaymentAccountViewModel.class).getLiveData().setValue(account);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int id) {
        // The drawable resource the icon was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the divider is drawn only with a visible paint
    public void showsItemsFeesTotalAndHeader() {
        // Delivery fee 2.50 with 0.30 tax, tax shown, and a fixed 0.20 that appears as the
        // processing fee.
        fill(",\"isDelivery\":true,\"deliveryFee\":2.5,\"deliveryFeeTaxAmount\":0.3,\"shouldDisplayTax\":true,\"fixedVat\":0.2", BURGER, BURGER, BEER);
        // Added straight to the product list, the burger with cheese stays a row of its own at 5 +
        // 1 = 6.00.
        Basket.getInstance().getProducts().add(new SelectedSectionItem(BURGER, Collections.singletonList(CHEESE)));
        Bundle args = new Bundle();
        // Delivery type 0 is delivery; previous delivery location 42 travels with the order.
        args.putInt(BasketFragment.ARG_DELIVERY_TYPE, 0);
        args.putInt(BasketFragment.ARG_PREV_ORDER_DELIVERY_LOCATION_ID, 42);
        open(args);

        // food 20 + processing 0.20 + deposit 0.25 + delivery 2.50 + tax (3 x 0.50 + 0.30)
        waitForTotal("€24.75");
        assertEquals(42, order().deliveryLocationId);
        assertEquals("Delivering to", text(R.id.header_subtitle));
        assertEquals(R.drawable.ic_delivery, icon(R.id.header_icon));
        // Food is 10 + 6 + 4 = 20 and tax is 3 × 0.50 + 0.30 = 1.80, so the total is 20 + 0.20 +
        // 0.25 + 2.50 + 1.80 = 24.75.
        assertEquals(List.of("Remove 2 Add Burger €10.00", "Remove 1 Add Burger Cheese €6.00", "Bar", "Remove 1 Add Beer €4.00",
                "Add Voucher", "Processing fee €0.20", "Deposit return fee €0.25 1 x Beer €0.25", "Delivery fee €2.50",
                "Tax €1.80", "TOTAL €24.75", "Notes for the chef"), rows());
        // no divider under the total, the notes, a menu zone's header nor above it
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<Integer> divided = new ArrayList<>();
        // Decoration 0 is the list's divider; each drawn rectangle is matched to the row whose
        // decorated bottom, which includes the divider's room, equals the rectangle's bottom.
        list.getItemDecorationAt(0).onDraw(new Canvas() {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getLayoutManager().getDecoratedBottom(list.getChildAt(i)) == rect.bottom) {
                        divided.add(i);
                    }
                }
            }
        }, list, new RecyclerView.State());
        // Of rows 0 to 10, there is none under row 1 (the cheese burger), under row 2 (the
        // header), under the total at 9 or under the notes at 10.
        assertEquals(List.of(0, 3, 4, 5, 6, 7, 8), divided);
    }

    @Test
    public void plusAndMinusChangeTheItemsAndCloseBelowTheMinimumOrWhenEmpty() {
        fill(",\"pickupLocationType\":\"1\"", BURGER, BURGER);
        // A minimum of 8 against two burgers worth 10.
        open(8);
        // settled comes first, so the + click acts on an order the server already has.
        assertEquals(10, settled().foodTotal, 0.001);
        // + takes the burgers to 3 and the food total to 15; two − clicks then go to 10 and to 5.
        clickIn(row("Burger"), R.id.basket_item_action_button_right);
        waitFor(() -> order().foodTotal == 15);
        assertEquals("€15.00", total());
        assertEquals("Remove 3 Add Burger €15.00", rows().get(0));
        clickIn(row("Burger"), R.id.basket_item_action_button_left);
        waitFor(() -> order().foodTotal == 10);
        clickIn(row("Burger"), R.id.basket_item_action_button_left);
        // 5 is below the minimum of 8, so the dialog shows and the basket closes while keeping one
        // burger.
        waitForDialog("Minimum order for this restaurant is €8.00");
        assertNull(basket());
        assertEquals(1, Basket.getInstance().getProducts().size());

        // With no minimum, removing the last burger empties the basket and closes it.
        open(0);
        waitForTotal("€5.00");
        clickIn(row("Burger"), R.id.basket_item_action_button_left);
        assertTrue(Basket.getInstance().isEmpty());
        assertNull(basket());
    }

    @Test
    public void withoutLoginChoosingPaymentAsksThePhoneNumber() {
        AppSettings.getInstance().setCookie("");
        // An empty cookie means no login; the restaurant also refuses cash, which the arguments
        // below carry.
        fill(",\"pickupLocationType\":\"1\",\"isAcceptCashOrdersEnabled\":false", BURGER);
        open(0);
        click(R.id.payment_selection);
        // Without a login, the payment row opens the phone number screen instead of the sheet.
        assertEquals("UserPhoneNumberFragment", activity.getLastOpenedFragmentTag());
        Bundle args = activity.getSupportFragmentManager().findFragmentByTag("UserPhoneNumberFragment").requireArguments();
        assertTrue(args.getBoolean("acceptCardOrder"));
        assertFalse(args.getBoolean("acceptCashOrder"));
        assertTrue(args.getBoolean("flagCloseFragment"));
        assertEquals(1, args.getInt("nextPage"));
    }

    @Test
    public void paymentSheetListsTheAcceptedAccountsAndTheChoiceUpdatesThePrices() {
        // Account 12 is a card without the flag; 13 is cash, which this restaurant refuses.
        server.state.basket.addPaymentAccount(5, new BasketState.PaymentAccount(12, "CARD", "Work card", null, false));
        server.state.basket.addPaymentAccount(5, new BasketState.PaymentAccount(13, "CASH", null, null, false));
        fill(",\"pickupLocationType\":\"1\",\"isAcceptCashOrdersEnabled\":false,\"fixedVat\":0.5", BURGER, BURGER);
        open(0);
        // 10 + the fixed 0.50 with card 11.
        waitForTotal("€10.50");
        assertEquals("Visa 4242", text(R.id.payment_type));
        assertEquals(R.drawable.ic_payment_visa, icon(R.id.card_icon));
        assertEquals(11, order().paymentAccountId);

        click(R.id.payment_selection);
        // Only the two cards are listed, since cash 13 is refused; index 1 is card 12, and the
        // 0.50 goes away.
        assertEquals(2, choosePayment(1));
        assertEquals("Work card", text(R.id.payment_type));
        assertEquals(R.drawable.ic_payment_card, icon(R.id.card_icon));
        waitForTotal("€10.00");
    }

    @Test
    public void tipsAndVoucherChangeTheTotal() {
        // No account at first, so adding the voucher is refused.
        server.state.basket.paymentAccounts.clear();
        server.state.basket.addVoucher(new BasketState.Voucher("FEAST", "Feast", 10, 0));
        // The server's 20% rate is where the voucher's −2 tax comes from: 10 × 0.2.
        kitchen.taxRate = 0.2;
        fill(",\"pickupLocationType\":\"1\",\"shouldDisplayTax\":true,\"tipPercentages\":[10,15]", BURGER, BURGER);
        open(0);
        // Waits for the accounts reply, so the refusal comes from an empty list and not from one
        // still loading.
        waitFor(() -> server.calls.stream().anyMatch(c -> c.path.equals("/account/payment-accounts")));
        clickIn(row("Add Voucher"), R.id.add_voucher_button);
        waitForDialog("Please select a payment method before adding a voucher");

        server.state.basket.addPaymentAccount(5, new BasketState.PaymentAccount(11, "CARD", "Visa 4242", "424242", true));
        click(R.id.payment_selection);
        choosePayment(0);
        // 10 + tax of 2 × 0.50 = 11.00.
        waitForTotal("€11.00");
        // The tip choices are 10% and 15% of the food total of 10.
        assertTrue(rows().contains("Tip €0.00 10% €1.00 15% €1.50 Other amount"));
        tip("10%").performClick();
        // 10 + 1 tax + 1 tip.
        waitForTotal("€12.00");
        tip("Other amount").performClick();
        Fragment tipSheet = waitForTipSheet();
        ((TextView) tipSheet.requireView().findViewById(R.id.tipAmountEditText)).setText("30");
        clickIn(tipSheet.requireView(), R.id.confirm_button);
        // An amount of 30 is refused; the error shows and the sheet stays open.
        assertEquals(View.VISIBLE, tipSheet.requireView().findViewById(R.id.errorMessage).getVisibility());
        ((TextView) tipSheet.requireView().findViewById(R.id.tipAmountEditText)).setText("2.5");
        clickIn(tipSheet.requireView(), R.id.confirm_button);
        // 10 + 1 + a 2.50 tip.
        waitForTotal("€13.50");

        // the order for the voucher is made first
        clickIn(row("Add Voucher"), R.id.add_voucher_button);
        View sheet = shownChild("AddVoucherBottomSheetDialog").requireView();
        ((TextView) sheet.findViewById(R.id.voucher_input_edit_text)).setText("nope");
        clickIn(sheet, R.id.applyButton);
        waitFor(() -> texts(sheet).contains("Invalid voucher code, please try again"));
        ((TextView) sheet.findViewById(R.id.voucher_input_edit_text)).setText("feast");
        // The lower-case "feast" is accepted for voucher FEAST.
        clickIn(sheet, R.id.applyButton);
        // food 10 + tip 2.50 - 10; the voucher's tax (-2) takes the tax (1) to 0, not below
        waitForTotal("€2.50");
        assertEquals(2.5, order().tip, 0.001);
        assertTrue(rows().contains("Feast -€10.00"));
        assertTrue(rows().contains("Tax €0.00"));
    }

    @Test
    public void preOrderTimesAreChosenInTheSheet() {
        // k1 has no room and comes first.
        kitchen.slots.add(new BasketState.Slot("k1", "12:30", 1, 0)); // full
        kitchen.slots.add(new BasketState.Slot("k2", "13:00", 1, 2));
        kitchen.slots.add(new BasketState.Slot("k3", "13:30", 1, 2));
        fill(",\"pickupLocationType\":\"1\",\"isPreOrderOnly\":true", BURGER, BURGER);
        open(0);
        // the restaurant wants an explicit choice: the sheet comes first; the first free time is shown
        RadioGroup times = shownChild("TimeSlotSelectionBottomSheet").requireView().findViewById(R.id.listOfSlots);
        // The full time is listed but disabled; the first free one, 13:00, is checked and shown on
        // the screen.
        waitFor(() -> times.getChildCount() == 3);
        assertEquals("12:30 (Slot full)", ((TextView) times.getChildAt(0)).getText().toString());
        assertFalse(times.getChildAt(0).isEnabled());
        assertTrue(((RadioButton) times.getChildAt(1)).isChecked());
        assertEquals("13:00", text(R.id.deliver_slots_text));
        // a pre-order is made only once both the time and the payment account are there
        waitFor(() -> "Visa 4242".equals(text(R.id.payment_type)) && activity.findViewById(R.id.basket_order).isEnabled());
        // Choosing 13:30 moves the order to k3 and updates the time row.
        times.getChildAt(2).performClick();
        waitFor(() -> "k3".equals(order().preOrderKey));
        assertEquals("Collect at 13:30", texts(activity.findViewById(R.id.deliver_slots)));

        // Every slot is filled on the server and the basket is changed; the test waits until
        // PreOrderManager from Koin finds all slots full before tapping the time.
        for (BasketState.Slot slot : kitchen.slots) {
            slot.booked = slot.capacity;
        }
        clickIn(row("Burger"), R.id.basket_item_action_button_right);
        PreOrderManager preOrderManager = KoinJavaComponent.get(PreOrderManager.class);
        waitFor(preOrderManager::areAllPreOrderSlotsFull);
        click(R.id.deliver_slots);
        waitForDialog("All order slots are taken");
    }

    @Test
    public void sheetsRecreatedWithTheScreenStillReachTheBasket() {
        server.state.basket.addVoucher(new BasketState.Voucher("FEAST", "Feast", 10, 0));
        kitchen.slots.add(new BasketState.Slot("k2", "13:00", 1, 2));
        kitchen.slots.add(new BasketState.Slot("k3", "13:30", 1, 2));
        fill(",\"pickupLocationType\":\"1\",\"isPreOrderOnly\":true,\"tipPercentages\":[10]", BURGER, BURGER);
        open(0);
        shownChild("TimeSlotSelectionBottomSheet");
        // Recreated while the time sheet is open.
        recreate();
        RadioGroup times = shownChild("TimeSlotSelectionBottomSheet").requireView().findViewById(R.id.listOfSlots);
        // The restored sheet lists the two times again.
        waitFor(() -> times.getChildCount() == 2);
        times.getChildAt(1).performClick();
        // the recreated screen made its own order
        waitFor(() -> server.state.basket.orders.values().stream().anyMatch(order -> "k3".equals(order.preOrderKey)));

        tip("Other amount").performClick();
        waitForTipSheet();
        recreate();
        View tipSheet = waitForTipSheet().requireView();
        ((TextView) tipSheet.findViewById(R.id.tipAmountEditText)).setText("2.5");
        clickIn(tipSheet, R.id.confirm_button);
        // 10 + the 2.50 tip, entered in a sheet that was itself recreated.
        waitForTotal("€12.50");

        clickIn(row("Add Voucher"), R.id.add_voucher_button);
        shownChild("AddVoucherBottomSheetDialog");
        recreate();
        View sheet = shownChild("AddVoucherBottomSheetDialog").requireView();
        ((TextView) sheet.findViewById(R.id.voucher_input_edit_text)).setText("feast");
        clickIn(sheet, R.id.applyButton);
        waitFor(() -> rows().contains("Feast -€10.00"));
    }

    @Test
    public void tableServiceNeedsTheTable() {
        // Type "2" alone means table service only.
        fill(",\"pickupLocationType\":\"2\"", BURGER, BURGER);
        open(0);
        // Waits for the accounts reply, so the refusal below does not come from a half-loaded
        // screen.
        waitFor(() -> server.calls.stream().anyMatch(c -> c.path.equals("/account/payment-accounts")));
        assertEquals("Table Service", text(R.id.header_subtitle));
        clickIn(row("Add Voucher"), R.id.add_voucher_button);
        waitForDialog("Please select your table");
        // With no table set, the order button asks for one.
        click(R.id.basket_order);
        enterInDialog(R.id.table_number_input_edit_text, "12", R.id.confirm_button);
        assertEquals(Integer.valueOf(12), order().pickupLocationId);
        assertEquals(Integer.valueOf(2), order().pickupType);
        assertEquals("Table 12", text(R.id.table_service_only));
        // The order stays a pre-order once the table is set.
        assertTrue(order().preorder);
    }

    @Test
    public void placeOrderGoesToTheSubmitScreen() {
        fill(",\"pickupLocationType\":\"1\"", BURGER, BURGER);
        open(0);
        // settled first, so the notes and the click act on a stored order.
        settled();
        ((TextView) row("Notes for the chef").findViewById(R.id.notesForChef)).setText("No onions");
        click(R.id.basket_order);
        // Placing the order turns the server's pre-order into a real order and opens the submit
        // screen with its details.
        waitFor(() -> "DeprecatedSubmitOrderFragment".equals(activity.getLastOpenedFragmentTag()));
        assertFalse(order().preorder);
        Bundle args = activity.getSupportFragmentManager().findFragmentByTag("DeprecatedSubmitOrderFragment").requireArguments();
        assertEquals(order().orderId, args.getInt("orderId"));
        // 2 × 5.00; paymentId 11 is the default card.
        assertEquals(10.0, args.getDouble("totalPrice"), 0.001);
        assertEquals("No onions", args.getString("chefNotes"));
        assertEquals(11, args.getInt("paymentId"));
        assertEquals(7L, args.getLong("physicalRestaurantId"));

        // Back from the submit screen returns to the basket.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BasketFragment", activity.getLastOpenedFragmentTag());
    }

    @Test
    public void newSubmitFlowAsksForALongerNameFirst() {
        // A one-letter name, with the new flow and a required name, sends the user to
        // SetUserNameFragment before submitting.
        AppSettings.getInstance().setUserAccountDetails(new AccountDetailDTO(5, "A", null, null, false, null));
        fill(",\"pickupLocationType\":\"1\",\"isNewSubmitOrderFlowEnabled\":true,\"isCustomerNameRequired\":true,"
                + "\"displayPhoneNumber\":\"+353 1 555\"", BURGER, BURGER);
        open(0);
        settled();
        click(R.id.basket_order);
        waitFor(() -> "SetUserNameFragment".equals(activity.getLastOpenedFragmentTag()));
        Bundle args = activity.getSupportFragmentManager().findFragmentByTag("SetUserNameFragment").requireArguments();
        assertEquals("CARD", args.getString("paymentType"));
        assertEquals("+353 1 555", args.getString("restaurantPhoneNumber"));
    }

    @Test
    public void alcoholNeedsTheAgeConfirmation() {
        RequireAgeConfirmationForAlcoholDTO prompt = new RequireAgeConfirmationForAlcoholDTO(true, "Are you over 18?", "Yes", "No");
        AppSettings.getInstance().setUserAccountDetails(new AccountDetailDTO(5, "Ann", null, null, false, prompt));
        fill(",\"pickupLocationType\":\"1\"", BURGER, BEER);
        open(0);
        // The prompt appears on open because the basket holds the beer.
        waitForDialog("Are you over 18?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining removes the beer, leaving only the burger's 5.00.
        waitForTotal("€5.00");
        assertEquals(1, Basket.getInstance().getProducts().size());
        assertEquals(BURGER, Basket.getInstance().getProducts().get(0).getSectionItem());

        // A new beer joins the burger already in the basket.
        fill(",\"pickupLocationType\":\"1\"", BEER);
        open(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming records account 5 on the server and updates the stored account details so the
        // prompt is no longer shown.
        waitFor(() -> server.state.basket.ageConfirmedForAlcohol.contains(5L));
        waitFor(() -> !AppSettings.getInstance().getUserAccountDetails().getRequireAgeConfirmationForAlcoholDTO().getDisplayConfirmationPrompt());
    }

    @Test
    public void serverRefusalsAreShown() {
        // The server refuses card orders, so creating the order fails.
        kitchen.acceptCard = false;
        fill(",\"pickupLocationType\":\"1\"", BURGER, BURGER);
        open(0);
        waitForDialog("Sorry, the order is not created");

        // With no restaurants on the server, the basket reports the restaurant gone, and
        // confirming leads to the restaurant list.
        server.state.basket.restaurants.clear();
        open(0);
        waitForDialog("This restaurant is not available any more");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RestaurantsFragment", activity.getLastOpenedFragmentTag());
    }

    @Test
    public void minimumOrderRefusalShowsTheMinimum() {
        // The server asks for 12 while the restaurant data says 8; the message shows the 8.00 and
        // the order remains a pre-order.
        kitchen.minOrder = 12;
        fill(",\"pickupLocationType\":\"1\",\"minOrder\":8", BURGER, BURGER);
        open(0);
        settled();
        click(R.id.basket_order);
        waitForDialog("Minimum order for this restaurant is €8.00");
        assertTrue(order().preorder);
    }

    @Test
    public void changedMenuShowsThePopUps() {
        // The server's burger costs 6.00 under a new menu version: the total is 2 × 6 = 12.00,
        // with a changes pop-up, and the placed order uses 12.
        kitchen.menu.get(1).price = 6.0;
        kitchen.newMenuVersion();
        fill(",\"pickupLocationType\":\"1\"", BURGER, BURGER);
        open(0);
        waitForTotal("€12.00");
        settled();
        assertEquals("Changes in your basket", texts(shownChild("PopUp").requireView().findViewById(R.id.popup_title)));
        click(R.id.basket_order);
        waitFor(() -> "DeprecatedSubmitOrderFragment".equals(activity.getLastOpenedFragmentTag()));
        assertEquals(12.0, order().foodTotal, 0.001);

        // A new menu id: the pop-up says the menu changed, and its button empties and closes the
        // basket.
        kitchen.menuGuid = "m2";
        open(0);
        View popUp = shownChild("PopUp").requireView();
        assertEquals("The menu has changed", texts(popUp.findViewById(R.id.popup_title)));
        clickIn(popUp, R.id.popup_button);
        assertTrue(Basket.getInstance().isEmpty());
        assertNull(basket());
    }

    @Test
    public void googlePayOrderIsSubmittedOnlyWhenPaid() throws InterruptedException {
        server.state.basket.paymentAccounts.clear();
        // Account 14 of type GOOGLE_PAY is the only account.
        server.state.basket.addPaymentAccount(5, new BasketState.PaymentAccount(14, "GOOGLE_PAY", "Google Pay", null, true));
        fill(",\"pickupLocationType\":\"1\",\"stripePublicKey\":\"pk_test_1\"", BURGER, BURGER);
        open(0);
        assertEquals(R.drawable.ic_payment_google_pay, icon(R.id.card_icon));
        settled();
        // On the first click, while not paid, the server's order leaves the pre-order state but
        // the basket stays on top.
        click(R.id.basket_order);
        waitFor(() -> !order().preorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BasketFragment", activity.getLastOpenedFragmentTag());

        // The next payment request reports paid.
        PaymentsClient.setNextRequestPaid(true);
        Thread.sleep(600); // the button takes one click per half second
        click(R.id.basket_order);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The paid attempt ends with a toast starting "Something went wrong" while the basket
        // stays on top.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong"));
        assertEquals("BasketFragment", activity.getLastOpenedFragmentTag());
    }

    @Test
    public void processingFeeByPaymentAndTableService() {
        // Cash account 13 and a free slot k1 are added, and both collection and table service are
        // allowed; card and cash have separate processing fees and separate location service fees.
        server.state.basket.addPaymentAccount(5, new BasketState.PaymentAccount(13, "CASH", null, null, false));
        kitchen.slots.add(new BasketState.Slot("k1", "12:30", 1, 2));
        fill(",\"pickupLocationType\":\"1,2\",\"percentVat\":10,\"fixedVat\":0.2,\"percentVatCash\":5,\"fixedVatCash\":0.1,"
                + "\"locationServicePercentFeeCard\":20,\"locationServiceFixedFeeCard\":0.5,\"locationServiceFixedFeeCash\":0.3", BURGER, BURGER);
        open(0);
        // Card 11 gives 10 + 10% of 10 + 0.20 = 11.20.
        waitForTotal("€11.20");
        assertTrue(rows().contains("Processing fee €1.20"));
        setPayment(new PaymentAccountServerModel(12, "CARD", "Work card", null, false));
        // Card 12 pays no processing fee.
        waitForTotal("€10.00");
        assertFalse(rows().toString().contains("Processing fee"));
        setPayment(new PaymentAccountServerModel(13, "CASH", null, null, false));
        // Cash gives 10 + 5% of 10 + 0.10 = 10.60.
        waitForTotal("€10.60");

        // table service: its own fees; no pre-order time with it in this restaurant
        waitFor(() -> "k1".equals(Basket.getInstance().getPreOrderKey()));
        settled();
        // btnPrimary asks for the table.
        click(R.id.btnPrimary);
        enterInDialog(R.id.table_number_input_edit_text, "12", R.id.confirm_button);
        // With cash and a table, the total is 10 + the 0.30 location fee, and the 0.60 cash
        // processing fee no longer counts.
        waitForTotal("€10.30");
        waitFor(() -> Integer.valueOf(12).equals(order().pickupLocationId));
        // Setting a table drops the pre-order key from the order.
        assertNull(order().preOrderKey);
        click(R.id.deliver_slots);
        waitForDialog("Sorry, you cannot both pre-order and select a table");
        setPayment(new PaymentAccountServerModel(11, "CARD", "Visa 4242", "424242", true));
        // Card 11 with a table gives 10 + 20% of 10 + 0.50 = 12.50, without the 1.20 processing
        // fee.
        waitForTotal("€12.50");
    }

    @Test
    public void processingFeeOfTheTableServiceGoesWithIt() {
        fill(",\"pickupLocationType\":\"1,2\",\"locationServicePercentFeeCard\":20,\"locationServiceFixedFeeCard\":0.5", BURGER, BURGER);
        open(0);
        // No processing fee is set for collection, so the total stays 10.00.
        waitForTotal("€10.00");
        settled();
        click(R.id.btnPrimary);
        enterInDialog(R.id.table_number_input_edit_text, "12", R.id.confirm_button);
        // 10 + 20% of 10 + 0.50.
        waitForTotal("€12.50");
        // btnSecondary leaves the table, and its fee goes with it.
        click(R.id.btnSecondary);
        waitForTotal("€10.00");
    }

    @Test
    public void fullSelectedTimeReopensTheSheetAndIsRefused() {
        kitchen.slots.add(new BasketState.Slot("k1", "12:30", 1, 0)); // full
        kitchen.slots.add(new BasketState.Slot("k2", "13:00", 1, 2));
        fill(",\"pickupLocationType\":\"1\"", BURGER, BURGER);
        // The basket already points at the full slot k1.
        Basket.getInstance().setPreOrderKey("k1");
        open(0);
        // A chosen time that is full reopens the sheet on open.
        shownChild("TimeSlotSelectionBottomSheet");
        assertEquals("k1", settled().preOrderKey);
        click(R.id.basket_order);
        waitForDialog("Sorry, the order is not created");
        // The refused order booked nothing.
        assertEquals(0, kitchen.slots.get(0).booked);
    }

    private View tip(String title) {
        // The first tip option whose texts start with the title; "10% €1.00" matches "10%".
        ViewGroup tips = row("Tip").findViewById(R.id.tips);
        for (int i = 0; i < tips.getChildCount(); i++) {
            if (texts(tips.getChildAt(i)).startsWith(title)) {
                return tips.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    private Fragment waitForTipSheet() {
        // A one-element array lets the lambda pass the sheet out; the sheet is found by type among
        // the basket's child fragments, not by tag.
        Fragment[] sheet = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : basket().getChildFragmentManager().getFragments()) {
                if (f instanceof CustomTipBottomSheetDialog && f.getView() != null) {
                    sheet[0] = f;
                }
            }
            return sheet[0] != null;
        });
        return sheet[0];
    }
}
