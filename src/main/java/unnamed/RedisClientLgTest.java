/*
 * Reports Redis clients whose connection age exceeds a configured limit, one measure row per
 * client. computeMeasures calls getClientListByLongRun, which takes the parsed client list from
 * getClientDetails. It orders the client ids from oldest to youngest with valueSort and walks at
 * most getMaxClient of them. A client older than Max_Client_Age gets a row named by its host and
 * either its name or its id. Errors or an empty list produce default rows from finalMeasures
 * instead.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * DESCRIPTION
 * <p>
 * <i>Reports the Redis clients whose age exceeds the configured maximum client age</i>
 *
 */
public class RedisClientLgTest extends RedisBase  {

    boolean uploadStatus = false;
    /**
     * Maps a flag letter to its description, filled once in the static block.
     */
    public static final Hashtable flagDiscriptionTable;
	/**
	 * Number of clients examined per run, set from Max_Clients and clamped by getMaxClient.
	 */
	private int max_clients = 20;
	private static final int MAX_CLIENT_LIMIT=200;
	/**
	 * Splits a client's addr value into host and port at the first colon.
	 */
	final String groupSeperator=":";
	
    /**
     * constructor
     *
     */
    public RedisClientLgTest(String args[]) {
        super(args);
        
        try {
            // needAgentlessDD, measureCount and setMeasureCount come from RedisBase; a failure
            // here is only logged, so construction continues.
            needAgentlessDD = true;
            logger.info("{} Initializing RedisClientByLongRunTest ...",logPrefix);
            setMeasureCount(measureCount);
            logger.info("{} RedisClientByLongRunTest initialized successfully",logPrefix);
        } catch(Exception e) {
            logger.warn("{} Exception while initializing RedisClientByLongRunTest {}",logPrefix,e);
        }
        // A missing, empty or unparsable Max_Clients keeps the default of 20.
        String object =getValueForParam("Max_Clients");
        
        if(object!=null&&object.length()>0){
        	try {
        		max_clients =Integer.parseInt(object);
			} catch (Exception e) {
				max_clients = 20;
			}
        }
    }

    /*
     * Computes the measures for the long running Redis clients.
     */
    public void computeMeasures(Hashtable emptyTable){
       
    	try {
    		logger.debug("{} - {} ", logPrefix,testStart);
    		// Any exception that escapes the client scan is logged here, so the test run itself
    		// does not fail.
    		getClientListByLongRun();
	 		
		}
		catch (Exception e) {
			logger.warn(" {} Exception occured in computeMeasures method {}", logPrefix, e);
		}
		finally {
			logger.debug("{} - {} ", logPrefix,testEnd);
		}
    } 
    /*
     *This method formats the AGE & ID  
     * 
     * @param NA
     * @ArrayList contains a two set of objects. 
     * First set- TreeMap --K,V  -- >ID , AGE of Clients
     * Second set- HashMap --K,V  -- >ID , attributes of Clients
     */
    public ArrayList getClientDetails(){
    	
    	String clientDetails = getclientList();
    	logger.debug("[RedisClientByLongRunTest] [getClientDetails] The Client List is :  \n {}", clientDetails);
    	StringTokenizer clientDetailsTokenizer =new StringTokenizer(clientDetails,"\n");
    	ArrayList arrayListOfDetails =new ArrayList();
    	TreeMap ageTreeMap=new TreeMap(); 
		HashMap detailsHashedMap=new HashMap();
		while (clientDetailsTokenizer.hasMoreTokens()) {
			String eachClientDetails = clientDetailsTokenizer.nextToken().trim();
			// Lines carrying cmd=replconf are replication connections and are left out.
			if(!eachClientDetails.contains("cmd=replconf")){
				int age=0,id=0;
				HashMap detailsMap =new HashMap();
				StringTokenizer innerClientDetails=new StringTokenizer(eachClientDetails," ");
				while (innerClientDetails.hasMoreTokens()) {
					String clientDetail = innerClientDetails.nextToken();
					int index = clientDetail.indexOf("=");
					// Tokens without "=", or starting with it, are ignored; the value is
					// everything after the first "=".
					if (index > 0) {
						String attribute = clientDetail.substring(0, index);
						String value = clientDetail.substring(index + 1);
						if(attribute.equals("id")){
							// A non-numeric id or age makes parseInt throw out of this method, and
							// the caller's catch then records a default row.
							id=Integer.parseInt(value);
						}
						if(attribute.equals("age")){
							age=Integer.parseInt(value);
						}
						detailsMap.put(attribute, value);
					}
				}
				// A line with no id is stored under key 0, and a later line with the same id
				// replaces the earlier one in both maps.
				ageTreeMap.put(id, age);
				detailsHashedMap.put(id, detailsMap);
			}
		}
		// Both maps are returned only when at least one client was parsed; otherwise the list is
		// empty, which the caller treats as no data.
		if(ageTreeMap.size()>0 && detailsHashedMap.size()>0){
			arrayListOfDetails.add(ageTreeMap);
			arrayListOfDetails.add(detailsHashedMap);
		}
		return arrayListOfDetails;
    }
    
