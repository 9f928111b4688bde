/*
 * Writes detailed-diagnosis lines for three measures from the ClientMetricsTest passed in as test,
 * then uploads them with the same arguments each time. The data must come from a finished
 * computeMeasures run. LAN_latency_dd reads the local address at index 0 of localISP_ipDetails,
 * ISP_latency_dd reads the ISP address at index 1, and Signal_sten_dd reads every non-blank row of
 * signalDDList.
 */
package unnamed;

import java.util.ArrayList;

public class ClientMetricsTest_DD extends EgTest_DD
{

	boolean  uploadStatus =false;

	public ClientMetricsTest_DD(String configFile)
	{
		super(configFile);
	}


	
	public void LAN_latency_dd(String fileName,String tenantName,String userName,String agentName, String productPath, String targetServer, String location, String delayTime,String messageGroup,String destinationPath,EgTest test)
	{
		try
		{
     		// A failed cast or missing entry is printed and skipped, but the upload below still
     		// runs, possibly with no line added.
     		addLine((String) ((ClientMetricsTest)test).localISP_ipDetails.get(0));
		}
		catch(Exception e)
		{	
     		e.printStackTrace();
		}
		
		try
		{
	    	uploadStatus=uploadResults(fileName,tenantName, agentName, productPath,targetServer,location,delayTime,messageGroup,destinationPath);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}

	}

	public void ISP_latency_dd(String fileName,String tenantName,String userName,String agentName, String productPath, String targetServer, String location, String delayTime,String messageGroup,String destinationPath,EgTest test)
	{
		try
		{
     		addLine((String) ((ClientMetricsTest)test).localISP_ipDetails.get(1));
		}
		catch(Exception e)
		{	
     		e.printStackTrace();
		}
		
		try
		{
	    	uploadStatus=uploadResults(fileName,tenantName, agentName, productPath,targetServer,location,delayTime,messageGroup,destinationPath);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}

	}
	public void Signal_sten_dd(String fileName,String tenantName,String userName,String agentName, String productPath, String targetServer, String location, String delayTime,String messageGroup,String destinationPath,EgTest test)
	{
		try
		{
     		ArrayList di = ((ClientMetricsTest)test).signalDDList ;

            if(di != null)
			{
				int sz  = di.size();

				for(int k=0; k <  sz  ; k++ )
				{
					String str1 = (String) di.get(k);
       
					// Blank rows are dropped and the rest are trimmed before being added.
					if(str1 == null || str1.trim().length() == 0 ) continue;

					addLine(str1.trim());
				}

		
			}
		}
		catch(Exception e)
		{	
     		e.printStackTrace();
		}
		
		try
		{
	    	uploadStatus=uploadResults(fileName,tenantName, agentName, productPath,targetServer,location,delayTime,messageGroup,destinationPath);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}

	}

}
