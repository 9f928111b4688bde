/*
 * Collects health, memory, CPU and uptime measures for one storage cell and reports them as a
 * single row keyed by the cell name. getCellStatusMeasures parses two line lists from the base
 * class: "key: value" cell details and whitespace-separated metric lines. It turns them into 23
 * doubles, with -5.0 kept wherever a value could not be found. Uptime is compared against the
 * previous run's value, kept in a per-host, per-reporting-name file under the agent logs
 * directory. This lets each cycle report the seconds elapsed since the last collection and whether
 * the cell restarted in between.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class OraExaCelStsTest extends OraExaBase
{
	
	protected boolean isFirst = true;	
	/**
	 * Uptime in seconds from the current cycle, set by getUptimeMeasures; reset to 0.0 when no
	 * usable uptime is parsed.
	 */
	private double currSysuptime = 0.0;
	/**
	 * Uptime in seconds read back from the file, then overwritten with the current value once the
	 * comparison is done.
	 */
	private double prevSysuptime = 0.0;
	/**
	 * Stream fields shared by the synchronized read and write helpers; each helper closes its
	 * stream and sets it back to null in its finally block.
	 */
	protected DataOutputStream dos = null;
	protected DataInputStream dis = null;
	protected File f = null;
	/**
	 * Field initializers run after super(params) returns, so targetHost and reportingName here
	 * hold whatever the base-class constructor assigned.
	 */
	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/"+"OraExaCellStatusUptime_" + targetHost + "_" + this.reportingName;

	public OraExaCelStsTest(String params[])
	{
		super(params);
		
		String methodName = methodNameTemplate("Constructor");
		// Only the path is built here; the file itself is first created by writeUpTimeToFile on
		// the first cycle that parses a positive uptime.
		f = new File(installdir);
	}

	@Override
	public void computeMeasures(Hashtable hash)
	{
		// Normal collection path: debug false means every parsed row is passed to addNewMeasure.
		debugComputeMeasures(hash, false);
	}
	
	
	// Takes additional parameter flag to set debug
	public void debugComputeMeasures(Hashtable hash, boolean debug)
	{
		// With debug true the rows are only printed, which is how main runs the test without
		// reporting anything; each hashtable key is a cell name and its value is the 23-value row.
		String methodName = methodNameTemplate("debugComputeMeasures");
		int cnt = 0;
		ArrayList row = new ArrayList();
		Hashtable rowhash = new Hashtable();
		Hashtable hashcellstatus = getCellStatusMeasures();
		// Null or failed results from getCellStatusMeasures produce no rows at all for this cycle.
		if (isHashtableNull(hashcellstatus))
		{
			// Data not available or some error occurred
		}
		else
		{
			int sizecellstatus = hashcellstatus.size();
			printOut(methodName + "Length of Cell Status hashtable :" + sizecellstatus);
			
			Enumeration enumhash = hashcellstatus.keys();

			// getCellStatusMeasures always puts exactly one entry, so this loop normally runs
			// once, possibly with an empty-string key when no name line was found.
			if (enumhash != null && enumhash.hasMoreElements())
			{
				while (enumhash != null && enumhash.hasMoreElements())
				{
					String key = (String) enumhash.nextElement();
					ArrayList measurearray = (ArrayList)hashcellstatus.get(key);
					
					if (!debug)
						addNewMeasure(key, measurearray);
					
					printOut(methodName + ": info :" + key + " : MeasureArrayList :" + measurearray);

				}
			}
			
			
		}
		
	}

	/**
	 * Builds the single row in a fixed column order; every measure starts at -5.0 and keeps it if
	 * its source list is missing or its line never appears.
	 */
	protected Hashtable getCellStatusMeasures()
	{
		String methodName = methodNameTemplate("getCellStatusMeasures");
		
		String cellname = "";
		String cellinfoStr = "";
		String cellStatusStr = "";
		String fanStatusStr = "";
		String temperatureStatusStr = "";
		String powerStatusStr = "";
		String cellsrvStatusStr = "";
		String msStatusStr = "";
		String rsStatusStr = "";
		String ledStatusStr = "";
		String uptimeStr = "";

		String batchargeStr = "";
		String bbutempStr = "";
		String celltempStr = "";
		String physicalmemoryStr = "";
		String cellMemoryStr = "";
		String managementMemoryStr = "";
		String swapusageStr = "";
		String virtualMemoryCStr = "";
		String virtualMemoryMStr = "";
		String CPUUtilStr = "";
		String CPUMStr = "";
		String CPUCStr = "";

		
		double cellStatus = -5.0;
		double fanStatus = -5.0;
		double temperatureStatus = -5.0;
		double powerStatus = -5.0;
		double cellsrvStatus = -5.0;
		double msStatus = -5.0;
		double rsStatus = -5.0;
		double ledStatus = -5.0;
		double uptime = -5.0;
		double uptimesincelast = -5.0;
		double isRestarted = -5.0;

		double batcharge = -5.0;
		double bbutemp = -5.0;
		double celltemp = -5.0;
		double physicalmemory = -5.0;
		double cellMemory = -5.0;
		double managementMemory = -5.0;
		double swapusage = -5.0;
		double virtualMemoryC = -5.0;
		double virtualMemoryM = -5.0;
		double CPUUtil = -5.0;
		double CPUC = -5.0;
		double CPUM  = -5.0;
				
		String upTimeStr = "";
		int tempidx = 0;
		int position = 0;
		
		ArrayList templist = new ArrayList();
		ArrayList tempStrlist = new ArrayList();
		ArrayList row = new ArrayList();
		ArrayList tempMemMetrics = new ArrayList();

		Hashtable rowhash = new Hashtable();

		
		/**
		Sample metric output
		CL_BBU_TEMP	cell01 32.625 C
		CL_MEMUT	cell01 18.29 %
		CL_MEMUT_CS	cell01 0.13 %
		CL_MEMUT_MS	cell01 18.16 %
		CL_SWAP_USAGE	cell01 0.99 %
		CL_VIRTMEM_CS	cell01 10.0 MB
		CL_VIRTMEM_MS	cell01 14.4 GB
		CL_CPUT	cell01 15.66 %
		CL_CPUT_CS	cell01 0.2 %
		CL_CPUT_MS	cell01 11.76 %

		**/
		
		String metricname = "";

		// The cell-details list supplies the name, the status strings and the uptime text; uptime
		// and all status measures are computed only when it is available.
		templist = getCellDetails();
		printOut(methodName+"Data for Cell_Details is :"+templist);
		
		if (isArrayListNull(templist))
		{
			printOut(methodName+"Cell_Details measures not available");
				
		}
		else
		{
			int size = templist.size();
			printOut(methodName+"Size of Cell_Details Data :"+size);
			String strline = "";
			
			for (int i = 0 ; i < size ; i++)
			{
				strline = (String)templist.get(i);
				strline = strline.trim();
				
				if (isStringNull(strline))
				{
					// Line is empty
				}
				else
				{				
					// Prefix checks on trimmed lines; getDataAndValue takes the text after the
					// key, and a key repeated in the list keeps its last value.
					if (strline.startsWith("name:"))
					{
						cellname = getDataAndValue(strline);
					}
					else if (strline.startsWith("status:"))
					{
						cellStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("fanStatus:"))
					{
						fanStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("temperatureStatus:"))
					{
						temperatureStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("powerStatus:"))
					{
						powerStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("cellsrvStatus:"))
					{
						cellsrvStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("msStatus:"))
					{
						msStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("rsStatus:"))
					{
						rsStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("locatorLEDStatus:"))
					{
						ledStatusStr = getDataAndValue(strline);
					}
					else if (strline.startsWith("upTime:"))
					{
						uptimeStr = getDataAndValue(strline);
					}
				}
			}
		
			// Uptime, uptime since last measure and restart flag
			double uptimeSecs = getUptime(uptimeStr);
			printOut("Uptime In Secconds :" + uptimeSecs);
			// Returns [uptime in minutes, seconds since last collection, restart flag] and updates
			// the uptime file as a side effect.
			ArrayList uptimeList = getUptimeMeasures(uptimeSecs);
			// If the list is null or empty, all three uptime columns fall back to -5.0.
			if (isArrayListNull(uptimeList))
			{
				uptime = -5.0;
				uptimesincelast = -5.0;
				isRestarted = -5.0;
			}
			else
			{
				// The entries are Doubles; concatenating with "" turns them into strings for
				// convertToDouble.
				String uptimeValStr = "" + uptimeList.get(0);
				String uptimeSinceLastStr = "" + uptimeList.get(1);
				String isRestartedStr = "" + uptimeList.get(2);
				uptime = convertToDouble(uptimeValStr);
				uptimesincelast = convertToDouble(uptimeSinceLastStr);
				isRestarted = convertToDouble(isRestartedStr);
			}
			
			// Each status string is mapped by getStatusValue; an absent line leaves the string
			// empty, and that empty string is what gets mapped.
			cellStatus = getStatusValue(cellStatusStr);
			fanStatus = getStatusValue(fanStatusStr);
			temperatureStatus = getStatusValue(temperatureStatusStr);
			powerStatus = getStatusValue(powerStatusStr);
			cellsrvStatus = getStatusValue(cellsrvStatusStr);
			msStatus = getStatusValue(msStatusStr);
			rsStatus = getStatusValue(rsStatusStr);
			ledStatus = getStatusValue(ledStatusStr);
		}
		
		// Second source: metric lines whose third whitespace-separated token is the value, for
		// example "CL_BBU_TEMP cell01 32.625 C" gives tokens [CL_BBU_TEMP, cell01, 32.625, C] and
		// yields 32.625.
		ArrayList templist_memstr = getCellMetricCurrentDetails();
		printOut(methodName+"Data for Metric_Current_Attributes is :"+templist_memstr);
	
		if (isArrayListNull(templist_memstr))
		{
			printOut(methodName+"Metric_Current_Attributes measures not available");
				
		}
		else
		{
			int metriclist_memstr_size = templist_memstr.size();
			printOut(methodName+"Size of Metric_Current_Attributes Data :"+metriclist_memstr_size);

			for (int i = 0 ; i < metriclist_memstr_size ; i++)
			{
				new ArrayList();
				String temp_memstr = (String)templist_memstr.get(i);
				temp_memstr = temp_memstr.trim();
				
				if (isStringNull(temp_memstr))
				{
					// Line is empty
					
				}
				else
				{				
					
					// Order and the trailing spaces matter: without the space, "CL_MEMUT" would
					// also match CL_MEMUT_CS and CL_MEMUT_MS lines because it is checked first.
					// The same holds for "CL_CPUT " ahead of the CS and MS CPU lines.
					if (temp_memstr.startsWith("CL_BBU_CHARGE"))
					{
						batchargeStr = (String) getTokenString(temp_memstr, "\t ").get(2);
					}
					else if (temp_memstr.startsWith("CL_BBU_TEMP"))
					{
						
						bbutempStr = (String) getTokenString(temp_memstr, "\t ").get(2);
					}
					else if (temp_memstr.startsWith("CL_TEMP"))
					{
						celltempStr = (String) getTokenString(temp_memstr, "\t ").get(2);
					}
					else if (temp_memstr.startsWith("CL_MEMUT "))
					{
						// Tokens are split on tab or space, so index 2 is the value after the
						// metric name and cell name.
						physicalmemoryStr = (String) getTokenString(temp_memstr, "\t ").get(2);						
					}
					else if (temp_memstr.startsWith("CL_MEMUT_CS "))
					{
						cellMemoryStr = (String) getTokenString(temp_memstr, "\t ").get(2);						
					}
					else if (temp_memstr.startsWith("CL_MEMUT_MS "))
					{
						managementMemoryStr = (String) getTokenString(temp_memstr, "\t ").get(2);						
					}
					else if (temp_memstr.startsWith("CL_SWAP_USAGE "))
					{
						swapusageStr = (String) getTokenString(temp_memstr, "\t ").get(2);						
					}
					else if (temp_memstr.startsWith("CL_VIRTMEM_CS "))
					{
						String unitStr = "";
						ArrayList tokens = getTokenString(temp_memstr, "\t ");
						virtualMemoryCStr = (String)tokens.get(2);
						unitStr = (String)tokens.get(3);
						// Virtual memory lines carry their own unit in token 3, for example "14.4
						// GB" or "10.0 MB". getCalculatedSize normalizes both to GB so the two
						// columns share a unit.
						virtualMemoryC = getCalculatedSize(convertToDouble(virtualMemoryCStr), unitStr, "GB");
					}
					else if (temp_memstr.startsWith("CL_VIRTMEM_MS "))
					{
						String unitStr = "";
						ArrayList tokens = getTokenString(temp_memstr, "\t ");
						virtualMemoryMStr = (String)tokens.get(2);
						unitStr = (String)tokens.get(3);
						virtualMemoryM = getCalculatedSize(convertToDouble(virtualMemoryMStr), unitStr, "GB");
					}
					else if (temp_memstr.startsWith("CL_CPUT "))
					{						
						CPUUtilStr = (String) getTokenString(temp_memstr, "\t ").get(2);
					}
					else if (temp_memstr.startsWith("CL_CPUT_CS"))
					{						
						CPUCStr = (String) getTokenString(temp_memstr, "\t ").get(2);
					}
					else if (temp_memstr.startsWith("CL_CPUT_MS"))
					{						
						CPUMStr = (String) getTokenString(temp_memstr, "\t ").get(2);
					}
							
				}
			}
						
			// Conversion happens once after the loop; virtual memory was already converted inside
			// it, so it is not repeated here.
			batcharge = convertToDouble(batchargeStr);
			bbutemp = convertToDouble(bbutempStr);
			celltemp = convertToDouble(celltempStr);
			physicalmemory = convertToDouble(physicalmemoryStr);
			cellMemory = convertToDouble(cellMemoryStr);
			managementMemory = convertToDouble(managementMemoryStr);
			swapusage = convertToDouble(swapusageStr);
			CPUUtil = convertToDouble(CPUUtilStr);
			CPUC = convertToDouble(CPUCStr);
			CPUM = convertToDouble(CPUMStr);				
				
			
			printOut(methodName+"Cell name                      :"+cellname);
			printOut(methodName+"Cell status                    :"+cellStatusStr);
			printOut(methodName+"Fan status                     :"+fanStatusStr);
			printOut(methodName+"Temperature status             :"+temperatureStatusStr);
			printOut(methodName+"Power status                   :"+powerStatusStr);
			printOut(methodName+"Cell server status             :"+cellsrvStatusStr);
			printOut(methodName+"Management server status       :"+msStatusStr);
			printOut(methodName+"Restart server status          :"+rsStatusStr);
			printOut(methodName+"LED status                     :"+ledStatusStr);
			printOut(methodName+"Uptime                         :"+uptimeStr);
			printOut(methodName+"Uptime since last measure      :"+uptimesincelast);
			printOut(methodName+"Is restarted?                  :"+isRestarted);
			printOut(methodName+"Battery charge                 :"+batchargeStr);
			printOut(methodName+"Temperature of disk controller :"+bbutempStr);
			printOut(methodName+"Temperature of cell            :"+celltempStr);
			
			printOut(methodName+"Physical memory utilization    :"+physicalmemoryStr);
			printOut(methodName+"Physical memory utilized by CS :"+cellMemoryStr);
			printOut(methodName+"Physical memory utilized by MS :"+managementMemoryStr);
			printOut(methodName+"Swap memory usage              :"+swapusageStr);
			printOut(methodName+"Virtual memory utilized by CS  :"+virtualMemoryCStr);
			printOut(methodName+"Total memory utilized by MS    :"+virtualMemoryMStr);
			
			printOut(methodName+"CPU utilization                :"+CPUUtilStr);
			printOut(methodName+"CPU utilized by CS             :"+CPUCStr);						
			printOut(methodName+"CPU utilized by MS             :"+CPUMStr);
			
		}
				
		// Column order here is the contract with the reported measures: 8 statuses, 3 uptime
		// values, 3 battery and temperature values, 4 memory percentages, 2 virtual-memory sizes
		// in GB, and 3 CPU percentages.
		row.add(new Double(cellStatus));
		row.add(new Double(fanStatus));
		row.add(new Double(temperatureStatus));
		row.add(new Double(powerStatus));
		row.add(new Double(cellsrvStatus));
		row.add(new Double(msStatus));
		row.add(new Double(rsStatus));
		row.add(new Double(ledStatus));
		row.add(new Double(uptime));
		row.add(new Double(uptimesincelast));
		row.add(new Double(isRestarted));
		row.add(new Double(batcharge));
		row.add(new Double(bbutemp));
		row.add(new Double(celltemp));
		
		row.add(new Double(physicalmemory));
		row.add(new Double(cellMemory));
		row.add(new Double(managementMemory));
		row.add(new Double(swapusage));
		
		
		row.add(new Double(virtualMemoryC));
		row.add(new Double(virtualMemoryM));
		row.add(new Double(CPUUtil));
		row.add(new Double(CPUC));
		row.add(new Double(CPUM));
		
		
		// A missing name line leaves cellname empty, so the row is then stored under the
		// empty-string key.
		rowhash.put(cellname, row);
		
		return rowhash;
		
	}



	/**
	 * Converts uptime text of the form "<days> days, <hours>:<minutes>" to seconds; any seconds
	 * field is ignored and any parse failure yields 0.
	 */
	protected double getUptime(String strUptime)
	{
		String methodName = methodNameTemplate("getUptime");
		ArrayList arrlist = new ArrayList();
		String strLine = strUptime;
		String strDays = "0";
		String strHours = "0";
		String strMins = "0"; // Default value is zero
		String strSecs = "0";
		String strTemp = "";
		
		double dblDaySec = 0;
		double dblHourSec = 0;
		double dblMinSec = 0;
		double dblSec = 0;
		
		try
		{
			
			// The comma separates the day part from the hour:minute part, for example "3 days,
			// 4:05" gives "3 days" and " 4:05".
			arrlist = getTokenString(strLine, ",");

			// The first space-separated token of the day part is the day count, "3" in the
			// example.
			strDays = (String) getTokenString((String) arrlist.get(0), " ").get(0);
			strDays = strDays.trim();

			strTemp = (String) arrlist.get(1);
			// Splitting " 4:05" on the colon gives hours " 4" and minutes "05".
			arrlist = getTokenString(strTemp, ":");
			strHours = (String) arrlist.get(0);
			strMins = (String) arrlist.get(1);

			try
			{				
				dblDaySec = convertToDouble(strDays);
				dblHourSec = convertToDouble(strHours);
				dblMinSec = convertToDouble(strMins);
			}
			catch (Exception e)
			{
				printOut(methodName + "Error occured while parsing the string values");
				
			}
			
			// Example: 3 days, 4 hours and 5 minutes give 3*86400 + 4*3600 + 5*60 = 273900
			// seconds.
			dblSec = (dblDaySec * 86400) + (dblHourSec * 3600) + (dblMinSec * 60);
			printOut(methodName + "UptimeTest - day/hour/mins are: " + dblDaySec + " " + dblHourSec + " "
					+ dblMinSec);
			printOut(methodName+"days in seconds :"+ dblSec);
			
		}
		catch (Exception e)
		{
			printOutStackTrace(methodName,e);
		}
		return dblSec;
	}

	/**
	 * Compares the current uptime with the value stored by the previous cycle; the file is the
	 * only state that survives across runs.
	 */
	protected ArrayList getUptimeMeasures(double curSec)
	{
	String methodName = methodNameTemplate("getUptimeMeasures");	
	double currTime = curSec;
    long modified = f.lastModified();
    ArrayList templist = new ArrayList();
    
    // A non-positive uptime means parsing failed; nothing is written, so the stored previous value
    // is kept for the next cycle.
    if (currTime <= 0.0)
    {
    	currSysuptime = 0.0;
    	templist.add(new Double(-5.0));
    	templist.add(new Double(-5.0));
    	templist.add(new Double(-5.0));
    	return templist;
    }
	
	// With no stored file there is nothing to compare, so the first cycle reports uptime, -5.0 for
	// the difference, 0.0 for the restart flag, and seeds the file.
	if ((currSysuptime == 0.0) && (!f.exists()))
    {
      currSysuptime = currTime;
      
      double prevUptime = currSysuptime/60;
      
      templist.add(new Double(prevUptime));
      templist.add(new Double(-5.0));
      templist.add(new Double(0.0));
      writeUpTimeToFile(currSysuptime);
    }
    else
    {
      if (!f.exists())
      {
        // first cycle
        currSysuptime = currTime;
        double prevUptime = currSysuptime/60;
        
        templist.add(new Double(prevUptime));
        templist.add(new Double(-5.0));
        templist.add(new Double(0.0));
        writeUpTimeToFile(currSysuptime);
      }
      else
      {
        // The file exists, so the stored seconds become the baseline; readUpTimeFromFile returns
        // -5.0 if it cannot read a value.
        currSysuptime = currTime;
        prevSysuptime = readUpTimeFromFile();
        
        // An uptime smaller than the stored one means the counter started over, so a restart
        // happened between the two collections.
        if (currSysuptime < prevSysuptime)
        {
          /*System restarted since last collection time*/
          double prevUptime = currSysuptime/60;

          templist.add(new Double(prevUptime));
          // After a restart the whole current uptime is the time since last collection that can be
          // accounted for.
          templist.add(new Double(currSysuptime));
          templist.add(new Double(1.0));
        }
        else
        {
        	printOut(methodName + " prev = "+prevSysuptime+" curr = "+currSysuptime+" diff = "+(currSysuptime - prevSysuptime));
        	  double prevUptime = currSysuptime/60;
        	  templist.add(new Double(prevUptime));
        	  // Example: stored 273900, current 274200 gives 300 seconds elapsed, 4570 minutes
        	  // uptime and restart flag 0.0.
        	  templist.add(new Double(currSysuptime - prevSysuptime));
        	  templist.add(new Double(0.0));
        }
        prevSysuptime = currSysuptime;
        // The file is overwritten every cycle with the current seconds so the next cycle compares
        // against this one.
        writeUpTimeToFile(currSysuptime);
        
      }
    }
    	
    	printOut(methodName+"Uptime measures\t:"+templist);
    	
    	return templist;

		
	}
	
	/**
	 * Writes the uptime as decimal text, for example "273900.0", with no newline; FileOutputStream
	 * without append truncates the previous value.
	 */
	private synchronized void writeUpTimeToFile(double curSec)
	{
		String methodName = methodNameTemplate("writeUpTimeToFile");				
		try
		{
			String strUptime = curSec+"";
			printOut(methodName+"strUptime :"+strUptime);
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeBytes(strUptime.toString());
			dos.flush();

		}
		catch (Exception excep)
		{
			excep.printStackTrace();
		}
		finally
		{
			try
			{
				if (dos != null) dos.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			dos = null;
		}

	}
	
	/**
	 * Returns the last line of the file as a double, or -5.0 when the file is absent or reading
	 * fails.
	 */
	private synchronized double readUpTimeFromFile()
	{
		String methodName = methodNameTemplate("readUpTimeFromFile");		
		String strReadValue = "";
		double dblUpTime = -5.0;
		String line = null;
		try
		{
			if (f.exists())
			{
				dis = new DataInputStream(new FileInputStream(f));
				line = null;
				
				// The last line of the file holds the stored uptime
				while ((line = dis.readLine()) != null)
				{
					printOut(methodName+" logfile line "+line);
					strReadValue = line;
				}
				// writeUpTimeToFile stores a single line, so the last line read is that value; an
				// empty file leaves the string empty for convertToDouble.
				dblUpTime = convertToDouble(strReadValue);
			}
		}
		catch (Exception excep)
		{
			excep.printStackTrace();
		}
		finally
		{
			try
			{
				if (dis != null) dis.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			dis = null;
		}
		return dblUpTime;
		
	}
	
	/**
	 * Standalone entry point: decrypts the value after -password in place before the base class
	 * reads the arguments, then runs in debug mode so rows are printed but never added.
	 */
	public static void main(String[] args)
	{
		int i=0;
		for (i=0; i < args.length; i++)
		{
			// Expects the password value to follow the flag; only the first -password occurrence
			// is processed because of the break.
			if (args[i].equalsIgnoreCase("-password"))
			{
				String strPswd = EgCrypt.decrypt(args[i + 1]);
				// Everything from the first "~EG~" onward is dropped from the decrypted text, and
				// the remainder is trimmed.
				if (strPswd.indexOf("~EG~") != -1) strPswd = strPswd.substring(0, strPswd.indexOf("~EG~"));
				args[i + 1] = strPswd.trim();
				break;
			}
		}
		Hashtable eginargs = new Hashtable();
		new OraExaCelStsTest(args).debugComputeMeasures(eginargs, true);

	}

}
