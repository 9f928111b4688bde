/*
 * Collects per-location network usage figures from a cloud service and reports each one as a
 * dynamic measure. The constructor reads the customer, credential-file, region and proxy settings
 * from the test parameters. It builds a CtxCloudHelper only when both the customer id and the
 * secure client file path are set. Each computeMeasures call then gets an access token, checks it
 * with isAuthenticate and calls getEdgeServerUsage. It reads the per-customer table from the
 * static CtxCloudHelper.networkHash, which maps a location id to a table of statistic name to
 * Double. A missing prerequisite ends the call early with a console message and adds no measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdNetworkTest extends GenericTest {

  /**
   * Stays empty unless a parameter supplies it; an empty customer id or secure client path keeps
   * ctxCloudHelperObj null, which makes every computeMeasures call return at once.
   */
  private String customerId = "";
  private String secureClientFilePath = "";
  private String regionEndpoint = "api-us.cloud.com";
  /**
   * Built once in the constructor and reused across collection cycles; null when the required
   * settings are absent.
   */
  private CtxCloudHelper ctxCloudHelperObj = null;

  /**
   * Holds the proxy host
   */
  private String proxyHost = "none";

  /**
   * Holds the proxy port
   */
  private int proxyPort = -1;

  /**
   * Holds the proxy user name
   */
  private String proxyUserName = "none";

  /**
   * Holds the proxy password
   */
  private String proxyPassword = "none";
  /**
   * Set only when a Proxy_host value other than Null or None is given, and passed to the helper to
   * turn proxy use on.
   */
  private boolean isProxy = false;
  private boolean isSSLProxy = false;

  /**
   * Standard Constructor
   */
  public CtxCdNetworkTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;

    // Retrieve the Customer_Id from property file
    String customerIdTemp = getValueForParam("Customer_Id");
    if (customerIdTemp != null) {
      customerIdTemp = customerIdTemp.trim();
      // A value of Null or None, in any letter case and after trimming, counts as unset, so the
      // field keeps its default; every setting below follows the same rule except Proxy_ssl.
      if (!customerIdTemp.equalsIgnoreCase("Null") && !customerIdTemp.equalsIgnoreCase("None")) {
        customerId = customerIdTemp;
      }
    }
    // End Getting Customer_Id
    
    // Retrieve the Secure_Client_File_Path from property file
    String secureClientFilePathTemp = getValueForParam("Secure_Client_File_Path");
    if (secureClientFilePathTemp != null) {
      secureClientFilePathTemp = secureClientFilePathTemp.trim();
      if (!secureClientFilePathTemp.equalsIgnoreCase("Null") && !secureClientFilePathTemp.equalsIgnoreCase("None")) {
        secureClientFilePath = secureClientFilePathTemp;
      }
    }
    // End Getting Secure_Client_File_Path
    
    // Retrieve the Region_endpoint from property file
    String regionCustomerIdTemp = getValueForParam("Region_endpoint");
    if (regionCustomerIdTemp != null) {
      regionCustomerIdTemp = regionCustomerIdTemp.trim();
      if (!regionCustomerIdTemp.equalsIgnoreCase("Null") && !regionCustomerIdTemp.equalsIgnoreCase("None")) {
        regionEndpoint = regionCustomerIdTemp;
      }
    }
    // End Getting Region_endpoint

    // Retrieve the proxy host from property file
    String temp = getValueForParam("Proxy_host");
    if (temp != null) {
      temp = temp.trim();
      if (!temp.equalsIgnoreCase("Null") && !temp.equalsIgnoreCase("None")) {
        proxyHost = temp;
        isProxy = true;
      }
    }
    // End Getting proxy host

    // Retrieve the proxy port from property file
    temp = getValueForParam("Proxy_port");
    if (temp != null) {
      temp = temp.trim();
      if (!temp.equalsIgnoreCase("Null") && !temp.equalsIgnoreCase("None")) {
        try {
          // A non-numeric port such as 80a throws, and the exception is ignored, leaving proxyPort
          // at -1.
          proxyPort = Integer.parseInt(temp.trim());
        } catch (Exception noe) { }
      }
    }
    // End Getting proxy port

    // Retrieve the proxy user name from property file
    temp = getValueForParam("Proxy_username");
    if (temp != null) {
      temp = temp.trim();
      if (!temp.equalsIgnoreCase("Null") && !temp.equalsIgnoreCase("None")) {
        proxyUserName = temp;
      }
    }
    // End Getting proxy user name

    // Retrieve the proxy password from property file
    temp = getValueForParam("Proxy_password");
    if (temp != null) {
      temp = temp.trim();
      if (!temp.equalsIgnoreCase("Null") && !temp.equalsIgnoreCase("None")) {
        proxyPassword = temp;
      }
    }
    // End Getting proxy password

    temp = getValueForParam("Proxy_ssl");
    if (temp != null) {
      temp = temp.trim();
      // Only true or yes, in any case, turn on an SSL proxy; any other value, including Null,
      // turns it off, and an absent parameter keeps the default false.
      if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")) {
        isSSLProxy = true;
      }
      else {
        isSSLProxy = false;
      }
    }

    // Call the CtxCloudHelper constructor
    if ((customerId.length() > 0) && (secureClientFilePath.length() > 0)) {
        ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath, regionEndpoint, isProxy, proxyHost, proxyPort, isSSLProxy);
    }
  }

  @Override
  public void computeMeasures(Hashtable htExtractedValues) {
    try {
      // Null when the constructor lacked a customer id or a secure client path.
      if (ctxCloudHelperObj == null) {
        System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
        return;
      }
      
      String accessToken = ctxCloudHelperObj.getAccessToken();
      // A blank token also ends the cycle before authentication is tried.
      if (accessToken == null || accessToken.trim().length() == 0) {
        System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
        return;
      }
      
      boolean isAuthenticated = ctxCloudHelperObj.isAuthenticate(accessToken);
      if (!isAuthenticated) {
        System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
        return;
      }
      
      ctxCloudHelperObj.getEdgeServerUsage(accessToken);
      // The table is read by customer id only after getEdgeServerUsage returns; a missing or empty
      // entry gives no measures for this cycle.
      Hashtable ntmHash = (Hashtable) CtxCloudHelper.networkHash.get(customerId);
      if (ntmHash == null || ntmHash.size() == 0) {
        System.out.println("[" + entity + "] Network Usage Not found. So return!");
        return;
      }
      
      String measure = "";
      Enumeration locIdEnum = ntmHash.keys();
      while (locIdEnum.hasMoreElements()) {
        String locId =  (String) locIdEnum.nextElement();
        Hashtable locIdHash = (Hashtable) ntmHash.get(locId);
        
        // Locations with no statistics are skipped rather than reported with empty values.
        if (locIdHash == null || locIdHash.size() == 0) {
          continue;
        }
        
        Enumeration statEnum = locIdHash.keys();
        while (statEnum.hasMoreElements()) {
          String stat =  (String) statEnum.nextElement();
          Double value = (Double) locIdHash.get(stat);

          // Each measure name joins location and statistic, e.g. location loc1 with statistic s1
          // gives loc1:s1, with a one-element value list holding that Double.
          measure = locId + ":" + stat;
          ArrayList valueList = new ArrayList();
          valueList.add(value);
          addNewMeasure(measure, valueList);
        }
      }
    } catch (Exception e) {
      // Any exception, such as a ClassCastException from an unexpected table entry, is written
      // with its stack trace to the error file and ends the cycle.
      String stackTraceAsString = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", entity, stackTraceAsString);
    }
  }
}
