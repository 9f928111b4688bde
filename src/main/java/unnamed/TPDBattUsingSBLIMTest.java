/*
 * Collects four status measures for each battery in the TPD_Battery class, read from a CIM server
 * through the SBLIM client. The constructor builds a namespace object and credentials from the
 * inherited connection settings and then sets the namespace field to /root/tpd.
 * debugComputeMeasures opens a client on every call. On the first call only, it resolves the
 * storage array instance and keeps it in arrayInstance. It then enumerates the battery instances
 * and maps each DeviceID to a list of index values. main drives the inherited computeMeasures
 * every ten seconds.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

public class TPDBattUsingSBLIMTest extends TPDStorageBaseUsingSBLIM {

	/**
	 * Matches the four Doubles added for each battery in debugComputeMeasures; the constructor
	 * passes it to setMeasureCount.
	 */
	private static final int TPD_BATTERY_MEASURE_COUNT=4;
	/**
	 * Static, so shared by every instance; it is filled once, under the sync0 lock, with the
	 * agent's first separator, and the empty string means not yet loaded.
	 */
	private static String fieldSep=new String("");
	private static String sync0=new String("x");
	/**
	 * The array instance chosen on the first call and reused by every later call; while it is
	 * null, no batteries are enumerated.
	 */
	private CIMInstance arrayInstance=null;
       	/**
       	 * Stays true until a call with a non-blank storage name has run the one-time array lookup.
       	 */
       	private boolean isFirstTime=true;
	
	/**
	 * Replaced on every debugComputeMeasures call and closed at the end of that call's try block;
	 * if construction throws, the field keeps its previous value.
	 */
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;


	private CIMNameSpace ns=null;
	
    public TPDBattUsingSBLIMTest(String [] params){
	
	super(params);
	setMeasureCount(TPD_BATTERY_MEASURE_COUNT);
	// This URI uses the namespace value in effect before the /root/tpd assignment below, so this
	// ns can differ from the one rebuilt on the first measurement call.
	String uri = protocol + "://" + targetHost + ":" + port + "/"+ namespace;
        ns=new CIMNameSpace(uri);
        printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
	principal = new UserPrincipal( userName );
	credential = new PasswordCredential( password );
	
	 // Double-checked load: the outer test skips the lock once the separator is set, and the inner
	 // test keeps a thread that waited on sync0 from loading it a second time.
	 if ((fieldSep.length()==0)){
            synchronized (sync0) {
                if (fieldSep.length()==0)
                    fieldSep=(new EgTesterInfo ("agent")).getDDSeparator1();
            }
        }
		namespace="/root/tpd";	
}

	
/**
 * Returns null when storageUniqueName is null or blank. Otherwise it returns a table, possibly
 * empty, keyed by DeviceID, whose values are four-element lists of Doubles. An exception inside
 * the main try block is logged and ends the enumeration, keeping the entries already added.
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
		// On the first call only, rebuilds ns from the current namespace (set to /root/tpd by the
		// constructor), opens the client, and finds the array through setArrayInstanceName and
		// getData("GENERAL").
		if (isFirstTime) {
				String uri = protocol + "://" + targetHost + ":" + port + "/"+ namespace;
        			ns=new CIMNameSpace(uri);
			        ns.setNameSpace(namespace);
				printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
				principal = new UserPrincipal( userName );
				credential = new PasswordCredential( password );
   				try {
       					// Uses new principal and credential objects (password as a char array),
       					// the CIM_XML protocol and the inherited localSessionProperties; a failure
       					// is only printed, so the calls that follow may get a null client.
       					client = new CIMClient(ns, new UserPrincipal(userName), new PasswordCredential(password.toCharArray()),
                                              			"CIM_XML", localSessionProperties);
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
                                // With several entries, the kept instance is the one the
                                // enumeration yields last, and Hashtable fixes no order; with one
                                // entry, that entry is used.
                                Enumeration storgEnum = storageHshTbl.keys();
                                if (storgEnum!=null){
                                        while (storgEnum.hasMoreElements()){
                                                String key=(String)storgEnum.nextElement();
                                                arrayInstance=(CIMInstance)storageHshTbl.get(key);
                                        }
                                }
                        }
                }
				// Cleared even when no array instance was found, so the lookup is not retried and
				// later calls keep arrayInstance null.
				isFirstTime = false;
	}	else { 
				// Later calls reuse ns and arrayInstance from the first call and only open a new
				// client.
				try {
                     client = new CIMClient(ns, new UserPrincipal(userName), new PasswordCredential(password.toCharArray()),
                                              "CIM_XML", localSessionProperties);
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
							// Queries by class name alone, so the array's object path plays no
							// part in choosing which batteries are returned.
							Enumeration statsInst = client.enumerateInstances(new CIMObjectPath(className),true,false);
							while (statsInst != null && statsInst.hasMoreElements()) {
								ArrayList parameters=new ArrayList();
								CIMInstance inst = (CIMInstance) statsInst.nextElement();
								printOut("statistic1 for TPD battery :"+inst);
								Name = getPropertyValue(inst,"DeviceID");
						
								if (debug) { 
									printOut("Element Name: "+Name);
								}
					
								   // A blank DeviceID is only logged. A null one makes
								   // Hashtable.put throw NullPointerException, which the outer
								   // catch handles; that ends the loop and skips client.close().
								   if ((Name==null)||(Name.trim().length()==0)){ 
                                                                printOut("Element Name  is null "); 
	                                                       }
								 try{	
									// Both statuses start at -5 once the vector is fetched. A
									// vector {2} gives operational 2 and detailed -5, and an empty
									// vector leaves both at -5. If getVectorValue itself throws,
									// the previous battery's values (or 0) remain.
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
							// The raw values are truncated to int before index mapping, so a
							// fraction is dropped.
							finalHealthStaus=(double)getPropertyValue(inst,"HealthState",true);
							finalBatteryStatus=(double)getPropertyValue(inst,"BatteryStatus",true);
							if (debug){
							printOut("Battery health  Status :"+finalHealthStaus);
							printOut("Battery Operational Status :"+operationalStatus);
							printOut("Battery Detailed  Status :"+detailedStatus);
							printOut("Battery State   :"+finalBatteryStatus);

							}
							// Each raw code is replaced by the index returned by the inherited
							// mapping method before it is stored.
							finalHealthStaus=getHealthStatusIndex((int)finalHealthStaus);
							operationalStatus=getOperationalStatusIndex(operationalStatus);
							detailedStatus=getDetailedOperationalStatusIndex(detailedStatus);
							finalBatteryStatus=getbatteryStatusIndex((int)finalBatteryStatus);	
					
							// measure order: health, operational, detailed, battery state
							parameters.add(new Double(finalHealthStaus)); 
							parameters.add(new Double(operationalStatus));
							parameters.add(new Double(detailedStatus));
							parameters.add(new Double(finalBatteryStatus));
							// A DeviceID already in the table is overwritten by the later
							// instance.
							batteryHshTbl.put(Name,parameters);
								
				}
				}
				    // Runs whether or not arrayInstance was found; a null client throws here and
				    // is handled by the catch below.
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
 * Prints usage, then calls the inherited computeMeasures every ten seconds with no end. Every
 * exception, including an interrupted sleep, is swallowed, so the loop never exits on its own.
 */
public static void main(String[] params) {
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username>"+
				   " -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> "+
				   "-isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n "+
				   "e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 "+ 
				   "-isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");

		TPDBattUsingSBLIMTest tester = new TPDBattUsingSBLIMTest(params);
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
