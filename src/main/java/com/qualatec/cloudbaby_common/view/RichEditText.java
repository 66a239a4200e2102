package com.qualatec.cloudbaby_common.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qualatec.cloudbaby_common.view.emoji.Emojicon;

/** An edit box that takes emoji from the emoji panel. */
public class RichEditText extends EditText {
    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Puts the emoji in place of the selection, or at the cursor. */
    public void input(Emojicon emojicon) {
        if (emojicon == null) return;
        int start = Math.max(getSelectionStart(), 0), end = Math.max(getSelectionEnd(), 0);
        Editable text = getText();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}
