/*
 * Collects Kafka broker, producer and consumer metrics for a monitoring test in two ways: it reads
 * MBean attributes over JMX, and it computes consumer-group lag through the Kafka AdminClient. The
 * constructor reads the log-size limit and the connection parameters into fields. Each measure
 * method then builds a list or table of attribute names and hands it to a getXData method, which
 * connects through connectToJVM, reads every attribute and closes the connection in its finally
 * block. The connection lives in instance fields shared by these methods, so one call must finish
 * before the next starts on the same instance. Numeric helpers convert the string readings, round
 * them and derive differences and rates, using -5 to mark a missing or invalid value.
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
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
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

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.ConsumerGroupDescription;
import org.apache.kafka.clients.admin.ConsumerGroupListing;
import org.apache.kafka.clients.admin.DescribeConsumerGroupsResult;
import org.apache.kafka.clients.admin.ListConsumerGroupOffsetsResult;
import org.apache.kafka.clients.admin.ListConsumerGroupsResult;
import org.apache.kafka.clients.admin.ListOffsetsResult;
import org.apache.kafka.clients.admin.MemberDescription;
import org.apache.kafka.clients.admin.OffsetSpec;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;

/**
 * Extends GenericTest, from which it uses targetHost, timeout, measurePeriod, timeSinceLastTest,
 * reportingName, entity, getValueForParam and logToErrorFile. Subclasses call the protected
 * measure methods and turn the string tables they return into numbers with convertToDouble and the
 * difference and rate helpers.
 */
public class KafkaBase extends GenericTest
{
    /**
     * RMI registry name, looked up only in the SSL fallback of connectToJVM; the service URL
     * strings hard-code the same name separately.
     */
    protected String jndiName = "jmxrmi";
	/**
	 * JMX port used by getData. The constructor sets it from the first non-empty of three port
	 * parameters, or to "none" when all three are empty.
	 */
	protected String jvmPort = "";
	/**
	 * JMX credentials. The constructor stores "none" for an empty, "null" or "none" value, and
	 * connectToJVM sends credentials only when neither field is "none".
	 */
	protected String userName = "";
	protected String password = "";	
	/**
	 * Bootstrap list for the AdminClient in getConsumerLagMeasures. It is "none" when the
	 * parameter is missing, and that value is still passed to AdminClient.create unchanged.
	 */
	protected String 				bootstrapServers = "";
	/**
	 * String form of the -5 marker. It is stored in place of a producer or consumer attribute that
	 * could not be read, so the caller sees a negative value instead of a missing key.
	 */
	protected static final  String	STRING_DEFAULT_MINUS_FIVE			= "-5.0";
	/**
	 * Marker returned by the numeric helpers for missing, negative or invalid input. It is
	 * distinct from 0, which convertToDouble returns for a lone hyphen or an unparseable string.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5;
	protected static final double	DEFAULT_MINUS_ONE				= -1;
	protected static final double	NANO_TO_SECOND_CONSTANT				=	1000000000;
	/**
	 * Milliseconds per second, used by getPerSecondValue and convertMillisecondsToSeconds.
	 */
	protected static final double	MILLI_TO_SECOND_CONSTANT			= 1000;
	protected static final String	COLONS								= ":";
	protected static final int		ASCII_CODE_FOR_SPACE				= 32;
	protected static final String	HYPHEN								= "-";
	protected static final String 	NULL 								= "null";
	protected static final String NONE = "none";
	protected static final String	SPACE								= new String(" ");
	
	/**
	 * Starts true, and the deep_debug parameter can only set it to true again, so the extra trace
	 * lines it guards are written for every instance.
	 */
	boolean deep_debug = true;
	String 							logMessage							= "";
	/**
	 * Raw ini text for the debug-log limit, used only while the constructor parses it.
	 */
	String 							strLogSizeLimitInMB					= null;
	protected static final String   TEST_NAME   						= "KafkaBase";
	protected static final String   LOG_FILE_NAME   					= "KafkaBaseLog";
	protected static final String   INI_ENTRY_FOR_LOG_FILE_SIZE  		= "KafkaBaseLogSizeLimitInMB";
	/**
	 * Path of the debug log under the agent install directory. debugLogToFile appends to it and
	 * rolls it over to the same path plus ".1".
	 */
	protected static final String   DEBUG_LOG_LOCATION           		= new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/").append(LOG_FILE_NAME).toString();
	protected static final String	DEBUG 								= "DEBUG    ";
	protected static final String	ERROR 								= "ERROR    ";
	protected static final String	INFO 								= "INFO     ";
	protected static final String	CRITICAL 							= "CRITICAL ";
	protected static final String	WARNING 							= "WARNING  ";
	protected static final String   EG_TIME_FORMAT          			= "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * One formatter, shared by every instance, for the timestamp in each log line; the date is in
	 * day/month/year order and includes milliseconds.
	 */
	protected static final SimpleDateFormat MY_SDF 						= new SimpleDateFormat(EG_TIME_FORMAT);
	protected static final double   MB_TO_BYTES           				= 1024*1024; // 1MB=1024*1024 bytes;
	protected static final double   MB_TO_TB           					= 1024*1024; // 1TB=1024*1024 MB;
	protected static final double   BYTES_TO_GB           				= 1024*1024*1024; // 1GB=1024*1024*1024 bytes;
	/**
	 * Default limit of 0 MB. Any limit of 0 or below turns off writing to the debug log file,
	 * while console output continues.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB 			= 0;
	/**
	 * Holds bytes once the constructor has run, namely the ini value in MB times MB_TO_BYTES;
	 * every logging method compares against it.
	 */
	protected double debugLogSizeLimitInMB 						= DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
	/**
	 * Thread source for the single-thread executor in connectWithTimeout; the same factory is
	 * reused for every connection attempt.
	 */
	private final ThreadFactory daemonThreadFactory 					= new DaemonThreadFactory();
	/**
	 * Connector from the plain JMX path. closeJVMConn closes it but does not reset the field, so
	 * it may still refer to a closed connector.
	 */
	private JMXConnector jmxConnector 									= null;
	/**
	 * The open MBean connection that every getXData method reads through. connectToJVM sets it,
	 * closeJVMConn clears it, and null means there is no connection.
	 */
	protected MBeanServerConnection beanServerConnection 				= null;
	/**
	 * Connector from the SSL RMI fallback path; closeJVMConn closes it after jmxConnector.
	 */
	private RMIConnector rmiConnector 									= null;
	/**
	 * Last service URL built by connectToJVM, kept for its error messages.
	 */
	private JMXServiceURL jmxService 									= null;
	
	
	/**
	 * Separator placed between client id and host in the lag results. It is static and filled
	 * once, on first construction, from the agent's tester settings.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock object that serialises the one-time fill of fieldSep across instances.
	 */
	protected static String sync0 = new String("x");
    
	
	// MBean names and attribute names
	// Active Controller
	protected static final String SQL_Active_Controller = "kafka.controller:type=KafkaController,name=ActiveControllerCount";
	// Controller State
	protected static final String SQL_Controller_State = "kafka.controller:type=KafkaController,name=ControllerState";
	// Global Partition
	protected static final String SQL_Global_Partition = "kafka.controller:type=KafkaController,name=GlobalPartitionCount";
	// Global Topic
	protected static final String SQL_Global_Topic = "kafka.controller:type=KafkaController,name=GlobalTopicCount";
	// Offline Partitions
	protected static final String SQL_Offline_Partitions = "kafka.controller:type=KafkaController,name=OfflinePartitionsCount";
	// Preferred ReplicaImbalance
	protected static final String SQL_Preferred_ReplicaImbalance = "kafka.controller:type=KafkaController,name=PreferredReplicaImbalanceCount";
	// Replicas Ineligible To Delete
	protected static final String SQL_Replicas_Ineligible_To_Delete = "kafka.controller:type=KafkaController,name=ReplicasIneligibleToDeleteCount";
	// Replicas To Delete
	protected static final String SQL_Replicas_To_Delete = "kafka.controller:type=KafkaController,name=ReplicasToDeleteCount";
	// Topics Ineligible To Delete
	protected static final String SQL_Topics_Ineligible_To_Delete = "kafka.controller:type=KafkaController,name=TopicsIneligibleToDeleteCount";
	// Topics To Delete
	protected static final String SQL_Topics_To_Delete = "kafka.controller:type=KafkaController,name=TopicsToDeleteCount";
	// Leader Count
	protected static final String SQL_Leader_Count = "kafka.server:type=ReplicaManager,name=LeaderCount";
	// Partition Count
	protected static final String SQL_Partition_Count = "kafka.server:type=ReplicaManager,name=PartitionCount";
	// OfflineReplica Count
	protected static final String SQL_OfflineReplica_Count = "kafka.server:type=ReplicaManager,name=OfflineReplicaCount";
	// FailedIsr Updates
	protected static final String SQL_FailedIsr_Updates = "kafka.server:type=ReplicaManager,name=FailedIsrUpdatesPerSec";
	// Reassigning Partitions
	protected static final String SQL_Reassigning_Partitions = "kafka.server:type=ReplicaManager,name=ReassigningPartitions";
	// UnderReplicated Partitions
	protected static final String SQL_UnderReplicated_Partitions = "kafka.server:type=ReplicaManager,name=UnderReplicatedPartitions";
	// UnderMinIsr Partition Count
	protected static final String SQL_UnderMinIsr_Partition_Count = "kafka.server:type=ReplicaManager,name=UnderMinIsrPartitionCount";
	// IsrShrinks
	protected static final String SQL_IsrShrinks = "kafka.server:type=ReplicaManager,name=IsrShrinksPerSec";
	// IsrExpands
	protected static final String SQL_IsrExpands = "kafka.server:type=ReplicaManager,name=IsrExpandsPerSec";
	// AtMinIsr Partition Count
	protected static final String SQL_AtMinIsr_Partition_Count = "kafka.server:type=ReplicaManager,name=AtMinIsrPartitionCount";
	// Fetch QueueSize
	protected static final String SQL_Fetch_QueueSize = "kafka.server:type=Fetch";
	// Produce QueueSize
	protected static final String SQL_Produce_QueueSize = "kafka.server:type=Produce";
	// Requests QueueSize
	protected static final String SQL_Requests_QueueSize = "kafka.server:type=Request";
	// Offline Log Directory
	protected static final String SQL_Offline_Log_Directory = "kafka.log:type=LogManager,name=OfflineLogDirectoryCount";
	// ZooKeeper Session State
	protected static final String SQL_ZooKeeper_Session_State = "kafka.server:type=SessionExpireListener,name=SessionState";
	// ZooKeeper Disconnects
	protected static final String SQL_ZooKeeper_Disconnects = "kafka.server:type=SessionExpireListener,name=ZooKeeperDisconnectsPerSec";
	// ZooKeeper Expires
	protected static final String SQL_ZooKeeper_Expires = "kafka.server:type=SessionExpireListener,name=ZooKeeperExpiresPerSec";
	// ZooKeeper ReadOnly Connects
	protected static final String SQL_ZooKeeper_ReadOnly_Connects = "kafka.server:type=SessionExpireListener,name=ZooKeeperReadOnlyConnectsPerSec";
	// ZooKeeper Sync Connects
	protected static final String SQL_ZooKeeper_Sync_Connects = "kafka.server:type=SessionExpireListener,name=ZooKeeperSyncConnectsPerSec";
	// ZooKeeper Auth Failures
	protected static final String SQL_ZooKeeper_Auth_Failures = "kafka.server:type=SessionExpireListener,name=ZooKeeperAuthFailuresPerSec";
	// Data In
	protected static final String SQL_DataIn = "kafka.server:type=BrokerTopicMetrics,name=BytesInPerSec";
	// Total Produce Requests
	protected static final String SQL_Total_Produce_Requests = "kafka.server:type=BrokerTopicMetrics,name=TotalProduceRequestsPerSec";
	// Messages In
	protected static final String SQL_MessagesIn = "kafka.server:type=BrokerTopicMetrics,name=MessagesInPerSec";
	// Invalid Message Crc Records
	protected static final String SQL_Invalid_MessageCrc_Records = "kafka.server:type=BrokerTopicMetrics,name=InvalidMessageCrcRecordsPerSec";
	// Failed Fetch Requests
	protected static final String SQL_FailedFetch_Requests = "kafka.server:type=BrokerTopicMetrics,name=FailedFetchRequestsPerSec";
	// Replication Data Out
	protected static final String SQL_Replication_DataOut = "kafka.server:type=BrokerTopicMetrics,name=ReplicationBytesOutPerSec";
	// Failed Produce Requests
	protected static final String SQL_Failed_Produce_Requests = "kafka.server:type=BrokerTopicMetrics,name=FailedProduceRequestsPerSec";
	// Replication Data In
	protected static final String SQL_Replication_DataIn = "kafka.server:type=BrokerTopicMetrics,name=ReplicationBytesInPerSec";
	// InvalidOffset Records
	protected static final String SQL_InvalidOffset_Records = "kafka.server:type=BrokerTopicMetrics,name=InvalidOffsetOrSequenceRecordsPerSec";
	// Data Out
	protected static final String SQL_DataOut = "kafka.server:type=BrokerTopicMetrics,name=BytesOutPerSec";
	// Fetch Message Conversions
	protected static final String SQL_FetchMessage_Conversions = "kafka.server:type=BrokerTopicMetrics,name=FetchMessageConversionsPerSec";
	// DataRejected
	protected static final String SQL_DataRejected = "kafka.server:type=BrokerTopicMetrics,name=BytesRejectedPerSec";
	// NoKey Compacted TopicRecords
	protected static final String SQL_NoKeyCompactedTopicRecords = "kafka.server:type=BrokerTopicMetrics,name=NoKeyCompactedTopicRecordsPerSec";
	// Produce Message Conversions
	protected static final String SQL_Produce_Message_Conversions = "kafka.server:type=BrokerTopicMetrics,name=ProduceMessageConversionsPerSec";
	// Reassignment Data Out
	protected static final String SQL_Reassignment_DataOut = "kafka.server:type=BrokerTopicMetrics,name=ReassignmentBytesOutPerSec";
	// Total FetchRequests
	protected static final String SQL_Total_FetchRequests = "kafka.server:type=BrokerTopicMetrics,name=TotalFetchRequestsPerSec";
	// Reassignment DataIn
	protected static final String SQL_Reassignment_DataIn = "kafka.server:type=BrokerTopicMetrics,name=ReassignmentBytesInPerSec";
	// InvalidMagic NumberRecords
	protected static final String SQL_InvalidMagic_NumberRecords = "kafka.server:type=BrokerTopicMetrics,name=InvalidMagicNumberRecordsPerSec";
	// Request QueueSize
	protected static final String SQL_Request_QueueSize = "kafka.network:type=RequestChannel,name=RequestQueueSize";
	// Response QueueSize
	protected static final String SQL_Response_QueueSize = "kafka.network:type=RequestChannel,name=ResponseQueueSize";
	// ExpiredConnections Killed
	protected static final String SQL_ExpiredConnections_Killed = "kafka.network:type=SocketServer,name=ExpiredConnectionsKilledCount";
	// ControlPlane Expired Connections Killed
	protected static final String SQL_ControlPlane_Expired_Connections_Killed = "kafka.network:type=SocketServer,name=ControlPlaneExpiredConnectionsKilledCount";
	// MemoryPool Used
	protected static final String SQL_MemoryPool_Used = "kafka.network:type=SocketServer,name=MemoryPoolUsed";
	// TemporaryMemory Produce
	protected static final String SQL_TemporaryMemory_Produce = "kafka.network:type=RequestMetrics,name=TemporaryMemoryBytes,request=Produce";
	// TemporaryMemory Fetch
	protected static final String SQL_TemporaryMemory_Fetch = "kafka.network:type=RequestMetrics,name=TemporaryMemoryBytes,request=Fetch";
	// NumGroups Dead
	protected static final String SQL_NumGroups_Dead = "kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsDead";
	// NumGroups Stable
	protected static final String SQL_NumGroups_Stable = "kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsStable";
	// NumOffsets
	protected static final String SQL_NumOffsets = "kafka.coordinator.group:type=GroupMetadataManager,name=NumOffsets";
	// NumGroups
	protected static final String SQL_NumGroups = "kafka.coordinator.group:type=GroupMetadataManager,name=NumGroups";
	// NumGroups Completing Rebalance
	protected static final String SQL_NumGroups_Completing_Rebalance = "kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsCompletingRebalance";
	// NumGroups Empty
	protected static final String SQL_NumGroups_Empty = "kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsEmpty";
	// NumGroups Preparing Rebalance
	protected static final String SQL_NumGroups_Preparing_Rebalance = "kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsPreparingRebalance";

