/*
 * Runs one JMX collection on a background daemon thread so the calling test can wait on it with a
 * time limit. Each constructor stores the connection details and the owning test object, then
 * starts the thread at once. run() connects through that object, picks the collection call by
 * exact entity name and stores the returned table. Callers poll isDone(), then read
 * getStatusCode(), isStatus() and getResult(): 100 means connected and collected, 50 means the
 * connect call returned false, and -100 means an exception was thrown. run() closes the connection
 * when it ends, and closeJVMconnectionWhenInterrupt() lets the waiting thread close it early.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.Hashtable;

public class JvmHelperThread extends Thread {
    /**
     * Set on each exit of run() except the null-entity return, so a caller polling isDone() after
     * that waits until its own timeout.
     */
    private boolean done = false;
    private boolean status = false;
    /**
     * Stays 0 until run() records 100, 50 or -100.
     */
    private int     statusCode = 0;
    private String  entity;       
    private Hashtable result; 
    private String urlStr      = null;
    private String userName    = null;
    private String password    = null;
    private String serverType  = "";
    private Object testObject;
    /**
     * Read only for the JvmMemoryLeakTest entity, as the last argument to
     * topObjectsByRetainedSize.
     */
    private double leakPercentageLimit;
    /**
     * Set just before connecting and only for the JmxConnectorTest entity, so the BEGIN value
     * includes the connect time.
     */
    private long startTime = -1;
    /**
     * This and isIBM are filled only for the JvmMemoryDetailsTest entity; for others getPID()
     * returns null and isIBMJVM() false.
     */
    private String  jvmPID = null;
    private boolean isIBM = false;

	public JvmHelperThread(String entity, Object testObject, 
                           String urlStr, String userName, String password) {
		this.entity     = entity;
        this.testObject = testObject;
		this.urlStr     = urlStr; 
		this.userName   = userName;
		this.password   = password;
		
        // Daemon status means a helper blocked in connect does not keep the JVM from exiting; the
        // fields are all assigned before start(), so run() sees them.
        setName("JvmHelperThread-" + entity);
        setDaemon(true);
        start();		  
	}

	public JvmHelperThread(String entity, Object testObject, 
                           String urlStr, String userName, String password, double leakPercentageLimit) {
		this.entity             = entity;
        this.testObject         = testObject;
		this.urlStr             = urlStr; 
		this.userName           = userName;
		this.password           = password;
		this.leakPercentageLimit = leakPercentageLimit;
		
		setDaemon(true);
        setName("JvmHelperThread-" + entity);
        start();		  
	}
	
	/**
	 * The only constructor that sets serverType, which run() consults for JmxConnectorTest when no
	 * PID is found.
	 */
	public JvmHelperThread(String entity, Object testObject, 
                           String urlStr, String userName, String password, String serverType) {
		this.entity     = entity;
        this.testObject = testObject;
		this.urlStr     = urlStr; 
		this.userName   = userName;
		this.password   = password;
		this.serverType = serverType;
        this.leakPercentageLimit = leakPercentageLimit;
		
		setDaemon(true);
        setName("JvmHelperThread-" + entity);
        start();		  
	}
	
    public Hashtable  getResult() {
		return result;
	}

    public boolean isDone() {
        return done;
    }

    public boolean isStatus() {
        return status;
    }

    public int getStatusCode () {
        return statusCode;
    }

	public void run() {
			
        // Returns without setting done, so a polling caller sees no completion and waits out its
        // full timeout.
        if (entity == null)
            return;

		// Result starts as an empty table, so a successful run that collects nothing still returns
		// a non-null table.
		result   = new Hashtable ();
        // The cast sits outside the try, so a testObject that is not a JVMInstrumentation ends the
        // thread with done never set.
        JVMInstrumentation donotCloseJVM = (JVMInstrumentation)testObject;
		
		try {
            String entityName = entity;
            if (entityName.equals("JmxConnectorTest")) {
                startTime = System.currentTimeMillis();
            }
			// Only the JmxConnectorTest branch fills the table created above; the other branches
			// replace it with whatever their call returns.
			if (donotCloseJVM.connectToJVM(urlStr, userName, password) == true) {
				if (entityName.equals("JvmUptimeTest")) result =  donotCloseJVM.pullUptimeStatistics("jmx", 0);
				else if (entityName.equals("JvmClassInfoTest")) result =  donotCloseJVM.pullClassLoadingStatistics();
				else if (entityName.equals("JvmCpuTest")) result =  donotCloseJVM.pullResourcesStatistics();
				else if (entityName.equals("JvmThreadTest")) result =  donotCloseJVM.pullThreadStatistics();
				else if (entityName.equals("JvmGCDetailsTest")) result =  donotCloseJVM.pullGCStatistics();
				else if (entityName.equals("JvmSummaryTest")) result = donotCloseJVM.pullJvmSummaryDetails();
				else if (entityName.equals("JvmMemoryDetailsTest")) {
                    result = donotCloseJVM.pullMemoryStatistics();
                    // Kept on this thread so the caller can read them with getPID() and
                    // isIBMJVM().
                    jvmPID  = donotCloseJVM.getPID();
                    isIBM   = donotCloseJVM.isIBMJvmRunning();
                }
				else if (entityName.equals("JvmMemPoolGCTest")) result = donotCloseJVM.pullFullGCStatistics();
				else if (entityName.equals("JmxConnectorTest")) {
				    long currentTime = System.currentTimeMillis();
                    // JVM access is successful
                    String JVMProcessID = donotCloseJVM.getPID();
                    // With no PID and a server type other than SAP_BOBI or SAP_BODS nothing is
                    // stored, so the table stays empty.
                    if (JVMProcessID != null) {
                        result.put ("PID", JVMProcessID);
                        result.put ("BEGIN", new Long (startTime));
                        result.put ("END", new Long (currentTime));
                    }
                    else if (serverType.equalsIgnoreCase("SAP_BOBI") || serverType.equalsIgnoreCase("SAP_BODS")) {
                        // unable to pull PID (may need to give access to pull PID)
                        result.put ("PID", "0");
                        result.put ("BEGIN", new Long (startTime));
                        result.put ("END", new Long (currentTime));
                    }
                }
				else if (entityName.equals("JiraEntityTest"))
				{
					result = donotCloseJVM.getJiraJMXEntityMetrics("com.atlassian.jira:type=entity.*");
				}
				else if (entityName.equals("JvmFileDescriptorTest")) result = donotCloseJVM.pullFileDescriptorStatistics();
				else if (entityName.equals("JVMGCTest")) result = donotCloseJVM.pullFullGCNotification();
				else if (entityName.equals("ConfluIndexTest")) result = donotCloseJVM.confluenceContainerMetrics("Confluence:name=IndexingStatistics");
				else if (entityName.equals("ConfluMTTest")) result = donotCloseJVM.confluenceContainerMetrics("Confluence:name=MailTaskQueue");
				else if (entityName.equals("ConfluSJobsTest")) result = donotCloseJVM.confluenceContainerMetrics("Confluence:name=SchedulingStatistics");
				else if (entityName.equals("ConfluMSTest")) result = donotCloseJVM.confluenceMailServerMetrics();
				else if (entityName.equals("ConfluRStatsTest")) { 
					String nameOfMBeans ="Confluence:name=RequestMetrics";
					// Latency is read first and added under its own key after the metrics table is
					// fetched; a null latency makes Hashtable.put throw, which the catch reports
					// as -100.
					String latency = donotCloseJVM.confluenceDatabaseLatency("Confluence:name=SystemInformation");
					result = donotCloseJVM.confluenceContainerMetrics(nameOfMBeans);
                    result.put ("DatabaseExampleLatency", latency);
				}
				else if (entityName.equals("JvmConfigInfo_cf")) result = donotCloseJVM.pullJvmInfoStatistics();
				else if (entityName.equals("JvmMemoryPools_cf")) result = donotCloseJVM.pullMemoryPoolStatistics( false );
				else if (entityName.equals("ConfluSystemInfo_cf") || entityName.equals("ConfluPluginsInfo_cf")) result = donotCloseJVM.confluenceContainerMetrics("Confluence:name=SystemInformation");
				else if (entityName.equals("JvmMemoryLeakTest")) { 
					JvmMemoryLeakTest memoryObj = (JvmMemoryLeakTest)testObject;
					long currentTime = System.currentTimeMillis();
					String fileLocation = "/";
					// A backslash is used as separator when the target OS name starts with win;
					// the dump path is the install directory's agent/logs folder with a name of
					// host, port and current time ending in .hprof.
					if(donotCloseJVM.targetJVMOsName.startsWith("win")){fileLocation = "\\";}
					result = memoryObj.topObjectsByRetainedSize(EgInstallInfo.getInstallDir()+fileLocation+"agent"+fileLocation+"logs"+fileLocation+donotCloseJVM.targetHost+"_"+donotCloseJVM.portNo+"_"+currentTime+".hprof" ,true,20, leakPercentageLimit);		
				}
				else
				{
					// Any unmatched entity name lands here. A name not starting with ActiveMQ
					// keeps the empty table, and a test object of another type throws
					// ClassCastException, reported as -100.
					ActiveMQBase activeMQObj = (ActiveMQBase)testObject;
					if(entityName.startsWith("ActiveMQ"))
					{
						String MBeans = "";
						if(entityName.equals("ActiveMQQueueTest"))
						{
							MBeans = "org.apache.activemq:type=Broker,destinationType=Queue,destinationName=*,*";
							result = activeMQObj.serverMetricCollection(MBeans,activeMQObj.queueOrTopicAttributeNames);	
						}
						else if(entityName.equals("ActiveMQTopicTest"))
						{
							MBeans = "org.apache.activemq:type=Broker,destinationType=Topic,destinationName=*,*";
							result = activeMQObj.serverMetricCollection(MBeans,activeMQObj.queueOrTopicAttributeNames);	
						}
						else if(entityName.equals("ActiveMQStatusTest"))
						{
							// Patterns and keys pair by index as health, broker and connector.
							String[] mBeansName = new String[] {"org.apache.activemq:type=Broker,service=Health,*","org.apache.activemq:type=Broker,brokerName=*","org.apache.activemq:type=Broker,brokerName=*,connector=clientConnectors,connectorName=*,*"};
							String[] mBeanKey   = new String[] {  "health"  , "broker"   , "connector"  };
							result = activeMQObj.getActiveMQStatus(mBeansName,mBeanKey);
						}
						else if(entityName.equals("ActiveMQBrokerTest"))
						{
							MBeans = "org.apache.activemq:type=Broker,brokerName=*";
							result = activeMQObj.serverMetricCollection(MBeans,activeMQObj.BrokerAttributeNames);	
						}
							
					}
						
				}
                // Reached only after the connect succeeded and the chosen call returned without
                // throwing.
                done = true;
                status = true;
                statusCode = 100;
			} else {
                done = true;
                status = false;
                statusCode = 50;
            }
		} catch (Exception e) {
            done = true;
            status = false;
            statusCode = -100;
		    // Prints the error with the entity name; the caller then sees status false and code
		    // -100.
		    System.out.println(e.toString()+" in "+entity+" JMX mode...");
        }
        
        finally {
            // The connection is closed after every run, except for JVMGCTest, where it is closed
            // only when isGCNotificationJMXConnectionClose() returns true.
            if(entity.equals("JVMGCTest"))
            {
                if(donotCloseJVM.isGCNotificationJMXConnectionClose())
                {    
                    donotCloseJVM.closeJVMConn();
                }    
            }
            else
            {   
                donotCloseJVM.closeJVMConn();
            }    
		}
	}
	
	/**
	 * Called from the polling thread after a timeout; it applies the same close rule as the
	 * finally block in run() and ignores any exception thrown while closing.
	 */
	public void closeJVMconnectionWhenInterrupt () {
		if (testObject != null) {
	        try {
                JVMInstrumentation donotCloseJVM = (JVMInstrumentation)testObject;
                if(!entity.equals("JVMGCTest"))
                {    
                    donotCloseJVM.closeJVMConn ();
                }    
                else
                {
                    if(donotCloseJVM.isGCNotificationJMXConnectionClose())
                    {    
                        donotCloseJVM.closeJVMConn();
                    }    
                }        
	        } catch (Exception e) {
	        }
		}
	}
    
    /**
     * Returns true if this is an IBM JVM, false otherwise.
     */
    public boolean isIBMJVM () {
        return isIBM;
    }

    /**
     * Returns the JVM process ID.
     * @return A PID or null if it was not obtained.
     */
    public String getPID () {
        return jvmPID;
    }
}
