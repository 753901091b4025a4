/*
 * Posted to the animator's handler so the owner's listener learns the animation finished on that
 * handler's thread.
 */
package com.ixrerex.netswipe.sdk.ui;

class FinishRunnable implements Runnable
{
    final ProgressPieAnimator animator;
    
    FinishRunnable(ProgressPieAnimator animator)
    {
        this.animator = animator;
    }
    
    @Override
    public void run()
    {
        animator.owner.listener.progressPieButtonFinished();
    }
}
