/*
 * Collects Azure activity log events from each listed Log Analytics workspace for a moving time
 * window, then reports a row of counts per workspace, a Summary row, and per-workspace lists of
 * joined event records. Each computeMeasures pass sets the window, authenticates, reads the
 * workspace list, posts one query per workspace and flattens the reply with parseWvdQueryOutput
 * into one map per event. The escaped JSON columns of each event are mined with getItrtdJsnValue,
 * app ids are named through getAzureAppRegDtls, and excluded operations are filtered with
 * patternMatch. The window bounds carry over from pass to pass, and the detail tables keep their
 * lists until freeTest empties them.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects Azure activity log events from the Log Analytics workspaces and reports,
 * per workspace and as a summary, the following counts:
 * 
 * Critical Events Count
 * Error Events Count
 * Warning Events Count
 * Informational Events Count
 * Administrative Activity Events Count
 * Policy Activity Events Count
 * Security Activity Events Count
 * ServiceHealth Activity Events Count
 * ResourceHealth Activity Events Count
 * Alert Activity Events Count
 * Autoscaling Activity Events Count
 * Recommendation Activity Events Count
 * Resource -Write Activity Count
 * Failed Activities Count
 * Succeeded -Write Activities Count
 * Failed -Write Activities Count
 * AutoScaling UpActivities Count
 * AutoScaling DownActivities Count
 * Resource -Delete Activity Count
 * Succeeded Delete Activities Count
 * Failed Delete Activities Count
 */

public class AzrMntrActvtyLgTest extends AzureARMTestBase
{
	/**
	 * Static, so every instance shares it; getManagerTimeVal uses it to render parsed event times
	 * from epoch milliseconds.
	 */
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

	/**
	 * Formats the window bounds with a literal Z suffix; the constructor switches it to UTC, and
	 * its output goes inside the datetime() calls of the workspace query.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
	/**
	 * Parses event submission timestamps after getManagerTimeVal has cut their fraction to two
	 * digits; it is also set to UTC, so the literal Z is read as UTC.
	 */
	private SimpleDateFormat evntDateFrmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");
	/**
	 * Guards all console tracing in this class; nothing in the class sets it to true.
	 */
	boolean isDebugOn = false;
	
	/**
	 * Each of these tables maps a workspace descriptor (subscription:group:workspace, or
	 * group:workspace) to an ArrayList of "~!~"-joined event records of its kind from the latest
	 * window; computeMeasures replaces a descriptor's list each time that workspace returns rows.
	 */
	public Hashtable crtclLogsDD = new Hashtable(); //holds critical logs information
	public Hashtable errorLogsDD = new Hashtable(); //holds error logs information
	public Hashtable warningLogsDD = new Hashtable(); //holds warning logs information
	public Hashtable infrmtnlLogsDD = new Hashtable(); //holds information logs information
	public Hashtable faildEventsDD = new Hashtable(); //holds failed events information
	public Hashtable faildWritOprtsDD = new Hashtable(); //holds failed write operations information
	public Hashtable autoSclUpEvtsDD = new Hashtable(); //holds autoscale up events information
	public Hashtable autoSclDwnEvtsDD = new Hashtable(); //holds autoscale down events information
	public Hashtable faildDltdLogs_DD = new Hashtable(); //holds failed delete operations information
	public Hashtable sccdDltdLogs_DD = new Hashtable(); //holds succeeded delete operations information
	public Hashtable sccdWritOprtsDD = new Hashtable(); //holds succeeded write operations information
	/**
	 * The end of one window becomes the start of the next, so consecutive windows meet without a
	 * gap or an overlap.
	 */
	private String actvtyLgsFromDate = null;
	private String actvtyLgsToDate = null;
	/**
	 * Only the first pass derives the window start from measurePeriod; every later pass chains
	 * from the previous end.
	 */
	private boolean isFirstTime = true;
	private HashMap gvnWorkSpaceNm = new HashMap();
	/**
	 * 15 * 60 * 1000 = 900000 ms: each window ends this far behind the time at which the pass
	 * runs.
	 */
	private static final int CNST_DLY_PRD = 15 * 60 * 1000; //holds the value of 15 Mins in milliseconds
	/**
	 * It joins the 19 fields of each record; a field value that itself contains this sequence
	 * shifts the positions that follow it.
	 */
	private static final String CONST_DD_MEASURE_SPRTR = "~!~"; //holds the separator that should be appended to DD Measures 
	/**
	 * Command passed to connectHttpClientAndExecuteCmdForAAD to list app registrations.
	 */
	private static final String CONST_APP_REG_CMD = "applications";
	/**
	 * Comma-separated exclusion patterns; it stays null when the parameter is blank or "none".
	 */
	private String oprtnsToBeExcldd = null;
	/**
	 * Maps app id to display name; filled in the constructor and replaced at most once per pass
	 * when an event's id is not found.
	 */
	private HashMap appIdNameMap = new HashMap();
	/**
	 * Set once the ini mapping has been read, so the ini file is read at most once per instance.
	 */
	private boolean isAppIdNameDtlsFtcdFrmIni = false;
	private static final String CONST_DIAGNOSTIC_SETTINGS_URI_PARAM = "providers/microsoft.insights/diagnosticSettings?$select=workspaceId&api-version=2017-05-01-preview";
	private String azrSubscriptionId = null;
	/**
	 * Workspace name filter handed to getWorkSpaceListInsights; null when the parameter is blank
	 * or "null".
	 */
	private String workSpcName = null;

	private static final String azrAppIdNameIniFlName = "eg_agentmisc.ini";
	/**
	 * Full path of the ini file, built once from the install directory when the class loads.
	 */
	private static final String azrAppIdNameIni = com.eg.EgInstallInfo.getInstallDir() + "/agent/config/" + azrAppIdNameIniFlName;
	private static final String azrAppIdNameIni_SbjNm = "APP_ID-NAME_MAP"; //holds the subject name available in azrAppIdNameIniFlName file for mapping app id --> name
		
	/**
	 * Runs the base setup, then reads three parameters, each trimmed and ignored when blank or set
	 * to a placeholder word. It ends by loading the app id map, which already performs AAD
	 * authentication and a Graph request during construction.
	 */
	public AzrMntrActvtyLgTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Both formats work in UTC, so the query bounds and the parsed event times agree with
		// their Z-suffixed text.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		evntDateFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String  wrkspcFilterStr = getValueForParam("Log_Analytics_Workspace_name");
		if(wrkspcFilterStr != null && wrkspcFilterStr.trim().length() > 0)
		{
			wrkspcFilterStr = wrkspcFilterStr.trim();
			// A literal "null" in any case leaves workSpcName null, the same as a blank value.
			if(!wrkspcFilterStr.equalsIgnoreCase("null"))
			{
				workSpcName = wrkspcFilterStr;
			}
		}
		
		String excldOprtns = getValueForParam("Exclude_Operations");
		// "none" in any case turns exclusion off; any other value is kept as the raw comma list
		// that computeMeasures tokenizes on each event.
		if(excldOprtns != null && excldOprtns.trim().length() > 0 && !("none".equalsIgnoreCase(excldOprtns.trim())))
		{
			excldOprtns = excldOprtns.trim();
			oprtnsToBeExcldd = excldOprtns;
		}
		
		String subscrptnId = getValueForParam("Subscription_ID");
		if(subscrptnId != null && subscrptnId.trim().length() > 0)
		{
			subscrptnId = subscrptnId.trim();
			// "null", "none" and "all" all leave azrSubscriptionId null, meaning no single
			// subscription was given.
			if(!"null".equalsIgnoreCase(subscrptnId) &&!"none".equalsIgnoreCase(subscrptnId) &&!"all".equalsIgnoreCase(subscrptnId))
			{
				azrSubscriptionId = subscrptnId;
			}
		}
		
		if(isDebugOn) { System.out.println("[" + entity + "] excldOprtns" + " ->" + excldOprtns); }
		
