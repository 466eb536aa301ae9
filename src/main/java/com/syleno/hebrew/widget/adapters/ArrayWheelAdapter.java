/*
 * Serves an array's elements, in array order, as wheel rows.
 */
package com.syleno.hebrew.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter whose items are the texts of an array's elements.
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        // Keeps the array itself, so changed elements show at the wheel's next rebuild.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
