/*
 * Turns the text a guest command prints into storage-driver measures for one VM.
 * parseWindowsOutput finds lines that start with the driver prefix, splits the rest into 18
 * '#'-separated fields, scales and combines them, and hands 29 values to the owning test's
 * addNewMeasure under the VM's descriptor. Between calls it shares the test's prevHash, keyed by
 * VM name, which keeps the last trim counts so the next call can report how much they grew. The
 * private helpers use -5 for a value that is missing or can't be computed, and the combining steps
 * check for it before doing arithmetic.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgCtxMCSSDTestHelper
{
	/**
	 * Owning test; supplies the descriptor, prevHash and timeSinceLastTest, and receives the
	 * measures.
	 */
	private VmgCtxMCSSDTest 		test = null;
	
	public VmgCtxMCSSDTestHelper(VmgCtxMCSSDTest test)
	{
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg)
	{		
		if (vmg == null)
			return false;
		return true;
	}
	
	/**
	 * Returns true only when the list is non-empty and at least one trimmed line starts with the
	 * driver prefix.
	 */
	public boolean validateOutput(ArrayList<String> output, String vmName)
	{
		if (output == null)
			return false;
		if (output.size() == 0)
			return false;
		
		boolean outputFound = false;
		for (int i = 0; i < output.size(); ++i)
		{
			String line = output.get(i).trim();
			if (line.startsWith("Citrix MCS Storage Driver="))
			{
				outputFound = true;
				break;
			}
		}
		if (!outputFound)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * A missing "vmg" entry or output with no driver line reports nothing. Every matching line is
	 * processed, so several such lines each report a set of measures and each overwrite the VM's
	 * prevHash entry, the last one winning.
	 */
	public void parseWindowsOutput(ArrayList<String> output, Hashtable attribs)
	{
		VmGuest vmg = (VmGuest) attribs.get("vmg");
		if (!validateVmGuest(vmg)) return;
		String vmName = vmg.getVmName();
		if (!validateOutput(output, vmName)) return;
		String stToAdd = this.test.getDescriptorToReport(vmg);
		
		int outputSize = output.size();
		if (outputSize <= 0) return;
		
		int i = 0;
		while (i < outputSize)
		{
			String line = output.get(i);
			if ((line == null) || (line.trim().length() == 0))
			{
				++i;
				continue;
			}
			line = line.trim();
			
			if (line.startsWith("Citrix MCS Storage Driver="))
			{
				// The first '=' is the one that ends the prefix, so the text after it is the field
				// list.
				int whereInLine = line.indexOf("=");
				if (whereInLine < 0)
				{
					++i;
					continue;
				}
				line = line.substring(whereInLine + 1);

				// StringTokenizer drops empty tokens, so "a##b" gives two tokens; a line with
				// blank fields can fall below 18 and be skipped. Tokens beyond the 18th are
				// ignored.
				StringTokenizer st = new StringTokenizer(line, "#");
				int nTokens = st.countTokens();
				if (nTokens < 18)
				{
					++i;
					continue;
				}
				
				String sbusAVGMessageSize = st.nextToken();
				String eusAVGMessageSize = st.nextToken();
				String sbusMinFree = st.nextToken();
				String eusMinFree = st.nextToken();
				String sbusMaxTrimmed = st.nextToken();
				String sbusMinTrimmed = st.nextToken();
				String sbusAVGBandwidth = st.nextToken();
				String eusAVGBandwidth = st.nextToken();
				String sbusTrimmedTotal = st.nextToken();
				String eusTrimmedTotal = st.nextToken();
				String eusMaxTrimmed = st.nextToken();
				String eusMinTrimmed = st.nextToken();
				String sbusTrimCount = st.nextToken();
				String eusTrimCount = st.nextToken();
				String sbusAVGIOSize = st.nextToken();
				String eusAVGIOSize = st.nextToken();
				String sbusIOpsPeak = st.nextToken();
				String eusIOpsPeak = st.nextToken();
				
				// Size and bandwidth fields are divided by 1024 inside parseDoubleValue; free,
				// total and count fields are kept as parsed.
				double local_sbusAVGMessageSize = parseDoubleValue(sbusAVGMessageSize, true);
				double local_eusAVGMessageSize = parseDoubleValue(eusAVGMessageSize, true);
				double local_sbusMinFree = parseDoubleValue(sbusMinFree, false);
				double local_eusMinFree = parseDoubleValue(eusMinFree, false);
				double local_sbusMaxTrimmed = parseDoubleValue(sbusMaxTrimmed, true);
				double local_sbusMinTrimmed = parseDoubleValue(sbusMinTrimmed, true);
				// Trim extremes are divided by 1024 twice, once in parseDoubleValue and once here:
				// "1048576" becomes 1024, then 1.0. The '> 0' check keeps -5 unscaled.
				if (local_sbusMaxTrimmed > 0) local_sbusMaxTrimmed /= 1024;
				if (local_sbusMinTrimmed > 0) local_sbusMinTrimmed /= 1024;
				
				double local_sbusAVGBandwidth = parseDoubleValue(sbusAVGBandwidth, true);
				double local_eusAVGBandwidth = parseDoubleValue(eusAVGBandwidth, true);
				double local_sbusTrimmedTotal = parseDoubleValue(sbusTrimmedTotal, false);
				double local_eusTrimmedTotal = parseDoubleValue(eusTrimmedTotal, false);
				double local_eusMaxTrimmed = parseDoubleValue(eusMaxTrimmed, true);
				double local_eusMinTrimmed = parseDoubleValue(eusMinTrimmed, true);
				if (local_eusMaxTrimmed > 0) local_eusMaxTrimmed /= 1024;
				if (local_eusMinTrimmed > 0) local_eusMinTrimmed /= 1024;
				
				double local_sbusTrimCount = parseDoubleValue(sbusTrimCount, false);
				double local_eusTrimCount = parseDoubleValue(eusTrimCount, false);
				double local_sbusAVGIOSize = parseDoubleValue(sbusAVGIOSize, true);
				double local_eusAVGIOSize = parseDoubleValue(eusAVGIOSize, true);
				double local_sbusIOpsPeak = parseDoubleValue(sbusIOpsPeak, false);
				double local_eusIOpsPeak = parseDoubleValue(eusIOpsPeak, false);
				
				// addValues still yields a total when only one of the two sides parsed.
				double local_totalMessageSize = addValues(local_sbusAVGMessageSize, local_eusAVGMessageSize);
				double local_totalMinFree = addValues(local_sbusMinFree, local_eusMinFree);
				double local_totalBandwidth = addValues(local_sbusAVGBandwidth, local_eusAVGBandwidth);
				double local_totalTrimmed = addValues(local_sbusTrimmedTotal, local_eusTrimmedTotal);
				double local_totalAVGIOSize = addValues(local_sbusAVGIOSize, local_eusAVGIOSize);
				double local_totalIops = addValues(local_sbusIOpsPeak, local_eusIOpsPeak);

				// Percents default to 0 and the other derived values to -5 until the checks below
				// compute them.
				double local_sbusMinTrimmed_ratio = -5;
				double local_sbusMinTrimmed_percent = 0;
				double local_eusMinTrimmed_ratio = -5;
				double local_eusMinTrimmed_percent = 0;
				double local_sbusTrimCount_diff = -5;
				double local_eusTrimCount_diff = -5;
				double local_totalTrimCount_diff = -5;
				
				// Needs both trim extremes. With max 8 and min 2 the difference is 6 and the
				// percent is 2/8*100 = 25; a min above the max sets both to -5, and the percent is
				// capped at 100.
				if ((local_sbusMaxTrimmed >= 0) && (local_sbusMinTrimmed >= 0))
				{
					local_sbusMinTrimmed_ratio = local_sbusMaxTrimmed - local_sbusMinTrimmed;
					if (local_sbusMinTrimmed_ratio < 0)
					{
						local_sbusMinTrimmed_ratio = -5;
						local_sbusMinTrimmed_percent = -5;
					}
					else
					{
						local_sbusMinTrimmed_percent = local_sbusMinTrimmed / local_sbusMaxTrimmed * 100;
						if (local_sbusMinTrimmed_percent > 100) local_sbusMinTrimmed_percent = 100;
					}
				}
				
				if ((local_eusMaxTrimmed >= 0) && (local_eusMinTrimmed >= 0))
				{
					local_eusMinTrimmed_ratio = local_eusMaxTrimmed - local_eusMinTrimmed;
					if (local_eusMinTrimmed_ratio < 0)
					{
						local_eusMinTrimmed_ratio = -5;
						local_eusMinTrimmed_percent = -5;
					}
					else
					{
						local_eusMinTrimmed_percent = local_eusMinTrimmed / local_eusMaxTrimmed * 100;
						if (local_eusMinTrimmed_percent > 100) local_eusMinTrimmed_percent = 100;
					}
				}
				
				// previous round holds the SBUS and EUS trim counts, in that order
				ArrayList lastRound_list = (ArrayList) this.test.prevHash.get(vmName);
				// Growth needs a positive timeSinceLastTest and an earlier entry with both counts;
				// on the first call for a VM the three diffs stay -5.
				if ((this.test.timeSinceLastTest > 0) && (lastRound_list != null) && (lastRound_list.size() >= 2))
				{			
					double sbusTrimCount_from_lastRound = ((Double) lastRound_list.get(0)).doubleValue();
					double eusTrimCount_from_lastRound = ((Double) lastRound_list.get(1)).doubleValue();
					
					local_sbusTrimCount_diff = getDiffMeasure(sbusTrimCount_from_lastRound, local_sbusTrimCount);
					local_eusTrimCount_diff = getDiffMeasure(eusTrimCount_from_lastRound, local_eusTrimCount);
					local_totalTrimCount_diff = addValues(local_sbusTrimCount_diff, local_eusTrimCount_diff);
				}
				
				// Stored only after the diffs are taken, so the next call compares against this
				// one; -5 counts are stored too, and getDiffMeasure turns them into -5 next time.
				ArrayList curr_list = new ArrayList();
				curr_list.add(new Double(local_sbusTrimCount));
				curr_list.add(new Double(local_eusTrimCount));
				this.test.prevHash.put(vmName, curr_list);
				
				// Position in this list sets which slot each value fills: sbus, eus and total
				// triples for message size, free space, bandwidth, trimmed totals, trim-count
				// growth, IO size and peak IOPS, plus a four-value trim block for each side, 29 in
				// all.
				ArrayList<Double> al_to_add = new ArrayList<Double>();
				al_to_add.add(new Double(local_sbusAVGMessageSize));
				al_to_add.add(new Double(local_eusAVGMessageSize));
				al_to_add.add(new Double(local_totalMessageSize));
				al_to_add.add(new Double(local_sbusMinFree));
				al_to_add.add(new Double(local_eusMinFree));
				al_to_add.add(new Double(local_totalMinFree));
				al_to_add.add(new Double(local_sbusMaxTrimmed));
				al_to_add.add(new Double(local_sbusMinTrimmed));
				al_to_add.add(new Double(local_sbusMinTrimmed_ratio));
				al_to_add.add(new Double(local_sbusMinTrimmed_percent));
				al_to_add.add(new Double(local_sbusAVGBandwidth));
				al_to_add.add(new Double(local_eusAVGBandwidth));
				al_to_add.add(new Double(local_totalBandwidth));
				al_to_add.add(new Double(local_sbusTrimmedTotal));
				al_to_add.add(new Double(local_eusTrimmedTotal));
				al_to_add.add(new Double(local_totalTrimmed));
				al_to_add.add(new Double(local_eusMaxTrimmed));
				al_to_add.add(new Double(local_eusMinTrimmed));
				al_to_add.add(new Double(local_eusMinTrimmed_ratio));
				al_to_add.add(new Double(local_eusMinTrimmed_percent));
				al_to_add.add(new Double(local_sbusTrimCount_diff));
				al_to_add.add(new Double(local_eusTrimCount_diff));
				al_to_add.add(new Double(local_totalTrimCount_diff));
				al_to_add.add(new Double(local_sbusAVGIOSize));
				al_to_add.add(new Double(local_eusAVGIOSize));
				al_to_add.add(new Double(local_totalAVGIOSize));
				al_to_add.add(new Double(local_sbusIOpsPeak));
				al_to_add.add(new Double(local_eusIOpsPeak));
				al_to_add.add(new Double(local_totalIops));
				this.test.addNewMeasure(stToAdd, al_to_add);
				
			}
			++i;
		}
	}
	
	/**
	 * Returns -5 for null, blank or unparsable text, since a throwing EgLangInfo.getDoubleValue
	 * leaves the initial value. With divideBy1024 only non-negative values are scaled: "2048"
	 * gives 2.0.
	 */
	private double parseDoubleValue(String value, boolean divideBy1024)
	{
		double dValue = -5;
		if ((value == null) || (value.trim().length() == 0)) return dValue;

		try
		{
			dValue = EgLangInfo.getDoubleValue(value.trim());
		}
		catch (Exception e)
		{}
		
		if (divideBy1024)
			if (dValue >= 0) dValue /= 1024;
		
		return dValue;
	}
	
	/**
	 * Last 10 and current 25 give 15; a negative input or a drop, such as 25 to 10, gives -5.
	 */
	private double getDiffMeasure(double value_from_lastRound, double currentValue)
	{
		double toReturn = -5;
		if ((value_from_lastRound < 0) || (currentValue < 0)) return toReturn;
		
		toReturn = currentValue - value_from_lastRound;
		if (toReturn < 0)
			toReturn = -5;
		
		return toReturn;
	}
	
	/**
	 * Adds the non-negative inputs and ignores negative ones: 3 and 4 give 7, 3 and -5 give 3, and
	 * two negatives give -5.
	 */
	private double addValues(double value1, double value2)
	{
		double toReturn = -5;
		if (value1 >= 0) toReturn = value1;
		if (value2 >= 0)
		{
			if (toReturn < 0)
				toReturn = value2;
			else
				toReturn = toReturn + value2;
		}
		return toReturn;
	}
	
}
