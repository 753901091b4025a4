/*
 * Posted every step so the owner's view redraws on the handler's thread, not on the animation
 * thread.
 */
package com.ixrerex.netswipe.sdk.ui;

class InvalidateRunnable implements Runnable
{
    final ProgressPieAnimator animator;
    
    InvalidateRunnable(ProgressPieAnimator animator)
    {
        this.animator = animator;
    }
    
    @Override
    public void run()
    {
        animator.owner.view.invalidate();
    }
}
