/*
 * Measures TCP reachability and round-trip times for each host:port listed in the URLS parameter,
 * and reports nine values per target through addNewMeasure. The constructor loads the target list,
 * packet count and proxy settings from test parameters, and computeMeasures then walks the
 * comma-separated targets one by one. On Windows it runs a bundled tcping64.exe and reads counts,
 * trip times and jitter from its text output. Elsewhere it times repeated blocking SocketChannel
 * connects itself and reports -5 for the three jitter values. Both paths share the same per-target
 * local counters, which are reset before each target.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class SaaSTcpCnctvtyTest extends GenericTest {
	/**
	 * Sorted connect times in milliseconds for the current target on the socket path. It is
	 * replaced with a new set for each target, so first() and last() give that target's minimum
	 * and maximum. Duplicate times collapse but do not change either.
	 */
	TreeSet tymrspnd=new TreeSet();
	String URLS="";
	String pckttobesent="";
	/**
	 * Proxy fields hold "none" when unset. The Windows path adds proxy options only when host and
	 * port both differ from "none", and adds credentials only when user and password both do.
	 */
	String proxyHost="";
	String proxyPort="";
	String proxyUser="";
	String proxyPass="";

public SaaSTcpCnctvtyTest(String args[]) {
	super(args);
	
	setMeasureCount(measureCount);
	
	needAgentlessDD=true;
	
	URLS=getValueForParam("URLS");
	// Passed as text into the tcping command. The socket path parses it as an int, and a
	// non-numeric value skips that target through the NumberFormatException catch.
	pckttobesent=getValueForParam("Packets_to_be_Sent");
	proxyHost=getValueForParam("Proxy_Host");
	proxyPort=getValueForParam("Proxy_Port");
	proxyUser=getValueForParam("Proxy_User");
	proxyPass=getValueForParam("Proxy_Password");
}
public static void main(String args[]) {
	SaaSTcpCnctvtyTest p=new SaaSTcpCnctvtyTest(null);
	p.computeMeasures(null);	
}
/**
 * attrsWithValuesTable is not read. Each valid target yields one addNewMeasure call with values in
 * this order: successes, failures, loss percent, maximum, minimum and average time, then maximum,
 * minimum and average jitter.
 */
