/*
 * Serves a range of integers as wheel rows, with index 0 as the smallest.
 */
package com.syleno.hebrew.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter whose items are the whole numbers from min to max.
 */
public class NumericWheelAdapter extends TextWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: min 1 and max 150 give 150 items, and index 149 shows "150".
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
