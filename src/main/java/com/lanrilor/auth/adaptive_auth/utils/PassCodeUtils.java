package com.lanrilor.auth.adaptive_auth.utils;

public final class PassCodeUtils
{

    /**
     * Bounds are inclusive: with min 4 and max 8, lengths 4 to 8 pass. Both zero accepts any
     * length, including empty.
     */
    public static boolean isLengthValid(int min, int max, String password)
    {
        if((min == 0 && max == 0) || password.length() >= min && password.length() <= max)
        {
            return true;
        }
        return false;
    }

    /*
     * Requires at least one digit and one letter, 1 to 100 characters long after trimming.
     */
    public static boolean isValidAlphanumeric(String passCode)
    {
		/*
		(?=.*[0-9])       #should contain at least one digit
		(?=.*[a-zA-Z])    #should contain at least one letter
		.{1,100}          #it can contain digits, letters or symbols, 1 to 100 characters
		*/
        String regex = "((?=.*\\d)(?=.*[a-zA-Z]).{1,100})";
        // Trimming first means leading and trailing spaces neither count toward the 100 limit nor
        // make a blank code valid.
        if(passCode.trim().matches(regex))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private PassCodeUtils()
    {

    }
}
