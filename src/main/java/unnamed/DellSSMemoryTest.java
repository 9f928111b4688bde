/*
 * Logs in over SSH with JSch, runs a memory command on the device's shell, and turns the printed
 * text into four measures per unit: total, used and free memory in MB, and percent used.
 * computeMeasures drives everything. executeCLICommands opens or reuses the session and shell
 * channel, sends the commands followed by exit, and copies all channel output into a file under
 * the agent log directory. readDataFromLog reads that file back as lines, and a two-state scan
 * pairs each unit header with the column header and value row below it. The session and channel
 * are kept in fields and reused while still connected.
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

public class DellSSMemoryTest extends GenericTest {

	String userName="";
	String password="";
	String portNumber="";
	Session session;
	ChannelShell memoryChannel;
	int port;
	/**
	 * Static, so every instance of this class shares one path; computeMeasures rebuilds it on each
	 * call from the install directory and reportingName.
	 */
	private static String outputFilePath=null; 
	File tmpFile;
	/**
	 * Bytes per megabyte (1048576); changeMyType divides byte counts by it, so 2147483648 bytes
	 * becomes 2048.
	 */
	protected static final double bytomb = 1024 * 1024;
	ArrayList preList = new ArrayList();

	/**
	 * A missing or non-numeric ssh_Port makes Integer.parseInt throw NumberFormatException here,
	 * before any connection is tried. The measure count of 4 matches the four values each unit
	 * adds.
	 */
	public DellSSMemoryTest(String[] args) {
		super(args);	
		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");	
		port =Integer.parseInt(portNumber);		
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable queriesTable) {
		// Command output is staged in this file; readChannelOutput overwrites it and
		// readDataFromLog reads it back, so both must use the same path.
		outputFilePath=com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSMemoryTest";
		tmpFile = new File(outputFilePath);		

		try{

			// 0 means waiting for a 'Statistics On Unit ... Processor' line; 1 means a unit was
			// found and the 'Total(b) ... Largest(b)' column header is expected next.
			int statisticsHeader=0;
			String unit = null;

			// Without a target host no connection is attempted and no measures are added.
			if (targetHost==null || targetHost.equals("")) {
				return;
			}		
			/*
			 * Commands:
			 * 1:terminal length 0
			 * 2:show memory
			 */
			ArrayList commandList = new ArrayList();
			// Sent before the show command to turn off paging of the CLI output.
			commandList.add("terminal length 0"); 
			commandList.add("show memory");

			System.out.println(entity+",commandList===>"+commandList);
			executeCLICommands(commandList);			
			// Lines come from the staged file, not straight from the channel; if it could not be
			// read, the list is empty and the else branch below logs the error.
			ArrayList output = readDataFromLog();
			if(output!=null && output.size()>0 ){
				for(int index=0; index<output.size(); index++) {
					String data = (String)output.get(index);
					if(data!=null && data.trim().length()>0)  {
						// Only a header with exactly five tokens sets a unit, e.g. 'Statistics On
						// Unit 1 Processor' gives 'Unit-1'. While statisticsHeader is 1, another
						// unit header falls into the else branch and is ignored until the current
						// unit's values are read.
						if(data.trim().startsWith("Statistics On Unit") && data.trim().endsWith("Processor") && statisticsHeader==0) {
							unit=null;
							StringTokenizer st = new StringTokenizer(data);
							if(st.countTokens()==5) {
								st.nextToken(); // Statistics
								st.nextToken(); // On
								st.nextToken(); // Unit
								unit = "Unit-"+ st.nextToken();//unit no
								st.nextToken();//Processor
								statisticsHeader=1;
							}
						}
						else {
							try{
								if(statisticsHeader ==1){ 
									// The column header must have exactly five
									// whitespace-separated tokens, and so must the value row after
									// it. Only the first three values (total, used, free) are
									// used.
									if(data.trim().startsWith("Total(b)")&& data.trim().endsWith("Largest(b)") && data.trim().indexOf("Used(b)")>-1 && data.trim().indexOf("Free(b)") > -1) {
										ArrayList header = splitData(data, "None", 1, 5);								
										if(header!=null && header.size()==5) {
											if(index+1 <output.size()) {
												String nextLine = (String)output.get(index+1);
												if (nextLine!=null && nextLine.trim().length()>0) {
													ArrayList memory = splitData(nextLine, "None", 1, 5);
													if(memory!=null && memory.size()==5) {

														String Total1=(String)memory.get(0);
														String Used1=(String)memory.get(1);
														String Free1=(String)memory.get(2);

														double Total=-5.0; 
														double Used =-5.0;
														double Free =-5.0;
														double perCent = -5.0;
														// Each byte count becomes whole megabytes; an empty
														// or unparsable value yields -5, and zero or
														// negative values are kept unscaled.
														Total = changeMyType(Total1, 1, true);							
														Used = changeMyType(Used1, 1, true);
														Free = changeMyType(Free1, 1, true);

														// Percent is taken from the rounded MB values and
														// kept to two decimals: Used 700 and Total 2048 give
														// 34.1796875, then round(3417.96875) = 3418, then
														// 34.18. A zero or unknown total, or an unknown used
														// value, gives -5.
														if ((Total > 0) && (Used >= 0)) {
															double perCent1 = ((double) Used / Total) * 100;
															perCent1 = Math.round(perCent1 * 100);
															perCent1 = perCent1 / 100;
															perCent = perCent1;
														} else {
															perCent = -5.0;
														}
														// The order is total, used, free, percent.
														ArrayList tmpList = new ArrayList();
														tmpList.add(new Double(Total));
														tmpList.add(new Double(Used));
														tmpList.add(new Double(Free));
														tmpList.add(new Double(perCent));
														// Values read before any unit number was found are
														// dropped.
														if(unit!=null && unit.trim().length()>0) {
															addNewMeasure(unit, tmpList);
														}
														// This resets the scan to look for the next unit
														// header and skips the value row so it is not
														// scanned again.
														statisticsHeader=0;
														index++;
														tmpList=null;
													}
												}
											}
										}
									}
								}
							}catch(Exception ex) {
								// A failure while parsing one unit abandons that unit; the scan
								// carries on looking for the next header.
								statisticsHeader=0;
								ex.printStackTrace();
								System.out.println(entity+",Exception occur in computeMeasure else:"+ex.toString()+" for targetHost-"+targetHost);
							}
						}
					} 
				}
			}else{
				System.out.print(entity+"ArrayList size is Empty or less than zero "+commandList + ",for targetHost-"+targetHost);
				logToErrorFile("Error", "ArrayList size is Empty or less than zero " + commandList + "",",for targetHost-"+targetHost);
			}			
		} catch (Exception e) {	
			e.printStackTrace();
			System.out.println(entity+",Exception occur in computeMeasure:"+e.toString()+",for targetHost-"+targetHost);
		}
	}

	/**
	 * chnages string type (value) as specified in the parameter mode i.e mode=1; it change
	 * double type for value "Double".For all other values it returns -5.
	 */
	private double changeMyType(String value, int mode, boolean isBytes) {

		// Starts at -5, which is also what is returned for any mode other than 1, blank input or a
		// parse failure.
		double returnValue = -5;		

		if (mode == 1) {
			try {				
				if (value != null && value.trim().length()>0) {
					double temp = Double.parseDouble(value);
					// With isBytes, positive values are scaled to MB and rounded to the nearest
					// whole number, e.g. 1572864 bytes gives 1.5, then 2; zero and negatives pass
					// through unchanged.
					if(isBytes) {
						if(temp > 0) {
							temp = Math.round(temp / bytomb);
						}
					}
					returnValue = temp ;
				} else {
					returnValue = -5;
				}
			} catch (Exception e) {
				returnValue = -5.0;
				e.printStackTrace();
				System.out.println(entity+",Exception occur in changeMyType:" + e.toString()+",for targetHost-"+targetHost);
			}
		} 
		return returnValue;
	}

	/**
	 * splits first parameter "data" based on second delimitar and return
	 * array list. if the third parameter mode is set to 1, it uses
	 * space(StringTokeninzer of Java) as the delimitar and splits. Whereas if
	 * the third parameter mode is set to 2, it uses second parameter as the
	 * delimitar.
	 */
	private ArrayList splitData(String data, String delimitar, int mode, int expCount) {
		StringTokenizer st = null;
		ArrayList array = new ArrayList();
		try {
			if (mode == 1) { // mode 1: splits a line of SSH response based on
				// streams of space and form a StringTokenizer of Java, then
				// form an arrray list from it.
				st = new StringTokenizer(data);// default separator is " \t\n\r\f"
				// If the token count differs from expCount, the result is an empty list, which
				// callers treat as no match; e.g. a six-column row is skipped when expCount is 5.
				if (st.countTokens() == expCount) {
					while (st.hasMoreTokens()) {
						array.add(st.nextToken());
					}
				}
			} else if (mode == 2) { // mode 2: splits a line of SSH response
				// based on specified delimitar and form an array_list from it.
				st = new StringTokenizer(data, delimitar);
				if (st.countTokens() == expCount) {
					while (st.hasMoreTokens()) {
						array.add(st.nextToken());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in splitData " + e.toString() + " for targetHost-"+targetHost);
		}
		return array;
	}

	//========================================== SSH methods========================================================================
	/**
	 * To execute CLI comands using shell channel.
	 */
	private void executeCLICommands(ArrayList commandList) {
		// The commands and the trailing exit are written before reading, because reading only
		// returns once the channel closes.
		try {
			ChannelShell channel = getChannel();
			System.out.println("Sending commands...");
			sendCommands(channel, commandList);
			readChannelOutput(channel) ;
			System.out.println("Finished sending commands!");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for targetHost-"+targetHost);
		}
	}


	/**
	 * This provides reading of ouput from an channel and writing it to a file.
	 */
	private void readChannelOutput(ChannelShell channel) {
		byte[] buffer = new byte[5024];
		try {
			// Removing the old file means it holds only this run's output.
			if(tmpFile.exists()){
				tmpFile.delete();
			}
			BufferedWriter fw = new BufferedWriter(new FileWriter(tmpFile));

			InputStream in = channel.getInputStream();
			String line = "";
			while (true) {
				// Polls without blocking. Pending data is drained first, and the closed state is
				// checked only when nothing is pending, so output that arrives just before the
				// close is still written. Otherwise it sleeps 100 ms. The loop ends only when the
				// channel closes.
				if (in.available() > 0) {
					int i = in.read(buffer, 0, 5024);
					if (i >= 0) {
						// Each chunk of up to 5024 bytes is decoded with the platform default
						// charset.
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
					System.out.println(entity + ",Exception while readingchanneloutput thread method:"+ ee.toString()+",for targetHost-"+targetHost);							
				}
			}
			// Closing flushes the buffered writer; the file is complete only after this.
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception while reading channel output:" + e.toString()+",for targetHost-"+targetHost);
		}
	}

	/**
	 * Rebuilds the same path that computeMeasures stores in outputFilePath and returns the file's
	 * lines in order. On any error it returns the lines read so far, possibly none.
	 */
	public ArrayList readDataFromLog() {
		ArrayList output = new ArrayList();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_DellSSMemoryTest")));
			String strLine = null;
			while ((strLine = br.readLine()) != null) {
				output.add(strLine);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog " + e.toString()+",for targetHost-"+targetHost);
		}
		return output;
	}

	/**
	 * sends commands through console.
	 */
	private void sendCommands(ChannelShell channel, ArrayList commandList) {		

		try {
			PrintStream out = new PrintStream(channel.getOutputStream());
			for (int i = 0; i < commandList.size(); i++) {
				String command = (String) commandList.get(i);				
				// The extra newline means 'show memory' goes out followed by two line breaks.
				out.println(command + "\n");
			}
			// exit ends the remote shell so the channel closes, which is what lets
			// readChannelOutput finish.
			out.println("exit");
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error while sending commands: " + e.toString()+",for targetHost-"+targetHost);
		}
	}

	/**
	 * creates and returns shell channel.
	 */
	private ChannelShell getChannel() {
		try {
			// Reuses the channel while it is connected; once exit has closed it, the next call
			// opens a new shell channel. If opening fails, the field keeps its old value, possibly
			// null, and that is returned.
			if(memoryChannel == null  || !memoryChannel.isConnected()) {
				try {				
					memoryChannel = (ChannelShell) getSession().openChannel("shell");
					// No pseudo-terminal is requested for the shell.
					memoryChannel.setPty(false);
					memoryChannel.connect();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel: " + e.toString()+",for targetHost-"+targetHost);							
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for targetHost-"+targetHost);
		}
		return memoryChannel;
	}

	/**
	 * creates and return the session object.
	 */
	private Session getSession() {
		try {
			// Connects only when there is no session or it has dropped; connect also stores the
			// new session in the field itself.
			if(session==null || !session.isConnected()) {
				session = connect(targetHost,userName, password);								
			}			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in session creation"+e.toString()+",for targetHost-"+targetHost);
		}
		return session;		
	}

	/**
	 * connects the session.
	 */
	private  Session connect(String hostIp, String uname, String pass) {

		JSch jsch = new JSch();
		try{
			// If session.connect fails, the session created here is still returned unconnected, so
			// the isConnected check in getSession retries on the next call. Host key checking is
			// turned off below, so an unknown host key does not stop the connection.
			session = jsch.getSession(uname, hostIp, port );
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "no");
			session.setConfig(config);
			session.setPassword(pass);
			System.out.println("Connecting SSH to " + hostIp + " - Please wait for few seconds... ");
			session.connect();
			System.out.println("Connected!");
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to "+hostIp+": "+ e.toString()+",for targetHost-"+targetHost);
		}
		return session;
	}

	/**
	 * Runs a single collection pass with parameters from the command line; computeMeasures never
	 * reads the Hashtable it is given.
	 */
	public static void main(String[] args) {
		DellSSMemoryTest test = new DellSSMemoryTest(args);
		try {			
			test.computeMeasures(new Hashtable());
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("Exception occur in the main method of the DellSSMemoryTest:"+e.toString());
		}
	}
}
