/*
 * Reads the monitoring event queues of one IBM MQ queue manager and turns the event messages that
 * arrived since the last run into one row of per-event-type counts. The constructor reads the
 * parameters: the queues to read, the queues to clear, the channel and the credentials. Each run
 * goes through debugComputeMeasures. It resets the per-reason lists, checks the queue manager
 * through EgMq, works out a back time and connects. It then calls getMessageFromEventQueue for
 * each queue, and that method passes each newer message to processPCFMessage. processPCFMessage
 * sorts each decoded event into the list for its reason code, and the size of each list becomes
 * one measure value. The connection in qmgrObj, the afterEventDate bound, the lists and the
 * isExceptionHappened flag are instance state shared by these methods, so each run depends on the
 * first two being set before any queue is read.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.pcf.PCFMessage;
import com.ibm.mq.pcf.PCFMessageAgent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Relies on inherited members of WSMQEventBase: getValueForParam, targetHost, portNo,
 * measurePeriod, timeSinceLastTest, addNewMeasure, logToErrorFile and the display methods called
 * once for each event reason.
 */
public class WSMQEventTest extends WSMQEventBase {	
	
	/**
	 * The constructor sets browse mode to true and nothing here changes it. Messages therefore
	 * stay on their queues after reading, which is why a separate, optional clear step runs at the
	 * end of debugComputeMeasures.
	 */
	private boolean browseMode;           // Browse msgs of a queue ONLY - without removing them off queue
	private boolean waitMode;             // Keep waiting for new messages once all current messages are processed
	/**
	 * Holds the connection for one run. It is set to null whenever connecting, inquiring or
	 * opening a queue fails. getMessageFromEventQueue may replace it with a fresh connection, and
	 * the finally block of debugComputeMeasures disconnects it and sets it to null.
	 */
	private MQQueueManager qmgrObj;
	/**
	 * When true, the reader only counts messages in eventsSkipCount instead of processing them. It
	 * is reset to false when a queue runs empty in wait mode.
	 */
	boolean  skipPastLastEvent = false; // Skip past the last event message
	int  eventsReadCount = 0;        // For counting the number of event messages read off the queue
	int  eventsDisplayedCount = 0;   // For counting the number of event messages displayed
	int  eventsSkipCount = 0;        // For counting the number of event messages skipped
	/**
	 * Holds the put date-time of the message read most recently. Both readers assign the message's
	 * own putDateTime Calendar to it directly, so the instance from getInstance is replaced at
	 * once.
	 */
	Calendar cal =null;
	/**
	 * Lower time bound for events: the reader skips messages put at or before it, and
	 * processPCFMessage rejects messages put before it. Each run sets it from the back time. When
	 * the back time is null or empty, the previous run's bound is kept, and when parsing fails,
	 * the new Calendar keeps the current time.
	 */
	private Calendar  afterEventDate ;
	String dataAfter="";
	/**
	 * Configured once in the constructor with host, port, channel, user and password. Each run
	 * uses it only for the queue manager's availability flag and its name.
	 */
	EgMq mq = new EgMq();
	/**
	 * Taken from mq.qmgr on each run, and set to null again when debugComputeMeasures reaches its
	 * end without an early return. Reconnects in getMessageFromEventQueue also use it.
	 */
	String qmgrNameEgMq=null;
	String user = null;
    String pass = null;
    
    String connectionChannelName = null;
	
    /**
     * Event queues read in list order on every run. Duplicates are kept, so a queue listed twice
     * is read twice.
     */
    ArrayList eventQueueNameArrayList =  new ArrayList();
    /**
     * Queues cleared after a run that raised no flagged error. The constructor only admits names
     * that are also in the event queue list.
     */
    ArrayList clearQueueNameArrayList = new ArrayList();
	
    /**
     * Overwritten on each run by the inquiry after connecting, then passed to the four
     * configuration-event display methods.
     */
    int   platform = 9;        // Platform (set once connected)
    int    version = 0;        				 // Version (set once connected)
    
    /**
     * Each of these 21 lists collects the items returned by the display method for one reason
     * code. debugComputeMeasures and freeTest replace them all with new empty lists, so counts
     * never carry over between runs.
     */
    ArrayList aliasBaseQTypeErrorArrayList =  new ArrayList();
    ArrayList channelAutoDefErrorArrayList  =  new ArrayList();
    ArrayList channelConversionErrorArrayList =  new ArrayList(); 
    ArrayList channelSSLErrorArrayList=  new ArrayList();
    ArrayList channelStoppedArrayList =  new ArrayList();
    ArrayList defaultXmitQTypeErrorArrayList =  new ArrayList();
    ArrayList defaultXmitQUsageErrorArrayList =  new ArrayList();
    ArrayList getInhibitedArrayList =  new ArrayList();  
    ArrayList putInhibitedArrayList =  new ArrayList();  
    ArrayList queueFullArrayList =  new ArrayList();    
    ArrayList queueMgrActiveArrayList =  new ArrayList();  
    ArrayList queueMgrNotActiveArrayList =  new ArrayList();    
    ArrayList queueTypeErrorArrayList =  new ArrayList();
    ArrayList remoteQNameErrorArrayList =  new ArrayList();   
    ArrayList xmitQTypeErrorArrayList =  new ArrayList();   
    ArrayList xmitQUsageErrorArrayList =  new ArrayList();   
    ArrayList unkownAliasBaseQArrayList =  new ArrayList();  
    ArrayList configCreateArrayList =  new ArrayList();  
    ArrayList configChangeArrayList =  new ArrayList();  
    ArrayList configDeleteArrayList =  new ArrayList();  
    ArrayList configRefreshArrayList =  new ArrayList();  
    
	
    /**
     * Timestamp format for the console log prefix in printOut.
     */
    private static final  String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private final static  SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * Fourteen-digit back-time format, year down to seconds. getLastMeasurementTime produces it
     * and debugComputeMeasures parses it back into afterEventDate, so both sides must use the same
     * pattern.
     */
    private static final String EVENT_TIME_FORMAT = "yyyyMMddHHmmss";
	private static final SimpleDateFormat EVENT_TIME_SDF = new SimpleDateFormat(EVENT_TIME_FORMAT);
	
/**
 * Reset to false at the start of each run. The reader sets it when the connection is lost or a
 * queue cannot be opened. When it is true, the clear step is skipped, so a queue that was not
 * fully read is not cleared.
 */
boolean isExceptionHappened=false;
	
    /**
     * The first run looks back one measure period; later runs look back timeSinceLastTest seconds.
     * The initial 300 in counter is always overwritten before it is used.
     */
    boolean isFirstTime=true;
    double  counter = 5 * 60;
    
