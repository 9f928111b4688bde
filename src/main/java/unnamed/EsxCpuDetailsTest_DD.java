package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This Data Dictionary Class to handle data sent by eg_esx_cpu_details.
 * Files involved : EsxCpuDetailsTest.java, EsxCpuDetailsTest_DD.java 1. reads
 * VMs/currStat into ArrayList 2. returns VM's/currStat as ArrayList back to
 * call back code.
 * 
 */

public class EsxCpuDetailsTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private static long lastCpuUpdateTime = 0; //GLOBAL VAR.
	/**
	 * Shared by every instance, so all tests in the process reuse one console reading per refresh
	 * period.
	 */
	private static ArrayList lastCpuDD = new ArrayList(); //GLOBAL VAR. cached console cpu output
	private static long refreshPeriod = 60 * 1000;  // GLOBAL VAR. this is the refresh period of a minute for the console data

	public EsxCpuDetailsTest_DD(String s) {
		super(s);
	}

	/**
	 * Uploads the VM CPU table when the parameter after its first character is "VMs", and on a
	 * console agent also builds and uploads console process CPU rows.
	 */
	public void Usage_dd(String egProductName, String egProductVersion,
			String ssn, String command, String testName, String hostName,
			String commParam, String currentTime, String month, String day,
			EgTest egTest) {
		// The array of stat data collected by eg_esx_cpu_details to be uploaded
		// to server
		try {
			EsxCpuDetailsTest myTest = (EsxCpuDetailsTest) egTest;
			// substring(1) never returns null, so the following check cannot end the method; an
			// empty commParam throws instead and is caught below.
			String cmdParam = commParam.substring(1);	//drop the leading character.
			if (cmdParam==null)
				return;
			if (cmdParam.trim().equalsIgnoreCase("VMs")){
				Hashtable vmUsageStats_dt = myTest.vmCpuUtilDt;
				if (vmUsageStats_dt !=null && vmUsageStats_dt.size()>0){
				ArrayList vmUsageStatsFinal_ar = sorting(vmUsageStats_dt);
				if (vmUsageStatsFinal_ar!=null){
					for (int i=0; i<vmUsageStatsFinal_ar.size(); i++)
						addLine((String)vmUsageStatsFinal_ar.get(i));
				}
				uploadStatus = uploadResults(egProductName,
						egProductVersion, command, testName, hostName,
						commParam, currentTime, month, day);
				if (!uploadStatus) return;
				}
			}


			//if output stat is not one of the VM's 
			if (!myTest.isAgentRunningInConsole)
				return;
			if (cmdParam.equalsIgnoreCase("system/console") ||
					cmdParam.equalsIgnoreCase("vim/console")
					){
					//retrieving console data via loadScript

					long currentTestTime = System.currentTimeMillis() ;
					// Console data is reloaded at most once per refresh period, e.g. two calls 30
					// seconds apart share one cpulist.sh run.
					if (currentTestTime - lastCpuUpdateTime > refreshPeriod) {
						// If it is time to update the console, reload data.
						loadScript("cpulist.sh");
						// A copy is cached so later edits to output do not change the shared
						// cache.
						lastCpuDD =(ArrayList)output.clone();
						lastCpuUpdateTime = currentTestTime;
					} else {
						// Reuse the cached console data.
						output =(ArrayList)lastCpuDD.clone();
					}
					if (output==null || output.size()==0)
						return;	// nothing to work on 
					// here we have the list of PIDs and cpu usage for them 
					// make a list of cpu usage vs command to be returned. 
					ArrayList consoleCpuVals = new ArrayList();
					int dataSize = output.size();
					for (int i=0; i<dataSize; i++){
						String con = (String)output.get(i);
						String conOut = con.trim();
						// Each line is expected as PID, CPU usage and command, separated by
						// spaces.
						int index = conOut.indexOf(" ");
						if (index<0)
							continue;	//incorrect format.
						// the PID starts here
						String pid = conOut.substring(0,index);
						// the remainder contains the cpu usage and unit. then the command. 
						String rem = conOut.substring(index);
						if (rem==null) continue;
						rem = rem.trim();
						int index2 = rem.indexOf(" ");
						if (index2<0)
							continue;	//incorrect format.
						// cpu Usage starts here. 
						String cpuUsage = rem.substring(0,index2);
						String cmd = rem.substring(index2 +1);
						if (cpuUsage!=null){
							// A non-numeric usage throws here and ends the whole call in the catch
							// below, so nothing more is uploaded.
							double cpuLoad = Double.parseDouble(cpuUsage);
							if (cpuLoad==0)
								continue;	//skip processes not using any cpu.
							// Usage is spread over all processors, e.g. 50 on a 4-processor host
							// becomes 12.5.
							double cpuInstLoad = (double)cpuLoad / EgInstallInfo.getNumProcessors();
							String cmdStr = "(pid="+pid+") "+cmd;
							consoleCpuVals.add(round(cpuInstLoad, 4) + fieldSep + cmdStr);
						}
					}
					// Only the parsed rows, each as load, fieldSep and "(pid=...) command", are
					// uploaded.
					output = consoleCpuVals;
						
			}
			uploadStatus = uploadResults(egProductName,
					egProductVersion, command, testName, hostName,
					commParam, currentTime, month, day);
			if (!uploadStatus) return;

		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}

	
	/**
	 * This method sorts the cpuUtilization Data in descending order and
	 * returns the Top 10 VMs/Processes in resource Utilization
	 * 
	 * @param vmCpuDt
	 * @return list of "name" + fieldSep + "value" entries
	 */
	public ArrayList sorting(Hashtable vmCpuDt){	 
		// Keys that are null or empty leave their slots at 0.0 and null, and those slots can still
		// appear in the output.
		double maxValue = -5.0;
		ArrayList toSort = new ArrayList();
		int count=0;
		int tempCount=0;
		//Check for the Whole length
		tempCount=vmCpuDt.size();

		double [] cpuArray = new double [tempCount];
		String [] vmArray = new String [tempCount];
		for(Enumeration e = vmCpuDt.keys(); e.hasMoreElements(); ) {
			String  key = (String)e.nextElement();
			if ((key==null)){
				continue;
			}
			if (key.length()<=0) 
				continue;
			double value = ((Double)vmCpuDt.get(key)).doubleValue();

			vmArray[count] = key;
			cpuArray[count] = value;
			count++;
		}

		// Sort in descending order of cpu value
		String valForSwap="";
		String keyForSwap="";
		// For each position, earlier entries with a smaller value are swapped down, which leaves
		// the arrays in descending order.
		for (int loop1=0; loop1<tempCount;loop1++) {
			for (int loop2=0; loop2<loop1;loop2++){
				if (cpuArray[loop1] >cpuArray[loop2]) {
					keyForSwap = vmArray[loop1];
					vmArray[loop1] = vmArray[loop2];
					vmArray[loop2] = keyForSwap;

					double tempR = cpuArray[loop1];
					cpuArray[loop1] = cpuArray[loop2];
					cpuArray[loop2] = tempR;
				}
			}
		}

		// put the Top ten or less in a list
		String temp="";
		// At most ten rows are returned, each as name, fieldSep and value.
		for (int vm=0; (vm < cpuArray.length) && (vm<10); vm++){
			temp = vmArray[vm]+fieldSep+cpuArray[vm];
			toSort.add(temp);
		}

		return toSort;
	}
	
}
