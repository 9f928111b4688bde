/*
 * Collects Apache Ignite metrics over a JMX connection and supplies the number, unit and logging
 * helpers that subclasses use to turn raw readings into measures. Each get...Measures method lists
 * the attribute names it wants and calls getqueryNamesFromJMX to find every registered MBean whose
 * name contains a fixed fragment. It then passes those names to getDataFromJMX, which returns a
 * Hashtable from MBean name to a Hashtable of attribute name to value text. Each of the two steps
 * opens its own connection through connectToJVM and closes it before returning; the fields
 * jmxConnector, rmiConnector and beanServerConnection hold that connection only in between. The
 * constructor must run first, because it reads the JMX port, user, password, debug flag and debug
 * log size limit that every later call depends on. Logging goes to standard output and, while the
 * size limit is positive, to one size-rotated debug file that every instance shares through the
 * static debugLogToFile.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;

/**
 * Extends GenericTest and uses its inherited targetHost, timeout, measurePeriod,
 * timeSinceLastTest, reportingName, entity, getValueForParam and logToErrorFile. The constants
 * below are the MBean name fragments and attribute names that the measure methods query.
 */
public class IgniteBase extends GenericTest{

//#################Start intialization of JMX Param#############################################################

	protected  String jndiName      = "jmxrmi";
	/**
	 * The constructor fills these connection settings. The text none marks an unset port, user or
	 * password, and connectToJVM sends credentials only when neither the user nor the password is
	 * none. jndiName, just above, is the registry entry looked up on the SSL fallback path; the
	 * primary URL in createJMXServiceURL writes the same jmxrmi path out itself.
	 */
	protected  String jvmPort        = "";
	protected  String userName       = "";
	protected  String password       = "";	

	
//#################End intialization of JMX Param#############################################################
	
//#################Start Commom Constants#####################################################
	protected static final double 	MINUS_FIVE=-5.0;
	/**
	 * ZERO is the floor that convertToDouble returns for rejected or negative input, and the
	 * comparison point in diffMeasures.
	 */
	protected static final double 	ZERO=0.0;	
	/**
	 * Minus five is what getCalculatedSize, diffMeasures, getDiffValue and
	 * convertMillisecondsToSeconds return when an input is negative or no usable previous sample
	 * exists, so it differs from a real zero reading.
	 */
	protected static final double 	DEFAULT_MINUS_FIVE=-5.0;
	protected static final double 	DEFAULT_MINUS_ONE=-1.0;
	protected static final String 	COLONS=":";
	/**
	 * Boxed copy of the minus-five marker, for code that stores measures as objects.
	 */
	protected static final Double 	DEFAULT_MINUS_FIVE_OBJECT= new Double(DEFAULT_MINUS_FIVE);	
	
	/**
	 * Factor between milliseconds and seconds: convertMillisecondsToSeconds divides by it (2500
	 * becomes 2.5), and getDiffValue and getPerSecondValue multiply by it when they scale by
	 * measurePeriod.
	 */
	protected static final double 	MILLI_TO_SECOND_CONSTANT 		= 1000;
	protected static final double 	PERCENTAGE_CONSTANT 			= 100D;
	protected static final int 		ASCII_CODE_FOR_SPACE 			= 32;
	protected static final String  	HYPHEN 							= "-";
	protected static final String  	NULL 							= "null";
	protected static final String  	NONE 							= "none";
	protected static final String 	SPACE 							= new String(" ");
	
//#################End Commom Constants#####################################################
	
//#################Start Log Variables#############################################################	
	boolean deep_debug			= false;
	/**
	 * Shared scratch text: a method builds a message here, logs it and then resets it to empty, so
	 * its content means something only between those two steps.
	 */
	String logMessage      	= "";
	/**
	 * Raw text of the ini entry. Once the constructor has run, it is no longer read; the parsed
	 * value lives in debugLogSizeLimitInMB.
	 */
	String strLogSizeLimitInMB = null;

	/**
	 * TEST_NAME builds both the log file name IgniteBaseLog and the ini key
	 * IgniteBaseLogSizeLimitInMB, so renaming it moves the file and changes the key that is read.
	 */
	protected static final String TEST_NAME  		  		= "IgniteBase";
	protected static final String LOG_FILE_NAME      		= TEST_NAME +"Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE   = TEST_NAME +"LogSizeLimitInMB";
	/**
	 * Absolute path of the debug log. It is static and final, so every instance and subclass
	 * appends to the same file, and rotation renames it by appending .1.
	 */
	protected static final String DEBUG_LOG_LOCATION      	= EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	
	/**
	 * The level labels are padded to nine characters so that the level column lines up across log
	 * lines.
	 */
	protected static final String DEBUG           	= "DEBUG    ";
	protected static final String ERROR           	= "ERROR    ";
	protected static final String INFO        		= "INFO     ";
	protected static final String CRITICAL     		= "CRITICAL ";
	protected static final String WARNING         	= "WARNING  ";
	
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * Timestamp pattern for every log line: day/month/year, then the time with milliseconds. It is
     * one static formatter shared by all callers.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    
    /**
     * 1048576 is 1024 × 1024, the number of bytes in a mebibyte. getCalculatedSize divides by it
     * for byte to mb, kb to gb and mb to tb, and the constructor multiplies the ini megabytes by
     * it.
     */
    protected static final double MB_TO_BYTES = 1048576;
    /**
     * Holds the same 1048576. Multiplied by MB_TO_BYTES, it gives 1024 to the fourth power, the
     * divisor for byte to tb.
     */
    protected static final double MB_TO_TB = 1048576;
    /**
     * 1073741824 is 1024 cubed, the divisor for byte to gb and for kb to tb.
     */
    protected static final double BYTES_TO_GB = 1073741824;
    
	/**
	 * The default cap is 10 MB. Despite its name, debugLogSizeLimitInMB holds bytes: 10 × 1048576
	 * = 10485760, and debugLogToFile compares that directly with the file length. A value of zero
	 * or below stops the logging methods from writing the debug file at all.
	 */
	protected final static double DEBUG_LOG_FILE_SIZE_IN_MB = 10.0;
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

//#################End Log Variables#############################################################

//#################Start Ignite JMX Connection Variables#############################################################	
	private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();
	/**
	 * Connector from the primary path in connectToJVM. It is assigned only when connectWithTimeout
	 * returns one; the SSL fallback path does not touch it.
	 */
	private JMXConnector jmxConnector = null;
	/**
	 * Every attribute read goes through this connection. connectToJVM sets it to null first and
	 * then fills it from whichever path succeeds; closeJVMConn clears it.
	 */
	protected MBeanServerConnection beanServerConnection = null;
	/**
	 * Connector built only on the SSL fallback path, from the stub that the RMI registry returns.
	 */
	private RMIConnector rmiConnector = null;
	/**
	 * URL last built by createJMXServiceURL; it is kept so the error messages in connectToJVM can
	 * show it.
	 */
	private JMXServiceURL jmxService =null;
	
	/**
	 * Static separator shared by all instances. The first constructor that finds it empty reads it
	 * from the agent tester info. sync0 serves only as the lock for that one-time fill; new String
	 * makes it a distinct object rather than the pooled literal.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	
//#################End Ignite JMX Connection Variables#############################################################	
	protected static final String GET_INFO_BY_NAME = "name=";
	/**
	 * These fragments are matched by plain substring search against each full MBean name in
	 * getqueryNamesFromJMX, so a fragment selects every MBean whose name contains it anywhere, in
	 * any key.
	 */
	protected static final String GET_INFO_BY_GROUP = "group=";
	protected static final String GET_INFO_BY_ORG_APACHE = "org.apache:clsLdr=";
	
	protected static final String IS_CLUSTER_METRICS="CacheCluster";
	protected static final String IS_LOCAL_METRICS="CacheLocal";
//#################Start Data Region Metric Constant#############################################################
	//Object Name
	
	protected static final String OBJECT_NAME_DATA_REGION_METRICS 		=GET_INFO_BY_GROUP+"DataRegionMetrics";
	
	//Atrribute Name
	protected static final String PAGES_FILL_FACTOR 			="PagesFillFactor";
	/**
	 * getDataRegionMetricsMeasures requests the attribute names from PAGES_FILL_FACTOR to
	 * EVICTION_RATE together, from every MBean whose name contains group=DataRegionMetrics. The
	 * cache group and persistent store lists also reuse TOTAL_ALLOCATED_SIZE and DIRTY_PAGES.
	 */
	protected static final String TOTAL_USED_PAGES 				="TotalUsedPages";
	protected static final String PHYSICAL_MEMORY_PAGES 		="PhysicalMemoryPages";
	protected static final String PHYSICAL_MEMORY_SIZE 			="PhysicalMemorySize";
	protected static final String TOTAL_ALLOCATED_SIZE 			="TotalAllocatedSize";
	protected static final String DIRTY_PAGES		            ="DirtyPages";
	protected static final String PAGES_REPLACE_RATE            ="PagesReplaceRate";
	protected static final String ALLOCATION_RATE		        ="AllocationRate";
	protected static final String EVICTION_RATE		            ="EvictionRate";
	
	
//#################End Data Region Metric Constant#############################################################	
//#################Start Topology Metric Cluster Constant#############################################################
	protected static final String OBJECT_NAME_CLUSTER_METRICS_MX_BEAN_IMPL 	=GET_INFO_BY_NAME +"ClusterMetricsMXBeanImpl";
	
	/**
	 * getTopologyMeasures requests these names from MBeans matching name=ClusterMetricsMXBeanImpl.
	 * SENT_MESSAGES_COUNT and RECEIVED_MESSAGES_COUNT are also requested from the TCP
	 * communication MBean, so they appear under both MBean keys.
	 */
	protected static final String ACTIVE_BASE_LINE_NODES 	="ActiveBaselineNodes";
	protected static final String AVERAGE_ACTIVE_JOBS 		="AverageActiveJobs";
	protected static final String AVERAGE_CANCELLED_JOBS 	="AverageCancelledJobs";
	protected static final String AVERAGE_CPU_LOAD 			="AverageCpuLoad";
	protected static final String AVERAGE_JOB_EXECUTE_TIME 	="AverageJobExecuteTime";
	protected static final String AVERAGE_JOB_WAIT_TIME 	="AverageJobWaitTime";
	protected static final String AVERAGE_REJECTED_JOBS	           ="AverageRejectedJobs";
	protected static final String AVERAGE_WAITING_JOBS	           ="AverageWaitingJobs";
	protected static final String RECEIVED_MESSAGES_COUNT			="ReceivedMessagesCount";
	protected static final String SENT_MESSAGES_COUNT			   	="SentMessagesCount";
	protected static final String HEAP_MEMORY_COMMITTED            = "HeapMemoryCommitted";
	protected static final String HEAP_MEMORY_INITIALIZED          = "HeapMemoryInitialized";
	protected static final String HEAP_MEMORY_MAXIMUM              = "HeapMemoryMaximum";
	protected static final String HEAP_MEMORY_TOTAL                = "HeapMemoryTotal";
	protected static final String HEAP_MEMORY_USED                 = "HeapMemoryUsed";
	protected static final String NONHEAP_MEMORY_COMMITTED         = "NonHeapMemoryCommitted";
	protected static final String NONHEAP_MEMORY_INITIALIZED       = "NonHeapMemoryInitialized";
	protected static final String NONHEAP_MEMORY_MAXIMUM           = "NonHeapMemoryMaximum";
	protected static final String NONHEAP_MEMORY_TOTAL             = "NonHeapMemoryTotal";
	protected static final String NONHEAP_MEMORY_USED              = "NonHeapMemoryUsed";
	protected static final String IDLE_TIME_PERCENTAGE             = "IdleTimePercentage";
	protected static final String TOTAL_SERVER_NODES               = "TotalServerNodes";
	protected static final String TOTAL_CLIENT_NODES               = "TotalClientNodes";
	protected static final String TOTAL_BASE_LINE_NODES			   = "TotalBaselineNodes";
	protected static final String TOTAL_CPUS 					   ="TotalCpus";
	protected static final String BUSY_TIME_PERCENTAGE			   ="BusyTimePercentage";
	
	
	
	
//#################End Topology Metric Cluster Constant#############################################################
	
//#################Start Data Region  Transaction Metrics MxBean Constant#############################################################
	//Object name
	protected static final String OBJECT_NAME_TRANSACTION_METRICS_MX_BEAN_IMPL = GET_INFO_BY_NAME+"TransactionMetricsMxBeanImpl";
	
