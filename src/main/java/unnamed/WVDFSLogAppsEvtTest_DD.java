/*
 * Supplies the detailed-diagnosis rows for five event-count measures of WVDFSLogAppsEvtTest, one
 * method per level. Each method casts the passed test to WVDFSLogAppsEvtTest and turns cName into
 * a component key. It then looks up a Vector of preformatted strings in one of that test's five
 * per-level hashtables. Each string has its ~*~ markers swapped for the inherited fieldSep and is
 * passed to addLine. After the last row, uploadResults is called once with the remaining
 * parameters. The test must have filled its hashtables first; a missing or empty entry means
 * nothing is added or uploaded.
 */
package unnamed;

import java.util.Vector;

public class WVDFSLogAppsEvtTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call made by any of the five methods; it
	 * stays false until one of them reaches an upload.
	 */
	boolean uploadStatus = false;
	
	public WVDFSLogAppsEvtTest_DD(String testLabel)
	{
		super(testLabel);
	}
	
	public void  Information_count_dd( String candidateCatalogName, String hostname,String uploadSQLCName, String maxSleepTimeStr,
		String dataSep, String initOption,String cName,String fiVal, String seField, String seVal,EgTest test)
	{
		// The caller must pass a WVDFSLogAppsEvtTest; any other EgTest makes this cast throw
		// ClassCastException before anything is added.
		WVDFSLogAppsEvtTest egTest 	= (WVDFSLogAppsEvtTest)test;
		String tempCName 			= 	cName;
	 	Vector ddInformationVector 	= 	null;
		// cName is read as an optional leading + followed by a prefix, a colon and the component
		// key; the + is dropped first so it cannot end up in the key.
		if(tempCName.startsWith("+"))
		{
			tempCName = tempCName.substring(1);
		}
		int colonIndex = tempCName.indexOf(":");
		if(colonIndex < 0)
			return;
		
		// Everything after the first colon is the key: "+host:comp" becomes "host:comp",
		// colonIndex is 4 and the key is "comp", while "h:a:b" yields "a:b". A name without any
		// colon has already returned with nothing uploaded.
		String componentName = tempCName.substring(colonIndex + 1);
		ddInformationVector = (Vector)(egTest.ddInformationHash.get(componentName));
		
		// No stored rows for this component means neither addLine nor uploadResults is called.
		if(ddInformationVector == null || ddInformationVector.size() == 0)
			return;		
		
		int iddInformationVectorSize = ddInformationVector.size();

		for(int i=0;i<iddInformationVectorSize;i++)
		{
			String ddVal =  (String)ddInformationVector.get(i);
			// Stored rows use ~*~ between fields and are rewritten only when the configured
			// separator differs, so with fieldSep "|" the row "a~*~b" is added as "a|b".
			if(!fieldSep.equals("~*~"))
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			
			addLine(ddVal);
		}
		
		// The upload happens once per call, after every row has gone to addLine, so it must stay
		// after the loop.
		uploadStatus=uploadResults(candidateCatalogName, hostname,
			     maxSleepTimeStr,  dataSep,  initOption,
			     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus)
		{
			return;
		}
	}
	
	public void  Warning_count_dd( String candidateCatalogName, String hostname,String uploadSQCName, String maxSleepTimeStr,
		String dataSep, String initOption,String cName,String fiVal, String seField, String seVal,EgTest test)
	{
		WVDFSLogAppsEvtTest egTest 	= 	(WVDFSLogAppsEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddWarningVector 		= 	null;
		
		if(tempCName.startsWith("+"))
		{
			tempCName = tempCName.substring(1);
		}
		
		int colonIndex = tempCName.indexOf(":");
		if(colonIndex < 0)
			return;
		
		String componentName = tempCName.substring(colonIndex + 1);
		// The same key parsing and upload as the information method, but the rows come from
		// ddWarningHash.
		ddWarningVector = (Vector)(egTest.ddWarningHash.get(componentName));
		
		if(ddWarningVector==null || ddWarningVector.size()==0)
		{
			return;
		}		
		
		int iddWarningVectorSize = ddWarningVector.size();
		
		for(int i=0;i<iddWarningVectorSize;i++)
		{
			String ddVal =  (String)ddWarningVector.get(i);
			if(!fieldSep.equals("~*~"))
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			addLine(ddVal);
		}
		
		uploadStatus=uploadResults(candidateCatalogName, hostname,
			     maxSleepTimeStr,  dataSep,  initOption,
			     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus)
		{
			return;
		}			
	}
		
	public void Error_count_dd(String candidateCatalogName, String hostname, 
			                String uploadSQCName, String maxSleepTimeStr, String dataSep, String initOption,
			                String cName, String fiVal, String seField, String seVal,
			EgTest test) 
	{
	
		WVDFSLogAppsEvtTest egTest = (WVDFSLogAppsEvtTest)test;
		String tempCName = cName;
		Vector ddErrorVector = null;
		
		if (tempCName.startsWith("+"))
			tempCName = tempCName.substring(1);

		int colonIndex = tempCName.indexOf(":");
		if (colonIndex < 0)
		return;

		String componentName = tempCName.substring(colonIndex + 1);
		// Rows here come from ddErrorHash; otherwise the flow matches the other four methods.
		ddErrorVector = (Vector) (egTest.ddErrorHash.get(componentName));

		if (ddErrorVector == null || ddErrorVector.size() == 0) 
		{
			return;
		}

		int iddErrorVectorSize = ddErrorVector.size();

		for (int i = 0; i < iddErrorVectorSize; i++) 
		{
			String ddVal = (String) ddErrorVector.get(i);
			if(!fieldSep.equals("~*~"))
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			
			addLine(ddVal);
		} 
			
		uploadStatus=uploadResults(candidateCatalogName, hostname,
				     maxSleepTimeStr,  dataSep,  initOption,
				     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus)
		{
			return;
		}
			
	}
		
	public void  Critical_count_dd( String candidateCatalogName, String hostname,
			  					String uploadSQCName, String maxSleepTimeStr, String dataSep, String initOption,
			  					String cName,String fiVal, String seField, String seVal,
											  EgTest test)
	{
		WVDFSLogAppsEvtTest egTest 	= (WVDFSLogAppsEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddCriticalVector		=   null;
		
		if(tempCName.startsWith("+"))
				tempCName = tempCName.substring(1);
				
		int colonIndex = tempCName.indexOf(":");
		if(colonIndex < 0)
		return;
			
		String componentName = tempCName.substring(colonIndex + 1);
		// Reads ddCriticalHash; key parsing, separator rewrite and the single upload are the same
		// as in the other methods.
		ddCriticalVector = (Vector)(egTest.ddCriticalHash.get(componentName));
			
		if(ddCriticalVector==null || ddCriticalVector.size()==0)
		{
			return;
		}
			
		int iddcriticalVectorSize = ddCriticalVector.size();
			
		for(int i=0;i<iddcriticalVectorSize;i++)
		{
			String ddVal =  (String)ddCriticalVector.get(i);
			if(!fieldSep.equals("~*~"))
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			
			addLine(ddVal);
		}
			
		uploadStatus=uploadResults(candidateCatalogName, hostname,
			     maxSleepTimeStr,  dataSep,  initOption,
			     cName,  fiVal,  seField,  seVal);
		if(!uploadStatus)
		{
			return;
		}
	}
		
	public void  Verbose_count_dd( String candidateCatalogName, String hostname,String uploadSQCName, String maxSleepTimeStr,
								 String dataSep, String initOption,String cName,String fiVal, String seField, String seVal, EgTest test)
	{
		WVDFSLogAppsEvtTest egTest 	= (WVDFSLogAppsEvtTest)test;
		String tempCName 			= 	cName;
		Vector ddVerboseVector 		= 	null;
		if(tempCName.startsWith("+"))
		{
			tempCName = tempCName.substring(1);
		}
		int colonIndex = tempCName.indexOf(":");
		if(colonIndex < 0)
			return;
		
		String componentName = tempCName.substring(colonIndex + 1);
		// Uses ddVerboseHash, the last of the five per-level tables; the flow is otherwise
		// identical.
		ddVerboseVector = (Vector)(egTest.ddVerboseHash.get(componentName));
		
		if(ddVerboseVector==null || ddVerboseVector.size()==0)
		{
			return;
		}
		
		int iddVerboseVectorSize = ddVerboseVector.size();
		
		for(int i=0;i<iddVerboseVectorSize;i++)
		{
			String ddVal =  (String)ddVerboseVector.get(i);
			if(!fieldSep.equals("~*~"))
				ddVal = findAndReplace(ddVal,"~*~",fieldSep); // use the configured field separator
			
			addLine(ddVal);
		}
		
		uploadStatus=uploadResults(candidateCatalogName, hostname,
				     maxSleepTimeStr,  dataSep,  initOption,
				     cName,  fiVal,  seField,  seVal);			
		if(!uploadStatus)
		{
			return;
		}
	} 
	
}
