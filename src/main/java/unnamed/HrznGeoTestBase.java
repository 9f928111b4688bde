/*
 * Collects per-session client location and performance data for a reporting name and groups it by
 * country, region and city into static tables that other code reads by reporting name.
 * collectMetrics is the entry point. Under a lock shared by every instance with the same reporting
 * name, it checks a shared last-run time and calls setMetrics once about nine tenths of the
 * measure period has passed. setMetrics takes one row per session from setGeoDetails.
 * setGeoDetails runs the client helper script, parses its "Session Info:" lines with myTokenizer,
 * resolves each client address through GeoLocationInfo or the local geo file, and joins per-user
 * protocol and user measures from the static measure maps.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class HrznGeoTestBase extends GenericTest {

    /**
     * Static lock that serializes creation of the per-reporting-name lock objects in
     * syncStringHash; new String gives it an identity distinct from the interned "Horizon"
     * literal, so other code locking on that literal does not contend with it.
     */
    private static String globalSync = new String("Horizon");
    /**
     * Per-instance lock reference; the constructor replaces it with the object shared by every
     * instance of the same reporting name, so collectMetrics runs for only one of them at a time.
     */
    public String sync = new String("Hrzn");

    /**
     * Local copy of the last run time in milliseconds; the shared value lives in lastTimeHash and
     * is reloaded at the start of each collectMetrics call.
     */
    private long lastTime = 0;

    /**
     * Set by the constructor from the Report_by_domain_name parameter.
     */
    private boolean isReportByDomainName= false;

    /**
     * Maps a reporting name to its lock String; an entry is added once per reporting name and is
     * not removed here.
     */
    private static Hashtable syncStringHash = new Hashtable();
    /**
     * Maps a reporting name to the Long time of its last completed setMetrics run, so instances
     * sharing a reporting name share one schedule.
     */
    private static Hashtable lastTimeHash = new Hashtable();

	
    // Keyed by reporting name; each value is a Hashtable grouping the client geo entries by location
    public static Hashtable countryDetailsHash= new Hashtable();
    public static Hashtable countryDetailsDDHash= new Hashtable();
    /**
     * Group keys here take the form region(country).
     */
    public static Hashtable regionDetailsHash= new Hashtable();
    public static Hashtable regionDetailsDDHash= new Hashtable();
    /**
     * Group keys here take the form city(region - country).
     */
    public static Hashtable cityDetailsHash= new Hashtable();    
    public static Hashtable cityDetailsDDHash= new Hashtable();   
    /**
     * Keyed by reporting name; each value maps a lower-cased user name to an ArrayList of Doubles,
     * of which the first five are read as the protocol measures for Blast sessions.
     */
    public static Hashtable BlastUserMeasuresMap= new Hashtable();  
    /**
     * Same layout as the Blast map, consulted for sessions whose source is pcoip.
     */
    public static Hashtable PCoIPUserMeasuresMap= new Hashtable(); 
    /**
     * Same layout as the Blast map, consulted for sessions whose source is rdp.
     */
    public static Hashtable RDPUserMeasuresMap= new Hashtable();     

    /**
     * Keyed by reporting name; each value is a Hashtable<String, Double> keyed by reportingName +
     * ":" + lower-cased user that holds the user's logon count, and setGeoDetails removes each
     * entry it reads.
     */
    public static Hashtable UserWithLogonsHash = new Hashtable();
    /**
     * Keyed by reporting name; each value maps a lower-cased user name to a list whose first ten
     * Doubles are read as per-user measures.
     */
    public static Hashtable userMeasuresHash = new Hashtable();     
    public static Hashtable sessionNameDetailsMap = new Hashtable();     
    public static Hashtable sessionWithUserMap = new Hashtable();  
    public static Hashtable  lastUpdatedTime = new Hashtable();
    
    
    public HrznGeoTestBase(String[] args) {
        super(args);

        // The lookup and insert happen under globalSync so that two instances constructed at once
        // for the same reporting name end up holding the same lock object.
        synchronized (globalSync) {
            String lSync = (String) syncStringHash.get(reportingName);
            if (lSync == null) {
                lSync = new String(reportingName);
                syncStringHash.put(reportingName, lSync);
                // The first instance for a name seeds its shared last run time at zero.
                lastTimeHash.put(reportingName, new Long(0));
            }
            // Reading back from the table covers both branches: whether the lock was just created
            // or already present, the instance takes the stored object.
            sync = (String)syncStringHash.get(reportingName);
        }

        // lastTime is still 0 here, so each construction resets the shared last run time for the
        // reporting name to 0, and the next collectMetrics call for that name runs setMetrics at
        // once because the difference then equals the current epoch time.
        setLastExecutionTime();	
        
		// A case-insensitive "yes" or "true" enables reporting by domain name; any other value, or
		// a missing parameter, leaves it off.
		String prefStr = this.getValueForParam("Report_by_domain_name");
		if (prefStr != null && (prefStr.equalsIgnoreCase("yes") ||
				prefStr.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;

		}else {
			isReportByDomainName = false;
		}

    }
    
    /**
     * Publishes this instance's lastTime as the shared value for its reporting name.
     */
    private void setLastExecutionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	
    /**
     * If the reporting name has no entry, lastTime keeps its previous value.
     */
    private void getLastExectionTime() {
		Long lastTimeLong = (Long) lastTimeHash.get(reportingName);
		if(lastTimeLong != null) {
			lastTime = lastTimeLong.longValue();
		}
	}
    
    
    /**
     * Throttled entry point: the diff is in milliseconds and is compared with 0.9 of
     * measurePeriod, so a call that arrives slightly early still runs. With measurePeriod 60000, a
     * call 55000 ms after the last run proceeds (55000 >= 54000), while one after 50000 ms does
     * nothing.
     */
    protected void collectMetrics() {
        synchronized(sync) {
        	getLastExectionTime();
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastTime;
            if ((diff) >= (0.9 * measurePeriod)) {                        
                setMetrics();   
                // The time is taken after setMetrics finishes, so the next interval counts from
                // the end of this run, and it is stored to the shared table before the lock is
                // released.
                lastTime = System.currentTimeMillis();
                setLastExecutionTime();
            }
        }
    }

    
    private void setMetrics() {
    	try {
        // Agentless mode skips collection entirely, which leaves tables published by any earlier
        // run in place.
        if(meAgentless) {
            return;
        }

        ArrayList viewHCList = null;        
    	viewHCList =  setGeoDetails();
        if (viewHCList == null) {
            viewHCList = new ArrayList();
        }
    	
        

        Hashtable hTableCountry = new Hashtable();
        Hashtable hTableCountryDD = new Hashtable();
        Hashtable hTableRegion = new Hashtable();
        Hashtable hTableRegionDD = new Hashtable();
        Hashtable hTableCity = new Hashtable();
        Hashtable hTableCityDD = new Hashtable();
        
        // Each row holds user name, country, country code, region, city, latitude and longitude,
        // followed by measure Doubles; only the first five fields are used for grouping here.
        int vCounter = viewHCList.size();
        for (int i = 0; i < vCounter; i++) {
            ArrayList rowList = (ArrayList) viewHCList.get(i);
            if (rowList != null && rowList.size() != 0) {
            	String userName = (String) rowList.get(0);
            	String country = (String) rowList.get(1);
            	String countryCode = (String) rowList.get(2);
            	String region = (String) rowList.get(3);
            	String city = (String) rowList.get(4);

            	// Country
            	ArrayList tempList = (ArrayList) hTableCountry.get(country);
            	// Rows with the same country share one list, kept in the order setGeoDetails
            	// returned them.
            	if(tempList == null) {
            		tempList = new ArrayList();
            	}
            	tempList.add(rowList);
            	hTableCountry.put(country, tempList);
            	
            	// City
            	String cityStr = city + "("+ region+" - " +country +")";
            	// City keys include region and country so that same-named cities stay apart; city
            	// Springfield, region Ohio and country US give the key "Springfield(Ohio - US)".
            	tempList = (ArrayList) hTableCityDD.get(cityStr);

                if (tempList == null) {
                    tempList = new ArrayList();
                }
                tempList.add(rowList);
                
                hTableCityDD.put(cityStr, tempList);
            	
            	
            	// Region
            	String regionStr = region + "(" + country + ")";   
                // Region keys look like "Ohio(US)"; a session whose lookup fell back to the
                // defaults lands under "Unknown(Unknown)".
                tempList = (ArrayList) hTableRegion.get(regionStr);

                if (tempList == null) {
                    tempList = new ArrayList<ArrayList>();
                }
                tempList.add(rowList);
                hTableRegion.put(regionStr, tempList);	
			}
		}

        
        // Each run replaces the whole table for this reporting name, so groups for sessions gone
        // since the last run disappear; with no rows, empty tables are published.
        countryDetailsHash.put(reportingName, 	hTableCountry);

        regionDetailsHash.put(reportingName, 				hTableRegion);

        cityDetailsHash.put(reportingName, 					hTableCityDD);
               

    } catch (Exception ex) {
        // The exception is logged and swallowed; if it occurs before the publishing steps, the
        // tables from the previous run stay as they were.
        logToErrorFile("ERROR", "HrznGeoTestBase", EgInstallInfo.getStackTraceAsString(ex));
        ex.printStackTrace();
    }
}
    
    
    
    /**
     * Returns a list of rows that is never null; an early exit or an exception yields whatever
     * rows were built so far, possibly none.
     */
    private ArrayList setGeoDetails() {
    	ArrayList geoDetailsList =  new ArrayList();

    	try
    	{
        	HorizonClientHelper clientExecuter = new HorizonClientHelper(reportingName,
        			measurePeriod);
        	
        	clientExecuter.executeVBScript();
            // measureHashTable is read right after executeVBScript; a null or empty table ends the
            // call with no rows.
            Hashtable aTableHCServer = clientExecuter.measureHashTable;
            if (aTableHCServer ==  null || aTableHCServer.size() == 0) {
                return geoDetailsList;
            }
            ArrayList HCDetailsList = (ArrayList) aTableHCServer.get("HorizonClientDetails");
            if (HCDetailsList == null || HCDetailsList.size() == 0) {
                return geoDetailsList;
            }
        	
            
            ArrayList geoDetailsTempList = new ArrayList();
            ArrayList HCAddressTempList = new ArrayList();
            // Get the list of required IP addresses and call method of GeoLocationInfo
            	int geoIPAddrListSize = HCDetailsList.size();
	            for (int i=0; i<geoIPAddrListSize;i++) {
            	String currentGeoIPAddr = (String) HCDetailsList.get(i);
            	if(currentGeoIPAddr ==null || currentGeoIPAddr.trim().length() ==0) {
            		continue;
            	}
            	
            	currentGeoIPAddr = currentGeoIPAddr.trim();
            	// Only lines of the form "Session Info:<key>=<value>" are used; other lines are
            	// skipped.
            	if(!currentGeoIPAddr.startsWith("Session Info:")) {
            		continue;
            	}
            	
            	// indexOf <= 0 rejects both a missing '=' and one at the very start, which would
            	// leave an empty key.
            	if(currentGeoIPAddr.indexOf("=") <= 0 ) {
            		continue;
            	}

            	// The line is split at the first '=', so any '=' inside the value stays in valStr.
            	int eqIndx =  currentGeoIPAddr.indexOf("=");
            	String keyStr = currentGeoIPAddr.substring(0, eqIndx);
            	String valStr = currentGeoIPAddr.substring(eqIndx+1);
            	
            	if(keyStr ==null || keyStr.trim().length() ==0) {
            		continue;
            	}
            	if(valStr ==null || valStr.trim().length() ==0) {
            		continue;
            	}
            	
            	keyStr = keyStr.trim();
            	valStr = valStr.trim();

            	// The key always begins with "Session Info:", so a colon is always found; the text
            	// after the first colon must be non-blank, so "Session Info: 3" passes while
            	// "Session Info:" is skipped.
            	int delimiterIndx = keyStr.indexOf(":");
            	String keyIPStr = "";
            	if(delimiterIndx >= 0) {
                	keyIPStr = keyStr.substring(keyStr.indexOf(":") + 1);
                	if(keyIPStr != null && keyIPStr.trim().length() != 0) {
                		keyIPStr = keyIPStr.trim();
                	}else {
                		continue;
                	}
            	} else {
            		continue;
            	}


            	// Every accepted value is kept for the second pass, including ones with fewer than
            	// 15 fields, which are dropped again there.
            	HCAddressTempList.add(valStr);

            	
            	// The value holds #~#-separated fields: domain, session source (the protocol),
            	// session name, client address, login, SAM and UPN names, client name, agent
            	// version, original client IP, endpoint ID, RDS address, status, an External
            	// marker and the original client name.
            	ArrayList splittedValStrList = myTokenizer(valStr,"#~#");

            	if(splittedValStrList != null && splittedValStrList.size() >= 15 ){
				 String domainName = (String) splittedValStrList.get(0);
				 String sessionSource = (String) splittedValStrList.get(1);
				 String sessionName = (String) splittedValStrList.get(2);
				 String clientAddress = (String) splittedValStrList.get(3);
				 String userLoginName = (String) splittedValStrList.get(4);
				 String userSamName = (String) splittedValStrList.get(5);
				 String userUPNName = (String) splittedValStrList.get(6);
				 String clientName = (String) splittedValStrList.get(7);
				 String agentVersion = (String) splittedValStrList.get(8);
				 String clientIPOrg = (String) splittedValStrList.get(9);
				 String endpointID = (String) splittedValStrList.get(10);
				 String sRDSIPAddress = (String) splittedValStrList.get(11);
				 String sessionStatus = (String) splittedValStrList.get(12);
				 String localMntIPAddress = (String) splittedValStrList.get(13);
				 String clientName_Org = (String) splittedValStrList.get(14);
				 
				 // External clients are located by their original address
				 if(localMntIPAddress !=null && localMntIPAddress.trim().length() > 0){
					 if(localMntIPAddress.trim().equalsIgnoreCase("External")){
						 clientAddress = clientIPOrg;
					 }
				 }
				 // Only non-blank addresses go to the geo lookup; one client with several sessions
				 // appears several times.
				 if(clientAddress != null && clientAddress.trim().length() > 0) {
					 geoDetailsTempList.add(clientAddress);    // Get the list of IP addresses
				 }
            	 }            	 
            }

            // With no accepted session values there is nothing to resolve, so an empty list is
            // returned.
            if(HCAddressTempList == null || HCAddressTempList.size() == 0) {
            	return geoDetailsList;
            }

            
            // Hand the collected client addresses to the geo lookup
            GeoLocationInfo geoLocationInfo = GeoLocationInfo.getInstance();
            // setIPAddresses is skipped when no usable address was found, but the second pass
            // still runs for each stored value.
            if (geoDetailsTempList != null && geoDetailsTempList.size() > 0) {
                geoLocationInfo.setIPAddresses(geoDetailsTempList);
            }

			// Created once per call and reused for every fallback lookup below.
			GeoLocalXmlFile geoLocalObj = new GeoLocalXmlFile(reportingName);

			// Any of these may be null; a row is built only when userMeasures and the map for the
			// session's protocol are both present.
			Hashtable blastUsMeasures = (Hashtable) BlastUserMeasuresMap.get(reportingName);
			Hashtable pcoipUsMeasures = (Hashtable) PCoIPUserMeasuresMap.get(reportingName);
			Hashtable rdpUsMeasures = (Hashtable) RDPUserMeasuresMap.get(reportingName);
			Hashtable<String, Double> userWithLogons = (Hashtable<String, Double>) UserWithLogonsHash.get(reportingName);
			Hashtable userMeasures = (Hashtable) userMeasuresHash.get(reportingName);

            int vCounter = HCAddressTempList.size();
            for (int i = 0; i < vCounter; i++) {
                String key = (String) HCAddressTempList.get(i);
                if(key ==null || key.trim().length() ==0) {
                		continue;
                }

            	// Each stored value is split again; the first fields sit at the same positions as
            	// in the first pass, and the session ID and user name follow the original client
            	// name.
            	ArrayList keySplittedValStrList = myTokenizer(key.trim(),"#~#");
            	if(keySplittedValStrList != null && keySplittedValStrList.size() >= 15 ){
	                String domainName = (String) keySplittedValStrList.get(0);
	                String sessionSource = (String) keySplittedValStrList.get(1);
	                String sessionName = (String) keySplittedValStrList.get(2);
	                String clientAddress = (String) keySplittedValStrList.get(3);
	                String userLoginName = (String) keySplittedValStrList.get(4);
	                String userSamName = (String) keySplittedValStrList.get(5);
	                String userUPNName = (String) keySplittedValStrList.get(6);
	                String clientName = (String) keySplittedValStrList.get(7);
	                String agentVersion = (String) keySplittedValStrList.get(8);
	                String clientIPOrg = (String) keySplittedValStrList.get(9);
	                String endpointID = (String) keySplittedValStrList.get(10);
	                String sRDSIPAddress = (String) keySplittedValStrList.get(11);
	                String sessionStatus = (String) keySplittedValStrList.get(12);
	                String localMntIPAddress = (String) keySplittedValStrList.get(13);
	                String clientName_Org = (String) keySplittedValStrList.get(14);
	                String sessionId = (String) keySplittedValStrList.get(15);
	                String userName = (String) keySplittedValStrList.get(16);
					 
					 if(localMntIPAddress !=null && localMntIPAddress.trim().length() > 0){
						 if(localMntIPAddress.trim().equalsIgnoreCase("External")){
							 clientAddress = clientIPOrg;
						 }
					 }
	                
	                
	                 // A result with fewer than six fields counts as a miss and triggers the local
	                 // file lookup; the defaults "Unknown" and "-" remain if both lookups miss.
	                 ArrayList splittedValStrList = geoLocationInfo.getGeoLocationDetails(clientAddress);
	                 String country = "Unknown";
	                 String countryCode = "Unknown";
	                 String region = "Unknown";
	                 String city = "Unknown";
	                 String latitude = "-";
	                 String longitude = "-";
	                 
	                if(splittedValStrList != null && splittedValStrList.size() >= 6 ){
	                    country = (String) splittedValStrList.get(0);
	                    countryCode = (String) splittedValStrList.get(1);
	                    region = (String) splittedValStrList.get(2);
	                    city = (String) splittedValStrList.get(3);
	                    latitude = (String) splittedValStrList.get(4);
	                    longitude = (String) splittedValStrList.get(5);
	                    
                	} else {
	                    // Fall back to the local geo file when the details are not in memory
	                	
	                	try {
	                		// A failing local lookup is ignored so that one bad address does not
	                		// stop the remaining sessions.
	                		splittedValStrList = geoLocalObj.getLocation(clientAddress);

	                 	} catch(Exception ex) {
	                 	}
	                	if(splittedValStrList != null && splittedValStrList.size() >= 6 ){
		                    country = (String) splittedValStrList.get(0);
		                    countryCode = (String) splittedValStrList.get(1);
		                    region = (String) splittedValStrList.get(2);
		                    city = (String) splittedValStrList.get(3);
		                    latitude = (String) splittedValStrList.get(4);
		                    longitude = (String) splittedValStrList.get(5);
		                	
	                	}
                	}

	                
	                ArrayList geoEntryList = new ArrayList();
                	// Entry layout: user name, country, country code, region, city, latitude,
                	// longitude, then five protocol measures, ten user measures and the logon
                	// count, 23 values in all.
                	geoEntryList.add(userName);

                	geoEntryList.add(country);
                    geoEntryList.add(countryCode);
                    geoEntryList.add(region);
                    geoEntryList.add(city);
                    geoEntryList.add(latitude);
                    geoEntryList.add(longitude);
                    ArrayList protocolMeasuresList = null;
                    ArrayList userMeasuresList  = null;
                    // User keys in all the measure maps are compared in lower case, so session
                    // user names match regardless of case.
                    String modifiedUserName = userName.toLowerCase();
                    if( (blastUsMeasures != null || pcoipUsMeasures != null || rdpUsMeasures != null )&& userMeasures != null ) {
	                    // The session source picks which protocol map is consulted; a source other
	                    // than blast, pcoip or rdp leaves protocolMeasuresList null and the
	                    // session yields no row.
	                    String protocol = sessionSource.trim();
                		if(protocol.equalsIgnoreCase("blast") && blastUsMeasures != null ){
		                    if(blastUsMeasures.containsKey(modifiedUserName))
		                	{
		                		protocolMeasuresList = (ArrayList) blastUsMeasures.get(modifiedUserName) ;
		                	}
                		}
                		if(protocol.equalsIgnoreCase("pcoip") && pcoipUsMeasures != null ){
		                    if(pcoipUsMeasures.containsKey(modifiedUserName))
		                	{
		                		protocolMeasuresList = (ArrayList) pcoipUsMeasures.get(modifiedUserName) ;
		                	}                		
                		}
                		if(protocol.equalsIgnoreCase("rdp") && rdpUsMeasures != null ){
		                    if(rdpUsMeasures.containsKey(modifiedUserName))
		                	{
		                		protocolMeasuresList = (ArrayList) rdpUsMeasures.get(modifiedUserName) ;
		                	}                		
                		}

                		if(userMeasures != null && userMeasures.containsKey(modifiedUserName)){
                			userMeasuresList = (ArrayList) userMeasures.get(modifiedUserName) ;
		                }
                		// Both lists must be non-empty for a row to be added; otherwise the
                		// session is left out of the geo tables.
                		if(protocolMeasuresList != null && protocolMeasuresList.size() != 0 )
                		{
	                		if(userMeasuresList != null && userMeasuresList.size() != 0 ){
	
	    	        			double protocolMeasure1 = 0;
	    	        			double protocolMeasure2 = 0;
	    	        			double protocolMeasure3 = 0;
	    	        			double protocolMeasure4 = 0;
	    	        			double protocolMeasure5 = 0;
	    	        			double avgAnyIncomingFPS_Latency = 0;
	    	                    double avgAnyisIncomingOverloadCount = 0;
	    	                    double countAnyIncomingOverloadDuration = 0;
	    	                    double anyVideoCodecCodeUsage = 0;
	    	                    double anyWANNetworkTX_Usage = 0;
	    	                    double anyLANNetworkTX_Usage = 0;
	    	                    double anyRXCPUusage = 0;
	    	                    double anyTXCPUusage = 0;
	    	                    double anyCPUusage = 0;
	    	                    double anyAverageNetworkLatency = 0;
	    	                    double clientLogons = 0;
	    	                    // Short lists leave their measures at 0 rather than failing: a
	    	                    // protocol list with under five values contributes five zeros, and
	    	                    // a user list with under ten contributes ten zeros.
	    	                    if(protocolMeasuresList.size() >= 5)
	    	                    {
	    	                    	// These casts expect Double values; any other type throws
	    	                    	// ClassCastException, which the outer handler catches, ending
	    	                    	// the call with the rows built so far.
	    	                    	protocolMeasure1 = (Double) protocolMeasuresList.get(0);
	    	                    	protocolMeasure2 = (Double) protocolMeasuresList.get(1);
	    	                    	protocolMeasure3 = (Double) protocolMeasuresList.get(2);
	    	                    	protocolMeasure4 = (Double) protocolMeasuresList.get(3);
	    	                    	protocolMeasure5 = (Double) protocolMeasuresList.get(4);
	    	                    }
		    	        			if(userMeasuresList.size() >= 10)
			    	        		{
			    	        			avgAnyIncomingFPS_Latency = (Double) userMeasuresList.get(0);
			    	                    avgAnyisIncomingOverloadCount = (Double) userMeasuresList.get(1);
			    	                    countAnyIncomingOverloadDuration = (Double) userMeasuresList.get(2);
			    	                    anyVideoCodecCodeUsage = (Double) userMeasuresList.get(3);       			
			    	                    anyWANNetworkTX_Usage = (Double) userMeasuresList.get(4);
			    	                    anyLANNetworkTX_Usage = (Double) userMeasuresList.get(5);
			    	                    anyRXCPUusage = (Double) userMeasuresList.get(6);
			    	                    anyTXCPUusage = (Double) userMeasuresList.get(7);
			    	                    anyCPUusage = (Double) userMeasuresList.get(8);
			    	                    anyAverageNetworkLatency = (Double) userMeasuresList.get(9);
			    	        		}
		    	        			// The logon count is removed once read, so if the same user
		    	        			// has several sessions in this call, only the first row
		    	        			// carries the count and later rows get 0.
		    	        			if(userWithLogons != null && userWithLogons.containsKey(reportingName+":"+modifiedUserName))
		    	        			{
		    	        				clientLogons = (Double)userWithLogons.get(reportingName+":"+modifiedUserName);
		    	        				userWithLogons.remove(reportingName+":"+modifiedUserName);
		    	        			}
					
			    	                geoEntryList.add(new Double(protocolMeasure1));
			    	                geoEntryList.add(new Double(protocolMeasure2));
			    	                geoEntryList.add(new Double(protocolMeasure3));
			    	                geoEntryList.add(new Double(protocolMeasure4));
			    	                geoEntryList.add(new Double(protocolMeasure5));
			    	                geoEntryList.add(new Double(avgAnyIncomingFPS_Latency));
			    	                geoEntryList.add(new Double(avgAnyisIncomingOverloadCount));
			    	                geoEntryList.add(new Double(countAnyIncomingOverloadDuration));
			    	                geoEntryList.add(new Double(anyVideoCodecCodeUsage));
			    	                geoEntryList.add(new Double(anyWANNetworkTX_Usage));
			    	                geoEntryList.add(new Double(anyLANNetworkTX_Usage));
			    	                geoEntryList.add(new Double(anyRXCPUusage));
			    	                geoEntryList.add(new Double(anyTXCPUusage));
			    	                geoEntryList.add(new Double(anyCPUusage));
			    	                geoEntryList.add(new Double(anyAverageNetworkLatency));      					

			    	                geoEntryList.add(new Double(clientLogons));

			    	                geoDetailsList.add(geoEntryList);
			                         
	                		}

	                     }
                    }
            	}
            }
            
        }catch(Exception ex) {
        	// The exception is logged, and rows built before the failure are still returned.
        	logToErrorFile("ERROR", "HrznGeoTestBase", EgInstallInfo.getStackTraceAsString(ex));
        	ex.printStackTrace();
        }
        return geoDetailsList;
    }
    
    
   
    /**
     * Splits on every occurrence of the literal delimiter (not a regex), trimming each piece and
     * keeping empty pieces, so n delimiters give n + 1 items. For example, "a #~# b#~#" with "#~#"
     * gives ["a", "b", ""], and null or empty input gives an empty list.
     */
    public static ArrayList myTokenizer(String sourceStr, String delim){
   	 	if(sourceStr == null || sourceStr.length() ==0 ) {
   	 		return new  ArrayList();
   	 	}
   	 	ArrayList strList= new ArrayList();
   	 	String itr = null;
   	 	int prefIndx = 0;
   	 	try{
   	 		int currIndx = sourceStr.indexOf(delim);
   	 		while (currIndx >= 0) {
   	 			itr = sourceStr.substring(prefIndx,currIndx).trim();
   	 			strList.add(itr);
   	 			// Moving past the whole delimiter keeps its characters out of the next piece.
   	 			prefIndx = currIndx + delim.length();
   	 			currIndx = sourceStr.indexOf(delim, prefIndx);
   	 		}
   	 		// The text after the last delimiter, or the whole string when none occurs, is always
   	 		// added as the final item.
   	 		strList.add(sourceStr.substring(prefIndx).trim());
   	 	} catch (Exception exception) {
   	 		String excStr = EgInstallInfo.getStackTraceAsString(exception);
   	 		System.err.println(excStr);
   	 	}
   	 	return strList;
   	 }

}
