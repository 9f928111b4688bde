/*
 * Reports four ASM settings from an Oracle server as configuration measures. computeMeasures
 * depends on computeValues to fill datacoll. A failure sets configError, and an empty datacoll
 * adds no measures. Each value goes through checkNull in the order diskgroups, diskstring, power
 * limit, preferred read failure groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraASMInfo_cf extends OraServerBase{

	public OraASMInfo_cf(String args[]){
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(false);
		// The SID is set only when the database is not on cloud.
		if (!isOracleOnCloud) {
			this.setSid(strOraSid);
		}
	}	

	public void computeMeasures(Hashtable previousValues) {
		ArrayList measures = null;
		if (!computeValues()) {
			configError = true;
			return;
		}
		if (!datacoll.isEmpty()) {
			measures = new ArrayList();
			measures.add( checkNull( (String) datacoll.get("asm_diskgroups"), null) );
			measures.add( checkNull( (String) datacoll.get("asm_diskstring"), null) );
			measures.add( checkNull( (String) datacoll.get("asm_power_limit"), null) );
			measures.add( checkNull( (String) datacoll.get("asm_preferred_read_failure_groups"), null) );
			addNewMeasure(measures);
		}
	} //end of computemeasures


	public static void main(String args[]) throws Exception{
		OraASMInfo_cf oasmicf = null;
		Hashtable tmpHT = new Hashtable();
		oasmicf = new OraASMInfo_cf(args);
		oasmicf.computeMeasures(tmpHT);
	} //end of main
}
