package com.ixrerex.netswipe.sdk.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.View;

import com.ixrerex.netswipe.sdk.enums.OrientationSource;
import com.ixrerex.netswipe.sdk.support.CameraUtils;
import com.ixrerex.netswipe.sdk.support.OrientationManager;
import com.ixrerex.netswipe.sdk.util.log.Logger;
import com.ixrerex.ocr.impl.smartEngines.swig.CardDetectionEngine;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionException;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionResult;
import com.ixrerex.ocr.impl.smartEngines.swig.EngineConfig;
import com.ixrerex.ocr.impl.smartEngines.swig.ImageScaler;
import com.ixrerex.ocr.impl.smartEngines.swig.ImageType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The OcrClient wraps around the native library and provides data retrieval methods.
 */
public class OcrClient {
    private CardDetectionEngine cardDetectionEngine;

    private Context context = null;
    // if set, this thread is joined before a frame is processed
    private Thread pendingThread = null;
    // caches frames by the id the engine assigns; at most five entries are kept
    private SparseArray imageCache = null;

    public static int frameCount = 0;

    /**
     * Loads the native library, configures the card detection engine and begins a session.
     *
     * @param context Context
     */
    public OcrClient(Context context) {
        this.context = context;
        this.imageCache = new SparseArray();

        String dataPath = new File(this.context.getFilesDir(), "data").getPath();

        // load native library here
        Logger.debug("OcrClient", "Start Load JNIINTERFACE");
        LibLoader.loadJniInterfaceLib(context);
        Logger.debug("OcrClient", "End Load JNIINTERFACE");

        // create the card detection engine
        cardDetectionEngine = new CardDetectionEngine();
        // set EngineConfig parameters
        EngineConfig cardDetectionConfig = new EngineConfig();

        try {
            /**
             * The location of the ocr  engine support files
             * Must be accessible by the application
             */
            cardDetectionConfig.set("data_path", dataPath);

            /**
             * A number between 0 and 1 defining a left side of the region in which
             * card boundaries should be searched. All values in [0, 1] produce
             * reasonable results.
             * Possible values:  0 <= roi_left_margin <= 1
             */
            cardDetectionConfig.set("roi_left_margin", 0.135 / 2);

            /**
             * A number between 0 and 1 defining a right side of the region in which
             * card boundaries should be searched. All values in [0, 1] produce
             * reasonable results.
             * Possible values:  0 <= roi_right_margin <= 1
             */
            cardDetectionConfig.set("roi_right_margin", 0.135 / 2);

            /**
             * A number between 0 and 1 defining a top side of the region in which
             * card boundaries should be searched. All values in [0, 1] produce
             * reasonable results.
             * Possible values:  0 <= roi_top_margin <= 1
             */
            cardDetectionConfig.set("roi_top_margin", 0.138);

            /**
             * A number between 0 and 1 defining a bottom side of the region in which
             * card boundaries should be searched. All values in [0, 1] produce
             * reasonable results.
             * Possible values:  0 <= roi_bottom_margin <= 1
             */
            cardDetectionConfig.set("roi_bottom_margin", 0.138);

            /**
             * A number between 0 and 1 defining a maximum allowed deviation on the
             * horizontal axis from the middle of proposed ROI. If proposed ROI has
             * width W centered at pixel X, then only ROI with centers
             * X +- roi_horizontal_deviation*W allowed to be considered.
             * Possible values:  0 <= roi_horizontal_deviation <= 0.5
             */
            cardDetectionConfig.set("roi_horizontal_deviation", 0.06);

            /**
             * A number between 0 and 1 defining a maximum allowed deviation on the
             * vertical axis from the middle of the proposed ROI. If proposed ROI has
             * height W centered at pixel Y, then only ROI with centers
             * Y +- roi_vertical_deviation*W allowed to be considered.
             * Possible values:  0 <= roi_vertical_deviation <= 0.5
             */
            cardDetectionConfig.set("roi_vertical_deviation", 0.08);

            /**
             * A top border of acceptance scores range of top lines during
             * local line detection. This value is related to distance between
             * top lines of valid and invalid card positions. The scale in question
             * is similar to Canny edge detector's.
             * Possible values:  -Inf < ldp_top_line_weight_threshold < Inf
             */
            cardDetectionConfig.set("ldp_top_line_weight_threshold", 90.0);

            /**
             * A top border of acceptance scores range of bottom lines during
             * local line detection. This value is related to distance between
             * bottom lines of valid and invalid card positions. The scale in question
             * is similar to Canny edge detector's.
             * Possible values:  -Inf < ldp_bottom_line_weight_threshold < Inf
             */
            cardDetectionConfig.set("ldp_bottom_line_weight_threshold", 90.0);

            /**
             * A top border of acceptance scores range of left lines during
             * local line detection. This value is related to distance between
             * left lines of valid and invalid card positions. The scale in question
             * is similar to Canny edge detector's.
             * Possible values:  -Inf < ldp_left_line_weight_threshold < Inf
             */
            cardDetectionConfig.set("ldp_left_line_weight_threshold", 54.0);

            /**
             * A top border of acceptance scores range of right lines during
             * local line detection. This value is related to distance between
             * right lines of valid and invalid card positions. The scale in question
             * is similar to Canny edge detector's.
             * Possible values:  -Inf < ldp_right_line_weight_threshold < Inf
             */
            cardDetectionConfig.set("ldp_right_line_weight_threshold", 54.0);

            /**
             * Evaluated line must have score above this value if it already has been
             * accepted previously, or exceed it and also surpass soft_threshold value
             * if it is evaluated for the first time.
             * Possible values:  -Inf < hard_threshold < Inf
             */
            cardDetectionConfig.set("lines_hard_threshold", 3.25);

            /**
             * Evaluated line must have score above this value if it is evaluated
             * for the first time, for further evaluations, previous_result*alpha + (1 - alpha)*current_score
             * should exceed hard_threshold instead.
             * Should not exceed hard_threshold value.
             * Possible values:  -Inf < lines_soft_threshold < Inf
             */
            cardDetectionConfig.set("lines_soft_threshold", 3.25);

            /**
             * Running average alpha parameter
             * Possible values:  0 <= lines_alpha <= 1
             */
            cardDetectionConfig.set("lines_alpha", 0.85);

            /**
             * Same as hard_threshold, but for corner line detection
             * Possible values:  -Inf < corners_hard_threshold < Inf
             */
            cardDetectionConfig.set("corners_hard_threshold", 1.5);

            /**
             * Same as soft_threshold, but for corner line detection
             * Possible values:  -Inf < corners_soft_threshold < Inf
             */
            cardDetectionConfig.set("corners_soft_threshold", 1.5);

            /**
             * Same as alpha, but for corner line detection
             * Possible values:  0 <= corners_alpha <= 1
             */
            cardDetectionConfig.set("corners_alpha", 0.2);

            /**
             * A parameter defining minimum distance between acceptable advance in time
             * of the newer frame regarding the older one (in seconds).
             * Make sure that this value is not exceeded by time difference between
             * your frames. Otherwise, all of your frames will be erroneously
             * considered to originate from different instances of the document.
             * Possible values:  0 <= frame_time_base_distance < Inf
             */
            cardDetectionConfig.set("frame_time_base_distance", 0.04);

            /**
             * This parameter defines the minimum score needed for captured image
             * to be considered suitable for recognition.
             * Possible values:  -Inf < focus_score_hard_threshold < Inf
             */
            cardDetectionConfig.set("focus_score_hard_threshold", 150);

            /**
             * This flag defines whether logo detection should be run or not. The pros
             * of using it are the ability to obtain bounding boxes for the card's
             * logo regions. The cons are decreased performance and dependence on the
             * presence of the card's logotype in captured input images.
             * Possible values: true     // card detection engine will run Logo detection block
             * Possible values: false    // card detection engine will NOT run Logo detection block
             */
            cardDetectionConfig.set("run_logo_detection", 0);

            /**
             * Same as run_logo_detect value, but for corner lines
             * Possible values: true     // card detection engine will run Low Detector Potential detection block
             * Possible values: false    // card detection engine will NOT run Low Detector Potential detection block
             */
            cardDetectionConfig.set("run_corner_detection", 0);

            /**
             * Sets desired number of images selected during best shot selection.
             */
            cardDetectionConfig.set("number_of_best_shot_images", 5);

            /**
             * Sets desired line detection score which each image must pass to be
             * considered for best shot. This value must be higher than hard threshold
             * value to avoid errors
             */
            cardDetectionConfig.set("number_of_lines_for_best_shot", 0);

            // edge detection parameters
            /**
             * Low Edge Magnitude Threshold Should be in range 0-255
             */
            cardDetectionConfig.set("edge_mag_low_threshold", 50.0);

            /**
             * High Edge Magnitude Threshold Should be in range 0-255
             */
            cardDetectionConfig.set("edge_mag_high_threshold", 90.0);

            /**
             * Low Variance Threshold Should be in range 0-1000
             */
            cardDetectionConfig.set("variance_low_threshold", 500.0);

            /**
             * High Variance Threshold. Should be in range 100-5000
             */
            cardDetectionConfig.set("variance_high_threshold", 600.0);

            /**
             * Bad State Run Length. Should be in range 2-10
             */
            cardDetectionConfig.set("bad_state_run_length", 2);

            /**
             * Good State Run length. Should be in range 2-10
             */
            cardDetectionConfig.set("good_sate_run_length", 3);

            /**
             * E1 Running Average Threshold
             */
            cardDetectionConfig.set("E1_running_avg_threshold", 0.2);

            /**
             * E2 Running Average Threshold
             */
            cardDetectionConfig.set("E2_running_avg_threshold", 0.05);

            /**
             * Logo no-Logo switch threshold
             */
            cardDetectionConfig.set("logo_nologo_switch_threshold", 2);

            /**
             * Minimal Number of Lines to Start OCR
             */
            cardDetectionConfig.set("min_num_line_to_start_ocr", 4);

            // DMT parameters
            /**
             * A parameter defining weight of the running average contribution in
             * the total focus score value
             * Possible values:  0 < running_average_weight <= 1
             */
            cardDetectionConfig.set("running_avg_weight", 0.5);

            /**
             * A parameter defining range of current focus score values in which
             * running average value could be changed
             * Possible values:  0 < running_average_changing_range <= 1
             */
            cardDetectionConfig.set("running_avg_changing_range", 0.05);

            /**
             * A parameter defining the engine operation mode.
             * Possible values:
             * mode = 1 // Enable line recognition
             * mode >  1 // Disable line recognition
             */
            cardDetectionConfig.set("mode", 1);

            /**
            * A parameter defining the hysteresis threshold of the input
            * Possible values:  0 < adaptation_factor <= 1
            */
            cardDetectionConfig.set("adaptation_factor", 0.5);

            /**
            * A parameter defining the threshold for automatic flash
            * if illumination level falls below this threshold
            */
            cardDetectionConfig.set("flash_turnon_level", 20.0);

            // set engine configuration
            cardDetectionEngine.configure(cardDetectionConfig);
        } catch (DetectionException e) {
            Logger.debug("OcrClient", "OcrClient mOcrCardDetectionEngine.configure failed!");
            e.printStackTrace();
        }

        // begin a detection session
        try {
            cardDetectionEngine.beginSession();
        } catch (DetectionException e) {
            Logger.debug("OcrClient", "OcrClient mOcrCardDetectionEngine.beginSession failed!");
            e.printStackTrace();
        }
    }

