/*
 * Reads the description, manufacturing info and firmware info columns of a VPD table. For each
 * description it records the manufacturing and firmware strings as one measure. getMeasure turns
 * each column into a key-to-value table from the inherited lhs/rhs arrays, and computeMeasures
 * joins the other two tables on the description table's keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCVPDStatTest_cf extends EgSnmpGenericTest{
	
	/**
	 * Keeps the empty-description error to a single log entry per instance.
	 */
	boolean isFirst = true;
	
	public LVXCVPDStatTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(3);
	}
	
	public void computeMeasures(Hashtable htable) {
		try {			
			Hashtable hVPDStatDesc = getMeasure(".1.3.6.1.4.1.19046.11.1.1.5.1.1.2");/* lvxcVPDStatTable lvxcVPDStatDescr*/
			Hashtable hVPDMfgInfo = getMeasure(".1.3.6.1.4.1.19046.11.1.1.5.1.1.3");/* lvxcVPDStatMfgInfo*/
			Hashtable hVPDFirmInfo = getMeasure(".1.3.6.1.4.1.19046.11.1.1.5.1.1.4");/* lvxcVPDStatFirmwareInfo*/
			
			// With no description rows there are no keys to join on, so nothing is recorded.
			if(hVPDStatDesc==null || hVPDStatDesc.size()==0){
				if(isFirst){
					logToErrorFile("Error :",entity+ " error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
						
			Enumeration keys = hVPDStatDesc.keys();
			while(keys.hasMoreElements()){
				String index = (String) keys.nextElement();
				String descriptor = (String) hVPDStatDesc.get(index);
				
				String VPDStatMfgnfo = (String)hVPDMfgInfo.get(index);                    
				String VPDStatFirmw = (String)hVPDFirmInfo.get(index);

				// Missing or whitespace-only values become "-", so each measure holds two
				// non-empty strings.
				if(VPDStatFirmw == null || VPDStatFirmw.trim().length() == 0)
					VPDStatFirmw = "-";
				if(VPDStatMfgnfo == null || VPDStatMfgnfo.trim().length() == 0)
					VPDStatMfgnfo = "-";
				ArrayList tempValues = new ArrayList();
				tempValues.add(VPDStatMfgnfo);//0
				tempValues.add(VPDStatFirmw);//1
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
					// Left-hand sides starting with "." are dropped; the rest map to the matching
					// rhs entry, with later duplicates replacing earlier ones.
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
