/*
 * Collects per-application process statistics for remote desktop sessions and adds one measure row
 * per application pattern on each computeMeasures call. The constructor turns configuration into a
 * pattern string. computeMeasures rebuilds the pattern and metric arrays through initialize every
 * sixth call, or every call when all processes are monitored. It then scans session processes with
 * getProcessNameAndIdFromTerm and per-pid counters with getProcessInfo, matches names to patterns,
 * sums each matched pid's getProcessStats and appends input-delay figures. Parallel lists indexed
 * by position carry the session data and the counter data, so getProcessInfo must run before
 * getProcessName or getProcessStats; freeTest clears this shared state.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class defines  all the information needed to run the Windows Process Monitor
 */
public class WVDAppTest extends GenericTest {

	private EgUtilities egutil;
	/**
	 * Joined pattern string handed to initialize on rediscovery.
	 */
	String pattern = "";
	/**
	 * Holds the single numbered pattern string the constructor builds from configured apps; stays
	 * empty in all-processes mode.
	 */
	ArrayList al_patterns; 
	boolean isWindowsOS;
	/*These are the variable need to print performance monitor output*/
	public double[] cpuUtil,memUtil,handleCount,ioDataBytes,ioDataOps,ioReadBytes,ioWriteBytes,pageFiles,threadCount,virtualBytes,workingSet;
	/**
	 * patterns[i] is a process name or "name:desc"; every metric array here is indexed in step
	 * with it and sized by initialize.
	 */
	public String[] names,patterns;
	/**
	 * Number of matched pids counted per pattern.
	 */
	public int[] countProcesses;
	public int patternCount = 0;
	Vector processIndex = new Vector();
	/**
	 * cProcessname, cpid and cUserName are parallel lists of kept session processes, rebuilt on
	 * each getProcessNameAndIdFromTerm call.
	 */
	ArrayList cProcessname = new ArrayList();
		
	ArrayList cpid = new ArrayList(), cUserName = new ArrayList(), jniPnList = new ArrayList();
	/**
	 * The jni lists hold string counters from getProcessInfo, aligned by index with jniPidList.
	 */
	ArrayList jniPidList = new ArrayList(), jniCpuList = new ArrayList(), jniMemList = new ArrayList();
	
	private ArrayList jniHandleCountList = new ArrayList(), jniIoDataBytesList = new ArrayList(), jniIoDataOpsList = new ArrayList();
	private ArrayList jniIoReadBytesList = new ArrayList(), jniIoWriteBytesList = new ArrayList(), jniPageFaultsList = new ArrayList();
	private ArrayList jniThreadCountList = new ArrayList(), jniVirtualBytesList = new ArrayList(), jniWorkingSetList = new ArrayList();
	/**
	 * Number of computeMeasures calls between pattern rebuilds for configured apps.
	 */
	private static int rediscCount = 6;
	/**
	 * Position in the rediscovery cycle; 0 means rebuild on this call.
	 */
	int currCount = 0;
	
	/**
	 * Suffixes tested by isKnownType; replaced by the tester's list when that list has entries.
	 */
	private String[] allKnownTypes = {".exe",".com",".bat",".wav",".wsf",".vbs",".prn"};
	String appList = null;
	/**
	 * allProcs is set when apps is "all" in any case, userConfiguredApp for any other value.
	 */
	boolean userConfiguredApp = false, allProcs = false;
	/**
	 * Distinct process names collected in all-processes mode; turned into patterns each call.
	 */
	ArrayList listOfApps = new ArrayList();
	
	String OS;
	
	/**
	 * Patterns of at least this many characters only match exactly in checkStartsWith.
	 */
	private static int maxQueryProcessLen = 15;	
	CtxAppHelper helper = null;	
	/**
	 * map is pattern name to comma-joined pids, ddHash the matching user names in the same order;
	 * both rebuilt per call.
	 */
	public Hashtable ddHash = new Hashtable(), map = new Hashtable();
	public Hashtable realNames = new Hashtable(), alias = new Hashtable();
	/**
	 * pid to parent pid, from the last counter scan.
	 */
	public Hashtable processidWithParentIdHash = new Hashtable(); 
	/**
	 * pid of an iexplore.exe process to a list of [object, frame name] pairs.
	 */
	public Hashtable browserHash = new Hashtable();	
	/**
	 * pids of iexplore.exe processes seen in the last session scan.
	 */
	private ArrayList iePidList = new ArrayList();
	private boolean isEnableBrowserMonitoring = false, isShowOnlyActiveApps = false;
	private boolean isReportByDomainName = false;
	public boolean isShowAllDesktopProcesses = true;
	/**
	 * Lowercase names without extension hidden when desktop processes are not shown.
	 */
	public ArrayList desktopOSProcessesList = new ArrayList();
	private boolean isShowWhiteListApps = false;
	/**
	 * Lowercase names without extension that alone are kept when whitelist mode is on.
	 */
	private ArrayList whiteListAppsList = new ArrayList();
	private static String userInputDelayPerProcessObject = "User Input Delay per Process";
	private static String [] userInputDelayCounters = new String[] {"Max Input Delay"};
	/**
	 * Delay value per pid and pid lists per process name, filled by getUserProcessInputDelayInfo.
	 */
	public Hashtable processIdWithValueHash = new Hashtable();
	public Hashtable processNameWithIDHash = new Hashtable();
	/**
	 * Copy of the helper's apppidMap, taken in getProcessInfo.
	 */
	public Hashtable AppPidMap = null;
	
	private EgJNIUtil egPerfUtilForUserProcess = null;
	/**
	 * Refreshed each computeMeasures call and used as the prefix of every measure key.
	 */
	private String hostname = ""; 

