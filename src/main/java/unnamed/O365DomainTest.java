/*
 * Reports an Office 365 tenant's domains, one measure row per domain, from a PowerShell script's
 * output. The constructor reads credential, proxy, domain and tenant parameters and builds a
 * run-as prefix. computeMeasures may first update the IE proxy settings once per process, and
 * fetches app details when a tenant is named. It then runs the domain script and turns each
 * "~"-separated output line into seven values. SetDD keeps each domain's capability and
 * root-domain lists in two tables, and freetest replaces both.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365DomainTest extends GenericTest
{
	String tenantName = "none";
	
		
	/**
	 * Each of these keeps its empty default unless the matching parameter is non-blank.
	 */
	String proxyUsr = "";
	String proxyPass = "";
	String O365_user = "";
    String password = "";
	String domainUser = "";
    String domainPwd = "";
    String domainName = "";
	String proxyHst = "";
    String proxyPrt = "";
    String runAs;

    /**
     * Map a domain name to its capability or root-domain list, filled by SetDD. computeMeasures
     * never clears them.
     */
    Hashtable Capability_ddht = new Hashtable();
    Hashtable RootDomain_ddht  = new Hashtable();
	    	    
	    EgUtilities egUtil = EgUtilities.createInstance();
	    O365Util o365util = O365Util.getInstance();
	    private StringTokenizer st;

	    public O365DomainTest(String[] args)
	    {
	        super(args);
	        setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	        needAgentlessDD = true; 

	        O365_user = getValueForParam("O365_User_Name");
		    password = getValueForParam("O365_Password");

		    String tmpVal = getValueForParam("Proxy_User_Name");
            if(tmpVal!=null &&tmpVal.trim().length()>0) {
				proxyUsr = tmpVal;
			}
            tmpVal = getValueForParam("Proxy_Password");
            if(tmpVal!=null &&tmpVal.trim().length()>0) {
            	proxyPass = tmpVal;
			}
            tmpVal = getValueForParam("Domain_User_Name");
            if(tmpVal!=null &&tmpVal.trim().length()>0){
            	domainUser = tmpVal;
            }
            tmpVal = getValueForParam("Domain_Password");
            if(tmpVal!=null &&tmpVal.trim().length()>0){
            	domainPwd = tmpVal;
            }
            tmpVal = getValueForParam("Domain_Name");
            if(tmpVal!=null &&tmpVal.trim().length()>0){
            	domainName = tmpVal;
            }
            tmpVal = getValueForParam("Proxy_Host");
            if(tmpVal!=null &&tmpVal.trim().length()>0) {
            	proxyHst = tmpVal;
            }
            tmpVal = getValueForParam("Proxy_Port");
            if(tmpVal!=null &&tmpVal.trim().length()>0) {
            	proxyPrt = tmpVal;
            }
            tenantName = getValueForParam("Tenant_Name");
            //Validation the tenant name if it is null or none
            if (tenantName != null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")){ 
                tenantName=tenantName.trim();
            }else{
                tenantName="none";
            }
            // The domain password is passed through EgCrypt.oldencrypt, and the script path is
            // appended later as a quoted -file argument.
            runAs = EgInstallInfo.getInstallDir()
					+ "/bin/eGRunAS.exe "+  domainUser +" " + EgCrypt.oldencrypt(domainPwd) +" "+ domainName +" powershell"; 
		
	    }

    @Override
    public void computeMeasures(Hashtable parms)
    {
        try
        {	
    		//to update the IE proxy settings when agent starts for the first time.
    		if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){
    			if(O365Util.isFrstRunIE){
    				String ppath = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+ proxyHst + ":" + proxyPrt ;
    				String cmd = "powershell.exe \"" + ppath;
    				
    				// When domain user, password and name all differ from "none", the runAs prefix
    				// replaces plain powershell.exe; the domain script below follows the same
    				// rule.
    				if((!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))){
    					cmd = runAs + " \"-file " + ppath + "\"";
    				}
    		        egUtil.getSyncExecOutputLinesForPSCommand(cmd);
    		        O365Util.isFrstRunIE = false;
    			}
    	        
    		}
    		
 			// Stays "none" without a tenant. With a tenant, a null, blank or "none" lookup result
 			// ends the run before the script starts.
 			String appDetails="none";
 			//Validation the tenant name
 			if(!tenantName.equalsIgnoreCase("none")){
 				appDetails = o365util.getAppDetails(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
 				if(appDetails == null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
 					logToErrorFile("ERROR",entity,"O365DomainTest - AppInfo details not found for "+tenantName);
 					return;
 				}
 			}
        	// The script arguments are, in order: user, encrypted password, proxy user, encrypted
        	// proxy password, host:port and app details.
        	String psScript = EgInstallInfo.getInstallDir() 
					+ "\\lib\\O365MSOLDomain.ps1 " + O365_user + " "
					+ O365Util.O365Encrypt(password) + " " + proxyUsr + " "
					+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst
					+ ":" + proxyPrt + " " + appDetails;
        	 
        	if(EgMainAgent.isPSSignedScriptEnabled){
            	 psScript = EgInstallInfo.getInstallDir() 
	        					+ "/bin/PSSignedScripts/lib/O365MSOLDomain.ps1 " + O365_user + " "
	        					+ O365Util.O365Encrypt(password) + " " + proxyUsr + " "
	        					+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst
	        					+ ":" + proxyPrt + " " + appDetails;
        	}
        	String cmd = "powershell.exe \"" + psScript;
        	if((!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))){
				cmd = runAs + " \"-file " + psScript + "\"";
			}
			ArrayList outls = new ArrayList();
 
            ArrayList lstExecOutput = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
            
            // Output is read only when exactly two lists come back; otherwise outls stays empty
            // and no row is added. Error lines and empty output are logged, and processing
            // continues.
            if(lstExecOutput != null && lstExecOutput.size()==2){
                ArrayList errls = (ArrayList) lstExecOutput.get(1);
                
               if (errls != null && errls.size() > 0) {
                  logToErrorFile("ERROR",entity,"[O365DomainTest]: Error occured in powershell script" + errls);
               }
               outls = (ArrayList) lstExecOutput.get(0);
            
               if (outls == null || outls.size() == 0) {				
                   logToErrorFile("ERROR",entity,"[O365DomainTest]: No domain details found");
               }
            } 

            String domainNameV = "";
            String AuthenticationType = "";
            String CapabilitiesStrings = "";
            String IsDefault = "-5";
            String IsInitial= "-5";
            String Status= "-5";
            String VerificationMethod= "-5";

            for ( int k = 0; k< outls.size();k++)
            {	
            	String tempLine1 = (String) outls.get(k);
            	ArrayList values = new ArrayList();
				// Each loop pass takes eight tokens: domain, authentication type, capabilities,
				// IsDefault, IsInitial, Status, VerificationMethod and root domain. A short line
				// throws NoSuchElementException, which the inner catch swallows, so no row is
				// added, though SetDD may already have stored its capabilities. A sixteen-token
				// line yields two rows.
				st = new StringTokenizer(tempLine1, "~");
				String RootDomainStr = "-5";
				while (st.hasMoreElements())
				{
				try
				{
                    domainNameV = st.nextToken().trim();
                    AuthenticationType = st.nextToken().trim();
                    CapabilitiesStrings = st.nextToken().trim();
					int a= SetDD(domainNameV,CapabilitiesStrings,Capability_ddht);
                    IsDefault = st.nextToken().trim();
                    IsInitial= st.nextToken().trim();
                    Status= st.nextToken().trim();
                    VerificationMethod= st.nextToken().trim();
                    RootDomainStr = st.nextToken().trim();
					
					int b = 0;
					if(RootDomainStr!=null && !RootDomainStr.equals("") && !RootDomainStr.equals("-5")){
						b= SetDD(domainNameV,RootDomainStr,RootDomain_ddht);
					}
					
					// Each flag is 1 on a match and 2 otherwise, while the second value is the
					// capability count. For example,
					// "d~Managed~c1,c2~True~False~Verified~DnsRecord~-5" gives 1, 2, 1, 2, 1, 1,
					// -5.
					values.add(new Double(AuthenticationType.equalsIgnoreCase("Managed")?1:2));
					values.add(new Double(a));
					values.add(new Double(IsDefault.equalsIgnoreCase("True")?1:2));
					values.add(new Double(IsInitial.equalsIgnoreCase("True")?1:2));
					values.add(new Double(Status.equalsIgnoreCase("Verified")?1:2));
					values.add(new Double(VerificationMethod.equalsIgnoreCase("DnsRecord")?1:2));
					// A root domain of "-5" is reported as -5. Any other value gives 1 when SetDD
					// stored at least one entry, and 2 otherwise.
					if(!RootDomainStr.equals("-5")){
						values.add(new Double(b>0?1:2));
					}else{
						values.add(new Double("-5"));
					}
					  
					addNewMeasure(domainNameV,values);
					
				}
				catch (Exception e) {
					// malformed line; skip it
                }
			}
}
       
		} 
		catch (Exception e)
        {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured O365DomainTest" + e);
        }
    }
	 /**
	  * Splits custDesc on commas and stores the trimmed parts under acctName, replacing any
	  * earlier list, then returns the count. For example, "a, b" stores [a, b] and returns 2. With
	  * no tokens, it stores nothing and returns 0.
	  */
	 private int SetDD(String acctName,String custDesc,Hashtable ht)
     {

		ArrayList al = new ArrayList();
		StringTokenizer stk = new StringTokenizer(custDesc,",");
		if(stk.countTokens()==0)
		{
			return 0;
		}
		while(stk.hasMoreElements())
		{
			al.add(stk.nextToken().trim());
		}
		ht.put(acctName,al);
		return al.size();
	   
     }
	 /**
	  * Replaces both domain tables with new empty ones.
	  */
	 public void freetest(){
		 Capability_ddht = new Hashtable();
		 RootDomain_ddht  = new Hashtable();
	 }
	 
}
