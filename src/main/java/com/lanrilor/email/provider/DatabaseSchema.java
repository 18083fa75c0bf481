/*
 * Builds and evolves the SQLCipher-encrypted email database schema: creating tables, indexes and
 * triggers, adding columns at each schema version, and migrating once from a legacy plain SQLite
 * file. The migration reads the legacy sqlite_master to recreate tables and indexes. It then
 * copies rows table by table, decrypting the columns listed in encryptedColumnsByTable, and
 * recreates triggers last, all inside one transaction on the new database. The database helper
 * runs the upgrade and add-column methods in version order, and each assumes the schema left by
 * the step before. The version 46 step seeds EmailProfile and email_app_state from stored
 * configuration and from AggregatePolicy rows, then drops the old policy tables.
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
import com.lanrilor.email.configuration.AppStateStore;
import com.lanrilor.email.configuration.CertificateUtils;
import com.lanrilor.email.configuration.EmailContainerConfiguration;
import com.lanrilor.email.crypto.CertificateDataStore;
import com.lanrilor.email.crypto.EncryptionHelper;
import com.lanrilor.email.crypto.FieldNameLists;
import com.lanrilor.email.smime.certificates.EncryptionCertStore;
import com.lanrilor.email.AppConfig;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.IrmTemplateDao;
import com.lanrilor.emailcommon.provider.IrmTemplateSettingsSqlCipherDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.SQLException;

public final class DatabaseSchema {
    // Table to define which columns on a table (key) contain encrypted text (value)
    private static Map<String, String[]> encryptedColumnsByTable = new HashMap<>();

    static {
        encryptedColumnsByTable.put("Message", FieldNameLists.messageTextFields);
        encryptedColumnsByTable.put("Message_Updates", FieldNameLists.messageTextFields);
        encryptedColumnsByTable.put("Message_Deletes", FieldNameLists.messageTextFields);
        encryptedColumnsByTable.put("Attachment", FieldNameLists.contentFields);
        encryptedColumnsByTable.put("HostAuth", FieldNameLists.credentialFields);
        encryptedColumnsByTable.put("QuickResponse", new String[]{"quickResponse"});
        encryptedColumnsByTable.put("Body", FieldNameLists.bodyTextFields);
        encryptedColumnsByTable.put("UserPolicy", FieldNameLists.settingsFields);
        encryptedColumnsByTable.put("AggregatePolicy", FieldNameLists.aggregateSettingsFields);
    }

    /**
     * Copy all rows from the specified table, starting at row {@code skip}, to the newly created SqlCipher table
     */
    private void copyTableRows(Context context, SQLiteDatabase inputdb, net.sqlcipher.database.SQLiteDatabase outputdb, String tableName, int skip) {

        // Counts the rows this call inserts, so a retry after a cursor failure resumes at skip +
        // rowsCopied. For example, a call with skip 0 that copied 120 rows before failing retries
        // from offset 120.
        int rowsCopied = 0;

        // Query the remaining rows of the table
        String idQuery = String.format("SELECT * FROM %s LIMIT -1 OFFSET %s;", tableName, String.valueOf(skip));
        // In SQLite, LIMIT -1 means no limit, so the query returns every row from the offset
        // onward. The table name and offset are spliced into the SQL text, so tableName must be a
        // plain table name.
        Cursor messageCursor = inputdb.rawQuery(idQuery, null);

        try {
            // One lookup picks the path for the whole table, so decryption only runs for tables
            // that have encrypted columns.
            if (encryptedColumnsByTable.containsKey(tableName)) {
                // If this table contains encrypted columns, we need to decrypt them before restoring
                while (messageCursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // Copies every column of the current row, keyed by column name, including _id.
                    DatabaseUtils.cursorRowToContentValues(messageCursor, values);

                    for (String column : encryptedColumnsByTable.get(tableName)) {
                        // Decrypt each column that contains encrypted data
                        String encryptedValue = values.getAsString(column);
                        values.remove(column);
                        // The decrypted text is stored as the column value, so the new database
                        // holds plain column text and relies on SQLCipher's whole-file encryption.
                        values.put(column, EncryptionHelper.decryptString(encryptedValue));
                    }
                    // The values still carry the legacy _id, so row keys stay the same and columns
                    // that point at them, such as messageKey and mailboxKey, keep pointing at the
                    // right rows.
                    outputdb.insert(tableName, null, values);
                    ++rowsCopied;
                }
            } else {
                // This table contains no encrypted columns, restore all columns as-is
                while (messageCursor.moveToNext()) {

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(messageCursor, values);
                    outputdb.insert(tableName, null, values);
                    ++rowsCopied;
                }
            }
        } catch (IllegalStateException e) {
            // The cursor failed; query again, continuing from the first row not yet copied
            copyTableRows(context, inputdb, outputdb, tableName, skip + rowsCopied);
        }

        // Runs after any retry has returned; each retry opens and closes its own cursor.
        if (messageCursor != null) {
            messageCursor.close();
        }
    }

    /**
     * Inserts smime specific aliases to DB if exists certificates in App config.
     */
    private void insertSmimeCertAliases(EmailContainerConfiguration emailContainerConfiguration, net.sqlcipher.database.SQLiteDatabase newDB) {

        // Writes nothing unless both arguments are present and mAllowSMIME is exactly 1; any other
        // value skips both aliases.
        if (emailContainerConfiguration == null || newDB == null || 1 != emailContainerConfiguration.mAllowSMIME) {
            return;
        }

        CertificateDefinition encCert = emailContainerConfiguration.mSMIMEEncryptionCertificate;
        CertificateDefinition signCert = emailContainerConfiguration.mSMIMESigningCertificate;

        // Each certificate is checked on its own, so a valid signing certificate is still stored
        // when the encryption certificate is missing or invalid.
        if (CertificateUtils.isValid(encCert)) {// insert the encryption cert alias in app table of EPDB
            ContentValues appStateValues = new ContentValues();
            appStateValues.put("app_state_key", "SMIMEEncryptionCertAlias");
            // The certificate thumbprint is what gets stored as the alias value under the fixed
            // key.
            appStateValues.put("app_state_value", encCert.getThumbprint());
            newDB.insertWithOnConflict("email_app_state", null, appStateValues, SQLiteDatabase.CONFLICT_REPLACE);
        }

        if (CertificateUtils.isValid(signCert)) {// insert the signing cert alias in app table of EPDB
            ContentValues appStateValues = new ContentValues();
            appStateValues.put("app_state_key", "SMIMESigningCertCertAlias");
            appStateValues.put("app_state_value", signCert.getThumbprint());
            newDB.insertWithOnConflict("email_app_state", null, appStateValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private String buildAppStateInsertSql(String aggrPolicyKey, String appStateKey) {

        // Builds an INSERT whose value is a scalar subquery on AggregatePolicy, so SQLite copies
        // the value itself. If no row matches aggrPolicyKey, the subquery yields NULL and a row is
        // still inserted with a NULL value. Both keys are spliced in as quoted literals, so
        // neither may contain a single quote. For example, ("currentpasscode", "Passcode") gives
        // values ('Passcode', (select aggrigateSettingsValue from AggregatePolicy where
        // aggrigateSettingsKey='currentpasscode')).
        return "INSERT INTO email_app_state ("
                + "app_state_key,"
                + "app_state_value) values ('"
                + appStateKey
                + "', (select "
                + "aggrigateSettingsValue"
                + " from " + "AggregatePolicy"
                + " where "
                + "aggrigateSettingsKey" + "='" + aggrPolicyKey + "'))";
    }

    private void createIrmTemplateDeleteTrigger(net.sqlcipher.database.SQLiteDatabase database) {
        // The trigger fires after the Message row is gone, so the count subquery sees only the
        // remaining messages. The template row is deleted only once no message still references
        // it. For example, two messages sharing template 7 keep it until the second one is
        // deleted.
        database.execSQL("create trigger irm_template_delete after delete on Message begin " +
                "delete from IRMTemplate where "
                + "_id=OLD.irmTemplateRecordID and " +
                "(select count(irmTemplateRecordID) from Message where irmTemplateRecordID=OLD.irmTemplateRecordID)==0; end");
    }

    private void insertEmailProfile(net.sqlcipher.database.SQLiteDatabase newDB) {

        // When the stored JSON is null or empty, no profile row and no S/MIME aliases are written.
        String emailProfileJson = AppConfig.getInstance().getStoredConfiguration();

        if (!TextUtils.isEmpty(emailProfileJson)) {// insert the profile settings in EPDB
            // The JSON is parsed into a configuration and serialized again, so the stored row
            // holds the toJsonString form rather than the raw stored text.
            EmailContainerConfiguration emailContainerConfiguration = new EmailContainerConfiguration(emailProfileJson);
            final String profileJsonString = emailContainerConfiguration.toJsonString();
            ContentValues contentValues = new EmailProfile(profileJsonString).toContentValues();
            newDB.insert("EmailProfile", null, contentValues);
            // The aliases come from the same parsed configuration, so they are only ever written
            // alongside a profile row.
            insertSmimeCertAliases(emailContainerConfiguration, newDB);

        }

    }

    private void insertDefaultAppState(net.sqlcipher.database.SQLiteDatabase newDB) {

        // Each statement copies one AggregatePolicy setting into email_app_state under a new key.
        // These statements must therefore run before upgradeTo46 drops AggregatePolicy; a setting
        // that is missing produces a row with a NULL value.
        newDB.execSQL(buildAppStateInsertSql("currentpasscode", "Passcode"));
        newDB.execSQL(buildAppStateInsertSql("passcodehistory", "PasscodeHistory"));
        newDB.execSQL(buildAppStateInsertSql("lastloginpasscodedate", "LastLoginTime"));
        newDB.execSQL(buildAppStateInsertSql("lastsetpasscodedate", "LastPasscodeSetTime"));
        newDB.execSQL(buildAppStateInsertSql("userpasscodestatus", "PasscodeSetStatus"));
        newDB.execSQL(buildAppStateInsertSql("passcodeChangeRequired", "PasscodeChangeStatus"));
        // The failed-attempt count comes from app configuration rather than AggregatePolicy, and
        // is stored as a decimal string.
        newDB.insert("email_app_state", null, AppStateStore.buildValues("NoOfFailedAttempt", String.valueOf(AppConfig.getInstance().getFailedAttemptCount())));
    }

     String toMainDatabaseName(String dbName){
         // Null or blank names return null, which databaseExists treats as no legacy file.
         if(dbName == null || dbName.trim().length() == 0){
             return null;
         }
         // Maps the encrypted database name to the legacy name, for example EmailProvider2.db to
         // EmailProvider.db. replace swaps every occurrence of "2.db", which for the usual name is
         // just the suffix. Names without that ending return null, which means there is no legacy
         // file.
         if(dbName.endsWith("2.db")){
             dbName = dbName.replace("2.db", ".db");
         }else{
             dbName = null;
         }
         return dbName;
     }


    /**
     * Get sql query to create index
     * @param table table
     * @param column column
     */
     @SuppressLint("DefaultLocale")
     String buildCreateIndexSql(String table, String column){
         // Names the index after the lowercased table plus the column. For example, ("Message",
         // "timeStamp") yields create index message_timeStamp on Message (timeStamp);. Running it
         // twice for the same pair fails, because there is no IF NOT EXISTS and the name already
         // exists.
         return "create index " + table.toLowerCase() + "_" + column
                 + " on " + table + " (" + column + ");";
     }

     void migrateLegacyDatabase(Context context, net.sqlcipher.database.SQLiteDatabase newDB, String oldDBName) {

         // Opens the legacy file read-only, so this method never changes it; onCreate deletes the
         // file afterwards.
         SQLiteDatabase oldDB = openLegacyDatabase(context, oldDBName);
         // One transaction covers schema, indexes, rows and triggers, so nothing commits unless
         // the whole sequence reaches setTransactionSuccessful.
         newDB.beginTransaction();

         // rootpage>0 leaves out virtual tables. sqlite_sequence is skipped because SQLite creates
         // and manages it for autoincrement tables.
         Cursor c = oldDB.query("sqlite_master", new String[]{"tbl_name", "sql"},
                 "type='table' AND " +
                         "tbl_name!='sqlite_sequence' AND " +
                         "rootpage>0",
                 null, null, null, null);
         /*
         * Get the SQL for each table in the original db and create the same table
         * in the newDb with the same sql queries
         */
         while (c.moveToNext()) {
             String sql = c.getString(c.getColumnIndex("sql"));
             // Dropping first lets the legacy definition replace any table of the same name, so
             // the copied rows match the legacy columns.
             newDB.execSQL(String.format("DROP TABLE IF EXISTS %s;", c.getString(c.getColumnIndex("tbl_name"))));
             // Runs the legacy CREATE statement verbatim, so tables keep their legacy columns
             // until onUpgrade brings them to the current version.
             newDB.execSQL(sql);
         }
         c.close();

         // Selects only explicit CREATE INDEX statements. Indexes SQLite makes automatically for
         // unique constraints have no sql text and come back with the table definitions. Because
         // indexes exist before the rows arrive, they fill as rows are inserted.
         c = oldDB.query("sqlite_master",
                 new String[]{"sql"}, "sql LIKE 'CREATE INDEX %%'",
                 null, null, null, null);
         while (c.moveToNext()) {
             String sql = c.getString(0);
             newDB.execSQL(sql);
         }
         c.close();

         // Uses the same filter as the first query, so every table recreated above also gets its
         // rows copied.
         c = oldDB.query("sqlite_master",
                 new String[]{"tbl_name"},
                 "type='table' AND " +
                         "tbl_name!='sqlite_sequence' AND " +
                         "rootpage>0",
                 null, null, null, null);

         while (c.moveToNext()) {
             String tableName = c.getString(0);
             copyTableRows(context, oldDB, newDB, tableName, 0);//Copy all rows from the original db table to the newly created table
         }
         c.close();

        // Copy Triggers from old database
         c = oldDB.query("sqlite_master",
                 new String[]{"sql"},
                 "type='trigger'",
                 null, null, null, null);

         // Triggers are recreated only after all rows are in, so copying fires none of them.
         // Otherwise insert triggers, such as those that raise Mailbox counters, would count the
         // copied messages on top of the totals already copied.
         while (c.moveToNext()) {
             String sql = c.getString(0);
             newDB.execSQL(sql);
         }
         c.close();

         /*
         * The original data has been retrieved, decrypted and copied over.
         */
         newDB.setTransactionSuccessful();
         // Commits, because setTransactionSuccessful was called just before.
         newDB.endTransaction();
    }


    /**
     * Create the messages table and related tables (Updated and Deleted), using the most
     * up-to-date version of the table schemas.
     */
    void createMessageTables (net.sqlcipher.database.SQLiteDatabase db) {

        // These are the columns shared by all three message tables. The S/MIME columns default to
        // the non-S/MIME, not signed and not encrypted enum values, so inserts need not set them.
        // The trailing ");" closes the table definition, so this part must stay last in the
        // concatenation.
        String messageColumns = "displayName text, timeStamp integer, subject text, " +
                "flagRead integer, flagLoaded integer, flagFavorite integer, " +
                "flagAttachment integer, flags integer, clientId integer, messageId text, " +
                "mailboxKey integer, accountKey integer, fromList text, toList text, ccList text, " +
                "bccList text, replyToList text, meetingInfo text, "+
                "snippet text, " +
                "protocolSearchInfo text, " +
                "threadTopic text, smimeProcessedState integer default "+ LanriLorEmailEnums.SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue() +
                ", smimeMessageType integer default "+LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue()+", smimeSigningCertAlias text," +
                " emailServiceStatus integer default 0, irmTemplateRecordID integer, userAppliedIRMRecordId text" +
                " );";
        // Message assigns its own increasing _id, while the Updates and Deletes tables only
        // require _id to be unique, with no autoincrement.
        String createString = " (_id integer primary key autoincrement, syncServerId text, " +
                "syncServerTimeStamp integer, " + messageColumns;
        String createUpdatesString = " (_id integer unique, syncServerId text, " +
                "syncServerTimeStamp integer, " + messageColumns;
        db.execSQL("create table Message" + createString);
        db.execSQL("create table Message_Updates" + createUpdatesString);
        db.execSQL("create table Message_Deletes" + createUpdatesString);
        String[] columns =
                new String[] {
                        "timeStamp",
                        "flagRead",
                        "flagLoaded",
                        "mailboxKey",
                        "syncServerId"
                };
        // Creates indexes on Message only; the Updates and Deletes tables get none.
        for (String columnName : columns) {
            db.execSQL(buildCreateIndexSql("Message", columnName));
        }

        // Deleting a Message deletes its Attachments, except those with flag 1024 set
        db.execSQL("create trigger message_delete before delete on Message"
                + " begin"
                + " delete from Attachment"
                + "  where messageKey=old._id AND (flags&1024"
                + "==0 );"
                + " end");
        // Mailbox unreadCount follows Message rows through these triggers. For example, inserting
        // a message with flagRead 0 into mailbox 5 raises that mailbox's unreadCount by 1, and
        // deleting it lowers the count again.
        db.execSQL(
                "create trigger unread_message_insert before insert on Message"
                + " when NEW.flagRead=0"
                + " begin update Mailbox"
                + " set unreadCount=unreadCount+1"
                + "  where _id=NEW.mailboxKey"
                + "; end");
        db.execSQL(
                "create trigger unread_message_delete before delete on Message"
                + " when OLD.flagRead=0"
                + " begin update Mailbox"
                + " set unreadCount=unreadCount-1"
                + "  where _id=OLD.mailboxKey;"
                + " end");
        // Moving an unread message shifts one unread count from the old mailbox to the new one;
        // moving a read message leaves both counts unchanged.
        db.execSQL(
                "create trigger unread_message_move before update of mailboxKey on Message"
                + " when OLD.flagRead=0 begin update Mailbox"
                + " set unreadCount=unreadCount-1 "
                + " where _id=OLD.mailboxKey"
                + "; update Mailbox"
                + " set unreadCount=unreadCount+1"
                + " where _id=NEW.mailboxKey; end");
        // The WHEN clause skips updates that leave flagRead unchanged. Otherwise an old value of 0
        // adds -1, meaning the message was just read, and any other old value adds 1.
        db.execSQL(
                "create trigger unread_message_read before update of flagRead on Message"
                + " when OLD.flagRead!=NEW.flagRead"
                + " begin update Mailbox"
                + " set unreadCount=unreadCount+"
                + " case OLD.flagRead"
                + " when 0 then -1 else 1 end "
                + " where _id=OLD.mailboxKey; end");
        // messageCount counts every message regardless of read state; the three triggers adjust it
        // after each insert, delete and mailbox move.
        db.execSQL(
                "create trigger message_count_message_insert after insert on Message"
                + " begin update Mailbox set "
                + "messageCount=messageCount+1 "
                + " where _id"
                + "=NEW.mailboxKey; end");
        db.execSQL(
                "create trigger message_count_message_delete after delete on Message"
                + " begin update Mailbox set "
                + "messageCount=messageCount-1 "
                + " where _id=OLD.mailboxKey; end");
        db.execSQL(
                "create trigger message_count_message_move after update of mailboxKey on Message"
                + " begin update Mailbox set "
                + "messageCount=messageCount-1 "
                + " where _id=OLD.mailboxKey; update " +
                "Mailbox set "
                + "messageCount=messageCount+1"
                + " where _id=NEW.mailboxKey; end");
        // New databases also get the IRMTemplate cleanup trigger; upgraded databases receive it in
        // upgradeTo46.
        createIrmTemplateDeleteTrigger(db);
    }
    boolean databaseExists(Context context, String newDbName) {
        // Returns false without touching the file system, which also covers the null name that
        // toMainDatabaseName returns.
        if(context == null || newDbName == null || newDbName.trim().length() == 0){
            return false;
        }
        // Checks only that the file exists in the app's database directory, not that it can be
        // opened.
        File databaseFile = context.getDatabasePath(newDbName);
        if(databaseFile.exists()){
            return true;
        }
        return false;
    }

    SQLiteDatabase openLegacyDatabase(Context context,String dbName) {
        // Opens the file with the platform SQLite rather than SQLCipher, and read-only. Each call
        // returns a new handle.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
    }

     void createAccountTable (net.sqlcipher.database.SQLiteDatabase db) {

        // Holds the current column set, including calSyncLookback and serverType, which the
        // upgrade steps add to older databases.
        String colstring = "create table Account (_id integer primary key autoincrement, displayName text, emailAddress text, syncKey text, "
                + "syncLookback integer, syncInterval text, hostAuthKeyRecv integer, hostAuthKeySend integer, flags integer, isDefault integer, "
                + "compatibilityUuid text, senderName text, ringtoneUri text, protocolVersion text, newMessageCount integer, securityFlags integer, "
                + "securitySyncKey text, signature text, policyKey integer, notifiedMessageId integer, notifiedMessageCount integer, "
                + "calSyncLookback integer, serverType text);";

        db.execSQL(colstring);

        // Deleting an account deletes associated Mailboxes, HostAuth's and Policy
        // Deleting an account also deletes associated Messages, but these are handled in a trigger
        // on Mailbox deletion
        db.execSQL("create trigger account_delete before delete on Account"
                + " begin delete from Mailbox"
                + " where accountKey=old._id"
                + ";"
                + " delete from HostAuth"
                + " where _id=old."
                + "hostAuthKeyRecv"
                + ";"
                + " delete from HostAuth"
                + " where _id=old."
                + "hostAuthKeySend"
                + ";"
                + " delete from Policy"
                + " where _id=old."
                + "policyKey"
                + ";"
                + " end");
    }

    void createPolicyTable (net.sqlcipher.database.SQLiteDatabase db) {
        // Policy rows are removed by the account_delete trigger through Account.policyKey.
        String createString = "create table Policy"
                + " (_id integer primary key autoincrement, passwordMode integer, passwordMinLength integer, passwordExpirationDays integer, "
                + "passwordHistory integer, passwordComplexChars integer, passwordMaxFails integer, maxScreenLockTime integer, "
                + "requireRemoteWipe integer, requireEncryption integer, requireEncryptionExternal integer, requireManualSyncRoaming integer, "
                + "dontAllowCamera integer, dontAllowAttachments integer, dontAllowHtml integer, maxAttachmentSize integer, "
                + "maxTextTruncationSize integer, maxHTMLTruncationSize integer, maxEmailLookback integer, maxCalendarLookback integer, "
                + "passwordRecoveryEnabled integer, protocolPoliciesEnforced text, protocolPoliciesUnsupported text);";
        db.execSQL(createString);
    }

    void createHostAuthTable (net.sqlcipher.database.SQLiteDatabase db) {
        // Each account points at two rows here, through hostAuthKeyRecv and hostAuthKeySend, and
        // account_delete removes both. The columns listed in credentialFields are decrypted during
        // legacy migration.
        String createString = "create table HostAuth"
                + " (_id integer primary key autoincrement, protocol text, address text, port integer, flags integer, login text, "
                + "password text, domain text, accountKey integer,certAlias text);";
        db.execSQL(createString);
    }

    void createMailboxTable (net.sqlcipher.database.SQLiteDatabase db) {
        // messageCount starts at 0 so the message count triggers have a number to adjust.
        // currentSyncLookback defaults to 1, the same default addCurrentSyncLookbackColumn gives
        // upgraded rows.
        String createString = "create table Mailbox"
                + " (_id integer primary key autoincrement, displayName text, serverId text, parentServerId text, parentKey integer, "
                + "accountKey integer, type integer, delimiter integer, syncKey text, syncLookback integer, syncInterval integer, "
                + "syncTime integer, unreadCount integer, flagVisible integer, flags integer, visibleLimit integer, syncStatus text, "
                + "messageCount integer not null default 0, lastTouchedTime integer default 0, uiSyncStatus integer default 0, "
                + "uiLastSyncResult integer default 0, lastNotifiedMessageKey integer not null default 0, "
                + "lastNotifiedMessageCount integer not null default 0, totalCount integer, lastSeenMessageKey integer, "
                + "ringtoneUri text, currentSyncLookback integer not null default 1 );";
        db.execSQL(createString);
        db.execSQL("create index mailbox_serverId on Mailbox (serverId)");
        db.execSQL("create index mailbox_accountKey on Mailbox (accountKey)");

        // Deleting a Mailbox removes associated Message/Update objects
        db.execSQL("create trigger mailbox_delete before delete on Mailbox"
                + " begin"
                + " delete from Message"
                + "  where mailboxKey=old._id"
                + ";"
                + " delete from Message_Updates"
                + "  where mailboxKey=old._id"
                + ";"
                + " delete from Message_Deletes"
                + "  where mailboxKey=old._id"
                + ";"
                + " end");
    }

     void createAttachmentTable (net.sqlcipher.database.SQLiteDatabase db) {
        // saveDate and senderName are the columns upgradeTo44 adds to older databases. The columns
        // named in contentFields are decrypted during legacy migration.
        String createString = "create table Attachment"
                + " (_id integer primary key autoincrement, " +
                "fileName text, " +
                "mimeType text, " +
                "size integer, " +
                "contentId text, " +
                "contentUri text, " +
                "messageKey integer, " +
                "location text, " +
                "encoding text, " +
                "content text, " +
                "flags integer, " +
                "content_bytes blob, " +
                "accountKey integer, " +
                "uiState integer, " +
                "uiDestination integer, " +
                "uiDownloadedSize integer" +
                " ,saveDate integer ,senderName text" +
                ");";
        db.execSQL(createString);
        // Index attachments by message
        db.execSQL(buildCreateIndexSql("Attachment", "messageKey"));
    }

    void createQuickResponseTable(net.sqlcipher.database.SQLiteDatabase db) {
        // quickResponse is the single column marked as encrypted for this table in
        // encryptedColumnsByTable.
        db.execSQL("create table QuickResponse"
                + " (_id"
                + " integer primary key autoincrement, quickResponse"
                + " text, accountKey integer);");
    }

     void createBodyTable (net.sqlcipher.database.SQLiteDatabase db) {
        // Body rows point at messages through messageKey, which is indexed because lookups go by
        // message.
        String createString = "create table Body"
                + " (_id"
                + " integer primary key autoincrement, messageKey"
                + " integer, htmlContent text, textContent"
                + " text, htmlReply text, textReply"
                + " text, sourceMessageKey text, introText"
                + " text, quotedTextStartPos integer);";
        db.execSQL(createString);
        db.execSQL(buildCreateIndexSql("Body", "messageKey"));
    }

    void createSettingHashTable(net.sqlcipher.database.SQLiteDatabase db) {
        // New databases create this table, and upgradeTo40 adds it to older ones; upgradeTo46
        // drops it again.
        String createString = "create table SettingHash"
                + " (_id"
                + " integer primary key autoincrement, userName"
                + " text, host"
                + " text, domain"
                + " text, hashValue"
                + " text, accountId"
                + " integer" + " );";
        db.execSQL(createString);
    }

    void createAggregatePolicyTable(net.sqlcipher.database.SQLiteDatabase db) {
        // aggrigateSettingsKey is unique, so each subquery built by buildAppStateInsertSql returns
        // at most one value.
        String createString = "create table AggregatePolicy"
                + " (_id"
                + " integer primary key autoincrement, aggrigateSettingsKey"
                + " text unique, aggrigateSettingsValue"
                + " text " + " );";
        db.execSQL(createString);
    }

    void createUserPolicyTable(net.sqlcipher.database.SQLiteDatabase db) {
        // settingsKey is unique, so a plain insert of a key that already exists fails.
        String createString = "create table UserPolicy"
                + " (_id"
                + " integer primary key autoincrement, settingsKey"
                + " text unique, settingsValue"
                + " text " + " );";
        db.execSQL(createString);
    }
    void createEmailProfileTable(net.sqlcipher.database.SQLiteDatabase db) {
        // insertEmailProfile fills this table from EmailProfile.toContentValues.
        String createString = "create table EmailProfile"
                +" (_id"
                + " integer primary key autoincrement, profile_json"
                + " text , time_stamp"
                + " integer );";
        db.execSQL(createString);
    }
    void createOverrideSettingsTable(net.sqlcipher.database.SQLiteDatabase db){
        // override_settings_key is unique, which allows one value per key.
        String createString = "create table override_settings"
                + " (_id"
                + " integer primary key autoincrement, override_settings_key"
                + " text unique, override_settings_value"
                + " text " + " );";
        db.execSQL(createString);
    }
    void createEmailAppStateTable(net.sqlcipher.database.SQLiteDatabase db){
        // Unlike the settings tables, app_state_key is not declared unique here.
        db.execSQL("create table email_app_state"
                + " (_id"
                + " integer primary key autoincrement, app_state_key"
                + " text, app_state_value"
                + " text );");

    }

    void createPrioritySendersTable(net.sqlcipher.database.SQLiteDatabase db){
        // emailfrom is unique, so each sender address can be stored only once.
        db.execSQL("create table PrioritySenders"
                + " (_id"
                + " integer primary key autoincrement, emailfrom"
                + " text unique );");

    }

    void upgradeTo40(net.sqlcipher.database.SQLiteDatabase db) {
        // Each create fails if its table already exists, because none of them use IF NOT EXISTS.
        createSettingHashTable(db);
        createAggregatePolicyTable(db);
        createUserPolicyTable(db);
    }

    /**
     * A plain ALTER that throws if the column already exists; onUpgrade uses it for the step from
     * 40 to 41.
     */
    void addCalSyncLookbackColumn(net.sqlcipher.database.SQLiteDatabase db) {

        // add calendar sync lookback
        db.execSQL("alter table Account add column " +
                "calSyncLookback integer;");
    }

    /**
     * The same ALTER for the step from 41 to 42, except that a SQLException is logged and ignored.
     * An upgrade that starts at 40 runs both methods, and this second ALTER fails quietly instead
     * of stopping the upgrade.
     */
    void addCalSyncLookbackColumnSafely(net.sqlcipher.database.SQLiteDatabase db) {
        try {
            db.execSQL("alter table Account add column " +
                    "calSyncLookback integer;");
        } catch (net.sqlcipher.SQLException e) {
            Log.i("DBHelper", "Column cal_sync_loockback already exists");
        }
    }

    /**
     * Adds the two S/MIME columns to all three message tables with the defaults
     * createMessageTables uses, so upgraded rows and new rows agree.
     */
    void addSmimeColumnsToMessage(net.sqlcipher.database.SQLiteDatabase db){
        db.execSQL("alter table Message add column" +
                " smimeProcessedState integer default "+ LanriLorEmailEnums.SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue()+";");
        db.execSQL("alter table Message add column" +
                " smimeMessageType integer default "+LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue()+";");
        db.execSQL("alter table Message_Updates add column" +
                " smimeProcessedState integer default "+ LanriLorEmailEnums.SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue()+";");
        db.execSQL("alter table Message_Updates add column" +
                " smimeMessageType integer default "+LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue()+";");
        db.execSQL("alter table Message_Deletes add column" +
                " smimeProcessedState integer default "+ LanriLorEmailEnums.SMIMEMessageProcessState.NON_SMIME_MESSAGE.getValue()+";");
        db.execSQL("alter table Message_Deletes add column" +
                " smimeMessageType integer default "+LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED.getValue()+";");
    }


    /**
     * All statements share one try block, so the first failure skips the rest of this step while
     * onUpgrade still advances to 44.
     */
    void upgradeTo44(net.sqlcipher.database.SQLiteDatabase db){
        try {
            CertificateDataStore.createCertificateTable(db);
            EncryptionCertStore.createTable(db);
            db.execSQL("alter table Attachment add column"
                    + " saveDate integer ;");
            db.execSQL("alter table Attachment add column"
                    + " senderName text ;");
            db.execSQL("alter table Message add column"
                    + " smimeSigningCertAlias text ;");
            db.execSQL("alter table Message_Updates add column"
                    + " smimeSigningCertAlias text ;");
            db.execSQL("alter table Message_Deletes add column"
                    + " smimeSigningCertAlias text ;");
        }catch(net.sqlcipher.SQLException e){
            Log.w("DBHelper", "Exception upgrading EmailProvider.db from 43 to 44 "+e);
        }

    }

    /**
     * As in upgradeTo44, a failure partway through is logged and the remaining statements in the
     * block do not run. createMessageTables has no irmTemplateID column; upgradeTo46 adds
     * irmTemplateRecordID.
     */
    public void upgradeTo45(net.sqlcipher.database.SQLiteDatabase db) {

        try {
            createEmailProfileTable(db);
            IrmTemplateDao.createLegacyTable(db);
            createOverrideSettingsTable(db);
            createEmailAppStateTable(db);
            createPrioritySendersTable(db);
            db.execSQL("alter table Message add column emailServiceStatus integer default 0 ;");
            db.execSQL("alter table Message_Updates add column emailServiceStatus integer default 0 ;");
            db.execSQL("alter table Message_Deletes add column emailServiceStatus integer default 0 ;");
            db.execSQL("alter table Message add column irmTemplateID text ;");
            db.execSQL("alter table Message_Updates add column irmTemplateID text ;");
            db.execSQL("alter table Message_Deletes add column irmTemplateID text ;");
            db.execSQL("alter table Mailbox add column ringtoneUri text ;");
            db.execSQL("alter table Account add column serverType text ;");
        } catch (SQLException e) {
            Log.w("DBHelper", "Exception upgrading EmailProvider.db from 44 to 45", e);
        }
    }

    /**
     * Has no try block, so any failure propagates to onUpgrade and its caller.
     */
    public void upgradeTo46(net.sqlcipher.database.SQLiteDatabase db) {

        db.execSQL("alter table Message add column irmTemplateRecordID integer ;");
        db.execSQL("alter table Message_Updates add column irmTemplateRecordID integer ;");
        db.execSQL("alter table Message_Deletes add column irmTemplateRecordID integer ;");
        // The order matters: the new table must exist before migrateToIrmTemplate fills it, and
        // the legacy table is dropped only after that migration.
        IrmTemplateDao.createTable(db);
        IrmTemplateDao.migrateToIrmTemplate(db);
        IrmTemplateDao.dropLegacyTable(db);
        // The trigger reads Message.irmTemplateRecordID, so it is created after that column is
        // added.
        createIrmTemplateDeleteTrigger(db);
        IrmTemplateSettingsSqlCipherDao.createTable(db);
        // Reads the trusted aliases from EncryptionCertStore before migrateToV46 changes that
        // store.
        CertificateDataStore.addTrustStatusColumn(db, EncryptionCertStore.getTrustedAliases(db));
        EncryptionCertStore.migrateToV46(db);
        db.execSQL("alter table Message add column userAppliedIRMRecordId text ;");
        db.execSQL("alter table Message_Updates add column userAppliedIRMRecordId text ;");
        db.execSQL("alter table Message_Deletes add column userAppliedIRMRecordId text ;");

        // Both seeding steps read data that the drops below remove: insertDefaultAppState reads
        // AggregatePolicy, so it must run first.
        insertEmailProfile(db);
        insertDefaultAppState(db);
        db.execSQL("drop table if exists UserPolicy");
        db.execSQL("drop table if exists AggregatePolicy");
        db.execSQL("drop table if exists SettingHash");
    }

    // add current sync lookback column
    public void addCurrentSyncLookbackColumn(net.sqlcipher.database.SQLiteDatabase db){

        // The NOT NULL default of 1 lets SQLite add the column to existing rows, and each of those
        // rows receives 1.
        db.execSQL("alter table Mailbox add column currentSyncLookback integer not null default 1 ;");

    }
}
