/*
 * Reads the name, physical location and logical location columns of a subsystem health table. Each
 * subsystem's two location strings are recorded as a measure named by its subsystem name.
 * getMeasure builds a key-to-value table per column from the inherited lhs/rhs arrays, and
 * computeMeasures joins these tables on the name table's keys. Blank or missing locations become
 * "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCSysHealthTest_cf extends EgSnmpGenericTest{
	
	/**
	 * Limits the empty-name-table error to one log entry per instance.
	 */
	boolean isFirst = true;
	public LVXCSysHealthTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(3);
	}
	
	public void computeMeasures(Hashtable htable) {
		try {
			
			Hashtable hSminstall = getMeasure(".1.3.6.1.4.1.19046.11.1.1.4.2.1.1");/* lvxcTmplHealthSubSystemName*/
			Hashtable hPhyLocation = getMeasure(".1.3.6.1.4.1.19046.11.1.1.4.2.1.2");/* lvxcTmplHealthSubSystemPhysicallocation*/
			Hashtable hLogLocation = getMeasure(".1.3.6.1.4.1.19046.11.1.1.4.2.1.3");/*lvxcTmplHealthSubSystemLogicallocation*/
			
			// An empty name table yields no measures, because the loop takes its row keys from
			// that table.
			if(hSminstall==null || hSminstall.size()==0){
				if(isFirst){
					logToErrorFile("Error :",entity+ " error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration keys = hSminstall.keys();
			while(keys.hasMoreElements()){
				String index = (String) keys.nextElement();
				String descriptor = (String) hSminstall.get(index);
				
				String PhyLocationInfo = (String)hPhyLocation.get(index);                    
				String LogLocationmInfo = (String)hLogLocation.get(index);

				// A location that is absent for an index, or blank after trimming, is stored as
				// "-" rather than null or empty.
				if(LogLocationmInfo == null || LogLocationmInfo.trim().length() == 0)
					LogLocationmInfo = "-";
				if(PhyLocationInfo == null || PhyLocationInfo.trim().length() == 0)
					PhyLocationInfo = "-";
				ArrayList tempValues = new ArrayList();
				tempValues.add(PhyLocationInfo);//0
				tempValues.add(LogLocationmInfo);//1
				addNewMeasure(descriptor,tempValues);
				System.out.println(entity+" Descriptor: "+descriptor+" MeasureList"+tempValues);
			}
			
		}catch (Exception e) {
			System.out.println(entity+": Exception occured in computeMeasures "+e);
			e.printStackTrace();
		}
	}
	
	public Hashtable getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);		
		Hashtable hTable = new Hashtable();		
		String ip = "";
		String key = "";
		try{			
			if(flag){
				for(int i=0; i<lhs.length; i++){
					String temp = lhs[i];
					// Only left-hand sides that do not start with "." become keys; a failed
					// command returns an empty table.
					if(!temp.startsWith(".")){
						hTable.put(lhs[i],rhs[i]);
					}
				}	
			}
		}catch(Exception e){
			logToErrorFile("Error :",entity+ " error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return hTable;
	}

}
