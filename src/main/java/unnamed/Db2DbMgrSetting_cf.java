/*
 * Collects 23 database manager configuration values as one measure row, but only on DB2 10.5 or
 * later. computeMeasures looks up the server version on its first call and caches it. It then
 * calls the inherited computeValues to fill datacoll and copies the values into a row in a fixed
 * order. The cpuspeed value is rewritten from exponent notation before the row is passed to
 * addNewMeasure. main runs a single pass with command-line arguments.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>Title: Db2DbMgrSetting_cf.java </p>
 * <p>Description: This class collects DB2 database manager configuration settings.</p>
 */
public class Db2DbMgrSetting_cf extends IBMDb2ConfigBase {
	
	
	/**
	 * Overwritten by the first computeMeasures call; later calls reuse the cached value.
	 */
	private double db2Version=10.0;
	/**
	 * Cleared after the first lookup, so the version query runs once per object, even when the
	 * version it returns is too low.
	 */
	private boolean checkDB2Version=true;
	
	/**
	 * Constructor to pass the arguments to the super class.
	 * @param args String[]
	 */
	public Db2DbMgrSetting_cf(String[] args) {
		super(args);
		//Specify count of measures to be computed and added
		setMeasureCount(23);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable valuesHash) {
		
		if(checkDB2Version){
			// The SSL variant of the version query is used when db2SSL equals "true", ignoring
			// case.
			if(db2SSL.equalsIgnoreCase("true")){
				
				db2Version=getDb2Version(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,index,db2SSL);
			}else{
				db2Version=getDb2Version(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,index);
			}
			checkDB2Version=false;
		}
		
		// For example, a cached version of 10.1 logs an INFO line and returns on this call and on
		// every later call.
		if(db2Version < 10.5){
			logToErrorFile("INFO",entity+" run from DB2 version 10.5 onwards",reportingName);
			return;
		}
		
		Object cmdResults=null;
		// If computeValues fails, configError is set and no row is added.
		if(!computeValues()){
			configError=true;
			return;
		}

		if(!datacoll.isEmpty()){
			
			// The row must stay at 23 entries, in this order, to match setMeasureCount(23) in the
			// constructor.
			ArrayList<String> data=new ArrayList<String>();
			data.add(checkNull((String)datacoll.get("numdb"),null));
			data.add(checkNull((String)datacoll.get("tm_database"),null));
			data.add(checkNull((String)datacoll.get("tp_mon_name"),null));
			data.add(checkNull((String)datacoll.get("spm_name"),null));
			data.add(checkNull((String)datacoll.get("svcename"),null));
			data.add(checkNull((String)datacoll.get("dir_cache"),null));
			data.add(checkNull((String)datacoll.get("discover_inst"),null));
			data.add(checkNull((String)datacoll.get("discover"),null));
			data.add(checkNull((String)datacoll.get("conn_elapse"),null));
			data.add(checkNull((String)datacoll.get("resync_interval"),null));
			data.add(checkNull((String)datacoll.get("max_time_diff"),null));
			data.add(checkNull((String)datacoll.get("start_stop_time"),null));
			data.add(checkNull((String)datacoll.get("indexrec"),null));
			data.add(checkNull((String)datacoll.get("rqrioblk"),null));
			data.add(checkNull((String)datacoll.get("max_querydegree"),null));
			String cpuSpeed=checkNull((String)datacoll.get("cpuspeed"),null);
			// The "-" placeholder is passed through unchanged; any other value is reformatted.
			if(!cpuSpeed.equalsIgnoreCase("-")){
				cpuSpeed=removeExpAndRound(cpuSpeed);
			}
			data.add(cpuSpeed);
			data.add(checkNull((String)datacoll.get("notifylevel"),null));
			data.add(checkNull((String)datacoll.get("dftdbpath"),null));
			data.add(checkNull((String)datacoll.get("jdk_path"),null));
			data.add(checkNull((String)datacoll.get("trust_allclnts"),null));
			data.add(checkNull((String)datacoll.get("comm_exit_list"),null));
			data.add(checkNull((String)datacoll.get("group_plugin"),null));
			data.add(checkNull((String)datacoll.get("srv_plugin_mode"),null));

			
			addNewMeasure(data);
		}
	}

	/**
	 * Parses through BigDecimal so exponent forms are accepted, then formats with up to 20
	 * fraction digits using default-locale grouping. For example, "4.5E-7" becomes "0.00000045",
	 * and "1.5E3" becomes "1,500" in English locales. Any parse failure, including null, yields
	 * "0.0".
	 */
	private String removeExpAndRound(String expStr) {
		String result="0.0";
		try{
			double valueDouble = new BigDecimal(expStr).doubleValue();
			DecimalFormat fnum = new DecimalFormat();
			fnum.setMaximumFractionDigits(20);
			result=fnum.format(valueDouble).toString(); 
		}catch(Exception e){
			return "0.0";
		}
		return result;
	}	
	
	/**
	 * Runs one collection pass with the command-line arguments.
	 */
	public static void main(String[] args) throws Exception {
		Hashtable valuesHash = new Hashtable();
		Db2DbMgrSetting_cf ctd = new Db2DbMgrSetting_cf(args);
		ctd.computeMeasures(valuesHash);
	}
}//end of class Db2DbMgrSetting_cf
