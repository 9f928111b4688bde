/*
 * Measures whether a vCloud cell's API endpoint accepts an admin login and how long the login
 * takes. computeMeasures first asks the API for its version. For version 33.0 and above it logs in
 * through the REST helper; below that, or when the version is unknown, it logs in through the
 * vCloud SDK client. It then closes the session and reports connection state and response time.
 */
package unnamed;

import com.vmware.vcloud.sdk.VcloudClient;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldConnectionTest extends vCloudCellBase
{
/**
 * Milliseconds per second, used to turn elapsed milliseconds into seconds.
 */
final public double SECS = 1000;

	public vCldConnectionTest(String[] args)
    {
        super(args);

        setMeasureCount(measureCount);
    } //end constructor.

	@Override
	public void computeMeasures(Hashtable hashtable)
    {
		if(vcldInfo == null)
			return;

		double isConnected = -5;
		double apiVersion1d = 0;
		double convResponseTime = -5;
		long startTime = 0;
		long endTime = 0;
		String apiVersion = "";

		try
		{
			vCloudRestConnection rest_conn = new vCloudRestConnection();
			// Any failure in fetching or parsing the version leaves apiVersion1d at 0, which
			// selects the SDK login below.
			apiVersion = rest_conn.getvCloudApiVersion(vcldInfo.getApiURL());
			vcldInfo.setRestApiVersion(apiVersion);
			try
			{
				if(apiVersion != null && apiVersion.length() > 0)
					apiVersion1d = Double.parseDouble(apiVersion.trim());
			}
			catch(Exception excc)
			{
			}
		} catch(Exception exc)
		{

		}

		String apiUrl = vcldInfo.getApiURL();
		String userName = vcldInfo.getAdminUser();
		String password = vcldInfo.getAdminPassword();

		// The timer covers only the login call, not the version lookup.
		startTime = System.currentTimeMillis();
		if(apiVersion1d >= 33.0)
		{
			vCloudRestConnection vCloudRestConnectionObj = new vCloudRestConnection();
			int resCode = vCloudRestConnectionObj.isConnectvCloudServer(userName,password,apiUrl,apiVersion);
			endTime = System.currentTimeMillis();
			System.out.println(reportingName + " [vCldConnectionTest] vCloudRestConnection  resCode "+resCode);
			// Only HTTP 200 counts as connected. An elapsed time of 1500 ms is reported as 1.5
			// seconds; a failed login reports -5 instead.
			if (resCode != 200)
			{
				isConnected = 0; //false
				convResponseTime = -5;
			}
			else
			{
				isConnected = 100; //success
				convResponseTime =  (endTime - startTime)/SECS;
			}
			// The session is deleted whether or not the login succeeded.
			vCloudRestConnectionObj.deleteSession(apiUrl,vCloudRestConnectionObj.getAccessToken(),apiVersion);
		}
		else
		{
			vCloudConnection vCloudConnectionObj = new vCloudConnection();
			VcloudClient vcloudClient = vCloudConnectionObj.getConnection(apiUrl,userName,password);
			endTime = System.currentTimeMillis();
			if(vcloudClient == null)
			{
				isConnected = 0; //false
				convResponseTime = -5;
			}
			else
			{
				isConnected = 100; //success
				convResponseTime =  (endTime - startTime)/SECS;
			}
			// disconnect receives the client even when it is null after a failed login.
			vCloudConnectionObj.disconnect(vcloudClient);
		}


		ArrayList measureList = new ArrayList();
		measureList.add(new Double(isConnected));
		measureList.add(new Double(convResponseTime));
		addNewMeasure(measureList);
    }

//Testing code
	public static void main(String args[])
	{
		// Runs one measurement with an empty table.
		new vCldConnectionTest(args).computeMeasures(new Hashtable());
	}//main ends
}//end class
