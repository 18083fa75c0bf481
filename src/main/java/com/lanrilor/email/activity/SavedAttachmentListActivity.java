/*
 * Shows saved attachments in a list fed by a loader, lets the user open one by tapping it, and
 * lets them select several by long press and remove them through a contextual action bar. The
 * adapter builds the loader from the shared queryArgs, so sorting and searching change queryArgs
 * and then restart loader 0. onLoadFinished hands each cursor to bindCursor, which hides the
 * spinner and shows or hides the empty view. Opening and removing run in AttachmentTask, whose
 * onPostExecute reports failures with a dialog.
 */
package com.lanrilor.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.email.AttachmentFile;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.base.InactivityActivity;
import com.lanrilor.email.attachment.AttachmentListAdapter;
import com.lanrilor.email.attachment.AttachmentQuery;
import com.lanrilor.email.section.DateSection;
import com.lanrilor.email.section.SectionProvider;
import com.lanrilor.email.section.SizeSection;
import com.lanrilor.email.section.StringSection;
import com.lanrilor.emailcommon.provider.EmailContent.Attachment;
import com.lanrilor.emailcommon.utility.AttachmentUtils;
import com.lanrilor.util.Logger;

/**
 * Activity for displaying list of downloaded attachments.
 */
public class SavedAttachmentListActivity extends InactivityActivity implements
    LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener,
    SearchView.OnCloseListener, SearchView.OnQueryTextListener {

  private ListView listView;
  private TextView emptyView;
  private ProgressBar loadingIndicator;
  private AttachmentListAdapter adapter;
  /**
   * Query state (sort column, direction, search flag and text) that onCreateLoader reads each time
   * loader 0 is created or restarted.
   */
  private AttachmentQuery queryArgs;
  /**
   * Section provider handed to the adapter to group rows; it is replaced together with the sort
   * column so the grouping matches the ordering.
   */
  private SectionProvider sortOrder;
  /**
   * Non-null only while the selection action mode is shown; toggleSelection sets it,
   * onDestroyActionMode clears it, and onItemClick uses it to choose between opening and
   * selecting.
   */
  private ActionMode actionMode;


  /**
   * Mode 0 deletes the selected attachments, mode 1 opens a single attachment.
   */
  private class AttachmentTask extends AsyncTask<Long, Void, Object> {

    /**
     * Set only in open mode, from the attachment restored by id.
     */
    private AttachmentFile attachmentFile;
    private int mode;

    public AttachmentTask(int mode) {
      this.mode = mode;
    }


    /**
     * Returns null when no argument is passed, so the delete path is started with a placeholder
     * -1L. In mode 0 the argument is ignored and the result is an Integer count; in mode 1 the
     * result is the view Intent, whose action becomes "Error" if no activity can handle it.
     */
    protected Object runInBackground(Long... params) {

      Object serviceIntent = null;
      if (params == null || params.length == 0) {
        return serviceIntent;
      }

      switch (mode) {
        case 0:
          SparseBooleanArray sparseBooleanArray = adapter.getSelectedPositions();
          int deletionStatus = -1;
          int deletionCount = 0;

          // Walks the selection from the last entry down to the first and handles only entries
          // whose value is true.
          for (int i = sparseBooleanArray.size() - 1; i >= 0; i--) {
            if (sparseBooleanArray.valueAt(i)) {

              int position = sparseBooleanArray.keyAt(i);
              // The position is turned into a row id through the adapter's current cursor, so this
              // relies on the cursor not having changed since the rows were selected.
              long id = adapter.getItemId(position);
              Attachment attachment = Attachment
                  .restoreAttachmentWithId(SavedAttachmentListActivity.this,
                      id);

              if (AttachmentUtils.hasMessageReference(id)) {
                // keep the row, only clear its saved flag
                attachment.mFlags &= ~0x400;

                // Only the flags column is written, so the other columns of the row keep their
                // values.
                ContentValues contentValues = new ContentValues();
                contentValues.put("flags", attachment.mFlags);
                deletionStatus = Attachment
                    .update(SavedAttachmentListActivity.this,
                        Attachment.CONTENT_URI, attachment.mId,
                        contentValues);
                deletionCount += deletionStatus;
              } else {
                // With no message reference the attachment row itself is deleted.
                deletionStatus = Attachment
                    .delete(SavedAttachmentListActivity.this,
                        Attachment.CONTENT_URI, attachment.mId);
              }
              // A non-positive status adds nothing, so a selection with no true entries leaves the
              // count at 0 and leads to the failure dialog in onPostExecute.
              if (deletionStatus > 0) {
                deletionCount += deletionStatus;
              }
            }
          }
          // Selection is cleared only after every selected row has been processed, since the loop
          // reads positions from it.
          adapter.clearSelection();
          serviceIntent = deletionCount;

          break;

        case 1:
          // params[0] is the row id passed from onItemClick.
          Attachment attachment = Attachment
              .restoreAttachmentWithId(SavedAttachmentListActivity.this,
                  params[0]);
          attachmentFile = new AttachmentFile(getApplicationContext(),
              attachment);

          serviceIntent = AttachmentUtils
              .getViewIntent(getApplicationContext(), attachmentFile,
                  attachment.mAccountKey);
          // If no app can open the file, the Intent is marked with the "Error" action instead of
          // letting the exception propagate, so onPostExecute can show the dialog.
          try {
            startActivity((Intent) serviceIntent);
          } catch (ActivityNotFoundException e) {
            ((Intent) serviceIntent).setAction("Error");
          }
          break;
      }
      return serviceIntent;
    }

    /**
     * The Object array from execute is cast to Long[] and forwarded; both callers in this class
     * pass Long values.
     */
    @Override protected Object doInBackground(Object[] params) {
      return runInBackground((Long[])params);
    }

    @Override protected void onPostExecute(Object result) {

      super.onPostExecute(result);
      switch (mode) {
        case 0:
          // Result is the Integer count from mode 0: zero or less shows the error dialog,
          // otherwise the adapter is told to redraw.
          if ((Integer) result <= 0) {
            Logger.i("Attachment deletion Failed");
            ErrorDialogs.show(SavedAttachmentListActivity.this,
                R.string.unable_to_view_attachemnt_title,
                R.string.try_again, R.string.unable_to_delete_attachment,
                null);
          } else {
            adapter.notifyDataSetChanged();
          }
          break;

        case 1:
          // A null result means no Intent was produced for the attachment.
          if (result == null) {
            ErrorDialogs.show(SavedAttachmentListActivity.this,
                R.string.unable_to_view_attachemnt_title,
                R.string.try_again, R.string.unable_to_delete_attachment,
                null);
          } else {
            Intent intent = (Intent) result;
            String action = intent.getAction();

            if (action != null) {
              // "Error" is the marker set in runInBackground when starting the viewer failed; the
              // dialog message id comes from the Intent's "Message" extra, defaulting to 0.
              if (action
                  .equalsIgnoreCase("Error")) {
                Logger.d("Attachment open Failed");
                ErrorDialogs.show(SavedAttachmentListActivity.this,
                    R.string.unable_to_view_attachemnt_title,
                    R.string.try_again,
                    intent.getIntExtra("Message", 0),
                    null);
              } else {
                Logger.d("Attachment open successfully");
              }
            }
          }
          break;
      }
    }
  }

  /**
   * Flips the selection state at a position and keeps the action mode in step: the first selected
   * item starts it, deselecting the last one finishes it, and the title shows the count, e.g. "2
   * selected".
   */
  private void toggleSelection(int position) {
    adapter.toggleSelection(position);
    boolean hasCheckedItems = adapter.getSelectedCount() > 0;

    if (hasCheckedItems && actionMode == null) {
      actionMode = startActionMode(new ActionModeCallback());
    } else if (!hasCheckedItems && actionMode != null) {
      actionMode.finish();
    }

    if (actionMode != null) {
      actionMode
          .setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
    }
  }

  /**
   * Start {@link com.lanrilor.email.activity.SavedAttachmentListActivity}
   */
  public static void start(Activity activity) {
    Intent intent = new Intent(activity, SavedAttachmentListActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Called from onLoadFinished with each new cursor: the spinner is hidden, the empty text is
   * shown only when the cursor has zero rows, and the cursor is swapped into the adapter.
   */
  @SuppressWarnings("unchecked")
  public void bindCursor(Loader<Cursor> loader, Cursor data) {
    loadingIndicator.setVisibility(View.GONE);
    int size = data.getCount();
    if(size > 0) {
      emptyView.setVisibility(View.INVISIBLE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }

    adapter.swapCursor(data);
    adapter.notifyDataSetChanged();
  }

  /**
   * Builds the views, starts with date sections and a query on "saveDate" with direction 1 (the
   * same pair the date sort item sets), then starts loader 0 with this activity as its callbacks.
   */
  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    super.onActivityCreate(savedInstanceState);

    setContentView(R.layout.download_list);
    ActionBar actionBar = getActionBar();
    actionBar.setTitle(R.string.download_files);
    actionBar.setDisplayHomeAsUpEnabled(true);
    listView = (ListView) findViewById(R.id.download_list_view);
    emptyView = (TextView) findViewById(R.id.no_download_find);
    loadingIndicator = (ProgressBar) findViewById(R.id.attachment_loading);
    loadingIndicator.setVisibility(View.VISIBLE);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);

    sortOrder = new DateSection(3);
    // The adapter starts with no cursor; rows appear once the loader delivers one.
    adapter = new AttachmentListAdapter(this, null,
        sortOrder);
    listView.setAdapter(adapter);
    queryArgs = new AttachmentQuery("saveDate", 1);

    getLoaderManager().initLoader(0, null, this);
  }

  @Override public boolean onCreateMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.download_list_activity_main_actions, menu);
    return true;
  }

  /**
   * Connects the action bar's search view to this activity's searchable configuration and to its
   * close and query-text listeners.
   */
  @Override public boolean onPrepareMenu(Menu menu) {

    SearchManager searchManager = (SearchManager) getSystemService(
        Context.SEARCH_SERVICE);
    MenuItem menuItem = menu.findItem(R.id.action_search);
    SearchView searchView = (SearchView) menuItem.getActionView();
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(getComponentName()));
    searchView.setOnCloseListener(this);
    searchView.setOnQueryTextListener(this);
    return true;
  }

  /**
   * Closing the search turns off the search flag and reloads; returning false lets the SearchView
   * carry out its own close behaviour.
   */
  @Override
  public boolean onClose() {
    queryArgs.searching = false;
    getLoaderManager().restartLoader(0, null, this);
    return false;
  }

  /**
   * Neither id nor args is read here; the query comes only from queryArgs.
   */
  @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    return adapter.createLoader(this, queryArgs);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // With no action mode active a tap opens the attachment; during selection it toggles the row
    // instead.
    if (actionMode == null) {

      long attachmentId = parent.getItemIdAtPosition(position);

      new AttachmentTask(1).execute(attachmentId);
    } else {
      toggleSelection(position);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
      long id) {

    // Returning true consumes the long press so no ordinary click follows it.
    toggleSelection(position);
    return true;
  }

  @Override
  @SuppressWarnings("unchecked") public void onLoadFinished(Loader loader, Object data) {
    bindCursor(loader,(Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // The adapter is invalidated once the loader's data is no longer available.
    adapter.notifyDataSetInvalidated();
  }

  /**
   * A search Intent restarts loader 0 with the query text placed in a bundle.
   */
  @Override protected void onNewIntent(Intent intent) {
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String query = intent.getStringExtra(SearchManager.QUERY);
      Bundle args = new Bundle();
      args.putString("LOADER_ACTION", "SEARCH");
      args.putString("SEARCH_QUERY", query);
      getLoaderManager().restartLoader(0, args, this);
    }
  }

  /**
   * Each sort item sets a column and direction on queryArgs and a matching section provider, with
   * date the only one using direction 1; after the switch the sections are applied and the loader
   * is restarted for every item, including Up and unknown ones.
   */
  @Override public boolean onOptionsItemSelected(MenuItem menuItem) {

    Bundle args = new Bundle();

    switch (menuItem.getItemId()) {
      case R.id.action_sort_filename:
        queryArgs.sortOrder = 0;
        queryArgs.sortColumn = "fileName";
        sortOrder = new StringSection(1);
        break;

      case R.id.action_sort_date:
        queryArgs.sortOrder = 1;
        queryArgs.sortColumn = "saveDate";
        sortOrder = new DateSection(3);
        break;

      case R.id.action_sort_sendername:
        queryArgs.sortOrder = 0;
        queryArgs.sortColumn = "senderName";
        sortOrder = new StringSection(4);
        break;

      case R.id.action_sort_size:
        queryArgs.sortOrder = 0;
        queryArgs.sortColumn = "size";
        sortOrder = new SizeSection(2);
        break;

      case android.R.id.home:
        finish();

        break;

      default:
        break;
    }

    adapter.setSections(sortOrder);
    getLoaderManager().restartLoader(0, args, this);
    return true;
  }

  /**
   * Empty text reloads with the current queryArgs; any other text turns searching on with that
   * text, so the list is filtered again on each keystroke.
   */
  @Override public boolean onQueryTextChange(String newText) {

    if (TextUtils.isEmpty(newText)) {

      getLoaderManager().restartLoader(0, null, this);
    } else {
      queryArgs.searching = true;
      queryArgs.query = newText;
      getLoaderManager().restartLoader(0, null, this);
    }
    return true;
  }

  /**
   * Returning false leaves submission to the SearchView's default handling.
   */
  @Override public boolean onQueryTextSubmit(String query) {

    return false;
  }

  /**
   * Callbacks for the contextual bar shown while list items are selected.
   */
  private class ActionModeCallback implements ActionMode.Callback {

    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      boolean actionFollowed = false;
      switch (item.getItemId()) {
        case R.id.menu_delete:

          // The task reads the selection from the adapter, so -1L only satisfies its non-empty
          // argument check; the action mode is finished right after the task starts.
          new AttachmentTask(0).execute(-1L);
          mode.finish();
          actionFollowed = true;
          break;

        default:
          actionFollowed = false;
          break;
      }
      return actionFollowed;
    }

    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater()
          .inflate(R.menu.menu_saved_attchment_context_menu, menu);
      return true;
    }

    /**
     * Clearing the field lets the next long press start a fresh action mode and makes taps open
     * attachments again.
     */
    @Override public void onDestroyActionMode(ActionMode mode) {
      actionMode = null;
    }

    /**
     * Returning false reports that the menu was not changed.
     */
    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return false;
    }
  }
}
