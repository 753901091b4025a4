package com.ixrerex.netswipe.sdk.enums;

/**
 * State of the remote calls, in the order RemoteManager runs them: load balancer, login, OCR scan.
 */
public enum OcrCallState {
    DISCONNECTED,
    /**
     * Each call has a PENDING and a FINISHED state; the scan call adds a polling state between
     * them.
     */
    LOAD_BALANCER_CALL_PENDING, LOAD_BALANCER_CALL_FINISHED,
    CLIENT_LOGIN_CALL_PENDING, CLIENT_LOGIN_CALL_FINISHED,
    INITIATE_OCR_SCAN_CALL_PENDING, INITIATE_OCR_SCAN_CALL_PENDING_AND_POLLING, INITIATE_OCR_SCAN_CALL_FINISHED
}
