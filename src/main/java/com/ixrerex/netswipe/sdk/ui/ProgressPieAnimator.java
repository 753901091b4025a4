/*
 * Moves the owner's sweepAngle from startValue toward endValue on its own thread, in equal steps.
 * Each step posts a redraw, adds the increment and sleeps. A FinishRunnable is posted at the end
 * if the owner has a listener. Other threads can change the speed and pausing while it runs.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.os.Handler;

public class ProgressPieAnimator extends Thread
{
    Handler handler;
    final PieButton owner;
    int steps;
    float startValue, endValue, increment;
    long stepDelay;
    double speedFactor;
    boolean finished;
    boolean started;
    boolean pauseEnabled;
    int pauseFrame;

    public ProgressPieAnimator(PieButton owner, int startValue, int endValue, int steps, Handler handler, long showingTime)
    {
        super();
        this.owner = owner;
        this.startValue = startValue;
        this.endValue = endValue;
        this.steps = steps;
        // From 0 to 360 in 36 steps over 1800 ms gives 10 per step and 50 ms per step. steps must
        // be positive, since stepDelay uses integer division.
        this.increment = ((float) endValue - startValue) / steps;
        this.stepDelay = showingTime / steps;
        this.speedFactor = 1;
        this.pauseFrame = -1;
        this.handler = handler;
        this.finished = false;
        this.started = false;
        this.pauseEnabled = false;
    }
    
    public void setPauseFrame(int pauseFrame)
    {
        this.pauseFrame = pauseFrame;
    }
    
    public void setPauseEnabled(boolean pauseEnabled)
    {
        this.pauseEnabled = pauseEnabled;
    }

    /**
     * @return Whether the animation has actually started and not remains in init mode
     */
    public boolean isStarted()
    {
        return started;
    }
    
    /**
     * Adjust Animation speed during runtime
     * 
     * @param percent <0 for slower, >0 for faster
     */
    public void adjustSpeed(int percent)
    {
        // The factor multiplies each step's sleep. adjustSpeed(50) makes it 1.5, so a 50 ms step
        // sleeps 75 ms. At or below 0, steps run without sleeping.
        speedFactor += percent / 100f;
    }
    
    @Override
    public void run()
    {
        // initial frame
        started = true;
        
        try {
            owner.sweepAngle = startValue;
            for (int i = 0; i < steps; i++)
            {
                // pauseFrame -1 never matches. Otherwise that frame repeats with an unscaled
                // stepDelay sleep until pauseEnabled is true.
                if (i != pauseFrame || pauseEnabled)
                {
                    handler.post(new InvalidateRunnable(this));
                    owner.sweepAngle += increment;
                    
                    sleep((long)(stepDelay * Math.max(0, speedFactor)));
                }
                else
                {
                    // hold on the pause frame until pausing is enabled
                    sleep(stepDelay);
                    i--;
                }
            }
        } catch (Exception e) {
            // On any exception, finished is still set and the finish callback still posted.
            e.printStackTrace();
        }
        finished = true;
        
        if (owner.listener != null)
        {
            handler.post(new FinishRunnable(this));
        }
    }}
