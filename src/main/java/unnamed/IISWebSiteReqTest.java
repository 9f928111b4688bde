/*
 * Collects, for each measurement cycle, how many requests each running web site is serving and how
 * many of them have run past a configured cut-off. The constructor reads the site selection, the
 * excluded sites and the cut-off in seconds, with a default of 4. computeMeasures resolves the
 * selected sites through IISHelper, maps site ids to names and keeps only running sites. It then
 * calls getRequestDetails, which parses the "list requests" command output into per-site-id
 * request strings and fills ddSlowRequestHash with the slow ones. Finally it records a [total,
 * slow] measure per site and for "All Web Sites", and re-keys the slow-request table by site name.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IISWebSiteReqTest extends GenericTest {
	/**
	 * Configured cut-off, compared against request times only after being multiplied by 1000.
	 */
	private double requestCutOff = 4d;
	/**
	 * Keyed by site id with slow-request strings while getRequestDetails runs. After
	 * computeMeasures it is keyed by site name, plus an "All Web Sites" entry holding one
	 * "name~!~total~!~slow" summary per site.
	 */
	public Hashtable ddSlowRequestHash = new Hashtable();
	private IISHelper iisHelper  = null;
	private String  systemDir 	= "";
	private boolean useAppcmd	= false;
	private boolean isWebsiteConfigured = false;
	private String website = "";
	private ArrayList websiteList = new ArrayList();
	private String excludedWebsites = "";

	public IISWebSiteReqTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.iisHelper = new IISHelper(reportingName);
		
		//Reading the website parameters
		String webSiteName = getValueForParam("website_name");
		// An empty or "none" value falls back to "all", which is what the helper's site-list
		// lookup receives.
		if ( ( webSiteName == null ) || ( webSiteName.length() == 0 ) || webSiteName.equalsIgnoreCase("none") ) {
			// for default
			isWebsiteConfigured = true;
			webSiteName 		= "all";
		} else {
			isWebsiteConfigured = true;
		}
		// Lower-cased so it matches the lower-cased site list built in computeMeasures.
		website 				= webSiteName.toLowerCase();
		
		//Reading the excludedWebsites parameter
		String exclWebsites = getValueForParam("exclude_websites");
		if ( ( exclWebsites == null ) || ( exclWebsites.length() == 0 ) || exclWebsites.equalsIgnoreCase("none") ) {
			exclWebsites = "none";
		}
		excludedWebsites = exclWebsites.trim();
		
		String cutOff	= getValueForParam("slow_request_cutoff");
		// we want to read slow_request_cutoff, if it is configured
		if ( (cutOff != null) && (cutOff.length() > 0) ) {
			// A configured value such as "2.5" gives a cut-off of 2.5, while "abc" fails to parse
			// and keeps the default of 4.
			try {
				requestCutOff = Double.parseDouble(cutOff);
			} catch ( NumberFormatException nfe ) {
				requestCutOff = 4d;
				nfe.printStackTrace();
			}
		} else {
			requestCutOff = 4d;
		}
		
		useAppcmd 	= true;
		systemDir 	= System.getenv("SystemRoot") +"\\System32";
	}
	
	
	/**
	 * Drops the slow-request table so the next cycle's detail data starts empty.
	 */
	public void freeTest() {
		ddSlowRequestHash	= new Hashtable();
	}
	
	/**
	 * Each cycle rebuilds all per-site measures and the slow-request table. Any exception is
	 * printed and the cycle ends with whatever measures were already added.
	 */
	public void computeMeasures(Hashtable params) {
		try {
			if ( !useAppcmd ) {
				return;
			}
			
			if ( this.iisHelper == null ) {
				this.iisHelper = new IISHelper(reportingName);
			}
			if ( isWebsiteConfigured ) {
				// The names are copied in lower case, with null entries dropped, so the membership
				// check in the site loop ignores case.
				this.websiteList = this.iisHelper.getWebsiteList(website, excludedWebsites);
				
				//convert all web site names to lower case
				ArrayList tempWebsiteList = new ArrayList();
				if ( (this.websiteList != null) && (this.websiteList.size() > 0) ) {
					for (int index = 0 ; index < this.websiteList.size(); index++) {
						String tmpStr = (String)this.websiteList.get(index);
						if ( tmpStr != null ) {
							tempWebsiteList.add(tmpStr.toLowerCase());
						}
					}
				}
				this.websiteList = (ArrayList)tempWebsiteList.clone();
			}
			Hashtable siteNameIdHash = this.iisHelper.getSiteNameIdMap();
			// Without an id-to-name map, nothing is reported this cycle, not even the "All Web
			// Sites" row.
			if ( (siteNameIdHash == null) || (siteNameIdHash.size() == 0) ) {
				return;
			}
			
			// A null result is treated as no running sites, so every site is skipped but the
			// aggregate row is still reported with zeros.
			Hashtable runningWebsiteIds	= this.iisHelper.getRunningWebSiteID();
			if ( runningWebsiteIds == null ) {
				runningWebsiteIds = new Hashtable();
			}
		
			// This call must come before the loop: it resets ddSlowRequestHash and refills it
			// keyed by site id, and the loop reads it by id.
			Hashtable storeReqDetails	= getRequestDetails();
			if ( storeReqDetails == null ) {
				storeReqDetails 		= new Hashtable();
			}
			
			double 	allWebSitesReq 		= 0d;
			double 	allSlowReq 			= 0d;
			ArrayList ddWebsiteReqColl 	= new ArrayList();		
			Enumeration siteIds			= siteNameIdHash.keys();
			String reqString			= "";
			
			// Collects slow-request lists by site name; it replaces the id-keyed table once the
			// loop ends.
			Hashtable tmpRequestHash	= new Hashtable();
			while(siteIds.hasMoreElements()) {
				String id 	= (String)siteIds.nextElement();
				if ( ( id == null ) || (id.trim().length() == 0) ) {
					continue;
				}
				if ( runningWebsiteIds.containsKey(id) == false ) {
					// we want only running websites details. If particular website is not  present
					// in this collection means, it is not in Started state. so we have
					// to skip these websites
					continue;
				}
				String webName = (String)siteNameIdHash.get(id);
				if ( (webName == null) || (webName.trim().length() == 0) ) {
					continue;
				}
				if ( isWebsiteConfigured ) {	
					// we have to collect stats for only configured websites
					if ( this.websiteList.contains(webName.toLowerCase()) == false ) {
						continue;
					}
				}
				
				//get request details collection and calculate slow  requests count
				ArrayList reqColl = (ArrayList)storeReqDetails.get(id);
				if ( reqColl == null ) {
					reqColl	= new ArrayList();
				}
				ArrayList uriList = (ArrayList)this.ddSlowRequestHash.get(id);
				if ( uriList == null ) {
					uriList	= new ArrayList();
				}
				// Only sites with at least one slow request get a detail entry.
				if ( uriList.size() > 0 ) {
					// we have to collect the URI details for particular website only, if that website
					// has executed any Slow Requests
					tmpRequestHash.put(webName, uriList);
				}
				
				// get allrequest, slow request count to construct ddWebsiteReqColl object
				int allRequestCount 	= reqColl.size();
				int totalSlowRequests 	= uriList.size();
				// For example, site "Default" with 12 requests of which 3 are slow gives
				// "Default~!~12~!~3".
				reqString				= webName + "~!~" + allRequestCount + "~!~" + totalSlowRequests;
				ddWebsiteReqColl.add(reqString);
				
				//calculating total all request, slow request in all webssites
				allWebSitesReq			= allWebSitesReq + allRequestCount;
				allSlowReq				= allSlowReq + totalSlowRequests;
				
				// store the values "totalReqCount" and "slowReqCount" for each website
				ArrayList dataList			= new ArrayList();
				dataList.add(new Double(allRequestCount));
				dataList.add(new Double(totalSlowRequests));
				// Measure order per site is total request count, then slow request count.
				addNewMeasure(webName,dataList);
			}
			
			//set ddSlowRequests table with configured sites.
			this.ddSlowRequestHash = new Hashtable();
			// Swap the id-keyed table for the name-keyed one, so readers after this point see site
			// names.
			this.ddSlowRequestHash = tmpRequestHash;
			
			// set all web site details here
			ArrayList dataList	= new ArrayList();
			dataList.add(new Double(allWebSitesReq));
			dataList.add(new Double(allSlowReq));
			addNewMeasure("All Web Sites",dataList);
			this.ddSlowRequestHash.put("All Web Sites",ddWebsiteReqColl);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs "list requests /text:*" through the helper and parses its block output, one block per
	 * request. Returns site id → list of request strings. As a side effect, it leaves slow
	 * requests in ddSlowRequestHash. On any failure it returns an empty or partly filled map.
	 */
	private Hashtable getRequestDetails() {
		Hashtable requestDetails = new Hashtable();
		// Reset first, so an early return still leaves an empty slow-request table rather than
		// last cycle's.
		this.ddSlowRequestHash		= new Hashtable();
		try {
			if ( this.iisHelper == null ) {
				this.iisHelper = new IISHelper(reportingName);
			}
			Hashtable siteNameIdHash = this.iisHelper.getSiteNameIdMap();
			if ( (siteNameIdHash == null) || (siteNameIdHash.size() == 0) ) {
				siteNameIdHash = new Hashtable();
			}
		
			String appCmdStr	= "list requests /text:*";
			
			ArrayList outputList	= new ArrayList();		
			ArrayList perfColl		= this.iisHelper.executeAppCmd(appCmdStr);
			if ( perfColl == null ) {
				// we have a problem here in executing command.
				return requestDetails;
			} else 	{
				// The helper result is read as [output lines, error lines]; only the output lines
				// are parsed.
				if ( (perfColl != null) && (perfColl.size() > 1) ) {
					// Getting outputList and error message collections.
					outputList 			= (ArrayList)perfColl.get(0);
					ArrayList errorList	= (ArrayList)perfColl.get(1);
					if ( (errorList != null) && (errorList.size() > 0 ) ) {
						String errStr	= errorList.toString();
					}
				}
			}
			
			if ( ( outputList == null ) || ( outputList.size() == 0 )  ) {
				System.out.println("[IISWebSiteReqTest] outList is NULL !!");
				return requestDetails;
			}
			
			int lineCount	= outputList.size();
			//defined these variables to store the values based on 'appcmd list requests /text:*' command output
			String url 		= "";
			String verb 	= "";
			String time		= "";
			String ipAddr	= "";
			String workload	= "";
			String module	= "";
			String siteId	= "";
			String wpId		= "";
			String wpName	= "";
			String line		= "";
			String trimLine	= "";
			String timeStr	= "";
			double timeinSecs = 0d;
			boolean isSlowRequest = false;
			// we have to consider URI's only which are executed beyond requestCutOff time period
			double deaCutOff	= requestCutOff * 1000d;
			for ( int index = 0; index < lineCount ; index++ ) {
				line	= (String)outputList.get(index);
				if ( line == null || line.trim().length() == 0 ) {
					continue;
				}
				trimLine = line.trim();
				// A "REQUEST" line opens a new record, so all fields and the slow flag are cleared
				// to stop values leaking from the previous request.
				if ( trimLine.equalsIgnoreCase("REQUEST") ) {
					url 		= "";
					verb 		= "";
					time		= "";
					ipAddr		= "";
					workload	= "";
					module		= "";
					siteId		= "";
					wpId		= "";
					wpName		= "";
					isSlowRequest = false;
				}
				int index1 = trimLine.indexOf(":");
				if ( index1 != -1 ) {
					// Prefixes are matched case-insensitively, and the value is everything after
					// the first colon, so "url:/a:b" yields "/a:b".
					if ( trimLine.toLowerCase().startsWith("url:") ) {
						url	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("verb:") ) {
						verb	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("time:") ) {
						time	= getValidValue(trimLine.substring(index1+1));
						if ( (time != null) && (time.length() > 0) ) {
							// A "-" time never marks a request slow. A negative value is clamped
							// to 0. With the default cut-off, a time of 5200 reaches 4000 and is
							// slow.
							if ( time.equals("-") == false ) {
								timeinSecs = EgLangInfo.getDoubleValue(time);
								if ( timeinSecs < 0 ) {
									timeinSecs = 0d;
								}
								if ( timeinSecs >= deaCutOff ) {
									isSlowRequest = true;
								}
							}
						}
					} else if ( trimLine.toLowerCase().startsWith("clientip:") ) {
						ipAddr	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("stage:") ) {
						workload	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("module:") ) {
						module	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("site.id:") ) {
						siteId	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("wp.name:") ) {
						wpName	= getValidValue(trimLine.substring(index1+1));
					} else if ( trimLine.toLowerCase().startsWith("apppool.name:") ) {
						wpId	= getValidValue(trimLine.substring(index1+1));
						// Records without a usable site id cannot be grouped, so the loop moves on
						// to the next line.
						if ( (siteId == null) || (siteId.length() == 0) || (siteId.equals("-")) ) {
							continue;
						}
						// storing the values into collction(correspond to website and url)
						String dataString	= url + "~!~" + verb + "~!~" + workload + "~!~" + module + "~!~" + time + "~!~" + ipAddr + "~!~" + wpName + "~!~" + wpId;
						ArrayList dataColl	= (ArrayList)requestDetails.get(siteId);
						if ( dataColl == null ) {
							dataColl 		= new ArrayList();
						}
						dataColl.add(dataString);
						requestDetails.put(siteId,dataColl);
						
						// if the website having any Slow Requests, store those requests here
						if ( isSlowRequest == true ) {
							dataColl 		= (ArrayList)this.ddSlowRequestHash.get(siteId);
							if ( dataColl == null ) {
								dataColl 	= new ArrayList();
							}
							dataColl.add(dataString);
							this.ddSlowRequestHash.put(siteId,dataColl);
						}
					}
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return requestDetails;
	}
	
	/**
	 * Double quotes become spaces and the result is trimmed; null, blank or quote-only input
	 * yields "-". For example, ` "GET" ` gives "GET".
	 */
	private String getValidValue(String str) {
		String validValue = "-";
		try {
			if ( (str == null) || (str.trim().length() == 0) ) {
				return validValue;
			}
			
			validValue = str.replace('"',' ');
			validValue = validValue.trim();
			
			if ( validValue.length() == 0 ) {
				validValue = "-";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return validValue;
	}
	
	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty pieces. For example,
	 * "a~!~ b~!~" with "~!~" gives ["a", "b", ""]. A null or empty line gives an empty list.
	 */
	private ArrayList myTokenizer(String line, String delimiter) {
		if ( (line == null) || (line.length() == 0) ) {
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();

		int start   = 0;
		int end     = 0;
		String regex = null;

		end = line.indexOf(delimiter);

		String token;
		while (end >= 0) {
			token = line.substring(start, end).trim();
			tokens.add(token);
			start = end + delimiter.length();
			end = line.indexOf(delimiter, start);
		}
		tokens.add(line.substring(start).trim());
		return tokens;
	}
	
}
