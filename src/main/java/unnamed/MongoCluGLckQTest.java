/*
 * Reports global lock queue lengths (total, readers and writers) for each item and database in the
 * server status data. computeMeasures gathers data through collectMetrics and getData and walks it
 * by item name, then by database. It reads the first three entries of each currentQueue list and
 * passes the three values to addNewMeasure under an item/database descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
*  This is based on retrieving the global lock queue and getting measures from it.
*/
public class MongoCluGLckQTest extends MongoCluBase{
	public static void main(String args[]) {
		new MongoCluGLckQTest(args).computeMeasures(new Hashtable());
	}

	/**
	* Constructor for extended monitor.
	*/
	public MongoCluGLckQTest(String args[]) {
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	/**
	* Monitor activity is performed in this method.
	*/
	@Override
	public void computeMeasures(Hashtable controlData) {

		String methodName = methodNameTemplate("computeMeasures");

		try {
			collectMetrics();
			Hashtable metricHash = getData();
			printOut(methodName + "After call getData() method ::: metricHash.size : " + metricHash.size() + 
			" metricHash : " + metricHash);
			Hashtable serverStatusHash = (Hashtable) metricHash.get("serverStatus");

			// Without a serverStatus table, the call ends before any measure is added.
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
					// A missing or empty currentQueue list does not skip the database; all three
					// values are reported as -5.
					ArrayList currentQueueHash = (ArrayList)dbDetails.get("currentQueue");

					double cntTotalQueued = -5;
					double cntReadersQueued = -5;
					double cntWritersQueued = -5;

					// If the list holds fewer than three entries, the failing get is caught here,
					// and any count not yet read keeps -5.
					try{
						if(currentQueueHash != null && currentQueueHash.size() > 0){
							cntTotalQueued = getDoubleValue(String.valueOf(currentQueueHash.get(0)));
							cntReadersQueued = getDoubleValue(String.valueOf(currentQueueHash.get(1)));
							cntWritersQueued = getDoubleValue(String.valueOf(currentQueueHash.get(2)));
						}
					}catch(Exception e){
						printOutStackTrace(methodName +" "+"MongoCluGLckQTest Exception while get double value. ",e);
					}

					ArrayList measureList = new ArrayList();
					measureList.add(new Double( cntTotalQueued));
					measureList.add(new Double( cntReadersQueued));
					measureList.add(new Double( cntWritersQueued));

					printOut(methodName + "DESCRIPTOR : " + itemName +"/"+dbName +" , measureList :: " + measureList	);
					addNewMeasure(itemName +"/"+dbName, measureList);
				}
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + " " + "MongoCluGLckQTest Exception while getting Global Lock Queue measures. ", e);
		}
	}

	/**
	* Parse the String into double.
	*/
	private double getDoubleValue (String value){
		String methodName = methodNameTemplate ("getDoubleValue");
		// Returns -5 when the text is not a number, so an unreadable entry shows as -5 in the
		// measure list.
		double doubleValue = -5;
		try{
			doubleValue = Double.parseDouble(value);
		}catch(Exception e){
			printOutStackTrace(methodName + " " + "MongoCluGLckQTest Exception while get double value. ", e);
		}
		return doubleValue;
	}
}
