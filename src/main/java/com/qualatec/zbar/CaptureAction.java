package com.qualatec.zbar;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.sourceforge.zbar.Symbol;

import java.io.Serializable;

/**
 * What the scan screen does with a code it has read; handed to the screen as an extra.
 */
public interface CaptureAction extends Serializable {

    void action(FragmentActivity activity, Symbol sym, ViewfinderView viewfinderView, View albumView);

    void initCustemView(FragmentActivity activity);
}
