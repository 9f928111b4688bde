/*
 * Checks whether the visutl utility can connect to a data source and times the attempt. The
 * constructor reads the connection parameters, detects Windows from the os.name property and makes
 * the install path end with that platform's separator. computeMeasures then builds the command and
 * runs it. On non-Windows hosts the command runs from a generated shell script in a fixed temp
 * directory, which is deleted after each run. When output comes back, it adds one measure:
 * availability (100 or 0) and response time in seconds (-1 when no "Connected." line appears).
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class SiebelNetTest extends GenericTest
{
	
	/**
	 * Two values per measure, in the order they are added: availability, then response time.
	 */
	private final static int i_measureCount = 2;
	private String path;
	private String datasource;
	private String table_Owner;
	private String user;
	private String pwd;
	private String node = "";
	
	boolean isWin = false;
	
	private String cmd = "";
	private String debug_cmd = "";
	private String hostname = "";
	EgUtilities egutil = EgUtilities.createInstance();
	
		
	public SiebelNetTest(String[] args)
	{
		super(args);
		path = getValueForParam("InstallDirectory");
		datasource = getValueForParam("SiebelDataSource");
		table_Owner = getValueForParam("TableOwnerName");
		user = getValueForParam("UserName");
		pwd = getValueForParam("Password");
		node = getValueForParam("NODE");
		
		String osName = System.getProperty("os.name");
		if(osName != null)
		{
			osName = osName.trim().toLowerCase();
		}
		else
		{
			osName = "";
		}
		
		
		// Any match marks the host as Windows, which selects the cmd.exe command form and
		// backslash paths; for example "windows server 2019" matches "win".
		if ((osName.indexOf("win") >= 0) || (osName.indexOf("VISTA") >= 0) || (osName.indexOf("2008")>=0) || (osName.indexOf("2012")>=0)|| (osName.indexOf(" 7")>=0) || (osName.indexOf(" 8")>=0)|| (osName.indexOf(" 10")>=0)|| (osName.indexOf("2016")>=0)|| (osName.indexOf("2019")>=0) || (osName.indexOf(" 11")>=0) || (osName.indexOf("2022")>=0) )
		{
			isWin = true;
		}
		setMeasureCount(i_measureCount);
		
		if(isWin == true)
		{
			// For example "C:/app" becomes "C:\app\", so "bin\visutl.exe" can be appended directly
			// in computeMeasures.
			path = path.replace('/','\\');
			if(!path.endsWith("\\"))
			{
				path = path +"\\";
			}
		}
		else
		{	
			path = path.replace('\\','/');
			if(!path.endsWith("/"))
			{
				path = path +"/";
			}
		}
	}
	
	@Override
	public void computeMeasures(Hashtable hashTable)
	{
		hostname = getHostName();
		System.out.println("SiebelNetTest:hostname  is " + hostname);
		
		int ctr = 0;

		if(isWin == true)
		{
			cmd = "cmd.exe /c " + path + "bin\\visutl.exe /u "+user+" /p "+pwd+" /c "+datasource+" /D "+table_Owner+" /A "+hostname + " /N " +node;
			// Same command with the password replaced by "***", so the log line printed after the
			// run does not show it.
			debug_cmd = "cmd.exe /c " + path + "bin\\visutl.exe /u "+user+" /p "+"***"+" /c "+datasource+" /D "+table_Owner+" /A "+hostname + " /N " +node;
			
		}
		else
		{
			// True means the script file exists, so the script replaces the inline command and its
			// arguments arrive shell-quoted.
			if(createStatsScript())
			{  
				cmd = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh";
			}
			else
			{
				cmd = path+"bin/visutl -u "+user+" -p "+pwd+" -c "+datasource+" -D "+table_Owner+" -A "+hostname + " -N " +node;
				debug_cmd = path+"bin/visutl -u "+user+" -p ***"+" -c "+datasource+" -D "+table_Owner+" -A "+hostname + " -N " +node;
			
			}
		}
		
		ArrayList list = new ArrayList();
		double val1=0.0;
		double val2 = -1.0;
			
		long startTime = 0;
			
		try
		{
			startTime = System.currentTimeMillis();
			// Element 1 of the result is itself a list of output line strings, scanned below.
			list=egutil.getExecOutputLines(cmd);
			
			// Deleted after every run, so the next createStatsScript call rewrites it with the
			// current hostname.
			if(isWin == false)deleteScript();
			
			System.out.println("SiebelNetTest cmd  is " + debug_cmd + " output is " + list );
			
			// With fewer than two elements no measure is added for this run.
			if(list != null && list.size() >=2)
			{
				list = (ArrayList)list.get(1);
				
				if(list != null)
				{
					
					// Availability and response time are taken from the "Connected." line
					for(int i=0;i<list.size();i++)	
					{
						String data = (String)list.get(i);		
						// Only a whole line equal to "Connected." (any case) counts. The end time
						// is read after the command has finished, so the time covers the full run;
						// for example a start of 1000 ms and an end of 3500 ms gives 2.5 seconds.
						if(data.equalsIgnoreCase("Connected."))
						{
							long endTime = System.currentTimeMillis();
							val1=100.00;
							val2 = (endTime- startTime)/1000.0;
						}	
						
					}	
					
					ArrayList val = new ArrayList();
					val.add(new Double(val1));
					val.add(new Double(val2));
					addNewMeasure(val);
				}
				else
				{
					val1=0.00;
					val2 = -5.0;
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the local host name, or an empty string if the lookup throws.
	 */
	public String getHostName()
	{
		String hostName = "";
		try 
		{
			InetAddress addr = InetAddress.getLocalHost();
			hostName = addr.getHostName();
		} 
		catch (Exception ex)
		{
		}
		
		return hostName;
	} 
	
	
	/**
	 * Removes the same per-reportingName-and-port file that createStatsScript writes; a missing
	 * file is skipped.
	 */
	private void deleteScript() 
	{

		File temp_file = null;
		FileWriter fw = null;
		PrintWriter pw = null;

		try 
		{

			temp_file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh");

			if (temp_file.exists()) 
			{
				temp_file.delete();
			}
			temp_file = null;
			fw = null;
			pw = null;

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			temp_file = null;
			fw = null;
			pw = null;
		}
	}
	
	/**
	 * Reuses an existing file unchanged. Otherwise it writes a library path export (LIBPATH on
	 * AIX, LD_LIBRARY_PATH elsewhere), the siebenv.sh call and the visutl command, then runs chmod
	 * 700. It returns false only when creating or writing throws, and the caller then falls back
	 * to the inline command.
	 */
	private boolean createStatsScript() 
	{

		File temp_file = null;
		FileWriter fw = null;
		PrintWriter pw = null;

		try 
		{

			temp_file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh");

			if (temp_file.exists()) 
			{
				return true;
			}

			try 
			{
				temp_file.createNewFile();
				
				pw = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh"));
				
				pw.println("#!/bin/sh");
				
				if(egutil.getOSName().equalsIgnoreCase("AIX"))
				{
					// The path already ends in "/" from the constructor, so '/opt/app/'lib is
					// joined by the shell into /opt/app/lib.
					pw.println("LIBPATH=.:"+shellQuote(path)+"lib:/opt/egurkha/lib:$LIBPATH");
					pw.println("export LIBPATH");
				}
				else
				{
					pw.println("LD_LIBRARY_PATH=.:"+shellQuote(path)+"lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
					pw.println("export LD_LIBRARY_PATH");
				}
				
				pw.println(shellQuote(path)+"siebenv.sh");
				
				pw.println(shellQuote(path)+"bin/visutl -u "+shellQuote(user)+" -p "+shellQuote(pwd)+" -c "+shellQuote(datasource)+" -D "+shellQuote(table_Owner)+" -A "+shellQuote(hostname) + " -N " +shellQuote(node));
				pw.println("");
				pw.close();
				
				String fileStr = "";
				fileStr = "chmod 700 " + "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh";
				
				ArrayList out = egutil.getExecOutputLines(fileStr);
				
				if(out != null)
				{
					ArrayList outError = (ArrayList)out.get(1);
					if(outError != null && outError.size() > 0)
					{
						logToErrorFile("Error", "Siebel  NetTest .temp File permission ", "Temp script File permission error "+outError );
					}
					
				}
				
			} 
			catch (Exception e) 
			{
				logToErrorFile("Error", "Siebel  NetTest.temp File permission ", "Temp script File permission error "+e.toString() );
				e.printStackTrace();
				return false;
			} 
			finally
			{
				try
				{
					if(pw != null)pw.close();
				}
				catch(Exception e)
				{
					
				}
			}

			
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			return true;
		}
	}

	
	/**
	 * Wraps the value in single quotes and turns each ' into '\'' so the shell reads it literally;
	 * for example ab'c becomes 'ab'\''c', and null becomes 'null'.
	 */
	private static String shellQuote(String value)
	{
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Runs one check with the command-line arguments and an empty table.
	 */
	public static void main(String args[])
	{
		SiebelNetTest test = new SiebelNetTest(args);
		Hashtable hs = new Hashtable();
		test.computeMeasures(hs);
		
	}
}
