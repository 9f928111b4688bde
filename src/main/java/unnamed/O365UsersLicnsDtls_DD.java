/*
 * Supplies the total-license detail rows by copying the lines O365UsersLicnsDtls grouped under the
 * requested key, then uploading them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class O365UsersLicnsDtls_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public O365UsersLicnsDtls_DD(String testName) {
		super(testName);
	}


	public void TotLicAssgnd_dd(String eGDDResultName, String eGDDEntityName, String DDSeparator, String outFilePath, String eGDDOutputfile, String arg5,
			String eGDDKeyHeader, String HTMLHDRSeparator, String DDHdrStrFormat, String DDColumnFormat, EgTest eGTestObj)
	{
		try 
		{
			String DrivenValue= null;
			// eGTestObj must be an O365UsersLicnsDtls; otherwise the cast throws, the error is
			// logged, and the upload below still runs.
			HashMap ddHmp= ((O365UsersLicnsDtls) eGTestObj).hshmap;
			// An empty map returns before any upload.
			if(ddHmp== null || ddHmp.size()==0){
				return;
			}
			
			// Header "+k1" looks up "k1"; without the "+" the key stays null and no lines are
			// added.
			if (eGDDKeyHeader.startsWith("+")) 
			{
				DrivenValue= eGDDKeyHeader.substring(1);
			}
			ArrayList driverResultALst= (ArrayList) ddHmp.get(DrivenValue);
			if(driverResultALst!= null && driverResultALst.size()>0)
			{				
				for(int rDD=0; driverResultALst.size()>rDD; rDD++)
				{
					addLine((String) driverResultALst.get(rDD));
				} 
			}
		}catch(Exception ead)
		{
			logToErrorFile("Error Occured O365UsersLicnsDtls_DD", EgInstallInfo.getStackTraceAsString(ead));
		}
		try
		{				
			uploadStatus = uploadResults(eGDDResultName, eGDDEntityName, outFilePath, eGDDOutputfile, arg5,
					eGDDKeyHeader, HTMLHDRSeparator, DDHdrStrFormat, DDColumnFormat);
			if (uploadStatus)
				return;
		} catch(Exception e){logToErrorFile("Error", "Error Occured in O365UsersLicnsDtls_DD");}
	}

}
