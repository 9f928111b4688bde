/*
 * Gathers per-image measures and descriptive strings from the manager. computeMeasures logs in,
 * lists the OS layers, and queries image summaries for each layer Id. For each image it queries
 * the detail, where getLayerDetails appends OS, application and platform layer info into the
 * shared layerType, layerName and layerVersion fields. Each image name gets a fourteen-string list
 * in imageDDHash, read by CtxALImageTest_DD, and a four-number list for addNewMeasure. The shared
 * fields are reset per image before getLayerDetails runs, and logout happens in finally once the
 * helper exists.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CtxALImageTest extends CtxALTestBase
{
	/**
	 * Running strings joined with #~#, filled by getLayerDetails for the current image and then
	 * copied into that image's detail row.
	 */
	private String layerType = "";
	private String layerName = "";
	private String layerVersion = "";
	/**
	 * Keyed by trimmed image name; an image listed under more than one OS layer, or two images
	 * sharing a name, leaves only the last list.
	 */
	public Hashtable imageDDHash = new Hashtable();
	
	/**
	 * Constructor
	 * @param args Target consists of :
	 *			<br> TargetHost		Application Layer Manager Host
	 *			<br> TargetPort		Application Layer Manager Port
	 *			<br> domain		Domain name
	 *			<br> Username		Username
	 * 			<br> Password		Password
	 */
	public CtxALImageTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

    /**
	 * freeTest cleans the hashtable
	 */
	@Override
	public void freeTest()
	{
		imageDDHash = new Hashtable();
	}

	/**
	 * @param accumulatedResults Results accumulated till now
	 */
	@Override
	public void computeMeasures(Hashtable accumulatedResults)
	{
		// A fresh map each pass means images no longer reported leave no stale rows.
		imageDDHash = new Hashtable();
		CtxAppLayerHelper measureHelper = null;
		
		try
		{
			if(!isValidUser())
				return;
				
			double publishable = 0.0;
			double disksizeGb = 0.0;
			double layersCount = 0.0;
			
			String fullDomainName = domain + "\\" + username;
			measureHelper = new CtxAppLayerHelper(targetHost,portNo,fullDomainName,password,isSSL);
			
			if(!measureHelper.loginToALManager())
				return;
			
			// The outer loop runs over OS layer summaries, and images are reached only through a
			// layer Id.
			String queryOsLayers = measureHelper.getQueryOsLayers();
			
			if(queryOsLayers == null || queryOsLayers.trim().length() == 0)
				return;
				
			NodeList osLayerEntitySummaryList = measureHelper.loadXMLString(queryOsLayers.trim(),"LayerEntitySummary");
			
			if(osLayerEntitySummaryList == null || osLayerEntitySummaryList.getLength() == 0)
				return;
				
			int osLayerEntitySummaryCount = osLayerEntitySummaryList.getLength();
				
			for(int i=0;i<osLayerEntitySummaryCount;i++)
			{
				Node node = osLayerEntitySummaryList.item(i);
				
				if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element element = (Element)node;
					
					if(element != null)
					{
						// Only the first descendant Id is read. A missing Id tag throws and ends
						// the pass through the catch below.
						String layerId = element.getElementsByTagName("Id").item(0).getTextContent();
						
						if(layerId == null || layerId.trim().length() == 0)
							continue;
						
						// The layer Id is converted to a long for the image summary query; a blank
						// reply or no ImageEntitySummary elements skips this layer.
						String queryImageSummary = measureHelper.getQueryImageSummary(convertStringToLong(layerId));
						
						if(queryImageSummary == null || queryImageSummary.trim().length() == 0)
							continue;
							
						NodeList imageEntitySummaryList = measureHelper.loadXMLString(queryImageSummary.trim(),"ImageEntitySummary");
						
						if(imageEntitySummaryList == null || imageEntitySummaryList.getLength() == 0)
							continue;
						
						int imageEntitySummaryCount = imageEntitySummaryList.getLength();
						
						for(int k=0;k<imageEntitySummaryCount;k++)
						{
							// Resets the per-image measures so one image's values never carry over
							// to the next.
							publishable = 0.0;
							disksizeGb = 0.0;
							layersCount = 0.0;
							
							Node summaryNode = imageEntitySummaryList.item(k);
							
							if(summaryNode == null || summaryNode.getNodeType() != Node.ELEMENT_NODE)
								continue;
								
							Element summaryElement = (Element)summaryNode;
							
							if(summaryElement == null)
								continue;
							
							// Each of these tags must be present; a missing one throws and stops
							// all remaining images and layers.
							String imageEntityId = summaryElement.getElementsByTagName("Id").item(0).getTextContent();
							String imageId = summaryElement.getElementsByTagName("ImageId").item(0).getTextContent();
							String imageName = summaryElement.getElementsByTagName("Name").item(0).getTextContent();
							String dateCreated = summaryElement.getElementsByTagName("DateCreated").item(0).getTextContent();
							String dateLastModified = summaryElement.getElementsByTagName("DateLastModified").item(0).getTextContent();
							String isPublishable = summaryElement.getElementsByTagName("IsPublishable").item(0).getTextContent();
							String platformConnectorName = summaryElement.getElementsByTagName("PlatformConnectorName").item(0).getTextContent();
							String platformConfigName = summaryElement.getElementsByTagName("PlatformConnectorConfigName").item(0).getTextContent();
							
							if(imageEntityId == null || imageEntityId.trim().length() == 0)
								continue;
								 
							long imgEntityId =  convertStringToLong(imageEntityId.trim());
								
							if(imageName == null || imageName.trim().length() == 0)
								continue;
								
							imageName = imageName.trim();
							
							imageId = getValidString(imageId);
							dateCreated = dateFormatter(dateCreated);
							dateLastModified = dateFormatter(dateLastModified);
							platformConnectorName = getValidString(platformConnectorName);
							platformConfigName = getValidString(platformConfigName);
							
							isPublishable = getValidString(isPublishable);
							
							// Publishable becomes 1.0 only for the text true in any case; anything
							// else, including blank, leaves 0.0.
							if(isPublishable.equalsIgnoreCase("true"))
								publishable = 1.0;
							
							String imageDetailId = "";
							String description = "";
							String sysprepType = "";
							String diskFilename = "";
							String diskFormat = "";
							String partitionSizeMiB = "";
							String elasticLayerMode = "";
							double layerPayloadCountNode = 0.0;
							double layerRevisionCountNode = 0.0;
							double layerCount = 0.0;
							
							// Clears the shared fields that getLayerDetails appends to, so layers
							// from the previous image are not carried into this one.
							layerType = "";
							layerName = "";
							layerVersion = "";
							
							// Without a usable detail reply the image still gets a row and
							// measures, with empty detail strings and zero sizes and counts.
							String queryImageDetail = measureHelper.getQueryImageDetail(imgEntityId);
																					
							if(queryImageDetail != null && queryImageDetail.trim().length() > 0)
							{
								NodeList imageDetailsNodeList = measureHelper.loadXMLString(queryImageDetail.trim(),"ImageDetail");
							
								if(imageDetailsNodeList != null && imageDetailsNodeList.getLength() > 0)
								{
									Node detailNode = imageDetailsNodeList.item(0);
									
									if(detailNode != null && detailNode.getNodeType() == Node.ELEMENT_NODE)
									{
										Element detailElement = (Element)detailNode;
										
										if(detailElement != null)
										{
											String imageDetailIdVal = detailElement.getElementsByTagName("Id").item(0).getTextContent();
											String descriptionVal = detailElement.getElementsByTagName("Description").item(0).getTextContent();																										
											String sysprepTypeVal = detailElement.getElementsByTagName("SysprepType").item(0).getTextContent();
											String diskFilenentVal = detailElement.getElementsByTagName("LayeredImageDiskFilename").item(0).getTextContent();
											String diskFormatVal = detailElement.getElementsByTagName("LayeredImageDiskFormat").item(0).getTextContent();
											String partitionSizeMiBVal = detailElement.getElementsByTagName("LayeredImagePartitionSizeMiB").item(0).getTextContent();
											String elasticLayerModeVal = detailElement.getElementsByTagName("ElasticLayerMode").item(0).getTextContent();
											
											NodeList osLayerNodeList			= detailElement.getElementsByTagName("OsRev");
											NodeList appsLayerNodeList		= detailElement.getElementsByTagName("ApplicationLayerResult");
											NodeList platformLayerNodeList	= detailElement.getElementsByTagName("PlatformLayer");

											imageDetailId = getValidString(imageDetailIdVal);
											description = getValidString(descriptionVal);
											sysprepType = getValidString(sysprepTypeVal);
											diskFilename = getValidString(diskFilenentVal);
											diskFormat = getValidString(diskFormatVal);
											elasticLayerMode = getValidString(elasticLayerModeVal);
											
											// Partition size arrives in MiB and is reported in
											// GiB, so 61440 MiB gives 60.0; non-positive values
											// are left unchanged.
											disksizeGb = getDoubleVal(partitionSizeMiBVal);
											
											if(disksizeGb > 0.0)
												disksizeGb = disksizeGb /1024.0;
											
											// The counts come from all descendant OsRev,
											// ApplicationLayerResult and PlatformLayer elements,
											// so one OS revision, three application layers and one
											// platform layer give layerCount 5 and an application
											// count of 3. getLayerDetails appends in this same
											// order: OS, then applications, then platform.
											if(osLayerNodeList != null)
											{
												layerRevisionCountNode = osLayerNodeList.getLength();
												
												if(layerRevisionCountNode > 0.0)
												{
													getLayerDetails(osLayerNodeList);
													
													layerCount += layerRevisionCountNode;
												}
											}
																						
											if(appsLayerNodeList != null)
											{
												layerPayloadCountNode = appsLayerNodeList.getLength();
												
												if(layerPayloadCountNode > 0.0)
												{
													getLayerDetails(appsLayerNodeList);
													
													layerCount += layerPayloadCountNode;
												}
											}
											
											if(platformLayerNodeList != null)
											{
												// This reuses layerRevisionCountNode, so from here
												// on it holds the platform count rather than the OS
												// count.
												layerRevisionCountNode = platformLayerNodeList.getLength();
												
												if(layerRevisionCountNode > 0.0)
												{
													getLayerDetails(platformLayerNodeList);
													
													layerCount += layerRevisionCountNode;
												}
											}
										}
									}
								}
							}
							
							// The fourteen strings are in the index order CtxALImageTest_DD reads:
							// description, config name, connector name, disk file, disk format,
							// sysprep type, elastic mode, layer types, names, versions, created,
							// modified, detail Id, image Id.
							ArrayList imageStringList = new ArrayList();
							imageStringList.add(description);
							imageStringList.add(platformConfigName);
							imageStringList.add(platformConnectorName);
							imageStringList.add(diskFilename);
							imageStringList.add(diskFormat);
							imageStringList.add(sysprepType);
							imageStringList.add(elasticLayerMode);
							imageStringList.add(layerType);
							imageStringList.add(layerName);
							imageStringList.add(layerVersion);
							imageStringList.add(dateCreated);
							imageStringList.add(dateLastModified);
							imageStringList.add(imageDetailId);
							imageStringList.add(imageId);
							imageDDHash.put(imageName,imageStringList);
																										
					 		// The four values are, in order: publishable flag, disk size in GiB,
					 		// application layer count and total layer count.
					 		ArrayList emptyImageList = new ArrayList();
				 			emptyImageList.add(new Double(publishable));
					 		emptyImageList.add(new Double(disksizeGb));
							emptyImageList.add(new Double(layerPayloadCountNode));
							emptyImageList.add(new Double(layerCount));							
							addNewMeasure(imageName, emptyImageList);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception is printed and logged with its stack trace, and no further images are
			// processed in this pass.
			System.out.println("[" + entity + "] Exception occured in computeMeasures(-) :" + e);
			String eMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, eMessage);
		}
		finally
		{
			if(measureHelper != null)
			{
				measureHelper.logoutFromALManager();
			}
		}
	}

	/**
	 * For each element it takes the element's own tag name as the layer type, the first descendant
	 * Name, and the Version under the first RevisionResult, or "-" when there is none. Each value
	 * is appended to the shared fields with a #~# separator. An exception is printed and stops the
	 * rest of the list, but keeps whatever was already appended.
	 */
	private void getLayerDetails(NodeList layerNodeList)
	{
		try
		{
			int layerNodeCount = layerNodeList.getLength();
				
			for(int i=0;i<layerNodeCount;i++)
			{
				Node layerNode = layerNodeList.item(i);
				
				if(layerNode != null && layerNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element layerElement = (Element)layerNode;
					
					if(layerElement != null)
					{
						String layerTypeVal = layerNode.getNodeName();
						
						layerTypeVal = getValidString(layerTypeVal);
						
						layerTypeVal = getLayerType(layerTypeVal);
						
						String layerNameVal = layerElement.getElementsByTagName("Name").item(0).getTextContent();
						layerNameVal = getValidString(layerNameVal);
						
						String layerVersionVal = "-";
						

						NodeList revisionResultNodeList = layerElement.getElementsByTagName("RevisionResult");
						int revisionResultCount = revisionResultNodeList.getLength();
								
						if(revisionResultNodeList != null && revisionResultCount > 0)
						{
							Node revisionNode = revisionResultNodeList.item(0);
							
							if(revisionNode != null && revisionNode.getNodeType() == Node.ELEMENT_NODE)
							{
								Element reivsionElement = (Element)revisionNode;
								
								if(reivsionElement != null)
								{
									layerVersionVal = reivsionElement.getElementsByTagName("Version").item(0).getTextContent();		
									layerVersionVal = getValidString(layerVersionVal);
								}
							}
						}
						
						// The fields are reset to "", not null, so this always appends and each
						// string starts with #~#: one OS revision named Win10 gives a layerName of
						// "#~#Win10".
						if(layerType == null)
							layerType = layerTypeVal;
						else
							layerType = layerType + "#~#" + layerTypeVal;
							
						if(layerName == null)
							layerName = layerNameVal;
						else
							layerName = layerName + "#~#" + layerNameVal;
							
						if(layerVersion == null)
							layerVersion = layerVersionVal;
						else
							layerVersion = layerVersion + "#~#" + layerVersionVal;
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("[" + entity + "] getLayerDetails(-) Exception :" + e.getMessage());
		}
	}

	/**
	 * Maps the tag names ApplicationLayerResult, PlatformLayer and OsRev, ignoring case and
	 * surrounding spaces, to layer labels; any other or blank input gives "-".
	 */
	private String getLayerType(String ltype)
	{
		String layerType = "-";
		
		try
		{
			if(ltype == null || ltype.trim().length() == 0)
				return layerType;
			
			ltype = ltype.trim();
			
			if(ltype.equalsIgnoreCase("ApplicationLayerResult"))
				layerType = "Application Layer";
			else if(ltype.equalsIgnoreCase("PlatformLayer"))
				layerType = "Platform Layer";
			else if(ltype.equalsIgnoreCase("OsRev"))
				layerType = "OS Layer";
		}
		catch(Exception e)
		{
			System.out.println("[" + entity + "] Exception occured in getLayerType(-) :" + e);
			layerType = "-";
		}
		
		return layerType;
	}
	
	/**
	 * Runs one pass with the command-line arguments and an empty results table; the only output is
	 * whatever computeMeasures itself prints.
	 */
	public static void main(String[] args)
	{
		CtxALImageTest ccm = new CtxALImageTest(args);
		Hashtable shteMeasureGroups = new Hashtable();
		ccm.computeMeasures(shteMeasureGroups);
	}
}
