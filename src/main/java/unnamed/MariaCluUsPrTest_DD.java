/*
 * Supplies detail lines for the three connection buckets built by MariaCluUsPrTest. Each method
 * casts the given test to MariaCluUsPrTest and reads its activeDDHash, idleDDHash or
 * inactiveDDHash. It looks up the list for the key carried in valueString, passes each stored line
 * to addLine, and then calls uploadResults. The three methods differ only in the hash they read,
 * so lines exist only after computeMeasures has filled that hash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public  class MariaCluUsPrTest_DD  extends EgTest_DD {
     /**
      * Holds only the result of the most recent upload; nothing in these methods reads it
      * afterwards.
      */
     boolean uploadStatus = false; 
      String className = getClass().getName();
      public MariaCluUsPrTest_DD(String jobName_parameter){
        super(jobName_parameter);
    }

    /**
     * Adds the stored active-session lines for one clusterHost/user key and uploads them.
     */
    public void  ActiveProcess_dd(String jobName,String classOfTestBase,String jobRole,String intstanceName,String userName,String password,String port,String valueString,String jobNameAndDate,String instanceNameAndDateParam,EgTest test){
        String initialMessage =  " >> [ "+intstanceName +" ] : [ "+className+" ] : [ "+jobNameAndDate +" ] : >> [ "+jobName +"_dd ] ";
        try{
            Hashtable allActiveDDHash = ((MariaCluUsPrTest) test).activeDDHash;
            //strip a leading + from the valueString
            String valueStringSignRemovedFromValueString = "";
            // A leading plus is dropped, so "+node1/app" becomes the key "node1/app".
            if(valueString.startsWith("+")){
                valueStringSignRemovedFromValueString = valueString.substring(1,valueString.length());
            }
            ArrayList al = (ArrayList)allActiveDDHash.get(valueStringSignRemovedFromValueString);
            // With no list for the key, the method returns here and no upload takes place.
            if (al == null)  return;
			if(al.size()<1)return;
            for(int i=0;i<al.size();i++){
				String lineStr = (String)al.get(i);
                addLine(lineStr);
			}
		}
		catch(Exception ec){
		    System.out.println(initialMessage+"Exception in "+ className +".ActiveProcess_dd():"+ec.toString());
			ec.printStackTrace();
		}

			//upload the results
        try{	
            // Both branches simply return, so the outcome is kept only in uploadStatus.
            uploadStatus = uploadResults( jobName, classOfTestBase, intstanceName, userName, password, port, valueString, jobNameAndDate, instanceNameAndDateParam);
            if ( uploadStatus )
    			 return;
            else{
                 return;    
            }           
         }
         catch( Exception e ) {
            logToErrorFile( "Error","Exception while uploading "+ className );
            e.printStackTrace();
            return;
          }
	}
	
    /**
     * Same steps as ActiveProcess_dd, reading the idle-session table.
     */
    public void  IdleProcess_dd(String jobName,String classOfTestBase,String jobRole,String intstanceName,String userName,String password,String port,String valueString,String jobNameAndDate,String instanceNameAndDateParam,EgTest test){
        String initialMessage =  " >> [ "+intstanceName +" ] : [ "+className+" ] : [ "+jobNameAndDate +" ] : >> [ "+jobName +"_dd ] ";
        try{
            Hashtable allIdleDDHash = ((MariaCluUsPrTest) test).idleDDHash;
            //strip a leading + from the valueString
            String valueStringSignRemovedFromValueString = "";
            if(valueString.startsWith("+")){
                valueStringSignRemovedFromValueString = valueString.substring(1,valueString.length());
            }
            ArrayList al = (ArrayList)allIdleDDHash.get(valueStringSignRemovedFromValueString);
            // No list for the key means an early return with no upload.
            if (al == null)  return;
			if(al.size()<1)return;
            for(int i=0;i<al.size();i++){
				String lineStr = (String)al.get(i);
                addLine(lineStr);
			}
		}
		catch(Exception ec){
		    System.out.println(initialMessage+"Exception in "+ className +".IdleProcess_dd():"+ec.toString());
			ec.printStackTrace();
		}

			//upload the results now
        try{	
            uploadStatus = uploadResults( jobName, classOfTestBase, intstanceName, userName, password, port, valueString, jobNameAndDate, instanceNameAndDateParam);
            if ( uploadStatus )
    			 return;
            else{
                 return;    
            }           
         }
         catch( Exception e ) {
            logToErrorFile( "Error","Exception while uploading "+ className );
            e.printStackTrace();
            return;
          }
	}
	
    /**
     * Same steps as ActiveProcess_dd, reading the inactive-session table.
     */
    public void  InActiveProcess_dd(String jobName,String classOfTestBase,String jobRole,String intstanceName,String userName,String password,String port,String valueString,String jobNameAndDate,String instanceNameAndDateParam,EgTest test){
        String initialMessage =  " >> [ "+intstanceName +" ] : [ "+className+" ] : [ "+jobNameAndDate +" ] : >> [ "+jobName +"_dd ] ";
        try{
            Hashtable allInactiveDDHash = ((MariaCluUsPrTest) test).inactiveDDHash;
            //strip a leading + from the valueString
            String valueStringSignRemovedFromValueString = "";
            if(valueString.startsWith("+")){
                valueStringSignRemovedFromValueString = valueString.substring(1,valueString.length());
            }
            ArrayList al = (ArrayList)allInactiveDDHash.get(valueStringSignRemovedFromValueString);
            // No list for the key means an early return with no upload.
            if (al == null)  return;
			if(al.size()<1)return;
            for(int i=0;i<al.size();i++){
				String lineStr = (String)al.get(i);
                addLine(lineStr);
			}
		}
		catch(Exception ec){
		    System.out.println(initialMessage+"Exception in "+ className +".InActiveProcess():"+ec.toString());
			ec.printStackTrace();
		}

			
        // Reached after the lines are added, or after a lookup exception, and uploads whatever
        // addLine has collected.
        try{	
            uploadStatus = uploadResults( jobName, classOfTestBase, intstanceName, userName, password, port, valueString, jobNameAndDate, instanceNameAndDateParam);
            if ( uploadStatus )
    			 return;
            else{
                 return;    
            }           
         }
         catch( Exception e ) {
            logToErrorFile( "Error","Exception while uploading "+ className );
            e.printStackTrace();
            return;
          }
	}
	    
}
