/*
 * Turns list scroll callbacks into per-item notifications. On each onScroll it reports the new and
 * previous first visible positions, then makes one call for every position passed over, down or
 * up, and remembers the new first position.
 */
package com.lanrilor.search.ui;

import android.widget.AbsListView;

public class ListScrollListener implements AbsListView.OnScrollListener
{
    /**
     * Listener that receives updates about the visible items in a list.
     */
    private ListScrollListener.ListSectionScrollListener sectionListener;
    /**
     * Starts at 0, so a first onScroll at a later position reports every earlier position as
     * scrolled down.
     */
    int lastFirstVisibleItem = 0;

    public ListScrollListener(ListScrollListener.ListSectionScrollListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.sectionListener.onPositionChanged(firstVisibleItem, this.lastFirstVisibleItem);
        int position;
        // Scrolling the first item from 2 to 5 reports down for 2, 3 and 4; going back from 5 to 2
        // reports up for 2, 3 and 4.
        if(firstVisibleItem > this.lastFirstVisibleItem) {
            for(position = this.lastFirstVisibleItem; position < firstVisibleItem; ++position) {
                this.sectionListener.onItemScrolledDown(position);
            }
        }

        if(firstVisibleItem < this.lastFirstVisibleItem) {
            for(position = firstVisibleItem; position < this.lastFirstVisibleItem; ++position) {
                this.sectionListener.onItemScrolledUp(position);
            }
        }

        this.lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Receives updates about the visible items in a list.
     */
    public interface ListSectionScrollListener
    {
        void onPositionChanged(int firstVisibleItem, int lastFirstVisibleItem);

        void onItemScrolledDown(int position);

        void onItemScrolledUp(int position);
    }
}
