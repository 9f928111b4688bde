/*
 * Gathers health, operational status and detailed status for each power supply of a storage array,
 * using a javax.wbem CIM client. The first debugComputeMeasures call sets up the namespace,
 * principal and credential, connects, has the base class find the array and keeps that array
 * instance. Later calls only build a new client from the saved objects. Every call then follows
 * the association path in the static list from the array's object path and maps each reached
 * instance's status codes to index values keyed by DeviceID. main repeats computeMeasures every
 * 300000 ms.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class TPDPSUUsingWBEMTest extends TPDStorageBaseUsingWBEM {


	/**
	 * Starting point for every power-supply walk; set once on the first call and left null if the
	 * array lookup produced nothing.
	 */
	private CIMInstance arrayInstance = null;
	/**
	 * Guards the one-time namespace, credential and array setup.
	 */
	private boolean isFirstTime = true;

	/**
	 * Three values per power supply, matching the three Doubles added to each row.
	 */
	private static final int GENERIC_PSU_MEASURE_COUNT = 3;


	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;

	/**
	 * Shared across instances; an empty value means the separator has not been read yet.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * One association step passed to processPathNode; filled by the static block before any
	 * instance exists.
	 */
	private static ArrayList powerSupplyPathArrayList1 = new ArrayList();

	static {
		//Populate the system device path nodes
		powerSupplyPathArrayList1.add("CIM_SystemDevice");
		powerSupplyPathArrayList1.add("CIM_PowerSupply");
		powerSupplyPathArrayList1.add("GroupComponent");
		powerSupplyPathArrayList1.add("PartComponent");
		powerSupplyPathArrayList1.add(Boolean.FALSE);
		powerSupplyPathArrayList1.add(Boolean.FALSE);
		powerSupplyPathArrayList1.add(null);
	}

	/**
	 * The base constructor handles the arguments first, then the measure count is registered.
	 */
	public TPDPSUUsingWBEMTest(String[] args) {
		super(args);
		setMeasureCount(GENERIC_PSU_MEASURE_COUNT);
		//Load the shared field separator only once
		if (fieldSep.length() == 0) {
			// The second length check inside the lock stops a racing constructor from reading the
			// separator again.
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

	}


	/**
	 * Gives null if the storage name is blank; otherwise gives a DeviceID-to-measures table, empty
	 * when no array or no power supply is found.
	 */
	public Hashtable debugComputeMeasures(Hashtable measure) {


		CIMInstance instance = null;
		CIMObjectPath objectpath = null;

		Object measurevector = null;
		Object elementObject = null;
		int operationalStatus = 0;
		int detailedOperationalStatus = 0;
		double healthstatusIndex = 0;
		Hashtable hashtable = new Hashtable();

      
		if(storageUniqueName == null || storageUniqueName.trim().length()==0)

		{
			printOut("Storage name does not match,please re-enter ");
			return null;
		}

		if(isFirstTime)
		{

      String url = protocol + "://" + targetHost + ":" + port+"/"+namespace;
			ns = new CIMNameSpace(url);
			ns.setNameSpace(namespace);
			debug=true;
			printOut("Host - "+ns.getHost()+   "  || Port - "+ns.getPort()+ " || Scheme - "+ns.getScheme() + " || NameSpace - " +ns.getNameSpace());
			principal = new UserPrincipal(userName);
			credential=new PasswordCredential(password);
			try {
				client = new CIMClient(ns, principal, credential);
			} catch (CIMException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			printOut("Calling setArrayInstanceName " );

			setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
			// Each entry overwrites arrayInstance, so with several entries the last key enumerated
			// wins.
			Hashtable arrayInstnaceTable = getData("GENERAL");			
			if (arrayInstnaceTable != null && !arrayInstnaceTable.isEmpty() && arrayInstnaceTable.size() > 0) {				
				Enumeration ele = arrayInstnaceTable.keys();
				if (ele != null) {
					while (ele.hasMoreElements()) {
						arrayInstance = (CIMInstance) arrayInstnaceTable.get((String) ele.nextElement());
					}
				}
			}
			isFirstTime=false;
		}

		else
		{
			try {

				// The principal and credential saved on the first call are reused, since the
				// client from the previous call was closed.
				client = new CIMClient(ns, principal, credential);
			} catch (CIMException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		try {

			if(arrayInstance!=null)
			{

				// Quotes are removed from the Name value before it is printed.
				printOut("Storage System Unique name  : " +  replaceAll(arrayInstance.getProperty ("Name").getValue().toString(), "\"", ""));

				CIMObjectPath array_eg_op = arrayInstance.getObjectPath();

				if (debug)
					printOut("CIM Objectpath :" + array_eg_op);


        Enumeration powersupplyEnum = processPathNode(client,array_eg_op,powerSupplyPathArrayList1);

        while (powersupplyEnum!=null && powersupplyEnum.hasMoreElements() ) {
					ArrayList tempVector = new ArrayList();
					instance = (CIMInstance) powersupplyEnum.nextElement();
					if(deepDebug)
						printOut("statistic1  :" + instance);

					String elementName = getPropertyValue(instance, "DeviceID");
					if (debug)
						printOut("Element Name: "+ elementName);
					if(elementName == null || elementName.trim().length() == 0)
					        printOut("Element Name  is null ");

          try {
            measurevector = getVectorValue(instance, "OperationalStatus");
            // Preset to -5 so that a failed or short status read still yields a value; a vector
            // such as ["2","5"] gives 2 and 5.
            operationalStatus=-5;detailedOperationalStatus = -5;
            operationalStatus = Integer.parseInt(((Vector)measurevector).get(0).toString());
            if( ((Vector)measurevector).size()>1)
            detailedOperationalStatus = Integer.parseInt(((Vector)measurevector).get(1).toString());
          } catch ( Exception e ) {
							printOut("Exception while processing  operational status");
							logToErrorFile("[ERROR]", reportingName,   entity + "  Exception while processing  operational status");
						}

					healthstatusIndex =  getPropertyValue(instance, "HealthState",true);
					if(debug) {
						printOut("Power supply HealthState   :" +healthstatusIndex );
						printOut("Power supply Operational Status :" + operationalStatus);
						printOut("Power supply Detailed Status :" + detailedOperationalStatus);
					}
					// Raw codes become index values; HealthState is cast to int before mapping.
					healthstatusIndex = getHealthStatusIndex((int)healthstatusIndex);
					operationalStatus = getOperationalStatusIndex(operationalStatus);
					detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);

					// Order matters: health first, then operational, then detailed status.
					tempVector.add(new Double(healthstatusIndex ));
					tempVector.add(new Double(operationalStatus));
					tempVector.add(new Double(detailedOperationalStatus));

					printOut("Element name :" + elementName + "  Measure List :" + tempVector);
					// Duplicate DeviceIDs overwrite; a null DeviceID throws, ending the walk
					// through the outer catch.
					hashtable.put(elementName,tempVector);
				}



			}
			// The client opened for this call is closed here, which is why each later call creates
			// a new one.
			client.close();
		} catch (Exception e) {
			printOut("Exception : " + e);
			logToErrorFile("[ERROR]", reportingName,   entity + "  Exception : " + e);
			e.printStackTrace();
		}
		return hashtable;
	}



	public static void main(String args[]) {
		System.out
				.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n " + 
						"e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		TPDPSUUsingWBEMTest emoos = new TPDPSUUsingWBEMTest(args);

		// Runs until the process ends; any exception in a cycle is ignored and the next cycle
		// follows.
		while (true) {
			try {
				emoos.computeMeasures(new Hashtable());
				Thread.sleep(300000);
			} catch (Exception e) {   }

		}

	}




}
