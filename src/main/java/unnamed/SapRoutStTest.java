/*
 * Runs the saprouter listing command for one port, reads its output line by line and turns it into
 * two measures: a router status code and the minutes since the router started. The constructor
 * reads the router directory, timeout and port from the test parameters and loads the shared field
 * separator once. computeMeasures builds and runs the command, then scans the output lines, or the
 * error lines when there is no output, and hands the measures to addNewMeasure. Error fields found
 * while scanning are joined into one line and stored in hshListDD under RouterStatusError, where
 * SapRoutStTest_DD reads them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the status and the uptime of a SAP router, using the saprouter command line tool.
 */

public class SapRoutStTest extends GenericTest
{
    /**
     * Normalised in place on each computeMeasures run: separators are switched to the platform's
     * and a trailing one is added, so repeat runs leave it unchanged.
     */
    private String sapRouterDir = "";
    private String strDataColMode = "";
	private String servicePort = "";
    protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
    private String sys_OS = "";
    /**
     * Seconds passed to getExecOutputLines; a missing or non-numeric timeout(seconds) parameter
     * falls back to 60.
     */
    private long timeOut = 60; //default timeout is 60 seconds

    private EgUtilities util;
    /**
     * Shared by all instances and filled once from EgTesterInfo; the empty string marks it as not
     * yet loaded.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    SimpleDateFormat eGFormat = new SimpleDateFormat(eGTimeFormat);
    public Hashtable ddHash = new Hashtable();
    boolean sapcontrolMode = false;
    /**
     * Parses the text after "Started on: "; as a SimpleDateFormat built without a locale, it reads
     * day and month names in the JVM default locale.
     */
    SimpleDateFormat smpDataFmt = new SimpleDateFormat ("EEE MMM dd HH:mm:ss yyyy");
    ArrayList arrServPortList = new ArrayList();

  /**
   * Detailed diagnosis data keyed by name; each value is a list of rows, each row a list of
   * fields, and SapRoutStTest_DD reads it through the test object.
   */
  Hashtable hshListDD = new Hashtable();

