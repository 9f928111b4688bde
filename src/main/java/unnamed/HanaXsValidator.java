/*
 * Checks connection settings for the xs command-line client by running an xs login followed by an
 * xs logout for each configured space, and turns the outcome into labelled status rows. The
 * constructor parses "-key:value" arguments into fields and then calls validate, which calls
 * checkHanaXsValidator. That method runs executeLoginCommand once per space, and each run executes
 * the command locally through sh -c (getLocalExec) or remotely over SSH (cmdExecToHanaXSCli) and
 * then parses the output lines. Failures pass through validationErrorMap: the SSH path stores
 * joined stderr under HanaXs_Exe_Failed, login parsing turns that into a HanaXs_Connectivity
 * message, and validate matches substrings of that message to mark each field OK, Failed or NA.
 * Callers read the rows through getValidationMsgs after construction.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HanaXsValidator extends EgServerValidator {

	private SapControlBase sapControlBase = null;
	private String sys_OS = "";
	private SapWasGenericTest sapWasGenericTest = null;

	// -----------------------------------------------------------------------------------------------
	private String path = "";
	private String searchPattern = "";
	private String serverIDs = "";
	private boolean isWSDLPortFailed = false;
	private boolean isWSDLorCWSDLPortFailed = false;
	private boolean isFaultCode = false;
	private boolean isSSL = false;
	private boolean isInstanceBased = true;
	private boolean sslFlag = false;
	private boolean isFromManager = false;
	private String wsdlUrl = "";

	/**
	 * Holds two keys: "HanaXs_Exe_Failed" (stderr lines from the SSH run, joined by spaces) and
	 * "HanaXs_Connectivity" (the message that validate classifies).
	 */
	private Hashtable validationErrorMap = new Hashtable();

	/**
	 * Rows have the form "Label$#$Status". The list is created only inside the constructor's
	 * argument loop, so it stays null when no arguments are given.
	 */
	private ArrayList validationMsgs = null;
	private String[] params = null;
	private boolean isHanaXs = false;
	private boolean isDevRout = false;
	private boolean isSapDirParam = false;
	private boolean isSapRoutDir = false;
	private boolean isSearchPattern = false;
	String host = "";
	String osuser = "";
	String ospassword = "";
	String cliuser = "";
	String clipassword = "";
	String organization_name = "";
	String space_name = "";
	String timeout = "";
	String cliExecType = "";

	String cliEndPoint = "";

	String strSSHPort = "";
	String xs_path = "";

	String privateKeyFile = "";
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Passed as the timeout argument to every EgJavaSSH connection.
	 */
	private long timeOut = 60;
	int sshPortNo = 22;
	private EgUtilities egUtilities = EgUtilities.createInstance();
	/**
	 * Space names split from the -spaces argument, in the order given; checkHanaXsValidator tries
	 * them in this order.
	 */
	ArrayList arrSpaceList = new ArrayList();

	/**
	 * Every argument must contain a colon: the key is the text before the first colon and the
	 * value is everything after it. An argument without a colon makes substring(0, -1) throw, so
	 * construction fails.
	 */
	public HanaXsValidator(String[] args, Boolean flag) {
		super(args);

		sys_OS = System.getProperty("os.name").toUpperCase();

		if (args != null && args.length > 0) {
			// Each argument uses at least one slot and an unrecognised one uses two (key and
			// value), so args.length * 2 slots are always enough.
			params = new String[args.length * 2];
			int paramsCnt = 0;
			String key = null;
			String value = null;
			for (int i = 0; i < args.length; i++) {
				String tmp = args[i];
				key = tmp.substring(0, tmp.indexOf(":"));
				value = tmp.substring(tmp.indexOf(":") + 1);
				String realKey = key.trim();
				if (realKey != null && realKey.equalsIgnoreCase("-host")) {
					host = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-port")) {
					port = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-organization")) {
					organization_name = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-spaces")) {
					space_name = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-xs_path")) {
					xs_path = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-cli_location")) {
					// Only the exact strings "false" (run xs on this machine) and "true" (run it
					// over SSH) are recognised. Any other value leaves cliExecType empty, and then
					// no command runs at all.
					if (value != null && value.length() > 0 && value.equals("false")) {
						cliExecType = "local";
					} else if (value != null && value.length() > 0 && value.equals("true")) {
						cliExecType = "remote";
					}
				} else if (realKey != null && realKey.equalsIgnoreCase("-cli_user")) {
					cliuser = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-cli_password")) {
					// The value is decrypted first, and any "~EG~" suffix together with everything
					// after its first occurrence is then cut off, so only the plain password is
					// kept.
					clipassword = com.eg.EgCrypt.decrypt(value);
					if (clipassword != null && clipassword.length() > 0) {
						if (clipassword.endsWith("~EG~")) {
							clipassword = clipassword.substring(0, clipassword.indexOf("~EG~"));
						}
					}
				} else if (realKey != null && realKey.equalsIgnoreCase("-cli_endpoint")) {
					cliEndPoint = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-aluser") && value != null
						&& !value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("null")) {
					osuser = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-alkeyfile") && value != null
						&& !value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("null")) {
					privateKeyFile = value;
				} else if (realKey != null && realKey.equalsIgnoreCase("-alpassword") && value != null
						&& !value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("null")) {
					ospassword = com.eg.EgCrypt.decrypt(value);
					if (ospassword != null && ospassword.length() > 0) {
						if (ospassword.endsWith("~EG~")) {
							ospassword = ospassword.substring(0, ospassword.indexOf("~EG~"));
						}
					}
				} else if (realKey != null && realKey.equalsIgnoreCase("-sshPort")) {
					// A non-numeric value makes parseInt throw NumberFormatException out of the
					// constructor. Without this argument the SSH port stays at 22.
					sshPortNo = Integer.parseInt(value);
				} else {
					// Unrecognised keys are stored as key/value pairs; paramsCnt is advanced once
					// here and once more at the end of the loop.
					params[paramsCnt] = realKey;
					params[++paramsCnt] = value;
				}

				validationMsgs = new ArrayList();

				++paramsCnt;
			}

			if (privateKeyFile != null && privateKeyFile.length() > 0) {
				if (privateKeyFile.equalsIgnoreCase("none") || privateKeyFile.equalsIgnoreCase("null")) {
					privateKeyFile = "";
				}
			}

			printOut("host:" + host);
			printOut("xs_path:" + xs_path);
			printOut("organization_name:" + organization_name);
			printOut("space_name:" + space_name);
			printOut("cli_location:" + this.cliExecType);
			printOut("cliuser:" + cliuser);
			printOut("cliEndPoint:" + cliEndPoint);
			printOut("osuser:" + osuser);
			printOut("sshPortNo:" + sshPortNo);
			printOut("privateKeyFile:" + privateKeyFile);

			// Splits on commas without trimming: "dev,prod" gives [dev, prod], while "dev, prod"
			// gives [dev, " prod"], and the leading space is then passed to xs inside the quoted
			// -s value.
			if (space_name != null && space_name.trim().length() > 0 && !space_name.equalsIgnoreCase("null")
					&& !space_name.equalsIgnoreCase("none")) {
				StringTokenizer stSpace = new StringTokenizer(space_name, ",");
				while (stSpace.hasMoreTokens()) {
					String str = stSpace.nextToken();

					if (str != null && !arrSpaceList.equals("")) {
						arrSpaceList.add(str);
					}
				}
			}

			printOut("space_name arrSpaceList:" + arrSpaceList);
		}

		// validate runs here, before isFromManager is assigned, so validate reads that field's
		// initial false.
		validate();

		isFromManager = flag.booleanValue();
	}

	public void printOut(String str) {
		System.out.println(" >> HanaXsValidator: [ " + mySDF.format(new Date()) + " ] : >> " + str);
	}

	/**
	 * Rows are always added in the same order (host, organization, spaces, path, CLI credentials,
	 * endpoint, then the OS user and SSH port rows for remote runs only, then connectivity),
	 * whichever branch is taken. Any exception is swallowed and leaves the list as far as it was
	 * filled.
	 */
	public void validate() {
		try {
			boolean flag = checkHanaXsValidator();

			if (!flag) {
				printOut("validationErrorMap:" + validationErrorMap);
				// The branches below are tested in order and the first substring match wins. For
				// example, "Org dev does not exist" marks Organization Failed and Spaces NA, and
				// because the Org test comes first, a message containing both "Org" and "Space" is
				// treated as an organization failure.
				String errMsg = (String) validationErrorMap.get("HanaXs_Connectivity");
				if (errMsg != null && errMsg.contains("Bad credentials")) {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Organization$#$OK");
					validationMsgs.add("Spaces$#$OK");
					validationMsgs.add("XS_Path$#$OK");
					validationMsgs.add("CLI User/Password$#$Failed");
					validationMsgs.add("CLI Endpoint$#$OK");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {

						validationMsgs.add("OS User/password$#$OK");
						validationMsgs.add("SSH Port No$#$OK");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} else if (errMsg != null && errMsg.contains("Org") && errMsg.contains("does not exist")) {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Organization$#$Failed");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$OK");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$OK");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$OK");
						validationMsgs.add("SSH Port No$#$OK");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} else if (errMsg != null && errMsg.contains("Space") && errMsg.contains("does not exist")) {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Organization$#$OK");
					validationMsgs.add("Spaces$#$Failed");
					validationMsgs.add("XS_Path$#$OK");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$OK");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$OK");
						validationMsgs.add("SSH Port No$#$OK");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} else if (errMsg != null && errMsg.contains("Authentication fail")) {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Organization$#$NA");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$NA");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$NA");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$Failed");
						validationMsgs.add("SSH Port No$#$NA");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} else if (errMsg != null && errMsg.contains("Connection timed out")) {
					validationMsgs.add("Host IP/Name$#$Failed");
					validationMsgs.add("Organization$#$NA");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$NA");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$NA");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$NA");
						validationMsgs.add("SSH Port No$#$Failed");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} else if (errMsg != null && errMsg.contains("Login Command Execution Failed")) {
					validationMsgs.add("Host IP/Name$#$Failed");
					validationMsgs.add("Organization$#$NA");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$NA");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$NA");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$NA");
						validationMsgs.add("SSH Port No$#$NA");
					}
					validationMsgs.add(
							"Hana Xs Connectivity$#$Could not execute the command, Please verify the network");
				} else if (errMsg != null && errMsg.contains("Could not connect to controller on http")) {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Organization$#$NA");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$OK");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$Failed");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$OK");
						validationMsgs.add("SSH Port No$#$OK");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} 
				else if (errMsg != null && errMsg.contains("No such file or directory")) {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Organization$#$NA");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$Failed");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$NA");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$OK");
						validationMsgs.add("SSH Port No$#$OK");
					}
					validationMsgs.add("Hana Xs Connectivity$#$" + errMsg);
				} else {
					validationMsgs.add("Host IP/Name$#$Failed");
					validationMsgs.add("Organization$#$NA");
					validationMsgs.add("Spaces$#$NA");
					validationMsgs.add("XS_Path$#$NA");
					validationMsgs.add("CLI User/Password$#$NA");
					validationMsgs.add("CLI Endpoint$#$NA");
					if (this.cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						validationMsgs.add("OS User/password$#$NA");
						validationMsgs.add("SSH Port No$#$NA");
					}
					validationMsgs.add(
							"Hana Xs Connectivity$#$Could not execute the command, Please verify the network");
				}

			} else {
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Organization$#$OK");
				validationMsgs.add("Spaces$#$OK");
				validationMsgs.add("XS_Path$#$OK");
				validationMsgs.add("CLI User/Password$#$OK");
				validationMsgs.add("CLI Endpoint$#$OK");
				if (this.cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")) {
					validationMsgs.add("OS User/password$#$OK");
					validationMsgs.add("SSH Port No$#$OK");
				}
				validationMsgs.add("Hana Xs Connectivity$#$OK");
			}

			if (isFromManager)
				return;
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Returns true only when an output line contains "API endpoint:". On failure it stores a
	 * message under HanaXs_Connectivity for validate to classify and returns false.
	 */
	boolean executeLoginCommand(String space_name) {
		boolean statuVal = false;
		try {
			// xs_path is joined directly to "xs", so it must end with a path separator: "/opt/xs/"
			// gives '/opt/xs/xs', while "/opt/xs" gives '/opt/xsxs'.
			String xs_binary = shellQuote(this.xs_path + "xs");
			// Every argument is single-quoted for the shell. Logout is joined with ";" so that it
			// runs whether or not login succeeds; this relies on the command being run by a shell
			// (sh -c locally, or the remote login shell).
			String xs_cli_command = xs_binary + " login -a " + shellQuote(this.cliEndPoint) + " -u "
					+ shellQuote(this.cliuser) + " -p " + shellQuote(this.clipassword) + " -o "
					+ shellQuote(organization_name) + " -s " + shellQuote(space_name)
					+ " --skip-ssl-validation;" + xs_binary + " logout";
			ArrayList alCmd = null;

			if (this.cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("local")) {
				alCmd = getLocalExec(xs_cli_command);

				printOut("executeLoginCommand local aList:" + alCmd);

			} else if (this.cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")) {
				alCmd = cmdExecToHanaXSCli("ssh", this.host, sshPortNo, this.osuser, this.ospassword, xs_cli_command);

				printOut("executeLoginCommand Remote aList:" + alCmd);
			}

			ArrayList aList = alCmd;
			String strLogginIn = "";
			String strVal = "";
			boolean result = false;
			if (aList != null && aList.size() > 0) {
				String strLogout = "";
				for (int i = 0; i < aList.size(); i++) {
					String langVal = (String) aList.get(i);

					// Handles only non-null, non-blank lines.
					if (langVal != null && (langVal == null || !langVal.trim().equals(""))) {
						if (langVal.contains("API endpoint:")) {
							result = true;
							strVal = "login successful";
							printOut("login successful");
						}

						// Remembers the "Authenticating..." line and skips its other checks, so
						// that the next meaningful line is taken as the authentication result.
						if (langVal.contains("Authenticating...")) {
							strLogginIn = langVal;
							continue;
						}
						if (langVal.contains("Logging out...")) {
							strLogout = langVal;
						}
						// A line containing "OK" after a "Logging out..." line ends parsing; any
						// later lines are ignored.
						if (langVal.contains("OK")) {
							if (strLogout.contains("Logging out...")) {
								printOut("logout successful");
								break;
							}
						}
						// Takes the first line after "Authenticating..." that is not an
						// ORG:/SPACE: summary line as the reported text, then clears the marker so
						// that only that one line is captured.
						if (strLogginIn.equalsIgnoreCase("Authenticating...")) {
							if (!langVal.contains("ORG:") && !langVal.contains("SPACE:")) {
								strLogginIn = "";
								printOut("strVal:" + langVal);
								strVal = langVal;
							}
						}
						if (strLogginIn.equalsIgnoreCase("API_URL:")) {
							if (!langVal.contains("FAILED:") && !langVal.contains("FAILED:")) {
								printOut("strVal FAILED:" + langVal);
								if (strVal != null && strVal.length() != 0) {
									strVal = strVal + " " + langVal;
								} else {
									strVal = langVal;
								}
							}
						}
					}

				}

				if (result) {
					statuVal = true;
				} else {
					printOut("login failed:" + strVal);

					// Prefers stderr recorded by the SSH path over the parsed stdout text. The two
					// exact exception texts are shortened to phrases that validate recognises, and
					// anything else is passed through as written.
					if (validationErrorMap != null && validationErrorMap.get("HanaXs_Exe_Failed") != null) {
						String strMsg = (String) validationErrorMap.get("HanaXs_Exe_Failed");
						if (strMsg.equalsIgnoreCase("java.io.IOException: Authentication failed.")) {
							validationErrorMap.put("HanaXs_Connectivity", "Authentication fail");
						} else if (strMsg.equalsIgnoreCase(
								"com.jcraft.jsch.JSchException: java.net.ConnectException: Connection timed out: connect")) {
							validationErrorMap.put("HanaXs_Connectivity", "Connection timed out");
						} else {
							validationErrorMap.put("HanaXs_Connectivity", strMsg);
						}

						printOut("validationErrorMap: " + validationErrorMap);
					} else {
						validationErrorMap.put("HanaXs_Connectivity", strVal);
					}
					return false;
				}

			} else {
				if (validationErrorMap != null && validationErrorMap.get("HanaXs_Exe_Failed") != null) {
					String strMsg = (String) validationErrorMap.get("HanaXs_Exe_Failed");
					if (strMsg.equalsIgnoreCase("java.io.IOException: Authentication failed.")) {
						validationErrorMap.put("HanaXs_Connectivity", "Authentication fail");
					} else if (strMsg.equalsIgnoreCase(
							"com.jcraft.jsch.JSchException: java.net.ConnectException: Connection timed out: connect")) {
						validationErrorMap.put("HanaXs_Connectivity", "Connection timed out");
					} else {
						validationErrorMap.put("HanaXs_Connectivity", strMsg);
					}
				} else {
					validationErrorMap.put("HanaXs_Connectivity", "Login Command Execution Failed");
				}
				printOut("else validationErrorMap: " + validationErrorMap);

			}
		}

		catch (Exception e) {
			String error = "";
			printOut("Error executeLoginCommand : " + e.getMessage());
			String errorFlowData = getStackTraceAsString(e);
			// The full stack trace becomes the connectivity message, which validate then
			// classifies by substring like any other message.
			validationErrorMap.put("HanaXs_Connectivity", errorFlowData);
			return statuVal;
		}

		if (statuVal) {
			return true;
		}

		printOut("login failed");
		return false;

	}

	/**
	 * Runs only "xs logout", locally or remotely according to cliExecType, and returns true once a
	 * line containing "OK" follows a line containing "Logging out...". When cliExecType is neither
	 * local nor remote, or the output is empty, it returns false.
	 */
	public boolean executeLogoutCommand() {
		boolean successFlag = false;
		try {
			String xs_cli_command = shellQuote(this.xs_path + "xs") + " logout";
			ArrayList alCmd = null;

			if (this.cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("local")) {
				alCmd = getLocalExec(xs_cli_command);
				printOut("executeLogoutCommand Local aList:" + alCmd);
			} else if (this.cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")) {
				alCmd = cmdExecToHanaXSCli("ssh", this.host, sshPortNo, this.osuser, this.ospassword, xs_cli_command);
				printOut("executeLogoutCommand Remote aList:" + alCmd);
			}

			ArrayList aList = alCmd;
			String strValFail = "";

			if (aList != null && aList.size() > 0) {
				for (int i = 0; i < aList.size(); i++) {
					String langVal = (String) aList.get(i);

					if (langVal != null && (langVal == null || !langVal.trim().equals(""))) {
						if (langVal.contains("Logging out...")) {
							strValFail = langVal;
						}
						if (langVal.contains("OK")) {
							if (strValFail.contains("Logging out...")) {
								printOut("logout successful");
								successFlag = true;
								break;
							}
						}
					}
				}

			}

			if (successFlag) {
				return true;
			}

		}

		catch (Exception e) {
			printOut("Error executeLogoutCommand : " + e.getMessage());
			return successFlag;
		}

		printOut("logout failed");
		return false;

	}

	/**
	 * Expects element 0 to hold the output lines and element 1 the error lines, so a non-empty
	 * list must have at least two elements or get(1) throws. Error lines are only logged; only the
	 * output lines are returned, and an empty result is returned for null or empty input.
	 */
	ArrayList covertArrayofArrListToArrayList(ArrayList AOfalist) {
		ArrayList statusCont = new ArrayList();
		ArrayList errCont = new ArrayList();

		if (AOfalist != null && AOfalist.size() > 0) {
			statusCont = (ArrayList) AOfalist.get(0);
			errCont = (ArrayList) AOfalist.get(1);

			printOut("al_StatusCont:" + statusCont);
			printOut("al_errMsg:" + errCont);

		}

		return statusCont;
	}

	/**
	 * Wraps the command as {"sh", "-c", cmd}, so that the shell handles the quoting and the ";"
	 * between login and logout. Only the masked form is logged.
	 */
	String[] converttoStringArray(String strcmd) {
		String strArray[] = new String[3];
		strArray[0] = "sh";
		strArray[1] = "-c";
		strArray[2] = strcmd;

		printOut("strArray :" + maskPassword(strArray[2]));

		return strArray;
	}

	// Hides the CLI password in command lines that are logged
	private String maskPassword(String command) {
		// The quoted form is replaced first because a password containing a quote does not appear
		// as-is inside its quoted form: it's becomes 'it'\''s', so replacing the raw text alone
		// would leave the quoted form readable.
		if (command == null || clipassword == null || clipassword.length() == 0) {
			return command;
		}
		return command.replace(shellQuote(clipassword), "'********'").replace(clipassword, "********");
	}

	// Quotes a value as a single word for a POSIX shell
	private static String shellQuote(String value) {
		if (value == null) {
			value = "";
		}
		// Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen the
		// quote): ab'c becomes 'ab'\''c', and null becomes ''.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	ArrayList getLocalExec(String strcmd) {
		String[] strArray = null;
		ArrayList al = null;
		ArrayList aList = null;

		strArray = converttoStringArray(strcmd);

		// The lock is an interned string literal, so the same monitor is shared with the SSH block
		// in cmdExecToHanaXSCli and with any other code in the JVM that locks on "SAP"; as a
		// result, local and remote runs take place one at a time.
		synchronized ("SAP") {
			aList = egUtilities.getExecOutputLines(strArray);
		}

		al = covertArrayofArrListToArrayList(aList);

		return al;
	}

	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}

	/**
	 * For "ssh", returns the output lines and records any stderr under HanaXs_Exe_Failed. For
	 * "rexec", returns EgRexecUtil's result. Returns null when there is no output, the output is
	 * empty, or an exception occurs. The host, osuser and ospassword parameters shadow the fields
	 * of the same names.
	 */
	ArrayList cmdExecToHanaXSCli(String protocol, String host, int cmdPort, String osuser, String ospassword,
			String strCommand) {
		long sTime = System.currentTimeMillis();
		String strServerTemplate = methodNameTemplate("cmdExecToHanaXSCli");
		String strLoggedCommand = maskPassword(strCommand);
		printOut(strServerTemplate + "Command " + "" + "\"" + strLoggedCommand + "\"" + "  execution starts for the Host :"
				+ host + " , Port :" + cmdPort + " with User :" + osuser);
		String strTime = "";
		ArrayList aList = null;

		String strTimeTemplate = "";
		String strTotalExecutionTime = "";

		try {
			if (protocol.equalsIgnoreCase("ssh")) {
				EgJavaSSH egJSsh = null;
				ArrayList alTemp = null;

				synchronized ("SAP") {
					// A non-empty key file selects key-based login with executeCommand; otherwise
					// password login with executeCommandWithHighSecure is used. Either result is
					// read as [output lines, error lines].
					if (this.privateKeyFile != null && this.privateKeyFile.length() > 0) {
						egJSsh = new EgJavaSSH(host, cmdPort, osuser, ospassword, "keybased", this.privateKeyFile,
								timeOut);
						alTemp = egJSsh.executeCommand(strCommand);
					} else {
						egJSsh = new EgJavaSSH(host, cmdPort, osuser, ospassword, timeOut);
						alTemp = egJSsh.executeCommandWithHighSecure(strCommand);
					}
				}

				if (alTemp != null) {
					aList = (ArrayList) alTemp.get(0);
					ArrayList erroArray = (ArrayList) alTemp.get(1);
					String errorMsg = "";
					if (erroArray != null && erroArray.size() > 0) {
						// Joins the error lines with single spaces, so ["a", "b"] gives "a b".
						// executeLoginCommand compares this joined text with exact exception
						// messages.
						for (int j = 0; j < erroArray.size(); j++) {
							String str = (String) erroArray.get(j);
							if (errorMsg.equals("")) {
								errorMsg = str;
							} else {
								errorMsg = errorMsg + " " + str;
							}
						}
						
						
						validationErrorMap.put("HanaXs_Exe_Failed", errorMsg);
						printOut(strServerTemplate + "errorArrayList value greator than zero, so printing Error Message :" + errorMsg + ","
								+ "And All output :" + aList);

					}
				}

			} else if (protocol.equalsIgnoreCase("rexec")) {
				aList = EgRexecUtil.getExecResults(host, cmdPort, osuser, ospassword, strCommand);
			}

			if (aList == null) {
				printOut(strServerTemplate + "Could not execute the command, Please verify the username/password or network ");
				strTime = "Execution Time = " + (System.currentTimeMillis() - sTime) + " ms";
				return null;
			} else if (aList.size() == 0) {
				printOut(strServerTemplate + " ArrayList size is  less than zero  " + " " + strLoggedCommand + " for " + host);
				return null;
			}

		} catch (Exception exp) {
			printOut(strServerTemplate + "Problem while executing the command " + strLoggedCommand + " for " + host + ","
					+ "exception:" + exp.toString());

			aList = null;
		}

		strTime = "Execution Time = " + (System.currentTimeMillis() - sTime) + " ms";
		printOut(strServerTemplate + "Command " + "" + "\"" + strLoggedCommand + "\"" + "  execution ends for the Host :"
				+ host + " , Port :" + cmdPort + " with User :" + osuser);

		strTimeTemplate = " Time = " + strTime;
		strTotalExecutionTime = strServerTemplate + " Total time(millis) took to execute " + strTime
				+ "  for the command  " + strLoggedCommand;
		return aList;
	}

	// ---------------------------------------------------------------------

	protected String findAndReplaceString(String line, String match, String repString)

	{
		StringBuffer str = new StringBuffer(line);
		int j = match.length();
		int i = line.length();

		while ((i = line.lastIndexOf(match, i - 1)) > -1) {
			str.replace(i, i + j, repString);
		}

		return str.toString();
	}

	// ---------------------------------------------------------------------

	public boolean checkHanaXsValidator() {
		boolean futureFlag = false;
		try {
			int spaceCnt = 0;

			for (int i = 0; i < arrSpaceList.size(); i++) {
				spaceCnt = i;
				String strSpace = (String) arrSpaceList.get(i);
				boolean isSuccess = false;

				isSuccess = executeLoginCommand(strSpace);

				futureFlag = isSuccess;

				// Success on the last space ends the loop; success on an earlier space continues;
				// any failure stops the loop.
				if (futureFlag && arrSpaceList.size() - 1 == spaceCnt) {
					break;
				}

				if (isSuccess && arrSpaceList.size() - 1 > spaceCnt) {
					continue;
				} else {
					break;
				}
			}

		}

		catch (Exception e) {
			String error = "";
			String errorFlowData = getStackTraceAsString(e);
			validationErrorMap.put("HanaXs_Connectivity", errorFlowData);
			return false;
		}

		return futureFlag;

	}

	/**
	 * Returns the rows built during construction; this is null when the constructor received no
	 * arguments.
	 */
	public ArrayList getValidationMsgs() {
		System.out.println("validationMsgs : " + validationMsgs);
		return validationMsgs;
	}

	/**
	 * Builds a validator from the command-line arguments, which runs the validation at once, and
	 * then prints the rows. Any exception is ignored.
	 */
	public static void main(String args[]) {
		try {
			HanaXsValidator hanaXsValidator = new HanaXsValidator(args, new Boolean(false));
			hanaXsValidator.getValidationMsgs();
		} catch (Exception ex) {
		}
	}

	// -----------------------------------------------------------------------------------------------
}