    /**
     * Constructor
     * @param args are the test arguments
     */
	public WSMQEventTest(String args[]) {
		super(args);
		String methodName = methodNameTemplate("Constructor");
		isNewDynamicInfoTest = true;
		
		// Connection parameters
		
		
	    connectionChannelName = getValueForParam("serverConnChannel");
	    // A missing value, or "none" in any case, falls back to the default server-connection
	    // channel.
	    if ((connectionChannelName == null) || (connectionChannelName.equalsIgnoreCase("none")))
	    {
	    	connectionChannelName = "SYSTEM.DEF.SVRCONN";
		}
	    user = getValueForParam("user");
	    pass = getValueForParam("password");
	    
        // Only a null value or exactly "none" (case-sensitive here, unlike the channel check)
        // selects the six default system event queues.
        String queueNameTempList = getValueForParam("include_event_queues");
        if((queueNameTempList ==null) ||(queueNameTempList.equals("none") ) ) {
        	  eventQueueNameArrayList.add("SYSTEM.ADMIN.QMGR.EVENT");	
        	  eventQueueNameArrayList.add("SYSTEM.ADMIN.CHANNEL.EVENT");	
        	  eventQueueNameArrayList.add("SYSTEM.ADMIN.PERFM.EVENT");	
        	  eventQueueNameArrayList.add("SYSTEM.ADMIN.CONFIG.EVENT");	
        	  eventQueueNameArrayList.add("SYSTEM.ADMIN.COMMAND.EVENT");	
        	  eventQueueNameArrayList.add("SYSTEM.ADMIN.LOGGER.EVENT");	
        	
        	printOut( methodName+ "Queue name list from user is null or empty ,So, adding all default queue names to monitor the events   : "+eventQueueNameArrayList);
        }else {
        	// StringTokenizer drops the empty tokens between adjacent commas, and each name is
        	// trimmed. For example, "Q1, Q2,,Q3" gives [Q1, Q2, Q3].
        	StringTokenizer stk = new StringTokenizer(queueNameTempList, ",");
			while (stk.hasMoreTokens()) {			
				 String queueName = stk.nextToken();
				 eventQueueNameArrayList.add(queueName.trim());
		    }
			printOut( methodName+ "Queue name list from user :"+eventQueueNameArrayList);		
		}
        
        // Clearing is opt-in: null or "none" leaves the list empty, so no queue is ever cleared.
        String clearQueueNameTempList = getValueForParam("clear_event_queues");
        if((clearQueueNameTempList ==null) ||(clearQueueNameTempList.equals("none") ) ) {
        	clearQueueNameArrayList = new ArrayList();
        	printOut( methodName+ "Clear queue name list from user is null or empty ,So, eG will not clear any event queue(s) ");
        }else {
        	StringTokenizer stk = new StringTokenizer(clearQueueNameTempList, ",");
			while (stk.hasMoreTokens()) {			
				 String queueName = stk.nextToken();
				 queueName = queueName.trim();
				// Only queues that are also read may be cleared. For example, with include "A,B"
				// and clear "B,C", the list becomes [B] and C is logged as rejected.
				if(eventQueueNameArrayList.contains(queueName)) {
					clearQueueNameArrayList.add(queueName);
				}else {
					printOut( methodName+ "The given queue name is not in monitoring queue list ,so rejected the queue name to clear queue list ,Queue name : "+queueName); 
				}
				
		    }
			printOut( methodName+ "List of event queue name(s)  from user to clear the message(s) after browse the queue  :"+clearQueueNameArrayList);		
		}
      
        // The port must be numeric; otherwise parseInt throws and construction fails.
        int port = Integer.parseInt(portNo);
	    printOut( methodName+"Host :"+targetHost);
	    printOut( methodName+"Port : "+port);
	    printOut( methodName+"User : "+ user);
	    printOut( methodName+"Channel  : "+ connectionChannelName);
	    
	    // The same host, port, channel and credentials are later copied into MQEnvironment for
	    // this class's own connection.
	    mq.setAttributes (targetHost, port, connectionChannelName, user, pass);
		
		browseMode               = true;              // Browse the event queues
		waitMode                 = false;	          // Don't wait for messages
	    qmgrObj                     = null;              // Queue manager connection, created per run
	    // Reads ffst.suppress from the AGENT_SETTINGS section of the agent's test ini file. A
	    // non-empty value is trimmed and set as a JVM-wide system property for the MQ client, so
	    // it affects every MQ connection in this process.
	    String ini_file_name = EgInstallInfo.getInstallDir()
		+ "/agent/config/eg_tests.ini";
	    IniFile fileName = new IniFile(ini_file_name,false);	    
		String suppression = fileName.getValue("AGENT_SETTINGS","ffst.suppress");
		if (suppression!=null && suppression.length()>0) {
			String ffst_suppression= suppression.trim();
			
			
			System.out.println(entity + " : " + reportingName
					+ " ffst.suppress value  : " + ffst_suppression);
			
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress", ffst_suppression);
		}

	}

	
	
	/**
	 * Replaces all 21 per-reason lists with new empty lists, the same reset that
	 * debugComputeMeasures does at its start.
	 */
	@Override
	/** Resets the event lists once the test is over.
	 */
	public void freeTest() {	
	
		aliasBaseQTypeErrorArrayList =  new ArrayList();
	    channelAutoDefErrorArrayList  =  new ArrayList();
	    channelConversionErrorArrayList =  new ArrayList(); 
	    channelSSLErrorArrayList=  new ArrayList();
	    channelStoppedArrayList =  new ArrayList();
	    defaultXmitQTypeErrorArrayList =  new ArrayList();
	    defaultXmitQUsageErrorArrayList =  new ArrayList();
	    getInhibitedArrayList =  new ArrayList();  
	    putInhibitedArrayList =  new ArrayList();  
	    queueFullArrayList =  new ArrayList();    
	    queueMgrActiveArrayList =  new ArrayList();  
	    queueMgrNotActiveArrayList =  new ArrayList();    
	    queueTypeErrorArrayList =  new ArrayList();
	    remoteQNameErrorArrayList =  new ArrayList();   
	    xmitQTypeErrorArrayList =  new ArrayList();   
	    xmitQUsageErrorArrayList =  new ArrayList();   
	    unkownAliasBaseQArrayList =  new ArrayList();  
	    configCreateArrayList =  new ArrayList();  
	    configChangeArrayList =  new ArrayList();  
	    configDeleteArrayList =  new ArrayList();  
	    configRefreshArrayList =  new ArrayList();  

	}

	/**
	 * @param timeSinceLastTest : seconds to go back from the current time
	 * @return : last measurement time
	 * This is last measurement time for this test interface
	 */

