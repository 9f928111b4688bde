/*
 * Collects per-process agent metrics from a cloud guest VM and reports them as one row of seven
 * values per descriptor. computeMeasuresFor runs a metrics command and an OS memory command on
 * qualifying guests, and getVmMemorySize extracts the guest's total memory. parseAndReportValues
 * averages CPU and memory statistics and turns memory into percentages of that total. It also
 * reports error and warning counts as changes from the previous run. The two previous-value tables
 * persist across runs on the same instance, so deltas need at least two runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

///awsappstream-photonusermetrics

public class VmgNicePhotoTest extends VmgTestBase {

	// Previous agent process error and warning values, keyed by test and descriptor.
	private Hashtable prevAgentProcErrHash=new Hashtable();
	private Hashtable prevAgentProcWarHash=new Hashtable();

	
	public VmgNicePhotoTest(String[] dataArray) {
		super(dataArray);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		try {
			if (vmg==null) {
				System.out.println(reportingName+" [VmgNicePhotoTest] VmGuest object is null. so return");
				return ;
			}
			vmg.getIpAddress();

			CommandInfo cmdInfo=new CommandInfo();
			cmdInfo.setCommand("awsappstream-photonusermetrics");

			ArrayList out=null;
			ArrayList osCmdOut=null;
			
			
			if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")){ //Execute the command only for wmi and tcp inside views.
				// Other guests leave both outputs null, so only the log lines below run.
				if(vmg.isOperatingSystem(0) && vmg.isCloudVm()){
					 
					try {
						// If either command throws, the method returns and no row is reported for
						// this run.
						out = getVmgTestResult(vmg, cmdInfo);
						// To get VM memory size [<hostname> [OK]:Total:3671]
						osCmdOut=getVmgTestResult(vmg, VmCommands.getOSMemoryCommand(vmg));
					} catch (Exception vmge) {
						vmge.printStackTrace();
						return; // do not parse and set no metric. 
					}
				}
			}
			
			// Without OS output this is -5.0, and the percentage step later skips division because
			// it needs a positive size.
			double vmMemSize=getVmMemorySize(osCmdOut,vmg);		
			if(out!=null && out.size()>0) {
				parseAndReportValues(out,vmg,vmMemSize);				
			}else {
				System.out.println(reportingName+" [VmgNicePhotoTest] computeMeasures out 2 = "+out);
				System.out.println(reportingName+" [VmgNicePhotoTest] computeMeasures osCmdOut = "+osCmdOut);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Returns the number after the first colon of the first line whose label starts with Total, so
	 * Total: 3671 gives 3671.0; an unparsable value gives -5.0, and with no Total line the initial
	 * -5.0 is returned.
	 */
	public double getVmMemorySize(ArrayList out,VmGuest vmg) {
		double vmSize=-5.0;

		if(out!=null && out.size()>0) {
			int outLen=out.size();
			for(int i=0;i<outLen;i++) {
				String line=(String)out.get(i);
				if(line!=null)  line=line.trim();
				if(line==null || line.length()==0) continue;

				int indx=line.indexOf(":");
				if(indx>=0) {
					String param=line.substring(0,indx);
					String value=line.substring(indx+1);
					
					if(param!=null && value!=null) {
						param=param.trim();
						value=value.trim();

						double dnum=-5.0;
						try {
							dnum = Double.parseDouble(value);
						}catch(Exception e) {
							dnum=-5.0;
						}
						if(param.startsWith("Total")) return dnum;
						
						
					}
				}
			} 
		}
		return vmSize;

	}
	
	/**
	 * Only the first output line is parsed; a JSON parse error is printed and then caught by the
	 * null check below, and other exceptions are printed before returning.
	 */
	private void parseAndReportValues(ArrayList out, VmGuest vmg, double vmMemSize) {
		try {
			if(!validateVmGuest(vmg)) return;
			
			String desp=getDescriptorToReport(vmg);
			
			JSONParser parser = new JSONParser();
			JSONArray jsonArray=null;
			if (out!=null && out.size()>0) {
				String firstLine = (String)out.get(0);
				if (firstLine!=null) {
					int indx=firstLine.indexOf("[{");
					// Drops any text before the first [{; at position 0 or when absent, the line
					// is parsed as is.
					if (indx>0) firstLine=firstLine.substring(indx);
					try {
						jsonArray = (JSONArray) parser.parse(firstLine);
					}catch(ParseException e) {
						e.printStackTrace();
					}
				}
			}
			if (jsonArray==null) {
				System.out.println(reportingName+" [VmgNicePhotoTest] jsonArray null so return");
				return;
			}
			
			Hashtable userProcErrHash=new Hashtable();
			
			ArrayList parsedVec = new ArrayList();
			String metricName="";
			
			int jsonArrLen=jsonArray.size();
			// An empty array reports no measure at all instead of a row of -5.0 values.
			if(jsonArray==null || jsonArrLen<=0)  return;
			
			
			
			
			/*
				Handled metrics: user_agent_process_errors, user_agent_process_warnings,
				user_agent_process_cpu_utilization, user_agent_process_physical_memory,
				user_agent_process_virtual_memory, system_agent_process_physical_memory_util
			*/
			
			double process_ram_virtual=-5.0;
			double process_ram_physical=-5.0;
			double process_cpu_usage=-5.0;
			double error_delta=-5.0;
			double warn_delta=-5.0;
			
			double process_ram_physical_fm=-5.0;
			double process_ram_virtual_fm=-5.0;
			
			// getting current metric data
			for(int i=0;i<jsonArrLen;i++) {
				JSONObject jobj= (JSONObject) jsonArray.get(i);
				
				if (jobj.containsKey("MetricName")) {
					metricName = (String) jobj.get("MetricName");
					
					// Percentile variants are skipped.
					if (metricName.endsWith("_p50") || metricName.endsWith("_p90") || metricName.endsWith("_p99")) {
						continue;
					}

					
					// Errors and warnings are reported as the change since the previous run.
					if (metricName.equalsIgnoreCase("user_agent_process_errors")) {
						if (jobj.containsKey("Value")) {
							// Counts come straight from Value; with 7 stored and 10 now,
							// error_delta is 3, while on the first run nothing is stored and it
							// stays -5.0, and the current count is stored either way.
							double currVal=(Double)jobj.get("Value");
							Double doubObj=(Double)prevAgentProcErrHash.get(reportingName+":"+desp);
							double prevVal=-5.0;
							if (doubObj!=null) prevVal=(double)doubObj;
							if(currVal>=0.0 && prevVal>=0.0) error_delta=currVal-prevVal;

							prevAgentProcErrHash.put(reportingName+":"+desp,new Double(currVal));
						} 
					}else if (metricName.equalsIgnoreCase("user_agent_process_warnings")) {
						if (jobj.containsKey("Value")) {
							// Warnings follow the same rule in their own table under the same key.
							double currVal=(Double)jobj.get("Value");
							Double doubObj=(Double)prevAgentProcWarHash.get(reportingName+":"+desp);
							double prevVal=-5.0;
							if (doubObj!=null) prevVal=(double)doubObj;
							if(currVal>=0.0 && prevVal>=0.0) warn_delta=currVal-prevVal;

							prevAgentProcWarHash.put(reportingName+":"+desp,new Double(currVal));
						} 
					}else if (metricName.equalsIgnoreCase("user_agent_process_virtual_memory")) {
						// A memory entry without StatisticValues leaves its value at -5.0.
						if (jobj.containsKey("StatisticValues")) {
							JSONObject jobjTmp = (JSONObject) jobj.get("StatisticValues");
							
							double sum=-5.0;
							long count=0;
							
							if (jobjTmp.containsKey("SampleCount")) {
								Long temp = (Long) jobjTmp.get("SampleCount");
								if (temp!=null)	count=(long)temp;
							}
							if (jobjTmp.containsKey("Sum")) {
								Double temp = (Double) jobjTmp.get("Sum");	
								if (temp!=null) sum=(double)temp;
							}
							// The average is taken only for a non-negative sum and at least one
							// sample, then bytes become mebibytes: sum 2147483648 over 4 samples
							// gives 512.0.
							if (sum>=0 && count>0) {
								process_ram_virtual=(sum/count)/(1024*1024);
							}
						}
					} else if (metricName.equalsIgnoreCase("user_agent_process_physical_memory")) {
						if (jobj.containsKey("StatisticValues")) {
							JSONObject jobjTmp = (JSONObject) jobj.get("StatisticValues");
							
							double sum=-5.0;
							long count=0;
							
							if (jobjTmp.containsKey("SampleCount")) {
								Long temp = (Long) jobjTmp.get("SampleCount");
								if (temp!=null)	count=(long)temp;
							}
							if (jobjTmp.containsKey("Sum")) {
								Double temp = (Double) jobjTmp.get("Sum");	
								if (temp!=null) sum=(double)temp;
							}
							if (sum>=0 && count>0) {
								process_ram_physical = (sum/count)/(1024*1024);
							}
						}
					} 
					else if (metricName.equalsIgnoreCase("system_agent_process_physical_memory_util")) {
						// This metric sets nothing new; the physical percentage is filled below
						// only from user_agent_process_physical_memory and the VM size.
						process_ram_physical_fm=-5.0;
					}  
					else if (metricName.equalsIgnoreCase("user_agent_process_cpu_utilization")) {
						if (jobj.containsKey("StatisticValues")) {
							JSONObject jobjTmp = (JSONObject) jobj.get("StatisticValues");
							
							double sum=-5.0;
							long count=0;
							
							if (jobjTmp.containsKey("SampleCount")) {
								Long temp = (Long) jobjTmp.get("SampleCount");
								if (temp!=null)	count=(long)temp;
							}
							if (jobjTmp.containsKey("Sum")) {
								Double temp = (Double) jobjTmp.get("Sum");	
								if (temp!=null) sum=(double)temp;
							}
							// CPU is averaged without unit conversion: sum 90 over 3 samples gives
							// 30.0.
							if (sum>=0 && count>0) {
								process_cpu_usage=(sum/count);// cpu percentage value.
							}
						}
					}
				}
			}
			
			
			// Percentages need a positive VM size and a non-negative process value: 512 against
			// 4096 gives 12.5, otherwise both stay -5.0.
			if (vmMemSize>0) {
				if (process_ram_virtual>=0) {
					process_ram_virtual_fm=(process_ram_virtual/vmMemSize) *100;
				}

				if (process_ram_physical>=0) {
					process_ram_physical_fm=(process_ram_physical/vmMemSize) *100;
				}
			}
			
			// The seven values are reported in this fixed order, so reordering these adds changes
			// each value's position in the row.
			parsedVec.add(new Double(process_cpu_usage)); // user_agent_process_cpu_utilization
			parsedVec.add(new Double(process_ram_physical));	// user_agent_process_physical_memory
			parsedVec.add(new Double(process_ram_physical_fm)); // physical memory percentage
			parsedVec.add(new Double(process_ram_virtual)); // user_agent_process_virtual_memory
			parsedVec.add(new Double(process_ram_virtual_fm));  // virtual memory percentage
			parsedVec.add(new Double(error_delta));  // user_agent_process_errors
			parsedVec.add(new Double(warn_delta));  // user_agent_process_warnings
			
			addNewMeasure(desp,parsedVec);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Called first in parseAndReportValues; returns false and logs only for a null guest.
	 */
	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg==null) {
			System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	public boolean parse(ArrayList out, Hashtable vmgParams) {
		return true;
	}
	/**
	 * Builds the test from command-line arguments and runs computeMeasures with an empty parameter
	 * table.
	 */
	public static void main( String[] args ) {

		VmgNicePhotoTest ob = new VmgNicePhotoTest(args);

		Hashtable vmgParams = new Hashtable();
		ob.computeMeasures(vmgParams);
	}
	
	
}
