/*
 * A scrolling wheel that never scrolls its children: the rows are thrown away and rebuilt from the
 * adapter whenever the adapter, the row count, cyclic mode or the current item changes.
 * setCurrentItem is the only path that changes the item and tells the changing listeners. Touch
 * handling adds up the drag distance and turns the wheel through setCurrentItem one row at a time,
 * telling the scrolling listeners when a drag starts and when it ends. dispatchDraw paints the
 * band over whichever child sits in the middle row.
 */
package com.syleno.hebrew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syleno.hebrew.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows the given number of rows of its adapter's items with the current item in
 * the middle row, marked by a band. A vertical drag turns it one item for each row height dragged
 * and, when let go, it settles on the nearest item.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    /**
     * This is an index into the adapter's items, shown in row visibleItems / 2. setViewAdapter
     * resets it to 0, and setCurrentItem keeps it in range.
     */
    private int currentItem = 0;
    /**
     * With an even count the current item sits in the lower of the two middle rows; for example, 4
     * rows show current-2 to current+1.
     */
    private int visibleItems = 5;
    private boolean isCyclic = false;
    /**
     * Set on the first move of a drag and cleared on release; the scrolling listeners hear each
     * change.
     */
    private boolean isScrolling = false;
    private float lastTouchY;
    // Pixels dragged since the wheel last turned; down is positive
    private float scrollingOffset;
    private final Paint centerPaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        centerPaint.setColor(0x604080FF);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        rebuildItems();
    }

    /**
     * Shows the adapter's items from its first one.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item and tells the changing listeners. A cyclic wheel wraps an index
     * past either end; any other wheel keeps its item.
     */
    public void setCurrentItem(int index) {
        // This reads the adapter's count, so an adapter must already be set. An empty adapter
        // leaves the item and the rows as they are.
        int count = viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            index = wrap(index, count);
        } else if (index < 0 || index >= count) {
            return;
        }
        // Setting the same index again rebuilds nothing and tells no listener.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * The index that a cyclic wheel shows for index, counted round from either end.
     */
    private static int wrap(int index, int count) {
        // Java's % keeps the sign of index, so adding count once makes it non-negative: wrap(-1,
        // 4) is (-1 + 4) % 4 = 3, and wrap(5, 4) is (1 + 4) % 4 = 1.
        return (index % count + count) % count;
    }

    private void rebuildItems() {
        // Every row is built anew from the adapter and never reused, so changes to the adapter's
        // settings show at the next rebuild.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int row = 0; row < visibleItems; row++) {
            // Row visibleItems / 2 holds currentItem; for example, 3 rows around item 0 ask for
            // indexes -1, 0 and 1.
            int index = currentItem - visibleItems / 2 + row;
            if (isCyclic && count > 0) {
                index = wrap(index, count);
            }
            // Indexes outside the items get the adapter's empty item. Only a non-cyclic wheel or
            // an empty adapter leaves such indexes, for example the -1 above the first item.
            View item = index >= 0 && index < count
                    ? viewAdapter.getItem(index, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the band lies over the middle row rather than under it.
        super.dispatchDraw(canvas);
        View center = getChildAt(visibleItems / 2);
        if (center != null) {
            canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || getChildCount() == 0) {
            return false;
        }
        // The row height is the wheel's height shared among its rows, at least 1 so the loops
        // below always end; for example, 300 px and 5 rows give 60.
        int itemHeight = Math.max(1, getHeight() / getChildCount());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Each gesture starts from zero, so an earlier drag's remainder never counts.
                scrollingOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A press with no move is not a drag: the listeners hear of scrolling only once
                // the finger moves.
                if (!isScrolling) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down brings the earlier items into the middle
                while (scrollingOffset >= itemHeight) {
                    // Each whole row dragged turns the wheel once, and the offset keeps the rest;
                    // with 60-px rows, a 130-px drag down turns back twice and leaves 10. At the
                    // end of a non-cyclic wheel, setCurrentItem ignores the turn, but the row is
                    // still taken off the offset.
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollingOffset <= -itemHeight) {
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    // On release, half a row or more turns one more item, so the wheel settles on
                    // the nearest one. With 60-px rows, -36 px gives -72 ≤ -60 and turns forward,
                    // while -24 turns nothing.
                    if (scrollingOffset * 2 >= itemHeight) {
                        setCurrentItem(currentItem - 1);
                    } else if (scrollingOffset * 2 <= -itemHeight) {
                        setCurrentItem(currentItem + 1);
                    }
                    scrollingOffset = 0;
                    isScrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Claiming every event, ACTION_DOWN included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
