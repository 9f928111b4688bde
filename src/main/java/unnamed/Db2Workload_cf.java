package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This entity class reports the DB2 workload related configuration parameters
 * (communication bandwidth, SPM log file size, utility impact limit and WLM dispatcher settings).
 */
public class Db2Workload_cf extends IBMDb2ConfigBase {
	/**
	 * db2Version double variable
	 */
	private double db2Version = 10.0;
	/**
	 * Cleared after the first lookup, so the version is fetched once and then cached.
	 */
	private boolean checkDB2Version = true;

	/**
	 * Constructor with args array as parameter
	 * 
	 * @param args
	 *            String array of arguments
	 */
	public Db2Workload_cf(String args[]) {
		super(args);
		// Seven values are added below, led by the reformatted comm_bandwidth; the count must
		// match them.
		this.setMeasureCount(7);
		this.setConfigInfoTestFlag(false);
	}

	/**
	 * This method computes measure of all DB2 configurations
	 * 
	 * @param info
	 *            a Hashtable which contains  information
	 */
	public void computeMeasures(Hashtable info) {
		if (this.checkDB2Version) {
			if (db2SSL.equalsIgnoreCase("true")) {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index, db2SSL);
			} else {
				this.db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, this.db2DbName, index);
			}
			this.checkDB2Version=false;
		}
		
		// Versions below 10.5 log an info message and return without collecting data.
		if(this.db2Version <10.5) {
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);                
            return;
		}
		ArrayList colToStat = null;
		// Collection failure sets configError and skips the measure.
		if (!computeValues()) {
			configError=true;
			return;
		}
		if (!datacoll.isEmpty()) {
			colToStat = new ArrayList();
			String value = checkNull((String) datacoll.get("comm_bandwidth"), null);
			// "-" is kept as it is and is not parsed as a number.
			if (!value.equalsIgnoreCase("-")) {
				// Turns exponent values into plain text, for example "1.0E2" into "100".
				value = removeExpAndRound(value);
			}
			colToStat.add(value);
			colToStat.add(checkNull((String) datacoll.get("spm_log_file_sz"), null));                                                                       
			colToStat.add(checkNull((String) datacoll.get("util_impact_lim"), null));
			colToStat.add(checkNull((String) datacoll.get("wlm_dispatcher"), null));
			colToStat.add(checkNull((String) datacoll.get("wlm_disp_concur"), null));
			colToStat.add(checkNull((String) datacoll.get("wlm_disp_cpu_shares"), null));
			colToStat.add(checkNull((String) datacoll.get("wlm_disp_min_util"), null));
			addNewMeasure(colToStat);
		}
	}

	/**
	 * This method removes the exponent notation from a value and formats it with a default DecimalFormat
	 * 
	 * @return String the formatted value, or "0.0" if the value cannot be parsed
	 */	
	private String removeExpAndRound(String value){
        // Returned for any value BigDecimal cannot parse, so bad input is reported as "0.0".
        String errMsg = "0.0";
        try{
            BigDecimal bd = new BigDecimal(value);
            double sencondValue = bd.doubleValue();
            // The default DecimalFormat groups digits and keeps up to three decimals, so
            // 12345.6789 formats as "12,345.679" in an English locale.
            DecimalFormat df = new DecimalFormat();
            return df.format(sencondValue).toString();
        }catch(Exception e){
        
            return errMsg;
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
		Db2Workload_cf test = new Db2Workload_cf(args);
		test.computeMeasures(info);
	}

}
