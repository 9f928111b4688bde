/*
 * Peeks the messages on a set of MQ queues through an EgMq connection and reports five measures
 * per queue: messages that appeared since the last run, messages that disappeared, the delayed
 * message count, and the average and maximum message age in minutes. The constructor turns test
 * parameters into queue filters, limits and EgMq connection settings. computeMeasures peeks the
 * queues, ends the connection, and compares each queue's message list with the copy kept in
 * prevMsgs from the previous run. Delayed message details go into ddMsgs, which is replaced each
 * run, while prevMsgs persists across runs so the diff can work.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IniFile;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsMqQDetailsTest extends GenericTest{
	//EGMQManager 
	public EgMq mq = new EgMq();

	//attributes
	boolean    ignoreSystemQueues = false;

	//Queue names to be ignored
	ArrayList ignoreList = new ArrayList();

	//Restricts monitoring of queues to the defined queues.
	ArrayList includeList = new ArrayList();

	//Previous message store - for diff
	public Hashtable prevMsgs = new Hashtable();

	//Number of delayed messages to be returned
	public int numDDMsg = 0;

	//Delay limit for delayed messages. If not defined, delayed messages will not be computed.
	long delayLimit = -1;

	/**
	 * Delayed message details per queue.
	 * This is reset on every run, so only the latest copy of delayed messages is kept.
	 */
	public Hashtable ddMsgs = new Hashtable();

	/**
	 * Source of descriptor details, read each run to find per-queue delay limits.
	 */
	EgTesterInfo testerInfo = new EgTesterInfo("agent");
	/**
	 * Maps descriptor keys built in computeMeasures to per-queue delay limits in seconds.
	 */
	Hashtable ht_descriptordetails = new Hashtable();

	/**
	 * Prefix for log lines, combining host, port and reporting name.
	 */
	String entityRptName = "";

	/**
	 * Drops the per-run tables held here and inside mq; prevMsgs is kept so the next run can still
	 * count opened and closed messages.
	 */
	public void freeTest(){
		ddMsgs = new Hashtable();
		mq.qstats = new Hashtable();
		mq.channelstats = new Hashtable();
		mq.messageHash = new Hashtable();
		ht_descriptordetails = new Hashtable();
	}

	public WsMqQDetailsTest(String args[]){
		super(args);
		entityRptName = "["+targetHost + " ]: " + " [ "+ portNo + " ]:" + "[ "+ reportingName  + " ]:";

		// Five measures, matching the five entries built per queue in computeMeasures, defMeasures
		// and defaultMeasures.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;

		// portNo must be numeric, or a NumberFormatException aborts construction.
		int port = Integer.parseInt(portNo);

		// Can use default channel for checking
		String serverConnChannel = this.getValueForParam("serverConnChannel");
		if ((serverConnChannel == null) || serverConnChannel.equalsIgnoreCase("none"))
			serverConnChannel = "SYSTEM.DEF.SVRCONN";

		String ignoreSystemQueuesValue = this.getValueForParam("ignoreSystemQueues");
		if ((ignoreSystemQueuesValue != null) && (ignoreSystemQueuesValue.equalsIgnoreCase("true")))
			ignoreSystemQueues = true;

		String ignoreQueuesValue = this.getValueForParam("ignoreQueues");
		// Comma-separated queue names, each trimmed; the literal "none" means no list.
		if ((ignoreQueuesValue != null) && (!ignoreQueuesValue.equals("none"))) {
			StringTokenizer tokenizer = new StringTokenizer(ignoreQueuesValue,",");
			while (tokenizer.hasMoreTokens()){
				ignoreList.add(tokenizer.nextToken().trim());
			}
		}

		String includeQueuesValue = this.getValueForParam("includeQueues");
		// A non-empty include list takes precedence over ignoreList when computeMeasures peeks the
		// queues.
		if ((includeQueuesValue != null) && (!includeQueuesValue.equals("none"))){
			StringTokenizer tokenizer = new StringTokenizer(includeQueuesValue,",");
			while (tokenizer.hasMoreTokens()){
				includeList.add(tokenizer.nextToken().trim());
			}
		}

		String delayLimitValue = getValueForParam("delayLimit");
		if ((delayLimitValue != null) && !delayLimitValue.equals("none")) {
			try{
				// Seconds are converted to milliseconds to compare with message ages, e.g. 30
				// becomes 30000; unparsable input leaves -1, which disables delay counting.
				delayLimit = Long.parseLong(delayLimitValue)* 1000;
			}catch (Exception e){
				delayLimit = -1;
			}
		}

		try{
			String numDDMessagesValue = getValueForParam("numDDMessages");
			// A missing parameter defaults to 20; an unparsable value gives -1, so no delayed
			// message details are stored.
			if (numDDMessagesValue == null)
				numDDMessagesValue = "20";
			numDDMsg = Integer.parseInt(numDDMessagesValue);
		}catch (Exception e){
			numDDMsg = -1;
		}

		// Queue Depth limit
		try
		{
			String messageLimitValue = getValueForParam("messageLimit");
			// A missing or blank value falls back to 1000; a queue whose depth exceeds
			// mq.messageLimit gets -5 for most of its measures.
			if ((messageLimitValue != null) && (messageLimitValue.trim().length() !=0) )
			{
			}
			else
			{
				messageLimitValue="1000";
			}
			int messageLimit = Integer.parseInt(messageLimitValue);
			mq.messageLimit = messageLimit;
		}
		catch(Exception e)
		{
			mq.messageLimit = 1000;
		}

		// Authentication information
		String user = getValueForParam("user");
		String password = getValueForParam("password");

		// Set the attributes for this MQManager object
		mq.setAttributesReportName(entity, reportingName);
		mq.setAttributes(targetHost, port, serverConnChannel, user, password);

		//set  ffst.suppress  property and get the value from /agent/config/eg_tests.ini

		IniFile iniFile = new IniFile(com.eg.EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
		// When set, the value is copied into the MQ client's FFST suppress system property.
		String suppressValue = iniFile.getValue("AGENT_SETTINGS", "ffst.suppress");
		if(suppressValue != null && suppressValue.length() > 0){
			suppressValue = suppressValue.trim();
			System.out.println(entity + " : " + reportingName + " ffst.suppress value  : " + suppressValue);
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress",suppressValue);
		}
	}


	//Define the list of measures.
	public ArrayList defMeasures() {
		ArrayList arrayList = new ArrayList();
		// Five -1 values, one per measure.
		arrayList.add(new Double(-1));
		arrayList.add(new Double(-1));
		arrayList.add(new Double(-1));
		arrayList.add(new Double(-1));
		arrayList.add(new Double(-1));
		return arrayList;
	}

	public ArrayList defaultMeasures(){
		ArrayList arrayList = new ArrayList();
		// Five zeros, reported for a queue that peekQueues returned with no messages.
		arrayList.add(new Double(0));
		arrayList.add(new Double(0));
		arrayList.add(new Double(0));
		arrayList.add(new Double(0));
		arrayList.add(new Double(0));
		return arrayList;
	}

	/**
	 * This is the main function for the test
	 */
	public void computeMeasures(Hashtable params){
		long durationstartTime = System.currentTimeMillis();
		// Fresh table each run, so only the latest delayed messages are kept.
		ddMsgs = new Hashtable();
		Hashtable qstats;

		Hashtable channelstats = new Hashtable();

		//Peek either only the included queues, or all queues except the ignored ones
		if ((includeList != null) && (includeList.size()>0))
			qstats = mq.peekQueues(ignoreSystemQueues,includeList,true);
		else
			qstats = mq.peekQueues(ignoreSystemQueues,ignoreList);


		//End the connection now.
		mq.end();

		// A null result from peekQueues means no measures are added this run.
		if (qstats == null)
			return;

		String queueName;
		ArrayList as;

		Enumeration e = qstats.keys();
		// Reloaded each run, so changed per-queue delay limits take effect on the next run.
		ht_descriptordetails = this.testerInfo.getDescriptorDetailsInTest();
		while (e.hasMoreElements()){
			ArrayList qdd = new ArrayList();

			queueName = (String)e.nextElement();

			queueName.toLowerCase();

			as = (ArrayList)qstats.get(queueName);

			// An empty queue gets zeros and leaves its prevMsgs entry untouched.
			if ((as == null) || (as.size() == 0)){
				//if no messages in this queue
				addNewMeasure(queueName, defaultMeasures());
				continue;
			}

			ArrayList asPrev = (ArrayList)prevMsgs.get(queueName);

			//Add the current measurements to the prev array. This will be used for comparison when the test runs again
			prevMsgs.put(queueName, as);

			int opened = 0;
			int closed = 0;

			// On the first sighting of a queue both counts are -1, since there is nothing to
			// compare against. Otherwise entries are matched with contains, which uses list
			// equality: a message counts as opened if its entry was absent last run and as closed
			// if its old entry is absent now. For example, previous {A,B} and current {B,C} give
			// opened 1 and closed 1.
			if (asPrev == null){
				opened = -1;
				closed = -1;
			}else if (asPrev.size() == 0){
				opened = as.size();
				closed = 0;
			}else if (as.size() == 0){
				opened = 0;
				closed = asPrev.size();
			}
			else{
				ArrayList msg = null;
				for (int i=0; i < as.size(); i++){
					msg = (ArrayList)as.get(i);
					if (msg == null || msg.size() == 0)
						continue;
					if (!asPrev.contains(msg))
						opened++;
				}

				for (int i=0; i < asPrev.size(); i++){
					msg = (ArrayList)asPrev.get(i);
					if (msg == null || msg.size() == 0)
						continue;
					if (!as.contains(msg))
						closed++;
				}
			}

			ArrayList measures = new ArrayList();
			//if the queue depth goes beyond the message limit, the measures are reported as -5
			double queueCount = ((Double)mq.messageHash.get(queueName)).doubleValue();

			if(queueCount > mq.messageLimit ){
				measures.add(new Double(-5));
				measures.add(new Double(-5));
			}else{
				measures.add(new Double(opened));
				measures.add(new Double(closed));
			}

			//Get the details of the messages that are delayed. Number of delayed messages returned will be
			//limited by numDDMsg attribute

			int delayedMsgCount = 0;
			int totalMessages = 0;
			double delayMappingSum =0.0;
			double avgDelayMapping = 0.0;
			double currentTime =0.0;
			double maxDelayMapping = 0.0;
			if (as.size() > 0){
				// Global limit in milliseconds, replaced below when a descriptor exists for this
				// queue.
				double limit = (double)delayLimit;
				double currentQueueDelayLimit = 0.0;
				// Key looked up in ht_descriptordetails for a per-queue delay limit.
				String  descriptorName = reportingName+":"+portNo+"#"+entity+"#"+"delayLimit#"+queueName;
				descriptorName = descriptorName.trim();
				System.out.println(entityRptName + "[wsmqQDetailsTest] specificdelaylimit--------->");

				if (ht_descriptordetails != null && ht_descriptordetails.containsKey(descriptorName)) {
					String readDescriptorData = (String)ht_descriptordetails.get(descriptorName);
					if (readDescriptorData != null && !readDescriptorData.equals("")) {
						readDescriptorData = readDescriptorData.trim();
						try{
							currentQueueDelayLimit = Double.parseDouble(readDescriptorData);
							// Descriptor values are in seconds, e.g. 45 gives 45000 ms; unparsable
							// text falls back to the global delayLimit.
							limit = currentQueueDelayLimit * 1000.0;
						}catch(Exception e3){
							limit =  delayLimit;
						}
					}
					ArrayList measure;
					Date createdDate;
					double delayMapping = 0;
					// The first element of each entry is the message's creation Date, and its age
					// in ms counts as delayed when limit is non-negative and the age reaches it.
					for (int i=0; i < as.size(); i++){

						measure = (ArrayList)as.get(i);
						if (measure == null || measure.size() == 0)
							continue;
						createdDate = (Date)measure.get(0);
						currentTime=System.currentTimeMillis();
						delayMapping = currentTime - createdDate.getTime();
						if (limit >= 0 && delayMapping >= limit){
							delayedMsgCount++;

							//Add as array list of arraylists
							if (delayedMsgCount < numDDMsg)
								qdd.add(measure);
						}
						// Negative ages, from creation times ahead of the local clock, are left
						// out of the average.
						if(delayMapping >= 0){
							delayMappingSum+=delayMapping;
							totalMessages++;
						}
						if(delayMapping > maxDelayMapping)
							maxDelayMapping = delayMapping;
					}

				}else{
					ArrayList measure;
					Date createdDate;
					double delayMapping = 0;
					for (int i=0; i < as.size(); i++){

						measure = (ArrayList)as.get(i);
						if (measure == null || measure.size() == 0)
							continue;
						createdDate = (Date)measure.get(0);
						currentTime=System.currentTimeMillis();
						delayMapping = currentTime - createdDate.getTime();

						if (delayLimit >= 0 && delayMapping >= (double)delayLimit){
							delayedMsgCount++;

							//Add as array list of arraylists
							if (delayedMsgCount < numDDMsg)
								qdd.add(measure);
						}
						if(delayMapping >= 0){
							delayMappingSum+=delayMapping;
							totalMessages++;
						}
						if(delayMapping > maxDelayMapping)
							maxDelayMapping = delayMapping;

					}

				}
				queueName = queueName.trim();
				// Stored under the trimmed name, even when the list is empty.
				ddMsgs.put(queueName,qdd);

			}
			if(totalMessages > 0){
				// The sum in ms divided by count*1000 gives average seconds, which are later
				// divided by 60 for minutes.
				avgDelayMapping = delayMappingSum/(totalMessages*1000.0);
			}
			// Over the message limit, only the delayed count is reported, and average and maximum
			// become -5.
			if(queueCount > mq.messageLimit){
				measures.add(new Double(delayedMsgCount));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
			}else{
				// Average seconds/60 and maximum ms/60000 both give minutes rounded to two
				// decimals; for example, a 90 s average gives 1.5.
				double avrgDelayMapping = removeExpAndRound(avgDelayMapping/60);
				double maxDelayMap = removeExpAndRound(maxDelayMapping/60000);
				measures.add(new Double(delayedMsgCount));
				measures.add(new Double(avrgDelayMapping));
				measures.add(new Double(maxDelayMap));
			}

			System.out.println(entityRptName + "WsMqQDetailsTest : ADDING " + queueName + " " + measures);
			addNewMeasure(queueName,measures);
			long durationEndTime = System.currentTimeMillis();
			System.out.println(entityRptName + "Total time to complete "+(durationEndTime -durationstartTime)+" milliseconds ");
		}
	}

	/**
	 * Standalone entry point: it replaces the encrypted value after -password with its decrypted
	 * form, cut at the first "~EG~" marker, then runs computeMeasures once.
	 */
	public static void main(String args[]){
		int i=0;

		for (i = 0; i < args.length; i++){
			if ((args[i]).equalsIgnoreCase("-password")){
				String encryptedPwd = args[i+1];
				String decryptedPwd =  com.eg.EgCrypt.decrypt(encryptedPwd);
				if (decryptedPwd.indexOf("~EG~") != -1)
					decryptedPwd = decryptedPwd.substring(0, decryptedPwd.indexOf("~EG~"));
				args[i+1]=decryptedPwd;
				break;
			}
		}

		WsMqQDetailsTest mqTest = new WsMqQDetailsTest(args);
		Hashtable params = new Hashtable();

		mqTest.computeMeasures(params);
	}


	/**
	 * Rounds to at most two decimals through DecimalFormat "#.##" (half-even), so 1.236 becomes
	 * 1.24; non-finite input makes BigDecimal throw and yields 0.0.
	 */
	protected double removeExpAndRound(double d) {
		String myResult = "0.0";
		double myResultInNum =Double.parseDouble(myResult);
		try {
			BigDecimal bd = new BigDecimal(d);
			double plainTemp = bd.doubleValue();
			DecimalFormat df = new DecimalFormat("#.##");
			String myTemp = df.format(plainTemp).toString();

			try {
				myResultInNum = Double.parseDouble(myTemp);
			}catch(Exception e) {
				myResultInNum = Double.parseDouble(myResult);
			}
		} catch(Exception e) {
			myResultInNum = Double.parseDouble(myResult);
		}
		return myResultInNum;
	}

}
