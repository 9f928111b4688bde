/*
 * Reports network traffic per interface instance of a virtual guest. computeMeasuresFor obtains
 * command output, and parse routes it by guest type. isOperatingSystem(0) goes to
 * getMeasuresByExe, which turns byte rates into megabits, derives utilization from bandwidth and
 * the duplex setting, and reports error counts as differences from the previous run.
 * isOperatingSystem(1) goes to getMeasureForLinux, which reports rates and raw error counts with
 * the other slots fixed at -5. Previous error counts live in the allvmg_ maps keyed by VM name and
 * then instance key; each run writes into the tmp_ maps, and finishWork must run between cycles to
 * make them the baseline.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Title: To Collect NetworkBandWidthUsage for Windows systems
 */
public class VmgWinNetTrafficTest extends VmgTestBase
{
	// bytes to megabits
	private final double BToMb = (double)(8d/(1024 * 1024));

	/**
	 * Baseline cumulative error counts from the previous cycle: VM name maps to a Hashtable of
	 * instance key to Double.
	 */
	private Hashtable allvmg_outErrors = new Hashtable();
	private Hashtable allvmg_inErrors = new Hashtable();

	/**
	 * Counts gathered in the current cycle; finishWork promotes them to the baseline and starts
	 * empty ones.
	 */
	private Hashtable tmp_allvmg_outErrors = new Hashtable();
	private Hashtable tmp_allvmg_inErrors = new Hashtable();

	private static int counterLength = 7;
	private boolean is_Full_Duplex = false;
	private double multiplier = 0.5;

	/**
	 * Until this runs, deltas keep being taken against the baseline it last promoted, and a VM
	 * absent from a cycle drops out of the next baseline.
	 */
	public void finishWork()
	{
		allvmg_outErrors = tmp_allvmg_outErrors;
		allvmg_inErrors = tmp_allvmg_inErrors;

		tmp_allvmg_outErrors = new Hashtable();
		tmp_allvmg_inErrors = new Hashtable();
	}

