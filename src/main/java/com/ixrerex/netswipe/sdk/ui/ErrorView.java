/*
 * Builds an error panel in code: a rounded, vignette-filled box centred in its parent, with a bold
 * message line above a row of buttons. The rescan and done buttons start hidden and are shown
 * through setButtonsVisible. A key-in button is added, already visible, only when withKeyIn is
 * set. The done button broadcasts through ErrorDoneListener, while the rescan and key-in actions
 * come from listeners the caller installs. The whole panel starts GONE, so the owner must make it
 * visible and fill in the message through getErrorTextView.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixrerex.netswipe.sdk.support.DensityUtil;

public class ErrorView extends RelativeLayout {

    private Button   doneButton;
    private Button   keyInButton;
    private Button   scanAgainButton;
    private TextView errorTextView;

    public ErrorView( Context context, boolean withKeyIn, Typeface typeface ) {
        super( context );
        // Sizes are given in dp and converted to pixels, so the panel keeps its proportions across
        // screen densities; the int casts drop any fractional pixel.
        float cornerRadii = DensityUtil.dipToPixels( context, 7 );
        int marginX = ( int )DensityUtil.dipToPixels( context, 20 );
        int paddingX = ( int )DensityUtil.dipToPixels( context, 20 );

        // All eight radii (an x and y pair for each corner) are equal, so every corner is rounded
        // by the same 7 dp; the two colours and the 2 dp value go to VignetteShapeDrawable as
        // given.
        VignetteShapeDrawable vignetteShapeDrawable = new VignetteShapeDrawable( new RoundRectShape( new float[] { cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii }, null, null ), Color.parseColor( "#F0F0F0" ), Color.WHITE, ( int )DensityUtil.dipToPixels( context, 2 ) );

        // The panel fills its parent's width less 20 dp on each side and is centred both ways when
        // the parent is a RelativeLayout.
        LayoutParams layoutParams = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        layoutParams.addRule( CENTER_IN_PARENT );
        layoutParams.setMargins( marginX, 0, marginX, 0 );
        setLayoutParams( layoutParams );
        setBackgroundDrawable( vignetteShapeDrawable );
        setPadding( paddingX, paddingX, paddingX, paddingX );

        errorTextView = new TextView( context );
        layoutParams = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        layoutParams.addRule( ALIGN_PARENT_TOP );
        layoutParams.setMargins( ( int )DensityUtil.dipToPixels( context, 10 ), ( int )DensityUtil.dipToPixels( context, 15 ), ( int )DensityUtil.dipToPixels( context, 10 ), ( int )DensityUtil.dipToPixels( context, 15 ) );
        errorTextView.setLayoutParams( layoutParams );
        // The button row is placed with a BELOW rule on this id, so the id and that rule must stay
        // in step.
        errorTextView.setId( FontHolder.errorTextId );
        errorTextView.setTextColor( Color.BLACK );
        errorTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 20 );
        // A null typeface still gets the bold style, applied to the default font.
        if ( typeface == null )
                errorTextView.setTypeface( null, Typeface.BOLD );
        else
            errorTextView.setTypeface( typeface, Typeface.BOLD );
        errorTextView.setGravity( Gravity.CENTER );
        addView( errorTextView );

        // A nested RelativeLayout holds the buttons, so their left, right and centre rules apply
        // within the row rather than the whole panel.
        RelativeLayout buttonView = new RelativeLayout( context );
        layoutParams = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        layoutParams.addRule( BELOW, FontHolder.errorTextId );
        buttonView.setLayoutParams( layoutParams );
        addView( buttonView );

        scanAgainButton = new Button( context );
        LayoutParams scanAgainLayoutParams = new LayoutParams( ( int )DensityUtil.dipToPixels( context, 120 ), LayoutParams.WRAP_CONTENT );
        // With withKeyIn the rescan button goes left to leave room for the key-in button on the
        // right; otherwise it is centred alone.
        if ( withKeyIn )
                scanAgainLayoutParams.addRule( ALIGN_PARENT_LEFT );
        else
            scanAgainLayoutParams.addRule( CENTER_HORIZONTAL );
        scanAgainButton.setLayoutParams( scanAgainLayoutParams );
        // Rescan and done get the same id and the same layout parameters, so they occupy the same
        // spot in the row.
        scanAgainButton.setId( FontHolder.buttonId );
        scanAgainButton.setText( LocalizedStrings.getString( context, "rescan_button" ) );
        scanAgainButton.setGravity( Gravity.CENTER );
        scanAgainButton.setVisibility( View.GONE );
        if ( typeface != null )
                scanAgainButton.setTypeface( typeface );
        buttonView.addView( scanAgainButton );

        doneButton = new Button( context );
        layoutParams = new LayoutParams( ( int )DensityUtil.dipToPixels( context, 120 ), LayoutParams.WRAP_CONTENT );
        if ( withKeyIn )
                layoutParams.addRule( ALIGN_PARENT_LEFT );
        else
            layoutParams.addRule( CENTER_HORIZONTAL );
        // the done button shares the rescan button's layout parameters
        doneButton.setLayoutParams( scanAgainLayoutParams );
        doneButton.setId( FontHolder.buttonId );
        doneButton.setText( LocalizedStrings.getString( context, "done_button" ) );
        doneButton.setGravity( Gravity.CENTER );
        doneButton.setVisibility( View.GONE );
        if ( typeface != null )
                doneButton.setTypeface( typeface );
        // Done is the only button whose listener is set here; the others get theirs through the
        // setters below.
        doneButton.setOnClickListener( new ErrorDoneListener( this, context ) );
        buttonView.addView( doneButton );

        // The key-in button exists only when withKeyIn is true; otherwise keyInButton stays
        // null and setKeyInButtonOnClickListener would throw.
        if ( withKeyIn ) {
            keyInButton = new Button( context );
            layoutParams = new LayoutParams( ( int )DensityUtil.dipToPixels( context, 120 ), LayoutParams.WRAP_CONTENT );
            layoutParams.addRule( ALIGN_PARENT_RIGHT );
            keyInButton.setLayoutParams( layoutParams );
            keyInButton.setId( FontHolder.keyInButtonId );
            keyInButton.setText( LocalizedStrings.getString( context, "manual_entry_button" ) );
            keyInButton.setGravity( Gravity.CENTER );
            if ( typeface != null )
                    keyInButton.setTypeface( typeface );
            buttonView.addView( keyInButton );
        }

        // Hidden until the owner shows it.
        setVisibility( View.GONE );
    }

    /**
     * Each flag maps to VISIBLE or GONE for its own button; the key-in button is not touched.
     */
    public void setButtonsVisible( boolean scanAgainVisible, boolean doneVisible ) {
        if ( scanAgainVisible )
                scanAgainButton.setVisibility( View.VISIBLE );
        else
            scanAgainButton.setVisibility( View.GONE );
        if ( doneVisible )
                doneButton.setVisibility( View.VISIBLE );
        else
            doneButton.setVisibility( View.GONE );
    }

    public TextView getErrorTextView() {
        return errorTextView;
    }

    /**
     * Only replaces the stored reference; the TextView added to the layout in the constructor
     * stays in place and remains what is displayed.
     */
    public void setErrorTextView( TextView errorTextView ) {
        this.errorTextView = errorTextView;
    }

    public void setKeyInButtonOnClickListener( OnClickListener onClickListener ) {
        keyInButton.setOnClickListener( onClickListener );
    }

    public void setScanAgainButtonOnClickListener( OnClickListener onClickListener ) {
        scanAgainButton.setOnClickListener( onClickListener );
    }

}
