/*
 * Holds two string keys and two empty nested classes, BroadcastActions and AccountWipeCause.
 */
package com.lanrilor.email.utility;

public class EmailConstants
{

	public static String additionalInformationKey = "additional_information";
	public static String applicationTypeKey = "applicationType";

	public static class BroadcastActions
	{
	}

	public static class AccountWipeCause
	{
	}
}
