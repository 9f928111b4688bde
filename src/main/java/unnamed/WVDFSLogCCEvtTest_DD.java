/*
 * Builds detailed-diagnosis output for the five event-count measures of WVDFSLogCCEvtTest:
 * information, warning, error, critical and verbose. Every method casts the given test to
 * WVDFSLogCCEvtTest and derives a component key from cName. It fetches that key's Vector of stored
 * row strings from the matching level hashtable on the test and rewrites their ~*~ separators to
 * the inherited fieldSep. Each row goes to addLine, and uploadResults is called once at the end.
 * The test must fill the hashtables beforehand; when the key has no rows, the method returns
 * before any upload.
 */
package unnamed;

import java.util.Vector;

public class WVDFSLogCCEvtTest_DD extends EgTest_DD{

	/**
	 * Shared by all five methods and overwritten by each upload, so it reflects only the latest
	 * call.
	 */
	boolean uploadStatus = false;
	
	public WVDFSLogCCEvtTest_DD(String testLabel){super(testLabel);}
	
	public void  Information_count_dd( String candidateCatalogName, String hostname,String uploadSQLCName, String maxSleepTimeStr,
													String dataSep, String initOption,String cName,String fiVal, String seField, String seVal,EgTest test)
	{
		// A test of any other type fails this cast with ClassCastException before anything is
		// added.
		WVDFSLogCCEvtTest egTest 	= (WVDFSLogCCEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddInformationVector 	= 	null;
		// A leading + is removed before parsing, so "+srv:app" and "srv:app" give the same key.
		if(tempCName.startsWith("+")){tempCName = tempCName.substring(1);}
		int colonIndex 				= 	tempCName.indexOf(":");
		// Without a colon there is no key to look up, and the method ends with nothing added or
		// uploaded.
		if(colonIndex < 0){return;}
		// The key is the text after the first colon: for "srv:app" colonIndex is 3 and the key is
		// "app".
		String componentName 		= 	tempCName.substring(colonIndex + 1);
		ddInformationVector 		= 	(Vector)(egTest.ddInformationHash.get(componentName));
		// An absent or empty Vector ends the call before addLine or uploadResults.
		if(ddInformationVector 		== 	null || ddInformationVector.size()==0){return;}		
		
		int iddInformationVectorSize = ddInformationVector.size();
		for(int i=0;i<iddInformationVectorSize;i++)
		{
			String ddVal =  (String)ddInformationVector.get(i);
			// When fieldSep is itself ~*~, the stored row is used unchanged; otherwise every ~*~
			// is replaced, turning "1~*~2" into "1;2" for fieldSep ";".
			if(!fieldSep.equals("~*~"))
			{
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			}
			
			addLine(ddVal);
		}
		
		// The upload comes after the loop so that it covers every row added for this component.
		uploadStatus=uploadResults(candidateCatalogName, hostname,
				     maxSleepTimeStr,  dataSep,  initOption,
				     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus){ return;}
	}
	
	public void  Warning_count_dd( String candidateCatalogName, String hostname,String uploadSQCName, String maxSleepTimeStr,
										String dataSep, String initOption,String cName,String fiVal, String seField, String seVal,EgTest test)
	{
		WVDFSLogCCEvtTest egTest 	= 	(WVDFSLogCCEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddWarningVector 		= 	null;
		if(tempCName.startsWith("+")){tempCName = tempCName.substring(1);}
		int colonIndex 				= 	tempCName.indexOf(":");
		if(colonIndex < 0){return;}
		String componentName 		= 	tempCName.substring(colonIndex + 1);
		// Rows for the warning level come from ddWarningHash; the rest mirrors the information
		// method.
		ddWarningVector 			= 	(Vector)(egTest.ddWarningHash.get(componentName));
		if(ddWarningVector			==null || ddWarningVector.size()==0){return;}		
		
		int iddWarningVectorSize 	= 	ddWarningVector.size();
		for(int i=0;i<iddWarningVectorSize;i++)
		{
			String ddVal =  (String)ddWarningVector.get(i);
			if(!fieldSep.equals("~*~"))
			{
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			}
			
			addLine(ddVal);
		}
		
		uploadStatus=uploadResults(candidateCatalogName, hostname,
			     maxSleepTimeStr,  dataSep,  initOption,
			     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus){return;}
	}
		
	public void Error_count_dd(String candidateCatalogName, String hostname, 
			                String uploadSQCName, String maxSleepTimeStr, String dataSep, String initOption,
			                String cName, String fiVal, String seField, String seVal,EgTest test) 
	{
	
		WVDFSLogCCEvtTest egTest 	= 	(WVDFSLogCCEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddErrorVector 		= 	null;
		if (tempCName.startsWith("+")){tempCName = tempCName.substring(1);}
		int colonIndex 				= 	tempCName.indexOf(":");
		if (colonIndex < 0){return;}
		String componentName 		= 	tempCName.substring(colonIndex + 1);
		// ddErrorHash supplies the rows for the error level; parsing and upload match the other
		// methods.
		ddErrorVector 				= 	(Vector) (egTest.ddErrorHash.get(componentName));
		if (ddErrorVector 			== 	null || ddErrorVector.size() == 0){return;}
		int iddErrorVectorSize 		= 	ddErrorVector.size();
		for (int i = 0; i < iddErrorVectorSize; i++) 
		{
			String ddVal = (String) ddErrorVector.get(i);
			if(!fieldSep.equals("~*~"))
			{
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			}
			
			addLine(ddVal);
		} 
			
		uploadStatus=uploadResults(candidateCatalogName, hostname,
				     maxSleepTimeStr,  dataSep,  initOption,
				     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus){return;}
			
	}
		
	public void  Critical_count_dd( String candidateCatalogName, String hostname,
			  					String uploadSQCName, String maxSleepTimeStr, String dataSep, String initOption,
			  					String cName,String fiVal, String seField, String seVal,EgTest test)
	{
		WVDFSLogCCEvtTest egTest 	= (WVDFSLogCCEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddCriticalVector		=   null;
		if(tempCName.startsWith("+")){tempCName = tempCName.substring(1);}
		int colonIndex 				= 	tempCName.indexOf(":");
		if(colonIndex < 0){return;}
		String componentName 		= 	tempCName.substring(colonIndex + 1);
		// ddCriticalHash supplies the critical-level rows.
		ddCriticalVector 			= 	(Vector)(egTest.ddCriticalHash.get(componentName));
		if(ddCriticalVector 		== 	null || ddCriticalVector.size()==0){return;}
		int iddcriticalVectorSize 	= 	ddCriticalVector.size();
		for(int i=0;i<iddcriticalVectorSize;i++)
		{
			String ddVal =  (String)ddCriticalVector.get(i);
			if(!fieldSep.equals("~*~"))
			{
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			}
			
			addLine(ddVal);
		}
			
		uploadStatus=uploadResults(candidateCatalogName, hostname,
			     maxSleepTimeStr,  dataSep,  initOption,
			     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus){return;}
	}
		
	public void  Verbose_count_dd( String candidateCatalogName, String hostname,String uploadSQLCName, String maxSleepTimeStr,
								 String dataSep, String initOption,String cName,String fiVal, String seField, String seVal, EgTest test)
	{
		WVDFSLogCCEvtTest egTest 	= 	(WVDFSLogCCEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddVerboseVector 		= 	null;
		if(tempCName.startsWith("+")){tempCName = tempCName.substring(1);}
		int colonIndex 				= 	tempCName.indexOf(":");
		if(colonIndex < 0){return;}
		String componentName 		= 	tempCName.substring(colonIndex + 1);
		// ddVerboseHash supplies the verbose-level rows; key parsing, separator rewrite and upload
		// match the other four methods.
		ddVerboseVector 			= 	(Vector)(egTest.ddVerboseHash.get(componentName));
		if(ddVerboseVector 			== 	null || ddVerboseVector.size()==0){return;}
		int iddVerboseVectorSize 	= 	ddVerboseVector.size();
		for(int i=0;i<iddVerboseVectorSize;i++)
		{
			String ddVal =  (String)ddVerboseVector.get(i);
			if(!fieldSep.equals("~*~"))
			{
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			}
			
			addLine(ddVal);
		}
		
		uploadStatus=uploadResults(candidateCatalogName, hostname,
				     maxSleepTimeStr,  dataSep,  initOption,
				     cName,  fiVal,  seField,  seVal);			
		if(!uploadStatus){return;}
	} 
	
}
