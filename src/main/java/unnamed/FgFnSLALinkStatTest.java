/*
 * Polls SNMP columns that describe links, joins them per row key into a six-value list named by
 * peer and link name, and reports one measure row per link. Slots 0 to 3 are reported as read.
 * Slots 4 and 5 become deltas against prevHash, the joined table kept from the previous poll. The
 * first poll with data reports -5 in slots 4 and 5, and later polls report only links already held
 * in prevHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnSLALinkStatTest extends EgSnmpGenericTest {
	/**
	 * Cleared after the first empty poll, so the error is logged once per instance.
	 */
	boolean isFirst = true;
	/**
	 * Joined table from the last poll that had data, keyed by link description; it is empty until
	 * that first poll.
	 */
	public Hashtable prevHash = new Hashtable();
	public FgFnSLALinkStatTest(String[] args) {
		super(args);
		// Six matches the six slots of each reported list.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable multipleEntities) {
		try {
			String memberNameOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.14";
			String groupNameOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.2";

			String slaLinkLatencyOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.4";
			String slaLinkJitterOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.5";
			String slaLinkpacketLossOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.6";
			String slaLinkBandWidthOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.9";
			String slaLinkPacketSentOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.8";
			String slaLinkPacketReceivedOid = ".1.3.6.1.4.1.12356.101.4.9.2.1.7";

			Hashtable memberNameTable = getMeasure(memberNameOid);
			Hashtable groupNameTable = getMeasure(groupNameOid);

			Hashtable linkLatencyHashTable = getMeasure(slaLinkLatencyOid);
			Hashtable linkJitterHashTable = getMeasure(slaLinkJitterOid);
			Hashtable linkPacketLossHashTable = getMeasure(slaLinkpacketLossOid);

			Hashtable linkBandWidthHashTable  = getMeasure(slaLinkBandWidthOid);
			Hashtable linkPacketSentHashTable  = getMeasure(slaLinkPacketSentOid );
			Hashtable linkPacketReceivedHashTable  = getMeasure(slaLinkPacketReceivedOid);

			// Both the member and group columns must have rows because together they form the link
			// description; otherwise nothing is reported and prevHash is kept.
			if((memberNameTable == null)||(memberNameTable.size()==0)||
					(groupNameTable == null)||(groupNameTable.size()==0)) {
				if(isFirst) {
					logToErrorFile("Error :",entity+" descriptor is null in computeMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}

			Hashtable tempHash = new Hashtable();
			// Rows are driven by the group column's keys. A key missing from another column yields
			// null, which getDoubleValue turns into -5, or which appears as the text null in the
			// description.
			Enumeration peerLinkEnum = groupNameTable.keys();

			while(peerLinkEnum.hasMoreElements()) {
				String currlinkIndex = (String) peerLinkEnum.nextElement();
				String currLinkName = (String)groupNameTable.get(currlinkIndex);
 
				String currPeerName = (String)memberNameTable.get(currlinkIndex);

				String currLinkLatency = (String)linkLatencyHashTable.get(currlinkIndex);
				String currLinkJitter = (String)linkJitterHashTable.get(currlinkIndex);
				String currpacketLossRateStr = (String)linkPacketLossHashTable.get(currlinkIndex);

				String currLinkBandWidthStr = (String)linkBandWidthHashTable.get(currlinkIndex);
				String currLinkPacketSentStr = (String)linkPacketSentHashTable.get(currlinkIndex);
				String currLinkPacketReceived = (String)linkPacketReceivedHashTable.get(currlinkIndex);

				// Used as the output key, so when two rows have the same peer and link names only
				// the one enumerated last is kept.
				String currLinkDesc = currPeerName+"-"+currLinkName;

				double currLinkLat = getDoubleValue(currLinkLatency);
				double currLinkJit = getDoubleValue(currLinkJitter);
				double currpacketLossRate = getDoubleValue(currpacketLossRateStr);

				double currLinkBandWidth = getDoubleValue(currLinkBandWidthStr);
				double currLinkPacketSent = getDoubleValue(currLinkPacketSentStr);
				double currLinkPacketRec = getDoubleValue(currLinkPacketReceived);

				// The loss cell is remapped: exactly 0 becomes 100 and exactly 1 becomes 0, while
				// any other value, including -5, passes through.
				if(currpacketLossRate == 0.0d) {
					currpacketLossRate = 100.0d;
				} else if(currpacketLossRate == 1.0d) {
					currpacketLossRate = 0.0d;
				}

				ArrayList tempList = new ArrayList();
				tempList.add(new Double(currLinkLat));//index=0
				tempList.add(new Double(currLinkJit));//index=1
				tempList.add(new Double(currpacketLossRate));//index=2
				tempList.add(new Double(currLinkBandWidth));//index=3
				tempList.add(new Double(currLinkPacketSent));//index=4
				tempList.add(new Double(currLinkPacketRec));//index=5

				tempHash.put(currLinkDesc, tempList);
			}

			if((tempHash != null)&&(tempHash.size()>0)) {
				Enumeration newhashEnum = tempHash.keys();
				while(newhashEnum.hasMoreElements()) {
					String currLinkDesc = (String)newhashEnum.nextElement();
					ArrayList currList = (ArrayList)tempHash.get(currLinkDesc);

					double currLinkLat = ((Double) currList.get(0)).doubleValue();
					double currLinkJit = ((Double) currList.get(1)).doubleValue();
					double currpacketLoss = ((Double) currList.get(2)).doubleValue();

					double currLinkBandWidth = ((Double) currList.get(3)).doubleValue();

					// Only slots 4 and 5 are differenced; slots 0 to 3 are current readings.
					if((prevHash != null)&&(prevHash.size()>0)) {
						// A link not seen in the previous poll has no baseline and is skipped
						// until the next poll.
						if(prevHash.containsKey(currLinkDesc)) {
							double currLinkPacketSent = ((Double) currList.get(4)).doubleValue();
							double currLinkPacketRecevied = ((Double) currList.get(5)).doubleValue();

							ArrayList prevlist = (ArrayList)prevHash.get(currLinkDesc);
							double prevLinkPacketSent = ((Double) prevlist.get(4)).doubleValue();
							double prevLinkPacketRecevied = ((Double) prevlist.get(5)).doubleValue();

							// e.g. 1200 sent after 1000 gives 200; a negative input or a drop
							// gives -5.
							double currLinkPacketSent1 = getDiffValue(currLinkPacketSent,prevLinkPacketSent);
							double currLinkPacketRecevied1 = getDiffValue(currLinkPacketRecevied,prevLinkPacketRecevied);

							ArrayList tempList1 = new ArrayList();

							tempList1.add(new Double(currLinkLat));//0
							tempList1.add(new Double(currLinkJit));//1
							tempList1.add(new Double(currpacketLoss));//2

							tempList1.add(new Double(currLinkBandWidth));//3

							tempList1.add(new Double(currLinkPacketSent1));//4
							tempList1.add(new Double(currLinkPacketRecevied1));//5


							System.out.println( entity+" Info:"+currLinkDesc+" Measures::"+tempList1);
							addNewMeasure(currLinkDesc,tempList1 );

						} else {
							continue;
						}

					} else {
						// First poll with data: with no baseline, the two delta slots are -5.
						ArrayList currList1 = new ArrayList();
						currList1.add(new Double(currLinkLat));//0
						currList1.add(new Double(currLinkJit));//1
						currList1.add(new Double(currpacketLoss));//2

						currList1.add(new Double(currLinkBandWidth));//3


						currList1.add(new Double(-5));//4
						currList1.add(new Double(-5));//5

						System.out.println( entity+" Info:"+currLinkDesc+" Measures::"+currList1);
						addNewMeasure(currLinkDesc,currList1 );
					}
				}
				// The baseline is replaced as a whole; an exception earlier in the method skips
				// this line and keeps the old baseline.
				prevHash = (Hashtable) tempHash.clone();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps lhs to rhs for one column and drops rows whose lhs starts with a dot; a failed request
	 * or an error gives an empty table.
	 */
	public Hashtable getMeasure(String oid){
		boolean b_result= runSnmpCmdForOid(oid);
		Hashtable getHashTable = new Hashtable();
		String Oid = "";
		String returnValue = "";
		try {
			if(b_result) {
				for(int i = 0; i < lhs.length; i++) {
					if(!lhs[i].startsWith(".")){
						getHashTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch(Exception e) {
			logToErrorFile("Error :",entity+" error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return getHashTable;
	}

	/**
	 * Parses one cell; null, blank or non-numeric text prints a stack trace and leaves -5.
	 */
	private double getDoubleValue(String datamember) {
		double doubleValue = -5;
		try {
			doubleValue = Double.parseDouble(datamember);
		} catch(Exception e) {
			System.out.println(entity+" Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return doubleValue;
	}

	/**
	 * Returns d1 minus d2 when both are non-negative and d1 is not smaller, e.g. (300, 100) gives
	 * 200, while (100, 300) and (-5, 100) give -5.
	 */
	public double getDiffValue(double d1, double d2) {
		double returnval = -5.0;
		if (d1 >= 0.0d && d2 >= 0.0d) {
			returnval = d1 - d2;
			if (returnval < 0) {
				returnval = 0 - Math.abs(5);
			}
		}
		return returnval;
	}

}
