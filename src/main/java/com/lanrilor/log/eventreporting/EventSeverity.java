package com.lanrilor.log.eventreporting;

/**
 * How important an audit event is. EventQueueLogger keeps only the events whose level is at least
 * its threshold, so a higher level means a more important event.
 */
public enum EventSeverity {
    Debug(0),
    Information(1),
    Notice(2);

    private final int level;

    EventSeverity(final int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
