/*
 * Runs sapgenpse to read the validity of the router's own certificate, finds the NotAfter date in
 * the output and reports one measure: the minutes left until that date. The constructor reads the
 * router directory and timeout and loads the shared field separator once. computeMeasures builds
 * the command, runs it with the timeout, parses the output lines and passes a one-value list to
 * addNewMeasure. It sends -5 when the date is past or absent, or when the command gives no output
 * lines.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Reports the minutes left before the SAP router certificate expires, using sapgenpse.
 */

public class SapRoutValTest extends GenericTest
{
    private String sapRouterDir = "";
    private String strDataColMode = "";
    protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
    private String sys_OS = "";
    private long timeOut = 60; //default timeout is 60 seconds

    private EgUtilities util;
    /**
     * Shared by all instances and loaded once in the constructor under the sync0 lock; the empty
     * string marks it as not yet loaded.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    SimpleDateFormat eGFormat = new SimpleDateFormat(eGTimeFormat);
    public Hashtable ddHash = new Hashtable();
    boolean sapcontrolMode = false;
    /**
     * Parses the NotAfter date; day and month names are read in the JVM default locale.
     */
    SimpleDateFormat smpDataFmt = new SimpleDateFormat ("EEE MMM dd HH:mm:ss yyyy");
    ArrayList arrServPortList = new ArrayList();

  Hashtable hshListDD = new Hashtable();

    /**
     * The constructor which expects the initialization data for the test.
     *
     * @param args The commandline arguments split into a string array.
     */
    public SapRoutValTest(String args[]) {
        super(args);
        String temp = "";
        util= EgUtilities.createInstance() ;
        sapRouterDir = getValueForParam("Saprouter_dir");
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
     * Runs "sapgenpse get_my_name -n validity" and reports the minutes left until the
     * certificate's NotAfter date, or -5 when it cannot be determined.
     *
     * @param data Not used by this test.
     */
    @Override
    public void computeMeasures(Hashtable data) {
    try {
	printOut(" SapRoutValTest: sapcontrolMode "+sapcontrolMode);
            String aCommand = "";
	     // The command is built and run only while arrServPortList is empty.
	     if(arrServPortList.size() ==0){
	    if(sapRouterDir != null && !sapRouterDir.equalsIgnoreCase("NULL") && !sapRouterDir.equalsIgnoreCase("none") && sapRouterDir.trim().length() >0){
			if(sys_OS.trim().startsWith("WIN")){
				sapRouterDir = sapRouterDir.replace('/','\\');
				if(!sapRouterDir.endsWith("\\")) sapRouterDir += "\\";
				aCommand = sapRouterDir+"sapgenpse get_my_name -n validity";
			}else{
				sapRouterDir = sapRouterDir.replace('\\','/');
				if(!sapRouterDir.endsWith("/")) sapRouterDir += "/";
				aCommand = "sudo "+sapRouterDir+"sapgenpse get_my_name -n validity";
			}
	    }

	    // The first element is read as the output lines and the second as the error lines; only
	    // the output lines are parsed.
	    ArrayList aList = util.getExecOutputLines(aCommand,timeOut,aCommand);

	    if (aList != null && aList.size() >0)
	    {
               ArrayList outList = (ArrayList)aList.get(0);
               ArrayList errList = (ArrayList)aList.get(1);

				if(outList != null && outList.size() >0){

				    double minutes = 0;
                    String errtextname = "";
                    String errnumber = "";
                    String unaccounterror = "";
                    String measureList_start = "";
                    String status = "";
                    String ERROR         =  "NotAfter:\t";
                    String startedByStr = "";
                    for (int i = 0; i < outList.size(); i++) {

			        String outLine = ((String)outList.get(i)).trim();

                    // The text between "NotAfter:" plus a tab and " (" is parsed as the date. A
                    // matching line without " (" makes substring throw, and the run ends in the
                    // catch without a measure.
                    if (outLine.indexOf(ERROR) >= 0) {
                        String errname = outLine.substring(outLine.indexOf(ERROR)+ERROR.length(),outLine.indexOf(" ("));
						if(errname != null && !errname.equals("") && errname.length() >0){
							long ctimeV = smpDataFmt.parse(errname).getTime();
							// Only a future date sets minutes, so a past date leaves the earlier
							// value (0 at the start), and a later future date overwrites it.
							// Example: 3 days ahead gives 259,200,000 ms and 4320.0 minutes.
							if(System.currentTimeMillis() < ctimeV){
							 long millisecondsLeft = ctimeV - System.currentTimeMillis();
							 minutes = millisecondsLeft / (60*1000.0);
							}
						}
                    }
					}

                        ArrayList measureList = new ArrayList();
						 if(minutes > 0){
                        measureList.add(new Double(minutes));
                        }else {
                         measureList.add(new Double(-5));
                        }
                        printOut("measureList "+measureList);
                        addNewMeasure(measureList);
				    }else {
					 ArrayList measureList = new ArrayList();
					 measureList.add(new Double(-5));
					 printOut("saprouter error , so send dummy measureList "+measureList);
					 addNewMeasure(measureList);
				    }

	    }
		 }
    	}
            catch (Exception e)
	    {
		// An exception anywhere in the try is printed and logged here, and no measure is added for
		// this run.
		printOut("SapRoutValTest error occured in computeMeasure "+e.toString());
		logToErrorFile("Error :" ,"SapRoutValTest error occured in computeMeasure ", e.toString());
	    }
    }

    /**
     * Runs the test once from the command line.
     */
    public static void main(String args[]) {
        SapRoutValTest t = new SapRoutValTest(args);
        t.computeMeasures(new Hashtable());
    }
}
