/*
 * Reads three single numeric values by SNMP on each run and reports them together as one measure
 * row. Each read calls runSnmpCmdForOid for one OID and parses the returned text, using -5 when
 * the command fails or the text is not a number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CUCMCTIStatTest extends EgSnmpGenericTest {

  /**
   * The constructor.
   */
  public CUCMCTIStatTest(String args[]) {
    super(args);
    setMeasureCount(3);
    isNewDynamicInfoTest = true;
  }

  /**
   * The monitor method.
   */
  public void computeMeasures(Hashtable jmxInfo) {

    double v1;
    double v2;
    double v3;

    try {
      v1 = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.14");
      v2 = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.15");
      v3 = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.16");


      ArrayList list = new ArrayList();

      list.add(new Double(v1));
      list.add(new Double(v2));
      list.add(new Double(v3));

      addNewMeasure((ArrayList)list);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


//Finding Measures
public double getMeasure(String oid){
			  // If the command returns several rows, each is parsed in turn and the last one wins.
			  // A failed command, or one that returns no rows, gives -5.
			  boolean status = runSnmpCmdForOid(oid);
			  double value =-5;
			  String subVal = "";
			  if(status) {
				      for(int i=0;i<lhs.length;i++){
					  subVal = rhs[i];
					  try {
						value = Double.parseDouble(subVal);
					  }catch(Exception e){
						  value = -5;
						  e.printStackTrace();
					  }
				      }
			   }
			return value;
			}

}
