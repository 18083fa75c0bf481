/*
 * Declares an empty class with no fields or methods.
 */
package com.lanrilor.exchange.keystore;

public class CertificateStorage
{

}
