/*
 * Holds a static table that maps each CreditCardType constant, by ordinal, to a case number from 1
 * to 6, in an order of its own.
 */
package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;

// Switch case index for each card type
class CreditCardTypeSwitchMap {

    /**
     * There is one slot per constant, and a slot never assigned stays 0. For example, the slot at
     * DISCOVER.ordinal() holds 4.
     */
    static final int[] $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType = new int[CreditCardType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time leaves only its own
        // slot at 0.
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.VISA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.MASTER_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // DINERS_CLUB is 3 here, where CreditCardTypeMap puts AMERICAN_EXPRESS, so read these
            // numbers only against this table.
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.DINERS_CLUB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.DISCOVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.AMERICAN_EXPRESS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerex$netswipe$sdk$enums$CreditCardType[CreditCardType.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
