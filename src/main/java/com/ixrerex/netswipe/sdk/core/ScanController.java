/*
 * Runs one card-scan session between the SDK's screens, the remote back end and location services.
 * The constructor sets default styling options and starts the remote login at once, so errors can
 * arrive before any scan. startScanning registers the event receiver, resets the attempt counter
 * and requests location updates, and openScanCardActivity then launches the scanner with every
 * option as an intent extra. RemoteManager reports back through the RemoteEventListener methods,
 * which become local broadcasts for the open screens, and stopScanning undoes the registration,
 * the remote work and the location updates.
 */
package com.ixrerex.netswipe.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ixrerex.netswipe.sdk.EnterCardDetailsActivity;
import com.ixrerex.netswipe.sdk.ScanCardActivity;
import com.ixrerex.netswipe.sdk.enums.BackofficeState;
import com.ixrerex.netswipe.sdk.enums.EntryMethod;
import com.ixrerex.netswipe.sdk.remote.RemoteEventListener;
import com.ixrerex.netswipe.sdk.remote.RemoteManager;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.ui.FontHolder;
import com.ixrerex.netswipe.sdk.ui.LocalizedStrings;

import java.util.ArrayList;
import java.util.UUID;

public class ScanController implements RemoteEventListener {

    // Remote
    RemoteManager remoteManager;
    /**
     * Set together with cardInformation and expiryDateProvided each time handleCardScanned runs.
     */
    String scanReference;
    /**
     * Empty until startScanning gives it a fresh random UUID, so each started session gets its own
     * value.
     */
    String scanId;

    // Session data
    EntryMethod state;
    /**
     * Last card passed to handleCardScanned, whether it came from polling or from
     * onCardInformation.
     */
    NetswipeCardInformation cardInformation;
    boolean expiryDateProvided;
    /**
     * Zero until startScanning sets it to 1; the error callbacks compare it with maxScanAttempts
     * to decide whether a retry is offered.
     */
    int scanAttemptCount;

    // Context
    private Context context;
    /**
     * An error view raised while state is still NOT_STARTED, held so openScanCardActivity can hand
     * it to the scan screen as an extra.
     */
    private Intent pendingErrorIntent;

    // Location
    LocationManager locationManager;
    LocationListener locationListener;
    Location lastLocation;
    /**
     * Becomes true on the first SecurityException from the location calls and is never reset, so
     * later startScanning calls skip location entirely.
     */
    private boolean locationDenied;

    // Options
    private int[] gradientColors;
    private int borderColor;
    private int textColor;
    private int overflowColor;
    private int glowingFlashColor;

    /**
     * Empty by default; setSupportedCardTypes keeps the caller's list object rather than a copy,
     * and it is sent to both screens as an extra.
     */
    ArrayList supportedCardTypes;

    /**
     * -1 means unlimited attempts; setMaxScanAttempts only accepts positive values, so once set
     * the limit cannot go back to unlimited.
     */
    private int maxScanAttempts;
    private Bitmap customIcon;
    private Bitmap keyInIcon;
    private Bitmap flashOnIcon;
    private Bitmap flashOffIcon;
    private Bitmap cameraChooserIcon;
    private Bitmap overflowIcon;
    /**
     * Stays null here and is only read when building the card details intent.
     */
    byte[] cardPreviewImage;
    private boolean keyInEnabled;
    boolean cardDetailsInputEnabled;
    private boolean vibrateEnabled;
    /**
     * -1 unless setPlaySoundEffect changes it; the value is passed to the scanner unchanged.
     */
    private int playSoundEffect;

    /**
     * Registered in startScanning and unregistered in stopScanning; it receives the scan screen
     * events listed there.
     */
    private BroadcastReceiver scanReceiver = new ScanEventReceiver(this);

