/*
 * Collects one row of measures for each connected Redis client. computeMeasures calls
 * getClientListByGroup, which gets parsed client lines from getClientDetails. Each line is turned
 * into a map of key/value fields, and replication connections are dropped. Each map then fills
 * slots 0 to 13 of a fresh list from finalMeasures(measureCount), and missing numeric fields
 * default to -5. The row is added under a key made from the client address plus its name, or its
 * id when it has no name. An empty client list adds a single default row instead, and exceptions
 * are logged rather than passed to the caller.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RedisClntGrpTest extends RedisBase {

	boolean uploadStatus = false;
	
	/**
	 * Looked up with the whole flags string, so only a value that is exactly one of these keys
	 * gets a description: "N" matches, but a combined value such as "xb" falls back to "-".
	 */
	public static final Hashtable flagDiscriptionTable = new Hashtable();
	
	static{
		flagDiscriptionTable.put("O", "Slave in monitor mode");
		flagDiscriptionTable.put("S", "Normal slave server");
		flagDiscriptionTable.put("M", "Master");
		flagDiscriptionTable.put("x", "MULTI/EXEC context");
		flagDiscriptionTable.put("b", "Waiting in a blocking operation");
		flagDiscriptionTable.put("i", "Waiting for a VM I/O");
		flagDiscriptionTable.put("d", "A watched keys has been modified - EXEC will fail");
		flagDiscriptionTable.put("c", "Connection to be closed after writing entire reply");
		flagDiscriptionTable.put("u", "Unblocked");
		flagDiscriptionTable.put("U", "Connected via a Unix domain socket");
		flagDiscriptionTable.put("r", "Readonly mode against a cluster node");
		flagDiscriptionTable.put("A", "Connection to be closed ASAP");
		flagDiscriptionTable.put("N", "No specific flag set");
	}
	
	/**
	 * super(args) runs first. Any exception in the rest is only logged, so the object is still
	 * built.
	 */
	public RedisClntGrpTest(String[] args) {
		super(args);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisClientByGroupTest ...",logPrefix);
			setMeasureCount(measureCount);
			logger.info("{} RedisClientByGroupTest initialized successfully", logPrefix);
		} catch (Exception e) {
			logger.warn("{} Exception while initializing RedisClientByGroupTest {}", logPrefix,e);
		} 
	}
	/**
	 * Runs one collection cycle. Exceptions from getClientListByGroup are logged, and the finally
	 * block logs testEnd whether the cycle succeeded or not.
	 */
	public void computeMeasures(Hashtable allValues)
    {
		try{
		    logger.debug("{} - {}", logPrefix, testStart);
			getClientListByGroup();
			
		}catch(Exception e){
			logger.warn("{} Exception occured in computeMeasures method {}", logPrefix,e);
		}finally{
			logger.debug("{} - {}", logPrefix, testEnd);
		}
    }
	
	/**
	 * This method is used to prepare the arrayList of values got from the command.
	 * @return clients List
	 */
	 
	public ArrayList getClientDetails() {
		StringTokenizer clientToken = null;
		 String clientList="";
		 clientList = getclientList();
		 logger.debug("[RedisClientByGroupTest] [getClientDetails] The Client List is :  \n {}",clientList);
		// StringTokenizer skips empty tokens, so blank lines add no map, and empty input yields an
		// empty list.
		clientToken = new StringTokenizer(clientList, "\n"); 
		String line=""; 
		HashMap clientInfo = null;
		StringTokenizer spaceToken = null;
		ArrayList clientMap = new ArrayList();
		while(clientToken.hasMoreTokens()){
			clientInfo = new HashMap();
			line = clientToken.nextToken().trim();
			// replication connections are skipped
			if (line.contains("cmd=replconf"))
				continue;
			spaceToken = new StringTokenizer(line," ");
			while(spaceToken.hasMoreTokens())
			{
				String eachToken = spaceToken.nextToken();
				int eqIndex = eachToken.indexOf("=");
				if (eqIndex > 0)
					clientInfo.put(eachToken.substring(0,eqIndex),eachToken.substring(eqIndex+1));
			}
			// Added even when no token held '=', so a line of plain words yields an empty map
			// whose fields all take their defaults later.
			clientMap.add(clientInfo);
		}
		
		return clientMap;
	}
    
	 public boolean getClientListByGroup(){
		 boolean uploadStatus = false;
			
		/**
		*--------------127.0.0.1:49863---readable/writable---db0---id=10343000---flags=N--age=128253---qbuf=22026---qbuf-free=4110---omem=0--obl=0--multi=-1---sub=0---psub=0---events=r--cmd=replconf
		**/
         
		/**
		*--------------127.0.0.1:49863---readable/writable---db0---id=10343000---flags=N--age=128253---qbuf=22026---qbuf-free=4110---omem=0--obl=0--multi=-1---sub=0---psub=0---events=r--cmd=null
		**/
         
		 String clientName = "-";
		 try{
			 // Exceptions thrown inside getClientDetails also land in the catch below, which
			 // returns false.
			 ArrayList clientMap = this.getClientDetails();
			 if(clientMap==null || clientMap.size()==0){
					/*
					 * If the clientMap is null or empty then just add -5 values for all the Java
					 * measures
					 */
					addNewMeasure(finalMeasures(measureCount));
					logger.info("{} Redis Client List Details is null or empty, hence sending -5 values for all measures ",logPrefix);
					return uploadStatus;
				}
			 logger.debug("[{}:{}][RedisClientByGroupTest] [getClientListByGroup] The ClientDetails are {}", reportingName,portNo,clientMap);
			 for(int i = 0; i < clientMap.size(); i++)
			  {
	
			   HashMap clientData = (HashMap)clientMap.get(i);
			   
			   
			   
				// A new list for each client, so no two rows share one list.
				ArrayList measuresByGroup = finalMeasures(measureCount);
			   
			   
			   
			   String id = (String)clientData.get("id");
			   if(id==null || id.length()==0){
				   id = "-5";
			   }
			   String addr = (String)clientData.get("addr");
			   String clientAddress = "-5";
			   String clientPort = "-5";
			   if(addr!=null && addr.length()!=0){
				   clientAddress = addr.substring(0, addr.indexOf(':'));
				   clientPort = addr.substring(addr.indexOf(':') + 1);
			   }
			   
			   String fd = (String)clientData.get("fd");
			   if(fd==null || fd.length()==0){
				   fd = "-5";
			   }
			   clientName = (String)clientData.get("name");
			   if(clientName==null || clientName.length()==0){
				   clientName = "-";
			   }
			   String age = (String)clientData.get("age");
			   if(age==null || age.length()==0){
				   age = "-5";
			   }
			   String idle = (String)clientData.get("idle");
			   if(idle==null || idle.length()==0){
				   idle = "-5";
			   }
			   String flags = (String)clientData.get("flags");
			   String flagsDescr =  (String)flagDiscriptionTable.get(flags);
			   if(flagsDescr==null || flagsDescr.length()==0){
				   flagsDescr = "-";
			   }
			   
			   String db = (String)clientData.get("db");
			   if(db==null || db.length()==0){
				   db = "-5";
			   }
			   
			   String sub = (String)clientData.get("sub");
			   if(sub==null || sub.length()==0){
				   sub = "-5";
			   }
			   String psub = (String)clientData.get("psub");
			   if(psub==null || psub.length()==0){
				   psub = "-5";
			   }
			   String multi = (String)clientData.get("multi");
			   if(multi==null || multi.length()==0){
				   multi = "-";
			   }
			   String qbuf = (String)clientData.get("qbuf");
			   // Conversion to megabytes runs before the empty check, so the default applies to
			   // the converted result, not to the raw field.
			   qbuf = EgUtils.convertMemoryValues(qbuf,"B" , "MB");
			   if(qbuf==null || qbuf.length()==0){
				   qbuf = "-";
			   }
			   String qbufFree = (String)clientData.get("qbuf-free");
			   qbufFree = EgUtils.convertMemoryValues(qbufFree,"B" , "MB");
			   if(qbufFree==null || qbufFree.length()==0){
				   qbufFree = "-5";
			   }
			   String obl = (String)clientData.get("obl");
			   obl = EgUtils.convertMemoryValues(obl,"B" , "MB");
			   if(obl==null || obl.length()==0){
				   obl = "-5";
			   }
			   String oll = (String)clientData.get("oll");
			   if(oll==null || oll.length()==0){
				   oll = "-5";
			   }
			   String omem = (String)clientData.get("omem");
			   omem = EgUtils.convertMemoryValues(omem,"B" , "MB");
			   if(omem==null || omem.length()==0){
				   omem = "-5";
			   }
			   String events = (String)clientData.get("events");
			   if(events==null || events.length()==0){
				   events = "-";
			   }
			   // Only the exact values "r" and "w" are spelled out. Combined values such as "rw",
			   // and the "-" default, pass through unchanged.
			   if(events!=null && events.length()!=0){
				   if(events.equals("r")){
					   events = "readable";
				   }else if(events.equals("w")){
					   events = "writable";
				   }
			   }
			   String cmd = (String)clientData.get("cmd");
			   if(cmd==null || cmd.length()==0){
				   cmd = "-";
			   }
			   	//set Measure to ArrayList
				   measuresByGroup.set(0, new Double(id));
				   measuresByGroup.set(1, new Double (-5) );// Not required, hence left as -5
				   measuresByGroup.set(2, new Double(clientPort));//clientPort has port no from which clients are connected
				   measuresByGroup.set(3, new Double(fd));
				   measuresByGroup.set(4, new Double(db));//database no
				   measuresByGroup.set(5, new Double(age));
				   measuresByGroup.set(6, new Double(idle));
				   measuresByGroup.set(7, new Double(sub));
				   measuresByGroup.set(8, new Double(psub));
				   measuresByGroup.set(9, new Double(qbuf));
				   measuresByGroup.set(10, new Double(qbufFree));
				   measuresByGroup.set(11, new Double(obl));
				   measuresByGroup.set(12, new Double(oll));
				   measuresByGroup.set(13, new Double(omem));
				   
				   if(!clientName.equals("-")){
					   addNewMeasure(clientAddress+":"+clientName,measuresByGroup);
					   logger.info("[{}:{}][RedisClientByGroupTest] [getClientListByGroup] {} Client Name: {} : The ArrayList measure contains = {}",
							   			reportingName,portNo,clientAddress,clientName,measuresByGroup);
				   }
				   else{
					   addNewMeasure(clientAddress+":"+id,measuresByGroup);
					   logger.info("[{}:{}][RedisClientByGroupTest] [getClientListByGroup]  {} Client ID: {} : The ArrayList measure contains = {}",
							   			reportingName,portNo,clientAddress,id,measuresByGroup);
				   }
			  }
			 // Reached only when every client in the list was processed without an exception.
			 uploadStatus = true;
		 }catch(Exception e){
			 logger.warn("[{}:{}][RedisClientByGroupTest] [getClientListByGroup] Exception while fetching the values {}",
					 reportingName,portNo,e);
		 }
		return uploadStatus;
	 	}
	/**
	 * Runs a single collection cycle with null arguments and an empty measures table.
	 */
	public static void main(String ar[]) {
		new RedisClntGrpTest(null).computeMeasures(new Hashtable());
	}

}
