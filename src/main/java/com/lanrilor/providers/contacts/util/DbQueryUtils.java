/*
 * Builds SQL selection text and checks ContentValues keys. buildEqualsClause makes one escaped
 * equality term, joinClauses ANDs terms together, and checkColumns rejects unknown columns.
 */
package com.lanrilor.providers.contacts.util;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

import net.sqlcipher.DatabaseUtils;

public class DbQueryUtils {

    private DbQueryUtils(){}
    public static String buildEqualsClause(String columnName, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(columnName);
        sb.append(" ").append("=").append(" ");
        // Only the value is quoted and escaped, while the column name goes in as given. For
        // example, name and O'Brien give (name = 'O''Brien').
        DatabaseUtils.appendEscapedSQLString(sb, value);
        sb.append(")");

        return sb.toString();
    }

    public static String joinClauses(String... clauses) {
        final StringBuilder sb = new StringBuilder();
        for (String clause : clauses) {
            // Null or empty clauses are skipped, and if none are left the result is the empty
            // string. For example, a=1, empty, b=2 gives (a=1) AND (b=2).
            if (!TextUtils.isEmpty(clause)) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append("(").append(clause).append(")");
            }
        }
        return sb.toString();
    }

    public static void checkColumns(HashMap<String, String> projectionMap, ContentValues values) {
        final Set<String> valueKeys = values.keySet();

        for (String key : valueKeys) {
            // Stops at the first key missing from projectionMap; an empty ContentValues passes.
            if (!projectionMap.keySet().contains(key)) {
                throw new IllegalArgumentException("Column '" + key + "' is invalid.");
            }
        }
    }
}
