/*
 * Turns SNMP trap priority counts into four measures per key and fills per-priority detail tables.
 * computeMeasures calls storeOutputFromFile and then getInfoForTest to get base count lists, lets
 * non-empty lists in priorityHash replace them, and reports the first four values of each. It then
 * splits each ddHash entry into critical, major, minor and, when ddForInformTrap is set,
 * information detail lists. When priorityHash is empty, the getInfoForTest lists are reported
 * unchanged, or an INFO line is logged if there are none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppTrapPriorityTest extends EgSnmpTrapPriorityBase {
  private Hashtable prevPriorityHash = new Hashtable();
  private boolean isFirstTime = true;
  
  public Hashtable criticalDDHash = new Hashtable();
  public Hashtable majorDDHash = new Hashtable();
  public Hashtable minorDDHash = new Hashtable();
  public Hashtable infoDDHash = new Hashtable();
  
  public AppTrapPriorityTest(String[] args) {
    super(args);
    // Four measures per key, matching the four values copied from each list in computeMeasures.
    setMeasureCount(4);
    
    isNewDynamicInfoTest = true;
  }

  public void freeTest() {
    criticalDDHash = new Hashtable();
    majorDDHash = new Hashtable();
    minorDDHash = new Hashtable();
    infoDDHash = new Hashtable();
  }

  public void computeMeasures(Hashtable valueHash) {

    try {
        storeOutputFromFile();
        Hashtable tmpInfoHash = getInfoForTest();
        
        System.out.println(entity + " tmpInfoHash ==>" +  tmpInfoHash);
        
        // Detail tables are rebuilt on every call, so a key is missing whenever its list is empty
        // this time.
        criticalDDHash = new Hashtable();
        majorDDHash = new Hashtable();
        minorDDHash = new Hashtable();
        infoDDHash = new Hashtable();
        if (priorityHash != null && priorityHash.size() != 0) {
          Enumeration entitys = priorityHash.keys();
          while (entitys.hasMoreElements()) {
            String key = (String)entitys.nextElement();
            ArrayList priorityList = (ArrayList)priorityHash.get(key);
            
            if (priorityList != null && priorityList.size() != 0) {
              // A non-empty priorityHash list overrides the getInfoForTest entry for the same key;
              // empty or null lists leave that entry in place.
              if (tmpInfoHash.containsKey(key)){
                tmpInfoHash.remove(key);
                tmpInfoHash.put(key, priorityList);
              }
              else{
                tmpInfoHash.put(key, priorityList);
              }
              
            }

          }
          System.out.println(entity + " tmpInfoHash ==>" +  tmpInfoHash);
          if (tmpInfoHash != null && tmpInfoHash.size() > 0) {
            Enumeration keys = tmpInfoHash.keys();
            while (keys.hasMoreElements()) {
              String key = (String)keys.nextElement();
              ArrayList measureList = (ArrayList)tmpInfoHash.get(key);
              ArrayList measureList2 = new ArrayList();
              
              
              // Only the first four values are kept; a list shorter than four throws, and the
              // outer catch ends the pass with the remaining keys unreported.
              measureList2.add(measureList.get(0));
              measureList2.add(measureList.get(1));
              measureList2.add(measureList.get(2));
              measureList2.add(measureList.get(3));
              
              System.out.println("[" + entity + "] Info ==>" +  key + " MeasureList2 ==>" +  measureList2);
              
              addNewMeasure(key, measureList2); 
            }
          }
          // Shallow copy of the priority table kept after each pass.
          prevPriorityHash = (Hashtable)priorityHash.clone();
          
          // Iterates a shallow copy; each list holds four lists at indexes 0 to 3 for critical,
          // major, minor and information, and only non-empty ones are stored.
          Hashtable tmpDDHash = (Hashtable)ddHash.clone();
          if (tmpDDHash != null && tmpDDHash.size() > 0){
            Enumeration keys = tmpDDHash.keys();
            while (keys.hasMoreElements()) {
              String key = (String)keys.nextElement();
              ArrayList priorityList = (ArrayList)tmpDDHash.get(key);
              if (priorityList != null && priorityList.size() > 0){
                ArrayList cList = (ArrayList)priorityList.get(0);
                if (cList != null && cList.size() > 0){
                  criticalDDHash.put(key, cList);
                }
                ArrayList mList = (ArrayList)priorityList.get(1);
                if (mList != null && mList.size() > 0){
                  majorDDHash.put(key, mList);
                }
                ArrayList miList = (ArrayList)priorityList.get(2);
                if (miList != null && miList.size() > 0){
                  minorDDHash.put(key, miList);
                }
                if(ddForInformTrap){
                  ArrayList iList = (ArrayList)priorityList.get(3);
                  if (iList != null && iList.size() > 0){
                    infoDDHash.put(key, iList);
                  }
                }
              }
            }
          }
        } else {
          if (tmpInfoHash == null || tmpInfoHash.size() == 0){
            logToErrorFile("INFO", entity + " No Priority configured in", targetHost);
            return;
          }
          
          Enumeration keys = tmpInfoHash.keys();
          while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            ArrayList measureList = (ArrayList)tmpInfoHash.get(key);
            
            System.out.println(entity + " Info ==>" +  key + " measureList1 ==>" +  measureList);
            // Lists are passed whole here, not cut down to four values.
            addNewMeasure(key, measureList); 
          }
          
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Runs a single computeMeasures pass with the command-line arguments and an empty value table.
   */
  public static void main(String param[]) {
    Hashtable valueHash = new Hashtable();
    new AppTrapPriorityTest(param).computeMeasures(valueHash);
  }

}
