/*
 * Tracks sessions across successive polls and reports how many exist now, how many appeared and
 * how many vanished since the last poll. Five columns are fetched through getMeasure into tables
 * keyed alike. Each row's session value goes into currentList, and into ddHashtable together with
 * its user, connection method, address and last login. prevList and prevDDHash keep the previous
 * poll's snapshot between calls, so the same instance must run every poll, and the first poll
 * reports -5 for both change counts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMDPUsersTest extends EgSnmpGenericTest {
	
	
	public Hashtable ddHashtable = new Hashtable();
	public Hashtable prevhash = new Hashtable();
	public ArrayList prevList =new ArrayList();
	public ArrayList ddPrevList =new ArrayList();


	/**
	 * The previous poll's session details, compared with ddHashtable to fill disconnHash with
	 * sessions that are gone.
	 */
	public Hashtable prevDDHash = new Hashtable();
	Hashtable disconnHash = new Hashtable();
	ArrayList newUsrList = null;
	ArrayList disConnectList = null;

	public IBMDPUsersTest(String[] args) {
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures (Hashtable measure)
	{

		try
		{

			Hashtable usrHashTbl = getMeasure(".1.3.6.1.4.1.14685.3.1.1.1.2");
			Hashtable connHashTbl = getMeasure(".1.3.6.1.4.1.14685.3.1.1.1.3");
			Hashtable sessionHashTbl = getMeasure(".1.3.6.1.4.1.14685.3.1.1.1.4");
			Hashtable ipAddHashTbl = getMeasure(".1.3.6.1.4.1.14685.3.1.1.1.5");
			Hashtable lastLoginHashTbl = getMeasure(".1.3.6.1.4.1.14685.3.1.1.1.6");

			ArrayList currentList = new ArrayList();
			ArrayList ddList = new ArrayList();
			newUsrList = new ArrayList();
			disConnectList = new ArrayList();

			// Everything below, including the snapshot update and reporting, runs only when the
			// user column has rows. An empty poll reports nothing and keeps the old snapshot.
			if (usrHashTbl != null && usrHashTbl.size() > 0) {
				ddHashtable = new Hashtable();
				disconnHash = new Hashtable();
				Enumeration enums = usrHashTbl.keys();
				while (enums.hasMoreElements())
				{
					String key = "";
					String usr = "";
					String conn = "";
					String connMethod = "";
					String session = "";
					String ipAdd = "";
					String lastLogin = "";
					key = (String)enums.nextElement();
					usr = (String) usrHashTbl.get(key);
					conn = (String) connHashTbl.get(key);
					session = (String) sessionHashTbl.get(key);
					ipAdd = (String) ipAddHashTbl.get(key);
					lastLogin = (String) lastLoginHashTbl.get(key);
					if (conn != null && conn.trim().length() > 0 )
					{
						connMethod = getConnMethod(conn);
					}

					ArrayList list = new ArrayList();
					list.add(usr);
					list.add(connMethod);
					list.add(session);
					list.add(ipAdd);
					list.add(lastLogin);
					currentList.add(session);
					System.out.println(entity + " Current List == >" + currentList);
					// Keyed by session, so rows sharing a session keep only the later details,
					// while currentList and count include every row.
					ddHashtable.put(session,list);
					System.out.println(entity + " DD Hash table == >" + ddHashtable);

					}
					double countNewConn =-5;
					double countDisConn =-5;
					double count =0;
					// When there is no previous snapshot, as on the first poll, both change counts
					// stay -5.
					if(prevList.size() > 0  && prevList !=null) {

						for(int z=0;z<currentList.size();z++) {

							String currentSession =(String)currentList.get(z);

							// For example, previous {a, b} and current {b, c} give new {c} and
							// disconnected {a}, so each count is 1.
							if(!prevList.contains(currentSession)) {
							newUsrList.add(currentSession);
						}

					} //end of for loop
					
					for(int g=0;g<prevList.size();g++) {
						String prevSession= (String)prevList.get(g);
						if(currentList.contains(prevSession)) {
							continue;
						}
						else {
							disConnectList.add(prevSession);
						}
						
					}
						countDisConn = disConnectList.size();
						countNewConn = newUsrList.size();
				
				}//end of if
							
				if(disConnectList.size() >0 && disConnectList!=null) {
						Enumeration disconn= prevDDHash.keys();
						while(disconn.hasMoreElements()) {
							String key = (String)disconn.nextElement();
							if(ddHashtable.containsKey(key)) {
								continue;
							}
							else {
								ArrayList details = (ArrayList)prevDDHash.get(key);
								disconnHash.put(key,details);
							}

						}
						}
					// The snapshot is taken before reporting, so the next call compares against
					// this poll.
					prevList= (ArrayList)currentList.clone();
					prevDDHash = (Hashtable)ddHashtable.clone();
					count = currentList.size();
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(count));
					measureList.add(new Double(countNewConn));
					measureList.add(new Double(countDisConn));
					
					
					System.out.println(entity + " measureList:" + measureList);
					addNewMeasure(measureList);
					
					
				}

			}
			catch (Exception e )
			{
				e.printStackTrace();
			}

		}




		/**
		 * Codes 1 to 8 each map to a name. Any other integer, and any text that is not an integer,
		 * gives "Unknown".
		 */
		private String getConnMethod(String conn) {
			String connMethod = "";
			try {
				String tmpVal = conn.trim();
				if (tmpVal != null && tmpVal.length() > 0 )
				{
					int tmp = Integer.parseInt(tmpVal);
					switch (tmp)
					{
						case 1 :
							connMethod = "Serial-Port";
							break;
						case 2 :
							connMethod = "Telnet";
							break;
						case 3 :
							connMethod = "Secure-Shell";
							break;
						case 4 :
							connMethod = "Web-Gui";
							break;
						case 5
					:
					connMethod = "Saml-Artifact";
					break;
				case 6 :
					connMethod = "System";
					break;
				case 7 :
					connMethod = "REST-Mgmt";
					break;
				case 8 :
					connMethod = "APIC-GW-Service";
					break;
				default :
					connMethod = "Unknown";
					break;
				}
			}

		}
		catch (Exception e )
		{
			connMethod = "Unknown";
			logToErrorFile("Exception", "IBMDPFileSystemTest Exception occured in computeMeasures()", targetHost);
		}
		System.out.println(entity + " connection method == >" + connMethod);
		return connMethod;
	}


	/**
	 * Maps lhs keys to raw, untrimmed rhs values, skipping keys that start with a dot. Absent
	 * cells therefore come back null from later lookups, and a failed fetch returns an empty
	 * table.
	 */
	public Hashtable getMeasure (String OID)
	{
		boolean flg = runSnmpCmdForOid(OID);
		Hashtable ht  = new Hashtable();
		String key = "";
		String val = "";

		try
		{
			if (flg)
			{
				for (int i=0;i<lhs.length;i++)
				{
					if (!lhs[i].startsWith("."))
					{
						ht.put(lhs[i],rhs[i]);
					}
				}

			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error :", "IBMDPUsersTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return ht;
	}

	public static void main(String [] args)
	{
		IBMDPUsersTest obj=new IBMDPUsersTest(args);
		obj.computeMeasures(new Hashtable());

	}

}
