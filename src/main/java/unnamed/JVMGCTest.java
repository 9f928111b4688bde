/*
 * Collects garbage-collection measures for a monitored JVM, either by parsing its GC log files or
 * through a JMX helper thread, depending on mode_type. In log mode, computeMeasures walks a comma
 * list of key@path entries and picks the newest file when a path is a directory. It reads only the
 * lines added since the last run through getGCOutputFromLogFile, turns plain GC lines into
 * "timestamp,before,after,time,type" strings with parseValues, and folds multi-line CMS cycles
 * into the P_ running fields until a closing line ends the cycle. For each key it uploads a Full
 * GC row, a Minor GC row and a Summary row, and keeps per-event detail rows in ddHash for
 * getDDMeasures. File offsets, timestamps and the partial-cycle P_ values persist in a properties
 * file that all instances share under one static lock, so a restarted agent can resume where it
 * stopped.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.apm.APMLanguage;
import com.egurkha.util.EgStreamReaderThread;
import com.egurkha.util.LogFileReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * JVMGCTest:
 * This is a test class for taking measurements for all the configured instances
 * of JVM's garbage collection.  
 * 
 */
public class JVMGCTest extends JVMInstrumentation {
    
    /**
     * Marks a minor GC line in the log; it is added to the patterns list that is handed to the log
     * reader on each run.
     */
    private String JVM_1_3_1_MinorGC = "[GC";
      
    /**
     * Marks a full GC line; the trailing space separates it from CMS variants such as "[Full
     * 930076.615: [CMS-...".
     */
    private String JVM_1_3_1_FullGC = "[Full GC ";
        
    //Store the last monitored file per log file key
    private Hashtable prev_infoFileName = new Hashtable(); 
    
    //Store the last read file size per log file key
    private Hashtable logFileSizeLast = new Hashtable();
    
    //Store the last modified timestamp
    private Hashtable logFileTimestampLast = new Hashtable();
    
    
    /**
     * Running totals for a CMS collection that spans several log lines: summed pause time, heap
     * before (set by the initial mark) and heap after (set by the remark). They are cleared by
     * reset() when a line closes the cycle, and setPreviousValues persists them per key so that a
     * cycle split across two runs can continue.
     */
    private double P_totalHeapSizeAfter ,P_totalHeapSizeBefore, P_totalGcTime, P_numberOfGc;
    
    /**
     * Last-modified time of the shared properties file, taken before each entry is processed;
     * setInitialValues uses it to tell how long the agent has been away.
     */
    private long agentlastMeasureTimestamp;
    
    /**
     * Detail rows keyed by pattern name, prefixed by the log file key unless the key is "NONE";
     * rebuilt on every computeMeasures call and read back through getDDMeasures.
     */
    private Hashtable ddHash = new Hashtable();
    
    /**
     * Holds "NONE" until an initial-mark or full CMS line supplies the timestamp of the current
     * cycle.
     */
    private String P_timeStamp = "NONE";
    
    /**
     * One properties file under the install directory for every instance; setCurrentValue and
     * getPreviousValue prefix each key with reportingName so instances do not collide.
     */
    private static String jvmGcProps = EgInstallInfo.getInstallDir()+"/agent/logs/jvmgc.properties";
    
    /**
     * Created with new String so it is a distinct object from the interned literal; being static,
     * every instance in this JVM synchronizes its properties-file access on it.
     */
    private static String JVMSync = new String("JVMSync");
	    
    
    
    /**
     * Static, so each constructor call overwrites it through getMaxDD and the most recently built
     * instance's setting is the one getMaximumDD reports.
     */
    private static int configuredMaxDD = 100;
    
    /**
     * Used when the configured row limit is missing, unparsable or negative.
     */
    private static final int defaultMaxDD = 100;
    
    /**
     * Cached result of running "java -version"; "-1" marks a failed lookup, and later log-mode
     * runs then return at once without retrying.
     */
    private String JVM_Version = null;
    
    /**
     * Filled by the JMX helper thread with the raw GC data under the "gcResult" key.
     */
    Hashtable resultHash;
    
    private boolean measure_mode = true;
       
