/*
 * Collects EJB pool statistics from a WebLogic server, one text line per pool, and turns each line
 * into seven measures for that pool. computeMeasures reads the test parameters and fetches the
 * lines either through getMeasuresFromJSP or by running a named program through WLCommandExecute
 * against weblogic.jar; the version decides the program name and the line layout. Access, miss,
 * destroyed and timed-out are cumulative totals on the server, so they are reported as the change
 * since the previous run. populateLastMeasures loads a pool's earlier totals from lastMeasures
 * into the four _last fields, the deltas are computed, and saveLastMeasures writes the new totals
 * into newLastMeasures, which replaces lastMeasures once every line has been handled.
 */
package unnamed;

import com.eg.EgCrypt;
/**
 * Monitors the EJB pools of a WebLogic server. For every pool it reports the
 * access, miss and destroyed counts (as differences to the previous run), the
 * high count, the total count, the active count and the timed-out count (as a
 * difference to the previous run).
 */
public class WLEJBPoolsTest extends WLBaseTest_F {

	/**
	 * Previous cumulative timed-out total of the pool being processed; -5 means no earlier value
	 * is known, and it also serves as the reported value when no delta can be computed. The four
	 * _last fields are scratch state shared by computeMeasures, populateLastMeasures and
	 * saveLastMeasures, valid only for one pool at a time.
	 */
	private double timedoutTotalCount_last = -5;
	private double accessTotalCount_last = -5;
	private double missTotalCount_last = -5;
	private double destroyedTotalCount_last = -5;
	/**
	 * Becomes "t3s" when the ssl parameter is true or yes, otherwise "t3", and is handed to
	 * WLCommandExecute.executeProgram.
	 */
	private String protocol = "t3";
	/**
	 * Totals from the previous run, keyed by pool name, each a string
	 * "timedout,access,miss,destroyed" as written by saveLastMeasures.
	 */
	private java.util.Hashtable lastMeasures = new java.util.Hashtable();
	/**
	 * Built during the current run and swapped into lastMeasures at the end, so pools missing from
	 * this run's output lose their history.
	 */
	private java.util.Hashtable newLastMeasures = new java.util.Hashtable();
	private String s_useWarFile = "Yes";
	/**
	 * True unless the useWarFile parameter is present and is neither yes nor true; when false the
	 * values come from WLCommandExecute instead of the JSP.
	 */
	private boolean b_useWarFile = true;
	/**
	 * Becomes the weblogic.jar path given to WLCommandExecute, rebuilt from the
	 * weblogicJarLocation parameter each run.
	 */
	private String weblogicJarLoc = "";
	/**
	 * Set once the version is 12 or higher, which selects the program or JSP names ending in
	 * UsingJMX.
	 */
	private boolean useJMX = false;

	// SSL trust store settings used when connecting over t3s
	boolean useSSLTrustStoreFlag = false;
	/**
	 * Trimmed ssl_trust_key_store value; parameter values "none", "null" or blank leave
	 * useSSLTrustStoreFlag false.
	 */
	String wlSSLTrustKeyStore = null;

	/**
	 * These three are trimmed when set and logged, and are passed to setWebLogicSSLTrustKeyStore
	 * only when useSSLTrustStoreFlag is true.
	 */
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

	/**
	 * Creates the test and sets up the measures it reports.
	 * 
	 * @param params
	 *            the parameters of the monitored entity.
	 */
	public WLEJBPoolsTest(String[] params) {

		// The parameters go to the base class first, so its fields are in place before the
		// settings below.
		super(params);

		// set the number of measurements this class returns
		setMeasureCount(7);

		isDynamicInfoTest = true;
		needToStoreMeasuresForDD = true;

		// set up the doNotTakeAverageList
		doNotTakeAverageList.add(new Integer(1));
		// Together with the entry above, numbers 1 through 7 are registered, one for each of the
		// seven measures set by setMeasureCount.
		doNotTakeAverageList.add(new Integer(2));
		doNotTakeAverageList.add(new Integer(3));
		doNotTakeAverageList.add(new Integer(4));
		doNotTakeAverageList.add(new Integer(5));
		doNotTakeAverageList.add(new Integer(6));
		doNotTakeAverageList.add(new Integer(7));

	}

