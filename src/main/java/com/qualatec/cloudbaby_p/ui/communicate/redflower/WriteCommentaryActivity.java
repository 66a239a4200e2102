/*
 * Lets the user type a commentary and returns it to the calling activity. Send finishes with
 * RESULT_OK and the trimmed text under COMMENTARY_CONTENT; Skip finishes with RESULT_CANCELED and
 * no data. The activity watches its own RichEditText, and each text callback re-evaluates whether
 * the send button is clickable and what color it has.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.view.RichEditText;
import com.qualatec.cloudbaby_p.R;

public class WriteCommentaryActivity extends TitleActivity implements TextWatcher {
    
    /**
     * Result extra key; callers read the commentary from the returned Intent under this name.
     */
    public static final String COMMENTARY_CONTENT = "COMMENTARY_CONTENT";
    
    @ViewInject(R.id.richedittext_content)
    private RichEditText mContent;                 // 文字内容

    @Override
    public void onInitTitle() {
        setLeftText("跳过");
        setTitleText(getResources().getString(R.string.write_commentary));
        setRightText("发送");
        // Sets the send button's starting state before any typing. While mContent is unset,
        // hasText returns false, so send starts disabled.
        checkContent();
    }
    
    @Override
    public int getContentView() {
        return R.layout.activity_wirte_commentary;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
    }
    
    @Override
    public void onInitView() {
        super.onInitView();
        // mContent is used here, so it must already be bound when onInitView runs.
        mContent.addTextChangedListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // Skip returns no data Intent, so callers must check the result code before reading
        // COMMENTARY_CONTENT.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        Intent data = new Intent();
        // Leading and trailing whitespace is dropped; for example "  good day  " is returned as
        // "good day".
        data.putExtra(COMMENTARY_CONTENT, mContent.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }

    public boolean hasText() {
        // A null field or text made only of whitespace both count as no text, so "   " keeps send
        // disabled.
        if (!Check.isNull(mContent) && mContent.getText().toString().trim().length() != 0) {
            return true;
        }
        return false;
    }
    protected void checkContent() {
        // Starts as the disabled color and changes to white only when there is text, so
        // clickability and color always follow the same hasText result.
        int rightTextColor = Color.parseColor("#a5d4b5");
        this.clickableRightText(hasText());
        if (hasText()) {
            rightTextColor = Color.WHITE;
        }
        this.setRightTextColor(rightTextColor);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This callback sees the text before the edit; onTextChanged and afterTextChanged run
        // afterwards, so the final state matches the edited text.
        checkContent();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkContent();
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkContent();
    }

}
