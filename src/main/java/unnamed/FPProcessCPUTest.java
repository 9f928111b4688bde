/*
 * Reports CPU figures per entry from three SNMP tables that share one index. getMeasure builds an
 * index-to-value table from each query's output. computeMeasures walks the first table's keys,
 * uses its value as the name suffix, and reports the matching values of the other two tables as
 * parsed by getDoubleValue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 <b>FPProcessCPUTest </b> reports the CPU utilization of each CPU.
 *
*/

public class FPProcessCPUTest extends EgSnmpGenericTest {

   public FPProcessCPUTest(String[] args) {
      super(args);
      setMeasureCount(2);
      isNewDynamicInfoTest = true;
   }

   
   // compute measures
   public void computeMeasures(Hashtable inParamHashtable) {
    
    	try {

          Hashtable cpuNamesHashTable = getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.2");//cpmCPUTotalPhysicalIndex
          Hashtable cpuAvgPerHashTable = getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.8");//cpmCPUTotal5minRev
          Hashtable cpuAvg5HashTable = getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.7");//cpmCPUTotal1minRev

          for(Enumeration membersKeys = cpuNamesHashTable.keys(); membersKeys.hasMoreElements(); ) {
        	   String indexStr = (String)membersKeys.nextElement();
               String entityName = (String)cpuNamesHashTable.get(indexStr);
               String entityAvg1str = (String)cpuAvgPerHashTable.get(indexStr);
               String entityAvg5str = (String)cpuAvg5HashTable.get(indexStr);
               
               // A missing or unparsable value becomes -5; negative numbers are kept as parsed,
               // with no conversion.
               double entityAvg1 = getDoubleValue(entityAvg1str);
               double entityAvg5 = getDoubleValue(entityAvg5str);
               
               ArrayList values = new ArrayList();
               // The value from the .8 table comes first and the .7 table second; if the first
               // table maps index 1 to "7", the entry is reported as "CPU-7".
               values.add(new Double(entityAvg1));
               values.add(new Double(entityAvg5));
               addNewMeasure("CPU-"+entityName, values);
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

					// Rows whose left side starts with a dot update nothing and store the last
					// accepted pair again.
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

/**
 * Null or blank input returns -5, and a parse failure is printed and leaves -5 as well.
 */
public double getDoubleValue(String strValueNum){

    double resultvalue = -5;
    try{
      if (strValueNum != null && strValueNum.trim().length()>0){
        resultvalue = Double.parseDouble(strValueNum);
      }else{
          resultvalue=-5;
      }
    }catch(Exception exp){
        exp.printStackTrace();
    }
    return resultvalue;

  }

}