    /**
     * Passes args to the superclass, whose fields (mode_type, reportingName, portNo,
     * timeSinceLastTest, numOutputFields) drive everything below.
     */
    public JVMGCTest (String[] args){
        super(args);       
        // Same starting state that reset() restores between cycles.
        P_totalGcTime = P_numberOfGc =  P_totalHeapSizeBefore = P_totalHeapSizeAfter = 0;
        P_timeStamp = "NONE";
        resultHash = new Hashtable();
        agentlastMeasureTimestamp = 0;
        isNewDynamicInfoTest = true;
        JVMGCDataRepository.removeGCNotificationDatas(reportingName+":"+portNo);
        // Re-read on every construction because configuredMaxDD is shared across instances.
        configuredMaxDD = getMaxDD();
    }
    /**
     * The method to calculate the measures given a properties in terms of hashtables.
     * Each measurement for each of the patterns for e.g. the pool of type garbage
     * collection is uploaded separately. The hashtable held is :
     * hash.put("JREHome", String)<br>
     * hash.put("LogFileName", String)<br>
     * where hash.get("JREHome") is the jre installation of the JVM and
     *       hash.get("LogFileName") is a comma separated list of key@path entries of the GC logs
     * @param hashtable The hashtable parameters.
     */
    public void computeMeasures(Hashtable hashtable) {
	    
	    // The value of mode_type selects log parsing or JMX; any other value makes the call do
	    // nothing.
	    if(mode_type.equalsIgnoreCase("Log File"))		       
	    {	
		// Replaced on each run so detail rows from an earlier run cannot be reported again.
		this.ddHash = new Hashtable();       	
		ArrayList patterns = new ArrayList();	
		//GC line patterns
		patterns.add(this.JVM_1_3_1_MinorGC); //"[GC  ...170K->51K(3072K) ...],... SECS]"
		patterns.add(this.JVM_1_3_1_FullGC); //"[Full GC ...170K->98K(960K),...]"
		
		// The version is looked up only once; a "1.3" prefix selects the older log format, whose
		// lines carry no timestamps.
		if(JVM_Version == null){
			String jdkHome = (String)hashtable.get("JREHome");
			JVM_Version = getJVMVersion(jdkHome);
			if(JVM_Version.equals("-1")){
				logToErrorFile("Error", "JVMGCTest.computeMeasures","jdkHome is "+jdkHome);
				logToErrorFile("Error", "JVMGCTest.computeMeasures","Could not find JVM version; can't run JVMGCTest");
				return;
			}			
		}else if(JVM_Version.equals("-1")){
			return;
		}
		
		String logFileNames = (String)hashtable.get("LogFileName");	
		// Entries are separated by commas and each is expected as "key@path", e.g.
		// "part1@c:\gclogs1".
		StringTokenizer st = new StringTokenizer(logFileNames,",");
		boolean warn_user = false;	    
		
		// Creates the state file on the first ever run; otherwise its last-modified time shows
		// when a previous run last wrote state.
		try{
			File stateFile = new File(JVMGCTest.jvmGcProps);	
			if(!stateFile.exists()){
				stateFile.createNewFile();
			}else{
				agentlastMeasureTimestamp = stateFile.lastModified();	
			}	
		}catch(IOException ioe){
			
		}
		
    	// Starts as "NONE" and is overwritten by each keyed entry; it is declared outside the loop
    	// so the finally block below can persist state under it.
    	String logFileKey = "NONE";
		while (st.hasMoreTokens()){   
			try
			{	
				
				// Repeated for every entry, so once an earlier entry of this same call has written
				// the file, the timestamp reflects that write.
				try{
					File stateFile = new File(JVMGCTest.jvmGcProps);	
					if(!stateFile.exists()){
						stateFile.createNewFile();
					}else{
						agentlastMeasureTimestamp = stateFile.lastModified();	
					}	
				}catch(IOException ioe){
					
				}	
				
				String token = st.nextToken();	                
				
				StringTokenizer st1 = new StringTokenizer(token,"@");
				
				//Only the first entry without a key is monitored
				if(st1.countTokens() == 2){
					logFileKey = st1.nextToken();
					
				}else if(!warn_user){   			
					
					warn_user = true;
				}else{
					continue;
				}
				
				
				// For a keyless entry this is the only token, so the whole entry is read as the
				// path.
				String logFileName = st1.nextToken(); //Name of the file
				
				File file=new File(logFileName);		

				//For a directory take the most recently modified file
				File infoFile = null;
				// Picks the most recently modified file; the strict comparison keeps the earlier
				// entry on ties, e.g. modification times 100, 300, 300 select index 1.
				if(file.isDirectory()){                    
					
					File logs[] = file.listFiles(); 
					long tempTimeStamp = 0;
					int max_index = 0;
					if(logs != null && logs.length >0){
						for(int i=0; i< logs.length; i++){                           
							if(logs[i].lastModified() > tempTimeStamp){
								max_index = i;
								tempTimeStamp = logs[i].lastModified();
							}
						} 
						infoFile = logs[max_index];
					}                                                                         
					// An empty or unlistable directory leaves infoFile null and the entry is
					// skipped with an error logged.
					if(infoFile == null){
						logToErrorFile("Error","JVMGCTest.computeMeasures","Unable to find files inside the dir "+file);                
						continue;
					}
				}else{
					infoFile = file;
				}

				String prevFileName = (String)prev_infoFileName.get(logFileKey);

				if(!infoFile.exists()){
					logToErrorFile("Error","JVMGCTest.computeMeasures","Log file "+infoFile.toString()+" does not exist for "+logFileKey);
					continue;
				}
				// A different file than last run (such as a newer file in a directory) uploads -1
				// for both patterns and records the new file's current size and time as the
				// baseline, so the next run reads only lines written after now.
				if(prevFileName!=null && !prevFileName.equals(infoFile.toString())){
					uploadValues(logFileKey,"[Full GC]",-1);
					uploadValues(logFileKey,"[Minor GC]",-1);
					prev_infoFileName.put(logFileKey,infoFile.toString());
					
					logFileSizeLast.put(logFileKey, infoFile.length()+"");
					logFileTimestampLast.put(logFileKey, infoFile.lastModified()+"");
					
					continue;
				}
				
				// An empty file uploads -1 and records the file name, but leaves the size baseline
				// untouched.
				if(infoFile.length()==0){
					logToErrorFile("Error","JVMGCTest.computeMeasures","Log file "+infoFile.toString()+" is empty for "+logFileKey);
					uploadValues(logFileKey,"[Full GC]",-1);
					uploadValues(logFileKey,"[Minor GC]",-1);
					prev_infoFileName.put(logFileKey,infoFile.toString());
					
					continue;
				}
				
				// When timeSinceLastTest is -1, setInitialValues restores this key's offsets and
				// P_ values from the properties file and may decide to skip the entry; otherwise
				// only the P_ values are reloaded.
				if(timeSinceLastTest == -1){
					String logFileDetails = setInitialValues(logFileKey,infoFile);
					if(logFileDetails == null) continue;
				}else{
					getInitialValues(logFileKey);
				}
				

				//******************* START OF MEASUREMENT *************************

				//if no new lines are found, we need to upload the 0 values
				ArrayList gcVectors = getGCOutputFromLogFile(infoFile, patterns, logFileKey);    
				
				ArrayList gcTokens = null;
				ArrayList cmsTokens = null;
					
				if(gcVectors != null && gcVectors.size() == 2){
					gcTokens = (ArrayList)gcVectors.get(0);
					cmsTokens = (ArrayList)gcVectors.get(1);
				}
							
				// Null means the file has not changed since the last run, so zeros are uploaded
				// for both patterns.
				if(gcVectors == null || gcVectors.size()==0){
					
					uploadValues(logFileKey,"[Full GC]",0);
					uploadValues(logFileKey,"[Minor GC]",0);
					prev_infoFileName.put(logFileKey,infoFile.toString());
					continue;
				}		    		   	
								
				//The m_ prefixed totals are for full GCs, the others for minor GCs
				double totGcUsefulTime = 0, totHBefore = 0;
			    double totHAfter = 0, dataPoints = 0, reclaimed = 0 , max_time =0 ;
			    
			    double m_totGcUsefulTime = 0, m_totHBefore = 0;
			    double m_totHAfter = 0, m_dataPoints = 0,m_reclaimed = 0, m_max_time =0 ;
			    
			    int t_size =0;
			    
			    if(gcTokens!=null)
			    	t_size = gcTokens.size();
			    
			    // Carries the timestamp from the current line into its detail row; for 1.3 logs
			    // the rows use "NONE" instead.
			    String timeStamp = "";			   
			    
			    //Filling up DD data
			    ArrayList majorGcddValues = new ArrayList();
			    ArrayList isolatedMinorGcddValues = new ArrayList();
			    
			    // Each plain GC line adds to either the full-GC (m_) or the minor-GC totals and
			    // gives one detail row.
			    for(int k=0; k<t_size; k++){
			    		
			    	
			    	//format: timeStamp, before_value, after_value, time, type
				    String tstr = (String)gcTokens.get(k);
				    
				    // Example: "12.5: [GC 170K->51K(3072K), 0.0021 secs]" becomes
				    // "12.5,170,51,0.0021,M".
				    tstr = parseValues(tstr);
				    
				    // Strips the leading timestamp field so the same four-field parse serves both
				    // formats.
				    if(!JVM_Version.startsWith("1.3")){				    	
				    	timeStamp = tstr.substring(0,tstr.indexOf(","));				    	
				    	tstr = tstr.substring(tstr.indexOf(",")+1);				    	
				    }
				    
				    String after  = "";
				    double afterD = 0;
				    StringTokenizer tokens = new StringTokenizer(tstr,",");
				    String tempstr = "";
				    				    
				    // Any line that does not split into exactly four fields adds nothing to the
				    // totals.
				    if(tokens.countTokens()==4) {
					    double before = Double.parseDouble(tokens.nextToken().trim());
					    after = tokens.nextToken().trim();
					    afterD = Double.parseDouble(after);
					    double time   = Double.parseDouble(tokens.nextToken().trim());	
					    tempstr = tokens.nextToken().trim();
					    
					    // The default-locale formatter inserts grouping commas, so filterComma
					    // removes them before the value goes into a detail row; at most three
					    // fraction digits are kept.
					    NumberFormat nf = NumberFormat.getInstance();
				    	nf.setMaximumFractionDigits(3);
					    
					    // "F" rows go to the full-GC totals; every other type goes to the minor-GC
					    // totals.
					    if(tempstr.equals("F"))	{	
					    	
						    m_dataPoints++;
						    m_totGcUsefulTime += time ;
						    m_totHBefore = m_totHBefore + before ;
						    m_totHAfter = m_totHAfter + afterD ;
						    if (time > m_max_time)
						    	m_max_time = time;
						    if(!this.JVM_Version.startsWith("1.3"))				    	
						    {
						    	// Detail row: timestamp, heap before and after in MB (K divided by
						    	// 1024 in convertToMBs) and pause seconds.
						    	majorGcddValues.add(getDDLine(timeStamp,filterComma(nf.format(convertToMBs(before+""))),filterComma(nf.format(convertToMBs(after))),filterComma(nf.format(time))));
						    }else{
						    	majorGcddValues.add(getDDLine("NONE",filterComma(nf.format(convertToMBs(before+""))),filterComma(nf.format(convertToMBs(after))),filterComma(nf.format(time))));
						    }
					    }
					    else {					    	
						    dataPoints++;
						    totGcUsefulTime += time ;
						    totHBefore = totHBefore + before ;
						    totHAfter = totHAfter + afterD ;
						    if (time > max_time)
						    	max_time = time;
							
						    if(!this.JVM_Version.startsWith("1.3"))				    	
						    {
						    	isolatedMinorGcddValues.add(getDDLine(timeStamp,filterComma(nf.format(convertToMBs(before+""))),filterComma(nf.format(convertToMBs(after))),filterComma(nf.format(time))));
						    }else{
						    	isolatedMinorGcddValues.add(getDDLine("NONE",filterComma(nf.format(convertToMBs(before+""))),filterComma(nf.format(convertToMBs(after))),filterComma(nf.format(time))));
						    }
					    }
			    }
				}		
			    
			    //CMS lines, e.g.
			    //[GC [1 CMS-initial-mark: 8224K(1048576K)] 8918K(1395264K), 0.0388853 secs] 
			    //[CMS-concurrent-mark: 3.537/5.078 secs] 856806K(1395264K)) icms_dc=28 ,0.0785210 secs] 
			    //[GC[YG occupancy: 67172 K (184320 K)]1340838K(1302336K), 0.0201960 secs]
			    // (concurrent mode failure): 1339631K->30800K(1302336K), 2.9131971 secs] 374575K(1395264K), [CMS Perm : 144107K->82487K(151552K)], 2.9136102 secs]
			    //1.4 Parallel and CMS
			    //17190.335: [CMS-concurrent-reset: 0.155/0.721 secs] [Times: user=3.16 sys=1.46, real=0.72 secs]
			    //[Full 930076.615: [CMS-concurrent-marking: 1.605/1.605 secs] [Times: user=0.00 sys=0.00, real=1.61 secs] 
			    
			    String tstr = null;
			    
			    // A CMS cycle is spread over lines: an initial mark sets the timestamp and heap
			    // before, concurrent phases and the remark add pause time, and the remark sets
			    // heap after. A concurrent-reset, a concurrent mode failure or a full GC with
			    // "[CMS Perm" closes the cycle and produces tstr.
			    int c_count_size = 0;
			    
			    if (cmsTokens!=null)
			    	c_count_size =cmsTokens.size();
			    
			    for(int k=0; k<c_count_size; k++){
			    	
			    	// Cleared per line so that only a closing line produces a row.
			    	tstr = null;
			    	
			    	String cmsLine  = (String)cmsTokens.get(k);			    	
			    	
			    	// The branches are tested in order, so a concurrent line that also contains
			    	// "[Full GC" skips the second branch and is checked against the later ones.
			    	if(cmsLine.indexOf("[GC [1 CMS-initial-mark:") > -1){
			    		calculateInitialMarkCms(cmsLine);					    					    		
			        }else if(cmsLine.indexOf("[Full GC") <= -1 && cmsLine.indexOf("[CMS-concurrent-") > -1){
			        	calculateCmsConcurrent(cmsLine);	
			        		
			        }else if(cmsLine.indexOf("[GC[YG occupancy:") > -1){	
			        	calculateGcYgOccupancy(cmsLine);								
			        }else if(cmsLine.indexOf("(concurrent mode failure)") > -1){
			        	// A concurrent mode failure closes the cycle with its own before/after
			        	// values, counts one full GC and clears the P_ state.
			        	tstr = calculateConcurrentMode(cmsLine);			        	
			        	m_dataPoints++;
			        	reset();
			        }else if(cmsLine.indexOf("[Full") > -1 && cmsLine.indexOf("[CMS-concurrent-") > -1){	
			        	String tempString =  CalculateIdx(cmsLine);
			        	parseStrToDbl(tempString);
			        }else if(cmsLine.indexOf("[Full") > -1 && cmsLine.indexOf("[CMS Perm") > -1){
			        	// A full GC line with "[CMS Perm" counts as one full GC and closes any
			        	// open cycle.
			        	m_dataPoints++;
			        	tstr = calculateFullGc(cmsLine);		        	
						reset();
			        }
			        
			        //For both parallel and CMS GC, CMS-concurrent-reset is common
					//17190.335: [CMS-concurrent-reset: 0.155/0.721 secs] [Times: user=3.16 sys=1.46, real=0.72 secs]
			        if(cmsLine.indexOf("[CMS-concurrent-reset:") > -1) //Last line in one GC
					{ 
			        	// The reset line has already passed through calculateCmsConcurrent above,
			        	// so its real time is included; e.g. real times 0.04 (initial mark), 1.61
			        	// (mark), 0.02 (remark) and 0.72 (reset) close the cycle with 2.39.
			        	m_dataPoints++;
						tstr = P_timeStamp + "," + P_totalHeapSizeBefore + "," + P_totalHeapSizeAfter + "," + P_totalGcTime+","+"F";
						reset();
					}
									
			        //Split off the timestamp and parse the values
			        if(tstr != null) {
			        	if(!this.JVM_Version.startsWith("1.3"))	{		    		
				    		timeStamp = tstr.substring(0,tstr.indexOf(","));			    		
				    		tstr = tstr.substring(tstr.indexOf(",")+1);  		
				    	}			    			
					    StringTokenizer tokens = new StringTokenizer(tstr,",");
					    					    		       
			            // Full-GC totals grow here without a count increase, because each branch
			            // that produced tstr has already counted the collection.
			            if(tokens.countTokens()== 4) {
			            	
			            	double before_value = Double.parseDouble(tokens.nextToken().trim());
			            	String after_value = tokens.nextToken().trim();
			            	double after_valueD = Double.parseDouble(after_value);
			            	double time_value = Double.parseDouble(tokens.nextToken().trim());	
			            	String tstrtemp = tokens.nextToken().trim();
			            	
			            	NumberFormat nf = NumberFormat.getInstance();
					    	nf.setMaximumFractionDigits(3);
			                              
			                if(tstrtemp.equals("F")){
			                	
			                    m_totHBefore = m_totHBefore + before_value ;
					    	    m_totHAfter = m_totHAfter + after_valueD ;
					    	    m_totGcUsefulTime += time_value;
					    	   
					    	    if (time_value > m_max_time)
								    	m_max_time = time_value;
			                            
					    	    if(!this.JVM_Version.startsWith("1.3"))				    	
					    	    {
					    		 majorGcddValues.add(getDDLine(timeStamp,filterComma(nf.format(convertToMBs(before_value+""))),filterComma(nf.format(convertToMBs(after_value))),filterComma(nf.format(time_value))));
					    					    		 
					    	    }else{
					    		 majorGcddValues.add(getDDLine("NONE",filterComma(nf.format(convertToMBs(before_value+""))),filterComma(nf.format(convertToMBs(after_value))),filterComma(nf.format(time_value))));
					    	    }
			                }
			            	
			            }
					}   			        
			    }			    			    				    				        			    
			    
			    //Upload DD values
			    
			    if(logFileKey.equals("NONE")){
			    	ddHash.put("[Full GC]",majorGcddValues);
			    	ddHash.put("[Minor GC]",isolatedMinorGcddValues);
			    }else{
			    	ddHash.put(logFileKey+"[Full GC]",majorGcddValues);
			    	ddHash.put(logFileKey+"[Minor GC]",isolatedMinorGcddValues);
			    }
			    
			    //Upload the tokens to the monitor
			    
			    String key = "";
			    ArrayList al = null;
			    
			    boolean measuresUploaded = false;
			    
			    // Row order: count, total pause, count-averaged timeSinceLastTest, average pause,
			    // that pause as a percentage of the average interval, max pause, average heap
			    // before and after divided by 1024, then reclaimed and average reclaimed when
			    // numOutputFields exceeds 8. E.g. timeSinceLastTest 300 with 3 GCs totalling 0.6
			    // gives 100, 0.2 and 0.2.
			    if(m_dataPoints>0){
			    	
			    	key = "[Full GC]";
				    double m_averageGcTime = (m_totGcUsefulTime / m_dataPoints);
				    double m_averagetime_sincelast_gc = timeSinceLastTest / m_dataPoints;
				    al = new ArrayList();
					al.add(new Double(m_dataPoints));
					
					
					al.add(new Double(m_totGcUsefulTime));
					// A negative interval uploads -5; a zero interval also gives -5 for the
					// percentage, which would otherwise divide by zero.
					if(m_averagetime_sincelast_gc >=0) al.add(new Double(m_averagetime_sincelast_gc));
					else al.add(new Double(-5));
					al.add(new Double(m_averageGcTime));
					
					if(m_averagetime_sincelast_gc > 0) al.add(new Double((m_averageGcTime/m_averagetime_sincelast_gc) * 100));
					else al.add(new Double(-5));
					al.add(new Double(m_max_time));
					al.add(new Double(m_totHBefore / m_dataPoints / 1024));
					al.add(new Double(m_totHAfter / m_dataPoints / 1024));
					
					
					if(numOutputFields > 8){
						// Reclaimed is heap before minus heap after summed over the GCs; a
						// non-positive result becomes 0 and the average stays 0.
						m_reclaimed = m_totHBefore - m_totHAfter;
						double avgReclaimed = 0.0;
						
						if(m_reclaimed > 0){
							avgReclaimed = m_reclaimed / m_dataPoints;
						}else{
							m_reclaimed = 0;
						}
						
						al.add(new Double(changeUnit(m_reclaimed)));
					    al.add(new Double(changeUnit(avgReclaimed)));
					}
					
					if(logFileKey.equals("NONE")){
						addNewMeasure(key,al);
					}else{
						addNewMeasure(logFileKey+key,al);
					}
					measuresUploaded = true;
			    }else if(m_dataPoints == 0){
			    	key = "[Full GC]";
			    	uploadValues(logFileKey,key,0);
			    }   
			    
			    if(dataPoints>0){
			    			    	
			    	
				    double averageGcTime = (totGcUsefulTime / dataPoints);
				    double avg_since_last_test = timeSinceLastTest / dataPoints;
				    key = "[Minor GC]";
					al = new ArrayList();
					al.add(new Double(dataPoints));
					al.add(new Double(totGcUsefulTime));					
					if(avg_since_last_test >=0) al.add(new Double(avg_since_last_test));
					else al.add(new Double(-5));
					al.add(new Double(averageGcTime));
					
					if(avg_since_last_test > 0) al.add(new Double((averageGcTime / avg_since_last_test) * 100));
					else al.add(new Double(-5));					
					al.add(new Double(max_time));
					al.add(new Double(totHBefore / dataPoints / 1024));
					al.add(new Double(totHAfter / dataPoints / 1024));
					
					if(numOutputFields > 8){
						reclaimed = totHBefore - totHAfter;
						double avgReclaimed = 0.0;
						
						if(reclaimed > 0){
							avgReclaimed = reclaimed/dataPoints;
						}else{
							reclaimed = 0;
						}
						al.add(new Double(changeUnit(reclaimed)));
                        al.add(new Double(changeUnit(avgReclaimed)));
					}
					if(logFileKey.equals("NONE")){
						addNewMeasure(key,al);
					}else{
						addNewMeasure(logFileKey+key,al);
					}
					measuresUploaded = true;
			    }else if(dataPoints == 0){
			    	key = "[Minor GC]";
			    	uploadValues(logFileKey,key,0);
			    }
			    // Recorded so the next run can detect a switch to another file.
			    prev_infoFileName.put(logFileKey, infoFile.toString());
			    
				// The Summary row merges both patterns and is uploaded only if at least one of
				// them had data; e.g. 2 full GCs with max 0.5 and 4 minor GCs with max 0.03 give
				// count 6 and max 0.5.
				if(measuresUploaded){				
				
					String poolName = "Summary";
					double atGcCount  = (m_dataPoints + dataPoints);
					double usTime = (m_totGcUsefulTime + totGcUsefulTime);
					double averagetime_sincelast_gc = 0 ;
					double atAverageGcTime =0;
					
					double l_max_time = 0.0;
					
					if (m_max_time > max_time)
						l_max_time = m_max_time;
					else
						l_max_time = max_time;
					
					double mg_available_before,mg_available_after;
					mg_available_before = 0 ;
					mg_available_after = 0 ;
			    	
			    	mg_available_before = (m_totHBefore + totHBefore);
			    	mg_available_after =  (m_totHAfter  + totHAfter );
			    	
			    	double l_reclaimed = 0.0, l_avgReclaimed = 0.0;
			    	
			    	if(numOutputFields > 8){
			    		l_reclaimed = mg_available_before - mg_available_after;
			    		
			    		if(l_reclaimed > 0){
							l_avgReclaimed = l_reclaimed / atGcCount;
						}else{
							l_reclaimed = 0;
						}
			    	}				    	
		
			    	// atGcCount is positive whenever a pattern row was uploaded, so the division
			    	// is reached only with a count of at least one.
			    	if (atGcCount > 0 ){
			    		atAverageGcTime = usTime / atGcCount; 
			    		averagetime_sincelast_gc = timeSinceLastTest / atGcCount;
			    	}				    		
			    	
			    	
					al = new ArrayList();		
					al.add(new Double(atGcCount));
					al.add(new Double(usTime));						
					if(averagetime_sincelast_gc >=0) al.add(new Double(averagetime_sincelast_gc));
					else al.add(new Double(-5));
					al.add(new Double(atAverageGcTime));
					
					if(averagetime_sincelast_gc > 0) al.add(new Double((atAverageGcTime/averagetime_sincelast_gc) * 100));
					else al.add(new Double(-5));					
					
					al.add(new Double(l_max_time));
					al.add(new Double(changeUnit(mg_available_before / atGcCount)));
			    	al.add(new Double(changeUnit(mg_available_after  / atGcCount)));
			    	
			    	if(numOutputFields > 8){				    	
				    	al.add(new Double(changeUnit(l_reclaimed)));
						al.add(new Double(changeUnit(l_avgReclaimed)));
			    	}
					// Uploaded under "Summary" without the log file key prefix.
					addNewMeasure(poolName,al);
				}else{
					// No data in either pattern uploads zeros to the Summary measures.
					uploadValues("NONE","Summary",0);
				}
			    
	        } catch(Exception e) {                        	
	        	System.err.println("Exception occured while parsing :"+e.getMessage());
	        }finally{
	        	setPreviousValues(logFileKey);
	        	reset();
	        }		
       	    
	      }	
	    }else if(mode_type.equalsIgnoreCase("JMX")){
	    	
			// In JMX mode a helper thread does the remote work, and this loop polls it every 250
			// ms until it finishes or the timeout elapses.
			JvmHelperThread jvmThread = new JvmHelperThread(this.entity,this, urlStr, userName, password);
			
			long timeElapsedinMilliSecs = 0;
			long sleepInterval = 250;
			int count = 0, status_code = 0 ;
			boolean connectionStatus = false;
			long start_time = System.currentTimeMillis();

			while (true) {
				suspendForPeriod(sleepInterval);
				
				if(jvmThread.isDone())
				{
					status_code = jvmThread.getStatusCode();
					resultHash = jvmThread.getResult();
					connectionStatus = jvmThread.isStatus();
					break;
				}
				
				// Elapsed time is estimated by adding the sleep interval and corrected from the
				// clock every fifth round; e.g. with a 1000 ms timeout and on-time sleeps, the
				// fourth round reaches an estimate of 1000 and the connection is closed.
				count++;
				//Take the elapsed time from the clock every fifth round
				if (count >= 5)
				{
					count = 0;
					timeElapsedinMilliSecs = System.currentTimeMillis()
							- start_time;

				} else
					timeElapsedinMilliSecs = timeElapsedinMilliSecs
							+ sleepInterval;

				if (timeElapsedinMilliSecs >= this.timeout
						|| sleepInterval <= 0) {
					jvmThread.closeJVMconnectionWhenInterrupt();
					break;
				}
				// Shortens the last sleep so polling ends at the timeout; e.g. a 900 ms timeout
				// after 750 ms leaves a 150 ms sleep.
				long remainingTime = this.timeout - timeElapsedinMilliSecs;
				if (remainingTime < sleepInterval)
					sleepInterval = remainingTime;

			}
			// Results are used only when the thread reports status code 100 and a live connection;
			// anything else prints a message and uploads nothing.
			if(status_code == 100 && connectionStatus)
			{
				try
		        {
					this.ddHash = new Hashtable();
					
		            if(resultHash != null && resultHash.size() >0 ) {
		            	
		            	ArrayList gcResult = (ArrayList)resultHash.get("gcResult");
		            	
		            	// Element 0 of the returned list is taken as the measures keyed by GC
		            	// name, and element 1 as the detail-row table.
		            	ArrayList data=GarbageCollectionUtil.parseGCvalues(gcResult,APMLanguage.JAVA,timeSinceLastTest,numOutputFields);
		            	
		            	if(data != null && data.size() >0)
		            	{
			            	Hashtable parsedResults=(Hashtable)data.get(0);
			            	this.ddHash = (Hashtable)data.get(1);
			            	
			            	if(parsedResults!=null)
			            	{
			            		Set<String> keys=parsedResults.keySet();
			            		for(String gcKey : keys)
			            		{
			            			addNewMeasure(gcKey,(ArrayList)parsedResults.get(gcKey));
			            		}
			            		
			            	}
		            	}else
		            	{
			            	// No GC data uploads zeros for both totals and the Summary row.
			            	uploadValues("Minor GC:","Total",0);
	            			uploadValues("Full GC:","Total",0);
	            			uploadValues("NONE","Summary",0);
		            	}		        
		            }else
		            {
		            	uploadValues("Minor GC:","Total",0);
	        			uploadValues("Full GC:","Total",0);
	        			uploadValues("NONE","Summary",0);
		            }


		        }catch(Exception e)
		        {
		        	System.out.println("Exception occured while parsing the data in Test code - "+e.getMessage());
		        	
		        	e.printStackTrace();
		        }
			
			
			
			}
			else
			{
				System.out.println(entity.toUpperCase()+" : Connection to JVM is not established for Host : "+reportingName);
			}
			
	    }	
    }
	    
