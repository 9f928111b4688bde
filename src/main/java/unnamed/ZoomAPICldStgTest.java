/*
 * Fetches the cloud recording report for one date, picks the storage entry whose date matches it,
 * and converts that entry's usage, free_usage and plan_usage strings to gigabytes. It reports
 * those three values plus a usage-to-plan percentage as four measures. computeMeasures reads the
 * date with readDatefromDataIniFile, calls getRequest, parses each response with Gson and converts
 * sizes through getUsageInGB and roundTo. Each date with a positive value is appended to one of
 * three lists that ZoomAPICldStgTest_DD uploads; computeMeasures only appends to them, and only
 * freeTest replaces them.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIBuilder;

/**
* Collects cloud recording storage usage from the Zoom API.
**/

public class ZoomAPICldStgTest extends ZoomAPIBase
{
	private String reportDate = "";
	/**
	 * Starts at -1 and stays -1 when Show_N_DD is missing or blank, so by default every detailed
	 * line is kept.
	 */
	private int showNDD = -1;
    /**
     * Holds the dates whose plan_usage converts to more than zero GB.
     * ZoomAPICldStgTest_DD.ZOPlanUsage_dd reads it directly, as ZOFreeUsage_dd and ZOUsage_dd read
     * the two lists below.
     */
    ArrayList<String> planUsageDD = new ArrayList<String>();
    ArrayList<String> freeUsageDD = new ArrayList<String>();
    ArrayList<String> usageDD = new ArrayList<String>();
    
    /**
     * Constructor method.
     */
    public ZoomAPICldStgTest(String args[])
    {
        super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
        String showNDDParams = getValueForParam("Show_N_DD");
        
		// -1 shows all detailed lines, 0 shows none, otherwise at most showNDD lines
		if ( ((showNDDParams != null) && (showNDDParams.trim().length() > 0)) && !showNDDParams.trim().equalsIgnoreCase("none") && !showNDDParams.trim().equalsIgnoreCase("all") ) 
		{
			try
			{
				showNDD = Integer.parseInt(showNDDParams.trim());					
			}
			catch(Exception e)
			{
				// Any text other than 'all', 'none' or an integer, such as 'ten', gives a cap of
				// 10. A negative number such as -5 parses, and then no line is ever added, because
				// no list size is below -5.
				showNDD = 10;
			}
		}
		else if ( ((showNDDParams != null) && (showNDDParams.trim().length() > 0)) && !showNDDParams.trim().equalsIgnoreCase("none") && showNDDParams.trim().equalsIgnoreCase("all") ) 
		{
			showNDD = -1; 
		}
		else if ( ((showNDDParams != null) && (showNDDParams.trim().length() > 0)) && showNDDParams.trim().equalsIgnoreCase("none")) 
		{
			showNDD = 0;
		}
        
    }

	/**
	For memory release over sessions, this method is implemented.
	**/
	@Override
	public void freeTest()
	{
		// New lists drop the dates gathered so far and restart the showNDD count, since the cap is
		// checked against each list's size.
		usageDD = new ArrayList<String>(); 
		planUsageDD = new ArrayList<String>(); 
		freeUsageDD = new ArrayList<String>();
 	}
    
