/*
 * Runs a PowerShell script that reports mailbox location counts for an Exchange Online tenant and
 * turns its tagged output lines into two or three measure values plus two detail lists.
 * computeMeasures clears the lists through freetest, resolves and caches the initial domain, runs
 * the script synchronously and sorts each output line by its prefix before handing the numbers to
 * addNewMeasure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOMailBoxLocTest extends EXOBaseTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util =O365Util.getInstance();
	/**
	 * Stays empty until the first successful getInitialDomain call; later runs reuse the cached
	 * value and skip the lookup.
	 */
	String O365_domain = "";
	String tenantName = "none";
	ArrayList ddloc;
	ArrayList ddUsrloc;
	
	public EXOMailBoxLocTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain = "";
		tenantName = getValueForParam("Tenant_Name");
		// Null, blank or any case of "none" all become the literal "none"; other values are kept
		// trimmed.
		if((tenantName != null)  && (tenantName.trim().length() > 0) && (!tenantName.trim().equalsIgnoreCase("none"))){
			tenantName = tenantName.trim();
		}
		else{
			tenantName = "none";
		}
	}
	
	@Override
	public void computeMeasures(Hashtable ht) {
		freetest();
		ArrayList Arrdata = new ArrayList();
		double emcount = 0;
		double exCount = 0;
		double salrCnt = 0;

		try{
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,domainUser,domainPwd,domainName,proxyUsr, proxyPass, proxyHst,proxyPrt,tenantName);
				// An empty domain ends the run before the script starts, so no measures are added
				// this cycle.
				if (O365_domain.length() == 0){
					logToErrorFile("ERROR",entity,"EXOMailBoxLocTest - Please check the o365 credentials");
	        		return;
	        	}
			}	
		
			getMailBoxBasedCSV();		
			String psPath	= EgInstallInfo.getInstallDir()+"\\lib\\EXOMailboxLocation.ps1\" "+reportingName; 
			if(EgMainAgent.isPSSignedScriptEnabled){
				psPath=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMailboxLocation.ps1\" "+reportingName; 	
			}

			// This opening quote pairs with the quote inside psPath, so only the script path is
			// quoted and reportingName follows as its own argument.
			String cmdLine	= "powershell.exe \""+psPath;
			ArrayList result = (ArrayList) egUtil.getSyncExecOutputLinesForPSCommand(cmdLine).get(0);	
			
			if(result == null || result.size() ==0 ){
				System.out.println("[EXOMailBoxLocTest]: No MailBox information found");
				return;
			}	
		
			for(int i=0; i<result.size(); i++){
				String st = (String)result.get(i);
				if(st.startsWith("ReadFile:")){
					st = st.substring("ReadFile:".length());
					ArrayList Filenames = util.mytokens(st, ",");
					int datatime = 0;
					if((Filenames != null) && (Filenames.size() > 0)){
						for(int k = 0; k < Filenames.size(); k++){
							// The cast applies to measurePeriod before the division by 1000; only
							// a positive age is logged.
							datatime = util.HowOldIsLatestFile(Filenames.get(k).toString(), (int)measurePeriod/1000);
							if(datatime > 0){
								logToErrorFile("INFO",entity,"["+reportingName+"]Reading data from "+st+" and the data is " + datatime +" measurement old");
							}
						}
					}
				}
				if(st.startsWith("#Measure")){
					st = st.substring("#Measure".length());
					st = st.trim();
					// For "#Measure 12~3~1" the three tokens give emcount 12, exCount 3 and
					// salrCnt 1; with two tokens salrCnt stays 0.
					StringTokenizer ts = new StringTokenizer(st,"~");
					int pp = ts.countTokens();
					while(ts.hasMoreTokens()){
						emcount = util.toDouble(ts.nextToken());
						exCount = util.toDouble(ts.nextToken());
						if(pp == 3)
							salrCnt = util.toDouble(ts.nextToken());
					}					
				}
				if(st.startsWith("#DD")){
					ddloc.add(st.substring("#DD".length()).trim());
				}
				if(st.startsWith("#UserLocationDD")){
					ddUsrloc.add(st.substring("#UserLocationDD".length()).trim());
				}
			}

			Arrdata.add(new Double(emcount));
			Arrdata.add(new Double(exCount));			
			// The third value is added only for three configured measures, so the list length
			// matches measureCount.
			if(measureCount==3){
				Arrdata.add(new Double(salrCnt));		
			}

		addNewMeasure(Arrdata);
		}catch (Exception e) {			
				e.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured EXOMailBoxLocTest "+e);
		}
		
	}
	public void freetest(){
		ddloc = new ArrayList();
		ddUsrloc = new ArrayList();
	}

}
