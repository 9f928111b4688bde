/*
 * On each run, reads two SNMP columns keyed by row index, one holding each entry's name and the
 * other its status. computeMeasures keeps running counts of how many entries have status 1, 2, 3
 * or 4. getMeasure turns each column walk into a table from row key to value, skipping keys that
 * start with ".". A measure is added for every named entry, holding the counts reached at that
 * point, so the values depend on the order in which the Hashtable enumerates its keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CUCMGKStatTest extends EgSnmpGenericTest {

	/**
	 * Limits the empty-result error log to its first occurrence for this instance.
	 */
	boolean isFirst =true;
		/**
	   * The constructor.
	   */
	  public CUCMGKStatTest(String args[]) {
	     super(args);
	     setMeasureCount(4);
	     isNewDynamicInfoTest = true;
	  }

	  /**
	   * The monitor method
	   */
	  public void computeMeasures(Hashtable jmxInfo) {


		Hashtable gkservice;
		Hashtable gkStatistics;
	    try {
			gkservice = getMeasure(".1.3.6.1.4.1.9.9.156.1.7.1.1.2");
			gkStatistics = getMeasure(".1.3.6.1.4.1.9.9.156.1.7.1.1.5");
			int serviceStatus1 =0,serviceStatus2 =0,serviceStatus3 =0,serviceStatus4 =0;
			if(gkservice == null || gkservice.size() == 0) {
				if(isFirst) {
					logToErrorFile("Error :", entity+" error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration enumeration = gkservice.keys();
			String keys ="";
			String name ="";
			String serviceStatus ="";
			while(enumeration.hasMoreElements()) {
				keys = (String)enumeration.nextElement();
				name = (String)gkservice.get(keys);
				// Each key from the name column must also exist in the status column. A missing
				// key makes equals throw, and the catch block ends the run.
				serviceStatus = (String)gkStatistics.get(keys);
				if(serviceStatus.equals("1")) {
					serviceStatus1++;
				}
				if(serviceStatus.equals("2")) {
					serviceStatus2++;
				}
				if(serviceStatus.equals("3")) {
					serviceStatus3++;
				}
				if(serviceStatus.equals("4")) {
					serviceStatus4++;
				}
				// The list holds cumulative counts, not this entry's own status. For example,
				// statuses 1, 1, 2 in enumeration order give rows [1,0,0,0], [2,0,0,0] and
				// [2,1,0,0].
				ArrayList list = new ArrayList();
				list.add(new Double(serviceStatus1));
				list.add(new Double(serviceStatus2));
				list.add(new Double(serviceStatus3));
				list.add(new Double(serviceStatus4));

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
