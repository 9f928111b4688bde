/*
 * Adds failure details for an unreachable cluster member and then uploads results. Availability_dd
 * reads the stack traces that MariaCluNetTest stored per host, writes each one through addLine,
 * then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluNetTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	String className = this.getClass().getName();

	public MariaCluNetTest_DD(String moClassName){
		super(moClassName);
	}

	public void Availability_dd(String testClassName, String classPrefix,String serverName,String targetHost, String portNo, String db,String ip, String reportingName,String instid, String uri,EgTest test) {	

		String logTag = " >> [ "+targetHost+" ] : [ "+className+" ] : [ "+instid+" ] : >> [ "+testClassName+"_dd ] ";
		
		try{
			
			Hashtable detailsHash = ((MariaCluNetTest)test).unavailableDetailsHash;
			
			String clusterHost = "";
			// The host key is ip without its leading "+", so "+nodeA" looks up "nodeA"; any other
			// ip looks up an empty key.
			if(ip.startsWith("+")){
				clusterHost = ip.substring(1,ip.length());
			}
			
			ArrayList exceptionList = (ArrayList)detailsHash.get(clusterHost);
			
			if(exceptionList == null || exceptionList.size() == 0){
				// With no stored failure for this host, the method returns before uploading
				// anything.
				return;
			}
			
			for(int i=0; i < exceptionList.size() ; i++ ){
				addLine((String)exceptionList.get(i));
			}		
		}catch(Exception e){
			// An error here, such as a test that is not a MariaCluNetTest, is only logged, and the
			// upload below still runs.
			System.out.println(logTag + "Exception in "+className+".Availability_dd:" + e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(testClassName,classPrefix,targetHost,portNo,db,ip,reportingName,instid, uri);
			if(!uploadStatus) return;
		} catch (Exception e){
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
