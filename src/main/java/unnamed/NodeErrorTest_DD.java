/*
 * Writes detailed-diagnosis lines for the Number_of_Errors measure from the error list
 * NodeErrorTest last read. Each error becomes one line of process id, formatted time, trimmed
 * message and flattened stack, and the list is then cleared. Results are uploaded only when that
 * step reports success.
 */
package unnamed;

import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeError;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import org.slf4j.Logger;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NodeErrorTest_DD extends EgTest_DD {
	protected static final Logger logger = NodeBTMLogger.nodeLogger;
	/**
	 * Message and stack length caps; longer text is cut so that, with the "..." suffix, it ends at
	 * exactly this length.
	 */
	public static final int MAX_MESSAGE_LENGTH = 256;
	public static final int MAX_STACK_LENGTH = 2000;

	public String prefix = "[NodejsErrorTest_DD]";
	
	public NodeErrorTest_DD(String rootpath) {
		super(rootpath);
		logger.info("{} is started", prefix);
	}

	
	/**
	 * Returns true whenever the cluster is present, even with an empty error list. Returns false
	 * when the test has no cluster yet or any step throws, for example on a null message.
	 */
	public  boolean getStatusDescriptor(EgTest Test,String key,String siteid)
	{
		try {
			NodeErrorTest nodeErrorTest = (NodeErrorTest) Test;
			NodeInfraCluster nodeErrorCluster = nodeErrorTest.getNodeErrorCluster();			
			
			if(null!=nodeErrorCluster){
			
				ArrayList<NodeInfra> errorList = nodeErrorCluster.getErrorList();
				
				if(null!=errorList && errorList.size() > 0)
				{
					for(int index=0; index<errorList.size(); index++)
					{
					
						NodeInfra nodeInfra = errorList.get(index);
						NodeError nodeError = nodeInfra.getError();
						String msg = nodeError.getMessage();
						String stack = nodeError.getStack();
						String processID = nodeInfra.getProcessID();
						
						
						long errorTime = nodeError.getErrorTime();
						
						if(msg.length() > MAX_MESSAGE_LENGTH)
						{
							 // A 300-character message keeps its first 253 characters plus "...",
							 // giving exactly 256.
							 msg = msg.substring(0,MAX_MESSAGE_LENGTH-3) +"...";
						}

						// The stack is flattened before the length check; flattening adds three
						// characters per line, so the 2000 limit applies to the flattened text.
						stack = parseStack(stack);
						if(stack.length() > MAX_STACK_LENGTH)
						{
							stack = stack.substring(0,MAX_STACK_LENGTH-3) +"...";
						}
						
						addLine(processID+fieldSep+convertTime(errorTime)+fieldSep+msg+fieldSep+stack);

						logger.trace("{} NodeErrorTest_DD Addline info:{} {} {} {} {}",new Object[] {prefix,convertTime(errorTime),fieldSep,msg,fieldSep,stack});
						
					}
				}
				// Clearing the shared list means each error appears in one diagnosis only; a later
				// call adds no lines until new errors are recorded.
				errorList.clear();
				return true;
			}else {
				logger.debug("{} Site id not available", prefix);
			}
		} catch (Exception e) {
			logger.error("{} getStatusDiscriptor() Exception occcured {}", prefix, e);
		}
		return false;
	}

	/**
	 * Formats epoch milliseconds as "dd/MM/yyyy HH:mm:ss" in the JVM's default time zone, so 0
	 * gives "01/01/1970 00:00:00" under UTC.
	 */
	public static String convertTime(long time) {
		   Date date = new Date(time);
		   Format format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
		   return format.format(date);
	}
		
	/**
	 * Splits on LF or CRLF and appends ";  " after every line, so "Error: x\n    at f" becomes
	 * "Error: x;      at f;  ". Null or empty input gives an empty string.
	 */
	public static String parseStack(String stack)
	{
		if(stack ==null || stack.isEmpty()){
			return "";
		}
		String stackLines[] = stack.split("\\r?\\n");
		if(stackLines.length <=0 ){
			return stack;
		}
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<stackLines.length; i++)
		{
			 buffer.append(stackLines[i]).append(";").append("  ");
		}
		
		return buffer.toString();
	}
		
	public void Number_of_Errors_dd(String method_name, String measure_name, String targetHost, String reportingName, String portNo, String siteName,
			String dispName, String MsmtHost, String msmtTime, String state, EgTest Test) {
		
		
		logger.debug("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={} "
				+ " \t msmtTime={}  \t state={}  \t ", prefix, method_name, measure_name, targetHost, reportingName, portNo, siteName, dispName, MsmtHost, msmtTime, state);
		
		try 
		{
			// Results are uploaded only when the lines were built and the error list was cleared
			// without an exception.
			boolean success =getStatusDescriptor(Test, MsmtHost+'_'+portNo,dispName);
			if(success){
			uploadResults(method_name, measure_name, reportingName, portNo, siteName, dispName, MsmtHost, msmtTime, state);
			}
			
		} catch (Exception e) {
			logger.error("{} while upload results {}", prefix, e);
		}

	
	}

}