	/**
     * This method is responsible for calculating measurements.
     */
    @Override
    public void computeMeasures(Hashtable htProcessData)
    {
		// IS_VoIP holds usage, IS_3rd_Party_Audio holds free_usage and IS_Video holds plan_usage,
		// all in GB; IS_Screen_Sharing holds the percentage. Each stays 0 when its field is never
		// found.
		double IS_VoIP = 0;
		double IS_3rd_Party_Audio = 0;	
		double IS_Video = 0;
		double IS_Screen_Sharing = 0;
		
		
      try
      {
			
		reportDate = readDatefromDataIniFile(readDataFile,entity,"ZoomAPIReport",false);
		
		// An invalid date ends the call before any request, so no measures are added and
		// writeToFile is not reached.
		if (!isValidDate(reportDate)) {
			System.err.println("ZoomAPICldStgTest-->[" + reportingName + "] No data found for date " + reportDate);	
			return;
		}
		
		String urlPath = "report/cloud_recording?page_size=300&from="+reportDate;
		
		String simpleUrl = zoomapiurl + urlPath;
		String url = new URIBuilder(simpleUrl).build().toString();
		
		// getRequest returns a list of response strings, and each one is parsed on its own; values
		// found in a later string can overwrite values taken from an earlier one.
		List responseArray = getRequest(url);
		String responseString = "";
		if (responseArray != null &&  !responseArray.isEmpty()) {
			for (Iterator it = responseArray.iterator(); it.hasNext(); ) {
				  responseString = (String) it.next();	

				JsonElement je = new Gson().fromJson(responseString, JsonElement.class);
				JsonObject jobject = null;
				JsonArray jarray = null;
				if (je.isJsonArray()) {
				  jarray = je.getAsJsonArray();
				}			
			
				if (!jarray.isJsonNull() && jarray.size() > 0) {
					if (jarray.get(0).isJsonObject()) jobject = jarray.get(0).getAsJsonObject();
				}
				
				JsonArray meetingStorageJSArray = null;
				
				if (jobject != null && jobject.has("cloud_recording_storage")) {
					meetingStorageJSArray = jobject.get("cloud_recording_storage").getAsJsonArray().isJsonNull() ? null : jobject.get("cloud_recording_storage").getAsJsonArray();
					
					if (meetingStorageJSArray != null && meetingStorageJSArray != null && meetingStorageJSArray.size() > 0) {
						
						for (int i = 0; i < meetingStorageJSArray.size(); i++) {
							String zoomDate = "";
							JsonObject je_cs = meetingStorageJSArray.get(i).getAsJsonObject();
				
							if (je_cs != null) {
								
								zoomDate = findValue("date", je_cs);
								
								zoomDate = isNull(zoomDate);
								
								// Only an entry whose date equals the trimmed reportDate, ignoring
								// case, is converted.
								if ( reportDate.trim().equalsIgnoreCase(zoomDate) ) {
									
									String zoomUsage = findValue("usage", je_cs);
									
									zoomUsage = isNull(zoomUsage);
									
									// A blank or 'Not Available' value leaves the measure at its
									// previous value, which is 0 unless an earlier entry or
									// response set it.
									if (zoomUsage != null && zoomUsage.trim().length() > 0 && !zoomUsage.equalsIgnoreCase("Not Available")) {
										IS_VoIP = getUsageInGB(zoomUsage);
										if ( IS_VoIP > 0 ) {
											// With showNDD -1 every date is kept. Otherwise a date
											// is added only while the list holds fewer than
											// showNDD entries; with showNDD 2, a third date is
											// dropped.
											if ( showNDD == -1 )
												usageDD.add(zoomDate.trim());
											else if ( showNDD != 0 && usageDD.size() < showNDD) {
												usageDD.add(zoomDate.trim());
											}
											
										}
									}
									
									zoomUsage = findValue("free_usage", je_cs);
									
									zoomUsage = isNull(zoomUsage);
									
									if (zoomUsage != null && zoomUsage.trim().length() > 0 && !zoomUsage.equalsIgnoreCase("Not Available")) {
										IS_3rd_Party_Audio = getUsageInGB(zoomUsage);
										if ( IS_3rd_Party_Audio > 0 ) {
											if ( showNDD == -1 )
												freeUsageDD.add(zoomDate.trim());
											else if ( showNDD != 0 && freeUsageDD.size() < showNDD) {
												freeUsageDD.add(zoomDate.trim());
											}
											
										}
									}
									
									zoomUsage = findValue("plan_usage", je_cs);
									
									zoomUsage = isNull(zoomUsage);
									
									if (zoomUsage != null && zoomUsage.trim().length() > 0 && !zoomUsage.equalsIgnoreCase("Not Available")) {
										IS_Video = getUsageInGB(zoomUsage);
										if ( IS_Video > 0 ) {
											if ( showNDD == -1 )
												planUsageDD.add(zoomDate.trim());
											else if ( showNDD != 0 && planUsageDD.size() < showNDD) {
												planUsageDD.add(zoomDate.trim());
											}
											
										}
									}
									
									// Usage as a percentage of plan_usage, computed only when both
									// are positive: 15 GB used of a 60 GB plan gives (15 / 60) *
									// 100 = 25.
									if ( IS_Video > 0 && IS_VoIP > 0 )
										IS_Screen_Sharing = (IS_VoIP / IS_Video) * 100;
									
									// The first matching entry with any positive size stops the
									// scan of this response. A matching entry with all three
									// values at 0 lets later entries be tried.
									if ( IS_VoIP > 0 || IS_3rd_Party_Audio > 0 || IS_Video > 0 ) {
										break;
									}
								}
							}
						}
						
					} else {
						System.err.println("ZoomAPICldStgTest-->[" + reportingName + "] No data found for date " + reportDate);
					}
				}
			}
		} else {
					System.err.println("ZoomAPICldStgTest-->[" + reportingName + "] No data found for date " + reportDate);
				}
		
		writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);
		
		// Measures are added in the order plan_usage, free_usage, usage, then the percentage.
		ArrayList vMeasures = new ArrayList();
        vMeasures.add(new Double(IS_Video));
        vMeasures.add(new Double(IS_3rd_Party_Audio));
        vMeasures.add(new Double(IS_VoIP));
        vMeasures.add(new Double(IS_Screen_Sharing));
		
        addNewMeasure(vMeasures);
      }
      catch(Exception e)
      {
          System.err.println("ZoomAPICldStgTest-->[" + reportingName + "] Exception occurred - " + e);
          e.printStackTrace();
      }

    }
	
	/**
   This function is used to round a double number to N decimal places
   @param val double	// This contains double number to round
   @param places int	// This contains no. of decimal places in the result
   @return double	// This returns rounded double number to places
   **/
    public double roundTo (double val, int places) {
		// Scales by 10^places, rounds with Math.round and scales back: roundTo(0.12345, 2) gives
		// 12.345, then 12, then 0.12. A negative places value is rejected.
		if (places < 0) throw new IllegalArgumentException();
		long factor = (long)Math.pow(10,places);
		double newVal = val*factor;
		long tmp = Math.round(newVal);
		return (double)tmp/factor;
	}
	
	/**
	 * Bare digits are returned as they are, and a 'number unit' pair is scaled by powers of 1024:
	 * '512 MB' gives 512 / 1024 = 0.5 and '2 TB' gives 2048.0. Null or blank input gives 0.
	 */
	public double getUsageInGB(String usage) {
		if ( usage != null && usage.trim().length() > 0) {
			if ( isNumber(usage))
				return Double.parseDouble(usage.trim());
			
			String[] usageArray  = usage.split(" ");
			
			// Only exactly two space-separated parts are handled. The number part goes through
			// Long.parseLong, so '1.5 GB' throws NumberFormatException to the caller, and an
			// unknown unit such as 'PB' falls through to 0.
			if (usageArray != null && usageArray.length == 2 && usageArray[1] != null && usageArray[1].trim().length() > 0) {
				if ( usageArray[1].equalsIgnoreCase("Byte") && usageArray[1].trim().length() > 0)
					return roundTo(Long.parseLong(usageArray[0].trim())/1024.0/1024.0/1024.0, 2);
				else if ( usageArray[1].equalsIgnoreCase("KB") )
					return roundTo(Long.parseLong(usageArray[0].trim())/1024.0/1024.0, 2);
				else if ( usageArray[1].equalsIgnoreCase("MB") )
					return roundTo(Long.parseLong(usageArray[0].trim())/1024.0, 2);
				else if ( usageArray[1].equalsIgnoreCase("GB") )
					return Long.parseLong(usageArray[0].trim());
				else if ( usageArray[1].equalsIgnoreCase("TB") )
					return roundTo(Long.parseLong(usageArray[0].trim())*1024.0, 2);
			}
		}
		return 0;
	}
	
	public boolean isNumber(String inputStr) {
		if (inputStr != null && inputStr.trim().length() > 0) {
			// matches() needs the whole untrimmed string to be digits, so '42' qualifies but ' 42'
			// and '4.2' do not.
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(inputStr);
			return m.matches();
		}
		return false;
	}
}
