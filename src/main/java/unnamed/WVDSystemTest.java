/*
 * Reports CPU utilization for each processor plus a Summary row that carries host memory figures,
 * and gathers per-process rows for detailed diagnosis. computeMeasures creates a SystemTestHelper
 * on demand, counts processors when discCount is zero, and reads memory and system values through
 * the helper. It then calls getProcessInfo, which runs CpuUtil to fill System_dd and refresh
 * processorRes with per-processor strings. When processorRes is empty and there is exactly one
 * processor, the System and Idle process counters are sampled instead. A value of -5 marks
 * anything unavailable or negative. Each run ends with stopTest dropping the helper, so the next
 * run builds a new one and discCount starts again at zero.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDSystemTest extends GenericTest
{
	/**
	 * cpuUtilIndex and sysCpuIndex select the two columns of each procValues row: total
	 * utilization and the derived second utilization value.
	 */
	private static int cpuUtilIndex = 0;
	private static int sysCpuIndex = 1;
	private static int runIndex = 2;
	private static int blockIndex = 3;
	private static int swapIndex = 4;
	private static int freeIndex = 5;
	private static int scanIndex = 6;
	private static int stealIndex = 7;

	/**
	 * memResults slots: 0 the first system measure, 1 total physical memory divided by 1024*1024,
	 * 2 available physical memory divided by 1024*1024, 3 total virtual memory unscaled.
	 */
	private static int totalMemMeasures = 4;
	private static int totalProcMeasures = 2;

	/**
	 * Replaced by getProcessInfo on every run; each entry is an '@'-separated string: index,
	 * processor name, utilization, and a fourth value used below.
	 */
	private ArrayList processorRes = new ArrayList();

	private SystemTestHelper helper = null;
	private int discCount = 0;
	private int maxDiscCount = new com.eg.EgTesterInfo("agent").getNBTReDisc();
	private String[] prcrinst = null;
	public boolean isDoneCpuDD = false;

	/**
	 * Overwritten in the constructor from eg_tests.ini; when true, commas in processor names
	 * become underscores.
	 */
	private boolean isNuma = true;
	private boolean showStealTime = false;
	/**
	 * Never changed in this class, so the host columns appear only on the Summary row.
	 */
	private boolean summary = true;
	private int numProcessors = -1;
	private double[] memResults;
	private double[] procResults;
	public Boolean lock;
	public String myos = "2012";

	public ArrayList System_dd = null;
	
	public String hostname = "";


	public WVDSystemTest(String[] inputParams)
	{
		super(inputParams);

		setMeasureCount(measureCount);

		this.isNewDynamicInfoTest = true;

		String showSteal = this.getValueForParam("Show_steal_time");
		// True, Yes or Y, in any case, enable steal time; anything else, including an absent
		// parameter, disables it.
		if (showSteal != null && (showSteal.equalsIgnoreCase("True")|| showSteal
						.equalsIgnoreCase("Yes") ||
						showSteal.equalsIgnoreCase("Y")))
		{
			showStealTime = true;
		}
		else
		{
			showStealTime = false;
		}
		
		isNuma = getNuma();
		memResults = new double[totalMemMeasures];
		 
	}

	/**
	 * Clears the diagnosis rows and the CPU flag; the helper is not touched here.
	 */
	public void freeTest(){		 
		
		System_dd = null;
			isDoneCpuDD = false;
	 }

	public void computeMeasures(Hashtable params)
	{
		if (this.meAgentless) return;

		hostname = EgInstallInfo.getHostNameFromCommand();
		
		if (helper == null)
		{
			helper = new SystemTestHelper(myos);
			discCount = 0;
		}

		// Wraps the discovery counter so processors are recounted every maxDiscCount runs while
		// the helper lives.
		if (this.discCount >= this.maxDiscCount)
		{
			discCount = 0;
		}
		// Calculate number of processors only during discovery.
		if (this.discCount == 0)
		{
			numProcessors = helper.getLocalProcessors();

			// A zero or negative processor count aborts the run and releases the helper, so the
			// next run starts discovery again.
			if (numProcessors <= 0)
			{
				errorMsg =
						"WVDSystemTest failed to determine the no of processors in  " +
								targetHost;
				logToErrorFile("ERROR", this.entity, errorMsg);
				// Free the JNI handles and Memory if JNI call fails.
				removeJNIFromMemory();
				helper = null;
				return;
			}
			prcrinst = new String[numProcessors];
			for (int index = 0; index < numProcessors; index++)
			{
				prcrinst[index] = "" + index;
			}
		}

		this.discCount++;

		// Sized from the discovered count; the branches below may replace it with an array sized
		// from processorRes or the fallback.
		double[][] procValues = new double[numProcessors][totalProcMeasures];
		boolean perUtil = true;

		// Reset every run so a failed read reports -5 instead of the previous run's value.
		for (int index = 0; index < memResults.length; index++)
			memResults[index] = -5;

		double[] measures = helper.getMemMeasures();
		if (measures == null)
		{
			errorMsg = "WVDSystemTest failed to get the memory values for " + targetHost;
			logToErrorFile("ERROR", this.entity, errorMsg);
		}

		double[] sysMeasures = helper.getSysMeasures();
		if (sysMeasures == null)
		{
			errorMsg = "WVDSystemTest failed to get the system values for " + targetHost;
			logToErrorFile("ERROR", this.entity, errorMsg);
		}

		if (sysMeasures != null)
		{
			if (sysMeasures[0] < 0) sysMeasures[0] = -5;
			memResults[0] = sysMeasures[0];
		}

		if (measures != null)
		{
			// total physical memory
			if (measures[0] < 0) measures[0] = -5;
			// Example: 8,589,934,592 / 1,048,576 = 8,192. A -5 placeholder becomes about
			// -0.0000048 here and is reset to -5 further down.
			memResults[1] = measures[0] / (1024 * 1024);

			// available physical memory
			if (measures[1] < 0) measures[1] = -5;
			memResults[2] = measures[1] / (1024 * 1024);

			// total virtual memory

			if (measures[2] < 0) measures[2] = -5;
			memResults[3] = measures[2];

		}

		double stealtimeval = -5;
		if (showStealTime)
		{
			String[] vminstance = new String[1];
			vminstance[0] = "_Total";
			double vmVals[][] = helper.getVMMeasures(vminstance);
			if (vmVals != null)
			{
				// Example: a raw 500 gives 500 / 1000 * 100 = 50, and with 4 processors 12.5. The
				// value stays -5 when steal time is off or no values come back.
				stealtimeval = vmVals[0][0] / 1000 * 100;
				if (stealtimeval > 0 && numProcessors > 0) stealtimeval = stealtimeval / (numProcessors);
			}
		}
		//Always get the processor information for DD 
		System_dd = getProcessInfo();
		
		ArrayList processorNames = null;
		if (processorRes == null || processorRes.size() == 0)
		{
			errorMsg = "WVDSystemTest failed to get the Processor measures for  " + targetHost;
			logToErrorFile("ERROR", this.entity, errorMsg);
			// if only 1 processor then we would push just the CPU values
			if (numProcessors == 1)
			{
				EgJNIUtil obj = new EgJNIUtil();
				String[] processes = new String[2];
				processes[0] = "System";
				processes[1] = "Idle";

				String[] pcntval = new String[1];
				pcntval[0] = "% Processor Time";

				// The result of this first call is discarded; only the second call, made three
				// seconds later, is used.
				obj.getCounterValue("Process", processes, pcntval);
				try
				{
					Thread.sleep(3000);
				} catch (Exception ce)
				{
				}

				double[][] results = obj.getCounterValue("Process", processes, pcntval);
				if (results != null)
				{
					// perUtil false skips the subtraction in the loop below. Example: Idle 30 and
					// System 10 put 70 in the utilization column and 10 in the second column.
					perUtil = false;
					double idleTime = 100 - results[1][0];
					double useTime = results[0][0];

					procValues = new double[numProcessors][2];
					for (int index = 0; index < numProcessors; index++)
					{
						procValues[index][0] = idleTime;
						procValues[index][1] = useTime;
					}

				}
			} else
			{
				// Free the JNI handles and Memory if JNI call fails.
				removeJNIFromMemory();
				helper = null;
				return;
			}

		} else
		{
			processorNames = new ArrayList();
			procValues = new double[processorRes.size()][2];
			for (int index = 0; index < processorRes.size(); index++)
			{
				String text = (String) processorRes.get(index);
				StringTokenizer st1 = new StringTokenizer(text, "@");
				// An entry with fewer than four tokens adds no name and leaves its row at 0.0.
				if (st1.countTokens() >= 4)
				{
					// skip the processor index token
					st1.nextToken();
					String processorName = st1.nextToken();
					processorNames.add(processorName);
					double util = -5;
					double sysUtil = -5;
					try
					{
						// A value that fails to parse stays -5.
						util = Double.parseDouble(st1.nextToken());
					} catch (Exception e)
					{
					}
					try
					{
						sysUtil = Double.parseDouble(st1.nextToken());
					} catch (Exception e)
					{
					}
					if (util < 0) util = -5;
					if (sysUtil < 0) sysUtil = -5;

					procValues[index][0] = util;
					procValues[index][1] = sysUtil;
				}
			}
		}

		// Turns scaled placeholders back into -5; for example -5 / 1,048,576 becomes -5 again.
		memResults[0] = (memResults[0] >= 0 ? memResults[0] : -5);
		memResults[1] = (memResults[1] >= 0 ? memResults[1] : -5);
		memResults[2] = (memResults[2] >= 0 ? memResults[2] : -5);
		memResults[3] = (memResults[3] >= 0 ? memResults[3] : -5);

		double summaryTotal = 0;
		double summarySysTotal = 0;
		int summaryCount = 0;
		int summarySysCount = 0;
		for (int index = 0; index < numProcessors; index++)
		{
			if (procValues[index][cpuUtilIndex] < 0)
			{
				procValues[index][cpuUtilIndex] = -5;
			} else
			{
				summaryTotal += procValues[index][cpuUtilIndex];
				summaryCount++;
			}
			if (procValues[index][sysCpuIndex] < 0)
			{
				procValues[index][sysCpuIndex] = -5;
			}
			// With per-processor strings, the second column becomes utilization minus the fourth
			// token: 60 and 45 give 15. A negative result, such as 40 and 45, becomes -5 and is
			// left out of the summary.
			if (procValues[index][cpuUtilIndex] >= 0 && procValues[index][sysCpuIndex] >= 0 && perUtil)
			{
				procValues[index][sysCpuIndex] = procValues[index][cpuUtilIndex] - procValues[index][sysCpuIndex];
			}
			if (procValues[index][sysCpuIndex] < 0)
			{
				procValues[index][sysCpuIndex] = -5;
			} else
			{
				summarySysTotal += procValues[index][sysCpuIndex];
				summarySysCount++;
			}
			String processorName = "";
			String processorInstance = null;
			// The single-processor fallback names rows Processor_0 upward; otherwise rows are
			// named Processor_ followed by the reported name.
			if (processorNames == null)
			{
				processorName = "Processor_" + index;
				processorInstance = new String(processorName);
			} else
			{
				processorName = (String) processorNames.get(index);
				if (isNuma) processorName = processorName.replace(',', '_');
				processorInstance = new String("Processor_" + (String) processorName);
			}
			// Values are capped at 100 after they have been added to the summary sums; the
			// averages are capped separately below.
			if (procValues[index][cpuUtilIndex] > 100) procValues[index][cpuUtilIndex] = 100;
			if (procValues[index][sysCpuIndex] > 100) procValues[index][sysCpuIndex] = 100;

			ArrayList value = new ArrayList();
			value.add(new Double(procValues[index][cpuUtilIndex])); //percentUtil
			value.add(new Double(procValues[index][sysCpuIndex])); //sysUtil
			// At least one processor with summary on puts -5 in the six host columns of each
			// processor row.
			if (this.numProcessors >= 1 && summary)
			{
				value.add(new Double(-5)); //runQueue
				value.add(new Double(-5)); //blockedQueue				
				value.add(new Double(-5)); //swappedOut
				value.add(new Double(-5)); //freeMemory
				value.add(new Double(-5)); //scanRate
				value.add(new Double(-5)); //stealTime

			} else
			{
				value.add(new Double(memResults[0])); //runQueue
				value.add(new Double(0.0)); //blockedQueue				
				value.add(new Double(memResults[1])); //swappedOut
				value.add(new Double(memResults[2])); //freeMemory
				value.add(new Double(memResults[3])); //scanRate
				value.add(new Double(stealtimeval)); //stealTime

			}

			// Measure names take the form hostname:instance.
			this.addNewMeasure(hostname+":"+processorInstance, value); 
		}

		// Adding the summary only if processors were found and summary is selected.
		if (this.numProcessors >= 1 && summary)
		{
			// Averages only over processors with valid values: 40, 60 and -5 give (40 + 60) / 2 =
			// 50. With none valid the total stays 0.
			if (summaryCount > 0)
			{
				summaryTotal = summaryTotal / summaryCount;

				if (summaryTotal > 100) summaryTotal = 100;
			}
			if (summarySysCount > 0)
			{
				summarySysTotal = summarySysTotal / summarySysCount;

				if (summarySysTotal > 100) summarySysTotal = 100;
			}

			String summaryInstance = new String("Summary");

			ArrayList value = new ArrayList();
			value.add(new Double(summaryTotal)); //percentUtil
			value.add(new Double(summarySysTotal)); //sysUtil
			value.add(new Double(memResults[0])); //runQueue
			value.add(new Double(0.0)); //blockedQueue			
			value.add(new Double(memResults[1])); //swappedOut
			value.add(new Double(memResults[2])); //freeMemory
			value.add(new Double(memResults[3])); //scanRate
			value.add(new Double(stealtimeval)); //stealTime

			this.addNewMeasure(hostname+":"+summaryInstance, value); 

		}
		// Releases the JNI handles and drops the helper at the end of every completed run.
		stopTest();

	}

	/*
	 * Collects per-process details for detailed diagnosis and refreshes the per-processor
	 * results in processorRes.
	 */
	private ArrayList getProcessInfo()
	{
		ArrayList rows = null;
		String name = null;
		double cpu = 0;
		double mem = 0;
		String user = null;
		String processDesc = null;
		String process = null;
		Long pidLong = null;
		Hashtable pidMap = new Hashtable();
		Hashtable userMap = new Hashtable();

		CpuUtil cpuObj = new CpuUtil(true);
		cpuObj.setOS(myos);
		// processorRes is taken from the same CpuUtil object after execute, so both come from one
		// sampling.
		ArrayList resultStrings = cpuObj.execute(false, true);
		processorRes = cpuObj.getProcResult();
		pidMap = CpuUtil.getPidMap("localhost");
		userMap = CpuUtil.getUserMap("localhost");

		if (pidMap == null) pidMap = new Hashtable();
		if (userMap == null) userMap = new Hashtable();

		// Returns null when there are no process strings; processorRes has already been refreshed
		// by then.
		if (resultStrings == null || resultStrings.size() == 0) return null;

		String pid = null;
		int position = 0;
		rows = new ArrayList();
		StringTokenizer st1;
		for (position = 0; position < resultStrings.size(); position++)
		{
			String token = (String) resultStrings.get(position);
			if (resultStrings == null || token.length() <= 0) continue;

			st1 = new StringTokenizer(token, "|");
			// A line needs at least four '|' tokens: name, cpu, memory and pid. Names starting
			// with _total or idle, in any case, are skipped.
			if (st1.countTokens() >= 4)
			{
				process = st1.nextToken();
				if (process != null)
				{
					process = process.toLowerCase();
					if (process.startsWith("_total") || process.startsWith("idle"))
						continue;
					else
					{
						String tmp = st1.nextToken();
						if (tmp != null)
						{
							cpu = new Double(tmp).doubleValue();

							if (cpu > 100.0) cpu = 100.0;

							tmp = st1.nextToken();
							if (tmp != null) mem = new Double(tmp).doubleValue();
							else continue;
						} else
							continue;

						pid = st1.nextToken();
					}
				} else continue;
			} else continue;

			name = process;
			// The user stays null unless the PID maps to one.
			user = null;
			// The description is looked up by lower-case process name and falls back to the name
			// itself.
			processDesc = (String) EgMainAgent.processNameDescHash.get(process.toLowerCase());
			if (processDesc == null || processDesc.trim().length() == 0) processDesc = process.toLowerCase();
			try
			{
				// A non-numeric pid lands in the catch, which prints diagnostics and drops the
				// row.
				pidLong = new Long(pid);
				String mappedPSName = (String) pidMap.get("" + pidLong);
				String mappedUserName = (String) userMap.get("" + pidLong);
				// Non-empty names from the pid and user maps override the parsed name and the null
				// user.
				if (mappedPSName != null && mappedPSName.length() > 0) name = mappedPSName;
				if (mappedUserName != null && mappedUserName.length() > 0) user = mappedUserName;
			} catch (Exception e)
			{
				System.err.println("Error in SystemTest_DD $$$$$$$ " + token + " " +
						e.toString());
				System.err.println("Process is " + process);
				System.err.println("CPU is " + cpu);
				System.err.println("Mem " + mem);
				System.err.println("User is " + user);
				System.err.println("processDesc is " + processDesc);
				System.err.println("PID is " + pid);
				continue;

			}
			// Example: with a limit of 8, "svchost.exe" becomes "svchost." in both name and
			// description.
			if (EgMainAgent.trimProcessToSize > 0)
			{
				if (name.length() > EgMainAgent.trimProcessToSize) name = name.substring(0, EgMainAgent.trimProcessToSize);
				if (processDesc.length() > EgMainAgent.trimProcessToSize) processDesc = processDesc.substring(0, EgMainAgent.trimProcessToSize);

			}
			// The order should be always followed. PID(Pass this as long), PNAME, %CPU, MEM, USER,
			// DESC
			ArrayList div = new ArrayList();
			div.add(pidLong);
			div.add(name);
			div.add(new Double(cpu));
			div.add(new Double(mem));
			div.add(user);
			div.add(processDesc);
			// pid;process;cpu;mem;user;procDesc
			String row = new String(pid + ";" + name + ";" + cpu + ";" + mem + ";" + user + ";" + processDesc);
			// Each row holds pid, name, cpu, memory, user and description, in that order.
			rows.add(div);
		}

		return rows;
	}

	public void stopTest()
	{ 
		removeJNIFromMemory();
	}

	/**
	 * Frees the helper's JNI handles and drops the helper.
	 */
	public void removeJNIFromMemory()
	{
		if (helper != null)
		{
			helper.removeHandles();
		}
		helper = null;
	}

	/**
	 * Reads SystemTestWithNuma from AGENT_SETTINGS in the agent's eg_tests.ini; yes or true, in
	 * any case, return true.
	 */
	private boolean getNuma()
	{
		IniFile subinfoini = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini");
		String enableNuma = subinfoini.getValue("AGENT_SETTINGS", "SystemTestWithNuma");
		if (enableNuma.equalsIgnoreCase("yes") || enableNuma.equalsIgnoreCase("true"))
			return true;
		else 
			return false;
	}
}
