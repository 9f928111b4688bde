/*
 * Samples the maximum user input delay of each process from the performance counter object named
 * in object, on Windows 10, 11, 2019 or 2022 hosts, and publishes the values as four static lookup
 * tables keyed by session, process name and process id. execute limits itself using the static
 * lastRunTime and EgMainAgent.ctxProcsRefresh. It polls the counter twice, five seconds apart,
 * parses each instance name and builds fresh tables that replace the static ones at the end of the
 * run. The getters return shallow clones of whatever the last finished run published. Because the
 * tables and lastRunTime are static, all instances share one sampling schedule.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

// for sessions and processes
public class EgUserProcessInputDelay
{
    /**
     * This interned string literal is the lock object in execute, so every instance of this class
     * waits on the same monitor.
     */
    private static String whoami = "EgUserProcessInputDelay";

    private static final String object = "User Input Delay per Process";

    /**
     * Only one counter is requested, so each row of the polled value matrix has a single column,
     * read as [i][0].
     */
    private static final String[] counters = { "Max Input Delay" };

    /**
     * Published by execute: maps a session id to a table that maps each process id to its delay in
     * seconds.
     */
    public static Hashtable sessionIdWithProcessIdHash = new Hashtable();

    public static Hashtable processNameWithProcessIdHash = new Hashtable();

    public static Hashtable processIdWithProcessNameHash = new Hashtable();

    /**
     * Maps a process id to its delay in seconds; if a process id appears twice in one run, the
     * later value is kept.
     */
    public static Hashtable processIdWithValueHash = new Hashtable();

    /**
     * Epoch milliseconds of the last finished run, shared by all instances; starting at zero lets
     * the first execute proceed.
     */
    private static long lastRunTime = 0;

    /**
     * Created lazily in execute, then stopped and nulled by stopTest after the polls, so each
     * sampling run opens a new one.
     */
    private EgJNIUtil egPerfUtil = null;
    
    private boolean meAgentless = false;
    
    private String reportingName = "";

    public EgUserProcessInputDelay(boolean value,String reportingName)
    {
    	// meAgentless is set to false whatever value is passed; it and reportingName are used only
    	// to build the WindowsOsHelper in execute.
    	meAgentless = false;
    	this.reportingName = reportingName;
    }

    /**
     * 
     * @return Hashtable - 
     * 	key is session id,
     * 	value is table with process ids running in this session
     */
    public Hashtable getSessionIdWithProcessId()
    {
        try
        {
            // Hashtable.clone copies only the outer table, so the nested per-session tables in the
            // clone are the published objects themselves.
            return (Hashtable)sessionIdWithProcessIdHash.clone();
        }
        catch(Exception e)
        {
        	return new Hashtable();
        }
    }

    /**
     * 
     * @return Hashtable -
     * 	key is process name,
     * 	value is list with process id list for this process name
     */
    public Hashtable getProcessNameWithProcessIds()
    {
    	try{
    		// The process id lists inside the clone are the published ArrayList objects, not
    		// copies.
    		return (Hashtable)processNameWithProcessIdHash.clone();
    	}catch(Exception e)
    	{
    		return new Hashtable();
    	}
    }

    public Hashtable getProcessIdWithProcessName()
    {
    	try
    	{
    		return (Hashtable)processIdWithProcessNameHash.clone();
    	}
    	catch(Exception e)
    	{
    		return new Hashtable();
    	}
    }
    
    /**
     * 
     * @return Hashtable -
     * 	key is process id,
     * 	value is seconds
     */
    public Hashtable getProcessIdWithValue()
    {
    	try
    	{
    		return (Hashtable)processIdWithValueHash.clone();
    	}
    	catch(Exception e)
    	{
    		return new Hashtable();
    	}
    }

    public void execute()
    {
        long currentTime = System.currentTimeMillis();
        // Quick check outside the lock that returns until ctxProcsRefresh milliseconds have passed
        // since the last run. For example, with a 60000 ms refresh, a call 30000 ms after the last
        // run returns at once.
        if ((currentTime - EgUserProcessInputDelay.lastRunTime) < EgMainAgent.ctxProcsRefresh )
            return;
        
        synchronized (whoami)
        {
        	// Checked again under the lock. A thread that waited while another thread was sampling
        	// sees the updated lastRunTime and returns instead of sampling a second time.
        	if ((currentTime - EgUserProcessInputDelay.lastRunTime) < EgMainAgent.ctxProcsRefresh )
                return;
            
            Hashtable sessionIdWithProcessIdTable = new Hashtable();
            Hashtable processIdWithProcessName = new Hashtable();
            Hashtable processNameWithProcessIds = new Hashtable();
            Hashtable processIdWithValueTable = new Hashtable();
            
            double counterValue[][] = null;
            String[] instances = null;
            String wmicOutput = "";
            String os = new WindowsOsHelper(this.reportingName,this.meAgentless).setOs();
            // Sampling happens only when the trimmed OS string holds 2019 or 2022, or windows 10
            // or windows 11 ignoring case, at an index past its first character. Otherwise the
            // published tables stay unchanged and only lastRunTime moves on.
            if ((os != null)
                    && ((os.trim().indexOf("2019") > 0) || (os.trim()
                            .toLowerCase().indexOf("windows 10") > 0) || (os
                            .trim().indexOf("2022") > 0) || (os.trim().toLowerCase().indexOf("windows 11") > 0)))
            {

                if (egPerfUtil == null)
                {
                    egPerfUtil = new EgJNIUtil();
                }

                // first Poll
                instances = egPerfUtil.discoverInstances(object);
                if (instances != null && instances.length > 0)
                {
                	// The result of this first poll is discarded; only the values from the second
                	// poll, taken five seconds later, are kept.
                	egPerfUtil.getCounterValue(object, instances, counters);
                    try
                    {
                        Thread.sleep(5000);
                    }
                    catch (Exception d)
                    {
                    }

                    // second Poll
                    counterValue = egPerfUtil.getCounterValue(object,
                            instances, counters);
                    // Releases the counter handles right after the second poll. stopTest nulls
                    // egPerfUtil, so the stopTest call in the empty check below then does nothing.
                    stopTest();
                }

                // counterValue is still null here when no instances were discovered. The run still
                // counts toward the throttle, and the previous tables stay published.
                if (counterValue == null || counterValue.length == 0)
                {
                    stopTest();
                    EgUserProcessInputDelay.lastRunTime = System.currentTimeMillis();
                    
                    return;
                }
                
                String sessionId = "";
                String processId = "";
                String processName = "";
                String counterName = "";
                
                int slash = -1;
                int slashFront = -1;
                int slashAfter = -1;
                int dot = -1;
                int instanceLength = -1;
                
                // counterValue rows are read with the same index i, so the matrix is taken to
                // follow the order of instances.
                for (int i = 0, il = instances.length; i < il; i++)
                {
                    slash = -1;
                    slashFront = -1;
                    slashAfter = -1;
                    dot = -1;
                    counterName = "";
                    
                    String instanceName = instances[i];
                    if ((instanceName == null) || (instanceName.trim().length() == 0))
                    {
                        continue;
                    }
                    
                    // Lowercasing makes process names case-insensitive; for example, Notepad.EXE
                    // and notepad.exe both end up as notepad.
                    instanceName = instanceName.trim().toLowerCase();
                    
                    slash = instanceName.indexOf(":");
                    slashFront = instanceName.indexOf("<");
                    slashAfter = instanceName.indexOf(">");

                    // instance looks like sessionId:processId <processName.exe>
                    if (slash >= 0 && slashFront >= 0 && slashAfter >= 0)
                    {
                        // For example, instance 2:4120 <notepad.exe> gives session 2, process id
                        // 4120 and process name notepad. Names that lack a colon, a < or a > are
                        // skipped.
                        sessionId = instanceName.substring(0, slash).trim();
                        processId = instanceName.substring(slash + 1, slashFront).trim();
                        processName = instanceName.substring(slashFront + 1,slashAfter).trim();
                        // Cuts the name at the first .exe, so anything after it is dropped as
                        // well.
                        dot = processName.indexOf(".exe");
                        if (dot > -1)
                        	processName = processName.substring(0, dot);
                        
                        int session = 0;
                        int process = 0;
                        
                        try
                        {
                            session = Integer.parseInt(sessionId);
                        }
                        catch (Exception s)
                        {
                            continue;
                        }
                        // Session 0 and negative sessions are excluded, and a non-numeric session
                        // id or process id also skips the instance.
                        if(session<=0)
                        	continue;
                        
                        try
                        {
                            process = Integer.parseInt(processId);
                        }
                        catch (Exception s)
                        {
                            continue;
                        }
                        // Process id 0 is kept; only negative ids are dropped.
                        if(process<0)
                        	continue;

                        // A negative reading skips the instance, so that process appears in none
                        // of the tables.
                        if (counterValue[i][0] < 0)
                        {
                            continue;
                        }
                        // Divides by 1000; for example, a reading of 250 is stored as 0.25,
                        // matching the seconds described by the getters.
                        double value = counterValue[i][0]/1000;
                        
                        Hashtable processForSession = (Hashtable) sessionIdWithProcessIdTable.get(sessionId);
                        if (processForSession == null)
                        {
                            processForSession = new Hashtable();
                        }
                        // Process ids are stored as trimmed strings; the parsed ints are used only
                        // for the range checks above.
                        processForSession.put(processId, new Double(value));
                        sessionIdWithProcessIdTable.put(sessionId, processForSession);
                        
                        ArrayList processIdsForProcessName = (ArrayList) processNameWithProcessIds
                                .get(processName);
                        
                        if (processIdsForProcessName == null)
                        {
                            processIdsForProcessName = new ArrayList();
                        }
                        
                        // Appended without a duplicate check, so a process id listed twice under
                        // one name appears twice in the list.
                        processIdsForProcessName.add(processId);
                        processNameWithProcessIds.put(processName, processIdsForProcessName);
                        processIdWithProcessName.put(processId, processName);
                        processIdWithValueTable.put(processId, new Double(value));
                    }
                }// end for

                // The four tables are built locally and then swapped in by assigning references,
                // so a getter never sees a table from this run before it is complete.
                EgUserProcessInputDelay.sessionIdWithProcessIdHash = sessionIdWithProcessIdTable;
                EgUserProcessInputDelay.processNameWithProcessIdHash = processNameWithProcessIds;
                EgUserProcessInputDelay.processIdWithProcessNameHash = processIdWithProcessName;
                EgUserProcessInputDelay.processIdWithValueHash = processIdWithValueTable;
            }

            // Updated even when the OS check failed, so an unsupported host is not checked again
            // until the refresh interval has passed.
            EgUserProcessInputDelay.lastRunTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops and drops the counter helper if one is open; when egPerfUtil is already null it does
     * nothing.
     */
    public void stopTest()
    {
        // clean up open handles
        if (egPerfUtil != null)
        {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    public static void main(String[] args)
    {
        // Each loop creates a new object, but it shares the static lastRunTime, so execute samples
        // only once ctxProcsRefresh has passed. In between, the loop prints the last published
        // tables.
        EgUserProcessInputDelay userProcesses = null;
        while (true)
        {
            try
            {
            	userProcesses = new EgUserProcessInputDelay(false,"Test");
            	userProcesses.execute();
                Hashtable userProcessInputDelayHash = userProcesses.getProcessIdWithValue();
                Hashtable userSessionInputDelayHash = userProcesses.getSessionIdWithProcessId();
                System.out.println("userProcessInputDelayHash " + userProcessInputDelayHash);
                System.out.println("userSessionInputDelayHash " + userSessionInputDelayHash);
                Thread.sleep(5000);
            }
            catch (Exception e)
            {
               // Any exception, including an interrupt during the sleep, ends the loop.
               break;
            }
        }

    }
}
