/*
 * Turns per-enclosure slot status text into numeric measures for a storage system reached over ssh
 * or rexec. The inherited getEnclosureSlotStatus supplies a table keyed by enclosure. For each
 * key, the first three list entries are mapped to fixed codes and the fourth is parsed as a
 * number. The four values are then added as one row under that key. Runs that are not agentless,
 * or that have no target host, protocol or credentials, return without rows.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IbmStorwizeEncSlotTest extends IbmstorwizeHelper {
/**
 * These are set once when the blank-field note is logged, so that note appears at most once per
 * instance for each status column. Only the constructor resets them, so they persist across runs.
 */
boolean repeatDebugOff1 = false;
boolean repeatDebugOff2  = false;

	public IbmStorwizeEncSlotTest(String[] args_) {
		super(args_);
		isDynamicInfoTest = true;
		repeatDebugOff1 = false;
		repeatDebugOff2 = false;
	}

	@Override
	public void computeMeasures(Hashtable h_) {
		try {
			// An empty or null target host returns silently.
			if (targetHost == null || targetHost.equals(""))
				return;

			if (!meAgentless) {
				System.out
						.println("IbmStorwizeEncSlotStsTest  will be executed in agentless mode alone");
				return;
			}

			if (!isSSH && !isRexec) {
				return;
			}

			if ((alpassword.equalsIgnoreCase("none"))
					|| (aluser.equalsIgnoreCase("NONE"))) {
				errorMsg = "IbmStorwizeEncSlotStsTest  is configured in Agentless and os/aluser can't  be NONE for "
						+ targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			}

			String protocolType = "";

			if (isSSH) {
				protocolType = "ssh";
			} else if (isRexec) {
				protocolType = "rexec";
			}

		    Hashtable sts = getEnclosureSlotStatus(protocolType);

			// A null or empty table logs a warning and adds no rows.
			if (sts == null || sts.size() == 0 || sts.isEmpty()) {
				errorMsg = entity + " command output null or size is zero or empty for "
						+ targetHost;
				logToErrorFile("WARNING :", entity, errorMsg);
				return;
			}

			double id = 0.00;
			double slot = 0.00;
			double stsSlot = 0.00;
			double pow = 0.00;			
			
			String field = "";
			String value = "";
			
			String re1 = "";
			for (Iterator i = sts.keySet().iterator(); i.hasNext();) {
				String enclosure = (String) i.next();
				ArrayList list = (ArrayList) sts.get(enclosure);

				
				// Each list must hold at least four entries. Code map: offline 0, online 1,
				// excluded_by_drive 2, excluded_by_enclosure 3, excluded_by_system 4,
				// excluded_by_cluster 5, "-" gives -5, and any other text gives 6.
				re1 = (String) list.get(0); // id_status
				id = 0.00;	
				// offline/online/excluded_by_drive/excluded_by_enclosure/excluded_by_system/excluded_by_cluster
				if(re1.equalsIgnoreCase("offline")) {
					id = 0.00;
				} else if(re1.equalsIgnoreCase("online")) {
					id = 1.00;
				} else if(re1.equalsIgnoreCase("excluded_by_drive")) {
					id = 2.00;
				} else if(re1.equalsIgnoreCase("excluded_by_enclosure")) {
					id = 3.00;
				} else if(re1.equalsIgnoreCase("excluded_by_system")) {
					id = 4.00;
				} else if(re1.equalsIgnoreCase("excluded_by_cluster")) {
					id = 5.00;
				} else if(re1.equalsIgnoreCase("-")) {
					id = -5.00;
					if(!repeatDebugOff1) {
						logToErrorFile("INFO :", " [ "+reportingName+" ]:[ "+entity+" ] : "," This field is blank for enclosures with NVMe drives");	
						repeatDebugOff1 = true;		
					}
				}else {
					// Unlike the "-" note, an unknown status is logged on every occurrence.
					id = 6.00;
					logToErrorFile("ERROR :", " [ "+reportingName+" ]:[ "+entity+" ] : "," New status  \""+re1+"\" found");					
				}		
				
				re1 = (String) list.get(1); // slot_status
				slot = 0.00;
				if(re1.equalsIgnoreCase("offline")) {
					slot = 0.00;
				} else if(re1.equalsIgnoreCase("online")) {
					slot = 1.00;
				} else if(re1.equalsIgnoreCase("excluded_by_drive")) {
					slot = 2.00;
				} else if(re1.equalsIgnoreCase("excluded_by_enclosure")) {
					slot = 3.00;
				} else if(re1.equalsIgnoreCase("excluded_by_system")) {
					slot = 4.00;
				} else if(re1.equalsIgnoreCase("excluded_by_cluster")) {
					slot = 5.00;
				} else if(re1.equalsIgnoreCase("-")) {
					slot = -5.00;
					if(!repeatDebugOff2) {
						logToErrorFile("INFO :", " [ "+reportingName+" ]:[ "+entity+" ] : "," This field is blank for enclosures with NVMe drives");	
						repeatDebugOff2 = true;		
					}
				}else {
					slot = 6.00;
					logToErrorFile("ERROR :", " [ "+reportingName+" ]:[ "+entity+" ] : "," New status  \""+re1+"\" found");					
				}
				
				pow = 0.00;
				re1 = (String) list.get(2); // slot_power
				// "Yes" gives 1 and "No" gives 2. Any other text keeps 0.
				if(re1.equalsIgnoreCase("Yes")) {
					pow = 1.00;
				} else if(re1.equalsIgnoreCase("No")) {
					pow = 2.00;
				}
				re1 = (String) list.get(3);
				
				stsSlot = 0.00;

				ArrayList m1 = new ArrayList();
				m1.add(new Double(id));
				m1.add(new Double(slot));
				m1.add(new Double(pow));
				
				// The fourth entry is trimmed before parsing. For example, " 3 " gives 3.0.
				stsSlot = EgLangInfo.getDoubleValue(re1.trim());			
				m1.add(new Double(stsSlot));

				// The row order is id status, slot status, power, fourth value.
				addNewMeasure(enclosure, m1);
			}
		} catch (Exception e) {
			System.out.println("Exception occured with IbmStorwizeEncSlotStsTest ______");
			e.printStackTrace();
		}

	}
	
}
