package com.lanrilor.gateway.enums;

/**
 * 
 * Supported protocol schemes in AWGW
 * 
 */
public enum ProtocolScheme
{
        /**
         * The display name passed to each constant is identical to its constant name.
         */
        HTTP("HTTP"),
        HTTPS("HTTPS"),
        FTP("FTP"),
        SOCKS5("SOCKS5");
        
        // Instance variables
        private String schemeName = null;
        
        // Enum Constructor
        private ProtocolScheme(String schemeName)
        {
           this.schemeName = schemeName; 
        }
        
}
