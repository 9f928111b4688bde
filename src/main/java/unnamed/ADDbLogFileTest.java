/*
 * Collects Active Directory database and log sizing measures. getData runs the ADDbLogFile.vbs
 * script, either locally through cscript or on targetHost through XCmdGeneric, and parses its
 * "name: value" lines into the database, log and SYSVOL paths and two free-space values.
 * computeMeasures then sizes those paths, by walking the local file tree or by running
 * FileSize.vbs remotely. It adds six values in a fixed order, the last taken from sysAvail's scan
 * of "net share" output.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicLong;

public class ADDbLogFileTest extends GenericTest 
{
	/**
	 * Paths reported by the script. getData sets them only while isFirstTime is false, so every
	 * later call reuses the values read during the first computeMeasures.
	 */
	private String 		dbFile				= null;
	private	String		logFile				= null;
	private	String		sysVol				= null;
	private	long		filesize			= 0;
	
	/**
	 * Free-space values from the script, divided by 1024 when non-negative. They stay null until a
	 * matching line is parsed and are added to the measure list as they are.
	 */
	private	Double		rootPathSize_dbsize			= null;
	private	Double		rootPathSize_logsize			= null;
	private String 		logFileName				= "edb.log";
	private String 		delimiter 				= "\\";

	private String 		strLibDirectory			= EgInstallInfo.getInstallDir()+delimiter+"lib";
	/**
	 * Stays false until the first computeMeasures call, and only then does getData parse the path
	 * lines.
	 */
	private boolean		isFirstTime		= false;
	private boolean		isDebug			= false;
	
	/**
	 * Counts remote runs of ADDbLogFile.vbs. The script is looked for on the target only when this
	 * is 0, which holds on the first run, after every maxCheckCt runs and after a failed run.
	 */
	private	int			checkCt 		= 0;
	private static int	maxCheckCt		= 24;
	/**
	 * Same cycle as checkCt, but for the remote FileSize.vbs copy made in computeMeasures.
	 */
	private	int			checkCt1 		= 0;
	
	public ADDbLogFileTest(String[] optArgs)
	{
		super(optArgs);
		setMeasureCount(6);
		String debug = getValueForParam("Debug");
		if(debug != null && debug.length()!= 0){
			if(debug.equals("false"))
				isDebug=false;
			else if (debug.equals("true"))
				isDebug=true;
		}	
	}
	private void getData() 
	{
		ArrayList result=null;
		
		if(!meAgentless)
		{
			String command= "cscript.exe " + strLibDirectory + this.delimiter + "ADDbLogFile.vbs";
			result = executeCommand(command);
		}
		else
		{
			XCmdGeneric cmdGen = null;
			cmdGen = new XCmdGeneric(targetHost);
		
			//Copy the script only on the first run and every maxCheckCt runs
			String exePath = strLibDirectory + "\\"+ "ADDbLogFile.vbs";
			
			try {
				if (checkCt == 0)
				{
					if(!cmdGen.checkForExeOnRemote("ADDbLogFile.vbs")) 
					{
						cmdGen.copyExeToRemote(exePath, true);
					}	
				}
				checkCt++;
				if (checkCt >= maxCheckCt) 
				{
					checkCt=0;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			result = cmdGen.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "ADDbLogFile.vbs " + "//Nologo");
			
			// A good remote result has two elements, the first holding the output lines. Anything
			// else resets checkCt, so the next run checks for the script and recopies it.
			if (result == null || result.size() != 2) 
			{
				checkCt=0; 
			} else {
				result = (ArrayList)result.get(0);
			}
		}
		
		if(result == null) {
			logToErrorFile("ERROR", this.entity, "Failed to execute cscript "+strLibDirectory+this.delimiter+"ADDbLogFile.vbs");
			System.err.println("Failed to execute cscript "+strLibDirectory+this.delimiter+"ADDbLogFile.vbs");
			return ;
		}
		int count = result.size();
		for (int kk = 0; kk < count; kk++) {
			String strProp = (result.get(kk)).toString().trim();
			System.out.println("ADDbLogFileTest " + strProp);
			if(strProp.startsWith("Microsoft (R)") || strProp.startsWith("Copyright (C)")) {
				continue;
			}
			// Splits at the first colon only, so a drive letter stays in the value: "DSA Database
			// file: D:\NTDS\ntds.dit" gives name "DSA Database file" and value "D:\NTDS\ntds.dit".
			int indexOfColon = strProp.indexOf(":");
			if (indexOfColon > 0) {
				String pName = strProp.substring(0, indexOfColon).trim();
				String pValue = strProp.substring(indexOfColon + 1).trim();
				
				
				if(!isFirstTime){
					if (pName.startsWith("SYSVOL")) {
						sysVol = pValue;
					} 
					else if (pName.startsWith("DSA Database file")) {
						dbFile = pValue;
					} 
					else if (pName.startsWith("Database log files path")) {
						logFile = pValue;
					}
				}
				
				if(pName.startsWith("DSA Database free size")){
					double val = EgLangInfo.getDoubleValue(pValue);
					// Negative readings pass through unscaled; for example 2048 becomes 2.0 while
					// -1 stays -1.0.
					if(val>=0)
						val = val/1024;
					rootPathSize_dbsize=new Double(val);
				}
				else if(pName.startsWith("Database log free size")){
					double val = EgLangInfo.getDoubleValue(pValue);
					if(val>=0)
						val = val/1024;
					rootPathSize_logsize=new Double(val);
				}
			}
		}
	}

	private ArrayList executeCommand(String command) 
	{
		// getExecOutputLines yields a list whose first element is the output lines. A null list,
		// or one with fewer than two elements, counts as a failed run and gives null.
		ArrayList vector = EgUtilities.createInstance().getExecOutputLines(command);
		if (vector==null)
			return null;
		
		if (vector != null && 2 > vector.size())
		{
			if(isDebug) System.out.println("[ADDbLogFileTest] Cannot run the executable : " + command);
			return null;
		}  
		return (ArrayList)vector.get(0);
	}
	
	public long getFileSize(Path folder) throws IOException {
		final AtomicLong size = new AtomicLong(0);

		// Adds the size of every file reached. Given a plain file, the walk visits just that file,
		// so its own size is returned.
		Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {

		    @Override
		    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		        size.addAndGet(attrs.size());
		        return FileVisitResult.CONTINUE;
		    }

		    @Override
		    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
		        // Skip folders that can't be traversed
		        return FileVisitResult.CONTINUE;
		    }
		});

		return size.get();
	}
	
	public long getSize( String filename ) {
		filesize=0;
		if(filename==null)
			return filesize;
		
		// Any failure, including a missing path, leaves filesize at 0, which getDoubleValue
		// reports as -5.
		try {			
			Path folder = Paths.get(filename);
			filesize = getFileSize(folder);
		} catch (Exception e)
		{		
		}
		return filesize;
	}
	
	/*
	*  check whether sysvol shared properly or not
	*/
	private double sysAvail() {
		double value= 0;
		ArrayList result=null;
		if(!meAgentless)
		{
			result = executeCommand("net share");
		}
		else
		{
			XCmdGeneric cmdGen = null;
			cmdGen = new XCmdGeneric(targetHost);
			result = cmdGen.executeRemoteCommand("net share");
			if(result != null && result.size() == 2)
				result = (ArrayList)result.get(0);
		}
		if(result == null)
			return value;
		
		int size = result.size();
		for(int i=0; i<size ;i++) {
			// Upper-casing makes the SYSVOL prefix test case-insensitive. The second
			// whitespace-separated token must equal the sysVol path, ignoring case, for the share
			// to count as available (100); otherwise 0 is returned.
			String line = ((String)result.get(i)).toUpperCase().trim();
			if(line.startsWith("SYSVOL")) {
				StringTokenizer strToken = new StringTokenizer(line);
				if(strToken.countTokens() >= 2) {
					String first = strToken.nextToken().trim();
					String second = strToken.nextToken().trim();
					if(first.equalsIgnoreCase("SYSVOL") && second.equalsIgnoreCase(sysVol)) {
						value = 100;
						break;
					}
				}
			}
		}
		return value;
	}

	public void computeMeasures(Hashtable arg)
	{	
		// On the first call getData runs twice: once to read the paths and free space, then again
		// with isFirstTime set, which refreshes only the free-space values. Later calls run it
		// once.
		if(!isFirstTime)
			getData();
		isFirstTime=true;
		getData();
		
		long dbSize=-5; 
		long sysVolSize=-5;
		long logSize=-5;
		
		if(!meAgentless)
		{
			// Without a database path no measures are added for this run.
			if(dbFile == null)
			{
				logToErrorFile("ERROR", this.entity,"DB File is NULL");	
				return;
			}
			System.out.println("dbFile "+ dbFile +" sysVol "+ sysVol +" logFile "+ logFile +" logFileName "+ logFileName);
			dbSize = getSize(dbFile);
			// SYSVOL is sized only when its value contains a backslash.
			if(sysVol != null && sysVol.lastIndexOf(delimiter)>-1)
			{
				sysVolSize = getSize(sysVol);
			}
			if(logFile!=null)
				logSize = getSize(logFile+this.delimiter+logFileName);
			System.out.println("dbFileSize "+dbSize);
			System.out.println("sysVolume "+sysVolSize);
			System.out.println("logFileSize "+logSize);
		}
		else
		{
			ArrayList filesizes = null;
			XCmdGeneric cmdGen = null;
			cmdGen = new XCmdGeneric(targetHost);
			// Remote sizing needs all three paths. Otherwise filesizes stays null and the three
			// sizes keep their defaults.
			if(dbFile != null && dbFile.length() > 0 && sysVol != null && sysVol.length() > 0 && logFile != null && logFile.length() > 0) //Data should not be empty
			{
				String exePath1 = strLibDirectory + "\\"+ "FileSize.vbs";
				try
				{
					if (checkCt1 == 0)
					{
						if (!cmdGen.checkForExeOnRemote("FileSize.vbs"))
						{
							cmdGen.copyExeToRemote(exePath1, true);
						}
					}
					checkCt1++;
					if (checkCt1 >= maxCheckCt)
					{
						checkCt1= 0;
					}
				} catch(Exception e)
				{
					e.printStackTrace();
				}
				// FileSize.vbs gets the database file, the SYSVOL path and the edb.log path inside
				// the log folder as arguments.
				filesizes = cmdGen.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "FileSize.vbs " + "//Nologo " + dbFile + " " + sysVol + " " + logFile+this.delimiter+this.logFileName);
				if(filesizes == null || filesizes.size() != 2)
				{
					checkCt1 = 0;
				}
				else
				{
					filesizes = (ArrayList)filesizes.get(0);
				}	
			}
			if(filesizes != null && filesizes.size()>0)
			{
				for (int i=0; i<filesizes.size(); i++) 
				{
					String tmp = ((filesizes.get(i)).toString()).trim();
					if(tmp.startsWith("Microsoft (R)") || tmp.startsWith("Copyright (C)") || tmp.startsWith("Ok") || tmp.startsWith("EgDone 0(0x0)") || tmp.length()==0 || tmp.indexOf("=")==-1)
						continue;
					
					// Each line is matched to a size by its path prefix, tested in the order
					// database, SYSVOL, log, and the number after the first '=' is parsed.
					if(tmp.startsWith(this.dbFile))
					{
						tmp = ((filesizes.get(i)).toString()).trim();
						if(tmp != null && tmp.indexOf("=") !=-1)
						{
							dbSize=Long.parseLong(tmp.substring(tmp.indexOf("=")+1).trim());
						}
					}
					else if(tmp.startsWith(this.sysVol))
					{
						tmp = ((filesizes.get(i)).toString()).trim();
						if(tmp != null && tmp.indexOf("=") !=-1)
						{
							sysVolSize=Long.parseLong(tmp.substring(tmp.indexOf("=")+1).trim());
						}
					}
					else if(tmp.startsWith(this.logFile))
					{
						tmp = ((filesizes.get(i)).toString()).trim();
						if(tmp != null && tmp.indexOf("=") !=-1)
						{
							logSize = Long.parseLong(tmp.substring(tmp.indexOf("=")+1).trim());
						}
					}
				}
			}
		}
		
		// Six values in fixed order: database, SYSVOL and log sizes through getDoubleValue, the
		// two free-space values, then sysAvail's 100 or 0.
		ArrayList measure = new ArrayList();
		measure.add(getDoubleValue(dbSize));
		measure.add(getDoubleValue(sysVolSize));
		measure.add(getDoubleValue(logSize));
		measure.add(rootPathSize_dbsize);	//Available space for the DSA Database
		measure.add(rootPathSize_logsize);	//Available space for the Database Log
		measure.add(new Double(sysAvail()));

		System.out.println(entity + " "+measure);
		if(isDebug)
		{
			System.out.println("[ADDbLogFileTest] ==> " + dbFile + " ======== " + logFile + " ====== " + sysVol);
			System.out.println("[ADDbLogFileTest] MeasureList   ==>" + measure);
		}
		addNewMeasure(measure);
	}

	public Double getDoubleValue(long fileSize)
	{
		double filesize=-5;	
		
		// A size of 0, which getSize returns on failure, maps to -5. Other sizes are divided by
		// 1024*1024, so 3145728 becomes 3.0.
		if(fileSize ==0){
			
			return new Double(filesize);
		}
		try{
			filesize =  new Long(fileSize).doubleValue();
			filesize = filesize/(1024*1024);
		}catch(Exception e){}
		return new Double(filesize);
	}

	public static void main(String[] args) {
		ADDbLogFileTest test = new ADDbLogFileTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
