/*
 * Shows every adapter item as a child view placed left to right and lets the user drag sideways
 * through them. setAdapter builds all children at once, onMeasure sums their natural widths,
 * onLayout places them end to end and records how far the content may scroll. The gesture detector
 * turns drags into clamped scrollTo calls and taps into item clicks. Because onInterceptTouchEvent
 * claims every event, children never handle touches themselves, and all input goes through the
 * detector.
 */
package com.jalvivo.cloudpillow.gadget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: lays out one view per adapter item side by side and scrolls them sideways; a tap on
 * an item goes to the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Content width minus view width, never below 0; set in onLayout and used to clamp every
     * scroll.
     */
    private int mMaxScrollX;

    private final GestureDetector mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // onTouchEvent passes this result back for ACTION_DOWN, and true keeps the rest of the
            // gesture coming to this view.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which raises scrollX; e.g. at
            // scrollX 100 with mMaxScrollX 120, a drag of 40 gives min(140, 120) = 120.
            scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, mMaxScrollX)), 0);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Children are laid out in content coordinates starting at 0, so the touch x is
            // shifted by the scroll offset before it is compared with child bounds; child index i
            // is the adapter position because setAdapter adds one child per item in order.
            int x = (int) e.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // performItemClick returns false when no listener is set, so the tap then counts
                // as unhandled.
                if (x >= child.getLeft() && x < child.getRight())
                    return performItemClick(child, i, mAdapter.getItemId(i));
            }
            return false;
        }
    });

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Every item view is created anew on each setAdapter call; no views are recycled.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // A child without its own params gets the AdapterView default; the final true stops a
            // layout request per child, and the single requestLayout below covers them all.
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
        }
        // The scroll goes back to the start because the old offset may lie past the end of the new
        // content.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is left unspecified so each child takes its natural width, while the
            // height follows the parent's spec.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize fits the summed width and the tallest height into the parent's specs; e.g.
        // three 100 px items under AT_MOST 250 give a width of 250.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child keeps its measured size and is placed end to end from x = 0 at the top;
            // left and top are not added because child coordinates are relative to this view.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // E.g. 300 px of content in a 250 px view can scroll 50; content narrower than the view
        // gets 0 and cannot scroll at all.
        mMaxScrollX = Math.max(0, x - (right - left));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}
