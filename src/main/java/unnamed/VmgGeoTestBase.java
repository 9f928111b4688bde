/*
 * Builds per-location views of user sessions for one reportingName. It checks that shared measure
 * tables are fresh, finds a geographic location for each logged-in session and each Blast or PCoIP
 * client, and joins per-session CPU, memory, disk, HDX and protocol measures into fixed-layout
 * rows. It then groups those rows into country, region and city tables. collectMetrics is the
 * entry point: it runs the build under a lock shared by all instances with the same reportingName,
 * and only when at least 90% of measurePeriod has passed since the last run, whose time is kept in
 * a static table. Inputs and outputs are static Hashtables keyed by reportingName, and logon and
 * app-launch entries in other tests' tables are removed as each row is built.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgGeoTestBase extends GenericTest
{		
	/**
	 * Guards the check-and-create of per-name lock objects in syncStringHash, so two constructors
	 * for the same reportingName cannot each install a different lock; being static, it is one
	 * object for every instance.
	 */
	private static String globalSync = new String("Citrix_VDI");
	/**
	 * Lock taken by collectMetrics; after construction it is the String stored in syncStringHash
	 * for this reportingName, so all instances reporting under one name share it and their
	 * collection runs one at a time.
	 */
	private String sync;
	/**
	 * Start time in milliseconds of the last collection, mirrored into lastTimeHash so instances
	 * with the same reportingName work from one shared value.
	 */
	private long lastTime;
	/**
	 * Freshness window for the shared measure tables: 30 × 60 × 1000 = 1,800,000 ms, i.e. 30
	 * minutes.
	 */
	private static long dataCachePeriod = 30 * 60 * 1000;
	
	/**
	 * Registers this reportingName on first use, with a lock object and a stored time of 0, then
	 * adopts the shared lock. The closing setLastExecutionTime stores lastTime (0) under the name
	 * even if another instance had stored a later time, so the next collectMetrics for the name
	 * starts from 0.
	 */
	public VmgGeoTestBase(String[] tokens)
	{
		super (tokens);
		sync = new String("Ctx_VDI");
		lastTime = 0L;
		synchronized(globalSync)
		{
			String s = (String)syncStringHash.get(reportingName);
			if(s == null) 
			{
				s = new String(reportingName);
				syncStringHash.put(reportingName,s);
				lastTimeHash.put(reportingName, new Long(0L));
			}
			// Re-reading the table rather than using s gives the same object in both branches, so
			// every instance with this name locks on it.
			sync = (String)syncStringHash.get(reportingName);
		}
		//Set last execution time
		setLastExecutionTime();
	}

	
	
	/**
	 * Per-reportingName lock objects; entries are added here and never removed.
	 */
	private static Hashtable syncStringHash = new Hashtable();
	/**
	 * Per-reportingName Long of the last collection start, written by setLastExecutionTime and
	 * read by getLastExectionTime.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * The public tables below are read per reportingName and each value is cast to a Hashtable in
	 * setMetrics; each LastUpdateTimeHash holds a Long time that isValidData compares with
	 * dataCachePeriod.
	 */
	public static Hashtable loggedInUsersHash = new Hashtable();
	public static Hashtable loggedInUsersLastUpdateTimeHash = new Hashtable();
	
	public static Hashtable cpuMeasuresHash = new Hashtable();
	public static Hashtable cpuMeasuresLastUpdateTimeHash = new Hashtable();
	
	public static Hashtable memMeasuresHash = new Hashtable();
	public static Hashtable memMeasuresLastUpdateTimeHash = new Hashtable();
	
	public static Hashtable diskMeasuresHash = new Hashtable();
	public static Hashtable diskMeasuresLastUpdateTimeHash = new Hashtable();
	
	public static Hashtable hdxMeasuresHash = new Hashtable();
	public static Hashtable hdxMeasuresLastUpdateTimeHash = new Hashtable();

	public static Hashtable BlastMeasuresHash = new Hashtable();
	public static Hashtable BlastMeasuresLastUpdateTimeHash = new Hashtable();
	/**
	 * Maps client name to a '~!~'-delimited detail string whose fourth token is the client IP, as
	 * parsed in setHrznGeoDetails.
	 */
	public static Hashtable BlastClientHash = new Hashtable();
	
	public static Hashtable pcoipMeasuresHash = new Hashtable();
	public static Hashtable pcoipMeasuresLastUpdateTimeHash = new Hashtable();
	public static Hashtable pcoipClientHash = new Hashtable();
	
	/**
	 * Output tables: setMetrics or clearMetrics replaces the entry for reportingName with a fully
	 * built Hashtable on each run rather than editing the old one.
	 */
	public static Hashtable countryDetailsHash = new Hashtable();
	public static Hashtable countryDetailsDDHash = new Hashtable();
	public static Hashtable regionDetailsHash = new Hashtable();
	public static Hashtable regionDetailsDDHash = new Hashtable();
	public static Hashtable cityDetailsHash = new Hashtable();
	public static Hashtable cityDetailsDDHash = new Hashtable();
	
	/**
	 * For a measurePeriod of 300,000 ms the threshold is 270,000 ms since the shared start time.
	 * Holding sync keeps the read of that time, the check and the run together across instances
	 * with the same name.
	 */
	protected void collectMetrics()
	{
		
		synchronized(sync)
		{
			// Refreshes lastTime from lastTimeHash, since another instance with the same
			// reportingName may have run since this one last did.
			getLastExectionTime();
			boolean flag = false;
			boolean mTest2 = ((double)(System.currentTimeMillis() - lastTime)) >= ((double)(0.9D * (double)measurePeriod));
			if(mTest2) 
			{
				flag = true;
				// Stamped before setMetrics and again after it; the first stamp is what the shared
				// table holds while setMetrics runs, the second makes the next period count from
				// the end of the run.
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
			if(flag)
			{
				setMetrics();
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
		}
	}
	
	/**
	 * Returns early through clearMetrics when a required source is missing, so empty tables
	 * replace old ones. An exception is logged and leaves the previously published tables
	 * unchanged, since they are only written at the end.
	 */
	private void setMetrics()
	{
		try
		{
			//Check enable status
			if(!EgMainAgent.isCitrixGeoEnabled)
			{
				// With the feature off, empty tables replace any earlier results instead of
				// leaving them in place.
				clearMetrics();
				return;
			}
			
			// Each table starts empty so a source that is stale or absent simply contributes no
			// sessions or measures below.
			Hashtable loggedInUsers = new Hashtable();
			
			Hashtable cpuMeasures = new Hashtable();
			Hashtable memMeasures = new Hashtable();
			Hashtable diskMeasures = new Hashtable();
			Hashtable hdxMeasures = new Hashtable();
			
			Hashtable blastClients = new Hashtable();
			Hashtable blastMeasures = new Hashtable();
			Hashtable pcoipClients = new Hashtable();
			Hashtable pcoipMeasures = new Hashtable();
			
			//#### get all details for setting up base structure of data ####//
			
			//check for any active logins
			boolean isValidLoggedInUsersData = isValidData(loggedInUsersLastUpdateTimeHash);
			// Logged-in users are the one required source: with no update in the last 30 minutes
			// nothing is placed.
			if(!isValidLoggedInUsersData)
			{
				clearMetrics();
				return;
			}
			else
			{
				loggedInUsers = (Hashtable)loggedInUsersHash.get(reportingName);
				if(loggedInUsers == null) loggedInUsers = new Hashtable();
			}
			
			//check for any blast sessions
			boolean isValidBlastData = isValidData(BlastMeasuresLastUpdateTimeHash);
			// Blast and PCoIP data are optional; when stale, their tables stay empty and those
			// clients are neither located nor measured.
			if(isValidBlastData)
			{
				blastClients = (Hashtable)BlastClientHash.get(reportingName);
				if(blastClients == null) blastClients = new Hashtable();
				blastMeasures = (Hashtable)BlastMeasuresHash.get(reportingName);
				if(blastMeasures == null) blastMeasures = new Hashtable();
			}
			
			//check for any PcoIP sessions
			boolean isValidPcoipData = isValidData(pcoipMeasuresLastUpdateTimeHash);
			if(isValidPcoipData)
			{
				pcoipClients = (Hashtable)pcoipClientHash.get(reportingName);
				if(pcoipClients == null) pcoipClients = new Hashtable();
				pcoipMeasures = (Hashtable)pcoipMeasuresHash.get(reportingName);
				if(pcoipMeasures == null) pcoipMeasures = new Hashtable();
			}
			
			//#### set base structure of geo location data ####//
			Hashtable newGeoInfo = new Hashtable();
			
			//get geo location details for logged in users
			newGeoInfo = setGeoDetails(loggedInUsers);
			
			//get geo location details for Horizon machines 
			if((blastClients != null && blastClients.size() > 0)||(pcoipClients != null && pcoipClients.size() > 0)) newGeoInfo = setHrznGeoDetails(blastClients,pcoipClients,newGeoInfo);
			
			//check is geo location details found for machines
			if(newGeoInfo == null || newGeoInfo.size() == 0) 
			{
				// No session or client got a location, so only empty tables are published.
				clearMetrics();
				return;
			}
						
			//#### set all measure data ####//
			
			//set CPU data
			boolean isValidCpuData = isValidData(cpuMeasuresLastUpdateTimeHash);
			// CPU, memory, disk and HDX tables are read only once locations exist; each follows
			// the same 30-minute rule and stays empty when stale.
			if(isValidCpuData)
			{
				cpuMeasures = (Hashtable)cpuMeasuresHash.get(reportingName);
				if(cpuMeasures == null) cpuMeasures = new Hashtable();
			}
			
			//set memory data
			boolean isValidMemData = isValidData(memMeasuresLastUpdateTimeHash);
			if(isValidMemData)
			{
				memMeasures = (Hashtable)memMeasuresHash.get(reportingName);
				if(memMeasures == null) memMeasures = new Hashtable();
			}
			
			//set disk data
			boolean isValidDiskData = isValidData(diskMeasuresLastUpdateTimeHash);
			if(isValidDiskData)
			{
				diskMeasures = (Hashtable)diskMeasuresHash.get(reportingName);
				if(diskMeasures == null) diskMeasures = new Hashtable();
			}
			
			//set HDX data
			boolean isValidHdxData = isValidData(hdxMeasuresLastUpdateTimeHash);
			if(isValidHdxData)
			{
				hdxMeasures = (Hashtable)hdxMeasuresHash.get(reportingName);
				if(hdxMeasures == null) hdxMeasures = new Hashtable();
			}
						
			// Holds one output row per located session or client before grouping.
			ArrayList allGeoInfo = new ArrayList();
			Enumeration allRecords = newGeoInfo.keys();
			while(allRecords.hasMoreElements())
			{
				// Keys come from setGeoDetails (sessions) and setHrznGeoDetails (client names);
				// the same key looks up every measure table and builds sessionKey.
				String sessionId = (String)allRecords.nextElement();
				if(sessionId == null || sessionId.trim().length() == 0) continue;
	
				ArrayList currGeoInfo = (ArrayList)newGeoInfo.get(sessionId);
				// Rows need eleven entries; positions 4 to 10 are read as country code, country
				// name, region code, region name, city, latitude and longitude.
				if(currGeoInfo == null || currGeoInfo.size() < 11) continue;
				
				//Get location information
				String sCountryCode = (String)currGeoInfo.get(4);
				String sCountryName = (String)currGeoInfo.get(5);
				String sRegionCode = (String)currGeoInfo.get(6);
				String sRegionName = (String)currGeoInfo.get(7);
				String sCityName = (String)currGeoInfo.get(8);
				String sLatitude = (String)currGeoInfo.get(9);
				String sLongitude = (String)currGeoInfo.get(10);
				
				//Now get measures data
				double noOfSessions = 1.0D;
				// Each row counts as one session; -5 marks a measure with no data for this session
				// and is stored as is in the row.
				double cpuUsage = -5;
				double memUsage = -5;
				double diskUsageC = -5;
				double diskUsageD = -5;
				
				double vdBandWidth = -5;
				double uplinkBandWidth = -5;
				double totalBandWidth = -5;
				double vdImgAvgFps = -5;
				double vdImgBandWidth = -5;
				double vdClrspaceRatio = -5;
				double clientCpuUsage = -5;
				double packetLossPcnt = -5;
				double packetRecvPcnt = -5;
				double packetSentPcnt = -5;
				double GoodLinkCnt = -5;
				double AvgLinkCnt = -5;
				double BadLinkCnt = -5;
				double uplinkCount = -5;
				double totalLinkCnt = -5;
				double countHdxServer = -5;
				// Starts at 0 rather than -5 because the HDX branch builds it as a sum.
				double vdEffeciency = 0.0;
				
				double avgMeasure = -5;
				double pcoipAvgMres = -5;
				
				double netRcvdPkts = -5;
				double netSentPkts = -5;
				double netLostPkts = -5;
				double netPcntLostPkts = -5;
				double netBandwidth = -5;
				double netAvgLatency = -5;
				double netRxRate = -5;
				double netTxRate = -5;
				double latencyScore = -5;
				double netScore = -5;
				
				// True only when Blast or PCoIP measures fill the row; it becomes the row's last
				// entry.
				boolean measureFlag = false;
				
				//Logon times for this session
				double botLogonTime = 0.0;
				// Stay 0 unless a logon entry is found; only the HDX branch sets botLogonTime.
				double topLogonTime = 0.0;
				
				//Process CPU measure
				ArrayList cpuMeasure = (ArrayList)cpuMeasures.get(sessionId);
				// Only the first value of the CPU and memory lists is used; disk needs two values,
				// read into diskUsageC and diskUsageD.
				if(cpuMeasure != null && cpuMeasure.size() >= 1) cpuUsage = ((Double)cpuMeasure.get(0)).doubleValue();	
				
				//Process mem measure
				ArrayList memMeasure = (ArrayList)memMeasures.get(sessionId);
				if(memMeasure != null && memMeasure.size() >= 1) memUsage = ((Double)memMeasure.get(0)).doubleValue();	
				
				//Process disk measure
				ArrayList diskMeasure = (ArrayList)diskMeasures.get(sessionId);
				if(diskMeasure != null && diskMeasure.size() >= 2)
				{
					diskUsageC = ((Double)diskMeasure.get(0)).doubleValue();
					diskUsageD = ((Double)diskMeasure.get(1)).doubleValue();
				}
				
				//Check if measure is there for location
				String sessionKey = reportingName + ":" + sessionId;
				
				//Get measures from cache if available
				ArrayList sessionMeasureBlast = (ArrayList)blastMeasures.get(sessionId);
				ArrayList sessionMeasurePcoip = (ArrayList)pcoipMeasures.get(sessionId);
				ArrayList sessionMeasureHdx = (ArrayList)hdxMeasures.get(sessionId);
				
				// Protocol priority is Blast, then PCoIP, then HDX: a session present in several
				// tables takes only the first, and the others' variables stay -5. Blast and PCoIP
				// lists need 12 values; sessionKey (reportingName:sessionId) is the key used in
				// the other tests' geoInfoHash tables.
				if(sessionMeasureBlast != null && sessionMeasureBlast.size() >= 12)
				{
					//Flip switch
					measureFlag = true;
					
					//Get session measures
					avgMeasure = ((Double)sessionMeasureBlast.get(0)).doubleValue();
					pcoipAvgMres = ((Double)sessionMeasureBlast.get(1)).doubleValue();
					netRcvdPkts = ((Double)sessionMeasureBlast.get(2)).doubleValue();
					netSentPkts = ((Double)sessionMeasureBlast.get(3)).doubleValue();
					netLostPkts = ((Double)sessionMeasureBlast.get(4)).doubleValue();
					netPcntLostPkts = ((Double)sessionMeasureBlast.get(5)).doubleValue();
					netBandwidth = ((Double)sessionMeasureBlast.get(6)).doubleValue();
					netAvgLatency = ((Double)sessionMeasureBlast.get(7)).doubleValue();
					netRxRate = ((Double)sessionMeasureBlast.get(8)).doubleValue();
					netTxRate = ((Double)sessionMeasureBlast.get(9)).doubleValue();
					latencyScore = ((Double)sessionMeasureBlast.get(10)).doubleValue();
					netScore = ((Double)sessionMeasureBlast.get(11)).doubleValue();
					
					//Get logon details for this session
					ArrayList netInfo = (ArrayList)VmgLogOnDetTest.geoInfoHash.get(sessionKey);
					// The logon entry and its update time are removed whether or not it was found,
					// so each entry is read by at most one run.
					if(netInfo != null && netInfo.size() >= 1) topLogonTime = ((Double)netInfo.get(0)).doubleValue();
					VmgLogOnDetTest.geoInfoHash.remove(sessionKey);
					VmgLogOnDetTest.geoInfoHashLastUpdateTime.remove(sessionKey);
				}
				else if(sessionMeasurePcoip != null && sessionMeasurePcoip.size() >= 12)
				{
					//Flip switch
					measureFlag = true;
					
					//Get session measures
					avgMeasure = ((Double)sessionMeasurePcoip.get(0)).doubleValue();
					pcoipAvgMres = ((Double)sessionMeasurePcoip.get(1)).doubleValue();
					netRcvdPkts = ((Double)sessionMeasurePcoip.get(2)).doubleValue();
					netSentPkts = ((Double)sessionMeasurePcoip.get(3)).doubleValue();
					netLostPkts = ((Double)sessionMeasurePcoip.get(4)).doubleValue();
					netPcntLostPkts = ((Double)sessionMeasurePcoip.get(5)).doubleValue();
					netBandwidth = ((Double)sessionMeasurePcoip.get(6)).doubleValue();
					netAvgLatency = ((Double)sessionMeasurePcoip.get(7)).doubleValue();
					netRxRate = ((Double)sessionMeasurePcoip.get(8)).doubleValue();
					netTxRate = ((Double)sessionMeasurePcoip.get(9)).doubleValue();
					latencyScore = ((Double)sessionMeasurePcoip.get(10)).doubleValue();
					netScore = ((Double)sessionMeasurePcoip.get(11)).doubleValue();
					
					//Get logon details for this session
					ArrayList netInfo = (ArrayList)VmgLogOnDetTest.geoInfoHash.get(sessionKey);
					if(netInfo != null && netInfo.size() >= 1) topLogonTime = ((Double)netInfo.get(0)).doubleValue();
					VmgLogOnDetTest.geoInfoHash.remove(sessionKey);
					VmgLogOnDetTest.geoInfoHashLastUpdateTime.remove(sessionKey);
				}
				else if(sessionMeasureHdx != null && sessionMeasureHdx.size() >= 16)
				{
					// HDX lists need 16 values, read in order into the HDX variables; these rows
					// keep measureFlag false.
					vdBandWidth = ((Double)sessionMeasureHdx.get(0)).doubleValue();
					uplinkBandWidth = ((Double)sessionMeasureHdx.get(1)).doubleValue();
					totalBandWidth = ((Double)sessionMeasureHdx.get(2)).doubleValue();
					vdImgAvgFps = ((Double)sessionMeasureHdx.get(3)).doubleValue();
					vdImgBandWidth = ((Double)sessionMeasureHdx.get(4)).doubleValue();
					vdClrspaceRatio = ((Double)sessionMeasureHdx.get(5)).doubleValue();
					clientCpuUsage = ((Double)sessionMeasureHdx.get(6)).doubleValue();
					packetLossPcnt = ((Double)sessionMeasureHdx.get(7)).doubleValue();
					packetRecvPcnt = ((Double)sessionMeasureHdx.get(8)).doubleValue();
					packetSentPcnt = ((Double)sessionMeasureHdx.get(9)).doubleValue();
					GoodLinkCnt = ((Double)sessionMeasureHdx.get(10)).doubleValue();
					AvgLinkCnt = ((Double)sessionMeasureHdx.get(11)).doubleValue();
					BadLinkCnt = ((Double)sessionMeasureHdx.get(12)).doubleValue();
					uplinkCount = ((Double)sessionMeasureHdx.get(13)).doubleValue();
					totalLinkCnt = ((Double)sessionMeasureHdx.get(14)).doubleValue();
					countHdxServer = ((Double)sessionMeasureHdx.get(15)).doubleValue();
					
					//Calculate effeciency
					if(uplinkBandWidth > 0) vdEffeciency += uplinkBandWidth;
					// Sums only positive bandwidths so -5 placeholders are left out: uplink 120
					// and total -5 give 120.
					if(totalBandWidth > 0) vdEffeciency += totalBandWidth;
					
					//Get HDX logon time
					ArrayList logonTimes = (ArrayList)VmgCtxXcXAEuemTest.geoInfoHash.get(sessionKey);
					// HDX logon entries carry two values, read as bot then top; fewer than two
					// leaves both at 0.
					if(logonTimes != null && logonTimes.size() >= 2)
					{
						botLogonTime = ((Double)logonTimes.get(0)).doubleValue();
						topLogonTime = ((Double)logonTimes.get(1)).doubleValue();
					}
					VmgCtxXcXAEuemTest.geoInfoHash.remove(sessionKey);
					VmgCtxXcXAEuemTest.geoInfoHashLastUpdateTime.remove(sessionKey);
				}
								
				//Get the applaunch time
				ArrayList appLaunchTimes = (ArrayList)VmgApplaunchTest.geoInfoHash.get(sessionKey);
				double botAppLaunchTime = 0.0;
				double topAppLaunchTime = 0.0;
				if(appLaunchTimes != null && appLaunchTimes.size() >= 2)
				{
					botAppLaunchTime = ((Double)appLaunchTimes.get(0)).doubleValue();
					topAppLaunchTime = ((Double)appLaunchTimes.get(1)).doubleValue();
				}
				// App-launch entries are removed for every processed row, whichever protocol
				// branch ran.
				VmgApplaunchTest.geoInfoHash.remove(sessionKey);
				VmgApplaunchTest.geoInfoHashLastUpdateTime.remove(sessionKey);
				
				//Set data
				ArrayList newData = new ArrayList();
				// Row layout: 0-6 location strings, 7 session count, 8 CPU, 9 memory, 10-11 disk,
				// 12-27 the 16 HDX values, 28 efficiency, 29-32 app-launch and logon times, 33-44
				// the twelve Blast/PCoIP values, 45 measureFlag, 46 entries in all; changing this
				// order shifts positions 0-4 read when grouping below.
				newData.add(sCountryCode);
				newData.add(sCountryName);
				newData.add(sRegionCode);
				newData.add(sRegionName);
				newData.add(sCityName);
				newData.add(sLatitude);
				newData.add(sLongitude);
					
				newData.add(new Double(noOfSessions));
				newData.add(new Double(cpuUsage));
				newData.add(new Double(memUsage));
				newData.add(new Double(diskUsageC));
				newData.add(new Double(diskUsageD));
				
				newData.add(new Double(vdBandWidth));
				newData.add(new Double(uplinkBandWidth));
				newData.add(new Double(totalBandWidth));
				newData.add(new Double(vdImgAvgFps));
				newData.add(new Double(vdImgBandWidth));
				newData.add(new Double(vdClrspaceRatio));
				newData.add(new Double(clientCpuUsage));
				newData.add(new Double(packetLossPcnt));
				newData.add(new Double(packetRecvPcnt));
				newData.add(new Double(packetSentPcnt));
				newData.add(new Double(GoodLinkCnt));
				newData.add(new Double(AvgLinkCnt));
				newData.add(new Double(BadLinkCnt));
				newData.add(new Double(uplinkCount));
				newData.add(new Double(totalLinkCnt));
				newData.add(new Double(countHdxServer));
				newData.add(new Double(vdEffeciency));
				
				newData.add(new Double(botAppLaunchTime));
				newData.add(new Double(topAppLaunchTime));
				newData.add(new Double(botLogonTime));
				newData.add(new Double(topLogonTime));
				
				newData.add(new Double(avgMeasure));
				newData.add(new Double(pcoipAvgMres));
				newData.add(new Double(netRcvdPkts));
				newData.add(new Double(netSentPkts));
				newData.add(new Double(netLostPkts));
				newData.add(new Double(netPcntLostPkts));
				newData.add(new Double(netBandwidth));
				newData.add(new Double(netAvgLatency));
				newData.add(new Double(netRxRate));
				newData.add(new Double(netTxRate));
				newData.add(new Double(latencyScore));
				newData.add(new Double(netScore));
				
				newData.add(new Boolean(measureFlag));
					
				//Store result
				allGeoInfo.add(newData);
			}
			
			//If no valid geo details set
			if(allGeoInfo == null || allGeoInfo.size() == 0)
			{
				// Reached when every key was blank or every row too short.
				clearMetrics();
				return;
			}
			
			//Now set location based details
			
			//Set tree data (Location wise)
			Hashtable cDetails = new Hashtable();
			// Plain tables map a location label to its rows; each DD table gets the same labels.
			Hashtable cDetailsDD = new Hashtable();
			Hashtable rDetails = new Hashtable();
			Hashtable rDetailsDD = new Hashtable();
			Hashtable ctyDetails = new Hashtable();
			Hashtable ctyDetailsDD = new Hashtable();
			
			
			int size = allGeoInfo.size();
			for(int i=0;i<size;i++)
			{
				ArrayList currGeoInfo = (ArrayList)allGeoInfo.get(i);
				// Grouping keys use names only; codes travel inside the rows.
				String sCountryCode = (String)currGeoInfo.get(0);
				String sCountryName = (String)currGeoInfo.get(1);
				String sRegionCode = (String)currGeoInfo.get(2);
				String sRegionName = (String)currGeoInfo.get(3);
				String sCityName = (String)currGeoInfo.get(4);
					
				//Set country wise details
				ArrayList sessions = (ArrayList)cDetails.get(sCountryName);
				if(sessions == null) sessions = new ArrayList();
					
				//Add current session
				sessions.add(currGeoInfo);
					
				//Set to main hash table
				cDetails.put(sCountryName, sessions);
										
				//Check region wise Details
				String regionName = sRegionName + "(" + sCountryName + ")";								
				// Region labels add the country, e.g. 'Bavaria(Germany)', so regions with one name
				// in different countries stay apart.
				sessions = (ArrayList)rDetails.get(regionName);
				if(sessions == null) sessions = new ArrayList();
					
				//Add current session
				sessions.add(currGeoInfo);
					
				//Set to main hash table
				rDetails.put(regionName, sessions);
					
					
				//Check city wise Details
				String ctyName = sCityName + "(" + sRegionName + " - " + sCountryName + ")";
					
				// City labels add region and country, e.g. 'Munich(Bavaria - Germany)'.
				sessions = (ArrayList)ctyDetails.get(ctyName);
				if(sessions == null) sessions = new ArrayList();
					
				//Add current session
				sessions.add(currGeoInfo);
					
				//Set to main hash table
				ctyDetails.put(ctyName, sessions);
					
					
				//Add to Drilldown data
				ArrayList sessionsForDD = new ArrayList();
				
				//Add details for country
				ArrayList countryDDData = (ArrayList)cDetailsDD.get(sCountryName);
				if(countryDDData == null) countryDDData = new ArrayList();
				// sessionsForDD is created empty just above and nothing is added to it, so each DD
				// label is mapped to an empty list.
				countryDDData.addAll(sessionsForDD);
				cDetailsDD.put(sCountryName, countryDDData);
					
				//Add details for region
				ArrayList regionDDData = (ArrayList)rDetailsDD.get(regionName);
				if(regionDDData == null) regionDDData = new ArrayList();
				regionDDData.addAll(sessionsForDD);
				rDetailsDD.put(regionName, regionDDData);
					
				//Add details for city
				ArrayList cityDDData = (ArrayList)ctyDetailsDD.get(ctyName);
				if(cityDDData == null) cityDDData = new ArrayList();
				cityDDData.addAll(sessionsForDD);
				ctyDetailsDD.put(ctyName, cityDDData);
				
			}
			
			//Set final values
			countryDetailsHash.put(reportingName, cDetails);
			countryDetailsDDHash.put(reportingName, cDetailsDD);
			regionDetailsHash.put(reportingName, rDetails);
			regionDetailsDDHash.put(reportingName, rDetailsDD);
			cityDetailsHash.put(reportingName, ctyDetails);
			cityDetailsDDHash.put(reportingName, ctyDetailsDD);
		}
		catch(Exception ex)
		{
			// Logs the stack trace and returns without publishing anything.
			logToErrorFile("ERROR", "VmgGeoTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds a row for each Horizon client to geoInfo and returns the same table. Clients are read
	 * from the Blast table, then PCoIP; a name present in both keeps the PCoIP details. Each IP is
	 * resolved through a per-call cache, then GeoLocationInfo, then the local file cache, falling
	 * back to 'Unknown' labels.
	 */
	private Hashtable setHrznGeoDetails(Hashtable blastClients, Hashtable pcoipClients, Hashtable geoInfo)
	{
		//Cache of location details per IP
		Hashtable geoDetails = new Hashtable();
		
		// Maps client name to its raw detail string, only for entries that parsed with a usable
		// IP.
		Hashtable ipInfo = new Hashtable();
		ArrayList allIps = null;
		try
		{
			//create the IP address list
			allIps = new ArrayList();
			
			//add blast ips if exist
			if(blastClients != null && blastClients.size() > 0)
			{
				Enumeration clients = blastClients.keys();
				while(clients.hasMoreElements())
				{
					//Get IP address for this client
					String clientName = (String)clients.nextElement();
					if(clientName == null || clientName.trim().length() == 0) continue;
					
					//Get IP address
					String clientIp = (String)blastClients.get(clientName);
					if(clientIp == null || clientIp.trim().length() == 0) continue;
					
					//Add to IP list
					clientIp = clientIp.trim();
					
					//Parse to get ip
					ArrayList clientInfo = VmgGeoTestBase.myTokenizer(clientIp, "~!~");
					// Detail strings need at least 15 '~!~' tokens; the one at index 3 is the
					// client IP.
					if(clientInfo != null && clientInfo.size() >= 15)
					{
						String cIp = (String)clientInfo.get(3);
						if(cIp != null && cIp.trim().length() != 0)
						{
							cIp = cIp.trim();
							allIps.add(cIp);
								
							//Add to genral cache also
							ipInfo.put(clientName, clientIp);
						}
					}
				}
			}
			
			//add pcoip ips if exist
			if(pcoipClients != null && pcoipClients.size() > 0)
			{
				Enumeration clients = pcoipClients.keys();
				while(clients.hasMoreElements())
				{
					//Get IP address for this client
					String clientName = (String)clients.nextElement();
					if(clientName == null || clientName.trim().length() == 0) continue;
					
					//Get IP address
					String clientIp = (String)pcoipClients.get(clientName);
					if(clientIp == null || clientIp.trim().length() == 0) continue;
					
					//Add to IP list
					clientIp = clientIp.trim();
					
					//Parse to get ip
					ArrayList clientInfo = VmgGeoTestBase.myTokenizer(clientIp, "~!~");
					if(clientInfo != null && clientInfo.size() >= 15)
					{
						String cIp = (String)clientInfo.get(3);
						if(cIp != null && cIp.trim().length() != 0)
						{
							cIp = cIp.trim();
							allIps.add(cIp);
						
							//Add to genral cache also
							ipInfo.put(clientName, clientIp);
						}
												
					}
					
				}
			}
			
			//pass the collected ips to geo location
			GeoLocationInfo geoLocInfo = GeoLocationInfo.getInstance();
			// IPs from both protocols are handed over together before any lookup below; duplicates
			// are kept.
			if(allIps != null && allIps.size() > 0) geoLocInfo.setIPAddresses(allIps);
			
			//Get local cache
			GeoLocalXmlFile localCache = new GeoLocalXmlFile(reportingName);
				
			//get client details
			Enumeration clients = ipInfo.keys();
			
			//Set client specific details
			while(clients.hasMoreElements())
			{
				//Get client name
				String clientName = (String)clients.nextElement();
				if(clientName == null || clientName.trim().length() == 0) continue;
				
				//Get IP address for this client
				String clientDetails = (String)ipInfo.get(clientName);
				if(clientDetails == null || clientDetails.trim().length() == 0) continue;
				
				//Separate IP address
				clientDetails = clientDetails.trim();
				// Parsed again here because ipInfo keeps the raw text, not the tokens.
				ArrayList clientInfo = VmgGeoTestBase.myTokenizer(clientDetails, "~!~");
				if(clientInfo == null || clientInfo.size() < 15) continue;
				String sclientIp = (String)clientInfo.get(3);
				if(sclientIp == null || sclientIp.trim().length() == 0) continue;
				
				//Trim the IP for other operations
				sclientIp = sclientIp.trim();
				
				//get location details
				String sCode = "-";
				String cCode = "-";
				String sName = "-";
				String cName = "-";
				String sDesc = "-";
				String cDesc = "-";
				
				ArrayList locInfo = null;
				
				//Get from cache if exist
				locInfo = (ArrayList)geoDetails.get(sclientIp);
				
				//Check in Geo Location DB
				if(locInfo == null || locInfo.size() == 0)
				{
					// A result counts only with at least six fields, and only such results are
					// cached, so an unresolved IP is looked up again for its next client.
					locInfo = geoLocInfo.getGeoLocationDetails(sclientIp);
					if(locInfo != null && locInfo.size() >= 6) geoDetails.put(sclientIp, locInfo);
					else
					{
						//Check in local DB
						try
						{
							// Failures of the local cache are ignored and treated like a miss.
							locInfo = localCache.getLocation(sclientIp);
						}
						catch(Exception ex1)
						{
							//Just ignore this
						}
						if(locInfo != null && locInfo.size() >= 6) geoDetails.put(sclientIp, locInfo);
					}
				}
				
				// Without a usable result the four code and name fields become 'Unknown' and the
				// two descriptions '-'.
				if(locInfo == null || locInfo.size() < 6) 
				{
					sCode = "Unknown";
					cCode = "Unknown";
					sName = "Unknown";
					cName = "Unknown";
					sDesc = "-";
					cDesc = "-";
				}
				else
				{
					sCode = (String)locInfo.get(0);
					cCode = (String)locInfo.get(1);
					sName = (String)locInfo.get(2);
					cName = (String)locInfo.get(3);
					sDesc = (String)locInfo.get(4);
					cDesc = (String)locInfo.get(5);
				}

				// The first five fields are fixed '-' placeholders; the six location fields follow
				// at positions 5-10, giving the eleven entries setMetrics requires.
				String gwIp = "-";
	            String gwEndPoint = "-";
	            String vmmIp = "-";
	            String vmmConfig = "-";
	            String cookieInfo = "-";

	            ArrayList newInfo = new ArrayList();
	            newInfo.add(gwIp);
	            newInfo.add(gwEndPoint);
	            newInfo.add(vmmIp);
	            newInfo.add(vmmConfig);
	            newInfo.add(cookieInfo);
	            newInfo.add(sCode);
	            newInfo.add(cCode);
	            newInfo.add(sName);
	            newInfo.add(cName);
	            newInfo.add(sDesc);
	            newInfo.add(cDesc);
	            
	            //Add to final list
	            geoInfo.put(clientName, newInfo);
			}
			
		}
		catch(Exception ex)
		{
			// On an exception the entries added so far stay in geoInfo and are still returned.
			ex.printStackTrace();
		}

		return geoInfo;
	}
	
	/**
	 * Splits on the literal pattern, not a regular expression, trimming each piece and keeping
	 * empty ones: 'a ~!~ ~!~b' with '~!~' gives [a, , b]. Text without the pattern yields one
	 * token; null or empty text yields an empty list.
	 */
	public static ArrayList myTokenizer(String sRawText, String sPatternToCompare)
	{
		if(sRawText == null || sRawText.length() == 0) return new ArrayList();
		
		ArrayList tokens = new ArrayList();
		
		Object objSplit =null;
		int iNextStartPos = 0;
		int iPatternPos;
		String sSplitedPart;
		
		try 
		{			
			//Get the first occurance of the pattern
			iPatternPos = sRawText.indexOf(sPatternToCompare);
				
			// Each pass takes the text between the end of the previous match and this match, then
			// searches again after the pattern.
			while(iPatternPos >= 0)
			{					
	            sSplitedPart = sRawText.substring(iNextStartPos,iPatternPos);
	            sSplitedPart = sSplitedPart.trim();
	            
	            tokens.add(sSplitedPart);
	            iNextStartPos = iPatternPos + sPatternToCompare.length();
	            
	            //Get the next pattern position
	            iPatternPos = sRawText.indexOf(sPatternToCompare,iNextStartPos);
			}
	            
			// The remainder after the last match is always added, so n matches give n+1 tokens,
			// and text ending in the pattern ends with an empty token.
			sSplitedPart = sRawText.substring(iNextStartPos);
	        sSplitedPart = sSplitedPart.trim();
	        
	        tokens.add(sSplitedPart);
		}
		catch(Exception tk) 
		{			
			//Print error
			String stEx = EgInstallInfo.getStackTraceAsString(tk);			
			// The error goes to standard error and the tokens collected so far are returned.
			System.err.println(stEx);
		}
		
		return tokens;
	}
	
	/**
	 * Resolves locations for logged-in sessions in two steps: VDIGeoUsersInfo turns the users
	 * table into geo data for reportingName, and VDIGeoLocationInfo turns that into rows. Returns
	 * an empty table, never null, when there are no users, no geo data or an exception.
	 */
	private Hashtable setGeoDetails(Hashtable loggedInUsers)
	{
		//Set geo location details
		Hashtable geoInfo = new Hashtable();
		
		try
		{
			//Check for valid users
			if(loggedInUsers == null || loggedInUsers.size() == 0) return geoInfo;
			
			//First get all geo data details for sessions
			VDIGeoUsersInfo geoUserInfo = new VDIGeoUsersInfo();			
			Hashtable geoDetails = geoUserInfo.getGeoInfo(loggedInUsers,reportingName);
			if(geoDetails == null || geoDetails.size() <= 0) return geoInfo;
			
			//Set all details
			VDIGeoLocationInfo vdiGeoInfo = new VDIGeoLocationInfo(reportingName);
			geoInfo = vdiGeoInfo.getGeoDetails(geoDetails);
			if(geoInfo == null) geoInfo = new Hashtable();
		}
		catch(Exception ex)
		{
			logToErrorFile("ERROR", "VmgGeoTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		
		return geoInfo;
	}
	
	/**
	 * Publishes six empty tables for reportingName so readers find no locations instead of the
	 * previous run's.
	 */
	private void clearMetrics()
	{
		//Set tree data (Location wise)
		Hashtable cDetails = new Hashtable();
		Hashtable cDetailsDD = new Hashtable();
		Hashtable rDetails = new Hashtable();
		Hashtable rDetailsDD = new Hashtable();
		Hashtable ctyDetails = new Hashtable();
		Hashtable ctyDetailsDD = new Hashtable();
		
		//Set final values
		countryDetailsHash.put(reportingName, cDetails);
		countryDetailsDDHash.put(reportingName, cDetailsDD);
		regionDetailsHash.put(reportingName, rDetails);
		regionDetailsDDHash.put(reportingName, rDetailsDD);
		cityDetailsHash.put(reportingName, ctyDetails);
		cityDetailsDDHash.put(reportingName, ctyDetailsDD);
	}
	
	/**
	 * True only when the table has a time for reportingName at most dataCachePeriod old: 1,800,000
	 * ms ago passes, 1,800,001 ms ago fails. A null table or missing entry is invalid; a future
	 * time gives a negative difference and passes.
	 */
	private boolean isValidData(Hashtable measureTimeHash)
	{
		boolean isValid = false;
			
		if(measureTimeHash == null) return isValid;
			
		//get last updated time for measures
		Long lastUpdateTime = (Long)measureTimeHash.get(reportingName);
		if(lastUpdateTime == null) return isValid;
			
		//check measures data is valid or not
		long downTime = lastUpdateTime.longValue();
		long nowTime = System.currentTimeMillis();
		long diff = nowTime - downTime;
		if(diff <= dataCachePeriod) isValid = true;
			
			
		return isValid;
	}
	
	/**
	 * Shares this instance's lastTime with every instance of the same reportingName.
	 */
	private void setLastExecutionTime()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	
	/**
	 * Leaves lastTime unchanged when the name has no stored time.
	 */
	private void getLastExectionTime()
	{
		//Get last exection time
		Long lstTime = (Long)lastTimeHash.get(reportingName);
		if(lstTime != null) lastTime = lstTime.longValue();
	}


}
