/*
 * Reports, for each SCAN listener of an Oracle RAC cluster, whether it is enabled and whether it
 * is running, plus a Summary row holding how many listeners were found. debugComputeMeasures runs
 * srvctl status scan_listener, either locally through EgUtilities or over EgJavaSSH, whichever the
 * constructor set up. It parses each output line by its token count into a per-listener list and
 * turns each list into a measure. The node of every running listener is kept in listenerDDHash for
 * OraRacLsStTest_DD, and freeTest replaces that table with an empty one.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *   This test reports the enabled and running status of the SCAN listeners
 *   of an Oracle RAC cluster, plus the number of listeners found.
 */
public class OraRacLsStTest extends GenericTest{
    private boolean service = true;
    private String serviceName = "";
    /**
     * Filler for the measure slots a row does not carry: the two status slots of the Summary row
     * and the count slot of each listener row.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;
    private String sys_OS = "";
    /**
     * Shared by every instance and filled once from EgTesterInfo by the constructor; the empty
     * value marks it as not loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for loading fieldSep; new String gives a distinct object, so this lock is not
     * shared with the interned literal "x".
     */
    private static String sync0 = new String("x");

    // listener name -> node the listener is running on, read by OraRacLsStTest_DD
    public Hashtable  listenerDDHash = new Hashtable();


    /**
     * Local command runner, created only in perfmon mode; ssh is created only in SSH or Rexec mode
     * with a user and password other than NONE, so at most one of the two is non-null.
     */
    private EgUtilities egu = null;
    private EgJavaSSH ssh = null;


    public OraRacLsStTest(String args[]) {
        super(args);

        if (isPerfmon) egu = EgUtilities.createInstance();
        else if((isSSH || isRexec) && !(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))){
               ssh = new EgJavaSSH(targetHost, sshPort,  aluser,  alpassword);
            }

