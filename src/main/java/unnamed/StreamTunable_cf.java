/*
 * Reads three stream tunables from a Solaris host reached agentlessly over SSH or rexec and
 * reports them as one row of three measures. The constructor fixes the measure count at 3 and
 * reads the high_security parameter. computeMeasures then picks one branch per call: a row of
 * "##NA##" placeholders when the test is not agentless or is perfmon-based, or a row built from
 * the Hashtable that SemaphoreWinGeneric.getSemaphoreDetails returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class StreamTunable_cf extends GenericTest {
	
	// Added for handling High Security Accounts
	private boolean highSecure = false;
	
	public StreamTunable_cf(String args[]) {
		super(args);		
		setMeasureCount(3); // Initializing newMeasure to 3 model 
		setConfigInfoTestFlag(false); // Setting the test as non-configinfo test		
				
		// Added for handling High Security Accounts
		String highSecurity = getValueForParam("high_security");
		// Only "yes" or "true", in any case, turn high security on; a missing or other value
		// leaves it off.
		if(highSecurity != null && (highSecurity.equalsIgnoreCase("yes") || highSecurity.equalsIgnoreCase("true")))
		{
			highSecure = true;
		}
		else
		{
			highSecure = false;
		}
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {	
		// The agent check comes before the perfmon check, and both report exactly three
		// placeholders so the row fits the measure count set in the constructor.
		if (!meAgentless){
			// not agentless: report NA for all measures
			ArrayList measureArr = new ArrayList();
			measureArr.add("##NA##");measureArr.add("##NA##");measureArr.add("##NA##");
			addNewMeasure(measureArr);
		}else	if (isPerfmon){						
			// perfmon based collection: report NA for all measures
			ArrayList measureArr = new ArrayList();
			measureArr.add("##NA##");measureArr.add("##NA##");measureArr.add("##NA##");
			addNewMeasure(measureArr);			
		}else	if((isSSH || isRexec)){
			String thisOS = alos;
			if(thisOS.equalsIgnoreCase("solaris")){	// this is solaris goto next step, else exit
				// Both checks ignore case; the error is logged and the method returns without
				// adding a row.
				if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){	
					errorMsg = "StreamTunable_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}
				String methodToSolaris = "";
				if (isSSH) {
					methodToSolaris = "ssh";
				} else if (isRexec) {
					methodToSolaris = "rexec";
				}
				SemaphoreWinGeneric semWin = new SemaphoreWinGeneric(methodToSolaris,targetHost,sshPort,aluser,alpassword);	
				
				// Added for handling High Security Accounts
				if(highSecure)
				{
					// The high-security object replaces the plain one built just above, so only
					// one of the two is used.
					semWin = new SemaphoreWinGeneric(methodToSolaris,targetHost,sshPort,aluser,alpassword,highSecure);
				}				
				
				try{
					Hashtable HekaResults = semWin.getSemaphoreDetails();
					// A null or empty result adds no row, unlike the placeholder rows of the
					// non-agentless branches.
					if (HekaResults == null || HekaResults.size() == 0)   return; 
					
					String strStreamPush = "", strStreamMessageSize = "", strIoctl = "";				
					if ( HekaResults.containsKey("NSTRPUSH") ){
						strStreamPush = (String)HekaResults.get("NSTRPUSH");	
						// For example, NSTRPUSH "9" becomes "9 Streams", while a missing or empty
						// value stays empty and is shown as "-" below.
						if (strStreamPush != null  && strStreamPush.length() > 0)   strStreamPush = strStreamPush + " Streams";
					}
					if ( HekaResults.containsKey("STRMSGSZ") ){
						strStreamMessageSize = (String)HekaResults.get("STRMSGSZ");
						if (strStreamMessageSize != null  && strStreamMessageSize.length() > 0)   strStreamMessageSize = strStreamMessageSize + " Streams";
					}
					if ( HekaResults.containsKey("STRCTLSZ") ){
						strIoctl = (String)HekaResults.get("STRCTLSZ");
						if (strIoctl != null  && strIoctl.length() > 0)   strIoctl = strIoctl + " Streams";
					}
					String strCurStreamPush =  (strStreamPush != null  && strStreamPush.length() > 0) ? strStreamPush :  "-";
					String strCurStreamMessageSize =  (strStreamMessageSize != null  && strStreamMessageSize.length() > 0) ? strStreamMessageSize :  "-";
					String strCurIoctl =  (strIoctl != null  && strIoctl.length() > 0) ? strIoctl : "-";
					
					ArrayList kChainArr = new ArrayList();
					// Row order is stream push, message size, control size, and must match the
					// order of the test's three measures.
					kChainArr.add(strCurStreamPush);kChainArr.add(strCurStreamMessageSize);kChainArr.add(strCurIoctl);
					addNewMeasure(kChainArr);
				} catch (Exception e) { e.printStackTrace();}
			}else{
				// Any OS other than Solaris reports nothing.
				return;	
			}
		}
	}	
}
