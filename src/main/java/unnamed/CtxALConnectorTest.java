/*
 * Collects cache measures for each connector configuration from the manager, along with the
 * descriptive strings shown beside them. computeMeasures logs in and fetches the configuration
 * summary XML. For each summary element it runs a details query keyed by that element's Id, and
 * setLayerDetails joins the per-disk layer info into four strings, using getLayerType for readable
 * labels. Each configuration yields a nine-string list in sysConnDDHash, read later by
 * CtxALConnectorTest_DD, and an eight-number list passed to addNewMeasure. Logout runs in the
 * finally block whenever the helper was created.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CtxALConnectorTest extends CtxALTestBase
{
	/**
	 * Maps the trimmed configuration name to a nine-string list in the order built in
	 * computeMeasures; it is public so CtxALConnectorTest_DD can read it, and a repeated name
	 * replaces the earlier entry.
	 */
	public Hashtable sysConnDDHash = new Hashtable();

	/**
	 * Constructor
	 * @param args Target consists of :
	 *			<br> TargetHost		Application Layer Manager Host
	 *			<br> TargetPort		Application Layer Manager Port
	 *			<br> domain		Domain name
	 *			<br> Username		Username
	 * 			<br> Password		Password
	 */
	public CtxALConnectorTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	/**
	 * freeTest resets the hashtable.
	 */
	@Override
	public void freeTest()
	{
		sysConnDDHash = new Hashtable();
	}

	/**
	 * @param accumulatedResults Results accumulated till now
	 */
	@Override
	public void computeMeasures(Hashtable accumulatedResults)
	{
		// Each pass starts with an empty map, so configurations the manager no longer reports
		// leave no stale detail rows.
		sysConnDDHash = new Hashtable();
		CtxAppLayerHelper measureHelper = null;
		try
		{
			// When isValidUser fails the method returns before any login, so no measures or detail
			// rows are produced.
			if(!isValidUser())
				return;
				
			// These start at -5.0 and keep that value for any measure whose inputs in the
			// conditions below are not both positive.
			double tcacheSize = -5.0;
			double tcacheUsed = -5.0;
			double tcacheFree = -5.0;
			double tcacheUsedPercent = -5.0;
			double thits = -5.0;
			double tmisses = -5.0;
			double tTotal = -5.0;
			double tPercentHits = -5.0;
			
			// Joins domain and user with a backslash, so domain CORP and user admin give
			// CORP\admin.
			String fullDomainName = domain + "\\" + username;
			measureHelper = new CtxAppLayerHelper(targetHost,portNo,fullDomainName,password,isSSL);
			
			// A failed login returns at once; the finally block still calls logout because the
			// helper already exists.
			if(!measureHelper.loginToALManager())
				return;
			
			String queryPlatformConnectorConfigSummary = measureHelper.getQueryPlatformConnectorConfigSummary();
			
			if(queryPlatformConnectorConfigSummary == null || queryPlatformConnectorConfigSummary.trim().length() == 0)
				return;
				
			NodeList platformConnectorConfigSummaryNodeList = measureHelper.loadXMLString(queryPlatformConnectorConfigSummary.trim(),"PlatformConnectorConfigSummary");
			
			if(platformConnectorConfigSummaryNodeList == null || platformConnectorConfigSummaryNodeList.getLength() == 0)
				return;
																		
			int platformConnectorConfigSummaryCount = platformConnectorConfigSummaryNodeList.getLength();
				
			for(int i=0;i<platformConnectorConfigSummaryCount;i++)
			{
				Node node = platformConnectorConfigSummaryNodeList.item(i);
		
				if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element element = (Element)node;
					if(element != null)
					{
						// getElementsByTagName searches all descendants and item(0) takes the
						// first match. If a tag is absent, item(0) is null, and the resulting
						// exception ends the whole loop through the catch below, so later
						// configurations get no measures.
						String platformConnectorConfigId					= element.getElementsByTagName("Id").item(0).getTextContent(); 			
						String platformConnectorConfigName				= element.getElementsByTagName("Name").item(0).getTextContent();			
						String platformName									= element.getElementsByTagName("PlatformName").item(0).getTextContent();			
						String cachedValue									= element.getElementsByTagName("CacheSizeInGb").item(0).getTextContent(); 	
						String cacheHitValue									= element.getElementsByTagName("CacheHits").item(0).getTextContent(); 		
						String cacheMissValue								= element.getElementsByTagName("CacheMisses").item(0).getTextContent(); 		
						
						// A blank Id or Name skips the configuration, because the Id drives the
						// details query and the Name keys both the map and the measure.
						if(platformConnectorConfigId == null || platformConnectorConfigId.trim().length() == 0)
							continue;
						
						if(platformConnectorConfigName == null || platformConnectorConfigName.trim().length() == 0)
							continue;
							
						platformConnectorConfigId = platformConnectorConfigId.trim();
						platformConnectorConfigName = platformConnectorConfigName.trim();
						platformName = getValidString(platformName); 
					
						double cacheSize	= getDoubleVal(cachedValue);
						double cacheHits	= getDoubleVal(cacheHitValue);
						double missCount	= getDoubleVal(cacheMissValue);

						String layerTypes 			= "";
						String layerNames 			= "";
						String layerVersions 		= "";
						String layerDiskSizes 		= "";
						String lastModifiedDates	= "";
						String creationDates 		= "";
						String platformConfigIds 	= "";
						
						// A blank details reply skips the configuration entirely, leaving it with
						// no detail row and no measures.
						String queryPlatformConnectorConfigDetails = measureHelper.getQueryPlatformConnectorConfigDetails(platformConnectorConfigId);
						
						if(queryPlatformConnectorConfigDetails == null || queryPlatformConnectorConfigDetails.trim().length() == 0)
							continue;
						
						NodeList platformConnectorConfigDetailsNodeList = measureHelper.loadXMLString(queryPlatformConnectorConfigDetails.trim(),"Details");
						
						// When the reply holds no usable Details element, the layer and date
						// strings stay empty but the row and measures are still produced.
						if(platformConnectorConfigDetailsNodeList != null && platformConnectorConfigDetailsNodeList.getLength() > 0)
						{
							Node detailsNode = platformConnectorConfigDetailsNodeList.item(0);
							
							if(detailsNode != null && detailsNode.getNodeType() == Node.ELEMENT_NODE)
							{
								Element detailsElement = (Element)detailsNode;
								
								if(detailsElement != null)
								{
									String creationDate 		= detailsElement.getElementsByTagName("DateCreated").item(0).getTextContent();
									String lastModifiedDate 	= detailsElement.getElementsByTagName("DateLastModified").item(0).getTextContent();
									String cacheUsedValue 		= detailsElement.getElementsByTagName("CacheUsageInGb").item(0).getTextContent();
									NodeList diskinfoNodeList	= detailsElement.getElementsByTagName("PlatformConnectorCachedPackingDiskInfo");

									creationDates 				= dateFormatter(creationDate);
									lastModifiedDates 			= dateFormatter(lastModifiedDate);
									tcacheUsed	= getDoubleVal(cacheUsedValue);
									
									// setLayerDetails returns four strings joined with #~#; if it
									// failed it returns an empty list, and the layer fields stay
									// empty.
									ArrayList layerDetailsList = setLayerDetails(diskinfoNodeList);
									
									if(layerDetailsList != null && layerDetailsList.size() >= 4)
									{
										layerTypes 				= (String)layerDetailsList.get(0);
										layerNames 				= (String)layerDetailsList.get(1);
										layerVersions 			= (String)layerDetailsList.get(2);
										layerDiskSizes 			= (String)layerDetailsList.get(3);
									}
								}
							}
						}
						
						// The order here is name, platform, layer types, layer names, versions,
						// disk sizes, created, modified, Id; CtxALConnectorTest_DD reads these
						// indexes back, so both sides must change together.
						ArrayList systemConnectorStringList = new ArrayList();
						systemConnectorStringList.add(platformConnectorConfigName);
						systemConnectorStringList.add(platformName);
						systemConnectorStringList.add(layerTypes);
						systemConnectorStringList.add(layerNames);
						systemConnectorStringList.add(layerVersions);
						systemConnectorStringList.add(layerDiskSizes);
						systemConnectorStringList.add(creationDates);
						systemConnectorStringList.add(lastModifiedDates);
						systemConnectorStringList.add(platformConnectorConfigId);
						
						sysConnDDHash.put(platformConnectorConfigName,systemConnectorStringList);

						// Example: a 10 GB cache with 4 GB used gives 6 free and 40 percent used.
						// Usage larger than the size gives a negative free value, while the
						// percentage is capped at 100.
						if(cacheSize > 0.0 && tcacheUsed > 0.0)
						{
							tcacheFree = (cacheSize - tcacheUsed);
							tcacheUsedPercent = (tcacheUsed/cacheSize)*100.0 ;		
								
							if(tcacheUsedPercent > 100.0)
							{
								tcacheUsedPercent = 100.0;
							}		

						}

						// Both counts must be positive: 30 hits and 10 misses give 40 lookups and
						// 75 percent hits. Zero hits or zero misses leave tTotal and tPercentHits
						// unchanged.
						if(cacheHits > 0.0 && missCount > 0.0)
						{
							tTotal = (cacheHits + missCount);
							tPercentHits = (cacheHits/tTotal)*100.0;
							if(tPercentHits > 100.0)
							{
								tPercentHits = 100.0;
							}
						}

						// The eight values must keep this order: size, used, free, used percent,
						// total lookups, hits, misses, hit percent. The measure is keyed by
						// configuration name.
						ArrayList platformConnectorConfigMeasureList = new ArrayList();
			 			platformConnectorConfigMeasureList.add(new Double(cacheSize));
			 			platformConnectorConfigMeasureList.add(new Double(tcacheUsed));
			 			platformConnectorConfigMeasureList.add(new Double(tcacheFree));
			 			platformConnectorConfigMeasureList.add(new Double(tcacheUsedPercent));
			 			platformConnectorConfigMeasureList.add(new Double(tTotal));
			 			platformConnectorConfigMeasureList.add(new Double(cacheHits));
			 			platformConnectorConfigMeasureList.add(new Double(missCount));
			 			platformConnectorConfigMeasureList.add(new Double(tPercentHits));
						addNewMeasure(platformConnectorConfigName, platformConnectorConfigMeasureList);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including a missing tag in either XML, lands here. It is printed and
			// logged with its stack trace, and the remaining configurations in the pass are not
			// processed.
			System.out.println("[" + entity + "] Exception occured in compureMeasures(-) : " + e.getMessage());
			String eMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, eMessage);
		}
		finally
		{
			if(measureHelper != null)
			{
				// Logout runs whether the pass finished, returned early or threw.
				measureHelper.logoutFromALManager();
			}
		}
	}

	/**
	 * Walks each disk-info element, maps its Type through getLayerType, and appends the type,
	 * LayerName, Revision and DiskSizeInGb to four running strings, returned as a list in that
	 * order. Any exception, including a null list or a missing tag, is printed and returns an
	 * empty list, because the values are added only after the loop.
	 */
	private ArrayList setLayerDetails(NodeList diskinfoNodeList)
	{
		ArrayList layerDetailsList = new ArrayList();
		String layerType = "";
		String layerName = "";
		String diskSize = "";
		String layerRevision = "";
		
		try
		{
			int diskNodeCount = diskinfoNodeList.getLength();
								
			for(int t=0;t<diskNodeCount;t++)
			{
				Node diskNode = diskinfoNodeList.item(t);
				
				if(diskNode != null && diskNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element diskElement = (Element)diskNode;
					
					if(diskElement != null)
					{
						String layerTypeValue 	= diskElement.getElementsByTagName("Type").item(0).getTextContent();			
						String layerNameValue 	= diskElement.getElementsByTagName("LayerName").item(0).getTextContent();			
						String layerRevisionValue 		= diskElement.getElementsByTagName("Revision").item(0).getTextContent();		
						String layerDiskSizeValue	= diskElement.getElementsByTagName("DiskSizeInGb").item(0).getTextContent();		
						
						layerTypeValue = getValidString(layerTypeValue);
						layerNameValue = getValidString(layerNameValue);
						layerRevisionValue = getValidString(layerRevisionValue);
						layerDiskSizeValue = getValidString(layerDiskSizeValue);
						
						layerTypeValue = getLayerType(layerTypeValue);
						
						// The accumulators start as "", not null, so this always appends: two
						// disks of types App and OS give "#~#App Layer#~#OS Layer", with a leading
						// separator.
						if(layerType == null)
							layerType = layerTypeValue;
						else
							layerType = layerType + "#~#" + layerTypeValue;
							
						if(layerName == null)
							layerName = layerNameValue;
						else
							layerName = layerName + "#~#" + layerNameValue;
							
						if(layerRevision == null)
							layerRevision = layerRevisionValue;
						else
							layerRevision = layerRevision + "#~#" + layerRevisionValue;
							
						if(diskSize == null)
							diskSize = layerDiskSizeValue;
						else
							diskSize = diskSize + "#~#" + layerDiskSizeValue;
					}
				}
			}
			
			layerDetailsList.add(layerType);
			layerDetailsList.add(layerName);
			layerDetailsList.add(layerRevision);
			layerDetailsList.add(diskSize);
		}
		catch(Exception e)
		{
			System.out.println("[" + entity + "] Exception occured in setLayerDetails(-) :" + e);
		}
		
		return layerDetailsList;
	}

	/**
	 * Maps App, Platform and OS, ignoring case and surrounding spaces, to layer labels. Null or
	 * blank input gives "-", and any other text also gives "-" because only the three matches
	 * overwrite the default.
	 */
	private String getLayerType(String ltype)
	{
		String layerType = "-";
		
		try
		{
			if(ltype == null || ltype.trim().length() == 0)
				return layerType;
			
			ltype = ltype.trim();
			
			if(ltype.equalsIgnoreCase("App"))
				layerType = "App Layer";
			else if(ltype.equalsIgnoreCase("Platform"))
				layerType = "Platform Layer";
			else if(ltype.equalsIgnoreCase("OS"))
				layerType = "OS Layer";
		}
		catch(Exception e)
		{
			System.out.println("[" + entity + "] Exception occured in getLayerType(-) :" + e);
			layerType = "-";
		}
		
		return layerType;
	}
}
