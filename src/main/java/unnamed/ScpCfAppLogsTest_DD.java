/*
 * Serves the detail rows kept by ScpCfAppLogsTest. Each public *_dd method hands one key suffix to
 * generic_dd, which reads the matching list from the test object's hshErr*ListDD field. It turns
 * each row into one fieldSep-joined line for addLine and then calls uploadResults. Only lists
 * stored by the test object's latest debugComputeMeasures run are visible, so a category with no
 * errors in that run yields nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpCfAppLogsTest_DD extends EgTest_DD
{

	/**
	 * Result of the latest uploadResults call made in generic_dd.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public ScpCfAppLogsTest_DD(String p)
	{
		super(p);
		System.out.println("Called : " + className);
	}

	/**
	 * testObj must be a ScpCfAppLogsTest, or the cast throws into the first catch. temp2 supplies
	 * the key prefix, and the other strings are forwarded to uploadResults.
	 */
	private void generic_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj, String fieldname)
	{
		try
		{
			ScpCfAppLogsTest bm = (ScpCfAppLogsTest) testObj;
			ArrayList measureList = new ArrayList();
			long uniqueId = 0;
			String strinfo = "";
			// temp2 "+app#1" gives strinfo "app#1". A value without a leading '+', or one ending
			// in '*', leaves strinfo empty, so the lookup key is the bare suffix.
			if (temp2.startsWith("+") && (!temp2.endsWith("*")))
				strinfo = temp2.substring(1, temp2.length());
			System.out.println("doDD : " + temp2 + " : trying to get the DD for key : " + strinfo);
			System.out.println("hshErrAPIListDD : " + bm.hshErrAPIListDD);
			System.out.println("hshErrCELListDD : " + bm.hshErrCELListDD);
			System.out.println("hshErrSSHListDD : " + bm.hshErrSSHListDD);
			System.out.println("hshErrLGRListDD : " + bm.hshErrLGRListDD);
			System.out.println("hshErrSTGListDD : " + bm.hshErrSTGListDD);
			System.out.println("hshErrOTHListDD : " + bm.hshErrOTHListDD);
			System.out.println("hshErrRTRListDD : " + bm.hshErrRTRListDD);
			if (bm != null)
			{
				// The suffix comparison ignores case, but the lookup key keeps the suffix as
				// given, so it must match the stored key exactly; both RTR suffixes read
				// hshErrRTRListDD.
				if (fieldname.equalsIgnoreCase("_API_Total_DD"))
					measureList = (ArrayList) bm.hshErrAPIListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_CEL_Total_DD"))
					measureList = (ArrayList) bm.hshErrCELListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_SSH_Total_DD"))
					measureList = (ArrayList) bm.hshErrSSHListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_APP_Total_DD"))
					measureList = (ArrayList) bm.hshErrAPPListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_LGR_Total_DD"))
					measureList = (ArrayList) bm.hshErrLGRListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_STG_Total_DD"))
					measureList = (ArrayList) bm.hshErrSTGListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_OTH_Total_DD"))
					measureList = (ArrayList) bm.hshErrOTHListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_RTR_4_Total_DD"))
					measureList = (ArrayList) bm.hshErrRTRListDD.get(strinfo + fieldname);
				else if (fieldname.equalsIgnoreCase("_RTR_5_Total_DD"))
					measureList = (ArrayList) bm.hshErrRTRListDD.get(strinfo + fieldname);
			}
			System.out.println("measureList : " + className + "," + strinfo + fieldname + ":" + measureList);
			// With no rows the method returns here, so uploadResults is not called. An exception
			// in this block, by contrast, still reaches the upload below.
			if (measureList == null || measureList.size() < 1)
				return;
			ArrayList arrErrNameValue = null;
			for (int r = 0; r < measureList.size(); r++)
			{
				StringBuffer sbALL = new StringBuffer();
				arrErrNameValue = (ArrayList) measureList.get(r);
				// Example: the row ["GET", "", 500] becomes "GET", fieldSep, "-", fieldSep, "500".
				// Blank or whitespace-only values become "-", a null element becomes "null"
				// through String.valueOf, and no separator follows the last value.
				for (int j = 0; j < arrErrNameValue.size(); j++)
				{
					String sInfo = String.valueOf(arrErrNameValue.get(j));
					if (sInfo == null || sInfo.equals("") || sInfo.trim().length() == 0)
						sInfo = "-";
					if (j == arrErrNameValue.size() - 1)
						sbALL.append(sInfo);
					else
						sbALL.append(sInfo).append(EgTest_DD.fieldSep);
				}
				System.out.println(className + " strInfo: " + strinfo + " fieldname: " + fieldname + " DD character size:" + uniqueId + "  " + sbALL.toString());
				addLine(sbALL.toString());
			}

		}
		catch (Exception ex)
		{
			System.out.println("Exception in " + className + fieldname + ":" + ex.toString());
			ex.printStackTrace();
		}
		// Runs after the rows are added, whether or not the block above threw.
		try
		{
			uploadStatus = uploadResults(selectedNetCool8, productClass, startDate, endDate, temp1, temp2, temp3, temp4, temp5);
			System.out.println(className + " uploadStatus: " + uploadStatus);
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Each wrapper fixes one suffix; this one reads the list ScpCfAppLogsTest stores under prefix
	 * + "_RTR_4_Total_DD" when index 2 of the RTR counts is above zero.
	 */
	public void FourXXLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_RTR_4_Total_DD");
	}

	public void FiveXXLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_RTR_5_Total_DD");
	}

	public void APIErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_API_Total_DD");
	}

	/**
	 * Uses "_CEL_Total_DD", the only detail key ScpCfAppLogsTest stores for this category.
	 */
	public void CELLErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_CEL_Total_DD");
	}

	public void SSHErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_SSH_Total_DD");
	}

	public void APPErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_APP_Total_DD");
	}

	public void LGRErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_LGR_Total_DD");
	}

	public void STGErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_STG_Total_DD");
	}

	public void OTHErrLogs_dd(String selectedNetCool8, String productClass, String hostName, String startDate, String endDate, String temp1, String temp2, String temp3, String temp4, String temp5, EgTest testObj)
	{
		generic_dd(selectedNetCool8, productClass, hostName, startDate, endDate, temp1, temp2, temp3, temp4, temp5, testObj, "_OTH_Total_DD");
	}
}
