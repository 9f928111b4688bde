/*
 * Collects four status measures for each battery in the TPD_Battery class, read from a CIM server
 * through the javax.wbem client. The constructor prepares a namespace object and credentials from
 * the inherited connection settings, then sets the namespace field to /root/tpd. Each
 * debugComputeMeasures call opens a client. The first successful call also resolves the storage
 * array instance once and keeps it in arrayInstance. Every battery instance is then turned into a
 * DeviceID entry holding four index values, and main calls the inherited computeMeasures every ten
 * seconds.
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

public class TPDBattUsingWBEMTest extends TPDStorageBaseUsingWBEM {

	/**
	 * Equals the number of Doubles added per battery below; passed to setMeasureCount.
	 */
	private static final int TPD_BATTERY_MEASURE_COUNT=4;
	/**
	 * Static and shared across instances; it is loaded lazily under sync0, with the empty string
	 * meaning not loaded.
	 */
	private static String fieldSep=new String("");
	private static String sync0=new String("x");
	/**
	 * Found on the first call and reused afterwards; while it is null, the battery enumeration is
	 * skipped.
	 */
	private CIMInstance arrayInstance=null;
       	private boolean isFirstTime=true;
	
	/**
	 * Recreated from ns, principal and credential on every call and closed after the enumeration;
	 * a failed construction leaves the old value.
	 */
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;


	private CIMNameSpace ns=null;
	
    public TPDBattUsingWBEMTest(String [] params){
	
	super(params);
	setMeasureCount(TPD_BATTERY_MEASURE_COUNT);
	// Built before namespace is set to /root/tpd, so this URI uses whatever namespace the base
	// constructor left.
	String uri = protocol + "://" + targetHost + ":" + port + "/"+ namespace;
        ns=new CIMNameSpace(uri);
        printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
	principal = new UserPrincipal( userName );
	credential = new PasswordCredential( password );
	
	 // Double-checked load so only the first instance reads the separator; the inner test covers a
	 // thread that waited on sync0.
	 if ((fieldSep.length()==0)){
            synchronized (sync0) {
                if (fieldSep.length()==0)
                    fieldSep=(new EgTesterInfo ("agent")).getDDSeparator1();
            }
        }
		namespace="/root/tpd";	
}

	
/**
 * Returns null for a null or blank storageUniqueName. Otherwise it returns a table keyed by
 * DeviceID whose values list health, operational, detailed and battery indexes as Doubles; the
 * table is empty when no array or battery was found.
 */
