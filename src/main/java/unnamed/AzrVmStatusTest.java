/*
 * Polls Azure Resource Manager for the virtual machines of every subscription and resource group
 * tied to reportingName, and reports six counts per subscription: registered, running,
 * deallocated, added, removed and other. computeMeasures fetches the VMs of each resource group
 * through getVmDetails. getVmDetails makes further calls per VM for location, IP addresses and
 * power state, and encodes each VM as a '~!~'-separated record. Records gather in vmHash under
 * 'subscriptionID:reportingName' and are then classified with getInstanceStatus into power lists.
 * addMeasures compares them with the previous poll's list held in prevHash to count added and
 * removed VMs, and stores the lists in vmHash_dd.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class AzrVmStatusTest extends AzureARMTestBase
{	
	public Hashtable vmTable = new  Hashtable();
	/**
	 * Maps 'subscriptionID:reportingName' to the records of every resource group in that
	 * subscription. computeMeasures appends to it and does not clear it; only freeTest replaces
	 * it.
	 */
	public Hashtable vmHash = new  Hashtable();
	public Hashtable vmStatus_dd = new Hashtable();
	public Hashtable vmMetricTable = new  Hashtable();
	/**
	 * Keeps a copy of each subscription's identity list from its last reporting poll, keyed
	 * 'subscriptionID:reportingName'. It is the baseline for the added and removed counts.
	 */
	public Hashtable prevHash = new  Hashtable();

	/**
	 * Receives the six VM lists of each reported subscription. The stored objects are the lists
	 * themselves, not copies, so they stay intact only because fresh lists are assigned before the
	 * next key is processed.
	 */
	public Hashtable vmHash_dd = new Hashtable();
	/**
	 * Holds identity strings made of name, location, OS, longitude and latitude, while
	 * regVMSList_dd holds the full records. Status and IP are left out of the identity, so a VM
	 * that only changes power state or address is not counted as added or removed.
	 */
	public ArrayList regVMSList = new ArrayList();
	public ArrayList regVMSList_dd = new ArrayList();
	
	/**
	 * These lists hold full records; their sizes give the powered-on, powered-off and other
	 * counts.
	 */
	public ArrayList powerOnVMSList = new ArrayList();
	public ArrayList powerOffVMSList = new ArrayList();
	public ArrayList addedVMSList = new ArrayList();
	public ArrayList removedVMSList = new ArrayList();
	public ArrayList otherVMSList = new ArrayList();

	boolean isFirst = true;

	/**
	 * Drops the per-poll lists and the accumulated vmHash. It leaves prevHash and prevRegVMSList
	 * alone, so change detection keeps its baseline.
	 */
	@Override
	public void freeTest()
	{
		this.regVMSList = new ArrayList();
		this.regVMSList_dd = new ArrayList();
		this.powerOnVMSList = new ArrayList();
		this.powerOffVMSList = new ArrayList();
		this.addedVMSList = new ArrayList();
		this.removedVMSList = new ArrayList();
		this.otherVMSList = new ArrayList();

		this.vmHash = new Hashtable(); 
		this.vmHash_dd = new Hashtable();
	}
	
	public AzrVmStatusTest(String args[]) 
	{
		super(args);
		// measureCount is not declared in this class; the count is set before any poll runs.
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one poll: resets the per-poll lists, authenticates, fetches the VMs of each
	 * subscription of reportingName per resource group, and reports measures per subscription key.
	 * Any exception ends the rest of the poll and is logged with its stack trace. The table
	 * argument is not read.
	 */
	@Override
	public void computeMeasures(Hashtable htmNotUsed)
	{
		this.regVMSList = new ArrayList();
		this.regVMSList_dd = new ArrayList();

		this.powerOnVMSList = new ArrayList();
		this.powerOffVMSList = new ArrayList();
		this.addedVMSList = new ArrayList();
		this.removedVMSList = new ArrayList();
		this.otherVMSList = new ArrayList();
		this.vmHash_dd = new Hashtable();

		try 
		{
			// Must run before the tables below are read. If either table is null or empty
			// afterwards, the poll ends with no measures.
			this.getAuthendication();

			if(subscriptionIDTable == null || (subscriptionIDTable != null && subscriptionIDTable.size() == 0))
			{
				return;
			}	

			if(subscriptionAndServiceHash == null || (subscriptionAndServiceHash != null && subscriptionAndServiceHash.size() == 0))
			{
				return;
			}	

			// subscriptionIDTable maps the reporting name to its list of subscription IDs.
			ArrayList subscribList = (ArrayList)subscriptionIDTable.get(this.reportingName);
			if(subscribList == null || (subscribList != null && subscribList.size() == 0))
			{
				return;
			}

			int subSize = subscribList.size();
			for(int subID = 0; subID < subSize; subID++)
			{
				String subscription_ID = (String)subscribList.get(subID);

				if(subscription_ID == null || (subscription_ID != null && subscription_ID.trim().length() == 0))
				{
					continue;
				}

				subscription_ID = subscription_ID.trim();

				// Keyed 'subscriptionID:reportingName', each entry is a table from resource type
				// to resource-group names. Only subscriptions with a virtual-machine entry go on.
				if(!this.subscriptionAndServiceHash.containsKey(subscription_ID + ":" + this.reportingName))
				{
					continue;
				}

				Hashtable serviceListTable = (Hashtable)this.subscriptionAndServiceHash.get(subscription_ID + ":" + this.reportingName);

				if(serviceListTable == null || (serviceListTable != null && serviceListTable.size() == 0))
				{
					continue;
				}

				if(!serviceListTable.containsKey("Microsoft.Compute/virtualMachines"))
				{
					continue;
				}

				ArrayList regrpList = (ArrayList)serviceListTable.get("Microsoft.Compute/virtualMachines");

				if(regrpList == null || (regrpList != null && regrpList.size() == 0))
				{
					continue;
				}

				int rgsize = regrpList.size();

				for (int k = 0; k < rgsize; k++)
				{
					String resGrpName = (String)regrpList.get(k);

					if(resGrpName == null || (resGrpName != null && resGrpName.trim().length() == 0))
					{
						continue;
					}	
					
					resGrpName = resGrpName.trim();

					// Lists the VMs of one resource group through the ARM REST path relative to
					// the subscription; the path is sent exactly as built.
					String cmd = "resourcegroups/" + resGrpName + "//providers/Microsoft.Compute/virtualmachines?api-version=2015-05-01-preview";
					
					String vmOutput = this.connectHttpClientAndExecuteCmd(cmd, subscription_ID);

					ArrayList VmDetailList = null; 	

					if(vmOutput != null && vmOutput.length() > 0)
					{
						vmOutput = vmOutput.trim();
						// getVmDetails returns one record per VM whose power state could be read.
						// An empty or null result skips the group.
						VmDetailList = this.getVmDetails(vmOutput, resGrpName, subscription_ID);
					}

					if(VmDetailList == null || (VmDetailList != null && VmDetailList.size() == 0))
					{
						continue;
					}

					// Records from all resource groups of one subscription go into one list, so
					// the counts are per subscription, not per group. Example: groups holding 2
					// and 3 VMs give a single list of 5 records.
					if(this.vmHash != null && this.vmHash.containsKey(subscription_ID + ":" + reportingName))
					{
						ArrayList prevList = (ArrayList)this.vmHash.get(subscription_ID + ":" + reportingName);

						if(prevList != null && prevList.size() > 0)
						{
							prevList.addAll(VmDetailList);
							this.vmHash.put(subscription_ID + ":" + reportingName,prevList);
						}

						else
						{
							this.vmHash.put(subscription_ID + ":" + reportingName, VmDetailList);
						}
					}
					else
					{
						this.vmHash.put(subscription_ID + ":" + reportingName, VmDetailList);
					}
				}

				// Walks every key in vmHash. The lists are recreated for each key so that the
				// references addMeasures stores into vmHash_dd for one key are not changed by the
				// next key.
				Enumeration en1 = vmHash.keys();
				while(en1.hasMoreElements())
				{
					this.regVMSList = new ArrayList();
					this.powerOnVMSList = new ArrayList();
					this.powerOffVMSList = new ArrayList();
					this.addedVMSList = new ArrayList();
					this.removedVMSList = new ArrayList();
					this.otherVMSList = new ArrayList();

					String key = (String)en1.nextElement();

					if(key == null || (key != null && key.trim().length() == 0))
					{
						continue;
					}

					// Keys have the form 'subscriptionID:reportingName'. Token 0 is the
					// subscription, and token 1 must equal reportingName ignoring case.
					ArrayList myTokenList = myTokenizer(key, ":");

					if(myTokenList == null || (myTokenList != null && myTokenList.size() < 2))
					{
						continue;
					}

					String currReportingName = (String)myTokenList.get(1);

					if(currReportingName == null || (currReportingName != null && currReportingName.trim().length() == 0) || !currReportingName.equalsIgnoreCase(this.reportingName))
					{
						continue;
					}

					ArrayList vmDetailList = (ArrayList)vmHash.get(key);

					if(vmDetailList == null || (vmDetailList != null && vmDetailList.size() == 0))
					{
						continue;
					}

					ArrayList keyList = myTokenizer(key, ":");

					String azr_subscriptionID = (String)keyList.get(0);

					if(azr_subscriptionID == null || azr_subscriptionID.length() == 0)
					{
						continue;
					}

					int vmLen = vmDetailList.size();

					for(int k = 0; k < vmLen; k++)
					{
						String vmDetail = (String)vmDetailList.get(k);

						if(vmDetail == null || vmDetail.length() == 0)
						{
							continue;
						}

						// Every non-empty record goes into regVMSList_dd, even one too short to be
						// classified below.
						this.regVMSList_dd.add(vmDetail);

						ArrayList vmList = myTokenizer(vmDetail, "~!~");

						// A record from getVmDetails has eight fields: name, status, location, OS,
						// IPs, longitude, latitude and tags. Records with fewer than seven fields
						// are left out of every other list.
						if(vmList != null && vmList.size() >= 7)
						{
							String vmName = (String)vmList.get(0);
							String vmStatus = (String)vmList.get(1);
							String location = (String)vmList.get(2);
							String osName = (String)vmList.get(3);
							String ipAddress = (String)vmList.get(4);
							String longitude = (String)vmList.get(5);
							String latitude = (String)vmList.get(6);

							String temp = vmName + "~!~" + location + "~!~" + osName+"~!~"+ longitude + "~!~" + latitude;
							
							this.regVMSList.add(temp);

							vmStatus = vmStatus.trim();

							// Only code 2 (from 'running') and code 6 (from 'deallocated') get
							// their own lists; every other code, including 5 for 'stopped', counts
							// as other.
							double status = this.getInstanceStatus(vmStatus);

							if(status == 2)
							{
								this.powerOnVMSList.add(vmDetail);
							}

							else if(status == 6)
							{
								this.powerOffVMSList.add(vmDetail);
							}

							else
							{
								this.otherVMSList.add(vmDetail);
							}
						}
					}

					// Called once per key after all its records are classified, because
					// addMeasures reads the lists filled above.
					this.addMeasures(azr_subscriptionID);
				}
			}
		}
		catch(Exception ex)
		{
			String err = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(entity, "Error", err);
		}
	}

	/**
	 * Baseline for the subscription being reported, loaded from prevHash on each call to
	 * addMeasures except on the first report.
	 */
	private ArrayList prevRegVMSList = new ArrayList();

	/**
	 * Builds six measures in the order registered, powered on, powered off, added, removed, other.
	 * It passes them with or without the subscription ID depending on withoutSubscriptionID.
	 * firstTime is shared by all subscriptions and is cleared after the first report.
	 */
	private void addMeasures(String subscriptionId) 
	{
		this.addedVMSList = new ArrayList();
		this.removedVMSList = new ArrayList();
		
		ArrayList measureList = new ArrayList();

		if(this.isDebugOn)
		{
			System.out.println("[AzrVmStatusTest] " + "regVMSList ==>" + regVMSList);
			System.out.println("[AzrVmStatusTest] " + "prevRegVMSList ==>" + prevRegVMSList);
		}

		if (regVMSList == null) 
		{
			return;
		}

		// The first report has no baseline, so the list starts empty. On later reports a
		// subscription missing from prevHash gives null.
		if (firstTime)
		{
			this.prevRegVMSList = new ArrayList();	
		}
		else
		{
			this.prevRegVMSList = (ArrayList)this.prevHash.get(subscriptionId + ":" + reportingName);
		}		

		// With no registered VMs, the first report sends -5 for all six measures.
		if (regVMSList.size() == 0) 
		{

			if(firstTime)
			{
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));				
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				
				if(this.isDebugOn)
				{
					System.out.println("[" + entity + "] " + "measureList if there is no vms at first time" + " ==>" + measureList);
				}

				if (withoutSubscriptionID)
				{
					addNewMeasure(measureList);
				}
				else
				{
					addNewMeasure(subscriptionId, measureList);
				}
				
				firstTime = false;

				return;
			}
			else
			{
				// Later reports send zeros, except that removed is the baseline size, so every VM
				// of the last poll counts as gone; with no baseline, -5 is sent instead. Example:
				// a baseline of 4 gives 0,0,0,0,4,0.
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));				
				
				if(prevRegVMSList == null)
				{
					measureList.add(new Double(-5));
				}
				else
				{
					measureList.add(new Double(prevRegVMSList.size()));
				}
				
				measureList.add(new Double(0));

				if(this.isDebugOn)
				{
					System.out.println("[" + entity + "] " + "measureList if there is no vms" + " ==>" + measureList);
					System.out.println("[" + entity + "] " + "measureList if there is no vms prevRegVMSList" + " ==>" + prevRegVMSList);
				}

				if (withoutSubscriptionID)
				{
					addNewMeasure(measureList);
				}
				else
				{
					addNewMeasure(subscriptionId, measureList);
				}

				// The baseline entries are collected as removed only after the measures are sent,
				// and this branch stores nothing in vmHash_dd.
				if(prevRegVMSList !=null)
				{
					int si = prevRegVMSList.size();

					for(int k = 0; k < si; k++)
					{
						String vmDetail1 = (String)prevRegVMSList.get(k);

						if(vmDetail1 == null || (vmDetail1 != null && vmDetail1.length() == 0))
						{
							continue;
						}

						vmDetail1 = vmDetail1.trim();

						this.removedVMSList.add(vmDetail1);
					}
				}

				// Only the field is cleared here; prevHash keeps the old baseline for this
				// subscription.
				prevRegVMSList = new ArrayList();

				return;
			}
		}

		else if(regVMSList != null && regVMSList.size() != 0 || prevRegVMSList != null && prevRegVMSList.size() != 0)
		{
			if(regVMSList == null || (regVMSList != null && regVMSList.size() <= 0))
			{
				return;
			}

			int regVMSize = this.regVMSList.size();
			int powerOnVMSize = this.powerOnVMSList.size();
			int powerOffVMSize = this.powerOffVMSList.size();
			// On the first report added and removed are sent as -5, since there is nothing to
			// compare against. Later reports start them at 0.
			int addedVMSize = -5;
			int removedVMSize = -5;
			int otherVMSize = this.otherVMSList.size();
			
			if(!firstTime)
			{
				addedVMSize = 0; 
				removedVMSize = 0; 
			}

			if(prevRegVMSList != null)
			{
				double prevVmSize = this.prevRegVMSList.size();

				if(!firstTime)
				{
					// Two containsAll checks test whether both lists hold the same identities.
					// Only if they differ are the lists walked to count each side.
					boolean currentContainsPrev = this.regVMSList.containsAll(this.prevRegVMSList);
					boolean prevContainsCurrent = this.prevRegVMSList.containsAll(this.regVMSList);

					if(!currentContainsPrev || !prevContainsCurrent) 
					{
						addedVMSize = 0; 
						removedVMSize = 0;

						// Example: baseline [A, B] and current [B, C] give added 1 (C) and removed
						// 1 (A). Matching compares whole identity strings, so a VM whose location
						// changes counts once as added and once as removed.
						for(int kk = 0; kk < regVMSize; kk++)
						{
							String currentVMDetail = (String)this.regVMSList.get(kk);

							if(!this.prevRegVMSList.contains(currentVMDetail))
							{
								addedVMSize = addedVMSize + 1;

								this.addedVMSList.add(currentVMDetail);
							}
						}

						for(int ll = 0; ll < prevVmSize; ll++)
						{
							String prevVMDetail = (String)this.prevRegVMSList.get(ll);

							if(!this.regVMSList.contains(prevVMDetail))
							{
								removedVMSize = removedVMSize + 1;

								this.removedVMSList.add(prevVMDetail);
							}
						}
					}
				}			
			}

			// Keys name the list and carry either reportingName or the subscription ID, depending
			// on withoutSubscriptionID.
			if(withoutSubscriptionID)
			{
				this.vmHash_dd.put("RegVMS:" + reportingName, this.regVMSList_dd);
				this.vmHash_dd.put("PowerOnVMS:" + reportingName, this.powerOnVMSList);
				this.vmHash_dd.put("PowerOffVMS:" + reportingName, this.powerOffVMSList);
				this.vmHash_dd.put("AddedVMS:" + reportingName, this.addedVMSList);
				this.vmHash_dd.put("RemovedVMS:" + reportingName, this.removedVMSList);
				this.vmHash_dd.put("OtherVMS:" + reportingName, this.otherVMSList);
			}
			else
			{
				this.vmHash_dd.put(subscriptionId + ":regVMS" , this.regVMSList_dd);
				this.vmHash_dd.put(subscriptionId + ":powerOnVMS" , this.powerOnVMSList);
				this.vmHash_dd.put(subscriptionId + ":powerOffVMS" , this.powerOffVMSList);
				this.vmHash_dd.put(subscriptionId + ":addedVMS" , this.addedVMSList);
				this.vmHash_dd.put(subscriptionId + ":removedVMS" , this.removedVMSList);
				this.vmHash_dd.put(subscriptionId + ":otherVMS" , this.otherVMSList);
			}

			measureList.add(new Double(regVMSize));
			measureList.add(new Double(powerOnVMSize));
			measureList.add(new Double(powerOffVMSize));
			measureList.add(new Double(addedVMSize));
			measureList.add(new Double(removedVMSize));
			measureList.add(new Double(otherVMSize));
						
			if (withoutSubscriptionID)
			{
				addNewMeasure(measureList);
			}
			else
			{
				addNewMeasure(subscriptionId, measureList);
			}

			// A copy becomes the next baseline, kept separate from regVMSList.
			prevRegVMSList = new ArrayList();
			prevRegVMSList.addAll(regVMSList);

			this.prevHash.put(subscriptionId + ":" + reportingName, prevRegVMSList);

			firstTime = false;
		}
	}

	//Get each virtual machine details in a Resource group
	private ArrayList getVmDetails(String vmsOutput, String resGrpName, String subscriptionId)
	{
		// Returns one record per VM, with fields joined by '~!~' in the order name, power state,
		// location, OS type, IP list, longitude, latitude, tags. An exception at any point ends
		// the scan, but the records built so far are still returned.
		ArrayList vmList = new ArrayList();

		try 
		{
			String cmdOut;
			int n;

			// Each page text from collectPaginatedData is parsed, and its 'value' array holds the
			// VMs.
			ArrayList metricCollectList = this.collectPaginatedData(vmsOutput, "ARM");
			int metricCount=metricCollectList.size();

			for(n=0;n<metricCount;n++)
			{
				cmdOut=(String)metricCollectList.get(n);

				if(cmdOut == null || (cmdOut != null && cmdOut.trim().length() == 0))
				{
					continue;
				}

				cmdOut = cmdOut.trim();

				JsonObject json = this.getParsedJsonObject(cmdOut);

				if(json == null)
				{
					continue;
				}

				JsonArray jsonArr = (JsonArray) json.get("value");

				if(jsonArr == null || (jsonArr != null && jsonArr.size() == 0))
				{
					continue;
				}

				JsonElement jsonEle = null;
				JsonObject jsonObj = null;

				//Getting data for each virtual machine
				int len = jsonArr.size();

				for(int i = 0; i < len; i++)
				{
					String provisioningStatus = "";
					String vmStatus = "";
					String vmName = "";
					String location = "";
					String OsType = "";

					String tot_ipAddress = "";
					String longitude = "";
					String latitude = "";
					String tags = "";

					JsonObject obj = (JsonObject) jsonArr.get(i);

					if(obj.has("name"))
					{
						vmName = this.replace((obj.get("name").toString()), "\"", "");
					}

					if(obj.has("location"))
					{
						location = this.replace((obj.get("location").toString()), "\"", "");
					}
					
					//Getting the longitude and latitude
					ArrayList locationList = this.getLocationDetail(subscriptionId, location);

					if(locationList == null || (locationList != null && locationList.size() < 3))
					{
						location = "N/A";
						longitude = "N/A"; 
						latitude = "N/A";
					}

					else
					{
						location = (String)locationList.get(0); 
						longitude = (String)locationList.get(1); 
						latitude = (String)locationList.get(2); 
					}

					//Parsing Tags of the VM
					if(obj.has("tags") && obj.get("tags") != null) 
					{										
						// Tags become 'key: value' pairs, sorted and joined by ', ', so the text
						// does not depend on JSON key order. Example: {env: prod, app: web} gives
						// 'app: web, env: prod'. A parse failure is logged and tags stay empty.
						JSONObject tagsJsnObj=null;

						try 
						{						
							tagsJsnObj = new JSONObject(obj.get("tags").toString());							
						} 
						catch (Exception e) 
						{
							this.logToErrorFile(entity, "Error", "Exception occured while parsing node 'tags': "+obj.get("tags"));
						}

						if (tagsJsnObj!=null) 
						{
							ArrayList tagLst=new ArrayList();
							Iterator tgsItrtr=tagsJsnObj.keys();
							while (tgsItrtr.hasNext()) 
							{
								String tgKey=(String) tgsItrtr.next();
								tagLst.add(tgKey+": "+tagsJsnObj.get(tgKey).toString());
							}

							Collections.sort(tagLst);	

							StringBuilder strBldr=new StringBuilder();
							for (int inc = 0; inc < tagLst.size(); inc++) 
							{										
								strBldr.append(tagLst.get(inc).toString());

								if(inc < tagLst.size() -1)
								{
									strBldr.append(", ");
								}										
							}
							if (strBldr.toString().trim().length()>0) 
							{									
								tags=strBldr.toString();								
							}
						}
					}
				
					if(obj.has("properties"))
					{
						jsonEle = obj.get("properties");
					}

					// The OS type is read from properties.storageProfile.osDisk.osType. A missing
					// level throws, and the outer catch ends the whole scan.
					jsonObj = jsonEle.getAsJsonObject();
					JsonElement ele1 = jsonObj.get("storageProfile");
					JsonObject jsonObj1 = ele1.getAsJsonObject();
					JsonElement ele2 = jsonObj1.get("osDisk");
					JsonObject jsonObj2 = ele2.getAsJsonObject();

					if(jsonObj2.has("osType"))
					{
						OsType = this.replace((jsonObj2.get("osType").toString()), "\"", "");
					}
					
					//Getting the private and public ip addresses
					String ipCmd = "resourceGroups/" + resGrpName + "/providers/Microsoft.Network/publicIPAddresses?api-version=2016-03-30";

					String ipOutPut = this.connectHttpClientAndExecuteCmd(ipCmd, subscriptionId);

					if(ipOutPut != null && ipOutPut.length() > 0)
					{
						String publicIpAddress = this.getPublicIpAddress(resGrpName, vmName, ipOutPut);

						if(publicIpAddress !=null && publicIpAddress.trim().length() > 0)
						{
							publicIpAddress = publicIpAddress.trim();

							if(tot_ipAddress != null && tot_ipAddress.trim().length() > 0)
							{
								tot_ipAddress = tot_ipAddress + "," + publicIpAddress; 
							}

							else
							{
								tot_ipAddress = publicIpAddress; 
							}
						}
					}

					// Each network interface id is an absolute ARM path; its leading slash is
					// dropped before it goes to executeCmdForSubscription. Each interface's
					// private addresses are appended after any public address, all
					// comma-separated.
					if(jsonObj.has("networkProfile"))
					{
						JsonElement jsonNtwrkEle = jsonObj.get("networkProfile");

						if(jsonNtwrkEle != null)
						{
							JsonObject jsonNtwrkObj = jsonNtwrkEle.getAsJsonObject();
							
							if(jsonNtwrkObj != null)
							{
								JsonArray jsonNtwrkArr = (JsonArray)jsonNtwrkObj.get("networkInterfaces");
								int sizeArr = jsonNtwrkArr.size();

								for(int k = 0; k < sizeArr; k++)
								{
									JsonObject ntwrkInterfaceObj = (JsonObject)jsonNtwrkArr.get(k);

									if(ntwrkInterfaceObj != null && ntwrkInterfaceObj.has("id"))
									{
										String networkInterfaceUrl = this.replace(ntwrkInterfaceObj.get("id").toString(),"\"", "");	

										if(networkInterfaceUrl != null && networkInterfaceUrl.trim().length() > 0)
										{
											networkInterfaceUrl = networkInterfaceUrl.trim() + "?api-version=2016-03-30";

											if(networkInterfaceUrl.startsWith("/"))
											{
												networkInterfaceUrl = networkInterfaceUrl.substring(1);
											}

											String privateIpOutput = this.executeCmdForSubscription(networkInterfaceUrl);
											
											if(privateIpOutput != null && privateIpOutput.length() > 0)
											{
												String ipAddress = this.getPrivateIpAddress(privateIpOutput);

												if(ipAddress !=null && ipAddress.trim().length() > 0)
												{
													ipAddress = ipAddress.trim();

													if(tot_ipAddress != null && tot_ipAddress.trim().length() > 0)
													{
														tot_ipAddress = tot_ipAddress + "," + ipAddress; 
													}

													else
													{
														tot_ipAddress = ipAddress; 
													}
												}
											}									
										}
									}
								}
							}
						}
					}

					// Power state comes from the VM's instanceView. A VM whose state is null or
					// empty is left out of the result.
					String vmStatusCmd = "resourcegroups/" + resGrpName + "//providers/Microsoft.Compute/virtualmachines/" + vmName + "/instanceView?api-version=2015-05-01-preview";

					String vmStatusOutput = this.connectHttpClientAndExecuteCmd(vmStatusCmd, subscriptionId);

					if(vmStatusOutput != null && vmStatusOutput.length() > 0)
					{
						vmStatus = this.getVmStatus(resGrpName, vmName, vmStatusOutput);						
					}

					if(vmStatus == null || vmStatus.length() == 0)
					{
						continue;
					}
					
					String temp =  vmName + "~!~" + vmStatus + "~!~" + location + "~!~" + OsType + "~!~" + tot_ipAddress + "~!~" + longitude + "~!~" + latitude +"~!~"+ tags;
					
					vmList.add(temp);					

				} //End For
			}		
		}	
		catch(Exception ex)
		{
			String err = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(entity, "Error", err);
		}

		if(this.isDebugOn)
		{
			System.out.println("[" + entity + "] " + "vmList -->" + vmList);
		}

		return vmList;
	}

	//Get status of each virtual machine
	private String getVmStatus(String resGrpName, String vmName, String statusOutput)
	{	
		// Returns the text after the first '/' of the last status code containing 'PowerState';
		// for example, 'PowerState/deallocated' gives 'deallocated'. It returns an empty string
		// for unparseable output and null for missing or empty statuses, and the caller skips
		// both.
		JsonObject json = this.getParsedJsonObject(statusOutput);

		if(json == null)
		{
			return "";
		}

		JsonArray arr = (JsonArray) json.get("statuses");

		if(arr == null || (arr != null && arr.size() == 0))
		{
			return null;
		}

		JsonObject obj2 = null;

		int len = arr.size();

		String provisionStatus = "";
		String vmStatus = "";
		String status = "";

		for(int i = 0; i < len; i++)
		{
			obj2 = (JsonObject) arr.get(i);

			if(obj2 != null)
			{
				if(obj2.has("code"))
				{
					status = this.replace((obj2.get("code").toString()), "\"", "");
				}

				// index is taken from whatever code was last read, so the substring below uses the
				// same string it tested.
				int index = status.indexOf("/");

				if(status.indexOf("PowerState") > -1)
				{
					vmStatus = status.substring(index + 1);					
				}
			}
		}

		return vmStatus;
	}
	
	//Get public IP address
	public String getPublicIpAddress(String resGrpName, String vmName, String ipOutPut)
	{
		// Picks public IP resources whose name contains vmName as a substring, so 'web' matches
		// both 'web-ip' and 'web2-ip'. When several match, the last one's ipAddress is returned.
		JsonObject json = this.getParsedJsonObject(ipOutPut);

		if(json == null)
		{
			return "";
		}

		JsonArray arr = (JsonArray) json.get("value");

		if(arr == null || (arr != null && arr.size() == 0))
		{
			return null;
		}

		JsonObject object = null;

		int len = arr.size();
		String vm = "";
		String ipAddress = "";

		for(int i = 0; i < len; i++)
		{
			object = (JsonObject) arr.get(i);

			if(object != null)
			{
				if(object.has("name"))
				{
					vm = this.replace((object.get("name").toString()), "\"", "");
				}

				if(vm.indexOf(vmName) > -1)
				{
					JsonElement ele3 = object.get("properties");
					JsonObject object1 = ele3.getAsJsonObject();

					if(object1.has("ipAddress"))
					{
						ipAddress = this.replace((object1.get("ipAddress").toString()), "\"", "");	
					}					
				}
			}
		}

		if(this.isDebugOn)
		{
			System.out.println("[" + entity + "] " + "PublicIpAddress -->" + ipAddress);
		}
		
		return ipAddress;
	}
	
	//Get private IP address
	public String getPrivateIpAddress(String ipOutPut)
	{
		// Joins the privateIPAddress of each entry in properties.ipConfigurations with commas,
		// skipping blank ones; for example, addresses a and b give 'a,b'. Any missing level gives
		// an empty string.
		String tot_ips = "";

		JsonObject json = this.getParsedJsonObject(ipOutPut);

		if(json != null)
		{
			if(json.has("properties"))
			{
				JsonObject json2 = (JsonObject) json.get("properties");

				if(json2 != null)
				{
					if(json2.has("ipConfigurations"))
					{
						JsonArray jsonArray1 = (JsonArray) json2.get("ipConfigurations");

						if(jsonArray1 == null)
						{
							return "";
						}

						JsonObject obj1 = null;

						int size = jsonArray1.size();

						String ipAddress = "";
						
						for(int k = 0; k < size; k++)
						{
							obj1 = (JsonObject) jsonArray1.get(k);

							if(obj1 != null)
							{
								if(obj1.has("properties"))
								{
									JsonObject propObj = (JsonObject)obj1.get("properties");

									if(propObj != null)
									{
										if(propObj.has("privateIPAddress"))
										{
											ipAddress = this.replace((propObj.get("privateIPAddress").toString()), "\"", "");

											if(ipAddress == null || ipAddress.trim().length() == 0)
											{
												continue;
											}

											ipAddress = ipAddress.trim();

											if(tot_ips != null && tot_ips.trim().length() > 0)
											{
												tot_ips = tot_ips + "," + ipAddress; 
											}		

											else
											{
												tot_ips = ipAddress; 
											}
										}	

										if(this.isDebugOn)
										{
											System.out.println("[" + entity + "] " + "tot_ips -->" + tot_ips);
										}
									}
								}
							}
						}

						return tot_ips;
					}

					return "";
				}

				return"";
			}

			return "";
		}

		return "";
	}

	/**
	 * Splits on the literal separator and trims each token; a trailing separator yields a final
	 * empty token. Example: 'a ~!~ b~!~' gives ['a', 'b', '']. Null or empty text gives an empty
	 * list.
	 */
	@Override
	public ArrayList myTokenizer(String text, String separator) 
	{
		if(text == null || (text != null && text.length() == 0)) 
		{
			return new ArrayList();
		}

		ArrayList tokens = new ArrayList();

		String sub = null;
		int i = 0;

		try 
		{
			for (int j = text.indexOf(separator); j >= 0; j = text.indexOf(separator, i)) 
			{
				sub = text.substring(i, j).trim();
				tokens.add(sub);
				i = j + separator.length();
			}

			sub = text.substring(i).trim();
			tokens.add(sub);
		}

		catch(Exception ex) 
		{
			String err = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("[CtxXcXAEuemTest_DD] " + "error message -" + ">" + err);
		}

		return tokens;
	}
	
	/**
	 * Maps a power-state text to a code by the first phrase found, in this order: 'provisioning
	 * succeeded' 1, 'running' 2, 'deleting' 3, 'deallocating' 4, 'stopped' 5, 'deallocated' 6,
	 * anything else 0. Example: 'Running' is lowercased first and gives 2.
	 */
	private double getInstanceStatus(String status)
	{
		double instanceStatus = -5;

		try
		{
			status = status.toLowerCase();

			if(status == null || status.length() == 0)
			{
				instanceStatus = -5;
			}

			status = status.trim();

			// The checks are substring tests, so a text holding more than one phrase takes the
			// earliest code in the order. 'deallocating' does not contain 'deallocated', so those
			// two never clash.
			if(status.indexOf("provisioning succeeded") >-1)
			{
				instanceStatus = 1;
			}

			else if(status.indexOf("running") >-1)
			{
				instanceStatus = 2;
			}

			else if(status.indexOf("deleting") >-1)
			{
				instanceStatus = 3;
			}

			else if(status.indexOf("deallocating") >-1)
			{
				instanceStatus = 4;
			}

			else if(status.indexOf("stopped") >-1)
			{
				instanceStatus = 5;
			}

			else if(status.indexOf("deallocated") >-1)
			{
				instanceStatus = 6;
			}

			else
			{
				instanceStatus = 0;
			}
		}

		catch(Exception e)
		{
			// After an exception the code is returned as it stood when the exception was thrown.
			e.printStackTrace();
		}

		return instanceStatus;
	}
}
