package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <p>Title: Db2Fenced_cf.java</p>
 * <p>Description: This class collects DB2 fenced process configuration settings.</p>
 */
public class Db2Fenced_cf extends IBMDb2ConfigBase {
	
	private double db2Version=10.0;
	private boolean checkDB2Version=true;
	
	/**
	 * Constructor to pass the arguments to the super class.
	 * @param args String[]
	 */
	public Db2Fenced_cf(String[] args) {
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
			
			ArrayList<String> data=new ArrayList<String>();
			// The key is looked up exactly as written, trailing space included.
			data.add(checkNull((String)datacoll.get("num_initfenced "),null));
			data.add(checkNull((String)datacoll.get("keepfenced"),null));
			data.add(checkNull((String)datacoll.get("fenced_pool"),null));
			
			addNewMeasure(data);
		}
	}

	public static void main(String[] args) throws Exception {
		Hashtable valuesHash = new Hashtable();
		Db2Fenced_cf ctd = new Db2Fenced_cf(args);
		ctd.computeMeasures(valuesHash);
	}
}//end of class Db2Fenced_cf
