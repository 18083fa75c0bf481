/*
 * Declares an empty abstract ContentProvider base that adds no members of its own.
 */
package com.lanrilor.io;

import android.content.ContentProvider;

public abstract class AbstractPipeFileTransfer extends ContentProvider
{
}
