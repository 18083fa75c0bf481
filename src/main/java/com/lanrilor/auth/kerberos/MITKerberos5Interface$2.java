/*
 * Declares an IMagSslTrustEntity implementation with no members of its own.
 */
package com.lanrilor.auth.kerberos;

import com.lanrilor.auth.kerberos.http.IMagSslTrustEntity;

class MITKerberos5Interface$2 implements IMagSslTrustEntity
{
}
