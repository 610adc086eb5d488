package com.pelmedex.qiba.view.pickerview;

/**
 * The simple Array wheel adapter
 * 
 */
public class ArrayWheelAdapter implements WheelAdapter
{

    /** The items */
    private Object[] items;
    
    private int maxLength;

    /**
     * 
     * Constructor
     * 
     * @param items the items
     * @param maxLength the max items length
     */
    public ArrayWheelAdapter(Object[] items, int maxLength)
    {
        // The array is kept, not copied, so later changes to it show on the wheel.
        this.items = items;
        this.maxLength = maxLength;
    }

    /**
     * Constructor
     * 
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(Object[] items)
    {
        // -1 makes the wheel size itself from the visible items.
        this(items, -1);
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    @Override
    public String getItem(int index)
    {
        if (index >= 0 && index < items.length)
        {
            // Elements must be non-null; out-of-range indices return null.
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaxLength()
    {
        return maxLength;
    }
}
