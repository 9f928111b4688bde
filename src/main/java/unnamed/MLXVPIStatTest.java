/*
 * Polls four SNMP OID columns into tables keyed by row identifier. It joins the columns on that
 * key and reports three measures for each port: Tx throughput, Rx throughput and timeout.
 * getMeasure turns one walk into a key-to-value table. getDoubleValue maps any missing or
 * unparsable value to -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXVPIStatTest extends EgSnmpGenericTest{

	/**
	 * Set to false after the first empty port column so that the error is logged once for the life
	 * of this object.
	 */
	boolean isFirst = true;

	public MLXVPIStatTest(String[] args) {
		super(args);
		// This count must match the three values added to each measure list below, in the order
		// Tx, Rx, timeout.
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable arg0) {

		try{
			Hashtable vpiportHT = getMeasure(".1.3.6.1.4.1.33049.3.1.1.1.1");//Port Id
			Hashtable tx_throughput_HT =getMeasure(".1.3.6.1.4.1.33049.3.1.1.1.2");//Tx Throughput
			Hashtable rx_throughputHT =getMeasure(".1.3.6.1.4.1.33049.3.1.1.1.3");//Rx Throughput
			Hashtable timeoutHT =getMeasure(".1.3.6.1.4.1.33049.3.1.1.1.6");//Timeout

			// Without port identifiers nothing is reported for this cycle, even if the other
			// columns returned data.
			if((vpiportHT == null) || (vpiportHT.size() == 0)){
				if(isFirst){
					logToErrorFile("Error :", entity + " descriptor is null for targetHost:" , targetHost);
					isFirst = false;
				}
				return ;
			}

			String key = "";
			// The port table drives the loop, and the other three tables are read with the same
			// row key. A row absent from them gives null, which becomes -5.
			for (Enumeration e = vpiportHT.keys(); e.hasMoreElements();) {
				key = (String) e.nextElement();
				String vpiport = (String) vpiportHT.get(key);
				String tx_throughput = (String) tx_throughput_HT.get(key);
				String rx_throughput = (String) rx_throughputHT.get(key);
				String timeout = (String) timeoutHT.get(key);

				double tx_throughputVal = getDoubleValue(tx_throughput);
				double rx_throughputVal = getDoubleValue(rx_throughput);
				double timeoutVal = getDoubleValue(timeout);

				ArrayList<Double> measureList = new ArrayList<Double>();
				measureList.add(new Double(tx_throughputVal));
				measureList.add(new Double(rx_throughputVal));
				measureList.add(new Double(timeoutVal));

				// A row whose port value is null is skipped, and only a console message is
				// printed.
				if (vpiport != null)
					addNewMeasure("VPI port " + vpiport, measureList);
				else{
					System.out.println(entity + " error occured when Info is null in addNewMeasure");
				}
			}

		}catch(Exception e){

			e.printStackTrace();
		}
	}

	/**
	 * Runs the SNMP command for the OID and then reads the parallel lhs and rhs arrays, mapping
	 * each lhs entry to the rhs entry at the same index. Entries whose lhs starts with "." are
	 * left out. If the run does not complete or an exception occurs, the table returned is empty
	 * or partly filled, never null.
	 */
	public Hashtable getMeasure(String oidStr) {
		boolean isRunCompleted = runSnmpCmdForOid(oidStr);
		Hashtable RHS_ht = new Hashtable();
		String Info = "";
		try {
			if (isRunCompleted) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						RHS_ht.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :",
					entity + " error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return RHS_ht;
	}
	private double getDoubleValue(String val){
		// -5 is the fallback result. A null input also lands here, because Double.parseDouble
		// throws on null.
		double tempDoubleValue = -5;
		try
		{
			tempDoubleValue = Double.parseDouble(val);
		}
		catch (Exception e)
		{
			System.out.println(entity + " Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return tempDoubleValue;
	}

}
