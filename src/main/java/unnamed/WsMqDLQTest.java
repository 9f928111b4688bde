/*
 * Reports metrics for dead letter queues, using collection logic from WsMqQDepthBase. The
 * constructor fills queueNameList from a parameter and sets up EgMq with connection values held by
 * the base class. Each collection first checks the queue manager and stops if it is unavailable,
 * then reports each queue's measure list returned by collectMeasures. In test mode the lists are
 * only printed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsMqDLQTest extends WsMqQDepthBase {
	EgMq mq;
	public WsMqDLQTest(String[] args){
		super(args);
		String methodName = methodNameTemplate("Constructor");
		mq = new EgMq();
		isNewDynamicInfoTest = true;
		// Comma-separated, trimmed names; a missing value or the exact "none" falls back to
		// SYSTEM.DEAD.LETTER.QUEUE.
		String dlqString = getValueForParam("dead_letter_queue_name_list");
		if(dlqString==null || dlqString.equals("none")) {
			printOut(methodName + "Dead letter queue not provided by user ,so adding default DLQ name  :  \"SYSTEM.DEAD.LETTER.QUEUE\"  ");
			queueNameList.add("SYSTEM.DEAD.LETTER.QUEUE");
		}else{
			StringTokenizer st = new StringTokenizer(dlqString, ",");
			while (st.hasMoreTokens())
				queueNameList.add(st.nextToken().trim());
		}
		mq.setAttributes(targetHost, port, conn, user, pass);
		// Copies a non-empty ffst.suppress setting into the MQ client system property, as the
		// channel test does.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
		String value = ini.getValue("AGENT_SETTINGS", "ffst.suppress");
		if (value!=null && value.length()>0) {
			value=value.trim();
			System.out.println(entity +" : "+reportingName+"ffst.suppress value  : "+value);
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress", value);
		}
		
		
	}
	public void computeMeasures(Hashtable inputcache) {
		debugComputeMeasures(inputcache, false);
	}

	public void debugComputeMeasures(Hashtable inputcache, boolean test) {
		String methodName = methodNameTemplate("debugComputeMeasures");
		// The queue manager check and end() run before qmgr_avail is read; 0.0 means unavailable
		// and nothing is reported this run.
		mq.checkQmgr(true);
		mq.end();	
		if(mq.qmgr_avail == 0.0) {
			System.out.println("[ "+reportingName+":"+portNo+" ]: [ "+entity+" ]: [ computeMeasures ] : Queue manager is not avaialable ");
			return;
		}

		Hashtable collectedMetrics = collectMeasures(inputcache,test);
		// A null or empty result reports nothing.
		if(collectedMetrics != null && ! collectedMetrics.isEmpty() && collectedMetrics.size() > 0 ){
			Enumeration<String>qid = collectedMetrics.keys();
			if(qid == null || ! qid.hasMoreElements()){
				return;
			}
			String queueName = null;
			while(qid != null && qid.hasMoreElements()){
				queueName = qid.nextElement();
				ArrayList queueMetricVal4Report = (ArrayList)collectedMetrics.get(queueName);
				// In test mode measures are only printed, not added.
				if(! test)
					addNewMeasure(queueName,queueMetricVal4Report);
				printOut(methodName + " Queue name :"+queueName+", Meaure ArrayList "+queueMetricVal4Report);
			}
		}
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// Finds the first "-password" flag and replaces the next argument with its decrypted form
		// cut at "~EG~", so "abc~EG~x" becomes "abc".
		int k = 0;
		while (k < args.length) {
			if (args[k].equalsIgnoreCase("-password")) {
				String pass = EgCrypt.decrypt(args[k + 1]);
				if (pass.indexOf("~EG~") != -1) {
					pass = pass.substring(0, pass.indexOf("~EG~"));
				}
				args[k + 1] = pass;
				break;
			}
			k++;
		}
		WsMqDLQTest test = new WsMqDLQTest(args);
		try {
			// Passes true, so results are printed rather than reported.
			test.debugComputeMeasures(new Hashtable(),true);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
