/*
 * Uploads the per-client detail lines gathered by PgRplStatTest. slave_count_dd copies each
 * non-empty entry of the test's pgClientDDList into the upload through addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class PgRplStatTest_DD extends EgTest_DD {
	boolean             uploadStatus = false;
	private PgRplStatTest obj          = null;
	public PgRplStatTest_DD(String s) {
		super(s);
	}
	
	 public void slave_count_dd(String category, String sub_category, String metrix, String period,String periodValStr, String key1_field_name,
			   String key1_Id, String uploadFlag, String format,String kp, EgTest obj1){
			  
		  try{
			  obj = (PgRplStatTest) obj1;		 
			
			   ArrayList ddList = obj.pgClientDDList;	
			   
			   System.out.println("PgRplStatTest_DD ddList:"+ddList);
			   
			   // Returning here, inside the try, also skips uploadResults, so an empty list
			   // uploads nothing.
			   if(ddList == null || ddList.size() == 0) return;
				
				int size = 0;
				
				if(ddList != null) size = ddList.size();
				
				for(int i=0;i<size;i++){
					 String lineData =(String) ddList.get(i) ;
					 if(lineData != null && lineData.length()>0)
						 addLine(lineData);																																											
				}
			} catch (Exception e){
				logToErrorFile("Error", "PgRplStatTest_DD " + e.toString());
				e.printStackTrace();
			}
			  
			// Runs even when adding lines failed, for example when obj1 is not a PgRplStatTest.
			try{           
			         uploadStatus = uploadResults(category,sub_category,period,periodValStr, key1_field_name,key1_Id,uploadFlag,format,kp);
			 }
			 catch(Exception e){
				 e.printStackTrace();
				  logToErrorFile("Error", "Exception while uploading");
				  
			 }
	   }
}
