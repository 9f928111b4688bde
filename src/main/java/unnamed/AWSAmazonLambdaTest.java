/*
 * Collects Lambda metrics for each function group and reports them with a per-function summary
 * that counts instances added and removed since the previous poll. The constructor registers the
 * metric names and builds the client. computeMeasures then reads the function inventory from
 * AWSClientApiBase and fetches monitor data twice, once for the AWS/Lambda namespace and once for
 * LambdaInsights. It merges the two sets per group and passes a fixed-order measure list to
 * addNewMeasure for each group and for each function's summary. The previous inventory, the
 * isFirstTime flag and the summary, added and deleted tables outlive the poll, and the _DD class
 * reads the last three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AWSAmazonLambdaTest extends AWSEc2CloudBase
{
	/**
	 * Namespace and filter are rewritten inside computeMeasures, so after a poll they hold the
	 * LambdaInsights values until the next poll resets them.
	 */
	private String nameSpace = "AWS/Lambda";
	/**
	 * Shared by all instances; maps each metric name to the statistic requested for it, and every
	 * entry here asks for Average.
	 */
	private static Hashtable measureType = null;
	private String filterName = "FunctionName";
	private String serviceName = "Lambda";
	AWSClientApiBase apiBase = null;

	/**
	 * Keyed by "<function>:Summary", each entry holds that function's inventory table from the
	 * latest poll; the _DD class reads it for the total-functions listing and nothing clears it.
	 */
	Hashtable total_funData = new Hashtable();
	/**
	 * Inventory from the previous completed poll, compared with the current one to count added and
	 * removed instances.
	 */
	Hashtable prev_funData = new Hashtable();
	/**
	 * Both are replaced at the start of every poll; keys are summary keys and values are lists of
	 * instance names that appeared (added) or disappeared (deleted).
	 */
	Hashtable added_funData = new Hashtable();
	Hashtable deleted_funData = new Hashtable();
	
	/**
	 * Stays true until a poll runs its whole function loop; while true, the summary carries the
	 * raw instance count instead of a diff.
	 */
	boolean isFirstTime = true;
	/**
	 * Only when this is true does the _DD class write the total-functions listing.
	 */
	boolean isNeedDDForTotal = false;

	static
	{
		if (measureType == null)
		{
			measureType = new Hashtable();
			measureType.put("Invocations", "Average");
			measureType.put("Errors", "Average");
			measureType.put("DeadLetterErrors", "Average");
			measureType.put("Duration", "Average");
			measureType.put("Throttles", "Average");
			measureType.put("IteratorAge", "Average");
			measureType.put("PostRuntimeExtensionsDuration", "Average");
			measureType.put("ConcurrentExecutions", "Average");
			measureType.put("DestinationDeliveryFailures", "Average");
			measureType.put("ProvisionedConcurrencyInvocations", "Average");
			measureType.put("ProvisionedConcurrencySpilloverInvocations", "Average");
			measureType.put("ProvisionedConcurrentExecutions", "Average");
			measureType.put("ProvisionedConcurrencyUtilization", "Average");
			measureType.put("UnreservedConcurrentExecutions", "Average");
			measureType.put("cpu_total_time", "Average");
			measureType.put("init_duration", "Average");
			measureType.put("memory_utilization", "Average");
			measureType.put("rx_bytes", "Average");
			measureType.put("tx_bytes", "Average");
			measureType.put("total_memory", "Average");
			measureType.put("total_network", "Average");
			measureType.put("used_memory_max", "Average");
		}
	}
	
	public AWSAmazonLambdaTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest = true;
		// Only "true" or "yes", in any letter case, turn it on; a missing or different value
		// leaves it false.
		String ddParam = getValueForParam("DD_For_Total");
		if (ddParam != null && (ddParam.equalsIgnoreCase("true") || ddParam.equalsIgnoreCase("yes"))) {
			isNeedDDForTotal = true;
		}
		// Registers the initial namespace and filter before the client is built; computeMeasures
		// registers them again on every poll.
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		apiBase = new AWSClientApiBase(cInfo);
	}
	@Override
	public void computeMeasures(Hashtable envList)
	{
		// The source key is the trimmed reporting name plus "#Lambda", e.g. " prod " gives
		// "prod#Lambda".
		String source = reportingName.trim() + "#" + serviceName;
		Hashtable perfData = null;

		// Inventory is requested only when getPerformanceData returns true; otherwise perfData
		// stays null and the method returns below without touching prev_funData or isFirstTime.
		if (apiBase.getPerformanceData())
		{
			perfData = apiBase.getServiceData(source);
		}

		if (perfData == null || perfData.size() == 0)
		{
			System.out.println(reportingName + " [AWSAmazonLambdaTest] No function in lambda..");
			return;
		}

		// Each getAWSMonitor call is preceded by setTestMetrics: first with AWS/Lambda and
		// FunctionName, then with LambdaInsights and function_name. Both results are indexed by
		// function name and then by group name, and the second is merged into the first per group
		// further down.
		nameSpace = "AWS/Lambda";
		filterName = "FunctionName";
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		
		Hashtable monitorDataList = getAWSMonitor();
		
		nameSpace = "LambdaInsights";
		filterName = "function_name";
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		
		Hashtable monitorDataInsightsList = getAWSMonitor();
		
		// Fresh tables on every poll, so the _DD methods see only this poll's changes.
		added_funData = new Hashtable();
		deleted_funData = new Hashtable(); 
		
		if (perfData != null && perfData.size() > 0)
		{
			Enumeration funNames = perfData.keys();
			while (funNames.hasMoreElements())
			{
				String funName = (String) funNames.nextElement();

				Hashtable funData = (Hashtable) perfData.get(funName);
				
				if ((funData != null) && (funData.size() != 0))
				{
					// Running sum of the Invocations values over this function's groups; it
					// becomes the first summary measure.
					double totalSummaryTotalTime = 0.0d;

					Hashtable monitorDataForFunction = (Hashtable) monitorDataList.get(funName);
					Hashtable monitorInsightsData = null;
					// Insights data is optional; without it, a group carries only the standard
					// metrics.
					if (monitorDataInsightsList != null && monitorDataInsightsList.containsKey(funName))
					{
						 monitorInsightsData = (Hashtable) monitorDataInsightsList.get(funName);
					}
					
					if (monitorDataForFunction != null && monitorDataForFunction.size() > 0)
					{
						Enumeration functionNames = monitorDataForFunction.keys();
						String instanceKey = "";
						
						while (functionNames.hasMoreElements())
						{
							String functionName = (String) functionNames.nextElement();

							// Group names containing a colon are skipped.
							if (functionName != null && functionName.indexOf(":") != -1 )
								continue;

							// Instance keys take the form "<function>:<group>", e.g. "orders" and
							// "v2" give "orders:v2".
							if (funName != null && !functionName.equalsIgnoreCase(""))
								instanceKey = funName + ":" + functionName;

							instanceKey = instanceKey.trim();

							// Every measure starts at -5 and keeps that value in the reported list
							// when its metric is absent from the group.
							double totalRuntime = -5d;
							double numberOfInvocations = -5d;
							double numberOfErrors = -5d;
							double deadLetterEror = -5d;
							double duration = -5d;
							double throttles = -5d;
							double iteratorAge = -5d;
							double cpuTotalDuration = -5d;
							double initDuration = -5d;
							double memoryUtilization = -5d;
							double rxInMb = -5d;
							double txInMb = -5d;
							double totalMemoryInMb = -5d;
							double totalNetworkStatisticsInMb = -5d;
							double usedMaxMemoryInMb = -5d;
							double PostRuntimeExtensionsDuration = -5.0d;
							
							double ConcurrentExecutions=-5.0d;
							double DestinationDeliveryFailures=-5.0d;
							double ProvisionedConcurrencyInvocations=-5.0d;
							double ProvisionedConcurrencySpilloverInvocations=-5.0d;
							double ProvisionedConcurrentExecutions=-5.0d;
							double ProvisionedConcurrencyUtilization=-5.0d;
							double UnreservedConcurrentExecutions=-5.0d;
							
							Hashtable functionGroup = (Hashtable) monitorDataForFunction.get(functionName);
							// putAll copies the Insights values into the standard group table
							// itself, so a name present in both ends up with the Insights value,
							// and the merged entries stay in monitorDataList.
							if (monitorInsightsData != null && monitorInsightsData.containsKey(functionName))
							{
								Hashtable functionInsightsGroup = (Hashtable) monitorInsightsData.get(functionName);
								functionGroup.putAll(functionInsightsGroup);
							}
							
							if (functionGroup != null && functionGroup.size() != 0)
							{
								Enumeration grpKeyNames = functionGroup.keys();
								while (grpKeyNames.hasMoreElements())
								{
									// A null stored value leaves valueNum at -5 for the branches
									// below.
									double valueNum = -5.0d;
									String valueName = (String) grpKeyNames.nextElement();
									if (valueName == null)
									{
										continue;
									}

									Double grpValue = (Double) functionGroup.get(valueName);
									if (grpValue != null)
										valueNum = grpValue.doubleValue();

									// Names match regardless of letter case; a name not listed in
									// these branches is ignored.
									if (valueName.equalsIgnoreCase("Invocations"))
									{
										numberOfInvocations = valueNum;
										totalSummaryTotalTime += numberOfInvocations;
									}
									else if (valueName.equalsIgnoreCase("Errors"))
									{
										numberOfErrors = valueNum;
									}
									else if (valueName.equalsIgnoreCase("Dead Letter Error"))
									{
										deadLetterEror = valueNum;
									}
									else if (valueName.equalsIgnoreCase("Duration"))
									{
										// Divided by 1000, e.g. 2500 becomes 2.5.
										duration = (valueNum / 1000l);
									}
									else if (valueName.equalsIgnoreCase("Throttles"))
									{
										throttles = valueNum;
									}
									else if (valueName.equalsIgnoreCase("cpu_total_time"))
									{
										// The >= 0 guard here and on several later branches keeps
										// a negative input at -5 instead of copying or scaling it.
										if (valueNum >= 0)
											cpuTotalDuration = valueNum;
									}
									else if (valueName.equalsIgnoreCase("init_duration"))
									{
										if (valueNum >= 0)
											initDuration = valueNum;
									}
									else if (valueName.equalsIgnoreCase("memory_utilization"))
									{
										memoryUtilization = valueNum;
									}
									else if (valueName.equalsIgnoreCase("rx_bytes"))
									{
										// Divided by 1024, e.g. 2048 becomes 2.0; total_network
										// below is divided the same way but without the guard.
										if (valueNum >= 0)
											rxInMb = valueNum / 1024l;
									}
									else if (valueName.equalsIgnoreCase("tx_bytes"))
									{	
										
										if (valueNum >= 0)
											txInMb = valueNum / 1024l;
									}
									else if (valueName.equalsIgnoreCase("total_memory"))
									{
										totalMemoryInMb = valueNum;
									}
									else if (valueName.equalsIgnoreCase("total_network"))
									{										
										
										totalNetworkStatisticsInMb = valueNum / 1024l;
									}
									else if (valueName.equalsIgnoreCase("used_memory_max"))
									{
										usedMaxMemoryInMb = valueNum;
									}
									else if (valueName.equalsIgnoreCase("IteratorAge")){
										iteratorAge = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("PostRuntimeExtensionsDuration")){
										if (valueNum >= 0)
											PostRuntimeExtensionsDuration = valueNum/1000l;
										
									}
									else if (valueName.equalsIgnoreCase("ConcurrentExecutions")){
										ConcurrentExecutions = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("DestinationDeliveryFailures")){
										DestinationDeliveryFailures = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("ProvisionedConcurrencyInvocations")){
										ProvisionedConcurrencyInvocations = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("ProvisionedConcurrencySpilloverInvocations")){
										ProvisionedConcurrencySpilloverInvocations = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("ProvisionedConcurrentExecutions")){
										ProvisionedConcurrentExecutions = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("ProvisionedConcurrencyUtilization")){
										ProvisionedConcurrencyUtilization = valueNum;
										
									}
									else if (valueName.equalsIgnoreCase("UnreservedConcurrentExecutions")){
										UnreservedConcurrentExecutions = valueNum;
										
									}
																		
								}

								// This order fixes the measure positions. The 5 core values always
								// come first. When measureCount exceeds 5, 16 more metrics and 3
								// placeholders bring the list to 24. When it exceeds 24,
								// IteratorAge fills position 25. The summary lists below follow
								// the same lengths.
								List<Double> measuresList = new ArrayList<Double>();
								measuresList.add(new Double(numberOfInvocations));
								measuresList.add(new Double(numberOfErrors));
								measuresList.add(new Double(deadLetterEror));
								measuresList.add(new Double(duration));
								measuresList.add(new Double(throttles));
								if (measureCount > 5) {
									measuresList.add(new Double(cpuTotalDuration));
									measuresList.add(new Double(initDuration));
									measuresList.add(new Double(totalMemoryInMb));
									measuresList.add(new Double(usedMaxMemoryInMb));	
									measuresList.add(new Double(memoryUtilization));
									measuresList.add(new Double(rxInMb));
									measuresList.add(new Double(txInMb));
									measuresList.add(new Double(totalNetworkStatisticsInMb));
									measuresList.add(new Double(PostRuntimeExtensionsDuration));
									measuresList.add(new Double(ConcurrentExecutions));
									measuresList.add(new Double(DestinationDeliveryFailures));
									measuresList.add(new Double(ProvisionedConcurrencyInvocations));
									measuresList.add(new Double(ProvisionedConcurrencySpilloverInvocations));
									measuresList.add(new Double(ProvisionedConcurrentExecutions));
									measuresList.add(new Double(ProvisionedConcurrencyUtilization));
									measuresList.add(new Double(UnreservedConcurrentExecutions));
									// Positions 22 to 24 carry instance counts in the summary
									// rows, so group rows fill them with -5.
									measuresList.add(new Double(-5d));
									measuresList.add(new Double(-5d));
									measuresList.add(new Double(-5d));
								}
								if (measureCount > 24) {
									measuresList.add(new Double(iteratorAge));
								}
								addNewMeasure(instanceKey, measuresList);
							}
						}
					}
					// Errors and durations are not aggregated per function, so summary positions 2
					// to 5 hold -5 and only the invocation sum is real.
					double totalErrorSummaryTotalTime = -5d;
					double totalDuarationSummaryTotalTime = -5d;
					double lowestDurationSummaryTotalTime = -5d;
					String funSummaryKey = funName + ":Summary";
					info = funSummaryKey;
					// Stored on every poll under the summary key so the _DD class can list this
					// function's instances.
					total_funData.put(funSummaryKey, funData);
					
					// The first poll has nothing to diff against. Position 22 holds the current
					// instance count and positions 23 and 24 hold -5. continue skips the diff, so
					// no added or deleted lists are recorded.
					if (isFirstTime) {
						double newInst = funData.size();
						List<Double> measuresList = new ArrayList<Double>();
						measuresList.add(new Double(totalSummaryTotalTime));
						measuresList.add(new Double(totalErrorSummaryTotalTime));
						measuresList.add(new Double(totalErrorSummaryTotalTime));
						measuresList.add(new Double(totalDuarationSummaryTotalTime));
						measuresList.add(new Double(lowestDurationSummaryTotalTime));
						if (measureCount > 5) { // per-instance measures are not reported for the summary
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							measuresList.add(new Double(-5d));
							
							measuresList.add(new Double(-5d));
							measuresList.add(newInst);
							measuresList.add(new Double(totalErrorSummaryTotalTime));
							measuresList.add(new Double(totalDuarationSummaryTotalTime));
						}
						if (measureCount > 24) {
							measuresList.add(new Double(-5d));
						}					
						addNewMeasure(funSummaryKey, measuresList);
						continue;
					}
					
					// Diff against the previous inventory. For example, previous {a, b} and
					// current {b, c} give delInst 1 (a goes into currInstancesList), newInst 1 (c
					// goes into prevInstancesList) and currInst 2.
					double newInst = 0.0D;
					double delInst = 0.0D;
					double noChange = 0.0D;
					Hashtable prevFunInfo = (Hashtable)prev_funData.get(funName);
					
					List<String> prevInstancesList = new ArrayList<String>();
					List<String> currInstancesList = new ArrayList<String>();
					
					if (prevFunInfo != null && prevFunInfo.size() > 0) {
						if (funData != null && funData.size() != 0) {
							Enumeration prevInstanceNames = prevFunInfo.keys();
							while (prevInstanceNames.hasMoreElements()) {
								String prevIname = (String)prevInstanceNames.nextElement();
								if (!funData.containsKey(prevIname)) {
									delInst += 1.0d;
									currInstancesList.add(prevIname);
								}
							}
							
							Enumeration newInstanceNames = funData.keys();
							while (newInstanceNames.hasMoreElements()) {
								String newIname = (String)newInstanceNames.nextElement();
								if (!prevFunInfo.containsKey(newIname)) {
									newInst += 1.0d;
									prevInstancesList.add(newIname);
								}										
							}
						}
						else {
							delInst = prevFunInfo.size();
							currInstancesList.addAll(prevFunInfo.keySet());
						}					
					}
					else {
						// A function with no previous inventory counts every current instance as
						// new.
						if (funData != null && funData.size() > 0) {
							newInst = funData.size();
							prevInstancesList.addAll(funData.keySet());
						}										
					}
					// Lists are stored only when non-empty, so the _DD methods find no entry for a
					// function without changes.
					if (prevInstancesList != null && prevInstancesList.size() > 0) {
						added_funData.put(funSummaryKey, prevInstancesList);
					}
					if (currInstancesList != null && currInstancesList.size() > 0) {
						deleted_funData.put(funSummaryKey, currInstancesList);
					}
					double currInst = funData.size();
					
					List<Double> measuresList = new ArrayList<Double>();
					measuresList.add(new Double(totalSummaryTotalTime));
					measuresList.add(new Double(totalErrorSummaryTotalTime));
					measuresList.add(new Double(totalErrorSummaryTotalTime));
					measuresList.add(new Double(totalDuarationSummaryTotalTime));
					measuresList.add(new Double(lowestDurationSummaryTotalTime));
					if (measureCount > 5) { // per-instance measures are not reported for the summary
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						measuresList.add(new Double(-5d));
						
						measuresList.add(new Double(-5d));
						// Positions 22 to 24 hold the current, new and deleted instance counts.
						measuresList.add(currInst);
						measuresList.add(newInst);
						measuresList.add(delInst);
					}
					if (measureCount > 24) {
						measuresList.add(new Double(-5d));
					}
					addNewMeasure(funSummaryKey, measuresList);
				}
				else
				{
					// a function group without data ends this poll
					return;
				}
			}
			// Reached only when every function had data. A function with an empty table returns
			// from the method above first, leaving isFirstTime and prev_funData unchanged.
			isFirstTime = false;
		}
		// Kept for the next poll's diff; the field now refers to the same table object.
		prev_funData = perfData;
		return;
	}
	/**
	 * Runs a single poll with the command-line arguments and an empty environment table, which
	 * computeMeasures never reads.
	 */
	public static void main(String message[])
	{
		AWSAmazonLambdaTest testMeasurement = new AWSAmazonLambdaTest(message);
		testMeasurement.computeMeasures(new Hashtable());
	}
}
