/*
 * Vertical picker wheel. It renders a window of adapter items as one multi-line StaticLayout
 * shifted by scrollOffset and draws the idle current item from a separate layout, then adds the
 * label, a centre band and top and bottom shadows. Touch goes through a GestureDetector: drags
 * call doScroll, which turns whole item heights of offset into currentItem changes, while flings,
 * smoothScroll and finishScrolling start the Scroller and post SCROLL_MESSAGE or JUSTIFY_MESSAGE
 * to handler. Layouts are built lazily in measureWidth and onDraw. clearLayouts drops them and
 * zeroes scrollOffset, so code that must keep the offset saves it first.
 */
package com.pelmedex.qiba.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.pelmedex.qiba.R;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View
{
    /**
     * Message codes posted to handler; setNextMessage removes both kinds before posting one.
     */
    final int SCROLL_MESSAGE = 0;

    private final int JUSTIFY_MESSAGE = 1;

    Scroller scroller;

    /**
     * Gradient colours shared by topShadow and bottomShadow, which run in opposite directions.
     */
    private static final int[] SHADOW_COLORS = new int[] { -15658735, 11184810,
            11184810 };

    protected void notifyScrollingStarted()
    {
        for (OnWheelScrollListener scrollListener : (List<OnWheelScrollListener>) scrollListeners)
        {
            scrollListener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished()
    {
        for (OnWheelScrollListener scrollListener : (List<OnWheelScrollListener>) scrollListeners)
        {
            scrollListener.onScrollingFinished(this);
        }
    }

    /**
     * Called only from setCurrentItem's non-animated branch, after currentItem is updated, with
     * the old and new index.
     */
    protected void notifyChanged(int oldValue, int newValue)
    {
        for (OnWheelChangedListener changingListener : (List<OnWheelChangedListener>) changedListeners)
        {
            changingListener.onChanged(this, oldValue, newValue);
        }
    }

    private TextPaint itemPaint;

    private TextPaint labelPaint;

    private StaticLayout itemsLayout;

    private StaticLayout labelLayout;

    /**
     * Holds only the current item's text, drawn with labelPaint when idle; it is null while
     * scrolling, when itemsLayout carries the current item instead.
     */
    private StaticLayout currentItemLayout;

    private String label;

    private Drawable centerDrawable;

    private GradientDrawable topShadow;

    private GradientDrawable bottomShadow;

    /**
     * True from startScrolling until stopScrolling; it decides whether buildText includes the
     * current item and how doScroll clamps.
     */
    boolean isScrolling;

    /**
     * Pixel shift of the item text from its rest position, positive when dragged down;
     * clearLayouts resets it to 0.
     */
    int scrollOffset;

    private GestureDetector gestureDetector;

    // Listeners
    private List changedListeners = new LinkedList();

    private List scrollListeners = new LinkedList();

    // Adapter
    WheelAdapter adapter = null;

    // Current value
    int currentItem = 0;

    // Width of items in pixels
    private int itemsWidth = 0;

    // Width of label in pixels
    private int labelWidth = 0;

    // Count of visible items
    private int visibleItems = 5;

    // Item height in pixels
    private int cachedItemHeight = 0;

    /**
     * Start position of the current Scroller run: set by smoothScroll and onFling, and zeroed by
     * finishScrolling.
     */
    int lastScrollOffset;
    boolean cyclic = false;

    public WheelView(Context context)
    {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context)
    {
        // gestureListener and handler are already set here, since field initializers run right
        // after super() and before initData. Long-press is off so that a held finger still
        // scrolls.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    /**
     * Gets wheel adapter
     * 
     * @return the adapter
     */
    public WheelAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Sets wheel adapter
     * 
     * @param adapter
     *            the new wheel adapter
     */
    public void setAdapter(WheelAdapter adapter)
    {
        // Dropping the layouts makes the next draw rebuild the text from the new adapter.
        this.adapter = adapter;
        clearLayouts();
        invalidate();
    }

    /**
     * Set the the specified scrolling interpolator
     * 
     * @param interpolator
     *            the interpolator
     */
    public void setInterpolator(Interpolator interpolator)
    {
        // The running scroll is stopped first, since the new Scroller starts fresh and the old one
        // would be dropped mid-run.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    /**
     * Gets count of visible items
     * 
     * @return the count of visible items
     */
    public int getVisibleItems()
    {
        return visibleItems;
    }

    /**
     * Sets count of visible items
     * 
     * @param count
     *            the new count
     */
    public void setVisibleItems(int count)
    {
        // Only redraws; layouts built for the old count stay until they are cleared.
        visibleItems = count;
        invalidate();
    }

    /**
     * Gets label
     * 
     * @return the label
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Sets label
     * 
     * @param newLabel
     *            the label to set
     */
    public void setLabel(String newLabel)
    {
        // A new label drops labelLayout so that createLayouts rebuilds it; clearLayouts leaves it
        // alone.
        if (label == null || !label.equals(newLabel))
        {
            label = newLabel;
            labelLayout = null;
            invalidate();
        }
    }

    /**
     * Adds wheel changing listener
     * 
     * @param listener
     *            the listener
     */
    public void addChangingListener(OnWheelChangedListener listener)
    {
        changedListeners.add(listener);
    }

    /**
     * Gets current value
     * 
     * @return the current value
     */
    public int getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Sets the current item. Does nothing when index is wrong.
     * 
     * @param index
     *            the item index
     * @param animated
     *            the animation flag
     */
    public void setCurrentItem(int index, boolean animated)
    {
        if (adapter == null || adapter.getItemsCount() == 0)
        {
            return;
        }

        // Out-of-range indices wrap when cyclic: with 10 items, -3 becomes 7 and 12 becomes 2.
        // Otherwise they are ignored.
        if (index < 0 || index >= adapter.getItemsCount())
        {
            if (cyclic)
            {
                while (index < 0)
                {
                    index += adapter.getItemsCount();
                }
                index %= adapter.getItemsCount();
            }
            else
            {
                return;
            }
        }
        if (index != currentItem)
        {
            // An animated change only starts a 400 ms scroll by the index difference; currentItem
            // is not changed here.
            if (animated)
            {
                smoothScroll(index - currentItem, 400); // scrolling
                // duration
            }
            else
            {
                // Clearing first zeroes scrollOffset and makes the next draw rebuild the text
                // around the new item, before listeners hear of it.
                clearLayouts();
                int old = currentItem;
                currentItem = index;

                notifyChanged(old, currentItem);

                invalidate();
            }
        }
    }

    public void setCurrentItem(int index)
    {
        setCurrentItem(index, false);
    }

    /**
     * Set wheel cyclic flag
     * 
     * @param cyclic
     *            the flag to set
     */
    public void setCyclic(boolean cyclic)
    {
        // The layouts are cleared so that the rows above the first item and below the last are
        // rebuilt with or without wrapped items.
        this.cyclic = cyclic;
        invalidate();
        clearLayouts();
    }

    /**
     * Scroll the wheel
     * 
     * @param time
     *            scrolling duration
     */
    public void smoothScroll(int itemCount, int time)
    {
        scroller.forceFinished(true);
        lastScrollOffset = scrollOffset;

        // The scroll ends at itemCount item heights from 0, not from the current offset: with 40
        // px items, itemCount 2 and scrollOffset 10, it runs from 10 by 70 to 80.
        int scrollLength = itemCount * getItemHeight();

        scroller.startScroll(0, lastScrollOffset, 0, scrollLength - lastScrollOffset, time);
        setNextMessage(SCROLL_MESSAGE);

        startScrolling();
    }

    /**
     * Calculates desired height for layout
     * 
     * @param layout
     *            the source layout
     * @return the desired layout height
     */
    private int computeHeight(Layout layout)
    {
        if (layout == null)
        {
            return 0;
        }
        else
        {
            // With 5 visible items of 40 px and ITEM_PADDING 4, this is 200 - 8 - 24 = 168, raised
            // to the suggested minimum if smaller; with no layout yet it is 0.
            int desire = (visibleItems * getItemHeight() - ITEM_PADDING * 2) - 24;
            return Math.max(desire, getSuggestedMinimumHeight());
        }

    }

    /**
     * Returns height of wheel item
     * 
     * @return the item height
     */
    final int getItemHeight()
    {

        if (cachedItemHeight != 0)
        {
            return cachedItemHeight;
        }
        else if (itemsLayout != null && itemsLayout.getLineCount() > 2)
        {
            cachedItemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
            return cachedItemHeight;
        }
        else
        {
            return getHeight() / visibleItems;
        }

    }

    /**
     * Calculates control width and creates text layouts
     * 
     * @param widthSize
     *            the input layout width
     * @param mode
     *            the layout mode
     * @return the calculated control width
     */
    private int measureWidth(int widthSize, int mode)
    {
        int width;
        int desired = 0;

        // Also resets the background resource on every measure.
        initResources();

        // Decide width of items content
        int maxLength = getMaxTextLength();
        // The width is the character count times the width of "0", plus 10: 4 characters at 14 px
        // give 66.
        if (maxLength > 0)
        {
            float textWidth = FloatMath.ceil(Layout.getDesiredWidth("0", itemPaint));
            itemsWidth = (int) (maxLength * textWidth);
        }
        else
        {
            itemsWidth = 0;
        }
        itemsWidth += 10; // make it some more

        labelWidth = 0;
        if (label != null && label.length() > 0)
        {
            labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label, labelPaint));
        }

        boolean recalculate = false;
        // EXACTLY always recalculates. Otherwise the desired width is items + label + PADDING,
        // plus an 8 px gap when there is a label, and AT_MOST recalculates only when that does not
        // fit.
        if (mode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
            recalculate = true;
        }
        else
        {

            desired = itemsWidth + labelWidth + PADDING;
            desired += labelWidth > 0 ? 8 : 0;
            // Check against our minimum width
            width = Math.max(desired, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width)
            {
                width = widthSize;
                recalculate = true;
            }
        }

        if (recalculate)
        {
            // recalculate width
            int pureWidth = width - 8 - PADDING;
            // The space left after PADDING and the gap is split in proportion: items 66 and label
            // 30 in a width of 100 give pureWidth 72, so items 49 and label 23. Without a label
            // the items get pureWidth + 8, as no gap is needed.
            if (pureWidth <= 0)
            {
                itemsWidth = labelWidth = 0;
            }
            if (labelWidth > 0)
            {
                itemsWidth = (int) ((double) itemsWidth * pureWidth / (itemsWidth + labelWidth));
                labelWidth = pureWidth - itemsWidth;
            }
            else
            {
                itemsWidth = pureWidth + 8;
            }
        }
        // Layouts are built only for a positive items width; onDraw retries while itemsLayout is
        // still null.
        if (itemsWidth > 0)
        {
            createLayouts(itemsWidth, labelWidth);
        }
        return width;
    }

    /**
     * Creates layouts
     * 
     * @param widthItems
     *            width of items layout
     * @param widthLabel
     *            width of label layout
     */
    private void createLayouts(int widthItems, int widthLabel)
    {
        // A layout wider than needed is rebuilt, since layouts are only widened in place. With a
        // label, ALIGN_OPPOSITE is used so the items sit next to it.
        if (itemsLayout == null || itemsLayout.getWidth() > widthItems)
        {
            itemsLayout = new StaticLayout(buildText(isScrolling), itemPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,
                    1, 24, false);
        }
        else
        {
            itemsLayout.increaseWidthTo(widthItems);
        }

        // While scrolling, the current item stays in itemsLayout and this layout is dropped. When
        // idle, it is built with labelPaint, the same paint as the label.
        if (!isScrolling && (currentItemLayout == null || currentItemLayout.getWidth() > widthItems))
        {
            String text = getAdapter() != null ? getAdapter().getItem(currentItem) : null;
            currentItemLayout = new StaticLayout(text != null ? text : "", labelPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER,
                    1, 24, false);
        }
        else
        {
            if (isScrolling)
                currentItemLayout = null;
            else
                currentItemLayout.increaseWidthTo(widthItems);
        }

        if (widthLabel > 0)
        {
            if (labelLayout == null || labelLayout.getWidth() > widthLabel)
            {
                labelLayout = new StaticLayout(label, labelPaint, widthLabel, Layout.Alignment.ALIGN_NORMAL, 1,
                        24, false);
            }
            else
            {
                labelLayout.increaseWidthTo(widthLabel);
            }
        }
    }

    /**
     * Draws the wheel
     * 
     * @param canvas
     *            the canvas for drawing
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Layouts cleared since the last draw are rebuilt here; with no width yet, the view
        // measures itself as EXACTLY its current width.
        if (itemsLayout == null)
        {
            if (itemsWidth == 0)
            {
                measureWidth(getWidth(), MeasureSpec.EXACTLY);
            }
            else
            {
                createLayouts(itemsWidth, labelWidth);
            }
        }

        if (itemsWidth > 0)
        {
            // Content is shifted 10 px right and ITEM_PADDING up; the centre band and shadows are
            // drawn afterward, outside that shift and on top.
            canvas.save();
            // Skip padding space and hide a part of top and bottom items
            canvas.translate(10, -ITEM_PADDING);
            drawItems(canvas);
            drawLabels(canvas);
            canvas.restore();
        }
        drawCenterDrawable(canvas);
        drawShadows(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = measureWidth(widthSize, widthMode);

        int height;
        // EXACTLY takes the given height; otherwise computeHeight is used, capped by the size
        // under AT_MOST.
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            height = computeHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST)
            {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event is consumed. An ACTION_UP the detector does not handle, such as the end of a
        // plain drag, snaps to an item; a fling's ACTION_UP is handled, so it does not.
        if (this.getAdapter() != null)
            if (!gestureDetector.onTouchEvent(event)
                    && event.getAction() == MotionEvent.ACTION_UP)
            {
                finishScrolling();
            }
        return true;

    }

    /**
     * Scrolls the wheel
     * 
     * @param delta
     *            the scrolling value
     */
    void doScroll(int delta)
    {
        // Example with 40 px items, current item 5 and offset 0: delta 95 makes count 2 and pos 3,
        // the setCurrentItem call zeroes the offset, and it is set back to 95 - 80 = 15. Positive
        // offsets move toward lower indices.
        scrollOffset += delta;
        int count = scrollOffset / getItemHeight();
        int pos = currentItem - count;

        // Cyclic wraps pos, e.g. -2 of 10 items becomes 8. A non-cyclic scroll stops at either end
        // and lowers count to match, so the extra distance stays in scrollOffset; idle clamping
        // keeps count as it is.
        if (cyclic && adapter.getItemsCount() > 0)
        {
            // fix position by rotating
            while (pos < 0)
            {
                pos += adapter.getItemsCount();
            }
            pos %= adapter.getItemsCount();

        }
        else if (isScrolling)
        {
            // Fix position by scroll
            if (pos < 0)
            {
                count = currentItem;
                pos = 0;

            }

            else if (pos >= adapter.getItemsCount())
            {
                count = currentItem - adapter.getItemsCount() + 1;
                pos = adapter.getItemsCount() - 1;
            }

        }
        else
        {
            // Fix position
            pos = Math.min(Math.max(pos, 0), adapter.getItemsCount() - 1);

        }


        // setCurrentItem calls clearLayouts, which zeroes scrollOffset, so the offset is saved
        // first.
        int offset = scrollOffset;

        if (pos != currentItem)
        {
            setCurrentItem(pos, false);
        }
        else
        {
            invalidate();
        }

        // update offset
        scrollOffset = offset - count * getItemHeight();

        // Scrolling limitation

        if (scrollOffset > getHeight())
        {
            // An offset past the view height is folded: height 200 and offset 450 give 50 + 200 =
            // 250.
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }

    }

    /**
     * Public and mutable, but ITEM_PADDING is derived once when the class loads; static fields
     * initialize in text order, so it is 24 / 5 = 4.
     */
    public static int TEXT_SIZE = 24;

    /**
     * Draws items
     * 
     * @param canvas
     *            the canvas for drawing
     */
    private void drawItems(Canvas canvas)
    {

        canvas.save();

        int top = itemsLayout.getLineTop(1);
        canvas.translate(0, -top + scrollOffset);
        itemPaint.setColor(0xff000000);
        itemPaint.drawableState = getDrawableState();
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    public static int ITEM_PADDING = TEXT_SIZE / 5;

    // Horizontal padding used when measuring the width
    private static final int PADDING = 20;

    /**
     * Draws labels
     * 
     * @param canvas
     *            the canvas for drawing
     */
    private void drawLabels(Canvas canvas)
    {
        labelPaint.setColor(0xf0000000);
        labelPaint.drawableState = getDrawableState();
        Rect bounds = new Rect();
        itemsLayout.getLineBounds(visibleItems / 2, bounds);
        // Draw units
        if (labelLayout != null)
        {
            canvas.save();
            // The label stays fixed beside the items, offset by the same 8 px gap that
            // measureWidth reserves, while the current value moves with scrollOffset.
            canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
            labelLayout.draw(canvas);
            canvas.restore();
        }
        // Draw current value
        if (currentItemLayout != null)
        {
            canvas.save();
            canvas.translate(0, bounds.top + scrollOffset);
            currentItemLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws shadows on top and bottom of control
     * 
     * @param canvas
     *            the canvas for drawing
     */
    private void drawShadows(Canvas canvas)
    {
        // Each shadow covers one item band at the top or bottom and is drawn over the items and
        // the centre band.
        topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems,
                getWidth(), getHeight());
        bottomShadow.draw(canvas);

    }

    /**
     * Draws center drawable
     * 
     * @param canvas
     *            the canvas for drawing
     */
    private void drawCenterDrawable(Canvas canvas)
    {
        // A band one item height tall, centred vertically, marking the selected row.
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);
    }

    /**
     * Builds text depending on current value
     * 
     * @param useCurrentValue
     * @return the text
     */
    private String buildText(boolean useCurrentValue)
    {
        StringBuilder itemsText = new StringBuilder();
        // A false flag leaves the current row empty but keeps its newline, so rows stay aligned
        // and currentItemLayout supplies that text; missing items also become empty lines.
        int addItems = visibleItems / 2 + 1;

        for (int i = currentItem - addItems; i <= currentItem + addItems; i++)
        {
            if (useCurrentValue || i != currentItem)
            {
                String text = getItemText(i);
                if (text != null)
                {
                    itemsText.append(text);
                }
            }
            if (i < currentItem + addItems)
            {
                itemsText.append("\n");
            }
        }
        return itemsText.toString();
    }

    /**
     * Returns text for item
     * 
     * @param index
     *            the item index
     * @return the text of item
     */
    private String getItemText(int index)
    {
        if (adapter == null || adapter.getItemsCount() == 0)
        {
            return null;
        }

        int count = adapter.getItemsCount();

        // Outside the range, non-cyclic gives null and cyclic wraps: with 10 items, -3 becomes 7
        // and 13 becomes 3.
        if ((index < 0 || index >= count) && !cyclic)
        {
            return null;
        }
        else
        {
            while (index < 0)
            {
                index = count + index;
            }
        }
        index %= count;
        return adapter.getItem(index);
    }

    /**
     * Initializes resources
     */
    private void initResources()
    {
        // Paints and drawables are made once and then kept.
        if (itemPaint == null)
        {
            itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FAKE_BOLD_TEXT_FLAG);
            itemPaint.setTextSize(TEXT_SIZE);

        }

        if (labelPaint == null)
        {
            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                    | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            labelPaint.setTextSize(TEXT_SIZE);
            labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
        }

        if (centerDrawable == null)
        {
            centerDrawable = getContext().getResources().getDrawable(
                    R.drawable.wheel_val);
        }

        if (topShadow == null)
        {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    SHADOW_COLORS);
        }

        if (bottomShadow == null)
        {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    SHADOW_COLORS);
        }

        setBackgroundResource(R.drawable.wheel_bg);
    }

    /**
     * Calculates max text length for wheel items
     * 
     * @return the max text length
     */
    private int getMaxTextLength()
    {
        WheelAdapter adapter = getAdapter();
        if (adapter == null)
        {
            return 0;
        }

        int max_len = adapter.getMaxLength();

        // A positive adapter maximum wins. Otherwise the longest text among nearby items is used,
        // e.g. current item 0 with 5 visible scans items 0 to 4.
        if (max_len > 0)
        {
            return max_len;
        }

        String maxText = null;
        int start = Math.max(currentItem - visibleItems / 2, 0);

        for (int i = start; i < Math.min(currentItem + visibleItems, adapter.getItemsCount()); i++)
        {
            String text = adapter.getItem(i);
            if (text != null && (maxText == null || maxText.length() < text.length()))
            {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    /**
     * Invalidates layouts
     */
    private void clearLayouts()
    {
        // labelLayout is kept; only setLabel drops it.
        itemsLayout = null;
        currentItemLayout = null;
        scrollOffset = 0;
    }

    /**
     * Sets next message to handler
     * 
     * @param message
     *            the message to set
     */
    final void setNextMessage(int message)
    {
        // Removes any pending scroll or justify message before posting the new one.
        cancelMessages();
        handler.sendEmptyMessage(message);
    }

    /**
     * Cancels current scrolling
     */
    final void cancelMessages()
    {
        handler.removeMessages(SCROLL_MESSAGE);
        handler.removeMessages(JUSTIFY_MESSAGE);
    }

    final void finishScrolling()
    {
        if (adapter == null)
            return;

        lastScrollOffset = 0;
        int offset = scrollOffset;
        int itemHeight = getItemHeight();
        // Snaps to the nearer item: with 40 px items and an offset of 25, past half, the offset
        // becomes 25 - 41 = -16. The move is allowed only when cyclic or needToIncrease holds.
        boolean needToIncrease = offset > 0 ? currentItem < adapter
                .getItemsCount() : currentItem > 0;
        if ((cyclic || needToIncrease)
                && Math.abs((float) offset) > (float) itemHeight / 2)
        {
            if (offset < 0)
                offset += itemHeight + 1;
            else
                offset -= itemHeight + 1;
        }

        // A leftover of more than 1 px runs a 400 ms Scroller pass from 0 and posts
        // JUSTIFY_MESSAGE; otherwise scrolling stops at once.
        if (Math.abs(offset) > 1)
        {
            scroller.startScroll(0, 0, 0, offset, 400);
            setNextMessage(JUSTIFY_MESSAGE);
        }
        else
            stopScrolling();
    }

    void stopScrolling()
    {

        // Listeners hear of the end only once per run. Layouts are always cleared so that the next
        // draw separates the current item again.
        if (isScrolling)
        {
            notifyScrollingFinished();
            isScrolling = false;
        }
        clearLayouts();
        invalidate();
    }

    final void startScrolling()
    {

        // Guarded so that listeners hear of a start only once per run.
        if (!isScrolling)
        {
            isScrolling = true;
            notifyScrollingStarted();
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        public boolean onDown(MotionEvent e)
        {
            // Returning true on down makes the detector deliver the scroll and fling events that
            // follow.
            return true;
        };

        public void onLongPress(MotionEvent e)
        {

        };

        public void onShowPress(MotionEvent e)
        {

        };

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY)
        {

            // distanceY is the previous position minus the current one, so negating it makes a
            // downward drag positive.
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY)
        {

            // A non-cyclic fling starts from the current item's position, so it can run back to
            // item 0; a cyclic one keeps its range on both sides of the current item.
            lastScrollOffset = (cyclic ? 0 : currentItem * getItemHeight()) + scrollOffset;
            // The fling range spans all items: 10 items of 40 px give 0 to 400, or -400 to 400
            // when cyclic. The velocity is halved and negated to match the sign of scrollOffset.
            int maxY = adapter.getItemsCount() * getItemHeight();
            int minY = cyclic ? -maxY : 0;

            scroller.fling(0, lastScrollOffset, 0, (int) -velocityY / 2, 0, 0,
                    minY, maxY);

            setNextMessage(SCROLL_MESSAGE);
            return true;
        }
    };

    /**
     * Target of setNextMessage and cancelMessages; it is initialized before the constructor bodies
     * run.
     */
    Handler handler = new ScrollHandler(this);

}
