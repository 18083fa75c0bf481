/*
 * Background intent service that works through stored S/MIME messages one at a time. Each intent
 * picks the oldest message still marked PROCESSING_REQUIRED, runs a MimeMessageLoader on it
 * synchronously, and starts the service again while more remain. When none remain, messages that
 * failed with status 32 are set back to PROCESSING_REQUIRED and a retry is scheduled through
 * AlarmManager. A static set of active message ids, shared with the priority subclass, keeps two
 * runs from working on the same message at once. Work only happens while a network is connected or
 * connecting; a connectivity broadcast restarts the service.
 */
package com.lanrilor.email.smime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.locked.LockSafeBroadcastReceiver;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.exchange.EasSyncService;

import java.util.Set;
import java.util.TreeSet;

/**
 * Background service to review stored S/MIME messages and populate the message details with text content.
 */
public class SMIMEDownloadService extends LockSafeIntentService {

  private final static String PROCESS_PENDING_MESSAGES = "com.lanrilor.email.SMIMEDownloadService.reprocess";
  private final static String RETRY_CONNECTION = "com.lanrilor.email.SMIMEDownloadService.retry_connection";

  public static void start(Context context) {
      Intent intent = new Intent(context, SMIMEDownloadService.class);
      context.startService(intent);
  }

  /**
   * Static, so the background service and SMIMEPriorityDownloadService share it; every access is
   * synchronized on the set itself.
   */
  private static volatile Set<Long> activeMessageIds = new TreeSet<Long>();

  private boolean hasMoreMessages;
  private long retryConnection = 0;

  public SMIMEDownloadService() {
    super("SMIMEDownloadService");
  }

  public static void startReprocessing(Context context) {
    Intent intent = new Intent(context,
        SMIMEDownloadService.class);
    intent.putExtra(PROCESS_PENDING_MESSAGES, true);
    context.startService(intent);
  }

  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) 
            getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  /**
   * Returns true only when the id was not yet present and has now been added; a duplicate call
   * gets false and must not process.
   */
  private static boolean markInProgress(long messageId) {
    synchronized (activeMessageIds) {
      Long messageKey = messageId;
      if(activeMessageIds.contains(messageKey)) {
        return false;
      } else {
        activeMessageIds.add(messageKey);
        return true;
      }
    }
  }

  private static void markDone(long messageId) {
    synchronized (activeMessageIds) {
      activeMessageIds.remove(messageId);
    }
  }

  /**
   * 32 is the code MimeMessageLoader uses when the server fetch fails; those messages are set back
   * to PROCESSING_REQUIRED with status 1. Returns true if at least one row changed.
   */
  private boolean markMessagesForProcessing() {
    ContentValues values = new ContentValues();
    values.put("emailServiceStatus", 1);
    values.put("smimeProcessedState",
        LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_REQUIRED.getValue());
    return getContentResolver().update(
        EmailContent.Message.CONTENT_URI, values,
        "emailServiceStatus == 32",
        null) > 0;
  }

  /**
   * Finds the account through the message's mailbox and sets up an EAS sync service for it.
   */
  private EasSyncService getSyncService(long messageId) {
    Mailbox mailbox = Mailbox.getMailboxForMessageId(this, messageId);
    AccountLoader loader = new AccountLoader(this);
    return EasSyncService.setupServiceForAccount(this, loader.getAccount(mailbox.mAccountKey));
  }

  /**
   * Resets the processing state on all S/MIME messages to the initial state.
   */
  private void resetProcessingState() {
    ContentValues values = new ContentValues();
    values.put("emailServiceStatus", 1);
    values.put("smimeProcessedState",
        LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_REQUIRED.getValue());
    getContentResolver().update(
      EmailContent.Message.CONTENT_URI, values,
      "smimeProcessedState != " + LanriLorEmailEnums.SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue(),
        null);
  }

  private void processNextMessage() {
    long messageId = findNextMessageId();
    // Logs at error level even though this is a normal trace.
    Log.e("SMIMEDownloadService", "next messageId=" + messageId);
    if(messageId != 0) {
      processMessage(messageId);
    }
  }

  /**
   * Oldest first by syncServerTimeStamp; returns 0 when no message needs processing and sets
   * hasMoreMessages as a side effect for onHandleUnlockedIntent.
   */
  private long findNextMessageId() {
    ContentResolver resolver = getContentResolver();
    Cursor c = resolver.query(
        EmailContent.Message.CONTENT_URI,
        new String[]{"_id"},
        "smimeProcessedState = " + LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_REQUIRED.getValue(),
        null,
        "syncServerTimeStamp ASC");
    try {
      if(c.moveToNext()) {
        // For example, with three matching rows the first is not the last, so hasMoreMessages is
        // true; with one row it is false.
        hasMoreMessages = !c.isLast();
        long messageId = c.getLong(
            c.getColumnIndexOrThrow("_id"));
        return messageId;
      } else {
        hasMoreMessages = false;
      }
    }
    finally {
      c.close();
    }
    return 0;
  }

  private boolean isSmimeEnabled() {
    SettingsHelper settingsHelper = new SettingsHelper(this, 1);
    return settingsHelper.isSmimeEnabled();
  }

  /**
   * Schedules a retry of this service: right away on the first attempt, 30 minutes later afterwards.
   */
  public void scheduleRetry() {
    AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);        
    Intent intent = new Intent(this, SMIMEDownloadService.class);
    // The next run receives this count as its retryConnection, so the delay below depends on how
    // many retries came before.
    long nextRetry = retryConnection + 1;
    intent.putExtra(RETRY_CONNECTION, nextRetry);
    PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
    // retryConnection 0 gives a delay of 0; any other value gives 30 * 60 * 1000 = 1,800,000 ms.
    long when = retryConnection == 0 ? 0 : 30 * 60 * 1000;
    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + when, pendingIntent);
  }

  /**
   * Runs the loader on the calling thread; if the id is already active elsewhere the call does
   * nothing.
   */
  protected void processMessage(long messageId) {
    if(markInProgress(messageId)) {
      EasSyncService svc = getSyncService(messageId);
      // The third argument, whether S/MIME is enabled, is what the loader uses as its decryptOnly
      // flag.
      MimeMessageLoader loader = new MimeMessageLoader(svc, messageId, isSmimeEnabled());
      loader.process();
      markDone(messageId);        
    }
  }

  @Override
  protected void onHandleUnlockedIntent(Intent intent) {
    Log.d("SMIMEDownloadService", "onHandleIntent " + intent);

    // A reprocess request first resets every S/MIME message before the normal pass.
    if(intent.hasExtra(PROCESS_PENDING_MESSAGES)) {
      resetProcessingState();
    }

    // The extra is set when this service is being retried.
    retryConnection = intent.getLongExtra(RETRY_CONNECTION, 0);

    // Without a network nothing is done here; ConnectivityBroadcastReceiver starts the service
    // again when connectivity changes.
    if(isNetworkAvailable()) {
      processNextMessage();
      if(hasMoreMessages) {
        // Each intent handles a single message; a new start request queues the next one.
        start(this);
      }
      else if(markMessagesForProcessing()) {
        scheduleRetry();
      }
    }
  }

  /**
   * Broadcast receiver that starts the processing pipeline when connectivity changes.
   */
  public static class ConnectivityBroadcastReceiver extends LockSafeBroadcastReceiver {
    /**
     * Any connectivity change starts the service; onHandleUnlockedIntent itself checks whether a
     * network is available.
     */
    @Override
    public void onReceiveUnlocked(Context context, Intent intent) {
      if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        SMIMEDownloadService.start(context);
      }
    }
  }

}
