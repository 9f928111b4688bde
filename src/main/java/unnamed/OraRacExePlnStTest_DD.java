/*
 * Builds detailed-diagnosis lines for one entity from the explainPlanHash table of an
 * OraRacExePlnStTest instance, then sends them with the inherited uploadResults. The lookup and
 * the upload sit in separate try blocks, so a failed lookup is only logged and the upload is still
 * attempted with whatever lines were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacExePlnStTest_DD extends EgTest_DD
{

   boolean uploadStatus = false;
   String className = this.getClass().getName();


   public OraRacExePlnStTest_DD(String testClassName)
   {
      super(testClassName);
   }

        public void ExplainPlanChangeCount_dd(String ppuaString, String parentProcess, String metricName, String unit,
			String targetHost, String reportingName, String entityName, String agentVersion, String collectorId,
			String grapName, EgTest Test)
	{
	  // constructing DD info hastable & upload DD
        try
         {
             // If Test is not an OraRacExePlnStTest, this cast throws ClassCastException; the
             // catch below logs it and the upload still runs.
             Hashtable ddHashtable = ((OraRacExePlnStTest)Test).explainPlanHash;

			System.out.println(className +" ddHashtable :"+ ddHashtable);

			// Only a hash code prefixed with '+' is looked up, without the prefix.
			String testingHashcode = "";
			if(entityName.startsWith("+"))
				testingHashcode = entityName.substring(1, entityName.length());

			 ArrayList infoList = (ArrayList)ddHashtable.get(testingHashcode);

             int arrSize = 0;
			
			// A key with no entry leaves arrSize at 0, so no lines are added before the upload.
			if (infoList != null)
             {
                arrSize = infoList.size();
             }

             for (int i = 0; i < arrSize; i++)
             {
                this.addLine((String)infoList.get(i));
             }
         }
         catch(Exception e)
         {
            System.out.println("Exception in " + className + ".ExplainPlanChangeCount_dd():" + e.toString());
            e.printStackTrace();
         }

         try
	   {
         	// The result is kept only in the uploadStatus field; both branches below are empty,
         	// and a thrown exception is logged to the error file.
         	uploadStatus = this.uploadResults(ppuaString, parentProcess, unit, targetHost, reportingName, entityName, agentVersion, collectorId, grapName);
           if (uploadStatus)
	        {
            }
	      else
            {
            }
         }
         catch (Exception e)
         {
            this.logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
         }
        }
}
