/*
 * Collects per-process GPU usage for user sessions and publishes one measure set per process name,
 * plus per-process detail rows in ddHash. computeMeasures picks one of two paths. showNvidiaData
 * parses the output of GpuPerProcessV1.exe. showGeneralGPUData joins several tables that must be
 * filled in a fixed order: getGPUAdapters, then getPerfmonData (which calls getProcessesInfo,
 * gpuAdapterDD and getGpuUtil), then setProcesses, which filters on the gpuUtilHash built just
 * before. Both paths first fill sessionIdWithUserHash through setClientNameWithUserName and return
 * early when it is empty. Helper tools run locally, or on the target host through XCmdGeneric when
 * meAgentless is set, where counters limit how often their presence is checked.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAGPUAppTest  extends GenericTest {

    /**
     * Maps a display process name to its list of detail rows. showNvidiaData replaces it at its
     * start and freeTest replaces it. showGeneralGPUData only puts into it.
     */
    public Hashtable ddHash = new Hashtable();
	
	/**
	 * Session ID string to the user label reported for that session, rebuilt on every call to
	 * setClientNameWithUserName. When it is empty, both display paths return before reading any
	 * GPU data.
	 */
	private Hashtable sessionIdWithUserHash = new Hashtable();
	/**
	 * When false, the domain part before a backslash is dropped from user names, so "corp\alice"
	 * is reported as "alice".
	 */
	private boolean isReportByDomainName = false;
	
	/**
	 * Starts true and is set false once tool output contains the library-initialize failure
	 * marker. Nothing sets it back, so every later showNvidiaData call returns at once.
	 */
	private boolean isNvidiaRunning = true;
	
	/**
	 * Directory from the Nvidia_home parameter, kept as an empty string when the parameter is
	 * blank; it is handed to NvidiaDllHelper on each showNvidiaData call.
	 */
	private String nvidiaHome    = "";
	
	/**
	 * Counter readers for the remote perfmon path, one per performance object. getPerfmonData
	 * creates them lazily, and stopTest and stopTest1 stop them and set them to null so that the
	 * next cycle builds new ones.
	 */
	private EgJNIUtil egPerfUtil = null;
    private EgJNIUtil egPerfUtil1 = null;
   
    /**
     * Instance names discovered for object and object1. Row i of each value matrix belongs to
     * instance i of the matching array.
     */
    private String[] instances = null;
    private String[] instances1 = null;
    
    /**
     * The two performance objects, both read with the same counter list. Because of that order,
     * columns 0, 1 and 2 of every value row are Dedicated Usage, Shared Usage and Total Committed,
     * which gpuAdapterDD relies on by index.
     */
    private static String object = "GPU Adapter Memory";
    private static String object1 = "GPU Process Memory";
    
    private static String[] counters = {
        "Dedicated Usage",
        "Shared Usage",
        "Total Committed",
    };
    
	
	/**
	 * Derived from the GPU_vendor parameter in the constructor; false selects the general path in
	 * computeMeasures.
	 */
	public boolean isShowNvidiaData = true;
	
	/**
	 * Starts true and is set false by getGPUAdapters when no usable adapter line is found. Nothing
	 * sets it back to true, so from then on computeMeasures always takes showNvidiaData.
	 */
	private boolean isGpuAdapterFound = true;
	
	/**
	 * Throttle counters for the remote presence checks of GPUAdapter.exe and GPUEngineTest.vbs.
	 * The check runs only while the counter is 0, and the counter wraps at maxCheckCt, so it runs
	 * once every 12 successful runs.
	 */
	private int checkCt = 0;
	private int checkCt1 = 0;
	
	/**
	 * Process ID to the session column reported by "query process *". setProcesses rebuilds it on
	 * each cycle and keeps only IDs that have an entry in gpuUtilHash.
	 */
	private Hashtable processIdWithSessionIdHash = new Hashtable();
	/**
	 * Adapter key in "high_low" decimal form mapped to the adapter name; the first name seen for a
	 * key is kept. It is rebuilt on each getGPUAdapters call.
	 */
	private Hashtable uniqueGPUAdapters = new Hashtable();
	/**
	 * Adapter key to [dedicated video, dedicated system, shared system, total] in MB. It is never
	 * cleared, and the first list stored for a key is kept across cycles.
	 */
	private Hashtable totalGPUMemory = new Hashtable();
	
	/**
	 * Process ID to [3D, VideoEncode, VideoDecode, Copy, VideoProcessing, deviceKey], where an
	 * engine with no sample holds -5. getPerfmonData resets it before getGpuUtil fills it.
	 */
	private Hashtable gpuUtilHash = new Hashtable();
	/**
	 * Process ID to [pid, dedicated MB, shared MB, committed MB, adapter total MB, deviceKey],
	 * rebuilt by each gpuAdapterDD call.
	 */
	public Hashtable gpuDDHashtable = new Hashtable();
	/**
	 * Process ID string to [lower-case process name, executable name], filled by getProcessesInfo.
	 * Entries are only added, and the table is emptied only by freeTest, so IDs from earlier
	 * cycles stay in it.
	 */
	public Hashtable pidProcessHash = new Hashtable();
	/**
	 * Process ID to the deviceKey of the last engine line seen for it in getGpuUtil. It is not
	 * reset between cycles.
	 */
	public Hashtable adapterHash = new Hashtable();

    /**
     * Per-process sums of engine utilization, one table per engine suffix, keyed by process ID and
     * rebuilt on each getGpuUtil call.
     */
    public Hashtable d3DDHash = new Hashtable();
    public Hashtable videoEncodeDDHash = new Hashtable();
    public Hashtable videoDecodeDDHash = new Hashtable();
    public Hashtable copyDDHash = new Hashtable();
    public Hashtable vidproDDHash = new Hashtable();

	private EgUtilities egUtil = null;
	/**
	 * Remote executor shared by showNvidiaData and setClientNameWithUserName, built from the
	 * NetBIOS name. It is set to null when that name cannot be resolved, so that a fresh one is
	 * built later.
	 */
	private XCmdGeneric xcmdG = null;
	
	/**
	 * Throttle counters for GpuPerProcessV1.exe and TSClientUserNames.exe. These counters wrap at
	 * a threshold that getRandom draws anew on each call, rather than at the fixed maxCheckCt.
	 */
	private int gpuCheckCount = 0;
	private int tsClientCheckCt = 0;
	private static int maxCheckCt = 12;
	
	/**
	 * Only takes effect together with isReportByDomainName; see setClientNameWithUserName.
	 */
	private boolean isReportByClientName = false;

	/**
	 * Reads the test parameters once. Example: GPU_vendor "amd" sets isShowNvidiaData to false,
	 * while null, "none" or "nvidia" in any case leave it true.
	 */
	public CtxXcXAGPUAppTest(String[] args) {
		super(args);
		
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String reportByDomainName = getValueForParam("Report_by_domain_name");
		// The flag is set only for "yes" or "true" in any case; any other value, or an absent
		// parameter, leaves it false.
		if (reportByDomainName != null && 
	    		(reportByDomainName.equalsIgnoreCase("yes") || 
	    		 reportByDomainName.equalsIgnoreCase("true"))) {
			
			isReportByDomainName = true;
	    } else {
	    	isReportByDomainName = false;
	    }
		
		String reportByClientName = getValueForParam("Report_by_client_name");
		
		if(reportByClientName != null && 
	    		(reportByClientName.equalsIgnoreCase("yes") || 
	    		 reportByClientName.equalsIgnoreCase("true"))) {
			
			isReportByClientName = true;
	    } else {
	    	isReportByClientName = false;
	    }
		
		String nvHome = getValueForParam("Nvidia_home");
		if (nvHome != null && nvHome.trim().length() > 0) {
			nvidiaHome = nvHome;
		}
		
		String gpuVendor = getValueForParam("GPU_vendor");
		// A null parameter also counts as the vendor default, so the data is shown unless another
		// vendor is named.
		if (gpuVendor != null && !gpuVendor.equalsIgnoreCase("none") && 
				!gpuVendor.equalsIgnoreCase("nvidia")) {
			isShowNvidiaData = false;
		} else {
			isShowNvidiaData = true;
		}
		
	}
	
    /**
     * Drops the per-cycle detail and lookup tables. The adapter tables, gpuUtilHash, adapterHash
     * and the session maps are kept.
     */
    @Override
    public void freeTest() {
    	ddHash = new Hashtable();
    	gpuDDHashtable = new Hashtable();
     	pidProcessHash = new Hashtable();
	    d3DDHash = new Hashtable();
	    videoEncodeDDHash = new Hashtable();
	    videoDecodeDDHash = new Hashtable();
	    copyDDHash = new Hashtable();
	    vidproDDHash = new Hashtable();	
    }

   /**
    * This is the main function to compute measures.
    */
    @Override
    public void computeMeasures(Hashtable hash) {
    	System.out.println("["+entity+"] isShowNvidiaData " + isShowNvidiaData + 
    			" isGpuAdapterFound " + isGpuAdapterFound);
		// The general path is used only when another vendor was configured and adapters have been
		// found. Once getGPUAdapters finds none, the vendor path is used even for such a
		// configuration.
		if (!isShowNvidiaData && isGpuAdapterFound) {
			showGeneralGPUData();
		} else {
			showNvidiaData();
		}
    }
    
    /**
     * Builds the measures from GpuPerProcessV1.exe output. It collects Device Name, PCI Bus ID and
     * "Process Details=" lines, groups process IDs by lower-cased executable file name, and emits
     * totals per name for processes whose session has a known user.
     */
    public void showNvidiaData() {
    	if (!isNvidiaRunning) {
    		System.out.println("["+entity+"] NVIDIA is not installed [OR] "+
    				"Failed During Library Initialize. So return!");
    		return;	
    	}
    	
    	new NvidiaDllHelper(EgInstallInfo.getInstallDir(), 
    			nvidiaHome).execute();
    	
    	// Reset here so that names absent from this cycle's output do not keep old detail rows.
    	ddHash = new Hashtable();
    	ArrayList outList = new ArrayList();
    	try {
    		setClientNameWithUserName();
    		if (this.sessionIdWithUserHash == null ||
    				this.sessionIdWithUserHash.size() == 0) {
    			System.out.println("["+entity+"] No active user "+
    					"found. So return!");
    			return;
    		}
    		if (!this.meAgentless) { 
	    		String nvidiaCmd = EgInstallInfo.getInstallDir()+
	                "/lib/GpuPerProcessV1.exe wide";
	    	    
	    	    CtxXcXAGPUs ctxXAGPUExe = new CtxXcXAGPUs(nvidiaCmd);
	    	    ctxXAGPUExe.execute();
	    	    outList = ctxXAGPUExe.getLines();
    		} else {
    			checkNbt();
    			if (nbtName == null) {
    				System.out.println("["+entity+"] Failed to get the "+
   	    			   		"NETBios name for  "+targetHost);
   	    		    xcmdG = null;
   	    		    return;      
  	    		}
    			
    			if (xcmdG == null) {
    				xcmdG = new XCmdGeneric(nbtName);
    			}
    			// The remote copy is checked only while the counter is 0. The counter is compared
    			// against a new random threshold on every call, so the check recurs at irregular
    			// intervals.
    			if (this.gpuCheckCount == 0) {
        			boolean isExist = 
        				xcmdG.checkForExeOnRemote("GpuPerProcessV1.exe");
        			if (!isExist) {
    					xcmdG.copyExeToRemote (EgInstallInfo.getInstallDir()+
    							"/lib/GpuPerProcessV1.exe", true);
    				}
        		}
        		this.gpuCheckCount++;
        		if (gpuCheckCount >= this.getRandom(maxCheckCt)) {
        			gpuCheckCount = 0;
        		}
        		outList = xcmdG.executeRemoteCommand(
        				EgInstallInfo.getXCmdRemoteDirectory()+
    					"GpuPerProcessV1.exe wide");
    			
    			// A remote result of two or more elements carries the output lines in its first
    			// element; a shorter list is used as it stands.
    			if (outList != null && outList.size() >= 2) {
    				outList = (ArrayList)outList.get(0);
    			}
    		}
    		
    	    if (outList == null || outList.size() == 0) {
    	    	System.out.println("["+entity+"] outList is NULL or size "+
    	    			"is ZERO. So return!");
    	    	return;  
    	    }	
    	    
    	    String deviceName = "";
    	    String pciBusId   = "";
    	    String deviceKey  = "";
    	    String pid        = "";
    	    String sessionId  = "";
    	    String processName = "";
    	    String userName   = "";
    	    
    	    double deviceCount = 0;
    	    
    	    double dedicatedMem = 0;
    	    double sharedMem = 0;
    	
    	    double committedMem = 0;
    	    double totalDedMem = 0;
    	    double totalShrMem = 0;
    	    double totalGPUMem = 0;
    	    double gpuUtilization = 0;
    	    double totalUtilization = 0;
    	    double totalDedicatedMem = 0;
    	    double totalSharedMem = 0;
    	    
    	    long pidNum = -1;
    	    long sidNum = -1;
    	    
    	    ArrayList outLinesList = null;
    	    ArrayList measuresList = null;
    	    ArrayList rowList = null;
    	    Hashtable deviceProcessHash = new Hashtable();
    	    Hashtable pidProcessHash = new Hashtable();
    	    
    	    String line = "";
    	    for (int i = 0; i < outList.size(); i++) {
    	    	line = (String) outList.get(i);
    	    	if (line == null) {
    	    		continue;
    	    	} else if (line.trim().length() == 0) {
    	    		continue;
    	    	}
    	    	line = line.trim();
    	    	
    	    	// The flag only affects later calls; this call still parses the rest of the lines.
    	    	if (line.indexOf("Failed During Library Initialize :") >= 0) {
    	    		isNvidiaRunning = false;
    	    	}
    	    	
    	    	// Index of the first colon, used for "Device Name : X" and "PCI Bus ID : Y" lines.
    	    	// Later lines overwrite earlier ones, so a single deviceKey applies to every row
    	    	// of the output.
    	    	int dNameIndx = line.indexOf(":");
    	    	if (line.indexOf("Device Name") >= 0) {
    	    		if (dNameIndx > 0) {
    	    		    deviceName = line.substring(dNameIndx+1).trim();
    	    		}
    	    	} else if (line.indexOf("PCI Bus ID") >= 0) {
    	    		if (dNameIndx > 0) {
    	    		    pciBusId = line.substring(dNameIndx+1).trim();
    	    		}
    	    	} else if (line.indexOf("Process Details=") >= 0) {
    	    		dNameIndx = line.indexOf("=");
    	    		if (dNameIndx < 0) continue;
    	    		line = line.substring(dNameIndx+1);
    	    		if (line == null || line.trim().length() == 0) continue;
    	    		
    	    		outLinesList = this.myTokenizer(line.trim(), "#~#");
    	    		
    	    		if (outLinesList == null || outLinesList.size() < 8) {
    	    			continue;
    	    		}
    	    		
    	    		pid = (String)outLinesList.get(0);
    	    		if (pid == null || pid.trim().length() == 0) continue;
                    pid = pid.trim();
                    sessionId = (String)outLinesList.get(1);
                    if (sessionId == null || sessionId.trim().length() == 0) continue;
                    sessionId = sessionId.trim();
                    String pName = (String)outLinesList.get(2);
                    if (pName == null || pName.trim().length() == 0) continue;
                    pName = pName.trim();
                    pName = pName.toLowerCase();
                    // Keeps only the file name: a path ending in "\app\foo.exe" gives "foo.exe". A
                    // name whose only backslash is at index 0 is kept whole.
                    dNameIndx = pName.lastIndexOf("\\");
                    if (dNameIndx > 0) pName = pName.substring(dNameIndx+1);
                    
                    measuresList = 
                    	(ArrayList)pidProcessHash.get(pName);
                    if (measuresList == null) {
                    	measuresList = new ArrayList();
                    }
                    // A pid that appears on two lines is added twice to its name's list.
                    // deviceProcessHash keeps only the later fields, so that process is counted
                    // twice with those values.
                    measuresList.add(pid);
                    pidProcessHash.put(pName,measuresList);
                    
                    deviceProcessHash.put(pid, outLinesList);
    	    	}
    	    }
    	    
    	    // This is the local grouping table, which shadows the pidProcessHash field; the field
    	    // is not used on this path.
    	    if (pidProcessHash == null || pidProcessHash.size() == 0) {
    	    	return;
    	    }
    	    // When either value is absent, deviceKey stays "" for every row.
    	    if (deviceName.trim().length() > 0 && pciBusId.trim().length() > 0) {
    	        deviceKey = deviceName+":"+pciBusId;
    	    }
    	    
    	    Enumeration pNames = pidProcessHash.keys();
    	    String pName = "";
    	    while(pNames.hasMoreElements()) {
  	    	   
  	    	   pName = (String)pNames.nextElement();
  	    	   if (pName == null) continue;
  	    	   
  	    	   measuresList = (ArrayList)pidProcessHash.get(pName);
 	    	   if (measuresList == null || measuresList.size() == 0) continue;
 	    	   
 	    	   // All sums restart for each process name.
 	    	   deviceCount = 0;
 	    	   dedicatedMem = 0;
 	    	   sharedMem = 0;
 	    	   committedMem = 0;
 	    	   totalDedMem = 0;
 	    	   totalShrMem = 0;
 	    	   totalGPUMem = 0;
 	    	   gpuUtilization = 0;
 	    	   totalUtilization = 0;
 	    	   totalDedicatedMem = 0;
 	    	   totalSharedMem = 0;
 	    	   
 	    	   pidNum = -1;
			   sidNum = -1;
			   processName = "";
 	    	   
 	    	   rowList = new ArrayList();
 	    	   
 	    	   for (int i = 0; i < measuresList.size(); i++) {
 	    		   
 	    		   outLinesList = (ArrayList)deviceProcessHash.get((String)measuresList.get(i));
 	    		   if (outLinesList == null || outLinesList.size() < 8) {
  	    			    continue;
  	    		   }
 	    		   
 	    		   // getDoubleValue returns -5 for blank or unparsable text, so a bad pid becomes
 	    		   // -5 and the row is skipped below, after the user lookup.
 	    		   pidNum = (long)getDoubleValue((String)outLinesList.get(0));
                    sessionId = (String)outLinesList.get(1);
                    userName = (String)sessionIdWithUserHash.get(sessionId);
                    
                    // Processes in sessions without a reported user are left out, so a name whose
                    // processes all fall out here yields no measure.
                    if (userName == null || userName.trim().length() == 0) {
                    	continue;
                    }
                    sidNum = (long)getDoubleValue(sessionId);
                    processName = (String)outLinesList.get(2);
                    
                    dedicatedMem = getDoubleValue((String)outLinesList.get(3));
                    sharedMem = getDoubleValue((String)outLinesList.get(4));
                    committedMem = getDoubleValue((String)outLinesList.get(5));
                    
                    totalGPUMem =  getDoubleValue((String)outLinesList.get(6));
                    gpuUtilization = getDoubleValue((String)outLinesList.get(7));
                    if (pidNum < 0) {
                    	continue;
                    }
                    
                    if (dedicatedMem < 0) dedicatedMem = 0;
                    if (sharedMem < 0) sharedMem = 0;
                    if (committedMem < 0) committedMem = 0;
                    if (totalGPUMem < 0) totalGPUMem = 0;
                    if (gpuUtilization < 0) gpuUtilization = 0;
                    
                    // Measure positions follow this mapping: totalDedMem sums field 5 (committed),
                    // totalShrMem sums field 6, and totalDedicatedMem and totalSharedMem sum
                    // fields 3 and 4.
                    totalDedMem += committedMem;
                    totalShrMem += totalGPUMem;
                    totalUtilization += gpuUtilization;
                    
                    totalDedicatedMem += dedicatedMem;
                    totalSharedMem += sharedMem;
                    
    	    		deviceCount++;
    	    		// one detail row per process instance
    	    		ArrayList row = new ArrayList();
    	    		row.add(new Long(pidNum));
    	    		// new Long throws on a non-numeric session ID. The outer catch then logs it
    	    		// and ends this cycle, and names already added stay published.
    	    		row.add(new Long(sessionId));
    	    		row.add(userName);
    	    		
    	    		row.add(new Double(committedMem));
    	    		row.add(new Double(totalGPUMem));
    	    		row.add(new Double(gpuUtilization));
    	    		
    	    		// Three -5 entries, so the row has 13 entries like the rows built by
    	    		// showGeneralGPUData.
    	    		row.add(new Double(-5));
    	    		row.add(new Double(-5));
    	    		row.add(new Double(-5));
    	    		
    	    		row.add(new Double(dedicatedMem));
    	    		row.add(new Double(sharedMem));
    	    		
    	    		row.add(processName);
    	    		
    	    		row.add(deviceKey);
    	    		rowList.add(row);
    	    	}
 	    		
 	    		if (deviceCount <= 0) {
 	    			continue;
 	    		}
 	    	   
 	    		// Example: "foo.exe" becomes "foo", and if processNameDescHash has a non-blank
 	    		// text for "foo", that text becomes the key. When the flag is off, the key stays
 	    		// "foo.exe".
 	    		if (EgMainAgent.isShowProcessDesc) {
 	    	        int pIndx = pName.lastIndexOf(".");
 				    if (pIndx > 0) {
 				        pName = pName.substring(0, pIndx);
 			       	}
 			    
 				    String cmdLine = (String)EgMainAgent.processNameDescHash.get(pName.toLowerCase());
 				    if (cmdLine != null && cmdLine.trim().length() > 0) {
 				        pName = cmdLine;
 				    }
 	    	   }
 	    		
 	    	   // Two names that map to the same description share one key, so the later rows
 	    	   // replace the earlier ones in ddHash.
 	    	   ddHash.put(pName, rowList);
                
               measuresList = new ArrayList();
               measuresList.add(new Double(deviceCount));
               measuresList.add(new Double(totalDedMem));  
               measuresList.add(new Double(totalShrMem));
               measuresList.add(new Double(totalUtilization));
               measuresList.add(new Double(totalDedicatedMem));
               measuresList.add(new Double(totalSharedMem)); 
               
               // When more than six measures are configured, three -5 values pad the list to nine,
               // matching the longer list of the general path.
               if (measureCount > 6) {
            	   measuresList.add(new Double(-5));
            	   measuresList.add(new Double(-5));
            	   measuresList.add(new Double(-5));
               }
               addNewMeasure(pName, measuresList);
               
  	    	}
    	    
    	} catch (Exception e) {
    		// Any exception ends this cycle after logging; rows and measures already added are not
    		// rolled back.
    		logToErrorFile("ERROR", "CtxXcXAGPUAppTest", 
    				EgInstallInfo.getStackTraceAsString(e));
    		e.printStackTrace();
    	}
    }
    
    /**
     * Builds the measures from perfmon data. Process IDs from getProcessesInfo are grouped by
     * lower-case name. For each pid in a session with a known user, a row is built from the engine
     * percentages in gpuUtilHash and the memory share from gpuDDHashtable.
     */
    private void showGeneralGPUData() {
    	try {
    		
    		if (!isGpuAdapterFound) {
    			return;
    		}
    		
    		setClientNameWithUserName();
    		if (this.sessionIdWithUserHash == null ||
    				this.sessionIdWithUserHash.size() == 0) {
    			System.out.println("["+entity+"] No active user "+
    					"found. So return!");
    			return;
    		}
    		
    		// Order matters here. getGPUAdapters fills uniqueGPUAdapters, which getPerfmonData
    		// needs to resolve adapter keys. setProcesses keeps only pids present in the
    		// gpuUtilHash that getPerfmonData has just rebuilt.
    		getGPUAdapters();
    		getPerfmonData();
    		setProcesses();
    		
    		String deviceKey  = "";
    	    String pid        = "";
    	    String sessionId  = "";
    	    String processName = "";
    	    String userName   = "";
    	    
    	    double deviceCount = 0;
    	    
    	    // per-process values of the current instance
    	    double dedicatedMem = 0;
    	    double sharedMem = 0;
    	
    	    double committedMem = 0;
    	    double totalDedMem = 0;
    	    double totalShrMem = 0;
    	    double totalGPUMem = 0;
    	    double tot_exechar = 0;
    	    double tot_util = 0;
    	    
    	    // sums over all instances of one process name
    	    double tot_dedmem = 0;
    	    double tot_shrmem = 0;
    	    double sumDedicatedMem = 0;
    	    double sumTotalGPUMem = 0;
    	    double sumTotalShrMem = 0;
    	    double sumTotalDedMem = 0;
    	    double sumUtil = 0;
    	    double sumExecChar = 0;
    	    
    	    long pidNum = -1;
    	    long sidNum = -1;
    	    
    	    ArrayList outLinesList = null;
    	    ArrayList measuresList = null;
    	    ArrayList rowList = null;
    	    Hashtable pidProcessHash = new Hashtable();
    	    
    	    // Reads the pidProcessHash field filled by getProcessesInfo. The local table of the
    	    // same name is only the name-to-pids grouping built below.
    	    if (this.pidProcessHash == null || this.pidProcessHash.size() == 0) {
    	    	return;
    	    }
    	    
    	    Enumeration pNames = this.pidProcessHash.keys();
    	    String pName = "";
    	    
    	    // group the process IDs by process name
    	    while(pNames.hasMoreElements()) {
    	    	pid = (String)pNames.nextElement();
    	    	if (pid == null || pid.trim().length() == 0) continue;
    	    	measuresList = (ArrayList)this.pidProcessHash.get(pid);
    	    	if (measuresList == null || measuresList.size() < 2) {
    	    		continue;
    	    	}
    	    	
    	    	// Index 0 is the lower-cased process name, so processes are grouped
    	    	// case-insensitively. Entries with fewer than two elements are ignored.
    	    	pName = (String)measuresList.get(0);
    	    	if (pName == null || pName.trim().length() == 0) {
    	    		continue;
    	    	}
    	    	measuresList = (ArrayList)pidProcessHash.get(pName);
    	    	if (measuresList == null) {
    	    		measuresList = new ArrayList();
    	    	}
    	    	measuresList.add(pid);
    	    	pidProcessHash.put(pName, measuresList);
    	    }
    	    
    	    pNames = pidProcessHash.keys();
    	    while(pNames.hasMoreElements()) {
  	    	   
  	    	   pName = (String)pNames.nextElement();
  	    	   if (pName == null) continue;
  	    	   
  	    	   measuresList = (ArrayList)pidProcessHash.get(pName);
 	    	   if (measuresList == null || measuresList.size() == 0) continue;
 	    	   
 	    	   deviceCount = 0;
 	    	   dedicatedMem = 0;
 	    	   sharedMem = 0;
 	    	   committedMem = 0;
 	    	   totalDedMem = 0;
 	    	   totalShrMem = 0;
 	    	   totalGPUMem = 0;
 	    	   tot_exechar = 0;
 	    	   tot_util = 0;
 	    	   tot_dedmem = 0;
 	    	   tot_shrmem = 0;
 	    	   sumDedicatedMem = 0;
 	    	   sumTotalGPUMem = 0;
 	    	   sumTotalShrMem = 0;
 	    	   sumTotalDedMem = 0;
 	    	   sumUtil = 0;
 	    	   sumExecChar = 0;
 	    	   
 	    	   pidNum = -1;
			   sidNum = -1;
			   
			   processName = "";
 	    	   
 	    	   rowList = new ArrayList();
 	    	   
 	    	   for (int i = 0; i < measuresList.size(); i++) {
 	    		   
 	    		   pid = (String)measuresList.get(i);
 	    		   outLinesList = (ArrayList)this.pidProcessHash.get(pid);
 	    		   
 	    		   if (outLinesList == null || outLinesList.size() < 2) {
  	    			    continue;
  	    		   }
 	    		    
 	    		   pidNum = (long)getDoubleValue(pid);
                    
                    // Index 1 is the executable name that getProcessesInfo resolved, falling back
                    // to the lower-case name.
                    processName = (String)outLinesList.get(1);
                    // Only pids listed by setProcesses this cycle have a session, so pids left in
                    // the field from earlier cycles drop out here.
                    sessionId = (String)this.processIdWithSessionIdHash.get(pid);
                    if (sessionId == null || sessionId.trim().length() == 0) {
                    	continue;
                    }
                    sidNum = (long)getDoubleValue(sessionId);
                    
                    userName = (String)sessionIdWithUserHash.get(sessionId);
                    
                    if (userName == null || userName.trim().length() == 0) {
                    	continue;
                    }
                    
                    ArrayList memList = (ArrayList)this.gpuDDHashtable.get(pid);
                    if (memList != null && memList.size() >= 6) {
                    	
                       // tot_exechar is dedicated plus shared MB, and tot_util is that sum as a
                       // percent of the adapter's total memory. Example: 256 + 64 = 320 MB on an
                       // 8192 MB adapter gives 3.90625.
                       double procDedMem = (Double)memList.get(1);
                       double procShrMem = (Double)memList.get(2);
                       double adapterMem = (Double)memList.get(4);
                    	
                       tot_exechar = procDedMem + procShrMem;
                       tot_util = (tot_exechar/adapterMem)*100;
                    }
                    
                    ArrayList utilList = (ArrayList)this.gpuUtilHash.get(pid);
                    if (utilList != null && utilList.size() >= 6) {
                    	
                       // Values are taken by position from the gpuUtilHash list [3D, VideoEncode,
                       // VideoDecode, Copy, VideoProcessing, deviceKey]. committedMem and
                       // totalGPUMem take index 0, sharedMem index 1, dedicatedMem index 2,
                       // totalShrMem index 3 and totalDedMem index 4.
                       committedMem = (Double)utilList.get(0);
        	    	   sharedMem = (Double)utilList.get(1);
        	    	   dedicatedMem = (Double)utilList.get(2);
        	    		
        	    	   totalGPUMem = (Double)utilList.get(0);
	    	    	   totalShrMem = (Double)utilList.get(3);
	    	    	   totalDedMem = (Double)utilList.get(4);
                    
                       deviceKey = (String)utilList.get(5);
                    }
                    // A pid or session that did not parse comes back from getDoubleValue as -5 and
                    // is skipped here.
                    if (pidNum < 0 || sidNum < 0) {
                    	continue;
                    }
 	    		    
                    // Clamping to zero turns engines that had no sample (-5) into 0 before they
                    // are summed.
                    if (tot_util < 0) tot_util = 0;
                    if (tot_exechar < 0) {
                    	tot_exechar = 0; 
                    	
                    }
                    if (committedMem < 0) committedMem = 0;
                    if (sharedMem < 0) sharedMem = 0;
                    if (dedicatedMem < 0) dedicatedMem = 0;
                    if (totalGPUMem < 0) totalGPUMem = 0;
                    if (totalShrMem < 0) totalShrMem = 0;
                    if (totalDedMem < 0) totalDedMem = 0;
                    
                    tot_dedmem += committedMem;
                    tot_shrmem += sharedMem;
                    sumDedicatedMem += dedicatedMem;
                    sumTotalGPUMem += totalGPUMem;
                    sumTotalShrMem += totalShrMem;
                    sumTotalDedMem += totalDedMem;
                    sumUtil += tot_util;
                    sumExecChar += tot_exechar;
                    
    	    		deviceCount++;
    	    		
    	    		// Row order: pid, session, user, the index 0, 1, 2, 0, 3 and 4 values,
    	    		// utilization percent, MB, name, deviceKey. The last two are added after the
    	    		// row is put into rowList, and since the list holds the same object, the
    	    		// stored row still has all 13 entries.
    	    		ArrayList row = new ArrayList();
    	    		row.add(new Long(pidNum));
    	    		row.add(new Long(sessionId));
    	    		row.add(userName);
    	    		row.add(new Double(committedMem));
    	    		row.add(new Double(sharedMem));
    	    		row.add(new Double(dedicatedMem));
    	    		
    	    		row.add(new Double(totalGPUMem));
    	    		row.add(new Double(totalShrMem));
    	    		row.add(new Double(totalDedMem));
    	    		
    	    		row.add(new Double(tot_util));
    	    		row.add(new Double(tot_exechar));
    	    		rowList.add(row);
    	    		
    	    		row.add(processName);
    	    		row.add(deviceKey);
    	    	}
 	    		
 	    		if (deviceCount <= 0) {
 	    			continue;
 	    		}
 	    	   
 	    		if (EgMainAgent.isShowProcessDesc) {
 	    	        int pIndx = pName.lastIndexOf(".");
 				    if (pIndx > 0) {
 				        pName = pName.substring(0, pIndx);
 			       	}
 			    
 				    String cmdLine = (String)EgMainAgent.processNameDescHash.get(pName.toLowerCase());
 				    if (cmdLine != null && cmdLine.trim().length() > 0) {
 				        pName = cmdLine;
 				    }
 	    	   }
 	    		
 	    	   ddHash.put(pName, rowList);
                
               // Six measures: count, then the sums of index 0, index 1 and index 2, then percent
               // and MB. Three more sums (index 0, 3 and 4) are added when more than six measures
               // are configured.
               measuresList = new ArrayList();
               measuresList.add(new Double(deviceCount));
               measuresList.add(new Double(tot_dedmem));  
               measuresList.add(new Double(tot_shrmem));
               measuresList.add(new Double(sumDedicatedMem));
               measuresList.add(new Double(sumUtil));
               measuresList.add(new Double(sumExecChar));
               
               if (measureCount > 6) {
            	   measuresList.add(new Double(sumTotalGPUMem));
            	   measuresList.add(new Double(sumTotalShrMem));
            	   measuresList.add(new Double(sumTotalDedMem));
               }
               addNewMeasure(pName, measuresList);
               
  	    	}
    	    
    		
    	} catch (Exception e) {
    		logToErrorFile("ERROR", "CtxXcXAGPUAppTest", 
    				EgInstallInfo.getStackTraceAsString(e));
    		e.printStackTrace();
    	}
    }
    
    /**
     * Lists GPU adapters from GPUAdapter.exe, whose output lines are split on ";" into name,
     * adapter ID and optionally three memory sizes. Adapters whose name contains "Microsoft Basic
     * Render Driver" are skipped. isGpuAdapterFound is cleared when nothing is usable.
     */
    private void getGPUAdapters() {
    	
    	ArrayList outList = new ArrayList();
    	uniqueGPUAdapters = new Hashtable();
    	if (!this.meAgentless) {
    	    String gpuAdapterCmd = EgInstallInfo.getInstallDir()+
            "/lib/GPUAdapter.exe";
    	
    	    EgGPUAdapter egGPUAdapterExe = new EgGPUAdapter(gpuAdapterCmd);
    	    egGPUAdapterExe.execute();
    	    outList = egGPUAdapterExe.getLines();
    	
    	} else {
    		checkNbt();
			if (nbtName == null) {
				System.out.println("["+entity+"] Failed to get the "+
	    			   "NETBios name for  "+targetHost);
	    		   return;      
    		}
    		// A local executor built from targetHost is used here, not the shared field built from
    		// the NetBIOS name.
    		XCmdGeneric xcmdG = new XCmdGeneric(targetHost);  		
    		String filePath = EgInstallInfo.getInstallDir()+
    			"/lib/GPUAdapter.exe";
    		 
    		try {
    			// The presence check and copy run only when checkCt is 0. If the remote call
    			// throws, the counter is not advanced and the exception is dropped, so the check
    			// repeats next time.
    			if (checkCt == 0) {
    			    boolean isExist = 
    				    xcmdG.checkForExeOnRemote("GPUAdapter.exe");
    			    if (!isExist) {
    				    xcmdG.copyExeToRemote(filePath, true);
    			    }
    		    }
    			
    			outList = xcmdG.executeRemoteCommand(
    					EgInstallInfo.getXCmdRemoteDirectory() +
                		"GPUAdapter.exe");
    			checkCt++;
        		if (checkCt >= maxCheckCt) {
        			checkCt = 0;
        		}
    		} catch(Exception x) {}
    		
    		// Unlike the other remote calls, the first element is taken only when the result has
    		// exactly two elements.
    		if (outList != null && outList.size() == 2) {
    			outList = (ArrayList)outList.get(0);
    		}
    	}
    	
    	
    	// An empty result, including one left by a swallowed remote exception, clears
    	// isGpuAdapterFound, which also switches later cycles to the vendor path.
    	if (outList == null || outList.size() == 0) {
    		isGpuAdapterFound = false;
    		return;
    	}
    	StringTokenizer outTokens = null;
    	int tokenCount = 0;
	
    	for (int i = 0, j = outList.size(); i < j; i++) {
            String outLine = (String) outList.get(i);
            if (outLine == null) continue;
            outLine = outLine.trim();
            if (outLine.length() == 0) continue;
            
            outTokens = new StringTokenizer(outLine,";");
	        tokenCount = outTokens.countTokens();
	        if (tokenCount < 2) continue;
	       
	        outLine = outTokens.nextToken();
	        outLine = outLine.trim();
	    	if (outLine.indexOf("Microsoft Basic Render Driver")
    	    		> -1) {
    	    	continue;
    	    }
	        
	        String adapterId = outTokens.nextToken();
	        adapterId = adapterId.trim();
	        if (!uniqueGPUAdapters.containsKey(adapterId)) {
	        	uniqueGPUAdapters.put(adapterId, outLine);
	        }
	        
	        // Memory sizes are read only when at least five fields are present. Each is converted
	        // from bytes to MB, for example "8589934592" to 8192; an unparsable value counts as 0.
	        if (tokenCount >= 5) {
	           String dedicatedVideoMemory = 
     		           outTokens.nextToken();
  	    	   dedicatedVideoMemory = dedicatedVideoMemory.trim();
  	    	   String dedicatedSystemMemory = outTokens.nextToken();
	    	   dedicatedSystemMemory = dedicatedSystemMemory.trim();
	    	   String sharedSystemMemory = outTokens.nextToken();
	    	   sharedSystemMemory = sharedSystemMemory.trim();
	    	   double totalMem = 0;
	
	    	   double dvm = this.getMBValue(dedicatedVideoMemory);
	    	   double dsm = this.getMBValue(dedicatedSystemMemory);
	    	   double ssm = this.getMBValue(sharedSystemMemory);
	    	
	    	   totalMem = dvm+ dsm+ ssm;
	    	    
	    	   ArrayList memList = new ArrayList();
	    	   memList.add(new Double(dvm));
	    	   memList.add(new Double(dsm));
	    	   memList.add(new Double(ssm));
	    	   memList.add(new Double(totalMem));
	    	   // The first memory list stored for an adapter is kept even if later cycles report
	    	   // other sizes.
	    	   if (!totalGPUMemory.containsKey(adapterId)) {
	    		   totalGPUMemory.put(adapterId, memList);
	    	   }
	        }
		 
		}
	    if (uniqueGPUAdapters == null || uniqueGPUAdapters.size() == 0) {
	    	isGpuAdapterFound = false;
	    	return;
		}
    }
    
    /**
     * Reads adapter and per-process GPU memory counters, either locally through
     * EgGPUAdapterPerfmon or remotely through PDH when isPerfmon is set. Only when process-memory
     * instances exist does it go on to getProcessesInfo, gpuAdapterDD and getGpuUtil, in that
     * order. Otherwise gpuUtilHash stays empty, and the general path yields no rows.
     */
    private void getPerfmonData() {
    	
    	gpuUtilHash = new Hashtable();
    	double[][] values1 = null;
		
	  	 if(!this.meAgentless) {
	  	    EgGPUAdapterPerfmon egGPUAdapterPerfExe = 
	  	    	new EgGPUAdapterPerfmon();
	  	    egGPUAdapterPerfExe.execute();
	  	    instances = egGPUAdapterPerfExe.getInstance1();
	  	    
	  	    // On the local path, no adapter instances means an early return without calling
	  	    // stopTest.
	  	    if (instances == null|| instances.length == 0) {
	  	    	System.out.println("["+entity+"] instances are NULL OR size is ZERO!");
	            return;
	  	    }
	  	    
	  	    values1 = egGPUAdapterPerfExe.getValue1();
	  	    
	  	    instances1 = egGPUAdapterPerfExe.getInstance2();
	  	    
	  	    if (instances1 != null && instances1.length > 0) {
	  	      double[][] tmpvalues2= egGPUAdapterPerfExe.getValue2();
	  		    getProcessesInfo();
	  		  gpuAdapterDD(tmpvalues2, instances1);
	  		  getGpuUtil();
	  	    }
	  		 
	  	   
	  	} else if (this.isPerfmon) {
	  		
	  		checkNbt();
	  	    if (nbtName == null) {
	  	    	System.out.println("["+entity+"] Failed to get the "+
	  	    			"NETBios name for  "+targetHost);
	  	    	stopTest();
	  	    	stopTest1(); 	
	  	    	return;
	  	    }
	  		if (egPerfUtil == null) {
	  			// The availability check runs only before the first reader is created, or after
	  			// stopTest has set it to null.
	  			EgJNIUtil.isHostAvailable(nbtName);
	  			egPerfUtil = new EgJNIUtil();
	  		}
	  		instances = EgJNIUtil.discoverPdhInstances(object, 
	  				nbtName);
	  		 
	  	   if (instances == null|| instances.length == 0) {
	  	    	System.out.println("["+entity+"] instances are NULL OR size is ZERO!");
	  	    	// stopTest releases only the adapter-object reader here; the process-memory reader
	  	    	// keeps its state.
	  	    	stopTest();
	  	    	return;
	  	   }
	  	   
	  	   values1 = egPerfUtil.getCounterValue(object,
	  			   instances, counters, nbtName, "perfmon");
	  	   
	  	 if (this.egPerfUtil1 == null) {
		    	egPerfUtil1 = new EgJNIUtil();
		    }
		    instances1 = EgJNIUtil.discoverPdhInstances(
		    		object1, 
					nbtName);
		    
		    // When there are no process-memory instances, only the second reader is stopped, and
		    // gpuDDHashtable keeps its contents from the previous cycle.
		    if (instances1 != null && instances1.length != 0) {
		    	 double[][] tmpvalues2 = this.egPerfUtil1.getCounterValue(
					object1,
					instances1, counters, nbtName, "perfmon");
		    	 getProcessesInfo();
		    	 gpuAdapterDD(tmpvalues2, instances1);
		    	 getGpuUtil();
		    } else {
		    	stopTest1();
		    }
	  		 
	  	}
	  	
	  	// The adapter value matrix must be non-empty. An agentless run without isPerfmon reads
	  	// nothing, so it always ends in stopTest here.
	  	if(values1 != null && values1.length != 0){
	  	} else {
	  		System.out.println("["+entity+"] values are NULL OR size is ZERO!");
	  		this.stopTest();
	  		return;
	  	}
    }
    
    
    /**
     * Turns process GPU memory instances into gpuDDHashtable rows. Each instance name is split on
     * "_": token 1 is the pid, and tokens 3 and 4 are the adapter LUID halves, which Long.decode
     * reads, including a "0x" prefix. Example: "pid_1234_luid_0x0_0x1A2B_phys_0" gives the key
     * "0_6699". Names with fewer than seven tokens are skipped.
     */
    public void gpuAdapterDD(double[][] values1,String[] ins) {
    	this.gpuDDHashtable = new Hashtable();
    	if(values1 == null || values1.length == 0){
		      return;
		}
    	ArrayList rowList = null;
    	double dedmem = 0;
	    double shrmem = 0;
	    
	    long lpid = 0;
	    
	    String key = "";
	    String luid = "";
	    String deviceKey = "";
	    
	    int len = ins.length;
	    for(int i = 0; i < len; i++){
    	    key = ins[i].trim();
    	    dedmem = 0;
    	    shrmem = 0;
    	    lpid = 0;
    	    
    	    if (key.startsWith("pid")) {
    	    	
    	    	StringTokenizer sToken = new StringTokenizer(key, "_");
    	    	int count = sToken.countTokens();
    	    	if (count <= 6) {
    	    		continue;
    	        }
    		    sToken.nextToken();
    	    	key = sToken.nextToken();
    	    	
    		    try {	
    			    // A pid that does not parse is stored under "0"; several such instances
    			    // overwrite one another.
    			    lpid = Long.parseLong(key);
    		
    			} catch(Exception ee) {
    				lpid = 0;
    		     }
    		    key = sToken.nextToken();
                // Long.decode throws on a non-numeric LUID part. That exception leaves this method
                // and is caught in showGeneralGPUData, which ends the cycle.
                Long temp1 = Long.decode(sToken.nextToken());
    		    Long temp2 = Long.decode(sToken.nextToken());
                  
    		    key = temp1+"_"+temp2;
    		
    		    // Instances whose adapter key is absent from this cycle's uniqueGPUAdapters are
    		    // dropped.
    		    luid = (String)uniqueGPUAdapters.get(key);
    		    if (luid == null || luid.length() == 0) {
    		    	continue;
    		    } 
    		    deviceKey = luid+":"+key;
    		    
                // Row i of the matrix belongs to instance ins[i], and the columns follow the
                // counters array order.
                dedmem = values1[i][0];//Dedicated Usage
  	    	    shrmem = values1[i][1];//Shared Usage
  	    	    
  	    	    double comm_mem = values1[i][2];//Total Committed
  	    	    
  	    	  // Only positive byte counts are converted to MB; zero stays 0, and negatives are
  	    	  // left unchanged.
  	    	  if(dedmem >0){ 
			    dedmem = this.getMBValue(dedmem);
			   }
			  if (shrmem > 0) { 
				  shrmem = this.getMBValue(shrmem);
		      }
			  
			  if (comm_mem > 0) { 
				  comm_mem = this.getMBValue(comm_mem);
		      }
			  // -1 marks that no total memory is known for the adapter, and such instances are
			  // skipped. So a process counts only on adapters that getGPUAdapters reported with
			  // sizes.
			  double tot_mem = -1;
  			  ArrayList memList = 
     			    	    (ArrayList)this.totalGPUMemory.get(key);
   	    	  
  			  if (memList == null || memList.size() < 4) {
     		  } else {
     			 tot_mem = (Double)memList.get(3);
     			 if (tot_mem < 0) {
     				continue;
     			 }
     		  }
  			 if (tot_mem < 0) {
  				 continue;
  			 }
  	  	   
  			 rowList = new ArrayList();
  			 rowList.add(new Long(lpid));
  			 rowList.add(new Double(dedmem));
  			 rowList.add(new Double(shrmem));
  			 rowList.add(new Double(comm_mem));
  			 rowList.add(new Double(tot_mem));
  			 rowList.add(deviceKey);
  			 
  			 
  			 // Keyed by pid string; a process with instances on several adapters keeps the last
  			 // one in the array.
  			 this.gpuDDHashtable.put(lpid+"", rowList);
    	    }
	    }
    }
    
    /**
     * Lists running processes through CpuUtil, locally or on targetHost. Each "|" separated line
     * yields token 0 as the name and token 3 as the pid, and each pid is stored in the
     * pidProcessHash field with its lower-case name and executable name. Lines whose name starts
     * with "_total" or "idle" are skipped.
     */
    public void getProcessesInfo() {
    	ArrayList processWithTotCPUUtilStrArray = null;	
    
	    Hashtable tempPidMap = new Hashtable();
	
	    if(!this.meAgentless) {
		
		    String onwer = System.getProperty("os.name");
            CpuUtil cpuExeobj = new CpuUtil(true);
            cpuExeobj.setOS(onwer); 
			processWithTotCPUUtilStrArray = cpuExeobj.execute(false,true);
			tempPidMap = CpuUtil.getPidMap("localhost");
			
		} else {
	    
			CpuUtil cpuExeobj = 
				new CpuUtil(targetHost, true);
            cpuExeobj.setOS(alos); 
			processWithTotCPUUtilStrArray = cpuExeobj.execute(true, true);
			tempPidMap = CpuUtil.getPidMap(targetHost);
	    }
	    // A null pid map is replaced with an empty one, so the lookups below keep the lower-case
	    // name.
	    if (tempPidMap == null) {
	    	tempPidMap = new Hashtable();
	    }
	    if ((processWithTotCPUUtilStrArray != null) && 
	    		(processWithTotCPUUtilStrArray.size() != 0)) {
	    	
		    StringTokenizer st = null;
		
		    int totChar = 0;
		    Long lpid = null;
		    String pidString = "";
		    String tempString = "";
		    String processName = "";
		    String lcProcess = "";
		    ArrayList rowList = null;
		    int len = processWithTotCPUUtilStrArray.size();
		    for (int i = 0; i < len; i++) {
		    	processName = "";
			     lcProcess = "";
			    tempString = (String) processWithTotCPUUtilStrArray.get(i);
			    
			    
			    if (tempString == null || tempString.length() <= 0) {
			    	continue;
			    }
			    
			    st = new StringTokenizer(tempString, "|");
				totChar = st.countTokens();
				
				processName = st.nextToken();
				if (processName == null) continue;
				lcProcess = processName.toLowerCase();
				if (lcProcess.startsWith("_total") || lcProcess.startsWith("idle")) {
					continue;
				}
				
				st.nextToken();
				st.nextToken();
				pidString = st.nextToken();
				lpid = null;
				// falls back to the lower-case name when no executable name is known
				processName = lcProcess;
				
				try {
				    // A pid that does not parse skips the line instead of being stored.
				    lpid = new Long(pidString);
					    
				    if (lpid != null) {
				    	String eName = (String)tempPidMap.get((lpid+""));
				    	if (eName != null && eName.length() > 0) {
				    		processName = eName;
				    	}
				    }
				} catch (Exception e) {
					continue;
				}
				// Surrounding double quotes are stripped, so "\"foo.exe\"" becomes "foo.exe".
				if (processName.startsWith("\"")) {
					processName = processName.substring(1);
				}
				if (processName.endsWith("\"")) {
					processName = processName.substring(0,
						processName.length()-1);
				}
				
				rowList = new ArrayList();
				rowList.add(lcProcess);
				rowList.add(processName);
				
				// Existing entries are overwritten, but pids that have ended are never removed
				// here.
				this.pidProcessHash.put(pidString, rowList);
				
		     }
	    }  
    }
    
    /**
     * Sums per-process engine utilization from GPUEngineTest.vbs, run through cscript. Lines look
     * like "pid_<pid>_luid_..._<engine>;<value>" and are grouped by pid and engine suffix. Each
     * sum is capped at 100 and stored in gpuUtilHash with the process's adapter deviceKey.
     * Example: two 3D lines of 30 and 85 give 115, stored as 100.
     */
    private Hashtable getGpuUtil() {
        d3DDHash = new Hashtable();
        videoEncodeDDHash = new Hashtable();
        videoDecodeDDHash = new Hashtable();
        copyDDHash = new Hashtable();
        vidproDDHash = new Hashtable();
        
        ArrayList outList1 = null;
    	    
        if (!meAgentless) { 
        	String gpuUTil = "cscript.exe "
		   	+EgInstallInfo.getInstallDir()+
                       "/lib/GPUEngineTest.vbs";
        	outList1 = EgUtilities.createInstance().getExecOutputLines(gpuUTil);
		
	    } else if (this.isPerfmon) {
	
		    checkNbt();
		    if(nbtName == null){
		        System.out.println("["+entity+"] Failed to get the NETBios name for  "+targetHost);
			    // Early exits return gpuUtilHash unchanged, which getPerfmonData has already
			    // emptied for this cycle.
			    return gpuUtilHash;
		    }
  		    XCmdGeneric xcmdG = new XCmdGeneric(targetHost);
  		    try{
  			    String filePath = EgInstallInfo.getInstallDir()+
              			"/lib/GPUEngineTest.vbs";
  			    if (checkCt1 == 0) {
  			    	boolean isExist = 
    					xcmdG.checkForExeOnRemote("GPUEngineTest.vbs");
    					if (!isExist) {
    						xcmdG.copyExeToRemote(filePath, true);
    					}
    				}
    			 outList1 = xcmdG.executeRemoteCommand(
              				"cscript.exe " +EgInstallInfo.getXCmdRemoteDirectory() +
                      		"GPUEngineTest.vbs");  
    			checkCt1++;
        		if(checkCt1 >= maxCheckCt) {
        			checkCt1 = 0;
        		}
    		}catch(Exception x) {}
	    }
        
        // The local and remote results are read the same way: the first of at least two elements
        // holds the output lines.
        if(outList1 == null || outList1.size() < 2) return gpuUtilHash;
        
        ArrayList gpuOutList = (ArrayList)outList1.get(0);
        if(gpuOutList == null || gpuOutList.size()==0) return gpuUtilHash;
        
        StringTokenizer outTokens = null;
        int tokenCount = 0;
        String outLine = null;
        String temp = "";
        String name = "";
	
    	String tmpPid = "";
    	double v3Dvalue = -5;
    	double vpvalue = -5;
        double vedecvalue = -5;
        double videcvalue = -5;
        double cpyvalue = -5;
        
        ArrayList deviceKeyList = new ArrayList();
        ArrayList pids = new ArrayList();
        String deviceKey = "";
        
        for (int i = 0, j = gpuOutList.size(); i < j; i++) {
            outLine = (String) gpuOutList.get(i);
            if (outLine == null) continue;
            outLine = outLine.trim();
            if (outLine.length() == 0) continue;
	        if (!outLine.startsWith("pid")) {
	        	continue;
	        }
	        outTokens = new StringTokenizer(outLine,";");
	        tokenCount = outTokens.countTokens();
	        if (tokenCount < 2) continue;
	        
	        name =  outTokens.nextToken().trim();
	        temp = (String)outTokens.nextToken();
	        if (temp == null) continue;
	        temp = temp.trim();
	        if (temp.length() == 0) continue;
	        v3Dvalue = -5;
	        
	        try {
	        	if (temp.length() > 0) {
	        	    v3Dvalue = Double.parseDouble(temp);
	        	}
	        } catch(Exception qq) {
	        	v3Dvalue = -5;
                continue;
	        }	
	        // Negative or unparsable values skip the line, so only non-negative samples are
	        // summed.
	        if (v3Dvalue < 0) continue;
	        
	        // instance name: pid_<pid>_luid_<high>_<low>_...
	        StringTokenizer nameTokens = new StringTokenizer(name, "_");
	        // At least eight "_" tokens are required. Tokens 3 and 4 are decoded as in
	        // gpuAdapterDD, so the key lines up with uniqueGPUAdapters.
	        if (nameTokens.countTokens() < 8) {
	        	continue;
	        }
	        nameTokens.nextToken();
	        tmpPid = nameTokens.nextToken();
	        nameTokens.nextToken();
	        Long luidHigh = Long.decode(nameTokens.nextToken());
	        Long luidLow = Long.decode(nameTokens.nextToken());
	        String adapterKey = luidHigh + "_" + luidLow;
	        String adapterName = (String)uniqueGPUAdapters.get(adapterKey);
	        if (adapterName == null || adapterName.length() == 0) {
	        	continue;
	        }
	        deviceKey = adapterName + ":" + adapterKey;
	        if (!deviceKeyList.contains(deviceKey)) {
	        	deviceKeyList.add(deviceKey);
	        }
	        // This is stored before the pid is checked as numeric, so adapterHash can also hold
	        // non-numeric keys.
	        adapterHash.put(tmpPid, deviceKey);
	        
	        try {
	        	Long.parseLong(tmpPid);
	        } catch (Exception ze) {
	        	continue;
	        }
	        
	        if (!pids.contains(tmpPid)) {
	        	pids.add(tmpPid);
	        }
	        
	        // Lines whose name ends in none of the five engine suffixes still register the pid and
	        // its adapter. Such a pid then gets a row whose engine values all stay at -5.
	        if (name.endsWith("_3D")) {
	        	Double vv3D = (Double)d3DDHash.get(tmpPid);
	        	if (vv3D == null) vv3D = new Double(0);
	        	double vv3d = vv3D + v3Dvalue;
	        	d3DDHash.put(tmpPid, new Double(vv3d));
	        } else if (name.endsWith("_VideoEncode")) {
	        	Double vvvedec = (Double)videoEncodeDDHash.get(tmpPid);
	        	if (vvvedec == null) vvvedec = new Double(0);
	        	double vvedec = vvvedec + v3Dvalue;
	        	videoEncodeDDHash.put(tmpPid, new Double(vvedec));
	        } else if (name.endsWith("_VideoDecode")) {
	        	Double vvvidec = (Double)videoDecodeDDHash.get(tmpPid);
	        	if (vvvidec == null) vvvidec = new Double(0);
	        	double vvidec = vvvidec + v3Dvalue;
	        	videoDecodeDDHash.put(tmpPid, new Double(vvidec));
	        } else if (name.endsWith("_Copy")) {
	        	Double vvcpy = (Double)copyDDHash.get(tmpPid);
	        	if (vvcpy == null) vvcpy = new Double(0);
	        	double vcpy = vvcpy + v3Dvalue;
	        	copyDDHash.put(tmpPid, new Double(vcpy));
	        } else if (name.endsWith("_VideoProcessing")) {
	        	Double vvvp = (Double)vidproDDHash.get(tmpPid);
	        	if (vvvp == null) vvvp = new Double(0);
	        	double vvp = vvvp + v3Dvalue;
	        	vidproDDHash.put(tmpPid, new Double(vvp));
	        }
  	     } 
        
        // With no resolvable adapter this cycle, gpuUtilHash stays empty and setProcesses will
        // keep no pid.
        if (deviceKeyList == null || deviceKeyList.size() == 0) {
        	return gpuUtilHash;
        }
        int processCount = pids.size();
        for (int p = 0; p < processCount; p++) {
        	
        	v3Dvalue = -5;
            vedecvalue = -5;
            videcvalue = -5;
            cpyvalue = -5;
            vpvalue = -5;
            String pKey = (String)pids.get(p);
            deviceKey = (String)adapterHash.get(pKey);
            Double vv3D = (Double)d3DDHash.get(pKey);
            if (vv3D != null) {
            	v3Dvalue = vv3D;
            }
            Double vedec = (Double)videoEncodeDDHash.get(pKey);
            if (vedec != null) {
            	vedecvalue = vedec;
            }
           
            Double videc = (Double)videoDecodeDDHash.get(pKey);
            if (videc != null) {
            	videcvalue = videc;
            }
            
            Double cpy = (Double)copyDDHash.get(pKey);
            if (cpy != null) {
            	cpyvalue = cpy;
            }
            Double vpvvalue = (Double)vidproDDHash.get(pKey);
            if (vpvvalue != null) {
            	vpvalue = vpvvalue;
            }
		    
		    // The cap applies to the sum, after all lines for the pid have been added.
		    if (v3Dvalue > 100) v3Dvalue = 100;
		    if (vedecvalue > 100) vedecvalue = 100;
		    if (videcvalue > 100) videcvalue = 100;
		    if (cpyvalue > 100) cpyvalue = 100;
		    if (vpvalue > 100) vpvalue = 100;	
		    
		    ArrayList rowList = new ArrayList();
        	rowList.add(new Double(v3Dvalue));
        	rowList.add(new Double(vedecvalue));
        	rowList.add(new Double(videcvalue));
        	rowList.add(new Double(cpyvalue));
        	rowList.add(new Double(vpvalue));
		    
        	rowList.add(deviceKey);
		    gpuUtilHash.put((String) pids.get(p), rowList);
        }
       return gpuUtilHash;    
    }
    
    /**
    * Maps each process ID that has GPU engine data
    * to its session ID.
    */
	private void setProcesses(){
		
		// Parses "query process *" output, lower-cased and split on spaces with empty pieces
		// dropped. The last three columns are read as session, pid and process name. Example:
		// "alice  ica-tcp#1  2  1234  foo.exe" maps "1234" to "2". Lines whose pid column is not
		// numeric, such as headers, are skipped.
		String query = "query process *";
        ArrayList dTable = new ArrayList();
        processIdWithSessionIdHash = new Hashtable();
        if(this.meAgentless){	
	    	try{
	    		checkNbt();
	    		if (nbtName == null) {
	    			return;	
	    		}
                dTable = new XCmdGeneric(nbtName).executeRemoteCommand(query);
	    	}catch (Exception e){
	    		e.printStackTrace();
	    	}
	    	// The remote lines are in the first element of the result when it has at least one
	    	// element.
	    	if(dTable != null && dTable.size() >=1)
	           dTable = (ArrayList)dTable.get(0);
	    }else{
	    	EgCtxProcs cdbExe = new EgCtxProcs();
	        cdbExe.execute();
	        dTable = cdbExe.getLines();    	
	    }
	    
	    if(dTable == null || dTable.size()==0) return;
	    try{
		    ArrayList params = null;
		    String tempStr = "", pidStr = "", userName = "", sName ="" ;
		    int count = 0, index = 0;
		    int outCount = dTable.size();
		    for(int i=0;i< outCount;i++){
    	    	tempStr = ((String) dTable.get(i)).trim();
    	    	if (tempStr == null) continue;
    	    	tempStr = tempStr.trim();
    	    	tempStr = tempStr.toLowerCase();
    	    	
    	    	params = myTokenizer(tempStr," ");
                if(params == null || params.size()==0){
            		continue;
            	}
                userName = "";
                index = 0;
	    	    
	    	    count = params.size();
	    	    ArrayList tParams =new ArrayList();
	    	    for(int j=0;j<count;j++){
					
					sName = (String)params.get(j);
					if (sName == null || sName.trim().length()==0) continue;
					tParams.add(sName.trim());				
				}
	    	    
	    	    if (tParams == null || tParams.size() == 0) {
        			continue;
        		}
	    	    
	    	    index = tParams.size();
	    	    if(index <3) continue;
	    	    
	    	    sName = (String)tParams.get(index-1);//processName
				pidStr = (String)tParams.get(index-2);//pid
				
				userName = (String)tParams.get(index-3);//SessionID
				
                if (sName == null || pidStr == null || userName == null) {
                	continue;
                }
                sName = sName.trim();
                pidStr = pidStr.trim();
                userName = userName.trim();
                if (sName.length() == 0 || pidStr.length()==0 || userName.length()==0) {
                	continue;
                }
                
                try {
                	Long.parseLong(pidStr);
                } catch (Exception ze) {
                	continue;
                }
                // Only processes that have engine data this cycle are mapped, which makes
                // gpuUtilHash the filter for the rows of the general path.
                ArrayList cmms = (ArrayList)gpuUtilHash.get(pidStr);
                if (cmms == null || cmms.size() == 0) {
                	continue;
                }
                
                this.processIdWithSessionIdHash.put(pidStr, userName);
		    }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
    
    /**
     * Builds sessionIdWithUserHash from TSClientUserNames.exe output. Lines are lower-cased and
     * split on ";" into session ID, session type, user and an optional client. A filter that
     * depends on entity decides which session types are kept: for example, "CtxXcXAGPUAppTest"
     * keeps only types starting with "ica-", and an unlisted entity keeps all.
     */
    private void setClientNameWithUserName() {
    	sessionIdWithUserHash = new Hashtable();
    	
    	ArrayList outList = new ArrayList();
    	if (!this.meAgentless) {
    		String clientNameCmd = EgInstallInfo.getInstallDir() +
         			"/lib/TSClientUserNames.exe localhost";
  	    
    		EgCtxClient ctxClientExe = new EgCtxClient(clientNameCmd);
    		ctxClientExe.execute(com.eg.EgConfigInfo.msecPerMin);
  	    	outList = ctxClientExe.getLines();
    	} else {
    		checkNbt();
    		if (nbtName == null) {
    			System.out.println("["+entity+"] Failed to get the "+
 	    			   "NETBios name for  "+targetHost);
 	    		   xcmdG = null;
 	    		   return;      
   	    	}
    	
    		if (this.xcmdG == null) {
    			this.xcmdG = new XCmdGeneric(nbtName);
    		}
 		   	if (this.tsClientCheckCt == 0) {
 		   		boolean isExist = xcmdG.checkForExeOnRemote("TSClientUserNames.exe");
 		   		if (!isExist) {
   					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() +
  		   			"/lib/TSClientUserNames.exe", true);
   				}
 		   	}
   		   
   		   this.tsClientCheckCt++;
   		   
   		   if (this.tsClientCheckCt >= this.getRandom(maxCheckCt)) {
   			   this.tsClientCheckCt = 0;
   		   }
   		   
   		   outList = this.xcmdG.executeRemoteCommand(
    	  		    		EgInstallInfo.getXCmdRemoteDirectory()+
    	      			    "TSClientUserNames.exe localhost");
    		// A remote result of fewer than two elements leaves the map empty, so both display
    		// paths return for this cycle.
    		if (outList == null || outList.size() < 2) {
    			return;
    		}
    		outList = (ArrayList)outList.get(0);
    	}

	    if(outList == null || outList.size() == 0) return;
	    String pid = "";		
	    String userDomain = "";
	    String userName = "";
	    String clientName = "";
	    
	    StringTokenizer outTokens = null;
	    int tokenCount = 0;
	    String outLine = null;
    	for (int i = 0, j = outList.size(); i < j; i++) {
    	    outLine = (String) outList.get(i);
	        if (outLine == null || outLine.trim().length() == 0) continue;
	        outLine = outLine.trim();
	        outLine = outLine.toLowerCase();
  		   
	        outTokens = new StringTokenizer(outLine,";");
	        tokenCount = outTokens.countTokens();
	        if (tokenCount < 3) continue;
	        pid = outTokens.nextToken();
	        userDomain = outTokens.nextToken().toLowerCase();
	        if (entity.equalsIgnoreCase("CtxXcXAGPUAppTest")) {
	        	if (!userDomain.startsWith("ica-")) {
	        		continue;
	        	}
	        } else if (entity.equalsIgnoreCase("VTGPUAppTest")) {
	        	if (userDomain.startsWith("ica-") || 
	        			userDomain.startsWith("rdp-") ||
	        			userDomain.startsWith("console") ||
	        			userDomain.startsWith("services")) {
	        		continue;
	        	}
	        } else if (entity.equalsIgnoreCase("TermGPUAppTest")) {
	        	// "wdica" and "vmware-rds" must appear after the first character to match
	        	// indexOf(...) > 0. For "vmware-rds" the startsWith test covers position 0.
	        	if (userDomain.startsWith("ica-") || 
	        			userDomain.indexOf("wdica") > 0 ||
	        			userDomain.startsWith("vmware-rds") ||
	        			userDomain.indexOf("vmware-rds") > 0) {
	        		continue;
	        	}
	        }
	        
	        userName = outTokens.nextToken();
			// A "-" in the type or user column marks a session without a user, and such sessions
			// are left out.
			if (pid == null || pid.trim().length() == 0 || 
					userDomain.equals("-") || userName.equals("-")) continue;
	        
			if (!isReportByDomainName) {
			    int uIndex = userName.indexOf("\\");
			    if (uIndex > 0) userName = userName.substring(uIndex+1);
			}
			
			// With both flags set, a session that has no client column, or whose client is "-", is
			// dropped. Otherwise the label is the user without domain plus "\" and the client, for
			// example "corp\alice" with client "pc01" giving "alice\pc01".
			if (isReportByDomainName && isReportByClientName) {
				clientName = "";
				if (tokenCount >= 4) {
					clientName = outTokens.nextToken();
				}
				if (clientName == null || clientName.trim().length() == 0 ||
						clientName.trim().equals("-")) {
					continue;
				}
				
				String domName = userName;
				
				int uIndex = domName.indexOf("\\");
			    if (uIndex >= 0) domName = domName.substring(uIndex+1);
			    domName = domName+"\\"+clientName;
				sessionIdWithUserHash.put(pid,domName);
			} else {
    	        sessionIdWithUserHash.put(pid,userName);
			}
			
		}
    	
    }
    
    /**
     * Scales i by a factor from EgMainAgent.getRandom() into the range from 0.5*i to 1.5*i and
     * truncates the result. Example: i=12 and a factor of 0.25 give 6 + 0.25*12 = 9.
     */
    public long getRandom(int i) {
		double max = i * 1.5;
		double min = i * 0.5;
		double num = min + EgMainAgent.getRandom()*(max-min);
		return (long)num;
	}
    
    /**
     * Splits on the whole multi-character delimiter, unlike StringTokenizer, which treats each
     * character as a separator. Each piece is trimmed and empty pieces are kept. Example:
     * "a#~#b#~##~#c" gives [a, b, "", c]; a null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String inputStr,
        		String token) {
    	if(inputStr == null|| inputStr.length() == 0) return
            	new ArrayList();
    	int previousindex = 0;
    	int index = 0;
    	String splitstring = null;
    	ArrayList mList = new ArrayList();
    	index = inputStr.indexOf(token);
    	while (index >= 0) {
    		splitstring = inputStr.substring(previousindex,index).trim();
    		mList.add(splitstring);
    		previousindex = index+token.length();
    		index = inputStr.indexOf(token,previousindex);
    	}    	
    	splitstring =
        inputStr.substring(previousindex,inputStr.length()).trim();
    	mList.add(splitstring);
    	return mList;
    }
    
    /**
     * Returns -5 for blank or unparsable text, so callers can treat any negative result as
     * invalid.
     */
    private double getDoubleValue(String value) {
    	if (value == null|| value.trim().length() == 0) return -5;
    	double d = -5;
    	try{
            d = EgLangInfo.getDoubleValue(value);
    	}catch(Exception x){
    		d = -5;
    	}
    	return d;
    }
    
	/**
	 * Converts a byte count in text to MB, for example "1073741824" to 1024. Blank or unparsable
	 * text gives 0, and zero or negative values are returned unchanged.
	 */
	private double getMBValue(String str){
		if(str == null || str.trim().length()==0) return 0;
    	double d = 0;
    	try{
    	  d = Double.parseDouble(str.trim());
    	  if(d>0)
    	      d = d/(1024*1024);
    	}catch(Exception x){
    		d = 0;
    	}
    	return d;
    	
	}
	
	/**
	 * A negative input returns -5, so the invalid marker stays negative; any other value is
	 * divided by 1048576.
	 */
	private double getMBValue(double value) {
		if (value < 0) return -5;
		double result = value/(1024*1024);
		return result;
	}
	
	/**
	 * Stops the adapter-object reader and sets it to null, so that the next remote cycle checks
	 * the host and creates a new reader.
	 */
	@Override
	public void stopTest() {
		 if(egPerfUtil != null){
		    egPerfUtil.stop();
		    egPerfUtil = null;
		 }
       
	}
	
	/**
	 * Stops the process-memory reader and sets it to null; getPerfmonData creates a new one the
	 * next time it needs that object.
	 */
	public void stopTest1() {
		 if(egPerfUtil1 != null){
		    egPerfUtil1.stop();
		    egPerfUtil1 = null;
		 }
       
	}
	
}