	protected String getLastMeasurementTime(double timeSinceLastTest ) {
		// Formats the current time to whole seconds and parses it back, which drops the
		// milliseconds, then subtracts the given seconds. For example, 300 gives the time five
		// minutes before now, and 0 gives the current second. A negative value returns null, which
		// makes the caller keep its previous bound.
		String methodName = methodNameTemplate("getLastMeasurementTime");
        if (timeSinceLastTest < 0) {
            return null;
        }

        
		Calendar cTime = null;  
	 	SimpleDateFormat sdf = new SimpleDateFormat(EVENT_TIME_FORMAT, Locale.getDefault());
	 	printOut(methodName+"Current time in  default local : " + sdf.format(new Date()));
		String cTimeStr=sdf.format(new Date());
		Date cDate=null;
		 try {  
			 cDate = sdf.parse(cTimeStr);    
		 } catch (ParseException e) {  
			 printOutStackTrace(methodName+"Exception happened while  parsing the time string  ",e);
		   cTimeStr ="";
		 }    
		 long cMillis = cDate.getTime();
		 cTime=Calendar.getInstance();
		 // The cast applies before the multiplication, so fractional seconds are cut off: 90.7
		 // becomes 90 and subtracts 90000 ms.
		 cTime.setTimeInMillis(cMillis-((long)timeSinceLastTest*1000l));
		 String ctimeStr =sdf.format(cTime.getTime());
		
		printOut(methodName+"Back time in default local  for message test input :"+ctimeStr+", time since last test(seconds) :"+timeSinceLastTest);
		
		cDate = null;
		cTimeStr="";
		
		return ctimeStr;
	}

	/**
	 * <b>processPCFMessage <b> method process the PCF message 
	 * @param  message event message
	 * @return false if the event is older than the measure period
	 */
	
