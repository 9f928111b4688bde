/*
 * Reads per-entry service configuration tables over SNMP and reports one row per entry name.
 * computeMeasures fetches five OID tables with getMeasure and, for each key of the name table,
 * looks up the same key in the other four. Status and mode codes are turned into labels through
 * arrays; the overflow and local/remote values are passed through as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadWSDServDetails_cf extends EgSnmpGenericTest{
	public RadWSDServDetails_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(true);
    	setMeasureCount(5);
	}
	
	@Override
	public void computeMeasures(Hashtable dbCriticality) {
		String oidStr = ""; 
		
		oidStr = ".1.3.6.1.4.1.89.35.1.11.1.3"; //Name
		Hashtable nameHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.11.1.15"; //ServiceStatus
		Hashtable serStatusHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.11.1.12"; //OverflowRequstsEnabled
		Hashtable ovReqHash = getMeasure(oidStr);
		
		oidStr = ".1.3.6.1.4.1.89.35.1.11.1.13"; //Mode
		Hashtable modeHash = getMeasure(oidStr);
		oidStr = ".1.3.6.1.4.1.89.35.1.11.1.14"; //Local or Remote
		Hashtable lorRHash = getMeasure(oidStr);
		
		int size = nameHash.size();
		Enumeration servnames = nameHash.keys();
		// Loops nameHash.size() times, matching the number of keys the enumeration can hand out.
		for(int i = 0; i < size; i++)
		{
			String servname = "", servStatus = "", ovReq = "" , mode  = "", lOrR = "";
			String key = "";
			// Codes index directly into these arrays with 0 meaning "-"; a non-numeric or
			// out-of-range code falls back to the raw string.
			String[] serStatusArr = new String[] {
				"-",
				"Enabled",
				"Disabled",
				"Shutdown",
			};
			String[] moderArr = new String[] {
				"-",
				"Regular",
				"Distributed",
				"Remote",
				"Loopback",
				"Local farm",
				"Local WSD",
			};
			
			ArrayList dataList = new ArrayList();
			try {
				key = (String)servnames.nextElement();
				servname = (String)nameHash.get(key);
				servStatus = (String)serStatusHash.get(key);
				ovReq = (String)ovReqHash.get(key);
				mode = (String)modeHash.get(key);
				lOrR = (String)lorRHash.get(key);
			} catch (Exception e) {
				System.out.println(entity + " : " + e);
			}
			
			if(servStatus == null || servStatus.length() == 0)
				dataList.add("-");
			else {
				try{
					// Example: "3" gives "Shutdown", "2" gives "Disabled", and "4" throws and is
					// reported as "4".
					int index = Integer.parseInt(servStatus.trim());
					dataList.add(serStatusArr[index]);
				}catch(Exception e) {
					dataList.add(servStatus);
				}
			}
			if(ovReq == null || ovReq.length() == 0)
				dataList.add("-");
			else
				dataList.add(ovReq);
			
			if(mode == null || mode.length() == 0)
				dataList.add("-");
			else {
				try{
					// Example: "6" gives "Local WSD", "1" gives "Regular", and "7" is reported
					// unchanged.
					int index = Integer.parseInt(mode.trim());
					dataList.add(moderArr[index]);
				}catch(Exception e) {
					dataList.add(mode);
				}
			}
			if(lOrR == null || lOrR.length() == 0)
				dataList.add("-");
			else
				dataList.add(lOrR);
			System.out.println(entity + ": " + dataList);
			// Rows are keyed by the entry's name, so empty fields become "-" but the row is still
			// added.
			addNewMeasure(servname, dataList);
		}
	}
	
	/**
	 * Returns a hash containing a set of parameter and values.
	 * @return hashtable.
	 */
	private Hashtable getMeasure(String oidStr){
		// Returns an empty table when the command fails; otherwise it maps each lhs key not
		// starting with a dot to its rhs value.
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
