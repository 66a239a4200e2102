/*
 * Lazily created shared toast that shows an action text, a number with a plus sign and an image in
 * a centered custom layout. Callers get the instance, chain the setters and then call show. The
 * views are reused, so any value set for one toast stays until it is overwritten.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_p.R;

public class CustomToast
{
    private static CustomToast instance;
    private Toast toast;
    private TextView tvAction;
    private TextView tvNumber;
    private ImageView imageView;
    private View rootView;


    private CustomToast(Context context)
    {
        initView(context);
    }

    /**
     * Only the first call's context builds the views; later calls return the same instance and
     * ignore their argument. The check is not synchronized.
     */
    public static CustomToast getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CustomToast(context);
        }
        return instance;
    }

    private void initView(Context context)
    {
        if (context == null)
            context = BaseApplication.getContext();
        // Using the application context keeps the static instance from holding on to the caller's
        // activity.
        context = context.getApplicationContext();
        toast = new Toast(context);
        rootView = View.inflate(context, R.layout.toast_custom, null);
        toast.setView(rootView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        tvAction = (TextView) rootView.findViewById(R.id.toast_custom_action);
        tvNumber = (TextView) rootView.findViewById(R.id.toast_custom_number);
        imageView = (ImageView) rootView.findViewById(R.id.toast_custom_image);
    }

    public CustomToast setAction(String action)
    {
        tvAction.setText(action);
        return instance;
    }

    public CustomToast setImageView(Drawable drawable)
    {
        imageView.setBackgroundDrawable(drawable);
        return instance;
    }

    public CustomToast setNumber(String num)
    {
        // A value of 5 is shown as +5.
        tvNumber.setText("+" + num);
        return instance;
    }

    public void show()
    {
        toast.show();
    }
}
