/*
 * Writes detail rows for the deployment package test and uploads them. dropletState_dd and
 * packageState_dd differ only in the suffix they pass to generic_dd. generic_dd looks up rows in
 * the hshListDD table of the given ScpCfDpPkgTest, joins each row with EgTest_DD.fieldSep, adds it
 * as a line, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpCfDpPkgTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();
	
	public ScpCfDpPkgTest_DD(String resourceName) {
		super(resourceName);
		System.out.println("Called : " + className);
	}
	
	/**
	 * rcrc must be a ScpCfDpPkgTest. Otherwise the cast throws and is logged, and the upload still
	 * runs with no lines added.
	 */
	private void generic_dd(String fromTime, String toTime, String reportingName, String entity, String strGlobalTestId, String testId, String key, String testName, String testDesc, String logFlag, EgTest rcrc, String fieldName)
	{
		String strInfo = "";
		try
		{
			ScpCfDpPkgTest myInstance = (ScpCfDpPkgTest)rcrc;
			ArrayList alPkgDD = new ArrayList();
			long ddFieldLength = 0;
			
			// Only keys of the form "+name" yield a name; for example, "+app1" with the droplet
			// suffix looks up "app1_Droplet_DD". Any other key looks up the suffix alone.
			if (key.startsWith("+") && !key.endsWith("*"))
				strInfo = key.substring(1, key.length());
			
			System.out.println("doDD : " + key + " : trying to get the DD for key : " + strInfo);
			if (myInstance != null)
				alPkgDD = (ArrayList)(myInstance.hshListDD.get(strInfo+fieldName));
	
			// With no rows, the method returns here before any upload.
			if (alPkgDD == null || alPkgDD.size() < 1)
			{
				return;
			}
			StringBuffer strBuffer;
			String value = null;
			for (int iRecord = 0; iRecord < alPkgDD.size(); iRecord++)
			{
				
				strBuffer = new StringBuffer();
				ArrayList alDD = (ArrayList)alPkgDD.get(iRecord);
				for (int iIndex = 0; iIndex < alDD.size(); iIndex++)
				{
					// Blank values become "-", so row [a, "", b] is written as a, -, b joined by
					// fieldSep.
					value = String.valueOf(alDD.get(iIndex));
					if (value == null || value.equals("") || value.trim().length() == 0)
						value = "-";
					if (iIndex == alDD.size()-1)
					{	
						strBuffer.append(value);
						
					}
						
					else
						strBuffer.append(value).append(EgTest_DD.fieldSep);
				}
				System.out.println(className + " strInfo: " + strInfo  + " fieldname: " + fieldName +" DD character size:" + ddFieldLength+  "  "+ strBuffer.toString());
				addLine(strBuffer.toString());
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in " + className + fieldName + ":" + e.toString());
			e.printStackTrace();
		}
			
		// Runs even when building the lines threw, and uploads whatever lines were added. An
		// exception from the upload is only logged.
		try{
			uploadStatus = uploadResults(fromTime, toTime, entity, strGlobalTestId, testId, key, testName, testDesc, logFlag);
			System.out.println(className + " uploadStatus: " + uploadStatus);
			if (!uploadStatus)
			{
			}
			else
			{
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	public void dropletState_dd(String fromTime, String toTime, String reportingName, String entity, String strGlobalTestId, String testId, String key, String testName, String testDesc, String logFlag, EgTest rcrc)
	{
		generic_dd(fromTime, toTime, reportingName, entity, strGlobalTestId, testId, key, testName, testDesc, logFlag, rcrc, "_Droplet_DD");
	}
	
	public void packageState_dd(String fromTime, String toTime, String reportingName, String entity, String strGlobalTestId, String testId, String key, String testName, String testDesc, String logFlag, EgTest rcrc)
	{
		generic_dd(fromTime, toTime, reportingName, entity, strGlobalTestId, testId, key, testName, testDesc, logFlag, rcrc, "_Package_DD");
	}
}