    /**
     * This method reports measures for each client older than the maximum client age,
     * up to the maximum number of clients, oldest first.
     *
     * @param 
     * @ArrayListOfDetails contains TreeMap -- K ,V  -->ID  ,Age
     */
    public boolean getClientListByLongRun(){
		
    	ArrayList clientClientList = null;
    	int maxClient=0;
    	boolean success =false;
    	try{
    		// Element 0 is the id-to-age TreeMap and element 1 the id-to-attributes map.
    		clientClientList = getClientDetails();
    		
    		if(clientClientList==null || clientClientList.size()==0){
    			// With no clients, one default row is added and false is returned.
    			addNewMeasure(finalMeasures(measureCount));
    			logger.info("{} Redis Client LIst Details is null or empty, hence sending -5 values for all measures ",logPrefix);
    			return success;
    		}else{
    			logger.debug("[{}:{}][RedisClientByLongRunTest] [generalClientList] The ClientDetails are {}",new Object[]{reportingName,portNo,clientClientList});
    			TreeMap treeMap=(TreeMap) clientClientList.get(0);
    			/*
    			 * This treemap contains Client details with Id as key and age as value.
    			 */
    			HashMap clientDetailMap=(HashMap) clientClientList.get(1); 
    			TreeMap treeMapInAscendingOrder=(TreeMap) valueSort(treeMap);
    			/*
    			 * This treemap contains Client details with Id as key and age as value.
    			 * which are sorted based on descending order of age
    			 */
    			maxClient = getMaxClient();
				int mapSize=clientDetailMap.size();
				// The loop covers the smaller of the client count and the cap, e.g. 350 clients
				// with Max_Clients 500, clamped to 200, examines the 200 oldest.
				int limitValue=((mapSize>maxClient)?maxClient:mapSize);
				Iterator sortedIdkeys = treeMapInAscendingOrder.keySet().iterator();
				int count=0;
				/*
				 * This while loop calls Measures with respect to ClientName,ClientId and sets the values  
				 */
				while (sortedIdkeys.hasNext() && count<limitValue) {
					count++;
					Integer eachSortedId = (Integer) sortedIdkeys.next();
					// Each client starts from finalMeasures' default row, and indices 0 to 13 are
					// overwritten below.
					ArrayList measures=finalMeasures(measureCount);
					HashMap clientDetailsMap=(HashMap) clientDetailMap.get(eachSortedId);
					String mId = (String) clientDetailsMap.get("id");
					if(mId==null||mId.length()==0)
						mId="-5";
					String addr = (String) clientDetailsMap.get("addr");
					String mCurrentAddress= addr.substring(0, addr.indexOf(groupSeperator));
					String mClientAddr= addr.substring(addr.indexOf(groupSeperator)+1);
					if(addr==null||addr.length()==0){
						mCurrentAddress="-5";
						mClientAddr="-5";
					}
					String fd = (String) clientDetailsMap.get("fd");
					if(fd==null||fd.length()==0)
						fd="-5";
					String name = (String) clientDetailsMap.get("name");
					if(name==null||name.length()==0)
						name="-";
					String age = (String) clientDetailsMap.get("age");
					if(age==null||age.length()==0)
						age="-5";
					
					String idle = (String) clientDetailsMap.get("idle");
					if(idle==null||idle.length()==0)
						idle="-5";
					String flags = (String) clientDetailsMap.get("flags");
					String flagDesc=(String) flagDiscriptionTable.get(flags);
					if(flagDesc==null||flagDesc.length()==0)
						flagDesc="-";
					String id = (String) clientDetailsMap.get("db");
					if(id==null||id.length()==0)
						id="-5";
					String sub = (String) clientDetailsMap.get("sub");
					if(sub==null||sub.length()==0)
						sub="-5";
					String psub = (String) clientDetailsMap.get("psub");
					if(psub==null||psub.length()==0)
						psub="-5";
					String multi = (String) clientDetailsMap.get("multi");
					if(multi==null||multi.length()==0)
						multi="-";
					String qbuf = (String) clientDetailsMap.get("qbuf");
					// Byte counts are converted from B to MB by EgUtils before they are stored.
					qbuf=EgUtils.convertMemoryValues(qbuf, "B", "MB");
					if(qbuf==null||qbuf.length()==0)
						qbuf="-";
					String freeQbuf = (String) clientDetailsMap.get("qbuf-free");
					freeQbuf=EgUtils.convertMemoryValues(freeQbuf, "B", "MB");
					if(freeQbuf==null||freeQbuf.length()==0)
						freeQbuf="-5";
					String obl = (String) clientDetailsMap.get("obl");
					obl=EgUtils.convertMemoryValues(obl, "B", "MB");
					if(obl==null||obl.length()==0)
						obl="-5";
					String oll = (String) clientDetailsMap.get("oll");
					if(oll==null||oll.length()==0)
						oll="-5";
					String omem = (String) clientDetailsMap.get("omem");
					omem=EgUtils.convertMemoryValues(omem, "B", "MB");
					if(omem==null||omem.length()==0)
						omem="-5";
					
					
					String events = (String) clientDetailsMap.get("events");
					String eventVal="-";
					if(events==null||events.length()==0)
						eventVal="-";
					else if(events.equals("r")){
						eventVal="readable";
					}else if(events.equals("w")){
						eventVal="writable";
					}
					String cmd = (String) clientDetailsMap.get("cmd");
					if(cmd==null||cmd.length()==0)
						cmd="-";
					
					
					// new Double throws on non-numeric text; the outer catch then adds a default
					// row and ends the loop.
					measures.set(0, new Double(mId));
					measures.set(1, new Double(-5.0));
					measures.set(2, new Double(mClientAddr));
					measures.set(3, new Double(fd));
					measures.set(4, new Double(id));
					measures.set(5, new Double(age));
					measures.set(6, new Double(idle));
					measures.set(7, new Double(sub));
					measures.set(8, new Double(psub));
					measures.set(9, new Double(qbuf));
					measures.set(10, new Double(freeQbuf));
					measures.set(11, new Double(obl));
					measures.set(12, new Double(oll));
					measures.set(13, new Double(omem));
					
					// Age is in seconds, parsed from the same text stored in measure 5.
					int iuntilAge=Integer.parseInt(age);
					
					int maxAge=1800;
					// Read for each client; 1800 seconds applies when Max_Client_Age is unset or
					// empty, and a non-numeric value throws into the outer catch.
					String maxAgeToString=getValueForParam("Max_Client_Age");
					if(maxAgeToString!=null && maxAgeToString.length()>0){
						maxAge=Integer.parseInt(maxAgeToString);
						logger.debug("{} [getRedisMeasureClient] [getMaxClient] The maximum Age of clients in seconds: {} ",logPrefix,maxAgeToString);
					}
					
					if(!name.equals("-") && iuntilAge>maxAge){
						addNewMeasure(mCurrentAddress+":"+name,measures);
						logger.info("[{}:{}][RedisClientByLongRunTest] [generalClientList]  Client Name: {} , The ArrayList measure contains = {} : ",new Object[]{reportingName,portNo,name,measures});
						continue;
					}
					else{
					if(iuntilAge>maxAge) {
						addNewMeasure(mCurrentAddress+":"+mId,measures);
						logger.info("[{}:{}][RedisClientByLongRunTest] [generalClientList] Client ID: {} , The ArrayList measure contains =  : {}",new Object[]{reportingName,portNo,mId,measures});
					     continue;
					}
					else {
						// Because clients come oldest first, once one is within maxAge every later
						// one is too, and each such client adds one default row.
						logger.info("[{}:{}][RedisClientByLongRunTest] [generalClientList] **** No Long Running Clients in Redis ", reportingName,portNo);
						addNewMeasure(finalMeasures(measureCount));
					} 
					}
				
    		} 
    		}success=true;
    	}
    	catch(Exception e){
    		// Any failure while building rows adds a default row, logs the error and leaves
    		// success false.
    		addNewMeasure(finalMeasures(measureCount));
    		logger.warn(" [{} : {} ][RedisClientByLongRunTest] [generalClientList] Exception while fetching the values {}",new Object[]{reportingName,portNo,e});
    	}
    	return success;
    }
    