	/**
	 * Callers pass heap before first and heap after second, so the row holds before then after,
	 * and the extra column is before minus after clamped at zero: 0.166 and 0.05 give 0.116.
	 */
	private ArrayList getDDLine(String timeStamp, String after,String before,String time){
		
		ArrayList values = new ArrayList();
		values.add(timeStamp);
		values.add(after);
		values.add(before);
		values.add(time);
		if(numOutputFields > 8){
			values.add(formatValue(getClaimedBytes(after, before)));
		}
		return values;
	}
		
	/**
	 * Same layout from doubles; the fifth column is the first value minus the second, and a
	 * negative result becomes 0.
	 */
	private ArrayList getDDLine(String timeStamp, double after,double before,double time){
		
		ArrayList values = new ArrayList();
		values.add(timeStamp);
		values.add(formatValue(after));
		values.add(formatValue(before));
		values.add(formatValue(time));
		if(numOutputFields > 8){
			double reclaimed = after - before;
			if(reclaimed < 0){
				reclaimed = 0;
			}
			values.add(formatValue(reclaimed));
		}
		
		return values;
	}
		
	/**
	 * Unparsable inputs count as 0; if either value is negative the result stays 0, and a negative
	 * difference is also raised to 0.
	 */
	private double getClaimedBytes(String afterStr, String beforeStr){
			
			double afterD = 0, beforeD = 0;
			double reclaimed = 0;
			
			try{
				afterD = Double.parseDouble(afterStr);
			}catch(Exception e){
				afterD = 0;
			}
			
			try{
				beforeD = Double.parseDouble(beforeStr);
			}catch(Exception e){
				beforeD = 0;
			}
			
			if(afterD >= 0 && beforeD >=0){
				reclaimed = afterD - beforeD;
			}
			if(reclaimed < 0){
				reclaimed = 0;
			}
			return reclaimed;
	}
	
