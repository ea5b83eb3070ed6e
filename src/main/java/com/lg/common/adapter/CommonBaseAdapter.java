package com.lg.common.adapter;

import android.widget.BaseAdapter;

/**
 * The base of the library's list adapters.
 */
public abstract class CommonBaseAdapter extends BaseAdapter {
}
