/*
 * Runs a PowerShell script that fetches message-center posts and reports one measure per distinct
 * message id plus a Summary total. The constructor reads credential, proxy and domain parameters
 * and prebuilds a run-as command prefix. computeMeasures clears the detail map, may push proxy
 * settings once, resolves and caches the tenant domain, gets graph details and runs the script. It
 * then pairs each header line of the output with the message body that follows to build rows,
 * groups them by message id in MessageCenter_DD, and reports each id's row count.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ODBMsgCenTest extends GenericTest
{    
   String O365_user="";
   String password="";
   String proxyUsr ="";
   String proxyPass="";
   String domainUser ="";
   String domainPwd="";
   String domainName="";
   String proxyHst="";
   String proxyPrt="";
   String runAs ;
   double lic=0;

   /**
    * Static, so one separator is shared by every instance; the constructor loads the agent's first
    * detail separator only while it is still empty.
    */
   public static String fieldSep  = new String("");
   String External ;
   EgUtilities egUtil = EgUtilities.createInstance();
   StringTokenizer st;

   /**
    * Message id to its list of nine-column rows; freeTest recreates it at the start of each
    * computeMeasures call, so it holds only the current run.
    */
   HashMap MessageCenter_DD = new HashMap();

   Hashtable MsgCmuntionsCmprng = new Hashtable();
   O365Util util  = O365Util.getInstance();
   String O365_domain = "";
   String tenantName = "none";

   public ODBMsgCenTest(String paramStringArray[]){
       super(paramStringArray);
       setMeasureCount(measureCount);
       isNewDynamicInfoTest = true;
       needAgentlessDD = true;
       if (this.fieldSep.length() == 0)
        this.fieldSep = new EgTesterInfo("agent").getDDSeparator1();
       O365_domain = "";
       O365_user  = getValueForParam("O365_User_Name");
       password = (getValueForParam("O365_Password"));
       proxyUsr = (getValueForParam("Proxy_User_Name"));
       proxyPass = (getValueForParam("Proxy_Password"));
       domainUser = getValueForParam("Domain_User_Name" );
       domainPwd = getValueForParam("Domain_Password");
       domainName = getValueForParam("Domain_Name");

       proxyHst = getValueForParam("Proxy_Host");
       proxyPrt = getValueForParam("Proxy_Port"); 
       
       tenantName = getValueForParam("Tenant_Name");
       // Null, blank or any-case "none" all normalise to "none"; other values are trimmed.
       if((tenantName==null) || (tenantName.trim().length()<=0) || tenantName.trim().equalsIgnoreCase("none")){
           tenantName = "none";
       }else{
           tenantName = tenantName.trim();
       }

	   // Prefix that runs PowerShell through the install's run-as program under the domain
	   // account, with the domain password passed through EgCrypt.oldencrypt; used only when user,
	   // password and domain name all differ from "none".
	   runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+ domainUser + " " + EgCrypt.oldencrypt(domainPwd)+ " "+ domainName +" powershell";
   }

   public void computeMeasures(Hashtable measureList)
   {
      freeTest();
	  // Converts the measure period from milliseconds to a negative minute count for the script,
	  // e.g. 300000 ms gives -5.
	  int minFilter = -1 * ((int)measurePeriod/1000/60);//mins of recs to read
       try
       {
            HashSet msg_rport_ids = new HashSet();

            // The proxy script runs only when both host and port differ from "none", and only
            // while the util's isFrstRunIE flag is set; clearing the flag afterwards makes later
            // calls skip it.
            if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none"))
            {

                 if(util.isFrstRunIE){

                        	String updateProx = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
						String cmd_Line = "powershell.exe \""+updateProx;

						if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
						cmd_Line = runAs+" \"-file "+updateProx+"\"";
						}
					   
                        egUtil.getSyncExecOutputLinesForPSCommand(cmd_Line);

                        util.isFrstRunIE = false;                     
                 }
            }

            // The domain is resolved once and kept in the field; an empty result logs a
            // credentials error and returns with no measures.
            if((O365_domain==null)||(O365_domain.equals("")))
            {
						O365_domain = util.getInitialDomain(O365_user,password,domainName,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
						if(O365_domain.length() == 0)
						{
							logToErrorFile("ERROR", entity, "ODBMsgCenTest - " +"Please check the o365 credentials");
							return;
						}
            }

            String graphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, O365_domain);
            // Null, blank or "none" graph details end the call with no measures.
            if((graphDetails==null)||(graphDetails.trim().length()<=0)||(graphDetails.trim().equalsIgnoreCase("none")))
            {
                logToErrorFile("ERROR", entity, "ODBMsgCenTest - MsGraph details not found for "+O365_domain);
                return;
            }

                // Script arguments: user, encoded password, proxy user, encoded proxy password,
                // then the minute filter and host:port joined by '#', then the graph details. The
                // signed-script setting swaps in the script copy under bin/PSSignedScripts.
                String SltnDir1 = EgInstallInfo.getInstallDir() + "\\lib\\ODBMsgCenter.ps1\" " + O365_user + " " + util.O365Encrypt(password)+ " " + proxyUsr+ " " + util.O365Encrypt(proxyPass) + " "+minFilter+"#"+proxyHst+":"+ proxyPrt+ " "+graphDetails;
				if(EgMainAgent.isPSSignedScriptEnabled)//Signing
					SltnDir1 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBMsgCenter.ps1 " + O365_user + " " + util.O365Encrypt(password)+ " " + proxyUsr+ " " + util.O365Encrypt(proxyPass) + " "+minFilter+"#"+proxyHst+":"+ proxyPrt+ " "+graphDetails;
                String cmd_Line = "powershell.exe \""+SltnDir1;
                if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
                        cmd_Line = runAs+" \"-file "+SltnDir1+"\"";
                }
                // The result must be a two-element list of stdout lines and stderr lines; anything
                // else ends the call silently with no measures.
                ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(cmd_Line);

                if(lines==null){
                        return;
                }
				else if(lines.size() !=2 ){
                        return;
                }
        
                ArrayList stdError = (ArrayList) lines.get(1);
                // Errors on stderr are only printed; parsing still goes on with stdout.
                if(stdError!=null && stdError.size() > 0 ){
                    System.err.println("[ODBMsgCenTest]: Error occured in powershell script"+stdError);
                }
                if ((lines.get(0) == null) || (((ArrayList) lines.get(0)).size() == 0)){
                    System.err.println("[ODBMsgCenTest]: No Mailbox details found");
                    return;
                }
                String S = "";

            Iterator iOutputLine = ((ArrayList) lines.get(0)).iterator();
            ArrayList<StringBuffer> entbdyList = new ArrayList();
            ArrayList<String> bfdata = new ArrayList();
             ArrayList<String> totnubfdata = new ArrayList();
            String nubfdata = "";
			boolean startMsgline = false;
            StringBuffer msgDtlsBfr = new StringBuffer();
            // Output is paired as header and body: a ##DDLINE## line adds a header, a ##msage##
            // line pushes the previous body buffer and starts a new one, and any other line
            // appends to the current body. Both markers cut the marker plus one following
            // character before trimming.
            while (iOutputLine.hasNext())
            {
                S = ((String) iOutputLine.next());
				// ReadFile lines list data files; each whose age in measure periods is above zero
				// gets an INFO log line.
				if(S.startsWith("ReadFile:")){
					S=S.substring("ReadFile:".length());
					ArrayList al = util.mytokens(S,",");
					if(al!=null && al.size()>0){
						for(int x=0;x<al.size();x++){
							int filAge = util.HowOldIsLatestFile(al.get(x).toString(),(int)measurePeriod/1000);
							if(filAge>0){
								logToErrorFile("INFO", entity, "["+reportingName+"]" +"Reading data from "+S+" and the data is "+filAge +" measurement old");
							}
						}
					}
				} 
                if(S.startsWith("##DDLINE##")){
                       bfdata.add(S.substring("##DDLINE##".length()+1).trim());
                       S = "";
                   }

				if(S.startsWith("##msage##")){
                    if(startMsgline==true){
						entbdyList.add(msgDtlsBfr);
					}
                    msgDtlsBfr = new StringBuffer();
					msgDtlsBfr.append( S.substring("##msage##".length()+1).trim());
                    S = "";
					startMsgline = true;
				}
                msgDtlsBfr.append(S);
            }
			// The last buffer is always pushed, so output with one header and one ##msage## line
			// gives one header and one body.
			entbdyList.add(msgDtlsBfr);

           // Headers and bodies are joined by position only when their counts match; otherwise no
           // rows are built and Summary reports 0.
           if(entbdyList.size()==bfdata.size()){
                for(int a=0;a< entbdyList.size();a++){
                        nubfdata = bfdata.get(a).concat(entbdyList.get(a).toString());
                        totnubfdata.add(nubfdata);
                }
            }

            for(int a=0;a< totnubfdata.size();a++){
                String str = totnubfdata.get(a);
                if(str.startsWith("Messagecenter"))
                    {
                        // Fields are split on the literal "~!~". Indexes 1 to 9 are required, so
                        // fewer than ten fields throws and the outer catch ends the call, while a
                        // missing index 10 makes link "-". Blank fields become "-".
                        String[] tokens = str.split("~!~");
                        String msg_id = (tokens[1].trim().isEmpty())?"-":tokens[1].trim();
                        String pin = (tokens[2].trim().isEmpty())?"-":tokens[2].trim();
                        String exp = (tokens[3].trim().isEmpty())?"-":tokens[3].trim();
                        String pres = (tokens[4].trim().isEmpty())?"-":tokens[4].trim();
                        String req_action = (tokens[5].trim().isEmpty())?"-":tokens[5].trim();
                        String msg_type = (tokens[6].trim().isEmpty())?"-":tokens[6].trim();
                         String adption = (tokens[7].trim().isEmpty())?"-":tokens[7].trim();
                        String act_req = (tokens[8].trim().isEmpty())?"-":tokens[8].trim();
                        String att = (tokens[9].trim().isEmpty())?"-":tokens[9].trim();
                        String link = "";
						try{
							link = (tokens[10].trim().isEmpty())?"-":tokens[10].trim();
						}catch(ArrayIndexOutOfBoundsException ex){
							link = "-";
						}
						// A link beginning with '<' gets "The " in front.
						if(link.startsWith("<"))
						{
							link="The "+link;
						}
   
                        msg_rport_ids.add(msg_id);

                        // Row columns in order: pin, exp, pres, link, req_action, msg_type,
                        // adption, act_req, att.
                        String mesgcen = pin+fieldSep+exp+fieldSep+pres+fieldSep+link+fieldSep+req_action+fieldSep+msg_type+fieldSep+adption+fieldSep+act_req+fieldSep+att;
                       
                            // Repeated ids add rows to the same list, so an id seen twice yields a
                            // measure of 2.
                            if(MessageCenter_DD.containsKey(msg_id))
                            {
                                ArrayList clmnlst = (ArrayList)MessageCenter_DD.get(msg_id);
                                clmnlst.add(mesgcen);      
                            }
                            else
                            {
                            ArrayList clmnlst = new ArrayList();
                            clmnlst.add(mesgcen);
                             MessageCenter_DD.put(msg_id, clmnlst);
                            }
                     }
            }

            double smmry_size = 0d;
            // When no message rows were parsed, only Summary is reported, with value 0.
            if((msg_rport_ids == null)||(msg_rport_ids.size()<=0))
            {
                if (msg_rport_ids.size() == 0)
				 {
					  ArrayList m1 = new ArrayList();
					  m1.add(new Double(0d));
					  addNewMeasure("Summary", m1);
				 }
                return;
            }
            else
            {

                double stgs =0d;
                // Each id gets a measure equal to its row count and Summary gets their sum, e.g.
                // ids with 2 and 1 rows give 2, 1 and Summary 3.
                for(Object ds :msg_rport_ids)

                {
                    String upn_id= ds.toString().trim();
                    ArrayList m = new ArrayList();
                    double pnd_stgs =0d;
                    pnd_stgs =(MessageCenter_DD.containsKey(upn_id))?((ArrayList)MessageCenter_DD.get(upn_id)).size():0d;
                    m.add(new Double(pnd_stgs));
                    smmry_size+=pnd_stgs;

                    addNewMeasure(upn_id, m);
            }

            ArrayList al = new ArrayList();
              al.add(new Double(smmry_size));

             addNewMeasure("Summary", al);            
                 
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("ERROR", this.entity, "Error Occured in ODBMsgCenTest " + e);
        }
    }


   /**
    * Called first by computeMeasures, so the previous run's rows never mix with the current ones.
    */
   public void freeTest()
   {
      MessageCenter_DD = new HashMap();

   }

 }
