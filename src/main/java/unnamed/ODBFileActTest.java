/*
 * Turns the activity lines returned by getActResult into one row of numeric measures plus several
 * capped detail lists. computeMeasures first reloads a code-to-friendly-name map from an ini file.
 * It then dispatches each line on its prefix: operation lines add to a running total, and the
 * other line kinds each bump their own counter and build an eleven-column detail row. The eight
 * counters, followed by values taken from the operations count line, go to addNewMeasure. freeTest
 * resets the detail lists between runs, since computeMeasures only appends to them.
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

public class ODBFileActTest extends ODBActvtyOperationsBase {

	/**
	 * Maps an activity code (third '#' field of each ini entry) to its friendly name (second
	 * field); refilled by each getFriendlyNames call and never cleared, so a repeated code keeps
	 * the last name read.
	 */
	private LinkedHashMap fileActLHM = new LinkedHashMap();
	/**
	 * Starts empty, so the constructor always replaces it with the agent's detail separator.
	 */
	private String fldseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * Detail lists, one per line kind; they persist across computeMeasures calls until freeTest
	 * replaces them.
	 */
	ArrayList uniqOpertnDD=new ArrayList();
	ArrayList uniqUsersDD=new ArrayList();
	ArrayList uniqClientIPDD=new ArrayList();
	ArrayList uniqSitesDD=new ArrayList();
	ArrayList uniqItemsDD=new ArrayList();
	ArrayList uniqDestDD=new ArrayList();
	ArrayList uniqUsrAgentDD=new ArrayList();
	/**
	 * Caps how many rows each detail list keeps, except the operations list; it is parsed with
	 * Integer.parseInt for each row, so a non-numeric value throws and the run ends in the catch
	 * block.
	 */
	String rptTopNDD="";
	public ODBFileActTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		rptTopNDD=getValueForParam("Report_Top_N_DD");
		if (rptTopNDD == null || rptTopNDD.trim().isEmpty()) {
			rptTopNDD="10";
		}
		if (fldseptr.length()==0) {
			fldseptr = new EgTesterInfo("agent").getDDSeparator1();
		}
	}
	
	@Override
	public void computeMeasures(Hashtable params) {
		 
		try {
			getFriendlyNames();
			ArrayList totalList = new ArrayList();
			// A null or empty result skips parsing, and the eight counters are reported as zero.
			ArrayList list = getActResult("ODBFileActTest"); 
			String  filews="";
			int fOperationCnt = 0 ,cntDdCreated = 0 ,totalClientIPCnt=0,totalSitesCnt=0,totalItemsCnt=0,totalDestCnt=0,totalBrwserCnt=0;
			HashSet hs = new HashSet();
			if(list != null && list.size() > 0) {
				for(int i = 0; i < list.size() ; i++){
					String temp=list.get(i).toString().trim();
					if(temp==null || temp=="")continue; 
					// The operations count line is only remembered here; its numbers are appended
					// after the eight counters.
					if(temp.startsWith("FilePage Operations Count")){
						filews=temp;
					} 
						if(temp.startsWith("FilePageOpeartion")){
							// StringTokenizer treats "~!~" as a set of delimiter characters, so
							// any '~' or '!' splits; for example, "FilePageOpeartion~!~FU~!~12"
							// adds 12 to fOperationCnt and 1 to cntDdCreated.
							StringTokenizer st=new StringTokenizer(temp,"~!~");
							st.nextToken();
							String operation = st.nextToken().trim();
							String opcnt=st.nextToken().trim();
							fOperationCnt=fOperationCnt+Integer.parseInt(opcnt);
							cntDdCreated++;
							String tmpDd="";
							// An unknown code makes get return null, which concatenation writes as
							// the text "null" rather than failing; operation rows are never capped
							// by rptTopNDD.
							tmpDd=fileActLHM.get(operation)+fldseptr+opcnt;
							uniqOpertnDD.add(tmpDd);
						} 
						if(temp.startsWith("FilePageUsers")){ 
							StringTokenizer st=new StringTokenizer(temp,"~!~");
							st.nextToken();
							String userDet=st.nextToken().trim();
							// User detail fields, split on '#': name, file count, comma-separated
							// activity codes, last timestamp; hs collects each distinct name for
							// the user measure.
							StringTokenizer usrst=new StringTokenizer(userDet,"#");
							String usrnam=usrst.nextToken();
							String fileCnt=usrst.nextToken();
							hs.add(usrnam);
							String ddCdes=usrst.nextToken();
							StringTokenizer ddst=new StringTokenizer(ddCdes,",");
							boolean ddFlag=true;
							String opts="";
							while(ddst.hasMoreTokens()){
								String tst=ddst.nextToken().trim();
								if(ddFlag==true){
									// An unknown code makes get return null, and toString then
									// throws NullPointerException, which aborts the whole run in
									// the catch block with no measures added.
									opts=fileActLHM.get(tst).toString();
									ddFlag=false;
								 
								}else{
									opts=opts+","+fileActLHM.get(tst).toString();
								}
							}
							String lastts=usrst.nextToken();
							// Keeps at most 1999 characters of the joined friendly names.
							if(opts.length()> 1999) {
								opts=opts.substring(0,1999);
							}
							// Every detail row except operations has eleven columns; here the user
							// name is column 3, the count column 4, the timestamp column 10 and
							// the names column 11.
							String tmpst=""+fldseptr+""+fldseptr+""+usrnam+fldseptr+fileCnt+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+lastts+fldseptr+opts;
							if(uniqUsersDD.size()<Integer.parseInt(rptTopNDD))
								uniqUsersDD.add(tmpst);
						} 
						if(temp.startsWith("FilePageClientIP")){ 
							// Client IP fields, split on '#': prefix, address, activity codes,
							// timestamp; the counter counts every such line, even past the row
							// cap.
							StringTokenizer st=new StringTokenizer(temp,"#");
							st.nextToken();
							String clientip=st.nextToken().trim();
							String ddCdes=st.nextToken();
							StringTokenizer ddst=new StringTokenizer(ddCdes,",");
							boolean ddFlag=true;
							String opts="";
							while(ddst.hasMoreTokens()){
								String tst=ddst.nextToken().trim();
								if(ddFlag==true){
									opts=fileActLHM.get(tst).toString();
									ddFlag=false;
								 
								}else{
									opts=opts+","+fileActLHM.get(tst).toString();
								}
							}
							String lastts=st.nextToken();
							totalClientIPCnt++;
							if(opts.length()> 1999){
								opts=opts.substring(0,1999);
							}
							String tmpst=""+fldseptr+""+fldseptr+""+fldseptr+clientip+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+lastts+fldseptr+opts;
							if(uniqClientIPDD.size()<Integer.parseInt(rptTopNDD))
								uniqClientIPDD.add(tmpst);
						} 
						if(temp.startsWith("FilePageSites")){ 
							// Site fields: prefix, site name, site id, codes, timestamp; the row
							// puts the id in column 5 before the name in column 6.
							StringTokenizer st=new StringTokenizer(temp,"#");
							st.nextToken();
							String sites=st.nextToken().trim();
							String siteId=st.nextToken().trim();
							String ddCdes=st.nextToken().trim();
							StringTokenizer ddst=new StringTokenizer(ddCdes,",");
							boolean ddFlag=true;
							String opts="";
							while(ddst.hasMoreTokens()){
								String tst=ddst.nextToken().trim();
								if(ddFlag==true){
									opts=fileActLHM.get(tst).toString();
									ddFlag=false;
								}else{
									opts=opts+","+fileActLHM.get(tst).toString();
								}
							}
							String lastts=st.nextToken().trim();
							totalSitesCnt++;
							if(opts.length()> 1999) {
								opts=opts.substring(0,1999);
							}
							String tmpst=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+siteId+fldseptr+sites+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+lastts+fldseptr+opts;
							if(uniqSitesDD.size()<Integer.parseInt(rptTopNDD))
								uniqSitesDD.add(tmpst);
						} 
						// startsWith is case-sensitive, so only the lowercase "items" prefix
						// matches.
						if(temp.startsWith("FilePageitems")){ 
							StringTokenizer st=new StringTokenizer(temp,"#");
							st.nextToken();
							String items=st.nextToken().trim();
							String ddCdes=st.nextToken().trim();
							StringTokenizer ddst=new StringTokenizer(ddCdes,",");
							boolean ddFlag=true;
							String opts="";
							while(ddst.hasMoreTokens()){
								String tst=ddst.nextToken().trim();
								if(ddFlag==true){
									opts=fileActLHM.get(tst).toString();
									ddFlag=false;
								 
								}else{
									opts=opts+","+fileActLHM.get(tst).toString();
								}
							}
							String lastts=st.nextToken().trim();
							totalItemsCnt++;
							if(opts.length()> 1999) {
								opts=opts.substring(0,1999);
							}
							// Items go in column 7, with the timestamp and names in columns 10 and
							// 11 as in the other rows.
							String tmpst=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+items+fldseptr+""+fldseptr+""+fldseptr+lastts+fldseptr+opts;
							if(uniqItemsDD.size()<Integer.parseInt(rptTopNDD))
								uniqItemsDD.add(tmpst);
						} 
						if(temp.startsWith("FilePageDestination")){ 
							StringTokenizer st=new StringTokenizer(temp,"#");
							st.nextToken();
							String dest=st.nextToken().trim();
							String ddCdes=st.nextToken().trim();
							StringTokenizer ddst=new StringTokenizer(ddCdes,",");
							boolean ddFlag=true;
							String opts="";
							while(ddst.hasMoreTokens()){
								String tst=ddst.nextToken().trim();
								if(ddFlag==true){
									opts=fileActLHM.get(tst).toString();
									ddFlag=false;
								 
								}else{
									opts=opts+","+fileActLHM.get(tst).toString();
								}
							}
							String lastts=st.nextToken().trim();
							totalDestCnt++;
							if(opts.length()> 1999) {
								opts=opts.substring(0,1999);
							}
							// Destination goes in column 8.
							String tmpst=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+dest+fldseptr+""+fldseptr+lastts+fldseptr+opts;
							if(uniqDestDD.size()<Integer.parseInt(rptTopNDD))
								uniqDestDD.add(tmpst);
						} 
						if(temp.startsWith("FilePageUserAgent")){ 
							// User agent fields: name, cut to 127 characters, and a second value;
							// they fill columns 9 and 10 and leave column 11 empty.
							StringTokenizer st=new StringTokenizer(temp,"~!~");
							st.nextToken();
							String browserName=st.nextToken().trim();
							 
							if(browserName.length()>127){
								browserName=browserName.substring(0,127);
							}
							String psver=st.nextToken().trim();
							totalBrwserCnt++;
							 
							String tmpst=""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+browserName+fldseptr+psver+fldseptr+"";
							if(uniqUsrAgentDD.size()<Integer.parseInt(rptTopNDD))
								uniqUsrAgentDD.add(tmpst);
						} 
						 
				  
				  }
			} 
			// Measure order: summed operation count, operation lines, distinct users, then line
			// counts for client IPs, sites, items, destinations and user agents.
			totalList.add(new Double(fOperationCnt));
			totalList.add(new Double(cntDdCreated));
			totalList.add(new Double(hs.size()));
			totalList.add(new Double(totalClientIPCnt));
			totalList.add(new Double(totalSitesCnt));
			totalList.add(new Double(totalItemsCnt));
			totalList.add(new Double(totalDestCnt));
			totalList.add(new Double(totalBrwserCnt)); 
			// the remaining measures come from the operations count line, skipping its label token
			int remLAst=measureCount - totalList.size();
			if(filews!="")
			{
				StringTokenizer st=new StringTokenizer(filews,"~!~");
				// The array holds the label plus remLAst values; for example, measureCount 11
				// gives remLAst 3 and a four-slot array, and the loop stops once index 3 is
				// filled. Slots left null by a short line make new Double throw, which is caught
				// below.
				String msreStr[]=new String[remLAst+1];
				 int fln=0;
				while(st.hasMoreTokens())
				{
					msreStr[fln]=st.nextToken().trim();  
					if(remLAst==fln)
					break;
					fln++;
				} 
				
				for(int l=1;l<msreStr.length;l++)
					totalList.add(new Double(msreStr[l]));
				 
			}
		
			// With no operations count line, only the eight counters are passed on.
			addNewMeasure(totalList); 
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBFileActTest - " + e);
		}
			
	} 	
	
	@Override
	public void freeTest(){
		// Fresh lists drop the previous run's rows; fileActLHM is left as is.
		uniqOpertnDD=new ArrayList();
		uniqUsersDD=new ArrayList();
		uniqClientIPDD=new ArrayList();
		uniqSitesDD=new ArrayList();
		uniqItemsDD=new ArrayList();
		uniqDestDD=new ArrayList();
		uniqUsrAgentDD=new ArrayList();
	}
	
	private void getFriendlyNames(){
			// The entry is comma-separated, and each part is '#'-separated with its first field
			// skipped; for example, "a#Uploaded#FU" maps FU to Uploaded.
			IniFile inifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String fntry=inifile.getValue("O365_Activities", "File and page activities");
			StringTokenizer st=new StringTokenizer(fntry,",");
			while(st.hasMoreTokens()){
					StringTokenizer sst=new StringTokenizer(st.nextToken(),"#");
					sst.nextToken();
					String ddval=sst.nextToken();;
					String ddkey=sst.nextToken();
					fileActLHM.put(ddkey,ddval);
			}
	}
  
}