public void computeMeasures(Hashtable attrsWithValuesTable) {
	double successCount=0;
	double failCount=0;
	double percentPacketLoss=0;
	double minimumTimeTaken=0;
	double maximumTimeTaken=0;
	double averageTimeTaken=0;
	double minJitter=0;
	double maxJitter=0;
	double avgJitter=0;
	ArrayList measureValues=new ArrayList();
	
	StringTokenizer str=new StringTokenizer(URLS,",");
	while(str.hasMoreTokens()){
		String hostNamePort=str.nextToken();
		// A token must split into exactly two parts. "host:443" is accepted, while "host", "host:"
		// or "[::1]:443" fall through to the error log at the end.
		String hostArrayForClient[]=hostNamePort.split(":");
		if(hostArrayForClient.length==2){
			String hostNamePortModified=hostArrayForClient[0]+":"+hostArrayForClient[1];
			// The counters are declared outside the loop and would otherwise carry one target's
			// results into the next.
			successCount=0;
			failCount=0;
			percentPacketLoss=0;
			minimumTimeTaken=0;
			maximumTimeTaken=0;
			averageTimeTaken=0;
			minJitter=0;
			maxJitter=0;
			avgJitter=0;
			if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0){
				//Run tcping64.exe using the proxy args if any
				String proxyArgs="";
				if(!proxyHost.equals("none") && !proxyPort.equals("none")) {
					proxyArgs="--proxy-port "+proxyPort+" --proxy-server "+proxyHost+" ";
					if(!proxyUser.equals("none") && !proxyPass.equals("none")) {
						proxyArgs=proxyArgs+"--proxy-credentials "+proxyUser+":"+proxyPass+" ";
					}
				}
				com.egurkha.util.EgUtilities egUtilObj=com.egurkha.util.EgUtilities.createInstance();
				String getExecOutputCmd=EgInstallInfo.getInstallDir()+ "\\lib\\tcping64.exe -n "+pckttobesent+" -i 3 -w 0.5 -j "+proxyArgs+hostArrayForClient[0]+" "+hostArrayForClient[1];
				
				ArrayList processOutputLst=egUtilObj.getExecOutputLines(getExecOutputCmd);
				ArrayList errorLst=null;
				ArrayList outputLst=null;
				// processOutputLst is expected to hold stdout lines at index 0 and stderr lines at
				// index 1. If it has any other shape, parsing is skipped and the target is
				// reported with all nine values left at 0.
				if(processOutputLst !=null && processOutputLst.size() ==2){
					errorLst=(ArrayList)processOutputLst.get(1);
					if(errorLst !=null && errorLst.size() >0){
						// An unresolvable host returns from computeMeasures, so targets listed
						// after it get no measures this cycle. Any other stderr text is only
						// logged, and stdout is still parsed.
						if(errorLst.toString().contains("DNS: Could not find host")) {
							logToErrorFile("ERROR",entity,"[SaaSTcpCnctvtyTest]: Error occured in getExecOutputLines() -- Could not find host "+errorLst);
							return;
						}//if
						logToErrorFile("ERROR",entity,"[SaaSTcpCnctvtyTest]: Error occured in getExecOutputLines() -- "+errorLst);
					}//if
					outputLst=(ArrayList)processOutputLst.get(0);
					if(outputLst!=null && outputLst.size() !=0){
						for(int i=0;i<outputLst.size();i++){
							String line=outputLst.get(i).toString().trim();
							if(line.contains("successful") && line.contains("failed")){
								// Example: "4 successful, 0 failed. (0.00% fail)" becomes
								// "4,0.(0.00%fail)". Character 0 gives 4 successes, character 2
								// gives 0 failures, and the text between "(" and "%" gives 0.00.
								// Each count is read from a single character position.
								line=line.replace(" ","").replace("successful","").replace("failed","");
								try{
									successCount=Double.parseDouble(String.valueOf(line.charAt(0)));
								}//try
								catch(NumberFormatException nfe){
									successCount=0;
								}//catch
								try{
									failCount=Double.parseDouble(String.valueOf(line.charAt(2)));
								}//try
								catch(NumberFormatException nfe){
									failCount=0;
								}//catch
								try{
									int strtIndex=line.indexOf("(")+1;
									int endIndex=line.indexOf("%");
									percentPacketLoss=Double.parseDouble(String.valueOf(line.substring(strtIndex,endIndex)));
								}//try
								catch(NumberFormatException nfe){
									percentPacketLoss=0;
								}//catch
							
							}//if
							if(line.startsWith("Approximate trip times")){
								//Extracting minimum, maximum and average roundtime
								String minMaxAvgTimeArr[];
								// The figures sit on the line after the header, so i is advanced
								// to consume that line. "Minimum = 1.5ms, Maximum = 3ms, Average =
								// 2ms" reduces to "1.5,3,2".
								i=i+1;
								minMaxAvgTimeArr=outputLst.get(i).toString().trim().replace(" ","").replace("Minimum=","").replace("Maximum=","").replace("Average=","").replace("ms","").split(",");
								try {
									minimumTimeTaken=Double.parseDouble(minMaxAvgTimeArr[0]);
								}
								catch(NumberFormatException nfe) {
									minimumTimeTaken=0;
								}
								try {
									maximumTimeTaken=Double.parseDouble(minMaxAvgTimeArr[1]);
								}
								catch(NumberFormatException nfe) {
									maximumTimeTaken=0;
								}
								try {
									averageTimeTaken=Double.parseDouble(minMaxAvgTimeArr[2]);
								}
								catch(NumberFormatException nfe) {
									averageTimeTaken=0;
								}
							}//if
							else
							if(line.startsWith("Jitter")) {
								//Extracting minimum, maximum and average jitter
								String minMaxAvgJitter[];
								// Uses the same two-line layout as the trip times and yields
								// minimum, maximum and average jitter in that order.
								i=i+1;
								minMaxAvgJitter=outputLst.get(i).toString().trim().replace(" ","").replace("Minimum=","").replace("Maximum=","").replace("Average=","").replace("ms","").split(",");
								
								try {
									minJitter=Double.parseDouble(minMaxAvgJitter[0]);
								}
								catch(NumberFormatException nfe) {
									minJitter=0;
								}
								try {
									maxJitter=Double.parseDouble(minMaxAvgJitter[1]);
								}
								catch(NumberFormatException nfe) {
									maxJitter=0;
								}
								try {
									avgJitter=Double.parseDouble(minMaxAvgJitter[2]);
								}
								catch(NumberFormatException nfe) {
									avgJitter=0;
								}
								
								
							}
							
						}//for
					}//if(outputLst!=null && outputLst.size() !=0)
					else {
						// Empty or missing stdout ends the whole method, not just this target.
						logToErrorFile("ERROR",entity,"[SaaSTcpCnctvtyTest]: outputLst is equal to null or size zero");
						return;
					}
				}//if
				measureValues=new ArrayList();
				measureValues.add(Double.valueOf(successCount));
				measureValues.add(Double.valueOf(failCount));
				measureValues.add(Double.valueOf(percentPacketLoss));
				// Maximum is stored before minimum, matching the order used by the socket path
				// below.
				measureValues.add(Double.valueOf(maximumTimeTaken));
				measureValues.add(Double.valueOf(minimumTimeTaken));
				measureValues.add(Double.valueOf(averageTimeTaken));
				measureValues.add(Double.valueOf(maxJitter));
				measureValues.add(Double.valueOf(minJitter));
				measureValues.add(Double.valueOf(avgJitter));
				addNewMeasure(hostNamePortModified,measureValues);
			}//if
			else{
				try{
					int iterator=0;			
					tymrspnd=new TreeSet();
					int packetTobeSent=Integer.parseInt(pckttobesent);
					InetAddress address = null;
					InetSocketAddress endpoint = null;
					SocketChannel s=null;
					try {
						
						// If the name does not resolve, the error is only printed and address
						// stays null. The connect loop still runs with the endpoint built from it.
						address = InetAddress.getByName(hostArrayForClient[0]);
					} catch (UnknownHostException e) {
						System.err.println(
							"SaaSTcpCnctvtyTest ----->>>  " + "Problem, unknown host:");
						e.printStackTrace();
					} //  end catch
					try {
						// A non-numeric port raises NumberFormatException, a subclass of
						// IllegalArgumentException, so it is caught here and endpoint stays null.
						endpoint = new InetSocketAddress(address, Integer.parseInt(hostArrayForClient[1]));
					} catch (IllegalArgumentException e) {
						System.err.println(
							"SaaSTcpCnctvtyTest ----->>>  " + "Problem, port may be invalid:");
						e.printStackTrace();
					} //  end catch
	
					double totalTime=0;	
					for(iterator=0;iterator<packetTobeSent;iterator++){
						boolean failFlag=true;
						try{
							s=SocketChannel.open();
							// In blocking mode connect waits for completion and returns true on
							// success. Failures therefore surface as IOException and are counted
							// in the finally block.
							s.configureBlocking(true);
							// Times come from Date millisecond values, so each sample is a whole
							// number of milliseconds.
							Date tcpSentTime=new Date();
							if(s.connect(endpoint))
							{
								Date tcpReceivedtime=new Date();
			
								double timeTaken=tcpReceivedtime.getTime()-tcpSentTime.getTime();
								// On both branches successCount tracks attempts so far, not
								// successes. It is converted to a success count after the loop.
								successCount=iterator+1;
								tymrspnd.add(timeTaken);
								maximumTimeTaken=(Double)tymrspnd.last();
								minimumTimeTaken=(Double)tymrspnd.first();
								totalTime=totalTime+timeTaken;
								failFlag=false;
							}//if							
						}//try
						catch (IOException ioe) {
							logToErrorFile("ERROR",entity,"SaaSTcpCnctvtyTest - connection could not be made:");
							ioe.printStackTrace();
						}//catch
						finally{
							if(failFlag){
								successCount=iterator+1;
								failCount=failCount+1;
							}//if	
						}//finally
						try {
							s.close();
						} catch (IOException e) {
							e.printStackTrace();
						}				
					}//for(iterator=0;iterator<packetTobeSent;iterator++)

					// Example: 5 attempts with 1 failure gives 1/5*100 = 20% loss, an average
					// equal to the summed successful times divided by 5, and 4 successes. With
					// zero packets requested, 0/0 makes the loss NaN and the other values stay 0.
					percentPacketLoss=(failCount/successCount)*100;
					if(successCount>0){
						averageTimeTaken=totalTime/successCount;
						successCount=successCount-failCount;
					}//if(successCount>0)
					measureValues=new ArrayList();
					measureValues.add(new Double(successCount));
					measureValues.add(new Double(failCount));
					measureValues.add(new Double(percentPacketLoss));
					measureValues.add(new Double(maximumTimeTaken));
					measureValues.add(new Double(minimumTimeTaken));
					measureValues.add(new Double(averageTimeTaken));
					// The socket path measures no jitter, so -5 fills the three jitter slots.
					measureValues.add(new Double("-5"));
					measureValues.add(new Double("-5"));
					measureValues.add(new Double("-5"));
					addNewMeasure(hostNamePortModified,measureValues);
				}//try
				catch(NumberFormatException nfe){
					nfe.printStackTrace();
				}//catch
			}//else
		}//if
		else{
			// Malformed tokens are logged and skipped, and later targets are still processed.
			logToErrorFile("ERROR",entity,"SaaSTcpCnctvtyTest - Provided inputs are incorrect  --->"+hostNamePort);
		}//else
	}//while
}

}
