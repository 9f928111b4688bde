/*
 * Base class for Hive tests. It fetches HiveServer2 pages over HTTP or HTTPS and rations those
 * fetches so they happen at most about once per 90% of the measure period. It also turns the JMX
 * JSON or the configuration XML text into tables. Subclasses call getData. getData takes a lock
 * per target host and checks the last fetch time recorded for reportingName. It then either calls
 * getConnection or returns the last stored copy. The stored copies are static fields shared by
 * every instance in the JVM. getConnection keeps one string for "conf" URLs and one for "jmx"
 * URLs, whatever the host.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HiveBase extends GenericTest
{
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Built with new String so each sync object is a distinct monitor, not the shared literal; the
	 * two locks therefore never contend with each other.
	 */
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");
	/**
	 * Maps each targetHost to the String object used as that host's lock in getData.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Maps reportingName to the epoch millis of its last fetch; only getData reads or writes it.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	public static String strJsonList = "";
	public static String strConfXmlList = "";
	/**
	 * Field initializers run after the super constructor returns, so this copies the reportingName
	 * value set during construction.
	 */
	protected String thisServer = reportingName;
	
	public HiveBase(String a[])
	{
		super(a);
	}
	/**
	 * Performs one GET with a 30 second connect timeout and joins the response lines with no
	 * separators, so the result is one line of text. Only "https" and "http" URLs are fetched; any
	 * other scheme, or any exception, gives null. A successful body is also stored in
	 * strConfXmlList or strJsonList, according to whether the URL ends in "conf" or "jmx".
	 */
	public String getConnection(String urlString)
	{
		BufferedReader in = null;
		StringBuffer response = null;
		try 
		{	
			URL obj = new URL(urlString);
			if ("https".equals(obj.getProtocol()))
			{
				Object sslObj = com.eg.EgSSL.getInstance();
				com.eg.EgSSL.enableSSL();
				SSLSocketFactory def_ssl = (SSLSocketFactory) SSLSocketFactory.getDefault(); 
				 
				TrustManager[] trustAllCerts = null;
				 
				MyX509TrustManager mytrust = new MyX509TrustManager();
				 
				KeyManager[] key = null;
				
				trustAllCerts = new TrustManager[] {mytrust};
				SSLContext sc= null;
				 
		        try {
		  	        sc = SSLContext.getInstance("SSL");
		  	      	} 
		        catch (java.security.NoSuchAlgorithmException e) {printOut(""+e);}
		        try {
		  	        // No key managers are given, and the only trust manager is MyX509TrustManager.
		  	        sc.init(key, trustAllCerts, new java.security.SecureRandom());
		  	      	} 
		        catch (java.security.KeyManagementException e) {printOut(""+e);}
		
		        // These calls set JVM-wide defaults, so every later HttpsURLConnection in the
		        // process uses this socket factory and hostname verifier.
		        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		        HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	        	
	        	// Create an url Connection to a SSL enabled page 
	        	HttpsURLConnection con = (HttpsURLConnection)obj.openConnection();
	        	con.setRequestMethod("GET");
	        	con.setConnectTimeout(30000);		        
	        	in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	        	
	        	response = new StringBuffer();
			    String inputLine;
			    while ((inputLine = in.readLine()) != null)
			    	response.append(inputLine);
			    in.close();			    
			}
			else if("http".equals(obj.getProtocol()))
			{
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				con.setRequestMethod("GET");
			    con.setConnectTimeout(30000);
			    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			    
			    response = new StringBuffer();
			    String inputLine;
				while ((inputLine = in.readLine()) != null)
					response.append(inputLine);
			}
			if (urlString.endsWith("conf"))
				strConfXmlList = response.toString();
			else if (urlString.endsWith("jmx"))
				strJsonList = response.toString();
		}	
		catch (Exception e)	
		{
			System.out.println(e.getMessage());
			return null;
		}
		if(response == null)
			return null;
		return response.toString();
	}
	
	/**
	 * Callers sharing a targetHost run one at a time. The lock object is created once under
	 * syncString, with a second lookup inside the block so that two threads racing past the first
	 * check still share a single object.
	 */
	String getData(String urlString) 
	{
		//Check if the data was collected within the last 90% of its test period. If not, 
		//the thread must have gone down or got stuck. In such cases, collect data again.
		long lastTimeMillis = 0, timeNow = 0;	    
	    timeNow = System.currentTimeMillis();
	    int intPutSuccess = 0;
	    Long lastTime = null;
	    Hashtable ht = null;
	    boolean collectData = false;
	    String url = null;
	    String lock = (String)syncHash.get(targetHost);
		if (lock==null) 
  	  	  	synchronized(syncString) 
  	  	  	{
  	  	  		if ((lock=(String)syncHash.get(targetHost))==null) 	
  	  	  		{
  	  	  			syncHash.put(targetHost, new String(targetHost));
  	  	  			lock=(String)syncHash.get(targetHost);
  	  	  		}
  	  	  	}
  	  	  	
  	  	synchronized (lock) 
  	  	{
  	  		isDynamicInfoTest = false;
  	  		printOut("Coming in to setData "+entity );
  	  		timeNow = System.currentTimeMillis();
  		    lastTime = null;
  		    try
  		    {
  		    	lastTime = (Long)ht_lastTime.get(thisServer);
  		    }
  		    catch (Exception ex)
  		    {
  		        ex.printStackTrace();
  		    }
  		    lastTimeMillis = 0;
  		    if (lastTime!=null)
  		    	lastTimeMillis = lastTime.longValue();
  		    
  		    // With no earlier fetch, lastTimeMillis stays 0, so diff is the whole epoch time and
  		    // the first call always fetches.
  		    long diff = timeNow - lastTimeMillis;
  		    long mp = (long)(0.9*measurePeriod);

  		    printOut(entity+" diff "+diff+" mp "+mp);
  		    collectData = false;
  		    // Example: with measurePeriod 300000, a call 250000 after the last fetch is under the
  		    // 270000 threshold and gets the stored copy.
  		    if (diff >= 0.9*measurePeriod) // 90% of what it should have been
  		    {
  		        // If collectData is true, set the data and also store the collection time
  		        collectData = true;
  		        intPutSuccess = 0; // Initialise it explicitly
  		        lastTimeMillis = timeNow;
  		        synchronized(syncString2)
  		        {
  		        	try
  		        	{
  		        		// The time is recorded before fetching, so a failed fetch still blocks new
  		        		// fetches until the window passes. Until then, callers get the stored
  		        		// string, which is "" if no fetch has ever succeeded.
  		        		ht_lastTime.put(thisServer, new Long(lastTimeMillis));
  		        	}
  		        	catch (Exception ex)
  		        	{
  		        		ex.printStackTrace();
  		        		return null;
  		        	}
  		        }
  		    }

  		    printOut("collectData ? :"+collectData);

  		    if (collectData)
  		    { //collect data
  		        long currenttime = System.currentTimeMillis();
  		        return getConnection(urlString);
  		    }
  		    else
  		    {
  		    	// Only URLs ending in "conf" or "jmx" have a stored copy; any other URL gets null
  		    	// inside the window.
  		    	if (urlString.endsWith("conf"))
  		    		return strConfXmlList;
  		    	else if (urlString.endsWith("jmx"))
  		    		return strJsonList;
  		        else 
  		        	return null;
  		    }
  	  	}
	}
	
	/**
	 * Maps each bean whose "name" is in keyNames to the text of its "Value" or "Count". Long and
	 * Double values are checked first, and the default is "0" when neither field matches a checked
	 * type. A later bean with the same name overwrites an earlier one. Parse failures are printed,
	 * and whatever was collected so far is returned.
	 */
	public Hashtable getJSONString(String out,ArrayList keyNames)
	{
		Hashtable h  = new Hashtable(); 	
		try
		{
			if(out!=null&&out.length()>0)
			{
				Object obj = new JSONParser().parse(out);
				JSONObject jsonRoot = null;
				try{
					jsonRoot = (JSONObject) obj;
				}catch(Exception ex){};
				JSONArray beans = (JSONArray) jsonRoot.get("beans");
				JSONObject regionBean = null;
				String strName = "";
				Object objVal =null;
				if(beans.size()>0)
				{
					for(int i=0;i<beans.size();i++)
					{
						regionBean = (JSONObject)beans.get(i);
						strName = ((String)regionBean.get("name"));
						objVal = new Long(0l);
						if(regionBean.get("Value")!=null&&regionBean.get("Value") instanceof Long)
							objVal = (Long)regionBean.get("Value");
						else if(regionBean.get("Value")!=null&&regionBean.get("Value") instanceof Double)
							objVal = (Double)regionBean.get("Value");
						else if(regionBean.get("Value")!=null&&regionBean.get("Value") instanceof Array)
							objVal = (Array)regionBean.get("Value");
						else if(regionBean.get("Count")!=null&&regionBean.get("Count") instanceof Long)
							objVal = (Long)regionBean.get("Count");
						else if(regionBean.get("Count")!=null&&regionBean.get("Count") instanceof Array)
							objVal = (Array)regionBean.get("Count");
						if(strName!=null&&strName.trim().length()>0&&keyNames.contains(strName))
						{
							h.put(strName,String.valueOf(objVal));
						}
					}
				}
			}
		}
		catch(Exception  e )
		{
	        e.printStackTrace();
		}
		printOut("getJSONString hahtable "+h);
		return h;
	}
	/**
	 * Reads only beans whose name matches regionName, ignoring case. Every key in keyNames gets an
	 * entry, so a missing key yields "-" for the BoneCPConfig region and "0" for any other. If
	 * several beans match, the last one wins.
	 */
	public Hashtable getJSONStringFromKey(String out,ArrayList keyNames,String regionName)
	{
		Hashtable h  = new Hashtable(); 	
		try
		{
			if(out!=null&&out.length()>0)
			{
				Object obj = new JSONParser().parse(out);
				JSONObject jsonRoot = null;
				try{
					jsonRoot = (JSONObject) obj;
				}catch(Exception ex){};
				JSONArray beans = (JSONArray) jsonRoot.get("beans");	
				JSONObject regionBean = null;
				String strName = "";
				Object objVal = null;
				if(beans.size()>0)
				{
					for(int i=0;i<beans.size();i++)
					{
						regionBean = (JSONObject)beans.get(i);
						strName = ((String)regionBean.get("name"));
						if(strName.equalsIgnoreCase(regionName))
						{
							for(int j=0;j<keyNames.size();j++)
							{
								objVal = null; 
								if(regionName.equalsIgnoreCase("com.jolbox.bonecp:type=BoneCPConfig"))
									objVal = new String("-");
								else
									objVal = new Long(0l);
								if(regionBean.get(keyNames.get(j))!=null&&regionBean.get(keyNames.get(j)) instanceof Long)
									objVal = (Long)regionBean.get(keyNames.get(j));
								else if(regionBean.get(keyNames.get(j))!=null&&regionBean.get(keyNames.get(j)) instanceof Double)
									objVal = (Double)regionBean.get(keyNames.get(j));
								else if(regionBean.get(keyNames.get(j))!=null&&regionBean.get(keyNames.get(j)) instanceof String)
									objVal = (String)regionBean.get(keyNames.get(j));
								else if(regionBean.get(keyNames.get(j))!=null&&regionBean.get(keyNames.get(j)) instanceof Boolean)
									objVal = (Boolean)regionBean.get(keyNames.get(j));
								else if(regionBean.get(keyNames.get(j))!=null&&regionBean.get(keyNames.get(j)) instanceof Array)
									objVal = (Array)regionBean.get(keyNames.get(j));
								if(strName!=null&&strName.trim().length()>0)
								{
									h.put(keyNames.get(j),String.valueOf(objVal));
								}
							}
						}
					}
				}
			}
		}
		catch(Exception  e )
		{
	        e.printStackTrace();
		}
		printOut("getJSONString hahtable "+h);
		return h;
	}
	/**
	 * Splits on commas into segments, then reads each segment as alternating key|value tokens. A
	 * segment with an odd token count makes the second nextElement throw NoSuchElementException.
	 */
	public Hashtable reorderingCallStack(String callstack)
	{
		Hashtable hshList = new Hashtable();
		StringTokenizer st= new StringTokenizer(callstack,",");
		StringTokenizer st1 ;
		while(st.hasMoreElements())
		{
			String str = (String)st.nextElement();
			st1 = new StringTokenizer(str,"|");
			while(st1.hasMoreElements())
			{
				String key = (String)st1.nextElement();
				String val = (String)st1.nextElement();
				hshList.put(key,val);
			}
		}
	return hshList;
	}
	/**
	 * Pulls text out of repeated child blocks. For each block, the text of the last parent tag is
	 * stored under the text of the parent tag before it. Example: parent [name, value] and child
	 * [property] turn "<property><name>a</name><value>b</value></property>" into a→b. The method
	 * returns null if no child name occurs in the input. isLoop is shared across children, so once
	 * it ends the scan, any later child is skipped.
	 */
	public Hashtable removeXmlParse(String value,ArrayList parent,ArrayList child)
	{
		StringBuffer sbNew  = new StringBuffer();
		Hashtable hshReturn = new Hashtable();
		boolean isLoop = true;
		String strData;
		String strDataNew = "";
		int startIndex,endIndex;;
		int makeCommaCount = 0;
		int nameCount = 0;
		String strNameOld = "";
		String key = "";
		String str = "";
		int nameValue = 0;
		for(int a=0;a<child.size();a++)
		{
			nameValue = 0;
			str = child.get(a).toString();
			if(value.contains(str))
			{
			while(isLoop==true)
			{
				startIndex = value.indexOf(str,nameValue);
				startIndex = startIndex+1;
				endIndex = value.indexOf("</"+str+">",startIndex);
				strData = value.substring(startIndex+str.length(),endIndex);
				key = "";
					for(int b=0;b<parent.size();b++)
					{
						strNameOld = parent.get(b).toString();
						if(strData.contains("<"+strNameOld+">"))
						{
							startIndex = strData.indexOf(strNameOld);
							strDataNew = strData.substring(startIndex+strNameOld.length()+1,strData.indexOf("</"+strNameOld+">",startIndex));
							if(b==parent.size()-1)
							{
								sbNew.append(strDataNew);
								hshReturn.put(key, strDataNew);
								key = "";
							}
							else
							{
								sbNew.append(strDataNew).append("|");
								key = strDataNew;
							}		
						}
					}
					value = value.substring(endIndex);
					// The scan ends once fewer than 28 characters remain after the current closing
					// tag.
					if(value.length()<28)
						{
						isLoop=false;
						break;
						}
					sbNew.append(",");
				}
			}
		}
		if(isLoop == false)
		return hshReturn;
		return null;
	}
	/**
	 * Every line is prefixed with reportingName, entity and the current time in myDatePattern.
	 */
	public void printOut(String paramString) {
        System.out.println(" >> " + reportingName + "." + entity + "  " + ": [ " +
				   mySDF.format(new Date()) + " ] : >> "+ paramString);
    }
	public static void main(String args[])
	{
	}
}
