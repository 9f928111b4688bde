/*
 * Reports application launch statistics from the #~# delimited records in lib/AppLaunch.txt under
 * the install directory. Each run reads only the bytes added since the previous run. When the main
 * file shrank or looks older, it also reads the rolled-over AppLaunch.txt.1. computeMeasures keeps
 * prevTime and prevLength between runs and maps session IDs to RDP sessions with
 * setClientNameWithUserName. It groups INFO records by process name, or by the process
 * description, and adds count, average and maximum of field 6 for each application plus a Total
 * row. ddHash keeps the grouped records of the latest run, and setDefaultValue covers runs with no
 * usable data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

public class WVDAppLaunchTest extends GenericTest
{
    // data for dd test
    public Hashtable ddHash = new Hashtable();

    // this hashtable stores session ID as the key and user name as the value.
    public Hashtable sessionIdUsernameHash = new Hashtable();
    /**
     * Maps a session ID, as a decimal string, to its session name, filled only for sessions whose
     * name starts with rdp-. computeMeasures matches log records against this map.
     */
    public Hashtable sessionIdSessionNameHash = new Hashtable();

    /**
     * The main file and its .1 copy. The copy is read from the old offset when the main file has
     * shrunk, is missing or has an earlier modification time.
     */
    private static String orgFileName = EgInstallInfo.getInstallDir()+
        "/lib/AppLaunch.txt";
    private static String bkbFileName = EgInstallInfo.getInstallDir()+
        "/lib/AppLaunch.txt.1";
    /**
     * Modification time and size of the main file at the end of the previous run; together they
     * decide where the next read starts.
     */
    private long prevTime =0;
    private long prevLength =0;
    /**
     * File size reported by LogFileReader after its latest successful read, used as the next
     * offset.
     */
    private long newLength = 0;
    /**
     * The first run only records the offsets, so records already in the file are never counted.
     */
    private boolean isFirstTime = true;

    private boolean isReportByDomainName = false;

    private String encode = "none";

    private String hostname = "";

    private boolean isShowWhiteListApps = false;
    private ArrayList whiteListAppsList = new ArrayList();

    

     public WVDAppLaunchTest(String args[])
     {
       super(args);
       setMeasureCount(measureCount);

       this.isNewDynamicInfoTest        = true;

       // Only yes or true, in any case, turn these options on; null or any other value leaves them
       // off.
       String domainName = this.getValueForParam("Report_by_domain_name");
       if((domainName!=null) && (domainName.equalsIgnoreCase("yes") ||  (domainName.equalsIgnoreCase("true")))) {
	  isReportByDomainName = true;
       } else
	  isReportByDomainName = false;
       
       String whiteListApps = this.getValueForParam("Show_only_whitelist_apps");
       if((whiteListApps!=null) && ((whiteListApps.equalsIgnoreCase("true")) || (whiteListApps.equalsIgnoreCase("yes")))) {
	  isShowWhiteListApps = true; 
       } else
	  isShowWhiteListApps = false;
     }

     // info dd test specific methods
     public void freeTest()
     {
        ddHash = new Hashtable();
        sessionIdUsernameHash = new Hashtable();
        sessionIdSessionNameHash = new Hashtable();
     }

     public void computeMeasures(Hashtable objHTcontrolDetails)
     {
       try {
        if(meAgentless) {
           return;
        }

      hostname = EgInstallInfo.getHostNameFromCommand();
		
      // A null list from EgMainAgent becomes empty, so with the whitelist option on, every process
      // is filtered out.
      whiteListAppsList = EgMainAgent.whiteListAppsList;		 
      if(whiteListAppsList==null) {
	 whiteListAppsList = new ArrayList();
      }

      // AppLaunchTestThread is created only while its isThreadStarted flag is false.
      if(!AppLaunchTestThread.isThreadStarted) {

	// start the thread
	new AppLaunchTestThread();
      }

      // reset data structure
      ddHash = new Hashtable();
      
      long currTime = 0;
      long currLength = 0;
	
      File orgFile = new File(orgFileName);
      File bkbFile = new File(bkbFileName);

      boolean isOrgExit = orgFile.exists();
      boolean isBkbExit = bkbFile.exists();

      // With neither file present, the offsets reset to 0 and no measures are added, not even the
      // default row.
      if((!isOrgExit) && (!isBkbExit)) {
         prevTime = currTime;
         prevLength = currLength;
         if(this.isFirstTime) {
            this.isFirstTime = false;
         }
         return;
      }

      // When only the .1 copy exists, currTime and currLength stay 0, which sends control to the
      // else branch that reads the copy.
      if(isOrgExit) {
         currTime = orgFile.lastModified();
         currLength = orgFile.length();
      }

      if(this.isFirstTime) {
         this.isFirstTime = false;
         prevTime = currTime;
         prevLength = currLength;
         return;
      }

      ArrayList lines = new ArrayList();

      // file not changed, report default values
      if(currLength == prevLength) {
         System.out.println("[WVDAppLaunchTest] currLength "+
            currLength+" prevLength "+prevLength+" are same. So return!");

         this.setDefaultValue();
         return;
      }
      // open the file
      if(isOrgExit && currTime >= prevTime) {
         // Growth: read from the previous offset and take the reader's new size as the next
         // offset.
         if(currLength >= prevLength) {
	    ArrayList tmp = this.readFromLogFile(orgFileName, prevLength);
	    if((tmp!=null) && (tmp.size() > 0)) {
	       currLength = this.newLength;
	       lines.addAll(tmp);
	    }
         } else {
	    // Shrink: finish the .1 copy from the previous offset, then read the main file from its
	    // start. For example, prevLength 1000 with a 300-byte main file reads .1 from byte 1000
	    // and the main file from 0, leaving the next offset at about 300.
	    if(isBkbExit) {
	       ArrayList tmp = this.readFromLogFile(bkbFileName, prevLength);
	       if((tmp!=null) && (tmp.size() > 0)) {
		  lines.addAll(tmp);
	       }
	    } 
	    // original file exists
	    if(isOrgExit) {
	       ArrayList tmp = this.readFromLogFile(orgFileName, 0);
	       if((tmp!=null) && (tmp.size() > 0)) {
		  currLength = this.newLength;
		  lines.addAll(tmp);
	       }
	    }
         } // end else [new length < old length]
      } else {
	 // Main file missing or older than before: only the rest of the .1 copy is read.
	 if(isBkbExit) {
	    ArrayList tmp = this.readFromLogFile(bkbFileName, prevLength);
	    if((tmp!=null) && (tmp.size() > 0)) {
	       lines.addAll(tmp);
	    } 
	 }
	 prevTime = 0;
         prevLength = 0;
      }

      // Offsets are saved before parsing, so an exception further on still moves the next read
      // past these bytes.
      prevTime = currTime;
      prevLength = currLength;

      if((lines==null) || (lines.size()==0)) {
	 this.setDefaultValue();
         return;
      }

	// Refreshes both session maps before records are matched to sessions.
	setClientNameWithUserName();
      int lineCount = lines.size();
      ArrayList lineFields = null;
      String line = null;
      boolean isPrintSessionName = true;
      
      TreeSet sessionIDTree = new TreeSet();
      Hashtable proDataHash = new Hashtable();
      for(int i = 0; i < lineCount; i++) {
	 line = (String) lines.get(i);
	 // A record must contain #~#INFO and split on #~# into at least 8 fields. Field 2 is the
	 // session ID, field 4 the process name and field 6 the value averaged below.
	 if((line==null) || (line.trim().length()==0) || (line.indexOf("#~#INFO")==-1)) {
	    continue;
	 }
	 line = line.trim();
	 lineFields = myTokenizer(line, "#~#");

	 if((lineFields==null) || (lineFields.size()<8)) {
	    continue;
	 }

	 String sessionId = (String)lineFields.get(2);
	 if((sessionId==null) || (sessionId.trim().length()==0))
	    continue;
	 sessionId = sessionId.trim();

	 // Every session ID seen is added, including those whose records are skipped below for lack of
	 // a session name.
	 sessionIDTree.add(sessionId);

	 String username = (String)sessionIdSessionNameHash.get(sessionId);
	 // An unknown session triggers at most one extra refresh per run. The record is skipped even
	 // if that refresh finds it, but later records of the same session do match.
	 if((username==null) || (username.trim().length()==0)) {
	    // refresh the session list once per run
	    if(isPrintSessionName) {
	       setClientNameWithUserName();
	       isPrintSessionName = false;

	       username = (String)sessionIdSessionNameHash.get(sessionId);
	       if((username==null) || (username.trim().length()==0)) {
		  // not found in query user for local session
	       }
	    }
	    continue;
	 } else {
	    username = username.trim().toLowerCase();
	 }

	 String processName = (String)lineFields.get(4);
	 if((processName==null) || (processName.trim().length()==0))
	    continue;
	 // Names are lower-cased before the whitelist check, so only lower-case entries in the list
	 // can match.
	 processName = processName.trim().toLowerCase();
	 if(this.isShowWhiteListApps) {
	    if(!this.whiteListAppsList.contains(processName))
	      continue;
	 }

	 // get the process description of the process
	 if(EgMainAgent.isShowProcessDesc) {
	    String processDesc = (String)EgMainAgent.processNameDescHash.get(processName);
	
	    if((processDesc!=null) && (processDesc.trim().length() > 0)) {
	       // The description replaces the name as the grouping key, so processes that share a
	       // description merge into one row.
	       processName = processDesc;
	    }
	 }

	 ArrayList proList = (ArrayList) proDataHash.get(processName);
	 if(proList==null) {
	    proList = new ArrayList();
	 }
	 proList.add(lineFields);
	 
	 proDataHash.put(processName, proList);
      }
      
      if((proDataHash==null) || (proDataHash.size()==0)) {
	 this.setDefaultValue();
         return;
      }

      if((sessionIDTree == null) || (sessionIDTree.size()==0)) {
	 this.setDefaultValue();
         return;
      }
      // Hashtable.clone is shallow, so ddHash shares the record lists with proDataHash.
      this.ddHash = (Hashtable) proDataHash.clone();

      String appName = null;
      ArrayList measures = null;
      double currMes = -1;
      double appTime = -1;

      double totalMes = 0;
      double totalTime = 0;
      double totalMaxTime = 0;
       
      Enumeration keys = proDataHash.keys();
      while(keys!=null && keys.hasMoreElements()) {
	 appName = (String) keys.nextElement();
	 lineFields = (ArrayList) proDataHash.get(appName);

	 if((lineFields==null) || (lineFields.size()==0)) {
	    continue;
	 }

	 currMes = 0;
	 appTime = 0;
	 double maxTime = 0;
	 lineCount = lineFields.size();
	 for(int i = 0; i < lineCount; i++) {
	    measures = (ArrayList) lineFields.get(i);
	    // Every record is counted, even when field 6 is blank or unparsable. In that case
	    // parseDoubleValue gives -5, which is left out of the sums. For example, values 2, 4 and
	    // blank give count 3, average 6/3 = 2 and maximum 4.
	    currMes++;
	    totalMes++;

	    double num = -1;
	    try {
	    	num = parseDoubleValue((String)measures.get(6));
		if(num<0)
			continue;
		appTime += num;
		totalTime += num;
		if(num > maxTime) {
			maxTime = num;
		}
		if(num > totalMaxTime) {
			totalMaxTime = num;
		}
	    } catch(Exception ex1) {
	    }
	 }
	 // currMes is at least 1 here, because empty lists were skipped above.
	 appTime = appTime / currMes;
		ArrayList r = new ArrayList();
		r.add(new Double(currMes));
		r.add(new Double(appTime));
		r.add(new Double(maxTime));

		addNewMeasure(hostname+":"+appName, r);
      }
      
      // The Total average divides the summed time by all records, and stays 0 when nothing was
      // summed.
      if(totalMes > 0 && totalTime > 0) {
	      totalTime = totalTime / totalMes;
      }
      ArrayList r = new ArrayList();
      r.add(new Double(totalMes));
      r.add(new Double(totalTime));
      r.add(new Double(totalMaxTime));
      // The Total row uses the same order as the per-application rows: count, average, maximum.
      addNewMeasure(hostname+":"+"Total", r);
     } catch(Exception ex) {
	String err = EgInstallInfo.getStackTraceAsString(ex);
	logToErrorFile("ERROR", entity, err);
     }
   }

   /**
    * No-data result: only a Total row, with count 0 and -5 for average and maximum, and no
    * per-application rows.
    */
   private void setDefaultValue() {
	   ArrayList r = new ArrayList();
	   r.add(new Double(0));
	   r.add(new Double(-5));
	   r.add(new Double(-5));
	   addNewMeasure(hostname+":"+"Total", r);
   }

   // read data from files
   public ArrayList readFromLogFile(String fileName, long prevLength) {
      ArrayList lines = null;
      LogFileReader reader = null;
      try {
	 reader = new LogFileReader(fileName, prevLength, this.encode);
	 lines = reader.readAllLines();
	 this.newLength = reader.newFileSize;
      } catch(Exception e) {
	 e.printStackTrace();
      }

      return lines;
   }
   
   /**
    * Splits on the whole separator string, unlike StringTokenizer, which treats each character as
    * a delimiter, and keeps empty pieces. For example, a#~#b#~##~#c gives a, b, an empty piece and
    * c, each trimmed.
    */
   private ArrayList myTokenizer(String line, String seperator) {
      if((line==null) || (line.length()==0)) {
	 return new ArrayList();
      }
      ArrayList l = new ArrayList();
      String subLine = null;
      int sepLen = seperator.length();
      int startIndex = 0;
      int sep_index = line.indexOf(seperator);
      while(sep_index >= 0) {
	 subLine = line.substring(startIndex, sep_index);
	 l.add(subLine.trim());
	 startIndex = sep_index+sepLen;
	 sep_index = line.indexOf(seperator, startIndex);
      }
      l.add(line.substring(startIndex).trim());

      return l;
   }
   
   /**
    * -5 marks a missing or unparsable value, and computeMeasures skips negative values.
    */
   private double parseDoubleValue(String value) {
      if((value==null) || (value.trim().length()==0)) {
	 return -5;
      }
      
      try {
	 return EgLangInfo.getDoubleValue(value.trim());
      } catch(Exception ex) {
	 return -5;
      }
   }

   private void setClientNameWithUserName() {
	// Both maps are replaced before the query, so a failed or empty query leaves them empty and
	// every record of that run is skipped.
	sessionIdUsernameHash = new Hashtable();
	sessionIdSessionNameHash = new Hashtable();
   	try {
      		ArrayList querydata = EgQueryUtility.getQueryUsers();
      		if(querydata == null ||	querydata.size() == 0)
			return;

      		int queryCount = querydata.size();
      		for(int k=0; k<queryCount; k++)
      		{ 	
   	  		ArrayList row = (ArrayList)querydata.get(k);
   
   	  		// Rows need at least 7 columns. Columns 0 to 3 are domain, user name, session name and
   	  		// session ID.
   	  		if((row == null) || (row.size() < 7))
			   continue;
			   
   	  		String domainName = (String)row.get(0);
   	  		String uname = (String)row.get(1);
   	  		String sname = (String)row.get(2);
   	  		Integer sessionId = (Integer)row.get(3);

         		// handling for rdp sessions
			if(sname.startsWith("rdp-") && sessionId!=null) {

           			if((isReportByDomainName) && (domainName!=null) && (domainName.trim().length()>0) && 
				   (!domainName.equals("-"))) {	
		   			uname = domainName+"\\"+uname;
           			}

		   		// IDs are stored as decimal strings so they match the session field of the log
		   		// records.
		   		String id = sessionId.intValue()+"";

		   		sessionIdSessionNameHash.put(id, sname);
		   		sessionIdUsernameHash.put(id, uname);
	        	}
   		} //end of for
   	} catch(Exception e) {
	  e.printStackTrace();
   	}
   }

}
