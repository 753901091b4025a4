package com.ixrerex.netswipe.sdk.enums;

/**
 * Step of a scan session: not started, scanning, or entering card details scanned or typed in.
 */
public enum EntryMethod {
    /**
     * The two ENTER states tell whether the details came from the scan or were typed in.
     */
    NOT_STARTED, SCANNING, ENTER_CARD_DETAILS_SCANNED, ENTER_CARD_DETAILS_MANUALLY
}
