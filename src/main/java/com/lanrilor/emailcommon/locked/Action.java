/*
 * Contract for a deferred unit of work: a numeric type tag plus a method that runs it.
 */
package com.lanrilor.emailcommon.locked;

public interface Action {
    int getType();
    void execute();
}
