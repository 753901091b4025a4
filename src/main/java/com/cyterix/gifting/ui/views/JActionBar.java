/*
 * Custom action bar whose child views are found by id after inflation and then shown, hidden or
 * filled in by its setters. These children are a left button, a right button as an image or as
 * text, two title text views, a title image and a sharing button inside its own layout. The
 * sharing setup depends on state: setActivateRightButton and addSharingButton must be called
 * before setSharingButton, which reads both. The title and right-button setters hide the sharing
 * layout again, so calling them after setSharingButton undoes it. All setters dereference views
 * looked up in onFinishInflate.
 */
package com.cyterix.gifting.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.UiUtils;

public class JActionBar extends LinearLayout
{
    /**
     * Chooses what setSharingButton shows on the right. Each constant carries an id from 0 to 2,
     * returned by getId.
     */
    public enum ActionBarRightSide
    {
        BUTTON_ONLY(0),
        BUTTON_AND_SHARING(1),
        SHARING_ONLY(2);
        
        private int _id;
        
        ActionBarRightSide(int id)
        {
            _id = id;
        }
        
        public int getId()
        {
            return _id;
        };
    }
    
    private Context _context;
    
    private View _leftBtn;
    private ImageView _rightBtnImageView;
    private TextView _rightBtnTextView;
    
    private AutofitTextView _titleTextView;
    private AutofitTextView _titleTextView2;
    private ImageView _titleImageView;
    private ImageView _sharingButton;
    private RelativeLayout _sharingBtnLayout;
    
    /**
     * BUTTON_ONLY is used unless a caller changes it.
     */
    private ActionBarRightSide _activeRightSide = ActionBarRightSide.BUTTON_ONLY;
    
    /**
     * While false, setSharingButton returns without touching any view.
     */
    private boolean _addSharingButton = false;
    
