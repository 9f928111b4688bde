/*
 * Turns the client rows that SapRoutCltTest stores in hshListDD into separator-joined lines and
 * uploads them. ClntConn_dd fixes the column name to clntConnDD and passes everything to
 * generic_dd. generic_dd builds the lookup key from key6, emits one line per row through addLine,
 * then calls uploadResults. The test's computeMeasures must have run first; otherwise no rows are
 * found and nothing is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapRoutCltTest_DD extends EgTest_DD
{
     boolean uploadStatus = false;
     Hashtable ddHashtable = null;
  
    String className = this.getClass().getName();

    public SapRoutCltTest_DD(String key) {
        super(key);
        System.out.println("Called : " + className);

    }

    /**
     * Expects egtest to be a SapRoutCltTest. Any other type throws ClassCastException, which is
     * caught and printed, and the upload is still attempted.
     */
    private void generic_dd(String key, String key1, String key2, String key3, String key4, String key5, String key6,
            String key7, String key8, String strArg1, EgTest egtest, String strColName)
     {
         try
         {
            SapRoutCltTest startup = (SapRoutCltTest) egtest; 
             ArrayList dataStore = new ArrayList();
                long charSize = 0L;
                
				String strInfo = "";
				// A key6 of "+Summary" gives strInfo "Summary" and so the key Summary_clntConnDD.
				// A value without the leading '+', or one ending in '*', leaves strInfo empty.
				if (key6.startsWith("+") && !key6.endsWith("*") )
				{
				strInfo = key6.substring(1,key6.length());		
				}
				System.out.println("doDD : "+key6+" : trying to get the DD for key : " + strInfo);
				if (startup != null)
				dataStore = (ArrayList) startup.hshListDD.get(strInfo+"_"+strColName);
                
                if (dataStore == null || dataStore.size() < 1)
				return;		// Invalid data store: nothing is uploaded
                String MSGData = null;
				String strMSGData = "";
				for (int ll = 0; ll <  dataStore.size(); ll++) 
				{
					StringBuffer buffer = new StringBuffer();
				ArrayList arrEachRecord = (ArrayList) dataStore.get(ll);	
				strMSGData ="";
				
                    for (int iy = 0; iy < arrEachRecord.size(); iy++) 
					{
				   strMSGData = String.valueOf(arrEachRecord.get(iy));
				   MSGData = strMSGData;
					// Empty or blank fields are written as "-". Fields are joined with
					// EgTest_DD.fieldSep, with no separator after the last one.
					if (MSGData == null || MSGData.equals("") || MSGData.trim().length() == 0)
                          MSGData = "-";
						  
                          if (iy != arrEachRecord.size() - 1) 
						  {
                        buffer.append(MSGData).append(EgTest_DD.fieldSep);
						}
                        else
						buffer.append(MSGData);	
					
					}
					 System.out.println(className + 
							" strInfo: " + strInfo + " fieldname: " + strColName + " DD character size:" + charSize + 
							"  " + buffer.toString());
                    addLine(buffer.toString());
                }// end ll

        } catch (Exception e)
         {
            System.out.println("Exception in " + className + strColName + ":"
                    + e.toString());
            e.printStackTrace();
        }
 

     try
         {
            // An upload failure is logged and leaves uploadStatus unchanged.
            this.uploadStatus = uploadResults(key, key1, key3, key4, key5,
                key6, key7, key8, strArg1);
            System.out.println(className + " uploadStatus: " + uploadStatus);
                 } catch (Exception e1)
         {
            logToErrorFile("Error", "Exception while uploading " + className);
            e1.printStackTrace();
        }

         return;
     }

    
    
    
     /**
      * Entry point for the client-connection detail column; it passes every argument through with
      * the column name clntConnDD.
      */
     public void ClntConn_dd(String key, String key1, String key2, String key3, String key4, String key5, String key6, String key7,
            String key8, String strArg1, EgTest egtest )
             {
            String strColName = "clntConnDD";
        this.generic_dd(key, key1, key2, key3, key4, key5, key6, key7, key8, strArg1,
                egtest, strColName);

    }
    
   
}
