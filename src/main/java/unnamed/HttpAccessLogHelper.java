/*
 * Turns one access-log line into an HttpAccessLog by matching it token by token against a format
 * string built from directives such as %h, %t, "%r" and %>s. HttpLogFormat splits both strings
 * with the same regex and pairs the tokens by position. It then dispatches each format token to a
 * setter, converting values with getIntValue, getDoubleValue and removeDoubleQuotes; on bad input
 * these return -5 or "-", matching the record's defaults. isExclude separately reports whether a
 * regex occurs anywhere in a line. All methods are static and share no state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpAccessLogHelper {
	
	/**
	 * Returns null for a blank line or format, or when the two token counts differ. Otherwise it
	 * returns a new record with every recognised directive applied. The delimiter is used only for
	 * composite %T and %D tokens.
	 */
	public static HttpAccessLog HttpLogFormat(String line, String format, String delimiter) {
		HttpAccessLog httpLog = null;
		try {
			if(line == null || line.trim().length() <= 0
					|| format == null || format.trim().length() <= 0) return httpLog;
	
			List<String> valueTokens = new ArrayList<String>();
			// a token is a [bracketed] block, a "quoted" block or a run of non-space characters
			String regex = "(\\[.+?\\]|[^\"]\\S*|\".+?\")\\s*";
			// Example: the line h - - [d t] "GET / HTTP/1.0" 200 yields six tokens. One is the
			// whole bracketed block and one the whole quoted request, each still carrying its
			// brackets or quotes.
			Matcher m = Pattern.compile(regex).matcher(line);
			while (m.find())  valueTokens.add(m.group(1));
			List<String> formatTokens = new ArrayList<String>();
			m = Pattern.compile(regex).matcher(format);
			while (m.find())  formatTokens.add(m.group(1));
			
			// Tokens are paired purely by index, so with unequal counts the pairing would be
			// meaningless; both counts are printed and null is returned.
			if(valueTokens.size() != formatTokens.size() ) {
				System.out.println("[HttpAccessLogHelper] valueTokens.size(): " + valueTokens.size()+ ", formatTokens.size(): " + formatTokens.size());
				System.out.println("[HttpAccessLogHelper] String and format does not match. Skipping: " + line + ", format: " + format);
				return httpLog;
			}
	
			String tokValue = null;
			String tokFormat = null;
			double value = -5;
			String string = null;
			StringTokenizer stringTok = null;
			httpLog = new HttpAccessLog();
			int size = valueTokens.size();
			for(int j = 0; j < size; j++) {
				tokValue = valueTokens.get(j);
				if(tokValue == null || tokValue.trim().length() == 0) continue;
				tokValue = tokValue.trim();
				tokFormat = formatTokens.get(j).trim();
				// A format token ending in a backslash, such as %h\, is compared without it.
				if(tokFormat.endsWith("\\")) 
					tokFormat = tokFormat.substring(0, tokFormat.length()-1); // drop a trailing backslash
				tokFormat =  tokFormat.trim();
				try {
					if(tokFormat.equals("%h")) {
						httpLog.setRemoteHost(tokValue);
					} else if(tokFormat.equals("%H")) {
						httpLog.setProtocol(tokValue);
					}  else if(tokFormat.equals("%f")) {
						httpLog.setFileName(tokValue);
					} else if(tokFormat.equals("%l")) {
						httpLog.setRemoteLogName(tokValue);
					} else if(tokFormat.equals("%u")) {
						httpLog.setRemoteUser(tokValue);
					} else if(tokFormat.equals("%U")) {
						httpLog.setUrlPath(tokValue);
					}  else if(tokFormat.equals("%m")) {
						httpLog.setMethod(tokValue);
					}   else if(tokFormat.equals("%v")) {
						httpLog.setServerName(tokValue);
					} else if(tokFormat.equals("%V")) {
						httpLog.setServerIP(tokValue);
					} else if(tokFormat.equals("%p")) {
						httpLog.setServerPort(getIntValue(tokValue));
					} else if(tokFormat.equals("%q")) {
						httpLog.setUrlQuery(tokValue);
					} else if(tokFormat.equals("%P")) {
						httpLog.setProcessID(getIntValue(tokValue));
					} else if(tokFormat.equals("%T") || tokFormat.indexOf("%T") > 0) {
						value = -5;
						if(tokFormat.equals("%T")) {
							value = getIntValue(tokValue);
						} else {
							stringTok = new StringTokenizer(tokValue, delimiter);
							while(stringTok.hasMoreTokens()) string =  stringTok.nextToken();
							if(string != null && string.trim().length() > 0)
								value = getIntValue(string);
						}
						// Only positive values are scaled, so the -5 placeholder from a failed
						// parse is stored unchanged.
						if(value > 0) value = value * 1000;
						httpLog.setTimeTaken(value);
					} else if(tokFormat.equals("%D") || tokFormat.indexOf("%D") > 0) {
						value = -5;
						if(tokFormat.equals("%D")) {
							value = getIntValue(tokValue);
						} else {
							stringTok = new StringTokenizer(tokValue, delimiter);
							while(stringTok.hasMoreTokens()) string =  stringTok.nextToken();
							if(string != null && string.trim().length() > 0)
								value = getIntValue(string);
						}
						if(value > 0) value = value / 1000;
						httpLog.setTimeTaken(value);
					} else if(tokFormat.equals("%I")) {
						httpLog.setReceivedBytes(getDoubleValue(tokValue));
					} else if(tokFormat.equals("%O")) {
						httpLog.setBytesSent(getDoubleValue(tokValue));
					} else if(tokFormat.equals("%t")) {
						// Strips the brackets the tokenizer kept, so "[d t]" becomes "d t".
						if(tokValue.startsWith("[")) tokValue = tokValue.substring(1);
						if(tokValue.endsWith("]")) tokValue = tokValue.substring(0, tokValue.length()-1);
						httpLog.setDateTimeString(tokValue);
					} else if(tokFormat.equals("\\\"%r\\\"") || tokFormat.equals("%r") || tokFormat.equals("\"%r\"")) {
						tokValue = removeDoubleQuotes(tokValue);
						httpLog.setFirstLine(tokValue);
					} else if(tokFormat.equals("%>s") || tokFormat.equals("%s")) {
						httpLog.setHTTPStatus(getDoubleValue(tokValue));
					} else if(tokFormat.equals("%b")) {
						// Parse errors are swallowed here and never reach the
						// NumberFormatException handler below, so a bad size is not reported and
						// stays -5.
						try { 
							if(!tokValue.equals("-")) {
								value = Double.parseDouble(tokValue);
								if(value > 0) value = (value/(double)1024);
								httpLog.setTotResponseSize(value);
							}
						} catch (Exception e) {
						}
					} else if(tokFormat.equalsIgnoreCase("\\\"%{Referer}i\\\"") || tokFormat.equalsIgnoreCase("%{Referer}i") || tokFormat.equalsIgnoreCase("\"%{Referer}i\"")) {
						// Header directives are compared ignoring case, so %{referer}i also
						// matches. The surrounding quotes of the value are removed.
						tokValue = removeDoubleQuotes(tokValue);
						httpLog.setReferer(tokValue);
					} else if(tokFormat.equalsIgnoreCase("\\\"%{User-agent}i\\\"") || tokFormat.equalsIgnoreCase("%{User-agent}i") || tokFormat.equalsIgnoreCase("\"%{User-agent}i\"")) {
						tokValue = removeDoubleQuotes(tokValue);
						httpLog.setUserAgent(tokValue);
					} else {
						// An unrecognised directive is only reported: its field keeps the default
						// and parsing continues with the next pair.
						System.out.println("[HttpAccessLogHelper] Unexpected tokFormat: " + tokFormat + ", tokValue: " + tokValue);
					}
				} catch (NumberFormatException e) {
					System.out.println("[HttpAccessLogHelper] HttpLogFormat(-,-) line: " + line + ", format: " + format );
					System.out.println("[HttpAccessLogHelper] HttpLogFormat(-,-) Error while populating above format and line, " + e);
				}
			}   
		} catch (Exception e) {
		}
		// Any exception not handled in the loop ends parsing silently. The record is then returned
		// as filled so far, or null if it had not been created yet.
		return httpLog;
	}
	
	public static String removeDoubleQuotes(String string) {
		// Removes at most one quote at each end. Null or empty input gives "-", matching the
		// record's text default, and a lone quote gives an empty string.
		if(string == null || string.length() == 0) return "-";
		
		if(string.startsWith("\"")) string = string.substring(1);
		if(string.endsWith("\"")) string = string.substring(0, string.length()-1);
		
		return string;
	}
	
	public static int getIntValue(String string) {
		int value = -5;
		// Returns -5 for null, blank or non-integer text. The string is not trimmed, so " 7" and
		// "7.0" both give -5.
		if(string == null || string.trim().length() == 0) return value;
		try { 
			value = Integer.parseInt(string);
		} catch (Exception e) {
			value = -5;
		}
		return value;
	}
	
	public static double getDoubleValue(String string) {
		double value = -5;
		// Same -5 rule as getIntValue, but Double.parseDouble ignores surrounding whitespace, so "
		// 7" parses as 7.0.
		if(string == null || string.trim().length() == 0) return value;
		try { 
			value = Double.parseDouble(string);
		} catch (Exception e) {
			value = -5;
		}
		return value;
	}

	public static boolean isExclude(String line, String exclusionString) {
		// exclusionString is a regular expression, compiled on every call, that only needs to
		// match part of the line. A null line or pattern means not excluded, and an invalid
		// pattern makes Pattern.compile throw PatternSyntaxException.
		if(exclusionString == null || line == null) return false; 
		
		Pattern pattern = Pattern.compile(exclusionString);
		Matcher matcher = pattern.matcher(line);
		boolean found = matcher.find();
		return found;
	}

}
