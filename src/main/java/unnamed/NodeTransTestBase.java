/*
 * Turns business transaction data pushed by a Node.js APM component into per-pattern measures and
 * per-request detail rows. computeMeasures finds the component in the repository and polls its UPD
 * manager for data, retrying when the component has no mode yet. It then sends props and threshold
 * configs, builds threshold strings from the results table, and hands sourceTable to
 * computeBTMData. computeBTMData merges patterns that differ only in case, derives counts,
 * percentages, per-minute rates and an apdex score, and calls formatSource on the slow, error, all
 * and stalled lists. formatSource flattens each root MethodInfo into a positional DD row, and
 * getDetailsList with prepareOrderMap encodes its call tree as "#=#"-joined strings that fill the
 * tables the getters serve.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMConfigUtils;
import com.eg.apm.APMLanguage;
import com.eg.apm.ComponentWatcherTracker;
import com.eg.apm.NodeAPMComponent;
import com.eg.apm.SnapShotTakerWatcher;
import com.eg.apm.Status;
import com.eg.apm.UserAgentUtil;
import com.eg.apm.util.UrlParamMaskHelper;
import com.eg.jtm.DataBaseUtils;
import com.eg.jtm.MethodInfo;
import com.eg.jtm.PropsManager;
import com.eg.jtm.UPDManager;
import org.objectweb.asm.Type;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.URLName;

/**
 * Base class for the Node.js Business Transaction Tests.
 */
public abstract  class NodeTransTestBase extends  NodeBTMBase{
    /**
     * Pattern-keyed data pulled from the UPD manager by getOffLoadData. computeMeasures replaces
     * it with an empty table at the start of every run, so it only holds data fetched during the
     * current run.
     */
    protected Hashtable sourceTable;

    protected static final String logPrefix = "NodeTransTestBase";
    /**
     * Static cache of database details keyed by service name and shared by every instance.
     * DataBaseInfo fills it once per service, so URL masking and port folding happen only on the
     * first lookup.
     */
    protected static final Hashtable<String, Hashtable<String, String>> dbConnectionDetails = new Hashtable();
    /**
     * The slow, stalled, error and all tables below are replaced with empty tables at the start of
     * computeMeasures. computeBTMData then fills them with DD row lists keyed by pattern level
     * string.
     */
    protected Hashtable slowURLTable = null;
    protected Hashtable stalledURLTable = null;
    protected Hashtable errorURLTable = null;
    protected Hashtable allURLTable = null;
    /**
     * Per pattern, the EXTRA call-detail lists gathered from all four request categories (slow,
     * error, all, stalled), concatenated in that order.
     */
    protected Hashtable externalTable = null;
    protected Hashtable stackTraceTable = null;
    /**
     * Maps a pattern name, with its site prefix and leading '+' removed, to the threshold string
     * computeMeasures builds from the upper bounds of its results.
     */
    protected Hashtable recentThresholdTable = null;

    /**
     * Lives across runs and is never reassigned here. It is passed with recentThresholdTable to
     * getModifiedThresholdPatterns.
     */
    protected Hashtable previousThresholdTable = new Hashtable<>();
    /**
     * Holds the app and tier names from the previous call of checkForAppNameChanges. Each call
     * replaces it with the table it just read.
     */
    protected HashMap previousAppNameTable = new HashMap();

    /**
     * Rounds to at most four decimal places. Every result is parsed back into a double, e.g.
     * 2/3*100 formats to "66.6667" and becomes 66.6667.
     */
    protected static final DecimalFormat formatter = new DecimalFormat ("#.####");
    /**
     * Cleared after the first props send in MANAGED_OFFLOAD mode, so the full props table goes out
     * once per instance unless the component asks again.
     */
    private boolean isFirstTime = true;
    /**
     * Header values of this length or more are shortened.
     */
    private static final int MAX_HEADER_VALUE_LIMIT = 500;
    /**
     * Taken from the component in computeBTMData. getUserName uses it to fill in a user name for
     * requests that carry only a session id.
     */
    private HashMap sessionUserMapping = null;
    /**
     * Starts at 0 and is only ever set to 200, by getOffLoadData when it receives non-empty data.
     * computeMeasures computes BTM data only while it is 200.
     */
    protected int status_code;

    /**
     * Runs after super(args), then builds the log prefix from reportingName and portNo, e.g.
     * "[name:port] [NodeTransTestBase]", and sets two base-class flags.
     */
    public NodeTransTestBase(String[] args){
        super(args);
        loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
    }

    /**
     * Check for change in property
     *
     * @param propList
     * @param comp
     * @param excludedProps
     */
    private void checkForPropsChanges(String[] propList, NodeAPMComponent comp, String[] excludedProps) {
        // Without a PropsManager nothing is sent. Otherwise the manager first receives the offload
        // props list, then a filtered copy of its BTM props is sent to the component.
        PropsManager pm = comp.getPropsManager();
        if (pm != null) {
            pm.handlePropChangesFromTest(makePropsListForOffload(propList), entity);
            // Shallow copy, so removing excluded names does not touch the map returned by
            // getBTMprops.
            HashMap propsMap = new HashMap(pm.getBTMprops());
            removeUnwantedPropsDetails(propsMap, excludedProps);
            HashMap propsData = new HashMap();
            // Added after the exclusions are applied, so Socket_Timeout is sent even when
            // excludedProps names it.
            propsMap.put("Socket_Timeout", getValueForParam("timeout"));
            propsData.put("PropsTable", propsMap);
            propsData.put("Entity", this.entity);
            // The component receives the props under "PropsTable" together with the entity they
            // belong to.
            comp.setPropsDetails(this.entity, propsData);
            AgentLogger.testLogger.debug("{} {} is registered with Props {} ",new Object[]{this.loggerDispStr, comp.getID(), propsData});

        }
    }

    /**
     * Removes each listed name from the map. A null or empty array leaves the map unchanged, and
     * names not present are ignored.
     */
    private void removeUnwantedPropsDetails(HashMap props, String[] excludedProps) {
        if(excludedProps != null && excludedProps.length >= 1){
            for (int i = 0; i < excludedProps.length; i++) {
                String pName = excludedProps[i];
                if(props.containsKey(pName)){
                    props.remove(pName);
                }
            }
        }
    }

    /**
     * Reads the current app and tier names from the ini file, computes the difference against the
     * previous call with getModifiedProps, and stores the current table for the next call.
     */
    private void checkForAppNameChanges(NodeAPMComponent comp) {
        HashMap modifiedPropsTable = new HashMap();
        HashMap propsData = new HashMap();
        HashMap currentAppNameTable = getAppNameTierNameFromIni(new HashMap());
        HashMap modifiedAppTable = getModifiedProps(currentAppNameTable,previousAppNameTable);
        modifiedPropsTable.putAll(modifiedAppTable);
        previousAppNameTable = currentAppNameTable;

        AgentLogger.testLogger.debug("{}  currentAppNameTable: {} ,  previousAppNameTable: {} , modifiedAppTable: {} ",new Object[]{this.loggerDispStr, currentAppNameTable,previousAppNameTable,modifiedAppTable});
        // Only a non-empty difference is sent, under "ModifiedPropsTable", so unchanged names
        // cause no setPropsDetails call.
        if(modifiedPropsTable != null && modifiedPropsTable.size() > 0){
            propsData.put("ModifiedPropsTable", modifiedPropsTable);
            propsData.put("Entity", this.entity);
            comp.setPropsDetails(this.entity, propsData);
            AgentLogger.testLogger.debug("{}  propsData: {} ", this.loggerDispStr, propsData);
        }else{
            AgentLogger.testLogger.trace("{}  No difference in props table:",this.loggerDispStr);
        }
    }