	/**
	 * Reads the test parameters, collects the EJB pool values either through
	 * the deployed JSP or by running WLCommandExecute, and reports the
	 * measures for each pool.
	 */
	@Override
	public void computeMeasures(java.util.Hashtable properties) {

		// Parameters are re-read on every call, so changes take effect on the next run.
		user = (String) getValueForParam("user");
		password = (String) getValueForParam("password");
		server = (String) getValueForParam("server");
		ssl = (String) getValueForParam("ssl");
		boolean isSSLSelected = false;

		// Based on the value decide ( Yes / No ) and set the indicator
		if (ssl != null
				&& (ssl.trim().equalsIgnoreCase("true") || ssl.trim()
						.equalsIgnoreCase("yes")))
			isSSLSelected = true;
		url = (String) getValueForParam("url");

		// A null value keeps the JSP path; any other value than yes or true, compared without
		// case, switches to WLCommandExecute.
		s_useWarFile = (String) getValueForParam("useWarFile");

		if (s_useWarFile != null
				&& !(s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile
						.equalsIgnoreCase("true")))
			b_useWarFile = false;
		else
			b_useWarFile = true;

		if (!b_useWarFile) {

			// A missing or blank location becomes an empty string, so the path turns into
			// "/weblogic.jar".
			weblogicJarLoc = (String) getValueForParam("weblogicJarLocation");

			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
				weblogicJarLoc = "";

			// if the input has back slashes then replace them by forward
			// slashes.
			// Notice the use of forward slashes, which will work on both type
			// of systems !

			weblogicJarLoc = WLCommandExecute.findAndReplaceString(
					weblogicJarLoc, "\\", "/");

			// append /weblogic.jar to the location
			weblogicJarLoc += "/weblogic.jar";

			// Read the SSL trust store settings
			if (isSSLSelected) {

				// The SSL trust settings are read only when values come through WLCommandExecute
				// over SSL; the JSP path never uses them.
				wlSSLTrustKeyStore = (String) getValueForParam("ssl_trust_key_store");
				System.out
						.println(reportingName
								+ ":"
								+ entity
								+ " :  wlSSLTrustKeyStore is before check  "
								+ wlSSLTrustKeyStore);
				// The strings "none" and "null" are treated the same as an absent or blank value.
				if (wlSSLTrustKeyStore != null
						&& !wlSSLTrustKeyStore.equalsIgnoreCase("none")
						&& !wlSSLTrustKeyStore.equalsIgnoreCase("null")
						&& wlSSLTrustKeyStore.trim().length() != 0) {
					useSSLTrustStoreFlag = true;

					// removing the blank spaces if any
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();

					System.out.println(reportingName + ":" + entity
							+ " :  wlSSLTrustKeyStore is "
							+ wlSSLTrustKeyStore);
				} else
					useSSLTrustStoreFlag = false;

				customTrustKeyStoreFileName = (String) getValueForParam("custom_trust_key_store_file_name");
				System.out
						.println(reportingName
								+ ":"
								+ entity
								+ " :  customTrustKeyStoreFileName is before check  "
								+ customTrustKeyStoreFileName);
				if (customTrustKeyStoreFileName != null
						&& !customTrustKeyStoreFileName
								.equalsIgnoreCase("none")
						&& !customTrustKeyStoreFileName
								.equalsIgnoreCase("null")
						&& customTrustKeyStoreFileName.trim().length() != 0) {
					// removing the blank spaces if any
					customTrustKeyStoreFileName = customTrustKeyStoreFileName
							.trim();
					System.out.println(reportingName + ":" + entity
							+ " :  customTrustKeyStoreFileName is "
							+ customTrustKeyStoreFileName);
				} else
					System.out.println(reportingName + ":" + entity
							+ " :  customTrustKeyStoreFileName is null or none   ");

				customTrustKeyStoreType = (String) getValueForParam("custom_trust_key_store_type");
				System.out
						.println(reportingName
								+ ":"
								+ entity
								+ " :  customTrustKeyStoreType is before check  "
								+ customTrustKeyStoreType);
				if (customTrustKeyStoreType != null
						&& !customTrustKeyStoreType.equalsIgnoreCase("none")
						&& !customTrustKeyStoreType.equalsIgnoreCase("null")
						&& customTrustKeyStoreType.trim().length() != 0) {
					// removing the blank spaces if any

					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName + ":" + entity
							+ " :  customTrustKeyStoreType is "
							+ customTrustKeyStoreType);
				} else
					System.out
							.println(reportingName + ":" + entity
									+ " :  customTrustKeyStoreType is null or none  ");

				// The pass phrase is only trimmed and masked in the log here; its value is passed
				// on unchanged.
				customTrustKeyStorePassPhrase = (String) getValueForParam("custom_trust_key_store_pass_phrase");
				// the pass phrase itself is never written to the log
				System.out
						.println(reportingName
								+ ":"
								+ entity
								+ " :  customTrustKeyStorePassPhrase is before check  "
								+ (customTrustKeyStorePassPhrase == null ? null
										: "********"));
				if (customTrustKeyStorePassPhrase != null
						&& !customTrustKeyStorePassPhrase
								.equalsIgnoreCase("none")
						&& !customTrustKeyStorePassPhrase
								.equalsIgnoreCase("null")
						&& customTrustKeyStorePassPhrase.trim().length() != 0) {
					// removing the blank spaces if any
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase
							.trim();
					System.out.println(reportingName + ":" + entity
							+ " :  customTrustKeyStorePassPhrase is "
							+ "********");
				} else
					System.out
							.println(reportingName
									+ ":"
									+ entity
									+ " :  customTrustKeyStorePassPhrase is null or none    ");

			}

		} else
			b_useWarFile = true;

