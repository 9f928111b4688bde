/*
 * Detail-data handlers that cast the passed egtest to IGELThinClintTest and read a list filled by
 * its latest computeMeasures call. Each non-blank entry is added as a line through addLine, then
 * uploadResults is called and its outcome stored in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class IGELThinClintTest_DD extends EgTest_DD{
	
	public boolean uploadStatus = false;
	
	public IGELThinClintTest_DD(String test){
		super(test);
	}
	
	// Adds each offline thin client as a detail line and uploads the result
	public void Offline_thinClients_dd(String configId, String opt, String staging, String qa, String replicas, String releaseTag, String OEName,String test_name,String desc_file,String extraInfo,EgTest egtest)
	  {   
		  EgTest test = null;
		  IGELThinClintTest thinClntTest;
		  try{
			  
				  // If egtest is another type, the ClassCastException is caught below, nothing is
				  // uploaded and uploadStatus keeps its old value.
				  thinClntTest = ((IGELThinClintTest)egtest);
				  ArrayList temparr = thinClntTest.offlineList;
					 
					 // An empty list returns before uploading, so no upload happens and
					 // uploadStatus is left unchanged.
					 if(temparr == null || temparr.size() == 0)
						 return ;
					 
					 int totnumThinClients = temparr.size();
					 String clntName = "";
					 for(int i = 0; i < totnumThinClients; i++){
						 clntName = (String)temparr.get(i);
						 if(clntName == null || clntName.trim().length() == 0){
							 continue;
						 }
						 clntName = clntName.trim();
						 // Each line is a "name~!~lastIP~!~path" value, as built in
						 // computeMeasures.
						 super.addLine(clntName);
					 }
				  
				  try{
					  uploadStatus = super.uploadResults(configId, opt, qa, replicas, releaseTag, OEName, test_name,desc_file,extraInfo);
				  } catch(Exception ee){
					  ee.printStackTrace();
				  }
			  
		  } catch(Exception e){
			  e.printStackTrace();
		  }
	  }
	
	
	// Adds each removed thin client as a detail line and uploads the result
	public void Del_thinClients_dd(String configId, String opt, String staging, String qa, String replicas, String releaseTag, String OEName,String test_name,String desc_file,String extraInfo,EgTest egtest)
	  {   
		  EgTest test = null;
		  IGELThinClintTest thinClntTest;
		  try{
			  
				  thinClntTest = ((IGELThinClintTest)egtest);
				  // This list is empty after the first computeMeasures call, which only seeds the
				  // snapshot, so nothing is uploaded then.
				  ArrayList temparr = thinClntTest.removedThinClntList;
					 
					 if(temparr == null || temparr.size() == 0)
						 return ;
					 
					 int totnumThinClients = temparr.size();
					 String clntName = "";
					 for(int i = 0; i < totnumThinClients; i++){
						 clntName = (String)temparr.get(i);
						 if(clntName == null || clntName.trim().length() == 0){
							 continue;
						 }
						 clntName = clntName.trim();
						 super.addLine(clntName);
					 }
				  
				  try{
					  uploadStatus = super.uploadResults(configId, opt, qa, replicas, releaseTag, OEName, test_name,desc_file,extraInfo);
				  } catch(Exception ee){
					  ee.printStackTrace();
				  }
			  
		  } catch(Exception e){
			  e.printStackTrace();
		  }
	  }
	

}
