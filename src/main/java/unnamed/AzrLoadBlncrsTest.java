/*
 * Gathers monitoring data for one Azure load balancer, chosen by the Subscription_ID,
 * Resource_Group and Load_Balancer parameters read in the constructor. On each computeMeasures
 * call it builds a six-minute UTC window, authenticates, and fetches the load balancer definition
 * plus two metric responses (Total and Average aggregations) through
 * connectHttpClientAndExecuteCmd. getLoadBlncrMetrics turns those three JSON texts into a fixed
 * list of 16 measures, ordered by mtrcsNameArr, and six lists of "~!~"-separated detail rows.
 * Along the way it calls exeAndGetJsnValue for follow-up requests on referenced resources and
 * getListOfRls to shorten rule ids. computeMeasures publishes the measures with addNewMeasure and
 * stores the detail lists in six public Hashtables under one descriptor key, which freeTest
 * empties.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses members it does not declare, so they come from AzureARMTestBase or above: getValueForParam,
 * getAuthendication, connectHttpClientAndExecuteCmd, addNewMeasure, logToErrorFile, entity and
 * withoutSubscriptionID. Each instance reports on the single load balancer named by its
 * parameters, and the descriptor built in computeMeasures is the only key it writes into its
 * detail tables.
 */
public class AzrLoadBlncrsTest extends AzureARMTestBase {

  private static final String className = "AzrLoadBlncrsTest";
  private boolean isDebug = false;
  private boolean isDebug_methodEntryExit = false;
  private static final String CONST_EXCEPTION = "EXCEPTION";
  private static final String CONST_DEBUG = "DEBUG";
  /**
   * Column separator inside every detail row built by getLoadBlncrMetrics. A row with six columns
   * therefore holds five separators, so the column positions noted above each row builder must
   * stay in step with whatever splits these rows.
   */
  private static final String CONST_DD_SPRTR = "~!~";
  /**
   * Placeholder used wherever a value could not be read: default column text in detail rows,
   * default metric name and value, and the result exeAndGetJsnValue returns when a lookup finds
   * nothing. Several checks compare against this exact text, for example the public IP handling
   * that skips a resolved value equal to it.
   */
  private static final String CONST_HYPEN = "-";
  /**
   * Suffixes that getListOfRls appends to the last segment of a rule id so a mixed rule list shows
   * each rule's kind. For example, the id segment "web" becomes "web : Load balancing rule", and
   * "ssh" passed with the NAT label becomes "ssh : Inbound NAT rule".
   */
  private static final String CNST_LD_BALANCE = " : Load balancing rule";
  private static final String CNST_NAT_RL = " : Inbound NAT rule";
  private static final String CNST_OB_RL = " : Outbound rule";

  /**
   * Shared by every instance because it is static. Its pattern writes a literal T between date and
   * time and a literal Z at the end, so the text is only a correct UTC time once the constructor
   * has set the UTC zone on it.
   */
  private static SimpleDateFormat utcDateFormat =
      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
  /**
   * Metric request for the four metrics aggregated as Average; getLoadBlncrMetrics reads each of
   * them from the "average" field of the last data point. computeMeasures appends "start/end"
   * after the trailing timespan=, so this constant must keep ending with that parameter name.
   */
  private static final String CONST_LOAD_BALANCER_METRICS_URI_PARAM_FR_AVG_MTRCS =
      "/providers/microsoft.insights/metrics?api-version=2018-01-01&metricnames=UsedSnatPorts,AllocatedSnatPorts,DipAvailability,VipAvailability&aggregation=Average&timespan=";

  /**
   * Metric request for the four metrics aggregated as Total, read from the "total" field.
   * ByteCount from this response is the one value converted, from bytes to megabytes, before it is
   * stored. The same timespan suffix is appended as for the average query.
   */
  private static final String CONST_LOAD_BALANCER_METRICS_URI_PARAM_FR_TTL_MTRCS =
      "/providers/microsoft.insights/metrics?api-version=2018-01-01&metricnames=PacketCount,SnatConnectionCount,ByteCount,SYNCount&aggregation=Total&timespan=";

  /**
   * Keys of the map returned by getLoadBlncrMetrics. This one holds the 16-value measure list and
   * the following six hold the detail row lists. computeMeasures reads the map with these same
   * constants, so changing a value here changes both the writer and the reader together.
   */
  private static final String CONST_METRICS = "Metrics_details";
  private static final String CONST_FRONT_END_COFG= "Nmbr_of_frontendipconfiguration";
  private static final String CONST_BACKEND_POOL = "Nmbr_of_backendpools";
  private static final String CONST_HLTH_PROBE = "Nmbr_of_healthprobes";
  private static final String CONST_BLCNG_RULES = "Nmbr_of_loadbalancingrules";
  private static final String CONST_NAT_RULES = "Nmbr_of_inboundnatrules";
  private static final String CONST_OUTBOUND_RULES = "Nmbr_of_outboundrules";
  
  /**
   * Rebuilt at the start of every computeMeasures call and used only to fill the timespan of the
   * two metric queries; they stay null until the first call.
   */
  private String strtTimeUtcQry =null;
  private String endTimeUtcQry = null; 
  
  // Metrics time span: 6 minutes
  private static final int minTimSpanIntrvalInMs = 1000 * 60 * 6;

  /**
   * Assigned in the constructor only when the parameter is present and not blank, otherwise it
   * stays null and computeMeasures returns before any request. The subscription is passed with
   * every request and also forms the first part of the descriptor unless withoutSubscriptionID is
   * set.
   */
  public String subscription_ID =null;
  private String resourceGrpName =null;
  private String loadBalancrName = null;
  
  /**
   * Fixes the order and count of measures: 16 entries, and computeMeasures publishes only a list
   * of exactly that size. Entries 0-7 match the metric names after toLowerCase, entry 8 is the
   * computed SNAT utilisation, 9 the provisioning state code and 10-15 the element counts. Map
   * lookups are case-sensitive, so 0-7 must stay lowercase and 8-15 must match the exact keys used
   * when storing (they are read back through these same array entries).
   */
  private static final String[] mtrcsNameArr = {
      "vipavailability",
      "dipavailability",
      "bytecount",
      "packetcount",
      "syncount",
      "snatconnectioncount",
      "allocatedsnatports",
      "usedsnatports",
      "Utilizedsnatport",
      "ProvisioningState",
      "NmbrofFrontendIPconfiguration",
      "NmbrofBackendpools",
      "NmbrofHealthprobes",
      "NmbrofLoadbalancingrules",
      "NmbrofInboundNATrules",
      "NmbrofOutboundrules"
    };

  /**
   * Detail tables keyed by the descriptor from computeMeasures; each value is an ArrayList of
   * "~!~" rows, and computeMeasures stores an empty list rather than null when a list is missing.
   * They are public fields filled in computeMeasures and emptied in freeTest.
   */
  public Hashtable frntEndIpCnfg_DD = new Hashtable();
  public Hashtable bckEndPools_DD = new Hashtable();
  public Hashtable hlthProbs_DD = new Hashtable();
  public Hashtable ldBlncingRls_DD = new Hashtable();
  public Hashtable inBndNatRls_DD = new Hashtable();
  public Hashtable outBndRls_DD = new Hashtable();

  
  /**
   * Upper bounds, in characters, for the joined rule text (1024) and the joined backend resource
   * text (512) placed in detail rows; longer text is cut with substring, so a 1,500-character rule
   * list keeps only its first 1,024 characters.
   */
  private static final int CONST_DB_LNGTH_FR_RLS = 1024;
  private static final int CONST_DB_LNGTH_FR_RSRCE = 512;

  
  /**
   * Maps a lowercased provisioningState to the numeric text reported as measure 9, for example
   * "succeeded" to "1.0" and "failed" to "4.0". A state not listed here stores nothing, so that
   * measure falls back to -5 in the final loop of getLoadBlncrMetrics.
   */
  private static final HashMap provisioningStateValues = new HashMap();
  static { 
    provisioningStateValues.put("succeeded", "1.0");
    provisioningStateValues.put("updating", "2.0");
    provisioningStateValues.put("deleting", "3.0");
    provisioningStateValues.put("failed", "4.0");
  }
  
  
  /**
   * Reads the three parameters that identify the load balancer; a missing or blank one leaves its
   * field null, which later makes computeMeasures return without requests. Constructor arguments
   * go to the base class first, so getValueForParam can answer here.
   */
  public AzrLoadBlncrsTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    // Set directly on an inherited flag before any parameter is read.
    isNewDynamicInfoTest = true;
    
    String subcrptn_ID = getValueForParam("Subscription_ID");
    if (subcrptn_ID != null && subcrptn_ID.trim().length() > 0){
      subscription_ID = subcrptn_ID;
    }

    String rsrceGrp = getValueForParam("Resource_Group");
    if (rsrceGrp != null && rsrceGrp.trim().length() > 0){
      resourceGrpName = rsrceGrp;
    }

    String ldBlncr = getValueForParam("Load_Balancer");
    if (ldBlncr != null && ldBlncr.trim().length() > 0){
      loadBalancrName = ldBlncr;
    }

    // Because the formatter is static, this call affects every instance. It has to run before
    // computeMeasures formats the window, otherwise the local time would be written with a Z
    // suffix and the metric timespan would be shifted.
    utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Empties the six detail tables so rows from earlier runs, possibly under other descriptors, do
   * not linger; measures already handed to addNewMeasure are not touched here.
   */
  @Override
  public void freeTest() {
    frntEndIpCnfg_DD.clear();
    bckEndPools_DD.clear();
    hlthProbs_DD.clear();
    ldBlncingRls_DD.clear();
    inBndNatRls_DD.clear();
    outBndRls_DD.clear();
  }

