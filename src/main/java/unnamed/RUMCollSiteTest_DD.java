/*
 * Turns the active and inactive site rows of a RUMCollSiteTest into data lines and uploads them.
 * Both public methods follow the same path. Each builds a log prefix, casts the passed test and
 * fetches its list of site rows. It then joins each non-empty row with fieldSep into one line for
 * addLine and calls uploadResults once with the measurement identity. A null or empty site list
 * returns before any upload, and exceptions are caught and logged inside each method rather than
 * thrown to the caller.
 */
package unnamed;

import com.eg.AgentLogger;
import org.slf4j.Logger;

import java.util.ArrayList;

public class RUMCollSiteTest_DD extends EgTest_DD
{
	private static String logPrefix = "RUMCollSiteTest_DD";
	/**
	 * Rebuilt at the start of each call to either method, so log lines carry the reportingName,
	 * portNo and methodName of the latest call; both methods share this one field.
	 */
	private StringBuilder loggerDispStr ;
	/**
	 * Result of the last uploadResults call made by Active_site_dd; it keeps its previous value
	 * when the upload throws or the method returns early.
	 */
	boolean activeSiteUploadStatus = false;
	/**
	 * Result of the last uploadResults call made by Inactive_site_dd; like the active flag, it is
	 * left unchanged by early returns and upload exceptions.
	 */
	boolean inActiveSiteUploadStatus = false;
	
    public static Logger logger = AgentLogger.ddLogger;

	public RUMCollSiteTest_DD(String name)
	{
		super(name);
	}

	/**
     * Uploads the active site details of the given RUMCollSiteTest as DD lines.
     * 
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param test
     */
    public void Active_site_dd(String methodName, String measureName, String targetHost, String reportingName, 
            String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
    	try
	    	{
		        loggerDispStr = new StringBuilder();
		        loggerDispStr = loggerDispStr.append("[").append(reportingName).append(":").append(portNo).append("][").append(logPrefix).append("][")
			            .append(methodName).append("]");
			
			    logger.debug(loggerDispStr + " methodName=" + methodName + " \t " + 
			            "measureName=" + measureName + " \t " + 
			            "targetHost=" + targetHost + " \t " +
			            "reportingName=" + reportingName + " \t " +
			            "portNo=" + portNo + " \t " +
			            "siteName=" + siteName + " \t " +
			            "info" + "=" + info + " \t " + 
			            "msmtHost="+msmtHost + " \t " + 
			            "msmtTime="+msmtTime + " \t " + 
			            "state" + "=" + state + " \t " );
			
		        // The cast throws ClassCastException for any other EgTest subtype; the outer catch
		        // logs it, and no line is added or uploaded.
		        RUMCollSiteTest rumCollConfigrdCompntTest =(RUMCollSiteTest)test;
		        ArrayList activeSitesInfoArrList =  rumCollConfigrdCompntTest.getActiveSiteIdsInfo();
		        
		        logger.debug("{} Active Sites :{}",loggerDispStr, activeSitesInfoArrList);
		        
		        // Returning here skips uploadResults entirely, so an empty active list sends
		        // nothing and leaves activeSiteUploadStatus as it was.
		        if(activeSitesInfoArrList == null || activeSitesInfoArrList.size() == 0)
		        {
		            logger.debug("{} Active site ids object is null or empty, returning... ", loggerDispStr);
		            return;
		        }
		        for(int i=0; i< activeSitesInfoArrList.size(); i++)
		        {
			        // Each element is itself a row list of values for one site; a null or empty
			        // row is only logged and produces no line.
			        ArrayList<Object> activeSiteIdInfoArrList =(ArrayList) activeSitesInfoArrList.get(i);
			        int size = activeSiteIdInfoArrList == null ? 0 : activeSiteIdInfoArrList.size();
			        
			        if(activeSiteIdInfoArrList != null && size >0)
			        {
				        StringBuffer appendActiveSiteIdDetailsTOStrBfr = new StringBuffer();
					        
				        // Joins the row with fieldSep between values and none after the last, e.g.
				        // [siteA, 3, up] becomes siteA, fieldSep, 3, fieldSep, up as one string. A
				        // null value throws here, and the outer catch then skips the upload for
				        // this call.
				        for(int j =0; j<size;j++)
					        {
			        	        Object data = activeSiteIdInfoArrList.get(j);
					            appendActiveSiteIdDetailsTOStrBfr.append(data.toString());
					            if(j< (size - 1))
							    	appendActiveSiteIdDetailsTOStrBfr.append(fieldSep);
					        }
				        if(appendActiveSiteIdDetailsTOStrBfr.length() >0)
				        {
					        // Leading and trailing whitespace is trimmed first; every row's line
					        // is added before the single upload below.
					        addLine(appendActiveSiteIdDetailsTOStrBfr.toString().trim());           
				        }
			        }
			        else
			        {
			        	logger.debug("{} Active site ids object is null ", loggerDispStr);
			        }
		        }
		        try 
		        {
			        // Runs once after all rows are added, so one upload carries every line of this
			        // call; its own try logs an upload failure separately from a row-processing
			        // failure.
			        activeSiteUploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			        logger.debug("{} DD line sent successfully, activeSiteUploadStatus: {}", loggerDispStr, activeSiteUploadStatus);
		        }
		        catch (Exception ex)
		        {
			        logger.error("{} Exception in sending DD :",loggerDispStr,ex);
		        }
	        }
	        catch (Exception e) 
	        {
	            logger.error("{} Exception occured while processing active site dd: ",methodName, e);
	        }
        
    }
    
