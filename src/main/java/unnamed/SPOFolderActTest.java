/*
 * Turns folder activity lines returned by getActResult into eight counted measures, any extra
 * counts from a Folder Operations Count line, and capped per-category detail rows. computeMeasures
 * reloads the code-to-description map from the Folder activities entry of eg_tests.ini. It then
 * dispatches each line by prefix, translates action codes through the map and appends
 * separator-joined rows to list fields that persist until freeTest replaces them. Unlike the file
 * and page test, descriptions are not truncated, and every number on the totals line is reported.
 * Any parse error aborts the cycle with a logged message and no measures.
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

public class SPOFolderActTest extends SPOActvtyOperationsBase {

	/**
	 * Maps each folder action code (the third '#' field of an ini entry) to its description (the
	 * second field). Entries are overwritten on each reload and never removed.
	 */
	private LinkedHashMap fldrLHM = new LinkedHashMap();
	/**
	 * Row field separator. It starts empty, so the constructor always loads it from EgTesterInfo.
	 */
	private String fldseptr = new String("");
    EgUtilities egUtil = EgUtilities.createInstance();

    /**
     * Detail rows per category. All lists except the operation list stop growing at rptTopNDD
     * entries, counting rows left from earlier calls, until freeTest swaps in new lists.
     */
    ArrayList ufldrOpertnDD = new ArrayList(); 
    ArrayList ufldrUsersDD = new ArrayList(); 
    ArrayList ufldrClientIPDD = new ArrayList(); 
    ArrayList ufldrSitesDD = new ArrayList(); 
    ArrayList ufldrItemsDD = new ArrayList();
    ArrayList ufldrDestDD = new ArrayList();
    ArrayList ufldrUsrAgentDD = new ArrayList();
	/**
	 * Cap stored as text and parsed at each use; a non-numeric value makes each capped branch
	 * throw.
	 */
	String rptTopNDD = "";

	public SPOFolderActTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true;

		// A blank or missing Report_Top_N_DD means a cap of 10.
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
			// The map is rebuilt before parsing because every branch translates codes through it;
			// a malformed ini entry throws here and the cycle reports nothing.
			getFriendlyNames();
			ArrayList values = new ArrayList();
			ArrayList res = getActResult("SPOFolderActTest");								
            String totFldrCount = "";
            int fldrOperCount = 0; int fldrOpertnCnt = 0;
            int clientIPCount = 0; int sitesCount = 0; int itemsCount = 0;
            int destCount = 0; int userAgentCount = 0;
            // Distinct user names, so repeats across lines count once.
            HashSet uniqusers = new HashSet();
            
            if(res != null && res.size()>0)
            {
            	String line = "";
             	for(int x=0;x<res.size();x++)
            	{
            		line = res.get(x).toString().trim();
            		// Every prefix test below is a separate if, so a line is checked against all
            		// of them.
            		if(line == null || line == ""){
            			continue;
            		}
            		// Kept for parsing after the loop; if several totals lines arrive, the last
            		// one wins.
            		if(line.startsWith("Folder Operations Count")){
            			totFldrCount = line;
            		}
            		if(line.startsWith("FolderOpeartion"))
					{
            			// '~' and '!' each act as delimiters, so FolderOpeartion~!~code~!~5 yields
            			// label, code and 5. An unmapped code yields the text null in the row, and
            			// this list is never capped.
            			StringTokenizer strTok = new StringTokenizer(line,"~!~");
            			strTok.nextToken();
            			String oper = (strTok.nextToken()).trim();
            			String operCnt = (strTok.nextToken()).trim();
            			// The first counter sums counts and the second counts lines: counts 2 and
            			// 6 on two lines give 8 and 2.
            			fldrOpertnCnt = fldrOpertnCnt+ (Integer.parseInt(operCnt));
            			fldrOperCount = fldrOperCount + 1;
            			String desc = (String) fldrLHM.get(oper);
            			String recList = desc + fldseptr + operCnt;
            			ufldrOpertnDD.add(recList);
					}		
            		if(line.startsWith("FolderUsers")) {
            			StringTokenizer strTok = new StringTokenizer(line,"~!~");
            			strTok.nextToken();
            			String userRec = (strTok.nextToken()).trim();
            			
            			// The user record, in '#' fields: name, id, comma-separated action codes,
            			// count.
            			strTok = new StringTokenizer(userRec,"#");
            			String uName = strTok.nextToken();
            			String uID = strTok.nextToken();
            			uniqusers.add(uName);
            			String oper = strTok.nextToken();
            			String desc = "";
            			// Translates codes and joins them with commas, with cnt1 suppressing a
            			// leading comma: A,B gives descA,descB. An unknown code throws
            			// NullPointerException, which ends the cycle through the catch below.
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fldrLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fldrLHM.get(act).toString();
            				}
            			}
            			String operCnt = strTok.nextToken();   				
                		
                        // No length limit applies to desc here. The row puts the user name and id
                        // in their own slots, blanks elsewhere, then the count and descriptions.
                        String recList = ""+fldseptr+""+fldseptr+uName+fldseptr+uID+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        // Users past the cap lose their row but were already added to the
                        // distinct-user set.
                        if(ufldrUsersDD.size() < Integer.parseInt(rptTopNDD)) {
                        	ufldrUsersDD.add(recList);
                        }
            		}		
					
					if(line.startsWith("FolderClientIP")){
						// Client IP, site, item and destination lines split on '#' alone: label,
						// key fields, codes, count.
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
            					desc = fldrLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fldrLHM.get(act).toString();
            				}
            			}
            			String operCnt = strTok.nextToken();
            			
            			// Counted for every line, even when the cap drops its row; the other
            			// category counters behave alike.
            			clientIPCount =  clientIPCount + 1;
                		
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+ip+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(ufldrClientIPDD.size() < Integer.parseInt(rptTopNDD)) {
                        	ufldrClientIPDD.add(recList);
                        }                         
            		}
            		
					if(line.startsWith("FolderSites")){
						StringTokenizer strTok = new StringTokenizer(line,"#");
            			strTok.nextToken();
            			String sName = (strTok.nextToken()).trim();
            			// Sites give name, then id; the row writes the id first.
            			String sID = ((strTok.nextToken()).trim());
            			String oper = (strTok.nextToken()).trim();
            			
            			String desc = "";
            			StringTokenizer st1 = new StringTokenizer (oper, ",");
            			int cnt1 = 1;
            			while(st1.hasMoreTokens()) {
            				String act = st1.nextToken().trim();
            				if(cnt1 == 1) {
            					desc = fldrLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fldrLHM.get(act).toString();
            				}
            			}
            			String operCnt = (strTok.nextToken()).trim();
            			
            			sitesCount =  sitesCount + 1;
                    	
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+sID+fldseptr+sName+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(ufldrSitesDD.size() < Integer.parseInt(rptTopNDD)) {
                        	ufldrSitesDD.add(recList);
                        }                         
            		}
					
					if(line.startsWith("Folderitems")){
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
            					desc = fldrLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fldrLHM.get(act).toString();
            				}
            			}
            			String operCnt = (strTok.nextToken()).trim();
            			
            			itemsCount =  itemsCount + 1;
            			  
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+iName+fldseptr+""+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(ufldrItemsDD.size() < Integer.parseInt(rptTopNDD)) {
                        	ufldrItemsDD.add(recList);
                        }                           		
            		}
					
					if(line.startsWith("FolderDestination")){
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
            					desc = fldrLHM.get(act).toString();
            					cnt1 = 0;
            				} else {
            					desc += ","+fldrLHM.get(act).toString();
            				}
            			}
            			String operCnt = (strTok.nextToken()).trim();

            			
            			destCount =  destCount + 1;
            			  
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+dName+fldseptr+""+fldseptr+operCnt+fldseptr+desc;
                        if(ufldrDestDD.size() < Integer.parseInt(rptTopNDD)) {
                        	ufldrDestDD.add(recList);
                        }                            		
            		}
					
					if(line.startsWith("FolderUserAgent")){
						// Split on the '~' and '!' characters; user-agent lines carry no codes, so
						// the description slot is left empty.
						StringTokenizer strTok = new StringTokenizer(line,"~!~");
            			strTok.nextToken();
            			String uAgent = (strTok.nextToken()).trim();
            			// Only the first 127 characters of a longer agent string are kept.
            			if(uAgent.length()>127) {
            				uAgent = uAgent.substring(0, 127);
            			}
            			String operCnt = (strTok.nextToken()).trim();
            			
            			userAgentCount = userAgentCount + 1;
            			  
                        String recList = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+uAgent+fldseptr+operCnt+fldseptr+"";
                        if(ufldrUsrAgentDD.size() < Integer.parseInt(rptTopNDD)) {
                        	ufldrUsrAgentDD.add(recList);
                        }                         		
            		}							
            	}
            }  
         	// Fixed measures in order: summed operation count, operation lines, distinct users,
         	// then line counts for client IPs, sites, items, destinations and user agents.
         	values.add(new Double(fldrOpertnCnt));
        	values.add(new Double(fldrOperCount));
        	values.add(new Double(uniqusers.size()));
        	values.add(new Double(clientIPCount));
        	values.add(new Double(sitesCount));
        	values.add(new Double(itemsCount));
        	values.add(new Double(destCount));
        	values.add(new Double(userAgentCount));
        	    	
			if(totFldrCount != "") {
				StringTokenizer strTok = new StringTokenizer(totFldrCount,"~!~");
				// The array is sized to every token and measureCount is not consulted, so all
				// numbers after the label are added: Label~!~4~!~7~!~9 adds 4, 7 and 9.
				String[] cnt = new String[strTok.countTokens()];
				int cntIndex = 0;
	    		while(strTok.hasMoreTokens()){							
	    			cnt[cntIndex] = (String)strTok.nextToken();											
	    			cntIndex++;											
	    		}   		
	    		// Slot 0 is the label; each later token must parse as a double.
	    		for(int i=1; i<cnt.length; i++){
	    			values.add(new Double(cnt[i].trim()));
	    		}
			}
        	
		  	// Runs only when nothing above threw; otherwise the error is logged and no values are
		  	// added.
		  	addNewMeasure(values);	  	
	  	}catch(Exception e) {
	  		e.printStackTrace();
		    logToErrorFile( "ERROR", entity, "Error Occured in SPOFolderActTest - " + e) ;
		}
	}
	
    /**
     * Swaps in empty detail lists; this is their only reset, as computeMeasures keeps appending to
     * them.
     */
    public void freeTest()
    {
        ufldrOpertnDD = new ArrayList(); 
        ufldrUsersDD = new ArrayList(); 
        ufldrClientIPDD = new ArrayList(); 
        ufldrSitesDD = new ArrayList(); 
        ufldrItemsDD = new ArrayList();
        ufldrDestDD = new ArrayList();
        ufldrUsrAgentDD = new ArrayList();
    }
    
	private void getFriendlyNames() {
		String INITYPESTR = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile file = new IniFile (INITYPESTR);
		
		// Comma-separated entries with at least three '#' fields each: the second is stored as the
		// description under the third, the action code.
		String str =file.getValue("O365_Activities","Folder activities");
		StringTokenizer stk =new StringTokenizer(str,",");
				
		while (stk.hasMoreTokens()) {
			StringTokenizer sctk =new StringTokenizer((String) stk.nextToken(),"#");
			sctk.nextToken();
			String desc = (String) sctk.nextToken();
			String action = (String) sctk.nextToken();
			fldrLHM.put(action,desc);
		}
	}
}
