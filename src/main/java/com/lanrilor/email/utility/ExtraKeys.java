/*
 * Key names for intent extras.
 */
package com.lanrilor.email.utility;

public class ExtraKeys {

    public static String applicationTypeKey = "applicationType";
    public static String additionalInformationKey = "additional_information";

}
