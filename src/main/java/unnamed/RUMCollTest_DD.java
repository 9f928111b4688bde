/*
 * Produces detail lines for three RDR measures: ignored, failed and discarded requests. Each
 * handler follows the same path. It takes the text after the first '+' in info as a lookup name,
 * casts the test to RUMCollTest and fetches that name's list of lists through its own getter. It
 * joins each inner list with fieldSep into one addLine call, then calls uploadResults. A null or
 * empty list ends the handler before any upload. Each handler stores its upload result in its own
 * status field, and loggerDispStr is rebuilt at the start of every call.
 */
package unnamed;

import com.eg.AgentLogger;
import org.slf4j.Logger;

import java.util.ArrayList;

	public class RUMCollTest_DD extends EgTest_DD {
	
	private static String logPrefix = "RUMCollTest_DD"; 
	/**
	 * Log prefix of the form "[reportingName:portNo][RUMCollTest_DD][methodName]", shared by all
	 * three handlers.
	 */
	private StringBuilder loggerDispStr;
	/**
	 * Each flag holds the boolean returned by its handler's latest uploadResults call and starts
	 * false.
	 */
	boolean ignoreReqsStatus=false;	
	boolean failedReqsStatus=false;	
	boolean discardedReqsStatus=false;	

	public static Logger logger = AgentLogger.ddLogger;
	
	public RUMCollTest_DD(String arg0)
	{
		super(arg0);
		logger.warn("RUMCollTest_DD executed");

	}
	/**
	 * Sends ignored-request details. methodName and measureName are passed on to uploadResults
	 * unchanged, while targetHost is only logged.
	 */
	public void RDR_ignored_req_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		logger.warn("inside RDR_ignored_req_count_DD block for {} ", reportingName);
		try{
			// Rebuilt on every call so that the prefix carries this call's host, port and method
			// name.
			loggerDispStr = new StringBuilder();	
			loggerDispStr = loggerDispStr.append("[").append(reportingName).append(":").append(portNo).append("][")
						.append(logPrefix).append("][").append(methodName).append("]");

			logger.debug(loggerDispStr+" methodName="+methodName+" \t "+"measureName="+measureName+" \t "
					+"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "
					+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state=" +state+" \t ");

			// A test that is not a RUMCollTest makes this cast throw; the outer catch logs it, and
			// no lines are added or uploaded.
			RUMCollTest rumCollectorBeaconReceiverStatusTest = (RUMCollTest) test;
			
			String infoName="";
			
			// For example, info "host+comp1" yields "comp1". Only the first '+' splits, so "a+b+c"
			// yields "b+c". Without a '+' the lookup name stays empty.
			if(info != null&& info.indexOf("+") > -1)	
			{
				infoName=info.substring(info.indexOf("+")+1);
			}
			
			ArrayList ignoredReqsBeaconInfoList=rumCollectorBeaconReceiverStatusTest.getIgnoredBeaconsInfoList(infoName);
	
			logger.debug("{} ignored Beacons list :{}", loggerDispStr, ignoredReqsBeaconInfoList);

			// A null or empty list returns before uploadResults, so ignoreReqsStatus keeps its
			// earlier value.
			if(ignoredReqsBeaconInfoList == null || ignoredReqsBeaconInfoList.size() == 0){
				logger.debug("{} Ignored Reqs Beacons object is null or empty, returning... ",loggerDispStr);
				return;
			}
				
			// Each element must be an ArrayList; any other type fails the cast and the outer catch
			// logs it, which skips the upload.
			for(int i=0;i<ignoredReqsBeaconInfoList.size();i++)
					{
						ArrayList ignoredReqsBeaconInfoArrList =(ArrayList) ignoredReqsBeaconInfoList.get(i);
						logger.warn("ignoredReqsBeaconInfoArrList {} for {} ",ignoredReqsBeaconInfoArrList, reportingName);
						int size=ignoredReqsBeaconInfoArrList.size();
											
						if(ignoredReqsBeaconInfoArrList == null || size <= 0){
							logger.debug("{} IgnoredReqsBeaconsInfoList is null ", loggerDispStr);
						}
						else{
										
							StringBuffer appendIgnoredReqsDetailsTOStrBfr = new StringBuffer();
							
							// Items are joined in list order with fieldSep between them and none
							// at the end; e.g. [reason, 4] becomes "reason", fieldSep, "4",
							// trimmed only at its ends.
							for(int j=0;j<size;j++)
							{
								Object data = ignoredReqsBeaconInfoArrList.get(j);
								appendIgnoredReqsDetailsTOStrBfr.append(data.toString());
								if (j < size - 1) { appendIgnoredReqsDetailsTOStrBfr.append(fieldSep); }
							}

							if (appendIgnoredReqsDetailsTOStrBfr.length() > 0) {
								addLine(appendIgnoredReqsDetailsTOStrBfr.toString().trim());															
							}						
						}
				}
			
			// This inner try keeps upload exceptions apart from list-processing errors; if the
			// upload throws, the status field keeps its earlier value.
			try{
				ignoreReqsStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);		
				logger.warn("{} DD line sent successfully, ignoreReqsStatus: {}", loggerDispStr, ignoreReqsStatus);
			}catch(Exception ex){
				logger.error("{} Exception in sending DD :", loggerDispStr, ex);
			}
			
		}catch ( Exception e ) {
				logger.error("{} Exception occured while processing ignored reqs dd: ", methodName, e);
		}
		
	}	
	
	/**
	 * Same flow as the ignored handler, reading the list from getFailedBeaconsInfo and recording
	 * the result in failedReqsStatus.
	 */
	public void RDR_failed_req_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		logger.warn("inside RDR_failed_req_count_dd block for {} ", reportingName);
		try{
			loggerDispStr = new StringBuilder();	
			loggerDispStr = loggerDispStr.append("[").append(reportingName).append(":").append(portNo).append("][")
						.append(logPrefix).append("][").append(methodName).append("]");

			logger.debug(loggerDispStr+" methodName="+methodName+" \t "+"measureName="+measureName+" \t "
					+"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "
					+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state=" +state+" \t ");

			RUMCollTest rumCollectorBeaconReceiverStatusTest = (RUMCollTest) test;
			
			String infoName="";
			
			if(info != null&& info.indexOf("+") > -1)	
			{
				infoName=info.substring(info.indexOf("+")+1);
			}
			
			ArrayList failedReqsBeaconInfoList=rumCollectorBeaconReceiverStatusTest.getFailedBeaconsInfo(infoName);
	
			logger.debug("{} Failed Beacons list :{}", loggerDispStr, failedReqsBeaconInfoList);

			if(failedReqsBeaconInfoList == null || failedReqsBeaconInfoList.size() == 0){
				logger.debug("{} Failed Reqs Beacons object is null or empty, returning... ",loggerDispStr);
				return;
			}
				
			for(int i=0;i<failedReqsBeaconInfoList.size();i++)
					{
						ArrayList failedReqsBeaconInfoArrList =(ArrayList) failedReqsBeaconInfoList.get(i);
						logger.warn("failedReqsBeaconInfoArrList {} for {} ",failedReqsBeaconInfoArrList, reportingName);
						int size=failedReqsBeaconInfoArrList.size();
											
						if(failedReqsBeaconInfoArrList == null || size <= 0){
							logger.debug("{} failedReqsBeaconInfoList is null ", loggerDispStr);
						}
						else{
										
							StringBuffer appendFailedReqsDetailsTOStrBfr = new StringBuffer();
							
							// Each inner list is flattened into one fieldSep-separated line
							// whatever its item count.
							for(int j=0;j<size;j++)
							{
								Object data = failedReqsBeaconInfoArrList.get(j);
								appendFailedReqsDetailsTOStrBfr.append(data.toString());
								if (j < size - 1) { appendFailedReqsDetailsTOStrBfr.append(fieldSep); }
							}

							if (appendFailedReqsDetailsTOStrBfr.length() > 0) {
								addLine(appendFailedReqsDetailsTOStrBfr.toString().trim());															
							}						
						}
				}
			
			try{
				failedReqsStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);		
				logger.warn("{} DD line sent successfully, failedReqsStatus: {}", loggerDispStr, failedReqsStatus);
			}catch(Exception ex){
				logger.error("{} Exception in sending DD :", loggerDispStr, ex);
			}
			
		}catch ( Exception e ) {
				logger.error("{} Exception occured while processing ignored reqs dd: ", methodName, e);
		}
		
	}
	/**
	 * Same flow again for discarded requests, using getDiscardedBeaconsInfo and
	 * discardedReqsStatus.
	 */
	public void RDR_discard_req_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		logger.warn("inside RDR_ignored_req_count_DD block for {} ", reportingName);
		try{
			loggerDispStr = new StringBuilder();	
			loggerDispStr = loggerDispStr.append("[").append(reportingName).append(":").append(portNo).append("][")
						.append(logPrefix).append("][").append(methodName).append("]");

			logger.debug(loggerDispStr+" methodName="+methodName+" \t "+"measureName="+measureName+" \t "
					+"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "
					+"siteName="+siteName+" \t "+"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state=" +state+" \t ");

			RUMCollTest rumCollectorBeaconReceiverStatusTest = (RUMCollTest) test;
			
			String infoName="";
			
			if(info != null&& info.indexOf("+") > -1)	
			{
				infoName=info.substring(info.indexOf("+")+1);
			}
			
			ArrayList discardedReqsBeaconInfoList=rumCollectorBeaconReceiverStatusTest.getDiscardedBeaconsInfo(infoName);
	
			logger.debug("{} Discarded Beacons list :{}", loggerDispStr, discardedReqsBeaconInfoList);

			// A null or empty list returns with no upload, leaving discardedReqsStatus unchanged.
			if(discardedReqsBeaconInfoList == null || discardedReqsBeaconInfoList.size() == 0){
				logger.debug("{} Discarded Reqs Beacons object is null or empty, returning... ",loggerDispStr);
				return;
			}
				
			// Entries are processed in list order, so lines are added in the order the getter
			// returned them.
			for(int i=0;i<discardedReqsBeaconInfoList.size();i++)
					{
						ArrayList discardedReqsBeaconInfoArrList =(ArrayList) discardedReqsBeaconInfoList.get(i);
						logger.warn("discardedReqsBeaconInfoArrList {} for {} ",discardedReqsBeaconInfoArrList, reportingName);
						int size=discardedReqsBeaconInfoArrList.size();
											
						if(discardedReqsBeaconInfoArrList == null || size <= 0){
							logger.debug("{} discardedReqsBeaconInfoArrList is null ", loggerDispStr);
						}
						else{
										
							StringBuffer appendDiscardedReqsDetailsTOStrBfr = new StringBuffer();
							
							for(int j=0;j<size;j++)
							{
								Object data = discardedReqsBeaconInfoArrList.get(j);
								appendDiscardedReqsDetailsTOStrBfr.append(data.toString());
								if (j < size - 1) { appendDiscardedReqsDetailsTOStrBfr.append(fieldSep); }
							}

							if (appendDiscardedReqsDetailsTOStrBfr.length() > 0) {
								addLine(appendDiscardedReqsDetailsTOStrBfr.toString().trim());															
							}						
						}
				}
			
			try{
				// Only a completed upload updates this flag.
				discardedReqsStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);		
				logger.warn("{} DD line sent successfully, discardedReqsStatus: {}", loggerDispStr, discardedReqsStatus);
			}catch(Exception ex){
				logger.error("{} Exception in sending DD :", loggerDispStr, ex);
			}
			
		}catch ( Exception e ) {
				logger.error("{} Exception occured while processing ignored reqs dd: ", methodName, e);
		}
		
	}
	
	}
