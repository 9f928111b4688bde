package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This entity class reports the DB2 security related configuration parameters
 * (authentication, SSL settings and security plugins).
 */
public class Db2Security_cf extends IBMDb2ConfigBase {
	/**
	 *  db2Version double variable
	 */
	private double db2Version = 10.0;
	/**
	 * Cleared after the first lookup, so the version is queried once and reused.
	 */
	private boolean checkDB2Version = true;

	/**
	 * Constructor with args array as parameter
	 * 
	 * @param args
	 *            String array of arguments
	 */
	public Db2Security_cf(String args[]) {
		super(args);
		// Must match the fifteen values added below, one per security parameter.
		this.setMeasureCount(15);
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
			// Only a case-insensitive "true" uses the SSL version lookup.
			if (db2SSL.equalsIgnoreCase("true")) {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index, db2SSL);
			} else {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index);
			}
			this.checkDB2Version=false;
		}
		
		// Below 10.5 the test logs an info message and returns before collecting any data.
		if(this.db2Version <10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);                
            return;
		}
		
		ArrayList colToStat = null;
		// A failed collection marks configError and leaves no measure for this run.
		if (!computeValues()) {
			configError=true;
			return;
		}
		// An empty result adds no row rather than a row of defaults.
		if (!datacoll.isEmpty()) {
			colToStat = new ArrayList();
			// The order of these fifteen adds defines the measure columns and must stay aligned
			// with the count of fifteen.
			colToStat.add(checkNull((String) datacoll.get("authentication"), null));
			colToStat.add(checkNull((String) datacoll.get("catalog_noauth"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_svcename"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_versions"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_cipherspecs"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_svr_keydb"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_svr_stash"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_svr_label"), null));
			colToStat.add(checkNull((String) datacoll.get("ssl_clnt_keydb"), null));                
			colToStat.add(checkNull((String) datacoll.get("ssl_clnt_stash"), null));                
			colToStat.add(checkNull((String) datacoll.get("srvcon_gssplugin_list"), null));                
			colToStat.add(checkNull((String) datacoll.get("srvcon_pw_plugin"), null));                
			colToStat.add(checkNull((String) datacoll.get("clnt_krb_plugin"), null));                
			colToStat.add(checkNull((String) datacoll.get("clnt_pw_plugin"), null));                
			colToStat.add(checkNull((String) datacoll.get("local_gssplugin"), null));                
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
		Db2Security_cf test = new Db2Security_cf(args);
		test.computeMeasures(info);
	}

}
