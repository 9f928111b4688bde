/*
 * Collects health and storage measures for App Layering cache points and management appliances,
 * and keeps per-name detail rows for a drill-down class. computeMeasures clears sysConnDDHash,
 * checks the user and logs in through CtxAppLayerHelper. It then walks two XML queries in turn:
 * cache point summaries, each followed by its own details query, and then management appliance
 * details. Each named item gets a five-value measure list through addNewMeasure and one or more
 * six-field rows in sysConnDDHash. The finally block logs out whenever a helper was created, so
 * logout also follows a failed login or an exception.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CtxALManageAppTest extends CtxALTestBase 
{
	/**
	 * Keyed by item name. Each value is a list of six-element lists in the order name, software
	 * version, MM driver version, IP address, formatted date, id, and CtxALManageAppTest_DD reads
	 * them by these positions. The table is replaced on each run and by freeTest.
	 */
	public Hashtable sysConnDDHash = new Hashtable();

	public CtxALManageAppTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
	}

	public void freeTest() 
	{
		sysConnDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable counterTable) 
	{
		CtxAppLayerHelper hlp = null;

		NodeList nodeLst = null;

		// A fresh table at the start of each run keeps rows from a previous poll out of this one,
		// so items no longer reported by the server also leave the drill-down.
		sysConnDDHash = new Hashtable();
		try 
		{
			if (!isValidUser()) 
			{
				return;
			}

			// -5 is only the starting value; each summary element resets all five values to 0
			// before they are computed.
			double status = -5;

			double totalBytes = -5;
			double totalFree = -5;
			double usedBytes = -5;
			double percentUsed = -5;

			String user_Name = domain + "\\" + username;
			hlp = new CtxAppLayerHelper(targetHost, portNo, user_Name, password, isSSL);

			// Login to server
			boolean isLoggedIn = hlp.loginToALManager();

			// Returning here still runs the finally block, which calls logout on the helper.
			if (!isLoggedIn) 
			{
				return;
			}

			// get Cache Points
			String strSystemConnectivityXml = hlp.getQueryCachePoints();				

			if (strSystemConnectivityXml != null && strSystemConnectivityXml.trim().length() > 0)
			{				
				nodeLst = hlp.loadXMLString(strSystemConnectivityXml, "CachePointSummary");

				if(nodeLst != null && nodeLst.getLength() > 0)
				{					
					int length = nodeLst.getLength();

					for(int counter = 0; counter < length; counter++)
					{
						// Resetting on every iteration keeps values from the previous cache point
						// out of this one; percentUsed stays 0 when the total size is not
						// positive.
						status = 0;
						totalBytes = 0;
						totalFree = 0;
						usedBytes = 0;
						percentUsed = 0;

						Node node = nodeLst.item(counter);

						if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
						{									
							Element eElement = (Element) node;

							if(eElement != null)
							{
								// Each read takes the text of the first element with that tag name
								// anywhere under this summary element.
								String strId = (eElement.getElementsByTagName("Id")).item(0).getTextContent();	
								String strName = (eElement.getElementsByTagName("Name")).item(0).getTextContent();							
								String strStatus = (eElement.getElementsByTagName("Status")).item(0).getTextContent();								
								String strHasVM = (eElement.getElementsByTagName("HasVirtualMachine")).item(0).getTextContent();							
								String strTotalBytes = (eElement.getElementsByTagName("LocalFileRepositoryTotalBytes")).item(0).getTextContent();							
								String strAvailableBytes = (eElement.getElementsByTagName("LocalFileRepositoryAvailableBytes")).item(0).getTextContent();							
								String strNeedAttention = (eElement.getElementsByTagName("NeedsAttention")).item(0).getTextContent();

								// Elements with a blank id or name produce no measure and no rows.
								if(strId != null && strId.trim().length() != 0 && strName != null && strName.trim().length() != 0)
								{									
									strId = strId.trim();
									strName = strName.trim();

									// The numeric id is what the details query takes, while the
									// trimmed text id goes into the drill-down row.
									long clsId = convertStringToLong(strId);
									boolean isDetailedRes = false;
									ArrayList tempLst = new ArrayList();
									ArrayList compValLst = new ArrayList();

									strStatus = getValidString(strStatus);
									strNeedAttention = getValidString(strNeedAttention);
									status = -5;

									// Running with NeedsAttention false gives 10, Running with
									// NeedsAttention true gives 5, and any other combination gives
									// 0.
									if(strStatus.equalsIgnoreCase("Running") && strNeedAttention.equalsIgnoreCase("false"))
									{
										status = 10;
									}
									else if(strStatus.equalsIgnoreCase("Running") && strNeedAttention.equalsIgnoreCase("true"))
									{
										status = 5;
									}
									else
									{
										status = 0;
									}

									// Bytes are divided by 1024^3 to give gigabytes, so 2147483648
									// bytes becomes 2.0; values that are not positive are kept as
									// parsed.
									totalBytes = getDoubleVal(strTotalBytes);

									if(totalBytes > 0)
									{
										totalBytes = totalBytes / (1024 * 1024 * 1024.0);
									}

									totalFree  = getDoubleVal(strAvailableBytes);

									if(totalFree > 0)
									{
										totalFree = totalFree / (1024 * 1024 * 1024.0);
									}

									// Used is total minus free in GB: with 4.0 total and 1.0 free,
									// used is 3.0 and percentUsed 75.0. The percentage is computed
									// only when used is not negative and total is positive, and is
									// capped at 100.
									usedBytes = totalBytes - totalFree;

									if(usedBytes >= 0 && totalBytes > 0)
									{
										percentUsed = ((double) usedBytes / totalBytes) * 100.0;

										if(percentUsed > 100.0)
										{
											percentUsed = 100.0;
										}									
									}

									// isDetailedRes is always false here. Each
									// CachePointDetailResult element in the reply adds one row
									// under the cache point's name, so a cache point can have
									// several rows.
									String strCachePointDetailsXml = hlp.getQueryCachePointDetails(clsId, isDetailedRes);

									if(strCachePointDetailsXml != null && strCachePointDetailsXml.trim().length() > 0)
									{
										NodeList nodesLst = hlp.loadXMLString(strCachePointDetailsXml, "CachePointDetailResult");

										if(nodesLst != null && nodesLst.getLength() > 0)
										{
											int nodeCnt = nodesLst.getLength();

											for(int j = 0; j < nodeCnt; j++)
											{
												Node nd = nodesLst.item(j);

												if ((nd != null) && (nd.getNodeType() == Node.ELEMENT_NODE))
												{									
													Element el = (Element) nd;

													if(el != null)
													{
														String strLastRebootTime = (el.getElementsByTagName("LastRebootTime")).item(0).getTextContent();	
														String strSoftwareVersion = (el.getElementsByTagName("SoftwareVersion")).item(0).getTextContent();							
														String strMMDriverVersion = (el.getElementsByTagName("MMDriverVersion")).item(0).getTextContent();								
														String strIpAddress = (el.getElementsByTagName("IpAddress")).item(0).getTextContent();							
														
														strLastRebootTime = dateFormatter(strLastRebootTime);
														strSoftwareVersion = getValidString(strSoftwareVersion);
														strMMDriverVersion = getValidString(strMMDriverVersion);
														strIpAddress = getValidString(strIpAddress);

														tempLst = new ArrayList();
														tempLst.add(strName);
														tempLst.add(strSoftwareVersion);
														tempLst.add(strMMDriverVersion);
														tempLst.add(strIpAddress);							
														tempLst.add(strLastRebootTime);
														tempLst.add(strId);

														// Rows accumulate per name, so a cache point and an
														// appliance with the same name share one list.
														ArrayList ls = (ArrayList)sysConnDDHash.get(strName);

														if(ls == null)
														{
															ls = new ArrayList();												
														}

														ls.add(tempLst);

														sysConnDDHash.put(strName, ls);
													}
												}
											}											
										}
									}

									// The measure order is status, total GB, used GB, free GB,
									// percent used; the measure is added even when the details
									// query returned nothing.
									compValLst = new ArrayList();

									compValLst.add(new Double(status));
									compValLst.add(new Double(totalBytes));
									compValLst.add(new Double(usedBytes));
									compValLst.add(new Double(totalFree));
									compValLst.add(new Double((double)percentUsed));								

									addNewMeasure(strName, compValLst);
								}								
							}
						}
					}
				}
			}

			// get Management Appliances
			String strManageAppXml = hlp.getQueryManagementApplianceDetails();				

			// Appliances are processed only after the cache point loop finishes without an
			// exception.
			if (strManageAppXml != null && strManageAppXml.trim().length() > 0)
			{
				strManageAppXml = strManageAppXml.trim();

				nodeLst = hlp.loadXMLString(strManageAppXml, "QueryManagementApplianceDetailsResult");

				if (nodeLst != null && nodeLst.getLength() > 0) 
				{
					int length = nodeLst.getLength();
					for(int counter = 0; counter < length; counter++)
					{							
						Node node = nodeLst.item(counter);

						if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
						{									
							Element eElement = (Element) node;

							if(eElement != null)
							{
								String strId = (eElement.getElementsByTagName("Id")).item(0).getTextContent();	
								String strName = (eElement.getElementsByTagName("Name")).item(0).getTextContent();							
								String strSoftwareVerision = (eElement.getElementsByTagName("SoftwareVersion")).item(0).getTextContent();								
								String strIpAddress = (eElement.getElementsByTagName("IpAddress")).item(0).getTextContent();							
								String strDate = (eElement.getElementsByTagName("StartDate")).item(0).getTextContent();							
								String strNeedAttention = (eElement.getElementsByTagName("NeedsAttention")).item(0).getTextContent();

								strId = getValidString(strId);
								strName = getValidString(strName);
								strSoftwareVerision = getValidString(strSoftwareVerision);								
								strIpAddress = getValidString(strIpAddress);
								strDate = dateFormatter(strDate);
								strNeedAttention = getValidString(strNeedAttention);

								status = -5;							

								// Only NeedsAttention decides an appliance's status: false gives
								// 10, true gives 5, and anything else gives 0.
								if(strNeedAttention.equalsIgnoreCase("false"))
								{
									status = 10;
								}
								else if(strNeedAttention.equalsIgnoreCase("true"))
								{
									status = 5;
								}
								else
								{
									status = 0;
								}

								ArrayList tempLst = new ArrayList();
								tempLst.add(strName);
								tempLst.add(strSoftwareVerision);
								// The "-" fills the MM driver slot so appliance rows keep the same
								// six positions as cache point rows, and StartDate takes the date
								// slot.
								tempLst.add("-");
								tempLst.add(strIpAddress);							
								tempLst.add(strDate);
								tempLst.add(strId);

								ArrayList ls = (ArrayList)sysConnDDHash.get(strName);

								if(ls == null)
								{
									ls = new ArrayList();												
								}

								ls.add(tempLst);

								sysConnDDHash.put(strName, ls);	

								// Keeps the five-slot shape used for cache points, with -5 in the
								// four storage slots because no repository sizes are read for
								// appliances.
								ArrayList toSendAtrList = new ArrayList();							

								toSendAtrList.add(new Double(status));
								toSendAtrList.add(new Double(-5));							
								toSendAtrList.add(new Double(-5));
								toSendAtrList.add(new Double(-5));
								toSendAtrList.add(new Double(-5));							

								addNewMeasure(strName, toSendAtrList);							
							}
						}
					}
				}
			}				
		} 
		catch (Exception e) 
		{
			// Any exception ends the rest of the run, but measures and rows added before it stay
			// in place.
			System.out.println("[" + entity + "] Exception occured in compureMeasures(-) : " + e.getMessage());

			String strStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, strStackTrace);
		} finally {
			if (hlp != null) 
			{
				// logout from the App Layering manager
				hlp.logoutFromALManager();
			}
		}	
	}
}
