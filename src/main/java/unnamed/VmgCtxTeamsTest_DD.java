/*
 * Adds the installed Teams version for one test row to the upload and sends it. The version is
 * looked up in the test's ddHash by vmg_testname without its first character. A missing version
 * ends the call without uploading, while an exception during the lookup still lets the upload run.
 */
package unnamed;

import java.util.Hashtable;

public class VmgCtxTeamsTest_DD extends EgTest_DD
{
	public VmgCtxTeamsTest_DD(String dest)
	{
		super(dest);
	}

	public void Is_teams_installed_dd(String vregip, String vregport, String unusedArg, String table_name, String samplenum, String dateandtime, String vmg_testname, String x_axis, String y_axis, String title, EgTest test)
	{
		String dd_version = null;
		try
		{
			Hashtable ddHashInfo = ((VmgCtxTeamsTest)test).ddHash;
			
			if ((ddHashInfo == null) || (ddHashInfo.size() == 0))
				return;
			dd_version = (String) ddHashInfo.get(vmg_testname.substring(1));
			if ((dd_version == null) || (dd_version.trim().length() == 0))
				return;
		
			addLine(dd_version);
		}catch(Exception e){}
		try
		{
			uploadStatus = uploadResults(vregip, vregport, table_name, samplenum, dateandtime, vmg_testname, x_axis, y_axis, title);
			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
	 private boolean uploadStatus=false;
}
