/*
 * A CheckBox with no added behavior; its checked state is the switch state, and both constructors
 * go straight to CheckBox.
 */
package com.qualatec.iyaya.view.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch of the settings screens.
 */
public class SwitchButton extends CheckBox {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
