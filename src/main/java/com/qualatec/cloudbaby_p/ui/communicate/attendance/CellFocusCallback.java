/*
 * Receives a calendar day cell's report entry when that cell gains focus.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

public interface CellFocusCallback
{

   /**
    * 单元格获得焦点时回调，通知单元格签到签退记录更新
    * @param object
    */
   public void onFocus(Object object);
}
