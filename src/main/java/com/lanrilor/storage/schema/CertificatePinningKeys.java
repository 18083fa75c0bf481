/*
 * Defines the CertificatePinningKeys table; host_id has no UNIQUE or foreign-key constraint in
 * this SQL, so several key rows may share one host_id.
 */
package com.lanrilor.storage.schema;

public class CertificatePinningKeys {

    public static String idColumn = "_id";
    public static String hostIdColumn = "host_id";
    public static String keyColumn = "key";

    public static final String createTableSql =
            "create table CertificatePinningKeys(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    hostIdColumn + " INTEGER NOT NULL," +
                    keyColumn + " TEXT NOT NULL);";

}
