package com.syleno.hebrew.widget;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    
	/**
	 * Gets amount of display items
	 * @return the amount of display items
	 */
	public int getItemsCount();
	
    /**
     * Gets a value at the specified position.
     * @param index the item index
     * @return the item value
     */

    String getItem(int index);
    
    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    public int getMaximumLength();
}