		String showServerValue = (String) getValueForParam("showServerName");

		// Only an explicit "false" hides the server name; showServer is otherwise left as it was.
		if (showServerValue != null && showServerValue.equalsIgnoreCase("false"))
			showServer = false;

		String encryptValue = (String) getValueForParam("encryptPass");

		// When encryptPass is true, the password handed on below is the value returned by
		// EgCrypt.encrypt, not the raw parameter.
		if (encryptValue != null && encryptValue.equalsIgnoreCase("true"))
			password = EgCrypt.encrypt(password, true);

		// A fresh table for this run, so pools that are reported now are the only ones with
		// history next time.
		newLastMeasures = new java.util.Hashtable();

		// take the WebLogic version from the parameters, or discover it
		if (weblogicVersion == 0) {
			// The version is parsed only while weblogicVersion is 0, so once it is known, later
			// calls skip this block.
			String versionValue = (String) getValueForParam("version");

			if (!versionValue.equalsIgnoreCase("none")) {
				int versionDot = -1;
				// Only the major number is kept, for example "8.1" gives "8" and so 8; text that
				// does not parse leaves the version at 0.
				versionDot = versionValue.indexOf(".");
				if (versionDot >= 0)
					versionValue = versionValue.substring(0, versionDot);

				try {
					weblogicVersion = Integer.parseInt(versionValue);
				} catch (Exception e) {
					weblogicVersion = 0;
				}
			}

			// When neither the parameter nor the parse gives a version, discovery() is called to
			// find it.
			if (weblogicVersion == 0)
				this.discovery();
		}
		System.out.println(entity + ":" + reportingName
				+ " weblogicVersion :" + weblogicVersion);

		// For versions below 6, history is cleared and the method returns without reporting any
		// measure.
		if (weblogicVersion < 6) {
			lastMeasures = new java.util.Hashtable();
			logToErrorFile("Error", "WLEJBPoolsTest",
					"WebLogic version number is " + weblogicVersion
							+ ". Can't monitor WebLogic Server version prior to 6");

			return;
		}

		if (isSSLSelected)
			this.protocol = "t3s";
		else
			this.protocol = "t3";

		if (weblogicVersion >= 12)
			this.useJMX = true;

