/*
 * Camera preview callback that drives card scanning. It throttles frames, feeds them to the OCR
 * client, updates the overlay, and starts autofocus when the engine reports a sharp image. Once a
 * card is found while the device is still and no focus is pending, it stops the preview and
 * captures the card: it crops the frame and gives feedback. It then either shows a pending error
 * or turns the frame into a bitmap, draws it scaled and rotated in bitmapView, and broadcasts the
 * JPEG result. Paths that keep scanning hand the buffer back through queuePreviewBuffer; the
 * capture path nulls it instead.
 */
package com.ixrerex.netswipe.sdk;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import com.ixrerex.netswipe.sdk.enums.Orientation;
import com.ixrerex.netswipe.sdk.enums.OrientationSource;
import com.ixrerex.netswipe.sdk.support.CameraUtils;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.ui.LocalizedStrings;
import com.ixrerex.netswipe.sdk.util.log.Logger;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionResult;

import java.io.ByteArrayOutputStream;

class PreviewFrameCallback implements Camera.PreviewCallback {

	final ScanCardActivity activity;
	
	PreviewFrameCallback(ScanCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// on the first frame show the overlay and start listening for orientation changes
		if (activity.firstFrame) {
			// This first-frame block runs once per scan because firstFrame is cleared at its end.
			activity.bitmapView.setBackgroundColor(Color.TRANSPARENT);
			activity.scanOverlay.setVisibility(View.VISIBLE);
			
			activity.orientationListener.enable();
			activity.orientationEnabled = true;
			
			activity.firstFrame = false;
		}

		// Skipped frames give the buffer back and leave lastDetectionTime unchanged. A frame is
		// skipped when there is no OCR client or camera yet, when a capture has already finished,
		// or when isWithinFrameRate reports it too soon after the last processed frame.
		if (activity.ocrClient == null || ScanCardActivity.camera == null || activity.finished || CameraUtils.isWithinFrameRate(7, activity.lastDetectionTime)) {
			activity.previewBuffer = activity.queuePreviewBuffer(activity.previewBuffer, activity.previewSize, ScanCardActivity.camera);
			return;
		}

		// The frame is kept on the activity until the end of this call, when it is set to null so
		// it can be collected.
		activity.frameData = data;

		DetectionResult ocrCardDetectionResult = activity.ocrClient.feedNextImageData(activity.previewSize, activity.bitmapView, activity.mRotationManager, activity.frameData, ScanCardActivity.defaultWidth, ScanCardActivity.defaultHeight);

		if (ocrCardDetectionResult == null) {
			Logger.warning("ScanCardActivity", "ocrCardDetectionResult is null");
			// A null result requeues the preview buffer and returns without updating
			// lastDetectionTime.
			activity.previewBuffer = activity.queuePreviewBuffer(activity.previewBuffer, activity.previewSize, ScanCardActivity.camera);
			return;
		}

		activity.scanOverlay.setDrawableVisibilities(ocrCardDetectionResult.getCardRect(), ocrCardDetectionResult.getFrameRect(), ocrCardDetectionResult.getRotation(), ocrCardDetectionResult.getScore());
		// DetectionPollThread reads this flag to decide whether to show the flash glow.
		activity.detectionReady = ocrCardDetectionResult.isReady();
		
		// NOTE that the camera's autofocus function gets only invoked, if the algorithm
		// detects a sufficient rating of 'sharpness'	
		if (activity.autoFocusSupported && !activity.autoFocusPending && ocrCardDetectionResult.isSharp() && System.currentTimeMillis() - activity.lastAutoFocusTime > 1000) {
							
			// The condition starts a new focus only more than 1000 ms after AutoFocusListener
			// stamped lastAutoFocusTime: if focus finished at 5000, a sharp frame at 5800 waits
			// and one at 6100 starts focus.
			Logger.debug("ScanCardActivity", "autoFocus start");
			
			ScanCardActivity.camera.autoFocus(activity.autoFocusCallback);
			// While this flag is set, frames neither start another focus nor capture a card, until
			// AutoFocusListener clears it.
			activity.autoFocusPending = true;
		}

		// Scanning continues unless all three hold: no focus pending, a card found and the device
		// stationary.
		if (activity.autoFocusPending || !ocrCardDetectionResult.isCardFound() || !activity.movementDetector.isStationary()) {
			activity.previewBuffer = activity.queuePreviewBuffer(activity.previewBuffer, activity.previewSize, ScanCardActivity.camera);
		} else {

			activity.scanOverlay.setOnTouchListener(null);
			// Setting finished makes later frames take the early return, and stopping the preview
			// ends frame delivery.
			activity.finished = true;
			ScanCardActivity.camera.stopPreview();
				
			// frameData is replaced by what the engine returns for the crop rectangle; the JPEG
			// step below reads it as NV21 at the full preview size.
			activity.frameData = activity.ocrClient.getImageData(ocrCardDetectionResult.getCropRect());
			// Nulled rather than requeued, because no more frames are wanted.
			activity.previewBuffer = null;
				
			// the crop is done, so the image cache can be cleared
			activity.ocrClient.clearImageCache();
			activity.mRotationManager.lockOrientation();
			
			// The orientation listener is disabled only if the first frame enabled it.
			if (activity.orientationEnabled)
				activity.orientationListener.disable();
			
			// The preview surface is detached later on the handler rather than inside this
			// callback.
			activity.handler.post(new ClearPreviewRunnable(this));
				
			activity.frameOverlay.setAlphaAnimated(1f, true);
			activity.actionBar.setExpanded(false);
				
			// A 100 ms vibration; any failure is swallowed so that feedback cannot interrupt the
			// capture.
			if (activity.vibrateEnabled) {
				try {
					((Vibrator) activity.context.getSystemService(Service.VIBRATOR_SERVICE))
							.vibrate(100);
				} catch (Exception e) {
				}
			}

			// A soundResId of -1 means no sound. Each player is released by ReleasePlayerListener
			// when playback completes, and failures in create or start are swallowed.
			if (activity.soundResId != -1) {
				try {
					MediaPlayer mp = MediaPlayer.create(activity.context, activity.soundResId);
					mp.setOnCompletionListener(new ReleasePlayerListener(this));
					mp.start();
				} catch (Exception e) {
				}
			}

			activity.scanOverlay.setCornerVisibility(false);
			activity.scanOverlay.setDrawableVisibilities(false, false, false, false);			
			activity.labelPanel.setVisibility(View.INVISIBLE);
				
			// show success view
			activity.scanOverlay.setSuccessLineVisibility(true);

			// set flag to allow the preview callback to detect, whether the
			// card was found/scanned
			activity.cardDetected = true;
				
			// A pending error returns here, so the frameData reset and lastDetectionTime update at
			// the end are skipped.
			if (!activity.pendingErrorText.equals("")) {
				activity.showError(activity.pendingErrorText, activity.pendingErrorAllowRetry);
				return;
			} else {
					
				// fade out the animated view
				activity.sweepAnimation.reset();
				activity.animatedImage.startAnimation(activity.sweepAnimation);
				activity.actionBar.setOverflowVisible(false);
				
				try {
					// The frame is compressed to JPEG at quality 100 and decoded into a bitmap,
					// and any earlier bitmap is recycled first.
					YuvImage yuvimage = new YuvImage(activity.frameData, ImageFormat.NV21, activity.previewSize.width, activity.previewSize.height, null);
					    
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					yuvimage.compressToJpeg(new Rect(0, 0, activity.previewSize.width, activity.previewSize.height), 100, stream);
					
					byte[] rawData = stream.toByteArray();
					stream.close();

					if (activity.previewBitmap != null) {
						activity.previewBitmap.recycle();
						activity.previewBitmap = null;
					}

					activity.previewBitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

				} catch (Exception e) {
					e.printStackTrace();
					// Without a preview bitmap there is nothing to show or send, so the scan ends
					// with the unknown error, as the pending-error branch above ends it.
					activity.showError(LocalizedStrings.getString(activity.context, "error_message_unknown"), true);
					return;
				}

				// The result sent in the broadcast comes from bitmapToJpeg, with 640 and 480 as
				// the size arguments.
				activity.cardResult = activity.ocrClient.bitmapToJpeg(activity.previewSize, activity.bitmapView, activity.mRotationManager, activity.previewBitmap, 640, 480);
				
				// The scale maps the bitmap onto the view. Outside native landscape, the bitmap's
				// width and height are swapped because it is turned a quarter turn below. For
				// example, a 1080x1920 portrait view and a 1920x1080 bitmap give 1080/1080 and
				// 1920/1920, which is 1 on both axes.
				Matrix matrix = new Matrix();
				float scaleX, scaleY;
				
				if (activity.mRotationManager.usesSource(OrientationSource.NATIVE)) {
					if (activity.mRotationManager.isLandscape()) {
						scaleX = ((float) activity.bitmapView.getWidth()) / ((float) activity.previewBitmap.getWidth());
						scaleY = ((float) activity.bitmapView.getHeight()) / ((float) activity.previewBitmap.getHeight());
					} else {
						scaleX = ((float) activity.bitmapView.getWidth()) / ((float) activity.previewBitmap.getHeight());
						scaleY = ((float) activity.bitmapView.getHeight()) / ((float) activity.previewBitmap.getWidth());
					}
				} else {
					scaleX = ((float) activity.bitmapView.getWidth()) / ((float) activity.previewBitmap.getHeight());
					scaleY = ((float) activity.bitmapView.getHeight()) / ((float) activity.previewBitmap.getWidth());
				}
				matrix.postScale(scaleX, scaleY);
				
				// A quarter turn about the origin moves the image outside the view, so each
				// rotation is followed by a shift back. In the example, rotating 90 degrees moves
				// x to -1080..0, and shifting by the view width of 1080 brings it back to 0..1080.
				// Reversed portrait swaps the angle and the shift, and inverted landscape turns
				// 180 degrees about the view's centre.
				if (activity.mRotationManager.usesSource(OrientationSource.NATIVE)) {
					if (CameraUtils.frontFacing) {
						if (activity.mRotationManager.isPortrait()) {
							matrix.postRotate(activity.mRotationManager.isReversed() ? 90f : 270f);
							matrix.postTranslate(activity.mRotationManager.isReversed() ? activity.bitmapView.getWidth() : 0f, activity.mRotationManager.isReversed() ? 0f : activity.bitmapView.getHeight());
						} else if (activity.mRotationManager.isOrientation(Orientation.INVERTED_LANDSCAPE))
							matrix.postRotate(180f, activity.bitmapView.getWidth() / 2, activity.bitmapView.getHeight() / 2);
					} else {
						if (activity.mRotationManager.isPortrait()) {
							matrix.postRotate(activity.mRotationManager.isReversed() ? 270f : 90f);
							matrix.postTranslate(activity.mRotationManager.isReversed() ? 0f : activity.bitmapView.getWidth(), activity.mRotationManager.isReversed() ? activity.bitmapView.getHeight() : 0f);
						} else if (activity.mRotationManager.isOrientation(Orientation.INVERTED_LANDSCAPE))
							matrix.postRotate(180f, activity.bitmapView.getWidth() / 2, activity.bitmapView.getHeight() / 2);
					}
				} else {
					// Under the pseudo source only a front camera in portrait turns 270 degrees
					// and shifts down by the view height; every other case turns 90 degrees and
					// shifts right by the view width.
					if (CameraUtils.frontFacing) {
						if (activity.mRotationManager.isPortrait()) {
							matrix.postRotate(270);
							matrix.postTranslate(0, activity.bitmapView.getHeight());
						} else {
							matrix.postRotate(90);
							matrix.postTranslate(activity.bitmapView.getWidth(), 0);
						}
					} else {
						matrix.postRotate(90);
						matrix.postTranslate(activity.bitmapView.getWidth(), 0);
					}
				}
				activity.bitmapView.setBitmap(activity.previewBitmap, matrix);
				// Clearing will-not-draw lets the view's onDraw paint the captured bitmap.
				activity.bitmapView.setWillNotDraw(false);

				Intent intent = new Intent("com.ixrerex.sdk.ACTION_SCANNING_CARD_DETECTED");
				intent.putExtra("com.ixrerex.sdk.DATA_SCANNING_CARD_DETECTED", activity.cardResult);
				LocalBroadcaster.getInstance(activity.context).sendBroadcast(intent);
					
				// Cleared once the result has been handed to the broadcast.
				activity.cardResult = null;
			}
		}		
		// release the frame data so it can be garbage collected
		activity.frameData = null;
		// Stamped only for processed frames, which starts the next throttle window for
		// isWithinFrameRate.
		activity.lastDetectionTime = System.currentTimeMillis();
	}
}
