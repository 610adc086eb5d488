package com.pelmedex.qiba.view.pickerview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter
{
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets max item length. It is used to determine the wheel width. If 0 or
     * less is returned, the length is computed from the visible items.
     * 
     * @return the max item length or -1
     */
    public int getMaxLength();
}
