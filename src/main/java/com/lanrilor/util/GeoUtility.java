/*
 * Public static conversion values; none is final, so any caller can reassign them.
 */
package com.lanrilor.util;

public class GeoUtility
{
  public static double pi = 3.141592653589793D;
  public static double milesFactor = 1.1515D;

  public static double kilometersPerMile = 1.609344D;

  public static int metersPerKilometer = 1000;

  public static int minutesPerDegree = 60;
}
