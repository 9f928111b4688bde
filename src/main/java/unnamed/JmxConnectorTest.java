/*
 * Reports three measures per run for a monitored JVM: availability, the time taken to connect and
 * read its process ID, and whether that process ID changed since the last run. In Jmx mode a
 * JvmHelperThread does the work. This thread polls it in short sleeps until it finishes or the
 * timeout passes, and the helper's status and result table then decide the values. prevPID is the
 * only state kept between runs and is reset whenever a run fails. Jar and Local modes report -5
 * for all three measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JmxConnectorTest  extends JVMInstrumentation {

    /**
     * Number of values each run adds, in the order availability, connect time and PID change; it
     * is handed to the base class in the constructor.
     */
    private int   measureCount = 3;
    /**
     * PID seen on the last successful run, or -1 before any run or after a failure, so the first
     * success after either never counts as a change.
     */
    private int   prevPID = -1;

    public JmxConnectorTest(String[] args) {
    	super(args);
		setMeasureCount (measureCount);
	}

    /**
     * Computes the measures of this test.
     * 
     * @param properties  The properties passed to the test.
     */
	public void computeMeasures (Hashtable properties) {
		double availability = 0;
		double twTime       = 0;
		double pidChg       = 0;

		ArrayList newMeasure = new ArrayList ();
		Hashtable htRetVal   = null;

        if (mode_type.equalsIgnoreCase("Jmx") == true) {
    		// execute connection in separate thread and track its execution
    		// if JVM not available, this may take some time, so wait in a timed manner
    		JvmHelperThread jvmHelperObj = new JvmHelperThread(entity, this, urlStr, userName, password, serverType);
    		// Elapsed time is tracked against timeout in milliseconds while the helper thread
    		// works; msWait is the length of each sleep.
    		long timeSoFar = 0;
    		long timeLimit = timeout;
    		long msWait    = 250;
    		long timeStartInterval = 0;
    		int  count2Interval    = 0;
    		int  metricState = 0;
    		boolean helperStatus = false;

    		timeStartInterval = System.currentTimeMillis();
    		while (true) {
    			this.suspendForPeriod(msWait);

                if (jvmHelperObj.isDone() == true) {
                    metricState = jvmHelperObj.getStatusCode ();
                    helperStatus = jvmHelperObj.isStatus();
                    htRetVal = jvmHelperObj.getResult();
                    break;
                }

                // Every fifth tick the elapsed time is re-read from the clock, which corrects for
                // sleeps that ran longer than asked; in between it is estimated by adding msWait.
                if (++count2Interval >= 5) {
                    count2Interval = 0;
                    timeSoFar = System.currentTimeMillis() - timeStartInterval;
                } 
                else
                    timeSoFar += msWait;

                // With timeout 1000 and no answer, the estimate reaches 250, 500, 750 and then
                // 1000 on the fourth tick, so the wait ends after about one second; otherwise the
                // last sleep is shortened to the time left so the limit is not overshot.
                if (timeSoFar >= timeLimit || msWait <= 0) {
                    // stuck in connect or a method, force close
                    jvmHelperObj.closeJVMconnectionWhenInterrupt ();
                    break;
                }
                else if ( (timeLimit-timeSoFar) < msWait)
                    msWait = timeLimit - timeSoFar;
            }

            // now process
            // handle abnormal interruptions before processing actual data
            if (metricState != 100 || helperStatus == false) {
            	// Code 100 with a true status flag is the helper's only success outcome; anything
            	// else, including a timeout where both keep their initial 0 and false, reports
            	// availability 0 and -1 for the other two.
            	prevPID = -1;

        		// add in not-avail data
        		newMeasure.add (new Double (availability));
        		newMeasure.add (new Double (-1));
        		newMeasure.add (new Double (-1));
        		addNewMeasure (newMeasure);
            	return;
            }
		
			// The helper fills exactly PID, BEGIN and END only when it got a PID or the server
			// type is SAP_BOBI or SAP_BODS; otherwise all three measures go out as 0.
			if (htRetVal != null && htRetVal.size() == 3) {
				String pidStr = (String)htRetVal.get("PID");
				Long   bTime  = (Long)htRetVal.get("BEGIN");
				Long   eTime  = (Long)htRetVal.get("END");

				long   bTimeLong = 0;
				long   eTimeLong = 0;
				int    pid = -1;

				// An unparsable PID leaves pid at -1.
				try {
					pid = Integer.parseInt(pidStr);
				}
				catch(Exception e1) {
				}

				try {
					bTimeLong = bTime.longValue();
					eTimeLong = eTime.longValue();
				}
				catch(Exception e2) {
				}

				// A PID that differs from the last run gives 1, unless there was no earlier
				// successful run; for example 4120 followed by 5388 gives 1, while the first
				// success gives 0.
				if ( prevPID != pid ) {
                    // JVM process has changed
                    if (prevPID == -1)
                        pidChg = 0;
                    else
                        pidChg = 1;
                }
                else
                    pidChg = 0;

                prevPID = pid;
                
                availability = 100;
                // BEGIN is taken before connecting and END after the PID lookup, so BEGIN 1000 and
                // END 3500 give 2.5 seconds.
                twTime       = (eTimeLong - bTimeLong)/1000.;
			}

            newMeasure.add (new Double (availability));
    		newMeasure.add (new Double (twTime));
    		newMeasure.add (new Double (pidChg));
    		addNewMeasure (newMeasure);

			return;
        }
		
		else if (mode_type.equalsIgnoreCase("Jar") == true) {
			// leave values to unavailable
    		newMeasure.add (new Double (-5));
    		newMeasure.add (new Double (-5));
    		newMeasure.add (new Double (-5));
    		addNewMeasure (newMeasure);
        }
        else if (mode_type.equalsIgnoreCase("Local") == true) {
			// leave values to unavailable
    		newMeasure.add (new Double (-5));
    		newMeasure.add (new Double (-5));
    		newMeasure.add (new Double (-5));
    		addNewMeasure (newMeasure);
        }
	}
}
