/*
 * Supplies detail text for four measures of HrznPODConHlthTest. Each method takes the measure key
 * in info, drops one leading "+", reads the matching text from one of the test's tables, adds it
 * with addLine and calls uploadResults. tmpObj must be a HrznPODConHlthTest; otherwise the cast
 * throws and the exception is only printed.
 */
package unnamed;

import java.util.Hashtable;

public class HrznPODConHlthTest_DD extends EgTest_DD 
{
	/**
	 * Holds the result of the latest uploadResults call made by any of the methods.
	 */
	public boolean uploadStatus = false;
	
	public HrznPODConHlthTest_DD(String log_category) 
	{
		super(log_category);
	}

	public void Status_dd(String entity,String reportingName,String measureName,String repositoryName,
			String clsName, String scp, String info, String unit, String fraction, String qualifier,
			EgTest tmpObj) 
	{
		String ddkey = info;
		try
		{
			if(ddkey.startsWith("+")) {
				ddkey = ddkey.substring(1);
			}									
			Hashtable actHstTbl = ((HrznPODConHlthTest)tmpObj).statusDDHash;
			
			// An empty or null table returns before any upload.
			if(actHstTbl == null || actHstTbl.size() == 0 ) {
				return;
			}

			String actVal = (String)actHstTbl.get(ddkey);
			
			// A key with no stored text still reaches uploadResults, just without an added line.
			if(actVal != null && actVal.length() > 0) {
				addLine(actVal.trim());
			}
            
			try {
				uploadStatus = super.uploadResults(entity,reportingName,repositoryName,
						clsName,scp,info,unit,fraction,qualifier);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void ValidCert_dd(String entity,String reportingName,String measureName,String repositoryName,
			String clsName, String scp, String info, String unit, String fraction, String qualifier,
			EgTest tmpObj) 
	{
		String ddkey = info;
		try
		{
			if(ddkey.startsWith("+")) {
				ddkey = ddkey.substring(1);
			}									
			Hashtable actHstTbl = ((HrznPODConHlthTest)tmpObj).validCertDDHash;
			
			if(actHstTbl == null || actHstTbl.size() == 0 ) {
				return;
			}

			String actVal = (String)actHstTbl.get(ddkey);
			
			if(actVal != null && actVal.length() > 0) {
				addLine(actVal.trim());
			}
            
			try {
				uploadStatus = super.uploadResults(entity,reportingName,repositoryName,
						clsName,scp,info,unit,fraction,qualifier);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void ExpireDays_dd(String entity,String reportingName,String measureName,String repositoryName,
			String clsName, String scp, String info, String unit, String fraction, String qualifier,
			EgTest tmpObj) 
	{
		String ddkey = info;
		try
		{
			if(ddkey.startsWith("+")) {
				ddkey = ddkey.substring(1);
			}									
			Hashtable actHstTbl = ((HrznPODConHlthTest)tmpObj).expireCertDDHash;
			
			if(actHstTbl == null || actHstTbl.size() == 0 ) {
				return;
			}

			String actVal = (String)actHstTbl.get(ddkey);
			
			if(actVal != null && actVal.length() > 0) {
				addLine(actVal.trim());
			}
            
			try {
				uploadStatus = super.uploadResults(entity,reportingName,repositoryName,
						clsName,scp,info,unit,fraction,qualifier);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void LdpBkpState_dd(String entity,String reportingName,String measureName,String repositoryName,
			String clsName, String scp, String info, String unit, String fraction, String qualifier,
			EgTest tmpObj) 
	{
		String ddkey = info;
		try
		{
			if(ddkey.startsWith("+")) {
				ddkey = ddkey.substring(1);
			}
			
			Hashtable actHstTbl = ((HrznPODConHlthTest)tmpObj).backupStatusDD;
			
			if(actHstTbl == null || actHstTbl.size() == 0 ) {
				return;
			}

			// Backup details are keyed by the server name without the pod prefix
			String serverKey = "";
			// Only the first "~" splits, so "PodA~cs01" gives "cs01". A key with no "~", or one
			// that starts with "~", is used whole.
			if(ddkey.indexOf("~") > 0)
			{
				serverKey = ddkey.substring(ddkey.indexOf("~") + 1);
			}
			else
				serverKey = ddkey;
			String actVal = (String)actHstTbl.get(serverKey);
			
			if(actVal != null && actVal.length() > 0) {
				addLine(actVal.trim());
			}
            
			try {
				uploadStatus = super.uploadResults(entity,reportingName,repositoryName,
						clsName,scp,info,unit,fraction,qualifier);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}		
}
