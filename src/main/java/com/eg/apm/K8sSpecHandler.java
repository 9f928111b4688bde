/*
 * Decides which Kubernetes containers are monitored, using filters read from environment variables
 * once, when the singleton is first built. Namespace include and exclude, deployment name, label
 * and container-name values are split on "|", and each list gets a flag that switches it to
 * wildcard matching when its raw value contains "*". filterOutWithSpecInfo walks an execution map
 * keyed by container id and removes each entry that fails, in order, the namespace-exclude,
 * namespace-include, deployment, label and container checks. IsValidContainerSpec runs the same
 * chain on a single entry without removing anything. Environment changes after the first
 * getInstance are not seen.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class provides the validation logic to identify the application to be
 * monitored based on spec info. 
 */

public class K8sSpecHandler {

	/**
	 * Created on the first getInstance call; all filters are fixed from then on.
	 */
	private static K8sSpecHandler instance;

	/*
	 * Namespace filters, read from NAMESPACES_TO_INCLUDE and NAMESPACES_TO_EXCLUDE ('|' separated).
	 * A sole "*" in the include list includes every namespace. A namespace is monitored
	 * when it is included and not excluded.
	 */
    private ArrayList nsToInclude;
    private ArrayList nsToExclude;
    

    /**
     * An empty list lets every deployment pass, because validate is called with true for the empty
     * case.
     */
    private ArrayList deploymentNameToInclude;

    /**
     * Matched against each pod label string, such as "name=frontend"; one passing label is enough.
     */
    private ArrayList labelToInclude;

    /**
     * Filled from CONTAINER_NAME_MATCH only in "select" mode; set to an empty list in "all" and
     * "first" modes.
     */
    private ArrayList containerNameToInclude;

    /**
     * Each flag is true when the raw variable contains "*" anywhere, and then every entry of that
     * list is pattern matched instead of compared exactly.
     */
    private boolean doWildCardCheck_4_NsToInclude   = false;
    private boolean doWildCardCheck_4_NsToExclude   = false;
    private boolean doWildCardCheck_4_deploymentName = false;
    private boolean doWildCardCheck_4_labels         = false;
    
    /**
     * readContainerSpecDetails sets exactly one of these three unless it throws first.
     */
    private boolean isAllContainerSelected           = false;
    private boolean isFirstContainerSelected         = false;
    private boolean isSpecificContainerSeleted       = false;
    
    private boolean doWildCardCheck_4_containerName = false;
    private static final String loggerDispStr = "[K8sSpecHandler]";

    private K8sSpecHandler() {
        initSpecHandler();
    }

    public static K8sSpecHandler getInstance() {
        if (instance == null) {
            // The inner null check stops a thread that waited on the class lock from building a
            // second instance.
            synchronized (K8sSpecHandler.class) {
                if (instance == null) {
                    instance = new K8sSpecHandler();
                }
            }
        }
        return instance;
    }

    private void initSpecHandler() {
        readNameSpaceSpecDetails();
        readDeploymentSpecDetails();
        readLabelSpecDetails();
        readContainerSpecDetails();
    }

    private String getEnv(String key) {
        return System.getenv(key);
    }
    
    /**
     * For "app-*|db" this is true, so "db" is then also matched through wildCardPatternMatch
     * rather than by equality.
     */
    private  boolean isWildCard(String envVar)
    {
        if(envVar != null) {
            return(envVar.contains("*"));
        }
        return false;
    }

