/*
 * Turns the per-instance AWS data held by an AWSInstanceStatTest into sorted detail lines and
 * uploads them for one metric. Each of the five drill-down methods casts the passed test object
 * and picks one of its hashtables: total, powered on, powered off, added or removed. It passes
 * that table to getDetails, adds every non-null resulting line through addLine, and then calls
 * uploadResults with the request arguments. Errors while building lines are swallowed in a
 * separate try, so the upload still runs even when no line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSInstanceStatTest_DD extends EgTest_DD
{	
	/**
	 * Holds the result of the most recent uploadResults call and is overwritten by every
	 * drill-down method.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the test object passed to each drill-down call, so it refers to whichever test was
	 * handled last.
	 */
	private AWSInstanceStatTest obj = null;
	
    public AWSInstanceStatTest_DD(String argSignature)
	{
		super(argSignature);
	}
       
	/**
	 * Emits one line per instance in ht_TotalInstance and then uploads. Steps within the first try
	 * are skipped at the first exception, but the upload block after it always runs.
	 */
	public void Total_instances_dd(String argTestId,
									String argTgrpTestParamIdInJSON,
									String argInstanceConfig,
									String argRepositoryName,
									String argMetricGroupName,
									String argMetricId,       
									String argInstanceIdName, 
									String argStartTime, 
									String argEndTime, 
									String argTimeZoneId,     
									EgTest argTestObject)
	{
		try
		{
			// A null name throws NullPointerException and an empty name throws
			// StringIndexOutOfBoundsException here. Either one jumps past line building straight
			// to the upload.
			String instanceId = argInstanceIdName.substring(1); 
			// If the passed object is not an AWSInstanceStatTest, the ClassCastException is
			// caught, no lines are added, and the upload still runs.
			obj = (AWSInstanceStatTest) argTestObject;      
			
			// getDetails returns null for a null or empty table, which is why both null and size
			// are checked before looping.
			ArrayList lAl_PerEBS = getDetails(obj.ht_TotalInstance);
			if(lAl_PerEBS != null && lAl_PerEBS.size()>0)
			{
				int lInt_size = lAl_PerEBS.size();
				for(int i=0; i<lInt_size;i++)
				{
					String lStr_set = (String) lAl_PerEBS.get(i);
					if(lStr_set != null)
					{
						addLine(lStr_set);
					}
				}
			}
		}catch(Exception ex) {}
		
		// The upload sits in its own try so that it runs regardless of what happened above. On
		// failure the stack trace is printed, an error-file entry is written, and uploadStatus
		// keeps its previous value.
		try
		{
			uploadStatus = uploadResults(argTestId,argTgrpTestParamIdInJSON,
											  argRepositoryName,argMetricGroupName,argMetricId,
											  argInstanceIdName,argStartTime,argEndTime,argTimeZoneId);
		}
		catch(Exception e)
		{
			e.printStackTrace();      
			logToErrorFile("Error", "Exception while uploading" );
		}

	}

	/**
	 * Same flow as Total_instances_dd, but the lines come from ht_PoweredOnInstance.
	 */
	public void Instance_powered_on_dd(String argTestId,
									String argTgrpTestParamIdInJSON,
									String argInstanceConfig,
									String argRepositoryName,
									String argMetricGroupName,
									String argMetricId,       
									String argInstanceIdName, 
									String argStartTime, 
									String argEndTime, 
									String argTimeZoneId,     
									EgTest argTestObject)
	{
		try
		{
			String instanceId = argInstanceIdName.substring(1); 
			obj = (AWSInstanceStatTest) argTestObject;      
			
			ArrayList lAl_PerEBS = getDetails(obj.ht_PoweredOnInstance);
			if(lAl_PerEBS != null && lAl_PerEBS.size()>0)
			{
				int lInt_size = lAl_PerEBS.size();
				for(int i=0; i<lInt_size;i++)
				{
					String lStr_set = (String) lAl_PerEBS.get(i);
					if(lStr_set != null)
					{
						addLine(lStr_set);
					}
				}
			}
		}catch(Exception ex) {}
		
		try
		{
			uploadStatus = uploadResults(argTestId,argTgrpTestParamIdInJSON,
											  argRepositoryName,argMetricGroupName,argMetricId,
											  argInstanceIdName,argStartTime,argEndTime,argTimeZoneId);
		}
		catch(Exception e)
		{
			e.printStackTrace();      
			logToErrorFile("Error", "Exception while uploading" );
		}

	}

	/**
	 * Same flow as Total_instances_dd, but the lines come from ht_PoweredOffInstance.
	 */
	public void Instance_powered_off_dd(String argTestId,
									String argTgrpTestParamIdInJSON,
									String argInstanceConfig,
									String argRepositoryName,
									String argMetricGroupName,
									String argMetricId,       
									String argInstanceIdName, 
									String argStartTime, 
									String argEndTime, 
									String argTimeZoneId,     
									EgTest argTestObject)
	{
		try
		{
			String instanceId = argInstanceIdName.substring(1); 
			obj = (AWSInstanceStatTest) argTestObject;      
			
			ArrayList lAl_PerEBS = getDetails(obj.ht_PoweredOffInstance);
			if(lAl_PerEBS != null && lAl_PerEBS.size()>0)
			{
				int lInt_size = lAl_PerEBS.size();
				for(int i=0; i<lInt_size;i++)
				{
					String lStr_set = (String) lAl_PerEBS.get(i);
					if(lStr_set != null)
					{
						addLine(lStr_set);
					}
				}
			}
		}catch(Exception ex) {}
		
		try
		{
			uploadStatus = uploadResults(argTestId,argTgrpTestParamIdInJSON,
											  argRepositoryName,argMetricGroupName,argMetricId,
											  argInstanceIdName,argStartTime,argEndTime,argTimeZoneId);
		}
		catch(Exception e)
		{
			e.printStackTrace();      
			logToErrorFile("Error", "Exception while uploading" );
		}

	}

	/**
	 * Same flow as Total_instances_dd, but the lines come from ht_AddedInstance.
	 */
	public void Added_instances_dd(String argTestId,
									String argTgrpTestParamIdInJSON,
									String argInstanceConfig,
									String argRepositoryName,
									String argMetricGroupName,
									String argMetricId,       
									String argInstanceIdName, 
									String argStartTime, 
									String argEndTime, 
									String argTimeZoneId,     
									EgTest argTestObject)
	{
		try
		{
			String instanceId = argInstanceIdName.substring(1); 
			obj = (AWSInstanceStatTest) argTestObject;      
			
			ArrayList lAl_PerEBS = getDetails(obj.ht_AddedInstance);
			if(lAl_PerEBS != null && lAl_PerEBS.size()>0)
			{
				int lInt_size = lAl_PerEBS.size();
				for(int i=0; i<lInt_size;i++)
				{
					String lStr_set = (String) lAl_PerEBS.get(i);
					if(lStr_set != null)
					{
						addLine(lStr_set);
					}
				}
			}
		}catch(Exception ex) {}
		
		try
		{
			uploadStatus = uploadResults(argTestId,argTgrpTestParamIdInJSON,
											  argRepositoryName,argMetricGroupName,argMetricId,
											  argInstanceIdName,argStartTime,argEndTime,argTimeZoneId);
		}
		catch(Exception e)
		{
			e.printStackTrace();      
			logToErrorFile("Error", "Exception while uploading" );
		}

	}

	/**
	 * Same flow as Total_instances_dd, but the lines come from ht_RemovedInstance.
	 */
	public void Removed_instances_dd(String argTestId,
									String argTgrpTestParamIdInJSON,
									String argInstanceConfig,
									String argRepositoryName,
									String argMetricGroupName,
									String argMetricId,       
									String argInstanceIdName, 
									String argStartTime, 
									String argEndTime, 
									String argTimeZoneId,     
									EgTest argTestObject)
	{
		try
		{
			String instanceId = argInstanceIdName.substring(1); 
			obj = (AWSInstanceStatTest) argTestObject;      
			
			ArrayList lAl_PerEBS = getDetails(obj.ht_RemovedInstance);
			if(lAl_PerEBS != null && lAl_PerEBS.size()>0)
			{
				int lInt_size = lAl_PerEBS.size();
				for(int i=0; i<lInt_size;i++)
				{
					String lStr_set = (String) lAl_PerEBS.get(i);
					if(lStr_set != null)
					{
						addLine(lStr_set);
					}
				}
			}
		}catch(Exception ex) {}
		
		try
		{
			uploadStatus = uploadResults(argTestId,argTgrpTestParamIdInJSON,
											  argRepositoryName,argMetricGroupName,argMetricId,
											  argInstanceIdName,argStartTime,argEndTime,argTimeZoneId);
		}
		catch(Exception e)
		{
			e.printStackTrace();      
			logToErrorFile("Error", "Exception while uploading" );
		}

	}

	/**
	 * Maps each instance-id key to one line of 15 fieldSep-joined values taken by position from
	 * that key's ArrayList of strings. Returns null for a null or empty table; otherwise it
	 * returns the sorted list.
	 */
	public ArrayList getDetails(Hashtable ht_set)
	{
		
		if(ht_set == null || ht_set.size() == 0)
		{
			return null;
		}
		Enumeration enu_key = ht_set.keys();
		ArrayList Al_Details = new ArrayList();
		while(enu_key.hasMoreElements())
		{
			String instanceId = (String) enu_key.nextElement();

			if(instanceId == null)
			{
				continue;
			}
			ArrayList al_instanceData = (ArrayList) ht_set.get(instanceId);
		

			// Defaults keep every line at 15 fields even when the data is short: unread fields
			// stay "-" or empty.
			String availabilityZone  = "-";
			String instanceType      = "";
			String density           = "";    
			String imageId = "";
			String instanceState = "";
			String instanceName = "";
			String privateIPAddress = "";
			String publicIPAddress     = "-";
			String platform              = "-";
			String operatingSystem              = "-";
			String Processor           = "-";
			String architecture             = "-";
			String Memory                = "-";
			String maximumEbsBandwidth              = "-";
            
			// A list with fewer than 7 entries leaves every field at its default. A list with
			// exactly 7 entries fills the basic fields, and the extended ones stay "-".
			if(al_instanceData != null && al_instanceData.size() >= 7)
			{
				availabilityZone = (String) al_instanceData.get(0);
				instanceType   = (String) al_instanceData.get(1);
				
				instanceName  = (String) al_instanceData.get(2);
				instanceState          = (String) al_instanceData.get(3);
				density  = (String) al_instanceData.get(4);
				imageId              = (String) al_instanceData.get(5);
				privateIPAddress              = (String) al_instanceData.get(6);
				// Extended fields are read in the order of the assignments below, and they stop at
				// the first index that does not exist. Example: with 10 entries (indexes 0–9),
				// public IP, platform and OS are set, then get(10) throws. Processor,
				// architecture, memory and bandwidth therefore stay "-". Index 11 is read after 12
				// and 13, so a 12-entry list also leaves bandwidth at "-".
				try
				{
					if(al_instanceData.size() > 7)
					{
						publicIPAddress = (String) al_instanceData.get(7);
						
						platform = (String) al_instanceData.get(8);
						
						operatingSystem = (String) al_instanceData.get(9);
						
						Processor = (String) al_instanceData.get(10);
						
						architecture = (String) al_instanceData.get(12);
						Memory = (String) al_instanceData.get(13);

						maximumEbsBandwidth = (String) al_instanceData.get(11);
					}
				}catch(Exception ee){}
			}
			// The output order differs from the list order. The instance id comes from the key and
			// goes second, and the name (list index 2) goes after the type.
			Al_Details.add(availabilityZone +
						   fieldSep + instanceId +
						   fieldSep + instanceType +
			               fieldSep + instanceName +
			               fieldSep + instanceState +
			               fieldSep + density +
			               fieldSep + imageId +
					       fieldSep + privateIPAddress +
					       fieldSep + publicIPAddress +
					       fieldSep + platform +
					       fieldSep + operatingSystem +
					       fieldSep + Processor +
					       fieldSep + architecture +
						   fieldSep + Memory +
						   fieldSep + maximumEbsBandwidth
					        );

		}
		// Natural String ordering sorts the lines by availability zone first, then by instance id,
		// because those are the leading fields.
		Collections.sort(Al_Details); //sort in ascending
		return Al_Details;
 
	}
    
}
