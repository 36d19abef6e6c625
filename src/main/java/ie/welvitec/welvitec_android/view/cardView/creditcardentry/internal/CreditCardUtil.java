/*
 * Classifies a card number, which may be only partly typed, by its leading digits. It tests fixed
 * prefix ranges in order and returns the first network that matches. Each range check reads only
 * as many leading digits as its bounds have, so a short prefix can match only the short ranges.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal;

import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;

public class CreditCardUtil {

    /**
     * The card network of a card number's first digits (its BIN), by the networks' published ranges
     */
    public static CardType findCardType(String bin) {
        // Spaces are removed, so grouped input such as "4111 1111" is read as 41111111. A null
        // input is handled like empty input and gives INVALID.
        String digits = bin == null ? "" : bin.replace(" ", "");
        // Any character other than a digit or a space, such as a dash, makes the result INVALID
        // rather than UNKNOWN.
        if (digits.isEmpty() || !digits.matches("\\d+")) {
            return CardType.INVALID;
        }
        if (digits.startsWith("4")) {
            return CardType.VISA;
        }
        // A two-digit input such as "27" is too short for the 2221–2720 range and matches no other
        // range, so it ends as UNKNOWN.
        if (inRange(digits, 51, 55) || inRange(digits, 2221, 2720)) {
            return CardType.MASTERCARD;
        }
        if (inRange(digits, 34, 34) || inRange(digits, 37, 37)) {
            return CardType.AMEX;
        }
        if (inRange(digits, 6011, 6011) || inRange(digits, 65, 65) || inRange(digits, 644, 649)) {
            return CardType.DISCOVER;
        }
        if (inRange(digits, 36, 36) || inRange(digits, 300, 305) || inRange(digits, 38, 39)) {
            return CardType.DINERS;
        }
        if (inRange(digits, 3528, 3589)) {
            return CardType.JCB;
        }
        return CardType.UNKNOWN;
    }

    /** The number's first digits, as many as the bounds have, lie within the bounds */
    private static boolean inRange(String digits, int from, int to) {
        int length = String.valueOf(from).length();
        if (digits.length() < length) {
            return false;
        }
        // The parse cannot fail, because the caller has already checked that the string is all
        // digits and at most four are taken. For example, "2721…" gives 2721, which is above 2720.
        int prefix = Integer.parseInt(digits.substring(0, length));
        return prefix >= from && prefix <= to;
    }
}
