/*
 * Collects per-interface configuration over SNMP by reading seven table columns (index, name,
 * type, MTU, speed, MAC and admin state), each through getMeasure, and joining them by the row key
 * that getMeasure keeps. It then adds one measure per interface, named by its name column and
 * holding six formatted values. When useExtension is on, speed is read first from the extension
 * column, which is in Mbps. If that column is empty it falls back to the standard column, and
 * isOldSpeedOid records the fallback so the speed conversion knows which unit it has. A null table
 * or an empty column sets configError instead of reporting anything.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetworkInterfaceTest_cf extends EgSnmpGenericTest{
	private String indexOid=".1.3.6.1.2.1.2.2.1.1";
	private String nameOid=".1.3.6.1.2.1.2.2.1.2";
	private String typeid=".1.3.6.1.2.1.2.2.1.3";
	private String mtuid=".1.3.6.1.2.1.2.2.1.4";
	private String speedid=".1.3.6.1.2.1.2.2.1.5";
	private String phyid=".1.3.6.1.2.1.2.2.1.6";
	private String adminstate=".1.3.6.1.2.1.2.2.1.7";
	// speed oid from the IF-MIB extension (reported in Mbps)
	private String newSpeedid=".1.3.6.1.2.1.31.1.1.1.15";
	private boolean isNewSpeedOid = true;
	/**
	 * Set only when the extension speed column came back empty and the standard column was read
	 * instead.
	 */
	private boolean isOldSpeedOid = false;
	private boolean useExtension = true;

   public NetworkInterfaceTest_cf(String args[]){
	  super(args); 
	setMeasureCount(7);
	setConfigInfoTestFlag(true);
	// Only "yes", in any case, turns the extension on; a missing or different value turns it off,
	// overriding the initial true.
	String tmpVal = getValueForParam("useExtension");
	if(tmpVal!=null && tmpVal.equalsIgnoreCase("yes")) {
		useExtension = true;
	}
	else {
		useExtension = false;
	}		
 }


 public void computeMeasures(java.util.Hashtable measureTable){
	 	Hashtable temp=null;
	 	// Reset on every run so that a fallback in an earlier run does not skip the Mbps
	 	// conversion in this one.
	 	isOldSpeedOid = false;
	 	Hashtable Index = getMeasure(indexOid);
		Hashtable Name =  getMeasure(nameOid);
		Hashtable Type = getMeasure(typeid);
		Hashtable MTU = getMeasure(mtuid);
		Hashtable Speed = null;
		if(useExtension && isNewSpeedOid) {
 			Speed = getMeasure(newSpeedid);
 			if(Speed == null || Speed.size()==0) {
 				Speed = getMeasure(speedid);
 				if(Speed != null || Speed.size()>0) {
 					isOldSpeedOid = true;
 				}
 			}
		}
 		else {
 			Speed = getMeasure(speedid);
 		}
		Hashtable MACAddress = getMeasure(phyid);
		Hashtable AdminState = getMeasure(adminstate);
		String TMP,Name1,Index1,Type1,MTU1,Speed1,MACAddress1,AdminState1;
  
  if (Index == null || Name == null || Type == null || MTU == null || Speed == null || MACAddress == null || AdminState == null ) {
      configError = true;
      return;
  } else if(Index.size() != 0 && Name.size() !=0 && Type.size() != 0 && MTU.size() !=0 && Speed.size() !=0 && MACAddress.size() != 0 && AdminState.size() != 0){
		int iSize=Index.size();   
		int i=0;
		
		Enumeration e =  Index.keys();
		// Counting up to the size of Index takes exactly one key per row; the other columns are
		// looked up with the same key, and a row missing from a column gives null.
		while(i<iSize){
			try{
				TMP=(String)e.nextElement();
				Name1=(String)Name.get(TMP);
				Index1=(String)Index.get(TMP);
				Type1= (String)Type.get(TMP);
				MTU1=(String)MTU.get(TMP);
				Speed1=(String)Speed.get(TMP);
				MACAddress1=(String)MACAddress.get(TMP);
				AdminState1=(String)AdminState.get(TMP);
			}
			catch(Exception exc){
           		System.err.println("NetworkInterfaceTest_cf : "+exc);
    
				configError = true;
    			return;
			}
			ArrayList list = new ArrayList();
			// The list order is index, type, MTU, speed, MAC, admin state; a missing or empty
			// value becomes "-".
			if(!"".equals(Index1) && Index1 != null){
				list.add(Index1.trim());
			}else {
				list.add("-");
			}
			if(!"".equals(Type1)  && Type1 != null){
				list.add(Type1.trim());
			}else {
				list.add("-");
			}
			if(!"".equals(MTU1)  && MTU1 != null){
				list.add(MTU1.trim() + " Bytes");
			}else {
				list.add("-");
			}
			if(!"".equals(Speed1)  && Speed1 != null){
				try {
					// convert new speed oid into std speed
					if(isNewSpeedOid) {
						if(!isOldSpeedOid) {
							long nBps = new Long(Speed1).longValue() * 1000000;
							Speed1 = nBps + "";
						}
					}
					// A standard value is taken as bits per second: "100000000" divided by 1E06
					// and rounded to two places gives "100.0 Mbps".
					double tmpSpeed = Double.parseDouble(Speed1.trim());
					tmpSpeed = tmpSpeed/1E06;
					list.add(EgUtils.round(tmpSpeed, 2)+" Mbps");
				}
				catch(Exception exp) {
				}
			}else {
				list.add("-");
			}
			if(!"".equals(MACAddress1)  && MACAddress1 !=null){
				
				list.add(this.convertMACAddress(MACAddress1).trim());
			}else {
				list.add("-");
			}
			if(!"".equals(AdminState1) && AdminState1 !=null){
				list.add(AdminState1.trim());
			}else {
				list.add("-");
			}
			
			// checks if all values are absent don't do any further processing
			boolean allValuefalg = false;
			String tempVal = null;
			for(int listItr = 0; listItr < list.size(); listItr++) {
				tempVal = (String)list.get(listItr);				
				if(!tempVal.equals("-")) {
					allValuefalg = true;
					break;					
				}
			}
			
			// A row is reported only if it has a non-empty name and at least one value other than
			// "-".
			if(allValuefalg == true && Name1!=null && Name1.length()!=0) {
				addNewMeasure(Name1.trim(),list);
			}
			i++;
		}
  } else {
      configError = true;
  }
 }
