/*
 * Lets the user type the text of a new red flower and hands it back to the calling screen. A text
 * watcher shows the clear button only while the field holds text, and the clear button empties the
 * field. The confirm title button returns the text under "new_flower" with result code 204 and
 * closes the screen; blank input is ignored.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;

/**
 * 发表红花时，输入红花内容的 Activity
 * 
 */
public class NewFlowerActivity extends TitleActivity {

	@ViewInject(R.id.edit_text)
	private TextView textView;
	
	@ViewInject(R.id.btn_cancel)
	private ImageView btn_cancel;
	
	@Override
	public void onInitTitle() {
		// The left title button reads "cancel" and the right one reads "sure"; onRightClick
		// handles the confirm action.
		setTitleID(R.string.new_flower);
		
		setLeftText(R.string.cancel);
		setRightText(R.string.sure);
		
	}

	@Override
	public int getContentView() {
		return R.layout.activity_new_flower;
	}
	
	@Override
	public void onInitView() {
		super.onInitView();
		// The field starts empty, so the clear button starts hidden.
		btn_cancel.setVisibility(View.GONE);
		textView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = textView.getText().toString();
				// Reads the field itself rather than s. Any non-empty text shows the button,
				// whitespace included.
				if(!text.equals("") && text != null) {
					btn_cancel.setVisibility(View.VISIBLE);
				} else {
					btn_cancel.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onRightClick(View v) {
		String text = textView.getText().toString();
		// Whitespace-only input leaves the screen open. Accepted text is returned untrimmed.
		if(!text.trim().equals("")) {
			Intent intent = new Intent();
			intent.putExtra("new_flower", text);
			setResult(204, intent);
			finish();
		}
	}
	
	@OnClick(R.id.btn_cancel)
	private void OnClearText(View view){
		// Emptying the field also fires the watcher, which hides the button; the explicit hide
		// below repeats that.
		textView.setText("");
		btn_cancel.setVisibility(View.GONE);
	}
}
