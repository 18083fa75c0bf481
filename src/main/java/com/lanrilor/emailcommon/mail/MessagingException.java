package com.lanrilor.emailcommon.mail;

/**
 * A failure of a mail operation, with its type code.
 */
public class MessagingException extends Exception {

    private final int exceptionType;

    public MessagingException(int exceptionType) {
        super();
        this.exceptionType = exceptionType;
    }

    public MessagingException(String message) {
        super(message);
        this.exceptionType = 0;
    }

    public int getExceptionType() {
        return exceptionType;
    }
}