    /**
     * Keys are a pattern name, or logFileKey plus the pattern name, matching how computeMeasures
     * filled ddHash.
     */
    protected ArrayList getDDMeasures(String logFileKey){
    	
    	return (ArrayList)ddHash.get(logFileKey);
    }
    
    /**
     * Deletes commas one at a time, each time re-searching the updated string, so "1,234,567"
     * becomes "1234567"; a string with no commas is returned unchanged.
     */
    private String filterComma(String numberStr){
    	
    	StringBuffer rString = new StringBuffer(numberStr);
    	
    	while(numberStr.indexOf(",") > -1){
    		rString = rString.deleteCharAt(numberStr.indexOf(","));
    		numberStr = rString.toString();
    	}
    	return numberStr;
    }
	
	//This method should return the new lines' tokenized
	private ArrayList getGCOutputFromLogFile(File infoFile , 
											 ArrayList patterns,
											 String logFileKey){
		
		// Captured before reading and saved at the end as the baseline for the next run.
		long logFileTimestamp = infoFile.lastModified();
		long logFileSize = infoFile.length();
		
		String s1 = (String)logFileSizeLast.get(logFileKey);
		long logFileSizeLast = 0;
		long logFileTimestampLast = 0;
		
		if(s1 != null){
			logFileSizeLast = Long.parseLong(s1);
		}
		
		s1 = (String)this.logFileTimestampLast.get(logFileKey);
		if(s1 != null){
			logFileTimestampLast = Long.parseLong(s1);
		}
		
		// Unchanged size and modification time mean nothing new was written, so nothing is read.
		if((logFileTimestamp == logFileTimestampLast) &&
		   (logFileSize == logFileSizeLast)){
			return (ArrayList)null;
		}
		
		// A file smaller than the stored offset is read from the start, and the P_ state is
		// cleared because a cycle cannot continue across the shrink.
		if(logFileSize < logFileSizeLast){
			//Possibility of log file rotation
			//Take new values
			logFileSizeLast  = 0;
			this.reset();
		}
		
		ArrayList returnV = new ArrayList();
		ArrayList gcVector = new ArrayList();		
		ArrayList cmsVector = new ArrayList();
		
		try{
			String end = null;
			
			// The reader is handed the stored size of the last run as its starting point in the
			// file.
			LogFileReader logReader = new LogFileReader(infoFile,logFileSizeLast);			
			end = "";
			String last = "";
			
			// For timestamped formats each loop pass classifies last, the line read on the
			// previous pass, while end holds the newly read one.
			if(!JVM_Version.startsWith("1.3")){
				int flag = 0;
				//Each line is processed once the next one has been read
				while((end = logReader.readLine())!=null){			
					
					
					if(flag>1){
						last = end;
						flag= flag+1;
						break;
					}
								
					//GC lines
					if(last.indexOf("[GC") > -1 || 
					   last.indexOf("[Full GC ") > -1 ||
					   last.indexOf("[Full GC") > -1 ||
					   last.indexOf("[GC [1 CMS-initial-mark:") > -1 || 
					   last.indexOf("(concurrent mode failure)") > -1 ||
					   last.indexOf("[CMS-concurrent-") > -1||
					   last.indexOf("[CMS-concurrent-reset:") > -1){
												
						// CMS-style lines go to the CMS list only when they end in "secs]"; lines
						// with "->" go to the plain list as they are, and the rest are headers
						// whose heap figures appear on a later line.
						if(last.indexOf("[GC [1 CMS-initial-mark:") > -1 || last.indexOf("[CMS-concurrent-") >-1 ||
								last.indexOf("(concurrent mode failure)")>-1 || last.indexOf("[Full GC ") >-1 && last.indexOf("[CMS") >-1 ||
								last.indexOf("[GC[YG occupancy:")>-1){
							
								String trimmed = last.trim();
								if(trimmed.endsWith("secs]"))
									cmsVector.add(trimmed);
						}else if(last.indexOf("->") > -1){
							gcVector.add(last);
						}else{
							int isFull = 0;
							if(last.indexOf("[Full GC") > -1){
								isFull = 1;
							}
							
							String tempString = null;
							
							//Take the timestamp in front of the GC marker
							if(!last.startsWith("[GC") && !last.startsWith("[Full GC")){
								
								int index;
								if(isFull == 0){
									index = last.indexOf(": [GC ");
								}else{
									index = last.indexOf(": [Full GC ");									
								}
								
								if(index > -1){
									int index1 = last.lastIndexOf(" ", index);
									if(index1 > -1){
										tempString = last.substring(index1+1,index);
									}else{
										tempString = last.substring(0,index);
									}
									
								}
								if(tempString != null){
									try{
										Double.parseDouble(tempString);
									}catch(NumberFormatException ne){
										tempString = null;
									}
								}
							}
							
							//Take the next line for parsing
							String next;
							// These reads consume lines from the same reader, so any lines skipped
							// while looking for "->" are never classified.
							while((next = logReader.readLine()) != null){									
								if(next.indexOf("->") > -1){
									break;
								}
							}
							
							if(next != null){
								if(isFull == 0){
									if(tempString != null){
										// Rebuilds a single parseable line, e.g. timestamp "3.2"
										// and " 170K->51K(3072K), 0.002 secs]" give "3.2:[GC
										// 170K->51K(3072K), 0.002 secs]", which parseValues splits
										// at ":[".
										next = tempString+":[GC "+next;
									}else{
										next = "[GC "+next;
									}
								}else{
									if(tempString != null){
										next = tempString+":[Full GC "+next;
									}else{
										next = "[Full GC "+next;
									}
								}
								gcVector.add(next);
							}
						}									
					}
					last = end;
				}		
				
				//The last line is read again in the next run
				logFileSize -= last.length();
			}		
			else
			{
				// 1.3 lines carry no timestamps, so each line is classified as soon as it is read.
				while((last = logReader.readLine())!=null){			
					
								
					//GC lines
					if(last.indexOf("[GC") > -1 || 
					   last.indexOf("[Full GC ") > -1 ){
						
						
						if(last.indexOf("->") > -1){
							gcVector.add(last);
						}else{
							int isFull = 0;
							if(last.indexOf("[Full GC") > -1){
								isFull = 1;
							}
						
							//Take the next line for parsing
							String next;
							while((next = logReader.readLine()) != null){									
								if(next.indexOf("->") > -1){
									if(isFull == 0){
										next = "[GC "+next;
									}else{
										next = "[Full GC "+next;
									}
									gcVector.add(next);
									break;
								}
							}
						}								
					}
				}
			}
			
		}catch(IOException ioe){
			// A read error is printed; the finally block still stores the new baseline.
			System.out.println("Error while skipping N char in the file:"+ioe.toString());			
		}finally{
			
			// Saved both to the properties file, for use after a restart, and to the in-memory
			// tables for the next run; the this. prefix is needed because the local variables
			// shadow the fields of the same names.
			setCurrentValue("logFileTimestamp:"+logFileKey,logFileTimestamp+"");
			setCurrentValue("logFileSize:"+logFileKey,logFileSize+"");						
			
			logFileTimestampLast = logFileTimestamp;
			logFileSizeLast = logFileSize;
			
			this.logFileTimestampLast.put(logFileKey,logFileTimestampLast+"");
			this.logFileSizeLast.put(logFileKey,logFileSizeLast+"");
		}
		
		returnV.add(gcVector);
		returnV.add(cmsVector);
		
		return returnV;
	}
	
