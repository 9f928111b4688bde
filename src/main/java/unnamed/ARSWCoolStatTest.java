/*
 * Reports a device's cooling status, ambient temperature and airflow direction as three numeric
 * measures. computeMeasures asks the inherited collectMetrics to fill measureHashtable and takes
 * the cooling lines stored under the reporting name. It keeps the lines starting with System,
 * Ambient or Airflow and turns them into numbers through fixed word-to-code tables, with
 * getDoubleValue supplying -5 for anything missing or unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ARSWCoolStatTest extends AristaSwitchBase{

	/**
	 * Makes the info message about missing statistics go to the error log only once per test
	 * instance instead of on every run.
	 */
	boolean isFirst = true;

	// constructor
	public ARSWCoolStatTest(String args[]) {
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
			ArrayList coolStatusList = (ArrayList)measureHashtable.get(reportingName + "_CoolingList");
			System.out.println(entity + " siteList==>" +coolStatusList);
			ArrayList tList = new ArrayList();


			if (coolStatusList != null && coolStatusList.size() > 0){
				for(int i=0;i<coolStatusList.size();i++){
					String stringValue = ((String)coolStatusList.get(i)).trim();
					if(stringValue != null && stringValue.trim().length() > 0 ){
						// Only lines with these three prefixes survive, and later code reads them
						// by position, expecting the System, Ambient and Airflow lines in that
						// order.
						if((stringValue != null && stringValue.startsWith("System"))||(stringValue != null && stringValue.startsWith("Ambient"))||(stringValue != null && stringValue.startsWith("Airflow"))){
							tList.add(stringValue);
						}
					}
				}
				System.out.println(entity+" sysList ==>" +tList);
				String []airflowStatus={"Ok","Insufficient fans"};
				ArrayList finalSList = getExactList(tList); 
				if(finalSList != null && finalSList.size() > 0){
					String coolingState = "",tAmbient = "",airflowScale = "";
					double cStatus=-5,cTemp=-5,cAirflow=-5;
					// The cooling status becomes the index of its matching word: "Ok" gives 0 and
					// "Insufficient fans" gives 1. Any other text leaves coolingState empty, which
					// getDoubleValue reports as -5.
					String coolState = (finalSList.get(0).toString()).replace("System cooling status is:","").trim();
					for(int i=0;i<airflowStatus.length;i++){
						if(coolState.equalsIgnoreCase(airflowStatus[i])){
							coolingState = ""+i;
						}
					}
					// Removing every "C" turns "Ambient temperature: 27C" into 27.0. If fewer than
					// three lines were kept, this get throws and the outer catch logs it, so
					// nothing is added.
					tAmbient = (finalSList.get(1).toString()).replace("Ambient temperature:","").trim().replace("C","");
					String cAirflowState = (finalSList.get(2).toString()).replace("Airflow:","").trim(); 
					// Airflow words map to 0 through 3, written either with spaces or with
					// hyphens. Unmatched text leaves airflowScale empty and yields -5.
					if(cAirflowState.equalsIgnoreCase("Unknown")){
						airflowScale = "0";
					}else if(cAirflowState.equalsIgnoreCase("port-side intake")||cAirflowState.equalsIgnoreCase("port-side-intake")){
						airflowScale="1";
					}else if(cAirflowState.equalsIgnoreCase("port-side exhaust")||cAirflowState.equalsIgnoreCase("port-side-exhaust")){
						airflowScale = "2";
					}else if(cAirflowState.equalsIgnoreCase("incompatible fans")||cAirflowState.equalsIgnoreCase("incompatible-fans")){
						airflowScale = "3";
					}
					cStatus = getDoubleValue(coolingState);
					cTemp = getDoubleValue(tAmbient);
					cAirflow = getDoubleValue(airflowScale);
					ArrayList coolList = new ArrayList();
					coolList.add(new Double(cStatus));
					coolList.add(new Double(cTemp));
					coolList.add(new Double(cAirflow));
					System.out.println(entity+" MeasureList :"+coolList);
					addNewMeasure(coolList);
				}
			}else{
				if(isFirst){
					logToErrorFile("Info :", "ARSWCoolStatTest No Site Statistics available for ",targetHost);
					isFirst = false;
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
			logToErrorFile("Exception :", "ARSWCoolStatTest Exception occured in computeMeasures() for ",targetHost);
		}
	}

	/*
	 * To get Double value for given String.
	 */
	private double getDoubleValue(String inputStr){
		// -5 is returned for null, blank, "-", "N/A" or text that fails to parse, so -5 marks a
		// missing value in every measure.
		double dblValue = -5;
		try{
			if(inputStr != null && inputStr.trim().length() > 0 && !inputStr.equals("-") && !inputStr.equalsIgnoreCase("N/A")){
				dblValue = Double.parseDouble(inputStr);
			}
		}catch(Exception e){
			logToErrorFile("Exception :","ARSWCoolStatTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
			dblValue = -5;
		}
		return dblValue;
	}

	private ArrayList getExactList(ArrayList argList){
		// Copies the non-null entries; an empty or null input returns null, which computeMeasures
		// checks before use.
		ArrayList returnList = new ArrayList();
		try{
			if(argList != null && argList.size() > 0){
				for(int i=0;i<argList.size(); i++) {
					String value = (String)argList.get(i);
					if(value != null){
						returnList.add(value);
					}
				}
			}else{
				returnList = null;
			}
		}catch(Exception e){
			logToErrorFile("Exception :"," ARSWCoolStatTest Exception occured in getExactList() for "+targetHost, e.toString());
		}
		return returnList;
	}

	//main method to run from commandline
	public static void main(String args[]) {
		new ARSWCoolStatTest(args).computeMeasures(new Hashtable());
	}
}
