/*
 * Runs a PowerShell script that reports the data-store status of a site, then turns each usable
 * output line into one numeric status measure. computeMeasures first empties ddHash, then runs the
 * script, either directly or through eGRunAs when a username is configured. Each line is split on
 * '#'. The first three fields decide whether the line is kept. ddHash keeps the full token list
 * under the same "field0:field1" key that names the measure, so CtxXcXDDSTest_DD can read the
 * remaining fields for the detailed view of that key. freeTest and every new computeMeasures call
 * replace ddHash, so the detail data only ever reflects the latest run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDDSTest extends GenericTest{

    /**
     * Maps "key:name" to the whole token list of one script output line, for example "k1:SiteA" to
     * [k1, SiteA, OK, ...]; read by CtxXcXDDSTest_DD.
     */
    public Hashtable ddHash=new Hashtable();
    
    //info required for eGRunAs
    public String username="";
    public String password="";
    public String domainName="";
    /**
     * Static path shared by all instances; the script path is wrapped in double quotes only when
     * it is run through eGRunAs.
     */
    public static String command=EgInstallInfo.getInstallDir()+"/lib/XcXenDesktopDataStore.ps1";
    public static String eGRunAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe";
    
    
    public CtxXcXDDSTest(String[] args){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
     
       // A parameter counts as unset when it is missing or trims to "Null" or "None" in any letter
       // case; otherwise the value is stored as given, without trimming.
       String usernameParam=getValueForParam("Username");
        if((usernameParam != null &&
           (!usernameParam.trim().equalsIgnoreCase("Null")) &&
           (!usernameParam.trim().equalsIgnoreCase("None")))){
            username=usernameParam;            
            // Only a usable Username sets this flag; Password and Domain do not.
            AgentDiscovery.isToRunDiscovery = true;           
        }
        
        String passwordParam=getValueForParam("Password");
        if((passwordParam != null &&
           (!passwordParam.trim().equalsIgnoreCase("Null")) &&
           (!passwordParam.trim().equalsIgnoreCase("None")))){
            password=passwordParam;           
          
        }
          
        String domainParam=getValueForParam("Domain");
        if((domainParam != null &&
           (!domainParam.trim().equalsIgnoreCase("Null")) &&
           (!domainParam.trim().equalsIgnoreCase("None")))){
            domainName=domainParam;           
            
        } 
        if(EgMainAgent.isPSSignedScriptEnabled){
          command=EgInstallInfo.getInstallDir()+"/lib/XcXenDesktopDataStore.ps1"; 
        }
    }

    public void freeTest(){
        // Drops the detail tokens of the last run, so CtxXcXDDSTest_DD finds nothing until
        // computeMeasures runs again.
        ddHash=new Hashtable();
    }
    
    
    public void computeMeasures(Hashtable computeParams){
           
        try{
            
            
            // Reset before any early return, so an agentless, failed or empty run never leaves the
            // previous run's rows behind.
            ddHash=new Hashtable();
            
            if(meAgentless)
                return;
            
            ArrayList dsOutput =null;
            
            EgUtilities util=EgUtilities.createInstance();
                      
           
            // A non-empty username selects the eGRunAs path, which passes username, the oldencrypt
            // form of the password, the domain and a powershell command line.
            if(username.length() > 0){
                String policy="ByPass";
                // The execution policy is ByPass unless signed scripts are enabled, in which case
                // it is RemoteSigned.
                if(EgMainAgent.isPSSignedScriptEnabled){
                policy="RemoteSigned"; 
                }
                  String egRunAsCommand=eGRunAs + " "+
                                  username + " "+
                                  EgCrypt.oldencrypt(password) + " "+
                                  domainName + " "+
                                  "powershell.exe -InputFormat none -ExecutionPolicy "+policy+" -command ";
                  //the script path is enclosed in double quotes
                  egRunAsCommand+="\"" + command +"\"";
                  dsOutput=util.getExecOutputLinesFromeGRunas(egRunAsCommand);
                 
                  

            }
            else{
                // Without a username the script runs under the agent's own account.
                dsOutput=util.getExecOutputLinesForPSCommand(command);
               }
           
           
            // The utility result is expected to hold stdout lines at index 0 and stderr lines at
            // index 1; anything shorter yields no measures.
            if(dsOutput == null || dsOutput.size()<2)
                return;
            
            
            ArrayList stdOut = (ArrayList)dsOutput.get(0);
            ArrayList stdErr = (ArrayList)dsOutput.get(1);
            
            
            // Any stderr output at all aborts the run, even if stdout also has valid lines, so no
            // measure is reported for that cycle.
            if((stdErr != null) && (stdErr.size()>0)){
                String errTxt = stdErr.toString();
                logToErrorFile("ERROR", "CtxXcXDDSTest", "Could not execute powershell command. Please ensure that Citrix Powershell SDK is installed.");
                logToErrorFile("ERROR", "CtxXcXDDSTest", errTxt);                
                return;
            }
            
                  
            
            int len=stdOut.size();
                           
            //each line holds '#'-separated fields
            for(int ii=0; ii<len; ii++){
                
                String line=(String)stdOut.get(ii);
                if(line == null || line.trim().length() == 0)
                    continue;
                
                // Fields are trimmed by myTokenizer, so "k1 # SiteA # OK" gives [k1, SiteA, OK].
                ArrayList tokens=myTokenizer(line.trim(), "#");
                
                // Lines with fewer than 6 fields are skipped, as are lines whose first three
                // fields are blank.
                if(tokens == null || tokens.size() <6)
                    continue;
                
                String key=(String)tokens.get(0);
                if(key == null || key.trim().length()==0)
                    continue;

                String name=(String)tokens.get(1);
                if(name == null || name.trim().length()==0)
                    continue;
                
                String statusStr=(String)tokens.get(2);
                if(statusStr == null || statusStr.trim().length()==0)
                    continue;
              
                
                double statusVal=getStatus(statusStr);
               
                // Example: "k1#SiteA#OK#db#v#c" gives the key "k1:SiteA" and the status 1.
                String ddKey=key+":"+name;
                // If the same key appears twice in one run, the later line's tokens replace the
                // earlier ones in the table.
                ddHash.put(ddKey, tokens);
                
                ArrayList al=new ArrayList();
                al.add(new Double(statusVal));
                // Each measure carries one value, the status code from getStatus.
                addNewMeasure(ddKey, al);
            }
            
        }catch(Exception e){
            // Any runtime exception, including a ClassCastException on unexpected output types, is
            // logged against the entity and ends the run with whatever has been collected so far.
            String errStr=EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }
     
        
       
        
    }//end of computeMeasures
    
    
    /**
     * Splits on every occurrence of the separator and trims each piece, keeping empty pieces:
     * "a##b" gives [a, "", b] and "a#b#" gives [a, b, ""]. Null or empty content gives an empty
     * list.
     */
    private ArrayList myTokenizer(String content, String separator){
    
        if(content == null || content.length() == 0)
            return new ArrayList();
        
        ArrayList tokens=new ArrayList();

        int seploc=0;
        int fromIndex=0;
        
        // Each loop step takes the text between fromIndex and the next separator, then moves past
        // it; the text after the last separator is added once the loop ends.
        seploc=content.indexOf(separator);
        while(seploc >= 0){
            
            tokens.add(content.substring(fromIndex, seploc).trim());
                
            fromIndex=seploc+separator.length();
            seploc=content.indexOf(separator, fromIndex);
           
        }
       
        
        // Without this step the final field (and the only field when there is no separator) would
        // be lost.
        tokens.add(content.substring(fromIndex).trim());
        
      
        return tokens;
    }

    /**
     * Maps a status word, in any letter case, to a code from 1 to 13, for example "OK" to 1 and
     * "DBNotFound" to 11. Any unrecognised word falls back to 10, the same code as "Unknown". The
     * input must not be null; computeMeasures checks this before calling.
     */
    private int getStatus(String statusVal){ 
        int retVal=10;
        
        if(statusVal.equalsIgnoreCase("OK")){
               retVal=1;
        }else if(statusVal.equalsIgnoreCase("DBUnconfigured")){
               retVal=2;
        }else if(statusVal.equalsIgnoreCase("DBRejectedConnection")){
               retVal=3;
        }else if(statusVal.equalsIgnoreCase("InvalidDBConfigured")){
               retVal=4;
        }else if(statusVal.equalsIgnoreCase("DBNewerVersionThanService")){
               retVal=5;
        }else if(statusVal.equalsIgnoreCase("DBOlderVersionThanService")){
               retVal=6;
        }else if(statusVal.equalsIgnoreCase("DBVersionChangeInProgress")){
               retVal=7;
        }else if(statusVal.equalsIgnoreCase("PendingFailure")){
               retVal=8;
        }else if(statusVal.equalsIgnoreCase("Failed")){
               retVal=9;    
        }else if(statusVal.equalsIgnoreCase("Unknown")){
               retVal=10;
        }else  if(statusVal.equalsIgnoreCase("DBNotFound")){
                retVal=11;
        }else if(statusVal.equalsIgnoreCase("DBMissingOptionalFeature")){
                 retVal=12;
        }else if(statusVal.equalsIgnoreCase("DBMissingMandatoryFeature")){
                 retVal=13;
        }
	
	
        return retVal;
                
    }
    
    /**
     * Builds the test from command-line arguments and runs a single collection with empty compute
     * parameters.
     */
    public static void main(String ss[]){
       new CtxXcXDDSTest(ss).computeMeasures(new Hashtable());
    }
   
}
