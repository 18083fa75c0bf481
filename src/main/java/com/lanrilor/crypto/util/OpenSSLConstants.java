/*
 * An empty public interface that declares no constants or methods.
 */
package com.lanrilor.crypto.util;

public interface OpenSSLConstants {
}
