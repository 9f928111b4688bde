/*
 * Polls four SNMP columns that share a row index, picks the rows described as physical RAM, memory
 * buffers or cached memory, and turns their unit, size and used counts into gigabyte figures.
 * getMeasures builds each column table, and getMeasureList with getDoubleVal pulls one row's
 * numbers. getRoundValue trims results to two decimals before addNewMeasure reports six values. A
 * single RAM row is reported once with buffer and cache figures included. Several RAM rows are
 * reported as separate "RAM n" entries without them.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HostMemoryTest extends EgSnmpGenericTest {

	/**
	 * Lets the "no memory device" line be logged once per instance instead of on every poll.
	 */
	private boolean isFirst = true;
	/**
	 * Equals 1073741824, so a count times its unit divided by this gives binary gigabytes.
	 */
	private double BToGB = 1024 * 1024 *1024;

	public HostMemoryTest(String[] args){

		super(args);	
		// Matches the six values added to each measureList below.
		setMeasureCount(6);
		 isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	/**Computes and reports the memory measures*/
	public void computeMeasures(Hashtable dynamicInfoHash) {
		try{
			// Each table maps a row index string to that row's value, and the shared index links a
			// description to its unit, size and used count.
			Hashtable descTable = getMeasures(".1.3.6.1.2.1.25.2.3.1.3");
			Hashtable unitTable = getMeasures(".1.3.6.1.2.1.25.2.3.1.4");
			Hashtable sizeTable = getMeasures(".1.3.6.1.2.1.25.2.3.1.5");
			Hashtable usedTable = getMeasures(".1.3.6.1.2.1.25.2.3.1.6");
			
			if (descTable == null || descTable.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info:", "HostMemoryTest No Memory device available for ", targetHost);
					isFirst = false;
				}
				
				return;
			}
						
			ArrayList physicalRAMList = new ArrayList();
			ArrayList bufferList = new ArrayList();
			ArrayList cacheList = new ArrayList();
			
			
			Enumeration memEnum = descTable.keys();
			String memoryIndex = "";
			String memoryDesc = "";
			
			while (memEnum.hasMoreElements()) {
				memoryIndex = (String) memEnum.nextElement();
				memoryDesc = (String) descTable.get(memoryIndex);
				
				// Any description containing "ram" in any case also counts as physical RAM, so
				// several rows can be collected. The buffer and cache lists keep only the last
				// matching row enumerated.
				if (memoryDesc.equalsIgnoreCase("Physical memory") || memoryDesc.toLowerCase().contains("ram"))
					physicalRAMList.add(getMeasureList(memoryIndex, unitTable, sizeTable, usedTable));
				else if (memoryDesc.equalsIgnoreCase("Memory buffers"))
					bufferList = getMeasureList(memoryIndex, unitTable, sizeTable, usedTable);
				else if (memoryDesc.equalsIgnoreCase("Cached memory"))
					cacheList = getMeasureList(memoryIndex, unitTable, sizeTable, usedTable);
			}
			
			// With no RAM row found, neither branch runs and nothing is reported.
			if (physicalRAMList != null && physicalRAMList.size() == 1){
				ArrayList phList = (ArrayList)physicalRAMList.get(0);
				double allocationUnit = (Double) phList.get(0);
				double totalSize = (Double) phList.get(1);
				double usedSize = (Double) phList.get(2);
				// For example, unit 4096 with size 2097152 gives 8589934592 / 1073741824 = 8.0,
				// and used 1048576 gives 4.0.
				double totalMemoryGB = (totalSize * allocationUnit) / BToGB;
				double usedMemoryGB = (usedSize * allocationUnit) / BToGB;
				double buffersGB = 0.00;
				double cacheUsedMemoryGB = 0.00;
				// -5 stays in place whenever a figure cannot be derived, because every later step
				// checks its inputs before overwriting.
				double freeMemoryGB = -5;
				if (bufferList != null && bufferList.size() > 0) {
					double bufferAllocationUnit = (Double) bufferList.get(0);
					double bufferUsedSize = (Double) bufferList.get(2);
					buffersGB = (bufferUsedSize * bufferAllocationUnit) / BToGB;
				}
				if (cacheList != null && cacheList.size() > 0) {
					double cacheAllocationUnit = (Double) cacheList.get(0);
					double cacheUsedSize = (Double) cacheList.get(2);
					cacheUsedMemoryGB = (cacheUsedSize * cacheAllocationUnit) / BToGB;
				}
				// Continuing the example with no buffers or cache, this gives 8 - 4 + 0 + 0 = 4.
				double phyFreeMemoryGB = totalMemoryGB - usedMemoryGB + buffersGB + cacheUsedMemoryGB;
				double percentageFreeMemory =  -5;
				double phyUsedMemoryGb=-5;
				// In the example, freeMemoryGB is 8 - 4 = 4 and the percentage is 4 / 8 * 100 =
				// 50.
				if (totalMemoryGB > 0 && phyFreeMemoryGB > 0 )
					freeMemoryGB = totalMemoryGB - phyFreeMemoryGB;
				if (totalMemoryGB > 0 && freeMemoryGB >= 0 )
					percentageFreeMemory = (freeMemoryGB / totalMemoryGB) * 100;
				
				// Only positive values are rounded, so -5 markers and zeros pass through
				// unchanged.
				if (totalMemoryGB > 0)
					totalMemoryGB=getRoundValue(totalMemoryGB, 2);
				if (freeMemoryGB > 0)
					freeMemoryGB=getRoundValue(freeMemoryGB, 2);
				if (buffersGB > 0)
					buffersGB=getRoundValue(buffersGB, 2);
				if (cacheUsedMemoryGB > 0)
					cacheUsedMemoryGB=getRoundValue(cacheUsedMemoryGB, 2);
				if (phyFreeMemoryGB > 0)
					phyFreeMemoryGB=getRoundValue(phyFreeMemoryGB, 2);
				if (percentageFreeMemory > 0)
					percentageFreeMemory=getRoundValue(percentageFreeMemory, 2);
				
				// Rounded figures are summed, giving 4 + 0 + 0 = 4 in the example.
				if (phyFreeMemoryGB >= 0 && buffersGB >= 0 && cacheUsedMemoryGB >= 0)
					phyUsedMemoryGb=phyFreeMemoryGB + buffersGB + cacheUsedMemoryGB;
				// Order is total, free, phyUsed, buffers, cache, then percentage, matching the six
				// measures set in the constructor.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(totalMemoryGB));
				measureList.add(new Double(freeMemoryGB));
				measureList.add(new Double(phyUsedMemoryGb));
				measureList.add(new Double(buffersGB));
				measureList.add(new Double(cacheUsedMemoryGB));
				measureList.add(new Double(percentageFreeMemory));
				
				System.out.println(entity + " " + reportingName + " MeasureList ==>" + measureList);
				
				addNewMeasure(measureList);
				
			}else if (physicalRAMList != null && physicalRAMList.size() > 1) {

				// Numbering follows Hashtable enumeration order, which is not sorted by row index.
				for (int i = 0; i < physicalRAMList.size(); i++) {
					
					ArrayList phList = (ArrayList)physicalRAMList.get(i);
					double allocationUnit = (Double) phList.get(0);
					double totalSize = (Double) phList.get(1);
					double usedSize = (Double) phList.get(2);
					double totalMemoryGB = (totalSize * allocationUnit) / BToGB;
					double usedMemoryGB = (usedSize * allocationUnit) / BToGB;
					// Buffers and cache stay 0 in this branch, so phyFreeMemoryGB reduces to total
					// minus used for each row.
					double buffersGB = 0.00;
					double cacheUsedMemoryGB = 0.00;
					double freeMemoryGB = -5;
					double phyFreeMemoryGB = totalMemoryGB - usedMemoryGB + buffersGB + cacheUsedMemoryGB;
					double percentageFreeMemory =  -5;
					
					double phyUsedMemoryGb = -5;
					
					if (totalMemoryGB > 0 && phyFreeMemoryGB > 0 )
						freeMemoryGB = totalMemoryGB - phyFreeMemoryGB;
					if (totalMemoryGB > 0 && freeMemoryGB >= 0 )
						percentageFreeMemory = (freeMemoryGB / totalMemoryGB) * 100;
					
					if (totalMemoryGB > 0)
						totalMemoryGB=getRoundValue(totalMemoryGB, 2);
					if (freeMemoryGB > 0)
						freeMemoryGB=getRoundValue(freeMemoryGB, 2);
					if (buffersGB > 0)
						buffersGB=getRoundValue(buffersGB, 2);
					if (cacheUsedMemoryGB > 0)
						cacheUsedMemoryGB=getRoundValue(cacheUsedMemoryGB, 2);
					if (phyFreeMemoryGB > 0)
						phyFreeMemoryGB=getRoundValue(phyFreeMemoryGB, 2);
					if (percentageFreeMemory > 0)
						percentageFreeMemory=getRoundValue(percentageFreeMemory, 2);
					
					if (phyFreeMemoryGB >= 0 && buffersGB >= 0 && cacheUsedMemoryGB >= 0)
						phyUsedMemoryGb=phyFreeMemoryGB + buffersGB + cacheUsedMemoryGB;
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(totalMemoryGB));
					measureList.add(new Double(freeMemoryGB));
					measureList.add(new Double(phyUsedMemoryGb));
					measureList.add(new Double(buffersGB));
					measureList.add(new Double(cacheUsedMemoryGB));
					measureList.add(new Double(percentageFreeMemory));
					
					System.out.println(entity + " " + reportingName + " MeasureList ==>" + measureList);
					
					// Each RAM row is reported under its own descriptor, starting at "RAM 1".
					addNewMeasure("RAM " + (i+1), measureList);
					
				}
				
			}
			
		}catch (Exception e) {
			// Any failure, including a short list from getMeasureList, logs once and skips
			// reporting for this poll.
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in computeMeasures() for", targetHost);
		}
	}

	private double getRoundValue(double value, int places) {
		double result = -5;
		try {
		    if (places < 0) 
		    	throw new IllegalArgumentException();

		    // Double.toString gives BigDecimal the short decimal form, so 2.675 rounds HALF_UP to
		    // 2.68 rather than to 2.67 from its binary expansion.
		    BigDecimal bd = new BigDecimal(Double.toString(value));
		    bd = bd.setScale(places, RoundingMode.HALF_UP);
		    result = bd.doubleValue();
		    
		} catch (Exception e) {
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in getRoundValue() for", targetHost);
		}
	    // Returns -5 when places is negative or rounding fails.
	    return result;
	} 
	
	/**
	 * Returns the ArrayList which is having three values 1.Allocation Unit 2.Memory Size 3.Used Memory
	 * @param indx
	 * @param unitTable
	 * @param sizeTable
	 * @param usedTable
	 * @return ArrayList
	 */
	private ArrayList getMeasureList(String indx, Hashtable unitTable, Hashtable sizeTable, Hashtable usedTable) {
		// Holds unit, size and used in that order, and a missing or blank entry becomes -5 through
		// getDoubleVal.
		ArrayList result = new ArrayList();
		try {
			String unitStr = (String) unitTable.get(indx);
			String sizeStr = (String) sizeTable.get(indx);
			String usedStr = (String) usedTable.get(indx);
			
			double allocationUnit = -5;
			double totalSize = -5;
			double usedSize = -5;
			
			allocationUnit = getDoubleVal(unitStr);
			totalSize = getDoubleVal(sizeStr);
			usedSize = getDoubleVal(usedStr);
			
			result.add(new Double(allocationUnit));
			result.add(new Double(totalSize));
			result.add(new Double(usedSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private double getDoubleVal(String str) {
		// -5 is returned for null, blank or non-numeric input, and only a parse failure is logged.
		double retVal = -5;
		try {
			if (str != null && str.trim().length() >0) {
				retVal = Double.parseDouble(str);
			}
		} catch (Exception e) {
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in computeMeasures() for", targetHost);			
		}
		return retVal;
	}
	
	private Hashtable getMeasures(String oid) {
		String key = "";
		String value = "";
		Hashtable result = new Hashtable();
		
		try {
			// lhs and rhs are read as parallel arrays with the trimmed lhs as key. Because value
			// is not reset between rows, a blank rhs keeps the previous row's value, or the empty
			// string on the first row.
			if (runSnmpCmdForOid(oid)) {
				for (int i=0; i<lhs.length; i++){							
					key = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						value = rhs[i].trim();
					}
					result.put(key, value);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception:", "HostMemoryTest Exception occured in getMeasures() for " + targetHost, e.toString());
		}
		// After an exception, the rows collected so far are still returned.
		return result;
	}
	
	/*
	 * entry point for running the test standalone
	 */
	public static void main(String[] args) {
		// Runs one poll standalone with an empty dynamic info table.
		new  HostMemoryTest(args).computeMeasures(new Hashtable());
	}

}