	private String parseValues(String str){
				
		//Returns "before,after,time,type" for 1.3 and "timeStamp,before,after,time,type"
		//otherwise, where type is "F" for a full GC and "M" for a minor GC
		
		//[GC ...180K->60K(7168K),...]
		//[GC ..170K->51K(3072K),...]
		char comma =',';
		String tstr=str;
		
		String type = "M";
		
		if(str.indexOf("[Full GC") > -1){
			type = "F";
		}		

		//Find last occurrence of "K->"
		
		int index = 0;
		// The last "K->" is used so that on lines with several heap transitions the final one, for
		// the whole heap, is taken.
		int lastIndex = tstr.lastIndexOf("K->") ;
		
		
		if(lastIndex == -1){
			return null;
		}
		// Keeps the number after the last space before "K->", e.g. " 170" from "12.5: [GC 170".
		String before = tstr.substring(index, lastIndex);	
		index = before.lastIndexOf(" ");
		
		if(index == -1){
			return null;
		}
		
		before = before.substring(index);
		
		tstr = tstr.substring(lastIndex+3);
		index =0;
		
		int indexS = tstr.indexOf("K(");		
		
		if(indexS == -1){
			return null;
		}
		// The heap after is the text between "K->" and "K(", e.g. "51".
		String after=tstr.substring(index, indexS);
		
		
		
		//Skip to the part after the heap values
		tstr = tstr.substring(tstr.indexOf(" ")+1);
		
		// On incremental-CMS lines the pause time follows the comma after "icms_dc=...", e.g.
		// "icms_dc=28 , 0.0785 secs]" leaves "0.0785 secs]".
		if(tstr.indexOf("icms_dc") > -1){
			if(tstr.indexOf(",") > -1){
				tstr = tstr.substring(tstr.indexOf(",")+1);
				
				tstr = tstr.trim();
			}
		}
		
		String sfx = " secs]";
		
		// A line lacking " secs]" after the heap values yields null.
		indexS = tstr.indexOf(sfx);
		
		if(indexS == -1){
			return null;
		}
		
		tstr = tstr.substring(0,indexS);
		
		
		String timeStamp = "NONE";		
					
		if(JVM_Version.startsWith("1.3")){
			tstr = before + comma + after + comma +tstr + comma + type;
		}else{
			//Split from position 0 upto the first occurrence of ":"
			// for both Full GC and GC
			
			
			if(str.indexOf(": [") > -1){
				// Everything before the first ": [" (or ":[" on rebuilt lines) is the timestamp,
				// e.g. "12.5".
				timeStamp = str.substring(0,str.indexOf(": ["));
			}else if (str.indexOf(":[") > -1){
				timeStamp = str.substring(0,str.indexOf(":["));
			}
			
			before = before.trim();
			
			tstr = timeStamp + comma + before + comma + after + comma +tstr + comma + type;
		}
		
		return tstr; 
	}
	
