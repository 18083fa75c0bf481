package com.lanrilor.contacts.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cursor adapter that supplies partition headers to a PinnedHeaderListView,
 * pinning them at the top or bottom of the list while the list scrolls.
 */
public abstract class PinnedHeaderCursorAdapter extends com.android.a.a.a_2 
        implements PinnedHeaderListView.PinnedHeaderAdapter {

    private boolean enabled;
    private boolean[] sectionPinned;

    public PinnedHeaderCursorAdapter(Context context) {
        super(context);
    }

    protected boolean isPinnedHeader(int viewType) {
        return enabled && n(viewType) && !p(viewType);
	}

    /**
     * One pinned header per partition while pinning is enabled, otherwise none.
     */
    @Override
    public int getPinnedHeaderCount() {
        // Matches the array size used in configurePinnedHeaders, one slot per partition.
        return enabled ? F() : 0;
    }

    /**
     * Pins the visible partition headers at the top and bottom of the list and
     * hides the others.
     */
    @Override
    public void configurePinnedHeaders(PinnedHeaderListView listView) {

        if (!enabled) {
            return;
        }

        final int sectionCount = F();
        // Reallocated only when the partition count changes, so the array is reused across scroll
        // callbacks.
        if (sectionPinned == null || sectionPinned.length != sectionCount) {
            sectionPinned = new boolean[sectionCount];
        }

        // Record which partitions have a header to pin; hide the others.
        for (int i = 0; i < sectionCount; i++) {
            boolean isHeader = isPinnedHeader(i);
            sectionPinned[i] = isHeader;
            if (!isHeader) {
                listView.setHeaderInvisible(i, true);
            }
        }

        // Pin headers at the top while their partition starts at or above the top edge.
        int headerViewCount = listView.getHeaderViewsCount();
        int pinnedHeaderViewCount = 0;
        int lastPinned = -1;

        for (int i = 0; i < sectionCount; i++) {
            if (!sectionPinned[i]) {
                continue;
            }
            // Top pinning stops at the first pinned partition that begins below the stack of
            // headers already pinned; each pinned header pushes the probe position down by its
            // height.
            if (i <= q(listView.getPositionAt(pinnedHeaderViewCount) - headerViewCount)) {
                listView.setHeaderPinnedAtTop(i, pinnedHeaderViewCount, false);
                pinnedHeaderViewCount += listView.getPinnedHeaderHeight(i);
                lastPinned = i;
            } else {
                break;
            }
        }

        // Pin headers at the bottom, working upwards from the last partition.
        final int height = listView.getHeight();

        int bottomEdge = 0;
        int nextSection = sectionPinned.length;
        // Walks up only as far as the last top-pinned partition, so no header is pinned at both
        // top and bottom.
        for (int i = sectionPinned.length - 1; i > lastPinned; i--) {
            if (!sectionPinned[i]) {
                continue;
            }
            int viewIndex = listView.getPositionAt(height - bottomEdge)
                    - headerViewCount;
            // A negative index means the probe point lies inside the list's own header views, so
            // nothing can be pinned lower.
            if (viewIndex < 0) break; // We're hidden.
            int topPinnedViewIndex = q(viewIndex - 1);
            if (topPinnedViewIndex != -1 && i > topPinnedViewIndex) {
                // Early enough to avoid conflicting with the previous section
                // header.
                bottomEdge += listView.getPinnedHeaderHeight(i);
                // The last argument is true when the partition's header row is still below the
                // probe point.
                listView.setHeaderPinnedAtBottom(i, height - bottomEdge, viewIndex < s(i));
                nextSection = i;
            } else {
                break;
            }
        }

        // Hide the headers between the top and bottom pinned ones.
        for (int i = lastPinned + 1; i < nextSection; i++) {
            if (!sectionPinned[i]) {
                continue;
            }
            listView.setHeaderInvisible(i, p(i));
        }

    }

    @Override
    public View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
        View headerView = null;
        if (n(position)) {
            headerView = convertView;
            if (headerView != null) {
                // Tag 0 marks views built by this method; any other tag or no tag forces a fresh
                // view.
                Integer tag = (Integer) headerView.getTag();
                // Make sure a wrong type of view isn't re-used.
                if (tag == null || tag != 0) {
                    headerView = null;
                }
            }

            if (headerView == null) {
                headerView = a(D(), position, null, parent);
                headerView.setTag(0);
                // Pinned headers are drawn over the list and are not meant to take focus or
                // clicks.
                headerView.setFocusable(false);
                headerView.setEnabled(false);
            }

            a(headerView, position, o(position));

        }

        return headerView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getPositionForHeader(int position) {
        return s(position);
    }

}
