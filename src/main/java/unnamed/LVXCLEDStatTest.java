/*
 * Reads two scalar values over SNMP each poll through getMeasure and records them as one unnamed
 * row of two numeric measures, in the order ledTotalStatsCount then currentValue1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LVXCLEDStatTest extends EgSnmpGenericTest {

  public LVXCLEDStatTest(String[] args) {
    super(args);
    setMeasureCount(2);
    isNewDynamicInfoTest = true;

  }

  public void computeMeasures(Hashtable params) {
	  try {
		  double ledTotalStatsCount = 0.0;
		  double currentValue1 = 0.0;

		  // A failed or non-numeric read is recorded as -5 rather than skipped.
		  ledTotalStatsCount = getMeasure(".1.3.6.1.4.1.19046.11.1.1.8.1");
		  currentValue1 = getMeasure(".1.3.6.1.4.1.19046.11.1.1.8.3");

		  ArrayList dataList = new ArrayList();
		  dataList.add(new Double(ledTotalStatsCount));
		  dataList.add(new Double(currentValue1));
		  addNewMeasure(dataList);

	  } catch (Exception exp) {
		  exp.printStackTrace();
	  }
  }

  /**
   * Returns the last row's value: every row overwrites the result, and a row that does not parse
   * sets -5.
   */
  public double getMeasure(String oid) {
    boolean snmpresponse = false;
    double resultDouble = -5;
    String value = "";
    double number=0.0;

    snmpresponse = runSnmpCmdForOid(oid);
    if(snmpresponse){
      for (int i = 0; i < lhs.length; i++) {
        value = rhs[i];
        try {
          number = Double.parseDouble(value);
          resultDouble = number;
        }
        catch (Exception e) {
          number = -5;
          resultDouble = number;
          e.printStackTrace();
        }
      }
    }
    return resultDouble;


  }

}
