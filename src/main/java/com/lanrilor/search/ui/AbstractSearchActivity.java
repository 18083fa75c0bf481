/*
 * Base activity that hosts the search action view and two fragments. A filter fragment is shown
 * while the search item is expanded, and a result fragment is found or added by tag on the first
 * query. Submitting text calls search, which reads and applies the filters, runs the manager
 * search and registers the result fragment as listener. Subclasses supply only the layout.
 */
package com.lanrilor.search.ui;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrilor.core.R;
import com.lanrilor.search.AWSearchManager;

public abstract class AbstractSearchActivity extends ActionBarActivity
{
    SearchFilterFragment filterFragment;
    SearchResultFragment resultFragment;
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        public final boolean a(String query) {
            AbstractSearchActivity.this.search(query);
            return true;
        }
    };
    private MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
        public boolean onMenuItemActionCollapse(MenuItem item) {
            AbstractSearchActivity.this.getFragmentManager().beginTransaction().remove(AbstractSearchActivity.this.filterFragment).remove(AbstractSearchActivity.this.resultFragment).commit();
            return true;
        }

        public boolean onMenuItemActionExpand(MenuItem item) {
            // The filter fragment is created in onOptionsItemSelected, so that method must run
            // before expansion for this add to have a fragment.
            AbstractSearchActivity.this.getFragmentManager().beginTransaction().add(R.id.ae, AbstractSearchActivity.this.filterFragment, "hello").commit();
            return true;
        }
    };

    public final void search(String query) {
        Bundle filters = this.filterFragment.getFilterArguments();
        this.filterFragment.applyFilters();
        filters.putString("query", query);
        // Reusing the fragment found by its searchResult tag keeps repeated searches from stacking
        // new result fragments in the container.
        this.resultFragment = (SearchResultFragment)this.getFragmentManager().findFragmentByTag("searchResult");
        if(this.resultFragment == null) {
            this.resultFragment = new SearchResultFragment();
            this.getFragmentManager().beginTransaction().add(R.id.af, this.resultFragment, "searchResult").commit();
        }

        AWSearchManager.getInstance().search(query, this.getApplicationContext(), 1);
        AWSearchManager.getInstance().setResultListener(this.resultFragment);
    }

    protected abstract int getLayoutResId();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutResId());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.b, menu);
        // The SearchableInfo is looked up for this activity's component, so the activity must be
        // declared searchable for it to be non-null.
        SearchManager searchManager = (SearchManager)this.getSystemService("search");
        SearchView searchView = (SearchView)menu.findItem(R.id.ad).getActionView();
        searchView.setOnQueryTextListener(this.queryListener);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.ad) {
            // A new filter fragment is made on each selection of the search item, and the expand
            // listener is attached to that item.
            this.filterFragment = new SearchFilterFragment();
            MenuItemCompat.setOnActionExpandListener(item, this.expandListener);
        }

        return super.onOptionsItemSelected(item);
    }
}
