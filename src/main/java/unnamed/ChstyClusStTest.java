/*
 * Polls five SNMP table columns that share one row index. For each row named in the first column,
 * it reports two measures under that name: a 0/1 flag taken from the description column and the
 * state column parsed as a double. Along the way it builds a one-line detailed-diagnosis entry per
 * row by joining two other columns with a shared separator, and stores it in ddHash.
 * ChstyClusStTest_DD reads ddHash later, so computeMeasures must run before the diagnosis step for
 * a row.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ChstyClusStTest extends EgSnmpGenericTest {

	/**
	 * Lets the empty-table message reach the error log only on the first poll that finds no rows.
	 */
	private boolean isFirst = true;
	/**
	 * Static, so every instance shares the one separator fetched in the constructor; it goes
	 * between the two parts of each diagnosis line.
	 */
	private static String fieldSep = new String("");
	/**
	 * Used only as the lock for the one-time fetch of fieldSep.
	 */
	private static String sync0 = new String("x");
	
	/**
	 * Maps row name to a list holding that row's diagnosis line. computeMeasures only puts into
	 * it, replacing any earlier entry for the same name, and ChstyClusStTest_DD looks it up by
	 * name.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public ChstyClusStTest(String fields[]) {
		super(fields);
		setMeasureCount(2); // two measures
		isNewDynamicInfoTest=true; //force dd calls
		needAgentlessDD=true; //force dd calls
		
		if (fieldSep.length() ==0){
			synchronized(sync0){
				if (fieldSep.length()==0){
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable valueTable) {
		try {			
			Hashtable clusNameHash = getMeasures(".1.3.6.1.4.1.47421.3.100.1");
			Hashtable clusStateHash = getMeasures(".1.3.6.1.4.1.47421.3.100.4");
			Hashtable clusStDescHash = getMeasures(".1.3.6.1.4.1.47421.3.100.5");
			Hashtable redundncystateHash = getMeasures(".1.3.6.1.4.1.47421.3.100.3");
			Hashtable redundncystateDescHash = getMeasures(".1.3.6.1.4.1.47421.3.100.2");
			
			// getMeasures returns an empty table rather than null when the query fails or finds
			// nothing, so this is the usual no-data path and nothing is reported.
			if (clusNameHash == null || clusNameHash.size() == 0) {
				if(isFirst) {
					logToErrorFile("Info", "ChstyClusStTest No Cluser configured for", targetHost);
					isFirst = false;
				}
				return;
			}

			double clusterCurSt = -5;
			double clusterRedundant = -5;
			Enumeration clusKeys = clusNameHash.keys();
			while (clusKeys.hasMoreElements()) {
				String key = (String) clusKeys.nextElement();
				String clusterName = (String) clusNameHash.get(key);
				String str1 = (String) clusStateHash.get(key);
				String str2 = (String) clusStDescHash.get(key);
				String str3 = (String) redundncystateDescHash.get(key);
				String redundncyModeDesc = (String) redundncystateHash.get(key);
				
				// detailed diagnosis line for this cluster
				ArrayList ddList = new ArrayList();
				// The mode text comes first and the description second; for example, "A" and "B"
				// give "A", the separator, then "B".
				String dd_string = redundncyModeDesc + fieldSep + str3;
				if(dd_string != null){
					ddList.add(dd_string);	
					ddHash.put(clusterName, ddList);			
				}
				System.out.println(entity + " ddList ==>" + ddList);
				System.out.println(entity + " ddHash ==>" + ddHash);
					    
				if(str1 != null && str1.trim().length() > 0){
					clusterCurSt = getDoubleValue(str1);
				}	
				double  cls_State= -5;
				if(str2 != null) {
					str2= str2.trim();
				}
				// The match ignores case and surrounding spaces, so " Normal " gives 1; any other
				// text, including a blank or absent description, gives 0.
				if(str2	!= null && str2.length() > 0 && str2.equalsIgnoreCase("normal"))	{
					cls_State=1;
				}		
				else {
					cls_State=0;
				}	
				ArrayList ClusStateList = new ArrayList();
				// State flag first, parsed value second, matching the two measures set in the
				// constructor.
				ClusStateList.add(new Double(cls_State));
				ClusStateList.add(new Double(clusterCurSt));
	
				System.out.println(entity + " Info ==>" + clusterName + " MeasureList ==>" + ClusStateList);
				addNewMeasure(clusterName, ClusStateList);						
		
			}		
				           
		} catch(Exception e) {
			logToErrorFile("Exception",
					"ChstyClusStTest Exception occured in computeMeasures() for" + targetHost, e.toString());
		}

	}


	private double getDoubleValue(String value) {
		// Trims and parses, so " 3 " gives 3.0; an unparsable value such as "n/a" is logged and
		// gives -5.
		double doubleValue = -5;
		try {
			value = value.trim();
			doubleValue = Double.parseDouble(value);
		} catch (Exception e) {
			logToErrorFile("Exception",
					"ChstyClusStTest Exception occured in getDoubleValue() for" + targetHost, e.toString());
			doubleValue = -5;
		}

		return doubleValue;

	}
	
	private Hashtable getMeasures(String OID) {
		// Runs one query for the OID and pairs lhs[i] with rhs[i] as index and value. Blank or
		// null values are kept as "" so the index still appears. Any exception is logged, and the
		// table collected so far is returned.
		Hashtable measure = new Hashtable();

		try{
			boolean test = runSnmpCmdForOid(OID);
			String key = "";
			String value = "";
			if (test) {
				
				for (int i = 0; i < lhs.length; i++) {
					
					key = lhs[i];
					value = rhs[i];
					if (value != null && value.trim().length() > 0) {
						measure.put(key, value);
					} else
					{
						measure.put(key, "");
					}

				}
			}
		} catch(Exception e) {
			logToErrorFile("Exception", "ChstyClusStTest Exception occured in getMeasures() for" + targetHost,
					e.toString());
		}

		return measure;
	}
	
	
}
