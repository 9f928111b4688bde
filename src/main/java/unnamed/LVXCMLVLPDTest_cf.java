/*
 * Reads five scalar text values over SNMP and records them as one unnamed row of five measures,
 * replacing any empty or blank value with a dash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LVXCMLVLPDTest_cf extends EgSnmpGenericTest {

  public LVXCMLVLPDTest_cf(String[] args) {
    super(args);
    setConfigInfoTestFlag(true);
    setMeasureCount(5);
  }

  public void computeMeasures(Hashtable params) {
    try {

      String value1 = "";
      String value2 = "";
      String value3 = "";
      String value4 = "";
      String value5 = "";

      // getMeasureStr returns an empty string when the call fails, so a value that could not be
      // read shows up as a dash.
      value1 = getMeasureStr(".1.3.6.1.4.1.19046.11.1.1.5.2.1.1");
      value2 = getMeasureStr(".1.3.6.1.4.1.19046.11.1.1.5.2.1.2");
      value3 = getMeasureStr(".1.3.6.1.4.1.19046.11.1.1.5.2.1.3");
      value4 = getMeasureStr(".1.3.6.1.4.1.19046.11.1.1.5.2.1.4");
      value5 = getMeasureStr(".1.3.6.1.4.1.19046.11.1.1.5.2.1.5");

      if (value1 == null || value1.trim().length() == 0)
        value1= "-";

      if (value2 == null || value2.trim().length() == 0)
        value2= "-";

      if (value3 == null || value3.trim().length() == 0)
        value3= "-";

      if (value4 == null || value4.trim().length() == 0)
        value4= "-";

      if (value5 == null || value5.trim().length() == 0)
        value5= "-";

      // List order fixes measure order, value1 through value5.
      ArrayList dataList = new ArrayList();
      dataList.add(value1);
      dataList.add(value2);
      dataList.add(value3);
      dataList.add(value4);
      dataList.add(value5);

      addNewMeasure(dataList);


    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }


  /**
   * Keeps the last rhs entry, so a multi-row reply yields only its last row. With no response or
   * no rows it returns an empty string.
   */
  public String getMeasureStr(String oid) {
    boolean snmpresponse = false;
    String resultString = "";

    snmpresponse = runSnmpCmdForOid(oid);
    if(snmpresponse){
      for (int i = 0; i < lhs.length; i++) {
        resultString = rhs[i];
      }
    }
    return resultString;
  }


}