  /**
   * Runs one collection cycle; the values argument is not read. Steps must stay in this order:
   * compute the time window, authenticate, check the identifiers, fetch the definition, then the
   * two metric responses, and only publish when getLoadBlncrMetrics returns a complete 16-value
   * list. Any exception is printed and ends the cycle with nothing published for it.
   */
  @Override
  public void computeMeasures(Hashtable values) {
    
    try{
     //Create UTCstring for End Time
     Calendar clndr = Calendar.getInstance();
     // The same Calendar instance is reused for the start time, so the end string has to be
     // formatted before the subtraction below changes it.
     endTimeUtcQry = utcDateFormat.format(clndr.getTime());
    
   //Create UTCstring for Start Time
     clndr.add(Calendar.MILLISECOND, -minTimSpanIntrvalInMs);
    // Start is the end time minus minTimSpanIntrvalInMs, so the window is always six minutes wide
    // and ends at the moment of this call.
    strtTimeUtcQry = utcDateFormat.format(clndr.getTime());
    
    //Authenticate to the Azure API
   getAuthendication();
  
   // Missing identifiers end the cycle silently; authentication above has already been attempted
   // by then.
   if(subscription_ID ==null || subscription_ID.trim().length() == 0 || resourceGrpName == null || resourceGrpName.trim().length() == 0
    || loadBalancrName == null  || loadBalancrName.trim().length() == 0 ){return;}
   
  // /resourceGroups/{resourceGroupName}/providers/Microsoft.Network/loadBalancers/{loadBalancerName}?api-version=2021-03-01
    String queryFrGtLdBlncrDtls =  new StringBuilder("/resourceGroups/").append(resourceGrpName).append("/providers/Microsoft.Network/loadBalancers/")
        .append(loadBalancrName).append("?api-version=2021-03-01").toString(); 
    // The path starts at /resourceGroups/ and the subscription is passed separately, so
    // connectHttpClientAndExecuteCmd supplies the part before it. The response text is the JSON
    // definition later parsed for counts and detail rows.
    String loadBlncrsJsonRspns = connectHttpClientAndExecuteCmd(queryFrGtLdBlncrDtls,subscription_ID);
    
    // Without a definition, or without both window strings, no metric requests are sent.
    if(loadBlncrsJsonRspns == null || loadBlncrsJsonRspns.length() ==0 || strtTimeUtcQry == null
        || strtTimeUtcQry.trim().length() == 0 || endTimeUtcQry== null  || endTimeUtcQry.trim().length() == 0 ) {return;}
    
    // Example result: "/resourceGroups/rg1/providers/Microsoft.Network/loadBalancers/lb1" followed
    // by the average metric constant and "start/end", with start and end in the UTC format above.
    String queryFrftchLdBlncrDtlsAvg = new StringBuilder("/resourceGroups/").append(resourceGrpName).append("/providers/Microsoft.Network/loadBalancers/")
        .append(loadBalancrName).append(CONST_LOAD_BALANCER_METRICS_URI_PARAM_FR_AVG_MTRCS).append(strtTimeUtcQry).append("/").append(endTimeUtcQry).toString();
    String queryFrftchLdBlncrDtlsTtl = new StringBuilder("/resourceGroups/").append(resourceGrpName).append("/providers/Microsoft.Network/loadBalancers/")
        .append(loadBalancrName).append(CONST_LOAD_BALANCER_METRICS_URI_PARAM_FR_TTL_MTRCS).append(strtTimeUtcQry).append("/").append(endTimeUtcQry).toString();

    // Two separate requests because the two metric groups need different aggregation values; each
    // one returns its own JSON "value" array.
    String crntLdBlncrAvgMetricsJsn = connectHttpClientAndExecuteCmd(queryFrftchLdBlncrDtlsAvg,subscription_ID);
    String crntLdBlncrTtlMetricsJsn   = connectHttpClientAndExecuteCmd(queryFrftchLdBlncrDtlsTtl,subscription_ID);

    // Both metric responses must be present; if either is null or empty the else branch only logs
    // an informational line and nothing is published for this cycle.
    if(crntLdBlncrAvgMetricsJsn != null  && crntLdBlncrAvgMetricsJsn.length() > 0 
        && crntLdBlncrTtlMetricsJsn != null && crntLdBlncrTtlMetricsJsn.length() > 0){
      ArrayList loadBlncrMtrcsDtls = new ArrayList();
      // Total response first, then average. The two metric name groups do not overlap, so this
      // order does not decide which value wins for any key.
      loadBlncrMtrcsDtls.add(crntLdBlncrTtlMetricsJsn);
      loadBlncrMtrcsDtls.add(crntLdBlncrAvgMetricsJsn);
      HashMap loadBlncrDtls = getLoadBlncrMetrics(loadBlncrMtrcsDtls,loadBlncrsJsonRspns); 
      ArrayList measureList = (ArrayList) loadBlncrDtls.get(CONST_METRICS);
      // A list of 16 matches mtrcsNameArr; getLoadBlncrMetrics adds CONST_METRICS only after all
      // steps complete, so a failure inside it leaves this list null and skips publishing.
      if(measureList != null && measureList.size() == 16){
        // Descriptor such as "s1:rg1:lb1", or "rg1:lb1" when withoutSubscriptionID is set. The
        // same string keys the measure and every detail table, so the rows and measures for one
        // load balancer stay linked.
        String  crntDscrtptr = new StringBuilder(subscription_ID).append(":").append(resourceGrpName).append(":").append(loadBalancrName).toString();
        if(withoutSubscriptionID) {
          crntDscrtptr = new StringBuilder(resourceGrpName).append(":").append(loadBalancrName).toString();
        }
        // The list order is mtrcsNameArr order, with -5 in any position whose value was not found.
        addNewMeasure(crntDscrtptr, measureList); 
        // Each table gets the row list from the result map, or an empty list when the key is
        // absent, so lookups by descriptor never return a null list after a successful cycle.
        frntEndIpCnfg_DD.put(crntDscrtptr,loadBlncrDtls.get(CONST_FRONT_END_COFG) != null ?  loadBlncrDtls.get(CONST_FRONT_END_COFG) : new ArrayList() );
        bckEndPools_DD.put(crntDscrtptr,loadBlncrDtls.get(CONST_BACKEND_POOL) != null ? loadBlncrDtls.get(CONST_BACKEND_POOL) : new ArrayList());
        hlthProbs_DD.put(crntDscrtptr,loadBlncrDtls.get(CONST_HLTH_PROBE) != null ?loadBlncrDtls.get(CONST_HLTH_PROBE) : new ArrayList());
        ldBlncingRls_DD.put(crntDscrtptr,loadBlncrDtls.get(CONST_BLCNG_RULES) != null ?loadBlncrDtls.get(CONST_BLCNG_RULES) : new ArrayList());
        inBndNatRls_DD.put(crntDscrtptr,loadBlncrDtls.get(CONST_NAT_RULES) != null ?loadBlncrDtls.get(CONST_NAT_RULES) : new ArrayList());
        outBndRls_DD.put(crntDscrtptr,loadBlncrDtls.get(CONST_OUTBOUND_RULES) != null ? loadBlncrDtls.get(CONST_OUTBOUND_RULES) : new ArrayList());
      }
    } 
    else {
      // Reached only when one of the two metric responses is null or empty.
      logToErrorFile(entity, "Info", "Given subscription id or load balancer name or resource group name is null or empty. So, Please provide the correct details");
    }
    } catch (Exception e) {
      // Printed to standard error only; the descriptor tables keep whatever earlier cycles stored.
      e.printStackTrace();
    }
  }
  

