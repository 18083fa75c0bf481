/*
 * Lists priority senders from a loader-supplied cursor. The options menu opens a dialog to add a
 * sender, and a contextual action mode deletes several senders at once. A long press toggles a row
 * and opens the action mode; while it is open, plain taps also toggle rows, and the mode closes
 * when no row is left selected. Deleting runs DeleteSendersTask off the UI thread over the
 * adapter's selected positions and shows an error dialog when nothing was removed.
 */
package com.lanrilor.email.activity.setup;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilor.email.R;
import com.lanrilor.email.activity.ErrorDialogs;
import com.lanrilor.email.activity.base.InactivityActivity;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.util.Logger;

public class PrioritySendersActivity extends InactivityActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener,
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{    
    private ListView senderList;
    private TextView emptyView;
    private PrioritySendersAdapter senderAdapter;
    /**
     * Fragment manager tag under which the add-sender dialog is shown.
     */
    private String addSenderDialogTag = "add priority sender dialog";
    /**
     * Non-null only while the selection action mode is open; onDestroyActionMode sets it back to
     * null.
     */
    private ActionMode actionMode;
    
    /**
     * Supplies the delete menu for the selection mode and starts the deletion.
     */
    private class SenderActionModeCallback implements ActionMode.Callback 
    {
    	@Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) 
    	{
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_priority_senders_context_menu, menu);
            return true;
        }

    	@Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
    	{
            // Returning false tells the framework the menu was not changed.
            return false;
        }

    	@Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
    	{
    		boolean handled = false;
    		switch (item.getItemId()) 
    		{
    			case R.id.menu_delete_priority_sender:
    			{
    				// Action 0 means delete. The -1 argument only makes params non-empty;
    				// deleteSelected works from the adapter's selection and never reads the value.
    				new DeleteSendersTask(0).execute(-1l);
    				// Finishing the mode triggers onDestroyActionMode, which clears actionMode.
    				mode.finish();
    				handled = true;
    				break;
    			}
    		}
    		return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) 
        {
        	actionMode = null;
        }
    };
    
    /**
     * Runs an action on the selected rows in the background. Only action 0 (delete) does any work;
     * any other value returns null and does nothing afterwards.
     */
    public class DeleteSendersTask extends AsyncTask<Long, Void, Object>
    {
    	private int action = 0;
    	public DeleteSendersTask(int requestedAction)
    	{
    		action = requestedAction;
    	}
    	protected Object deleteSelected(Long... params)
    	{
    		Integer numberDeleted = null;
        	// With no argument, nothing is deleted and null is returned.
        	if(params == null || params.length==0)
        	{
        		return numberDeleted;
        	}
        	
        	SparseBooleanArray positionTable = senderAdapter.getSelectedPositions();
        	if(action==0) // Delete
        	{
        		// The count starts at -1 and adds every row removed, so deleting two rows gives 1
        		// and removing none leaves -1, which onPostExecute reports as a failure.
        		numberDeleted = -1;
            	// Entries are walked from the highest sparse-array index down, and each checked
            	// entry is mapped to its row id through the adapter.
            	for(int index = positionTable.size()-1; index >=0; index--)
            	{
            		if(positionTable.valueAt(index))
            		{
            			long id = senderAdapter.getItemId(positionTable.keyAt(index));
            			EmailContent.ContentUris2 uris = EmailContent.ContentUris2.restoreWithId(PrioritySendersActivity.this, id);
            			int delCount = EmailContent.ContentUris2.delete(PrioritySendersActivity.this, EmailContent.ContentUris2.CONTENT_URI, uris.mId);
            			if(delCount >0)
            			{
            				numberDeleted += delCount;
            			}
            		}
            	}
            	// The selection is cleared after the loop whether or not any row was removed.
            	senderAdapter.clearSelection();
        	}
    		
    		return numberDeleted;
        }


        @Override
        protected Object doInBackground(Long... params) 
        {
            return deleteSelected(params);
        }
        
        @Override
        protected void onPostExecute(Object result)
        {
        	super.onPostExecute(result);
        	if(action ==0) // Delete
        	{
        		// A negative count means no row was removed; the list is refreshed only when
        		// deletion succeeded.
        		if((Integer) result < 0)
            	{
            		Logger.i("Priority sender deletion Failed");
            		ErrorDialogs.show(PrioritySendersActivity.this,
            				R.string.unable_to_access__title,
            				R.string.try_again,
            				R.string.unable_to_delete_priority_senders,
            				null);
            	}
            	else
            	{
            		senderAdapter.notifyDataSetChanged();
            	}
        	}
	        
        }
    }
    
    @Override
    protected void onCreateActivity(Bundle savedInstanceState)
    {
    	super.onCreateActivity(savedInstanceState);
        
    	setContentView(R.layout.priority_senders);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.priority_senders);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        senderList = (ListView) findViewById(R.id.priority_senders_list);
        // The adapter starts without a cursor; loader 0, started below, supplies one through
        // onLoadFinished.
        senderAdapter = new PrioritySendersAdapter(this, null);
        senderList.setAdapter(senderAdapter);
        emptyView = (TextView) findViewById(R.id.no_prioritysender_found);

        senderList.setOnItemClickListener(this);
        senderList.setOnItemLongClickListener(this);
        getLoaderManager().initLoader(0, null, this);
    }
    
    /**
     * Shows the empty-list text when the cursor has no rows, then hands the cursor to the adapter
     * and refreshes the list.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor data)
    {
    	if (data.getCount() > 0) 
        {
    		emptyView.setVisibility(View.GONE);
    	} 
    	else 
    	{
    		emptyView.setVisibility(View.VISIBLE);
    	}
    	senderAdapter.swapCursor(data);
	    senderAdapter.notifyDataSetChanged();
	    
    }

    @Override
    public void onClick(View v) 
    {
    }

    @Override
	public boolean onCreateMenu(Menu menu) 
	{
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.prioritysenders_popup_menu, menu);
		return true;
	}
    
    @Override
    public boolean onPrepareMenu(Menu menu) 
    {
    	return true;
    }
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		Bundle bundle = new Bundle();
		switch (item.getItemId())
		{
			case R.id.action_add_priority_sender:
			{
				AddPrioritySenderDialog prioritySenderFrag = new AddPrioritySenderDialog();
				prioritySenderFrag.show(getFragmentManager(), addSenderDialogTag);
				break;
			}
			case android.R.id.home:
			{
				finish();
				break;
			}
		}

		// Every menu item, including home, restarts loader 0 so the list reloads; onCreateLoader
		// ignores the empty bundle.
		getLoaderManager().restartLoader(0, bundle, PrioritySendersActivity.this);
		return true;
	}

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
    {
        // Plain taps toggle selection only once a long press has opened the action mode.
        if (actionMode != null) 
        {
        	updateSelection(position);
        }
    }
    
    /**
     * Starts the action mode on the first selected row and finishes it when the last one is
     * cleared. The title is the count followed by the selected string; for example, three rows
     * give "3" plus that text.
     */
    private void updateSelection(int position)
    {
        senderAdapter.toggleSelection(position);
        boolean hasCheckedItems = senderAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && actionMode == null)
        {
            actionMode = startActionMode(new SenderActionModeCallback());
        } 
        else if (!hasCheckedItems && actionMode != null) 
        {
            actionMode.finish();
        }
        if (actionMode != null) 
        {
            actionMode.setTitle(String.valueOf(senderAdapter.getSelectedCount()) + getString(R.string.selected));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) 
    {
    	updateSelection(position);
        // Returning true consumes the long press.
        return true;
    }

    // implementation of LoaderManager.LoaderCallbacks<Cursor> interface
    public Loader<Cursor> onCreateLoader(int id, Bundle args) 
    {
        // The loader comes from the adapter, and the id and args are not used.
        return senderAdapter.createLoader(this, null);
    }

    public void onLoadFinished(Loader loader, Object data) 
    {
    	updateCursor((Loader<Cursor>)loader, (Cursor)data);
    }

    public void onLoaderReset(Loader loader)
    {
		senderAdapter.notifyDataSetInvalidated();
	}
}
