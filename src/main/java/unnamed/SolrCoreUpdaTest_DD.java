/*
 * Writes the detailed-diagnosis lines for one Solr update handler and then uploads the results.
 * handlerStart_dd reads the ddUpdateHT that SolrCoreUpdaTest.collectMeasures fills, so that
 * collection must already have run on the same test object passed in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SolrCoreUpdaTest_DD extends SolrBase_DD {
	/**
	 * Holds the result of uploadResults; the class does nothing else with it.
	 */
	boolean uploadStatus =false;
	String className	= this.getClass().getName();
	SolrCoreUpdaTest obj = null;

	public SolrCoreUpdaTest_DD(String name){
		super(name);
		String methodName = "[ " + className + " ] : [Constructor] ";
		printOut(methodName + ":" + "calling constructor");
	}

	public void handlerStart_dd(String testName,String baseURL, 
								String homeDir,String testID,
								String cpu,String solrLib, 
								String solrUrlID,String ddTime,
								String h2x,String byc,EgTest test){
		String methodName = "[ " + testID + " ] : [ " + className + " ] : [ " + "DEBUG    " + " ] : >> [" + testName + "_dd] ";
		String eMethodName = "[ " + testID + " ] : [ " + className + " ] : [ " + "ERROR    " + " ] : >> [" + testName + "_dd] ";

		try{
			obj = (SolrCoreUpdaTest)test;
			Object ddObj = null;
			// Any failure in this block, including a test object that is not a SolrCoreUpdaTest,
			// is logged, and the upload below still runs.
			Hashtable ddUpdateHT = obj.ddUpdateHT;
			if(ddUpdateHT != null  && !ddUpdateHT.isEmpty() && ddUpdateHT.size() > 0){
				ArrayList ddUpdateData = new ArrayList();
				String newSolrUrlID = "";
				// The table is keyed without the leading "+", so for example "+UPDATE//update"
				// looks up "UPDATE//update".
				if(solrUrlID.startsWith("+")){
					newSolrUrlID = solrUrlID.substring(1,solrUrlID.length());
				}
				ddUpdateData =(ArrayList)ddUpdateHT.get(newSolrUrlID);
				if(ddUpdateData != null  && !ddUpdateData.isEmpty() && ddUpdateData.size() > 0){
					int len = ddUpdateData.size();
					String data = "";
					for(int i = 0 ; i < len ; i++){
						data = "";
						data = (String)ddUpdateData.get(i);
						// Null or empty entries are not added as lines, though they are still
						// logged.
						if(data != null && data.length() > 0){
							addLine(data);
						}
						printOut(methodName + ":" + "addLine  :" + data);
					}
				}else{
					printOut(methodName + ":" + "DD ArrayList empty or null");
				}
			}else{
				printOut(methodName + ":" + "DD Hashtable  empty or null ");
			}		
		}catch(Exception e){
			putErrorMessageToLogfile( eMethodName + ":"+ "Exception :" + e.toString());
			e.printStackTrace();
		}
		try{
			// uploadResults receives the original solrUrlID, still carrying its "+". Both branches
			// simply return, so the status only ends up in the field.
			uploadStatus =uploadResults(testName,baseURL,testID,cpu,solrLib,solrUrlID,ddTime,h2x,byc);
			if(uploadStatus){
				return;
			}else{
				return;
			}
		}catch(Exception e){
			putErrorMessageToLogfile( eMethodName + ":"+ "Exception while uploading ");
			return;
		}
	}
}
