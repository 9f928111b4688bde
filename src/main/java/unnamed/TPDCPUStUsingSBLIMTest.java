/*
 * Collects two status measures for each CPU in the TPD_NodeCPU class, read from a CIM server
 * through the SBLIM client. The constructor builds a namespace object and credentials from the
 * inherited settings, then sets the namespace field to /root/tpd. Each debugComputeMeasures call
 * opens a client; on the first call it also resolves the storage array instance once through the
 * inherited lookup. It then maps each CPU DeviceID to its operational and detailed status indexes.
 * main drives the inherited computeMeasures every ten seconds.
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

public class TPDCPUStUsingSBLIMTest extends TPDStorageBaseUsingSBLIM{
/**
 * Matches the two Doubles stored per CPU; passed to setMeasureCount.
 */
private static final int TPD_CPU_MEASURE_COUNT=2;
	
	/**
	 * Static and shared; loaded once under the sync0 lock, and the empty string marks it as not
	 * loaded.
	 */
	private static String fieldSep=new String("");
	private static String sync0=new String("x");
	/**
	 * Set on the first call and reused by all later calls; while it is null, the CPU enumeration
	 * is skipped.
	 */
	private CIMInstance arrayInstance=null;
       	/**
       	 * Cleared after the first call with a non-blank storage name, whether or not the array was
       	 * found.
       	 */
       	private boolean isFirstTime=true;
	
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;


	private CIMNameSpace ns=null;

 	public TPDCPUStUsingSBLIMTest(String [] params){
	super(params);
	setMeasureCount(TPD_CPU_MEASURE_COUNT);
	// The URI and setNameSpace both use the namespace value from before the /root/tpd assignment
	// at the end of this constructor.
	String uri = protocol + "://" + targetHost + ":" + port + "/"+ namespace;
        ns=new CIMNameSpace(uri);
	ns.setNameSpace(namespace);
        printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
	principal = new UserPrincipal( userName );
	credential = new PasswordCredential( password );
	 // Double-checked load: the outer test skips the lock once set, and the inner one prevents a
	 // second load by a thread that waited on sync0.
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
	 * DeviceID whose values are two-element lists of Doubles, empty if no array or CPU was found.
	 * An exception in the main try block is logged and stops further entries.
	 */
	public Hashtable debugComputeMeasures(Hashtable args){
	

		String className = "TPD_NodeCPU";
		CIMObjectPath cimObjectPath = null;
		Object value = null;
		String Name=null;
		int i=0;
		int operationalStatus=0;
		int detailedStatus=0;
		Hashtable cpuHshTbl=new Hashtable();
	
		
if (storageUniqueName != null && storageUniqueName.trim().length() != 0){
		// On the first call, ns is rebuilt from the URI alone, without the setNameSpace step the
		// constructor uses.
		if (isFirstTime) {
				String uri = protocol + "://" + targetHost + ":" + port + "/"+ namespace;
        			ns=new CIMNameSpace(uri);
				printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
				principal = new UserPrincipal( userName );
				credential = new PasswordCredential( password );
   				try {
       					// Uses the CIM_XML protocol and the inherited localSessionProperties; if
       					// construction fails, the exception is printed and client keeps its old
       					// value (null on the first call).
       					client = new CIMClient(ns, new UserPrincipal(userName), new PasswordCredential(password.toCharArray()),"CIM_XML", localSessionProperties);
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
                                // With several entries, arrayInstance ends as the last one the
                                // Hashtable enumeration yields, in no fixed order.
                                Enumeration storgEnum = storageHshTbl.keys();
                                if (storgEnum!=null){
                                        while (storgEnum.hasMoreElements()){
                                                String key=(String)storgEnum.nextElement();
                                                arrayInstance=(CIMInstance)storageHshTbl.get(key);
                                        }
                                }
                        }
                }
		isFirstTime = false;
	}	else { 
				// Later calls reuse the first call's ns and arrayInstance and only open a new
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
			
		try { 
			if (arrayInstance != null) {
							printOut("Storage System Unique name  : "+ replaceAll(arrayInstance.getProperty("Name").getValue().toString(), "\"", ""));
							cimObjectPath = arrayInstance.getObjectPath();
							if (debug) {printOut("CIM Objectpath :" + cimObjectPath);} 
							// Selects CPUs by class name alone; the array's object path is printed
							// in debug mode but does not narrow the query.
							Enumeration statsInst =   client.enumerateInstances(new CIMObjectPath(className),true,false);
							while (statsInst != null && statsInst.hasMoreElements()) {
								ArrayList parameters=new ArrayList();
								CIMInstance inst = (CIMInstance) statsInst.nextElement();
								Name = getPropertyValue(inst,"DeviceID");
						
								if (debug) { 
									printOut("Element Name: "+Name);
								}
								 // Only logged; a null DeviceID then makes Hashtable.put throw
								 // NullPointerException, which jumps to the outer catch and skips
								 // client.close().
								 if ((Name==null)||(Name.trim().length()==0)){ 
	                                                                printOut("Element Name  is null "); 
	
                                                                }

								 try{	
									// Both start at -5 after the fetch: {2} gives operational 2
									// and detailed -5, and an empty vector keeps both at -5. A
									// throw from getVectorValue leaves the previous CPU's values,
									// or 0 for the first.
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
							if (debug){
							printOut("CPU Operational Status :"+operationalStatus);
							printOut("CPU Detailed  Status :"+detailedStatus);
							}
                                                        // Raw codes are replaced by the indexes from the
                                                        // inherited mapping methods; operational first, then
                                                        // detailed, matching the order TPDCPUStTest expects.
                                                        operationalStatus=getOperationalStatusIndex(operationalStatus);
                                                        detailedStatus=getDetailedOperationalStatusIndex(detailedStatus);
							parameters.add(new Double(operationalStatus));
							parameters.add(new Double(detailedStatus));
							// A DeviceID seen twice keeps only the later instance's values.
							cpuHshTbl.put(Name,parameters);
								
				}
				}
				// Runs even when no array was found; a null client throws here and is handled by
				// the catch.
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

		return cpuHshTbl;
                        	
	}

	/**
	 * Prints usage and then loops forever, calling the inherited computeMeasures every ten
	 * seconds; any exception, including an interrupted sleep, is ignored.
	 */
	public static void main(String[] params) {
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username>"+
				   " -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> "+
				   "-isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n "+
				   "e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 "+ 
				   "-isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");

		TPDCPUStUsingSBLIMTest tester = new TPDCPUStUsingSBLIMTest(params);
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