    /**
     * The remote login starts at the end of construction, before any scan is opened.
     * getSystemService may return null, and later location code checks for that.
     */
    public ScanController(Context context, String merchantApiToken, String merchantApiSecret) {
        // Colours are ARGB ints with full alpha; gradientColors holds two entries, both equal by
        // default.
        this.gradientColors = new int[]{0xFFDEDEDE, 0xFFDEDEDE};
        this.borderColor = 0xFF707070;
        this.textColor = Color.BLACK;
        this.overflowColor = 0xFFDEDEDE;
        this.glowingFlashColor = 0xFFFFFFFF;

        this.supportedCardTypes = new ArrayList<>();
        this.customIcon = null;
        this.keyInIcon = null;
        this.flashOnIcon = null;
        this.flashOffIcon = null;
        this.cameraChooserIcon = null;
        this.overflowIcon = null;
        this.cardPreviewImage = null;

        keyInEnabled = true;
        cardDetailsInputEnabled = true;
        vibrateEnabled = false;
        playSoundEffect = -1;

        locationDenied = false;

        this.maxScanAttempts = -1;
        scanAttemptCount = 0;
        scanId = "";

        locationListener = new LocationUpdateListener(this);

        this.context = context;

        state = EntryMethod.NOT_STARTED;
        // The controller passes itself as the listener, so the on... methods below receive the
        // remote results.
        remoteManager = new RemoteManager(context, merchantApiToken, merchantApiSecret, this);
        remoteManager.startLoginTask();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The result broadcast goes out first, so the SDK's ScanReceiver can stop scanning and report
     * the card; only then is the scan screen told to finish, with cleanImages set.
     */
    final void finishSdk(NetswipeCardInformation cardInformation, String scanReference) {
        // Broadcast the entered card information
        Intent intent = new Intent("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED");
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", cardInformation);
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", scanReference);
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
        Intent destroyIntent = new Intent("com.ixrerex.sdk.ACTION_SCANNING_FINISH_ACTIVITY");
        destroyIntent.putExtra("cleanImages", true);
        LocalBroadcaster.getInstance(context).sendBroadcast(destroyIntent);
    }

    /**
     * Only while state is NOT_STARTED is the intent also kept in pendingErrorIntent; the broadcast
     * is sent in every case, even if no screen is listening.
     */
    private void showErrorView(String errorMessage, boolean retryAllowed) {
        Intent intent = new Intent("com.ixrerex.sdk.ACTION_SHOW_ERROR_VIEW");
        intent.putExtra("com.ixrerex.sdk.DATA_ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.ixrerex.sdk.DATA_ERROR_RETRY_ALLOWED", retryAllowed);
        if (state == EntryMethod.NOT_STARTED) {
            pendingErrorIntent = intent;
        }
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Carries the card, the remote state, the current step and the styling options to the card
     * details screen, then asks the scan screen to close.
     */
    final void openEnterCardDetails(final NetswipeCardInformation cardInformation, final String scanReference, final boolean expiryDateProvided) {
        // Open the card details screen and close the scan activity
        Intent intent = new Intent(context, EnterCardDetailsActivity.class);
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", cardInformation);
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", scanReference);
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_EXPIRY_DATE_PROVIDED", expiryDateProvided);
        intent.putExtra("com.ixrerex.sdk.DATA_REMOTE_STATE", remoteManager.getCurrentState());
        intent.putExtra("com.ixrerex.sdk.DATA_SCAN_STEP", state);

        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_TEXT_COLOR", textColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_GRADIENT_COLORS", gradientColors);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_BORDER_COLOR", borderColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_OVERFLOW_COLOR", overflowColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_ICON", customIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_KEY_IN_ENABLED", keyInEnabled);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CARD_DETAILS_INPUT_ENABLED", cardDetailsInputEnabled);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CARD_PREVIEW_IMAGE_DATA", cardPreviewImage);
        intent.putExtra("com.ixrerex.sdk.EXTRA_SUPPORTED_CREDIT_CARD_TYPES", supportedCardTypes);
        // A retry is offered while attempts remain or there is no limit: with maxScanAttempts 3, a
        // count of 2 gives true and a count of 3 gives false; with -1 it is always true.
        intent.putExtra("com.ixrerex.sdk.EXTRA_RETRY_POSSIBLE", scanAttemptCount < maxScanAttempts || maxScanAttempts == -1);

        context.startActivity(intent);