    private void readNameSpaceSpecDetails() {
        try {
            String includeEnv = getEnv("NAMESPACES_TO_INCLUDE");
            String excludeEnv = getEnv("NAMESPACES_TO_EXCLUDE");
            
            nsToInclude = APMUtils.getStringAsArrayList(includeEnv, "|", APMDiscoveryLogger.discoveryLogger);
            nsToExclude = APMUtils.getStringAsArrayList(excludeEnv, "|", APMDiscoveryLogger.discoveryLogger);
            
            doWildCardCheck_4_NsToInclude = isWildCard(includeEnv);
            doWildCardCheck_4_NsToExclude = isWildCard(excludeEnv);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

    }

    private void readDeploymentSpecDetails() {
        try {
            String deploymentNameMatch = getEnv("DEPLOYMENT_NAME_MATCH");
            
            deploymentNameToInclude = APMUtils.getStringAsArrayList(deploymentNameMatch, "|", APMDiscoveryLogger.discoveryLogger);
            
            doWildCardCheck_4_deploymentName = isWildCard(deploymentNameMatch);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

    }

    private void readLabelSpecDetails() {
        try {
            String labelMatch = getEnv("LABEL_MATCH");
            
            labelToInclude = APMUtils.getStringAsArrayList(labelMatch, "|", APMDiscoveryLogger.discoveryLogger);
            
            doWildCardCheck_4_labels = isWildCard(labelMatch);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

    }

    private void readContainerSpecDetails() {
        try {
            String containerSelection = getEnv("CONTAINER_SELECTION");
            // The mode is compared without regard to case; only "select" reads
            // CONTAINER_NAME_MATCH.
            if(containerSelection != null && containerSelection.equalsIgnoreCase("select"))
            {
                String containerNameMatch    = getEnv("CONTAINER_NAME_MATCH");
                containerNameToInclude       = APMUtils.getStringAsArrayList(containerNameMatch,        "|", APMDiscoveryLogger.discoveryLogger);
                doWildCardCheck_4_containerName = isWildCard(containerNameMatch);
                isSpecificContainerSeleted      = true;
            }
            else if(containerSelection != null && containerSelection.equalsIgnoreCase("all"))
            {
                isAllContainerSelected         = true;
            }
            else if(containerSelection != null && containerSelection.equalsIgnoreCase("first"))
            {
                isFirstContainerSelected       = true;
            }
            else
            {
                // An unset or unrecognised CONTAINER_SELECTION falls back to monitoring all
                // containers.
                isAllContainerSelected         = true;
            }
            // The empty list lets the null-map branch of isContainerNameIncluded(HashMap, String)
            // return true in these modes.
            if(isAllContainerSelected || isFirstContainerSelected) {
                containerNameToInclude   = new ArrayList(); // empty
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

    }

    /**
     * The caller chooses the result for an empty list through retForEmptyArrList; a null key
     * becomes "", which matches only an empty entry or a pattern that matches ""; any exception
     * gives false.
     */
    private boolean validate(String key, ArrayList strList, boolean isWild, boolean retForEmptyArrList) {
        try {
            key = key == null ? "" : key;
            if(strList.isEmpty()) {
                return(retForEmptyArrList);
            }
            if(isWild) {
                return patternMatch(strList, key);
            } else {
                return strList.contains(key);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

        return false;
    }

    public boolean isNameSpaceIncluded(String nsName) {
        /*
         * If user not specifying NAMESPACES_TO_INCLUDE, it is excluded. 
         */
        return validateForNameSpacesInclude(nsName, nsToInclude, doWildCardCheck_4_NsToInclude, false);
    }
    
    /**
     * Same as validate apart from the lone-"*" shortcut: with NAMESPACES_TO_INCLUDE set to "*",
     * every namespace is included without pattern matching.
     */
    private boolean validateForNameSpacesInclude(String key, ArrayList strList, boolean isWild, boolean retForEmptyArrList) {
        try {
            key = key == null ? "" : key;
            if(strList.isEmpty()) {
                return(retForEmptyArrList);
            }
            /*
             * If namespace_include contains only *, then all will be included.
             */
            if(strList.size() == 1 && strList.contains("*"))
            {
                return true;
            }
            
            if(isWild) {
                return patternMatch(strList, key);
            } else {
                return strList.contains(key);
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

        return false;
    }
    
    

    public boolean isNameSpaceExcluded(String nsName) {
        /*
         * If user not specifying NAMESPACES_TO_EXCLUDE, it is not excluded.  
         */
        return validate(nsName, nsToExclude, doWildCardCheck_4_NsToExclude, false);
    }

    public boolean isDeploymentNameIncluded(String deploymentName) {

        /*
         * If user not specifying DEPLOYMENT_NAME_MATCH, it is included. 
         */
        return validate(deploymentName, deploymentNameToInclude, doWildCardCheck_4_deploymentName, true);
    }

    public boolean isLabelNameIncluded(String labelName) {
        /*
         * If user not specifying LABEL_MATCH, it is included. 
         */
        return validate(labelName, labelToInclude, doWildCardCheck_4_labels, true);
    }

    /**
     * A pod passes when any one of its labels passes; e.g. ["name=frontend", "cluster=prod"] with
     * LABEL_MATCH "cluster=prod" passes on the second label. A non-null but empty list returns
     * false even when LABEL_MATCH is unset, while a null list passes only when labelToInclude is
     * empty.
     */
    public boolean isLabelNameIncluded(ArrayList labelsNameList) {
        /*
         * If user not specifying LABEL_MATCH, it is included. 
         */
        try{
            
            if( labelsNameList != null){
                for(int i=0; i< labelsNameList.size(); i++){
                    if(isLabelNameIncluded((String)labelsNameList.get(i))){
                        return  true;
                    }
                }
                return false;
            }else if( labelsNameList == null && (labelToInclude != null && labelToInclude.isEmpty())){
                return true;
            }else{
                return false;
            }
            
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }
        return false;
    }

    /**
     * Every iteration looks up the same containerId, so the result depends only on that one entry;
     * an empty map skips the loop and returns false.
     */
    public boolean isContainerNameIncluded(HashMap containerNameAndIndexList, String containerId) {
        /*
         * If user not specifying CONTAINER_NAME_MATCH, it is included. 
         */
        try{
            if( containerNameAndIndexList != null){
                for(int i=0; i< containerNameAndIndexList.size(); i++){

                    ContainerInfo  ci  = (ContainerInfo) containerNameAndIndexList.get(containerId);
                    if( ci != null && isContainerNameIncluded(ci.getName(),ci.getIndex() )){ 
                     return  true;
                    }
                }
                return false;
            }else if( containerNameAndIndexList == null && (containerNameToInclude != null && containerNameToInclude.isEmpty())){
                return true;
            }else{
                return false;
            }
            
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }
        return false;
    }
    
    /**
     * In "first" mode only the container at index 0 passes, so a container at index 1 is rejected;
     * with no mode flag set the method returns false.
     */
    public boolean isContainerNameIncluded(String containerName, int index) {
        
        if(isSpecificContainerSeleted){
            return validate(containerName, containerNameToInclude, doWildCardCheck_4_containerName, true);
        }else if(isAllContainerSelected){
            return true;    
        }else if(isFirstContainerSelected){
            if(index == 0 ){
                return true;
            }
        }
        return false;
    }
    

    /**
     * Returns true on the first list entry that matches key as a pattern; the key is passed first
     * and the pattern second.
     */
    private boolean patternMatch(ArrayList strArrList, String key) {

        if (strArrList == null || strArrList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < strArrList.size(); i++) {
            if (APMUtils.wildCardPatternMatch(key, (String) strArrList.get(i))) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Unlike filterOutWithSpecInfo, this also requires a containerId value and rejects an entry
     * that lacks pod name or namespace instead of skipping it.
     */
    private boolean IsValidContainerSpec(Hashtable eM) {
        try {
            String containerId  = (String) eM.get("containerId");
            String podNameSpace = (String) eM.get("nameSpace");
            String podName = (String) eM.get("podName");
            if (podName == null || podNameSpace == null || containerId == null) {
                return false;
            }

            if (isNameSpaceExcluded(podNameSpace)) {
                APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}  is in exluded namespace list, Skipping... ", loggerDispStr, podName, containerId,
                        podNameSpace);
                return false;
            }

            if (!isNameSpaceIncluded(podNameSpace)) {
                APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {} is not in included namespace list, Skipping... ", loggerDispStr, podName, containerId,
                        podNameSpace);
                return false;

            }

            String deploymentName = (String) eM.get("deploymentName");
            if (!isDeploymentNameIncluded(deploymentName)) {
                APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}, deploymentName : {}  is not in included deployment name list, Skipping... ", loggerDispStr, podName,
                        containerId, podNameSpace, deploymentName);
                return false;
            }

            ArrayList labelsList = (ArrayList) eM.get("labelsList");
            if (!isLabelNameIncluded(labelsList)) {
                APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}, labelsList : {}  is not in included lebel list, Skipping... ", loggerDispStr, podName,
                        containerId, podNameSpace, labelsList);
                return false;
            }
            
            HashMap containersList = (HashMap) eM.get("containersList");
            if (!isContainerNameIncluded(containersList,containerId)) {
                APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}, containersList : {}  is not in included container name list, Skipping... ", loggerDispStr, podName,
                        containerId, podNameSpace, containersList);
                return false;
            }
            return true;
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, e);
        }

        return false;
    }
    
    /**
     * Entries map a container id to a Hashtable with the keys nameSpace, podName, deploymentName,
     * labelsList and containersList. Removal goes through the iterator, which a ConcurrentHashMap
     * supports without a ConcurrentModificationException.
     */
    public void filterOutWithSpecInfo(ConcurrentHashMap executionMap) {
        if (executionMap == null) {
            return;
        }
        
        Iterator<Map.Entry<String, Hashtable>> itr = executionMap.entrySet().iterator();
        
        APMDiscoveryLogger.discoveryLogger.debug("{} Current k8sSpecHandler config - {}", loggerDispStr, this);
        
        while (itr.hasNext()) {

            try {

                Map.Entry<String, Hashtable> entry = itr.next();
                String containerId = entry.getKey();
                Hashtable eM = entry.getValue();

                String podNameSpace = (String) eM.get("nameSpace");
                String podName = (String) eM.get("podName");
                // Entries lacking pod name or namespace are kept in the map without any filtering.
                if (podName == null || podNameSpace == null) {
                    continue;
                }

                // Exclusion is checked before inclusion, so a namespace that is both included and
                // excluded is removed.
                if (isNameSpaceExcluded(podNameSpace)) {
                    APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}  is in exluded namespace list, Skipping... ", loggerDispStr, podName, containerId,
                            podNameSpace);
                    itr.remove();
                    continue;
                }

                if (!isNameSpaceIncluded(podNameSpace)) {
                    APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {} is not in included namespace list, Skipping... ", loggerDispStr, podName, containerId,
                            podNameSpace);
                    itr.remove();
                    continue;

                }

                String deploymentName = (String) eM.get("deploymentName");
                if (!isDeploymentNameIncluded(deploymentName)) {
                    APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}, deploymentName : {}  is not in included deployment name list, Skipping... ", loggerDispStr, podName,
                            containerId, podNameSpace, deploymentName);
                    itr.remove();
                    continue;
                }

                ArrayList labelsList = (ArrayList) eM.get("labelsList");
                if (!isLabelNameIncluded(labelsList)) {
                    APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}, labelsList : {}  is not in included lebel list, Skipping... ", loggerDispStr, podName,
                            containerId, podNameSpace, labelsList);
                    itr.remove();
                    continue;
                }              
                
                HashMap containersList = (HashMap) eM.get("containersList");
                if (!isContainerNameIncluded(containersList,containerId)) {
                    APMDiscoveryLogger.discoveryLogger.info("{} filterOutWithSpecInfo() - podName : {}, containerId : {}, namespace : {}, containersList : {}  is not in included container name list, Skipping... ", loggerDispStr, podName,
                            containerId, podNameSpace, containersList);
                    itr.remove();
                }
                
            } catch (Exception exc) {
                // An entry whose check throws stays in the map, and the loop goes on with the next
                // entry.
                APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", loggerDispStr, exc);
            }
        }
        APMDiscoveryLogger.discoveryLogger.trace("{} filterOutWithSpecInfo() - After filter-out - {}", loggerDispStr, executionMap);

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("K8sSpecHandler : {");
        builder.append("nsToInclude=").append(nsToInclude);
        builder.append(", nsToExclude=").append(nsToExclude);
        builder.append(", deploymentNameToInclude=").append(deploymentNameToInclude);
        builder.append(", labelToInclude=").append(labelToInclude);
        builder.append(", containerNameToInclude=").append(containerNameToInclude);
        builder.append(", doWildCardCheck_4_NsToInclude=").append(doWildCardCheck_4_NsToInclude);
        builder.append(", doWildCardCheck_4_NsToExclude=").append(doWildCardCheck_4_NsToExclude);
        builder.append(", doWildCardCheck_4_deploymentName=").append(doWildCardCheck_4_deploymentName);
        builder.append(", doWildCardCheck_4_labels=").append(doWildCardCheck_4_labels);
        builder.append(", doWildCardCheck_4_containerName=").append(doWildCardCheck_4_containerName);
        builder.append(", isAllContainerSelected=").append(isAllContainerSelected);
        builder.append(", isFirstContainerSelected=").append(isFirstContainerSelected);
        builder.append(", isSpecificContainerSeleted=").append(isSpecificContainerSeleted);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Prints the loaded configuration and sample checks against the current environment, for
     * manual inspection.
     */
    public static void main(String[] args) {

        K8sSpecHandler instance = K8sSpecHandler.getInstance();
        System.out.println(instance);
        System.out.println();

        System.out.println("nsToInclude: " + instance.nsToInclude);
        System.out.println("nsToExclude: " + instance.nsToExclude);
        System.out.println();

        System.out.println("order Excludeded : " + instance.isNameSpaceExcluded("order"));
        System.out.println("gateway Excludeded : " + instance.isNameSpaceExcluded("gateway"));
        System.out.println("mysql Excludeded : " + instance.isNameSpaceExcluded("mysql"));
        System.out.println("vcv Excludeded : " + instance.isNameSpaceExcluded("vcv"));
        System.out.println();
        System.out.println("emty contains : " + instance.nsToInclude.contains(""));
        System.out.println();
        System.out.println("frontend includeded : " + instance.isNameSpaceIncluded("frontend"));
        System.out.println("customer includeded : " + instance.isNameSpaceIncluded("customer"));
        System.out.println("eg includeded : " + instance.isNameSpaceIncluded("eg"));
        System.out.println();
        ArrayList tst = new ArrayList();
        tst.add("name=frontend");
        tst.add("cluster=prod");

        System.out.println("customer isDeploymentNameIncluded: " + instance.isDeploymentNameIncluded("customer"));
        System.out.println("isLabelNameIncluded: " + instance.isLabelNameIncluded(tst));
        System.out.println("customer isContainerNameIncluded: " + instance.isContainerNameIncluded("customer",0));

    }

}
