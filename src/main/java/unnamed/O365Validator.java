/*
 * Checks Office 365 connectivity for a set of "-Field:value" settings and records the outcome as
 * "label$#$status" messages. The constructor reads the settings into credential, proxy and tenant
 * fields, decrypting passwords, and builds a run-as command prefix. It then calls validate() at
 * once, so the results are ready when construction returns. validate() may apply IE proxy settings
 * once per process, looks up app details when a tenant is set, runs a PowerShell validation script
 * directly or through the run-as wrapper, and maps the script's first output line to a message.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class O365Validator extends EgServerValidator{

    /**
     * Set only after validate() has already run in the constructor, so validate() always sees
     * false here.
     */
    public boolean isFromManager=false;

	/**
	 * Filled by validate(); each entry is "O365 Connectivity$#$" followed by a status text.
	 */
	public ArrayList validationMsgs=null;
	
	/**
	 * "none" marks a value that was not supplied; validate() compares against it to decide whether
	 * the run-as wrapper is used, while the proxy fields below start as "".
	 */
	String o365UserNam="none", o365Passwrd="none", domainUsr="none", domainPass="none", domainNam="none";
	String proxyHst="", proxyPrt="", proxyUsr="", proxyPass="";
	EgUtilities egUtil=EgUtilities.createInstance();
	O365Util Outil = O365Util.getInstance();
	String  runAs;
	String tenantName="none";

	public O365Validator(String[] serverIPs, Boolean fromManager){
		
		super(serverIPs);
		if(serverIPs!=null){
            for(int i=0; i<serverIPs.length; i++){
            	String part=serverIPs[i];
            	String partField= part.substring(0,part.indexOf(":"));
            	String partDetail=part.substring(part.indexOf(":")+1);
            	partField = partField.trim();
            	// The user-name, sender and receiver fields all write the same field, so whichever
            	// comes last in the array wins; the three password variants below behave the same
            	// way.
            	if(partField!=null && partField.equalsIgnoreCase("-O365_User_Name") && !partField.equals("")){
                	o365UserNam=partDetail;
                }
				if(partField!=null && partField.equalsIgnoreCase("-O365_Sender") && !partField.equals("")){
					o365UserNam=partDetail;
				}
				if(partField!=null && partField.equalsIgnoreCase("-O365_Receiver") && !partField.equals("")){
					o365UserNam=partDetail;
				}
                if(partField!=null && partField.equalsIgnoreCase("-O365_Password") && !partField.equals("")){
                    o365Passwrd=getDecrypt(partDetail);
                }
				if(partField!=null && partField.equalsIgnoreCase("-O365_Sender_Password") && !partField.equals("")){
					o365Passwrd=getDecrypt(partDetail);
				}
				if(partField!=null && partField.equalsIgnoreCase("-O365_Receiver_Password") && !partField.equals("")){
					o365Passwrd=getDecrypt(partDetail);
				}
                if(partField!=null && partField.equalsIgnoreCase("-Domain_User_Name")){
                    domainUsr=partDetail;
                }
                if(partField!=null && partField.equalsIgnoreCase("-Domain_Password")){
                    domainPass=getDecrypt(partDetail);
                }
                if(partField!=null && partField.equalsIgnoreCase("-Domain_Name")){
                    domainNam=partDetail;
                }
                if(partField!=null && partField.equalsIgnoreCase("-Proxy_Host")){
                    proxyHst=partDetail;
                }
                if(partField!=null && partField.equalsIgnoreCase("-Proxy_Port")){
                    proxyPrt=partDetail;
                }
                if(partField!=null && partField.equalsIgnoreCase("-Proxy_User_Name")){
                    proxyUsr=partDetail;
                }
                if(partField!=null && partField.equalsIgnoreCase("-Proxy_Password")){
                    proxyPass=getDecrypt(partDetail);
                }
                if(partField!=null && partField.equalsIgnoreCase("-Tenant_Name")){
                    tenantName=partDetail;
                }
            }
        }
		// A null, blank or "none" (any case) tenant collapses to "none", which validate() reads as
		// no tenant.
		if(tenantName!=null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")){
			tenantName= tenantName.trim();
		}else{
			tenantName= "none";
		}
        // The domain password decrypted above is re-encrypted here with the older scheme for the
        // run-as tool, and the command ends with "powershell" so callers append "-file" and the
        // script.
        runAs= EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
           
		// The list must exist before validate() runs, because validate() appends to it.
		validationMsgs=new ArrayList();
		validate();
		isFromManager=fromManager;
	}
	
	/**
	 * Decrypts a stored value and keeps only the text before the first '~', e.g. a decrypted
	 * "secret~x" yields "secret".
	 */
	private String getDecrypt(String encryptedPass){
		String decrytpedString=EgCrypt.decrypt(encryptedPass);
		return new StringTokenizer(decrytpedString,"~").nextToken();
	}
	
    public void validate(){
       ArrayList commandStringOp=null;
       try{
    	    // O365Util.isFrstRunIE is a static flag shared with other users of O365Util, so the
    	    // proxy script runs only once per process across all of them.
    	    if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){
				if(Outil.isFrstRunIE){
					String scriptPath = EgInstallInfo.getInstallDir()+"/"+"lib/UpdateIEProxySettings.ps1"+" "+proxyHst+":"+proxyPrt;
					
					String proxyCmdArray = "powershell.exe "+"\""+scriptPath;
					if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
						proxyCmdArray = runAs + " "+"\"-file "+ scriptPath+"\"";
					}
					egUtil.getExecOutputLinesFromeGRunas(proxyCmdArray);
					Outil.isFrstRunIE=false;
				}
			}
    	    String appDetails="none";
    	    // With a tenant, missing app details end validation with one message and skip the
    	    // script; without a tenant the word "none" is passed as the last script argument.
    	    if(!tenantName.equalsIgnoreCase("none")) {
    	    	appDetails=Outil.getAppDetails(o365UserNam, o365Passwrd, domainUsr, domainPass, domainNam, proxyUsr,
						proxyPass, proxyHst, proxyPrt,tenantName);
    	    	if( appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
    	    		validationMsgs.add("O365 Connectivity$#$App Details not found");
    	    		return;
    			}
    		}
    	   String scriptStr=EgInstallInfo.getInstallDir()+"\\lib\\O365Validate.ps1"
    			   +" "+o365UserNam
    			   +" "+O365Util.O365Encrypt(o365Passwrd)
                   +" "+proxyHst
    			   +" "+proxyPrt
    			   +" "+proxyUsr
                   +" "+ O365Util.O365Encrypt(proxyPass)
                   +" " + appDetails;
		   if (EgMainAgent.isPSSignedScriptEnabled) {
				scriptStr = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365Validate.ps1"
						+ " " + o365UserNam
						+ " " + O365Util.O365Encrypt(o365Passwrd)
						+ " " + proxyHst
						+ " " + proxyPrt
						+ " " + proxyUsr
						+ " " + O365Util.O365Encrypt(proxyPass)
						+ " " + appDetails;
			}
    	    String commandArray="powershell.exe \"" + scriptStr;
    	    // The run-as wrapper is used only when domain user, password and name are all
    	    // supplied; otherwise PowerShell runs under the agent's own account.
    	    if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
                    commandArray = runAs + " " + "\"-file " + scriptStr + "\"";
            }
		// Element 0 of the result holds the standard output lines; only the first of them is
		// inspected.
		commandStringOp= (ArrayList) egUtil.getSyncExecOutputLinesForPSCommand(commandArray).get(0);

    	if(commandStringOp.size()==0){
    		 validationMsgs.add("O365 Connectivity$#$Connection failed.");
    	}else{
    	 // Any first line other than "success" (any case) is reported as bad credentials, whatever
    	 // it actually says.
    	 if(commandStringOp.get(0).toString().equalsIgnoreCase("success")){
				validationMsgs.add("O365 Connectivity$#$OK");
			}else{
				validationMsgs.add("O365 Connectivity$#$Authentication Error: Bad username or password.");
			}
    	}
    }catch(Exception e){
    	// An exception is only printed, so no message is added and the list may stay empty.
    	e.printStackTrace();
    }
}
	
	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}
}
