/*
 * Adds a datastore's type as a detail line before uploading a DatastoreAccess value, using the
 * statusDDHash that HrznPODDSHlthTest filled on its last run.
 */
package unnamed;

import java.util.Hashtable;

public class HrznPODDSHlthTest_DD extends EgTest_DD {

	public boolean uploadStatus = false;
	
	public HrznPODDSHlthTest_DD(String paramlist) {
		super(paramlist);
	}
	
	public void DatastoreAccess_dd(String entity, String reportingEntity, String type, String descriptor, String metricName, String timeStamp, String dataKey,
			String expirationTimeStamp, String value, String unit, EgTest test) {

		String dsHostName = dataKey;
		try {
			// strip a leading '+' before the lookup
			if(dsHostName.startsWith("+")){
				dsHostName = dsHostName.substring(1);
			}
			
			// test must be an HrznPODDSHlthTest; any other type throws ClassCastException, which
			// is caught and printed below. An empty hash returns before uploadResults, so nothing
			// is uploaded for that call.
			Hashtable staDDHash = ((HrznPODDSHlthTest) test).statusDDHash;
			if(staDDHash == null || staDDHash.size() == 0){
				return;
			}
			String crntStatus = (String)staDDHash.get(dsHostName);
			if(crntStatus != null && crntStatus.length() > 0){
				addLine(crntStatus.trim());
			}
			
			try {
				// Uploads with the original dataKey, which still carries any leading '+', and
				// keeps the result in uploadStatus.
				uploadStatus = super.uploadResults(entity, reportingEntity, descriptor, metricName, timeStamp, dataKey, expirationTimeStamp, value, unit);					
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
