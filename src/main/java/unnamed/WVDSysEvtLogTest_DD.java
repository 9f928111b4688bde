/*
 * Supplies detailed-diagnosis rows for each severity measure of WVDSysEvtLogTest. Each of the five
 * *_dd methods drops the first character of the node name and takes the text after the first colon
 * as the filter's test name. It then looks that name up in the matching dd hash of the test
 * object, adds each stored row as a line and uploads the result. The methods differ only in which
 * hash they read: information, warning, error, critical or verbose. Stored rows use "~*~" between
 * fields and are passed to findAndReplace for the configured fieldSep when that differs.
 */
package unnamed;

import java.util.Vector;

public class WVDSysEvtLogTest_DD extends EgTest_DD
{
	/**
	 * Shared by all five methods; holds the result of whichever upload ran last.
	 */
	boolean uploadStatus = false;
	
	public WVDSysEvtLogTest_DD(String targetHost)
	{
		super(targetHost);
	
	}

	/**
	 * Example: node "xhost:System" becomes "host:System" after the first character is dropped,
	 * giving test name "System". A node without a colon returns without adding lines or uploading.
	 */
	public void Information_count_dd(String prevTime, String currentTime, String currTime, String intervalParam, String key,
			String value, String node, String entity, String Client, String os, EgTest obj)
	{
		// obj must be a WVDSysEvtLogTest, or the cast throws ClassCastException.
		WVDSysEvtLogTest gObj = (WVDSysEvtLogTest)obj;
		
		// An empty node makes substring(1) throw, so callers must pass at least one character.
		String HostName = node.substring(1);
		
		int colonIndex = HostName.indexOf(":");
		
		if(colonIndex < 0)
			return;
		
		
		String testName = HostName.substring(colonIndex+1);

		Vector hashKeyValues = (Vector)gObj.ddInformationHash.get(testName);
				
		// With no stored rows for this test name the method returns before uploadResults, so
		// nothing is sent for this measure.
		if(hashKeyValues == null || hashKeyValues.size() == 0)
			return;
		
		String hashKeyValue;
		int size = hashKeyValues.size();
		
		for(int i=0;i <size;i++)
		{
			hashKeyValue = (String)hashKeyValues.get(i);
			
			// Rows are rewritten only when the configured separator differs from the stored "~*~".
			if(!this.fieldSep.equals("~*~"))
				hashKeyValue = this.findAndReplace(hashKeyValue, "~*~", this.fieldSep);

			this.addLine(hashKeyValue);
		}
			
		// Runs only after every row has been added with addLine.
		uploadStatus = this.uploadResults(prevTime,currentTime,intervalParam,key,value,node,entity,Client,os);
		
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as Information_count_dd, but reads rows from ddWarningHash.
	 */
	public void Warning_count_dd(String prevTime, String currentTime, String currTime, String intervalParam, String key,
			String value, String node, String entity, String Client, String os, EgTest obj)
	{
		WVDSysEvtLogTest gObj = (WVDSysEvtLogTest)obj;
		
		String HostName = node.substring(1);
		
		int colonIndex = HostName.indexOf(":");
		
		if(colonIndex < 0)
			return;
		
		
		String testName = HostName.substring(colonIndex+1);

		Vector hashKeyValues = (Vector)gObj.ddWarningHash.get(testName);
				
		if(hashKeyValues == null || hashKeyValues.size() == 0)
			return;
		
		String hashKeyValue;
		int size = hashKeyValues.size();
		
		for(int i=0;i <size;i++)
		{
			hashKeyValue = (String)hashKeyValues.get(i);
			
			if(!this.fieldSep.equals("~*~"))
				hashKeyValue = this.findAndReplace(hashKeyValue, "~*~", this.fieldSep);

			this.addLine(hashKeyValue);
		}
			
		uploadStatus = this.uploadResults(prevTime,currentTime,intervalParam,key,value,node,entity,Client,os);
		
		if(!uploadStatus)
			return;
	}
	
	/**
	 * Same steps as Information_count_dd, but reads rows from ddErrorHash.
	 */
	public void Error_count_dd(String prevTime, String currentTime, String currTime, String intervalParam, String key,
			String value, String node, String entity, String Client, String os, EgTest obj)
	{
		WVDSysEvtLogTest gObj = (WVDSysEvtLogTest)obj;
		
		String HostName = node.substring(1);
		
		int colonIndex = HostName.indexOf(":");
		
		if(colonIndex < 0)
			return;
		
		
		String testName = HostName.substring(colonIndex+1);

		Vector hashKeyValues = (Vector)gObj.ddErrorHash.get(testName);
				
		if(hashKeyValues == null || hashKeyValues.size() == 0)
			return;
		
		String hashKeyValue;
		int size = hashKeyValues.size();
		
		for(int i=0;i <size;i++)
		{
			hashKeyValue = (String)hashKeyValues.get(i);
			
			if(!this.fieldSep.equals("~*~"))
				hashKeyValue = this.findAndReplace(hashKeyValue, "~*~", this.fieldSep);

			this.addLine(hashKeyValue);
		}
			
		uploadStatus = this.uploadResults(prevTime,currentTime,intervalParam,key,value,node,entity,Client,os);
		
		if(!uploadStatus)
			return;
	}
	
	/**
	 * Same steps as Information_count_dd, but reads rows from ddCriticalHash.
	 */
	public void Critical_count_dd(String prevTime, String currentTime, String currTime, String intervalParam, String key,
			String value, String node, String entity, String Client, String os, EgTest obj)
	{
		WVDSysEvtLogTest gObj = (WVDSysEvtLogTest)obj;
		
		String HostName = node.substring(1);
		
		int colonIndex = HostName.indexOf(":");
		
		if(colonIndex < 0)
			return;
		
		
		String testName = HostName.substring(colonIndex+1);

		Vector hashKeyValues = (Vector)gObj.ddCriticalHash.get(testName);
				
		if(hashKeyValues == null || hashKeyValues.size() == 0)
			return;
		
		String hashKeyValue;
		int size = hashKeyValues.size();
		
		for(int i=0;i <size;i++)
		{
			hashKeyValue = (String)hashKeyValues.get(i);
			
			if(!this.fieldSep.equals("~*~"))
				hashKeyValue = this.findAndReplace(hashKeyValue, "~*~", this.fieldSep);

			this.addLine(hashKeyValue);
		}
			
		uploadStatus = this.uploadResults(prevTime,currentTime,intervalParam,key,value,node,entity,Client,os);
		
		if(!uploadStatus)
			return;
	}
	
	
	/**
	 * Same steps as Information_count_dd, but reads rows from ddVerboseHash.
	 */
	public void Verbose_count_dd(String prevTime, String currentTime, String currTime, String intervalParam, String key,
			String value, String node, String entity, String Client, String os, EgTest obj)
	{
		WVDSysEvtLogTest gObj = (WVDSysEvtLogTest)obj;
		
		// As in the other methods, the text after the first colon must exactly match a key in the
		// hash, or no upload happens.
		String HostName = node.substring(1);
		
		int colonIndex = HostName.indexOf(":");
		
		if(colonIndex < 0)
			return;
		
		
		String testName = HostName.substring(colonIndex+1);

		Vector hashKeyValues = (Vector)gObj.ddVerboseHash.get(testName);
				
		if(hashKeyValues == null || hashKeyValues.size() == 0)
			return;
		
		String hashKeyValue;
		int size = hashKeyValues.size();
		
		for(int i=0;i <size;i++)
		{
			hashKeyValue = (String)hashKeyValues.get(i);
			
			if(!this.fieldSep.equals("~*~"))
				hashKeyValue = this.findAndReplace(hashKeyValue, "~*~", this.fieldSep);

			this.addLine(hashKeyValue);
		}
			
		uploadStatus = this.uploadResults(prevTime,currentTime,intervalParam,key,value,node,entity,Client,os);
		
		if(!uploadStatus)
			return;
	}

}
