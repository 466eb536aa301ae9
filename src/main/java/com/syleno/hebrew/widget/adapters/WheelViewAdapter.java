package com.syleno.hebrew.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface
 */
public interface WheelViewAdapter {

	// Count
                public int getItemsCount();
                
                // View for item
                public View getItem(int index, View item, ViewGroup parent);
                
                // View for empty item
                public View getEmptyItem(View convertView, ViewGroup parent);

	// Adapter interface
	public void registerDataSetObserver(DataSetObserver observer);
	/**
	 * Counterpart of registerDataSetObserver; pass the same observer instance that was registered
	 * to stop its change notifications.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
