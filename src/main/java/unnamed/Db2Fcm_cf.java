package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>Title: Db2Fcm_cf.java</p>
 * <p>Description: This class collects DB2 FCM configuration settings.</p>
 */
public class Db2Fcm_cf extends IBMDb2ConfigBase {
	
	private double db2Version=10.0;
	private boolean checkDB2Version=true;
	
	/**
	 * Constructor to pass the arguments to the super class.
	 * @param args String[]
	 */
	public Db2Fcm_cf(String[] args) {
		super(args);
		//Specify count of measures to be computed and added
		setMeasureCount(3);
		setConfigInfoTestFlag(false);
	}

	
	public void computeMeasures(Hashtable valuesHash) {
		
		// The version is queried once and cached; below 10.5 the test only logs and returns.
		if(checkDB2Version){
			if(db2SSL.equalsIgnoreCase("true")){
				
				db2Version=getDb2Version(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,index,db2SSL);
			}else{
				db2Version=getDb2Version(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,index);
			}
			checkDB2Version=false;
		}
		
		if(db2Version < 10.5){
			logToErrorFile("INFO",entity+" run from DB2 version 10.5 onwards",reportingName);
			return;
		}
		
		
		Object cmdResults=null;
		if(!computeValues()){
			configError=true;
			return;
		}
		if(!datacoll.isEmpty()){
			
			// Order here is the measure order; a missing entry becomes the placeholder from
			// checkNull.
			ArrayList<String> data=new ArrayList<String>();
			data.add(checkNull((String)datacoll.get("fcm_num_channels"),null));
			data.add(checkNull((String)datacoll.get("fcm_num_buffers"),null));
			data.add(checkNull((String)datacoll.get("fcm_parallelism"),null));
			
			addNewMeasure(data);
		}
	}

	public static void main(String[] args) throws Exception {
		Hashtable valuesHash = new Hashtable();
		Db2Fcm_cf ctd = new Db2Fcm_cf(args);
		ctd.computeMeasures(valuesHash);
	}
}//end of class Db2Fcm_cf
