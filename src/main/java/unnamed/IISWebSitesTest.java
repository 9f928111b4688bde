/*
 * Reports per-web-site counters from the "Web Service" performance object, read locally or, in
 * agentless perfmon mode, from the host named by nbtName. computeMeasures resolves the site list
 * and gives configured-but-stopped sites a 0 then -5 row. It picks counter instances (the
 * configured running sites, or every discovered instance except "_Total"), restarting the
 * EgJNIUtil collector whenever the discovered set changes. Byte rates become KB, and the
 * cumulative "Total Method Requests" becomes a per-cycle difference tracked in methodsReq. When
 * measureCount exceeds 14, two counts are appended and the detail tables websiteAppDDHash and
 * websiteAppPoolDDHash are filled from a script's output and the helper's pool versions. stopTest
 * clears history and stops the collector; freeTest resets the detail tables.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISWebSitesTest extends GenericTest {
	/**
	 * Created lazily, replaced when the instance set changes, and stopped and set to null by
	 * stopTest.
	 */
	EgJNIUtil egPerfUtil	= null;
	private static String object						= "Web Service";
	/**
	 * Array order fixes the column order of each counter row: index 0 is service uptime, 1 and 2
	 * are byte rates converted to KB, and 13 is turned into a difference.
	 */
	private static String[] counters				= {	"Service Uptime",				// index = 0
														"Bytes Received/sec",			// index-1
														"Bytes Sent/sec",				// index-2
														"Connection Attempts/sec",		// index-3
														"Current Connections",			// index-4
														"Total Method Requests/sec",	// index-5
														"Current Anonymous Users",		// index-6
														"Current NonAnonymous Users",	// index-7
														"Get Requests/sec",				// index-8
														"Post Requests/sec",			// index-9
														"Head Requests/sec",			// index-10
														"Maximum Connections",			// index-11
														"Not Found Errors/sec",			// index-12
														"Total Method Requests"			// index-13
														};
	/**
	 * Last cumulative "Total Method Requests" per site. stopTest clears it, so a site's first
	 * cycle after that reports -5 for this column.
	 */
	private Hashtable methodsReq 			= null;
	/**
	 * Scratch value while computing a difference; per-site history lives in methodsReq.
	 */
	private double prevTotalMethodsReq  	= 0; 
	private String  siteName 				= ""; 
	private boolean allSites				= false; 
	/**
	 * In single-site mode this is reassigned only when at least one configured site is running;
	 * otherwise it keeps the previous cycle's value.
	 */
	private String[] instances 				= null;
	public Hashtable websiteAppPoolDDHash	= new Hashtable();
	public Hashtable websiteAppDDHash 		= new Hashtable();
	private IISHelper iisHelper  			= null;
	private ArrayList websiteList			= new ArrayList();
	private String excludedWebsites 		= "";
	
	public IISWebSitesTest(String[] args) {
		super(args);
		isNewDynamicInfoTest 	= true;
		setMeasureCount(measureCount);
		methodsReq 				= new Hashtable();
		// Empty, "none" or "all" all select every site, and siteName becomes "" for the helper's
		// site-list lookup.
		String webSiteName 		= getValueForParam("website_name");
		
		//Checking the user configuration
		if ( ( webSiteName == null ) || ( webSiteName.length() == 0 ) ||
				webSiteName.equalsIgnoreCase("none") || webSiteName.equalsIgnoreCase("all") ) {
			// user is interested collect data for all websites
			allSites 			= true;
			webSiteName 		= "";
		} else {
			//user is configured only particular website
			allSites 			= false;
		}
		siteName 				= webSiteName;
		
		//Reading the excludedWebsites parameter
		String exclWebsites = getValueForParam("exclude_websites");
		if ( ( exclWebsites == null ) || ( exclWebsites.length() == 0 ) || exclWebsites.equalsIgnoreCase("none") ) {
			exclWebsites 			= "none";
		}
		excludedWebsites 		= exclWebsites.trim();
		
		this.iisHelper = new IISHelper(reportingName);		
	}
	
	/**
	 * Clears the application and app-pool detail tables filled during computeMeasures.
	 */
	public void freeTest() {
		this.websiteAppPoolDDHash	= new Hashtable();
		this.websiteAppDDHash		= new Hashtable();
	}
	
	/**
	 * Clearing methodsReq restarts the difference calculation, and dropping the collector forces a
	 * new one on the next cycle.
	 */
	public void stopTest() {
		if ( methodsReq != null ) {
			methodsReq.clear();
		}
		
		if ( egPerfUtil != null ) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
	/**
	 * Discovers local instances and removes "_Total" case-insensitively. ["_Total", "Default"]
	 * becomes ["Default"], and null is returned when nothing remains.
	 */
	private String[] getInstances() {
		String[] tmpInstances = (String[]) null;
		
		tmpInstances = EgJNIUtil.discoverInstances(object);
		
		if ((tmpInstances == null) || (tmpInstances.length == 0) ) {
			return (String[])null;
		}
		
		//remove "_Total" from tmpInstances
		ArrayList tmpInstancesColl = new ArrayList();
		for ( int instanceIndex = 0; instanceIndex < tmpInstances.length ;instanceIndex++ ) {
			if ( tmpInstances[instanceIndex].equalsIgnoreCase("_Total") == false ) {
				tmpInstancesColl.add(tmpInstances[instanceIndex]);
			}
		}
		
		int instancesCount = tmpInstancesColl.size();
		if ( instancesCount == 0 ) {
				return (String[])null;
		}
		String[] instances = new String[instancesCount];
		for ( int tmpIndex = 0; tmpIndex < instancesCount  ; tmpIndex++ ) {
			instances[tmpIndex] = (String)tmpInstancesColl.get(tmpIndex);
		}
		return instances;
	}

	/**
	 * Same filtering as the local variant, but discovers instances on the host nbtName.
	 */
	private String[] getInstances(String nbtName) {

		String[] tmpInstances = (String[]) null;

		tmpInstances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);

		if ((tmpInstances == null) || (tmpInstances.length == 0) ) {
			return (String[])null;
		}
		
		//remove "_Total" from tmpInstances
		ArrayList tmpInstancesColl = new ArrayList();
		for ( int instanceIndex = 0; instanceIndex < tmpInstances.length ;instanceIndex++ ) {
			if ( tmpInstances[instanceIndex].equalsIgnoreCase("_Total") == false ) {
				tmpInstancesColl.add(tmpInstances[instanceIndex]);
			}
		}
		
		int instancesCount = tmpInstancesColl.size();
		if ( instancesCount == 0 ) {
				return (String[])null;
		}
		String[] instances = new String[instancesCount];
		for ( int tmpIndex = 0; tmpIndex < instancesCount  ; tmpIndex++ ) {
			instances[tmpIndex] = (String)tmpInstancesColl.get(tmpIndex);
		}
		return instances;
	}
	/**
	 * Order-insensitive comparison: lengths must match, and each entry of the second array must
	 * appear in the first. [A,B] vs [B,A] gives false; [A,A] vs [A,B] gives true; exactly one null
	 * gives true.
	 */
	private boolean isDiff(String[] instArr1,String[] instArr2) {
		if ( (instArr1 == null) && (instArr2 == null) ) {
			return false;
		} else if ( (instArr1 == null) && (instArr2 != null) ) {
			return true;
		} else if ( (instArr1 != null) && (instArr2 == null) ) {
			return true;
		} 
		
		if ( instArr1.length != instArr2.length ) {
			return true;
		}
		
		ArrayList tmpInstances = new ArrayList();
		
		for ( int index = 0; index < instArr1.length ; index++ ) {
			tmpInstances.add(instArr1[index]);
		}
		
		for ( int index = 0; index < instArr2.length ; index++ ) {
			if ( tmpInstances.contains(instArr2[index]) == false ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Builds one measure row per counter instance, after first adding rows for configured sites
	 * that are not running.
	 */
	public void computeMeasures(Hashtable params) {		
		
		if ( this.iisHelper == null ) {
			this.iisHelper = new IISHelper(reportingName);
		}
		
		this.websiteList = iisHelper.getWebsiteList(this.siteName ,this.excludedWebsites);
		Hashtable runningWebsites = iisHelper.getRunningWebSiteName();
		if ( runningWebsites == null ) {
			runningWebsites		= new Hashtable();
		}
		
		ArrayList notRunningWebsites = new ArrayList();
		if ( allSites == false ) {
			ArrayList runningWebsiteList = new ArrayList();
			for ( int index = 0; index < this.websiteList.size(); index++ ) {
				String webSiteName	= (String)this.websiteList.get(index);
				if ( (webSiteName == null) || (webSiteName.trim().length() == 0) ) {
					continue;
				}
				// Running state is looked up by exact site name as returned by the helper.
				if ( runningWebsites.containsKey(webSiteName) == false ) {
					notRunningWebsites.add(webSiteName);
				} else {
					runningWebsiteList.add(webSiteName);
				}
			}
			//store running websites
			if ( (runningWebsiteList != null) && (runningWebsiteList.size() > 0) ) {
				int count = runningWebsiteList.size();
				this.instances	= new String[count];
				for ( int instIndex	= 0; instIndex < count ; instIndex++ ) {
					this.instances[instIndex] = (String)runningWebsiteList.get(instIndex);
				}
			}
		}
		
		
		if ( allSites == false ) {
			// these websites are not running, so we are assigning
			// 0 to "availability" , -5 to all other measures
			for ( int index = 0; index < notRunningWebsites.size(); index++ ) {
				String webSiteName 	= (String)notRunningWebsites.get(index);
				if ( (webSiteName == null) || (webSiteName.trim().length() == 0) ) {
					continue;
				}
				ArrayList dataColl	= new ArrayList();
					// For example, with a measureCount of 16 the row is 0 followed by fifteen -5
					// values.
					for( int i = 0; i < this.measureCount ; i++ ) {
						if ( i == 0 ) {
							dataColl.add(new Double(0));
						} else {
							dataColl.add(new Double(-5));
						}
					}
					addNewMeasure(webSiteName,dataColl);
				}
			}
		
		double dataDoubleArr[][] = (double[][]) null;
		
		// here start collecting the performance data for the non agentless mode
		if ( meAgentless == false ) {	
			if ( egPerfUtil == null ) {
				egPerfUtil = new EgJNIUtil();
			}
			if ( allSites == true ) {
				String[] oldInstances	= this.instances;
				this.instances			= getInstances();
				// A changed instance set restarts the collector so the next counter read uses the
				// new instances.
				if ( isDiff(this.instances,oldInstances) == true ) {
					egPerfUtil.stop();
					egPerfUtil = new EgJNIUtil();
				} 
			}
			// No instances means no rows this cycle; stopTest also resets the request history.
			if ( (this.instances == null) || (this.instances.length == 0)) {
				stopTest();
				return;
			}
			
			dataDoubleArr = egPerfUtil.getCounterValue(object, this.instances, counters);
			
		} else {   // running in AGENTLESS mode
			// In agentless mode without perfmon, dataDoubleArr stays null and the cycle ends at
			// the null check below.
			if(isPerfmon == true){
				checkNbt();		
				if (nbtName == null) {
					stopTest();
					return;
				}
				if ( egPerfUtil == null ) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if ( allSites == true ) {
					String[] oldInstances	= this.instances;
					this.instances			= getInstances(nbtName);
					if ( isDiff(this.instances,oldInstances) == true ) {
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
					}
				}
				
				if ( (this.instances == null) || (this.instances.length == 0)) {
					stopTest();
					return;
				}
				dataDoubleArr = egPerfUtil.getCounterValue(object, this.instances, counters, nbtName, "perfmon");
			}
		}
		
		// No counter data: the collector is stopped and no instance rows are added.
		if (dataDoubleArr == null ) {
			stopTest();
			return;
		}
		
		
		// Constructing the website collection and application Pool collection
		Hashtable appPoolNameVersionHash = this.iisHelper.getAppPoolVersion();
		if ( appPoolNameVersionHash == null ) {
			appPoolNameVersionHash = new Hashtable();
		}
		
		Hashtable applicationHahs		= getSiteApplicationMap();
		if ( applicationHahs == null ) {
			applicationHahs = new Hashtable();
		}
		ArrayList tmpDataColl 	= (ArrayList)null;
		ArrayList tmpArr 		= (ArrayList)null;
		int listSize			= 0;
		for( int instanceIndex = 0 ; instanceIndex < this.instances.length ; instanceIndex ++ ){
			String websiteName 	= this.instances[instanceIndex];
			double serviceStatus	= dataDoubleArr[instanceIndex][0];
			double availability 	= 0.0d;
			ArrayList dataColl	= new ArrayList();
			// Availability comes from the helper's running-site list, not from a counter, so it is
			// either 100 or 0.
			if (runningWebsites.containsKey(websiteName) == true ) {
				availability 	= 100.0d;
			} else {
				availability	= 0.0d;
			}
			if ( availability == 0.0d ) {
				dataColl.add(new Double(0d));
				// Storing 0 means that when the site runs again, its first difference is its whole
				// cumulative total; a total of 500 reports 500.
				methodsReq.put(websiteName,new Double(0));
				for ( int measureIndex = 1; measureIndex < dataDoubleArr[instanceIndex].length ; measureIndex++ ) {
					dataColl.add(new Double(-5d));	
				}
			} else if ( availability < 0 ) {
				dataColl.add(new Double(-5d));
				methodsReq.put(websiteName,new Double(-5));
				for ( int measureIndex = 1; measureIndex < dataDoubleArr[instanceIndex].length ; measureIndex++ ) {
					dataColl.add(new Double(-5d));
				}
			} else {
				dataColl.add(new Double(100d));
				for ( int measureIndex = 1; measureIndex < dataDoubleArr[instanceIndex].length ; measureIndex++ ) {
					double asValue = dataDoubleArr[instanceIndex][measureIndex];
					
					// Byte rates are divided by 1024, so 2048 becomes 2.0. Negative values are
					// left unchanged here for the clamp below.
					if ( ( measureIndex == 1 ) || ( measureIndex == 2 ) ) {
						// Counters having Kbytes
						if ( asValue >= 0.0d ) {
							asValue 	= asValue/1024;
						}
					} else if ( measureIndex == 13 ) {
						// following code calculates "Total Method Requests Per Sec"
						if ( methodsReq.containsKey(websiteName) == false ) {
							double currTotalMethodsReq 	= asValue;
							asValue 				= -5.0d;
							prevTotalMethodsReq 	= currTotalMethodsReq;							
							methodsReq.put(websiteName,new Double(prevTotalMethodsReq));
						} else  {
							double currTotalMethodsReq 	= asValue;
							double tmp 					= 0.0d;
							try {
								tmp = ((Double)methodsReq.get(websiteName)).doubleValue();
							} catch (Exception e) {
								tmp = 0d;
							}
							prevTotalMethodsReq 		= tmp; 
							asValue						= currTotalMethodsReq - prevTotalMethodsReq;
							prevTotalMethodsReq 		= currTotalMethodsReq;
							methodsReq.put(websiteName, new Double(prevTotalMethodsReq));
						}
					}
					// Any negative result, such as a counter reset making the difference negative,
					// is reported as -5.
					if ( asValue < 0.0d ) {
						asValue = -5.0d;
					}
					dataColl.add(new Double(asValue));
				}
			}
			
			// The two extra columns are the site's application count, then its count of app-pool
			// entries with version data.
			if( measureCount > 14){
				
				//Storing the all Application Collection Into websiteAppDDHash
				tmpDataColl = (ArrayList)
						applicationHahs.get(websiteName.toLowerCase());
				if ( tmpDataColl == null ) {
					tmpDataColl = new ArrayList();
				}
				websiteAppDDHash.put(websiteName,tmpDataColl);
				
				// Storing all AppPool Recods into websiteAppPoolDDHash 
				double appsCount = tmpDataColl.size();
				dataColl.add( new Double(appsCount));
				listSize	= tmpDataColl.size();	
				for ( int listIndex = 0 ; listIndex < listSize ; listIndex++  ) {
					tmpArr 				= (ArrayList)tmpDataColl.get(listIndex);
					if( ( tmpArr == null ) || ( tmpArr.size() < 2 )  ){
						continue;
					}
					String appPoolName 	= (String)tmpArr.get(1);
					// Pool names are looked up in lower case, and applications whose pool has no
					// version data are skipped. Each stored entry is [pool name, version data...].
					ArrayList poolList 	= (ArrayList)appPoolNameVersionHash.get(appPoolName.toLowerCase());
					if ( poolList == null ) {
						continue;
					}
				    ArrayList cloneArr = (ArrayList)poolList.clone();
				    cloneArr.add(0,appPoolName);
				    // Entries are appended to the list kept since the last freeTest, and the
				    // second count is the size of that list.
				    tmpArr = (ArrayList)this.websiteAppPoolDDHash.get(websiteName);
					if ( tmpArr == null ) {
						tmpArr = new ArrayList();
					}
					tmpArr.add(cloneArr);
					this.websiteAppPoolDDHash.put(websiteName,tmpArr);
				}
				tmpArr 			= (ArrayList)this.websiteAppPoolDDHash.get(websiteName);
				if ( tmpArr == null ) {
					tmpArr = new ArrayList();
				}
				appsCount = tmpArr.size();
				dataColl.add( new Double(appsCount));	
			}
			
			addNewMeasure(websiteName,dataColl);
		}
	}

	/**
	 * Runs the iis-getAppPool.vbs script from the install directory through cscript and parses
	 * lines of the form "site/pool#@#path". For example, "Default/Pool1#@#/app" adds ["Pool1",
	 * "/app"] under "default".
	 */
	private Hashtable getSiteApplicationMap() {
		Hashtable siteAppMap	= new Hashtable();
		try {
			String cmdStr = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/iis-getAppPool.vbs";
			
			ArrayList cmdOutputList = this.iisHelper.executeCommand(cmdStr);
			if ( (cmdOutputList == null ) || (cmdOutputList.size() == 0 ) ) {
				return new Hashtable();
			}

			ArrayList tmpArr 	= (ArrayList)null;
			String tmpStr		= "";
			String webName 		= "";
			String path 		= "";
			String appPoolName 	= "";
			int index			= -1;
			int	pathIndex 		= -1;
			int	length			= -1;
			for ( int index1 = 0; index1 < cmdOutputList.size() ; index1++ ) {
				tmpStr	= (String)cmdOutputList.get(index1);
				if ( (tmpStr == null) || (tmpStr.trim().length() == 0) ) {
					continue;
				}
				tmpStr		= tmpStr.trim();
				index		= tmpStr.indexOf("/");
				pathIndex	= tmpStr.indexOf("#@#");
				length		= tmpStr.length();
				// Lines without "/" or "#@#", or with nothing after "#@#", are skipped.
				if ( ( index > -1 ) && ( pathIndex > -1 ) && ( ( pathIndex+3 ) < length ) ) {
					
					webName		= tmpStr.substring(0,index);
					appPoolName	= tmpStr.substring(index+1,pathIndex);
					path		= tmpStr.substring(pathIndex+3,length);
					// An empty pool name is replaced by the site name.
					if ( appPoolName.trim().length() == 0 ) {
						appPoolName = webName;
					}
					webName	= webName.toLowerCase();
					tmpArr	= (ArrayList)siteAppMap.get(webName);
					if ( tmpArr == null ) {
						tmpArr = new ArrayList();
					}
					ArrayList dataColl = new ArrayList();
					dataColl.add(appPoolName);
					dataColl.add(path);
					
					tmpArr.add(dataColl); 
					siteAppMap.put(webName,tmpArr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return siteAppMap;
	}
	
	/**
	 * Builds the test from command-line arguments and runs one collection cycle.
	 */
	public static void main(String[] p)
	{
		IISWebSitesTest aa = new IISWebSitesTest(p);
		aa.computeMeasures(new Hashtable());
	}
	
}
