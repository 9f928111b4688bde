/*
 * Collects Postfix deferred-queue statistics from a remote host in agentless mode, over SSH or
 * rexec through PostfixHelper, and reports eleven values as one measure list. The constructor
 * reads the useSUDO and high_security parameters. computeMeasures then checks the host, the mode
 * and the credentials, builds the helper, parses its string results into numbers and stores the
 * helper's detailed rows in queue_dd. Early exits, and failures before addNewMeasure, end the run
 * with no measure added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * DeferredQueueTest gathers the deferred queue stats of the mail server
 */
public class DeferredQueueTest extends GenericTest {

	
	/**
	*  array to store the obtained dd measures	
	*/
        public ArrayList queue_dd = new ArrayList();

	/**
	 * Raw parameter text, compared case-sensitively against true and yes in computeMeasures.
	 */
	private String useSUDO = "";
	private boolean isUseSUDO = false;
    	/**
    	 * Set only from the high_security parameter: yes or true, in any case, turns it on, and
    	 * anything else, including a missing value, turns it off.
    	 */
    	private boolean highSecure = true;

    public DeferredQueueTest(String[] args)
    {
        super(args);
        needAgentlessDD = true;
        useSUDO = getValueForParam("useSUDO");

	String temp1 = getValueForParam("high_security");
	if ((temp1 != null) && (temp1.equalsIgnoreCase("yes") || temp1.equalsIgnoreCase("true"))) {	
		highSecure = true;
	} else {
	 	highSecure = false;
	}
    
    }

    /**
     * This method gathers the deferred queue stats of the mail server
     * @param hash A hashtable that holds the configuration details
     */
    public void computeMeasures(Hashtable hash)
    {
        try
        {
        //check whether the hostname is exists or not
        if(targetHost== null || targetHost.equals(""))        
	return;

        // Only ever set to true here, so once it is on it stays on for later runs of this object.
        if ((useSUDO != null) && (useSUDO.equals("true") || useSUDO.equals("yes"))) {
	        isUseSUDO = true;
	}

        // Without agentless mode the test does nothing beyond printing this notice.
        if(!meAgentless)
        {
            System.out.println("DeferredQueueTest  will be executed in agentless mode alone");
            return;
        }

        // also make sure to execute this monitor if any one of rexec/ssh flag is true
        if(isRexec || isSSH)
        {

                 // A password or user of none, in any case, means no remote login is possible, so
                 // the run is logged as an error and stops.
                 if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
                 {
	  	       errorMsg = "DeferredQueueTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
                       logToErrorFile("ERROR",entity, errorMsg);
                       return;
                 }
                 PostfixHelper postHelper = null;
		 String acqType = "";
		// SSH is chosen when both flags are set.
		if (isSSH) {
			acqType = "ssh";
		} else if (isRexec) {
			acqType = "rexec";
		}

                // The six-argument constructor carries the high-security flag; otherwise the
                // five-argument form is used.
                if(highSecure) {
              		 postHelper = new PostfixHelper(acqType, this.targetHost, this.sshPort, this.aluser, this.alpassword,highSecure);
		} else {
            	 	 postHelper = new PostfixHelper(acqType, this.targetHost, this.sshPort, this.aluser, this.alpassword);
        	}
	        postHelper.setSudoFlag(isUseSUDO);

                Hashtable rData = postHelper.getDeferredQueueStats();
                // No data from the helper means no measure for this run.
                if(rData== null || rData.size() ==0)
                {
                    return;
                }
                ArrayList measures_list = (ArrayList)rData.get("measures");
		// Replaced on every fetch that returns data; it becomes null if the helper supplies no
		// ddMeasures entry.
		queue_dd        = (ArrayList)rData.get("ddMeasures");

                // The list must hold at least eleven numeric strings in the fixed order read
                // below; fewer entries or text that does not parse throws, and the outer catch
                // prints the trace with nothing added.
                if(measures_list!=null && measures_list.size()> 0)
                {
			Double defQueue = 0.0;
			Double msgsToDlvr = 0.0, msgsDlvrd = 0.0;
			Double msgsToBounce = 0.0, msgsBounced = 0.0;
			Double msgsToCloseHist = 0.0, msgsClosedHist = 0.0;
			Double msgsInQueue = 0.0;

                        //capture the no.of messages in the deferred queue
                        defQueue = Double.valueOf(((String)measures_list.get(0)).trim()).doubleValue();

			msgsToDlvr = Double.valueOf(((String)measures_list.get(1)).trim()).doubleValue();
			msgsDlvrd = Double.valueOf(((String)measures_list.get(2)).trim()).doubleValue();

			msgsToBounce = Double.valueOf(((String)measures_list.get(3)).trim()).doubleValue();
			msgsBounced = Double.valueOf(((String)measures_list.get(4)).trim()).doubleValue();

			msgsToCloseHist = Double.valueOf(((String)measures_list.get(5)).trim()).doubleValue();
			msgsClosedHist = Double.valueOf(((String)measures_list.get(6)).trim()).doubleValue();

			msgsInQueue = Double.valueOf(((String)measures_list.get(7)).trim()).doubleValue();

			/** ******** Main Monitor Data Block ************ **/
			Double msId = Double.valueOf(((String)measures_list.get(8)).trim()).doubleValue();
			Double status = Double.valueOf(((String)measures_list.get(9)).trim()).doubleValue();
			Double instances = Double.valueOf(((String)measures_list.get(10)).trim()).doubleValue();

                        // The order here fixes the measure order: defQueue, the msgsToDlvr and
                        // msgsDlvrd pair, the msgsToBounce and msgsBounced pair, the
                        // msgsToCloseHist and msgsClosedHist pair, msgsInQueue, then msId, status
                        // and instances.
                        ArrayList al = new ArrayList();

			al.add(defQueue);
			al.add(msgsToDlvr);
			al.add(msgsDlvrd);
			al.add(msgsToBounce);
			al.add(msgsBounced);
			al.add(msgsToCloseHist);
			al.add(msgsClosedHist);
			al.add(msgsInQueue);
                        al.add(msId);
                        al.add(status);
                        al.add(instances);

                        addNewMeasure(al);
                }

            return ;
        }
        }catch(Exception e)
        {
                System.out.println("Exception occured with DeferredQueueTest ______");
                e.printStackTrace();
        }

    }

}
