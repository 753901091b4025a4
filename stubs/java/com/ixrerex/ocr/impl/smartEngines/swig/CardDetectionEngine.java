// Stand-in for the native card-recognition engine's Java wrappers (com.ixrerex.ocr.impl.smartEngines.swig),
// which with their native libraries cannot be had: the engine finds no card in any frame, so the
// scan screen runs and the manual entry takes over.
package com.ixrerex.ocr.impl.smartEngines.swig;

public class CardDetectionEngine {
    private EngineConfig config;
    private boolean inSession;

    public void configure(EngineConfig config) throws DetectionException {
        this.config = config;
    }

    public void beginSession() throws DetectionException {
        if (config == null) throw new DetectionException("not configured");
        inSession = true;
    }

    /** Looks at no pixels: every frame is a frame without a card. */
    public DetectionResult feedFrame(byte[] data, int time, int width, int height, int a, int b, int c, ImageType type)
            throws DetectionException {
        if (!inSession) throw new DetectionException("no session");
        return new DetectionResult();
    }
}
