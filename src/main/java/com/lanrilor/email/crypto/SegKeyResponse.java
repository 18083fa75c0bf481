/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanrilor.email.crypto;

public class SegKeyResponse
{
}
