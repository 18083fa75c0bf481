/*
 * Returns byteArrayLength random ASCII letters and digits, each drawn evenly from a 62-entry table
 * with SecureRandom.
 */
package com.lanrilor.util;

import android.annotation.SuppressLint;

import java.security.SecureRandom;

public class RandomGenerator
{
  @SuppressLint({"TrulyRandom"})
  public static byte[] randomAlphanumeric(byte byteArrayLength)
  {
    int digitsStart = 48;
    int digitsOffset = 0;
    int digits = 10;

    int lowerStart = 97;
    int lowerOffset = 10;
    int lowerDiff = 26;

    int upperStart = 65;
    int upperOffset = 36;
    int upperDiff = 26;

    // Table layout: '0'-'9' at 0..9, 'a'-'z' at 10..35 and 'A'-'Z' at 36..61. Index 10 maps to 10
    // + 97 - 10 = 97, which is 'a'.
    char[] alphanumericCharArray = new char[62];

    for (int i = digitsOffset; i < digits; i++) {
      alphanumericCharArray[(i + digitsOffset)] = ((char)(i + digitsStart));
    }

    for (int i = lowerOffset; i < lowerOffset + lowerDiff; i++) {
      alphanumericCharArray[i] = ((char)(i + lowerStart - lowerOffset));
    }

    for (int i = upperOffset; i < upperOffset + upperDiff; i++) {
      alphanumericCharArray[i] = ((char)(i + upperStart - upperOffset));
    }

    SecureRandom secureRandom = new SecureRandom();
    // The length is a byte, so it is at most 127, and a negative value throws
    // NegativeArraySizeException.
    byte[] bytes = new byte[byteArrayLength];
    for (int j = 0; j < bytes.length; j++)
      bytes[j] = ((byte)alphanumericCharArray[secureRandom.nextInt(alphanumericCharArray.length)]);
    return bytes;
  }
}
