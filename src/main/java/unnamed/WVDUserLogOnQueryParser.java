/*
 * Turns raw lines of event-log XML into flat rows. getParsedGPLogOutput has getFormattedOutput
 * join the lines into one string per record, each starting at a line beginning with "<Event
 * xmlns=". It then unescapes &lt; and &gt;, parses each string with DOM, and reads fields through
 * getXmlParsing, getElementValue and the named Data elements. Each Event element yields one
 * "~!~"-separated row of 30 fields, and GPO IDs and names from 5312 events go into the owning
 * test's gpoIdHash. A string that fails to parse is printed and skipped rather than ending the
 * run.
 */
package unnamed;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WVDUserLogOnQueryParser{

	/**
	 * The owning test; only its gpoIdHash is used, filled during parsing.
	 */
	WVDUserLogOnTest test =null;

	public WVDUserLogOnQueryParser(WVDUserLogOnTest test){
		this.test = test;
	}

	/**
	 * event_index holds the position of each "<Event xmlns=" line and event_start_index counts
	 * them; a record runs from its marker to the next one or the end, and lines before the first
	 * marker form one leading chunk. Example: ["hdr","<Event xmlns=..>","a","<Event
	 * xmlns=..>","b"] gives indexes 1 and 3 and chunks " hdr", "  <Event xmlns=..> a", "  <Event
	 * xmlns=..> b". Null or empty input returns null.
	 */
	private ArrayList getFormattedOutput(ArrayList al){
		ArrayList list = new ArrayList();
		try{
			if(al == null || al.size()==0){
				return null;
			}
			int event_start_index = 0;
			int event_end_index = 0;
			int[] event_index = new int[al.size()];
			for(int i = 0;i<al.size();i++){
				String temp = (String)al.get(i);
				if(temp.startsWith("<Event xmlns=")){
					event_start_index++;
					event_index[event_start_index-1] = i;
				}
			}
			String str = "";
			// Unused slots stay 0, so with no marker this test fails, the loop below runs zero
			// times and an empty list is returned; a marker on the first line also gives no
			// leading chunk.
			if(event_index[0] != 0){
				for(int i =0;i<event_index[0];i++){
					str += " "+al.get(i);
				}
				list.add(new String(str));
			}
			for(int i = 0;i<event_start_index;i++){
				String str_range = " ";
				// The last marker takes every remaining line; this case keeps event_index[i+1]
				// from reading past the counted markers.
				if(i+1 == event_start_index){
					for(int j = event_index[i] ; j < al.size() ;j++){
						str_range += " "+al.get(j);
					}
					list.add(new String(str_range));
					break;
				}
				for(int j = event_index[i] ; j < event_index[i+1] ;j++){
					str_range += " "+(String)al.get(j);
				}
				list.add(new String(str_range));
			}
		}catch(Exception e){
			// A failure such as a non-String element is printed and the list built so far is
			// returned.
			String errMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[getFormattedOutput] errMsg ->"+errMsg);
		}
		return list;
	}

	public ArrayList getParsedGPLogOutput(ArrayList al){
		ArrayList list = new ArrayList();
		try{
			ArrayList formatted_list = getFormattedOutput(al);
			// Callers get null, not an empty list, when no chunks were formed.
			if(formatted_list == null || formatted_list.size()==0){
				return null;
			}
			int size = formatted_list.size();
			for(int i =0;i<size;i++){
				// Declared per chunk, not per Event element, so when one chunk holds several Event
				// elements, a field missing from a later one keeps the earlier one's value.
				String system = null;
				String eventID = null;
				String source = null;
				String eventRecordID = null;
				String activityID = null;
				String timeCreated = null;
				String principalSamName = null;
				String policyElaspedTimeInMilliSeconds = null;
				String notificationtype = null;
				String sessionid = null;
				String operationdescription = null;
				String operationelapsedtimeinmilliseconds = null;
				String dcdiscoverytimeinmilliseconds = null;
				String cseelapsedtimeinmilliseconds = null;
				String errorcode = null;
				String csextensionname = null;
				String csextensionid = null;
				String session = null;
				String descriptionstring = null;
				String isbackgroundprocessing = null;
				String isasyncprocessing = null;
				String principalcnname = null;
				String principaldomainname = null;
				String dcname = null;
				String dcdomainname = null;
				String parameter = null;
				String bandwidth = null;
				String isslowlink = null;
				String thresholdbandwidth = null;
				String linkdescription = null;
				String temp = (String)formatted_list.get(i);
				if(temp == null || temp.length()==0){
					continue;
				}
				temp = temp.trim();
				// Turns entity-encoded markup back into tags so the DOM parser sees elements;
				// replace matches each entity literally.
				if((temp.indexOf("&lt;") > -1) || (temp.indexOf("&gt;") > -1)){
					temp = replace(replace(temp,"&lt;","<"),"&gt;",">");
				}
				try{
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// external entities and DTDs are not needed for event records
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					org.xml.sax.InputSource is = new org.xml.sax.InputSource();
					java.io.StringReader sr = new java.io.StringReader(temp);
					is.setCharacterStream(sr);
					// A chunk that is not well-formed XML, such as a leading header chunk, throws
					// here; the inner catch prints it and the chunk adds no row.
					Document document = builder.parse(is);
					NodeList eventsList =  document.getElementsByTagName("Event");
					for(int j =0;j<eventsList.getLength();j++){
						Element event_element = (Element)eventsList.item(j);
						if(event_element == null){
							continue;
						}
						// system holds the Level text and source the Computer text, each read from
						// the first matching descendant that has a child.
						eventID = getXmlParsing(event_element,"EventID");
						system = getXmlParsing(event_element,"Level");
						eventRecordID = getXmlParsing(event_element,"EventRecordID");
						// Correlation and TimeCreated carry their values as attributes, so
						// getElementValue reads ActivityID and SystemTime rather than element
						// text.
						activityID = getElementValue(event_element,"Correlation","ActivityID");
						source = getXmlParsing(event_element,"Computer");
						timeCreated = getElementValue(event_element,"TimeCreated","SystemTime");
						NodeList dataList =  event_element.getElementsByTagName("Data");
						for(int k=0;k<dataList.getLength();k++){
							Node node = dataList.item(k);
							if(node == null || node.getNodeType() != Node.ELEMENT_NODE){
								continue;
							}
							Element dataElement = (Element)node;
							if(dataElement == null){
								continue;
							}
							// Data elements are matched by Name, ignoring case; an empty Data
							// element has no first child, so reading its value throws and ends
							// this chunk through the inner catch.
							String name = dataElement.getAttribute("Name");
							if(name == null || name.trim().length()==0){
								continue;
							}
							name = name.trim();
							if(name.equalsIgnoreCase("PrincipalSamName")){
								principalSamName = dataElement.getFirstChild().getNodeValue();
								// Lower-cased, so rows carry the account name in one case.
								principalSamName = principalSamName.toLowerCase();
							}else if(name.equalsIgnoreCase("PolicyElaspedTimeInSeconds")){
								policyElaspedTimeInMilliSeconds = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("NotificationType")){
								notificationtype = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("SessionId")){
								sessionid = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("OperationDescription")){
								operationdescription = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds")){
								operationelapsedtimeinmilliseconds = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds")){
								dcdiscoverytimeinmilliseconds = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds")){
								cseelapsedtimeinmilliseconds = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("ErrorCode")){
								errorcode = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("CSEExtensionName")){
								csextensionname = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("CSEExtensionId")){
								csextensionid = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("Session")){
								session = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("DescriptionString")){
								descriptionstring = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("IsBackgroundProcessing")){
								isbackgroundprocessing = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("IsAsyncProcessing")){
								isasyncprocessing = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("PrincipalCNName")){
								principalcnname = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("PrincipalDomainName")){
								principaldomainname = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("DCName")){
								dcname = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("DCDomainName")){
								dcdomainname = dataElement.getFirstChild().getNodeValue();
							}else if(eventID.equalsIgnoreCase("5017") && name.equalsIgnoreCase("Parameter")){
								parameter = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("BandwidthInkbps")){
								bandwidth = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("IsSlowLink")){
								isslowlink = dataElement.getFirstChild().getNodeValue();
							}else if(name.equalsIgnoreCase("ThresholdInkbps")){
								thresholdbandwidth = dataElement.getFirstChild().getNodeValue();
							}else if(eventID.equalsIgnoreCase("5314") && name.equalsIgnoreCase("LinkDescription")){
								linkdescription = dataElement.getFirstChild().getNodeValue();
							}else if(eventID.equalsIgnoreCase("5312") && name.equalsIgnoreCase("GPOInfoList")){
								// Searches every GPO descendant of the whole Event, not only this
								// Data element; an entry is stored only when both the trimmed ID
								// attribute and Name text are non-empty.
								NodeList gpo_nodes = event_element.getElementsByTagName("GPO");
								if(gpo_nodes != null){
									for(int m=0;m<gpo_nodes.getLength();m++){
										Node gponode = gpo_nodes.item(m);
										if(gponode == null){
											continue;
										}
										Element gpo_element = (Element)gponode;
										String gpo_id = gpo_element.getAttribute("ID");
										String gpo_name = getXmlParsing(gpo_element,"Name");
										if(gpo_id != null && gpo_id.trim().length()>0 && gpo_name != null && gpo_name.trim().length()>0){
											gpo_id = gpo_id.trim();
											gpo_name = gpo_name.trim();
											test.gpoIdHash.put(gpo_id,gpo_name);
										}
									}
								}
							}
						}
						// Column order is fixed at 30 fields; concatenation writes any field that
						// was not found as the text "null".
						String str = eventRecordID + "~!~" + timeCreated + "~!~" + system + "~!~" + eventID + "~!~" + activityID + "~!~" + policyElaspedTimeInMilliSeconds + "~!~" + source + "~!~" + principalSamName + "~!~" + notificationtype + "~!~" + sessionid +
						"~!~" + operationdescription + "~!~" + operationelapsedtimeinmilliseconds + "~!~" + dcdiscoverytimeinmilliseconds + "~!~" + cseelapsedtimeinmilliseconds + "~!~" + errorcode + "~!~" +
						csextensionname + "~!~" + csextensionid + "~!~" + session + "~!~" + descriptionstring + "~!~" + isbackgroundprocessing + "~!~" + isasyncprocessing + "~!~" +
						principalcnname + "~!~" + principaldomainname + "~!~" + dcname + "~!~" + dcdomainname + "~!~" + parameter + "~!~" + bandwidth + "~!~" + isslowlink + "~!~" + thresholdbandwidth + "~!~" + linkdescription;
						list.add(str);
					}
				}catch(Exception e){
					System.out.println("["+this.getClass().getName()+"]  Error in  readData() "+e);
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			String errMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[getParsedGPLogOutput] errMsg ->"+errMsg);
		}
		return list;
	}

	/**
	 * Returns the keyValue attribute of the last matching element, or null; the loop keeps going,
	 * so a blank attribute on a later match replaces a value found earlier. Example: <TimeCreated
	 * SystemTime="T"/> with keyValue SystemTime gives "T".
	 */
	private String getElementValue(Element xmlElement,String parent_TagName,String keyValue){
		String value = null;
		try{
			NodeList list = xmlElement.getElementsByTagName(parent_TagName);
			if(list == null){
				return value;
			}
			for(int i=0;i<list.getLength();i++){
				Node node = list.item(i);
				if(node == null || node.getNodeType() != Node.ELEMENT_NODE){continue;}
				Element element = (Element)node;
				if(element == null){continue;}
				value = element.getAttribute(keyValue);
				if(value == null || value.trim().length()==0){value = null;}
			}
		}catch(Exception e){
			String errMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
		}
		return value;
	}

	/**
	 * Returns the trimmed value of the first child of the first matching descendant that has
	 * children, e.g. "4" for <Level> 4 </Level>; if that child is itself an element, its node
	 * value is null and null is returned.
	 */
	private String getXmlParsing(Element xmlElement,String TagName){
		String value = null;
		try{
			NodeList list = xmlElement.getElementsByTagName(TagName);
			if(list == null){
				return value;
			}
			int list_size = list.getLength();
			for(int i=0;i<list_size;i++){
				Element element = (Element)list.item(i);
				if(element == null){continue;}
				NodeList children = element.getChildNodes();
				if(children == null){continue;}
				int children_size = children.getLength();
				for(int j = 0;j<children_size;j++){
					Node node = (Node)children.item(j);
					if(node == null){continue;}
					value = node.getNodeValue();
					// an empty value makes trim() throw, so null is returned from the catch
					if(value == null || value.trim().length()==0){value = null;}
					value = value.trim();
					return value;
				}
			}
		}catch(Exception e){
			String errMsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
		}
		return value;
	}

	/**
	 * Replaces every literal (non-regex) occurrence, left to right. For example,
	 * replace("a&lt;b","&lt;","<") gives "a<b". An empty oldstr would loop forever.
	 */
	public String replace(String s, String oldstr, String newstr){
		StringBuffer sb = new StringBuffer();
		while( s.indexOf(oldstr) > -1 ){
			String first_part = s.substring(0, s.indexOf(oldstr));
			sb.append(first_part+newstr);
			s = s.substring(s.indexOf(oldstr)+oldstr.length(),s.length());
		}
		if(s.length()>0){
			sb.append(s);
		}
		return sb.toString();
	}

}
