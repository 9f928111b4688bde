package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This entity class reports the DB2 default monitor switch configuration parameters.
 */
public class Db2Switch_cf extends IBMDb2ConfigBase {
	/**
	 * db2Version double variable
	 */
	private double db2Version = 10.0;
	/**
	 * Cleared after the first lookup, so the version is fetched once per instance.
	 */
	private boolean checkDB2Version = true;

	/** 
	 * Constructor with args array as parameter  
	 * 
	 * @param  args String array of arguments   
	 */
	public Db2Switch_cf(String args[]) {
		super(args);
		// Seven values, one per default monitor switch added below; the two must stay equal.
		this.setMeasureCount(7);
		this.setConfigInfoTestFlag(false);
	}

	/** 
	 * This method computes measure  of all DB2 configurations
	 * 
	 * @param  info a Hashtable which contains  information   
	 */
	public void computeMeasures(Hashtable info) {
		if (this.checkDB2Version) {
			// Any db2SSL value other than a case-insensitive "true" takes the non-SSL lookup.
			if (db2SSL.equalsIgnoreCase("true")) {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index, db2SSL);
			} else {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index);
			}
			this.checkDB2Version=false;
		}
		
		// Versions before 10.5 log an info message and report nothing.
		if(this.db2Version <10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);                
            return;
		}
		ArrayList colToStat = null;
		// A failed collection sets configError and skips the measure.
		if (!computeValues()) {
			configError=true;
			return;
		}
		if (!datacoll.isEmpty()) {
			colToStat = new ArrayList();
			// The switch order here defines the column order of the reported row.
			colToStat.add(checkNull((String) datacoll.get("dft_mon_bufpool"), null));
			colToStat.add(checkNull((String) datacoll.get("dft_mon_lock"), null));
			colToStat.add(checkNull((String) datacoll.get("dft_mon_sort"), null));
			colToStat.add(checkNull((String) datacoll.get("dft_mon_stmt"), null));
			colToStat.add(checkNull((String) datacoll.get("dft_mon_table"), null));
			colToStat.add(checkNull((String) datacoll.get("dft_mon_timestamp"), null));
			colToStat.add(checkNull((String) datacoll.get("dft_mon_uow"), null));
			addNewMeasure(colToStat);
		}
	}

	/** 
	 * Main class for StandaloneTest  
	 * 
	 * @param  args String array of arguments   
	 * @return  void
	 * @throws  exception  
	 */
	public static void main(String[] args) throws Exception {
		Hashtable info = new Hashtable();
		Db2Switch_cf test = new Db2Switch_cf(args);
		test.computeMeasures(info);
	}

}