	/**
	 *	<P> Constructor to create an instance of WVDAppTest
	 *	@param	testString		test configuration
	 */
	public WVDAppTest(String[] testString) {
		super(testString);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		nonZeroDefault = false;
		userConfiguredApp = false;
		// The tester's known-type list replaces the built-in suffixes only when it has at least
		// one entry; a null or empty list keeps the defaults.
		EgTesterInfo downloadedTesterInfo = new EgTesterInfo("agent");
		String[] testerKnownTypes = downloadedTesterInfo.getKnownTypes();
		if(testerKnownTypes != null && testerKnownTypes.length != 0) {
			allKnownTypes = testerKnownTypes;
		}
		// this parameter decides whether to get domain name followed by the username
		String ruleparam = getValueForParam("Report_by_domain_name");
		// to decide only when the domain name should be shown
		if(ruleparam == null || 
				!(ruleparam.equalsIgnoreCase("yes") || ruleparam.equalsIgnoreCase("true"))) {
			isReportByDomainName = false;
		}else {
			isReportByDomainName = true;
		}
		
		// For this and the following three flags an absent parameter leaves the field's initial
		// value (isShowAllDesktopProcesses starts true, the others false); "yes" or "true" in any
		// case turns the flag on, any other value turns it off.
		ruleparam = getValueForParam("Enable_browser_monitoring");
		if(ruleparam != null) {
			if(ruleparam.equalsIgnoreCase("yes") || ruleparam.equalsIgnoreCase("true")) {
				isEnableBrowserMonitoring = true;
			}else {
				isEnableBrowserMonitoring = false;
			}
		}		
		ruleparam = getValueForParam("Show_only_active_apps");
		if(ruleparam != null) {
			if(ruleparam.equalsIgnoreCase("yes") || ruleparam.equalsIgnoreCase("true")) {
				isShowOnlyActiveApps = true;
			}else {
				isShowOnlyActiveApps = false;
			}
		}		
		ruleparam = getValueForParam("Show_all_desktop_processes");
		if(ruleparam != null) {
			if(ruleparam.equalsIgnoreCase("yes") || ruleparam.equalsIgnoreCase("true")) {
				isShowAllDesktopProcesses = true;
			}else {
				isShowAllDesktopProcesses = false;
			}
		}		
		ruleparam = getValueForParam("Show_only_whitelist_apps");
		if(ruleparam != null) {
			if(ruleparam.equalsIgnoreCase("true") ||
			   ruleparam.equalsIgnoreCase("yes")) {				
				isShowWhiteListApps = true;
			}else {
				isShowWhiteListApps = false;
			}
		}
		// Falls back from apps to process and then to "all", so appList is never null or empty
		// after this block.
		appList = getValueForParam("apps");
		if(appList == null || appList.length() == 0) {
			appList = getValueForParam("process");
			if(appList == null || appList.length() == 0) {
				appList = "all";
			}
		}
		egutil = EgUtilities.createInstance();
		al_patterns = new ArrayList();
		if(appList != null && !appList.equalsIgnoreCase("all")) {
			userConfiguredApp = true;
			// Each comma-separated entry is trimmed and numbered by position, e.g. "notepad, calc"
			// becomes "App0:notepad|App1:calc". An entry that trims to empty yields "AppN:", which
			// initialize drops because it splits into a single token.
			StringTokenizer st = new StringTokenizer(appList, ",");
			int count = st.countTokens();
			String token = null, tmpStr = "";
			for(int i=0; i<count; i++) {
				token = st.nextToken();
				if(token != null) {
					token = token.trim();
					if(i == 0) {
						tmpStr = "App"+i+":"+token;
					}else {
						tmpStr += "|"+"App"+i+":"+token;
					}
				}
			}
			al_patterns.add(tmpStr);
		}else if(appList != null && appList.equalsIgnoreCase("all")) {
			allProcs = true;
		}		
	}
	
