/*
 * Page-indicator row of up to ten dot images, looked up by id once the layout is inflated.
 * activateDots shows the first n dots and hides the rest, and currentDot marks one dot active by
 * swapping drawables on it and its direct neighbours. The inflated layout must contain the ids
 * dot1 to dot10, or the matching entries stay null and later calls fail.
 */
package com.cyterix.gifting.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyterix.R;

public class DotsLayout extends LinearLayout{

	/**
	 * Sizes the dot array and bounds the hide loop in activateDots, so it must equal the number of
	 * dot ids looked up.
	 */
	private int MAX_DOTS = 10;
	private ImageView[] _dots = new ImageView[MAX_DOTS];
	
	public DotsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Runs after inflation because the dot children only exist once the layout has been
		// inflated.
		_dots[0] = (ImageView)findViewById(R.id.dot1);
		_dots[1] = (ImageView)findViewById(R.id.dot2);
		_dots[2] = (ImageView)findViewById(R.id.dot3);
		_dots[3] = (ImageView)findViewById(R.id.dot4);
		_dots[4] = (ImageView)findViewById(R.id.dot5);
		_dots[5] = (ImageView)findViewById(R.id.dot6);
		_dots[6] = (ImageView)findViewById(R.id.dot7);
		_dots[7] = (ImageView)findViewById(R.id.dot8);
		_dots[8] = (ImageView)findViewById(R.id.dot9);
		_dots[9] = (ImageView)findViewById(R.id.dot10);		
		
		
	}
	
	/**
	 * The index i carries over from the show loop into the hide loop. For n = 3, dots 0 to 2 are
	 * shown and 3 to 9 are hidden. A negative n hides all ten, and n above 10 throws
	 * ArrayIndexOutOfBoundsException at index 10.
	 */
	public void activateDots(int numOfDotsToActive) {
		int i = 0;
		for (; i < numOfDotsToActive; i++) {
			_dots[i].setVisibility(View.VISIBLE);
		}
		for (; i < MAX_DOTS; i++) {
			_dots[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the chosen dot and its immediate neighbours are changed. For example, going from 2 to 5
	 * leaves dot 2 showing the active drawable alongside dot 5.
	 */
	public void currentDot(int position) {
		switch (position) {
			// Dot 0 has no left neighbour, so only dot 1 is reset.
			case 0:
				_dots[0].setImageResource(R.drawable.pagination_dot_active);
				_dots[1].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 1:
				_dots[0].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[1].setImageResource(R.drawable.pagination_dot_active);
				_dots[2].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 2:
				_dots[1].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[2].setImageResource(R.drawable.pagination_dot_active);
				_dots[3].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 3:
				_dots[2].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[3].setImageResource(R.drawable.pagination_dot_active);
				_dots[4].setImageResource(R.drawable.pagination_dot_inactive);
				break;
	
			case 4:
				_dots[3].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[4].setImageResource(R.drawable.pagination_dot_active);
				_dots[5].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 5:
				_dots[4].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[5].setImageResource(R.drawable.pagination_dot_active);
				_dots[6].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 6:
				_dots[5].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[6].setImageResource(R.drawable.pagination_dot_active);
				_dots[7].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 7:
				_dots[6].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[7].setImageResource(R.drawable.pagination_dot_active);
				_dots[8].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			case 8:
				_dots[7].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[8].setImageResource(R.drawable.pagination_dot_active);
				_dots[9].setImageResource(R.drawable.pagination_dot_inactive);
				break;
				
			// Dot 9 has no right neighbour, so only dot 8 is reset.
			case 9:
				_dots[8].setImageResource(R.drawable.pagination_dot_inactive);
				_dots[9].setImageResource(R.drawable.pagination_dot_active);
				break;
				
			// Positions outside 0 to 9 change no dot.
			default:
				
				break;
		}
	}
}
