/*
 * Handles email request intents by matching each action string to a handler that reads the
 * intent's extras and calls the Controller for folder, message, outbox and attachment work.
 * Contact searches and certificate lookups block the worker thread on a one-count latch, for up to
 * ten and five seconds, until a callback releases it. Their results go back as broadcasts
 * restricted to one package. The account is loaded on first use and then reused for later intents
 * handled by the same instance.
 */
package com.lanrilor.email;

import android.content.Intent;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.email.service.EmailServiceAdapter;
import com.lanrilor.email.smime.SMIMEPriorityDownloadService;
import com.lanrilor.email.smime.certificates.CertificateStore;
import com.lanrilor.email.smime.certificates.CertificateStoreFactory;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EasLibIntentService extends LockSafeIntentService {
    private static final String TAG = EasLibIntentService.class.getSimpleName();
    private Controller controller;
    private CertificateStore smimeManager;
    /**
     * Created by findCertificate for each lookup, then counted down and set back to null by
     * CertificateLookupCallback, so it is shared between this service and its callback.
     */
    private CountDownLatch certificateLatch;
    /**
     * One callback instance for the life of the service, registered with the controller only while
     * a findCertificate call is waiting.
     */
    private CertificateLookupCallback callback;
    /**
     * Filled by the first getAccountId call and never reloaded afterwards.
     */
    private Account account;

    public EasLibIntentService() {
        super(EasLibIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before any intent reaches the handler, so these fields are set
        // before any handler can use them.
        this.controller = new Controller(this, new EmailServiceAdapter());
        this.callback = new CertificateLookupCallback();
        this.smimeManager = CertificateStoreFactory.getStore();
    }

    /**
     * Loads the account only when the cache is empty, so later calls return the same id even if
     * the stored account changes.
     */
    private long getAccountId() {
        if (this.account == null) {
            this.account = new AccountLoader(this).getAccount();
        }

        return this.account.getId();
    }

    private Intent createInboxIntent(String action) {
        Intent intent = new Intent(action);
        // Restricting the intent to one package means only that app receives these result
        // broadcasts.
        intent.setPackage("com.lanrilor.inbox2015");
        return intent;
    }

    /**
     * Package-private rather than private, and also called in this class with two empty lists when
     * waiting for search results fails.
     */
    final void broadcastGalSearchResults(String filter, ArrayList<String> names, ArrayList<String> email_addresses) {
        Intent intent = this.createInboxIntent("com.lanrilor.email.action.GAL_SEARCH_RESULTS");
        intent.putExtra("com.lanrilor.email.extra.GAL_SEARCH_FILTER", filter);
        intent.putStringArrayListExtra("com.lanrilor.email.extra.GAL_SEARCH_RESULT_NAMES", names);
        intent.putStringArrayListExtra("com.lanrilor.email.extra.GAL_SEARCH_RESULT_EMAIL_ADDRESSES", email_addresses);
        this.sendBroadcast(intent);
    }

    private void broadcastCertificateResult(String emailAddress, boolean isCertificateFound) {
        Intent intent = this.createInboxIntent("com.lanrilor.email.action.FIND_CERTIFICATE_RESULTS");
        intent.putExtra("com.lanrilor.email.extra.EMAIL_ADDRESS", emailAddress);
        intent.putExtra("com.lanrilor.email.extra.CERTIFICATE_FOUND", isCertificateFound);
        this.sendBroadcast(intent);
    }

    private void processSmimeMessage(Intent intent) {
        // A missing extra yields -1, which is passed on without any check.
        long messageDbKey = intent.getLongExtra("com.lanrilor.email.extra.MESSAGE_DATABASE_ID", -1);
        SMIMEPriorityDownloadService.startPriorityDownload(this.getApplicationContext(), messageDbKey);
    }

    private void handleGalSearch(Intent intent) {
        // A single count is enough because one completion ends the wait. The latch and the filter
        // go to GalSearchCallback, and this thread blocks until the count hits zero or ten seconds
        // pass.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String filter = intent.getStringExtra("com.lanrilor.email.extra.GAL_SEARCH_FILTER");
        this.controller.searchGal(filter, new GalSearchCallback(this, countDownLatch, filter));
        try {
            // await returns false on timeout. The empty reply still carries the filter, so a
            // receiver can tell which search it answers.
            if (!countDownLatch.await(10000L, TimeUnit.MILLISECONDS)) {
                Log.i(TAG, "server search for contacts timed out, broadcast empty lists of names and email addresses");
                this.broadcastGalSearchResults(filter, new ArrayList<String>(0), new ArrayList<String>(0));
            }
        }
        catch (InterruptedException e) {
            Log.w(TAG, "wait for server contact search was interrupted, broadcast empty lists of names and email addresses");
            this.broadcastGalSearchResults(filter, new ArrayList<String>(0), new ArrayList<String>(0));
        }
    }

    private void processOutbox(Intent intent) {
        // The intent's extras are not read, because the outbox is processed for the cached
        // account.
        this.controller.sendPendingMessages(this.getAccountId());
    }

    private void updateFolderList(Intent intent) {
        this.controller.updateFolderList(this.getAccountId());
    }

    private void updateMessageList(Intent intent) {
        long folderStorageId = intent.getLongExtra("com.lanrilor.email.extra.FOLDER_ID", -1);
        // -1 marks a missing extra. This action has no sensible default, so it throws instead of
        // logging and returning as the delete and move handlers do.
        if (folderStorageId != -1) {
            // The extra holds a storage id, which is converted to a string and looked up to get
            // the local mailbox id. For example, 42 is looked up as "42".
            int folderId = Mailbox.getLocalMailboxId(Email.getAppContext(), String.valueOf(folderStorageId));
            Log.d(TAG, "updateMessageList folderStorageId = " + folderId);
            this.controller.updateMailbox(this.getAccountId(), folderId, false);
        } else {
            throw new UnrecoverableException("com.lanrilor.email.extra.FOLDER_ID must be provided for com.lanrilor.email.action.UPDATE_MESSAGE_LIST");
        }
    }

    private void deleteMessage(Intent intent) {
        long messageId = intent.getLongExtra("com.lanrilor.email.extra.MESSAGE_DATABASE_ID", -1);
        // A missing id is logged and the intent is dropped, so the controller never sees -1.
        if (messageId == -1) {
            Log.e(TAG, "Ignoring " + intent.getAction() + " intent without com.lanrilor.email.extra.MESSAGE_DATABASE_ID");
        } else {
            this.controller.deleteMessage(messageId);
        }
    }

    private void moveMessage(Intent intent) {
        long messageId = intent.getLongExtra("com.lanrilor.email.extra.MESSAGE_DATABASE_ID", -1);
        if (messageId == -1) {
            Log.e(TAG, "Ignoring " + intent.getAction() + " intent without com.lanrilor.email.extra.MESSAGE_DATABASE_ID");
        } else {
            long destinationFolderId = intent.getLongExtra("com.lanrilor.email.extra.FOLDER_ID", -1);
            if (destinationFolderId == -1) {
                Log.e(TAG, "Ignoring " + intent.getAction() + " intent without com.lanrilor.email.extra.FOLDER_ID");
            } else {
                // The controller takes an array, so the single id is wrapped in an array of one
                // element.
                this.controller.moveMessages(new long[]{messageId}, destinationFolderId);
            }
        }
    }

    private void findCertificate(Intent intent) {
        // Stays true unless the wait ends because the callback counted down.
        boolean failure = true;
        String emailAddress = intent.getStringExtra("com.lanrilor.email.extra.EMAIL_ADDRESS");
        // A certificate already in the local store is reported as found at once, without any
        // server lookup.
        if (this.smimeManager.getCertificate(emailAddress) == null) {
            // Registered before the lookup starts, and removed after both the normal and the
            // interrupted wait, so the callback is attached only for this request.
            this.controller.addResultCallback(this.callback);
            this.controller.lookupCertificate(emailAddress);

            try {
                this.certificateLatch = new CountDownLatch(1);
                // await returns true when the count reached zero and false after five seconds. So
                // failure ends true only on timeout, and a not-found result is broadcast only
                // then. When the count reached zero, the callback has already broadcast.
                boolean timedOut = this.certificateLatch.await(5000L, TimeUnit.MILLISECONDS);
                failure = !timedOut;
                if (failure) {
                    this.broadcastCertificateResult(emailAddress, false);
                }
            } catch (InterruptedException e) {
                // An interrupted wait is reported the same way as a timeout: certificate not
                // found.
                this.broadcastCertificateResult(emailAddress, false);
            }

            this.controller.removeResultCallback(this.callback);
        } else {
            this.broadcastCertificateResult(emailAddress, true);
        }
    }

    private void downloadAttachment(Intent intent) {
        long messageId = intent.getLongExtra("com.lanrilor.email.extra.ATTACHMENT_STORAGE_ID", -1);
        long attachmentStorageId = intent.getLongExtra("com.lanrilor.email.extra.ATTACHMENT_STORAGE_ID", -1);
        this.controller.loadAttachment(messageId, attachmentStorageId, this.getAccountId());
    }

    @Override
    protected void onHandleUnlockedIntent(Intent intent) {
        // Every branch compares against a constant string, so a null or unknown action matches
        // nothing, throws nothing, and the intent is dropped.
        String action = intent.getAction();
        Log.d(TAG, action + ": onHandleIntent " + intent);
        if ("com.lanrilor.email.action.UPDATE_FOLDER_LIST".equals(action)) {
            this.updateFolderList(intent);
        } else if ("com.lanrilor.email.action.UPDATE_MESSAGE_LIST".equals(action)) {
            this.updateMessageList(intent);
        } else if ("com.lanrilor.email.action.PROCESS_OUTBOX_FOLDER".equals(action)) {
            this.processOutbox(intent);
        } else if ("com.lanrilor.email.action.DELETE_MESSAGE".equals(action)) {
            this.deleteMessage(intent);
        } else if ("com.lanrilor.email.action.MOVE_MESSAGE".equals(action)) {
            this.moveMessage(intent);
        } else if ("com.lanrilor.email.action.PROCESS_SMIME_MESSAGE".equals(action)) {
            this.processSmimeMessage(intent);
        } else if ("com.lanrilor.email.action.FIND_CERTIFICATE".equals(action)) {
            this.findCertificate(intent);
        } else if ("com.lanrilor.email.action.GET_GAL_CONTACTS".equals(action)) {
            this.handleGalSearch(intent);
        } else if ("com.lanrilor.email.action.ATTACHMENT_DOWNLOAD_REQUEST".equals(action)) {
            this.downloadAttachment(intent);
        }
    }

    /**
     * Broadcasts found as true when the returned certificate string is non-null, then releases the
     * latch so findCertificate stops waiting, and clears the latch field.
     */
    private class CertificateLookupCallback extends Controller.Result {

        @Override
        public void onLookupComplete(String recipientEmailAddress, String certificate) {
            if (certificate == null) {
                EasLibIntentService.this.broadcastCertificateResult(recipientEmailAddress, false);
            } else {
                EasLibIntentService.this.broadcastCertificateResult(recipientEmailAddress, true);
            }

            EasLibIntentService.this.certificateLatch.countDown();
            EasLibIntentService.this.certificateLatch = null;
        }
    }
}
