/*
 * Filters /proc listings down to process directories. An entry passes only if it is a directory
 * with a numeric name, so "1234" is kept and "net" is dropped.
 */
package com.lanrilor.sdk.appsmonitor;

import java.io.File;
import java.io.FilenameFilter;

class ProcDirFilter
        implements FilenameFilter
{
    final ProcessSourceImpl source;

    ProcDirFilter(ProcessSourceImpl source) {
        this.source = source;
    }

    public boolean accept(File paramFile, String paramString)
    {
        return new File(paramFile, paramString).isDirectory() && ProcessSourceImpl.isNumeric(paramString);
    }
}
