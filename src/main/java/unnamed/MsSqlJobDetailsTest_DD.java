/*
 * Turns the semicolon-separated job rows that a parent MsSqlJobDetailsTest keeps in four lists
 * (successful, failed, canceled and running jobs) into display rows and uploads them. Each of the
 * four handlers reads its own list from the parent, splits every entry into fields, and passes
 * them to addLine. The three finished-job handlers also reformat the fields with dateToString,
 * timeFormat and elapTimeToSecs. Each handler then calls uploadResults once, even when no line was
 * added, and stores the outcome in uploadStatus.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class MsSqlJobDetailsTest_DD extends EgTest_DD {

	public MsSqlJobDetailsTest_DD(String name) {
		super(name);
	}
	
	/**
	 * Holds the result of the most recent uploadResults call by any handler. It starts false and
	 * keeps its old value when uploadResults throws, because the assignment is never reached.
	 */
	public boolean uploadStatus = false;
	
	public void Successful_jobs_dd(String profile, String siteid,
			String sitename, String catid, String category, String stestid,
			String subcategory, String hostname, String graphIDs, String options,
			EgTest parentTest)
	{
        // The cast requires parentTest to be a MsSqlJobDetailsTest, and every list element must be
        // a String, otherwise a ClassCastException ends the handler before the upload.
        ArrayList lst = ((MsSqlJobDetailsTest)parentTest).dd_successList;
		int lstsize=0;
		if (lst != null)
		{
			lstsize = lst.size();
		}
		// Because lstsize is 0 whenever lst is null, the loop only runs for a non-null list, and
		// an empty list adds no lines but still reaches the upload.
		if(lst != null || lstsize > 0)
		{
			for (int ii=0;ii< lstsize; ii++)
			{
				String dataline = (String)lst.get(ii);
				// Each entry needs at least seven tokens. With fewer, nextToken throws
				// NoSuchElementException, which is not caught, so nothing is uploaded.
				// StringTokenizer skips empty fields between adjacent semicolons, so a blank field
				// moves every later value one position left.
				StringTokenizer tokens = new StringTokenizer(dataline, ";");
		        String jobName = tokens.nextToken();
                String jstep_name = tokens.nextToken();
                String runDurtn = tokens.nextToken();
                String runDate = tokens.nextToken();
                String runTime = tokens.nextToken();
                String runStatus = tokens.nextToken();
                String message = tokens.nextToken();
                
                String lsAvgRunDur = null;
                String lsLastRunDur=null;
                String lsRunDate=null;

                String inputstr = "yyyyMMdd";
                String outputstr = "MMM dd yyyy";
                
                //convert to date/time format
                if (runDate != null)
                {
                	// nextToken never returns null, so this branch runs for every entry. The date
                	// is rewritten as a month abbreviation in the default locale, followed by the
                	// day and the year.
                	lsRunDate = dateToString(runDate,inputstr,outputstr);
                	runTime = timeFormat(runTime);
                	// The raw duration is a packed digit string. For example, "13005" has length 5
                	// and is parsed as hmmss into "01:30:05". elapTimeToSecs then gives 1*3600 +
                	// 30*60 + 5 = 5405.0, which is stored as "5405.0". A duration longer than six
                	// digits becomes "-", which yields 0.0.
                	double lastRunDur = elapTimeToSecs(timeFormat(runDurtn));
                	lsLastRunDur = Double.toString(lastRunDur);
                	// Builds nine fields: job, step, duration in seconds, date, time, status and
                	// message, followed by two "-" placeholders.
                	addLine(jobName + fieldSep + jstep_name + fieldSep + lsLastRunDur + fieldSep + lsRunDate + fieldSep + runTime + fieldSep + runStatus + fieldSep + message + fieldSep + "-" +
                			fieldSep + "-");
                }                        
			}
		}

		try {
			// Failures are reported only through uploadStatus or a printed stack trace, and the
			// caller is never told.
			uploadStatus = uploadResults(profile, siteid,
					catid, category, stestid, subcategory, hostname, graphIDs, options);

			if (!uploadStatus)
			{
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		
	}

	public void Failed_jobs_dd(String profile, String siteid,
			String sitename, String catid, String category, String stestid,
			String subcategory, String hostname, String graphIDs, String options,
			EgTest parentTest)
	{
        // Handles dd_failedList with the same seven-field layout and conversions as the
        // successful-jobs handler.
        ArrayList lst = ((MsSqlJobDetailsTest)parentTest).dd_failedList;

		int lstsize=0;

		if (lst != null)
			lstsize = lst.size();

		if(lst != null || lstsize > 0)
		{
			for (int ii=0;ii< lstsize; ii++)
			{
				String dataline = (String)lst.get(ii);
				StringTokenizer tokens = new StringTokenizer(dataline, ";");
		        String jobName = tokens.nextToken();
                String jstep_name = tokens.nextToken();
                String runDurtn = tokens.nextToken();
                String runDate = tokens.nextToken();
                String runTime = tokens.nextToken();
                String runStatus = tokens.nextToken();
                String message = tokens.nextToken();

                String lsAvgRunDur = null;
                String lsLastRunDur=null;
                String lsRunDate=null;

                String inputstr = "yyyyMMdd";
                String outputstr = "MMM dd yyyy";
                
                //convert to date/time format
                if (runDate != null)
                {
                	lsRunDate = dateToString(runDate,inputstr,outputstr);
                	runTime = timeFormat(runTime);
                	double lastRunDur = elapTimeToSecs(timeFormat(runDurtn));
                	lsLastRunDur = Double.toString(lastRunDur);
                	addLine(jobName + fieldSep + jstep_name + fieldSep + lsLastRunDur + fieldSep + lsRunDate + fieldSep + runTime + fieldSep + runStatus + fieldSep + message + fieldSep + "-" +
                			fieldSep + "-");
                }
			}
		}
		
		try {
			uploadStatus = uploadResults(profile, siteid,
					catid, category, stestid, subcategory, hostname, graphIDs, options);

			if (!uploadStatus)
			{
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
	}

	public void Canceled_jobs_dd(String profile, String siteid,
			String sitename, String catid, String category, String stestid,
			String subcategory, String hostname, String graphIDs, String options,
			EgTest parentTest)
	{
        // Handles dd_canceledList with the same seven-field layout and conversions as the
        // successful-jobs handler.
        ArrayList lst = ((MsSqlJobDetailsTest)parentTest).dd_canceledList;

		int lstsize=0;
		if (lst != null)
			lstsize = lst.size();
		if(lst != null || lstsize > 0)
		{		
			for (int ii=0;ii< lstsize; ii++)
			{
				String dataline = (String)lst.get(ii);
				StringTokenizer tokens = new StringTokenizer(dataline, ";");
		        String jobName = tokens.nextToken();
                String jstep_name = tokens.nextToken();
                String runDurtn = tokens.nextToken();
                String runDate = tokens.nextToken();
                String runTime = tokens.nextToken();
                String runStatus = tokens.nextToken();
                String message = tokens.nextToken();

                String lsAvgRunDur = null;
                String lsLastRunDur= null;
                String lsRunDate = null;
                
                String inputstr = "yyyyMMdd";
                String outputstr = "MMM dd yyyy";
                
                //convert to date/time format                
                if (runDate != null)
                {
                	lsRunDate = dateToString(runDate,inputstr,outputstr);
                	runTime = timeFormat(runTime);
                	double lastRunDur = elapTimeToSecs(timeFormat(runDurtn));
                	lsLastRunDur = Double.toString(lastRunDur);
                	addLine(jobName + fieldSep + jstep_name + fieldSep + lsLastRunDur + fieldSep + lsRunDate + fieldSep + runTime + fieldSep + runStatus + fieldSep + message + fieldSep + "-" +
                			fieldSep + "-");
                }
			}			
		}		
		 
		try {
			uploadStatus = uploadResults(profile, siteid,
					catid, category, stestid, subcategory, hostname, graphIDs, options);

			if (!uploadStatus)
			{
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}
	
	public void Running_jobs_dd(String profile, String siteid,
			String sitename, String catid, String category, String stestid,
			String subcategory, String hostname, String graphIDs, String options,
			EgTest parentTest)
	{
        // Entries in the running list carry only four tokens: job, step, date and time. Any fewer
        // throws NoSuchElementException before the upload.
        ArrayList lst = ((MsSqlJobDetailsTest)parentTest).dd_RunningList;

		int lstsize=0;
		if (lst != null)
			lstsize = lst.size();
		if(lst != null || lstsize > 0)
		{		
			for (int ii=0;ii< lstsize; ii++)
			{
				
				String dataline = (String)lst.get(ii);
				StringTokenizer tokens = new StringTokenizer(dataline, ";");
		        String jobName = tokens.nextToken();
                String jstep_name = tokens.nextToken();
                String runDate = tokens.nextToken();
                String runTime = tokens.nextToken();
       
				// Puts six "-" placeholders after the job name, then the step, date and time. The
				// date and time are passed through without any reformatting, making a ten-field
				// row.
				addLine(jobName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + 
						fieldSep + jstep_name + fieldSep + runDate + fieldSep + runTime);				
			}
		}		
		
		try {
			uploadStatus = uploadResults(profile, siteid,
					catid, category, stestid, subcategory, hostname, graphIDs, options);

			if (!uploadStatus)
			{
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Expects "H:M:S". For example, "02:00:10" gives 2*3600 + 0 + 10 = 7210.0. With fewer than
	 * three colon-separated tokens it returns 0, and tokens after the third are ignored. A
	 * non-numeric part throws NumberFormatException, which callers do not catch.
	 */
	public double elapTimeToSecs(String durationStr)
	{
		double duration=0;
		StringTokenizer str_tokens = new StringTokenizer(durationStr, ":");
		int count = str_tokens.countTokens();
		if(count > 2){
			String dnHH =  str_tokens.nextToken();
			String dnMM =  str_tokens.nextToken();
			String dnSS =  str_tokens.nextToken();
			duration = Double.parseDouble(dnHH)*60*60+
			Double.parseDouble(dnMM)*60 +
			Double.parseDouble(dnSS);
		}
		return duration;
	}	
	
	/**
	 * Chooses the parse pattern from the string length, so shorter strings drop the leading units.
	 * For example, "45" becomes "00:00:45" and "905" becomes "00:09:05". A null or empty input
	 * returns null, more than six characters returns "-", and a parse failure prints the trace and
	 * returns null.
	 */
	public String timeFormat(String dateStr){
		Date d=null;
		String strDateTime = null;
		int len = (dateStr == null) ? 0 : dateStr.length();
		SimpleDateFormat parserSDF=null;
	  	SimpleDateFormat formatter = null;
	  	try {
		if(dateStr==null || len<=0)
		{
			return strDateTime;
		}
		if(len==6){
			// Parsing and formatting both use the default time zone, so the clock value comes back
			// unchanged in HH:mm:ss.
			parserSDF = new SimpleDateFormat("HHmmss");
		 	d = parserSDF.parse(dateStr);
		 	formatter = new SimpleDateFormat("HH:mm:ss");
		}
		else if(len==5){
			parserSDF = new SimpleDateFormat("hmmss");
		 	d = parserSDF.parse(dateStr);
		 	formatter = new SimpleDateFormat("HH:mm:ss");
		}
		else if(len==4){
			parserSDF = new SimpleDateFormat("mmss");
		 	d = parserSDF.parse(dateStr);
		 	formatter = new SimpleDateFormat("HH:mm:ss");
		}
		else if(len==3){
			parserSDF = new SimpleDateFormat("mss");
		 	d = parserSDF.parse(dateStr);
		 	formatter = new SimpleDateFormat("HH:mm:ss");
		}
		else if(len==2){
			parserSDF = new SimpleDateFormat("ss");
		 	d = parserSDF.parse(dateStr);
		 	formatter = new SimpleDateFormat("HH:mm:ss");
		}
		else if(len==1){
			parserSDF = new SimpleDateFormat("s");
		 	d = parserSDF.parse(dateStr);
		 	formatter = new SimpleDateFormat("HH:mm:ss");
		}
		else {
			return "-";
		}
  		strDateTime = formatter.format(d);
  		return strDateTime;
	  	}
	  	catch (Exception e) {
	  		e.printStackTrace();
	  		return strDateTime;
	  	} 		
	}
  	
	// the format arguments are ignored; the date is always read as yyyyMMdd and written as MMM dd yyyy
	private String dateToString(String dateVal,String inputstr,String outputstr){
		SimpleDateFormat parserSDF=null;
	  	SimpleDateFormat formatter = null;
	  	Date d=null;
	  	String strDate = "";
	  	try {

		  	parserSDF = new SimpleDateFormat("yyyyMMdd");
		 	// If parsing fails, the stack trace is printed and the original string is returned
		 	// unchanged, so the row keeps the raw value instead of failing.
		 	d = parserSDF.parse(dateVal);
		  	formatter = new SimpleDateFormat("MMM dd yyyy");
	  		strDate = formatter.format(d);
	  		return strDate;
	  	}
	  	catch (Exception e) {
	  		e.printStackTrace();
	  		return dateVal;
	  	} 
	}
		
	
}
