/*
 * Collects per-CPU load figures from a device over SSH with JSch. It sends 'terminal length 0' and
 * 'show processes cpu', then exit, on a shell channel, saves the raw output to a file under the
 * agent log directory, and reads the lines back to scan them. The scan lowercases each line and
 * waits for a 'cpu statistics of unit N' header, then a column header naming 5sec, 1min and 5min.
 * Each row after that becomes three measures keyed by unit and CPU id. The session and channel are
 * cached in fields and reopened only when disconnected.
 */
package unnamed;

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
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class DellSSNCPUTest extends GenericTest {
	String userName="";
	String password="";
	String portNumber="";
	Session session;
	ChannelShell cpuChannel;
	int port;
	/**
	 * Static and shared by all instances. readDataFromLog opens this path, so it must run after
	 * computeMeasures has set it; otherwise it tries to open an empty path.
	 */
	private static String outputFilePath = ""; 
	File tmpFile;
	ArrayList preList = new ArrayList();

	public DellSSNCPUTest(String[] args) {
		super(args);	
		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");	
		port =Integer.parseInt(portNumber);		
		// Each CPU row adds three measures: 5sec, 1min and 5min.
		setMeasureCount(3);
	}

	public void computeMeasures(Hashtable queriesTable) {
		outputFilePath=com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSNCPUTest";		
		tmpFile = new File(outputFilePath);		

		try{

			// 0 while looking for a unit header; 1 once a unit is known and its column header and
			// rows are expected.
			int cpuHeader=0;
			String unit = null;

			if (targetHost==null || targetHost.equals("")) {
				return;
			}		
			/*
			 * Commands:
			 * 1:terminal length 0
			 * 2:show processes cpu
			 */
			ArrayList commandList = new ArrayList();
			commandList.add("terminal length 0"); 
			commandList.add("show processes cpu");

			executeCLICommands(commandList);			
			ArrayList output = readDataFromLog();
		
			if(output!=null && output.size()>0 ){
				for(int index = 0; index < output.size(); index++) {
					// Lowercased for matching only; the rows are re-read from output unchanged, so
					// CPU ids keep their case.
					String data = output.get(index).toString().toLowerCase();

					if(data!=null && data.trim().length()>0)  {
						if(data.trim().startsWith("cpu statistics of unit") && cpuHeader==0) {
							unit=null;
							StringTokenizer st = new StringTokenizer(data);
							// The header needs exactly five tokens, e.g. 'CPU Statistics Of Unit
							// 2' gives 'Unit-2'.
							if(st.countTokens()==5) {
								String cpu = st.nextToken(); // CPU
								String statistics = st.nextToken(); // statistics
								String of = st.nextToken();  // Of
								String unit1 = st.nextToken(); // Unit
								if(cpu.trim().equalsIgnoreCase("CPU") && statistics.trim().equalsIgnoreCase("Statistics") && of.trim().equalsIgnoreCase("Of") && unit1.trim().equalsIgnoreCase("Unit")){
									unit = "Unit-"+ st.nextToken(); // unit no

									cpuHeader=1;

								}
							}
						}
						else {
							try{
								if(cpuHeader ==1){ 						
									// Only reached while cpuHeader is 1; other lines, including
									// another unit header, are skipped until then.
									if(data.trim().startsWith("cpuid")&& data.trim().indexOf("5sec") > -1 && data.trim().indexOf("1min") > -1 && data.trim().indexOf("5min") > -1) {
										// the cpu rows start two lines below the header; the range grows while rows follow
										double flag = index + 2;
										// count walks from the first row, and flag is the last row
										// index to visit. If fewer than two lines follow the
										// header, get throws and the catch below resets cpuHeader.
										for(int count = index + 2; count <= flag; count++){
											data = null;			
											String currentData = null;
											String cpuId = null;
											String valTemp = null;
											String Sec5 = "-5";
											String Min1 = "-5";
											String Min5 = "-5";
											currentData = (String) output.get(count);
											System.out.println("cpuLine:"+currentData);
											if(currentData!=null && currentData.trim().length()>0) {
												StringTokenizer cpuSt =  new StringTokenizer(currentData);
												// A row has four tokens (id, 5sec, 1min, 5min), or
												// five, where the first two are joined by a space to
												// form the id. E.g. under Unit-1, '0 3 4 5' becomes
												// key 'Unit-1_0' with 3.0, 4.0 and 5.0. A row with
												// any other count is not measured and ends the walk.
												if(cpuSt.countTokens() == 4 || cpuSt.countTokens() == 5){
													if(cpuSt.countTokens() == 4){
														cpuId = cpuSt.nextToken(); // cpuID
														Sec5 = cpuSt.nextToken();
														Min1 = cpuSt.nextToken();
														Min5 = cpuSt.nextToken();
													}else if(cpuSt.countTokens()== 5){
														String token = cpuSt.nextToken(); // cpuID
														String valTemp1 = cpuSt.nextToken(); // cpuID
														Sec5 = cpuSt.nextToken();
														Min1 = cpuSt.nextToken();
														Min5 = cpuSt.nextToken();
														cpuId = token + " " + valTemp1;
													}

													ArrayList cpuList=new ArrayList();
													// new Double throws NumberFormatException on
													// non-numeric text such as '3%'; the catch below
													// then drops the rest of this unit.
													cpuList.add(new Double(Sec5));
													cpuList.add(new Double(Min1));			
													cpuList.add(new Double(Min5));	

													if(unit!=null && unit.trim().length()>0) {
														String index1 = unit + "_" + cpuId;
														addNewMeasure(index1  , cpuList);
														System.out.println(entity+",index===>"+index1+",measureList=====>"+cpuList);
													}
													cpuList=null;
													// A blank line after a row closes the table:
													// cpuHeader returns to 0 and index jumps to that
													// row, so the outer loop resumes past it. If the row
													// is the last line of output, neither branch runs
													// and the walk simply stops.
													if(count + 1 < output.size()){
														data = (String) output.get(count + 1);
														if(data!=null && data.trim().length()>0) {
															flag ++;
														}else{
															cpuHeader=0;
															index = count;
														} 
													}
												} 
											}
										}

									}
								}
							}catch(Exception ex) {
								// Any parse or index failure abandons the current unit and resumes
								// the search for the next header.
								cpuHeader=0;
								ex.printStackTrace();
							}
						}
					} 
				}
			}else{
				System.out.print(entity+"ArrayList size is Empty or less than zero "+commandList +"for"+targetHost);
				logToErrorFile("Error", "ArrayList size is Empty or less than zero " + commandList + "","for"+targetHost);
			}			
		} catch (Exception e) {	
			e.printStackTrace();
			System.out.println(entity+",Exception occur in computeMeasures:"+e.toString()+",for host-"+targetHost);
		}
	}


	//========================================== SSH methods========================================================================
	/**
	 * To execute CLI comands using shell channel.
	 */
	private void executeCLICommands(ArrayList commandList) {
		// Sends the commands and then waits in readChannelOutput until the channel closes, so the
		// output file is complete when this returns.
		try {
			ChannelShell channel = getChannel();
			System.out.println("Sending commands...");
			sendCommands(channel, commandList);
			readChannelOutput(channel) ;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);
		}
	}


	private void readChannelOutput(ChannelShell channel) {
		byte[] buffer = new byte[5024];
		try {

			// Deleting first means the file holds only this run's output.
			if(tmpFile.exists()){
				tmpFile.delete();
			}

			BufferedWriter fw = new BufferedWriter(new FileWriter(tmpFile));

			InputStream in = channel.getInputStream();
			String line = "";
			while (true) {
				// Pending data is written before the closed check, so nothing that arrived before
				// the close is lost; when idle it sleeps 100 ms between checks.
				if (in.available() > 0) {
					int i = in.read(buffer, 0, 5024);
					if (i >= 0) {
						fw.write((new String(buffer, 0, i)));
						continue;
					}
				}
				if (channel.isClosed()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception ee) {
					ee.printStackTrace();
					System.out.println(entity + ",Exception occur in readingchanneloutput thread method:"+ ee.toString()+",for host-"+targetHost);							
				}
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error while reading channel output:" + e.toString()+",for host-"+targetHost);
		}
	}


	public ArrayList readDataFromLog(){
		ArrayList output = new ArrayList();
		try{
			// Returns the staged file's lines in order; on a read error it returns the lines read
			// so far.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(outputFilePath)));
			String strLine = null;
			while ((strLine = br.readLine()) != null)   {
				output.add(strLine);
			}
			br.close();
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in readDataFromLog:"+e.toString()+",for host-"+targetHost);
		}
		return output;
	}

	private void sendCommands(ChannelShell channel, ArrayList commandList) {		

		try {
			PrintStream out = new PrintStream(channel.getOutputStream());
			for (int i = 0; i < commandList.size(); i++) {

				String command = (String) commandList.get(i);
				// The extra newline means each command is followed by an empty line.
				out.println(command + "\n");

			}
			// exit closes the remote shell, which is the only event that ends the read loop in
			// readChannelOutput.
			out.println("exit");
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity + ",Error while sending commands: " + e.toString() + ",for host-"+targetHost);
		}
	}

	private ChannelShell getChannel() {
		try{
			// Reuses a connected channel; otherwise it opens a shell on the cached or a new
			// session. A failed open leaves the old value, possibly null, to be returned.
			if(cpuChannel == null || !cpuChannel.isConnected()) {
				try{				
					cpuChannel = (ChannelShell) getSession().openChannel("shell");
					cpuChannel.setPty(false);
					cpuChannel.connect();
				}catch(Exception e){
					e.printStackTrace();
					System.out.println(entity + ",Error while opening channel:" + e.toString() + ",for Host-"+ targetHost);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in channel creation,"+ e.toString() + ",for host-" + targetHost);
		}
		return cpuChannel;
	}

	private Session getSession() {
		try{
			// Reconnects only when no session exists or it has dropped.
			if(session==null || !session.isConnected()) {
				session = connect(targetHost,userName, password);								
			}			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",Exception occur in session creation:" + e.toString()+",for host-"+targetHost);
		}
		return session;		
	}

	private Session connect(String hostIp, String uname, String pass){

		JSch jsch = new JSch();
		try{
			// connect writes the session field directly as well as returning it; if
			// session.connect fails, the unconnected session is still returned.
			session = jsch.getSession(uname, hostIp, port );
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "no");
			session.setConfig(config);
			session.setPassword(pass);
			System.out.println(entity+",Connecting SSH to " + hostIp + " - Please wait for few seconds... ");
			session.connect();
			System.out.println(entity+",Connected!");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to "+hostIp+":"+ e.toString());
		}
		return session;
	}
	/**
	 * Runs one collection pass; computeMeasures never reads the Hashtable argument.
	 */
	public static void main(String[] args) {
		DellSSNCPUTest test = new DellSSNCPUTest(args);
		try{			
			test.computeMeasures(new Hashtable());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception occur in the main method of Dell CPU Test:"+e.toString());
		}
	}
}
