/*
 * One reading for MovementDetector: when it was taken, the magnitude change it recorded, and the
 * detector that created it.
 */
package com.ixrerex.netswipe.sdk.support;

class MovementSample
{
    public long timestamp = 0;
    public float magnitude;
    final MovementDetector detector;

    public MovementSample(MovementDetector detector, long timestamp, float magnitude) {
        this.detector = detector;
        this.timestamp = timestamp;
        this.magnitude = magnitude;
    }
}
