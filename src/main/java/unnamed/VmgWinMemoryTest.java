/*
 * Collects memory values for one virtual guest per call. computeMeasuresFor chooses how to run the
 * guest's command, and parse passes the output to getMeasuresByExe. That method rejects failed
 * output through validateOutput, splits a "key=v1#v2#..." line into doubles and reports them
 * through addNewMeasure under the guest's descriptor. Unparsable values become -5, and the sixth
 * and seventh values are turned from bytes into megabytes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Title: To Collect Memory Information for Windows systems
 */
public class VmgWinMemoryTest extends VmgTestBase {
	static int counterLength = 13;

	public VmgWinMemoryTest(String[] args)
	{
		super(args);

		isDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}

	/**
	 * Returns false for null or empty output, or when any line starts with one of the three
	 * failure prefixes; vmName is not consulted.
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
		long mb = 1048576; // (1024 * 1024)

		String delim = "#";
		double measure_value = 0d;
		String measure_key = "";
		String line = "";

		boolean isValidOutput = validateOutput(cmdOutput, vmName);

		if (isValidOutput == false) {
			return;
		}

		// cmd output
		ArrayList instance_measures = new ArrayList();

		// The list is recreated on every line, so only the last line's values reach addNewMeasure;
		// if that line is skipped, the list is empty and nothing is reported.
		for (int i = 0; i < cmdOutput.size(); i++)
		{
			instance_measures = new ArrayList();

			line = (String)cmdOutput.get(i);

			// "(Instance) - Measure Key - Measure Values"
			int iEqualPos = line.indexOf("=");

			// Skips lines with no '=' (-1) or with a leading '=' (0), so keys are never empty.
			if (iEqualPos <= 0) {
				continue;
			}

			measure_key = line.substring(0, iEqualPos);
			line = line.substring(iEqualPos+1);
			StringTokenizer st = new StringTokenizer(line, delim);

			// StringTokenizer drops empty tokens, so "1##2" yields two values, not three.
			if (st.countTokens() >= 7)
			{
				int k = 0;

				while (st.hasMoreTokens())
				{
					line = st.nextToken();
					measure_value = -5d;

					try
					{
						measure_value = getDoubleValue(line);

						// Byte to MB
						if ((k == 5) || (k == 6))
						{
							// Example: 2147483648 bytes / 1048576 = 2048.0 MB.
							measure_value = measure_value / mb;
						}
					}
					catch (Exception ioe)
					{
						// unparsable value stays -5
					}

					instance_measures.add(new Double(measure_value));

					k++;
				}
			}
		}

		if ((instance_measures != null) && (instance_measures.size() > 0)) {
			addNewMeasure(descrToReport, instance_measures);
		}
	}

	public void computeMeasuresFor(VmGuest vmg)
	{
		String cmd = null;
		String ip = vmg.getIpAddress();
		ArrayList cmdOutput = null;

		// The agent's own host runs the command only when the guest is not a cloud VM, the agent
		// is on Windows, the guest IP is one of the agent's addresses and isOperatingSystem(0)
		// holds.
		if (!vmg.isCloudVm() && isMyOsWindows && (eGAgentIpAddressList != null) && (ip != null) &&
			eGAgentIpAddressList.contains(ip) && vmg.isOperatingSystem(0))
		{
			CommandInfo cmdInfo = VmCommands.getVmgWinMemoryTestCmdForLocalhost(vmg);

			if (esx != null) {
				cmdOutput = VmHelper.getVmHelper().getCommandOutput( cmdInfo.getCommand() );
			} else {
				cmdOutput = EsxHelper.getEsxHelper().getCommandOutput( cmdInfo.getCommand() );
			}
		}
		else
		{
			CommandInfo cmdInfo = VmCommands.getVmgWinMemoryTestCommand(vmg);

			// Otherwise a wmi or tcp view uses getVmgTestResult and any other view goes through
			// esx or esxi; in both cases only isOperatingSystem(0) runs the command, and a null
			// cmdOutput is later rejected by validateOutput.
			if (vmg.getInsideView().equalsIgnoreCase("wmi") ||
				vmg.getInsideView().equalsIgnoreCase("tcp"))
			{
				if (vmg.isOperatingSystem(0))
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

					if (vmg.isOperatingSystem(0))
					{
						cmdOutput = ehelper.getCommandOutput(esx, vmg, cmdInfo);
					}
				}
				else
				{
					EsxHelper ehelper = EsxHelper.getEsxHelper();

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
	 * Parses the output received from command line
	 */
	public boolean parse(ArrayList lines, Hashtable hashtOfStuff)
	{
		VmGuest vmg = (VmGuest)hashtOfStuff.get("vmg");
		String vmName = vmg.getVmName();

		if (VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + entity + "] output for " + vmName + " = " + lines);
		}

		getMeasuresByExe(lines, vmg);

		return true;
	}

	public static void main(String args[])
	{
		VmgWinMemoryTest test = new VmgWinMemoryTest(args);
		test.computeMeasures(new Hashtable());
	}
}
