/*
 * Produces detail lines of failure causes for one RMD measure. RMD_failed_req_count_dd takes the
 * text after the first '+' in info as the lookup name. It drains that name's cause list from the
 * RUMCollTestAgnt passed as test, writes one line per [cause, value] pair and then uploads the
 * collected lines.
 */
package unnamed;

import com.eg.AgentLogger;
import org.slf4j.Logger;

import java.util.ArrayList;

	public class RUMCollTestAgnt_DD extends EgTest_DD {
	
	private static String logPrefix = "RUMCollTestAgnt_DD"; 
	private StringBuilder loggerDispStr;

	/**
	 * Holds the result of the latest uploadResults call; it keeps its earlier value when nothing
	 * is uploaded.
	 */
	boolean failedReqsStatus=false;	

	public static Logger logger = AgentLogger.ddLogger;
	
	public RUMCollTestAgnt_DD(String arg0)
	{
		super(arg0);
		logger.warn("RUMCollTest_DD executed");

	}
	public void RMD_failed_req_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		logger.warn("inside RMD_failed_req_count_dd block for {} ", reportingName);
		try{
			loggerDispStr = new StringBuilder();	
			loggerDispStr = loggerDispStr.append("[").append(reportingName).append(":").append(portNo).append("][")
						.append(logPrefix).append("][").append(methodName).append("]");

			logger.debug(loggerDispStr+" methodName="+methodName+" \t "+"measureName="+measureName+" \t "
					+"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "
					+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state=" +state+" \t ");

			RUMCollTestAgnt rumCollectorAgntReqsTest = (RUMCollTestAgnt) test;
			
			String infoName="";
			
			// Only the part after the first '+' is used, e.g. "host+Summary" gives "Summary".
			// Without a '+' the name stays empty, and the lookup yields null or an empty list, so
			// nothing is sent.
			if(info != null&& info.indexOf("+") > -1)	
			{
				infoName=info.substring(info.indexOf("+")+1);
			}
			
			// This call empties the stored list, so a second call for the same name before the
			// next computeMeasures run gets an empty list and returns below.
			ArrayList failedReqsInfoList=rumCollectorAgntReqsTest.getFailedReqsCausesInfo(infoName);
	
			logger.debug("{} Failed Reqs list :{}", loggerDispStr, failedReqsInfoList);

			if(failedReqsInfoList == null || failedReqsInfoList.size() == 0){
				logger.debug("{} Ignored Reqs Beacons object is null or empty, returning... ",loggerDispStr);
				return;
			}
				
			for(int i=0;i<failedReqsInfoList.size();i++)
					{
						ArrayList failedReqsInfoArrList =(ArrayList) failedReqsInfoList.get(i);
						logger.warn("failedReqsInfoList {} for {} ",failedReqsInfoArrList, reportingName);
						int size=failedReqsInfoArrList.size();
											
						if(failedReqsInfoArrList == null || size <= 0){
							logger.debug("{} failedReqsInfoArrList is null ", loggerDispStr);
						}
						else{
										
							StringBuffer appendfailedReqsDetailsTOStrBfr = new StringBuffer();
							
							// Items are joined with fieldSep and no trailing separator, so a pair
							// [timeout, 3] becomes "timeout", fieldSep, "3".
							for(int j=0;j<size;j++)
							{
								Object data = failedReqsInfoArrList.get(j);
								appendfailedReqsDetailsTOStrBfr.append(data.toString());
								if (j < size - 1) { appendfailedReqsDetailsTOStrBfr.append(fieldSep); }
							}

							if (appendfailedReqsDetailsTOStrBfr.length() > 0) {
								addLine(appendfailedReqsDetailsTOStrBfr.toString().trim());															
							}						
						}
				}
			
			// Upload exceptions are logged here, apart from the outer handler that covers list
			// processing.
			try{
				failedReqsStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);		
				logger.debug("{} DD line sent successfully, ignoreReqsStatus: {}", loggerDispStr, failedReqsStatus);
			}catch(Exception ex){
				logger.error("{} Exception in sending DD :", loggerDispStr, ex);
			}
			
		}catch ( Exception e ) {
				logger.error("{} Exception occured while processing failed reqs dd: ", methodName, e);
		}
		
	}
	}
