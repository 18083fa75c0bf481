package com.lanrilor.log.eventreporting;

/**
 * The area of the app an audit event comes from.
 */
public enum Category {
    ActiveSync,
    Authentication,
    CertificatePinning,
    EULA
}
