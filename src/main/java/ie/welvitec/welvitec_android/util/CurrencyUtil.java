/*
 * Turns ISO currency codes into display symbols and price strings. symbolFrom resolves a symbol
 * through java.util.Currency; for an unknown or null code it reports the exception to Sentry and
 * returns an empty string. The static map, built at class load, keys subunit suffixes by these
 * resolved symbols, so they follow the default locale. Formatter builds a DecimalFormat pattern
 * from symbol plus digits, and getPriceFractionalCurrency uses the subunit form only for small
 * amounts with a known suffix.
 */
package ie.welvitec.welvitec_android.util;

import io.sentry.Sentry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class CurrencyUtil {
    private static final String BERMUDAN_CURRENCY_ISO = "BMD";
    private static final String BULGARIAN_CURRENCY_ISO = "BGN";
    private static final String EUR_CURRENCY_ISO = "EUR";
    private static final String GBP_CURRENCY_ISO = "GBP";
    private static final String USD_CURRENCY_ISO = "USD";

    /**
     * Keys are symbols rather than ISO codes, so any lookup must also go through symbolFrom.
     */
    private static final Map<String, String> currencySymbolToFractionalName;
    static {
        Map<String, String> m = new HashMap<>();
        m.put(symbolFrom(EUR_CURRENCY_ISO), "c");
        m.put(symbolFrom(GBP_CURRENCY_ISO), "p");
        m.put(symbolFrom(USD_CURRENCY_ISO), "\u00a2");
        currencySymbolToFractionalName = m;
    }

    public static String symbolFrom(String currencyIso) {
        String sign;
        try {
            Currency cur = Currency.getInstance(currencyIso);
            sign = cur.getSymbol();
        } catch (IllegalArgumentException | NullPointerException e) {
            sign = "";
            Sentry.captureException(e);
        }
        return sign;
    }

    public static class Formatter {
        public static NumberFormat priceForCode(String currencyCode) {
            return new DecimalFormat(getSymbolCurrency(currencyCode) + getPriceFormat(currencyCode));
        }

        private static String getPriceFormat(String currencyCode) {
            if (currencyCode != null) {
                // BGN gets no decimals and at least two integer digits; a null code yields an
                // empty digit pattern.
                return currencyCode.equals(BULGARIAN_CURRENCY_ISO) ? "00" : "0.00";
            } else return "";
        }

        private static String getSymbolCurrency(String currencyCode) {
            // BMD prices are shown with the USD symbol.
            if (currencyCode != null && currencyCode.equals(BERMUDAN_CURRENCY_ISO)) {
                return symbolFrom(USD_CURRENCY_ISO);
            } else if (currencyCode != null) {
                return symbolFrom(currencyCode);
            } else {
                return "";
            }
        }

        public static String getPriceFormatted(Double price, String isoCurrencyCode) {
            // Changes a locale's decimal comma into a period, so "€3,50" becomes "€3.50".
            return priceForCode(isoCurrencyCode).format(price).replace(",", ".");
        }

        public static String getPriceFractionalCurrency(double price, String isoCurrencyCode) {
            // Only magnitudes strictly between 0 and 1 use the subunit form.
            if (price == 0 || price >= 1 || price <= -1) {
                return getPriceFormatted(price, isoCurrencyCode);
            }

            String fractionalName = getFractionalCurrencyName(isoCurrencyCode);
            if (fractionalName.isEmpty()) {
                return getPriceFormatted(price, isoCurrencyCode);
            }
            // Truncates toward zero to whole subunits: 0.999 gives 0.99 and then 99, so EUR shows
            // "99c", while -0.456 gives -45.
            int ps = BigDecimal.valueOf(price).setScale(2, RoundingMode.DOWN).multiply(BigDecimal.valueOf(100)).intValue();
            return ps + fractionalName;
        }

        private static String getFractionalCurrencyName(String isoCurrencyCode) {
            String currencySymbol = symbolFrom(isoCurrencyCode);
            String fractionalName = currencySymbolToFractionalName.get(currencySymbol);

            return fractionalName == null ? "" : fractionalName;
        }
    }
}
