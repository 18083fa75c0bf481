/*
 * Opens the encrypted email provider database at schema version 47 and decides how to build it. On
 * first creation it either migrates a legacy database named by DBHelper.toCurrentDbName or builds
 * the current schema directly. The migration copies the legacy database, upgrades it from the
 * legacy file's own version and then deletes that file. onUpgrade walks the version steps from 39
 * onward in order, each step bumping a local version so one call applies all later steps.
 */
package com.lanrilor.email.provider;

import android.content.Context;
import android.util.Log;

import com.lanrilor.email.crypto.AWSQLiteOpenHelper;
import com.lanrilor.email.crypto.CertificateDaoSQLCipher;
import com.lanrilor.email.smime.storage.PersistentEncryptionCertDao;
import com.lanrilor.emailcommon.provider.IRMSettingsForOutgoingMailDaoSQLCipher;
import com.lanrilor.emailcommon.provider.IRMSettingsFromIncomingMailDaoSQLCipher;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

class DatabaseHelper
  extends AWSQLiteOpenHelper
{
  /**
   * Used to locate, open and delete the legacy database file.
   */
  Context context;
  
  DatabaseHelper(Context paramContext, String paramString)
  {
    super(paramContext, paramString, null, 47);
    this.context = paramContext;
  }
  
  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    DBHelper localDBHelper = new DBHelper();
    // For a database named "EmailProvider2.db" this looks for "EmailProvider.db"; any other name
    // gives null, and the fresh-schema path runs.
    String str = DBHelper.toCurrentDbName(getDatabaseName());
    // Migrate from the legacy database when one exists.
    if (DBHelper.databaseExists(this.context, str))
    {
      localDBHelper.copyFromDatabase(this.context, paramSQLiteDatabase, str);
      // The copied tables carry the legacy schema, so the upgrade starts from the legacy file's
      // own version, read through a second read-only open. The file is deleted only after the copy
      // and upgrade return.
      onUpgrade(paramSQLiteDatabase, DBHelper.openDatabase(this.context, str).getVersion(), 47);
      this.context.deleteDatabase(str);
      return;
    }
    // A fresh database is built directly in its final layout, so no upgrade step runs on this
    // path.
    Log.d("DatabaseHelper", "Creating EmailProvider database");
    DBHelper.createMessageTables(paramSQLiteDatabase);
    // saveDate and senderName are included here; older databases gain them through
    // upgradeToVersion44.
    paramSQLiteDatabase.execSQL("create table Attachment" + " (_id integer primary key autoincrement, fileName text, mimeType text, size integer, contentId text, contentUri text, messageKey integer, location text, encoding text, content text, flags integer, content_bytes blob, accountKey integer, uiState integer, uiDestination integer, uiDownloadedSize integer ,saveDate integer ,senderName text);");
    paramSQLiteDatabase.execSQL(DBHelper.createIndexSql("Attachment", "messageKey"));
    DBHelper.createMailboxTable(paramSQLiteDatabase);
    DBHelper.createHostAuthTable(paramSQLiteDatabase);
    DBHelper.createAccountTable(paramSQLiteDatabase);
    DBHelper.createPolicyTable(paramSQLiteDatabase);
    DBHelper.createQuickResponseTable(paramSQLiteDatabase);
    // Fresh databases keep SettingHash, AggregatePolicy and UserPolicy, while upgradeToIrmSchema
    // drops them from upgraded ones.
    DBHelper.createSettingHashTable(paramSQLiteDatabase);
    DBHelper.createAggregatePolicyTable(paramSQLiteDatabase);
    DBHelper.createUserPolicyTable(paramSQLiteDatabase);
    // Fresh databases use the WithTrust and V46 creators, while the upgrade path creates the older
    // certificate tables in upgradeToVersion44 and changes them in upgradeToIrmSchema.
    CertificateDaoSQLCipher.createCertificateTableWithTrust(paramSQLiteDatabase);
    PersistentEncryptionCertDao.createTableV46(paramSQLiteDatabase);
    DBHelper.createEmailProfileTable(paramSQLiteDatabase);
    IRMSettingsFromIncomingMailDaoSQLCipher.createIrmTemplateTable(paramSQLiteDatabase);
    DBHelper.createOverrideSettingsTable(paramSQLiteDatabase);
    DBHelper.createAppStateTable(paramSQLiteDatabase);
    DBHelper.createPrioritySendersTable(paramSQLiteDatabase);
    IRMSettingsForOutgoingMailDaoSQLCipher.createTable(paramSQLiteDatabase);
  }
  
  @Override
  public void onOpen(SQLiteDatabase paramSQLiteDatabase) {}
  
  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    DBHelper localDBHelper = new DBHelper();
    if (paramInt1 == 39)
    {
      DBHelper.createSettingHashTable(paramSQLiteDatabase);
      DBHelper.createAggregatePolicyTable(paramSQLiteDatabase);
      DBHelper.createUserPolicyTable(paramSQLiteDatabase);
      paramInt1 = 40;
    }
    if (paramInt1 == 40)
    {
      DBHelper.addCalSyncLookbackColumn(paramSQLiteDatabase);
      paramInt1 = 41;
    }
    if (paramInt1 == 41)
    {
      DBHelper.addCalSyncLookbackColumnSafely(paramSQLiteDatabase);
      paramInt1 = 42;
    }
    if (paramInt1 == 42)
    {
      DBHelper.addSmimeColumns(paramSQLiteDatabase);
      paramInt1 = 43;
    }
    if (paramInt1 == 43)
    {
      DBHelper.upgradeToVersion44(paramSQLiteDatabase);
      paramInt1 = 44;
    }
    if (paramInt1 == 44)
    {
      // A failure in this block skips its remaining statements and is only logged, and the version
      // still advances to 45.
      try
      {
        DBHelper.createEmailProfileTable(paramSQLiteDatabase);
        // The legacy template table created here is what upgradeToIrmSchema copies into
        // IRMTemplate and then drops at the next step.
        IRMSettingsFromIncomingMailDaoSQLCipher.createLegacyTemplateTable(paramSQLiteDatabase);
        DBHelper.createOverrideSettingsTable(paramSQLiteDatabase);
        DBHelper.createAppStateTable(paramSQLiteDatabase);
        DBHelper.createPrioritySendersTable(paramSQLiteDatabase);
        paramSQLiteDatabase.execSQL("alter table Message add column emailServiceStatus integer default 0 ;");
        paramSQLiteDatabase.execSQL("alter table Message_Updates add column emailServiceStatus integer default 0 ;");
        paramSQLiteDatabase.execSQL("alter table Message_Deletes add column emailServiceStatus integer default 0 ;");
        paramSQLiteDatabase.execSQL("alter table Message add column irmTemplateID text ;");
        paramSQLiteDatabase.execSQL("alter table Message_Updates add column irmTemplateID text ;");
        paramSQLiteDatabase.execSQL("alter table Message_Deletes add column irmTemplateID text ;");
        paramSQLiteDatabase.execSQL("alter table Mailbox add column ringtoneUri text ;");
        paramSQLiteDatabase.execSQL("alter table Account add column serverType text ;");
      }
      catch (SQLException localSQLException2)
      {
        Log.w("DBHelper", "Exception upgrading EmailProvider.db from 44 to 45", localSQLException2);
      }
      paramInt1 = 45;
    }
    if (paramInt1 == 45)
    {
      // Not wrapped in a try, so an SQLException here leaves onUpgrade.
      DBHelper.upgradeToIrmSchema(paramSQLiteDatabase);
      paramInt1 = 46;
    }
    if (paramInt1 == 46) {
      // The final step brings the schema to version 47, so no further version bump is needed.
      DBHelper.addCurrentSyncLookbackColumn(paramSQLiteDatabase);
    }
  }
}
