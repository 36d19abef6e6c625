/*
 * Checks that CreditCardUtil.findCardType names the card network from the leading digits of a
 * partly typed number. It separates an unknown network from input that cannot be a card number.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal;

import static org.junit.Assert.assertEquals;

import static ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil.findCardType;

import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;

import org.junit.Test;

public class CreditCardUtilTest {

    @Test
    public void cardNetworkFromTheFirstDigits() {
        assertEquals(CardType.VISA, findCardType("424242"));
        assertEquals(CardType.MASTERCARD, findCardType("555555"));
        // Numbers from 2221 belong to Mastercard's 2-series range.
        assertEquals(CardType.MASTERCARD, findCardType("222100"));
        // The space is skipped, so "37" still identifies American Express.
        assertEquals(CardType.AMEX, findCardType("3782 82"));
        assertEquals(CardType.DISCOVER, findCardType("601111"));
        assertEquals(CardType.DISCOVER, findCardType("650000"));
        assertEquals(CardType.DINERS, findCardType("305693"));
        assertEquals(CardType.JCB, findCardType("353011"));
        assertEquals(CardType.UNKNOWN, findCardType("999999"));
        // 2721 lies just past the top of Mastercard's 2-series (2221 to 2720), so the network is
        // unknown.
        assertEquals(CardType.UNKNOWN, findCardType("272100"));
        assertEquals(CardType.INVALID, findCardType(null));
        // Letters make the input invalid, as a null does; that is a different result from an
        // unknown network.
        assertEquals(CardType.INVALID, findCardType("42ab"));
    }
}
