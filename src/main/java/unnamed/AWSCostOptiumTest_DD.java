/*
 * Builds detailed-diagnosis output for the cost-optimization test from the detail tables that
 * AWSCostOptiumTest.computeMeasures filled. All five methods follow the same steps on different
 * tables: cast teObj to AWSCostOptiumTest, take the dimension from keyVec, add each string of that
 * dimension's list as a line, then call uploadResults. Month_save_dd reads ht_totCost, and the
 * Total_*_dd methods read ht_ok, ht_warning, ht_error and ht_notinstall.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class AWSCostOptiumTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;

	public AWSCostOptiumTest_DD( String testName )
	{
		super(testName);
	}

	/**
	 * Writes one line for each entry of the dimension's "DD_Total" list; yvalueVec is accepted but
	 * not passed on to uploadResults.
	 */
	public void Month_save_dd(String clmnnameVec,
							   String xvalueVec,
							   String yvalueVec,
							   String primaryIncidentVec,
							   String secondaryIncidentVec,
							   String tertiaryIncidentVec,
							   String keyVec,
							   String groupKeyVec,
							   String thirdpartyUploadVec,
							   String keyValueDDVec,
							   EgTest teObj)
	{
		try
		{
			// teObj must be an AWSCostOptiumTest; any other type throws ClassCastException, which
			// is logged, and the upload below still runs.
			Hashtable ht_totCost = ((AWSCostOptiumTest)teObj).ht_totCost;
			// An empty table returns before uploading. A dimension that is only missing from a
			// non-empty table still goes on to upload, with no lines added.
			if(ht_totCost == null || ht_totCost.size() == 0)
			{
				return;
			}
			// The first character of keyVec is dropped to form the table key, so "xEC2" looks up
			// "EC2"; an empty keyVec throws, and the error is logged.
			String str_dimension = keyVec.substring(1);
			if(ht_totCost.containsKey(str_dimension))
			{
				ArrayList al_metValues = (ArrayList)ht_totCost.get(str_dimension);
				if(al_metValues != null && al_metValues.size() != 0)
				{
					for(int i = 0; i < al_metValues.size(); i++)
					{
						// Each element must be a String; a non-String element stops adding lines
						// at that point, the error is logged, and the lines added so far are still
						// uploaded.
						String str_val = (String)al_metValues.get(i);
						addLine(str_val);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			// The upload has its own try, so a failure while building lines does not stop it; an
			// upload failure is logged with a fixed message instead of the stack trace.
			uploadStatus =  uploadResults(clmnnameVec, xvalueVec, primaryIncidentVec, secondaryIncidentVec, tertiaryIncidentVec, keyVec, groupKeyVec, thirdpartyUploadVec, keyValueDDVec);
			// Returning on success and falling through on failure end the same way; uploadStatus
			// is the only record of the outcome.
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AWSCostOptiumTest_DD");
		}
	}

	/**
	 * Same steps as Month_save_dd, over ht_ok, which holds each dimension's "ok" list.
	 */
	public void Total_ok_dd( String clmnnameVec,
							  String xvalueVec,
							  String yvalueVec,
							  String primaryIncidentVec,
							  String secondaryIncidentVec,
							  String tertiaryIncidentVec,
							  String keyVec,
							  String groupKeyVec,
							  String thirdpartyUploadVec,
							  String keyValueDDVec,
							  EgTest teObj)
	{
		try
		{
			Hashtable ht_ok = ((AWSCostOptiumTest)teObj).ht_ok;
			if(ht_ok == null || ht_ok.size() == 0)
			{
				return;
			}
			String str_dimension = keyVec.substring(1);
			if(ht_ok.containsKey(str_dimension))
			{
				ArrayList al_metValues = (ArrayList)ht_ok.get(str_dimension);
				if(al_metValues != null && al_metValues.size() != 0)
				{
					for(int i = 0; i < al_metValues.size(); i++)
					{
						String str_val = (String)al_metValues.get(i);
						addLine(str_val);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus =  uploadResults(clmnnameVec, xvalueVec, primaryIncidentVec, secondaryIncidentVec, tertiaryIncidentVec, keyVec, groupKeyVec, thirdpartyUploadVec, keyValueDDVec);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AWSCostOptiumTest_DD");
		}
	}

	/**
	 * Same steps as Month_save_dd, over ht_warning, which holds each dimension's "warning" list.
	 */
	public void Total_warn_dd( String clmnnameVec,
							  String xvalueVec,
							  String yvalueVec,
							  String primaryIncidentVec,
							  String secondaryIncidentVec,
							  String tertiaryIncidentVec,
							  String keyVec,
							  String groupKeyVec,
							  String thirdpartyUploadVec,
							  String keyValueDDVec,
							  EgTest teObj)
	{
		try
		{
			Hashtable ht_warning = ((AWSCostOptiumTest)teObj).ht_warning;
			if(ht_warning == null || ht_warning.size() == 0)
			{
				return;
			}
			String str_dimension = keyVec.substring(1);
			if(ht_warning.containsKey(str_dimension))
			{
				ArrayList al_metValues = (ArrayList)ht_warning.get(str_dimension);
				if(al_metValues != null && al_metValues.size() != 0)
				{
					for(int i = 0; i < al_metValues.size(); i++)
					{
						String str_val = (String)al_metValues.get(i);
						addLine(str_val);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus =  uploadResults(clmnnameVec, xvalueVec, primaryIncidentVec, secondaryIncidentVec, tertiaryIncidentVec, keyVec, groupKeyVec, thirdpartyUploadVec, keyValueDDVec);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AWSCostOptiumTest_DD");
		}
	}

	/**
	 * Same steps as Month_save_dd, over ht_error, which holds each dimension's "error" list.
	 */
	public void Total_error_dd( String clmnnameVec,
							  String xvalueVec,
							  String yvalueVec,
							  String primaryIncidentVec,
							  String secondaryIncidentVec,
							  String tertiaryIncidentVec,
							  String keyVec,
							  String groupKeyVec,
							  String thirdpartyUploadVec,
							  String keyValueDDVec,
							  EgTest teObj)
	{
		try
		{
			Hashtable ht_error = ((AWSCostOptiumTest)teObj).ht_error;
			if(ht_error == null || ht_error.size() == 0)
			{
				return;
			}
			String str_dimension = keyVec.substring(1);
			if(ht_error.containsKey(str_dimension))
			{
				ArrayList al_metValues = (ArrayList)ht_error.get(str_dimension);
				if(al_metValues != null && al_metValues.size() != 0)
				{
					for(int i = 0; i < al_metValues.size(); i++)
					{
						String str_val = (String)al_metValues.get(i);
						addLine(str_val);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus =  uploadResults(clmnnameVec, xvalueVec, primaryIncidentVec, secondaryIncidentVec, tertiaryIncidentVec, keyVec, groupKeyVec, thirdpartyUploadVec, keyValueDDVec);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AWSCostOptiumTest_DD");
		}
	}

	/**
	 * Same steps as Month_save_dd, over ht_notinstall, which is filled from each dimension's
	 * "not_available" list.
	 */
	public void Total_notinstall_dd( String clmnnameVec,
							  String xvalueVec,
							  String yvalueVec,
							  String primaryIncidentVec,
							  String secondaryIncidentVec,
							  String tertiaryIncidentVec,
							  String keyVec,
							  String groupKeyVec,
							  String thirdpartyUploadVec,
							  String keyValueDDVec,
							  EgTest teObj)
	{
		try
		{
			Hashtable ht_notinstall = ((AWSCostOptiumTest)teObj).ht_notinstall;
			if(ht_notinstall == null || ht_notinstall.size() == 0)
			{
				return;
			}
			String str_dimension = keyVec.substring(1);
			if(ht_notinstall.containsKey(str_dimension))
			{
				ArrayList al_metValues = (ArrayList)ht_notinstall.get(str_dimension);
				if(al_metValues != null && al_metValues.size() != 0)
				{
					for(int i = 0; i < al_metValues.size(); i++)
					{
						String str_val = (String)al_metValues.get(i);
						addLine(str_val);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus =  uploadResults(clmnnameVec, xvalueVec, primaryIncidentVec, secondaryIncidentVec, tertiaryIncidentVec, keyVec, groupKeyVec, thirdpartyUploadVec, keyValueDDVec);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AWSCostOptiumTest_DD");
		}
	}

}
