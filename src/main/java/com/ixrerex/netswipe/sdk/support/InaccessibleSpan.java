package com.ixrerex.netswipe.sdk.support;

/**
 * Marks a range of a card number that MaskedCharSequence leaves unmasked; the range counts only
 * while its tag is attached to the same text.
 */
class InaccessibleSpan {
    final Object tag;

    InaccessibleSpan(Object tag) {
        this.tag = tag;
    }
}
