/*
 * Turns the file and page activity lines returned by getActResult into eight counted measures, any
 * extra counts from a totals line, and per-category detail rows. computeMeasures first reloads the
 * action-code-to-description map from the install's eg_tests.ini. It then walks each line, picks a
 * branch by its prefix, splits the line into fields, translates action codes through the map and
 * appends separator-joined rows to category lists held in fields. Those lists persist across calls
 * and are emptied only when freeTest replaces them. Any parse error aborts the cycle with a logged
 * message and no measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class SPOFileActTest extends SPOActvtyOperationsBase {

	/**
	 * Maps each action code (the third '#' field of an ini entry) to its description (the second
	 * field). getFriendlyNames fills it and every branch that translates codes reads it; each
	 * reload overwrites keys but never removes them.
	 */
	private LinkedHashMap fileActLHM = new LinkedHashMap();
	/**
	 * Separator between row fields. It starts empty, so the constructor always fetches it from
	 * EgTesterInfo.
	 */
	private String fldseptr = new String("");
    EgUtilities egUtil = EgUtilities.createInstance();

	/**
	 * Per-category detail rows built by computeMeasures. Apart from the operation list, each holds
	 * at most rptTopNDD rows, kept in input order rather than by count. They are not cleared when
	 * computeMeasures starts, so earlier rows count toward the cap until freeTest runs.
	 */
	ArrayList uniqOpertnDD = new ArrayList(); 
	ArrayList uniqUsersDD = new ArrayList(); 
	ArrayList uniqClientIPDD = new ArrayList(); 
	ArrayList uniqSitesDD = new ArrayList(); 
	ArrayList uniqItemsDD = new ArrayList();
	ArrayList uniqDestDD = new ArrayList();
	ArrayList uniqUsrAgentDD = new ArrayList();
	/**
	 * Top-N cap kept as text and parsed with Integer.parseInt at each use, so a non-numeric value
	 * makes every capped branch throw.
	 */
	String rptTopNDD = "";
    
	public SPOFileActTest(String args[])
	{
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true;

		// A missing or blank Report_Top_N_DD falls back to a cap of 10.
		rptTopNDD = getValueForParam("Report_Top_N_DD");
		if (rptTopNDD == null || rptTopNDD.trim().isEmpty()){
			rptTopNDD = "10";
		}
		
		if(fldseptr.length() == 0) {
			EgTesterInfo tester = new EgTesterInfo("agent");
			fldseptr = tester.getDDSeparator1();
		}	
	}
	
	public void computeMeasures(Hashtable prevMap)
	{
		try {
			// Reloads the description map every cycle so the branches below can translate codes.
			// An ini entry with fewer than three '#' fields throws here, inside the try, and the
			// whole cycle is skipped.
			getFriendlyNames();
			ArrayList values = new ArrayList();
			ArrayList res = getActResult("SPOFileActTest");	
			String totFileCount = "";
            int fileOperCount = 0; int fileOpertnCnt = 0;
            int clientIPCount = 0; int sitesCount = 0; int itemsCount = 0;
            int destCount = 0; int userAgentCount = 0;
            // Distinct user names; a user appearing on several lines counts once.
            HashSet uniqusers = new HashSet();
            
            if(res != null && res.size()>0)
            {
            	String line = "";
             	for(int x=0;x<res.size();x++)
            	{
            		line = res.get(x).toString().trim();
            		
            		// The prefix checks below are independent ifs rather than else-ifs, so each
            		// line is tested against every prefix.
            		if(line == null || line == ""){
            			continue;
            		}
            		// The totals line is only remembered here and parsed after the loop; a later
            		// totals line replaces an earlier one.
            		if(line.startsWith("FilePage Operations Count")){
            			totFileCount = line;
            		}
            		if(line.startsWith("FilePageOpeartion"))
					{
            			// StringTokenizer treats each of '~' and '!' as a delimiter rather than
            			// the three-character string, so label~!~code~!~5 yields label, code and
            			// 5. An unmapped code puts the text null into the row. This list has no
            			// top-N cap.
            			StringTokenizer strTok = new StringTokenizer(line,"~!~");
            			strTok.nextToken();
            			String oper = (strTok.nextToken()).trim();
            			String operCnt = (strTok.nextToken()).trim();
            			// fileOpertnCnt sums the per-operation counts, while fileOperCount counts
            			// operation lines: two lines with counts 3 and 5 give 8 and 2.
            			fileOpertnCnt = fileOpertnCnt+ (Integer.parseInt(operCnt));
            			fileOperCount = fileOperCount + 1;
            			String desc = (String) fileActLHM.get(oper);
            			String recList = desc + fldseptr + operCnt;
            			uniqOpertnDD.add(recList);
					}		
            		if(line.startsWith("FilePageUsers")) {
            			StringTokenizer strTok = new StringTokenizer(line,"~!~");
            			strTok.nextToken();
            			String userRec = (strTok.nextToken()).trim();
            			
            			// The user record splits on '#' into name, id, comma-separated action
            			// codes and count, in that order.
            			strTok = new StringTokenizer(userRec,"#");
            			String uName = strTok.nextToken();
            			String uID = strTok.nextToken();
            			uniqusers.add(uName);
            			String oper = strTok.nextToken();
            			String desc = "";
            			// Codes are translated and rejoined with commas, so codes A,B become
            			// descA,descB; cnt1 marks the first element so the result has no leading
            			// comma. A code missing from the map throws NullPointerException, which
            			// the catch below logs, and no measures are added for the cycle.
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fileActLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fileActLHM.get(act).toString();
            				}
            			}
            			String operCnt = strTok.nextToken();   				
            			// Descriptions longer than 1999 characters keep only their first 1999.
            			if((desc.length() > 1999)){
            				desc = desc.substring(0, 1999);
                		}
                        // Each category writes its key into its own slots of the row, leaves the
                        // other slots empty, and ends with the count and the translated
                        // descriptions.
                        String recList = ""+fldseptr+""+fldseptr+uName+fldseptr+uID+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        // Rows past the cap are dropped, but the user was already counted toward
                        // the distinct-user measure.
                        if(uniqUsersDD.size() < Integer.parseInt(rptTopNDD)) {
                        	uniqUsersDD.add(recList);
                        }
            		}		
					
					if(line.startsWith("FilePageClientIP")) {
						// Client IP, site, item and destination lines split on '#' only: label,
						// key field or fields, action codes, then count.
						StringTokenizer strTok = new StringTokenizer(line,"#");
            			strTok.nextToken();
            			String ip = (strTok.nextToken()).trim();
            			String oper = strTok.nextToken();
            			
            			String desc = "";
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fileActLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fileActLHM.get(act).toString();
            				}
            			}
            			String operCnt = strTok.nextToken();
            			
            			// Each client IP line adds one whether or not its row fits under the cap.
            			// The site, item, destination and user-agent counters below work the same
            			// way.
            			clientIPCount =  clientIPCount + 1;
            			

            			if((desc.length() > 1999)){
            				desc = desc.substring(0, 1999);
                		}
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+ip+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(uniqClientIPDD.size() < Integer.parseInt(rptTopNDD)) {
                        	uniqClientIPDD.add(recList);
                        }                        	
            		}
            		
					if(line.startsWith("FilePageSites")) {
						StringTokenizer strTok = new StringTokenizer(line,"#");
            			strTok.nextToken();
            			String sName = (strTok.nextToken()).trim();
            			// Site lines carry the name, then the id; the row places the id before the
            			// name.
            			String sID = ((strTok.nextToken()).trim());
            			String oper = (strTok.nextToken()).trim();
            			
            			String desc = "";
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fileActLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fileActLHM.get(act).toString();
            				}
            			}
            			String operCnt = (strTok.nextToken()).trim();
            			
            			sitesCount =  sitesCount + 1;
            			if((desc.length() > 1999)){
            				desc = desc.substring(0, 1999);
                		}
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+sID+fldseptr+sName+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(uniqSitesDD.size() < Integer.parseInt(rptTopNDD)) {
                        	uniqSitesDD.add(recList);
                        }                        
            		}
					
					if(line.startsWith("FilePageitems")) {
						StringTokenizer strTok = new StringTokenizer(line,"#");
            			strTok.nextToken();
            			String iName = (strTok.nextToken()).trim();
            			String oper = (strTok.nextToken()).trim();
            			
            			String desc = "";
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fileActLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fileActLHM.get(act).toString();
            				}
            			}
            			String operCnt = (strTok.nextToken()).trim();
            			
            			itemsCount =  itemsCount + 1;
            			if((desc.length() > 1999)){
            				desc = desc.substring(0, 1999);
                		}
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+iName+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(uniqItemsDD.size() < Integer.parseInt(rptTopNDD)) {
                        	uniqItemsDD.add(recList);
                        }                           		
            		}
					
					if(line.startsWith("FilePageDestination")){
						StringTokenizer strTok = new StringTokenizer(line,"#");
            			strTok.nextToken();
            			String dName = (strTok.nextToken()).trim();
            			String oper = (strTok.nextToken()).trim();
            			
            			String desc = "";
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fileActLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fileActLHM.get(act).toString();
            				}
            			}
            			
            			String operCnt = (strTok.nextToken()).trim();

            			destCount =  destCount + 1;
            			if((desc.length() > 1999)){
            				desc = desc.substring(0, 1999);
                		}
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+dName+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(uniqDestDD.size() < Integer.parseInt(rptTopNDD)) {
                        	uniqDestDD.add(recList);
                        }                            		
            		}
					
					if(line.startsWith("FilePageUserAgent")){
						// User-agent lines split on the '~' and '!' characters again and carry no
						// action codes, so the row's description slot stays empty.
						StringTokenizer strTok = new StringTokenizer(line,"~!~");
            			strTok.nextToken();
            			String uAgent = (strTok.nextToken()).trim();
            			// Agents longer than 127 characters keep their first 127.
            			if(uAgent.length()>127) {
            				uAgent = uAgent.substring(0, 127);
            			}
            			String operCnt = (strTok.nextToken()).trim();
            			
                        userAgentCount = userAgentCount + 1;
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+uAgent+fldseptr+operCnt+fldseptr+"";
                        if(uniqUsrAgentDD.size() < Integer.parseInt(rptTopNDD)) {
                        	uniqUsrAgentDD.add(recList);
                        }                        
            		}							
            	}
            }  
         	// The eight fixed measures, in this order: summed operation count, operation lines,
         	// distinct users, then line counts for client IPs, sites, items, destinations and user
         	// agents.
         	values.add(new Double(fileOpertnCnt));
        	values.add(new Double(fileOperCount));
        	values.add(new Double(uniqusers.size()));
        	values.add(new Double(clientIPCount));
        	values.add(new Double(sitesCount));
        	values.add(new Double(itemsCount));
        	values.add(new Double(destCount));
        	values.add(new Double(userAgentCount));
        	// Number of measures beyond the fixed eight that measureCount leaves room for; the
        	// totals line supplies them.
        	int extraCnt = measureCount-values.size();	
        	
			// Without a totals line, only the eight fixed values are reported.
			if(totFileCount != "") {
				StringTokenizer strTok = new StringTokenizer(totFileCount,"~!~");
				// cnt holds the label plus extraCnt numbers, and the loop stops after extraCnt+1
				// tokens, so further tokens are ignored. With extraCnt 2 and Label~!~4~!~7~!~9,
				// cnt becomes Label, 4, 7, and only 4 and 7 are added.
				String[] cnt = new String[extraCnt+1];
				int cntIndex = 0;
	    		while(strTok.hasMoreTokens()){							
	    			cnt[cntIndex] = (String)strTok.nextToken();											
	    			cntIndex++;											
	    			if(extraCnt == (cntIndex-1))
	    				break;
	    		}   		
	    		// Index 0 holds the label, so numbers start at 1; each must parse as a double.
	    		for(int i=1; i<cnt.length; i++){
	    			values.add(new Double(cnt[i].trim()));
	    		}
			}
        	
		  	// This call is reached only if every line parsed; an exception anywhere above skips
		  	// it, and the cycle only logs.
		  	addNewMeasure(values);
	  	}catch(Exception e) {
	  		e.printStackTrace();
		    logToErrorFile( "ERROR", entity, "Error Occured in SPOFileActTest - " + e) ;
		}
	}
	
    /**
     * Replaces the detail lists with empty ones, which is the only place they are emptied. The
     * counters in computeMeasures are locals and need no reset.
     */
    public void freeTest()
    {
    	uniqOpertnDD = new ArrayList(); 
    	uniqUsersDD = new ArrayList(); 
    	uniqClientIPDD = new ArrayList(); 
    	uniqSitesDD = new ArrayList(); 
    	uniqItemsDD = new ArrayList();
    	uniqDestDD = new ArrayList();
    	uniqUsrAgentDD = new ArrayList();
    }
    
	private void getFriendlyNames() {
		// The ini path is rebuilt from the install directory on each call.
		String INITYPESTR = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile file = new IniFile (INITYPESTR);
		
		// The value is a comma-separated list of entries, each needing at least three '#' fields:
		// the first is skipped, the second is the description, and the third is the action code
		// used as the key.
		String str =file.getValue("O365_Activities","File and page activities");
		StringTokenizer stk =new StringTokenizer(str,",");
				
		while (stk.hasMoreTokens()) {
			StringTokenizer sctk =new StringTokenizer((String) stk.nextToken(),"#");
			sctk.nextToken();
			String desc = (String) sctk.nextToken();
			String action = (String) sctk.nextToken();
			fileActLHM.put(action,desc);
		}
	}
}
