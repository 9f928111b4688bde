/*
 * Summarizes synchronization activity from the lines that getActResult returns for this test. Each
 * run first calls getFriendlyNames, which loads id-to-name pairs from eg_tests.ini into syncLHM.
 * Every record type uses that map to translate its comma-separated operation ids. computeMeasures
 * counts each record type and adds detail rows to per-type lists, capped by rptTopNDD. It then
 * emits eight counts followed by the numbers from the "Synchronization Operations Count" line. The
 * detail lists are not cleared within computeMeasures; only freeTest replaces them.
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

public class SPOSyncActTest extends SPOActvtyOperationsBase {
	/**
	 * Maps activity id to friendly name in insertion order; getFriendlyNames adds entries on each
	 * call and nothing removes them.
	 */
	private LinkedHashMap syncLHM=new LinkedHashMap();
	/**
	 * Starts empty so that the constructor replaces it with the agent's DD separator.
	 */
	private String fldseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	ArrayList usyncOpertnDD=new ArrayList();
	ArrayList usyncUsersDD=new ArrayList();
	ArrayList usyncClientIPDD=new ArrayList();
	ArrayList usyncSitesDD=new ArrayList();
	ArrayList usyncItemsDD=new ArrayList();
	ArrayList usyncDestDD=new ArrayList();
	ArrayList usyncUsrAgentDD=new ArrayList();
	/**
	 * Row cap for each detail list, kept as text and parsed at every check; null or blank defaults
	 * to "10".
	 */
	String rptTopNDD = "";
	public SPOSyncActTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;		
		needAgentlessDD=true;
		rptTopNDD = getValueForParam("Report_Top_N_DD");
        if (rptTopNDD == null || rptTopNDD.trim().isEmpty() ) {
        	rptTopNDD = "10";
        }
		if(fldseptr.length()==0){
			fldseptr = new EgTesterInfo("agent").getDDSeparator1();
		}
	}

	public void computeMeasures(Hashtable snapIn) {
		try {
			getFriendlyNames();
			ArrayList measures=new ArrayList();
			ArrayList actResult = getActResult("SPOSyncActTest");
			String actCounts="";
			int opCount=0;
			int oprTotCount=0;
			int clientCount=0;
			int siteCount=0;
			int itemsCount=0;
			int destCount=0;
			int usersAgentCount=0;
			HashSet userSet = new HashSet();
			if (actResult != null && actResult.size() > 0) {
				for(int i=0;i<actResult.size();i++){
					String resultLine=actResult.get(i).toString().trim();;
					if(resultLine!=null&&resultLine!="")
					{
						// The counts line is kept whole and parsed after the loop; if it appears
						// more than once, the last one wins.
						if(resultLine.startsWith("Synchronization Operations Count")){
							actCounts=resultLine;
						}
						if(resultLine.startsWith("SyncOpeartion")){
							// "~!~" acts as a set of the characters '~' and '!', so
							// "SyncOpeartion~!~X~!~5" yields SyncOpeartion, X and 5. The first
							// token, the record type, is skipped.
							StringTokenizer sto = new StringTokenizer(resultLine,"~!~");
							sto.nextToken();
							String key=sto.nextToken().trim();
							String value=sto.nextToken().trim();
							// oprTotCount sums the per-operation values and opCount counts the
							// lines; a non-integer value throws and ends the run with no measures.
							oprTotCount=oprTotCount+Integer.parseInt(value);
							opCount++;
							// An id that is absent from syncLHM concatenates as the text "null".
							String dbddval = syncLHM.get(key)+fldseptr+value;
							usyncOpertnDD.add(dbddval);
						}
						if(resultLine.startsWith("SyncUsers")){
							StringTokenizer sto = new StringTokenizer(resultLine,"~!~");
							sto.nextToken();
							String key=sto.nextToken().trim();
							// The key holds name#domain#ids#count. userSet keeps names only, so
							// the same name in two domains counts once.
							StringTokenizer stos = new StringTokenizer(key,"#");
							String uName=stos.nextToken();
							String uDomain=stos.nextToken();
							userSet.add(uName);
							String value1=stos.nextToken();
							String opnNames="";
							StringTokenizer stps = new StringTokenizer(value1,",");
							boolean flag=true;
							while (stps.hasMoreTokens()) {
								String oprnKey=stps.nextToken().trim();
								// The first friendly name starts the list and the rest are joined
								// with commas; an id that is missing from syncLHM throws on
								// toString.
								if(flag==true){
									opnNames=syncLHM.get(oprnKey).toString();
									flag=false;
								}else{
									opnNames=opnNames+","+syncLHM.get(oprnKey).toString();
								}
								
							}
							String value2=stos.nextToken();
							// Row columns: user in the 3rd, domain in the 4th, count in the 9th
							// and operation names in the 10th.
							String dbddval = ""+fldseptr+""+fldseptr+uName+fldseptr+uDomain+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+value2+fldseptr+opnNames;
							// The cap limits stored rows only; the counters still count every
							// line.
							if(usyncUsersDD.size()<Integer.parseInt(rptTopNDD)){
								usyncUsersDD.add(dbddval);
							}
						}
						if(resultLine.startsWith("SyncClientIP")){
							// Split on '#' only, giving type, address, ids and count; the address
							// goes in the 4th column and the count in the 9th.
							StringTokenizer sto = new StringTokenizer(resultLine,"#");
							sto.nextToken();
							String key=sto.nextToken().trim();
							String value=sto.nextToken();
							String opnNames="";
							StringTokenizer stps = new StringTokenizer(value,",");
							boolean flag=true;
							while (stps.hasMoreTokens()) {
								String oprnKey=stps.nextToken().trim();
								if(flag==true){
									opnNames=syncLHM.get(oprnKey).toString();
									flag=false;
								}else{
									opnNames=opnNames+","+syncLHM.get(oprnKey).toString();
								}
								
							}
							String value2=sto.nextToken();
							clientCount++;
							String dbddval = ""+fldseptr+""+fldseptr+""+fldseptr+key+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+value2+fldseptr+opnNames;
							if(usyncClientIPDD.size()<Integer.parseInt(rptTopNDD)){
								usyncClientIPDD.add(dbddval);
							}
						}
						if(resultLine.startsWith("SyncSites")){
							StringTokenizer sto = new StringTokenizer(resultLine,"#");
							sto.nextToken();
							String key=sto.nextToken().trim();
							// Tokens are type, key, value, ids and count; the value goes in the
							// 5th column, ahead of the key in the 6th.
							String value=sto.nextToken().trim();
							String value1=sto.nextToken().trim();
							String opnNames="";
							StringTokenizer stps = new StringTokenizer(value1,",");
							boolean flag=true;
							while (stps.hasMoreTokens()) {
								String oprnKey=stps.nextToken().trim();
								if(flag==true){
									opnNames=syncLHM.get(oprnKey).toString();
									flag=false;
								}else{
									opnNames=opnNames+","+syncLHM.get(oprnKey).toString();
								}
								
							}
							String value2=sto.nextToken().trim();
							siteCount++;
							String dbddval = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+value+fldseptr+key+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+value2+fldseptr+opnNames;
							if(usyncSitesDD.size()<Integer.parseInt(rptTopNDD)){
								usyncSitesDD.add(dbddval);
							}
						}
						if(resultLine.startsWith("Syncitems")){
							StringTokenizer sto = new StringTokenizer(resultLine,"#");
							sto.nextToken();
							// Tokens are type, item, ids and count; the item goes in the 7th
							// column and the count in the 10th.
							String key=sto.nextToken().trim();
							String value=sto.nextToken().trim();
							String opnNames="";
							StringTokenizer stps = new StringTokenizer(value,",");
							boolean flag=true;
							while (stps.hasMoreTokens()) {
								String oprnKey=stps.nextToken().trim();
								if(flag==true){
									opnNames=syncLHM.get(oprnKey).toString();
									flag=false;
								}else{
									opnNames=opnNames+","+syncLHM.get(oprnKey).toString();
								}
								
							}
							String value2=sto.nextToken().trim();
							itemsCount++;
							String dbddval = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+key+fldseptr+""+fldseptr+""+fldseptr+value2+fldseptr+opnNames;
							if(usyncItemsDD.size()<Integer.parseInt(rptTopNDD)){
								usyncItemsDD.add(dbddval);
							}
						}
						if(resultLine.startsWith("SyncDestination")){
							StringTokenizer sto = new StringTokenizer(resultLine,"#");
							sto.nextToken();
							// Same token layout as items, with the destination in the 8th column.
							String key=sto.nextToken().trim();
							String value=sto.nextToken().trim();
							String opnNames="";
							StringTokenizer stps = new StringTokenizer(value,",");
							boolean flag=true;
							while (stps.hasMoreTokens()) {
								String oprnKey=stps.nextToken().trim();
								if(flag==true){
									opnNames=syncLHM.get(oprnKey).toString();
									flag=false;
								}else{
									opnNames=opnNames+","+syncLHM.get(oprnKey).toString();
								}
								
							}
							String value2=sto.nextToken().trim();
							destCount++;
							String dbddval = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+key+fldseptr+""+fldseptr+value2+fldseptr+opnNames;
							if(usyncDestDD.size()<Integer.parseInt(rptTopNDD)){
								usyncDestDD.add(dbddval);
							}
						}
						if(resultLine.startsWith("SyncUserAgent")){
							StringTokenizer sto = new StringTokenizer(resultLine,"~!~");
							sto.nextToken();
							String key=sto.nextToken().trim();
							// The user agent is cut to its first 127 characters before it goes
							// into the 9th column, followed by the count and one empty column.
							if(key.length()>127){
								key=key.substring(0,127);
							}
							String value2=sto.nextToken().trim();
							usersAgentCount++;
							String dbddval = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+key+fldseptr+value2+fldseptr+"";
							if(usyncUsrAgentDD.size()<Integer.parseInt(rptTopNDD)){
								usyncUsrAgentDD.add(dbddval);
							}
						}
					}
				}
			}
			// Fixed order of the eight counts; the third is the number of distinct user names.
			measures.add(new Double(oprTotCount));
			measures.add(new Double(opCount));
			measures.add(new Double(userSet.size()));
			measures.add(new Double(clientCount));
			measures.add(new Double(siteCount));
			measures.add(new Double(itemsCount));
			measures.add(new Double(destCount));
			measures.add(new Double(usersAgentCount));
			// Compares references: an untouched actCounts still holds the "" literal and is
			// skipped, while a stored line is never that same object.
			if(actCounts!=""){
				// Every token after the label is parsed as a double and appended. For example, a
				// label followed by 4 and 7 adds 4.0 and 7.0, giving ten measures. A non-numeric
				// token throws before addNewMeasure.
				StringTokenizer sto = new StringTokenizer(actCounts,"~!~");
				String parts[]=new String[sto.countTokens()];
				int j=0;
			    while (sto.hasMoreTokens()) {
			    	parts[j]=sto.nextToken();
			    	j=j+1;
				}
			    for(int k=1;k<parts.length;k++){
			    	measures.add(new Double(parts[k]));
			    }
			}
			addNewMeasure(measures);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,"Error Occured in SPOSyncActTest - " + e);
		}

	}

	/**
	 * Without this reset, rows from earlier runs stay in the lists and use up the cap.
	 */
	public void freeTest() {
		usyncOpertnDD=new ArrayList();
		usyncUsersDD=new ArrayList();
		usyncClientIPDD=new ArrayList();
		usyncSitesDD=new ArrayList();
		usyncItemsDD=new ArrayList();
		usyncDestDD=new ArrayList();
		usyncUsrAgentDD=new ArrayList();
	}
	// Maps each synchronization activity id to its friendly name
	private void getFriendlyNames(){
		// The entry is a comma-separated list of '#'-separated items. The second token is the
		// friendly name and the third is the id, so "x#Name#id" maps id to Name; an item with
		// fewer than three tokens throws.
		String cmnInfoSection = "O365_Activities";
		String entryName = "Synchronization activities";
		String fileName = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";		
		IniFile ini = new IniFile(fileName);
		String result = ini.getValue(cmnInfoSection,entryName); 
		StringTokenizer sto = new StringTokenizer(result,",");		
		while(sto.hasMoreTokens()){
			String name = sto.nextToken();
			StringTokenizer sto1 = new StringTokenizer(name,"#");
			sto1.nextToken();
			String frdnme=sto1.nextToken();
			String syncIDName=sto1.nextToken();
			syncLHM.put(syncIDName, frdnme);
		}
	}
}