	//Attribute name
	protected static final String LOCKED_KEYS_NUMBER             		= "LockedKeysNumber";
	/**
	 * getTransactionsMeasures requests all five transaction counters from MBeans whose name
	 * contains name=TransactionMetricsMxBeanImpl.
	 */
	protected static final String TRANSACTIONS_COMMITTED_NUMBER 		= "TransactionsCommittedNumber";
	protected static final String TRANSACTIONS_ROLLED_BACK_NUMBER 		= "TransactionsRolledBackNumber";
	protected static final String OWNER_TRANSACTIONS_NUMBER           	= "OwnerTransactionsNumber";
	protected static final String TRANSACTIONS_HOLDING_LOCK_NUMBER    	= "TransactionsHoldingLockNumber";
	
	
//#################End Data Region Transaction Metrics MxBean Constant#############################################################
	
//#################Start Tcp Communication Spi Constant#############################################################
	//Object Name
	protected static final String OBJECT_NAME_TCP_COMMUNICATION_SPI = GET_INFO_BY_NAME+"TcpCommunicationSpi";
	
	//Attribute Names
	protected static final String OUTBOUND_MESSAGES_QUEUE_SIZE = "OutboundMessagesQueueSize";
	
//#################End Tcp Communication Spi Constant#############################################################		
	
//#################Start  Tcp Discovery Spi Constant#############################################################	
	//Object Name
	protected static final String OBJECT_NAME_TCP_Discovery_SPI="name=TcpDiscoverySpi";
	
	//Attribute Name	
	protected static final String SPI_STATE 		   				   	= "SpiState";
	/**
	 * getTCPDiscoverySpiMeasures requests these names from MBeans whose name contains
	 * name=TcpDiscoverySpi. getTCPDiscoverySPIMeasures queries the same fragment again with the
	 * separate list further down.
	 */
	protected static final String NODES_FAILED 		   				   	= "NodesFailed";
	protected static final String NODES_JOINED	 		   			   	= "NodesJoined";
	protected static final String NODES_LEFT 		   			   		= "NodesLeft";
	protected static final String PENDING_MESSAGES_DISCARDED 			= "PendingMessagesDiscarded";
	protected static final String PENDING_MESSAGES_REGISTERED 			= "PendingMessagesRegistered";											 										
	protected static final String TOTAL_PROCESSED_MESSAGES 				= "TotalProcessedMessages";
	protected static final String TOTAL_RECEIVED_MESSAGES				= "TotalReceivedMessages";
	protected static final String MESSAGE_WORKER_QUEUE_SIZE				= "MessageWorkerQueueSize";
	protected static final String AVG_MESSAGE_PROCESSING_TIME			= "AvgMessageProcessingTime";																										 	
	

//#################End  Tcp Discovery Spi Constant#############################################################	
	
	
//#################Start AlwaysFailover Spi Constant#############################################################	
	
	//Object Name
	protected static final String OBJECT_NAME_ALWAYS_FAILOVER_SPI ="name=AlwaysFailoverSpi";
		
	//Attribute Name
	protected static final String MAXIMUM_FAILOVER_ATTEMPTS 	 = "MaximumFailoverAttempts";
	/**
	 * getFailoverSpiMeasures reads both names from MBeans containing name=AlwaysFailoverSpi.
	 */
	protected static final String TOTAL_FAILOVER_JOBS_COUNT 	 = "TotalFailoverJobsCount";
//#################End AlwaysFailover Spi Constant#############################################################

	
//#################Start Cache Groups Constant#############################################################	
	protected static final String  OBJECT_NAME_CACHE_GROUPS					=GET_INFO_BY_GROUP+ "\"Cache groups\"";

	//Attribute Name
	protected static final String PARTITIONS		 				   	= "Partitions";
	/**
	 * getCacheGroupsMeasures requests these names from MBeans whose name contains group="Cache
	 * groups". The quotes are part of the searched text, so a match needs the group value to
	 * appear quoted in exactly this form.
	 */
	protected static final String CLUSTER_MOVING_PARTITIONS_COUNT	   	= "ClusterMovingPartitionsCount";
	protected static final String CLUSTER_OWNING_PARTITIONS_COUNT	   	= "ClusterOwningPartitionsCount";
	protected static final String INDEX_BUILD_COUNT_PARTITIONS_LEFT		= "IndexBuildCountPartitionsLeft";
	protected static final String LOCAL_NODE_MOVING_PARTITIONS_COUNT   	= "LocalNodeMovingPartitionsCount";
	protected static final String LOCAL_NODE_OWNING_PARTITIONS_COUNT   	= "LocalNodeOwningPartitionsCount";
	protected static final String LOCAL_NODE_RENTING_ENTRIES_COUNT	   	= "LocalNodeRentingEntriesCount";
	protected static final String LOCAL_NODE_RENTING_PARTITIONS_COUNT  	= "LocalNodeRentingPartitionsCount";
	protected static final String MAXIMUM_NUMBER_OF_PARTITION_COPIES	= "MaximumNumberOfPartitionCopies";
	protected static final String MINIMUM_NUMBER_OF_PARTITION_COPIES	= "MinimumNumberOfPartitionCopies";
	protected static final String SPARSE_STORAGE_SIZE		 			= "SparseStorageSize";
	protected static final String STORAGE_SIZE							= "StorageSize";
	protected static final String TOTAL_ALLOCATED_PAGES		 		   	= "TotalAllocatedPages";

	
	
//#################End Cache Groups Constant#############################################################	
//#################Start Cache Caches LocalMetrics Constant#############################################################
	protected static final String OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL=GET_INFO_BY_NAME+"\"org.apache.ignite.internal.processors.cache.Cache";
	/**
	 * The name fragment above has an opening quote and no closing one. It therefore matches every
	 * MBean whose name value starts with the cache processor package path followed by Cache.
	 * getCachesMeasures and the five other cache measure methods all query it, each with its own
	 * attribute list; getCachesMeasures writes these names as literals with the same text.
	 */
	protected static final String EMPTY                                 = "Empty";
	protected static final String INDEX_REBUILD_IN_PROGRESS             = "IndexRebuildInProgress";
	protected static final String READ_THROUGH                          = "ReadThrough";
	protected static final String MANAGEMENT_ENABLED                    = "ManagementEnabled";
	protected static final String STATISTICS_ENABLED                    = "StatisticsEnabled";
	protected static final String STORE_BY_VALUE                        = "StoreByValue";
	protected static final String VALID_FOR_READING                     = "ValidForReading";
	protected static final String VALID_FOR_WRITING                     = "ValidForWriting";
	protected static final String WRITE_BEHIND_ENABLED                  = "WriteBehindEnabled";
	protected static final String WRITE_THROUGH                         = "WriteThrough";
	protected static final String CACHE_EVICTIONS                       = "CacheEvictions";
	protected static final String CACHE_GETS                            = "CacheGets";
	protected static final String CACHE_HITS                            = "CacheHits";
	protected static final String CACHE_HITPERCENTAGE                   = "CacheHitPercentage";
	protected static final String CACHE_MISSES                          = "CacheMisses";
	protected static final String CACHE_MISSPERCENTAGE                  = "CacheMissPercentage";
	protected static final String CACHE_PUTS                            = "CachePuts";
	protected static final String CACHE_REMOVALS                        = "CacheRemovals";
	protected static final String CACHE_SIZE                            = "CacheSize";
	protected static final String SIZE                                  = "Size";
	protected static final String CACHE_TX_COMMITS                      = "CacheTxCommits";
	protected static final String CACHE_TX_ROLLBACKS                    = "CacheTxRollbacks";
	protected static final String KEY_SIZE                              = "KeySize";
	protected static final String KEYS_TO_REBALANCE_LEFT                = "KeysToRebalanceLeft";
	protected static final String AVERAGE_GET_TIME                      = "AverageGetTime";
	protected static final String AVERAGE_PUT_TIME                      = "AveragePutTime";
	protected static final String AVERAGE_REMOVE_TIME                   = "AverageRemoveTime";
	protected static final String AVERAGE_TX_COMMIT_TIME                = "AverageTxCommitTime";
	protected static final String AVERAGE_TX_ROLLBACK_TIME              = "AverageTxRollbackTime";

//#################End Cache Caches LocalMetrics Constant#############################################################
	
//#################Start Cache Entry Processor Exclude Global Cache Constant#############################################################
	protected static final String HEAP_ENTRIES_COUNT 					  = "HeapEntriesCount";		
	/**
	 * getCacheEntryProcessorMeasures reads the heap entry count and the entry processor counters
	 * from the same cache MBeans as getCachesMeasures.
	 */
	protected static final String ENTRY_PROCESSOR_AVERAGE_INVOCATION_TIME = "EntryProcessorAverageInvocationTime";
	protected static final String ENTRY_PROCESSOR_HITS 					  = "EntryProcessorHits";
	protected static final String ENTRY_PROCESSOR_HIT_PERCENTAGE 		  = "EntryProcessorHitPercentage";								  
	protected static final String ENTRY_PROCESSOR_INVOCATIONS 			  = "EntryProcessorInvocations";		
	protected static final String ENTRY_PROCESSOR_MAX_INVOCATION_TIME 	  = "EntryProcessorMaxInvocationTime";	
	protected static final String ENTRY_PROCESSOR_MIN_INVOCATION_TIME 	  = "EntryProcessorMinInvocationTime";	 
	protected static final String ENTRY_PROCESSOR_MISSES 				  = "EntryProcessorMisses";												  
	protected static final String ENTRY_PROCESSOR_MISS_PERCENTAGE 		  = "EntryProcessorMissPercentage";		
	protected static final String ENTRY_PROCESSOR_PUTS 					  = "EntryProcessorPuts";													
	protected static final String ENTRY_PROCESSOR_READ_ONLY_INVOCATIONS   = "EntryProcessorReadOnlyInvocations";					
	protected static final String ENTRY_PROCESSOR_REMOVALS 				  = "EntryProcessorRemovals"; 											  
	
//#################End Cache Entry Processor Exclude Global Cache Constant#################################################################
	
//#################Start Cache OFF Heap Exclude Global Cache Constant#################################################################
	//Attribute Name
	protected static final String OFF_HEAP_ALLOCATED_SIZE 	    		= "OffHeapAllocatedSize";
	/**
	 * getCacheOffHeapMeasures requests the off-heap counters from the shared cache MBean fragment.
	 */
	protected static final String OFF_HEAP_BACKUP_ENTRIES_COUNT 		= "OffHeapBackupEntriesCount";
	protected static final String OFF_HEAP_ENTRIES_COUNT      	    	= "OffHeapEntriesCount";
	protected static final String OFF_HEAP_EVICTIONS          			= "OffHeapEvictions";
	protected static final String OFF_HEAP_GETS               			= "OffHeapGets";
	protected static final String OFF_HEAP_HITS               			= "OffHeapHits";
	protected static final String OFF_HEAP_HIT_PERCENTAGE     			= "OffHeapHitPercentage";
	protected static final String OFF_HEAP_MISSES             			= "OffHeapMisses";
	protected static final String OFF_HEAP_MISS_PERCENTAGE    			= "OffHeapMissPercentage";
	protected static final String OFF_HEAP_PRIMARY_ENTRIES_COUNT      	= "OffHeapPrimaryEntriesCount";
	protected static final String OFF_HEAP_PUTS               			= "OffHeapPuts";
	protected static final String OFF_HEAP_REMOVALS           			= "OffHeapRemovals";

//#################End Cache OFF Heap Exclude Global Cache Constant#################################################################
	
//#################Start Rebalancing Exclude Global Cache Constant#################################################################
	protected static final String REBALANCE_CLEARING_PARTITIONS_LEFT 	= "RebalanceClearingPartitionsLeft";
	/**
	 * getCacheRebalancingMeasures requests the rebalancing names from the shared cache MBean
	 * fragment.
	 */
	protected static final String REBALANCED_KEYS                     	= "RebalancedKeys";	
	protected static final String REBALANCING_BYTES_RATE              	= "RebalancingBytesRate";	
	protected static final String REBALANCING_KEYS_RATE               	= "RebalancingKeysRate";	
	protected static final String REBALANCING_PARTITIONS_COUNT        	= "RebalancingPartitionsCount";	
	protected static final String REBALANCING_START_TIME              	= "RebalancingStartTime";

//#################End Rebalancing Exclude Global Cache Constant#################################################################	
		
//#################Start Cache Transactions Exclude Global Cache Constant#################################################################
	//Attribute Name
	protected static final String TOTAL_PARTITIONS_COUNT 				= "TotalPartitionsCount";
	/**
	 * getCacheTransationMeasures requests the partition count and the transaction queue and map
	 * sizes from the shared cache MBean fragment.
	 */
	protected static final String TX_COMMIT_QUEUE_SIZE                  = "TxCommitQueueSize"; 
	protected static final String TX_COMMITTED_VERSIONS_SIZE            = "TxCommittedVersionsSize";
	protected static final String TX_DHT_COMMIT_QUEUE_SIZE              = "TxDhtCommitQueueSize";
	protected static final String TX_DHT_COMMITTED_VERSIONS_SIZE        = "TxDhtCommittedVersionsSize";
	protected static final String TX_DHT_START_VERSION_COUNTS_SIZE      = "TxDhtStartVersionCountsSize";
	protected static final String TX_DHT_THREAD_MAP_SIZE                = "TxDhtThreadMapSize";
	protected static final String TX_DHT_XIDMAPSIZE                     = "TxDhtXidMapSize";
	protected static final String TX_KEY_COLLISIONS                     = "TxKeyCollisions";
	protected static final String TX_PREPARE_QUEUE_SIZE                 = "TxPrepareQueueSize";
	protected static final String TX_ROLLEDBACK_VERSIONSSIZE            = "TxRolledbackVersionsSize";
	protected static final String TX_START_VERSION_COUNTS_SIZE          = "TxStartVersionCountsSize";
	protected static final String TX_THREAD_MAP_SIZE                    = "TxThreadMapSize";
	protected static final String TX_XID_MAP_SIZE                       = "TxXidMapSize";
	
//#################End Cache Transactions Exclude Global Cache Constant#################################################################
	
//#################Start Cache Write Behind Exclude Global Cache Constant#################################################################

