/*
 * Walks six table columns over SNMP and records, for each row's descriptor, five text values
 * joined by instance key. getMeasure builds the instance-keyed table for one column.
 * computeMeasures substitutes a dash for any missing or blank value so every row has the same
 * shape. isFirst limits the empty-walk error to one log entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCFirmStatTest_cf extends EgSnmpGenericTest {

  /**
   * Stays true until the first empty descriptor walk is logged, then suppresses further entries.
   */
  boolean isFirst = true;

  public LVXCFirmStatTest_cf(String[] args) {
    super(args);
    setConfigInfoTestFlag(true);
    setMeasureCount(6);
  }

  public void computeMeasures(Hashtable params) {
	  try {
		  Hashtable<String, String> descriptor_table = null;
		  Hashtable<String, String> boardrev_table = null;
		  Hashtable<String, String> uptime_table = null;
		  Hashtable<String, String> bootpcnt_table = null;
		  Hashtable<String, String> iscfgfilesame_table = null;
		  Hashtable<String, String> firmfilesync_table = null;

		  descriptor_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.8.1.2");
		  boardrev_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.8.1.4");
		  uptime_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.8.1.6");
		  bootpcnt_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.8.1.7");
		  iscfgfilesame_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.8.1.8");
		  firmfilesync_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.14.8.1.9");

		  // An empty descriptor walk means there are no rows to report. The other columns are not
		  // checked here, since their gaps become dashes.
		  if (descriptor_table == null || descriptor_table.size() == 0) {
			  if (isFirst) {
				  logToErrorFile("Error :", entity + " error occured in getMeasure for targetHost:", targetHost);
				  isFirst = false;
			  }
			  return;
		  }
		  Enumeration e = descriptor_table.keys();
		  while (e.hasMoreElements()) {
			  String key = (String) e.nextElement();
			  String descriptor = (String) descriptor_table.get(key);
			  // Hashtable.get returns null for an instance absent from a column, so a row missing
			  // from any secondary walk is still reported, with a dash in that place.
			  String boardrev = (String) boardrev_table.get(key);
			  String uptime = (String) uptime_table.get(key);
			  String bootpcnt = (String) bootpcnt_table.get(key);
			  String iscfgfilesame = (String) iscfgfilesame_table.get(key);
			  String firmfilesync = (String) firmfilesync_table.get(key);

			  if (boardrev == null || boardrev.trim().length() == 0)
				  boardrev = "-";

			  if (uptime == null || uptime.trim().length() == 0)
				  uptime = "-";

			  if (bootpcnt == null || bootpcnt.trim().length() == 0)
				  bootpcnt = "-";

			  if (iscfgfilesame == null || iscfgfilesame.trim().length() == 0)
				  iscfgfilesame = "-";

			  if (firmfilesync == null || firmfilesync.trim().length() == 0)
				  firmfilesync = "-";

			  // List order fixes measure order: boardrev, uptime, bootpcnt, iscfgfilesame,
			  // firmfilesync.
			  ArrayList dataList = new ArrayList();
			  dataList.add(boardrev);
			  dataList.add(uptime);
			  dataList.add(bootpcnt);
			  dataList.add(iscfgfilesame);
			  dataList.add(firmfilesync);

			  addNewMeasure(descriptor, dataList);
			  System.out.println(entity+" Descriptor: " + descriptor + " MeasureList" + dataList);
		  }
	  } catch (Exception exp) {
		  // Any exception ends the poll; rows already passed to addNewMeasure stay recorded.
		  System.out.println(entity+": Exception occured in computeMeasures "+exp);
		  exp.printStackTrace();
	  }
  }


    /*   --------------------------------------------------------------------------------------------------------------
     *    Walk the group oid & put the results in a Hashtable, Key will be instance
     *   ---------------------------------------------------------------------------------------------------------------
     */
    public Hashtable<String,String> getMeasure(String oid) {
        boolean snmpresponse = false;
        Hashtable<String,String> resultHashTable = new Hashtable<String,String> ();
        String value = "";
        String key = "";

        snmpresponse = runSnmpCmdForOid(oid);

        try{
            if (snmpresponse){
                // Reads the parallel lhs and rhs arrays after a successful call. Keys starting
                // with a dot are skipped, leaving only instance suffixes. A failed call or an
                // exception returns an empty or partly filled table, never null, and a repeated
                // key keeps the later value.
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")){
                        resultHashTable.put(lhs[i] ,rhs[i]);
                    }
                }
            }

        }catch(Exception ex){
            logToErrorFile("Error :",entity+" error occured in getMeasure",ex.toString());
            ex.printStackTrace();
        }

        return resultHashTable;


    }
}