	//Producer info
	protected static final String SQL_Producer_Measures = "kafka.producer:type=producer-metrics,client-id=";
	//Consumer info
	protected static final String SQL_Consumer_Measures = "kafka.consumer:type=consumer-metrics,client-id=";
	/**
	 * Prefix for the fetch-manager beans. getConsumerFetchData skips any name under this prefix
	 * that contains "topic=".
	 */
	protected static final String SQL_Consumer_Fetch_Measures = "kafka.consumer:type=consumer-fetch-manager-metrics,client-id=";

	// Producer Measures
	protected static final String	AttributeName_Batch_Size_Avg					= "batch-size-avg";
	protected static final String	AttributeName_Batch_Size_Max					= "batch-size-max";
	protected static final String	AttributeName_Batch_Split_Rate				= "batch-split-rate";
	protected static final String	AttributeName_Buffer_Available_Bytes			= "buffer-available-bytes";
	protected static final String	AttributeName_Buffer_Exhausted_Rate						= "buffer-exhausted-rate";
	protected static final String	AttributeName_Buffer_Exhausted_Total						= "buffer-exhausted-total";
	protected static final String	AttributeName_Buffer_Total_Bytes						= "buffer-total-bytes";
	protected static final String	AttributeName_Bufferpool_Wait_Ratio					= "bufferpool-wait-ratio";
	protected static final String	AttributeName_Bufferpool_Wait_Time_total				= "bufferpool-wait-time-total";
	protected static final String	AttributeName_Compression_Rate_Avg						= "compression-rate-avg";
	protected static final String	AttributeName_Connection_Close_Rate			= "connection-close-rate";
	protected static final String	AttributeName_Connection_Close_Total			= "connection-close-total";		
	protected static final String	AttributeName_Connection_Count							= "connection-count";
	protected static final String	AttributeName_Connection_Creation_Rate			= "connection-creation-rate";
	protected static final String	AttributeName_Connection_Creation_Total			= "connection-creation-total";
	protected static final String	AttributeName_Failed_Authentication_Rate			= "failed-authentication-rate";
	protected static final String	AttributeName_Failed_Authentication_Total		= "failed-authentication-total";
	protected static final String	AttributeName_Failed_Reauthentication_Rate			= "failed-reauthentication-rate";
	protected static final String	AttributeName_Failed_Reauthentication_Total			= "failed-reauthentication-total";
	protected static final String	AttributeName_Incoming_Byte_Rate			= "incoming-byte-rate";
	protected static final String	AttributeName_Incoming_Byte_Total			= "incoming-byte-total";
	protected static final String	AttributeName_Io_Ratio							= "io-ratio";
	protected static final String	AttributeName_Io_Time_Ns_Avg					= "io-time-ns-avg";
	protected static final String	AttributeName_Io_Wait_Ratio						= "io-wait-ratio";
	protected static final String	AttributeName_Io_Wait_Time_Ns_Avg				= "io-wait-time-ns-avg";
	protected static final String	AttributeName_Io_Wait_Time_Total						= "io-waittime-total";
	protected static final String	AttributeName_Iotime_Total							= "iotime-total";	
	protected static final String	AttributeName_Metadata_Age							= "metadata-age";
	protected static final String	AttributeName_Network_Io_Rate					= "network-io-rate";
	protected static final String	AttributeName_Network_Io_Total					= "network-io-total";
	protected static final String	AttributeName_Outgoing_Byte_Rate					= "outgoing-byte-rate";
	protected static final String	AttributeName_Outgoing_Byte_Total					= "outgoing-byte-total";
	protected static final String	AttributeName_Produce_Throttle_Time_Avg							= "produce-throttle-time-avg";
	protected static final String	AttributeName_Produce_Throttle_Time_Max							= "produce-throttle-time-max";
	protected static final String	AttributeName_Reauthentication_Latency_Avg							= "reauthentication-latency-avg";
	protected static final String	AttributeName_Reauthentication_Latency_Max			= "reauthentication-latency-max";
	protected static final String	AttributeName_Record_Error_Rate							= "record-error-rate";
	protected static final String	AttributeName_Record_Error_Total							= "record-error-total";
	protected static final String	AttributeName_Record_Queue_Time_avg							= "record-queue-time-avg";
	protected static final String	AttributeName_Record_Queue_Time_max							= "record-queue-time-max";
	protected static final String	AttributeName_Record_Retry_Rate					= "record-retry-rate";
	protected static final String	AttributeName_Record_Retry_Total					= "record-retry-total";
	protected static final String	AttributeName_Record_Send_Rate							= "record-send-rate";
	protected static final String	AttributeName_Record_Send_Total							= "record-send-total";
	protected static final String	AttributeName_Record_Size_Avg					= "record-size-avg";
	protected static final String	AttributeName_Record_Size_Max					= "record-size-max";
	protected static final String	AttributeName_Records_Per_Request_Avg									= "records-per-request-avg";
	protected static final String	AttributeName_Request_Latency_Avg							= "request-latency-avg";
	protected static final String	AttributeName_Request_Latency_Max							= "request-latency-max";
	protected static final String	AttributeName_Request_Rate							= "request-rate";
	protected static final String	AttributeName_Request_Size_avg							= "request-size-avg";
	protected static final String	AttributeName_Request_Size_max							= "request-size-max";
	protected static final String	AttributeName_Request_Total							= "request-total";
	protected static final String	AttributeName_Requests_In_Flight					= "requests-in-flight";
	protected static final String	AttributeName_Response_Rate							= "response-rate";
	protected static final String	AttributeName_Response_Total							= "response-total";
	protected static final String	AttributeName_Select_Rate						= "select-rate";
	protected static final String	AttributeName_Select_Total						 	= "select-total";
	protected static final String	AttributeName_Successful_Authentication_No_Reauth_Total									= "successful-authentication-no-reauth-total";
	protected static final String	AttributeName_Successful_Authentication_Rate			= "successful-authentication-rate";
	protected static final String	AttributeName_Successful_Authentication_Total						= "successful-authentication-total";
	protected static final String	AttributeName_Successful_Reauthentication_Rate			= "successful-reauthentication-rate";
	protected static final String	AttributeName_Successful_Reauthentication_Total									= "successful-reauthentication-total";
	protected static final String	AttributeName_Waiting_Threads					= "waiting-threads";                                              		
							
	// Consumer Measures	                                                      		
	protected static final String	AttributeName_Last_Poll_Seconds_Ago							= "last-poll-seconds-ago";
	protected static final String	AttributeName_Time_Between_Poll_Avg							= "time-between-poll-avg";
	protected static final String	AttributeName_Poll_Idle_Ratio_Avg							= "poll-idle-ratio-avg";
	protected static final String	AttributeName_Bytes_Consumed_Rate							= "bytes-consumed-rate";
	protected static final String	AttributeName_Bytes_Consumed_Total							= "bytes-consumed-total";
	protected static final String	AttributeName_Fetch_Latency_Avg						= "fetch-latency-avg";
	protected static final String	AttributeName_Fetch_Latency_Max						= "fetch-latency-max";
	protected static final String	AttributeName_Fetch_Rate									= "fetch-rate";
	protected static final String	AttributeName_Fetch_Size_Avg								= "fetch-size-avg";
	protected static final String	AttributeName_Fetch_Size_Max								= "fetch-size-max";
	protected static final String	AttributeName_Fetch_Throttle_Time_Avg									= "fetch-throttle-time-avg";
	protected static final String	AttributeName_Fetch_Throttle_Time_Max									= "fetch-throttle-time-max";
	protected static final String	AttributeName_Fetch_Total									= "fetch-total";
	protected static final String	AttributeName_Records_Consumed_Rate									= "records-consumed-rate";
	protected static final String	AttributeName_Records_Consumed_Total									= "records-consumed-total";
	protected static final String	AttributeName_Records_Lag_Max									= "records-lag-max";
	protected static final String	AttributeName_Records_Lead_Min									= "records-lead-min";

	/**
	 * The tables in the getXMeasures methods pair each broker bean with exactly one of these three
	 * attribute names.
	 */
	protected static final String	AttributeName_Value							= "Value";
	protected static final String	AttributeName_Count							= "Count";
	protected static final String	AttributeName_Queue_Size					= "queue-size";