public Hashtable debugComputeMeasures(Hashtable args){
		String className="TPD_Battery";
		
		CIMObjectPath cimObjectPath=null;
		Object value=null;
		String healthStatus=null;
		String  batteryStatus=null;
		String  Name=null;
		int operationalStatus=0;
		int detailedStatus=0;
		double finalHealthStaus=0.0;
		double finalBatteryStatus=0.0;
	
	Hashtable batteryHshTbl=new Hashtable();
	if (storageUniqueName != null && storageUniqueName.trim().length() != 0) {
		// On the first call only, rebuilds ns with the namespace now in the field, refreshes
		// principal and credential, opens the client and looks up the array.
		if (isFirstTime) {
			String uri = protocol + "://" + targetHost + ":" + port + "/"+ namespace;
        		ns=new CIMNameSpace(uri);
		        ns.setNameSpace(namespace);
			printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
			principal = new UserPrincipal( userName );
			credential = new PasswordCredential( password );
			try {
       				// Unlike the SBLIM variant, this uses the principal and credential fields and
       				// passes no protocol or session properties; an exception is only printed.
       				client = new CIMClient(ns, principal,credential);
				} catch (CIMException e) {
					e.printStackTrace();
	
				} catch (Exception e) {
				e.printStackTrace();
			}
		printOut("Calling setArrayInstanceName ");
                setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
                Hashtable storageHshTbl = getData("GENERAL");

                 if ((storageHshTbl!=null)&&(!storageHshTbl.isEmpty())){
                        if (storageHshTbl.size()>0){
                                // When getData returns several entries, arrayInstance ends up as
                                // the last one enumerated, and Hashtable order is unspecified.
                                Enumeration storgEnum = storageHshTbl.keys();
                                if (storgEnum!=null){
                                        while (storgEnum.hasMoreElements()){
                                                String key=(String)storgEnum.nextElement();
                                                arrayInstance=(CIMInstance)storageHshTbl.get(key);
                                        }
                                }
                        }
                }
				// Cleared even if the lookup found nothing, so arrayInstance then stays null on
				// every later call.
				isFirstTime = false;
	}	else { 
				// Later calls reuse the first call's ns, principal and credential and only open a
				// fresh client.
				try {
                     client = new CIMClient(ns, principal, credential);
                } catch (CIMException e) {
                        e.printStackTrace();

                } catch (Exception e) {
                  e.printStackTrace();
                  }
		     } 
printOut("Storage System Unique name  : "+arrayInstance);
try{
	if (arrayInstance != null) {
							printOut("Storage System Unique name  : "+ replaceAll(arrayInstance.getProperty("Name").getValue().toString(), "\"", ""));
							cimObjectPath = arrayInstance.getObjectPath();
							if (debug) {printOut("CIM Objectpath :" + cimObjectPath);} 
							// Enumeration is by class name only; cimObjectPath is printed for
							// debugging and is not part of the query.
							Enumeration statsInst = client.enumerateInstances(new CIMObjectPath(className),true,false);
							while (statsInst != null && statsInst.hasMoreElements()) {
								ArrayList parameters=new ArrayList();
								CIMInstance inst = (CIMInstance) statsInst.nextElement();
								printOut("statistic1 for TPD battery :"+inst);
								Name = getPropertyValue(inst,"DeviceID");
						
								if (debug) { 
									printOut("Element Name: "+Name);
								}
					
								   // A blank name is only reported. A null name reaches
								   // Hashtable.put, which throws NullPointerException and sends
								   // control to the outer catch, ending the loop before
								   // client.close().
								   if ((Name==null)||(Name.trim().length()==0)){ 
                                                                printOut("Element Name  is null "); 
	                                                       }
								 try{	
									// Example: a vector {2, 3} gives operational 2 and detailed 3,
									// and an empty vector leaves both at -5. If getVectorValue
									// throws, the -5 defaults are never set and the previous
									// battery's values carry over.
									value=getVectorValue(inst,"OperationalStatus");
									  operationalStatus=-5;
                                          				  detailedStatus=-5;
								 	operationalStatus=Integer.parseInt(((Vector)value).get(0).toString());
									if (((Vector)value).size()>1){ 
                                                                                detailedStatus=Integer.parseInt(((Vector)value).get(1).toString()); 
	                                                                 }
	                                                              }catch (Exception e){
									printOut("Exception while processing  operational status"); 
									logToErrorFile("[ERROR]",reportingName,""+ entity + "  Exception while processing  operational status");
								}				
							// HealthState and BatteryStatus are read as numbers and cast to int
							// before the index lookups below.
							finalHealthStaus=(double)getPropertyValue(inst,"HealthState",true);
							finalBatteryStatus=(double)getPropertyValue(inst,"BatteryStatus",true);
							if (debug){
							printOut("Battery health  Status :"+finalHealthStaus);
							printOut("Battery Operational Status :"+operationalStatus);
							printOut("Battery Detailed  Status :"+detailedStatus);
							printOut("Battery State   :"+finalBatteryStatus);

							}
							finalHealthStaus=getHealthStatusIndex((int)finalHealthStaus);
							operationalStatus=getOperationalStatusIndex(operationalStatus);
							detailedStatus=getDetailedOperationalStatusIndex(detailedStatus);
							finalBatteryStatus=getbatteryStatusIndex((int)finalBatteryStatus);	
					
							// measure order: health, operational, detailed, battery state
							parameters.add(new Double(finalHealthStaus)); 
							parameters.add(new Double(operationalStatus));
							parameters.add(new Double(detailedStatus));
							parameters.add(new Double(finalBatteryStatus));
							// A repeated DeviceID replaces the earlier entry.
							batteryHshTbl.put(Name,parameters);
								
				}
				}
				    // Reached even when arrayInstance is null; if the client is null, the
				    // exception is caught below.
				    client.close();
				}catch(Exception e){
					printOut("Exception : "+e);
					logToErrorFile("[ERROR]",reportingName,""+ entity + "  Exception : "+e);
					e.printStackTrace();
				}
			}else{
				printOut("Storage name does not match,please re-enter ");
			return null;
			}
			
        	return batteryHshTbl;
    	}

	
/**
 * Prints usage and loops forever, calling the inherited computeMeasures and sleeping ten seconds;
 * all exceptions are ignored.
 */
public static void main(String[] params) {
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username>"+
				   " -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> "+
				   "-isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n "+
				   "e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 "+ 
				   "-isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");

		TPDBattUsingWBEMTest tester = new TPDBattUsingWBEMTest(params);
        boolean loop = true;
        while (loop) {
            try {
                tester.computeMeasures(new Hashtable());
                Thread.sleep(10000);
            } catch (Exception e) {

            }
        }
    }

}
