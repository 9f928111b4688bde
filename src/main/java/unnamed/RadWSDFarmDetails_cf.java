/*
 * Reads farm configuration tables over SNMP and reports one row per farm name. computeMeasures
 * fetches six OID tables with getMeasure and walks the name table's keys, looking up the same key
 * in each of the other tables. It maps coded values to labels where a label array exists and
 * passes the others through unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadWSDFarmDetails_cf extends EgSnmpGenericTest{
	public RadWSDFarmDetails_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(true);
    	setMeasureCount(6);
	}
	
	@Override
	public void computeMeasures(Hashtable dbCriticality) {
		String oidStr = ""; 
		
		oidStr = ".1.3.6.1.4.1.89.35.1.13.1.2"; //Name
		Hashtable nameHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.13.1.3"; //Enable or Disble
		Hashtable eodHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.13.1.4"; //Generation
		Hashtable genHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.13.1.12"; //PersistencyPeriod
		Hashtable ppHash = getMeasure(oidStr);
		
		oidStr = ".1.3.6.1.4.1.89.35.1.13.1.17"; //BackupType
		Hashtable backTypeHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.13.1.20"; //OperationMode
		Hashtable operModeHash = getMeasure(oidStr);
		
		// Runs exactly nameHash.size() times, so each call to nextElement below has a key behind
		// it.
		int size = nameHash.size();
		Enumeration farmnames = nameHash.keys();
		for(int i = 0; i < size; i++)
		{
			String farmname = "", farmStatus = "", generation = "" , persistancy  = "", backupType = "", operMode = "";
			String key = "";
			// Coded values are used as array indexes: 0 maps to "-", and a code past the end or a
			// non-number falls back to the raw text in the catch blocks below.
			String[] farmStatusArr = new String[] {
				"-",
				"Enabled",
				"Disable",
			};
			String[] backupTypeArr = new String[] {
				"-",
				"Regular",
				"Backup",
			};
			
			String[] operModeArr = new String[] {
				"-",
				"Regular",
				"Entry per session",
				"Server per session",
				"Remove entry at session end",
				"Remove entry at session end for server per session",
			};
			
			ArrayList dataList = new ArrayList();
			try {
				// The fields start as "", so any field not reached when an exception occurs is
				// reported as "-" below; a key absent from a table gives null, handled the same
				// way.
				key = (String)farmnames.nextElement();
				farmname = (String)nameHash.get(key);
				farmStatus = (String)eodHash.get(key);
				generation = (String)genHash.get(key);
				persistancy = (String)ppHash.get(key);
				backupType = (String)backTypeHash.get(key);
				operMode = (String)operModeHash.get(key);
			} catch (Exception e) {
				System.out.println(entity + " : " + e);
			}
			
			if(farmStatus == null || farmStatus.length() == 0)
				dataList.add("-");
			else {
				try{
					// Example: "2" gives "Disable", "1" gives "Enabled", "5" or "-1" throws and
					// the raw "5" or "-1" is reported.
					int index = Integer.parseInt(farmStatus.trim());
					dataList.add(farmStatusArr[index]);
				}catch(Exception e) {
					dataList.add(farmStatus);
				}
			}
			if(generation == null || generation.length() == 0)
				dataList.add("-");
			else
				dataList.add(generation);
			
			if(persistancy == null || persistancy.length() == 0)
				dataList.add("-");
			else
				dataList.add(persistancy);
			
			if(backupType == null || backupType.length() == 0)
				dataList.add("-");
			else {
				try{
					int index = Integer.parseInt(backupType.trim());
					dataList.add(backupTypeArr[index]);
				}catch(Exception e) {
					dataList.add(backupType);
				}
			}
			if(operMode == null || operMode.length() == 0)
				dataList.add("-");
			else {
				try{
					// Example: "4" gives "Remove entry at session end"; "9" is outside the six
					// labels and is reported as "9".
					int index = Integer.parseInt(operMode.trim());
					dataList.add(operModeArr[index]);
				}catch(Exception e) {
					dataList.add(operMode);
				}
			}
			
			System.out.println(entity + ": " + dataList);
			// The farm name keys the row and is not one of its columns.
			addNewMeasure(farmname, dataList);
		}
	}
	
	/**
	 * Returns a hash containing a set of parameter and values.
	 * @return hashtable.
	 */
	private Hashtable getMeasure(String oidStr){
		// Builds the key-to-value table from lhs and rhs after a successful runSnmpCmdForOid,
		// skipping dot-prefixed keys; a failed command returns an empty table, which makes the
		// farm loop run zero times.
		Hashtable sysHash = new Hashtable(); 
		boolean success =  runSnmpCmdForOid(oidStr);

		if (success){
			for (int i=0;i< lhs.length;i++){
				if (lhs[i].startsWith("."))
					continue;
				sysHash.put(lhs[i],rhs[i]);
			}
		}
		return sysHash;
	}
}
