/*
 * Uploads detail lines for the two expiry measures of O365CertNSecrtExpTest. Each method reads the
 * matching map from that test and adds the lines stored for the app named in metricName. It then
 * calls uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class O365CertNSecrtExpTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public O365CertNSecrtExpTest_DD(String agentName)
	{
		super(agentName);
	}
	
	public void CertExpiry_dd(String agentName, String testName,
			String host, String instance, String category, String system,
			String metricName, String metricDescription, String value,
			String additionalInfo, EgTest eg) {
		
		try {
			String retVal=null;
			
			HashMap dd_hash = ((O365CertNSecrtExpTest)eg).certDD_Hash;
			// An empty or missing map returns here, inside the try, so uploadResults is skipped
			// for this call.
			if (dd_hash ==null || dd_hash.size()==0) return;
			
			// The app name is metricName without its leading "+". Without the "+", retVal stays
			// null, no lines match, and the upload still runs.
			if( metricName.startsWith("+")) retVal=metricName.substring(1);
			
			ArrayList ddList = (ArrayList)dd_hash.get(retVal);
			if(ddList != null && ddList.size()>0) {
				for (int x = 0; ddList.size() > x; x++) {
					String ddLine = (String)ddList.get(x);
					addLine(ddLine);
				}
			}
			 
		}catch(Exception ex) {
			logToErrorFile("Error Occured O365CertNSecrtExpTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		
		try {
			// The result is kept in uploadStatus; a thrown error is only logged.
			uploadStatus=uploadResults(agentName, testName, instance, category, system, metricName, metricDescription, value, additionalInfo);
		}catch(Exception e) {
			logToErrorFile("Error", "Error Occured in O365CertNSecrtExpTest_DD");
		}
		
	}
	
	/**
	 * Works like CertExpiry_dd, but reads secretDD_Hash.
	 */
	public void SecretExpiry_dd(String agentName, String testName,
			String host, String instance, String category, String system,
			String metricName, String metricDescription, String value,
			String additionalInfo, EgTest eg) {
		
		try {
			String retVal=null;
			
			HashMap dd_hash = ((O365CertNSecrtExpTest)eg).secretDD_Hash;
			if (dd_hash ==null || dd_hash.size()==0) return;
			
			if( metricName.startsWith("+")) retVal=metricName.substring(1);
			
			ArrayList ddList = (ArrayList)dd_hash.get(retVal);
			if(ddList != null && ddList.size()>0) {
				for (int x = 0; ddList.size() > x; x++) {
					String ddLine = (String)ddList.get(x);
					addLine(ddLine);
				}
			}
			 
		}catch(Exception ex) {
			logToErrorFile("Error Occured O365CertNSecrtExpTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		
		try {
			uploadStatus=uploadResults(agentName, testName, instance, category, system, metricName, metricDescription, value, additionalInfo);
		}catch(Exception e) {
			logToErrorFile("Error", "Error Occured in O365CertNSecrtExpTest_DD");
		}
		
	}
	
	
	
}
