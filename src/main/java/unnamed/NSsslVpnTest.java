/*
 * Counts SSL VPN denial and client-security events from a log file, reading its parameters and
 * collecting new log lines the same way NSdhcpTest does. Each non-blank line is filed whole into
 * one of four lists by its markers. computeMeasures reports the four list sizes as one measure row
 * and then calls clearDD. clearDD empties each list whose detail setting in the agent's
 * eg_tests.ini is turned off. freeTest empties all four lists.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSsslVpnTest extends NSLogBase
{
	String logFilePath = "";
	String searchString = "";
	String searchStringIdx = "";
	int searchIdx = 0;
	ArrayList dd_nonHttpDenied = new ArrayList();
	ArrayList dd_httpDenied = new ArrayList();
	ArrayList dd_clientSecSslvpnFails = new ArrayList();
	ArrayList dd_clientSecExprFalse = new ArrayList();
	/**
	 * Agent config directory under the install dir; clearDD reads eg_tests.ini from here.
	 */
	String agentpath = com.eg.EgInstallInfo.getInstallDir() + "/agent/config/";
    public NSsslVpnTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod = true;//non-configurable test period
		logFilePath = getValueForParam("log_file_path");
		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();
		try
		{
		    // A missing or non-numeric index leaves searchIdx at its default of 0.
		    searchIdx = Integer.parseInt(searchStringIdx);
		}
		catch(Exception e)
		{
		    //do nothing, it keeps the default searchIdx
		}
		// An unusable path is only logged; construction continues, and computeMeasures still uses
		// the path.
		if(logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none"))
		{
		    logToErrorFile("Error", entity, "NetScalar : logFilePath is not valid ..");
		}
	}

	public void computeMeasures(Hashtable resultTable)
	{
	    ArrayList measures = new ArrayList();
		try
		{
			// On failure this returns before both addNewMeasure and clearDD, so neither the
			// measure row nor the detail trimming happens this run.
			if(!collectValues(logFilePath, searchString, searchIdx) )
			{
			    System.out.println(reportingName + "[NSsslVpnTest] Unable to collect data");
				return;
			}
			ArrayList newUpdatedLines = getNewUpdatedLines(reportingName);
			if(newUpdatedLines != null && newUpdatedLines.size() > 0)
			{
			    for(int j = 0; j < newUpdatedLines.size(); j++)
				{
				    String currentLine = (String) newUpdatedLines.get(j);
					// Null or blank lines are skipped before any marker test.
					if(currentLine == null || currentLine.trim().length() == 0)
					{
					    continue;
					}
					// "NONHTTP_RESOURCEACCESS_DENIED" contains "HTTP_RESOURCEACCESS_DENIED", so
					// the non-HTTP test has to stay first, or those lines would be counted as HTTP
					// denials. Only lines that also contain "SSLVPN" are classified, and the first
					// match in this order wins.
					if(currentLine.indexOf("SSLVPN") > -1 && currentLine.indexOf("NONHTTP_RESOURCEACCESS_DENIED") > -1)
					{
					    dd_nonHttpDenied.add(currentLine);
					}
					else if(currentLine.indexOf("SSLVPN") > -1 && currentLine.indexOf("HTTP_RESOURCEACCESS_DENIED") > -1)
					{
					    dd_httpDenied.add(currentLine);
					}
					else if(currentLine.indexOf("SSLVPN") > -1 && currentLine.indexOf("CLISEC_CHECK") > -1)
					{
					    dd_clientSecSslvpnFails.add(currentLine);
					}
					else if(currentLine.indexOf("SSLVPN") > -1 && currentLine.indexOf("CLISEC_EXP_EVAL") > -1)
					{
					    dd_clientSecExprFalse.add(currentLine);
					}
				}
			}
		}
		catch (Exception e)
		{
		    String stackTrace_ = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace_);
		}

		// Always four values in the order non-HTTP denied, HTTP denied, client-security check
		// failures, expression failures, with 0 for an empty list. This step is also reached after
		// an exception in the loop.
		if(dd_nonHttpDenied != null && dd_nonHttpDenied.size() > 0)
		{
		    measures.add(new Double(dd_nonHttpDenied.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		if(dd_httpDenied != null && dd_httpDenied.size() > 0)
		{
		    measures.add(new Double(dd_httpDenied.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		if(dd_clientSecSslvpnFails != null && dd_clientSecSslvpnFails.size() > 0)
		{
		    measures.add(new Double(dd_clientSecSslvpnFails.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		if(dd_clientSecExprFalse != null && dd_clientSecExprFalse.size() > 0)
		{
		    measures.add(new Double(dd_clientSecExprFalse.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		addNewMeasure(measures);

		// clearDD runs after addNewMeasure, so the reported counts include lines that clearDD then
		// drops. Lists whose setting is not turned off keep growing until freeTest.
		clearDD();
	}

	// drops the collected details of every measure whose detail setting is "no" or "false"
	private void clearDD()
	{
	    String section = "NetScalerLogs";
	    String fName = agentpath + "eg_tests.ini";
	    IniFile f_ = new IniFile(fName);
	    // Settings are compared without regard to case. Only "no" or "false" empties a list; any
	    // other value, or an empty one, keeps its lines.
	    String nonHttp = f_.getValue(section, "NSsslVpnTest:non_http_denied").trim();
	    String http = f_.getValue(section, "NSsslVpnTest:http_access_denied").trim();
	    String clntSec = f_.getValue(section, "NSsslVpnTest:cs_check_sslvpn_fails").trim();
	    String expr = f_.getValue(section, "NSsslVpnTest:cs_expr_eval_fails").trim();
	    if(nonHttp != null && nonHttp.trim().length() > 0 && (nonHttp.equalsIgnoreCase("no") || nonHttp.equalsIgnoreCase("false")))
	    {
	       dd_nonHttpDenied = new ArrayList();
	    }
	    if(http != null && http.trim().length() > 0 && (http.equalsIgnoreCase("no") || http.equalsIgnoreCase("false")))
	    {
	       dd_httpDenied = new ArrayList();
	    }
	    if(clntSec != null && clntSec.trim().length() > 0 && (clntSec.equalsIgnoreCase("no") || clntSec.equalsIgnoreCase("false")))
	    {
	       dd_clientSecSslvpnFails = new ArrayList();
	    }
	    if(expr != null && expr.trim().length() > 0 && (expr.equalsIgnoreCase("no") || expr.equalsIgnoreCase("false")))
	    {
	       dd_clientSecExprFalse = new ArrayList();
	    }
	}

	public void freeTest()
	{
	    // Fresh lists make the next counts start at zero for all four measures.
	    dd_nonHttpDenied = new ArrayList();
	    dd_httpDenied = new ArrayList();
	    dd_clientSecSslvpnFails = new ArrayList();
	    dd_clientSecExprFalse = new ArrayList();
	}
}
