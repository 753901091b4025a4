package com.cyterix.gifting.util;

import android.view.View;

/*
 * This supply data for matrix measurements
 */
public class MoveData {
	//Set the duration and if not, the default value will be at this object declaration
	public int duration = 1000;
	/**
	 * View the movement and scaling are applied to; the deltas are in pixels and the scales are
	 * factors.
	 */
	public View toView;
	public int topDelta;
	public int leftDelta;
	public float widthScale;
	public float heightScale;
	
	public MoveData() {
		
	}
	
}
