/*
 * Collects drop-queue statistics from a remote host over ssh or rexec through a PostfixHelper and
 * reports them as one row of eleven numeric measures. The constructor reads the useSUDO and
 * high_security parameters. computeMeasures then checks the target, the agentless mode and the
 * credentials, builds the helper, and parses its "measures" string list into Doubles in a fixed
 * index order before handing them to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DropQueueTest extends GenericTest {
	
	public ArrayList queue_dd = new ArrayList();
	private String useSUDO = "";
	private boolean isUseSUDO = false;
	private boolean highSecure = true;
	public DropQueueTest(String commands[]) {
		super(commands);
		needAgentlessDD = true;
		useSUDO = getValueForParam("useSUDO");
		String h_s = getValueForParam("high_security");
		// Only "yes" or "true" in any letter case turns high security on; a missing or any other
		// value turns it off.
		if(h_s != null && (h_s.equalsIgnoreCase("yes") || h_s.equalsIgnoreCase("true"))) {
			highSecure = true;
		}
		else {
			highSecure = false;
		}
	}

	public void computeMeasures(Hashtable h) {
		try {
			if(targetHost == null || targetHost.equals("")) {
				return;
			}
			
			// Unlike high_security, this comparison is case-sensitive, so "TRUE" or "Yes" leaves
			// sudo off.
			if(useSUDO != null && (useSUDO.equals("true") || useSUDO.equals("yes"))){
				isUseSUDO = true;
			}
			
			// Runs only in agentless mode; otherwise it prints a notice and reports nothing.
			if(meAgentless == false){
				System.out.println("DropQueueTest  will be executed in agentless mode alone");
				return;
			}
			
			if((!isSSH) && (!isRexec)){
			 return;
			} 						
			
			if(isSSH || isRexec){
				// A user or password of "none" (any case) is logged as a configuration error and
				// no connection is attempted.
				if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")){
					errorMsg = "DropQueueTest is configured in Agentless and os/aluser can't  be NONE for " +targetHost;
					logToErrorFile("ERROR",entity,errorMsg);
					return ;
				}
			}	
	        String protocol="";
			// When both flags are set, ssh takes precedence over rexec.
			if(isSSH){
				protocol="ssh";	
			}
			else if(isRexec){
				protocol="rexec";
			}			
			PostfixHelper cfh = null;
			if(highSecure) {
				cfh = new PostfixHelper(protocol,targetHost,sshPort,aluser,alpassword,highSecure);				
			}
			else {
				cfh = new PostfixHelper(protocol,targetHost,sshPort,aluser,alpassword);				
			}
			// The sudo flag must be set before getDropQueueStats so that the collection uses it.
			cfh.setSudoFlag(isUseSUDO);
			
			Hashtable retVal = cfh.getDropQueueStats();
			// A null or empty result ends the run without reporting any measures.
			if(retVal == null || retVal.size() == 0) {
				return;			
			}

	        ArrayList arrayListContainingMeasures =(ArrayList)retVal.get("measures");
	        // queue_dd is replaced with the helper's "ddMeasures" list on every run that gets this
	        // far.
	        queue_dd = (ArrayList) retVal.get("ddMeasures");
	        Double drop_phy_rec = 0.0;
	        Double drop_phy_del_msg_rate =0.0;
			Double drop_phy_enq_msg_rate =0.0 ;
			Double drop_phy_cur_msg_rate ;
			Double drop_phy_pend_control_recs_cnt ;
			Double drop_phy_retry_control_recs_cnt ;
			Double drop_phy_pend_msg_recs_cnt ;
			Double drop_phy_retry_msg_recs_cnt ;
			Double drop_phy_cpu_idle ;
			Double drop_phy_cpu_busy ;

	        
	        // The list must hold at least eleven numeric strings; a shorter list or an unparsable
	        // entry throws, and the catch below skips the upload.
	        if (arrayListContainingMeasures != null
					&& arrayListContainingMeasures.size() > 0) {
				
				drop_phy_rec =Double.valueOf((((String) arrayListContainingMeasures.get(0))).trim());
				
				drop_phy_del_msg_rate =Double.valueOf((((String) arrayListContainingMeasures.get(1))).trim());
				
				drop_phy_enq_msg_rate =Double.valueOf((((String) arrayListContainingMeasures.get(2))).trim());
				
				drop_phy_cur_msg_rate =Double.valueOf((((String) arrayListContainingMeasures.get(3))).trim());
				
				drop_phy_pend_control_recs_cnt =Double.valueOf((((String) arrayListContainingMeasures.get(4))).trim());			
				
				drop_phy_retry_control_recs_cnt =Double.valueOf((((String) arrayListContainingMeasures.get(5))).trim());
				
				drop_phy_pend_msg_recs_cnt =Double.valueOf((((String) arrayListContainingMeasures.get(6))).trim());
				
				drop_phy_retry_msg_recs_cnt =Double.valueOf((((String) arrayListContainingMeasures.get(7))).trim());
				
				drop_phy_cpu_idle =Double.valueOf((((String) arrayListContainingMeasures.get(8))).trim());
				
				drop_phy_cpu_busy =Double.valueOf((((String) arrayListContainingMeasures.get(9))).trim());
				
				Double drop_phy_disk_util=Double.valueOf((((String) arrayListContainingMeasures.get(10))).trim());
	        	        
				// Order matters: positions 0 to 10 of the uploaded row mirror positions 0 to 10 of
				// the helper's list.
				ArrayList measures  = new ArrayList();
				measures.add(drop_phy_rec);
				measures.add(drop_phy_del_msg_rate);
				measures.add(drop_phy_enq_msg_rate);
				measures.add(drop_phy_cur_msg_rate);
				measures.add(drop_phy_pend_control_recs_cnt);
				measures.add(drop_phy_retry_control_recs_cnt);
				measures.add(drop_phy_pend_msg_recs_cnt);
				measures.add(drop_phy_retry_msg_recs_cnt);				
				measures.add(drop_phy_cpu_idle);
				measures.add(drop_phy_cpu_busy);
				measures.add(drop_phy_disk_util);
				
				System.out.println("Going to upload measures for DropQueueTest ");	
				addNewMeasure(measures);
				System.out.println("Measures uploaded  for DropQueueTest ");	
			}
				        		
		} catch(Exception ee){
			System.out.println("Exception occured with DropQueueTest ______");
			ee.printStackTrace();
			return;
		}	
		return;
	}
}
