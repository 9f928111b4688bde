/*
 * Polls two SNMP tables that share an index, one with hardware descriptions and one with status
 * numbers, and reports one measure per index. getMeasure runs the query for an OID and pairs the
 * inherited lhs and rhs arrays into a table. computeMeasures walks the description table's keys,
 * names each entry from a fixed key list and turns the matching status number into a state code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPHwStatusTest extends EgSnmpGenericTest
{
  public Hashtable dd = new Hashtable();
  public FPHwStatusTest(String[] args)
  {
    super(args);
    // Port, version and community are read once from the test parameters into inherited fields.
    snmpPortNo   = getValueForParam("snmpPort");
    snmpVersion  = getValueForParam("snmpVersion");
    community    = getValueForParam("snmpCommunity");
    setMeasureCount(1);	
  }
  public void computeMeasures(Hashtable dd) {
	  Hashtable hwInfo = getMeasure(".1.3.6.1.4.1.9.9.147.1.2.1.1.1.4");
	  Hashtable hwStatus = getMeasure(".1.3.6.1.4.1.9.9.147.1.2.1.1.1.3");
	  String info="";
	  System.out.println("hwInfo====>"+hwInfo);
	  System.out.println("hwStatus====>"+hwStatus);
	  Enumeration mcTypeIds = hwInfo.keys();
	  while (mcTypeIds.hasMoreElements())
      {
		ArrayList values = new ArrayList();
		String hw=(String)mcTypeIds.nextElement();
        String infoId = (String)hwInfo.get(hw);
        if (hw.equals("4")) {
        	info="NetInterface";
        }
        if (hw.equals("6")) {
        	info="PrimaryUnit";
        }
        if (hw.equals("7")) {
        	info="SecondaryUnit";
        }
		// Each description key must also be in the status table; a missing entry hands null to
		// parseDouble, which throws out of computeMeasures.
		double sValue = Double.parseDouble((String)hwStatus.get(hw));
		System.out.println(entity+"_S_VAL==>" + sValue);
		System.out.println(entity+"_INFO==>" + info);
		// map the SNMP status value to the reported state code
		if(sValue==1) {
			values.add(new Double(8));
		}
		if(sValue==2) {
			values.add(new Double(9));
		}
		if(sValue==3) {
			values.add(new Double(0));
		}
		if(sValue==4) {
			values.add(new Double(1));
		}
		if(sValue==5) {
			values.add(new Double(2));
		}
		if(sValue==6) {
			values.add(new Double(3));
		}
		if(sValue==7) {
			values.add(new Double(4));
		}
		if(sValue==8) {
			values.add(new Double(5));
		}
		if(sValue==9) {
			values.add(new Double(6));
		}
		if(sValue==10) {
			values.add(new Double(7));
		}
	    System.out.println("[FPHwStatusTest]key====>" + info +"value :: "+ values);
	addNewMeasure(info, values);
      }
  }
  public Hashtable getMeasure(String oid) {
	  // When the query reports failure the table stays empty, so computeMeasures adds no measure.
	  boolean processOutputFlag = runSnmpCmdForOid(oid);
      Hashtable hashtable = new Hashtable();
      String key = "";
      String value = "";
	  if(processOutputFlag){
	        for (int i = 0; i < lhs.length; i++) {
	          hashtable.put(lhs[i], rhs[i]);
	        }   
	     }  
	  return hashtable;
	  
	  }
}
