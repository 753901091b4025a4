package com.cyterix.gifting.logic;

import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.vessel.VesselAB;
import com.vessel.enums.VesselEnums;
import com.vessel.interfaces.ABListener;

/**
 * Singleton wrapper around the static VesselAB calls, so screens use one access point for A/B
 * tests, sessions and checkpoints.
 */
public class VesselManager {
    /**
     * Ids 1–5 stand for Vessel variations A–E. VARIATION_UNKNOWN (0) covers any variation outside
     * A–E.
     */
    public enum TestVesselVariation {
        VARIATION_UNKNOWN(0),
        VARIATION_A(1),
        VARIATION_B(2),
        VARIATION_C(3),
        VARIATION_D(4),
        VARIATION_E(5);

        private int _id;

        TestVesselVariation(int id) {
            _id = id;
        }

        public int getId() {
            return _id;
        }
    }

    public static String MORE_DETAILS_TEST = "MoreDetailsGiftIT";
    public static String PULSE_PRODUCT_TEST = "pulseProductTest";
    public static String CATALOG_BUTTON_TEST = "CatalogButtonTest";
    public static String GIFT_IT_BUTTON_TEST = "GiftItButtonTest";
    public static String FIRST_SCREEN_TEST = "FirstScreenTest";
    public static String TUTORIAL_BUTTONS_TEST = "TutorialButtons";

    public static String CHECK_POINT_CATALOG_BUTTON_CLICKED = "catalog button clicked";
    public static String CHECK_POINT_PAYMENT_SUCCEED = "payment succeed";
    /**
     * Holds the same text as CHECK_POINT_PAYMENT_SUCCEED, so both report the same checkpoint.
     */
    public static String CHECK_POINT_PAYMENT_SUCCEED_FOR_GIFT_IT_TEST = "payment succeed";
    public static String CHECK_POINT_REGISTERED_USER = "user registered";
    public static String CHECK_POINT_BUY_IT = "buy it";
    public static String CHECK_POINT_OPEN_PRODUCT_LINK = "open product link";
    public static String CHECK_POINT_CLICKED_PRODUCT_FROM_PULSE = "clickedProductFromPulse";
    public static String CHECK_POINT_ENTERED_GIFT_IT_SCREEN = "entered Gift It Screen";
    public static String CHECK_POINT_SEE_A_DEMO_GIFT = "see a demo gift";
    public static String CHECK_POINT_GO_TO_APP = "go to app";

    private static VesselManager _instance;

    private VesselManager() {
    }

    public static VesselManager getInstance() {
        if (_instance == null) {
            _instance = new VesselManager();
        }
        return _instance;
    }

    /**
     * Use Vessels session with Start session and
     * End session to measure events time
     *
     * @param eventName Name of the event to start a session for
     */
    public void StartSession(String eventName) {
        VesselAB.startSession(eventName);
    }

    /**
     * Use Vessels session with Start session and
     * End session to measure events time
     * @param eventName Name of the event to stop the session for
     */
    public void EndSession(String eventName) {
        VesselAB.endSession(eventName);
    }

    /**
     * Clear sessions events
     */
    public void endAllSessions() {
        VesselAB.endAllSessions();
    }

    /**
     * Reports the activity resume to Vessel
     */
    public void Resume(CyterixMainActivity activity) {
        VesselAB.onResume(activity);
    }

    /**
     * Reports the activity pause to Vessel
     */
    public void Pause(CyterixMainActivity activity) {
        VesselAB.onPause(activity);
    }

    /**
     * @param testName Name of test you want to return its value
     * @return true or false respectively whether the test is active for the user
     */
    public boolean IsTestActive(String testName) {
        return VesselAB.isTestActive(testName);
    }

    /**
     * @param testName     Name of test you want to get key from
     * @param key          Name of key you want to get the value it represents
     * @param defualtValue Default value in case of an error
     * @return String which represents the value
     */
    public String getValue(String testName, String key, String defualtValue) {
        return VesselAB.getValue(testName, key, defualtValue);
    }

    /**
     * @param checkPoint Checkpoint to report
     */
    public void reportCheckpoint(String checkPoint) {
        VesselAB.reportCheckpoint(checkPoint);
    }

    /**
     * This overload sends the checkpoint to the named test only.
     */
    public void reportCheckpoint(String testName, String checkpoint) {
        VesselAB.reportCheckpoint(testName, checkpoint);
    }

    public void activateTest(String testName) {
        VesselAB.activateTest(testName);
    }

    /**
     * @param testName Name of test you want to know its variation
     */
    public void VariationForTest(final String testName, final onVesselListener listener) {
        // When the test is available, it is activated before the listener is called. Its variation
        // is then mapped onto TestVesselVariation, and anything other than A–E becomes
        // VARIATION_UNKNOWN. When the test is not available, Vessel's variation is passed on
        // unmapped.
        VesselAB.getVariationForTest(testName, new ABListener() {

            @Override
            public void testNotAvailable(VesselEnums.TestVariation variation) {
                listener.testNotAvailable(variation);
            }

            @Override
            public void testAvailable(String finalTestName, VesselEnums.TestVariation variation) {
                VesselAB.activateTest(finalTestName);
                TestVesselVariation test = TestVesselVariation.VARIATION_UNKNOWN;
                if (variation == VesselEnums.TestVariation.A)
                    test = TestVesselVariation.VARIATION_A;
                else if (variation == VesselEnums.TestVariation.B)
                    test = TestVesselVariation.VARIATION_B;
                else if (variation == VesselEnums.TestVariation.C)
                    test = TestVesselVariation.VARIATION_C;
                else if (variation == VesselEnums.TestVariation.D)
                    test = TestVesselVariation.VARIATION_D;
                else if (variation == VesselEnums.TestVariation.E)
                    test = TestVesselVariation.VARIATION_E;
                listener.testAvailable(finalTestName, test);
            }
        });
    }

    public interface onVesselListener {
        void testAvailable(String finalTestName, TestVesselVariation test);

        void testNotAvailable(VesselEnums.TestVariation variation);
    }
}
