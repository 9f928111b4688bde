/*
 * Polls several SNMP table columns on each call, joins them by row key into one eight-value list
 * per member name, and reports one measure row per member. computeMeasures reads each column
 * through getMeasure and converts cells with getDoubleValue. It keeps the whole joined table in
 * prevhash so that the next call can turn slots 4 to 7 into deltas with getDiffValue and
 * checkLength. The first call with data reports slots 0 to 3 as read and -5 for the rest, and
 * later calls report only members seen in the previous call. -5 stands for anything missing,
 * unparsable, negative or out of range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FgFnHaStatusTest extends EgSnmpGenericTest {
	/**
	 * Joined table from the last call that had member names, keyed by member name; it stays empty
	 * until then, and that emptiness is what marks the first poll.
	 */
	private Hashtable prevhash = new Hashtable();
	/**
	 * Cleared after the first empty poll, so the info message is logged once per instance.
	 */
	private boolean isFirst = true;
	public FgFnHaStatusTest(String args[]){
		super(args);
		// Eight matches the eight slots of each list passed to addNewMeasure.
		setMeasureCount(8);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable multipleEntities) {
		String oidMemberName 		= ".1.3.6.1.4.1.12356.101.13.2.1.1.11";      //ha info's
		String oidTotLogBytes		=  ".1.3.6.1.4.1.12356.101.13.2.1.1.3";
		String oidWriteIOs 			= ".1.3.6.1.4.1.12356.101.13.2.1.1.4";
		String oidReadIOs 			= ".1.3.6.1.4.1.12356.101.13.2.1.1.5";
		String oidReadBytes			= ".1.3.6.1.4.1.12356.101.13.2.1.1.6";
		String oidTotReadBlks		= ".1.3.6.1.4.1.12356.101.13.2.1.1.7";
		String oidTotLunSize 		= ".1.3.6.1.4.1.12356.101.13.2.1.1.8";
		String oidLunWriteRequest 	= ".1.3.6.1.4.1.12356.101.13.2.1.1.9";
		String oidLunReadRequest 	= ".1.3.6.1.4.1.12356.101.13.2.1.1.10"; 


		// Each column comes back as its own table keyed by row key, so a row is joined by looking
		// that key up in every table; getMeasure returns an empty table, never null, when a column
		// cannot be read.
		Hashtable memberNameTable = getMeasure(oidMemberName);
		Hashtable totalLogbyteTable = getMeasure(oidTotLogBytes);
		Hashtable WriteIOTable = getMeasure(oidWriteIOs);
		Hashtable ReadIOsTable = getMeasure(oidReadIOs);
		Hashtable ReadBytesTable = getMeasure(oidReadBytes);
		Hashtable TotalReadblkTable = getMeasure(oidTotReadBlks);
		Hashtable TotalLunSizeTable = getMeasure(oidTotLunSize);
		Hashtable LunWriteRequestTable = getMeasure(oidLunWriteRequest);
		Hashtable LunReadRequestTable = getMeasure(oidLunReadRequest);

		// Without member names there are no keys to join on, so nothing is reported and prevhash
		// is left as it was.
		if(memberNameTable == null || memberNameTable.size()==0) { 
			if(isFirst) {
				logToErrorFile("Info","FgFnHaStatusTest No HA Cluster relevant information available in", targetHost);
				isFirst = false;
			}
			return;
		}

		Hashtable TempHash = new Hashtable();
		Enumeration memberNameTableEnum = memberNameTable.keys();
		while(memberNameTableEnum.hasMoreElements()) {
			String nameOid 			= (String)memberNameTableEnum.nextElement();
			String memberNameStr 	= (String)memberNameTable.get(nameOid);
			// A row key missing from a column yields null here, which getDoubleValue turns into
			// -5.
			String nameOid2_1 		= (String)totalLogbyteTable.get(nameOid);
			String nameOid3_1 		= (String)WriteIOTable.get(nameOid);
			String nameOid4_1 		= (String)ReadIOsTable.get(nameOid);
			String nameOid5_1 		= (String)ReadBytesTable.get(nameOid);
			String nameOid6_1 		= (String)TotalReadblkTable.get(nameOid);
			String nameOid7_1 		= (String)TotalLunSizeTable.get(nameOid);
			String nameOid8_1 		= (String)LunWriteRequestTable.get(nameOid);
			String nameOid9_1 		= (String)LunReadRequestTable.get(nameOid);

			double r_nameOid2_1 		= getDoubleValue(nameOid2_1);
			double r_nameOid3_1 		= getDoubleValue(nameOid3_1);
			double r_nameOid4_1 		= getDoubleValue(nameOid4_1);
			double r_nameOid5_1 		= getDoubleValue(nameOid5_1);
			double r_nameOid6_1 		= getDoubleValue(nameOid6_1);
			double r_nameOid7_1 		= getDoubleValue(nameOid7_1);
			double r_nameOid8_1 		= getDoubleValue(nameOid8_1);
			double r_nameOid9_1 		= getDoubleValue(nameOid9_1);

			// Slots follow the column order above, from oidTotLogBytes in slot 0 to
			// oidLunReadRequest in slot 7, so slot 3 holds the oidReadBytes value, slot 4
			// oidTotReadBlks and slot 5 oidTotLunSize.
			ArrayList templist = new ArrayList();
			templist.add(new Double(r_nameOid2_1));
			templist.add(new Double(r_nameOid3_1));
			templist.add(new Double(r_nameOid4_1));
			templist.add(new Double(r_nameOid5_1));
			templist.add(new Double(r_nameOid6_1));
			templist.add(new Double(r_nameOid7_1));
			templist.add(new Double(r_nameOid8_1));
			templist.add(new Double(r_nameOid9_1));
			System.out.println(entity+" Info ==>"+memberNameStr+" CurrentList ==>"+templist);
			// Keyed by member name, so when two rows share a name only the one enumerated last is
			// kept.
			TempHash.put(memberNameStr, templist);
		}

		if((TempHash!=null) && (TempHash.size() > 0)) {
			Enumeration TempEnumeration = TempHash.keys();
			while(TempEnumeration.hasMoreElements()) {
				String currKey = (String) TempEnumeration.nextElement();

				ArrayList currValue = (ArrayList) TempHash.get(currKey);
				// Slots 0 to 3 are reported as read; only slots 4 to 7 are turned into deltas
				// below.
				double currTotLogBytes = ((Double)currValue.get(0)).doubleValue();
				double currWriteIO = ((Double)currValue.get(1)).doubleValue();
				double currReadIO = ((Double)currValue.get(2)).doubleValue();
				double currTotLunSize = ((Double)currValue.get(3)).doubleValue();

				/**
				 * this is the spot where all the Deltas are computed.
				 */
				if((prevhash!=null) && (prevhash.size()>0)) {
					double currReadByte = 0;
					double currTotReadBlk = 0;
					double currLunWriteReq = 0;
					double currLunReadReq = 0;
					double LogByteRate = 0;
					double TotalReadBlocks = 0;

					ArrayList maintainList1 = new ArrayList();

					// A member absent from the previous poll has no baseline, so it is skipped
					// this time and reported from the next poll on.
					ArrayList prevlist = (ArrayList)prevhash.get(currKey);
					if(prevlist==null) {
						continue;
					} else {
						currReadByte = ((Double)currValue.get(4)).doubleValue();
						currTotReadBlk = ((Double)currValue.get(5)).doubleValue();
						currLunWriteReq = ((Double)currValue.get(6)).doubleValue();
						currLunReadReq = ((Double)currValue.get(7)).doubleValue();

						double prevReadByte = ((Double)prevlist.get(4)).doubleValue();
						double prevTotReadBlk = ((Double)prevlist.get(5)).doubleValue();
						double prevLunWriteReq = ((Double)prevlist.get(6)).doubleValue();
						double prevLunReadReq = ((Double)prevlist.get(7)).doubleValue();

						// Each delta is current minus previous, e.g. 1500 after 1000 gives 500; a
						// counter that went down gives -5.
						currReadByte = getDiffValue(currReadByte, prevReadByte);
						currTotReadBlk = getDiffValue(currTotReadBlk, prevTotReadBlk);
						currLunWriteReq = getDiffValue(currLunWriteReq, prevLunWriteReq);
						currLunReadReq = getDiffValue(currLunReadReq, prevLunReadReq);

						// Only a positive delta is divided, e.g. 2048 becomes 2; a delta of 0 or
						// -5 passes through unchanged.
						if(currTotReadBlk > 0) {
							currTotReadBlk = currTotReadBlk/1024;
						}

						// Rate over timeSinceLastTest, e.g. 2048 / 300 gives about 6.8267; round
						// returns a string that is parsed back to a double. A delta of 0 or -5
						// reports -5 instead of a rate.
						if(currReadByte > 0) {
							LogByteRate = Double.parseDouble(round((double)currReadByte/(double)timeSinceLastTest,4));
						} else {
							LogByteRate = 0-Math.abs(5); //-5
						}

						if(currTotReadBlk>0) {
							TotalReadBlocks = Double.parseDouble(round((double)currTotReadBlk/(double)timeSinceLastTest,4));
						} else {
							TotalReadBlocks = 0-Math.abs(5); //-5
						}

						// checkLength turns negatives and values of 999999999999999 or more into
						// -5, so every slot reported on this path is either in range or -5.
						maintainList1.add(new Double(checkLength(currTotLogBytes))); //0
						maintainList1.add(new Double(checkLength(currWriteIO))); //1
						maintainList1.add(new Double(checkLength(currReadIO))); //2
						maintainList1.add(new Double(checkLength(currTotLunSize)));  //3

						maintainList1.add(new Double(checkLength(LogByteRate)));   //4
						maintainList1.add(new Double(checkLength(TotalReadBlocks)));  //5

						maintainList1.add(new Double(checkLength(currLunWriteReq)));  //6
						maintainList1.add(new Double(checkLength(currLunReadReq)));  //7

						System.out.println("[FgFnHaStatusTest]"+" key1====>"+currKey+" value1===>"+maintainList1);

						addNewMeasure(currKey, maintainList1);
						continue;
					}
				} else {
					// First poll with data: with no baseline, slots 4 to 7 are -5 and slots 0 to 3
					// go out without checkLength.
					ArrayList maintainList = new ArrayList();
					maintainList.add(new Double(currTotLogBytes)); //0
					maintainList.add(new Double(currWriteIO)); //1
					maintainList.add(new Double(currReadIO)); //2
					maintainList.add(new Double(currTotLunSize));  //3
					maintainList.add(new Double(-5));  //4
					maintainList.add(new Double(-5));  //5
					maintainList.add(new Double(-5));  //6
					maintainList.add(new Double(-5));  //7
					System.out.println("[FgFnHaStatusTest]"+" key==>"+currKey+"\t"+"value====>"+maintainList);
					addNewMeasure(currKey, maintainList);
				}
			}
			// The baseline is replaced as a whole, so a member missing from this poll has no
			// baseline on the next one.
			prevhash = (Hashtable)TempHash.clone();
		}
	}
	/**
	 * Returns current minus previous only when the value did not go down and the previous value is
	 * not negative, e.g. (1500, 1000) gives 500, while (1000, 1500) and (1500, -5) both give -5.
	 */
	private double getDiffValue(double currentValue, double previousValue) {
		double diff = -5;
		try {
			if((currentValue >= previousValue) && (previousValue >= 0)) {
				diff = (double)(currentValue - previousValue);
			} else {
				diff = 0-Math.abs(5); //-5
			}
		} catch(Exception e) {
			logToErrorFile("Exception","FgFnHaStatusTest Exception occured in getDiffValue() for",targetHost);
		}
		return diff;
	}
	/**
	 * Trims and parses one cell. An empty cell gives -5, and any failure, including a null cell
	 * from a missing row, is logged and leaves the initial -5.
	 */
	private double getDoubleValue(String string) {
		double measure = -5;
		try {
			string = string.trim();
			if((string !=null) && (string.length() > 0)) {
				measure = Double.parseDouble(string);
			} else {
				measure = 0-Math.abs(5); // ie -5
			}
		} catch(Exception e) {
			logToErrorFile("Exception","FgFnHaStatusTest Exception occured in getDoubleValue() for",targetHost);
		}
		return measure;
	}
	/**
	 * Runs the SNMP request for one column and copies the inherited parallel arrays lhs and rhs
	 * into a table from lhs to rhs, dropping rows whose lhs starts with a dot; a failed request
	 * gives an empty table.
	 */
	public Hashtable getMeasure(String oid) {
		boolean b_result = runSnmpCmdForOid(oid);
		Hashtable getHashTable = new Hashtable();
		String Oid = "";
		String returnValue = "";
		if (b_result) {
			for (int i = 0; i < lhs.length; i++) {
				if(!lhs[i].startsWith(".")){
					getHashTable.put(lhs[i], rhs[i]);
				}
			}
		}
		return getHashTable;
	}
	/**
	 * e.g. 12.5 stays 12.5 and 1e15 becomes -5; -5 comes back as -5 through the negative branch.
	 */
	private double checkLength(double diff) {
		if((diff >= 999999999999999d) || (diff < 0)) {
			diff = 0-Math.abs(5); // ie -5
		}
		return diff;
	}

}
