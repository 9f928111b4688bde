/*
 * Turns activity result lines into numeric measures and per-category detail rows. The constructor
 * reads the top-N limit and the field separator. Each computeMeasures call first reloads the
 * code-to-friendly-name map from an INI file. It then fetches the result lines and dispatches each
 * one on its prefix, tallying counters and appending separator-joined rows to per-category lists.
 * Eight tallies are sent first, followed by values copied from a single count line, all in one
 * addNewMeasure call; the lists keep growing across calls until freeTest replaces them.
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

public class SPOSharngActTest extends SPOActvtyOperationsBase {
	
	/**
	 * Maps an operation code to its friendly name. It is refilled by getFriendlyNames on every
	 * computeMeasures call, and a later INI entry overwrites an earlier one with the same code.
	 */
	private LinkedHashMap shrLHM = new LinkedHashMap();
	/**
	 * Starts empty, so the constructor always replaces it with the agent's first detail-row
	 * separator.
	 */
	private String fldseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * Detail rows per category, appended during computeMeasures and replaced only by freeTest.
	 * Every list except ushrOpertnDD stops taking rows once it holds rptTopNDD entries, so only
	 * the first N rows in input order are kept.
	 */
	ArrayList ushrOpertnDD = new ArrayList();
	ArrayList ushrUsersDD = new ArrayList();
	ArrayList  ushrClientIPDD= new ArrayList();
	ArrayList  ushrSitesDD= new ArrayList();
	ArrayList  ushrItemsDD= new ArrayList();
	ArrayList  ushrDestDD= new ArrayList();
	ArrayList  ushrUsrAgentDD= new ArrayList();
	/**
	 * Kept as text and parsed each time it is used; the constructor falls back to "10" when the
	 * parameter is missing or blank.
	 */
	String rptTopNDD = "";
	
	public SPOSharngActTest(String [] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		rptTopNDD = getValueForParam("Report_Top_N_DD");
		if(rptTopNDD == null || rptTopNDD.trim().isEmpty()){
			rptTopNDD = "10";
		}
		if(fldseptr.length() == 0){
			EgTesterInfo testerInfo = new EgTesterInfo("agent");
			fldseptr = testerInfo.getDDSeparator1();	
		}
	}
	
	
	  @Override
	  public void computeMeasures(Hashtable props){
		    try{
		    	
		    	// Must run before the loop, because every operation code in the result lines is
		    	// looked up in shrLHM. A code with no entry puts the text "null" into an operation
		    	// row and throws NullPointerException in the other rows, which the catch below
		    	// logs.
		    	getFriendlyNames();
		    	ArrayList outputVect = new ArrayList();
		   	    ArrayList resultSet = getActResult("SPOSharngActTest");
		   	    
		   	    String tempStr = "";
				// opCntDbl sums the per-operation counts while opCntDblRec counts operation lines;
				// for example, lines with counts 3 and 5 give 8.0 and 2.0.
				Double opCntDbl = 0.0D;
				Double opCntDblRec = 0.0D;
				Double usrCntDbl = 0.0D;
				Double cIpCntDbl = 0.0D;
				Double sitesCntDbl = 0.0D;
				Double itemsCntDbl = 0.0D;
				Double destCntDbl = 0.0D;
				Double usrAgndCntDbl = 0.0D;
				
				String opCnt="",opCntNam = "",opFrndNam = "";
				int opCntInt = 0;
				String opsCntLine = "";
				// Collects distinct user names, so the user measure counts each name once, even
				// when it repeats or falls beyond the top-N cap.
				HashSet usersDDSet = new HashSet();
		   	    
			   	if((resultSet != null) && (resultSet.size() > 0)){
			   		for(int i=0;i<resultSet.size();i++){
			   			tempStr = resultSet.get(i).toString().trim();
			   			if((tempStr != null) && (tempStr != "")){
				   			// Only the last matching line is kept; its tokens feed the trailing
				   			// measures after the loop.
				   			if(tempStr.startsWith("Sharng Operations Count")){
				   				 opsCntLine = tempStr;
				   			}
				   			if(tempStr.startsWith("SharngOpeartion")){
				   				// StringTokenizer treats each character of "~!~" as a delimiter,
				   				// so any run of '~' and '!' splits the line. The first token is
				   				// the prefix, followed by the operation code and its count.
				   				StringTokenizer st = new StringTokenizer(tempStr,"~!~");
				   				st.nextToken();
				   				opCnt = st.nextToken().trim();
				   				opCntNam = st.nextToken().trim();
				   				
				   				opCntInt = (Integer.parseInt(opCntNam));
				   				opCntDbl += (double)opCntInt;
								opCntDblRec ++;
				   				// Operation rows have two columns, friendly name and count, and
				   				// this list has no top-N limit.
				   				opFrndNam = shrLHM.get(opCnt) + fldseptr;
				   				opFrndNam = (opFrndNam + opCntNam);
				   				ushrOpertnDD.add(opFrndNam);
				   			}
				   			if(tempStr.startsWith("SharngUsers")){
				   				StringTokenizer st = new StringTokenizer(tempStr,"~!~");
				   				st.nextToken();
				   				String usrtemp = st.nextToken().trim();
				   				// After the prefix, the second token holds user, domain,
				   				// comma-separated operation codes and count, joined by '#'.
				   				StringTokenizer usrst = new StringTokenizer(usrtemp,"#");
				   				String usrNam = usrst.nextToken();
				   				String dmnNam = usrst.nextToken();
				   				usersDDSet.add(usrNam);
				   				String oprtns = usrst.nextToken();
				   				String useDDRept = "";
				   				int k = 1;
				   				// Turns the operation codes into a comma-joined list of friendly
				   				// names; k marks the first element so no leading comma is written.
				   				StringTokenizer oprtnsst = new StringTokenizer(oprtns,",");
				   				while(oprtnsst.hasMoreTokens()){
				   					String tmpoprtn = oprtnsst.nextToken().trim();
				   					if(k == 1){
				   						useDDRept =  shrLHM.get(tmpoprtn).toString();
				   						k=0;
				   					}else{
				   						useDDRept =  (useDDRept + "," + shrLHM.get(tmpoprtn).toString());
				   					}
				   				}
				   				
				   				String cnt = usrst.nextToken();
				   				// Builds an eleven-column row: user in the third column, domain in
				   				// the fourth, count in the tenth and operation names in the
				   				// eleventh, with the rest empty. Every category row below keeps
				   				// count and operation names in those same two columns.
				   				usrtemp = ("" + fldseptr) + "" + fldseptr ;
				   				usrtemp = (usrtemp+ usrNam + fldseptr + dmnNam + fldseptr + "") + "" + fldseptr ;
				   				usrtemp = (usrtemp + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr );
				   				usrtemp = (usrtemp+ cnt + fldseptr + useDDRept);
				   				
				   				// Integer.parseInt runs for each row, so a non-numeric limit
				   				// throws and ends the whole pass through the catch block.
				   				if(ushrUsersDD.size() < Integer.parseInt(rptTopNDD)){
				   					ushrUsersDD.add(usrtemp);
				   				}
				   			}
				   			if(tempStr.startsWith("SharngClientIP")){
				   				// These lines split on '#' only: prefix, client IP, operation
				   				// codes, count.
				   				StringTokenizer st = new StringTokenizer(tempStr,"#");
				   				st.nextToken();
				   				String cIPName = st.nextToken().trim();
				   				String oprtns = st.nextToken();
				   				String cIpDDRept = "";
				   				int k = 1;
				   				StringTokenizer oprtnsst = new StringTokenizer(oprtns,",");
				   				while(oprtnsst.hasMoreTokens()){
				   					String tmpoprtn = oprtnsst.nextToken().trim();
				   					if(k == 1){
				   						cIpDDRept=  shrLHM.get(tmpoprtn).toString();
				   						k=0;
				   					}else{
				   						cIpDDRept =  (cIpDDRept + "," + shrLHM.get(tmpoprtn).toString());
				   					}
				   				}
				   				
				   				String cnt = st.nextToken();
				   				
				   				// The client IP goes in the fourth column.
				   				String cIpDD = ((("" + fldseptr + "") + "" + fldseptr) + "" + fldseptr);
				   				cIpDD = (cIpDD + cIPName + fldseptr) + "" + fldseptr;
				   				cIpDD = (cIpDD + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr );
				   				cIpDD = (cIpDD + cnt + fldseptr + cIpDDRept); 
				   				// Counts every client-IP line, including those beyond the top-N
				   				// cap.
				   				cIpCntDbl ++;
				   				if(ushrClientIPDD.size() < Integer.parseInt(rptTopNDD)){
				   					ushrClientIPDD.add(cIpDD);
				   				}
				   			}
				   			if(tempStr.startsWith("SharngSites")){
				   				// Fields are prefix, site ID, site name, operation codes and
				   				// count.
				   				StringTokenizer st = new StringTokenizer(tempStr,"#");
				   				st.nextToken();
				   				String siteID = st.nextToken().trim();
				   				String siteName = st.nextToken().trim();
				   				String oprtns = st.nextToken().trim();
				   				
				   				String sitesDDRept = "";
				   				int k = 1;
				   				StringTokenizer oprtnsst = new StringTokenizer(oprtns,",");
				   				while(oprtnsst.hasMoreTokens()){
				   					String tmpoprtn = oprtnsst.nextToken().trim();
				   					if(k == 1){
				   						sitesDDRept =  shrLHM.get(tmpoprtn).toString();
				   						k=0;
				   					}else{
				   						sitesDDRept =  (sitesDDRept + "," + shrLHM.get(tmpoprtn).toString());
				   					}
				   				}
				   				
				   				String cnt = st.nextToken().trim();
				   				
				   				// The site name lands in the fifth column and the site ID in the
				   				// sixth.
				   				String siteDD = ((("" + fldseptr + "") + "" + fldseptr) + "" + fldseptr);
				   				siteDD = (siteDD + "" + fldseptr) + siteName;
				   				siteDD = (siteDD + fldseptr + siteID + fldseptr + "") + fldseptr ;
				   				siteDD = (siteDD + "" + fldseptr + "" + fldseptr + cnt + fldseptr + sitesDDRept);
				   				
				   				sitesCntDbl ++;
				   				if(ushrSitesDD.size() < Integer.parseInt(rptTopNDD)){
				   					ushrSitesDD.add(siteDD);
				   				}
				   			}
				   			if(tempStr.startsWith("Sharngitems")){
				   				StringTokenizer st = new StringTokenizer(tempStr,"#");
				   				st.nextToken();
				   				String itemNam = st.nextToken().trim();
				   				String oprtns = st.nextToken().trim();
				   				String itemDDRept = "";
				   				int k = 1;
				   				StringTokenizer oprtnsst = new StringTokenizer(oprtns,",");
				   				while(oprtnsst.hasMoreTokens()){
				   					String tmpoprtn = oprtnsst.nextToken().trim();
				   					if(k == 1){
				   						itemDDRept =  shrLHM.get(tmpoprtn).toString();
				   						k=0;
				   					}else{
				   						itemDDRept =  (itemDDRept + "," + shrLHM.get(tmpoprtn).toString());
				   					}
				   				}
				   				String cnt = st.nextToken().trim();
				   				// The item name lands in the seventh column.
				   				String itemDD = ((((("" + fldseptr + "") + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr);
				   				itemDD = ((itemDD + "" + fldseptr) + itemNam + fldseptr) + "" + fldseptr;
				   				itemDD = (itemDD + "" + fldseptr + cnt + fldseptr + itemDDRept);
				   				itemsCntDbl ++;
				   				if(ushrItemsDD.size() < Integer.parseInt(rptTopNDD)){
				   					ushrItemsDD.add(itemDD);
				   				}
				   			}
				   			if(tempStr.startsWith("SharngDestination")){
				   				StringTokenizer st = new StringTokenizer(tempStr,"#");
				   				st.nextToken();
				   				String destNam = st.nextToken().trim();
				   				String oprtns = st.nextToken().trim();
				   				String destDDRept = "";
				   				int k = 1;
				   				StringTokenizer oprtnsst = new StringTokenizer(oprtns,",");
				   				while(oprtnsst.hasMoreTokens()){
				   					String tmpoprtn = oprtnsst.nextToken().trim();
				   					if(k == 1){
				   						destDDRept =shrLHM.get(tmpoprtn).toString();
				   						k=0;
				   					}else{
				   						destDDRept =  (destDDRept + "," + shrLHM.get(tmpoprtn).toString());
				   					}
				   				}
				   				String cnt = st.nextToken().trim();
				   				// The destination name lands in the eighth column.
				   				String destDD = (((((("" + fldseptr + "") + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr);
				   				destDD = ((destDD + "" + fldseptr) + destNam + fldseptr) + "" + fldseptr;
				   				destDD = (destDD + cnt + fldseptr + destDDRept);
				   				
				   				destCntDbl ++;
				   				if(ushrDestDD.size() < Integer.parseInt(rptTopNDD)){
				   					ushrDestDD.add(destDD);
				   				}
				   			}
				   			if(tempStr.startsWith("SharngUserAgent")){
				   				StringTokenizer st = new StringTokenizer(tempStr,"~!~");
				   				st.nextToken();
				   				String usrAgntNam = st.nextToken().trim();
				   				// Names are cut to their first 127 characters.
				   				if(usrAgntNam.length() > 127)
				   					usrAgntNam = usrAgntNam.substring(0, 127);
				   				String cnt = st.nextToken().trim();
				   				// User-agent rows put the name in the ninth column and the count
				   				// in the tenth, and leave the eleventh empty.
				   				usrAgntNam = (((((((("" + fldseptr + "") + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + "" + fldseptr) + usrAgntNam + fldseptr + cnt + fldseptr + "";
				   				
				   				usrAgndCntDbl ++;
				   				if(ushrUsrAgentDD.size() < Integer.parseInt(rptTopNDD)){
				   					ushrUsrAgentDD.add(usrAgntNam);
				   				}
				   			}
			   			}
			   		}
			   	}
			   	
			   	// The first eight measures are, in order: total operation count, operation lines,
			   	// distinct users, client IPs, sites, items, destinations and user agents.
			   	usrCntDbl = (double)usersDDSet.size();
			   	outputVect.add(opCntDbl);
				outputVect.add(opCntDblRec);
				outputVect.add(usrCntDbl);
				outputVect.add(cIpCntDbl);
				outputVect.add(sitesCntDbl);
				outputVect.add(itemsCntDbl);
				outputVect.add(destCntDbl);
				outputVect.add(usrAgndCntDbl);
				
				// The rest of measureCount is taken from the count line. For example, with
				// measureCount 12, remCount is 4 and the first four values after the line's label
				// are added.
				int remCount =  measureCount - outputVect.size();
				
				// the remaining measures come from the operations count line
				if(opsCntLine != "")
		   		{
		   			StringTokenizer tokenizer = new StringTokenizer(opsCntLine,"~!~");
					// The extra slot holds the label token, which the loop below skips by starting
					// at index 1. Tokenizing stops after remCount values even if the line has
					// more.
					String[] measures  = (String[]) new String[remCount + 1];
					int i = 0;
					while(tokenizer.hasMoreTokens())
					{
						measures[i] = tokenizer.nextToken();
						if(i == (remCount))
							break;
						i++;
					}
					for(i=1;i<measures.length;i++)
					{
						outputVect.add(new Double(measures[i]));
					}
		   		}
				
			    // Reached only when the whole pass succeeds; any exception skips it and is logged
			    // instead.
			    addNewMeasure(outputVect);
			    
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    	 logToErrorFile("ERROR",entity,"Error Occured in SPOSharngActTest - " + e);
		    }
		  }
	  
	  @Override
		  public void freeTest(){
			  // The lists are replaced rather than cleared, so any holder of an old list reference
			  // still sees its rows.
			  ushrOpertnDD  = new ArrayList();
			  ushrUsersDD  = new ArrayList();
			  ushrClientIPDD = new ArrayList();
			  ushrSitesDD = new ArrayList();
			  ushrItemsDD = new ArrayList();
			  ushrDestDD = new ArrayList();
			  ushrUsrAgentDD = new ArrayList();
		  } 
	  
	  private void getFriendlyNames(){
		  // Each comma-separated entry of the INI value is split on '#': the first token is
		  // ignored, the second is the friendly name and the third is the map key. For example,
		  // "x#Shared link#SL" maps SL to "Shared link". An entry with fewer than three tokens
		  // throws NoSuchElementException, which reaches the catch in computeMeasures.
		  String eg_testsFileLoc = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		  IniFile egTestsIni = new IniFile(eg_testsFileLoc);
		  String ini_value = egTestsIni.getValue("O365_Activities","Sharing and access request activities");
		  
		  StringTokenizer testCmpTokens = new StringTokenizer(ini_value,",");
		  while(testCmpTokens.hasMoreTokens())
		  {
			  String tmp = testCmpTokens.nextToken();
			  StringTokenizer tmpT = new StringTokenizer(tmp,"#");
			  tmpT.nextToken();
			  String frndNam = tmpT.nextToken();
			  String key = tmpT.nextToken();
			  shrLHM.put(key, frndNam);
		  }
	 }
  }
