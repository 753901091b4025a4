package com.ixrerex.netswipe.sdk.support;

/**
 * How MaskedCharSequence hides a card number: the character put in place of each digit, and a
 * switch that shows the digits as they are.
 */
class MaskSettings {
    static char maskChar = '\u2022';
    /**
     * Static, so shared by every masked field; LoadingIndicator.setActive writes it.
     */
    static boolean maskingDisabled = false;
}
