package com.ixrerex.netswipe.sdk.enums;

/**
 * Device orientation relative to a portrait-natural device, with its rotation in degrees.
 */
public enum Orientation {
    /**
     * Degrees grow by quarter turns, 0 to 270; RotationUtils passes them to setAngle unchanged.
     */
    PORTRAIT(0), LANDSCAPE(90), INVERTED_PORTRAIT(180), INVERTED_LANDSCAPE(270);

    private final int degrees;

    Orientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
