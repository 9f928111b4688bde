/*
 * Reports memory per pool from three SNMP tables that share one index: pool names, used bytes and
 * free bytes. getMeasure turns each query's output into an index-to-value table, and
 * getDoubleValue converts byte strings to megabytes, with -5 marking a missing or unreadable
 * value. computeMeasures joins the tables on the name table's keys and emits total, used, free and
 * used percentage for each pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 <b>FPMemPoolsTest </b> reports the total, used and free memory (in MB) and the used memory percentage of each memory pool.
 *
*/

public class FPMemPoolsTest extends EgSnmpGenericTest {
   /**
    * 2^20 bytes per megabyte.
    */
   private static double bytesToMB = 1048576.0;

   public FPMemPoolsTest(String[] args) {
      super(args);
      setMeasureCount(4);
      isNewDynamicInfoTest = true;
   }

   
   // compute measures
   public void computeMeasures(Hashtable inParamHashtable) {

        // -5 marks a value that could not be computed, the same sentinel getDoubleValue returns.
        double totalMemory = -5;
        double usedMemoryPer = -5;

    	try {

          Hashtable memValHashTable = getMeasure(".1.3.6.1.4.1.9.9.221.1.1.1.1.3");//pool names
          Hashtable memUsedHashTable = getMeasure(".1.3.6.1.4.1.9.9.221.1.1.1.1.18");//used bytes
          Hashtable memFreeHashTable = getMeasure(".1.3.6.1.4.1.9.9.221.1.1.1.1.20");//free bytes

          for(Enumeration membersKeys = memValHashTable.keys(); membersKeys.hasMoreElements(); ) {
        	   String indexStr = (String)membersKeys.nextElement();
               String entityName = (String)memValHashTable.get(indexStr);
               String entityMemUsedstr = (String)memUsedHashTable.get(indexStr);
               String entityMemFreestr = (String)memFreeHashTable.get(indexStr);
               
               double usedMemory = getDoubleValue(entityMemUsedstr,true);
               double freeMemory = getDoubleValue(entityMemFreestr,true);
               
               // Example: 104857600 used and 314572800 free bytes give 100 and 300 MB, a 400 MB
               // total and 25 percent used.
               if(usedMemory>=0 && freeMemory>=0){
            	   totalMemory = usedMemory+freeMemory;
            	   if(totalMemory>=0){
            		   usedMemoryPer = (usedMemory/totalMemory)*100;
            	   }
               }
               
               ArrayList values = new ArrayList();
               // Four values in this order: total, used, free and used percent, matching
               // setMeasureCount(4).
               values.add(new Double(totalMemory));
               values.add(new Double(usedMemory));
               values.add(new Double(freeMemory));
               values.add(new Double(usedMemoryPer));
               addNewMeasure(entityName, values);
          	}
          

        } catch(Exception exp) {
          exp.printStackTrace();
        }
          
   }

	public Hashtable getMeasure(String oid) {
		boolean processOutputFlag = runSnmpCmdForOid(oid);

		String key = "";
		String value = "";
		Hashtable hashtable = new Hashtable();

		try {
			if (processOutputFlag) {
				for (int i = 0; i < lhs.length; i++) {

					// Only rows whose left side does not start with a dot replace key and value;
					// other rows store the last accepted pair again and add no new index.
					if (!lhs[i].startsWith(".")) {
						key = lhs[i];
						value = rhs[i];
					}
					if (key != null && value != null) {
						hashtable.put(key, value);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashtable;
	}

public double getDoubleValue(String strValueNum,boolean isFromByteToMB){

    double resultvalue = -5;
    try{
      // Null or blank input gives -5; a parse failure is printed and also leaves -5, because the
      // assignment never runs.
      if (strValueNum != null && strValueNum.trim().length()>0){
        resultvalue = Double.parseDouble(strValueNum);
        if(isFromByteToMB){
	        resultvalue = (resultvalue/bytesToMB);
	        // A negative byte count also maps to -5.
	        if(resultvalue<0)
        		resultvalue = -5;
        }
      }else{
          resultvalue=-5;
      }
    }catch(Exception exp){
        exp.printStackTrace();
    }
    return resultvalue;

  }

}
