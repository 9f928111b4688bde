/*
 * Copies detail rows held in hash tables on an AzrWVDChkPntTest object into output lines and then
 * hands them to uploadResults. Each of the five *_dd methods follows one path: cast tObj and keep
 * it in azureObj, read one table, look up the row list for dataEntity with any leading "+"
 * removed, rewrite the "~!~" separator in each row to fieldSep, pass the row to addLine, and
 * finally call uploadResults. The methods differ only in which table they read. replace is the
 * helper that does the separator rewrite.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrWVDChkPntTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call made by any of the *_dd methods. It
     * stays unchanged when a method returns before reaching the upload.
     */
    boolean uploadStatus = false;
    /**
     * Set from tObj at the start of every *_dd call, so it always refers to the test object passed
     * in the most recent call.
     */
    AzrWVDChkPntTest azureObj = null;

    public AzrWVDChkPntTest_DD(String name)
    {
        super(name);
    }

    /**
     * Emits the rows that ddHash holds for dataEntity and then uploads them. If the table is null
     * or empty, if there is no list for the entity, or if any row is blank, the method returns
     * early and uploadResults is not called. If the first block throws, for example because tObj
     * is not an AzrWVDChkPntTest, the stack trace is printed and the upload still runs.
     */
    public void Reconnect_session_dd(String testPlan, String variation, String num, String interval, String endTime, String tguDuration, String dataEntity, String testStartTime, String delay, String testID, EgTest tObj)
    {
        try 
        {
        	// A failed cast throws ClassCastException, which the catch below handles. Control then
        	// goes on to the upload block.
        	azureObj = (AzrWVDChkPntTest)tObj;  
        	Hashtable detailHash = azureObj.ddHash;
            if(((AzrWVDChkPntTest)azureObj).isDebugOn)
                System.out.println("[AzrWVDChkPntTest_DD]total session ddHash detailHash --->" +detailHash);           

            // Returning here skips the upload block as well, so no call to uploadResults is made
            // for this entity.
            if(detailHash == null || detailHash.size() == 0)
            {
                System.out.println("[AzrWVDChkPntTest_DD] Reconnected value is null, hence so reurn");
                return;
            }

         
            // The table is keyed without the leading "+". For example, "+host1" is looked up as
            // "host1". The original dataEntity, prefix included, is still the value passed to
            // uploadResults.
            String tempdataEntity = dataEntity;
            if(tempdataEntity.startsWith("+")){
                tempdataEntity = tempdataEntity.substring(1);				
            }

            ArrayList dataList = (ArrayList) detailHash.get(tempdataEntity);
             
            if (dataList == null || dataList.size() == 0)
            {
                return;
            }

            int i = 0;
            int size = dataList.size();
            while (i < size) 
            {
                String str = (String) dataList.get(i);

                // A blank or whitespace-only row ends the whole method. Rows before it have
                // already gone to addLine, and the rows after it are not processed. uploadResults
                // is not called.
                if (str == null || str.trim().length() == 0)
                 {
                    if(((AzrWVDChkPntTest) azureObj).isDebugOn)
                            System.out.println("[AzrWVDChkPntTest_DD] Reconnected str is null so return!");
                        return;
                }
                // The rows in the table use "~!~" between fields. They are rewritten only when
                // fieldSep is a different string, compared case-insensitively. For example, with
                // fieldSep "|" the row "a~!~b" becomes "a|b". addLine and i++ run on every pass,
                // whether or not the rewrite happened.
                if(!(fieldSep.equalsIgnoreCase("~!~"))) 
                    str = replace(str, "~!~", fieldSep);
                    addLine(str);
                    i++;
                }			
		  	}
    		 catch (Exception e) 
    		{
                // The exception is only printed, so execution falls through to the upload.
                e.printStackTrace();                 
    		}
       
         try
         {
             // Runs after all rows have been added, or after an exception in the block above. An
             // exception thrown during upload is written to the error log instead of being passed
             // on to the caller.
             uploadStatus = uploadResults(testPlan, variation, interval, endTime, tguDuration, dataEntity, testStartTime, delay, testID);
             if(!uploadStatus)
             {
                 return;
             }
         }
         catch(Exception ex)
         {
             logToErrorFile("Error", "Exception while uploading");
         }
     }

     /**
      * Follows the same steps as Reconnect_session_dd, but reads its rows from sessSharedDDHash.
      */
     public void Session_shared_dd(String testPlan, String variation, String num, String interval, String endTime, String tguDuration, String dataEntity, String testStartTime, String delay, String testID, EgTest tObj)
     {
            try 
            {
                azureObj = (AzrWVDChkPntTest)tObj;  
                Hashtable detailHash = azureObj.sessSharedDDHash;
                if(((AzrWVDChkPntTest)azureObj).isDebugOn)
                     System.out.println("[AzrWVDChkPntTest_DD] Session_shared_dd detailHash --->" +detailHash);           

            // Returns without uploading when sessSharedDDHash is null or has no entries.
            if(detailHash == null || detailHash.size() == 0)
            {
                 System.out.println("[AzrWVDChkPntTest_DD] Reconnected value is null, hence so reurn");
                 return;
            }

         
              String tempdataEntity = dataEntity;
              if(tempdataEntity.startsWith("+")){
                  tempdataEntity = tempdataEntity.substring(1);				
             }            
              ArrayList dataList = (ArrayList) detailHash.get(tempdataEntity);
             
            if (dataList == null || dataList.size() == 0)
            {
                return;
            }

            int i = 0;
            int size = dataList.size();
            while (i < size) 
            {
                String str = (String) dataList.get(i);

                // A blank row stops the loop and skips the upload, in the same way as in the other
                // methods.
                if (str == null || str.trim().length() == 0)
                 {
                    if(((AzrWVDChkPntTest) azureObj).isDebugOn)
                            System.out.println("[AzrWVDChkPntTest_DD] Reconnected str is null so return!");
                        return;
                }
                if(!(fieldSep.equalsIgnoreCase("~!~"))) 
                    str = replace(str, "~!~", fieldSep);
                    addLine(str);
                    i++;
                }			
		  	}
    		 catch (Exception e) 
    		{
                e.printStackTrace();                 
    		}
       
         try
         {
             // The status is kept in the shared uploadStatus field.
             uploadStatus = uploadResults(testPlan, variation, interval, endTime, tguDuration, dataEntity, testStartTime, delay, testID);
             if(!uploadStatus)
             {
                 return;
             }
         }
         catch(Exception ex)
         {
             logToErrorFile("Error", "Exception while uploading");
         }
    }

    /**
     * Follows the same steps as the other *_dd methods, but reads its rows from
     * recnctedSessDDHash.
     */
    public void Session_typ_dd(String testPlan, String variation, String num, String interval, String endTime, String tguDuration, String dataEntity, String testStartTime, String delay, String testID, EgTest tObj)
    {
            try 
            {
                azureObj = (AzrWVDChkPntTest)tObj;  
                Hashtable detailHash = azureObj.recnctedSessDDHash;
                if(((AzrWVDChkPntTest)azureObj).isDebugOn)
                     System.out.println("[AzrWVDChkPntTest_DD] recnctedSessDDHash detailHash --->" +detailHash);           

            if(detailHash == null || detailHash.size() == 0)
            {
                 System.out.println("[AzrWVDChkPntTest_DD] Reconnected value is null, hence so reurn");
                 return;
            }

         
              // The leading "+" is removed only for the table lookup. uploadResults still receives
              // dataEntity as it was passed in.
              String tempdataEntity = dataEntity;
              if(tempdataEntity.startsWith("+")){
                  tempdataEntity = tempdataEntity.substring(1);				
             }            
              ArrayList dataList = (ArrayList) detailHash.get(tempdataEntity);
             
            if (dataList == null || dataList.size() == 0)
            {
                return;
            }

            int i = 0;
            int size = dataList.size();
            while (i < size) 
            {
                String str = (String) dataList.get(i);

                if (str == null || str.trim().length() == 0)
                 {
                    if(((AzrWVDChkPntTest) azureObj).isDebugOn)
                            System.out.println("[AzrWVDChkPntTest_DD] Reconnected str is null so return!");
                        return;
                }
                if(!(fieldSep.equalsIgnoreCase("~!~"))) 
                    str = replace(str, "~!~", fieldSep);
                    addLine(str);
                    i++;
                }			
		  	}
    		 catch (Exception e) 
    		{
                e.printStackTrace();                 
    		}
       
         try
         {
             uploadStatus = uploadResults(testPlan, variation, interval, endTime, tguDuration, dataEntity, testStartTime, delay, testID);
             if(!uploadStatus)
             {
                 return;
             }
         }
         catch(Exception ex)
         {
             logToErrorFile("Error", "Exception while uploading");
         }
    }
    /**
     * Builds the result by splitting sourceCode at each non-overlapping occurrence of oldWord,
     * scanning from left to right. For example, replace("a~!~b~!~", "~!~", "|") appends "a|" and
     * then "b|". The remainder is then empty, so the result is "a|b|".
     */
    public static String replace(String sourceCode, String oldWord, String newWord) 
	{
		StringBuffer rt = new StringBuffer();
		while (sourceCode.indexOf(oldWord) > -1) 
		{
			rt.append(sourceCode.substring(0, sourceCode.indexOf(oldWord)) + newWord);
			// Drops everything up to and including the matched oldWord, so the next search starts
			// just after this match.
			sourceCode = sourceCode.substring(sourceCode.indexOf(oldWord) + oldWord.length(), sourceCode.length());
		}
		// Appends whatever text follows the last match. If there was no match at all, this appends
		// the whole input unchanged.
		if (sourceCode.length() > 0)
		{
			rt.append(sourceCode);
		}
		return rt.toString();
	}

 /**
  * Follows the same steps as the other *_dd methods, but reads its rows from appRedinessDDHash.
  */
 public void App_rdns_dly_dd(String testPlan, String variation, String num, String interval, String endTime, String tguDuration, String dataEntity, String testStartTime, String delay, String testID, EgTest tObj)
    {
        try 
        {
        	azureObj = (AzrWVDChkPntTest)tObj;  
        	Hashtable detailHash = azureObj.appRedinessDDHash;
            if(((AzrWVDChkPntTest)azureObj).isDebugOn)
                System.out.println("[AzrWVDChkPntTest_DD]appRedinessDDHash detailHash --->" +detailHash);           

            if(detailHash == null || detailHash.size() == 0)
            {
                System.out.println("[AzrWVDChkPntTest_DD] Reconnected value is null, hence so reurn");
                return;
            }

         
            String tempdataEntity = dataEntity;
            if(tempdataEntity.startsWith("+")){
                tempdataEntity = tempdataEntity.substring(1);				
            }

            // The row list is cast to ArrayList, and each element is then cast to String. A value
            // of any other type throws ClassCastException, which the catch below handles before
            // the upload runs.
            ArrayList dataList = (ArrayList) detailHash.get(tempdataEntity);
             
            if (dataList == null || dataList.size() == 0)
            {
                return;
            }

            int i = 0;
            int size = dataList.size();
            while (i < size) 
            {
                String str = (String) dataList.get(i);

                // A blank row returns from the method, so the upload does not run.
                if (str == null || str.trim().length() == 0)
                 {
                    if(((AzrWVDChkPntTest) azureObj).isDebugOn)
                            System.out.println("[AzrWVDChkPntTest_DD] Reconnected str is null so return!");
                        return;
                }
                if(!(fieldSep.equalsIgnoreCase("~!~"))) 
                    str = replace(str, "~!~", fieldSep);
                    addLine(str);
                    i++;
                
                }			
		  	}
    		 catch (Exception e) 
    		{
                                e.printStackTrace();                 
    		}
       
         try
         {
             // This point is reached either after every row was added or after an exception in the
             // block above.
             uploadStatus = uploadResults(testPlan, variation, interval, endTime, tguDuration, dataEntity, testStartTime, delay, testID);
             if(!uploadStatus)
             {
                 return;
             }
         }
         catch(Exception ex)
         {
             logToErrorFile("Error", "Exception while uploading");
         }
     }
     
        /**
         * Follows the same steps as the other *_dd methods, but reads its rows from
         * applicationDDHash.
         */
        public void App_launch_dly_dd(String testPlan, String variation, String num, String interval, String endTime, String tguDuration, String dataEntity, String testStartTime, String delay, String testID, EgTest tObj)
    {
        try 
        {
        	azureObj = (AzrWVDChkPntTest)tObj;  
        	Hashtable detailHash = azureObj.applicationDDHash;
            if(((AzrWVDChkPntTest)azureObj).isDebugOn)
                System.out.println("[AzrWVDChkPntTest_DD] detailHash --->" +detailHash);           

            if(detailHash == null || detailHash.size() == 0)
            {
                System.out.println("[AzrWVDChkPntTest_DD] Reconnected value is null, hence so reurn");
                return;
            }

         
            String tempdataEntity = dataEntity;
            if(tempdataEntity.startsWith("+")){
                tempdataEntity = tempdataEntity.substring(1);				
            }

            // This returns null when the table has no entry for the entity key, and the next check
            // then returns without uploading.
            ArrayList dataList = (ArrayList) detailHash.get(tempdataEntity);
             
            if (dataList == null || dataList.size() == 0)
            {
                return;
            }

            int i = 0;
            int size = dataList.size();
            while (i < size) 
            {
                String str = (String) dataList.get(i);

                if (str == null || str.trim().length() == 0)
                {
                    if(((AzrWVDChkPntTest)azureObj).isDebugOn)
                            System.out.println("[AzrWVDChkPntTest_DD] Reconnected str is null so return!");
                        return;
                }
                // The rewrite happens only when fieldSep differs from "~!~". Every row that is not
                // blank goes to addLine, whether or not it was rewritten.
                if(!(fieldSep.equalsIgnoreCase("~!~"))) 
                    str = replace(str, "~!~", fieldSep);
                    addLine(str);
                    i++;
                
                }			
		  	}
    		 catch (Exception e) 
    		{
                e.printStackTrace();                 
    		}
        
         try
         {
             // Any exception thrown here is logged with logToErrorFile. In that case uploadStatus
             // keeps its previous value.
             uploadStatus = uploadResults(testPlan, variation, interval, endTime, tguDuration, dataEntity, testStartTime, delay, testID);
             if(!uploadStatus)
             {
                 return;
             }
         }
         catch(Exception ex)
         {
             logToErrorFile("Error", "Exception while uploading");
         }
    }
}
