/*
 * Base fragment that stacks a shared title bar above a content view supplied by the subclass, and
 * routes taps on the bar to overridable hooks. onCreateView builds the layout once, caches it in
 * mRootView, and then calls onInitTitle, onInitData and onInitView in that order; later calls
 * return the cached tree. The title setters ignore calls made before the views exist, so they
 * belong in those hooks or later. The right image button and the right text share one slot, and
 * showing one hides the other.
 */
package com.qualatec.cloudbaby_p.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.qualatec.cloudbaby_common.utils.ViewUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.view.BadgeView;

public abstract class TitleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built on the first onCreateView and returned again by every later call.
     */
    protected ViewGroup mRootView;
    private TextView mLeftText;
    protected TextView mTitleView;
    protected TextView mRightText;
    protected ImageButton mRightBtn;
    private ImageView mLeftBtn;
    private View mContentView;
    protected View mTitleContentView;
    private LinearLayout mllback;
    protected Activity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for setLeftBtnReDot, which needs an Activity to build its badge.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached tree is detached from the container it
        // was last added to before it is returned again.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }

        } else {
            // First creation: a vertical LinearLayout with the title bar on top and the subclass
            // content below it.
            mRootView = new LinearLayout(getActivity());
            ((LinearLayout) mRootView).setOrientation(LinearLayout.VERTICAL);
            // Inflating with mRootView as root attaches the bar and returns mRootView itself, so
            // the findViewById lookups below search the whole tree.
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.p_titlebar,
                    mRootView);
            mTitleContentView = inflater.inflate(R.layout.p_titlebar, null);
            mContentView = createContentView(inflater);
            mRootView.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.inject(mRootView);


            mllback = (LinearLayout) view.findViewById(R.id.ll_back);
            mLeftBtn = (ImageView) view.findViewById(R.id.titleBar_left_btn);
            mTitleView = (TextView) view.findViewById(R.id.titleBar_title);
            mRightBtn = (ImageButton) view.findViewById(R.id.titleBar_right_btn);
            mRightText = (TextView) view.findViewById(R.id.titleBar_right_text);

            // Registering a listener makes a view clickable, so the next lines switch most of
            // these views off again. Each becomes clickable only when its setter shows it. The
            // back container is left clickable.
            mllback.setOnClickListener(this);
            mLeftBtn.setOnClickListener(this);
            mTitleView.setOnClickListener(this);
            mRightBtn.setOnClickListener(this);
            mRightText.setOnClickListener(this);

            mLeftBtn.setClickable(false);
            mTitleView.setClickable(false);
            mRightBtn.setClickable(false);
            mRightText.setClickable(false);
            // The subclass hooks run once, in this order, and only on first creation, so
            // savedInstanceState reaches onInitData only then.
            onInitTitle();
            onInitData(savedInstanceState);
            onInitView();
        }
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        int width = mTitleContentView.getWidth();
        int height = mTitleContentView.getHeight();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setTitleID(int title) {
        if (mTitleView != null)
            mTitleView.setText(title);
    }

    public void setTitleText(String title) {
        if (mTitleView != null)
            mTitleView.setText(title);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size first; without that the arrow would not show. The arrow sits at the right of
     * the title, and the title becomes clickable so taps reach onTitleClick.
     */
    public void enableTitleBtn() {
        if (mTitleView != null) {
            Drawable btnDrawable = getResources().getDrawable(R.drawable.ic_down_white);
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            mTitleView.setCompoundDrawables(null, null, btnDrawable, null);
            mTitleView.setClickable(true);

        }
    }

    /**
     * Removes any arrow added by enableTitleBtn and makes the title background transparent;
     * clickability is left as it was.
     */
    protected void setTitleViewBackground() {
        if (mTitleView != null) {
            mTitleView.setCompoundDrawables(null, null, null, null);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void setLeftBtn(int btnId) {
        if (mLeftBtn != null) {
            mLeftBtn.setImageResource(btnId);
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setClickable(true);
        }
    }

    /**
     * A resource id of 0 hides and disables the button, and any other id shows it with an enlarged
     * touch area. In both cases the right text is hidden, because the two share the right slot.
     */
    public void setRightBtn(int btnId) {
        if (mRightBtn != null) {
            if (btnId != 0) {
                mRightBtn.setImageResource(btnId);
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setClickable(true);
                expandRightBtnTouchRect(mRightBtn);
            } else {
                mRightBtn.setImageResource(btnId);
                mRightBtn.setVisibility(View.GONE);
                mRightBtn.setClickable(false);
            }
            if (mRightText != null) {
                mRightText.setVisibility(View.GONE);
                mRightText.setClickable(false);
            }
        }
    }

    /**
     * 右边按钮增大手指点击区间
     *
     * @param v 需要扩大点击区域的控件
     */
    private void expandRightBtnTouchRect(View v) {

        // Widens the touch area by 44 dp converted to pixels, passed as one of the four edge
        // arguments.
        ViewUtil.expandViewTouchDelegate(v, 0, 0, DisplayUtils.dip2px(44), 0);
    }

    /**
     * Shows the text with an enlarged touch area and hides the right button.
     */
    public void setRightText(String declare) {
        if (mRightText != null) {
            mRightText.setText(declare);
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setClickable(true);
            expandRightBtnTouchRect(mRightText);
            if (mRightBtn != null) {
                mRightBtn.setVisibility(View.GONE);
                mRightBtn.setClickable(false);
            }
        }
    }

    public void setRightText(int rightText) {
        setRightText(getResources().getText(rightText).toString());
    }

    public abstract void onInitTitle();

    public abstract void onInitData(Bundle savedInstanceState);

    public abstract void onInitView();

    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {

    }

    public void onTitleClick(View v) {
    }

    /**
     * Only ll_back leads to onLeftClick, both right views share onRightClick, and any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                onLeftClick(v);
                break;
            }
            case R.id.titleBar_title: {
                onTitleClick(v);
                break;
            }
            case R.id.titleBar_right_btn:
            case R.id.titleBar_right_text: {
                onRightClick(v);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The badge is created once and cached in the left button's tag, so later calls only show or
     * hide it. Its horizontal margin is fixed on that first call as the button's screen x plus its
     * width plus 20: for x 16 and width 96 it is 132. If the button has not been laid out yet,
     * both x and width read as 0.
     */
    public void setLeftBtnReDot(boolean show) {

        int[] loc = new int[2];
        mLeftBtn.getLocationOnScreen(loc);
        BadgeView bg = (BadgeView) mLeftBtn.getTag();
        if (bg == null) {
            bg = new BadgeView(mContext, mLeftBtn);
            bg.setBadgeMargin(loc[0] + mLeftBtn.getWidth() + 20, DisplayUtils.dip2px(10));
            mLeftBtn.setTag(bg);
        }
        if (show) {
            bg.show();
        } else {
            bg.hide();
        }
    }

}
