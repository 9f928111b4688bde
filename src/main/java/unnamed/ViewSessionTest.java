/*
 * Gathers one cycle of session counters plus three license figures and reports them as a single
 * list of doubles. computeMeasures reads the seventeen counters locally, or over perfmon by
 * NetBIOS name, through a lazily created EgJNIUtil. It then parses the lines from
 * getData("license") into days to expiry and two on/off flags, and passes the list to
 * addNewMeasure. A value of -5 marks an error or unknown reading, and -2 marks a license without
 * an expiry. stopTest drops the shared EgJNIUtil, so the next cycle builds a new one.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ViewSessionTest extends VMwareViewBase
{
	// object name for the session based test
	private static final String object = "VMware VDM";

	/**
	 * Index i here is the i-th value returned by getCounterValue and the i-th measure sent, so
	 * adding a counter anywhere but the end shifts every later measure.
	 */
	private static final String[] counters ={ "All Sessions",
											  "Checked Out VMs",
									      "Full VM Sessions",
									      "Other Sessions",
									      "Linked Clone Sessions",
									      "PCoIP Gateway Sessions",
									      "Secure Gateway Sessions",
									      "All Sessions high",
									      "Application Sessions",
									      "Application Sessions High",
									      "Desktop Sessions",
									      "Desktop Sessions High",
									      "Full VM Sessions High",
									      "Linked Clone Sessions High",
									      "Other Sessions High",
									      "PCoIP Gateway Sessions High",
									      "Secure Gateway Sessions High"};

	private EgJNIUtil egPerfUtil = null;

	public ViewSessionTest(String[] args)
	{
		super(args);
		// computeMeasures treats a measureCount of 7 as the short layout of the first seven
		// counters, and any other count as all counters followed by three license values.
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable infoTable)
	{
		double[] measures=null;
		double expiryInDays		= -5;// by default it will be set to error.
		double localDesktop		= -5;
		double viewComposer		= -5;
		try
		{
			// When the test is agentless but not using perfmon, neither branch runs and measures
			// stays null, so only license data can produce output.
			if ( ! meAgentless )
			{
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				measures = egPerfUtil.getCounterValue( object, 	counters );
			}
			else if ( isPerfmon ) // agentless access via perfmon
			{
				checkNbt();
				if( nbtName == null )
				{
					errorMsg = "[ViewSessionTest] Failed to get the NETBios name for  " + targetHost;
					logToErrorFile( "ERROR", entity, errorMsg );
					stopTest();
					return;
				}
				if (egPerfUtil == null)
				{
					// The host check runs only before the first perfmon utility is built; later
					// cycles reuse egPerfUtil until stopTest clears it.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				measures = egPerfUtil.getCounterValue( object, 	counters, nbtName, "perfmon" );
			}

			computeValues();
			ArrayList resultList = getData("license");
			System.out.println("[ViewSessionTest] The resultList license ==>"+resultList);
			if(  ( measures == null || measures.length == 0 )  && (resultList == null || resultList.size() == 0))
			{
				errorMsg = "[ViewSessionTest] No counter values are available for object " + object + " and the host " +targetHost;
				logToErrorFile( "ERROR", entity, errorMsg );
				stopTest();
				return;
			}
			if(resultList != null && resultList.size() > 0)
			{
				String expiry = "";
				String localDesktopEnabled	= "";
				String viewComposerEnabled	= "";
				int size = resultList.size();
				for(int i=0;i< size;i++)
				{
					String outputLine = (String)resultList.get(i);
					if(outputLine == null || outputLine.length() == 0)
						continue;
					outputLine = outputLine.trim();
					if(outputLine.equalsIgnoreCase("Already expired"))
					{
						// The break ends parsing, so flag lines after this one are never read and
						// their measures stay -5.
						expiryInDays = 0.0;
						break;
					}
					// A line is read as "key: value", where the value is everything after the
					// first colon, so any later colons, such as those in a time of day, stay in
					// the value.
					int index = outputLine.indexOf(":");
					if(index >= 0)
					{
						if(outputLine.startsWith("Expiry Date") || outputLine.startsWith("ExpirationTime"))
							expiry = outputLine.substring(index+1).trim();
						else if(outputLine.startsWith("Local Desktop Enabled") || outputLine.startsWith("Local Mode Enabled") || outputLine.startsWith("DesktopLaunchingEnabled"))
						{
							localDesktopEnabled = outputLine.substring(index+1).trim();
						}
						else if(outputLine.startsWith("View Composer Enabled") || outputLine.startsWith("ViewComposerEnabled"))
						{
							viewComposerEnabled = outputLine.substring(index+1).trim();
						}
					}
				}
				if(expiryInDays != 0.0)
				{
					if(expiry != null && expiry.trim().length() != 0)
					{
						String expiry1 = expiry.trim();
						if(expiry1.equalsIgnoreCase("Non-expiring") || expiry1.equalsIgnoreCase("Never"))
						{
							expiryInDays = -2.0;// license never expires
						}
						else
						{
							// convertLicenseDate returns whole days left, or a negative number
							// once the date has passed, or -5 when the date can't be read, which
							// is then reported like the error value.
							expiry = Integer.toString(convertLicenseDate(expiry));
							expiryInDays = Double.parseDouble(expiry);
						}
					}else
					{
						expiryInDays = -2.0;
					}
				}

				if(localDesktopEnabled.equalsIgnoreCase("true"))
					localDesktop = 1.0;
				else if(localDesktopEnabled.equalsIgnoreCase("false"))
					localDesktop = 0.0;

				if(viewComposerEnabled.equalsIgnoreCase("true"))
					viewComposer = 1.0;
				else if(viewComposerEnabled.equalsIgnoreCase("false"))
					viewComposer = 0.0;
			}
			// prepare the list of measure values and send it to the server.
			ArrayList measureResults = new ArrayList();
			int len = counters.length;
			// When counters are missing but license data is present, the counter slots are filled
			// with -5 so the license values still land at their fixed positions 17, 18 and 19.
			if((measures == null || measures.length == 0 )&&(resultList != null && resultList.size() > 0))
			{
				if(measureCount == 7)
				{
					for(int i=0;i<7;i++)
						measureResults.add(new Double(-5));// error value
				}
				else
				{	for(int i=0;i<len;i++)
						measureResults.add(new Double(-5));
					{
						// The braces after the loop form a plain block, so the three license
						// values are appended once, after all the counter slots.
						measureResults.add( new Double(expiryInDays) );
						measureResults.add( new Double(localDesktop) );
						measureResults.add( new Double(viewComposer) );
					}
				}
			}else
			{
				// measures must hold at least as many entries as the indexes read below; a shorter
				// array throws, the catch logs it and nothing is sent this cycle.
				if(measureCount == 7)
				{
					for(int i=0;i<7;i++)
						measureResults.add(new	Double(measures[i]));
				}
				else
				{
					for(int i=0;i<len;i++)
						measureResults.add(new	Double(measures[i]));
					{
						measureResults.add( new Double(expiryInDays) );
						measureResults.add( new Double(localDesktop) );
						measureResults.add( new Double(viewComposer) );
					}
				}
			}
			// send the measures
			addNewMeasure( measureResults );
		}
		catch(Exception e)
		{
			// Any failure, including one from addNewMeasure, ends the cycle with only a logged
			// stack trace.
			String stackStr = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error", entity, stackStr );
		}
	}

	public void stopTest()
	{
		if( egPerfUtil != null )
		{
			// Nulling the field after stop makes the next computeMeasures create a new EgJNIUtil
			// rather than reuse a stopped one.
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
/**
	 * @param expiry the license expiry date
	 * @return integer value indicating difference between days b/w system time and expiry date
	 */
	private int convertLicenseDate(String expiry) {
		// The method tries Date.toString-style text first, then day-month-year, and rewrites
		// either one to month/day/year for the Date(String) parser. If neither pattern fits, the
		// trimmed text goes to that parser unchanged, and a failure there leaves -5.
		int timeInmillis=-5;
		try
		{
			Date expdate=null;
			String cDate=expiry.trim();
			boolean flag1=false;
			try
			{
				DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
				expdate = df.parse(cDate);
				DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				cDate=df1.format(expdate);
			}
			catch(Exception e)
			{
				flag1=true;
			}
			if(flag1)
			{
				try
				{
					DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					expdate = df.parse(cDate);
					DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					cDate=df1.format(expdate);
				}
				catch(Exception e)
				{
				}
			}
			expdate = new Date(cDate);
	        long milli = expdate.getTime() / 1000L;
	        // Both times are cut to whole seconds, and the gap is divided by 86400 with truncation
	        // toward zero: 36 hours ahead gives 129600 / 86400 = 1, and 36 hours past gives -1.
	        timeInmillis = (int)((milli - (System.currentTimeMillis()) / 1000L) / (60 * 60 * 24));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return timeInmillis;
	}

	public static void main(String[] args)
	{
		ViewSessionTest obj = new ViewSessionTest( args );
		// Two cycles on one instance exercise both the lazy creation of egPerfUtil and its reuse.
		for(int i=0;i<2;i++)
		{
			Hashtable table = new Hashtable();
			obj.computeMeasures(table);
		}
	}
}