		java.util.ArrayList valueList = null;
		// Below version 8 the single-pool program and JSP names are used and each line carries
		// fewer fields; from 8 on the names with "Pools" are used.
		if (weblogicVersion < 8) {
			if (!b_useWarFile) {
				// WLCommandExecute needs host, port, server, user and password; on any missing
				// value an empty measure is reported and history is cleared, so the next good run
				// starts with -5 deltas.
				if (targetHost == null || targetHost.trim().length() == 0
						|| portNo == null || portNo.trim().length() == 0
						|| server == null || server.trim().length() == 0
						|| user == null || user.trim().length() == 0
						|| password == null) {
					logToErrorFile("Error",
							"getWLEJBPoolTest.computeMeasures",
							"Invalid arguments");

					lastMeasures = new java.util.Hashtable();
					addNewMeasure(null);
					return;

				}

				WLCommandExecute wlExecObj = new WLCommandExecute();

				// Set the Trust Key Store Info here for both SSL Server Cert
				// Self Signed and For All custom Certs
				if (this.useSSLTrustStoreFlag) {
					// The trust store is set before executeProgram so the SSL connection uses it.
					wlExecObj.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,
							customTrustKeyStoreFileName,
							customTrustKeyStoreType,
							customTrustKeyStorePassPhrase);

					System.out
							.println(reportingName
									+ ":"
									+ entity
									+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "
									+ wlSSLTrustKeyStore);
				}

				// The last argument names the program WLCommandExecute runs; the JMX variant is
				// chosen when the version is 12 or higher.
				if (this.useJMX)
					valueList = (java.util.ArrayList) wlExecObj
							.executeProgram(weblogicJarLoc, targetHost,
									portNo, user, password, server,
									this.protocol,
									"getWLEJBPoolTestUsingJMX");
				else
					valueList = (java.util.ArrayList) wlExecObj
							.executeProgram(weblogicJarLoc, targetHost,
									portNo, user, password, server,
									this.protocol, "getWLEJBPoolTest");

			} else {
				if (this.useJMX)
					valueList = getMeasuresFromJSP("WLEJBPoolTestUsingJMX");
				else
					valueList = getMeasuresFromJSP("WLEJBPoolTest");
			}
		} else {
			// Same checks and calls as the branch above, but with the program and JSP names for
			// version 8 and later.
			if (!b_useWarFile) {
				if (targetHost == null || targetHost.trim().length() == 0
						|| portNo == null || portNo.trim().length() == 0
						|| server == null || server.trim().length() == 0
						|| user == null || user.trim().length() == 0
						|| password == null) {
					logToErrorFile("Error",
							"getWLEJBPoolsTest.computeMeasures",
							"Invalid arguments");

					lastMeasures = new java.util.Hashtable();
					addNewMeasure(null);
					return;

				}

				WLCommandExecute wlExecObj = new WLCommandExecute();

				// Set the Trust Key Store Info here for both SSL Server Cert
				// Self Signed and For All custom Certs
				if (this.useSSLTrustStoreFlag) {
					wlExecObj.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,
							customTrustKeyStoreFileName,
							customTrustKeyStoreType,
							customTrustKeyStorePassPhrase);

					System.out
							.println(reportingName
									+ ":"
									+ entity
									+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "
									+ wlSSLTrustKeyStore);
				}

				if (this.useJMX)
					valueList = (java.util.ArrayList) wlExecObj
							.executeProgram(weblogicJarLoc, targetHost,
									portNo, user, password, server,
									this.protocol, "getWLEJBPoolsTestUsingJMX");
				else
					valueList = (java.util.ArrayList) wlExecObj
							.executeProgram(weblogicJarLoc, targetHost,
									portNo, user, password, server,
									this.protocol, "getWLEJBPoolsTest");

			} else {
				if (this.useJMX)
					valueList = getMeasuresFromJSP("WLEJBPoolsTestUsingJMX");
				else
					valueList = getMeasuresFromJSP("WLEJBPoolsTest");
			}
		}

		// No data counts as a failed run: an empty measure is reported and all history is cleared.
		if (valueList == null || valueList.size() == 0) {
			lastMeasures = new java.util.Hashtable();
			addNewMeasure(null);
		} else {

			java.util.Vector componentsToBeMonitored = this
					.getComponentsToBeMonitored();

			// With server "AdminServer", the prefix is "AdminServer_", and a pool named
			// "AdminServer_MyPool" is reported as "MyPool" when showServer is false.
			String serverIdentifier = server + "_";
			int serverIdentifierLength = serverIdentifier.length();

			String componentString = null;
			String remainingString = null;
			String numberString = null;
			int commaIndex = -1;
			double numericValue;
			// Reported in place of a delta when there is no earlier total or the total has gone
			// down.
			double minusFive = -5;
			double numericValue1;
			double numericValue2;

			double num1;
			double num2;
			double num3;
			double num4;

			// Lines below version 8 have the form "prefix:pool,high,total,timedout,active".
			if (weblogicVersion < 8) {
				for (int index = 0, size = valueList.size(); index < size; ++index) {
					String currentString = (String) valueList.get(index);

					if (currentString != null) {

						// Everything up to the first colon is skipped; the pool name runs from
						// there to the next comma, and lines lacking either are ignored.
						commaIndex = currentString.indexOf(":");
						if (commaIndex != -1) {

							componentString = currentString
									.substring(commaIndex + 1);
							commaIndex = componentString.indexOf(",");

							if (commaIndex != -1) {
								currentString = componentString;
								componentString = currentString.substring(0,
										commaIndex);

								if (!showServer
										&& componentString
												.startsWith(serverIdentifier))
									componentString = componentString
											.substring(serverIdentifierLength);

								// only the configured components are reported
								if (isAuto
										|| (componentsToBeMonitored == null)
										|| (componentsToBeMonitored.size() <= 0)
										|| componentsToBeMonitored
												.contains(componentString)) {
									// Each field is cut at the next comma; a line with too few
									// fields is skipped without a message, while a field that does
									// not parse is logged and only that pool is skipped.
									try {

										numberString = currentString
												.substring(commaIndex + 1);

										commaIndex = numberString.indexOf(",");
										if (commaIndex != -1) {
											// high count
											numericValue = Double
													.parseDouble(numberString
															.substring(
																	0,
																	commaIndex));

											remainingString = numberString
													.substring(commaIndex + 1);

											commaIndex = remainingString
													.indexOf(",");
											if (commaIndex != -1) {
												// total count
												numericValue1 = Double
														.parseDouble(remainingString
																.substring(
																		0,
																		commaIndex));
												remainingString = remainingString
														.substring(commaIndex + 1);

												commaIndex = remainingString.indexOf(",");
												if (commaIndex != -1) {
													// timed-out total count
													numericValue2 = Double
															.parseDouble(remainingString
																	.substring(
																			0,
																			commaIndex));
													remainingString = remainingString.substring(commaIndex + 1);

													// the rest of the line is
													// the active count
													num1 = Double
															.parseDouble(remainingString);

													// Now map them to the
													// measures

													populateLastMeasures(componentString);

													// Measures are added in a fixed order: access, miss,
													// destroyed, high, total, active, timed-out; at this
													// version the first three are always -5.
													java.util.ArrayList measures = new java.util.ArrayList();

													// access
													measures.add((new Double(
															minusFive)));

													// miss
													measures.add((new Double(
															minusFive)));

													// destroyed
													measures.add((new Double(
															minusFive)));

													// high count
													measures.add(new Double(
															numericValue));

													// total count
													measures.add(new Double(
															numericValue1));

													// active count
													measures.add(new Double(
															num1));

													// timedout
													if (timedoutTotalCount_last == -5)
														measures.add((new Double(
																minusFive)));
													else {
														// For example a previous total of 10 and a current
														// total of 14 gives 4; a current total of 3 gives
														// -7, which becomes -5. The negated test also turns
														// NaN into -5.
														double currentDelta = numericValue2
																- timedoutTotalCount_last;

														if (!(currentDelta >= 0))
															currentDelta = -5;

														measures.add((new Double(
																currentDelta)));
													}

													// Stored after the delta is taken, so
													// saveLastMeasures records the current total;
													// access, miss and destroyed keep the values
													// populateLastMeasures loaded.
													timedoutTotalCount_last = numericValue2;

													addNewMeasure(
															componentString,
															measures);
													// Must follow the delta steps, since it reads the
													// _last fields that now hold this run's totals.
													saveLastMeasures(componentString);

												}
											}
										}
									} // end of try
									catch (NumberFormatException number) {

										logToErrorFile("Error",
												"WLEJBPoolTest.computeMeasures ",
												componentString + " :"
														+ number.toString());
										number.printStackTrace();
									}
								}
							}
						}
					}
				}
			} // end of < version < 8
			else {
				// version is >= 8

				for (int index = 0, size = valueList.size(); index < size; ++index) {
					String currentString = (String) valueList.get(index);

					if (currentString != null) {

						// Lines from version 8 on have the form
						// "prefix:pool,high,total,timedout,active,access,miss,destroyed", with the
						// pool name taken the same way as above.
						commaIndex = currentString.indexOf(":");
						if (commaIndex != -1) {

							componentString = currentString
									.substring(commaIndex + 1);
							commaIndex = componentString.indexOf(",");

							if (commaIndex != -1) {
								currentString = componentString;
								componentString = currentString.substring(0,
										commaIndex);

								if (!showServer
										&& componentString
												.startsWith(serverIdentifier))
									componentString = componentString
											.substring(serverIdentifierLength);

								// only the configured components are reported
								if ((componentsToBeMonitored == null)
										|| (componentsToBeMonitored.size() <= 0)
										|| componentsToBeMonitored
												.contains(componentString)) {
									// All eight fields are parsed before populateLastMeasures
									// runs, so a parse failure leaves the _last fields and both
									// tables untouched for that pool.
									try {

										numberString = currentString
												.substring(commaIndex + 1);

										commaIndex = numberString.indexOf(",");
										if (commaIndex != -1) {
											// high count
											numericValue = Double
													.parseDouble(numberString
															.substring(
																	0,
																	commaIndex));

											remainingString = numberString
													.substring(commaIndex + 1);

											commaIndex = remainingString
													.indexOf(",");
											if (commaIndex != -1) {
												// total count
												numericValue1 = Double
														.parseDouble(remainingString
																.substring(
																		0,
																		commaIndex));
												remainingString = remainingString
														.substring(commaIndex + 1);

												commaIndex = remainingString
														.indexOf(",");
												if (commaIndex != -1) {

													// timed-out total count
													numericValue2 = Double
															.parseDouble(remainingString
																	.substring(
																			0,
																			commaIndex));

													remainingString = remainingString
															.substring(commaIndex + 1);

													commaIndex = remainingString
															.indexOf(",");

													if (commaIndex != -1) {
														// active count
														num1 = Double
																.parseDouble(remainingString
																		.substring(
																				0,
																				commaIndex));
														remainingString = remainingString
																.substring(commaIndex + 1);
														commaIndex = remainingString
																.indexOf(",");

														if (commaIndex != -1) {
															// access total count
															num2 = Double
																	.parseDouble(remainingString
																			.substring(
																					0,
																					commaIndex));
															remainingString = remainingString
																	.substring(commaIndex + 1);
															commaIndex = remainingString
																	.indexOf(",");

															if (commaIndex != -1) {
																// miss total count
																num3 = Double
																		.parseDouble(remainingString
																				.substring(
																						0,
																						commaIndex));

																// the rest of the
																// line is the
																// destroyed total
																// count
																num4 = Double
																		.parseDouble(remainingString
																				.substring(commaIndex + 1));

																// Now map them to
																// the measures

																populateLastMeasures(componentString);

																// populateLastMeasures has just loaded this pool's
																// previous totals, so each delta below compares
																// against the last run, not against another pool.
																java.util.ArrayList measures = new java.util.ArrayList();

																// access
																if (accessTotalCount_last == -5)
																	measures.add((new Double(
																			minusFive)));
																else {
																	// For example 100 accesses last run and 130 now
																	// gives 30; if the server counter dropped to 20, -80
																	// becomes -5.
																	double currentDelta = num2
																			- accessTotalCount_last;

																	if (!(currentDelta >= 0))
																		currentDelta = -5;

																	measures.add((new Double(
																			currentDelta)));
																}

																// store the value
																// for use by the
																// delta calculation
																// in the next round.
																accessTotalCount_last = num2;

																// miss
																if (missTotalCount_last == -5)
																	measures.add((new Double(
																			minusFive)));
																else {
																	double currentDelta = num3
																			- missTotalCount_last;

																	if (!(currentDelta >= 0))
																		currentDelta = -5;

																	measures.add(new Double(
																			currentDelta));
																}

																// store the value
																// for use by the
																// delta calculation
																// in the next round.
																missTotalCount_last = num3;

																// destroyed
																if (destroyedTotalCount_last == -5)
																	measures.add((new Double(
																			minusFive)));
																else {
																	double currentDelta = num4
																			- destroyedTotalCount_last;

																	if (!(currentDelta >= 0))
																		currentDelta = -5;

																	measures.add(new Double(
																			currentDelta));
																}

																// store the value
																// for use by the
																// delta calculation
																// in the next round.
																destroyedTotalCount_last = num4;

																// high count
																measures.add(new Double(
																		numericValue));

																// total count
																measures.add(new Double(
																		numericValue1));

																// active count
																measures.add(new Double(
																		num1));

																// timedout
																if (timedoutTotalCount_last == -5)
																	measures.add((new Double(
																			minusFive)));
																else {
																	// Timed-out uses the same rule as the three deltas
																	// above: -5 when no earlier total exists or the
																	// total went down.
																	double currentDelta = numericValue2
																			- timedoutTotalCount_last;

																	if (!(currentDelta >= 0))
																		currentDelta = -5;

																	measures.add((new Double(
																			currentDelta)));
																}

																// save it for next
																// round of
																// subtraction
																timedoutTotalCount_last = numericValue2;

																// A pool listed twice in one run gets both lines
																// reported, each compared against the previous run,
																// and the later line's totals replace the earlier in
																// newLastMeasures.
																addNewMeasure(
																		componentString,
																		measures);
																saveLastMeasures(componentString);
															}
														}
													}

												}
											}
										}
									} // end of try
									catch (NumberFormatException number) {

										// The pool is skipped for this run; other lines are still
										// processed.
										logToErrorFile("Error",
												"WLEJBPoolsTest.computeMeasures ",
												componentString + " :"
														+ number.toString());
										number.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
			// assign the current values for use in the next round.
			// i.e. current values should not be stored inside current loop
			// itself.

			lastMeasures = newLastMeasures;
			// lastMeasures has just been replaced, so the next call compares against the totals of
			// this run only.
			return;

		}
	}

	/**
	 * This is used to populate last measures in local variables
	 */

	private void populateLastMeasures(String component) {

		// A pool with no saved entry starts with -5 in all four fields, so every delta is -5 on
		// its first run.
		if (lastMeasures.isEmpty() || !lastMeasures.containsKey(component)) {

			destroyedTotalCount_last = -5;
			accessTotalCount_last = -5;
			timedoutTotalCount_last = -5;
			missTotalCount_last = -5;

			return;
		}

		// Parsed in the order saveLastMeasures writes: timed-out, access, miss, destroyed.
		String old = (String) lastMeasures.get(component);
		int index = old.indexOf(",");
		timedoutTotalCount_last = Double.parseDouble(old.substring(0, index));
		old = old.substring(index + 1);
		index = old.indexOf(",");
		accessTotalCount_last = Double.parseDouble(old.substring(0, index));
		old = old.substring(index + 1);
		index = old.indexOf(",");
		missTotalCount_last = Double.parseDouble(old.substring(0, index));
		old = old.substring(index + 1);
		// The last value runs to the end of the string, since no comma follows it.
		destroyedTotalCount_last = Double.parseDouble(old.substring(0));

	}

	/**
	 * This is for saving current measures for future use
	 */

	private void saveLastMeasures(String component) {

		// Values are joined as Java prints doubles, for example "12.0,130.0,4.0,-5.0";
		// Double.parseDouble reads -5.0 back as -5, so the sentinel survives the round trip.
		newLastMeasures.put(component, timedoutTotalCount_last + "," + accessTotalCount_last
				+ "," + missTotalCount_last + "," + destroyedTotalCount_last);

	}

}
