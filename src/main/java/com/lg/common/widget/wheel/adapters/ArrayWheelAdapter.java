/*
 * Wraps an array for WheelView: the count is the array's length, and each text is String.valueOf
 * of its element, so a null element shows as "null".
 */
package com.lg.common.widget.wheel.adapters;

import android.content.Context;

/** The items of a WheelView, shown by their toString(). */
public class ArrayWheelAdapter<T> {

    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(mItems[index]);
    }
}
