/*
 * Turns input-delay command output into two measures per guest descriptor, the largest and the
 * average delay in seconds, plus one detail record for each process with a positive delay, stored
 * in the test's ddHash. Each line must look like "text:service<name.ext>=milliseconds". Any
 * malformed line throws inside the loop, and the catch then drops every measure for that guest.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgUserInDelayTestHelper{
	private VmgUserInDelayTest test = null;
	
	public VmgUserInDelayTestHelper(VmgUserInDelayTest test_) {
		test = test_;
	}	
	
	public boolean validateVmGuest(VmGuest vmg) {
		if(vmg == null) {
			return false;
		}else{
			return true;
		}
	}
	
	public boolean validateOutput(ArrayList output, String vmName_) {
		if(output == null) {
			return false;
		}
		if(output.size() == 0) {
			return false;
		}		
		return true;
	}
	
	public void parseWindowsOutput(ArrayList output, Hashtable details) {
		try {
			VmGuest vmGuest = (VmGuest)details.get("vmg");
			if(validateVmGuest(vmGuest) == false) {
				return;
			}
			if(validateOutput(output, vmGuest.getVmName()) == false) {
				return;
			}
			
			String descriptorName = test.getDescriptorToReport(vmGuest);
			ArrayList ddOut = new ArrayList(); //initialize
			
			// -5 marks "no data"; both values stay -5 when no line yields a value of at least 0.
			double largestDelay = -5;
			double averageDelay = -5;
			double averageCount = 0;
			int i = 0, size = output.size();
			for(i = 0; i < size; i++) {
				String inputStr = (String)output.get(i);
				if(inputStr == null || inputStr.trim().length() == 0) {			
					continue;
				}
				inputStr = inputStr.trim();
				// A line without '=' gives k = -1, and substring throws, ending the parse for the
				// whole guest.
				int k = inputStr.indexOf("=");
				String temp = inputStr.substring(0,k);
				String msVal = inputStr.substring(k+1);
				double inputdelayVal = getDoubleValue(msVal);
				// Converts milliseconds to seconds. For example, "250" and "750" give 0.25 and
				// 0.75, so largest is 0.75 and the average is (0.25 + 0.75) / 2 = 0.5. A zero
				// value counts toward the average but produces no detail record.
				if(inputdelayVal >= 0) {
					if(inputdelayVal>0)
						inputdelayVal = inputdelayVal/1000;
					//get the largest value
					if(inputdelayVal > largestDelay)
						largestDelay = inputdelayVal;
					//get the Ave value
					averageCount++;
					if(averageDelay < 0)
						averageDelay = 0;
					averageDelay = averageDelay + inputdelayVal;
				}
				if(inputdelayVal <= 0) {
					continue;
				}
				// The text before ':' is not used; the service name sits between ':' and '<', and
				// the exe name between '<' and '>'. The exe name must contain '.', so
				// "notepad.exe" becomes "notepad".
				int l = temp.indexOf(":");
				int m = temp.indexOf("<");
				int n = temp.indexOf(">");
				String issueSeverity = temp.substring(0,l);
				String serviceName = temp.substring(l+1,m);
				String exeName= temp.substring(m+1,n);
				int o = exeName.indexOf(".");
				String exeNameSt = exeName.substring(0,o);
				Hashtable processNameDescHash = EgMainAgent.processNameDescHash;
				
				String exeNameDD = exeNameSt;
				String processDesc = exeNameSt;
				// The lookup uses the lowercased base name; when no non-blank description is
				// found, the exe name itself serves as the description.
				String processNamedDesc = (String)processNameDescHash.get( exeNameSt.toLowerCase() );
				if( processNamedDesc != null && processNamedDesc.trim().length() > 0 ){
					//used in the metric name
					processDesc = processNamedDesc.trim();
				}
			
				// With a positive limit, both names are cut; a limit of 4, for example, turns
				// "explorer" into "expl".
				if(EgMainAgent.trimProcessToSize > 0) {
					if(exeNameDD.length() > EgMainAgent.trimProcessToSize)
						exeNameDD = exeNameDD.substring(0,EgMainAgent.trimProcessToSize);
					if(processDesc.length() > EgMainAgent.trimProcessToSize)
						processDesc = processDesc.substring(0,EgMainAgent.trimProcessToSize);
				}
				// Record fields are joined with "~!~": service, trimmed exe name, description and
				// delay in seconds.
				String ddRecord = serviceName + "~!~" + exeNameDD + "~!~" + processDesc + "~!~" + inputdelayVal;
				ddOut .add(ddRecord);
			}
			// When no process had a positive delay, any earlier ddHash entry for this descriptor
			// is left unchanged.
			if(ddOut .size() > 0) {
				test.ddHash.put(descriptorName, ddOut);
			}
			if(averageCount > 0 && averageDelay >= 0)
				averageDelay = averageDelay / averageCount;
			ArrayList valuesList = new ArrayList();
			valuesList.add(new Double(largestDelay));
			valuesList.add(new Double(averageDelay));
			test.addNewMeasure(descriptorName, valuesList);
		}catch(Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns -5 for null or blank input, and also when EgLangInfo.getDoubleValue throws, because
	 * dvalue keeps its initial value.
	 */
	public double getDoubleValue(String value) {
		double dvalue = -5;	
		if(value== null || value.trim().length() == 0) {
			return dvalue;
		}
		try {
			dvalue = EgLangInfo.getDoubleValue(value.trim());
		}catch(Exception e) {
			e.printStackTrace();
		}
		return dvalue;
	}
}