    /**
     * The constructor which expects the initialization data for the test.
     *
     * @param args The commandline arguments split into a string array.
     */
    public SapRoutStTest(String args[]) {
        super(args);
        String temp = "";
        util= EgUtilities.createInstance() ;
        sapRouterDir = getValueForParam("Saprouter_dir");
        // portNo comes from the base class and becomes the -S argument of the command.
        servicePort = portNo;
        String strTimeOut = getValueForParam("timeout(seconds)");
        try
        {
            timeOut = Long.parseLong(strTimeOut);
        }
        catch (Exception e)
        {
            timeOut = 60; //default timeout is 60 seconds
        }

        sys_OS = System.getProperty("os.name").toUpperCase();
        // Double-checked: the outer test skips the lock once the separator is loaded, and the
        // inner one stops a second load when two constructors race.
        if (fieldSep.length() == 0)
        {
            synchronized (sync0)
            {
                if (fieldSep.length() == 0)
                {
                     EgTesterInfo testerInfo = new EgTesterInfo( "agent" );
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
		setMeasureCount(measureCount);
	}



     public void printOut(String logMessage) {
    System.out.println(" >> " + reportingName + "." + entity +": ["+mySDF.format(new Date()) +" ] : >> " + logMessage);
  }


    /**
     * Runs "saprouter -l" for the configured port and reports the router status and its uptime
     * in minutes. Error details reported by saprouter are kept for the RouterStatusError detailed diagnosis.
     *
     * @param data Not used by this test.
     */
    @Override
    public void computeMeasures(Hashtable data) {
    try {
	printOut(" SapRoutStTest: computeMeasures method started");
			Hashtable measures = null;
            String aCommand = "";
	    // The directory is used only when it holds a real value. On Windows the command runs
	    // directly, elsewhere it is prefixed with sudo.
	    if(sapRouterDir != null && !sapRouterDir.equalsIgnoreCase("NULL") && !sapRouterDir.equalsIgnoreCase("none") && sapRouterDir.trim().length() >0){
			if(sys_OS.trim().startsWith("WIN")){
				sapRouterDir = sapRouterDir.replace('/','\\');
				if(!sapRouterDir.endsWith("\\")) sapRouterDir += "\\";
				aCommand = sapRouterDir+"saprouter -l -S "+servicePort;
			}else{
				sapRouterDir = sapRouterDir.replace('\\','/');
				if(!sapRouterDir.endsWith("/")) sapRouterDir += "/";
				aCommand = "sudo "+sapRouterDir+"saprouter -l -S "+servicePort;
			}
	    }
	    printOut("sapRouterDirCmd: "+aCommand);
			// Status code: -1 means neither a running line nor an error field was seen, and then
			// no measure is reported; 0 means running; 1 means an error field was found, which
			// overrides 0.
			double SAPScode = -1;
	    // The result's first element is read as the output lines and its second as the error
	    // lines.
	    ArrayList aList = util.getExecOutputLines(aCommand,timeOut,aCommand);
	    printOut("SapRoutStTest aList: "+aList);
	    if (aList != null && aList.size() >0)
	    {
	       ArrayList outList = (ArrayList)aList.get(0);
         ArrayList errList = (ArrayList)aList.get(1);
				if(outList != null && outList.size() >0){
				 double uptime = 0;
				 double uptimepro = 0;
                    String errname = "";
                    String errtextname = "";
                    String errnumber = "";
                    String unaccounterror = "";
                    String measureList_start = "";
                    // The marker strings include their trailing spaces, so a line matches only
                    // when that padding follows the label.
                    String ERROR         =  "ERROR       ";
                    String ERRORTEXT    =  "ERRNO TEXT  ";
                    String ERRNUMBER  =  "ERRNO       ";
                    String runningStr = "SAP Network Interface Router running on port ";
                    String startedByStr = "";
                    String status = "";
                    String startedOnStr = "Started on: ";
                   String startedOnString = "Started by SAP Router on port ";
                    for (int i = 0; i < outList.size(); i++) {

			        String outLine = ((String)outList.get(i)).trim();
					if(outLine.equals("")){continue;}
                    if(outLine.startsWith(runningStr)){
                           // Takes the text between the label and " (PID" with spaces removed;
                           // e.g. "SAP Network Interface Router running on port 3299 (PID = 12)"
                           // gives "3299". A line without " (PID" makes substring throw, and the
                           // run ends in the outer catch with no measure.
                           startedByStr = outLine.substring(outLine.indexOf(runningStr)+runningStr.length(),outLine.indexOf(" (PID")).replaceAll(" ","" );
                            SAPScode = 0;
                    } else if(outLine.startsWith(startedOnString)){
                           status = outLine.substring(outLine.indexOf(startedOnString)+startedOnString.length(),outLine.indexOf(" (PID")).replaceAll(" ","" );
                    } else if(outLine.startsWith(startedOnStr)){
                        // Example: a start 90 minutes ago gives uptime 5,400,000 ms and uptimepro
                        // 90.0; the division is in double because uptime is a double.
                        String startedOnStr1 = outLine.substring(outLine.indexOf(startedOnStr)+startedOnStr.length(),outLine.length());
                        Date d = smpDataFmt.parse(startedOnStr1);
                        long sTime = d.getTime();
                        uptime = System.currentTimeMillis() - sTime;
						uptimepro = uptime / (1000*60);
						printOut(" uptime: "+uptimepro) ;
                    }
                    // indexOf > 0 needs the label after the first character of the trimmed line,
                    // so a line that begins with the label is skipped. When a field appears on
                    // several lines, the last one wins.
                    if (outLine.indexOf(ERROR) > 0) {
                        errname = outLine.substring(outLine.indexOf(ERROR)+ERROR.length()).trim();
                    } else if (outLine.indexOf(ERRORTEXT) > 0) {
                        errtextname = outLine.substring(outLine.indexOf(ERRORTEXT)+ERRORTEXT.length()).trim();
                    } else if (outLine.indexOf(ERRNUMBER) > 0) {
                        errnumber = outLine.substring(outLine.indexOf(ERRNUMBER)+ERRNUMBER.length()).trim();
                    }
					}
					// Any one of the three error fields sets the status to 1, even if a running
					// line set it to 0. Example: name X, number -94 and text Y give "X( -94 - Y
					// )"; missing parts stay empty inside the brackets.
					if(!errnumber.equalsIgnoreCase("") || !errtextname.equalsIgnoreCase("") || !errname.equalsIgnoreCase("")){
						    SAPScode = 1;
						    unaccounterror = errname +"( "+errnumber+" - "+errtextname+" )";
					}
                    if(SAPScode > -1){
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(SAPScode));
                        // -5 marks an uptime that was not found or not positive.
                        if(uptimepro  > 0){
                        measureList.add(new Double(uptimepro));
                        }else {
                         measureList.add(new Double(-5));
                        }
                        printOut("SapRoutStTest measureList "+measureList);
                         if(!unaccounterror.equals("")){
                          ArrayList ddlst = new ArrayList();
                          ArrayList arrList1 = new ArrayList();
                          arrList1.add(unaccounterror);
                          ddlst.add(arrList1);
                          // Stored as one row with one field, under the key that
                          // SapRoutStTest_DD.IsAvailable_dd looks up.
                          hshListDD.put("RouterStatusError",ddlst);
                         }
                        // The measures go out in this order: status, then uptime.
                        addNewMeasure(measureList);
                    }
				    }else if(errList != null && errList.size() >0){
        double uptime = 0;
        double uptimepro = 0;
                    String errname = "";
                    String errtextname = "";
                    String errnumber = "";
                    String unaccounterror = "";
                    String measureList_start = "";
                    String ERROR         =  "ERROR       ";
                    String ERRORTEXT    =  "ERRNO TEXT  ";
                    String ERRNUMBER  =  "ERRNO       ";
                    String runningStr = "SAP Network Interface Router running on port ";
                    String startedByStr = "";
                    String status = "";
                    String startedOnStr = "Started on: ";
                   String startedOnString = "Started by SAP Router on port ";
                    for (int i = 0; i < errList.size(); i++) {

			        String outLine = ((String)errList.get(i)).trim();
					if(outLine.equals("")){continue;}
                    if(outLine.startsWith(runningStr)){
                           startedByStr = outLine.substring(outLine.indexOf(runningStr)+runningStr.length(),outLine.indexOf(" (PID")).replaceAll(" ","" );
                            SAPScode = 0;
                    } else if(outLine.startsWith(startedOnString)){
                           status = outLine.substring(outLine.indexOf(startedOnString)+startedOnString.length(),outLine.indexOf(" (PID")).replaceAll(" ","" );
                    } else if(outLine.startsWith(startedOnStr)){
                        String startedOnStr1 = outLine.substring(outLine.indexOf(startedOnStr)+startedOnStr.length(),outLine.length());
                        Date d = smpDataFmt.parse(startedOnStr1);
                        long sTime = d.getTime();
                        uptime = System.currentTimeMillis() - sTime;
						uptimepro = uptime / (1000*60);
						printOut(" uptime: "+uptimepro) ;
                    }

                    if (outLine.indexOf(ERROR) > 0) {
                        errname = outLine.substring(outLine.indexOf(ERROR)+ERROR.length()).trim();
                    } else if (outLine.indexOf(ERRORTEXT) > 0) {
                        errtextname = outLine.substring(outLine.indexOf(ERRORTEXT)+ERRORTEXT.length()).trim();
                    } else if (outLine.indexOf(ERRNUMBER) > 0) {
                        errnumber = outLine.substring(outLine.indexOf(ERRNUMBER)+ERRNUMBER.length()).trim();
                    }
					}
					if(!errnumber.equalsIgnoreCase("") || !errtextname.equalsIgnoreCase("") || !errname.equalsIgnoreCase("")){
						    SAPScode = 1;
						    unaccounterror = errname +"( "+errnumber+" - "+errtextname+" )";
					}
                    if(SAPScode > -1){
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(SAPScode));
                        if(uptimepro  > 0){
                        measureList.add(new Double(uptimepro));
                        }else {
                         measureList.add(new Double(-5));
                        }
                        printOut("SapRoutStTest measureList "+measureList);
                         if(!unaccounterror.equals("")){
                          ArrayList ddlst = new ArrayList();
                          ArrayList arrList1 = new ArrayList();
                          arrList1.add(unaccounterror);
                          ddlst.add(arrList1);
                          hshListDD.put("RouterStatusError",ddlst);
                         }
                        addNewMeasure(measureList);
                    }
				    }

	    }
            printOut("hshListDD aList: "+hshListDD);
    	}
            catch (Exception e)
	    {
		// An exception anywhere in the try lands here, so no measure is added for this run.
		e.printStackTrace();
		logToErrorFile("Error :" ,"SapRoutStTest error occured in computeMeasure ", e.toString());
	    }
    }

	/**
	 * Splits n seconds into days, hours, minutes and seconds and prints them. It returns hours,
	 * with days folded in, joined to minutes and seconds by colons without zero padding; e.g.
	 * 90061 is 1 day, 1 hour, 1 minute and 1 second, and returns "25:1:1".
	 */
	String ConvertSectoDay(int n)
    {

        int day = n / (24 * 3600);

        n = n % (24 * 3600);
        int hour = n / 3600;

        n %= 3600;
        int minutes = n / 60 ;

        n %= 60;
        int seconds = n;
        System.out.println(day+" "+"days "+hour+" "+"hours "+minutes+" "+"minutes "
                           + seconds+" "+"seconds ");
				int jh=(day*24+hour);

        return jh+":"+minutes+":"+seconds;

    }
   	 /**
   	  * Reads the format ConvertSectoDay returns: "25:1:1" gives 25*3600 + 60 + 1 = 90061. Any
   	  * token count other than three returns 0, and a non-numeric part is logged and returns 0.
   	  */
   	 public double getSecondsFromElapsedTime(String strElapsedTime)
	 {

		double convertedElapsedTime=0;
		long lngHours;
		long lngMinutes;
		long lngSeconds;
		try
		{

			StringTokenizer stToken= new StringTokenizer(strElapsedTime,":");
			if(stToken.countTokens()==3)
			{
				lngHours=Long.parseLong(stToken.nextToken());     //The first Token represents the hours part in the string
				lngMinutes=Long.parseLong(stToken.nextToken());   //The second Token represents the minutes part in the string
				lngSeconds=Long.parseLong(stToken.nextToken());   //The third Token represents the seconds part in the string
				convertedElapsedTime=(lngHours*3600)+(lngMinutes*60)+(lngSeconds);
			}
		}
		catch(Exception Ex)
		{
			printOut("ERROR : "+entity+": getSecondsFromElapsedTime = "+Ex.toString());
			convertedElapsedTime=0;

		}
		return convertedElapsedTime;
	}
     /**
      * Null or empty gives 0.0; other text goes to Double.parseDouble, which throws
      * NumberFormatException when it is not a number.
      */
     private double convStrToDouble(String s) {
        double result = 0.0;
        if ((s != null) && (s.length() != 0)) {
            result = Double.parseDouble(s);
        }

        return result;
    }

     /**
      * Returns numerator as a percentage of denominator, e.g. 30 of 120 gives 25.0; a zero
      * denominator gives 0.0 instead of dividing.
      */
     private double usePerCalc (
	    double numerator,
	    double denominator
	) {
        double result = 0.0;
        if (denominator != 0.0) {
            result = (numerator / denominator) * 100.0;
        }
        return result;
    }

    /**
     * Runs the test once from the command line.
     */
    public static void main(String args[]) {
        // The command line arguments serve as the test parameters, and one pass is run.
        SapRoutStTest t = new SapRoutStTest(args);
        t.computeMeasures(new Hashtable());
    }
}
