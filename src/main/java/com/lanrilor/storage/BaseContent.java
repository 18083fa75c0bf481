/*
 * Defines the shared key-value column names, the WHERE clauses on the key column, and the create
 * statements for three tables of the same shape.
 */
package com.lanrilor.storage;

public class BaseContent {

    public static String settingsKeyColumn = "settingsKey";
    public static String settingsValueColumn = "settingsValue";

    /**
     * Built once when the class loads, giving "settingsKey=?"; changing settingsKeyColumn later
     * does not change this clause.
     */
    public static final String whereKeyClause = settingsKeyColumn + "=?";
    /**
     * Gives "settingsKey LIKE ?"; the bound argument may carry SQL wildcards such as % to match
     * several keys.
     */
    public static final String likeKeyClause = settingsKeyColumn + " LIKE ?";


    /**
     * SQL creating the tables that serve as key-value stores
     */
    public static final String sdkSettingsTableSql = "create table sdkSettingsTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
            + settingsKeyColumn + " TEXT NOT NULL  UNIQUE,"
            + settingsValueColumn + " TEXT NOT NULL );";

    /**
     * Same columns as the sdk table: an autoincrement id, a unique non-null key and a non-null
     * value.
     */
    public static final String appSettingsTableSql = "create table appSettingsTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
            + settingsKeyColumn + " TEXT NOT NULL  UNIQUE,"
            + settingsValueColumn + " TEXT NOT NULL );";

    public static final String credentialTableSql = "create table credentialTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
            + settingsKeyColumn + " TEXT NOT NULL  UNIQUE,"
            + settingsValueColumn + " TEXT NOT NULL );";




}
