/*
 * Collects mail-protection figures for an Exchange Online tenant by running a PowerShell script
 * and parsing its output lines by prefix. The script gets the top-N limit, reporting name,
 * user-activity flag, user name and last report date. '#Measure' rows become per-name measure
 * lists and are summed into a Summary row. '# DD' rows are grouped by name into four detail
 * tables, and a 'LastDate:' line is saved for the next run. freetest clears the tables at the
 * start of every computeMeasures call, while prevRepSpam and the cached domain persist across
 * runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class EXOSpamTest extends EXOBaseTest{

	/**
	 * Maps each name from a '#Measure' row to its six-value list; the lists are reported only
	 * after every line has been read.
	 */
	Hashtable measure_ht = new Hashtable();
	/**
	 * Each detail table maps a name to the value strings from its rows of one '# DD' kind, in
	 * output order.
	 */
	Hashtable ddInSpam_ht = new Hashtable();
	Hashtable ddOutSpam_ht = new Hashtable();
	Hashtable ddUniqSnd_ht = new Hashtable();
	Hashtable ddUniqRcv_ht = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Last report date returned by the script; it starts empty and is sent back as the script's
	 * final argument on the next run.
	 */
	String prevRepSpam = ""; 
	String O365_domain = "";
	String tenantName = "none";
	String rptTopNDD = "";

	public EXOSpamTest(String [] paramList) {
		super (paramList);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		needAgentlessDD=true;
		/* Reset the O365_domain to blank */
		O365_domain="";		
		/*Get top N detailed diagnosis parameter */
		rptTopNDD = getValueForParam("Report_Top_N_DD");
		// A missing or blank parameter defaults to 10; any other value is passed to the script as
		// given.
		if((rptTopNDD==null)||(rptTopNDD.trim().isEmpty())){
			rptTopNDD="10";
		}

		tenantName = getValueForParam("Tenant_Name");
		if ((tenantName == null) || (tenantName.trim().length() <= 0)|| (tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = "none";
		}else{
			tenantName = tenantName.trim();
		}		
	} 


	public void computeMeasures(Hashtable dddata) {
		// Clears the per-run tables first so names from an earlier run are not reported again.
		freetest();
		try {
			double totalthreatsdropped=0;
			double totalspamquarantined=0;
			double totalmalwaredropped=0;
			double totalmalwarequarantined=0;
			double totalhitgreylist=0;
			double totalhitdlp=0;
			/* get initial Domain */
			if ((O365_domain == null) || (O365_domain.equals(""))) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if (O365_domain.length()==0){
					logToErrorFile("ERROR", entity, "EXOSpamTest - Please check the o365 credentials");
					return;
				}
			}

			getMailProtBasedCSV(); 

			/* run powershell to get the spam details */
			String psArgs = psArg(rptTopNDD) + " " + psArg(reportingName) + " " + psArg(showusrAct) + " " + psArg(xchngUserName) + " " + psArg(prevRepSpam);
			String psFile = EgInstallInfo.getInstallDir()+ "\\lib\\EXOSpamDetails.ps1\" "+psArgs;
			if (EgMainAgent.isPSSignedScriptEnabled) {
				psFile = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/EXOSpamDetails.ps1\" "+psArgs;
			}			
			String commandString = "powershell.exe \"" + psFile;
			ArrayList commandOutput = egUtil.getSyncExecOutputLinesForPSCommand(commandString);
			
			// Only standard output at index 0 is read here; error lines at index 1 are not
			// examined.
			ArrayList outputLines = (ArrayList) commandOutput.get(0);
			if (outputLines == null || outputLines.size() == 0) {
				System.err.println("[EXOSpamTest]: No Spam information found");
				return;
			}
			for (int idx = 0; idx < outputLines.size(); idx++) {
				String dataPiece = (String) (outputLines.get(idx));
				
				if(dataPiece.startsWith("ReadFile:")){
					dataPiece = dataPiece.substring("ReadFile:".length());
					ArrayList history = util.mytokens(dataPiece, ",");
					if(history!=null && history.size()>0){
					    for(int k=0;(k<history.size());k++){
							int mins = util.HowOldIsLatestFile(history.get(k).toString(), (int)measurePeriod/1000);
							if(mins>0){
								logToErrorFile("INFO", entity, "[" + reportingName + "]" + "Reading data from "+ dataPiece+" and the data is "+mins+" measurement old");
							}
					    	}
					}
				}
				
				// The text after the prefix replaces prevRepSpam untrimmed and is passed back on
				// the next run.
				if (dataPiece.startsWith("LastDate:")) {
					/* LastDate */
					prevRepSpam = dataPiece.substring("LastDate:".length());		
				}

				if (dataPiece.startsWith("#Measure")) {					
					ArrayList measures = new ArrayList();
					String DomainName = "";					
						double threatdroppedrecipient=0;
						double spamquranrecipient=0;
						double malwaredroppedrecipient=0;
						double malwarequanrecipient=0;
						double hitgreyrecipient=0;
						double hitdlprecipient=0;
					
					// The row is split on '~' into a name and six numbers; e.g. "#Measure
					// x~4~2~1~0~3~5" gives threats 4, spam 2, malware dropped 1, malware
					// quarantined 0, grey list 3 and DLP 5.
					dataPiece = dataPiece.substring("#Measure".length()).trim();
						StringTokenizer st = new StringTokenizer(dataPiece, "~");
						while (st.hasMoreTokens()) {
							DomainName = st.nextToken().toString();
						threatdroppedrecipient=util.toDouble(st.nextToken());
						spamquranrecipient=util.toDouble(st.nextToken());
						malwaredroppedrecipient=util.toDouble(st.nextToken());
						malwarequanrecipient=util.toDouble(st.nextToken());
						hitgreyrecipient=util.toDouble(st.nextToken());
						hitdlprecipient=util.toDouble(st.nextToken());
						}
						
						// Totals accumulate over every '#Measure' row in this run and feed the
						// Summary row.
						totalthreatsdropped	=	totalthreatsdropped+threatdroppedrecipient;
						totalspamquarantined=	totalspamquarantined+spamquranrecipient;
						totalmalwaredropped=	totalmalwaredropped+malwaredroppedrecipient;
						totalmalwarequarantined=totalmalwarequarantined+malwarequanrecipient;
						totalhitgreylist=		totalhitgreylist+hitgreyrecipient;
						totalhitdlp	=			totalhitdlp+hitdlprecipient;
						// Slot order is fixed: threats dropped, spam quarantined, two constant -5
						// slots, grey-list hits and DLP hits; Summary uses the same order. A
						// repeated name replaces its earlier list.
						measures.add(new Double(threatdroppedrecipient));
						measures.add(new Double(spamquranrecipient));
						measures.add(new Double(-5));			//phish
						measures.add(new Double(-5));			//phish_qr
						measures.add(new Double(hitgreyrecipient));
						measures.add(new Double(hitdlprecipient));
					 	measure_ht.put(DomainName, measures);
				}

				// Detail rows split at the first '!': the trimmed left part is the name key and
				// the trimmed rest is appended to that name's list. A row without '!' makes
				// substring throw, and the catch ends the run.
				if(dataPiece.startsWith("# DDSpam In")){
					dataPiece = dataPiece.substring("# DDSpam In".length()).trim();
					int i=dataPiece.indexOf("!");
					String dname=dataPiece.substring(0,i).trim();
					String mtrcval=dataPiece.substring(i+1).trim();
					if(ddInSpam_ht.containsKey(dname)){
						((ArrayList)ddInSpam_ht.get(dname)).add(mtrcval);
					}else{
						ArrayList mtlist = new ArrayList();
						mtlist.add(mtrcval);
						ddInSpam_ht.put(dname, mtlist);
					}
				}
				
				if(dataPiece.startsWith("# DDSpam Out")){
					dataPiece = dataPiece.substring("# DDSpam Out".length()).trim();
					int i=dataPiece.indexOf("!");
					String dname=dataPiece.substring(0,i).trim();
					String mtrcval=dataPiece.substring(i+1).trim();
					if(ddOutSpam_ht.containsKey(dname)){
						((ArrayList)ddOutSpam_ht.get(dname)).add(mtrcval);
					}else{
						ArrayList mtlist = new ArrayList();
						mtlist.add(mtrcval);
						ddOutSpam_ht.put(dname, mtlist);
					}	
				}
				
				if(dataPiece.startsWith("# DDUniqueSenders")){
					dataPiece = dataPiece.substring("# DDUniqueSenders".length()).trim();
					int i=dataPiece.indexOf("!");
					String dname=dataPiece.substring(0,i).trim();
					String mtrcval=dataPiece.substring(i+1).trim();
					// Sender values hold two parts joined by "~!~"; a first part longer than 127
					// characters is cut to 127 and rejoined with the second, so a 200-character
					// sender list keeps only its first 127 characters.
					String[] recievers=mtrcval.split("~!~");
					if(recievers[0].length()>127){
						recievers[0]=recievers[0].substring(0,127);
						mtrcval=recievers[0]+"~!~"+recievers[1];
					}
					if(ddUniqSnd_ht.containsKey(dname)){
						((ArrayList)ddUniqSnd_ht.get(dname)).add(mtrcval);
					}else{
						ArrayList mtlist = new ArrayList();
						mtlist.add(mtrcval);
						ddUniqSnd_ht.put(dname, mtlist);
					}
				}
				
				if(dataPiece.startsWith("# DDUniqueRecievers")){
					dataPiece = dataPiece.substring("# DDUniqueRecievers".length()).trim();
					int i=dataPiece.indexOf("!");
					String dname=dataPiece.substring(0,i).trim();
					String mtrcval=dataPiece.substring(i+1).trim();
					if(ddUniqRcv_ht.containsKey(dname)){
						((ArrayList)ddUniqRcv_ht.get(dname)).add(mtrcval);
					}else{
						ArrayList mtlist = new ArrayList();
						mtlist.add(mtrcval);
						ddUniqRcv_ht.put(dname, mtlist);
					}
				}
				
			} // end for loop		

		// Hashtable key order is unspecified, so per-name measures are added in no fixed order;
		// Summary is always added after them.
		for (String key :(Set<String>)measure_ht.keySet()){
				addNewMeasure(key, (ArrayList)measure_ht.get(key));		
			}			
		ArrayList measures = new ArrayList();					
		
		measures.add(new Double(totalthreatsdropped));
		measures.add(new Double(totalspamquarantined));
		measures.add(new Double(-5));					//phish
		measures.add(new Double(-5));					//phish_qr
		measures.add(new Double(totalhitgreylist));
		measures.add(new Double(totalhitdlp));
		addNewMeasure("Summary",measures);
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured in EXOSpamTest " + e);
	}
}
	
	/**
	 * Quotes a value in single quotes with inner single-quote characters doubled, so each value
	 * reaches the script as one argument; null or empty input is returned unquoted.
	 */
	private static String psArg(Object arg) {
		String value = String.valueOf(arg);
		if (arg == null || value.length() == 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
				sb.append(c);
			}
			sb.append(c);
		}
		return sb.append('\'').toString();
	}

	/**
	 * Replaces all five per-run tables; prevRepSpam is left untouched so the last date survives
	 * into the next run.
	 */
	void freetest(){		
		measure_ht = new Hashtable();
		ddInSpam_ht = new Hashtable();
		ddOutSpam_ht = new Hashtable();
		ddUniqSnd_ht =new Hashtable();
		ddUniqRcv_ht = new Hashtable();
	}
}
