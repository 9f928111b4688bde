/*
 * Fetches JSON from a REST endpoint described by configuration plus per-call attributes, turns
 * chosen fields of it into numeric measures and hands them to the inherited reporting methods.
 * computeMeasures is the entry point, and getJsonDataForRESTWidget builds the request settings and
 * calls EgRESTWebServiceConnector. For each configured measure it then parses the response,
 * flattening nested data into rows through getRestGrid before reading values. Values are grouped
 * by a descriptor field, or under the single key "+" when no descriptor is configured, then passed
 * to processMeasures and addNewMeasure. isNull and findAndReplaceString are text helpers used
 * throughout.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Relies on state from EgSmartTest: testsFilePtr for configuration lookups, entity for the current
 * section key, the REST mapping section names, and the isDescriptorBased and isConfigTest flags
 * that steer grouping and reporting.
 */
public class EgRESTTest extends EgSmartTest {
    /**
     * One parser instance is reused for every measure whose node is empty or "root", so all such
     * parses on one object share it.
     */
    JSONParser parser=new JSONParser();
    /**
     * Section whose keys have the form entity:measure:rawText and whose values are the numbers to
     * report for that raw text; e.g. a key ending in :UP with value 1 makes a field reading UP
     * report 1.0.
     */
    public String measureInternalMappingSection="REST_MEASURE_INTERNAL_VALUE_MAPPING";
    /**
     * Passes the command-line arguments unchanged to EgSmartTest.
     */
    public EgRESTTest(String[] args) {
		super(args);
	}

/**
 * Does nothing when loadMethods() reports false; otherwise all work, including error handling,
 * happens in getJsonDataForRESTWidget.
 */
public void computeMeasures(Hashtable msrAttribs){
	if(!loadMethods())
		return;
	getJsonDataForRESTWidget(msrAttribs);
}
/**
 * Builds the request map, fetches the response once, then loops over the configured measures,
 * reading the same response text for each one. Any Throwable, such as a missing field or a failed
 * cast, ends the whole call with a printed trace, so values collected before it are not reported.
 */
public void getJsonDataForRESTWidget(Hashtable msrAttribs){
	try{
		String sectionName=entity;
		// The data source name configured for this entity selects the section entity_dsn that
		// holds the base web-service settings; without one nothing is fetched.
		String datsrcname=testsFilePtr.getValue(restDSNMappingSection ,entity);
		if(!isNull(datsrcname))
			sectionName=sectionName+"_"+datsrcname;
		else
			return;
		// getVariables(section, true) lists the keys of that section; an empty or absent list also
		// ends the call.
		Vector<String> daskeys=testsFilePtr.getVariables(sectionName, true);
		if(daskeys==null || daskeys.isEmpty())
			return;
		Hashtable wsMap=new Hashtable();
		for(String key:daskeys){
			String value=testsFilePtr.getValue(sectionName, key);
			// Keys whose values are empty or "null" are left out of the map.
			if(!isNull(value)){
				wsMap.put(key, value);
			}
		}
		// Attributes passed by the caller override or add to the configured settings under fixed
		// ExtrnalDataSource_ key names; each one is skipped when its text is empty.
		if(msrAttribs!=null && msrAttribs.containsKey("URL")){
			String url=(String)msrAttribs.get("URL");
			if(!isNull(url)){
				wsMap.put("ExtrnalDataSource_restWS_URL",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("webport")){
			String url=(String)msrAttribs.get("webport");
			if(!isNull(url)){
				wsMap.put("ExtrnalDataSource_restWS_Port",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("username")){
			String url=(String)msrAttribs.get("username");
			if(!isNull(url)){
				// For credentials and body settings the literal text none, in any case, is stored
				// as an empty string, so a caller can blank out a configured value.
				if(url.equalsIgnoreCase("none"))
					url="";
				wsMap.put("ExtrnalDataSource_ws_username",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("password")){
			String url=(String)msrAttribs.get("password");
			if(!isNull(url)){
				if(url.equalsIgnoreCase("none"))
					url="";
				wsMap.put("ExtrnalDataSource_ws_pwd",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("configuredBodyUrlEncoded")){
			String url=(String)msrAttribs.get("configuredBodyUrlEncoded");
			if(!isNull(url)){
				if(url.equalsIgnoreCase("none"))
					url="";
				wsMap.put("ExtrnalDataSource_configuredBodyUrlEncoded",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("selectedBodyType")){
			String url=(String)msrAttribs.get("selectedBodyType");
			if(!isNull(url)){
				if(url.equalsIgnoreCase("none"))
					url="";
				wsMap.put("ExtrnalDataSource_selectedBodyType",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("httpMethod")){
			String url=(String)msrAttribs.get("httpMethod");
			if(!isNull(url)){
				if(url.equalsIgnoreCase("none"))
					url="";
				wsMap.put("ExtrnalDataSource_httpMethod",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("configuredBodyUrlEncoded")){
			String url=(String)msrAttribs.get("configuredBodyUrlEncoded");
			if(!isNull(url)){
				if(url.equalsIgnoreCase("none"))
					url="";
				else{
					url=findAndReplaceString(url,":","$!$");
					url=findAndReplaceString(url,"!cma!","!^!");
					url=findAndReplaceString(url,"!colon!",":");
					url=findAndReplaceString(url,"!comma!",",");
				}
				wsMap.put("ExtrnalDataSource_configuredBodyUrlEncoded",url);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("request_headers")){
			String url=(String)msrAttribs.get("request_headers");
			if(!isNull(url)){
				// Headers arrive encrypted; the decrypted text gets the same none test and
				// escaping as the body.
				String encryptedVal=EgCrypt.decrypt(url);
				if(encryptedVal.equalsIgnoreCase("none"))
					encryptedVal="";
				else{
					encryptedVal=findAndReplaceString(encryptedVal,":","$!$");
					encryptedVal=findAndReplaceString(encryptedVal,"!cma!","!^!");
					encryptedVal=findAndReplaceString(encryptedVal,"!colon!",":");
					encryptedVal=findAndReplaceString(encryptedVal,"!comma!",",");
				}
				wsMap.put("ExtrnalDataSource_configuredHeaders",encryptedVal);
			}
		}if(msrAttribs!=null && msrAttribs.containsKey("configuredParams")){
			String url=(String)msrAttribs.get("configuredParams");
			if(!isNull(url)){
				if(url.equalsIgnoreCase("none"))
					url="";
				else{
					url=findAndReplaceString(url,":","$!$");
					url=findAndReplaceString(url,"!cma!","!^!");
					url=findAndReplaceString(url,"!colon!",":");
					url=findAndReplaceString(url,"!comma!",",");
				}
				wsMap.put("ExtrnalDataSource_configuredParams",url);
			}
		}
		// Auth Mechanism 
		if(msrAttribs!=null && msrAttribs.containsKey("configuredAuthType")){
			String authType=(String)msrAttribs.get("configuredAuthType");
			if(!isNull(authType)){
				wsMap.put("configuredAuthType",authType);
			}
			if("APIKey".equalsIgnoreCase(authType)){
				// Missing API key parts default to empty strings rather than being left out.
				String fnlApiKey="";
				if(msrAttribs.containsKey("configuredAPIKey")){
					fnlApiKey=(String)msrAttribs.get("configuredAPIKey");
				}
				String apiValue="";
				if(msrAttribs.containsKey("configuredAPIValue")){
					apiValue=(String)msrAttribs.get("configuredAPIValue");
				}
				String addTo="";
				if(msrAttribs.containsKey("configuredAddAPIKeyOpt")){
					addTo=(String)msrAttribs.get("configuredAddAPIKeyOpt");
				}
				wsMap.put("configuredAPIKey",fnlApiKey);
				wsMap.put("configuredAPIValue",apiValue);
				wsMap.put("configuredAddAPIKeyOpt",addTo);
			}else if("BearerToken".equalsIgnoreCase(authType)){
				String bearerTokenVal="";
				if(msrAttribs.containsKey("bearerTokenValue")){
					bearerTokenVal=(String)msrAttribs.get("bearerTokenValue");
				}
				wsMap.put("configuredBearerToken",bearerTokenVal);
			}else if("OAuth2.0".equalsIgnoreCase(authType)){
				// Unlike the API key branch, OAuth settings are stored only when the attribute
				// exists, and the scope only when its text is non-empty.
				String grantType="";
				if(msrAttribs.containsKey("oAuth2GrantType")){
					grantType=(String)msrAttribs.get("oAuth2GrantType");
					wsMap.put("oAuth2GrantType",grantType);
				}
				String accessTokenURL="";
				if(msrAttribs.containsKey("accessTokenURL")){
					accessTokenURL=(String)msrAttribs.get("accessTokenURL");
					wsMap.put("accessTokenURL",accessTokenURL);
				}
				String clientId="";
				if(msrAttribs.containsKey("oAuth2ClientID")){
					clientId=(String)msrAttribs.get("oAuth2ClientID");
					wsMap.put("oAuth2ClientID",clientId);
				}
				String clientSecret="";
				if(msrAttribs.containsKey("oAuth2ClientSecret")){
					clientSecret=(String)msrAttribs.get("oAuth2ClientSecret");
					wsMap.put("oAuth2ClientSecret",clientSecret);
				}
				String scopeArrayStr="";
				if(msrAttribs.containsKey("oAuth2Scope")){
					scopeArrayStr=(String)msrAttribs.get("oAuth2Scope");
				}
				String username="";
				if(msrAttribs.containsKey("oAuth2Username")){
					username=(String)msrAttribs.get("oAuth2Username");
					wsMap.put("oAuth2Username",username);
				}
				String password="";
				if(msrAttribs.containsKey("oAuth2Pwd")){
					password=(String)msrAttribs.get("oAuth2Pwd");
					wsMap.put("oAuth2Pwd",password);
				}
				String clientAuth="";
				if(msrAttribs.containsKey("oAuth2ClientAuth")){
					clientAuth=(String)msrAttribs.get("oAuth2ClientAuth");
					wsMap.put("oAuth2ClientAuth",clientAuth);
				}
				if(!isNull(scopeArrayStr)){
					wsMap.put("oAuth2Scope", scopeArrayStr);
				}
			}
		}
		String configuredId="NEW";
		String descriptorIds="";
		String mappingValuesArray="";
		String grthistory="";
		// msrVals is a comma-separated list of measure names for this entity; descobjid, when set,
		// names the JSON field whose value groups the numbers by descriptor.
		String msrVals=testsFilePtr.getValue(restMeasureDataFieldMappingSection, entity);
		String descobjid=testsFilePtr.getValue(restDescriptorDataFieldMappingSection, entity);
		EgRESTWebServiceConnector wsConn=new EgRESTWebServiceConnector();
    	wsConn.setWSParams(wsMap);
    	// The response is fetched once and its text reused for every measure below.
    	String jsonData=wsConn.getResponseForRestURL();
    	// Maps each descriptor value to the numbers gathered for it, in the order measures and
    	// rows are visited. Example: measures cpu,mem over rows with descriptors A and B give
    	// A=[cpuA, memA] and B=[cpuB, memB]; without a descriptor field every value goes under
    	// "+".
    	Hashtable<String, ArrayList<Double>> dataBasedOnDescriptor=new Hashtable<String, ArrayList<Double>>();
    	if(!isNull(msrVals)){
    		List<String> msrNodeAndWiseData=new ArrayList<String>();
    		if(!isNull(msrVals)){
    			StringTokenizer strtok=new StringTokenizer(msrVals,",");
    			while(strtok.hasMoreTokens()){
    				String tok=strtok.nextToken();
    				msrNodeAndWiseData.add(tok);
    			}
    		}
    		if(!isNull(descobjid)){
    			// Setting isDescriptorBased here decides both the grouping key below and which
    			// reporting branch runs at the end.
    			isDescriptorBased=true;
    		}
    		int size=msrNodeAndWiseData.size();
    		if(!isNull(jsonData)){
    			// have data for this entity,lets iter, compute and append
    			for(String msr:msrNodeAndWiseData){
    				// drop any prefix up to the first ':'
    				if(msr!=null){
    					int index=msr.indexOf(":");
    					// index>0 leaves a name that starts with ':' unchanged; e.g. 1:cpu becomes
    					// cpu.
    					if(index>0)
    						msr=msr.substring(index+1);
    				}
    				
    				// Each measure may name its own JSON node under the key entity_measure; empty
    				// or root means the whole response is parsed.
    				String measureNode=testsFilePtr.getValue(restMeasureDataFieldMappingSection, entity+"_"+msr);
    				
    				JSONObject quoteJsonRootNode=null;
    				Object quoteJsonCollection=null;
    				if(measureNode!=null && !measureNode.equals("") && !measureNode.equalsIgnoreCase("root")){
    					
    					Set<String> metricsList=new HashSet<String>();
    					metricsList.add(msr);
						// JsonDataParser is asked for the subtree at measureNode; if its result
						// wraps the data under that key the inner value is taken, otherwise the
						// result itself.
						JSONObject inputReqParsedObj = new JsonDataParser(jsonData, measureNode,null).getNodeRootJsonList();
    					
    					if(inputReqParsedObj!=null && inputReqParsedObj.containsKey(measureNode)){
    						quoteJsonCollection=inputReqParsedObj.get(measureNode);
    					}else{
    						quoteJsonCollection=inputReqParsedObj;
    					}
    				}else{
    					Object inputReqParsedObj = parser.parse(jsonData);
    					quoteJsonCollection=inputReqParsedObj;
    				}
    				// getRestGrid receives measureNode as its descobjid argument; when it finds
    				// nested groups its rows replace the parsed collection, and when gridData is
    				// empty or absent the parsed JSON is used as it is.
    				JSONObject grid=getRestGrid(quoteJsonCollection, measureNode);
    				if(grid!=null && !grid.isEmpty()){
    					JSONArray gridData=(JSONArray)grid.get("gridData");
    					if(gridData!=null && !gridData.isEmpty()){
    						quoteJsonCollection=gridData;
    					}
    				}
    				int count=0;
    				String colHeader="";
    				double msrVal=0;
    				String newMsr=msr;
    				// Spaces in JSON field names are written as _bs_ in measure names, and the
    				// swap applies to the field lookup only; mapping keys still use msr. E.g.
    				// Free_bs_Memory reads the field Free Memory, while a name starting with _bs_
    				// stays as is because indexOf must be above 0.
    				if(newMsr!=null && newMsr.indexOf("_bs_")>0){
    					newMsr=newMsr.replaceAll("_bs_", " ");
    				}
    				// For an array each element gives one value, grouped by its descriptor field;
    				// the iterator cast expects every element to be a JSONObject.
    				if(quoteJsonCollection!=null && quoteJsonCollection instanceof JSONArray){
    					//deal with array
    					JSONArray collection=(JSONArray)quoteJsonCollection;
    					Iterator<JSONObject> iterator = collection.iterator();
    					while (iterator.hasNext()) {
    						JSONObject quoteJsonObj=iterator.next();
    						// A missing field makes toString throw, which the outer catch turns
    						// into an end of the whole call.
    						colHeader=quoteJsonObj.get(newMsr).toString();
    						//construct the value through mapping if any...
    						String tempMsrVal=testsFilePtr.getValue(measureInternalMappingSection, entity+":"+msr+":"+colHeader);
    						if(tempMsrVal!=null && !tempMsrVal.equals("")){
    							try{
    								msrVal=Double.parseDouble(tempMsrVal);
    							}catch (Exception e) {
    								msrVal=-5;
									e.printStackTrace();
								}
    						}else{
    							try{
    								msrVal=Double.parseDouble(colHeader);
    							}catch (Exception e) {
    								msrVal=-5;
									e.printStackTrace();
								}
    						}
    						String configuredIdList="+";
    						// The descriptor field is read only outside config test mode; in
    						// config test mode every value goes under "+" even when a descriptor
    						// field is set.
    						if(isDescriptorBased && !isConfigTest){
    							configuredIdList=quoteJsonObj.get(descobjid).toString();
    						}
    						ArrayList<Double> data=dataBasedOnDescriptor.get(configuredIdList);
    						if(data==null){
    							data=new ArrayList<Double>();
    						}
    						data.add(new Double(msrVal));
    						// Putting the list back is needed when it was just created and has no
    						// effect when it already existed.
    						dataBasedOnDescriptor.put(configuredIdList, data);
    						count++;
    					}
    				}else if(quoteJsonCollection!=null && quoteJsonCollection instanceof JSONObject){
    					//deal with obj
    					JSONObject collection=(JSONObject)quoteJsonCollection;
    					colHeader=collection.get(newMsr).toString();
    					
    					String configuredIdList="+";
						if(isDescriptorBased && !isConfigTest){
							configuredIdList=collection.get(descobjid).toString();
						}
						
						ArrayList<Double> data=dataBasedOnDescriptor.get(configuredIdList);
						if(data==null){
							data=new ArrayList<Double>();
						}
						
						String tempMsrVal=testsFilePtr.getValue(measureInternalMappingSection, entity+":"+msr+":"+colHeader);
						if(tempMsrVal!=null && !tempMsrVal.equals("")){
							try{
								msrVal=Double.parseDouble(tempMsrVal);
							}catch (Exception e) {
								msrVal=-5;
								e.printStackTrace();
							}
						}else{
							try{
								msrVal=Double.parseDouble(colHeader);
							}catch (Exception e) {
								msrVal=-5;
								e.printStackTrace();
							}
						}
						data.add(new Double(msrVal));
						dataBasedOnDescriptor.put(configuredIdList, data);
						count++;
    				}
    			}if(isDescriptorBased){
    				if(!isConfigTest && dataBasedOnDescriptor!=null && !dataBasedOnDescriptor.isEmpty()){
    					Set<Map.Entry<String, ArrayList<Double>>> entrySet = dataBasedOnDescriptor.entrySet();
    					for(Map.Entry<String, ArrayList<Double>> entry:entrySet){
    						String key=entry.getKey();
    						ArrayList<Double> domainSpecificData=entry.getValue();
    						ArrayList<Double> data = processMeasures(key, domainSpecificData);
    						if(data!=null && data.size()>0){
    							if(!isConfigTest)
    								addNewMeasure(key,data);
    							else
    								addNewMeasure(key,data, true);
    						}
    					}
    				}
    			}else{
    				// Without descriptors only the "+" list is used; in config test mode
    				// processMeasures is skipped and the raw list is reported with the extra true
    				// argument.
    				if(dataBasedOnDescriptor!=null && !dataBasedOnDescriptor.isEmpty()){
    					ArrayList<Double> data = dataBasedOnDescriptor.get("+");
    					if(!isConfigTest)
    						data = processMeasures(data);	
    					if(!isConfigTest)
    						addNewMeasure(data);
    					else
    						addNewMeasure(data, true);
    				}
    			}
    		}
    	}
	}catch(Throwable t){t.printStackTrace();}
}
/**
 * Returns true for empty text and for the word null in any case, which callers use to treat such
 * configuration values as unset.
 */
public boolean isNull(String val){
	boolean isNull=false;
	if(val!=null && (val.length() <= 0 || val.equals("") || val.equalsIgnoreCase("null")))
		isNull=true;
	return isNull;
}
/**
 * Replaces each occurrence of strFindMe with strReplaceWith. Searches run in fullString, which is
 * not changed, while edits go to the buffer; since the scan moves from the last match backward,
 * each edit lies right of the next match and leaves its offsets valid. Example: a:b:c with : and
 * $!$ matches at 3 then 1, giving a$!$b$!$c.
 */
public String findAndReplaceString(String fullString,String strFindMe,String strReplaceWith){
    StringBuffer sb = new StringBuffer(fullString);
   if (fullString == null || strFindMe == null || strReplaceWith == null) return sb.toString();
   // sf starts at the full length so the first search covers the whole string; each later search
   // starts just before the previous match.
   int fm=strFindMe.length(),sf=fullString.length();
   // replace from the end so that earlier match positions stay valid
   while ((sf=fullString.lastIndexOf(strFindMe,sf-1)) >= 0 ) {
	   sb.replace(sf,sf+fm,strReplaceWith);
   }  
   return  sb.toString();
}
/**
 * Flattens JSON with one level of nested groups into a table: gridCols lists column names and
 * gridData holds one row object per group, with a Descriptor column holding the group's key and NA
 * in place of absent values. Null input returns an empty object; input that is neither object nor
 * array gets empty gridCols and gridData. Column order follows key iteration of the parsed maps.
 */
public JSONObject getRestGrid(Object quoteJsonObj1,String descobjid){
	JSONObject quoteJsonObj =new JSONObject();
	try{
		try{
			String descLabel="";
			if(quoteJsonObj1!=null){
				List<String> headers=new ArrayList<>();
				JSONArray gridCols=new JSONArray();
				JSONArray gridData=new JSONArray();
					
					// For an object, top-level keys with plain values become columns. For a key
					// whose value is an object, each inner entry holding an array of objects or an
					// object adds its field names as columns; the first such key becomes descLabel
					// and puts the Descriptor column ahead of its fields.
					if(quoteJsonObj1 instanceof JSONObject){
						JSONObject quoteJsonObj11=(JSONObject)quoteJsonObj1;
						Iterator itr=quoteJsonObj11.keySet().iterator();
						boolean isDescArrayAsMain=false;
						// descLabel keeps the descobjid argument only when no nested fields are
						// found, and then no rows are built.
						descLabel=descobjid;
						while(itr.hasNext()){
							String node = (String)itr.next();
							Object arrayObj=quoteJsonObj11.get(node);
							if(arrayObj!=null &&(arrayObj instanceof JSONArray || arrayObj instanceof JSONObject)){
								if(arrayObj instanceof JSONObject){
									JSONObject dataObj=(JSONObject)arrayObj;
									Set keySet = dataObj.keySet();
									for(Object o:keySet){
										String key=(String)o;
										Object obj=dataObj.get(key);
										if(obj!=null && (obj instanceof JSONArray)){
											JSONArray dataAry=(JSONArray)obj;
											int size=dataAry.size();
											for(int i=0;i<size;i++){
												Object dataObjArry=dataAry.get(i);
												if(dataObjArry!=null && dataObjArry instanceof JSONObject){
													JSONObject tempDataOBj=(JSONObject)dataObjArry;
													Set tempKeySet = tempDataOBj.keySet();
													for(Object o1:tempKeySet){
														String tmpkey=(String)o1;
														if(!headers.contains("Descriptor")){
															headers.add("Descriptor");
															gridCols.add("Descriptor");
															descLabel=node;
														}
														if(!headers.contains(tmpkey)){
															headers.add(tmpkey);
															gridCols.add(tmpkey);
															isDescArrayAsMain=true;
														}
													}
												}
											}
										}else if(obj!=null && (obj instanceof JSONObject)){
											JSONObject dataObj11=(JSONObject)obj;
											Set keySet11 = dataObj11.keySet();
											for(Object o1:keySet11){
												String tmpkey=(String)o1;
												if(!headers.contains("Descriptor")){
													headers.add("Descriptor");
													gridCols.add("Descriptor");
													descLabel=node;
													
												}
												if(!headers.contains(tmpkey)){
													headers.add(tmpkey);
													gridCols.add(tmpkey);
													isDescArrayAsMain=true;
												}
											}
										}
									}
								}
							}else{
								// Plain values only register their key as a column; their values
								// are not copied into any row.
								arrayObj=arrayObj.toString();
								if(!headers.contains(node)){
									headers.add(node);
									gridCols.add(node);
								}
							}
						}if(isDescArrayAsMain){
							if(descLabel!=null && !descLabel.equals("")){
								Object arrayObj=quoteJsonObj11.get(descLabel);
								if(arrayObj!=null &&(arrayObj instanceof JSONArray || arrayObj instanceof JSONObject)){
									if(arrayObj instanceof JSONObject){
										JSONObject dataObj=(JSONObject)arrayObj;
										Set keySet = dataObj.keySet();
										for(Object o:keySet){
											String key=(String)o;
											Object obj=dataObj.get(key);
											if(obj!=null && (obj instanceof JSONArray)){
												JSONArray dataAry=(JSONArray)obj;
												int size=dataAry.size();
												
												// All objects in one array merge into one map, so a
												// field repeated across elements keeps the last
												// element's value and each array yields a single
												// row.
												Map<String, String> dataListForADescriptor=new HashMap<String, String>();
												for(int i=0;i<size;i++){
													Object dataObjArry=dataAry.get(i);
													if(dataObjArry!=null && dataObjArry instanceof JSONObject){
														JSONObject tempDataOBj=(JSONObject)dataObjArry;
														Set<Map.Entry<String,Object>> set = tempDataOBj.entrySet();
														for(Map.Entry<String,Object> entry:set){
															if(entry!=null){
																String key1 = (String)entry.getKey();
																Object value = entry.getValue();
																String val="";
																if(value!=null){
																	// String, Integer, Double and JSONArray values are
																	// turned into text; any other type, and empty or
																	// "null" text, is stored as NA.
																	if(value instanceof String){
																		val=(String)value;
																	}else if(value instanceof Integer){
																		val=((Integer)value).toString();
																	} else if(value instanceof Double){
																		val=((Double)value).toString();
																	}
																	else if(value instanceof JSONArray){
																		val=(value).toString();
																	}
																}
																if(isNull(val)){
																	val="NA";
																}
																dataListForADescriptor.put(key1,val);
															}
														}
													}
												}
												if(dataListForADescriptor!=null && !dataListForADescriptor.isEmpty()){
													JSONObject inputReqData=new JSONObject();
													Iterator<String> itrCols = gridCols.iterator();
													while(itrCols.hasNext()){
														String colName = (String)itrCols.next();
														String val="";
														val=dataListForADescriptor.get(colName);
														// The Descriptor cell takes the group key, e.g. C,
														// rather than any field value.
														if(colName!=null && (colName.equals("Descriptor"))){
															val=key;
														}
														if(isNull(val)){
															val="NA";
														}
														inputReqData.put(colName, val);
													}
													gridData.add(inputReqData);
												}
											}
										}
									}
								}
							}
						}	
					}else if(quoteJsonObj1 instanceof JSONArray){
						JSONArray quoteJsonObj11=(JSONArray)quoteJsonObj1;
						boolean isDescArrayAsMain=false;
						int size = quoteJsonObj11.size();
						for(int i=0;i<size;i++){
							JSONObject dataObj=(JSONObject)quoteJsonObj11.get(i);
							Iterator itr1=dataObj.keySet().iterator();
							descLabel=descobjid;
							while(itr1.hasNext()){
								String node = (String)itr1.next();
								Object arrayObj=dataObj.get(node);
								if(arrayObj!=null &&(arrayObj instanceof JSONArray || arrayObj instanceof JSONObject)){
									if(arrayObj instanceof JSONArray){
										JSONArray dataAry=(JSONArray)arrayObj;
										int size1=dataAry.size();
										for(int i1=0;i1<size1;i1++){
											Object dataObjArry=dataAry.get(i1);
											if(dataObjArry!=null && dataObjArry instanceof JSONObject){
												JSONObject tempDataOBj=(JSONObject)dataObjArry;
												Set keySet = tempDataOBj.keySet();
												for(Object o:keySet){
													String key=(String)o;
													if(!headers.contains("Descriptor")){
														headers.add("Descriptor");
														gridCols.add("Descriptor");
														descLabel=node;
													}
													if(!headers.contains(key)){
														headers.add(key);
														gridCols.add(key);
														isDescArrayAsMain=true;
													}
												}
											}
										}
									}else if(arrayObj instanceof JSONObject){
										JSONObject dataObj11=(JSONObject)arrayObj;
										Set keySet = dataObj11.keySet();
										for(Object o:keySet){
											String key=(String)o;
											if(!headers.contains("Descriptor")){
												headers.add("Descriptor");
												gridCols.add("Descriptor");
												descLabel=node;
											}
											if(!headers.contains(key)){
												headers.add(key);
												gridCols.add(key);
												isDescArrayAsMain=true;
											}
										}
									}	
								}else{
									arrayObj=arrayObj.toString();
									if(!headers.contains(node)){
										headers.add(node);
										gridCols.add(node);
									}
								}
							}	
						}if(isDescArrayAsMain){
							// A second pass over the same array makes one row for each nested key
							// of each element, with Descriptor set to that key; plain keys of an
							// element yield no row of their own.
							Iterator tempQuoteJsonObj1Itr=((JSONArray)quoteJsonObj1).iterator();
							while(tempQuoteJsonObj1Itr.hasNext()){
								JSONObject dataObj=(JSONObject)tempQuoteJsonObj1Itr.next();
								Iterator itr1=dataObj.keySet().iterator();
								while(itr1.hasNext()){
									String node = (String)itr1.next();
									Object arrayObj=dataObj.get(node);
									if(arrayObj instanceof JSONArray){
										JSONArray dataAry=(JSONArray)arrayObj;
										int size1=dataAry.size();
										// As in the object case, the objects of one array merge
										// into one map and give one row.
										HashMap<String, String> dataListForADescriptor=new HashMap<String, String>();
										for(int i=0;i<size1;i++){
											Object dataObjArry=dataAry.get(i);
											if(dataObjArry!=null && dataObjArry instanceof JSONObject){
												JSONObject tempDataOBj=(JSONObject)dataObjArry;
												Set<Map.Entry<String,Object>> set = tempDataOBj.entrySet();
												for(Map.Entry<String,Object> entry:set){
													if(entry!=null){
														String key1 = (String)entry.getKey();
														Object value = entry.getValue();
														String val="";
														if(value!=null){
															if(value instanceof String){
																val=(String)value;
															}else if(value instanceof Integer){
																val=((Integer)value).toString();
															} else if(value instanceof Double){
																val=((Double)value).toString();
															}
															else if(value instanceof JSONArray){
																val=(value).toString();
															}
														}
														if(isNull(val)){
															val="NA";
														}
														dataListForADescriptor.put(key1,val);
													}
												}
											}
										}
										if(dataListForADescriptor!=null && !dataListForADescriptor.isEmpty()){
											JSONObject inputReqData=new JSONObject();
											Iterator<String> itrCols = gridCols.iterator();
											while(itrCols.hasNext()){
												String colName = (String)itrCols.next();
												String val="";
												val=dataListForADescriptor.get(colName);
												if(colName!=null && (colName.equals("Descriptor"))){
													val=node;
												}
												if(isNull(val)){
													val="NA";
												}
												inputReqData.put(colName, val);
											}
											gridData.add(inputReqData);
										}
									}else if(arrayObj instanceof JSONObject){
										// A nested object gives one row from its own entries.
										JSONObject dataObjdtKeySet=(JSONObject)arrayObj;
										HashMap<String, String> dataListForADescriptor=new HashMap<String, String>();
										Set<Map.Entry<String,Object>> set = dataObjdtKeySet.entrySet();
										for(Map.Entry<String,Object> entry:set){
											if(entry!=null){
												String key = (String)entry.getKey();
												Object value = entry.getValue();
												String val="";
												if(value!=null){
													if(value instanceof String){
														val=(String)value;
													}else if(value instanceof Integer){
														val=((Integer)value).toString();
													} else if(value instanceof Double){
														val=((Double)value).toString();
													}
													else if(value instanceof JSONArray){
														val=(value).toString();
													}
												}
												if(isNull(val)){
													// An empty or unhandled value falls back to the
													// element's own field of the same name, read as
													// text, before becoming NA.
													String recslt=(String)dataObj.get(key);
													if(!isNull(recslt)){
														val=recslt;
													}else{
														val="NA";
													}
												}
												dataListForADescriptor.put(key,val);
											}
										}
										// Cells follow gridCols, so a column found only in other
										// groups shows NA in this row.
										Iterator<String> itrCols = gridCols.iterator();
										JSONObject inputReqData=new JSONObject();
										while(itrCols.hasNext()){
											String colName = (String)itrCols.next();
											String val=dataListForADescriptor.get(colName);
											if(colName!=null && (colName.equals("Descriptor"))){
												val=node;
											}
											if(isNull(val)){
												val="NA";
											}
											inputReqData.put(colName, val);
										}	
										gridData.add(inputReqData);
									}
								}
							}
						}
					}
					// Both keys are set even when empty, and the caller checks gridData for
					// entries before using it.
					quoteJsonObj.put("gridCols", gridCols);
					quoteJsonObj.put("gridData", gridData);
				}
				
			}catch (Throwable e) {
				// Because the two puts come last, an error while building prints a trace and
				// leaves the returned object empty.
				e.printStackTrace();
			}
		}
		catch (Throwable e) {
		}
		return quoteJsonObj;
	}
}