	/**
	 * Get the version of JVM. Used to decide upon what format to be used for string parsing.
	 * @param jdkHome The home directory of JDK/JRE
	 * @return The version of JVM on the node
	 */
	private String getJVMVersion(String jdkHome){
		
		// Builds <home>/bin/java, adding a separator only when the home path lacks one; "java.exe"
		// is tried next, and "-1" is returned if neither exists.
		String JavaHome;
		if(jdkHome.endsWith(System.getProperty("file.separator"))){
			JavaHome = jdkHome ;
		}else{			
			 JavaHome = jdkHome +
						 System.getProperty("file.separator");			
		}
		 JavaHome += "bin" + System.getProperty("file.separator")+
						"java";
		
		if(!new File(JavaHome).exists()){
			File f=new File(JavaHome+ ".exe");			
			if(!f.exists()){
				System.out.println("Java executable is not found at "+f.toString());
				return "-1";
			}
		}		
		
		String cmdString = "";
		String os_name = System.getProperty("os.name");
		// On Windows the command runs through "cmd /c"; the quotes keep a path with spaces as one
		// argument.
		if(os_name.toLowerCase().indexOf("win") > -1) cmdString = "cmd /c ";	
		
		String cmd = cmdString+"\"" + JavaHome + "\" -version";	
		Process process=null;
		try{		
			
			 	process = Runtime.getRuntime().exec(cmd);
		        // Both output streams are drained by their own threads before waitFor, so the
		        // child process does not stall on a full pipe.
		        EgStreamReaderThread sgt1 = new EgStreamReaderThread(process.getInputStream());
		        EgStreamReaderThread sgt2 = new EgStreamReaderThread(process.getErrorStream());
		        sgt1.start();
		        sgt2.start();            
		                        
		        process.waitFor();
		        
		        ArrayList vec = sgt1.getData();
		        String temp=null;
		        String version = null;
		        
		        for(int i=0;i<vec.size();i++){
        	  	
        	  	temp = (String)vec.get(i);
        	  	
        	  	// Strips the quotes and the "java version" prefix, so java version "1.3.1_08"
        	  	// gives 1.3.1_08.
        	  	if(temp.startsWith("java version")){
        	  		version = replaceAll(temp,"\"","");        	  				
        	  		version = version.substring("java version".length());
        	  		if(version != null && version.trim().length() > 0){
        	  			version = version.trim();
        	  		}
        	  	}            	  	
        	  
		        }        
        	 
      	          // A match on the error stream returns at once; a match on standard output is
      	          // returned only if the error stream has none.
      	          vec = sgt2.getData();
          
        	
        	  for(int i=0;i<vec.size();i++){
        	  	
        	  	temp = (String)vec.get(i);
        	  	
        	  	if(temp.startsWith("java version")){
	        		version = replaceAll(temp,"\"","");        	  				
	        		version = version.substring("java version".length());
	        	  	if(version != null && version.trim().length() > 0){
	        	  		version = version.trim();
	        	  	}
	        	  	return version;
	        	}     	  	
        	  
	          }
          
        	  return version;
        }
     catch(InterruptedException ie){ie.printStackTrace();}
        catch(IOException ioe){ioe.printStackTrace();}
		
		return "-1";
	}
	
