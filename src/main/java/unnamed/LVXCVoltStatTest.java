/*
 * Reads a voltage sensor summary value and three columns of a voltage table (signal name, value,
 * status). It records one two-value measure per signal: the parsed value, and 1 or 0 for Normal
 * status. getMeasure2 reduces the summary to a number, getMeasure builds key-to-value tables, and
 * computeMeasures joins them on the signal table's keys. A summary of exactly 0, or an empty
 * signal table, ends the run with no measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LVXCVoltStatTest extends EgSnmpGenericTest{
	
	/**
	 * Limits the empty-signal-table error to one log entry; the zero-summary branch also clears
	 * this flag.
	 */
	boolean isFirst = true;
	
	public LVXCVoltStatTest(String[] args) {
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;		
	}
	
	public void computeMeasures(Hashtable htable) {
		try {
			double chsTempStatus = getMeasure2(".1.3.6.1.4.1.19046.11.1.1.2.1"); /* lvxcClVMonSensorStatus*/
			
			Hashtable hchsTempDesc = getMeasure(".1.3.6.1.4.1.19046.11.1.1.2.2.1.2");/* lvxcClVMonTableSignal*/
			Hashtable hchsTempValue = getMeasure(".1.3.6.1.4.1.19046.11.1.1.2.2.1.3");/* lvxcClVMonTableValue */
			Hashtable hchsTempStatus= getMeasure(".1.3.6.1.4.1.19046.11.1.1.2.2.1.11");/* lvxcClVMonTableStatus*/
			
			// A summary of 0 is logged on every call and returns early; the -5 from a failed or
			// unparsable read lets the run continue.
			if(chsTempStatus == 0){
				logToErrorFile("Error :",entity+ " no temperature stats found for targetHost:",targetHost);					
				isFirst = false;
				return;
			}
			
			if(hchsTempDesc==null || hchsTempDesc.size()==0){
				if(isFirst){
					logToErrorFile("Error :",entity+ " error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}				
			
			Enumeration keys = hchsTempDesc.keys();
			while(keys.hasMoreElements()){
				String index = (String) keys.nextElement();
				String descriptor = (String) hchsTempDesc.get(index);
				String tempValueInfo = (String)hchsTempValue.get(index);                    
				String chsTempHealthStatus = (String)hchsTempStatus.get(index);
				String msrName;
				double Xcd_ActualValue = -5;
				double tempHealthStatus = -5;	
				
				// When "Hex:" is present, only the first whitespace token is parsed, with its
				// quotes removed; otherwise the whole quote-free value is parsed. A parse failure
				// leaves -5.
				if (tempValueInfo.trim().contains("Hex:")) {
					StringTokenizer st = new StringTokenizer(tempValueInfo);
					if(st.countTokens() > 0){
						Xcd_ActualValue = getDoubleValue(st.nextToken().replace("\"", ""));
					}
				} else {
					Xcd_ActualValue = getDoubleValue(tempValueInfo.replace("\"", ""));			
				}				
								
				
				// Only "Normal", ignoring case and surrounding spaces, gives 1; any other status
				// gives 0.
				if(chsTempHealthStatus.trim().equalsIgnoreCase("Normal")){
					tempHealthStatus = 1;
				} else {
					tempHealthStatus = 0;
				}
				msrName = descriptor;
				ArrayList tempValues = new ArrayList();
				tempValues.add(new Double(Xcd_ActualValue));
				tempValues.add(new Double(tempHealthStatus));											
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
					// Rows starting with "." are left out, and a failed command yields an empty
					// table.
					if(!temp.startsWith(".")){
						hTable.put(lhs[i],rhs[i]);
					}
				}	
			}
		}catch(Exception e){
			logToErrorFile("Error :","ChsClDiskInfoTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return hTable;
	}
	public double getMeasure2(String oid){
		boolean flag = runSnmpCmdForOid(oid);		
		String ip = "";
		double value = -5;
		if(flag){
			// Each row overwrites the result, so the last row decides it; an unparsable row sets
			// it to -5.
			for(int i=0; i<lhs.length; i++){
				String temp = rhs[i];
				try{
					value = Double.parseDouble(temp);
				}catch(Exception ex){
					value = -5;
					ex.printStackTrace();
				}
			}	
		}
		return value;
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
			// Returns -5 for null, empty or non-numeric text.
			value = Double.parseDouble(str);
		}catch(Exception ex)
		{
			System.out.println("Exception in getDoubleValueMethod:"+ex);	
			ex.printStackTrace();
		}
		return value;			
	}		
	
}
