/*
 * Turns each output line shaped "name=a#b" into a two-value measure. Each measure is keyed by
 * descriptor and name and added on the owning VmgPVSNetworkTest, with unreadable or negative
 * numbers replaced by -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPVSNetworkTestHelper {
	private VmgPVSNetworkTest test = null;

	public VmgPVSNetworkTestHelper(VmgPVSNetworkTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmGuest) {
		if (vmGuest == null) {
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	public boolean validateOutput(ArrayList out, String vmname) {
		if (out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmname + "]");
			return false;
		}
		if (out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmname + "]");
			return false;
		}

		return true;
	}

	public void parseWindowsOutput(ArrayList outForAllParams, Hashtable ht) {
		try {
			
			int outForAllParamsSize = -1;
			String paramOutput = null;
			String tempName;
			int equalOperatorIndex;
			ArrayList myTokenizeOut;
			String targetdata = null;
			String targetData = null;
			
			VmGuest vmGuest = (VmGuest) ht.get("vmg");
			String descriptor = test.getDescriptorToReport(vmGuest);
			String vmName = vmGuest.getVmName();
			if (!validateVmGuest(vmGuest)) {
				return;
			}
			if (!validateOutput(outForAllParams, vmName)) {
				return;
			}

			outForAllParamsSize = outForAllParams.size();
			
			for (int ii = 0; ii < outForAllParamsSize; ii++) {
				
				paramOutput = (String) outForAllParams.get(ii);
				if(paramOutput == null || paramOutput.trim().length() == 0){
					continue;
				}
				paramOutput = paramOutput.trim();
				equalOperatorIndex = paramOutput.indexOf("=");
				tempName = paramOutput.substring(0, equalOperatorIndex);				
				myTokenizeOut = myTokenizer(paramOutput.substring(equalOperatorIndex + 1), "#");
				// A line needs at least two "#"-separated fields. Lines with fewer are skipped,
				// and any fields after the second are ignored.
				if(myTokenizeOut == null || myTokenizeOut.size() < 2){
					continue;
				}
				targetdata = (String)myTokenizeOut.get(0);
				targetData = (String)myTokenizeOut.get(1);
				// A field that does not parse comes back as -5.0 from getDoubleValue.
				double targetdataval = getDoubleValue(targetdata);
				double targetDataval = getDoubleValue(targetData);
				
				// Negative values are folded into the same -5.0, so a parse failure and a negative
				// reading look alike. For example, "Disk=3#-1" becomes 3.0 and -5.0.
				if(targetdataval < 0.0)
					targetdataval = -5.00;
				if(targetDataval < 0.0)
					targetDataval = -5.00;
				
				// The measure key is descriptor, colon, then the text before "=".
				String mf = descriptor + ":" + tempName;
				ArrayList vals = new ArrayList();
				vals.add(new Double(targetdataval));
				vals.add(new Double(targetDataval));
				
				test.addNewMeasure(mf,vals);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private double getDoubleValue(String val) {
		double value = -5.00;
		try {
			value = Double.parseDouble(val);
		} catch (Exception e) {
			System.out.println("Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Splits on the whole delimiter string and keeps empty fields, so "1##2" gives "1", "" and
	 * "2". Null or empty content returns null.
	 */
	public ArrayList myTokenizer(String content, String delimitter) {

		if (content == null || content.length() == 0) {
			return null;
		}

		ArrayList p = new ArrayList();
		String str = null;
		int i = 0;
		int x = content.indexOf(delimitter);
		int len = delimitter.length();

		while (x >= 0) {
			p.add(content.substring(i, x));
			i = x + len;
			x = content.indexOf(delimitter, i);
		}
		p.add(content.substring(i));
		return p;
	}
}
