package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *   This the base class for obtaining the Citrix Federated Authentication Service
 *   performance data.
 *   Data is collected by running the Powershell script CitrixFASDetails.ps1.
 */
public class CtxFASTestBase extends GenericTest
{
	private long lastTime = 0;
	private String vm = new String("CitrixFAS");
	public static int fasCount = 0;
	private static String sync = new String ("gk");                              // token for synchronization
	private boolean isCollectDataStatus = false;
	public String lockstr = new String("CFAS");                                  // instance synchronization token
	public static Hashtable syncStringHash = new Hashtable();                     // synchronization tokens for all CFAS instances
	public static Hashtable vmHash = new Hashtable();                            // VM name for all CFAS instances
	private static Hashtable lastTimeHash = new Hashtable();                      // last run times for all CFAS instances
	public static Hashtable outputHash = new Hashtable();                          // results from the Powershell scripts for all CFAS instances
	public static boolean isMultipleController = false;                           // flag indicating whether multiple controllers are configured

	public static boolean isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;  // report the info with custom descriptors

	public static String command = EgInstallInfo.getInstallDir()+ "/lib/CitrixFASDetails.ps1";  // command used to obtain the FAS info

	private static long lastDataUploadTime = 0;

	/** The constructor */
	public CtxFASTestBase(String args[])
	{
		super(args);

		synchronized(sync)
		{

			// The first instance created for a reportingName registers its token, VM name and zero
			// last-run time; later instances with the same name reuse them, so all tests of one
			// FAS share a lock and a run schedule.
			String syncstr = (String)(syncStringHash.get(reportingName));

			if (syncstr == null)
			{
				syncstr = new String(reportingName);
				syncStringHash.put(reportingName, syncstr);
				// Names are numbered in creation order across all reportingNames, e.g. the third
				// distinct name gets "CitrixFAS_2".
				String vmstr = new String("CitrixFAS_" + fasCount);
				fasCount++;
				vmHash.put(reportingName, vmstr);
				lastTimeHash.put(reportingName, new Long(0));
			}
			// Locking on the shared string from the table, not on this instance's own string, is
			// what makes instances with the same reportingName exclude each other in
			// collectMetrics.
			lockstr = (String)(syncStringHash.get(reportingName));
		}

		// This reassigns the static command, so every instance uses the signed-script path once
		// any instance is constructed with the flag set.
		if (EgMainAgent.isPSSignedScriptEnabled) {
			command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CitrixFASDetails.ps1";
		}

		// lastTime is still 0 here, so this stores 0 and the first collectMetrics call always runs
		// the script.
		setLastExectionTime();
	}