    public JActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Kept for the font lookup in setTitleAsTextView and for UiUtils.
        _context = context;
    }
    
    public void setActionBarVisibility(boolean visibility)
    {
        if (visibility)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            setVisibility(View.GONE);
        }
    }
    
    /**
     * Only stored here, and takes effect the next time setSharingButton runs.
     */
    public void setActivateRightButton(ActionBarRightSide activate)
    {
        _activeRightSide = activate;
    }
    
    public void addSharingButton(boolean addSharingButton)
    {
        _addSharingButton = addSharingButton;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        _leftBtn = findViewById(R.id.actionBarLeftBtn);
        _rightBtnImageView = (ImageView) findViewById(R.id.actionBarRightBtnImageView);
        _rightBtnTextView = (TextView) findViewById(R.id.actionBarRightBtnTextView);
        _titleTextView = (AutofitTextView) findViewById(R.id.actionBarTitleTextView);
        _titleTextView2 = (AutofitTextView) findViewById(R.id.actionBarTitleTextView2);
        _titleImageView = (ImageView) findViewById(R.id.actionBarTitleImageView);
        _sharingButton = (ImageView) findViewById(R.id.sharing_btn);
        _sharingBtnLayout = (RelativeLayout) findViewById(R.id.sharing_btn_layout);
    }
    
    public void setActionBarDueToRightButton(OnClickListener rightBtnLstnr)
    {
        if (_activeRightSide == ActionBarRightSide.BUTTON_AND_SHARING || _activeRightSide == ActionBarRightSide.SHARING_ONLY)
        {
            // Do nothing...
        }
        else
        {
            if (_activeRightSide == ActionBarRightSide.BUTTON_ONLY)
            {
                
            }
        }
    }
    
    public void setSharingButton(OnClickListener sharingLstnr)
    {
        if (!_addSharingButton) return;
        
        // The title moves to the second text view, the first title and the title image are hidden,
        // and the right text button stays visible next to the sharing button.
        if (_activeRightSide == ActionBarRightSide.BUTTON_AND_SHARING)
        {
            _titleTextView2.setVisibility(View.VISIBLE);
            _titleTextView.setVisibility(View.GONE);
            _titleImageView.setVisibility(View.GONE);
            _rightBtnTextView.setVisibility(View.VISIBLE);
            
            _sharingBtnLayout.setVisibility(View.VISIBLE);
            _sharingButton.setOnClickListener(sharingLstnr);
            
            // Clears the hidden first title so it keeps no old text.
            _titleTextView.setText("");
            // Wrap-content width inside this LinearLayout sizes the sharing layout to its button.
            LayoutParams prms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            _sharingBtnLayout.setLayoutParams(prms);
        }
        else if (_activeRightSide == ActionBarRightSide.SHARING_ONLY)
        {
            _titleTextView2.setVisibility(View.VISIBLE);
            _titleTextView.setVisibility(View.GONE);
            _titleImageView.setVisibility(View.GONE);
            _sharingBtnLayout.setVisibility(View.VISIBLE);
            _sharingButton.setOnClickListener(sharingLstnr);
            
            // Same title swap and wrap-content params as the button-and-sharing case, without
            // showing the right text button.
            _titleTextView.setText("");
            LayoutParams prms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            _sharingBtnLayout.setLayoutParams(prms);
        }
        else if (_activeRightSide == ActionBarRightSide.BUTTON_ONLY)
        {
            // Shows the right text button and hides sharing, and sharingLstnr is not attached in
            // this case.
            _rightBtnTextView.setVisibility(View.VISIBLE);
            
            _sharingBtnLayout.setVisibility(View.GONE);
        }
    }
    
    public void setLeftBtnClickListener(OnClickListener lstnr)
    {
        _leftBtn.setOnClickListener(lstnr);
    }
    
    @SuppressWarnings("deprecation")
    public void setTitleAsImageView(int res)
    {
        _titleTextView.setVisibility(View.GONE);
        _titleImageView.setVisibility(View.VISIBLE);
        _sharingBtnLayout.setVisibility(View.GONE);
        _titleImageView.setImageResource(res);
    }
    
    public void setTitleTextSize(float textSize)
    {
        _titleTextView.setTextSize(textSize);
    }
    
    public TextView getTitleTextView()
    {
        return _titleTextView;
    }
    
    public ImageView getRightButtonImageView()
    {
        return _rightBtnImageView;
    }
    
    @SuppressWarnings("deprecation")
    public void setLeftBtnImageArrow()
    {
        // Replaces the whole background of the left button with the arrow drawable.
        _leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_arrow));
    }
    
    public void setBackgroundWhite()
    {
        // Only the first title text is recoloured, not the second.
        setBackgroundColor(getResources().getColor(R.color.tab_text_white));
        _titleTextView.setTextColor(getResources().getColor(R.color.cyterix_black));
    }
    
    public void setTitleAsTextView(String title)
    {
        // A null title throws NullPointerException here. An empty title falls to the else branch,
        // which shows whatever image the title image view already holds.
        if (!title.equals(""))
        {
            _titleImageView.setVisibility(View.GONE);
            _titleTextView.setVisibility(View.VISIBLE);
            _sharingBtnLayout.setVisibility(View.GONE);
            
            // Requires the context to be CyterixMainActivity, otherwise the cast throws.
            _titleTextView.setTypeface(((CyterixMainActivity) _context).getFont(Defines.FUTURE_STD_BOLD));
            _titleTextView2.setTypeface(((CyterixMainActivity) _context).getFont(Defines.FUTURE_STD_BOLD));
            
            // replaceAll takes a regex, and this one removes only CR-LF pairs, so a lone "\n"
            // stays. The text is then trimmed and parsed as HTML, e.g. "<b>Gifts</b>" renders
            // bold, and both title views get the same text.
            title = title.replaceAll("\r\n", "");
            _titleTextView.setText(Html.fromHtml(title.trim()));
            _titleTextView2.setText(Html.fromHtml(title.trim()));
        }
        else
        {
            _sharingBtnLayout.setVisibility(View.GONE);
            _titleImageView.setVisibility(View.VISIBLE);
            _titleTextView.setVisibility(View.GONE);
            _titleTextView2.setVisibility(View.GONE);
        }
    }
    
    public void autoScaleTextViewTextToHeight(TextView tv)
    {
        // Grows the text size from 1 in steps of 1 until the measured glyph height reaches the
        // space available, then steps back one. Example: with 30 px available, if size 20 measures
        // 29 and size 21 measures 31, the loop stops at 21 and the size is set to 20.
        float trySize = 1;
        
        float addition;
        // getIntrinsicHeight returns -1 for drawables without a natural size, such as plain
        // colours, and that fails the addition > 0 check below, so scaling is skipped.
        if (tv.getBackground()!=null)
            addition = tv.getBackground().getIntrinsicHeight();
        else
            addition = 10;
        
        // Available height is the view height minus top and bottom padding and a fixed 12.
        float viewHeight = tv.getHeight()-tv.getPaddingBottom()-tv.getPaddingTop()-12;
        
        String text = tv.getText().toString();
        
        // Height of 2 or less, which includes a view not yet laid out, and empty text, which
        // measures zero height, skip scaling so the loop cannot run with nothing to reach.
        if(addition>0 && viewHeight>2 && text.trim().length()>0){

            Rect bounds = new Rect();
            // setTextSize with one argument uses sp units, while getTextBounds measures in pixels,
            // so the step size in pixels depends on screen density.
            tv.setTextSize(trySize);
            tv.getPaint().getTextBounds(text,0,text.length(),bounds);
            
            float textHeight = bounds.height();
            
            while(textHeight < viewHeight){
                trySize += 1;
                
                tv.setTextSize(trySize);
                tv.getPaint().getTextBounds(text,0,text.length(),bounds);
             
                textHeight = bounds.height();
            }
            
            // After the loop textHeight is always at least viewHeight, and the trySize > 1 check
            // keeps size 1 from stepping down to 0.
            if(textHeight >= viewHeight && trySize > 1){
                tv.setTextSize(trySize-1);
            }
            
        }
        
    }
    
    public void setRightBtnAsImageView(int res, OnClickListener lstnr)
    {
        // Shows the image variant of the right button, hiding the text variant and sharing.
        _rightBtnImageView.setVisibility(View.VISIBLE);
        _rightBtnTextView.setVisibility(View.GONE);
        _sharingBtnLayout.setVisibility(View.GONE);
        
        _rightBtnImageView.setImageResource(res);
        _rightBtnImageView.setOnClickListener(lstnr);
    }
    
    public void setRightBtnAsTextView(int res, String text, Typeface typeFace, int color, OnClickListener lstnr)
    {
        _rightBtnImageView.setVisibility(View.GONE);
        // Passing -1 as the background resource hides the text button instead.
        if (res != -1)
        {
            _rightBtnTextView.setVisibility(View.VISIBLE);
            _rightBtnTextView.setBackgroundResource(res);
            _rightBtnTextView.setText(text);
            
            UiUtils.getDeviceRes(_context);
            
            _rightBtnTextView.setTextColor(color);
            
            // Colours the text white while pressed and a fixed catalog colour on release, not the
            // color argument. Returning false lets the click listener still receive the event.
            _rightBtnTextView.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent ev)
                {
                    switch (ev.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            _rightBtnTextView.setTextColor(Color.WHITE);
                            
                            break;
                        
                        case MotionEvent.ACTION_UP:
                            _rightBtnTextView.setTextColor(getResources().getColor(R.color.catalog_button_color));
                            
                            break;
                    }
                    
                    return false;
                }
            });
            
            _rightBtnTextView.setTypeface(typeFace);
            _rightBtnTextView.setOnClickListener(lstnr);
        }
        else
        {
            _rightBtnTextView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Uses a fixed edit-button text colour and clears any touch listener, so recolouring from the
     * other overload does not carry over.
     */
    public void setRightBtnAsTextView(int res, String text, Typeface typeFace, OnClickListener lstnr)
    {
        _rightBtnImageView.setVisibility(View.GONE);
        if (res != -1)
        {
            _rightBtnTextView.setVisibility(View.VISIBLE);
            _rightBtnTextView.setBackgroundResource(res);
            _rightBtnTextView.setText(text);
            _rightBtnTextView.setTextColor(getResources().getColor(R.color.product_edit_button_text));
            _rightBtnTextView.setTypeface(typeFace);
            _rightBtnTextView.setOnTouchListener(null);
            _rightBtnTextView.setOnClickListener(lstnr);
        }
        else
        {
            _rightBtnTextView.setVisibility(View.GONE);
        }
    }
}
