/*
 * Runs a storage array CLI command that lists installed software packages, and turns each package
 * block of its output into one measure row keyed by the package name. The constructor reads the
 * connection parameters and a timeout, then ends the CLI directory with the separator used by the
 * host OS. computeMeasures builds the command line and hands it to executeCommand, which runs it
 * on a helper thread and waits for it to finish. It then scans the output lines, collecting fields
 * until the "IS THIS SYSTEM SOFTWARE" line reports the package and resets the fields to "-".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionNduTest_cf extends GenericTest {
    
    EgUtilities egu;
    String sanIP = "";
    String rptName = "";
    String procName = "";
    String tmpCmd = "";
    String sys_OS = null;
    String arrayName = "";
    String userName = "";
    String passWord = "";
    String str_timeout = "";
    String cliPath = "";
    /**
     * Timeout in seconds from the "timeout" parameter; it is 300 when the parameter is absent,
     * blank or not a whole number.
     */
    long tmp_timeout = 300;
    /**
     * Wait limit given to the execution thread, set in computeMeasures to tmp_timeout plus 10;
     * e.g. 300 gives 310.
     */
    long timeout = 0;
    
    public ClariionNduTest_cf(String[] args) {
        super(args);
        this.setConfigInfoTestFlag(true);
        setMeasureCount(7);
        egu = EgUtilities.createInstance();
        sanIP = getValueForParam("Clariion_IP");
        userName=getValueForParam("username");
        passWord=getValueForParam("password");
        str_timeout=getValueForParam("timeout");
        cliPath = getValueForParam("NavisecCLIPath");
        
        // A value such as "abc" makes Long.parseLong throw, which is logged before falling back to
        // 300.
        if(str_timeout==null || str_timeout.trim().length()==0){
            tmp_timeout= 300;
        }else{
            try{
                tmp_timeout=Long.parseLong(str_timeout);
            }catch(Exception e){
                logToErrorFile("Error","ClariionNduTest_cf.constructor===>timeout",e.toString());
                tmp_timeout = 300;
            }
        }
        
        rptName = this.reportingName;
        if (arrayName == null) {
            arrayName = "";
        }
        if (sanIP == null) {
            sanIP = "";
        }
       // If os.name is missing the constructor returns early, leaving sys_OS null; executeCommand
       // then fails inside its try block, returns null, and computeMeasures sets configError.
       sys_OS = System.getProperty("os.name");
       if(sys_OS == null){
                logToErrorFile("Error","ClariionNduTest_cf.constructor","Operating System Name not Found");
                return;
        }
       sys_OS = sys_OS.trim().toUpperCase();
       // The trailing separator lets cliPath be joined directly with the executable name; e.g. on
       // Windows "C:\cli" becomes "C:\cli\".
       if(sys_OS.startsWith("WIN")){
                cliPath.replace('/','\\');
                if(!cliPath.endsWith("\\"))
                cliPath+="\\";
            }
       else{
                cliPath.replace('\\','/');
                if(!cliPath.endsWith("/"))
                cliPath+="/";
            }
    }
    
    public void computeMeasures(Hashtable h){
       
        // The CLI's -t option gets a value clamped to 3..600 (1 becomes 3, 900 becomes 600), while
        // the thread's wait uses the unclamped value plus 10.
        long t1 = tmp_timeout;
        if(t1<3)
            t1=3;
        if(t1>600)
            t1=600;
        String cmd = "-h "+sanIP+" -User "+userName+" -Password "+passWord+" -scope 0 -t "+t1+" "+"ndu -list";
        // The executable path is quoted so a directory containing spaces stays one token; the bare
        // argument string cmd is also passed on to the thread.
        String cmd_Exe = "\""+cliPath+"naviseccli"+"\" "+cmd;
        timeout = tmp_timeout + 10;
            
        // Element 0 of the result is read as output lines and element 1 as error lines; a null
        // result or one with fewer than two entries marks a configuration error, and no measures
        // are reported.
        ArrayList opVec = executeCommand(cmd_Exe,timeout,cmd,debug);
            if(opVec==null || opVec.size()<2){
                this.configError=true;
                logToErrorFile("Error:","ClariionNduTest_cf.computeMeasures","Cache measures not available");
                return;
            }
            
            ArrayList op = (ArrayList)opVec.get(0);
            ArrayList err = (ArrayList)opVec.get(1);
            // Any error line aborts the whole run, even when output lines are present.
            if(err != null && err.size() > 0) {
                this.configError = true;
                logToErrorFile("Error:","ClariionNduTest_cf.computeMeasures:","Command Execution error"+err);
                return;            
            }
            
            if(op==null || op.size()==0){
                this.configError=true;
                logToErrorFile("Error:","ClariionNduTest_cf.computeMeasures","Ndu measures not available");
                return;
            }
            
            String tmp = "";
            String Name_of_the_software_package = "-";
            String Revision_of_the_software_package = "-";
            String Commit_Required = "-";
            String Revert_Possible = "-";
            String Active_State = "-";
            String Is_Installation_Complete = "-";
            String Is_this_System_Software = "-";
            
            // Prefixes are matched against an upper-cased copy, but values are cut from tmp1, the
            // trimmed original line, so their case is kept.
            for(int i=0;i < op.size();i++){
                tmp = (String)op.get(i);
                String tmp1=tmp.trim();
                if(tmp == null || tmp.trim().length() == 0)
                    continue;
                tmp = tmp.toUpperCase().trim();
                if(tmp.startsWith("NAME OF THE SOFTWARE PACKAGE")){
                    Name_of_the_software_package=getString(tmp1,":");
                    // Hyphens in the package name become spaces; e.g. "Base-Pkg" is reported as
                    // "Base Pkg".
                    if(Name_of_the_software_package.indexOf("-")>-1){
                        Name_of_the_software_package=Name_of_the_software_package.replace('-',' ');
                        Name_of_the_software_package=Name_of_the_software_package.trim();
                    }
                }else if(tmp.startsWith("REVISION OF THE SOFTWARE PACKAGE")){
                    Revision_of_the_software_package=getString(tmp1,":");
                }else if(tmp.startsWith("COMMIT REQUIRED")){
                    Commit_Required=getString(tmp1,":");
                }else if(tmp.startsWith("REVERT POSSIBLE")){
                    Revert_Possible=getString(tmp1,":");
                }else if(tmp.startsWith("ACTIVE STATE")){
                    Active_State=getString(tmp1,":");
                }else if(tmp.startsWith("IS INSTALLATION COMPLETED")){
                    Is_Installation_Complete=getString(tmp1,":");
                }else if(tmp.startsWith("IS THIS SYSTEM SOFTWARE")){
                    // last field of a package block: report the collected package
                    Is_this_System_Software=getString(tmp1,":");
                    // Six values in a fixed order: revision, commit required, revert possible,
                    // active state, installation completed, system software.
                    ArrayList vec = new ArrayList();
                    vec.add(Revision_of_the_software_package);
                    vec.add(Commit_Required);
                    vec.add(Revert_Possible);
                    vec.add(Active_State);
                    vec.add(Is_Installation_Complete);
                    vec.add(Is_this_System_Software);
                    if(debug){
                        logToErrorFile("Info:","ClariionResumeTest_cf.computeMeasures==>reslinst...",vec.toString());
                        System.out.println("[ClariionResumeTest_cf]=FINAL=>........"+vec);
                    }
                    addNewMeasure(Name_of_the_software_package,vec);
                    // The reset means a package block that lacks a field reports "-" for it rather
                    // than the previous package's value.
                    Name_of_the_software_package = "-";
                    Revision_of_the_software_package = "-";
                    Commit_Required = "-";
                    Revert_Possible = "-";
                    Active_State = "-";
                    Is_Installation_Complete = "-";
                    Is_this_System_Software = "-";
                }
                
            }
            
            
    }
    
    
 /**
  * Chooses the thread constructor by OS name: names containing none of UNIX, LINUX, SOLARIS or
  * SUNOS (e.g. "WINDOWS 10") use the forms without sys_OS. start() followed by join() blocks until
  * the thread ends. dt.output is returned only when dt.done is set; otherwise the result is an
  * empty list, which computeMeasures rejects because its size is below 2.
  */
 private ArrayList executeCommand(String cmd,long timeout,String cmdTmp,boolean debug){
        ArrayList opVec = new ArrayList();
        HitachiUSPThread dt = null;
        try{
            // The password is masked in the debug echo of the command line.
            if(debug) System.out.println("[ClariionNduTest_cf].executeCommand() ===> Executable Command===>"
                    +(passWord==null || passWord.length()==0 ? cmd : cmd.replace(passWord,"****")));
             if(sys_OS.indexOf("UNIX")<0 && sys_OS.indexOf("LINUX")<0 && sys_OS.indexOf("SOLARIS")<0 && sys_OS.indexOf("SUNOS")<0){
                    if(debug) dt = new HitachiUSPThread(cmd,timeout,cmdTmp,debug);
                    else dt = new HitachiUSPThread(cmd,timeout,cmdTmp);
                }
                else dt = new HitachiUSPThread(cmd,timeout,cmdTmp,sys_OS,true);
            if(debug) System.out.println("[ClariionNduTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+new Date());
            dt.t.start();
            dt.t.join();
            
         }
            catch(Exception e){
             logToErrorFile("Error","ClariionNduTest_cf.executeCommand",e.toString());
            return null;
        }
       if(dt.done){
           opVec = dt.output;
       }
       return opVec;
    }
    
    /**
     * Returns the trimmed last token after splitting on any delimiter character; e.g. "Revert
     * Possible:   NO" gives "NO", a value that itself contains ':' keeps only its part after the
     * last colon, and a line with no tokens gives "".
     */
    private String getString(String tmp,String s){
        StringTokenizer st = null;
        String kStr = "";
        try{
            st = new StringTokenizer(tmp,s);
            while(st.hasMoreTokens()){
                kStr = st.nextToken();
            }
        }catch(Exception e){
            logToErrorFile("Error:","ClariionNduTest_cf.getString",e.toString());
            return null;
        }
        return kStr.trim();    
    }
    
    /**
     * Runs one collection with the command-line arguments as test parameters.
     */
    public static void main(String[] args){
            ClariionNduTest_cf vc = new ClariionNduTest_cf(args);
            Hashtable h = new Hashtable();
            vc.computeMeasures(h); 
        }
}
