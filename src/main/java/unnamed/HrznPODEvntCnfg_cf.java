/*
 * Builds one row of configuration measures for the event database and syslog settings from two
 * JSON responses that the code expects to find in urlsResponse after calling the inherited
 * computeValues. computeMeasures looks up both responses by fixed keys suffixed with the reporting
 * name. It parses the database and settings sections of the first response and the udpData and
 * fileData sections of the second into a Hashtable keyed by JSON attribute name. It then walks
 * attributeNames in order to emit one string per measure, using "-" for anything absent. Any
 * exception before addNewMeasure, including a missing response, ends the run with configError set
 * and no row added.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODEvntCnfg_cf extends VMwareHrznPodConfigBase {
	
	private static final String currntClassName = "HrznPODEvntCnfg_cf";
	/**
	 * Static debug switches that gate logForDebug output; within this class only main assigns
	 * them, from command-line parameters.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION="EXCEPTION";
	private static final String CONST_DEBUG="DEBUG";
	private static final String CONST_HYPEN="-";
	/**
	 * Suffix appended to both response keys. It is built once during instance initialisation,
	 * right after super(args) returns, so it holds the value reportingName had at that moment.
	 */
	String rprtngNamePrfxCln=":"+reportingName;
	/**
	 * Lookup keys for the two responses; each lookup uses the key plus ":" plus the reporting
	 * name, for example "HrznPODEvntCnfg_cf1:" followed by the name.
	 */
	private static final String urlResponseKey="HrznPODEvntCnfg_cf1";
	private static final String syslogUrlRspnsKey="HrznPODEvntCnfg_cf2";
	
	/**
	 * Translates showEventsForTime codes into display labels; a code that is not in this table
	 * stores nothing, so its measure shows "-".
	 */
	private static Hashtable showEvntsVwAdmntrKeyVals = new Hashtable();
	
	static {
		showEvntsVwAdmntrKeyVals.put("ONE_WEEK","1 Week");
		showEvntsVwAdmntrKeyVals.put("TWO_WEEKS","2 Weeks");
		showEvntsVwAdmntrKeyVals.put("THREE_WEEKS","3 Weeks");
		showEvntsVwAdmntrKeyVals.put("ONE_MONTH","1 Month");
		showEvntsVwAdmntrKeyVals.put("TWO_MONTHS","2 Months");
		showEvntsVwAdmntrKeyVals.put("THREE_MONTHS","3 Months");
		showEvntsVwAdmntrKeyVals.put("SIX_MONTHS","6 Months");
		
	}
	
	
	/**
	 * These strings serve both as the JSON field names read from the responses and as keys in the
	 * values table, so renaming one changes both the lookup and the output slot.
	 */
	String databaseServerType="type";
	String databaseServer="server";
	String dataBasePort="port";
	String dataBaseName="name";
	String dataBaseUsername="userName";
	String tableprefix="tablePrefix";
	String showeventsinviewadministratorfor="showEventsForTime";
	String classifyeventsasnewfor="classifyEventsAsNewForDays";
	String enabled="enabled";
	String sendtosyslogservers="networkAddresses";
	String logtofile="logtofile";
	String copytoLocationUNCpath="uncPath";
	String copytoLocationUserName="uncUserName";
	String copytoLocationDomain="uncDomain";
	
	
	/**
	 * The order here is the measure order: entry i becomes column i of the row, and only the first
	 * measureCount entries are reported.
	 */
	String attributeNames[]={databaseServerType,
			databaseServer,
			dataBasePort,
			dataBaseName,
			dataBaseUsername,
			tableprefix,
			showeventsinviewadministratorfor,
			classifyeventsasnewfor,
			enabled,
			sendtosyslogservers,
			logtofile,
			copytoLocationUNCpath,
			copytoLocationUserName,
			copytoLocationDomain};	
	

	/**
	 * Constructs a new instance of the measurement object.
	 * 
	 * @param args
	 *            Arguments passed to the monitor from dispatcher
	 */
	public HrznPODEvntCnfg_cf(String[] args) {

		super(args);
		setMeasureCount(this.measureCount);
		setConfigInfoTestFlag(true);
	}

	/***********************************************************************************************************************************
	 * Computed the measure(s) for the monitor.
	 * 
	 * @param parameterList
	 *            A list of name/value pairs.
	 **********************************************************************************************************************************/
	@Override
	public void computeMeasures(Hashtable parameterList) {
		String methodName="computeMeasures";

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "+parameterList, null);
		}

		try {
			
			// Both response entries must be present under the suffixed keys; otherwise the
			// exception thrown below is caught at the end of the method, which sets configError.
			computeValues();


			if((urlsResponse==null) || (urlsResponse.size()<=0) || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln)==null || urlsResponse.get(syslogUrlRspnsKey+rprtngNamePrfxCln)==null) {
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			

			String jsonUrlRspns=urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			String sysLogUrlRSpns=urlsResponse.get(syslogUrlRspnsKey+rprtngNamePrfxCln).toString().trim();
			
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: "+jsonUrlRspns, null);
			}
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "sysLogUrlRSpns: "+sysLogUrlRSpns, null);
			}
			
			// A response that is empty after trimming is treated the same as a missing one.
			if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0 || sysLogUrlRSpns == null || sysLogUrlRSpns.length() <= 0) {
				throw new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
			JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);
			
			Hashtable values=new Hashtable();
			
			
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: "+jsonObject, null);
			}
			
			if((jsonObject!=null)) {
				if(jsonObject.has("database")) {
					//Database 
					JsonObject databaseJsonObj=getParsedJsonObject(jsonObject.get("database").toString());
					if(databaseJsonObj.has(databaseServerType) && (databaseJsonObj.get(databaseServerType)!=null)) {
						// Quotes are stripped because toString on a JSON string element includes
						// them. SQLSERVER and ORACLE get display names, and any other type passes
						// through unchanged.
						String dbSrvrTp=replace(databaseJsonObj.get(databaseServerType).toString(),"\"","");
						if(dbSrvrTp.equals("SQLSERVER")) {
							dbSrvrTp="Microsoft SQL Server";
						}else if(dbSrvrTp.equals("ORACLE")) {
							dbSrvrTp="Oracle";
						}
						values.put(databaseServerType, dbSrvrTp);
					}
					if(databaseJsonObj.has(databaseServer) && (databaseJsonObj.get(databaseServer)!=null)) {
						values.put(databaseServer,replace(databaseJsonObj.get(databaseServer).toString(),"\"",""));
					}
					if(databaseJsonObj.has(dataBasePort) && (databaseJsonObj.get(dataBasePort)!=null)) {
						// The port is stored without quote stripping, so a numeric port such as
						// 1433 becomes "1433".
						values.put(dataBasePort, databaseJsonObj.get(dataBasePort).toString());
					}
					if(databaseJsonObj.has(dataBaseName) && (databaseJsonObj.get(dataBaseName)!=null)) {
						values.put(dataBaseName,replace(databaseJsonObj.get(dataBaseName).toString(),"\"",""));
					}
					if(databaseJsonObj.has(dataBaseUsername) && (databaseJsonObj.get(dataBaseUsername)!=null)) {
						values.put(dataBaseUsername,replace(databaseJsonObj.get(dataBaseUsername).toString(),"\"",""));
					}
					if(databaseJsonObj.has(tableprefix) && (databaseJsonObj.get(tableprefix)!=null)) {
						values.put(tableprefix,replace(databaseJsonObj.get(tableprefix).toString(),"\"",""));
					}
				}
				
				if(jsonObject.has("settings")) {
					//General settings 
					JsonObject generalSettingsJsonObj=getParsedJsonObject(jsonObject.get("settings").toString());
					if(generalSettingsJsonObj!=null) {
						if(generalSettingsJsonObj.has(showeventsinviewadministratorfor) && (generalSettingsJsonObj.get(showeventsinviewadministratorfor)!=null)) {
							// The quote-stripped code, for example ONE_MONTH, is looked up in
							// showEvntsVwAdmntrKeyVals and would yield "1 Month".
							String showEvntsVwAdmntMapKey=replace(generalSettingsJsonObj.get(showeventsinviewadministratorfor).toString(),"\"","");
							if(showEvntsVwAdmntrKeyVals.get(showEvntsVwAdmntMapKey)!=null) {
								values.put(showeventsinviewadministratorfor, showEvntsVwAdmntrKeyVals.get(showEvntsVwAdmntMapKey).toString());
							}
						}
						if(generalSettingsJsonObj.has(classifyeventsasnewfor) && (generalSettingsJsonObj.get(classifyeventsasnewfor)!=null)) {
							// The value is compared without stripping quotes, so only numeric 1, 2
							// or 3 map to day labels; any other number, such as 7, is stored as
							// "7".
							String clsfyEvntsSftrVal=generalSettingsJsonObj.get(classifyeventsasnewfor).toString();
							if(clsfyEvntsSftrVal.equals("1")) {
								clsfyEvntsSftrVal="1 Day";
							}else if(clsfyEvntsSftrVal.equals("2")) {
								clsfyEvntsSftrVal="2 Days";
							}else if(clsfyEvntsSftrVal.equals("3")) {
								clsfyEvntsSftrVal="3 Days";
							}
							values.put(classifyeventsasnewfor,clsfyEvntsSftrVal);
						}
					}
				}
			}
			
			JsonObject sysLogJsonObj=getParsedJsonObject(sysLogUrlRSpns);
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "sysLogJsonObj: "+sysLogJsonObj, null);
			}
			if((sysLogJsonObj!=null)) {
				if(sysLogJsonObj.has("udpData")) {
					//UDPDAT 
					JsonObject udpJsonObj=getParsedJsonObject(sysLogJsonObj.get("udpData").toString());
					if(udpJsonObj!=null) {
						if(udpJsonObj.has(enabled) && (udpJsonObj.get(enabled)!=null)) {
							values.put(enabled, replace(udpJsonObj.get(enabled).toString(),"\"",""));
						}
						if(udpJsonObj.has(sendtosyslogservers) && (udpJsonObj.get(sendtosyslogservers)!=null)) {
							// Each non-null address has its quotes removed before sorting.
							JsonArray syslogArray =getParsedJsonArray(udpJsonObj.get(sendtosyslogservers).toString());
							StringBuilder parstdServrAdd=null;
							if((syslogArray!=null) && (syslogArray.size()>0)) {
								ArrayList parstdServrAddArrLst=new ArrayList();
								for (int i = 0; i < syslogArray.size(); i++) {
									if(syslogArray.get(i)!=null) {
										parstdServrAddArrLst.add(replace(syslogArray.get(i).toString(), "\"", ""));
									}
								}
								// Addresses are sorted lexicographically and joined with " , ", so
								// ["b:514","a:514"] becomes "a:514 , b:514". An empty array stores
								// nothing, and the measure shows "-".
								Collections.sort(parstdServrAddArrLst);
								if(parstdServrAddArrLst.size()>0) {
									parstdServrAdd=new StringBuilder();
									for (int i = 0; i < parstdServrAddArrLst.size(); i++) {
										parstdServrAdd.append(parstdServrAddArrLst.get(i));
										if(i<parstdServrAddArrLst.size()-1) {
											parstdServrAdd.append(" , ");
										}
									}
								}
							}
							if(parstdServrAdd!=null) {
							values.put(sendtosyslogservers,parstdServrAdd.toString());
							}
						}
					}
				}
				if(sysLogJsonObj.has("fileData")) {
					//FDAT 
					JsonObject fileDatJsonObj=getParsedJsonObject(sysLogJsonObj.get("fileData").toString());
					if(fileDatJsonObj!=null) {
						// enabled true gives "Always" and false gives "Never". enabledOnError is
						// checked afterwards and overrides either, so enabled false with
						// enabledOnError true yields "Log to file on error". With neither key
						// present the measure is "-".
						String logToFileString=null;
						if(fileDatJsonObj.has("enabled") && (fileDatJsonObj.get("enabled")!=null)) {
							
							if(fileDatJsonObj.get("enabled").toString().equals("true")) {
								logToFileString="Always";
							}else if(fileDatJsonObj.get("enabled").toString().equals("false")) {
								logToFileString="Never";
							}
						}
						
						if(fileDatJsonObj.has("enabledOnError") && (fileDatJsonObj.get("enabledOnError")!=null)) {
							if(fileDatJsonObj.get("enabledOnError").toString().equals("true")) {
								logToFileString="Log to file on error";
							}
						}
						if(logToFileString!=null) {
							values.put(logtofile,logToFileString);
						}
						if(fileDatJsonObj.has(copytoLocationUNCpath) && (fileDatJsonObj.get(copytoLocationUNCpath)!=null)) {
							values.put(copytoLocationUNCpath,replace(fileDatJsonObj.get(copytoLocationUNCpath).toString(),"\"",""));
						}
						if(fileDatJsonObj.has(copytoLocationUserName) && (fileDatJsonObj.get(copytoLocationUserName)!=null)) {
							values.put(copytoLocationUserName,replace(fileDatJsonObj.get(copytoLocationUserName).toString(),"\"",""));
						}
						if(fileDatJsonObj.has(copytoLocationDomain) && (fileDatJsonObj.get(copytoLocationDomain)!=null)) {
							values.put(copytoLocationDomain,replace(fileDatJsonObj.get(copytoLocationDomain).toString(),"\"",""));
						}
					}
				}
			}
			// Each attribute defaults to "-" when the parsing above stored no value for it.
			String value;
			ArrayList curMsrs=new ArrayList();
			for (int i = 0; i < this.attributeNames.length; i++) {
				value="-";
				if(values.get(this.attributeNames[i])!=null) {
					value=values.get(this.attributeNames[i]).toString();
				}
				// Attributes at or beyond measureCount are dropped; for example, a measureCount of
				// 10 keeps the entries up to networkAddresses, which is index 9.
				if(i<measureCount) {
						curMsrs.add(value);
				}
				
			}
			
			if(isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, " curMsrs: "+curMsrs, null);
			}
			addNewMeasure(curMsrs);
		
		} catch (Exception ex) {
			// Whatever the actual cause, non-debug mode logs the same fixed message, and only
			// debug mode prints the real exception.
			configError = true;
			
			
			if(isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
			}else {
				String msg="["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.";
				logToErrorFile("Error", entity, msg);
			}
		}
		
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		
	}
	
	
	/**
	 * It will create the timestamp and prints the log message in the standard
	 * output window.
	 * @param level String (Debug,error,fatal,warn,Info.)
	 * @param className String
	 * @param methodName String
	 * @param msg String
	 */
    private static void logForDebug(String level,String className,String methodName,String msg,Throwable exe) {
    	try {
    		// The timestamp has millisecond precision, for example "Mar 05, 2024 02:07:09.123",
    		// using a 12-hour clock with no AM/PM marker.
    		String timeStamp=new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
    		if(exe==null) {
    			System.out.println(timeStamp+ " : "+level+" : "+className+ ": "+methodName+ " : "+msg);
    		}else {
    			// When a throwable is given, msg is not printed: the exception message goes to
    			// stdout and the stack trace to stderr.
    			System.out.println(timeStamp+ " : "+level+" : "+className+ ": "+methodName+ " : "+exe.getMessage());
    			exe.printStackTrace(System.err);
    		}
    		
		} catch (Exception e) {
		   	e.printStackTrace(System.err);
		}
	}
    
	public static void main(String[] args) {
		
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODEvntCnfg_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		HrznPODEvntCnfg_cf hrznPODEvntCnfg_cf = new HrznPODEvntCnfg_cf(args);
		 hrznPODEvntCnfg_cf.reportingName = hrznPODEvntCnfg_cf.getValueForParam("reportingName");
		 // Boolean.valueOf returns false for null or for any text other than "true" in any case,
		 // so an omitted flag leaves debugging off.
		 isDebug = Boolean.valueOf(hrznPODEvntCnfg_cf.getValueForParam("isDebug")).booleanValue();
		 isDebug_methodEntryExit = Boolean.valueOf(hrznPODEvntCnfg_cf.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		 // The flags are copied to the base class statics so that both layers follow the same
		 // debug settings.
		 VMwareHrznPodConfigBase.isDebug = isDebug;
		 VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		 // An empty table is enough because computeMeasures only prints parameterList in debug
		 // mode.
		 hrznPODEvntCnfg_cf.computeMeasures(new Hashtable());
	}
   
   
}
