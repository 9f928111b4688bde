/*
 * Collects four shared-memory or semaphore limit measures from a remote host reached by ssh or
 * rexec. Runs that are not agentless, or that use perfmon, report a row of four "##NA##"
 * placeholders. On Solaris it reads a keyed table from the remote helper and suffixes each value
 * with " Streams". On Linux it runs "ipcs -lm", matches limit labels line by line, and keeps the
 * text after "=" with a unit label. Any other OS or protocol adds no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IPCSharedMemory_cf extends GenericTest {

	/**
	 * Read once in the constructor. In the shown code it only changes the Linux branch, where it
	 * picks the six-argument helper constructor.
	 */
	private boolean highSecure = false;
	public IPCSharedMemory_cf(String[] args_) {
		super(args_);
		setMeasureCount(4);
		setConfigInfoTestFlag(false);
		
		String secure = getValueForParam("high_security");
		// Only "yes" or "true", in any case, switch it on. A missing parameter or any other text
		// leaves it false.
		if(secure != null && (secure.equalsIgnoreCase("yes") || secure.equalsIgnoreCase("true")) )
			highSecure = true;
		else
			highSecure = false;
	}

	public void computeMeasures(Hashtable h_) {
		if (!meAgentless) {
			// Non-agentless runs still add a full four-entry row, so the measure count of 4 is
			// kept.
			ArrayList m = new ArrayList();
			m.add("##NA##");
			m.add("##NA##");
			m.add("##NA##");
			m.add("##NA##");
			addNewMeasure(m);
			
			return;
		}
		
		if(isPerfmon) {
			ArrayList m = new ArrayList();
			m.add("##NA##");
			m.add("##NA##");
			m.add("##NA##");
			m.add("##NA##");
			addNewMeasure(m);

			return;
		}
		
		if (((isSSH) || (isRexec)) && (alos.equalsIgnoreCase("solaris")) )  {

			// If either credential is "none" in any case, the run logs an error and returns
			// without a row.
			if ( (aluser.equalsIgnoreCase("NONE"))
					|| (alpassword.equalsIgnoreCase("none")) ) {
				errorMsg = "IPCSharedMemory_cf is configured in Agentless and os/aluser can't be NONE for "
						+ targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			} // end null check
			String protocolName = "";
			if (isSSH) {
				protocolName = "ssh";
			} else if (isRexec) {
				protocolName = "rexec";
			}
			SemaphoreWinGeneric swgen = new SemaphoreWinGeneric(
					protocolName, targetHost, sshPort, aluser, alpassword);
			Exception exp = null;
			try {

				Hashtable sems = swgen.getSemaphoreDetails();

				// A null or empty table returns with no row and no log.
				if (sems == null || sems.size() == 0) {
					return;
				}

				String semmni = "";
				String semmns = "";
				String semmnu = "";
				String semmsl = "";

				// The suffix is added only to present, non-empty values. For example, SEMMNI "128"
				// becomes "128 Streams".
				if (sems.containsKey("SEMMNI")) {
					semmni = (String) sems.get("SEMMNI");
					if (semmni != null && semmni.length() > 0)
						semmni = semmni + " Streams";
				}
				if (sems.containsKey("SEMMNS")) {
					semmns = (String) sems.get("SEMMNS");
					if (semmns != null && semmns.length() > 0)
						semmns = semmns + " Streams";
				}
				if (sems.containsKey("SEMMNU")) {
					semmnu = (String) sems.get("SEMMNU");
					if (semmnu != null && semmnu.length() > 0)
						semmnu = semmnu + " Streams";				
				}
				if (sems.containsKey("SEMMSL")) {
					semmsl = (String) sems.get("SEMMSL");
					if (semmsl != null && semmsl.length() > 0)
						semmsl = semmsl + " Streams";
				}

				// Absent keys are still "" at this point and become "-". This keeps all four
				// positions filled.
				if (semmni == null || semmni.length() <= 0) {
					semmni = "-";
				}
				if (semmns == null || semmns.length() <= 0) {
					semmns = "-";
				}
				if (semmnu == null || semmnu.length() <= 0) {
					semmnu = "-";
				}
				if (semmsl == null || semmsl.length() <= 0) {
					semmsl = "-";
				}
				
				ArrayList m = new ArrayList();
				m.add(semmni);
				m.add(semmns);
				m.add(semmnu);
				m.add(semmsl);
				addNewMeasure(m);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else if (((isSSH) || (isRexec)) && (alos.equalsIgnoreCase("linux")) ) {
			
			// These stay "" when no matching line appears. They become "-" only when a matching
			// line carries no value after "=".
			String shmll = "";
			String shmmin = "";
			String shmseg = "";
			String shmmax = "";
			
			String kb = "(kbytes)";
			String bt = "(bytes)";
			
			
			if ( (aluser.equalsIgnoreCase("NONE"))
					|| (alpassword.equalsIgnoreCase("none")) ) {
				errorMsg = "IPCSharedMemory_cf is configured in Agentless and os/aluser can't be NONE for "
						+ targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			} // end null check
			
			String protocolName = "";
			if (isSSH) {
				protocolName = "ssh";
			} else if (isRexec) {
				protocolName = "rexec";
			}
			SemaphoreWinGeneric swgen = new SemaphoreWinGeneric(
					protocolName, targetHost, sshPort, aluser, alpassword);
			// When highSecure is set, this replaces the helper built just above.
			if(highSecure){
				swgen = new SemaphoreWinGeneric(protocolName, targetHost, sshPort, aluser, alpassword, highSecure);
			}
			Exception exp = null;
			String nullpointer = "";
			try {
				String commandname = "ipcs -lm";
				ArrayList out = swgen.getDetailsforLinux(commandname);
				
				if (out == null || out.size() == 0) {
					System.out.println("[IPCSharedMemory_cf] "+commandname+" is null");
					return;
				}
				// Output of exactly one line skips parsing. The row then holds four empty strings.
				if(out != null && out.size() >= 2) {
					for(String oline : (ArrayList<String>)out){
						if(oline == null || oline.length() <= 0)
							continue;
						
						// Matching is by substring. For example, " max seg size (kbytes) = 32768"
						// sets shmmax to "32768", which later becomes "32768 (kbytes)".
						if(oline.indexOf("Shared Memory Limits") >= 0) {
							continue;
						} else if(oline.indexOf("min seg size (bytes)") >= 0) {
							shmmin = my_Tokenizer(oline);
						} else if(oline.indexOf("max seg size (kbytes)") >= 0) {
							shmmax = my_Tokenizer(oline);
						} else if(oline.indexOf("max total shared memory (kbytes)") >= 0) {
							shmll = my_Tokenizer(oline);
						} else if(oline.indexOf("max number of segments") >= 0) {
							shmseg = my_Tokenizer(oline);
						}
					}
				}
				
				// Total and max size are labelled kbytes and min size bytes. The segment count
				// gets no unit.
				if (shmll != null && shmll.length() > 0)
					shmll = shmll + " "+kb;
				if (shmmax != null && shmmax.length() > 0)
					shmmax = shmmax + " "+kb;				
				if (shmmin != null && shmmin.length() > 0)
					shmmin = shmmin + " "+ bt;
				
				ArrayList statusArray = new ArrayList();
				
				ArrayList m = new ArrayList();
				// The row order is segments, min size, total, max size, which differs from the
				// Solaris order.
				m.add(shmseg);
				m.add(shmmin);				
				m.add(shmll);
				m.add(shmmax);					
				addNewMeasure(m);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Splits on "=" and returns the second token trimmed, ignoring any later tokens. For example,
	 * "min seg size (bytes) = 1" gives "1". StringTokenizer drops empty tokens, so "x=" yields one
	 * token and returns "-". A line ending "= " yields a blank second token, which also returns
	 * "-".
	 */
	public String my_Tokenizer(String str)
	{
		StringTokenizer st1 = new StringTokenizer(str, "=");
		
		String spgrpname = "-";
		if(st1.countTokens() >= 2){
			st1.nextToken();
			spgrpname = st1.nextToken().trim();
		
		}
		if (spgrpname == null || spgrpname.length() <= 0){
			spgrpname = "-";
		}
		
		return spgrpname;
	}
	/*
	# ipcs -lm

	------ Shared Memory Limits --------
	 max number of segments = 32768
	 max seg size (kbytes) = 32768
	 max total shared memory (kbytes) = 8388608
	 min seg size (bytes) = 1
	*/
}
