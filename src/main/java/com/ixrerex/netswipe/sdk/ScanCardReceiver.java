/*
 * Handles the scan screen's local broadcasts. A finish request can mark the icon cache for
 * clearing and then closes the activity. A success start stops scanning and shows the icon for the
 * recognised card type, rotated when the pseudo orientation source is in use. After 2 seconds
 * SuccessFinishRunnable broadcasts the success-finished action.
 */
package com.ixrerex.netswipe.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.core.NetswipeCardInformation;
import com.ixrerex.netswipe.sdk.enums.OrientationSource;
import com.ixrerex.netswipe.sdk.ui.CardIconProvider;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.util.RotationUtils;
import com.ixrerex.netswipe.sdk.util.log.Logger;

class ScanCardReceiver extends BroadcastReceiver {

	final ScanCardActivity activity;
	
	ScanCardReceiver(ScanCardActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("ScanCardActivity", "received message: " + action);

		if (action.equals("com.ixrerex.sdk.ACTION_SCANNING_FINISH_ACTIVITY")) {
			// The flag is only ever set here, so a false extra keeps an earlier true.
			if (intent.getBooleanExtra("cleanImages", false))
				activity.cleanImages = true;

			activity.finish();
		} else if (action.equals("com.ixrerex.sdk.ACTION_SCANNING_SHOW_SUCCESS_START")) {
			activity.stopScanning(true);

			NetswipeCardInformation cardInformation = intent.getParcelableExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION");
			// The -1 is always overwritten, because every case of the switch, including default,
			// assigns an icon.
			int iconId = -1;
			switch (cardInformation.getCardType()) {

				case VISA:
					iconId = CardIconProvider.visaIcon;
					break;

				case MASTER_CARD:
					iconId = CardIconProvider.masterCardIcon;
					break;

				case DINERS_CLUB:
					iconId = CardIconProvider.dinersClubIcon;
					break;

				case DISCOVER:
					iconId = CardIconProvider.discoverIcon;
					break;

				case AMERICAN_EXPRESS:
					iconId = CardIconProvider.amexIcon;
					break;

				// Card types with no icon of their own get the generic icon.
				default:
					iconId = CardIconProvider.genericIcon;
					break;
			}

			// show image with found card type (icon)
			activity.cardImageView.setImageBitmap(CardIconProvider.getIcon(iconId));

			// Only the pseudo source rotates the icon by hand; under the native source it is left
			// as laid out.
			if (activity.mRotationManager.usesSource(OrientationSource.PSEUDO)) {
				RotationUtils.rotateView(activity.cardImageView, activity.mRotationManager.getOrientation().getDegrees(), activity.mRotationManager.getOrientation().getDegrees());
			}

			activity.cardImageView.setVisibility(View.VISIBLE);

			// Posted on the icon view so that the finished broadcast follows 2000 ms after the
			// icon appears.
			activity.cardImageView.postDelayed(new SuccessFinishRunnable(this), 2000);
		}
	}
}
