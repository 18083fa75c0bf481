/*
 * Builds, upgrades and migrates the schema of an SQLCipher-encrypted email provider database, and
 * copies a legacy plain SQLite database into it. The create* methods issue the CREATE TABLE, index
 * and trigger statements for a fresh schema. The add* and upgrade* methods apply the incremental
 * ALTER steps that DatabaseHelper.onUpgrade chains by version. copyFromDatabase reads the legacy
 * sqlite_master to recreate tables and indexes, then calls copyTableRows once per table.
 * copyTableRows encrypts the columns listed in the shared encryptedColumnsByTable map before
 * inserting, and triggers are recreated only after all rows are in.
 */
package com.lanrilor.email.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.email.ConfigurationManager;
import com.lanrilor.email.configuration.AppState;
import com.lanrilor.email.configuration.ConfigurationUtility;
import com.lanrilor.email.configuration.EmailContainerConfiguration;
import com.lanrilor.email.crypto.CertificateDaoSQLCipher;
import com.lanrilor.email.crypto.EmailContentProviderEncryptionUtils;
import com.lanrilor.email.crypto.EmailKeyManager;
import com.lanrilor.email.smime.storage.PersistentEncryptionCertDao;
import com.lanrilor.email.utility.LanriLorEmailEnums.SMIMEMessageProcessState;
import com.lanrilor.email.utility.LanriLorEmailEnums.SMIMEMessageType;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.IRMSettingsForOutgoingMailDaoSQLCipher;
import com.lanrilor.emailcommon.provider.IRMSettingsFromIncomingMailDaoSQLCipher;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.SQLException;

public final class DBHelper
{
  /**
   * Maps a table name to the columns that copyTableRows encrypts; tables missing from this map are
   * copied verbatim. Message and its Message_Updates and Message_Deletes tables share one column
   * list.
   */
  private static Map<String, String[]> encryptedColumnsByTable = new HashMap();
  
  static
  {
    encryptedColumnsByTable.put("Message", EmailContentProviderEncryptionUtils.messageEncryptedColumns);
    encryptedColumnsByTable.put("Message_Updates", EmailContentProviderEncryptionUtils.messageEncryptedColumns);
    encryptedColumnsByTable.put("Message_Deletes", EmailContentProviderEncryptionUtils.messageEncryptedColumns);
    encryptedColumnsByTable.put("Attachment", EmailContentProviderEncryptionUtils.attachmentEncryptedColumns);
    encryptedColumnsByTable.put("HostAuth", EmailContentProviderEncryptionUtils.accountEncryptedColumns);
    encryptedColumnsByTable.put("QuickResponse", new String[] { "quickResponse" });
    encryptedColumnsByTable.put("Body", EmailContentProviderEncryptionUtils.bodyEncryptedColumns);
    encryptedColumnsByTable.put("UserPolicy", EmailContentProviderEncryptionUtils.settingsEncryptedColumns);
    encryptedColumnsByTable.put("AggregatePolicy", EmailContentProviderEncryptionUtils.aggregateSettingsEncryptedColumns);
  }
  
  // Derives the legacy database name from a "...2.db" name; null if the name does not match.
  static String toCurrentDbName(String paramString)
  {
    // Example: "EmailProvider2.db" gives "EmailProvider.db", while "EmailProvider.db", "" or null
    // give null, so databaseExists then reports false.
    if ((paramString == null) || (paramString.trim().length() == 0) || (!paramString.endsWith("2.db"))) {
      return null;
    }
    return paramString.replace("2.db", ".db");
  }
  
  /**
   * Names the index after the lowercased table, an underscore and the column; ("Message",
   * "timeStamp") gives "create index message_timeStamp on Message (timeStamp);". The lowercasing
   * uses the default locale, which is what the lint suppression is for.
   */
  @SuppressLint({"DefaultLocale"})
  static String createIndexSql(String paramString1, String paramString2)
  {
    return "create index " + paramString1.toLowerCase() + "_" + paramString2 + " on " + paramString1 + " (" + paramString2 + ");";
  }
  
