package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports port availability and connection availability for the queue manager.
 */
public class WsMqTest extends GenericTest{
	EgMq mq = new EgMq();

	public WsMqTest(String args[]){
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;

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
		String suppressValue = iniFile.getValue("AGENT_SETTINGS", "ffst.suppress");
		if(suppressValue != null && suppressValue.length() > 0){
			suppressValue = suppressValue.trim();
			System.out.println(entity + " : " + reportingName + " ffst.suppress value  : " + suppressValue);
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress",suppressValue);
		}
	}

	//The measures list is
	//measure 1: port availability
	//measure 2: connection availability

	/**
	 * The main method to compute the measures
	 */
	public void computeMeasures(Hashtable params){
		mq.checkPorts();

		ArrayList measures = new ArrayList();



		// checkQmgr updates qmgr_avail. When it is 0, port availability is reported as -5 instead
		// of the value from checkPorts.
		mq.checkQmgr(true);
		if(mq.qmgr_avail==0)
		{
			measures.add(new Double(-5));
		}else
		{
			measures.add(new Double(mq.port_avail));
		}
		// A connection availability of 0 is reported as -5, not as 0.
		if(mq.conn_avail==0)
		{
			measures.add(new Double(-5));
		}else
		{
			measures.add(new Double(mq.conn_avail));
		}
		// Ends the connection before the measures are added. The values read above are already
		// copied into the list.
		mq.end();
		addNewMeasure(measures);

	}
}
