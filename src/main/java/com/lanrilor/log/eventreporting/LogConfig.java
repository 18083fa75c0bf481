package com.lanrilor.log.eventreporting;

import java.io.File;

/**
 * Where audit events are kept and when the kept file must be sent.
 */
public interface LogConfig {

    File getStorage();

    long getFileCreationDate();

    int getMaxFileSizeInB();

    long getMaxPersistPeriodInMs();
}
