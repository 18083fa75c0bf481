/*
 * Declares an interface with no methods, implemented by a helper class of MITKerberos5Interface.
 */
package com.lanrilor.auth.kerberos.http;

public interface IMagSslTrustEntity {
      
}
