/*
 * Represents one recorded method call in a call tree and formats that tree as delimited text.
 * Nodes refer to their children by numeric id. The constructors and addToChildInfo register each
 * node in a caller-supplied id-to-node map, which printing later finds in the root's properties
 * under CHILD_MAP. getTree walks the tree depth first via prepareOrderMap, labels each node with a
 * dotted path such as 0.1.2, sorts the labels and writes one row per node, optionally keeping only
 * call types of interest. Status flags and URL details are read from the properties map rather
 * than from fields.
 */
package com.eg.jtm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

public class MethodInfo implements Serializable {

       private static final long serialVersionUID = 1L;

       private String type = "Unknown";

       private List<Long> children= null;

       private MethodInfo parent = null;   
       
       private long startTime = 0;

       private long endTime = 0;

       
       /**
        * -1 means not yet computed; getExecutionTime fills it on first use.
        */
       private long executionTime = -1;

       private Map properties = null;

       /**
        * Transient fields are skipped by serialization and come back as false, 0 or null, so a
        * deserialized start component reads isStartComponent as false.
        */
       private transient int status=0;
       
       private transient boolean error=false;

       private transient boolean isStartComponent=false;
       
       private transient boolean slowURL = false;
	   	
       private transient boolean errorURL = false;
       
       private transient boolean isStalled = false;
       
       private transient boolean isSQLPresent = false;
       
       /**
        * Separates columns within a row of getTree output; DDCellRowSep goes between rows.
        */
       private  final static transient String DDCellColSep = "#=#";

       private  final static transient String DDCellRowSep = "%*%";
       private  final static transient String ExtCallSep = "[*#*]";
       
       private transient String urlPatternsMatched = null;

       
       private String className = null;
       
       private String methodName = null;

       private String desc = null;

       private long id;
       
       /**
        * Default Constructor.
        */
       public MethodInfo() {
             isStartComponent = false;
             children = new ArrayList<Long>();
             // This node is registered in no id map and keeps id 0 until setId is called.
             id = 0;
       }

       public MethodInfo(String className, String methodName, String desc, MethodInfo parent, long id,HashMap<Long, MethodInfo> childMapReference) {
             this.className = className;
             this.methodName = methodName;
             this.desc = desc;
             this.parent = parent;
             children = new ArrayList<Long>();
             isStartComponent = false;
             this.id = id;
             // Registers itself under its id, replacing any node already stored under the same id.
             childMapReference.put(this.id, this);
       }
       
 /*
  * Creates a start component together with the URL patterns it matched.
  */
       
       public MethodInfo(String className, String methodName, String desc, MethodInfo parent, String urlPatternsMatched,long id,HashMap<Long, MethodInfo> childMapReference) {
             this.className = className;
             this.methodName = methodName;
             this.desc = desc;
             this.parent = parent;
             this.urlPatternsMatched = urlPatternsMatched;
             children = new ArrayList<Long>();
             // Only this constructor flags a start component; the patterns passed here are
             // overwritten by the first getUrlPatternsMatched call.
             isStartComponent = true;
             this.id = id;
             childMapReference.put(this.id, this);

       }

       /**
        * Yields className.methodName.desc with a trailing dot, for example Foo.bar.()V. for class
        * Foo, method bar and desc ()V.
        */
       public StringBuffer getMethodDisplayName(){
			StringBuffer methodDisplayName = new StringBuffer();
			methodDisplayName.append(className);
			methodDisplayName.append(".");
			methodDisplayName.append(methodName);
			methodDisplayName.append(".");
			methodDisplayName.append(desc);
			methodDisplayName.append(".");
			
			return methodDisplayName;
       }       
       
       public String getUrlPatternsMatched() {
             // Reloads the field from the PS property on every call, so properties must be set
             // first.
             this.urlPatternsMatched = (String) properties.get("PS");
             return urlPatternsMatched;
       }
       
       public String getGuidString() {
             String str = (String) properties.get("GUID");
             return str;
       }
       
       public String getMethodName() {
             return methodName;
       }
       
       public String getClassName() {
             return className;
       }

       public String getDesc() {
             return desc;
       }
       
       public String getRawURL(){
            return  (String)properties.get("requestID");
       }
       
       
       public List<Long> getChildMinfos(){
			return children;
		}
       public MethodInfo getParent() {
             return parent;
       }

       /**
        * @return Returns the startTime.
        */
       public long getStartTime() {
             return startTime;
       }

       /**
        * @return Returns the endTime.
        */
       public long getEndTime() {
             return endTime;
       }

       /**
        * @return Returns the type.
        */
       public String getType() {
             return type;
       }

       /**
        * @return Returns the executionTime.
        */
       public long getExecutionTime() {
             // Computed lazily as endTime - startTime on the first call and then cached: start 100
             // and end 250 give 150. Once set by either setExecutionTime, including the
             // no-argument reset to 0, it is never recomputed.
             if (executionTime == -1) {
                    this.executionTime = endTime - startTime;
                    return executionTime;
             } else {
                    return executionTime;
             }

       }
       public Map getProperties() {
             return properties;
       }
       
       public long getId() {
			return id;
		}
       public void setId(long id){
    	   this.id = id;
       }


       public void addToChildInfo(HashMap<Long, MethodInfo> childMapReference,MethodInfo innerMethodInf){
    	   // The id is read from the child itself, so set it before adding. Adding the same id
    	   // twice lists it twice in children but stores it once in the map.
    	   long expId = innerMethodInf.getId();	
			children.add(expId);
    	   childMapReference.put(expId, innerMethodInf);
       }

       /**
        * Set type of the component
        */
       public void setType(String type) {
             this.type = type;
       }

