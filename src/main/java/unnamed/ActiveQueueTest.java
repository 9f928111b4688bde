/*
 * Collects Postfix active-queue statistics over SSH or rexec, in agentless mode only. The
 * constructor reads the useSUDO and high_security parameters. computeMeasures picks a
 * PostfixHelper constructor by the security flag and asks the helper for a table. It stores that
 * table's "ddMeasures" list in queue_dd and reports the eleven strings under "measures" as
 * Doubles, in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ActiveQueueTest extends GenericTest {
	/**
	 * Replaced on every run that gets a non-empty table, before the measure list is checked; it
	 * becomes null if that table has no "ddMeasures" entry.
	 */
	public ArrayList queue_dd = new ArrayList();
	private String useSUDO = "";
	private boolean isUseSUDO = false;
	private boolean highSecure = true;

	public ActiveQueueTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		useSUDO = getValueForParam("useSUDO");
		String sp = getValueForParam("high_security");
         // Only "yes" or "true", in any case, keep high security on; a missing parameter turns it
         // off despite the field's default.
         if(sp !=null && (sp.equalsIgnoreCase("yes") || sp.equalsIgnoreCase("true")) )
    		 	highSecure = true;
		 else
			highSecure = false;

	}

	public void computeMeasures(Hashtable ht) {

		try {
			if (targetHost == null || targetHost.equals(""))
				return;
			// Matched case-sensitively, unlike high_security; the flag is only ever set to true,
			// so once on it stays on for later runs of this object.
			if (useSUDO != null && (useSUDO.equals("true") || useSUDO.equals("yes"))) {
				isUseSUDO = true;
			}

			if (!meAgentless) {
				System.out.println("ActiveQueueTest  will be executed in agentless mode alone");
				return;
			} else if (isSSH || isRexec) {
				// A password or user equal to "none", in any case, ends the run with a logged
				// error.
				if (alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
					errorMsg = "ActiveQueueTest is configured in Agentless and os/aluser can't  be NONE for "
							+ targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}

				String protocol = "";
				if (isSSH) {
					protocol = "ssh";
				} else if (isRexec) {
					protocol = "rexec";
				}
				PostfixHelper postfixHlpr= null;
				if(highSecure){
					  postfixHlpr= new PostfixHelper(protocol, targetHost, sshPort, aluser, alpassword, highSecure);
					System.out.println("[ActiveQueueTest] enter into high security");
				}
				else{
					 postfixHlpr= new PostfixHelper(protocol, targetHost, sshPort, aluser, alpassword);
				}

				postfixHlpr.setSudoFlag(isUseSUDO);
				Hashtable dataTable = postfixHlpr.getActiveQueueStats();

				// A null or empty table means nothing was collected, so no measures are added.
				if (dataTable == null || dataTable.isEmpty())
					return;

				ArrayList msrmts = (ArrayList) dataTable.get("measures");

				queue_dd = (ArrayList) dataTable.get("ddMeasures");
				double totalmailgblr = 0;

				if (msrmts != null && msrmts.size() > 0) {
					// Positions 0 to 10 are read as trimmed numeric strings; a short list or a
					// non-numeric entry throws, the outer catch prints it, and no measures are
					// added for this run.
					Double tot_mail_blr = Double.valueOf(((String) msrmts.get(0)).trim());

					Double tot_mail_blr_hrs_1 = Double.valueOf(((String) msrmts.get(1)).trim());
					Double tot_mail_blr_hrs_12 = Double.valueOf(((String) msrmts.get(2)).trim());
					Double tot_mail_blr_hrs_24 = Double.valueOf(((String) msrmts.get(3)).trim());

					Double tot_mail_del_1 = Double.valueOf(((String) msrmts.get(4)).trim());
					Double tot_mail_del_12 = Double.valueOf(((String) msrmts.get(5)).trim());
					Double tot_mail_mt_24 = Double.valueOf(((String) msrmts.get(6)).trim());

					Double vol_msg_12 = Double.valueOf(((String) msrmts.get(7)).trim());
					Double vol_msg_3 = Double.valueOf(((String) msrmts.get(8)).trim());
					Double vol_msg_48 = Double.valueOf(((String) msrmts.get(9)).trim());

					Double entry_mail = Double.valueOf(((String) msrmts.get(10)).trim());

					ArrayList msr = new ArrayList();
					msr.add(tot_mail_blr);
					msr.add(tot_mail_blr_hrs_1);
					msr.add(tot_mail_blr_hrs_12);
					msr.add(tot_mail_blr_hrs_24);
					msr.add(tot_mail_del_1);
					msr.add(tot_mail_del_12);
					msr.add(tot_mail_mt_24);
					msr.add(vol_msg_12);
					msr.add(vol_msg_3);
					msr.add(vol_msg_48);
					msr.add(entry_mail);
					addNewMeasure(msr);
				}

			}
		} catch (Exception e) {
			System.out.println("Exception occured with ActiveQueueTest ______");
			e.printStackTrace();
		}

	}

}
