/*
 * Final class whose only member is a private constructor, so nothing outside it can create one.
 */
package com.lanrilor.util;

public final class ByteConverter
{
  private ByteConverter()
  {
  }
}
