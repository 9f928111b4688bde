/*
 * Reads three SNMP columns keyed by row index (a name, a status and a device code) and adds one
 * measure per named entry, holding the parsed status and a remapped device code. getMeasure builds
 * a table from row key to value out of each column walk, skipping keys that start with ".".
 * getDoubleValue turns each text value into a double, using -5 when it does not parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CUCMGWStatTest extends EgSnmpGenericTest {

	/**
	 * Limits the empty-result error log to its first occurrence for this instance.
	 */
	boolean isFirst =true;
		/**
	   * The constructor.
	   */
	  public CUCMGWStatTest(String args[]) {
	     super(args);
	     setMeasureCount(2);
	     isNewDynamicInfoTest = true;
	  }

	  /**
	   * The monitor method
	   */
	  public void computeMeasures(Hashtable jmxInfo) {


		Hashtable mgcpservice;
		Hashtable mgcpServiceStatus;
		Hashtable mgcpDecice;
	    try {
			mgcpservice = getMeasure(".1.3.6.1.4.1.9.9.156.1.3.1.1.2");
			mgcpServiceStatus = getMeasure(".1.3.6.1.4.1.9.9.156.1.3.1.1.5");
			mgcpDecice = getMeasure(".1.3.6.1.4.1.9.9.156.1.3.1.1.13");

			if(mgcpservice == null || mgcpservice.size() == 0) {
				if(isFirst) {
					logToErrorFile("Error :", entity+" error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration enumeration = mgcpservice.keys();
			String keys ="";
			String name ="";
			String serviceStatus ="";
			String device ="";
			while(enumeration.hasMoreElements()){
				keys = (String)enumeration.nextElement();
				name = (String)mgcpservice.get(keys);
				// Each key from the name column is looked up in the other two columns. A missing
				// status becomes -5 through getDoubleValue, while a missing device code makes
				// equals throw and the catch ends the run.
				serviceStatus = (String)mgcpServiceStatus.get(keys);
				device = (String)mgcpDecice.get(keys);
				// Remap the reported device code before it is measured
				if(device.equals("4")) {
					device ="0";
				}
				else if(device.equals("3")) {
					device ="1";
				}
				else if(device.equals("2")) {
					device ="3";
				}
				else if(device.equals("1")) {
					device ="2";
				}
				ArrayList list = new ArrayList();
				list.add(new Double(getDoubleValue(serviceStatus)));
				list.add(new Double(getDoubleValue(device)));
				addNewMeasure(name,list);
			}
	    } catch (Exception e) {
			e.printStackTrace();
	    }
	  }
	
	
	public Hashtable getMeasure(String oid){
		boolean status = runSnmpCmdForOid(oid);
		Hashtable hashtable =new Hashtable();
		String key ="";
		String value ="";
		try{
			if(status) {
				      for(int i=0;i<lhs.length;i++){
					  if(!lhs[i].startsWith(".")) {
						hashtable.put(lhs[i],rhs[i]);
					  }
				      }
			   }
		}catch(Exception e) {
				logToErrorFile("Error :", entity+" error occured in getMeasure", e.toString());
				e.printStackTrace();
		}
		return hashtable;
	}

	/**
	 * Null or non-numeric text prints the exception and gives -5.
	 */
	private double getDoubleValue(String value) {
		double newValue = -5;
		try {
			newValue = Double.parseDouble(value);
		}catch(Exception e) {
			newValue = -5;
			System.out.println("Exception in getDoubleValueMethod:" + e);
		}
		return newValue;
	}
}
