// Stand-in for the native card-recognition engine's Java wrappers (com.ixrerex.ocr.impl.smartEngines.swig),
// which with their native libraries cannot be had: the engine finds no card in any frame, so the
// scan screen runs and the manual entry takes over.
package com.ixrerex.ocr.impl.smartEngines.swig;

/** Result for one frame: no card, no card edges, nothing to keep. */
public class DetectionResult {
    public boolean isCardFound() { return false; }
    public boolean isReady() { return false; }
    public boolean isSharp() { return false; }
    public boolean hasFrameToCache() { return false; }
    public int getFrameId() { return 0; }
    public int getCropRect() { return 0; }
    // whether the left, top, right and bottom card edge was found in the frame
    public boolean getCardRect() { return false; }
    public boolean getFrameRect() { return false; }
    public boolean getRotation() { return false; }
    public boolean getScore() { return false; }
}
