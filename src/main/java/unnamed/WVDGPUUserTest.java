/*
 * Collects per-user GPU measures for remote desktop sessions on this host and reports, under the
 * key user_on_host, one set of totals per user plus per-process detail rows. Each computeMeasures
 * call first maps users to their rdp- session IDs, then takes one of two paths. The vendor path
 * runs a per-process tool and reads memory figures from its '#~#' rows. The general path joins
 * adapter sizes, counter memory and engine-utilisation sums by process ID; its steps must run in
 * order, because each one fills instance maps that the next reads. The flags isNvidiaRunning and
 * isGpuAdapterFound only ever go from true to false, and they steer every later call.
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

/**
 * Extends GenericTest, whose measureCount, entity, meAgentless and addNewMeasure drive the
 * reporting; both paths hand addNewMeasure seven totals, or ten when measureCount is above 7.
 */
public class WVDGPUUserTest extends GenericTest {
    /**
     * Per-user detail rows keyed user_on_host, each value a list of per-process lists;
     * showNvidiaData replaces the table at the start of every call, while showGeneralGPUData only
     * adds or overwrites keys.
     */
    public Hashtable ddHash = new Hashtable();
    private Hashtable userWithSessionIdHash = new Hashtable(); //user name with session ids
    private boolean isReportByDomainName = false;
    
    /**
     * Set false once the tool output contains the library-initialise failure text; nothing in this
     * class sets it back, so every later showNvidiaData call returns at its first check.
     */
    private boolean isNvidiaRunning = true;
    /**
     * Extra directory handed to NvidiaDllHelper; stays empty unless the Nvidia_home parameter has
     * non-blank text.
     */
    private String nvidiaHome = ""; 
    
    private EgJNIUtil egPerfUtil = null;
    private EgJNIUtil egPerfUtil1 = null;
    /**
     * Instance names from the first and second counter sets of the last getPerfmonData call;
     * instances only decides whether the rest of getPerfmonData runs, while instances1 is what
     * gpuAdapterDD parses.
     */
    private String[] instances = null;
    private String[] instances1 = null;
    private static String object = "GPU Adapter Memory";
    private static String object1 = "GPU Process Memory";
    private static String[] counters = {"Dedicated Usage", "Shared Usage", "Total Committed"};
    
    /**
     * True unless GPU_vendor names another vendor; together with isGpuAdapterFound it picks the
     * path in computeMeasures.
     */
    public boolean isShowNvidiaData = true;
    /**
     * Cleared by getGPUAdapters when the adapter tool prints nothing or prints only skipped
     * adapters; it is never set back, so from then on computeMeasures always takes the
     * showNvidiaData path.
     */
    private boolean isGpuAdapterFound = true;
    /**
     * Session ID string mapped to the process ID strings in that session that have
     * engine-utilisation data; setProcesses rebuilds it.
     */
    private Hashtable sessionIDWithPorocessIdHash = new Hashtable();
    /**
     * Adapter key, two numbers joined as 'first_second' in decimal, mapped to the adapter's
     * display name; each getGPUAdapters call rebuilds it.
     */
    private Hashtable uniqueGPUAdapters = new Hashtable();
    /**
     * Adapter key mapped to [dedicated, shared, system, their sum] in MB; it is never cleared and
     * an existing key is never replaced, so the first sizes seen for an adapter are kept.
     */
    private Hashtable totalGPUMemory = new Hashtable();
    /**
     * Process key mapped to [3D, encode, decode, copy, video processing, adapter label] from
     * getGpuUtil; getPerfmonData resets it before each fill.
     */
    private Hashtable gpuUtilHash = new Hashtable();
    /**
     * Process ID string mapped to [pid, dedicated MB, shared MB, committed MB, adapter total MB,
     * adapter label]; gpuAdapterDD fills it.
     */
    public Hashtable gpuDDHashtable = new Hashtable();
    /**
     * Process ID string, exactly as printed in the process list, mapped to [description, name];
     * getProcessesInfo fills it and only freeTest clears it, so entries from earlier runs remain
     * until then.
     */
    public Hashtable pidProcessHash = new Hashtable();
    /**
     * Counter key mapped to 'name:adapterKey' for the adapter its last counter line named; it is
     * never cleared, so keys from earlier runs remain.
     */
    public Hashtable adapterHash = new Hashtable();
    /**
     * Per-key running sums for one getGpuUtil pass, one map per engine suffix in field order (_3D,
     * _VideoEncode, _VideoDecode, _Copy, _VideoProcessing); getGpuUtil resets all five before it
     * parses.
     */
    public Hashtable d3DDHash = new Hashtable();
    public Hashtable videoEncodeDDHash = new Hashtable();
    public Hashtable videoDecodeDDHash = new Hashtable();
    public Hashtable copyDDHash = new Hashtable();
    public Hashtable vidproDDHash = new Hashtable();
    
    private EgUtilities egUtil = null;
    /**
     * Host name read at the start of every computeMeasures call; it becomes the suffix of each
     * user_on_host key.
     */
    private String hostname = "";
    
    public WVDGPUUserTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        String isReportByDomain = getValueForParam("Report_by_domain_name");
        if (isReportByDomain != null && (isReportByDomain.equalsIgnoreCase("yes") || isReportByDomain.equalsIgnoreCase("true"))) {
            isReportByDomainName = true;
        } else {
            isReportByDomainName = false;
        }
        
        // A blank or missing Nvidia_home keeps the empty default.
        String nvidiaHomeTmp = getValueForParam("Nvidia_home");
        if (nvidiaHomeTmp != null && nvidiaHomeTmp.trim().length() > 0) {
            nvidiaHome = nvidiaHomeTmp;
        }

