/*
 * Collects data from the manager's REST API once per measure period and shares the results among
 * all instances that have the same reportingName. Static hashtables keyed by reportingName hold
 * the last collection time, the connection flag, the connectivity figures, the per-object JSON
 * lists and the detected version. getObjects copies these into instance fields and fillObjects
 * writes them back. collectMeasures locks on the per-name string stored in syncStringHash, so one
 * instance per name refreshes at a time. getAppVolumeData logs in, reads the version, chooses the
 * object list by version, fetches each object and closes the session.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONObject;

public class AppVolumeMgrBase extends GenericTest
{
	boolean isDebugEnabled = true;

	/**
	 * Time in milliseconds of the last refresh; the starting 0 forces a refresh on the first call.
	 */
	private long lastTime = 0;

	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * Single static lock guarding the first registration of a reportingName in the constructor.
	 */
	private static String sync = new String("jk");

	/**
	 * The constructor replaces this with the shared string for reportingName, so every instance
	 * with that name locks the same object.
	 */
	public String syncString = new String("appVolumeManager");

	public static Hashtable syncStringHash = new Hashtable();

	public String prefix = "/cv_api/";

	Boolean isConnected = new Boolean(false);

	public static Hashtable connectionHash = new Hashtable();

	public static long SessionIdFrequency = 60 * 1000 * 15;// 15 mins

	private static Hashtable ht_appVolVersion = new Hashtable();

	String avmUser = "";
	String avmPass = "";
	boolean isSSL = false;
	String avmMgrPort = "";
	String str_url = "";

	/**
	 * Major.minor version as a number, e.g. 4.1; 0 when unknown, which selects the pre-4.0 object
	 * list.
	 */
	public double appVolVersion = 0;

	// ----- Class Variables -----------

	public static Hashtable ConnTestData = new Hashtable();

	/**
	 * Three values: status 100 or 0, login time in seconds, HTTP response code.
	 */
	public ArrayList al_conData = new ArrayList();

	// object data hash
	public static Hashtable all_objectDataHash = new Hashtable();

	//hashtable contains collected data
	public Hashtable all_objectData = new Hashtable();

	public AppVolumeMgrBase(String argv[])
	{
		super(argv);
		this.needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);

		avmUser = getValueForParam("AppVol_user");


		String en_userpassword = getValueForParam("AppVol_password");
		// Decrypted only when the value is non-empty and not the literal "none" or "null";
		// otherwise avmPass stays "".
		if (en_userpassword != null && en_userpassword.length() != 0
				&& !en_userpassword.equalsIgnoreCase("none")
				&& !en_userpassword.equalsIgnoreCase("null"))
			avmPass = EgCrypt.decrypt(en_userpassword);

		avmMgrPort = getValueForParam("webPort");
		// "default", in any case, maps to port 3443.
		if (avmMgrPort.equalsIgnoreCase("default"))
			avmMgrPort = "3443";
			
			String str_ssl = getValueForParam("ssl");
			// SSL is on by default: only "false" or "no" turn it off, so a missing or unrecognized
			// value keeps HTTPS.
			if (str_ssl != null
					&& (str_ssl.equalsIgnoreCase("false") || str_ssl.equalsIgnoreCase("no")))
				isSSL = false;
			else
				isSSL = true;

		if (isSSL)
		{
			str_url = "https://" + this.targetHost + ":" + avmMgrPort;
		}
		else
		{
			str_url = "http://" + this.targetHost + ":" + avmMgrPort;
		}
		// The first instance for a reportingName creates its shared entries under this lock; later
		// instances only reuse them.
		synchronized (sync)
		{
			if ((String) syncStringHash.get(this.reportingName) == null)
			{
				String tempStr = new String(this.reportingName);
				syncStringHash.put(this.reportingName, tempStr);

				lastTimeHash.put(reportingName, new Long(lastTime));

				connectionHash.put(reportingName, isConnected);
				ConnTestData.put(reportingName, new ArrayList());
				all_objectDataHash.put(this.reportingName, new Hashtable());
			}
			// Every instance then takes the stored string object itself as its collection lock.
			syncString = (String) syncStringHash.get(this.reportingName);
		}

	}

	/**
	 * Entries missing from the maps fall back to new empty containers; lastTime and appVolVersion
	 * keep their instance values when absent.
	 */
	private void getObjects()
	{
		Long tempLong = (Long) lastTimeHash.get(reportingName);
		if (tempLong != null)
			this.lastTime = tempLong.longValue();

		syncString = (String) syncStringHash.get(this.reportingName);

		isConnected = (Boolean) connectionHash.get(reportingName);
		al_conData = (ArrayList) ConnTestData.get(reportingName);
		if (al_conData == null)
			al_conData = new ArrayList();

		all_objectData = (Hashtable) all_objectDataHash.get(reportingName);
		if (all_objectData == null)
			all_objectData = new Hashtable();

		Double tempVal = (Double) ht_appVolVersion.get(this.reportingName);
		if (tempVal != null)
			appVolVersion = tempVal.doubleValue();
	}

	/**
	 * Because getAppVolumeData assigns new containers, this publishes new objects instead of
	 * changing lists that other callers may already hold.
	 */
	private void fillObjects()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
		connectionHash.put(reportingName, isConnected);
		ConnTestData.put(reportingName, al_conData);
		all_objectDataHash.put(this.reportingName, all_objectData);
		ht_appVolVersion.put(this.reportingName, new Double(appVolVersion));
	}

	public void collectMeasures()
	{
		synchronized (syncString)
		{
			try
			{
				this.getObjects();
				long newTime = System.currentTimeMillis();
				// The refresh runs once 90% of measurePeriod has passed, compared directly with
				// the millisecond difference, e.g. measurePeriod 300000 refreshes after 270000.
				if ((newTime - this.lastTime) >= (this.measurePeriod * 0.9))
				{
					getAppVolumeData();
					this.lastTime = newTime;
					this.fillObjects();
				}
				else
				{
					// everything is taken from the previous collection.
				}
			}
			catch (Exception ex)
			{
				logToErrorFile("ERROR", "AppVolumeMgrBase",
						EgInstallInfo.getStackTraceAsString(ex));
				// State is written back even after an error, but lastTime was not advanced, so the
				// next call retries the collection.
				this.fillObjects();
			}
		}
	}


	 /**
	  * Returns a shallow clone of this instance's list; repName is not read.
	  */
	 public ArrayList getConStatusData(String repName)
	 {
		 return (ArrayList)this.al_conData.clone();
	 }
	

	/**
	 * Reads the static map directly by repName; an unknown repName or test gives an empty list,
	 * and a found list is returned without copying.
	 */
	public ArrayList getTestObjectData(String test, String repName)
	{
		Hashtable ht_tempAll_objectData = new Hashtable();
		if (all_objectDataHash != null && all_objectDataHash.containsKey(repName))
			ht_tempAll_objectData = (Hashtable) all_objectDataHash.get(repName);
		if (ht_tempAll_objectData == null)
			return null;
		ArrayList al_val = new ArrayList();
		if (ht_tempAll_objectData != null && ht_tempAll_objectData.containsKey(test))
			al_val = (ArrayList) ht_tempAll_objectData.get(test);
		return al_val;
	}

	// hit URL by using session ID and JSON string format
	public void getAppVolumeData()
	{
		String session_id = "";

		AppVolumeConnection api = new AppVolumeConnection();
		try
		{
			long t1 = System.currentTimeMillis();

			// New containers on every run mean a failed login publishes empty object data rather
			// than the previous run's data.
			al_conData = new ArrayList();
			all_objectData = new Hashtable();
			int connected = 0;
			double con_time = 0;
			String loginURL = "";
			if (str_url != null)
			loginURL = str_url + prefix;

			// connectivity check
			connected = api.isAVMConnected(loginURL, avmUser, avmPass);
			long t2 = System.currentTimeMillis();

			// Elapsed milliseconds become seconds, e.g. 1234 ms gives 1.234.
			con_time = ((double) (t2 - t1)) / 1000d;

			double con_status = 0;
			if (connected == 200)
			{
				isConnected = new Boolean(true);
				con_status = 100;
			}
			else
			{
				// A non-200 reply replaces the time with -5 and leaves status 0; the third entry
				// still records the code returned.
				con_time = -5;
				isConnected = new Boolean(false);

			}
			al_conData.add(new Double(con_status)); // 1st position 100/0
			al_conData.add(new Double(con_time)); // 2nd position time in sec
			al_conData.add(new Double(connected)); // 3rd position http response code

			session_id = api.session_id;
			// Without a session id, only the connectivity figures are kept and all_objectData
			// stays empty.
			if (session_id == null || session_id.length() == 0)
			{
				return;
			}

			String versionURl = str_url + prefix + "version";
			ArrayList al_rptData = api.getData(versionURl, session_id);
			if (al_rptData == null)
				al_rptData = new ArrayList();
			all_objectData.put("version", al_rptData);

			// The version must be known before the object list is chosen below.
			appVolVersion = getAppVolumeVersion(al_rptData);

			ArrayList<String> al_objects = new ArrayList<String>();

			 al_objects.add("license");
			 al_objects.add("storage_groups");
			 al_objects.add("storages");
			 al_objects.add("users");
			 al_objects.add("computers");
			 al_objects.add("online_entities");
			 al_objects.add("writables");
			 al_objects.add("machines");
			 al_objects.add("machine_managers");
			al_objects.add("ad_settings");
			 al_objects.add("groups");
			 al_objects.add("provisioners");
			al_objects.add("system_messages");
			al_objects.add("log");

			// objects that differ between 4.0 and older versions
			if (appVolVersion >= 4.0)
			{
				al_objects.add("app_packages");
				al_objects.add("app_assignments");
				al_objects.add("app_attachments");
				al_objects.add("app_programs");
				al_objects.add("app_products");
			}
			else
			{
				al_objects.add("applications");
				al_objects.add("appstacks");
				al_objects.add("assignments");
				al_objects.add("attachments");
			}
			
			if (al_objects != null && al_objects.size() > 0)
			{
				for (int i = 0; i < al_objects.size(); i++)
				{
					try
					{
						String telemetry = al_objects.get(i);
						if (telemetry != null)
						{
							String usrUrl = "";
							if (telemetry.equalsIgnoreCase("log"))
								usrUrl = str_url + "/" + telemetry;
							else if (appVolVersion >= 4.0
									&& (telemetry
											.equalsIgnoreCase("writables")
											|| telemetry.startsWith("app_")))
								usrUrl = str_url + "/app_volumes/" + telemetry;
							else
								usrUrl = str_url + prefix + telemetry;
								
							// A null result is stored as an empty list; an exception skips only
							// that object, leaving its key absent.
							ArrayList al_usersData = api.getData(usrUrl, session_id);
							if (al_usersData == null)
								al_usersData = new ArrayList();
							all_objectData.put(telemetry, al_usersData);
						}
					}
					catch (Exception e)
					{
						;
					}
				}
			}

			// closing session
			if (session_id != null)
				api.deleteSession(str_url, session_id);

		}
		catch (Exception ee)
		{
			if (session_id != null)
				api.deleteSession(str_url, session_id);
				
			System.err.println(this.reportingName + " [AppVolumeMgrBase] ee : " + ee.toString());
			ee.printStackTrace();
		}
	}

	private double getAppVolumeVersion(ArrayList al)
	{
		double vers = 0;
		try
		{
			if (al == null || al.size() == 0)
				return vers;

			if (al != null && al.size() > 0)
			{
				for (int i = 0; i < al.size(); i++)
				{
					String jsonStr = (String) al.get(i);
					Map jObj = (JSONObject) AppVolumeHelper.stringToJSON(jsonStr);
					String key = "";
					String val = "";
					if (jObj != null)
					{
						if (jObj.containsKey("internal") && jObj.get("internal") != null)
						{
							// keep only the major and minor parts, e.g. "4.1"
							String tmpStr = (String) jObj.get("internal");
							tmpStr = tmpStr.trim();
							String str1 = tmpStr.substring(0, tmpStr.indexOf(".") + 1);
							String str2 = tmpStr.substring(tmpStr.indexOf(".") + 1);
							tmpStr = str1 + str2.substring(0, str2.indexOf("."));

							try
							{
								vers = Double.parseDouble(tmpStr);
								ht_appVolVersion.put(this.reportingName, new Double(vers));
							}
							catch (Exception e)
							{
								;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			;
		}
		return vers;
	}

	public static void main(String arg[])
	{
		// Runs one collection and reads results back under a fixed reporting name; the returned
		// values are discarded.
		AppVolumeMgrBase ob = new AppVolumeMgrBase(arg);
		ob.collectMeasures();
		ob.getTestObjectData("license", "aaaa");
		ob.getConStatusData("aaaa");
	}
}
