/*
 * Counts App Volumes inventory for one monitoring run: app stacks, attached app stacks, users and
 * online users, desktops and servers with their online subsets, and writable volumes with the ones
 * attached. computeMeasures fetches raw JSON for each object type through the base class, choosing
 * endpoint names by appVolVersion. It hands each response to one of three parsers that append rows
 * to the instance lists and maps. The size of each list becomes one measure, sent to addNewMeasure
 * in a fixed order. The attachment pass must run before the writable pass, because getWritableData
 * reads the host map that the attachment pass fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AppVolUtiliztonTest extends AppVolumeMgrBase {
	
	/**
	 * Key/value maps from getKeyValuePair for every app stack row, including rows whose map is
	 * null; the list size is the first measure.
	 */
	public ArrayList al_DDappStack = new ArrayList();
	/**
	 * Attachment rows whose volume_type is appstack, filled by the attachments pass of
	 * getOnlineUserData.
	 */
	public ArrayList al_DDappStackAttach = new ArrayList();
	/**
	 * Computer rows split by the os field: desktop goes here, any other non-null os goes to
	 * al_DDserver, and each onLine list keeps only the rows whose online flag is true.
	 */
	public ArrayList al_DDdesktop = new ArrayList();
    public ArrayList al_DDonLineDesk = new ArrayList();
    public ArrayList al_DDserver = new ArrayList();
    public ArrayList al_DDonLineServer = new ArrayList();
    /**
     * Every row from the users response; al_DDonLineUsrs instead holds online entities whose
     * entity_type is User.
     */
    public ArrayList al_DDusers = new ArrayList();
    public ArrayList al_DDonLineUsrs = new ArrayList();
    /**
     * Computer name, cut at its first $, mapped to duration_words from the online entities; filled
     * here but not counted in any measure.
     */
    public Hashtable ht_userBootTime = new Hashtable();
    /**
     * Provisioner upn, cut at its first $, mapped to its status, or - when the status is missing;
     * a repeated upn keeps the last status seen.
     */
    public Hashtable ht_provisonData = new Hashtable();
    
    public ArrayList al_DDWritable = new ArrayList();
    public ArrayList al_DDAttchWrt = new ArrayList();
    /**
     * Name of the entity on a writable attachment mapped to a two-item list of computer and event
     * time; written by getOnlineUserData and read by getWritableData, which looks it up by
     * writable name.
     */
    Hashtable ht_WriteHost = new Hashtable();
    
    /**
     * Set in the constructor: a DD_For_* parameter turns its flag on only when it equals yes or
     * true, ignoring case, and a missing parameter leaves the flag false.
     */
    boolean isDDForTotAppStack = false;
    boolean isDDForAttAppStack = false;
    boolean isDDForTotWritable = false;
    boolean isDDForAttWritable = false;
    boolean isDDForTotDesktop = false;
    boolean isDDForTotServer = false;
    boolean isDDForTotUser = false;
	
	 public AppVolUtiliztonTest(String[] args)
	    {
	        super(args);
	        
	        String strDDForTotAppStack = getValueForParam("DD_For_Total_Appstack");
	        if(strDDForTotAppStack != null && (strDDForTotAppStack.equalsIgnoreCase("yes") || strDDForTotAppStack.equalsIgnoreCase("true")))isDDForTotAppStack = true;
	        String strDDForAttAppStack = getValueForParam("DD_For_Attached_Appstack");
	        if(strDDForAttAppStack != null && (strDDForAttAppStack.equalsIgnoreCase("yes") || strDDForAttAppStack.equalsIgnoreCase("true")))isDDForAttAppStack = true;
	        String strDatatToaWrit = getValueForParam("DD_For_Total_Writables");
	        if(strDatatToaWrit != null && (strDatatToaWrit.equalsIgnoreCase("yes") || strDatatToaWrit.equalsIgnoreCase("true")))isDDForTotWritable = true;
	        String strDDForAttWrit = getValueForParam("DD_For_Attached_Writables");
	        if(strDDForAttWrit != null && (strDDForAttWrit.equalsIgnoreCase("yes") || strDDForAttWrit.equalsIgnoreCase("true")))isDDForAttWritable = true;
	        String strDDForTotDesk = getValueForParam("DD_For_Total_Desktops");
	        if(strDDForTotDesk != null && (strDDForTotDesk.equalsIgnoreCase("yes") || strDDForTotDesk.equalsIgnoreCase("true")))isDDForTotDesktop = true;
	        String strDDForTotSer = getValueForParam("DD_For_Total_Servers");
	        if(strDDForTotSer != null && (strDDForTotSer.equalsIgnoreCase("yes") || strDDForTotSer.equalsIgnoreCase("true")))isDDForTotServer = true;
	        String strDDForTotUser = getValueForParam("DD_For_Total_Users");
	        if(strDDForTotUser != null && (strDDForTotUser.equalsIgnoreCase("yes") || strDDForTotUser.equalsIgnoreCase("true")))isDDForTotUser = true;
	    }
	 
	@Override
	public void freeTest() {
		al_DDappStack = new ArrayList();
	    al_DDappStackAttach = new ArrayList();
	    al_DDusers = new ArrayList();
	    al_DDonLineUsrs = new ArrayList();
	    al_DDdesktop = new ArrayList();
	    al_DDonLineDesk = new ArrayList();
	    al_DDserver = new ArrayList();
	    al_DDonLineServer = new ArrayList();
	    ht_userBootTime = new Hashtable();
	    ht_provisonData = new Hashtable();
	    al_DDWritable = new ArrayList();
	    al_DDAttchWrt = new ArrayList();
	    ht_WriteHost = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable args) {
		collectMeasures();
		// isConnected is checked only after collectMeasures returns; when it is false, no measure
		// at all is added for this run.
		if(!isConnected){
			System.err.println(new Date() + ":" + reportingName +": AppVolUtiliztonTest : Connection with AppVolume fails hence returning");
			return;
		}
		
		// -5 is only a starting value: each of these is overwritten by a list size before it is
		// output.
		double var_DwnFltrTotDsk_avldsk=-5;
		double var_DwnFltrCont_onsmem=-5;
		double var_DwnFltrCont_ofsdsk=-5;
		double var_DwnFltrCont_ofsmem=-5;
		double var_DwnFltrDrd_usedmem=-5;
		double var_DwnFltrDrd_infversn=-5;
		double var_DwnFltrDrd_ldvolume=-5;
		double var_DwnFltrDrd_uvolume=-5;
		double var_DwnFltrSDrd_usedmem=-5;
		double var_DwnFltrSDrd_infversn=-5;
		
		ArrayList al_Computers = getTestObjectData("computers", reportingName);
		ArrayList al_Users = getTestObjectData("users", reportingName);
		ArrayList al_OnlineEntities = getTestObjectData("online_entities", reportingName);
		ArrayList al_Writables = getTestObjectData("writables", reportingName);
		
		ArrayList al_AppStacks = null;
		ArrayList al_Attachments = null;
		ArrayList al_WritableData = null;
		// From 4.0 on, app stacks come from app_packages, and both app stacks and writables sit
		// under a data key; older versions use appstacks and attachments, and writables are nested
		// under datastores and unwrapped by getWritableOut.
		if(appVolVersion >= 4.0){
			al_AppStacks = AppVolumeHelper.parseData(getTestObjectData("app_packages", reportingName), "data");
			al_Attachments = getTestObjectData("app_attachments", reportingName);
			al_WritableData = AppVolumeHelper.parseData(al_Writables, "data");
		}else{
			al_AppStacks = getTestObjectData("appstacks", reportingName);
			al_Attachments = getTestObjectData("attachments", reportingName);
			al_WritableData  = getWritableOut(AppVolumeHelper.parseData(al_Writables, "datastores"));
			
		}
		// This pass fills ht_WriteHost, which getWritableData reads on the next line to build the
		// attached-writable rows, so the two calls cannot swap.
		getOnlineUserData(al_Attachments, "attachments");
		getWritableData(al_WritableData);
		
		getParserOutPutData(al_AppStacks, "appstacks");
		getOnlineUserData(getTestObjectData("provisioners", reportingName), "provisioners");
		getParserOutPutData(al_Computers, "computers");
		getParserOutPutData(al_Users, "users");
		getOnlineUserData(al_OnlineEntities, "online");
		
		// Measures go out in this order: app stacks, attached app stacks, users, online users,
		// desktops, online desktops, servers, online servers, then writables and attached
		// writables.
		var_DwnFltrTotDsk_avldsk = al_DDappStack.size();
		var_DwnFltrCont_onsmem = al_DDappStackAttach.size();
		var_DwnFltrCont_ofsdsk = al_DDusers.size();
		var_DwnFltrCont_ofsmem = al_DDonLineUsrs.size();
		var_DwnFltrDrd_usedmem = al_DDdesktop.size(); //total of doptops
		double var_DwnFltrDrd_dsktop = al_DDonLineDesk.size(); //online desktop
		var_DwnFltrDrd_infversn = al_DDserver.size(); // total of servers
		double var_DwnFltrDrd_svrversn = al_DDonLineServer.size(); // online servers
		var_DwnFltrDrd_ldvolume = al_DDWritable.size();
		var_DwnFltrDrd_uvolume = al_DDAttchWrt.size();
		
		ArrayList alOut = new ArrayList();
		alOut.add(new Double(var_DwnFltrTotDsk_avldsk));
		alOut.add(new Double(var_DwnFltrCont_onsmem));
		alOut.add(new Double(var_DwnFltrCont_ofsdsk));
		alOut.add(new Double(var_DwnFltrCont_ofsmem));
		alOut.add(new Double(var_DwnFltrDrd_usedmem));
		alOut.add(new Double(var_DwnFltrDrd_dsktop));
		alOut.add(new Double(var_DwnFltrDrd_infversn));
		alOut.add(new Double(var_DwnFltrDrd_svrversn));
		// The two writable counts are added only when measureCount exceeds 8, so a test configured
		// with 8 measures gets just the first eight values.
		if(measureCount > 8){
			alOut.add(new Double(var_DwnFltrDrd_ldvolume));
			alOut.add(new Double(var_DwnFltrDrd_uvolume));
		}
		addNewMeasure(alOut);
	}
	
	/**
	 * Parses one response according to the request name: online sorts computers and users,
	 * attachments sorts writable and appstack volumes, and provisioners collects upn/status pairs.
	 * Any other request name leaves al empty, and the method does nothing.
	 */
	private void getOnlineUserData(ArrayList alTestData, String request){
		if(alTestData == null || alTestData.size() == 0)return;
		// Any exception, such as a failed cast, silently ends the whole pass; rows handled before
		// it stay in the collections.
		try{
			ArrayList al = new ArrayList();
			if(request.equalsIgnoreCase("online")) al = AppVolumeHelper.parseData(alTestData, "online");
			else if(request.equalsIgnoreCase("attachments")){
				if(appVolVersion >= 4.0){
					al = AppVolumeHelper.parseData(alTestData, "data");
				}else{
					al = AppVolumeHelper.parseData(alTestData, "attachments");
				}
			}
			else if(request.equalsIgnoreCase("provisioners"))al = AppVolumeHelper.parseData(alTestData, "provisioners");
			
			if(al != null && al.size() > 0){
				for(int iParserCnt=0;iParserCnt < al.size();iParserCnt++){
					// Each parsed element is itself a list of JSON objects; a null inner list is
					// skipped.
					ArrayList alTemp = (ArrayList)al.get(iParserCnt);
					if(alTemp != null)
						for(int iChild = 0; iChild < alTemp.size(); iChild++){
							JSONObject js_ele = (JSONObject)alTemp.get(iChild);
							Hashtable ht_KeyValue = AppVolumeHelper.getKeyValuePair(js_ele);
							String str_entityName = "";
							String str_entityUpn = "";
							if(ht_KeyValue == null) continue;
							if(request.equalsIgnoreCase("online")){
								if( ht_KeyValue.containsKey("entity_type") && 
									ht_KeyValue.get("entity_type") != null){
									String entity_type = (String)ht_KeyValue.get("entity_type");
									if(entity_type.equalsIgnoreCase("computer")){
										String lastBootTime = "";
										if(ht_KeyValue.containsKey("entity_name") && ht_KeyValue.get("entity_name") != null){
											String entityName = AppVolumeHelper.getEntityName((String)ht_KeyValue.get("entity_name"));
											// The cut is at the first $, not only a trailing one:
											// PC01$ becomes PC01.
											if(entityName.endsWith("$"))
												entityName = entityName.substring(0, entityName.indexOf("$"));
											str_entityName = entityName;
										}
										if(ht_KeyValue.containsKey("duration_words") && ht_KeyValue.get("duration_words") != null){
											lastBootTime = (String)ht_KeyValue.get("duration_words");
										}
										ht_userBootTime.put(str_entityName, lastBootTime);
									}else if(entity_type.equalsIgnoreCase("User")){
										al_DDonLineUsrs.add(ht_KeyValue);
									}
								}
								
							}
							if(request.equalsIgnoreCase("attachments")){
								if( ht_KeyValue.containsKey("volume_type") && 
									ht_KeyValue.get("volume_type") != null){
									String volume_type = (String)ht_KeyValue.get("volume_type");
									// For a writable, entity_upn overrides the name taken from
									// entity, and computer_upn overrides computer, so the upn
									// forms win whenever present.
									if(volume_type.equalsIgnoreCase("writable") || volume_type.equalsIgnoreCase("writable volume")){
										String hostName = "";
										String hostKey = "-";
										String eventTime = "-";
										if(ht_KeyValue.containsKey("entity") && ht_KeyValue.get("entity") != null){
											// Primary User attched to this writble
											String entityName = AppVolumeHelper.getEntityName((String)ht_KeyValue.get("entity"));
											if(entityName != null && entityName.endsWith("$"))
												entityName = entityName.substring(0, entityName.indexOf("$"));
											hostName = entityName;
										}
										if(ht_KeyValue.containsKey("entity_upn") && ht_KeyValue.get("entity_upn") != null){
											String entityUPN = (String)ht_KeyValue.get("entity_upn");
											if(entityUPN != null && entityUPN.endsWith("$"))
												entityUPN = entityUPN.substring(0, entityUPN.indexOf("$"));
											hostName = entityUPN;
										}
										if(ht_KeyValue.containsKey("computer") && ht_KeyValue.get("computer") != null){
											// Primary Computer for this user
											String compName = AppVolumeHelper.getEntityName((String)ht_KeyValue.get("computer"));
											if(compName != null && compName.endsWith("$"))
												compName = compName.substring(0, compName.indexOf("$"));
											hostKey = compName;
											// A computer name that is empty after the cut falls
											// back to -, so the drill-down column is never blank.
											if(hostKey == null || hostKey.length() <= 0)
												hostKey = "-";
										}
										if(ht_KeyValue.containsKey("computer_upn") && ht_KeyValue.get("computer_upn") != null){
											// Primary Computer for this user
											String compUpn = (String)ht_KeyValue.get("computer_upn");
											if(compUpn != null && compUpn.endsWith("$"))
												compUpn = compUpn.substring(0, compUpn.indexOf("$"));
											hostKey = compUpn;
											if(hostKey == null || hostKey.length() <= 0)
												hostKey = "-";
										}
										if(ht_KeyValue.containsKey("event_time_human")){
											if(ht_KeyValue.get("event_time_human") != null)
												eventTime = (String)ht_KeyValue.get("event_time_human");
											if(eventTime == null || eventTime.length() <= 0)
												eventTime = "-";
										}
										ArrayList alHostInfo = new ArrayList();
										alHostInfo.add(hostKey);
										alHostInfo.add(eventTime);
										// A later attachment with the same host name replaces the
										// earlier pair, so only the last one seen is reported.
										ht_WriteHost.put(hostName,alHostInfo);
									}
									if(volume_type.equalsIgnoreCase("appstack")){
										al_DDappStackAttach.add(ht_KeyValue);
									}
								}
							}
							if(request.equalsIgnoreCase("provisioners")){
								String provisionUPN = "";
								String provisioningStatus = "-";
								if(ht_KeyValue.containsKey("upn") && ht_KeyValue.get("upn") != null){
									provisionUPN = (String)ht_KeyValue.get("upn");
									if(provisionUPN.endsWith("$"))
										provisionUPN = provisionUPN.substring(0, provisionUPN.indexOf("$"));
								}
								if(ht_KeyValue.containsKey("status") && ht_KeyValue.get("status") != null){
									provisioningStatus = (String)ht_KeyValue.get("status");
								}
								// Without a upn the key is the empty string, so all provisioners
								// lacking one share a single entry.
								ht_provisonData.put(provisionUPN, provisioningStatus);
							}
						}

				}
			}
		}catch(Exception e){
		}
	}
	
	// Returns the "writable_volumes" list of the last datastore entry that has one
	private ArrayList getWritableOut(ArrayList al_Writables){
		// A null result here makes getWritableData return at once, so writables then count zero.
		if(al_Writables == null || al_Writables.size() == 0)return null;
		ArrayList out = null;
		try{
			if(al_Writables != null && al_Writables.size() > 0){
				for(int iParserCnt=0;iParserCnt < al_Writables.size();iParserCnt++){
					JSONObject js_ele = (JSONObject)al_Writables.get(iParserCnt);
					if(js_ele != null && js_ele.size() != 0){
						// Later entries overwrite out, which is why the last datastore holding
						// writable_volumes wins.
						if(js_ele != null && js_ele.containsKey("writable_volumes"))
							out = (ArrayList)js_ele.get("writable_volumes");
					}
				}
			}
		}catch(Exception e){
		}
		return out;
	}
	
	/**
	 * Only the first element of al is read, and it must be a list of JSON objects. Each non-empty
	 * object adds one row to al_DDWritable, and an attached one whose name is in ht_WriteHost also
	 * adds one row to al_DDAttchWrt.
	 */
	private void getWritableData(ArrayList al){
		if(al == null || al.size() == 0)return;
		try{
			ArrayList alTemp = (ArrayList)al.get(0);
			if(alTemp != null && alTemp.size() > 0){
				for(int iParserCnt=0;iParserCnt < alTemp.size();iParserCnt++){
					JSONObject js_ele = (JSONObject)alTemp.get(iParserCnt);
					if(js_ele != null && js_ele.size() != 0){
						Hashtable ht_KeyValue = AppVolumeHelper.getKeyValuePair(js_ele);
						String writableName = "";
						String attached = "-";
						String datastoreName ="-";
						String createdTime = "-";
						// When the map is null the row is still added, as ~!~-~!~-, because the
						// name defaults to the empty string and the other columns to -.
						if(ht_KeyValue != null){
							if( ht_KeyValue.containsKey("name") && ht_KeyValue.get("name") != null){
								writableName = (String)ht_KeyValue.get("name");
								if(writableName == null) continue;
							}
							if( ht_KeyValue.containsKey("created_at_human") && ht_KeyValue.get("created_at_human") != null){
								createdTime = (String)ht_KeyValue.get("created_at_human");
							}
							if( ht_KeyValue.containsKey("datastore_name") && ht_KeyValue.get("datastore_name") != null){
								datastoreName = (String)ht_KeyValue.get("datastore_name");
							}
							if( ht_KeyValue.containsKey("attached") && ht_KeyValue.get("attached") != null){
								attached = (String)ht_KeyValue.get("attached");
							}
						}
						// Drill-down rows use "~!~" as the column separator
						String eachRow = writableName + "~!~" + datastoreName + "~!~" + createdTime;
						al_DDWritable.add(eachRow);
						
						// Example: writable wv1 marked attached, with ht_WriteHost holding wv1
						// mapped to PC01 and -, yields the row wv1~!~PC01~!~-. An attached
						// writable with no entry in the map gets no attachment row.
						if(attached != null && attached.equalsIgnoreCase("attached") && ht_WriteHost != null && ht_WriteHost.containsKey(writableName)){
							ArrayList alHostInfo = (ArrayList)ht_WriteHost.get(writableName);
							if(alHostInfo != null && alHostInfo.size() == 2){
								String hostname = (String)alHostInfo.get(0);
								String eventTime = (String)alHostInfo.get(1);
								
								String attchLine = writableName + "~!~" + hostname + "~!~" + eventTime;
								al_DDAttchWrt.add(attchLine);
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Unlike the other parsers, this one prints its failures; rows added before the
			// failure stay counted.
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts rows by source. For appstacks and users every row is added as is. Any other source is
	 * read as computers and split by the os and online fields.
	 */
	private void getParserOutPutData(ArrayList al, String source){
		if(al == null || al.size() == 0)return;
		try{
			JSONArray jsonObj = null;
			if(al != null){
				for(int iParserCnt=0;iParserCnt < al.size();iParserCnt++){
					Object oData = al.get(iParserCnt);
					jsonObj = null;
					// Elements may arrive as raw JSON text or as an already parsed JSONArray; both
					// are handled the same way after this step.
					if(oData instanceof String)
						jsonObj = AppVolumeHelper.stringToJSONArray((String)oData);
					else
						jsonObj = (JSONArray)oData;
						// Despite the indentation, this check runs after both branches, so text
						// that fails to parse and a null element are both skipped.
						if(jsonObj == null) continue;
					
					for(int iChild = 0; iChild < jsonObj.size(); iChild++){
						JSONObject js = (JSONObject)jsonObj.get(iChild);
						Hashtable ht_KeyValue = AppVolumeHelper.getKeyValuePair(js);
						String str_entityName = "";
						
						// Rows here are added even when ht_KeyValue is null, so they still count
						// toward the totals.
						if(source.equalsIgnoreCase("appstacks")){
							al_DDappStack.add(ht_KeyValue);
						}else if(source.equalsIgnoreCase("users")){
							al_DDusers.add(ht_KeyValue);
						}else if(ht_KeyValue != null){
							if( ht_KeyValue.containsKey("os") && 
								ht_KeyValue.get("os") != null){
								String os = (String)ht_KeyValue.get("os");
								str_entityName = os;
								if(os != null){
									if(os.equalsIgnoreCase("desktop")){
										al_DDdesktop.add(ht_KeyValue);
									}else {
										al_DDserver.add(ht_KeyValue);
									}
								}	
							}
	
							if(ht_KeyValue.containsKey("online") && ht_KeyValue.get("online") != null){
								// The cast needs a real Boolean; any other type throws and ends
								// the whole pass through the catch.
								boolean isOnline = (Boolean)ht_KeyValue.get("online");
								// A row whose os is neither desktop nor server nor tserver counts
								// in the server total but never among the online servers.
								if(str_entityName.equalsIgnoreCase("desktop") && isOnline)
									al_DDonLineDesk.add(ht_KeyValue);
								
								else if((str_entityName.equalsIgnoreCase("tserver") || str_entityName.equalsIgnoreCase("server")) && isOnline)
									al_DDonLineServer.add(ht_KeyValue);
							}
						}
					}
				}
			}
		}catch(Exception e){
		}
	}
	/** Main function*/
	 public static void main(String[] args) {
		 // Runs one collection with the command-line arguments as parameters and an empty argument
		 // table.
		 AppVolUtiliztonTest test = new AppVolUtiliztonTest(args);
		 test.computeMeasures(new Hashtable());
	 }
}
