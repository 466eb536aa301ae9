/*
 * Gives every wheel row a newly made text view, sized and centred, and fills it from getItemText
 * or with empty text, so subclasses supply only the count and the texts. The setters affect only
 * views made afterwards. They should therefore be called before the adapter is given to a wheel,
 * or be followed by something that makes the wheel rebuild.
 */
package com.syleno.hebrew.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters whose items are text: each item is a TextView, or the TextView
 * setItemTextResource names inside the layout setItemResource names.
 */
public abstract class TextWheelAdapter implements WheelViewAdapter {
    protected final Context context;
    private int textSize = 18;
    private int itemResource = 0;
    /**
     * This is the id of the TextView inside the item layout; 0 means the item view is itself the
     * TextView.
     */
    private int itemTextResource = 0;

    protected TextWheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * The text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * The text size of the items, in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // convertView is ignored, and each call makes a new view.
        View view = createView(parent);
        getTextView(view).setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = createView(parent);
        getTextView(view).setText("");
        return view;
    }

    private View createView(ViewGroup parent) {
        // Inflating against parent without attaching gives the layout's root parameters for that
        // parent's type and leaves adding it to the wheel.
        View view = itemResource == 0 ? new TextView(context)
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = getTextView(view);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView getTextView(View view) {
        // With a layout but no text id, the layout's root must itself be a TextView for this cast
        // to hold.
        return (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
    }

    // The items never change, so there is nothing to tell an observer.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
