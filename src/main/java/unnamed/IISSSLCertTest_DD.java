/*
 * Builds one detailed-diagnosis line for a website from the row that IISSSLCertTest cached in its
 * ddhashTable during its last run, then uploads it through the superclass. The instance name is
 * matched against the cache keys after dropping a leading "+". No line is uploaded when the cache
 * is empty or has no usable row for the site.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class IISSSLCertTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public IISSSLCertTest_DD( String fileName) {
		super( fileName );
	
    }
	
	 // Next implement the function that actually gets the profile information
		// The IIS results are in the object of IISSSLCertTest
		public void Days_to_expire_dd (String sourceName, String domain, String srcName, String profileName, String profileID, String userName, String instance, String temp, String ipAddr, 
		String MeID,   EgTest T)  {
			
			try {
				// If T is not an IISSSLCertTest, the cast throws. The catch below logs it, and the
				// upload step still runs.
				IISSSLCertTest iisObj = (IISSSLCertTest)T;
				String websiteNameWithoutPlus = instance;
				// Check for prefixed "+" sign
				if (instance.startsWith ("+") ) {
					// For example, "+Default Web Site" becomes "Default Web Site". Cache keys are
					// site names exactly as the script printed them, so the case must match too.
					websiteNameWithoutPlus = instance.substring(1, instance.length () );
				}
				
				Hashtable hashTable = iisObj.ddhashTable;
				if (hashTable == null || hashTable.size() == 0)  {
					return ;
				} 
				
				ArrayList dataList = (ArrayList) hashTable.get(websiteNameWithoutPlus);
				// Rows need all six fields: name, address, port, protocol, days left and expiry
				// date.
				if (dataList == null  ||  dataList.size() < 6)  {
					return;
				}
				String name = (String) dataList.get(0);
				String IPaddr = (String) dataList.get(1);
				String Port = (String) dataList.get(2);
				String Protocol = (String) dataList.get(3);
				String  expirationDate= (String) dataList.get(5);
				Port = Port.replace(' ', ',');
				// Days left (index 4) is left out because the test reports it as the measure. The
				// cached row keeps raw ports, so spaces are turned into commas here, e.g. "80 443"
				// becomes "80,443".
				addLine (name+fieldSep+IPaddr+fieldSep+Port+fieldSep+Protocol+fieldSep+expirationDate);
			}
			
			catch (Exception ex) {
			System.out.println("[IISSSLCertTest_DD] Exception occured :"+ex.getMessage());
			logToErrorFile("ERROR","IISSSLCertTest_DD",EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
			}
			
			// Call the superclass to upload the results to the results server
			
			try {
				// This is reached only when no early return fired above. An exception in the block
				// above still falls through to here.
				uploadStatus = uploadResults(sourceName, domain, profileName, profileID, userName, instance, temp, ipAddr, MeID );
				
				if (uploadStatus == !true) {
					return;
				}
			}
			
			catch (Exception eef) {
				eef.printStackTrace();
				logToErrorFile("Error","Exception while uploading [IISSSLCertTest_DD]");
			}
			        
	    } //end of user defined function
}
