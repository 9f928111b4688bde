/*
 * Reads three SNMP columns of a port table (description, link status, speed) and records one
 * two-value measure per row, named by its description. getMeasure turns each column into a
 * key-to-value table, and computeMeasures joins the three tables on the description table's keys.
 * Link status becomes 1 for UP and 0 otherwise, and numbers that cannot be parsed become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LVXCPortStatTest extends EgSnmpGenericTest{
	
	/**
	 * Cleared after the first empty-description error, so that error goes to the error file only
	 * once per instance.
	 */
	boolean isFirst = true;
	
	public LVXCPortStatTest(String[] args) {
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;		
	}
	
	public void computeMeasures(Hashtable htable) {
		try {			
			Hashtable hTextdDesc = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.4.1.2");/* lvxcPortDataDStatDescr*/
			Hashtable hTxtdLinkStatus = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.4.1.20"); /* lvxcPortDataDStatLinkStatus*/
			Hashtable hTxtdActualSpeed = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.4.1.21");/* actual port speed */			

			
			if(hTextdDesc==null || hTextdDesc.size()==0){
				if(isFirst){
					logToErrorFile("Error :",entity+ " error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}				
			
			Enumeration keys = hTextdDesc.keys();
			while(keys.hasMoreElements()) {
				String index = (String) keys.nextElement();
				String descriptor = (String) hTextdDesc.get(index);  
				String Xcd_linkValue = (String)hTxtdLinkStatus.get(index);
				String Xcd_ActualSpeed = (String)hTxtdActualSpeed.get(index);
				String msrName;
				double Xcd_AppType = -5;
				
				// For a value containing "Hex:", only its first whitespace token is compared: UP
				// in any case gives 1, anything else gives 0.
				if (Xcd_linkValue.trim().contains("Hex:")) {
					StringTokenizer st = new StringTokenizer(Xcd_linkValue.replace("\"", "")); /*Removing the double quotes from output*/
					if(st.countTokens() > 0){
						if(st.nextToken().equalsIgnoreCase("UP")){
							Xcd_AppType = 1;
						} else {
							Xcd_AppType = 0;
						}
					}
				} else {
					Xcd_AppType = getDoubleValue(Xcd_linkValue.replace("\"", ""));
					if(Xcd_linkValue.replace("\"", "").equalsIgnoreCase("UP")){
						Xcd_AppType = 1;
					} else {
						Xcd_AppType = 0;
					}
				}				
								
				// For example "\"10Gbps\"" becomes "10" and then 10.0; text that still fails to
				// parse gives -5.
				double Xcd_ActualSpeedd =  getDoubleValue(Xcd_ActualSpeed.replace("\"", "").replace("Gbps", "") );			
				msrName = descriptor;
				ArrayList tempValues = new ArrayList();
				tempValues.add(new Double(Xcd_AppType));
				tempValues.add(new Double(Xcd_ActualSpeedd));											
				addNewMeasure(msrName,tempValues);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * This method runs the snmp command for the given oid and returns a hashtable
	 * with keys as the last value of oid
	 * @param oid
	 * @return Hashtable
	 */
	public Hashtable getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);		
		Hashtable hTable = new Hashtable();		
		String ip = "";
		String key = "";
		try{			
			if(flag){
				for(int i=0; i<lhs.length; i++){
					String temp = lhs[i];
					// Rows whose left-hand side starts with "." are skipped, and the others map
					// lhs[i] to rhs[i]; a repeated key keeps the last value. An unsuccessful
					// command gives an empty table.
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
	
	/** Returns the double value of the given string
	 * @param str
	 * @return double value
	 */
	private double getDoubleValue(String str)
	{		
		double value=-5;
		try
		{
			// Any parse failure, including null or empty input, leaves the -5 sentinel.
			value = Double.parseDouble(str);
		}catch(Exception ex)
		{
			System.out.println("Exception in getDoubleValueMethod:"+ex);	
			ex.printStackTrace();
		}
		return value;			
	}		
	
}
