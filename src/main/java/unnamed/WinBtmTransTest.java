/*
 * Runs a per-port transaction monitoring test: the constructor turns test parameters into a
 * WinSettings object and an '@'-joined settings string, and each computeMeasures call drives one
 * cycle. The first call registers the settings with the shared WinServerSocketCreator, opens its
 * server socket once per process under a static lock, broadcasts the settings and reports nothing.
 * Later calls push changed per-descriptor thresholds, fetch this port's data from
 * WinBtmRepository, fold together descriptors that differ only in letter case, and report
 * averages, percentages and per-minute rates. stopTest closes the socket once the last instance
 * stops and no settings remain.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class WinBtmTransTest extends GenericTest 
{
	/**
	 * Settings joined with configSeparator in a fixed order, built at the end of the constructor's
	 * try block; it stays empty if that block throws first, and the first computeMeasures call
	 * broadcasts it as-is.
	 */
	private String sConfig = "";
	private String excludedWebsites = "none";
	/**
	 * Raw parameter text kept as strings because checkThreshold re-parses them each cycle and
	 * getThreshold returns them unchanged as the fallback.
	 */
	private String slow_url_threshold = "" ;		
	private String stalled_url_threshold = "" ;
	private String customName = "none";
	/**
	 * Static lock shared by every instance; it guards socket creation, the periodic ini reload and
	 * socket teardown in stopTest, so those steps never overlap across tests.
	 */
	private static String syncString = new String("DotNetCoreSync");
	private static String mySync = new String("mySync");
	/**
	 * Snapshot of the last non-default thresholds, replaced by a shallow clone of the per-website
	 * table at the end of each checkThreshold pass that finds any; it is compared against the next
	 * pass so that only changes are broadcast, and stopTest empties it so a restarted test
	 * re-sends everything.
	 */
	private Hashtable prevThresholdHash = new Hashtable();
	/**
	 * Process-wide flag that stays true until createServerSocket reports success, so a failed
	 * attempt is retried on the next cycle; stopTest sets it back to true after closing the
	 * socket.
	 */
	private static boolean firstTimePerAgent = true;
	/**
	 * Cleared only after the settings message has been broadcast, so an exception before that
	 * point makes the next cycle repeat the registration step.
	 */
	private boolean isFirstTimePerTest = true; 
	/**
	 * Holds the parsed settings; computeMeasures hands it to WinServerSocketCreator under this
	 * test's port, and getSettingsObject exposes it.
	 */
	public WinSettings settingsObj;
	/**
	 * Last object returned by WinBtmRepository for this port; freeTest clears its data and drops
	 * the reference.
	 */
	public WinBtmRepository repositoryObj = null;
	public static String configSeparator = "@";
	public static String endBlockLabel = configSeparator + "END_BLOCK"+ configSeparator;

	private boolean isAgentless = false;
	/**
	 * Starts at 0, so the first computeMeasures call in the process always reloads the agent ini
	 * settings; afterwards a reload happens once the last one is more than timeLimit old.
	 */
	public static long lastCheckTime = 0; 
	/**
	 * Five minutes in milliseconds, the minimum gap between ini reloads.
	 */
	public static final long timeLimit = 5 * EgConfigInfo.msecPerMin ;
	private static final long reverProxyCacheTime = 1 * EgConfigInfo.msecPerHour ;
	/**
	 * Debug level read from AGENT_DEBUG_LEVEL; 1 or more prints cycle progress and 2 or more also
	 * prints data tables and messages.
	 */
	public static int debugFlag = 0;
	public static boolean isThreadDebug = false;
	/**
	 * Counts live instances: each constructor adds one and each stopTest removes one, and the
	 * socket is torn down only when this returns to 0.
	 */
	private static int testinstances = 0;
	/**
	 * Replaced each cycle by the case-merged profiler details whenever the repository returns a
	 * non-empty profiler table; otherwise the previous value is kept.
	 */
	public Hashtable profilerUrlsDDHash = new Hashtable();
	private String reverse_proxy_path = null;
	public static Hashtable proxyLastTimeCheckHash = new Hashtable();
	public Hashtable reverseProxyPortHash = new Hashtable();
	/**
	 * Keeps at most four decimal places; used to round the true-health percentage before it is
	 * parsed back to a double.
	 */
	protected static final DecimalFormat formatter = new DecimalFormat("#.####");

	/**
	 * Standalone entry point that only prints a greeting; the monitoring work runs through the
	 * constructor and computeMeasures.
	 */
	public static void main(String[] args) 
	{		
		System.out.println("Hello World!");
    }
	
	/**
	 * Reads every test parameter, applies defaults, fills settingsObj and builds sConfig; errors
	 * are logged, not thrown, so a test is created even with bad parameters, possibly with some
	 * settings unset.
	 */
	public WinBtmTransTest(String []args)
	{   
		super(args);	
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		isAgentless = meAgentless ;
		isFirstTimePerTest = true;
		// Counted so that stopTest can tell when the last instance in the process goes away.
		testinstances++;
		settingsObj = new WinSettings();
		String tempHealthyUrlTrace = getValueForParam("Healthy_URL_Trace");
		String tempUrlSegments = getValueForParam("URL_Segments");
		String tempMaxHealthyUrlsPerTestPeriod = getValueForParam("Max_Healthy_URLs_Per_Test_Period");
		String tempMaxSlowUrlsPerTestPeriod = getValueForParam("Max_Slow_URLs_Per_Test_Period");
		String tempMaxStalledUrlPerTestPeriod = getValueForParam("Max_Stalled_URLs_Per_Test_Period");
		
		String tempMaxErrorUrlsPerTestPeriod = getValueForParam("Max_Error_URLs_Per_Test_Period");
		slow_url_threshold = getValueForParam("Slow_URL_Threshold");			
		stalled_url_threshold = getValueForParam("Stalled_URL_Threshold");			
		String tempFilterdUrlPatterns = getValueForParam("Filtered_URL_Patterns");	
		String tempMethodExecCutOff = getValueForParam("Method_Exec_CutOff");
		String tempSqlExecCutOff = getValueForParam("SQL_Exec_CutOff");
		String tempMaxGroupedUrlPerMeasurePeriod = getValueForParam("Max_Grouped_Urls_Per_Measure_Period");
		String tempMaxSqlQueryPerTransaction = getValueForParam("Max_Sql_Queries_Per_Transaction");
		String tempShowCookies = getValueForParam("Show_cookies") ;
		String tempShowHeader = getValueForParam("Show_headers") ;
		customName = "none";
		String tempCustomName = getValueForParam("custom_name_for_application");
		// A custom name is accepted only when it is non-blank and not "none" or "null" in any
		// case; otherwise "none" stays and is sent as the last settings field.
		if( tempCustomName != null ){
			if( tempCustomName.trim().length() > 0 &&  !tempCustomName.trim().equalsIgnoreCase("none") && !tempCustomName.trim().equalsIgnoreCase("null") ){
				// getValidName rewrites the list of application entries into "name+os+host,"
				// pieces, or "-" if no entry has enough fields.
				customName = getValidName( tempCustomName.trim() ) ;
			}	
		}
		settingsObj.setCustomName( customName );
		
		// For SQL Masking:
		String maskSQL_str = getValueForParam("Mask_SQL");
		boolean maskSQL = false;
		if (maskSQL_str != null) {
			String sqlMaskStr = maskSQL_str.trim();
			// Only "yes", "true" or "y" in any letter case turn masking on; a missing or any other
			// value leaves it off, and the three masking blocks below follow the same rule.
			if (sqlMaskStr.length() > 0 && (sqlMaskStr.equalsIgnoreCase("yes") || sqlMaskStr.equalsIgnoreCase("true") || sqlMaskStr.equalsIgnoreCase("y"))) {
				maskSQL = true;
			}
		}
		settingsObj.setSqlMask(maskSQL);	

		// For URL Public IP Masking:
		String maskPublic_IP = getValueForParam("Mask_Public_IP");
		boolean maskPublicIP = false;
		if (maskPublic_IP != null) {
			String publicIpStr = maskPublic_IP.trim();
			if (publicIpStr.length() > 0 && (publicIpStr.equalsIgnoreCase("yes") || publicIpStr.equalsIgnoreCase("true") || publicIpStr.equalsIgnoreCase("y"))) {
				maskPublicIP = true;
			}
		}
		settingsObj.setPublicIpMask(maskPublicIP);

		// For URL Private IP Masking:
		String maskPrivate_IP = getValueForParam("Mask_Private_IP");
		boolean maskPrivateIP = false;
		if (maskPrivate_IP != null) {
			String privateIpStr = maskPrivate_IP.trim();
			if (privateIpStr.length() > 0 && (privateIpStr.equalsIgnoreCase("yes") || privateIpStr.equalsIgnoreCase("true") || privateIpStr.equalsIgnoreCase("y"))) {
				maskPrivateIP = true;
			}
		}
		settingsObj.setPrivateIpMask(maskPrivateIP);

		// For URL Masking:
		String maskUrl_str = getValueForParam("Mask_URL_Params");
		boolean maskURL = false;
		if (maskUrl_str != null) {
			String urlMaskStr = maskUrl_str.trim();
			if (urlMaskStr.length() > 0 && (urlMaskStr.equalsIgnoreCase("yes") || urlMaskStr.equalsIgnoreCase("true") || urlMaskStr.equalsIgnoreCase("y"))) {
				maskURL = true;
			}
		}
		settingsObj.setUrlMask(maskURL);

		String tempReverseProxyPath = getValueForParam("Reverse_Proxy_Path");
		// Stays null unless the parameter has non-blank text, which is stored trimmed.
		if( tempReverseProxyPath != null && tempReverseProxyPath.trim().length() > 0 ){
			reverse_proxy_path = tempReverseProxyPath.trim() ;
		}
			
		try
		{  
			// A null Healthy_URL_Trace value throws here, and the generic catch below then skips
			// every later setter and leaves sConfig empty.
			if(tempHealthyUrlTrace.equalsIgnoreCase("y") || tempHealthyUrlTrace.equalsIgnoreCase("yes") || tempHealthyUrlTrace.equalsIgnoreCase("true")) {
				settingsObj.setHealthyUrlTrace( 1 );				
			}
			else {
				settingsObj.setHealthyUrlTrace( 0 );			
			}
			
			// getIntegerValue returns 0 for text that does not parse, so the default applies only
			// to negative numbers: "-1" gives 3 segments while "abc" gives 0.
			int tmp_int = getIntegerValue(tempUrlSegments);	
			if(tmp_int < 0)
			{
				tmp_int = 3;
			}
			settingsObj.setUrlSegments( tmp_int );			
			

			tmp_int = getIntegerValue(tempMaxHealthyUrlsPerTestPeriod);
			if(tmp_int < 0)
			{
				tmp_int = 10;
			}
			settingsObj.setMaxHealthyUrlPerTestPeriod( tmp_int );			
			
			tmp_int = getIntegerValue(tempMaxSlowUrlsPerTestPeriod);
			if(tmp_int < 0)
			{
				tmp_int = 10;
			}
			settingsObj.setMaxSlowUrlPerTestPeriod( tmp_int );			
			
			tmp_int = getIntegerValue(tempMaxErrorUrlsPerTestPeriod);
			if(tmp_int < 0)
			{
				tmp_int = 10;
			}
			settingsObj.setMaxErrorUrlPerTestPeriod( tmp_int );		
			
			tmp_int = getIntegerValue(tempMaxStalledUrlPerTestPeriod);
			if(tmp_int < 0)
			{
				tmp_int = 10;
			}
			settingsObj.setMaxSatalledUrlPerTestPeriod( tmp_int );
			
			// A bad slow threshold becomes 0 here, while the raw text kept in slow_url_threshold
			// is what checkThreshold later parses.
			tmp_int = getIntegerValue(slow_url_threshold);
			if(tmp_int < 0)
			{
				tmp_int = 4000;
			}
			settingsObj.setSlowUrlThreshold( tmp_int );
			
			tmp_int = getIntegerValue(stalled_url_threshold);
			if(tmp_int < 0)
			{
				tmp_int = 60000;
			}
			settingsObj.setStalledUrlThreshold( tmp_int );
			
			// A missing pattern list is sent as an empty field, not as the text "null".
			if(tempFilterdUrlPatterns == null)
			{
				tempFilterdUrlPatterns = "";
			}
			settingsObj.setFilteredUrlPatterns( tempFilterdUrlPatterns );			
			
			tmp_int = getIntegerValue(tempMethodExecCutOff);
			if(tmp_int < 0)
			{
				tmp_int = 250;
			}
			settingsObj.setMethodExecCutOff( tmp_int );
			
			tmp_int = getIntegerValue(tempSqlExecCutOff);
			if(tmp_int < 0)
			{
				tmp_int = 10;
			}
			settingsObj.setSqlExecCutOff( tmp_int );
			
			// This limit goes to settingsObj but is not part of sConfig, so it is never in the
			// broadcast settings message.
			tmp_int = getIntegerValue(tempMaxGroupedUrlPerMeasurePeriod);
			if(tmp_int < 0)
			{
				tmp_int = 50;
			}
			settingsObj.setMaxGroupedUrlPerMeasure( tmp_int );
			
			tmp_int = getIntegerValue(tempMaxSqlQueryPerTransaction);
			if(tmp_int < 0)
			{
				tmp_int = 100;
			}
			settingsObj.setMaxSqlQueryPerTransaction( tmp_int );

			// Unlike the masking flags, cookies and headers accept only "yes" or "true"; "y"
			// leaves them "false".
			String cookies = "false" ;
			if( tempShowCookies != null && tempShowCookies.trim().length() > 0 ){
				if( tempShowCookies.trim().equalsIgnoreCase("yes") || 
					tempShowCookies.trim().equalsIgnoreCase("true") ){
					cookies = "true" ;
				}
			}
			settingsObj.setShowCookies( cookies );
			
			String header = "false" ;
			if( tempShowHeader != null && tempShowHeader.trim().length() > 0 ){
				if( tempShowHeader.trim().equalsIgnoreCase("yes") || 
					tempShowHeader.trim().equalsIgnoreCase("true") ){
					header = "true" ;
				}
			}
			settingsObj.setShowHeader( header );
						
			// Field order is the protocol the receiving side depends on: segments, max healthy,
			// max slow, max error, slow threshold, stalled threshold, filtered patterns, healthy
			// trace, max stalled, method cut-off, SQL cut-off, max SQL queries, cookies, headers,
			// custom name, all joined by "@".
			sConfig = settingsObj.getUrlSegments() +configSeparator+settingsObj.getMaxHealthyUrlsPerTestPeriod()+ configSeparator +
					  settingsObj.getMaxSlowUrlsPerTestPeriod() +configSeparator+ settingsObj.getMaxErrorUrlsPerTestPeriod() +configSeparator+
					  settingsObj.getSlowUrlThreshold() +configSeparator+settingsObj.getStalledUrlThreshold() +configSeparator+
					  settingsObj.getFilteredUrlPatterns() +configSeparator+settingsObj.getHealthyUrlTrace() +configSeparator+
					  settingsObj.getMaxSatalledUrlPerTestPeriod() +configSeparator+ settingsObj.getMethodExecCutOff() +configSeparator+
					  settingsObj.getSqlExecCutOff() +configSeparator+ settingsObj.getMaxSqlQueryPerTransaction() +configSeparator+
					  settingsObj.getShowCookies() +configSeparator+ settingsObj.getShowHeader()+configSeparator+customName;
			
		}catch(NumberFormatException ne){
			// Parse failures are only logged; settings already applied keep their values and the
			// rest stay unset.
			String st_err_str = EgInstallInfo.getStackTraceAsString(ne);
			logToErrorFile("Error",entity,st_err_str);
			logToErrorFile("INFO",entity,"Setting default value for it !");
		}
		catch (Exception e) 
		{ 
				String st_err_str = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity+" : constructor()", st_err_str );	 
		}	 	
	}

	/**
	 * One test cycle, in a fixed order: register settings, ensure the shared socket exists, reload
	 * the ini file if due, send settings on the first cycle only, then sync thresholds and report
	 * the port's data.
	 */
	@Override
	public void computeMeasures(Hashtable measureValues) 
	{
		try 
		{      
			if(debugFlag > 1)
				System.out.println("[WinBtmTransTest] serverType --->"+serverType);

			// Settings are tied to this port before the socket is created, so whatever connects
			// can already be served this test's configuration.
			if (isFirstTimePerTest) 
			{
				if (settingsObj != null) 
				{
					WinServerSocketCreator.getInstance().setSettingsInformation(portNo, settingsObj);
				}
				if(debugFlag >= 1)
					System.out.println("[" + entity + "] Timed at: " + new Date().toString() + ".... computeMeasurement setSettingsInformation isFirstTimePerTest" );
			}

			// Double-checked test: the unlocked read skips the lock on most cycles, and the
			// re-check inside the lock makes only one instance create the socket when several
			// start together.
			if(firstTimePerAgent)
			{
				synchronized(syncString) 
				{
					if(firstTimePerAgent) 
					{
						boolean isSuccess = WinServerSocketCreator.getInstance().createServerSocket();
						if(debugFlag >= 1)
							System.out.println("[" + entity + "] isSuccess: " + isSuccess );
						
						if( isSuccess ) firstTimePerAgent = false ;
					}
				}
			}

			if(debugFlag >= 1)
				System.out.println("[" + entity + "] firstTimePerAgent: " + firstTimePerAgent + ", isFirstTimePerTest: " + isFirstTimePerTest );

			// The ini reload runs under the same lock as socket creation; lastCheckTime is updated
			// after the reload, so an exception in the load still moves the clock.
			if ( System.currentTimeMillis() -  lastCheckTime > timeLimit ) 
			{
				synchronized(syncString)
				{					
					updateWinAgentSettings();
					lastCheckTime = System.currentTimeMillis();
				}
			}

			if(isFirstTimePerTest)
			{				
				// Message is "-&eGAdd&-" plus the port, "@", sConfig and "@END_BLOCK@"; for port
				// 8080 it starts "-&eGAdd&-8080@" followed by the settings fields.
				String sSettings = "-&eGAdd&-" + portNo + "@" + sConfig + endBlockLabel;
				if(debugFlag >= 2)
					System.out.println("[" + entity + "] from test class called broadcast(sSettings): " + sSettings);
				
				WinServerSocketCreator.getInstance().broadcast(sSettings);
				isFirstTimePerTest = false;
				// The first cycle reports no measures; data is collected only from the second
				// cycle on.
				return;
			}

			// Thresholds are synced before data is read, so agents receive threshold changes every
			// cycle even when there is no data.
			checkThreshold();

			// Data is looked up by this test's port; a null result means nothing has arrived for
			// it, and an all-zero Summary row is reported so that the descriptor still appears.
			repositoryObj = WinBtmRepository.getInstance().setMeasures(portNo);			

			if(repositoryObj == null) 
			{ 
				if(debugFlag >= 2)
					System.out.println("[" + entity + "] repositoryObj is null No data found, So return!");						
				sentEmptySummary();
				return; 
			}

			Hashtable measureDetails = repositoryObj.getMeasuresDetails();
			Hashtable profilerDetails = repositoryObj.getProfilerDetails();
			
			// The profiler table is merged only when non-empty, so an empty one leaves
			// profilerUrlsDDHash from the previous cycle in place.
			if(profilerDetails !=  null && profilerDetails.size() > 0 )
				profilerUrlsDDHash = getCaseInsensitiveDetailsForProfilerData( profilerDetails );
			
			if(debugFlag >= 2)
			{
				System.out.println("["+entity+"] measureDetails: "+measureDetails);
				System.out.println("["+entity+"] profilerUrlsDDHash: "+profilerUrlsDDHash);
			}

			if( measureDetails == null || measureDetails.size() == 0 ) 
			{ 
				if(debugFlag >= 2)
					System.out.println("[" + entity + "] measureDetails is null No data found, So return!");
					
				sentEmptySummary();
				return; 
			}

			// Descriptors such as "/Cart" and "/cart" are summed into one entry before measures
			// are computed, so each URL is reported once.
			measureDetails = getCaseInsensitiveDetailsForMeasure( measureDetails );			

			Enumeration measureKeys = measureDetails.keys();

			while( measureKeys.hasMoreElements() )
			{				
				String descriptor = (String)measureKeys.nextElement();
				WinMeasuresData data = (WinMeasuresData)measureDetails.get(descriptor);

				// A descriptor with no data is skipped, except Summary, which is still reported
				// with zeros.
				if(data == null) 
				{
					if(descriptor.equalsIgnoreCase("Summary"))
						sentEmptySummary();

					continue; 
				}

				calculateMeasures( descriptor , data );
			}
		}  
		catch (Exception exp) 
		{	
				String st_err_str = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("Error",entity,st_err_str);
		}		
	}

	/**
	 * Groups keys by their lower-case form, then for each group with more than one key sums all
	 * entries into the first key's entry and removes the rest; the passed table is changed in
	 * place and returned.
	 */
	private Hashtable getCaseInsensitiveDetailsForMeasure( Hashtable measureKeySet ) 
	{
		HashMap uniqueHash = new HashMap();
		Set duplicateSet = new HashSet();
		
		try
		{
			// Keys are only collected during this walk and the table is changed afterwards,
			// because Hashtable key iterators fail if the table is modified mid-walk.
			Iterator iter = measureKeySet.keySet().iterator();
			ArrayList temp = null;
			while (iter.hasNext()) 
			{
				String key = (String) iter.next();
				String lowerKey = key.toLowerCase();
				// Keys are kept in first-seen order per lower-case form, so the entry that
				// survives a merge is whichever variant the Hashtable yielded first.
				temp = (ArrayList) uniqueHash.get(lowerKey);
				if (temp == null) 
				{
					temp = new ArrayList();
					temp.add(key);
					uniqueHash.put(lowerKey, temp);
				} 
				else 
				{
					duplicateSet.add(lowerKey);
					temp.add(key);
					uniqueHash.put(lowerKey, temp); 
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		if (!duplicateSet.isEmpty()) 
		{
			System.out.println(entity +" some case insenstive pattern exits, trying to merge !!!");
			Iterator iter = duplicateSet.iterator();
			while (iter.hasNext()) 
			{
				try 
				{
					ArrayList al = (ArrayList) uniqueHash.get((String) iter.next());
					if (al != null && al.size() > 1) 
					{
						// A null merge result, such as for a blank first key, makes Hashtable.put
						// throw; the catch below logs it and moves on to the next group.
						measureKeySet.put((String) al.get(0), mergeDetails(measureKeySet, al));
					}
					al = null;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		return measureKeySet;
	}
	
	/**
	 * Same grouping as the measure version, but each profiler entry is a table of four lists,
	 * which mergeDetailsForProfiler concatenates.
	 */
	private Hashtable getCaseInsensitiveDetailsForProfilerData( Hashtable measureKeySet )
	{
		HashMap uniqueHash = new HashMap();
		Set duplicateSet = new HashSet();
		
		try
		{
			Iterator iter = measureKeySet.keySet().iterator();
			ArrayList temp = null;
			while (iter.hasNext()) 
			{
				String key = (String) iter.next();
				String lowerKey = key.toLowerCase();
				temp = (ArrayList) uniqueHash.get(lowerKey);
				if (temp == null) 
				{
					temp = new ArrayList();
					temp.add(key);
					uniqueHash.put(lowerKey, temp);
				} 
				else 
				{
					duplicateSet.add(lowerKey);
					temp.add(key);
					uniqueHash.put(lowerKey, temp); 
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		if (!duplicateSet.isEmpty()) 
		{
			System.out.println(entity +" some case insenstive pattern exits, trying to merge !!!");
			Iterator iter = duplicateSet.iterator();
			while (iter.hasNext()) 
			{
				try 
				{
					ArrayList al = (ArrayList) uniqueHash.get((String) iter.next());
					if (al != null && al.size() > 1) 
					{
						measureKeySet.put((String) al.get(0), mergeDetailsForProfiler(measureKeySet, al));
					}
				al = null;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		return measureKeySet;
	}

	/**
	 * Appends the lists stored under "100" to "103" of every other key's table onto those of the
	 * first key's table, removing each merged key from methodDetails; on success the target always
	 * holds all four slots.
	 */
	private Hashtable mergeDetailsForProfiler(Hashtable methodDetails, ArrayList keyList) 
	{
		Hashtable target = null ;
		try
		{
			String str = (String) keyList.get(0);
			
			if (str == null || str.trim().length() == 0)
				return null;
			
			target = (Hashtable)methodDetails.get(str);
			
			// A slot missing in the target starts as a new list and is put back at the end; a slot
			// already present is appended to in place.
			ArrayList a = (ArrayList)target.get("100") ;
			if( a == null ) a = new ArrayList();
			
			ArrayList b = (ArrayList)target.get("101") ;
			if( b == null ) b = new ArrayList();
			
			ArrayList c = (ArrayList)target.get("102") ;
			if( c == null ) c = new ArrayList();
			
			ArrayList d = (ArrayList)target.get("103") ;
			if( d == null ) d = new ArrayList();
			
			for (int i = 1; i < keyList.size(); i++) 
			{
				String keyStr = (String) keyList.get(i);
				if (keyStr == null || keyStr.trim().length() == 0)
					continue;

				// Removing here, while reading the data, leaves only the first key of the group in
				// the table.
				Hashtable data = (Hashtable)methodDetails.remove(keyStr) ;
				
				if(data == null )
					continue;
				
				ArrayList m = (ArrayList)data.get("100") ;
				if( m == null ) m = new ArrayList();
				
				a.addAll( m );
				
				ArrayList n = (ArrayList)data.get("101") ;
				if( n == null ) n = new ArrayList();
				
				b.addAll( n );
				
				ArrayList o = (ArrayList)data.get("102") ;
				if( o == null ) o = new ArrayList();
				
				c.addAll( o );
				
				ArrayList p = (ArrayList)data.get("103") ;
				if( p == null ) p = new ArrayList();
				
				d.addAll( p );
				
			} // End of for loop			
			
			target.put("100",a);
			target.put("101",b);
			target.put("102",c);
			target.put("103",d);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return target;
	}
	
	/**
	 * Sums the 22 counters and times of every other key's data into the first key's object and
	 * removes the others; totals are merged instead of averages because calculateMeasures divides
	 * time by count later, e.g. "/A" 3 requests 300 ms plus "/a" 2 requests 100 ms gives 5 and
	 * 400, an average of 80.
	 */
	private WinMeasuresData mergeDetails(Hashtable measureDetails, ArrayList keyList)
	{
		WinMeasuresData tempObj = null ;
		try
		{
			String str = (String) keyList.get(0);
			
			if (str == null || str.trim().length() == 0)
				return null;
			
			tempObj = (WinMeasuresData)measureDetails.get(str);
			
			// Starting sums come from the surviving object itself, so its own values are counted
			// once.
			double totalRequestCount = tempObj.getTotalRequestCount();
			double totalRequestTime = tempObj.getTotalRequestTime();	
			double slowRequestCount = tempObj.getSlowRequestCount();
			double slowRequestTime = tempObj.getSlowRequestTime();	
			double errorRequestCount = tempObj.getErrorRequestCount();
			double errorRequestTime = tempObj.getErrorRequestTime();
			double stalledRequestCount = tempObj.getStalledRequestCount();
			double stalledRequestTime = tempObj.getStalledRequestTime();
			double totalSQLcount = tempObj.getTotalSQLcount();
			double getsqlStatementTime = tempObj.getsqlStatementTime();
			double entryPointTotalRequestCount = tempObj.getEntryPointTotalRequestCount();
			double entryPointTotalRequestTime = tempObj.getEntryPointTotalRequestTime();
			double entryPointSlowRequestCount = tempObj.getEntryPointSlowRequestCount();
			double entryPointSlowRequestTime = tempObj.getEntryPointSlowRequestTime();
			double entryPointErrorRequestCount = tempObj.getEntryPointErrorRequestCount();
			double entryPointErrorRequestTime = tempObj.getEntryPointErrorRequestTime();
			double entryPointStalledRequestCount = tempObj.getEntryPointStalledRequestCount();
			double entryPointStalledRequestTime = tempObj.getEntryPointStalledRequestTime();
			double entryPointHealthyRequestCount = tempObj.getEntryPointHealthyRequestCount();
			double entryPointHealthyRequestTime = tempObj.getEntryPointHealthyRequestTime();
			double healthyRequestCount = tempObj.getHealthyRequestCount();
			double healthyRequestTime = tempObj.getHealthyRequestTime();
			
			for (int i = 1; i < keyList.size(); i++) 
			{
				String keyStr = (String) keyList.get(i);
				if (keyStr == null || keyStr.trim().length() == 0)
					continue;

				WinMeasuresData data = (WinMeasuresData)measureDetails.remove(keyStr) ;
				
				// A key already removed or holding null is skipped without affecting the sums.
				if(data == null )
					continue;
				
				totalRequestCount += data.getTotalRequestCount() ;
				totalRequestTime += data.getTotalRequestTime() ;
				
				slowRequestCount += data.getSlowRequestCount() ;
				slowRequestTime += data.getSlowRequestTime() ;	
				
				errorRequestCount += data.getErrorRequestCount() ;
				errorRequestTime += data.getErrorRequestTime() ;
				
				stalledRequestCount += data.getStalledRequestCount() ;
				stalledRequestTime += data.getStalledRequestTime() ;
				
				totalSQLcount += data.getTotalSQLcount() ;
				getsqlStatementTime += data.getsqlStatementTime() ;
				
				entryPointTotalRequestCount += data.getEntryPointTotalRequestCount() ;
				entryPointTotalRequestTime += data.getEntryPointTotalRequestTime() ;
				
				entryPointSlowRequestCount += data.getEntryPointSlowRequestCount() ;
				entryPointSlowRequestTime += data.getEntryPointSlowRequestTime() ;
				
				entryPointErrorRequestCount += data.getEntryPointErrorRequestCount() ;
				entryPointErrorRequestTime += data.getEntryPointErrorRequestTime() ;	
				
				entryPointStalledRequestCount += data.getEntryPointStalledRequestCount() ;
				entryPointStalledRequestTime += data.getEntryPointStalledRequestTime() ;
				
				entryPointHealthyRequestCount += data.getEntryPointHealthyRequestCount() ;
				entryPointHealthyRequestTime += data.getEntryPointHealthyRequestTime() ;
				
				healthyRequestCount += data.getHealthyRequestCount() ;
				healthyRequestTime += data.getHealthyRequestTime() ;
				
			} // End of for loop			
			
			tempObj.setTotalRequestCount(totalRequestCount);
			tempObj.setTotalRequestTime(totalRequestTime);
			tempObj.setSlowRequestCount(slowRequestCount);
			tempObj.setSlowRequestTime(slowRequestTime);
			tempObj.setStalledRequestCount(stalledRequestCount);
			tempObj.setStalledRequestTime(stalledRequestTime);
			tempObj.setErrorRequestCount(errorRequestCount);
			tempObj.setErrorRequestTime(errorRequestTime);
			tempObj.setHealthyRequestCount(healthyRequestCount);
			tempObj.setHealthyRequestTime(healthyRequestTime);
			tempObj.setTotalSQLcount(totalSQLcount);
			tempObj.setsqlStatementTime(getsqlStatementTime);
			tempObj.setEntryPointSlowRequestCount(entryPointSlowRequestCount);
			tempObj.setEntryPointSlowRequestTime(entryPointSlowRequestTime);
			tempObj.setEntryPointStalledRequestCount(entryPointStalledRequestCount);
			tempObj.setEntryPointStalledRequestTime(entryPointStalledRequestTime);
			tempObj.setEntryPointErrorRequestCount(entryPointErrorRequestCount);
			tempObj.setEntryPointErrorRequestTime(entryPointErrorRequestTime);
			tempObj.setEntryPointHealthyRequestCount(entryPointHealthyRequestCount);
			tempObj.setEntryPointHealthyRequestTime(entryPointHealthyRequestTime);
			tempObj.setEntryPointTotalRequestCount(entryPointTotalRequestCount);
			tempObj.setEntryPointTotalRequestTime(entryPointTotalRequestTime);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tempObj;
	}
	
	/**
	 * Turns one descriptor's totals into the ordered measure list for addNewMeasure; positions are
	 * fixed, with slots 23 to 25 always -5 and slot 31, true health, added only when the test
	 * defines more than 31 measures.
	 */
	private void calculateMeasures( String descriptor , WinMeasuresData data )
	{
		try
		{
			double totalRequestCount = data.getTotalRequestCount();
			double totalRequestTime = data.getTotalRequestTime();	
			// getAvgValue returns 0 when the count is 0, so an empty category reports a 0 ms
			// average instead of dividing by zero.
			double avgTotalRequestTime = getAvgValue( totalRequestCount , totalRequestTime );
			
			double slowRequestCount = data.getSlowRequestCount();
			double slowRequestTime = data.getSlowRequestTime();	
			double avgSlowRequestTime = getAvgValue( slowRequestCount , slowRequestTime );
			
			double errorRequestCount = data.getErrorRequestCount();
			double errorRequestTime = data.getErrorRequestTime();
			double avgErrorRequestTime = getAvgValue( errorRequestCount , errorRequestTime );
			
			double stalledRequestCount = data.getStalledRequestCount();
			double stalledRequestTime = data.getStalledRequestTime();
			double avgStalledRequestTime = getAvgValue( stalledRequestCount , stalledRequestTime );
			
			double totalSQLcount = data.getTotalSQLcount();
			double gettsqlStmtTime = data.getsqlStatementTime();	
			double avgSqlStmtTime = getAvgValue( totalSQLcount , gettsqlStmtTime );
			
			double entryPointTotalRequestCount = data.getEntryPointTotalRequestCount();
			double entryPointTotalRequestTime = data.getEntryPointTotalRequestTime();
			double entryPointAvgTotalRequestTime = getAvgValue( entryPointTotalRequestCount , entryPointTotalRequestTime );
			
			double entryPointHealthyRequestCount = data.getEntryPointHealthyRequestCount();
			
			double entryPointSlowRequestCount = data.getEntryPointSlowRequestCount();
			double entryPointSlowRequestTime = data.getEntryPointSlowRequestTime();
			double entryPointAvgSlowRequestTime = getAvgValue( entryPointSlowRequestCount , entryPointSlowRequestTime );
			
			double entryPointErrorRequestCount = data.getEntryPointErrorRequestCount();
			double entryPointErrorRequestTime = data.getEntryPointErrorRequestTime();
			double entryPointAvgErrorRequestTime = getAvgValue( entryPointErrorRequestCount , entryPointErrorRequestTime );
			
			double entryPointStalledRequestCount = data.getEntryPointStalledRequestCount();
			double entryPointStalledRequestTime = data.getEntryPointStalledRequestTime();
			double entryPointAvgStalledRequestTime = getAvgValue( entryPointStalledRequestCount , entryPointStalledRequestTime );
			
			double healthyRequestCount = data.getHealthyRequestCount();
			
			// These are double divisions, so a zero total gives NaN rather than an exception; e.g.
			// 100 requests with 10 slow gives 10 percent.
			double HealthyUrlsPct = ( healthyRequestCount / totalRequestCount ) * 100 ;
			double SlowUrlsPct = ( slowRequestCount / totalRequestCount ) * 100 ;			
			double ErrorUrlsPct = ( errorRequestCount / totalRequestCount ) * 100 ;
			double StalledUrlsPct = ( stalledRequestCount / totalRequestCount ) * 100 ;
			
			// -5 is kept when the rate cannot be computed, i.e. no requests or no elapsed
			// interval.
			double rtcPer1Min = -5.0;
			double rermPer1Min = -5.0 ;
			double entryPointRtcPer1Min = -5.0 ;
			double entryPointRermPer1Min = -5.0 ;
			
			// Dividing timeSinceLastTest by 60 gives the interval in minutes; e.g. 300 gives 5,
			// and 47 requests over it give 9.4 per minute before rounding to zero decimals.
			double timeSinceLastTestInMins = (double) timeSinceLastTest / (double) 60 ;
			
			if( totalRequestCount > 0 && timeSinceLastTestInMins > 0 ) 
			{
				// Rates are rounded to text by round and parsed back with
				// WinBtmProcessThread.getDoubleValue before being reported.
				String rtcPer1MinStr = round( ( totalRequestCount / timeSinceLastTestInMins ) , 0 );
				String rermPer1MinStr = round( ( errorRequestCount / timeSinceLastTestInMins ) , 0 );
				String entryPointRtcPer1MinStr = round( ( entryPointTotalRequestCount / timeSinceLastTestInMins ) , 0 );
				String entryPointRermPer1MinStr = round( ( entryPointErrorRequestCount / timeSinceLastTestInMins ) , 0 );
				
				rtcPer1Min = WinBtmProcessThread.getDoubleValue( rtcPer1MinStr );				
				rermPer1Min = WinBtmProcessThread.getDoubleValue( rermPer1MinStr );	
				entryPointRtcPer1Min = WinBtmProcessThread.getDoubleValue( entryPointRtcPer1MinStr );
				entryPointRermPer1Min = WinBtmProcessThread.getDoubleValue( entryPointRermPer1MinStr );				
			}
			
			double trueHealth = -5.0;
			if( totalRequestCount > 0 ) 
			{
				// Errors and stalls count fully against health and slow requests count half: 100
				// total, 5 errors, 2 stalled and 10 slow give (100-5-2-5)/100 = 0.88, reported as
				// 88; a negative ratio is clamped to 0.
				double ratio = (totalRequestCount-errorRequestCount-stalledRequestCount-(slowRequestCount/2))/totalRequestCount;
				if( ratio < 0 ) ratio = 0.0;
				trueHealth = Double.parseDouble( formatter.format( ratio*100 ) );
			}

			ArrayList measureList = new ArrayList();
			measureList.add( new Double(totalRequestCount) );
			measureList.add( new Double(avgTotalRequestTime) );
			measureList.add( new Double(slowRequestCount) );
			measureList.add( new Double(avgSlowRequestTime) );
			measureList.add( new Double(errorRequestCount) );
			measureList.add( new Double(avgErrorRequestTime) );
			measureList.add( new Double(stalledRequestCount) );
			measureList.add( new Double(avgStalledRequestTime) );			
			measureList.add( new Double(totalSQLcount) );
			measureList.add( new Double(avgSqlStmtTime) );			
			measureList.add( new Double(entryPointTotalRequestCount) );
			measureList.add( new Double(entryPointAvgTotalRequestTime) );
			measureList.add( new Double(entryPointSlowRequestCount) );
			measureList.add( new Double(entryPointAvgSlowRequestTime) );
			measureList.add( new Double(entryPointErrorRequestCount) );
			measureList.add( new Double(entryPointAvgErrorRequestTime) );
			measureList.add( new Double(entryPointStalledRequestCount) );
			measureList.add( new Double(entryPointAvgStalledRequestTime) );			
			measureList.add( new Double(healthyRequestCount) );
			
			measureList.add( new Double(HealthyUrlsPct) );
			measureList.add( new Double(SlowUrlsPct) );
			measureList.add( new Double(ErrorUrlsPct) );
			measureList.add( new Double(StalledUrlsPct) );
			
			// Three fixed -5 slots at positions 23 to 25; sentEmptySummary writes -5 to the same
			// positions so empty and real rows line up.
			measureList.add( new Double(-5) );
			measureList.add( new Double(-5) );
			measureList.add( new Double(-5) );
			
			measureList.add( new Double(rtcPer1Min) );
			measureList.add( new Double(rermPer1Min) );
			measureList.add( new Double(entryPointHealthyRequestCount) );
			measureList.add( new Double(entryPointRtcPer1Min) );
			measureList.add( new Double(entryPointRermPer1Min) );
			
			if( measureCount > 31 )
				measureList.add( new Double(trueHealth) );			
				
			if(debugFlag >= 1)
				System.out.println("WinBtmTransTest: descriptor - " + descriptor + " ; measureList - " + measureList);			
			
			addNewMeasure(descriptor , measureList);	
		}
		catch(Exception e) 
		{
			String st_err_str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,st_err_str);
		}
	}
	
	// Compares the configured thresholds of each descriptor with the test defaults and
	// broadcasts removals and changes to the connected agents.
	private void checkThreshold()
	{
		// Collects, per website, only the threshold pairs that are new or changed since the
		// previous pass; these are sent as add messages at the end.
		Hashtable modifiedThreshold = new Hashtable();
		
		// Pairs are written as "slow*&*stalled", e.g. "4000*&*60000"; getThreshold splits on the
		// same marker.
		String upperBoundString = slow_url_threshold + "*&*" + stalled_url_threshold;
		
		try
		{
			int stalledThreshold;
			int slowThreshold;
			
			// Non-numeric configured thresholds make parseInt throw, and the catch at the end then
			// skips the whole pass, so no threshold messages are sent this cycle.
			int tempSlowThreshold = Integer.parseInt( slow_url_threshold );
			int tempStalledThreshold = Integer.parseInt( stalled_url_threshold );
			
			Hashtable thresholdHash = new Hashtable();
			Hashtable currentThresholdDesc = new Hashtable();
			
			// Walks every descriptor's result set and derives a slow/stalled pair from the upper
			// bounds of its second Threshold entry; descriptors without thresholds or bounds are
			// skipped.
			Enumeration en = results.keys();
			String key = "";
			
			while( en.hasMoreElements() )
			{				
				boolean isDefaultThreshold = true;
				key = (String)en.nextElement();				
				
				EgResultSet egObject = (EgResultSet)results.get(key);
				Threshold[] thresholds = egObject.thresholds;				
				
				if(thresholds != null && thresholds.length > 0 )
				{
					double[] upperBound = thresholds[1].getUpperBound();
					
					if(debugFlag > 1)
						System.out.println("[WinBtmTransTest] upperBound length --->" + upperBound);
					
					// Each descriptor starts from the configured pair, which stays when the bounds
					// match none of the cases below.
					stalledThreshold = tempStalledThreshold ;
					slowThreshold = tempSlowThreshold ;
					
					if( upperBound != null )
					{
						// A single negative bound sets both values to -1.
						if( upperBound.length == 1 && upperBound[0] < 0 )
						{
							if(debugFlag > 1)
								System.out.println("[WinBtmTransTest] key = " + key + ",Bound = " + upperBound[0]);
							
							stalledThreshold = -1 ;
							slowThreshold = -1 ;
						}
						else if( upperBound.length >= 2 )
						{
							boolean[] flags = new boolean[upperBound.length];
							int count = 0;
							
							// Only non-negative bounds count; their number chooses the mapping:
							// one gives slow only, two give stalled then slow in order, three use
							// the first as stalled and the third as slow, and any other count
							// keeps the configured pair.
							for( int i = 0 ; i < upperBound.length ; i++ )
							{
								if( upperBound[i] < 0 ) continue;
								
								flags[i] = true;
								count++;
							}
							
							if( count == 1 )
							{
								for( int i = 0 ; i < flags.length ; i++ )
								{
									if( flags[i] == false ) continue;
									
									slowThreshold = new Double( upperBound[i] ).intValue();
									stalledThreshold = -1;					
									break;
								}
							}
							else if( count == 2 )
							{
								// e.g. bounds {60000, -1, 4000} have two usable entries: stalled
								// becomes 60000 and slow 4000.
								boolean isFirst = false ;
								for(int i = 0; i < flags.length ; i++)
								{
									if(flags[i] == false )  continue;

									if( isFirst == false )
									{
										stalledThreshold = new Double( upperBound[i] ).intValue();
										isFirst = true;
									}
									else
									{
										slowThreshold = new Double( upperBound[i] ).intValue() ;
										break;
									}
								}
							}
							else if( count == 3 )
							{
								stalledThreshold = new Double( upperBound[0] ).intValue();
								slowThreshold = new Double( upperBound[2] ).intValue();
							}	
							
							if(debugFlag > 1)
							{
								System.out.println("[WinBtmTransTest] stalledThreshold-->" + stalledThreshold );
								System.out.println("[WinBtmTransTest] slowThreshold-->" + slowThreshold );
							}
						}
						else
							System.out.println("[WinBtmTransTest] key = " + key + " Threshold value is zero");
						
						// A pair differing in either value from the configured pair marks the
						// descriptor as custom.
						if( slowThreshold != tempSlowThreshold || stalledThreshold != tempStalledThreshold )
							isDefaultThreshold = false;
						
						upperBoundString = slowThreshold + "*&*" + stalledThreshold ;
						
						System.out.println("[WinBtmTransTest] upperBoundString = " + upperBoundString + " for key = " + key );
					}
					else
						continue;
				}				
				else
					continue;
				
				// Descriptor keys may carry a site prefix before siteAndInfoSeparator; the part
				// after it is used, names starting "++" or "+*" are skipped, and one leading "+"
				// is stripped.
				String infoName = key;				
				int index = key.indexOf( siteAndInfoSeparator );
				
				if( index > 0 )
					infoName = key.substring( index + 1 );				
				
				if( infoName.startsWith( "++" ) || infoName.startsWith( "+*" ) )
					continue;
				else if( infoName.startsWith( "+" ) )
					infoName = infoName.substring( 1 );
				
				if(infoName.equalsIgnoreCase("Summary"))
					continue;
				
				// Only names shaped "website:info" are handled, e.g. "Shop:/cart" gives website
				// "Shop" and info "/cart"; names without a colon are skipped.
				index = infoName.indexOf(":");				
				
				if( index < 0 )
					continue;
				
				String website = infoName.substring( 0 , index);
				String infoKey = infoName.substring( index+1 );
				
				if(debugFlag >= 2)
				{
					System.out.println("[WinBtmTransTest] websiteStr = " + website);
					System.out.println("[WinBtmTransTest] infoKey = " + infoName );
					System.out.println("[WinBtmTransTest] isDefaultThreshold = " + isDefaultThreshold );
					System.out.println("[WinBtmTransTest] prevThresholdHash.containsKey(infoKey) = " + prevThresholdHash.containsKey( infoName )  );
				}
				
				// A descriptor back at the configured pair that was in the previous snapshot is
				// queued for deletion, its full name followed by "-#-", and dropped from the
				// snapshot so it is not queued again.
				if( isDefaultThreshold && prevThresholdHash.containsKey( infoName ) )
				{
					String delMessage = (String)thresholdHash.get( website );
					if( delMessage == null )
					{
						delMessage = "";
					}
					delMessage = delMessage + infoName + "-#-";				
					thresholdHash.put( website , delMessage );
					prevThresholdHash.remove( infoName ) ;
				}
				else if( isDefaultThreshold == false )
				{
					// Custom pairs are grouped by website and keyed by the info part alone.
					Hashtable tempHash = (Hashtable)currentThresholdDesc.get( website );
					
					if( tempHash == null )
						tempHash = new Hashtable();
					
					tempHash.put( infoKey , upperBoundString );
					currentThresholdDesc.put( website , tempHash );
				}
			}// End of while loop
			
			if( thresholdHash != null && thresholdHash.size() > 0 )
			{
				Enumeration en1 = thresholdHash.keys();
				while( en1.hasMoreElements() )
				{
					String webSite = (String)en1.nextElement();
					if( webSite == null ) continue;
					
					String delMessage = (String)thresholdHash.get( webSite );
					
					if( delMessage == null )
					{
						continue;
					}
					
					// One deletion message per website, e.g. "-&eGDelThres&-Shop-#-Shop:/cart-#-",
					// sent after the socket creator drops the same entries.
					String broadcastMessage = "-&eGDelThres&-" + webSite + "-#-" + delMessage ;
					WinServerSocketCreator.getInstance().removeDescriptorThreshold( webSite , delMessage );
					WinServerSocketCreator.getInstance().broadcast( broadcastMessage );
				}
			}
			
			// With no custom thresholds the method returns here, before the snapshot is replaced.
			if( currentThresholdDesc == null || currentThresholdDesc.size() == 0 )
			{
				if(debugFlag >= 2)
					System.out.println("[WinBtmTransTest] currentThresholdDesc is NULL or Size is Zero. So return!.");
				return;
			}
			else if(debugFlag >= 2)
				System.out.println("[WinBtmTransTest] currentThresholdDesc - " + currentThresholdDesc );
						
			// With a previous snapshot, a website seen for the first time is sent whole, and for
			// known websites only entries that are new or differ from the previous value, ignoring
			// case, are sent.
			if( prevThresholdHash != null && prevThresholdHash.size() != 0 )
			{
				Enumeration en2 = currentThresholdDesc.keys();
				while( en2.hasMoreElements() )
				{
					String webSite = (String)en2.nextElement();
					
					if(webSite == null) continue;
					
					Hashtable tempHash = (Hashtable)currentThresholdDesc.get( webSite );
					
					if(tempHash == null || tempHash.size() == 0 )
						continue;					
					
					Hashtable prevTempHash = (Hashtable)prevThresholdHash.get( webSite );
					
					if( prevTempHash == null || prevTempHash.size() == 0 )
					{
						modifiedThreshold.put( webSite , tempHash );
						continue;						
					}
					
					Enumeration siteEn = tempHash.keys();
					
					while( siteEn.hasMoreElements() )
					{
						String infoName = (String)siteEn.nextElement();
						
						if( infoName == null || infoName.length() == 0 )
							continue;
						
						String currentValue = (String)tempHash.get( infoName );
						
						if(  currentValue == null )
							continue;
						
						String prevValue = (String)prevTempHash.get( infoName );
						
						if( prevValue == null || prevValue.trim().length() == 0 || !currentValue.equalsIgnoreCase( prevValue ) )
						{
							Hashtable modifiedTempHash = (Hashtable)modifiedThreshold.get( webSite );
							
							if(modifiedTempHash == null)
								modifiedTempHash = new Hashtable();
							
							modifiedTempHash.put( infoName , currentValue );
							modifiedThreshold.put( webSite , modifiedTempHash );
						}						
					}					
				}				
			}
			else
			{
				// Without a previous snapshot every custom threshold counts as changed.
				modifiedThreshold = (Hashtable)currentThresholdDesc.clone();
			}
			
			// Hashtable.clone is shallow, so the snapshot shares the per-website inner tables with
			// currentThresholdDesc.
			prevThresholdHash = (Hashtable)currentThresholdDesc.clone();
			
			if(debugFlag >= 2)
			{
				System.out.println("[WinBtmTransTest] after : prevThresholdHash - " + prevThresholdHash );
				System.out.println("[WinBtmTransTest] after : modifiedThreshold - " + modifiedThreshold );				
			}
			
			if(modifiedThreshold == null || modifiedThreshold.size() == 0 )
				return;
			
			Enumeration currentThresholdEn = modifiedThreshold.keys();
			
			while( currentThresholdEn.hasMoreElements() )
			{
				String webSite = (String)currentThresholdEn.nextElement();
				
				if(webSite == null) continue;
				
				Hashtable currentTempHash = (Hashtable)modifiedThreshold.get( webSite );
				
				if(currentTempHash == null || currentTempHash.size() == 0 )
					continue;
				
				String modifiedSettings = "";
				
				Enumeration currentSiteEn = currentTempHash.keys();
				
				while( currentSiteEn.hasMoreElements() )
				{
					String infoName = (String)currentSiteEn.nextElement();
					
					if( infoName == null ) continue;
					
					String value = (String)currentTempHash.get( infoName );
					
					// Values without the "*&*" marker are left out of the message, though the
					// whole table still goes to setDescriptorThreshold.
					if( value == null || value.trim().length() == 0 || value.indexOf("*&*") <= -1 )
						continue;
					
					// Entries become "info*&*slow*&*stalled-&-", e.g. "/cart*&*4000*&*60000-&-".
					modifiedSettings = modifiedSettings + infoName + "*&*" + value + "-&-" ;
				}// End of siteEn while loop
				
				// Final form is "-&eGAddThres&--#-" plus the website, "-#-", the entries and
				// "-#--&eGEND&-".
				modifiedSettings = "-&eGAddThres&--#-" + webSite + "-#-" + modifiedSettings + "-#--&eGEND&-" ; 
				
				WinServerSocketCreator.getInstance().setDescriptorThreshold( webSite , currentTempHash );
				WinServerSocketCreator.getInstance().broadcast( modifiedSettings );
				
				if(debugFlag > 1)
				{
					System.out.println("modifiedSettings = " + modifiedSettings);
				}
			}
		}
		catch(Exception e)
		{
			String st_err_str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,"Exception occured in checkThreshold() " + st_err_str);
		}		
	}
	
	/**
	 * Reloads the agent debug options from the ini file under the install directory; called at
	 * most once per timeLimit from computeMeasures, under the shared lock.
	 */
	private static void updateWinAgentSettings()
	{
		try
		{
			String installDir = EgInstallInfo.getInstallDir();			
			
			IniFile iniObj = new IniFile( installDir + "/agent/config/eg_CoreclrServer.ini" , false );
			String agentDebugLevel = iniObj.getValue("EG_DOTNETCORE_SERVER_DATA","AGENT_DEBUG_LEVEL");
			String agentthreadlog = iniObj.getValue("EG_DOTNETCORE_SERVER_DATA","AGENT_THREAD_LOG");
			iniObj.getValue("EG_DOTNETCORE_SERVER_DATA","PROCESS_THREAD_LIMIT");
			// A missing value keeps the previous debug level; a non-numeric one throws into the
			// catch, which also skips the thread-log update below.
			if( agentDebugLevel != null && agentDebugLevel.length() > 0 ) debugFlag = Integer.parseInt( agentDebugLevel );
			
			// Thread logging is on only for "true" or "yes", in any case, after trimming.
			if( agentthreadlog != null && (agentthreadlog.trim().equalsIgnoreCase("true") || agentthreadlog.trim().equalsIgnoreCase("yes")) ){
				isThreadDebug = true ;	
			}
			else{
				isThreadDebug = false ;
			}
			
			if( debugFlag >= 1 )
				System.out.println("WinBtmTransTest updatePhpAgentSettings() debugFlag: " + debugFlag + ", isThreadDebug: " + isThreadDebug );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 for null, blank, padded or non-numeric text, since Integer.parseInt rejects all of
	 * these; callers therefore see 0, not their negative-value default, for bad input.
	 */
	public static int getIntegerValue(String str)
	{
		int result = 0;
		
		try
		{
			result = Integer.parseInt( str ) ;			
		}
		catch( Exception e)
		{
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Returns the slow or stalled part of a stored "slow*&*stalled" snapshot value, e.g.
	 * "4000*&*60000" gives "4000" or "60000", or the configured text when the descriptor is
	 * absent; any other type name gives "".
	 */
	public String getThreshold(String descriptor , String thresholdType )
	{
		String str = "";
		
		if( thresholdType.equalsIgnoreCase("SlowThreshold") )
		{
			if( prevThresholdHash != null && prevThresholdHash.containsKey( descriptor ) )
			{
				String tempStr = (String)prevThresholdHash.get( descriptor );
				str = tempStr.substring( 0 , tempStr.indexOf("*&*") );
			}
			else
				str = slow_url_threshold ;
		}
		else if( thresholdType.equalsIgnoreCase("StalledThreshold") )
		{
			if( prevThresholdHash != null && prevThresholdHash.containsKey( descriptor ) )
			{
				String tempStr = (String)prevThresholdHash.get( descriptor );
				str = tempStr.substring( tempStr.indexOf("*&*") + 3 );
			}
			else
				str = stalled_url_threshold ;
		}		
		
		return str;
	}
	
    /**
     * Average time per request, e.g. 400 ms over 5 requests gives 80; a count of zero or less
     * gives 0.
     */
    private double getAvgValue( double totalRequestCount , double totalRequestTime )
    {
    	double avgValue = 0.0 ;
    	try
    	{
    		if( totalRequestCount > 0 )
    		{
    			avgValue = totalRequestTime / totalRequestCount ;
    		}    		
    	}
    	catch( Exception e)
    	{
    		avgValue = 0.0 ;
    	}
    	
    	return avgValue;
    }
    
    /**
     * Reports a Summary row of measureCount values: 0 everywhere except positions 23 to 25, which
     * are -5 to match the fixed slots in calculateMeasures.
     */
    private void sentEmptySummary()
    {
    	ArrayList arrList = new ArrayList();

		for(int i = 0; i < measureCount ; i++)
		{
			if( i < 23 || i > 25)
				arrList.add( new Double(0.0));
			else
				arrList.add( new Double(-5));
		}
		
		addNewMeasure("Summary", arrList);
    }
    
    public WinSettings getSettingsObject()
    {
    	return settingsObj;
    }
        
    /**
     * Acts only after the first cycle has run; it clears the data of the last repository object
     * fetched for this port and drops the reference.
     */
    @Override
    public void freeTest()
    {
    	try
    	{
    		if( !isFirstTimePerTest )
    		{
    			if( repositoryObj != null )
    			{
    				System.out.println("[" + entity + "] freeTest() method is called, measureObj object is not null so clear data! " + reportingName );
    				repositoryObj.clearAll();
    			}
    			
    			repositoryObj = null;
    		}
    	}
    	catch( Exception e)
    	{
    		String st_err_str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity + " : freeTest()", st_err_str );	
    	}
    }
 
    /**
     * Undoes this test's part of the shared state: forgets thresholds, removes the port's settings
     * and stored data, and counts the instance as gone.
     */
    @Override
    public void stopTest()
    {    	
    	try
    	{
    		if(debugFlag > 1)
    			System.out.println("[WinBtmTransTest] stopTest is called");
    		prevThresholdHash = new Hashtable();
    		if(debugFlag >= 2)
    			System.out.println("[" + entity + "] " + reportingName + ", stopTest() called portNo: " + portNo );
    		
    		WinServerSocketCreator.getInstance().removeSettings( portNo );
    		WinBtmRepository.getInstance().clearContainerData( portNo );
    		
    		testinstances--;

    		// The socket closes only when this was the last instance and the socket creator holds
    		// no settings for any port; resetting firstTimePerAgent makes the next computeMeasures
    		// create a fresh socket.
    		if( testinstances == 0 )
    		{
        		synchronized( syncString )
        		{
        			Hashtable settingsHash = WinServerSocketCreator.getInstance().getAllSettings();
        			if(debugFlag >= 2)
        				System.out.println("[" + entity + "] " + reportingName + ", stopTest() settingsHash: " + settingsHash );
        			
        			if(settingsHash == null || settingsHash.size() == 0 )
        			{
        				WinServerSocketCreator.getInstance().closeServerSocket(false);
        				WinServerSocketCreator.removeInstance();
        				firstTimePerAgent = true;
        			}
        		}
    		}    			
    	}
    	catch( Exception e)
    	{
    		String st_err_str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,st_err_str);	
    	}
    }
    
    /**
     * Splits on the literal delimiter, not a regex, trimming each token and keeping empty ones, so
     * "a,,b," gives "a", "", "b", ""; null or empty input gives an empty list.
     */
    public static ArrayList myTokenizer(String patternStr,String delimiter){
		if( patternStr == null || patternStr.length() == 0 )
			return new ArrayList();
		
		ArrayList tokens = new ArrayList();
		String token = null;	
		int curIndex = 0;
		int nextIndex = 0;
		while((nextIndex = patternStr.indexOf(delimiter, curIndex)) >= 0){
			  token = patternStr.substring(curIndex, nextIndex);
			  tokens.add(token.trim());
			  curIndex = nextIndex + delimiter.length();
		}
		// The text after the last delimiter is always added, which is why a trailing delimiter
		// yields a final empty token.
		tokens.add(patternStr.substring(curIndex).trim());
		return tokens;
	}
    
    /**
     * Converts a list of application entries into "name+os+host," pieces; each ","-separated entry
     * must have at least four "~#~" fields, of which the first is dropped, e.g.
     * "7~#~Shop~#~Linux~#~host1" gives "Shop+Linux+host1,".
     */
    public static String getValidName( String name ){
		
		String returnName = "-";
		
		if( name == null || name.trim().length() == 0 ){
			return returnName ;
		}
		
		try
		{	
			// Entries are then split on "," after the findAndReplaceInfoString call with "|" and
			// ",".
			name = findAndReplaceInfoString(name, "|", "," );
			ArrayList appList = myTokenizer(name, "," ); 
			
			if( appList == null || appList.size() == 0 ){
				return returnName ;
			}
			
			returnName = "" ;
			
			for( int i = 0, size = appList.size(); i < size ; i++ ){
				String str = (String)appList.get( i );
				if( str == null || str.trim().length() == 0 ){
					continue;
				}
				
				ArrayList hostList = myTokenizer( str, "~#~" );
				
				// Entries with fewer than four fields are skipped; if none remain the result is
				// "-".
				if( hostList == null || hostList.size() < 4 ){
					continue; 
				}
				
				String appId = (String) hostList.get(0);
				String Discovery_AppName = (String) hostList.get(1);
				String osType = (String) hostList.get(2);
				String Discovery_IpAddress = (String) hostList.get(3);
				
				String app_name = Discovery_AppName + "+" + osType + "+" + Discovery_IpAddress;
				returnName = returnName + app_name + "," ;	
			}
			
			if( returnName.length() == 0 ){
				returnName = "-" ;
			}
			else if( !returnName.endsWith(",") ){
				returnName = returnName + ",";
			}			
		}
		catch( Exception e){
			// On an exception the pieces built so far, or "-" if none, are returned.
			e.printStackTrace();
		}
		return returnName ;
	}
	
    /**
     * Reports the agentless flag captured from meAgentless when the test was constructed.
     */
    public boolean isAgentlessComponent(){
    	return isAgentless ;
    }
}
