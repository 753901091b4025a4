/*
 * Releases each feedback MediaPlayer that PreviewFrameCallback starts, once its playback
 * completes.
 */
package com.ixrerex.netswipe.sdk;

import android.media.MediaPlayer;

class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {

	final PreviewFrameCallback callback;
	
	ReleasePlayerListener(PreviewFrameCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
