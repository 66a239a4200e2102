/*
 * Shows a confirmation dialog that is accepted by swiping a slider image in a randomly chosen
 * direction, and dismissed with a cancel callback on any other touch, the close icon or the back
 * key. Each shown dialog is stored in a static map keyed by the context's class name.
 * dismissNetDialog posts a message to a lazily created main-looper handler, which looks that key
 * up and dismisses the dialog. The dismiss listener frees the background bitmap and removes the
 * map entry.
 */
package com.qualatec.cloudbaby_p.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.qualatec.cloudbaby_p.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DialogLockConfim {

  public static final String TAG = DialogLockConfim.class.getSimpleName();
  /**
   * Handler message codes; SHOW only logs, DISMISS closes the dialog stored under the key in
   * msg.obj.
   */
  private static final int SHOW = 0;
  private static final int DISMISS = -1;
  static Handler handler;
 /**
  * One entry per context class: showing again from the same class overwrites the earlier dialog's
  * entry.
  */
 static Map<String,Dialog> mDialogMap = new HashMap<String,Dialog>();

  public static Dialog showDialog(final Context context, final OnConfimListener listener) {
    initHandler(context);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_lockconfim, null);
    final ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
    final ImageView iv_slid = (ImageView) view.findViewById(R.id.iv_slid);
    final Bitmap bm =
        BitmapFactory.decodeResource(context.getResources(), R.drawable.dialog_lock_bg);

    iv_bg.setImageBitmap(bm);
    final Dialog dialog = new Dialog(context, R.style.Transparent);
    // A value from 0 to 9; 0 to 4 shows the right arrow and needs a rightward swipe, 5 to 9 shows
    // the left arrow and needs a leftward swipe.
    final int random = (int) (Math.random() * 10);
    iv_slid.setImageResource(random >= 5 ? R.drawable.dialog_lock_left
        : R.drawable.dialog_lock_right);
    dialog.setCancelable(true);
    dialog.dismiss();
    dialog.show();

    Window wd = dialog.getWindow();
    wd.setContentView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    wd.setWindowAnimations(0);
    wd.setGravity(Gravity.CENTER);

    // A touch reaching the decor view dismisses and reports cancel, returning false so the event
    // is not consumed there.
    wd.getDecorView().setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        listener.onCancel();
        return false;
      }
    });

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        iv_bg.setImageResource(0);
        bm.recycle();
        System.gc();
        String key = context.getClass().getName();
        // The entry is removed only if it is still this dialog, so dismissing an older dialog does
        // not drop a newer one registered under the same class.
        if (mDialogMap.get(key) == dialog) {
          mDialogMap.remove(key);
        }

      }
    });

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        // Fires on back-key cancel; explicit dismiss() calls elsewhere do not trigger this and
        // call onCancel themselves.
        listener.onCancel();

      }
    });

    // 监听锁定界面功能
    view.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN cancels, but every event is consumed. Touches on the slider are
        // consumed by the slider first and do not reach here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          dialog.dismiss();
          listener.onCancel();
        }
        return true;
      }
    });

    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        listener.onCancel();
      }
    });

    final GestureDetector detector =
        new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
          // onScroll fires repeatedly during one drag; this flag makes onConfim run at most once
          // per dialog.
          private boolean isConfimed = false;

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
              float distanceY) {

            System.out.println(random + "," + (e2.getX() - e1.getX()) + ","
                + iv_slid.getWidth() * 2 / 3);

            // The threshold is two thirds of the slider width: for a 90px image, random 3 confirms
            // once the finger is more than 60px to the right of where it went down.
            if (random < 5 && e2.getX() - e1.getX() > iv_slid.getWidth() * 2 / 3
                && !isConfimed) {

              listener.onConfim();
              isConfimed = true;
              dialog.dismiss();

            } else if (random >= 5 && e2.getX() - e1.getX() < -iv_slid.getWidth() * 2 / 3
                && !isConfimed) {

              listener.onConfim();
              isConfimed = true;
              dialog.dismiss();

            }
            return false;

          }
        });
    iv_slid.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        detector.onTouchEvent(event);
        // Returning true keeps the move events coming to the detector after the initial down.
        return true;
      }
    });

	// Registered only after all listeners are set, under the same key dismissNetDialog and the
	// dismiss listener use.
	mDialogMap.put(context.getClass().getName(), dialog);
    return dialog;
  }
  
	  /**
	   * Posts the dismissal to the main-looper handler, so the dialog is closed on the UI thread
	   * whichever thread calls this; nothing happens if no dialog is stored for this context
	   * class.
	   */
	  public static void dismissNetDialog(Context context) {
			initHandler(context);
			if(mDialogMap.containsKey(context.getClass().getName())){
				Dialog dialog = mDialogMap.get(context.getClass().getName());
				if(dialog != null){
					handler.obtainMessage(DISMISS, context.getClass().getName()).sendToTarget();
				}
			}
	}
	 
  /**
   * The handler is created once, on the main looper of the first context passed; later calls reuse
   * it.
   */
  public static void initHandler(Context context){
  	if (handler == null) {
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW:
					Log.d(TAG, "显示对话框");
					break;
				case DISMISS:
					try {
						// A missing key yields a null dialog, and the resulting exception is
						// caught and ignored.
						String key = (String) msg.obj;
						Dialog dialog = mDialogMap.get(key);
						dialog.dismiss();
						mDialogMap.remove(key);
					} catch (Exception e) {

					}
					break;
				}
			}
		};
	}  
  }
  /**
   * onConfim runs after a successful swipe; onCancel runs on every other way of closing the
   * dialog.
   */
  public interface OnConfimListener {
    public void onConfim();

    public void onCancel();
  }
}
