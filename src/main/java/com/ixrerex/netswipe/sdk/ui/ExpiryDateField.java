/*
 * Turns a single labelled text field into a month and year entry: two small digit-only editors, MM
 * and YY, with a disabled slash between them, are laid over the original field, which is made
 * transparent and kept as the holder of the combined value. Text watchers, a year key listener and
 * one shared focus listener are attached to the two editors, and updateText writes month,
 * separator and year back into the underlying field. setEnabled and setValid recolour the editors
 * and the slash using the colours the original field had before it was hidden.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ExpiryDateField extends LabeledTextField {

    EditText         yearField;

    EditText         monthField;

    StateListDrawable background;

    boolean          updating = false;

    TextWatcher      monthWatcher;

    // TextWatcher year watcher
    private TextWatcher yearWatcher;

    private EditText    separator;

    private ColorStateList textColors;

    // OnFocusChangeListener
    private OnFocusChangeListener focusListener;

    public ExpiryDateField( Context context, EditText textField, TextView label ) {
        super( context, textField, label );
        updating = false;

        monthWatcher = new MonthTextWatcher( this );

        yearWatcher = new YearTextWatcher( this );

        focusListener = new ExpiryFocusChangeListener( this );

        // These colours must be captured before the field is turned transparent at the end of the
        // constructor, since setValid and the slash colouring depend on them.
        textColors = textField.getTextColors();

        yearField = new EditText( textField.getContext() );
        yearField.setHint( "YY" );
        yearField.setLongClickable( false );
        yearField.setId( FontHolder.yearFieldId );

        monthField = new EditText( textField.getContext() );
        monthField.setHint( "MM" );
        monthField.setLongClickable( false );
        monthField.setId( FontHolder.monthFieldId );

        // setup year part
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        textLayout.addRule( RelativeLayout.ALIGN_TOP, textField.getId() );
        textLayout.addRule( RelativeLayout.ALIGN_BOTTOM, textField.getId() );
        // The year editor is pinned to the right edge of the underlying field and sized to its
        // content, so the row is built from right to left starting here.
        textLayout.addRule( RelativeLayout.ALIGN_RIGHT, textField.getId() );

        yearField.setLayoutParams( textLayout );

        yearField.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
        yearField.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
        yearField.setTypeface( textField.getTypeface() );
        yearField.setKeyListener( DigitsKeyListener.getInstance( "0123456789" ) );
        // At most two digits, matching the YY hint.
        yearField.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 2 ) } );
        yearField.setBackgroundColor( Color.TRANSPARENT );
        yearField.setImeOptions( EditorInfo.IME_ACTION_NEXT );
        yearField.addTextChangedListener( yearWatcher );
        yearField.setOnFocusChangeListener( focusListener );

        yearField.setOnKeyListener( new YearKeyListener( this ) );

        // setup separator
        textLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        textLayout.addRule( RelativeLayout.ALIGN_TOP, textField.getId() );
        textLayout.addRule( RelativeLayout.ALIGN_BOTTOM, textField.getId() );
        textLayout.addRule( RelativeLayout.LEFT_OF, yearField.getId() );

        separator = new EditText( textField.getContext() );
        separator.setText( "/" );
        separator.setEnabled( false );
        // The slash needs its own id for the month editor's LEFT_OF rule; it is derived by adding
        // 2001 to the underlying field's id.
        separator.setId( textField.getId() + 2001 );
        // Because the slash is disabled, it is coloured explicitly with the original field's
        // enabled-and-focused colour instead of its own disabled look.
        separator.setTextColor( textColors.getColorForState( View.ENABLED_FOCUSED_STATE_SET, 0 ) );

        separator.setLayoutParams( textLayout );
        separator.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
        separator.setTypeface( textField.getTypeface() );
        separator.setGravity( Gravity.CENTER );
        separator.setBackgroundColor( Color.TRANSPARENT );
        // Not focusable, so moving between the editors skips the slash.
        separator.setFocusable( false );
        separator.setPadding( 0, separator.getPaddingTop(), 0, separator.getPaddingBottom() );

        // setup month part
        textLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        textLayout.addRule( RelativeLayout.ALIGN_TOP, textField.getId() );
        textLayout.addRule( RelativeLayout.ALIGN_BOTTOM, textField.getId() );
        textLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
        // The month editor spans from the parent's left edge to the slash, and its right gravity
        // keeps its digits next to the slash.
        textLayout.addRule( RelativeLayout.LEFT_OF, separator.getId() );

        monthField.setLayoutParams( textLayout );
        monthField.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        monthField.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
        monthField.setTypeface( textField.getTypeface() );
        monthField.setKeyListener( DigitsKeyListener.getInstance( "0123456789" ) );
        monthField.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 3 ) } );
        monthField.setBackgroundColor( Color.TRANSPARENT );
        monthField.setImeOptions( EditorInfo.IME_ACTION_NEXT );
        monthField.addTextChangedListener( monthWatcher );
        monthField.setOnFocusChangeListener( focusListener );

        // These are added after the field and label from the superclass constructor, so they are
        // drawn on top of them.
        addView( monthField );
        addView( yearField );
        addView( separator );

        // remove placeholder text and background color
        background = ( StateListDrawable )textField.getBackground();
        background.setState( EMPTY_STATE_SET );
        textField.setHint( "" );
        textField.setTextColor( Color.TRANSPARENT );
    }

    /**
     * For example, month 04 and year 27 give the field the text 04 / 27, while two empty editors
     * leave only the spaced slash.
     */
    final void updateText() {
        String text = monthField.getText().toString();
        text += " / ";
        text += yearField.getText().toString();
        textField.setText( text );
    }

    @Override
    public void focusField() {
        monthField.requestFocus();
    }

    public void setMonthYear( String month, String year ) {
        monthField.setText( month );
        yearField.setText( year );
        updateText();
    }

    /**
     * Empties both editors but does not call updateText itself.
     */
    public void clear() {
        yearField.setText( "" );
        monthField.setText( "" );
    }

    /**
     * The underlying field is disabled as well; the slash stays disabled throughout and only
     * switches between the enabled-focused and selected colours.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        monthField.setEnabled( enabled );
        yearField.setEnabled( enabled );
        textField.setEnabled( enabled );
        separator.setTextColor( textColors.getColorForState( enabled ? ENABLED_FOCUSED_STATE_SET : SELECTED_STATE_SET, 0 ) );
    }

    /**
     * Valid input restores the captured colour list; invalid input paints both editors red.
     */
    public void setValid( boolean valid ) {
        if ( valid ) {
            yearField.setTextColor( textColors );
            monthField.setTextColor( textColors );
        } else {
            yearField.setTextColor( Color.RED );
            monthField.setTextColor( Color.RED );
        }
    }

}
