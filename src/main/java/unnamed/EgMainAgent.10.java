package unnamed;
import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgAgentInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgMainAgent extends EgAgentCommon {
	public long dtut;
	public static String downloadSync = "down";

	public com.eg.EgConfigInfo configInfo;

	public String local = "agent";

	public String remote = "manager";

	public String entity = "EgMainAgent";

	private String testNames[];
	private String testClasses[];
	private String testModes[];

	public String testsToRun[];

	public static String mgrIp;

	public static String port = "8080";

	private boolean needToDownload = false;

	public DownloadTest downloadTest;
	public long downloadGeoXmlFileTime;

	public String os;

	ThreadGroup group = new ThreadGroup("EgTests");

	private long lperiod;

	public long lastMgrFileDownloadTime;

	public Hashtable argumentsForTest = new Hashtable();
	public Hashtable measurePeriodForTest = new Hashtable();

	public long sleepPeriod;
	public long totalSleepPeriod = 0;
	public boolean highSecurity = false;

	public long testerSuspendPeriod = 500;

	public long threshFileDownloadTime = 0;
	public long infoGroupFileDownloadTime = 0;

	public Hashtable testerForTest = new Hashtable();

	public static String sslFlag = null;

	private long downloadTestInterval = 0;		// in msec

	public static ArrayList uniqueNicks = new ArrayList();

	public static boolean isNetStatExistsOnLinux = true;
	private void restartTester(String testName, long currentTime) {
		if (testNames == null)
			return;

        if (testerForTest.containsKey(testName)) {
            Object egt = testerForTest.get(testName);
            EgTester t = (EgTester) egt;

            // Leave the tester alone until 9 measurement periods have passed
            if ((currentTime < (t.measurePeriod * 9))) {
            	return;
			}

            if (t.tests != null) {
                for (int i = 0; i < t.tests.length; i++) {
                    if (t.tests[i] != null) {
                        t.tests[i].stopTest();
                        t.tests[i] = null;
                    }
                }
                t.tests = null;
            }
            for (int i = 0; i < 2; i++) {

                if (t.inSync) {
                    for (int j = 0; j < 10; j++) {
                        try {
                            t.interrupt();
                        } catch (Exception ex) {
                        }
                        try {
                            Thread.currentThread().sleep(testerSuspendPeriod);
                        } catch (Exception e) {
                        }

                        if (!t.inSync)
                            break;
                    }
                } else {
                    try {
                        t.interrupt();
                    } catch (Exception ex) {
                    }
                    try {
                        Thread.currentThread().sleep(testerSuspendPeriod);
                    } catch (Exception ex) {
                    }
                }
            }

            EgTester.dataFileSync.remove(testName);
            EgTester.threshFileSync.remove(testName);
            ((Thread) egt).stop();

        }

	    for (int i = 0; i < testNames.length; i++) {
			if (testNames[i].equalsIgnoreCase(testName) && (testModes[i].equalsIgnoreCase("java") || testModes[i].equalsIgnoreCase("jre"))) {
				try {
					String tName= new String(testName);
					Class testClass = Class.forName(testClasses[i]);
					Class classParams[] = {Class.forName("java.lang.ThreadGroup"),Class.forName("java.lang.String"),Class.forName("EgMainAgent"),Class.forName("java.lang.String"),Class.forName("java.lang.String"),Class.forName("java.lang.Long")};
					Constructor testConstructor = testClass.getConstructor(classParams);
					Long lngperiod = new Long(lperiod);
					Object params[] = {group, tName,this,mgrIp,port,lngperiod};
					Object t = testConstructor.newInstance(params);
					this.testerForTest.put(testName,t);

					Class startFparams[] = {Class.forName("[Ljava.lang.String;"),Class.forName("java.lang.Integer")};
					Object fn[] = {(Object[]) this.argumentsForTest.get(testName),(Integer) this.measurePeriodForTest.get(testName)};
					System.out.println("Restarting .... "+ testName + " " + (new Date()));
					try {
						Method startM = testClass.getMethod("startTester",startFparams);
						startM.invoke(t,fn);
					}
					catch (Exception m) {
						logToErrorFile("Warn", entity, m.toString());
						m.printStackTrace();
						return;
					}

					return;
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	public static String replace(String s, String s1, String s2) {
		StringBuffer sbuff = new StringBuffer();
		for (; s.indexOf(s1) > -1; s = s.substring(s.indexOf(s1) + s1.length(), s.length()))
			sbuff.append(s.substring(0, s.indexOf(s1)) + s2);
		if (s.length() > 0)
			sbuff.append(s);
		return sbuff.toString();
	}
	private static String getClasspath(String path, String cp, String pathSeparator) {
		cp = replace(cp, "\\", "/");
		path = replace(path, "\\", "/");
		File f1 = new File(path);

		String l[] = f1.list( );

		if (l != null && l.length != 0) {
			ArrayList list = new ArrayList();
			for (int i = 0 ; i < l.length ; i++) {
				if ((l[i].endsWith(".jar")) || (l[i].endsWith(".zip"))) {
					String ll = path + "/" + l[i];
					if (!list.contains(ll))
						list.add(ll);
				}
			}

			ArrayList list1 = new ArrayList();
			StringTokenizer st = new StringTokenizer(cp, pathSeparator);
			while (st.hasMoreTokens()) {
				String ss = st.nextToken();
				if (!list1.contains(ss))
					list1.add(ss);
			}
			for (int i = 0; i < list.size(); i++) {
				if (!list1.contains((String)list.get(i)))
					list1.add((String)list.get(i));
			}
			String cps = "";
			for (int i = 0; i < list1.size(); i++) {
				cps += (String)list1.get(i);
				if (i < list1.size()-1) {
					cps += pathSeparator;
				}
			}
			cps = replace(cps, "\\", "/");
			return cps;
		}

		return null;
	}
	public void enableSSL() {
		if (sslFlag != null && sslFlag.equals("true")) {
			EgSSL egssl = EgSSL.getInstance();
			egssl.enableSSL();
			SSLSocketFactory sslsf = (SSLSocketFactory) SSLSocketFactory.getDefault();

			Socket socket = null;
			if (!highSecurity) {
				try {
						MyX509TrustManager xtm = new MyX509TrustManager();
						KeyManager[] km = null;
						TrustManager[] tm = { xtm };

						SSLContext ctx = SSLContext.getInstance("SSL");
						ctx.init(km, tm, new SecureRandom());
						HttpsURLConnection.setDefaultSSLSocketFactory( ctx.getSocketFactory());
						HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
		}
	}
	private void downloadNewClasses() {
		int max_tries_for_download = 3;
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - dtut;
		if (!needToDownload && delta < downloadTestInterval) {
			return;
		}
		if (testsToRun == null || testsToRun.length <=0)
			return;
		synchronized(downloadSync) {
            delta = currentTime - dtut;
			if (needToDownload || (delta >= downloadTestInterval && dtut != 0)) {
				for (int i = 0 ; i < max_tries_for_download; i++) {
					if (downloadTest.download(testsToRun)) {
						needToDownload = false;
						dtut=System.currentTimeMillis();
						break;
					}
				}
			}
		}
	}
	private void waitForManagerStartup() {
		logToErrorFile("WARN", entity, "Manager could not be contacted. Waiting ...");
		threadSleep(sleepPeriod);
		totalSleepPeriod += sleepPeriod;
		sleepPeriod = (long)(1.5 * sleepPeriod);
		if (sleepPeriod > EgConfigInfo.msecPerHour)
			sleepPeriod = EgConfigInfo.msecPerHour;
		checkIpAddress();
	}
	private long readAgentStartTime (long currTimeInMsecs) {
		long ret = 0;
		try {
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini");
			String time = iniFile.getValue("AGENT_STARTTIME", "AgentFirstStartTime");
			if (time != null && time.trim().length() > 0) {
				ret = Long.parseLong(time);
			}
			else {
				IniFile iniFile1 = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini", true);
				iniFile1.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currTimeInMsecs+"");
				iniFile1.saveFile();

				ret = currTimeInMsecs;
			}
		}
		catch (Exception ex) {
			try {
				IniFile iniFile1 = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini", true);
				iniFile1.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currTimeInMsecs+"");
				iniFile1.saveFile();

				ret = currTimeInMsecs;
			}
			catch (Exception ex1) {
				ret = 0;
			}
		}

		return ret;
	}
	private ArrayList getParameterList(String line) {
		String marker = " -";
		ArrayList list = new ArrayList();
		String prev_token = "";
		String str = line.substring(line.indexOf("-"));
		int idx = str.indexOf(marker);
		while (idx != -1) {
			String token = str.substring(0, idx);
			if (token.trim().indexOf(" ") == -1) {
				String str1 = str.substring(token.length()+1);
				String str2 = str1.substring(0, str1.indexOf(marker));
				token = token + " " + str2;
				idx = token.length();
			}
			if (token.indexOf("\"") != -1) {
				str = str.substring(idx);
				String str1 = str.substring(0, str.indexOf("\"")+1);
				token = token + str1;
				String t1 = token.substring(0, token.indexOf(" "));
				String t2 = token.substring(token.indexOf(" ")+1);
				list.add(t1.trim());
				list.add(t2.trim());
				str= str.substring(str.indexOf("\"")+1).trim();
				if (str.length() == 0) {
					idx = -1;
					continue;
				}
				else
					idx = str.indexOf(marker);
			}
			else if (token.startsWith("- ")) {
				int iidx = list.indexOf(prev_token);
				String tok = (String) list.get(iidx+1);
				tok = tok + " " + token;
				list.remove(iidx+1);
				list.add(tok);
				str = str.substring(token.length()+1);
			}
			else {
				String t1 = token.substring(0, token.indexOf(" "));
				String t2 = token.substring(token.indexOf(" ")+1);
				list.add(t1.trim());
				list.add(t2.trim());
				prev_token = t1.trim();
				str = str.substring(idx+1);
			}
			idx = str.indexOf(marker);
		}
		if (str.length() > 0) {
			if (str.startsWith("- ")) {
				int iidx = list.indexOf(prev_token);
				String tok = (String) list.get(iidx+1);
				tok = tok + " " + str;
				list.remove(iidx+1);
				list.add(tok);
			}
			else {
				String t1 = str.substring(0, str.indexOf(" "));
				String t2 = str.substring(str.indexOf(" ")+1);
				list.add(t1.trim());
				list.add(t2.trim());
			}
		}
		return list;
	}

	public String getUniqueNicks() {
		String uniquenicks = "";
		EgAgentInfo agentInfo = new EgAgentInfo("agent");
		String uniquehosts[] = agentInfo.getUniqueHosts(true);
		Vector v = null;
		if (uniquehosts == null)
			return "";
		int nhosts = uniquehosts.length;
		if (nhosts <= 0)
			return "";
		for (int i =0 ; i < nhosts; i++) {
			String hostname = uniquehosts[i];
			if (hostname.startsWith("EgDummyHost"))
				continue;

			uniquenicks = uniquenicks + "," + hostname.substring(0,hostname.indexOf(":"));
		}
		if (uniquenicks != null && uniquenicks.startsWith(","))
			uniquenicks = uniquenicks.substring(1);

		return uniquenicks;
	}
	public void checkForDownloadThreshFile() {
		String uniqnicks = getUniqueNicks();
		ArrayList list = new ArrayList();

		StringTokenizer st = new StringTokenizer(uniqnicks, ",");
		while (st.hasMoreTokens())
			list.add(st.nextToken());

		boolean download = false;
		int list_size = uniqueNicks.size();
		int nicks_size = list.size();
		if (list_size != nicks_size) {
			download = true;
		}
		else {
			// sizes are equal. Check for values.
			if (!uniqueNicks.containsAll(list)) {
				download = true;
			}
		}

		if (download) {
			uniqueNicks = (ArrayList) list.clone();
			String threshseverityFile = configInfo.getThresholdsFile(remote);
			String fn = configInfo.getThresholdsFile(local);
			getHttpFileFromMgr(threshseverityFile, fn);


			String infogroupFile = configInfo.getInfoGroupFile(remote);
			String localFile = configInfo.getInfoGroupFile(local);
			getHttpFileFromMgr(infogroupFile, localFile);

			threshFileDownloadTime = this.lastMgrFileDownloadTime;
			infoGroupFileDownloadTime = this.lastMgrFileDownloadTime;

			String geoXmlFile = configInfo.getGeoFile(remote);

			String localGeoXmlFileName = configInfo.getGeoFile(local);
			getHttpFileFromMgr(geoXmlFile,localGeoXmlFileName);

			downloadGeoXmlFileTime = this.lastMgrFileDownloadTime;

			String maintFile = configInfo.getMaintenancePeriodsFile(remote);
			String maintLocal = configInfo.getMaintenancePeriodsFile(local);

			getHttpFileFromMgr(maintFile,maintLocal);
		}
	}

	public static void setNetStatExistsOnLinux() {

		isNetStatExistsOnLinux = true;
		try {
			ArrayList returnedLines = EgUtilities.createInstance().getExecOutputLines("which netstat");

			if(returnedLines==null || returnedLines.size()<2)
				return;

			ArrayList cmdUsed = (ArrayList) returnedLines.get(0);
			ArrayList execOutputTokens = (ArrayList) returnedLines.get(1);

			if (execOutputTokens != null && execOutputTokens.size() > 0) {
				for (int i = 0, size = execOutputTokens.size(); i < size; i++) {
					String token = (String) execOutputTokens.get(i);
					if (token != null && token.trim().length() != 0) {
						String st = token.trim();
						if (st.indexOf("no netstat in") >= 0){
							isNetStatExistsOnLinux = false;
							break;
						}
					}
				}
			}
		}

		catch(Exception exc) {
			isNetStatExistsOnLinux = true;
			exc.printStackTrace();
		}
	}

	/**
	 * This method is used to check whether the Service is exists or not.
	 * @param serviceName
	 * @param serviceDetails
	 * @return boolean
	 */
	public boolean isWindowsServiceExists(String serviceName, Hashtable serviceDetails) {
		boolean serviceExists = Boolean.FALSE.booleanValue();
		if(serviceDetails == null || serviceDetails.size() == 0)
			return serviceExists;

		String svcName    = "";

		Enumeration enumItr = serviceDetails.keys();

		while(enumItr.hasMoreElements())
		{
			svcName   = (String) enumItr.nextElement();
			if(svcName == null || svcName.trim().length() == 0)
				continue;

			if(svcName.equalsIgnoreCase(serviceName)) {
				serviceExists = Boolean.TRUE.booleanValue();
				break;
			}
		}
		return serviceExists;
	}

	/**
	 * This method is used to check whether service is running or not.
	 * @param serviceName
	 * @param serviceDetails
	 * @return boolean
	 */
	public boolean isWindowsServiceRunning(String serviceName, Hashtable serviceDetails) {
		boolean serviceRunning = Boolean.FALSE.booleanValue();
		if(serviceDetails == null || serviceDetails.size() == 0)
			return serviceRunning;

		String svcName    = "";
		String svcStatus  = "";

		Enumeration enumItr = serviceDetails.keys();

		while(enumItr.hasMoreElements())
		{
			svcName   = (String) enumItr.nextElement();

			if(svcName == null || svcName.trim().length() == 0)
				continue;

			if(svcName.equalsIgnoreCase(serviceName))
			{
				svcStatus = (String) serviceDetails.get(svcName);
				if(svcStatus != null && svcStatus.equalsIgnoreCase("running")) {
					serviceRunning = Boolean.TRUE.booleanValue();
					break;
				}
			}
		}
		return serviceRunning;
	}

}
