package com.ixrerex.netswipe.sdk.enums;

/**
 * How the scan screen follows the device: not at all, by the system's rotation (NATIVE), or fixed
 * to the natural orientation with the views turned by hand (PSEUDO).
 */
public enum OrientationSource {
    NONE, NATIVE, PSEUDO
}
