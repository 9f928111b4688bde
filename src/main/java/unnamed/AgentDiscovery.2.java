package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Implement the Agent discovery thread.
 * This class is used to discover the components currently available
 * on the server.
 */
public class AgentDiscovery extends Thread {

    /**
     * Reference to the main EG agent class
     */
    private static EgMainAgent parent = null;

    private static Hashtable ipHostTable = new Hashtable();
    private static Hashtable removedipHostTable = new Hashtable();
    private static ArrayList removedList = new ArrayList();
    public static boolean isToRunDiscovery = false;

    public static boolean toRestartMainAgent = false;

    // Period for discovery
    public long updatePeriod;

    String discBase = "";

    // List containing the port numbers to be excluded while connecting
    ArrayList excludePortList;

    boolean connectListenPort = false;

    /**
     * Used to identify whether non port based discovery
     */
    private String isNonPortBased = "false";

    /**
     * Used to identify whether Dependency based discovery
     */
    private String isDependencyBased = "false";


    // First Discovery Time
    public long firsttime;

    // Rediscover Period
    public long rediscoverPeriod;


    String updateTime = "0";

    String sep = System.getProperty("file.separator");

    private ArrayList selectedServerTypeList = null;

    // Priority based discovery settings
    private Hashtable highPriorityServerTypes = null;
	
    private Hashtable lowPriorityServerTypes = null;
	
    boolean discoverBasedOnPriority = true;
	
    boolean considerDependentComponents = false;
	
    boolean lowPriorityDepedencyRequired = false;

    boolean agg_Automanage = false;
    // List holds all the server types that are forced to be grouped into aggregates.
    private ArrayList aggregateServerTypeList = null;
    // Set when discovery runs only for aggregation or automatic group creation
    private boolean isSpecialCaseForAggregate = false;


    String osName = null;

    boolean create_autoGroups = false;

    /**
     * Used to indicate whether topology based discovery is needed or not.
     */
    private String isTopoDiscoveryEnabled = "false";

    private long alDiscoveryRunTime = 0;


