package com.lanrilor.bizlib.command;

/**
 * Order in which received commands are applied; commands are sorted by it before processing.
 */
public enum CommandPriority
{
    LOW
}
