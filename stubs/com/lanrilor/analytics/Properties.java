// Stand-in for the analytics service's property values (outside code, not in this tree).
package com.lanrilor.analytics;

public final class Properties {

    private Properties() {
    }

    public enum EENROLL_AUTH_TYPE { UNPW, TOKEN }

    public enum EDISCOVERY_TYPE { QR, MANUAL }
}
