/*
 * Holds the column names and create-table SQL for CertificatePinningHost, where UNIQUE lets each
 * host string appear only once.
 */
package com.lanrilor.storage.schema;

public class CertificatePinningHost {

    public static String idColumn = "_id";
    public static String hostColumn = "host";

    public static final String createTableSql =
            "create table CertificatePinningHost(" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    hostColumn + " TEXT UNIQUE NOT NULL);";

}
