/*
 * Reads nine scalar device identification values over SNMP, one OID each, and reports them as a
 * single unkeyed row. computeMeasures calls getMeasure for each OID in a fixed order, replaces any
 * empty or null result with "-", and hands the nine-entry list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RadDevDetails_cf extends EgSnmpGenericTest{
	public RadDevDetails_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(false);
    	setMeasureCount(9);
	}
	
	@Override
	public void computeMeasures(Hashtable dbCriticality) {
		String hwSerNo = "", swSerNo = "", finSerNo = "", hwVer = "", em = "", slelem = "", cod = "", mac = "", prod_id = "";
		String oidStr = ".1.3.6.1.4.1.89.2.14"; //Hardware Serial Number
		hwSerNo = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.2.13"; //Software Serial Number
		swSerNo = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.2.15"; //Final Serial Number
		finSerNo = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.2.16"; //Device Hardware Version
		hwVer = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.2.17"; //Rad EM
		em = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.2.18"; //Rad SLA EM
		slelem = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.2.19"; //Country code
		cod = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.50"; //Mac Address
		mac = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.51"; //Product Number
		prod_id = getMeasure(oidStr);
		
		ArrayList dataList = new ArrayList(); 
		
		// Each of the nine checks adds exactly one entry, so the list has nine values in the same
		// order as the OIDs above, with "-" for anything missing.
		if(hwSerNo == null || hwSerNo.length() == 0)
			dataList.add("-");
		else
			dataList.add(hwSerNo);
		if(swSerNo == null || swSerNo.length() == 0)
			dataList.add("-");
		else
			dataList.add(swSerNo);
		if(finSerNo == null || finSerNo.length() == 0)
			dataList.add("-");
		else
			dataList.add(finSerNo);
		if(hwVer == null || hwVer.length() == 0)
			dataList.add("-");
		else
			dataList.add(hwVer);
		if(em == null || em.length() == 0)
			dataList.add("-");
		else
			dataList.add(em);
		if(slelem == null || slelem.length() == 0)
			dataList.add("-");
		else
			dataList.add(slelem);
		if(cod == null || cod.length() == 0)
			dataList.add("-");
		else
			dataList.add(cod);
		if(mac == null || mac.length() == 0)
			dataList.add("-");
		else
			dataList.add(mac);
		if(prod_id == null || prod_id.length() == 0)
			dataList.add("-");
		else
			dataList.add(prod_id);
		
		// Called without a name, so the device's details form one row rather than one row per
		// table entry.
		addNewMeasure(dataList);
		System.out.println(entity + " : " + dataList);
    }
	/**
	 * Returns the last value returned for the given OID.
	 * @return the value, or "-" if none.
	 */
	private String getMeasure(String oidStr){
		// value starts at "-", so a failed command or an empty result returns "-"; a null rhs
		// entry comes back as null and the caller turns it into "-".
		boolean success =  runSnmpCmdForOid(oidStr);
		String key = "";
		String value= "-";
		if (success){
			// Each pass overwrites value, so only the last right-hand entry survives; e.g. results
			// "A" then "B" return "B".
			for (int i=0;i< lhs.length;i++){
				String data = rhs[i];
				try{
					value = data;	
				}catch (Exception e) {
					value = "-";
 					e.printStackTrace();
 				}
			}
		}

		return value;
	}
}