	/**
	 * Each character of pattern is a delimiter and runs of delimiters collapse, so leading,
	 * trailing and repeated matches all vanish; e.g. removing quotes from java version "1.3" gives
	 * java version 1.3. A source with no tokens is returned unchanged.
	 */
	protected String replaceAll(String src,String pattern ,String replace){
		
		StringTokenizer st;
		String returnStr = "", rest="";
		st = new StringTokenizer(src,pattern);
		
		//need to freak out when there are no tokens
		try{
   		 returnStr = st.nextToken();
   	}catch(NoSuchElementException ne){
   		return src;
   	}		
   
   	
		while(st.hasMoreTokens())
	   {	
		   rest = st.nextToken();		    	 	
		   returnStr  += replace + rest;
	   }		
		
		return returnStr;
	}
	
	/**
	   * Method to upload the same value for all the measures of a pattern.
	   * @param logFileKey The log file key, "NONE" when the log file has no key
	   * @param patternName The pattern name
	   * @param valueDesired The value uploaded for every measure
	   */
	   private void uploadValues(String logFileKey,String patternName, int valueDesired){
	        
		ArrayList aList = new ArrayList();
		
	    // Eight copies, or ten when numOutputFields exceeds 8, matching the length of the rows
	    // computeMeasures builds.
	    Double nd = new Double(valueDesired);
	    //Adding the same value for all the entries
	    //for the same pool name
	    aList.add(nd); aList.add(nd); aList.add(nd); aList.add(nd); 
	    aList.add(nd); aList.add(nd); aList.add(nd); aList.add(nd);
	    
	    if(numOutputFields > 8){
	    	aList.add(nd); 
	    	aList.add(nd);
	    }
	    
	    // Keys follow the same prefixing rule as computeMeasures, so these rows replace the same
	    // measures.
	    if(logFileKey.equals("NONE")){
	    	addNewMeasure(patternName,aList);
	    }else{
	    	addNewMeasure(logFileKey+patternName,aList);
	    }
	                
	   }

	    /**
	     * Returns the text between "real=" and the last "secs]", e.g. "real=0.72 secs]" gives
	     * "0.72 ", which Double.parseDouble accepts because it ignores surrounding whitespace.
	     */
	    private String CalculateIdx(String tempString){
    	
    	
    	String realTime = null;
    	
    	int end_time = tempString.lastIndexOf("secs]");
    	int start_time = tempString.lastIndexOf("real") + 5;
    	
    	if(end_time > -1 && start_time > -1)
		{
    		realTime  = tempString.substring(start_time,end_time);		    		
    	}
    	
        return realTime;
    }
    
    /**
     * Clears the partial CMS cycle; called when a cycle closes, when the file shrinks and after
     * each entry's state is persisted.
     */
    private void reset(){
    	
    	P_totalGcTime=0;
    	P_timeStamp="NONE";
    	P_totalHeapSizeAfter=0;
    	P_totalHeapSizeBefore=0;
    	P_numberOfGc=0;
    	
    }
    
    /**
     * Divides a kilobyte figure by 1024, e.g. "170" gives about 0.166; an unparsable string gives
     * -1.
     */
    protected double convertToMBs(String heapS ){
	    
	    //Converting KB into MB
	    double heap =0;
	    try{
	    	heap = Double.parseDouble(heapS) / 1024 ;	    	
	    }catch(NumberFormatException ne){
	    	heap =-1;
	    }
	    
	    return heap;
	}
    
 /**
  * Load, modify and store happen under the shared lock, so concurrent instances do not overwrite
  * each other's keys; the whole file is rewritten on each call and IO errors are ignored.
  */
 protected void setCurrentValue(String key, String value){
			
		Properties prop = new Properties();
		
    	key=reportingName + ":" + key;
		
		InputStream is = null;	
		BufferedOutputStream os = null;
		
		try{
			synchronized (JVMGCTest.JVMSync) {
                    //Read the prop file
                    is = new FileInputStream(jvmGcProps);
				prop.load(new BufferedInputStream(is));
				
				prop.setProperty(key,value);
				
				os = new BufferedOutputStream(new FileOutputStream(jvmGcProps));
				prop.store(os,
						"Example Java Monitor Information file <P> PLEASE DO NOT DELETE <P>");
			}
		}catch(IOException ioe){
			
		}
		finally{
			try{
				if (is != null) {
					is.close();
				}
			}catch(IOException ioe){
				
			}
			try{
				if (os != null) {
					os.close();
				}
			}catch(IOException ioe){
				
			}
		}
	} 
	
   /**
    * Returns null when the key is absent or the file cannot be read.
    */
   protected String getPreviousValue(String key){
		
		String s = null;
		key=reportingName+":"+key;
		
		Properties prop = new Properties();
		InputStream is = null;
		try{      
			synchronized (JVMGCTest.JVMSync) {
                    //Read the prop file
                    is = new FileInputStream(jvmGcProps);
				prop.load(new BufferedInputStream(is));
				s = prop.getProperty(key);
			}
		}catch(IOException ioe){
			
		}finally{
			try{
				if (is != null) {
					is.close();
				}
			}catch(IOException ioe){
				
			}
		}
		return s;
	}
    
   /**
    * Null or unparsable input yields 0 and the parse failure is printed.
    */
   private static double parseStrToDbl(String StrToParse)
	{
	   double DblVal = 0;
	   
	   if(StrToParse != null)
		{
			try
			{
				DblVal = Double.parseDouble(StrToParse);
			} catch (Exception e)
			{
				System.out.println("Exception occured while parsing :  " + StrToParse);
			}
		}
		
		return DblVal;
	}
	
	/**
	 * For "100.5: [GC [1 CMS-initial-mark: 8224K(1048576K)] 8918K(1395264K), 0.0388 secs]" the
	 * timestamp is "100.5" and the heap before is 8918; the text between the first "] " and the
	 * first comma is cut one character before "(", dropping the K.
	 */
	private void  calculateInitialMarkCms(String tempString){
    	
    	P_timeStamp = tempString.substring(0, tempString.indexOf( ": [GC" ));
    	
        P_numberOfGc = 1;        
    
        //setting the real time
        double realTime = parseStrToDbl(CalculateIdx(tempString));
    	
        //getting the time taken for intitial mark from CMS-initial-mark
        P_totalGcTime +=realTime ;
        
        //getting the heap size at the initial mark
        String tempHeapVal = tempString.substring(tempString.indexOf("] ") + 2,tempString.indexOf(","));
        P_totalHeapSizeBefore = Double.parseDouble(tempHeapVal.substring(0, tempHeapVal.indexOf("(") - 1));
        
	}
	
	/**
	 * Each concurrent phase adds only its "real=" time to the cycle's pause total.
	 */
	private void calculateCmsConcurrent(String tempString){
		
		double realTime  = parseStrToDbl(CalculateIdx(tempString));        	    		
        //adding the time taken for CMS-concurrent-mark		
		P_totalGcTime +=realTime ;
		 
	}
	
	/**
	 * Adds the line's real time, then reads the heap after from the text following "[1
	 * CMS-remark:", e.g. "] 9000K(1395264K)" gives 9000 by cutting between the "] " and the K
	 * before "(".
	 */
	private void calculateGcYgOccupancy(String tempString){
		
		double realTime = parseStrToDbl(CalculateIdx(tempString));
		
		P_totalGcTime +=realTime ;
		
		String remarkCmsVal = null;
		String result = null;
		
		int indexOfRemark = tempString.lastIndexOf("[1 CMS-remark:"); 
		if(indexOfRemark > -1)
		{
			remarkCmsVal = tempString.substring(indexOfRemark);
		}
		
		int indexOfValue = remarkCmsVal.indexOf("]");
		int indexOfOpen = remarkCmsVal.indexOf(",");
		
		if(indexOfValue > -1 && indexOfOpen > -1)
		{
			result = remarkCmsVal.substring(indexOfValue,indexOfOpen);
		}
		
		int indexOfBracOpen = result.indexOf("(") - 1;
		int indexOfAfter = result.indexOf("] ");
		
		if(indexOfBracOpen > -1 && indexOfAfter > -1)
		{
			P_totalHeapSizeAfter = Double.parseDouble( result.substring( indexOfAfter + 1 ,indexOfBracOpen ).trim());
		}
		
	}
	
