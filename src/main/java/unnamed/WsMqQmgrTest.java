/*
 * Reports a queue manager's availability and response time as two measures keyed by its name,
 * using an EgMq connection set up from test parameters. computeMeasures asks EgMq to check the
 * queue manager, remembers the last non-null name it returns, and retries through discoverQmgr
 * when availability is 0. It ends the connection after each run. When no name is known, or
 * discovery fails, both measures are -5.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class WsMqQmgrTest extends GenericTest{
	EgMq mq = new EgMq();
	/**
	 * Kept across runs, so a name learned once is still used when a later check returns none.
	 */
	String qmgr = null;

	public WsMqQmgrTest(String args[]){
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;

		// portNo must be numeric, or construction fails with a NumberFormatException.
		int port = Integer.parseInt(portNo);

		// Can use default channel for checking
		String serverConnChannel = this.getValueForParam("serverConnChannel");
		if ((serverConnChannel == null) || serverConnChannel.equalsIgnoreCase("none"))
			serverConnChannel = "SYSTEM.DEF.SVRCONN";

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

	//The measures list is
	//measure 1: availability
	//measure 2: response time

	/**
	 * The main method to compute the measures
	 */
	public void computeMeasures(Hashtable params){
		mq.checkQmgr(true);
		if (mq.qmgr != null)
			qmgr = mq.qmgr;

		ArrayList measures = new ArrayList();


		if(qmgr != null){
			if(mq.qmgr_avail == 0)
			{
				// Only when availability is 0 is discoverQmgr tried: success reports the values
				// EgMq then holds, and failure reports -5 for both.
				if (mq.discoverQmgr())
				{
					System.out.println("[ "+ reportingName +":"+  portNo +" ]"+ ": [ "+ entity + " ]" + ": [ computeMeasures ] : " + "called after discoverQmgr");
					measures.add(new Double(mq.qmgr_avail));
					measures.add(new Double(mq.qmgr_resp));
					addNewMeasure(qmgr,measures);
				}
				else
				{
					System.out.println("[ "+ reportingName +":"+  portNo +" ]"+ ": [ "+ entity + " ]" + ": [ computeMeasures ] : " + "called after discoverQmgr else part ");
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					addNewMeasure(qmgr,measures);
				}
			}
			else
			{
				System.out.println("[ "+ reportingName +":"+  portNo +" ]"+ ": [ "+ entity + " ]" + ": [ computeMeasures ] : " + "Queue manager avaialability is 0  ");
				measures.add(new Double(mq.qmgr_avail));
				measures.add(new Double(mq.qmgr_resp));
				addNewMeasure(qmgr,measures);
			}
		}
		else
		{
			System.out.println("[ "+ reportingName +":"+  portNo +" ]"+ ": [ "+ entity + " ]" + ": [ computeMeasures ] : " + "Queue manager name is null  ");
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			// Without a name, the measures are added without a key.
			addNewMeasure(measures);
		}

		System.out.println("[ "+ reportingName +":"+  portNo +" ]"+ ": [ "+ entity + " ]" + ": [ computeMeasures ] : " + "Info "+ qmgr +", Measure ArrayList "+ measures);

		// The connection is ended after every run, whichever branch was taken.
		mq.end();
	}

	public static void main(String[] args) {
		int i=0;

		// Replaces the encrypted value after -password with its decrypted form, cut at the first
		// "~EG~" marker.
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


		WsMqQmgrTest mc = new WsMqQmgrTest(args);

		try {
			// Runs once a minute until an exception, such as an interrupt during sleep, ends the
			// loop.
			while (true) {
				mc.computeMeasures(new Hashtable());
				Thread.sleep(1*60*1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
