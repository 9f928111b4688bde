/*
 * Turns the timestamp pairs that PgRtoTest gathered into lines and uploads them.
 * Replication_lag_duration_dd reads pgRtoDDList from the passed test, adds each non-empty entry
 * with addLine, then calls uploadResults. A null or empty list returns before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class PgRtoTest_DD extends EgTest_DD
{
  	 boolean uploadStatus=false;
  	 private PgRtoTest obj=null;
 	
 	   public PgRtoTest_DD(String dir)
 	   {
 		super(dir);
 		
 		}
 	public void Replication_lag_duration_dd(String SERVICETYPE , String MODULE,String LOCATION,String SUBMODULE,String DISPLAYNAME,
 			String DESCRIPTION,String COLLECTIONTYPE,String INSTANCEID,String RESOURCEPROVIDERID,String APPID,EgTest objs)
 	 {
 		try
 		{
 		  // objs must be a PgRtoTest; any other type throws here, is logged, and the upload is
 		  // still attempted.
 		  obj=(PgRtoTest)objs;  	
 	      ArrayList ddVectList = obj.pgRtoDDList;
 	     System.out.println("PgRtoTest_DD ddList:"+ddVectList);

 		  if(ddVectList==null || ddVectList.size()==0)
 		    return ;
 		  
 		  int ddSize = 0 ;
 		  
 		  if( ddVectList != null )
 			  ddSize = ddVectList.size();
 		  
 		  String ddEntry = null ;
 		  
 		  for( int i = 0; i < ddSize; i++)
 		  {
 			  ddEntry = (String) ddVectList.get( i );
 			  if( ddEntry != null && ddEntry.length() >0 )
 			  {
 				  addLine( ddEntry);
 			  }
 		  }
 		}
 		catch(Exception e)
 		{
 			logToErrorFile("Error","c "+e.toString());
 			e.printStackTrace();
 		}
 		 try
 		    {
 			uploadStatus = uploadResults(SERVICETYPE, MODULE,SUBMODULE,DISPLAYNAME,DESCRIPTION,COLLECTIONTYPE,INSTANCEID,RESOURCEPROVIDERID,APPID);
 		    if(uploadStatus )
 		    	{}
 		    }
 		 catch(Exception e)
 		    {
 		    	e.printStackTrace();
 		    	logToErrorFile("Error","Exception while uploading");
 		    	return ;
 		    }
  
 	 }
  }
