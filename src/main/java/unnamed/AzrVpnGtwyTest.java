/*
 * Collects monitoring measures for Azure virtual network gateways through the Azure Resource
 * Manager REST API and Log Analytics. computeMeasures walks the subscriptions and resource groups
 * found by the inherited authentication step and lists each group's gateways. It turns their
 * configuration into coded values and counts, and for gateways in the Succeeded state it fetches
 * recent platform metrics and diagnostic log events. Diagnostic events are parsed by
 * getWebSpaceLogData and parseWvdQueryOutput into instance tables that computeMeasures then reads
 * back per gateway, so a gateway's log query must run before its counts are taken. Each gateway
 * gets '~!~'-joined detail rows and a forty-value measure list, while workspace locations and
 * lookup times are cached in static tables across runs and pruned when gateways disappear.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;

/**
 * Extends AzureARMTestBase, whose inherited helpers (getAuthendication,
 * connectHttpClientAndExecuteCmd, executeCmdForSubscription, collectPaginatedData,
 * getParsedJsonObject, replace, addNewMeasure, logToErrorFile) carry the network calls, JSON
 * parsing and result reporting this class relies on.
 */
public class AzrVpnGtwyTest extends AzureARMTestBase {
  /**
   * Maps each gateway key to the detail string built for it in computeMeasures: eight
   * '~!~'-separated fields holding location, etag, SKU name, tier and capacity, the filler -5.0
   * and the etag again.
   */
  public Hashtable ddHash = new Hashtable();
  /**
   * When true, commands, raw responses, the metric filter and each measure list are printed to
   * standard output; it starts false.
   */
  public boolean isDebugOn = false;
  /**
   * ipConfigHash through authenticationHash each map a gateway key to the list of entries
   * collected for that gateway in the current pass. A key is present only when its list had at
   * least one entry.
   */
  public Hashtable ipConfigHash = new Hashtable();
  public Hashtable rootCrtfctHash = new Hashtable();
  public Hashtable revokdCrtfctHash = new Hashtable();
  public Hashtable ipSecPolicyHash = new Hashtable();
  public Hashtable radiusSrvrHash = new Hashtable();
  public Hashtable vpnProtocolHash = new Hashtable();
  public Hashtable authenticationHash = new Hashtable();
  /**
   * IkeDiagHash through failureGtwyHash hold diagnostic log events. Each maps a log key built from
   * a row's subscription, resource group and resource name to a list of five-field '~!~' entries,
   * and computeMeasures reads only the sizes of those lists.
   */
  public Hashtable IkeDiagHash = new Hashtable();
  public Hashtable p2sDiagHash = new Hashtable();
  public Hashtable routeDisCnctdHash = new Hashtable();
  public Hashtable routeUpdatHash = new Hashtable();
  public Hashtable routeCnctdHash = new Hashtable();
  public Hashtable disConnctdTunnlHash = new Hashtable();
  public Hashtable connectedTunnlHash = new Hashtable();
  public Hashtable successGtwyHash = new Hashtable();
  public Hashtable failureGtwyHash = new Hashtable();
  
  /**
   * Static, so it is shared by every instance in the JVM and kept across passes. It maps a gateway
   * key to the workspace value found in that gateway's diagnostic settings, and an entry stays
   * until the gateway is missing from a later listing.
   */
  private static Hashtable workspaceURL = new Hashtable();
  /**
   * Static map from gateway key to the System.currentTimeMillis of the last diagnostic settings
   * lookup. The time is recorded whether or not a workspace was found, so unsuccessful lookups are
   * retried only after 12 measure periods.
   */
  private static Hashtable lastCollectedTimeHash = new Hashtable();
  /**
   * Gateway keys seen in earlier passes, used to detect gateways that vanished and to prune their
   * static cache entries. It is reset to empty when authentication yields no subscriptions.
   */
  private ArrayList prevVPNList = new ArrayList();
  