	//Attribute Name
	protected static final String WRITE_BEHIND_BUFFER_SIZE 						= "WriteBehindBufferSize";
	/**
	 * getCacheWriteBehindMeasures requests the write-behind settings and counters from the shared
	 * cache MBean fragment.
	 */
	protected static final String WRITE_BEHIND_CRITICAL_OVERFLOW_COUNT 			= "WriteBehindCriticalOverflowCount";
	protected static final String WRITE_BEHIND_ERROR_RETRY_COUNT       			= "WriteBehindErrorRetryCount";
	protected static final String WRITE_BEHIND_FLUSH_FREQUENCY 					= "WriteBehindFlushFrequency";																																							
	protected static final String WRITE_BEHIND_FLUSH_SIZE              			= "WriteBehindFlushSize";
	protected static final String WRITE_BEHIND_FLUSH_THREAD_COUNT      			= "WriteBehindFlushThreadCount";
	protected static final String WRITE_BEHIND_STORE_BATCH_SIZE        			= "WriteBehindStoreBatchSize";
	protected static final String WRITE_BEHIND_TOTAL_CRITICAL_OVERFLOW_COUNT 	= "WriteBehindTotalCriticalOverflowCount";

//#################End Cache Write Behind Exclude Global Cache Constant#################################################################
	
//#################Start Metrics Cache Persistent Store Metrics Constant#################################################################
	
	//Object Name
	protected static final String OBJECT_NAME_PERSISTENT_STORE=GET_INFO_BY_GROUP+"\"Persistent Store\"";
	
	//Attribute Name
	protected static final String PAGES_READ 							= "PagesRead";
	/**
	 * getPersistentStoreMeasures requests these names from MBeans whose name contains
	 * group="Persistent Store"; as with cache groups, the quotes are part of the match.
	 */
	protected static final String PAGES_REPLACED 						= "PagesReplaced";
	protected static final String PAGES_WRITTEN 						= "PagesWritten";
	protected static final String USED_CHECKPOINT_BUFFER_PAGES 			= "UsedCheckpointBufferPages";	
	protected static final String OFFHEAP_SIZE 		    				= "OffHeapSize";
	protected static final String OFFHEAP_USED_SIZE 		    		= "OffheapUsedSize";
	protected static final String CHECKPOINT_BUFFER_SIZE 	    		= "CheckpointBufferSize";	
	protected static final String USED_CHECKPOINT_BUFFER_SIZE    		= "UsedCheckpointBufferSize";
	protected static final String LAST_CHECKPOINT_DURATION 	    		= "LastCheckpointDuration";
	protected static final String WAL_ARCHIVE_SEGMENTS                  = "WalArchiveSegments";	
	protected static final String WAL_BUFF_POLL_SPINS_RATE              = "WalBuffPollSpinsRate";
	protected static final String WAL_FSYNC_TIME_AVERAGE                = "WalFsyncTimeAverage";
	protected static final String WAL_LAST_ROLL_OVER_TIME               = "WalLastRollOverTime";	
	protected static final String WAL_LOGGING_RATE                      = "WalLoggingRate";
	protected static final String WAL_TOTAL_SIZE                        = "WalTotalSize";
	protected static final String WAL_WRITING_RATE                      = "WalWritingRate";	
	
//#################End Metrics Cache Persistent Store Metrics Constant#################################################################
	
//#################Start Ignite Kernal#################################################################
	protected static final String OBJECT_NAME_IGNITE_KERNAL=GET_INFO_BY_NAME +"IgniteKernal";
	
	//Attribute Name
	protected static final String CHECKPOINT_SPI_FORMATTED					    	= "CheckpointSpiFormatted";
	/**
	 * getIgniteKernalMeasures requests the kernel names from MBeans containing name=IgniteKernal;
	 * each value comes back as the text form of whatever the attribute returns.
	 */
	protected static final String COLLISION_SPI_FORMATTED					    	= "CollisionSpiFormatted";
	protected static final String COMMUNICATION_SPI_FORMATTED	   					= "CommunicationSpiFormatted";
	protected static final String COPYRIGHT						    				= "Copyright";
	protected static final String CURRENT_COORDINATOR_FORMATTED					    = "CurrentCoordinatorFormatted";
	protected static final String DEPLOYMENT_SPI_FORMATTED					    	= "DeploymentSpiFormatted";
	protected static final String DISCOVERY_SPI_FORMATTED					    	= "DiscoverySpiFormatted";
	protected static final String EVENT_STORAGE_SPI_FORMATTED					    = "EventStorageSpiFormatted";
	protected static final String EXECUTOR_SERVICE_FORMATTED					    = "ExecutorServiceFormatted";
	protected static final String FAILOVER_SPI_FORMATTED						    = "FailoverSpiFormatted";
	protected static final String FULL_VERSION									    = "FullVersion";
	protected static final String GRIDLOGGER_FORMATTED								= "GridLoggerFormatted";
	protected static final String IGNITE_HOME						    			= "IgniteHome";
	protected static final String INSTANCE_NAME						    			= "InstanceName";
	protected static final String JDK_INFORMATION		    						= "JdkInformation";
	protected static final String LIFE_CYCLE_BEANS_FORMATTED						= "LifecycleBeansFormatted";
	protected static final String LOAD_BALANCING_SPI_FORMATTED						= "LoadBalancingSpiFormatted";
	protected static final String LONG_JVM_PAUSE_LAST_EVENTS 						= "LongJVMPauseLastEvents";
	protected static final String LONG_JVM_PAUSES_COUNT								= "LongJVMPausesCount";
	protected static final String LONG_JVM_PAUSES_TOTAL_DURATION					= "LongJVMPausesTotalDuration";
	protected static final String MBEAN_SERVER_FORMATTED							= "MBeanServerFormatted";
	protected static final String NODE_IN_BASELINE									= "NodeInBaseline";
	protected static final String OS_INFORMATION									= "OsInformation";
	protected static final String OS_USER											= "OsUser";
	protected static final String PEER_CLASS_LOADING_ENABLED						= "PeerClassLoadingEnabled";
	protected static final String REBALANCE_ENABLED		        					= "RebalanceEnabled";
	protected static final String START_TIMESTAMP									= "StartTimestamp";
	protected static final String START_TIMESTAMP_FORMATTED		        			= "StartTimestampFormatted";
	protected static final String UP_TIME											= "UpTime";
	protected static final String UP_TIME_FORMATTED									= "UpTimeFormatted";
	protected static final String USER_ATTRIBUTES_FORMATTED							= "UserAttributesFormatted";
	protected static final String VM_NAME											= "VmName";
	
//#################End Ignite Kernal#################################################################

//#################Start TCP Discovery SPI#################################################################
	//Attribute Name
	protected static final String LOCAL_PORT								= "LocalPort";
	/**
	 * getTCPDiscoverySPIMeasures uses this second discovery list against the same
	 * name=TcpDiscoverySpi fragment as the first list.
	 */
	protected static final String LOCAL_PORT_RANGE	        				= "LocalPortRange";
	protected static final String LOCAL_NODE_FORMATTED						= "LocalNodeFormatted";
	protected static final String IP_FINDER_CLEAN_FREQUENCY					= "IpFinderCleanFrequency";
	protected static final String IP_FINDER_FORMATTED						= "IpFinderFormatted";
	protected static final String LOCAL_NODE_ID						        = "LocalNodeId";
	protected static final String PROCESSED_MESSAGES				        ="ProcessedMessages";
	protected static final String RECEIVED_MESSAGES				        	="ReceivedMessages";

//#################End TCP Discovery SPI#################################################################
	
//#################Start Client Listner Processor#################################################################
	//Object Name
	protected static final String OBJECT_NAME_CLIENT_LISTENER_PROCESSOR=GET_INFO_BY_NAME +"ClientListenerProcessor";
	
	//Attribute Name
	protected static final String CONNECTIONS 							= "Connections";

//#################End Client Listner Processor#################################################################
	
//#################Start Sql Query Mx Bean Impl#################################################################
	//Object Name
	protected static final String OBJECT_NAME_SQL_QUERY_MXBEAN_IMPL=GET_INFO_BY_NAME +"SqlQueryMXBeanImpl";


	//Attribute Name
	protected static final String LONG_QUERY_TIMEOUT_MULTIPLIER 	 	= "LongQueryTimeoutMultiplier";
	/**
	 * getSqlQueryMXBeanImplMeasures reads the SQL query thresholds from MBeans containing
	 * name=SqlQueryMXBeanImpl.
	 */
	protected static final String LONG_QUERY_WARNING_TIMEOUT 		 	= "LongQueryWarningTimeout";
	protected static final String RESULT_SET_SIZE_THRESHOLD				= "ResultSetSizeThreshold";
	protected static final String RESULT_SET_SIZE_THRESHOLD_MULTIPLIER 	= "ResultSetSizeThresholdMultiplier";           

//#################End Sql Query Mx Bean Impl#################################################################

//#################Start Ignite Cluster Mx Bean#################################################
	//Object Name
	protected static final String OBJECT_NAME_IGNITE_CLUSTER_MXBEAN_IMPL=GET_INFO_BY_NAME+"IgniteClusterMXBeanImpl";


	//Attribute Name
	protected static final String ID = "Id";
	/**
	 * getIgniteClusterMXBeanImplMeasures reads ID and TAG from MBeans containing
	 * name=IgniteClusterMXBeanImpl.
	 */
	protected static final String TAG ="Tag"; 
//#################end Ignite Cluster Mx Bean#################################################	
													
//#################start Generic Attribute Names#################################################		
	protected static final String VALUE    = "Value";
	protected static final String COUNT    = "Count";	
	 
//#################end Generic Attribute Names#################################################							 

