package com.ixrerex.netswipe.sdk.ui;

/**
 * Told when a PieButton's progress animation has run to its end.
 */
public interface PieButtonFinishedListener {
    void progressPieButtonFinished();
}
