/*
 * Reports two values for each resource group found in the inherited resGrpTable: a status derived
 * from its state, and its resource count. computeMeasures authenticates and reads two maps from
 * resGrpTable under keys built from reportingName. It joins each group's field list with its
 * resource list and records that list in tableHash before deciding whether to add a measure. An
 * agent ini setting decides whether groups with no resources are reported. freeTest replaces both
 * tables with empty ones.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrResGrpTest extends AzureARMTestBase
{
	public Hashtable resourceTable = new Hashtable();
	public Hashtable tableHash = new Hashtable();

	@Override
	public void freeTest() {
		this.resourceTable = new Hashtable();
		this.tableHash = new Hashtable();
	}

	public AzrResGrpTest(String[] args)
	{
		super(args); 
		setMeasureCount(this.measureCount);	
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable values)
	{
		// Debug output is switched off at the start of every call.
		this.isDebugOn = false;
		double statusValue = -5;
		double unusedValue = -5;
		Object placeholder = null;
		Object placeholder2 = null;
		this.tableHash = new Hashtable();
		new Hashtable();
		new Hashtable();
		try 
		{
			getAuthendication();
			if((resGrpTable != null) && (!(resGrpTable.isEmpty()))){
				// One map, keyed provider/group, holds resource lists; the other, keyed by
				// reportingName, maps each group key to the fields [provider, group, state].
				Hashtable resGrpAndResourceList = (Hashtable)resGrpTable.get(this.reportingName + "/resourceGrpAndResourceList");
				Hashtable resGrpMap = (Hashtable)resGrpTable.get(this.reportingName);
				Enumeration keys = resGrpMap.keys();
				while (keys.hasMoreElements())
				{
					ArrayList resourceList = new ArrayList();
					String key = (String)keys.nextElement();
					if((key != null) && (key.length() != 0) && (key != this.reportingName + "/resourceGrpAndResourceList"))
					{
						ArrayList tokens = this.myTokenizer(key, ":");
						// Only keys with at least two colon-separated tokens are processed. A
						// field list shorter than three elements raises an exception, which is
						// caught below and ends the loop.
						if((tokens != null) && (tokens.size() >= 2))
						{
							ArrayList fields = (ArrayList)resGrpMap.get(key);
							if((fields != null) && (fields.size() != 0))
							{
								String providerName = (String)fields.get(0);
								String resGrpName = (String)fields.get(1);
								String state = (String)fields.get(2);
								// When withoutSubscriptionID is set, the provider part is dropped,
								// e.g. P:G:R becomes G:R; the measure descriptor below follows the
								// same rule.
								String tableKey = providerName + ":" + resGrpName + ":" + this.reportingName;
								if(this.withoutSubscriptionID)
									tableKey = resGrpName + ":" + this.reportingName;
								String lookupKey = providerName + "/" + resGrpName;

								if((resGrpAndResourceList != null) && (resGrpAndResourceList.containsKey(lookupKey)))
								{
									resourceList = (ArrayList)resGrpAndResourceList.get(lookupKey);
									this.tableHash.put(tableKey, resourceList);
								}

								// A group missing from the resource map keeps the empty list and
								// counts 0 resources.
								int resourceCount = resourceList.size();
								// Status is 1 only for the state succeeded, in any letter case;
								// every other state gives -5.
								if(state.equalsIgnoreCase("succeeded"))
									statusValue = 1;
								else
									statusValue = -5;
								// The ini setting is read again for each group, and a group with
								// no resources is reported only when that setting is Yes or True.
								if((getResGrpWithNoResource() == true) || (resourceCount > 0))
								{
									ArrayList measureList = new ArrayList();
									measureList.add(new Double(statusValue));
									measureList.add(new Double(resourceCount));
									if(this.isDebugOn)
										System.out.println("[AzrResGrpTest] resGrpName ==>" + resGrpName + " measureList-->" + measureList);

									if(this.withoutSubscriptionID)
									{
										addNewMeasure(resGrpName, measureList);
										continue;
									}
										
									addNewMeasure(providerName + ":" + resGrpName, measureList);
									continue;

								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String stackTraceAsString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity, "Error", stackTraceAsString);
		}
	}

	private String subject = "AGENT_SETTINGS";

	/**
	 * Reads ReportResGrpWithNoResource from the AGENT_SETTINGS section of eg_tests.ini under the
	 * install directory. A missing, blank or other value, or any read error, gives false.
	 */
	private boolean getResGrpWithNoResource()
	{
		boolean result = false;
		String key = "ReportResGrpWithNoResource";
		try{
			String iniPath = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
			IniFile iniFile = new IniFile(iniPath);
			String value = iniFile.getValue(this.subject, key);
			if((value != null) && (value.trim().length() > 0)){
				if((value.equalsIgnoreCase("Yes")) || (value.equalsIgnoreCase("True")))
					result = true;
				else
					result = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String stackTraceAsString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity, "Error", stackTraceAsString);
		}
		return result;
	}

	/**
	 * Runs a single poll from the command line with an empty value table.
	 */
	public static void main(String[] args)
	{
		AzrResGrpTest example = new AzrResGrpTest(args);
		example.computeMeasures(new Hashtable());
	}
}