	/**
	 * constructor
	 *
	 * @param args : agentcommand
	 */
	public IgniteBase(String[] args) {

		// The superclass is built from the same agent arguments before any parameter is read here.
		super(args);
		String methodName = methodNameTemplate("Constructor");
		
		// Reads the IgniteBaseLogSizeLimitInMB entry from the AGENT_SETTINGS section of the
		// agent's eg_tests.ini. A missing or empty entry resets the limit to the 10 MB default.
		strLogSizeLimitInMB = new IniFile( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false ).getValue( "AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE );
		if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0){
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try{
				// The entry is in megabytes and is stored in bytes: 5 gives 5 × 1048576 = 5242880.
				// An entry of 0 or a negative number passes through unchanged, which makes the
				// logging methods skip the debug file.
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = (debugLogSizeLimitInMB * MB_TO_BYTES);
				printOut( methodName + "strLogSizeLimitInMB value in bytes : "+ debugLogSizeLimitInMB );
			}catch(Exception e){
				// Text that does not parse as a number, such as 5MB, falls back to 10485760 bytes.
				debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);
			}
		}else{
			debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);
		}
		
		
		 String value = null;
		
		//targetPort (JVM Port Number)
		value 	= getValueForParam("Jmx_Remote_Port");
		// isStringNull counts null, blank text, and the words null and none in any case as unset.
		if(isStringNull(value) )
		{
			// Blank value for  agent Param Jmx_Remote_Port
			logMessage = methodName + "JMX JVM Port  is null or empty ";				
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			// With none as the port, the service URL carries the text none, and the fallback's
			// Integer.parseInt throws; connectToJVM catches both failures.
			jvmPort="none";
		}else{
			jvmPort = value;
			logMessage = methodName + "JMX JVM Port "+jvmPort;
			printOut(logMessage);
		}
		
		
        
		value = getValueForParam("Jmx_user");
		// The same unset test as isStringNull, written out inline.
		if(value == null || value.trim().length() == 0 || value.equalsIgnoreCase(NULL)  || value.equalsIgnoreCase(NONE) )
		{
			// Blank value for  agent Param
			logMessage = methodName + "JMX User  is null or empty ";				
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			userName="none";
		}else{
			userName = value;
			logMessage = methodName + "JMX User name "+userName;
			printOut(logMessage);
		}
        
		
		value = getValueForParam("Jmx_password");
		if(value == null || value.trim().length() == 0  || value.equalsIgnoreCase(NULL)  || value.equalsIgnoreCase(NONE) )
		{
			// Blank value for  agent Param
			logMessage = methodName + "JMX Password  is null or empty ";				
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			password="none";
		}else{
			password = value;
			// Only a masked placeholder is logged, so the password text never reaches the log
			// here.
			logMessage = methodName + "JMX password  : *********";
			printOut(logMessage);
		}
		
		// Debugging Flag =  deepdebug
		value = getValueForParam("deep_debug");
		// deep_debug stays false unless this parameter is set.
		if(isStringNull(value) )
		{
			// Blank value for  agent Param 
			// "deep_debug" 
			logMessage = methodName + "strDeepDebug  is null or empty ";				
			putWarningMessageToLogfile(logMessage);
			logMessage="";
		}else{
			// Valid value for  "deep_debug"
			logMessage = methodName + "strDeepDebug : "+value;
			printOut(logMessage);
			// Now set the deep debug flag accordingly
			if(!isStringNull(value))
			{
				value = value.trim();
				// Only yes or y, in any case, turn on the extra output in getDiffValue and
				// getdataFromHashtable.
				if( value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("Y")){
					deep_debug = true;				
				}
			}		
		}
		
		
		//	Separator Setup
		if (fieldSep.length() == 0) {
			// use simple static member synchronization
			synchronized (sync0) {
				// Double-checked fill: the outer test skips the lock once the separator is known.
				// Repeating the test under the lock keeps a second constructor that started at the
				// same time from filling it again.
				if (fieldSep.length() == 0) {
					// use EG tester info to detect commons separator
					EgTesterInfo localTester = new EgTesterInfo("agent");
					// Read from an EgTesterInfo built for agent. If this gives an empty string,
					// the next constructor tries the fill again.
					fieldSep = localTester.getDDSeparator1();
				}
			}
		}

	}

    /**
     * Returns one entry per MBean matching group=DataRegionMetrics, keyed by the full MBean name;
     * each value is itself a Hashtable of the nine attribute names to their text. It returns null
     * when getDataFromJMX cannot connect, and an empty table when no MBean matched.
     */
    protected Hashtable getDataRegionMetricsMeasures() {
    	String methodName = methodNameTemplate("getDataRegionMetricsMeasures");
		Hashtable<String,String> measureHT=new Hashtable<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	ArrayList<String> queryNames =new ArrayList<>();
    	
    	queryAttributes.add(PAGES_FILL_FACTOR);
    	queryAttributes.add(PHYSICAL_MEMORY_PAGES);
    	queryAttributes.add(PHYSICAL_MEMORY_SIZE);
    	queryAttributes.add(TOTAL_USED_PAGES);
    	queryAttributes.add(TOTAL_ALLOCATED_SIZE);
    	queryAttributes.add(DIRTY_PAGES);
    	queryAttributes.add(PAGES_REPLACE_RATE);
    	queryAttributes.add(ALLOCATION_RATE);
    	queryAttributes.add(EVICTION_RATE);
    	
    	// Called first and on its own: it opens and closes its own connection, and getDataFromJMX
    	// then connects again to read the values, so each measure method makes two connections.
    	queryNames = getqueryNamesFromJMX(OBJECT_NAME_DATA_REGION_METRICS);
    	
    	measureHT=getDataFromJMX(queryNames, queryAttributes);
		printOut(methodName + "measureHT :" + measureHT);

    	
		return measureHT;
	}

	/**
	 * Same name-then-data flow as getDataRegionMetricsMeasures, asking each
	 * ClusterMetricsMXBeanImpl MBean for 15 cluster-wide job, message, node and CPU attributes.
	 */
	protected Hashtable getTopologyMeasures() {
    	String methodName = methodNameTemplate("getTopologyMeasures");
    	Hashtable<String,String> measureHT=new Hashtable<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	ArrayList<String> queryNames =new ArrayList<>();
    	
    	queryAttributes.add(ACTIVE_BASE_LINE_NODES);
    	queryAttributes.add(AVERAGE_ACTIVE_JOBS);
    	queryAttributes.add(AVERAGE_CANCELLED_JOBS);
    	queryAttributes.add(AVERAGE_CPU_LOAD);
    	queryAttributes.add(AVERAGE_JOB_EXECUTE_TIME);
    	queryAttributes.add(AVERAGE_JOB_WAIT_TIME);
    	queryAttributes.add(AVERAGE_REJECTED_JOBS);
    	queryAttributes.add(AVERAGE_WAITING_JOBS);
    	queryAttributes.add(RECEIVED_MESSAGES_COUNT);
    	queryAttributes.add(SENT_MESSAGES_COUNT);
    	queryAttributes.add(IDLE_TIME_PERCENTAGE);
    	queryAttributes.add(TOTAL_SERVER_NODES);
    	queryAttributes.add(TOTAL_CLIENT_NODES);
    	queryAttributes.add(TOTAL_BASE_LINE_NODES);
    	queryAttributes.add(TOTAL_CPUS);
        
      	queryNames = getqueryNamesFromJMX(OBJECT_NAME_CLUSTER_METRICS_MX_BEAN_IMPL);
  
      	measureHT=getDataFromJMX(queryNames, queryAttributes);
  		printOut(methodName + "measureHT :" + measureHT);

    	
    	
		return measureHT;
    }

    /**
     * Reads the five transaction counters from each TransactionMetricsMxBeanImpl MBean.
     */
    protected Hashtable getTransactionsMeasures() {
    	String methodName = methodNameTemplate("getTransactionsMeasures");
    	
       	ArrayList<String> queryNames =new ArrayList<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	Hashtable<String,String> measureHT=new Hashtable<>();
    	
    	queryAttributes.add(LOCKED_KEYS_NUMBER);
    	queryAttributes.add(TRANSACTIONS_COMMITTED_NUMBER);
    	queryAttributes.add(TRANSACTIONS_ROLLED_BACK_NUMBER);
    	queryAttributes.add(OWNER_TRANSACTIONS_NUMBER);
    	queryAttributes.add(TRANSACTIONS_HOLDING_LOCK_NUMBER);
    	
    	queryNames = getqueryNamesFromJMX(OBJECT_NAME_TRANSACTION_METRICS_MX_BEAN_IMPL);
  	
       	measureHT=getDataFromJMX(queryNames, queryAttributes); 	  
      	printOut(methodName + "measureHT :" + measureHT);
        
    	
		return measureHT;
    }

    /**
     * Reads the outbound queue size and the two message counters from each TcpCommunicationSpi
     * MBean.
     */
    protected Hashtable getTCPCommunicationSpiMeasures() {

    	String methodName = methodNameTemplate("getTCPCommunicationSpiMeasures");
    	
    	ArrayList<String> queryNames =new ArrayList<>();
    	Hashtable<String,String> measureHT=new Hashtable<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	
    	
    	queryAttributes.add(OUTBOUND_MESSAGES_QUEUE_SIZE);
    	queryAttributes.add(SENT_MESSAGES_COUNT);
    	queryAttributes.add(RECEIVED_MESSAGES_COUNT);
		
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_TCP_COMMUNICATION_SPI);
  		
		measureHT=getDataFromJMX(queryNames, queryAttributes);
		printOut(methodName + "measureHT :" + measureHT);
        return measureHT;
        
    }

    /**
     * Reads the discovery state and message counters from each TcpDiscoverySpi MBean.
     * getTCPDiscoverySPIMeasures, whose name differs only in the case of Spi, reads another
     * attribute set from the same MBeans.
     */
    protected Hashtable getTCPDiscoverySpiMeasures() {

    	String methodName = methodNameTemplate("getTCPDiscoverySpiMeasures");
    	
    	ArrayList<String> queryNames =new ArrayList<>();
    	Hashtable<String,String> measureHT=new Hashtable<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	
    	queryAttributes.add(SPI_STATE);
    	queryAttributes.add(NODES_FAILED);
    	queryAttributes.add(NODES_JOINED);
    	queryAttributes.add(NODES_LEFT);
    	queryAttributes.add(PENDING_MESSAGES_DISCARDED);
    	queryAttributes.add(PENDING_MESSAGES_REGISTERED);
    	queryAttributes.add(TOTAL_PROCESSED_MESSAGES);
    	queryAttributes.add(TOTAL_RECEIVED_MESSAGES);
    	queryAttributes.add(MESSAGE_WORKER_QUEUE_SIZE);
    	queryAttributes.add(AVG_MESSAGE_PROCESSING_TIME);
    	
    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_TCP_Discovery_SPI);
  		
		measureHT=getDataFromJMX(queryNames, queryAttributes);
		printOut(methodName + "measureHT :" + measureHT);
    	
    	

		return measureHT;    
    }

    /**
     * Reads the failover limit and count from each AlwaysFailoverSpi MBean.
     */
    protected Hashtable getFailoverSpiMeasures() {

    	String methodName = methodNameTemplate("getFailoverSpiMeasures");
    	
    	ArrayList<String> queryNames =new ArrayList<>();
    	Hashtable<String,String> measureHT=new Hashtable<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	
    	queryAttributes.add(MAXIMUM_FAILOVER_ATTEMPTS);
    	queryAttributes.add(TOTAL_FAILOVER_JOBS_COUNT);
    	
    	queryNames = getqueryNamesFromJMX(OBJECT_NAME_ALWAYS_FAILOVER_SPI);
  		
		measureHT=getDataFromJMX(queryNames, queryAttributes);
		printOut(methodName + "measureHT :" + measureHT);
		
		return measureHT;
    }

	
    /**
     * Reads the 14 partition and storage attributes from each quoted Cache groups MBean. If any
     * one of them is missing, getDataFromJMX stops and drops that group and every group after it.
     */
    protected Hashtable getCacheGroupsMeasures() {
    	String methodName = methodNameTemplate("getCacheGroupsMeasures");
    	ArrayList<String> queryNames =new ArrayList<>();
    	Hashtable<String,String> measureHT=new Hashtable<>();
    	ArrayList<String> queryAttributes =new ArrayList<>();
    	
    	queryAttributes.add(PARTITIONS);
    	queryAttributes.add(CLUSTER_MOVING_PARTITIONS_COUNT);
    	queryAttributes.add(CLUSTER_OWNING_PARTITIONS_COUNT);
    	queryAttributes.add(INDEX_BUILD_COUNT_PARTITIONS_LEFT);
    	queryAttributes.add(LOCAL_NODE_MOVING_PARTITIONS_COUNT);
    	queryAttributes.add(LOCAL_NODE_OWNING_PARTITIONS_COUNT);
    	queryAttributes.add(LOCAL_NODE_RENTING_ENTRIES_COUNT);
    	queryAttributes.add(LOCAL_NODE_RENTING_PARTITIONS_COUNT);
    	queryAttributes.add(MAXIMUM_NUMBER_OF_PARTITION_COPIES);
    	queryAttributes.add(MINIMUM_NUMBER_OF_PARTITION_COPIES);
    	queryAttributes.add(SPARSE_STORAGE_SIZE);
    	queryAttributes.add(STORAGE_SIZE);
    	queryAttributes.add(TOTAL_ALLOCATED_PAGES);
    	queryAttributes.add(TOTAL_ALLOCATED_SIZE);
    	
    	queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_GROUPS);
		
		measureHT=getDataFromJMX(queryNames, queryAttributes);
  		printOut(methodName + "measureHT :" + measureHT);
		
		return measureHT;
    	
    }

 
        
    
    /**
     * Reads 29 cache flags, counters and timings from every MBean matching the shared cache
     * fragment. Boolean attributes come back as their text, which getDoubleValueForTrueOrFalse can
     * turn into 1.0 or 0.0.
     */
    protected Hashtable getCachesMeasures() {
 		String methodName = methodNameTemplate("getCachesMeasures");
		ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
	

		queryAttributes.add("Empty");
		queryAttributes.add("IndexRebuildInProgress");
		queryAttributes.add("ReadThrough");
		queryAttributes.add("ManagementEnabled");
		queryAttributes.add("StatisticsEnabled");
		queryAttributes.add("StoreByValue");
		queryAttributes.add("ValidForReading");
		queryAttributes.add("ValidForWriting");
		queryAttributes.add("WriteBehindEnabled");
		queryAttributes.add("WriteThrough");
		queryAttributes.add("CacheEvictions");
		queryAttributes.add("CacheGets");
		queryAttributes.add("CacheHits");
		queryAttributes.add("CacheHitPercentage");
		queryAttributes.add("CacheMisses");
		queryAttributes.add("CacheMissPercentage");
		queryAttributes.add("CachePuts");
		queryAttributes.add("CacheRemovals");
		queryAttributes.add("CacheSize");
		queryAttributes.add("Size");
		queryAttributes.add("CacheTxCommits");
		queryAttributes.add("CacheTxRollbacks");
		queryAttributes.add("KeySize");
		queryAttributes.add("KeysToRebalanceLeft");
		queryAttributes.add("AverageGetTime");
		queryAttributes.add("AveragePutTime");
		queryAttributes.add("AverageRemoveTime");
		queryAttributes.add("AverageTxCommitTime");
		queryAttributes.add("AverageTxRollbackTime");
		
		
	    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  		
	  	return measureHT;

		 	    
    }

   
      

    /**
     * Reads the heap entry count and the entry processor counters from the same cache MBeans as
     * getCachesMeasures, through a separate pair of connections.
     */
    protected Hashtable getCacheEntryProcessorMeasures() {
    	String methodName = methodNameTemplate("getCacheEntryProcessorMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
    	queryAttributes.add("HeapEntriesCount");
    	queryAttributes.add("EntryProcessorAverageInvocationTime");
    	queryAttributes.add("EntryProcessorHits");
    	queryAttributes.add("EntryProcessorHitPercentage");
    	queryAttributes.add("EntryProcessorInvocations");
    	queryAttributes.add("EntryProcessorMaxInvocationTime");
    	queryAttributes.add("EntryProcessorMinInvocationTime");
    	queryAttributes.add("EntryProcessorMisses");
    	queryAttributes.add("EntryProcessorMissPercentage");
    	queryAttributes.add("EntryProcessorPuts");
    	queryAttributes.add("EntryProcessorReadOnlyInvocations");
    	queryAttributes.add("EntryProcessorRemovals");
    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
    	
		return measureHT;
    }

    /**
     * Reads the 12 off-heap counters from the shared cache MBeans.
     */
    protected Hashtable getCacheOffHeapMeasures() {
    	String methodName = methodNameTemplate("getCacheOffHeapMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
    	
    	queryAttributes.add(OFF_HEAP_ALLOCATED_SIZE);
    	queryAttributes.add(OFF_HEAP_BACKUP_ENTRIES_COUNT);
    	queryAttributes.add(OFF_HEAP_ENTRIES_COUNT);
    	queryAttributes.add(OFF_HEAP_EVICTIONS);
    	queryAttributes.add(OFF_HEAP_GETS);
    	queryAttributes.add(OFF_HEAP_HITS);
    	queryAttributes.add(OFF_HEAP_HIT_PERCENTAGE);
    	queryAttributes.add(OFF_HEAP_MISSES);
    	queryAttributes.add(OFF_HEAP_MISS_PERCENTAGE);
    	queryAttributes.add(OFF_HEAP_PRIMARY_ENTRIES_COUNT);
    	queryAttributes.add(OFF_HEAP_PUTS);
    	queryAttributes.add(OFF_HEAP_REMOVALS);
    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	
		
		return measureHT;
	    	
    }

    /**
     * Reads the six rebalancing attributes from the shared cache MBeans.
     */
    protected Hashtable getCacheRebalancingMeasures() {
    	String methodName = methodNameTemplate("getCacheRebalancingMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(REBALANCE_CLEARING_PARTITIONS_LEFT);
    	queryAttributes.add(REBALANCED_KEYS);
    	queryAttributes.add(REBALANCING_BYTES_RATE);
    	queryAttributes.add(REBALANCING_KEYS_RATE);
    	queryAttributes.add(REBALANCING_PARTITIONS_COUNT);
    	queryAttributes.add(REBALANCING_START_TIME);
    	 	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	
		
		return measureHT;
    }

 
    /**
     * Reads the partition count and the transaction queue and map sizes from the shared cache
     * MBeans.
     */
    protected Hashtable getCacheTransationMeasures() {
    	
    	String methodName = methodNameTemplate("getCacheTransationMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
    	queryAttributes.add(TOTAL_PARTITIONS_COUNT);
    	queryAttributes.add(TX_COMMIT_QUEUE_SIZE);
    	queryAttributes.add(TX_COMMITTED_VERSIONS_SIZE);
    	queryAttributes.add(TX_DHT_COMMIT_QUEUE_SIZE);
    	queryAttributes.add(TX_DHT_COMMITTED_VERSIONS_SIZE);
    	queryAttributes.add(TX_DHT_START_VERSION_COUNTS_SIZE);
    	queryAttributes.add(TX_DHT_THREAD_MAP_SIZE);
    	queryAttributes.add(TX_DHT_XIDMAPSIZE);
    	queryAttributes.add(TX_KEY_COLLISIONS);
    	queryAttributes.add(TX_PREPARE_QUEUE_SIZE);
    	queryAttributes.add(TX_ROLLEDBACK_VERSIONSSIZE);
    	queryAttributes.add(TX_START_VERSION_COUNTS_SIZE);
    	queryAttributes.add(TX_THREAD_MAP_SIZE);
    	queryAttributes.add(TX_XID_MAP_SIZE);
		
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;
    }

    /**
     * Reads the eight write-behind attributes from the shared cache MBeans.
     */
    protected Hashtable getCacheWriteBehindMeasures() {
    	
    	String methodName = methodNameTemplate("getCacheWriteBehindMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
    	queryAttributes.add(WRITE_BEHIND_BUFFER_SIZE);
    	queryAttributes.add(WRITE_BEHIND_CRITICAL_OVERFLOW_COUNT);
    	queryAttributes.add(WRITE_BEHIND_ERROR_RETRY_COUNT);
    	queryAttributes.add(WRITE_BEHIND_FLUSH_FREQUENCY);
    	queryAttributes.add(WRITE_BEHIND_FLUSH_SIZE);
    	queryAttributes.add(WRITE_BEHIND_FLUSH_THREAD_COUNT);
    	queryAttributes.add(WRITE_BEHIND_STORE_BATCH_SIZE);
    	queryAttributes.add(WRITE_BEHIND_TOTAL_CRITICAL_OVERFLOW_COUNT);
    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CACHE_LOCAL_METRICS_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;
    	
    }

    /**
     * Reads 18 page, checkpoint and WAL attributes from each quoted Persistent Store MBean.
     */
    protected Hashtable getPersistentStoreMeasures() {
    	
    	String methodName = methodNameTemplate("getPersistentStoreMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(PAGES_READ);
		queryAttributes.add(PAGES_REPLACED);
		queryAttributes.add(PAGES_WRITTEN);
		queryAttributes.add(DIRTY_PAGES);
		queryAttributes.add(USED_CHECKPOINT_BUFFER_PAGES);	
		queryAttributes.add(OFFHEAP_SIZE);
		queryAttributes.add(OFFHEAP_USED_SIZE);
		queryAttributes.add(CHECKPOINT_BUFFER_SIZE);	
		queryAttributes.add(USED_CHECKPOINT_BUFFER_SIZE);
		queryAttributes.add(LAST_CHECKPOINT_DURATION);
		queryAttributes.add(TOTAL_ALLOCATED_SIZE);
		queryAttributes.add(WAL_ARCHIVE_SEGMENTS);
		queryAttributes.add(WAL_BUFF_POLL_SPINS_RATE);
		queryAttributes.add(WAL_FSYNC_TIME_AVERAGE);
		queryAttributes.add(WAL_LAST_ROLL_OVER_TIME);
		queryAttributes.add(WAL_LOGGING_RATE);
		queryAttributes.add(WAL_TOTAL_SIZE);
		queryAttributes.add(WAL_WRITING_RATE);
		
		
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_PERSISTENT_STORE);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;
		
    }
    
    /**
     * Reads 32 kernel attributes. One catch surrounds both loops in getDataFromJMX, so failing to
     * read any single attribute stops the read of all remaining attributes and MBeans.
     */
    protected Hashtable getIgniteKernalMeasures() {
    	
    	String methodName = methodNameTemplate("getIgniteKernalMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(CHECKPOINT_SPI_FORMATTED);
		queryAttributes.add(COLLISION_SPI_FORMATTED);
		queryAttributes.add(COMMUNICATION_SPI_FORMATTED);
		queryAttributes.add(COPYRIGHT);
		queryAttributes.add(CURRENT_COORDINATOR_FORMATTED);
		queryAttributes.add(DEPLOYMENT_SPI_FORMATTED);	
		queryAttributes.add(DISCOVERY_SPI_FORMATTED);
		queryAttributes.add(EVENT_STORAGE_SPI_FORMATTED);	
		queryAttributes.add(EXECUTOR_SERVICE_FORMATTED);
		queryAttributes.add(FAILOVER_SPI_FORMATTED);
		queryAttributes.add(FULL_VERSION);
		queryAttributes.add(GRIDLOGGER_FORMATTED);
		queryAttributes.add(IGNITE_HOME);
		queryAttributes.add(INSTANCE_NAME);
		queryAttributes.add(JDK_INFORMATION);
		queryAttributes.add(LIFE_CYCLE_BEANS_FORMATTED);
		queryAttributes.add(LOAD_BALANCING_SPI_FORMATTED);
		queryAttributes.add(LONG_JVM_PAUSE_LAST_EVENTS);
		queryAttributes.add(LONG_JVM_PAUSES_COUNT);
		queryAttributes.add(LONG_JVM_PAUSES_TOTAL_DURATION);
		queryAttributes.add(MBEAN_SERVER_FORMATTED);
		queryAttributes.add(NODE_IN_BASELINE);
		queryAttributes.add(OS_INFORMATION);
		queryAttributes.add(OS_USER);
		queryAttributes.add(PEER_CLASS_LOADING_ENABLED);
		queryAttributes.add(REBALANCE_ENABLED);
		queryAttributes.add(START_TIMESTAMP);
		queryAttributes.add(START_TIMESTAMP_FORMATTED);
		queryAttributes.add(UP_TIME);
		queryAttributes.add(UP_TIME_FORMATTED);
		queryAttributes.add(USER_ATTRIBUTES_FORMATTED);
		queryAttributes.add(VM_NAME);		
				
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_IGNITE_KERNAL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;
		
    }
    
    /**
     * Reads ports, node and IP finder details and message counts from the same TcpDiscoverySpi
     * MBeans as getTCPDiscoverySpiMeasures.
     */
    protected Hashtable getTCPDiscoverySPIMeasures() {
    	
    	String methodName = methodNameTemplate("getTCPDiscoverySPIMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(LOCAL_PORT);
		queryAttributes.add(LOCAL_PORT_RANGE);
		queryAttributes.add(LOCAL_NODE_FORMATTED);
		queryAttributes.add(IP_FINDER_CLEAN_FREQUENCY);
		queryAttributes.add(IP_FINDER_FORMATTED);
		queryAttributes.add(LOCAL_NODE_ID);
		queryAttributes.add(PROCESSED_MESSAGES);
		queryAttributes.add(RECEIVED_MESSAGES);
		
	    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_TCP_Discovery_SPI);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;

    }
    
    /**
     * Reads the single Connections attribute from each ClientListenerProcessor MBean.
     */
    protected Hashtable getClientListenerProcessorMeasures() {
    	
    	String methodName = methodNameTemplate("getClientListenerProcessorMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(CONNECTIONS);
		
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_CLIENT_LISTENER_PROCESSOR);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;

    }
    
    /**
     * Reads the four SQL query thresholds from each SqlQueryMXBeanImpl MBean.
     */
    protected Hashtable getSqlQueryMXBeanImplMeasures() {
    	
    	String methodName = methodNameTemplate("getSqlQueryMXBeanImplMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(LONG_QUERY_TIMEOUT_MULTIPLIER);
		queryAttributes.add(LONG_QUERY_WARNING_TIMEOUT);
		queryAttributes.add(RESULT_SET_SIZE_THRESHOLD);
		queryAttributes.add(RESULT_SET_SIZE_THRESHOLD_MULTIPLIER);
		
	    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_SQL_QUERY_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;

    }
    
    /**
     * Reads the cluster Id and Tag from each IgniteClusterMXBeanImpl MBean.
     */
    protected Hashtable getIgniteClusterMXBeanImplMeasures() {
    	
    	String methodName = methodNameTemplate("getIgniteClusterMXBeanImplMeasures");
       	ArrayList<String> queryNames =new ArrayList<>();
		Hashtable<String,String> measureHT=new Hashtable<>();
		ArrayList<String> queryAttributes =new ArrayList<>();
		
		queryAttributes.add(ID);
		queryAttributes.add(TAG);		
	    	
		queryNames = getqueryNamesFromJMX(OBJECT_NAME_IGNITE_CLUSTER_MXBEAN_IMPL);
			
		measureHT=getDataFromJMX(queryNames, queryAttributes);
	  	printOut(methodName + "measureHT :" + measureHT);
	  	   	
		return measureHT;

    }
    
    
	private JMXServiceURL createJMXServiceURL() {
		
		String methodName = methodNameTemplate("createJMXServiceURL");
		
		try {
			
			return new JMXServiceURL( "service:jmx:rmi:///jndi/rmi://" + targetHost + ":" +jvmPort +"/jmxrmi");
		} catch (MalformedURLException e) {
			logMessage = methodName +" Failed to create JMXServiceURL(service:jmx:rmi:///jndi/rmi://" 
							+ targetHost + ":" +jvmPort +"/jmxrmi) , "+e.toString();				
			printOutStackTrace(logMessage,e);
			logMessage="";
			// On a malformed URL, releases any connector left from an earlier call before
			// returning null.
			closeJVMConn() ;
			return null;
		}
	}

    
    
    /**
     * Connects, lists every registered MBean name and keeps those whose text contains
     * objectInstance, in the order the returned set iterates. It returns null if the connection
     * fails, and the list built so far, possibly empty, if listing throws an IOException.
     */
    protected ArrayList getqueryNamesFromJMX(String objectInstance) {
    	
		
		String methodName = methodNameTemplate("getqueryNamesFromJMX");
		

		
		/*********Intialize Variablea*******************/
		Hashtable<String,String[]> jmxSet =new Hashtable<>();
		ArrayList<String> queryNamesFromJMX =new ArrayList<>();
		
		/*********connect to JVM start *******************/		
		
		if(!connectToJVM(userName, password))
    	{
			//Could not connect to JVM
			printOut(methodName + "Could not connect to JVM  , so returned with null "); 
			// A null return, not an empty list, signals a failed connection; getDataFromJMX then
			// finds the list unset and returns an empty table.
			return null;
    	}
		
		/*********connect to JVM end  *******************/		
	
		try {
			// all registered MBean names, filtered below by the given object name part
			Set beanSet = beanServerConnection.queryNames(null, null);
			printOut(methodName + "beanSet" +beanSet);
			Iterator it ;
			it = beanSet.iterator();
			String objectName;
			while (it.hasNext()) {
				// String concatenation uses ObjectName.toString, and the contains test runs on
				// that whole text, so the fragment can match in the domain or in any key.
				objectName = ""+it.next();
				
				if(objectName.contains(objectInstance))
				{
					queryNamesFromJMX.add(objectName);
					
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			printOutStackTrace(methodName + "Error occered for object name : " + objectInstance +" & error is ",e);
		} finally {
			try {
				// Runs on success and on failure alike, closing the primary connector before the
				// caller's data read opens a new one.
				jmxConnector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return queryNamesFromJMX;
	}

	
	
	/**
	 * Connects and, for each MBean name in order, reads each requested attribute with its own
	 * getAttribute call. Example: two MBeans and nine attributes make 18 remote reads and a result
	 * of two entries, each a nine-entry Hashtable. It returns null only when the connection fails.
	 */
	protected Hashtable getDataFromJMX(ArrayList queryNames, ArrayList queryAttributes) {
		
		String methodName = methodNameTemplate("getDataFromJMX");
		/*********Intialize Variablea*******************/
		Hashtable result =new Hashtable<>();
		ArrayList<String> queryNamesFromJMX =new ArrayList<>();
		
		/*********connect to JVM start *******************/		
		
		if(!connectToJVM(userName, password))
    	{
			//Could not connect to JVM
			printOut(methodName + "Could not connect to JVM  , so returned with null "); 
			return null;
    	}
		
		try {
			// A null or empty list, such as the null from a failed name lookup, skips the reads
			// and leaves the result empty.
			if (!isArrayListNull(queryNames) && !isArrayListNull(queryAttributes)) {
				ObjectName objectNamePattern = null;
				for (int i = 0; i < queryNames.size(); i++) {

					String objectName = (String) queryNames.get(i);
					// Each stored name text is parsed back into an ObjectName for the reads.
					objectNamePattern = new ObjectName(objectName);
					// separate attribute table per MBean
					Hashtable<String,String> attributes =new Hashtable<>();
					for (int j = 0; j < queryAttributes.size(); j++) {

						String attribute = (String) queryAttributes.get(j);
					
						// Appending an empty string turns a null attribute into the text null, so
						// Hashtable.put never gets a null value. A missing attribute throws and
						// jumps to the catch: this MBean's partial table is dropped, while MBeans
						// already stored in result stay.
						attributes.put(attribute,
								beanServerConnection.getAttribute(objectNamePattern, attribute) + "");
					}	

					result.put(objectName, attributes);
					
				}
			}

		} catch (Exception e) {
			logMessage = methodName + "Error while iterating mbeandata for Query name list: " + queryNames
					+ " and query Attribute list" + queryAttributes;
			printOutStackTrace(logMessage, e);
			logMessage = "";
		} finally {
				
			// The finally block releases the connection on both paths; the result is already final
			// by then.
			closeJVMConn();
			logMessage = methodName + "[Finally :]Reached finally block ";
			printOut(logMessage);
			logMessage = "";
		}

		return result;

	}
	
	
	/**
	 * Releases the connection in three steps: forget beanServerConnection, close jmxConnector,
	 * close rmiConnector. Each step returns on an exception, so a failure while closing
	 * jmxConnector leaves rmiConnector open.
	 */
	protected void closeJVMConn() {
		
		String methodName	= methodNameTemplate("closeJVMConn");
		
		try
		{
			if ( beanServerConnection != null ) {
				beanServerConnection = null;
			}
		}
		catch ( Exception e )
		{
			logMessage = methodName + "Error in closing beanServerConnection ";              
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
			return;
		}
		
		try
		{
			if ( jmxConnector != null ) {
				jmxConnector.close();
			}
		}
		catch ( Exception e )
		{
			logMessage = methodName + "Error in closing connection in jmxConnector ";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
			return;
		}
		try
		{
			if (rmiConnector!= null)
			rmiConnector.close();
		}
		catch ( Exception e )
		{
			logMessage = methodName + "Error in closing connection in rmiConnector ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return;
		}
		
	}
	
	
    /**
     * Parses the value to a double; invalid or negative values give zero.
     *
     * @param value
     * @return
     */
    protected double convertToDouble(String value)
    {
    	String methodName=methodNameTemplate("convertToDouble");
    	// Each rejected case returns this 0.0.
    	double doubleValue = ZERO;
    	if(value == null || value.trim().length() <= 0 || value.equalsIgnoreCase(NULL) || value.equalsIgnoreCase(NONE))
    		return doubleValue;
    	// Trims the text. A lone hyphen, which validateString returns for unset text, also counts
    	// as no data.
    	String strValue=validateString(value);
    	if(strValue.equalsIgnoreCase(HYPHEN))
    		return doubleValue;
         try {
        	 // EgLangInfo.getDoubleValue does the parsing. Negative results and parse failures
        	 // both end as 0.0, so -3 and abc give 0.0 while " 12.5 " gives 12.5.
        	 doubleValue = EgLangInfo.getDoubleValue(strValue);    	                
             if(doubleValue < 0) {
                 doubleValue=ZERO;
             }    	             	     
        } catch (Exception e) {
        	 doubleValue=ZERO;
        	 
        }

    	return doubleValue;
    }    
    
    /**
     * Converts a size between the units byte, kb, mb, gb and tb.
     *
     * @param value
     * @param fromUnit
     * @param toUnit
     * @return
     */
    protected double getCalculatedSize(double value, String fromUnit,String toUnit)
    {
    	
    	String methodName=methodNameTemplate("getCalculatedSize");
        double calculatedValue=0;
        
        /* Input Parameter Validation Start*/
        try {
			
		// A negative size returns minus five before either unit is looked at.
		if ( value < 0) {           
			printOut(methodName + "Returning minus five due to value below 0 ");
			return DEFAULT_MINUS_FIVE;
		}else {
			// Matching units, compared without regard to case, return the value as it is, without
			// the four-place rounding below.
			if(fromUnit.equalsIgnoreCase(toUnit)) {
				calculatedValue=value;
	            printOut(methodName+" Convertion :" +value + fromUnit+ " to "+calculatedValue+toUnit );
				return calculatedValue;
			}
		}
        /*Input Parameter Validation End*/
        
		if(fromUnit.equalsIgnoreCase("byte") && toUnit.equalsIgnoreCase("kb")) {
			// Each branch handles one unit pair using powers of 1024: 3145728 byte to mb is
			// 3145728 / 1048576 = 3.0, and 1536 kb to mb is 1.5. A pair with no branch, or an
			// unknown unit name, leaves calculatedValue at 0, which rounds to 0.0.
			calculatedValue=(value/1024);
		}else if(fromUnit.equalsIgnoreCase("byte") && toUnit.equalsIgnoreCase("mb")) {
			calculatedValue=(value/MB_TO_BYTES);
		}else if(fromUnit.equalsIgnoreCase("byte") && toUnit.equalsIgnoreCase("gb")) {
			calculatedValue=(value/BYTES_TO_GB);
		}else if(fromUnit.equalsIgnoreCase("byte") && toUnit.equalsIgnoreCase("tb")) {
			calculatedValue=(value/(MB_TO_BYTES*MB_TO_TB));
		}else if(fromUnit.equalsIgnoreCase("kb") && toUnit.equalsIgnoreCase("byte")) {
			calculatedValue=(value*1024);
		}else if(fromUnit.equalsIgnoreCase("kb") && toUnit.equalsIgnoreCase("mb")) {
			calculatedValue=(value/1024);
		}else if(fromUnit.equalsIgnoreCase("kb") && toUnit.equalsIgnoreCase("gb")) {
			calculatedValue=(value/MB_TO_BYTES);
		}else if(fromUnit.equalsIgnoreCase("kb") && toUnit.equalsIgnoreCase("tb")) {
			calculatedValue=(value/BYTES_TO_GB);
		}else if(fromUnit.equalsIgnoreCase("mb") && toUnit.equalsIgnoreCase("byte")) {
			calculatedValue=(value*1024*1024);
		}else if(fromUnit.equalsIgnoreCase("mb") && toUnit.equalsIgnoreCase("kb")) {
			calculatedValue=(value*1024);
		}else if(fromUnit.equalsIgnoreCase("mb") && toUnit.equalsIgnoreCase("gb")) {
			calculatedValue=(value/1024);
		}else if(fromUnit.equalsIgnoreCase("mb") && toUnit.equalsIgnoreCase("tb")) {
			calculatedValue=(value/MB_TO_BYTES);
		}else if(fromUnit.equalsIgnoreCase("gb") && toUnit.equalsIgnoreCase("kb")) {
			calculatedValue=(value*1024*1024);
		}else if(fromUnit.equalsIgnoreCase("gb") && toUnit.equalsIgnoreCase("mb")) {
			calculatedValue=(value*1024);
		}else if(fromUnit.equalsIgnoreCase("gb") && toUnit.equalsIgnoreCase("tb")) {
			calculatedValue=(value/1024);
		}else if(fromUnit.equalsIgnoreCase("tb") && toUnit.equalsIgnoreCase("byte")) {
			// 1 tb to byte is 1024 to the fourth power, 1099511627776.
			calculatedValue=(value*1024*1024*1024*1024);
		}else if(fromUnit.equalsIgnoreCase("tb") && toUnit.equalsIgnoreCase("kb")) {
			calculatedValue=(value*1024*1024*1024);
		}else if(fromUnit.equalsIgnoreCase("tb") && toUnit.equalsIgnoreCase("mb")) {
			calculatedValue=(value*1024*1024);
		}else if(fromUnit.equalsIgnoreCase("tb") && toUnit.equalsIgnoreCase("gb")) {
			calculatedValue=(value*1024);
		}
        	

        // Rounded to four places through roundDouble; for example, 1000 byte to kb is 0.9765625
        // and is built as 0.9766.
        calculatedValue = roundDouble(calculatedValue,4);
        printOut(methodName + " Convertion :" +value + fromUnit+ " to "+calculatedValue+toUnit);
        	
        }catch (Exception e) {
            // A null unit makes equalsIgnoreCase throw. The catch logs it, and the method returns
            // calculatedValue, which is still 0 when the failure came before any branch.
            printOut(methodName + " Error in Conversion :" +value + fromUnit+ " to "+toUnit+",So returning zero");
            printOutStackTrace(methodName,e);
        }
        return calculatedValue;
    }
    
	protected double diffMeasures(double valueCurrent,  double valuePrev) {
		String methodName=methodNameTemplate("diffMeasures");
		// A negative current reading marks missing data and gives minus five.
		if (valueCurrent < ZERO) {
			return DEFAULT_MINUS_FIVE;
		}
		// With no valid previous sample, such as the minus-five marker, the current reading itself
		// is returned: current 40 and previous -5 give 40.
		if (valuePrev < ZERO) {
			return valueCurrent;
		}
		double diffValue;
		// A current value below the previous one gives 0 rather than a negative delta: 150 after
		// 100 gives 50, and 80 after 100 gives 0.
		if ((valueCurrent >= 0) && (valueCurrent >= valuePrev))
			diffValue = valueCurrent - valuePrev;
		else {
			diffValue = ZERO;
		}
		printOut(methodName+"Current Value '" + valueCurrent + "', Previous Value '" + valuePrev + "'& Diff value :" +diffValue);
		return diffValue;
	}
	
    protected String validateString( String toValidate ) {
         return validateString(toValidate, HYPHEN);
    }
    /**
     * Null, blank text, or null or none in any case give defaultValue; anything else comes back
     * trimmed. The one-argument form uses a hyphen as that default, which convertToDouble treats
     * as no data.
     */
    protected String validateString( String toValidate, String defaultValue){
    	String rtnValue = defaultValue;
    	if(toValidate == null || toValidate.trim().length() == 0 || toValidate.equalsIgnoreCase(NULL) || toValidate.equalsIgnoreCase(NONE)){
    		return rtnValue;
    	}
    	try{
    		rtnValue = toValidate.trim();
    	}catch(Exception e){
    	}
    	return rtnValue;
    }


    /**
     * Rounds to two decimal places by default.
     */
    protected double roundDouble(double toRound)    {
        return roundDouble(toRound, 2);
    }

    /**
     * roundDouble
     *
     * Rounds a double to the given number of decimal places.
     *
     * @param val       Number to be rounded
     * @param places    Number of decimal places to be retained
     *
     * @return  the rounded value, or 0.0 if it cannot be computed
     */
    
    protected double roundDouble(double val,int places)
    {

        String methodName = methodNameTemplate("roundDouble");
        printOut(methodName+" Before value :" +val);
        double rounded_val = 0.0;
        try {
            String rounded_str="";
            // Zero or negative places round half away from zero to a whole number through an int
            // cast: 2.5 gives 3, and -2.5 gives -3.
            if(places<=0)
            {
                // simple rounding to integer
                rounded_str = rounded_str+(int)(val+(val>0?0.5:-0.5));

            }
            else
            {
                // round only decimal digits
                String pref = "";
                // The sign is removed and kept in the prefix, so the digit steps below work on a
                // non-negative value.
                if(val<0)
                {
                    pref = pref+"-";
                    val  = -val;
                }
                // Adds half of the last kept place so that the truncation below rounds: 3.14159
                // with two places becomes 3.14659.
                double amt = val + 0.5*Math.pow(10,-places);
                // The whole part goes into the prefix and only the fraction is kept: 3.14659 gives
                // prefix 3 and fraction 0.14659. Values that stay at 1 or below get a prefix of 0.
                if(amt>1)
                {
                    // has unit...
                    String unit = (int)amt +"";
                    pref = pref + unit ;
                    amt  = amt - (int)amt;
                }
                else
                {
                    pref = pref + "0";
                }
                // Adding 1 before scaling keeps leading zeros. The fraction 0.14659 gives
                // (int)(114.659) = 114; dropping its first digit leaves 14, so the text is 3.14.
                // For 0.05, the fraction 0.055 gives 105, which leaves 05 and the text 0.05.
                if(amt>0)
                {
                    // has decimal
                    String dec = ""+ (int)((amt + 1)*Math.pow(10,places) );
                    pref = pref + "." + dec.substring(1);
                }

                // EgDbInfo.formatValue may reformat the text; a null or blank answer falls back to
                // the text built here.
                String new_str = EgDbInfo.formatValue(pref);
                rounded_str = ((new_str == null || new_str.trim().length()==0)?pref:new_str);
            }
            
            // The text is parsed back into a double. Any failure goes to the catch, and the method
            // returns the initial 0.0.
            Double dRounded=new Double(rounded_str);
            
            // A NaN result is reported as 0.0.
            if(dRounded.isNaN()){                                
            	rounded_val = 0.0;                
            }else{
            	rounded_val = dRounded.doubleValue();                            
            }
            
        }
        
        catch (Exception e) {
        	logMessage = methodName + "Error :";
			printOutStackTrace(logMessage, e);
            logMessage = "";
        }
        printOut(methodName+" Return value :" +rounded_val);
        return rounded_val ;
        
    }


    /**
     * Opens a connection and leaves it in beanServerConnection, returning true only when that
     * field ends non-null. It first connects through connectWithTimeout, and retries through the
     * registry with EgSslRMIClientSocketFactory only when that throws an IOException. On failure
     * it calls closeJVMConn and returns false.
     */
    protected boolean connectToJVM(String userId, String password){
    	String methodName	= methodNameTemplate("connectToJVM");
		int count = 0;
		// Cleared first, so a connection left from an earlier call cannot make a failed attempt
		// look successful.
		beanServerConnection = null;		
		try {
			
			// Create the rmi url for jmx connection
			jmxService = createJMXServiceURL();
			
			//Code to Fix Hang Problem During Connection
			Map environment;
			boolean usingFallback = false;
			
			environment = new HashMap();
			
			// One fifth of the inherited timeout, raised to at least 30000 ms: 300000 gives 60000,
			// while 100000 gives 20000, which becomes 30000. The cast applies to timeout before
			// the division.
			int connectionTimeout = (int)timeout / 5;
			if (connectionTimeout < 30000) {
				connectionTimeout = 30000;
			}
			
			// The primary connect and the RMIConnector on the fallback path both receive this
			// environment.
			environment.put("jmx.remote.protocol.provider.pkgs","com.sun.jmx.remote.protocol");
			if (connectionTimeout > 0){
				environment.put("jmx.remote.x.request.waiting.timeout",Long.toString(connectionTimeout));	
			}
			
			// Credentials go into the environment as a two-element user and password array only
			// when neither is the none marker; otherwise the connection is attempted without
			// credentials.
			if (!userId.equalsIgnoreCase(NONE) && !password.equalsIgnoreCase(NONE)) {
				String[] credentials = { userId, password };
				environment.put("jmx.remote.credentials", credentials);
				try {
					jmxConnector = connectWithTimeout(jmxService, connectionTimeout, TimeUnit.MILLISECONDS, environment);
				} catch (IOException e) {
					// Only an IOException switches to the fallback. A runtime exception, including
					// the one a timeout produces in connectWithTimeout, goes to the outer catch
					// instead.
					usingFallback = true;
					logMessage = methodName + " - jmxService :"+jmxService+" Exception occured with credentials :";									
					printOutStackTrace(logMessage,e);
					logMessage="";
				}
			}else {
				try {
					jmxConnector = connectWithTimeout(jmxService, connectionTimeout, TimeUnit.MILLISECONDS, environment);
				} catch (IOException e) {
					usingFallback = true;
					logMessage = methodName + " - jmxService :"+jmxService+" Exception occured :";									
					printOutStackTrace(logMessage,e);
					logMessage="";
				}
			}
			if (usingFallback) {
				// retry through an SSL socket factory
				try {

					// The fallback parses jvmPort as a number for both the socket factory and the
					// registry, looks up jndiName, and connects an RMIConnector with the same
					// environment, so any credentials set above apply here too. Any failure is
					// only logged and leaves beanServerConnection null.
					EgSslRMIClientSocketFactory rmssf=new EgSslRMIClientSocketFactory(targetHost, Integer.parseInt(jvmPort),connectionTimeout);
					Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jvmPort), rmssf);
					RMIServer stub = (RMIServer) registry.lookup(jndiName);
					rmiConnector = new RMIConnector(stub, environment);
					rmiConnector.connect(environment);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
				} catch (Exception e1) {
					logMessage = methodName + " - jmxService :"+jmxService+" Exception occured SSL Block :";                                                                                                                           
					printOut(logMessage);
					printOutStackTrace(logMessage,e1);
					logMessage="";
				}
			} else {
				// On the primary path, jmxConnector is non-null here, because connectWithTimeout
				// either returned a connector or threw.
				beanServerConnection = jmxConnector.getMBeanServerConnection();
			}									
			if (beanServerConnection != null) {
				return true;
			} else {			
				logMessage = methodName+"  Connection to JVM is not established ";	
				printOut(logMessage);
				logMessage="";			
				// Releases whatever partial state exists before reporting failure.
				closeJVMConn();
				return false;
			}			
		} catch (Exception e) {
			logMessage = methodName + " - jmxService :"+jmxService+" Exception occured due to :";
			printOutStackTrace(logMessage,e);
			logMessage="";
			closeJVMConn();
			return false;
		} 
	}
    
    //Code to Fix Hang Problem During Connection 
    private JMXConnector connectWithTimeout(final JMXServiceURL url, long timeout, TimeUnit unit, Map environment) throws IOException {
        // Runs the blocking JMXConnectorFactory.connect on one worker thread made by
        // daemonThreadFactory. The caller waits at most about twice timeout: once for the result
        // and once for the worker to finish.
        String methodName	= methodNameTemplate("connectWithTimeout");
    	// A one-slot mailbox settles the race: whichever is offered first, the worker's result or
    	// the caller's empty-string marker, wins.
    	final BlockingQueue<Object> mailbox = new ArrayBlockingQueue<Object>(1);
        ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JMXConnector connector = JMXConnectorFactory.connect(url,environment);
                    // If the caller's marker already fills the slot, the caller has given up, so
                    // the late connector is closed here instead of being left open.
                    if (!mailbox.offer(connector)) {
                        connector.close();
                    }
                } catch (Throwable t) {
                    // Connection errors travel back through the same slot and are rethrown in the
                    // caller's thread.
                    mailbox.offer(t);
                }
            }
        });
        Object result = null;
        try {
            result = mailbox.poll(timeout, unit);
            if (result == null) {
                // On timeout, the caller tries to put the marker in. If that fails, the worker's
                // result arrived in the meantime; take returns it at once, and it is used instead
                // of being discarded.
                if (!mailbox.offer("")) {
                    result = mailbox.take();
                }
            }
        } catch (InterruptedException e) {
            // executor is shut down in the finally block
        } finally {
            // shutdown does not interrupt the worker. awaitTermination then waits up to timeout,
            // read as milliseconds whatever unit was passed.
            executor.shutdown();
            try {
                executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } 
            catch (InterruptedException ignored) { }            
        }
        // A null here means the wait timed out or was interrupted.
        if (result == null) {
        	logMessage = methodName + "JMX Connection timed out: " + url;																			
			printOut(logMessage);
			logMessage = "";
        }
        if (result instanceof JMXConnector) {
            return (JMXConnector) result;
        }
        try {
            // Rethrows the worker's Throwable with its own type when it is an IOException,
            // RuntimeException or Error, and wraps anything else in an IOException. After a
            // timeout, result is null; throwing null raises a NullPointerException, which leaves
            // through the RuntimeException branch to the outer catch in connectToJVM.
            throw (Throwable) result;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            // In principle this can't happen but we wrap it anyway
            throw new IOException(e.toString());
        }
    }
    
    /**
     * Delta between two samples, optionally turned into a per-second rate. A negative
     * timeSinceLastTest or previous value gives minus five; unlike diffMeasures, a current value
     * below the previous one gives a negative delta.
     */
    public double getDiffValue(double prevValue , double currValue, boolean convertToSeconds)
    {
        String methodName = methodNameTemplate("getDiffValue");
        double diffValue = 0.0;
        
        if( timeSinceLastTest < 0 ||  prevValue < 0){
        	diffValue = DEFAULT_MINUS_FIVE;
        } else {
        	diffValue = currValue - prevValue;
        	// Divides the delta by measurePeriod and multiplies by 1000, treating measurePeriod as
        	// milliseconds as the debug line below does: prev 100, curr 700 and measurePeriod
        	// 300000 give 600 / 300000 × 1000 = 2.0.
        	if(convertToSeconds){
        		// convert value from per millisecond to per second
        		diffValue = diffValue/measurePeriod*MILLI_TO_SECOND_CONSTANT;
        	}
        }
        
        			
        // The extra trace appears only when deep_debug was set from the agent parameter.
        if(deep_debug){
	        printOut(methodName + "ConvertTOSeconds   :" +convertToSeconds);
	        if(convertToSeconds){
	        	printOut(methodName + "measurePeriod(Sec) :" +(measurePeriod/1000L));
	        }
	        printOut(methodName + "prevValue          :" +prevValue);
	        printOut(methodName + "CurrValue          :" +currValue);
	        printOut(methodName + "DiffValue          :" +diffValue);	        
        }
        
        return diffValue;
    }

    /**
     * Returns the part after the given key of the last comma-separated token containing it.
     *
     * @param infoByName
     * @param name
     * @return
     */
    public String getInfoNameFromMbeanQuery(String infoByName,String name )
    {
        String methodName = methodNameTemplate("getInfoNameFromMbeanQuery");
        String infoName = "";
        try
        {
	        StringTokenizer st;
			// Splits on commas, keeps the last token that contains name, then drops name.length()
			// characters from its start, so the token is expected to begin with name. Example:
			// a,group=Cache groups,name=x with name group= gives Cache groups.
			st = new StringTokenizer(infoByName, ",");
	        while(st.hasMoreTokens())
	        {
	            String token = st.nextToken();
	            if(token.contains(name))
	            {
	                infoName = token;
	            }
	        }
	        infoName = infoName.substring(name.length(),infoName.length());
        }
        catch(Exception e)
        {
            printOutStackTrace(methodName, e);
            // When no token contains name, infoName is still empty and the substring throws for a
            // non-empty name; the catch then returns infoByName unchanged.
            infoName = infoByName;
        }
        return infoName;
    }

    public double convertMillisecondsToSeconds(double value)
    {
    	double convertedValue = 0.0;
    	String methodName = methodNameTemplate("convertMillisecondsToSeconds");
    	// Negative input gives minus five; otherwise the value is divided by 1000, so 2500 gives
    	// 2.5.
    	if ( value < 0) {           
			printOut(methodName + "Returning minus five due to value below 0 ");
			return DEFAULT_MINUS_FIVE;
		} else
		{
			convertedValue = value / MILLI_TO_SECOND_CONSTANT;
		}
    	
    	
    	return convertedValue;
    }
    
    protected boolean isStringNull(String strToCheck){
    	if(strToCheck == null || strToCheck.trim().length() == 0 || strToCheck.equalsIgnoreCase(NULL) || strToCheck.equalsIgnoreCase(NONE) ){				
    		return true;
    	}else{
    		return false;
    	}
    }
    protected boolean isArrayListNull(ArrayList arrayList){    	
    	if(arrayList == null || arrayList.isEmpty() || arrayList.size() == 0){				
    		return true;
    	}else{
    		return false;
    	}
    }
    
    protected boolean isHashtableNull(Hashtable hashTable){    	
    	if(hashTable == null || hashTable.isEmpty() || hashTable.size() == 0){				
    		return true;
    	}else{
    		return false;
    	}
    }

	/**
	 * Builds a list of size boxed copies of defaultValue; for example, size 3 and -5.0 give three
	 * entries of -5.0. A size of 0 or below gives an empty list.
	 */
	public ArrayList setDefaultValue(int size,double defaultValue){
		methodNameTemplate("setDefaultValue");
		ArrayList defaultMeasures = new ArrayList();
		for(int i=0; i<size; i++){
			defaultMeasures.add(new Double(defaultValue));
		}
		return defaultMeasures;
	}
	
	public double getDoubleValueForTrueOrFalse(String flag){
		double retVal = 0.0;
		String methodName = methodNameTemplate("collectMBeanData");
		// true in any case gives 1.0 and any other text gives 0.0. flag must not be null, because
		// equalsIgnoreCase is called on it.
		if( flag.equalsIgnoreCase("true")){
			retVal = 1.0;
		}		
		return retVal;		
	}
	public String getdataFromHashtable(Hashtable values, String key, String nullEntry)
	{
		String methodName=methodNameTemplate("getdataFromHashtable");
		String returnValue = "";
		try
		{
			// A missing key makes get return null, so toString throws and the catch returns
			// nullEntry. A stored value that trims to blank, null or none also becomes nullEntry.
			// Nested tables from getDataFromJMX come back as their toString text.
			returnValue= values.get(key).toString().trim();
			
			if(isStringNull(returnValue))
				returnValue=nullEntry;
			
			if(deep_debug)
			printOut(methodName+"value for "+key+" :"+returnValue);
		}
		catch(Exception e)
		{
			printOut(methodName+"Due to Null value for "+key+", Assigning default value" );
			returnValue = nullEntry;
		}
		return returnValue; 	
	}
	
	/**
	 * Removes the first and last character when the string starts with [ or {
	 * 
	 * @param metricStrValue : input String
	 * @return
	 */
	public String removeBracketFromString(String metricStrValue) {
		
		String methodName=methodNameTemplate("removeBracketFromString");
		int metricStrSize=0;
		
		// Null and unset text are returned unchanged rather than replaced by a hyphen.
		if(isStringNull(metricStrValue))
			return metricStrValue;

		
		metricStrSize=metricStrValue.length();
		// Only the first character is checked, and the last one is dropped whatever it is: [a, b]
		// gives a, b, and [] gives an empty string, which is replaced by a hyphen.
		if(metricStrValue.startsWith("[")||metricStrValue.startsWith("{")){
			metricStrValue=metricStrValue.substring(1,(metricStrSize-1));
			if(isStringNull(metricStrValue)){
				metricStrValue=HYPHEN;
			}
			printOut(methodName + "Formatted String "+metricStrValue);
		}
		return metricStrValue;
		
	}
	
	/**
	 * Zero or negative input is returned unchanged. With a positive timeSinceLastTest, the value
	 * is divided by it; otherwise it is scaled by 1000 / measurePeriod, so 600 with measurePeriod
	 * 300000 gives 2.0.
	 */
	public double getPerSecondValue(double metricValuePerMilliSecond) {
		String methodName=methodNameTemplate("getPerSecondValue");
		double metricValuePerSecond = metricValuePerMilliSecond;

		if (metricValuePerMilliSecond > 0.0) {
			if (timeSinceLastTest > 0) {
				metricValuePerSecond = metricValuePerMilliSecond / timeSinceLastTest;
			} else {
				metricValuePerSecond = metricValuePerMilliSecond * MILLI_TO_SECOND_CONSTANT / measurePeriod;
			}
		}
		return metricValuePerSecond;

	}
	
	
	/**
	 * Wraps the method name in brackets followed by a colon, the prefix that starts every log
	 * message from this class.
	 */
	protected String methodNameTemplate(String methodName) {
		return "[" + methodName +"] :";
	}
	
    /**
     * Writes the debug file first, through the two-argument form, and then prints the same line
     * with the DEBUG label to standard output.
     */
    public void printOut( String message ) {
    	printOut( message, true );
        System.out.println( " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + message);
    }
    public void printOut( String message, boolean writeToLogFile ) {
    	// Only the size limit decides whether the line goes to the debug file.
    	if(debugLogSizeLimitInMB > 0.0) {
	    	debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + message,  debugLogSizeLimitInMB);
	    }
    }
	
    /**
     * Errors go to three places: standard output, the inherited error log through logToErrorFile
     * with an ERROR : prefix, and the debug file while its limit is positive.
     */
    public void putErrorMessageToLogfile(String message) {
        System.out.println(  " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message);
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
    	if(debugLogSizeLimitInMB > 0.0) {
	    	debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message,  debugLogSizeLimitInMB);
	    }
    }
    /**
     * Same three destinations as errors, with the INFO label.
     */
    public void putInfoMessageToLogfile(String message) {
        System.out.println(  " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message);
		logToErrorFile("INFO :", reportingName + " : " + entity, message);
    	if(debugLogSizeLimitInMB > 0.0) {
	    	debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message,  debugLogSizeLimitInMB);
	    }
    }
    /**
     * Same three destinations as errors, with the WARNING label; the constructor uses this for
     * every unset agent parameter.
     */
    public void putWarningMessageToLogfile(String message) {
        System.out.println(  " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message);
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);        
		if(debugLogSizeLimitInMB > 0.0) {
	    	debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message,  debugLogSizeLimitInMB);
	    }                
    }

	/**
	 * Captures the full stack trace as text through a StringWriter, or only e.toString() if that
	 * fails. The text is logged as an error, so it reaches standard output, the error log and the
	 * debug file.
	 */
	public void printOutStackTrace(String preamble, Exception e) {
		String errStack = "[StackTrace] :" + preamble + " :";
		PrintWriter pw = null;
		String stackTrace = null;
		try {
			StringWriter writer = new StringWriter();
			pw = new PrintWriter(writer);
			e.printStackTrace(pw);
			stackTrace = writer.toString();
			pw.close();
		} catch (Exception e1) {
			stackTrace = e.toString();
		}
		// Do Error logging as this will write error Log and Debug Log to File
		putErrorMessageToLogfile(errStack + stackTrace);
	}
    
    /**
     * Static and synchronized on the class, so writes and rotations from all instances run one at
     * a time. Once the file reaches the limit in bytes, the old .1 file is deleted and the current
     * one is renamed to .1, so one older generation is kept; the line then goes into a new or
     * existing file.
     */
    public static synchronized void debugLogToFile( String logMessage, double debugLogFileSizeLimitInMB ) {
        try {
        	PrintWriter debugLogPW 	= null;
        	File debugLogFile		= null;
        	String logLocation		= DEBUG_LOG_LOCATION;
        	debugLogFile 			= new File( logLocation );
        	if( debugLogFile.exists() ) {
        		if(debugLogFile.length() >= debugLogFileSizeLimitInMB) {
        			String toLocation =  logLocation + ".1";
    	    		File existsFile		= new File( toLocation );
        			if( existsFile.exists() ) {                    
                        existsFile.delete();
                    }
        			EgInstallInfo.fileRename( logLocation, toLocation );
        		}
        	}

			try {
				// If the file cannot be opened for appending, the line is dropped without any
				// report.
				debugLogPW = new PrintWriter( new FileWriter( logLocation, true ) );
			} catch( Exception ex ) {
				if( debugLogPW != null ) {
					debugLogPW.close();
					debugLogPW = null;
				}
				return;
			}
			debugLogPW.println( logMessage );
			debugLogPW.close();	
		} catch ( Exception e ) {
			// Any other failure is written through this same method, as a line carrying the
			// exception text.
			debugLogToFile( "[debugLogToFile] : Exception is : " + e.toString(), debugLogFileSizeLimitInMB );
		}
    }
	    	
	/**
	 * Entry point for a manual run: builds the test from the command-line arguments and performs
	 * one data region read, whose result the read itself logs.
	 */
	public static void main(String[] args) {
		try {
			IgniteBase ig = new IgniteBase(args);
			ig.getDataRegionMetricsMeasures();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
