/*
 * Computes processor-capacity measures for a managed system from output collected by the base
 * class. computeMeasures calls collectMeasures, then reads the ManagedSystem text stored under
 * reportingName. It has parsingValues split that text into lists of Hashtables for the processor
 * configuration and capabilities sections, keyed as section:field. It derives used units and used
 * percent from configurable and available units and reports six values through addNewMeasure. No
 * measures are reported when the text or the processor section is missing.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class pSeriesProcesTest extends HMCpSeriesTestBase
{

	public pSeriesProcesTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			collectMeasures();
			// The reportingName:ManagedSystem key must be present after collectMeasures; without
			// it the call ends with no measures added.
			if (measureHashTable == null || measureHashTable.size() == 0 || ( ! measureHashTable.containsKey(reportingName +":" + "ManagedSystem")) )
			{
				if(isDebugOn)
					System.out.println("[pSeriesProcesTest] measureHashTable is null and return the hashtable");
				return;
			}
			String command_output = (String)measureHashTable.get(reportingName + ":" + "ManagedSystem");
			if(command_output == null || command_output.trim().length() == 0)
			{
				if(isDebugOn)
					System.out.println("[pSeriesProcesTest] managedsystem output is empty so test is not running !!!");
				return;
			}

	        //Parsing AssociatedSystemProcessorConfiguration values from command_output
	        ArrayList processValuesList = parsingValues(command_output,"AssociatedSystemProcessorConfiguration");

	        //Parsing AssociatedSystemCapabilities values from command_output
	        ArrayList capabilitiesValuesList = parsingValues(command_output,"AssociatedSystemCapabilities");

	        // Without processor configuration data no measures are reported, even if capabilities
	        // were parsed.
	        if(processValuesList == null || processValuesList.size() == 0 )
				return;

			double configUnits = 0;
			double installedUnits = 0;
			double availableUnits = 0;
			double usedUnits = 0;
			double usedPer = 0;
			// Stays -5 when no non-blank SharedProcessorPoolCapable value is found, which keeps it
			// apart from the 1 and 0 set below.
			double isSharedMode = -5;
			Hashtable hastable = null;
			int ssize = processValuesList.size();
			// Each entry may set any of the three counts. A later entry overwrites an earlier one,
			// so the last non-blank value of each field wins.
			for(int k=0;k< ssize;k++)
			{
				hastable = (Hashtable)processValuesList.get(k);
				if(hastable == null || hastable.size() == 0)
					continue;
				if(hastable.containsKey("AssociatedSystemProcessorConfiguration" +":" +"ConfigurableSystemProcessorUnits"))
				{
				 	String configUnitsString = (String)hastable.get("AssociatedSystemProcessorConfiguration" +":" +"ConfigurableSystemProcessorUnits");
				 	if(configUnitsString != null && configUnitsString.trim().length() > 0)
				 	{
				 		configUnitsString = configUnitsString.trim();
				 		configUnits = EgLangInfo.getDoubleValue(configUnitsString);
				 	}
				}

				if(hastable.containsKey("AssociatedSystemProcessorConfiguration" +":" +"InstalledSystemProcessorUnits"))
				{
				 	String installedUnitsString = (String)hastable.get("AssociatedSystemProcessorConfiguration" +":" +"InstalledSystemProcessorUnits");
				 	if(installedUnitsString != null && installedUnitsString.trim().length() > 0)
				 	{
				 		installedUnitsString = installedUnitsString.trim();
				 		installedUnits = EgLangInfo.getDoubleValue(installedUnitsString);
				 	}
				}

				if(hastable.containsKey("AssociatedSystemProcessorConfiguration" +":" +"CurrentAvailableSystemProcessorUnits"))
				{
				 	String availableUnitsString = (String)hastable.get("AssociatedSystemProcessorConfiguration" +":" +"CurrentAvailableSystemProcessorUnits");
				 	if(availableUnitsString != null && availableUnitsString.trim().length() > 0)
				 	{
				 		availableUnitsString = availableUnitsString.trim();
				 		availableUnits = EgLangInfo.getDoubleValue(availableUnitsString);
				 	}
				}

				// Used units are derived only when both counts are positive: configurable 16 and
				// available 4 give 12. Otherwise usedUnits keeps its previous value, which is 0 at
				// the start.
				if(configUnits > 0 && availableUnits > 0)
				{
					usedUnits = configUnits - availableUnits;
				}
			}

				ssize = capabilitiesValuesList.size();
				for(int k=0;k< ssize;k++)
				{
					hastable = (Hashtable)capabilitiesValuesList.get(k);
					if(hastable == null || hastable.size() == 0)
						continue;
					if(hastable.containsKey("AssociatedSystemCapabilities" +":" +"SharedProcessorPoolCapable"))
					{
					 	String isSharedModeString = (String)hastable.get("AssociatedSystemCapabilities" +":" +"SharedProcessorPoolCapable");
					 	if(isSharedModeString != null && isSharedModeString.trim().length() > 0)
					 	{
					 		isSharedModeString = isSharedModeString.trim();
					 		// Only "true", in any letter case, gives 1; any other non-blank text
					 		// gives 0.
					 		if(isSharedModeString.equalsIgnoreCase("true"))
					 		{
					 			isSharedMode = 1;
					 		}
					 		else
					 		{
					 			isSharedMode = 0;
					 		}
					 	}
					}
				}
				// Percent of configurable units in use: 12 used of 16 gives 75.
				usedPer = (usedUnits / configUnits) * 100;
				// The six values go in this fixed order: configurable, installed, available, used,
				// used percent, shared mode.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(configUnits));
				measureList.add(new Double(installedUnits));
				measureList.add(new Double(availableUnits));
				measureList.add(new Double(usedUnits));
				measureList.add(new Double(usedPer));
				measureList.add(new Double(isSharedMode));
				if(isDebugOn)
					System.out.println("[pSeriesProcesTest] measureList ==>" + measureList);
				addNewMeasure(measureList);

		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}

}
