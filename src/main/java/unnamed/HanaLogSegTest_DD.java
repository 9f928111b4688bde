/*
 * Builds detail-diagnosis output for a log segment measure by copying the stored detail lines for
 * one file from the HanaLogSegTest instance, then uploading them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaLogSegTest_DD extends EgTest_DD{
	
	
	boolean uploadStatus=false;
	String className=this.getClass().getName();
	
	public HanaLogSegTest_DD(String s){
		
		super(s);
		System.out.println(className+" constructor");
	}
	
	public void TotalSize_dd(String testname, String tag1,String tag2,String resType, String resName, String attrName,String info, String timeStamp, String agent, String fieldSep1,EgTest testObj){
		
		String logPrefix=" >> [ "+resType +" ] : [ "+ className +" ] : [ "+agent+" ] : >> [ "+testname+"_dd ] ";
		System.out.println(logPrefix + "  called ...");

		try{
			
			// testObj must be a HanaLogSegTest. Any other type throws ClassCastException here,
			// which is caught, so the upload below still runs.
			Hashtable ddHashtable=(((HanaLogSegTest)testObj).fileDetailsDDHash);	
			System.out.println(logPrefix + "  ddHashtable ..."+ddHashtable);
			
			String fileName="";
			
			// The file name is info without its leading "+". Any other info leaves the name empty,
			// which matches no stored file, so the method returns.
			if(info.startsWith("+"))
				fileName=info.substring(1,info.length());
						
			ArrayList detailsList=(ArrayList)ddHashtable.get(fileName);
			
			int n=0;
			// This return is inside the first try, so it skips the upload as well.
			if(detailsList == null || detailsList.size() <1) return;

			 n=detailsList.size();
					
			for(int i=0; i < n ;i++){
					
				addLine((String)detailsList.get(i));
			} 

		}catch(Exception e){	
			System.out.println(logPrefix + "Exception in " + className + ".TotalSize_dd():" + e.toString());
			e.printStackTrace();
		}

		try{
			// Uploads whatever lines addLine collected. tag2 is not passed on.
			uploadStatus=uploadResults(testname, tag1, resType, resName, attrName, info, timeStamp, agent, fieldSep1);
			if(uploadStatus){}
		}catch(Exception e){	
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}
	}
}
