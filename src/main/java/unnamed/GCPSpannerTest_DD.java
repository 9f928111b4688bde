/*
 * Produces detail lines for the database state measure. DB_state_dd removes a leading "+" from
 * mValue and looks the result up as an instance name in the test's dbStatusDDHash. It adds the
 * stored "databaseName~!~createTime" text as a line, then uploads and records the outcome in
 * uploadStatus.
 */
package unnamed;

import java.util.Hashtable;

public class GCPSpannerTest_DD extends EgTest_DD {
	public boolean uploadStatus = false;

	// constructor for this class
	public GCPSpannerTest_DD(String args) {
		super(args);
	}
	
	public void DB_state_dd(String metricName, String targetId, String category, 
			String instance, String monitor, String metricType, 
			String mValue, String units, 
			String t1, String t2, 
			EgTest test) 
	{  
		String instanceName = mValue;
		String str;
		
		try {
			if (instanceName.startsWith("+"))
				instanceName = instanceName.substring(1);
			
			Hashtable dbStatusDDHash = ((GCPSpannerTest) test).dbStatusDDHash; 
			// When the test has no database details, nothing is uploaded.
			if(dbStatusDDHash == null || dbStatusDDHash.size() == 0)
				return;
			
			str = (String) dbStatusDDHash.get(instanceName);
			
			if(str != null && str.trim().length() > 0) {
				 
				addLine(str.trim());
			}
			try {
				uploadStatus = uploadResults(metricName, targetId, 
						instance, monitor, metricType, 
						mValue, units, 
						t1, t2); 

				if (uploadStatus) {
					return;
				}
			} catch (Exception e) {
				 
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
