/*
 * Shows a static help screen on how to get a parent account, built from two SpannableStrings with
 * fixed character offsets. onInitTitle sets the title and back button. onInitView styles two
 * passages of the first text bold black, and colours the hotline and two group numbers in the
 * second text cyan and makes them tappable: tapping the hotline dials it, and tapping a group
 * number copies it to the clipboard with a toast.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.util.ClipboardUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;

public class RegisterActivity extends TitleActivity {

    @ViewInject(R.id.introduce1)
    private TextView textView1;
    @ViewInject(R.id.introduce2)
    private TextView textView2;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.how_apply);
        setBackBtn();
    }

    @Override
    public void onInitView() {
        SpannableString s = new SpannableString("终于等到你啦，感谢您对云宝贝的支持~\n获得家长账号需要以幼儿园为单位进行申请，还未加入的小伙伴们快快将云宝贝推荐给园长，加入我们的大家庭吧！\n如果不小心忘记账号，可以找老师、园长咨询，或者直接与我们联系哦~\n");
        // Ranges 25–38 and 81–102 are character indices into the literal above, so any edit to the
        // text moves them. EXCLUSIVE_EXCLUSIVE keeps text inserted at a range edge unstyled.
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 25, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 25,38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 81, 102, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 81, 102, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setText(s);
        // s1 is final because the click handlers read it back. Its layout is an 8-character label,
        // a 12-digit number at 8–20, a newline, a 6-character label, a 9-digit number at 27–36, a
        // newline, another 6-character label and the last number at 43–52, for a total length of
        // 52.
        final SpannableString s1 = new SpannableString("云宝贝服务热线：055501234567\n家长QQ群：100000001\n园长QQ群：100000002");
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.classGroup_tv_cyan)), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.classGroup_tv_cyan)), 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.classGroup_tv_cyan)), 43, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        s1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // ClickableSpan's default draw state applies the link colour and an underline, so
                // both are overridden after super to keep the cyan, un-underlined look.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.classGroup_tv_cyan));    //设置文字颜色
                ds.setUnderlineText(false);     //去掉下划线
            }
            @Override
            public void onClick(View widget) {
                // The substring reuses the span's own range. ACTION_CALL dials without a dialer
                // confirmation and needs the CALL_PHONE permission.
                String num = s1.toString().substring(8, 20);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)); //直接拨打该电话号码
                startActivity(intent);
            }
        }, 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.classGroup_tv_cyan));    //设置文字颜色
                ds.setUnderlineText(false);     //去掉下划线
            }
            @Override
            public void onClick(View widget) {
                // Copies the first group number, the same 27–36 range the span covers.
                ClipboardUtils.copy(s1.toString().substring(27, 36));
                ToastUtils.show("已复制QQ", Toast.LENGTH_SHORT);
            }
        }, 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.classGroup_tv_cyan));    //设置文字颜色
                ds.setUnderlineText(false);     //去掉下划线
            }
            @Override
            public void onClick(View widget) {
                // Copies the second group number, range 43–52, which runs to the end of s1.
                ClipboardUtils.copy(s1.toString().substring(43, 52));
                ToastUtils.show("已复制QQ", Toast.LENGTH_SHORT);
            }
        }, 43, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView2.setText(s1);
        // A highlight colour of 0 is transparent, so tapping a span does not flash a background.
        textView2.setHighlightColor(0);
        // LinkMovementMethod is what routes touches to the ClickableSpans. Without it, onClick
        // never fires.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getContentView() {
        return R.layout.apply_use;
    }
}