       public void setProperties(Map properties) {
             this.properties = properties;
       }

 private void printNodes(StringBuffer MISB, MethodInfo rootMinfo, MethodInfo Minfo,String idx,boolean traceAll) {
             // sorting logic for getting minfo in same order
             HashMap levelMap = prepareOrderMap();
             if(levelMap==null || levelMap.isEmpty()){
            	 return;
             }
             Set<String> levelKeys = new TreeSet<String>(levelMap.keySet());
             int levelSize = levelKeys.size();
             Iterator<String> itr= levelKeys.iterator();
             MethodInfo tempInfo = null;
 			 String methodType = null;
             int level=1;
             while(itr.hasNext()) {
            	 String keyString = itr.next();
            	 tempInfo = (MethodInfo) levelMap.get(keyString);
            	 methodType = tempInfo.getType();
            	 // With traceAll every node is written; otherwise only SQL, HTTP, thread start and
            	 // join, web service, JMS, SAP JCO and Custom_ types are. Each row is
            	 // path#=#time#=#display name#=#type, for example 0.1#=#150#=#Foo.bar.()V.#=#SQL.
            	 if(traceAll){
            		MISB.append(keyString);
            		MISB.append(DDCellColSep).append(getNodeLabelAndURLParam(tempInfo,keyString));
                	if (level < levelSize){
                		MISB.append(DDCellRowSep);
                	}
            		}else if(methodType.equals("SQL") || methodType.equals("HTTP") || methodType.equals("THREAD_INIT") || methodType.equals("THREAD_JOIN") || methodType.equals("WEBSERVICE") || methodType.equals("JMS") || methodType.equals("SAP JCO") || methodType.startsWith("Custom_")) {
                        	MISB.append(keyString);
                        	MISB.append(DDCellColSep).append(getNodeLabelAndURLParam(tempInfo,keyString));
                        	if (level < levelSize){
                        		MISB.append(DDCellRowSep);
                        	}
                    	}
                		// level counts every key, whether written or not, so a row separator is
                		// left off only after the last key in sorted order.
                		level++;
            	 }
       }

       private StringBuffer getNodeLabelAndURLParam(MethodInfo nodeMinfo,String nodeIndex) {
             String subCompType = nodeMinfo.getType();
             long nodeExecTime = nodeMinfo.getExecutionTime();
             StringBuffer detailsSB = new StringBuffer();
             detailsSB.append(nodeExecTime);
             detailsSB.append(DDCellColSep).append(nodeMinfo.getMethodDisplayName());
             detailsSB.append(DDCellColSep).append(subCompType);		
             return detailsSB;
       }
       
       /**
        * Renders the tree rooted at this node. If properties lacks CHILD_MAP, only the root row
        * can appear.
        */
       String getTree(boolean traceAll) {
             StringBuffer MISB = new StringBuffer();
             printNodes(MISB, this, this, "0",traceAll);
             return MISB.toString();

       }

       /**
        * Resets the execution time to zero.
        */
       public void setExecutionTime() {
             this.executionTime = 0;
       }
       
       public void setExecutionTime(long executionTime) {
             this.executionTime = executionTime;
       }
       
       public boolean isStalled() {
             // Each flag getter unboxes a Boolean stored under its key, so that key must be
             // present with a Boolean value.
             return (Boolean) properties.get("isStalled");
       }
       
       public boolean isSlowURL() {
             return (Boolean)properties.get("isSlowURL");
       }
	   	
       public boolean isErrorURL() {
             return (Boolean)properties.get("isErrorURL");
       }
       
       public boolean isSQLPresent() {
             return (Boolean)properties.get("isSQLPresent");
       }

       public void clearURLTree() {
       try {

             // Once the map is removed, prepareOrderMap finds no child map and getTree reports the
             // root alone. Failures such as a null properties map are ignored.
             properties.remove("CHILD_MAP");

       } catch (Exception e) {}

       }
	   	
       private HashMap prepareOrderMap(){
             HashMap levelMap = new HashMap();

             try{
             	// Depth-first walk with an explicit stack, starting from this node at path 0.
             	// Children are always looked up in this node's properties map, so every descendant
             	// must be registered in the root's map.
             	Stack<MethodInfo> blocks = new Stack<MethodInfo>();
				MethodInfo thisInfo = this;
				blocks.push(thisInfo);
				
				HashMap<MethodInfo,String> orderMap = new HashMap<MethodInfo,String>();
				orderMap.put(thisInfo, "0");
				levelMap.put("0", thisInfo);
				HashMap<Long, MethodInfo> childMap = (HashMap<Long, MethodInfo>) properties.get("CHILD_MAP");
				
				while (!blocks.isEmpty()) {
					thisInfo=(MethodInfo)blocks.pop();

					int k;
					String orderString = (String)orderMap.get(thisInfo);
					ArrayList<Long> MIList = (ArrayList<Long>) thisInfo.getChildMinfos();
					
					if(MIList!=null && MIList.size()>0){
						for (k = 0; k < MIList.size(); k++){
							Long tempId = MIList.get(k);
							if (childMap != null && childMap.size() > 0)	{
								// An id missing from the map makes tempInfo null, and the
								// resulting exception ends the walk, keeping the paths gathered so
								// far.
								MethodInfo tempInfo = childMap.get(tempId);
								// A child that is the same object as its parent is skipped. Child
								// k of the node at path 0.1 gets path 0.1.k.
								if (tempInfo.equals(thisInfo)) continue;
								blocks.push(tempInfo);
								orderMap.put(tempInfo, orderString + "." + k);
								levelMap.put((orderString + "." + k), tempInfo);
							}
						}
					}
				}
				blocks=null;
             }catch(Exception ex){
             }
             return levelMap;
       }

}
