package unnamed;

import com.eg.EgInstallInfo;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class CitrixSDWANBase extends GenericTest {

	// hash to store measure values in 
	protected static Hashtable totalHash = new Hashtable(); //keys are reportingName

	// time in milliseconds of the end-time of the last execution
	//for each reportingName
	private static Hashtable lastTimeHash = new Hashtable();

	// sync objects for
	// 1) each different instance of this test
	// 2) different CTX-SDWAN tests on same reportingName

	private static String gSync = new String("gSync");
	private static Hashtable syncHash = new Hashtable();

	private String sync = new String("SDWAN");
	private long lastTime = 0;

	private String username = ""; 
	private String password = "";
	private int sshPortNumber;

	private static final String ARP_STAT="show_stats arp";
	private static final String ETHERNET_STAT="show_stats ethernet";
	private static final String ROUTE_STAT="show_stats routes";
	private static final String SITE_STAT="show_stats site";
	private static final String CLASS_STAT="show_stats classes";
	private static final String VPATH_STAT="show_stats virtualpath";
	private static final String ETHERNET_MAC_STAT="show_stats ethernet_mac";
	private static final String CONSOLE_EXIT="exit";

	/**
	 * Constructor- sets the "sync" string to the shared copy of the reportingName.
	 */
	public CitrixSDWANBase(String args[]) {
		super(args);
		//Note: All tests with the same reportingName share one sync object, so only one
		//of them loads the information from the target host at a time; the others
		//use the data stored in totalHash.

		synchronized (gSync) {
			// if this reportingName does not exist in the syncHash, add it
			if ((String)syncHash.get(reportingName) == null) {
				String tmpStr = new String(reportingName);
				syncHash.put(reportingName,tmpStr);
				this.setLastExectionTime();
			}
			sync = (String)syncHash.get(reportingName);
		}

	}

	/* setLastExectionTime()
	 * This helper function will place the lastTime counter in a HashTable for later retrieval.
	 * 
	 */
	private void setLastExectionTime(){
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	/* getLastExectionTime()
	 * This helper function retrieves the lastTime counter from a HashTable.
	 */
	private void getLastExectionTime(){
		lastTime = (Long)lastTimeHash.get(reportingName);
	}
	
	/*collectMeasures
	 * Loads the data from the target host when at least 90% of the
	 * measurePeriod has passed since the last execution.
	 */
	protected void collectMeasures() {
		synchronized (sync) {
			this.getLastExectionTime();
			long thisTime = System.currentTimeMillis();

			long delta = thisTime-lastTime;
			long threshold = (long)(0.9*measurePeriod);

			boolean executeTest = false;

			if (delta >= threshold) {
				//time to measure
				executeTest = true;
				lastTime = thisTime;

				this.setLastExectionTime();
			}

			if (executeTest) {
				getMeasures();
				lastTime = System.currentTimeMillis();

				this.setLastExectionTime();
			}
		}// end synchronized

	}

	/*getMeasures
	 * 	 
	 * Runs the show_stats commands in an SSH shell, saves the output to a file
	 * under agent/logs and stores the output lines of each command in totalHash.
	 * 
	 * totalHash - <reportingName, Hashtable> where the inner Hashtable holds
	 *   "ArpList", "EthernetList", "RouteList", "SiteList", "ClassList",
	 *   "VPathList" and "EthernetMACList", each an ArrayList of output lines.
	 *  
	 */
	private void getMeasures() {

		if ( (targetHost != null) && (!targetHost.equals("")) ){

			System.out.println(entity +" targetHost ::"+targetHost);
			System.out.println(entity +" aluser ::"+aluser);
			System.out.println(entity +" alpassword ::"+"********");
			System.out.println(entity +" sshPort ::"+sshPort);

			// open an SSH shell to the target host
			JSch jsch = new JSch();

			Session session;
			try {
				session = jsch.getSession(aluser, targetHost, sshPort);
				Properties config = new Properties();
				config.put("StrictHostKeyChecking", "no");
				session.setConfig(config);
				session.setPassword(alpassword);
				session.connect();

				if (session.isConnected()) {
					System.out.println(entity +" Session Connected !!!");
				}
				ChannelShell channel = (ChannelShell)session.openChannel("shell");
				((ChannelShell) channel).setPty(false);
				OutputStream channelOut = channel.getOutputStream();
				InputStream  channelIn = channel.getInputStream();
				PrintStream ps = new PrintStream(channelOut,true);
				String firstCommand="";

				//connect and send the commands

				((ChannelShell) channel).connect();
				System.out.println(entity +" Channel Connected");

				ps.print(ARP_STAT+"\n");
				ps.print(ETHERNET_STAT+"\n");
				ps.print(ROUTE_STAT+"\n");
				ps.print(SITE_STAT+"\n");
				ps.print(CLASS_STAT+"\n");
				ps.print(VPATH_STAT+"\n");
				ps.print(ETHERNET_MAC_STAT+"\n");
				ps.print(CONSOLE_EXIT+"\n");
				ps.close();
				
				String path = EgInstallInfo.getInstallDir()+"/agent/logs/";
				BufferedWriter out;

				File outputFile = new File(path+reportingName+"_CtxSDWANOutput.txt");
				out = new BufferedWriter(new FileWriter(outputFile));

				byte[] tmp=new byte[5024];
				while(true){
					while(channelIn.available()>0){
						int i=channelIn.read(tmp, 0, 5024);
						if(i<0)break;
						
						out.write(new String(tmp, 0, i));
					}
					if(channel.isClosed()){
						break;
					}
					Thread.sleep(30000);
				}
				
				out.close();
				
				FileInputStream fos = new FileInputStream(outputFile);

				// read back the saved output
				BufferedReader br = new BufferedReader(new InputStreamReader(fos));
				
				// Read File Line By Line
				String strLine = null;

				boolean isHeadingExists = false;

				ArrayList strList = new ArrayList();
				ArrayList counterList = new ArrayList();
				while ( (strLine = br.readLine()) != null) {
					if (strLine.indexOf(">"+ARP_STAT) > -1) {//start reading contents of file from statistics content
						isHeadingExists= true;
						continue;
					}
					
					if (isHeadingExists) {
						if (strLine.indexOf(">") > -1) {
							strLine = "#"+strLine.substring(strLine.indexOf(">")+1, strLine.length());
						}
						
						if ( (strLine == null) || (strLine.trim().length()==0) ) continue;
						
						strList.add(strLine);

					}
				}
				
				System.out.println("Content List ::"+strList);

				if ( (strList == null) || (strList.size() <= 0) ) return;
				
				int ethernetindex = strList.indexOf("#"+ETHERNET_STAT);
				int routeindex = strList.indexOf("#"+ROUTE_STAT);
				int siteindex = strList.indexOf("#"+SITE_STAT);
				int classindex = strList.indexOf("#"+CLASS_STAT);
				int vpathindex = strList.indexOf("#"+VPATH_STAT);
				int ethernetMACindex = strList.indexOf("#"+ETHERNET_MAC_STAT);
				int exitindex = strList.indexOf("#"+CONSOLE_EXIT);

				Hashtable tempTotalHash = new Hashtable();
				ArrayList tempReportArp =new ArrayList();
				ArrayList tempReportEthernetStat =new ArrayList();
				ArrayList tempReportRoute =new ArrayList();
				ArrayList tempReportSiteStat =new ArrayList();
				ArrayList tempReportClassStat =new ArrayList();
				ArrayList tempReportVPathStat =new ArrayList();
				ArrayList tempReportEthernetMACStat =new ArrayList();

				tempReportArp = getListOutput(strList, 0, ethernetindex);
				tempReportEthernetStat = getListOutput(strList, ethernetindex, routeindex);
				tempReportRoute = getListOutput(strList, routeindex, siteindex);
				tempReportSiteStat = getListOutput(strList, siteindex, classindex);
				tempReportClassStat = getListOutput(strList, classindex, vpathindex);
				tempReportVPathStat = getListOutput(strList, vpathindex, ethernetMACindex);
				tempReportEthernetMACStat = getListOutput(strList, ethernetMACindex, exitindex);

				tempTotalHash.put("ArpList", tempReportArp);
				tempTotalHash.put("EthernetList", tempReportEthernetStat);
				tempTotalHash.put("RouteList", tempReportRoute);
				tempTotalHash.put("SiteList", tempReportSiteStat);
				tempTotalHash.put("ClassList", tempReportClassStat);
				tempTotalHash.put("VPathList", tempReportVPathStat);
				tempTotalHash.put("EthernetMACList", tempReportEthernetMACStat);

				totalHash.put(reportingName, tempTotalHash);

			}catch (Exception e) {
				logToErrorFile("Exception :", "Exception occured in CitrixSDWANBASE for " + targetHost, e.toString());
			}

		}

	}
	
	private ArrayList getListOutput(ArrayList strLineList, int startIndex, int endIndex) {
		
		ArrayList tmpReportList = new ArrayList();
		
		try {
			
			if ( (strLineList != null) && (strLineList.size() > 0) ) {
			
				for (int i=startIndex+1;i<endIndex;i++) {
					
					tmpReportList.add((String)strLineList.get(i));
					
				}			
			
			}
			else {
				
				tmpReportList = null;
				
			}
		
		}catch (Exception e) {
			logToErrorFile("Exception :", "Exception occured in getListOutput() for " + targetHost, e.toString());
		}
		
		return tmpReportList;
		
	}

}