	/**
	 * <P> This method computes various measures corresponding to the
	 * 	   Windows Process Monitor tests.
	 * @param	he 		unused
	*/ 
	@Override
	public void computeMeasures(Hashtable he) {
	
		// Nothing is collected when meAgentless is set.
		if(meAgentless) {
			return;
		}
		hostname = EgInstallInfo.getHostNameFromCommand();
		// Both lists come from EgMainAgent on every call; null becomes an empty list so the
		// contains checks in getProcessNameAndIdFromTerm never see null.
		desktopOSProcessesList = EgMainAgent.excludedAppsList;			
		if(desktopOSProcessesList == null) {
			desktopOSProcessesList = new ArrayList();
		}
		whiteListAppsList = EgMainAgent.whiteListAppsList;
		if(whiteListAppsList == null) {
			whiteListAppsList = new ArrayList();
		}
		// Created once and reused across calls; getProcessInfo needs it set.
		if(helper == null) {
			helper = new CtxAppHelper(true); 
		}
		//do rediscovery
		if(currCount == 0 && !allProcs) {
			if(al_patterns.size() == 0) {
				return;
			}
			// For configured apps al_patterns holds the one string from the constructor, so its
			// '|' separators are swapped for the '#' that initialize splits on.
			for(int i=0; i<al_patterns.size(); i++) {
				if(userConfiguredApp) {
					pattern = (String)al_patterns.get(i);
					pattern = pattern.replace('|', '#');
				}else {
					if(i == 0) {
						pattern = (String)al_patterns.get(i);
					}else {
						pattern += "#"+(String)al_patterns.get(i);
					}
				}
			}
			initialize(pattern);
			if(patterns == null || patterns.length == 0) {
				setErrorMessage("No patterns found!");
				return;
			}
		}		
		// currCount cycles 0 to 5 and rediscovery runs when it is 0, so with rediscCount 6 the
		// patterns are rebuilt on calls 1, 7, 13 and so on and kept in between.
		currCount = currCount + 1;
		if(currCount >= rediscCount) {
			currCount = 0;
		}
		//for listall
		if(allProcs) {
			// In all-processes mode the scan also adds to listOfApps, which this class never
			// clears, so a name seen in any earlier call stays a pattern; initialize therefore
			// runs on every call here.
			getProcessNameAndIdFromTerm();
			if(listOfApps == null || listOfApps.size() <= 0 || cProcessname == null) {
				return;
			}
			// Builds input such as "App0:notepad.exe#App1:calc.exe"; initialize lowercases the
			// names and drops duplicates.
			String tmpStt = "";
			for(int i = 0; i < listOfApps.size(); i++) {
				String tmpProc = (String)listOfApps.get(i);
				tmpProc = tmpProc.trim();
				if(i == 0) {
					tmpStt = "App" + i + ":" + tmpProc;
				}else {
					tmpStt += "#" + "App" + i + ":" + tmpProc;
				}
			}
			initialize(tmpStt);
			if(patterns == null || patterns.length == 0) {
				setErrorMessage("No patterns found.");
				return;
			}
		}
		else {
			// Configured apps still need a fresh session scan each call, since the matching below
			// reads cProcessname, cpid and cUserName.
			getProcessNameAndIdFromTerm();
		} 
		//to calculate or get values from browser util
		if(isEnableBrowserMonitoring) {
			// Must follow the session scan, which fills iePidList used for placeholder frames.
			setBrowserDetails();
		}
		//to get input delay per user process
		getUserProcessInputDelayInfo();
		map = new Hashtable();
		ddHash = new Hashtable();
		realNames = new Hashtable();
		alias = new Hashtable();
		ArrayList al = null;		
		// Counter lists must be filled before matching, because getProcessName returns null, and
		// the session pid is skipped, for any pid absent from jniPidList.
		getProcessInfo();
		for(int i=0; i<patterns.length; i++) {
			String elemName = patterns[i];
			StringTokenizer st = new StringTokenizer(elemName, ":");
			String elemDesc = "";
			// A two-part pattern "name:desc" matches on either part; a plain name leaves elemDesc
			// empty.
			if(st.countTokens() == 2) {
				elemName = st.nextToken();
				elemDesc = st.nextToken();
			}			
			String instName = elemName;
			String tmp = "";			
			for(int j=0; j<cProcessname.size(); j++) {
				String cpName = (String)cProcessname.get(j);
				cpName = cpName.trim();
				// Matches on exact case-insensitive name, or on checkStartsWith against the name
				// or description. E.g. pattern "notepad" matches session process "notepad.exe"
				// since it is under 15 characters and occurs at position 0.
				if((instName.equalsIgnoreCase(cpName))
						|| (checkStartsWith(cpName, instName))
						|| (elemDesc !=null && elemDesc.length() > 0 && checkStartsWith(cpName, elemDesc))) {
					String tmpInstName = getProcessName((String)cpid.get(j));
					if(tmpInstName != null) {
						// A pattern with "..." after its first character is replaced, locally and
						// in patterns, by the full lowercase name from the counter data, so later
						// lookups and the measure key use that name; a session name with "..." is
						// replaced the same way in cProcessname.
						int idx = (elemName == null)?-1:elemName.indexOf("...");
						if(idx > 0) {
							elemName = tmpInstName;
							patterns[i] = elemName;
						}
						if(cpName.indexOf("...") > 0) {
							cProcessname.set(j, tmpInstName);
						}													
						// Example: notepad pids 100 and 204 give map "notepad" -> "100,204" and
						// ddHash the two user names joined in that order.
						if(map.containsKey(elemName)) {
							tmp = (String)map.get(elemName);
							tmp += ","+ (String)cpid.get(j);
							map.put(elemName, tmp);
							tmp = (String)ddHash.get(elemName);
							tmp += ","+ (String)cUserName.get(j);
							ddHash.put(elemName, tmp);
						}else {
							tmp = (String)cpid.get(j);	
							map.put(elemName,tmp);
							ddHash.put(elemName, (String)cUserName.get(j));
						}
					}				
				}
			}
		}
		// Metric arrays persist between rediscoveries, so they are zeroed here to keep sums from
		// carrying over from the previous call.
		for(int i=0; i<patterns.length; i++) {
			countProcesses[i] = 0;
			cpuUtil[i]=0;  memUtil[i]=0; handleCount[i] = 0;
			ioDataBytes[i] = 0; ioDataOps[i]=0; ioReadBytes[i] = 0;
			ioWriteBytes[i] = 0; pageFiles[i] = 0; threadCount[i] = 0;
			virtualBytes[i] = 0; workingSet[i] = 0;
		}
		for(int i=0; i<patterns.length; i++) {
			String elemName = patterns[i];
			String elemDesc = "";
			StringTokenizer st = new StringTokenizer(elemName, ":");
			if(st.countTokens() == 2) {
				elemName = st.nextToken();
				elemDesc = st.nextToken();
			}
			String pids = (String)map.get(elemName);
			double temp[] = null;
			String tmpInstName = null, tmppid = null;
			if(pids != null) {
				pids = pids.trim();
				if(pids.length() > 0) {
					StringTokenizer st1 = new StringTokenizer(pids, ",");
					while(st1.hasMoreTokens()) {
						tmppid = (String)st1.nextToken();
						tmppid = tmppid.trim();
						// A null result, for an unknown pid or unparsable CPU or memory, skips the
						// pid entirely, so it is neither counted nor summed.
						temp = getProcessStats(tmppid);
						if(temp == null || temp.length == 0) {
							continue;
						}
						// temp[0] is always 1, so summing it counts matched processes; the
						// compound assignment narrows the double to int.
						countProcesses[i] += temp[0];
						cpuUtil[i] += temp[1];
						memUtil[i] += temp[2];
						handleCount[i] += temp[3];
						ioDataBytes[i] += temp[4];
						ioDataOps[i] += temp[5];
						ioReadBytes[i] += temp[6];
						ioWriteBytes[i] += temp[7];
						pageFiles[i] += temp[8];
						threadCount[i] += temp[9];
						virtualBytes[i] += temp[10];
						workingSet[i] += temp[11];
						tmpInstName = getProcessName(tmppid);
						int idx = (patterns[i] == null)?-1:patterns[i].indexOf("...");
						if(idx > 0) {
							patterns[i] = tmpInstName;
						}
					}
				} 
			}				
			// With isShowOnlyActiveApps, a pattern with no counted process produces no measure
			// row.
			if(isShowOnlyActiveApps && countProcesses[i] == 0) {
				continue;
			}
			//if all the processes are hide and not running then need to set -5 
			handleCount[i] = handleCount[i] < 0 ? -5.0 : handleCount[i];
			threadCount[i] = threadCount[i] < 0 ? -5.0 : threadCount[i];
			ioDataBytes[i] = ioDataBytes[i] < 0 ? -5.0 : ioDataBytes[i];
			ioDataOps[i] = ioDataOps[i] < 0 ? -5.0 : ioDataOps[i];
			ioReadBytes[i] = ioReadBytes[i] < 0 ? -5.0 : ioReadBytes[i];
			ioWriteBytes[i] = ioWriteBytes[i] < 0 ? -5.0 : ioWriteBytes[i];
			pageFiles[i] = pageFiles[i] < 0 ? -5.0 : pageFiles[i];
			virtualBytes[i] = virtualBytes[i] < 0 ? -5.0 : virtualBytes[i];
			workingSet[i] = workingSet[i] < 0 ? -5.0 : workingSet[i];
			tmpInstName = (String)jniPnList.get(i);
			double maxInputDelay = 0, averageInputDelay = 0;
			ArrayList al_UserProcessInputDelay =  getUserProcessInputDelay(tmpInstName);
			// The first value is the maximum delay, the second the average.
			if(al_UserProcessInputDelay != null && al_UserProcessInputDelay.size() >= 2) {
				maxInputDelay = ((Double)al_UserProcessInputDelay.get(0)).doubleValue();
				averageInputDelay = ((Double)al_UserProcessInputDelay.get(1)).doubleValue();						
			}					
			// Row order differs from the getProcessStats array: count, CPU, memory, handles,
			// threads, I/O data bytes, I/O data ops, I/O read bytes, I/O write bytes, page faults,
			// virtual bytes, working set, max delay, average delay; threads move from slot 9 to
			// slot 4.
			al = new ArrayList();
			al.add(new Double(countProcesses[i]));
			// CPU is passed through EgMainAgent.checkCpuCap before it is added.
			cpuUtil[i] = EgMainAgent.checkCpuCap(cpuUtil[i]);
			al.add(new Double(cpuUtil[i]));
			al.add(new Double(memUtil[i])); al.add(new Double(handleCount[i]));
			al.add(new Double(threadCount[i]));	al.add(new Double(ioDataBytes[i]));
			al.add(new Double(ioDataOps[i])); al.add(new Double(ioReadBytes[i]));
			al.add(new Double(ioWriteBytes[i])); al.add(new Double(pageFiles[i]));
			al.add(new Double(virtualBytes[i])); al.add(new Double(workingSet[i]));				
			al.add(new Double(maxInputDelay)); al.add(new Double(averageInputDelay));
			// Key is the host name, ':' and the pattern name without any description part.
			addNewMeasure(hostname +":"+ elemName, al);
		}		
	}
	
