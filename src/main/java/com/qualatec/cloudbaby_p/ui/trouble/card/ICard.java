/*
 * Contract for card content: accept new data, expose its view, and receive the study date.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.view.View;

public interface ICard<T> {

    void onDataChanged(T t);

    View getCardView();

    void setStudyDate(String date);

}
