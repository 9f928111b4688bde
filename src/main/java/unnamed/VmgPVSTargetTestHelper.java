/*
 * Turns two semicolon-separated lines of guest output, network first and disk second, into one
 * descriptor entry and one measure list for the owning test. parseWindowsOutput takes the guest
 * from params under "vmg", checks it and the output, splits each line with myTokenizer and
 * converts numeric fields with getDoubleValue. It stores six strings in test.ddHash and passes
 * five Doubles to test.addNewMeasure, both under the key vmID + ":" + diskId. Any exception is
 * printed and swallowed, so a bad line never reaches the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPVSTargetTestHelper {

	private VmgPVSTargetTest test = null;

	public VmgPVSTargetTestHelper(VmgPVSTargetTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	public boolean validateOutput(ArrayList out, String vmName) {
		if (out == null) {
			System.out.println("[" + this.getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		} else if (out.size() == 0) {
			System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}
		return true;
	}
	
	public void parseWindowsOutput(ArrayList out, Hashtable params) {
		try {
			VmGuest vmg = (VmGuest) params.get("vmg");
			String vmID = test.getDescriptorToReport(vmg);
			String vmName = vmg.getVmName();
			if (!validateVmGuest(vmg)) {
				return;
			}
			if (!validateOutput(out, vmName)) {
				return;
			}
			// Both lines are read by index below, so fewer than two would make out.get(1) throw.
			if(out.size() < 2)
				return;
			// -5 and "-" are the values kept when a line has fewer than seven tokens or a number
			// fails to parse.
			double adaptorByteReceived = -5;
			double adaptorByteSent = -5;
			double networkSendQueueLength = -5;
			double networkOutputQueueLength = -5;
			double packetPerSec = -5;
			String diskId = "-";
			String diskName = "-";
			String activeTime = "-";
			String userTime = "-";
			String reservationTime = "-";
			
			// network stats
			String netStats = (String)out.get(0);
			
			// disk stats
			String diskStats = (String)out.get(1);
			
			// process network data
			ArrayList tokens = myTokenizer(netStats, ";");
			// Needs seven tokens, so "a;b;1;2;3;4;r" gives received 1, sent 2, queues 3 and 4, and
			// reservation "r"; the reservation time comes from this network line, not the disk
			// line.
			if(tokens != null && tokens.size() >= 7){
				Object temp = tokens.get(0);
				String field1 = (String)tokens.get(1);
				String bytesRecvdSec = (String)tokens.get(2);
				String bytesSentSec = (String)tokens.get(3);
				String sendQueueLength = (String)tokens.get(4);
				String outQueueLength = (String)tokens.get(5);
				reservationTime = (String)tokens.get(6);

				adaptorByteReceived = getDoubleValue(bytesRecvdSec);
				adaptorByteSent = getDoubleValue(bytesSentSec);
				networkSendQueueLength = getDoubleValue(sendQueueLength);
				networkOutputQueueLength = getDoubleValue(outQueueLength);
			}
			
			
			//process disk data
			tokens = myTokenizer(diskStats, ";");
			if(tokens != null && tokens.size() >= 7){
				Object temp = tokens.get(0);
				String field1 = (String)tokens.get(1);
				diskName = (String)tokens.get(2);
				diskId = (String)tokens.get(3);
				activeTime = (String)tokens.get(4);
				// Packets per second is the only number taken from the disk line; the other disk
				// fields stay strings.
				packetPerSec = getDoubleValue((String)tokens.get(5));
				userTime = (String)tokens.get(6);
			}

			// prepare for hashtable (DD)
			String ddKey = vmID + ":" + diskId;
			// If the disk line was short, diskId stays "-", so the key becomes for example
			// "vm1:-".
			ArrayList<String> ddValues = new ArrayList<String>();
			// diskId is stored at both index 0 and index 2, which Read_data_dd reads as the id and
			// the qualifying id, so this six-entry order must match that reader.
			ddValues.add(diskId);
			ddValues.add(diskName);
			ddValues.add(diskId);
			ddValues.add(activeTime);
			ddValues.add(userTime);
			ddValues.add(reservationTime);
			test.ddHash.put(ddKey, ddValues);

			// now store measures
			ArrayList measures = new ArrayList();
			// Order is received, sent, send queue, output queue, packets per second.
			measures.add(new Double(adaptorByteReceived));
			measures.add(new Double(adaptorByteSent));
			measures.add(new Double(networkSendQueueLength));
			measures.add(new Double(networkOutputQueueLength));
			measures.add(new Double(packetPerSec));
			test.addNewMeasure(ddKey, measures);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns -5 for null or unparsable text, since Double.parseDouble throws for both and the
	 * catch keeps the default.
	 */
	private double getDoubleValue(String value) {
		double temp = -5;
		try { 
			temp = Double.parseDouble(value); 
		} catch (Exception e) {
			System.out.println("Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return temp;
	}

	
	// splits on delim, keeping empty tokens
	public ArrayList myTokenizer(String alp, String delim) {
		// Null or empty input gives null, not an empty list; otherwise "a;;b" gives ["a", "", "b"]
		// and "a;" gives ["a", ""], because the text after the last delimiter is always added.
		if (alp != null && alp.length()!=0) {
			ArrayList allTokens = new ArrayList();
			String token = null;

			int lastCharIndex = 0;
			int indx = alp.indexOf(delim);
			int delimLen = delim.length();

			while (indx >=0 ) {
				token = alp.substring(lastCharIndex, indx);
				allTokens.add(token);
				lastCharIndex = indx+delimLen;
				indx = alp.indexOf(delim,lastCharIndex);
			}

			token = alp.substring(lastCharIndex);
			allTokens.add(token);

			return allTokens;
		}
		return null;
	}
}
