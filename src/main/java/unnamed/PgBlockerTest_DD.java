/*
 * Writes the detail rows gathered by PgBlockerTest to the detail output and uploads them. Each
 * method casts the given test to PgBlockerTest, reads one public list, and passes each string to
 * addLine as is, since the rows already carry their fields joined by the separator. It then calls
 * uploadResults. A null or empty list returns before any upload. An exception while adding lines,
 * such as a failed cast, is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class PgBlockerTest_DD extends EgTest_DD {

   /**
    * Holds the result of the most recent uploadResults call; each method overwrites it.
    */
   boolean uploadStatus=false;
   String className=this.getClass().getName();

    public PgBlockerTest_DD(String Name1) {
         super(Name1);
    }
   
    /**
     * Emits one line per root-blocker row, in the order the lock query returned them.
     */
    public void NumberOfRootBlockers_dd(String fileLocation, String db_type, String DBName, String targetHost, String reportingName, String portNo, String metricName, String collectionTime, String entity, String totalEntries, EgTest test) {
        String prefix = " >> [ "+targetHost+" ] : [ "+className+" ] : [ "+entity+" ] : >> [ "+fileLocation+"_dd ] ";
        try {   
            
            
             PgBlockerTest p1=(PgBlockerTest)test;     
            ArrayList rootBlockerList = p1.rootBlockerList;         
            
               if ((rootBlockerList == null)||(rootBlockerList.size() < 1)) {
                return;
                } 
            String row1="";
            for (int i =0; i< rootBlockerList.size(); i++) {
               row1=(String)rootBlockerList.get(i);
                addLine(row1);              
            }      
          
            } catch (Exception e) {                
             System.out.println(prefix+"Exception in " + className + ".PgBlockerTest():" + e.toString());            
             e.printStackTrace();
         }        
        
          try{           
            
            uploadStatus=uploadResults(fileLocation, db_type, targetHost, reportingName, portNo, metricName, collectionTime, entity, totalEntries);    
            
         }catch(Exception e){
             logToErrorFile("Error","Exception while uploading "+className);
             e.printStackTrace();
             
         }     
       
    }
    
     /**
      * Same flow as NumberOfRootBlockers_dd, but for blockedSessionsList, which is sorted longest
      * wait first.
      */
     public void BlockedSessions_dd(String fileLocation, String db_type, String DBName, String targetHost, String reportingName, String portNo, String metricName, String collectionTime, String entity, String totalEntries, EgTest test) {
        String prefix = " >> [ "+targetHost+" ] : [ "+className+" ] : [ "+entity+" ] : >> [ "+fileLocation+"_dd ] ";
        try {   
            
            
             PgBlockerTest p2=(PgBlockerTest)test;     
            ArrayList blockedSessionsList = p2.blockedSessionsList;         
            
             if (blockedSessionsList == null || blockedSessionsList.size() < 1) {
                return;
                } 
            String blockedSession="";
            for (int i =0; i< blockedSessionsList.size(); i++) {
               blockedSession=(String)blockedSessionsList.get(i);
               addLine(blockedSession);              
            }      
          
            } catch (Exception e) {                
             System.out.println(prefix+"Exception in " + className + ".PgBlockerTest():" + e.toString());            
             e.printStackTrace();
         }        
        
          try{           
            
            uploadStatus=uploadResults(fileLocation, db_type, targetHost, reportingName, portNo, metricName, collectionTime, entity, totalEntries);    
            
         }catch(Exception e){
             logToErrorFile("Error","Exception while uploading "+className);
             e.printStackTrace();
             
         }     
       
    }
    
            
}
