/*
 * Final class that cannot be instantiated from outside and holds one static java.util.Random.
 */
package com.lanrilor.util;

import java.util.Random;

public final class MathUtils
{
  private static final Random random = new Random();

  private MathUtils()
  {
  }
}
