package com.lanrilor.core.task;

/**
 * Empty interface with no members, usable only as a marker type.
 */
public interface TaskResultStatus
{
}
