/*
 * Turns per-database connection counts from server status data into four measures per item and
 * database. computeMeasures gathers data through collectMetrics and getData and walks the
 * serverStatus table by item name, then by database. It reads the first two entries of each
 * connections list as current and available counts, derives the total and the percent in use, and
 * passes the four values to addNewMeasure under an item/database descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
*  This is based on retrieving serverStatus call and getting measures from it.
*/
public class MongoCluConnTest extends MongoCluBase{
	public static void main(String args[]) {
		new MongoCluConnTest(args).computeMeasures(new Hashtable());
	}

	public MongoCluConnTest(String args[]) {
		super(args);
		// Four matches the values each measure list carries: total, current, available and percent
		// in use.
		setMeasureCount(4);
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
					ArrayList connectionsHash = (ArrayList)dbDetails.get("connections");

					// A missing or empty connections list ends the whole call, so databases not
					// yet reached get no measure this round.
					if(connectionsHash == null || connectionsHash.size() == 0){
						return;
					}

					// -5 marks a value that could not be read; the total starts at 0, so the
					// percent stays -5 unless both counts are valid.
					double cntCrntConnections = -5;
					double cntAvailableConnections = -5;
					double cntTotalConnections = 0;
					double cntPercentConnectionsInUse = -5;

					try{
						cntCrntConnections = getDoubleValue(String.valueOf(connectionsHash.get(0)));
						cntAvailableConnections = getDoubleValue(String.valueOf(connectionsHash.get(1)));
					}catch(Exception e){
						printOutStackTrace(methodName +" "+"MongoCluConnTest Exception while getting mongo connections. ",e);
					}

					if(cntCrntConnections >= 0 && cntAvailableConnections >= 0){
						cntTotalConnections = cntCrntConnections + cntAvailableConnections;
					}

					// Example: 30 current and 70 available give a total of 100 and 30 percent in
					// use; a zero total skips the division.
					if(cntTotalConnections > 0)
						cntPercentConnectionsInUse = (cntCrntConnections/cntTotalConnections)*100;

					ArrayList measureList = new ArrayList();
					measureList.add(new Double( cntTotalConnections));
					measureList.add(new Double( cntCrntConnections));
					measureList.add(new Double( cntAvailableConnections));
					measureList.add(new Double(cntPercentConnectionsInUse));

					printOut(methodName + "DESCRIPTOR : " + itemName +"/"+dbName +" , measureList :: " + measureList	);
					addNewMeasure(itemName +"/"+dbName, measureList);
				}
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + " " + "MongoCluConnTest Exception while computeMeasure. ", e);
		}
	}
	
	/**
	* Parse the String into double.
	*/
	private double getDoubleValue (String value){
		String methodName = methodNameTemplate ("getDoubleValue");
		// String.valueOf turns a null entry into the text null, which fails to parse, so a missing
		// value also comes back as -5.
		double doubleValue = -5;
		try{
			doubleValue = Double.parseDouble(value);
		}catch(Exception e){
			printOutStackTrace(methodName + " " + "MongoCluConnTest Exception while get double value. ", e);
		}
		return doubleValue;
	}
}