	/**
	 * <P> This method must be invoked to perform cleanup of the test.
	 */
	@Override
	public void freeTest() {
		// Session lists are replaced and counter lists cleared so the next run starts without
		// stale pids; the helper, browser and parent-id maps are emptied for the same reason.
		cProcessname = new ArrayList();
		cpid = new ArrayList();
		cUserName = new ArrayList();
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();
				
		jniHandleCountList.clear();
		jniIoDataBytesList.clear();
		jniIoDataOpsList.clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList.clear();
		jniPageFaultsList.clear();
		jniThreadCountList.clear();
		jniVirtualBytesList.clear();
		jniWorkingSetList.clear();
		if(helper != null) {
			helper.apppidMap = new Hashtable();
		}
		AppPidMap = new Hashtable();
		browserHash = new Hashtable();
		iePidList = new ArrayList();
		processidWithParentIdHash = new Hashtable();
	}
	
	public void removeJNIFromMemory() {
	}
	
	public String getProcessName(String pid) {		
		// Returns the lowercase name getProcessInfo stored at the pid's position in jniPidList, or
		// null when the pid was not in the last counter scan; if a pid repeats, the first position
		// wins.
		int pos = jniPidList.indexOf(pid);
		if(pos < 0) { return null; }
		return (String)jniPnList.get(pos);
	}
	
