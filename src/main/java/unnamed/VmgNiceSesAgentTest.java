/*
 * Collects a session agent's metrics for a cloud guest and reports them as one row of seven
 * measures. computeMeasuresFor runs the session metrics command and an OS memory command on
 * qualifying guests. getVmMemorySize pulls the guest's total memory from the second output.
 * parseAndReportValues reads the first output as a JSON array, turns each metric into an average,
 * a per-poll difference or a percentage, and passes the row to addNewMeasure. The two Hashtable
 * fields carry error and warning counts from one poll to the next, so their deltas appear only
 * from the second poll for a descriptor, and -5 marks a value that could not be obtained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class VmgNiceSesAgentTest extends VmgTestBase {

    /**
     * Last raw error count per "reportingName:descriptor" key; it lives as long as this instance,
     * and the next poll subtracts it from the new count.
     */
    private Hashtable prevAgentProcErrHash=new Hashtable();
    /**
     * Same as the error map, but for the warning count.
     */
    private Hashtable prevAgentProcWarHash=new Hashtable();

    public VmgNiceSesAgentTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
    }
    
    /**
     * Runs the session metrics and OS memory commands and reports the session agent measures.
     * 
     * @param guest
     */

    @Override
    public void computeMeasuresFor(VmGuest guest) {
        try{            
            // With no guest there is nothing to run, so the method logs and reports nothing.
            if(guest == null) {
                System.out.println(reportingName + " [VmgNiceSesAgentTest] VmGuest object is null. so return");
                return;
            }
            guest.getIpAddress();
            CommandInfo commandInfo=new CommandInfo();
            commandInfo.setCommand("awsappstream-sessionmetrics");
            
            ArrayList outList=null;
            ArrayList osCmdOut=null;
            // Commands run only for guests seen through wmi or tcp, with isOperatingSystem(0) true
            // and marked as cloud VMs; for any other guest both outputs stay null, the logging
            // branch below runs and no measures are reported.
            if ((guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))
                                && guest.isOperatingSystem(0) && guest.isCloudVm()) {
                // Both commands share one try, so a failure in either one ends the poll with no
                // measures, even if the metrics output was already read.
                try{
                    outList = getVmgTestResult(guest, commandInfo);
                    osCmdOut =getVmgTestResult(guest, VmCommands.getOSMemoryCommand(guest));    
                }catch(Exception e){
                    e.printStackTrace();
                   return;
                }
            }
            
            // Memory size is read before parsing because the percentages need it; with no OS
            // output it is -5 and both percentages keep -5.
            double vmSize=getVmMemorySize(osCmdOut, guest);
            if(outList!=null && outList.size()>0){
                parseAndReportValues(outList, guest,vmSize);
            }else{
                System.out.println(reportingName + " [VmgNiceSesAgentTest] computeMeasures out 2 = " + outList);
                System.out.println(reportingName + " [VmgNiceSesAgentTest] computeMeasures osCmdOut = " + osCmdOut);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the number after the first colon on the first non-empty line whose key starts with
     * "Total", e.g. "TotalMem : 8192" gives 8192. Lines without a colon are skipped. A Total line
     * with a non-numeric value returns -5 at once instead of looking further, and null or empty
     * input or no Total line also gives -5.
     */
    public double getVmMemorySize(ArrayList al, VmGuest guest){
        double vmSize=-5;
        if(al!=null && al.size()>0){
            int count=al.size();
            for(int i=0;i<count;i++){
                String line=(String)al.get(i);
                if(line!=null){
                    line=line.trim();
                }
                if(line==null || line.length()==0){
                    continue;
                }
                int sepIndex=line.indexOf(":");
                if(sepIndex<0){
                    continue;
                }
                String key=line.substring(0,sepIndex);
                String value=line.substring(sepIndex+1);
                if(key==null || value==null){
                    continue;
                }
                key=key.trim();
                value=value.trim();
                double tempValue=-5;
                try{
                    tempValue=Double.parseDouble(value);
                }catch(Exception ex){
                    tempValue=-5;
                }
                if(key.startsWith("Total")){
                 return tempValue;
                }
            }
            
        }
        return vmSize;
    }
    
    /**
     * Only the first output line is parsed, so the whole JSON array must be on that line. Each
     * element is an object keyed by MetricName; the _p50, _p90 and _p99 variants are skipped, and
     * the rest fill seven values that start at -5 and go to addNewMeasure in a fixed order.
     */
    private void parseAndReportValues(ArrayList outList, VmGuest guest,double memSize){
        try{
            if(!validateVmGuest(guest)){
                return;
            }
            String descriptorToReport = getDescriptorToReport(guest);
            JSONParser parser=new JSONParser();
            JSONArray jsonArray=null;
            if(outList!=null && outList.size()>0){
                String textLine=(String)outList.get(0);
                if(textLine!=null){
                    // Any text before the first "[{" is cut off so the parser starts at the array;
                    // when "[{" is at position 0 or absent the line is parsed unchanged.
                    int pos=textLine.indexOf("[{");
                    if(pos>0){
                        textLine=textLine.substring(pos);
                    }
                    try{
                        // A ParseException is only printed and leaves jsonArray null, which ends
                        // the method below with nothing reported.
                        jsonArray=(JSONArray)parser.parse(textLine);         
                    }catch(ParseException excep){
                        excep.printStackTrace();
                    }
                }
            }
            if(jsonArray==null){
                System.out.println(reportingName+" [VmgNiceSesAgentTest] jsonArray null so return");
                return;
            }
            ArrayList al= new ArrayList();
            int jsonCount=jsonArray.size();
            if(jsonArray!=null && jsonCount>0){
                double ses_agent_proc_errors=-5;
                double ses_agent_proc_warnings=-5;
                double ses_agent_proc_vir_mem=-5;
                double ses_agent_proc_phy_mem=-5;
                double ses_agent_proc_vir_mem_percent=-5;
                double ses_agent_proc_phy_mem_percent=-5;
                double ses_agent_proc_cpu_util=-5;
                for(int i=0;i<jsonCount;i++){
                    JSONObject jrsObj=(JSONObject)jsonArray.get(i);
                    // Elements without a MetricName are skipped; if a metric name appears twice,
                    // the later element decides the value.
                    if(jrsObj.containsKey("MetricName")){
                        String keyMetricName=(String)jrsObj.get("MetricName");
                        if(keyMetricName.endsWith("_p50") || keyMetricName.endsWith("_p90") || keyMetricName.endsWith("_p99")){
                            continue;
                        }else if(keyMetricName.equalsIgnoreCase("session_agent_process_errors")){
                            if(jrsObj.containsKey("Value")){
                                Double vip=(Double)jrsObj.get("Value");
                                // The previous count is keyed by reportingName and descriptor, so
                                // each guest keeps its own history. Example: previous 10 and
                                // current 13 give 3; on the first poll there is no previous value,
                                // dVal stays -5 and the measure stays -5.
                                Double valDoub=(Double)prevAgentProcErrHash.get(reportingName + ":"+descriptorToReport);
                                double dVal=-5;
                                if(valDoub!=null){
                                    dVal=valDoub.doubleValue();
                                }
                                // report the change since the previous value
                                if(vip>=0 && dVal>=0)
                                    ses_agent_proc_errors=vip-dVal;
                                // The new count is stored whether or not a delta was produced, so
                                // the next poll has a base; a negative Value is stored too and
                                // keeps the next delta at -5.
                                prevAgentProcErrHash.put(reportingName + ":"+descriptorToReport,new Double(vip));
                            }
                        }else if(keyMetricName.equalsIgnoreCase("session_agent_process_warnings")){
                            if(jrsObj.containsKey("Value")){
                                Double vip=(Double)jrsObj.get("Value");
                                // Warnings follow the same delta rule as errors, using their own
                                // map.
                                Double valDoub=(Double)prevAgentProcWarHash.get(reportingName + ":"+descriptorToReport);
                                double dVal=-5;
                                if(valDoub!=null){
                                    dVal=valDoub.doubleValue();
                                }
                                if(vip>=0 && dVal>=0)
                                    ses_agent_proc_warnings=vip-dVal;
                                prevAgentProcWarHash.put(reportingName + ":"+descriptorToReport,new Double(vip));
                            }
                        }else if(keyMetricName.equalsIgnoreCase("session_agent_process_virtual_memory")){
                            // Averages the samples as Sum divided by SampleCount, then divides by
                            // 1024*1024; e.g. Sum 2097152000 over 10 samples gives 209715200, then
                            // 200. Without StatisticValues the value stays -5.
                            double sum=-5;
                            long sampleCount=0;
                            if(jrsObj.containsKey("StatisticValues")){
                                JSONObject viObj=(JSONObject)jrsObj.get("StatisticValues");
                                if(viObj.containsKey("SampleCount")){
                                    Long vsc=(Long)viObj.get("SampleCount");
                                    if(vsc!=null){
                                        sampleCount=vsc.longValue();
                                    }
                                }
                                if(viObj.containsKey("Sum")){
                                    Double vsum=(Double)viObj.get("Sum");
                                    if(vsum!=null){
                                        sum=vsum.doubleValue();
                                    }
                                }
                                ses_agent_proc_vir_mem=sum/sampleCount;
                                ses_agent_proc_vir_mem /= (1024*1024);
                            }
                        }
                        else if(keyMetricName.equalsIgnoreCase("session_agent_process_physical_memory")){
                            // Physical memory uses the same averaging and scaling as virtual
                            // memory.
                            double sum=-5;
                            long sampleCount=0;
                            if(jrsObj.containsKey("StatisticValues")){
                                JSONObject viObj=(JSONObject)jrsObj.get("StatisticValues");
                                if(viObj.containsKey("SampleCount")){
                                    Long vsc=(Long)viObj.get("SampleCount");
                                    if(vsc!=null){
                                        sampleCount=vsc.longValue();
                                    }
                                }
                                if(viObj.containsKey("Sum")){
                                    Double vsum=(Double)viObj.get("Sum");
                                    if(vsum!=null){
                                        sum=vsum.doubleValue();
                                    }
                                }
                                ses_agent_proc_phy_mem=sum/sampleCount;
                                ses_agent_proc_phy_mem /= (1024*1024);
                                
                            }
                        }
                       
                        else if(keyMetricName.equalsIgnoreCase("session_agent_process_physical_memory_utilization")){
                                            // The utilization metric's own value is not read; this
                                            // percentage is computed below from the physical
                                            // memory value and memSize instead.
                                            ses_agent_proc_phy_mem_percent=-5;

                        }
                        else if(keyMetricName.equalsIgnoreCase("session_agent_process_cpu_utilization")){
                            // CPU is the plain average Sum divided by SampleCount, with no
                            // scaling.
                            if(jrsObj.containsKey("StatisticValues")){
                                JSONObject viObj=(JSONObject)jrsObj.get("StatisticValues");
                                double sum=-5;
                                long sampleCount=0;
                                if(viObj.containsKey("SampleCount")){
                                    Long vsc=(Long)viObj.get("SampleCount");
                                    if(vsc!=null){
                                        sampleCount=vsc.longValue();
                                    }
                                }
                                if(viObj.containsKey("Sum")){
                                    Double vsum=(Double)viObj.get("Sum");
                                    if(vsum!=null){
                                        sum=vsum.doubleValue();
                                    }
                                }
                                ses_agent_proc_cpu_util=sum/sampleCount;
                            }
                        }
                    }
                }
                // A percentage needs a positive memory size and a non-negative usage value; e.g.
                // 200 against a memSize of 8000 gives 2.5. Otherwise it keeps -5.
                if(memSize>0){
                    if(ses_agent_proc_vir_mem>=0)
                        ses_agent_proc_vir_mem_percent=ses_agent_proc_vir_mem/memSize *100;
                    if(ses_agent_proc_phy_mem>=0)
                        ses_agent_proc_phy_mem_percent=ses_agent_proc_phy_mem/memSize *100;
                }
                // The list order fixes which value goes to which measure: CPU, physical memory,
                // its percent, virtual memory, its percent, errors, warnings; reordering these
                // lines shifts values between measures.
                al.add(new Double(ses_agent_proc_cpu_util));
                al.add(new Double(ses_agent_proc_phy_mem));//Converted in to MB
                al.add(new Double(ses_agent_proc_phy_mem_percent));
                al.add(new Double(ses_agent_proc_vir_mem));//Converted in to MB
                al.add(new Double(ses_agent_proc_vir_mem_percent));
                al.add(new Double(ses_agent_proc_errors));
                al.add(new Double(ses_agent_proc_warnings));
                addNewMeasure(descriptorToReport,(ArrayList)al);
            }
        }catch(Exception e){
                e.printStackTrace();
            }
    }
    
    /**
     * Returns false and logs when the guest is null, which makes parseAndReportValues stop before
     * parsing.
     */
    public boolean validateVmGuest(VmGuest guest) {
        if(guest==null) {
            System.out.println("[" + this.getClass().getName() + "]" +
                "[VmGuest is null.............]");
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(ArrayList outList, Hashtable ht) {
        return true;
    }
    
    /**
     * Runs the test from the command line with the given arguments and passes an empty Hashtable
     * to computeMeasures.
     */
    public static void main(String[] args) {
        Hashtable ht=new Hashtable();
        new VmgNiceSesAgentTest(args).computeMeasures(ht);
    }
}
