/*
 * Runs the card-scanning screen: a live camera preview with a reticle overlay, an action bar for
 * flash, manual entry and camera choice, and layout that follows device orientation. onCreate
 * builds the layout, applies the icon and behaviour extras from the launch intent, registers a
 * local receiver for finish and success broadcasts, and registers itself as the preview surface's
 * callback. When the surface is created, or on resume while it still exists, an OcrInitThread is
 * started. startCamera opens the shared static camera, configures preview size, NV21 format and
 * focus mode, and feeds frames to previewCallback through one reusable buffer. stopScanning halts
 * the preview but keeps the camera open, while releaseCamera, called from onPause and back, frees
 * it.
 */
package com.ixrerex.netswipe.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.netswipe.sdk.enums.Orientation;
import com.ixrerex.netswipe.sdk.enums.OrientationSource;
import com.ixrerex.netswipe.sdk.ocr.OcrClient;
import com.ixrerex.netswipe.sdk.ui.PanelItem;
import com.ixrerex.netswipe.sdk.ui.BitmapSurfaceView;
import com.ixrerex.netswipe.sdk.ui.CardFrameLayout;
import com.ixrerex.netswipe.sdk.ui.CardIconProvider;
import com.ixrerex.netswipe.sdk.ui.ErrorView;
import com.ixrerex.netswipe.sdk.ui.ItemListPanel;
import com.ixrerex.netswipe.sdk.ui.LocalizedStrings;
import com.ixrerex.netswipe.sdk.ui.MaskView;
import com.ixrerex.netswipe.sdk.ui.RotatableImageView;
import com.ixrerex.netswipe.sdk.ui.RotatableLinearLayout;
import com.ixrerex.netswipe.sdk.ui.RotatableTextView;
import com.ixrerex.netswipe.sdk.ui.ScanLayout;
import com.ixrerex.netswipe.sdk.support.CameraUtils;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.support.MovementDetector;
import com.ixrerex.netswipe.sdk.util.RotationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanCardActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Static, so it outlives the activity instance; startCamera turns the torch back on when this
	 * is true. Only setFlashParams changes it, and only when the camera offers a torch or on flash
	 * mode.
	 */
	private static boolean flashOn = false;

	// stuff that makes up the camera preview
	private Camera.Parameters cameraParams;
	Camera.Size previewSize = null;
	private SurfaceHolder surfaceHolder;
	/**
	 * Allocated once by queuePreviewBuffer and reused for every later camera; dropped in
	 * onDestroy.
	 */
	byte[] previewBuffer;
	byte[] frameData;
	byte[] cardResult;

	/**
	 * True only when plain FOCUS_MODE_AUTO was chosen because neither continuous mode exists;
	 * stopScanning reads it to decide whether cancelAutoFocus is needed.
	 */
	boolean autoFocusSupported = false;
	boolean scanning = false;
	boolean finished = false;
	private boolean surfaceReady = false; // whether or not the preview surface is ready
	boolean hasFlash = false;
	long lastAutoFocusTime = 0;
	long lastDetectionTime = 0;

	Handler handler;
	OcrClient ocrClient;

	
	OrientationEventListener orientationListener; // fires when the user's device rotation mode changes
	/**
	 * Gates enabling orientationListener in startCamera and onResume.
	 */
	boolean orientationEnabled = false;
	MovementDetector movementDetector;

	// fields for the "reticle" - the scan overlay view
	View previewContainer;  
	CardFrameLayout scanOverlay;
	MaskView frameOverlay;
	BitmapSurfaceView bitmapView;

	public static final String EXTRA_CUSTOM_KEY_IN_ICON = "com.ixrerex.sdk.EXTRA_CUSTOM_KEY_IN_ICON";
	public static final String EXTRA_CUSTOM_FLASH_ON_ICON = "com.ixrerex.sdk.EXTRA_CUSTOM_FLASH_ON_ICON";
	public static final String EXTRA_CUSTOM_FLASH_OFF_ICON = "com.ixrerex.sdk.EXTRA_CUSTOM_FLASH_OFF_ICON";
	public static final String EXTRA_CUSTOM_CAMERA_CHOOSER_ICON = "com.ixrerex.sdk.EXTRA_CUSTOM_CAMERA_CHOOSER_ICON";
	public static final String EXTRA_CUSTOM_OVERFLOW_ICON = "com.ixrerex.sdk.EXTRA_CUSTOM_OVERFLOW_ICON";
	public static final String EXTRA_CUSTOM_VIBRATE = "com.ixrerex.sdk.EXTRA_CUSTOM_VIBRATE";
	public static final String EXTRA_CUSTOM_PLAY_SOUND = "com.ixrerex.sdk.EXTRA_CUSTOM_PLAY_SOUND";
	public static final String EXTRA_CUSTOM_GLOWING_FLASH_COLOR = "com.ixrerex.sdk.EXTRA_CUSTOM_GLOWING_FLASH_COLOR";
	
	ImageView cardImageView;

	Bitmap previewBitmap;

	RotatableLinearLayout labelPanel;
	private RotatableImageView logo;
	private RotatableTextView helpText;

	static int defaultWidth = 640;
	static int defaultHeight = 480;

	TranslateAnimation sweepAnimation;

	// fields used for the flash toggle
	ItemListPanel actionBar;
	PanelItem flashOnButton;
	private PanelItem flashOffButton;
	
	private int glowColor;
	DetectionPollThread flashThread;
	private boolean keyInEnabled;
	boolean vibrateEnabled;
	int soundResId;
	
	private RotatableImageView secondaryButton;
	private ArrayList overlayViews;
	RotatableLinearLayout cameraBar;
	ImageView animatedImage;

	private OcrInitThread scanThread;
	
	/**
	 * Shared by every instance; startCamera opens a camera only while this is null, and
	 * releaseCamera resets it to null so the next start reopens one.
	 */
	static Camera camera; // static access to the allocated Camera

	// error view
	private ErrorView errorView = null;
	boolean errorShown = false;

	// a reference to the Activity, for anonymous classes that lack access to it
	Context context = this;
	boolean firstFrame = true;
	boolean autoFocusPending, detectionReady, cardDetected;


	/**
	 * Static entry point that lets helper classes holding the activity trigger the private
	 * relayout.
	 */
	static void updateOrientation(ScanCardActivity activity, Orientation orientation) {
		activity.layoutForOrientation(orientation);
	}

	/**
	 * Does nothing until startCamera has set previewSize, because the bars are laid out around the
	 * preview. Each overlay view is animated from the driver's angle to the current orientation
	 * over 500 ms, the secondary button and camera bar are set straight to that angle, and the
	 * sweep animation is rebuilt for the new orientation; the fields are replaced only when a new
	 * pair comes back.
	 */
	private void layoutForOrientation(Orientation driver) {
		if (previewSize != null) {
			RotationUtils.layoutBars(labelPanel, logo,
					helpText, scanOverlay,
					bitmapView, mRotationManager.getOrientation());

			frameOverlay.setAnchor(scanOverlay, ScanLayout.density);
			
			Orientation target = mRotationManager.getOrientation();
			int index = 0;
			
			for (; index < overlayViews.size(); index++) {
				RotationUtils.animateRotation((View) overlayViews.get(index),
						driver.getDegrees(), target.getDegrees(), 500);
			}
			
			if (secondaryButton != null) {
				secondaryButton.setAngle(target.getDegrees());
			}
			
			RotationUtils.rotateBar(target.getDegrees(), cameraBar);

			Pair pair = RotationUtils.createSweepAnimation(this, mRotationManager.getOrientation(), sweepAnimation);
			
			if (pair != null) {
				animatedImage = (ImageView) pair.first;
				sweepAnimation = (TranslateAnimation) pair.second;

			}
		}
	}
	ViewTreeObserver.OnPreDrawListener preDrawListener = new PreviewLayoutListener(this);

	/**
	 * Acts only on devices with flash hardware. Exceptions from the camera parameters are
	 * swallowed so the buttons still switch; with flash on, only the flash-off button shows, and
	 * the reverse with it off.
	 */
	private void setFlashState(boolean enable) {
		if (CameraUtils.hasFlashHardware(this)) {
			actionBar.setOverflowVisible(false);
			
			try {
			setFlashParams(enable);
			} catch (Exception e) {
			}
			
			flashOnButton.setVisible(!enable);
			flashOffButton.setVisible(enable);
			actionBar.refresh();
			
			// With pseudo orientation the refreshed bar and the first child of each layout are
			// rotated again to the current angle, so refresh does not leave them upright.
			if (mRotationManager.usesSource(OrientationSource.PSEUDO)) {
				RotationUtils.rotateBar(mRotationManager.getOrientation().getDegrees(), cameraBar);
				
				if ((actionBar.getPrimaryLayout() != null) && (actionBar.getPrimaryLayout().getChildCount() != 0)) {
					RotationUtils.rotateView(actionBar.getPrimaryLayout().getChildAt(0),
							mRotationManager.getOrientation().getDegrees(),
							mRotationManager.getOrientation().getDegrees());
				}
				if ((actionBar.getSecondaryLayout() != null) && (actionBar.getSecondaryLayout().getChildCount() != 0)) {
					RotationUtils.rotateView(actionBar.getSecondaryLayout().getChildAt(0),
							mRotationManager.getOrientation().getDegrees(),
							mRotationManager.getOrientation().getDegrees());
				}
			}
			
			// The poll thread is suspended while the flash is on and resumed when it is turned
			// off.
			if (flashThread != null) {
				flashThread.setSuspended(enable);
			}
		}
	}

	// allocates an NV21 buffer if needed and hands it to the camera
	final byte[] queuePreviewBuffer(byte[] input, Camera.Size size, Camera camera) {
		// NV21 uses 12 bits per pixel, so a 640x480 preview needs 640 * 480 * 12 / 8 = 460800
		// bytes; an existing buffer is passed through without being resized.
		if (input == null) {
			int length = size.width * size.height * 
					ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
			input = new byte[length];
		}
		if (camera != null) camera.addCallbackBuffer(input);
		return input;
	}



	/**
	 * The camera id comes from the "camera" entry of the private "data" preferences, defaulting to
	 * 0. If no camera opens, scanning is stopped, a toast is shown and nothing else is configured.
	 */
	final void startCamera() {
		if (camera == null) {
			int camClass = this.
					getSharedPreferences("data", Context.MODE_PRIVATE).getInt("camera", 0);
			camera = CameraUtils.openCamera(camClass);
		}

		if (camera == null) {
			this.stopScanning(false);
			Toast.makeText(this, 
					LocalizedStrings.getString(this, "no_camera"),
					Toast.LENGTH_LONG).show();
			return;
		}

		camera.setDisplayOrientation(getDisplayRotation());

		// begin configuration
		cameraParams = camera.getParameters();
		// Asks for a preview close to the container's current size, so the container must already
		// be laid out; otherwise the target is 0 by 0.
		Camera.Size size = camera.new Size(previewContainer.getWidth(), previewContainer.getHeight());
		// The third argument is true on tablets or with pseudo orientation.
		previewSize = CameraUtils.findPreviewSize(
						camera, size, 
						mRotationManager.isTablet() ||
						mRotationManager.usesSource(OrientationSource.PSEUDO));
		cameraParams.setPreviewSize(previewSize.width, previewSize.height);
		bitmapView.requestLayout();

		List formats = cameraParams.getSupportedPreviewFormats();
		// getSupportedPreviewFormats holds Integer values, so contains works on the autoboxed NV21
		// constant.
		if ((formats != null) && (formats.contains(ImageFormat.NV21))) {
			cameraParams.setPreviewFormat(ImageFormat.NV21);
		}

		// Order of preference is continuous picture, then continuous video, then auto. Only auto
		// needs explicit focus requests, which is what autoFocusSupported records; if none
		// matches, the focus mode and the flag stay as they were.
		List focusModes = cameraParams.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.
					FOCUS_MODE_CONTINUOUS_PICTURE)) {
				cameraParams.setFocusMode(Camera.Parameters.
						FOCUS_MODE_CONTINUOUS_PICTURE);
				autoFocusSupported = false;
			} else if (focusModes.contains(Camera.Parameters.
					FOCUS_MODE_CONTINUOUS_VIDEO)) {
				cameraParams.setFocusMode(Camera.Parameters.
						FOCUS_MODE_CONTINUOUS_VIDEO);
				autoFocusSupported = false;
			} else if (focusModes.contains(Camera.Parameters.
					FOCUS_MODE_AUTO)) {
				cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocusSupported = true;
			}
		}

		camera.setParameters(cameraParams);

		// finish configuration
		try {
		// If setPreviewDisplay throws, the error is ignored and scanning stays false, yet the
		// frame callback below is still installed.
		camera.setPreviewDisplay(surfaceHolder);
		camera.startPreview();
		scanning = true;
		} catch (IOException e) {
		}

		// allocate a preview buffer for the new camera
		camera.setPreviewCallbackWithBuffer(previewCallback);
		// With setPreviewCallbackWithBuffer, frames are delivered only into queued buffers, so
		// after this single buffer is filled, more frames arrive only if it is queued again.
		previewBuffer = queuePreviewBuffer(previewBuffer, previewSize, camera);

		if (orientationEnabled) {
			orientationListener.enable();
		}

		// Without flash hardware, flashThread and the flash buttons were never created in
		// onCreate, so returning here keeps the code below from using them.
		if (!CameraUtils.hasFlashHardware(this)) {
			return;
		}

		if (CameraUtils.supportsTorch(camera)) {
			// Restores the torch when the flash-off button is showing or the static flashOn
			// survived from an earlier instance; otherwise it shows the flash-on button and posts
			// a rotation update.
			if ((flashOffButton != null) && (flashOffButton.isVisible() || flashOn)) {
				setFlashState(true);
			} else {
				flashOnButton.setVisible(true);
				flashOffButton.setVisible(false);
				if (mRotationManager.usesSource(OrientationSource.PSEUDO)) {
					RotationUtils.rotateBar(0, cameraBar);
				}
				actionBar.refresh();
				handler.post(new RotationUpdateRunnable(this));
			}
			flashThread.setSuspended(false);
		} else {
			// A camera without torch support hides both flash buttons.
			flashOnButton.setVisible(false);
			flashOffButton.setVisible(false);
			actionBar.refresh();
		}
	}

	/**
	 * Each listener and callback below is a separate class handed this activity.
	 */
	private View.OnTouchListener touchListener = new AutoFocusTouchListener(this);

	private View.OnClickListener overflowClickListener = new NoOpClickListener(this);

	private View.OnClickListener scanAgainClickListener = new RestartClickListener(this);

	private View.OnClickListener flashOffClickListener = new DisableClickListener(this);

	private View.OnClickListener flashOnClickListener = new EnableClickListener(this);

	private View.OnClickListener cameraChooserListener = new CameraSwitchListener(this);

	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

	private Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

	private View.OnClickListener keyInClickListener = new KeyInClickListener(this);

	// internal system callbacks

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Read by onResume to decide whether it, rather than the next surfaceCreated, must start
		// the init thread.
		surfaceReady = true;
		// start the init thread
		scanThread = new OcrInitThread(this);
		scanThread.start();

		// inform the receiver
		LocalBroadcaster.getInstance(this).
		sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_SCANNING_STARTED"));
	}

	/**
	 * Combines the screen angle with the sensor mounting angle. Back camera, base 0, sensor 90:
	 * (90 - 0 + 360) % 360 = 90. Front camera, base 0, sensor 270: (360 - 270) % 360 = 90. Tablets
	 * subtract 90 first; a base of -90 with a back sensor of 0 gives (0 + 90 + 360) % 360 = 90,
	 * and the +360 and outer % 360 keep both results in 0 to 359.
	 */
	private int getDisplayRotation() {

		int base = mRotationManager.getOrientation().getDegrees();

		if (mRotationManager.isTablet()) {
			base -= 90;
		}
		if (CameraUtils.frontFacing) {
			return (360 - ((base +
					CameraUtils.cameraOrientation) % 360)) % 360;
		}

		return (CameraUtils.cameraOrientation -
				base + 360) % 360;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
	
	/**
	 * Clears both flags; camera work runs only when a camera is open, and the camera stays
	 * allocated. The overlay corners and drawables are always hidden, while the success line is
	 * shown only for a successful scan.
	 */
	final void stopScanning(boolean success) {
		scanning = false;
		finished = false;

		if (camera != null) {
			camera.stopPreview();

			if (autoFocusSupported) {
				camera.cancelAutoFocus();
			}
			orientationListener.disable();
			setFlashState(false);
		}

		sweepAnimation.cancel();
		scanOverlay.setCornerVisibility(false);
		scanOverlay.setDrawableVisibilities(false, false, false, false);
		scanOverlay.setSuccessLineVisibility(success);
	}

	/**
	 * Clears the frame callback before release and nulls the static field so startCamera opens a
	 * fresh camera next time.
	 */
	final void releaseCamera() {
		if (camera != null) {
			orientationListener.disable();
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Static bridge to the private setFlashState for helper classes.
	 */
	static void applyFlashState(ScanCardActivity activity, boolean enable) {
		activity.setFlashState(enable);
	}

	// listens for the finish and success broadcasts
	private BroadcastReceiver finishReceiver = new ScanCardReceiver(this);

	// temporarily store error information until after error view init
	@Override
	protected void handleError(String error, boolean allowRetry) {
		// Until errorShown is set only the latest error is kept, each call overwriting the pending
		// text and retry flag held in the base class.
		if (!errorShown) {
			pendingErrorText = error;
			pendingErrorAllowRetry = allowRetry;
		} else {
			showError(error, allowRetry);
		}
	}
	
	protected void closeErrorView() {
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the sweep image first. An error arriving while the view is already visible is dropped,
	 * not replacing the shown text; the two button flags are always opposite.
	 */
	final void showError(String error, boolean allowRetry) {
		animatedImage.clearAnimation();
		
		if (errorView.getVisibility() == View.GONE) {
			errorView.getErrorTextView().setText(error);
			errorView.setButtonsVisible(
					allowRetry, !allowRetry);
			errorView.setVisibility(View.VISIBLE);
		}
	}


	// system callbacks
	@Override
	public void onBackPressed() {
		// The camera is released before the cancel broadcast and finish, and cleanImages is set to
		// true.
		this.releaseCamera();
		LocalBroadcaster.getInstance(this).
		sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_USER_CANCELED"));
		cleanImages = true;
		this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// this is called on the UI thread
		handler = new Handler();
		errorShown = false;

		// build the preview / overlay layout
		keyInEnabled = this.getIntent().
				getBooleanExtra(
						"com.ixrerex.sdk.EXTRA_KEY_IN_ENABLED", false);
		RelativeLayout relativeLayout =
				ScanLayout.createLayout(this,
						supportedCreditCardTypes,
						keyInEnabled);
		// Tablets cap the layout at MAX_WIDTH_PX wide, square in landscape and 4:3 tall in
		// portrait, so a width of 600 gives a height of 800.
		if (mRotationManager.isTablet()) {
			int maximumWidth = ScanLayout.MAX_WIDTH_PX;
			int maximumHeight = maximumWidth;
			if (mRotationManager.isPortrait()) {
				maximumHeight = (maximumWidth * 4) / 3;
			}
			relativeLayout = ScanLayout.constrainSize(relativeLayout,
					maximumWidth, maximumHeight);
		}
		setContentView(relativeLayout);

		this.overlayViews = new ArrayList();
		CreditCardType currentType;
		ImageView view;
		// Each supported card type with a matching icon view is collected so layoutForOrientation
		// can rotate it; unknown types and missing views are skipped.
		for (Object object : supportedCreditCardTypes) {
			currentType = (CreditCardType) object;
			view = null;
			
			switch (currentType) {
				case AMERICAN_EXPRESS:
			view = (ImageView) this.
						findViewById(ScanLayout.AMERICAN_EXPRESS_ICON_ID);
					break;
				case DINERS_CLUB:
			view = (ImageView) this.
						findViewById(ScanLayout.DINERS_CLUB_ICON_ID);
					break;
				case MASTER_CARD:
			view = (ImageView) this.
						findViewById(ScanLayout.MASTER_CARD_ICON_ID);
					break;
				case VISA:
			view = (ImageView) this.
						findViewById(ScanLayout.VISA_ICON_ID);
					break;
				case DISCOVER:
			view = (ImageView) this.
						findViewById(ScanLayout.DISCOVER_ICON_ID);
					break;
				default:
					break;
			}
			if (view != null) {
				overlayViews.add(view);
			}
		}

		// start customization
		Bitmap keyInIcon = getIntent().
				getParcelableExtra(EXTRA_CUSTOM_KEY_IN_ICON);
		// Each icon extra falls back to the CardIconProvider default when absent.
		if (keyInIcon == null) {
			keyInIcon = CardIconProvider.getIcon(
					CardIconProvider.KEY_IN_ICON);
		}
		
		Bitmap flashOnIcon = getIntent().
				getParcelableExtra(EXTRA_CUSTOM_FLASH_ON_ICON);
		if (flashOnIcon == null) {
			flashOnIcon = CardIconProvider.getIcon(
					CardIconProvider.FLASH_ON_ICON);
		}

		Bitmap flashOffIcon = getIntent().
				getParcelableExtra(EXTRA_CUSTOM_FLASH_OFF_ICON);
		if (flashOffIcon == null) {
			flashOffIcon = CardIconProvider.getIcon(
					CardIconProvider.FLASH_OFF_ICON);
		}

		Bitmap cameraChooserIcon = getIntent().
				getParcelableExtra(EXTRA_CUSTOM_CAMERA_CHOOSER_ICON);
		if (cameraChooserIcon == null) {
			cameraChooserIcon = CardIconProvider.getIcon(
					CardIconProvider.CAMERA_CHOOSER_ICON);
		}

		Bitmap overflowIcon = getIntent().
				getParcelableExtra(EXTRA_CUSTOM_OVERFLOW_ICON);
		if (overflowIcon == null) {
			overflowIcon = CardIconProvider.getIcon(
					CardIconProvider.OVERFLOW_ICON);
		}
		
		vibrateEnabled =
			getIntent().
				getBooleanExtra(EXTRA_CUSTOM_VIBRATE, false);
		// -1 when the extra is absent; glowColor below defaults to 0.
		soundResId =
				getIntent().
					getIntExtra(EXTRA_CUSTOM_PLAY_SOUND, -1);
		glowColor = getIntent().
				getIntExtra(EXTRA_CUSTOM_GLOWING_FLASH_COLOR, 0);
		 
		actionBar = new ItemListPanel((RelativeLayout) findViewById(ScanLayout.ROOT_LAYOUT_ID),
				ScanLayout.density);

		actionBar.setGradient(
				this.customActionBarGradientColors,
				GradientDrawable.Orientation.TOP_BOTTOM);
		actionBar.setBorderColor(customActionBarBorderColor);
		actionBar.setListBackgroundColor(
				customActionBarOverflowColor);
		actionBar.setPrimaryImage(customActionBarIcon);
		actionBar.setTextColor(customActionBarTextColor);
		actionBar.setTitle(LocalizedStrings.
				getString(this, "app_title"));
		actionBar.setPlaceholderBitmap(overflowIcon);
		actionBar.setGlowColor(glowColor);

		// Flash items and the poll thread exist only with flash hardware; the flash-on item starts
		// visible and flash-off hidden.
		if (CameraUtils.hasFlashHardware(this)) {
			flashOnButton = 
				actionBar.addItem(LocalizedStrings.
					getString(this, "flash_on_description"),
					new PanelItem(ScanLayout.FLASH_ON_ITEM_ID,
							flashOnIcon, flashOnClickListener,
							true, true));

			flashOffButton = 
				actionBar.addItem(LocalizedStrings.
						getString(this,"flash_off_description"),
						new PanelItem(ScanLayout.FLASH_OFF_ITEM_ID,
								flashOffIcon, flashOffClickListener,
								false, false));
			(flashThread = new DetectionPollThread(this)).start();
		}
		if (keyInEnabled) {
			actionBar.addItem(LocalizedStrings.
					getString(this, "enter_card_details_manual_entry"),
					new PanelItem(ScanLayout.KEY_IN_ITEM_ID,
							keyInIcon, keyInClickListener,
							true, false));
		}
		// The camera chooser appears only when more than one camera exists.
		if (CameraUtils.getCameraCount(this) > 1) {
			this.actionBar.addItem(LocalizedStrings.
					getString(this, "camera"),
					new PanelItem(
							ScanLayout.CAMERA_ITEM_ID, cameraChooserIcon,
							this.cameraChooserListener, true, false));
		}
		actionBar.refresh();
		// Action bar views join overlayViews so they rotate with the card icons; a second child in
		// the primary layout is instead kept as secondaryButton and set to the angle directly.
		if (actionBar.getIconView() != null) {
			overlayViews.add(actionBar.getIconView());
		}
		if (actionBar.getPrimaryLayout() != null) {
			RelativeLayout primaryLayout = actionBar.getPrimaryLayout();
			if (primaryLayout.getChildCount() > 0) {
				overlayViews.
					add(primaryLayout.getChildAt(0));
				}
			if (primaryLayout.getChildCount() == 2) {
				secondaryButton = (RotatableImageView)
						primaryLayout.getChildAt(1);
			}
		}
		
		if (actionBar.getSecondaryLayout() != null) {
			RelativeLayout secondaryLayout = actionBar.getSecondaryLayout();
			
			if (secondaryLayout.getChildCount() == 1) {
				overlayViews.
					add(secondaryLayout.getChildAt(0));
			}
		}

		// cameraBar stays null when the action bar has no item bar.
		if (actionBar.getItemBar() != null) {
			cameraBar = actionBar.getItemBar();
		}
		// stop customization

		previewContainer = findViewById(ScanLayout.ROOT_LAYOUT_ID);

		cardImageView = (ImageView) findViewById(ScanLayout.GUIDE_IMAGE_ID);
		scanOverlay = (CardFrameLayout) findViewById(ScanLayout.SCAN_OVERLAY_ID);
		scanOverlay.setOnTouchListener(touchListener);

		this.labelPanel = (RotatableLinearLayout)
				this.findViewById(ScanLayout.LEFT_BAR_ID);
		this.logo = (RotatableImageView)
				this.findViewById(ScanLayout.RIGHT_BAR_ID);
		this.helpText = (RotatableTextView)
				this.findViewById(ScanLayout.BOTTOM_BAR_ID);

		errorView = (ErrorView)
				this.findViewById(ScanLayout.ERROR_VIEW_ID);
		errorView.setScanAgainButtonOnClickListener(
				scanAgainClickListener);
		if (keyInEnabled) {
			errorView.setKeyInButtonOnClickListener(
					keyInClickListener);
		}

		frameOverlay = (MaskView) findViewById(ScanLayout.FRAME_OVERLAY_ID);
		frameOverlay.setAnchor(scanOverlay, ScanLayout.density);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.
				addAction("com.ixrerex.sdk.ACTION_SCANNING_FINISH_ACTIVITY");
		intentFilter.
				addAction("com.ixrerex.sdk.ACTION_SCANNING_SHOW_SUCCESS_START");

		LocalBroadcaster
		.getInstance(this).registerReceiver(finishReceiver, intentFilter);

		// An error intent passed in the launch extras is rebroadcast locally once the receiver
		// above is registered.
		Intent pendingError =
			this.getIntent().
				getParcelableExtra("com.ixrerex.sdk.DATA_PRE_VIEW_ERROR_INTENT");
		if (pendingError != null) {
			LocalBroadcaster.getInstance(this).sendBroadcast(pendingError);
		}

		// done with error view
		bitmapView = (BitmapSurfaceView) findViewById(ScanLayout.PREVIEW_VIEW_ID);
		surfaceHolder = bitmapView.getHolder(); // get the preview
		// Registering here makes surfaceCreated, not onCreate, the point where scanning starts.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		bitmapView.setBackgroundColor(Color.BLACK);

		// Kept hidden until it is shown elsewhere.
		scanOverlay.setVisibility(View.INVISIBLE); // hide the overlay for now

		if (mRotationManager.usesSource(OrientationSource.NATIVE)) {
			// Phones needing the native rotation fix get it posted to run after onCreate returns.
			if (mRotationManager.needsRotationFix() && (!mRotationManager.isTablet())) {
				this.handler.post(new NativeRotationRunnable(this));
			}
		}
		
		bitmapView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		bitmapView.requestFocus();
		bitmapView.setFocusableInTouchMode(true);
		bitmapView.setFocusable(true);
		
		// Created but not enabled; startCamera and onResume enable it only when orientationEnabled
		// is set.
		orientationListener = new ScanOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
		
		// The first sweep animation is built for portrait; layoutForOrientation rebuilds it later
		// for the real orientation.
		Pair pair = RotationUtils.createSweepAnimation(this, Orientation.PORTRAIT, sweepAnimation);
		
		if (pair != null) {
			animatedImage = (ImageView) pair.first;
			sweepAnimation = (TranslateAnimation) pair.second;
		}
		
		// Phones only get a touch listener on the preview container; tablets keep the bars fixed.
		if (!mRotationManager.isTablet()) {
			previewContainer.setOnTouchListener(new BarsToggleTouchListener(this));
		}
		
		movementDetector =
				new MovementDetector((SensorManager)
						getSystemService(Context.SENSOR_SERVICE));
	}
	
	@Override
	protected void onDestroy() {
		// The camera is not released here; onPause, which runs before onDestroy, has already done
		// it.
		LocalBroadcaster.
		getInstance(this).unregisterReceiver(this.finishReceiver);
		sweepAnimation.cancel();

		if (movementDetector != null) {
			movementDetector.stop();
			movementDetector = null;
		}

		bitmapView.clear();
		
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}

		if (flashThread != null) {
			flashThread.interrupt();
		}
		
		if (ocrClient != null) {
			ocrClient.clearImageCache();
		}
		
		previewBuffer = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens or closes the action bar overflow and consumes the event.
		if (keyCode ==
				KeyEvent.KEYCODE_MENU) {
			actionBar.toggleOverflow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Interrupts the init thread and frees the shared camera, so the next start must open it
		// again.
		orientationListener.disable();
		if (scanThread != null) {
			scanThread.interrupt();
		}
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (orientationEnabled) {
			orientationListener.enable();
		}
		// Starts the init thread only while the surface still exists; otherwise surfaceCreated
		// starts it when the surface returns.
		if (surfaceReady) {
			scanThread = new OcrInitThread(this);
			scanThread.start();
		}
		super.onResume();
	}

	/**
	 * Torch mode is preferred over plain flash-on; flashOn changes only when one of them is
	 * supported, yet setParameters is always called. Camera exceptions propagate to the caller.
	 */
	public void setFlashParams(boolean states) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List flashModes = parameters.getSupportedFlashModes();
			
			if ((flashModes != null) && (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))) {
				parameters.setFlashMode(states ? Camera.Parameters.FLASH_MODE_TORCH
						: Camera.Parameters.FLASH_MODE_OFF);
				flashOn = states;
			} else if ((flashModes != null) && (flashModes.contains(Camera.Parameters.FLASH_MODE_ON))) {
				parameters.setFlashMode(states ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
				flashOn = states;
			}
			camera.setParameters(parameters);
		}
	}

	/**
	 * Showing ends at visibility 0, which is View.VISIBLE; hiding ends INVISIBLE.
	 */
	public void showBars(boolean show) {
		View topBar = findViewById(ScanLayout.TOP_PANEL_ID);
		View bottomBar = findViewById(ScanLayout.BOTTOM_PANEL_ID);

		if (show) {
			slide(topBar, true, false, 0);
			slide(bottomBar, false, true, 0);
		} else {
			slide(topBar, true, true, View.INVISIBLE);
			slide(bottomBar, false, false, View.INVISIBLE);
		}
	}

	/**
	 * Offsets are in units of the view's own height. Show top (true, false) moves from -1 to 0 and
	 * show bottom (false, true) from 1 to 0, sliding in; hide top (true, true) moves 0 to -1 and
	 * hide bottom (false, false) 0 to 1, sliding out.
	 */
	public void slide(View view, boolean slideFromTop, boolean fromBottom, int endVisibility) {

		Animation a;

		if (fromBottom) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF,
					slideFromTop ? 0.0f : 1.0f,
							Animation.RELATIVE_TO_SELF,
							slideFromTop ? -1.0f : 0.0f);
		} else {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF,
					slideFromTop ? -1.0f : 0.0f,
							Animation.RELATIVE_TO_SELF,
							slideFromTop ? 0.0f : 1.0f);
		}
		a.setDuration(500);
		// The listener receives endVisibility, the visibility the view should take once the 500 ms
		// animation finishes.
		a.setAnimationListener(new VisibilityAnimationListener(this, view, endVisibility));

		view.startAnimation(a);
	}
}
