/*
 * Collects per-OS-layer measures from an App Layering manager and keeps one drill-down row per
 * layer revision. computeMeasures resets osLayerDDHash, checks the user, logs in through
 * CtxAppLayerHelper and lists OS layer summaries. For each layer with an id and a name, it queries
 * the layer's details and folds its revision details into one status and running totals. Each
 * revision adds a twelve-field row under the layer name, and each layer sends an eight-value
 * measure list to addNewMeasure. The finally block logs out whenever a helper exists, including
 * after a failed login, an empty layer list or an exception.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CtxALOSLayerTest extends CtxALTestBase 
{
	/**
	 * Keyed by layer name. Each value is a list of twelve-element lists: name, state, layer
	 * description, image-usage text, revision description, imported flag, size as Double, disk
	 * size as Double, OS, created date, last editor, revision id. CtxALOSLayerTest_DD reads them
	 * by these positions.
	 */
	public Hashtable osLayerDDHash = new Hashtable();

	public CtxALOSLayerTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
	}

	public void freeTest() 
	{
		osLayerDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable counterTable) 
	{
		CtxAppLayerHelper hlp = null;

		NodeList nodeLst = null;

		// A new table on each run means the drill-down shows only the layers seen in this poll.
		osLayerDDHash = new Hashtable();
		try 
		{
			if (!isValidUser()) 
			{
				return;
			}

			double status = -5;
			double totalDisks = 0;
			double totalSize = 0;
			double numOfCollections = 0;
			double numOfDesktops = 0;
			double numOfImages = 0;

			String user_Name = domain + "\\" + username;
			hlp = new CtxAppLayerHelper(targetHost, portNo, user_Name, password, isSSL);

			// Login to server
			boolean isLoggedIn = hlp.loginToALManager();

			if (!isLoggedIn) 
			{
				return;
			}

			// get Os Layers
			String strOsLayersXml = hlp.getQueryOsLayers();	

			if(strOsLayersXml != null && strOsLayersXml.trim().length() != 0)
			{
				strOsLayersXml = strOsLayersXml.trim();

				nodeLst = hlp.loadXMLString(strOsLayersXml, "LayerEntitySummary");

				if(nodeLst == null || nodeLst.getLength() == 0)
				{				
					// An empty summary list ends the run with no measures, and the finally block
					// still logs out.
					return;
				}
				else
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

								// A blank id or name skips the layer entirely.
								if(strId != null && strId.trim().length() != 0 && strName != null && strName.trim().length() != 0)
								{									
									strId = strId.trim();
									strName = strName.trim();

									String strDetailsXml = hlp.getQueryOsLayerDetails(strId);

									if(strDetailsXml != null && strDetailsXml.trim().length() != 0)
									{
										strDetailsXml = strDetailsXml.trim();

										// Totals are reset for each layer before its details are
										// read, so each layer's measures cover only its own
										// revisions.
										status = -5;
										totalDisks = 0;
										totalSize = 0;
										numOfCollections = 0;
										numOfDesktops = 0;
										numOfImages = 0;
										
										NodeList nodes = hlp.loadXMLString(strDetailsXml, "QueryOsLayerDetailsResult");

										if(nodes != null && nodes.getLength() != 0)
										{
											// only the first details result is used
											Node nd = nodes.item(0);

											if ((nd != null) && (nd.getNodeType() == Node.ELEMENT_NODE))
											{									
												Element el = (Element) nd;

												if(el != null)
												{
													String strDesc = (el.getElementsByTagName("Description")).item(0).getTextContent();	
													String strOs = (el.getElementsByTagName("OperatingSystem")).item(0).getTextContent();							
													String strNumOfAppLayersUsing = (el.getElementsByTagName("NumberOfAppLayersUsing")).item(0).getTextContent();								
													String strNumOfPlatformLayersUsing = (el.getElementsByTagName("NumberOfPlatformLayersUsing")).item(0).getTextContent();
													// These two are node lists rather than text: image
													// summaries are folded into one string shared by
													// every row, and each OsLayerRevisionDetail element
													// becomes one revision.
													NodeList nodeImgLst = (el.getElementsByTagName("ImageEntitySummary"));														
													NodeList nodeOsLst = (el.getElementsByTagName("OsLayerRevisionDetail"));														
													
													strDesc = getValidString(strDesc);
													strOs = getValidString(strOs);
													strNumOfAppLayersUsing = getValidString(strNumOfAppLayersUsing);
													strNumOfPlatformLayersUsing = getValidString(strNumOfPlatformLayersUsing);

													// Stays empty when the layer has no image summaries.
													String allImgLst = "";
													if(nodeImgLst != null && nodeImgLst.getLength() > 0)
													{
														allImgLst = getTemplateUsingDetails(nodeImgLst);
													}

													// Measures are added only inside this branch, so a
													// layer with no revision details gets no measure.
													if(nodeOsLst != null && nodeOsLst.getLength() != 0)
													{
														int lent = nodeOsLst.getLength();

														for(int cntr = 0; cntr < lent; cntr++)
														{
															Node nodeIn = nodeOsLst.item(cntr);

															if ((nodeIn != null) && (nodeIn.getNodeType() == Node.ELEMENT_NODE))
															{									
																Element eElem = (Element) nodeIn;

																if(eElem != null)
																{
																	String strRevDetId = (eElem.getElementsByTagName("Id")).item(0).getTextContent();	
																	String strRevDesc = (eElem.getElementsByTagName("Description")).item(0).getTextContent();							
																	String strImported = (eElem.getElementsByTagName("Imported")).item(0).getTextContent();								
																	String strDateCreated = (eElem.getElementsByTagName("DateCreated")).item(0).getTextContent();
																	String strSizeMg = (eElem.getElementsByTagName("SizeMegs")).item(0).getTextContent();
																	String strDiskFileSize = (eElem.getElementsByTagName("DiskFileSize")).item(0).getTextContent();
																	String strWhoLastEdited = (eElem.getElementsByTagName("WhoLastEdited")).item(0).getTextContent();
																	String strRev = (eElem.getElementsByTagName("Revision")).item(0).getTextContent();
																	String strState = (eElem.getElementsByTagName("State")).item(0).getTextContent();
																	String strNumofDektUsing = (eElem.getElementsByTagName("NumberOfDesktopsUsing")).item(0).getTextContent();
																	String strNumofImgUsing = (eElem.getElementsByTagName("NumberOfImagesUsing")).item(0).getTextContent();
																	String strNumofColUsing = (eElem.getElementsByTagName("NumberOfCollectionsUsing")).item(0).getTextContent();
																	
																	strRevDetId = getValidString(strRevDetId);
																	strRevDesc = getValidString(strRevDesc);
																	strImported = getValidString(strImported);		
																	// Imported values other than true or false keep
																	// their text.
																	if(strImported.equalsIgnoreCase("true"))
																	{
																		strImported = "Yes";
																	}
																	else if(strImported.equalsIgnoreCase("false"))
																	{
																		strImported = "No";
																	}
																	strDateCreated = dateFormatter(strDateCreated);
																	strWhoLastEdited = getValidString(strWhoLastEdited);
																	strRev = getValidString(strRev);
																	strState = getValidString(strState);																		
																	
																	// The layer status is the highest getStatus value
																	// across its revisions, starting from -5; revisions
																	// scoring 5 and 10 give the layer 10.
																	double statusAtr = getStatus(strState);

																	if(statusAtr > status)
																	{
																		status = statusAtr;
																	}

																	// SizeMegs is divided by 1024 to give gigabytes, so
																	// 3072 becomes 3.0. Only positive sizes add to
																	// totalSize, and a size that is not positive goes
																	// into the row as parsed.
																	double size = getDoubleVal(strSizeMg);

																	if(size > 0)
																	{
																		size = size / 1024.0;
																		totalSize = totalSize + size;
																	}

																	// DiskFileSize is divided by 1024^3, so 1073741824
																	// becomes 1.0 GB.
																	double disks = getDoubleVal(strDiskFileSize);

																	if(disks > 0)
																	{
																		disks = disks  / (1024 * 1024 * 1024.00);
																		totalDisks = totalDisks + disks;;
																	}									

																	// Usage counts are summed across revisions when
																	// positive, so revisions with 2 and 3 desktops give
																	// 5.
																	double dektpUsing = getDoubleVal(strNumofDektUsing);

																	if(dektpUsing > 0)
																	{
																		numOfDesktops = numOfDesktops + dektpUsing;
																	}

																	double imgUsing = getDoubleVal(strNumofImgUsing);

																	if(imgUsing > 0)
																	{
																		numOfImages = numOfImages + imgUsing;
																	}

																	double colUsing = getDoubleVal(strNumofColUsing);

																	if(colUsing > 0)
																	{
																		numOfCollections = numOfCollections + colUsing;
																	}

																	ArrayList compLs = new ArrayList();

																	compLs.add(strName);
																	compLs.add(strState);
																	compLs.add(strDesc);
																	compLs.add(allImgLst);
																	compLs.add(strRevDesc);
																	compLs.add(strImported);
																	compLs.add(new Double(size));
																	compLs.add(new Double(disks));
																	compLs.add(strOs);
																	compLs.add(strDateCreated);
																	compLs.add(strWhoLastEdited);
																	compLs.add(strRevDetId);

																	// Rows accumulate under the layer name, one per
																	// revision.
																	ArrayList atrLst = (ArrayList)osLayerDDHash.get(strName);

																	if(atrLst == null)
																	{
																		atrLst = new ArrayList();																			
																	}

																	atrLst.add(compLs);

																	osLayerDDHash.put(strName, atrLst);
																}
															}
														}

														// The measure order is status, total disk GB, total
														// size GB, collections, desktops, images, app layers
														// using, platform layers using.
														ArrayList toAddMes = new ArrayList();														

														toAddMes.add(new Double(status));
														toAddMes.add(new Double(totalDisks));
														toAddMes.add(new Double(totalSize));
														toAddMes.add(new Double(numOfCollections));
														toAddMes.add(new Double(numOfDesktops));
														toAddMes.add(new Double(numOfImages));
														// new Double(String) parses the text, so a
														// non-numeric count throws NumberFormatException,
														// and the outer catch then ends the whole run.
														toAddMes.add(new Double(strNumOfAppLayersUsing));
														toAddMes.add(new Double(strNumOfPlatformLayersUsing));

														addNewMeasure(strName, toAddMes);
													}														
												}
											}											
										}
									}
								}								
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			// Any exception stops the remaining layers, but measures and rows already added
			// remain.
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
