/*
 * Collects platform layer data from an App Layering manager through CtxAppLayerHelper.
 * computeMeasures logs in and fetches the layer summary list. It then requests details for each
 * layer and walks that layer's revisions. Each layer that reaches the end of its revision walk
 * gets one measure row of six doubles through addNewMeasure. Every revision also adds a 17-item
 * row to platformLayerDDHash, keyed by layer name. That map is the state shared with
 * CtxALPformLayerTest_DD, which reads it back by layer name. The map is reset at the start of each
 * run and by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CtxALPformLayerTest extends CtxALTestBase {
	
	/**
	 * Maps a trimmed layer name to an ArrayList of per-revision rows. Each row is the 17-item
	 * ArrayList built in computeMeasures, in the exact index order that CtxALPformLayerTest_DD
	 * reads back.
	 */
	public Hashtable platformLayerDDHash = new Hashtable();

	public CtxALPformLayerTest( String[] args ) {
		super(args);
		setMeasureCount (measureCount);	
	}

	/**
	 * Drops the rows from the last run so the next cycle starts with an empty map.
	 */
	public void freeTest() {
		platformLayerDDHash = new Hashtable();
	}
	
	public void computeMeasures( Hashtable paramHash )
	{
		CtxAppLayerHelper helper = null;
		// Reset before validation and login, so a run that returns early leaves no rows from the
		// previous cycle for the detail pass.
		platformLayerDDHash = new Hashtable();
		
		try{
			
			/* Validate credentials */
			if ( ! isValidUser() )
				return;
			
			double d1 = -5.0d, 
				totalDiskFileSize = 0.0d,
				totalSizeGB = 0.0d, 
				collectionUsingList = 0.0d,
				desktopUsingList = 0.0d, 
				imagesUsingList = 0.0d ;
			
			String loginName = domain + "\\" + username;
			helper = new CtxAppLayerHelper( targetHost, portNo, loginName, password, isSSL );
			
			// A failed login ends the run with no measures; the finally block still logs out
			// because helper is already set.
			if (!helper.loginToALManager()){
				return;
			}
			
			String responseXML = helper.getQueryPlatformLayers();
			if ( responseXML == null || responseXML.trim().length() == 0 ){
				return;
			}

			// Each LayerEntitySummary element describes one layer; its Id is needed for the
			// per-layer detail query below.
			NodeList listLayers = helper.loadXMLString( responseXML.trim(), "LayerEntitySummary" );
			if ( listLayers == null || listLayers.getLength() == 0 ){
				return;
			}
			int nCnt = listLayers.getLength();
			
			for ( int i=0; i<nCnt; i++ ){
				Node nNode = listLayers.item(i);
				if ( nNode != null && nNode.getNodeType() == Node.ELEMENT_NODE ){
					Element elmInstance = (Element) nNode;
					if (elmInstance == null)						
						continue;
					
					// getElementsByTagName searches all descendants, so the first Id and Name
					// found anywhere under the summary are used. If either tag is absent, item(0)
					// is null and the resulting exception ends the whole run through the catch
					// below, keeping measures already added.
					String layerId = elmInstance.getElementsByTagName("Id").item(0).getTextContent();
					String layerName = elmInstance.getElementsByTagName("Name").item(0).getTextContent();
					if ( layerId == null || layerId.trim().length() == 0 || layerName == null || layerName.trim().length() == 0 )
						continue;
					layerId 	= layerId.trim();
					layerName 	= layerName.trim();
					
					// Per-layer totals summed over all revisions. maxStatus starts at -5, so the
					// first getStatus value (10, 30 or 40) always replaces it.
					double maxStatus = -5.0d,  
						layerDiskFileSizeGB = 0.0, 
						layerSizeGB = 0.0d, 
						collectionsUsing = 0.0d,
						desktopsUsing = 0.0d, 
						imagesUsing = 0.0d ;
					
					String detailResponse = helper.getQueryPlatformLayerDetails( layerId );
					if ( detailResponse == null || detailResponse.trim().length() == 0 )
						continue;
					
					NodeList listDetails = helper.loadXMLString( detailResponse.trim(), "QueryPlatformLayerDetailsResult" );
					if ( listDetails == null || listDetails.getLength() == 0 ){
						continue;
					}
					
					Node detailsNode = listDetails.item(0);
					if ( detailsNode != null && detailsNode.getNodeType() == Node.ELEMENT_NODE ){
						Element detailsElement = (Element) detailsNode;
						if (detailsElement == null)
							continue;
						
						// Description and AssociatedOsLayerName must be present as well; both
						// become '-' when blank.
						String description = detailsElement.getElementsByTagName("Description").item(0).getTextContent();
						String associatedOsLayerName = detailsElement.getElementsByTagName("AssociatedOsLayerName").item(0).getTextContent();
						NodeList listImages = detailsElement.getElementsByTagName("ImageEntitySummary");
						NodeList listRevision = detailsElement.getElementsByTagName("PlatformLayerRevisionDetail");
						
						description 			= getValidString( description );
						associatedOsLayerName 	= getValidString( associatedOsLayerName );
						String usedTemplates = "-";
						
						// usedTemplates stays '-' when no image names are attached; otherwise it
						// is a comma list such as 'ImgA,ImgB'.
						if ( listImages != null && listImages.getLength() > 0 ){
							usedTemplates = getTemplateUsingDetails ( listImages ) ; 
						}
						
						// A layer with no revision entries is skipped entirely: it gets neither
						// detail rows nor a measure row.
						if ( listRevision == null || listRevision.getLength() == 0 ){
							continue;
						}
						
						int nRevLen = listRevision.getLength();
						
						String revisionID = "" ,	 
							revisionDescription = "", 
							imported = "",
							dateCreated = "",
							whoLastEdited = "",
							revisionNumber = "",
							elasticLayerability = "",
							revSzMb ="", 
							revDiskSize ="",
							state = "",
							desktopUsing ="",
							imagesUsingText ="",
							collectionsUsingText ="",
							hypervisorPlatform ="", 
							provisioningPlatform ="", 
							brokerPlatform ="";

						// Per-revision numbers, overwritten on each pass of the loop below and
						// added to the layer totals only when positive.
						double idx = -5.0, szMb= 0.0d, diskSzMb= 0.0d, collectionUsing = 0.0d, desktop_using = 0.0d, image_using = 0.0d ;
						for ( int j=0; j<nRevLen; j++ ){
							
							Node revNode = listRevision.item(j);
							if ( revNode == null || revNode.getNodeType() != Node.ELEMENT_NODE )
								continue;
							
							Element revElement = (Element) revNode;
							if (revElement == null)
								continue;
							
							revisionID = revElement.getElementsByTagName("Id").item(0).getTextContent();
							revisionDescription = revElement.getElementsByTagName("Description").item(0).getTextContent();
							imported = revElement.getElementsByTagName("Imported").item(0).getTextContent();
							dateCreated = revElement.getElementsByTagName("DateCreated").item(0).getTextContent();
							whoLastEdited = revElement.getElementsByTagName("WhoLastEdited").item(0).getTextContent();
							revisionNumber = revElement.getElementsByTagName("Revision").item(0).getTextContent();
							elasticLayerability = revElement.getElementsByTagName("ElasticLayerability").item(0).getTextContent();
							revSzMb = revElement.getElementsByTagName("SizeMegs").item(0).getTextContent();
							revDiskSize = revElement.getElementsByTagName("DiskFileSize").item(0).getTextContent();
							state = revElement.getElementsByTagName("State").item(0).getTextContent();
							
							desktopUsing = revElement.getElementsByTagName("NumberOfDesktopsUsing").item(0).getTextContent();
							imagesUsingText = revElement.getElementsByTagName("NumberOfImagesUsing").item(0).getTextContent();
							collectionsUsingText = revElement.getElementsByTagName("NumberOfCollectionsUsing").item(0).getTextContent();
							
							// HypervisorPlatformTypeId is required like the fields above. The
							// provisioning and broker type ids are optional: they default to '',
							// which getValidString later turns into '-'.
							hypervisorPlatform = revElement.getElementsByTagName("HypervisorPlatformTypeId").item(0).getTextContent();
							provisioningPlatform = "";
							brokerPlatform = "";
							if ( revElement.getElementsByTagName("ProvisioningPlatformTypeId").item(0) != null )
								provisioningPlatform = revElement.getElementsByTagName("ProvisioningPlatformTypeId").item(0).getTextContent();
							if ( revElement.getElementsByTagName("BrokerPlatformTypeId").item(0) != null )
								brokerPlatform = revElement.getElementsByTagName("BrokerPlatformTypeId").item(0).getTextContent();
							
							String osAndRevision = "";

							revisionID 			= getValidString(revisionID);
							revisionDescription = getValidString(revisionDescription);
							imported 			= getValidString(imported);
							// Normalizes the flag for display: 'true' becomes 'Yes' and 'false'
							// becomes 'No'. Any other text is kept, and a blank value is already
							// '-'.
							if (imported.equalsIgnoreCase("true"))
								imported = "Yes";
							else if (imported.equalsIgnoreCase("false"))
								imported = "No";
							
							dateCreated 		= dateFormatter( dateCreated );
							whoLastEdited 		= getValidString(whoLastEdited);
							revisionNumber 		= getValidString(revisionNumber);
							elasticLayerability = getValidString(elasticLayerability);
							state = getValidString(state);
							// Higher codes win, so a layer with one Deployable (10) and one
							// Finalizable (30) revision reports 30; any other state text maps to
							// 40.
							idx = getStatus( state );
							if ( idx > maxStatus )
								maxStatus = idx;
							 
							// For example, OS layer 'Win10' and revision '3' give 'Win10,3'.
							if ( associatedOsLayerName !=null )
								osAndRevision = associatedOsLayerName + "," + revisionNumber ;
							
							// SizeMegs is in megabytes, so dividing by 1024 gives GB: 2048 becomes
							// 2.0. A missing or unparseable value stays at getDoubleVal's -5; it
							// is stored that way in the row but not added to the total.
							szMb = getDoubleVal(revSzMb);
							if ( szMb > 0.0 ){
								szMb = szMb / 1024.0;
								layerSizeGB = layerSizeGB + szMb;
							}
							
							diskSzMb = getDoubleVal( revDiskSize );
							if ( diskSzMb > 0.0d ){
								// DiskFileSize is divided by 1073741824 (2^30), so 5368709120
								// becomes 5.0 GB in both the row and the layer total.
								diskSzMb = diskSzMb / 1073741824.0;
								layerDiskFileSizeGB = layerDiskFileSizeGB + diskSzMb;
							}

							// Counts of -5 (missing) or 0 are left out of the layer sums.
							collectionUsing = getDoubleVal(collectionsUsingText);
							if ( collectionUsing > 0.0 )
								collectionsUsing = collectionsUsing + collectionUsing;
							
							desktop_using = getDoubleVal( desktopUsing );
							if ( desktop_using > 0.0 )
								desktopsUsing = desktopsUsing + desktop_using;
							
							image_using = getDoubleVal( imagesUsingText );
							if ( image_using > 0.0 )
								imagesUsing = imagesUsing + image_using;
							
							hypervisorPlatform = getValidString(hypervisorPlatform);
							provisioningPlatform = getValidString(provisioningPlatform);
							brokerPlatform = getValidString(brokerPlatform);

							
							// Index order here is the contract with CtxALPformLayerTest_DD: 0 is
							// the layer name, 1 the state, 9 and 10 are Doubles and 16 is the
							// layer id. Adding or moving an entry must be matched there, and that
							// class skips rows shorter than 17.
							ArrayList revParams = new ArrayList() ;
							revParams.add( layerName );
							revParams.add( state );
							revParams.add( description );
							revParams.add( associatedOsLayerName );
							revParams.add( usedTemplates ); 
							revParams.add( revisionDescription );
							revParams.add( osAndRevision );
							revParams.add( imported );
							revParams.add( elasticLayerability );
							revParams.add( new Double( szMb ) );
							revParams.add( new Double( diskSzMb ) );

							revParams.add( hypervisorPlatform );
							revParams.add( provisioningPlatform );
							revParams.add( brokerPlatform );
							
							revParams.add( dateCreated );
							revParams.add( whoLastEdited );
							revParams.add( layerId );

							// Rows from every revision of the same layer collect in one list; two
							// layers with the same trimmed name share a list.
							ArrayList platformList = (ArrayList) platformLayerDDHash.get( layerName );
							if ( platformList == null ){
								platformList = new ArrayList();	
							}
							platformList.add( revParams );
							platformLayerDDHash.put( layerName, platformList );
						} //-- end - for ( int j=0; j<nRevLen; j++ )

						// Measure values in a fixed order: status, disk file size GB, size GB,
						// then the collection, desktop and image usage counts.
						ArrayList<Double> al = new ArrayList<Double>();
						al.add( new Double(maxStatus) ) ;
						al.add( new Double(layerDiskFileSizeGB) ) ;
						al.add( new Double(layerSizeGB) ) ;
						al.add( new Double(collectionsUsing) ) ;
						al.add( new Double(desktopsUsing) ) ;
						al.add( new Double(imagesUsing) ) ;
						
						// Only layers that reach this point get a measure row; layers skipped
						// above produce none.
						addNewMeasure( layerName, al );
						
					} // -- end - if ( detailsNode != null && detailsNode.getNodeType() == Node.ELEMENT_NODE )
				} //-- end - if ( nNode != null && nNode.getNodeType() == Node.ELEMENT_NODE )
			} // end - for loop
		}
		catch(Exception e){
			// Any exception, including one from a missing XML element, stops processing of the
			// remaining layers; the stack trace goes to the error file.
			System.out.println( "[" + entity + "] Exception occured in compureMeasures(-) : " + e.getMessage() );
			String stack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile ( "ERROR", entity, stack );
			return;
		}
		finally {
			// Runs on every exit after the helper is created, including early returns and
			// exceptions.
			if (helper != null)
				helper.logoutFromALManager();
		}
	}
}