	/**
	 * The heap figures come from between the first "] " and the first ", ["; e.g. "
	 * 1000K->300K(2000K)" gives before "1000" and after "300". The time is the cycle's accumulated
	 * total, including this line's real time.
	 */
	private String calculateConcurrentMode(String tempString){
		
		String str =null;
		
		double realTime  = parseStrToDbl(CalculateIdx(tempString));
		P_totalGcTime += realTime;
		
		String beforeAfter = null;
		String after = null;
		String before = null;
		
		int start_time = tempString.indexOf(", [");
		int endtime = tempString.indexOf("] ");
		
		if(start_time > -1 && endtime > -1)
		{
			beforeAfter = tempString.substring(endtime + 1, start_time);
		}
				
		int start_right= beforeAfter.indexOf("(") - 1 ;
		int end_right = beforeAfter.indexOf("->");
		
		if(start_right > -1  && end_right > -1)
		{
			
			after	 = beforeAfter.substring(end_right + 2,start_right);
			before 	 = beforeAfter.substring(0,end_right - 1);
			
			after = after.trim();
			before = before.trim();
			
		}
		str = P_timeStamp + "," + before + "," + after + "," + P_totalGcTime + "," + "F";
		
		return str;
		
		
	}
	
  /**
   * The heap text lies between the end of the first "secs]" and the last "[CMS"; e.g. "
   * 1000K->300K(2000K), " gives 1000 and 300. Unlike calculateConcurrentMode, only this line's
   * real time is reported.
   */
  private String calculateFullGc(String tempString){
	  String str = null;
	  
	  double realTime = parseStrToDbl(CalculateIdx(tempString));
	  
	  int index = tempString.indexOf( ": [Full" );
	  P_timeStamp = tempString.substring(0, index);
	  
	  String temp = "secs]";
	  
	  int startIndex = tempString.indexOf( temp ) + temp.length();
	  int endIndex = tempString.lastIndexOf( "[CMS" );
	  
	  String beforeAfterStr = tempString.substring(startIndex,endIndex);
	  String after = null;
	  String before = null;
	  
	  before = beforeAfterStr.substring(0, beforeAfterStr.indexOf("->") - 1 ).trim();
	  after = beforeAfterStr.substring( beforeAfterStr.indexOf("->") + 2, beforeAfterStr.indexOf("(") - 1 ).trim();
	  
	  
	  str = P_timeStamp + "," + before + "," + after + "," + realTime + "," + "F";
	  
	  return str;
  }
  
    
    /**
     * These four values are what getInitialValues and setInitialValues read back for the key on
     * the next run.
     */
    private void setPreviousValues(String logFileKey){
    	
    	//Set the P_ values in the properties file    	
    	setCurrentValue("P_numberOfGc:"+logFileKey,P_numberOfGc+"");
    	
        setCurrentValue("P_timeStamp:"+logFileKey,P_timeStamp+"");
        
        setCurrentValue("P_totalHeapSizeBefore:"+logFileKey, P_totalHeapSizeBefore+"");
        
        setCurrentValue("P_totalHeapSizeAfter:"+logFileKey, P_totalHeapSizeAfter+"");
        
        
    }
    
    /**
     * Returns null to make the caller skip the entry for this run. With no saved timestamp it
     * writes zero entries for the key; with an agentlastMeasureTimestamp of 0 it still restores
     * state and uploads -1 first.
     */
    private String setInitialValues(String logFileKey,File infoFile){
    	
    	String finalstr = "Dummy";
    	
    	long time_since_last_restart = System.currentTimeMillis();
    	
        String filesize, lastModified;
        
        lastModified = getPreviousValue("logFileTimestamp:"+logFileKey);
        if(lastModified==null){
        	
        	setInitialValues(logFileKey);
        	
        	return null;
        }
        
        filesize = getPreviousValue("logFileSize:"+logFileKey);
        
		// Restores the partial-cycle state that setPreviousValues saved, so a CMS cycle still open
		// at shutdown can be completed.
		P_numberOfGc  = parseStrToDbl(getPreviousValue("P_numberOfGc:"+logFileKey));
		P_timeStamp  = getPreviousValue("P_timeStamp:"+logFileKey);
		
        logFileSizeLast.put(logFileKey, filesize+"");
        logFileTimestampLast.put(logFileKey, lastModified+"");
        
     	
        P_totalHeapSizeBefore =parseStrToDbl(getPreviousValue("P_totalHeapSizeBefore:"+logFileKey));
        P_totalHeapSizeAfter = parseStrToDbl(getPreviousValue("P_totalHeapSizeAfter:"+logFileKey));
        
        
        
        //Upload values
       
        uploadValues(logFileKey,"[Full GC]",-1);
        uploadValues(logFileKey,"[Minor GC]",-1);
        prev_infoFileName.put(logFileKey,infoFile.toString());
        

        
        // Zero here means the state file did not exist when this call started.
        if(this.agentlastMeasureTimestamp > 0){
			
			// Converts milliseconds to minutes; e.g. a state file last written 300 minutes ago
			// exceeds 240, so the old lines are skipped by moving the baseline to the current end
			// of the file.
			time_since_last_restart = (time_since_last_restart - agentlastMeasureTimestamp)/1000/60;
			if(time_since_last_restart>240){
				//More than 240 minutes since the last measure;
				//continue from the current end of the file
				logFileSizeLast.put(logFileKey, infoFile.length()+"");
		        logFileTimestampLast.put(logFileKey, infoFile.lastModified()+"");

			}	  
		}else{
				finalstr = null;				
		}
        
        return finalstr;
    }
	
	/**
	 * Writes "0" for all six keys so that the next start finds a saved timestamp for this key.
	 */
	private void setInitialValues(String logFileKey){
		
		setCurrentValue("logFileTimestamp:"+logFileKey,"0");
        setCurrentValue("logFileSize:"+logFileKey,"0");
        setCurrentValue("P_numberOfGc:"+logFileKey,"0");
        setCurrentValue("P_timeStamp:"+logFileKey,"0");
        
        setCurrentValue("P_totalHeapSizeBefore:"+logFileKey,"0");
        setCurrentValue("P_totalHeapSizeAfter:"+logFileKey,"0");
	}
	
	/**
	 * Missing numeric entries become 0; P_timeStamp is null if its key was never written.
	 */
	private void getInitialValues(String logFileKey){
		P_numberOfGc  = parseStrToDbl(getPreviousValue("P_numberOfGc:"+logFileKey));
		P_timeStamp  = getPreviousValue("P_timeStamp:"+logFileKey);
		
		P_totalHeapSizeBefore = parseStrToDbl(getPreviousValue("P_totalHeapSizeBefore:"+logFileKey));
		P_totalHeapSizeAfter = parseStrToDbl(getPreviousValue("P_totalHeapSizeAfter:"+logFileKey));
	}
	
	public int getMaximumDD(){
    	return configuredMaxDD;
    }
	
	private int getMaxDD(){
    	
    	int mDD = -1;
    	
    	// A missing, unparsable or negative value falls back to 100; zero is accepted as given.
    	String mMax = testerInfo.getValueFor("DD_ROWS","JVMGCTest_Max_DD");
    	
    	if(mMax != null && mMax.length() > 0){
    		try{
    			mDD = Integer.parseInt(mMax);
    		}catch(Exception e){}
    	}
    	if(mDD < 0){
    		mDD = defaultMaxDD;
    	}
    	return mDD;
    }
	
 
    
    /**
     * Runs log-mode measurement every 300 ms forever for three keyed directories.
     */
    public static void main(String[] args){
    	
    	Hashtable measures = new Hashtable();
    	measures.put("LogFileName", "part1@c:\\gclogs1,part2@c:\\gclogs2,part3@c:\\gclogs3");
    	measures.put("JREHome", "C:\\jdk1.3.1_08");
    	
    	JVMGCTest gc2 = new JVMGCTest(args);    	
    	while(true){
    		
    		gc2.computeMeasures(measures);    
    		try{
    	        Thread.currentThread().sleep(300);
    	    }
    	    catch(InterruptedException ie){}
    	}		
    	
    }
}
