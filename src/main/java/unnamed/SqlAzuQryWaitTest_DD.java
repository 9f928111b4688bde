/*
 * Uploads the detail lines that SqlAzuQryWaitTest stored for one measure key. No_of_wait_type_dd
 * casts the given test to SqlAzuQryWaitTest and looks up the key's lines in queryWaitDDHash. It
 * adds each non-empty line and then calls uploadResults, whether or not any lines were found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuQryWaitTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private SqlAzuQryWaitTest obj = null ;
	int count = 0 ;

	public SqlAzuQryWaitTest_DD(String ddname) {
		super(ddname);
	}

	public void No_of_wait_type_dd(String deviceType, String targethost,
			String reportingName, String portNo, String entity,
			String instance, String key, String dbname, String ddName,
			String operatingSystem, EgTest egtest) {
		try{
			obj = (SqlAzuQryWaitTest) egtest;
			Hashtable dd_hash = obj.queryWaitDDHash;
			int size =0 ;
			if (dd_hash != null){
				size = dd_hash.size();
			}
	        if (dd_hash != null && size > 0 ) {
	        	String chkKey = new String(key) ;
	        	// A leading "+" is dropped before lookup, so "+db:W" finds the list stored as
	        	// "db:W".
	        	if (key.startsWith("+")){
					chkKey = key.substring(1,key.length());
				}
				ArrayList vect = (ArrayList)dd_hash.get(chkKey) ;
				int vSize =0 ;
				if (vect != null){
					vSize = vect.size();
				}
				for ( int j = 0 ; j < vSize ; j  ++ ) {
					String val = (String)vect.get(j) ;
					System.out.println("[SqlAzuQryWaitTest_DD] getline :" + val) ;
					if (val != null && val.length() > 0) {
					this.addLine(val);	
					}
				}
			}
		}
		catch (Exception e) {
			this.logToErrorFile("Error", "SqlAzuQryWaitTest_DD "+e.toString());
			e.printStackTrace() ;
			}
		// Kept in its own try block, so the upload still runs when reading the lines failed.
		try {
			uploadStatus = this.uploadResults(deviceType, targethost, portNo, entity, instance, key, dbname, ddName, operatingSystem) ;
			if (uploadStatus){		
	  		}
			else{
	  		}			
		}
		catch (Exception e) {
			e.printStackTrace() ;
			this.logToErrorFile("Error", "Exception while uploading") ;
			}
	}

}
