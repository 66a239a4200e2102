package com.qualatec.cloudbaby_p.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.utils.ViewUtil;
import com.qualatec.iyaya.view.BadgeView;

/**
 * 提供标题栏的Activity,标题有左右两个按钮和一个标题文本，所有的获取事件都使用标题栏的接口，也有少部分需要Activity获得的情况
 * 标题的按钮和文本有多种定制，用是哪个，设置哪个。
 *
 */
public abstract class TitleActivity extends BaseActivity {
    private ImageButton mLeftBtn;
    protected ImageButton mRightBtn;
    private TextView mLeftText;
    protected TextView mTitleView;
    protected TextView mRightText;

    /**
     * A single listener serves all five title views; the left button and left text both go to
     * onLeftClick, and the right ones to onRightClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleBar_left_btn:
                case R.id.titleBar_left_text:
                    onLeftClick(v);
                    break;
                case R.id.titleBar_title:
                    onTitleClick(v);
                    break;
                case R.id.titleBar_right_btn:
                case R.id.titleBar_right_text:
                    onRightClick(v);
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run onInitData and onInitView, so the title fields are still
        // null there. Title setup belongs in onInitTitle, which runs afterwards.
        super.onCreate(savedInstanceState);
        View rootView =  getRootView();
        if(rootView != null) {
            // These views come from activity_base_title, which BaseActivity chooses because
            // hasTitle() returns true.
            mLeftBtn = (ImageButton) findViewById(R.id.titleBar_left_btn);
            mTitleView = (TextView) findViewById(R.id.titleBar_title);
            mRightBtn = (ImageButton) findViewById(R.id.titleBar_right_btn);
            mRightText = (TextView) findViewById(R.id.titleBar_right_text);
            mLeftText = (TextView) findViewById(R.id.titleBar_left_text);

            mLeftBtn.setOnClickListener(clickListener);
            mTitleView.setOnClickListener(clickListener);
            mRightBtn.setOnClickListener(clickListener);
            mRightText.setOnClickListener(clickListener);
            mLeftText.setOnClickListener(clickListener);

            // setOnClickListener makes a view clickable, so the views are disabled again
            // afterwards. Only the setters below enable the views actually shown.
            mLeftBtn.setClickable(false);
            mTitleView.setClickable(false);
            mRightBtn.setClickable(false);
            mRightText.setClickable(false);
            mLeftText.setClickable(false);

            // When requestFresh is true, title setup is skipped here, and refreshUI() can run it
            // later.
            if (!requestFresh) {
                onInitTitle();
            }
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    public void setTitleID(int titleResourceId) {
        if(mTitleView != null) {
            mTitleView.setText(titleResourceId);
        }
    }

    public void setTitleText(String title) {
        if(mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void enableTitleBtn() {
        if(mTitleView != null) {
            Drawable d = getResources().getDrawable(R.drawable.ic_down_white);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mTitleView.setCompoundDrawables(null, null, d, null);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTitleView.setClickable(true);
        }
    }

    protected void clickableRightText(boolean clickable){
        // No null check, so this only works after onCreate has run; the same holds for the colour
        // setters.
        mRightText.setClickable(clickable);
    }

    /**
     * The badge is created once and cached in the right button's tag. Its margin uses the button's
     * position at the first call; for example, a button at x=900 that is 96 px wide gives
     * 900+96+20 = 1016. Before layout, both values are 0.
     */
    public void setRightBtnRedot(boolean showRedPot) {
        int[] location = new int[2];
        mRightBtn.getLocationOnScreen(location);

        BadgeView redView = (BadgeView)mRightBtn.getTag();
        if(redView == null) {
            redView = new BadgeView(TitleActivity.this, mRightBtn);
            redView.setBadgeMargin(location[0] + mRightBtn.getWidth() + 20, DisplayUtils.dip2px(10));
            mRightBtn.setTag(redView);
        }
        if(showRedPot) {
            redView.show();
        }else {
            redView.hide();
        }
    }

    public void setBackBtn() {
        setLeftBtn(R.drawable.ic_titlebar_back);
    }

    /**
     * The left button and left text are exclusive: showing one hides it and disables the other.
     * The right side works the same way.
     */
    public void setLeftBtn(int drawble) {
        if(mLeftBtn != null) {
            mLeftBtn.setImageResource(drawble);
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setClickable(true);
            if(mLeftText != null) {
                mLeftText.setVisibility(View.GONE);
                mLeftText.setClickable(false);
            }
        }
    }

    public void setRightBtn(int drawble) {
        if(mRightBtn != null) {
            mRightBtn.setImageResource(drawble);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setClickable(true);
            expandRightBtnTouchRect(mRightBtn);
            if(mRightText != null) {
                mRightText.setVisibility(View.GONE);
                mRightText.setClickable(false);
            }
        }
    }

    private void expandRightBtnTouchRect(final View view) {
        ViewUtil.expandViewTouchDelegate(view, 0, 0, DisplayUtils.dip2px(44), 0);
    }

    public void setRightText(int text) {
        setRightText(getResources().getText(text).toString());
    }

    public void setLeftText(int text) {
        setLeftText(getResources().getText(text).toString());
    }

    public void setRightText(String text) {
        if(mRightText != null) {
            mRightText.setText(text);
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setClickable(true);
            expandRightBtnTouchRect(mRightText);
            if(mRightBtn != null) {
                mRightBtn.setVisibility(View.GONE);
                mRightBtn.setClickable(false);
            }
        }
    }

    public void setLeftText(String text) {
        if(mLeftText != null) {
            mLeftText.setText(text);
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setClickable(true);
            // The left text also gets the 44dp touch enlargement.
            expandRightBtnTouchRect(mLeftText);
            if(mLeftBtn != null) {
                mLeftBtn.setVisibility(View.GONE);
                mLeftBtn.setClickable(false);
            }
        }
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    /**
     * Default left action closes the screen.
     */
    public void onLeftClick(View source) {
        finish();
    }

    public void onRightClick(View source) {

    }

    public void onTitleClick(View source) {

    }


    public abstract void onInitTitle();



    @Override
    public void onInitView() {
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    /**
     * 重新刷新页面
     */
    protected void refreshUI() {
        // Passes an empty Bundle rather than null. The order matches creation: data, then views,
        // then title.
        onInitData(new Bundle());
        onInitView();
        onInitTitle();
    }

    @Override
    public boolean isEnableBarTint() {
        return true;
    }
}
