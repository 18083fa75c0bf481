/*
 * Fragment that shows search results in a list with a sticky section header and opens a tapped
 * result in its source app. onActivityCreated wires a SearchResultAdapter, a section indexer and a
 * ListScrollListener. onSearchResult puts the delivered cursor into the adapter and switches from
 * the progress state to the list or an empty message. Scroll callbacks move the header and step
 * the indexer forward or back as section boundaries pass. Views are looked up in onCreateView,
 * which runs before onActivityCreated, so the listeners set there can use them.
 */
package com.lanrilor.search.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilor.core.R;
import com.lanrilor.search.AWSearchManager;
import com.lanrilor.search.SearchResultListener;
import com.lanrilor.search.ui.adapter.BaseSectionIndexer;
import com.lanrilor.search.ui.adapter.SearchResultAdapter;
import com.lanrilor.search.ui.adapter.SearchSectionIndexer;
import com.lanrilor.search.util.SearchUtility;
import com.lanrilor.util.Logger;

public class SearchResultFragment extends Fragment implements SearchResultListener, ListScrollListener.ListSectionScrollListener
{
    SearchResultAdapter adapter;
    private ListView listView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private LinearLayout resultContainer;
    private TextView sectionHeader;
    private BaseSectionIndexer sectionIndexer;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor item = (Cursor)SearchResultFragment.this.adapter.getItem(position);
            AWSearchManager manager = AWSearchManager.getInstance();
            // Column 7 holds the result's package; results from the manager's own search package
            // are not launched.
            String packageName = item.getString(7);
            if(!manager.getSearchPackageName().equals(packageName)) {
                // Column 10 holds a serialized intent, which is restricted to the result's package
                // and tagged with the search category before launch.
                Intent intent = SearchUtility.parseIntentString(item.getString(10));
                intent.setPackage(packageName);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(268435456);
                intent.addCategory("com.lanrilor.category.Search");

                try {
                    SearchResultFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.info("unable to open this" + e.getMessage());
                }
            }

        }
    };

    /**
     * Makes the container visible and shows either the progress bar or the message text, never
     * both. The message is set only when progress is not shown.
     */
    private void showMessage(String message, boolean showProgress) {
        this.resultContainer.setVisibility(0);
        if(showProgress) {
            this.progressBar.setVisibility(0);
            this.emptyText.setVisibility(8);
        } else {
            this.progressBar.setVisibility(8);
            this.emptyText.setVisibility(0);
            this.emptyText.setText(message);
        }

    }

    /**
     * Whatever loaded is, showMessage leaves the container visible and hides the empty text.
     * loaded then only decides whether the progress bar stays (false) or goes (true).
     */
    private void setLoading(boolean loaded) {
        this.resultContainer.setVisibility(loaded?8:0);
        this.showMessage((String)null, true);
        ProgressBar bar = this.progressBar;
        int visibility;
        if(!loaded) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        bar.setVisibility(visibility);
    }

    private void slideHeader(int offset) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.sectionHeader, "translationY", new float[]{(float)offset});
        animator.setDuration(0L);
        animator.start();
    }

    @Override
    public final void onItemScrolledDown(int position) {
        // Only when the next position starts a labelled section does the header snap back to the
        // list top and advance to the indexer's next label.
        if(this.sectionIndexer != null && !this.sectionIndexer.getSectionLabel(position + 1).equals("unknown")) {
            this.slideHeader(this.listView.getTop());
            this.sectionHeader.setText(this.sectionIndexer.next().toString());
        }

    }

    @Override
    public final void onPositionChanged(int firstVisibleItem, int lastFirstVisibleItem) {
        if(this.sectionIndexer != null && !this.sectionIndexer.getSectionLabel(firstVisibleItem + 1).equals("unknown")) {
            // When the item after the first visible one begins a section, the header is pushed up
            // by how far it overlaps that item. For example, a header bottom of 60 and a child top
            // of 40 give a shift of -20.
            int overlap = this.sectionHeader.getBottom() - this.listView.getChildAt(1).getTop();
            if(overlap > 0) {
                this.slideHeader(-overlap);
            }
        } else if(firstVisibleItem != lastFirstVisibleItem) {
            // Away from a boundary, any real position change resets the header to the list top.
            this.slideHeader(this.listView.getTop());
        }

    }

    @Override
    public final void onSearchResult(Cursor cursor) {
        // A null cursor leaves the view unchanged. A cursor with rows ends loading and shows the
        // first section label; an empty one shows the no-result message.
        if(cursor != null) {
            this.adapter.setSearchCursor(cursor);
            if(cursor.getCount() > 0) {
                this.setLoading(true);
                if(this.sectionIndexer != null) {
                    this.sectionHeader.setText(this.sectionIndexer.getFirstItem().toString());
                }
            } else {
                this.showMessage("No result found", false);
            }
        }

    }

    @Override
    public final void onItemScrolledUp(int position) {
        // Steps the indexer back when the position above a labelled section is passed, without
        // moving the header.
        if(!this.sectionIndexer.getSectionLabel(position + 1).equals("unknown")) {
            this.sectionHeader.setText(this.sectionIndexer.previous().toString());
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.sectionIndexer = new SearchSectionIndexer(9);
        this.adapter = new SearchResultAdapter(this, this.getActivity(), (Cursor)null, this.sectionIndexer);
        this.setLoading(false);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setAdapter(this.adapter);
        // The fragment itself is the section listener, so scrolling drives the header methods
        // above.
        ListScrollListener scrollListener = new ListScrollListener(this);
        this.listView.setOnScrollListener(scrollListener);
        this.setLoading(false);
    }

    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float screenHeight = (float)size.y;
        AnimatorSet animatorSet = new AnimatorSet();
        // headerHeight is the header's measured height, or 0 without a header. The header's layout
        // height is set to its current height, raised to 1 when that is 0 or less.
        View header = ((AbstractSearchActivity)this.getActivity()).findViewById(R.id.x);
        int headerHeight;
        if(header == null) {
            headerHeight = 0;
        } else {
            int currentHeight = header.getHeight();
            header.measure(-1, -2);
            headerHeight = header.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if(currentHeight <= 0) {
                currentHeight = 1;
            }

            layoutParams.height = currentHeight;
        }

        ObjectAnimator translationAnimator;
        ObjectAnimator alphaAnimator;
        // Entering slides from the screen bottom up to the header height while fading in; leaving
        // slides from 0 down off screen while fading out. Both run over 700 ms.
        if(enter) {
            translationAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{screenHeight, (float)headerHeight});
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F});
        } else {
            translationAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0F, screenHeight});
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0F, 0.0F});
        }

        animatorSet.playTogether(new Animator[]{translationAnimator, alphaAnimator});
        animatorSet.setDuration(700L);
        return animatorSet;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.l, container, false);
        this.listView = (ListView)view.findViewById(R.id.ag);
        this.emptyText = (TextView)view.findViewById(R.id.m);
        this.progressBar = (ProgressBar)view.findViewById(R.id.Q);
        this.resultContainer = (LinearLayout)view.findViewById(R.id.n);
        this.sectionHeader = (TextView)view.findViewById(R.id.y);
        return view;
    }

    public void onResume() {
        super.onResume();
    }
}
