/*
 * Runs one command for a URL on its own thread, started by either constructor, and passes the
 * command's stdout lines to HttpTest.processHttpResults. A first line whose third '*'-separated
 * field isn't "100" triggers up to retries reruns, with a pause between them. After processing,
 * the thread removes itself from the caller's shared list. debugLog appends timestamped lines to a
 * shared log file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class EgHttpThread extends Thread {
	String execString;
	HttpTest thisTest;
	Vector list;
	String url, desc;
	int retries = 0;
    long sleepMilliSec = 1000;
    private static String execDebugLogFile = EgInstallInfo.getInstallDir() + "/agent/logs/http_exec.log";

	public EgHttpThread(HttpTest thisTest, String url, String desc, String execString, Vector list) {
		this.thisTest = thisTest;
		this.execString = execString;
		this.url = url;
		this.desc = desc;
		this.list = list;
		// start comes last, so every field is assigned before run can read it.
		this.start();
	}

    public EgHttpThread(HttpTest thisTest, String url, String desc, String execString, Vector list, int retries, long sleepMilliSec) {
        this.thisTest = thisTest;
        this.execString = execString;
        this.url = url;
        this.desc = desc;
        this.list = list;
        this.retries = retries;
        this.sleepMilliSec = sleepMilliSec;
        this.start();
    }
	
	@Override
	public void run() {
		EgUtilities egutil = EgUtilities.createInstance();
		ArrayList all_lines = egutil.getExecOutputLines(execString);	

		// Failure paths append to errorMsg and return without removing this thread from list.
		if (all_lines == null || all_lines.size() < 2) {
			thisTest.errorMsg += "Failed to run " + thisTest.getErrString(execString) + "\n";
			return;
		}
		ArrayList lines = (ArrayList)all_lines.get(0);
		if(lines == null || lines.size() <= 0) {
			thisTest.errorMsg += "Failed to run " + thisTest.getErrString(execString) + "\n";
			return;
		}
        // Third '*'-separated field of the first line must be "100", otherwise retry
        if(lines.get(0).toString().split("\\*")[2].equals("100") || retries == 0) {
            thisTest.processHttpResults(lines, url, desc);
            synchronized (thisTest) {
                // Locked on thisTest, as every thread of the same test is, so removals don't
                // interleave.
                int index = list.indexOf(this);
                if (index >= 0) {
                    list.remove(index);
                }
            }
        } else {
            retries--;
            debugLog("DEBUG", url,"[EgHttpThread] retrying for " + retries + " times");
            try {
                sleep(sleepMilliSec);
            } catch (InterruptedException ex) {};
            // Retries recurse on this same thread, rerunning the command from the start.
            run();
        }
	}

    /**
    * This method can be used only for debugging purposes. 
    */    
    public static synchronized void debugLog(String level, String url, String debugStr) {
        PrintWriter pw = null;
        EgDateInfo egdateobj = new EgDateInfo();
        String cdate = egdateobj.egetDate(false);
        //If the log file size is above the limit, back it up and create a new one
        File fobj = new File(execDebugLogFile);
        // Past 10,000,000 bytes the log is handed to fileRename with a ".1" name before appending.
        // The method is static synchronized, so threads don't interleave writes.
        if (fobj.exists()) {
            long fs = fobj.length();
            if (fs >= (10000000)) 
                EgInstallInfo.fileRename(execDebugLogFile, execDebugLogFile + ".1");
        }

        try {
            pw = new PrintWriter(new FileWriter(execDebugLogFile, true));
        } catch (Exception e) {
            System.err.println("Cannot open log file ");
            return;
        }

        pw.println(new String (cdate + " " + level + " " + url + " " + debugStr));
        pw.flush();
        pw.close();
    }
}
