/*
 * Reports memory figures from the first "kib mem:" line in the process listing that collectMetrics
 * stores in measureHashtable. The line's comma-separated values are read by position as total,
 * used, free and buffer amounts. Each positive amount is divided by 1024*1024 and a used
 * percentage is added, with -5 marking any value that could not be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ARSWMemUsageTest extends AristaSwitchBase{

	// constructor
	public ARSWMemUsageTest(String args[]) {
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
			System.out.println(entity+" Process List ==>" +processList);
			ArrayList memList = new ArrayList();

			if (processList != null && processList.size() > 0){
				int processCount = processList.size();
				for(int i=0;i<processCount;i++){
					String stringValue = ((String)processList.get(i)).trim().toLowerCase();
					if(stringValue != null && stringValue.startsWith("kib mem:")){
						memList.add(stringValue);
					}
				}

				System.out.println(entity+" Real Memory List ==>"+memList);
				if(memList != null && memList.size() > 0){
					String memData = (String)memList.get(0);
					// Only the first matching line is used, and the values after its colon are
					// taken in order, so a listing that orders them differently fills the wrong
					// measures.
					String memVals = memData.substring(memData.indexOf(":")+1);
					StringTokenizer memList1 = new StringTokenizer(memVals,",");
					String totalPrecnt = "",usedPrecnt = "",freePrecnt = "",buffPrecnt = "";

					if(memList1.countTokens()>0){
						int i1 = 1;
						while(memList1.hasMoreTokens()){
							String str = memList1.nextToken().trim();
							if(i1 == 1){
								totalPrecnt = str;
							}else if(i1 == 2){
								usedPrecnt = str;
							}else if(i1 == 3){
								freePrecnt = str;
							}else if(i1 == 4){
								buffPrecnt = str;
							}
							i1++;
						}
					}

					double totalPrecnt1 = getDoubleValue(totalPrecnt);
					// Dividing by 1024*1024 turns 8388608 into 8.0. The -5 sentinel is not
					// positive, so it is left unchanged.
					if(totalPrecnt1 > 0){
						totalPrecnt1 = totalPrecnt1/(1024*1024);
					}
					double usedPrecnt1 = getDoubleValue(usedPrecnt);
					if(usedPrecnt1 > 0){
						usedPrecnt1 = usedPrecnt1/(1024*1024);
					}
					double freePrecnt1 = getDoubleValue(freePrecnt);
					if(freePrecnt1 > 0){
						freePrecnt1 = freePrecnt1/(1024*1024);
					}
					double buffPrecnt1 = getDoubleValue(buffPrecnt);
					if(buffPrecnt1 > 0){
						buffPrecnt1 = buffPrecnt1/(1024*1024);
					}
					double usedPercent = -5.0;
					// usedPercent stays -5 unless the used amount is positive; with a total of 8.0
					// and 2.0 used it is 25.0.
					if((totalPrecnt1 >= 0) && (usedPrecnt1 > 0)){
						usedPercent = (usedPrecnt1/totalPrecnt1)*100;
					}
					
					ArrayList memUti =new ArrayList();
					memUti.add(new Double(totalPrecnt1));
					memUti.add(new Double(usedPrecnt1));
					memUti.add(new Double(freePrecnt1));
					memUti.add(new Double(buffPrecnt1));
					memUti.add(new Double(usedPercent));

					System.out.println(entity+" MeasureList ==>"+memUti);
					addNewMeasure(memUti);
				}
			}else{
				logToErrorFile("Info"," ARSWMemUsageTest CPU entries not available in ",targetHost);
			}
		}catch(Exception e){
			logToErrorFile("Exception","Exeception occured in ","ARSWMemUsageTest");
		}
	}


	/*
	 * To get Double value for given String.
	 */
	private double getDoubleValue(String inputStr){
		// Takes the number before the first space, so "8388608 total" gives 8388608.0. A token
		// without a space, or one with non-numeric text, yields -5.
		double dblValue = -5;
		try{
			if(inputStr != null && inputStr.trim().length() > 0){
				String val = inputStr.substring(0,inputStr.indexOf(" "));
				if(val != null && val.trim().length() > 0){
					dblValue = Double.parseDouble(val);
				}
			}
		}catch(Exception e){
			logToErrorFile("Exception","ARSWMemUsageTest Exception occured in ","getDoubleValue()");
		}
		return dblValue;
	}


	//main method to run from commandline
	public static void main(String args[]) {
		new ARSWMemUsageTest(args).computeMeasures(new Hashtable());
	}
}
