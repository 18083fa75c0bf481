/*
 * Supplies the error codes that the LanriLor check collects.
 */
package com.lanrilor.core.security;

import java.util.List;

public interface ErrorCodeSource
{
    List<Integer> getErrorCodes();
}
