/*
 * Counts DHCP events found in a log file. The constructor reads the log path, search string and
 * search index parameters. computeMeasures has the inherited collectValues read the log, then
 * takes the lines getNewUpdatedLines returns for this reportingName and files each one into one of
 * four lists by its event marker. The four list sizes are reported as one measure row. The lists
 * are emptied only by freeTest, so until it runs each call adds to what earlier calls collected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class NSdhcpTest extends NSLogBase
{
    String logFilePath = "";
    String searchString = "";
    String searchStringIdx = "";
    int searchIdx = 0;

    ArrayList dd_dhcpInvalid = new ArrayList();
    ArrayList dd_dhcpAcquiresLease = new ArrayList();
    ArrayList dd_dhcpReleaseLease = new ArrayList();
    ArrayList dd_pbrDependent = new ArrayList();

	public NSdhcpTest(String[] args)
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
		    // A missing or non-numeric index leaves searchIdx at 0.
		    searchIdx = Integer.parseInt(searchStringIdx);
		}
		catch(Exception e)
		{
		    //do nothing, it keeps the default searchIdx
		}
		// An unusable path (empty, or "NULL" or "none" in any case) is only logged. The object is
		// still built, and computeMeasures still passes that path to collectValues.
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
		    // When collection fails the method returns before addNewMeasure, so no measure row is
		    // reported for this run.
		    if(!collectValues(logFilePath, searchString, searchIdx) )
		    {
		        System.out.println(reportingName + "[NSdhcpTest] Unable to collect data");
				return;
		    }

		    ArrayList newUpdatedLines = getNewUpdatedLines(reportingName);
		    if(newUpdatedLines != null && newUpdatedLines.size() > 0)
		    {
		        for(int i = 0; i < newUpdatedLines.size(); i++)
		        {
		            String currentLine = (String) newUpdatedLines.get(i);
		            try
		            {
		                String name = null;
		                // Only the first marker found, checked in this order, classifies a line,
		                // and only the text after that marker is stored. Lines with none of the
		                // markers are ignored. A failure on one line is printed with that line and
		                // the loop goes on.
		                if(currentLine.indexOf("DHCPSVRERR") > -1)
		                {
		                    name = currentLine.substring(currentLine.indexOf("DHCPSVRERR") + "DHCPSVRERR".length());
		                    dd_dhcpInvalid.add(name);
		                }
		                else if(currentLine.indexOf("DHCPCAQUIRE") > -1)
		                {
		                    name =currentLine.substring(currentLine.indexOf("DHCPCAQUIRE") + "DHCPCAQUIRE".length());
		                    dd_dhcpAcquiresLease.add(name);
		                }
		                else if(currentLine.indexOf("DHCPCRELEASE") > -1)
		                {
		                    name = currentLine.substring(currentLine.indexOf("DHCPCRELEASE") + "DHCPCRELEASE".length());
		                    dd_dhcpReleaseLease.add(name);
		                }
		                else if(currentLine.indexOf("DHCPCDEPENDPBR") > -1)
		                {
		                    name = currentLine.substring(currentLine.indexOf("DHCPCDEPENDPBR") + "DHCPCDEPENDPBR".length());
		                    dd_pbrDependent.add(name);
		                }
		            }
		            catch(Exception ex_)
		            {
		                System.err.println(getClass().getName() + " : " + new Date() + " : " + ex_.getClass().getName() + " : " + ex_.getMessage() + " : currentLine = " + currentLine);
		            }
		        }
		    }
		}
		catch (Exception e)
		{
		    String stackTrace_ = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace_);
		}
		// Reached even after an exception in the block above. It adds exactly four values, in the
		// order invalid, acquired, released, PBR-dependent, using 0 for an empty list.
		if(dd_dhcpInvalid != null && dd_dhcpInvalid.size() > 0)
		{
		    measures.add(new Double(dd_dhcpInvalid.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		if(dd_dhcpAcquiresLease != null && dd_dhcpAcquiresLease.size() > 0)
		{
		    measures.add(new Double(dd_dhcpAcquiresLease.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		if(dd_dhcpReleaseLease != null && dd_dhcpReleaseLease.size() > 0)
		{
		    measures.add(new Double(dd_dhcpReleaseLease.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		if(dd_pbrDependent != null && dd_pbrDependent.size() > 0)
		{
		    measures.add(new Double(dd_pbrDependent.size()));
		}
		else
		{
		    measures.add(new Double(0));
		}
		addNewMeasure(measures);
	}

	public static void main(String[] args)
    {
	    NSdhcpTest nsdhcpTest = new NSdhcpTest(args);
	    nsdhcpTest.computeMeasures(new Hashtable());
    }

    /**
     * Fresh lists make the next counts start at zero. Without this call, each run's counts include
     * the lines from all earlier runs.
     */
    public void freeTest()
	{
	    dd_dhcpInvalid = new ArrayList();
	    dd_dhcpAcquiresLease = new ArrayList();
	    dd_dhcpReleaseLease = new ArrayList();
	    dd_pbrDependent = new ArrayList();
	}
}
