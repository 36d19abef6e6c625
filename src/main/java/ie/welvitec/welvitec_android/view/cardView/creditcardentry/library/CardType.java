/*
 * Pairs each card network with the drawable for the card's front. CreditCardUtil.findCardType
 * chooses the constant, and UNKNOWN and INVALID share the generic card picture.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

import ie.welvitec.welvitec_android.R;

/**
 * Card networks, with the picture of the card's front
 */
public enum CardType {
    VISA(R.drawable.ic_payment_visa),
    MASTERCARD(R.drawable.ic_payment_mastercard),
    AMEX(R.drawable.ic_payment_amex),
    DISCOVER(R.drawable.ic_payment_discover),
    DINERS(R.drawable.ic_payment_diners),
    JCB(R.drawable.ic_payment_jcb),
    UNKNOWN(R.drawable.ic_payment_card),
    INVALID(R.drawable.ic_payment_card);

    public final int frontResource;

    CardType(int frontResource) {
        this.frontResource = frontResource;
    }
}
