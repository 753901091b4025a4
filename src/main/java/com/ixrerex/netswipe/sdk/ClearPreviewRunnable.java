package com.ixrerex.netswipe.sdk;

import java.io.IOException;

class ClearPreviewRunnable implements Runnable {

	final PreviewFrameCallback callback;
	
	ClearPreviewRunnable(PreviewFrameCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Detaches the preview surface from the shared camera. PreviewFrameCallback posts this to
		// the handler once a card is captured. An IOException is ignored.
		try {
			ScanCardActivity.camera.setPreviewDisplay(null);
		} catch (IOException e) {}
	}
}
