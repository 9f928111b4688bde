/*
 * Walks three table columns over SNMP and records each row under the value of the first column,
 * with the other two columns, userrole and useremail, as text measures joined by instance key. A
 * missing or blank value becomes a dash. getMeasure builds each instance-keyed table, and isFirst
 * keeps the empty-walk error to one log entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LVXCLogUserTest_cf extends EgSnmpGenericTest {

  boolean isFirst = true;

  public LVXCLogUserTest_cf(String[] args) {
    super(args);
    setConfigInfoTestFlag(true);
    setMeasureCount(3);
  }

  public void computeMeasures(Hashtable params) {
	  try {

		  Hashtable<String,String> user_table=null;
		  Hashtable<String,String> userrole_table=null;
		  Hashtable<String,String> useremail_table=null;

		  user_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.6.1.1.1.1");
		  userrole_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.6.1.1.1.2");
		  useremail_table = getMeasure(".1.3.6.1.4.1.19046.11.1.1.6.1.1.1.3");

		  // Only the first column decides whether anything is reported; gaps in the other columns
		  // become dashes.
		  if (user_table == null || user_table.size() == 0){
			  if(isFirst){
				  logToErrorFile("Error :",entity+" error occured in getMeasure for targetHost:",targetHost);
				  isFirst = false;
			  }

			  return;
		  }
		  Enumeration e = user_table.keys();
		  while (e.hasMoreElements()) {
			  String key = (String) e.nextElement();
			  String user = (String) user_table.get(key);
			  // A missing instance in either secondary column yields null from Hashtable.get,
			  // which the checks below handle.
			  String userrole = (String) userrole_table.get(key);
			  String useremail = (String) useremail_table.get(key);

			  if (userrole == null || userrole.trim().length() == 0)
				  userrole = "-";

			  if (useremail == null || useremail.trim().length() == 0)
				  useremail = "-";

			  ArrayList dataList = new ArrayList();
			  dataList.add(userrole);
			  dataList.add(useremail);

			  addNewMeasure(user, dataList);
			  System.out.println(entity+" Descriptor: " + user + " MeasureList" + dataList);
		  }

	  } catch (Exception exp) {
		  // Any exception ends the poll; rows already added stay recorded.
		  System.out.println(entity+": Exception occured in computeMeasures "+exp);
		  exp.printStackTrace();
	  }
  }


    /*   --------------------------------------------------------------------------------------------------------------
  *    Walk the group oid & put the results in a Hashtable, Key will be instance
  *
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
        // Walks lhs and rhs in parallel after a successful call. Entries starting with a dot are
        // skipped, so keys are instance suffixes only. The result is empty rather than null when
        // the call fails, and a repeated key keeps the later value.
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
