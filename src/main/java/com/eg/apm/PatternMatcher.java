/*
 * String-matching helpers for discovery: a star-wildcard matcher, regex helpers that extract a
 * group or test whole-string matches on one string, an array or a list, a lookup of a component
 * type by command substring, and a map of MD5 checksums keyed by name that only addToConfigHash
 * fills and getConfigHash hands out.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class PatternMatcher
{
	private final HashMap md5ConfigHash = new HashMap();
	
	/**
	 * Star-wildcard match; without a star the comparison ignores case, but with stars the token
	 * checks are case-sensitive.
	 */
	public boolean patternMatch(String input, String pattern)
	{
		if (pattern.equals("*"))
		{
			return true;
		}
		
		if(pattern.indexOf("*") < 0)
		{
			return (input.equalsIgnoreCase(pattern));
		}
		
		boolean foundMatch = false;
		boolean checkStart = false;
		
		boolean checkEnd = false;
		
		// To simplify the checking of exact match, algorithm below will be used
		if (!pattern.startsWith("*"))
			checkStart = true;

		if (!pattern.endsWith("*"))
			checkEnd = true;
		StringTokenizer tzr = new StringTokenizer(pattern, "*");

		int counter = tzr.countTokens();

		// A pattern made only of stars, such as "**", yields no tokens and never matches.
		if (counter <= 0)
			return false;

		String subStr = new String(input);

		String[] strArray = new String[counter];

		for (int i = 0; i < counter; i++)
		{
			strArray[i] = tzr.nextToken();
		}

		// Anchors the first and last tokens when the pattern does not start or end with a star.
		if (checkStart)
		{
			if (!subStr.startsWith(strArray[0]))
				return false;
		}
		if (checkEnd)
		{
			if (!subStr.endsWith(strArray[counter - 1]))
				return false;
		}

		String strToken = null;

		// Tokens must appear in order without overlap: for input "abcXdef" and pattern "ab*de*",
		// "ab" leaves "cXdef", then "de" leaves "f", so the result is true.
		for (int i = 0; i < counter; i++)
		{
			strToken = strArray[i];

			int pos;
			if((pos = subStr.indexOf(strToken)) == -1)
			{
				return false;
			}
			foundMatch = true;
			pos = pos + strToken.length();

			subStr = new String(subStr.substring(pos));
		}

		return foundMatch;
	}

	/**
	 * Returns the first capture group of the first match; a pattern without a group throws inside
	 * the try and yields null, as do a bad pattern or no match.
	 */
	public String getMatchedValue(String input, String pattern)
	{
		try
		{
			Pattern p = Pattern.compile(pattern);
			java.util.regex.Matcher m = p.matcher(input);
			if (m.find())
			{
				return m.group(1);
			}
		}
		catch (Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.debug("Exception occurred while compiling the pattern - {} : {} ", pattern, e);
		}

		return null;
	}

	public Pattern getCompiledPatteren(String pattern)
	{
		try
		{
			return Pattern.compile(pattern);
		}
		catch (Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.debug("Exception occurred while compiling the pattern - {} : {} ", pattern, e);
		}

		return null;
	}

	/**
	 * The first key found inside the command with a non-empty value wins, so with several matching
	 * keys the map's iteration order decides; otherwise "Java_virtual_machine" is returned.
	 */
	public String getComponentType(String identifyCmd , Map tierTypeMap)
	{
		if(tierTypeMap != null)
		{
			String identifyType = null;
			for(String cond : (Set<String>) tierTypeMap.keySet())
			{
				if(identifyCmd.contains(cond))
				{
					identifyType = (String)tierTypeMap.get(cond);
					if(identifyType != null && identifyType.length() > 0)
						return identifyType;
				}
			}
		}
		
		return "Java_virtual_machine";
	}

	public void addToConfigHash(String key, String data)
	{
		// Stores the MD5 of the data rather than the data, and a repeated key replaces the earlier
		// checksum.
		String checksumData = HashUtilities.getMD5Output(data);
		md5ConfigHash.put(key, checksumData);
	}

	public HashMap getConfigHash()
	{
		// Returns the live map, so callers see and can change the stored checksums.
		return md5ConfigHash;
	}
	
    /**
     * return true if pattern match is satisfied
     *
     * @param pattern
     *            patter need to compiled should be in jdk regex (java type)
     */
    public static boolean patternMatchWithRegex(String string, String pattern) {
        if (string == null) {
            return false;
        }
        try {
            // matches() requires the whole string to fit the pattern, not just a part of it.
            return Pattern.compile(pattern).matcher(string).matches();
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.debug(
                    "Exception occurred in regex pattern match {} with string data : {} ", pattern, e);
        }

        return false;
    }

    /**
     * return true if pattern match is satisfied with at least one of input in
     * array
     *
     * @param pattern
     *            patter need to compiled should be in jdk regex (java type)
     */
    public static boolean patternMatch(String[] strArr, String pattern) {
        // Empty input gives false; a bad pattern or a null element throws inside the try, is
        // logged and gives false, even if a later element would match.
        if (strArr.length == 0) {
            return false;
        }
        try {
            Pattern p = Pattern.compile(pattern);
            for (int i = 0; i < strArr.length; i++) {
                java.util.regex.Matcher m = p.matcher(strArr[i]);
                if (m.matches()) {
                    return true;
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.debug(
                    "Exception occurred in regex pattern match {} with string array : {} ", pattern, e);
        }

        return false;
    }

    /**
     * return true if pattern match is satisfied with at least one of input in
     * array list
     *
     * @param pattern
     *            patter need to compiled should be in jdk regex (java type)
     */
    public static boolean patternMatch(ArrayList<String> strList, String pattern) {
        // Same rules as the array version: the whole element must match, and a null element ends
        // the scan with false.
        if (strList.size() == 0) {
            return false;
        }
        try {
            Pattern p = Pattern.compile(pattern);
            for (int i = 0; i < strList.size(); i++) {
                java.util.regex.Matcher m = p.matcher(strList.get(i));
                if (m.matches()) {
                    return true;
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.debug(
                    "Exception occurred in regex pattern match {} with array list: {} ", pattern, e);
        }

        return false;
    }

    /**
     * Demo run of the regex check on a sample path.
     */
    public static void main(String[] args) {

        System.out.println("result >> "+patternMatchWithRegex("/opt/jdk/bin/Java.exe", "/opt/jdk/bin/.*va.exe"));

    }

}
