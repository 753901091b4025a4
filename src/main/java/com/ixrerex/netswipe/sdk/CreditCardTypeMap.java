/*
 * Holds a static table that maps each CreditCardType constant, by ordinal, to a case number from 1
 * to 6.
 */
package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;

// Switch case index for each card type
class CreditCardTypeMap {

    /**
     * There is one slot per constant, and a slot never assigned stays 0. For example, the slot at
     * VISA.ordinal() holds 1.
     */
    static final int[] $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType = new int[CreditCardType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time throws
        // NoSuchFieldError only for its own slot. That slot stays 0 and the rest still fill.
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.VISA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.MASTER_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // AMERICAN_EXPRESS is 3 here but 5 in CreditCardTypeSwitchMap, so numbers from the two
            // tables cannot be swapped.
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.AMERICAN_EXPRESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.DINERS_CLUB.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.DISCOVER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
