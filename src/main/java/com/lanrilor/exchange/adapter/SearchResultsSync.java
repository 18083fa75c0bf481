/*
 * Runs a server-side mail search for an account and stores the matching messages locally.
 * runSearch validates the request and builds a WBXML request with WbxmlBuilder. It posts the
 * request through the account's EasSyncService connection and hands a 200 response to
 * SearchParser. The parser walks nested elements (parse, parseStore, parseSearchResults,
 * parseSearchResult), collects one batch of provider operations per result group, and applies each
 * batch in one call. It also records the total count that runSearch returns. The target mailbox's
 * uiSyncStatus is set before the request and reset in a finally block, which also sends the sync
 * status callback.
 */
package com.lanrilor.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.service.SearchParams;
import com.lanrilor.emailcommon.utility.StringUtils2;
import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.ExchangeDebug;
import com.lanrilor.exchange.ExchangeResponse;
import com.lanrilor.exchange.ExchangeService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SearchResultsSync {

    /**
     * Returns the server's reported total match count, or 0 when the parameters are rejected, a
     * lookup fails, the response is not 200 or an exception is caught. mailboxId is the local
     * mailbox that receives the results and status updates, while params.mMailboxId, when not -1,
     * narrows the search to one server folder.
     */
    public static int runSearch(Context context, long acctId, final SearchParams params, long mailboxId) {
        final AccountLoader accountLoader = new AccountLoader(context);

        // Status reported to the UI if no response was received from the server
        int status = 34;
        // Stays 0 on every early return; only a parsed response changes it.
        int resultSize = 0;

        final int offset = params.mOffset;
        final int limit = params.mLimit;
        String userQuery = params.mFilter;
        // Limit must be 0 to 100 and offset non-negative; these returns happen before any UI
        // status is set, so no callback is sent for them.
        if ((limit < 0) || (limit > 100) || (offset < 0)) {
            return resultSize;
        }

        // Don't search for fewer than 3 characters
        if ((userQuery == null) || userQuery.length() < 3) {
            return resultSize;
        }


        final Account acct = accountLoader.getAccount(acctId);
        if (acct == null) {
            return resultSize;
        }

        EasSyncService s = EasSyncService.setupServiceForAccount(context, acct);
        if (s == null) {
            return resultSize;
        }

        Mailbox box = Mailbox.restoreMailboxWithId(context, mailboxId);
        if (box == null) {
            return resultSize;
        }
        final ContentValues cv = new ContentValues();

        // Everything from here on runs inside try, so the finally block below resets uiSyncStatus
        // and reports status even on the early return for a missing search mailbox.
        try {
            // Send the appropriate status update to the UI
            cv.put("uiSyncStatus", 2);
            box.update(context, cv);
            // Set the service up
            s.mMailbox = box;
            // The parser reads service.mMailbox and service.mAccount for each result's keys, so
            // both must be set before parsing starts.
            s.mAccount = acct;
            // Build the WBXML search request
            WbxmlBuilder b = new WbxmlBuilder();
            b.start(965).start(967);
            b.data(968, "Mailbox");
            b.start(969).start(979);
            b.data(16, "Email");
            if (params.mMailboxId != -1) {
                Mailbox searchBox = Mailbox.restoreMailboxWithId(context, params.mMailboxId);
                if (searchBox == null) {
                    return resultSize;
                }
                b.data(18, searchBox.mServerId);
            }
            b.data(981, userQuery);

            b.end().end();
            b.start(970);

            // Example: offset 0 and limit 25 add this first-page tag and later request the range
            // "0-24"; offset 25 with the same limit requests "25-49" without the tag.
            if (offset == 0) {
                b.tag(985);
            }

            if (params.mIncludeChildren) {
                b.tag(983);
            }

            // Establish the proper slice of the result set requested
            b.data(971, offset + "-" + (offset + limit - 1));

            // Set max size of returned result
            b.start(1093);
            b.data(1094, "2");
            b.data(1095, "20000");
            b.end();

            // Close tags
            b.end().end().end().done();

            // An IOException thrown here skips the inner finally, so status keeps the value set in
            // the catch below.
            ExchangeResponse resp = s.getConnection().sendPost("Search", b.toByteArray());
            try {
                int code = resp.getStatus();
                if (code == 200) {
                    InputStream is = resp.getInputStream();
                    try {
                        SearchParser p = new SearchParser(is, s, userQuery);
                        p.parse();
                        int total = p.getTotal();
                        resultSize = total;
                    } finally {
                        is.close();
                    }
                } else {
                    s.userLog("Search returned " + code);
                }
            } finally {
                // Runs for any received response, whatever its code, and before the outer catches;
                // an IOException during parsing therefore sets 0 here first and then 32 in the
                // catch.
                status = 0;
                resp.close();
            }
        } catch (IOException e) {
            status = 32;
            s.userLog("Search exception " + e);
        } catch (Exception e) {
            // Other exceptions leave status at its last value: 34 if no response was received, or
            // 0 from the inner finally.
            s.userLog("Search exception " + e);
        } finally {
            try {
                // Send the appropriate status update to the UI
                cv.put("uiSyncStatus", 0);
                box.update(context, cv);
                ExchangeService.callback()
                        .syncMailboxStatus(mailboxId, status, 100, 0);
            } catch (RemoteException e) {
              //don't care
            }
        }
        return resultSize;
    }

    /**
     * Each parse method loops on nextTag(parent) until it returns 3, handling the child tags it
     * knows and skipping the rest, so unexpected elements are passed over rather than failing the
     * parse.
     */
    static class SearchParser extends Parser {
        private final EasSyncService service;
        private final String filter;
        private int total;

        private SearchParser(InputStream in, EasSyncService svc, String filter) {
            super(in);
            service = svc;
            this.filter = filter;
        }

        @Override
        public boolean parse() throws IOException {
            // The response must open with the same tag as the request
            if (nextTag(0) != 965) {
                throw new IOException();
            }
            // 3 marks the end of the current element
            while (nextTag(0) != 3) {
                if (tag == 972) {
                    String status = getValue();
                    if (ExchangeDebug.DEBUG) {
                        Log.d("LanriLorEmail", "Search status: " + status);
                    }
                } else if (tag == 973){
                    parseStore();
                } else {
                    skipTag();
                }
            }
            return false;
        }

        private boolean parseStore() throws IOException {
            while (nextTag(973) != 3) {
                if (tag == 967) {
                    parseSearchResults();
                } else {
                    skipTag();
                }
            }
            return false;
        }

        private boolean parseSearchResults() throws IOException {

            // A fresh SearchSyncState and operation list are made for each result group, so each
            // group's results are saved together in one applyBatch call.
            final SearchSyncState syncState = new SearchSyncState(service);
            final SearchSyncState.OperationBuilder operationBuilder =
                    syncState.new OperationBuilder(this, syncState);
            final ArrayList<ContentProviderOperation> operationList =
                    new ArrayList<ContentProviderOperation>();

            while (nextTag(967) != 3) {
                if (tag == 972) {
                    getValue();
                } else if (tag == 976) {
                    // If a group holds several total elements, the last one read wins; total stays
                    // 0 when none arrives.
                    total = getValueInt();
                } else if (tag == 974) {
                    parseSearchResult(operationBuilder, operationList);
                } else {
                    skipTag();
                }
            }
            try {
                // Failures here are logged or ignored and not rethrown, so the returned total can
                // count results that were not saved.
                syncState.contentResolver.applyBatch("com.lanrilor.email.provider", operationList);
                if (ExchangeDebug.DEBUG) {
                    service.userLog("Saved " + operationList.size() + " search results");
                }
            } catch (android.os.RemoteException e) {
                android.util.Log.d("LanriLorEmail", "RemoteException while saving search results.");
            } catch (android.content.OperationApplicationException e) {
                // Ignored
            }

            return false;
        }

        private boolean parseSearchResult(SearchSyncState.OperationBuilder operationBuilder,
                                   ArrayList<ContentProviderOperation> operationList ) throws IOException {
            // One mapper collects every element of this result, so the search id read before the
            // properties element is still on it when the save operations are built.
            EmailContent.ProviderIdMapper providerIdMapper = new EmailContent.ProviderIdMapper();
            while (nextTag(974) != 3) {
                if (tag == 16) {
                    getValue();
                } else if (tag == 18) {
                    getValue();
                } else if (tag == 984) {
                    String searchProviderId = getValue();
                    providerIdMapper.searchProviderId = searchProviderId;
                } else if (tag == 975) {
                    providerIdMapper.accountKey = service.mAccount.mId;
                    providerIdMapper.mailboxKey = service.mMailbox.mId;
                    providerIdMapper.flagLoaded = 1;
                    // pushTag must come before addData so the builder reads the nested properties
                    // into the mapper; snippet and S/MIME state are checked only after it returns.
                    operationBuilder.pushTag(tag);
                    operationBuilder.addData(providerIdMapper, tag);

                    if (providerIdMapper.snippet != null) {
                        // Snippets are marked up with the query text that the user searched for.
                        providerIdMapper.snippet = StringUtils2.highlight(providerIdMapper.snippet, this.filter);
                    }
                    // Messages that need S/MIME processing get save operations built with the
                    // service context; all others use the plain overload.
                    if(providerIdMapper.smimeProcessState == LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_REQUIRED.getValue()) {
                        providerIdMapper.addSaveOps(operationList, service.mContext);
                    } else {
                        providerIdMapper.addSaveOps(operationList);
                    }
                } else {
                    skipTag();
                }
            }

            return false;
        }

        /**
         * Returns the last total parsed, or 0 before parse runs or when no total was present.
         */
        protected int getTotal() {
            return total;
        }

    }
}
