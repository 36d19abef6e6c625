/*
 * Tests that the basket view model turns the products in the shared Basket singleton into display
 * rows. Equal dishes with the same options, even when the options were added in a different order,
 * merge into one row with a count. Dishes that have a menu zone are listed under a header row for
 * that zone. Products go straight into the singleton, and tearDown empties it so each test starts
 * with an empty basket.
 */
package ie.welvitec.welvitec_android.features.basket.view;

import static org.junit.Assert.assertEquals;

import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedItemOption;
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem;
import ie.welvitec.welvitec_android.features.basket.view.model.BasketItem;
import ie.welvitec.welvitec_android.features.basket.view.model.MenuZoneItem;
import ie.welvitec.welvitec_android.features.basket.view.model.UniqueItem;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.MenuZone;
import ie.welvitec.welvitec_android.features.restaurants.domain.model.SectionItem;
import ie.welvitec.welvitec_android.model.Basket;

import java.util.List;
import java.util.StringJoiner;

import org.junit.After;
import org.junit.Test;

public class BasketViewModelTest {
    private static final SectionItem BURGER = new SectionItem(1, "Burger", 5.0, 0, null, null, null);
    private static final SectionItem BEER = new SectionItem(2, "Beer", 4.0, 0, true, null, new MenuZone(1, "Bar", null));
    private static final SelectedItemOption CHEESE = new SelectedItemOption(3, "Cheese", 1.0);
    private static final SelectedItemOption BACON = new SelectedItemOption(4, "Bacon", 1.5);

    @After
    public void tearDown() {
        // Basket is a singleton that outlives the test, so without clearing it these products
        // would be counted again in the next test.
        Basket.getInstance().getProducts().clear();
    }

    private static void add(SectionItem item, SelectedItemOption... options) {
        // Each call adds a separate basket entry, even for an equal dish, and List.of keeps the
        // options in the order given.
        Basket.getInstance().getProducts().add(new SelectedSectionItem(item, List.of(options)));
    }

    @Test
    public void equalDishesWithTheSameOptionsMakeOneRowUnderTheirMenuZone() {
        add(BURGER, CHEESE, BACON);
        add(BEER);
        add(BURGER, BACON, CHEESE);
        add(BURGER);
        add(BEER);
        add(BURGER, CHEESE);
        StringJoiner rows = new StringJoiner(", ");
        for (BasketItem row : new BasketViewModel().convertProductListToUniqueItemsList()) {
            if (row instanceof MenuZoneItem) {
                rows.add(((MenuZoneItem) row).getMenuZone().getName() + ":");
            } else {
                SelectedSectionItem item = ((UniqueItem) row).getItem();
                // A dish row is rendered as "quantity Name(opt+opt)", so a dish without options
                // gives "Burger()".
                StringJoiner options = new StringJoiner("+", item.getSectionItem().getName() + "(", ")");
                item.getSelectedItemOptions().forEach(option -> options.add(option.getName()));
                rows.add(((UniqueItem) row).getQuantity() + " " + options);
            }
        }
        // The two Cheese+Bacon burgers merge into one row and keep the first order seen. The plain
        // burger and the cheese-only burger stay separate. Burgers have no zone and come before
        // the "Bar:" header, under which the two beers count as 2.
        assertEquals("2 Burger(Cheese+Bacon), 1 Burger(), 1 Burger(Cheese), Bar:, 2 Beer()", rows.toString());
    }
}