	/**
	 * Reads settings in a fixed order. First comes the debug-log size limit from eg_tests.ini,
	 * then the bootstrap servers, JMX port, user, password and deep_debug from the test
	 * parameters; each empty value is normalised to "none" with a warning. Last, the static
	 * fieldSep is filled once for all instances.
	 */
	public KafkaBase(String[] zArgs) 
	{
		super(zArgs);
		String methodName = methodNameTemplate("Constructor");
		// Reads the limit from the AGENT_SETTINGS section of the agent's eg_tests.ini.
		strLogSizeLimitInMB = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
		// A missing or empty entry disables the debug log file.
		if(strLogSizeLimitInMB == null || strLogSizeLimitInMB.length() <= 0 ) 
		{
			debugLogSizeLimitInMB = 0;
		}
		else {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try {
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				// An entry of 5, for example, becomes 5 × 1048576 = 5242880 bytes.
				debugLogSizeLimitInMB = debugLogSizeLimitInMB*MB_TO_BYTES;
				printOut(methodName + "strLogSizeLimitInMB value in bytes : "+ debugLogSizeLimitInMB);
			}
			catch (Exception e) {
				// A non-numeric entry such as "5MB" also disables the debug file rather than
				// failing construction.
				debugLogSizeLimitInMB = 0;
			}
		}

		// A missing value becomes "none", which getConsumerLagMeasures still passes to the
		// AdminClient as the bootstrap list.
		bootstrapServers = getValueForParam("bootstrap_Servers");		
		
		if(isStringNull(bootstrapServers))
		{
			logMessage = methodName + "bootstrap Servers is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			bootstrapServers = "none";
		}
		else {
			logMessage = methodName + "bootstrap Servers "+ bootstrapServers;
			printOut(logMessage);
		}
				
		// The port lookup tries three parameters in turn. A missing Jmx_Remote_Port is stored as
		// "none", and because isStringNull treats "none" as empty, the next block then tries
		// JMX_Consumer_Port, and after that JMX_Producer_Port. For example, an empty remote port
		// with a consumer port of 9999 ends with jvmPort = "9999", and the producer block is
		// skipped.
		jvmPort = getValueForParam("Jmx_Remote_Port");
		if(isStringNull(jvmPort)) {
			logMessage = methodName + "JMX Remote Port is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			jvmPort = "none";
		}
		else {
			logMessage = methodName + "JMX JVM Port "+ jvmPort;
			printOut(logMessage);
		}		
		
		// Runs only when the remote port was empty. Each failed step logs its own warning, so a
		// test with no port set at all produces three warnings.
		if(isStringNull(jvmPort)) {
			jvmPort = getValueForParam("JMX_Consumer_Port");
			if(isStringNull(jvmPort)) {
				logMessage = methodName + "JMX Consumer Port  is null or empty ";
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				jvmPort = "none";
			}
			else {
				logMessage = methodName + "JMX Consumer Port "+ jvmPort;
				printOut(logMessage);
			}
		}
		
		if(isStringNull(jvmPort)) {
			jvmPort = getValueForParam("JMX_Producer_Port");
			if(isStringNull(jvmPort)) {
				logMessage = methodName + "JMX Producer Port  is null or empty ";
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				jvmPort = "none";
			}
			else {
				logMessage = methodName + "JMX Producer Port "+ jvmPort;
				printOut(logMessage);
			}
		}
		
		// The same test as isStringNull, written out inline: null, blank, "null" or "none", in any
		// case, all become "none".
		userName = getValueForParam("Jmx_user");
		if (userName == null || userName.trim().length() == 0
				|| userName.equalsIgnoreCase("null") 
				|| userName.equalsIgnoreCase("none")) {
			logMessage = methodName + "JMX User  is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			userName = "none";
		} 
		else {
			logMessage = methodName + "JMX User name "+ userName;
			printOut(logMessage);
		}

		password = getValueForParam("Jmx_password");
		if (password == null || password.trim().length() == 0
				|| password.equalsIgnoreCase("null") 
				|| password.equalsIgnoreCase("none")) {
			logMessage = methodName + "JMX Password  is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			password = "none";
			
		} 
		else {
			// The password is masked in the log; only its presence is recorded.
			logMessage = methodName + "JMX password  : *********";
			printOut(logMessage);
		}
		
		// Only "Yes" or "Y", in any case, is acted on. Any other value leaves deep_debug as it is.
		String strDeepDebug = getValueForParam("deep_debug");
		if (isStringNull(strDeepDebug)) {
			logMessage = methodName + "strDeepDebug  is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else {
			logMessage = methodName + "strDeepDebug : " + strDeepDebug;
			printOut(logMessage);
			if (!isStringNull(strDeepDebug)) {
				strDeepDebug = strDeepDebug.trim();
				if (strDeepDebug.equalsIgnoreCase("Yes")
						|| strDeepDebug.equalsIgnoreCase("Y")) {
					deep_debug = true;
				}
			}
		}
		
		// Double-checked fill. The outer test skips the lock once fieldSep is set, and the inner
		// test stops a thread that waited on the lock from reading the settings a second time.
		if (fieldSep.length() == 0) 
		{
			synchronized (sync0) 
			{
				if (fieldSep.length() == 0) 
				{
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
		isNewDynamicInfoTest = true;
	}

	

	/**
	 * Reads the producer client metrics: the 64 attribute names below are read from every
	 * producer-metrics bean on the JVM at host:port. Returns a table keyed by client id, where
	 * each value is a table from attribute name to its string value. Returns null when the JVM
	 * can't be reached.
	 */
	protected Hashtable getProducerMeasures(String host, String port)
	{
		String methodName = methodNameTemplate("getProducerMeasures");
		Hashtable compareHT = new Hashtable();
		
		ArrayList attributeNames = new ArrayList(); 
		attributeNames.add(AttributeName_Batch_Size_Avg);
		attributeNames.add(AttributeName_Batch_Size_Max);
		attributeNames.add(AttributeName_Batch_Split_Rate);
		attributeNames.add(AttributeName_Buffer_Available_Bytes);
		attributeNames.add(AttributeName_Buffer_Exhausted_Rate);
		attributeNames.add(AttributeName_Buffer_Exhausted_Total);
		attributeNames.add(AttributeName_Buffer_Total_Bytes);
	    attributeNames.add(AttributeName_Bufferpool_Wait_Ratio);
	    attributeNames.add(AttributeName_Bufferpool_Wait_Time_total);
	    attributeNames.add(AttributeName_Compression_Rate_Avg);
	    attributeNames.add(AttributeName_Connection_Close_Rate);
	    attributeNames.add(AttributeName_Connection_Close_Total);
	    attributeNames.add(AttributeName_Connection_Count);
	    attributeNames.add(AttributeName_Connection_Creation_Rate);
	    attributeNames.add(AttributeName_Connection_Creation_Total);
	    attributeNames.add(AttributeName_Failed_Authentication_Rate);
	    attributeNames.add(AttributeName_Failed_Authentication_Total);
	    attributeNames.add(AttributeName_Failed_Reauthentication_Rate);
	    attributeNames.add(AttributeName_Failed_Reauthentication_Total);
	    attributeNames.add(AttributeName_Incoming_Byte_Rate);
	    attributeNames.add(AttributeName_Incoming_Byte_Total);
	    attributeNames.add(AttributeName_Io_Ratio);
	    attributeNames.add(AttributeName_Io_Time_Ns_Avg);
	    attributeNames.add(AttributeName_Io_Wait_Ratio);
	    attributeNames.add(AttributeName_Io_Wait_Time_Ns_Avg);	    
	    attributeNames.add(AttributeName_Io_Wait_Time_Total);
	    attributeNames.add(AttributeName_Iotime_Total);
	    attributeNames.add(AttributeName_Metadata_Age);
	    attributeNames.add(AttributeName_Network_Io_Rate);
	    attributeNames.add(AttributeName_Network_Io_Total);
	    attributeNames.add(AttributeName_Outgoing_Byte_Rate);
	    attributeNames.add(AttributeName_Outgoing_Byte_Total);
	    attributeNames.add(AttributeName_Produce_Throttle_Time_Avg);
	    attributeNames.add(AttributeName_Produce_Throttle_Time_Max);
	    attributeNames.add(AttributeName_Reauthentication_Latency_Avg);
	    attributeNames.add(AttributeName_Reauthentication_Latency_Max);
	    attributeNames.add(AttributeName_Record_Error_Rate);
	    attributeNames.add(AttributeName_Record_Error_Total);
	    attributeNames.add(AttributeName_Record_Queue_Time_avg);
	    attributeNames.add(AttributeName_Record_Queue_Time_max);
	    attributeNames.add(AttributeName_Record_Retry_Rate);
	    attributeNames.add(AttributeName_Record_Retry_Total);
	    attributeNames.add(AttributeName_Record_Send_Rate);
	    attributeNames.add(AttributeName_Record_Send_Total);
	    attributeNames.add(AttributeName_Record_Size_Avg);
	    attributeNames.add(AttributeName_Record_Size_Max);
	    attributeNames.add(AttributeName_Records_Per_Request_Avg);
	    attributeNames.add(AttributeName_Request_Latency_Avg);
	    attributeNames.add(AttributeName_Request_Latency_Max);
	    attributeNames.add(AttributeName_Request_Rate);
	    attributeNames.add(AttributeName_Request_Size_avg);
	    attributeNames.add(AttributeName_Request_Size_max);
	    attributeNames.add(AttributeName_Request_Total);
	    attributeNames.add(AttributeName_Requests_In_Flight);
	    attributeNames.add(AttributeName_Response_Rate);
	    attributeNames.add(AttributeName_Response_Total);
	    attributeNames.add(AttributeName_Select_Rate);
	    attributeNames.add(AttributeName_Select_Total);
	    attributeNames.add(AttributeName_Successful_Authentication_No_Reauth_Total);
	    attributeNames.add(AttributeName_Successful_Authentication_Rate);
	    attributeNames.add(AttributeName_Successful_Authentication_Total);
	    attributeNames.add(AttributeName_Successful_Reauthentication_Rate);
	    attributeNames.add(AttributeName_Successful_Reauthentication_Total);
	    attributeNames.add(AttributeName_Waiting_Threads);
		// List order only affects the log order, because results are keyed by attribute name.
		return getProducerData(attributeNames, host, port);
	}
	
	/**
	 * Consumer counterpart of getProducerMeasures. It reads 34 network, I/O, authentication and
	 * poll attributes from each consumer-metrics bean at host:port. The table has the same shape,
	 * and the result is null on a failed connection.
	 */
	protected Hashtable getConsumerMeasures(String host, String port)
	{	
		String methodName = methodNameTemplate("getConsumerMeasures");
		Hashtable compareHT = new Hashtable();
		
		ArrayList attributeNames = new ArrayList(); 	
		attributeNames.add(AttributeName_Connection_Close_Rate);
		attributeNames.add(AttributeName_Connection_Close_Total);
		attributeNames.add(AttributeName_Connection_Count);
		attributeNames.add(AttributeName_Connection_Creation_Rate);
		attributeNames.add(AttributeName_Connection_Creation_Total);
		attributeNames.add(AttributeName_Failed_Authentication_Rate);
		attributeNames.add(AttributeName_Failed_Authentication_Total);
		attributeNames.add(AttributeName_Failed_Reauthentication_Rate);
		attributeNames.add(AttributeName_Failed_Reauthentication_Total);
		attributeNames.add(AttributeName_Incoming_Byte_Rate);
		attributeNames.add(AttributeName_Incoming_Byte_Total);
		attributeNames.add(AttributeName_Io_Ratio);
		attributeNames.add(AttributeName_Io_Time_Ns_Avg);
		attributeNames.add(AttributeName_Io_Wait_Ratio);
		attributeNames.add(AttributeName_Io_Wait_Time_Ns_Avg);
		attributeNames.add(AttributeName_Io_Wait_Time_Total);
		attributeNames.add(AttributeName_Iotime_Total);
		attributeNames.add(AttributeName_Last_Poll_Seconds_Ago);
		attributeNames.add(AttributeName_Network_Io_Rate);
		attributeNames.add(AttributeName_Network_Io_Total);
		attributeNames.add(AttributeName_Outgoing_Byte_Rate);
		attributeNames.add(AttributeName_Outgoing_Byte_Total);
		attributeNames.add(AttributeName_Reauthentication_Latency_Avg);
		attributeNames.add(AttributeName_Reauthentication_Latency_Max);
		attributeNames.add(AttributeName_Request_Rate);
		attributeNames.add(AttributeName_Request_Size_avg);
		attributeNames.add(AttributeName_Request_Size_max);
		attributeNames.add(AttributeName_Request_Total);
		attributeNames.add(AttributeName_Response_Rate);
		attributeNames.add(AttributeName_Response_Total);
		attributeNames.add(AttributeName_Select_Rate);
		attributeNames.add(AttributeName_Select_Total);
		attributeNames.add(AttributeName_Time_Between_Poll_Avg);
		attributeNames.add(AttributeName_Poll_Idle_Ratio_Avg);
		return getConsumerData(attributeNames, host, port);
	}

	
	/**
	 * Reads 15 fetch attributes from each client-level consumer-fetch-manager-metrics bean. If a
	 * bean lacks an attribute, the read fails and "-5.0" is stored for it.
	 */
	protected Hashtable getConsumerFetchMeasures(String host, String port)
	{
		String methodName = methodNameTemplate("getConsumerFetchMeasures");
		Hashtable compareHT = new Hashtable();
		
		ArrayList attributeNames = new ArrayList(); 	
		attributeNames.add(AttributeName_Bytes_Consumed_Rate);
		attributeNames.add(AttributeName_Bytes_Consumed_Total);
		attributeNames.add(AttributeName_Fetch_Latency_Avg);
		attributeNames.add(AttributeName_Fetch_Latency_Max);
		attributeNames.add(AttributeName_Fetch_Rate);
		attributeNames.add(AttributeName_Fetch_Size_Avg);
		attributeNames.add(AttributeName_Fetch_Size_Max);
		attributeNames.add(AttributeName_Fetch_Throttle_Time_Avg);
		attributeNames.add(AttributeName_Fetch_Throttle_Time_Max);
		attributeNames.add(AttributeName_Fetch_Total);
		attributeNames.add(AttributeName_Records_Consumed_Rate);
		attributeNames.add(AttributeName_Records_Consumed_Total);
		attributeNames.add(AttributeName_Records_Lag_Max);
		attributeNames.add(AttributeName_Records_Lead_Min);
		attributeNames.add(AttributeName_Records_Per_Request_Avg);

		return getConsumerFetchData(attributeNames, host, port);
	}
	
	
	/**
	 * Group coordinator gauges, each read through its Value attribute by getData, which connects
	 * using the targetHost and jvmPort fields. The result is keyed by the full bean name, not by a
	 * short measure name.
	 */
	protected Hashtable getCoordinatorGroupMeasures()
	{
		String methodName = methodNameTemplate("getCoordinatorGroupMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_NumGroups_Dead, AttributeName_Value);
		measuresHT.put(SQL_NumGroups_Stable, AttributeName_Value);
		measuresHT.put(SQL_NumOffsets, AttributeName_Value);
		measuresHT.put(SQL_NumGroups, AttributeName_Value);
		measuresHT.put(SQL_NumGroups_Completing_Rebalance, AttributeName_Value);
		measuresHT.put(SQL_NumGroups_Empty, AttributeName_Value);
		measuresHT.put(SQL_NumGroups_Preparing_Rebalance, AttributeName_Value);

		return getData(measuresHT);
	}
	
	
	/**
	 * Single-entry table for the offline log directory count. getData returns a one-key table, an
	 * empty table if the read fails, or null if the connection fails.
	 */
	protected Hashtable getLogMeasures()
	{
		String methodName = methodNameTemplate("getLogMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_Offline_Log_Directory, AttributeName_Value);

		return getData(measuresHT);
	}
	
	
	/**
	 * Ten controller gauges, all read as Value. The result is keyed by the SQL_ strings above, so
	 * callers look values up by those constants.
	 */
	protected Hashtable getControllerMeasures()
	{
		String methodName = methodNameTemplate("getControllerMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_Active_Controller, AttributeName_Value);
		measuresHT.put(SQL_Controller_State, AttributeName_Value);
		measuresHT.put(SQL_Global_Partition, AttributeName_Value);
		measuresHT.put(SQL_Global_Topic, AttributeName_Value);
		measuresHT.put(SQL_Offline_Partitions, AttributeName_Value);
		measuresHT.put(SQL_Preferred_ReplicaImbalance, AttributeName_Value);
		measuresHT.put(SQL_Replicas_Ineligible_To_Delete, AttributeName_Value);
		measuresHT.put(SQL_Replicas_To_Delete, AttributeName_Value);
		measuresHT.put(SQL_Topics_Ineligible_To_Delete, AttributeName_Value);
		measuresHT.put(SQL_Topics_To_Delete, AttributeName_Value);

		return getData(measuresHT);
	}
	
	
	/**
	 * Replica-manager readings of three attribute kinds: gauges read as Value, per-second beans
	 * read as Count, and the three type-only beans read as queue-size. The table is keyed by bean
	 * name, so each bean carries one attribute; putting a second attribute for the same bean would
	 * replace the first.
	 */
	protected Hashtable getServerMeasures()
	{
		String methodName = methodNameTemplate("getServerMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_Leader_Count, AttributeName_Value);
		measuresHT.put(SQL_Partition_Count, AttributeName_Value);
		measuresHT.put(SQL_OfflineReplica_Count, AttributeName_Value);
		measuresHT.put(SQL_FailedIsr_Updates, AttributeName_Count);
		measuresHT.put(SQL_Reassigning_Partitions, AttributeName_Value);
		measuresHT.put(SQL_UnderReplicated_Partitions, AttributeName_Value);
		measuresHT.put(SQL_UnderMinIsr_Partition_Count, AttributeName_Value);
		measuresHT.put(SQL_IsrShrinks, AttributeName_Count);
		measuresHT.put(SQL_IsrExpands, AttributeName_Count);
		measuresHT.put(SQL_AtMinIsr_Partition_Count, AttributeName_Value);
		// These three names have no name= key, so each reaches only a bean registered under
		// exactly that name.
		measuresHT.put(SQL_Fetch_QueueSize, AttributeName_Queue_Size);	
		measuresHT.put(SQL_Produce_QueueSize, AttributeName_Queue_Size);	
		measuresHT.put(SQL_Requests_QueueSize, AttributeName_Queue_Size);
		

		return getData(measuresHT);
	}
	
	
	/**
	 * Broker-wide topic beans, all read through Count. Callers derive per-interval values from
	 * successive readings with diffMeasures or getDiffValue.
	 */
	protected Hashtable getBrokerTopicQMeasures()
	{
		String methodName = methodNameTemplate("getBrokerTopicQMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_DataIn, AttributeName_Count);
		measuresHT.put(SQL_Total_Produce_Requests, AttributeName_Count);
		measuresHT.put(SQL_MessagesIn, AttributeName_Count);
		measuresHT.put(SQL_Invalid_MessageCrc_Records, AttributeName_Count);
		measuresHT.put(SQL_FailedFetch_Requests, AttributeName_Count);
		measuresHT.put(SQL_Replication_DataOut, AttributeName_Count);
		measuresHT.put(SQL_Failed_Produce_Requests, AttributeName_Count);
		measuresHT.put(SQL_Replication_DataIn, AttributeName_Count);
		measuresHT.put(SQL_InvalidOffset_Records, AttributeName_Count);
		measuresHT.put(SQL_DataOut, AttributeName_Count);
		measuresHT.put(SQL_FetchMessage_Conversions, AttributeName_Count);
		measuresHT.put(SQL_DataRejected, AttributeName_Count);
		measuresHT.put(SQL_NoKeyCompactedTopicRecords, AttributeName_Count);	
		measuresHT.put(SQL_Produce_Message_Conversions, AttributeName_Count);	
		measuresHT.put(SQL_Reassignment_DataOut, AttributeName_Count);
		measuresHT.put(SQL_Total_FetchRequests, AttributeName_Count);
		measuresHT.put(SQL_Reassignment_DataIn, AttributeName_Count);
		measuresHT.put(SQL_InvalidMagic_NumberRecords, AttributeName_Count);
		

		return getData(measuresHT);
	}
	

	/**
	 * Request-channel and socket-server beans read as Value, plus the two TemporaryMemoryBytes
	 * beans read as Count.
	 */
	protected Hashtable getNetworkMeasures()
	{
		String methodName = methodNameTemplate("getNetworkMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_Request_QueueSize, AttributeName_Value);
		measuresHT.put(SQL_Response_QueueSize, AttributeName_Value);
		measuresHT.put(SQL_ExpiredConnections_Killed, AttributeName_Value);
		measuresHT.put(SQL_ControlPlane_Expired_Connections_Killed, AttributeName_Value);
		measuresHT.put(SQL_MemoryPool_Used, AttributeName_Value);
		measuresHT.put(SQL_TemporaryMemory_Fetch, AttributeName_Count);
		measuresHT.put(SQL_TemporaryMemory_Produce, AttributeName_Count);
		
		return getData(measuresHT);
	}
	
	
	/**
	 * ZooKeeper session state read as Value, plus five per-second event beans read as Count. Each
	 * getXMeasures call opens and closes its own connection, so calling several in a row
	 * reconnects each time.
	 */
	protected Hashtable getZookeeperMeasures()
	{
		String methodName = methodNameTemplate("getZookeeperMeasures");
		Hashtable compareHT = new Hashtable();
		
		Hashtable measuresHT = new Hashtable();
		measuresHT.put(SQL_ZooKeeper_Session_State, AttributeName_Value);
		measuresHT.put(SQL_ZooKeeper_Disconnects, AttributeName_Count);
		measuresHT.put(SQL_ZooKeeper_Expires, AttributeName_Count);
		measuresHT.put(SQL_ZooKeeper_ReadOnly_Connects, AttributeName_Count);
		measuresHT.put(SQL_ZooKeeper_Sync_Connects, AttributeName_Count);
		measuresHT.put(SQL_ZooKeeper_Auth_Failures, AttributeName_Count);
		return getData(measuresHT);
	}
	

	
	private JMXServiceURL createJMXServiceURL() {
		String methodName = methodNameTemplate("createJMXServiceURL");
		JMXServiceURL svc_URL = null;
		try {
			svc_URL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + jvmPort + "/jmxrmi");
		} catch (MalformedURLException e) {
			logMessage = methodName+ " Failed to create JMXServiceURL(service:jmx:rmi:///jndi/rmi://"
					+ targetHost + ":" + jvmPort + "/jmxrmi) , "+e.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			closeJVMConn();
			svc_URL = null;
		}

		return svc_URL;
	}

	/**
	 * Builds the same URL as the no-argument version, but from its parameters, which shadow the
	 * targetHost and jvmPort fields. This lets the producer and consumer readers reach a JVM other
	 * than the one getData uses.
	 */
	private JMXServiceURL createJMXServiceURL(String targetHost, String jvmPort) {
		String methodName = methodNameTemplate("createJMXServiceURL");
		JMXServiceURL svc_URL = null;
		try {
			svc_URL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + jvmPort + "/jmxrmi");
		} catch (MalformedURLException e) {
			logMessage = methodName+ " Failed to create JMXServiceURL(service:jmx:rmi:///jndi/rmi://"
					+ targetHost + ":" + jvmPort + "/jmxrmi) , "+e.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			closeJVMConn();
			svc_URL = null;
		}

		return svc_URL;
	}
	
	
	/**
	 * Connects to the JVM at targetHost:jvmPort and lists every registered MBean name. For each
	 * name that contains the producer-metrics prefix, it reads all requested attributes into a
	 * fresh table. Returns a table keyed by the text after the prefix, or null only when
	 * connectToJVM fails. An empty table means no producer bean matched or the name query failed.
	 */
	protected Hashtable getProducerData(ArrayList attributeNames, String targetHost,  String jvmPort)
	{
		String methodName = methodNameTemplate("getProducerData");		
		String temp="";
		String beanKey = "";
		Hashtable measureHT = new Hashtable();
		Hashtable measurewithInfoHT = new Hashtable();
		// The parameters, not the fields, choose the JVM; the credentials still come from the
		// fields.
		boolean rtnVal = connectToJVM(userName, password, targetHost, jvmPort);
		if (!rtnVal) {
			printOut(methodName
					+ "Could not connect to JVM  , so returned with null ");
			return null;
		}

		try {		
			ObjectName objName = null;
			// A null name and a null query return every bean, so the filtering is done here, by
			// substring, on each name's string form.
			Set beanSet = beanServerConnection.queryNames(null, null);
			printOut(methodName + "beanSet" + beanSet);
			Iterator itr = beanSet.iterator();
			while (itr.hasNext()) {

				temp = itr.next() + "";
				if (temp.contains(SQL_Producer_Measures))
				{
					beanKey = temp;
					printOut(methodName + "queryNames :" + beanKey);
					
					// A new table for each bean keeps the attributes of different clients apart.
					measureHT = new Hashtable();
					if (!isArrayListNull(attributeNames)) {
						for (int index = 0; index < attributeNames.size(); index++) {
							String attributeName = (String) attributeNames.get(index);
							// The ObjectName is rebuilt from the same string for each attribute. A
							// malformed name throws here, outside the inner try, and ends the
							// whole bean loop in the outer catch.
							objName = new ObjectName(beanKey);
							printOut(methodName + "objName : " + objName
									+ " and AttributeName " + attributeName);
							try {
								String attr = "";
								attr = beanServerConnection.getAttribute(objName, attributeName)+ "";
								printOut(methodName + "AttributeName : "+ attributeName + " and value " + attr);
								measureHT.put(attributeName, attr);
							} catch (Exception e) {
								logMessage = methodName+ "Error while iterating mbeandata [objName : "
								+ objName + " and AttributeName "
								+ attributeName + "] ";
								printOutStackTrace(logMessage, e);
								// A failed read stores "-5.0", so every requested attribute has an
								// entry and the caller sees the invalid marker rather than a
								// missing key.
								measureHT.put(attributeName, STRING_DEFAULT_MINUS_FIVE);
							}
						}
						printOut(methodName + "measureHT : " + measureHT);
					}
					
					try {
						// The key is everything after the prefix; for
						// kafka.producer:type=producer-metrics,client-id=producer-1 it is
						// producer-1. Two beans with the same remainder share a key, and the later
						// one replaces the earlier.
						String beanName = beanKey.substring((SQL_Producer_Measures.length()));
						printOut(methodName + "beanName for info : " + beanName);
						measurewithInfoHT.put(beanName, measureHT);
						printOut(methodName + "measurewithInfoHT : " + measurewithInfoHT);
					} 
					catch (Exception e) {
						logMessage = methodName+ "Error while trimming info  ";
						printOutStackTrace(logMessage, e);
					}
		
				}
			}
		} catch (Exception e) {
			logMessage = methodName+ "Error while iterating mbeandata  ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		} finally {
			// The connection is closed on every exit after a successful connect, so each call
			// opens a new connection.
			closeJVMConn();
			logMessage = methodName+ "[Finally :]Reached finally block ";
			printOut(logMessage);
			logMessage = "";
		}
		return measurewithInfoHT;
	
	}
	
	/**
	 * Same procedure as getProducerData, but it matches names that contain the consumer-metrics
	 * prefix. Fetch-manager beans have a different type and do not match.
	 */
	protected Hashtable getConsumerData(ArrayList attributeNames, String targetHost, String jvmPort)
	{
		String methodName = methodNameTemplate("getConsumerData");		
		String temp="";
		String beanKey = "";
		Hashtable measureHT = new Hashtable();
		Hashtable measurewithInfoHT = new Hashtable();
		boolean rtnVal = connectToJVM(userName, password, targetHost, jvmPort);
		if (!rtnVal) {
			printOut(methodName + "Could not connect to JVM  , so returned with null ");
			return null;
		}
		
		try {
			
			ObjectName objName = null;
			Set beanSet = beanServerConnection.queryNames(null, null);
			printOut(methodName + "beanSet" + beanSet);
			Iterator itr = beanSet.iterator();
			while (itr.hasNext()) {
				temp = itr.next() + "";
				if (temp.contains(SQL_Consumer_Measures)) 
				{
					
					beanKey = temp;
					printOut(methodName + "queryNames :" + beanKey);
					measureHT = new Hashtable();
					
					if (!isArrayListNull(attributeNames)) {	
						for (int index = 0; index <attributeNames.size(); index++)
						{
							String attributeName = (String) attributeNames.get(index);
							objName = new ObjectName(beanKey);
							printOut(methodName + "objName : " + objName+ " and AttributeName " + attributeName);
							try {
								String attr = "";
								attr = beanServerConnection.getAttribute(objName, attributeName)+ "";
								printOut(methodName + "AttributeName : " + attributeName+ " and value " + attr);
								measureHT.put(attributeName, attr);
							} catch (Exception e) {
								logMessage = methodName+ "Error while iterating mbeandata [objName : "
										+ objName + " and AttributeName "+ attributeName + "] ";
								printOutStackTrace(logMessage, e);
								measureHT.put(attributeName,STRING_DEFAULT_MINUS_FIVE);
							}
						}
						printOut(methodName + "measureHT : " + measureHT);
					}
					try {
						// The key is the text after the prefix, for example consumer-1.
						String beanName = beanKey.substring((SQL_Consumer_Measures.length()));
						printOut(methodName + "beanName for info : " + beanName);
						measurewithInfoHT.put(beanName, measureHT);
						printOut(methodName + "measurewithInfoHT : " + measurewithInfoHT);
					} 
					catch (Exception e) {
						logMessage = methodName+ "Error while trimming info  ";
						printOutStackTrace(logMessage, e);
					}
					
				}
			}
		} catch (Exception e) {
			logMessage = methodName+ "Error while iterating mbeandata  ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}

		finally {
			closeJVMConn();
			logMessage = methodName+ "[Finally :]Reached finally block ";
			printOut(logMessage);
			logMessage = "";
		}
		
		return measurewithInfoHT;
	}
	
	/**
	 * Same procedure again, for consumer-fetch-manager-metrics beans, with two differences:
	 * per-topic beans are skipped, and a failure while cutting the key is ignored without logging.
	 * The returned table is not logged either.
	 */
	protected Hashtable getConsumerFetchData(ArrayList attributeNames, String targetHost, String jvmPort)
	{
		String methodName = methodNameTemplate("getConsumerFetchData");		
		String temp="";
		String beanKey = "";
		Hashtable measureHT = new Hashtable();
		Hashtable measurewithInfoHT = new Hashtable();
		boolean rtnVal = connectToJVM(userName, password, targetHost, jvmPort);
		if (!rtnVal) {
			printOut(methodName
					+ "Could not connect to JVM  , so returned with null ");
			return null;
		}

		try {
			
			ObjectName objName = null;
			Set beanSet = beanServerConnection.queryNames(null, null);
			printOut(methodName + "beanSet" + beanSet);
			Iterator itr = beanSet.iterator();
			while (itr.hasNext()) {
				

				temp = itr.next() + "";
				// Names with topic= hold per-topic figures, and skipping them keeps one entry per
				// client. For example, ...,client-id=consumer-1,topic=orders is skipped, while
				// ...,client-id=consumer-1 is read.
				if (temp.contains(SQL_Consumer_Fetch_Measures) &&  !temp.contains("topic="))
				{
					
					beanKey = temp;
					printOut(methodName + "queryNames :" + beanKey);	
					measureHT = new Hashtable();
					
					if (!isArrayListNull(attributeNames)) {		
					
						for (int index = 0; index <attributeNames.size(); index++)
						{
							String attributeName = (String) attributeNames.get(index);
							objName = new ObjectName(beanKey);
							printOut(methodName + "objName : " + objName+ " and AttributeName " + attributeName);										
							try {
								String attr = "";
								attr = beanServerConnection.getAttribute(objName, attributeName)+ "";
								printOut(methodName + "AttributeName : " + attributeName+ " and value " + attr);
								measureHT.put(attributeName, attr);
							} catch (Exception e) {
								logMessage = methodName+ "Error while iterating mbeandata [objName : "
										+ objName + " and AttributeName "+ attributeName + "] ";
								printOutStackTrace(logMessage, e);
								measureHT.put(attributeName, STRING_DEFAULT_MINUS_FIVE);
							}
						}
					}
					try {
						String beanName = beanKey.substring((SQL_Consumer_Fetch_Measures.length()));
						printOut(methodName + "beanName for info : " + beanName);
						measurewithInfoHT.put(beanName, measureHT);
					} 
					catch (Exception e) {
					}
				
				}
				
			}

		} catch (Exception e) {
			logMessage = methodName+ "Error while iterating mbeandata  ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}

		finally {
			closeJVMConn();
			logMessage = methodName+ "[Finally :]Reached finally block ";
			printOut(logMessage);
			logMessage = "";
		}
		
		return measurewithInfoHT;
	}
	
	
	/**
	 * Reads one attribute per bean from the JVM named by the targetHost and jvmPort fields.
	 * measuresHT maps a bean name to the attribute to read, and the result maps the same bean name
	 * to the value's string form. Unlike the producer and consumer readers, a failed read leaves
	 * the key out instead of storing "-5.0". Returns null only when the connection fails.
	 */
	protected Hashtable getData(Hashtable measuresHT)
	{
		String methodName = methodNameTemplate("getData");		
		
		Hashtable measureHT = new Hashtable();
		// The two-argument overload builds its URL from the fields, unlike the four-argument one
		// used by the client readers.
		boolean rtnVal = connectToJVM(userName, password);
		if (!rtnVal) {
			printOut(methodName
					+ "Could not connect to JVM  , so returned with null ");
			return null;
		}
		
		try {			
			ObjectName objName = null;
			
			// A null or empty table skips the loop, giving an empty result after connecting and
			// closing.
			if(!isHashtableNull(measuresHT))
			{
				Enumeration beanNames = measuresHT.keys();
				while( beanNames.hasMoreElements())
				{
					String sql = (String)beanNames.nextElement();
					String attrName = (String)measuresHT.get(sql);
					try {
						// A malformed bean name lands in this iteration's outer catch, so only
						// that bean is skipped.
						objName = new ObjectName(sql);
						if (deep_debug)
							printOut(methodName + "objName : " + objName	+ " and AttributeName " + attrName);
					
						String attr = "";
						try {
							attr = beanServerConnection.getAttribute(objName,attrName)+ "";
							printOut(methodName + "AttributeName : " + attrName+ " and value " + attr);
							// The value is stored through String concatenation, so a null
							// attribute value is stored as "null", which convertToDouble later
							// maps to -5.
							measureHT.put(sql, attr);
						} catch (Exception e) {
							logMessage = methodName+ "Error while collecting mbeandata ";
							printOutStackTrace(logMessage, e);
							logMessage = "";
						}
					}
					catch(Exception e)
					{
						logMessage = methodName+ "Error while collecting mbeandata ";
						printOutStackTrace(logMessage, e);
						logMessage = "";
					}
				}
			}
		} catch (Exception e) {
			logMessage = methodName+ "Error while iterating mbeandata  ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}

		finally {
			closeJVMConn();
			logMessage = methodName+ "[Finally :]Reached finally block ";
			printOut(logMessage);
			logMessage = "";
		}
		
		return measureHT;
	}
	
	

	/**
	 * Drops the MBean connection and closes the two connectors, JMX first, then RMI. If closing
	 * one throws, the method logs and returns, so the later connector is not closed on that call.
	 * The connector fields keep their references after closing.
	 */
	protected void closeJVMConn() 
	{
		String methodName = methodNameTemplate("closeJVMConn");
		try {
			if (beanServerConnection != null) 
			{
				// MBeanServerConnection has no close method of its own; clearing the reference is
				// what marks the instance as disconnected.
				beanServerConnection = null;
			}
		} catch (Exception e) {
			logMessage = methodName+ "Error in closing beanServerConnection ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return;
		}

		try {
			if (jmxConnector != null)
			{
				jmxConnector.close();
			}
		} catch (Exception e) {
			logMessage = methodName+ "Error in closing connection in jmxConnector ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return;
		}

		try {
			if (rmiConnector != null)
			{
				rmiConnector.close();
			}
		} catch (Exception e) {
			logMessage = methodName+ "Error in closing connection in rmiConnector ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return;
		}
	}	
	
	/**
	 * Turns a reading into a number rounded to two places. Null, blank, "null" and "none" give -5;
	 * a lone "-" gives 0; "NaN" gives -5; anything EgLangInfo.getDoubleValue cannot parse gives 0.
	 * For example, " 3.14159 " is trimmed, parsed and rounded to 3.14.
	 */
	protected double convertToDouble(String temp)
	{
		String methodName = methodNameTemplate("convertToDouble");
		double	val=0.0d;
		double defaultValue = DEFAULT_MINUS_FIVE;
		if(temp==null ||temp.trim().length()<=0 || temp.equalsIgnoreCase(NULL)|| temp.equalsIgnoreCase("none"))
		{
			return defaultValue;
		}
		// After the checks above the string is non-empty and not "null" or "none", so
		// validateString here only trims it.
		temp = validateString(temp);
		if(temp.equalsIgnoreCase("-"))
		{
			return val;
		}
		if(temp.equalsIgnoreCase("NaN"))
		{
			return defaultValue;
		}
		try{
			val = EgLangInfo.getDoubleValue(temp);
		}catch(Exception e){val=0;}
		return roundDouble(val);
	}
	/**
	 * Converts between byte, kb, mb, gb and tb, compared without regard to case, at 1024 per step,
	 * and rounds to four places. A negative value gives -5, and equal units return the value
	 * unrounded. A pair missing from the chain, such as gb to byte, matches no branch and returns
	 * 0. For example, 5368709120 byte to gb is 5368709120 / 1073741824 = 5.0.
	 */
	protected double getCalculatedSize(double val, String fromCategory,
			String tocategory) {
		String methodName = methodNameTemplate("getCalculatedSize");
		double convertedVal = 0;
		try {	
			
			if (val < 0) {
				printOut(methodName + "Returning minus five due to value below 0 ");
				return DEFAULT_MINUS_FIVE;
			}
			
			// A null fromCategory throws here, and the catch returns 0.
			if (fromCategory.equalsIgnoreCase(tocategory)) {
				convertedVal = val;
				printOut(methodName + " Convertion :" + val + fromCategory
						+ " to " + convertedVal + tocategory);
				return convertedVal;
			}
			// The byte-to-tb and tb-to-byte factors start with 1024.0 so the product is computed
			// in double; 1024 to the fourth power computed as an int would overflow to 0.
			if (fromCategory.equalsIgnoreCase("byte")
					&& tocategory.equalsIgnoreCase("kb"))
				convertedVal = val / 1024;
			
			else if (fromCategory.equalsIgnoreCase("byte") && tocategory.equalsIgnoreCase("mb"))
				convertedVal = val / (1024 * 1024);
			
			else if (fromCategory.equalsIgnoreCase("byte")
					&& tocategory.equalsIgnoreCase("gb"))
				convertedVal = val / (1024 * 1024 * 1024);
			
			else if (fromCategory.equalsIgnoreCase("byte")
					&& tocategory.equalsIgnoreCase("tb"))
				convertedVal = val / (1024.0 * 1024 * 1024 * 1024);
			
			else if (fromCategory.equalsIgnoreCase("kb")
					&& tocategory.equalsIgnoreCase("byte"))
				convertedVal = val * 1024;
			
			else if (fromCategory.equalsIgnoreCase("kb")
					&& tocategory.equalsIgnoreCase("mb"))
				convertedVal = val / (1024);
			
			else if (fromCategory.equalsIgnoreCase("kb")
					&& tocategory.equalsIgnoreCase("gb"))
				convertedVal = val / (1024 * 1024);
			
			else if (fromCategory.equalsIgnoreCase("kb")
					&& tocategory.equalsIgnoreCase("tb"))
				convertedVal = val / (1024 * 1024 * 1024);
			
			else if (fromCategory.equalsIgnoreCase("mb")
					&& tocategory.equalsIgnoreCase("byte"))
				convertedVal = val * (1024 * 1024);
			
			else if (fromCategory.equalsIgnoreCase("mb")
					&& tocategory.equalsIgnoreCase("kb"))
				convertedVal = val * (1024);
			
			else if (fromCategory.equalsIgnoreCase("mb")
					&& tocategory.equalsIgnoreCase("gb"))
				convertedVal = val / (1024);
			
			else if (fromCategory.equalsIgnoreCase("mb")
					&& tocategory.equalsIgnoreCase("tb"))
				convertedVal = val / (1024 * 1024);

			else if (fromCategory.equalsIgnoreCase("gb")
					&& tocategory.equalsIgnoreCase("kb"))
				convertedVal = val * (1024 * 1024);

			else if (fromCategory.equalsIgnoreCase("gb")
					&& tocategory.equalsIgnoreCase("mb"))
				convertedVal = val * (1024);

			else if (fromCategory.equalsIgnoreCase("gb")
					&& tocategory.equalsIgnoreCase("tb"))
				convertedVal = val / (1024);

			else if (fromCategory.equalsIgnoreCase("tb")
					&& tocategory.equalsIgnoreCase("byte"))
				convertedVal = val * (1024.0 * 1024 * 1024 * 1024);

			else if (fromCategory.equalsIgnoreCase("tb")
					&& tocategory.equalsIgnoreCase("kb"))
				convertedVal = val * (1024 * 1024 * 1024);

			else if (fromCategory.equalsIgnoreCase("tb")
					&& tocategory.equalsIgnoreCase("mb"))
				convertedVal = val * (1024 * 1024);

			else if (fromCategory.equalsIgnoreCase("tb")
					&& tocategory.equalsIgnoreCase("gb"))
				convertedVal = val * 1024;
			// Rounds to four places rather than two. For example, 1536 kb to gb is 0.00146484375,
			// which becomes 0.0015 here where two places would give 0.0.
			convertedVal = roundDouble(convertedVal, 4);
			printOut(methodName + " Convertion :" + val + fromCategory + " to "+ convertedVal + tocategory);
		} catch (Exception e) {
			printOut(methodName + " Error in Conversion :" + val + fromCategory+ " to " + tocategory + ",So returning zero");
			printOutStackTrace(methodName, e);
		}
		return convertedVal;
	}
	/**
	 * Defaults to "-", which convertToDouble reads as 0.
	 */
	protected String validateString(String str)
	{
		String defaultValue = HYPHEN;
		return validateString(str, defaultValue);
	}
	
	/**
	 * Returns str trimmed, or defaultValue when str is null, blank, "null" or "none" in any case.
	 */
	protected String validateString(String str, String defaultValue)
	{
		String methodName = methodNameTemplate("validateString");
		
		String temp = defaultValue;
		try{
			if (str != null && str.trim().length() != 0
					&& !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("none")) 
			{
				temp = str.trim();
			}
		}catch(Exception e){temp = defaultValue;}
		return temp;
	}
	
	/**
	 * Rounds to two places through the string-building routine below.
	 */
	protected double roundDouble(double doubleValue) 
	{		
		double result = 0;
		return roundDouble(doubleValue,2);
	}
	
	
	/**
	 * Rounds half up on the magnitude by adding half a unit in the last place and then building
	 * the digits as text. The integer part is taken with an int cast, and the fraction is scaled
	 * by 10^places after adding 1.0 so that its leading zeros survive. The text then passes
	 * through EgDbInfo.formatValue before it is parsed. On any exception the result is 0.
	 */
	protected double roundDouble(double val, int places) 
	{
		String methodName = methodNameTemplate("roundDouble");
		printOut(methodName + " Before value :" + val);
		double value = 0;
	 	String result = "";
	 	try { 
	 		// With no decimal places, the int cast rounds half away from zero: 2.5 gives 3 and
	 		// -2.5 gives -3.
	 		if (places <= 0) 
	 		{   
	 			result = "" + (int)(val + (val > 0 ? 0.5 : -0.5));
	 		} 
	 		else 
	 		{
	 			String strSign = "";	 			
	 			// Works on the magnitude and prefixes the sign, so negative values round the same
	 			// way as positive ones.
	 			if (val < 0)
	 			{
	 				strSign += "-";
	 				val = -val;
	 			}
	 			double temp = val;
	 			// For two places this adds 0.005, which makes the truncation below round half up.
	 			temp += (0.5 * Math.pow(10.0, -places));
	 			
	 			String strTemp = null;
	 			// A value not above 1.0 gets an integer part of 0 and keeps its whole value as the
	 			// fraction.
	 			if (temp > 1.0) 
	 			{
	 				int intTemp = (int) temp;
	 				strTemp = strSign + intTemp;
	 				temp -= intTemp;
	 			} 
	 			else 
	 			{
	 				strTemp = strSign + "0";
	 			}
	 			if (temp > 0.0) 
	 			{
	 				String tempStr = "";
	 				// Adding 1.0 before scaling keeps the fraction's leading zeros. For 2.05, the
	 				// fraction of about 0.055 becomes 1.055 × 100 = 105; dropping the first digit
	 				// leaves 05, so the text is 2.05.
	 				tempStr = "" + ((int) ((temp + 1.0) * Math.pow(10.0, places)));
	 				strTemp += "." + tempStr.substring(1);
	 			}
	 			// A null or empty result from formatValue falls back to the unformatted text.
	 			String temp1 = EgDbInfo.formatValue(strTemp);
	 			if (temp1 == null || temp1.trim().length() == 0)
	 				temp1 = strTemp;
	 			result = temp1;
	 		}
	 		Double temp = new Double(result);
	 		// NaN text parses to NaN, which is reported as 0.
	 		if (temp.isNaN()) 
	 		{
	 			value = 0.0d;
	 		} 
	 		else 
	 		{
	 			value = temp.doubleValue();
	 		}
	 	}catch (Exception e) {
	 		logMessage = methodName + "Error :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			
		}
	 	printOut(methodName + " Return value :" + value);
	 	return value;
	}
	
	/**
	 * Opens the JMX connection for getData using the targetHost and jvmPort fields. It first tries
	 * JMXConnectorFactory through connectWithTimeout. If that throws an IOException, it looks up
	 * the RMI server in the registry over an SSL socket factory and connects through RMIConnector.
	 * Returns true only when beanServerConnection ends up non-null; otherwise it closes everything
	 * and returns false.
	 */
	protected boolean connectToJVM(String userName, String password)
	{
		boolean rtnVal = false;
		int failedAttempts = 0;
		String methodName = methodNameTemplate("connectToJVM");
		// Cleared first so that a failed attempt never leaves a connection from an earlier call in
		// place.
		beanServerConnection = null;
		try {
			jmxService = createJMXServiceURL();
			Map environment = new HashMap();
			// Each wait uses a fifth of the test timeout, but at least 30 seconds: a timeout of
			// 60000 gives 12000, which is raised to 30000, while 300000 gives 60000.
			long local_timeout = (int) (timeout / 5);
			if (local_timeout < 30000) {
				local_timeout = 30000;
			}
			// The same millisecond value is also put in the environment under the request waiting
			// timeout key.
			environment.put("jmx.remote.protocol.provider.pkgs",
					"com.sun.jmx.remote.protocol");
			if (local_timeout > 0) {
				environment.put("jmx.remote.x.request.waiting.timeout", Long
						.toString(local_timeout));
			}
			boolean useRMI = false;

			// Credentials are sent only when both are set. The constructor turns empty values into
			// "none", so a missing user or password means connecting without credentials.
			if (!userName.equalsIgnoreCase(NONE)
					&& !password.equalsIgnoreCase(NONE)) {
				environment.put("jmx.remote.credentials", new String[] {
						userName, password });
				
				// create the RMI connector client and passing the credentials
				try {
					jmxConnector = connectWithTimeout(jmxService, local_timeout, TimeUnit.MILLISECONDS, environment);
				}
				catch (IOException e) {
					// Only an IOException switches to the RMI fallback. Other exceptions,
					// including the NullPointerException raised after a timeout, go to the outer
					// catch, and the method returns false.
					useRMI = true;
					logMessage = methodName+ " - jmxService :" + jmxService+ " Exception occured with credentials :";
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			}
			else 
			{
				try {
					jmxConnector = connectWithTimeout(jmxService, local_timeout, TimeUnit.MILLISECONDS, environment);
				}
				catch (IOException e) {
					useRMI = true;
					logMessage = methodName+ " - jmxService :" + jmxService+ " Exception occured :";
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			}

			// Fall back to an SSL RMI registry lookup when the plain JMX connect failed
			if (useRMI) 
			{
				// The port is parsed here, so a non-numeric port such as "none" throws
				// NumberFormatException. This block's catch absorbs it and leaves the connection
				// null.
				try {
					EgSslRMIClientSocketFactory clientFactory = new EgSslRMIClientSocketFactory(targetHost, Integer
									.parseInt(jvmPort), (int)local_timeout);
					Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jvmPort), clientFactory);
					// Looks up jndiName in the registry. The bound object must be an RMIServer, or
					// the cast throws into the catch.
					RMIServer rmiServer = (RMIServer) registry.lookup(jndiName);

					rmiConnector = new RMIConnector(rmiServer, environment);
					rmiConnector.connect(environment);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
					
				} 
				catch (Exception e) {
					logMessage = methodName + " - jmxService :" + jmxService+ " Exception occured SSL Block :";
					printOut(logMessage);
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			} 
			else 
			{
				// On the plain path, the connector from connectWithTimeout supplies the
				// connection.
				beanServerConnection = jmxConnector.getMBeanServerConnection();
			}

			// The failedAttempts bookkeeping reduces to one rule: a null connection is closed down
			// and reported as false. There is no retry, because the count is set to 5 or 0 within
			// this call only.
			if (beanServerConnection != null) 
			{
				rtnVal = true;
				failedAttempts = 0;
			} 
			else 
			{
				failedAttempts = 5;
			}

			if (failedAttempts >= 5 || rtnVal) 
			{
				boolean checkFlag = false;
				checkFlag = rtnVal;
				if (!checkFlag || failedAttempts >= 5) 
				{
					logMessage = methodName + "  Connection to JVM is not established ";
					printOut(logMessage);
					logMessage = "";
					closeJVMConn();
					beanServerConnection = null;
					rtnVal = false;
				}
			}

			// Clearing these affects only this call. The userName and password fields are
			// untouched because the parameters shadow them.
			environment = null;
			failedAttempts = 0;
			userName = null;
			password = null;

		} catch (Exception e) {
			// Any other failure, such as a null URL from createJMXServiceURL, ends here with the
			// connection closed.
			rtnVal = false;
			logMessage = methodName + " - jmxService :" + jmxService+ " Exception occured due to :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			closeJVMConn();
			beanServerConnection = null;
		}
		return rtnVal;
	}	


	/**
	 * Same procedure as the two-argument overload, but the host and port come from the parameters,
	 * and the environment is logged when deep_debug is set. The producer and consumer readers use
	 * this overload.
	 */
	protected boolean connectToJVM(String userName, String password, String targetHost, String jvmPort)
	{
		boolean rtnVal = false;
		int failedAttempts = 0;
		String methodName = methodNameTemplate("connectToJVM");
		beanServerConnection = null;
		try {
			jmxService = createJMXServiceURL(targetHost, jvmPort);
			Map environment = new HashMap();
			long local_timeout = (int) (timeout / 5);
			if (local_timeout < 30000) {
				local_timeout = 30000;
			}
			environment.put("jmx.remote.protocol.provider.pkgs",
					"com.sun.jmx.remote.protocol");
			if (local_timeout > 0) {
				environment.put("jmx.remote.x.request.waiting.timeout", Long
						.toString(local_timeout));
			}
			boolean useRMI = false;

			if(deep_debug){
				// Credentials are added to the environment only after this line, so this log line
				// does not include them.
				printOut(methodName + " - jmxService :"+ jmxService + " environment :" + environment);
			}
			
			if (!userName.equalsIgnoreCase(NONE)
					&& !password.equalsIgnoreCase(NONE)) {
				environment.put("jmx.remote.credentials", new String[] {
						userName, password });
				
				
				// create the RMI connector client and passing the credentials
				try {
					jmxConnector = connectWithTimeout(jmxService, local_timeout, TimeUnit.MILLISECONDS, environment);
				}
				catch (IOException e) {
					useRMI = true;
					logMessage = methodName+ " - jmxService :" + jmxService+ " Exception occured with credentials :";
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			}
			else 
			{
				try {
					jmxConnector = connectWithTimeout(jmxService, local_timeout, TimeUnit.MILLISECONDS, environment);
				}
				catch (IOException e) {
					useRMI = true;
					logMessage = methodName+ " - jmxService :" + jmxService+ " Exception occured :";
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			}

			// Fall back to an SSL RMI registry lookup when the plain JMX connect failed
			if (useRMI) 
			{
				try {
					EgSslRMIClientSocketFactory clientFactory = new EgSslRMIClientSocketFactory(targetHost, Integer
									.parseInt(jvmPort), (int)local_timeout);
					Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jvmPort), clientFactory);
					RMIServer rmiServer = (RMIServer) registry.lookup(jndiName);

					rmiConnector = new RMIConnector(rmiServer, environment);
					rmiConnector.connect(environment);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
					
				} 
				catch (Exception e) {
					logMessage = methodName + " - jmxService :" + jmxService+ " Exception occured SSL Block :";
					printOut(logMessage);
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			} 
			else 
			{
				beanServerConnection = jmxConnector.getMBeanServerConnection();
			}

			if (beanServerConnection != null) 
			{
				rtnVal = true;
				failedAttempts = 0;
			} 
			else 
			{
				failedAttempts = 5;
			}

			if (failedAttempts >= 5 || rtnVal) 
			{
				boolean checkFlag = false;
				checkFlag = rtnVal;
				if (!checkFlag || failedAttempts >= 5) 
				{
					logMessage = methodName + "  Connection to JVM is not established ";
					printOut(logMessage);
					logMessage = "";
					closeJVMConn();
					beanServerConnection = null;
					rtnVal = false;
				}
			}

			environment = null;
			failedAttempts = 0;
			userName = null;
			password = null;

		} catch (Exception e) {
			rtnVal = false;
			logMessage = methodName + " - jmxService :" + jmxService+ " Exception occured due to :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			closeJVMConn();
			beanServerConnection = null;
		}
		return rtnVal;
	}	

	
	/**
	 * Runs JMXConnectorFactory.connect on a worker thread and waits at most timeout for it. The
	 * worker and the caller exchange results through a one-slot queue: the worker offers either
	 * the connector or the Throwable it caught, and the caller polls with the timeout. Returns the
	 * connector, rethrows an IOException, RuntimeException or Error unchanged, and wraps any other
	 * Throwable in an IOException.
	 */
	private JMXConnector connectWithTimeout(JMXServiceURL url, long timeout, TimeUnit unit, final Map environment) throws IOException 
	{
		String methodName = methodNameTemplate("connectWithTimeout");
		// Capacity 1 lets only one party fill the slot, which is how a late connector is detected
		// after a timeout.
		final BlockingQueue mailbox = new ArrayBlockingQueue(1);
		ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);

		executor.submit(new Runnable() 
		{
			public void run() 
			{
				try {
					JMXConnector connector = JMXConnectorFactory.connect(url,environment);
					// The offer fails only when the caller has already filled the slot after
					// timing out. The late connector is then closed so that it is not left open
					// with no owner.
					if (!mailbox.offer(connector)) 
					{	
						connector.close();
					}
				} catch (Throwable t) 
				{
					mailbox.offer(t);
				}
			}
		});
		Object result = null;
		try {
			// Waits up to timeout for the worker's result. An interrupt leaves result null and is
			// handled like a timeout.
			result = mailbox.poll(timeout, unit);
			// On timeout, block the late connector from being delivered; take it if it already arrived
			if (result == null && !mailbox.offer("")) 
			{
				
				// The slot was already full, meaning the worker's result arrived just after the
				// poll ended, so it is taken rather than discarded.
				result = mailbox.take();
			}
		} catch (InterruptedException e) {
		}catch (Throwable e) {
			throw e;
		}finally {
			// Shutting down lets the worker thread end. The wait after it can block for up to
			// timeout again if the connect call is still running.
			executor.shutdown();
			try {
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
		}
		// A null result here means a timeout or an interrupt. Throwing a null reference below
		// raises a NullPointerException, which the RuntimeException branch passes on to the
		// caller.
		if (result == null) 
		{
			logMessage = methodName + "JMX Connection timed out: " + url;
			printOut(logMessage);
			logMessage = "";
		}
		if (result instanceof JMXConnector) 
		{
			
			return (JMXConnector) result;
		}
		try {
			// Rethrows the worker's Throwable, sorted by kind, so that IOException stays the only
			// checked exception the method declares.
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
	 * Returns size references to one Double holding defVal. A size of 0 or less gives an empty
	 * list.
	 */
	public ArrayList setDefaultValue(int size,double defVal)
	{
		String methodName = methodNameTemplate("setDefaultValue");
		ArrayList valueAL = new ArrayList();
		Double defaultValue = new Double(defVal);
		for(int index =0;index<size;index++)
		{	
			valueAL.add(defaultValue);
		}
		return valueAL;	    	
	}
	/**
	 * Turns a positive count into a rate. When timeSinceLastTest is above 0 it divides by that.
	 * Otherwise it multiplies by 1000 and divides by measurePeriod; for example, 600 with a
	 * measurePeriod of 300000 gives 2.0. Zero and negative values, including the -5 marker, pass
	 * through unchanged.
	 */
	public double getPerSecondValue(double measureValue){
		String methodName = methodNameTemplate("getPerSecondValue");
		
		if(measureValue>0){
			if(timeSinceLastTest > 0){
				measureValue = measureValue/timeSinceLastTest;

			}
			else {
				measureValue = (measureValue*MILLI_TO_SECOND_CONSTANT)/measurePeriod;
			}
		}
		
		return measureValue;
	}
	
	/**
	 * Difference between two readings. A negative current reading gives -5. A negative previous
	 * reading returns the current value. A current reading below the previous one gives 0. For
	 * example, 150 after 100 gives 50, and 80 after 100 gives 0.
	 */
	protected double diffMeasures(double currentValue, double prevValue)
	{
		String methodName = methodNameTemplate("diffMeasures");
		double diffValue=0;
		if(currentValue < 0 ){
			return DEFAULT_MINUS_FIVE; 
		}
		else if(prevValue <0 ){
			return currentValue;
		}
		else if(currentValue >= 0&& currentValue >= prevValue) {
			diffValue = currentValue-prevValue;
		}
		printOut(methodName + "Current Value '" + currentValue +"', Previous Value '" + prevValue +"'& Diff value :" + diffValue);
		return diffValue;
	}

	/**
	 * Unlike diffMeasures, this returns a drop as a negative difference. A negative
	 * timeSinceLastTest or previous value gives -5. With convertTOSeconds the difference is
	 * divided by timeSinceLastTest; for example, 100 then 400 over 60 gives 5.0.
	 */
	public double getDiffValue(double prevValue, double currValue,
			boolean convertTOSeconds) {

		String methodName = methodNameTemplate("getDiffValue");
		double diffValue = 0;
		if (timeSinceLastTest < 0 || prevValue < 0) {
			diffValue = DEFAULT_MINUS_FIVE;
		} else {
			diffValue = currValue - prevValue;
			if (convertTOSeconds) {
				printOut(methodName + "timeSinceLastTest :"+ timeSinceLastTest);
				diffValue = diffValue/timeSinceLastTest;
			}

		}

		if (deep_debug)
			printOut(methodName + "ConvertTOSeconds   :" + convertTOSeconds);
		printOut(methodName + "prevValue:" + prevValue + ", CurrValue:"
				+ currValue + "& DiffValue:" + diffValue);

		return diffValue;
	}

	/**
	 * Divides by 1000, so 2500 gives 2.5. Negative input gives the -5 marker.
	 */
	public double convertMillisecondsToSeconds(double value) 
	{
		String methodName = methodNameTemplate("convertMillisecondsToSeconds");
		double measureValue = 0.0d;
		if (value < 0) 
		{
			printOut(methodName+ "Returning minus five due to value below 0 ");
			return DEFAULT_MINUS_FIVE;
		}
		measureValue = value / MILLI_TO_SECOND_CONSTANT;
		return measureValue;
	}

	/**
	 * Treats null, blank, "null" and "none", in any case, as empty. The constructor's port
	 * fallback relies on "none" counting as empty.
	 */
	protected boolean isStringNull(String temp)
	{
		boolean rtnVal = false;
		if (temp == null
				|| temp.trim().length() == 0
				|| temp.equalsIgnoreCase("null")
				|| temp.equalsIgnoreCase("none"))
		{
			rtnVal = true;
		}
		return rtnVal;
	}
	
	/**
	 * True for null or empty; the size test repeats the isEmpty check.
	 */
	protected boolean isArrayListNull(ArrayList al)
	{
		boolean rtnVal = false;
		if (al == null
				|| al.isEmpty()
				|| al.size() == 0)
		{
			rtnVal = true;
		}
		return rtnVal;
	}
	/**
	 * True for a null or empty table.
	 */
	protected boolean isHashtableNull(Hashtable ht)
	{
		boolean rtnVal = false;
		if (ht == null		// to avoid null Pointer Exception
				|| ht.isEmpty()
				|| ht.size() == 0)
		{
			rtnVal = true;
		}
		return rtnVal;
	}
	
	/**
	 * Zero-filled variant of setDefaultValue, which also uses one shared Double.
	 */
	public ArrayList setDefaultValue(int size)
	{
		String methodName = methodNameTemplate("setDefaultValue");
		ArrayList valueAL = new ArrayList();
		Double defVal = new Double(0.0d);
		for(int index =0;index<size;index++)
		{	
			valueAL.add(defVal);
		}
		return valueAL;	    	
	}

	
	/**
	 * Builds the log prefix; for example, getData becomes "[getData] :".
	 */
	protected String methodNameTemplate(String methodName)
	{
		StringBuffer temp = new StringBuffer();
		temp.append("[").append(methodName).append("] :");
		return temp.toString();
	}
	
	/**
	 * Writes a debug line to the debug log file through the two-argument version, and always to
	 * standard output.
	 */
	public void printOut( String zMessage ) 
	{
			printOut(zMessage, true);
			System.out.println(" >> [ "+ MY_SDF.format(new Date())
					+ " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + KafkaBase.DEBUG + " ] : >> " + zMessage);
	}


	/**
	 * Writes the line to the debug file only when a positive limit was configured; with the
	 * default of 0 nothing is written.
	 */
	public void printOut(String bufferString, boolean newLineFlag) 
	{
		if(debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date())
					+ " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + KafkaBase.DEBUG + " ] : >> "+ bufferString, debugLogSizeLimitInMB);
		}
	}


	/**
	 * Writes errors to standard output, to the inherited error file through logToErrorFile, and to
	 * the debug file when it is enabled.
	 */
	public void putErrorMessageToLogfile(String zMessage) 
	{
			System.out.println(" >> [ " + MY_SDF.format(new Date())
					+ " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + KafkaBase.ERROR + " ] : >> "+ zMessage);
			logToErrorFile("ERROR :", reportingName + " : " + entity, zMessage);

		if(debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "
					+ reportingName + " ] : [ " + entity + " ] : [ "
					+ KafkaBase.ERROR + " ] : >> "
					+ zMessage, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Same three destinations as the error writer, tagged INFO.
	 */
	public void putInfoMessageToLogfile(String zMessage) 
	{
			System.out.println(" >> [ " + MY_SDF.format(new Date())
					+ " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + KafkaBase.INFO + " ] : >> "+ zMessage);
			logToErrorFile("INFO :", reportingName + " : " + entity, zMessage);
			
		if(debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date())
					+ " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + KafkaBase.INFO + " ] : >> "+ zMessage, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Same three destinations, tagged WARNING. The constructor uses it for every empty parameter.
	 */
	public void putWarningMessageToLogfile(String zMessage) 
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date())
				+ " ] : [ " + reportingName + " ] : [ " + entity
				+ " ] : [ " + KafkaBase.WARNING + " ] : >> "+ zMessage);
		logToErrorFile("WARNING :", reportingName + " : " + entity, zMessage);

		if (debugLogSizeLimitInMB > 0) 
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date())
					+ " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + KafkaBase.WARNING + " ] : >> "+ zMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Renders the full stack trace into a string and logs it as an error. If rendering fails, the
	 * exception's toString is logged instead.
	 */
	public void printOutStackTrace(String message, Exception e) 
	{
			String errorPrefix = "[StackTrace] :" + message + " :";
			String errorSuffix = "";
			try {
				java.io.StringWriter writer = new java.io.StringWriter();
				java.io.PrintWriter info = new java.io.PrintWriter(writer);
				e.printStackTrace(info);
				errorSuffix = writer.toString();
				info.close();
				info = null;
				writer = null;
				
			} catch (Exception e1) {
				errorSuffix = e.toString();
			}
			putErrorMessageToLogfile(errorPrefix + errorSuffix);
	}

	
	/**
	 * Appends one line to the shared debug log, first rolling the file over when it has reached
	 * the limit. The method is static and synchronized, so lines from all instances are written
	 * one at a time and the roll-over can't race. Callers pass only a positive limit; a limit of 0
	 * would roll the file on every write.
	 */
	public static synchronized void debugLogToFile(String meg, double debugLogSizeLimitInBytes)
	{
		try
		{
			PrintWriter out = null;
			String logFileName = DEBUG_LOG_LOCATION;
			File f = new File(logFileName);
			// Roll the log over to a single ".1" backup once it reaches the size limit
			if (f != null && f.exists() && f.length() >= debugLogSizeLimitInBytes)
			{
				// Only one backup is kept. An existing .1 file is deleted before the current log
				// is renamed to it, so at most two files of lines remain.
				String backupLogFileName = logFileName + ".1";
				File f1 = new File(backupLogFileName);
				if (f1 != null)
				{
					if (f1.exists())
					{
						f1.delete();
						f1 = null;
					}
				}
				EgInstallInfo.fileRename(logFileName, backupLogFileName);
				f = null;
				backupLogFileName = null;
			}
			try
			{
				// The file is opened in append mode and closed after each line, so every message
				// is flushed at once. If the file can't be opened, the message is dropped
				// silently.
				out = new PrintWriter(new FileWriter(logFileName, true));
			} catch (Exception e1)
			{
				if (out != null)
					out.close();
				out = null;
				return;
			}
			out.println(meg);
			out.close();
			out = null;
		} catch (Exception e)
		{
			// Failures are logged by calling this method again with a message describing the
			// exception.
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInBytes);
		}
	}
	
	/**
	 * Only constructs an instance, which reads and logs the configuration; no measures are
	 * collected.
	 */
	public static void main(String[] args) 
	{
		try 
		{
			new KafkaBase(args);
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
	}

/**
 * Computes lag for every consumer group known to the cluster at bootstrapServers. It creates an
 * AdminClient and lists the groups. For each group it gets the members, their committed offsets
 * and the latest offsets of their partitions, then merges these in consumerLagAlignMeasure.
 * Returns a table from group id to that group's per-partition table; the client is closed in
 * finally.
 */
@SuppressWarnings("unchecked")
public Hashtable getConsumerLagMeasures() {
	String methodName = methodNameTemplate("getConsumerLagMeasures");
	Hashtable compareHT = new Hashtable();
	AdminClient client = null;
	try {
		Properties props = new Properties();
		props.setProperty(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		// With metadata.max.age set to 15000 ms, the client refreshes cluster metadata at least
		// every 15 seconds while it is open.
		props.setProperty(AdminClientConfig.CLIENT_ID_CONFIG, "cusumer_lag_metric");
		props.setProperty(AdminClientConfig.METADATA_MAX_AGE_CONFIG, "15000");
		
		try
		{
			printOut(methodName + "Going to connect Kafka Admin Client using given bootstrapServers information");
	   		// If creation fails, client stays null. The listing call below then throws, and the
	   		// outer catch leaves compareHT empty.
	   		client = AdminClient.create(props);
	   		printOut(methodName + "Kafka connection is eastablished, ready to collect consumer lag oriented measures");
		}
		catch (Exception e)
		{
  			printOutStackTrace(methodName + "Error while conneting to the kafka client :", e);
		}
		
		// List consumer groups
		ListConsumerGroupsResult listGroupsResult = null;
		DescribeConsumerGroupsResult describeResult = null;
		
		
		listGroupsResult  = client.listConsumerGroups(); 
		
		Collection collection = null;
		Iterator iterator  = null;
		ConsumerGroupListing groupListing = null;
		ArrayList<Object>   groupInfo   = null;
		try
		{
			// Waits for the listing with no timeout. A failure leaves groupInfo null, so the size
			// call below throws into the outer catch and no group is measured.
			groupInfo =  new ArrayList<Object>(listGroupsResult.all().get());
		}
		catch (Exception e)
		{
		     	printOutStackTrace(methodName + "Error while fetching List of consumer group information :", e);
		}
		
		String consumer = "";
		// Groups are handled one at a time. An exception that escapes the helpers ends the loop,
		// keeping only the groups already added.
		for(int i = 0; i < groupInfo.size(); i++){
		 
			 groupListing = (ConsumerGroupListing)groupInfo.get(i);
			 consumer = groupListing.groupId();
	         
		      collection = ConsumerLagconsumerDetails(consumer,client);
		      
		      // Only partitions assigned to current members reach the result, because
		      // consumerLagAlignMeasure walks the members' assignments.
		      compareHT.put(consumer, consumerLagAlignMeasure(consumer,collection,consumerLagCurrentOffset(consumer,client),consumerLagEndOffSet(client,collection)));
		      
			}
	}
	catch (Exception e)
	{
		  printOutStackTrace(methodName + "Error while getting group of consumer lag Details :", e);
	}
	finally
	{
		try
		{
			printOut(methodName + ": Going to Close Kafka Admin Client Object");
	    	// Runs even after a failure; a null client throws here, and the exception is logged.
	    	client.close();
	   	}
		catch (Exception e)
		{
  			printOutStackTrace(methodName + "Error closing kafka Admin Client :", e);
		}
     }
				
	return compareHT;
	
}

/**
 * Returns the group's committed offset for each partition as a string keyed by TopicPartition. A
 * failed fetch leaves kmap null, so the iteration throws into the outer catch and an empty map is
 * returned.
 */
@SuppressWarnings("rawtypes")
public HashMap consumerLagCurrentOffset(String consumerLag , AdminClient kafkaClient){
	String methodName = methodNameTemplate("consumerLagCurrentOffset");
	HashMap<Object,String> curroffset  = new HashMap<Object,String>();
	try
	{
		ListConsumerGroupOffsetsResult listOffsetsResult = kafkaClient.listConsumerGroupOffsets(consumerLag);
		Map<TopicPartition, OffsetAndMetadata> kmap = null;
		try
		{
			kmap = (Map<TopicPartition, OffsetAndMetadata>) listOffsetsResult.partitionsToOffsetAndMetadata().get();
		}
		catch (Exception e)
		{
  	    	printOutStackTrace(methodName + "Error while fetching consumer current partition offset information from karka :", e);
		}
		
		Iterator kitr = kmap.keySet().iterator();
		TopicPartition topic = null;
		String OffSet = null;
		while (kitr.hasNext()) 
		{
			topic = (TopicPartition) kitr.next();
		    // The offset is stored as text so that consumerLagAlignMeasure can pass it through
		    // convertToDouble.
		    OffSet = (kmap.get(topic).offset()) + "";
		    curroffset.put(topic, OffSet);
	     }
	}
	catch (Exception e)
	{
		  printOutStackTrace(methodName + "Error while collecting consumer lag current offset :", e);
	}
		
	return curroffset;
}

/**
 * Requests the latest offset for every partition assigned to the given members and returns each as
 * a string keyed by TopicPartition. A partition held by several members appears once. A null
 * member collection or a failed request gives an empty map.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public HashMap consumerLagEndOffSet(AdminClient kafkaClient,Collection clist){
	String methodName = methodNameTemplate("consumerLagEndOffSet");
	HashMap<Object,String> enoffset  = new HashMap<Object,String>();
	HashMap<TopicPartition,OffsetSpec> koffsetSpec  = new HashMap<TopicPartition,OffsetSpec>();
	try
	{
		   	Iterator descIterator = clist.iterator();
		   	MemberDescription desc = null;	   	
		   	OffsetSpec spec1 = new OffsetSpec();
		   	while(descIterator.hasNext()) 
		   	{
		       desc = (MemberDescription) descIterator.next();
		       Iterator it = desc.assignment().topicPartitions().iterator();
		       // latest() is a static factory, so calling it through spec1 simply yields a
		       // latest-offset spec; the same spec is reused for every partition.
		       spec1 = spec1.latest();
		 	   while(it.hasNext()) 
		 	   {
		 		  koffsetSpec.put((TopicPartition)it.next(), spec1);
		 	   }		   
		    }		 	   
		   	
		 	Map<TopicPartition, ListOffsetsResult.ListOffsetsResultInfo> moffsetMap=null ;
			try
			{
			    // Waits, with no timeout, for the offsets of all requested partitions together.
			    moffsetMap =  (Map<TopicPartition, ListOffsetsResult.ListOffsetsResultInfo>) kafkaClient.listOffsets(koffsetSpec).all().get();
			}
			catch (Exception e)
			{
  	  		  	printOutStackTrace(methodName + "Error while fetching list of topic partitions offsets from kafka :", e);
			}
		 	// A failed request leaves moffsetMap null, so this line throws into the outer catch.
		 	Iterator kitr = moffsetMap.keySet().iterator();
			TopicPartition topic = null;
			String OffSet = null;
			while (kitr.hasNext()) 
			{
				topic = (TopicPartition) kitr.next();
		        OffSet = (moffsetMap.get(topic).offset()) + "";
		        enoffset.put(topic, OffSet);
		     }
		}
		catch (Exception e)
		{
			  printOutStackTrace(methodName + "Error while collecting consumer lag end off set :", e);
		}
		return enoffset;
}

/**
 * Describes one group and returns the members of the single description, because only one id is
 * requested. Returns null when the describe call fails or returns nothing.
 */
@SuppressWarnings({ "rawtypes" })
public Collection ConsumerLagconsumerDetails(String consumerLag , AdminClient kafkaClient){
	String methodName = methodNameTemplate("ConsumerLagconsumerDetails");
	Collection clist = null;
	try
	{
		DescribeConsumerGroupsResult describeResult = kafkaClient.describeConsumerGroups(Collections.singleton(consumerLag));
		Map <String, ConsumerGroupDescription> groupDetail = null;
		try
		{
			groupDetail = (Map <String, ConsumerGroupDescription>) describeResult.all().get();
		}
		catch (Exception e)
		{
   		   	printOutStackTrace(methodName + "Error while fetching collection of individual consumer information from group:", e);
		}
	     
    	// A failed describe leaves groupDetail null, so this line throws into the outer catch,
    	// which returns null.
    	Iterator iter = groupDetail.keySet().iterator();
	    String id = "";

	    if (iter.hasNext()) 
	    {
	     	 id = (String) iter.next();
	         clist = (Collection) groupDetail.get(id).members();
	    }
	}
	catch (Exception e)
	{
   		printOutStackTrace(methodName + "Error while collecting consumer lag consumer Details :", e);
	}
	return clist;
	
}

/**
 * Builds one entry per member and assigned partition, keyed group/consumerId/topic-partition. Each
 * value is a list holding the current offset, end offset, lag, lag percentage, and the client id
 * joined to the host by fieldSep, in that order. A null member collection gives an empty table.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public Hashtable consumerLagAlignMeasure(String consumer,Collection clist,HashMap curroffset,HashMap enoffset){
	String methodName = methodNameTemplate("consumerLagAlignMeasure");
	Hashtable <String, Object> compareHT = new Hashtable<String, Object>();
	Collection tplist = null;
	MemberDescription desc = null;
	
	
	try
	{
		Iterator descIterator = clist.iterator();
	    while(descIterator.hasNext()) 
	    {
	            desc = (MemberDescription) descIterator.next();
	            Iterator it = desc.assignment().topicPartitions().iterator();
	            double currOffSet = 0;
	            double endOffSet = 0;
	            double lag = 0;
	            double lagPercentage = 0;
	            String clienthost = "";
	            while(it.hasNext()) 
	            {
	            	TopicPartition tp = (TopicPartition) it.next();       
	            	// A partition with no committed offset counts from 0.
	            	currOffSet = (curroffset.get(tp) != null) ? convertToDouble((String) curroffset.get(tp)): 0;
	            	// A partition with no end offset makes convertToDouble(null) return -5. Since
	            	// -5 is below any committed offset of 0 or more, the check below then turns
	            	// the row into all -5.
	            	endOffSet = (convertToDouble((String) enoffset.get(tp)));
	            	// For example, committed 900 and end 1000 give a lag of 100, and the
	            	// lagPercentage below is 100 / 1000 × 100 = 10.0.
	            	lag = (endOffSet - currOffSet);
	            	// Every partition of a member gets the same client-and-host text.
	            	clienthost = desc.clientId() + fieldSep + desc.host();
	            	// Each row is also printed to standard output, independent of the debug-log
	            	// limit.
	            	System.out.println(consumer + "   " + tp + "     " + desc.consumerId() +  "     " + curroffset.get(tp) +  
	      	                "     " + enoffset.get(tp) + "     " + lag + "  " + desc.host() + "  " + desc.clientId());
	            	
	            	// Updating object
	            	String objID = consumer + "/" + desc.consumerId() + "/" + tp;
	            	// Compute lag percentage value
	            	lagPercentage = (endOffSet > 0) ? roundDouble((lag)/endOffSet * 100): 0;
	            	// If condition to send invalid value to the server if endoffset is smaller then current offset 
	            	if(endOffSet < currOffSet)
	            	{
	            		// Marks the whole row invalid. For example, committed 1200 with end 1000
	            		// stores -5 for all four numbers instead of a lag of -200.
	            		endOffSet = currOffSet = lag = lagPercentage = DEFAULT_MINUS_FIVE;
	            		printOut(methodName + " currentOff should not be greater then the endoff set");
	            	}
	            	// The numbers are autoboxed to Double, and the client-and-host string is the
	            	// last element of the list.
	            	ArrayList al = new ArrayList();
		            al.add(currOffSet); al.add(endOffSet); al.add(lag);
		            al.add(lagPercentage); al.add(clienthost);
		            // Rows for the same member and partition share a key, so a repeated assignment
		            // replaces the earlier row.
		            compareHT.put(objID, al);
	            }
	        }
	        
	}	    
	
	catch (Exception e)
	{
	    printOutStackTrace(methodName + "Error while processing consumer lag operation :", e);
	}
			
	return compareHT;
	
}

	
}
