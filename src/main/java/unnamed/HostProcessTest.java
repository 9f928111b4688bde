/*
 * Reports, for each configured name:pattern entry, how many running processes match the pattern
 * and their combined CPU use, memory share and memory size, gathered by SNMP walks. The
 * constructor parses the entries into parallel arrays indexed alike. Each computeMeasures call
 * walks the process table and joins process names (or paths) with their parameters by row key,
 * then looks those keys up in per-process CPU and memory walks. CPU use is a rate, so the instance
 * keeps the previous cycle's CPU counters and timestamp between calls, and a process has no CPU
 * value until it has been seen in one earlier completed cycle. -5.0 marks a value that could not
 * be computed; each entry's four values go to addNewMeasure as one row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HostProcessTest extends EgSnmpGenericTest {
    
    
    //member variables
    private static String processOid = ".1.3.6.1.2.1.25.4.2.1.2"; 
    private static String processPathOid = ".1.3.6.1.2.1.25.4.2.1.4"; // contains path name
    private static String processParamOid = ".1.3.6.1.2.1.25.4.2.1.5";
    private static String cpuOid = ".1.3.6.1.2.1.25.5.1.1.1";
    private static String memOid = ".1.3.6.1.2.1.25.5.1.1.2";
    private static String totalMemOid = ".1.3.6.1.2.1.25.2.2";
    private static String totalProcOID= ".1.3.6.1.2.1.25.3.3.1.2";
    /**
     * Must match the four values added to each row at the end of computeMeasures, in the order
     * count, CPU percent, memory percent, memory size.
     */
    private static int numMeasures = 4; //(count of processes, Cpu util, Mem Util, mem Size)

    //variables for holding data related to different measures
    private int listLength = 0;
    /**
     * CPU walk from the last cycle that reached the end of computeMeasures, keyed like the process
     * rows; it starts empty, so the first cycle yields no CPU values.
     */
    private Hashtable pidToCpuMap = new Hashtable(); //pid, prev measured cpu count
    /**
     * Start of the current CPU interval; it is set at construction, so the first interval runs
     * from creation.
     */
    private long  lastTestTime = System.currentTimeMillis();
    ArrayList list = new ArrayList(); //name:pattern
    public double cpuUtil[],memUtil[],memSize[]; //for multiple processes given as name:pattern
    public int countProcesses[]; //for multiple processes
    public double totalMemory = 0.0;
    public String names[],patterns[];
    public int patternCount = 0; //# of valid name:pattern entries
    public Hashtable cpuDetails=new Hashtable(),memDetails=new Hashtable();
    private boolean  useProcessPath = false; //whether to use processPath OID or process name OID. true - path, false - name

    /**
     *  Main Constructor.
     *  Calls super class for intializations.
     */
    public HostProcessTest( String args[] ){
	    super(args);
        setMeasureCount( numMeasures );
        isNewDynamicInfoTest = true;
	    for(int i=0;i<args.length;i++){
            if(args[i].equalsIgnoreCase("-process")){
                i++;
                if(i >= args.length) {
                    System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords>  -process <name:pattern> -method <perfmon/none>");
                    return;
                }
                // One -process value may carry several entries separated by '|', e.g.
                // 'web:httpd|db:mysqld' gives two list entries.
                StringTokenizer st = new StringTokenizer(args[i],"|");
			    int count = st.countTokens();
			    for(int j=0;j<count;j++) list.add(st.nextToken());
            }
            else if(args[i].equalsIgnoreCase("-useProcessPath")){
                i++;
                // Any other value, or no value at all, keeps matching against process names.
                if(i < args.length && (args[i].equalsIgnoreCase("true") || args[i].equalsIgnoreCase("yes") || args[i].equalsIgnoreCase("y"))){
                    useProcessPath = true;
                    }
                }
		}
		listLength = list.size();
		// Arrays are sized by all entries, valid or not, and share the index i.
		names = new String[listLength];
		patterns = new String[listLength];
		countProcesses = new int[listLength];
		cpuUtil = new double[listLength];
		memUtil = new double[listLength];
		memSize = new double[listLength];
		patternCount = 0;
		for(int i=0;i<listLength;i++){
            StringTokenizer st1 = new StringTokenizer( (String) list.get(i), ":" );
			// An entry without ':' leaves names[i] and patterns[i] null and is not counted in
			// patternCount; an entry with more parts keeps its first two, e.g. 'a:b:c' gives name
			// a and pattern b.
			if(st1.countTokens() > 1) {
                names[i] = new String(st1.nextToken());
				patterns[i] = new String(st1.nextToken());
				patternCount++;
			}
		}
        real_sid = getValueForParam("info" );
    }



    @Override
    public void computeMeasures(Hashtable paramHt) {
        Hashtable result,resultActive,resultHR,resultCpuHR;
        result = new Hashtable();
        resultActive = new Hashtable();
        resultHR = new Hashtable();
        resultCpuHR = new Hashtable();
        // Detail maps are rebuilt on every call, so a call that returns early leaves them empty
        // rather than holding the previous cycle's data.
        cpuDetails = new Hashtable();
        memDetails = new Hashtable();
        boolean flag;
        int ulIndex;
        //last index in case of multiple match
        ulIndex = 0;
        //Get list of active processes in snmp r1
        if(!useProcessPath) flag = runSnmpCmdForOid( processOid);
        else flag = runSnmpCmdForOid( processPathOid);
        // runSnmpCmdForOid leaves its keys and values in the inherited lhs and rhs arrays, which
        // every later walk overwrites, so each result is copied into its own map before the next
        // walk; a failed walk ends the cycle with no rows.
        if(flag == false || lhs == null || lhs.length == 0 )  return; 

        resultActive = getHashFromResult(lhs,rhs);
    
        if(runSnmpCmdForOid( processParamOid) == false || lhs == null || lhs.length == 0 ) return;

        resultHR = getHashFromResult(lhs,rhs); 
 
        // Only rows present in both walks survive, each mapping its key to 'name params', which is
        // the text the patterns are matched against.
        result = getUniqueProcess(resultActive,resultHR);
        int listSize = result.size();
        
        if(listSize == 0 ){
            return;
        }
        //Get list of active processes in snmp r2
        String processesR2[] = new String[listSize];
        String processParamsR2[] = new String[listSize];
        int internalCount = 0;
        Enumeration enu =result.keys();
        String ulEntry = "";
        while(enu.hasMoreElements()){
            ulEntry = (String) enu.nextElement();
            processesR2[internalCount] = (String) result.get(ulEntry);
            processParamsR2[internalCount] = ulEntry;
            internalCount++;
        }

        //Get Total memory 
        double totalMemory;
        // This local shadows the public totalMemory field, which stays 0.0; a failed walk or an
        // unparsable first value ends the cycle with no rows, leaving the CPU snapshot and
        // timestamp as they were.
        if(runSnmpCmdForOid( totalMemOid) == false || lhs == null || lhs.length == 0 ) totalMemory = -5.0; 
        else{ try { totalMemory = Double.parseDouble(rhs[0]);
            }catch(Exception e){ totalMemory = -5.0;}
        }
        if(totalMemory == -5.0) return; //null values in CPU, memory

        //CPU Details

        Hashtable cpuRresult = new Hashtable();
        if( runSnmpCmdForOid(cpuOid) == false || lhs == null || lhs.length == 0 ) return; 
        for ( int i = 0; i < lhs.length; i++ ) cpuRresult.put(lhs[i],rhs[i]);


        //mem utilization r1
        if( runSnmpCmdForOid( memOid) == false || lhs == null || lhs.length == 0 ) return;
        
        resultCpuHR = new Hashtable();
        for ( int i = 0; i < lhs.length; i++ ) resultCpuHR.put(lhs[i],rhs[i]);
      
         //number of processors

        double totalProcess = 1.0;
        ArrayList processDetails = new ArrayList();

        // The number of rows in this walk is taken as the processor count; on failure one
        // processor is assumed, so the division below stays defined.
        if(runSnmpCmdForOid( totalProcOID) == false || lhs == null || lhs.length == 0 ){ 
            totalProcess = 1.0;
        }else{
            totalProcess = lhs.length;
        }
        
        long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds divided by 10, i.e. hundredths of a second. The timestamp advances
        // here and the snapshot at the end, with no early return between, so both always describe
        // the same cycle.
        double timediff = ( (double)(currentTime-lastTestTime))/10.0;
        lastTestTime = currentTime;
        for(int i=0;i<patterns.length;i++)
	    {
		    countProcesses[i] = 0;
		    cpuUtil[i] = 0.0;
            memUtil[i] = 0.0;
		    memSize[i] = 0.0;
		    boolean cpuFlag = false; //to put "null" or "0.00", if process is not actually running currently but last time it was running
		    //get total pid's associated with the process
		    ArrayList pidList = new ArrayList();
		    ArrayList processList = new ArrayList();
            // Every process whose joined text matches is counted, even if it later lacks CPU or
            // memory data.
            for(int j=0;j<processesR2.length;j++){
                if( isPatternMatch(processesR2[j],patterns[i]) == true){
                    countProcesses[i]++;
                    pidList.add(processParamsR2[j] );
                    processList.add(processesR2[j]);
                }
            }
            double tempDiff;
            String currentCPU, prevCPU;
            //Calculate CPU
            int countPids = 0;
            double totalCpu = 0.0;
            ArrayList cpuList = new ArrayList();
            for(int j=0; j < pidList.size(); j++) {
                String pid = (String) pidList.get(j);
                String process = (String) processList.get(j);
                currentCPU = (String) cpuRresult.get(pid);
			    if(currentCPU == null) continue;
                prevCPU = (String) pidToCpuMap.get(pid);
                // A pid absent from the previous snapshot has no baseline and adds nothing this
                // cycle.
                if(prevCPU == null) continue;
                tempDiff = Double.parseDouble(currentCPU) - Double.parseDouble(prevCPU);
                // A drop in the counter gives no usable rate, so that process is skipped.
                if(tempDiff < 0) continue;
                // e.g. 60 s between cycles gives timediff 6000, and a counter rise of 1200 on 2
                // processors gives 1200/2*100/6000 = 10 percent.
                tempDiff = (tempDiff/totalProcess)*100; //normalising with respect to processors
                tempDiff = tempDiff / timediff; //convert to percentage
			    // Detail entries are 'process;pid;value' strings, collected per entry name.
			    cpuList.add(process+";"+pid+";"+tempDiff);
                totalCpu += (tempDiff);
			    cpuFlag = true;
            }
    
            cpuDetails.put(names[i],cpuList);
		    
		
            // -5.0 when no matched process had both a current and a previous counter, which
            // includes every first cycle.
            if( cpuFlag == false ) cpuUtil[i] = -5.0;
            else cpuUtil[i] = totalCpu; //percentage
      
            //memUtilisation
            double totalMem = 0.0;  
            boolean memFlag = false;
            memUtil[i] = -5.0;
            ArrayList memList = new ArrayList();
            for(int j=0; j < pidList.size(); j++) {
                String pid = (String) pidList.get(j);
                String process = (String) processList.get(j);
                String cMem = (String) resultCpuHR.get(pid);
                if(cMem == null) continue;
                tempDiff = (double) Double.parseDouble(cMem);
                // Per-process detail divides by 1024, giving megabytes from the kilobyte readings.
                memList.add(process+";"+pid+";"+(tempDiff/1024.0));
                totalMem += tempDiff;
                memFlag = true;
            }
        
		    memDetails.put(names[i],memList);
        
            if(totalMemory < 0.0) totalMemory = -5.0;
            if(memFlag == false || totalMem < 0.0 ){
                totalMem = -5.0;
                memSize[i] = -5.0;
            }else{ //HR Values in kb
                // e.g. matched processes holding 204800 kB against a total of 4194304 give 200 MB
                // and 4.8828125 percent; the percentage takes the total to be in the same kilobyte
                // unit.
                memSize[i] = totalMem/1024.0; //Mb
                totalMem = (totalMem/totalMemory) * 100.0; //percentage
            }
          
            // A zero or negative share leaves memUtil at -5.0, so processes using no memory report
            // no value rather than 0.
            if(totalMem <= 0.0) totalMem = -5.0;
            else memUtil[i] = totalMem;
        }
      
        // Replaced only after every pattern has used the old values; swapping it in earlier would
        // make later patterns diff against the current readings and get zero.
        pidToCpuMap = cpuRresult;

        // An entry matching no process still gets a row: count 0 and -5.0 for the other three
        // values.
        for(int i=0;i<patterns.length;i++){
            ArrayList row = new ArrayList();
            row.add(new Double(countProcesses[i]));
            row.add(new Double(cpuUtil[i]));
            row.add(new Double(memUtil[i]));
            row.add(new Double(memSize[i]));
            addNewMeasure( names[i],row);
    	}
    }
    /**
     * Pairs key[k] with value[k]. A null or empty key array gives an empty map, while a shorter
     * value array or a null value stops the copy, logs it and returns the pairs copied so far.
     */
    private Hashtable getHashFromResult(String[] key,String[] value){
        Hashtable result = new Hashtable();
        try{
            if(key == null || key.length == 0 ) return result;
            for ( int k = 0; k < key.length; k++ ) result.put(key[k],value[k]);
        }catch(Exception e){
            logToErrorFile("Exception","[" +"HostProcessTest"+ "] Exception occured in getHashFromResult()"+" "+targetHost,e.toString());
        }
        return result;
    }

    /**
     * Inner join on key: a key missing from either map is dropped, and an empty map on either side
     * gives an empty result. An empty parameter string still yields 'name ' with a trailing space.
     */
    private Hashtable getUniqueProcess(Hashtable data1,Hashtable data2){
        Hashtable result = new Hashtable();
        try{  
            if( data1 == null || data1.size() == 0 ) return result;
            if( data2 == null || data2.size() == 0 ) return result; 
            Enumeration enu = data1.keys();
            while(enu.hasMoreElements()){
                String key = (String) enu.nextElement();
                String value1 = (String) data1.get(key);
                String value2 = (String) data2.get(key);
                if(value2 == null) continue;
                else result.put(key,value1+ " "+value2);
            }
            }catch(Exception e){ 
                logToErrorFile("Exception","[" +"HostProcessTest"+ "] Exception occured in getUniqueProcess()"+" "+targetHost,e.toString());
        }
        return result;
    }
}
