/*
 * Reports replication workload for one MongoDB node on each call to computeMeasures. It takes the
 * six opcountersRepl counters from the data the base class gathers, then opens its own client to
 * the target host using the configured auth mechanism and optional SSL. Through that client it
 * reads replSetGetStatus and the oplog's stats and oldest and newest entries. From these it builds
 * eleven values for addNewMeasure: six per-second counter rates, replication lag, oplog time span,
 * headroom, and oplog size and usage in MB. Counters are kept between calls in prevOperCouterList,
 * so the first call that reaches the measure step reports -5.0 for all eleven.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class MongoRepWorkldTest extends MongoDbBaseTest{

	/**
	 * The six opcountersRepl strings from the previous call that had a six-entry list; while
	 * empty, the all -5.0 branch is taken.
	 */
	private ArrayList prevOperCouterList = new ArrayList();
	private Hashtable prevHash = new Hashtable();
	/**
	 * Maps each replica-set member name to its state and optimeDate strings; it is filled by
	 * parseReplicationInfo and replaced at the start of every computeMeasures call.
	 */
	private Hashtable replicationHash = new Hashtable();
	/**
	 * Holds the errmsg text from a replSetGetStatus reply; computeMeasures matches it against
	 * known phrases to decide whether to stop.
	 */
	private String errMsg = null;
	private boolean isRunning=true;
	/**
	 * Parser for the optime and oplog timestamp strings in diffTimeFormat; parsedDate keeps the
	 * most recent parse result.
	 */
	SimpleDateFormat sdf =
	new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy") ;
	Date parsedDate = new Date();
	/**
	 * Throttles the INFO log: it logs when the counter is 0 or above 3, so it logs on the first
	 * call and on every fourth call after that (calls 1, 5, 9).
	 */
	private int msgLogCounter =0;

	
	public MongoRepWorkldTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}
	public void computeMeasures(Hashtable measures) {
		replicationHash = new Hashtable();
		MongoClient mongoTemp = null;
		DB db = null;
		try {
			if(!isRunning){
				return;
			}
			collectMetrics();
			
			Hashtable mongoDBHash = getData();
			if(mongoDBHash == null || mongoDBHash.size() == 0){
				return;
			}
			// Six numeric strings are expected here; a null list or any other size skips the
			// measure step entirely.
			ArrayList opcntrList  = (ArrayList)mongoDBHash.get("opcountersRepl");
			double prevVal1=0.0;
			double prevVal2 = 0.0;
			double prevVal3 = 0.0;
			double prevVal4 = 0.0;
			double readHeadTime = 0.0;
			double timeDiffVal = 0.0;
			ArrayList list = new ArrayList();
			try{
				System.out.println(entity+" authMechanism::"+authMechanism );

				// Each branch builds a credential for its mechanism and wraps it in a client,
				// adding an SSL socket factory when isMongoSSLEnabled is set. An unrecognised
				// mechanism leaves mongoTemp null, so getDB throws and the catch below logs a
				// connection error.
				if (authMechanism.equalsIgnoreCase("NONE")){
					// createCredential leaves the choice of mechanism to the driver.
					MongoCredential credential = MongoCredential.createCredential(userName, dbName, passWord.toCharArray());
					if(isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile,certKeyFile);
						MongoClientOptions option = MongoClientOptions.builder().sslEnabled(true)
							    .socketFactory(sslContext.getSocketFactory()).build();
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}},option);
					}else{
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}});
					}
				}else if (authMechanism.equalsIgnoreCase("SCRAM-SHA-1")){
					MongoCredential credential = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray());
					if(isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile,certKeyFile);
						MongoClientOptions option = MongoClientOptions.builder().sslEnabled(true)
							    .socketFactory(sslContext.getSocketFactory()).build();
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}},option);
					}else{
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}});
					}
				}else if (authMechanism.equalsIgnoreCase("PLAIN")){
					// PLAIN authenticates against $external; dbName is then set to admin so getDB
					// opens admin, and this field value carries over to later calls.
					dbName = "$external";
					MongoCredential credential = MongoCredential.createPlainCredential(userName, dbName, passWord.toCharArray());
					if(isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile,certKeyFile);
						MongoClientOptions option = MongoClientOptions.builder().sslEnabled(true)
							    .socketFactory(sslContext.getSocketFactory()).build();
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}},option);
					}else{
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}});
					}
					dbName = "admin";
				}else if (authMechanism.equalsIgnoreCase("GSSAPI")){
					MongoCredential credential = MongoCredential.createGSSAPICredential(userName);
					if(isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile,certKeyFile);
						MongoClientOptions option = MongoClientOptions.builder().sslEnabled(true)
							    .socketFactory(sslContext.getSocketFactory()).build();
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}},option);
					}else{
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}});
					}
				}else if (authMechanism.equalsIgnoreCase("MONGODB-X509")){
					MongoCredential credential = MongoCredential.createMongoX509Credential(userName);
					if(isMongoSSLEnabled){
						SSLContext sslContext = createSSLContext(caFile,certKeyFile);
						MongoClientOptions option = MongoClientOptions.builder().sslEnabled(true)
							    .socketFactory(sslContext.getSocketFactory()).build();
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}},option);
					}else{
						mongoTemp = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {{add(credential);}});
					}
				}

				db = mongoTemp.getDB(dbName);

			}catch(Exception exp){
				// On failure the client is closed and the method returns, so this call reports no
				// measure and leaves prevOperCouterList unchanged.
				logToErrorFile("ERROR :",entity, " Could not connect to the database server for targetHost=" +targetHost +" Exception is :"+exp.toString());
				exp.printStackTrace();
				if(db != null){
					db = null;
				}
				if(mongoTemp != null){
					mongoTemp.close();
				}
				prevHash = new Hashtable();
				return;
			}
			try{
				// Fills replicationHash and errMsg; failures are only printed, so the oplog step
				// still runs.
				getReplicationData(db);
			}catch(Throwable e){
				e.printStackTrace();
			}
			// If the node runs without a replica set or without a replica-set config, the method
			// returns with no measure and logs through the msgLogCounter throttle.
			if(errMsg != null && (errMsg.indexOf("not running") >= 0 || errMsg.indexOf("no replset config") >= 0)){
                  if(msgLogCounter > 3|| msgLogCounter==0){
                	  logToErrorFile("INFO :",entity, " Test is not support, beacuse for the targetHost "+targetHost + " "+errMsg + " reportingName :"+reportingName);
 				 	  msgLogCounter =0;
 				 }
				msgLogCounter++;
				return;
			}
			try{
				// On success the list holds maxSize, used size in bytes and oplog span in seconds;
				// if it ends up short, the list.get calls below throw and the outer catch skips
				// this call's measure.
				list = getReplicationOplogData(db);
			}catch(Throwable e){
				e.printStackTrace();
			}
			if(replicationHash != null && replicationHash.size() > 0 ){
                String priOpTime = "";
				// Members with state 1 set priOpTime and members with state 2 set secOpTime, and
				// the lag is recomputed on every pass. The result therefore comes from the last
				// member the Hashtable yields. A secondary five seconds behind a primary visited
				// earlier gives 5.0; an empty side makes parsing fail and gives 0.
				for(Enumeration keyEnumerate = replicationHash.keys();keyEnumerate.hasMoreElements();){
					String replicationKey = (String)keyEnumerate.nextElement();
					ArrayList datalist = (ArrayList)replicationHash.get(replicationKey);
					ArrayList tempList = (ArrayList)prevHash.get(replicationKey);
					int listSize = tempList != null ? tempList.size() : 0 ;
					String secOpTime = "";
					// Members with no entry in prevHash are skipped.
					if(listSize == 0){
						continue;
					}
					String tempString = (String)datalist.get(0);
					if( tempString != null && tempString.equalsIgnoreCase("1")){
						priOpTime = (String)datalist.get(1);
					}else if(tempString != null && tempString.equalsIgnoreCase("2")){
						secOpTime = (String)datalist.get(1);
					} 
					timeDiffVal = diffTimeFormat(priOpTime,secOpTime);
				}
			}
			// Both branches below require the current list to have exactly six counters.
			if(opcntrList != null && opcntrList.size() ==6){
				ArrayList measureList = new ArrayList();
				if(prevOperCouterList!= null && prevOperCouterList.size() > 0){
						double curentVal1 = getDoubleValue((String)opcntrList.get(0));
						double curentVal2 = getDoubleValue((String)opcntrList.get(1));
						double curentVal3 = getDoubleValue((String)opcntrList.get(2));
						double curentVal4 = getDoubleValue((String)opcntrList.get(3));
						double curentVal5 = getDoubleValue((String)opcntrList.get(4));
						double curentVal6 = getDoubleValue((String)opcntrList.get(5));
						double prevVal_1 = getDoubleValue((String)prevOperCouterList.get(0));
						double prevVal_2 = getDoubleValue((String)prevOperCouterList.get(1));
						double prevVal_3 = getDoubleValue((String)prevOperCouterList.get(2));
						double prevVal_4 = getDoubleValue((String)prevOperCouterList.get(3));
						double prevVal_5 = getDoubleValue((String)prevOperCouterList.get(4));
						double prevVal_6 = getDoubleValue((String)prevOperCouterList.get(5));
						// Each rate is the counter's growth divided by timeSinceLastTest, or -5.0
						// through getDiff.
						double curPrev1Diff = getDiff(curentVal1,prevVal_1);
						double curPrev2Diff = getDiff(curentVal2,prevVal_2);
						double curPrev3Diff = getDiff(curentVal3,prevVal_3);
						double curPrev4Diff = getDiff(curentVal4,prevVal_4);
						double curPrev5Diff = getDiff(curentVal5,prevVal_5);
						double curPrev6Diff = getDiff(curentVal6,prevVal_6);
						// Index order is fixed by getReplicationOplogData: 0 is maxSize, 1 is used
						// bytes, 2 is the span between the oldest and newest oplog entries.
						double opLogSize = ((Double)list.get(0)).doubleValue();
						double usedSize = ((Double)list.get(1)).doubleValue();
						double timeDiffVal1 = ((Double)list.get(2)).doubleValue();
						// Headroom is the oplog span minus the replication lag, and it stays 0
						// when the lag is not smaller; a span of 3600 with a lag of 5 gives 3595.
						if(timeDiffVal1 > timeDiffVal){
							readHeadTime = timeDiffVal1 - timeDiffVal;
						}
						// Bytes become MB, and usedSize is then rounded up to two decimals: 1.234
						// becomes ceil(123.4)/100 = 1.24.
						opLogSize = (opLogSize/(1024*1024));
						usedSize = (usedSize/(1024*1024));
						usedSize = Math.ceil(usedSize * 100)/100;
						System.out.println("opLogSize::"+opLogSize);
						System.out.println("usedSize::"+usedSize);
						System.out.println("timeDiffVal::"+timeDiffVal1);
						System.out.println("readHeadTime::"+readHeadTime);
						System.out.println("VALUE FROM LIST::"+list);
						// The measure order is six counter rates, lag, oplog span, headroom, oplog
						// max size, then used size.
						measureList.add(new Double(curPrev1Diff));
						measureList.add(new Double(curPrev2Diff));
						measureList.add(new Double(curPrev3Diff));
						measureList.add(new Double(curPrev4Diff));
						measureList.add(new Double(curPrev5Diff));
						measureList.add(new Double(curPrev6Diff));
						measureList.add(new Double(timeDiffVal));
						measureList.add(new Double(timeDiffVal1));
						measureList.add(new Double(readHeadTime));
						measureList.add(new Double(opLogSize));
						measureList.add(new Double(usedSize));
						System.out.println("VALUE FROM measureList::"+measureList);
						System.out.println("MongoRepWorkldTest ReportingName:::" + reportingName + "  measureList-----"+measureList);
						addNewMeasure(measureList);
				} else {
						// On the first usable call there are no previous counters, so all eleven
						// positions get -5.0.
						ArrayList measures1 = new ArrayList();
						prevVal1 = -5.0;
						prevVal2 = -5.0;
						prevVal3 = -5.0;
						prevVal4 = -5.0;
						measures1.add(new Double(prevVal1));
						measures1.add(new Double(prevVal2));
						measures1.add(new Double(prevVal3));
						measures1.add(new Double(prevVal4));
						measures1.add(new Double(-5.0));
						measures1.add(new Double(-5.0));
						measures1.add(new Double(-5.0));
						measures1.add(new Double(-5.0));
						measures1.add(new Double(-5.0));
						measures1.add(new Double(-5.0));
						measures1.add(new Double(-5.0));
						addNewMeasure(measures1);
				}
				// The current counters become the baseline for the next call in both branches.
				prevOperCouterList = opcntrList;
			} 
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			if(db!=null)db=null;
			// Every call closes its own client here, so each run connects afresh.
			if(mongoTemp != null) mongoTemp.close();
		}
  }
	
     /**
      * Returns -5.0 for a null or unparsable string, since parseDouble throws and the exception is
      * swallowed.
      */
     private double getDoubleValue(String value){
           double returnVal = -5.0;
           try{
                 returnVal = Double.parseDouble(value);
           } catch (Exception e){
                 e.printStackTrace();
           }
           return returnVal;
     }
	
	/**
	 * Parses both strings with sdf and subtracts the second from the first. A positive difference
	 * in milliseconds is returned in seconds, so two stamps five seconds apart give 5.0. Any parse
	 * failure, including an empty string, returns 0.
	 */
	public double diffTimeFormat(String string1, String string2) {
		double doubleValue = 0;
		try {
			double newValue1 = -5.0;
			double newValue2 = -5.0;
			parsedDate = sdf.parse(string1);
			double timestamp1 = parsedDate.getTime();
			parsedDate = sdf.parse(string2);
			double timestamp2 = parsedDate.getTime();

			// Stamps before the epoch leave the result at 0.
			if (timestamp1 >= 0 && timestamp2 >= 0) {
				doubleValue = (double) (timestamp1 - timestamp2);
				if (doubleValue > 0) {
					doubleValue = (doubleValue / 1000);
				}
			}
		} catch (Exception e) {
		}
		return doubleValue;
	}
	
	private void getReplicationData(DB db){
		try{
			// Reads errmsg and the members array from the status reply; each member document is
			// handed to parseReplicationInfo.
			CommandResult result = db.command("replSetGetStatus");
			for(Map.Entry entry :result.entrySet()){
				String key = (String)entry.getKey();
				Object value = entry.getValue();
				if(key != null && key.equalsIgnoreCase("errmsg")){
					errMsg = value.toString();
				}else if(key != null && key.equalsIgnoreCase("members")){
					BasicDBList memberList = (BasicDBList)value;
					if(memberList != null && memberList.size() > 0){
						for(int i =0;i < memberList.size();i++){
							Object tempObj = memberList.get(i);
							parseReplicationInfo(tempObj);
						}
						memberList.clear();
					}
				}
			}
			result.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Collects the state and optimeDate values of one member document, in the order the document
	 * gives them. The list is stored under the member name once both values are found.
	 * computeMeasures reads index 0 as the state code and index 1 as the optime.
	 */
	private  void   parseReplicationInfo(Object objReplInfo){
		BasicDBObject objMongoDBDoc = (BasicDBObject)objReplInfo;
                Set set = objMongoDBDoc.entrySet();
                Iterator iterator = set.iterator();
                String value = "";
                ArrayList list = new ArrayList();
                String keyName = "";
                int count = 0;
        	while(iterator.hasNext()) {
                	Map.Entry  replInfo = (Map.Entry)iterator.next();
                	String key = (String)replInfo.getKey();
                	value = replInfo.getValue().toString();
                	if(key != null ){
				if(key.equalsIgnoreCase("name")){
					keyName  = value;
				}
				if( key.equalsIgnoreCase("optimeDate") || key.equalsIgnoreCase("state")){
                        		list.add(new String(value.trim()));
					count++;
				}
				// The put repeats for each key after the second match, using the latest name seen.
				if(count==2){
					replicationHash.put(keyName,list);
				}
			}	
		}
	}

	/**
	 * Gives a per-second rate: 1000 then 1600 over a 60-second interval gives 10.0. It returns
	 * -5.0 if either input is negative or the change is negative.
	 */
	public double getDiff(double actual, double probable) {
		double measure = -5.0;
		if( actual >= 0  && probable >= 0 ){
			measure = actual - probable;
			if (timeSinceLastTest > 0) {
				measure = measure / timeSinceLastTest;
			}
			if (measure  < 0) {
				measure = -5.0;
			}
		}
		return measure;
	}

	/**
	 * Prefers oplog.rs and falls back to oplog.$main in the local database. If an exception occurs
	 * partway, the returned list holds only the entries added before it.
	 */
	private ArrayList getReplicationOplogData(DB db){
		ArrayList strData = new ArrayList();
		try{	
			String oplogName = "";
			DB loc = db.getSisterDB("local");
			Set colls = loc.getCollectionNames();
			if(colls.contains("oplog.rs")){
				oplogName = "oplog.rs";
			}else if(colls.contains("oplog.$main")){
				oplogName = "oplog.$main";
			}
	
			DBCollection op = loc.getCollection(oplogName);
			CommandResult stats = op.getStats();
			Set set = stats.entrySet();
			// Natural order ascending and descending gives the oldest and newest oplog entries;
			// next() throws if the collection is empty.
			BasicDBObject firstRecord =(BasicDBObject) (op.find().sort(new BasicDBObject("$natural", 1)).limit(1).next());
			BasicDBObject lastRecord = (BasicDBObject) (op.find().sort(new BasicDBObject("$natural", -1)).limit(1).next());
			Set firstSet = firstRecord.entrySet();
			Set lastSet =  lastRecord.entrySet();
			Iterator iterator = set.iterator();
			String value = "";
			String key = "";
			String usedSize = "";
			String maxSize = "";
			String firstTime = "";
			String lastTime = "";
	
			while(iterator.hasNext()) {
				Map.Entry  replInfo = (Map.Entry)iterator.next();
				key = (String)replInfo.getKey();
				value = replInfo.getValue().toString();
				if(key != null){
					// From the collection stats, size is the used byte count and maxSize is the
					// configured limit.
					if(key.equalsIgnoreCase("size")){
						usedSize = value.toString();
					}
					if(key.equalsIgnoreCase("maxSize")){
						maxSize = value.toString();
					}
				}
			}
			Iterator iterator1 = firstSet.iterator();
			while(iterator1.hasNext()) {
				Map.Entry  replInfo1 = (Map.Entry)iterator1.next();
				key = (String)replInfo1.getKey();
				value = replInfo1.getValue().toString();
				if(key != null && key.equalsIgnoreCase("ts")){
						firstTime = value.toString();
				}
			}
	
			Iterator iterator2 = lastSet.iterator();
			while(iterator2.hasNext()) {
				Map.Entry  replInfo2 = (Map.Entry)iterator2.next();
				key = (String)replInfo2.getKey();
				value = replInfo2.getValue().toString();
				if(key != null && key.equalsIgnoreCase("ts")){
					lastTime = value.toString();
				}
			}	
			// The first eight and last six characters of each ts text are dropped; what remains
			// must match the sdf pattern, otherwise diffTimeFormat returns 0.
			firstTime =firstTime.substring(8,firstTime.length()-6);
			lastTime =lastTime.substring(8,lastTime.length()-6);
			double timeDiff = 0;
			// Newest minus oldest, so a non-empty oplog gives a positive span in seconds.
			timeDiff = diffTimeFormat(lastTime,firstTime);
			strData.add(new Double(maxSize));
			strData.add(new Double(usedSize));
		        strData.add(new Double(timeDiff));
		}catch(Exception e){
			e.printStackTrace();
		}
		return strData;
	
	}
	/**
	 * Runs one collection cycle with the command-line arguments, so the first-call -5.0 values are
	 * what gets reported.
	 */
	public static void main(String[] args) {
		MongoRepWorkldTest mongoDBMetricsTest = new MongoRepWorkldTest(args);
		mongoDBMetricsTest.computeMeasures(new Hashtable());
  	}
}
