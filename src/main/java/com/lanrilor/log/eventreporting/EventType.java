package com.lanrilor.log.eventreporting;

/**
 * The kind of an audit event.
 */
public enum EventType {
    Information,
    Interaction,
    Security
}