/**
 * Runs the SNMP walk for the OID and pairs lhs[i] with rhs[i], skipping keys that start with ".";
 * if the command fails, an empty table is returned, which computeMeasures treats as a config
 * error.
 */
private Hashtable getMeasure(String indexid){
	
	Hashtable ht = new	Hashtable();

	if(runSnmpCmdForOid(indexid)){
		
		for(int i=0;i<lhs.length;i++){
			if(!lhs[i].startsWith(".")){
				ht.put(lhs[i],rhs[i]);
			}
		}
	}
	return ht;
}
// function to convert MAC Address to MAC ID format
// e.g. from 0 95 192 159 250 212 to  0:5f:c0:9f:fa:d4	
private String convertMACAddress(String s_mac) {
	String macID = null;
	// Each whitespace-separated token is read with Integer.decode, so "0x"-prefixed tokens are hex
	// and tokens with a leading 0 are octal, and each is printed as unpadded hex; a blank input
	// returns null, and a non-numeric token throws NumberFormatException out to the caller.
	StringTokenizer st = new StringTokenizer(s_mac);
	int index = 0;
	while(st.hasMoreTokens()) {
		int val = Integer.decode(st.nextToken()).intValue();			
		if(index == 0) {
			macID = "" + Integer.toHexString(val);
		}
		else {
			macID += ":"+Integer.toHexString(val);
		}
		index++;
	}		
	return macID;
}	
}