    /**
     * This method is used for getting the maximum number of clients to report and it checks the value and returns the same
     * <br>The maximum number of clients has been restricted to 200, so any value entered beyond 200 will discarded and the client would be given the limit of 200
     *
     * @param NA
     * @returns Int 
     */
    public int getMaxClient(){
    	
		// Values above 200 are clamped and written back, e.g. 500 becomes 200; smaller values,
		// including zero or negatives, pass unchanged.
		if(max_clients>MAX_CLIENT_LIMIT)
		max_clients=MAX_CLIENT_LIMIT;
		logger.debug("{} [getRedisMeasureClient] [getMaxClient] The maximum number of clients :  {}",logPrefix, max_clients);
		return max_clients;
	}
    
   /**
    * This method will sort the redis clients based on the value (age) in the treeMap.
    *
    * @param Map 
    * @returns Map- Treemap
    */
    private Map valueSort(final Map map) {
    	  // Orders ids by their age in the captured map, largest first.
    	  Comparator comparator = new Comparator() {
    	    public int compare(Object one, Object two) {
    	       int compre = ((Integer)map.get(two)).compareTo((Integer)map.get(one));
    	      // Equal ages return 1 instead of 0 so the TreeMap keeps both ids rather than
    	      // treating them as one key; ties keep the ascending id order of the source map, e.g.
    	      // {1:50, 2:300, 3:50} iterates 2, 1, 3. For the same reason get on the result finds
    	      // no keys, so it is only iterated.
    	      if (compre == 0) { 
    			return 1; 
    			}
    	      else {
    			return compre;
    		}
    	    }
    	  };
    	  Map sortedMap = new TreeMap(comparator);
    	  // putAll inserts each id, and every comparison reads ages from map, not from sortedMap.
    	  sortedMap.putAll(map);
    	  return sortedMap;
    	}
    
