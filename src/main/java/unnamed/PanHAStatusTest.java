/*
 * Polls two SNMP OIDs that hold HA mode and HA state, maps each text value to a numeric code, and
 * reports the two codes as one measure row. The constructor reads the SNMP port, version and
 * community from the test parameters. computeMeasures calls getMeasure once per OID. getMeasure
 * runs the inherited runSnmpCmdForOid and reads the value from the inherited lhs/rhs result
 * arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PanHAStatusTest extends EgSnmpGenericTest{
	
	public PanHAStatusTest(String[] args) {
		super(args);
		
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");	
		community = getValueForParam("snmpCommunity");
		
		setMeasureCount(measureCount);	
		
		isNewDynamicInfoTest = true;
	}
	
	
	
	public void computeMeasures(Hashtable cache) {		
		String str1= getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.11");
		String str2= getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.13");
		
		// getMeasure returns "" when the OID query fails, so the trimmed text is empty, the
		// mapping below is skipped, and the code stays -5.
		String haMode=str1.trim();
		String haState=str2.trim();
		
		double state=-5.0;
		double mode=-5.0;

		// Map the textual SNMP values to numeric measures; -5 means unrecognised
		if(haMode!=null && haMode.length()>0){
			if(haMode.equalsIgnoreCase("active")){
				mode=1.0;
			}else if(haMode.equalsIgnoreCase("passive")){
				mode=2.0;
			}else if(haMode.equalsIgnoreCase("suspended")){
				mode=3.0;
			}else if(haMode.equalsIgnoreCase("initial")){
				mode=4.0;
			}else if(haMode.equalsIgnoreCase("non-functional")){
				mode=5.0;
			}else if(haMode.equalsIgnoreCase("active-primary")){
				mode=6.0;
			}else if(haMode.equalsIgnoreCase("active-secondary")){
				mode=7.0;
			}else if(haMode.equalsIgnoreCase("tentative")){
				mode=8.0;
			}else if(haMode.equalsIgnoreCase("unknown")){
				mode=0.0;
			}else{
				mode=-5.0;
			}
		}
		
		if(haState!=null && haState.length()>0){
			if(haState.equalsIgnoreCase("disabled")){
				state=0.0;
			}else if(haState.equalsIgnoreCase("active-passive")){
				state=1.0;
			}else if(haState.equalsIgnoreCase("active-active")){
				state=2.0;
			}else{
				state=-5.0;
			}
		}
		
		
		// Order is fixed: mode first, then state; for example "active-primary" with
		// "active-passive" reports [6.0, 1.0].
		ArrayList mAL=new ArrayList();
		mAL.add(new Double(mode));
		mAL.add(new Double(state));
		System.out.println("[PanHAStatusTest]:Non Info====================>"+mAL);
		addNewMeasure(mAL);

		
	}
	
	public  String getMeasure(String oid){
		String val="";
		boolean validOid=runSnmpCmdForOid(oid);
		// When the query fails, val keeps its initial "" and that is returned.
		if(validOid){
			String lOID="";
			// The value of the last returned row is used
			for(int i=0;i<lhs.length;i++){
				lOID=lhs[i];
				val=rhs[i];
			}
		}
		return val;		
	}
	
	public static void main(String[] args) {
	}
}
