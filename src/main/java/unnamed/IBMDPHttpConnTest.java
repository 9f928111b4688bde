/*
 * Polls a table of thirteen SNMP columns and reports twelve numeric readings for each row, naming
 * each row by its value in the first column. computeMeasures fetches every column through
 * getMeasures into tables that share row keys. It then walks the first table's keys, looks up the
 * matching cell in each other table, converts it with getDoubleValue and passes the list to
 * addNewMeasure. A missing or unparseable cell becomes -5 and does not drop the row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDPHttpConnTest extends EgSnmpGenericTest {

	/**
	 * Cleared after the first empty poll, so the notice is logged once per instance and later
	 * empty polls return silently.
	 */
	boolean isFirst = true;
	
	public IBMDPHttpConnTest(String[] args)
	{
		super(args);
		// Must equal the twelve values added for each row; the first column only names the row and
		// is not a measure.
		setMeasureCount(12);
        	snmpPortNo = getValueForParam("snmpPort");
	        snmpVersion = getValueForParam("snmpVersion");
        	community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
					
	}

	public void computeMeasures (Hashtable mdb)
	{
	
		try
		{
			// Only keys present in this first column are reported, so a row missing here is
			// skipped even if other columns have it.
			Hashtable rcHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.1");
			Hashtable totalConnHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.2");
			Hashtable totalReqHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.3");
			Hashtable avgReqHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.4");
			Hashtable inBandwidthUtilization60MinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.7");
			Hashtable inBandwidthUtilizationSMinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.8");
			Hashtable inBandwidthUtilization10SMinAvgHash  = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.9");
			Hashtable outBandwidthUtilization60MinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.12");
			Hashtable outBandwidthUtilizationSMinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.13");
			Hashtable outBandwidthUtilization10SMinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.14");
			Hashtable inThroughput60MinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.17");
			Hashtable inThroughputSMinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.18");
			Hashtable inThroughput10SMinAvgHash = getMeasures(".1.3.6.1.4.1.14685.3.1.30.1.19");
			
			if (rcHash == null || rcHash.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info",
							"IBMDPHttpConnTest No XML manager available in :",
							targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration keys= rcHash.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String ip = (String) rcHash.get(key);
				
				// A key absent from another column gives null here, which getDoubleValue turns
				// into -5 and logs.
				String totalConnVal = (String) totalConnHash.get(key);
				String totalReqVal =(String) totalReqHash.get(key);
				String avgReqVal = (String) avgReqHash.get(key); 
				String inBandwidthUtilization60MinAvgVal = (String) inBandwidthUtilization60MinAvgHash.get(key);
				String inBandwidthUtilizationSMinAvgVal =(String) inBandwidthUtilizationSMinAvgHash.get(key);
				String inBandwidthUtilization10SMinAvgVal = (String) inBandwidthUtilization10SMinAvgHash.get(key);	
				String outBandwidthUtilization60MinAvgVal = (String) outBandwidthUtilization60MinAvgHash.get(key);
				String outBandwidthUtilizationSMinAvgVal =(String) outBandwidthUtilizationSMinAvgHash.get(key);
				String outBandwidthUtilization10SMinAvgVal = (String) outBandwidthUtilization10SMinAvgHash.get(key);
				String inThroughput60MinAvgVal = (String) inThroughput60MinAvgHash.get(key);
				String inThroughputSMinAvgVal =(String) inThroughputSMinAvgHash.get(key);
				String inThroughput10SMinAvgVal = (String) inThroughput10SMinAvgHash.get(key);
					
				double totalConn = getDoubleValue(totalConnVal);
				double totalReq = getDoubleValue(totalReqVal);
				double avgReq = getDoubleValue(avgReqVal);
				double inBandwidthUtilization60MinAvg = getDoubleValue(inBandwidthUtilization60MinAvgVal);
				double inBandwidthUtilizationSMinAvg = getDoubleValue(inBandwidthUtilizationSMinAvgVal);
				double inBandwidthUtilization10SMinAvg = getDoubleValue(inBandwidthUtilization10SMinAvgVal);	
				double outBandwidthUtilization60MinAvg = getDoubleValue(outBandwidthUtilization60MinAvgVal);
				double outBandwidthUtilizationSMinAvg = getDoubleValue(outBandwidthUtilizationSMinAvgVal);
				double outBandwidthUtilization10SMinAvg = getDoubleValue(outBandwidthUtilization10SMinAvgVal);
				double inThroughput60MinAvg = getDoubleValue(inThroughput60MinAvgVal);
				double inThroughputSMinAvg = getDoubleValue(inThroughputSMinAvgVal);
				double inThroughput10SMinAvg = getDoubleValue(inThroughput10SMinAvgVal);
				
				// The add order fixes each value's slot, so reordering these lines would shift
				// readings into other measures.
				ArrayList measureList = new ArrayList();
					
				measureList.add(new Double(totalConn));
				measureList.add(new Double(totalReq));
				measureList.add(new Double(avgReq));
				measureList.add(new Double(inBandwidthUtilization60MinAvg));
				measureList.add(new Double(inBandwidthUtilizationSMinAvg));
				measureList.add(new Double(inBandwidthUtilization10SMinAvg));
				measureList.add(new Double(outBandwidthUtilization60MinAvg));
				measureList.add(new Double(outBandwidthUtilizationSMinAvg));
				measureList.add(new Double(outBandwidthUtilization10SMinAvg));
				measureList.add(new Double(inThroughput60MinAvg));
				measureList.add(new Double(inThroughputSMinAvg));
				measureList.add(new Double(inThroughput10SMinAvg));
					
	
				System.out.println(entity + " Info ==>" + ip + " MeasureList == >" + measureList);
				// One row is reported per key, labelled by the first column's value.
				addNewMeasure(ip, measureList);
			}
		}
		catch (Exception ex)
		{
			logToErrorFile("Exception", "IBMDPEnvtSensorTest Exception occured in computeMeasures()", targetHost);
		}
		
	}

	/**
	 * Runs one fetch and pairs the inherited lhs keys with the trimmed rhs values by index,
	 * storing "-5" for null or blank text. A failed fetch returns an empty table, never null, and
	 * an exception mid-loop keeps the entries already added.
	 */
	private Hashtable getMeasures(String oid) {

		String key = "";
		String val = "";
		Hashtable ht = new Hashtable();

		boolean flg = runSnmpCmdForOid(oid);

		try {
	  		if (flg) {
				for (int i = 0; i < lhs.length; i++) {
					key = (String) lhs[i];
					val = rhs[i] != null && rhs[i].trim().length() > 0 ? rhs[i].trim() : "-5";
					ht.put(key, val);
				}
			}
	  	} catch (Exception e) {
			logToErrorFile("Error",
					"IBMDPHttpConnTest error occured in getMeasures for targetHost :",
					targetHost);
			e.printStackTrace();
	 	}
		return ht;
	}

	/**
	 * Returns the parsed value, or -5 for blank or unparseable text; a null argument throws at
	 * trim and the catch also yields -5 with a log entry. For example, "12.5" gives 12.5, while
	 * "abc" and null give -5.
	 */
	private double getDoubleValue(String str)
	{
		double rsrcVal = -5;
		try
		{
			String tmp = str.trim();
			if (tmp != null && tmp.trim().length() > 0)
				rsrcVal = Double.parseDouble(tmp);
		}
		catch (Exception e)
		{
			rsrcVal = -5;
		logToErrorFile("Exception",
					"IBMDPHttpConnTest Exception occured in Double value conversion for targetHost :",
					targetHost);
		}
		return rsrcVal;
	}
	  
	/**
	 * Runs a single poll; computeMeasures does not read the empty table passed in.
	 */
	public static void main(String [] args)
	{
		
		IBMDPHttpConnTest usrObj = new IBMDPHttpConnTest(args);
       	usrObj.computeMeasures(new Hashtable());
	
	}

}
