/*
 * Collects Postfix hold-queue statistics from the target host, but only in agentless mode over SSH
 * or rexec with real credentials. computeMeasures builds a PostfixHelper for the chosen transport
 * and applies the sudo and high-security settings from the parameters. It then reads the eleven
 * values in the "measures" list as Doubles and reports them in one addNewMeasure call. The
 * "ddMeasures" list from the same result is kept in queue_dd.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HoldQueueTest extends GenericTest{

	/**
	 * Replaced on every run that gets a non-empty result from the helper, and is null if that
	 * result has no "ddMeasures" key.
	 */
	public ArrayList queue_dd=new ArrayList();

	private String useSUDO="";
	/**
	 * Set to true in computeMeasures only when useSUDO is exactly "true" or "yes", which is
	 * case-sensitive, and it is never reset to false.
	 */
	private boolean isUseSUDO=false;

	private boolean highSecure=true;

	/**
	 *	Constructor for this class calls base class constructor and initialise the member 
	 *	variables
	 */
	public HoldQueueTest(String argv[]) {
		super(argv);
		needAgentlessDD=true;
		useSUDO=getValueForParam("useSUDO");
		String highSec=getValueForParam("high_security");
		// The initial value of highSecure is always overwritten here: it is true only for "yes" or
		// "true" in any case, and false when the parameter is missing.
		if ((highSec!=null) && (highSec.equalsIgnoreCase("yes") || highSec.equalsIgnoreCase("true")))
			highSecure=true;
		else
			highSecure=false;
	}

	/**
	*	Implements the abstract method of GenericTest 
	*/
	public void computeMeasures(Hashtable dynamicInfoHash) {
		try {
			if ( targetHost==null || targetHost.equals("")) return;
			if (useSUDO!=null && (useSUDO.equals("true")||useSUDO.equals("yes"))) isUseSUDO=true;
			if (! meAgentless) {
				System.out.println("HoldQueueTest  will be executed in agentless mode alone");
				return;
			}
			// Any transport other than SSH or rexec returns without logging, while "none"
			// credentials in any case are rejected and logged.
			if (isSSH|| isRexec) {
				if (alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
					errorMsg="HoldQueueTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
	                                logToErrorFile("ERROR",entity,errorMsg);
					return;
				}
			} else return;
			String agentType="";
			// SSH wins when both flags are set.
			if (isSSH) agentType="ssh";
			else if (isRexec) agentType="rexec";
			PostfixHelper mhelper=null;
			
			// The six-argument constructor is used only when high security is on, otherwise the
			// five-argument one.
			if(highSecure)
				mhelper=new PostfixHelper(agentType,targetHost,sshPort,aluser,alpassword,highSecure);
			else
				 mhelper=new PostfixHelper(agentType,targetHost,sshPort,aluser,alpassword);

			
			mhelper.setSudoFlag(isUseSUDO);
			Hashtable holdIns=mhelper.getHoldQueueStats();
			// A null or empty result reports nothing and leaves queue_dd unchanged.
			if (holdIns ==null || holdIns.size() ==0) return ;
			ArrayList holdqueueTest=(ArrayList)holdIns.get("measures");
			queue_dd=(ArrayList)holdIns.get("ddMeasures");
			// Entries 0 to 10 are required: fewer than eleven throws IndexOutOfBoundsException and
			// a non-numeric entry throws NumberFormatException, so nothing is reported and the
			// catch below prints the trace.
			if (holdqueueTest != null && holdqueueTest.size() > 0)  {
				Double NumberOfAirBridge= Double.valueOf(((String)holdqueueTest.get(0)).trim());
				Double CountAirBridgeInsert=Double.valueOf(((String)holdqueueTest.get(1)).trim());
				Double GetDllVersionMessage=Double.valueOf(((String)holdqueueTest.get(2)).trim());
				Double DllVersionVal=Double.valueOf(((String)holdqueueTest.get(3)).trim());
				Double AirBridgeValueLength=Double.valueOf(((String)holdqueueTest.get(4)).trim());
				Double CurrentActiveQueue=Double.valueOf(((String)holdqueueTest.get(5)).trim());
				Double InActiveAirBridge=Double.valueOf(((String)holdqueueTest.get(6)).trim());
				Double InSyncState=Double.valueOf(((String)holdqueueTest.get(7)).trim());
				Double LostQueue=Double.valueOf(((String)holdqueueTest.get(8)).trim());
				Double ProtectedQueueCount=Double.valueOf(((String)holdqueueTest.get(9)).trim());
				Double SchedulerStatus=Double.valueOf(((String)holdqueueTest.get(10)).trim());
				
				// The values keep the helper's order, so position n of the report is entry n of
				// "measures".
				ArrayList<Double> holdQueueTestMeasure=new ArrayList<Double>();
				holdQueueTestMeasure.add(NumberOfAirBridge);
				holdQueueTestMeasure.add(CountAirBridgeInsert);
				holdQueueTestMeasure.add(GetDllVersionMessage);
				holdQueueTestMeasure.add(DllVersionVal);
				holdQueueTestMeasure.add(AirBridgeValueLength);
				holdQueueTestMeasure.add(CurrentActiveQueue);
				holdQueueTestMeasure.add(InActiveAirBridge);
				holdQueueTestMeasure.add(InSyncState);
				holdQueueTestMeasure.add(LostQueue);
				holdQueueTestMeasure.add(ProtectedQueueCount);
				holdQueueTestMeasure.add(SchedulerStatus);
				
				System.out.println("Going to upload measures for HoldQueueTest ");
				addNewMeasure(holdQueueTestMeasure);
				System.out.println("Measures uploaded  for HoldQueueTest ");				
			}
		} catch (Exception e) {
			System.out.println("Exception occured with HoldQueueTest ______");
			e.printStackTrace();
		}
		return ;
	}
}
