/*
 * Combines a caller-supplied label and text field into one RelativeLayout, with the label laid
 * over the field's left side and the field's text right-aligned; subclasses reach both through the
 * protected fields.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LabeledTextField extends RelativeLayout {

    protected TextView  label;
    protected EditText   textField;

    /**
     * textField must already carry an id, since the label's alignment rules refer to it.
     */
    public LabeledTextField( Context context, EditText textField, TextView label ) {
        super( context );

        this.label = label;
        LayoutParams lp = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        lp.addRule( RelativeLayout.ALIGN_TOP, textField.getId() );
        lp.addRule( RelativeLayout.ALIGN_BOTTOM, textField.getId() );
        lp.addRule( RelativeLayout.ALIGN_LEFT, textField.getId() );
        this.label.setLayoutParams( lp );
        // The padding is 10 raw pixels, not dp.
        this.label.setPadding( 10, 0, 0, 0 );
        this.label.setGravity( Gravity.CENTER );

        this.textField = textField;
        lp = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        lp.addRule( RelativeLayout.ALIGN_TOP, textField.getId() );
        lp.addRule( RelativeLayout.ALIGN_BOTTOM, textField.getId() );
        this.textField.setLayoutParams( lp );
        this.textField.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        this.textField.setLongClickable( false );

        addView( this.textField );
        addView( this.label );
    }

    public void focusField() {
        textField.requestFocus();
    }

    /**
     * setCompoundDrawables uses the bounds already on the drawable, so they are set to its
     * intrinsic size first; a null icon changes nothing, and a real one replaces the label.
     */
    public void setCompoundDrawable( Drawable iconDrawable ) {
        if ( iconDrawable != null ) {
            iconDrawable.setBounds( 0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight() );

            label.setVisibility( View.GONE );
            textField.setCompoundDrawables( iconDrawable, null, null, null );
        }
    }

    public TextView getLabel() {
        return label;
    }

    public EditText getTextField() {
        return textField;
    }

    /**
     * The setters only swap the stored references; the views added in the constructor remain in
     * the layout.
     */
    public void setLabel( TextView label ) {
        this.label = label;
    }

    public void setTextField( EditText textField ) {
        this.textField = textField;
    }

}