    /**
     * Mirrors Active_site_dd, but it reads getInactiveSiteIdsInfo and records the outcome in
     * inActiveSiteUploadStatus; rows are joined, trimmed and added the same way.
     */
    public void Inactive_site_dd(String methodName, String measureName, String targetHost, String reportingName, 
            String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
    	try
	    	{
		         loggerDispStr = new StringBuilder();
		        loggerDispStr = loggerDispStr.append("[").append(reportingName).append(":").append(portNo).append("][").append(logPrefix).append("][")
			            .append(methodName).append("]");
			
			   logger.debug(loggerDispStr + " methodName=" + methodName + " \t " + 
			            "measureName=" + measureName + " \t " + 
			            "targetHost=" + targetHost + " \t " +
			            "reportingName=" + reportingName + " \t " +
			            "portNo=" + portNo + " \t " +
			            "siteName=" + siteName + " \t " +
			            "info" + "=" + info + " \t " + 
			            "msmtHost="+msmtHost + " \t " + 
			            "msmtTime="+msmtTime + " \t " + 
			            "state" + "=" + state + " \t " );
			
		        RUMCollSiteTest rumCollConfigrdCompntTest =(RUMCollSiteTest)test;
		        ArrayList inactiveSitesInfoArrList =  rumCollConfigrdCompntTest.getInactiveSiteIdsInfo();
		        
		        logger.debug("{} Inactive Sites :{}",loggerDispStr, inactiveSitesInfoArrList);
		        
		        // An empty or null inactive list returns without uploading, leaving
		        // inActiveSiteUploadStatus unchanged.
		        if(inactiveSitesInfoArrList == null || inactiveSitesInfoArrList.size() == 0)
		        {
		            logger.debug("{} Inactive site ids object is null or empty, returning... ", loggerDispStr);
		            return;
		        }
		        for(int i=0; i< inactiveSitesInfoArrList.size(); i++)
		        {
			        ArrayList<Object> inactiveSiteIdInfoArrList =(ArrayList) inactiveSitesInfoArrList.get(i);
			        int size = inactiveSiteIdInfoArrList == null ? 0 : inactiveSiteIdInfoArrList.size();
			        
			        if(inactiveSiteIdInfoArrList != null && size >0)
			        {
				        StringBuffer appendActiveSiteIdDetailsTOStrBfr = new StringBuffer();
					        
				        // Same join as the active path: values separated by fieldSep, with no
				        // separator after the last.
				        for(int j =0; j<size;j++)
					        {
			        	        Object data = inactiveSiteIdInfoArrList.get(j);
					            appendActiveSiteIdDetailsTOStrBfr.append(data.toString());
					            if(j< (size - 1))
							    	appendActiveSiteIdDetailsTOStrBfr.append(fieldSep);
					        }
				        if(appendActiveSiteIdDetailsTOStrBfr.length() >0)
				        {
					        addLine(appendActiveSiteIdDetailsTOStrBfr.toString().trim());           
				        }
			        }
			        else
			        {
			        	logger.debug("{} Inactive site ids object is null ", loggerDispStr);
			        }
		        }
		        try 
		        {
			        // Called once after all inactive rows are added, with the same identity
			        // arguments as the active upload.
			        inActiveSiteUploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			        logger.debug("{} DD line sent successfully , inActiveSiteUploadStatus: {}", loggerDispStr , inActiveSiteUploadStatus);
		        }
		        catch (Exception ex)
		        {
			        logger.error("{} Exception in sending DD: ",loggerDispStr,ex);
		        }
	        }
	        catch (Exception e) 
	        {
	            logger.error("{} Exception occured while processing inactive site dd: ",loggerDispStr, e);
	        }
        
    }


	    
}