  /**
   * Nine flags, each defaulting to false, that the constructor sets to true from the matching *_DD
   * parameters.
   */
  public  boolean isGtwySuccDD=false;
  public  boolean isGtwyFaildDD=false;
  public  boolean isTunlCnctdDD=false;
  public  boolean isTunlDscnctdDD=false;
  public  boolean isRouteCnctd=false;
  public  boolean isRouteDscnctdDD=false;
  public  boolean isRouteUpdateDD=false;
  public  boolean isp2sEventsDD=false;
  public  boolean isIkeEventsDD=false;
  


/**
 * Reads the nine DD flags after the base constructor has taken the parameters, and marks the test
 * as producing dynamic info through isNewDynamicInfoTest.
 */
public AzrVpnGtwyTest(String[] parameters)  
{
super(parameters);
this.setMeasureCount( measureCount );
this.isNewDynamicInfoTest =  true; 
String gtwySucc = getValueForParam("Gateway_success_DD");
// A flag is set only for the exact text true in any letter case. 'TRUE' sets it, but ' true' with
// a space fails equalsIgnoreCase even though it passes the trim check, and a missing parameter
// (null) leaves the flag false.
if(gtwySucc!=null&&gtwySucc.trim().length()>0&&gtwySucc.equalsIgnoreCase("true"))
	isGtwySuccDD = true;
String gtwyFail = getValueForParam("Gateway_failed_DD");
if(gtwyFail!=null&&gtwyFail.trim().length()>0&&gtwyFail.equalsIgnoreCase("true"))
	isGtwyFaildDD = true;
String tnlcnctdDD = getValueForParam("Tunnel_connected_DD");
if(tnlcnctdDD!=null&&tnlcnctdDD.trim().length()>0&&tnlcnctdDD.equalsIgnoreCase("true"))
  isTunlCnctdDD = true;
String tnlDscCnctdDD = getValueForParam("Tunnel_disconnected_DD");
if(tnlDscCnctdDD!=null&&tnlDscCnctdDD.trim().length()>0&&tnlDscCnctdDD.equalsIgnoreCase("true"))
  isTunlDscnctdDD = true;
String Routcnct = getValueForParam("Routes_connected_DD");
if(Routcnct!=null&&Routcnct.trim().length()>0&&Routcnct.equalsIgnoreCase("true"))
	isRouteCnctd = true;
String Rotrdscnct = getValueForParam("Routes_disconnected_DD");
if(Rotrdscnct!=null&&Rotrdscnct.trim().length()>0&&Rotrdscnct.equalsIgnoreCase("true"))
	isRouteDscnctdDD = true;
String Rotrupd = getValueForParam("Routes_updates_DD");
if(Rotrupd!=null&&Rotrupd.trim().length()>0&&Rotrupd.equalsIgnoreCase("true"))
	isRouteUpdateDD = true;
String p2sevt = getValueForParam("P2S_events_DD");
if(p2sevt!=null&&p2sevt.trim().length()>0&&p2sevt.equalsIgnoreCase("true"))
	isp2sEventsDD = true;
String keievt = getValueForParam("Ike_events_DD");
if(keievt!=null&&keievt.trim().length()>0&&keievt.equalsIgnoreCase("true"))
	isIkeEventsDD = true;
}

/**
 * Drops the per-pass detail and event tables by giving each one a new empty Hashtable. The static
 * workspace caches, prevVPNList and the flags are left as they are.
 */
public void freeTest(){
	ddHash = new Hashtable();
	ipConfigHash = new Hashtable();
	rootCrtfctHash = new Hashtable();
	revokdCrtfctHash = new Hashtable();
	ipSecPolicyHash = new Hashtable();
	radiusSrvrHash = new Hashtable();
	vpnProtocolHash = new Hashtable();
	authenticationHash = new Hashtable();
	IkeDiagHash = new Hashtable();
	p2sDiagHash = new Hashtable();
	routeDisCnctdHash = new Hashtable();
	routeUpdatHash = new Hashtable();
	routeCnctdHash = new Hashtable();
	disConnctdTunnlHash = new Hashtable();
	connectedTunnlHash = new Hashtable();
	successGtwyHash = new Hashtable();
	failureGtwyHash = new Hashtable();
}
 
/**
 * Runs one collection pass. For every subscription of reportingName and every resource group
 * holding virtual network gateways, it lists the gateways, builds their detail lists and measures,
 * and reports each gateway through addNewMeasure. Any exception ends the rest of the pass and is
 * logged to the error file.
 */
public void computeMeasures(Hashtable paramHashtable)
  {
    // Every table starts empty each pass so that counts and detail lists reflect only this pass.
    // The event tables in particular are appended to by parseWvdQueryOutput and would otherwise
    // grow from pass to pass.
    this.ddHash = new Hashtable();
    this.ipConfigHash = new Hashtable();
    this.rootCrtfctHash = new Hashtable();
    this.revokdCrtfctHash = new Hashtable();
    this.ipSecPolicyHash = new Hashtable();
    this.radiusSrvrHash = new Hashtable();
    this.vpnProtocolHash = new Hashtable();
    this.authenticationHash = new Hashtable();
    this.vpnProtocolHash = new Hashtable();
    this.IkeDiagHash = new Hashtable();
    this.p2sDiagHash = new Hashtable();
    this.routeDisCnctdHash = new Hashtable();
    this.routeUpdatHash = new Hashtable();
    this.routeCnctdHash = new Hashtable();
    this.disConnctdTunnlHash = new Hashtable();
    this.connectedTunnlHash = new Hashtable();
    this.successGtwyHash = new Hashtable();
    this.failureGtwyHash = new Hashtable();
	
    try {
      // Fills subscriptionIDTable and subscriptionAndServiceHash, which everything below depends
      // on. When either is empty the pass stops and prevVPNList is reset, so the next successful
      // pass adopts its gateway keys without pruning.
      getAuthendication();
      if ((this.subscriptionIDTable == null) || (this.subscriptionIDTable.size() == 0) || (this.subscriptionAndServiceHash == null) || (this.subscriptionAndServiceHash.size() == 0)) {
        this.prevVPNList = new ArrayList();
        return;
      }
      
      // subscriptionIDTable maps the reporting name to its list of subscription ids; blank ids are
      // skipped and the others are trimmed before use.
      ArrayList subscriptionList = (ArrayList)this.subscriptionIDTable.get(this.reportingName);
      if ((subscriptionList == null) || (subscriptionList.size() == 0)) {
        this.prevVPNList = new ArrayList();
        return;
      }
      
      int subscriptionCount = subscriptionList.size();
      for (int j = 0; j < subscriptionCount; j++) {
        String subscriptionId = (String)subscriptionList.get(j);
        if ((subscriptionId == null) || (subscriptionId.trim().length() == 0)) {
          continue;
        }
        subscriptionId = subscriptionId.trim();
        // Service tables are stored under 'subscriptionId:reportingName' and map an ARM resource
        // type to the resource groups that contain it. Only the virtualNetworkGateways type is
        // used here.
        if (this.subscriptionAndServiceHash.containsKey(subscriptionId + ":" + this.reportingName)) {
          Hashtable serviceHash = (Hashtable)this.subscriptionAndServiceHash.get(subscriptionId + ":" + this.reportingName);
          if ((serviceHash == null) || (serviceHash.size() == 0) || (!serviceHash.containsKey("Microsoft.Network/virtualNetworkGateways"))) {
            continue;
          }
          ArrayList resourceGroupList = (ArrayList)serviceHash.get("Microsoft.Network/virtualNetworkGateways");
          if ((resourceGroupList == null) || (resourceGroupList.size() == 0)) {
            continue;
          }
          // Collects every gateway key measured for this subscription, across all of its resource
          // groups and pages, for the prune step after the group loop.
          ArrayList gatewayKeyList = new ArrayList();
          int groupCount = resourceGroupList.size();
          for (int m = 0; m < groupCount; m++) {
            String resourceGroup = (String)resourceGroupList.get(m);
            if ((resourceGroup == null) || (resourceGroup.trim().length() == 0)) {
              continue;
            }
            resourceGroup = resourceGroup.trim();
            
            // Lists the gateways of one resource group. The path is relative, and the subscription
            // id is passed separately to connectHttpClientAndExecuteCmd.
            String listCmd = "resourcegroups/" + resourceGroup + "/providers/Microsoft.Network/virtualNetworkGateways?api-version=2020-11-01";
   
            String listOut = connectHttpClientAndExecuteCmd(listCmd, subscriptionId);
            if ((listOut == null) || (listOut.length() == 0))
              {
            	continue;
            	}
            // The ARM list response may span several pages. collectPaginatedData returns the text
            // of each page, and the value array of each page holds gateway objects.
            ArrayList pageList = collectPaginatedData(listOut, "ARM");
            int pageCount = pageList.size();
            
            for (int i1 = 0; i1 < pageCount; i1++) {
              String page = (String)pageList.get(i1);
              if ((page == null) || (page.trim().length() == 0)) {
                continue;
              }
              // A page whose value member is missing or empty is skipped. A value member that is
              // not an array fails the cast, which ends the pass through the outer catch.
              JsonArray gatewayArray = (JsonArray)getParsedJsonObject(page.trim()).get("value");
              if ((gatewayArray == null) || (gatewayArray.size() == 0)) {
                continue;
              }
             
              int gatewayCount = gatewayArray.size();
            
              new ArrayList();
              new ArrayList();
              new ArrayList();
              new ArrayList();
              new ArrayList();
              new ArrayList();
              new ArrayList();
              
              for (int i4 = 0; i4 < gatewayCount; i4++) {
                JsonObject gateway = (JsonObject)gatewayArray.get(i4);
                // A gateway needs an id, a non-empty name and a properties object; otherwise it is
                // skipped and gets no measure.
                if ((gateway == null) || (!gateway.has("id"))) {
                  continue;
                }
                String gatewayName = "";
                String location = "";
                String etag = "";
                String provisioningState = "";
                String gatewayType = "";
                String vpnType = "";
                String gatewayGeneration = "";
                String enableBgp = "";
                String enablePrivateIp = "";
                String activeActive = "";
                String skuName = "";
                String skuTier = "";
                String skuCapacity = "";
                
                ArrayList ipConfigList = new ArrayList();
                ArrayList rootCertList = new ArrayList();
                ArrayList revokedCertList = new ArrayList();
                ArrayList radiusServerList = new ArrayList();
                ArrayList vpnProtocolList = new ArrayList();
                ArrayList ipSecPolicyList = new ArrayList();
                ArrayList authTypeList = new ArrayList();
                
                // JsonElement.toString yields JSON text, so string values come back quoted and
                // replace strips the quotes. Booleans and numbers such as true or 2 pass through
                // unchanged.
                if (gateway.has("name")) {
                  gatewayName = replace(gateway.get("name").toString(), "\"", "");
                }
                
                if (gateway.has("location")) {
                  location = replace(gateway.get("location").toString(), "\"", "");
                }
                
                if (gateway.has("etag")) {
                	etag = replace(gateway.get("etag").toString(), "\"", "");
                }
                
                if ((gatewayName == null) || (gatewayName.length() == 0) || (!gateway.has("properties"))) {
                  continue;
                }
                JsonObject properties = gateway.get("properties").getAsJsonObject();
                if (properties.has("provisioningState")) {
                  provisioningState = replace(properties.get("provisioningState").toString(), "\"", "");
                }
                if (properties.has("gatewayType")) {
                  gatewayType = replace(properties.get("gatewayType").toString(), "\"", "");
                }
                if (properties.has("vpnType")) {
                  vpnType = replace(properties.get("vpnType").toString(), "\"", "");
                }
                if (properties.has("vpnGatewayGeneration")) {
                  gatewayGeneration = replace(properties.get("vpnGatewayGeneration").toString(), "\"", "");
                }
                if (properties.has("enableBgp")) {
                  enableBgp = replace(properties.get("enableBgp").toString(), "\"", "");
                }
                if (properties.has("enablePrivateIpAddress")) {
                  enablePrivateIp = replace(properties.get("enablePrivateIpAddress").toString(), "\"", "");
                }
                if (properties.has("activeActive")) {
                  activeActive = replace(properties.get("activeActive").toString(), "\"", "");
                }
                // When sku is present, its name, tier and capacity must all exist. get returns
                // null for a missing member, the toString call then throws, and the outer catch
                // ends the pass.
                if (properties.has("sku")) {
                  JsonObject sku = properties.get("sku").getAsJsonObject();
                  skuName = replace(sku.get("name").toString(), "\"", "");
                  skuTier = replace(sku.get("tier").toString(), "\"", "");
                  skuCapacity = replace(sku.get("capacity").toString(), "\"", "");
                }
                // An IP configuration becomes an entry only if it has a properties object and a
                // public IP reference whose resource can be fetched and parsed. Configurations
                // without a public IP are left out, so ipConfigCount counts only resolved public
                // IPs.
                if (properties.has("ipConfigurations")) {
                  JsonArray ipConfigArray = (JsonArray)properties.get("ipConfigurations");
                  if ((ipConfigArray != null) && (ipConfigArray.size() != 0)) {
                    int ipConfigCount = ipConfigArray.size();
                    
                    for (int i6 = 0; i6 < ipConfigCount; i6++) {
                      JsonObject ipConfig = (JsonObject)ipConfigArray.get(i6);
                      if (ipConfig == null) {
                        continue;
                      }
                      String ipConfigName = replace(ipConfig.get("name").toString(), "\"", "");
                      JsonElement ipConfigElement = ipConfig.get("properties");
                      if ((ipConfigElement == null) || (!ipConfigElement.isJsonObject())) {
                        continue;
                      }
                      JsonObject ipConfigProps = ipConfigElement.getAsJsonObject();
                      if (ipConfigProps != null) {
                        // provisioningState and privateIPAllocationMethod are read without a
                        // presence check, so if either is missing an exception ends the pass.
                        String ipProvisioningState = replace(ipConfigProps.get("provisioningState").toString(), "\"", "");
                        String allocationMethod = replace(ipConfigProps.get("privateIPAllocationMethod").toString(), "\"", "");
                        
                        JsonElement publicIpElement = ipConfigProps.get("publicIPAddress");
                        if ((publicIpElement == null) || (!publicIpElement.isJsonObject())) {
                          continue;
                        }
                        JsonObject publicIpRef = publicIpElement.getAsJsonObject();
                        if ((publicIpRef == null) || (!publicIpRef.has("id")))
                          {
                        	continue;
                        	}
                        String publicIpId = replace(publicIpRef.get("id").toString(), "\"", "");
                        
                        // Fetches the public IP resource using its full resource id, plus an
                        // api-version query, as the path. An empty or failed fetch skips only this
                        // configuration.
                        String publicIpOut = executeCmdForSubscription(publicIpId.trim() + "?api-version=2020-11-01");
                        if ((publicIpOut == null) || (publicIpOut.trim().length() == 0)) {
                          continue;
                        }
                        String publicIpInfo = getParsedPublicIpOut(publicIpOut);
                        if ((publicIpInfo == null) || (publicIpInfo.trim().length() == 0)){
                        	continue;
                        	}
                        // Entry fields are the configuration name, the private allocation method
                        // and the provisioning state, followed by the eight fields from
                        // getParsedPublicIpOut, for eleven '~!~' fields in all.
                        ipConfigList.add(ipConfigName + "~!~" + allocationMethod + "~!~" + ipProvisioningState + "~!~" + publicIpInfo);
                      }
                    }
                  }
                }
                
                if (properties.has("vpnClientConfiguration")) 
                  {
                    	// The client configuration holds the point-to-site settings. Each of its
                    	// six arrays below is optional and read independently, and a missing array
                    	// simply leaves its list empty.
                    	JsonObject clientConfig = (JsonObject)properties.get("vpnClientConfiguration");
                    	if (clientConfig!=null) 
                    	  {
	                        // Revoked certificates become name~!~etag~!~state~!~data entries. The
	                        // state and data fields stay empty when the certificate has no
	                        // properties object, but a missing etag throws.
	                        JsonArray configArray = (JsonArray)clientConfig.get("vpnClientRevokedCertificates");
	                        if ((configArray != null) && (configArray.size() > 0)) 
		                        {
			                        int entryCount = configArray.size();
			                        for (int i6 = 0; i6 < entryCount; i6++) {
			                          JsonObject cert = (JsonObject)configArray.get(i6);
			                          if ((cert == null) || (!cert.isJsonObject()) || (!cert.has("name"))) {
			                            continue;
			                          }
			                          String certName = replace(cert.get("name").toString(), "\"", "");
			                          String certEtag = replace(cert.get("etag").toString(), "\"", "");
			                         
			                          JsonElement certElement = cert.get("properties");
			                          
			                          String certState = "";
			                          String certData = "";
			                          if ((certElement != null) && (certElement.isJsonObject()))
			                        	  {
				                              JsonObject certProps = certElement.getAsJsonObject();
				                              certState = replace(certProps.get("provisioningState").toString(), "\"", "");
				                              certData = replace(certProps.get("publicCertData").toString(), "\"", "");
			                        	  }
				           
			                          revokedCertList.add(certName + "~!~" + certEtag + "~!~" + certState + "~!~" + certData);
		                        }
	                       }
	                       // Root certificates use the same four-field layout as revoked ones, so
	                       // entries in rootCrtfctHash and revokdCrtfctHash split the same way.
	                       configArray = (JsonArray)clientConfig.get("vpnClientRootCertificates");
	                       
	                       if ((configArray != null) && (configArray.size() > 0)) {
	                    	   int entryCount = configArray.size();
	                        	
	                        	for (int i6 = 0; i6 < entryCount; i6++) {
	                          	JsonObject cert = (JsonObject)configArray.get(i6);
		                          if ((cert == null) || (!cert.isJsonObject()) || (!cert.has("name"))) {
		                            continue;
		                          }
		                          String certName = replace(cert.get("name").toString(), "\"", "");
	
		                          String certEtag = replace(cert.get("etag").toString(), "\"", "");  
		                          
		                          JsonElement certElement = cert.get("properties");
		                          
		                          String certState = "";
		                          String certData = "";
		                          if ((certElement != null) && (certElement.isJsonObject()))
		                         	 {
			                              JsonObject certProps = certElement.getAsJsonObject();
			                              certState = replace(certProps.get("provisioningState").toString(), "\"", "");
			                              certData = replace(certProps.get("publicCertData").toString(), "\"", "");		                              
		                           }
		                          
		                          rootCertList.add(certName + "~!~" + certEtag + "~!~" + certState + "~!~" + certData); 		                  
	                        	}
	                       }
	                       // Policies without dhGroup are skipped. For the rest, all eight values
	                       // are read and stored in the order dhGroup, IKE encryption, IKE
	                       // integrity, IPsec encryption, IPsec integrity, PFS group, SA data size
	                       // in kilobytes and SA lifetime in seconds.
	                       configArray = (JsonArray)clientConfig.get("vpnClientIpsecPolicies");
	                       if ((configArray != null) && (configArray.size() > 0)) 
	                       {
	                    	   int entryCount = configArray.size();
	                       
                    	   for (int i6 = 0; i6 < entryCount; i6++) 
	                       
                    	   {
                    		   JsonObject policy = (JsonObject)configArray.get(i6);
                    		   if ((policy == null) || (!policy.isJsonObject()) || (!policy.has("dhGroup"))) {
                    			   continue;
                    		   }
                    		   String dhGroup = replace(policy.get("dhGroup").toString(), "\"", "");
                    		   String ikeEncryption = replace(policy.get("ikeEncryption").toString(), "\"", "");
                    		   String ikeIntegrity = replace(policy.get("ikeIntegrity").toString(), "\"", "");
                    		   String ipsecEncryption = replace(policy.get("ipsecEncryption").toString(), "\"", "");
                    		   String ipsecIntegrity = replace(policy.get("ipsecIntegrity").toString(), "\"", "");
                    		   String pfsGroup = replace(policy.get("pfsGroup").toString(), "\"", "");
                    		   String saDataSize = replace(policy.get("saDataSizeKilobytes").toString(), "\"", "");
                    		   String saLifeTime = replace(policy.get("saLifeTimeSeconds").toString(), "\"", "");           
                    		   ipSecPolicyList.add(dhGroup + "~!~" + ikeEncryption + "~!~" + ikeIntegrity + "~!~" + ipsecEncryption + "~!~" + ipsecIntegrity + "~!~" + pfsGroup + "~!~" + saDataSize + "~!~" + saLifeTime);
                    	   }
                       }
	                   
	                   // Radius entries require radiusServerAddress. The score and secret must
	                   // also be present, or the toString call throws.
	                   configArray = (JsonArray)clientConfig.get("radiusServers");
	                   if ((configArray != null) && (configArray.size() > 0)) 
		                   { 
		                		   int entryCount = configArray.size();
		                   
				                   for (int i6 = 0; i6 < entryCount; i6++) 
			                   {
				                	   JsonObject radiusServer = (JsonObject)configArray.get(i6);
				                	   if ((radiusServer == null) || (!radiusServer.isJsonObject()) || (!radiusServer.has("radiusServerAddress"))) {
				                		   continue;
				                	   }
				                   
				                   String radiusAddress = replace(radiusServer.get("radiusServerAddress").toString(), "\"", "");
                                   String radiusScore = replace(radiusServer.get("radiusServerScore").toString(), "\"", "");
                                   String radiusSecret = replace(radiusServer.get("radiusServerSecret").toString(), "\"", "");
                                  
                                   // The stored field order is address, secret, score, which
                                   // differs from the order the values are read above.
                                   radiusServerList.add(radiusAddress + "~!~" + radiusSecret + "~!~" + radiusScore );
			                   }
                           }
	                   // Protocols and authentication types are plain string arrays. Only
	                   // primitive elements are kept, and getAsString returns them already
	                   // unquoted.
	                   configArray = (JsonArray)clientConfig.get("vpnClientProtocols");
	                   if ((configArray != null) && (configArray.size() > 0)) 
	                   {
	                	   int entryCount = configArray.size();
		                   for (int i6 = 0; i6 < entryCount; i6++) 
	                          {
		                	   JsonElement protocol = configArray.get(i6);
		                       if ((protocol == null) || (!protocol.isJsonPrimitive()))
		                    	   {
		                         continue;
		                    	   }
		                       vpnProtocolList.add(protocol.getAsString());
	                          }
	
	                    
	                       }
	                       configArray = (JsonArray)clientConfig.get("vpnAuthenticationTypes");
	                       if ((configArray != null) && (configArray.size() > 0)) 
	                    	   { int entryCount = configArray.size();
	                    	   for (int i6 = 0; i6 < entryCount; i6++) {
	                    		    JsonElement authType = configArray.get(i6);
	                    		    if ((authType == null) || (!authType.isJsonPrimitive())) 
	                    		    {
	                    		    continue;
	                    		    }
	                    		    authTypeList.add(authType.getAsString());
	                    	   }
	                         } 
                     }
                    
                }
                // Coded and counted measures start at 0, which stands for an unknown or absent
                // value in each mapping below.
                double stateValue = 0.0D;double gatewayTypeValue = 0.0D;double vpnTypeValue = 0.0D;double bgpValue = 0.0D;double privateIpValue = 0.0D;double activeActiveValue = 0.0D;double ipConfigCount = 0.0D;double rootCertCount = 0.0D;
                double revokedCertCount = 0.0D;double ipSecPolicyCount = 0.0D;double radiusServerCount = 0.0D;double vpnProtocolCount = 0.0D;double authTypeCount = 0.0D;
                // The first field of the detailed info is left empty
                String gatewayInfo = "~!~" + location + "~!~" + etag + "~!~" + skuName + "~!~" + skuTier + "~!~" + skuCapacity + "~!~-5.0~!~" + etag;
                
                // The metric measures stay 0 unless the gateway is Succeeded and its metrics
                // response parses into the full list of 17 values.
                double averageBandwidth = 0.0D;
                double p2sBandwidth = 0.0D;
                double p2sConnectionCount = 0.0D;
                double tunnelAverageBandwidth = 0.0D;
                double tunnelEgressBytes = 0.0D;
                double tunnelIngressBytes = 0.0D;
                double tunnelEgressPackets = 0.0D;
                double tunnelIngressPackets = 0.0D;
                double tunnelEgressDropTs = 0.0D;
                double tunnelIngressDropTs = 0.0D;
                double natAllocations = 0.0D;
                double natFlowCount = 0.0D;
                double natedBytes = 0.0D;
                double reverseNatedBytes = 0.0D;
                double natedPackets = 0.0D;
                double reverseNatedPackets = 0.0D;
                double natPacketDrop = 0.0D;
                double successCount = 0.0D;
                double failureCount = 0.0D;
                double tunnelConnectedCount = 0.0D;
                double tunnelDisconnectedCount = 0.0D;
                double routeConnectedCount = 0.0D;
                double routeDisconnectedCount = 0.0D;
                double routeUpdateCount = 0.0D;
                double p2sEventCount = 0.0D;
                double ikeEventCount = 0.0D;
               
               
                // This key identifies the gateway in every detail table, in the static caches and
                // in addNewMeasure, for example 'sub1:rg1:gw1', or 'rg1:gw1' when
                // withoutSubscriptionID is set.
                String gatewayKey = subscriptionId + ":" + resourceGroup + ":" + gatewayName;
                
                if (this.withoutSubscriptionID) {
                  gatewayKey = resourceGroup + ":" + gatewayName;
                }
                
                ArrayList metricList =null;
                
                // Metrics and diagnostic logs are fetched only for gateways whose provisioning
                // state is Succeeded. Other gateways report only their configuration measures.
                if (provisioningState.equalsIgnoreCase("Succeeded")) {
                  String filter = getFilter().trim();
                  // Asks Azure Monitor for the 17 metrics named in getFilter. The filter is
                  // already URL-encoded, so it is appended as is.
                  String metricCmd = "resourcegroups/" + resourceGroup + "/providers/Microsoft.Network/virtualNetworkGateways/" + gatewayName + "/providers/microsoft.insights/metrics?api-version=2016-06-01&$filter=" + filter;
                  if (this.isDebugOn) {
                    System.out.println("[" + this.entity + "]out cmd2-->" + metricCmd);
                  }
                  
                  String cmdOut = connectHttpClientAndExecuteCmd(metricCmd, subscriptionId);
  
                  if (this.isDebugOn) {
                    System.out.println("[" + this.entity + "]out vpnPerMetricOut-->" + cmdOut);
                  }
                  if ((cmdOut != null) && (cmdOut.length() > 0)) 
                    {
                    	// parseJson3 returns null when the response has no value entries or when
                    	// any listed metric has no data points, which leaves metricList null.
                    	metricList = parseJson3(cmdOut);
                    	if (this.isDebugOn) 
                    	{
                    		System.out.println("[" + this.entity + "]out vpnMetricList-->" + metricList);
                    	}
                    }
                  
                  // The workspace of the diagnostic settings is looked up again only after 12 measure periods
                  String workSpcUrl = "";
                  if ((workspaceURL != null) && (workspaceURL.containsKey(gatewayKey))) {
                    workSpcUrl = (String)workspaceURL.get(gatewayKey);
                  } else {
                    // A missing timestamp counts as 0, so a gateway with no recorded attempt is
                    // looked up right away in practice.
                    Long lastTime = (Long)lastCollectedTimeHash.get(gatewayKey);
                    long currTime = System.currentTimeMillis();
                    long lastCollectedTime = 0;
                    if (lastTime != null) {
                      lastCollectedTime = lastTime.longValue();
                    }
                    // Example, if measurePeriod holds 300000 ms: after a lookup that found no
                    // workspace, the next lookup waits until more than 3600000 ms, one hour, have
                    // passed.
                    if (currTime - lastCollectedTime > 12L * measurePeriod) {
                      String diagCmd = "resourceGroups/" + resourceGroup + "/providers/Microsoft.Network/virtualNetworkGateways/" + gatewayName + "/providers/microsoft.insights/diagnosticSettings?api-version=2021-05-01-preview";
                      String diagOut = connectHttpClientAndExecuteCmd(diagCmd, subscriptionId);
                      if ((diagOut != null) && (diagOut.trim().length() > 0)) {
                        workSpcUrl = parseJson4(diagOut);
                        if ((workSpcUrl != null) && (workSpcUrl.trim().length() > 0)) {
                          workspaceURL.put(gatewayKey, workSpcUrl);
                        }
                      }
                      // The attempt time is stored even when no workspace was found; this is what
                      // throttles repeated diagnostic settings calls.
                      lastCollectedTimeHash.put(gatewayKey, new Long(currTime));
                    }
                  }
                  if ((workSpcUrl != null) && (workSpcUrl.trim().length() > 0)) {
                    // Runs the Log Analytics queries before the event counts below are read for
                    // this gateway. The queries are not limited to this gateway, so rows for every
                    // gateway logging to the workspace are appended to the shared event tables.
                    getWebSpaceLogData(workSpcUrl);
                  }
                }
                
                // parseJson3 returns the 17 values in a fixed order, and they are matched here
                // index by index. A shorter list, such as the one returned after a parse
                // exception, leaves all metric measures at 0.
                if ((metricList != null) && (metricList.size() >= 17)) 
                {
                  averageBandwidth = EgLangInfo.getDoubleValue((String)metricList.get(0));
                  p2sBandwidth = EgLangInfo.getDoubleValue((String)metricList.get(1));
                  p2sConnectionCount = EgLangInfo.getDoubleValue((String)metricList.get(2));
                  tunnelAverageBandwidth = EgLangInfo.getDoubleValue((String)metricList.get(3));
                  tunnelEgressBytes = EgLangInfo.getDoubleValue((String)metricList.get(4));
                  // Egress bytes are divided by 1000 when positive, so an average of 52000 becomes
                  // 52.0. Ingress bytes are used as received.
                  if (tunnelEgressBytes > 0.0D) {
                    tunnelEgressBytes /= 1000.0D;
                  }
                  tunnelIngressBytes = EgLangInfo.getDoubleValue((String)metricList.get(5));
                  tunnelEgressPackets = EgLangInfo.getDoubleValue((String)metricList.get(6));
                  tunnelIngressPackets = EgLangInfo.getDoubleValue((String)metricList.get(7));
                  tunnelEgressDropTs = EgLangInfo.getDoubleValue((String)metricList.get(8));
                  tunnelIngressDropTs = EgLangInfo.getDoubleValue((String)metricList.get(9));
                  natAllocations = EgLangInfo.getDoubleValue((String)metricList.get(10));
                  natFlowCount = EgLangInfo.getDoubleValue((String)metricList.get(11));
                  natedBytes = EgLangInfo.getDoubleValue((String)metricList.get(12));
                  reverseNatedBytes = EgLangInfo.getDoubleValue((String)metricList.get(13));
                  natedPackets = EgLangInfo.getDoubleValue((String)metricList.get(14));
                  reverseNatedPackets = EgLangInfo.getDoubleValue((String)metricList.get(15));
                  natPacketDrop = EgLangInfo.getDoubleValue((String)metricList.get(16));
                }
                
                // State codes are Succeeded 4, Deleting 3, Updating 2, Failed 1, and 0 for any
                // other text.
                if (provisioningState.equalsIgnoreCase("Succeeded")) 
                {
                  stateValue = 4.0D;
                  } 
                else if (provisioningState.equalsIgnoreCase("Deleting")) 
                {
                stateValue = 3.0D;
                } 
                else if (provisioningState.equalsIgnoreCase("Updating")) 
                {
                stateValue = 2.0D;
                } 
                else if (provisioningState.equalsIgnoreCase("Failed")) 
                {
                stateValue = 1.0D;
                }

                // Gateway type codes are Vpn 1, ExpressRoute 2, LocalGateway 3, otherwise 0. The
                // three boolean settings below use 2 for true, 1 for false and 0 when the value
                // was absent.
                if (gatewayType.equalsIgnoreCase("Vpn")) 
                {
                  gatewayTypeValue = 1.0D;
                  } 
                else if (gatewayType.equalsIgnoreCase("ExpressRoute")) 
                {
                gatewayTypeValue = 2.0D;
                } 
                else if (gatewayType.equalsIgnoreCase("LocalGateway")) 
                {
                gatewayTypeValue = 3.0D;
                }
                if (enableBgp.equalsIgnoreCase("true")) 
                {
                 bgpValue = 2.0D;
                 } 
                else if (enableBgp.equalsIgnoreCase("false"))
                 {
                  bgpValue = 1.0D;
                 }
                if (enablePrivateIp.equalsIgnoreCase("true")) 
                {
                 privateIpValue = 2.0D;
                 } 
                else if (enablePrivateIp.equalsIgnoreCase("false")) 
                {
                privateIpValue = 1.0D;
                }
                if (activeActive.equalsIgnoreCase("true")) 
                {
                activeActiveValue = 2.0D;
                 } 
                else if (activeActive.equalsIgnoreCase("false")) 
                {
                activeActiveValue = 1.0D;
                }
                // VPN type codes are PolicyBased 1 and RouteBased 2, otherwise 0. The generation
                // below follows the same pattern, with Generation1 as 1 and Generation2 as 2.
                if (vpnType.equalsIgnoreCase("PolicyBased")) 
                {
                vpnTypeValue = 1.0D;
                } 
                else if (vpnType.equalsIgnoreCase("RouteBased")) 
                {
                vpnTypeValue = 2.0D;
                }
                
                double generationValue;
                if (gatewayGeneration.equalsIgnoreCase("Generation1")) 
                {
                generationValue = 1.0D;
                } 
                else if (gatewayGeneration.equalsIgnoreCase("Generation2")) 
                {
                generationValue = 2.0D; } else {
                generationValue = 0.0D;
                }
                // Each non-empty list is stored under the gateway key, and its size becomes the
                // matching count measure. An empty list leaves both the table entry and the count
                // absent or 0. The null checks re-create a table only if it was set to null.
                if ((rootCertList != null) && (rootCertList.size() > 0)) {
                  if (this.rootCrtfctHash == null) {
                    this.rootCrtfctHash = new Hashtable();
                  }
                  rootCertCount = rootCertList.size();
                  this.rootCrtfctHash.put(gatewayKey, rootCertList);
                }
                		  
                if ((revokedCertList != null) && (revokedCertList.size() > 0)) 
                {
                	if (this.revokdCrtfctHash == null) 
                	{
                	this.revokdCrtfctHash = new Hashtable();
                	}
                	this.revokdCrtfctHash.put(gatewayKey, revokedCertList);
                	revokedCertCount = revokedCertList.size();
                }
               
                if ((ipSecPolicyList != null) && (ipSecPolicyList.size() > 0)) 
                {
                	if (this.ipSecPolicyHash == null)
                	{
                	this.ipSecPolicyHash = new Hashtable();
                	}
                	this.ipSecPolicyHash.put(gatewayKey, ipSecPolicyList);
                	ipSecPolicyCount = ipSecPolicyList.size();
                }
                
                if ((ipConfigList != null) && (ipConfigList.size() > 0)) {
                  if (this.ipConfigHash == null) {
                    this.ipConfigHash = new Hashtable();
                  }
                  this.ipConfigHash.put(gatewayKey, ipConfigList);
                  ipConfigCount = ipConfigList.size();
                }
                
                if ((vpnProtocolList != null) && (vpnProtocolList.size() > 0)) 
                {
                	if (this.vpnProtocolHash == null)
                	{
                	this.vpnProtocolHash = new Hashtable();
                	}
                	this.vpnProtocolHash.put(gatewayKey, vpnProtocolList);
                	vpnProtocolCount = vpnProtocolList.size();
                }
               
                if ((authTypeList != null) && (authTypeList.size() > 0)) {
                	if (this.authenticationHash == null) {
                    this.authenticationHash = new Hashtable();
                	}
                	this.authenticationHash.put(gatewayKey, authTypeList);
                	authTypeCount = authTypeList.size();
                }
                
                if ((radiusServerList != null) && (radiusServerList.size() > 0)) 
                {
                	if (this.radiusSrvrHash == null) 
                	{
                		this.radiusSrvrHash = new Hashtable();
                	}
                	this.radiusSrvrHash.put(gatewayKey, radiusServerList);
                	radiusServerCount = radiusServerList.size();
                }
                
                if (this.ddHash == null) 
                	{
                	this.ddHash = new Hashtable();
                	}
                // ddHash gets an entry for every gateway that reaches this point, even when all of
                // its detail lists are empty.
                this.ddHash.put(gatewayKey, gatewayInfo);
                
                // The diagnostic log tables are keyed with upper case resource group and gateway names
                String lookupKey;
                if (this.withoutSubscriptionID) {
                  lookupKey = gatewayKey.toUpperCase();
                }
                else 
                {
                    // Example: 'sub1:rg1:gw1' is split at its first colon into 'sub1' and
                    // 'RG1:GW1', giving 'sub1:RG1:GW1'; the subscription part keeps its case.
                    String keyRest = gatewayKey.substring(gatewayKey.indexOf(":") + 1).toUpperCase();
                    String keySubscription = gatewayKey.substring(0, gatewayKey.indexOf(":"));
                    lookupKey = keySubscription + ":" + keyRest;
                }
                
                // These tables are filled by parseWvdQueryOutput from log rows. Only their sizes
                // are used, and a missing entry gives a count of 0.
                ArrayList successList = (ArrayList)this.successGtwyHash.get(lookupKey);
                ArrayList failureList = (ArrayList)this.failureGtwyHash.get(lookupKey);
                ArrayList connectedList = (ArrayList)this.connectedTunnlHash.get(lookupKey);
                ArrayList disconnectedList = (ArrayList)this.disConnctdTunnlHash.get(lookupKey);
                ArrayList routeConnectedList = (ArrayList)this.routeCnctdHash.get(lookupKey);
                ArrayList routeDisconnectedList = (ArrayList)this.routeDisCnctdHash.get(lookupKey);
                ArrayList routeUpdateList = (ArrayList)this.routeUpdatHash.get(lookupKey);
                ArrayList p2sList = (ArrayList)this.p2sDiagHash.get(lookupKey);
                ArrayList ikeList = (ArrayList)this.IkeDiagHash.get(lookupKey);
                
                if ((successList != null) && (successList.size() > 0)) 
                {
                	successCount = successList.size();
                	}
                if ((failureList != null) && (failureList.size() > 0)) 
                {
                	failureCount = failureList.size();
                	}
                if ((connectedList != null) && (connectedList.size() > 0)) 
                {
                	tunnelConnectedCount = connectedList.size();
                	}
                if ((disconnectedList != null) && (disconnectedList.size() > 0)) 
                {
                	tunnelDisconnectedCount = disconnectedList.size();
                	}
                if ((routeConnectedList != null) && (routeConnectedList.size() > 0)) 
                  {
                  routeConnectedCount = routeConnectedList.size();
                  }
                if ((routeDisconnectedList != null) && (routeDisconnectedList.size() > 0)) 
                {	
                	routeDisconnectedCount = routeDisconnectedList.size();
                	}
                if ((routeUpdateList != null) && (routeUpdateList.size() > 0)) 
                {
                	routeUpdateCount = routeUpdateList.size();
                	}     
                
                if ((p2sList != null) && (p2sList.size() > 0)) 
                {
                	p2sEventCount = p2sList.size();
                	}
                
                if ((ikeList != null) && (ikeList.size() > 0)) 
                {
                	ikeEventCount = ikeList.size();
                }
                
                // Forty values in a fixed order: seven codes, seven configuration counts,
                // seventeen metrics, then nine event counts. Inserting or reordering an entry
                // shifts every later position.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(stateValue));
                measureList.add(new Double(gatewayTypeValue));
                measureList.add(new Double(vpnTypeValue));
                measureList.add(new Double(generationValue));
                measureList.add(new Double(bgpValue));
                measureList.add(new Double(privateIpValue));
                measureList.add(new Double(activeActiveValue));
                measureList.add(new Double(ipConfigCount));
                measureList.add(new Double(rootCertCount));
                measureList.add(new Double(revokedCertCount));
                measureList.add(new Double(ipSecPolicyCount));
                measureList.add(new Double(radiusServerCount));
                measureList.add(new Double(vpnProtocolCount));
                measureList.add(new Double(authTypeCount));
                measureList.add(new Double(averageBandwidth));
                measureList.add(new Double(p2sBandwidth));
                measureList.add(new Double(p2sConnectionCount));
                measureList.add(new Double(tunnelAverageBandwidth));
                measureList.add(new Double(tunnelEgressBytes));
                measureList.add(new Double(tunnelIngressBytes));
                measureList.add(new Double(tunnelEgressPackets));
                measureList.add(new Double(tunnelIngressPackets));
                measureList.add(new Double(tunnelEgressDropTs));
                measureList.add(new Double(tunnelIngressDropTs));
                measureList.add(new Double(natAllocations));
                measureList.add(new Double(natFlowCount));
                measureList.add(new Double(natedBytes));
                measureList.add(new Double(reverseNatedBytes));
                measureList.add(new Double(natedPackets));
                measureList.add(new Double(reverseNatedPackets));
                measureList.add(new Double(natPacketDrop));
                
                measureList.add(new Double(successCount));
                measureList.add(new Double(failureCount));
                measureList.add(new Double(tunnelConnectedCount));
                measureList.add(new Double(tunnelDisconnectedCount));
                measureList.add(new Double(routeConnectedCount));
                measureList.add(new Double(routeDisconnectedCount));
                measureList.add(new Double(routeUpdateCount));
                measureList.add(new Double(p2sEventCount));
                measureList.add(new Double(ikeEventCount));
                
                if (this.isDebugOn) {
                  System.out.println("[" + this.entity + "] keyInfo-->" + gatewayKey);
                  System.out.println("[" + this.entity + "] measureList-->" + measureList);
                }
                
                // Reports the gateway's measures under its key, the same key used by the detail
                // tables filled above.
                addNewMeasure(gatewayKey, measureList);
                
                // Only gateways that got a measure are recorded. The prune step treats any key
                // missing from this list as gone.
                gatewayKeyList.add(gatewayKey);
              }
            }
          }
          // Cached workspace URLs of gateways that are gone are dropped
          if ((this.prevVPNList == null) || (this.prevVPNList.size() == 0)) {
            // On the first pass, or after a reset, the current keys are adopted without pruning.
            this.prevVPNList = gatewayKeyList;
          }
          else {
            // Pruning runs only when the two key sets differ. Example: previous [A, B] and current
            // [B, C]. C is added, giving [A, B, C], then A's workspace value and lookup time are
            // removed because A is not current. A itself stays in prevVPNList.
            boolean currContainsPrev = gatewayKeyList.containsAll(this.prevVPNList);
            boolean prevContainsCurr = this.prevVPNList.containsAll(gatewayKeyList);
            if ((!currContainsPrev) || (!prevContainsCurr)) {
              for (int i2 = 0; i2 < gatewayKeyList.size(); i2++) {
                String vpnKey = (String)gatewayKeyList.get(i2);
                if (!this.prevVPNList.contains(vpnKey)) {
                  this.prevVPNList.add(vpnKey);
                }
              }
              
              for (int i3 = 0; i3 < this.prevVPNList.size(); i3++) {
                String vpnKey = (String)this.prevVPNList.get(i3);
                if (gatewayKeyList.contains(vpnKey)) {
                  continue;
                }
                workspaceURL.remove(vpnKey);
                lastCollectedTimeHash.remove(vpnKey);
              }
            } 
          } 
        }
      }
    }
    catch (Exception exception) {
      // Any exception in the pass lands here, and its stack trace goes to the error file under
      // this entity.
      String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
      logToErrorFile(this.entity, "Error", stackTrace);
    }
  }
 
/**
 * Parses a Log Analytics query response and files each row into the event table for its category
 * and status, keyed by the subscription, resource group and resource taken from the row itself.
 * Findings go into the instance tables; getWebSpaceLogData ignores the returned list.
 */
private ArrayList parseWvdQueryOutput(String queryOutput)
  {
    ArrayList resultList = new ArrayList();

    try
    {
      // The response is passed through the same paginated reader as ARM responses; each page is a
      // JSON object with a tables array.
      ArrayList pageList = collectPaginatedData(queryOutput, "ARM");
      int pageCount = pageList.size();
      for (int j = 0; j < pageCount; j++)
      {
        String page = (String)pageList.get(j);
        if ((page == null) || (page.trim().length() == 0))
          continue;
        JsonObject result = getParsedJsonObject(page.trim());
        if ((result == null) || (!result.has("tables")))
          continue;
        JsonArray tables = (JsonArray)result.get("tables");
        if ((tables == null) || (tables.size() == 0))
          continue;
        int tableCount = tables.size();
        for (int m = 0; m < tableCount; m++)
        {
          JsonObject table = (JsonObject)tables.get(m);
          if ((table == null) || (!table.has("name")))
            continue;
          String tableName = replace(table.get("name").toString(), "\"", "");
          // Only the table named PrimaryResult, in any letter case, is read. Other tables, and
          // tables without columns or rows, are skipped.
          if ((tableName == null) || (!tableName.trim().equalsIgnoreCase("PrimaryResult")))
            continue;
          JsonArray columns = (JsonArray)table.get("columns");
          if ((columns == null) || (columns.size() == 0)) {
            continue;
          }
          
          JsonArray rows = (JsonArray)table.get("rows");
          if ((rows == null) || (rows.size() == 0)) {
            continue;
          }
          int rowCount = rows.size();
          for (int i1 = 0; i1 < rowCount; i1++)
          {
            JsonArray row = (JsonArray)rows.get(i1);
            // Rows with fewer than 8 cells are skipped. Cells are read by position, so the
            // projection order of each query fixes what each cell means.
            if ((row == null) || (row.size() < 8))
              continue;
            // Columns follow the projection of the queries in getWebSpaceLogData
            String timeGenerated = replace(row.get(0).toString(), "\"", "");
            String resourceId = replace(row.get(1).toString(), "\"", "");
            String category = replace(row.get(2).toString(), "\"", "");
            String resource = replace(row.get(3).toString(), "\"", "");
            String resourceType = replace(row.get(4).toString(), "\"", "");
            String operationName = replace(row.get(5).toString(), "\"", "");
            String level = replace(row.get(6).toString(), "\"", "");
            String message = replace(row.get(7).toString(), "\"", "");
            String subscription = replace(row.get(8).toString(), "\"", "");
            String resourceGroup = replace(row.get(9).toString(), "\"", "");
            String status = "";
            String remoteIp = "";
            String changeReason = "";

            // Cells after index 9 exist only for some queries. The gateway query adds
            // operationStatus_s at index 10, and the tunnel query adds status_s, remoteIP_s and
            // stateChangeReason_s at indexes 10 to 12. The route, P2S and IKE query stops at index
            // 9, which leaves status empty.
            if (row.size() >= 11)
            {
              status = replace(row.get(10).toString(), "\"", "");

              if (row.size() >= 12)
              {
                remoteIp = replace(row.get(11).toString(), "\"", "");
                changeReason = replace(row.get(12).toString(), "\"", "");
              }
            }

            // Rows without a category cannot be classified and are dropped.
            if ((category == null) || (category.trim().length() == 0))
              continue;

            // Built to match the lookup key in computeMeasures, and the subscription part is left
            // off here too when withoutSubscriptionID is set.
            String key = subscription + ":" + resourceGroup + ":" + resource;
            if (this.withoutSubscriptionID) {
              key = resourceGroup + ":" + resource;
            }
            // Gateway log rows are split by operation status. Success and Failure go to their own
            // tables, and any other status is dropped.
            if (category.equalsIgnoreCase("GatewayDiagnosticLog"))
            {
              // Every event entry has five '~!~' fields: time, operation and message, then two
              // fields that hold the remote IP and change reason for tunnel events and -5.0
              // otherwise.
              String entry = timeGenerated + "~!~" + operationName + "~!~" + message + "~!~" + "-5.0" + "~!~" + "-5.0";
              ArrayList eventList;
              if (status.equalsIgnoreCase("Success"))
              {
                eventList = (ArrayList)this.successGtwyHash.get(key);
                if (eventList == null)
                  eventList = new ArrayList();
                eventList.add(entry);
                this.successGtwyHash.put(key, eventList);
              }
              else if (status.equalsIgnoreCase("Failure"))
              {
                eventList = (ArrayList)this.failureGtwyHash.get(key);
                if (eventList == null)
                  eventList = new ArrayList();
                eventList.add(entry);
                this.failureGtwyHash.put(key, eventList);
              }

            }
            else if (category.equalsIgnoreCase("TunnelDiagnosticLog"))
            {
              // Tunnel rows are split on status_s into Connected and Disconnected; rows with any
              // other state are dropped.
              String entry = timeGenerated + "~!~" + operationName + "~!~" + message + "~!~" + remoteIp + "~!~" + changeReason;
              ArrayList eventList;
              if (status.equalsIgnoreCase("Connected"))
              {
                eventList = (ArrayList)this.connectedTunnlHash.get(key);
                if (eventList == null) {
                  eventList = new ArrayList();
                }
                eventList.add(entry);
                this.connectedTunnlHash.put(key, eventList);
              }
              else if (status.equalsIgnoreCase("Disconnected"))
              {
                eventList = (ArrayList)this.disConnctdTunnlHash.get(key);
                if (eventList == null) {
                  eventList = new ArrayList();
                }
                eventList.add(entry);
                this.disConnctdTunnlHash.put(key, eventList);
              }
            }
            else if (category.equalsIgnoreCase("RouteDiagnosticLog"))
            {
              // Route rows are classified by operation name: BgpConnectedEvent,
              // BgpDisconnectedEvent, or either BgpRouteUpdate or StaticRouteUpdate for updates.
              // Other operations are dropped. The operation field of these entries holds -5.0.
              String entry = timeGenerated  + "~!~" + "-5.0" + "~!~" + message + "~!~" + "-5.0" + "~!~" + "-5.0";
              ArrayList eventList;
              if (operationName.equalsIgnoreCase("BgpConnectedEvent"))
              {
                eventList = (ArrayList)this.routeCnctdHash.get(key);
                if (eventList == null)
                  eventList = new ArrayList();
                eventList.add(entry);
                this.routeCnctdHash.put(key, eventList);
              }
              else if (operationName.equalsIgnoreCase("BgpDisconnectedEvent"))
              {
                eventList = (ArrayList)this.routeDisCnctdHash.get(key);
                if (eventList == null) {
                  eventList = new ArrayList();
                }
                eventList.add(entry);
                this.routeDisCnctdHash.put(key, eventList);
              }
              else if ((operationName.equalsIgnoreCase("BgpRouteUpdate")) || (operationName.equalsIgnoreCase("StaticRouteUpdate")))
              {
                eventList = (ArrayList)this.routeUpdatHash.get(key);
                if (eventList == null)
                  eventList = new ArrayList();
                eventList.add(entry);
                this.routeUpdatHash.put(key, eventList);
              }

            }
            else if (category.equalsIgnoreCase("IKEDiagnosticLog"))
            {
              // IKE and P2S rows are kept whatever their operation, one entry per row.
              String entry = timeGenerated + "~!~" + "-5.0" + "~!~" + message + "~!~" + "-5.0" + "~!~" + "-5.0";
              ArrayList eventList = (ArrayList)this.IkeDiagHash.get(key);
              if (eventList == null)
                eventList = new ArrayList();
              eventList.add(entry);
              this.IkeDiagHash.put(key, eventList);

            }
            else if (category.equalsIgnoreCase("P2SDiagnosticLog"))
            {
              String entry = timeGenerated + "~!~" + "-5.0" + "~!~" + message + "~!~" + "-5.0" + "~!~" + "-5.0";
              ArrayList eventList = (ArrayList)this.p2sDiagHash.get(key);
              if (eventList == null)
                eventList = new ArrayList();
              eventList.add(entry);
              this.p2sDiagHash.put(key, eventList);
            }
          }
        }
      }
    }
    catch (Exception exception)
    {
      String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
      logToErrorFile(this.entity, "Error", stackTrace);
    }
    return resultList;
  }
   
/**
 * Returns the trimmed workspaceId of the first diagnostic setting that has a non-blank one. It
 * returns null when the value array is missing or empty, and a blank string when no setting
 * carries a workspace or parsing fails; computeMeasures treats null and blank the same.
 */
private String parseJson4(String settingsOutput)
{
  String workspaceId = "";
  try
  {
    JsonObject response = getParsedJsonObject(settingsOutput);

    JsonArray settings = (JsonArray)response.get("value");
    if ((settings == null) || (settings.size() == 0)) {
      return null;
    }
    int settingCount = settings.size();
    for (int j = 0; j < settingCount; j++)
    {
      JsonObject setting = (JsonObject)settings.get(j);
      if ((setting == null) || (!setting.has("properties"))) 
      		{
    	 	continue;
      		}
      JsonObject settingProps = (JsonObject)setting.get("properties");
      if ((settingProps == null) || (!settingProps.has("workspaceId")))
        continue;
      workspaceId = replace(settingProps.get("workspaceId").toString(), "\"", "");
      if ((workspaceId != null) && (workspaceId.trim().length() > 0))
        return workspaceId.trim();
    }
  }
  catch (Exception exception) {
    String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
    logToErrorFile(this.entity, "Error", stackTrace);
  }
  return workspaceId;
}

/**
 * Reduces an Azure Monitor metrics response to 17 string values in a fixed order:
 * AverageBandwidth, P2SBandwidth, P2SConnectionCount, TunnelAverageBandwidth, egress and ingress
 * bytes, egress and ingress packets, the two TS-mismatch drop counts, then the seven NAT metrics.
 * A metric absent from the response keeps its default value.
 */
private ArrayList parseJson3(String metricOutput) {
    ArrayList metricValues = new ArrayList();
    try {
      JsonObject response = getParsedJsonObject(metricOutput);

      JsonArray metrics = (JsonArray)response.get("value");
      if ((metrics == null) || (metrics.size() == 0)) {
        return null;
      }

      String averageBandwidth = "0";
      String p2sBandwidth = "0";
      String p2sConnectionCount = "0";
      String tunnelAverageBandwidth = "0";
      String tunnelEgressBytes = "0";
      String tunnelIngressBytes = "0";
      String tunnelEgressPackets = "0";
      String tunnelIngressPackets = "0";
      String tunnelEgressDropTs = "0";
      String tunnelIngressDropTs = "0";
      String natAllocations = "0";
      String natFlowCount = "0";
      String natedBytes = "0";
      String reverseNatedBytes = "0";
      String natedPackets = "";
      String reverseNatedPackets = "0";
      String natPacketDrop = "0";
      
      int metricCount = metrics.size();
     

      // A metric's name comes from name.value; a metric without a name member is skipped.
      for (int j = 0; j < metricCount; j++) {
        JsonObject metric = (JsonObject)metrics.get(j);
        JsonElement nameElement = null;
        if (metric.has("name")) {
          nameElement = metric.get("name");
        }
        if (nameElement == null) {
          continue;
        }
        JsonObject nameObject = nameElement.getAsJsonObject();
        if (nameObject == null) {
          continue;
        }
        String metricName = "";
        if (nameObject.has("value")) {
          metricName = replace(nameObject.get("value").toString(), "\"", "");
        }
        JsonArray dataArray = null;
        if (metric.has("data")) {
          dataArray = (JsonArray)metric.get("data");
        }
        // A single metric with a missing or empty data array makes the whole method return null,
        // discarding the values already found for other metrics.
        if ((dataArray == null) || (dataArray.size() == 0)) {
          return null;
        }
        int dataCount = dataArray.size();
        
        // Data points are visited in order and each one overwrites the stored value, so the last
        // point of the series wins.
        for (int m = 0; m < dataCount; m++) {
            JsonObject dataPoint = (JsonObject)dataArray.get(m);
          if (dataPoint == null) {
            continue;
          }
          // Absent aggregations default to 0.0. The length check on total only drops points whose
          // total is an empty string.
          String total = "0.0";
          String maximum = "0.0";
          String average = "0.0";
          if (dataPoint.has("total")) {
            total = replace(dataPoint.get("total").toString(), "\"", "");
          } 
          if (dataPoint.has("average")) {
            average = replace(dataPoint.get("average").toString(), "\"", "");
          } 
          if (dataPoint.has("maximum")) {
            maximum = replace(dataPoint.get("maximum").toString(), "\"", "");
          }
          
          if ((total == null) || (total.length() == 0)) {
            continue;
          }
          
          // The aggregation used depends on the metric: total for the three bandwidth metrics,
          // maximum for P2SConnectionCount and average for all others. Example: a
          // P2SConnectionCount point with maximum 7 and average 3.5 yields 7.
          if (metricName.equalsIgnoreCase("AverageBandwidth")) {
            averageBandwidth = total;
          } else if (metricName.equalsIgnoreCase("P2SBandwidth")) {
            p2sBandwidth = total;
          } else if (metricName.equalsIgnoreCase("P2SConnectionCount")) {
            p2sConnectionCount = maximum;
          } else if (metricName.equalsIgnoreCase("TunnelAverageBandwidth")) {
            tunnelAverageBandwidth = total;
          } else if (metricName.equalsIgnoreCase("TunnelEgressBytes")) {
            tunnelEgressBytes = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelIngressBytes")) {
            tunnelIngressBytes = average;
          } else if (metricName.equalsIgnoreCase("TunnelEgressPackets")) {
            tunnelEgressPackets = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelIngressPackets")) {
            tunnelIngressPackets = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelEgressPacketDropTSMismatch")) {
            tunnelEgressDropTs = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelIngressPacketDropTSMismatch")) {
            tunnelIngressDropTs = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelNatAllocations")) {
            natAllocations = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelNatFlowCount")) {
            natFlowCount = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelNatedBytes")) {
            natedBytes = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelReverseNatedBytes")) {
            reverseNatedBytes = average;
            
          } else if (metricName.equalsIgnoreCase("TunnelNatedPackets")) {
              natedPackets = average;
                       
        } else if (metricName.equalsIgnoreCase("TunnelReverseNatedPackets")) {
            reverseNatedPackets = average;
                      
        } else if (metricName.equalsIgnoreCase("TunnelNatPacketDrop")) {
        	 	natPacketDrop = average;
        	}
          
        }
      }

      
      metricValues.add(averageBandwidth);
      metricValues.add(p2sBandwidth);
      metricValues.add(p2sConnectionCount);
      metricValues.add(tunnelAverageBandwidth);
      metricValues.add(tunnelEgressBytes);
      metricValues.add(tunnelIngressBytes);
      metricValues.add(tunnelEgressPackets);
      metricValues.add(tunnelIngressPackets);
      metricValues.add(tunnelEgressDropTs);
      metricValues.add(tunnelIngressDropTs);
      metricValues.add(natAllocations);
      metricValues.add(natFlowCount);
      metricValues.add(natedBytes);
      metricValues.add(reverseNatedBytes);
      metricValues.add(natedPackets);
      metricValues.add(reverseNatedPackets);
      metricValues.add(natPacketDrop);
    } catch (Exception exception) {
      // On an exception the list built so far is returned. computeMeasures treats it as having no
      // metrics, since it holds fewer than 17 entries.
      exception.printStackTrace();
      String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
      logToErrorFile(this.entity, "Error", stackTrace);
    }
    if (this.isDebugOn) {
      System.out.println("[" + this.entity + "]recMetricList-->" + metricValues);
    }
    return metricValues;
  }

/**
 * Condenses a public IP resource into eight '~!~' fields: address, IP version, idle timeout in
 * minutes, allocation method, resource GUID, location, SKU name and SKU tier. It returns an empty
 * string when the resource has no id, no properties object, no resourceGuid or no sku object, and
 * on any exception such as a missing ipAddress.
 */
private String getParsedPublicIpOut(String publicIpOutput)
  {
    String publicIpInfo = "";
    try {
      JsonObject publicIp = getParsedJsonObject(publicIpOutput);
      if ((publicIp == null) || (!publicIp.has("id")))
        return publicIpInfo;
      String location = replace(publicIp.get("location").toString(), "\"", "");
      JsonElement propsElement = publicIp.get("properties");
      
      if ((propsElement == null) || (!propsElement.isJsonObject())) {
        return publicIpInfo;
      }
      
      JsonObject props = propsElement.getAsJsonObject();
      if ((props == null) || (!props.has("resourceGuid"))) {
        return publicIpInfo;
      }
      String resourceGuid = replace(props.get("resourceGuid").toString(), "\"", "");
      String ipAddress = replace(props.get("ipAddress").toString(), "\"", "");
      String ipVersion = replace(props.get("publicIPAddressVersion").toString(), "\"", "");
      String allocationMethod = replace(props.get("publicIPAllocationMethod").toString(), "\"", "");
      String idleTimeout = replace(props.get("idleTimeoutInMinutes").toString(), "\"", "");
    
      JsonElement skuElement = publicIp.get("sku");
      if ((skuElement == null) || (!skuElement.isJsonObject()))
        return publicIpInfo;
      // When the SKU has no name, or a blank one, the two SKU fields become '-' and '-', so the
      // field count stays at eight.
      String skuInfo = "-~!~-";
      JsonObject sku = skuElement.getAsJsonObject();
      if ((sku != null) && (sku.has("name"))) {
        String skuName = replace(sku.get("name").toString(), "\"", "");
        String skuTier = replace(sku.get("tier").toString(), "\"", "");
        if ((skuName != null) && (skuName.trim().length() != 0)) {
          skuInfo = skuName + "~!~" + skuTier;
        }
      }
      publicIpInfo = ipAddress + "~!~" + ipVersion + "~!~" + idleTimeout + "~!~" + allocationMethod + "~!~" + resourceGuid + "~!~" + location + "~!~" + skuInfo;
    } catch (Exception exception) {
      String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
      logToErrorFile(this.entity, "Error", stackTrace);
    }
    return publicIpInfo;
  }

/**
 * Builds the URL-encoded $filter for the metrics call. It selects the 17 gateway metrics with
 * Total, Average or Maximum aggregation and a one-minute grain, over a window from four to two
 * minutes before now in UTC. If encoding fails it returns an empty string.
 */
private String getFilter() {
		String filter = "";
		try {
		  Date now = new Date();
		  TimeZone utcZone = TimeZone.getTimeZone("UTC");
		  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		  dateFormat.setTimeZone(utcZone);
		  Calendar endCalendar = Calendar.getInstance(utcZone);
		  // Field 12 is Calendar.MINUTE. Example: at 10:05:30.000 UTC the window runs from
		  // 10:01:30.000Z to 10:03:30.000Z.
		  endCalendar.add(12, -2);
		  String endTime = dateFormat.format(endCalendar.getTime());
		  Calendar startCalendar = Calendar.getInstance(utcZone);
		  startCalendar.add(12, -4); 
		  String startTime = dateFormat.format(startCalendar.getTime());
		  
		  filter = URLEncoder.encode("(name.value eq 'AverageBandwidth' or name.value eq 'P2SBandwidth' or name.value"
		       + " eq 'P2SConnectionCount' or name.value eq 'TunnelAverageBandwidth' or name.value eq "
		       + "'TunnelEgressBytes' or name.value eq 'TunnelIngressBytes' or name.value eq"
		       +" 'TunnelEgressPackets' or name.value eq 'TunnelIngressPackets'"
		       + " or name.value eq 'TunnelEgressPacketDropTSMismatch' or name.value eq 'TunnelIngressPacketDropTSMismatch' or "
		       + "name.value eq 'TunnelNatAllocations' or name.value eq 'TunnelNatFlowCount' or "
		       + "name.value eq 'TunnelNatedBytes' or name.value eq 'TunnelReverseNatedBytes' or "
		       + "name.value eq 'TunnelNatedPackets' or name.value eq 'TunnelReverseNatedPackets' or "
		       + "name.value eq 'TunnelNatPacketDrop') and (aggregationType eq 'Total' or "
		       + "aggregationType eq 'Average' or aggregationType eq 'Maximum' ) and timeGrain eq duration'PT1M' "
		       + "and startTime eq " + startTime + " and endTime eq " + endTime, "UTF-8");
		}
		  catch (Exception exception) {
			  exception.printStackTrace();
			  String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
			  logToErrorFile(this.entity, "Error", stackTrace);
		  }
		  if(this.isDebugOn) {
	  	   	 System.out.println("["+this.entity+"]filter-->"+filter);
		  }
		  return filter;
	}
  
/**
 * Runs three Log Analytics queries against the given workspace, each limited to
 * VIRTUALNETWORKGATEWAYS rows from the last five minutes. Every non-empty response goes to
 * parseWvdQueryOutput, which appends to the shared event tables. An exception is logged and stops
 * the remaining queries.
 */
private void getWebSpaceLogData(String workSpcUrl)
{
  try
  {
    // The workspace value is the base of the query URL; it is trimmed before the query path is
    // appended.
    String queryUrl = workSpcUrl.trim() + "/query?api-version=2017-10-01";
    // Each query is a JSON body with a single query member. The projection lists fix the cell
    // positions that parseWvdQueryOutput reads, and gateway rows add operationStatus_s as the
    // eleventh cell.
    StringEntity gatewayQuery = new StringEntity("{ \"query\" : \" AzureDiagnostics | where TimeGenerated > ago(5m) | where ResourceType == 'VIRTUALNETWORKGATEWAYS' | where Category == 'GatewayDiagnosticLog'| project TimeGenerated, ResourceId, Category, Resource, ResourceType, OperationName, Level, Message,SubscriptionId,ResourceGroup,operationStatus_s\"}");
    
    StringEntity diagQuery = new StringEntity("{ \"query\" : \" AzureDiagnostics | where TimeGenerated > ago(5m) | where ResourceType == 'VIRTUALNETWORKGATEWAYS' |where Category  in ('RouteDiagnosticLog','P2SDiagnosticLog','IKEDiagnosticLog')|project TimeGenerated, ResourceId, Category, Resource, ResourceType, OperationName, Level, Message,SubscriptionId,ResourceGroup\"}");
    
    // Tunnel rows add status_s, remoteIP_s and stateChangeReason_s at zero-based cell indexes 10
    // to 12.
    StringEntity tunnelQuery = new StringEntity("{ \"query\" : \" AzureDiagnostics | where TimeGenerated > ago(5m) | where ResourceType == 'VIRTUALNETWORKGATEWAYS' |where Category == 'TunnelDiagnosticLog'| project TimeGenerated, ResourceId, Category, Resource, ResourceType, OperationName, Level, Message,SubscriptionId,ResourceGroup, status_s, remoteIP_s, stateChangeReason_s\"}");
    
    // Queries run in the order gateway, tunnel, then route, P2S and IKE. Each category fills its
    // own tables, so the order does not change any count.
    ArrayList queryList = new ArrayList();
    queryList.add(gatewayQuery);
    queryList.add(tunnelQuery);
    queryList.add(diagQuery);				         
	int queryCount = queryList.size();
	
		for(int m = 0; m<queryCount; m++)
		{
		StringEntity query =  (StringEntity)queryList.get(m);	
		if(query ==null) continue;
    // The query entity is sent to the workspace query URL through executeHttpCmdForWVD. A null or
    // blank response skips parsing for this query only.
    String diagnosticOutput = executeHttpCmdForWVD(queryUrl, query);
    if(isDebugOn)        
        System.out.println("[AzrVpnGtwyTest] diagnosticOutput--->" + diagnosticOutput+" for the URL =>"+queryUrl+" and queryEntity =>"+query);        
        if ((diagnosticOutput != null) && (diagnosticOutput.trim().length() != 0))
        {
          parseWvdQueryOutput(diagnosticOutput);
        }
	}    
  }
  catch (Exception exception)
  {
    exception.printStackTrace();
    String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
    logToErrorFile(this.entity, "Error", stackTrace);
  }
}
  
