package com.lanrilor.exchange.utility;

import com.lanrilor.email.Email;

import java.util.Date;

/**
 * Appends the account's events (such as a wipe) with their stack traces to a second log file,
 * which the debug log mail attaches too.
 */
public class AccountFileLogger {

    public static final String LOG_FILE_NAME = "/account.log";

    public static final String logFilePath = Email.getAppContext().getFilesDir() + LOG_FILE_NAME;

    private static final AccountFileLogger instance = new AccountFileLogger();

    private final FileLogger fileLogger = new FileLogger(logFilePath);

    public static AccountFileLogger getInstance() {
        return instance;
    }

    public void logException(Exception exception) {
        fileLogger.write(new Date() + " " + exception, exception);
    }
}