  /**
   * Takes the metric responses (a list of JSON strings) and the definition JSON and returns a map
   * with the measure list and six detail row lists under the CONST_ keys. Parsing is defensive:
   * each cast or parse of a node is wrapped, logs the raw text on failure and leaves the value at
   * its default. An exception that escapes the outer try leaves the map empty, never null.
   */
  private HashMap getLoadBlncrMetrics(ArrayList crntloadBalancerMetrics, String crntLdBlncrJsnStr) {
    
    HashMap loadBlncrDtls = new HashMap();
    
    ArrayList frntEndIpCnfg = new ArrayList();
    ArrayList bckEndPools = new ArrayList();
    ArrayList hlthProbs = new ArrayList();
    ArrayList ldBlncingRls = new ArrayList();
    ArrayList inBoundNatRls = new ArrayList();
    ArrayList outBndRls = new ArrayList();
    ArrayList measureList = new ArrayList();
    try {
      // Collects every value keyed by measure name: metric values as strings, provisioning code as
      // string, element counts as Integer or the string "0". The final loop turns each entry into
      // a Double through toString, so both types work.
      Map mtrcsDtls = new HashMap();
      if (crntloadBalancerMetrics != null) {
        for (int incrmnt = 0; incrmnt < crntloadBalancerMetrics.size(); incrmnt++) {
          String crntJsonRspns = (String) crntloadBalancerMetrics.get(incrmnt);
          // Null or empty responses are skipped; their metrics end up as -5.
          if (crntJsonRspns != null && crntJsonRspns.length() > 0) {
    
            JSONObject jsonObject = null;
            try {
              jsonObject = new JSONObject(crntJsonRspns);
            } catch (Exception e) {
              logToErrorFile(entity, "Error", "Exception occured while parsing crntJsonRspns': " + crntJsonRspns);
            }
            // Each metric response is expected to be an object whose "value" array holds one
            // object per requested metric.
            if (jsonObject != null && jsonObject.has("value") && jsonObject.get("value") != null) {
              JSONArray mtrcsDtlsJsnArr = null;
              try {
                mtrcsDtlsJsnArr = (JSONArray) jsonObject.get("value");
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " + jsonObject.get("value"));
              }
              if (mtrcsDtlsJsnArr != null) {
                // One iteration per metric object; a failed element still runs the body with
                // metricName and metricValue at their hyphen defaults and stores nothing.
                for (int incr = 0; incr < mtrcsDtlsJsnArr.length(); incr++) {
                  JSONObject crntMetricJsnObj = null;
                  try {
                    crntMetricJsnObj = (JSONObject) mtrcsDtlsJsnArr.get(incr);
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing mtrcsDtlsJsnArr: " + mtrcsDtlsJsnArr.get(incr));
                  }
                
                  // Defaults for the current metric; a value is stored only after a name and a
                  // data point have both been found.
                  String metricName = CONST_HYPEN; String metricValue = CONST_HYPEN;
                  if(crntMetricJsnObj !=  null && crntMetricJsnObj.has("name") && crntMetricJsnObj.get("name") !=  null) {
                    JSONObject metricNameJsnObj = null;
                    try {
                      metricNameJsnObj = (JSONObject) crntMetricJsnObj.get("name");
                    } catch (Exception e) {
                      logToErrorFile(entity, "Error", "Exception occured while parsing node 'name': " + crntMetricJsnObj.get("name"));
                    }
                    if(metricNameJsnObj != null && metricNameJsnObj.has("value") && metricNameJsnObj.get("value") !=  null) {
                     
                      // The metric's id, for example "UsedSnatPorts", lowercased below when used
                      // as the map key.
                      metricName = String.valueOf(metricNameJsnObj.get("value"));
                      if(crntMetricJsnObj.has("timeseries") && crntMetricJsnObj.get("timeseries") !=  null) {
                        JSONArray timeSeriesJsnArr = null; 
                        try {
                          timeSeriesJsnArr = (JSONArray) crntMetricJsnObj.get("timeseries");
                        } catch (Exception e) {
                         logToErrorFile(entity, "Error", "Exception occured while parsing node 'timeseries: "+  crntMetricJsnObj.get("timeseries"));
                        }
                        // An empty timeseries array stores nothing for this metric.
                        if(timeSeriesJsnArr !=  null && timeSeriesJsnArr.length() > 0) {
                          
                          JSONObject crntTimeseriesJsnObj =  null;
                          try {
                            // Only the last series of the array is read; earlier series are
                            // ignored.
                            crntTimeseriesJsnObj = (JSONObject) timeSeriesJsnArr.get(timeSeriesJsnArr.length() - 1);
                          } catch (Exception e) {
                            logToErrorFile(entity, "Error", "Exception occured while parsing timeSeriesJsnArr: " + timeSeriesJsnArr.get(timeSeriesJsnArr.length() - 1));
                          }
                          if(crntTimeseriesJsnObj !=  null && crntTimeseriesJsnObj.has("data") && crntTimeseriesJsnObj.get("data") !=  null) {
                            JSONArray timeseriesdataJsnArr = null;
                                try {
                                  timeseriesdataJsnArr = (JSONArray) crntTimeseriesJsnObj.get("data");
                                } catch (Exception e) {
                                  logToErrorFile(entity, "Error", "Exception occured while parsing node 'data': " + crntTimeseriesJsnObj.get("data"));
                                }
                            // An empty data array, for instance when no point falls in the window,
                            // stores nothing.
                            if(timeseriesdataJsnArr !=  null && timeseriesdataJsnArr.length() > 0) {
                             
                              JSONObject crnttimeseriesdata = null;
                              try {
                                // The last point of the series is taken as the current value for
                                // the six-minute window.
                                crnttimeseriesdata = (JSONObject) timeseriesdataJsnArr.get(timeseriesdataJsnArr.length() - 1);
                              } catch (Exception e) {
                                logToErrorFile(entity, "Error", "Exception occured while parsing timeseriesdataJsnArr: " + timeseriesdataJsnArr.get(timeseriesdataJsnArr.length() - 1));
                              }
                              if(crnttimeseriesdata != null) {
                                // For the metrics of "Aggregation=Total", metric value fetched from key "total" and value is key value
                                if(crnttimeseriesdata.has("total") && crnttimeseriesdata.get("total") !=  null && !("null".equalsIgnoreCase(String.valueOf(crnttimeseriesdata.get("total")).trim()))){
                                  metricValue = String.valueOf(crnttimeseriesdata.get("total")); 
                                  //For the Bytes count metric convert Bytes to MB by dividing by 1,000,000 (1 MB = 1,000,000 bytes).
                                  if("ByteCount".equalsIgnoreCase(metricName) &&  metricValue.trim().length() > 0 && !("null".equalsIgnoreCase(metricValue.trim())) ){
                                    try {
                                      DecimalFormat formatter = new DecimalFormat("#0.0");
                                      Double bytCntInMb = 0.0;
                                      bytCntInMb = Double.parseDouble(metricValue);
                                     if(bytCntInMb > 0) {
                                       double mbInBytes = 1000000;
                                      bytCntInMb = bytCntInMb/mbInBytes;
                                     }
                                     metricValue = String.valueOf(formatter.format(bytCntInMb));
                                     
                                    }catch (NumberFormatException e) {
                                      // On a parse failure metricValue keeps the raw total text,
                                      // which is then stored unchanged.
                                      logToErrorFile("Error", entity, "NumberFormatException exception occurred for input: " + metricValue);
                                    }
                                  }       
                                  // Lowercasing makes "ByteCount" into "bytecount", the key
                                  // mtrcsNameArr[2] looks up.
                                  mtrcsDtls.put(metricName.toLowerCase(), metricValue);
                                } else if(crnttimeseriesdata.has("average") && crnttimeseriesdata.get("average") !=  null) {
                                  // For the metrics of "Aggregation=Average", metric value fetched from key "average" and value is key value
                                  metricValue =  String.valueOf(crnttimeseriesdata.get("average"));
                                  // Average values are stored as text without any rounding.
                                  mtrcsDtls.put(metricName.toLowerCase(), metricValue); 
                                }
                              }    
                            }
                          }
                        }
                      }
                    }
                  }
                }   //mtrcsDtlsJsnArr for loop ends...
              }
            }
          }
        }
      }
     
      // Second part: counts and detail rows from the load balancer definition. Each collection is
      // handled the same way: absent key gives count "0", present array gives its length and one
      // pass over its elements.
      if (crntLdBlncrJsnStr != null && crntLdBlncrJsnStr.length() > 0) {

        JSONObject crntLdBlncrJsnObj = null;
        try {
          crntLdBlncrJsnObj = new JSONObject(crntLdBlncrJsnStr);
        } catch (Exception e) {
          logToErrorFile(entity, "Error", "Exception occured while parsing crntLdBlncrJsnStr: " + crntLdBlncrJsnStr);
        }
        if (crntLdBlncrJsnObj != null && crntLdBlncrJsnObj.has("properties") && crntLdBlncrJsnObj.get("properties") != null) {
          JSONObject propertiesJsnObj = null;
          try {
            propertiesJsnObj = (JSONObject) crntLdBlncrJsnObj.get("properties");
          } catch (Exception e) {
            logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntLdBlncrJsnObj.get("properties"));
          }
          if (propertiesJsnObj != null) {
            if(propertiesJsnObj.has("provisioningState") && propertiesJsnObj.get("provisioningState") !=  null) {
              // Lowercased and trimmed, so "Succeeded" matches the "succeeded" entry and stores
              // "1.0".
              String prvsnStt = propertiesJsnObj.get("provisioningState").toString().toLowerCase().trim();
              if(provisioningStateValues != null && provisioningStateValues.get(prvsnStt) != null) {
                // Index 9 is "ProvisioningState".
                mtrcsDtls.put(mtrcsNameArr[9].toString(), (provisioningStateValues.get(prvsnStt)).toString());
              }
            }
            
            if (propertiesJsnObj.has("frontendIPConfigurations") && propertiesJsnObj.get("frontendIPConfigurations") != null) {
              JSONArray frontendIPConfigJsnArr = null;
              try {
                frontendIPConfigJsnArr = (JSONArray) propertiesJsnObj.get("frontendIPConfigurations");
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'frontendIPConfigurations': " + propertiesJsnObj.get("frontendIPConfigurations"));
              }
              if (frontendIPConfigJsnArr != null) {
                // Index 10 count, stored as an Integer equal to the array length, so elements that
                // later fail to parse are still counted.
                mtrcsDtls.put(mtrcsNameArr[10].toString(), frontendIPConfigJsnArr.length());
                
                for ( int incrm = 0; incrm <  frontendIPConfigJsnArr.length(); incrm++ ) {
                  
                  JSONObject crntFrontendIPConfigJsnObj = null;
                  try {
                    crntFrontendIPConfigJsnObj = new JSONObject(frontendIPConfigJsnArr.get(incrm).toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing frontendIPConfigJsnArr: " + frontendIPConfigJsnArr.get(incrm));
                  }
                    
                // Row defaults for one frontend: hyphens, and "0" rules until the rule lists are
                // read.
                String name = CONST_HYPEN; String ipAdrs = CONST_HYPEN; String numOfRls = "0"; String allRules = CONST_HYPEN;
                if(crntFrontendIPConfigJsnObj != null) {
                  if(crntFrontendIPConfigJsnObj.has("name") && crntFrontendIPConfigJsnObj.get("name") != null) {
                    name = crntFrontendIPConfigJsnObj.get("name").toString();
                  }
                  
                  JSONObject inrPropertiesJsnObj = null;
                  if(crntFrontendIPConfigJsnObj.has("properties") && crntFrontendIPConfigJsnObj.get("properties") != null) {
                    try {
                      inrPropertiesJsnObj = (JSONObject) crntFrontendIPConfigJsnObj.get("properties");
                    } catch (Exception e) {
                      logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntFrontendIPConfigJsnObj.get("properties"));
                    }
                  }
                  if(inrPropertiesJsnObj != null) {
                    
                    // Rules that reference this frontend, gathered from its load balancing,
                    // inbound NAT and outbound rule arrays, each shortened and labelled by
                    // getListOfRls.
                    ArrayList listOfRls = new ArrayList();
                    if(inrPropertiesJsnObj.has("loadBalancingRules") && inrPropertiesJsnObj.get("loadBalancingRules") != null){
                      JSONArray loadBalancingRules = null;
                      try {
                        loadBalancingRules = (JSONArray) inrPropertiesJsnObj.get("loadBalancingRules");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'loadBalancingRules': " + inrPropertiesJsnObj.get("loadBalancingRules"));
                      }
                      if(loadBalancingRules != null &&  loadBalancingRules.length() > 0)  {
                        ArrayList crntLstOfRls = getListOfRls(loadBalancingRules, CNST_LD_BALANCE); 
                        listOfRls.addAll(crntLstOfRls);
                      }
                    }
                    if(inrPropertiesJsnObj.has("inboundNatRules") && inrPropertiesJsnObj.get("inboundNatRules") != null) {
                      JSONArray inboundNatRules = null;
                      
                      try {
                        inboundNatRules = (JSONArray) inrPropertiesJsnObj.get("inboundNatRules");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'inboundNatRules': " + inrPropertiesJsnObj.get("inboundNatRules"));
                      }
                      if(inboundNatRules != null && inboundNatRules.length() > 0 ) {
                        ArrayList crntLstOfRls = getListOfRls(inboundNatRules, CNST_NAT_RL); 
                        listOfRls.addAll(crntLstOfRls);
                      }
                    }
                   if(inrPropertiesJsnObj.has("outboundRules") && inrPropertiesJsnObj.get("outboundRules") != null) {
                     JSONArray outboundRules = null;
                     
                     try {
                       outboundRules = (JSONArray) inrPropertiesJsnObj.get("outboundRules"); 
                     } catch (Exception e) {
                       logToErrorFile(entity, "Error", "Exception occured while parsing node 'outboundRules': " + inrPropertiesJsnObj.get("outboundRules"));
                     }
                     if(outboundRules != null && outboundRules.length() > 0 ){
                        ArrayList crntLstOfRls = getListOfRls(outboundRules, CNST_OB_RL); 
                        listOfRls.addAll(crntLstOfRls);
                     }
                   }
                   // Joins names with ", ", for example "web : Load balancing rule, ssh : Inbound
                   // NAT rule"; an empty list keeps allRules at the hyphen.
                   if(listOfRls != null && listOfRls.size() > 0) {
                      allRules = "";
                     for(int inc = 0; inc < listOfRls.size(); inc++) {
                       allRules = allRules + listOfRls.get(inc).toString();
                       if(inc < listOfRls.size() -1){
                         allRules = allRules + ", ";
                       }
                     }
                   }
                   // Counts only rules whose id contained a "/", since getListOfRls drops the
                   // others.
                   numOfRls = String.valueOf(listOfRls.size());
                   
                   //Public IP address
                   String ipAdrsVal = null;
                   // A public IP address reference wins; the prefix branch below is only tried
                   // when this key is absent or null.
                   if(inrPropertiesJsnObj.has("publicIPAddress") && inrPropertiesJsnObj.get("publicIPAddress") != null) {
                     JSONObject pblcIpAdrsJsnObj = null;
                     try {
                       pblcIpAdrsJsnObj = new JSONObject(inrPropertiesJsnObj.get("publicIPAddress").toString());
                     } catch (Exception e) {
                       logToErrorFile(entity, "Error", "Exception occured while parsing node 'publicIPAddress': " + inrPropertiesJsnObj.get("publicIPAddress"));
                     }
                     if(pblcIpAdrsJsnObj != null && pblcIpAdrsJsnObj.has("id") && pblcIpAdrsJsnObj.get("id") != null && !("null".equalsIgnoreCase(String.valueOf(pblcIpAdrsJsnObj.get("id")).trim()))) {
                        ipAdrs = pblcIpAdrsJsnObj.get("id").toString();
                        if(ipAdrs.indexOf("/resourceGroups/") != -1) {
                          // The id is cut to begin at /resourceGroups/, the same path form used
                          // for the definition request, and the referenced resource's
                          // properties.ipAddress is fetched.
                          ipAdrsVal = exeAndGetJsnValue(ipAdrs.substring(ipAdrs.indexOf("/resourceGroups/")),"ipAddress");
                        }
                     }
                   }
                   else if(inrPropertiesJsnObj.has("publicIPPrefix") && inrPropertiesJsnObj.get("publicIPPrefix") != null) {
                     // Same handling as the address branch, but the referenced prefix resource is
                     // asked for properties.ipPrefix.
                     JSONObject pblcIpAdrsJsnObj = null;
                     try {
                        pblcIpAdrsJsnObj = new JSONObject(inrPropertiesJsnObj.get("publicIPPrefix").toString());
                     } catch (Exception e) {
                       logToErrorFile(entity, "Error", "Exception occured while parsing node 'publicIPPrefix': " + inrPropertiesJsnObj.get("publicIPPrefix"));
                     }
                      if(pblcIpAdrsJsnObj != null && pblcIpAdrsJsnObj.has("id") && pblcIpAdrsJsnObj.get("id") != null  && !("null".equalsIgnoreCase(String.valueOf(pblcIpAdrsJsnObj.get("id")).trim()))) {
                        ipAdrs = pblcIpAdrsJsnObj.get("id").toString();
                        if(ipAdrs.indexOf("/resourceGroups/") != -1) {
                          ipAdrsVal = exeAndGetJsnValue(ipAdrs.substring(ipAdrs.indexOf("/resourceGroups/")),"ipPrefix");
                        }
                     }
                   }
                    // Keeps only the last id segment, so ".../publicIPAddresses/pip1" becomes
                    // "pip1"; when no id was found the hyphen stays.
                    if(ipAdrs.lastIndexOf("/") != -1){
                      ipAdrs = ipAdrs.substring(ipAdrs.lastIndexOf("/")+1);
                    }
                    if(ipAdrsVal != null && !(ipAdrsVal.equalsIgnoreCase(CONST_HYPEN))) {
                      ipAdrs = ipAdrsVal + "( " + ipAdrs + " )" ;
                    }
                  }
                }
                
                //  Front End IP config DD Object is "Name~!~Public IP Address~!~Number of rules~!~-~!~-~!~ALL Rules"
                String dd_Data = name + CONST_DD_SPRTR + ipAdrs + CONST_DD_SPRTR + numOfRls + CONST_DD_SPRTR + CONST_HYPEN + CONST_DD_SPRTR +
                    CONST_HYPEN + CONST_DD_SPRTR + (allRules.length() > CONST_DB_LNGTH_FR_RLS ? allRules.substring(0,CONST_DB_LNGTH_FR_RLS) : allRules)  ;
                // One row per array element, even if that element failed to parse, in which case
                // it holds hyphens and "0" rules. Only the rule column is truncated, to
                // CONST_DB_LNGTH_FR_RLS characters.
                frntEndIpCnfg.add(dd_Data);
                }
              }
            }
            else{
              // Only an absent or null key reports 0; a value that is present but not an array
              // stores nothing, giving -5.
              mtrcsDtls.put(mtrcsNameArr[10].toString(), "0");
            }
            
            if (propertiesJsnObj.has("backendAddressPools") && propertiesJsnObj.get("backendAddressPools") != null) {
              JSONArray backendAddressPoolsJsnArr = null;
              try {
                backendAddressPoolsJsnArr = (JSONArray) propertiesJsnObj.get("backendAddressPools"); 
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'backendAddressPools': " + propertiesJsnObj.get("backendAddressPools"));
              }
              if (backendAddressPoolsJsnArr != null) {
                // Index 11 count of backend pools, from the array length.
                mtrcsDtls.put(mtrcsNameArr[11].toString(), backendAddressPoolsJsnArr.length());
                
                for (int incrm = 0; incrm < backendAddressPoolsJsnArr.length(); incrm++) {
                  JSONObject crntProbesJsnObj = null;
                  try {
                    crntProbesJsnObj = new JSONObject(backendAddressPoolsJsnArr.get(incrm).toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing backendAddressPoolsJsnArr: " + backendAddressPoolsJsnArr.get(incrm));
                  }

                  String name = CONST_HYPEN;String rsrcName = CONST_HYPEN; String numOfRls = "0"; String allRules = CONST_HYPEN;
                  if (crntProbesJsnObj != null) {

                    if (crntProbesJsnObj.has("name") && crntProbesJsnObj.get("name") != null) {
                      name = crntProbesJsnObj.get("name").toString();
                    }

                    JSONObject inrPropertiesJsnObj = null;
                    if (crntProbesJsnObj.has("properties") && crntProbesJsnObj.get("properties") != null) {
                      try {
                        inrPropertiesJsnObj = (JSONObject) crntProbesJsnObj.get("properties");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntProbesJsnObj.get("properties"));
                      }
                    }
                    if (inrPropertiesJsnObj != null) {

                      // For pools only load balancing and outbound rules are collected; inbound
                      // NAT rules are not read here.
                      ArrayList listOfRls = new ArrayList();
                      if (inrPropertiesJsnObj.has("loadBalancingRules") && inrPropertiesJsnObj.get("loadBalancingRules") != null) {
                        JSONArray loadBalancingRules = null;
                        try {
                          loadBalancingRules = (JSONArray) inrPropertiesJsnObj.get("loadBalancingRules"); 
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'loadBalancingRules': " + inrPropertiesJsnObj.get("loadBalancingRules"));
                        }
                        if (loadBalancingRules != null && loadBalancingRules.length() > 0) {
                          ArrayList crntLstOfRls = getListOfRls(loadBalancingRules, CNST_LD_BALANCE);
                          listOfRls.addAll(crntLstOfRls);
                        }
                      }
                    
                      if (inrPropertiesJsnObj.has("outboundRules") && inrPropertiesJsnObj.get("outboundRules") != null) {
                        JSONArray outboundRules = null;
                        try {
                          outboundRules = (JSONArray) inrPropertiesJsnObj.get("outboundRules");
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'outboundRules': " + inrPropertiesJsnObj.get("outboundRules"));
                        }
                        if (outboundRules != null && outboundRules.length() > 0) {
                          ArrayList crntLstOfRls = getListOfRls(outboundRules, CNST_OB_RL); 
                          listOfRls.addAll(crntLstOfRls);
                        }
                      }
                      if (listOfRls != null && listOfRls.size() > 0) {
                        allRules = "";
                        for (int inc = 0; inc < listOfRls.size(); inc++) {
                          allRules = allRules + listOfRls.get(inc).toString();
                          if (inc < listOfRls.size() - 1) {
                            allRules = allRules + ", ";
                          }
                        }
                      }
                      // Count of rule names collected for this pool, written as the third column
                      // of the row.
                      numOfRls = String.valueOf(listOfRls.size());

                      // Describes each address in the pool; the joined text becomes the second
                      // column of the row.
                      if (inrPropertiesJsnObj.has("loadBalancerBackendAddresses") && inrPropertiesJsnObj.get("loadBalancerBackendAddresses") !=  null) {
                        JSONArray ldBlncrBackendAdrs =  null;
                        try {
                          ldBlncrBackendAdrs =  new JSONArray (String.valueOf( inrPropertiesJsnObj.get("loadBalancerBackendAddresses")));
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'loadBalancerBackendAddresses': " + inrPropertiesJsnObj.get("loadBalancerBackendAddresses"));
                        }
                        
                        ArrayList rsrceNmLst = new ArrayList();
                        // Fields of one address entry, joined later as "resource : status : IP :
                        // NIC : zone".
                        String rsrceName = CONST_HYPEN; String ipAddress = CONST_HYPEN; String ntwkInface = CONST_HYPEN;
                        String rsrceStts = CONST_HYPEN; String zoneValue = CONST_HYPEN;
                        // When the address array is absent or empty, rsrcName stays at the hyphen.
                        if(ldBlncrBackendAdrs != null && ldBlncrBackendAdrs.length() > 0) {
                          for ( int inc = 0; inc < ldBlncrBackendAdrs.length(); inc++) {
                            JSONObject crntLdBlcrAdrss  = null;
                                
                            try {
                              crntLdBlcrAdrss = new JSONObject(ldBlncrBackendAdrs.get(inc).toString());
                            } catch (Exception e) {
                              logToErrorFile(entity, "Error", "Exception occured while parsing ldBlncrBackendAdrs: " + ldBlncrBackendAdrs.get(inc));
                            }
                            if(crntLdBlcrAdrss != null) {
                              if( crntLdBlcrAdrss.has("properties") && crntLdBlcrAdrss.get("properties") !=  null) {
                                JSONObject crntLdBlcrPrprts = null;
                                try {
                                  crntLdBlcrPrprts = new JSONObject(crntLdBlcrAdrss.get("properties").toString());
                                } catch (Exception e) {
                                  logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntLdBlcrAdrss.get("properties"));
                                }
                                if(crntLdBlcrPrprts != null) {
                                  // IP Address
                                  if(crntLdBlcrPrprts.has("ipAddress") && crntLdBlcrPrprts.get("ipAddress") != null) {
                                    // Address taken directly from the entry; it is replaced below
                                    // when a network interface reference is resolved.
                                    ipAddress = String.valueOf(crntLdBlcrPrprts.get("ipAddress"));
                                  }
                                   if(crntLdBlcrPrprts.has("virtualNetwork") && crntLdBlcrPrprts.get("virtualNetwork") !=  null) {
                                     // An entry with a virtual network reference is labelled
                                     // generically and no further requests are made for it.
                                     rsrceName =  "Private Network Resource";
                                   } else if(crntLdBlcrPrprts.has("networkInterfaceIPConfiguration") && crntLdBlcrPrprts.get("networkInterfaceIPConfiguration") !=  null ) {
                                     JSONObject ntwrkIntrfcJsnObj = null;
                                     try {
                                       ntwrkIntrfcJsnObj = new JSONObject (crntLdBlcrPrprts.get("networkInterfaceIPConfiguration").toString());
                                     } catch (Exception e) {
                                       logToErrorFile(entity, "Error", "Exception occured while parsing node 'networkInterfaceIPConfiguration': " + crntLdBlcrPrprts.get("networkInterfaceIPConfiguration"));
                                     }
                                     if(ntwrkIntrfcJsnObj != null && ntwrkIntrfcJsnObj.has("id") && ntwrkIntrfcJsnObj.get("id") != null) {
                                       String crntNtwrkIntfcVal = ntwrkIntrfcJsnObj.get("id").toString();
                                       
                                       if(crntNtwrkIntfcVal.indexOf("/networkInterfaces/")!= -1) {
                                         // 19 is the length of "/networkInterfaces/". For an id
                                         // ".../virtualMachines/0/networkInterfaces/nic1/ipConfigurations/ipc1"
                                         // the text after it is "nic1/ipConfigurations/ipc1", cut
                                         // at the next "/" to "nic1".
                                         String ntwkInfcTmp = crntNtwrkIntfcVal.substring(crntNtwrkIntfcVal.indexOf("/networkInterfaces/") + 19);
                                         if(ntwkInfcTmp.indexOf("/") != -1) {
                                           ntwkInface = ntwkInfcTmp.substring(0,ntwkInfcTmp.indexOf("/"));
                                         }
                                       }
                                       if(crntNtwrkIntfcVal.indexOf("/virtualMachineScaleSets/")!= -1) {
                                         // 25 is the length of "/virtualMachineScaleSets/"; for
                                         // ".../virtualMachineScaleSets/ss1/virtualMachines/0/..."
                                         // this gives "ss1". Ids without that segment keep the
                                         // previous resource name.
                                         String rsrceNameTmp = crntNtwrkIntfcVal.substring(crntNtwrkIntfcVal.indexOf("/virtualMachineScaleSets/") + 25);
                                         if(rsrceNameTmp.indexOf("/") != -1) {
                                           rsrceName = rsrceNameTmp.substring(0,rsrceNameTmp.indexOf("/"));
                                         }
                                       }
                                       if(crntNtwrkIntfcVal.indexOf("/resourceGroups/")!= -1) {
                                         // Fetches the referenced IP configuration and reads
                                         // properties.privateIPAddress; a failed lookup returns
                                         // the hyphen.
                                         ipAddress = exeAndGetJsnValue(crntNtwrkIntfcVal.substring(crntNtwrkIntfcVal.indexOf("/resourceGroups/")),"privateIPAddress");
                                         if((crntNtwrkIntfcVal.indexOf("/networkInterfaces/") != -1)) {
                                           // The part between /resourceGroups/ and
                                           // /networkInterfaces/ addresses the resource that owns
                                           // the interface, such as
                                           // ".../virtualMachineScaleSets/ss1/virtualMachines/0".
                                           // Its status is read from the instance view and its
                                           // zone from the zones array, costing two more requests
                                           // per address.
                                           String runSttsQry = crntNtwrkIntfcVal.substring(crntNtwrkIntfcVal.indexOf("/resourceGroups/"),crntNtwrkIntfcVal.indexOf("/networkInterfaces/"));
                                           rsrceStts = exeAndGetJsnValue(runSttsQry,"displayStatus");
                                           zoneValue = exeAndGetJsnValue(runSttsQry,"zones");
                                         }
                                       }
                                     }
                                   }
                                  rsrceNmLst.add(rsrceName + " : " + rsrceStts + " : " + ipAddress + " : " + ntwkInface + " : " + zoneValue);
                                }
                              }
                            }
                          }
                          rsrcName = "";
                          for(int incr =0; incr < rsrceNmLst.size(); incr++) {
                            rsrcName = rsrcName +  rsrceNmLst.get(incr).toString();
                            if ( incr < rsrceNmLst.size() - 1) {
                              rsrcName = rsrcName + ", ";
                            }
                          }
                        }
                      }
                      // Pool row "Name~!~Resources~!~Number of rules~!~-~!~-~!~All rules", with
                      // resources cut to 512 and rules to 1024 characters.
                      String dd_Data = name + CONST_DD_SPRTR + (rsrcName.length() > CONST_DB_LNGTH_FR_RSRCE ? rsrcName.substring(0,CONST_DB_LNGTH_FR_RSRCE) : rsrcName) + CONST_DD_SPRTR + numOfRls + CONST_DD_SPRTR + CONST_HYPEN + 
                      CONST_DD_SPRTR + CONST_HYPEN + CONST_DD_SPRTR +(allRules.length() > CONST_DB_LNGTH_FR_RLS? allRules.substring(0,CONST_DB_LNGTH_FR_RLS) : allRules );
                      // Added only when the pool has a properties object, so the row count can be
                      // lower than the count stored at index 11.
                      bckEndPools.add(dd_Data);
                    }
                  }
                }
              }
            }
            else{
              mtrcsDtls.put(mtrcsNameArr[11].toString(), "0");
            }
                        
            if (propertiesJsnObj.has("probes") && propertiesJsnObj.get("probes") != null) {
              JSONArray probesJsnArr = null;
              
              try {
              probesJsnArr = (JSONArray) propertiesJsnObj.get("probes");
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'probes': " + propertiesJsnObj.get("probes"));
              }
              if (probesJsnArr != null) {
                // Index 12 count of health probes.
                mtrcsDtls.put(mtrcsNameArr[12].toString(), probesJsnArr.length());
                
                for (int incrm = 0; incrm < probesJsnArr.length(); incrm++) {
                  JSONObject crntProbesJsnObj = null;
                  try {
                    crntProbesJsnObj = new JSONObject(probesJsnArr.get(incrm).toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing probesJsnArr: " + probesJsnArr.get(incrm));
                  }

                  String name = CONST_HYPEN; String protocol = CONST_HYPEN;String port = CONST_HYPEN;String path = CONST_HYPEN; 
                  String usedBy = CONST_HYPEN; String allRules = CONST_HYPEN;
                  if (crntProbesJsnObj != null) {

                    if (crntProbesJsnObj.has("name") && crntProbesJsnObj.get("name") != null) {
                      name = crntProbesJsnObj.get("name").toString();
                    }

                    JSONObject inrPropertiesJsnObj = null;
                    if (crntProbesJsnObj.has("properties") && crntProbesJsnObj.get("properties") != null) {
                      try {
                      inrPropertiesJsnObj = (JSONObject) crntProbesJsnObj.get("properties");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntProbesJsnObj.get("properties"));
                      }
                    }
                    if (inrPropertiesJsnObj != null) {
                      if (inrPropertiesJsnObj.has("protocol") && inrPropertiesJsnObj.get("protocol") != null) {
                        protocol = String.valueOf(inrPropertiesJsnObj.get("protocol"));
                        // Uppercased for display, for example "Http" becomes "HTTP".
                        protocol = protocol.toUpperCase();
                      }
                      if (inrPropertiesJsnObj.has("port") && inrPropertiesJsnObj.get("port") != null) {
                        port = String.valueOf(inrPropertiesJsnObj.get("port"));
                      }
                      if (inrPropertiesJsnObj.has("requestPath") && inrPropertiesJsnObj.get("requestPath") != null) {
                        path = String.valueOf(inrPropertiesJsnObj.get("requestPath"));
                      }
                      ArrayList listOfRls = new ArrayList();
                      // Rules that use this probe; as for pools, only load balancing and outbound
                      // rules are read.
                      if (inrPropertiesJsnObj.has("loadBalancingRules") && inrPropertiesJsnObj.get("loadBalancingRules") != null) {
                        JSONArray ldBlncngResJsnArr = null;
                        
                        try {
                          ldBlncngResJsnArr = new JSONArray(inrPropertiesJsnObj.get("loadBalancingRules").toString());
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'loadBalancingRules': " + inrPropertiesJsnObj.get("loadBalancingRules"));
                        }
                        if (ldBlncngResJsnArr != null && ldBlncngResJsnArr.length() > 0) {
                          ArrayList crntLstOfRls = getListOfRls(ldBlncngResJsnArr, CNST_LD_BALANCE); 
                          listOfRls.addAll(crntLstOfRls);
                        }
                      }
                      if (inrPropertiesJsnObj.has("outboundRules") && inrPropertiesJsnObj.get("outboundRules") != null) {
                        JSONArray outboundRules = null;
                        try {
                          outboundRules = (JSONArray) inrPropertiesJsnObj.get("outboundRules");
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'outboundRules': " + inrPropertiesJsnObj.get("outboundRules"));
                        }
                        if (outboundRules != null && outboundRules.length() > 0) {
                          ArrayList crntLstOfRls = getListOfRls(outboundRules, CNST_OB_RL); 
                          listOfRls.addAll(crntLstOfRls);
                        }
                      }
                      if (listOfRls != null && listOfRls.size() > 0) {
                        allRules = "";
                        for (int incrmnt = 0; incrmnt < listOfRls.size(); incrmnt++) {
                          allRules = allRules + listOfRls.get(incrmnt).toString();

                          if (incrmnt < listOfRls.size() - 1) {
                            allRules = allRules + ", ";
                          }
                        }
                      }
                      // The Used By column is the number of named rules, not their names; the
                      // names go into the last column.
                      usedBy = String.valueOf(listOfRls.size());

                    }
                  }

                  // Health Probes DD Object is "Name~!~Protocol~!~Port~!~HTTP Path~!~Used By~!~ALL Rules"
                  String dd_Data = name + CONST_DD_SPRTR + protocol + CONST_DD_SPRTR + port + CONST_DD_SPRTR + path + CONST_DD_SPRTR + usedBy + CONST_DD_SPRTR +
                                   (allRules.length() > CONST_DB_LNGTH_FR_RLS ? allRules.substring(0,CONST_DB_LNGTH_FR_RLS) : allRules);
                  // One row per probe element, with hyphens where an element or its properties
                  // could not be read.
                  hlthProbs.add(dd_Data);
                }
              }
            }
            else{
              mtrcsDtls.put(mtrcsNameArr[12].toString(), "0");
            }
            
            
            if (propertiesJsnObj.has("loadBalancingRules") && propertiesJsnObj.get("loadBalancingRules") != null) {
              JSONArray loadBalancingRulesJsnArr = null;
              try {
                loadBalancingRulesJsnArr = (JSONArray) propertiesJsnObj.get("loadBalancingRules");
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'loadBalancingRules': " + propertiesJsnObj.get("loadBalancingRules"));
              }
              if (loadBalancingRulesJsnArr != null) {
                // Index 13 count of load balancing rules.
                mtrcsDtls.put(mtrcsNameArr[13].toString(), loadBalancingRulesJsnArr.length());
                
                for (int incrm = 0; incrm < loadBalancingRulesJsnArr.length(); incrm++) {
                  JSONObject crntProbesJsnObj = null;
                  try {
                   crntProbesJsnObj = new JSONObject(loadBalancingRulesJsnArr.get(incrm).toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing loadBalancingRulesJsnArr: " + loadBalancingRulesJsnArr.get(incrm));

                  }

                  // Row defaults; each column keeps its hyphen unless its own reference is found.
                  String name = CONST_HYPEN; String backendPool = CONST_HYPEN;String healthPrb = CONST_HYPEN;String loadBalancingRl = CONST_HYPEN; 
                  
                  if (crntProbesJsnObj != null) {

                    if (crntProbesJsnObj.has("name") && crntProbesJsnObj.get("name") != null) {
                      name = crntProbesJsnObj.get("name").toString();
                    }

                    JSONObject inrPropertiesJsnObj = null;
                    if (crntProbesJsnObj.has("properties") && crntProbesJsnObj.get("properties") != null) {
                      try {
                      inrPropertiesJsnObj = (JSONObject) crntProbesJsnObj.get("properties");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntProbesJsnObj.get("properties"));

                      }
                    }
                    
                    if (inrPropertiesJsnObj != null) {
                      if (inrPropertiesJsnObj.has("backendAddressPools") && inrPropertiesJsnObj.get("backendAddressPools") != null) {
                        JSONArray backendAdrsPoolJsnArr = null;
                        try {
                          backendAdrsPoolJsnArr = (JSONArray) inrPropertiesJsnObj.get("backendAddressPools");
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'backendAddressPools': " + inrPropertiesJsnObj.get("backendAddressPools"));
                        }
                        if (backendAdrsPoolJsnArr != null && backendAdrsPoolJsnArr.length() > 0) {
                          // Reset to empty only when at least one pool reference exists, then
                          // filled with the last id segments, for example "poolA, poolB". A
                          // separator is added by array position, so it depends on the element
                          // index rather than on how many names were appended.
                          backendPool = "";
                          for (int incrmnt = 0; incrmnt < backendAdrsPoolJsnArr.length(); incrmnt++) {
                            JSONObject crntBcEndPl = null;
                            try {
                              crntBcEndPl =  new JSONObject(backendAdrsPoolJsnArr.get(incrmnt).toString());
                            } catch (Exception e) {
                              logToErrorFile(entity, "Error", "Exception occured while parsing : " + backendAdrsPoolJsnArr.get(incrmnt));

                            }
                            if(crntBcEndPl != null && crntBcEndPl.has("id") && crntBcEndPl.get("id") != null) {
                              String crntBkendPlName = String.valueOf(crntBcEndPl.get("id"));
                              if(crntBkendPlName.lastIndexOf("/") != -1) {
                                crntBkendPlName = crntBkendPlName.substring(crntBkendPlName.lastIndexOf("/") + 1);
                                backendPool = backendPool + crntBkendPlName;
                                if (incrmnt < backendAdrsPoolJsnArr.length() - 1) {
                                  backendPool = backendPool + ", ";
                                }
                              }
                            }
                          }
                        }
                      }
                      
                      if (inrPropertiesJsnObj.has("probe") && inrPropertiesJsnObj.get("probe") != null) {
                        JSONObject probeJsnObj = null;
                        try {
                          probeJsnObj = new JSONObject(inrPropertiesJsnObj.get("probe").toString());
                          } catch (Exception e) {
                            logToErrorFile(entity, "Error", "Exception occured while parsing node 'probe': " + inrPropertiesJsnObj.get("probe"));
                          }
                        if (probeJsnObj != null) {
                          if (probeJsnObj.has("id") && probeJsnObj.get("id") != null) {
                            healthPrb = String.valueOf(probeJsnObj.get("id"));
                            // Keeps the probe name only, for example ".../probes/hp1" becomes
                            // "hp1".
                            if (healthPrb.lastIndexOf("/") != -1) {
                              healthPrb = healthPrb.substring(healthPrb.lastIndexOf("/") + 1);
                            }
                          }
                        }
                      }
                      String protocol = null; String port =null;String backendPort = null;
                      if (inrPropertiesJsnObj.has("protocol") && inrPropertiesJsnObj.get("protocol") != null) {
                        protocol = String.valueOf(inrPropertiesJsnObj.get("protocol"));
                      }
                      if (inrPropertiesJsnObj.has("frontendPort") && inrPropertiesJsnObj.get("frontendPort") != null) {
                        port = String.valueOf(inrPropertiesJsnObj.get("frontendPort"));
                      }
                      if (inrPropertiesJsnObj.has("backendPort") && inrPropertiesJsnObj.get("backendPort") != null) {
                        backendPort = String.valueOf(inrPropertiesJsnObj.get("backendPort"));
                      }
                      // The configuration text is built only when protocol, frontend port and
                      // backend port are all present; otherwise it stays the hyphen.
                      if (backendPort != null && port != null && protocol != null) {
                        if (backendPort.equalsIgnoreCase(port)) {
                          // Same port on both sides, for example "web( TCP / 80 )".
                          loadBalancingRl = name + "( " + protocol.toUpperCase() + " / " + port + " )";
                        } else {
                          // Different ports, for example frontend 80 and backend 8080 give "web(
                          // TCP / 80 to TCP/8080 )".
                          loadBalancingRl = name + "( " + protocol.toUpperCase() + " / " + port + " to " + protocol.toUpperCase() + "/" + backendPort + " )";
                        }
                      }
                    }
                  }
                  // Load Balancing Rules DD Object is "Name~!~Configuration~!~Backend Pool~!~Health Probe"
                  String dd_Data = name + CONST_DD_SPRTR + loadBalancingRl + CONST_DD_SPRTR + backendPool + CONST_DD_SPRTR + healthPrb;
                  // One row per rule element, with no truncation of any column.
                  ldBlncingRls.add(dd_Data);
                }

              }
            }
            else{
              mtrcsDtls.put(mtrcsNameArr[13].toString(), "0");
            }
            
            
            if (propertiesJsnObj.has("inboundNatRules") && propertiesJsnObj.get("inboundNatRules") != null) {
              JSONArray inboundNatRulesJsnArr = null;
              try {
                inboundNatRulesJsnArr = (JSONArray) propertiesJsnObj.get("inboundNatRules");
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'inboundNatRules': " + propertiesJsnObj.get("inboundNatRules"));
              }
              if (inboundNatRulesJsnArr != null) {
                
                // Index 14 count of inbound NAT rules.
                mtrcsDtls.put(mtrcsNameArr[14].toString(), inboundNatRulesJsnArr.length());
                for (int incrm = 0; incrm < inboundNatRulesJsnArr.length(); incrm++) {
                  JSONObject crntProbesJsnObj = null;
                  try {
                    crntProbesJsnObj = new JSONObject(inboundNatRulesJsnArr.get(incrm).toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing inboundNatRulesJsnArr: " + inboundNatRulesJsnArr.get(incrm));
                  }

                  String name = CONST_HYPEN; String frntEndIpAdrs = CONST_HYPEN; String service = CONST_HYPEN;String port= CONST_HYPEN;
                  String trgtPort = CONST_HYPEN; String trgt = CONST_HYPEN;
                  
                  if (crntProbesJsnObj != null) {

                    if (crntProbesJsnObj.has("name") && crntProbesJsnObj.get("name") != null) {
                      name = crntProbesJsnObj.get("name").toString();
                    }

                    JSONObject inrPropertiesJsnObj = null;
                    if (crntProbesJsnObj.has("properties") && crntProbesJsnObj.get("properties") != null) {
                      try {
                      inrPropertiesJsnObj = (JSONObject) crntProbesJsnObj.get("properties");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntProbesJsnObj.get("properties"));
                      }
                    }
                    if (inrPropertiesJsnObj != null) {
                      if (inrPropertiesJsnObj.has("frontendIPConfiguration") && inrPropertiesJsnObj.get("frontendIPConfiguration") != null) {
                        JSONObject frontendIPConfiguration = null;
                        try {
                          frontendIPConfiguration = new JSONObject(inrPropertiesJsnObj.get("frontendIPConfiguration").toString());
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'frontendIPConfiguration': " + inrPropertiesJsnObj.get("frontendIPConfiguration"));
                        }
                        if (frontendIPConfiguration != null && frontendIPConfiguration.has("id") && frontendIPConfiguration.get("id") != null 
                            && !("null".equalsIgnoreCase(String.valueOf(frontendIPConfiguration.get("id")).trim()))) {
                          String frntEndIpAdrsId = String.valueOf(frontendIPConfiguration.get("id"));
                          if (frntEndIpAdrsId.indexOf("/resourceGroups/") != -1) {
                            // The key "inboundNatRules" makes exeAndGetJsnValue fetch the frontend
                            // configuration, follow its public IP address reference and return
                            // that resource's ipAddress, so this column costs two requests per
                            // rule.
                            frntEndIpAdrs =exeAndGetJsnValue(frntEndIpAdrsId.substring(frntEndIpAdrsId.indexOf("/resourceGroups/")),"inboundNatRules");
                          }
                        }
                      }
                      if (inrPropertiesJsnObj.has("frontendPort") && inrPropertiesJsnObj.get("frontendPort") != null) {
                        port =  String.valueOf(inrPropertiesJsnObj.get("frontendPort"));
                      }
                      if (inrPropertiesJsnObj.has("backendPort") && inrPropertiesJsnObj.get("backendPort") != null) {
                        trgtPort = String.valueOf( inrPropertiesJsnObj.get("backendPort"));
                      }
                      
                      // A missing frontend port leaves the hyphen, which gives the "Custom"
                      // service below.
                      port = port.trim();
                      // Service name comes only from the frontend port: 443 is HTTPS, 80 is HTTP,
                      // and any other port is Custom.
                      if("443".equals(port.trim())) {
                        service = "HTTPS";
                      } else if( "80".equals(port.trim())) {
                        service = "HTTP";
                      } else {
                        service = "Custom";
                      } 
                      if (inrPropertiesJsnObj.has("protocol") && inrPropertiesJsnObj.get("protocol") != null) {
                        String protocol= String.valueOf(inrPropertiesJsnObj.get("protocol"));
                        // Example: port 443, protocol "Tcp" and backend port 8443 give "HTTPS(TCP
                        // / 8443)".
                        service =  service + "(" + protocol.toUpperCase() + " / "  + trgtPort + ")";
                      }
                    }
                  }
                  // Inbound NAT Rules DD Object is "Name~!~Frontend IP address~!~Port~!~Service"
                  String dd_Data = name + CONST_DD_SPRTR + frntEndIpAdrs + CONST_DD_SPRTR + port + CONST_DD_SPRTR + service ;
                  // One row per NAT rule element; without a properties object, the service column
                  // stays the hyphen.
                  inBoundNatRls.add(dd_Data);
                }
              }
            }
            else{
              mtrcsDtls.put(mtrcsNameArr[14].toString(), "0");
            }
           
            if (propertiesJsnObj.has("outboundRules") && propertiesJsnObj.get("outboundRules") != null) {
              JSONArray outboundRulesJsnArr = null;
              try {
                outboundRulesJsnArr = (JSONArray) propertiesJsnObj.get("outboundRules");
              } catch (Exception e) {
                logToErrorFile(entity, "Error", "Exception occured while parsing node 'outboundRules': " + propertiesJsnObj.get("outboundRules"));
              }
              if (outboundRulesJsnArr != null) {
                
                // Index 15 count of outbound rules.
                mtrcsDtls.put(mtrcsNameArr[15].toString(), outboundRulesJsnArr.length());
                for (int incrm = 0; incrm < outboundRulesJsnArr.length(); incrm++) {
                  JSONObject crntProbesJsnObj = null;
                  try {
                    crntProbesJsnObj = new JSONObject(outboundRulesJsnArr.get(incrm).toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing outboundRulesJsnArr': " + outboundRulesJsnArr.get(incrm));
                  }

                  String name = CONST_HYPEN; String frntEndIpAdrs = CONST_HYPEN; String protocol = CONST_HYPEN;String backendPool = CONST_HYPEN;
                  String prtsPrInstnce = CONST_HYPEN;
                  
                  if (crntProbesJsnObj != null) {

                    if (crntProbesJsnObj.has("name") && crntProbesJsnObj.get("name") != null) {
                      name = crntProbesJsnObj.get("name").toString();
                    }

                    JSONObject inrPropertiesJsnObj = null;
                    if (crntProbesJsnObj.has("properties") && crntProbesJsnObj.get("properties") != null) {
                      try {
                      inrPropertiesJsnObj = (JSONObject) crntProbesJsnObj.get("properties");
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + crntProbesJsnObj.get("properties"));
                      }
                    }
                    if (inrPropertiesJsnObj != null) {
                      if (inrPropertiesJsnObj.has("frontendIPConfigurations") && inrPropertiesJsnObj.get("frontendIPConfigurations") != null) {
                        JSONArray frontendIPConfigJsnArr = null;
                        try {
                          frontendIPConfigJsnArr =  (JSONArray) inrPropertiesJsnObj.get("frontendIPConfigurations");
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'frontendIPConfigurations': " + inrPropertiesJsnObj.get("frontendIPConfigurations"));
                        }
                        if ( frontendIPConfigJsnArr != null && frontendIPConfigJsnArr.length() > 0){
                          // Joins the last id segments of all frontends, for example "fe1, fe2".
                          frntEndIpAdrs = "";
                          for ( int incrmnt = 0; incrmnt < frontendIPConfigJsnArr.length(); incrmnt++ ) {
                            JSONObject frontendIPConfiguration = null;
                            try {
                              frontendIPConfiguration = new JSONObject(frontendIPConfigJsnArr.get(incrmnt).toString());
                            } catch (Exception e) {
                              logToErrorFile(entity, "Error", "Exception occured while parsing frontendIPConfigJsnArr: " +  frontendIPConfigJsnArr.get(incrmnt));
                            }
                           if(frontendIPConfiguration != null && frontendIPConfiguration.has("id") && frontendIPConfiguration.get("id") != null 
                           && !( "null".equalsIgnoreCase(String.valueOf(frontendIPConfiguration.get("id")).trim())) ) {
                             String crntFrntEndIpAdrs = String.valueOf(frontendIPConfiguration.get("id")); 
                             if(crntFrntEndIpAdrs.lastIndexOf("/") != -1) {
                               crntFrntEndIpAdrs = crntFrntEndIpAdrs.substring(crntFrntEndIpAdrs.lastIndexOf("/") + 1);
                                 frntEndIpAdrs = frntEndIpAdrs + crntFrntEndIpAdrs;  
                               if(incrmnt < frontendIPConfigJsnArr.length()-1){
                                 frntEndIpAdrs = frntEndIpAdrs +  ", ";
                               }
                             }

                           }
                          }
                        }
                      }
                     
                      if (inrPropertiesJsnObj.has("protocol") && inrPropertiesJsnObj.get("protocol") != null) {
                        // Protocol is written as returned, without uppercasing.
                        protocol = String.valueOf(inrPropertiesJsnObj.get("protocol"));
                      }
                      if (inrPropertiesJsnObj.has("allocatedOutboundPorts") && inrPropertiesJsnObj.get("allocatedOutboundPorts") != null) {
                        // Ports per instance come straight from allocatedOutboundPorts.
                        prtsPrInstnce = String.valueOf(inrPropertiesJsnObj.get("allocatedOutboundPorts"));
                      }
                      if (inrPropertiesJsnObj.has("backendAddressPool") && inrPropertiesJsnObj.get("backendAddressPool") != null) {
                        JSONObject backendAddressPool = null;
                        try {
                          backendAddressPool =  new JSONObject(inrPropertiesJsnObj.get("backendAddressPool").toString());
                        } catch (Exception e) {
                          logToErrorFile(entity, "Error", "Exception occured while parsing node 'backendAddressPool': " + inrPropertiesJsnObj.get("backendAddressPool"));
                        }
                        if(backendAddressPool != null && backendAddressPool.has("id") && backendAddressPool.get("id") != null ) {
                          // Keeps only the pool name from the id.
                          backendPool = String.valueOf(backendAddressPool.get("id"));
                          if(backendPool.lastIndexOf("/") != -1 ) {
                            backendPool = backendPool.substring(backendPool.lastIndexOf("/") + 1);
                          }
                        }
                      }
                    }
                  }
                  // Outbound Rules DD Object is "Name~!~Frontend IP address~!~Backend pool~!~Protocol~!~Ports per instance"
                  String dd_Data = name + CONST_DD_SPRTR + frntEndIpAdrs + CONST_DD_SPRTR + backendPool + CONST_DD_SPRTR + protocol + CONST_DD_SPRTR + prtsPrInstnce  ;
                  // One row per outbound rule element, with no truncation.
                  outBndRls.add(dd_Data);
                }
              }
            }
            else{
              mtrcsDtls.put(mtrcsNameArr[15].toString(), "0");
            }
          }
        }
      }

