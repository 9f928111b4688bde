/*
 * Looks up the node that OraRacLsStTest recorded for one listener row, adds it as a detail line,
 * and then uploads the row through EgTest_DD.
 */
package unnamed;

import java.util.Hashtable;

public class OraRacLsStTest_DD extends EgTest_DD {
   boolean uploadStatus = false;
   String className =this.getClass().getName();
   public OraRacLsStTest_DD(String name){
       super(name);
       System.out.println(className+" constructor");

   }

   public void IsListenerRunning_dd(String entity, String targetHost,String  serverName, String reportingName, String unit, String  performance,String reportingStatus, String mCol5 , String mCol6, String appType,EgTest test) {


       try{

            Hashtable ddHash = ((OraRacLsStTest)test).listenerDDHash;
            String key = "";

            // reportingStatus is taken as "+" plus the listener name, e.g. "+LISTENER_SCAN2" gives
            // the key LISTENER_SCAN2. Without the "+" the key stays empty and matches no listener.
            if(reportingStatus.startsWith("+")) key = reportingStatus.substring(1,reportingStatus.length());
            String ddString = (String)ddHash.get(key);
            // This return leaves the whole method, so a listener with no recorded node is not
            // uploaded at all. An exception in this block, by contrast, falls through to the
            // upload.
            if (ddString == null || ddString.trim().length()==0) return;
            super.addLine(ddString);
       }catch (Exception e){
         System.out.println("Exception in "+className+".healthStatus_dd():"+e.toString());
         e.printStackTrace();

       }

       try{
            uploadStatus = super.uploadResults(entity,targetHost,reportingName,unit,performance,reportingStatus,mCol5,mCol6,appType);
            if (uploadStatus)
                return;
            else return;
       }
       catch(Exception ex){
          logToErrorFile("Error","Exception while uploading "+className);
          ex.printStackTrace();
          return;
       }
    }
}