  /**
   * Copies one table from the plain legacy database into the encrypted one, starting at the given
   * row offset and counting inserted rows in i. If the cursor throws IllegalStateException after,
   * say, 120 rows from offset 0, the method recurses with offset 120, so the rows already written
   * are not read again.
   */
  private void copyTableRows(Context paramContext, SQLiteDatabase paramSQLiteDatabase, net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase1, String paramString, int paramInt)
  {
    // In SQLite, LIMIT -1 means no row limit, so only the offset restricts the read. The table
    // name is formatted straight into the SQL; copyFromDatabase passes names taken from
    // sqlite_master.
    Cursor localCursor = paramSQLiteDatabase.rawQuery(String.format("SELECT * FROM %s LIMIT -1 OFFSET %s;", new Object[] { paramString, String.valueOf(paramInt) }), null);
    int i = 0;
    try
    {
      if (encryptedColumnsByTable.containsKey(paramString))
      {
        while (localCursor.moveToNext())
        {
          ContentValues localContentValues = new ContentValues();
          DatabaseUtils.cursorRowToContentValues(localCursor, localContentValues);
          // getAsString gives null for an absent or null column, and that null is what encrypt
          // receives. The encrypted value then replaces the plain one under the same column name.
          for (String str1 : encryptedColumnsByTable.get(paramString))
          {
            String str2 = localContentValues.getAsString(str1);
            localContentValues.remove(str1);
            localContentValues.put(str1, EmailKeyManager.getInstance(paramContext).encrypt(str2));
          }
          // The return value of insert is not checked, so i counts the rows attempted, not the
          // rows stored.
          paramSQLiteDatabase1.insert(paramString, null, localContentValues);
          i++;
        }
      }
      else
      {
        while (localCursor.moveToNext())
        {
          ContentValues localContentValues = new ContentValues();
          DatabaseUtils.cursorRowToContentValues(localCursor, localContentValues);
          paramSQLiteDatabase1.insert(paramString, null, localContentValues);
          i++;
        }
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      // Resume copying after the rows already inserted.
      copyTableRows(paramContext, paramSQLiteDatabase, paramSQLiteDatabase1, paramString, paramInt + i);
    }
    // The cursor is closed only after the try/catch. On the retry path, the recursive call opens
    // and closes its own cursor before this one is closed.
    if (localCursor != null) {
      localCursor.close();
    }
  }
  
  /**
   * Message gets an autoincrement key. Message_Updates and Message_Deletes reuse the same column
   * list, but _id is declared only unique, so their _id values are not assigned automatically.
   */
  static void createMessageTables(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    // The S/MIME columns default to the enum values, so a row inserted without them reads as
    // non-S/MIME, neither signed nor encrypted. The shared suffix closes both the column list and
    // the statement.
    String str1 = "displayName text, timeStamp integer, subject text, flagRead integer, flagLoaded integer, flagFavorite integer, flagAttachment integer, flags integer, clientId integer, messageId text, mailboxKey integer, accountKey integer, fromList text, toList text, ccList text, bccList text, replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, threadTopic text, smimeProcessedState integer default " + SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue() + ", smimeMessageType integer default " + SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue() + ", smimeSigningCertAlias text, emailServiceStatus integer default 0, irmTemplateRecordID integer, userAppliedIRMRecordId text );";
    String str2 = " (_id integer primary key autoincrement, syncServerId text, syncServerTimeStamp integer, " + str1;
    String str3 = " (_id integer unique, syncServerId text, syncServerTimeStamp integer, " + str1;
    paramSQLiteDatabase.execSQL("create table Message" + str2);
    paramSQLiteDatabase.execSQL("create table Message_Updates" + str3);
    paramSQLiteDatabase.execSQL("create table Message_Deletes" + str3);
    // Builds one index per listed column through createIndexSql, for example message_mailboxKey on
    // mailboxKey.
    String[] arrayOfString = new String[5];
    arrayOfString[0] = "timeStamp";
    arrayOfString[1] = "flagRead";
    arrayOfString[2] = "flagLoaded";
    arrayOfString[3] = "mailboxKey";
    arrayOfString[4] = "syncServerId";
    int i = arrayOfString.length;
    int j = 0;
    while (j < i)
    {
      String str4 = arrayOfString[j];
      paramSQLiteDatabase.execSQL(createIndexSql("Message", str4));
      j++;
    }
    // Deleting a message first deletes its attachments, except those whose flags have bit 1024
    // set.
    paramSQLiteDatabase.execSQL("create trigger message_delete before delete on Message begin delete from Attachment  where messageKey=old._id AND (flags&1024==0 ); end");
    // The unread triggers keep Mailbox.unreadCount in step. Inserting an unread message adds 1 and
    // deleting one subtracts 1. Moving an unread message shifts 1 from the old mailbox to the new
    // one. Changing flagRead adds -1 when a message becomes read and +1 when it becomes unread.
    paramSQLiteDatabase.execSQL("create trigger unread_message_insert before insert on Message when NEW.flagRead=0 begin update Mailbox set unreadCount=unreadCount+1  where _id=NEW.mailboxKey; end");
    paramSQLiteDatabase.execSQL("create trigger unread_message_delete before delete on Message when OLD.flagRead=0 begin update Mailbox set unreadCount=unreadCount-1  where _id=OLD.mailboxKey; end");
    paramSQLiteDatabase.execSQL("create trigger unread_message_move before update of mailboxKey on Message when OLD.flagRead=0 begin update Mailbox set unreadCount=unreadCount-1  where _id=OLD.mailboxKey; update Mailbox set unreadCount=unreadCount+1 where _id=NEW.mailboxKey; end");
    paramSQLiteDatabase.execSQL("create trigger unread_message_read before update of flagRead on Message when OLD.flagRead!=NEW.flagRead begin update Mailbox set unreadCount=unreadCount+ case OLD.flagRead when 0 then -1 else 1 end  where _id=OLD.mailboxKey; end");
    // The messageCount triggers run after the change and count every message regardless of read
    // state, so they rely on messageCount being non-null with default 0.
    paramSQLiteDatabase.execSQL("create trigger message_count_message_insert after insert on Message begin update Mailbox set messageCount=messageCount+1  where _id=NEW.mailboxKey; end");
    paramSQLiteDatabase.execSQL("create trigger message_count_message_delete after delete on Message begin update Mailbox set messageCount=messageCount-1  where _id=OLD.mailboxKey; end");
    paramSQLiteDatabase.execSQL("create trigger message_count_message_move after update of mailboxKey on Message begin update Mailbox set messageCount=messageCount-1  where _id=OLD.mailboxKey; update Mailbox set messageCount=messageCount+1 where _id=NEW.mailboxKey; end");
    // The count subquery runs after the row is gone, so zero means the deleted message was the
    // last one to reference that IRMTemplate row.
    paramSQLiteDatabase.execSQL("create trigger irm_template_delete after delete on Message begin delete from IRMTemplate where _id=OLD.irmTemplateRecordID and (select count(irmTemplateRecordID) from Message where irmTemplateRecordID=OLD.irmTemplateRecordID)==0; end");
  }
  
  /**
   * Returns false for a null context, a null or blank name, or a name with no file in the app's
   * database directory.
   */
  static boolean databaseExists(Context paramContext, String paramString)
  {
    return (paramContext != null) && (paramString != null) && (paramString.trim().length() != 0) && (paramContext.getDatabasePath(paramString).exists());
  }
  
  /**
   * Opens the legacy file with the platform SQLite, not SQLCipher, with no key. Flag 1 is
   * OPEN_READONLY, so the legacy data is only ever read.
   */
  static SQLiteDatabase openDatabase(Context paramContext, String paramString)
  {
    return SQLiteDatabase.openDatabase(paramContext.getDatabasePath(paramString).getAbsolutePath(), null, 1);
  }
  
  /**
   * Copies one AggregatePolicy value into email_app_state under a new key. For example,
   * ("currentpasscode", "Passcode") inserts key Passcode with the value stored under
   * currentpasscode, or NULL when no such row exists. Both strings are spliced into SQL literals;
   * upgradeToIrmSchema passes only constants.
   */
  private static String buildAppStateInsertSql(String paramString1, String paramString2)
  {
    return "INSERT INTO email_app_state (app_state_key,app_state_value) values ('" + paramString2 + "', " + "(select aggrigateSettingsValue from AggregatePolicy where aggrigateSettingsKey='" + paramString1 + "'))";
  }
  
  static void createAccountTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table Account" + " (_id integer primary key autoincrement, displayName text, emailAddress text, syncKey text, syncLookback integer, syncInterval text, hostAuthKeyRecv integer, hostAuthKeySend integer, flags integer, isDefault integer, compatibilityUuid text, senderName text, ringtoneUri text, protocolVersion text, newMessageCount integer, securityFlags integer, securitySyncKey text, signature text, policyKey integer, notifiedMessageId integer, notifiedMessageCount integer, calSyncLookback integer, serverType text" + ");");
    // Deleting an account removes its mailboxes, both of its HostAuth rows and its Policy row. The
    // Mailbox deletes in turn fire mailbox_delete, which clears that mailbox's messages.
    paramSQLiteDatabase.execSQL("create trigger account_delete before delete on Account begin delete from Mailbox where accountKey=old._id; delete from HostAuth where _id=old.hostAuthKeyRecv; delete from HostAuth where _id=old.hostAuthKeySend; delete from Policy where _id=old.policyKey; end");
  }
  
