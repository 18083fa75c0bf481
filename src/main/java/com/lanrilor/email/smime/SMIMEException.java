/*
 * Checked exception for the S/MIME processing steps that carries a numeric error code next to the
 * message. MimeMessageLoader reports that code as the message's status, for example 32 when the
 * server fetch fails or 34 for missing identifiers.
 */
package com.lanrilor.email.smime;

/**
 * A general exception for errors encountered during the SMIME processing pipeline.
 */
@SuppressWarnings("serial")
public class SMIMEException extends Exception {

  /**
   * Set by every constructor.
   */
  private int errorCode;

  public SMIMEException(int errorCode) {
      super("Failure while processing an SMIME message.");
      this.errorCode = errorCode;
  }

  public SMIMEException(int errorCode, String message, Throwable cause) {
      super(message, cause);
      this.errorCode = errorCode;
  }

  public SMIMEException(int errorCode, String message) {
      super(message);
      this.errorCode = errorCode;
  }

  public SMIMEException(int errorCode, Throwable cause) {
      super("Failure while processing an SMIME message.", cause);
      this.errorCode = errorCode;
  }

  public int getErrorCode() {
      return this.errorCode;
  }
}
