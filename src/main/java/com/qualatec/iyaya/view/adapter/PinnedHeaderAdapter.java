package com.qualatec.iyaya.view.adapter;

import android.widget.BaseAdapter;

public class PinnedHeaderAdapter extends BaseAdapter {
}
