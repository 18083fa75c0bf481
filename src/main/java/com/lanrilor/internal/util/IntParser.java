package com.lanrilor.internal.util;

/**
 * a Replacement for Integer.decode
 *
 *
 */
public class IntParser {


	/**
	* Parses decimal, hexadecimal (0x, 0X, #) and octal (leading 0) integers, as {@link Integer#decode(String)} does.
	*
	* @param cs
	*            the text to parse
	* @param defaultValue
	*            the value returned when cs is null
	* @return the parsed value, or defaultValue when cs is null
	* @exception NumberFormatException
	*                if the string does not contain a parsable integer.
	*/
	public static final int parseInt(CharSequence cs, int defaultValue) {
		if (cs != null) {
			
			String nm = cs.toString();
			
			int radix = 10;
			int index = 0;
			boolean negative = false;

			// An empty string throws StringIndexOutOfBoundsException here rather than
			// NumberFormatException.
			if ('-' == nm.charAt(index)) {
			    negative = true; ++index;
			}

			// A lone 0, or -0, returns 0. A 0 followed by anything else makes the rest octal, so
			// "010" gives 8.
			if ('0' == nm.charAt(index)) {
				if (index == nm.length() - 1)
					return 0;
				
				char firstDigit = nm.charAt(index + 1);
				if ('x' == firstDigit || 'X' == firstDigit) {
					index += 2;
					radix = 16;
				}
				else {
					++index;
					radix = 8;
				}
			}
			else if ('#' == nm.charAt(index)) {
				++index;
				radix = 16;
			}
			
			// Negation happens after parsing, so "-0x80000000" overflows the positive range and
			// throws.
			defaultValue = Integer.parseInt(nm.substring(index), radix);
			return negative ? -defaultValue : defaultValue;
		}
		return defaultValue;
	}

}