    /**
     * Implement the run method of the thread
     */
    public void run () {
	startAPMActivity();
	suspendTesterForPeriod(60000L);
	boolean autoDiscover = false;
	long updateP = 0;

	getDiscoverySettings(); 
	// The start is delayed by updatePeriod minus one minute, since one minute has already been
	// slept above. With an updatePeriod of 1 or less, there is no extra wait.
	updateP = updatePeriod-1;
	if (updateP > 0) {
	    suspendTesterForPeriod(updateP * 60000L);
	}
	int discover_Pass = 1;
	String TIME_STAMP_FILENAME = EgInstallInfo.getInstallDir() + sep + "agent"
	    + sep + "logs" + sep + "AgentRediscover.discover";
	String agentDiscoveryInitString = "false";

	// The stamp file is reset to "false" at startup. Until a forced discovery writes "true", the
	// next UpdatedTime change can trigger a forced discovery.
	File f = new File(TIME_STAMP_FILENAME);
	try {
	    BufferedWriter bw = new BufferedWriter(new FileWriter(f));
	    bw.write(agentDiscoveryInitString);
	    bw.close();
	} catch(IOException ie) {
	    ie.printStackTrace();
	}
	long actualRunTime = 0;
	int iter = 1;
	String tempTimeStamp = "";

	// Discovery loop; it never exits. Each pass clears the per-pass tables, rereads settings, then
	// either sleeps or runs discovery. Every path ends in continue or falls through to the pass
	// bookkeeping.
	while (true) {
	    ipHostTable.clear();
	    removedipHostTable.clear();
	    removedList.clear();
	    getDiscoverySettings();
	    // firsttime is reset only when iter is 1. iter goes back to 1 after each discovery, so
	    // actualRunTime measures time since the last discovery.
	    if (iter == 1) {
		firsttime = System.currentTimeMillis();
	    }
	    boolean settingsUpdated = false, discoverNow = false;

	    if (parent != null && parent.runningTesters==0) {
		parent.getHttpFileFromMgr (parent.configInfo.getDiscoveryHelperFile(parent.remote), parent.configInfo.getDiscoveryHelperFile(parent.local));
	    }
	    IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
					  + "/agent/config/eg_agentTests.ini");
	    IniFile discInfoFile = new IniFile (EgInstallInfo.getInstallDir()
						+ "/agent/config/eg_DiscoveryHelper.ini");

	    String discStatus = discInfoFile.getValue ("DISCOVERY_SETTINGS", "AgentDiscoveryEnabled");	
	    // When discovery is disabled, the stamp is rewritten to "false". This is done only when
	    // the file already exists.
	    if (discStatus != null && discStatus.equalsIgnoreCase("false")) {
		File tempFile = null;
		String tempMsg  = "";
		tempFile = new File(TIME_STAMP_FILENAME);
		if (tempFile != null && tempFile.exists()) {
		    // Save false value in discover file
		    tempMsg = "false";
		    BufferedWriter bw = null; 
		    try {
			tempFile.delete();
			tempMsg = "false";
			File file = new File(TIME_STAMP_FILENAME);
			bw = new BufferedWriter(new FileWriter(file)); 
			bw.write(tempMsg); 
			bw.close(); 
		    } catch(IOException ie) {
			ie.printStackTrace();
		    }
		}	
	    }	

	    tempTimeStamp = "";
	    // Only the last line of the stamp file counts. A missing file is treated as "false".
	    if (f != null && f.exists()) {
		try {
		    BufferedReader br = new BufferedReader(new FileReader(f));
		    String currentLine = "";
		    while((currentLine = br.readLine()) != null) {
			tempTimeStamp  = currentLine;
		    }
		    br.close();
		} catch(IOException ie) {
		    ie.printStackTrace();
		}
	    } else {	
		tempTimeStamp = agentDiscoveryInitString;	
	    }

	    actualRunTime = System.currentTimeMillis() - firsttime;
	    String config_discovery_Period = iniFile.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod");
	    // Without a rediscover period nothing else in the pass can be decided. The loop waits 5
	    // minutes, fetches the discovery info again and starts over, leaving iter unchanged.
	    if (config_discovery_Period == null || config_discovery_Period.length() == 0) {
		// No rediscover period configured: wait and fetch the discovery info again
		parent.logToErrorFile("ERROR", "AgentDiscovery",
		    "Something went wrong in" + EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
		parent.logToErrorFile("ERROR", "AgentDiscovery", "Suspending A G E N T  D I S C O V E R Y");
		suspendTesterForPeriod(300000L);
		downloadDiscoverInfo();
		continue;
	    }
	    
	    /* fix the ReDiscoveryPeriod */
	    try {
		// The value is in minutes. A value of 0 leaves the period at 0, which skips the jitter and
		// makes every pass reach the rediscovery branch. int multiplication overflows above about
		// 35791 minutes.
		rediscoverPeriod = Integer.parseInt(config_discovery_Period) * 60000;
	    } catch(Exception e) {
		// A period that cannot be parsed falls back to one hour.
		rediscoverPeriod = 3600000L;
	    }
	    boolean isForceRediscover = false;
	    String tempUpdatedtime = discInfoFile.getValue ("DISCOVERY_SETTINGS", "UpdatedTime");	
	    // A change in UpdatedTime from the helper ini forces a rediscovery, but only while
	    // discovery is enabled. Resetting the stamp to "false" is what lets the settingsUpdated
	    // branch below fire. updateTime starts at "0", so the first pass counts as a change
	    // whenever UpdatedTime differs from "0".
	    if (!updateTime.equals(tempUpdatedtime)) {
		if (discStatus != null && discStatus.equalsIgnoreCase("true")) {
		    isForceRediscover = true;
		    tempTimeStamp  = "false";
		}
	    }
	    updateTime = tempUpdatedtime;
	    boolean isShortRDP = false;
	    if(discStatus!=null && ( discStatus.equalsIgnoreCase("true") || discStatus.equalsIgnoreCase("yes")))
	    {
	      String alShortDisPeriod = iniFile.getValue("AGENT_SETTINGS", "AgentShortReDiscoverPeriod");

	      int alAggregateDisPeriod = 5;
	      try {
	        alAggregateDisPeriod = Integer.parseInt(alShortDisPeriod);
	      } catch(Exception ex){
	        //Do nothing
	      }
	      alAggregateDisPeriod = alAggregateDisPeriod * 60000;
	      long alCurrDiscoveryTime = System.currentTimeMillis();
	      // The short rediscovery runs at most once per short period. alDiscoveryRunTime starts at
	      // 0, so the first enabled pass always qualifies. If AgentShortReDiscoverPeriod is
	      // missing or not numeric, 5 minutes is used.
	      if((alCurrDiscoveryTime - alDiscoveryRunTime) > alAggregateDisPeriod)
	      {
		alDiscoveryRunTime = alCurrDiscoveryTime;
		isShortRDP = true;
	      } 
	    }
	    // settingsUpdated needs all three conditions together: discovery enabled, a stamp of
	    // "false" and a forced rediscover. It skips the jittered wait and discovers at once.
	    if (discStatus!=null && discStatus.equalsIgnoreCase("true") 
		&& tempTimeStamp!=null && tempTimeStamp.equalsIgnoreCase("false") 
		&& isForceRediscover)	{
		settingsUpdated = true;
	    } else {	
		if (rediscoverPeriod > 0 ) {
		    // The period gets up to 20% random jitter each pass. With 60 minutes configured
		    // (3600000 ms) it lands between 2880000 and 4320000 ms. The jitter is applied to the
		    // freshly parsed value on every pass, so it does not compound.
		    rediscoverPeriod = getRandom(rediscoverPeriod*0.8, rediscoverPeriod*1.2, new Random());
		}
		if (actualRunTime < rediscoverPeriod) {
		    // On the first pass only, aggregate or group management triggers discovery straight
		    // away. This flag is overwritten later in this branch: it is set again if
		    // isToRunDiscovery is set, and otherwise the loop continues.
		    if (discover_Pass == 1) {
			if (!settingsUpdated && (agg_Automanage || create_autoGroups))
			    discoverNow = true;
		    }
		    iter++;
		    // Get the short duration sleep time from eg_agentTests.ini
	    	    String shortSleepDiscovery = iniFile.getValue("AGENT_SETTINGS", "AgentDiscoveryShortSleepPeriod");
		    long sleepPeriod = 300000L;
			if(shortSleepDiscovery!=null && shortSleepDiscovery.length()>0) {
			   try {
                       			// The value is in minutes. Without it, or if it is not numeric,
                       			// the sleep is 5 minutes.
                       			sleepPeriod = Integer.parseInt(shortSleepDiscovery) * 60 * 1000L;
			   } catch(Exception e){
			   }
			}		

		    if (isShortRDP)
		    {
		      //Code to run short duration discovery
		      ArrayList alShortRediscoveryList = downloadRemoteDiscoverInfo();
		      // Short rediscovery covers only the servers listed remotely. An empty or null list
		      // skips both calls.
		      if(alShortRediscoveryList!=null && alShortRediscoveryList.size() > 0) {
			//call remote discovery to discover only the servers in the list.
			callRemoteAgentDiscovery(alShortRediscoveryList,false);
			callExternalAgentDiscovery();
		      }
		    } 
		    suspendTesterForPeriod(sleepPeriod);
		    // While under the period, discovery runs only when isToRunDiscovery has been set
		    // during the sleep. Otherwise the loop continues.
		    if (!isToRunDiscovery) {
			continue;
		    }
		    discoverNow = true;
		} else if (actualRunTime >= rediscoverPeriod) {
		    discoverNow = true;
		}	
	    }
	    if (settingsUpdated || discoverNow) {
		// The request flag is cleared before discovery, so a request made during this run triggers
		// another run later.
		isToRunDiscovery = false;	    
		downloadDiscoverInfo();
		getDiscoverySettings();
		boolean isWindows = false;
		if (osName != null && osName.indexOf("win") >-1) {
		    isWindows = true;
		}

		// On Windows without the terminal-server setting, the AVD loader service and the
		// wvd_info.vbs output decide whether this host is a session host. If EgMainAgent.isWVD
		// ends up set, normal discovery is skipped for the pass.
		if (isWindows) {
		    IniFile actIni = new IniFile(EgInstallInfo.getInstallDir()
			    + "/agent/config/eg_tests.ini");
		    boolean isTS = false;
		    try {
			if (actIni != null) {
			    String actTS = actIni.getValue("AGENT_SETTINGS", "TerminalServerAsAVD");
			    if (actTS == null || (actTS != null && actTS.trim().length() ==0)) {
				actTS = actIni.getValue("AGENT_SETTINGS", "TerminalServerAsVWD");
			    }
			    if (actTS != null && actTS.trim().length() > 0) {
				actTS = actTS.trim();
				if (actTS.equalsIgnoreCase("true") || actTS.equalsIgnoreCase("yes")) {
				    isTS = true;
				}	
			    }	
			}
		    } catch(Exception e) {}
		    if (!isTS) {
			try {

			    boolean isSerLoader = false;
			    String wvdOsName = "RDAgentBootLoader";
			    EgServiceStates esStates = new EgServiceStates();	
			    esStates.execute(EgConfigInfo.msecPerMin);
			    Hashtable ht = esStates.getServiceStates();
			    boolean isAVD_LoaderService = isWindowsServiceExists(wvdOsName, ht);	
			    if (isAVD_LoaderService) {
				    parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD Service(Remote Desktop Agent Loader) exists.");
			    }		    
			    if (isAVD_LoaderService) {
				ArrayList outputList = null;
				EgServiceStates esStates1 = new EgServiceStates();	
				esStates1.execute(EgConfigInfo.msecPerMin);
				Hashtable serviceStateHash = esStates1.getServiceStates();
				if (serviceStateHash != null && serviceStateHash.size() > 0) {
				    isSerLoader = isWindowsServiceRunning(wvdOsName, serviceStateHash);
				}	
				if (isSerLoader) {
				    parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD [Remote Desktop Agent Loader] service is running.");
				} else {
				    parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD [Remote Desktop Agent Loader] service is not running.");
				}	
				String cmdString = "cscript.exe "
				    + EgInstallInfo.getInstallDir() + "/lib/wvd_info.vbs //Nologo";
				ArrayList nativeArr = EgUtilities.createInstance().getExecOutputLines(cmdString);
				parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD Output" + nativeArr.toString());
				// The script output is expected as a list whose first element is the list of
				// stdout lines, and at least two elements are required. An empty result waits one
				// minute, but the lines are not fetched again.
				if (nativeArr != null && nativeArr.size() >= 2) {
				    outputList = (ArrayList) nativeArr.get(0);
				    if (outputList == null || (outputList.size()<=0)) {		   
					parent.logToErrorFile("INFO", "AgentDiscovery",
				    	"AVD Output is empty and wait for a min then retry again." + outputList);
					Thread.sleep(EgConfigInfo.msecPerMin);
				    }
				} else {
				     parent.logToErrorFile("INFO", "AgentDiscovery",
					 "AVD Output is null or size is zero and wait for a min then retry again." + outputList);
				    Thread.sleep(EgConfigInfo.msecPerMin);
				}
				if (outputList != null && outputList.size() >0) {
				    String currentLine = null;	
				    String wvdHostPool = ""; 
				    String tempStr = "";
				    int count = outputList.size();
				    for (int i = 0; i < count; i++) {
					currentLine = (String) outputList.get(i);
					if (currentLine == null || currentLine.trim().length() == 0) {
					    continue;
					}
					currentLine = currentLine.trim();
					int pos = currentLine.indexOf(":");
					if (pos < 0) {
					    continue;
					}
					tempStr = currentLine.substring(pos + 1).trim();
						
					if (currentLine.startsWith("SessionHostPool")) {
						    wvdHostPool = tempStr;	
						    EgInstallInfo.getHostNameFromCommand();
						    if (wvdHostPool != null) {
							String wvdHostPoolName = AgentDiscoveryHelper.findAndReplaceString(wvdHostPool, " ", "-"); 				
							wvdHostPoolName = changeSpecialCharacters(wvdHostPoolName);
							parent.logToErrorFile("INFO", "AgentDiscovery",
							    "EgMainAgent.wvdHostPoolName " + EgMainAgent.wvdHostPoolName + " NewWVDHostPoolName " + wvdHostPoolName);
							// A new or changed host pool name starts MainAgentHelper and flags the
							// main agent for restart. The comparison ignores case, and spaces are
							// turned into hyphens first.
							if (EgMainAgent.wvdHostPoolName == null || (EgMainAgent.wvdHostPoolName != null && !wvdHostPoolName.equalsIgnoreCase(EgMainAgent.wvdHostPoolName))) {
							    MainAgentHelper mHelper = new MainAgentHelper();
							    mHelper.start();
							    parent.logToErrorFile("INFO", "AgentDiscovery",
								"AVD host pool name has changed from " + EgMainAgent.wvdHostPoolName + " to " + wvdHostPoolName);		
							    AgentDiscovery.toRestartMainAgent = true;
							}
						    }
						    EgMainAgent.isWVD = true;	
					    }
					}
				}
			    }
			} catch(Exception e) {}
		    }
		    // On a session host, the pass ends here without discovering. Resetting iter restarts
		    // the period timing whenever discovery had been due.
		    if (EgMainAgent.isWVD) {
			if (discoverNow) {
			    iter = 1;
			}
			discover_Pass = 0;
			continue;
		    }	
		}
	    

		if (settingsUpdated) {
		    if (discStatus != null && discStatus.length() != 0) {
			// A forced update takes its auto-discover flag from the helper ini value. The agent
			// ini's AgentDiscover overrides it only when discovery is due by period.
			autoDiscover = new Boolean(discStatus).booleanValue();
		    }
		}
	        try {
   		IniFile actIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
		if (discoverNow) {
		    String agentDiscover = actIni.getValue("AGENT_SETTINGS", "AgentDiscover");
		    if (agentDiscover != null && agentDiscover.length() != 0) {
		    	autoDiscover = new Boolean(agentDiscover).booleanValue();
		    }
		    String auto_Manage = actIni.getValue("AGENT_SETTINGS", "Agg_Automanage");
		    if(auto_Manage != null &&  auto_Manage.length() > 0 && (auto_Manage.equalsIgnoreCase("true") || auto_Manage.equalsIgnoreCase("yes")))
			agg_Automanage=true;
		    else
			agg_Automanage = false;
		    String automatic_grp = actIni.getValue("AGENT_SETTINGS", "AutoCreateGroups");	
		    if (automatic_grp != null && automatic_grp.length() > 0 && (automatic_grp.equalsIgnoreCase("true") || automatic_grp.equalsIgnoreCase("yes")))
			 create_autoGroups = true;
		    else
			 create_autoGroups = false;
		}	

		    String rediscover_Period = actIni.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod");
		    if (rediscover_Period != null && rediscover_Period.length() != 0) {
			// updatePeriod is reread on every discovery. A value of 0 disables startDiscover
			// below. A non-numeric value throws and skips the rest of this block.
			updatePeriod = (new Long(rediscover_Period)).longValue();
		    }
		    discBase = actIni.getValue("AGENT_SETTINGS", "DiscBase");
			
		    // Ports to be excluded while connecting
		    String connectPorts = actIni.getValue("AGENT_SETTINGS","ExcludeSpecificPorts");
		    excludePortList = new ArrayList();
		    if (connectPorts!=null && connectPorts.length() > 0 && !connectPorts.equals("-")) {
			StringTokenizer st = new StringTokenizer(connectPorts, ",");
			String curToken = "";
			while (st.hasMoreTokens()) {
			    curToken = st.nextToken().trim();
			    // Numeric tokens are excluded ports. A "true" token sets connectListenPort, and
			    // any other non-numeric token is dropped. connectListenPort is never reset to
			    // false here. "-" means no exclusions.
			    try {
				Integer.parseInt(curToken);
			    } catch (NumberFormatException nfe) {
				if (curToken.equalsIgnoreCase("true")) {
				    connectListenPort = true;
				}
				continue;
			    }
       		    	    excludePortList.add(curToken);
			}
		    }
		    discoverBasedOnPriority = true;
		    considerDependentComponents = false;
		    lowPriorityDepedencyRequired = false;
			
		    // "true" here turns priority-based discovery off.
		    String discoverType = actIni.getValue("AGENT_SETTINGS", "DiscoverBasedOnPriority");
		    if(discoverType!=null && discoverType.length()>0 && (discoverType.equalsIgnoreCase("true") || discoverType.equalsIgnoreCase("yes")))
			discoverBasedOnPriority = false;
			
		    String dependencyDiscovery = actIni.getValue("AGENT_SETTINGS", "IncludeDependencyComponents");

		    if(dependencyDiscovery!=null && dependencyDiscovery.length()>0 && (dependencyDiscovery.equalsIgnoreCase("true") || dependencyDiscovery.equalsIgnoreCase("yes")))
			considerDependentComponents = true;

		    String lowPriorityDiscovery = actIni.getValue("AGENT_SETTINGS", "LowPriorityDepedencyMapping");

		    if(lowPriorityDiscovery!=null && lowPriorityDiscovery.length()>0 && (lowPriorityDiscovery.equalsIgnoreCase("true") || lowPriorityDiscovery.equalsIgnoreCase("yes")))
			lowPriorityDepedencyRequired = true;
			
		    String highPriorityVariables[] = actIni.getVariables("HIGH_PRIORITY_COMPONENTS");

		    highPriorityServerTypes = new Hashtable();

		    if(highPriorityVariables!=null && highPriorityVariables.length>0)
		    {
		    	for(int i=0;i<highPriorityVariables.length;i++)
		    	{
				String serverVar = highPriorityVariables[i];
				// "Format:serverType" is a template line and is skipped in each section. The match
				// ignores case except in AGENT_DISCOVERY.
				if(serverVar!=null && !serverVar.equalsIgnoreCase("Format:serverType"))
				{
				    String priorityVal = "HIGH";
				    highPriorityServerTypes.put(serverVar,priorityVal);	
				}	
		        }			
	   	    }		
	   	    String  lowPriorityVariables[] = actIni.getVariables("LOW_PRIORITY_COMPONENTS");
	   	    lowPriorityServerTypes = new Hashtable();
		
			
	   	    if(lowPriorityVariables!=null && lowPriorityVariables.length>0)
		    {
		    	for(int i=0;i<lowPriorityVariables.length;i++)
		    	{
				String serverVar = lowPriorityVariables[i];
				if(serverVar!=null && !serverVar.equalsIgnoreCase("Format:serverType"))
				{

				    String priorityVal = actIni.getValue("LOW_PRIORITY_COMPONENTS", serverVar);
				    // A low-priority type with no value gets priority "0".
				    if(priorityVal==null)
                    			priorityVal = "0";

				    lowPriorityServerTypes.put(serverVar,priorityVal);	
				}	
		        }			
	   	    }
			
				
				
	            // Server types to be grouped into aggregates
	            String aggregateVariables[] = actIni.getVariables("AGGREGATE_SERVER_TYPES");

	            aggregateServerTypeList = new ArrayList();

	            if(aggregateVariables!=null && aggregateVariables.length>0)
	            {

	                for(int m=0;m<aggregateVariables.length;m++)
	                {
		             String serverType = aggregateVariables[m];
		             if(serverType!=null && serverType.length()!=0)
		             {
				 	aggregateServerTypeList.add(serverType);
			     }

	                }

	            }
	            selectedServerTypeList = new ArrayList();
	            try {
		    	String[] selectedServerTypes = actIni.getVariables("AGENT_DISCOVERY");
		    	if (selectedServerTypes != null && selectedServerTypes.length > 0) {
			    String serverName;
			    int size = selectedServerTypes.length;
			    for (int i = 0; i < size; i++) {
			    	serverName = selectedServerTypes[i];
			    	if(serverName!=null && serverName.equals("Format:serverType")) {
                     			continue;
			    	}
			    	selectedServerTypeList.add(serverName);
			    }
		    	}
			if(considerDependentComponents) {	
				String[] dependencyLines = actIni.getLinesUnderSubject("DEPENDENT_COMPONENTS");	
		        addDependencyServerTypes(dependencyLines);
			}    
	          } catch (Exception eg) {}
			
	        	    
	            if (discover_Pass == 1) {
	    	    	if (discoverBasedOnPriority) {
			    considerAlreadyDiscovered();
	            	}
                    }
			
		     
		    // Without auto-discovery, aggregate or group management still runs a limited
		    // non-port-based discovery, with dependency and topology discovery off.
		    if (!autoDiscover) {
			if(agg_Automanage || create_autoGroups)
		    	{
			    isNonPortBased = "true";
			    isDependencyBased = "false";
			    isSpecialCaseForAggregate = true;
			    isTopoDiscoveryEnabled = "false";
		    	} else {
			    isSpecialCaseForAggregate = false;
			}	
		    } else {
			isSpecialCaseForAggregate = false;
		    }		

		    if(autoDiscover && (updatePeriod != 0)) {
			startDiscover ();
		    } else if ((agg_Automanage || create_autoGroups) && (updatePeriod != 0)) {
			startDiscover();
		    }
		} catch (Exception e) {
		   e.printStackTrace();
		}
		// After a forced discovery, the stamp becomes "true". The same UpdatedTime then cannot
		// force another run until it changes and resets the stamp.
		if (settingsUpdated) {
		    File tempFile = new File(TIME_STAMP_FILENAME);
		    if (tempFile != null && tempFile.exists()) {
			// Save true value in discover file
			String tempMsg = "true";
			BufferedWriter bw = null; 
			try {
			    tempFile.delete();
			    tempMsg = "true";
			    File file = new File(TIME_STAMP_FILENAME);
			    bw = new BufferedWriter(new FileWriter(file)); 
			    bw.write(tempMsg); 
			    bw.close(); 
			} catch(IOException ie) {
			    ie.printStackTrace();
			}
		    }	
		    iter++;
		}
		if (discoverNow) {
		    iter = 1;
		}
	    }	
	    // Only the first pass counts as pass 1, so the first-pass handling of already-discovered
	    // components and aggregates runs once.
	    discover_Pass = 0;
	}   // end of while
    }


}
