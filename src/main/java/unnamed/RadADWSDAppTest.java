/*
 * Polls per-entry session counters over SNMP and reports one row per entry name, turning the
 * authentication-failure counter into a rate between polls. computeMeasures fetches six OID tables
 * through getMeasure, joins them on the shared index key and parses each value with
 * getDoubleValue. It keeps the rows in prevHash so that the next call can take differences with
 * getDiffValue. A call that finds no baseline reports placeholder rows; later calls report real
 * rows for names seen in both polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADWSDAppTest extends EgSnmpGenericTest {
	/**
	 * Ensures the empty-name error is logged only once; after the first empty poll it is cleared,
	 * and later empty polls return without logging.
	 */
	boolean isFirst = true;
	/**
	 * Rows from the previous poll, keyed by name; while empty, computeMeasures treats the call as
	 * a first run.
	 */
	Hashtable prevHash = new Hashtable();
	public RadADWSDAppTest(String args[]) {
		super(args);
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dbCriticality) {
		try{
			String oidStr = ".1.3.6.1.4.1.89.35.1.11.1.3"; //Name
			Hashtable nameHash = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.11.1.4"; //totalSessions
			Hashtable totalSessions = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.11.1.15"; //AcceptedSessions
			Hashtable acceptedSessions = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.11.1.6"; //RejectedSessions
			Hashtable rejectedSessions = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.11.1.8"; //authenticationFailedSessions
			Hashtable authFailedSessions = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.11.1.16"; //terminatedSessions
			Hashtable terminatedSessions = getMeasure(oidStr);
			// The name table drives the join, so without it no row can be keyed; the other tables
			// may be empty, which only turns their values into -5 below.
			if(nameHash == null || nameHash.size() == 0) {
				if(this.isFirst) {
					logToErrorFile("Error :", entity + " internet error occured in getMeasure for targetHost:", this.targetHost);
					this.isFirst = false;	
				}
				return;
			}
			
			Hashtable currentMeasureHash = new Hashtable();
			Enumeration keyEnums = nameHash.keys();
			while(keyEnums.hasMoreElements()) {
				String ifIndex = (String)keyEnums.nextElement();
				String name = (String)nameHash.get(ifIndex);
				String totalStr = (String)totalSessions.get(ifIndex);
				String acceptStr = (String)acceptedSessions.get(ifIndex);
				String rejectStr = (String)rejectedSessions.get(ifIndex);
				String authFailStr = (String)authFailedSessions.get(ifIndex);
				String terminateStr = (String)terminatedSessions.get(ifIndex);
				
				// A missing or blank value becomes "-5", which getDoubleValue parses to -5.0, the
				// placeholder used throughout.
				if(totalStr == null || totalStr.trim().length() == 0)
					totalStr = "-5";
				if(acceptStr == null || acceptStr.trim().length() == 0)
					acceptStr = "-5";
				if(rejectStr == null || rejectStr.trim().length() == 0)
					rejectStr = "-5";
				if(authFailStr == null || authFailStr.trim().length() == 0)
					authFailStr = "-5";
				if(terminateStr == null || terminateStr.trim().length() == 0)
					terminateStr = "-5";
				
				ArrayList rowList = new ArrayList();
				rowList.add(new Double(getDoubleValue(totalStr)));
				rowList.add(new Double(getDoubleValue(acceptStr)));
				rowList.add(new Double(getDoubleValue(rejectStr)));
				rowList.add(new Double(getDoubleValue(authFailStr)));
				rowList.add(new Double(getDoubleValue(terminateStr)));
				
				System.out.println(entity + " Current Measure List" + rowList);
				// Rows are keyed by name rather than index, so two indexes sharing a name leave a
				// single row.
				currentMeasureHash.put(name, rowList);
			}
			
			if(currentMeasureHash != null && currentMeasureHash.size() > 0) {
				Enumeration nameEnum = currentMeasureHash.keys();
				while(nameEnum.hasMoreElements()) {
					String name = (String)nameEnum.nextElement();
					ArrayList rowlist = (ArrayList)currentMeasureHash.get(name);
					if(prevHash != null && prevHash.size() > 0 ) {
						// A name new in this poll has no baseline, so it is skipped now but saved
						// in prevHash below for the next poll.
						if(!prevHash.containsKey(name))
							continue;
						ArrayList prevRowList = (ArrayList)prevHash.get(name);
						//compute Rate for authentication failed sessions
						double rateDbl = getDiffValue(((Double)rowlist.get(3)).doubleValue(), ((Double)prevRowList.get(3)).doubleValue());
						// Example: previous count 100, current 120 and timeSinceLastTest 10 give
						// 20 / 10 = 2.0; a counter that went down or a negative previous value
						// gives -5 from getDiffValue, reported as 0.
						if(rateDbl >= 0) {
							if(timeSinceLastTest > 0)
								rateDbl = rateDbl/timeSinceLastTest;
						}
						else
							rateDbl = 0;
						ArrayList tempList = new ArrayList();
						tempList.add(rowlist.get(0));
						tempList.add(rowlist.get(1));
						tempList.add(rowlist.get(2));
						tempList.add(new Double(rateDbl));
						tempList.add(rowlist.get(4));
						
						
						
						System.out.println(entity + " Measure List" + tempList);
						addNewMeasure(name,tempList);	
					}
					else {
						ArrayList tempList = new ArrayList();
						// No previous poll exists to take differences from, so each name gets a
						// list of -5 placeholders.
						for(int i = 0; i < 4; i++) {
							tempList.add(new Double(-5));
						}
						addNewMeasure(name, tempList);
					}
				}
				// A shallow copy of this poll's rows becomes the baseline; currentMeasureHash is
				// rebuilt on every call, so nothing later changes these lists.
				prevHash = (Hashtable)currentMeasureHash.clone();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns currVal - prevVal only when prevVal is non-negative and the value did not drop, else
	 * -5; e.g. (50, 40) gives 10, while (30, 40) and (30, -5) give -5.
	 */
	private double getDiffValue(double currVal, double prevVal) {
		double ret = -5;
		try{
			if(prevVal >= 0 && currVal >= prevVal)
				ret = currVal - prevVal;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Builds a key-to-value table from the lhs and rhs arrays when runSnmpCmdForOid succeeds,
	 * skipping entries whose left side starts with a dot; a failed command yields an empty table,
	 * not null.
	 */
	public Hashtable getMeasure(String oidStr){
		boolean success =  runSnmpCmdForOid(oidStr);
		String key = "";
		String data = "";

		Hashtable sysHash = new Hashtable();
		try{
			if (success){
				for (int i=0;i< lhs.length;i++){
					if (lhs[i].startsWith("."))
						continue;
					sysHash.put(lhs[i],rhs[i]);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return sysHash;
	}

	/**
	 * Parses the text as a double and falls back to -5 when it is not a number, e.g. "abc" gives
	 * -5.
	 */
	private double getDoubleValue(String val) {
		double ret = -5;
		try{
			ret = Double.parseDouble(val);
		} catch (Exception e) {
 			System.out.println(entity + ":Exception in getDoubleValueMethod:" +e);
 			e.printStackTrace();
 		}
 		return ret;
	}
}
