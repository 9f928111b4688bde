/*
 * Reports two values read by SNMP, each fetched from its own OID by getMeasure, as one row of two
 * measures; a value that cannot be read is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisWLCCPUUseTest extends EgSnmpGenericTest{

	
	private ArrayList prevList = new ArrayList();
	
	public CisWLCCPUUseTest(String[] args){
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {
		try{
		double cpuUFNV = getMeasure(".1.3.6.1.4.1.9.9.618.1.8.8");
		double cpuUMNV = getMeasure(".1.3.6.1.4.1.9.9.618.1.8.9");
		ArrayList tpList = new ArrayList();
		tpList.add(new Double(cpuUFNV));
		tpList.add(new Double(cpuUMNV));
		addNewMeasure(tpList);
		}catch(Exception ex){
			logToErrorFile("Exception :", entity+" Exception occured in computeMeasures method for ", targetHost);
		}
	}

	/**
	 * Walks the OID with runSnmpCmdForOid and parses each non-blank rhs entry, so the last one
	 * wins. It returns -5 when there is no value or the command fails, and a parse failure logs an
	 * error and also returns -5.
	 */
	private double getMeasure(String oid){
		double measure = -5.0;
		String trim = "";
		try{
			boolean snmpFlag = runSnmpCmdForOid(oid);
			if (snmpFlag)
			{
				
				for(int i=0;i<lhs.length;i++)
				{
					trim = rhs[i];
					if(trim != null && trim.trim().length() > 0){
						measure = Double.parseDouble(trim.trim());
					}
				}
			}
				
			
		}catch(Exception ex){
			logToErrorFile("Exception :", entity+" Exception occured in getMeasures method for ", targetHost);	
			measure = -5.0;
		}	
		return measure;
	}
	
}
