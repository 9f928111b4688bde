/*
 * Reports one status flag for each table row, named by the row's descriptor. A scalar count is
 * read first, then the descriptor and state columns are walked and joined by instance key.
 * getMeasure2 reads the count with any Gauge prefix removed, and getMeasure builds each
 * instance-keyed table. isFirst keeps the empty-walk error to one log entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCPSStatTest extends EgSnmpGenericTest {

  boolean isFirst = true;

  public LVXCPSStatTest(String[] args) {
    super(args);
    setMeasureCount(1);
    isNewDynamicInfoTest = true;

  }

  public void computeMeasures(Hashtable params) {
    try {


      double powerSupplyStat = 0.0;
      Hashtable<String,String> descriptor_table=null;
      Hashtable<String,String> state_table=null;

      // A failed or unparsable count comes back as -5, which passes the zero check below.
      powerSupplyStat = getMeasure2(".1.3.6.1.4.1.19046.11.1.1.11.1");
      descriptor_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.11.2.1.2");
      state_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.11.2.1.6");

      // This branch logs on every poll regardless of isFirst and then clears isFirst, so later
      // empty walks stay silent.
      if (powerSupplyStat == 0){
        logToErrorFile("Error :",entity+" no powersupply stats found for targetHost:",targetHost);
        isFirst = false;
        return;
      }
      if (descriptor_table == null || descriptor_table.size() == 0) {
        if (isFirst) {
          logToErrorFile("Error :",entity+" error occured in getMeasure for targetHost:",targetHost);
          isFirst = false;
        }
        return;
      }
      Enumeration e = descriptor_table.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        String descriptor = (String) descriptor_table.get(key);
        // Each descriptor key must also exist in the state table; a null here throws at trim and
        // the outer catch ends the poll.
        String stateStr = (String) state_table.get(key);
        double currentValue = -5;

        // The flag is 1 only for a trimmed Normal, ignoring case, and 0 otherwise.
        double state=0;
        if(stateStr.trim().equalsIgnoreCase("Normal"))
          state = 1;
        else
          state = 0;

        ArrayList dataList = new ArrayList();
        dataList.add(new Double(state));
        addNewMeasure(descriptor, dataList);
      }
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }


  /*   --------------------------------------------------------------------------------------------------------------
  *    Walk the group oid & put the results in a Hashtable, Key will be instance
  *
  *   ---------------------------------------------------------------------------------------------------------------
  */
  public Hashtable<String,String> getMeasure(String oid) {
    boolean snmpresponse = false;
    Hashtable<String,String> resultHashTable = new Hashtable<String,String> ();
    String value = "";
    String key = "";

    snmpresponse = runSnmpCmdForOid(oid);

    try{
      if (snmpresponse){
        // lhs entries starting with a dot are skipped so only instance suffixes become keys; a
        // failed call yields an empty table, never null.
        for (int i = 0; i < lhs.length; i++) {
          if (!lhs[i].startsWith(".")){
            resultHashTable.put(lhs[i] ,rhs[i]);
          }
        }
      }

    }catch(Exception ex){
      logToErrorFile("Error :",entity+" error occured in getMeasure",ex.toString());
      ex.printStackTrace();
    }

    return resultHashTable;


  }

  public double getMeasure2(String oid) {
    boolean snmpresponse = false;
    double resultHashTable = -5;
    String value = "";
    double number=0.0;

    snmpresponse = runSnmpCmdForOid(oid);
    if(snmpresponse){
      for (int i = 0; i < lhs.length; i++) {
        value = rhs[i];
        try {
          // Strips a Gauge: prefix before parsing, so Gauge: 4 gives 4.0; each row overwrites the
          // result, so only the last row's value is returned.
          number = Double.parseDouble(value.replace("Gauge: ",""));
          resultHashTable = number;
        }
        catch (Exception e) {
          number = -5;
          resultHashTable = number;
          e.printStackTrace();
        }
      }
    }
    return resultHashTable;


  }

  private double getDoubleValue(String value){
    double returnValue = -5;
    try{

      returnValue = Double.parseDouble(value);


    }catch(Exception ex){
      System.out.println("Exception in getDoubleValueMethod:"+ex);
      ex.printStackTrace();
    }
    return  returnValue;
  }

}
