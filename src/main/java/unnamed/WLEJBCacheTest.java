/*
 * Reports EJB cache measures for each component of a WebLogic server on every run: it reads its
 * settings, fetches raw text lines either by running a program against a local weblogic.jar or
 * from a JSP, and parses comma-separated counters from each line. Rates are the change in
 * cumulative counters since the previous run divided by the seconds elapsed. Previous counters are
 * kept per component as strings in lastMeasures, and each run builds newLastMeasures and swaps it
 * in at the end. The *_last fields are scratch state shared by populateLastMeasures,
 * computeMeasures and saveLastMeasures, so they must be loaded before the deltas are taken and
 * updated before saving.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBCacheTest extends WLBaseTest_F {

	/**
	 * -5 marks "no previous sample" and is also the value reported for any rate that cannot be
	 * computed.
	 */
	private double activationCount_last = -5;
	private double passivationCount_last = -5;

	private double cacheHitCount_last = -5;
	private double cacheAccessCount_last = -5;
	/**
	 * Maps a component name to "activation,passivation,hits,accesses" from the previous run;
	 * newLastMeasures collects the same strings for the current run.
	 */
	private Hashtable lastMeasures = new Hashtable();
	private Hashtable newLastMeasures = new Hashtable();
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true; //true if yes or true or not set
	private String weblogicJarLoc = "";
	private String protocol = "t3";
	private boolean useJMX = false;
	
	// wl truststore SSL implementation--start
	boolean  useSSLTrustStoreFlag =  false;
	String wlSSLTrustKeyStore = null ;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null ;
	// wl truststore SSL implementation--Ends

	public WLEJBCacheTest(String[] startStopTestArr) {
		super(startStopTestArr);
		// Six measures per component, in order: activation rate, passivation rate, cache hit rate,
		// cache miss rate, hit percentage, current cache count.
		setMeasureCount(6);
		isDynamicInfoTest = true;
		needToStoreMeasuresForDD = true;
		// Positions 1 to 4 and 6 are added here, and 5 is left out.
		doNotTakeAverageList.add(new Integer(1));
		doNotTakeAverageList.add(new Integer(2));
		doNotTakeAverageList.add(new Integer(3));
		doNotTakeAverageList.add(new Integer(4));
		doNotTakeAverageList.add(new Integer(6));
	}

	@Override
	public void computeMeasures(Hashtable cacheInfo) {
		int i=0;
		user =getValueForParam("user");
		password = getValueForParam("password"); 
		server = getValueForParam("server");
		
		
		
		ssl = getValueForParam("ssl");
		boolean sslEnabled = false;
		// SSL is on only for "true" or "yes", trimmed and in any case; a missing value means off.
		if (ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
			sslEnabled = true;

		url =getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile");
		// A missing value keeps the JSP path, and any value other than yes or true selects the
		// local jar path; the value is not trimmed.
		if(s_useWarFile != null && !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true")){
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
				weblogicJarLoc = "";
			// Backslashes become forward slashes before the jar name is appended, e.g. "C:\wl\lib"
			// gives "C:/wl/lib/weblogic.jar"; an empty location gives "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
			
			// Truststore settings are read only when SSL is on and the jar path is used.
			if(sslEnabled){
				// wl truststore SSL implementation-startt

				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// A missing, blank, "none" or "null" value clears the truststore flag; otherwise
				// the trimmed path is kept.
				if (wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") || 
						wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0) {
					useSSLTrustStoreFlag =  false;
				}else{
					useSSLTrustStoreFlag =  true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}


				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				// For this and the next two settings, placeholder values are only logged and kept
				// as read, and are passed on unchanged when the truststore flag is set.
				if (customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") || 
						customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0) {
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
				}else{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}


				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
				if (customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") || 
						customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0) {
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
				}else{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}	

				
				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase is masked in the log output.
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? "null" : "****"));
				if (customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || 
						customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0) {
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
				}else{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is ****");
				}
						
				
				

				// wl truststore SSL implementation-end
				}
			
		}else
			b_useWarFile = true;
		
		/* use shortname*/
		String  showServerNameValue = getValueForParam("showServerName");
		if ((showServerNameValue != null) && (showServerNameValue.equalsIgnoreCase("false"))) { // use shortname
			showServer = false; 
		}
		/* use encrypt*/
		String  encryptPassValue = getValueForParam("encryptPass");
		if ((encryptPassValue != null) && (encryptPassValue.equalsIgnoreCase("true"))) { // encrypt pass
			// When enabled, the password is replaced by EgCrypt.encrypt's result before either
			// fetch path uses it.
			password = EgCrypt.encrypt(password, true);
		}
		ArrayList queryResults;

		// A fresh map each run, so only components parsed this run carry history forward.
		newLastMeasures = new Hashtable();
		// The version is parsed only while weblogicVersion is 0, keeping only the part before the
		// first dot, e.g. "12.2.1" gives 12; "none" or a non-numeric value leaves 0 and falls back
		// to discovery().
		if (weblogicVersion == 0) {
			String versionString = getValueForParam("version");
			if (!versionString.equalsIgnoreCase("none")) {
				int indexOfDecimal = versionString.indexOf(".");
				if (indexOfDecimal >= 0) {
					versionString = versionString.substring(0, indexOfDecimal);
				}
				try {
					weblogicVersion = Integer.parseInt(versionString);
				} catch (Exception nfe) {
					weblogicVersion = 0;
				}
			}
			if (weblogicVersion == 0) {
				discovery();
			}
		}
		System.out.println(entity + ":" + reportingName + " weblogicVersion :" + weblogicVersion);

		// Older servers clear history and return without adding any measure.
		if (weblogicVersion < 6) {
			lastMeasures = new Hashtable();
			logToErrorFile("Error", "WLEJBCacheTest", "WebLogic version number is " + weblogicVersion + ". Can't monitor WebLogic Server version prior to 6");
			return;
		}

		if (sslEnabled) {
			protocol = "t3s";
		} else {
			protocol = "t3";
		}
		// Version 12 and above select the JMX variant of both the program and the JSP.
		if (weblogicVersion >= 12)
			useJMX = true;
		
		
		if (!b_useWarFile) {
			// Host, port, server and user must be non-blank; the password only has to be non-null.
			if (targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0 || server == null || server.trim().length() == 0 || user == null
			        || user.trim().length() == 0 || password == null) {
				logToErrorFile("Error", "WLEJBCacheTest.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
				lastMeasures = new Hashtable();
				addNewMeasure(null);
				return;
			}
			WLCommandExecute oWLCommandExecute = new WLCommandExecute();
			// wl truststore SSL implementation-start
			if(useSSLTrustStoreFlag){
				oWLCommandExecute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
				System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			}
			
			if(useJMX)
				queryResults = oWLCommandExecute.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol,"getWLEJBCacheTestUsingJMX");
			else
				queryResults = oWLCommandExecute.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol,"getWLEJBCacheTest");
		}
		else {
			if(useJMX)
				queryResults = getMeasuresFromJSP("WLEJBCacheTestUsingJMX");
			else
				queryResults = getMeasuresFromJSP("WLEJBCacheTest");
		}

		// A failed or empty fetch clears history, so the next successful run reports -5 rates.
		if (queryResults == null || queryResults.size() == 0) {
			lastMeasures = new Hashtable();
			addNewMeasure(null);
			return;
		}


		Vector componentsToBeMonitored = getComponentsToBeMonitored();

		// Prefix stripped when showServer is false, e.g. server "ms1" turns "ms1_OrderBean" into
		// "OrderBean".
		String  nameStartsWith = server + "_";
		int  len = nameStartsWith.length();

		int queryResultsSize=queryResults.size();
		// Each line is expected as "<prefix>:<name>,<activation>,<passivation>,<current
		// count>,<hits>,<accesses>"; lines missing a separator are skipped silently.
		for ( i = 0; i < queryResultsSize; i++) {
			String result = (String) queryResults.get(i);
			if (result == null)
				continue;
			int start = result.indexOf(":");
			if (start != -1) {
				String s = result.substring(start + 1);
				int end = s.indexOf(",");
				if (end != -1) {
					String componentName = s.substring(0,end);
					// if showName is false then remove server name from componentName
					if (!showServer && componentName.startsWith(nameStartsWith))
						componentName = componentName.substring(len);
					
					
					// The filter is matched after the server prefix is stripped, so the configured
					// names must be the displayed ones.
					if (isAuto || componentsToBeMonitored == null || componentsToBeMonitored.size() <= 0 || componentsToBeMonitored.contains(componentName)) {

						s = s.substring(end + 1);
						try {
							end = s.indexOf(",");
							if (end != -1) {
								double activationCount_current = Double.parseDouble(s.substring(0, end));
								System.out.println("Activation count for " + componentName + " " + activationCount_current);

								s = s.substring(end + 1);

								end = s.indexOf(",");
								if (end != -1) {
									double passivationCount_current = Double.parseDouble(s.substring(0, end));
									s = s.substring(end + 1);
									end = s.indexOf(",");
									if (end != -1) {
										double cacheCurrentCount = Double.parseDouble(s.substring(0, end));
										s = s.substring(end + 1);

										end = s.indexOf(",");
										if (end != -1) {
											double cacheHitCount_current = Double.parseDouble(s.substring(0, end));
											// The access count is everything after the fourth
											// comma.
											double cacheAccessCount_current = Double.parseDouble(s.substring(end + 1));

											// Loads this component's previous counters, or -5 when
											// it has none.
											populateLastMeasures(componentName);
											ArrayList measures = new ArrayList();
											// On a component's first sighting only the current
											// cache count is a real value.
											if (activationCount_last == -5) {
												measures.add(new Double(-5)); // activation rate
												measures.add(new Double(-5)); // passivation rate
												measures.add(new Double(-5)); //cacheHit rate
												measures.add(new Double(-5)); // cacheMiss rate
												measures.add(new Double(-5)); // cacheHit%

											} else {
												// A negative delta, such as after counters restart,
												// gives -5 instead of a negative rate; e.g. 90 then
												// 150 over 60 seconds gives 1.0 per second.
												double value1 = (activationCount_current - activationCount_last);
												if (value1 < 0)
													value1 = -5;
												else
													value1 = value1 / timeSinceLastTest;

												measures.add(new Double(value1)); //Activation rate for every Sec

												value1 = (passivationCount_current - passivationCount_last);
												if (value1 < 0)
													value1 = -5;
												else
													value1 = value1 / timeSinceLastTest;

												measures.add(new Double(value1)); //Passivate rate

												double hitDiff = (cacheHitCount_current - cacheHitCount_last);
												double value2 = hitDiff;
												if (value2 < 0)
													value2 = -5;
												else
													value2 = value2 / timeSinceLastTest;
												measures.add(new Double(value2)); //CacheHit rate

												// Misses are access delta minus hit delta; e.g.
												// accesses 1000 to 1300 and hits 800 to 1040 give 60
												// misses, 1.0 per second over 60 seconds.
												value2 = (cacheAccessCount_current - cacheAccessCount_last) - hitDiff;
												if (value2 < 0)
													value2 = -5;
												else
													value2 = value2 / timeSinceLastTest;
												measures.add(new Double(value2)); //CacheMiss rate

												// With no accesses in the interval the hit
												// percentage is reported as 100; otherwise the
												// example above gives 240 / 300 * 100 = 80.
												if (((cacheAccessCount_current - cacheAccessCount_last)) == 0)
													measures.add(new Double(100)); // CacheHit Percentage
												else {
													value1 = ((cacheHitCount_current - cacheHitCount_last) / (cacheAccessCount_current - cacheAccessCount_last)) * 100;
													measures.add(new Double(value1)); // CacheHit Percentage
												}
											}
											// The current count is reported raw, not as a rate,
											// and is the only real value on a first sighting.
											measures.add(new Double(cacheCurrentCount));
											// The current counters are stored here so
											// saveLastMeasures writes them as the next run's
											// baseline.
											activationCount_last = activationCount_current;
											passivationCount_last = passivationCount_current;
											cacheHitCount_last = cacheHitCount_current;
											cacheAccessCount_last = cacheAccessCount_current;
											addNewMeasure(componentName, measures);
											saveLastMeasures(componentName);
										}
									}
								}
							}
						} catch (NumberFormatException e) {
							// A malformed number skips the component without saving its counters,
							// so its next run reports -5 rates.
							logToErrorFile("Error", "WLEJBCacheTest.computeMeasures: ", componentName + " : " +  e.toString());
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Components not seen this run drop out of history.
		lastMeasures = newLastMeasures;
	}

	/**
	 * Resets the shared *_last fields to -5 when there is no history, otherwise parses the four
	 * values written by saveLastMeasures.
	 */
	private void populateLastMeasures(String componentName) {
		if (lastMeasures.isEmpty() || !lastMeasures.containsKey(componentName)) {
			activationCount_last = -5;
			passivationCount_last = -5;

			cacheHitCount_last = -5;
			cacheAccessCount_last = -5;
			return;
		}
		String value = (String) lastMeasures.get(componentName);
		int end = value.indexOf(",");
		activationCount_last = Double.parseDouble(value.substring(0, end));
		value = value.substring(end + 1);
		end = value.indexOf(",");
		passivationCount_last = Double.parseDouble(value.substring(0, end));

		value = value.substring(end + 1);
		end = value.indexOf(",");
		cacheHitCount_last = Double.parseDouble(value.substring(0, end));
		cacheAccessCount_last = Double.parseDouble(value.substring(end + 1));

	}

	private void saveLastMeasures(String componentName) {
		// Double concatenation yields text such as "150.0,20.0,1040.0,1300.0", which
		// populateLastMeasures parses back in the same order.
		String value = activationCount_last + "," + passivationCount_last + "," + cacheHitCount_last + "," + cacheAccessCount_last;
		newLastMeasures.put(componentName, value);
	}

}
