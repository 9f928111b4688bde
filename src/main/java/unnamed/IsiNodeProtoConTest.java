/*
 * Collects per-node client connection counts for each configured protocol from a remote cluster
 * through its command-line statistics tool, reporting two measures per node and protocol. The
 * constructor reads the parameters, builds the comma-separated statistic key lists and detects the
 * version once. Each computeMeasures run then picks commands for that version, runs them through
 * getCmdOutput over SSH or rexec, and joins the connected and active tables on a
 * "cluster-node~protocol" key. Column order in the command output is matched to protocol order in
 * connInfo and activeInfo, so the two must stay aligned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiNodeProtoConTest extends EgSnmpGenericTest {

	String cmdToExecute = "";
	private boolean isSudo = false;
	boolean isFirstCommand =  true;
	private String oneFSVersion = "";
	private boolean isHigSecure = true;
	String oneFSClusterName = "";
	boolean isFirst = true;
	/**
	 * Protocol names in configured order; the value in output column i after the node id is
	 * labelled connInfo.get(i), and activeInfo works the same way for the active query.
	 */
	ArrayList connInfo = new  ArrayList();
	ArrayList activeInfo = new  ArrayList();
	String connProtocolCmd = "";
	String activeProtocolCmd = "";



	public IsiNodeProtoConTest(String[] args) {
		super(args);
		// Two measures per descriptor, added in computeMeasures as connected value then active
		// value.
		setMeasureCount(2);

		isNewDynamicInfoTest = true;

		needAgentlessDD = true; 

		// Only "true" or "yes", in any case, enable sudo; null or any other value disables it, and
		// high_security is read the same way.
		String use_sudo = getValueForParam("use_sudo");
		if(use_sudo != null && (use_sudo.equalsIgnoreCase("true") || use_sudo.equalsIgnoreCase("yes"))){
			isSudo = true;
		}else{
			isSudo = false;
		}

		String highSecure=getValueForParam("high_security");
		if (highSecure!=null && (highSecure.equalsIgnoreCase("true")|| highSecure.equalsIgnoreCase("yes"))){
			isHigSecure=true;
		} else {
			isHigSecure=false;
		}


		needAgentlessDD = true;
		// The version is fetched once here, so a change on the target host is only seen by a new
		// instance.
		if(isSudo){
			oneFSVersion = getOneFSVersion("sudo isi version");	

		}else{
			oneFSVersion = getOneFSVersion("isi version");
		}

		String connProtocol =getValueForParam("connected_protocol");
		String activeProtocol =getValueForParam("active_protocol");

		StringBuffer connProtocolBuff = new StringBuffer();
		StringBuffer activeProtocolBuff = new  StringBuffer();

		// StringTokenizer treats '~' and '#' each as a separator, so "nfs~#~smb" gives the tokens
		// nfs and smb.
		StringTokenizer st = new StringTokenizer(connProtocol,"~#~");

		while(st.hasMoreTokens()){
			String protocol = st.nextToken();
			connProtocolBuff.append("node.clientstats.connected."+protocol+",");
			connInfo.add(protocol);
		}

		String connProtocolcmdOuput = connProtocolBuff.toString();

		// For nfs and smb this gives
		// "node.clientstats.connected.nfs,node.clientstats.connected.smb"; at least one protocol
		// is needed, because with none lastIndexOf returns -1 and substring throws.
		connProtocolCmd = connProtocolcmdOuput.substring(0,connProtocolcmdOuput.lastIndexOf(","));


		StringTokenizer st1 = new StringTokenizer(activeProtocol,"~#~");

		while(st1.hasMoreTokens()){
			String protocol = st1.nextToken();
			activeProtocolBuff.append("node.clientstats.active."+protocol+",");
			activeInfo.add(protocol);
		}
		String activeProtocolcmdOuput = activeProtocolBuff.toString();
		activeProtocolCmd =activeProtocolcmdOuput.substring(0,activeProtocolcmdOuput.lastIndexOf(","));


	}

	/*
	 *Process - Two individual  commands first for protocol connection and second for Active Client
	 *# isi statistics query --nodes=1 --stats=node.clientstats.connected.all
	 *  NodeID     node.clientstats.connected.all   
	 * 	   1                              1,357.5 
	 * 
	 *# isi statistics query --nodes=1 --stats=node.clientstats.active.all
	 *  NodeID     node.clientstats.active.all   
	 *    1                           3,562.6       
	 *    
	 */

	@Override
	public void computeMeasures(Hashtable sharedInfo){

		try{
			String cmdToExecute1 = "";
			String cmdToExecute2 = "";
			String getOnefsClusterCmd = "";
			
			
			// Commands differ only by the "sudo " prefix; a version string starting with neither
			// "v7", "v8" nor "9" leaves all three commands empty.
			if(isSudo){

				if(oneFSVersion.startsWith("v7")){
					cmdToExecute1 = "sudo isi statistics query --nodes=all --stats="+connProtocolCmd;
					cmdToExecute2 = "sudo isi statistics query --nodes=all --stats="+activeProtocolCmd;
					getOnefsClusterCmd = "sudo isi status";
				}else if(oneFSVersion.startsWith("v8")|| oneFSVersion.startsWith("9")){
					cmdToExecute1 = "sudo isi statistics query current list --keys="+connProtocolCmd;
					cmdToExecute2 = "sudo isi statistics query current list --keys="+activeProtocolCmd;
					getOnefsClusterCmd = "sudo isi status";
				}
			}else{
				if(oneFSVersion.startsWith("v7")){
					cmdToExecute1 = "isi statistics query --nodes=all --stats="+connProtocolCmd;
					cmdToExecute2 = "isi statistics query --nodes=all --stats="+activeProtocolCmd;
					getOnefsClusterCmd = "isi status";
				}else if(oneFSVersion.startsWith("v8")|| oneFSVersion.startsWith("9")){
					cmdToExecute1 = "isi statistics query current list --keys="+connProtocolCmd;
					cmdToExecute2 = "isi statistics query current list --keys="+activeProtocolCmd;
					getOnefsClusterCmd = "isi status";
				}
			}

			// All three commands run on every call, each as its own remote session.
			ArrayList cmdOutputArrayList = getCmdOutput(cmdToExecute1);
			ArrayList cmdOutputArrayList2 = getCmdOutput(cmdToExecute2);
			ArrayList cmdOutputArrayList3 = getCmdOutput(getOnefsClusterCmd);
			
			
			String onefscluster1 = "";
			// The cluster name is taken from the first status line after its first colon, so a
			// line "Name: c1" yields " c1" with the leading space kept.
			if(cmdOutputArrayList3!=null){
			String onefscluster = (String)cmdOutputArrayList3.get(0);
			onefscluster1 = onefscluster.substring(onefscluster.indexOf(":")+1, onefscluster.trim().length());
			}
			
			

			// A missing or empty result from either statistics query skips the whole run, and the
			// message is logged only on the first such run of this instance.
			if(cmdOutputArrayList == null ||(cmdOutputArrayList !=null && cmdOutputArrayList.size() ==0) || cmdOutputArrayList2 == null ||(cmdOutputArrayList2 !=null && cmdOutputArrayList2.size() ==0)){
				if(isFirst){
				logToErrorFile("Info", "IsiNodeProtoConTest : configured protocol does not match queriable keys ", targetHost);
				isFirst = false;
				}
				return;
			}

			//putting cmdOutputArrayList in HashTable
			Hashtable protocolConnHashTable = new Hashtable();
			Hashtable protocolActHashTable = new Hashtable();

			if(cmdOutputArrayList != null && cmdOutputArrayList.size()>0){

				for(int i=0;i<cmdOutputArrayList.size();i++){
					String row = (String)cmdOutputArrayList.get(i);
					// Header, dashed separator, blank and "average" rows are skipped, so only
					// per-node data rows are parsed.
					if(row.trim().toLowerCase().startsWith("nodeid") || row.trim().startsWith("-----") || row.trim().length()<=0 || row.trim().toLowerCase().startsWith("average"))
						continue;

					StringTokenizer st = new StringTokenizer(row," ");
					String nodeId = ""; 
					ArrayList iopsList = new ArrayList();
					// Token 1 is the node id and the rest are values; the row "1 12.5 3.0" with
					// cluster c1 gives key "c1-1" and values ["12.5", "3.0"].
					int j=1;
					while(st.hasMoreTokens()){
						String nodeIdorIopsValue = st.nextToken();
						if(j==1){
							if(onefscluster1!=null)
							nodeId =onefscluster1 +"-"+nodeIdorIopsValue;
							else
						    nodeId ="Node -"+nodeIdorIopsValue;
						}else{
							iopsList.add(nodeIdorIopsValue);
						}
						j++;
					}
					// A repeated node id replaces the earlier row for that node.
					protocolConnHashTable.put(nodeId,iopsList);
				}
			}
			//Update Node Id Pool(nodeId,protocolName,Value)
			Hashtable ProConnHashTable = new Hashtable();
			Enumeration protoEnum = protocolConnHashTable.keys();
			while(protoEnum.hasMoreElements()){
				String NodeId = (String)protoEnum.nextElement();

				ArrayList iopsList = (ArrayList)protocolConnHashTable.get(NodeId);

				String protpcolValue = "";

				// Each value is paired with the protocol at the same index, so with protocols nfs
				// and smb the row above becomes "c1-1~nfs" -> ["12.5"] and "c1-1~smb" -> ["3.0"].
				for(int i=0;i<iopsList.size();i++){
					String iopsValue = (String)iopsList.get(i);
					String protocolName = (String)connInfo.get(i);
					String NodeIdWithProtocolNameKey = NodeId +"~"+protocolName;
					ArrayList valuesList = new ArrayList();
					valuesList.add(iopsValue);
					ProConnHashTable.put(NodeIdWithProtocolNameKey,valuesList);
				} 
			}

			//Active Protocol Values

			if(cmdOutputArrayList2 != null && cmdOutputArrayList2.size()>0){

				for(int i=0;i<cmdOutputArrayList2.size();i++){
					String row = (String)cmdOutputArrayList2.get(i);
					if(row.trim().toLowerCase().startsWith("nodeid") || row.trim().startsWith("-----") || row.trim().length()<=0 || row.trim().toLowerCase().startsWith("average"))
						continue;

					StringTokenizer st = new StringTokenizer(row," ");
					String nodeId = ""; 
					ArrayList iopsList = new ArrayList();
					int j=1;
					while(st.hasMoreTokens()){
						String nodeIdorIopsValue = st.nextToken();
						if(j==1){
							if(onefscluster1!=null)
							nodeId =onefscluster1 +"-"+nodeIdorIopsValue;
							else
							nodeId ="Node -"+nodeIdorIopsValue;
						}else{
							iopsList.add(nodeIdorIopsValue);
						}
						j++;
					}
					protocolActHashTable.put(nodeId,iopsList);
				}
			}

			//Update Node Id Pool(nodeId,protocolName,Value)
			Hashtable ProActHashTable = new Hashtable();
			Enumeration enumValueCh = protocolActHashTable.keys();
			while(enumValueCh.hasMoreElements()){
				String NodeId = (String)enumValueCh.nextElement();

				ArrayList iopsList = (ArrayList)protocolActHashTable.get(NodeId);

				String protpcolValue = "";

				for(int i=0;i<iopsList.size();i++){
					String iopsValue = (String)iopsList.get(i);
					String protocolName = (String)activeInfo.get(i);
					String NodeIdWithProtocolNameKey = NodeId +"~"+protocolName;
					ArrayList valuesList = new ArrayList();
					valuesList.add(iopsValue);
					ProActHashTable.put(NodeIdWithProtocolNameKey,valuesList);
				} 
			}


			//Combing Connection aand Active protocol
			Hashtable finalHashTable = new Hashtable();
			// Each final entry holds [connected, active]; a key seen only in the active table gets
			// the string "-5" in the connected slot.
			Enumeration enumProActValue = ProActHashTable.keys();
			while(enumProActValue.hasMoreElements()){
				String activeProtocalValueKey = (String)enumProActValue.nextElement();

				ArrayList actvProtocolValueListCh = (ArrayList)ProActHashTable.get(activeProtocalValueKey);
				if(ProConnHashTable.containsKey(activeProtocalValueKey)){
					ArrayList actvProtocolValueListConn = (ArrayList)ProConnHashTable.get(activeProtocalValueKey);
					String connValue = (String)actvProtocolValueListConn.get(0);
					String activeValue = (String)actvProtocolValueListCh.get(0);
					ArrayList dataList = new ArrayList();
					dataList.add(connValue);
					dataList.add(activeValue);
					finalHashTable.put(activeProtocalValueKey,dataList);
				}else{
					String activeValue = (String)actvProtocolValueListCh.get(0);
					ArrayList dataList = new ArrayList();
					dataList.add("-5");
					dataList.add(activeValue);
					finalHashTable.put(activeProtocalValueKey,dataList);
				}
			}

			// Keys already merged in the loop above are skipped, and a key seen only in the
			// connected table gets "-5" in the active slot.
			Enumeration enumConnProValue = ProConnHashTable.keys();
			while(enumConnProValue.hasMoreElements()){
				String ConnProtocalValueKey = (String)enumConnProValue.nextElement();
				ArrayList actvProtocolValueListConnCH = (ArrayList)ProConnHashTable.get(ConnProtocalValueKey);
				if(ProActHashTable.containsKey(ConnProtocalValueKey)){
					//do nothing
				}else{
					String connProValueAtIndex0 = (String)actvProtocolValueListConnCH.get(0);
					ArrayList dataList = new ArrayList();
					dataList.add(connProValueAtIndex0);
					dataList.add("-5");
					finalHashTable.put(ConnProtocalValueKey,dataList);
				}
			}

			Enumeration enum2Y = finalHashTable.keys();
			while(enum2Y.hasMoreElements()){

				String NodeId = (String)enum2Y.nextElement();
				ArrayList iopsList =(ArrayList)finalHashTable.get(NodeId);

				// Any value that Double.parseDouble rejects throws here, and the catch below ends
				// the run, leaving the remaining keys unreported.
				double connValueDouble = Double.parseDouble((String)iopsList.get(0));
				double activeValueDouble = Double.parseDouble((String)iopsList.get(1));

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(connValueDouble));
				measureList.add(new Double(activeValueDouble));

				System.out.println(entity+" MeasureList :"+measureList);

				// The descriptor is the joined key, so one measure row is added per node and
				// protocol pair.
				addNewMeasure(NodeId,measureList); 
			}

		}catch(Exception e){
			logToErrorFile("Exception :","Exception occured while getting protocol connection output from "+targetHost,e.toString());
		}
	}



	/*
	 *isi version gives /usr/bin/isi_version
			OneFS v7.0.2.2 B_7_0_2_193
	 */
	private String getOneFSVersion(String VersionPath){
		// Falls back to "v7" when the command gives no result or throws, so the v7 command form is
		// then used.
		String oneFSVersion = null;
		try{
			ArrayList cmdOutputArrayList = getCmdOutput(VersionPath);

			if(cmdOutputArrayList !=null){
				String cmdOutput = (String)cmdOutputArrayList.get(0);
				StringTokenizer st = new StringTokenizer(cmdOutput," ");

				String Version = "";
				// The token after "OneFs" (any case) is kept; a later match overwrites it, and
				// with no match the result is an empty string.
				while(st.hasMoreTokens()){
					String key = (String)st.nextToken();

					if(key.equalsIgnoreCase("OneFs")){
						Version = st.nextToken();
					}
				}
				oneFSVersion = Version.trim();
			}else{
				oneFSVersion ="v7";
			}
		}catch(Exception e){
			logToErrorFile("Exception ","IsiNodeBase Exception occured in getOneFSVersion method for",targetHost);
			oneFSVersion ="v7";

		}
		return oneFSVersion;
	}

	private ArrayList getCmdOutput(String cmd){
		ArrayList resultArrayList = new ArrayList();
		try{


			String OSInfoType = "";
			// An empty or null target host returns null, while every other path returns a list,
			// possibly empty.
			if(targetHost != null && !targetHost.equals("")){
				if(isSSH || isRexec){
					if(alos.equalsIgnoreCase("none")||aluser.equalsIgnoreCase("NONE")){
						errorMsg = "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
						logToErrorFile("ERROR", entity, errorMsg);
					}
					if(alos.equalsIgnoreCase("linux"))
						OSInfoType="ssh";
					else if (alos.equalsIgnoreCase("rexec"))
						OSInfoType ="rexec";

				}

				// Only alos "linux" selects SSH and "rexec" selects rexec; any other value runs
				// nothing and returns the empty list.
				if((OSInfoType.equalsIgnoreCase("ssh"))){



					// The result holds data lines at index 0 and error lines at index 1; errors
					// are logged but the data lines are still returned.
					if (EgMainAgent.bUseJavaSshForRemoteAgent) {
						EgJavaSSH  javaSSh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
						ArrayList executeCommandResultArrayList = null;
						
						if(isHigSecure){
							executeCommandResultArrayList =  javaSSh.executeCommandWithHighSecure(cmd);
							
						}else{
							executeCommandResultArrayList =  javaSSh.executeCommand(cmd);
							
						}
						
						ArrayList dataValuesList = new ArrayList(); 

						if(executeCommandResultArrayList != null){

							dataValuesList = (ArrayList)executeCommandResultArrayList.get(0);
							ArrayList errList = (ArrayList)executeCommandResultArrayList.get(1);

							if(errList != null && errList.size() > 0){
								logToErrorFile("ERROR :",reportingName,"Error Message :"+errList);
								System.out.println("Result Message  :"+dataValuesList+"      Error Message  :"+errList);
							}

							resultArrayList = dataValuesList;

						}

					} else {
						// Uses the same port field, sshPort, as the rexec branch below.
						resultArrayList = (ArrayList)EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword,cmd);

						if(resultArrayList != null){
							System.out.println("cmdOutputArrayList "+resultArrayList);
						}
					}

				}else if((OSInfoType.equalsIgnoreCase("rexec"))){


					resultArrayList = (ArrayList)EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword,cmd);

				}
				System.out.println(entity+" cmdOutputArrayList :"+resultArrayList);
			}else{
				return null;
			}
		}catch(Exception e){
			// After an exception the list assigned so far is returned, usually empty, so callers
			// see it as no output rather than null.
			logToErrorFile("Exception :","IsiNodeProtoConTest Exception occured in getCmdOutput() for "+targetHost,e.toString());
		}

		return resultArrayList;
	}


	//for testing 
	public static void main(String[] args) {
		// Runs a single collection with the command-line arguments as test parameters and an empty
		// shared table.
		IsiNodeProtoConTest test = new IsiNodeProtoConTest(args);
		Hashtable sharedInfo = new Hashtable();
		test.computeMeasures(sharedInfo);
	}


}
