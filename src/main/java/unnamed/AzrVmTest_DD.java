/*
 * Adds at most one detail row per measure, taken from tables held by the AzrVmTest passed in. Both
 * methods cast the test into the shared AzrVmTestObj field, strip a leading + from info to form
 * the lookup key, pass any row to addLine and then call uploadResults, logging exceptions to the
 * error file. Vm_status_dd returns before the upload when its table or row is missing, while
 * VmAgntStts_dd uploads in that case too.
 */
package unnamed;

import java.util.Hashtable;

public class AzrVmTest_DD extends EgTest_DD{
	
	AzrVmTest AzrVmTestObj = null;
	boolean uploadStatus = false;
	
	//Constructor
	public AzrVmTest_DD(String metaTemplateID)
	{
		super(metaTemplateID);
	}
	

	
	//Vm_status   ---- Start
	public void Vm_status_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		AzrVmTestObj = (AzrVmTest)test;
		try 
		{
			String token = info;
			
			if(token.startsWith("+"))
				token = token.substring(1);

			Hashtable details = ((AzrVmTest)AzrVmTestObj).vmStatus_dd;
			if(details == null || details.size() == 0)
				return;

			String line = (String)details.get(token);
			
			
			// A missing or empty row returns before the upload block, so nothing is uploaded for
			// this call.
			if(line == null || line.length() == 0)
				return;
						
			// The stored row is used as it is, with fieldSep and one -5 column appended.
			line = line + fieldSep + "-5";
			addLine(line);
			
		} 
		catch (Exception e) 
		{
			String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", errorMsg);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}
		} 
		catch (Exception e) 
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(e);
			// Upload failures are logged with the test's entity as an extra argument, unlike the
			// row-building failure above.
			logToErrorFile("ERROR", ((AzrVmTest)AzrVmTestObj).entity, err);
		}
	}
	//Vm_status ---- End
	
	
	//VmAgntStts_DD ---- Start
	public void VmAgntStts_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		AzrVmTestObj = (AzrVmTest)test;
		try
		{
			String token = info;
			if(token.startsWith("+"))
				token = token.substring(1);
							
			Hashtable details = ((AzrVmTest)AzrVmTestObj).vmAgntVrsn_DD;
			// A missing table or row only skips adding the row; uploadResults below still runs.
			if(details != null && details.size() > 0)
			{
				String line = (String)details.get(token);
				if(line != null && line.length() > 0)
				{
					// Seven -5 columns come first, and the stored line fills the columns after
					// them.
					String ddLine = "-5" + fieldSep + "-5" + fieldSep  +  "-5"+ fieldSep + "-5"
								+ fieldSep + "-5" + fieldSep + "-5" + fieldSep+ "-5" 
								+ fieldSep + line;
					addLine(ddLine);
				}
			}
		}
		catch(Exception e)
		{
			String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", errorMsg);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			String err = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", ((AzrVmTest)AzrVmTestObj).entity, err);
		}
	}
	//VmAgntStts_DD ---- End
	
}