      // Final stage: derive SNAT utilisation, then turn mtrcsDtls into the ordered measure list.
      if( mtrcsDtls != null) {   
         try {
           // The pattern "#.00" always writes two decimals and omits a leading zero, so 0.5 is
           // written ".50", which Double.valueOf still reads back as 0.5.
           DecimalFormat dcmlFmrtr = new DecimalFormat("#.00");
          //Calculate the utilisation of SNAT Ports
          if (mtrcsDtls.get("allocatedsnatports") != null  && mtrcsDtls.get("usedsnatports") != null ){
            Double allocatedSnatPorts = Double.valueOf(mtrcsDtls.get("allocatedsnatports").toString());
            Double usedAnatPorts = Double.valueOf(mtrcsDtls.get("usedsnatports").toString());
            usedAnatPorts =  (usedAnatPorts/allocatedSnatPorts)*100;
            mtrcsDtls.put("Utilizedsnatport", dcmlFmrtr.format(usedAnatPorts));
          } 
         } catch (NumberFormatException e) {
           logToErrorFile("Error", entity,"NumberFormatException exception occurred for inputs: " + mtrcsDtls.get("allocatedsnatports").toString() + ", " + mtrcsDtls.get("usedsnatports").toString());
         }
        
        // Walks mtrcsNameArr in order, so the list always has 16 entries when this loop completes;
        // any name with no stored value gets -5.
        for(int incr = 0; incr < mtrcsNameArr.length; incr++) {
          if(mtrcsDtls.get(mtrcsNameArr[incr]) != null) {
            measureList.add(Double.valueOf(mtrcsDtls.get(mtrcsNameArr[incr]).toString()));
          } else {
            measureList.add(new Double(-5));
          }
        }
      }
      // The result map is filled only here, after every step above has succeeded; an exception
      // earlier returns an empty map, which computeMeasures treats as nothing to publish.
      loadBlncrDtls.put(CONST_METRICS, measureList);
      loadBlncrDtls.put(CONST_FRONT_END_COFG, frntEndIpCnfg); 
      loadBlncrDtls.put(CONST_BACKEND_POOL, bckEndPools);
      loadBlncrDtls.put(CONST_HLTH_PROBE, hlthProbs);
      loadBlncrDtls.put(CONST_BLCNG_RULES, ldBlncingRls);
      loadBlncrDtls.put(CONST_NAT_RULES, inBoundNatRls);
      loadBlncrDtls.put(CONST_OUTBOUND_RULES, outBndRls);

    } catch (Exception r) {
      // Logs the full stack trace through the error file rather than printing it.
      String err = EgInstallInfo.getStackTraceAsString(r);
      logToErrorFile(entity, "Error", err);
    }
    return loadBlncrDtls;
  }

  /**
   * Sends one request (two for the "inboundNatRules" key) for the resource at queryValue, which
   * must be a path starting at /resourceGroups/, and pulls a single value out of the reply.
   * Handled keys are "zones", "displayStatus", "inboundNatRules", "privateIPAddress", "ipAddress"
   * and "ipPrefix"; any other key, a failed request or a missing node returns the hyphen.
   */
  private String exeAndGetJsnValue(String queryValue, String jsnKey) {
  
    String outptValue = CONST_HYPEN;
    try{
      if(queryValue != null && jsnKey !=  null && queryValue.length() > 0 && jsnKey.length() > 0 ) {
        jsnKey = jsnKey.trim();
        // VM status is read from the instance view
        if("displayStatus".equalsIgnoreCase(jsnKey)) {
          // Status comes from the resource's instance view rather than from its definition, so the
          // path gets "/instanceView" before the version parameter.
          queryValue = queryValue+"/instanceView?api-version=2021-11-01";
        } else  {
          queryValue = queryValue+"?api-version=2018-10-01";
        }
        // Uses the field subscription_ID, so lookups always go to the load balancer's
        // subscription.
        String jsnRspns = connectHttpClientAndExecuteCmd(queryValue, subscription_ID);
        if(jsnRspns != null && jsnRspns.length() > 0) {
          
          JSONObject jsonObject = null;
          try {
            jsonObject = new JSONObject(jsnRspns);
          } catch (Exception e) {
            logToErrorFile( entity, "Error", "Exception occured while parsing jsnRspns: " + jsnRspns);
          }
          if(jsonObject != null) {
              // Returns the first zone, for example "1" from ["1"]; a missing or empty zones array
              // keeps the hyphen.
              if("zones".equalsIgnoreCase(jsnKey) && jsonObject.has(jsnKey) && jsonObject.get(jsnKey) != null) {
                JSONArray jsnArr = null;
                try {
                  jsnArr = new JSONArray(jsonObject.get(jsnKey).toString());
                } catch (Exception e) {
                  logToErrorFile(entity, "Error", "Exception occured while parsing jsonObject: " + jsonObject.get(jsnKey));
                }
                if(jsnArr != null && jsnArr.length() > 0) {
                  outptValue = jsnArr.get(0).toString();
                } 
              } else if(!("privateIPAddress".equalsIgnoreCase(jsnKey)) && !("ipAddress".equalsIgnoreCase(jsnKey)) 
                  && !("ipPrefix".equalsIgnoreCase(jsnKey))) {
                // This branch covers every key other than zones and the three IP keys; only
                // displayStatus and inboundNatRules are handled in it.
                if("displayStatus".equalsIgnoreCase(jsnKey)) {
                  if(jsonObject.has("statuses") && jsonObject.get("statuses") != null) {
                    
                    JSONArray prpJsnArr = null;
                    try {
                      prpJsnArr = new JSONArray(jsonObject.get("statuses").toString());
                    } catch (Exception e) {
                      logToErrorFile(entity, "Error", "Exception occured while parsing node 'statuses': " + jsonObject.get("statuses"));
                    }
                    // The second entry of "statuses" is read, so at least two entries are needed;
                    // with fewer, the hyphen is kept.
                    if(prpJsnArr != null && prpJsnArr.length() > 1) {
                      JSONObject prpJsnObj = null;
                      try {
                        prpJsnObj = new JSONObject(prpJsnArr.get(1).toString());
                      } catch (Exception e) {
                        logToErrorFile(entity, "Error", "Exception occured while parsing prpJsnArr: " + prpJsnArr.get(1));
                      }
                      if(prpJsnObj != null && prpJsnObj.has(jsnKey) && prpJsnObj.get(jsnKey) != null ) {
                        outptValue = prpJsnObj.get(jsnKey).toString();
                        outptValue = outptValue.trim();
                      }
                    }
                    // Two known status texts are reworded and any other text is returned
                    // unchanged, for example "VM deallocated" becomes "Stopped (deallocated)".
                    if( "VM deallocated".equalsIgnoreCase(outptValue)){
                      outptValue = "Stopped (deallocated)";
                    } else if ("VM running".equalsIgnoreCase(outptValue)){
                      outptValue = "Running";
                    }
                  }
                } else if("inboundNatRules".equalsIgnoreCase(jsnKey) && jsonObject.has("properties") && jsonObject.get("properties") != null ){
                  // queryValue here is a frontend IP configuration: its properties.publicIPAddress
                  // id is followed with a second request, and that resource's properties.ipAddress
                  // becomes the result.
                  JSONObject prpJsnObj =  null;
                  try {
                    prpJsnObj = new JSONObject(jsonObject.get("properties").toString());
                  } catch (Exception e) {
                    logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + jsonObject.get("properties"));
                  }
                  if(prpJsnObj != null && prpJsnObj.has("publicIPAddress") && prpJsnObj.get("publicIPAddress") != null ) {
                    JSONObject  publicIPAddress = null;
                     try {
                      publicIPAddress = new JSONObject(prpJsnObj.get("publicIPAddress").toString());
                     } catch (Exception e) {
                       logToErrorFile(entity, "Error", "Exception occured while parsing node 'publicIPAddress': " + prpJsnObj.get("publicIPAddress"));
                     }
                    if(publicIPAddress != null && publicIPAddress.has("id") && publicIPAddress.get("id") != null && !("null".equalsIgnoreCase(String.valueOf(publicIPAddress.get("id")).trim()))) {
                      String ipId = publicIPAddress.get("id").toString();
                      if(ipId.indexOf("/resourceGroups/") != -1) {
                        ipId = ipId.substring(ipId.indexOf("/resourceGroups/"));
                        // Same path form and version suffix as the first request, rebuilt from the
                        // public IP id cut at /resourceGroups/.
                        String ipIdJsnRspns = connectHttpClientAndExecuteCmd(ipId+"?api-version=2018-10-01", subscription_ID);
                        if(ipIdJsnRspns != null && ipIdJsnRspns.length() > 0) {
                          JSONObject ipIdJsnRspnsObj =  null;
                          try {
                            ipIdJsnRspnsObj = new JSONObject(ipIdJsnRspns);
                          } catch (Exception e) {
                            logToErrorFile(entity, "Error", "Exception occured while parsing ipIdJsnRspns: " + ipIdJsnRspns);
                          }
                          if(ipIdJsnRspnsObj != null && ipIdJsnRspnsObj.has("properties") && ipIdJsnRspnsObj.get("properties") != null ){
                            JSONObject pblcIpProps = null;
                            try {
                              pblcIpProps = new JSONObject(ipIdJsnRspnsObj.get("properties").toString());
                            } catch (Exception e) {
                              logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + ipIdJsnRspnsObj.get("properties"));
                            }
                           if(pblcIpProps !=  null && pblcIpProps.has("ipAddress") && pblcIpProps.get("ipAddress") != null) {
                            outptValue = pblcIpProps.get("ipAddress").toString();
                           }
                          }
                        }  
                      }
                    }
                  }
                }
              } else if(jsonObject.has("properties") && jsonObject.get("properties") != null) {
                  
                // Reached for the three IP keys (and for zones when the reply has no zones node),
                // reading the key directly from the resource's properties, for example
                // properties.privateIPAddress of an IP configuration.
                JSONObject prpJsnObj = null;
                try {
                  prpJsnObj = new JSONObject( jsonObject.get("properties").toString());
                } catch (Exception e) {
                  logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " + jsonObject.get("properties"));
                }
                if(prpJsnObj != null && prpJsnObj.has(jsnKey) && prpJsnObj.get(jsnKey) != null) {
                  outptValue = prpJsnObj.get(jsnKey).toString();
                }
              }
          }
        }
      } 
    }catch (Exception r) {
      String err = EgInstallInfo.getStackTraceAsString(r);
      logToErrorFile(entity, "Error", err);
    }
   // Always a non-null string; the hyphen means nothing was found.
   return outptValue;
  }
  
  
  /**
   * Turns an array of rule references into display names: the last segment of each "id" plus the
   * given label. Elements that fail to parse, lack an id, or whose id has no "/" are skipped, so
   * the list can be shorter than the array, and an empty array gives an empty list.
   */
  private ArrayList getListOfRls( JSONArray loadBalancingRules, String loadBalncrType ) {
    
    ArrayList lstOfRls = new ArrayList();
    try{
      for( int incr = 0; incr < loadBalancingRules.length(); incr++ )  {
        JSONObject crntRleJsnObj = null;
        try {
          crntRleJsnObj = new JSONObject(loadBalancingRules.get(incr).toString());
        } catch (Exception e) {
          logToErrorFile(entity, "Error", "Exception occured while parsing loadBalancingRules: " + loadBalancingRules.get(incr));
        }
        if(crntRleJsnObj != null && crntRleJsnObj.has("id") && crntRleJsnObj.get("id") != null) {
          String crntRule = String.valueOf(crntRleJsnObj.get("id"));
          if(crntRule.lastIndexOf("/") != -1) {
            crntRule = crntRule.substring(crntRule.lastIndexOf("/") + 1);
            // Example: id ".../loadBalancingRules/web" with CNST_LD_BALANCE gives "web : Load
            // balancing rule".
            lstOfRls.add(crntRule + loadBalncrType);
          }
        }
      }
    }catch (Exception r) {
      String err = EgInstallInfo.getStackTraceAsString(r);
      logToErrorFile(entity, "Error", err);
    }
    // Whatever was collected before an exception is still returned.
    return lstOfRls;
  }
}
