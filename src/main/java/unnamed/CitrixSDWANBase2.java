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

public class CitrixSDWANBase2 extends GenericTest {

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

	private static final String MPLS_STAT="show_stats mpls_class";
	private static final String WLINK_USAGE_STAT="show_stats wan_link_usage";
	private static final String GRU_TUNNEL_STAT="show_stats gre_tunnel";
	private static final String IPSEC_TUNNEL_STAT="show_stats ipsec_tunnel";
	private static final String APPLICATION_STAT="show_stats applications";
	private static final String ACCESS_INTERFACE_STAT="show_stats access_interfaces";
	private static final String SYSTEM_UPTIME="show_stats uptime";
	private static final String LICENSE_INFO="license_info";
	private static final String CONSOLE_EXIT="exit";

	/**
	 * Constructor- sets the "sync" string to the shared copy of the reportingName.
	 */
	public CitrixSDWANBase2(String args[]) {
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
	 *   "MPLSList", "WANLinkUsageList", "GRUTunnelList", "IPSECTunnelList",
	 *   "ApplicationList", "AccessIFList", "UptimeList" and "LicenseInfoList",
	 *   each an ArrayList of output lines.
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

				ps.print(MPLS_STAT+"\n");
				ps.print(WLINK_USAGE_STAT+"\n");
				ps.print(GRU_TUNNEL_STAT+"\n");
				ps.print(IPSEC_TUNNEL_STAT+"\n");
				ps.print(APPLICATION_STAT+"\n");
				ps.print(ACCESS_INTERFACE_STAT+"\n");
				ps.print(SYSTEM_UPTIME+"\n");
				ps.print(LICENSE_INFO+"\n");
				ps.print(CONSOLE_EXIT+"\n");
				ps.close();
				
				String path = EgInstallInfo.getInstallDir()+"/agent/logs/";
				BufferedWriter out;

				File outputFile = new File(path+reportingName+"_CtxSDWANOutput2.txt");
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
					if (strLine.indexOf(">"+MPLS_STAT) > -1) {//start reading contents of file from statistics content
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
				
				int wanusageindex = strList.indexOf("#"+WLINK_USAGE_STAT);
				int gruindex = strList.indexOf("#"+GRU_TUNNEL_STAT);
				int ipsecindex = strList.indexOf("#"+IPSEC_TUNNEL_STAT);
				int applicationindex = strList.indexOf("#"+APPLICATION_STAT);
				int accessifindex = strList.indexOf("#"+ACCESS_INTERFACE_STAT);
				int systemuptimeindex = strList.indexOf("#"+SYSTEM_UPTIME);
				int licenseindex = strList.indexOf("#"+LICENSE_INFO);
				int exitindex = strList.indexOf("#"+CONSOLE_EXIT);

				Hashtable tempTotalHash = new Hashtable();
				ArrayList tempReportMPLSStat =new ArrayList();
				ArrayList tempReportWanUsageStat =new ArrayList();
				ArrayList tempReportGRUStat =new ArrayList();
				ArrayList tempReportIPSecStat =new ArrayList();
				ArrayList tempReportAppStat =new ArrayList();
				ArrayList tempReportLicenseStat =new ArrayList();
				ArrayList tempReportAccessIFStat =new ArrayList();
				ArrayList tempReportSysUpTimeStat =new ArrayList();

				tempReportMPLSStat = getListOutput(strList, 0, wanusageindex);
				tempReportWanUsageStat = getListOutput(strList, wanusageindex, gruindex);
				tempReportGRUStat = getListOutput(strList, gruindex, ipsecindex);
				tempReportIPSecStat = getListOutput(strList, ipsecindex, applicationindex);
				tempReportAppStat = getListOutput(strList, applicationindex, accessifindex);
				tempReportAccessIFStat = getListOutput(strList, accessifindex, systemuptimeindex);
				tempReportSysUpTimeStat = getListOutput(strList, systemuptimeindex, licenseindex);
				tempReportLicenseStat = getListOutput(strList, licenseindex, exitindex);

				tempTotalHash.put("MPLSList", tempReportMPLSStat);
				tempTotalHash.put("WANLinkUsageList", tempReportWanUsageStat);
				tempTotalHash.put("GRUTunnelList", tempReportGRUStat);
				tempTotalHash.put("IPSECTunnelList", tempReportIPSecStat);
				tempTotalHash.put("ApplicationList", tempReportAppStat);
				tempTotalHash.put("AccessIFList", tempReportAccessIFStat);
				tempTotalHash.put("UptimeList", tempReportSysUpTimeStat);
				tempTotalHash.put("LicenseInfoList", tempReportLicenseStat);

				totalHash.put(reportingName, tempTotalHash);

			}catch (Exception e) {
				logToErrorFile("Exception :", "Exception occured in CitrixSDWANBase2 for " + targetHost, e.toString());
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
