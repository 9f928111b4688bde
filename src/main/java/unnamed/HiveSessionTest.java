/*
 * Collects HiveServer2 session measures from the web UI: open, active and abandoned session counts
 * and the average open and active session times. debugComputeMeasures fetches the root HTML page
 * and retries with /hiveserver2.jsp if the reply is empty. getHtmlString then reads the session
 * table into allSessionDDList and the "Total number of sessions" figure into hshtbMeasList. Next,
 * the /jmx reply is read for the five metric names in jsonKeyList, in order, and the five values
 * are uploaded together as one measure list. HiveSessionTest_DD reads allSessionDDList for its
 * detail rows, so that list holds rows only after a page with a session table has been parsed
 * here.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveSessionTest extends HiveBase{

	String host = "";
	String ssl = "";
	String portno = "";
	
	/**
	 * Each entry is one session table row: a list of five cell strings, with "-" for a cell that
	 * could not be found.
	 */
	public ArrayList allSessionDDList = null;
	
	Double dblOpenSess = new Double(0);
	Double dblAvgOpenSess = new Double(-5.0);
	Double dblActiveSess = new Double(0);
	Double dblAvgActiveSess = new Double(-5.0);
	Double dblAbanSess = new Double(-5.0);
	
	/**
	 * The uploaded value list follows this order, and index 2 (active sessions) has an HTML
	 * fallback in the loop below.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	
	static
	{
		//Measure Cfs:
		jsonKeyList.add("metrics:name=hs2_open_sessions");
		jsonKeyList.add("metrics:name=hs2_avg_open_session_time");
		jsonKeyList.add("metrics:name=hs2_active_sessions");
		jsonKeyList.add("metrics:name=hs2_avg_active_session_time");
		jsonKeyList.add("metrics:name=hs2_abandoned_sessions");
		
	}	
	
	/**
	 * Values scraped from the HTML page; only the key "ActiveSession" is stored, with the session
	 * count as a string.
	 */
	public Hashtable hshtbMeasList = new Hashtable();
		
		
	public HiveSessionTest(String args[])
	{
		super(args);
		
		setMeasureCount(measureCount);
		ssl = getValueForParam("ssl");
		host = targetHost;
		portno = this.portNo;
	}


	public void computeMeasures(Hashtable hshCookies) 
	{
		debugComputeMeasures(hshCookies,true);
	}

	public void debugComputeMeasures(Hashtable hshCookies, boolean uploadData) 
	{
		try 
		{
			ArrayList slMeasures = new ArrayList();
			ArrayList slJsonList = new ArrayList();
			double dblMeasure = 0.0;
            hshtbMeasList = new Hashtable();// clear value, otherwise old data would still be used
            
            String url = "";
			if(ssl != null && (ssl.equalsIgnoreCase("true") ||ssl.equalsIgnoreCase("yes")))
			{
				//if entered https or yes input, set url https
				url = "https://"+host+":"+portno;
			}
			else if(ssl != null && (ssl.equalsIgnoreCase("false")||ssl.equalsIgnoreCase("no")))
			{
				//if entered false or no input, set url http
				url = "http://"+host+":"+portno;
			}
			//first get html info with the session details, falling back to the /hiveserver2.jsp page
			String strHtml = getConnection(url);
			printOut("Hivesession get html list " + strHtml);
			
			// An empty first reply triggers one retry on the /hiveserver2.jsp page, using the same
			// ssl rules.
			if(strHtml == null||strHtml.length()== 0)
			{
				printOut("get html list return null or empty: " + strHtml);
				if(ssl != null && (ssl.equalsIgnoreCase("true") ||ssl.equalsIgnoreCase("yes")))
				{
					url = "https://"+host+":"+portno+"/"+"hiveserver2.jsp";
				}
				else if(ssl != null && (ssl.equalsIgnoreCase("false")||ssl.equalsIgnoreCase("no")))
				{
					url = "http://"+host+":"+portno+"/"+"hiveserver2.jsp";
				}
				strHtml = getConnection(url);
			}
			printOut("Hivesession get html list new: " + strHtml);
			
			
			// If both attempts fail, five -5 values are added, one per metric key, so the list has
			// the same length as in a normal run.
			if(strHtml == null||strHtml.length()== 0)
			{
				//use -5 to indicate no data available
				slJsonList.add(Double.valueOf(-5.0));
				slJsonList.add(Double.valueOf(-5.0));
				slJsonList.add(Double.valueOf(-5.0));
				slJsonList.add(Double.valueOf(-5.0));
				slJsonList.add(Double.valueOf(-5.0));
				printOut("Connection failed/Hiveserver2 down");
			}
			else
			{
				
			if(strHtml != null||strHtml.length() > 0)
			{
				// Called for its side effects: it fills allSessionDDList and may store the
				// ActiveSession count used as a fallback below.
				ArrayList alHtmlList = this.getHtmlString(strHtml);
				printOut("getHtmlString ArrayList " +  this.allSessionDDList);
				
				// The base address is rebuilt because the retry above may have appended
				// "/hiveserver2.jsp" to url.
				if(ssl != null && (ssl.equalsIgnoreCase("true") ||ssl.equalsIgnoreCase("yes")))
				{
					//if entered https or yes input, set url https
					url = "https://"+host+":"+portno;
				}
				else if(ssl != null && (ssl.equalsIgnoreCase("false")||ssl.equalsIgnoreCase("no")))
				{
					//if entered false or no input, set url http
					url = "http://"+host+":"+portno;
				}
				String strJson = getData(url+"/jmx");
				//NaN values may be returned, they are replaced by 0
				if(strJson != null && strJson.length()>100)
					strJson = strJson.replaceAll("NaN", "0");
				// Lookups below read each value as a String keyed by the full metric name.
				Hashtable jsonHash = getJSONString(strJson, jsonKeyList);

		    	for(int k=0;k< jsonKeyList.size();k++)
	         	{
	        
		    		// -5 remains when neither the JMX reply nor the HTML fallback gives a value.
		    		double tmpV = -5;
	         		String strSearch = (String)jsonKeyList.get(k);
	         		if(jsonHash!= null && jsonHash.size()>0 && jsonHash.containsKey(strSearch))
				    {
					   tmpV = Double.valueOf((String)jsonHash.get(strSearch));//values are held as strings
				    }
	         		else if(k == 2 && hshtbMeasList != null && hshtbMeasList.get("ActiveSession")!=null)
	         		{
	         			tmpV = Double.valueOf((String)hshtbMeasList.get("ActiveSession"));
	         		}
	         		
	         		// Negative values are reported as -5, the same as missing ones; for example,
	         		// "3" gives 3.0 and "-1" gives -5.0.
	         		if(tmpV >= 0)
	         			slJsonList.add(new Double(tmpV));
	         		else
	         			slJsonList.add(new Double(-5.0));
	         		
	         	}
		    	
			
			}
			}
		    printOut("HiveServer2 Status Measure list: " +  slJsonList);
			// The upload happens once, after either branch, so a failed fetch still sends the five
			// -5 values.
			if(uploadData == true)	
			addNewMeasure(slJsonList);

   		    printOut("HiveServer2 Status allSessionDDList: " +  this.allSessionDDList);
		} catch (Exception e) 
		{
			// An exception, such as a metric string that Double.valueOf cannot parse, skips the
			// upload above for this run and is only logged.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
		
	}

	/**
	 * Scans the session page text by fixed markers rather than with an HTML parser, so any change
	 * in tag or label text changes the result.
	 */
	private ArrayList getHtmlString(String strInput)
	{
		ArrayList twoDimArrList = new ArrayList();
		String strPatten_IdleTime = "Idle Time";
		String strPatten_Count = "Total number of sessions: ";
		// the session rows follow the "Idle Time" header row and end before "Total number of sessions: "
		int iBeforeTabPos = 0, iAfterTabPos = 0;
		int iBeforeCountPos = 0, iAfterCountPos = 0;
		if(strInput.indexOf(strPatten_IdleTime)>=0)
			iBeforeTabPos = strInput.indexOf("</tr>",strInput.indexOf(strPatten_IdleTime)+9);
		if(strInput.indexOf(strPatten_Count)>=0)
			iAfterTabPos = strInput.indexOf(strPatten_Count);
		
		if(strInput.indexOf(strPatten_Count)>=0)
			iBeforeCountPos = strInput.indexOf(strPatten_Count)+26;// skip past "Total number of sessions: "
		if(iBeforeCountPos > 0)
			iAfterCountPos = strInput.indexOf("</td>",iBeforeCountPos);
		String strCount = "0";
		// For example, "Total number of sessions: 4</td>" gives "4".
		if(iBeforeCountPos > 0 && iAfterCountPos > 0)
		{
			try
			{
			strCount = strInput.substring(iBeforeCountPos,iAfterCountPos);
			// Anything from the first "<" after the first character is dropped, so "4<br>" becomes
			// "4".
			if(strCount != null && strCount.length()>0 && strCount.indexOf("<")>0)
				strCount = strCount.substring(0,strCount.indexOf("<"));
			}
			catch(Exception ex)
			{
				printOut("Got Exception in strCount:" + strCount + " "+ex.toString());
				strCount = "0";
			}
			
			// A count of zero, or an empty count, is not stored, so the JMX value or -5 is
			// reported for active sessions instead.
			if(strCount != null && strCount.length()>0 && !strCount.equals("0"))
			{
				hshtbMeasList.put("ActiveSession", strCount);
			}
		}
	
		if(iAfterTabPos-iBeforeTabPos > 30) // no sessions found otherwise
		{
		this.allSessionDDList = new ArrayList();
		// The text runs from the end of the header row to the start of the count label.
		String strTabInfo = strInput.substring(iBeforeTabPos,iAfterTabPos);//remaining table text, consumed row by row
		do
		{
		int iBeforeTrPos = 0;
		int iAfterTrPos = 0;
		String strListInfo = "";
		// Adding 4 skips the "<tr>" tag. If no complete row is found, strListInfo stays empty and
		// all five cells become "-".
		if(strTabInfo.indexOf("<tr>")>=0)
			iBeforeTrPos = strTabInfo.indexOf("<tr>") + 4;
		
		if(strTabInfo.indexOf("</tr>",iBeforeTrPos) >= 0)
		iAfterTrPos = strTabInfo.indexOf("</tr>",iBeforeTrPos);
		
		if(iBeforeTrPos > 0 && iAfterTrPos > 0)
		strListInfo = strTabInfo.substring(iBeforeTrPos,iAfterTrPos);
		
		ArrayList slInfo = new ArrayList();
		for(int i=0;i<=4;i++)//add the value if there is one, otherwise set "-", since the DD does not accept null
		{
			// A cell starts after its "<td>" and ends at the next "<td>", or at "</td>" if there
			// is no further "<td>". For example, "<td>u1</td><td>5</td>" gives "u1" and then "5".
			// The third pass finds no end, so that cell is "-".
			int iBeforeTab = strListInfo.indexOf("<td>") + 4;
			int iAfterTab = 0;
						
			if(strListInfo.indexOf("<td>",iBeforeTab) >= 0)
				iAfterTab = strListInfo.indexOf("<td>",iBeforeTab);
			else if(strListInfo.indexOf("</td>",iBeforeTab) >= 0)
			iAfterTab = strListInfo.indexOf("</td>",iBeforeTab);
			
			String strInfo = "";
			
			if(iBeforeTab > 0 && iAfterTab > 0)
			{			
			strInfo = strListInfo.substring(iBeforeTab, iAfterTab);
			strInfo = strInfo.replaceAll("</td>", "");
			if(strInfo!=null&&strInfo.length()>0)
				strInfo = strInfo.trim();
			}
			else
			{
				strInfo = "-";
			}
			
			slInfo.add(strInfo);
			// Cutting at the cell end makes the next pass start at the following cell. When no end
			// is found, iAfterTab is 0 and the text is kept whole.
			strListInfo = strListInfo.substring(iAfterTab);
		}
		
		this.allSessionDDList.add(slInfo);//save the row
		
		strTabInfo = strTabInfo.substring(iAfterTrPos+5);//skip past "</tr>"
		// The loop repeats while 25 or more characters remain after trimming, so shorter leftover
		// markup ends the scan.
		if(strTabInfo!=null&&strTabInfo.length()>0)
			strTabInfo = strTabInfo.trim();
		}while(strTabInfo.length()>=25);
		}
		// If no table section was found, the field is not reassigned, and the method returns the
		// rows from an earlier call, or null.
		return this.allSessionDDList;
	}
	
	public static void main (String args[])
    {

	 	// The argument after "-password" is decrypted in place, so the constructor receives the
	 	// plain value.
	 	for(int k=0; k<args.length; k++)//decrypt the password argument
	 	{
	 		if(args[k].equalsIgnoreCase("-"+"password"))
	 		{
	 			String strDcryptPswd = EgCrypt.decrypt(args[k+1]);
	 			args[k+1]=strDcryptPswd;
	 			break;
	 		}
	 	}	
		HiveSessionTest obj = new HiveSessionTest(args);
		Hashtable hshTest = new Hashtable();                          
		// uploadData false logs the measures and session rows without calling addNewMeasure.
		obj.debugComputeMeasures(hshTest,false);
	}

}