	public VmgWinNetTrafficTest(String[] args)
	{
		super(args);

		setMeasureCount(counterLength);

		isDynamicInfoTest = true;

		String str = getValueForParam("Is_full_duplex");

		// Only "yes" or "true", in any case, select full duplex; a missing or other value keeps
		// half duplex with multiplier 0.5.
		if (str != null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
		{
			is_Full_Duplex = true;
		}
		else
		{
			is_Full_Duplex = false;
		}

		// For half-duplex the utilization is halved.
		if (is_Full_Duplex)
		{
			multiplier = 1;
		}
		else
		{
			multiplier = 0.5;
		}
	}

	/**
	 * Same rules as the memory test: returns false for null or empty output, or when any line
	 * starts with a failure prefix.
	 */
	public boolean validateOutput(ArrayList output, String vmName)
	{
		if (output == null) {
			return false;
		}

		if (output.size() == 0) {
			return false;
		}

		boolean isValidOutput = true;
		String str = null;

		for (int i = 0; i < output.size(); i++)
		{
			str = (String)output.get(i);

			if (str.startsWith("Failed")) {
				isValidOutput = false;
				break;
			} else if (str.startsWith("The system cannot")) {
				isValidOutput = false;
				break;
			} else if (str.startsWith("Couldn't connect")) {
				isValidOutput = false;
				break;
			}
		}

		return isValidOutput;
	}

	private void getMeasuresByExe(ArrayList cmdOutput, VmGuest vmg)
	{
		String vmName = vmg.getVmName();
		String descrToReport = getDescriptorToReport(vmg);

		Hashtable old_instanceOutVals = (Hashtable)allvmg_outErrors.get(vmName);
		Hashtable old_instanceInVals = (Hashtable)allvmg_inErrors.get(vmName);

		if (old_instanceOutVals == null) {
			old_instanceOutVals = new Hashtable();
		}

		if (old_instanceInVals == null) {
			old_instanceInVals = new Hashtable();
		}

		String delim = "#";
		double measure_value = 0d;
		String line = "";
		String measure_key = "";

		boolean isValidOutput = true;
		isValidOutput = validateOutput(cmdOutput, vmName);

		if (isValidOutput == false) {
			return;
		}

		// cmd output
		ArrayList instance_measures = null;

		// Fresh maps on each call collect this run's raw counts per instance key, so instances
		// absent now vanish from the next baseline.
		Hashtable new_instanceOutVals = new Hashtable();
		Hashtable new_instanceInVals = new Hashtable();

		// One array serves every line; slot k takes the k-th '#' value, and a value getDoubleValue
		// cannot parse becomes -5.
		double[] measure_values = new double[counterLength];

		for (int i = 0; i < cmdOutput.size(); i++)
		{
			instance_measures = new ArrayList();

			line = (String)cmdOutput.get(i);

			// "(Instance) - Measure Key - Measure Values"
			int iEqualPos = line.indexOf("=");

			if (iEqualPos <= 0) {
				continue;
			}

			measure_key = line.substring(0, iEqualPos);
			line = line.substring(iEqualPos+1);
			StringTokenizer st = new StringTokenizer(line, delim);

			int k = 0;
			while (st.hasMoreTokens())
			{
				line = st.nextToken();

				try
				{
					measure_values[k] = getDoubleValue(line);
				}
				catch (Exception ioe)
				{
					measure_values[k] = -5;
				}

				k++;
			}

			// convert byte values to megabits and add to measure list.
			// byte received/sec and sent/sec
			measure_value = measure_values[0];

			if (measure_value < 0) {
				measure_value = -5;
			}
			else {
				measure_value *= BToMb;
			}

			instance_measures.add(new Double(measure_value));

			measure_value = measure_values[1];

			if (measure_value < 0) {
				measure_value = -5;
			}
			else {
				measure_value *= BToMb;
			}

			instance_measures.add(new Double(measure_value));

			// Network Utilization percentage
			measure_value = measure_values[2];

			if (measure_value < 0) {
				measure_value = -5;
			} else {
				// Multiplying by 8 turns the byte count into bits before it is divided by the
				// bandwidth.
				measure_value = measure_value * 8;
			}

			double bandWidth = measure_values[3];

			if (bandWidth < 0) {
				bandWidth = -5;
			}

			// Bandwidth is reported divided by 1,000,000; for example, 100000000 becomes 100.
			instance_measures.add(new Double(bandWidth/ (1000 * 1000)));

			if (bandWidth < 0) // error occured
			{
				measure_value = -5;
			}
			else if (bandWidth == 0)
			{
				measure_value = 0;
			}
			else
			{
				// Example: 625000 bytes gives 5000000 bits; with a bandwidth of 100000000 at half
				// duplex, 5000000 × 0.5 × 100 / 100000000 = 2.5, or 5.0 at full duplex.
				measure_value = measure_value * multiplier * 100;
				measure_value = measure_value / bandWidth;
			}

			if (measure_value < 0) {
				measure_value = -5;
			}

			// if calculated value > 100, consider as error
			if (measure_value > 100) {
				measure_value = -5;
			}

			instance_measures.add(new Double(measure_value));

			// values at or above 2.147E09 are treated as errors
			measure_value = measure_values[4];
			if (measure_value >= 2147000000) {
				measure_value = -5;
			}

			if (measure_value < 0) {
				measure_value = -5;
			}

			instance_measures.add(new Double(measure_value));
			Double measure_value_new = null;

			// outbound errors
			measure_value = measure_values[5];
			// The first time an instance key is seen for this VM, the delta is reported as -5 and
			// only the raw count is stored; afterwards the report is current minus stored, e.g.
			// stored 10 and now 14 gives 4.
			Double outbound_old = (Double)old_instanceOutVals.get(measure_key);

			measure_value_new = new Double(measure_value);
			if (outbound_old == null) {
				instance_measures.add(new Double(-5));
				new_instanceOutVals.put(measure_key, new Double(measure_value));
			}
			else
			{
				measure_value = measure_value - outbound_old.doubleValue();

				// A count lower than the stored one reports -5, while the new raw count is still
				// stored as the next baseline.
				if (measure_value < 0) {
					measure_value =  -5;
				}

				instance_measures.add(new Double(measure_value));
				new_instanceOutVals.put(measure_key, measure_value_new);
			}

			// inbound errors.
			measure_value = measure_values[6];

			// Inbound errors follow the same first-sighting and delta rules, using the seventh
			// value.
			Double inbound_old = (Double)old_instanceInVals.get(measure_key);

			measure_value_new = new Double(measure_value);
			if (inbound_old == null) {
				instance_measures.add(new Double(-5));
				new_instanceInVals.put(measure_key, new Double(measure_value));
			}
			else
			{
				measure_value = measure_value - inbound_old.doubleValue();

				if (measure_value < 0) {
					measure_value = -5;
				}

				instance_measures.add(new Double(measure_value));
				new_instanceInVals.put(measure_key, measure_value_new);
			}

			// Each instance is reported separately under descriptor:key.
			addNewMeasure(descrToReport + ":" + measure_key, instance_measures);
		}

		// keep the new instance values for the next run
		tmp_allvmg_outErrors.put(vmName, new_instanceOutVals);
		tmp_allvmg_inErrors.put(vmName, new_instanceInVals);
	}

	private void getMeasureForLinux(ArrayList cmdOutput, VmGuest vmg)
	{
		String vmName = vmg.getVmName();
		String descrToReport = getDescriptorToReport(vmg);

		String delim = "#";
		double[] measure_values = new double[4];

		String line = "";
		String measure_key = "";

		boolean isValidOutput = true;
		isValidOutput = validateOutput(cmdOutput, vmName);

		if (isValidOutput == false) {
			return;
		}

		ArrayList instance_measures = null;
		int valuesLen = cmdOutput.size();

		for (int i = 0; i < valuesLen; i++)
		{
			line = (String)cmdOutput.get(i);

			if (line == null || line.trim().length() == 0) {
				continue;
			}

			line = line.trim();

			// "(Instance) - Measure Key - Measure Values"
			int iEqualPos = line.indexOf("=");

			// Unlike the other path, a leading '=' is accepted here, which gives an empty key.
			if (iEqualPos < 0) {
				continue;
			}

			measure_key = line.substring(0, iEqualPos);
			line = line.substring(iEqualPos+1);
			StringTokenizer st = new StringTokenizer(line, delim);

			// Lines with fewer than four values are skipped, and any extra values are ignored.
			if (st.countTokens() >= 4)
			{
				measure_values[0] = parseDoubleValue(st.nextToken());
				measure_values[1] = parseDoubleValue(st.nextToken());
				measure_values[2] = parseDoubleValue(st.nextToken());
				measure_values[3] = parseDoubleValue(st.nextToken());

				// Only positive counts are divided by timeSinceLastTest; 0 and the -5 from
				// parseDoubleValue pass through unchanged.
				if (measure_values[0] > 0) {
					measure_values[0] = measure_values[0]/timeSinceLastTest;
				}

				if (measure_values[1] > 0) {
					measure_values[1] = measure_values[1]/timeSinceLastTest;
				}

				instance_measures = new ArrayList();

				// in bytes
				instance_measures.add(new Double(measure_values[0]));

				// out bytes
				instance_measures.add(new Double(measure_values[1]));

				// bandwidth
				instance_measures.add(new Double(-5));

				// utilization
				instance_measures.add(new Double(-5));

				// not available on Linux
				instance_measures.add(new Double(-5));

				// outbound errors
				instance_measures.add(new Double(measure_values[3]));

				// inbound errors.
				instance_measures.add(new Double(measure_values[2]));

				// Error counts are reported as read, with no delta against a previous run, and no
				// state is stored.
				addNewMeasure(descrToReport + ":" + measure_key, instance_measures);
			}
		}
	}

	public void computeMeasuresFor(VmGuest vmg)
	{
		String cmd = null;
		String ip = vmg.getIpAddress();
		ArrayList cmdOutput = null;

		// Route choice matches the memory test, except that the wmi and tcp views also fetch for
		// isOperatingSystem(1); the esx and esxi paths still require isOperatingSystem(0).
		if (!vmg.isCloudVm() && isMyOsWindows && (eGAgentIpAddressList != null) && (ip != null) &&
			eGAgentIpAddressList.contains(ip) && vmg.isOperatingSystem(0))
		{
			CommandInfo cmdInfo = VmCommands.getVmgWinNetworkTrafficTestCmdForLocalhost(vmg);

			if (esx != null) {
				cmdOutput = VmHelper.getVmHelper().getCommandOutput( cmdInfo.getCommand() );
			} else {
				cmdOutput = EsxHelper.getEsxHelper().getCommandOutput( cmdInfo.getCommand() );
			}
		}
		else
		{
			CommandInfo cmdInfo = VmCommands.getVmgWinNetworkTrafficTestCommand(vmg);

			if (vmg.getInsideView().equalsIgnoreCase("wmi") ||
				vmg.getInsideView().equalsIgnoreCase("tcp"))
			{
				if (vmg.isOperatingSystem(0) ||
					vmg.isOperatingSystem(1))
				{
					try
					{
						cmdOutput = getVmgTestResult(vmg, cmdInfo);
					}
					catch (Exception io)
					{
						io.printStackTrace();
						return;
					}
				}
			}
			else
			{
				if (esx != null)
				{
					VmHelper ehelper = VmHelper.getVmHelper();

					String vmName = vmg.getVmName();

					if (vmg.isOperatingSystem(0))
					{
						cmdOutput = ehelper.getCommandOutput(esx, vmg, cmdInfo);
					}
				}
				else
				{
					EsxHelper ehelper = EsxHelper.getEsxHelper();

					String vmName = vmg.getVmName();

					if(vmg.isOperatingSystem(0))
					{
						cmdOutput = ehelper.getCommandOutput(esxi, vmg, cmdInfo);
					}
				}
			}
		}

		Hashtable stuff = new Hashtable();
		stuff.put("vmg", vmg);

		parse(cmdOutput, stuff);
	}

	/**
	 * Parses the command output for the given guest
	 */
	public boolean parse(ArrayList lines, Hashtable hashtOfStuff)
	{
		VmGuest vmg = (VmGuest)hashtOfStuff.get("vmg");

		String descrToReport = getDescriptorToReport(vmg);
		String vmName = vmg.getVmName();

		if (vmg.isOperatingSystem(0))
		{
			// Seeds an empty tmp map for a VM with no baseline, so the VM enters the next baseline
			// even if its output proves invalid.
			if (allvmg_outErrors.get(vmName) == null) {
				tmp_allvmg_outErrors.put(vmName, new Hashtable());
			}

			if (allvmg_inErrors.get(vmName) == null) {
				tmp_allvmg_inErrors.put(vmName, new Hashtable());
			}

			getMeasuresByExe(lines, vmg);
		}
		else if (vmg.isOperatingSystem(1))
		{
			getMeasureForLinux(lines, vmg);
		}

		// Returns true in every case, including when neither check matched and nothing was
		// reported.
		return true;
	}

	/**
	 * Returns -5 for null, blank or unparsable input; otherwise returns the trimmed text parsed by
	 * EgLangInfo.getDoubleValue.
	 */
	private double parseDoubleValue(String str)
	{
		double val = -5;

		if (str == null || str.trim().length() == 0) {
			return val;
		}

		str = str.trim();

		try
		{
			val = EgLangInfo.getDoubleValue(str);
		}
		catch (Exception ex)
		{
			val = -5;
		}

		return val;
	}

	public static void main(String args[])
	{
		VmgWinNetTrafficTest test = new VmgWinNetTrafficTest(args);
		test.computeMeasures(new Hashtable());
	}
}