    /*
     * Initializing the static descriptions of the Redis client flags.
     */
    static {
        // Keys are the single-letter flag codes of CLIENT LIST; the lookup uses the whole flags
        // value, so a combination such as "xb" finds no entry.
        flagDiscriptionTable = new Hashtable();
    	flagDiscriptionTable.put("O","Slave in monitor mode");
    	flagDiscriptionTable.put("S","Normal slave server");
    	flagDiscriptionTable.put("M","Master");
    	flagDiscriptionTable.put("x","MULTI/EXEC context");
    	flagDiscriptionTable.put("b","Waiting in a blocking operation");
    	flagDiscriptionTable.put("i","Waiting for a VM I/O");
    	flagDiscriptionTable.put("d","A watched keys has been modified - EXEC will fail");
    	flagDiscriptionTable.put("c","Connection to be closed after writing entire reply");
    	flagDiscriptionTable.put("u","Unblocked");
    	flagDiscriptionTable.put("U","Connected via a Unix domain socket");
    	flagDiscriptionTable.put("r","Readonly mode against a cluster node");
    	flagDiscriptionTable.put("A","Connection to be closed ASAP");
    	flagDiscriptionTable.put("N","No specific flag set");
    };
    
  public static void main(String[] args) {
	// Runs one measurement with null arguments passed on to RedisBase.
	new RedisClientLgTest(null).computeMeasures( new Hashtable());	
}
   
}
