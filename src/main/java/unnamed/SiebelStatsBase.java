/*
 * Gets server statistics from srvrmgr as alias/value pairs and caches them per target host and
 * port in static tables shared by all instances. collectValues limits refreshes for each host+port
 * key, allowing a new computeStats run only once 0.9 of the measure period has passed since the
 * last attempt. getMetrics reads the latest cached table, and both methods lock on the shared
 * syncFlag object. On Windows, computeStats uses setData and getListStatsData. Elsewhere it writes
 * a temporary shell script with quoted arguments, runs it and deletes it. Each output line
 * containing "*#" becomes a key and value, and an empty value is stored as "-5".
 */
package unnamed;

import com.eg.EgTestInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SiebelStatsBase extends SiebelCMDBase 
{
	/**
	 * Key is targetHost+portNo; value is a Hashtable of alias to value strings, replaced as a
	 * whole on each successful computeStats.
	 */
	public  static Hashtable measureTable = new Hashtable();
	/**
	 * Same key as measureTable. It holds the millisecond time of the last refresh attempt and is
	 * written before computeStats runs, so a failed run still waits out the period.
	 */
	public  static Hashtable htLastTime = new Hashtable();
	/**
	 * Created with new String, so this is a distinct lock object rather than an interned literal
	 * that other code could share.
	 */
	public  static  String syncFlag = new String("syncflag");
	protected String path;
	protected String host;
	protected String entSvr;
	protected String user;
	protected String pwd;
	protected String serverName;
	
	boolean isWin = false;
	

	private boolean debug = false;
	private   EgTestInfo testInfo = new EgTestInfo("agent");	
	EgUtilities egutil = EgUtilities.createInstance();
	
	public SiebelStatsBase(String[] args)
	{
		super(args);
		
		String debugStr = getValueForParam("debug");
		if(debugStr != null)
		{
			// "true" or "yes", in any case, enables debug output.
			if(debugStr.equalsIgnoreCase("true")||debugStr.equalsIgnoreCase("yes"))
			{
				debug = true;
			}
		}
		
		String osName = System.getProperty("os.name");
		if(osName != null)
		{
			osName = osName.trim().toLowerCase();
		}
		else
			osName = "";
		
		if ((osName.indexOf("win") >= 0) || (osName.indexOf("VISTA") >= 0) || (osName.indexOf("2008")>=0) || (osName.indexOf("2012")>=0)|| (osName.indexOf(" 7")>=0) || (osName.indexOf(" 8")>=0)|| (osName.indexOf(" 10")>=0)|| (osName.indexOf("2016")>=0)|| (osName.indexOf("2019")>=0) || (osName.indexOf(" 11")>=0) || (osName.indexOf("2022")>=0) )
		{
			isWin = true;
		}
		
		debug = true;
	}
	
	
	public boolean computeStats()
	{
		final String methodName = methodNameTemplate("computeStats");
		try
		{
			//This is for debug
			if(debug)
			System.out.println("SiebelStatsBase Host name is " + serverName);

			String cmd = "";
					
			ArrayList list = new ArrayList();
			Hashtable valueList = new Hashtable();		
			
			
			if(isWin == true)
			{
				try
				{
					// A failure here is only logged; getListStatsData is still tried.
					setData();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					printOutStackTrace(methodName + " Exception occured in setData()",e);
					
				}
				try
				{
					list = getListStatsData();
					
					printOut( methodName + "Data for list task : " + list);
					
					if(list != null && !list.isEmpty() && list.size() > 0)
					{
						printOut( methodName + "Measure for list taks size : " + list.size());
					}
					else
					{
												
						// A null or empty list returns false and leaves the cached table for this
						// key as it was.
						logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost + ",So returning";
						    		
										
						putWarningMessageToLogfile(logMessage);
						
						logMessage = "";
						return  false;
					}
		    		
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					printOutStackTrace(methodName + " Exception occured in collect data()",e);
				}
			}else
			{
				String cmd_Debug = "";
				// True means the script exists, and it replaces the inline srvrmgr command.
				if(createStatsScript())
				{
						cmd = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_stats.sh";
				}
				else
				{
					cmd = path+"bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName+" -u "+user+" -p "+pwd+" -l ENU -k \"*#\" -c \" list stats show STAT_ALIAS,CURR_VAL\"";
					cmd_Debug = path+"bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName+" -u "+user+" -p *** -l ENU -k \"*#\" -c \" list stats show STAT_ALIAS,CURR_VAL\"";
				}
				
				list = new ArrayList();
				
				// Runs with tmp_timeout from the parent class.
				list= egutil.getExecOutputLines(cmd,tmp_timeout,cmd,false);
				
				if(isWin == false)deleteScript();
				
				if(debug)
				{
					System.out.println("SiebelStatsBase   cmd  is " + cmd_Debug);
					System.out.println("SiebelStatsBase output is  " + list );
				}
				// With fewer than two elements the previous cached table is kept and false is
				// returned; element 0 holds the output lines.
				if(list == null || list.size() < 2)
				{	
					if(debug)System.out.println("SiebelStatsBase : Command output is null");
					return false;
				}
				list = (ArrayList)list.get(0);
				if(list == null)
				{	
					if(debug)System.out.println("SiebelStatsBase : Command output is null");
					return false;
				}
				
			}
			
			  valueList = new Hashtable();
			  valueList = getValuesFromPrompt(list);
			  // If parsing returned null, Hashtable.put throws NullPointerException, and the outer
			  // catch turns that into false.
			  measureTable.put(targetHost+portNo,valueList);
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	

	/**
	 * Lines without "*#" are skipped. For the rest, the first two tokens from egTokenizer become
	 * key and value, so tokens "Num Sessions" and "42" store "Num Sessions" -> "42". A repeated
	 * alias keeps the later line's value.
	 */
	private Hashtable getValuesFromPrompt(ArrayList outPutList)
	{
		
		
		try
		{
			int size = outPutList.size();		
			Hashtable valueList = new Hashtable();		
			
			String key= "";
			String value = "";	
			String line = null;
			
			ArrayList a = new ArrayList();
			
			// Output lines are of the form "<alias>*#<value>"
			for(int i=0;i<size;i++)
			{
				line = (String)outPutList.get(i);
				
				
				if(line != null && line.indexOf("*#") >= 0)
				{					
					if(debug)
					{
						System.out.println(" SiebelStatsBase Reading Output line: "+line);
					}					
					a = testInfo.egTokenizer(line, "*#");
					
					if(a != null && a.size() >= 2)
					{
						key = (String)a.get(0);
						
						if(key != null)
						{
							key = key.trim();
							
							value = (String)a.get(1);
							
							//Defaulting the value												
							if(value == null || value.trim().length() == 0)value = "-5";
							valueList.put(key,value.trim());
						}
					}
				}	
				
			}
			
			if(debug)
			{
				System.out.println("SiebelStatsBase: valueList  is  "+ (Hashtable)valueList );
			}
			
			
			return valueList;
			
		}
	
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Replaces every occurrence of ptrn; for example "a-b-c" with "-" to "+" appends "a+", then
	 * "b+", then the remaining "c", giving "a+b+c".
	 */
	private String replace(String source, String ptrn, String replacement)
	{
	StringBuffer sb = new StringBuffer();
		for(int idx = -1;(idx=source.indexOf(ptrn))> -1;){
			sb.append(source.substring(0, source.indexOf(ptrn)) + replacement);
			source = source.substring(source.indexOf(ptrn)+ptrn.length(), source.length());
		}
		if(source.length()>0) sb.append(source);
		return sb.toString();
	}
	
	// Converts values written in exponent notation ("e+" / "E-") to plain doubles
	public double convertValue(String val)
	{
		double value = 0.0;
		StringTokenizer st = null;
		String first = "";
		String second = "";
		// Each marker counts only when it is found past position 0.
		int res1 = val.indexOf("e+");
		int res2 = val.indexOf("E-");
		
		if(res1 > 0)
		{
			st = new StringTokenizer(val,"+");
			int count = st.countTokens();
			first = st.nextToken();
			second = st.nextToken();
			double d1 = Double.parseDouble(first.substring(0,first.indexOf('e')-1));
			double d2 = Double.parseDouble(second);
			if(d1 == 0.0)
			{
				return d1;
			}
			if(d2 == 0.0)
			{
				return d1/1.0;
			}
			return d1*Math.pow(10,d2);
		}
		else if(res2 > 0)
		{
			st = new StringTokenizer(val,"-");
			int count = st.countTokens();
			first = st.nextToken();
			second = st.nextToken();
			double d1 = Double.parseDouble(first.substring(0,first.indexOf('E')-1));
			double d2 = Double.parseDouble(second);
			if(d1 == 0.0)
			{
				return d1;
			}
			if(d2 == 0.0)
			{
				return d1/1.0;
			}
			return d1/Math.pow(10,d2);
		}
		
		// Input with neither marker, including lowercase "e-" or uppercase "E+", goes straight to
		// Double.parseDouble, which throws NumberFormatException on non-numeric text.
		value = Double.parseDouble(val);
		return value;
	}
	
	public boolean collectValues()
	{
		
		boolean status = true;
			 
		// Locking on the shared object stops two instances for the same host and port from both
		// refreshing; with measurePeriod 300000 a refresh runs once 270000 ms have passed, and
		// always on the first call because prevTime starts at 0.
		synchronized(syncFlag)
		{
			long currTime = System.currentTimeMillis();
			Long ll = null;
			try
			{
				ll = (Long)htLastTime.get(targetHost+portNo);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			long prevTime = 0;
			if(ll != null)
			{
				prevTime = ll.longValue();
			}
			
		
			// Stats are shared per host and port; refresh them at most once per measure period
			if((currTime -prevTime) >= 0.9 * measurePeriod)
			{
				
				htLastTime.put(targetHost+portNo,new Long(currTime));
				
				status  = computeStats();
				
			}
		}
		// Stays true when no refresh was due, so callers go on to read the cached table.
		return status;
	}
	
	public Hashtable getMetrics()
	{
		Hashtable valueTable = new Hashtable();
		
		synchronized(syncFlag)
		{
			// Null until a computeStats run for this host and port has succeeded.
			valueTable = (Hashtable)measureTable.get(targetHost+portNo);
		}
		
		return valueTable;
	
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
	
	
	private void deleteScript() 
	{

		File temp_file = null;
		FileWriter fw = null;
		PrintWriter pw = null;

		try 
		{

			// Uses the "_stats.sh" suffix, separate from the "_net.sh" name in SiebelNetTest, so
			// both scripts can exist for the same reportingName and port.
			temp_file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_stats.sh");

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
	 * Reuses an existing file unchanged; otherwise it writes the environment setup and the srvrmgr
	 * command, then runs chmod 700. It returns false only when creating or writing throws.
	 */
	private boolean createStatsScript() 
	{

		File temp_file = null;
		FileWriter fw = null;
		PrintWriter pw = null;

		try 
		{

			temp_file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_stats.sh");

			if (temp_file.exists()) 
			{
				return true;
			}

			try 
			{
				temp_file.createNewFile();
				
				pw = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_stats.sh"));
				
				pw.println("#!/bin/sh");
				
				if(egutil.getOSName().equalsIgnoreCase("AIX"))
				{
					pw.println("LIBPATH=.:"+shellQuote(path)+"lib:/opt/egurkha/lib:$LIBPATH");
					pw.println("export LIBPATH");
				}
				else
				{
					pw.println("LD_LIBRARY_PATH=.:"+shellQuote(path)+"lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
					pw.println("export LD_LIBRARY_PATH");
				}
				
				pw.println(shellQuote(path)+"siebenv.sh");
				
				// The "*#" delimiter passed with -k is the one getValuesFromPrompt splits on, and
				// the two columns requested give each line an alias and a current value.
				pw.println(shellQuote(path)+"bin/srvrmgr -g "+shellQuote(host)+" -e "+shellQuote(entSvr)+" -s "+shellQuote(serverName)+" -u "+shellQuote(user)+" -p "+shellQuote(pwd)+" -l ENU -k \"*#\" -c \" list stats show STAT_ALIAS,CURR_VAL\"");
				pw.println("");
				pw.close();
				
				String fileStr = "";
				fileStr = "chmod 700 " + "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_stats.sh";
				
				ArrayList out = egutil.getExecOutputLines(fileStr);
				
				if(out != null)
				{
					ArrayList outError = (ArrayList)out.get(1);
					if(outError != null && outError.size() > 0)
					{
						logToErrorFile("Error", "Siebel Stats Base.temp File permission ", "Temp script File permission error "+outError );
					}
					
				}
				
			} 
			catch (Exception e) 
			{
				logToErrorFile("Error", "Siebel Stats Base.temp File permission ", "Temp script File permission error "+e.toString() );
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
	 * Wraps the value in single quotes and turns each ' into '\''; for example ab'c becomes
	 * 'ab'\''c'.
	 */
	private static String shellQuote(String value)
	{
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Calls computeStats directly, so the collectValues period check does not apply.
	 */
	public static void main(String args[])
	{   
		SiebelStatsBase base = new SiebelStatsBase(args);
		
			base.computeStats();
		
	}	
}
