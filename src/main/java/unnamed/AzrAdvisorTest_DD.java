/*
 * Builds detail rows for one impact level from Azure recommendation data and uploads them. Each of
 * the three public methods reads the same hashtables from the AzrAdvisorTest passed in. These hold
 * per-category lists of encoded recommendation entries, plus counts, resource names and annual
 * savings keyed by category, ':' and solution text. A method splits the entries for the requested
 * category and keeps only rows of its own impact level. It maps the resource type to a readable
 * label, joins the fields with the inherited fieldSep and passes each line to addLine, then calls
 * uploadResults and stores the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The three impact methods share one signature and differ only in the impact word they keep and in
 * how Cost rows get their count text.
 */
public class AzrAdvisorTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the latest uploadResults call made by any of the three methods; it keeps
	 * its previous value when that call throws or is never reached.
	 */
	boolean uploadStatus = false;

	/**
	 * The data-definition file path is handed straight to the superclass.
	 */
	public AzrAdvisorTest_DD(String myDDFile)
	{
		super(myDDFile);
	}

	/**
	 * Emits one line per High-impact recommendation in the category named by inputTestName, then
	 * uploads. The eg argument must be an AzrAdvisorTest whose hashtables are already filled,
	 * because they are only read here.
	 */
	public void High_impact_dd(String columnNo, String columnName, String columnVal, String eventType, String summaryTestName, String summaryTestVal, String inputTestName, String microsoftTest, String dupsYn, String dummyLc, EgTest eg)
	{

		String impactedValue = inputTestName;
		try
		{

			// A leading '+' is dropped so that, for example, "+Cost" becomes "Cost" and matches
			// the hashtable keys; uploadResults still receives the unstripped inputTestName.
			if (impactedValue.startsWith("+"))
			{
				impactedValue = impactedValue.substring(1);
			}
			// If eg is some other EgTest, the cast throws, the catch below prints it and the
			// upload still runs with no rows added.
			AzrAdvisorTest azrAdv_Test = (AzrAdvisorTest) eg;
			Hashtable recommendedImpactsDDHash = azrAdv_Test.totalRecomendedDDHash;
			Hashtable impactedResCountHash = azrAdv_Test.totalImpactedCountHash;
			Hashtable recommendedResNameppHash = azrAdv_Test.vmNameDDHash;
			Hashtable resNameHash = azrAdv_Test.totalImpact_DDHash;

			// Returning from inside the try leaves the method at once, so with no recommendation
			// data the upload step below is skipped entirely.
			if (recommendedImpactsDDHash == null || recommendedImpactsDDHash.size() == 0)
				return;

			// The same table holds this total under a fixed key next to the per-category lists; it
			// is only used for the reserved-instance Cost row.
			Double totalVm = (Double) recommendedImpactsDDHash.get("TotalVirtualMachine");
			// Annual savings sit in a nested table stored under a fixed key in the resource-name
			// table, with the same category:solution keys as the other lookups.
			Hashtable annualSavingDDHash = (Hashtable) recommendedResNameppHash.get("AnnualSavingAmount");

			// The list for the stripped category holds encoded entries of every impact level, so
			// each of the three methods walks the same list and keeps its own rows.
			ArrayList lsCategoryList = (ArrayList) recommendedImpactsDDHash.get(impactedValue);

			if (lsCategoryList == null || lsCategoryList.size() == 0)
				return;

			int inpResCount = lsCategoryList.size();

			for (int ctr = 0; ctr < inpResCount; ctr++)
			{

				String inpImpactVal = (String) lsCategoryList.get(ctr);

				if (inpImpactVal != null && inpImpactVal.trim().length() != 0)
				{
					// StringTokenizer treats '~' and '!' each as a separate delimiter and
					// collapses runs of them, so no field may contain either character and empty
					// fields vanish instead of keeping their position.
					StringTokenizer impactInfo = new StringTokenizer(inpImpactVal, "~!~");

					int impactTokensCount = impactInfo.countTokens();

					if (impactTokensCount >= 5)
					{
						// Field order in each entry is impact, solution, savings, problem,
						// resource type, then a sixth token that is read and discarded.
						String impact = impactInfo.nextToken();
						String solution = impactInfo.nextToken();
						String savings = impactInfo.nextToken();
						String problem = impactInfo.nextToken();
						String resourceType = impactInfo.nextToken();
						// subscription token, not used
						impactInfo.nextToken();

						if (impact != null && impact.trim().length() != 0)
						{

							String finalImpact = impact.trim();

							// Comparison is on the trimmed impact text, case-insensitively, so "
							// high " also passes.
							if (finalImpact.equalsIgnoreCase("High"))
							{
								// Known provider type strings become readable labels that start
								// with spaces so they read well after the count; any type not
								// listed keeps its raw text unchanged.
								if (resourceType != null && resourceType.trim().length() > 0)
									if (resourceType.equalsIgnoreCase("Microsoft.Subscriptions/subscriptions"))
									{
										resourceType = " Subscription";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ReservedInstances/reservedInstances") || resourceType.equalsIgnoreCase("Microsoft.Compute/virtualMachines") || resourceType.equalsIgnoreCase("MICROSOFT.CLASSICCOMPUTE/VIRTUALMACHINES"))
									{
										resourceType = " Virtual Machines";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Web/sites"))
									{
										resourceType = " App services";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Sql/servers"))
									{
										resourceType = " SQL server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ContainerService/managedClusters"))
									{
										resourceType = " Kubernetes services";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Storage/storageAccounts"))
									{
										resourceType = " Storage Account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.KeyVault/vaults"))
									{
										resourceType = " Key vault";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DBforPostgreSQL/servers"))
									{
										resourceType = " PostgreSQL server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.OperationalInsights/workspaces"))
									{
										resourceType = " Log Analytics workspaces";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Cache/redis"))
									{
										resourceType = " Redis Cache Server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DocumentDB/databaseAccounts"))
									{
										resourceType = " Cosmos DB account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DataLakeStore/accounts"))
									{
										resourceType = " Data lake store account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Compute/virtualMachineScaleSets"))
									{
										resourceType = " Virtual machine scale set";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DataLakeAnalytics/accounts"))
									{
										resourceType = "  Data lake analytics account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ServiceBus/namespaces"))
									{
										resourceType = "  Service bus namespace";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Network/virtualNetworks"))
									{
										resourceType = "  Virtual networks";
									}
									else if (resourceType.equalsIgnoreCase("MICROSOFT.RECOVERYSERVICES/VAULTS"))
									{
										resourceType = "  Recovery Services vaults";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DesktopVirtualization/hostpools"))
									{
										resourceType = "  Host Pools";
									}

								// Both stay empty when their lookup tables give nothing, so the
								// output line still has all its fields.
								String resCount = "";
								String resInfo = "";
								if (impactedResCountHash != null && impactedResCountHash.size() > 0)
								{
									// Key example: category "Cost" and solution "Resize VM" give
									// "Cost:Resize VM"; a stored 3.0 becomes the text "3.0", and
									// with a virtual-machine type the count field reads "3.0
									// Virtual Machines".
									Double crCount = ((Double) impactedResCountHash.get(impactedValue + ":" + solution));
									resCount = String.valueOf(crCount);
								}
								// Resource names for the Cost category come from one table, and
								// for every other category from the same table that holds the
								// AnnualSavingAmount entry.
								if (impactedValue.equalsIgnoreCase("Cost"))
								{
									if (resNameHash != null && resNameHash.containsKey(impactedValue + ":" + solution))
										resInfo = (String) resNameHash.get(impactedValue + ":" + solution);
								}
								else
								{
									if (recommendedResNameppHash != null && recommendedResNameppHash.containsKey(impactedValue + ":" + solution))
										resInfo = (String) recommendedResNameppHash.get(impactedValue + ":" + solution);
								}

								// A stored annual saving replaces the savings token from the
								// entry; 1500 stored as a Double is written as "1500.0".
								if (annualSavingDDHash != null && annualSavingDDHash.containsKey(impactedValue + ":" + solution))
								{
									Double annualSaving = (Double) annualSavingDDHash.get(impactedValue + ":" + solution);
									savings = String.valueOf(annualSaving.doubleValue());
								}
								// Final layout is impact, solution, savings, problem, count with
								// resource label, then resource names, all joined by fieldSep.
								String resultVal = finalImpact + fieldSep + solution + fieldSep + savings + fieldSep + problem;

								if (impactedValue.equalsIgnoreCase("Cost"))
								{
									// For this one Cost solution, the count field uses the overall
									// virtual machine total instead of the per-solution count.
									if (solution.equalsIgnoreCase("Buy virtual machine reserved instances to save money over pay-as-you-go costs"))
										resultVal = resultVal + fieldSep + totalVm + " Virtual Machines" + fieldSep + resInfo;
									else
										resultVal = resultVal + fieldSep + resCount + resourceType + fieldSep + resInfo;
								}
								else
									resultVal = resultVal + fieldSep + resCount + resourceType + fieldSep + resInfo;

								// addLine queues the row in the superclass; rows must be added
								// before uploadResults below so they are included.
								addLine(resultVal);
							}
						}
					}
				}
			}
		}
		catch (Exception exc)
		{
			// Any runtime failure ends processing of the remaining entries, but control falls
			// through to the upload, so rows added so far are still sent.
			exc.printStackTrace();
		}

		try
		{
			// Passes the caller's arguments through unchanged, apart from columnVal and eg.
			uploadStatus = uploadResults(columnNo, columnName, eventType, summaryTestName, summaryTestVal, inputTestName, microsoftTest, dupsYn, dummyLc);
		}
		catch (Exception exc)
		{

			// Upload failures are written to the error file and the method returns; uploadStatus
			// then keeps its earlier value.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Same flow as High_impact_dd, but keeps Medium rows and labels non-reserved-instance Cost
	 * rows as one subscription.
	 */
	public void Medium_impact_dd(String columnNo, String columnName, String columnVal, String eventType, String summaryTestName, String summaryTestVal, String inputTestName, String microsoftTest, String dupsYn, String dummyLc, EgTest eg)
	{

		String impactedValue = inputTestName;
		try
		{

			// Strips the leading '+' for key lookups only; the upload call still gets the original
			// inputTestName.
			if (impactedValue.startsWith("+"))
			{
				impactedValue = impactedValue.substring(1);
			}
			AzrAdvisorTest azrAdv_Test = (AzrAdvisorTest) eg;

			Hashtable recommendedImpactsDDHash = azrAdv_Test.totalRecomendedDDHash;
			Hashtable impactedResCountHash = azrAdv_Test.totalImpactedCountHash;
			Hashtable recommendedResNameppHash = azrAdv_Test.vmNameDDHash;
			Hashtable resNameHash = azrAdv_Test.totalImpact_DDHash;

			// An empty or absent table returns before the upload, exactly as in the High method.
			if (recommendedImpactsDDHash == null || recommendedImpactsDDHash.size() == 0)
				return;

			Double totalVm = (Double) recommendedImpactsDDHash.get("TotalVirtualMachine");
			Hashtable annualSavingDDHash = (Hashtable) recommendedResNameppHash.get("AnnualSavingAmount");

			ArrayList lsCategoryList = (ArrayList) recommendedImpactsDDHash.get(impactedValue);

			if (lsCategoryList == null || lsCategoryList.size() == 0)
				return;

			int inpResCount = lsCategoryList.size();

			for (int ctr = 0; ctr < inpResCount; ctr++)
			{

				String inpImpactVal = (String) lsCategoryList.get(ctr);

				if (inpImpactVal != null && inpImpactVal.trim().length() != 0)
				{
					// Entries split on '~' and '!' characters, so recommendation text containing
					// either would shift every later field.
					StringTokenizer impactInfo = new StringTokenizer(inpImpactVal, "~!~");

					int impactTokensCount = impactInfo.countTokens();

					if (impactTokensCount >= 5)
					{
						String impact = impactInfo.nextToken();
						String solution = impactInfo.nextToken();
						String savings = impactInfo.nextToken();
						String problem = impactInfo.nextToken();
						String resourceType = impactInfo.nextToken();
						// subscription token, not used
						impactInfo.nextToken();

						if (impact != null && impact.trim().length() != 0)
						{

							String finalImpact = impact.trim();

							// Only rows whose trimmed impact equals Medium, case-insensitively,
							// produce output; High and Low rows in the same list are passed over.
							if (finalImpact.equalsIgnoreCase("Medium"))
							{
								// Unmapped provider types are left as given, so the count field
								// shows the count followed directly by the raw type string.
								if (resourceType != null && resourceType.trim().length() > 0)
									if (resourceType.equalsIgnoreCase("Microsoft.Subscriptions/subscriptions"))
									{
										resourceType = " Subscription";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ReservedInstances/reservedInstances") || resourceType.equalsIgnoreCase("Microsoft.Compute/virtualMachines") || resourceType.equalsIgnoreCase("MICROSOFT.CLASSICCOMPUTE/VIRTUALMACHINES"))
									{
										resourceType = " Virtual Machines";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Web/sites"))
									{
										resourceType = " App services";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Sql/servers"))
									{
										resourceType = " SQL server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ContainerService/managedClusters"))
									{
										resourceType = " Kubernetes services";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Storage/storageAccounts"))
									{
										resourceType = " Storage Account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.KeyVault/vaults"))
									{
										resourceType = " Key vault";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DBforPostgreSQL/servers"))
									{
										resourceType = " PostgreSQL server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.OperationalInsights/workspaces"))
									{
										resourceType = " Log Analytics workspaces";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Cache/redis"))
									{
										resourceType = " Redis Cache Server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DocumentDB/databaseAccounts"))
									{
										resourceType = " Cosmos DB account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DataLakeStore/accounts"))
									{
										resourceType = " Data lake store account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Compute/virtualMachineScaleSets"))
									{
										resourceType = " Virtual machine scale set";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DataLakeAnalytics/accounts"))
									{
										resourceType = "  Data lake analytics account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ServiceBus/namespaces"))
									{
										resourceType = "  Service bus namespace";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Network/virtualNetworks"))
									{
										resourceType = "  Virtual networks";
									}
									else if (resourceType.equalsIgnoreCase("MICROSOFT.RECOVERYSERVICES/VAULTS"))
									{
										resourceType = "  Recovery Services vaults";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DesktopVirtualization/hostpools"))
									{
										resourceType = "  Host Pools";
									}

								String resCount = "";
								String resInfo = "";
								// The count lookup runs only when the count table has entries;
								// otherwise the count field carries just the resource label.
								if (impactedResCountHash != null && impactedResCountHash.size() > 0)
								{
									Double crCount = ((Double) impactedResCountHash.get(impactedValue + ":" + solution));
									resCount = String.valueOf(crCount);
								}
								if (impactedValue.equalsIgnoreCase("Cost"))
								{
									if (resNameHash != null && resNameHash.containsKey(impactedValue + ":" + solution))
										resInfo = (String) resNameHash.get(impactedValue + ":" + solution);
								}
								else
								{
									if (recommendedResNameppHash != null && recommendedResNameppHash.containsKey(impactedValue + ":" + solution))
										resInfo = (String) recommendedResNameppHash.get(impactedValue + ":" + solution);
								}

								// When a saving is stored for this category and solution, it
								// overrides the token value before the line is assembled.
								if (annualSavingDDHash != null && annualSavingDDHash.containsKey(impactedValue + ":" + solution))
								{
									Double annualSaving = (Double) annualSavingDDHash.get(impactedValue + ":" + solution);
									savings = String.valueOf(annualSaving.doubleValue());
								}
								String resultVal = finalImpact + fieldSep + solution + fieldSep + savings + fieldSep + problem;

								if (impactedValue.equalsIgnoreCase("Cost"))
								{
									// Unlike the High method, other Cost solutions get the fixed
									// text " 1 Subscription" in the count field instead of the
									// looked-up count and label.
									if (solution.equalsIgnoreCase("Buy virtual machine reserved instances to save money over pay-as-you-go costs"))
										resultVal = resultVal + fieldSep + totalVm + " Virtual Machines" + fieldSep + resInfo;
									else
										resultVal = resultVal + fieldSep + " 1 Subscription" + fieldSep + resInfo;
								}
								else
									resultVal = resultVal + fieldSep + resCount + resourceType + fieldSep + resInfo;

								// Each matching entry adds exactly one line, so duplicate entries
								// in the list give duplicate rows.
								addLine(resultVal);
							}
						}
					}
				}
			}
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		try
		{
			// The upload runs even when building threw, but not after the early returns above.
			uploadStatus = uploadResults(columnNo, columnName, eventType, summaryTestName, summaryTestVal, inputTestName, microsoftTest, dupsYn, dummyLc);
		}
		catch (Exception exc)
		{

			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}

	/**
	 * Same flow again for Low-impact rows, with the fixed one-subscription count for Cost rows
	 * other than the reserved-instance solution.
	 */
	public void Low_impact_dd(String columnNo, String columnName, String columnVal, String eventType, String summaryTestName, String summaryTestVal, String inputTestName, String microsoftTest, String dupsYn, String dummyLc, EgTest eg)
	{

		String impactedValue = inputTestName;
		try
		{

			if (impactedValue.startsWith("+"))
			{
				impactedValue = impactedValue.substring(1);
			}
			// A failed cast is caught below, and the upload then runs without any rows.
			AzrAdvisorTest azrAdv_Test = (AzrAdvisorTest) eg;
			Hashtable recommendedImpactsDDHash = azrAdv_Test.totalRecomendedDDHash;
			Hashtable impactedResCountHash = azrAdv_Test.totalImpactedCountHash;
			Hashtable recommendedResNameppHash = azrAdv_Test.vmNameDDHash;
			Hashtable resNameHash = azrAdv_Test.totalImpact_DDHash;

			if (recommendedImpactsDDHash == null || recommendedImpactsDDHash.size() == 0)
				return;

			Double totalVm = (Double) recommendedImpactsDDHash.get("TotalVirtualMachine");
			// If the resource-name table is absent, this lookup throws, no rows are built, and the
			// upload still follows.
			Hashtable annualSavingDDHash = (Hashtable) recommendedResNameppHash.get("AnnualSavingAmount");

			ArrayList lsCategoryList = (ArrayList) recommendedImpactsDDHash.get(impactedValue);

			if (lsCategoryList == null || lsCategoryList.size() == 0)
				return;

			int inpResCount = lsCategoryList.size();

			// Entries are processed in list order, so output rows keep the order in which the data
			// was stored.
			for (int ctr = 0; ctr < inpResCount; ctr++)
			{

				String inpImpactVal = (String) lsCategoryList.get(ctr);

				if (inpImpactVal != null && inpImpactVal.trim().length() != 0)
				{
					StringTokenizer impactInfo = new StringTokenizer(inpImpactVal, "~!~");

					int impactTokensCount = impactInfo.countTokens();

					if (impactTokensCount >= 5)
					{
						String impact = impactInfo.nextToken();
						String solution = impactInfo.nextToken();
						String savings = impactInfo.nextToken();
						String problem = impactInfo.nextToken();
						String resourceType = impactInfo.nextToken();
						// subscription token, not used
						impactInfo.nextToken();

						if (impact != null && impact.trim().length() != 0)
						{

							String finalImpact = impact.trim();

							// Filters to Low impact; the same list was already scanned by the
							// other two methods for their own levels.
							if (finalImpact.equalsIgnoreCase("Low"))
							{
								if (resourceType != null && resourceType.trim().length() > 0)
									if (resourceType.equalsIgnoreCase("Microsoft.Subscriptions/subscriptions"))
									{
										resourceType = " Subscription";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ReservedInstances/reservedInstances") || resourceType.equalsIgnoreCase("Microsoft.Compute/virtualMachines") || resourceType.equalsIgnoreCase("MICROSOFT.CLASSICCOMPUTE/VIRTUALMACHINES"))
									{
										resourceType = " Virtual Machines";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Web/sites"))
									{
										resourceType = " App services";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Sql/servers"))
									{
										resourceType = " SQL server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ContainerService/managedClusters"))
									{
										resourceType = " Kubernetes services";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Storage/storageAccounts"))
									{
										resourceType = " Storage Account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.KeyVault/vaults"))
									{
										resourceType = " Key vault";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DBforPostgreSQL/servers"))
									{
										resourceType = " PostgreSQL server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.OperationalInsights/workspaces"))
									{
										resourceType = " Log Analytics workspaces";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Cache/redis"))
									{
										resourceType = " Redis Cache Server";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DocumentDB/databaseAccounts"))
									{
										resourceType = " Cosmos DB account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DataLakeStore/accounts"))
									{
										resourceType = " Data lake store account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Compute/virtualMachineScaleSets"))
									{
										resourceType = " Virtual machine scale set";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DataLakeAnalytics/accounts"))
									{
										resourceType = "  Data lake analytics account";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.ServiceBus/namespaces"))
									{
										resourceType = "  Service bus namespace";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.Network/virtualNetworks"))
									{
										resourceType = "  Virtual networks";
									}
									else if (resourceType.equalsIgnoreCase("MICROSOFT.RECOVERYSERVICES/VAULTS"))
									{
										resourceType = "  Recovery Services vaults";
									}
									else if (resourceType.equalsIgnoreCase("Microsoft.DesktopVirtualization/hostpools"))
									{
										resourceType = "  Host Pools";
									}

								String resCount = "";
								String resInfo = "";
								// An empty count table leaves the count text empty instead of
								// looking up a key.
								if (impactedResCountHash != null && impactedResCountHash.size() > 0)
								{
									Double crCount = ((Double) impactedResCountHash.get(impactedValue + ":" + solution));
									resCount = String.valueOf(crCount);
								}
								if (impactedValue.equalsIgnoreCase("Cost"))
								{
									if (resNameHash != null && resNameHash.containsKey(impactedValue + ":" + solution))
										resInfo = (String) resNameHash.get(impactedValue + ":" + solution);
								}
								else
								{
									if (recommendedResNameppHash != null && recommendedResNameppHash.containsKey(impactedValue + ":" + solution))
										resInfo = (String) recommendedResNameppHash.get(impactedValue + ":" + solution);
								}

								if (annualSavingDDHash != null && annualSavingDDHash.containsKey(impactedValue + ":" + solution))
								{
									Double annualSaving = (Double) annualSavingDDHash.get(impactedValue + ":" + solution);
									savings = String.valueOf(annualSaving.doubleValue());
								}
								String resultVal = finalImpact + fieldSep + solution + fieldSep + savings + fieldSep + problem;

								if (impactedValue.equalsIgnoreCase("Cost"))
								{
									// Reserved-instance Cost rows report the overall virtual
									// machine total, for example 12.0 gives "12.0 Virtual
									// Machines".
									if (solution.equalsIgnoreCase("Buy virtual machine reserved instances to save money over pay-as-you-go costs"))
										resultVal = resultVal + fieldSep + totalVm + " Virtual Machines" + fieldSep + resInfo;
									else
										resultVal = resultVal + fieldSep + " 1 Subscription" + fieldSep + resInfo;
								}
								else
									resultVal = resultVal + fieldSep + resCount + resourceType + fieldSep + resInfo;

								// Lines are accumulated by the superclass until uploadResults
								// sends them.
								addLine(resultVal);
							}
						}
					}
				}
			}
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(columnNo, columnName, eventType, summaryTestName, summaryTestVal, inputTestName, microsoftTest, dupsYn, dummyLc);
		}
		catch (Exception exc)
		{

			// The failure is logged without the exception details, and uploadStatus is not
			// updated.
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}
}
