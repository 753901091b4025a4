package com.ixrerex.netswipe.sdk.core;

/**
 * Every callback runs on the thread that delivers the local broadcasts to ScanReceiver.
 */
public interface INetswipeScannerCallback {

    /**
     * Called when the user cancels the scanner.
     */

    public abstract void netswipeScannerDidCancel();

    /**
     * Called when the card details entry has finished.
     *
     * @param info The card information returned.
     * @param scanReference - The scan reference associated with the scan and card detail entry.
     */
    public abstract void netswipeScannerDidFinishWithCardInfo(NetswipeCardInformation info, String scanReference);

    /**
     * Called when a new scan reference has been received.
     * @param scanReference - The scan reference associated with the scan.
     */
    public abstract void netswipeScanAttempt(String scanReference);

    /**
     * The device is not supported by NetswipeSDK.
     */
    public abstract void platformNotSupported();
}
