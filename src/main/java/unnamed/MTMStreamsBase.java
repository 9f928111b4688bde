/*
 * Prepares the stream CSV files that several per-report tests share. computeNow uses a class-wide
 * lock and a timestamp kept per reportingName so that InvokeScripts runs at most about once per
 * measure period. InvokeScripts resolves the tenant domain, takes the last conference ID from
 * memory or the INI file, runs a PowerShell script and parses the lines it prints. getMTMStrms
 * then copies and splits the CSV the script wrote and publishes the resulting paths in the static
 * mtmStrmBaseHash, which getStrmsPath reads after triggering computeNow. The last conference ID is
 * kept both in lastRptconfID_Hash and in the INI file, which is read back whenever the in-memory
 * entry is absent.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MTMStreamsBase extends GenericTest {

	/**
	 * Lock object shared by every instance; computeNow holds it for the whole check-and-run, so
	 * only one script run happens at a time across all reports. Built with new String, so it is a
	 * distinct object rather than the interned literal.
	 */
	private static String syncFlag = new String("MTMStrmsBase");
	/**
	 * Separate class-wide lock, used only around the INI file write.
	 */
	private static String MTMStrmsync = new String("MTMStrmsync");
	/**
	 * Per reportingName, the wall-clock millis of the last script run; read and written only under
	 * syncFlag.
	 */
	private static Hashtable<String, Long> htLastTime = new Hashtable<String, Long>(); 
	/**
	 * Per reportingName, whether the next computeNow is the first; once this holds false, it
	 * overrides the instance's own firstTime flag.
	 */
	private static Hashtable<String, Boolean> htfirstTime = new Hashtable<String, Boolean>();
	private boolean firstTime = true;

	/**
	 * Results per reportingName: maps a test key such as MTMAudioStrmsTest to the CSV path
	 * prepared for it.
	 */
	public static Hashtable<String, Hashtable<String, String>> mtmStrmBaseHash = new Hashtable<String, Hashtable<String, String>>();


	EgUtilities egUtil = EgUtilities.createInstance(); 
	O365Util util= O365Util.getInstance();
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	String proxyUsr="";
	String proxyPass = "";
	String domainUser="";
	String domainPwd="";
	String domainName= "" ;
	String proxyHst= "";
	String proxyPrt="";
	String runAs;
	String rptDat="";
	int mTimeMins;
	//It is used to store the conf id of the last reporting [key:reporting name, value:confid]
	public static Hashtable<String, String> lastRptconfID_Hash = new Hashtable<String, String>();
	boolean enableDebug=false;
	boolean needMoreDDColmns = true;
	public MTMStreamsBase(String[] args) {
		super(args);
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");

		//To enable proxy
		String proxyUsrValue = getValueForParam("Proxy_User_Name");
		if(proxyUsrValue!= null && proxyUsrValue.trim().length() > 0) 
			proxyUsr = proxyUsrValue;

		String proxyPassValue = getValueForParam("Proxy_Password");
		if(proxyPassValue!= null && proxyPassValue.trim().length() > 0) 
			proxyPass = proxyPassValue;

		String domainUserValue = getValueForParam("Domain_User_Name");
		if(domainUserValue!= null && domainUserValue.trim().length() > 0) 
			domainUser = domainUserValue;

		String domainPwdValue = getValueForParam("Domain_Password");
		if(domainPwdValue!= null && domainPwdValue.trim().length() > 0) 
			domainPwd = domainPwdValue;

		String domainNameValue = getValueForParam("Domain_Name");
		if(domainNameValue!= null && domainNameValue.trim().length() > 0) 
			domainName = domainNameValue;

		String proxyHstValue = getValueForParam("Proxy_Host");
		if(proxyHstValue!= null && proxyHstValue.trim().length() > 0) 
			proxyHst = proxyHstValue;

		String proxyPrtValue = getValueForParam("Proxy_Port");
		if(proxyPrtValue!= null && proxyPrtValue.trim().length() > 0) 
			proxyPrt = proxyPrtValue;

		// Measure period in whole minutes, truncated: 300000 ms gives 5 and 90000 ms gives 1.
		// Passed to the script and used for file retention.
		mTimeMins = (int)((measurePeriod/1000)/60);

		String debugValue = getValueForParam("Enable_Debug");
		// Debug is on only for the exact lowercase text true.
		if(debugValue != null && !debugValue.equals("") && debugValue.equals("true")){
			enableDebug = true;
		}

		// Command prefix for running PowerShell as the domain account, with the password passed
		// encrypted. The domain fields default to empty rather than none, so when those parameters
		// are absent InvokeScripts still chooses this form.
		runAs = EgInstallInfo.getInstallDir()+ "/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";

	}

	/**
	 * Runs the script on the first call for this reportingName, and afterwards only once at least
	 * 90% of measurePeriod has passed. With a 300000 ms period, a call 280000 ms later runs it and
	 * a call at 250000 ms does not. The timestamp is stored before the script runs, so a failed
	 * run still waits a full interval.
	 */
	public void computeNow() {
		Long lastTime = null; 
		Boolean firstFlag = null;
		// A second test for the same report waits here, then sees the new timestamp and reuses the
		// published results instead of running again.
		synchronized (syncFlag) {
			long currentTimeMillis = System.currentTimeMillis();
			try {
				lastTime = (Long) htLastTime.get(reportingName);
				firstFlag = (Boolean) htfirstTime.get(reportingName);
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			}
			long lst = 0;
			if (lastTime != null) {
				lst = lastTime.longValue();
			}
			if (firstFlag != null) {
				firstTime = firstFlag;
			}
			long diff = currentTimeMillis - lst;
			if (firstTime) {
				htLastTime.put(reportingName, currentTimeMillis);
				InvokeScripts();
				// Cleared only after the first run returns, so the initial run is not repeated.
				htfirstTime.put(reportingName, false);
			} else if (diff >= 0.90 * measurePeriod) {
				htLastTime.put(reportingName, currentTimeMillis);
				InvokeScripts();
			}
		}
	}

	/**
	 * Builds the script command, runs it synchronously and parses its output; on success
	 * getMTMStrms fills mtmStrmBaseHash for reportingName. Any exception is logged and leaves that
	 * entry empty.
	 */
	private void InvokeScripts(){
		// Dropped first so readers never get paths from an earlier run if this one fails.
		mtmStrmBaseHash.remove(reportingName);
		String readPath="";
		String tenantDomains="";
		try{
			// The tenant domain is looked up once per instance and cached in the field; an empty
			// answer aborts the run.
			if(O365_domain==null || O365_domain .equals("")) {
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, "none");
				if(O365_domain.length() == 0) {
					logToErrorFile ("ERROR", entity, "[MTMAudioStrmsTest] Please check the o365 credentials");
					return;
				}
			}

			// First run for this report: seed the ID from the INI file, storing none when no ID
			// was kept.
			if(lastRptconfID_Hash.get(reportingName) == null){
				String confID= getConfID(reportingName); 
				if(!confID.equals(""))
					lastRptconfID_Hash.put(reportingName, confID);
				else
					lastRptconfID_Hash.put(reportingName, "none"); 
			}

			String lastConfID = lastRptconfID_Hash.get(reportingName); 
			
			String baseCSV = "";

			// Arguments are separated by spaces. The minute count and reportingName are joined by
			// #, as are the proxy user, the encrypted proxy password and host:port; for a 5 minute
			// period and report R the second group reads 5#R.
			String pSPath = EgInstallInfo.getInstallDir()+"\\lib\\MTMStreamsBase.ps1" +" "+O365_user + " "+O365Util.O365Encrypt(password) + " "+mTimeMins + "#"+reportingName+ " "+lastConfID+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+"#"+proxyHst+":"+proxyPrt+" "+enableDebug;

			// Signed-script mode changes only the script location; the arguments are identical.
			if(EgMainAgent.isPSSignedScriptEnabled)
				pSPath=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MTMStreamsBase.ps1" +" "+O365_user + " "+O365Util.O365Encrypt(password) + " "+mTimeMins + "#"+reportingName+ " "+lastConfID+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+"#"+proxyHst+":"+proxyPrt+" "+enableDebug;
			
			String psCommand = "powershell.exe \""+  pSPath ;

			// The runAs launcher is used unless the domain user, password or name equals none,
			// ignoring case.
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				psCommand = runAs+" \"-file "+pSPath+"\"";

			ArrayList syncExecOutputLinesForPSCommand = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);

			// The code treats index 0 as output lines and index 1 as error lines; a result of any
			// other shape is ignored without logging.
			if(syncExecOutputLinesForPSCommand !=null && syncExecOutputLinesForPSCommand.size()==2) {
				
				ArrayList errList = (ArrayList) syncExecOutputLinesForPSCommand.get(1);
				if(errList != null && errList.size() > 0)
					logToErrorFile ("ERROR", entity, "[MTMStreamsBase] Exception occured in powershell script"+errList);
				ArrayList outputList = (ArrayList) syncExecOutputLinesForPSCommand.get(0);
				if (outputList == null || outputList.size() == 0 )
					logToErrorFile ("ERROR", entity, "[MTMStreamsBase] outputList == null || outputList.size() == 0");

				// Each line is checked against three prefixes; when a prefix appears more than
				// once, the last occurrence wins.
				for(int i=0; i< outputList.size(); i++) {
					String line = outputList.get(i).toString();
					
						if(line.startsWith("LastReporting WritePath#")) { 
							readPath = line.replace("LastReporting WritePath#", "").trim();
						}
						// The new ID updates memory and the INI file at once, before the CSV is
						// processed.
						if(line.startsWith("LastConferenceID#")) {
							String lastConferenceID = line.replace("LastConferenceID#", "").trim(); 
							lastRptconfID_Hash.put(reportingName, lastConferenceID);
							writeToINI("MTMStreamsBase",reportingName,lastConferenceID);
						} 
						if(line.startsWith("TenantDomains#")) { 
							tenantDomains = line.replace("TenantDomains#", "").trim();
						}
						
					
				}
				// Without a write path nothing is published, so getStrmsPath returns an empty
				// string for this report.
				if(readPath!=null && !readPath.equals(""))
					getMTMStrms(readPath,tenantDomains);
				else
					logToErrorFile ("ERROR", entity, "[MTMStreamsBase] [InvokeScripts] readPath is empty");
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in InvokeScripts - MTMStreamsBase");
		}
	}

	/*
	 * This method is used to get the File Path
	 */
	public String getStrmsPath(String reportName, String reportType) {
		// Triggers a run if one is due, then returns the path stored under reportType. Gives an
		// empty string when this report has no results, and null when the results lack that key.
		computeNow();
		String strmsPath="";
		Hashtable result= mtmStrmBaseHash.get(reportName);
		if(result !=null && result.size() !=0) {
			strmsPath = (String) result.get(reportType);
		}
		return strmsPath;
	}
	
	/*
	 * Get the Last ConfId from INI file by using reporting name
	 */
	
	private String getConfID(String mailVuid) {
		// Default when the file, section or key is missing.
		String confID = "none";
		String iniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/MTMCallDtls.ini";
		try {
			// Creates an empty file first, so the read below does not fail on a missing file.
			checkFile(iniFilePath);
			List<String> lines = Collections.emptyList(); 
			lines = Files.readAllLines(Paths.get(iniFilePath), StandardCharsets.UTF_8);
			if (lines != null && !lines.isEmpty()) {
				boolean foundSection = false;
				for (int i = 0; i < lines.size(); i++) {
					String line = lines.get(i).toString().trim();
					// Once a line starting with the section prefix is seen, every later line is
					// searched, including those of later sections.
					if (line.startsWith("[MTMStreamsBase"))
						foundSection = true;
					// Keys match by prefix and the last match wins: R=123 yields 123, while R= or
					// R=a=b leaves none.
					if (foundSection && line.startsWith(mailVuid)) {
						String[] pair = line.split("=");
						if (pair.length == 2)
							confID = pair[1].trim();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[MTMStreamsBase] [getConfID()] Exception Occured -- " + e);
		}
		return confID;
	}

	/*
	 * Splits the streams CSV into audio, video and VBSS files and copies it for the summary tests
	 */
	private void getMTMStrms(String readPath, String tenantDomains) {
		File strmsCSV = new File(readPath);
		if(strmsCSV.exists()) {
			// All outputs go to the directory of the input CSV, named with the current epoch
			// second, as in MTMStrmsAudio<seconds>.csv.
			String writePath= new File(readPath).getParent();
			long currentTimestamp= System.currentTimeMillis()/1000;
			String audioCSV=writePath+ "\\MTMStrmsAudio"+currentTimestamp+".csv";
			String videoCSV=writePath+ "\\MTMStrmsVideo"+currentTimestamp+".csv";
			String vbssCSV=writePath+ "\\MTMStrmsVbss"+currentTimestamp+".csv";
			String calSmryCSV=writePath+ "\\MTMCalSmry"+currentTimestamp+".csv"; //Call_Summary
			String feedBckSmryCSV=writePath+ "\\MTMFeedBckSmry"+currentTimestamp+".csv"; //Feedback_Summary
			String nwkQtySmryCSV=writePath+ "\\MTMNtwkQtySmry"+currentTimestamp+".csv"; //Network_Quality_Summary
			
			Hashtable<String, Integer> colInd = new Hashtable<String, Integer>();

			// Files.copy without options fails when the target exists, so a second run within the
			// same second stops here and publishes nothing.
			try {
				//Copy the MTMStrmsByUser base file to MTMCallSummary file path
				Files.copy(strmsCSV.toPath(), new File(calSmryCSV).toPath());
				//Copy the MTMStrmsByUser base file to MTMFeedbackSummary file path
				Files.copy(strmsCSV.toPath(), new File(feedBckSmryCSV).toPath());
				//Copy the MTMStrmsByUser base file to MTMNtwkQtySmary Summary file path
				Files.copy(strmsCSV.toPath(), new File(nwkQtySmryCSV).toPath());
				
				BufferedReader reader = new BufferedReader(new FileReader(readPath));
				BufferedWriter writerAudio = new BufferedWriter(new FileWriter(audioCSV));
				BufferedWriter writerVideo = new BufferedWriter(new FileWriter(videoCSV));
				BufferedWriter writerVbss = new BufferedWriter(new FileWriter(vbssCSV));
				String currentLine;
				int rowCount = 0;
				while ((currentLine = reader.readLine()) != null) {
					// rowCount moves from 0 to 1 after the first line, which is skipped, and from
					// 1 to 2 after the header line, then stays at 2. colInd is therefore filled
					// before any data row is split.
					if (rowCount > 1) {
						// Splitting on quote-comma-quote leaves the opening quote on the first
						// field and the closing quote on the last: the row "1","Audio","x" gives
						// "1, Audio and x". Is_Teams therefore matches only as the first column,
						// and Media_Type only as a middle column.
						String[] fieldValues = currentLine.split("\",\"");
						String IS_TEAMS = fieldValues[colInd.get("Is_Teams")].toString();
						String MEDIA_TYPE = fieldValues[colInd.get("Media_Type")].toString();
						
						// Only Teams rows are copied, unchanged, into the file for their media
						// type; other media types are dropped.
						if (IS_TEAMS.equals("\"1")) {
							if (MEDIA_TYPE.equals("Audio")) {
								writerAudio.write(currentLine);
								writerAudio.newLine();
							}
							if (MEDIA_TYPE.equals("Video")) {
								writerVideo.write(currentLine);
								writerVideo.newLine();
							}
							if (MEDIA_TYPE.equals("VBSS")) {
								writerVbss.write(currentLine);
								writerVbss.newLine();
							}
						}
					}
					if (rowCount == 1) {
						// Header names lose their quotes and parentheses and spaces become
						// underscores, so "Media Type" becomes Media_Type. Column indexes come
						// from splitting this cleaned header on commas.
						String headerValue = currentLine.toString().replace("\"", "").replace( " ", "_")
								.replace("(","").replace(")","");
						writerAudio.write(headerValue);
						writerAudio.newLine();
						writerVideo.write(headerValue);
						writerVideo.newLine();
						writerVbss.write(headerValue);
						writerVbss.newLine();

						String[] columns = headerValue.split(",");
						for (int i = 0; i < columns.length; i++) {
							colInd.put(columns[i], i);
						}
						rowCount++;
					}
					if (rowCount == 0)
						rowCount++;
				}

				writerAudio.flush();
				writerAudio.close();
				writerVideo.flush();
				writerVideo.close();
				writerVbss.flush();
				writerVbss.close();
				reader.close();
				
				// The keys are the test names that call getStrmsPath; the by-user entry also
				// carries the tenant domains after a ~.
				Hashtable<String, String> result = new Hashtable<String, String>();
				result.put("MTMStrmsByUsrTest", readPath+"~"+tenantDomains);
				result.put("MTMAudioStrmsTest", audioCSV);
				result.put("MTMVideoStreamsTest",videoCSV);
				result.put("MTMVBSSStrmsTest", vbssCSV);
				result.put("MTMCalSumryTest", calSmryCSV);
				result.put("MTMFeedBckSmryTest", feedBckSmryCSV);
				result.put("MTMNtwkQtySmyTest", nwkQtySmryCSV);
				
				mtmStrmBaseHash.put(reportingName, result);
				
			} catch(Exception e) {
				// Errors here go only to standard error, and no results are published for this
				// run.
				System.err.println("[MTMStreamsBase] [getMTMStrms()] Exception occured -- "+e);
			}
		} else {
			System.err.println("[MTMStreamsBase] [getMTMStrms()] "+readPath +" file is not available");
		}
	}

	/*
	 * Write the latest ConfId in MTMCallDtls.INI file
	 */
	private void writeToINI(String section,String changingValue,String setValue){
		String iniFilePath = EgInstallInfo.getInstallDir()+"/agent/config/MTMCallDtls.ini";
		try {
			checkFile(iniFilePath);
			List<String> lines = Collections.emptyList(); 
			lines = Files.readAllLines(Paths.get(iniFilePath), StandardCharsets.UTF_8); 
			if(lines != null && !lines.isEmpty()){ 
				boolean foundSection = false; 
				boolean foundChangingKey = false; 
				for(int i=0;i< lines.size(); i++) { 
					String line = lines.get(i).toString().trim(); 
					// Every line from the section header onward that starts with the key is
					// replaced, so R=old becomes R=new.
					if(line.startsWith("["+section)) 
						foundSection = true; 

					if(foundSection) { 
						if(line.startsWith(changingValue)) { 
							foundChangingKey = true; 
							lines.set(i, (changingValue+ "="+ setValue)); 
						} 
					} 
				} 

				//If the key is not found it is added newly 
				if(!foundChangingKey) { 
					// A missing key is appended at the end of the file, which lies inside the
					// section only when that section is last.
					lines.add(changingValue+"="+setValue); 
				} 
			} else { 
				// An empty file gets the section header first.
				lines.add("["+section+"]"); 
				lines.add(changingValue+"="+setValue); 
			} 
			// The write is serialized across instances on the shared lock object.
			synchronized(MTMStrmsync) {
			Files.write(Paths.get(iniFilePath), lines);
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[MTMStreamsBase] [writeToINI()] Exception Occured -- "+e);
		}
	}
	/*
	 * Delete the MTM CSV files older than three measure periods (or older than a day)
	 */
	public void isDeleteCSV(String fileCSVPath , boolean needVideoDeletion)	{
		// Retention is three measure periods, e.g. 15 minutes for a 5 minute period.
		int defaultFileRetainingTime = mTimeMins * 3 ;
		try {
			File checkFile = new File(fileCSVPath);
			// An empty or missing path does nothing.
			if ((!fileCSVPath.equals("")) && checkFile.exists()) {
				// Every file in the directory of the given CSV is considered, not only that file.
				File[] listOfFiles = new File(checkFile.getParent()).listFiles();
				Calendar currentCal = Calendar.getInstance();

				currentCal.setTime(new Date());
				currentCal.add( Calendar.MINUTE , -defaultFileRetainingTime);
				Date currentDateBcMinus = currentCal.getTime();

				Calendar currentCalyestday = Calendar.getInstance();
				currentCalyestday.setTime(new Date());
				currentCalyestday.add(Calendar.HOUR , -24);
				Date previousDay = currentCalyestday.getTime();

				// Files older than 24 hours are deleted whatever their name. The given file, and
				// any other file past the retention window, is deleted unless its name starts with
				// MTMStrmsBase.
				if (needVideoDeletion) {
					for (File listOfFile : listOfFiles) {
						if (previousDay.after(new Date(listOfFile.lastModified())) ||
								((listOfFile.toString().equals(fileCSVPath)) && (!listOfFile.getName().startsWith("MTMStrmsBase")))) {
								listOfFile.delete();
						}else if (currentDateBcMinus.after(new Date(listOfFile.lastModified())) && (!listOfFile.getName().startsWith("MTMStrmsBase"))) {
							listOfFile.delete();
						}
					}
				}else {
					// Any file past the retention window, and the given file itself, is deleted.
					for (File listOfFile : listOfFiles) {
						if(currentDateBcMinus.after(new Date(listOfFile.lastModified())) ||(listOfFile.toString().equals(fileCSVPath))){
							listOfFile.delete();
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[MTMStreamsBase] [isRetainFile()] Exception Occured in csv deletion -- "+e);
		}

	}
	/**
	 * Creates the parent directories and an empty file when they are absent, so callers reading
	 * the file get an empty list instead of an exception.
	 */
	private void checkFile(String filePath) throws IOException {
		File file = new File(filePath);
		if(!file.getParentFile().exists()) { 
			file.getParentFile().mkdirs(); 
		}
		if(!file.exists()) {
			file.createNewFile();
		}
	}
}
