/*
 * Collects JVM memory usage for each memory area (heap, non-heap and individual pools) by one of
 * three routes chosen by mode_type: a JMX helper thread, jar-mode data from getJarModeData, or
 * SNMP walks. Each area is reported through addNewMeasure as a list of numbers. In jar and SNMP
 * modes that list is init, used, committed, free, max and usage percentage, with extra columns
 * when numOutputFields exceeds six. -5 marks an unavailable value, and descriptors matching the
 * suppression patterns loaded by the constructor have their usage percentage forced to -5. Heap
 * histogram data comes from jmap output or, for an IBM JVM on AIX, from a background MAT thread,
 * and getHeapHistoInfo hands it out after computeMeasures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgUtils;
import com.eg.IniFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class JvmMemoryDetailsTest extends JVMInstrumentation {
    /**
     * SNMP table roots. memPoolIndexOID is walked for per-pool rows and, with ".2" appended, to
     * count the pool-name rows. jvmMemIndexOID is walked for the heap and non-heap totals. pidOID
     * yields a value whose text before "@" is passed to getJmapResult.
     */
    private static String memPoolIndexOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.110.1";
    private static String jvmMemIndexOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2";
    private static String pidOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.1";
    /**
     * Background MAT job for an IBM JVM on AIX. It is non-null while a job is outstanding, so
     * computeMeasures starts at most one at a time, and getHeapHistoInfo resets it to null once
     * the job reports done.
     */
    private MatHelperThread matHelperThread = null;
    /**
     * Wall-clock start time of the current MAT thread, used only to log how long it has been
     * running.
     */
    long startTime = 0;
    /**
     * Copied from the JMX helper's isIBMJVM result only when a helper run finishes, so after a
     * timeout or in other modes it keeps its previous value. Together with targetJVMOsName it
     * decides whether MAT is used and where getHeapHistoInfo reads from.
     */
    boolean jvmType = false;
    /**
     * Static, so all instances share one value and each constructor call overwrites it; any MAT
     * thread started afterwards receives the most recent value.
     */
    private static String heapDumpLocation;

    /**
     * Reads the test parameters into inherited fields, then loads the suppression patterns from
     * key JvmMemoryDetailsTest in section THRESHOLD_SUPPRESS_DESCRIPTOR of
     * agent/config/eg_tests.ini under the install directory. With no entry or an empty entry the
     * pattern list stays empty and nothing is suppressed.
     */
    public JvmMemoryDetailsTest(String args[]) {
        super(args);
        needAgentlessDD = true;
        jmappath = getValueForParam("Java_Home");
        heapOnOff = getValueForParam("Heap_Analysis");
        include = getValueForParam("Include_Packages");
        exclude = getValueForParam("Exclude_Packages");
        useSudo = getValueForParam("Use_Sudo");
        targetProcessUserName = getValueForParam("Target_Process_User_Name");
        heapDumpLocation = getValueForParam("Heap_Dump_Location");

        IniFile iniTopology = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String descriptors = iniTopology.getValue("THRESHOLD_SUPPRESS_DESCRIPTOR","JvmMemoryDetailsTest");
        if((descriptors != null) && (descriptors.length() > 0)){
            // Tokens are taken as they are, so spaces around commas stay part of a pattern;
            // StringTokenizer yields no empty tokens, so "a,,b" gives two patterns.
            StringTokenizer str = new StringTokenizer(descriptors, ",");
            while(str.hasMoreTokens()){
                String values = str.nextToken();
                memPatterns.add(values);
            }
        }
    }

    /**
     * Wildcard patterns checked against each descriptor by getMemMatchPattern. Field initializers
     * run after super(args) returns and before the rest of the constructor body, so the list
     * already exists when the constructor adds to it, even though it is declared below the
     * constructor.
     */
    private ArrayList memPatterns = new ArrayList();
    @Override
    public void computeMeasures(Hashtable params) {
        getJvmGuid();
        if (mode_type.equalsIgnoreCase("Jmx")) {
            Hashtable memoryInfo = null;
            // The helper's results are read only after isDone() returns true; the loop below polls
            // instead of joining, so the wait is bounded by timeout.
            JvmHelperThread helperThread = new JvmHelperThread(entity , this , urlStr , userName , password);
            long totalSleepTime = 0;
            long sleepTime = 250;
            long tt = timeout;
            int ccount = 0;
            int statusCode = 0;
            String ibmJVMPid;
            long sstime = System.currentTimeMillis();
            boolean statusFlag = false;
            ibmJVMPid = null;
            // Polls every 250 ms. Elapsed time is estimated by adding each sleep and is resynced
            // to the real clock every fifth poll to absorb drift, and the last sleep is shortened
            // to the time left. Example with timeout 600: the totals run 250, then 500 with 100
            // left so the sleep becomes 100, then 600, which ends the wait and closes the JMX
            // connection.
            while (true) {
                suspendForPeriod(sleepTime);
                // On completion every result is copied out; on timeout memoryInfo stays null and
                // statusCode stays 0, so the parsing further down is skipped.
                if (helperThread.isDone()) {
                    statusCode = helperThread.getStatusCode();
                    statusFlag = helperThread.isStatus();
                    memoryInfo = helperThread.getResult();
                    ibmJVMPid = helperThread.getPID();//for aix Test
                    jvmType = helperThread.isIBMJVM();
                    break;
                }
                ccount++;
                if(ccount >= 5) {
                    ccount = 0;
                    totalSleepTime = System.currentTimeMillis() - sstime;
                } else {
                    totalSleepTime += sleepTime;
                }
                if (totalSleepTime >= tt || sleepTime <= 0) {
                    helperThread.closeJVMconnectionWhenInterrupt();
                    break;
                } else {
                    long remain = tt - totalSleepTime;
                    if (remain < sleepTime)sleepTime = remain;
                }
            }
            //For AIX DD
            if(targetJVMOsName != null && (jvmType && targetJVMOsName.equalsIgnoreCase("aix"))){
                File dir = new File(EgInstallInfo.getInstallDir() + "/mat");
                boolean matPluginexists = dir.exists();
                if(matPluginexists){
                    //Need to callMatHeap in MatHelperThread
                    if(matHelperThread != null){
                        long now =System.currentTimeMillis();
                        long diff = now - startTime;
                        System.out.println("Already - MAT Helper Thread is running " +
                                "from past "+diff+" ms"+"for the "+reportingName );
                    }else{
                        // The thread gets the heap-analysis, package filter, sudo, user, Java home
                        // and dump location settings read by the constructor, runs on its own
                        // thread named after the reporting name, and its result is picked up later
                        // by getHeapHistoInfo.
                        matHelperThread = new MatHelperThread(reportingName,
                                                              entity,ibmJVMPid,
                                                              heapOnOff, include,
                                                              exclude,useSudo,
                                                              targetProcessUserName,
                                                              jmappath,
                                                              heapDumpLocation);
                        Thread threadObject = new Thread(matHelperThread);
                        threadObject.setName("MAT_Helper_Thread_"+reportingName);
                        startTime = System.currentTimeMillis();
                        System.out.println("MAT Helper Thread is started for the Reporting name : "+reportingName+" @ "+(new Date()));
                        threadObject.start();
                    }
                }else{
                    System.err.println("DD Will Not be captured "+
                                       " for JVMMemoryDetails Test because " +
                                       "MAT Plugin not exists in egurkha directory ");
                }
            }
            // Only status code 100 together with the success flag is reported; any other outcome
            // adds no measures for this run.
            if(statusCode == 100 && statusFlag){
                try{
                if(memoryInfo != null && memoryInfo.size() > 0){
                    Enumeration keys = memoryInfo.keys();
                    while(keys.hasMoreElements()){
                        ArrayList measures = new ArrayList();

                        String key = (String) keys.nextElement();
                        // Each value has the form name#v1#v2..., where the name becomes the
                        // descriptor and every later token must parse as a number. A token that
                        // does not parse throws, and the catch below then ends processing of all
                        // remaining entries, not just this one.
                        String line1 = (String) memoryInfo.get(key);
                        String name = "";
                        boolean memPatterFound = false;
                        StringTokenizer st = new StringTokenizer(line1,"#");
                        if(st.hasMoreTokens()){
                            name = st.nextToken();
                        }
                        memPatterFound = getMemMatchPattern(name);
                        /*Fill measures from the '#'-separated values*/
                        while(st.hasMoreTokens()){
                            String s = st.nextToken();
                            double d = Double.valueOf(s).doubleValue();
                            measures.add(new Double(d));
                        }
                        if(memPatterFound){
                            // Index 5 is the sixth number, which is the usage percentage in the
                            // order used by the jar and SNMP branches; a matching descriptor has
                            // it forced to -5. An entry with fewer than six numbers makes this set
                            // throw, which also ends the loop through the catch.
                            measures.set(5,new Double(-5));
                        }
                        addNewMeasure(name,measures);

                    }
                }
                }catch(Exception e){
                    System.out.println(e.toString()+" in "+entity+" JMX mode...");
                }
            }
        } else if (mode_type.equalsIgnoreCase("Jar")) {
            // Cleared first so that a run which gathers no jmap data leaves no histogram from an
            // earlier run.
            heap_histo_info = null;
            boolean isZVM = false;
            boolean measureAdded = false;
            // More than six output fields means each row must carry the extra columns, starting
            // with the exceeds flag, after the six usage values.
            if(numOutputFields > 6){
                measureAdded = true;
            }
            try{
                // The size of the returned list selects the parser. More than two elements means
                // "#"-separated strings for processData: element 0 holds area details, element 1
                // MX bean details, element 2 jmap lines and element 3 the ZVM flag. Exactly two
                // elements means raw composite data: element 0 is heap and non-heap, element 1 the
                // pools. Any other size leaves memoryDatas empty, and nothing is reported.
                ArrayList resultInfo = getJarModeData();
                Hashtable memoryDatas = new Hashtable();
                if(resultInfo != null && resultInfo.size() > 0){
                    int arraySize = resultInfo.size();
                    if(arraySize > 2){
                        Hashtable memoryInfo = (Hashtable) resultInfo.get(0);
                        Hashtable memMx = (Hashtable) resultInfo.get(1);
                        ArrayList jmapSourceList = (ArrayList) resultInfo.get(2);
                        isZVM = (Boolean) resultInfo.get(3);
                        // The histogram is built only when Heap_Analysis is exactly "true"
                        // (case-sensitive) and jmap returned lines.
                        if(heapOnOff != null && heapOnOff.equals("true")){
                            if(jmapSourceList.size() > 0){
                                heap_histo_info = processJmapResult(jmapSourceList);
                            }

                        }
                        if(memoryInfo != null && memoryInfo.size() > 0){
                            Set keys = memoryInfo.keySet();
                            Iterator itr = keys.iterator();
                            while(itr.hasNext()){
                                String thisKey = (String) itr.next();
                                try{
                                    String memoryDetailString = (String) memoryInfo.get(thisKey);
                                    // processData returns null for a string that does not have
                                    // exactly five fields; Hashtable rejects null values, so put
                                    // throws and the catch skips just that area.
                                    String finalData = processData(memoryDetailString,isZVM,measureAdded);
                                    memoryDatas.put(thisKey,finalData);
                                }catch(Exception eee){
                                    eee.printStackTrace();
                                }
                            }
                        }
                        if(memMx != null && memMx.size() > 0){
                            // Only element 1 of the "memoryPool_cf" list is read, as a table of
                            // pool strings in the same five-field form. They share memoryDatas, so
                            // a key equal to one from memoryInfo replaces that entry.
                            ArrayList memoryDetailsArray = (ArrayList) memMx.get("memoryPool_cf");
                            if(memoryDetailsArray != null && memoryDetailsArray.size() >= 1){
                                Hashtable memMxBeans = (Hashtable) memoryDetailsArray.get(1);
                                if(memMxBeans != null && memMxBeans.size() > 0){
                                    Set keys = memMxBeans.keySet();
                                    Iterator itr = keys.iterator();
                                    while(itr.hasNext()){
                                        String thisKey = (String) itr.next();
                                        try{
                                            String detailsString = (String) memMxBeans.get(thisKey);
                                            String finalData = processData(detailsString ,isZVM,measureAdded );
                                            memoryDatas.put(thisKey,finalData);
                                        }catch(Exception eee){
                                            eee.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                    }else if(arraySize == 2){
                        // "#.####" keeps at most four decimals and drops trailing zeros, so
                        // 45.678912 becomes 45.6789 and 12.5000 becomes 12.5.
                        DecimalFormat df = new DecimalFormat("#.####");
                        // Every list from compositeResultList or getZingMemoryDetails must have
                        // exactly six entries, or that area is skipped; element 1 of the list is
                        // later appended as the pool type column.
                        int arrSize =6;
                        ArrayList memDetails = (ArrayList)resultInfo.get(0);
                        if(memDetails != null && memDetails.size() > 0){
                            Hashtable memheapDetails = (Hashtable)memDetails.get(0);
                            String isHeap = (String) memDetails.get(1);
                            // isHeap is element 1 of the pair; heap and non-heap usage are read
                            // only when its text is "true" in any case.
                            if(isHeap != null && isHeap.equalsIgnoreCase("true")){
                                Object heapMemoryValueObj = memheapDetails.get(memoryAttribute[0]);
                                ArrayList heapList = compositeResultList(heapMemoryValueObj);
                                if(heapList != null && heapList.size() == arrSize){
                                    String memTypeString = showNewMemoryDescriptor? "Heap Memory:Total" : "Heap Memory Usage";
                                    StringBuffer heapBuffer = getHeapBufferDetails(heapList,memTypeString);
                                    // With extra columns the heap row gains six fields in this
                                    // order: the exceeds flag (1.0 when memoryAttribute[2] reads
                                    // "true", else 0.0), percent heap after GC, application heap
                                    // used and usable passed through changeUnit, application heap
                                    // percentage, and the pool type. A missing attribute leaves
                                    // -5.0, while one that fails to parse throws to the outer
                                    // catch and ends the whole jar run.
                                    if(measureAdded){
                                        String poolType = (String)heapList.get(1);
                                        String heapExceeds = "0.0";
                                        Object moreThanReserved = memheapDetails
                                                .get(memoryAttribute[2]);
                                        if (moreThanReserved != null) {
                                            String moreThanReservedString = moreThanReserved.toString().toLowerCase();
                                            if (moreThanReservedString
                                                    .equals("true")) {
                                                heapExceeds = "1.0";
                                            }
                                        }
                                        String heapAfterGC = "-5.0";
                                        Object heapAfterGCObject = memheapDetails
                                                .get(memoryAttribute[3]);
                                        if (heapAfterGCObject != null) {
                                            String heapAfterString = heapAfterGCObject
                                                    .toString();
                                            double heap_percent_after_gc = Double
                                                    .parseDouble(heapAfterString);
                                            heapAfterGC = df
                                                    .format(heap_percent_after_gc);
                                        }
                                        String applicationHeapUsed = "-5.0";
                                        Object applicationHeapUsedObject = memheapDetails
                                                .get(memoryAttribute[4]);
                                        if (applicationHeapUsedObject != null) {
                                            String appHeapUsed = applicationHeapUsedObject
                                                    .toString();
                                            long app_heap_used = Long
                                                    .parseLong(appHeapUsed);
                                            applicationHeapUsed = changeUnit(app_heap_used);
                                        }
                                        String applicationHeapUseable = "-5.0";
                                        Object applicationHeapUsableObject = memheapDetails
                                                .get(memoryAttribute[5]);
                                        if (applicationHeapUsableObject != null) {
                                            String appHeapUsable = applicationHeapUsableObject
                                                    .toString();
                                            long app_heap_useable = Long
                                                    .parseLong(appHeapUsable);
                                            applicationHeapUseable = changeUnit(app_heap_useable);
                                        }
                                        String applicationPercentHeap = "-5.0";
                                        Object applicationPercentHeapObject = memheapDetails
                                                .get(memoryAttribute[6]);
                                        if (applicationPercentHeapObject != null) {
                                            String appPercent = applicationPercentHeapObject
                                                    .toString();
                                            double app_percent = Double
                                                    .parseDouble(appPercent);
                                            applicationPercentHeap = df
                                                    .format(app_percent);
                                        }
                                        heapBuffer.append("#").append(heapExceeds);
                                        heapBuffer.append("#").append(heapAfterGC);
                                        heapBuffer.append("#").append(applicationHeapUsed);
                                        heapBuffer.append("#").append(applicationHeapUseable);
                                        heapBuffer.append("#").append(applicationPercentHeap);
                                        heapBuffer.append("#").append(poolType);
                                    }
                                    memoryDatas.put(memTypeString , heapBuffer.toString());
                                }
                                Object nonHeapMemoryValueObj = memheapDetails.get(memoryAttribute[1]);
                                ArrayList nonHeapList = compositeResultList(nonHeapMemoryValueObj);
                                if(nonHeapList != null && nonHeapList.size() == arrSize){
                                    String memTypeString = showNewMemoryDescriptor? "Non-Heap Memory:Total" : "Non-Heap Memory Usage";
                                    StringBuffer nonHeapBuffer = getHeapBufferDetails(nonHeapList,memTypeString);
                                    // Non-heap usage has no GC or application figures here, so its
                                    // five extra numbers are -5.0 placeholders ahead of the pool
                                    // type.
                                    if(measureAdded){
                                        String poolType = (String)nonHeapList.get(1);
                                        nonHeapBuffer.append("#").append("-5.0");
                                        nonHeapBuffer.append("#").append("-5.0");
                                        nonHeapBuffer.append("#").append("-5.0");
                                        nonHeapBuffer.append("#").append("-5.0");
                                        nonHeapBuffer.append("#").append("-5.0");
                                        nonHeapBuffer.append("#").append(poolType);
                                    }
                                    memoryDatas.put(memTypeString , nonHeapBuffer.toString());
                                }
                            }
                        }
                        // Element 1 holds the pool table and a flag, and pools are read only when
                        // the flag's text is "false" in any case. Each pool's list supplies four
                        // values in fixed positions 0 to 3, which getZingMemoryDetails turns into
                        // the six-entry list.
                        ArrayList mempoolDetails = (ArrayList)resultInfo.get(1);
                        if(mempoolDetails != null && mempoolDetails.size() > 0){
                            Hashtable otherMemPoolDetails = (Hashtable)mempoolDetails.get(0);
                            String nonHeapStr = mempoolDetails.get(1).toString();
                            if(nonHeapStr!= null && nonHeapStr.equalsIgnoreCase("false")){
                                try{
                                    Set set = otherMemPoolDetails.keySet();
                                    Iterator itr = set.iterator();
                                    while (itr.hasNext()){
                                        String memPoolName = (String) itr.next();
                                        ArrayList detailsList = (ArrayList) otherMemPoolDetails.get(memPoolName);
                                        Object initialReservedObj = detailsList.get(0);
                                        Object memPoolSizeType = detailsList.get(1);
                                        Object currentSizeObj = detailsList.get(2);
                                        Object currentUseObj = detailsList.get(3);
                                        ArrayList valueList = getZingMemoryDetails(initialReservedObj , memPoolSizeType , currentSizeObj , currentUseObj);
                                        if(valueList != null && valueList.size() == arrSize){
                                            StringBuffer poolBuffer = getHeapBufferDetails(valueList,memPoolName);
                                            if(measureAdded){
                                                String poolType = (String)valueList.get(1);
                                                poolBuffer.append("#").append("-5.0");
                                                poolBuffer.append("#").append("-5.0");
                                                poolBuffer.append("#").append("-5.0");
                                                poolBuffer.append("#").append("-5.0");
                                                poolBuffer.append("#").append("-5.0");
                                                poolBuffer.append("#").append(poolType);
                                            }
                                            memoryDatas.put(memPoolName,poolBuffer.toString());
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Final pass for both shapes. Each stored string is split on "#"; the first
                    // token is the descriptor (not the hashtable key), and later tokens that parse
                    // as numbers become measures while others are logged and dropped. A row is
                    // reported only if its count equals numOutputFields, so a dropped token leaves
                    // it one short and produces the mismatch message instead.
                    if(memoryDatas != null && memoryDatas.size() > 0){
                        Enumeration keys = memoryDatas.keys();
                        while(keys.hasMoreElements()){
                            String memoryAreaKey = (String) keys.nextElement();
                            String memoryDetails = (String) memoryDatas.get(memoryAreaKey);
                            StringTokenizer st = new StringTokenizer(memoryDetails, "#");
                            if(st.hasMoreTokens()){
                                String infoName = st.nextToken();
                                boolean memPatternFound = getMemMatchPattern(infoName);
                                ArrayList measures = new ArrayList();
                                while(st.hasMoreTokens()){
                                    String tokenString = st.nextToken();
                                    try{
                                        double memoryValue = Double.parseDouble(tokenString);
                                        measures.add(new Double(memoryValue));
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Same suppression as the JMX branch: the usage percentage at
                                // index 5 becomes -5. A row with fewer than six numbers throws
                                // here and ends the jar branch through the outer catch.
                                if(memPatternFound){
                                    measures.set(5,new Double(-5));
                                }
                                if(measures.size() == numOutputFields){
                                    addNewMeasure(infoName,measures);
                                }else{
                                    System.out.println("[ERROR : MisMatch between collected data and " +
                                            "numOutputFields ("+numOutputFields+") for the " +
                                            "Info "+infoName+" in JAR Mode "+measures);
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if (mode_type.equalsIgnoreCase("Snmp")) {
            // Working values for the current area; each is reassigned, or reset to -5, for every
            // area in the loop below.
            double usedMem = -5, avleMem = -5, mxMaxMem = -5, mxFrMem = -5;
            ArrayList infoList = new ArrayList();
            ArrayList infoTpList = new ArrayList();
            ArrayList memInit = new ArrayList();
            ArrayList memUsed = new ArrayList();
            ArrayList memComt = new ArrayList();
            ArrayList memMax = new ArrayList();
            // Starts as an empty list, so getHeapHistoInfo returns an empty list rather than null
            // when jmap is not run.
            heap_histo_info = new ArrayList();

            try{
                /* Heap and non-heap totals */
                if (runSnmpCmdForOid(jvmMemIndexOID)) {
                    String heapDescriptor = "Heap Memory Usage";
                    String nonHeapDescriptor = "Non-Heap Memory Usage";
                    if(showNewMemoryDescriptor){
                        heapDescriptor = "Heap Memory:Total";
                        nonHeapDescriptor = "Non-Heap Memory:Total";
                    }
                    infoList.add(heapDescriptor);
                    infoTpList.add("2");
                    infoList.add(nonHeapDescriptor);
                    infoTpList.add("1");
                    // Rows starting 1.0, 2.0 or 3.0 are skipped, and the walk stops at 100.1. For
                    // j = 1 and j = 2 the prefixes j0.0, j1.0, j2.0 and j3.0 select init, used,
                    // committed and max; for example "21.0" is the used value for j = 2. Values
                    // are appended in the order met, so position 0 of each list pairs with the
                    // heap descriptor and position 1 with non-heap.
                    for (int i = 0; i < lhs.length; i++) {
                        if (lhs[i].startsWith("1.0") || lhs[i].startsWith("2.0") || lhs[i].startsWith("3.0"))continue;
                        else if (lhs[i].startsWith("100.1"))break;

                        for (int j = 1; j <= 2; j++) {
                            if (lhs[i].startsWith(j + "0.0")) {
                                memInit.add(new Double(getValue(i)));
                            } else if (lhs[i].startsWith(j + "1.0")) {
                                memUsed.add(new Double(getValue(i)));
                            } else if (lhs[i].startsWith(j + "2.0")) {
                                memComt.add(new Double(getValue(i)));
                            } else if (lhs[i].startsWith(j + "3.0")) {
                                memMax.add(new Double(getValue(i)));
                            }
                        }
                    }
                }
                // The number of rows under the .2 column sets how many pool indexes j are tried;
                // if that walk fails, infoCount stays 0 and no pool rows are matched.
                int infoCount = 0;
                if (runSnmpCmdForOid(memPoolIndexOID + ".2")) {
                    if (lhs != null) {
                        infoCount = lhs.length;
                    }
                }
                if (runSnmpCmdForOid(memPoolIndexOID))
                {
                    // The walk stops at the first "21." row. For each pool index j, column 2 gives
                    // the name, column 3 the type, and columns 10 to 13 give init, used, committed
                    // and max; for example "12.3" is the committed value of pool 3. Pools are
                    // appended after the two totals, so list position i stays aligned only while
                    // every pool supplies every column.
                    for (int i = 0; i < lhs.length; i++) {
                        if (lhs[i].startsWith("21."))break;
                        for (int j = 1; j <= infoCount; j++) {
                            if (lhs[i].startsWith("2." + String.valueOf(j))) {
                                infoList.add(rhs[i]);
                            } else if (lhs[i].startsWith("3." + String.valueOf(j))) {
                                infoTpList.add(rhs[i]);
                            } else if (lhs[i].startsWith("10." + String.valueOf(j))) {
                                memInit.add(new Double(getValue(i)));
                            } else if (lhs[i].startsWith("11." + String.valueOf(j))) {
                                memUsed.add(new Double(getValue(i)));
                            } else if (lhs[i].startsWith("12." + String.valueOf(j))) {
                                memComt.add(new Double(getValue(i)));
                            } else if (lhs[i].startsWith("13." + String.valueOf(j))) {
                                memMax.add(new Double(getValue(i)));
                            }
                        }
                    }
                }
                boolean measureAdded = false;
                if(numOutputFields > 6){
                    measureAdded = true;
                }
                // Positions 0 and 1 are the totals and keep their descriptors. Later positions are
                // pools, named by type, where "1" means non-heap and any other value heap; with
                // old-style descriptors a pool "Eden" of type 2 becomes "Memory Pool Eden(Heap)".
                for (int i = 0; i < infoList.size(); i++) {
                    ArrayList measures = new ArrayList();
                    String infoName = (String) infoList.get(i);
                    if (i > 1)
                    {
                        String infoType = (String) infoTpList.get(i);
                        if(showNewMemoryDescriptor){
                           infoName = infoType.equals("1") ? "Non-Heap Memory:Memory Pool "
                                   + infoName : "Heap Memory:Memory Pool " + infoName;
                        }else{
                            infoName = infoType.equals("1") ? "Memory Pool "
                                    + infoName + "(Non-Heap)" : "Memory Pool " + infoName
                                    + "(Heap)";
                        }
                    }
                    // A list shorter than i makes get throw, so a missing value becomes -5.0
                    // instead of failing the row.
                    try {
                        measures.add((Double) memInit.get(i));
                    } catch (Exception e) {
                        measures.add(new Double(-5.0));
                    }
                    try {
                        usedMem = ((Double) memUsed.get(i)).doubleValue();
                    } catch (Exception e) {
                        usedMem = -5.0;
                    }
                    measures.add(new Double(usedMem));
                    try {
                        avleMem = ((Double) memComt.get(i)).doubleValue();
                    } catch (Exception e) {
                        avleMem = -5.0;
                    }
                    measures.add(new Double(avleMem));
                    // Set only when a max was read and is zero or less; it then forces free, usage
                    // percentage and the exceeds flag to their not-available values.
                    boolean isMaxUnLimited = false;
                    try {
                        mxMaxMem = ((Double) memMax.get(i)).doubleValue();
                        // a non-positive max means the pool has no limit
                        if(mxMaxMem <= 0){
                        	mxMaxMem = -5;
                        	isMaxUnLimited = true;
                        }
                    } catch (Exception e) {
                        mxMaxMem = -5.0;
                    }
                    try {
                        if(isMaxUnLimited){
                        	 mxFrMem = -5;
                        }else{
                        	 mxFrMem = mxMaxMem - usedMem;
                        }
                        measures.add(new Double(mxFrMem));
                    } catch (Exception e) {
                        measures.add(new Double(-5.0));
                    }
                    measures.add(new Double(mxMaxMem));
                    // used*1000000/max/10000 equals used*100/max, the usage percentage: used 256
                    // with max 1024 gives 25.0. A used value of zero or less reports -5.
                    if (usedMem > 0)
                    {
                        if(!isMaxUnLimited){
                        	measures.add(new Double((usedMem * 1000000) / mxMaxMem / 10000));
                        }else{
                        	measures.add(new Double(-5));
                        }
                    }
                    else
                    {
                        measures.add(new Double(-5.0));
                    }
                    // Extra SNMP columns are the exceeds flag, 1.0 only when a positive max is
                    // below used, followed by five -5.0 placeholders.
                    if(measureAdded){
                        double heapExceeds = 0.0;
                        if(!isMaxUnLimited){
                        if (mxMaxMem > 0 && usedMem >= 0) {
                            double diff = mxMaxMem - usedMem;
                            if(diff < 0){
                                heapExceeds = 1.0;
                            }
                        }
                        }
                        measures.add(new Double(heapExceeds));
                        measures.add(new Double(-5.0));
                        measures.add(new Double(-5.0));
                        measures.add(new Double(-5.0));
                        measures.add(new Double(-5.0));
                        measures.add(new Double(-5.0));
                    }
                    addNewMeasure(infoName, measures);
                }
                //Jmap detail calculation
                if (heapOnOff != null && heapOnOff.equals("true")){
                    String pid;
                    if (runSnmpCmdForOid(pidOID))
                    {
                        pid = rhs[0];
                        pid = pid.substring(0, pid.indexOf("@"));
                        heap_histo_info = getJmapResult(pid);
                    }
                }
            }catch(Exception e){
                System.out.println(e.toString()+" in "+entity+" SNMP mode...");
            }
        }
    }

    /**
     * Reads rhs[i] as a byte count and returns it in MB via EgUtils.convertMemoryValues; an empty
     * lhs or an unparsable result gives -5.0.
     */
    private double getValue(int i)
    {
        if (lhs == null || lhs.length == 0)return -5.0;
        double d = -5.0;
        try {
            d = Double.parseDouble(EgUtils.convertMemoryValues(String.valueOf(rhs[i]), "B", "MB"));
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * For an IBM JVM on AIX with a MAT thread outstanding, returns the thread's details once it is
     * done and clears the thread so the next computeMeasures can start another. Until then it
     * returns the last MAT result, which is null before the first one arrives. With no thread
     * outstanding, including the call right after one was collected, it returns heap_histo_info.
     */
    public ArrayList getHeapHistoInfo() {
        if(jvmType && targetJVMOsName.equalsIgnoreCase("aix")
                && matHelperThread != null){
            boolean done = matHelperThread.isDone();
            if(done){
                ibm_heap_histo_info = matHelperThread.getMatHeapDetails();
                matHelperThread = null;
                return ibm_heap_histo_info;
            }else{
                return ibm_heap_histo_info;
            }
        }else{
            return heap_histo_info;
        }
    }

    /**
     * Turns a five-field string "info#init#used#committed#max" of byte values into the reporting
     * row "info#init#used#committed#free#max#percent", with sizes passed through changeUnit. Any
     * other field count, or a parse failure, returns null.
     */
    public String processData(String memData,boolean isZVM, boolean measureAdded){
        String[] splitResult = memData.split("#");
        String resultString = null;
        try{
            if(splitResult != null && splitResult.length == 5){
                String info = splitResult[0].toString();
                double init = Double.parseDouble(splitResult[1]);
                double used = Double.parseDouble(splitResult[2]);
                double committed = Double.parseDouble(splitResult[3]);
                double max = Double.parseDouble(splitResult[4]);
                double freeMemory = -5.0;
                double precentage = -5.0;
                String maxString = "-5.0";
                String freeString = "-5.0";
                String initString = changeUnit(init);
                String usedString = changeUnit(used);
                String commString = changeUnit(committed);
                StringBuffer resultBuffer = new StringBuffer();
                // Old-style descriptors: an info whose first ":"-part is "Total" becomes "Total
                // Usage"; otherwise "type:name" becomes "name (type)" with each "Pool " turned
                // into "Pool_", so "Heap:Memory Pool Eden" gives "Memory Pool_Eden (Heap)". A
                // non-Total info with no ":" throws and yields null.
                if(!showNewMemoryDescriptor){
                    StringTokenizer tokens = new StringTokenizer(info,":");
                    String memoryType = tokens.nextToken();
                    if(memoryType.equalsIgnoreCase("Total")){
                        info = memoryType+" Usage";
                    }else{
                        String memoryName = tokens.nextToken();
                        String memPoolName = memoryName.replace("Pool ","Pool_");
                        info = memPoolName+" ("+memoryType+")";
                    }
                }
                // A negative max means no limit, so free, max and the percentage stay -5.0.
                // Otherwise, for example, used 300 and max 1200 give free 900 and percentage 25.0,
                // appended unformatted.
                if(max >= 0.0){
                    freeMemory = max - used;
                    precentage = (used/max) * 100;
                    freeString = changeUnit(freeMemory);
                    maxString = changeUnit(max);
                }else{
                    max = -5.0;
                }
                //info	init	used	committed	free	max	usage percentage
                resultBuffer.append(info).append("#");
                resultBuffer.append(initString).append("#");
                resultBuffer.append(usedString).append("#");
                resultBuffer.append(commString).append("#");
                // For ZVM the free and percentage columns are forced to -5.0, while max is still
                // reported.
                if(isZVM){
                    resultBuffer.append("-5.0").append("#");
                    resultBuffer.append(maxString).append("#");
                    resultBuffer.append("-5.0");
                }else{
                    resultBuffer.append(freeString).append("#");
                    resultBuffer.append(maxString).append("#");
                    resultBuffer.append(precentage);
                }
                // Extra columns are an exceeds flag of 1.0 when used is above a non-negative max,
                // then five -5.0 placeholders.
                if(measureAdded){
                    String heapExceeds = "0.0";
                    if(max >= 0.0){
                        double diff = max - used;
                        if(diff < 0){
                            heapExceeds = "1.0";
                        }
                    }
                    resultBuffer.append("#").append(heapExceeds);
                    resultBuffer.append("#").append("-5.0");
                    resultBuffer.append("#").append("-5.0");
                    resultBuffer.append("#").append("-5.0");
                    resultBuffer.append("#").append("-5.0");
                    resultBuffer.append("#").append("-5.0");
                }
                resultString = resultBuffer.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return resultString;
    }

    /** This method takes two string; one, which is the string to be pattern matched and the other one is the pattern. If the string is matched, it returns true, otherwise returns false. */
       private boolean patternMatch(String outString, String searchString) {
           if (searchString.equals("*")) {
               return true;
        }
          int ir = searchString.indexOf("*");
           if (ir < 0) {
               return outString.equalsIgnoreCase(searchString);
        }
           boolean flag = false;
           boolean startsWithCond = false;
           boolean endsWithCond = false;
           try {
               if (!searchString.startsWith("*")) {
                  startsWithCond = true;
               }
            if (!searchString.endsWith("*")) {
                   endsWithCond = true;
               }
           StringTokenizer st = new StringTokenizer(searchString, "*");
               int count = st.countTokens();
               if (count <= 0) {
                   return false;
              }
               String newString = new String(outString);
               String[] patterns = new String[count];
               for (int i = 0; i < count; i++) {
                   patterns[i] = st.nextToken();
               }
               int index = 0;
               if (startsWithCond) {
                   if (!(newString.startsWith(patterns[0]))) {
                       return false;
               }
               }
               if (endsWithCond) {
                   if (!(newString.endsWith(patterns[count - 1]))) {
                       return false;
               }
               }
               String s1 = null;
               for (int j = 0; j < count; j++) {
                   s1 = patterns[j];
                   if ((index = newString.indexOf(s1)) == -1) {
                       return false;
               }
                   flag = true;
                   index = index + s1.length();
                   // The search resumes after the end of the previous match, so pieces cannot
                   // overlap: "a*a" needs two separate a's and fails on "a".
                   newString = new String(newString.substring(index));
               }
               return flag;
           } catch (Exception ex) {
               System.out.println("Problem occurred while matching the string patterns");
           }
           return flag;
           }

    @Override
    protected String changeUnit(double value) {
           String s1 = Double.toString(value);
           return EgUtils.convertMemoryValues(s1, "B", "MB");
   }

    /**
     * Returns true at the first suppression pattern the descriptor matches; a null or empty name,
     * or an empty pattern list, gives false.
     */
    private boolean getMemMatchPattern(String name){
        boolean patternFound = false;
           if (name != null && name.length() > 0 && memPatterns!= null && memPatterns .size() > 0)
           {
               for (int i = 0; i < memPatterns .size(); i++) {
                   patternFound = patternMatch(name, (String)memPatterns .get(i));
                   if (patternFound) {
                       return patternFound;
                   }
               }
               return patternFound;
           }else{
               return patternFound;
           }
    }

	/**
	 * freeTest
	 * 
	 * Resets the DD-sent flag and releases the collected heap histogram data.
	 */
	@Override
	public void freeTest() {
		isDDSent = false;
		// Both histogram results are dropped, but matHelperThread is left as it is, so a MAT job
		// still outstanding can be collected by a later getHeapHistoInfo call.
		heap_histo_info = null;
		ibm_heap_histo_info = null;
		return;
	}

	/**
	 * isDDSent
	 * 
	 * Returns whether a DD has been marked as sent for this instance.
	 */
	public boolean isDDSent() {
		return isDDSent;
	}

	/**
	 * markDDSent
	 * 
	 * Marks that a DD has been sent for this instance.
	 */
	public void markDDSent() {
		isDDSent = true;
		return;
	}

	/**
	 * Cleared by freeTest, set by markDDSent and read through isDDSent(); nothing else in this
	 * class changes it.
	 */
	private boolean isDDSent = false;
	
	/**
	 * Last MAT result taken by getHeapHistoInfo; it is returned again while a newer MAT thread is
	 * still running, and freeTest clears it.
	 */
	private ArrayList ibm_heap_histo_info = null;
}
