/*
 * Collects streaming-agent metrics for one guest VM and reports nineteen values for it in one
 * measure. computeMeasuresFor runs an agent metrics command and an OS memory command.
 * getVmMemorySize pulls the total memory figure from the memory command output.
 * parseAndReportValues walks the JSON metric array and averages or sums each known metric. It
 * converts units, computes memory utilization against the total, and adds the measure. The error
 * and warning counts are reported as differences from the previous call for the same guest, using
 * two tables that persist across calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class VmgNiceAgentTest extends VmgTestBase  
{
	/**
	 * Maps reportingName + ":" + guest descriptor to the error count seen on the previous call.
	 * This is how each call reports only the errors added since then.
	 */
	private Hashtable prevAgentProcErrHash = new Hashtable();
	/**
	 * Same scheme as the error table, but for warning counts.
	 */
	private Hashtable prevAgentProcWarHash = new Hashtable();
	private boolean firstTime = true;

    /**
     * Constructor
     */
    public VmgNiceAgentTest(String args[]) {
        super(args);
        // measureCount is an inherited field, and its current value is handed back to the base
        // class setter unchanged.
        setMeasureCount(measureCount);
    }
    
    /** Computes the AppStream agent metrics for a virtual machine */
    public void computeMeasuresFor(VmGuest vmGuest) {
        try {
            if (vmGuest == null) { System.out.println(reportingName+" [VmgNiceAgentTest] VmGuest object is null. so return"); return; }
   
            vmGuest.getIpAddress();
               
            ArrayList out = null;
            ArrayList out2 = null;
            
            CommandInfo ci = new CommandInfo();
            ci.setCommand("awsappstream-agentmetrics");
                 
            // running the script.   
            if (((vmGuest.getInsideView().equalsIgnoreCase("wmi")) || (vmGuest.getInsideView().equalsIgnoreCase("tcp"))) && (vmGuest.isOperatingSystem(0)) && (vmGuest.isCloudVm())) {
                // Both commands run only for wmi or tcp inside views, guests passing
                // isOperatingSystem(0), and cloud VMs. Otherwise out stays null and nothing is
                // reported for the guest. An exception from either command ends the call with
                // nothing reported.
                try {
                    out = getVmgTestResult(vmGuest, ci); 
                    
                    out2 = getVmgTestResult(vmGuest, VmCommands.getOSMemoryCommand(vmGuest)); 
                } 
                catch(Exception e) {
                	e.printStackTrace();
                    return;
                }
            }
            
            // Called even when the memory command did not run. In that case out2 is null and the
            // size is -5, which later leaves both utilization values at -5.
            double memorySize = getVmMemorySize(out2, vmGuest);
            
            // Reporting happens inside parseAndReportValues, so when there is no agent output no
            // measure is added for this guest at all.
            if ((out != null) && (out.size() > 0)) {
                parseAndReportValues(out, vmGuest, memorySize);
            }
            else {
                System.out.println(reportingName+" [VmgNiceAgentTest] out = "+out);
            }
        } 
        catch(Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * Scans the memory command output line by line and returns the number after the colon on the
     * first line whose label starts with "Total". For example, "Total Physical Memory: 8192" gives
     * 8192. Returns -5 for null or empty output, or when no such line exists.
     */
    public double getVmMemorySize(ArrayList out2, VmGuest vmGuest) {
        double memorySize = -5d;
        
        if ((out2 != null) && (out2.size() > 0)) {
            int size = out2.size();
            for (int i=0; i<size; i++) {
                String str = (String)out2.get(i);
                if (str != null)
                    str = str.trim();
                // Blank lines are skipped so that an empty line does not stop the scan.
                if ((str == null) || (str.trim().length() == 0)) 
                    continue;
                
                // Only the first colon splits the line, so any later colons stay in the value part
                // and make it fail to parse.
                int idx = str.indexOf(":");
                if (idx >= 0) {
                    String s1 = str.substring(0, idx);
                    String s2 = str.substring(idx+1);
                    
                    if ((s1 != null) && (s2 != null)) {
                        s1 = s1.trim();
                        s2 = s2.trim();
                        double s2Double = -5d;
                        try {
                            s2Double = Double.parseDouble(s2);
                        } 
                        catch(Exception e) {
                            s2Double = -5d;
                        }
                        // The first "Total" line ends the scan even when its value did not parse.
                        // In that case the -5 from the catch above is returned.
                        if (s1.startsWith("Total")) {
                            return s2Double;
                        }
                    }
                }
            }
        }
        return memorySize;
    }

    /**
     * Parses the first line of agent output as a JSON array of metric records and reduces it to
     * nineteen values, with -5 marking unknown ones. It then adds them as one measure under this
     * guest's descriptor. Nothing is reported if the guest is null, the line is missing, or
     * parsing fails. Nothing is reported for an empty array either.
     */
    private void parseAndReportValues(ArrayList out, VmGuest vmGuest, double memSize) {
        try {
        	if (!validateVmGuest(vmGuest)) return;
        	
        	// The descriptor is fetched before parsing because the error and warning deltas below
        	// use it in their table keys.
        	String ref1 = getDescriptorToReport(vmGuest);
            
            JSONParser parser = new JSONParser();
            Object obj = null;
            JSONArray jsonArray = null;
            
            if ((out != null) && (out.size() > 0)) {
                String theStr = (String)out.get(0); 
                if (theStr != null) {
                    // Any text before the first "[{" is cut off so the parser starts at the array.
                    // When "[{" is at position 0, or absent, the string is parsed unchanged.
                    int idx = theStr.indexOf("[{");
                    if (idx > 0) {
                        theStr = theStr.substring(idx);
                    }
                    try {
                        obj = parser.parse(theStr);
                        jsonArray = (JSONArray) obj;
                    } 
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jsonArray == null) {
                System.out.println(reportingName+" [VmgNiceAgentTest] jsonArray null so return");
                return;
            }
            System.out.println(reportingName+" [VmgNiceAgentTest] |parseAndReportValues| started...");
            
            Hashtable results = new Hashtable();
            
            String metricName = null;
            Long sampleCount = null;
            long sampleCountVal = 0L;
            Double valDouble = null;
            double sumDoubleVal = -5.0d;
            double avgValDouble = -5.0d;
            double quality = -5.0d;
            double displayPeakBandwidth = -5.0d;  // Mbps
            double frameCaptureTime = -5.0d; // ms
            double grabbedFrameRate = -5.0d; // fps
            double megapixelTime = -5.0d; // ms
            double frameTime = -5.0d; // ms
            double frameRate = -5.0d;
            double displayLatency = -5.0d; //ms
            double droppedFrames1min = -5.0d;
            double droppedFrameRate = -5.0d;
            double frameAckTime = -5.0d; //ms
            double outstandingAcks = -5.0d;
            double agentCpuUtilization = -5.0d; // %
            double agentVirtualMemory = -5.0d; // MB
            double agentVirtualMemoryUtil = -5.0d; // %
            double agentPhysicalMemory = -5.0d; // MB
            double agentPhysicalMemoryUtil = -5.0d; //%
            double agentErrors = -5.0d;
            double agentWarnings = -5.0d;
            ArrayList arrList = new ArrayList();
            int size = jsonArray.size();
            // The measure is added at the end of this block, so an empty array reports nothing.
            // This differs from the stream test, which still reports five -5 values in that case.
            if ((jsonArray != null) && (size > 0)) {
                for (int i = 0; i < size; i++) {
                    JSONObject myObject = new JSONObject();
                    myObject = (JSONObject) jsonArray.get(i);
                    metricName = null;
                    if (myObject.containsKey("MetricName")) {
                        metricName = (String)myObject.get("MetricName");
                        
                        // Percentile variants are skipped, so only the base metric name sets each
                        // value.
                        if (metricName.endsWith("_p50") || metricName.endsWith("_p90") || metricName.endsWith("_p99")) continue;
                        
                        // Plain Value metrics such as quality take the last matching record's
                        // value. The -5 stays when Value is null.
                        if (metricName.equalsIgnoreCase("quality")) {
                            if (myObject.containsKey("Value")) {
                                valDouble = (Double)myObject.get("Value");
                                if (valDouble != null)
                                	quality = valDouble.doubleValue();
                            }
                        }
                        else if (metricName.equalsIgnoreCase("display_peak_bandwidth")) {
                            // StatisticValues metrics here are averaged as Sum/SampleCount, and
                            // the last matching record wins. SampleCount defaults to 0 and Sum to
                            // -5 when absent.
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null) 
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                // Example: Sum 4500000 with SampleCount 6 gives 750000. The
                                // scaling to Mbps happens after the loop.
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                displayPeakBandwidth = avgValDouble; 
                            }
                        }
                        else if (metricName.equalsIgnoreCase("frame_capture_time")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                frameCaptureTime = avgValDouble; // unit is ms
                            }
                        }
                        else if (metricName.equalsIgnoreCase("grabbed_frame_rate")) {
                            if (myObject.containsKey("Value")) {
                                valDouble = (Double)myObject.get("Value");
                                if (valDouble != null)
                                	grabbedFrameRate = valDouble.doubleValue();
                            }
                        }
                        else if (metricName.equalsIgnoreCase("megapixel_time")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                // Unlike the averages above, a negative Sum or a zero count gives
                                // 0 here instead of dividing.
                                avgValDouble = 0;
                                if (sumDoubleVal >= 0 && sampleCountVal > 0)
                                    avgValDouble = sumDoubleVal/sampleCountVal;
                                // Averages from every megapixel_time record are summed. For
                                // example, records averaging 4 ms and 6 ms give 10 ms, which later
                                // becomes 0.01 seconds.
                                if (megapixelTime < 0)
                                	megapixelTime = avgValDouble; // unit is ms
                                else
                                	megapixelTime = megapixelTime + avgValDouble; 
                            }
                        }
                        else if (metricName.equalsIgnoreCase("frame_time")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = 0;
                                if (sumDoubleVal >= 0 && sampleCountVal > 0)
                                    avgValDouble = sumDoubleVal/sampleCountVal;
                                // Frame time uses the same replace-then-add rule as
                                // megapixel_time, but it is not converted to seconds later.
                                if (frameTime < 0)
                                	frameTime = avgValDouble; // unit is ms
                                else
                                	frameTime = frameTime + avgValDouble; 
                            }
                        }
                        else if (metricName.equalsIgnoreCase("frame_rate")) { // in fps
                            if (myObject.containsKey("Value")) {
                                valDouble = (Double)myObject.get("Value");
                                double frameRateVal = 0;
                                if (valDouble != null)
                                	frameRateVal = valDouble.doubleValue();
                                // Frame rates from all matching records are summed. A missing
                                // Value adds 0, and a first value of 0 still counts as seen, so
                                // later records add to it.
                                if (frameRate < 0)
                                	frameRate = frameRateVal;
                                else
                                	 frameRate = frameRate + frameRateVal;
                            }
                        }
                        else if (metricName.equalsIgnoreCase("display_latency")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                displayLatency = avgValDouble;
                            }
                        }
                        else if (metricName.equalsIgnoreCase("dropped_frames_1min")) {
                            // This metric's record is never read; the value is always reported as
                            // -5.
                            droppedFrames1min = -5;
                        }
                        else if (metricName.equalsIgnoreCase("dropped_frame_rate")) {
                            if (myObject.containsKey("Value")) {
                            	valDouble = null;
                                valDouble = (Double)myObject.get("Value");
                                if (valDouble != null)
                                	droppedFrameRate = valDouble.doubleValue();
                            }
                        }
                        else if (metricName.equalsIgnoreCase("frame_ack_time")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                frameAckTime = avgValDouble;
                            }
                        }
                        else if (metricName.equalsIgnoreCase("outstanding_acks")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                outstandingAcks = avgValDouble;
                            }
                        }
                        else if (metricName.equalsIgnoreCase("system_agent_process_cpu_utilization")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                // The CPU figure is reported as the plain average, with no unit
                                // conversion.
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                agentCpuUtilization = avgValDouble;
                            }
                        }
                        else if (metricName.equalsIgnoreCase("system_agent_process_virtual_memory")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                // Converts bytes to MB. Example: an average of 104857600 bytes
                                // gives 100 MB.
                                agentVirtualMemory = avgValDouble/(1024*1024);
                            }
                        }
                        else if (metricName.equalsIgnoreCase("system_agent_process_physical_memory")) {
                            if (myObject.containsKey("StatisticValues")) {
                            	valDouble = null;
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null)
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    valDouble = (Double)jsonObject2.get("Sum");
                                    if (valDouble != null)
                                    	sumDoubleVal = valDouble.doubleValue();
                                }
                                avgValDouble = sumDoubleVal/sampleCountVal;
                                // Converts bytes to MB. For example, an average of 536870912 bytes
                                // gives 512 MB, which is the value divided by memSize below.
                                agentPhysicalMemory = avgValDouble/(1024*1024);
                            }
                        }
                        else if (metricName.equalsIgnoreCase("system_agent_process_physical_memory_util")) {
                            // The record's own value is ignored. The percentage is computed from
                            // memSize after the loop, which overwrites this -5 when both figures
                            // are known.
                            agentPhysicalMemoryUtil = -5; // in %
                        }
                        else if (metricName.equalsIgnoreCase("system_agent_process_errors")) {
	                        if (myObject.containsKey("Value")) {
	                        	double currentErrors = -5; 
	                        	// The reported value is the change in the cumulative count. On the
	                        	// first call for a guest there is no previous count, so
	                        	// prevErrorsDbl stays -5 and agentErrors stays -5. Example:
	                        	// previous 10, current 13 gives 3.
	                        	currentErrors = ((Double)myObject.get("Value")).doubleValue();
	                        	Double prevErrors = (Double)prevAgentProcErrHash.get(reportingName+":"+ref1);
	                        	double prevErrorsDbl = -5;
	                        	if (prevErrors != null) 
	                        		prevErrorsDbl = prevErrors.doubleValue();
	                        	if (currentErrors >= 0 && prevErrorsDbl >= 0)
	                        		agentErrors = (currentErrors - prevErrorsDbl);
	                        	// The current count is always stored, even on the first call, so
	                        	// the next call has a baseline.
	                        	prevAgentProcErrHash.put(reportingName+":"+ref1, new Double(currentErrors));
	                        }
                        }
	                    else if (metricName.equalsIgnoreCase("system_agent_process_warnings")) { 
	                        if (myObject.containsKey("Value")) {
	                        	// Same delta scheme as errors. The Double is unboxed for the
	                        	// comparison, and the current value is stored for the next call's
	                        	// baseline.
	                        	Double currentWarnings = (Double)myObject.get("Value");
	                        	Double prevWarnings = (Double)prevAgentProcWarHash.get(reportingName+":"+ref1);
	                        	double prevWarningsDbl = -5;
	                        	if (prevWarnings != null) 
	                        		prevWarningsDbl = prevWarnings.doubleValue();
	                        	if (currentWarnings >= 0 && prevWarningsDbl >= 0)
	                        		agentWarnings = (currentWarnings.doubleValue() - prevWarningsDbl);
	                        	prevAgentProcWarHash.put(reportingName+":"+ref1, new Double(currentWarnings.doubleValue()));
	                        }
                        } 
                    }
                }
                
                // Utilization is only computed with a known, positive total memory. Example: 512
                // MB physical with memSize 8192 gives 6.25 percent.
                if (memSize > 0) {
                	if (agentVirtualMemory >= 0)
                		agentVirtualMemoryUtil = agentVirtualMemory/memSize * 100; // in %
                	if (agentPhysicalMemory >= 0)
                		agentPhysicalMemoryUtil = agentPhysicalMemory/memSize * 100; //in %
                }
                
                // Only positive times are divided by 1000, so the -5 markers survive. For example,
                // 10 ms becomes 0.01 seconds.
                if (megapixelTime > 0)
                	megapixelTime = megapixelTime/1000; // unit => seconds
                if (frameCaptureTime > 0)
                	frameCaptureTime = frameCaptureTime/1000; // unit => seconds
                if (displayPeakBandwidth > 0)
                	displayPeakBandwidth = displayPeakBandwidth/60 * 8e-06; // unit => Mbps    	
                if (displayLatency > 0)
                	displayLatency = displayLatency/1000; // unit => seconds
                if (frameAckTime > 0)
                	frameAckTime = frameAckTime/1000; // unit => seconds
                
                
                // The nineteen values are added in this fixed order, from quality through agent
                // warnings. Reordering these lines changes which position each value takes in the
                // list passed to addNewMeasure.
                arrList.add(new Double(quality));
                arrList.add(new Double(displayPeakBandwidth));
                arrList.add(new Double(frameCaptureTime));
                arrList.add(new Double(grabbedFrameRate));
                arrList.add(new Double(megapixelTime));
                arrList.add(new Double(frameTime));
                arrList.add(new Double(frameRate));
                arrList.add(new Double(displayLatency));
                arrList.add(new Double(droppedFrames1min));
                arrList.add(new Double(droppedFrameRate));
                arrList.add(new Double(frameAckTime));
                arrList.add(new Double(outstandingAcks));
                arrList.add(new Double(agentCpuUtilization));
                arrList.add(new Double(agentVirtualMemory));
                arrList.add(new Double(agentVirtualMemoryUtil));
                arrList.add(new Double(agentPhysicalMemory));
                arrList.add(new Double(agentPhysicalMemoryUtil));
                arrList.add(new Double(agentErrors));
                arrList.add(new Double(agentWarnings));
                
                // One measure per guest, keyed by the descriptor fetched at the start of this
                // method.
                addNewMeasure(ref1, arrList);
            }
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
     
    /**
     * Rejects only a null guest, logging the class name; any other guest passes.
     */
    public boolean validateVmGuest(VmGuest vmGuest) {
        if (vmGuest == null) {
            System.out.println("[" +this.getClass().getName() +"][VmGuest is null.............]");
            return false;
        }
        
        return true;
    }

    /**
     * Always returns true without reading or changing its arguments.
     */
    public boolean parse(ArrayList out, Hashtable results) {
        return true;
    }
    
    /** For testing purposes */
    public static void main(String args[]) {
        // Builds the test from the command-line arguments and runs the inherited computeMeasures
        // with an empty table.
        VmgNiceAgentTest test = new VmgNiceAgentTest(args);
        
        System.out.println("[VmgNiceAgentTest] calling computeMeasures");
        
        test.computeMeasures(new Hashtable());
       
    }
}
