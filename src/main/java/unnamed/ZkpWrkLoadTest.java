/*
 * Reports the CPU and memory percentage of a process whose PID is read from a configured file, by
 * running ps. The constructor normalizes the file path; computeMeasures reads the file, checks it
 * holds one digits-only PID, parses the matching ps line and passes a two-element list of CPU and
 * memory to addNewMeasure. On Windows hosts (isPerfmon) nothing is measured and only a throttled
 * notice is logged.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZkpWrkLoadTest extends ZooKeeperBase
{

	/**
	 * An empty string means no location was configured, and computeMeasures then logs an error and
	 * stops.
	 */
	private String zookeeperPidFileLocation = "";
	private File pidFile = null;
	EgUtilities egutil = null;

	/**
	 * Counts calls on Windows hosts so that the not-applicable notice can be throttled.
	 */
	private int msgLogCounter = 0;

	public ZkpWrkLoadTest(String[] args)
	{
		super(args);

		zookeeperPidFileLocation = getValueForParam("pid_file_location");
		// Null, blank or the literal "NULL" in any case all collapse to an empty path.
		if (zookeeperPidFileLocation == null || zookeeperPidFileLocation.trim().length() == 0 || zookeeperPidFileLocation.equalsIgnoreCase("NULL") || zookeeperPidFileLocation.equalsIgnoreCase("NULL"))
		{
			zookeeperPidFileLocation = "";
		}

		egutil = EgUtilities.createInstance();

	}

	@Override
	public void computeMeasures(Hashtable mpfTestCfg)
	{

		if (isPerfmon)
		{

			// The first call logs, resets the counter and raises it to 1; calls two to four only
			// raise it to 4; the fifth logs again, so the notice appears once every four calls.
			if (msgLogCounter > 3 || msgLogCounter == 0)
			{
				logToErrorFile("INFO", entity + " - This test is not applicable for  windows operating system ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			isNewDynamicInfoTest = true;
			return;
		}

		try
		{
			String logPrefix = "[computeMeasures] : ";
			printOut(logPrefix + " zookeeperPidFileLocation::" + zookeeperPidFileLocation, debug);
			if (zookeeperPidFileLocation.trim().length() == 0)
			{

				logMessage = logPrefix + " Zookeeper PID file location not available";
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				return;

			}

			pidFile = new File(zookeeperPidFileLocation);

			if (!pidFile.exists())
			{

				logMessage = logPrefix + " " + zookeeperPidFileLocation + " - File Not Found ";
				return;
			}

			FileReader fileReader = new FileReader(zookeeperPidFileLocation);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			String line = "";

			ArrayList readedList = new ArrayList();
			try
			{
				while ((line = bufferedReader.readLine()) != null)
				{

					String tempLine = line.trim();
					readedList.add(tempLine);

				}
				bufferedReader.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				bufferedReader.close();
				fileReader.close();
			}

			printOut(logPrefix + " readedList::" + readedList, debug);

			// Any count other than exactly one line, such as an empty file or a PID followed by a
			// blank line, ends the run silently with no measure.
			if (readedList == null || readedList.size() != 1)
			{
				return;
			}
			String pid = (String) readedList.get(0);

			if (pid == null || pid.trim().length() == 0)
			{
				logMessage = logPrefix + " :PID not found ";
				return;
			}

			pid = pid.trim();

			// The PID is placed into a shell command, so only plain digits are accepted
			if (!pid.matches("\\d+"))
			{
				logMessage = logPrefix + " :PID not found ";
				return;
			}

			// The pid, user, pcpu, pmem column order is what the token parsing below relies on.
			String command = "ps -e -o pid,user,pcpu,pmem | grep " + pid;

			ArrayList cmdOutList = new ArrayList();

			cmdOutList = egutil.getCommandOutputLines(command, true);

			printOut(logPrefix + " cmdOutList::" + cmdOutList, debug);

			if (cmdOutList == null || cmdOutList.size() == 0)
			{
				logMessage = logPrefix + " Command outpull returns null value";
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			String pcpu = "";
			String pmem = "";
			double pcpuVal = 0.0;
			double pmemVal = 0.0;

			String line1 = (String) cmdOutList.get(0);

			if (line1 == null || line1.trim().length() == 0)
			{

				return;
			}

			StringTokenizer st = new StringTokenizer(line1, " ");

			// A line such as "1234 zk 2.5 1.3" yields 2.5 for CPU and 1.3 for memory; any other
			// token count leaves both at 0.0, and those zeros are still reported.
			if (st.countTokens() == 4)
			{

				// skip the pid and user columns
				st.nextToken().trim();
				st.nextToken().trim();
				pcpu = st.nextToken().trim();
				pmem = st.nextToken().trim();
				pcpuVal = getDoubleValue(pcpu);
				pmemVal = getDoubleValue(pmem);
			}

			// Measures are added in the order CPU, then memory.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(pcpuVal));
			measureList.add(new Double(pmemVal));
			printOut(logPrefix + " measureList::" + measureList, debug);
			addNewMeasure(measureList);

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

	}

	/**
	 * Runs a single measurement pass with an empty configuration table.
	 */
	public static void main(String[] args)
	{
		ZkpWrkLoadTest rb = null;

		rb = new ZkpWrkLoadTest(args);
		rb.computeMeasures(new Hashtable());

	}

}