    /**
     * This function feeds the next image data into ocr-library and waits for result.
     */
    public DetectionResult feedNextImageData(Camera.Size yuvImageSize, View cameraPreview,
                                             OrientationManager orientationManagerYuv, byte[] yuvImageData, int yuvWidth, int yuvHeight) {

        DetectionResult ocrLibraryResult = null;

        if (pendingThread != null) {
            try {
                pendingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (cardDetectionEngine != null) {
            try {
                if (orientationManagerYuv.isPortrait()) {
                    if (yuvImageSize.height < yuvWidth) {
                        yuvWidth = yuvImageSize.height;
                        yuvHeight = (int) (yuvWidth * 0.75f);
                    }
                } else {
                    if (yuvImageSize.height < yuvHeight) {
                        yuvHeight = yuvImageSize.height;
                        yuvWidth = (int) (yuvHeight / 0.75f);
                    }
                }

                byte[] croppedData = cropYuvFrame(yuvImageSize, cameraPreview,
                        orientationManagerYuv, yuvImageData, yuvWidth, yuvHeight);

                // hand the cropped frame to the engine
                ocrLibraryResult = cardDetectionEngine.feedFrame(croppedData, (int) System.currentTimeMillis(), yuvWidth,
                        yuvHeight,
                        0, 3, 1, ImageType.YUV420);

                // if the engine asks for this frame to be kept, cache the original frame data under the engine's id
                if (ocrLibraryResult.hasFrameToCache()) {
                    imageCache.append(ocrLibraryResult.getFrameId(), yuvImageData);
                    if (imageCache.size() > 5) {
                        imageCache.delete(imageCache.keyAt(0));
                    }
                }
            } catch (DetectionException e) {
                e.printStackTrace();
                Logger.error("OcrClient", "OcrClient.feedNextImageData failed");
            }
        }
        return ocrLibraryResult;
    }

    /**
     * removes all entries from image cache
     */
    public void clearImageCache() {
        imageCache.clear();
        System.gc();
    }

    /**
     * returns the cached yuv frame data with the given image id, or null if none is cached
     */
    public byte[] getImageData(int imageId) {
        if (imageCache.indexOfKey(imageId) < 0) {
            return null;
        } else {
            return (byte[]) (imageCache.get(imageId));
        }
    }

    /**
     * Converts Bitmap to compressed byte array in JPEG-format.
     *
     * @param bitmap                 Bitmap to convert
     */
    public byte[] bitmapToJpeg(Camera.Size yuvImageSize, View cameraPreview, OrientationManager orientationManagerJpeg,
                               Bitmap bitmap, int width, int height) {
        byte[] jpeg = null;
        float yuvWidth = yuvImageSize.width;
		float yuvHeight = yuvImageSize.height;
        int x = 0;

		if (orientationManagerJpeg.isPortrait()) {
			x = bitmap.getWidth() - (int) (bitmap.getHeight() / ((float) width / height));
		} else if (orientationManagerJpeg.usesSource(OrientationSource.PSEUDO)) {
            x = 0;
        } else {
            x = bitmap.getWidth() - (int) ((float) width / height * bitmap.getHeight());
        }

        Matrix matrix = new Matrix();
		if (orientationManagerJpeg.isPortrait()) {
			matrix.postScale((float) height / (yuvWidth - x), (float) width / yuvHeight);
            if (CameraUtils.frontFacing) {
                matrix.postRotate(orientationManagerJpeg.isReversed() ? 90.0f : 270.0f);
            } else {
                matrix.postRotate(orientationManagerJpeg.isReversed() ? 270.0f : 90.0f);
            }
        } else {
			matrix.postScale((float) width / (yuvWidth - x), (float) height / yuvHeight);
            matrix.postRotate(orientationManagerJpeg.isReversed() ? 180.0f : 0.0f);
        }

        Bitmap subsetBm = Bitmap.createBitmap(bitmap, (int) (x * 0.5), 0,
                bitmap.getWidth() - x, bitmap.getHeight(), matrix, true);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            subsetBm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            jpeg = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jpeg;
    }

    /**
     * Crops an image to match the display aspect ratio.
     *
     * @param data                   Byte array of the captured image in NV21 format.
     * @param dataWidth              Width of the image in pixels.
     * @param dataHeight             Height of the image in pixels.
     */
    public byte[] cropYuvFrame(Camera.Size yuvImageSize, View cameraPreview,
                               OrientationManager orientationManagerCrop, byte[] data,
                               int dataWidth, int dataHeight) {

        if (pendingThread != null) {
            try {
                pendingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        final int frameWidth = yuvImageSize.width;
        final int frameHeight = yuvImageSize.height;
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

		int screenWidth = cameraPreview.getWidth();
		int screenHeight = cameraPreview.getHeight();

        if (orientationManagerCrop.isPortrait()) {
			height = (int) (screenWidth * ((float) frameHeight / screenWidth));
			width = (int) ((float) height * dataHeight / dataWidth);
		} else if (orientationManagerCrop.usesSource(OrientationSource.PSEUDO)) {
			width = (int) ((float) frameWidth / screenHeight * screenHeight);
			height = (int) ((float) width * dataHeight / dataWidth);
        } else {
			width = (int) ((float) frameHeight * dataWidth / dataHeight);
			height = frameHeight;
        }

        if (height > frameHeight) {
            height = frameHeight;
        }

        if (width > frameWidth) {
            width = frameWidth;
        }

        x = (frameWidth - width) / 2;
        y = (frameHeight - height) / 2;
        final byte[] croppedData = new byte[dataWidth * dataHeight * 3 / 2];

		if (orientationManagerCrop.isPortrait()) {
            ImageScaler.scalePortrait(data, frameWidth, frameHeight,
                    x, y, width, height,
                    croppedData, dataWidth, dataHeight);
        } else {
            ImageScaler.scaleLandscape(data, frameWidth, frameHeight,
                    x, y, width, height,
                    croppedData, dataWidth, dataHeight);
        }
        return croppedData;
    }

}
