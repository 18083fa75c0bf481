package com.lanrilor.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.bizlib.database.SQLCipherUtility;
import com.lanrilor.storage.schema.CertificatePinningHost;
import com.lanrilor.storage.schema.CertificatePinningKeys;
import com.lanrilor.util.Logger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlCipherDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Static, so it is one lock for all instances; acquireLock and releaseLock must be paired on
	 * the same thread, since ReentrantLock throws IllegalMonitorStateException when a thread that
	 * does not hold it unlocks.
	 */
	private static final Lock lock = new ReentrantLock();
    public static void acquireLock(){
        SqlCipherDatabaseHelper.lock.lock();
    }
    public static void releaseLock(){
        SqlCipherDatabaseHelper.lock.unlock();
    }

	/**
	 * migrationKey names the preference flag, so a different key makes the migration run again on
	 * the next open.
	 */
	public SqlCipherDatabaseHelper(final Context context, final String migrationKey) {
		// Passes file name "awsdk.db", no cursor factory, version 4, and a hook that SQLCipher
		// calls around setting the key.
		super(context, "awsdk.db", null, 4, new SQLiteDatabaseHook(){
            @Override
            public void postKey(SQLiteDatabase db){
               final SharedPreferences sharedPreferences = context.getSharedPreferences("sqlcipher_preferences", Context.MODE_PRIVATE);
               final boolean hasMigrated = sharedPreferences.getBoolean(migrationKey, false);
               if(!hasMigrated){
                   Cursor cursor = db.rawQuery("PRAGMA cipher_migrate;",new String[]{});
                   if(cursor.moveToFirst() && cursor.getInt(0) == 0){
                       // commit() writes synchronously, so the flag is stored before the open goes
                       // on.
                       sharedPreferences.edit().putBoolean(migrationKey, true).commit();
                   }else{
                       Logger.d("SQLCipher migration failed.");
                   }
                   // Closed in both branches; an exception from rawQuery or getInt would skip this
                   // close.
                   cursor.close();
               }
            }

            @Override
            public void preKey(SQLiteDatabase db){

            }
        });

        SQLCipherUtility.initialize(context);
    }

	/**
	 * A fresh database gets every table at once, so onUpgrade never runs for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(BaseContent.sdkSettingsTableSql);
		sqLiteDatabase.execSQL(BaseContent.appSettingsTableSql);
		sqLiteDatabase.execSQL(BaseContent.credentialTableSql);

        // Same definition as in the version 2 step of onUpgrade; both must stay in step so new and
        // upgraded databases match.
        sqLiteDatabase.execSQL("create table perAppDataUsageTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0,dataSentStatus TEXT NOT NULL);");
        sqLiteDatabase.execSQL("create table perAppDataUsageTempTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0);");
        sqLiteDatabase.execSQL("create table clipboardTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, clipMimeType TEXT NOT NULL, clipData TEXT NOT NULL, clipPackage TEXT NOT NULL );");

        //starting from SQL version 4 the certificate pinning kit schema is created in this database
        sqLiteDatabase.execSQL(CertificatePinningHost.createTableSql);
        sqLiteDatabase.execSQL(CertificatePinningKeys.createTableSql);

	}

	/**
	 * i is the stored version and i2 the target; each block runs only if its version lies in that
	 * range, so upgrading 1 to 4 runs all three blocks while 3 to 4 runs only the last.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        //per-app data usage tables were added in version 2
        if(i < 2 && i2 >= 2){
            // Version 2 step: creates both usage tables; the temp table lacks the dataSentStatus
            // column.
            sqLiteDatabase.execSQL("create table perAppDataUsageTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0,dataSentStatus TEXT NOT NULL);");
            sqLiteDatabase.execSQL("create table perAppDataUsageTempTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0);");
        }

        //clipboard table was added in version 3
        if(i < 3 && i2 >= 3){
            // Version 3 step: the clipboard table, matching the one in onCreate.
            sqLiteDatabase.execSQL("create table clipboardTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, clipMimeType TEXT NOT NULL, clipData TEXT NOT NULL, clipPackage TEXT NOT NULL );");
        }

        /*
         * new database entries starting for SQL version 4 in migrating
         * the certificate pinning table(s) into this database
         */
        if(i <= 3 && i2 >= 4){
            // Version 4 step: the condition i <= 3 equals i < 4, so this fires for every database
            // older than version 4.
            sqLiteDatabase.execSQL(CertificatePinningHost.createTableSql);
            sqLiteDatabase.execSQL(CertificatePinningKeys.createTableSql);
        }
	}
}