  static void createPolicyTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table Policy" + " (_id integer primary key autoincrement, passwordMode integer, passwordMinLength integer, passwordExpirationDays integer, passwordHistory integer, passwordComplexChars integer, passwordMaxFails integer, maxScreenLockTime integer, requireRemoteWipe integer, requireEncryption integer, requireEncryptionExternal integer, requireManualSyncRoaming integer, dontAllowCamera integer, dontAllowAttachments integer, dontAllowHtml integer, maxAttachmentSize integer, maxTextTruncationSize integer, maxHTMLTruncationSize integer, maxEmailLookback integer, maxCalendarLookback integer, passwordRecoveryEnabled integer, protocolPoliciesEnforced text, protocolPoliciesUnsupported text" + ");");
  }
  
  static void createHostAuthTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table HostAuth" + " (_id integer primary key autoincrement, protocol text, address text, port integer, flags integer, login text, password text, domain text, accountKey integer,certAlias text" + ");");
  }
  
  static void createMailboxTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    // currentSyncLookback has the same not-null default of 1 that addCurrentSyncLookbackColumn
    // applies to older databases.
    paramSQLiteDatabase.execSQL("create table Mailbox" + " (_id integer primary key autoincrement, displayName text, serverId text, parentServerId text, parentKey integer, accountKey integer, type integer, delimiter integer, syncKey text, syncLookback integer, syncInterval integer, syncTime integer, unreadCount integer, flagVisible integer, flags integer, visibleLimit integer, syncStatus text, messageCount integer not null default 0, lastTouchedTime integer default 0, uiSyncStatus integer default 0, uiLastSyncResult integer default 0, lastNotifiedMessageKey integer not null default 0, lastNotifiedMessageCount integer not null default 0, totalCount integer, lastSeenMessageKey integer, ringtoneUri text, currentSyncLookback integer not null default 1 " + ");");
    paramSQLiteDatabase.execSQL("create index mailbox_serverId on Mailbox (serverId)");
    paramSQLiteDatabase.execSQL("create index mailbox_accountKey on Mailbox (accountKey)");
    // Deleting a mailbox deletes its rows in all three message tables. The Message deletes fire
    // message_delete and the counter triggers.
    paramSQLiteDatabase.execSQL("create trigger mailbox_delete before delete on Mailbox begin delete from Message  where mailboxKey=old._id; delete from Message_Updates  where mailboxKey=old._id; delete from Message_Deletes  where mailboxKey=old._id; end");
  }
  
  static void createQuickResponseTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table QuickResponse" + " (_id integer primary key autoincrement, quickResponse text, accountKey integer" + ");");
  }
  
  static void createSettingHashTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table SettingHash" + " (_id integer primary key autoincrement, userName text, host text, domain text, hashValue text, accountId integer " + ");");
  }
  
  static void createAggregatePolicyTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    // Because aggrigateSettingsKey is unique, the subquery built by buildAppStateInsertSql yields
    // at most one value.
    paramSQLiteDatabase.execSQL("create table AggregatePolicy" + " (_id integer primary key autoincrement, aggrigateSettingsKey text unique, aggrigateSettingsValue text " + ");");
  }
  
  static void createUserPolicyTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table UserPolicy" + " (_id integer primary key autoincrement, settingsKey text unique, settingsValue text " + ");");
  }
  
  static void createEmailProfileTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table EmailProfile" + " (_id integer primary key autoincrement, profile_json text , time_stamp integer "    + ");");
  }
  
  static void createOverrideSettingsTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table override_settings" + " (_id integer primary key autoincrement, override_settings_key text unique, override_settings_value text " + ");");
  }
  
  static void createAppStateTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    // Unlike the keys of the policy, override and priority-sender tables, app_state_key is not
    // declared unique.
    paramSQLiteDatabase.execSQL("create table email_app_state" + " (_id integer primary key autoincrement, app_state_key text, app_state_value text " + ");");
  }
  
  static void createPrioritySendersTable(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("create table PrioritySenders" + " (_id integer primary key autoincrement, emailfrom text unique " + ");");
  }
  
  /**
   * Throws if the column already exists. From version 40, onUpgrade runs this and then the step
   * for 41, so addCalSyncLookbackColumnSafely finds the column already present, catches the error
   * and logs.
   */
  static void addCalSyncLookbackColumn(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("alter table Account add column calSyncLookback integer;");
  }
  
  /**
   * Runs the same ALTER as addCalSyncLookbackColumn, but treats an SQLException as "column already
   * present" and only logs it.
   */
  static void addCalSyncLookbackColumnSafely(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.execSQL("alter table Account add column calSyncLookback integer;");
    }
    catch (SQLException localSQLException)
    {
      Log.i("DBHelper", "Column cal_sync_loockback already exists");
    }
  }
  
  /**
   * Uses the same defaults as createMessageTables, so rows that existed before the upgrade read as
   * non-S/MIME.
   */
  static void addSmimeColumns(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("alter table Message add column smimeProcessedState integer default " + SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue() + ";");
    paramSQLiteDatabase.execSQL("alter table Message add column smimeMessageType integer default " + SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue() + ";");
    paramSQLiteDatabase.execSQL("alter table Message_Updates add column smimeProcessedState integer default " + SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue() + ";");
    paramSQLiteDatabase.execSQL("alter table Message_Updates add column smimeMessageType integer default " + SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue() + ";");
    paramSQLiteDatabase.execSQL("alter table Message_Deletes add column smimeProcessedState integer default " + SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue() + ";");
    paramSQLiteDatabase.execSQL("alter table Message_Deletes add column smimeMessageType integer default " + SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue() + ";");
  }
  
  static void upgradeToVersion44(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    // All seven statements share one try. An SQLException skips the statements after the failing
    // one, is only logged, and onUpgrade still moves on to version 44.
    try
    {
      CertificateDaoSQLCipher.createCertificateTable(paramSQLiteDatabase);
      PersistentEncryptionCertDao.createTable(paramSQLiteDatabase);
      paramSQLiteDatabase.execSQL("alter table Attachment add column saveDate integer ;");
      paramSQLiteDatabase.execSQL("alter table Attachment add column senderName text ;");
      paramSQLiteDatabase.execSQL("alter table Message add column smimeSigningCertAlias text ;");
      paramSQLiteDatabase.execSQL("alter table Message_Updates add column smimeSigningCertAlias text ;");
      paramSQLiteDatabase.execSQL("alter table Message_Deletes add column smimeSigningCertAlias text ;");
    }
    catch (SQLException localSQLException)
    {
      Log.w("DBHelper", "Exception upgrading EmailProvider.db from 43 to 44 " + localSQLException);
    }
  }
  
  /**
   * Order matters. The irmTemplateRecordID columns must exist before the template copy and the
   * trigger that uses them. The trusted aliases are read from the persistent certificate table
   * before migrateToV46 changes it. Passcode values are copied out of AggregatePolicy before that
   * table is dropped. Nothing here catches SQLException, so a failure propagates out of onUpgrade.
   */
  public static void upgradeToIrmSchema(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("alter table Message add column irmTemplateRecordID integer ;");
    paramSQLiteDatabase.execSQL("alter table Message_Updates add column irmTemplateRecordID integer ;");
    paramSQLiteDatabase.execSQL("alter table Message_Deletes add column irmTemplateRecordID integer ;");
    IRMSettingsFromIncomingMailDaoSQLCipher.createIrmTemplateTable(paramSQLiteDatabase);
    IRMSettingsFromIncomingMailDaoSQLCipher.copyTemplatesToIrmTable(paramSQLiteDatabase);
    IRMSettingsFromIncomingMailDaoSQLCipher.dropLegacyTemplateTable(paramSQLiteDatabase);
    paramSQLiteDatabase.execSQL("create trigger irm_template_delete after delete on Message begin delete from IRMTemplate where _id=OLD.irmTemplateRecordID and (select count(irmTemplateRecordID) from Message where irmTemplateRecordID=OLD.irmTemplateRecordID)==0; end");
    IRMSettingsForOutgoingMailDaoSQLCipher.createTable(paramSQLiteDatabase);
    CertificateDaoSQLCipher.addTrustStatusColumn(paramSQLiteDatabase, PersistentEncryptionCertDao.getTrustedCertAliases(paramSQLiteDatabase));
    PersistentEncryptionCertDao.migrateToV46(paramSQLiteDatabase);
    paramSQLiteDatabase.execSQL("alter table Message add column userAppliedIRMRecordId text ;");
    paramSQLiteDatabase.execSQL("alter table Message_Updates add column userAppliedIRMRecordId text ;");
    paramSQLiteDatabase.execSQL("alter table Message_Deletes add column userAppliedIRMRecordId text ;");
    String str1 = ConfigurationManager.getInstance().getPreviousFileConfiguration();
    // The profile row and S/MIME aliases are seeded only when a previous configuration string
    // exists; otherwise the method goes straight to the passcode copy.
    if (!TextUtils.isEmpty(str1))
    {
      EmailContainerConfiguration localEmailContainerConfiguration = new EmailContainerConfiguration(str1);
      String str2 = localEmailContainerConfiguration.getProfileJson();
      paramSQLiteDatabase.insert("EmailProfile", null, new EmailProfile(str2).toContentValues());
      // Certificate aliases are stored only when smimeMode is 1, and each one only if
      // ConfigurationUtility accepts its certificate.
      if ((localEmailContainerConfiguration != null) && (paramSQLiteDatabase != null) && (1 == localEmailContainerConfiguration.smimeMode))
      {
        CertificateDefinition localCertificateDefinition1 = localEmailContainerConfiguration.smimeEncryptionCert;
        CertificateDefinition localCertificateDefinition2 = localEmailContainerConfiguration.smimeSigningCert;
        ContentValues localContentValues2;
        if (ConfigurationUtility.isValidCertificate(localCertificateDefinition1))
        {
          localContentValues2 = new ContentValues();
          localContentValues2.put("app_state_key", "SMIMEEncryptionCertAlias");
          localContentValues2.put("app_state_value", localCertificateDefinition1.getAlias());
          // 5 is the REPLACE conflict algorithm.
          paramSQLiteDatabase.insertWithOnConflict("email_app_state", null, localContentValues2, 5);
        }
        if (ConfigurationUtility.isValidCertificate(localCertificateDefinition2))
        {
          ContentValues localContentValues1 = new ContentValues();
          localContentValues1.put("app_state_key", "SMIMESigningCertCertAlias");
          localContentValues1.put("app_state_value", localCertificateDefinition2.getAlias());
          paramSQLiteDatabase.insertWithOnConflict("email_app_state", null, localContentValues1, 5);
        }
      }
    }
    // Each call moves one passcode-related setting from AggregatePolicy into email_app_state under
    // a new key; a missing source key stores NULL.
    paramSQLiteDatabase.execSQL(buildAppStateInsertSql("currentpasscode", "Passcode"));
    paramSQLiteDatabase.execSQL(buildAppStateInsertSql("passcodehistory", "PasscodeHistory"));
    paramSQLiteDatabase.execSQL(buildAppStateInsertSql("lastloginpasscodedate", "LastLoginTime"));
    paramSQLiteDatabase.execSQL(buildAppStateInsertSql("lastsetpasscodedate", "LastPasscodeSetTime"));
    paramSQLiteDatabase.execSQL(buildAppStateInsertSql("userpasscodestatus", "PasscodeSetStatus"));
    paramSQLiteDatabase.execSQL(buildAppStateInsertSql("passcodeChangeRequired", "PasscodeChangeStatus"));
    // The failed-attempt count comes from ConfigurationManager rather than the database and is
    // stored as a string.
    paramSQLiteDatabase.insert("email_app_state", null, AppState.buildContentValues("NoOfFailedAttempt", String.valueOf(ConfigurationManager.getInstance().getCurrentFailedPasswordAttempt())));
    // Runs after the copies above. The shown code carries over no UserPolicy or SettingHash data
    // before these drops.
    paramSQLiteDatabase.execSQL("drop table if exists UserPolicy");
    paramSQLiteDatabase.execSQL("drop table if exists AggregatePolicy");
    paramSQLiteDatabase.execSQL("drop table if exists SettingHash");
  }
  
  public static void addCurrentSyncLookbackColumn(net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase)
  {
    // SQLite needs a non-null default to add a NOT NULL column to a table that may already hold
    // rows.
    paramSQLiteDatabase.execSQL("alter table Mailbox add column currentSyncLookback integer not null default 1 ;");
  }
  
  // Copies tables, indexes, rows and triggers of the legacy database into the given one.
  final void copyFromDatabase(Context paramContext, net.sqlcipher.database.SQLiteDatabase paramSQLiteDatabase, String paramString)
  {
    SQLiteDatabase localSQLiteDatabase = openDatabase(paramContext, paramString);
    // Every statement on the target runs in this single transaction and is committed only at the
    // end.
    paramSQLiteDatabase.beginTransaction();
    // Excludes sqlite_sequence, which SQLite manages itself. rootpage>0 excludes virtual tables,
    // whose rootpage is 0.
    String str1 = "type='table' AND tbl_name!='sqlite_sequence' AND rootpage>0";
    Cursor localCursor1 = localSQLiteDatabase.query("sqlite_master", new String[] { "tbl_name", "sql" }, str1, null, null, null, null);
    while (localCursor1.moveToNext())
    {
      String str2 = localCursor1.getString(localCursor1.getColumnIndex("sql"));
      // Any same-named table in the target is dropped and rebuilt from the legacy CREATE
      // statement, so the copied schema matches the legacy one and not the current one.
      paramSQLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s;", new Object[] { localCursor1.getString(localCursor1.getColumnIndex("tbl_name")) }));
      paramSQLiteDatabase.execSQL(str2);
    }
    localCursor1.close();
    // LIKE is case-insensitive for ASCII, so the lowercase statements from createIndexSql match
    // too. Indexes created implicitly for unique constraints have null sql and are skipped.
    Cursor localCursor2 = localSQLiteDatabase.query("sqlite_master", new String[] { "sql" }, "sql LIKE 'CREATE INDEX %%'", null, null, null, null);
    while (localCursor2.moveToNext()) {
      paramSQLiteDatabase.execSQL(localCursor2.getString(0));
    }
    localCursor2.close();
    // Rows are copied only after every table and index exists in the target.
    Cursor localCursor3 = localSQLiteDatabase.query("sqlite_master", new String[] { "tbl_name" }, str1, null, null, null, null);
    while (localCursor3.moveToNext()) {
      copyTableRows(paramContext, localSQLiteDatabase, paramSQLiteDatabase, localCursor3.getString(0), 0);
    }
    localCursor3.close();
    // Triggers are created last, so inserting the copied rows does not fire the unread or message
    // count triggers and change the Mailbox counters a second time.
    Cursor localCursor4 = localSQLiteDatabase.query("sqlite_master", new String[] { "sql" }, "type='trigger'", null, null, null, null);
    while (localCursor4.moveToNext()) {
      paramSQLiteDatabase.execSQL(localCursor4.getString(0));
    }
    localCursor4.close();
    paramSQLiteDatabase.setTransactionSuccessful();
    paramSQLiteDatabase.endTransaction();
  }
}
