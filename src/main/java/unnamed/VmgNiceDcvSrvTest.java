/*
 * Collects server-side session metrics from a cloud guest VM and reports them as one row of
 * fifteen values per descriptor. computeMeasuresFor runs two commands on qualifying guests. One
 * returns a JSON array of metric entries and the other returns the guest's total memory.
 * getVmMemorySize pulls that total out, and parseAndReportValues turns the JSON into averages,
 * scaled latencies, memory percentages and error and warning deltas before handing the list to
 * addNewMeasure. The two previous-value tables on the instance carry counts from one run to the
 * next, so a delta needs at least two runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class VmgNiceDcvSrvTest extends VmgTestBase {

	/**
	 * Last error count seen per reportingName:descriptor key; it lives as long as this instance,
	 * which is what lets parseAndReportValues report a change instead of a running total.
	 */
	public Hashtable prevServerProcErrHash=new Hashtable();
	/**
	 * Same as the error table but for warning counts, with the same key format.
	 */
	public Hashtable prevServerProcWarHash=new Hashtable();
	private boolean firstTime=true;
	
	public VmgNiceDcvSrvTest(String[] dataArray) {
		super(dataArray);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		try {
			if (vmg==null) {
				System.out.println(reportingName+" [VmgNiceDcvSrvTest] VmGuest object is null. so return");
				return ;
			}
			vmg.getIpAddress();

			CommandInfo cmdInfo=new CommandInfo();
			cmdInfo.setCommand("awsappstream-servermetrics");

			ArrayList out=null;
			ArrayList osCmdOut=null;
			
			
			if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")){ //Execute the command only for wmi and tcp inside views.
				// Guests failing this check leave out and osCmdOut null, so nothing is measured
				// and the else branch below only logs both as null.
				if(vmg.isOperatingSystem(0) && vmg.isCloudVm()){
					 
					try {
						// If either command throws, the method returns before parsing, so no row
						// at all is reported for this run.
						out = getVmgTestResult(vmg, cmdInfo);
						
						// To get VM memory size [<hostname> [OK]:Total:3671]
						osCmdOut=getVmgTestResult(vmg, VmCommands.getOSMemoryCommand(vmg));
					} catch (Exception vmge) {
						vmge.printStackTrace();
						return; // do not parse and set no metric. 
					}
				}
			}
			
			// Computed even when out is empty; with null osCmdOut it comes back as -5.0, and the
			// percentage step skips it because it needs a positive size.
			double vmMemSize=getVmMemorySize(osCmdOut,vmg);		
			if(out!=null && out.size()>0) {
				parseAndReportValues(out,vmg,vmMemSize);				
			}else {
				System.out.println(reportingName+" [VmgNiceDcvSrvTest] out = "+out);
				System.out.println(reportingName+" [VmgNiceDcvSrvTest] osCmdOut = "+osCmdOut);
			}
			
		} catch(Exception e) {
			// Any runtime error here, such as a null inside view, is printed and swallowed, and
			// the method returns without a row.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number after the first colon of the first line whose text before that colon
	 * starts with Total, so Total: 3671 yields 3671.0; an unparsable value yields -5.0, and with
	 * no Total line the initial -5.0 is returned.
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
						// Returning here stops at the first Total line, so any later line is
						// ignored.
						if(param.startsWith("Total")) return dnum;
						
						
					}
				}
			} 
		}
		return vmSize;

	}
	
	/**
	 * Parses only the first output line as a JSON array, folds each recognised MetricName into one
	 * variable, derives memory percentages from vmMemSize and reports the row under the guest's
	 * descriptor.
	 */
	private void parseAndReportValues(ArrayList out, VmGuest vmg, double vmMemSize) {
		try {
			String desp=getDescriptorToReport(vmg);
			
			JSONParser parser = new JSONParser();
			JSONArray jsonArray=null;
			if (out!=null && out.size()>0) {
				String firstLine = (String)out.get(0);
				if (firstLine!=null) {
					// Text before the first [{ is dropped so a prefix ahead of the array does not
					// break parsing; at position 0 or when absent, the line is parsed unchanged.
					int indx=firstLine.indexOf("[{");
					if (indx>0) firstLine=firstLine.substring(indx);
					jsonArray = (JSONArray) parser.parse(firstLine);
				}
			}
			if (jsonArray==null) {
				System.out.println(reportingName+" [VmgNiceDcvSrvTest] jsonArray null so return");
				return;
			}
			
			Hashtable userProcErrHash=new Hashtable();
			
			ArrayList parsedVec = new ArrayList();
			String metricName="";
			String timestamp="";
			String unit="";
			double metricValue=0.0;
			double minimum=0.0;
			double maximum=0.0;
			
			/*
				Handled metrics: Connection_count, Session_count, rtt, input_latency,
				Server_process_errors, Process_physical_memory, Server_process_warnings,
				process_cpu_utilization, Process_virtual_memory
			*/

			double rtt_min=0.0;
			double rtt_max=0.0;
			double rtt=0.0;
			double Server_process_errors=0.0;
			double Server_process_warnings=0.0;
			double Process_virtual_memory=0.0;
			double Process_virtual_memory_Perc=0.0;
			double Session_count=0.0;
			double process_cpu_utilization=0.0;
			double Process_physical_memory=0.0;
			double Process_physical_memory_Perc=0.0;
			double input_latency_min=0.0;
			double input_latency_max=0.0;
			double input_latency_avg=0.0;
			double connection_count=0.0;

			// Every reported value starts at -5.0, so a metric missing from this run's JSON is
			// reported as -5.0 and not as 0.
			rtt_min=rtt_max=rtt=Server_process_errors=Server_process_warnings=Process_virtual_memory=Process_virtual_memory_Perc=-5.0;
			Session_count=process_cpu_utilization=Process_physical_memory=Process_physical_memory_Perc=input_latency_min=input_latency_max=input_latency_avg=connection_count=-5.0;


			// The deltas stay -5.0 unless both the current and the stored previous count are
			// non-negative.
			double errorDelta=-5.0;
			double warnDelta=-5.0;			

			// getting current metric data
			int jsonArrLen=jsonArray.size();
			for(int i=0;i<jsonArrLen;i++) {
				JSONObject jobj= (JSONObject) jsonArray.get(i);
				
				metricName = "";
				unit="";
				minimum=0.0;
				maximum=0.0;
				metricValue=0.0;
				
				
				
				// An entry without MetricName keeps the empty name and matches none of the
				// branches below.
				if (jobj.containsKey("MetricName")) {
					metricName = (String) jobj.get("MetricName");

					// Percentile variants are skipped.
					if (metricName.endsWith("_p50") || metricName.endsWith("_p90") || metricName.endsWith("_p99")) {
						continue;
					}

					metricName = metricName.trim();
				}

				if (jobj.containsKey("Timestamp")) {
					timestamp = (String) jobj.get("Timestamp");
				}

				if (jobj.containsKey("Unit")) unit = (String) jobj.get("Unit");

				if (jobj.containsKey("Value")) {
					Double temp = (Double) jobj.get("Value");
					if (temp!=null) {
						metricValue=(double)temp;
					}
				}

				// Statistic values, when present, replace the plain value with sum/count.
				if (jobj.containsKey("StatisticValues")) {
					JSONObject jobj2 = (JSONObject) jobj.get("StatisticValues");

					long sampleCount=0;
					double sum=-5.0;

					if (jobj2.containsKey("SampleCount")) {
						Long temp;
						temp = (Long) jobj2.get("SampleCount");
						if (temp!=null) {
							sampleCount=(long)temp;
						}
					}

					if (jobj2.containsKey("Sum")) {
						Double temp = (Double) jobj2.get("Sum");
						if (temp!=null) {
							sum=(double)temp;
						}
					}

					// The average is Sum divided by SampleCount; Sum 300.0 with SampleCount 4
					// gives 75.0.
					metricValue=sum/sampleCount;

					if (jobj2.containsKey("Minimum")) {
						Double temp = (Double) jobj2.get("Minimum");
						if (temp!=null) {
							minimum=(double)temp;
						}
					}

					if (jobj2.containsKey("Maximum")) {
						Double temp = (Double) jobj2.get("Maximum");
						if (temp!=null) {
							maximum=(double)temp;
						}
					}
				}

				// Byte values become mebibytes, so 1073741824 becomes 1024.0; minimum and maximum
				// are not converted.
				if(unit.equalsIgnoreCase("Bytes")) {
					metricValue= (metricValue/(1024*1024));
				}

				if (metricName.equalsIgnoreCase("rtt")) {
					
					rtt=metricValue;	rtt_min=minimum; rtt_max=maximum;
					// Only positive values are divided by 1000, so an average of 2500 becomes 2.5
					// while a 0.0 minimum from an entry without statistics stays 0.0.
					if(rtt>0.0) rtt/=1000; if(rtt_min>0.0) rtt_min/=1000; if(rtt_max>0.0) rtt_max/=1000;

				} else if(metricName.equalsIgnoreCase("Server_process_errors")) { 
					
					double currVal=metricValue;
					// On the first run for a key nothing is stored, so prevVal stays -5.0 and no
					// delta is computed; with 7 stored and 10 now, the delta is 3.
					Double doubObj=(Double)prevServerProcErrHash.get(reportingName+":"+desp);
					double prevVal=-5.0;
					if (doubObj!=null) prevVal=(double)doubObj;
					if(currVal>=0.0 && prevVal>=0.0) errorDelta=currVal-prevVal;

					// The current count is stored even when no delta was produced, giving the next
					// run its baseline.
					prevServerProcErrHash.put(reportingName+":"+desp,new Double(currVal));

				} else if(metricName.equalsIgnoreCase("Server_process_warnings")) {

					double currVal=metricValue;
					Double doubObj=(Double)prevServerProcWarHash.get(reportingName+":"+desp);
					double prevVal=-5.0;
					if (doubObj!=null) prevVal=(double) doubObj;
					if(currVal>=0.0 && prevVal>=0.0) warnDelta=currVal-prevVal;

					prevServerProcWarHash.put(reportingName+":"+desp,new Double(currVal));

				} else if(metricName.equalsIgnoreCase("Process_virtual_memory")) { 
					
					Process_virtual_memory= metricValue;

				} else if(metricName.equalsIgnoreCase("Session_count")) { 
					
					Session_count= metricValue ;

				} else if(metricName.equalsIgnoreCase("Process_physical_memory")) { 
					
					Process_physical_memory= metricValue;

				} else if(metricName.equalsIgnoreCase("process_cpu_utilization")) { 
					
					process_cpu_utilization = metricValue;

				} else if(metricName.equalsIgnoreCase("input_latency")) { 

					input_latency_avg=metricValue; input_latency_min=minimum; input_latency_max=maximum;
					if(input_latency_avg>0.0) input_latency_avg/=1000; 
					if(input_latency_min>0.0) input_latency_min/=1000;
					if(input_latency_max>0.0) input_latency_max/=1000;

				} else if(metricName.equalsIgnoreCase("Connection_count")) { 

					connection_count=metricValue;

				}
			}
			
			// Percentages need a positive VM size and a non-negative process value; 512 against a
			// total of 4096 gives 12.5.
			if (vmMemSize>0) {
				if (Process_physical_memory>=0) {
					Process_physical_memory_Perc = (Process_physical_memory/vmMemSize) * 100;
				}
				if (Process_virtual_memory>=0) {
					Process_virtual_memory_Perc = (Process_virtual_memory/vmMemSize) * 100; 
				}
			}
					
			// The fifteen values go to addNewMeasure in this fixed order, so reordering these adds
			// changes which position each value takes in the row.
			parsedVec.add(new Double(rtt_min));
			parsedVec.add(new Double(rtt_max));
			parsedVec.add(new Double(rtt));
			parsedVec.add(new Double(errorDelta));
			parsedVec.add(new Double(warnDelta));
			parsedVec.add(new Double(Process_virtual_memory));
			parsedVec.add(new Double(Process_virtual_memory_Perc));
			parsedVec.add(new Double(Session_count));
			parsedVec.add(new Double(process_cpu_utilization));
			parsedVec.add(new Double(Process_physical_memory));
			parsedVec.add(new Double(Process_physical_memory_Perc));
			parsedVec.add(new Double(input_latency_min));
			parsedVec.add(new Double(input_latency_max));
			parsedVec.add(new Double(input_latency_avg));
			parsedVec.add(new Double(connection_count));
			
			addNewMeasure(desp,parsedVec);
		}catch(Exception e) {
			// Failures, including a JSON parse error, are dropped without logging, leaving no row
			// for this run.
			return;
		}
		
	}
	
	
	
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

		VmgNiceDcvSrvTest ob = new VmgNiceDcvSrvTest(args);

		Hashtable vmgParams = new Hashtable();
		ob.computeMeasures(vmgParams);
	}
	
	
	
}