		// Loads the id-to-name map once before any pass; computeMeasures refreshes it only when an
		// id is missing.
		appIdNameMap = getAzureAppRegDtls();
	}
	
	@Override
	public void freeTest()
	{
		// The first four tables get new Hashtable objects, so any code still holding an old object
		// keeps its contents; the other seven are cleared in place, so every holder sees them
		// empty.
		crtclLogsDD = new Hashtable();
		
		errorLogsDD = new Hashtable();
		
		warningLogsDD = new Hashtable();
		
		infrmtnlLogsDD = new Hashtable();
		
		faildEventsDD.clear();
		
		faildWritOprtsDD.clear();
		
		autoSclUpEvtsDD.clear();
		
		autoSclDwnEvtsDD.clear();
		
		sccdWritOprtsDD.clear();
		
		faildDltdLogs_DD.clear();
		
		sccdDltdLogs_DD.clear();
	}

	/**
	 * Runs one collection pass: picks the time window, queries each listed workspace, classifies
	 * every event, adds one measure row per workspace that returned rows, and then adds a Summary
	 * row of the totals. An exception ends the pass after it is logged; any rows already added
	 * stay added.
	 */
	@Override
	public void computeMeasures(Hashtable values)
	{
		try
		{
			Calendar clndr = Calendar.getInstance();
			// Example with measurePeriod 300000 ms: a first pass at 10:30:00 UTC gives to =
			// 10:15:00 and from = 10:10:00; a pass at 10:35:00 then gives from = 10:15:00 and to =
			// 10:20:00.
			if(isFirstTime)
			{
				clndr.add(Calendar.MILLISECOND, -CNST_DLY_PRD);
				actvtyLgsToDate = simpleDateFormat.format(clndr.getTime());
				// measurePeriod is negated and narrowed to int because Calendar.add takes an int
				// amount.
				clndr.add(Calendar.MILLISECOND, (int) (-1L * measurePeriod));
				actvtyLgsFromDate = simpleDateFormat.format(clndr.getTime());
				isFirstTime = false;
			}
			else
			{
				// With the query's "from <=" and "< to" bounds, reusing the previous end means an
				// event is neither counted twice nor skipped, even when a pass runs late.
				actvtyLgsFromDate = actvtyLgsToDate;
				clndr.add(Calendar.MILLISECOND, -CNST_DLY_PRD);
				actvtyLgsToDate = simpleDateFormat.format(clndr.getTime());
			}
			
			// getAuthendication runs before any of the HTTP calls made in this pass.
			getAuthendication();
			// Local to the pass, so however many ids are unknown, the app-registration refresh
			// runs at most once per pass.
			boolean isAppRegDtlsFtcd = false;
			
			getWorkSpaceListInsights(workSpcName);
				
			// Only a list stored under reportingName + ":ActivityWorkSpaceIDList" is used; without
			// it the pass returns and reports nothing.
			if(wrkspcDetailHash != null && wrkspcDetailHash.size() != 0 && wrkspcDetailHash.containsKey(reportingName + ":ActivityWorkSpaceIDList") )
			{
				ArrayList dgnStngEnblWrkspcs = (ArrayList) wrkspcDetailHash.get(reportingName + ":ActivityWorkSpaceIDList");
				
				if(dgnStngEnblWrkspcs != null && dgnStngEnblWrkspcs.size() != 0)
				{
					// Summary totals, one per measure and in the same order as the per-workspace
					// list; each grows only from workspaces whose query returned rows.
					int crtclEvntLogsFrSmry = 0;
					int errorEvntLogsFrSmry = 0;
					int warningEvntLogsFrSmry = 0;
					int infrmtnlEvntLogsFrSmry = 0;
					int admnstrtvEvntLogsFrSmry = 0;
					int plcyEvntLogsFrSmry = 0;
					int scrtyEvntLogsFrSmry = 0;
					int srvcHlthEvntLogsFrSmry = 0;
					int rsrcHlthEvntLogsFrSmry = 0;
					int alertEvntLogsFrSmry = 0;
					int autoscaleEvntLogsFrSmry = 0;
					int rcmndtnEvntLogsFrSmry = 0;
					int rsrceWrtOprtnsEvntLogsFrSmry = 0;
					int faildEvntLogsFrSmry = 0;
					int rsrceWrtOprtnsSccdFrSmry = 0;
					int rsrceWrtOprtnsFldFrSmry = 0;
					int autoscalUpFrSmry =0;
					int autoscalDownFrSmry = 0;
					int rsrceDltOprtnsEvntLogsFrSmry = 0;
					int rsrceDltOprtnsSccdFrSmry = 0;
					int rsrceDltOprtnsFldFrSmry = 0;
					
					int si = dgnStngEnblWrkspcs.size();
					for(int incrmnt = 0 ; incrmnt < si ; incrmnt++)
					{
						String workspaceUrl = (String)dgnStngEnblWrkspcs.get(incrmnt);
						// The query path is appended before the descriptor is parsed, so the
						// "/query" marker searched for below is always present.
						workspaceUrl = workspaceUrl.trim() + "/query?api-version=2017-10-01";
						
						//extracting subscription id, resource group name and workspace name from the workspace url
						String subscriptionId = "";
						String resourceGroupNm = "";
						String curworkSpaceNm = "";
						
						// Example: for
						// ".../subscriptions/S/resourcegroups/G/providers/microsoft.operationalinsights/workspaces/W/query?..."
						// the three slices give S, G and W, and the descriptor S:G:W. The markers
						// are matched case-sensitively, so a path spelled with "resourceGroups"
						// leaves the group and subscription empty.
						if(workspaceUrl.indexOf("/subscriptions/") != -1 && workspaceUrl.indexOf("/resourcegroups/") != -1)
						{
							subscriptionId = workspaceUrl.substring(workspaceUrl.indexOf("/subscriptions/")+"/subscriptions/".length(), workspaceUrl.indexOf("/resourcegroups/"));
						}
						if(workspaceUrl.indexOf("/resourcegroups/") != -1 && workspaceUrl.indexOf("/providers/") != -1)
						{
							resourceGroupNm = workspaceUrl.substring(workspaceUrl.indexOf("/resourcegroups/")+"/resourcegroups/".length(), workspaceUrl.indexOf("/providers/"));
						}
						if(workspaceUrl.indexOf("/workspaces/") != -1 && workspaceUrl.indexOf("/query") != -1)
						{
							curworkSpaceNm = workspaceUrl.substring(workspaceUrl.indexOf("/workspaces/")+"/workspaces/".length(), workspaceUrl.indexOf("/query"));
						}
						String crntDscrtptr =  subscriptionId + ":" +resourceGroupNm + ":" + curworkSpaceNm;
						// withoutSubscriptionID drops the subscription part, so the example
						// descriptor becomes G:W.
						if(withoutSubscriptionID)
						{
							crntDscrtptr =  resourceGroupNm + ":" + curworkSpaceNm;
						}
						// The query selects AzureActivity rows with TimeGenerated from
						// actvtyLgsFromDate up to but not including actvtyLgsToDate, newest first,
						// and projects the ten columns that are later read by name.
						StringEntity entity = new StringEntity("{ \"query\" : \" AzureActivity | where TimeGenerated >= datetime(" + actvtyLgsFromDate + ") and TimeGenerated < datetime(" + actvtyLgsToDate + ") | order by TimeGenerated desc | project CategoryValue,OperationNameValue,CorrelationId,Level,ResourceProviderValue,ActivitySubstatusValue,_ResourceId,Properties,Claims,Authorization_d \"}");
						
						// A null or blank reply skips this workspace, so it gets neither a measure
						// row nor detail lists in this pass.
						String logDtlsFrCrntWrkSpc = executeHttpCmdForWVD(workspaceUrl, entity);

						if(logDtlsFrCrntWrkSpc != null && logDtlsFrCrntWrkSpc.trim().length() != 0)
						{
							logDtlsFrCrntWrkSpc = logDtlsFrCrntWrkSpc.trim();
							
							// These lists and counters are new for each workspace; the lists
							// become the values stored in the detail tables, and the counters
							// become the measure values.
							ArrayList crtclEvntLogs = new ArrayList();
							ArrayList errorEvntLogs = new ArrayList();
							ArrayList warningEvntLogs = new ArrayList();
							ArrayList infrmtnlEvntLogs = new ArrayList();
							ArrayList faildEvents = new ArrayList();
							ArrayList faildWritOprts = new ArrayList();
							ArrayList autoSclUpEvts = new ArrayList();
							ArrayList autoSclDwnEvts = new ArrayList();
							ArrayList sccdWritOprts = new ArrayList();
							ArrayList fldDltLogs = new ArrayList();
							ArrayList sccdDltLogs = new ArrayList();
							
							int admnstrtvEvntLogs = 0;
							int plcyEvntLogs = 0;
							int scrtyEvntLogs = 0;
							int srvcHlthEvntLogs = 0;
							int rsrcHlthEvntLogs = 0;
							int alertEvntLogs = 0;
							int autoscaleEvntLogs = 0;
							int rcmndtnEvntLogs = 0;
							int rsrceWrtOprtnsEvntLogs = 0;
							int faildEvntLogs = 0;
							int rsrceWrtOprtnsSccd = 0;
							int rsrceWrtOprtnsFld = 0;
							int autoscalUp = 0;
							int autoscalDown = 0;
							int rsrceDltOprtnsEvntLogs = 0;
							int rsrceDltOprtnsSccd = 0;
							int rsrceDltOprtnsFld = 0;
							
							// One HashMap per event row, keyed by column name; the JSON columns
							// keep their escaped text.
							ArrayList parsedLogDtls = parseWvdQueryOutput(logDtlsFrCrntWrkSpc);
							
							if(parsedLogDtls != null && parsedLogDtls.size() != 0)
							{
								int logSz = parsedLogDtls.size();
								for(int incr = 0 ; incr < logSz ; incr++)
								{
									HashMap crntLogDtls = (HashMap)parsedLogDtls.get(incr);
									if(crntLogDtls != null && crntLogDtls.size() != 0)
									{
										// A missing operation name becomes "-", so only a pattern
										// such as "*" or "-" can exclude such an event.
										String oprtnNameLocalValue = (String)(crntLogDtls.get("OperationNameValue") != null ? crntLogDtls.get("OperationNameValue") : "-");
										
										if(oprtnNameLocalValue != null && oprtnNameLocalValue.trim().length() > 0)
										{
											if(oprtnsToBeExcldd != null)
											{
												StringTokenizer tokenizer = new StringTokenizer(oprtnsToBeExcldd, ",");
												boolean isKeyFnd = false;
												while(tokenizer.hasMoreTokens())
												{
													String currentToken = tokenizer.nextToken();
													currentToken = currentToken.toLowerCase().trim();
													isKeyFnd = patternMatch(oprtnNameLocalValue.toLowerCase(), currentToken);
													if(isKeyFnd)
														break;
												}
												if(isKeyFnd)
													continue;
											}
										}
										
										String categoryName = (String)(crntLogDtls.get("CategoryValue") != null ? crntLogDtls.get("CategoryValue") : "-");			
										String oprtnNmValue = oprtnNameLocalValue; //DD METRIC VALUE - Operation Name
										// Fields that are not found later stay "-", so every
										// record fills all 19 positions; level starts as ""
										// instead so it can be normalized below.
										String status = "-";
										String timeStamp = "-";
										String eventInitiated = "-";
										String resourceType = "-";
										String resource = "-";
										String claimsName = "-";
										String correlationId = (String)(crntLogDtls.get("CorrelationId") != null ? crntLogDtls.get("CorrelationId") : "-");
										String claimsIPAddress = "-";
										String athrztnAction = "-";
										String appID = "-";
										String level = (String)(crntLogDtls.get("Level") != null ? crntLogDtls.get("Level") : "");
										String rsrcPrvdrValue = (String)(crntLogDtls.get("ResourceProviderValue") != null ? crntLogDtls.get("ResourceProviderValue") : "-");
										String substatus = (String)(crntLogDtls.get("ActivitySubstatusValue") != null ? crntLogDtls.get("ActivitySubstatusValue") : "-");
										String resourceGrp = "-";	
										String scope = "-";
										String errMessage = "-";
										String description = "-";
										
										// Drops everything up to and including "microsoft.",
										// matched in any case: "Microsoft.Compute" becomes
										// "Compute".
										if(rsrcPrvdrValue != null && rsrcPrvdrValue.length() > 0 && rsrcPrvdrValue.toLowerCase().indexOf("microsoft.") != -1)
										{
											rsrcPrvdrValue = rsrcPrvdrValue.substring(rsrcPrvdrValue.toLowerCase().indexOf("microsoft.")+"microsoft.".length());
										}

										// An empty level and "Information" both become
										// "Informational", which routes the event to the
										// informational list below.
										if(level != null && ("".equalsIgnoreCase(level) || "Information".equalsIgnoreCase(level)))
										{
											level = "Informational";
										}

										String resourceId = (String)(crntLogDtls.get("_ResourceId") != null ? crntLogDtls.get("_ResourceId") : "-");
										// Example: an _ResourceId ending in
										// "/providers/Microsoft.Compute/virtualMachines/vm1" gives
										// resource "vm1" and resourceType "virtualMachines"; an id
										// without a slash keeps both at "-".
										int rsrcIdLstSlshIndx = resourceId.lastIndexOf("/");
										if(rsrcIdLstSlshIndx > -1)
										{
											resource = resourceId.substring(rsrcIdLstSlshIndx+1);
											String rsrcIdWoRsrc = resourceId.substring(0, rsrcIdLstSlshIndx);		
											
											int rsrcIdLstButOneSlshIndx = rsrcIdWoRsrc.lastIndexOf("/");
											if(rsrcIdLstButOneSlshIndx > -1)
											{
												resourceType = rsrcIdWoRsrc.substring(rsrcIdLstButOneSlshIndx+1);
											}
										}
										
										// Takes the segment after "/resourcegroups/" up to the
										// next slash; the match is case-sensitive, so an id
										// spelled with "resourceGroups" leaves resourceGrp at "-".
										if(resourceId != null && resourceId.length() > 0 && resourceId.indexOf("/resourcegroups/") != -1)
										{
											resourceGrp = resourceId.substring(resourceId.indexOf("/resourcegroups/")+"/resourcegroups/".length());
											if(resourceGrp.indexOf("/") != -1)
											{
												resourceGrp = resourceGrp.substring(0, resourceGrp.indexOf("/"));
											}
										}

										// This is the column text as parseWvdQueryOutput stored
										// it, with quotes still escaped, which is the form the key
										// strings below are written in.
										String prpertiesJsnRspns = String.valueOf(crntLogDtls.get("Properties") != null ? crntLogDtls.get("Properties") : "");
										if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] prpertiesJsnRspns --->" + prpertiesJsnRspns); }
										ArrayList jsnKeysDtls =  null;
										HashMap itrtdJsnKeyVals = null;									
										if(prpertiesJsnRspns != null && prpertiesJsnRspns.trim().length() > 0)
										{
											jsnKeysDtls = new ArrayList();
											
											// the code and message keys appear with one of two escape depths;
											// the deeper one is used when both its code and message keys are present
											
											boolean isDblSlshCntns = true;
											
											if((prpertiesJsnRspns.indexOf("\\\\\\\\\\\\\\\"code\\\\\\\\\\\\\\\":") > -1 && prpertiesJsnRspns.indexOf("\\\\\\\\\\\\\\\"message\\\\\\\\\\\\\\\":") > -1))
											{
												jsnKeysDtls.add("\\\\\\\\\\\\\\\"code\\\\\\\\\\\\\\\":");
												jsnKeysDtls.add("\\\\\\\\\\\\\\\"message\\\\\\\\\\\\\\\":");
												isDblSlshCntns = false;
											}
											else
											{
												jsnKeysDtls.add("\\\\\\\"code\\\\\\\":");
												jsnKeysDtls.add("\\\\\\\"message\\\\\\\":");
												isDblSlshCntns = true;
											}
																						
											// The key order matters: getItrtdJsnValue scans the
											// text left to right and never goes back, so keys must
											// appear in the text in this order. Because this list
											// has six keys, its first three entries (code,
											// message, and title or Description) go through the
											// deeper-escape branch of that method.
											if(categoryName.equalsIgnoreCase("Autoscale")) 
											{
												jsnKeysDtls.add("\\\\\\\"Description\\\\\\\":");
											}
											else
											{
												jsnKeysDtls.add("\\\\\\\"title\\\\\\\":");
											}
											jsnKeysDtls.add("\\\"caller\\\":");
											jsnKeysDtls.add("\\\"eventSubmissionTimestamp\\\":");
											jsnKeysDtls.add("\\\"activityStatusValue\\\":");
											itrtdJsnKeyVals = getItrtdJsnValue(prpertiesJsnRspns, jsnKeysDtls);
											
											if(itrtdJsnKeyVals != null && itrtdJsnKeyVals.size() > 0)
											{
												eventInitiated = (String)(itrtdJsnKeyVals.get("\\\"caller\\\":") != null ? itrtdJsnKeyVals.get("\\\"caller\\\":"): "-");
												timeStamp = (String)(itrtdJsnKeyVals.get("\\\"eventSubmissionTimestamp\\\":") != null ? itrtdJsnKeyVals.get("\\\"eventSubmissionTimestamp\\\":"): "-");
												// An absent timestamp ("-") or one that cannot be
												// parsed becomes "".
												timeStamp = getManagerTimeVal(timeStamp);
												status = (String)(itrtdJsnKeyVals.get("\\\"activityStatusValue\\\":") != null ? itrtdJsnKeyVals.get("\\\"activityStatusValue\\\":") : "-");	
												String errCode = "-"; 
												// Autoscale events take their description from
												// Description; ServiceHealth events combine status
												// and title, so status "Active" with title T gives
												// "Active: T"; any other category keeps "-".
												if(categoryName.equalsIgnoreCase("Autoscale")) 
												{
													description = (String)(itrtdJsnKeyVals.get("\\\\\\\"Description\\\\\\\":") != null ?  itrtdJsnKeyVals.get("\\\\\\\"Description\\\\\\\":") : "-");
												}
												
												else if(categoryName.equalsIgnoreCase("ServiceHealth"))
												{
													 description = itrtdJsnKeyVals.get("\\\\\\\"title\\\\\\\":") != null ? status + ": " + itrtdJsnKeyVals.get("\\\\\\\"title\\\\\\\":") : "-";
												} 
												
												// Message and code are read back under the same key
												// strings that were put in the list, so this branch
												// has to follow the choice made when the list was
												// built.
												if(isDblSlshCntns)
												{
													errMessage = (String)(itrtdJsnKeyVals.get("\\\\\\\"message\\\\\\\":") != null ?  itrtdJsnKeyVals.get("\\\\\\\"message\\\\\\\":") : "-");
													if(errMessage.endsWith("\\\\") && errMessage.indexOf("\\\\") > -1) 
													{
														
														// The message is cut at its first double backslash,
														// which drops the escaped tail that extraction
														// leaves behind.
														errMessage = errMessage.substring(0, errMessage.indexOf("\\\\"));
													}
													errCode = (String)(itrtdJsnKeyVals.get("\\\\\\\"code\\\\\\\":") != null ?  itrtdJsnKeyVals.get("\\\\\\\"code\\\\\\\":") : "-");
												}
												else
												{
													errMessage = (String)(itrtdJsnKeyVals.get("\\\\\\\\\\\\\\\"message\\\\\\\\\\\\\\\":") != null ?  itrtdJsnKeyVals.get("\\\\\\\\\\\\\\\"message\\\\\\\\\\\\\\\":") : "-");
													if(errMessage.indexOf("\\\\") > -1) 
													{
														errMessage = errMessage.substring(0, errMessage.indexOf("\\\\"));
													}
													errCode = (String)(itrtdJsnKeyVals.get("\\\\\\\\\\\\\\\"code\\\\\\\\\\\\\\\":") != null ?  itrtdJsnKeyVals.get("\\\\\\\\\\\\\\\"code\\\\\\\\\\\\\\\":") : "-");
												}										
												
												// A non-empty error code other than "-" sets level
												// to "Error" whatever the Level column said, so the
												// event is counted as an error.
												if(errCode != null && errCode.trim().length() > 0 && !("-".equals(errCode)))
												{
													level = "Error";
												}
											}
										}
										
										String claimsJsnRspns = String.valueOf(crntLogDtls.get("Claims") != null ? crntLogDtls.get("Claims") : "");
										if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] claimsJsnRspns --->" + claimsJsnRspns); }

										if(claimsJsnRspns != null && claimsJsnRspns.trim().length() > 0)
										{
											jsnKeysDtls = new ArrayList();
											jsnKeysDtls.add("\\\"appid\\\":");
											jsnKeysDtls.add("\\\"ipaddr\\\":");
											jsnKeysDtls.add("\\\"name\\\":");
											// The claims keys are searched in the order appid,
											// ipaddr, name; a key that occurs before one already
											// read is not found.
											itrtdJsnKeyVals = getItrtdJsnValue(claimsJsnRspns, jsnKeysDtls);

											if(itrtdJsnKeyVals != null && itrtdJsnKeyVals.size() > 0)
											{
												appID = (String)(itrtdJsnKeyVals.get("\\\"appid\\\":") != null ? itrtdJsnKeyVals.get("\\\"appid\\\":"): "-");
												claimsName = (String)(itrtdJsnKeyVals.get("\\\"name\\\":") != null ? itrtdJsnKeyVals.get("\\\"name\\\":"): "-");
												claimsIPAddress = (String)(itrtdJsnKeyVals.get("\\\"ipaddr\\\":") != null ? itrtdJsnKeyVals.get("\\\"ipaddr\\\":") : "-");	
											}
											
											// appID is "-" when no app id was found, and "-" is
											// looked up like any other id.
											if(appID != null)
											{
												 // A known id replaces the caller with the app's
												 // display name. The first miss in a pass triggers
												 // one refresh and a second lookup; later misses in
												 // the same pass keep the caller value.
												 if(appIdNameMap != null && appIdNameMap.get(appID) != null)
												 {
													eventInitiated = (String)appIdNameMap.get(appID);
												 }
												 else if(!isAppRegDtlsFtcd) 
												 {
													 // The whole map is replaced, so afterwards it holds
													 // only what this refresh returned.
													 appIdNameMap = getAzureAppRegDtls();
													 isAppRegDtlsFtcd = true;
													 if(appIdNameMap != null && appIdNameMap.get(appID) != null)
													 {
														eventInitiated = (String)appIdNameMap.get(appID);
													 }
												 }

											}											
										}

										String authJsnRspns = String.valueOf(crntLogDtls.get("Authorization_d") != null ? crntLogDtls.get("Authorization_d") : "");
										if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] authJsnRspns --->" + authJsnRspns); }

										if(authJsnRspns != null && authJsnRspns.trim().length() > 0)
										{
											jsnKeysDtls = new ArrayList();
											jsnKeysDtls.add("\\\"scope\\\":");
											jsnKeysDtls.add("\\\"action\\\":");
											itrtdJsnKeyVals = getItrtdJsnValue(authJsnRspns, jsnKeysDtls);

											if(itrtdJsnKeyVals != null && itrtdJsnKeyVals.size() > 0)
											{
												athrztnAction = (String)(itrtdJsnKeyVals.get("\\\"action\\\":") != null ? itrtdJsnKeyVals.get("\\\"action\\\":"): "-");
												String scopeTmp =  (String)(itrtdJsnKeyVals.get("\\\"scope\\\":") != null ? itrtdJsnKeyVals.get("\\\"scope\\\":"): "-");
												// Example: the scope
												// "/subscriptions/S/resourceGroups/G/providers/X"
												// becomes "/resourceGroups/G/providers/X"; a scope
												// with nothing after the subscription id keeps "-".
												if(scopeTmp.toLowerCase().indexOf("/subscriptions/") > -1)
												{
													scopeTmp  = scopeTmp.substring(scopeTmp.toLowerCase().indexOf("/subscriptions/")+"/subscriptions/".length());
													if(scopeTmp.indexOf("/") > -1)
													{
														scope = scopeTmp.substring(scopeTmp.indexOf("/"));
													}
												}
											}
										}										
																													
										// Nineteen fields in a fixed order: operation, status,
										// category, time, initiator, resource type, resource,
										// claims name, correlation id, IP, action, app id, level,
										// provider, substatus, group, scope, message, description.
										// Fields are told apart only by position.
										String ddmeasuresData = (oprtnNameLocalValue + CONST_DD_MEASURE_SPRTR + status + CONST_DD_MEASURE_SPRTR + categoryName + CONST_DD_MEASURE_SPRTR + timeStamp + CONST_DD_MEASURE_SPRTR + eventInitiated + CONST_DD_MEASURE_SPRTR + resourceType + CONST_DD_MEASURE_SPRTR + resource + CONST_DD_MEASURE_SPRTR + claimsName + CONST_DD_MEASURE_SPRTR + correlationId + CONST_DD_MEASURE_SPRTR + claimsIPAddress + CONST_DD_MEASURE_SPRTR + athrztnAction + CONST_DD_MEASURE_SPRTR + appID + CONST_DD_MEASURE_SPRTR + level + CONST_DD_MEASURE_SPRTR + rsrcPrvdrValue + CONST_DD_MEASURE_SPRTR + substatus + CONST_DD_MEASURE_SPRTR + resourceGrp + CONST_DD_MEASURE_SPRTR + scope + CONST_DD_MEASURE_SPRTR + errMessage + CONST_DD_MEASURE_SPRTR + description);
										
										//filling the collections message based on the severity
										if(level != null && level.trim().length() > 0)
										{
											// Levels other than these four, such as "Verbose", go
											// into no severity list, but they are still counted by
											// category and by operation below.
											if(level.equalsIgnoreCase("Informational"))
												{infrmtnlEvntLogs.add(ddmeasuresData);}
											else if(level.equalsIgnoreCase("Warning"))
												{warningEvntLogs.add(ddmeasuresData);}
											else if(level.equalsIgnoreCase("Error"))
												{errorEvntLogs.add(ddmeasuresData);}
											else if(level.equalsIgnoreCase("critical"))
												{crtclEvntLogs.add(ddmeasuresData);}
										}
										
										if(categoryName != null && categoryName.trim().length() > 0)
										{
											// Each event raises at most one category counter; an
											// unlisted category raises none.
											if(categoryName.equalsIgnoreCase("Administrative"))
											{
												admnstrtvEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("Policy"))
											{
												plcyEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("Security"))
											{
												scrtyEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("ServiceHealth"))
											{
												srvcHlthEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("ResourceHealth"))
											{
												rsrcHlthEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("Alert"))
											{
												alertEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("Recommendation"))
											{
												rcmndtnEvntLogs++;
											}
											else if(categoryName.equalsIgnoreCase("Autoscale"))
											{
												autoscaleEvntLogs++;
											}											
										}
										
										if(oprtnNmValue != null && oprtnNmValue.trim().length() > 0)
										{
											// The lowercase copy is used only for the substring
											// tests; the record keeps the original case.
											oprtnNmValue = oprtnNmValue.toLowerCase();
										
											// write operations are counted only under the Administrative category
											if((oprtnNmValue.indexOf("write") != -1) && (oprtnNmValue.indexOf("microsoft.authorization/policydefinitions/write") == -1 || oprtnNmValue.indexOf("microsoft.authorization/policysetdefinitions/write") == -1 || oprtnNmValue.indexOf("microsoft.authorization/policyassignments/write") == -1) && categoryName.equalsIgnoreCase("Administrative"))
											{
												
												rsrceWrtOprtnsEvntLogs++;
												
												// "Success"/"Succeeded" and "Failure"/"Failed" are
												// the two outcome groups. Any other status, such as
												// "Started", raises only the total write counter.
												if(status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("Succeeded")) {
													rsrceWrtOprtnsSccd++;
													sccdWritOprts.add(ddmeasuresData);
												}
												else if(status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("Failed"))
												{
													rsrceWrtOprtnsFld++;			
													faildWritOprts.add(ddmeasuresData);
												}
											}
											
											// Delete events count collection
											if((oprtnNmValue.indexOf("delete") != -1))
											{												
												// Delete operations are counted in any category when
												// the lowercase name contains "delete"; the outcome
												// groups are the same as for writes.
												rsrceDltOprtnsEvntLogs++;
												
												if(status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("Succeeded")) {
													rsrceDltOprtnsSccd++;
													sccdDltLogs.add(ddmeasuresData);
												}
												else if(status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("Failed"))
												{
													rsrceDltOprtnsFld++;																																	
													fldDltLogs.add(ddmeasuresData);
												}
											}
										
											if(categoryName.equalsIgnoreCase("Autoscale")) 																				
											{
												// "scaleup" is tested before "scaledown", so a name
												// containing both counts only as a scale-up.
												if(oprtnNmValue.indexOf("scaleup") > -1)
												{
													autoscalUp++;
													autoSclUpEvts.add(ddmeasuresData);
												}
												else if(oprtnNmValue.indexOf("scaledown") > -1)
												{
													autoscalDown++;
													autoSclDwnEvts.add(ddmeasuresData);
												}
											}
										}
										
										// Only the status "Failure" in any case counts here;
										// "Failed" does not, although the write and delete groups
										// accept it.
										if(status.equalsIgnoreCase("Failure"))
										{
											faildEvntLogs++;
											faildEvents.add(ddmeasuresData);
										}
									}
								}
						
								// These tables are filled only when the query returned rows, and
								// put replaces any earlier list for the same descriptor; a
								// workspace with no rows in the window gets neither detail lists
								// nor a measure row.
								crtclLogsDD.put(crntDscrtptr, crtclEvntLogs);
								errorLogsDD.put(crntDscrtptr, errorEvntLogs);
								warningLogsDD.put(crntDscrtptr, warningEvntLogs);
								infrmtnlLogsDD.put(crntDscrtptr, infrmtnlEvntLogs);
								faildEventsDD.put(crntDscrtptr, faildEvents);
								faildWritOprtsDD.put(crntDscrtptr, faildWritOprts);
								autoSclUpEvtsDD.put(crntDscrtptr, autoSclUpEvts);
								autoSclDwnEvtsDD.put(crntDscrtptr, autoSclDwnEvts);
								faildDltdLogs_DD.put(crntDscrtptr, fldDltLogs);
								sccdDltdLogs_DD.put(crntDscrtptr, sccdDltLogs);
								sccdWritOprtsDD.put(crntDscrtptr, sccdWritOprts);
								
								if(isDebugOn)
								{
									System.out.println("[AzrMntrActvtyLgTest] criticalLogsDD: " + crtclLogsDD);
									System.out.println("[AzrMntrActvtyLgTest] errorLogsDD: " + errorLogsDD);
									System.out.println("[AzrMntrActvtyLgTest] warningLogsDD: " + warningLogsDD);
									System.out.println("[AzrMntrActvtyLgTest] informationalLogsDD: " + infrmtnlLogsDD);
								}
										
								ArrayList measureList = new ArrayList();						
													
								// Fourteen base values in a fixed order; a measureCount above 14
								// adds four more and above 18 three more, giving 14, 18 or 21
								// values in the same layout as the Summary row.
								measureList.add(new Double(crtclEvntLogs.size()));
								measureList.add(new Double(errorEvntLogs.size()));
								measureList.add(new Double(warningEvntLogs.size()));
								measureList.add(new Double(infrmtnlEvntLogs.size()));
								measureList.add(new Double(admnstrtvEvntLogs));
								measureList.add(new Double(plcyEvntLogs));
								measureList.add(new Double(scrtyEvntLogs)); 
								measureList.add(new Double(srvcHlthEvntLogs));
								measureList.add(new Double(rsrcHlthEvntLogs));
								measureList.add(new Double(alertEvntLogs));
								measureList.add(new Double(autoscaleEvntLogs));
								measureList.add(new Double(rcmndtnEvntLogs));
								measureList.add(new Double(rsrceWrtOprtnsEvntLogs));
								measureList.add(new Double(faildEvntLogs));
								
								if(measureCount > 14)
								{
									measureList.add(new Double(rsrceWrtOprtnsSccd));
									measureList.add(new Double(rsrceWrtOprtnsFld));
									measureList.add(new Double(autoscalUp));
									measureList.add(new Double(autoscalDown));
								}
								
								if(measureCount > 18)
								{
									measureList.add(new Double(rsrceDltOprtnsEvntLogs));
									measureList.add(new Double(rsrceDltOprtnsSccd));
									measureList.add(new Double(rsrceDltOprtnsFld));
								}
								
								if(isDebugOn)
								{
									System.out.println("[AzrMntrActvtyLgTest] crntDscrtptr: " + crntDscrtptr);
									System.out.println("[AzrMntrActvtyLgTest] measureList: " + measureList);
								}
										
								// Adds this workspace's row under its descriptor, the same key
								// used in the detail tables.
								addNewMeasure (crntDscrtptr, measureList);
								
								// add to summary count to summary variables
								
								crtclEvntLogsFrSmry += crtclEvntLogs.size();
								// Only workspaces that reach this point feed the summary totals.
								errorEvntLogsFrSmry += errorEvntLogs.size();
								warningEvntLogsFrSmry += warningEvntLogs.size();
								infrmtnlEvntLogsFrSmry += infrmtnlEvntLogs.size();
								admnstrtvEvntLogsFrSmry += admnstrtvEvntLogs;
								plcyEvntLogsFrSmry += plcyEvntLogs;
								scrtyEvntLogsFrSmry += scrtyEvntLogs;
								srvcHlthEvntLogsFrSmry += srvcHlthEvntLogs;
								rsrcHlthEvntLogsFrSmry += rsrcHlthEvntLogs;
								alertEvntLogsFrSmry += alertEvntLogs;
								autoscaleEvntLogsFrSmry += autoscaleEvntLogs;
								rcmndtnEvntLogsFrSmry += rcmndtnEvntLogs;
								rsrceWrtOprtnsEvntLogsFrSmry += rsrceWrtOprtnsEvntLogs;
								faildEvntLogsFrSmry += faildEvntLogs;
								rsrceWrtOprtnsSccdFrSmry += rsrceWrtOprtnsSccd;
								rsrceWrtOprtnsFldFrSmry += rsrceWrtOprtnsFld;
								autoscalUpFrSmry += autoscalUp;
								autoscalDownFrSmry += autoscalDown;
								rsrceDltOprtnsEvntLogsFrSmry += rsrceDltOprtnsEvntLogs;
								rsrceDltOprtnsSccdFrSmry += rsrceDltOprtnsSccd;
								rsrceDltOprtnsFldFrSmry += rsrceDltOprtnsFld;
							}
						}
					}
							
					// The Summary row is added whenever the workspace list was non-empty, with all
					// zeros when no workspace returned rows.
					ArrayList measureList = new ArrayList();
								
					measureList.add(new Double(crtclEvntLogsFrSmry));
					measureList.add(new Double(errorEvntLogsFrSmry));
					measureList.add(new Double(warningEvntLogsFrSmry));
					measureList.add(new Double(infrmtnlEvntLogsFrSmry));
					measureList.add(new Double(admnstrtvEvntLogsFrSmry));
					measureList.add(new Double(plcyEvntLogsFrSmry));
					measureList.add(new Double(scrtyEvntLogsFrSmry));
					measureList.add(new Double(srvcHlthEvntLogsFrSmry));
					measureList.add(new Double(rsrcHlthEvntLogsFrSmry));
					measureList.add(new Double(alertEvntLogsFrSmry));
					measureList.add(new Double(autoscaleEvntLogsFrSmry));
					measureList.add(new Double(rcmndtnEvntLogsFrSmry));
					measureList.add(new Double(rsrceWrtOprtnsEvntLogsFrSmry));
					measureList.add(new Double(faildEvntLogsFrSmry));
					
					if(measureCount > 14)
					{
						measureList.add(new Double(rsrceWrtOprtnsSccdFrSmry));
						measureList.add(new Double(rsrceWrtOprtnsFldFrSmry));
						measureList.add(new Double(autoscalUpFrSmry));
						measureList.add(new Double(autoscalDownFrSmry));
					}
					
					if(measureCount > 18)
					{
						measureList.add(new Double(rsrceDltOprtnsEvntLogsFrSmry));
						measureList.add(new Double(rsrceDltOprtnsSccdFrSmry));
						measureList.add(new Double(rsrceDltOprtnsFldFrSmry));
					}
					
					if(isDebugOn)
					{
						System.out.println("[AzrMntrActvtyLgTest] measureList: " + measureList);
					}					
					// "Summary" is a fixed descriptor that sits alongside the workspace
					// descriptors.
					addNewMeasure ("Summary" , measureList);
				}				
			}
			else
			{
				// The window bounds were already moved above, so the next pass starts after this
				// window's end.
				return;
			}
			
		}
		catch(Exception r)
		{
			// Any exception in the pass is logged with its stack trace; the window bounds keep the
			// values already set.
			String err = com.eg.EgInstallInfo.getStackTraceAsString(r);
			logToErrorFile(entity,"Error",err);
		}
	}
	

	/**
	 * Turns a query reply into a list of per-event maps. collectPaginatedData splits the reply
	 * into pages; each page's "tables" array is searched for PrimaryResult, whose columns name the
	 * cells of each row. A node that fails to cast is logged and skipped, so one bad page, table
	 * or row loses only itself, and an empty list comes back when nothing can be read.
	 */
	private ArrayList parseWvdQueryOutput(String jsonLine)
	{
		ArrayList allLogDtls = new ArrayList();
				
		try
		{
			// "ARM" selects the pagination mode; pages are handled in order, so rows keep page
			// order in the result.
			ArrayList metricCollectList = collectPaginatedData(jsonLine, "ARM");
			
			int metricCount = metricCollectList.size();
			
			for (int incr = 0; incr < metricCount; incr++)
			{
				String cmdOut = (String)metricCollectList.get(incr);
				
				if(cmdOut != null && cmdOut.trim().length() > 0)
				{
					JsonObject object=getParsedJsonObject(cmdOut.trim());			
					
					if(object != null && object.has("tables"))
					{
						JsonArray jsonArr = null;
						try
						{
							jsonArr = (JsonArray) object.get("tables");
						} catch (Exception e)
						{
							logToErrorFile(entity, "Error", "Exception occured while parsing node 'tables': " + object.get("tables"));
						}
						
						if(jsonArr != null && jsonArr.size() > 0)
						{
							for (int incrm = 0; incrm < jsonArr.size(); incrm++)
							{
								JsonObject parseObj = null;						
								try
								{
									parseObj = (JsonObject)(jsonArr.get(incrm));
								} catch (Exception e)
								{
									logToErrorFile(entity, "Error", "Exception occured while parsing jsonArr: " + jsonArr.get(incrm));
								}
								
								if(parseObj != null && parseObj.has("name") && parseObj.get("name") != null)
								{
									String resultName = replace(parseObj.get("name").toString(), "\"" , "") ;
									
									// Only the table named PrimaryResult is read; any other table
									// is ignored.
									if(resultName != null && resultName.trim().equalsIgnoreCase("PrimaryResult"))
									{
										
										JsonArray columnArr = null;
										if(parseObj.has("columns") && parseObj.get("columns") != null)
										{
											try
											{
												columnArr = (JsonArray)(parseObj.get("columns"));
											} catch (Exception e)
											{
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'columns': " + parseObj.get("columns"));
											}
										}
										
										if(columnArr != null && columnArr.size() > 0)
										{
											JsonArray rowsArr = null;
											if(parseObj.has("rows") && parseObj.get("rows") != null)
											{
												try
												{
													rowsArr = (JsonArray)(parseObj.get("rows"));
												} catch (Exception e)
												{
													logToErrorFile(entity, "Error", "Exception occured while parsing node 'rows': " + parseObj.get("rows"));
												}
											}
											
											if(rowsArr != null && rowsArr.size() > 0)
											{
												for (int incrmnt = 0; incrmnt  < rowsArr.size(); incrmnt ++)
												{
													JsonArray rowsValArr = null;
													try
													{
														rowsValArr = (JsonArray)rowsArr.get(incrmnt);
													} catch (Exception e)
													{
														logToErrorFile(entity, "Error", "Exception occured while parsing rowsArr: " + rowsArr.get(incrmnt));
													}
													
													if(rowsValArr != null)
													{
														HashMap crntLogDtls = new HashMap();
														// Cells are matched to columns by position, so cell
														// i takes the name of column i; a cell with no
														// column at its index is logged and skipped.
														for(int inc = 0; inc < rowsValArr.size(); inc++)
														{
															JsonObject clmnObj = null;
															try
															{
																clmnObj = (JsonObject)columnArr.get(inc);
															} catch (Exception e)
															{
																logToErrorFile(entity, "Error", "Exception occured while parsing columnArr: " + columnArr.get(inc));
															}
															if(clmnObj != null && clmnObj.has("name") && clmnObj.get("name") != null)
															{
																String clmnName = String.valueOf(clmnObj.get("name")); 
																clmnName = replace(clmnName, "\"" , "");
																
																// the JSON columns keep their quotes for later key lookups
																if("Properties".equalsIgnoreCase(clmnName) || "Claims".equalsIgnoreCase(clmnName) || "Authorization_d".equalsIgnoreCase(clmnName))
																{
																	// Gson's toString gives the cell's JSON text, so
																	// these cells keep their outer quotes and carry
																	// inner quotes escaped with backslashes.
																	crntLogDtls.put(clmnName, rowsValArr.get(inc).toString());
																}
																else
																{
																	// Every double quote is removed from other cells, so
																	// the JSON text "Error" is stored as Error; other
																	// escaped characters stay as they are.
																	crntLogDtls.put(clmnName, replace(rowsValArr.get(inc).toString(), "\"" , ""));
																}
															}
														}
														
														allLogDtls.add(crntLogDtls);												
													}										
												}
											}
										}
									}								
								}
							}
						}
					}
				}
			}
		}
		catch(Exception r)
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(r);
			logToErrorFile(entity,"Error",err);
		}
		
		if(isDebugOn)
			System.out.println("[AzrMntrActvtyLgTest] parsedList --->" + allLogDtls);
		return allLogDtls;
	}
	
	/**
	 * Builds the test from command-line arguments and runs a single pass with an empty values
	 * table.
	 */
	public static void main(String[] args)
	{
		AzrMntrActvtyLgTest res = new AzrMntrActvtyLgTest(args);
		res.computeMeasures(new Hashtable());
	}

	/**
	 * Turns an event timestamp into manager time text. It returns "" for null, "null", "-", a
	 * value that does not end in z or Z, a value without a dot, or a value that fails to parse.
	 */
	private String getManagerTimeVal(String timeStamp)
	{
		if(isDebugOn) 
		{
			System.out.println("[AzrMntrActvtyLgTest] entered into getManagerTimeVal method.");
			System.out.println("[AzrMntrActvtyLgTest] timeStamp: " + timeStamp); 
		}
		String managerTime = "";
		try 
		{
			if(timeStamp != null && timeStamp.length() > 0 && !("null".equalsIgnoreCase(timeStamp)) && !("-".equalsIgnoreCase(timeStamp)) && (timeStamp.trim().toLowerCase().endsWith("z")))
			{
				//the fractional seconds are cut to two digits before parsing
				int dotIdx = timeStamp.lastIndexOf(".");				
				if(dotIdx != -1)
				{
					// Keeps two digits after the dot and appends Z again, so ".2525385Z" becomes
					// ".25Z" before parsing.
					Date date = evntDateFrmt.parse(timeStamp.substring(0, dotIdx+3) + "Z"); //2018-04-06T04:42:56.2525385Z
					managerTime = dateInfo.egetDate(date.getTime());
						
				}
			}
		} catch (ParseException r)
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(r);
			logToErrorFile(entity,"Error",err);
		}

		if(isDebugOn)
		{ 
			System.out.println("[AzrMntrActvtyLgTest] managerTime: " + managerTime); 
			System.out.println("[AzrMntrActvtyLgTest] Ended from getManagerTimeVal method."); 
		}
		return managerTime;
	}
	
	/**
	 * Builds a new map on each call: ini entries (on the first call only), then app registrations
	 * from Graph. A Graph name overwrites an ini name for the same id, and an early return or an
	 * exception still returns whatever was gathered so far.
	 */
	private HashMap getAzureAppRegDtls()
	{
		HashMap appIdNameMapDtls = new HashMap();
		
		try
		{
			if(!isAppIdNameDtlsFtcdFrmIni)
			{
				// get app id and names details from ini file
				IniFile azrAppIdNameIniFile = new IniFile(azrAppIdNameIni);
				
				String [] allLines = azrAppIdNameIniFile.getLinesUnderSubject(azrAppIdNameIni_SbjNm);
				if(allLines != null)
				{
					for(int incr = 0; incr < allLines.length; incr++)
					{
						String crntLine = allLines[incr];
						if(crntLine.indexOf("=") > -1)
						{
							// Each line is split at its first "=", so "id=My=App" maps id to
							// "My=App"; neither side is trimmed, and lines without "=" are
							// ignored.
							String appid = crntLine.substring(0, crntLine.indexOf("="));
							String appName = crntLine.substring(crntLine.indexOf("=")+1);
							appIdNameMapDtls.put(appid, appName);
						}
					}
				}
				isAppIdNameDtlsFtcdFrmIni = true;
			}
		
		getAuthendicationForAAD();
		
		// Without an AAD token for reportingName, only the ini entries come back.
		if(AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName))
		{
			return appIdNameMapDtls;
		}
		String tokenValue = (String)AzureAccessTokenHashForAAD.get(reportingName);
		if(tokenValue == null || tokenValue.trim().length() == 0)
		{
			return appIdNameMapDtls;
		}

		String appRegCMDOutput = connectHttpClientAndExecuteCmdForAAD (CONST_APP_REG_CMD);
		if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] getAzureAppRegDtls appRegCMDOutput: " + appRegCMDOutput); }
		
		if(appRegCMDOutput == null || appRegCMDOutput.trim().length() == 0)
		{
			return appIdNameMapDtls;
		}
		appRegCMDOutput = appRegCMDOutput.trim();		
		
		// "Graph" selects the pagination mode for this reply; each page's "value" array is read in
		// turn.
		ArrayList appCollectionList = collectPaginatedData(appRegCMDOutput, "Graph");
		
		if(appCollectionList == null || appCollectionList.size() == 0)
		{
			return appIdNameMapDtls;
		}		
		
		int appSz = appCollectionList.size();
		for(int metricIncr = 0; metricIncr < appSz; metricIncr++)
		{
			String metricOutput = (String)appCollectionList.get(metricIncr);
			if(metricOutput != null && metricOutput.trim().length() != 0)
			{
				metricOutput = metricOutput.trim();
				
				JsonObject AppRegJsonObj = getParsedJsonObject(metricOutput);
				
				if(AppRegJsonObj != null && AppRegJsonObj.has("value"))
				{			
					JsonArray appRegJsonArr = (JsonArray)AppRegJsonObj.get("value");
					if(appRegJsonArr != null && appRegJsonArr.size() != 0)
					{
					
						int jsonSz = appRegJsonArr.size();
						for(int incr = 0; incr < jsonSz; incr++)
						{
							JsonObject currentApp = null;
							try
							{
								currentApp = (JsonObject)appRegJsonArr.get(incr);
							} catch (Exception e)
							{
								logToErrorFile(entity, "Error", "Exception occured while parsing appRegJsonArr: " + appRegJsonArr.get(incr));
							}
							
							// Entries that lack appId or displayName are skipped; both values have
							// their quotes removed and are trimmed.
							if(currentApp != null&& currentApp.has("appId") && currentApp.get("appId") != null)
							{
								String appRegstrnId = replace(currentApp.get("appId").toString(), "\"" , "").trim();	
								
								if(currentApp.has("displayName") && currentApp.get("displayName") != null)
								{
									String appNm = replace(currentApp.get("displayName").toString(), "\"" , "").trim();
									appIdNameMapDtls.put(appRegstrnId, appNm);
								}
							}						
						}
					}
				}				
			}
		}}
		catch(Exception e)
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", err);
		}
		
		if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] appIdNameMapDtls =>" + appIdNameMapDtls); }
		return appIdNameMapDtls;
	}

	
	/**
	 * "*" is the only wildcard. A pattern without one must equal the text, ignoring case.
	 * Otherwise the pattern is split on "*"; the first and last segments are anchored unless the
	 * pattern starts or ends with "*", and each segment must occur after the previous one. The
	 * wildcard path is case-sensitive, so callers lowercase both sides.
	 */
	private boolean patternMatch(String outString, String searchString)
    {
        boolean wide = true;

        if (searchString.equals("*"))
            return true;

        int ir = searchString.indexOf("*");
        if (ir < 0)
            return outString.equalsIgnoreCase(searchString);

        boolean flag = false;
        boolean startsWithCond = false;
        boolean endsWithCond = false;

        if (!searchString.startsWith("*"))
            startsWithCond = true;
        if (!searchString.endsWith("*"))
            endsWithCond = true;

        StringTokenizer st = new StringTokenizer(searchString,"*");

        int count = st.countTokens();

        String newString = new String(outString);

        String patterns[] = new String[count];
        // A pattern made only of stars, such as "**", gives no segments and returns false, while a
        // single "*" already matched everything above.
        if(count <= 0)
		{
			return false;
		}
		else
		{
            for(int i = 0; i < count; i ++)
                patterns[i] = st.nextToken();
        }

        int index = 0;

        // Example: "ms*write" against "ms/vm/write" passes both anchors, finds "ms", then finds
        // "write" in the rest, and returns true.
        if ( startsWithCond && ( ! newString.startsWith(patterns[0]) ) )
            return false;
        if ( endsWithCond && ( ! newString.endsWith(patterns[count-1]) ) )
            return false;

        String s1 = null;

        // Segments may not share text: "ab*b" against "ab" passes both anchor checks, finds "ab"
        // and leaves "", so "b" is not found and the result is false.
        for(int j = 0; j < count; j++)
        {
            int s = patterns[j].lastIndexOf(".");
            if ( s >= 0 && ! wide)
            {
                if (patterns[j].endsWith(".exe")  ||
                    patterns[j].endsWith(".scr")  ||
                    patterns[j].endsWith(".com")  ||
                    patterns[j].endsWith(".bat")  ||
                    patterns[j].endsWith(".pl")   ||
                    patterns[j].endsWith(".vbs")  ||
                    patterns[j].endsWith(".wsf")  ||
                    patterns[j].endsWith(".wav")  ||
                    patterns[j].endsWith(".prn") )
                {
                    s1 = patterns[j].substring(0,s);
                }
                else
                    s1 = patterns[j];

            }
            else
                s1 = patterns[j];

            if ((index = newString.indexOf(s1))== -1) // index returns -1 if pattern[j] is not part of the string.
            		return false;
			else // this is the case when the pattern[j] is found in the string.
			{
                    flag = true;
                    index += s1.length();
                    // The text is cut after the found segment, so the next segment has to occur
                    // later in it.
                    newString = new String(newString.substring(index));
            }
        }
        // count is at least one here, so reaching this line means every segment was found and flag
        // is true.
        return flag;
    }
	
	/**
	 * Pulls values out of escaped JSON text without parsing it. Keys are searched in list order in
	 * one text that keeps shrinking: after a key, the value runs from the next quote marker to the
	 * closing marker, and the text then resumes at that closing marker. A key that occurs only
	 * before an earlier key's value is not found, and a missing key leaves the text and the result
	 * unchanged. The result maps each found key string to its raw value.
	 */
	private HashMap getItrtdJsnValue(String jsnRspns, ArrayList jsnKeys)
	{
		HashMap itrtdJsnKeyVals = new HashMap(); 
		
		if(isDebugOn) {System.out.println("[AzrMntrActvtyLgTest] getItrtdJsnValue Entered");}
		if(isDebugOn) {System.out.println("[AzrMntrActvtyLgTest] getItrtdJsnValue jsnRspns: " + jsnRspns);}
		if(isDebugOn) {System.out.println("[AzrMntrActvtyLgTest] getItrtdJsnValue jsnKey: " + jsnKeys);}
				
		try
		{
	
		if(jsnRspns != null && jsnRspns.length() > 0 && jsnKeys != null && jsnKeys.size() > 0)
		{			
			int jsnKeyIndx = -1;
			int strtIndx = -1;
			int endIndx = -1;
			boolean isDblSlsCntns = true;
			
			// This repeats the detection made in computeMeasures, so both choose the same escape
			// depth for the same text.
			if(jsnRspns.indexOf("\\\\\\\\\\\\\\\"code\\\\\\\\\\\\\\\":") > -1 && jsnRspns.indexOf("\\\\\\\\\\\\\\\"message\\\\\\\\\\\\\\\":") > -1)
			{
				isDblSlsCntns = false;
			}			
			
			for(int incrmnt = 0; incrmnt < jsnKeys.size(); incrmnt++)
			{
				String jsnKey = jsnKeys.get(incrmnt).toString();
				jsnKey = jsnKey.trim();
				
				jsnKeyIndx = jsnRspns.indexOf(jsnKey);				
				if(jsnKeyIndx > -1)
				{
					jsnRspns = jsnRspns.substring(jsnKeyIndx+jsnKey.length());
					
					// the first three keys of a properties key list carry deeper escaped values
					if((incrmnt == 0 || incrmnt == 1 || incrmnt == 2) && (jsnKeys.size() == 5 || jsnKeys.size() == 6))
					{					
						String slshStr = "-";
						if(isDblSlsCntns) 
						{
							slshStr = "\\\\\\\"";
						}
						else
						{
							slshStr = "\\\\\\\\\\\\\\\"";
						}
						strtIndx = jsnRspns.indexOf(slshStr);
						
						if(strtIndx > -1)
						{
							// The offset of 4 or 8 equals the length of the marker chosen above,
							// so the text now begins at the value's first character.
							jsnRspns = jsnRspns.substring(strtIndx+(isDblSlsCntns ? 4 : 8));
							// Of the two closing forms, marker + "," and marker + " ,", the later
							// index is used; if neither occurs, the bare marker ends the value,
							// and with no marker at all the key gets no entry.
							endIndx = jsnRspns.indexOf(slshStr+",") > jsnRspns.indexOf(slshStr+" ,") ? jsnRspns.indexOf(slshStr+",") : jsnRspns.indexOf(slshStr+" ,");
							 if(endIndx == -1)
							 {
								 endIndx = jsnRspns.indexOf(slshStr);
							 }
	
							if(endIndx > -1)
							{
								String jsnValue = jsnRspns.substring(0, endIndx);
								itrtdJsnKeyVals.put(jsnKey, jsnValue);
								// The text resumes at the closing marker, so the next key is
								// searched after this value.
								jsnRspns = jsnRspns.substring(endIndx);
							}
						}					 
					}
					else
					{
						strtIndx = jsnRspns.indexOf("\\\"");
						if(strtIndx > -1)
						{
							// Skips the two-character escaped quote to reach the start of the
							// value.
							jsnRspns = jsnRspns.substring(strtIndx+2);
							endIndx = jsnRspns.indexOf("\\\",") > jsnRspns.indexOf("\\\" ,") ? jsnRspns.indexOf("\\\",") : jsnRspns.indexOf("\\\" ,");
							 if(endIndx == -1)
							 {
								 endIndx = jsnRspns.indexOf("\\\"");
							 }
	
							if(endIndx > -1)
							{
								String jsnValue = jsnRspns.substring(0, endIndx);
								itrtdJsnKeyVals.put(jsnKey, jsnValue);
								jsnRspns = jsnRspns.substring(endIndx);
							}
						}
					}
				}
			}				
		}
		}
		catch(Exception e)
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", err);
		}
		
		if(isDebugOn)  {System.out.println("[AzrMntrActvtyLgTest] getItrtdJsnValue jsnValues: " + itrtdJsnKeyVals);}
		
		if(isDebugOn) {System.out.println("[AzrMntrActvtyLgTest] getItrtdJsnValue Exited");}
		
		return itrtdJsnKeyVals;		
	}
	
	/**
	 * Reads diagnostic-settings replies with org.json and collects the workspaceId of each
	 * setting's properties, lowercased and without duplicates. It returns null for a blank reply
	 * or when pagination yields no pages, and an empty list when the pages hold no ids. A node
	 * that fails to parse or cast is logged and skipped.
	 */
	private ArrayList getDgnStngEnblWrkspcs(String dignstcStngJsnRspns)
	{
		ArrayList dgnStngEnblWrkspcs = null;
		if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] [getDgnStngEnblWrkspcs] dignstcStngJsnRspns: " + dignstcStngJsnRspns);}
		
		try
		{
			if(dignstcStngJsnRspns != null && dignstcStngJsnRspns.trim().length() > 0)
			{
				ArrayList metricCollectList = collectPaginatedData(dignstcStngJsnRspns, "ARM");
				
				if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] [getDgnStngEnblWrkspcs] metricCollectList: " + metricCollectList);}
				
				if(metricCollectList != null && metricCollectList.size() > 0)
				{
					dgnStngEnblWrkspcs = new ArrayList();
					
					for (int incrmnt = 0; incrmnt < metricCollectList.size(); incrmnt ++)
					{
						String metricOutput = (String)metricCollectList.get(incrmnt);
						if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] [getDgnStngEnblWrkspcs] metricOutput: " + metricOutput);}
						
						if(metricOutput != null && metricOutput.trim().length() > 0)
						{
							metricOutput = metricOutput.trim();
							JSONObject jsonObject = null;
							try
							{
								jsonObject = new JSONObject(metricOutput);
							} catch (Exception e)
							{
								logToErrorFile(entity, "Error", "Exception occured while parsing metricOutput: " + metricOutput);
							}
							
							if(jsonObject != null && jsonObject.has("value") && jsonObject.get("value") != null)
							{
								JSONArray dgnstcSttngsDtls = null;
								try
								{
									dgnstcSttngsDtls = (JSONArray)jsonObject.get("value");
								} catch (Exception e)
								{
									logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " + jsonObject.get("value"));
								}
								
								if(dgnstcSttngsDtls != null)
								{
									for (int incr = 0; incr < dgnstcSttngsDtls.length(); incr ++)
									{
										JSONObject crntDgnstcStng = null;
										try
										{
											crntDgnstcStng = (JSONObject)dgnstcSttngsDtls.get(incr);
										} catch (Exception e)
										{
											logToErrorFile(entity, "Error", "Exception occured while parsing dgnstcSttngsDtls: " + dgnstcSttngsDtls.get(incr));
										}
										
										if(crntDgnstcStng != null && crntDgnstcStng.has("properties") && crntDgnstcStng.get("properties") != null)
										{
											JSONObject propertiesObj = null;
											try
											{
												propertiesObj = (JSONObject)crntDgnstcStng.get("properties");
											} catch (Exception e)
											{
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntDgnstcStng.get("properties"));
											}
											
											if(propertiesObj != null && propertiesObj.has("workspaceId") && propertiesObj.get("workspaceId") != null)
											{
												String workSpaceId = (String)propertiesObj.get("workspaceId");
												// Ids are lowercased, so ids that differ only in
												// case count as one, and their path markers take the
												// lowercase form that computeMeasures searches for
												// case-sensitively.
												workSpaceId = workSpaceId.trim().toLowerCase();
												//add workspace id to dgnStngEnblWrkspcs
												if(dgnStngEnblWrkspcs == null)
												{
													dgnStngEnblWrkspcs = new ArrayList();
												}
												
												if(dgnStngEnblWrkspcs != null && !dgnStngEnblWrkspcs.contains(workSpaceId))
												{
													dgnStngEnblWrkspcs.add(workSpaceId);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", err);
		}
		
		if(isDebugOn) { System.out.println("[AzrMntrActvtyLgTest] [getDgnStngEnblWrkspcs] dgnStngEnblWrkspcs: " + dgnStngEnblWrkspcs);}
		
		return dgnStngEnblWrkspcs;
	}
}
