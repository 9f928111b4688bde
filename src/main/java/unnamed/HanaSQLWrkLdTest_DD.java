/*
 * Publishes the detail rows gathered by HanaSQLWrkLdTest. Each of the four methods casts the given
 * test object to that class, reads one of its detail lists, adds each string as a line, then
 * uploads the lines with the given target and instance settings. Execution time maps to
 * exeTimeDDList, cursor duration to curDurDDlist, memory size to exeMemoryDDList and preparation
 * time to preparationDDlist. A method sends lines only if computeMeasures has filled its list and
 * freeTest has not yet reset it.
 */
package unnamed;

import java.util.ArrayList;

public class HanaSQLWrkLdTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call made by any of the four methods.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Runtime class name, used only in log prefixes and messages.
	 */
	String className = this.getClass().getName();
	
	public HanaSQLWrkLdTest_DD( String prgHome ){
		super( prgHome );
		System.out.println(className + "constructor");
	}
	
	public void AvgExecutionTime_dd(String scriptName, 
		                              String outFilePath,
		                              String logLevel, 
		                              String tgtHost, 
		                              String logFileSize, 
		                              String portNo, 
		                              String user_name, 
		                              String password, 
		                              String instanceName,
		                              String rowCount, 
		                              EgTest obj 
		                       ) {
		
		// Log prefix built from the target, class, instance and script names.
		String prefix = " >> [ "+ tgtHost + " ] : [ " + className +" ] : [ " + instanceName +" ] : >> [ " + scriptName + "_dd ] ";
		
		System.out.println(prefix +" exeMemoryDDList  called ...");
		try{
			// If obj is some other test type, the cast throws ClassCastException; the catch below
			// prints it and the upload still runs.
			ArrayList execTimeList = ((HanaSQLWrkLdTest)obj).exeTimeDDList;
				System.out.println(" AvgExecutionTime exeTimeDDList :"+execTimeList);

			// A null or empty list returns before uploadResults, so nothing is uploaded for this
			// run.
			if(execTimeList == null || execTimeList.size() ==0)
				return;


			// Lines are added in list order, which here is the order rows came from the database:
			// ascending average execution time.
			for(int i=0;i<execTimeList.size();i++)
				addLine((String)execTimeList.get(i));

		}catch(Exception e){
			System.out.println(prefix + "Exception in "+className+".exeMemoryDDList :"+e.toString());
			e.printStackTrace();
		}
		
		//Upload the data
		try {

			// Reached after the lines are added or after the catch above; if this throws, the
			// error is logged and uploadStatus keeps its previous value.
			uploadStatus = uploadResults(scriptName, outFilePath, tgtHost, logFileSize, portNo, user_name, password, instanceName, rowCount);
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
		
	}
	
	public void AvgCursorDuration_dd(String scriptName, 
            						String outFilePath,
            						String logLevel, 
            						String tgtHost, 
            						String logFileSize, 
            						String portNo, 
            						String user_name, 
            						String password, 
            						String instanceName,
            						String rowCount, 
            						EgTest obj 
										) {
                       
				String prefix = " >> [ "+ tgtHost + " ] : [ " + className +" ] : [ " + instanceName +" ] : >> [ " + scriptName + "_dd ] ";
                       
				System.out.println(prefix +" AvgCursorDuration  called ...");
				try{
					// These rows come from the descending cursor sort pass and hold only positive
					// cursor durations.
					ArrayList measureList = ((HanaSQLWrkLdTest)obj).curDurDDlist;

					System.out.println(" AvgCursorDuration  measureList :"+measureList);

					if(measureList == null || measureList.size() ==0)
						return;

					for(int i=0;i<measureList.size();i++)
						addLine((String)measureList.get(i));

				}catch(Exception e){
					System.out.println(prefix + "Exception in "+className+".AvgCursorDuration :"+e.toString());
					e.printStackTrace();
				}
                       
				//Upload the data
				try {

					uploadStatus = uploadResults(scriptName, outFilePath, tgtHost, logFileSize, portNo, user_name, password, instanceName, rowCount);
				} catch(Exception e) {
					logToErrorFile("Error", "Exception while uploading "+className);
					e.printStackTrace();
				}
                       
			}
	
	public void AvgExecutionMemorySize_dd(String scriptName, 
            								String outFilePath,
            								String logLevel, 
            								String tgtHost, 
            								String logFileSize, 
            								String portNo, 
            								String user_name, 
            								String password, 
            								String instanceName,
            								String rowCount, 
            								EgTest obj 
            									) {
	
		String prefix = " >> [ "+ tgtHost + " ] : [ " + className +" ] : [ " + instanceName +" ] : >> [ " + scriptName + "_dd ] ";
		
		System.out.println(prefix +" AvgExecutionMemorySize  called ...");
		try{
			// These rows come from the memory sort pass and hold only sizes above zero, in MB.
			ArrayList measureList = ((HanaSQLWrkLdTest)obj).exeMemoryDDList;

			System.out.println(" AvgExecutionMemorySize  measureList :"+measureList);

			if(measureList == null || measureList.size() ==0)
				return;


			for(int i=0;i<measureList.size();i++)
				addLine((String)measureList.get(i));

		}catch(Exception e){
			System.out.println(prefix + "Exception in "+className+".AvgExecutionMemorySize :"+e.toString());
			e.printStackTrace();
		}
		
		//Upload the data
		try {

			uploadStatus = uploadResults(scriptName, outFilePath, tgtHost, logFileSize, portNo, user_name, password, instanceName, rowCount);
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
		
	}
	
	public void AvgExecPreparationTime_dd(String scriptName, 
            								String outFilePath,
            								String logLevel, 
            								String tgtHost, 
            								String logFileSize, 
            								String portNo, 
            								String user_name, 
            								String password, 
            								String instanceName,
            								String rowCount, 
            								EgTest obj 
            								  ) {
			String prefix = " >> [ "+ tgtHost + " ] : [ " + className +" ] : [ " + instanceName +" ] : >> [ " + scriptName + "_dd ] ";
			
			System.out.println(prefix +" AvgExecPreparationTime  called ...");
			try{
				// These rows come from the preparation sort pass and hold only positive
				// preparation times, in ms.
				ArrayList measureList = ((HanaSQLWrkLdTest)obj).preparationDDlist;
	
				System.out.println(" AvgExecPreparationTime  measureList :"+measureList);
	
				// As in the other methods, an empty list skips the upload entirely.
				if(measureList == null || measureList.size() ==0)
					return;
	
	
				for(int i=0;i<measureList.size();i++)
					addLine((String)measureList.get(i));
	
			}catch(Exception e){
				System.out.println(prefix + "Exception in "+className+".MaxCriticalPhDuration_dd :"+e.toString());
				e.printStackTrace();
			}
			
			//Upload the data
			try {
	
				uploadStatus = uploadResults(scriptName, outFilePath, tgtHost, logFileSize, portNo, user_name, password, instanceName, rowCount);
			} catch(Exception e) {
				logToErrorFile("Error", "Exception while uploading "+className);
				e.printStackTrace();
			}
			
		}


}