  /**
   * Splits text on every occurrence of delimiter, trims each piece and keeps empty pieces.
   * Example: myTokenizer('a ~!~b~!~', '~!~') gives ['a', 'b', '']. Null or empty text gives an
   * empty list.
   */
  public ArrayList myTokenizer(String text, String delimiter)
  {
	if(text==null||text.length()==0) return new ArrayList();
    ArrayList tokens = new ArrayList();
    int start = 0;
    int index = 0;
    try {
      index = text.indexOf(delimiter);
      // start moves past each match, so a multi-character delimiter such as '~!~' is consumed
      // whole.
      for (; index >= 0; index = text.indexOf(delimiter, start)) {
        tokens.add(text.substring(start, index).trim());
        start = index + delimiter.length();
      }
    
        // The text after the last delimiter, or the whole text when the delimiter never occurs, is
        // added as the final token.
        tokens.add(text.substring(start).trim()); 
     }
    catch (Exception exception) {
    EgInstallInfo.getStackTraceAsString(exception);
    }
    return tokens;
  }

  /**
   * Runs a single collection pass, with the command-line arguments as test parameters and an empty
   * parameter table.
   */
  public static void main(String[] args) {
    new AzrVpnGtwyTest(args).computeMeasures(new Hashtable());
  }
  
}
