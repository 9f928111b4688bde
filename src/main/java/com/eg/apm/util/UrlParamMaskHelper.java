/*
 * Normalizes and masks request data for reporting. URL paths have digit runs and static file names
 * replaced by '*', query parameter values become '?', and header and cookie values become '*'.
 * normalizeAndMaskURL runs the path step before the parameter step; the other methods stand alone
 * and share only the precompiled patterns and the mask symbol.
 */
package com.eg.apm.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamMaskHelper {

	/**
	 * Used by the static-resource and digit patterns; the parameter pattern uses
	 * case-insensitivity only.
	 */
	private static int options = Pattern.MULTILINE | Pattern.CASE_INSENSITIVE;
	private final static String MASK_SYMBOL="*";
	
	/**
	 * Group 1 is the name after '?', '&' or ';'; group 2 is the value up to the next '&', '|' or
	 * ';'.
	 */
	private static Pattern URLParamsPattern = Pattern.compile("(?:\\?|&|;)([^=]+)=([^&|;]+)", Pattern.CASE_INSENSITIVE);
	
    private static Pattern staticResourcePattern = Pattern.compile("(.*/)?(.*).(css|js|tiff|gif|png|ico|bmp|jpg|jpeg|webp|svg|svgz)$",
						options);
    private static Pattern tidyUriMatcherPattern = Pattern.compile("\\d+", options);

	/*
	 * Replaces every parameter value in the URL with ?, keeping the names.
	 * 
	 * eg 1. /transport/train/reserve.html?d=London&f=Paris&type=single 
	 * eg 2. /transport/train/reserve.html?d=London&f=Paris&type=single&rt=redirect&NRS=1
	 */
  public static String maskURLParams(String urlStr)	{
		 Matcher urlParamMatcher = URLParamsPattern.matcher(urlStr);
		 StringBuilder builder = new StringBuilder().append("");
		 int endIndx = 0 ;
			// The first match copies everything up to and including its leading '?', '&' or ';';
			// later matches reuse their text up to the first '='. Trace: /r.html?d=London&f=Paris
			// gives /r.html?d=?, then &f=?, ending as /r.html?d=?&f=?.
			if(urlParamMatcher.find()) {
				builder.append (urlStr.substring (0, urlParamMatcher.start()+1));
				builder.append (urlParamMatcher.group(1));
				builder.append("=?");
				endIndx = urlParamMatcher.end();
			}
			while(urlParamMatcher.find()) {
				builder.append (urlParamMatcher.group().split ("=")[0]);	//eg. &type
				builder.append("=?");
				endIndx = urlParamMatcher.end();
			}
			// Copies whatever follows the last match; with no match endIndx stays 0 and the whole
			// URL comes back unchanged.
			builder.append(urlStr.substring(endIndx));
			if(builder.length()  > 0)
				return builder.toString();
			else 
				return urlStr;
	}
  
  /*
   * This is to put symbol instead of id's 
   */
  public static String normalizeURI(String uri) {
	  if("/".equals(uri)) return uri ;
	  if(uri.startsWith("/"))
		  uri = uri.substring (uri.indexOf('/')+1);//remove the initial /

	  //do normalizing the uri
	  {
		  //do for static resource
		  {
			  Matcher staticResourceMatcher = staticResourcePattern.matcher(uri);
			  if(staticResourceMatcher.matches()){
				  StringBuilder sb = new StringBuilder();
				  // the directory part is optional
				  String dir = staticResourceMatcher.group(1) == null ? "" : staticResourceMatcher.group(1).trim();
				  sb.append(dir).append("*.").append(staticResourceMatcher.group(3));
				  uri = sb.toString();
			  }
		  }
		  //do for non static resources
		  {
			  Matcher tidyMatcher = tidyUriMatcherPattern.matcher(uri);
			  uri = tidyMatcher.replaceAll(MASK_SYMBOL);
		  }
		  
	  }
	  return uri;
}

  public static String normalizeAndMaskURL (String url){
	  return maskURLParams (normalizeURI (url));
  }

  /*
	 * Masks the header value unless the header name is in the unmasked list.
	*/

public static String maskHeaderValues(String key, String value, ArrayList<String> unmaskedHeaderList) {
		
		int listSize=unmaskedHeaderList.size();
		// The header name must match by exact, case-sensitive equals; an empty list masks every
		// value.
		if(listSize>=1 && unmaskedHeaderList.contains(key)) {
			return value;
		}
		return MASK_SYMBOL;
	}


/**

 * Mask Cookies valuse and preserve key

 * Case: name1=1234; name2=4545 For Cookies string, values will be:

* name1=*; name2=*;

*/

public static String maskCookiesValues(String cookies) {
	StringBuilder maskCookieValue = null;
	try {
		// A null or '-' input returns null, and an empty string yields an empty result. Tokens
		// without '=' are dropped, and a leading space before a name is kept.
		if (cookies != null && !cookies.equals("-")) {
			maskCookieValue = new StringBuilder();
			StringTokenizer st = new StringTokenizer(cookies, ";");
			while (st.hasMoreElements()) {
				String objString = (String) st.nextElement();
				int equalIdx = objString.indexOf("=");
				if (equalIdx == -1)
					continue;
				String values = objString.substring(0, equalIdx + 1);/* Get key */
				maskCookieValue.append(values).append(MASK_SYMBOL).append(";");
			}
			return maskCookieValue.toString();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}
/**
 * Reads URLs one per line from a fixed local file and prints each with its parameters masked.
 */
public static void main(String[] args) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("D:\\Backup\\SpringBootWebstore\\WebStore-UI\\d-sqlparser\\urlList.txt"));
			String urlStr = reader.readLine();
			
			while (urlStr != null) {

					System.out.println(" Masked URL   = " + maskURLParams(urlStr));
					urlStr = reader.readLine();
			 System.out.println
			 ("----------------------------------------------------------------------------------------------------");
			}
	  reader.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	 
	}

}
