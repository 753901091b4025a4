package com.ixrerex.netswipe.sdk.enums;

/**
 * State of a back-office OCR request while it is polled; PENDING keeps the polling going.
 */
public enum BackofficeState {
    /**
     * Reported with each poll through RemoteEventListener.onPollingProgress.
     */
    PENDING, OK, NOT_READABLE, TIMEOUT, UNKNOWN
}