        // Unlike finishSdk, no cleanImages extra is added here.
        LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_SCANNING_FINISH_ACTIVITY"));
    }

    /**
     * Stores the result in the session fields before deciding, so they hold the latest card even
     * when it is rejected.
     */
    private void handleCardScanned(NetswipeCardInformation cardInformation, String scanReference, boolean expiryDateProvided) {
        this.cardInformation = cardInformation;
        this.scanReference = scanReference;
        this.expiryDateProvided = expiryDateProvided;

        if (this.cardInformation.isCardTypeUnsupported()) {
            // An unsupported card type ends with an error view that offers no retry.
            showErrorView(LocalizedStrings.getString(context, "error_message_card_unsupported"), false);
        } else {
            // Broadcast the start of the success animation with the card information
            Intent intent = new Intent("com.ixrerex.sdk.ACTION_SCANNING_SHOW_SUCCESS_START");
            intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", this.cardInformation);
            LocalBroadcaster.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Guarded because locationManager is null when the system service was not available.
     */
    final void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Each call resets the attempt counter to 1 and makes a new scanId before registering the
     * receiver, then starts location updates if allowed.
     */
    public void startScanning() {
        // Register for broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixrerex.sdk.ACTION_SCANNING_STARTED");
        filter.addAction("com.ixrerex.sdk.ACTION_SCANNING_CARD_DETECTED");
        filter.addAction("com.ixrerex.sdk.ACTION_SCANNING_SHOW_SUCCESS_FINISHED");
        filter.addAction("com.ixrerex.sdk.ACTION_ENTER_CARD_RESCAN");
        filter.addAction("com.ixrerex.sdk.ACTION_SCANNING_KEY_IN_PRESSED");
        filter.addAction("com.ixrerex.sdk.ACTION_ERROR_VIEW_DONE");
        filter.addAction("com.ixrerex.sdk.ACTION_INCREASE_RETRY_COUNT");
        scanAttemptCount = 1;
        scanId = UUID.randomUUID().toString();

        LocalBroadcaster.getInstance(context).registerReceiver(scanReceiver, filter);

        // check for location services
        if (locationManager != null && !locationDenied) {
            try {
                // Network location is tried first; a lastLocation kept from an earlier session is
                // not replaced by the network's last known fix.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // use the last known network location if none is known yet
                    if (lastLocation == null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    // Zero minimum time and distance ask for every update the provider delivers,
                    // until stopLocationUpdates removes the listener.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // When GPS is enabled, its last known fix replaces whatever was stored,
                    // including a network fix taken just above.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                }
            } catch (SecurityException e) {
                // no location permission: don't try again
                locationDenied = true;
            }
        }
    }

    public void setGlowingFlashColor(int color) {
        this.glowingFlashColor = color;
    }

    /**
     * Only the first progress event while state is SCANNING counts as the scan result and moves
     * state to ENTER_CARD_DETAILS_SCANNED. Later events become backoffice update broadcasts,
     * unless the back office reports OK for a card type that is not supported, which shows the
     * no-retry error instead.
     */
    @Override
    public void onPollingProgress(int progressCount, BackofficeState backofficeState, NetswipeCardInformation cardInfo, String scanRef, boolean expiryDateProvided) {
        if (state == EntryMethod.SCANNING) {
            state = EntryMethod.ENTER_CARD_DETAILS_SCANNED;
            handleCardScanned(cardInfo, scanRef, expiryDateProvided);
        } else {
            if (backofficeState == BackofficeState.OK && cardInfo != null && cardInfo.isCardTypeUnsupported()) {
                showErrorView(LocalizedStrings.getString(context, "error_message_card_unsupported"), false);
            } else {
                // Broadcast the backoffice update
                Intent intent = new Intent("com.ixrerex.sdk.ACTION_BACKOFFICE_UPDATE");
                intent.putExtra("com.ixrerex.sdk.DATA_BACKOFFICE_PROGRESS_COUNT", progressCount);
                intent.putExtra("com.ixrerex.sdk.DATA_BACKOFFICE_STATE", backofficeState);
                intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", cardInfo);
                intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", scanRef);
                LocalBroadcaster.getInstance(context).sendBroadcast(intent, true);
            }
        }
    }

    public void setCustomIcon(Bitmap logo) {
        this.customIcon = logo;
    }

    public void setTypeface(Typeface typeface) {
        // FontHolder.typeface is static, so the font applies to every view that reads it, not just
        // to this controller.
        FontHolder.typeface = typeface;
    }

    /**
     * Unlike onPollingProgress, this does not change state.
     */
    @Override
    public void onCardInformation(NetswipeCardInformation cardInformation, String scanReference, boolean expiryDateProvided) {
        handleCardScanned(cardInformation, scanReference, expiryDateProvided);
    }

    @Override
    public void onRequestReference(String scanRef) {
        // This event is sent to indicate a new scan reference is created and that the netswipeScanAttempt() notification should be called.
        Intent intent = new Intent("com.ixrerex.sdk.ACTION_NEW_SCAN_REFERENCE_RECEIVED");
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", scanRef);
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Null clears the list currently held, which after an earlier non-null call is that caller's
     * own list; a non-null argument replaces the reference without copying.
     */
    public void setSupportedCardTypes(ArrayList supportedCardTypes) {
        if (supportedCardTypes == null) {
            this.supportedCardTypes.clear();
        } else {
            this.supportedCardTypes = supportedCardTypes;
        }
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setGradientColors(int[] rgb) {
        this.gradientColors = rgb;
    }

    /**
     * Undoes the receiver registration made in startScanning, stops the remote manager and removes
     * the location listener, in that order.
     */
    public void stopScanning() {
        LocalBroadcaster.getInstance(context).unregisterReceiver(scanReceiver);
        remoteManager.stop();
        stopLocationUpdates();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setKeyInIcon(Bitmap icon) {
        this.keyInIcon = icon;
    }

    public void setKeyInEnabled(boolean enabled) {
        this.keyInEnabled = enabled;
    }

    public void openScanCardActivity() {
        Intent intent = new Intent(context, ScanCardActivity.class);
        // A stored pre-scan error is attached once and then cleared, so reopening the scanner does
        // not show it again.
        if (pendingErrorIntent != null) {
            intent.putExtra("com.ixrerex.sdk.DATA_PRE_VIEW_ERROR_INTENT", pendingErrorIntent);
            pendingErrorIntent = null;
        }
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_TEXT_COLOR", textColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_GRADIENT_COLORS", gradientColors);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_GLOWING_FLASH_COLOR", glowingFlashColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_BORDER_COLOR", borderColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_OVERFLOW_COLOR", overflowColor);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_ICON", customIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_SUPPORTED_CREDIT_CARD_TYPES", supportedCardTypes);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_KEY_IN_ICON", keyInIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_FLASH_ON_ICON", flashOnIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_FLASH_OFF_ICON", flashOffIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_CAMERA_CHOOSER_ICON", cameraChooserIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_OVERFLOW_ICON", overflowIcon);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_VIBRATE", vibrateEnabled);
        intent.putExtra("com.ixrerex.sdk.EXTRA_CUSTOM_PLAY_SOUND", playSoundEffect);
        intent.putExtra("com.ixrerex.sdk.EXTRA_KEY_IN_ENABLED", keyInEnabled);
        context.startActivity(intent);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setFlashOnIcon(Bitmap icon) {
        this.flashOnIcon = icon;
    }

    public void setCardDetailsInputEnabled(boolean enabled) {
        this.cardDetailsInputEnabled = enabled;
    }

    @Override
    public void onNoCardInformation() {
        // A retry is offered unless the attempt count has reached a positive limit: with
        // maxScanAttempts 2 and scanAttemptCount 2 the result is false, and the error_message_done
        // text is shown without retry.
        boolean retryPossible = !(scanAttemptCount >= maxScanAttempts) || maxScanAttempts == -1;
        String showMsg = LocalizedStrings.getString(context, retryPossible ? "error_message_retry" : "error_message_done");
        showErrorView(showMsg, retryPossible);
    }

    public void setOverflowColor(int color) {
        this.overflowColor = color;
    }

    public void setFlashOffIcon(Bitmap icon) {
        this.flashOffIcon = icon;
    }

    /**
     * Authentication failures never offer a retry, whatever the attempt count.
     */
    @Override
    public void onBadCredentials() {
        showErrorView(LocalizedStrings.getString(context, "error_message_authentication"), false);
    }

    public void setPlaySoundEffect(int id) {
        this.playSoundEffect = id;
    }

    public void setCameraChooserIcon(Bitmap icon) {
        this.cameraChooserIcon = icon;
    }

    /**
     * Same retry rule as onNoCardInformation, with the offline message while a retry remains.
     */
    @Override
    public void onNoNetwork() {
        boolean retryPossible = !(scanAttemptCount >= maxScanAttempts) || maxScanAttempts == -1;
        String showMsg = LocalizedStrings.getString(context, retryPossible ? "error_message_offline" : "error_message_done");
        showErrorView(showMsg, retryPossible);
    }

    /**
     * Zero and negative values are ignored and keep the previous limit.
     */
    public void setMaxScanAttempts(int attempts) {
        if (attempts > 0) {
            this.maxScanAttempts = attempts;
        }
    }

    public void setOverflowIcon(Bitmap icon) {
        this.overflowIcon = icon;
    }

    /**
     * Same retry rule, with the connection message while retries remain.
     */
    @Override
    public void onHostUnreachable() {
        boolean retryPossible = !(scanAttemptCount >= maxScanAttempts) || maxScanAttempts == -1;
        String showMsg = LocalizedStrings.getString(context, retryPossible ? "error_message_connect" : "error_message_done");
        showErrorView(showMsg, retryPossible);
    }

    /**
     * Same retry rule, with the timeout message while retries remain.
     */
    @Override
    public void onConnectionTimeout() {
        boolean retryPossible = !(scanAttemptCount >= maxScanAttempts) || maxScanAttempts == -1;
        String showMsg = LocalizedStrings.getString(context, retryPossible ? "error_message_timeout" : "error_message_done");
        showErrorView(showMsg, retryPossible);
    }

    /**
     * Same retry rule, with the unknown error message while retries remain.
     */
    @Override
    public void onUnknownError() {
        boolean retryPossible = !(scanAttemptCount >= maxScanAttempts) || maxScanAttempts == -1;
        String showMsg = LocalizedStrings.getString(context, retryPossible ? "error_message_unknown" : "error_message_done");
        showErrorView(showMsg, retryPossible);
    }
}
