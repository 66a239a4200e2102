/*
 * Displays a full-screen page whose main view slides down into place once the layout is ready, and
 * tells the caller whether to go again. A one-shot global-layout listener on ll_view waits 100 ms
 * and then runs startAnimation. FamilyMemberManager is given the invite views to set up. onAgain
 * sets RESULT_OK and finishes; onBack goes through onBackPressed.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qualatec.appframework.view.gif.Gif;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;

public class ActivityReadFinish extends ActivityBase {

    private LinearLayout inviteFamilyLL;
    private TextView inviteFamilyDescribe;
    private TextView inviteFamilyAction;
    private View ll_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place ahead of any base-class setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_readfinish;
    }

    @Override
    public void onInitView() {
        ll_view = findViewById(R.id.ll_view);

        inviteFamilyLL = (LinearLayout) findViewById(R.id.invite_family_member_ll);
        inviteFamilyDescribe = (TextView) findViewById(R.id.invite_family_member_describe_tv);
        inviteFamilyAction = (TextView) findViewById(R.id.invite_family_member_action_tv);

        new Gif(R.drawable.gif_readfinish, 1, 0);
        ll_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener is removed on its
                // first call to schedule the slide-in only once.
                ll_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Posting to ll_view runs the animation on the UI thread 100 ms after the first
                // layout completes.
                ll_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }, 100);
            }
        });

        FamilyMemberManager.inviteFatherOrMother(this, inviteFamilyLL, inviteFamilyAction, FamilyMemberManager.POSITION_HISTORY_READ_COMPLETE, inviteFamilyDescribe, null, "");
    }

    private void startAnimation() {
        // Made visible just before animating; the start offset below uses getTop() from the
        // finished layout.
        ll_view.setVisibility(View.VISIBLE);

        // Starting at -getTop() puts the view's top at its parent's top edge: with a top of 300 px
        // it moves from -300 to 0 over 400 ms.
        Animator animator = ObjectAnimator.ofFloat(ll_view, "translationY", -ll_view.getTop(), 0);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onInitData(Bundle saveInstanceState) {
    }

    public void onAgain(View view) {
        // RESULT_OK lets the caller tell a request to go again apart from a back-out.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
