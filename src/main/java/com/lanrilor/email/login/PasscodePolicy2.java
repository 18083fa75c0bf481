/*
 * Holds the app-wide lock and finish-request flags as static state, and checks passcodes against
 * limits read from SettingsHelper on every call. LoginGate and LoginLifecycleHandler read the
 * flags, while InactivityTimerTask and LoginGate set the lock. Validation combines a symbol count
 * with a lowercase-letter pattern. isInHistory covers reuse and isPasscodeExpired covers age.
 * savePasscode records a new passcode along with its history and timestamps. The string checks
 * throw on null input.
 */
package com.lanrilor.email.login;

import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Passcode policy checks and lock state used by the current login system of the Email app.
 */
public class PasscodePolicy2
{
	/**
	 * Starts locked, so the first gate check asks for a login.
	 */
	private static boolean locked = true;

	private static boolean finishRequested;

	public static void setLocked(boolean isLocked)
	{
		locked = isLocked;
	}

	public static boolean isLocked()
	{
		return locked;
	}

	public static boolean containsWhitespace(String in)
	{
		boolean containsWs = false;
		// Counts the whitespace removed: "a b" becomes "ab", one character shorter, so the result
		// is true.
		String inNoWs = in.replaceAll("\\s", "");
		int numWhitespaces = in.length() - inNoWs.length();
		if (numWhitespaces != 0)
		{
			containsWs = true;
		}
		return containsWs;
	}

	public static void setFinishRequested(boolean requested)
	{
		finishRequested = requested;
	}

	public static boolean isFinishRequested()
	{
		return finishRequested;
	}

	public static boolean isTooShort(String passCode)
	{
		boolean tooShort = false;
		SettingsHelper config = new SettingsHelper(Email.getAppContext(), 1);
		int minPasscodeLength = config.getMinPasscodeLength();
		int codeLength = passCode.length();
		if (codeLength < minPasscodeLength)
		{
			tooShort = true;
		}
		return tooShort;
	}

	public static boolean isPasscodeExpired()
	{
		boolean expired = false;
		SettingsHelper config = new SettingsHelper(Email.getAppContext(), 1);
		LanriLorEmailEnums.PasscodeType passcodeType = config.getPasscodeType();
		if (passcodeType != LanriLorEmailEnums.PasscodeType.ACTIVE_DIRECTORY)
		{
			// A maximum age of zero turns age expiry off; Active Directory passcodes never expire
			// here.
			int maxPasscodeAge = config.getMaxPasscodeAge();
			if (maxPasscodeAge != 0)
			{
				try
				{
					long lastLoginTime = config.getLastLoginTime();

					// A last login time in the future counts as expired
					if (lastLoginTime > System.currentTimeMillis())
					{
						// Definitely expired
						expired = true;
					}
					else
					{

						long timePassed = System.currentTimeMillis() - config.getLastLoginTime();
						// Days are truncated, so 2.9 days since the last login count as 2, which
						// is expired for a maximum age of 1 or 2.
						int numDaysPassed = (int) TimeUnit.MILLISECONDS.toDays(timePassed);
						if (numDaysPassed >= 0)
						{
							if (numDaysPassed >= config.getMaxPasscodeAge())
							{
								expired = true;
							}
						}
					}

				}
				catch (SettingNotFoundException e2)
				{
					// not expired (default)
				}
			}
		}
		return expired;
	}

	public static boolean meetsComplexity(String passcode)
	{
		boolean complex = false;
		// A trimmed passcode passes when it is 1 to 100 characters long and has at least one
		// lowercase letter. Anything matching the first pattern also matches the second, so digits
		// don't change the result. For example, "abc" and "a1" pass, while "ABC123" and "" fail.
		if (passcode.trim().matches("((?=.*\\d)(?=.*[a-z]).{1,100})") || passcode.trim().matches("((?=.*[a-z]).{1,100})"))
		{
			complex = true;
		}

		return complex;
	}

	public static boolean isPasscodeEnabled()
	{
		boolean enabled = false;
		SettingsHelper config = new SettingsHelper(Email.getAppContext(), 1);
		if (config.isPasscodeRequired())
		{
			int autoLockMin = config.getAutoLockMinutes();

			if (autoLockMin > 0)
			{
				enabled = true;
			}
		}
		return enabled;
	}

	public static boolean isValidPasscode(String passCode)
	{
		return (hasEnoughSymbols(passCode) && meetsComplexity(passCode));
	}

	public static boolean isInHistory(String passCode)
	{
		SettingsHelper config = new SettingsHelper(Email.getAppContext(), 1);
		// Only the first limit entries are compared, ignoring case, and a limit of zero or less
		// compares none. With a limit of 2 and a history of a, b, c, "B" is found but "c" is not.
		int historyMaxSize = config.getPasscodeHistoryLimit();
		try
		{
			Collection<String> history = Arrays.asList(config.getPasscodeHistory());

			int numHistoryPasswordsChecked = 0;
			for (String password : history)
			{
				++numHistoryPasswordsChecked;
				if (historyMaxSize > 0)
				{
					if (numHistoryPasswordsChecked <= historyMaxSize)
					{
						if (password.equalsIgnoreCase(passCode))
						{
							return true;
						}
					}
					else
					{
						break;
					}
				}
			}

		}
		catch (SettingNotFoundException e)
		{
			// not in history if not found
		}
		return false;
	}

	public static void savePasscode(String passcode)
	{
		SettingsHelper config = new SettingsHelper(Email.getAppContext(), 1);
		config.setPasscode(passcode);
		config.addPasscodeToHistory(passcode);
		config.setLastPasscodeSetTime(System.currentTimeMillis());
		// Resetting the last login time restarts the age that isPasscodeExpired counts.
		config.setLastLoginTime(System.currentTimeMillis());
	}

	private static boolean hasEnoughSymbols(String passCode)
	{
		boolean enough = false;
		SettingsHelper helper = new SettingsHelper(Email.getAppContext(), 1);
		int minComplex = helper.getMinComplexCharacters();
		// Letters and digits are stripped and the rest is counted: "ab!#1" leaves "!#", which is
		// enough for a minimum of 2.
		passCode = passCode.replaceAll("[a-zA-Z0-9]", "");
		if (passCode.length() >= minComplex)
		{
			enough = true;
		}
		return enough;
	}
}
