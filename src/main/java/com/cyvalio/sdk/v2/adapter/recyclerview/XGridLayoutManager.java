/*
 * A GridLayoutManager whose scrolling can be switched off at runtime and whose layout pass catches
 * IndexOutOfBoundsException instead of letting it propagate.
 */
package com.cyvalio.sdk.v2.adapter.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可禁止滚动，并忽略布局时IndexOutOfBoundsException的GridLayoutManager
 */
public class XGridLayoutManager extends GridLayoutManager {

    /**
     * When false, both scroll queries return false, so the RecyclerView ignores scroll gestures;
     * when true, the orientation-based answer of the superclass decides.
     */
    public boolean canScroll = true;

    public XGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public XGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public XGridLayoutManager setCanScroll(boolean scroll) {
        canScroll = scroll;
        return this;
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException is printed and this layout pass just ends, keeping whatever
        // children super had already laid out.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

}
