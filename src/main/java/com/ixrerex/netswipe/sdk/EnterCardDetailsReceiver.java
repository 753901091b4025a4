/*
 * Reacts to back-office progress broadcasts for the card-details screen. Each update stores the
 * scan state and reference on the activity. It then copies the recognised card data into the
 * activity's card information, shows progress, or shows an error, depending on that state.
 */
package com.ixrerex.netswipe.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.core.NetswipeCardInformation;
import com.ixrerex.netswipe.sdk.enums.BackofficeState;
import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.util.log.Logger;

class EnterCardDetailsReceiver extends BroadcastReceiver {

	final EnterCardDetailsActivity activity;
	
	EnterCardDetailsReceiver(EnterCardDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug(EnterCardDetailsActivity.TAG, "received message: " + action);
		
		if (action.equals("com.ixrerex.sdk.ACTION_BACKOFFICE_UPDATE")) {
			int count = intent.getIntExtra("com.ixrerex.sdk.DATA_BACKOFFICE_PROGRESS_COUNT", 0);
			// The state is stored before branching, so the activity keeps the latest state even
			// when it falls into the error branch.
			activity.scanState = (BackofficeState) intent.getSerializableExtra("com.ixrerex.sdk.DATA_BACKOFFICE_STATE");
			Logger.debug(EnterCardDetailsActivity.TAG, "backoffice state: " + activity.scanState);
			NetswipeCardInformation cardInformation = (NetswipeCardInformation) intent.getParcelableExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION");
			activity.scanReference = intent.getStringExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE");

			// Success needs an OK state and existing card information on the activity; an OK state
			// without it falls through to the progress branch.
			if (activity.scanState == BackofficeState.OK && activity.cardInformation != null) {

				activity.pieButton.reset();

				// The number comes from the broadcast's card information; the expiry is copied
				// only when the activity's expiryDateProvided flag is set.
				activity.cardInformation.setCardNumber(cardInformation.getCardNumber());
				if (activity.expiryDateProvided) {
					activity.cardInformation.setExpiryDateMonth(cardInformation.getExpiryDateMonth());
					activity.cardInformation.setExpiryDateYear(cardInformation.getExpiryDateYear());
				}


				// Valid input makes the activity the pie button's listener; invalid input marks
				// the OCR call finished and swaps the pie button for the confirm button.
				if (activity.validateInput()) {
					activity.pieButton.setListener(activity);
				} else {
					activity.remoteState = OcrCallState.INITIATE_OCR_SCAN_CALL_FINISHED;

					activity.pieButton.setVisibility(View.GONE);
					activity.confirmButton.setVisibility(View.VISIBLE);
				}
			} else if (activity.scanState != BackofficeState.NOT_READABLE && activity.scanState != BackofficeState.TIMEOUT) {
				activity.showProcessing();
				// Integer division turns the count into a percentage of 6 steps: a count of 3
				// gives 50 and a count of 4 gives 66.
				activity.pieButton.setPercentage(count * 100 / 6);
			} else if (activity.pieButton.getVisibility() == View.VISIBLE) {
				activity.showError(null, true);
			}
		}
	}
}
