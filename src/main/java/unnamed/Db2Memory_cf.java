package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This entity class reports the DB2 memory related configuration parameters
 * (audit buffer size, instance memory, java heap size and restart light memory).
 */
public class Db2Memory_cf extends IBMDb2ConfigBase {
	/** 
	 * db2Version double variable
	 */
	private double db2Version = 10.0;
	/**
	 * Cleared after the first lookup, so the version is fetched once per instance and reused on
	 * later calls.
	 */
	private boolean checkDB2Version = true;

	/**
	 * Constructor with args array as parameter
	 * 
	 * @param args
	 *            String array of arguments
	 */
	public Db2Memory_cf(String args[]) {
		super(args);
		// Must equal the number of values added in computeMeasures; four parameters are reported
		// per row.
		this.setMeasureCount(4);
		this.setConfigInfoTestFlag(false);
	}

	/**
	 * This method computes measure of all DB2 configurations
	 * 
	 * @param info
	 *            a Hashtable which contains configuration information
	 */
	public void computeMeasures(Hashtable info) {
		if (this.checkDB2Version) {
			if (db2SSL.equalsIgnoreCase("true")) {
				// The extra db2SSL argument selects the SSL lookup; any other value uses the plain
				// lookup.
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index, db2SSL);
			} else {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index);
			}
			this.checkDB2Version=false;
		}
		
		// Versions below 10.5 report nothing, and because the version is cached, this info message
		// is logged on every call.
		if(this.db2Version <10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);                
            return;
		}
		
		ArrayList colToStat = null;
		// A failed collection sets configError and skips reporting for this run.
		if (!computeValues()) {
			configError=true;
			return;
		}
		if (!datacoll.isEmpty()) {
			colToStat = new ArrayList();
			// Column order here fixes the measure order: audit buffer, instance memory, java heap,
			// restart light memory.
			colToStat.add(checkNull((String) datacoll.get("audit_buf_sz"), null));                                  
			colToStat.add(checkNull((String) datacoll.get("instance_memory"), null));
			colToStat.add(checkNull((String) datacoll.get("java_heap_sz"), null));
			colToStat.add(checkNull((String) datacoll.get("rstrt_light_mem"), null));
			addNewMeasure(colToStat);
		}
	}
	
	/**
	 * Main class for StandaloneTest
	 * 
	 * @param args
	 *            String array of arguments
	 * @return void
	 * @throws exception
	 */
	public static void main(String[] args) throws Exception {
		Hashtable info = new Hashtable();
		Db2Memory_cf test = new Db2Memory_cf(args);
		test.computeMeasures(info);
	}

}
