/*
 * Formats a guest's OS memory details into lines for detailed diagnosis and uploads them. Each of
 * the three entry methods takes a VmgOSMemoryTest, reads one of its per-VM tables by the VM name,
 * turns the rows into fieldSep-separated lines with addLine, then calls uploadResults.
 * Physical_mem_utilze_dd and Used_phy_mem_dd limit the rows using the VM's flag in
 * ddExecuteStatusForVmsHash. They take row indexes 0 to 9 when it is true and 0 to 2 otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgOSMemoryTest_DD extends EgTest_DD {

    /**
     * Result of the last uploadResults call made by any of the methods.
     */
    boolean uploadStatus =false;

    public VmgOSMemoryTest_DD(String logFileName) {
        super(logFileName);
     }

     public void Physical_mem_utilze_dd(String cpaDeployId, String testName,
                              String resultType, String proxyUrl,
                              String entity, String inView, String vmName,
                              String Resource,String host,String Osname,EgTest vmgOSMemoryTest) {

      //Casting the EgTest Class to VmgOSMemoryTest Class
      VmgOSMemoryTest egOSMemoryTest=(VmgOSMemoryTest)vmgOSMemoryTest;
     

      // Tables are looked up by the name without a leading +, e.g. "+vm1" becomes "vm1"; names
      // without + are used unchanged.
      String entityName = vmName;
      if (vmName.startsWith("+"))
          entityName = vmName.substring(1, vmName.length());

      clear();

      ArrayList RcvValueList = null;
      
      boolean executeStatus = false;
      Boolean flag = (Boolean) egOSMemoryTest.ddExecuteStatusForVmsHash.get(entityName);
      if(flag!=null) {
          executeStatus = flag.booleanValue();
      }

      // expireTime is the last row index taken; e.g. 15 rows and a false or missing flag give 3
      // lines, while a true flag gives 10.
      int expireTime = 9;
      if(!executeStatus) {
          expireTime = 2;
      }

      // With no table or no rows for this VM the method returns before uploading.
      if (egOSMemoryTest.ddHash == null || egOSMemoryTest.ddHash.size() == 0)
          return;
      RcvValueList = (ArrayList) egOSMemoryTest.ddHash.get(entityName);

      if (RcvValueList == null || RcvValueList.size() == 0) {
          return;
      }
      String groupName = "";
      // count may be one resource or multiple resource values
      int count = RcvValueList.size();
      for (int i = 0; i < count; i++) {
          String colValue = (String) RcvValueList.get(i);
          // Any ";" in a row is replaced by fieldSep when fieldSep differs, e.g. "a;b" becomes
          // "a,b" when fieldSep is ",".
          if (!fieldSep.equals(";")) {
              colValue = findAndReplace(colValue, ";", fieldSep);
          }
          addLine(colValue);
          if (i >= expireTime) {
              break;
          }
      }

      try {
          uploadStatus=uploadResults(cpaDeployId,testName,proxyUrl,entity,inView,vmName,Resource,host,Osname);
          if(uploadStatus){
        	    return;
          }

      }

      catch (Exception e) {
          // Upload failures are written to the error file and not rethrown.
          logToErrorFile("Error", "Exception while uploading");
      }
    }

    
    public void Used_phy_mem_dd(String cpaDeployId, String testName,
                              String resultType, String proxyUrl,
                              String entity, String inView, String vmName,
                              String Resource,String host,String Osname,EgTest vmgOSMemoryTest) {
    	//Casting the EgTest Class to VmgOSMemoryTest Class
        VmgOSMemoryTest egOSMemoryTest=(VmgOSMemoryTest)vmgOSMemoryTest;
       

        String entityName = vmName;
        if (vmName.startsWith("+"))
            entityName = vmName.substring(1, vmName.length());

        clear();
        
        boolean executeStatus = false;
        Boolean flag = (Boolean) egOSMemoryTest.ddExecuteStatusForVmsHash.get(entityName);
        if(flag!=null) {
            executeStatus = flag.booleanValue();
        }

        // The limit counts row indexes, so skipped rows still use it up; e.g. with a limit of 2
        // and row 1 holding fewer than five fields, only rows 0 and 2 are added.
        int expireTime = 9;
        if(!executeStatus) {
            expireTime = 2;
        }

        if (egOSMemoryTest.vmTotUsedMemForProcessHash == null || egOSMemoryTest.vmTotUsedMemForProcessHash.size() == 0)
            return;

        ArrayList RcvValueList = null;
        RcvValueList = (ArrayList) egOSMemoryTest.vmTotUsedMemForProcessHash.get(entityName);
         if (RcvValueList == null || RcvValueList.size() == 0) {
            return;
        }
          int count = RcvValueList.size();
         for (int i = 0; i < count; i++) {
             String colValue = "";
             // each row: process name ~*~ process id ~*~ used memory ~*~ used memory percent ~*~ group name
             ArrayList row = myTokenizer((String) RcvValueList.get(i), "~*~");
            if (row == null || row.size() < 5) {
                  continue;
              }
             String procName = (String) row.get(0);
             // A non-numeric id, memory or percent field throws NumberFormatException, which this
             // method does not catch, so nothing is uploaded.
             int procId = Integer.parseInt((String) row.get(1));
             double used_phy_mem = Double.parseDouble((String) row.get(2));
             double used_phy_mem_per = Double.parseDouble((String) row.get(3));
             String groupName = (String) row.get(4);
             
             // Fields go out as -5, percent, process name, group, id, memory; e.g. with fieldSep
             // "," a row "app~*~42~*~512~*~12.5~*~grp" becomes "-5,12.5,app,grp,42,512.0".
             colValue = ""+(-5)+fieldSep+ used_phy_mem_per + fieldSep +
                     procName + fieldSep + groupName + fieldSep +
                     procId + fieldSep + used_phy_mem;
              addLine(colValue);
              if (i >= expireTime) {
                 break;
              }
            }          

        try {
              uploadStatus=uploadResults(cpaDeployId,testName,proxyUrl,entity,inView,vmName,Resource,host,Osname);
              if(uploadStatus){
            	    return;
              }
        }

        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Automation_dd(String cpaDeployId, String testName,
                              String resultType, String proxyUrl,
                              String entity, String inView, String vmName,
                              String Resource,String host,String Osname,
                              EgTest vmgOSMemoryTest) {
    	// The first character is dropped whether or not it is "+".
    	String entityName = vmName.substring(1);
    	Hashtable outResult_Table = ((VmgOSMemoryTest) vmgOSMemoryTest).outResult_DD;
    	ArrayList outResult;
    	if (outResult_Table != null) {
    		outResult = (ArrayList) outResult_Table.get(entityName);
    		if (outResult == null || outResult.size() == 0)
    			return;
    		// The parts are joined with no separator and placed as the fourth of six columns, the
    		// rest -5; e.g. ["ab","cd"] with fieldSep "," gives "-5,-5,-5,abcd,-5,-5".
    		StringBuilder builder = new StringBuilder();
    		if (outResult != null) {				
    			for (int i = 0; i < outResult.size(); i++) {
    				String val = (String) outResult.get(i);
    				builder.append(val);
    			}
    			String finalOp = builder.toString();							
    			String output = -5 + fieldSep
    					+ -5 + fieldSep 
    					+ -5 + fieldSep 
    					+ finalOp + fieldSep
    					+ -5 + fieldSep
    					+ -5;
    			addLine(output);				
    		}
    	}
           // The upload runs even when outResult_DD is null, in which case no line was added here.
           try {
              uploadStatus=uploadResults(cpaDeployId,testName,proxyUrl,entity,inView,vmName,Resource,host,Osname);
               if(uploadStatus){
             	    return;
               }

           }
           catch (Exception e) {
               logToErrorFile("Error", "Exception while uploading");
           }

    }
    
    private ArrayList myTokenizer(String sourceStr, String delimStr) {
        // Splits on the literal delimiter without trimming and keeps empty pieces, e.g. "a~*~b"
        // gives [a, b]; null or empty input gives an empty list.
        int index1, index2, decr;
        ArrayList returnArray;
        Object matchedStr;
        decr = 0;

        if (sourceStr != null && (sourceStr.length()!=0)) {
                      returnArray = new ArrayList();
            index1 = sourceStr.indexOf(delimStr);
            matchedStr = null;
            while (index1 >= 0) {
                matchedStr = sourceStr.substring(decr, index1);
                returnArray.add(matchedStr);
                decr = index1 + delimStr.length();
                index2 = sourceStr.indexOf(delimStr, decr);
                index1 = index2;
            }
            matchedStr = sourceStr.substring(decr);
            returnArray.add(matchedStr);
        }
        else {
            returnArray = new ArrayList();
        }
        return returnArray;
    }

    

}//end of class
