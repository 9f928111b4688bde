/*
 * Collects per-channel statistics through an EgMq object and turns them into nine measures per
 * channel. The constructor reads the test parameters (server connection channel, credentials, MQ
 * version, the inactive and system channel flags, and the include and exclude lists) and hands
 * them to EgMq before any collection. Each computeMeasures call asks EgMq to check channels, then
 * reads its channelstats table, keyed by channel name. Cumulative counters are compared with the
 * values saved on the previous call to derive deltas, so a channel's first sample reports -1 for
 * those measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsMqChannelTest extends GenericTest {
	EgMq mq;

	/**
	 * Five tables keyed by channel name that hold each raw counter from the previous
	 * computeMeasures call; they are overwritten on every valid sample and cleared for a channel
	 * whose stats are unusable.
	 */
	Hashtable prevBufRecv;
	Hashtable prevBufSend;
	Hashtable prevByteSend;
	Hashtable prevByteRecv;
	Hashtable prevMsgs;
	/**
	 * Parsed from the mqversion parameter; 0.0 when it is absent or unparsable, which selects the
	 * checkChannels() plus end() path in computeMeasures.
	 */
	double mqver ;
	boolean showInactiveChannelsFlag;
	boolean ignoreSystemChannels;
	ArrayList includeChannelsList;
	ArrayList excludeChannelsList;

	/**
	 * Replaces EgMq's queue and channel statistic tables with empty ones; the prev* tables here
	 * are kept, so later deltas still compare against earlier samples.
	 */
	public void freeTest(){
		mq.qstats=new Hashtable();
		mq.channelstats=new Hashtable();
	}
	
	public WsMqChannelTest(String[] args) {
		super(args);
		mq = new EgMq();
		prevBufRecv = new Hashtable();
		prevBufSend = new Hashtable();
		prevByteSend = new Hashtable();
		prevByteRecv = new Hashtable();
		prevMsgs = new Hashtable();
		mqver = 0.0;
		showInactiveChannelsFlag=true; //default
		ignoreSystemChannels=false; //default
		includeChannelsList = new ArrayList();
		excludeChannelsList = new ArrayList();
		// Nine matches the entries built by defMeasures and by both branches of computeMeasures.
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
		
		
		// A non-numeric or missing portNo makes parseInt throw, so construction fails.
		int user_port = Integer.parseInt(portNo);
		String server_Connection_channel = getValueForParam("serverConnChannel");
		if(server_Connection_channel==null || server_Connection_channel.equalsIgnoreCase("none"))
			server_Connection_channel = "SYSTEM.DEF.SVRCONN";
		String user = getValueForParam("user");
		String pass = getValueForParam("password");
		String mqversion=getValueForParam("mqversion");
		// A blank value or "none" leaves 0.0, "7.5" parses to 7.5, and any unparsable text also
		// falls back to 0.0 instead of failing.
		if(mqversion==null || mqversion.trim().length()==0 || mqversion.trim().equalsIgnoreCase("none"))
		{
			mqver = 0.0;
		}	
		else 
		{
			try {
				mqver = Double.parseDouble(mqversion);
			} catch (Exception e) {
				mqver = 0.0;
			}
		}
			
		// Inactive channels stay shown for blank, "none" or "Yes"; any other value, such as "No",
		// hides them.
		String checkShowInactiveChannels=getValueForParam("showInactiveChannels");
		if(checkShowInactiveChannels==null || checkShowInactiveChannels.trim().length()==0 || checkShowInactiveChannels.equalsIgnoreCase("none"))
		{
			showInactiveChannelsFlag=true;
		}
		else if(checkShowInactiveChannels.equalsIgnoreCase("Yes"))
		{
			showInactiveChannelsFlag=true;
		}
		else
		{
			showInactiveChannelsFlag=false;
		}
		
		String checkIgnoreSystemChannels=getValueForParam("ignoreSystemChannels");
		// Only "true" or "yes", in any case, turns this on; anything else keeps false.
		if(checkIgnoreSystemChannels!=null
				&&	(	checkIgnoreSystemChannels.equalsIgnoreCase("true")
					|| 
						checkIgnoreSystemChannels.equalsIgnoreCase("yes")
					)
			)
		{
			ignoreSystemChannels=true;
		}
			String strexclude = getValueForParam("excludeChannels");
			// Comma-separated names, each trimmed, so "A, B" gives [A, B]; only the exact
			// lowercase "none" means no list.
			if (strexclude!=null && ! strexclude.equals("none")) {
				StringTokenizer st = new StringTokenizer(strexclude, ",");
				while (st.hasMoreTokens())
					excludeChannelsList.add(st.nextToken().trim());
			}
			String strinclude = getValueForParam("includeChannels");
			if (strinclude!=null && ! strinclude.equals("none")) {
				StringTokenizer ist = new StringTokenizer(strinclude, ",");
				while (ist.hasMoreTokens())
					includeChannelsList.add(ist.nextToken().trim());
			}
		// EgMq must receive all settings here, before computeMeasures calls checkChannels.
		mq.setAttributesReportName(entity,reportingName);
		mq.setAttributes(targetHost, user_port, server_Connection_channel, user, pass);
		mq.setChannelAttributes(showInactiveChannelsFlag, ignoreSystemChannels, includeChannelsList, excludeChannelsList);
		System.out.println("showInactiveChannelsFlag  :"+showInactiveChannelsFlag);
		System.out.println("ignoreSystemChannels  :"+ignoreSystemChannels);
		System.out.println("includeChannelsList  :"+includeChannelsList);
		System.out.println("excludeChannelsList  :"+excludeChannelsList);
		
		// A non-empty ffst.suppress value under AGENT_SETTINGS is trimmed and copied into the MQ
		// client system property.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
		String value = ini.getValue("AGENT_SETTINGS", "ffst.suppress");
		if (value!=null && value.length()>0) {
			value=value.trim();
			System.out.println(entity +" : "+reportingName+" ffst.suppress value  : "+value);
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress", value);
		}

	}
	/**
	 * Nine -1.0 placeholders, used when a channel's stats array is null or holds fewer than nine
	 * values.
	 */
	public ArrayList defMeasures(){
		ArrayList measures = new ArrayList();
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));
		measures.add(new Double(-1.0));	
		measures.add(new Double(-1.0));		
		return measures;
	}
	public void computeMeasures(Hashtable inputcache) {
		// Versions below 6.0, including the unknown 0.0, call checkChannels() and then end(); 6.0
		// and above call checkChannels(true).
		if(mqver < 6.0){
			mq.checkChannels();
			mq.end();
		}else
			mq.checkChannels(true);
		Hashtable chanstats = mq.channelstats;
		Enumeration enumObserver = chanstats.keys();
		while(enumObserver.hasMoreElements()){
			String key = (String)enumObserver.nextElement();
			double[] stats = (double[])chanstats.get(key);
			// Unusable stats give placeholders and drop the channel's history, so its next valid
			// sample starts over with -1 deltas.
			if(stats==null || stats.length<9){
				addNewMeasure(key,defMeasures());
				prevBufRecv.remove(key);
				prevBufSend.remove(key);
				prevByteSend.remove(key);
				prevByteRecv.remove(key);
				prevMsgs.remove(key);
				continue;
			}
			double bufrecv = stats[0];
			double bufsend = stats[1];
			double bytesrecv = stats[2];
			double bytessent = stats[3];
			double batchsizerecv = stats[4];
			double batchsizesend = stats[5];
			double msgs = stats[6];
			double qtime = stats[7];
			double channelstatus = stats[8];
			// The raw status is replaced by its mapped value, so the later check against 9 means
			// raw status 6.
			channelstatus = getChannelStatus(channelstatus);
			// Previous values are read before the current ones are stored, so each delta spans
			// exactly one call.
			Double prevbufrecv = (Double)prevBufRecv.get(key);
			Double prevbufsend = (Double)prevBufSend.get(key);
			Double prevbytesrecv = (Double)prevByteRecv.get(key);
			Double prevbytessend = (Double)prevByteSend.get(key);
			Double prevmsgs = (Double)prevMsgs.get(key);
			prevBufRecv.put(key,new Double(bufrecv));
			prevBufSend.put(key,new Double(bufsend));
			prevByteRecv.put(key,new Double(bytesrecv));
			prevByteSend.put(key,new Double(bytessent));
			prevMsgs.put(key,new Double(msgs));
			// Availability is 100 unless the mapped status is 9, which gives 0.
			double channel_status = 100;
			if(channelstatus == 9)
				channel_status = 0;
			// Deltas are only computed when all five histories exist; otherwise the else branch
			// reports placeholders.
			if(prevbufsend!=null && prevbufrecv!=null && prevbytesrecv!=null && prevbytessend!=null && prevmsgs!=null){
				double bufrecvrate = -1;
				double bufsendrate = -1;
				double bytessendrate = -1;
				double bytesrecvrate = -1;
				double msgsrate = -1;
				// Each delta is current minus previous, e.g. 250 - 100 = 150; a negative input or
				// a counter that dropped, e.g. 200 after 500, yields -1.
				if(! (prevbufrecv.doubleValue()<0 || bufrecv<0)){
					bufrecvrate = bufrecv-prevbufrecv.doubleValue();
					if(bufrecvrate<0)
						bufrecvrate=-1;
				}
				if(! (prevbufsend.doubleValue()<0 || bufsend<0)){
					bufsendrate = bufsend-prevbufsend.doubleValue();
					if(bufsendrate<0)
						bufsendrate=-1;
				}
				if(! (prevbytessend.doubleValue()<0 || bytessent<0)){
					bytessendrate = bytessent-prevbytessend.doubleValue();
					if(bytessendrate<0)
						bytessendrate=-1;
				}
				if(! (prevbytesrecv.doubleValue()<0 || bytesrecv<0)){
					bytesrecvrate = bytesrecv-prevbytesrecv.doubleValue();
					if(bytesrecvrate<0)
						bytesrecvrate=-1;
				}
				if(! (prevmsgs.doubleValue()<0 || msgs<0)){
					msgsrate = msgs-prevmsgs.doubleValue();
					if(msgsrate<0)
						msgsrate=-1;
				}
				// Order: availability, send batch size, message delta, buffers received delta,
				// buffers sent delta, KB received rate, KB sent rate, qtime, mapped status.
				ArrayList measures = new ArrayList();
				measures.add(new Double(channel_status));
				measures.add(new Double(batchsizesend));
				measures.add(new Double(msgsrate));
				measures.add(new Double(bufrecvrate));
				measures.add(new Double(bufsendrate));
				// Byte deltas become KB per unit of timeSinceLastTest, e.g. 204800 bytes over 100
				// gives 204800 / (1024 * 100) = 2.0; a zero or negative interval gives -1.
				if(timeSinceLastTest>0){
					measures.add(new Double(bytesrecvrate/(1024*timeSinceLastTest)));
					measures.add(new Double(bytessendrate/(1024*timeSinceLastTest)));
				}else{
					measures.add(new Double(-1));
					measures.add(new Double(-1));
				}	
				measures.add(new Double(qtime));
				measures.add(new Double(channelstatus));
				addNewMeasure(key,measures);
				if(debug){
					System.out.println("ALL Values:::::::::::::info:"+ key);
					System.out.println("ALL Values:::::::::::::measures:"+ measures);
				}
			}else{
				// On a first sample only availability, send batch size and mapped status are real;
				// the six other slots, including qtime, are -1.
				ArrayList measures = new ArrayList();
				measures.add(new Double(channel_status));
				measures.add(new Double(batchsizesend));
				measures.add(new Double(-1.0));
				measures.add(new Double(-1.0));
				measures.add(new Double(-1.0));
				measures.add(new Double(-1.0));
				measures.add(new Double(-1.0));
				measures.add(new Double(-1.0));
				measures.add(new Double(channelstatus));		
				addNewMeasure(key,measures);
				if(debug){
					System.out.println("default Values:::::::::::::info:"+ key);
					System.out.println("default Values:::::::::::::measures:"+ measures);
				}
			}
		}
	}
	// Maps the raw channel status to the reported status value; unknown values give -5
	private double getChannelStatus(double channelstatus){
		// For example raw 3 becomes 0 and raw 6 becomes 9, the value computeMeasures reports as
		// unavailable.
		double transformedStatus = -5;
		if(channelstatus == 3)
			transformedStatus = 0;
		else if(channelstatus == 7)
			transformedStatus = 1;
		else if(channelstatus == 1)
			transformedStatus = 2;
		else if(channelstatus == 2)
			transformedStatus = 3;
		else if(channelstatus == 13)
			transformedStatus = 4;
		else if(channelstatus == 0)
			transformedStatus = 5;
		else if(channelstatus == 8)
			transformedStatus = 6;
		else if(channelstatus == 5)
			transformedStatus = 7;
		else if(channelstatus == 4)
			transformedStatus = 8;
		else if(channelstatus == 6)
			transformedStatus = 9;
		return transformedStatus;
	}
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		try{
			// Runs one collection with an empty cache; since no history exists yet, the rate
			// measures come out as -1.
			WsMqChannelTest mq = new WsMqChannelTest(args);
			Hashtable inputcache = new Hashtable();
			mq.computeMeasures(inputcache);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