        // A missing GPU_vendor, or either value compared here, keeps the vendor path. Any other
        // value, including an empty string, sends computeMeasures to the general path for as long
        // as adapters are found.
        String gpuvendor = getValueForParam("GPU_vendor");
        if (gpuvendor == null || gpuvendor.equalsIgnoreCase("none") || gpuvendor.equalsIgnoreCase("nvidia")) {
            isShowNvidiaData = true;
        } else {
            isShowNvidiaData = false;
        }
    }
    
    /**
     * Drops detail rows and per-process maps by giving each field a new table. The user, adapter,
     * utilisation and session-process maps are rebuilt on the next call instead, while adapterHash
     * and totalGPUMemory keep their contents.
     */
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
     * Returns without measuring when meAgentless is set. Otherwise the general path runs only when
     * GPU_vendor chose it and no earlier call cleared isGpuAdapterFound. For example, with another
     * vendor configured and an adapter tool that prints nothing, the first call finds no adapters
     * and reports nothing, and each later call goes to showNvidiaData.
     */
    public void computeMeasures(Hashtable allValues) {
        if (meAgentless)
            return;
        
        hostname = EgInstallInfo.getHostNameFromCommand();

System.out.println("["+entity+"] isShowNvidiaData "+isShowNvidiaData+" isGpuAdapterFound "+isGpuAdapterFound);
        
        if (!isShowNvidiaData && isGpuAdapterFound)  {
            showGeneralGPUData();
        } else {
            showNvidiaData();
        }
    }
    
    
    /**
     * Vendor path: runs NvidiaDllHelper, reads the per-process tool's rows, and for each user sums
     * memory figures across the rows whose second field matches one of that user's session IDs.
     */
    public void showNvidiaData() {
        if (!isNvidiaRunning) {
            System.out.println("[WVDGPUUserTest] NVIDIA is not installed [OR] Failed During Library Initialize. So return!");
            return;
        }
        // Built and run on every call before the user check, so it runs even when no user is
        // found.
        NvidiaDllHelper nvDllHelper = new NvidiaDllHelper(EgInstallInfo.getInstallDir(), nvidiaHome);
        
        nvDllHelper.execute();
        
        // Cleared here, so users absent from this call lose their detail rows.
        ddHash = new Hashtable();
        ArrayList outList = new ArrayList();
        try {
            
            // Must come first: the user map it rebuilds is both the early-exit test and the outer
            // loop below.
            setClientNameWithUserName();
            if (userWithSessionIdHash == null || userWithSessionIdHash.size() == 0) {
                System.out.println("[WVDGPUUserTest] No active user found. So return!");
                return;
            }
            // The tool's output is read line by line; the loop below acts on Device Name, PCI Bus
            // ID and Process Details= lines and ignores the rest.
            String cmdTmp = EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe wide";
            
            CtxXcXAGPUs cmdExec = new CtxXcXAGPUs(cmdTmp);
            cmdExec.execute();
            outList = cmdExec.getLines();
            if (outList == null || outList.size() == 0) {
                System.out.println("[WVDGPUUserTest] outList is NULL or size is ZERO. So return!");
                return;
            }
            String realKey = "";
            String deviceName = "";
            String pciBusId = "";
            
            
            String line = "";

            String firstToken = "";
            int index = -1;
            
            // sessionIdHash maps field-1 text, matched later against session IDs, to the field-0
            // values of its rows; pidProcess maps a field-0 value to all fields of its row.
            Hashtable sessionIdHash = new Hashtable();
            Hashtable pidProcess = new Hashtable();
            
            int size = outList.size();
            for (int i= 0; i < size; i++) {
                line = (String) outList.get(i);
                if (line == null || line.trim().length() == 0) {
                    continue;
                }
                line = line.trim();
                // The failure text only clears isNvidiaRunning; this call still parses the
                // remaining lines, and the early return happens on the next call.
                if (line.indexOf("Failed During Library Initialize :") >= 0) {
                    
                    isNvidiaRunning = false;
                }
                // Position of the first colon; a label line with no colon, or one that starts with
                // the colon, leaves deviceName or pciBusId unchanged.
                index = line.indexOf(":");
              
                // If several adapters are listed, the last Device Name and PCI Bus ID lines win,
                // and the single resulting realKey is stamped on every detail row.
                if (line.indexOf("Device Name") >= 0) {
                    if (index > 0) {
                        deviceName = line.substring(index + 1).trim();
                    }
                    
                } else if (line.indexOf("PCI Bus ID") >= 0) {
                    if (index > 0) {
                        pciBusId = line.substring(index + 1).trim();
                    }
                    
                } else if (line.indexOf("Process Details=") >= 0) {
                    // Everything after the first '=' holds fields separated by '#~#'. myTokenizer
                    // keeps empty fields, so positions stay fixed, and a row needs at least 8 of
                    // them.
                    index = line.indexOf("=");
                    if (index >= 0) {
                        String dString = line.substring(index + 1);
                        if (dString == null || dString.trim().length() == 0) {
                            continue;
                        }
                        
                        dString = dString.trim();
                        
                        ArrayList tokens = myTokenizer(dString, "#~#");
                        if (tokens == null || tokens.size() < 8) {
                            continue;
                        }
                        // Field 0 becomes the key into pidProcess and is later parsed as the
                        // process ID; rows with a blank field 0 or field 1 are dropped.
                        String sId = (String) tokens.get(0);
                        if (sId == null || sId.trim().length() == 0) {
                            continue;
                        }
                        sId = sId.trim();
                        
                        
                        String clientName = (String) tokens.get(1);
                        if (clientName == null || clientName.trim().length() == 0) {
                            continue;
                        }
                        clientName = clientName.trim();
                        
                        // A field-0 value seen twice is appended twice, but pidProcess keeps only
                        // the later row, so that process counts twice with the later figures.
                        ArrayList tmpClientList = (ArrayList) sessionIdHash.get(clientName);
                        if (tmpClientList == null) {
                            tmpClientList = new ArrayList();
                        }
                        tmpClientList.add(sId);
                        sessionIdHash.put(clientName, tmpClientList);
                        pidProcess.put(sId, tokens);
                    }
                }
            }
            // realKey becomes 'deviceName:pciBusId' only when both were found; otherwise it stays
            // empty.
            if (deviceName.trim().length() > 0 && pciBusId.trim().length() > 0) {
                realKey = deviceName + ":" + pciBusId;
            }
        
            // One measure set per user: the connection count is the number of that user's
            // sessions, and the process count is the number of tool rows grouped under those
            // sessions.
            Enumeration keys = userWithSessionIdHash.keys();
            String userName =  "";
            ArrayList sessionIdInfoList = null;
            while (keys.hasMoreElements()) {
                userName = (String) keys.nextElement();
                sessionIdInfoList = (ArrayList) userWithSessionIdHash.get(userName);
                if (sessionIdInfoList == null || sessionIdInfoList.size() == 0) {
                    continue;
                }
                double iconnectionCount = 0.0;
                double iprocessCount = 0.0;
                double itotalGPUMemoryUsed =  0.0;
                double itotalVRAMMemoryUsed =  0.0;
                double itotalSystemMemoryUsed =  0.0;
                double itotalMemoryUsed =  0.0;
                double itotalMemoryUsedPer = 0.0;
                double itotalGpuUtilization3d = 0.0;
                double itotalGpuUtilizationcl = 0.0;
                double itotalGpuUtilizationenc = 0.0;
                double itotalGpuUtilizationdec = 0.0;
                double itotalGpuUtilizationvp = 0.0;
                
                long pid = -1;
                long sessionId = -1;
                String clientName = "";
                
                String pidStr = "";
                String processNameTmp = "";
                String processDescTemp = "";
                double GPUMemoryUsed =  0.0;
                double VRAMMemoryUsed =  0.0;
                double SystemMemoryUsed =  0.0;
                double memoryUsed =  0.0;
                double memoryPer = 0.0;
                double gpuUtilization3d = 0.0;
                double gpuUtilizationcl = 0.0;
                double gpuUtilizationenc = 0.0;
                double gpuUtilizationdec = 0.0;
                double gpuUtilizationvp = 0.0;
                
                ArrayList valList = new ArrayList();
                
                int iTemp = sessionIdInfoList.size();
                iconnectionCount = iTemp;
                String iSID = "";
                // Sessions with no tool rows add to the connection count but not to the process
                // count.
                for (int i = 0; i < iconnectionCount; i++) {
                    iSID = (String) sessionIdInfoList.get(i);
                    if (iSID == null) {
                        continue;
                    }
                    ArrayList procList = (ArrayList) sessionIdHash.get(iSID);
                    if (procList == null || procList.size() == 0) {
                        continue;
                    }
                    int procListSize = procList.size();
                    iprocessCount += procListSize;
                    
                    ArrayList processList = null;
                    for (int j = 0; j < procListSize; j++) {
                        
                        processList = (ArrayList) pidProcess.get((String)procList.get(j));
                        // Fields 0 to 7 are pid, session, name, memory percent, memory used, GPU,
                        // VRAM and system memory. getDoubleValue gives -5 for a blank or
                        // unparsable field, and a -5 pid drops the process from sums and rows
                        // after it was already added to iprocessCount.
                        if (processList == null || processList.size() < 8) {
                            continue;
                        }
                        pid = (long)getDoubleValue((String) processList.get(0));
                        sessionId = (long)getDoubleValue((String) processList.get(1));
                        processNameTmp = (String) processList.get(2);
                        memoryPer = getDoubleValue((String) processList.get(3));
                        memoryUsed = getDoubleValue((String) processList.get(4));
                        GPUMemoryUsed = getDoubleValue((String) processList.get(5));
                        VRAMMemoryUsed = getDoubleValue((String) processList.get(6));
                        SystemMemoryUsed = getDoubleValue((String) processList.get(7));
                       
                        if (pid >= 0) {
                            // Negative figures, including the -5 from a bad field, count as 0, so
                            // they never lower a sum.
                            if (GPUMemoryUsed < 0) {
                                GPUMemoryUsed = 0;
                            }
                            if (VRAMMemoryUsed < 0) {
                                VRAMMemoryUsed = 0;
                            }
                            if (SystemMemoryUsed < 0) {
                                SystemMemoryUsed = 0;
                            }
                            
                            if (memoryUsed < 0) {
                                memoryUsed = 0;
                            }
                            if (memoryPer < 0) {
                                memoryPer = 0;
                            }
                            itotalGPUMemoryUsed += GPUMemoryUsed;
                            itotalVRAMMemoryUsed += VRAMMemoryUsed;
                            itotalSystemMemoryUsed += SystemMemoryUsed;
                            itotalMemoryUsedPer += memoryPer;
                            itotalMemoryUsed += memoryUsed;
                            
                            // Row layout: pid, session ID, name, GPU, VRAM and system memory,
                            // three -5 slots, memory percent, memory used, realKey. The -5 slots
                            // put memory percent, memory used and the adapter label at indices 9,
                            // 10 and 11, where showGeneralGPUData rows also put them.
                            ArrayList dataList = new ArrayList();
                            dataList.add(new Long(pid));
                            // new Long(iSID) parses the session string; the string came from
                            // Integer.intValue in setClientNameWithUserName, so it is always
                            // decimal.
                            dataList.add(new Long(iSID));
                            dataList.add(processNameTmp);
                            dataList.add(new Double(GPUMemoryUsed));
                            dataList.add(new Double(VRAMMemoryUsed));
                            dataList.add(new Double(SystemMemoryUsed));
                            dataList.add(new Double(-5));
                            dataList.add(new Double(-5));
                            dataList.add(new Double(-5));
                            dataList.add(new Double(memoryPer));
                            dataList.add(new Double(memoryUsed));
                             dataList.add(realKey);
                            valList.add(dataList);
                        }
                    }
                }
                
                // Users with sessions but no tool rows get neither detail rows nor a measure; if
                // the process count is above zero but every pid was rejected, an empty detail list
                // is still stored.
                if (iconnectionCount <= 0 || iprocessCount <= 0) {
                    continue;
                }
                // For example, user 'user1' on host 'h1' gets the key 'user1_on_h1'.
                String newKey = userName + "_on_" + hostname;
                ddHash.put(newKey, valList);
                
                // Totals in order: connections, processes, GPU memory, VRAM, system memory, summed
                // memory percent and summed memory used. Summed percentages can pass 100; three
                // processes at 40 percent report 120.
                valList = new ArrayList();
                valList.add(new Double(iconnectionCount));
                valList.add(new Double(iprocessCount));
                valList.add(new Double(itotalGPUMemoryUsed));
                valList.add(new Double(itotalVRAMMemoryUsed));
                valList.add(new Double(itotalSystemMemoryUsed));
                
                valList.add(new Double(itotalMemoryUsedPer));
                valList.add(new Double(itotalMemoryUsed));
                // When measureCount is above 7, the three engine slots are filled with -5, since
                // this path gathers no utilisation figures.
                if (measureCount > 7) {
                    valList.add(new Double(-5));
                    valList.add(new Double(-5));
                    valList.add(new Double(-5));
                }
                addNewMeasure(newKey, valList);
                
            }
        } catch (Exception e) {
             // Any exception ends the whole user loop; users handled before it keep their measures
             // and detail rows.
             logToErrorFile("ERROR", "WVDGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    /**
     * General path: joins adapter sizes, counter memory and engine-utilisation sums by process ID,
     * then totals them per user.
     */
    private void showGeneralGPUData() {
        try {
            // The flag is checked before getGPUAdapters runs, so a call that clears it still
            // finishes, and computeMeasures routes the next call to showNvidiaData.
            if (!isGpuAdapterFound) {
                return;
            }
            setClientNameWithUserName();
            if (userWithSessionIdHash == null || userWithSessionIdHash.size() == 0) {
                System.out.println("["+entity+"] No active user found. So return!");
                return;
            }
            // Order matters: gpuAdapterDD and getGpuUtil, called inside getPerfmonData, look
            // adapters up in maps that getGPUAdapters fills, and setProcesses keeps only process
            // IDs already in gpuUtilHash.
            getGPUAdapters();
            getPerfmonData();
            setProcesses();
            Enumeration keys = userWithSessionIdHash.keys();
            String userName =  "";
            ArrayList sessionIdInfoList = null;
            String gpuAdapterInstance = "";
            while (keys.hasMoreElements()) {
                userName = (String) keys.nextElement();
                sessionIdInfoList = (ArrayList) userWithSessionIdHash.get(userName);
                if (sessionIdInfoList == null || sessionIdInfoList.size() == 0) {
                    continue;
                }
                double iconnectionCount = 0.0;
                double iprocessCount = 0.0;
                double itotalGPUMemoryUsed =  0.0;
                double itotalVRAMMemoryUsed =  0.0;
                double itotalSystemMemoryUsed =  0.0;
                double itotalMemoryUsed =  0.0;
                double itotalMemoryUsedPer = 0.0;
                double itotalGpuUtilization3d = 0.0;
                double itotalGpuUtilizationcl = 0.0;
                double itotalGpuUtilizationenc = 0.0;
                double itotalGpuUtilizationdec = 0.0;
                double itotalGpuUtilizationvp = 0.0;
                double itotalGpuUtilizationVideoProc = 0.0;
                
                double memoryPer = 0.0;
                double memoryUsed =  0.0;
                double gpuUtilization3d = 0.0;
                double gpuUtilizationcl = 0.0;
                double gpuUtilizationenc = 0.0;
                double gpuUtilizationdec = 0.0;
                double gpuUtilizationvp = 0.0;
                double gpuUtilizationVideoProc = 0.0;
                
                long pid = -1;
                long sessionId = -1;
                String pidStr = "";
                String processNameTmp = "";
                String processDescTemp = "";
                
                ArrayList valList = new ArrayList();
                ArrayList dataList = null;
                
                ArrayList procList = null;
                int iTemp = sessionIdInfoList.size();
                iconnectionCount = iTemp;
                String iSID = "";
                ArrayList processList = null;
                // Each session contributes the process IDs setProcesses kept for it. For example,
                // sessions '3' and '5', with pids 100 and 200 in session 3 and none in session 5,
                // give a connection count of 2 and a process count of 2.
                for (int i = 0; i < iconnectionCount; i++) {
                    iSID = (String) sessionIdInfoList.get(i);
                    if (iSID == null) {
                        continue;
                    }
                    procList = (ArrayList) sessionIDWithPorocessIdHash.get(iSID);
                    if (procList == null || procList.size() == 0) {
                        continue;
                    }
                    int procListSize = procList.size();
                    iprocessCount += procListSize;
                    
                    
                    for (int j = 0; j < procListSize; j++) {
                        
                        pidStr = (String) procList.get(j);
                        pid = (long) getDoubleValue(pidStr);
                        sessionId = (long)getDoubleValue((String) iSID);
                        
                        // In pidProcessHash, slot 0 is the description and slot 1 the
                        // command-derived name; rows put slot 1 at index 2 and slot 0 at index 12.
                        processList = (ArrayList) pidProcessHash.get(pidStr);
                        if (processList != null && processList.size() >= 2) {
                            processNameTmp = (String) processList.get(0);
                            processDescTemp = (String) processList.get(1);
                        }
                       
                        // Memory percent is dedicated plus shared over the adapter total, times
                        // 100. For example, 512 MB dedicated and 256 MB shared on an adapter
                        // totalling 16384 MB give 768 / 16384 * 100 = 4.6875, with memory used
                        // 768.
                        processList = (ArrayList) gpuDDHashtable.get(pidStr);
                        if (processList != null && processList.size() >= 6) {
                            double dedicated = (Double) processList.get(1);
                            double shared = (Double) processList.get(2);
                            double gpuMemoryUsed = dedicated + shared;
                            
                            double totalGPUMemory = (Double) processList.get(4);
                            memoryPer = gpuMemoryUsed / totalGPUMemory * 100;
                            memoryUsed = gpuMemoryUsed;
                        }
                            
                        // Reads the six-slot list from getGpuUtil by position; slot 5 is the
                        // 'name:key' adapter label written into the row.
                        processList = (ArrayList) gpuUtilHash.get(pidStr);
                        if (processList != null && processList.size() >= 6) {
                            gpuUtilization3d = (Double) processList.get(0);
                            gpuUtilizationcl = (Double) processList.get(1);
                            gpuUtilizationenc = (Double) processList.get(2);
                            gpuUtilizationdec = gpuUtilization3d;
                            gpuUtilizationvp = (Double) processList.get(3);
                            gpuUtilizationVideoProc = (Double) processList.get(4);
                            gpuAdapterInstance = (String) processList.get(5);
                        }
                        // getDoubleValue gives -5 for a non-numeric pid string, which skips the
                        // row even though the process is already counted.
                        if (pid >= 0) {
                            // Negative values, including the -5 that getGpuUtil gives engines with
                            // no counter lines, are reported as 0.
                            if (memoryPer < 0) {
                                memoryPer = 0;
                            }
                            if (memoryUsed < 0) {
                                memoryUsed = 0;
                            }
                            if (gpuUtilization3d < 0) {
                                gpuUtilization3d = 0;
                            }
                            if (gpuUtilizationcl < 0) {
                                gpuUtilizationcl = 0;
                            }
                            if (gpuUtilizationenc < 0) {
                                gpuUtilizationenc = 0;
                            }
                            if (gpuUtilizationdec < 0) {
                                gpuUtilizationdec = 0;
                            }
                            if (gpuUtilizationvp < 0) {
                                gpuUtilizationvp = 0;
                            }
                            if (gpuUtilizationVideoProc < 0) {
                                gpuUtilizationVideoProc = 0;
                            }
                            itotalGpuUtilization3d += gpuUtilization3d;
                            itotalGpuUtilizationcl += gpuUtilizationcl;
                            itotalGpuUtilizationenc += gpuUtilizationenc;
                               
                            itotalGpuUtilizationdec += gpuUtilization3d;
                            itotalGpuUtilizationvp += gpuUtilizationvp;
                            itotalGpuUtilizationVideoProc += gpuUtilizationVideoProc;
                                
                            itotalMemoryUsedPer += memoryPer;
                            itotalMemoryUsed += memoryUsed;
                            
                            // Thirteen slots: pid, session, name, five engine figures, memory
                            // percent, memory used, adapter label, description.
                            dataList = new ArrayList();
                            dataList.add(new Long(pid));
                            dataList.add(new Long(iSID));
                            dataList.add(processDescTemp);
                            dataList.add(new Double(gpuUtilization3d));
                            dataList.add(new Double(gpuUtilizationcl));
                            dataList.add(new Double(gpuUtilizationenc));
                            dataList.add(new Double(gpuUtilizationdec));
                            dataList.add(new Double(gpuUtilizationvp));
                            dataList.add(new Double(gpuUtilizationVideoProc));
                            dataList.add(new Double(memoryPer));
                            dataList.add(new Double(memoryUsed));
                            dataList.add(gpuAdapterInstance);
                            dataList.add(processNameTmp);
                            valList.add(dataList);
                        }
                        
                    }
                }
                // Same rule as the vendor path: a user needs at least one kept process to get a
                // key and a measure.
                if (iconnectionCount <= 0 || iprocessCount <= 0) {
                    continue;
                }
                String newKey = userName + "_on_" + hostname;
                ddHash.put(newKey, valList);
                
                // Seven totals, plus three engine sums when measureCount is above 7. Each
                // per-process value is capped at 100 in getGpuUtil, but the sums are not, so two
                // processes at 80 give 160.
                valList = new ArrayList();
                valList.add(new Double(iconnectionCount));
                valList.add(new Double(iprocessCount));
                valList.add(new Double(itotalGpuUtilization3d));
                valList.add(new Double(itotalGpuUtilizationcl));
                valList.add(new Double(itotalGpuUtilizationenc));
                
                valList.add(new Double(itotalMemoryUsedPer));
                valList.add(new Double(itotalMemoryUsed));
                if (measureCount > 7) {
                    valList.add(new Double(itotalGpuUtilizationdec));
                    valList.add(new Double(itotalGpuUtilizationvp));
                    valList.add(new Double(itotalGpuUtilizationVideoProc));
                }
                addNewMeasure(newKey, valList);
                
            }
        } catch (Exception e) {
             // An exception ends the loop; measures already added stay.
             logToErrorFile("ERROR", "CtxXcXAGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    /**
     * Runs the adapter tool and reads one adapter per line as 'name;key', optionally followed by
     * dedicated, shared and system sizes that getMBValue divides by 1048576. The key field is used
     * as-is, so it only matches counter data when it has the decimal 'a_b' form that gpuAdapterDD
     * and getGpuUtil build.
     */
    private void getGPUAdapters() {
        
        ArrayList outList = new ArrayList();

        uniqueGPUAdapters = new Hashtable();
        String cmdTmp = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";
        EgGPUAdapter cmdExec = new EgGPUAdapter(cmdTmp);
        cmdExec.execute();
        outList = cmdExec.getLines();
        if (outList == null || outList.size() == 0) {
            // With no output, uniqueGPUAdapters stays empty, so later lookups fail and nothing is
            // reported this call.
            isGpuAdapterFound = false;
            return;
        }
        String line = "";
        int size = outList.size();
        String realKey = "";
        for (int i= 0; i < size; i++) {
            line = (String) outList.get(i);
            if (line == null) {
                continue;
            }
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            StringTokenizer tokens = new StringTokenizer(line, ";");
            int iTemp = tokens.countTokens();
            
            // Lines with fewer than two ';' fields are skipped, as are adapters whose name
            // contains the basic render driver text.
            if (iTemp < 2) {
                continue;
            }
            realKey = "";
            String adapterName = tokens.nextToken().trim();
            
            if (adapterName.indexOf("Microsoft Basic Render Driver") > -1) {
                continue;
            }
            
            realKey = tokens.nextToken().trim();
                    
            // If two lines share a key, the first adapter name is kept.
            if (!uniqueGPUAdapters.containsKey(realKey)) {
                        
                uniqueGPUAdapters.put(realKey, adapterName);
            }
                   
            // Sizes are recorded only for lines with five or more fields; adapters without them
            // are later dropped by gpuAdapterDD.
            if (iTemp >= 5) {
                String dedicatedStr = tokens.nextToken().trim();
                String sharedStr = tokens.nextToken().trim();
                String systemStr = tokens.nextToken().trim();
                double dedicated = getMBValue(dedicatedStr);
                double shared = getMBValue(sharedStr);
                double system = getMBValue(systemStr);
                // The sum becomes the adapter total; for example, 8589934592, 0 and 4294967296
                // bytes give 8192 + 0 + 4096 = 12288 MB.
                double dss = dedicated + shared + system;
                ArrayList impList = new ArrayList();
                impList.add(new Double(dedicated));
                impList.add(new Double(shared));
                impList.add(new Double(system));
                impList.add(new Double(dss));
                        
                if (!totalGPUMemory.containsKey(realKey)) {
                    totalGPUMemory.put(realKey, impList);
                }
            }
            
        }
        // Adapters count as found only if at least one line survived the filters; otherwise the
        // flag is cleared for good.
        if (uniqueGPUAdapters == null || uniqueGPUAdapters.size() == 0) {
            isGpuAdapterFound = false;
        }
    }
    /**
     * Reads two counter sets from EgGPUAdapterPerfmon; the second set drives process names,
     * per-process memory and engine utilisation, in that order.
     */
    private void getPerfmonData() {
        // Cleared first, so if either set is empty, gpuUtilHash stays empty and setProcesses keeps
        // no processes this call.
        gpuUtilHash = new Hashtable();
        double values[][] = null;
        double values1[][] = null;
        
        EgGPUAdapterPerfmon perfmonUtil = new EgGPUAdapterPerfmon();
        perfmonUtil.execute();
        instances = perfmonUtil.getInstance1();
        if (instances == null || instances.length == 0) {
            System.out.println("["+entity+"] instances are NULL OR size is ZERO!");
            return;
        }
        values = perfmonUtil.getValue1();
        
        instances1 = perfmonUtil.getInstance2();
        if (instances1 != null && instances1.length > 0) {
            values1 = perfmonUtil.getValue2();  
            // gpuAdapterDD needs the adapter maps from getGPUAdapters, so getGPUAdapters must have
            // run before this method.
            getProcessesInfo();
            gpuAdapterDD(values1, instances1);
            getGpuUtil();           
        }
        
        // The first value set is only checked here, after the second set was already processed; an
        // empty one calls stopTest.
        if (values == null || values.length == 0) {
            System.out.println("["+entity+"] values are NULL OR size is ZERO!");
            stopTest();
            return;
        }
    }
    /**
     * Parses each 'pid' instance name by '_' and keeps per-process memory only for instances on a
     * known adapter; row i of values is read as dedicated, shared and total committed in columns 0
     * to 2.
     */
    public void gpuAdapterDD(double[][] values, String[] instances) {
        gpuDDHashtable = new Hashtable();
        if (values == null || values.length == 0) {
            return;
        }

        StringTokenizer st = null;
        String tmpStr = "";
        String key = "";
        String procName = "";
        double dedicated = 0.0;
        double shared = 0.0;
        double tCommitted = 0.0;
        String instance_name = "";
        long pid = 0;
        int size = instances.length;
        for (int i = 0; i < size; i++) {
            instance_name = instances[i].trim();
            dedicated = 0;
            shared = 0;
            tCommitted = 0;
            pid = 0;
            
            // Needs at least seven '_' fields: field 1 is the process ID, and fields 3 and 4 are
            // read with Long.decode, which accepts decimal, 0x hex and leading-zero octal. For
            // example, 'pid_1234_a_0x0_0x1A2B_b_c' gives pid 1234 and key '0_6699'.
            if (instance_name.startsWith("pid")) {
                st = new StringTokenizer(instance_name, "_");
                if (st.countTokens() > 6) {
                    st.nextToken();
                    try {
                        // A non-numeric field 1 leaves pid at 0, so all such instances share the
                        // key '0' and the last one wins.
                        pid = Long.parseLong(st.nextToken());
                    } catch (Exception e) {
                        //pid is ZERO
                    } 
                    st.nextToken();
                    String phy1 = st.nextToken();
                    String phy2 = st.nextToken();
                    // A bad field makes Long.decode throw, and the exception reaches the catch in
                    // showGeneralGPUData before setProcesses runs, so that call reports nothing.
                    Long pH1 = Long.decode(phy1);
                    Long pH2 = Long.decode(phy2);
                    
                    String uniqueKey = pH1 + "_" + pH2;
                    String adapterName = (String) uniqueGPUAdapters.get(uniqueKey);
                    if (adapterName == null || adapterName.length() == 0) {
                        continue;
                    }
                    String adapterNme = adapterName + ":" + uniqueKey;
                    dedicated = values[i][0];
                    shared = values[i][1];
                    tCommitted = values[i][2];
                    
                    // Only positive values are converted to MB, so 0 and negative readings pass
                    // through unchanged; for example, 268435456 becomes 256.
                    if (dedicated > 0) {
                        dedicated = getMBValue(dedicated);
                    }
                    if (shared > 0) {
                        shared = getMBValue(shared);
                    }
                    if (tCommitted > 0) {
                        tCommitted = getMBValue(tCommitted);
                    }
                    double tGpuDedicatedUsage = -1;
                    // Instances on an adapter that had no size line are dropped, since the total
                    // stays -1.
                    ArrayList impList = (ArrayList) totalGPUMemory.get(uniqueKey);
                    if (impList != null && impList.size() >= 4) {
                        tGpuDedicatedUsage = (Double) impList.get(3);
                    }
                    if (tGpuDedicatedUsage < 0) {
                        continue;
                    }
                    
                    
                    ArrayList tmp = new ArrayList();
                    tmp.add(new Long(pid));
                    tmp.add(new Double(dedicated));
                    tmp.add(new Double(shared));
                    tmp.add(new Double(tCommitted));
                    tmp.add(new Double(tGpuDedicatedUsage));
                    tmp.add(adapterNme);
                    // Keyed by the decimal pid; repeats of one pid overwrite, so the last instance
                    // wins.
                    gpuDDHashtable.put(pid+"", tmp);
                    
                } 
                
            }
        }
    }
    /**
     * Builds pidProcessHash from the CpuUtil process list: each '|' line gives a name in field 0
     * and a pid in field 3, and the name is replaced by the full command from CpuUtil.getPidMap
     * when one exists.
     */
    public void getProcessesInfo() {
        PdhTransform cp = null;
        StringTokenizer stringTokenizer = null;
        String err = null;
        String pidTmp = "";
        String[] processes;
        int len = 0;
        Hashtable values = new Hashtable();
        
        String osName = System.getProperty("os.name");
                
        CpuUtil cpuUtil = new CpuUtil(true);
        cpuUtil.setOS(osName);
        ArrayList outList = cpuUtil.execute(false, true);        
        
        // check availability of the pids
        Hashtable pidTable = CpuUtil.getPidMap("localhost");
        // A null pid map is replaced by an empty one, so names then fall back to the listed name.
        if (pidTable == null) {
            pidTable = new Hashtable();
        }
        
        if (outList == null || outList.size() == 0) {
            return;
        }
        
        String line = "";
        String firstToken = "";
        int index = -1;
        int size = outList.size();
        
        for (int i= 0; i < size; i++) {
            line = (String) outList.get(i);
            if (line == null || line.length() <= 0) {
                continue;
            }
            StringTokenizer tokens = new StringTokenizer(line, "|");
            int iTemp = tokens.countTokens();
            
            firstToken = tokens.nextToken();
            
            if (firstToken == null) {
                continue;
            }
            firstToken = firstToken.toLowerCase();
            // The _total and idle rows are skipped by their lower-cased name.
            if (firstToken.startsWith("_total") || firstToken.startsWith("idle")) {
                continue;
            }
            tokens.nextToken();
            tokens.nextToken();
            String pid = tokens.nextToken();
            
            
            pidTmp = pid;
            // The description is looked up by the lower-cased name before that name is replaced by
            // the command; if no description is found, the lower-cased name is used.
            String procDescription = (String)EgMainAgent.processNameDescHash.get(firstToken);
            if (procDescription == null || procDescription.trim().length() == 0) {
                procDescription = firstToken;
            }

            try {
         
                // The pid is normalised through Long, for example '0042' to '42', but only for the
                // command lookup. A non-numeric pid skips the line, and the map key below stays
                // the raw field.
                Long p = new Long((String) pidTmp);
                pidTmp = "" + p;
                String fullCommand = (String) pidTable.get(pidTmp);
                if (fullCommand != null && fullCommand.length() > 0) {
                    firstToken = fullCommand;
                }
            } catch (Exception e) {
                continue;
            }
            
            String str = firstToken;
            String processName = "";
            
            // One leading and one trailing double quote are removed, so '"x.exe"' becomes 'x.exe';
            // quotes elsewhere stay.
            if (str.startsWith("\"")) {
                str = str.substring(1);
            }
            
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() -1);
            }
            processName = str;
            ArrayList tmpList = new ArrayList();
            tmpList.add(procDescription);
            tmpList.add(processName);
            pidProcessHash.put(pid, tmpList);
        }
    }
    /**
     * Runs the engine script under cscript.exe and sums its 'counter;value' lines per process key
     * and engine, capping each sum at 100 and giving -5 for engines with no line.
     */
    private Hashtable getGpuUtil() {
        d3DDHash = new Hashtable();
        videoEncodeDDHash = new Hashtable();
        videoDecodeDDHash = new Hashtable();
        copyDDHash = new Hashtable();
        vidproDDHash = new Hashtable();
        String cmdTmp = "";
        
        double dedicated = -5;
        double shared = -5;
        double tCommitted = -5;
        double tGpuDedicatedUsage = 0;
        double tGpuSystemUsage = 0;
        double tPerProcessMemoryUsage = 0;
        double tCopyMemoryUsage = 0;
        double tVideoProcessingMemoryUsage = 0;
        double tDecodeMemoryUsage = 0;
        double tEncodeMemoryUsage = 0;
        ArrayList impList = null;
        ArrayList adapterList = new ArrayList();
        ArrayList pidList = new ArrayList();
        String adapterName = "";
        double defVal = -5;
        
        cmdTmp = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList list = egUtil.getExecOutputLines(cmdTmp);
        // Element 0 of the returned list is the list of lines parsed here; a result with fewer
        // than two elements means nothing is parsed.
        if (list == null || list.size() < 2) {
            return gpuUtilHash;
        }
        ArrayList pidGPUList = (ArrayList) list.get(0);
        if (pidGPUList == null || pidGPUList.size() == 0) {
            return gpuUtilHash;
        }
        String sessionId = "";
        String line = "";
        String cCounter = "";
        String cValue = "";
        double value = defVal;
        String phys1 = "";
        String phys2 = "";
        StringTokenizer st = null;
        Long pH1 = null;
        Long pH2 = null;
        
        int coreCount = pidGPUList.size();
        for (int i = 0; i < coreCount; i++) {
            line = (String) pidGPUList.get(i);
            if (line == null || line.trim().length() == 0) {
                continue;
            }
            line = line.trim();
            if (!line.startsWith("pid")) {
                continue;
            }
            st = new StringTokenizer(line, ";");
            if (st.countTokens() < 2) {
                continue;
            }
            cCounter = st.nextToken().trim();
            cValue = st.nextToken().trim();
            value = defVal;
            // A blank, unparsable or negative value drops the line.
            try {
                if (cValue.length() > 0) {
                    value = Double.parseDouble(cValue);
                }
            } catch (Exception e) {
                value = defVal;
            }
            if (value < 0) {
                continue;
            }
            // The counter name needs at least eight '_' fields. Field 1 is the key that
            // setProcesses and showGeneralGPUData look up as a process ID, and fields 3 and 4 form
            // the adapter key, as in gpuAdapterDD.
            st = new StringTokenizer(cCounter, "_");
            
            if (st.countTokens() < 8) {
                continue;
            }
            st.nextToken();
            sessionId = st.nextToken();
            st.nextToken();
            phys1 = st.nextToken();
            phys2 = st.nextToken();
            pH1 = Long.decode(phys1);
            pH2 = Long.decode(phys2);
            String uniqueKey = pH1 + "_" + pH2;
            adapterName = (String) uniqueGPUAdapters.get(uniqueKey);
            if (adapterName == null || adapterName.length() == 0) {
                continue;
            }
            
            adapterName = adapterName + ":" + uniqueKey;
            if (!adapterList.contains(adapterName)) {
                adapterList.add(adapterName);
            }
            // adapterHash is written before the numeric check, so a non-numeric key still gets an
            // adapter label but no figures.
            adapterHash.put(sessionId, adapterName);
            try {
                // Only keys that parse as a long go on; pidList can hold the same key many times,
                // which only recomputes the same entry.
                long isid = Long.parseLong(sessionId);
            } catch (Exception e) {
                continue;
            }
            pidList.add(sessionId);
            
            // Values for one key and engine are added together; for example, two _3D lines of 30
            // and 85 for key 1234 give 115, later capped to 100.
            if (cCounter.endsWith("_3D")) {
                Double dVal = (Double) d3DDHash.get(sessionId);
                if (dVal == null) {
                    dVal = new Double(0);
                }
                double tValue = (Double) dVal;
                tValue = tValue + value;
                d3DDHash.put(sessionId, new Double(tValue));
               
            } else if (cCounter.endsWith("_VideoEncode")) {
                
                Double dVal = (Double) videoEncodeDDHash.get(sessionId);
                if (dVal == null) {
                    dVal = new Double(0);
                }
                double tValue = (Double) dVal;
                tValue = tValue + value;
                videoEncodeDDHash.put(sessionId, new Double(tValue));
                
            } else if (cCounter.endsWith("_VideoDecode")) {
                
                Double dVal = (Double) videoDecodeDDHash.get(sessionId);
                if (dVal == null) {
                    dVal = new Double(0);
                }
                double tValue = (Double) dVal;
                tValue = tValue + value;
                videoDecodeDDHash.put(sessionId, new Double(tValue));
             
            } else if (cCounter.endsWith("_Copy")) {
                
                Double dVal = (Double) copyDDHash.get(sessionId);
                if (dVal == null) {
                    dVal = new Double(0);
                }
                double tValue = (Double) dVal;
                tValue = tValue + value;
                copyDDHash.put(sessionId, new Double(tValue));
                
            } else if (cCounter.endsWith("_VideoProcessing")) {
                
                Double dVal = (Double) vidproDDHash.get(sessionId);
                if (dVal == null) {
                    dVal = new Double(0);
                }
                double tValue = (Double) dVal;
                tValue = tValue + value;
                vidproDDHash.put(sessionId, new Double(tValue));
            }
        }
        
        
        // If no line named a known adapter, gpuUtilHash stays empty.
        if (adapterList == null || adapterList.size() == 0) {
            return gpuUtilHash;
        }
        int sCount = pidList.size();
        for (int i = 0; i < sCount; i++) {
            sessionId = (String) pidList.get(i);
            // Each engine starts at -5, so an engine with no line for this key reports -5 here and
            // 0 after showGeneralGPUData clamps it.
            tGpuDedicatedUsage = defVal;
            tGpuSystemUsage = defVal;
            tPerProcessMemoryUsage = defVal;
            tCopyMemoryUsage = defVal;
            tVideoProcessingMemoryUsage = defVal;
            tDecodeMemoryUsage = defVal;
            tEncodeMemoryUsage = defVal;
            adapterName = (String) adapterHash.get(sessionId);
            Double val = (Double) d3DDHash.get(sessionId);
            if (val != null) {
                tGpuDedicatedUsage = (Double) val;
            }
            
            val = (Double) videoEncodeDDHash.get(sessionId);
            if (val != null) {
                tEncodeMemoryUsage = (Double) val;
            }
            
            val = (Double) videoDecodeDDHash.get(sessionId);
            if (val != null) {
                tDecodeMemoryUsage = (Double) val;
            }
            
            val = (Double) copyDDHash.get(sessionId);
            if (val != null) {
                tCopyMemoryUsage = (Double) val;
            }
            
            val = (Double) vidproDDHash.get(sessionId);
            if (val != null) {
                tVideoProcessingMemoryUsage = (Double) val;
            }
            // Caps at 100 only; -5 passes through unchanged.
            if (tGpuDedicatedUsage > 100) {
                tGpuDedicatedUsage = 100;
            }
            if (tEncodeMemoryUsage > 100) {
                tEncodeMemoryUsage = 100;
            }
            
            if (tDecodeMemoryUsage > 100) {
                tDecodeMemoryUsage = 100;
            }
            if (tCopyMemoryUsage > 100) {
                tCopyMemoryUsage = 100;
            }
            if (tVideoProcessingMemoryUsage > 100) {
                tVideoProcessingMemoryUsage = 100;
            }

            
            
            ArrayList gpuUtilDataList = new ArrayList();
            gpuUtilDataList.add(new Double(tGpuDedicatedUsage));
            gpuUtilDataList.add(new Double(tEncodeMemoryUsage));
            gpuUtilDataList.add(new Double(tDecodeMemoryUsage));
            gpuUtilDataList.add(new Double(tCopyMemoryUsage));
            gpuUtilDataList.add(new Double(tVideoProcessingMemoryUsage));
            gpuUtilDataList.add(adapterName);
            
            gpuUtilHash.put(sessionId, gpuUtilDataList);
        }
        return gpuUtilHash;
    }
    /**
     * Maps session IDs to the process IDs in them that have utilisation data, using query rows of
     * [domain, user, session name, session ID, pid, application].
     */
    private void setProcesses() {
        sessionIDWithPorocessIdHash = new Hashtable();
        try {
            ArrayList list = EgQueryUtility.getQueryProcesses();
            if (list == null || list.size() == 0) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ArrayList tmpList = (ArrayList) list.get(i);
                //domainName, userName, sessionName, sessionId, pid, applicationName
                if (tmpList == null || tmpList.size() < 6) {
                    continue;
                }
                String domainName = (String)tmpList.get(0);
                String userName = (String)tmpList.get(1);
                String sessionName = (String)tmpList.get(2);
                Integer sessionId = (Integer)tmpList.get(3);
                Integer pid = (Integer)tmpList.get(4);
                String applicationName = (String)tmpList.get(5);
                
                // Console sessions are dropped, and only session names starting with 'rdp-' or
                // equal to '-' are kept. A null session name throws, and the catch below stops the
                // loop with the rows read so far.
                if (sessionName.equalsIgnoreCase("console")) {
                    continue;
                }
                
                if (!sessionName.startsWith("rdp-") && !sessionName.equals("-")) {
                    continue; 
                }
                if (sessionId == null || pid == null) {
                    continue;
                }
                // IDs become decimal strings to match the keys of gpuUtilHash and the session IDs
                // in userWithSessionIdHash.
                String pidStr = pid.intValue()+"";
                String sessionIdStr = sessionId.intValue()+"";
                // Processes without an entry in gpuUtilHash are left out, so they count neither as
                // processes nor in any total.
                ArrayList gpuUtilList = (ArrayList) gpuUtilHash.get(pidStr);
                if (gpuUtilList == null || gpuUtilList.size() == 0) {
                    continue;
                }
               
                ArrayList valueList = (ArrayList) sessionIDWithPorocessIdHash.get(sessionIdStr);
                if (valueList == null) {
                    valueList = new ArrayList();
                }
                valueList.add(pidStr);
                sessionIDWithPorocessIdHash.put(sessionIdStr, valueList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds userWithSessionIdHash from the user query; rows need at least seven elements and a
     * session name starting with 'rdp-', so console and '-' sessions are left out here, unlike in
     * setProcesses.
     */
    private void setClientNameWithUserName() {
        userWithSessionIdHash = new Hashtable();
        try {
            ArrayList list = EgQueryUtility.getQueryUsers();
            if (list == null || list.size() == 0) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ArrayList tmpList = (ArrayList) list.get(i);
                //domainName, userName, sessionName, sessionId, ...
                if (tmpList == null || tmpList.size() < 7) {
                    continue;
                }
                String domainName = (String)tmpList.get(0);
                String userName = (String)tmpList.get(1);                
                String sessionName = (String)tmpList.get(2);
                Integer sessionId = (Integer)tmpList.get(3);
                
                if (!sessionName.startsWith("rdp-")) {
                    continue;
                }
                if (sessionId == null) {
                    continue;
                }
                
                if (isReportByDomainName && domainName != null && domainName.trim().length() > 0 && !domainName.equals("-")) {
                    userName = domainName + "\\" + userName;
                }
                //sessionId
                ArrayList valueList = (ArrayList) userWithSessionIdHash.get(userName);
                if (valueList == null) {
                    valueList = new ArrayList();
                }
                // A user with several sessions gets one ID per session, and each becomes a
                // connection in the counts.
                valueList.add(sessionId.intValue()+"");
                userWithSessionIdHash.put(userName, valueList);
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "WVDGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        
    }
    /**
     * Splits on a whole multi-character delimiter, trimming each piece and keeping empty pieces,
     * unlike StringTokenizer, which splits on any single delimiter character and drops empties.
     * For example, 'a #~# b#~#' gives ['a', 'b', '']; null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String eString, String sStrings) {
        if (eString == null || eString.length() == 0) {
            return new ArrayList();
        }
        ArrayList rtnList = new ArrayList();
        String delimit = sStrings;
        String delimitStr = eString;
        String remainder = null;
        String pToken = null;
    
        int found = -1;
        found = delimitStr.indexOf(delimit);
        int nextIndex = 0;
    
        while (found >= 0) {
         
            pToken = delimitStr.substring(nextIndex, found);
            pToken = pToken.trim();
        
            rtnList.add(pToken);
            // Skips the full delimiter length so the search resumes after it.
            nextIndex = found + delimit.length();
         
            found = delimitStr.indexOf(delimit, nextIndex);
         
        }
    
        // The text after the last delimiter is always added, even when it is empty.
        pToken = delimitStr.substring(nextIndex);
        pToken = pToken.trim();
        rtnList.add(pToken);
    
        return rtnList;
    }

    /**
     * Parses with EgLangInfo.getDoubleValue and gives -5 for null, blank or failing input; callers
     * skip or zero negative results.
     */
    private double getDoubleValue(String str) {
        double rValue = -5;
        if (str == null || str.trim().length() == 0) {
            return rValue;
        }
        
        try {
            rValue = EgLangInfo.getDoubleValue(str);
        } catch (Exception e) {
            rValue = -5;
        }
        
        return rValue;
    }
    /**
     * Divides a byte count by 1048576, so '1073741824' gives 1024.0; zero and negative numbers are
     * returned unchanged, and null, blank or unparsable text gives 0.
     */
    private double getMBValue(String value) {
        double rValue = 0;
        
        double temp = 0;
        if (value == null || value.trim().length() == 0) {
            return rValue;
        }
        try {
            value = value.trim();
            
            rValue = Double.parseDouble(value);
            if (rValue > 0) {
                rValue = rValue/(1024*1024);
            }
            
        } catch (Exception e) {
            rValue = 0;
        }
        
        return rValue;
    }
    
    /**
     * Same conversion for a number, except that a negative input gives -5; 0 gives 0.
     */
    private double getMBValue(double value) {
        double rValue = -5;
        if (value < 0) {
            return rValue;
        }
        rValue = value/(1024*1024);
        return rValue;
    }
}
