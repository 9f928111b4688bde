/*
 * Turns per-tunnel traffic counters into per-interval rates. computeMeasures calls collectMeasures
 * and reads the tunnel table that call leaves in measureHashtable. It compares each tunnel's four
 * counters with the snapshot kept in prevTunHash from the previous poll, using getDoubleValue to
 * parse each counter and getDiffValue to turn each pair into a rate. The snapshot is replaced
 * after every non-empty poll, so rates for a tunnel only appear from its second sighting; until
 * then the placeholder -5 is reported.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWTunnelTest extends CiscoSDWANBase{

	/**
	 * Limits the "no tunnels" message to one log entry per instance.
	 */
	private boolean isFirst = true;
	SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	/**
	 * Tunnel id to counter list from the last non-empty poll; empty until the first one.
	 */
	private Hashtable prevTunHash = new Hashtable();
	public CisSDWTunnelTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	@Override
	public void computeMeasures(Hashtable measures) {
		try{
			collectMeasures();
			// Each value is a list whose entries 0 to 3 are read, as strings, for received octets,
			// sent octets, received packets and sent packets.
			Hashtable curTunHash = (Hashtable)measureHashtable.get(reportingName+"_TunnelHash");		
			printOut("Tunnel Hash ==>"+curTunHash);
			if(curTunHash != null && curTunHash.size() > 0){
				Enumeration enm1 = curTunHash.keys();
				String tunnelId = "";
				ArrayList info = null;
				ArrayList prevInfo = null;
				while(enm1.hasMoreElements()){
					tunnelId = (String)enm1.nextElement();
					info = (ArrayList)curTunHash.get(tunnelId);
					// With no earlier snapshot, every tunnel gets placeholders. With one, a tunnel
					// absent from it gets no row this run.
					if(prevTunHash != null && prevTunHash.size() > 0){
						if(prevTunHash.containsKey(tunnelId)){
							prevInfo = (ArrayList)prevTunHash.get(tunnelId);
							double rxOctet = 0.0;
							double txOctet = 0.0;
							double rxPacket = 0.0;
							double txPacket = 0.0;
							double prevRxOctet = 0.0;
							double prevTxOctet = 0.0;
							double prevRxPacket = 0.0;
							double prevTxPacket = 0.0;
							double rxOctetKbps = 0.0;
							double txOctetKbps = 0.0;
							double rxPktPs = 0.0;
							double txPktPs = 0.0;
							rxOctet = getDoubleValue((String)info.get(0));
							txOctet = getDoubleValue((String)info.get(1));
							rxPacket = getDoubleValue((String)info.get(2));
							txPacket = getDoubleValue((String)info.get(3));
							prevRxOctet = getDoubleValue((String)prevInfo.get(0));
							prevTxOctet = getDoubleValue((String)prevInfo.get(1));
							prevRxPacket = getDoubleValue((String)prevInfo.get(2));
							prevTxPacket = getDoubleValue((String)prevInfo.get(3));
							// Each rate is the counter change divided by 1024*1024 and then by
							// timeSinceLastTest; see getDiffValue.
							rxOctetKbps = getDiffValue(rxOctet, prevRxOctet);
							txOctetKbps = getDiffValue(txOctet, prevTxOctet);
							rxPktPs = getDiffValue(rxPacket, prevRxPacket);
							txPktPs = getDiffValue(txPacket, prevTxPacket);
							ArrayList measureList1 = new ArrayList();
							measureList1.add(new Double(rxOctetKbps));
							measureList1.add(new Double(txOctetKbps));
							measureList1.add(new Double(rxPktPs));
							measureList1.add(new Double(txPktPs));
							printOut("info ==>"+tunnelId+" MeasureList1 ==>"+measureList1);
							addNewMeasure(tunnelId, measureList1);
						}
					}else{						
						ArrayList measureList2 = new ArrayList();
						for(int i=0;i<3;i++){
							measureList2.add(new Double(-5));
						}
						printOut("info ==>"+tunnelId+" MeasureList2 ==>"+measureList2);
						addNewMeasure(tunnelId, measureList2);
					}
				}
				// Replaced only after the loop, so every tunnel in this run is compared against
				// the same earlier snapshot; Hashtable.clone copies the table but not the lists
				// inside it.
				prevTunHash = (Hashtable)curTunHash.clone();
			}else{
				if(isFirst){
					putInfoMessageToLogfile("No tunnels are configured for "+targetHost);
					isFirst = false;
				}
			}			
			
		}catch(Exception ex){
			putErrorMessageToLogfile("Exception occured in computeMeasures for "+targetHost);
			ex.printStackTrace();
		}
	}
	
	

	/**
	 * Returns -5 unless the counter grew and the earlier value is not negative. A counter that
	 * reset or stood still therefore yields -5, as does one that failed to parse, since
	 * getDoubleValue gives -5. Example: now 3145728 and then 1048576 differ by 2097152; divided by
	 * 1048576 that is 2.0, and with timeSinceLastTest 2 the result is 1.0.
	 */
	private double getDiffValue(double now, double then){
		double diffValue = -5.0;
		double difference = 0.0;
		try{
			if(now > then && then >= 0.0){
				difference = (now - then);
				if(difference > 0.0){
					diffValue = difference/(1024d*1024d);
				}
				if(diffValue > 0.0){
					diffValue = diffValue/timeSinceLastTest;
				}
			}
		}catch(Exception ex){
			putErrorMessageToLogfile("Exception occured in getDiffValue() for "+targetHost);
		}
		return diffValue;
	}
	
	/**
	 * null, empty or "-" give -5 without logging; text that won't parse gives -5 and a log line.
	 */
	private double getDoubleValue(String value){
		double result = -5.0;
		try{
			if(value != null && value.length() > 0 && !value.equals("-")){
				result = Double.parseDouble(value);
				
			}
		}catch(Exception ex){
			result = -5.0;
			putErrorMessageToLogfile("Exception occured in getDoubleValue() for "+targetHost+" "+ex.toString());
		}
		return result;
	}
	/**
	 * Runs a single poll with the command-line arguments; computeMeasures never reads the table
	 * passed in.
	 */
	public static void main(String[] args) {
		CisSDWTunnelTest obj = new CisSDWTunnelTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