    public void computeMeasures(Hashtable measures, String[] propList, String[] excludedProps){
        // Must run before the repository lookup, which is keyed on apmComponentGUID.
        getJvmGuid();
        NodeAPMComponent NodeComp = (NodeAPMComponent)APMComponentIDRepository.getRepository().getAPMComponent(this.apmComponentGUID);
        // Returns before the tables are reset, so the getters keep serving the previous run's data
        // while the component is missing.
        if(NodeComp == null){
            AgentLogger.testLogger.warn("{} Component [{}] - {} is not available in the Repository",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID});
            return;
        }
        NodeComp.printAPMRepositoryDetails(AgentLogger.testLogger);
        if (AgentLogger.testLogger.isDebugEnabled()) {
            AgentLogger.testLogger.debug("{}  Component {} - {} is available in the Repository",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID});
            ConcurrentHashMap compRepo = APMComponentIDRepository.getRepository().getComponentRepository();
            AgentLogger.testLogger.debug("{} ALL ID's : {} ", this.loggerDispStr, compRepo);
        }
        boolean checkingRequired = false;
        // Fresh tables each run, so the getters never mix rows from an earlier cycle with this
        // one.
        slowURLTable = new Hashtable();
        stalledURLTable = new Hashtable();
        errorURLTable = new Hashtable();
        allURLTable = new Hashtable();
        externalTable = new Hashtable();
        stackTraceTable = new Hashtable();
        sourceTable = new Hashtable();
        recentThresholdTable = new Hashtable();
        // Only a component with no mode yet is polled in a loop. Components already in a mode skip
        // straight to the MANAGED_OFFLOAD handling.
        if(NodeComp.getStatus() == Status.NONE){
            // try up to 10 times, 3 seconds apart
            int imax = 10;
            int count = 1;
            // The loop ends when data arrives (the loop condition), when the status becomes
            // MANAGED_OFFLOAD, or once count passes 10. In the worst case that is ten polls and
            // ten 3 s sleeps, about 30 s.
            while(!checkingRequired){
                if(count > imax){
                    break;
                }
                AgentLogger.testLogger.trace("{} Component {} - {} - Trying to get data from PUSH MODE ",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID});
                checkingRequired = getOffLoadData(NodeComp);
                // If data arrives but the status is still not MANAGED_OFFLOAD, this branch still
                // sleeps 3 s once before the loop condition ends the loop. If the status turns
                // MANAGED_OFFLOAD without data, the loop breaks at once.
                if (!checkingRequired || NodeComp.getStatus() != Status.MANAGED_OFFLOAD) {
                    if(NodeComp.getStatus() == Status.MANAGED_OFFLOAD){
                        break;
                    }
                    count++;
                    try {
                        // An interrupted sleep is swallowed and polling carries on.
                        Thread.sleep(3000L);
                    } catch (Exception e) {
                    }
                } else {
                    AgentLogger.testLogger.debug("{} Component {} - {} is registered as {} ",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID, Status.MANAGED_OFFLOAD});
                    break;
                }
            }
        }
        // The mode may have changed during polling, so it is checked again here.
        if(NodeComp.getStatus() == Status.MANAGED_OFFLOAD){
            boolean isheartbeatMode =  (NodeComp.getHeartbeatStatus() == Status.HEART_BEATING) ? true : false;
            // Polls once more only when nothing has been fetched yet and the component is
            // heart-beating. Otherwise sourceTable keeps what the loop fetched.
            if(!checkingRequired && isheartbeatMode){
                checkingRequired = getOffLoadData(NodeComp);
            }
            // Passes the time the common file was last updated. A null or empty result leaves the
            // component's common GUID configuration unchanged.
            if(meAgentless){
                String compID = NodeComp.getID();
                long lastUpdatedTimeOfCommonFile = NodeComp.getLastUpdatedTimeOfCommonFile();
                HashMap appCompProps = APMConfigUtils.getInstance().getCommonGUIDProps(compID, lastUpdatedTimeOfCommonFile, APMLanguage.NODEJS);
                if (appCompProps != null && appCompProps.size() > 0){
                    NodeComp.setCommonGUIDConfiguration(appCompProps);
                }
            }
            // When the component has asked for BTM configs, props are resent and the request flag
            // is cleared. Clearing it stops the same request from being answered again next run.
            if(NodeComp.isPrepareBtmTestConfigs(this.entity)){
                AgentLogger.testLogger.info("{} [eGTest_Config_Request] Preparing BTM configs for {} - {} - {}",new Object[]{this.loggerDispStr, this.NodeID, this.apmComponentGUID, this.entity});
                checkForPropsChanges(propList,NodeComp, excludedProps);
                NodeComp.setPrepareBtmTestConfigs(this.entity,false);//need to reset flag once configs has been sent.
                if(meAgentless){
                    String compID = NodeComp.getID();
                    // Same refresh as above, but with -1L in place of the last-updated time.
                    HashMap appCompProps = APMConfigUtils.getInstance().getCommonGUIDProps(compID, -1L, APMLanguage.NODEJS);
                    if (appCompProps != null && appCompProps.size() > 0){
                        NodeComp.setCommonGUIDConfiguration(appCompProps);
                    }
                }
            }
        }
        // Only a warning. Execution continues so the threshold table is still built, and the later
        // status check returns.
        if (NodeComp.getStatus() == Status.NONE) {
            AgentLogger.testLogger.warn("{} Unable to get data for the component via PUSH MODE {} - {} - Current mode is {} , Ensure that server is up and running on BTM PUSH MODE ",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID, NodeComp.getStatus()});
        }
        String levelString = null;
        // Walks the results table. For each level whose thresholds[1] has upper bounds, it records
        // a threshold string in recentThresholdTable.
        Enumeration enuRun = results.keys();
        long stalledLimit = getMaxStalledLimit4None();
        while (enuRun.hasMoreElements()) {
            levelString = (String) enuRun.nextElement();
            EgResultSet result = (EgResultSet) results.get(levelString);
            Threshold[] thresholds = result.thresholds;
            if (thresholds != null && thresholds.length > 0) {
                double[] upperConstraints = thresholds[1].getUpperBound();
                if (upperConstraints != null && upperConstraints.length != 0) {
                    String tmp = levelString;
                    // Keeps only the part after siteAndInfoSeparator (when it is past position 0)
                    // and then drops one leading '+'. So "site<sep>+/cart" becomes "/cart".
                    int index = levelString.indexOf(siteAndInfoSeparator);
                    if (index > 0) {
                        tmp = levelString.substring(index + 1);
                    }
                    if (tmp.startsWith("+")) {
                        tmp = tmp.substring(1);
                    }
                    // With one bound the string is "<stalledLimit>/Unlimited", e.g. a stalled
                    // limit of 300 gives "300/Unlimited".
                    if (upperConstraints.length == 1) {
                        String str = stalledLimit + "/" + "Unlimited";
                        recentThresholdTable.put(tmp, str);
                    } else if (upperConstraints.length >= 2) {
                        // Marks each non-negative bound as valid. The number of valid bounds picks
                        // the string format below.
                        boolean[] isValidConstraints = new boolean[upperConstraints.length];
                        int validCount = 0;
                        for (int ic = 0; ic < upperConstraints.length; ic++) {
                            if (upperConstraints[ic] >= 0) {
                                isValidConstraints[ic] = true;
                                validCount++;
                            }
                        }
                        StringBuilder text = new StringBuilder();
                        // With one valid bound the string is "Unlimited#<stalled>/<bound>", e.g.
                        // bounds {-1, 5000.0} with stalled 300 give "Unlimited#300/5000.0".
                        if (validCount == 1) {
                            text.append("Unlimited").append("#").append(stalledLimit).append("/");
                            for (int ic = 0; ic < isValidConstraints.length; ic++) {
                                if (isValidConstraints[ic]) {
                                    text.append(upperConstraints[ic]);
                                    break;
                                }
                            }
                        } else if (validCount == 2) {
                            boolean appendSlash = false;
                            for (int ic = 0; ic < isValidConstraints.length; ic++) {
                                if (isValidConstraints[ic]) {
                                    if (!appendSlash) {
                                        text.append(upperConstraints[ic]).append("/");
                                        appendSlash = true;
                                        continue;
                                    }
                                    text.append(upperConstraints[ic]);
                                    break;
                                }
                            }
                        } else if (validCount == 3) {
                            text.append(upperConstraints[0]).append("/").append(upperConstraints[2]);
                        }
                        // With zero valid bounds, or more than three, the text stays empty and the
                        // pattern gets no entry.
                        if (text.length() > 0) {
                            recentThresholdTable.put(tmp, text.toString());
                        }
                    }
                }
            }
        }
        // Only the patterns this call returns are sent as thresholds on every run. The full table
        // is sent further down, and only when the component asks for it.
        Hashtable modifiedThreshPatterns = getModifiedThresholdPatterns(recentThresholdTable,previousThresholdTable);
        AgentLogger.testLogger.debug("{} modifiedThreshPatterns: {}",this.loggerDispStr,modifiedThreshPatterns);
        AgentLogger.testLogger.debug("{} Component {} - {} is available in the Respository & it's mode {} ",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID, NodeComp.getStatus()});
        // Second MANAGED_OFFLOAD block, run after the threshold strings exist so it can send them.
        if(NodeComp.getStatus() == Status.MANAGED_OFFLOAD){
            boolean isheartbeatMode =  (NodeComp.getHeartbeatStatus() == Status.HEART_BEATING) ? true : false;
            if(!checkingRequired && isheartbeatMode){
                checkingRequired = getOffLoadData(NodeComp);
            }
            // A null map means nothing is sent to the component.
            HashMap thredhMap = updateThresholds(modifiedThreshPatterns,this.entity);
            if(thredhMap != null){
                NodeComp.setThresholdDetails(this.entity,thredhMap);
            }
            if(isFirstTime){ // need to send Props details only for the first time.
                checkForPropsChanges(propList, NodeComp, excludedProps);
                isFirstTime = false;
            }

            if(NodeComp.isPrepareBtmTestConfigs(this.entity)){ //Check for configs
                AgentLogger.testLogger.info("{} [eGTest_Config_Request] Preparing BTM configs for {} - {} - {}",new Object[]{this.loggerDispStr, this.NodeID, this.apmComponentGUID, this.entity});
                checkForPropsChanges(propList, NodeComp, excludedProps);
                NodeComp.setPrepareBtmTestConfigs(this.entity,false);//need to reset flag once configs has been sent.
            }

            // On request, the complete recentThresholdTable is sent instead of only the modified
            // patterns, and the flag is then cleared.
            if(NodeComp.isPrepareThresholdConfigs(this.entity)){
                AgentLogger.testLogger.info("{} [eGTest_Config_Request] Preparing threshold configs for {} - {} - {}",new Object[]{this.loggerDispStr, this.NodeID, this.apmComponentGUID, this.entity});
                HashMap thredhMap1 = updateThresholds(recentThresholdTable,this.entity);
                if(thredhMap1 != null){
                    NodeComp.setThresholdDetails(this.entity,thredhMap1);
                }
                NodeComp.setPrepareThresholdConfigs(this.entity,false);//need to reset flag once configs has been sent.
            }
        }
        // A component still without a mode ends the run here, so no BTM data is computed and the
        // URL tables stay empty.
        if (NodeComp.getStatus() == Status.NONE) {
            AgentLogger.testLogger.warn("{} Unable to find the running mode of the Component {} - {} - Current mode is {} \n \t \t \t" +
                    "\t \t \t\t [PULL MODE] --> eGAgent communicate with BTM enabled application server and collect metrics " +
                    "i.e) /<<eg_btm_jar_location>>/config.props having PUSH_TO_AGENT_MODE=false property.\n \t \t \t" +
                    "\t \t \t\t [PUSH MODE] --> eGBTM Jar communicate with eG Agent and send collected metrics  " +
                    "i.e) /<<eg_btm_jar_location>>/config.props having PUSH_TO_AGENT_MODE=true property.",new Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID, NodeComp.getStatus()});
            return;
        }
        // Reached only when the component has a mode other than NONE.
        ComponentWatcherTracker.isWatcherNull(true);
        SnapShotTakerWatcher.isWatcherNull(true, this.apmComponentGUID);
        AgentLogger.testLogger.debug("{} sourceTable:{} ",this.loggerDispStr,sourceTable);
        // sourceTable is empty unless this run fetched data, and status_code stays 200 after the
        // first successful fetch. So on later runs it is the size check that decides whether
        // anything is computed.
        if (status_code == 200) {
            if (sourceTable != null && sourceTable.size() > 0) {
                computeBTMData(sourceTable, NodeComp);
            }
        } else {
            AgentLogger.testLogger.warn("{} Getting status code {} due to some reasons", this.loggerDispStr, status_code);
        }
    }




    /**
     * Builds the props list from the values of the given parameters, followed by the node ID.
     */
    protected ArrayList makePropsListForOffload(String[] propList) {

        // Clears and refills the shared propsList field and returns that same list, not a copy.
        // Parameters with no value contribute "-".
        if (propsList != null && propsList.size() > 0) {
            propsList.clear();
        }
        // NodeID is appended only when there is at least one parameter. For {"timeout","port"}
        // with port unset the list becomes ["<timeout value>", "-", NodeID]; an empty array
        // returns an empty list.
        if (propList.length > 0) {
            for (int i = 0; i < propList.length; i++) {
                String value = getValueForParam(propList[i]);
                if(value != null){
                    propsList.add(value);
                }else{
                    propsList.add("-");
                }
            }

            propsList.add(NodeID);
        }

        AgentLogger.testLogger.debug("{} propsList value is {} ",this.loggerDispStr, propsList);
        return propsList;
    }

    /**
     * @param id indicates slow url entity.
     * @return slow url details.
     */
    public ArrayList getSlowURLDetails(String id) {
        // Each getter below returns null when its table is not yet built, is empty, or has no
        // entry for the id. The ids are pattern level strings, URL-decoded when the pattern
        // produced a measure. The list returned is the one stored in the table.
        ArrayList url_details = null;
        if (slowURLTable != null && slowURLTable.size() > 0) {
            url_details = (ArrayList) slowURLTable.get(id);
        }
        return url_details;
    }

    /**
     * @param id indicates error url entity.
     * @return error url details.
     */
    public ArrayList getErrorURLDetails(String id) {
        ArrayList url_details = null;
        if (errorURLTable != null && errorURLTable.size() > 0) {
            url_details = (ArrayList) errorURLTable.get(id);
        }
        return url_details;
    }

    /**
     * @param id indicates stalled url entity.
     * @return stalled url details.
     */
    public ArrayList getStalledURLDetails(String id) {
        ArrayList url_Details = null;
        if (stalledURLTable != null && stalledURLTable.size() > 0) {
            url_Details = (ArrayList) stalledURLTable.get(id);
        }
        return url_Details;
    }

    /**
     * @param id indicates all url entity.
     * @return all url details.
     */
    public ArrayList getAllURLDetails(String id) {
        ArrayList url_Details = null;
        if (allURLTable != null && allURLTable.size() > 0) {
            url_Details = (ArrayList) allURLTable.get(id);
        }
        return url_Details;
    }

    /**
     * @param id indicates external calls entity.
     * @return external calls details.
     */
    public ArrayList getExternalCallDetails(String id) {
        ArrayList external_Details = null;
        if (externalTable != null && externalTable.size() > 0) {
            external_Details = (ArrayList) externalTable.get(id);
        }
        return external_Details;
    }

    /**
     * @param id indicates stacktrace entity.
     * @return stacktrace details.
     */
    public Hashtable getStackTraceTable(String id) {
        Hashtable stack_Details = null;
        if (stackTraceTable != null && stackTraceTable.size() > 0) {
            stack_Details = (Hashtable) stackTraceTable.get(id);
        }
        return stack_Details;
    }

    /**
     * It will give the DataBase(Ex: Oracle/MYSQL/MSSQL) details.
     * @param serviceName
     * @return DataBase information.
     */
    public Hashtable DataBaseInfo(String serviceName) {
        // The first lookup of a service asks DataBaseUtils, then tidies SERVERNAME and PORTNUMBER
        // and caches the table. Later lookups return the cached table untouched.
        Hashtable dbInfoTable = new Hashtable();
        if(dbConnectionDetails.containsKey(serviceName)){
            dbInfoTable = dbConnectionDetails.get(serviceName);
        }else{
            dbInfoTable = DataBaseUtils.getDBInfo(serviceName, null, null, AgentLogger.testLogger, APMLanguage.NODEJS);
            String dbPortNo = (String)dbInfoTable.get("PORTNUMBER");
            String dbServerName = (String)dbInfoTable.get("SERVERNAME");
            // A JDBC URL as server name has its password value masked and is cut to 252 characters
            // when longer than 256.
            if(dbServerName.startsWith("jdbc:")){
                dbServerName = maskedJdbcURL(dbServerName);
                if(dbServerName.length() > 256){
                    dbServerName = dbServerName.substring(0,252);
                }
                dbInfoTable.put("SERVERNAME", dbServerName);
            } else if(!dbPortNo.equals("-") && !dbServerName.startsWith("jdbc:")){
                try{
                    // Parsed only to test whether the port is numeric. The value itself is
                    // discarded.
                    int portInt = Integer.parseInt(dbPortNo.trim());
                } catch (NumberFormatException ne){
                    dbServerName = dbServerName +"\\"+dbPortNo;
                    dbInfoTable.put("PORTNUMBER","-");
                    dbInfoTable.put("SERVERNAME",dbServerName);
                }catch (Exception e){
                }
            }
            // The table stored in the cache is the same object that is returned, so a caller's
            // changes show up in later lookups.
            dbConnectionDetails.put(serviceName, dbInfoTable);
        }
        return dbInfoTable;
    }


    /**
     * Lowercases the whole URL, so the result is lowercase even when nothing is masked. Each value
     * after "password=" (or, when that is absent, "ldap_passwd=") is replaced by "$$$$" up to the
     * next ',', ')', ';' or '&'.
     */
    private  String maskedJdbcURL(String jdbcURL){
        String tempURL = jdbcURL.toLowerCase();
        int i = 0;
        String tempString = "";
        String passwordText = "password=";
        String secondphraseText = "ldap_passwd=";
        String phraseText = "";
        String pwdText = "";

        int phraseIndex = 0;
        int startPos = -1;
        int textlength = 0;
        int counter = 0;
        char tempCh;

        // first check password= | ldap_passwd=

        phraseIndex = tempURL.indexOf(passwordText);
        // "ldap_passwd=" is searched only when "password=" does not occur at all. The two are
        // never masked together.
        if (phraseIndex < 0){
            phraseIndex = tempURL.indexOf(secondphraseText);
            phraseText = secondphraseText;
        }else{
            phraseText = passwordText;
        }
        textlength = phraseText.length();

        // A phrase that is absent, or sits at index 0, returns the lowercased URL unmasked.
        if (phraseIndex <= 0){
            return tempURL;
        }
        while (phraseIndex > 0) {
            startPos = phraseIndex + textlength;
            pwdText = tempURL.substring(startPos);
            tempString += tempURL.substring(0, startPos);

            counter = 0;
            // Counts the value's characters up to the first terminator, or to the end of the
            // string when there is none.
            for (i = 0; i < pwdText.length(); i++){
                tempCh = pwdText.charAt(i);
                boolean breaker = false;
                switch (tempCh){
                    case ',':
                    case ')':
                    case ';':
                    case '&':{
                        breaker = true;
                        break;
                    }
                    default:{
                        counter++;
                        break;
                    }
                }
                if (breaker) break;
            }
            // An empty value (the terminator comes right after "=") gets no "$$$$".
            if (counter > 0){
                pwdText = pwdText.substring(counter);
                tempString += "$$$$";
            }

            // Only the same phrase is searched in the remainder. When it occurs again, the loop
            // repeats on that remainder.
            phraseIndex = pwdText.indexOf(phraseText);
            if (phraseIndex < 0){
                tempString += pwdText;
                break;
            }
            tempURL = pwdText;
        }

        return  tempString;
    }

    public HashMap getSessionUserMapping() {
        return sessionUserMapping;
    }

    /**
     * Clears the map's contents and drops the reference. Until computeBTMData fetches a new one,
     * getUserName returns user names as given.
     */
    public void clearSessionUserMapping() {
        if (sessionUserMapping != null) {
            sessionUserMapping.clear();
        }
        sessionUserMapping = null;
    }


    public String getJvmGUID() {
        return this.apmComponentGUID;
    }

    public String getApplicationName() {
        AgentLogger.testLogger.debug("{} Method getApplicationName returns :  {}", this.loggerDispStr, applicationName);
        return applicationName;
    }

    /**
     * logPrefix is joined directly to msg with no separator, so msg usually starts with its own
     * space.
     */
    public void printOut(String msg) {
        System.out.println(toString() + " " + reportingName + " " + mySDF.format(new Date())
                + " :" + logPrefix + msg);
    }

    public void printErr(String msg) {
        System.err.println(toString() + " " + reportingName + " " + mySDF.format(new Date())
                + " :" + logPrefix + msg);
    }

    /**
     * One tab-prefixed line per element, each ending with a newline. An empty array gives "".
     */
    String STEs2Str(StackTraceElement[] STEs){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < STEs.length; i++)
            sb.append('\t').append(STEs[i].toString()).append('\n');
        return sb.toString();
    }

    /**
     * The session mapping fills a user name only when the request's name is "-" and its session id
     * is known. Example: session "s1", name "-" and mapping s1→"u1" give "u1"; a session id of "-"
     * always returns the given name.
     */
    private String getUserName(String sessionID, String userName){
        if(sessionID.equals("-")){
            return userName;
        }
        if(userName.equals("-") && sessionUserMapping != null && sessionUserMapping.containsKey(sessionID)){
            return (String)sessionUserMapping.get(sessionID);
        }else {
            return userName;
        }
    }

    /**
     * Formation of Source Table.
     *
     * @param URLListArray
     * @param customKeyPoints
     * @param zoneId
     * @param checkingSlow
     * @return returns Source Table
     */
    protected Hashtable formatSource(ArrayList URLListArray, Hashtable customKeyPoints, String zoneId, boolean checkingSlow) {
        // Returns null for a null or empty list, which callers treat as no rows. Otherwise it
        // returns a table with "DD", one positional row per usable request, and "EXTRA", the
        // call-detail lists.
        if (URLListArray == null || URLListArray.isEmpty()) {
            return null;
        }

        //Total Source Table.
        //It contains DD and Extra values.
        Hashtable sourceTable = new Hashtable();

        //DD values
        ArrayList DD_Array = new ArrayList();
        //Extra Values.
        ArrayList EXTRA_Array = new ArrayList();

        for (int iCount = 0; iCount < URLListArray.size(); iCount++) {
            //rootInfo is the key point of MethodInfo. Here all childinfos are there.
            MethodInfo rootInfo = (MethodInfo) URLListArray.get(iCount);
            // Null entries and entries whose GUID string is missing or unreadable are skipped, not
            // reported.
            if(rootInfo == null) {
                AgentLogger.testLogger.debug("{} rootInfo is NULL ",loggerDispStr);
                continue;
            }
            String guidWithNodeOrder=null;
            try {
                guidWithNodeOrder =rootInfo.getGuidString();
                AgentLogger.testLogger.debug("{} guidWithNodeOrder  {}",loggerDispStr,guidWithNodeOrder);
            }catch(Exception e){
                AgentLogger.testLogger.error("{} guidWithNodeOrder is NULL in Catch Block ==> {}",loggerDispStr,e);
            }
            if(guidWithNodeOrder==null) {
                AgentLogger.testLogger.debug("{} guidWithNodeOrder is NULL ",loggerDispStr);
                continue;
            }
            // The GUID string has the form "<instance>#~#<order>", e.g. "abc#~#1.2" gives
            // instanceID "abc" and nodeOrder "1.2". Without the separator the request is skipped.
            int nodeIndex = guidWithNodeOrder.indexOf("#~#");
            AgentLogger.testLogger.debug("{} nodeIndex :  {}",loggerDispStr,nodeIndex);
            if(nodeIndex < 0){
                continue ;
            }
            String instanceID = guidWithNodeOrder.substring(0,nodeIndex);
            String nodeOrder = guidWithNodeOrder.substring(nodeIndex + 3);
            // The raw URL has the form "<request> @ <date>". Anything without " @ " is skipped.
            String rawURL_time[] = rootInfo.getRawURL().split(" @ ");
            if (rawURL_time==null || rawURL_time.length < 2){
                continue;
            }
            String date = rawURL_time[1];
            String requestName = rawURL_time[0];
            String remoteAddress = "-";
            Map rootInfoProperties = rootInfo.getProperties();
            // A UTC value sent with the request wins. Otherwise the local date plus zoneId is
            // parsed with utcSDF, and a parse failure skips the request.
            String utcTime = (String) rootInfoProperties.get("UTC");
            String UTCDate = null;
            String timeStamp = null;
            try {
                // Reformats the local date from mySDF to finalFormat. An unparsable date skips the
                // request.
                timeStamp = finalFormat.format(mySDF.parse(date));
                if(utcTime==null){
                    try{
                        String updatedDate = date + " " + zoneId;
                        UTCDate = finalUtcDateFormatter.format(utcSDF.parse(updatedDate));
                    }catch (Exception e){
                        AgentLogger.testLogger.error("{} Exception while Parsing Date for UTC format : {} ",loggerDispStr,e);
                        continue;
                    }
                }else{
                    UTCDate = utcTime;
                }
            } catch (Exception e) {
                AgentLogger.testLogger.error("{} Exception while Parsing Date : {}",loggerDispStr,e);
                continue;
            }
            String type = rootInfo.getType();
            // Every root type except "THREAD" counts as a Web request.
            String requestType = "Web";
            if (type != null) {
                if (type.equals("THREAD")) {
                    requestType = "Thread";
                }
            }
            long executionTime = rootInfo.getExecutionTime();
            Double execTime = new Double(executionTime);
            String contextPath = (String)rootInfoProperties.get("CONTEXT");
            String remoteHost = (String)rootInfoProperties.get("remoteHost");

            String threadGUID = (String)rootInfoProperties.get("Thread_GUID");
            // Both limits are parsed from the request's string properties and stored in the row as
            // Doubles.
            Double slowLimit = Double.parseDouble((String)rootInfoProperties.get("SlowLimit"));
            Double stalledLimit = Double.parseDouble((String)rootInfoProperties.get("StalledLimit"));
            String queryStr = (String)rootInfoProperties.get("QUERYSTRING");
            String sessionID = (String)rootInfoProperties.get("SESSIONID");
            String threadInfo = (String)rootInfoProperties.get("THREAD");
            String device = (String)rootInfoProperties.get("DEVICE");
            String os = (String)rootInfoProperties.get("OS");
            String browser = (String)rootInfoProperties.get("BROWSER");
            String referer = (String)rootInfoProperties.get("REFERER");
            String country = "-";
            String region = "-";
            String latlon = "-";
            String city = "-";
            String state = "-";
            String httpMethodType = "-";
            String httpStatusCode = "-";
            String httpHeaderString = "-";
            String cookieInfo = "-";
            String userName = "-";
            String businessContext = "-";
            String userAgent = "-";
            String deviceName = "-";
            String exceptionFQCNName = "-";
            if(remoteHost.startsWith("/")){
                remoteHost=remoteHost.substring(1);
            }
            remoteAddress = remoteHost;
            // An "unknown" zone is replaced by the request's TimeZone property. zoneId is the
            // parameter itself, so the replacement also applies to every later request in this
            // call.
            if(zoneId != null){
                if(zoneId.equals("unknown")){
                    zoneId = (String)rootInfoProperties.get("TimeZone");
                }
            }
            // A '?' is prepended so the masker sees a URL query, and everything up to the first
            // '?' of the result is cut off again.
            if(urlParamsMaskFlag && queryStr != null && !queryStr.equalsIgnoreCase("-")) { //If URL Parameter masking is enabled
                StringBuilder queryStr_Temp = new StringBuilder();
                queryStr_Temp.append("?");
                queryStr_Temp.append(queryStr);
                queryStr = UrlParamMaskHelper.maskURLParams(queryStr_Temp.toString());//mask the request paramaters.

                int index = queryStr.indexOf("?");
                if(index > -1){
                    queryStr = queryStr.substring(index + 1);
                }
            }
            // Only Web requests collect the HTTP method, status, headers, client IP, user agent,
            // user name and business context. Thread requests keep the "-" defaults.
            if (requestType.equals("Web")) {
                try {
                    httpMethodType = (String)rootInfoProperties.get("METHODTYPE");
                    if(httpMethodType == null){
                        httpMethodType = "-" ;
                    }
                } catch (Exception e) {
                    AgentLogger.testLogger.error("{} Exception while getting HTTP Method Type!!.. so set the default value...{}" , this.loggerDispStr, e);
                }
                Object statusObj = null;
                try {
                    statusObj = rootInfoProperties.get("STATUS");
                } catch (Exception e) {
                    AgentLogger.testLogger.error("{} Exception while getting HTTP Status Code!!.. so set the default value...{}", this.loggerDispStr, e);
                }
                if(statusObj!=null){
                    try{
                        httpStatusCode = statusObj.toString();
                    } catch (Exception e1) {
                        AgentLogger.testLogger.error("{} Exception occured while performing type casting for HTTP Status Code, so setting the default value..{}",this.loggerDispStr, e1);
                    }
                }
                Hashtable headerData =  null;
                try{
                    headerData = (Hashtable)rootInfoProperties.get("HEADERS");
                } catch (Exception e2){
                    AgentLogger.testLogger.error("{} Exception while doing type casting for Header Data, so setting the default value.. {}", this.loggerDispStr, e2);
                }
                String remoteAddrHeaderName = (String) rootInfoProperties.get("REMOTE_ADDRESS_HEADER_NAME");
                if(headerData != null && headerData.size() > 0){
                    try{
                        // The cookie header is found case-insensitively and removed from
                        // headerData, so it is not repeated in the header string built below.
                        Iterator headerItr = headerData.keySet().iterator();
                        while(headerItr.hasNext()){
                            String headerName = (String)headerItr.next();
                            if(headerName.equalsIgnoreCase("cookie")){
                                cookieInfo = (String)headerData.remove(headerName);
                                break;
                            }
                        }
                        // Cookies over 2000 characters are cut at the last ';' within the first
                        // 2000. For example, with the last ';' at index 1980 the first 1980
                        // characters are kept.
                        if(cookieInfo == null){
                            cookieInfo = "-";
                        }else if(cookieInfo.length() > 2000){
                            String tempData = cookieInfo.substring(0, 2000);
                            cookieInfo = tempData.substring(0, tempData.lastIndexOf(';'));
                        }
                        // Masking runs after truncation, so only the kept cookies are masked.
                        if(cookiesParamsMaskFlag){
                            cookieInfo = UrlParamMaskHelper.maskCookiesValues(cookieInfo);
                        }
                    }catch (Exception e){
                        AgentLogger.testLogger.error("{} Exception while getting Cookie Values, so setting the default value.. {}",this.loggerDispStr, e);
                    }
                    // Built after the cookie removal. It can still be empty if the cookie was the
                    // only header.
                    if (headerData !=null && headerData.size() > 0) {
                        //Need to get HTTP Header String
                        httpHeaderString = getHeaderString(headerData);

                    }
                    // client IP from the configured remote address header
                    if (remoteAddrHeaderName != null) {
                        // Tries the configured header name as given, then in lowercase, e.g.
                        // "X-Forwarded-For" and then "x-forwarded-for". When a value is found,
                        // getClientIP derives remoteHost from it.
                        String remoteAddVal = (String)headerData.get(remoteAddrHeaderName);
                        if(remoteAddVal == null) {
                            remoteAddVal = (String)headerData.get(remoteAddrHeaderName.toLowerCase());
                        }
                        if(remoteAddVal != null){
                            remoteHost = getClientIP(remoteAddVal);
                        }
                    }
                    // The user agent is read from the request properties under the lowercase key
                    // "user-agent", not from headerData.
                    userAgent = (String)rootInfoProperties.get("User-Agent".toLowerCase());
                }else{
                    if(remoteAddrHeaderName != null){
                        // Without header data, the client IP falls back to the
                        // REMOTE_ADDRESS_HEADER_VALUE property, but only when a header name is
                        // configured.
                        String remoteAddrVal = (String)rootInfoProperties.get("REMOTE_ADDRESS_HEADER_VALUE");
                        if(remoteAddrVal != null){
                            remoteHost = getClientIP(remoteAddrVal);
                        }
                    }
                    //get user agent header information.
                    userAgent = (String)rootInfoProperties.get("User-Agent".toLowerCase());
                }
                try{
                    // A missing agent or the literal text "null" becomes "-". That value later
                    // blocks user-agent parsing.
                    if(userAgent == null || userAgent.equalsIgnoreCase("null") || userAgent.length() < 0){
                        userAgent = "-";
                    }
                } catch (Exception e3){
                    AgentLogger.testLogger.error("{} Exception while getting User Agent!!.. so set the default value...{}" , this.loggerDispStr, e3);
                }
                try{
                    userName = (String)rootInfoProperties.get("Username");
                    if(userName == null){
                        userName = "-" ;
                    }else{
                        // Names over 2000 characters are cut to 1995 plus "...", i.e. 1998
                        // characters. Business context below is cut the same way.
                        if(userName.length() > 2000){
                            userName = userName.substring(0,1995) +"...";
                        }
                    }
                } catch (Exception e4){
                    AgentLogger.testLogger.error("{} Exception while getting Username!!.. so set the default value...{}" , this.loggerDispStr, e4);
                }
                try{
                    businessContext = (String)rootInfoProperties.get("BusinessContext");
                    if(businessContext == null){
                        businessContext = "-" ;
                    }else{
                        if(businessContext.length() > 2000){
                            businessContext = businessContext.substring(0,1995) +"...";
                        }
                    }
                } catch (Exception e5){
                    AgentLogger.testLogger.error("{} Exception while getting BusinessContext!!.. so set the default value...{}" , this.loggerDispStr, e5);
                }
            }
            // Applied to every request type, so Thread requests can also get a user name from the
            // session mapping.
            userName = getUserName(sessionID,userName);
            if(AgentLogger.testLogger.isDebugEnabled()){
                AgentLogger.testLogger.debug("{} IC userName is : {}",this.loggerDispStr,userName );
                AgentLogger.testLogger.debug("{} IC businessContext is : {}",this.loggerDispStr,businessContext);
                AgentLogger.testLogger.debug("{} HTTP MethodType : {}",this.loggerDispStr,httpMethodType);
                AgentLogger.testLogger.debug("{} HTTP ResponseStatusCode : {}",this.loggerDispStr,httpStatusCode);
                AgentLogger.testLogger.debug("{} headerString : {} requestType : {}",new Object[]{this.loggerDispStr, httpHeaderString, requestType});
                AgentLogger.testLogger.debug("{} cookies length :  {}",this.loggerDispStr, cookieInfo == null ? 0 : cookieInfo.length());
            }
            // Per-request SQL summaries. Each non-empty map adds rows to the detail list through
            // updateFastAndExceedSqlDetails.
            HashMap fastMethodMap = (HashMap)rootInfoProperties.get("Fast_Method_Map");
            HashMap slowExceedSqlLimitMap = (HashMap)rootInfoProperties.get("Slow_Exceed_Sql_Limit_Map");
            HashMap errorExceedSqlLimitMap = (HashMap)rootInfoProperties.get("Error_Exceed_Sql_Limit_Map");

            // Done again because a header-derived client IP may also start with '/'. The loopback
            // check below then compares the stripped value.
            if(remoteHost.startsWith("/")){
                remoteHost=remoteHost.substring(1);
            }
            //In any cases if remoteAddress is 127.X.X.X or  0:0:0:0:0:0:0:1 ? We need to consider this as localhost.
            if(remoteHost.startsWith("127.") || remoteHost.equals("0:0:0:0:0:0:0:1")){
                remoteHost = "localhost";
            }
            if (threadGUID == null) {
                threadGUID = "-" ;
            }
            // Over 1024 characters a query is cut to 1019 plus "...", i.e. 1022. The referer is
            // cut to 1995 plus "..." when over 2000.
            if (queryStr.length() > 1024) {
                queryStr = queryStr.substring(0, 1019) + "...";
            }
            if (referer.length() > 2000) {
                referer = referer.substring(0, 1995) + "...";
            }
            // getDetailsList returns a list holding a single container, or null. Only element 0 is
            // used.
            ArrayList rootInfoArray = getDetailsList(rootInfo, customKeyPoints, checkingSlow, (HashMap)rootInfoProperties.get("CHILD_MAP"));
            if (rootInfoArray != null && rootInfoArray.size() > 0) { //check for empty ArrayList
                // The detail container is extended in place with SQL summaries, cache rows and
                // possibly an error row.
                ArrayList  array_temp =  (ArrayList) rootInfoArray.get(0);
                if(fastMethodMap != null && fastMethodMap.size() > 0){ //put fast methods query details if fast method configured on BTM
                    updateFastAndExceedSqlDetails(array_temp,fastMethodMap,"FASTQUERY");
                }
                if(slowExceedSqlLimitMap != null && slowExceedSqlLimitMap.size() > 0){ //put slow exceeded query details
                    updateFastAndExceedSqlDetails(array_temp,slowExceedSqlLimitMap,"SLOWEXCCEDQUERY");
                }
                if(errorExceedSqlLimitMap != null && errorExceedSqlLimitMap.size() > 0){ //put error exceeded query details
                    updateFastAndExceedSqlDetails(array_temp,errorExceedSqlLimitMap,"ERROREXCCEDQUERY");
                }
                HashMap ehCacheDetails = (HashMap)rootInfoProperties.get("EHCACHE_DETAILS");
                // Each cache gives "EHCACHE#=#<id>#=#<value[1]>#=#<value[0]>". Index 1 is written
                // before index 0.
                if(ehCacheDetails != null && ehCacheDetails.size() > 0){
                    Iterator itrRoot = ehCacheDetails.keySet().iterator();
                    while(itrRoot.hasNext()){
                        StringBuilder infoData = new StringBuilder();
                        String cacheID = (String)itrRoot.next();
                        double[] cattInfo = (double[])ehCacheDetails.get(cacheID);
                        infoData.append("EHCACHE").append("#=#");
                        infoData.append(cacheID).append("#=#");
                        infoData.append(cattInfo[1]).append("#=#");
                        infoData.append(cattInfo[0]);
                        array_temp.add(infoData);
                    }
                }
                // EXTRA entry: instanceID, nodeOrder, requestType, timeStamp and a copy of the
                // details. The copy keeps this entry free of the error row that may be appended to
                // array_temp below.
                if (array_temp != null && array_temp.size() > 0) {
                    ArrayList ddList = new ArrayList();
                    ddList.add(instanceID);
                    ddList.add(nodeOrder);
                    ddList.add(requestType);
                    ddList.add(timeStamp);
                    ArrayList currentList = new ArrayList(array_temp);
                    ddList.add(currentList);
                    EXTRA_Array.add(ddList);
                }
                //request marked as error without an exception trace
                boolean isErrorURL = false;
                // Covers requests flagged as errors that carry no exception trace. Such a request
                // gets a second EXTRA entry with all details plus a synthetic EXCEPTION row.
                Boolean isErrorStatusCode = (Boolean) rootInfoProperties.get("isErrorURL");
                if (isErrorStatusCode != null) {
                    isErrorURL = isErrorStatusCode;
                }
                // Example: status 500 with STATUS_MESSAGE "-" gives "...marked as error due to :
                // 500". With message "Timeout" it reads "...due to : Timeout , 500".
                if (!rootInfoProperties.containsKey("ExceptionTrace") && isErrorURL) {
                    ArrayList ddList_temp = new ArrayList();
                    String errorMessage = (String) rootInfoProperties.get("STATUS_MESSAGE");
                    ddList_temp.add(instanceID);
                    ddList_temp.add(nodeOrder);
                    ddList_temp.add(requestType);
                    ddList_temp.add(timeStamp);
                    StringBuilder errorData = new StringBuilder();
                    errorData.append("EXCEPTION").append("#=#");
                    // A fixed order string fills the order field of this synthetic row, and 0.0
                    // fills the time field.
                    errorData.append("0.1.2.3.4.5.6.7.8").append("#=#");
                    errorData.append(0.00).append("#=#");
                    errorData.append(("HTTP Error Code " + httpStatusCode));
                    if (errorMessage != null && !errorMessage.equals("-") && !errorMessage.trim().isEmpty()) {
                        errorData.append("#=#").append(("This request has been marked as error due to : " + errorMessage +" , "+httpStatusCode));
                    } else {
                        errorData.append("#=#").append(("This request has been marked as error due to : " + httpStatusCode));
                    }
                    array_temp.add(errorData);
                    ArrayList currentList = new ArrayList(array_temp);
                    ddList_temp.add(currentList);
                    EXTRA_Array.add(ddList_temp);
                }
            }
            // Decoding happens after the first truncation and changes the string. The same length
            // limits are therefore applied again below.
            requestName = decodeUrlString(requestName, loggerDispStr);
            queryStr = decodeUrlString(queryStr, loggerDispStr);
            referer = decodeUrlString(referer, loggerDispStr);
            if(queryStr.length() > 1024){
                queryStr = queryStr.substring(0,1019) + "...";
            }
            if(referer.length() > 2000){
                referer = referer.substring(0,1995) + "...";
            }
            try {

                // The agent is parsed only when the test has more than 23 measures and the agent
                // is known. The parsed values then override the DEVICE, OS and BROWSER properties.
                if (measureCount > 23 && !userAgent.equals("-")) {
                    Hashtable details = UserAgentUtil.getUserAgentDetails(userAgent);
                    device = (String) details.get("DEVICE");
                    os = (String) details.get("OS");
                    browser = (String) details.get("BROWSER");
                    deviceName = (String) details.get("Browser_version");
                }
            }catch (Exception e6) {
                AgentLogger.testLogger.error("{} Exception while getting Device, OS, Browser Details from UserAgent !!.. so set the default value... {} " , this.loggerDispStr, e6);
            }
            ArrayList geoVal = null;
            try {
                // The local geo file is asked first. A null result, or one with at least six
                // fields that isDefault flags, goes to GeoLocationInfo, and that answer replaces
                // the local one only when it is non-empty.
                GeoLocalXmlFile gLocalFileObj = new GeoLocalXmlFile(this.reportingName);
                geoVal = gLocalFileObj.getLocation(remoteHost);
                boolean isLocal = gLocalFileObj.isDefault(geoVal);
                if(null == geoVal || geoVal.size() >= 6){
                    if(isLocal) { //local file has only the default entry, ask the geolocation service.
                        GeoLocationInfo geo_obj = GeoLocationInfo.getInstance();
                        ArrayList ips = new ArrayList();
                        ips.add(remoteHost);
                        geo_obj.setIPAddresses(ips);
                        ArrayList  locationValues = geo_obj.getGeoLocationDetails(remoteHost);
                        if(locationValues != null && locationValues.size() > 0) {
                            geoVal = locationValues;
                        }
                    }
                }
            }catch (Exception e7) {
                AgentLogger.testLogger.error("{} Exception while getting Country, Location, Position Details from IP !!.. so set the default value... {} " ,  this.loggerDispStr, e7);
            }
            // Fields used: 0 country, 2 city, 3 state, 4 and 5 latitude and longitude joined as
            // "lat,lon". Region stays "-" and field 1 is not read.
            if(geoVal != null && geoVal.size() >0){
                country = (String)geoVal.get(0);
                city = (String)geoVal.get(2);
                state = (String)geoVal.get(3);
                String lat = (String)geoVal.get(4);
                String lon = (String)geoVal.get(5);
                latlon = lat + "," + lon;
            }
            try{
                // The component's flag picks the exception class: true takes
                // NODEJS_EXCEPTION_FQCN_BOTTOM, false takes NODEJS_EXCEPTION_FQCN_ROOT. It stays
                // "-" when the component has no entry or the property is absent.
                HashMap causeException = (HashMap) getCauseExceptionTracingTable();
                if(causeException != null && apmComponentGUID != null && causeException.size() > 0 && causeException.get(apmComponentGUID) != null){
                    boolean isReverse = (Boolean)causeException.get(apmComponentGUID);
                    if(isReverse){
                        exceptionFQCNName = (String)rootInfoProperties.get("NODEJS_EXCEPTION_FQCN_BOTTOM");
                    }else{
                        exceptionFQCNName = (String)rootInfoProperties.get("NODEJS_EXCEPTION_FQCN_ROOT");
                    }
                    exceptionFQCNName = exceptionFQCNName == null ? "-": exceptionFQCNName;
                }
            }catch(Exception e){
                AgentLogger.testLogger.error("{} Exception occoured while checking exception FQCN for BusinessTransTest. {} ",this.loggerDispStr,e);
            }
            if ( publicIPMaskFlag || privateIPMaskFlag) { // if selected masking
                // Local addresses are never masked. When remoteAddress equals the original
                // remoteHost, the already masked value is reused instead of masking again.
                String remoteHost_Temp = remoteHost;
                if(!checkIsIpLocalhost(remoteHost)){
                    remoteHost = getMaskedIP(remoteHost);
                }
                if(!checkIsIpLocalhost(remoteAddress)){
                    if(remoteHost_Temp.equals(remoteAddress)){ //same address, reuse the masked value
                        remoteAddress = remoteHost;
                    }else{
                        remoteAddress = getMaskedIP(remoteAddress);
                    }
                }

            }
            // Each row holds 43 values in this fixed order, starting with instanceID and ending
            // with UTCDate. Adding or moving a value shifts every later column.
            ArrayList dd_main_tempArray = new ArrayList();
            String callTrace=(String)rootInfoProperties.get("callTrace");
            dd_main_tempArray.add(instanceID);
            dd_main_tempArray.add(nodeOrder);
            dd_main_tempArray.add(applicationName);
            dd_main_tempArray.add(contextPath);
            dd_main_tempArray.add(timeStamp);
            dd_main_tempArray.add(threadGUID);
            dd_main_tempArray.add(requestName);
            dd_main_tempArray.add(execTime);
            dd_main_tempArray.add(zoneId);
            dd_main_tempArray.add(remoteHost);
            dd_main_tempArray.add(requestType);
            dd_main_tempArray.add(type);
            dd_main_tempArray.add(slowLimit);
            dd_main_tempArray.add(stalledLimit);
            dd_main_tempArray.add(queryStr);
            dd_main_tempArray.add(sessionID);
            dd_main_tempArray.add(threadInfo);
            dd_main_tempArray.add(device);
            dd_main_tempArray.add(os);
            dd_main_tempArray.add(browser);
            dd_main_tempArray.add(referer);
            dd_main_tempArray.add(country);
            dd_main_tempArray.add(region);
            dd_main_tempArray.add(latlon);
            dd_main_tempArray.add(callTrace);
            dd_main_tempArray.add(minusFive);
            dd_main_tempArray.add(httpMethodType);
            dd_main_tempArray.add(httpStatusCode);
            dd_main_tempArray.add(cookieInfo);
            dd_main_tempArray.add(httpHeaderString);
            dd_main_tempArray.add(userName);
            dd_main_tempArray.add(businessContext);
            dd_main_tempArray.add(minusFive);
            dd_main_tempArray.add(minusFive);
            dd_main_tempArray.add(minusFive);
            // User agents over 1996 characters are cut to 1996 plus "...", i.e. 1999 characters.
            if(userAgent.length() > 1996){
                userAgent = userAgent.substring(0,1996)+"...";
            }
            dd_main_tempArray.add(userAgent);
            dd_main_tempArray.add(deviceName);
            dd_main_tempArray.add(state);
            dd_main_tempArray.add(city);
            dd_main_tempArray.add(remoteAddress);
            dd_main_tempArray.add(exceptionFQCNName);
            dd_main_tempArray.add(apmComponentGUID);
            dd_main_tempArray.add(UTCDate);
            DD_Array.add(dd_main_tempArray);
        }
        sourceTable.put("DD", DD_Array);
        sourceTable.put("EXTRA", EXTRA_Array);
        return sourceTable;
    }

    /**
     * Iterating Fast,Exceed SQl Map
     * @param arrayList
     * @param threadInfoMap
     * @param fastQuery
     */
    private void updateFastAndExceedSqlDetails(ArrayList arrayList,Map threadInfoMap, String fastQuery) {

        // Each entry's key is a connection URL. Its value is either a double[] of {count, total
        // time} or a comma list of times. For example, "12.5,7.5" gives count 2 and total 20.0.
        Iterator itr_Root = threadInfoMap.keySet().iterator();
        while(itr_Root.hasNext()){
            int queryCount = 0;
            double queryTAT = 0;
            StringBuilder tempData = new StringBuilder();
            String jdbcURL = (String)itr_Root.next();
            Object tatObj = threadInfoMap.get(jdbcURL);
            // In the array form, count is element 0 truncated to an int and total time is element
            // 1.
            if(tatObj instanceof double[]){
                double[] sqlDataArray = (double[])threadInfoMap.get(jdbcURL);
                queryCount = (int)sqlDataArray[0];
                queryTAT = sqlDataArray[1];
            }else{
                //Here TAT values are stored as string and comma separated values.
                String tatValue = threadInfoMap.get(jdbcURL).toString();
                // Each comma token adds one query and its time to the totals.
                StringTokenizer strTkn = new StringTokenizer(tatValue,",");
                while(strTkn.hasMoreTokens()){
                    queryTAT+=Double.parseDouble(strTkn.nextToken());
                    queryCount++;
                }
            }
            // URLs starting with "mongodb" are tagged MONGODB, everything else SQL. Example row:
            // "SQL#=#FASTQUERY#=#20.0#=#<url>#=#2#=#-#=#-", with the tag standing where call rows
            // keep their order number.
            if(jdbcURL != null && jdbcURL.startsWith("mongodb")){
                tempData.append("MONGODB").append("#=#");
            }else{
                tempData.append("SQL").append("#=#");
            }
            tempData.append(fastQuery).append("#=#");
            tempData.append(queryTAT).append("#=#");
            tempData.append(jdbcURL).append("#=#");
            tempData.append(queryCount).append("#=#");
            tempData.append("-").append("#=#");
            tempData.append("-");
            arrayList.add(tempData);
        }
    }

    /**
     * Returns a Hash Header String
     *
     * @param table
     * @return
     */
    private String getHeaderString(Hashtable table){
        // Joins headers as "key=value#~#" within a budget of 2000 characters. A header that does
        // not fit is skipped with a warning, but later, smaller headers may still fit. Hashtable
        // order decides which ones are dropped.
        StringBuilder httpHeaderString = null;
        try{
            Set iterationSet = table.keySet();
            Iterator hedIter = iterationSet.iterator();
            // A table with no keys gives "-".
            if(iterationSet.size() > 0){
                httpHeaderString = new StringBuilder();
                int remainingSize = 2000;
                while(hedIter.hasNext()){
                    String key =(String)hedIter.next();
                    String value =(String)table.get(key);
                    int keySize = key.length();
                    int valueSize = value.length();
                    // Values of 500 characters or more keep their first and last 10 characters
                    // around " ... ", i.e. 25 characters.
                    if(valueSize >= MAX_HEADER_VALUE_LIMIT){
                        StringBuilder str_temp = new StringBuilder();
                        str_temp.append(value.substring(0,10)).append(" ... ").append(value.substring(valueSize - 10));
                        value = str_temp.toString();
                        valueSize = value.length();
                    }
                    // Each header costs key plus value plus 4, which covers "=" and "#~#".
                    // Example: key "accept" and a 20-character value cost 30, leaving 1970.
                    int totalSize = keySize+valueSize + 4;

                    if(totalSize < remainingSize){
                        httpHeaderString.append(key);
                        httpHeaderString.append("=");
                        if(headersParamsMaskFlag){
                            httpHeaderString.append(UrlParamMaskHelper.maskHeaderValues(key, value, unmaskedHeaderList));
                        }else{
                            httpHeaderString.append(value);
                        }
                        httpHeaderString.append("#~#");
                        remainingSize -= totalSize;
                    }else{
                        // The budget is not reduced for a skipped header.
                        int currentSize = httpHeaderString.length();
                        AgentLogger.testLogger.warn("{} Current Header size {}. Can't add the header name {} due to limitation !!! ",new Object[]{this.loggerDispStr, currentSize, key});
                    }
                }

            }else{
                httpHeaderString = new StringBuilder();
                httpHeaderString.append("-");
            }
        }catch (Exception e){
            AgentLogger.testLogger.error("{} Exception occured while iterating header data : {} ",this.loggerDispStr,e);
        }
        return httpHeaderString.toString();
    }

    /**
     * This method will return details list.
     *
     * @param rootInfo
     * @param threadInfoTable
     * @param checkingSlow
     * @param orderMap
     * @return
     */
    private ArrayList getDetailsList(MethodInfo rootInfo, Hashtable threadInfoTable, boolean checkingSlow, HashMap orderMap) {
        // Builds the dotted order map, sorts its keys with AlphanumComparator, and turns each
        // supported call type into one "#=#"-joined string. Returns a list holding a single
        // container, or null when the map is empty.
        HashMap requiredMap = prepareOrderMap(rootInfo,orderMap);
        ArrayList description_Array = null;
        if (requiredMap != null && requiredMap.size() > 0) {
            Set orderSet = requiredMap.keySet();
            ArrayList refinedList = new ArrayList(orderSet);
            // Sorting puts calls in tree order, e.g. "0.1" before "0.1.0" before "0.2".
            Collections.sort(refinedList, new AlphanumComparator());
            description_Array = new ArrayList();
            Iterator orderIt = refinedList.iterator();
            ArrayList individualContainer = new ArrayList();
            while (orderIt.hasNext()) {
                StringBuilder requestInfo = null;
                String orderNumber = (String) orderIt.next();
                MethodInfo methodInfo = (MethodInfo) requiredMap.get(orderNumber);
                String type = methodInfo.getType();
                long executionTime = methodInfo.getExecutionTime();
                // Format: SQL, order, time, URL, flattened statement, error, stack trace. Absent
                // properties are appended as "null".
                if (type.equals("SQL")) {
                    String sqlStatement = (String) methodInfo.getProperties().get("sqlStmt");
                    String connectionUrl = (String) methodInfo.getProperties().get("jdbcUrl");
                    String sqlError = (String) methodInfo.getProperties().get("sqlError");
                    String stackTrace = (String) methodInfo.getProperties().get("stackTrace");
                    String sql_temp_Str = prepQryForUI(sqlStatement);
                    requestInfo = new StringBuilder();//SQL
                    requestInfo.append(type).append("#=#");
                    requestInfo.append(orderNumber).append("#=#");
                    requestInfo.append(executionTime).append("#=#");
                    requestInfo.append(connectionUrl).append("#=#");
                    requestInfo.append(sql_temp_Str).append("#=#");
                    requestInfo.append(sqlError).append("#=#");
                    requestInfo.append(stackTrace);
                } else if (type.equals("MONGODB")) {
                    String mongodbHost = (String) methodInfo.getProperties().get("mongoServerDetails");
                    String tableName = (String) methodInfo.getProperties().get("mongoTableName");
                    String queryName = (String) methodInfo.getProperties().get("queryType");
                    String mongodbQuery = (String) methodInfo.getProperties().get("mongoQuery");
                    String errorMsg = (String) methodInfo.getProperties().get("error");
                    requestInfo = new StringBuilder();
                    requestInfo.append(type).append("#=#");
                    requestInfo.append(orderNumber).append("#=#");
                    requestInfo.append(executionTime).append("#=#");
                    requestInfo.append(mongodbHost).append("#=#");
                    requestInfo.append(mongodbQuery).append("#=#");
                    requestInfo.append(tableName).append("#=#");
                    requestInfo.append(queryName).append("#=#");//Mongo command
                    requestInfo.append(errorMsg);
                } else if (type.equals("EXCEPTION")) {
                    // With masking on, only the text before the "?^?" marker is masked. The masked
                    // text is both the message field and the head of the full string that goes
                    // last.
                    String exceptionStr = (String) methodInfo.getProperties().get("EXCEPTION");
                    String exceptionSTE = null;
                    if(exceptionParamsMaskFlag){
                        StringBuilder exceptomSB = new StringBuilder();
                        String exceptionText = exceptionStr.substring(0, exceptionStr.indexOf("?^?"));
                        String exceptionLev = exceptionStr.substring(exceptionStr.indexOf("?^?"));
                        exceptionSTE	= UrlParamMaskHelper.maskURLParams(exceptionText);
                        exceptomSB.append(exceptionSTE).append(exceptionLev);
                        exceptionStr = exceptomSB.toString();
                    }else{
                        exceptionSTE = exceptionStr.substring(0, exceptionStr.indexOf("?^?"));
                    }

                    if (exceptionStr == null || exceptionStr.length() <=0 || exceptionStr.indexOf("?^?") <= 0) {
                        continue;
                    }
                    requestInfo = new StringBuilder();
                    requestInfo.append(type).append("#=#");
                    requestInfo.append(orderNumber).append("#=#");
                    requestInfo.append(executionTime).append("#=#");
                    requestInfo.append(exceptionSTE).append("#=#");
                    requestInfo.append(exceptionStr); // // Exception Stack tRace
                } else if (type.equals("HTTP")) { // For HTTP Connect
                    String externalURL = null;
                    String method = null;
                    String node_order = null;
                    String statusCode =  null;
                    String responseMsg = null;
                    // Missing properties become "-". Example row:
                    // "HTTP#=#0.1#=#4#=#<url>#=#GET#=#<node order>#=#200#=#OK".
                    if(methodInfo.getProperties() != null){
                        externalURL = (String) methodInfo.getProperties().get("EXTURL");
                        method = (String) methodInfo.getProperties().get("METHOD");
                        node_order = (String) methodInfo.getProperties().get("NODE_ORDER");
                        statusCode = (String) methodInfo.getProperties().get("SC");
                        responseMsg = (String) methodInfo.getProperties().get("RM");
                    }
                    if (node_order == null) {
                        node_order = "-" ;
                    }
                    if (externalURL == null) {
                        externalURL = "-" ;
                    }
                    if (method == null) {
                        method = "-" ;
                    }
                    if (statusCode == null) {
                        statusCode = "-" ;
                    }

                    if (responseMsg == null) {
                        responseMsg = "-" ;
                    }
                    requestInfo = new StringBuilder();
                    requestInfo.append(type).append("#=#"); // HTTP#=#.
                    requestInfo.append(orderNumber).append("#=#"); // 1.3.4#=#
                    requestInfo.append(executionTime).append("#=#");// 4.0#=#
                    requestInfo.append(externalURL).append("#=#"); // http://localhost:9901#=#
                    requestInfo.append(method).append("#=#"); //#GET#=#
                    requestInfo.append(node_order).append("#=#");//1.1.1.1.2#=#
                    requestInfo.append(statusCode).append("#=#"); //200#=#
                    requestInfo.append(responseMsg); // // OK
                } else if (type.equals("WEBSERVICE")) { // For Web Service
                    String targetURL = (String) methodInfo.getProperties().get("TargetUrl");
                    String operationName =  (String) methodInfo.getProperties().get("OperationName");
                    // "{urn:a/}Svc[*#*]{urn:b/}op" becomes "Svc.op". Each part keeps only the text
                    // after its last "/}", and a second part without "/}" keeps the marker.
                    if (operationName.indexOf("[*#*]") > -1) {
                        int index = operationName.indexOf("[*#*]");
                        String firstPart = operationName.substring(0, index);
                        int n = firstPart.lastIndexOf("/}");
                        if (n > -1) {
                            firstPart = firstPart.substring(n + 2, firstPart.length());
                        }
                        String secondPart = operationName.substring(index, operationName.length());
                        n = secondPart.lastIndexOf("/}");
                        if (n > -1) {
                            secondPart = secondPart.substring(n + 2, secondPart.length());
                        }
                        operationName = firstPart + "." + secondPart;
                    }
                    String node_order = (String) methodInfo.getProperties().get("NODE_ORDER");
                    String statusCode = (String) methodInfo.getProperties().get("SC");
                    String responseMsg = (String) methodInfo.getProperties().get("RM");
                    if (node_order == null) {
                        node_order = "-" ;
                    }
                    if (statusCode == null) {
                        statusCode = "-" ;
                    }

                    if (responseMsg == null) {
                        responseMsg = "-" ;
                    }
                    requestInfo = new StringBuilder(); // WEBSERVICE#=#1.3#=#454#=#http://localhost:9098/dummyPort2#=#{urn:somePrefix}getSubTotal
                    requestInfo.append(type).append("#=#"); // WEBSERVICE#=#.
                    requestInfo.append(orderNumber).append("#=#"); // 1.3.4#=#
                    requestInfo.append(executionTime).append("#=#");// 4.0#=#
                    requestInfo.append(targetURL).append("#=#"); // http://localhost:9901#=#
                    requestInfo.append(operationName).append("#=#"); //{urn:somePrefix}getSubTotal#=#
                    requestInfo.append(node_order).append("#=#");
                    requestInfo.append(statusCode).append("#=#"); //200#=#
                    requestInfo.append(responseMsg); // // OK
                } else if (type.equals("EMAIL")) {
                    // The endpoint may have been copied up from an EMAIL child in prepareOrderMap.
                    // A failure to build it leaves this call out of the details.
                    String method = (String) methodInfo.getProperties().get("method");
                    String emailServer = (String) methodInfo.getProperties().get("endPoint");
                    try {
                        String endpoint = getEmailEndPoint(emailServer);
                        requestInfo = new StringBuilder();
                        requestInfo.append(type).append("#=#");
                        requestInfo.append(orderNumber).append("#=#");
                        requestInfo.append(executionTime).append("#=#");
                        requestInfo.append(method).append("#=#");
                        requestInfo.append(endpoint);
                    } catch (Exception e) {
                        AgentLogger.testLogger.error("{}  Exception in getDetailsList while preparing data for EMAIL/LDAP  : {}", this.loggerDispStr, e);
                    }
                }else if (type.equals("JMS")) {
                    // Only NODE_ORDER defaults to "-". Missing provider, queue or type values are
                    // appended as "null".
                    String JMSProvider = (String) methodInfo.getProperties().get("JMS-PROVIDER");
                    String JMSQueue = (String) methodInfo.getProperties().get("JMS-QUEUE");
                    String JMSType = (String) methodInfo.getProperties().get("TYPE");
                    String node_order = (String) methodInfo.getProperties().get("NODE_ORDER");
                    if (node_order == null) {
                        node_order = "-";
                    }
                    requestInfo = new StringBuilder();
                    requestInfo.append(type).append("#=#");
                    requestInfo.append(orderNumber).append("#=#");
                    requestInfo.append(executionTime).append("#=#");
                    requestInfo.append(JMSProvider).append("#=#");
                    requestInfo.append(JMSQueue).append("#=#");
                    requestInfo.append(JMSType).append("#=#");
                    requestInfo.append(node_order);
                }else if (type.equals("JMS_ENTRY")) {
                    // Same as JMS but without a node order field.
                    String JMSProvider = (String) methodInfo.getProperties().get("JMS-PROVIDER");
                    String JMSQueue = (String) methodInfo.getProperties().get("JMS-QUEUE");
                    String JMSType = (String) methodInfo.getProperties().get("TYPE");
                    requestInfo = new StringBuilder(); //JMS_ENTRY#=#1.3#=#1042#=#tcp://localhost:61616#=#Queue1#=#RECEIVED
                    requestInfo.append(type).append("#=#");
                    requestInfo.append(orderNumber).append("#=#");//1.3
                    requestInfo.append(executionTime).append("#=#");//1042
                    requestInfo.append(JMSProvider).append("#=#");
                    requestInfo.append(JMSQueue).append("#=#");
                    requestInfo.append(JMSType);
                }else if (type.equals("REDIS")) {
                    String redisHost = (String) methodInfo.getProperties().get("redisIP");
                    String redisPort = (String) methodInfo.getProperties().get("redisPort");
                    String cacheInfo = (String) methodInfo.getProperties().get("redisDetails");
                    Map<String, String> redisMap = new HashMap<>();
                    // redisDetails holds "db#command" items, comma-separated or single. For
                    // example, "0#GET,0#SET,1#DEL" gives {0: "SET,GET", 1: "DEL"}.
                    if(cacheInfo.contains(",")){
                        StringTokenizer strTkn = new StringTokenizer(cacheInfo,",");
                        while(strTkn.hasMoreElements()){
                            retriveRedisDBAndCommand((String)strTkn.nextElement(),redisMap);
                        }
                    }else{
                        retriveRedisDBAndCommand(cacheInfo,redisMap);
                    }
                    requestInfo = new StringBuilder();
                    requestInfo.append(type).append("#=#");
                    requestInfo.append(orderNumber).append("#=#");
                    requestInfo.append(executionTime).append("#=#");
                    requestInfo.append(redisHost).append("#=#");
                    requestInfo.append(redisPort);
                    // After host and port, each database number is followed by its commands.
                    // HashMap iteration decides the database order.
                    if(redisMap  != null && redisMap.size() >= 1){
                        Set commandKey = redisMap.keySet();
                        Iterator keyItr = commandKey.iterator();
                        while(keyItr.hasNext()){ //db number followed by its commands
                            String key = (String)keyItr.next();
                            requestInfo.append("#=#").append(key);
                            requestInfo.append("#=#").append((String)redisMap.get(key));
                        }
                    }
                } else if (type.startsWith("Custom_")) {
                    // A custom call is written only when customKeyPoints has a non-empty name for
                    // its type. Otherwise it is left out.
                    String customFormationName = (String) threadInfoTable.get(type);
                    if (customFormationName != null && customFormationName.length() > 0) {
                        requestInfo = new StringBuilder();
                        requestInfo.append(type).append("#=#"); //Custom_<<Name>>
                        requestInfo.append(orderNumber).append("#=#"); //1.3
                        requestInfo.append(executionTime).append("#=#"); //1042
                        requestInfo.append(customFormationName);
                    }
                }
                // Unsupported types, such as the root entry, and failed EMAIL entries leave
                // requestInfo null and add nothing.
                if (requestInfo != null) {
                    individualContainer.add(requestInfo);
                }
            }
            // The single container is added even when no call produced a string.
            description_Array.add(individualContainer);
        }
        return description_Array;
    }

    /**
     * To get the Complete Email Server Address.
     * @param endPoint
     * @return String in the form protocol://host:port
     */
    protected String getEmailEndPoint(String endPoint) {
        // Null or one-character input, or any parse failure, gives "-".
        try {
            if (endPoint == null || endPoint.length() <= 1) {
                return "-"; // Unable to Get proper hostName
            } else {
                StringBuilder hostName = new StringBuilder();
                URLName endPointUrlName = new URLName(endPoint);
                String protocol = endPointUrlName.getProtocol();
                String host = endPointUrlName.getHost();
                int port = endPointUrlName.getPort();
                if (protocol != null) {
                    hostName.append(protocol);
                    hostName.append("://");
                }
                if (host != null) {
                    hostName.append(host);
                }
                if (port != -1) { // Checking With The Invalid Port Number.
                    hostName.append(":").append(port);
                }
                return hostName.toString();
            }
        } catch (Exception e) {
            AgentLogger.testLogger.error("{} Exception occurred while retriving Email EndPoint {} ", this.loggerDispStr, e);
        }
        return "-";
    }

    /**
     * Splits at the first '#' into database number and command. A repeated database gets the new
     * command in front, e.g. "0#GET" then "0#SET" gives "SET,GET".
     */
    private static Map retriveRedisDBAndCommand(String commandInfo,Map<String, String> redisMap){
        int zeroindex = commandInfo.indexOf("#");
        String dbNumber = commandInfo.substring(0,zeroindex);
        String redisCommand = commandInfo.substring(zeroindex + 1, commandInfo.length());
        if(redisMap.containsKey(dbNumber)){
            String previousCommand = (String)redisMap.get(dbNumber);
            redisMap.put(dbNumber, redisCommand + "," + previousCommand);
        }else{
            redisMap.put(dbNumber, redisCommand);
        }
        return redisMap;
    }
    /**
     * Get display name.
     * @param minfo
     * @param type
     * @return returns display name.
     */
    private static StringBuilder getMethodDisplayName(MethodInfo minfo , String type) {
        // Builds "pkg.Class.method(params)" from the internal class name and a JVM descriptor.
        // Example: "a/b/C", "run", "(ILjava/lang/String;)V" gives "a.b.C.run(int,String)". A null
        // MethodInfo returns null.
        StringBuilder returnDisplayString = null;
        String asyncEntity = null;
        if (minfo != null) {
            String className = minfo.getClassName();
            String methodName = minfo.getMethodName();
            String desc = minfo.getDesc();
            String tax = null;
            // For THREAD_INIT with " [ASYNC]-" in the descriptor, the text from that marker on is
            // appended. Text between "[#" and "#] " is shown as " [text] ", and the descriptor is
            // cut before "[#" so it parses.
            if (type.equals("THREAD_INIT") && desc != null && desc.indexOf(" [ASYNC]-") > 0) {
                int index = desc.indexOf(" [ASYNC]-");
                asyncEntity = desc.substring(index + 1);
                if (desc.indexOf("[#") > 0) {
                    tax = desc.substring(desc.indexOf("[#") + 2, desc.indexOf("#] "));
                    desc = desc.substring(0, desc.indexOf("[#"));
                }
            }
            // Internal names use '/', so they are converted to dotted form.
            String displayClassName = className.replace("/", ".");
            String paramNames = getParamNames(desc.trim());
            returnDisplayString = new StringBuilder();
            returnDisplayString.append(displayClassName).append(".");
            returnDisplayString.append(methodName);
            returnDisplayString.append("(");
            returnDisplayString.append(paramNames);
            returnDisplayString.append(")");
            if(tax != null){
                returnDisplayString.append(" [").append(tax).append("] ");
            }
            if (asyncEntity != null) {
                returnDisplayString.append(asyncEntity);
            }
        }
        return returnDisplayString;
    }

    /**
     * @param sql
     * @return prepared SQL Query.
     */
    private static String prepQryForUI(String sql) {
        // Null gives "NULL". Multi-line SQL is joined from trimmed lines, each followed by a
        // space, e.g. "SELECT *\n  FROM t" gives "SELECT * FROM t ".
        if (sql == null) {
            return "NULL";
        }
        String reply;
        // 10 is the newline character. Text without one is kept as is.
        int l_index = sql.indexOf(10);
        if (l_index == -1) {
            reply = sql;
        } else {
            StringTokenizer tokenz = new StringTokenizer(sql, "\n");
            StringBuilder sbuf = new StringBuilder();
            int L_numlines = tokenz.countTokens();
            String sub_String = null;
            for (int i = 0; i < L_numlines; i++) {
                sub_String = tokenz.nextToken();
                if (sub_String != null && sub_String.length() > 0) {
                    sub_String = sub_String.trim();
                    sbuf.append(sub_String).append(' ');
                }
            }
            reply = sbuf.toString();
        }
        // Removes the N prefix from string literals after commas, e.g. ",N'x'" becomes ",'x'".
        int indexN = reply.indexOf(",N'");
        if (indexN != -1) {
            reply = reply.replaceAll(",N'", ",'");
        }
        return reply;
    }

    /**
     * Get input parameter names
     * @param desc
     * @return returns parameter names for a given method description.
     */
    private static String getParamNames(String desc) {
        // Turns each argument type of a JVM method descriptor into a short name and joins them
        // with commas. No arguments give "".
        StringBuilder params = new StringBuilder();
        // Primitives get their Java keyword. Object types get their internal name cut after the
        // last '/', e.g. "java/lang/String" becomes "String".
        Type[] paramsArray = Type.getArgumentTypes(desc);
        for (Type type : paramsArray) {
            String typeStr = "";
            if (type.equals(Type.BOOLEAN_TYPE)) {
                typeStr = "boolean";
            } else if (type.equals(Type.BYTE_TYPE)) {
                typeStr = "byte";
            } else if (type.equals(Type.CHAR_TYPE)) {
                typeStr = "char";
            } else if (type.equals(Type.SHORT_TYPE)) {
                typeStr = "short";
            } else if (type.equals(Type.INT_TYPE)) {
                typeStr = "int";
            } else if (type.equals(Type.LONG_TYPE)) {
                typeStr = "long";
            } else if (type.equals(Type.FLOAT_TYPE)) {
                typeStr = "float";
            } else if (type.equals(Type.DOUBLE_TYPE)) {
                typeStr = "double";
            } else if (type.equals(Type.VOID_TYPE)) {
                typeStr = "void";
            } else {
                typeStr = type.getInternalName();
            }
            int index = typeStr.lastIndexOf('/');
            if (index > 0) {
                typeStr = typeStr.substring(index + 1);
                params.append(typeStr + ",");
            } else {
                params.append(typeStr + ",");
            }
        }
        String paramString = params.toString();
        // Removes the trailing comma left by the loop.
        int index = paramString.lastIndexOf(',');
        if (index > 0) {
            paramString = paramString.substring(0, index);
        }
        return paramString;
    }

    /**
     * Gets ExceptionInfoList.
     */

    private MethodInfo getExceptionInfoList(MethodInfo rootInfo,HashMap mainMap, Set nodeOrders, boolean ignoreURLError ) {

        // Depth-first walk from the root over mainMap. It adds the id of each EXCEPTION node to
        // nodeOrders and returns the first HTTP node found when ignoreURLError is set, otherwise
        // null.
        Stack rootStack = new Stack();
        int iCount =0;
        rootStack.push(rootInfo);
        String type;
        // Stops after 500 nodes so a cyclic child list cannot loop forever.
        while(!rootStack.isEmpty() && iCount < 500){//check for infinite loop
            iCount++;
            MethodInfo temp = (MethodInfo)rootStack.pop();
            type = temp.getType();
            if(type.equals("HTTP") && ignoreURLError){
                return temp;
            }
            if(type.equals("EXCEPTION")){
                nodeOrders.add(temp.getId());
            }

            ArrayList childIDList = (ArrayList)temp.getChildMinfos();
            if (childIDList!=null && childIDList.size() > 0){
                for (int x = 0; x < childIDList.size(); x++){
                    rootStack.push((MethodInfo)mainMap.get((Long)childIDList.get(x)) );
                }
            }
        }
        return null;
    }

    /**
     * This Method prepare the OrderMap with the help of parent child relationship of minfo.
     *
     * @param rootInfo
     * @param mainMap
     * @return
     */
    private HashMap prepareOrderMap(MethodInfo rootInfo,HashMap mainMap)  {
        // Numbers the call tree: the root is "0" and each child is "<parent>.<index>" by its
        // position in the parent's child list. A root with children A and B, where B has child C,
        // gives "0.0"=A, "0.1"=B, "0.1.0"=C.
        HashMap orderMap = new HashMap();
        try {
            Stack rootStack = new Stack();
            MethodInfo temp = rootInfo;
            rootStack.push(temp);
            HashMap tempMap = new HashMap();
            // tempMap maps a node to its order so each child can extend its parent's order.
            tempMap.put(temp, "0");
            orderMap.put("0", temp);
            String parentOrder = null;
            String type = null;
            ArrayList childIDList = null;
            ArrayList checkList = new ArrayList(); // contains already what were taken.
            while (!rootStack.isEmpty()) {
                temp = (MethodInfo) rootStack.pop();
                if (checkList.contains(temp)) {
                    continue;
                }
                parentOrder = (String) tempMap.get(temp);
                type = temp.getType();

                // An EMAIL node with exactly one child that is also EMAIL copies that child's
                // endPoint, or "-", onto itself so getDetailsList can read it there.
                if(type.equals("EMAIL")){
                    childIDList = (ArrayList)temp.getChildMinfos();
                    if(childIDList.size() == 1 ){
                        MethodInfo minfo = (MethodInfo)mainMap.get((Long)childIDList.get(0));
                        String childType = minfo.getType();
                        if (checkList.contains(minfo)) { continue; } // contains already what were taken.
                        if (childType.equals("EMAIL")) { //obtain the end point here itself.
                            String endPoint = (String)minfo.getProperties().get("endPoint");
                            if(endPoint == null){
                                endPoint = "-" ;
                            }
                            temp.getProperties().put("endPoint",endPoint);
                        }
                    }
                }
                else if (type.equals("SQL")){ // keep only EXCEPTION and THREAD_INIT children

                    // A SQL node keeps only its EXCEPTION and THREAD_INIT children. The list from
                    // getChildMinfos is cleared and refilled in place, so other children get no
                    // order number.
                    try {
                        childIDList = (ArrayList)temp.getChildMinfos();
                        if(childIDList != null && childIDList.size() > 0){
                            List newList = new ArrayList();
                            for (int x = 0; x < childIDList.size(); x++){
                                MethodInfo childMinfo =  (MethodInfo)mainMap.get((Long)childIDList.get(x)) ;
                                if(childMinfo == null){
                                    continue;
                                }
                                String childType = childMinfo.getType();
                                if(childType.equals("EXCEPTION") || childType.equals("THREAD_INIT")){
                                    newList.add(childMinfo.getId());
                                }
                            }
                            try{
                                if(childIDList != null){
                                    childIDList.clear();
                                }
                            }catch (Exception e){
                                AgentLogger.testLogger.error("{}  Error while clearing SQL ChildInfos : {} ",this.loggerDispStr,e);
                            }
                            if(newList.size() > 0){
                                childIDList.addAll(newList);
                            }
                        }
                    } catch (Exception e1){
                        AgentLogger.testLogger.error("{} Exception occured due to : {}", this.loggerDispStr,e1);
                    }
                }
                // Read again after the pruning above, so pruned children are not pushed.
                childIDList = (ArrayList)temp.getChildMinfos();
                AgentLogger.testLogger.debug("{} childIDList  : {} ",this.loggerDispStr, childIDList);
                if (childIDList!=null && childIDList.size() > 0){
                    for (int x = 0; x < childIDList.size(); x++){
                        MethodInfo childInfo = (MethodInfo)mainMap.get((Long)childIDList.get(x)) ;
                        // A node listed as its own child is skipped, which prevents an endless
                        // push of the same node.
                        if (childInfo.equals(temp)) continue;
                        rootStack.push(childInfo);
                        // Order uses the child's index in the full list. Children skipped as
                        // self-references still use up an index.
                        tempMap.put(childInfo, parentOrder+"."+x);
                        orderMap.put(parentOrder+"."+x, childInfo);
                    }
                }
            }
        } catch (Exception e){
            AgentLogger.testLogger.error("{} Error Occured in prepareOrderMap : {}",this.loggerDispStr, e);
        }
        return orderMap;
    }

    /**
     * Decoding the UrlString.
     *
     * @param urlString
     * @param loggerDisplayString
     * @return
     */
    public static String decodeUrlString(String urlString,String loggerDisplayString) {
		// Decodes UTF-8 percent escapes and '+', e.g. "a%2Fb+c" gives "a/b c". Null gives null,
		// and a string that fails to decode is returned unchanged after logging.
		String decodedUrlValue = null;
		if (urlString != null) {
			try {
				decodedUrlValue = URLDecoder.decode(urlString, "UTF-8");
			} catch (Exception e) {
				decodedUrlValue = urlString;
				AgentLogger.testLogger.warn("{} Decoding fails for the string : {}", loggerDisplayString, urlString);
				AgentLogger.testLogger.error("{} Exception occured while decoding the string : {} {}", new Object[] { loggerDisplayString, urlString, e});
			}
		}
		return decodedUrlValue;
    }

    /**
     * Identify the Case insensitive pattern data and merge the data
     */
    private Hashtable getCaseInsensitiveDetails(Hashtable sourceDetails) {
        // Groups pattern keys by their lowercase form. In each group of two or more, every key
        // after the first is removed from the table and merged into the first. The table passed in
        // is changed and returned.
        HashMap patternKeyDetails = new HashMap ();
        Set duplicateKeyPatternSet = new HashSet();
        try{
            Set sourceSet = sourceDetails.keySet();
            Iterator itr = sourceSet.iterator();
            while(itr.hasNext()){
                // "/Login" and "/login" fall into the same group. Which spelling survives depends
                // on Hashtable iteration order.
                String patternKey = (String) itr.next();
                String casedPattenKey = patternKey.toLowerCase();
                ArrayList patterneKeyArray = (ArrayList)patternKeyDetails.get(casedPattenKey);
                if(patterneKeyArray == null) {
                    patterneKeyArray = new ArrayList();
                    patterneKeyArray.add(patternKey);
                    patternKeyDetails.put(casedPattenKey, patterneKeyArray);
                }else {
                    duplicateKeyPatternSet.add(casedPattenKey);
                    patterneKeyArray.add(patternKey);
                    patternKeyDetails.put(casedPattenKey, patterneKeyArray);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Only groups that have a second member were recorded, so single keys are never touched.
        if(!duplicateKeyPatternSet.isEmpty()){
            System.out.println(entity+" some case insenstive pattern exits, trying to merge !!!");
            Iterator duplicateItr = duplicateKeyPatternSet.iterator();
            while (duplicateItr.hasNext()){
                try {
                    String keyStr = (String) duplicateItr.next();
                    ArrayList patternArray = (ArrayList) patternKeyDetails.get(keyStr);
                    if(patternArray != null && patternArray.size() > 1){
                        String mainStr = (String) patternArray.get(0);
                        Hashtable mainTable = (Hashtable) sourceDetails.get(mainStr);
                        for(int i = 1; i < patternArray.size() ; i++){
                            String currentStr = (String) patternArray.get(i);
                            Hashtable currentTable = (Hashtable) sourceDetails.remove(currentStr);
                            //merge two table mainTable, currentTable
                            mergeDetails(mainTable,currentTable);
                            System.out.println(entity+" Successfully merged for the "+currentStr +" with "+mainStr);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        return sourceDetails;
    }

    /**
     * Merges table2 into table1. The patternData counts and times are added element by element,
     * and the URL lists are concatenated. Entries taken over from table2 are removed from it.
     */
    private void mergeDetails(Hashtable table1, Hashtable table2) {
        try{
            ArrayList array1PatternData = (ArrayList)table1.get("patternData") ;
            ArrayList array2PatternData = (ArrayList)table2.get("patternData");
            int sizeArray1PatternData = 0;
            int sizeArray2PatternData = 0;
            //Get the size of PatternData of both array.
            if(array1PatternData != null){
                sizeArray1PatternData = array1PatternData.size();
            }
            if(array2PatternData != null){
                sizeArray2PatternData = array2PatternData.size();
            }
            //check for null case.
            if(sizeArray1PatternData == 0 && sizeArray2PatternData == 0){
                return;
            }else if(sizeArray2PatternData == 0){
                return; //no need to merge.
            }else if(sizeArray1PatternData == 0){ //put array2 to array1.
                // With data only in table2, its patternData and eight named URL lists move to
                // table1 wholesale.
                table1.put("patternData",array2PatternData);
                table1.put("SlowURLThreadLists", table2.remove("SlowURLThreadLists"));
                table1.put("SlowURLLists",table2.remove("SlowURLLists"));
                table1.put("ErrorURLThreadLists", table2.remove("ErrorURLThreadLists") );
                table1.put("ErrorURLLists",table2.remove("ErrorURLLists") );
                table1.put("StalledURLLists",table2.remove("StalledURLLists") );
                table1.put("StalledURLThreadLists", table2.remove("StalledURLThreadLists") );
                table1.put("HealthyURLThreadLists", table2.remove("HealthyURLThreadLists") );
                table1.put("AllURLLists",table2.remove("AllURLLists") );
                return;
            }else{ //Merge two array PatternData (array1,array2)
                // Only keys already present in table1 are visited. A list that table2 alone holds
                // under another key is not carried over.
                Set table1Set = table1.keySet();
                Iterator table1Itr = table1Set.iterator();
                while(table1Itr.hasNext()){
                    String table1Data = (String)table1Itr.next();
                    if(table1Data.equals("patternData")){//Pattern Data
                        ArrayList table1ArrayData = (ArrayList) table1.get("patternData");
                        ArrayList table2ArrayData = (ArrayList) table2.remove("patternData");
                        if(table1ArrayData != null && table2ArrayData != null){
                            int sizeTable1ArrayData = table1ArrayData.size();
                            // Sums over table1's length, e.g. [2.0, 10.0] plus [1.0, 5.0] gives
                            // [3.0, 15.0].
                            for(int i = 0 ; i < sizeTable1ArrayData; i++){
                                double table1Value = (Double)table1ArrayData.get(i);
                                double table2Value = (Double)table2ArrayData.get(i);
                                double sumValue = table1Value + table2Value;
                                table1ArrayData.set(i, new Double(sumValue));
                            }
                        }
                    }else{ // remaining URL lists
                        // Each list is removed from table2 and appended to table1's list of the
                        // same key, or stored as table1's list when table1 has none.
                        Object object = table2.remove(table1Data); //Get array details
                        if(object != null && object instanceof ArrayList){
                            ArrayList table2_Temp_Array = (ArrayList)object;
                            Object objectTable1_Temp_Array =  table1.get(table1Data);
                            if(objectTable1_Temp_Array != null && objectTable1_Temp_Array instanceof ArrayList){
                                ArrayList table1_Temp_Array =  (ArrayList)objectTable1_Temp_Array;
                                table1_Temp_Array.addAll(table2_Temp_Array);
                                table1.put(table1Data,table1_Temp_Array);
                            }else{
                                table1.put(table1Data,table2_Temp_Array);
                            }
                        }

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Compute BT metrics
     *
     * @param URLTable
     * @param NodeComp
     */
    private void computeBTMData(Hashtable URLTable, NodeAPMComponent NodeComp) {

        // Merges case-differing patterns first, so each pattern yields one measure and one set of
        // URL rows.
        if(URLTable != null){
            URLTable = getCaseInsensitiveDetails(URLTable);
        }
        Iterator itr_pattern_data = URLTable.keySet().iterator();
        // The period in milliseconds becomes whole minutes by integer division, e.g. 300000 gives
        // 5 and 90000 gives 1.
        long mins = measurePeriod / 1000 / 60;
        String zoneId = null;
        Hashtable customKeyPoints = null;
        // Zone, custom point names and the session mapping come from the component only in
        // MANAGED_OFFLOAD mode. Defaults are "unknown" and an empty table.
        if(NodeComp.getStatus() == Status.MANAGED_OFFLOAD){
            zoneId = NodeComp.getTimeZone();
            customKeyPoints = NodeComp.getCustomPointDetails();
			sessionUserMapping = NodeComp.getSessionUserMapping();
        }
        // formatSource swaps "unknown" for each request's own TimeZone property.
        if(zoneId == null ){
            zoneId = "unknown";
        }
        if(customKeyPoints == null){
            customKeyPoints = new Hashtable();
        }
        while (itr_pattern_data.hasNext()) {
            boolean isSummaryPattern = false;
            String levelString = (String) itr_pattern_data.next();
            Hashtable thresholdTable = (Hashtable) URLTable.get(levelString);
            AgentLogger.testLogger.debug("{}  {} levelString ==>   {} [levelTable ==>] {}",new Object[]{this.loggerDispStr, this.entity, levelString, thresholdTable});
            if (thresholdTable != null && thresholdTable.size() > 0) {
                ArrayList resultList = (ArrayList) thresholdTable.get("patternData");
                // The SUMMARY_PATTERN entry reads its own list, is reported as "Summary", bypasses
                // the zero-request check and produces no URL rows.
                if(levelString.equals("SUMMARY_PATTERN")){
                    isSummaryPattern = true;
                    resultList = (ArrayList) thresholdTable.get("SUMMARY_PATTERN");
                }
                int resultSize = 0;
                if (resultList != null) {
                    resultSize = resultList.size();
                }
                AgentLogger.testLogger.debug("{} {}  resultSize==>  {}[resultList ==>] {}",new Object[]{this.loggerDispStr, this.entity, resultSize, resultList});
                //here compute data.
                if(resultSize >= 18){
                    // A measure needs at least 18 values, i.e. nine count/time pairs. Shorter data
                    // still produces URL rows below.
                    ArrayList pattern_dataArray = new ArrayList();
                    double URLCount = 0;
                    double SlowURLCount = 0;
                    double HealthyURLCount = 0;
                    double InfoURLCount = 0;
                    double ErrorURLCount = 0;
                    double ErrorURLTime = 0;
                    double SlowURLTime = 0;
                    double InfoURLTime = 0;
                    double HealthyURLTime = 0;
                    double URLTime = 0;
                    double StalledURLCount = 0;
                    double ExternalRequestCount = 0;
                    double ExternalCallTime = 0;
                    double slowURLPercent = 0;
                    double errorURLPercent = 0;
                    double infoURLPercent = 0;
                    double healthyURLPercent = 0;
                    double RequestPerMinute = 0;
                    double errorPerMinute = 0;
                    double URLTimePerMinute = 0;
                    double ErrorURLTimePerMinute = 0;
                    double apdex = -5.0;
                    // A non-summary pattern with zero requests is skipped entirely, URL rows
                    // included.
                    if((Double)resultList.get(0) == 0 && !isSummaryPattern){//requests
                        AgentLogger.testLogger.debug("{}  Transactions for the Pattern   {} is 0, continuing...", this.loggerDispStr,levelString);
                        continue;
                    }
                    // Only the first nine pairs are emitted, each as count and average time, e.g.
                    // pair (4, 200) gives 4.0 and 50.0. Extra pairs are read only by the switch.
                    int limitSize = 18;
                    // A zero count gives an average of 0 instead of a division by zero.
                    for (int j = 0; j < resultSize ; j = j + 2) {
                        double tempCount = (Double)resultList.get(j);
                        double tempTime = (Double)resultList.get(j+1);
                        double average = 0;
                        if (tempCount > 0) {
                            average = tempTime / tempCount;
                        }
                        if(j < limitSize){
                            pattern_dataArray.add(new Double(tempCount));
                            pattern_dataArray.add(new Double(average));
                        }
                        // The switch reads the value at even index j: 0 total, 2 slow, 4 error and
                        // 6 healthy counts, and 10, 12, 14, 16 the matching times. Indexes 18, 20
                        // and 22 only set constants of -5.
                        switch(j){
                            case 0 : URLCount=tempCount; break;
                            case 2 : SlowURLCount=tempCount; break;
                            case 4 : ErrorURLCount=tempCount; break;
                            case 6 : HealthyURLCount=tempCount; break;
                            case 10 : URLTime=tempCount; break;
                            case 12 : SlowURLTime=tempCount; break;
                            case 14 : ErrorURLTime=tempCount; break;
                            case 16 : HealthyURLTime=tempCount; break;
                            case 18 : ExternalRequestCount =-5; break;
                            case 20 : ExternalCallTime=-5; break;
                            case 22 : StalledURLCount=-5; break;
                            default : break;
                        }
                    }//end of patterndata

                    if(isSummaryPattern){
                        levelString = "Summary";
                    }
                    // Info requests are whatever is not slow, error or healthy, e.g. 100 - (10 + 5
                    // + 80) = 5. Info time is computed the same way.
                    InfoURLCount = URLCount - (SlowURLCount + ErrorURLCount + HealthyURLCount );

                    InfoURLTime = URLTime - (SlowURLTime + ErrorURLTime + HealthyURLTime );

                    pattern_dataArray.add(new Double(InfoURLCount));


                    // Percentages and per-minute rates stay 0 without requests. For example, 100
                    // requests over 5 minutes give 20.0 per minute.
                    if (URLCount > 0) {
                        infoURLPercent = Double.parseDouble(formatter.format(InfoURLCount / URLCount * 100));
                        slowURLPercent = Double.parseDouble(formatter.format(SlowURLCount / URLCount * 100));
                        errorURLPercent = Double.parseDouble(formatter.format(ErrorURLCount / URLCount * 100));
                        healthyURLPercent = Double.parseDouble(formatter.format(HealthyURLCount / URLCount * 100));
                        RequestPerMinute = Double.parseDouble(formatter.format(URLCount / mins));
                        errorPerMinute = Double.parseDouble(formatter.format(ErrorURLCount / mins));
                        URLTimePerMinute = Double.parseDouble(formatter.format(URLTime / mins));
                        ErrorURLTimePerMinute = Double.parseDouble(formatter.format(ErrorURLTime / mins));
                    }
                    pattern_dataArray.add(new Double(infoURLPercent));
                    pattern_dataArray.add(new Double(slowURLPercent));
                    pattern_dataArray.add(new Double(errorURLPercent));
                    pattern_dataArray.add(new Double(healthyURLPercent));
                    //add APDEX Score:
                    if (URLCount > 0) {
                        // The score is (total - error - healthy - slow/2) / total, clamped at 0
                        // and scaled to 100. For 100 total, 10 slow, 5 error and 80 healthy it is
                        // (100 - 5 - 80 - 5) / 100 → 10.0. With no requests it stays -5.0.
                        double apdexTemp = (URLCount - ErrorURLCount - HealthyURLCount - (SlowURLCount/2.0)) / URLCount;

                        if (apdexTemp < 0) {
                            apdexTemp = 0;
                        }
                        apdex = Double.parseDouble(formatter.format(apdexTemp * 100));
                    }
                    // The measure always has 23 values (18 from the pairs, the info count and four
                    // percentages). It grows to 31 when the test defines more than 23 fields, and
                    // to 32 with the apdex score when it defines more than 31.
                    if (numOutputFields > 23) {
                        pattern_dataArray.add(new Double(ExternalRequestCount));
                        pattern_dataArray.add(new Double(ExternalCallTime));
                        pattern_dataArray.add(new Double(StalledURLCount));
                        pattern_dataArray.add(new Double(RequestPerMinute));
                        pattern_dataArray.add(new Double(errorPerMinute));
                        pattern_dataArray.add(new Double(InfoURLTime));
                        pattern_dataArray.add(new Double(URLTimePerMinute));
                        pattern_dataArray.add(new Double(ErrorURLTimePerMinute));
                        if(numOutputFields > 31){
                            pattern_dataArray.add(new Double(apdex));
                        }
                    }

                    AgentLogger.testLogger.debug("{} {}  Sent addNewMeasure: {} = {}",new Object[]{this.loggerDispStr, this.entity, levelString, pattern_dataArray});
                    // The decoded level string is also the key under which this pattern's rows go
                    // into the URL tables below.
                    levelString = decodeUrlString(levelString, loggerDispStr);
                    addNewMeasure(levelString, pattern_dataArray);
                }

                // Summary data has no request lists, so it ends after its measure.
                if(isSummaryPattern){//skip it if it is summary pattern.
                    continue;
                }

                //URL Details
                ArrayList slowURLArray = new ArrayList();
                // Missing or non-list entries become empty lists, so formatSource returns null for
                // them.
                Object temp_container = thresholdTable.get("SlowURLLists");
                if(temp_container != null && temp_container instanceof ArrayList){
                    slowURLArray = (ArrayList)temp_container ;
                }
                ArrayList errorContainer = new ArrayList();
                Object  errorContainerTemp = thresholdTable.get("ErrorURLLists");
                if(errorContainerTemp != null && errorContainerTemp instanceof ArrayList){
                    errorContainer = (ArrayList)errorContainerTemp;
                }
                ArrayList allURLArray = new ArrayList();
                Object allURLArrayTemp = thresholdTable.get("AllURLLists");
                if(allURLArrayTemp != null && allURLArrayTemp instanceof ArrayList){
                    allURLArray = (ArrayList)allURLArrayTemp;
                }
                ArrayList stalledURLContainer = new ArrayList();
                Object stalledURLContainerTemp = thresholdTable.get("StalledURLLists");
                if(stalledURLContainerTemp != null && stalledURLContainerTemp instanceof ArrayList){
                    stalledURLContainer  = (ArrayList)stalledURLContainerTemp;
                }
                ArrayList slowThreadArray = null;
                Object slowThreadArrayTemp = thresholdTable.get("SlowURLThreadLists");
                if(slowThreadArrayTemp != null && slowThreadArrayTemp instanceof ArrayList){
                    slowThreadArray = (ArrayList)slowThreadArrayTemp;
                }
                ArrayList errorThreadArray = null;
                Object errorThreadArrayTemp = thresholdTable.get("ErrorURLThreadLists");
                if(errorThreadArrayTemp != null && errorThreadArrayTemp instanceof ArrayList){
                    errorThreadArray = (ArrayList)errorThreadArrayTemp;
                }
                ArrayList stalledThreadArray = null;
                Object stalledThreadArrayTemp = thresholdTable.get("StalledURLThreadLists");
                if(stalledThreadArrayTemp != null && stalledThreadArrayTemp instanceof ArrayList){
                    stalledThreadArray = (ArrayList)stalledThreadArrayTemp;
                }
                ArrayList healthyThreadArray = null;
                Object healthyThreadArrayTemp = thresholdTable.get("HealthyURLThreadLists");
                if(healthyThreadArrayTemp != null && healthyThreadArrayTemp instanceof ArrayList){
                    healthyThreadArray = (ArrayList)healthyThreadArrayTemp;
                }
                // Thread-request lists are appended into the slow, error, stalled and all lists.
                // These lists are the ones held in the pattern's table, so that table is changed
                // too.
                if(slowThreadArray != null && slowThreadArray.size() > 0){
                    slowURLArray.addAll(slowThreadArray);
                }
                if(errorThreadArray != null && errorThreadArray.size() > 0){
                    errorContainer.addAll(errorThreadArray);
                }
                if(stalledThreadArray != null && stalledThreadArray.size() > 0){
                    stalledURLContainer.addAll(stalledThreadArray);
                }
                if(healthyThreadArray != null && healthyThreadArray.size() > 0){
                    allURLArray.addAll(healthyThreadArray);
                }
                // Collects the EXTRA entries of all four categories for externalTable.
                ArrayList container = new ArrayList();
                // Every category uses the same custom points and zone. The resulting DD rows go to
                // the category's own table under this pattern.
                Hashtable sourceTable_Slow = formatSource(slowURLArray,customKeyPoints,zoneId,true);
                if(sourceTable_Slow != null && sourceTable_Slow.size() >0){
                    ArrayList DDArray = (ArrayList) sourceTable_Slow.get("DD");
                    ArrayList ExtraArray = (ArrayList)sourceTable_Slow.get("EXTRA");
                    if(DDArray != null && DDArray.size() > 0){
                        slowURLTable.put(levelString, DDArray);
                    }
                    if(ExtraArray != null && ExtraArray.size() > 0){
                        container.addAll(ExtraArray);
                    }
                }

                Hashtable sourceTable_Error = formatSource(errorContainer,customKeyPoints,zoneId,true);
                if(sourceTable_Error != null && sourceTable_Error.size() > 0){
                    ArrayList DDArray = (ArrayList) sourceTable_Error.get("DD");
                    ArrayList ExtraArray = (ArrayList)sourceTable_Error.get("EXTRA");
                    if(DDArray != null && DDArray.size() > 0){
                        errorURLTable.put(levelString, DDArray);
                    }
                    if(ExtraArray != null && ExtraArray.size() > 0){
                        container.addAll(ExtraArray);
                    }
                }
                Hashtable sourceTable_All = formatSource(allURLArray,customKeyPoints,zoneId,true);
                if(sourceTable_All != null && sourceTable_All.size() > 0){
                    ArrayList DDArray = (ArrayList) sourceTable_All.get("DD");
                    ArrayList ExtraArray = (ArrayList)sourceTable_All.get("EXTRA");
                    if(DDArray != null && DDArray.size() > 0){
                        allURLTable.put(levelString, DDArray);
                    }
                    if(ExtraArray != null && ExtraArray.size() > 0){
                        container.addAll(ExtraArray);
                    }
                }
                Hashtable sourceTable_Stalled = formatSource(stalledURLContainer,customKeyPoints,zoneId,true);
                if(sourceTable_Stalled != null && sourceTable_Stalled.size() > 0 ){
                    ArrayList DDArray = (ArrayList) sourceTable_Stalled.get("DD");
                    ArrayList ExtraArray = (ArrayList)sourceTable_Stalled.get("EXTRA");
                    if(DDArray != null && DDArray.size() > 0){
                        stalledURLTable.put(levelString, DDArray);
                    }
                    if(ExtraArray != null && ExtraArray.size() > 0){
                        container.addAll(ExtraArray);
                    }
                }

                // A pattern without any call details gets no externalTable entry.
                if(container != null && container.size() > 0){
                    externalTable.put(levelString, container);
                }
            }
        }
    }


    /**
     * Gets the data pushed by the component.
     *
     * @param NodeComp
     * @return
     */
    private boolean getOffLoadData(NodeAPMComponent NodeComp) {
        // Returns true only when the UPD manager delivered a non-empty table. In that case
        // status_code is also set to 200.
        boolean isDataAvailable = false;
        AgentLogger.testLogger.debug("{} offload JVM GUID :{} - {} & Entity {}", new  Object[]{this.loggerDispStr, this.apmComponentGUID, this.NodeID, this.entity});
        UPDManager udpManager = NodeComp.getUPDManager();
        if(udpManager != null){
            // Replaces sourceTable with whatever the manager returns. Without a manager,
            // sourceTable keeps its previous value.
            sourceTable = udpManager.getMeasures(false , this.entity);
        }
        if (sourceTable != null && sourceTable.size() > 0) {
            status_code = 200;
            isDataAvailable = true;
        }
        return isDataAvailable;

    }

    public void suspendForPeriod(long time)
    {
        // startTime is really the deadline. After each sleep the remaining time is recomputed from
        // it, so early wake-ups and swallowed exceptions just lead to another sleep.
        long startTime = System.currentTimeMillis() + time;
        // A zero or negative time returns at once.
        for (; time > 0L; time = startTime - System.currentTimeMillis())
        {
            // Waits shorter than 25 ms are raised to 25 ms, so the method can overshoot the
            // deadline by up to about 25 ms.
            if (time < 25L)
            {
                time = 25L;
            }
            try
            {
                Thread.sleep(time);
            }
            catch (Exception localException) {}
        }
    }

}
