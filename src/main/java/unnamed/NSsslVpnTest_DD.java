/*
 * Turns the raw denial and client-security log lines gathered by an NSsslVpnTest into detail rows
 * and uploads them. Each of the four public methods reads one list field from the test and walks
 * its lines. For each line it pulls the values that follow fixed marker words and joins them into
 * a row of fourteen fieldSep-separated columns, with "-" in the columns that kind of line lacks,
 * and passes the row to addLine. Each method then calls uploadResults with its timing and summary
 * arguments, even after a parsing exception, and stores the outcome in uploadStatus.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Date;

public class NSsslVpnTest_DD extends EgTest_DD{

	/**
	 * Outcome of the most recent uploadResults call from any of the four methods, so each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;

	public NSsslVpnTest_DD(String agent) {
		super(agent);
	}

	/**
	 * Builds one row per dd_nonHttpDenied line: columns 1-10 get user, client IP, NAT IP, vserver,
	 * source, destination, bytes sent, bytes received, denied policy and groups, and columns 11-14
	 * are "-".
	 */
	public void non_http_denied_dd(String technology, String testName,
			String entity, String stime, String etime, String gmtOffset,
			String classCategory, String avg, String min, String max,
			EgTest test) {

		try {
			// Get the details of the EgTest object.
			ArrayList dd = ( (NSsslVpnTest) test).dd_nonHttpDenied;
			

			// A null list adds no rows, but control still reaches the upload below.
			if (dd != null) {
				if (dd.size() >= 0) {
					

					for (int i = 0; i < dd.size(); i++) {
						String userName = "";
						String clientIp = "";
						String natIp = "";
						String vserverName = "";
						String sourceName = "";
						String destinationName = "";
						String totalBytesSend = "";
						String totalBytesRecv = "";
						String deniedPolicy = "";
						String groups = "";

						// The cast sits outside the inner try, so a non-String element throws to
						// the outer catch and every later line in the list is skipped.
						String c_line = (String) dd.get(i);
						try {

							if (c_line.indexOf("User") > -1) {
								c_line = c_line.substring(c_line.indexOf("User"));
								userName = c_line.substring(c_line.indexOf("User") + "User".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Client_ip") > -1) {
								clientIp = c_line.substring(c_line.indexOf("Client_ip") + "Client_ip".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Nat_ip") > -1) {
								natIp = c_line.substring(c_line.indexOf("Nat_ip") + "Nat_ip".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Vserver") > -1) {
								vserverName = c_line.substring(c_line.indexOf("Vserver") + "Vserver".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Source") > -1) {
								sourceName = c_line.substring(c_line.indexOf("Source") + "Source".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}
							
							if (c_line.indexOf("Destination") > -1) {
								destinationName = c_line.substring(c_line.indexOf("Destination") + "Destination".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}
							
							if (c_line.indexOf("Total_bytes_send") > -1) {
								totalBytesSend = c_line.substring(c_line.indexOf("Total_bytes_send") + "Total_bytes_send".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Total_bytes_recv") > -1) {
								totalBytesRecv = c_line.substring(c_line.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}
							
							if (c_line.indexOf("Denied_by_policy") > -1) {
								deniedPolicy = c_line.substring(c_line.indexOf("Denied_by_policy") + "Denied_by_policy".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
								// Every double quote is removed from the policy value, so "\"p1\""
								// becomes "p1".
								deniedPolicy = replace(deniedPolicy,"\"","");
							}
							
							if (c_line.indexOf("Group(s)") > -1) {
								// Group(s) is read to the end of the line, so it needs no trailing
								// " -".
								groups = c_line.substring(c_line.indexOf("Group(s)") + "Group(s)".length(), c_line.length());
								groups = replace(groups,"\"","");
							}

							// Column positions are shared by all four methods so their rows line
							// up: here columns 11-14 are "-", the slots the other methods fill
							// with expression, evaluation result, remote host and denied URL.
							String report_line = userName + fieldSep + clientIp + fieldSep + natIp + fieldSep + vserverName + fieldSep + sourceName + fieldSep + destinationName + fieldSep + totalBytesSend + fieldSep + totalBytesRecv + fieldSep + deniedPolicy + fieldSep + groups + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(report_line);

						} catch (Exception e) {
							// A marker whose value has no later " -" gives substring an end of -1
							// or one before its start. The exception is printed with the line to
							// standard error, only that row is dropped, and the loop moves to the
							// next line.
							System.err.println(getClass().getName() + " : " + new Date() + " : "
							         + e.getClass().getName()
							         + " : " + e.getMessage()
							         + " : currentLine = " + c_line
							);
						}
					}

				}
			}
		} catch (Exception e) {
			// Reached on a wrong test type or a non-String element. Rows already added are kept,
			// and the upload below still runs.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// The failure path logs a fixed message rather than the stack trace.
			uploadStatus = uploadResults(technology, testName, stime, etime, gmtOffset,	classCategory, avg, min, max);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading NSsslVpnTest_DD Test");
			return;
		}
	}
	
	
	/**
	 * Same parsing scheme for dd_httpDenied lines. User, vserver, bytes sent, denied policy and
	 * groups fill columns 1, 4, 7, 9 and 10. Remote_host and Denied_url fill columns 13 and 14.
	 */
	public void http_access_denied_dd(String technology, String testName,
			String entity, String stime, String etime, String gmtOffset,
			String classCategory, String avg, String min, String max,
			EgTest test) {

		try {
			// Get the details of the EgTest object.
			ArrayList dd = ( (NSsslVpnTest) test).dd_httpDenied;
			

			if (dd != null) {
				if (dd.size() >= 0) {
					

					for (int i = 0; i < dd.size(); i++) {
						String userName = "";
						String vserverName = "";
						String totalBytesSend = "";
						String deniedPolicy = "";
						String groups = "";
						String dstService = "";
						String deniedUrl = "";

						String c_line = (String) dd.get(i);
						try {

							if (c_line.indexOf("User") > -1) {
								c_line = c_line.substring(c_line.indexOf("User"));
								userName = c_line.substring(c_line.indexOf("User") + "User".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Vserver") > -1) {
								vserverName = c_line.substring(c_line.indexOf("Vserver") + "Vserver".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Total_bytes_send") > -1) {
								totalBytesSend = c_line.substring(c_line.indexOf("Total_bytes_send") + "Total_bytes_send".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}
							
							if (c_line.indexOf("Remote_host") > -1) {
								dstService = c_line.substring(c_line.indexOf("Remote_host") + "Remote_host".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							// The URL keeps any quotes, and it ends at the first " -" in the
							// remaining line.
							if (c_line.indexOf("Denied_url") > -1) {
								deniedUrl = c_line.substring(c_line.indexOf("Denied_url") + "Denied_url".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}
							
							if (c_line.indexOf("Denied_by_policy") > -1) {
								deniedPolicy = c_line.substring(c_line.indexOf("Denied_by_policy") + "Denied_by_policy".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
								deniedPolicy = replace(deniedPolicy,"\"","");
							}
							
							if (c_line.indexOf("Group(s)") > -1) {
								groups = c_line.substring(c_line.indexOf("Group(s)") + "Group(s)".length(), c_line.length());
								groups = replace(groups,"\"","");
							}
							
							String report_line = userName + fieldSep + "-" + fieldSep + "-" + fieldSep + vserverName + fieldSep + "-" + fieldSep + "-" + fieldSep + totalBytesSend + fieldSep + "-" + fieldSep  + deniedPolicy + fieldSep + groups + fieldSep + "-" + fieldSep + "-" + fieldSep + dstService + fieldSep + deniedUrl;

							addLine(report_line);

						} catch (Exception e) {
							System.err.println(getClass().getName() + " : " + new Date() + " : "
							         + e.getClass().getName()
							         + " : " + e.getMessage()
							         + " : currentLine = " + c_line
							);
						}
					}

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			uploadStatus = uploadResults(technology, testName, stime, etime, gmtOffset,	classCategory, avg, min, max);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading NSsslVpnTest_DD Test");
			return;
		}
	}
	
	/**
	 * Handles dd_clientSecSslvpnFails lines, whose IP marker is ClientIP rather than Client_ip.
	 * User, client IP and vserver fill columns 1, 2 and 4. The Client_security_expression value,
	 * read to the end of the line with its quotes kept, fills column 11.
	 */
	public void cs_check_sslvpn_fails_dd(String technology, String testName,
			String entity, String stime, String etime, String gmtOffset,
			String classCategory, String avg, String min, String max,
			EgTest test) {

		try {
			// Get the details of the EgTest object.
			ArrayList dd = ( (NSsslVpnTest) test).dd_clientSecSslvpnFails;
			

			if (dd != null) {
				if (dd.size() >= 0) {
					

					for (int i = 0; i < dd.size(); i++) {
						String userName = "";
						String clientIp = "";
						String vserverName = "";
						String expr = "";

						String c_line = (String) dd.get(i);
						try {

							if (c_line.indexOf("User") > -1) {
								c_line = c_line.substring(c_line.indexOf("User"));
								userName = c_line.substring(c_line.indexOf("User") + "User".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("ClientIP") > -1) {
								clientIp = c_line.substring(c_line.indexOf("ClientIP") + "ClientIP".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Vserver") > -1) {
								vserverName = c_line.substring(c_line.indexOf("Vserver") + "Vserver".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Client_security_expression") > -1) {
								expr = c_line.substring(c_line.indexOf("Client_security_expression") + "Client_security_expression".length(), c_line.length());
							}
							
							
							String report_line = userName + fieldSep + clientIp + fieldSep + "-" + fieldSep + vserverName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep  + expr + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(report_line);

						} catch (Exception e) {
							System.err.println(getClass().getName() + " : " + new Date() + " : "
							         + e.getClass().getName()
							         + " : " + e.getMessage()
							         + " : currentLine = " + c_line
							);
						}
					}

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			uploadStatus = uploadResults(technology, testName, stime, etime, gmtOffset,	classCategory, avg, min, max);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading NSsslVpnTest_DD Test");
			return;
		}
	}
	
	/**
	 * Handles dd_clientSecExprFalse lines, whose markers have no underscores. The expression fills
	 * column 11, and the evaluatedto value, read to the end of the line, fills column 12.
	 */
	public void cs_expr_eval_fails_dd(String technology, String testName,
			String entity, String stime, String etime, String gmtOffset,
			String classCategory, String avg, String min, String max,
			EgTest test) {

		try {
			// Get the details of the EgTest object.
			ArrayList dd = ( (NSsslVpnTest) test).dd_clientSecExprFalse;
			

			if (dd != null) {
				if (dd.size() >= 0) {
					

					for (int i = 0; i < dd.size(); i++) {
						String userName = "";
						String clientIp = "";
						String vserverName = "";
						String clientSecExpr = "";
						String evaluatedTo = "";

						String c_line = (String) dd.get(i);
						try {

							if (c_line.indexOf("User") > -1) {
								c_line = c_line.substring(c_line.indexOf("User"));
								userName = c_line.substring(c_line.indexOf("User") + "User".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("ClientIP") > -1) {
								clientIp = c_line.substring(c_line.indexOf("ClientIP") + "ClientIP".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							if (c_line.indexOf("Vserver") > -1) {
								vserverName = c_line.substring(c_line.indexOf("Vserver") + "Vserver".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}

							// The expression must be followed by " -" before evaluatedto;
							// otherwise substring throws and the catch below drops the whole line.
							if (c_line.indexOf("Clientsecurityexpression") > -1) {
								clientSecExpr = c_line.substring(c_line.indexOf("Clientsecurityexpression") + "Clientsecurityexpression".length(), c_line.indexOf(" -"));
								c_line = c_line.substring(c_line.indexOf("-") + 1);
							}
							
							if (c_line.indexOf("evaluatedto") > -1) {
								evaluatedTo = c_line.substring(c_line.indexOf("evaluatedto") + "evaluatedto".length(), c_line.length());
							}
							
							
							String report_line = userName + fieldSep + clientIp + fieldSep + "-" + fieldSep + vserverName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep  + clientSecExpr + fieldSep + evaluatedTo + fieldSep + "-" + fieldSep + "-";

							addLine(report_line);

						} catch (Exception e) {
							System.err.println(getClass().getName() + " : " + new Date() + " : "
							         + e.getClass().getName()
							         + " : " + e.getMessage()
							         + " : currentLine = " + c_line
							);
						}
					}

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			uploadStatus = uploadResults(technology, testName, stime, etime, gmtOffset,	classCategory, avg, min, max);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading NSsslVpnTest_DD Test");
			return;
		}
	}
	

	/**
	 * Returns strSource with each non-overlapping occurrence of strFrom replaced by strTo,
	 * scanning left to right and consuming the source as it goes. Example: replace("\"g1\"", "\"",
	 * "") appends "" and leaves "g1\"", then appends "g1" and leaves "", giving "g1".
	 */
	private String replace(String strSource, String strFrom, String strTo){

	    StringBuffer strDest = new StringBuffer();

	    int intFromLen = strFrom.length();
	    int intPos;

	    while((intPos = strSource.indexOf(strFrom)) > -1){
	        strDest.append(strSource.substring(0, intPos) + strTo);
	        strSource = strSource.substring(intPos + intFromLen, strSource.length());
	    } 

	    // Appends any text after the last match.
	    if(strSource.length() > 0){
	        strDest.append(strSource);
	    }

	    return strDest.toString();
	}	
}
