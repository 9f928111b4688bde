/*
 * Reads Windows performance counters from the Memory, Server and Cache objects through four
 * EgJNIUtil readers and reports one row of thirteen measures for the host. Each reader is created
 * when null and kept across runs. A reader whose read returns null is stopped and set to null, so
 * the next run builds a fresh one. Values that cannot be read stay -5.0, pool sizes are converted
 * from bytes to MB, and the two percentages are capped at 100. The order of the add calls decides
 * the measure order, which differs from the counter array order.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDMemoryTest extends GenericTest
{
    private static final String memoryObj = "Memory";
    
    /**
     * The array order fixes the indices read below, from 0 for Free System Page Table Entries up
     * to 7 for Page Faults/sec.
     */
    private static final String[] memoryCounters = { "Free System Page Table Entries", "Page Reads/sec",
	    											"Page Writes/sec", "Pages Input/sec", "Pages Output/sec", "Pool Nonpaged Bytes", "Pool Paged Bytes",
	    											"Page Faults/sec" }; 
	// Pool Nonpaged Bytes	( Non-Paged Pool ) in bytes
	// Pool Paged Bytes ( Paged Pool ) in bytes
	
	private static final String[]	commitCounters	= { "% Committed Bytes In Use" };
	
	private static final String	serverObj	    = "Server";
	private static final String[] serverCounters  = { "Pool Nonpaged Failures","Pool Paged Failures" };
	  
	private static final String	cacheObj		= "Cache";
	private static final String[]	cacheCounters	= { "Copy Read Hits %", "Copy Reads/sec" };
	
    /**
     * 1024*1024 = 1048576, so for example 52428800 pool bytes become 50.0 MB.
     */
    private static final long bytesToMB = 1024 * 1024;
   
    /**
     * There is one reader per counter set, each released by its own stopTest method.
     */
    private EgJNIUtil memoryPerfUtil = null;
    private EgJNIUtil commitPerfUtil = null;
    private EgJNIUtil serverPerfUtil = null;
    private EgJNIUtil cachePerfUtil = null;

	private String hostname = "";
	
	public WVDMemoryTest(String[] iniFields)
	{
		super(iniFields);
		setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
 	}
  
	public void computeMeasures(Hashtable newDataHash)
	{
		// Agentless mode produces no measures.
		if (meAgentless == true)
			return;
       
        hostname = com.eg.EgInstallInfo.getHostNameFromCommand();
        // invoke perf util
        double[] memoryvalues = null;
        double[] commitvalues = null;
        double[] servervalues = null;
        double[] cachevalues = null;

        if (memoryPerfUtil == null)
            memoryPerfUtil = new EgJNIUtil();
        if (commitPerfUtil == null)
            commitPerfUtil = new EgJNIUtil();
        if (serverPerfUtil == null)
            serverPerfUtil = new EgJNIUtil();
        if (cachePerfUtil == null)
            cachePerfUtil = new EgJNIUtil();
  
            memoryvalues = memoryPerfUtil.getCounterValue(memoryObj, memoryCounters);
            // The commit percentage is read from the same Memory object, but through its own
            // reader.
            commitvalues = commitPerfUtil.getCounterValue(memoryObj, commitCounters);
            servervalues = serverPerfUtil.getCounterValue(serverObj, serverCounters);
            cachevalues = cachePerfUtil.getCounterValue(cacheObj, cacheCounters);

        // Each failed group stops and drops only its own reader, and the other groups still
        // report.
        if (memoryvalues == null)
            stopTest0();

        if (commitvalues == null)
            stopTest1();

        if (servervalues == null)
            stopTest2();
        
        if (cachevalues == null)
            stopTest3();
        
        // A row is skipped only when all four groups fail.
        if ( memoryvalues == null && commitvalues == null && servervalues == null && cachevalues == null)
            return;

	     double pageReads = -5.0;
	     double pageWrites = -5.0;
		 double pagesInput = -5.0;
		 double pagesOutput = -5.0;
		 double poolNonpaged = -5.0;
		 double poolPaged = -5.0;
		 double pageFaults = -5.0;
		 double committedbytes = -5.0;
	     double memoryfree = -5.0;
	    
		
        // All eight values are required; a shorter array leaves every Memory measure at -5.0.
        if ((memoryvalues != null) && (memoryvalues.length >= 8)) 
        {
             memoryfree = memoryvalues[0]; // Free System Page Table Entries
			 pageReads = memoryvalues[1];//Page Reads/sec
			 pageWrites = memoryvalues[2];//Page Writes/sec
			 pagesInput = memoryvalues[3];//Pages Input/sec
			 pagesOutput = memoryvalues[4];//Pages Output/sec
			 poolNonpaged = memoryvalues[5] /bytesToMB;
			 poolPaged = memoryvalues[6] /bytesToMB;
			 pageFaults = memoryvalues[7];//Page Faults/sec
		}

		if ((commitvalues != null) && (commitvalues.length >= 1))
        {
             committedbytes = commitvalues[0]; // % Committed Bytes In Use
             if (committedbytes >= 100)
            	 committedbytes = 100; // cap value to 100.
       }
       
        // initialize all server values to -5
        double serverNonPagedPoolFails = -5.0;
        double serverPagedPoolFails = -5.0;
        
        
        if ((servervalues != null) && (servervalues.length >= 2))
        {
        	serverNonPagedPoolFails = servervalues[0]; // Pool Nonpaged Failures
      	    serverPagedPoolFails = servervalues[1]; // Pool Paged Failures
        }
        
         // initialize all Cache values
        // if the counters could not be read, both fields stay -5.0
        double cacheCopyReadHits = -5.0;
        double cacheCopyReadsBySec = -5.0;

        if ((cachevalues != null) && (cachevalues.length >= 2))
        {
        	cacheCopyReadHits = cachevalues[0]; // Copy Read Hits %
        	cacheCopyReadsBySec = cachevalues[1]; // Copy Reads/sec
            
            // Zero hits together with zero copy reads means no reads happened, so this is reported
            // as 100% hits instead of 0.
            if ((cacheCopyReadHits == 0) && (cacheCopyReadsBySec == 0))
            	cacheCopyReadHits = 100;
            
            if (cacheCopyReadHits >= 100) 
            	cacheCopyReadHits = 100; // cap value to 100.
        }
       
        ArrayList measures = new ArrayList();
		// Measure order: the first seven Memory counters, commit %, the two Server failures, the
		// two Cache values, then Page Faults/sec last.
		measures.add(new Double(memoryfree));
		measures.add(new Double(pageReads));
		measures.add(new Double(pageWrites));
		measures.add(new Double(pagesInput));
		measures.add(new Double(pagesOutput));
		measures.add(new Double(poolNonpaged));
		measures.add(new Double(poolPaged));
		measures.add(new Double(committedbytes));
        measures.add(new Double(serverNonPagedPoolFails));
        measures.add(new Double(serverPagedPoolFails));
        measures.add(new Double(cacheCopyReadHits));
        measures.add(new Double(cacheCopyReadsBySec));
        measures.add(new Double(pageFaults));
        
        // The row is keyed by the hostname read at the start of this run.
        addNewMeasure(hostname, measures);
       }    
    
        public void stopTest1()
        {
        	if (commitPerfUtil != null)
        	{
        		commitPerfUtil.stop();
        		commitPerfUtil = null;
        	}
        }
        
        public void stopTest2()
        {
        	if (serverPerfUtil != null)
        	{
        		serverPerfUtil.stop();
        		serverPerfUtil = null;
        	}
        }
        
        public void stopTest3()
        {
        	if (cachePerfUtil != null)
        	{
        		cachePerfUtil.stop();
        		cachePerfUtil = null;
        	}
        }
        
        public void stopTest0()
        {
        	if (memoryPerfUtil != null)
        	{
        		memoryPerfUtil.stop();
        		memoryPerfUtil = null;
        	}
        }

        
        /**
         * Releases all four readers; each stopTest method does nothing when its reader is already
         * null, so calling this again has no further effect.
         */
        public void stopTest()
        {
        	stopTest0();
        	stopTest1();
        	stopTest2();
        	stopTest3();
            
        }
   
  }
