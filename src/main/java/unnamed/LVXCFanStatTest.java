/*
 * Reads one scalar count and three table columns over SNMP, then records two numeric measures for
 * each table row, named by the row's descriptor. getMeasure turns a column walk into an
 * instance-keyed table, getMeasure2 reads a scalar as a double, and computeMeasures joins the
 * columns by instance key. isFirst persists across polls so that the empty-walk error is logged
 * once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LVXCFanStatTest extends EgSnmpGenericTest {

  boolean isFirst = true;

  public LVXCFanStatTest(String[] args) {
    super(args);
    setMeasureCount(2);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable params) {
    try {
      double temperatureStatsCount =0.0;
      Hashtable<String,String> descriptor_table=null;
      Hashtable<String,String> currentvalue_table=null;
      Hashtable<String,String> status_table=null;

      // A failed or non-numeric read yields -5, not 0, so only an explicit zero count ends the
      // poll below.
      temperatureStatsCount = getMeasure2(".1.3.6.1.4.1.19046.11.1.1.3.1");
      descriptor_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.3.2.1.2");
      currentvalue_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.3.2.1.3");
      status_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.3.2.1.10");

      // This branch logs on every poll regardless of isFirst, then clears isFirst so that a later
      // empty walk stays silent.
      if (temperatureStatsCount == 0){
        logToErrorFile("Error :",entity+" no temperature stats found for targetHost:",targetHost);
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
      // Each descriptor key must also exist in the value and status tables; a null lookup throws
      // at trim and the outer catch ends the poll.
      Enumeration e = descriptor_table.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        String descriptor = (String) descriptor_table.get(key);
        String currentValueStr = (String) currentvalue_table.get(key);
        String statusStr = (String) status_table.get(key);
        double currentValue = -5;
        double maxTemp=-5;

        // For a reading like 45% of maximum, the quotes are removed and the first token, 45%,
        // loses its percent sign and parses to 45.0.
        if(currentValueStr.trim().contains("maximum")){
          StringTokenizer t = new StringTokenizer(currentValueStr.replace("\"", ""));
          if (t.countTokens() > 0){
            currentValueStr =   t.nextToken().replace("%","");
            currentValue = getDoubleValue(currentValueStr);
          }
        } else {
          // Without a "maximum" reading the value is taken from the status column
          currentValue = getDoubleValue(statusStr.replace("\"", ""));
        }

        // The status measure is 1 only for a trimmed Normal, ignoring case, and 0 otherwise.
        double status=0.0;
        if(statusStr.trim().equalsIgnoreCase("Normal"))
          status = 1;
        else
          status = 0;

        ArrayList dataList = new ArrayList();
        dataList.add(new Double(currentValue));
        dataList.add(new Double(status));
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
        // After a successful call, lhs and rhs are read in parallel. Entries whose lhs starts with
        // a dot are skipped so only instance suffixes become keys, and a repeated key keeps the
        // later value. On failure the table is empty, never null.
        for (int i = 0; i < lhs.length; i++) {
          if (!lhs[i].startsWith(".")){
            resultHashTable.put(lhs[i] ,rhs[i]);
          }
        }
      }

    }catch(Exception ex){
      logToErrorFile("Error :","ChsClDiskInfoTest error occured in getMeasure",ex.toString());
      ex.printStackTrace();
    }

    return resultHashTable;


  }

  /**
   * Each row overwrites the result, so only the last row counts: rows 3 then x give -5, x then 3
   * give 3, and no response gives -5.
   */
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
          number = Double.parseDouble(value);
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

  /**
   * Returns -5 for null or non-numeric text, after printing the exception.
   */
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