	/**
	 * Collects the CFAS metrics.
	 */
	public void collectMetrics()
	{
		isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;
		synchronized(lockstr)
		{
			// Reloads the shared time so a run by another instance with the same reportingName is
			// seen and the script is not run twice in one period.
			getLastExectionTime();
			long now = System.currentTimeMillis();

			// The 0.9 factor lets the data collection start slightly before a
			// full measurePeriod has passed since the last run.
			if ((now - lastTime) >=  (0.9 * (double)measurePeriod))
			{
				isCollectDataStatus = true;
				lastTime = now;
				setLastExectionTime();
			}
			else
			{
				isCollectDataStatus = false;
			}

			// collect the data if the time is right
			if (isCollectDataStatus)
			{
				executePSScript();
				// This local update is not written back to lastTimeHash; only the time taken
				// before the script ran is shared.
				lastTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Set the lastTime of the last Powershell script execution.
	 *
	 */
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	/**
	 * Retrieve the lastTime of the last Powershell script execution.
	 *
	 */
	private void getLastExectionTime()
	{
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}

	/**
	 * Executes CitrixFASDetails.ps1 file to collect the output
	 */
	private void executePSScript()
	{

		ArrayList al = null;
		Exception e = null;
		// Element 0 of the result holds the output lines and element 1 the error lines.
		ArrayList finalOutputList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(command);

		if(finalOutputList!=null && finalOutputList.size() > 0)
		{
			al = (ArrayList)finalOutputList.get(0);

		}
		if(finalOutputList!=null && finalOutputList.size()>1)
		{
			ArrayList errList = (ArrayList)finalOutputList.get(1) ;

			if (errList !=null && errList.size() > 0)
			{
				String errStr = errList.toString();

				logToErrorFile("ERROR", "CtxFASTestBase", "Could not execute powershell command. Please ensure that Citrix FAS Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", "CtxFASTestBase", errStr);

			}
		}

		if (al != null && al.size() != 0)
		{

			int len = al.size();
			// Each section starts at its header line and, after one skipped line, runs up to the
			// next header. The headers must appear in this order; if one is missing indexOf gives
			// -1 and the section bounds shift.
			int n1 = al.indexOf("FAS Servers");
			int n2 = al.indexOf("FAS Authorization Certificates");
			int n3 = al.indexOf("FAS Authorization Definitions");
			int n4 = al.indexOf("FAS User Certificates");
			int n5 = al.indexOf("FAS Policy Oid");

			ArrayList serversAL = new ArrayList();
			for(int i=n1+2;i<n2;i++)
			{
				String str = (String)al.get(i);
				if (str == null || str.length() == 0)
				{
					continue;
				}

				// Rows in this section are padded to at least 4 columns; other sections use 7, 4,
				// 5 and 4.
				ArrayList omitList = getValueOfString(str.trim(),4);
				if (omitList == null || omitList.size() == 0)
				{
					continue;
				}else{
					serversAL.add(omitList);
				}
			}

			ArrayList authCertsAL = new ArrayList();
			for(int i=n2+2;i<n3;i++)
			{
				String str = (String)al.get(i);
				if (str == null || str.length() == 0)
				{
					continue;
				}
				ArrayList omitList = getValueOfString(str.trim(),7);
				if (omitList == null || omitList.size() == 0)
				{
					continue;
				}else{
					authCertsAL.add(omitList);
				}


			}

			ArrayList authDefinitionsAL = new ArrayList();
			for(int i=n3+2;i<n4;i++)
			{
				String str = (String)al.get(i);
				if (str == null || str.length() == 0)
				{
					continue;
				}

				ArrayList omitList = getValueOfString(str.trim(),4);
				if (omitList == null || omitList.size() == 0)
				{
					continue;
				}else{
					authDefinitionsAL.add(omitList);
				}

			}

			ArrayList usrCertsAL = new ArrayList();
			for(int i=n4+2;i<n5;i++)
			{
				String str = (String)al.get(i);
				if (str == null || str.length() == 0)
				{
					continue;
				}

				ArrayList omitList = getValueOfString(str.trim(),5);
				if (omitList == null || omitList.size() == 0)
				{
					continue;
				}else{
					usrCertsAL.add(omitList);
				}

			}


			ArrayList policyAL = new ArrayList();
			for(int i=n5+2;i<len;i++)
			{
				String str = (String)al.get(i);
				if (str == null || str.length() == 0)
				{
					continue;
				}

				ArrayList omitList = getValueOfString(str.trim(),4);
				if (omitList == null || omitList.size() == 0)
				{
					continue;
				}else{
					policyAL.add(omitList);
				}

			}
			// The five entries are replaced together, so readers never see sections from different
			// runs mixed.
			outputHash.put(reportingName+":FASServers", serversAL);
			outputHash.put(reportingName+":FASAuthorizationCertificates", authCertsAL);
			outputHash.put(reportingName+":FASAuthorizationDefinitions", authDefinitionsAL);
			outputHash.put(reportingName+":FASUserCertificates", usrCertsAL);
			outputHash.put(reportingName+":FASPolicyOid", policyAL);
		}else{
			// With no output, empty lists replace the previous results so stale data is not
			// reported again.
			clearObjects();
		}


	}

	private void clearObjects()
	{
		outputHash.put(reportingName+":FASServers", new ArrayList());
		outputHash.put(reportingName+":FASAuthorizationCertificates", new ArrayList());
		outputHash.put(reportingName+":FASAuthorizationDefinitions", new ArrayList());
		outputHash.put(reportingName+":FASUserCertificates", new ArrayList());
		outputHash.put(reportingName+":FASPolicyOid", new ArrayList());
	}


	/**To get the values of any property  in string */
	private ArrayList getValueOfString(String str,int columnCount)
	{

		ArrayList alist = new ArrayList();
		Exception e = null;

		try
		{
			// StringTokenizer treats "#~#" as a set of single delimiter characters, so any run of
			// '#' or '~' splits the row and empty fields disappear instead of being kept as
			// blanks.
			StringTokenizer str1 = new StringTokenizer(str,"#~#");
			int len = str1.countTokens();

			// if the tokens are zero, then return null.
			if (len == 0)
			{
				return null;
			}

			// Rows with more tokens than columnCount are kept in full; only short rows are padded.
			if (len >= columnCount)
			{
				for (int i=0; i<len; i++)
				{
					String val = (String)str1.nextToken();
					alist.add(val.trim());
				}
			}
			else            // add enough extra "-" delimeter for # of coloumn to match the definitions
			{
				for (int i=0; i<len; i++)
				{
					String val = (String)str1.nextToken();
					alist.add(val.trim());
				}
				// Padding with "-" gives short rows the expected width, e.g. 2 tokens with
				// columnCount 4 gives two "-" entries.
				for (int i=0; i<columnCount - len; i++)
				{
					alist.add("-");
				}
			}

		}
		catch(Exception ex)
		{
			e = ex;
			logToErrorFile("ERROR", "CtxFASTestBase", EgInstallInfo.getStackTraceAsString(e));
		}

		// On an exception the tokens read so far are returned, possibly fewer than columnCount.
		return alist;
	}



	/**
	  * Unit test method.
	  *
	  * @param args	command line arguments
	  */
	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}
}
