package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DD stubs for the SPDocAndPages test.
 */

public class SPDocAndPages_DD extends EgTest_DD{
    
	boolean uploadStatus=false;
    
    /**
     * Constructor of DD
     * @param dataId Id of data retrieved from task.
        */
    public SPDocAndPages_DD(String dataId) 	
    {    
       super(dataId);
    }
    
    
    //DD Implementation: uploads the added records via addLine & uploadResults
    /**
     * DD for the "added" records of the SPDocAndPages test.
     * dbAttr2 is not passed on to the upload.
     */ 
      public void Rec_added_count_dd( String dbAttr0, String dbAttr1, String dbAttr2,
    		  String dbAttr3, String dbAttr4, String dbAttr5, String dbAttr6, String dbAttr7, 
    		  String dbAttr8, String dbAttr9, EgTest test)
      {
    	  // test must be an SPDocAndPages, or the cast throws ClassCastException. Its hshmap is
    	  // filled by computeMeasures.
    	  SPDocAndPages ddTest = (SPDocAndPages)test;   
    	  HashMap hashMapToUpload= ddTest.hshmap;   
    	  if(hashMapToUpload==null ||hashMapToUpload.size()==0 )
    		  return;
    	  
    	  ArrayList recAdded=(ArrayList)hashMapToUpload.get("added");    	  
    	  if(recAdded==null || recAdded.size()==0)
    		  return;    	  
    	  // With no added records, nothing is uploaded for this call.
    	  upload(recAdded, dbAttr0, dbAttr1,  dbAttr3, dbAttr4, dbAttr5, dbAttr6, dbAttr7, dbAttr8, dbAttr9);
      }
      
      //DD Implementation: uploads the modified records via addLine & uploadResults
      /**
       * DD for the "modified" records of the SPDocAndPages test.
       * dbAttr2 is not passed on to the upload.
       */ 
      public void Rec_updated_count_dd( String dbAttr0, String dbAttr1, String dbAttr2,
    		  String dbAttr3, String dbAttr4, String dbAttr5, String dbAttr6, String dbAttr7,
    		  String dbAttr8, String dbAttr9, EgTest test)
    	{
    	  SPDocAndPages ddTest = (SPDocAndPages)test;   
    	  HashMap hashMapToUpload= ddTest.hshmap;       
    	  if(hashMapToUpload==null  ||hashMapToUpload.size()==0)
    		  return;      	  
    	  ArrayList recMod=(ArrayList)hashMapToUpload.get("modified"); 
    	  if(recMod==null||recMod.size()==0)
    		  return;  	  
    	  // The list is read from the same hshmap, so the uploaded rows are those from the last
    	  // computeMeasures run.
    	  upload(recMod, dbAttr0, dbAttr1,  dbAttr3, dbAttr4, dbAttr5, dbAttr6, dbAttr7, dbAttr8, dbAttr9);
      }
      
      
      //DD Implementation: uploads the inactive records via addLine & uploadResults
      /**
       * DD for the "dormant" records of the SPDocAndPages test.
       * dbAttr2 is not passed on to the upload.
       */ 
      public void Dormant_count_dd( String dbAttr0, String dbAttr1, String dbAttr2,
    		  String dbAttr3, String dbAttr4, String dbAttr5, String dbAttr6, String dbAttr7,
    		  String dbAttr8, String dbAttr9, EgTest test)
    	{
    	  SPDocAndPages ddTest = (SPDocAndPages)test;   
    	  HashMap hashMapToUpload= ddTest.hshmap;    	  
    	  if(hashMapToUpload==null  || hashMapToUpload.size()==0)
    		  return; 	  
    	  ArrayList recDrmnt=(ArrayList)hashMapToUpload.get("dormant");    	  
    	  if(recDrmnt==null||recDrmnt.size()==0)
    		  return;    	  
    	  // Dormant rows come from lines tagged "IN_ACTIVE~" in the DD output.
    	  upload(recDrmnt, dbAttr0, dbAttr1,  dbAttr3, dbAttr4, dbAttr5, dbAttr6, dbAttr7, dbAttr8, dbAttr9);
      }
      
      /**
       * Adds each non-empty line of the list and uploads the results.
     * @param listToUpload list of data.
     * @param dbAttr0 value of database attribute.
     * @param dbAttr1 value of database attribute.
     * @param dbAttr3 value of database attribute.
     * @param dbAttr4 value of database attribute.
     * @param dbAttr5 value of database attribute.
     * @param dbAttr6 value of database attribute.
     * @param dbAttr7 value of database attribute.
     * @param dbAttr8 value of database attribute.
     * @param dbAttr9 value of database attribute.
       */  
      private void upload( ArrayList listToUpload, String dbAttr0, String dbAttr1, String dbAttr3,
    		  String dbAttr4, String dbAttr5, String dbAttr6, String dbAttr7,
    		  String dbAttr8, String dbAttr9)
      {
    	  // listToUpload must not be null. The callers check for null and empty before calling.
    	  int count=listToUpload.size();    	  
    	  for(int i=0;count>i;i++)
    	  {
    		  String lineItem=(String)listToUpload.get(i);    		
    		  // Null and empty entries are skipped. Even if every entry is skipped, uploadResults
    		  // still runs.
    		  if(lineItem!=null && lineItem.length()>0)
    			  addLine(lineItem);
    	  }
    	  try
    	  {
	    	   // The result is kept in uploadStatus, but a false return changes nothing, because
	    	   // the method returns either way.
	    	   uploadStatus = uploadResults(dbAttr0, dbAttr1, dbAttr3, dbAttr4, dbAttr5, dbAttr6, dbAttr7, dbAttr8, dbAttr9);
	    	   if(!uploadStatus)
	    		   return;
    	  }
    	  catch(Exception e)
    	  {
    		  e.printStackTrace();
    		  logToErrorFile("Error", "Exception while uploading");    		  
    	  }	   
          return;  	      
      }
}
