/*
 * Reports the pending finalization count and compilation time for a JVM. In Jmx mode the values
 * come from a JvmHelperThread; in Jar mode they come from jar-mode data passed through
 * getJvmSummaryDetails. The JMX path uses the same timed polling loop as the other JVM tests: it
 * sleeps in 250 ms steps, resyncs with the clock every fifth step and closes the connection once
 * the timeout is reached. If the helper fails, the method returns without adding any measure;
 * other failures set the measures to unknown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JvmSummaryTest extends JVMInstrumentation {
	
	public JvmSummaryTest (String[] args) {
		super(args);		
	}

	public void computeMeasures (Hashtable properties) 	{
		Hashtable pullResults = null;
		double pc = -5;// present Compilation time
		double pf =-5; //Pending finalization count
		    
		getJvmGuid();
		ArrayList newMeasure = new ArrayList ();
	    // Flags are reset on every call so an earlier success cannot make this run report.
	    isJmxSuccess = false;
	    isJarSuccess = false;
		if (mode_type.equalsIgnoreCase("Jmx") == true) {
	        JvmHelperThread jvmHelperObj = new JvmHelperThread(entity, this, urlStr, userName, password);
			long timeSoFar = 0;
	        long timeLimit = timeout;
	        long msWait    = 250;
	        long timeStartInterval = 0;
	        int  count2Interval    = 0;
	        int     metricState = 0;
	        boolean helperStatus = false;
	            
	        timeStartInterval = System.currentTimeMillis();
	        while (true) {
	            this.suspendForPeriod (msWait);
	            if (jvmHelperObj.isDone() == true) {
	                metricState = jvmHelperObj.getStatusCode ();
	                helperStatus = jvmHelperObj.isStatus();
	                pullResults = jvmHelperObj.getResult();
	                break;
	            }
	            // else process
	            if (++count2Interval >= 5) {
	                count2Interval = 0;
	                timeSoFar = System.currentTimeMillis() - timeStartInterval;
	            } else
	                timeSoFar += msWait;
	            // As in the other tests, timeout 1000 ends the wait on the fourth tick without an
	            // answer, and the last sleep shrinks to the time left.
	            if (timeSoFar >= timeLimit || msWait <= 0) {
	                // stuck in connect or a method, force close
	                jvmHelperObj.closeJVMconnectionWhenInterrupt ();
	                break;
	            } else if ( (timeLimit-timeSoFar) < msWait)
	                msWait = timeLimit - timeSoFar;
	        }
	            
	        // now process
	        // handle abnormal interruptions before processing actual data
	        if (metricState != 100 || helperStatus == false) return;
				
			try {
				if (pullResults != null && pullResults.size() > 0) {
					// Unboxing a missing key throws, which is caught and leaves isJmxSuccess
					// false, so the measures become unknown even if pc was already read.
					pc = (Double)pullResults.get("CompilationTime");
					pf = (Double)pullResults.get("PendingFinalization");
					isJmxSuccess = true;
				}
			}
			catch(Exception e){
				System.out.println(e.toString()+" in "+entity+" JMX mode...");
			}
		}
		else if (mode_type.equalsIgnoreCase("Jar") == true) {
			ArrayList pullJarResults = null;
			Hashtable jvmSummaryData = null;
			double jarCompilationTime = -5;				
			try {
				pullJarResults = getJarModeData();
				
				if (pullJarResults != null && pullJarResults.size() > 0) {
					// Only the first table of jar data is used; its two values are passed to
					// getJvmSummaryDetails, whose result supplies the reported ones.
					Hashtable dataFromJar = (Hashtable)pullJarResults.get(0);
					
					if (dataFromJar != null && dataFromJar.size() > 0) {
						jarCompilationTime = (Double)dataFromJar.get("CompilationTime");
						pf = (Double)dataFromJar.get("PendingFinalization");
						
						jvmSummaryData = getJvmSummaryDetails(jarCompilationTime, pf);
						if (jvmSummaryData != null && jvmSummaryData.size() > 0) {
							pc = (Double)jvmSummaryData.get("CompilationTime");
							pf = (Double)jvmSummaryData.get("PendingFinalization");
							isJarSuccess = true;
						}
					}
				}
			}
			catch(Exception e){
				System.out.println(e.toString()+" in "+entity+" JAR mode...");
			}
		}
	    	
		// Local mode and any other unmatched mode also reach here with both flags false.
		if(!isJmxSuccess && !isJarSuccess){
			setUnknownMeasure(measureCount);  
		}
        else{
			newMeasure.add (pf); //Pending finalization count
			// Pending finalization goes first; compilation time is reported as its absolute value,
			// so -12.5 becomes 12.5.
			newMeasure.add(Math.abs(pc)); //  present Compilation time as absolute value
	    	addNewMeasure (newMeasure); //adds to measure vector
		}  
	}
}
