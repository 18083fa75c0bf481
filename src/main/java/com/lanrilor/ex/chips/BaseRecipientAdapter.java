/*
 * Supplies autocomplete suggestions for a recipient field as a ListView adapter. Its filters
 * gather matching addresses from recent contacts, mailbox-backed contact lookups, the device
 * contacts provider and remote directories, and turn them into RecipientEntry rows. Typing reaches
 * DefaultFilter, which first hands the constraint to a throttle; run() then starts a fresh filter
 * that does the local queries on the worker thread and passes grouped results to publishResults on
 * the UI thread. There the grouped map, ungrouped list and seen-address set become shared fields
 * that each DirectoryFilter merges its rows into, with pendingSearches counting outstanding
 * searches. buildEntryList flattens that state and appends marker rows, updateEntries swaps it in,
 * and photos load once per URI in the background into an LRU cache.
 */
package com.lanrilor.ex.chips;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.contact.provider.CommonDataKinds;
import com.lanrilor.contact.provider.RecentContact;
import com.lanrilor.email.Throttle;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.provider.GalResult;
import com.lanrilor.exchange.provider.MailboxSearchResult;
import com.lanrilor.exchange.utility.ExchangeUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Base adapter for recipient suggestions.
 */
public abstract class BaseRecipientAdapter extends BaseAdapter
        implements Filterable, AccountSpecifier, Runnable {

    private static final String TAG = "BaseRecipientAdapter";

    /** Number of results requested per search page. */
    private static final int DEFAULT_PREFERRED_MAX_RESULT_COUNT = 20;
    /**
     * Delay in milliseconds before DelayedMessageHandler posts partial results while directory
     * searches are still outstanding.
     */
    private static final int DELAY_REQUEST_RECIPIENT_SEARCH_TIMEOUT = 1000;

    /**
     * Entry types returned by RecipientEntry.getEntryType, used both as ListView view types and to
     * pick the layout in getView; any other type falls to the default address row.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SHOW_MORE_BUTTON_MARKER = 2;
    private static final int TYPE_ERROR_MARKER = 3;
    private static final int TYPE_EMPTY_MARKER = 4;
    /**
     * ListView requires every value from getItemViewType to be below this count, so entry types
     * must stay within 0 to 4.
     */
    private static final int TYPE_COUNT = 5;

    /**
     * Static, so showError and clearError affect every adapter at once; while true, buildEntryList
     * appends an error row and leaves out the show-more row.
     */
    private static boolean errorShown;
    // Adding error behavior
    private static ErrorMessage errorMessage;
    /**
     * Bits for searchFlags: 1, 2, 4 and 8, so flagAll is 15. A show-more click narrows searchFlags
     * to flagGal or to 0, and DirectoryFilter.publishResults restores flagAll afterwards.
     */
    private final int flagLocal = 1 << 0;
    private final int flagDefault = flagLocal;
    private final int flagRecent = 1 << 1;
    private final int flagGal = 1 << 2;
    private final int flagDirectories = 1 << 3;
    private final int flagAll = (flagLocal | flagRecent | flagGal | flagDirectories);
    /**
     * The model for this adapter.
     */
    private List<RecipientEntry> entries;

    /**
     * Entries grouped by contact id.
     */
    private LinkedHashMap<Long, List<RecipientEntry>> entryMap;

    /**
     * Entries that are not grouped by contact.
     */
    private List<RecipientEntry> extraEntries;

    /**
     * The set of e-mail addresses that have been collected.
     */
    private Set<String> seenAddresses;

    /**
     * The constraint of the last published default search.
     */
    CharSequence lastConstraint;

    /**
     * The constraint waiting for the throttled search.
     */
    CharSequence pendingConstraint;

    /**
     * Pending search params.
     */
    private List<DirectorySearchParams> directoryParams;

    /**
     * The content resolver used for querying the contact database.
     */
    final ContentResolver contentResolver;

    /**
     * The number of outstanding Directory searches.
     */
    int pendingSearches;

    /**
     * The flags selecting which options to show.
     */
    int searchFlags = flagAll;

    /**
     * Photo cache.
     */
    final LruCache<Uri, byte[]> photoCache;

    /**
     * Set of photos currently being fetched.
     */
    HashSet<Uri> pendingPhotoUris = new HashSet<Uri>();

    /**
     * The current account used as the "primary" account.
     */
    private Account primaryAccount;

    /**
     * Handler that refreshes the entries while directory searches are pending.
     */
    private final DelayedMessageHandler delayedHandler;

    /**
     * Outstanding listeners to be notified on photo updates.
     */
    private HashSet<RecipientEntryListener> listeners = new HashSet<RecipientEntryListener>();

    /**
     * Throttle for contact searches.
     */
    private final Throttle searchThrottle;

    /**
     * Both performFiltering and run() check this before deferring or starting a search.
     */
    private boolean ready;

    /**
     * Marks the next performFiltering call as the throttled one: run() sets it before filtering so
     * the search executes instead of being deferred again, and performFiltering clears it once it
     * takes the search path.
     */
    private boolean filterPending;

    /**
     * Set by the GAL branch of DirectoryFilter when the server total exceeds the requested end; it
     * decides whether buildEntryList adds the show-more row and whether a show-more click searches
     * the GAL again.
     */
    boolean hasMoreResults = false;

    private final Handler handler = new Handler();


    /**
     * Receives each entry whose photo bytes arrived from a background load; calls come from
     * onPostExecute on the UI thread.
     */
    interface RecipientEntryListener {
        /**
         * Callback that is executed when a photo has been loaded and cached.
         * @param recipient the updated recipient entry
         */
        void onEntryUpdated(RecipientEntry recipient);
    }

    /**
     * Custom filter that implements the search based on a constraint.
     */
    private final class DefaultFilter extends Filter {

        /**
         * Turns a chosen suggestion into field text: the bare address when the name is empty or
         * equals the address, otherwise the RFC 822 form with the name followed by the address in
         * angle brackets.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            final RecipientEntry entry = (RecipientEntry)resultValue;
            final String displayName = entry.getDisplayName();
            final String emailAddress = entry.getDestination();
            if (TextUtils.isEmpty(displayName) || TextUtils.equals(displayName, emailAddress)) {
                return emailAddress;
            } else {
                return new Rfc822Token(displayName, emailAddress, null).toString();
            }
        }

        /**
         * Adds the entries looked up for the given mailbox id.
         */
        private void queryExchangeEntries(CharSequence constraint, Cursor cursor, LinkedHashMap<Long,
                List<RecipientEntry>> entryMap, List<RecipientEntry> nonAggregatedEntries,
                Set<String> existingDestinations, String id, boolean suggested) {
            // An id of "-1" is treated as no mailbox, so nothing is queried. The cursor argument
            // is replaced by queryByLookup's result and that cursor is closed in finally.
            if (!id.equalsIgnoreCase("-1")) {
                try {
                    cursor = queryByLookup(constraint, id, suggested);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final TemporaryEntry entry = readTemporaryEntry(cursor);
                            addTemporaryEntry(entry, true, entryMap, nonAggregatedEntries, existingDestinations);
                        }
                        // loadedCount follows the number of distinct addresses collected so far,
                        // which buildEntryList uses as its display cap.
                        loadedCount = existingDestinations.size();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        /**
         * Adds the recent contacts matching the constraint.
         */
        private void queryRecentContacts(CharSequence constraint, LinkedHashMap<Long, List<RecipientEntry>> entryMap,
                List<RecipientEntry> nonAggregatedEntries, Set<String> existingDestinations,
                int maxLimit) {

            Cursor cursor = null;
            Uri.Builder builder = RecentContact.CONTENT_URI.buildUpon();
            // The limit query parameter caps the rows returned; performFiltering passes 5.
            builder.appendQueryParameter("limit", String.valueOf(maxLimit));
            try {
                // Matches the constraint anywhere in the address or display name, highest count
                // first; the constraint is bound as an argument inside the % wildcards rather than
                // joined into the selection text.
                cursor = contentResolver.query(builder.build(), null,
                        "recent_contact_email_id LIKE ? OR recent_contact_display_name LIKE ? ",
                        new String[]{"%" + constraint + "%", "%" + constraint + "%"},
                        "count DESC ");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final String name = cursor.getString(cursor.getColumnIndexOrThrow("recent_contact_display_name"));
                        final String address = cursor.getString(cursor.getColumnIndexOrThrow("recent_contact_email_id"));
                        final long ecId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        // Recent rows carry no type, label, data id or photo; the row's own _id is
                        // passed as contactId, so it becomes the grouping key in entryMap, the
                        // same map that holds contact ids from the other sources.
                        final TemporaryEntry recentContactEntry = new TemporaryEntry(name, address, -1, null, ecId, -1L, null);
                        addTemporaryEntry(recentContactEntry, true, entryMap, nonAggregatedEntries, existingDestinations);
                    }
                    loadedCount = existingDestinations.size();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


        /**
         * Builds the email filter URI with the constraint as path segment and as searchStringKey,
         * adds the primary account when set, and keeps only rows whose lookup column contains "i"
         * followed by the mailbox id. With suggested true rows are ordered by weighted_rank,
         * highest first; otherwise the provider's default order applies. The caller owns and
         * closes the returned cursor.
         */
        private Cursor queryByLookup(final CharSequence constraint, final String id, boolean suggested) {
            final Uri uri;
            final Uri.Builder builder = CommonDataKinds.Email.CONTENT_FILTER_URI.buildUpon().appendPath(constraint.toString())
                    .appendQueryParameter("searchStringKey", (String) constraint);
            if (primaryAccount != null) {
                builder.appendQueryParameter("name_for_primary_account", primaryAccount.name);
                builder.appendQueryParameter("type_for_primary_account", primaryAccount.type);
            }
            uri = builder.build();

            final Cursor cursor;
            final String selection;
            final String[] selectionArgs;
            final String sortOrder;
            long startQueryTime = 0;
            long endQueryTime = 0;
            startQueryTime = System.currentTimeMillis();
            selection = "lookup LIKE ? ";
            selectionArgs = new String[]{"%i" + id + "%"};
            sortOrder = suggested ? "weighted_rank DESC " : null;
            cursor = contentResolver.query(uri, EmailQuery.projection, selection, selectionArgs,
                    sortOrder);
            endQueryTime = System.currentTimeMillis();
            return cursor;
        }


        /**
         * Cursor for Device local address searches
         */
        private void queryContactEntries(CharSequence constraint, LinkedHashMap<Long, List<RecipientEntry>> entryMap,
                List<RecipientEntry> nonAggregatedEntries, Set<String> existingDestinations) {
            Cursor cursor = null;
            try {
                // The null directory id makes queryContacts leave out both the limit and directory
                // parameters, so the 20 passed here is not sent and the provider's default
                // directory and row count apply.
                cursor = queryContacts(constraint, DEFAULT_PREFERRED_MAX_RESULT_COUNT, null /* directoryId: primary directory */);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final TemporaryEntry entry = readTemporaryEntry(cursor);
                        addTemporaryEntry(entry, true, entryMap, nonAggregatedEntries, existingDestinations);
                    }
                    loadedCount = existingDestinations.size();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


        /**
         * Runs the same filter URI as queryByLookup without a sort order; for a real mailbox id
         * the selection drops rows that the lookup query for that mailbox already returned, and
         * with "-1" every matching row is read. Addresses collected by earlier sources are still
         * dropped by addTemporaryEntry.
         */
        private void queryMailboxEntries(CharSequence constraint, LinkedHashMap<Long, List<RecipientEntry>> entryMap,
                List<RecipientEntry> nonAggregatedEntries, Set<String> existingDestinations, String id) {
            Cursor cursor = null;
            try {
                final Uri uri;
                final Uri.Builder builder = CommonDataKinds.Email.CONTENT_FILTER_URI.buildUpon().appendPath(constraint.toString())
                        .appendQueryParameter("searchStringKey", (String) constraint);
                if (primaryAccount != null) {
                    builder.appendQueryParameter("name_for_primary_account", primaryAccount.name);
                    builder.appendQueryParameter("type_for_primary_account", primaryAccount.type);
                }
                uri = builder.build();
                String selection = null;
                String[] selectionArgs = null;
                final String sortOrder = null;
                long startQueryTime = 0;
                long endQueryTime = 0;
                startQueryTime = System.currentTimeMillis();
                // Skip the entries whose lookup key holds the given mailbox id
                if (!id.equalsIgnoreCase("-1")) {
                    selection = "lookup NOT LIKE ? ";
                    selectionArgs = new String[]{"%i" + id + "%"};
                }
                cursor = contentResolver.query(uri, EmailQuery.projection, selection, selectionArgs,
                        sortOrder);
                endQueryTime = System.currentTimeMillis();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final TemporaryEntry entry = readTemporaryEntry(cursor);
                        addTemporaryEntry(entry, true, entryMap, nonAggregatedEntries, existingDestinations);
                    }
                    loadedCount = existingDestinations.size();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


        /**
         * Runs on the filter's worker thread and is reached twice per search, on two filter
         * instances: the first call only stores the constraint and signals the throttle, returning
         * results with no values, while the call made from run(), with filterPending set, does the
         * queries. An empty constraint on that second call just clears the flag. Sources are
         * queried in a fixed order and addTemporaryEntry keeps the first copy of each address, so
         * earlier sources win duplicates.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            if (ready && !filterPending) {
                // Defer the search until the throttle runs this adapter
                pendingConstraint = constraint;
                searchThrottle.onEvent();
            } else if (TextUtils.isEmpty(constraint)) {
                filterPending = false;
            } else {
                filterPending = false;
                final DefaultFilterResult defaultResult;
                Cursor emailCursor = null;
                Cursor phoneCursor = null;

                try {
                    // The cap restarts at zero; each source below sets loadedCount to the number
                    // of distinct addresses so far.
                    loadedCount = 0;
                    final LinkedHashMap<Long, List<RecipientEntry>> entryMap =
                            new LinkedHashMap<Long, List<RecipientEntry>>();
                    final List<RecipientEntry> nonAggregatedEntries =
                            new ArrayList<RecipientEntry>();
                    final Set<String> existingDestinations = new HashSet<String>();
                    if ((searchFlags & flagLocal) != 0) {
                        // A new search resets GAL paging to the first page, 0 to 20, and clears
                        // hasMoreResults before any directory search sets it again.
                        directoryStart = 0;
                        directoryEnd = DEFAULT_PREFERRED_MAX_RESULT_COUNT;
                        hasMoreResults = false;
                        // Recent contacts come first and are capped at 5 rows.
                        queryRecentContacts(constraint, entryMap, nonAggregatedEntries, existingDestinations, 5);
                        // The mailbox and suggested-contacts sources are skipped when the syncing
                        // mode is NATIVE; device contacts are queried in both modes.
                        if (new SettingsHelper(context, 1).getSyncingMode()
                                != LanriLorEmailEnums.SyncingMode.NATIVE) {
                            // A returned id of "-1" skips the matching lookup query.
                            final String mailboxId = Mailbox.getMailboxIdByType(context, 258);
                            if (!mailboxId.equalsIgnoreCase("-1")) {
                                queryExchangeEntries(constraint, null, entryMap, nonAggregatedEntries,
                                        existingDestinations, mailboxId, true);
                            }
                            final String suggestedContactsId = Mailbox.getMailboxIdByName(context,
                                    "Suggested Contacts", 153);
                            if (!suggestedContactsId.equalsIgnoreCase("-1")) {
                                queryExchangeEntries(constraint, null, entryMap, nonAggregatedEntries,
                                        existingDestinations, suggestedContactsId, false);
                            }
                            // Called even when suggestedContactsId is "-1"; queryMailboxEntries
                            // then applies no exclusion.
                            queryMailboxEntries(constraint, entryMap, nonAggregatedEntries, existingDestinations,
                                    suggestedContactsId);
                        }
                        queryContactEntries(constraint, entryMap, nonAggregatedEntries, existingDestinations);
                    }

                    // When any address was found this list is shown at once by publishResults,
                    // capped by loadedCount and without waiting or show-more rows; with nothing
                    // found it stays null.
                    final List<RecipientEntry> temporaryEntries =
                            (existingDestinations.size() > 0) ?
                                    buildEntryList(false, entryMap, nonAggregatedEntries, false) :
                                    null;

                    final List<DirectorySearchParams> paramsList;
                    // Reads the contacts provider's directory list; readDirectories moves the GAL
                    // directory into exchangeParams and returns the others for
                    // applyDirectoryFilters.
                    if ((searchFlags & flagDirectories) != 0) {
                        emailCursor = contentResolver.query(DirectoryListQuery.directoriesUri,
                                DirectoryListQuery.projection, null, null, null);
                        paramsList = readDirectories(emailCursor);
                    } else {
                        emailCursor = null;
                        paramsList = null;
                    }

                    defaultResult = new DefaultFilterResult(temporaryEntries, entryMap,
                            nonAggregatedEntries, existingDestinations, paramsList);
                    results.values = defaultResult;
                    // count only marks that values holds one DefaultFilterResult.
                    results.count = 1;

                } finally {
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                    if (emailCursor != null) {
                        emailCursor.close();
                    }
                }
            }
            return results;
        }

        /**
         * Runs on the UI thread. Installs the result's maps as the shared state that later
         * DirectoryFilter results merge into, and restarts pendingSearches at zero before starting
         * the GAL and other directory searches that raise it. Results with null values, from the
         * deferring first pass, only update lastConstraint.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            lastConstraint = constraint;
            if (results.values != null) {
                final DefaultFilterResult defaultResult = (DefaultFilterResult) results.values;
                entryMap = defaultResult.entryMap;
                extraEntries = defaultResult.remainingEntries;
                seenAddresses = defaultResult.seenAddresses;
                directoryParams = defaultResult.directories;
                boolean canContinue = false;

                // Local suggestions are shown right away while remote searches run.
                if (defaultResult.suggestions != null && defaultResult.suggestions.size() > 0) {
                    updateEntries(defaultResult.suggestions);
                }
                pendingSearches = 0;

                // The GAL search runs while searchFlags still includes flagGal, asking for the
                // window from directoryStart to directoryEnd that performFiltering reset.
                if (exchangeParams != null && (searchFlags & flagGal) != 0) {
                    needsDirectorySearch = true;
                }
                if (needsDirectorySearch) {
                    canContinue = true;
                    startDirectoryFilter(lastConstraint, exchangeParams, directoryStart, directoryEnd);
                }
                if (defaultResult.directories != null) {
                    canContinue = true;
                    applyDirectoryFilters(constraint, defaultResult.directories, DEFAULT_PREFERRED_MAX_RESULT_COUNT);
                }
                // With no remote search started this publishes the final list; null suggestions
                // make updateEntries show the empty marker row.
                if ((defaultResult.suggestions == null || (defaultResult.suggestions != null && defaultResult.suggestions.size() > 0))
                        && !canContinue) {
                    updateEntries(defaultResult.suggestions);
                }

                // Posts a refresh in one second that shows the partial list with a waiting row if
                // searches are still pending; each DirectoryFilter result cancels it first.
                delayedHandler.scheduleUpdate();
            }
        }
    }

    /**
     * Carries what the worker thread built to publishResults on the UI thread; suggestions is the
     * flattened list, and the other fields seed the adapter's shared state for directory merges.
     */
    private static class DefaultFilterResult {
        // Results used for suggested addresses
        public final List<RecipientEntry> suggestions;

        // The following values are used with the cursor results to make them into
        // RecipientEntries
        public final LinkedHashMap<Long, List<RecipientEntry>> entryMap;
        public final List<RecipientEntry> remainingEntries;
        public final Set<String> seenAddresses;
        public final List<DirectorySearchParams> directories;

        public DefaultFilterResult(List<RecipientEntry> suggestions,
                LinkedHashMap<Long, List<RecipientEntry>> entryMap,
                List<RecipientEntry> remainingEntries,
                Set<String> seenAddresses,
                List<DirectorySearchParams> directories) {
            this.suggestions = suggestions;
            this.entryMap = entryMap;
            this.remainingEntries = remainingEntries;
            this.seenAddresses = seenAddresses;
            this.directories = directories;
        }
    }

    /**
     * Describes one searchable directory. directoryFilter is created on first search and reused,
     * and the instance itself is what DirectoryFilter.publishResults removes from directoryParams.
     */
    public static final class DirectorySearchParams {
        public String accountName;
        public String accountType;
        public String packageName;
        public long directoryId;
        public String displayName;
        public DirectoryFilter directoryFilter;
        public CharSequence constraint;
    }

    /**
     * GAL paging window passed to the search as start and end; each show-more click moves it
     * forward by 20, so 0 to 20 becomes 20 to 40.
     */
    int directoryStart = 0;
    int directoryEnd = DEFAULT_PREFERRED_MAX_RESULT_COUNT;

    /**
     * Searches one directory on the filter worker thread and merges rows into the shared fields on
     * the UI thread. The backend depends on params: the suggested-contact account name searches a
     * mailbox, the matched package name searches the GAL with paging, and anything else queries
     * the contacts provider for that directory id.
     */
    private final class DirectoryFilter extends Filter {

        private int end;
        private int start;

        private final DirectorySearchParams params;

        /**
         * Synchronized because start and end are set on the UI thread and read on the worker
         * thread running performFiltering.
         */
        private synchronized int getEnd() {
            return end;
        }

        private synchronized int getStart() {
            return start;
        }

        public synchronized void setEnd(int end) {
            this.end = end;
        }

        public synchronized void setStart(int start) {
            this.start = start;
        }

        public DirectoryFilter(DirectorySearchParams params) {
            this.params = params;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = null;
            filterResults.count = 0;
            Cursor cursor = null;

            // An empty constraint returns no values; publishResults still runs for it.
            if (TextUtils.isEmpty(constraint)) {
                return filterResults;
            }

            final List<TemporaryEntry> entries = new ArrayList<TemporaryEntry>();
            try {
                // The account id comes from the first AccountStorage row whose emailAddress equals
                // the primary account name, or -1 if none; primaryAccount must be set before this
                // branch runs.
                if (params.accountName.equalsIgnoreCase("AWSuggestedContact")) {
                    final long accountId = Utility.getFirstRowLong(context, AccountStorage.CONTENT_URI,
                            EmailContent.ID_PROJECTION, "emailAddress=?", new String[]{primaryAccount.name}, null, 0, -1L);
                    MailboxSearchResult mailboxSearchResult = null;
                    try {
                        String id = Mailbox.getMailboxIdByName(context, "Suggested Contacts", 153);
                        // Asks for the window from getStart() to getEnd(); a RemoteException is
                        // logged and leaves the result null for buildMailboxCursor.
                        mailboxSearchResult = EasSyncService.searchMailbox(context, accountId, id,
                                constraint.toString(), getStart(), getEnd());
                    } catch (final RemoteException e) {
                        Log.w(TAG, "gal lookup failed for " + constraint, e);
                    }
                    cursor = ExchangeUtility.buildMailboxCursor(EmailQuery.projection, mailboxSearchResult);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final TemporaryEntry entry = readTemporaryEntry(cursor);
                            entries.add(entry);
                        }
                    }
                } else if (params.packageName.equalsIgnoreCase("com.lanrilor.exchange")) {
                    final long accountId = Utility.getFirstRowLong(context, AccountStorage.CONTENT_URI,
                            EmailContent.ID_PROJECTION, "emailAddress=?", new String[]{primaryAccount.name}, null, 0, -1L);
                    GalResult galSearchResult = null;
                    try {
                        galSearchResult = EasSyncService.searchGal(context, accountId, constraint.toString(),
                                getStart(), getEnd());
                    } catch (final RemoteException e) {
                        // The search result stays empty
                    }
                    cursor = ExchangeUtility.buildGalCursor(EmailQuery.projection, galSearchResult);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final TemporaryEntry entry = readTemporaryEntry(cursor);
                            entries.add(entry);
                        }
                        // Compares the server's total with the requested end; a total of 45 with
                        // end 40 leaves another page for show-more.
                        if (galSearchResult.total > getEnd()) {
                            hasMoreResults = true;
                        } else {
                            hasMoreResults = false;
                        }

                    } else {
                        hasMoreResults = false;
                    }
                    // Clears the request; DefaultFilter.publishResults sets it again only while
                    // flagGal is in searchFlags.
                    needsDirectorySearch = false;
                } else {
                    // Other directories use getEnd() as the row limit; start is not applied here.
                    cursor = queryContacts(constraint, getEnd(), params.directoryId);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final TemporaryEntry entry = readTemporaryEntry(cursor);
                            entries.add(entry);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // values stays null when nothing was found, so publishResults sees count 0.
            if (!entries.isEmpty()) {
                filterResults.values = entries;
                filterResults.count = entries.size();
            }
            return filterResults;
        }

        /**
         * Merges this directory's rows only while the constraint is still the last published one,
         * so results for an older query are dropped, and rebuilds the visible list only when it
         * still matches the throttled constraint.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Remove the following message if it hasn't been processed yet
            // to prevent duplicate callbacks firing
            delayedHandler.removeMessages(DelayedMessageHandler.MESSAGE_UPDATE_ENTRIES);

            if (TextUtils.equals(constraint, lastConstraint)) {
                if (results.count > 0) {
                    for (final TemporaryEntry entry : (List<TemporaryEntry>) results.values) {
                        // Rows from directory 0 are grouped by contact; rows from other
                        // directories go to the ungrouped extras.
                        addTemporaryEntry(entry, params.directoryId == 0L,
                                entryMap, extraEntries, seenAddresses);
                    }
                    // Raises the display cap by the rows received, so 12 local addresses plus 20
                    // GAL rows give a cap of 32.
                    loadedCount += results.count;
                }

                // Each finished search counts down; while others remain, another delayed refresh
                // is queued.
                pendingSearches--;
                if (pendingSearches > 0) {
                    delayedHandler.scheduleUpdate();
                }
            }

            if (directoryParams != null) {
                directoryParams.remove(params);
            }

            // While searches are still pending the list gets a waiting row; in both cases a
            // show-more row follows when hasMoreResults is set and no error is shown.
            if (constraint.equals(pendingConstraint)) {
                if (pendingSearches == 0) {
                    final List<RecipientEntry> suggestions = buildEntryList(
                            false, entryMap, extraEntries, true);
                    updateEntries(suggestions);
                } else {
                    final List<RecipientEntry> suggestions = buildEntryList(
                            true, entryMap, extraEntries, true);
                    updateEntries(suggestions);
                }
            } else {
                // A result for a constraint other than the throttled one clears hasMoreResults.
                hasMoreResults = false;
            }

            // Undoes the narrowing that a show-more click applies to searchFlags.
            searchFlags = flagAll;
        }
    }

    /**
     * Created in the constructor, so its messages are handled on the looper of the thread that
     * built the adapter.
     */
    private final class DelayedMessageHandler extends Handler {

        public static final int MESSAGE_UPDATE_ENTRIES = 1;

        public void scheduleUpdate() {
            sendMessageDelayed(obtainMessage(MESSAGE_UPDATE_ENTRIES, 0, 0, null),
                    DELAY_REQUEST_RECIPIENT_SEARCH_TIMEOUT);
        }

        @Override
        public void handleMessage(Message msg) {
            // Refreshes only while searches are outstanding; the list then carries the waiting row
            // but no show-more row.
            if (pendingSearches > 0) {
                final List<RecipientEntry> suggestions = buildEntryList(
                        true, entryMap, extraEntries, false);
                updateEntries(suggestions);
            }
        }
    }

    /**
     * The current context.
     */
    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context The current context.
     */
    public BaseRecipientAdapter(Context context) {
        this(context, 0);
    }

    /**
     * Display cap for buildEntryList; it starts at the constructor argument, 0 from the public
     * constructor, and the filters reset and raise it.
     */
    private int loadedCount;

    /**
     * Constructor.
     *
     * @param context The current context.
     * @param preferredMaxResultCount The initial number of loaded results.
     */
    private BaseRecipientAdapter(Context context, int preferredMaxResultCount) {
        this.context = context;
        contentResolver = context.getContentResolver();
        inflater = LayoutInflater.from(context);
        loadedCount = preferredMaxResultCount;
        // LruCache counts entries by default, so at most 20 photos stay cached.
        photoCache = new LruCache<>(20);
        delayedHandler = new DelayedMessageHandler();
        // The throttle receives this adapter, whose run() performs the deferred search.
        searchThrottle = new Throttle("SearchObserver", this, new Handler());
        // The static errorMessage is replaced on each construction, so getErrorMessage returns the
        // latest adapter's instance, and errorShown is reset for all adapters.
        errorMessage = new ErrorMessage();
        ready = true;
        filterPending = false;
        errorShown = false;
    }

    /**
     * A covenience method for injecting the primary account.
     */
    @Override
    public void setAccount(Account account) {
        // Feeds the primary-account URI parameters and the account id lookup in the GAL and
        // mailbox searches.
        primaryAccount = account;
    }

    @Override
    public int getCount() {
        // entries is null until the first updateEntries; after that it holds at least one row.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different entry after each list update.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(final int position) {
        return entries.get(position).getEntryType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Marker rows can be made non-clickable through RecipientEntry.isSelectable.
        return entries.get(position).isSelectable();
    }

    /**
     * Get the view for a given entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Picks the layout by entry type; a recycled convertView is reused unchanged because
        // ListView only passes one of the same view type.
        final RecipientEntry entry = entries.get(position);
        switch (entry.getEntryType()) {
            case TYPE_HEADER : {
                final View itemView;
                if (convertView == null) {
                    itemView = inflater.inflate(getEntryLayoutId(), parent, false);
                } else {
                    itemView = convertView;
                }

                // set name to header text view
                ((TextView) itemView.findViewById(R.id.headerTextView)).setText(entry.getDisplayName());
                return itemView;
            }

            case TYPE_SHOW_MORE_BUTTON_MARKER : {
                final View itemView;
                if (convertView == null) {
                    itemView = inflater.inflate(getShowMoreLayoutId(), parent, false);
                } else {
                    itemView = convertView;
                }

                final Button button = (Button) itemView.findViewById(R.id.show_more);
                // A new listener is attached on every bind. A click advances the GAL window by one
                // page and narrows searchFlags to flagGal, or to 0 when no more results exist, so
                // only the GAL search reruns.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // call show more
                        directoryStart = directoryEnd;
                        directoryEnd += DEFAULT_PREFERRED_MAX_RESULT_COUNT;
                        searchFlags = 0;
                        searchFlags |= hasMoreResults ? flagGal : 0;

                        // Resets the outstanding count before the new GAL search raises it to 1.
                        pendingSearches = 0;
                        // With searchFlags at 0 nothing is started and the current list stays.
                        if (exchangeParams != null && (searchFlags & flagGal) != 0) {
                            needsDirectorySearch = true;
                            startDirectoryFilter(lastConstraint, exchangeParams, directoryStart, directoryEnd);
                        }

                    }
                });
                return itemView;
            }
            case TYPE_ERROR_MARKER : {
                final View itemView;
                if (convertView == null) {
                    itemView = inflater.inflate(getErrorLayoutId(), parent, false);
                } else {
                    itemView = convertView;
                }
                return itemView;
            }

            case TYPE_EMPTY_MARKER : {
                final View itemView;
                if (convertView == null) {
                    itemView = inflater.inflate(getEmptyLayoutId(), parent, false);
                } else {
                    itemView = convertView;
                }
                return itemView;
            }

            default: {
                View itemView;

                final String displayName = entry.getDisplayName();
                final String emailAddress = entry.getDestination();

                // Show the display name on top and the address below when they differ
                final String displayString;
                final String addressString;
                if (TextUtils.isEmpty(displayName) || TextUtils.equals(displayName, emailAddress)) {
                    displayString = emailAddress;
                    addressString = null;
                } else {
                    displayString = displayName;
                    addressString = emailAddress;
                }
                if (convertView == null) {
                    itemView = inflater.inflate(getItemLayoutId(), parent, false);
                } else {
                    itemView = convertView;
                }

                final TextView textView1 = (TextView) itemView.findViewById(android.R.id.title);
                final TextView textView2 = (TextView) itemView.findViewById(android.R.id.text1);
                final TextView labelView = (TextView) itemView.findViewById(android.R.id.text2);
                final ImageView imageView = (ImageView) itemView.findViewById(android.R.id.icon);

                textView1.setText(displayString);
                if (!TextUtils.isEmpty(addressString)) {
                    textView2.setText(addressString);
                } else {
                    textView2.setText(null);
                }
                // The label and icon views are optional in the item layout; title and text1 must
                // exist.
                if (labelView != null) {
                    final CharSequence label =
                            ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(),
                                    entry.getDestinationType(), entry.getDestinationLabel());
                    // getTypeLabel gives the standard label for the destination type, or the
                    // custom label, shown in upper case.
                    labelView.setText(label.toString().toUpperCase());
                }

                // Only a contact's first address shows name and photo; later addresses hide the
                // name and keep the icon's space with INVISIBLE so their text lines up under it.
                if (entry.isFirstLevel()) {
                    textView1.setVisibility(View.VISIBLE);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);

                        final byte[] photoBytes = entry.getPhotoBytes();

                        // Use the default avatar when there is no photo
                        if (photoBytes == null || imageView == null) {
                            imageView.setImageResource(getDefaultAvatarResId());
                        } else if (photoBytes != null && imageView != null) {
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
                        }
                    }
                } else {
                    textView1.setVisibility(View.GONE);
                    if (imageView != null) {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }

                return itemView;
            }
        }
    }

    /**
     * Builds the list of entries to show from the grouped and the remaining entries.
     */
    private List<RecipientEntry> buildEntryList(boolean showDirectoryWaiting,
            LinkedHashMap<Long, List<RecipientEntry>> entryMap, List<RecipientEntry> extraEntries,
            boolean showMoreButton) {
        // Adds whole contact groups in insertion order, stopping after the group that pushes the
        // count past loadedCount, then adds ungrouped extras while the count is at most
        // loadedCount. With cap 3 and groups of 2 and 2 the result is 4 rows and no extras; with
        // cap 3 and one group of 2 it is those 2 plus 2 extras. Each added entry goes through
        // loadPhoto. Marker rows follow: waiting, then error or show-more.
        final List<RecipientEntry> entries = new ArrayList<RecipientEntry>();

        int index = 0;
        for (List<RecipientEntry> entryList : entryMap.values()) {
            int entryListSize = entryList.size();
            for (int i = 0; i < entryListSize; i++) {
                final RecipientEntry entry = entryList.get(i);
                entries.add(entry);
                loadPhoto(entry);
                index++;
            }
            if (index > loadedCount) {
                break;
            }
        }

        if (index <= loadedCount) {
            for (RecipientEntry entry : extraEntries) {
                if (index <= loadedCount) {
                    entries.add(entry);
                    loadPhoto(entry);
                    index++;
                } else {
                    break;
                }
            }
        }

        if (showDirectoryWaiting) {
            // The waiting row needs outstanding searches plus either a directory list or the GAL
            // flag.
            if (pendingSearches > 0 && (directoryParams != null || (searchFlags & flagGal) != 0)) {
                entries.add(RecipientEntry.WAITING_FOR_DIRECTORY_SEARCH);
            }
        }

        // The error row and show-more row are exclusive, and the error row takes precedence.
        if (errorShown) {
            entries.add(new RecipientEntry(TYPE_ERROR_MARKER, ""));
        }
        if (!errorShown && showMoreButton && hasMoreResults) {
            entries.add(new RecipientEntry(TYPE_SHOW_MORE_BUTTON_MARKER, ""));
        }

        return entries;
    }

    /**
     * Single params object for the GAL directory; readDirectories overwrites its fields for each
     * matching directory row, so the last match is used.
     */
    DirectorySearchParams exchangeParams = new DirectorySearchParams();
    /**
     * Set by DefaultFilter.publishResults when the GAL flag is on and cleared by the GAL search
     * itself.
     */
    boolean needsDirectorySearch = false;

    /**
     * It will start an additional filter search for a given parameter
     *
     * @param start first result to fetch
     * @param end last result to fetch
     */
    private void startDirectoryFilter(final CharSequence constraint,
            final DirectorySearchParams parameters, int start, int end) {

        parameters.constraint = constraint;
        if (parameters.directoryFilter == null) {
            parameters.directoryFilter = new DirectoryFilter(parameters);
        }
        // Start and end are set before filter() so the worker thread reads the new window; each
        // call adds one to pendingSearches.
        parameters.directoryFilter.setStart(start);
        parameters.directoryFilter.setEnd(end);
        parameters.directoryFilter.filter(constraint);
        pendingSearches++;
    }

    /**
     * Starts search in additional directories, skipping the first one.
     */
    private void applyDirectoryFilters(
            final CharSequence constraint, final List<DirectorySearchParams> paramsList,
            final int limit) {
        // Only end is set, to limit, which these filters use as the row limit. pendingSearches
        // grows by the number started, so 3 directories start 2 filters and add 2.
        final int count = paramsList.size();
        for (int i = 1; i < count; i++) {
            final DirectorySearchParams parameters = paramsList.get(i);
            parameters.constraint = constraint;
            if (parameters.directoryFilter == null) {
                parameters.directoryFilter = new DirectoryFilter(parameters);
            }
            parameters.directoryFilter.setEnd(limit);
            parameters.directoryFilter.filter(constraint);
        }
        pendingSearches += count - 1;
    }


    /**
     * Turns each directory row except id 1 into params, resolving a display name from the owning
     * package's resources when a package and a nonzero resource id are given. Column indexes are
     * positions in DirectoryListQuery.projection, so reordering that array changes which column
     * each field reads. The cursor must be non-null.
     */
    private List<DirectorySearchParams> readDirectories(Cursor cursor) {
        final PackageManager pm = context.getPackageManager();
        final List<DirectorySearchParams> directories = new ArrayList<DirectorySearchParams>();
        while (cursor.moveToNext()) {
            final long id = cursor.getLong(0);
            if (id == 1L) {
                continue;
            }

            DirectorySearchParams dis = new DirectorySearchParams();

            final String packageName = cursor.getString(4);
            final int resourceId = cursor.getInt(5);
            dis.directoryId = id;
            dis.accountName = cursor.getString(3);
            dis.accountType = cursor.getString(1);
            dis.packageName = cursor.getString(2);
            // A missing package is logged and leaves displayName null; the other fields are still
            // used.
            if (packageName != null && resourceId != 0) {
                try {
                    final Resources resources = pm.getResourcesForApplication(packageName);
                    dis.displayName = resources.getString(resourceId);
                    if (dis.displayName == null) {
                        Log.e(TAG, "Cannot resolve directory name: "
                                + resourceId + "@" + packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "Cannot resolve directory name: "
                            + resourceId + "@" + packageName, e);
                }
            }
            // A match on the package name routes that directory to exchangeParams instead of the
            // returned list.
            if (dis.packageName != null && dis.packageName.equalsIgnoreCase("com.lanrilor.exchange")) {
                exchangeParams.directoryId = dis.directoryId;
                exchangeParams.accountName = dis.accountName;
                exchangeParams.packageName = dis.packageName;
                exchangeParams.accountType = dis.packageName;
            } else {
                directories.add(dis);

            }

        }
        return directories;
    }

    /**
     * Filters contacts provider email rows by the constraint; lim and directory are only sent with
     * a non-null directoryId, and the primary account parameters are added when an account is set.
     * The caller closes the cursor.
     */
    private Cursor queryContacts(CharSequence constraint, int lim, Long directoryId) {
        final Uri uri;
        final Uri.Builder builder = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI.buildUpon()
                .appendPath(constraint.toString());
        if (directoryId != null) {
            builder.appendQueryParameter("limit", String.valueOf(lim)).appendQueryParameter(
                    "directory", String.valueOf(directoryId));
        }
        if (primaryAccount != null) {
            builder.appendQueryParameter("name_for_primary_account", primaryAccount.name);
            builder.appendQueryParameter("type_for_primary_account", primaryAccount.type);
        }
        uri = builder.build();

        final Cursor cursor;

        long startQueryTime = 0;
        long endQueryTime = 0;
        startQueryTime = System.currentTimeMillis();
        cursor = contentResolver.query(uri, EmailQuery.projection, null, null, null);
        endQueryTime = System.currentTimeMillis();
        return cursor;
    }

    /**
     * Reads columns by position, so the cursor must follow EmailQuery.projection's order: name,
     * address, type, label, contact id, data id, photo URI.
     */
    private static TemporaryEntry readTemporaryEntry(Cursor cursor) {
        return new TemporaryEntry(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getInt(2),
                cursor.getString(3),
                cursor.getLong(4),
                cursor.getLong(5),
                cursor.getString(6));
    }

    /**
     * Keeps only the first occurrence of each address in existingDestinations. With nameCheck
     * false the entry is ungrouped and top-level; otherwise the first entry for a contactId starts
     * a group as top-level and later ones join it as second-level. Two addresses for contact 7
     * give one top-level and one second-level entry under key 7.
     */
    private static void addTemporaryEntry(
            TemporaryEntry tempEntry,
            boolean nameCheck,
            LinkedHashMap<Long, List<RecipientEntry>> entryMap,
            List<RecipientEntry> nonAggregatedEntries,
            Set<String> existingDestinations) {
        if (!existingDestinations.contains(tempEntry.address)) {
            existingDestinations.add(tempEntry.address);

            if (!nameCheck) {
                nonAggregatedEntries.add(RecipientEntry.constructTopLevelEntry(tempEntry.displayName,
                        tempEntry.address, tempEntry.type, tempEntry.label, tempEntry.contactId,
                        tempEntry.dataId, tempEntry.photoUri));
            } else {
                if (entryMap.containsKey(tempEntry.contactId)) {
                    List<RecipientEntry> entryList = entryMap.get(tempEntry.contactId);
                    entryList.add(RecipientEntry.constructSecondLevelEntry(tempEntry.displayName,
                            tempEntry.address, tempEntry.type, tempEntry.label, tempEntry.contactId,
                            tempEntry.dataId, tempEntry.photoUri));
                } else {
                    List<RecipientEntry> entryList = new ArrayList<RecipientEntry>();
                    entryList.add(RecipientEntry.constructTopLevelEntry(tempEntry.displayName,
                            tempEntry.address, tempEntry.type, tempEntry.label, tempEntry.contactId,
                            tempEntry.dataId, tempEntry.photoUri));
                    entryMap.put(tempEntry.contactId, entryList);
                }
            }
        }
    }

    /**
     * Applies a cached photo to the entry, or loads it in the background.
     */
    private void loadPhoto(RecipientEntry entry) {
        // Uses cached bytes when present; otherwise starts one background load per URI, tracked in
        // pendingPhotoUris so repeated list builds don't queue duplicate loads.
        final Uri photoThumbnailUri = entry.getPhotoThumbnailUri();
        if (photoThumbnailUri != null) {
            final byte[] photoBytes = photoCache.get(photoThumbnailUri);
            if (photoBytes != null) {
                entry.setPhotoBytes(photoBytes);
            } else {
                final Uri photoUri = entry.getPhotoThumbnailUri();
                if (photoUri != null && !pendingPhotoUris.contains(photoUri)) {
                    pendingPhotoUris.add(photoUri);

                    // SERIAL_EXECUTOR runs photo loads one at a time in submission order.
                    new AsyncTask<Void, Void, Void>() {
                        private byte[] mPhotoBytes = null;

                        @Override
                        protected Void doInBackground(Void... arg0) {
                            final Cursor photoCursor =
                                    contentResolver.query(photoUri, PhotoQuery.projection,
                                            null, null, null);
                            if (photoCursor == null) {
                                return null;
                            }
                            try {
                                if (photoCursor.moveToFirst()) {
                                    // Reads the first row's blob from data15; with no row the
                                    // bytes stay null and nothing is cached.
                                    mPhotoBytes = photoCursor.getBlob(0);
                                }
                            } finally {
                                photoCursor.close();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // onPostExecute runs on the UI thread, so the cache update, listener
                            // calls and adapter refresh happen there.
                            try {
                                if (mPhotoBytes != null) {
                                    entry.setPhotoBytes(mPhotoBytes);
                                    photoCache.put(photoUri, mPhotoBytes);

                                    notifyListeners(entry);
                                    notifyDataSetChanged();
                                }
                            } finally {
                                // Removed even when no bytes arrived, so a later loadPhoto can try
                                // the URI again.
                                pendingPhotoUris.remove(photoUri);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Updates the list of recipient entries.
     */
    private void updateEntries(List<RecipientEntry> entries) {
        // A null or empty list becomes a single empty-marker row, so getCount is at least 1 after
        // any update.
        if (entries != null && !entries.isEmpty()) {
            this.entries = entries;
        } else {
            this.entries = new ArrayList<RecipientEntry>(1);
            this.entries.add(new RecipientEntry(TYPE_EMPTY_MARKER, ""));
        }

        notifyDataSetChanged();
    }


    /**
     * Returns a new filter per call, so that one query does not invalidate the results of another.
     */
    @Override
    public Filter getFilter() {
        return new DefaultFilter();
    }

    /**
     * Notify all listeners.
     */
    private synchronized void notifyListeners(RecipientEntry entry) {
        // Synchronized with addListener and removeListener, so the set cannot change while it is
        // iterated here.
        for (RecipientEntryListener listener : listeners) {
            listener.onEntryUpdated(entry);
        }
    }

    /** Add a listener interested in individual photo updates. */
    public final synchronized void addListener(RecipientEntryListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final synchronized void removeListener(RecipientEntryListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Applies a cached photo to the recipient entry, if there is one.
     *
     * @param entry - The entry object photo will be applied to.
     */
    public final void applyCachedPhoto(RecipientEntry entry) {

        // Only consults the cache and never starts a load; entries that already have bytes are
        // left alone.
        if (entry == null || entry.getPhotoBytes() != null) {
            return;
        }

        final Uri photoThumbnailUri = entry.getPhotoThumbnailUri();

        if (photoThumbnailUri != null) {

            // if the cached photo exists, don't load again.
            byte[] photoBytes = photoCache.get(photoThumbnailUri);
            if (photoBytes != null) {
                entry.setPhotoBytes(photoBytes);
            }
        }
    }


    /**
     * Sets filterPending so the fresh filter's performFiltering runs the search for
     * pendingConstraint instead of deferring it again.
     */
    @Override
    public void run() {
        if (ready) {
            filterPending = true;
            getFilter().filter(pendingConstraint);
        }
    }

    /**
     * Returns the instance made by the most recently constructed adapter, or null before any
     * adapter exists.
     */
    public static ErrorMessage getErrorMessage() {
        return errorMessage;
    }


    /**
     * Toggles the static errorShown flag; the change appears on the next buildEntryList call,
     * since neither method refreshes the list.
     */
    public class ErrorMessage implements EmailUtility.IOExceptionListener {

        public static void showError() {
            errorShown = true;
        }

        public static void clearError() {
            errorShown = false;
        }
    }

    /**
     * Layout for TYPE_HEADER rows; it must contain R.id.headerTextView, which receives the entry's
     * display name.
     */
    protected abstract int getEntryLayoutId();

    /**
     * Layout for address rows; it must contain android.R.id.title and text1, while text2 and icon
     * may be absent.
     */
    protected abstract int getItemLayoutId();

    /**
     * Layout for the show-more row; it must contain a Button with id R.id.show_more.
     */
    protected abstract int getShowMoreLayoutId();

    /**
     * Inflated unchanged for the empty marker row.
     */
    protected abstract int getEmptyLayoutId();

    /**
     * Inflated unchanged for the error row shown while errorShown is set.
     */
    protected abstract int getErrorLayoutId();

    /**
     * Drawable used when a first-level entry has no photo bytes.
     */
    protected abstract int getDefaultAvatarResId();



    /**
     * Column order matters: readTemporaryEntry reads these by position.
     */
    static class EmailQuery {
        public static final String[] projection = new String[]{
                "display_name",
                "data1",
                "data2",
                "data3",
                "contact_id",
                "_id",
                "photo_thumb_uri"
        };
    }

    /**
     * Projection for the contacts provider's directories table; readDirectories reads it by index.
     */
    private static class DirectoryListQuery {

        public static final Uri directoriesUri = Uri.withAppendedPath(
                ContactsContract.AUTHORITY_URI, "directories");

        public static final String[] projection = new String[]{
                "_id",
                "accountName",
                "accountType",
                "displayName",
                "packageName",
                "typeResourceId"
        };
    }



    /**
     * Single column that loadPhoto reads as the photo blob.
     */
    private static class PhotoQuery {
        public static final String[] projection = new String[]{
                "data15",
        };
    }

    /**
     * Holds one cursor row until addTemporaryEntry turns it into a RecipientEntry; contactId is
     * its grouping key in entryMap.
     */
    private static class TemporaryEntry {
        public final String displayName;
        public final String address;
        public final int type;
        public final String label;
        public final long contactId;
        public final long dataId;
        public final String photoUri;

        public TemporaryEntry(String displayName, String address, int type, String label,
                long contactId, long dataId, String photoUri) {
            this.displayName = displayName;
            this.address = address;
            this.type = type;
            this.label = label;
            this.contactId = contactId;
            this.dataId = dataId;
            this.photoUri = photoUri;
        }
    }

}
