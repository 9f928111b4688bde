/*
 * Opens an SSH shell to the target and sends "terminal length 0" and "show processes memory". The
 * raw output is saved to a per-reportingName file under the agent log directory, which is then
 * parsed into four measures per unit: total, used, free and percent used. The session and shell
 * channel are cached in fields and reused while connected. computeMeasures must set outputFilePath
 * and tmpFile before executeCLICommands, because readChannelOutput writes tmpFile and
 * readDataFromLog reads outputFilePath.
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

/** 
 * Collects memory statistics per unit by running CLI commands over an SSH shell.
 */
public class DellSSNMemoryTest extends GenericTest {
	
	String userName="";
	String password="";
	String portNumber="";
	Session session;
	ChannelShell memoryChannel;
	
	int port;
	
	/**
	 * Static, so every instance in one JVM shares the path last set by computeMeasures.
	 */
	private static String outputFilePath = null;
	File tmpFile;
	
	/**
	 * Divisor used by changeMyType; for example, 2048000 becomes 2000.
	 */
	protected static final double kbtomb = 1024.0;

public DellSSNMemoryTest(String[] theArgs){
		super(theArgs);
		
		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		
		// parseInt throws when the ssh_Port value is not a number, so construction fails in that
		// case.
		port = Integer.parseInt(portNumber);
		
		// Four values, in the order total, used, free and percent that computeMeasures adds them.
		setMeasureCount(4);
	}

@Override
public void computeMeasures(Hashtable h){
	
	outputFilePath=com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+ reportingName + "_DellSSNMemoryTest";
	tmpFile=new File(outputFilePath);
	
	try{
		// memoryFlag 0 means a "memory statistics of unit" header is awaited, and 1 means that
		// unit's "total:" line is awaited. A header seen while the flag is 1 goes to the else
		// branch and is skipped.
		int memoryFlag=0;
		String memoryName=null;
		if(targetHost==null || targetHost.equals(""))
			return;
		
		ArrayList cli=new ArrayList();
		cli.add("terminal length 0");
		cli.add("show processes memory");
		
		executeCLICommands(cli);
		
		ArrayList memoryArr=readDataFromLog();
		
		if(memoryArr!=null && memoryArr.size()>0){
			for(int a=0;a<memoryArr.size();a++){
			
				String memory1 = memoryArr.get(a).toString();
				
				memory1 = memory1.toLowerCase();
				if(memory1==null||memory1.trim().length()<=0)
					continue;

				if(memory1.trim().startsWith("memory statistics of unit") && memoryFlag==0){
					memoryName=null;
					StringTokenizer strk=new StringTokenizer(memory1);
					
					int count=strk.countTokens();
					// Only a six-token header is used. Tokens one and four must be memory and
					// unit, and the fifth is the unit name; for example, "memory statistics of
					// unit 1 :" gives Unit-1.
					if(count==6){
						String memoryStr = strk.nextToken();
						strk.nextToken();
						strk.nextToken();
						String unitStr = strk.nextToken();
						if(!memoryStr.trim().equalsIgnoreCase("memory") || !unitStr.trim().equalsIgnoreCase("Unit"))
							continue;
						
						String ifName = strk.nextToken();
						memoryName = "Unit-"+ifName;
						memoryFlag = 1;
						continue;
					}
				}
				else
				{
					try
					{
						if(!(memoryFlag==1 && memory1.trim().startsWith("total:") && memory1.trim().contains(",")))
							continue;
						
						// The total line, e.g. "total: 2048000, used: 1024000, free: 1024000",
						// must split on commas into exactly three parts. Each part must then split
						// into exactly two, and the second piece is the number.
						ArrayList split=splitData(memory1, ",", 2, 3);
						System.out.println("indexSplit:"+split);
						if(split==null || split.size()!=3)
							continue;
						
						String totalMemory=null;
						String usedMemory=null;
						String  freeMemory=null;
						
						// The delimiter string holds a backslash and a colon, and StringTokenizer
						// treats each character as a separator. A part that does not split into
						// two makes get(1) throw, and the catch below resets memoryFlag.
						ArrayList memoryList1=splitData((String)split.get(0), "\\:", 2, 2);
						System.out.println("memoryList1:"+memoryList1.size()+":"+memoryList1);
						totalMemory=(String)memoryList1.get(1);
						
						ArrayList memoryList2=splitData((String)split.get(1), "\\:", 2, 2);
						
						usedMemory=(String)memoryList2.get(1);
						System.out.println("memoryList2:"+memoryList2.size()+":"+memoryList2);
						
						ArrayList memoryList3=splitData((String)split.get(2), "\\:", 2, 2);
						
						freeMemory=(String)memoryList3.get(1);
						System.out.println("memoryList3:"+memoryList3.size()+":"+memoryList3);
						
						double tot=-5;
						double use=-5;
						double free=-5;
						double prst=-5;
						
						tot=changeMyType(totalMemory.trim(), 1, true);
						use=changeMyType(usedMemory.trim(), 1, true);
						free=changeMyType(freeMemory.trim(), 1, true);
						
						// For the example line, tot 2000 and use 1000 give 1000/2000*100*100 =
						// 5000, which is rounded and divided by 100 to get 50.0. The value stays
						// -5 when tot is not positive.
						if(tot>0 && use>=0)
							prst=Math.round(((double)use/tot)*100*100)/100.0;
						
						ArrayList val=new ArrayList();
						val.add(new Double(tot));
						val.add(new Double(use));
						val.add(new Double(free));
						val.add(new Double(prst));
						
						if(memoryName==null || memoryName.trim().length()<=0)
							continue;
						
						addNewMeasure(memoryName, val);
						// Resetting the flag makes the loop look for the next unit header. The
						// extra a++ also moves past the line after the total line, so that line is
						// not examined.
						memoryFlag=0;
						a++;
					}
					catch(Exception e){
						memoryFlag=0;
						e.printStackTrace();
						System.out.println(this.entity+",Exception occur in computeMeasure else:"+e.toString()+" for targetHost-"+targetHost);
						continue;
					}
				}
			}
		}
		else{
	          System.out.print(this.entity +"ArrayList size is Empty or less than zero "+cli+"," + "for targetHost-"+targetHost);
	          logToErrorFile("Error","ArrayList size is Empty or less than zero "+cli+"",",for targetHost-"+targetHost);
	                        
		}
	}
	catch(Exception e){
		e.printStackTrace();
		System.out.println(this.entity+",Exception occur in computeMeasure:"+e.toString()+",for targetHost-"+targetHost);
	}
}

/**
 * Only type 1 is handled; other types return -5. With ischan set, positive numbers are divided by
 * kbtomb and rounded, zero passes through, and blank or unparsable text gives -5.
 */
private double changeMyType(String val,int type,boolean ischan){
	double cv=-5;
	
	if(type==1){
		try{
			if(val!=null && val.trim().length()>0){
				cv=Double.parseDouble(val);
				if(ischan && cv>0)
					cv=Math.round(cv/kbtomb);
			}
			else
				cv=-5;
		}
		catch(Exception e){
			cv=-5;
			e.printStackTrace();
			System.out.println(this.entity+",Exception occur in changeMyType:"+e.toString()+",for targetHost-"+targetHost);
		}
	}
	return cv;
}

/**
 * Type 1 splits on whitespace and type 2 on the delimiter characters. Tokens are kept only when
 * there are exactly count of them; otherwise an empty list is returned.
 */
private ArrayList splitData(String str,String delimiter,int type,int count){
	ArrayList ar=new ArrayList();
	try{
		if(type==1){
			StringTokenizer strk=new StringTokenizer(str);
			int countToken=strk.countTokens();
			if(countToken==count)
				while(strk.hasMoreTokens())
					ar.add(strk.nextToken());
		}
		else if(type==2){
			StringTokenizer strk=new StringTokenizer(str,delimiter);
			int countToken=strk.countTokens();
			if(countToken==count)
				while(strk.hasMoreTokens())
					ar.add(strk.nextToken());
		}
	}
	catch(Exception e){
		e.printStackTrace();
		System.out.println(this.entity+",Exception occur in splitData "+e.toString()+" for targetHost-"+targetHost);
	}
	return ar;
}

/**
 * Opens or reuses the shell channel, writes the commands, then blocks in readChannelOutput until
 * the channel reports closed.
 */
private void executeCLICommands(ArrayList ar){
	try{//open the channel
		ChannelShell channel = getChannel();
		System.out.println("Sending commands...");
		sendCommands(channel,ar);
		readChannelOutput(channel);
		System.out.println("Finished sending commands!");
	}
	catch(Exception e){
		e.printStackTrace();System.out.println(this.entity+",Error ocurred during executeCLICommands:"+e.toString()+",for targetHost-"+targetHost);
	}
}

private void readChannelOutput(ChannelShell channel){
	
	byte[] buffer = new byte[5024];
	try{
		// The file is recreated on each poll so that readDataFromLog sees only this run's output.
		if(tmpFile.exists()){tmpFile.delete();}
		BufferedWriter fw=new BufferedWriter(new FileWriter(tmpFile));
		
		InputStream in = channel.getInputStream();
		
		String line = "";
		while (true){
			// Reads what is buffered, up to 5024 bytes at a time, and sleeps 100 ms when nothing
			// is available. The loop ends only once the channel reports closed, so a channel that
			// stays open keeps this thread waiting.
			if (in.available() > 0){
				int i = in.read(buffer, 0, 5024);
				if (i >= 0){
					fw.write(new String(buffer, 0, i));
					continue;
				}
			}
			if (channel.isClosed()){
				break;
			}
			try{
				Thread.sleep(100);
			}
			catch (Exception e){
				e.printStackTrace();
				System.out.println(this.entity+",Exception while readingchanneloutput thread method:"+e.toString()+",for targetHost-"+targetHost);
			}
		}
		
		fw.close();
	}
	catch(Exception e){
		e.printStackTrace();
		System.out.println(this.entity+",Exception while reading channel output:"+e.toString()+",for targetHost-"+targetHost);
	}
}

/**
 * Returns the file's lines in order. On a read error it returns the lines read so far, possibly
 * none.
 */
public ArrayList readDataFromLog(){
	ArrayList ar=new ArrayList();
	try{
	    String tempStr;
	    BufferedReader buffInput = new BufferedReader(
	                                  new InputStreamReader (
	                                      new FileInputStream (outputFilePath)));
	    
	    //read the response
	    while ((tempStr = buffInput.readLine()) != null){
	    	 ar.add(tempStr);
	    }
	     
	    buffInput.close();
	}
	catch(Exception e){
		e.printStackTrace();
		System.out.println(this.entity+",Exception occur in readDataFromLog "+e.toString()+",for targetHost-"+targetHost);
	}
	return ar;
}
private void sendCommands(ChannelShell channel,ArrayList cli){

	try{
		PrintStream ps = new PrintStream(channel.getOutputStream());
		
		for(int a=0;a<cli.size();a++){
			String getCli = (String)cli.get(a);
			// Each command is followed by an extra newline, and exit is sent after the last one.
			ps.println(getCli+"\n");
		}
		ps.println("exit");
		
		ps.flush();
	}
	catch(Exception e){
		e.printStackTrace();System.out.println(this.entity+",Error while sending commands: "+e.toString()+",for targetHost-"+targetHost);
	}
}

private ChannelShell getChannel(){
	
	try{
		// The cached channel is reused while connected. If opening fails, the field keeps its old
		// value, which may be null.
		if(memoryChannel == null || !memoryChannel.isConnected()){
			try{
				memoryChannel = (ChannelShell)getSession().openChannel("shell");
				memoryChannel.setPty(false);memoryChannel.connect();
			}
			catch(Exception e){
				e.printStackTrace();
				System.out.println(this.entity+",Error while opening channel: "+e.toString()+",for targetHost-"+targetHost);
			}
		}
	}
	catch(Exception e){
		e.printStackTrace();
		System.out.println(this.entity+",Exception occur in channel creation,"+e.toString()+",for targetHost-"+targetHost);
	}
return memoryChannel;
}




private Session getSession(){

try{
	// A new session is made only when none exists or the cached one is disconnected.
	if(session == null || !session.isConnected()){
		session = connect(targetHost,userName, password);
	}
}
catch(Exception e){
	e.printStackTrace();System.out.println(this.entity+",Exception occur in session creation"+e.toString()+",for targetHost-"+targetHost);
}
return session;
}


private Session connect(String hostname, String username, String password) {
	  JSch jsch = new JSch();
	  try {
	    // connect assigns the session field itself, so after a failed connect the field holds an
	    // unconnected session and getSession tries again on the next call.
	    session = jsch.getSession(username, hostname, port);
	    java.util.Properties config = new java.util.Properties();
	    // Host keys are not checked against known hosts, so an unknown host key does not stop the
	    // connection.
	    config.put("StrictHostKeyChecking", "no");
	    session.setConfig(config);
	    session.setPassword(password);
	    System.out.println("Connecting SSH to " + hostname + " - Please wait for few seconds... ");
	    session.connect();
	    System.out.println("Connected!");
	    
	  } catch (Exception e) {
		  e.printStackTrace();
		  System.out.println(this.entity+",An error occurred while connecting to "+hostname+": "+e.toString()+",for targetHost-"+targetHost);
	  }
	  return session;
	 }

	public static void main(String args[])
	{
		DellSSNMemoryTest as=new DellSSNMemoryTest(args);
				
		try
		{
			as.computeMeasures(new Hashtable());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Exception occur in the main method of the DellSSNMemoryTest:"+e.toString());
		}
	}
}
