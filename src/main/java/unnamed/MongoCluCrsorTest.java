/*
 * Reports cursor counts for each item and database in the server status data, keeping each
 * database's previous timed-out count so it can report growth between calls. computeMeasures
 * gathers data through collectMetrics and getData and reads the server version on the first
 * successful pass. For versions below 2.6 it returns early and writes a rate-limited log entry.
 * For each database with at least three cursor entries it emits pinned cursors, the change in
 * timed-out cursors and open cursors. Previous values persist across calls in prevValueHT_WRAP,
 * keyed by database name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
*  This is based on retrieving cursor stats from serverStatus and getting measures from it.
*/
public class MongoCluCrsorTest extends MongoCluBase{

	/**
	 * Stays true until one full pass over all items finishes, so the version is re-read on every
	 * call until then.
	 */
	private boolean isFirstTime = true;
	private int msgLogCounter = 0;
	private double versionNumber = 1.0;
	private double prevtimeOutCursors = -5.0;
	private Hashtable prevValueHT_WRAP = new Hashtable();
	private Hashtable prevValueHT = new Hashtable();

	public static void main(String args[]) {
		new MongoCluCrsorTest(args).computeMeasures(new Hashtable());
	}

	public MongoCluCrsorTest(String args[]) {
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable controlData) {

		String methodName = methodNameTemplate("computeMeasures");

		try {
			collectMetrics();
			Hashtable metricHash = getData();
			printOut(methodName + "After call getData() method ::: metricHash.size : " + metricHash.size() + 
			" metricHash : " + metricHash);
			Hashtable serverStatusHash = (Hashtable) metricHash.get("serverStatus");

			if (serverStatusHash == null || serverStatusHash.size() == 0) { 
				return; 
			}
			// Iterate over server status:
			Iterator serverIter = serverStatusHash.keySet().iterator();

			while(serverIter.hasNext()) {
				String itemName = (String) serverIter.next();
				Hashtable serverInfo = (Hashtable) serverStatusHash.get(itemName);

				// Iterate over particular item server status details:
				Iterator itemIter = serverInfo.keySet().iterator();
				while(itemIter.hasNext()) {
					String dbName = (String)itemIter.next();
					Hashtable dbDetails = (Hashtable)serverInfo.get(dbName);

					// The cast unboxes the stored Double; a database with no stored sample starts
					// at -5, which makes its first delta -5.
					if(!prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(dbName)){
						prevValueHT = (Hashtable)prevValueHT_WRAP.get(dbName);
						prevtimeOutCursors = (double)prevValueHT.get("prevtimeOutCursors");
					}else{
						// No previous sample for this database yet
						prevValueHT = new Hashtable();
						prevtimeOutCursors = -5.0;
					}

					if(isFirstTime){
						if(!dbDetails.containsKey("version")){
							isFirstTime = true;
							return;
						}
						String version = (String)dbDetails.get("version");
						if(version != null && version.length() > 0){
							// The version is cut at its last dot before parsing, so 2.6.12 becomes
							// 2.6 and 4.2.1 becomes 4.2; a parse failure ends the call with
							// isFirstTime still true.
							String versionNum = version.substring(0, version.lastIndexOf("."));
							try{
								versionNumber = Double.parseDouble(versionNum);
							}catch(Exception e){
								isFirstTime = true;
								return;
							}
						}
					}

					if(versionNumber < 2.6){
						// The message is written when the counter is 0 or above 3, so it appears
						// on the first call and then on every fourth call.
						if(msgLogCounter > 3 || msgLogCounter == 0){
							logToErrorFile(methodName +"INFO :",	(entity+ " support from Mongo Database version 2.6 onwards ")
							,"targetHost:"+ targetHost +" reportingName :"+ reportingName);
							msgLogCounter = 0;
						}
						msgLogCounter++;
						return;
					}

					ArrayList cursorHash = (ArrayList)dbDetails.get("cursor");

					if(cursorHash == null || cursorHash.size() < 3){
						continue;
					}

					double timedOutCursors = 0;
					double openCursors = 0;
					double pinnedCursors = 0;

					timedOutCursors = getDoubleValue(String.valueOf(cursorHash.get(0)));
					openCursors = getDoubleValue(String.valueOf(cursorHash.get(1)));
					pinnedCursors = getDoubleValue(String.valueOf(cursorHash.get(2)));

					/********* Time out cursors */
					double deltatimedOutCursors = -5;
					// The delta needs a positive previous count and a strict rise: 10 then 14
					// gives 4, while an unchanged or lower count gives -5.
					if(prevtimeOutCursors > 0 && timedOutCursors > prevtimeOutCursors){
						deltatimedOutCursors = timedOutCursors - prevtimeOutCursors;
					}
					prevtimeOutCursors = timedOutCursors;
					prevValueHT.put("prevtimeOutCursors", prevtimeOutCursors);
					prevValueHT_WRAP.put(dbName, prevValueHT);

					ArrayList measureList = new ArrayList();
					measureList.add(new Double(pinnedCursors));
					measureList.add(new Double(deltatimedOutCursors));
					measureList.add(new Double(openCursors));

					printOut(methodName + "DESCRIPTOR : " + itemName +"/"+dbName +" , measureList :: " + measureList	);
					addNewMeasure(itemName +"/"+dbName, measureList);
				}
			}
			isFirstTime = false;
		} catch (Exception e) {
			printOutStackTrace(methodName + " " + "MongoCluCrsorTest Exception while computeMeasure. ", e);
		}
	}

	/**
	* Parse the String into double.
	*/
	private double getDoubleValue (String value){
		String methodName = methodNameTemplate ("getDoubleValue");
		double doubleValue = -5;
		try{
			doubleValue = Double.parseDouble(value);
		}catch(Exception e){
			printOutStackTrace(methodName + " " + "MongoCluCrsorTest Exception while get double value. ", e);
		}
		return doubleValue;
	}
}