        // the separator is shared by all instances, so it is loaded only once
        if(fieldSep.length()==0){
	        synchronized(sync0){
                // Checked again inside the lock so that two instances built at the same time do
                // not both load the separator.
                if(fieldSep.length() == 0){
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }
    }

    /**
     * Does the whole measurement; h is not read and debug is not used. Any exception thrown while
     * running or parsing ends in the catch below, which logs it and adds no further measures.
     */
    public void debugComputeMeasures(Hashtable h, boolean debug) {
        try{

            // Only agentless configurations run the command; otherwise the method adds no measure.
            if(!meAgentless) return;

            ArrayList cmdOutList = new ArrayList();
            String pathCmd = "srvctl status scan_listener";

            System.out.println(entity+" pathCmd :"+pathCmd+" targetHost :"+targetHost+" reportingName :"+reportingName);

                if (isPerfmon) {
                        cmdOutList = egu.getExecOutputLines(pathCmd);
                }

                else if(isSSH || isRexec){ // lets the user know if user/pwd fields are not correct
                    // Without credentials the constructor left ssh null, so this check has to come
                    // before ssh.executeCommand.
                    if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
                        errorMsg = entity+" is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
                        logToErrorFile("ERROR :",entity,  errorMsg);
                        return;
                    }
                    cmdOutList = ssh.executeCommand(pathCmd);
                }

                System.out.println(entity+" cmdOutList :"+cmdOutList+" targetHost :"+targetHost+" reportingName :"+reportingName);

                Hashtable listenerMetricHash = new Hashtable();

                // With no output at all, Summary reports the -5 filler in both status slots and a
                // listener count of 0.
                if (cmdOutList == null || cmdOutList.size() == 0){ // completely empty output list

                    errorMsg = entity+" Empty command output for the :"+targetHost;
                    logToErrorFile("ERROR :",entity,  errorMsg);

                    ArrayList summaryList = new ArrayList();
                    summaryList.add(new Double(DEFAULT_MINUS_FIVE));
                    summaryList.add(new Double(DEFAULT_MINUS_FIVE));
                    summaryList.add(new Double(0));
                    System.out.println(entity+" summaryList :"+summaryList+" targetHost :"+targetHost+" reportingName :"+reportingName);
                    addNewMeasure("Summary",summaryList);
                    return;

                }

                // The output is used as a list of two lists: index 1 is checked here and index 0
                // is parsed below. Any entry in index 1 makes the run report only the same default
                // Summary as above.
                ArrayList tmpList = (ArrayList)cmdOutList.get(1);

                if (tmpList!=null && tmpList.size()>0){

                    ArrayList summaryList = new ArrayList();
                    summaryList.add(new Double(DEFAULT_MINUS_FIVE));
                    summaryList.add(new Double(DEFAULT_MINUS_FIVE));
                    summaryList.add(new Double(0));
                    System.out.println(entity+" summaryList :"+summaryList+" targetHost :"+targetHost+" reportingName :"+reportingName);
                    addNewMeasure("Summary",summaryList);
                   return;

                }


                // Lines to parse come from the first inner list; if it is empty the method returns
                // without any measure, not even a Summary.
                cmdOutList = (ArrayList)cmdOutList.get(0);

                if(cmdOutList == null || cmdOutList.size()==0 ) return;

                String str = "";
                for(int k=0; k<cmdOutList.size();k++){

                    str = (String)cmdOutList.get(k);

                    if(str == null)continue;
                    str = str.trim();
                    if(str .trim().length()==0)continue;

                     // Each line is classified only by its token count, as in the examples: 5
                     // tokens is the enabled line, 8 the running line, and 6 is treated as not
                     // running. Any other count is ignored.
                     StringTokenizer stk = new StringTokenizer(str);
                     //e.g SCAN Listener LISTENER_SCAN2 is enabled
                     //e.g SCAN Listener LISTENER_SCAN2 is running on node  xyz
                     String lname = "";
                     String temp  = "";
                     String status = "";
                     String instanceName="";


                    if(stk.hasMoreElements()){
                            int len = stk.countTokens();
                            // Only an "Enabled" status creates the listener's list, with 1.0 in
                            // slot 0; a five-token line with any other status leaves no entry, so
                            // later lines for that listener are dropped.
                            if(len == 5){
                                // enabled listener
                                temp = stk.nextToken();// scan
                                temp = stk.nextToken();// listenere
                                lname = stk.nextToken(); //listener_name
                                temp= stk.nextToken();//is
                                status = stk.nextToken().trim();// enabled
                                if(status== null || status.trim().length()==0)continue;

                                if(status.equalsIgnoreCase("Enabled")){
                                    ArrayList tempList = new ArrayList();
                                    tempList.add(new Double(1.0));//  enabled
                                    listenerMetricHash.put(lname,tempList);
                                }

                            }

                            // Running and not-running lines only append to a list that an enabled
                            // line already created, so the enabled line for a listener has to come
                            // first in the output.
                            if(len == 8){
                                //running lname
                                temp = stk.nextToken();// scan
                                temp = stk.nextToken();// listenere
                                lname = stk.nextToken(); //listener_name
                                temp= stk.nextToken();//is
                                status = stk.nextToken();// running
                                if(status== null || status.trim().length()==0)continue;

                                if(status.trim().equalsIgnoreCase("running")){
                                    temp = stk.nextToken();// on
                                    temp = stk.nextToken();// node
                                    instanceName = stk.nextToken();//nodename
                                    // Appends 1.0 as slot 1 and the node name as slot 2, e.g.
                                    // "SCAN Listener LISTENER_SCAN2 is running on node xyz" turns
                                    // [1.0] into [1.0, 1.0, "xyz"].
                                    if(listenerMetricHash != null && listenerMetricHash.containsKey(lname)){
                                        ArrayList tempList = ((ArrayList)listenerMetricHash.get(lname));

                                        tempList.add(new Double(1.0));// running status

                                        tempList.add(new String(instanceName));

                                        listenerMetricHash.put(lname,tempList);


                                    }

                                }

                            }

                            // Only the first three tokens are read, so any six-token line appends
                            // 0.0 as the running flag, with no node name.
                            if(len == 6){
                                // listener not running
                                temp = stk.nextToken();// scan
                                temp = stk.nextToken();// listenere
                                lname = stk.nextToken(); //listener_name

                                if(listenerMetricHash != null && listenerMetricHash.containsKey(lname)){
                                        ArrayList tempList = ((ArrayList)listenerMetricHash.get(lname));
                                        tempList.add(new Double(0.0));
                                        listenerMetricHash.put(lname,tempList);
                                }
                            }
                    }
                }// parent for loop
                System.out.println(entity+" listenerMetricHash :"+listenerMetricHash+" targetHost :"+targetHost+" reportingName :"+reportingName);
                if (listenerMetricHash != null){
                    double vcnt = 0;
                    ArrayList measureList = null;
                    // The count is the number of listeners that produced an enabled entry, not the
                    // number of output lines.
                    vcnt = listenerMetricHash.size();
                    String  lname  = "";
                    for(Enumeration enm = listenerMetricHash.keys();enm.hasMoreElements();){
                          lname = (String)enm.nextElement();
                          if(lname == null || lname.trim().length()==0)continue;
                          ArrayList tempList = (ArrayList)listenerMetricHash.get(lname);
                          if(tempList==null || tempList.size()==0)continue;
                          // Slot 0 is the enabled flag and slot 1 the running flag; slot 2, the
                          // node, exists only when the running flag is 1.
                          double listenerEnabledStatus = ((Double)tempList.get(0)).doubleValue();
                          double listenerRuningStatus = ((Double)tempList.get(1)).doubleValue();
                          // Only running listeners get a node in listenerDDHash. Entries are added
                          // here but never removed, which is why freeTest replaces the table.
                          if(listenerRuningStatus == 1){
                              String instName = (String)tempList.get(2);
                              listenerDDHash.put(lname,instName);
                          }
                          // Listener row is [enabled, running, -5], e.g. [1.0, 0.0, -5.0] for an
                          // enabled listener that is not running.
                          measureList = new ArrayList();
                          measureList.add(new Double(listenerEnabledStatus));
                          measureList.add(new Double(listenerRuningStatus));
                          measureList.add(new Double(DEFAULT_MINUS_FIVE));// RAC Server count is set only in Summary
                          System.out.println("Info :"+lname+" measureList :"+measureList);
                          addNewMeasure(lname,measureList);

                    }// for loop

                    // With no parsed listener no Summary is added; with two listeners the Summary
                    // is [-5, -5, 2].
                    if (vcnt > 0 ){
                        ArrayList summaryList = new ArrayList();
                        summaryList.add(new Double(DEFAULT_MINUS_FIVE));
                        summaryList.add(new Double(DEFAULT_MINUS_FIVE));
                        summaryList.add(new Double(vcnt));

                        System.out.println(entity+" summaryList :"+summaryList+" targetHost :"+targetHost+" reportingName :"+reportingName);
                        addNewMeasure("Summary",summaryList);

                    }// if (vcnt > 0 )

                }//if (listenerMetricHash != null)
                return;
         }
        catch(Exception e){
                    e.printStackTrace();
                    logToErrorFile("Error :",entity+" debugComputeMeasure() Exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName,e.toString());
                    return ;
        }

    }
    /**
     * Drops the listener-to-node pairs of the previous run so OraRacLsStTest_DD cannot report a
     * node for a listener that has since stopped.
     */
    public void freeTest() {

       listenerDDHash = new Hashtable();
    }

    /**
     * Entry point with debugging off; runs the same code as the standalone main.
     */
    public void computeMeasures(Hashtable h) {
         debugComputeMeasures(h,false);
    }







     public static void main(String args[]){
         // *********   DB Standalone Mode  *********
         // Used for debugging. Not to be used by agent.
       OraRacLsStTest tst = new OraRacLsStTest(args);
       Hashtable h = new Hashtable();
       tst.debugComputeMeasures(h,true);
       return;

    }

}
