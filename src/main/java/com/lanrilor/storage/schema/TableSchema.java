package com.lanrilor.storage.schema;

import android.provider.BaseColumns;

/**
 * Column contracts inherit _id and _count from BaseColumns and add no columns of their own.
 */
public abstract class TableSchema {

    /**
     * Columns in the PerAppDataUsage table
     */
    public interface PerAppDataUsageColumns extends BaseColumns {
    }

    /**
     * Columns in the PerAppDataUsageTemp table
     */
    public interface PerAppDataUsageColumnsTemp extends BaseColumns {
    }
}