	/**
	 * Returns count, cpu, memory and the remaining statistics of the given pid, or null if it is unknown.
	 */
	public double[] getProcessStats(String pid) {
		// This position indexes every parallel counter list.
		int pos = jniPidList.indexOf(pid);
		if(pos < 0) { return null; }
		double cpu = -1, mem = -1;
		try {
			// A CPU or memory value that fails to parse makes the whole pid unreportable.
			cpu = Double.parseDouble((String)jniCpuList.get(pos));
			mem = Double.parseDouble((String)jniMemList.get(pos));
		} catch (Exception exception) { return null; }
	    // CPU goes through EgMainAgent.reportCpu; negative CPU or memory is clamped to 0.
	    cpu = EgMainAgent.reportCpu(cpu);
	    if(cpu < 0) { cpu = 0; }
	    if(mem < 0) { mem = 0; }
		double handlecount = 0, ioDataBytes = 0, ioDataOps = 0, ioReadBytes = 0, ioWriteBytes = 0;
		double pageFaults = 0, threadCount = 0, virtualBytes = 0, workingSet = 0;
		// Each remaining counter falls back to 0 on a parse failure or a missing entry, so one bad
		// field does not drop the pid.
		try { handlecount = Double.parseDouble((String)jniHandleCountList.get(pos)); } catch(Exception e) { handlecount = 0; }
		try { ioDataBytes = Double.parseDouble((String)jniIoDataBytesList.get(pos)); } catch(Exception e) { ioDataBytes = 0; }
		try { ioDataOps = Double.parseDouble((String)jniIoDataOpsList.get(pos)); } catch(Exception e) { ioDataOps = 0; }
		try { ioReadBytes = Double.parseDouble((String)jniIoReadBytesList.get(pos)); } catch(Exception e) { ioReadBytes = 0; }
		try { ioWriteBytes = Double.parseDouble((String)jniIoWriteBytesList.get(pos)); } catch(Exception e) { ioWriteBytes = 0; }
		try { pageFaults = Double.parseDouble((String)jniPageFaultsList.get(pos)); } catch(Exception e) { pageFaults = 0; }
		try { threadCount = Double.parseDouble((String)jniThreadCountList.get(pos)); } catch(Exception e) { threadCount = 0; }
		try { virtualBytes = Double.parseDouble((String)jniVirtualBytesList.get(pos)); } catch(Exception e) { virtualBytes = 0; }
		try { workingSet = Double.parseDouble((String)jniWorkingSetList.get(pos)); } catch(Exception e) { workingSet = 0; }		
		// Slot 0 holds 1 so callers count processes by summing; slots 1 to 11 are CPU, memory,
		// handles, I/O data bytes, I/O data ops, I/O read bytes, I/O write bytes, page faults,
		// threads, virtual bytes and working set.
		double[] ret = new double[12];
		ret[0] = 1; ret[1] = cpu; ret[2] = mem; ret[3] = handlecount; ret[4] = ioDataBytes;
		ret[5] = ioDataOps; ret[6] = ioReadBytes; ret[7] = ioWriteBytes; ret[8] = pageFaults;
		ret[9] = threadCount; ret[10] = virtualBytes; ret[11] = workingSet;
		return ret;
	}
	