	private boolean processPCFMessage(MQMessage message) {
		// Decodes one event message, drops it if it was put before afterEventDate, and otherwise
		// appends the display output for its reason code to the matching list. flag is never
		// changed, so the method returns false only for the early-rejection case. It returns true
		// even when an exception is caught and logged.
		String methodName = methodNameTemplate("processPCFMessage");
	    PCFMessage  pcfMessage = null;
	    int reason;
	    String eventTime="";
	    ArrayList arrList = new ArrayList();
	    boolean flag =true;
		try
	      {
	        pcfMessage = new PCFMessage(message);
	        // The reason code identifies the event type
	        reason = pcfMessage.getReason();
	        // Only used in log lines; the time comparison below uses the Calendar itself.
	        eventTime = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").format(message.putDateTime.getTime());
	        
			cal=Calendar.getInstance();
			cal=message.putDateTime;
			
			 // A message put exactly at the bound passes here. The reader's own after check keeps
			 // such messages from arriving here in the first place.
			 if(afterEventDate!=null && cal.before(afterEventDate)  )
		      {
				printOut( methodName+" This event might be capture previous measure period or beyond the time limit [ ****  "+eventTime+" **** ]---  :" );
		        return false;
		      }
			 
			 printOut( methodName+"-------------------------------------------------------["+eventTime+"]---  :" + reason);
		    
		    // Each case asks its display method for the event's details and adds them to the list
		    // for that reason. A null or empty result adds nothing, so that event is not counted.
		    // A reason not listed falls to default and leaves arrList as the empty list created
		    // above.
		    switch (reason)
		        {
                case MQConstants.MQRC_Q_FULL:   // Queue has reached it's maximum MAXDEPTH
                	arrList =  displayQueue_Full(pcfMessage);
                	  if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		queueFullArrayList.addAll(arrList);
                      	}
                      }	 
                	break;

                case MQConstants.MQRC_Q_TYPE_ERROR:  // Parameter of type incorrect for queue
                	arrList =  displayQueue_Type_Error(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		queueTypeErrorArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                case MQConstants.MQRC_GET_INHIBITED:      // Get inhibited for reading off messages
                	arrList =  displayGet_Inhibited(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		getInhibitedArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                case MQConstants.MQRC_PUT_INHIBITED:     // Put inhibited for sending messages
                	arrList =  displayPut_Inhibited(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		putInhibitedArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                    case MQConstants.MQRC_UNKNOWN_ALIAS_BASE_Q:
                    	arrList =  displayUnknown_Alias_Base_Queue(pcfMessage);
                    	if ((arrList != null) && (!arrList.isEmpty())){
                          	if(arrList.size() > 0) {
                          		unkownAliasBaseQArrayList.addAll(arrList);
                          	}
                          
                         }	 
                        break;

                  case  MQConstants.MQRC_ALIAS_BASE_Q_TYPE_ERROR:
                	  arrList =  displayAlias_Base_Queue_Type_Error(pcfMessage);
                	  if ((arrList != null) && (!arrList.isEmpty())){
                        	if(arrList.size() > 0) {
                        		aliasBaseQTypeErrorArrayList.addAll(arrList);
                        	}
                          }	
                      break;

                case MQConstants.MQRC_REMOTE_Q_NAME_ERROR:
                	   arrList =  displayRemote_Queue_Name_Error(pcfMessage);
                   	if ((arrList != null) && (!arrList.isEmpty())){
                         	if(arrList.size() > 0) {
                        	remoteQNameErrorArrayList.addAll(arrList);
                        	}
                     }	 
                    break;

                case MQConstants.MQRC_XMIT_Q_TYPE_ERROR:
                	arrList =  displayTransmission_Queue_Type_Error(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		xmitQTypeErrorArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                case MQConstants.MQRC_XMIT_Q_USAGE_ERROR:
                	arrList =  displayTransmission_Queue_Usage_Error(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		xmitQUsageErrorArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                case MQConstants.MQRC_DEF_XMIT_Q_TYPE_ERROR:
                	 arrList =  displayDefault_Transmission_Queue_Type_Error(pcfMessage);
                	 if ((arrList != null) && (!arrList.isEmpty())){
                       	if(arrList.size() > 0) {
                       		defaultXmitQTypeErrorArrayList.addAll(arrList);
                       	}
                       }	 
                     break;

                case MQConstants.MQRC_DEF_XMIT_Q_USAGE_ERROR:
                	arrList =  displayDefault_Transmission_Queue_Usage_Error(pcfMessage);
               	    if ((arrList != null) && (!arrList.isEmpty())){
                     	if(arrList.size() > 0) {
                     		defaultXmitQUsageErrorArrayList.addAll(arrList);
                     	}
                     }	 
                     break;

                case  MQConstants.MQRC_CHANNEL_STOPPED:
                	arrList =  displayChannel_Stopped(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		channelStoppedArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                case  MQConstants.MQRC_CHANNEL_CONV_ERROR:
                	
                	
                	arrList =  displayChannel_Conversion_Error(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		
                      		channelConversionErrorArrayList.addAll(arrList);
                      	}
                      }	 
                    break;

                case  MQConstants.MQRC_Q_MGR_NOT_ACTIVE: 
                	
                	arrList =  displayQueue_Manager_Not_Active(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		queueMgrNotActiveArrayList.addAll(arrList);
                      	}
                      }	 
                    break;
                    
                case  MQConstants.MQRC_Q_MGR_ACTIVE: 
            	   arrList =  displayQueue_Manager_Active(pcfMessage);
                    if ((arrList != null) && (!arrList.isEmpty())){
                        if(arrList.size() > 0) {
                		queueMgrActiveArrayList.addAll(arrList);
                   	}
                   }
                    break;    
                    
                case  MQConstants.MQRC_CHANNEL_AUTO_DEF_ERROR:
                	
                	arrList =  displayChannel_Auto_Definition_Error(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		channelAutoDefErrorArrayList.addAll(arrList);
                      	}
                      }	 
                    break;  
                
       			case  MQConstants.MQRC_CHANNEL_SSL_ERROR:
                	
                	arrList =  displayChannel_SSL_Error(pcfMessage);
                	if ((arrList != null) && (!arrList.isEmpty())){
                      	if(arrList.size() > 0) {
                      		channelSSLErrorArrayList.addAll(arrList);
                      	}
                      }	 
                    break;    
                // The four configuration-event cases also pass the platform found at connect time.
                // Their results are added without the null check used by the other cases.
                case MQConstants.MQRC_CONFIG_CREATE_OBJECT:	
				arrList =  displayCreate_Object(pcfMessage, platform);	
				configCreateArrayList.addAll(arrList);
				break;
				
			case MQConstants.MQRC_CONFIG_CHANGE_OBJECT:	
				arrList =  displayChange_Object(pcfMessage, platform);
				configChangeArrayList.addAll(arrList);
				break;
				
			case MQConstants.MQRC_CONFIG_DELETE_OBJECT:	
				arrList =  displayDelete_Object(pcfMessage, platform);	
				configDeleteArrayList.addAll(arrList);
				break;
				
			case MQConstants.MQRC_CONFIG_REFRESH_OBJECT:	
				arrList =  displayRefresh_Object(pcfMessage, platform);
				configRefreshArrayList.addAll(arrList);
				break;      
                    
                default:
                	printOut( methodName+"MQCFH (PCF Header) reason code unknown!");
                	printOut( methodName+"Message is probably not an event message.");
                    break;
              } //eof switch
		
		
		// Logs the reason code with the items gathered for it. An exception above skips this line.
		displayEvent(pcfMessage.getReason(), "" + arrList);
		} catch (MQException mqe) {
			printOut( methodName+"MQException while processing PCF message - CC: " + mqe.completionCode + " RC: " + mqe.reasonCode);
	        if (mqe.reasonCode == 6114)
	        {
	        	printOut( methodName+"Message is not in a proper PCF format and is unlikely to be an event message!");
	        }
	        else
	        {
	        	printOut(  methodName+mqe.getLocalizedMessage());
	        }
		} catch (IOException iex) {
			printOut(  methodName+"IOException while processing PCF message - " + iex.getLocalizedMessage());
		} catch (Exception e) {
			printOut(  methodName+e.getLocalizedMessage());
		}
		return flag;
		
	}
	
	private void displayEvent(int event, String comment) {
	    String methodName = methodNameTemplate("displayEvent");
		
		printOut( methodName+"Event :"+event +"  , Event data :"+comment);
	}
	
	@Override
	public void computeMeasures(Hashtable queryMetaData) {
		// Publishes the measures. main calls the same method with debug mode on, which only logs
		// them.
		debugComputeMeasures(null, false);
	}
	 
	/**
	 * One monitoring run, in this order: reset the lists, check availability and the name through
	 * EgMq, compute afterEventDate, connect, inquire platform and level, read every event queue,
	 * count and publish, then optionally clear queues. Each step that fails returns early.
	 */
	public void debugComputeMeasures(Hashtable queryMetaData ,boolean isDebugMode) {
		
		String methodName = methodNameTemplate("debugComputeMeasures");	 
		isExceptionHappened = false;
		PCFMessageAgent agent = null;
	    double aliasBaseQTypeErrorCount = 0; 
	    double channelAutoDefErrorCount = 0;
	    double channelConversionErrorCount = 0;
	    double channelSSLErrorCount = 0;
	    double channelStoppedCount = 0;
	    double defaultXmitQTypeErrorCount = 0;
	    double defaultXmitQUsageErrorCount = 0;
	    double getInhibitedCount = 0; 
	    double putInhibitedCount = 0; 
	    double queueFullCount = 0; 
	    double queueMgrActiveCount = 0; 
	    double queueMgrNotActiveCount = 0; 
	    double queueTypeErrorCount = 0; 
	    double remoteQNameErrorCount = 0; 
	    double xmitQTypeErrorCount = 0; 
	    double xmitQUsageErrorCount = 0; 
	    double unkownAliasBaseQCount = 0; 
	    double configCreateCount = 0; 
	    double configChangeCount = 0; 
	    double configDeleteCount = 0; 
	    double configRefreshCount = 0; 
	    
		aliasBaseQTypeErrorArrayList =  new ArrayList();
	    channelAutoDefErrorArrayList  =  new ArrayList();
	    channelConversionErrorArrayList =  new ArrayList(); 
	    channelSSLErrorArrayList=  new ArrayList();
	    channelStoppedArrayList =  new ArrayList();
	    defaultXmitQTypeErrorArrayList =  new ArrayList();
	    defaultXmitQUsageErrorArrayList =  new ArrayList();
	    getInhibitedArrayList =  new ArrayList();  
	    putInhibitedArrayList =  new ArrayList();  
	    queueFullArrayList =  new ArrayList();    
	    queueMgrActiveArrayList =  new ArrayList();  
	    queueMgrNotActiveArrayList =  new ArrayList();    
	    queueTypeErrorArrayList =  new ArrayList();
	    remoteQNameErrorArrayList =  new ArrayList();   
	    xmitQTypeErrorArrayList =  new ArrayList();   
	    xmitQUsageErrorArrayList =  new ArrayList();   
	    unkownAliasBaseQArrayList =  new ArrayList();  
	    configCreateArrayList =  new ArrayList();  
	    configChangeArrayList =  new ArrayList();  
	    configDeleteArrayList =  new ArrayList();  
	    configRefreshArrayList =  new ArrayList();  
		
		// This try's finally disconnects qmgrObj on every exit below, early returns included.
		try {
		//Checks the qmgr availability
		mq.checkQmgr(true);
		// The helper's check is ended before this method opens its own connection. Only its
		// qmgr_avail flag and qmgr name are used afterwards.
		mq.end();
		
		if(mq.qmgr_avail == 0) {
			System.out.println("[ "+reportingName+":"+ portNo+" ]: [ "+ entity+" ]: [ computeMeasures ] : Queue manager is not avaialable " );
			return;
		}
		// If the helper reports no name, the field keeps its current value, which is null after a
		// run that reached its end, so the check below returns.
		if (mq.qmgr != null) {
			qmgrNameEgMq = mq.qmgr;
		}
	    		
		// Rejects a null or blank name, and the placeholder strings "none" and "null" in any case.
		if (qmgrNameEgMq==null || qmgrNameEgMq.trim().length()==0 || qmgrNameEgMq.equalsIgnoreCase("none") ||qmgrNameEgMq.equalsIgnoreCase("null")) {
			printOut(methodName+"Test returning due to Queue manager name null or empty  "+qmgrNameEgMq );
			return ;
		}else {
			printOut(methodName +"Queue manager name   : "+qmgrNameEgMq);
		}
		double  timeSince = timeSinceLastTest;	
		if (isFirstTime) {
		    // measurePeriod is divided by 1000 to get seconds. For example, 300000 gives a
		    // 300-second look-back on the first run.
		    counter = (measurePeriod/1000.0);
			printOut(methodName +"First time collected time for statistics "+counter+" seconds from back time");
			isFirstTime=false;
		}else {
			counter = timeSince;
			printOut(methodName +"After first time collected time for statistics "+counter+" seconds from back time");
		}
		// Only a warning. Zero makes the back time the current second, and a negative value makes
		// getLastMeasurementTime return null.
		if(counter<=0) {
			putWarningMessageToLogfile( methodName +"Counter value is zero or negative for "+targetHost  );
		}
		String lastMeasureTime=getLastMeasurementTime(counter);
		printOut(methodName +"Back time :"+ lastMeasureTime );
		
		if(lastMeasureTime ==null ||  lastMeasureTime.trim().length()==0) {
			 String msg = methodName+"back time value  is null or empty for the  "+targetHost;
			printOut(msg);
			putWarningMessageToLogfile(msg);
		}else {
			// The new Calendar starts at the current time. If parsing fails, it keeps that time
			// and every older message is filtered out.
			afterEventDate=Calendar.getInstance();
		     try {
				afterEventDate.setTime(EVENT_TIME_SDF.parse(lastMeasureTime));
			} catch (ParseException pe) {
				printOut( methodName + "Invalid timestamp! to collect measures after  "+pe.getLocalizedMessage());
			}
		}
		
		
		ArrayList measureArrayList = new ArrayList();
		
		try
	    {	
			// MQEnvironment fields are static and process-wide, and they must be set before the
			// MQQueueManager constructor below. User and password are only assigned when present,
			// so earlier values otherwise stay in effect.
			if (user != null){
				MQEnvironment.userID = user;
			}
			if (pass != null){
				MQEnvironment.password = pass;
			}
			
			// With no target host, no connection is attempted and qmgrObj stays null, so the check
			// below ends the run.
			if (targetHost != null){
				MQEnvironment.channel = connectionChannelName;
				MQEnvironment.port = Integer.parseInt(portNo);
				MQEnvironment.hostname = targetHost;
				if (qmgrNameEgMq!=null && qmgrNameEgMq.trim().length()>0 && !qmgrNameEgMq.equalsIgnoreCase("none") && !qmgrNameEgMq.equalsIgnoreCase("null")) {
					qmgrObj = new MQQueueManager(qmgrNameEgMq);
				}else {
					printOut(methodName +"Connected to queue manager  name is '" +qmgrNameEgMq +"'  ,qmgrObj will be null,so returning test ");
					qmgrObj = null;
					return ;
				}
			}
		}
		catch (MQException mqex)
		{
			printOut( methodName+"MQCONN ended with reason code " + mqex.reasonCode);
			
			qmgrObj = null;
		}
		catch (Exception e)
		{
			printOut( methodName+"MQCONN ended");
			
			qmgrObj = null;
		}
		if(qmgrObj==null) {
			printOut( methodName+"Qmgr Object is  null,so returning test ");
			return ;
		}
		if (qmgrObj != null)
		{
			printOut( methodName+"Connected to queue manager '" + qmgrNameEgMq+"'");
				
			try
		      {
				// Command levels above 699 support inquiring platform and level directly. Lower
				// levels fall back to the command-input-queue name check.
				version = qmgrObj.getCommandLevel();
						
				if (qmgrObj.getCommandLevel() > 699 )
				{
					
					// Inquire in platform & version attributes -> INQUIRE_Q_MGR
					int[] attrs = {MQC.MQIA_PLATFORM, MQC.MQIA_COMMAND_LEVEL};
					// The output array is filled in the same order as the selectors: index 0 holds
					// the platform and index 1 the command level.
					int[] intAttrs = new int[2];																									
					qmgrObj.inquire(attrs, intAttrs, new char[0]); 
					this.platform = intAttrs[0];
					version = intAttrs[1];
					
					printOut( methodName+" (Platform=" + platformToString(platform)+ ", Level=" + version+ ")");
					
				}
			    else
				{
					// Basic test to identify if this is a zOS queue manager - NOT a complete test for all cases!
					version = qmgrObj.getCommandLevel();
					if (qmgrObj.getCommandInputQueueName().equalsIgnoreCase("SYSTEM.COMMAND.INPUT"))
					{
						this.platform = 1;
					}
					else
					{
						this.platform = 0;
					}
				    printOut( methodName+" (Level=" + version+ ")");
				}
		      }
					catch(MQException mqex)
					{
						// Any failure while finding the platform disconnects and ends the run
						// before any queue is read; the outer finally still runs.
						printOut(  methodName+"Test returned ,Attempt to retrieve the platform type ended with reason code " + mqex.reasonCode);
						try {
							if(qmgrObj!=null){
								qmgrObj.disconnect();
								qmgrObj = null;
							}
							return;
						} catch (MQException e) {
						
						}
					}
					catch (NoSuchMethodError nsme)
					{
						platform = 0;
						try {
							if(qmgrObj!=null){
								qmgrObj.disconnect();
								qmgrObj = null;
							}
							return;
						} catch (MQException e) {
							qmgrObj = null;
							printOut( methodName+" (Level=" + version+ ")");
							return;
						}
					}
					catch (Exception e)
					{
						
						try {
							if(qmgrObj!=null){
								qmgrObj.disconnect();
								qmgrObj = null;
							}
							return;
						} catch (MQException e1) {
							printOutStackTrace(methodName+"Exception ",e);
						   return;
						}
					}
			
		  // Get messages from the event queue
			
			for (int attempts = 0; attempts < eventQueueNameArrayList.size(); attempts++)
			{
				  getMessageFromEventQueue(""+eventQueueNameArrayList.get(attempts));
			}
			//count the events per type
			aliasBaseQTypeErrorCount = eventCount(aliasBaseQTypeErrorArrayList);
			channelAutoDefErrorCount = eventCount(channelAutoDefErrorArrayList);
			channelConversionErrorCount = eventCount(channelConversionErrorArrayList);
			channelSSLErrorCount = eventCount(channelSSLErrorArrayList);
			channelStoppedCount = eventCount(channelStoppedArrayList);
			defaultXmitQTypeErrorCount = eventCount(defaultXmitQTypeErrorArrayList);
			defaultXmitQUsageErrorCount = eventCount(defaultXmitQUsageErrorArrayList);
			getInhibitedCount = eventCount(getInhibitedArrayList);
			putInhibitedCount = eventCount(putInhibitedArrayList);
			queueFullCount = eventCount(queueFullArrayList);
			queueMgrActiveCount = eventCount(queueMgrActiveArrayList);
			queueMgrNotActiveCount = eventCount(queueMgrNotActiveArrayList);
			queueTypeErrorCount = eventCount(queueTypeErrorArrayList);
			remoteQNameErrorCount = eventCount(remoteQNameErrorArrayList);
			xmitQTypeErrorCount = eventCount(xmitQTypeErrorArrayList);
			xmitQUsageErrorCount = eventCount(xmitQUsageErrorArrayList);
			unkownAliasBaseQCount = eventCount(unkownAliasBaseQArrayList);
			configCreateCount = eventCount(configCreateArrayList);
			configChangeCount = eventCount(configChangeArrayList);
			configDeleteCount = eventCount(configDeleteArrayList);
			configRefreshCount = eventCount(configRefreshArrayList);
			
			printOut( methodName+"Info  : "+qmgrNameEgMq);
			printOut( methodName+"AliasBaseQTypeError  ArrayList :"+aliasBaseQTypeErrorArrayList);
			printOut( methodName+"ChannelAutoDefError   ArrayList :"+channelAutoDefErrorArrayList);
			printOut( methodName+"ChannelConversionError  ArrayList :"+channelConversionErrorArrayList);
			printOut( methodName+"ChannelSSLError  ArrayList :"+channelSSLErrorArrayList);
			printOut( methodName+"ChannelStopped  ArrayList :"+channelStoppedArrayList);
			printOut( methodName+"DefaultXmitQTypeError  ArrayList :"+defaultXmitQTypeErrorArrayList);
			printOut( methodName+"DefaultXmitQUsageError  ArrayList :"+defaultXmitQUsageErrorArrayList);
			printOut( methodName+"GetInhibited  ArrayList :"+getInhibitedArrayList);
			printOut( methodName+"PutInhibited  ArrayList :"+putInhibitedArrayList);
			printOut( methodName+"Queuefull  ArrayList :"+queueFullArrayList);
			printOut( methodName+"QueueMgrActive   ArrayList :"+queueMgrActiveArrayList);
			printOut( methodName+"QueueMgrNotActive   ArrayList :"+queueMgrNotActiveArrayList);
			printOut( methodName+"QueueTypeError  ArrayList :"+queueTypeErrorArrayList);
			printOut( methodName+"RemoteQNameError  ArrayList :"+remoteQNameErrorArrayList);
			printOut( methodName+"XmitQTypeError  ArrayList :"+xmitQTypeErrorArrayList);
			printOut( methodName+"XmitQUsageError  ArrayList :"+xmitQUsageErrorArrayList);
			printOut( methodName+"UnkownAliasBaseQ  ArrayList :"+unkownAliasBaseQArrayList);
			printOut( methodName+"ConfigCreate  ArrayList :"+configCreateArrayList);
			printOut( methodName+"ConfigChange  ArrayList :"+configChangeArrayList);
			printOut( methodName+"ConfigDelete  ArrayList :"+configDeleteArrayList);
			printOut( methodName+"ConfigRefresh  ArrayList :"+configRefreshArrayList);
			
			// Queue manager active and config refresh counts are not reported
			measureArrayList = new ArrayList();
			measureArrayList.add(new Double(aliasBaseQTypeErrorCount));
			measureArrayList.add(new Double(channelAutoDefErrorCount));
			measureArrayList.add(new Double(channelConversionErrorCount));
			measureArrayList.add(new Double(channelSSLErrorCount));
			measureArrayList.add(new Double(channelStoppedCount));
			measureArrayList.add(new Double(defaultXmitQTypeErrorCount));
			measureArrayList.add(new Double(defaultXmitQUsageErrorCount));
			measureArrayList.add(new Double(getInhibitedCount));
			measureArrayList.add(new Double(putInhibitedCount));
			measureArrayList.add(new Double(queueFullCount));
			measureArrayList.add(new Double(queueMgrNotActiveCount));
			measureArrayList.add(new Double(queueTypeErrorCount));
			measureArrayList.add(new Double(remoteQNameErrorCount));
			measureArrayList.add(new Double(xmitQTypeErrorCount));
			measureArrayList.add(new Double(xmitQUsageErrorCount));
			measureArrayList.add(new Double(unkownAliasBaseQCount));
			measureArrayList.add(new Double(configCreateCount));
			measureArrayList.add(new Double(configChangeCount));
			measureArrayList.add(new Double(configDeleteCount));
			
			printOut( methodName+"Info  : "+qmgrNameEgMq+" , Measure ArrayList :"+measureArrayList);
			// In debug mode the row is only logged, never published.
			if(! isDebugMode) {	
				addNewMeasure(qmgrNameEgMq, measureArrayList);
			}
			
			printOut(methodName+"isExceptionHappened Flag "+isExceptionHappened);
			// Clearing runs only when the list is non-empty and no run step flagged an error. One
			// PCF agent over the current connection sends a clear-queue command for each name, and
			// a failure on one queue is logged without stopping the rest.
			if(clearQueueNameArrayList !=null && (!clearQueueNameArrayList.isEmpty()) && clearQueueNameArrayList.size() > 0 ) {
				if(isExceptionHappened) {
					printOut(methodName+"There is some exception before,so eG will not clear event queues after browse the message ,please clear the queue manually "  );
				}else {
					PCFMessage[] responses = null;
					
					String queueName = null;
					PCFMessage request = null;
					int length = clearQueueNameArrayList.size();	
					printOut(methodName+"Going to clear these queues after browse the message :"+clearQueueNameArrayList );
					try
					{
						try
						{
							// If the agent cannot be created, nothing is cleared and the run
							// continues to the finally block.
							agent = new PCFMessageAgent(qmgrObj);
						}
						catch (MQException mqe)
						{
							printOutStackTrace(methodName+"Inside clear queue proces,"+
									"Unable to create PCFMessageAgent, CC=" + mqe.completionCode + " : " +
									"RC=" + mqe.reasonCode + " [" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*") + "]",mqe);
							agent = null;
						}
						if (agent == null)
						{
							printOut(methodName+"Inside clear queue proces,Failed to created agent ,skipping  " );
						}
						else
						{
							printOut(methodName+"Inside clear queue proces,Successfully created agent " );
							for(int i=0;i<length;i++) {
								queueName = ""+clearQueueNameArrayList.get(i);	
								if(queueName !=null && queueName.trim().length() >0) {
									try
										{
											 request = new PCFMessage(MQConstants.MQCMD_CLEAR_Q);
									         request.addParameter(MQConstants.MQCA_Q_NAME, queueName);
											 responses = agent.send(request);
											 printOut(methodName+"Inside clear queue proces,responses.length="+responses.length );
											 // Every response's completion code is checked, and
											 // each one logs success or failure for the queue.
											 for (int jj = 0; jj < responses.length; jj++){
												if (responses[jj].getCompCode() == MQConstants.MQCC_OK){
													printOut(methodName+"Inside clear queue proces,Successfully cleared queue '" + queueName + "' of messages.");
												}
												else{
													printOut(methodName+"Inside clear queue proces,Error: Failed to clear queue '" + queueName + "' of messages.");
												}			
											}	
										}
									catch (MQException mqe)
									{
										printOutStackTrace(methodName+"Inside clear queue proces,"+																										
												"CC=" + mqe.completionCode + " : " +
												"RC=" + mqe.reasonCode + " [" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*") + "]",mqe);
										// This completion and reason pair gets the message that an
										// application holds the queue open; the general log line
										// above is written for every MQ failure.
										if(mqe.completionCode ==2 && mqe.reasonCode ==4004){
											printOutStackTrace(methodName+"Inside clear queue proces,Error: Failed to clear queue '" + queueName + "' of messages. An application has the queue open.",mqe);
										}else{
											printOutStackTrace(methodName+"Inside clear queue proces,"+																										
													"CC=" + mqe.completionCode + " : " +
													"RC=" + mqe.reasonCode + " [" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*") + "]",mqe);
										}
										
									}
									catch (IOException e)
									{
										printOutStackTrace(methodName+"Inside clear queue proces,IOException ",e);
									}
									catch (Exception bq)
									{
										printOutStackTrace(methodName+"Inside clear queue proces,Exception ",bq);
									}
								}else {
									printOut(methodName+"Inside clear queue process ,queue  name is null " );
								}
								
							}
						}
					}
					catch (Exception e)
					{
						printOutStackTrace(methodName+"Inside clear queue proces,Exception ",e);
					}
					finally
					{
						// The agent is disconnected whether clearing succeeded, failed or was
						// skipped after creation.
						try
						{
							if (agent != null)
							{
								agent.disconnect();
								printOut(methodName+"Inside clear queue proces,disconnected from agent");
							}
						}
						catch (MQException mqe)
						{
							printOutStackTrace(methodName+"Inside clear queue proces,CC=" + mqe.completionCode + " : " +
									"RC=" + mqe.reasonCode + " [" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*") + "]",mqe);
						}
						catch (Exception e)
						{
							printOutStackTrace(methodName+"Inside clear queue proces,Exception ",e);
							e.printStackTrace();
						}
					}		
				}
				
					
			}
			
	    }else{
	    	this.putErrorMessageToLogfile(methodName+" Queue manager is null or disconnected ,so returning with null ");
			
	    }
		}finally {
			// Both branches disconnect whether or not the connection reports itself as connected.
			// qmgrObj ends as null in every case, so the next run always makes a new connection.
			if (qmgrObj != null && qmgrObj.isConnected()){
				printOut( methodName+"Queue manager  is in conected state , going to disconnet '" + qmgrObj+"'");
				try {
					qmgrObj.disconnect();
					qmgrObj = null;
				} catch (MQException mqe) {
				   mqe.printStackTrace();
				}
				
			}else if(qmgrObj != null ){
				printOut( methodName+"Queue manager  is not connect state ,it have object only ,so going to disconnet '" + qmgrObj+"'");
				try {
					qmgrObj.disconnect();
					qmgrObj = null;
				} catch (MQException mqe) {
					mqe.printStackTrace();
				}
			}
			qmgrObj =null;
			printOut( methodName+"[finally block ] : Disconnected from queue manager '" + qmgrNameEgMq+"'" );
		}
		// Only reached when the method runs to its end; each early return leaves the name set.
		qmgrNameEgMq = null;
	}

	  /**
	   * Opens one queue for browsing and reads it from the first message to the last. Each message
	   * put after afterEventDate goes to processPCFMessage. In the mode the constructor sets,
	   * reading stops at the first no-message reply; any other MQ error also ends it. Errors while
	   * opening set isExceptionHappened and may disconnect qmgrObj for the rest of the run.
	   */
	  void  getMessageFromEventQueue(String eventQueueName) {
		  
		  String methodName = methodNameTemplate("getMessageFromEventQueue");
		  try{
		  MQQueue              queue = null;
		    MQGetMessageOptions  gmo = new MQGetMessageOptions();
		    MQMessage            msg = new MQMessage();
		    boolean more = true;
		    int  processedCount = 0;
		    int  displayedCount = 0;
		    
		    
		    // A dropped connection is reopened by queue manager name, using the MQEnvironment
		    // settings that debugComputeMeasures stored.
		    if (qmgrObj != null && !(qmgrObj.isConnected())) {
		    	printOut(methodName+"Queue manager  is disconnected '" + qmgrObj+"' , so reconnecting again before access the queue ");
		    	try {
					qmgrObj = new MQQueueManager(qmgrNameEgMq);
				} catch (MQException me) {
					printOutStackTrace(methodName+"Queue manager  is "+" not connected , so returning ",me );
			    	qmgrObj = null;
			    	return;
				}
		    }
		    
		    // A connection that is still down sets the error flag, so queues are not cleared after
		    // this run.
		    if(!(qmgrObj.isConnected())) {
		    	printOut(methodName+"Queue manager  is "+" not connected '" + qmgrObj+"' , so returning ");
		    	qmgrObj = null;
		    	isExceptionHappened = true;
		    	return;
		    }
			printOut(methodName+"Connected to queue manager '" + qmgrObj+"'" );	    
		 // Attempt to access the queue - by default we are just browsing
		    try
		    {
		      if (browseMode){
		    	  // Opened for browsing plus input as the queue default, and set to fail if the
		    	  // queue manager is quiescing. A queue is only opened in browse mode.
		    	  queue = qmgrObj.accessQueue(eventQueueName, MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_BROWSE + MQC.MQOO_FAIL_IF_QUIESCING, null, null, null);
	      }
		    }
		    catch(MQException mqex)
		    {
		    	// Failing to open one queue disconnects the whole queue manager, so later queues
		    	// in the same run cannot be read.
		    	printOutStackTrace("QmgrObj is null ,so QMGR Object will disconnect, MQOPEN ended with reason code " +  mqex.reasonCode,mqex);
		      try {
				if(qmgrObj!=null){
					qmgrObj.disconnect();
					qmgrObj = null;
					isExceptionHappened = true;
				}
				return;
			} catch (MQException me) {
				
				qmgrObj =null;
				return;
			}
		    }catch (Exception e){
		    	printOutStackTrace("Error ", e);
		    	try {
		    		if(qmgrObj!=null){
		    			qmgrObj.disconnect();
		    			qmgrObj = null;
		    		}
		    		isExceptionHappened = true;
		    			return;
		    	} catch (MQException me) {
		    			qmgrObj =null;
		    		return;
		    	}
		    }
		    
		    if (browseMode)
		    {
		    	// The first get must use BROWSE_FIRST to position the cursor; after each
		    	// successful get, the options switch to BROWSE_NEXT below.
		    	gmo.options = MQC.MQGMO_BROWSE_FIRST + MQC.MQGMO_FAIL_IF_QUIESCING + MQC.MQGMO_CONVERT;
		      }
		    else
		    {
		      gmo.options = MQC.MQGMO_FAIL_IF_QUIESCING + MQC.MQGMO_CONVERT;
		    }
		    
		    printOut(methodName+"Processing EVENT queue '" + eventQueueName + "'...");

		    if (skipPastLastEvent)
		    {
		      printOut(methodName+"Skipping past the last event message...");
		    }
		    
		// Loop until we need to exit
		    do
		    {
		      try // trying to read
		      {
		        // OR keeps the option set only once even though this runs on every pass. The
		        // BROWSE_NEXT assignment below drops it, so it is added again here before each
		        // get.
		        if (qmgrObj.getCommandLevel() > 699 )
		        {
		          // extra get option used from command level 700 on
		          gmo.options = gmo.options | 0x4000000;
		        }
		        
		        // Clears the body and resets the descriptor: no message or correlation id to
		        // match, and fixed character set and encoding. Without this, the next get would be
		        // filtered by the previous message's ids.
		        msg.clearMessage();
		        
		        msg.correlationId = MQC.MQCI_NONE;
		        msg.messageId = MQC.MQMI_NONE;
		        msg.characterSet = 0;
		        msg.encoding = MQC.MQENC_NATIVE;
		      
		        queue.get(msg, gmo);
				if (!skipPastLastEvent)
		          {
		            cal=Calendar.getInstance();
		            cal=msg.putDateTime;
		            
		            // Strictly after the bound: a message put exactly at the bound is skipped, and
		            // with a null bound every message is processed.
		            if(afterEventDate==null || cal.after(afterEventDate)  )
		            {
		           
		            	// With the check above in place, processPCFMessage cannot return false
		            	// here, so both counts move together.
		            	boolean bb =processPCFMessage(msg);
		            	if(bb) {
		            		displayedCount++;
		            	}
		            	processedCount++;
		            }
		          }
		          else
		          {
		            eventsSkipCount++;
		          }
		          
		          // In Browse Mode, we have to reset the MQGET to continue with NEXT message
		          if (browseMode)
		          {
		            gmo.options = MQC.MQGMO_BROWSE_NEXT + MQC.MQGMO_FAIL_IF_QUIESCING + MQC.MQGMO_CONVERT;
		            
		          }
		       }
		       catch (IOException e)
		       {				
		    	   printOutStackTrace("IOException while processing an MQ message | ",e);
				   
		       }
		       catch (MQException mqex)
		       {
		          // An empty queue ends the loop unless wait mode is on. In wait mode it only ends
		          // skipping and keeps polling.
		          if (mqex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
		          {
		            if (waitMode)
		            {
		            	if (skipPastLastEvent)
		                {
		            		printOut(methodName+" " + eventsSkipCount + " event messages skipped");
		                    eventsSkipCount = 0;
		                  }
		            	skipPastLastEvent = false;
		              }
		              else
		              {
		                more = false;
		              }
		            }
		            else
		            {
		            	// Any other MQ reason is logged and ends reading of this queue.
		            	printOut(methodName+"MQGET ended with reason code " + mqex.reasonCode);

		              more = false;
		            }
		          }
		        } while (more);
		        
		        printOut(methodName+"EVENT queue '" + eventQueueName + "' has been processed ...");
		    // Errors on close are ignored; the finally still logs how many messages this queue
		    // gave.
		    try{queue.close();
		    }catch(MQException mqex){
		    }
		    finally
		    {
		    	printOut(methodName+processedCount + " event message(s) processed.");
		    	printOut(methodName+displayedCount + " event message(s) displayed.");
		    }
		    }catch(Exception e) {
		    	printOutStackTrace(methodName+"Error occured ",e);
		    }
		}	
	
	/**
	 * <b>eventCount</b> returns size of the event
	 * @param list
	 * @return  double
	 */
	protected double eventCount(ArrayList list) {
		// Returns the list size, or 0 for a null or empty list.
		methodNameTemplate("eventCount");
		double count = 0;
		if(list != null && (!list.isEmpty()) && (!list.isEmpty()) && list.size() > 0) {
    		count =  list.size();
    	}
		return count;   	
	}
	
	/**
	 * Runs one debug pass from the command line. The value after the first "-password" is
	 * decrypted, cut at the "~EG~" marker if present, and put back in place of the encrypted text.
	 * The run then only logs measures and does not publish them.
	 */
	public static void main(String[] args) 
		{ for (int idx = 0; idx < args.length; idx++)
			if (args[idx].equalsIgnoreCase("-password")) { 
				String pswd = EgCrypt.decrypt(args[idx+1]);
				if (pswd.indexOf("~EG~")!=-1) {
					pswd = pswd.substring(0, pswd.indexOf("~EG~"));
				}
					args[idx+1] = pswd;
				break;
			}
		 WSMQEventTest test = new  WSMQEventTest(args);
		 test.debugComputeMeasures(null,true);
	}
	
	public void printOut(String str){
		// Always prints, with the reporter, port, entity and timestamp prefix.
		printOut(str, true);
	}
	
	public void printOut(String str, boolean withSiginIfo) {
		
		// Passing false prints nothing at all.
		if (withSiginIfo)
		System.out.println( " >> [ "  + reportingName+":"+ portNo+" ] : [ "+ entity+" ] : [ "+ MY_SDF.format(new Date())+" ] : >> " + str);
	}
	/**
	 * putErrorMessageToLogfile writes down the Error message into the Log file
	 * @param message
	 */
	public void putErrorMessageToLogfile(String message) {
		// Writes to the error log with an ERROR tag and a source label of reporter, port and
		// entity.
		logToErrorFile("ERROR :", reportingName+":"+ portNo+" : "+entity, message);
	}
		
	/**
	 * putInfoMessageToLogfile writes down the Info message into the Log file
	 * @param message
	 */	
	public void putInfoMessageToLogfile(String message) {
		logToErrorFile("INFO :", reportingName+":"+ portNo+" : "+entity, message);
	}
	

	/**
	 * putWarningMessageToLogfile writes down the Warning message into the Log file
	 * @param message
	 */	
	public void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :", reportingName+":"+ portNo+" : "+entity, message);
	}

	
	protected String methodNameTemplate(String methodName) {		
		// Builds the log prefix for a method name: "eventCount" becomes "[eventCount] :".
		return "["+methodName +"] :";
	}
	
	/**
	 * printStackTrace
	 * @param methodName
	 * @param exception
	 */
	public void printOutStackTrace(String methodName,Exception exception) {
		// Writes the full stack trace both to the console and to the error log. The first argument
		// is used as a free-text message prefix, and if writing the trace fails, the exception's
		// toString is used instead.
		String msgStr  = ("[StackTrace] :"+methodName) +" :";
	     String errorMessage = null;
	     StringWriter sw = null;
	         try {
	             sw = new StringWriter();
	             PrintWriter pw = new PrintWriter(sw);
	             exception.printStackTrace(pw);
	             errorMessage = sw.toString();
	             pw.close();
	         }catch (Exception  e) {
	             errorMessage = exception.toString();
	         }		
	         printOut(msgStr+errorMessage );
	         putErrorMessageToLogfile(msgStr+errorMessage);
	}	
	
}
