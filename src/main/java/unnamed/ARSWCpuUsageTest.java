/*
 * Reports CPU usage figures for each CPU line in the process listing that collectMetrics stores in
 * measureHashtable. Lines starting with "%cpu" or "cpu" after lower-casing are split into a name
 * and comma-separated values, and getDoubleValue turns the first four values into numbers. With
 * more than one such line each is added under its own name; otherwise a single measure without a
 * descriptor is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ARSWCpuUsageTest extends AristaSwitchBase{

	// constructor
	public ARSWCpuUsageTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/*
	 * To compute the Measures for Test
	 */
	public void computeMeasures(Hashtable argHash) {
		try{

			collectMetrics();
			ArrayList processList = (ArrayList)measureHashtable.get(reportingName + "_ProcessList");
			ArrayList cpuList = new ArrayList();

			if (processList != null && processList.size() > 0){
				int processCount = processList.size();
				for(int i=0;i<processCount;i++){
					String stringValue = ((String)processList.get(i)).trim().toLowerCase();
					if(stringValue != null && (stringValue.startsWith("%cpu")||stringValue.startsWith("cpu"))){
						cpuList.add(stringValue);
					}
				}

				if(cpuList != null && cpuList.size() > 0){
					int cpuListSize = cpuList.size();
					for(int i=0;i<cpuListSize;i++){
						String cpuData = (String)cpuList.get(i);
						// The name is the text before the first colon, so "cpu0: 3.0 us, 1.0 sy,
						// 95.0 id, 1.0 wa" gives "cpu0" and the values 3.0, 1.0, 95.0 and 1.0. A
						// line with no colon throws, and the outer catch then stops all remaining
						// lines.
						String cpuName = cpuData.substring(0,cpuData.indexOf(":"));
						String userPrecnt = "",sysPrecnt = "",idlePrecnt = "",wioPrecnt = "";

						String cpuVals = cpuData.substring(cpuData.indexOf(":")+1);
						StringTokenizer cpuList1 = new StringTokenizer(cpuVals,",");

						// Tokens are assigned by position and only the first four are kept;
						// missing ones stay empty and become -5.
						if(cpuList1.countTokens()>0){
							int i1 = 1;
							while(cpuList1.hasMoreTokens()){
								String str = cpuList1.nextToken().trim();
								if(i1 == 1){
									userPrecnt = str;
								}else if(i1 == 2){
									sysPrecnt = str;
								}else if(i1 == 3){
									idlePrecnt = str;
								}else if(i1 == 4){
									wioPrecnt = str;
								}
								i1++;
							}
						}

						double cpuUserPrecnt = getDoubleValue(userPrecnt);
						double cpuSysPrecnt = getDoubleValue(sysPrecnt);
						double cpuIdlePrecnt = getDoubleValue(idlePrecnt);
						double cpuWIOPrecnt = getDoubleValue(wioPrecnt);

						ArrayList cpuUti =new ArrayList();
						cpuUti.add(new Double(cpuUserPrecnt));
						cpuUti.add(new Double(cpuSysPrecnt));
						cpuUti.add(new Double(cpuIdlePrecnt));
						cpuUti.add(new Double(cpuWIOPrecnt));

						if(cpuListSize > 1){
							addNewMeasure(cpuName, cpuUti);
						}else{
							addNewMeasure(cpuUti);
						}
					}
				}
			}else{
				logToErrorFile("Info"," ARSWCpuUsageTest CPU entries not available in ",targetHost);
			}
		}catch(Exception e){
			logToErrorFile("Exception","Exeception occured in ","ARSWCpuUsageTest");
		}
	}


	/*
	 * To get Double value for given String.
	 */
	private double getDoubleValue(String inputStr){
		// Takes the number before the first space, so "3.0 us" gives 3.0. For a token without a
		// space, indexOf returns -1 and the substring throws, so -5 is returned.
		double dblValue = -5;
		try{
			if(inputStr != null && inputStr.trim().length() > 0){
				String val = inputStr.substring(0,inputStr.indexOf(" "));
				if(val != null && val.trim().length() > 0){
					dblValue = Double.parseDouble(val);
				}
			}
		}catch(Exception e){
			logToErrorFile("Exception","ARSWCpuUsageTest Exception occured in ","getDoubleValue()");
		}
		return dblValue;
	}


	//main method to run from commandline
	public static void main(String args[]) {
		new ARSWCpuUsageTest(args).computeMeasures(new Hashtable());
	}
}
