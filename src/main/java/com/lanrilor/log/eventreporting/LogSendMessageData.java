package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HMACHeader;

/**
 * What a send of the audit events needs: the server and the HMAC header that authenticates the device.
 */
public interface LogSendMessageData {

    HMACHeader getHmacHeader();

    String getServerUrl();
}