	/**
	 * This method check whether cpName is startswith inName or not.
	 * @param	cpName	Instance name.
	 * @param	inName	Search pattern.
	 * @return <code> true </code> If cpName is starts with inName.
	 * <B>else</B> return <code> false </code>
	 */
	private boolean checkStartsWith(String cpName,String inName) {
		// In process-description mode names are descriptions, so only exact case-insensitive
		// equality matches.
		if(EgMainAgent.isShowProcessDesc) {
			if(cpName.equalsIgnoreCase(inName)) {
				return true;
			}
			return false;
		}
		// Substring matching applies only to patterns shorter than 15 characters; a longer pattern
		// must equal the name ignoring case. E.g. "calc" matches "calculator.exe", while a
		// 20-character pattern needs an exact match.
		if(inName.length() < maxQueryProcessLen) {			
			if(cpName.equalsIgnoreCase(inName)) {
				return true;
			}else if(cpName != null && cpName.trim().length() > 0 && 
					inName != null && inName.trim().length() > 0) {
				cpName = cpName.trim();
				inName = inName.trim();
				cpName = cpName.toLowerCase();
				inName = inName.toLowerCase();
				// Matches wherever the lowercase pattern occurs in the lowercase name, not only at
				// its start.
				if(cpName.startsWith(inName) || cpName.indexOf(inName) > -1) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 *	<P> This method initializes all the fields related to Process Monitor.
	 */
	private void initialize(String patff){
		String tmp = null, buffer = patff;
		ArrayList alPatterns = new ArrayList();
		// Splits on '#' and drops exact duplicate entries before parsing.
		StringTokenizer st = new StringTokenizer(buffer, "#");
		int count = st.countTokens();
		for(int i=0; i<count; i++) {
			tmp = st.nextToken();
			if(!alPatterns.contains(tmp)) {
				alPatterns.add(tmp);
			}
		}
		count = alPatterns.size();
		ArrayList patterns2 = new ArrayList();
		String procName = "", val = "";
		ArrayList tmpPatterns = new ArrayList();
		for(int i=0; i<count; i++) {
			st = new StringTokenizer((String)alPatterns.get(i), ":");
			// Entries that split on ':' into a single token, such as a bare name or "App1:", are
			// ignored.
			if (st.countTokens() > 1) {
				// A three-part "AppN:name:desc" entry keeps "name:desc"; the description loses one
				// leading and one trailing '*' and is lowercased, e.g. "*Word*" becomes "word",
				// while a bare "*" drops the entry.
				if (st.countTokens() == 3) {
					String temp = st.nextToken();
					procName = st.nextToken();
					val = st.nextToken();
					if (val != null && val.length() != 0) {
						val = val.trim();
						if (val.equals("*")) {
							continue;
						}
						if(val.startsWith("*")) {
							val = val.substring(1,val.length());
						}
						if(val.endsWith("*")) {
							val = val.substring(0,val.length()-1);
						}
						val = val.toLowerCase();
						if (!tmpPatterns.contains(procName+":"+val)) {
							tmpPatterns.add(procName+":"+val);
						}
					}
				} else {
					// A two-part entry keeps only the name, lowercased unless process descriptions
					// are shown.
					tmp = st.nextToken();
					procName = st.nextToken();					
					if(!EgMainAgent.isShowProcessDesc) {
						procName = procName.toLowerCase();
					}
					if (!tmpPatterns.contains(procName)) {
						tmpPatterns.add(procName);
					}
				}
			}
		}
		// Every metric array is reallocated to the pattern count, discarding earlier sums;
		// computeMeasures indexes them with the same i as patterns.
		patternCount = tmpPatterns.size();
		patterns = new String[patternCount];
		countProcesses = new int[patternCount];
		cpuUtil=new double[patternCount];memUtil=new double[patternCount]; handleCount = new double[patternCount];
		ioDataBytes = new double[patternCount]; ioDataOps=new double[patternCount]; ioReadBytes = new double[patternCount];
		ioWriteBytes = new double[patternCount]; pageFiles = new double[patternCount]; threadCount = new double[patternCount];
		virtualBytes = new double[patternCount]; workingSet = new double[patternCount];
		// With zero patterns the arrays stay empty and an error is set; computeMeasures then also
		// stops on its patterns.length check.
		if(patternCount == 0) {
			errorMsg = "There is no pattern to execute the Test";
			setErrorMessage(errorMsg);
			return;
		}		
		for(int i=0; i<patternCount; i++) {
		 	if(i == 0) {
		 		patterns[i] = (String)tmpPatterns.get(i);
		 	}else {
		 		patterns[i] = (String)tmpPatterns.get(i);		 		
		 	}
		}
	
	}
		/**
	 * This method<code>checkisKnownType</code> checks whether input is ending with KnownTypes.
	 * @param inappname Instance Name.
	 * @return <code>true</code> If inappname is ending with KnownTypes else return <code>false</code>
	 */
	private boolean isKnownType(String inappname) {		
		//to get known types from agent.
		if(allKnownTypes == null) {
			return false;
		}
		// Case-sensitive suffix test, e.g. "setup.exe" matches ".exe" but "SETUP.EXE" does not.
		for(int k=0;k<allKnownTypes.length;k++) {
			if(inappname.endsWith(allKnownTypes[k])) {
				return true;
			}
		}
		return false;	
	}
	
	/**
	 * It will return the application name of the given path
	 * @param appName String
	 * @return String appName
	 */
	private String getApplicationName(String appName) {
		// Null or empty input is returned as is; otherwise everything up to the last backslash is
		// dropped, e.g. "C:\tools\app.exe" gives "app.exe".
		if((appName == null) || appName.equals("")) return appName;
		if(appName.lastIndexOf("\\") != -1) {
			appName = appName.substring(appName.lastIndexOf("\\")+1);
		}
		return appName;
	}
	
	private int indexOfIgnoreCase(String first,String second) {
		if((first == null) || first.equals("")) return -1;
		if((second == null) || second.equals("")) return -1;
		
		// Both strings are upper-cased before indexOf, so "Notepad" in "MYNOTEPAD" gives 2; a null
		// or empty argument gives -1.
		String str1 = first.toUpperCase();
		String str2 = second.toUpperCase();
		
		int indx = -1;
		indx = str1.indexOf(str2);
		return indx;
	}

	/**
	 * Collects the process names, ids and user names of the remote sessions.
	 */
	private void getProcessNameAndIdFromTerm() {
		ArrayList cProcessnameTmp = new ArrayList();
		ArrayList cUserNameTmp = new ArrayList();
		ArrayList cpidTmp = new ArrayList();
		// Fresh lists are installed before the query, so an empty query result leaves the session
		// lists empty rather than stale.
		cProcessname = cProcessnameTmp;
		cUserName = cUserNameTmp;
		cpid = cpidTmp;
		iePidList = new ArrayList();
		try{			
			// Each row is read as domain, user, session, parent pid, pid and process name, the two
			// pids as Integer; rows with fewer than six items are skipped.
			ArrayList temp = EgQueryUtility.getQueryProcesses();
			if(temp == null || temp.size() == 0) {
				return;
			}
			String domainName = null, sessionName = null, userName = null;
			String procName = null;
			Integer origProcId =null, parentId =null;	
			for(int i = 0; i < temp.size(); i++){  				
				ArrayList alist = (ArrayList)temp.get(i);	//Every entry which is not in the size no need to add in the reports   			
				if(alist == null || alist.size() < 6) { continue; }
				domainName = (String)alist.get(0); 
				userName = (String)alist.get(1);
				sessionName = (String)alist.get(2);
				parentId =   (Integer)alist.get(3);
				origProcId = (Integer)alist.get(4);
				procName = (String)alist.get(5);
				//If Session Name is a console then no need to add and If Session Name is not equals to a RDP-* then no need to add in reports
				if(!(sessionName.equalsIgnoreCase("console") || (!sessionName.startsWith("rdp-") && !sessionName.equals("-")))) {
					if(parentId != null && origProcId != null) {
						//check white list apps and hide all desktop OS processes  
						if(isShowWhiteListApps || !isShowAllDesktopProcesses) {
							// The filter key is the lowercase name without its last extension,
							// e.g. "Notepad.EXE" gives "notepad"; a name whose only dot is its
							// first character is used whole.
							String tmpPn = procName;
							int idx = tmpPn.lastIndexOf(".");							
							if(idx > 0) {
								tmpPn = tmpPn.substring(0, idx);
							}
							tmpPn = tmpPn.toLowerCase();								
							if((isShowWhiteListApps && !whiteListAppsList.contains(tmpPn))
									|| (!isShowAllDesktopProcesses && desktopOSProcessesList.contains(tmpPn))) {
								continue;
							}
						}
						// pid, user and name are appended together for each kept row, so cpid,
						// cUserName and cProcessname stay aligned by index.
						cpidTmp.add(origProcId.intValue()+"");
						// iexplore.exe pids are recorded before any description replacement so
						// setBrowserDetails can give them placeholder frames.
						if(procName.equalsIgnoreCase("iexplore.exe")) {
							iePidList.add(origProcId.intValue()+"");
						}
						//to extract domain name
						if(isReportByDomainName) {
							//To check domain name is there or not if not get the domain name
							if(domainName != null && domainName.trim().length() > 0 && !domainName.equals("-")) {
								cUserNameTmp.add(domainName + "\\" + userName);
							}
							else{
								cUserNameTmp.add(userName);
							}
						}
						else{
							cUserNameTmp.add(userName);
						}
						//if code is enabled then need to show the process description
						if(EgMainAgent.isShowProcessDesc) {
							// Description mode strips the extension and substitutes the
							// description from EgMainAgent.processNameDescHash when it is
							// non-blank.
							int idx = procName.lastIndexOf(".");
							if(idx > 0) {
								procName = procName.substring(0, idx);
							}
							String procDesc = (String)EgMainAgent.processNameDescHash.get(procName.toLowerCase());
							if(procDesc != null && procDesc.trim().length() > 0) {
								procName = procDesc;
							}
						}
						cProcessnameTmp.add(procName);
						//add all the processes
						if(allProcs && !listOfApps.contains(procName)) {
							listOfApps.add(procName);
						}
					}
				}
				
			}
		}						
		catch(Exception ex){
			ex.printStackTrace();
		}

	}

    public void getProcessInfo() {
        int len = 0;
        String processCPUCounter = null, ProcessMemCounter = null;
        String pidCounter = null, processNameProperty = null;
        String processName = null, procName = null, procNameCounter = null;
        String procHandleCountCounter = null, procIODataBytesCounter = null, procIODataOpsCounter = null;
        String procIOReadBytesCounter = null, procIOWriteBytesCounter = null,procIODPageFaultsCounter = null; 
        String processThreadCountCounter = null, process_Virtual_Bytes_Counter = null, process_Working_Set_Counter = null;
        String pid = "0", cpu = "0.0", mem = "0";
        String handleCount = "0.0",ioDataBytes= "0.0", ioDataOps="0.0", ioReadBytes="0.0";
        String ioWriteBytes="0.0", threadCount="0.0", virtualBytes="0.0", workingSet="0.0", pageFaults="0.0";         
        String pName = "", pageFaultsCounter2 = "";
        String ParentProcessId = null;  
        ArrayList remotePorts = null;
        // Each element of the helper's result is a ';'-separated line: pid, name, CPU, memory,
        // parent pid, handles, I/O data bytes, I/O data ops, I/O read bytes, I/O write bytes, page
        // faults, threads, an unused field, working set, virtual bytes.
        ArrayList al = helper.getRemoteProcessDetails(false);
        AppPidMap = helper.apppidMap;
        if(AppPidMap == null) {
        	AppPidMap = new Hashtable();
        }
        if(al!=null)
        len = al.size();
        // With no lines the method returns before clearing, so the counter lists keep their
        // earlier contents.
        if(len == 0) { return; }
        jniPnList.clear(); jniPidList.clear(); jniCpuList.clear(); jniMemList.clear();
        jniHandleCountList.clear(); jniIoDataBytesList.clear(); jniIoDataOpsList.clear();
        jniIoReadBytesList.clear(); jniIoWriteBytesList.clear(); jniPageFaultsList.clear();        
        jniThreadCountList.clear(); jniVirtualBytesList.clear(); jniWorkingSetList.clear();
        processidWithParentIdHash = new Hashtable();
        try {
        	String token = ";";
        	for(int i = 0; i < len; i++){
            	String line = (String)al.get(i);
            	// StringTokenizer treats adjacent ';' as one separator, so a blank field shifts
            	// every later value one place.
            	StringTokenizer st1 = new StringTokenizer(line, token);
            	if(st1.countTokens() < 3) { continue; }
            	pid = st1.nextToken();
            	pName = st1.nextToken();
            	cpu = st1.nextToken();
            	mem = st1.nextToken();
            	ParentProcessId = st1.nextToken();            	
            	handleCount = st1.nextToken(); ioDataBytes = st1.nextToken();
            	ioDataOps = st1.nextToken(); ioReadBytes = st1.nextToken();
            	ioWriteBytes = st1.nextToken(); pageFaults = st1.nextToken();
            	threadCount = st1.nextToken(); st1.nextToken();
            	workingSet = st1.nextToken(); virtualBytes = st1.nextToken();	
            	// Names are stored lowercase, and every value goes into the same position of all
            	// thirteen lists, which getProcessName and getProcessStats rely on.
            	pName = pName.toLowerCase();
				jniPnList.add(pName); jniPidList.add(pid);  jniCpuList.add(cpu);
				jniMemList.add(mem); jniHandleCountList.add(handleCount);
				jniIoDataBytesList.add(ioDataBytes); jniIoDataOpsList.add(ioDataOps);
				jniIoReadBytesList.add(ioReadBytes); jniIoWriteBytesList.add(ioWriteBytes);
				jniPageFaultsList.add(pageFaults); jniThreadCountList.add(threadCount);
				jniVirtualBytesList.add(virtualBytes); jniWorkingSetList.add(workingSet);
				processidWithParentIdHash.put(pid,ParentProcessId);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
		

	/**
	 * This method<tt>setBrowserDetails</tt> collects the browser frames of the Internet Explorer processes.
	 */

	private void setBrowserDetails() {
		String startStr = EgInstallInfo.getInstallDir() + "/lib/ProcessStarter.exe";
		String execTmp = EgInstallInfo.getInstallDir() + "/lib/BrowserUtil.exe";
		String mshtmlfile = EgInstallInfo.getInstallDir() + "/lib/Microsoft.mshtml.dll";
		// browserHash is emptied first, so when the installed .NET version is below 3.5 or the
		// tool prints nothing the map stays empty.
		browserHash = new Hashtable();
		ArrayList tmpal = new ArrayList();		
		String delim = "~!!~";
		EgDotNetHelper dotNetHelper = new EgDotNetHelper();
		dotNetHelper.setDotNetVersions();
		double version = dotNetHelper.getLatestDotNetVersion();
		if(version < 3.5) { return; }
		String command3 = startStr +" "+execTmp;
		// BrowserUtil.exe is launched through ProcessStarter.exe from the install's lib folder and
		// its output lines are read.
		EgBrowserUtil obj = new EgBrowserUtil(command3);
		obj.execute();
		ArrayList tmpAL = obj.getLines();
		if(tmpAL == null || tmpAL.size() == 0) {
			return;
		}
		int cc = tmpAL.size();
		for(int i=0; i<cc; i++) {
			String line = (String)tmpAL.get(i);
			if(line == null || line.trim().length() == 0) {
				continue;
			}
			line = line.trim();
			// A line "IE_PID~!!~pid~!!~object~!!~frame" adds [object, frame] to the list kept for
			// that pid; other lines and shorter splits are ignored.
			if(line.startsWith("IE_PID")) {
				tmpal = myTokenizer(line, delim);
				if(tmpal != null && tmpal.size() >= 4) {
					String key = (String)tmpal.get(0);
					String pidkey = (String)tmpal.get(1);
					String strObject = (String)tmpal.get(2);
					String frameName = (String)tmpal.get(3);
					ArrayList al = (ArrayList)browserHash.get(pidkey);
					if(al == null || al.size() == 0) {
						al = new ArrayList();
					}
					ArrayList tmpList = new ArrayList();
					tmpList.add(strObject);
					tmpList.add(frameName);
					al.add(tmpList);
					browserHash.put(pidkey, al);
				}
			}
		}
		// Each iexplore.exe pid from the session scan that has no frames from the tool gets the
		// placeholder [["IEFrame", "-"]]; that one list instance is shared by all such pids.
		if(iePidList != null && iePidList.size() > 0) {
			ArrayList dummyTopLevelFrame = new ArrayList();
			ArrayList dummyIEData = new ArrayList();
			dummyIEData.add("IEFrame");
			dummyIEData.add("-");
			dummyTopLevelFrame.add(dummyIEData);
			cc = iePidList.size();
			String pidkey = null;
			ArrayList frameNames = null;
			for(int i=0; i<cc; i++) {
				pidkey = (String)iePidList.get(i);
				if(pidkey == null || pidkey.trim().length() == 0) { continue; }
				frameNames = (ArrayList)browserHash.get(pidkey);
				if(frameNames == null) {
					browserHash.put(pidkey, dummyTopLevelFrame);
				}
			}
		}		
		return;
	}
	
	private ArrayList getUserProcessInputDelay(String instancename) {		
		// Returns [max, average] of the non-negative delays recorded for the pids listed under
		// instancename, or [0, 0] when the name or values are missing. E.g. values 20, 50 and -1
		// give max 50 and average 35.
		double maxInputDelay = 0, averageInputDelay = 0;
		ArrayList al = new ArrayList();
		al.add(new Double(maxInputDelay));
		al.add(new Double(averageInputDelay));
		if(processNameWithIDHash == null || processNameWithIDHash.size() == 0) {
			return al;
		}
		ArrayList alpid = (ArrayList)processNameWithIDHash.get(instancename);
		if(alpid == null || alpid.size() == 0) {
			return al;
		}
		int count = 0, alpidSize = alpid.size();
		for(int i = 0; i < alpidSize; i++) {
			String pid = (String)alpid.get(i);
			if(pid == null || pid.trim().length() == 0) {
				continue;
			}
			Double val = (Double)processIdWithValueHash.get(pid);
			if(val == null) {
				continue;
			}
			double value = val.doubleValue(); 
			if(value < 0) {
				continue;
			}
			if(maxInputDelay < 0) {
				maxInputDelay = 0;
			}
			if(averageInputDelay < 0) {
				averageInputDelay = 0;
			}
			if(value > maxInputDelay) {
				maxInputDelay = value;
			}
			count = count + 1;
			averageInputDelay = averageInputDelay + value;
		}
		// Divides only when something was summed, so no pids means no division by zero.
		if(averageInputDelay > 0 && count > 0) {
			averageInputDelay = averageInputDelay / count;
		}
		al = new ArrayList();
		al.add(0, new Double(maxInputDelay));
		al.add(1, new Double(averageInputDelay));
		return al;
	}
	
	private void getUserProcessInputDelayInfo() {
		try {			
			// Both maps are reset first, so an exception while creating or running the collector
			// leaves them empty rather than holding the last cycle's data.
			processIdWithValueHash = new Hashtable();
			processNameWithIDHash = new Hashtable();
			EgUserProcessInputDelay obj = new EgUserProcessInputDelay(meAgentless,reportingName);
			obj.execute();
			processIdWithValueHash = obj.getProcessIdWithValue();
			processNameWithIDHash = obj.getProcessNameWithProcessIds();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	/**
	 * This method<tt>myTokenizer</tt> return the ArrayList of tokens .
	 * @param inputstr  Instance Name.
	 * @param delimiter For tokenization.
     * @return ArrayList of tokens
     */
	public ArrayList myTokenizer(String inputstr,String delimiter) {
   
        // Splits on the whole delimiter string, not its single characters, trims each piece and
        // keeps empty ones; e.g. "a~!!~~!!~b" gives ["a", "", "b"], and null or empty input gives
        // an empty list.
        if((inputstr == null)||(inputstr.length()==0)) {
        	return new ArrayList();
        }        
		ArrayList al = new ArrayList();
		String out = null;
		int flen = 0, parpos = -1;
		flen = 0;
		parpos = inputstr.indexOf(delimiter);
		while(parpos >= 0){
			out = inputstr.substring(flen,parpos).trim();
			al.add(out);
			flen = parpos+delimiter.length();
			parpos = inputstr.indexOf(delimiter,flen);
		}
		out = inputstr.substring(flen).trim();
		al.add(out);
	 return al;
	}
	/**
	 * This method <tt>getRandom</tt> is used for generating random number.
	 * @param maitrValue base value to get the lower and upper limit.
	 * @return random value between half and one and a half times the base value.
	 */
	
	public long getRandom(int maitrValue)
	{
		// The result spans half to one and a half times the base and is truncated to long; e.g.
		// base 10 gives 5 + r * 10 with r from EgMainAgent.getRandom(), so r = 0.3 yields 8.
		double high = maitrValue * 1.5;
		double low = maitrValue * 0.5;
		double randomvalue = low + (EgMainAgent.getRandom()*(high-low));
		return (long)randomvalue;
	}

}
