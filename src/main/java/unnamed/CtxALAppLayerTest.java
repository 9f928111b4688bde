/*
 * Reads every application layer through CtxAppLayerHelper and turns each into one measure row plus
 * a list of per-revision detail rows. computeMeasures logs in and fetches the layer summary XML.
 * For each layer with an Id and a Name, it fetches the detail XML and walks the
 * AppLayerRevisionDetail elements. It folds the revisions into per-layer totals and appends one
 * 14-field row per revision to appLayerDDHash. That map is keyed by layer name and is read
 * afterwards by CtxALAppLayerTest_DD.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CtxALAppLayerTest extends CtxALTestBase {

    /**
     * Public so CtxALAppLayerTest_DD can read it. Maps each layer name to an ArrayList of revision
     * rows; each row is an ArrayList whose field order that class depends on.
     */
    public Hashtable appLayerDDHash = new Hashtable();

    public CtxALAppLayerTest(String[] cArgs) {
        super(cArgs);
        this.setMeasureCount(measureCount);
    }

    @Override
    public void freeTest() {
        // Replacing the map drops the rows gathered by the last run.
        appLayerDDHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable hashTable) {
        CtxAppLayerHelper ctxALHelper = null;
        // Reset at the start of each run, so the detail reader finds only layers seen in this
        // pass.
        appLayerDDHash = new Hashtable();

        try {
            // Returns before any helper is built, so no logout happens on this path.
            if (!isValidUser()) {
                return;
            }

            String domainusername = "";
            double status = -5.0;
            double osLayerBinding = -5.0;
            double sumDisk = 0;
            double sumMemory = 0;
            double sumCollections = 0;
            double sumDesktops = 0;
            double sumImages = 0l;

            // The login name is domain, backslash, user; for example, domain "CORP" and user
            // "admin" give "CORP\admin".
            domainusername = domain + "\\" + username;
            ctxALHelper = new CtxAppLayerHelper(targetHost, portNo, domainusername, password, isSSL);

            // From here on, every return still runs the finally block, which calls
            // logoutFromALManager even when this login failed.
            if (!ctxALHelper.loginToALManager()) {
                return;
            }
            String appLayerXml = ctxALHelper.getQueryAppLayers();

            if (appLayerXml == null || appLayerXml.trim().length() == 0) {
                return;
            }

            // Each LayerEntitySummary element is one layer. An empty or missing list ends the run
            // with no measures.
            NodeList appLayerXmlNodes = ctxALHelper.loadXMLString(appLayerXml.trim(), "LayerEntitySummary");
            if (appLayerXmlNodes == null || appLayerXmlNodes.getLength() == 0) {
                return;
            }

            int appLayerXmlNodeslen = appLayerXmlNodes.getLength();
            for (int i = 0; i < appLayerXmlNodeslen; i++) {
                Node node = appLayerXmlNodes.item(i);
                if (!(node != null && node.getNodeType() == Node.ELEMENT_NODE)) {
                    continue;
                }
                Element appLayerEle = (Element) node;
                if (appLayerEle == null) {
                    continue;
                }
                //Map Name List

                String appLayerId = "";
                String appLayerName = "";

                // getElementsByTagName searches all descendants, and item(0) is the first match in
                // document order. If no Id exists, item(0) is null and the next call throws, which
                // ends the whole layer loop in the outer catch.
                NodeList nodeAppLayerId = appLayerEle.getElementsByTagName("Id");
                Element tempnodeAppLayerId = (Element) nodeAppLayerId.item(0);
                String resultId = tempnodeAppLayerId.getTextContent();

                NodeList nodeAppLayerName = appLayerEle.getElementsByTagName("Name");
                Element tempnodeAppLayerName = (Element) nodeAppLayerName.item(0);
                String resultName = tempnodeAppLayerName.getTextContent();

                // Layers with a blank Id or Name are skipped, because the Id drives the detail
                // query and the Name is both the measure qualifier and the map key.
                if (resultId == null || resultId.trim().length() == 0) {
                    continue;
                }

                if (resultName == null || resultName.trim().length() == 0) {
                    continue;
                }

                appLayerId = resultId.trim();
                appLayerName = resultName.trim();

                // Per-layer aggregates over all revisions
                double aStatus = -5.0;
                // Status and binding start at -5 and stay there unless a revision or a known
                // binding value changes them. Sizes and counts start at 0 and only grow.
                double aOsLayerBinding = -5.0;
                double aSizeDisk = 0;
                double aMemory = 0;
                double aCollections = 0;
                double aDesktops = 0;
                double aImages = 0l;


                // Costs one extra request per layer. An empty reply skips the layer without any
                // measure.
                String appLayerDetail = ctxALHelper.getAppLayerDetails(appLayerId);
                if (appLayerDetail == null || appLayerDetail.trim().length() == 0) {
                    continue;
                }

                // Only the first QueryApplicationLayerDetailsResult element is used.
                NodeList appLayerDetailNodes = ctxALHelper.loadXMLString(appLayerDetail.trim(), "QueryApplicationLayerDetailsResult");
                if (appLayerDetailNodes == null || appLayerDetailNodes.getLength() == 0) {
                    continue;
                }

                Node appLayerDetailNode = appLayerDetailNodes.item(0);
                if (!(appLayerDetailNode != null && appLayerDetailNode.getNodeType() == Node.ELEMENT_NODE)) {
                    continue;
                }
                Element appLayerDetailEle = (Element) appLayerDetailNode;
                if (appLayerDetailEle == null) {
                    continue;
                }

                //Map Detail List
                String appLayerDescription = "";
                String appLayerOsLayerName = "";
                String appLayerOsLayerBinding = "";
                String appLayerImageEntityAllString = "";

                //ApplicationLayerDescription
                NodeList appLayerDescriptionStringNode = appLayerDetailEle.getElementsByTagName("Description");
                Element appLayerDescriptionEle = (Element) appLayerDescriptionStringNode.item(0);
                appLayerDescription = this.getValidString(appLayerDescriptionEle.getTextContent());

                //ApplicationLayerOsLayerName
                NodeList appLayerOsNameStringNode = appLayerDetailEle.getElementsByTagName("AssociatedOsLayerName");
                Element appLayerOsNameStringEle = (Element) appLayerOsNameStringNode.item(0);
                appLayerOsLayerName = this.getValidString(appLayerOsNameStringEle.getTextContent());

                //Application Layer Binding
                NodeList appLayerBindingEnumNode = appLayerDetailEle.getElementsByTagName("OsLayerSwitching");
                Element appLayerBindingEnumEle = (Element) appLayerBindingEnumNode.item(0);
                appLayerOsLayerBinding = this.getValidString(appLayerBindingEnumEle.getTextContent());

                // Binding is coded 1 for NotBoundToOsLayer and 0 for BoundToOsLayer, ignoring
                // case. Any other text leaves -5.
                if (appLayerOsLayerBinding.equalsIgnoreCase("NotBoundToOsLayer")) {
                    aOsLayerBinding = 1.0;
                } else if (appLayerOsLayerBinding.equalsIgnoreCase("BoundToOsLayer")) {
                    aOsLayerBinding = 0.0;
                }

                //Images using this layer
                NodeList appLayerImagesNode = appLayerDetailEle.getElementsByTagName("ImageEntitySummary");

                // With no ImageEntitySummary the images field reads "-". Otherwise
                // getTemplateUsingDetails builds the field from all the matches.
                if (appLayerImagesNode == null || appLayerImagesNode.getLength() == 0) {
                    appLayerImageEntityAllString = "-";
                } else {
                    appLayerImageEntityAllString = this.getTemplateUsingDetails(appLayerImagesNode);
                }

                //Application Layer History
                NodeList appLayerRevisionDetailNode = appLayerDetailEle.getElementsByTagName("AppLayerRevisionDetail");

                // A layer with no revisions is skipped entirely, so it gets neither a measure row
                // nor detail rows.
                if (appLayerRevisionDetailNode == null || appLayerRevisionDetailNode.getLength() == 0) {
                    continue;
                } else {
                    int appLayerRevisionlen = appLayerRevisionDetailNode.getLength();
                    for (int j = 0; j < appLayerRevisionlen; j++) {
                        Node nodeRev = appLayerRevisionDetailNode.item(j);
                        if (!(nodeRev != null && nodeRev.getNodeType() == Node.ELEMENT_NODE)) {
                            continue;
                        }
                        Element nodeRevEle = (Element) nodeRev;
                        if (nodeRevEle == null) {
                            continue;
                        }

                        //Application Layer History
                        String revisionId = "";
                        String revisionDescription = "";
                        String revisionImported = "";
                        String revisionDateCreated = "";
                        String revisionLastEditor = "";
                        String revisionValue = "";
                        String revisionElasticLayerability = "";
                        String revisionState = "";
                        String aOsRevisionValue = "";

                        //First Id
                        NodeList revisionIdNode = nodeRevEle.getElementsByTagName("Id");
                        Element tempRevisionIdNode = (Element) revisionIdNode.item(0);
                        String resultRevisionId = tempRevisionIdNode.getTextContent();

                        //Second - Description
                        NodeList revisionDescripNode = nodeRevEle.getElementsByTagName("Description");
                        Element tempRevDescripNode = (Element) revisionDescripNode.item(0);
                        String resultRevDescrip = tempRevDescripNode.getTextContent();

                        //Third - Imported
                        NodeList revisionImportedNode = nodeRevEle.getElementsByTagName("Imported");
                        Element tempRevImportedNode = (Element) revisionImportedNode.item(0);
                        String resultRevImported = tempRevImportedNode.getTextContent();

                        //Fourth - DateCreated
                        NodeList revisionDateCreatedNode = nodeRevEle.getElementsByTagName("DateCreated");
                        Element tempRevDateCreatedNode = (Element) revisionDateCreatedNode.item(0);
                        String resultRevDateCreated = tempRevDateCreatedNode.getTextContent();

                        //Fifth - LastEditor
                        NodeList revisionLastEditorNode = nodeRevEle.getElementsByTagName("WhoLastEdited");
                        Element tempRevLastEditorNode = (Element) revisionLastEditorNode.item(0);
                        String resultRevLastEditor = tempRevLastEditorNode.getTextContent();

                        //Sixth - Revision
                        NodeList revisionValueNode = nodeRevEle.getElementsByTagName("Revision");
                        Element tempRevRevisionValueNode = (Element) revisionValueNode.item(0);
                        String resultRevRevisionValue = tempRevRevisionValueNode.getTextContent();

                        //Seventh - ElasticLayerability
                        NodeList revisionElasticLayerabilityNode = nodeRevEle.getElementsByTagName("ElasticLayerability");
                        Element tempElasticLayerabilityNode = (Element) revisionElasticLayerabilityNode.item(0);
                        String resultRevElasticLayerability = tempElasticLayerabilityNode.getTextContent();

                        //Eighth - SizeUct
                        NodeList revisionSizeUctNode = nodeRevEle.getElementsByTagName("SizeMegs");
                        Element tempRevSizeUctNode = (Element) revisionSizeUctNode.item(0);
                        String resultRevSizeUct = tempRevSizeUctNode.getTextContent();

                        //Ninth - SizeDisk
                        NodeList revisionSizeDiskNode = nodeRevEle.getElementsByTagName("DiskFileSize");
                        Element tempRevSizeDiskNode = (Element) revisionSizeDiskNode.item(0);
                        String resultRevSizeDisk = tempRevSizeDiskNode.getTextContent();

                        //Tenth - State
                        NodeList revisionStateNode = nodeRevEle.getElementsByTagName("State");
                        Element tempRevStateNode = (Element) revisionStateNode.item(0);
                        String resultRevState = tempRevStateNode.getTextContent();

                        //Eleven - DesktopsUsing
                        NodeList revisionNumOfDesktopNode = nodeRevEle.getElementsByTagName("NumberOfDesktopsUsing");
                        Element tempRevNumOfDesktopNode = (Element) revisionNumOfDesktopNode.item(0);
                        String resultRevNumOfDesktop = tempRevNumOfDesktopNode.getTextContent();

                        //Twelve - ImagesUsing
                        NodeList revisionNumOfImagesNode = nodeRevEle.getElementsByTagName("NumberOfImagesUsing");
                        Element tempRevNumOfImagesNode = (Element) revisionNumOfImagesNode.item(0);
                        String resultRevNumOfImages = tempRevNumOfImagesNode.getTextContent();

                        //Thirteen - CollectionsUsing
                        NodeList revisionNumOfCollectionsNode = nodeRevEle.getElementsByTagName("NumberOfCollectionsUsing");
                        Element tempRevNumOfCollectionsNode = (Element) revisionNumOfCollectionsNode.item(0);
                        String resultRevNumOfCollections = tempRevNumOfCollectionsNode.getTextContent();

                        //Application Layer Revision
                        revisionId = this.getValidString(resultRevisionId);
                        revisionDescription = this.getValidString(resultRevDescrip);
                        revisionImported = this.getValidString(resultRevImported);
                        // Imported "true" or "false", in any case, becomes "Yes" or "No"; other
                        // text passes through unchanged.
                        if (revisionImported.equalsIgnoreCase("true")) {
                            revisionImported = "Yes";
                        } else if (revisionImported.equalsIgnoreCase("false")) {
                            revisionImported = "No";
                        }

                        // The creation date goes through dateFormatter rather than getValidString.
                        revisionDateCreated = this.dateFormatter(resultRevDateCreated);
                        revisionLastEditor = this.getValidString(resultRevLastEditor);
                        revisionValue = this.getValidString(resultRevRevisionValue);
                        revisionElasticLayerability = this.getValidString(resultRevElasticLayerability);
                        revisionState = this.getValidString(resultRevState);

                        // aStatus keeps the largest getStatus value over all revisions. Because it
                        // starts at -5, any higher code replaces it; for example, revision codes 0
                        // and 1 give 1.
                        double revStatus = getStatus(revisionState);
                        if (revStatus > aStatus) {
                            aStatus = revStatus;
                        }

                        // Row field 6 joins the OS layer name and the revision value; for example,
                        // "Win10" and "3" give "Win10,3".
                        if (appLayerOsLayerName != null) {
                            aOsRevisionValue = appLayerOsLayerName + "," + revisionValue;
                        }

                        // SizeMegs is divided by 1024, so 2048 gives 2.0. A non-positive value is
                        // neither converted nor summed, but it still goes unchanged into the row
                        // below.
                        double revMemory = getDoubleVal(resultRevSizeUct);
                        if (revMemory > 0.0) {
                            revMemory = revMemory / 1024;
                            aMemory += revMemory;
                        }

                        // DiskFileSize is divided by 1024*1024*1024 = 1073741824, which still fits
                        // in an int; for example, 5368709120 gives 5.0.
                        double revSizeDisk = getDoubleVal(resultRevSizeDisk);
                        if (revSizeDisk > 0.0) {
                            revSizeDisk = revSizeDisk / (1024 * 1024 * 1024);
                            aSizeDisk += revSizeDisk;
                        }

                        // Counts are summed over revisions: two revisions used by 3 and 4 desktops
                        // report 7. Values of 0 or below add nothing.
                        double revCollections = getDoubleVal(resultRevNumOfCollections);
                        if (revCollections > 0.0) {
                            aCollections += revCollections;
                        }

                        double revDesktops = getDoubleVal(resultRevNumOfDesktop);
                        if (revDesktops > 0.0) {
                            aDesktops += revDesktops;
                        }

                        double revImages = getDoubleVal(resultRevNumOfImages);
                        if (revImages > 0.0) {
                            aImages += revImages;
                        }

                        //Application Layer Revision Hash
                        ArrayList uctDetailList = new ArrayList();
                        uctDetailList.add(appLayerName);
                        uctDetailList.add(revisionState);
                        uctDetailList.add(appLayerDescription);
                        uctDetailList.add(appLayerOsLayerName);
                        uctDetailList.add(appLayerImageEntityAllString);
                        uctDetailList.add(revisionDescription);
                        uctDetailList.add(aOsRevisionValue);
                        uctDetailList.add(revisionImported);
                        uctDetailList.add(revisionElasticLayerability);
                        uctDetailList.add(new Double(revMemory));
                        uctDetailList.add(new Double(revSizeDisk));
                        uctDetailList.add(revisionDateCreated);
                        uctDetailList.add(revisionLastEditor);
                        uctDetailList.add(revisionId);

                        // Rows are appended by trimmed layer name, so two layers with the same
                        // name share one list.
                        ArrayList historyList = (ArrayList) appLayerDDHash.get(appLayerName);
                        if (historyList == null) {
                            historyList = new ArrayList();
                        }
                        historyList.add(uctDetailList);

                        appLayerDDHash.put(appLayerName, historyList);
                    }
                    // Seven values per layer, in this order, form the row passed to addNewMeasure
                    // after all revisions are folded in.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(aStatus));
                    measureList.add(new Double(aOsLayerBinding));
                    measureList.add(new Double(aSizeDisk));
                    measureList.add(new Double(aMemory));
                    measureList.add(new Double(aCollections));
                    measureList.add(new Double(aDesktops));
                    measureList.add(new Double(aImages));

                    // The layer name is the qualifier here and also the key the detail reader uses
                    // to find this layer's rows.
                    this.addNewMeasure(appLayerName, measureList);
                }


            }
        } catch (Exception e) {
            // Any exception ends the whole run. Rows already placed in appLayerDDHash for earlier
            // layers stay there.
            System.out.println("[" + entity + "] Exception occured in compureMeasures(-) : " + e.getMessage());
            String excStackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, excStackTrace);
            return;
        } finally {
            // Runs on every exit path once the helper exists, including the early returns above.
            if (ctxALHelper != null) {
                ctxALHelper.logoutFromALManager();
            }
        }
    }
}
