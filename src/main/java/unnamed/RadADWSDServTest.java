/*
 * Polls per-entry state and session values over SNMP and reports one row per entry name.
 * computeMeasures reads five OID tables through getMeasure, joins them on the shared index key and
 * parses each value with getDoubleValue. It keeps the rows in prevHash so that the next call can
 * compare open requests through getDiffValue. A call that finds no baseline reports placeholders;
 * later calls report rows for names present in both polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADWSDServTest extends EgSnmpGenericTest {
	/**
	 * Clears after the first empty name poll, so the host error is logged only once.
	 */
	boolean isFirst = true;
	/**
	 * Previous poll's rows keyed by name; while empty, the call is treated as a first run and only
	 * placeholders are reported.
	 */
	Hashtable prevHash = new Hashtable();
	public RadADWSDServTest(String args[]) {
		super(args);
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dbCriticality) {
		try{
			String oidStr = ".1.3.6.1.4.1.89.35.1.13.1.2"; //Name
			Hashtable nameHash = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.13.1.3"; //ServiceState
			Hashtable serviceStateHash = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.13.1.23"; //SessionCount
			Hashtable sessionCountHash = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.13.1.10"; //OpenRequests
			Hashtable openReqHash = getMeasure(oidStr);
			oidStr = ".1.3.6.1.4.1.89.35.1.13.1.24"; //Max Session Count
			Hashtable maxSessionCountHash = getMeasure(oidStr);
			
			// Without names there is no key for any row; missing values in the other tables become
			// -5 below instead of stopping the poll.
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
				String serviceState = (String)serviceStateHash.get(ifIndex);
				String sessionCount = (String)sessionCountHash.get(ifIndex);
				String openReq = (String)openReqHash.get(ifIndex);
				String maxSessionCount = (String)maxSessionCountHash.get(ifIndex);
				
				// Blank or absent values become "-5" so that getDoubleValue yields the -5
				// placeholder rather than failing.
				if(serviceState == null || serviceState.trim().length() == 0)
					serviceState = "-5";
				if(sessionCount == null || sessionCount.trim().length() == 0)
					sessionCount = "-5";
				if(openReq == null || openReq.trim().length() == 0)
					openReq = "-5";
				if(maxSessionCount == null || maxSessionCount.trim().length() == 0)
					maxSessionCount = "-5";
				
				
				ArrayList rowList = new ArrayList();
				rowList.add(new Double(getDoubleValue(serviceState)));
				rowList.add(new Double(getDoubleValue(sessionCount)));
				rowList.add(new Double(getDoubleValue(openReq)));
				rowList.add(new Double(getDoubleValue(maxSessionCount)));
				
				System.out.println(entity + " Current Measure List" + rowList);
				currentMeasureHash.put(name, rowList);
			}
			
			if(currentMeasureHash != null && currentMeasureHash.size() > 0) {
				Enumeration nameEnum = currentMeasureHash.keys();
				while(nameEnum.hasMoreElements()) {
					String name = (String)nameEnum.nextElement();
					ArrayList rowlist = (ArrayList)currentMeasureHash.get(name);
					if(prevHash != null && prevHash.size() > 0 ) {
						// Names without a previous row are skipped this round but stored in
						// prevHash below, so they report from the next poll onward.
						if(!prevHash.containsKey(name))
							continue;
						ArrayList prevRowList = (ArrayList)prevHash.get(name);
						//difference in open requests; a valid difference is reported as 0
						double rateDbl = getDiffValue(((Double)rowlist.get(2)).doubleValue(), ((Double)prevRowList.get(2)).doubleValue());
						// An invalid difference keeps the -5 from getDiffValue, so the third
						// column is always 0 or -5; e.g. 8 then 12 open requests gives 4, reported
						// as 0, while 12 then 8 gives -5.
						if(rateDbl >= 0)
							rateDbl = 0;
						ArrayList tempList = new ArrayList();
						tempList.add(rowlist.get(0));
						tempList.add(rowlist.get(1));
						tempList.add(new Double(rateDbl));
						tempList.add(rowlist.get(3));
						
						System.out.println(entity + " Measure List" + tempList);
						addNewMeasure(name,tempList);	
					}
					else {
						ArrayList tempList = new ArrayList();
						// First poll: each name gets -5 placeholders because there is nothing to
						// compare against yet.
						for(int i = 0; i < 3; i++) {
							tempList.add(new Double(-5));
						}
						addNewMeasure(name, tempList);
					}
				}
				// A shallow copy is enough because currentMeasureHash and its lists are created
				// fresh on every call.
				prevHash = (Hashtable)currentMeasureHash.clone();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Copies lhs/rhs pairs into a table after a successful runSnmpCmdForOid, skipping keys that
	 * start with a dot; on failure the table is empty rather than null.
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
	 * Returns -5 when the text cannot be parsed, e.g. "n/a" gives -5 and "7" gives 7.0.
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
	/**
	 * Gives the non-negative change from prevVal to currVal, or -5 when prevVal is negative or the
	 * value decreased.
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
}
