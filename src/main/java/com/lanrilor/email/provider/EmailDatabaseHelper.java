/*
 * Opens the SQLCipher email database at version 47, creating it either from a legacy plain SQLite
 * file or from scratch. onCreate derives the legacy file name from this database's name. If that
 * file exists, its schema, rows and triggers are copied in, the result is upgraded from the legacy
 * file's own version, and the legacy file is deleted. onUpgrade applies the DatabaseSchema steps
 * in order, and each step advances oldVersion so one call can chain from 39 through the last step.
 */
package com.lanrilor.email.provider;

import android.content.Context;
import android.util.Log;

import com.lanrilor.email.crypto.EncryptedDatabaseHelper;
import com.lanrilor.emailcommon.provider.IrmTemplateDao;
import com.lanrilor.emailcommon.provider.IrmTemplateSettingsSqlCipherDao;
import com.lanrilor.email.crypto.CertificateDataStore;
import com.lanrilor.email.smime.certificates.EncryptionCertStore;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Email Database helper to operate on the Sqlcipher supported database.
 * Handles copying over data from the SQLite database to the encrypted database as well
 * as any upgrade logic.
 */ class EmailDatabaseHelper extends EncryptedDatabaseHelper {

     /**
      * Kept because onCreate needs it to locate, open and delete the legacy file.
      */
     Context context;

     EmailDatabaseHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, 47);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseSchema schema = new DatabaseSchema();
        String oldDbName = schema.toMainDatabaseName(getDatabaseFileName());// get the old DB filename from sqlcipher
        if(schema.databaseExists(context,oldDbName)) {// the old database exists, migrate it
            schema.migrateLegacyDatabase(context, db, oldDbName);// migrate everything to new local sqlcipher Database

            android.database.sqlite.SQLiteDatabase oldDatabase = schema.openLegacyDatabase(context,oldDbName);
            // The legacy file's version decides where onUpgrade starts. For example, a version 44
            // file runs the steps for 44, 45 and 46.
            int oldDatabaseVersion = oldDatabase.getVersion();
            onUpgrade(db, oldDatabaseVersion, 47);
            // Deletion happens only after migration and upgrade have returned without throwing.
            context.deleteDatabase(oldDbName);// delete the old database
        } else {
            // If the old database file doesn't exist, we create the email database from scratch
            Log.d("DatabaseHelper","Creating EmailProvider database");
            // Fresh databases get the current schema directly, so this path runs no upgrade step.
            schema.createMessageTables(db);
            schema.createBodyTable(db);
            schema.createAttachmentTable(db);
            schema.createMailboxTable(db);
            schema.createHostAuthTable(db);
            schema.createAccountTable(db);
            schema.createPolicyTable(db);
            schema.createQuickResponseTable(db);
            schema.createSettingHashTable(db);
            schema.createAggregatePolicyTable(db);
            schema.createUserPolicyTable(db);
            CertificateDataStore.createCertificateTableWithTrust(db);
            EncryptionCertStore.createTableV46(db);
            schema.createEmailProfileTable(db);
            IrmTemplateDao.createTable(db);
            schema.createOverrideSettingsTable(db);
            schema.createEmailAppStateTable(db);
            schema.createPrioritySendersTable(db);
            IrmTemplateSettingsSqlCipherDao.createTable(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         DatabaseSchema databaseSchema = new DatabaseSchema();
         // Each block moves oldVersion forward so later blocks run in the same call. A version
         // below 39 matches no block, and nothing is applied.
         if (oldVersion == 39) {
             databaseSchema.upgradeTo40(db);
             oldVersion = 40;
         }

         if (oldVersion == 40) {
            databaseSchema.addCalSyncLookbackColumn(db);
             oldVersion = 41;
        }
         if (oldVersion == 41) {
             databaseSchema.addCalSyncLookbackColumnSafely(db);
             oldVersion = 42;
         }
         if(oldVersion==42){
             databaseSchema.addSmimeColumnsToMessage(db);
             oldVersion=43;
         }
         if(oldVersion==43){
             databaseSchema.upgradeTo44(db);
             oldVersion=44;
         }
         if (oldVersion == 44) {
             databaseSchema.upgradeTo45(db);
             oldVersion = 45;
         }

         if (oldVersion == 45) {
             databaseSchema.upgradeTo46(db);
             oldVersion = 46;
         }

         // The last step does not advance oldVersion, because no block follows it.
         if(oldVersion ==46){
             databaseSchema.addCurrentSyncLookbackColumn(db);
         }
    }

}
