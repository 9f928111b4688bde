/*
 * Collects streaming metrics for one guest VM and reports five values for it: frame rate,
 * round-trip time, read rate, written rate and total rate. computeMeasuresFor runs an agent
 * metrics command and a server metrics command on the guest. It passes each output to
 * parseAndReportValues, which turns the JSON metric array into a table of Doubles. It then takes
 * frame_rate from the first table and the other four values from the second. Any value that could
 * not be obtained is reported as -5. The class keeps no state between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Each call works only on freshly fetched command output, so nothing from one guest or one run
 * carries into the next.
 */
public class VmgNicStreamTest extends VmgTestBase  {
    /**
     * Constructor
     */
    public VmgNicStreamTest(String args[]) {
        super(args);
        // measureCount is an inherited field, and its current value is handed back to the base
        // class setter unchanged.
        setMeasureCount(measureCount);
    }
    
    /** Computes the AppStream stream metrics for a virtual machine */
    public void computeMeasuresFor(VmGuest vmGuest) {
        try {
            if (vmGuest == null) return;
   
            vmGuest.getIpAddress();
               
            ArrayList out = null;
            ArrayList out2 = null;
            
            CommandInfo ci = new CommandInfo();
            ci.setCommand("awsappstream-agentmetrics");
                 
            // running the script.   
            if (((vmGuest.getInsideView().equalsIgnoreCase("wmi")) || (vmGuest.getInsideView().equalsIgnoreCase("tcp"))) && (vmGuest.isOperatingSystem(0)) && (vmGuest.isCloudVm())) {
                // Both commands run only when the guest's inside view is wmi or tcp, it passes
                // isOperatingSystem(0), and it is a cloud VM. Otherwise out and out2 stay null and
                // all five values below are still reported, each as -5. An exception from either
                // command ends the call before anything is reported.
                try {
                    out = getVmgTestResult(vmGuest, ci); 
                    
                    CommandInfo ci2 = new CommandInfo();
                    ci2.setCommand("awsappstream-servermetrics");
                    out2 = getVmgTestResult(vmGuest, ci2);
                } 
                catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // validateVmGuest only rejects null, and null was already returned on above, so this
            // check always passes here.
            if (!validateVmGuest(vmGuest)) return;
            
            Double frameRate = null;
            Double rtt = null;
            Double read_bytes_rate = null;
            Double written_bytes_rate = null;
            Double total_rate = null;
            
            // parseAndReportValues fills all five keys from each output, but only frame_rate is
            // read from the agent output. The other four are read from the server output. An empty
            // output, or one that fails to parse, leaves the matching variables null.
            if ((out != null) && (out.size() > 0)) {
                Hashtable results = parseAndReportValues(out);
                if (results != null) {
                    if (results.containsKey("frame_rate")) {
                        frameRate = (Double)results.get("frame_rate");
                    }
                }
            }
            if ((out2 != null) && (out2.size() > 0)) {
                Hashtable results2 = parseAndReportValues(out2);
                if (results2 != null) {
                    if (results2.containsKey("rtt")) {
                        rtt = (Double)results2.get("rtt");
                    }
                    if (results2.containsKey("read_bytes_rate")) {
                        read_bytes_rate = (Double)results2.get("read_bytes_rate");
                    }
                    if (results2.containsKey("written_bytes_rate")) {
                        written_bytes_rate = (Double)results2.get("written_bytes_rate");
                    }
                    if (results2.containsKey("total_rate")) {
                        total_rate = (Double)results2.get("total_rate");
                    }
                }
            }
            // The descriptor identifies this guest in the measure added below.
            String ref1 = getDescriptorToReport(vmGuest);
            
            ArrayList arrList = new ArrayList();
            // The five values are always added in this fixed order: frame rate, rtt, read,
            // written, total. A null value is replaced by -5, so the list always holds exactly
            // five entries.
            if (frameRate != null)
                arrList.add(frameRate);
            else 
                arrList.add(new Double(-5));
            if (rtt != null) 
                arrList.add(rtt);
            else 
                arrList.add(new Double(-5));
            if (read_bytes_rate != null) 
                arrList.add(read_bytes_rate);
            else 
                arrList.add(new Double(-5));
            if (written_bytes_rate != null) 
                arrList.add(written_bytes_rate);
            else 
                arrList.add(new Double(-5));
            if (total_rate != null) 
                arrList.add(total_rate);
            else 
                arrList.add(new Double(-5));

            addNewMeasure(ref1, arrList);
        } 
        catch(Exception e) {
        	e.printStackTrace();
        }
    }        
    
    /**
     * Reads only the first line of the output and parses it as a JSON array of metric records.
     * Returns a table with frame_rate, rtt, read_bytes_rate, written_bytes_rate and total_rate,
     * where -5 marks an unknown value. Returns null when the line is missing or fails to parse, or
     * when any exception is thrown. Returns an empty table for an empty array.
     */
    private Hashtable parseAndReportValues(ArrayList out) {
        try {
            JSONParser parser = new JSONParser();
            Object obj = null;
            JSONArray jsonArray = null;
            
            if ((out != null) && (out.size() > 0)) {
                String theStr = (String)out.get(0); 
                if (theStr != null) {
                    // Any text before the first "[{" is cut off so the parser starts at the array.
                    // When "[{" is at position 0, or absent, the string is parsed as it stands.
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
                return null;
            }
            
            Hashtable results = new Hashtable();
            
            String metricName = null;
            Long sampleCount = null;
            Double frame_rate = null;
            Double sumDouble = null;
            long sampleCountVal = 0L;
            // -5 means no value seen yet. The first value found replaces it, and later values for
            // the same metric are added to it.
            double sumDoubleVal = -5.0d;
            double frameRateDouble = -5.0d;
            double rttDouble = -5.0d;
            double read_bytes_rateDouble = -5.0d;
            double written_bytes_rateDouble = -5.0d;
            double total_rateDouble = -5.0d;
            int fr_cnt = 0;
            int size = jsonArray.size();
            if ((jsonArray != null) && (size > 0)) {
                for (int i = 0; i < size; i++) {
                	JSONObject myObject = new JSONObject();
                	myObject = (JSONObject) jsonArray.get(i);
                	metricName = null;
                	if (myObject.containsKey("MetricName")) {
                		metricName = (String)myObject.get("MetricName");
                		
                		// Percentile variants of a metric are skipped, so only the base metric
                		// name feeds the totals.
                		if (metricName.endsWith("_p50") || metricName.endsWith("_p90") || metricName.endsWith("_p99")) continue;
                        // Frame rates from every matching record are summed: values 30.0 and 25.0
                        // give 55.0. This test is a separate if, so a frame_rate record also goes
                        // on to the rtt chain below, where nothing matches.
                        if (metricName.equalsIgnoreCase("frame_rate")) {
                        	if (myObject.containsKey("Value")) {
                                frame_rate = (Double)myObject.get("Value");
                                fr_cnt++;
                                double frameRateVal = 0;
                                if (frame_rate != null)
                                    frameRateVal = frame_rate.doubleValue();
                                if (frameRateDouble < 0) frameRateDouble = frameRateVal;
                                else frameRateDouble = (frameRateDouble + frameRateVal);
                        	}
                        }
                        // The rtt is the average Sum/SampleCount, and the last rtt record wins.
                        // For example, Sum 1200 with SampleCount 4 gives 300. With no positive
                        // count, rttDouble keeps its previous value.
                        if (metricName.equalsIgnoreCase("rtt")) {
                            if (myObject.containsKey("StatisticValues")) {
                                JSONObject jsonObject2 = (JSONObject)myObject.get("StatisticValues");
                                sampleCountVal = 0;
                                sumDoubleVal = -5;
                                if (jsonObject2.containsKey("SampleCount")) {
                                    sampleCount = (Long)jsonObject2.get("SampleCount");
                                    if (sampleCount != null) 
                                    	sampleCountVal = sampleCount.longValue();
                                }
                                if (jsonObject2.containsKey("Sum")) {
                                    sumDouble = (Double)jsonObject2.get("Sum");
                                    if (sumDouble != null)
                                    	sumDoubleVal = sumDouble.doubleValue();
                                }
                                if (sampleCountVal > 0) 
                                	rttDouble = sumDoubleVal/sampleCountVal;
                            }
                        }
                        else if (metricName.equalsIgnoreCase("read_bytes_rate")) {
                        	if (myObject.containsKey("Value")) {
                                Double read_bytes_rate = (Double)myObject.get("Value");
                                double readVal = 0;
                                if (read_bytes_rate != null)
                                    readVal = read_bytes_rate.doubleValue();
                                // Read rates from all matching records are summed, using the same
                                // replace-then-add rule as frame_rate. A missing Value counts as
                                // 0.
                                if (read_bytes_rateDouble < 0)
                                    read_bytes_rateDouble = readVal;
                                else
                                    read_bytes_rateDouble = (read_bytes_rateDouble + readVal);        	
                        	}
                        }
                        else if (metricName.equalsIgnoreCase("written_bytes_rate")) {
                        	if (myObject.containsKey("Value")) {
                                Double written_bytes_rate = (Double)myObject.get("Value");
                                double writtenVal = 0;
                                if (written_bytes_rate != null)
                                    writtenVal = written_bytes_rate.doubleValue();
                                if (written_bytes_rateDouble < 0)
                                	written_bytes_rateDouble = writtenVal;
                                else
                                	written_bytes_rateDouble = (written_bytes_rateDouble + writtenVal);        	
                        	}
                        }
                    }
                }
                
                // bytes to Kbits; the total is -5 only when neither rate is known
                if (read_bytes_rateDouble >= 0) {
                	// Example: a summed read rate of 2048 bytes becomes 2048*8/1024 = 16.
                	read_bytes_rateDouble = (read_bytes_rateDouble*8)/1024;
                	total_rateDouble = read_bytes_rateDouble;
                }
                else
                	total_rateDouble = 0;
                // Example: read 16 plus written 8 gives a total of 24. If read was unknown, the
                // total starts at 0, so written 1024 bytes alone gives a total of 8.
                if (written_bytes_rateDouble >= 0) {
                	written_bytes_rateDouble = (written_bytes_rateDouble*8)/1024;
                	total_rateDouble += written_bytes_rateDouble;
                }
                else if (read_bytes_rateDouble < 0)
                    total_rateDouble = -5;
                // Only a positive rtt is divided by 1000, for example 300 becomes 0.3. The -5
                // marker is left as it is.
                if (rttDouble > 0)
                	rttDouble = rttDouble/1000.0d;
                
                // When the array is non-empty, all five keys are always written, so the caller's
                // containsKey checks succeed even for values still at -5.
                results.put("frame_rate", new Double(frameRateDouble));
                results.put("rtt", new Double(rttDouble));
                results.put("read_bytes_rate", new Double(read_bytes_rateDouble));
                results.put("written_bytes_rate", new Double(written_bytes_rateDouble));
                results.put("total_rate", new Double(total_rateDouble));
            }
            return results;
        }
        catch(Exception e) {
        	e.printStackTrace();
        	return null;
        }
    }
    
    /**
     * Rejects only a null guest; any other guest passes.
     */
    public boolean validateVmGuest(VmGuest vmGuest) {
        if (vmGuest == null) 
            return false;
        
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
        VmgNicStreamTest test = new VmgNicStreamTest(args);
        test.computeMeasures(new Hashtable());
       
    }
}
