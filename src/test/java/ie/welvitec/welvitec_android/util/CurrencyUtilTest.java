/*
 * Checks how CurrencyUtil.Formatter writes prices: a currency symbol, the number of decimals per
 * currency, and a switch to cents or pence for amounts under one unit. Each test runs under the
 * German locale and restores the JVM default afterwards, so the output must not depend on the
 * default locale.
 */
package ie.welvitec.welvitec_android.util;

import static ie.welvitec.welvitec_android.util.CurrencyUtil.Formatter.getPriceFormatted;
import static ie.welvitec.welvitec_android.util.CurrencyUtil.Formatter.getPriceFractionalCurrency;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CurrencyUtilTest {
    /**
     * Holds the JVM default locale so tearDown can put it back for tests that run later in the
     * same JVM.
     */
    private Locale defaultLocale;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma: the formatter must still print a point
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void formatsPriceWithSymbolAndTwoDecimals() {
        assertEquals("€12.50", getPriceFormatted(12.5, "EUR"));
        assertEquals("£0.05", getPriceFormatted(0.05, "GBP"));
    }

    @Test
    public void bulgarianHasNoDecimalsAndBermudanTakesTheDollarSign() {
        // The lev is shown with no decimals, so 12.6 rounds up to 13.
        assertEquals(CurrencyUtil.symbolFrom("BGN") + "13", getPriceFormatted(12.6, "BGN"));
        // A Bermudan price takes the US dollar's symbol but still shows two decimals.
        assertEquals(CurrencyUtil.symbolFrom("USD") + "3.20", getPriceFormatted(3.2, "BMD"));
    }

    @Test
    public void unknownOrMissingCodeFormatsWithoutSymbol() {
        assertEquals("", CurrencyUtil.symbolFrom("QQQ"));
        // An unknown code still gets two decimals, only with no symbol.
        assertEquals("4.00", getPriceFormatted(4.0, "QQQ"));
        // A null code drops the decimals too, printing "4" instead of "4.00".
        assertEquals("4", getPriceFormatted(4.0, null));
    }

    @Test
    public void priceUnderOneUnitIsShownInCentsOrPence() {
        assertEquals("50c", getPriceFractionalCurrency(0.5, "EUR"));
        // 0.099 pounds is 9.9 pence and is expected as 9p, so the fraction is cut off rather than
        // rounded.
        assertEquals("9p", getPriceFractionalCurrency(0.099, "GBP"));
        // A negative amount between -1 and 0 converts as well and keeps its sign.
        assertEquals("-25c", getPriceFractionalCurrency(-0.25, "EUR"));
    }

    @Test
    public void wholeUnitsZeroAndCurrenciesWithoutFractionalNameKeepThePrice() {
        assertEquals("€1.50", getPriceFractionalCurrency(1.5, "EUR"));
        // Zero is not turned into "0c"; it stays a normal price.
        assertEquals("€0.00", getPriceFractionalCurrency(0, "EUR"));
        assertEquals(CurrencyUtil.symbolFrom("USD") + "0.50", getPriceFractionalCurrency(0.5, "BMD"));
        // The lev has no fractional name either, so 0.4 stays in the price format with no
        // decimals.
        assertEquals(CurrencyUtil.symbolFrom("BGN") + "00", getPriceFractionalCurrency(0.4, "BGN"));
    }
}
