/*
 * Holds one profiled request as a set of string fields, most defaulting to "-". Three setters also
 * fill fields of their own. setHostIp splits off a gateway address at the first '&'. setUserAgent
 * fills the device, OS and browser fields from UserAgentUtil. externalDetails flattens multi-line
 * query text into dbData. compareTo parses TimeElapsed on both objects, so sorting a list puts the
 * longest requests first; every compared object must hold a numeric elapsed time.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.apm.UserAgentUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class WinProfilerData implements Comparable{
	private String requestId;
	private String HostIp,hostDetail,SiteUrl,TimeElapsed,requestType,currentNode,siteName;
	private String TimeStamp,sThreadIdentifier,sessionId,devType,sTimeZone,urlRefferer,preProcessorTime,responseCode,urlRequestType;
	/**
	 * portNo is the only field defaulted at its declaration; groupedUrl has no default and stays
	 * null until setGroupedUrl is called.
	 */
	private String header,cookies,CallGraph,dbData,portNo = "-",groupedUrl;
	private String threadGuid,businessContext,userName,userAgent,gatewayIp,exceptionName,deviceName,osName,browserName,browserVersion,requestTimeUTC;
	/**
	 * "-" marks an unknown value, but preProcessorTime, responseCode, urlRequestType, header and
	 * cookies start as empty strings instead.
	 */
	public WinProfilerData(){
		dbData = "-";
		requestId="-";
		HostIp="-";
		hostDetail="-";
		SiteUrl="-";
		TimeElapsed="-";
		requestType="-";
		currentNode="-";
		siteName="-";
		TimeStamp="-";
		sThreadIdentifier="-";
		sessionId="-";
		devType="-";
		CallGraph="-";
		sTimeZone="-";
		urlRefferer="-";
		preProcessorTime="";
		responseCode="";
		urlRequestType="";
		header="";
		cookies="";
		threadGuid = "-";
		businessContext = "-";
		userName = "-";
		userAgent = "-";
		gatewayIp = "-";
		exceptionName = "-";
		deviceName = "-";
		osName = "-";
		browserName = "-";
		browserVersion = "-";
		requestTimeUTC= "-";
	}
	public String getGroupedUrl(){
		return groupedUrl;
	}
	
	public void setGroupedUrl(String grpUrl){
		groupedUrl = grpUrl;
	}
	
	public String getPortNo(){
		return portNo;
	}
	public void setPortNo(String sPortNo){
		portNo = sPortNo;
	}
	
	public String getRequestId(){
		return requestId;
	}
	public String getHostIp(){
		return HostIp;
	}
	public String getHostDetail(){
		return hostDetail;
	}
	public String getSiteUrl(){
		return SiteUrl;
	}
	public String getTimeElapsed(){
		return TimeElapsed;
	}
	public String getRequestType(){
		return requestType;
	}
	public String getCurrentNode(){
		return currentNode;
	}
	public String getSiteName(){
		return siteName;
	}
	public String getTimeStamp(){
		return TimeStamp;
	}
	public String getsThreadIdentifier(){
		return sThreadIdentifier;
	}
	public String getSessionId(){
		return sessionId;
	}
	public String getDevType(){
		return devType;
	}
	public String getTimeZone(){
		return sTimeZone;
	}
	public String getUrlRefferer(){
		return urlRefferer;
	}
	public String getPreProcessorTime(){
		return preProcessorTime;
	}
	public String getResponseCode(){
		return responseCode;
	}
	public String getUrlRequestType(){
		return urlRequestType;
	}
	public String getHeader(){
		return header;
	}
	public String getCookies(){
		return cookies;
	}
	/**
	 * Returns the value stored by setCallGraph.
	 */
	public String getCallStack(){
		return CallGraph;
	}
	public String getDBData(){
		return dbData;
	}	
	public String getThreadGuid(){
		return threadGuid;
	}
	public String getBusinessContext(){
		return businessContext;
	}
	public String getUserName(){
		return userName;
	}
	public String getUserAgent(){
		return userAgent;
	}
	public String getGatewayIP(){
		return gatewayIp;
	}
	public String getExceptionName(){
		return exceptionName;
	}
	public String getDeviceName(){
		return deviceName;
	}
	public String getOsName(){
		return osName;
	}
	public String getBrowserName(){
		return browserName;
	}
	public String getBrowserVersion(){
		return browserVersion;
	}
	public String getRequestTimeUTC(){
		return requestTimeUTC;
	}

	public void setRequestId(String sRequestId){
		requestId = sRequestId;
	}
	public void setHostIp(String sHostIp){
		HostIp = sHostIp;
		try{
		    int index = HostIp.indexOf("&");
		    if (index > -1)
		    {
			gatewayIp = HostIp.substring(0,index);
			HostIp = HostIp.substring(index+1);
		    }
		}catch(Exception excep){
		    excep.printStackTrace();
		}
	}
	public void setHostDetail(String sHostDetail){
		hostDetail = sHostDetail;
	}
	public void setSiteUrl(String sSiteUrl){
		SiteUrl = sSiteUrl;
	}
	public void setTimeElapsed(String sTimeElapsed){
		TimeElapsed = sTimeElapsed;
	}
	public void setRequestType(String sRequestType){
		requestType = sRequestType;
	}
	public void setCurrentNode(String sCurrentNode){
		currentNode = sCurrentNode;
	}
	public void setSiteName(String sSiteName){
		siteName = sSiteName;
	}
	public void setTimeStamp(String sTimeStamp){
		TimeStamp = sTimeStamp;
	}
	public void setsThreadIdentifier(String sThreadIden){
		sThreadIdentifier = sThreadIden;
	}
	public void setSessionId(String sSessionId){
		sessionId = sSessionId;
	}
	public void setDevType(String sDevType){
		devType = sDevType;
	}
	public void setTimeZone(String sTimeZone1){
		sTimeZone = sTimeZone1;
	}
	public void setUrlRefferer(String sUrlRefferer){
		urlRefferer = sUrlRefferer;
	}
	public void setPreProcessorTime(String spreProcessorTime){
		preProcessorTime = spreProcessorTime;
	}
	public void setResponseCode(String sresponseCode){
		responseCode = sresponseCode;
	}
	public void setUrlRequestType(String surlRequestType){
		urlRequestType = surlRequestType;
	}
	public void setHeader(String sHeader){
		header = sHeader;
	}
	public void setCookies(String sCookies){
		cookies = sCookies;
	}
	public void setCallGraph(String sCallGraph){
		CallGraph = sCallGraph;
	}	
	public void setThreadGuid(String sThreadGuid){
		this.threadGuid = sThreadGuid;
	}
	public void setBusinessContext(String sBusinessContext){
		this.businessContext = sBusinessContext;
	}
	public void setUserName(String sUserName){
		this.userName = sUserName;
	}
	public void setExceptionName(String sException){
		this.exceptionName = sException;
	}
	public void setRequestTimeUTC(String sRequestTime){
		this.requestTimeUTC = sRequestTime;
	}
	/**
	 * Only a non-blank agent is parsed. A null or blank one leaves the derived fields as they
	 * were. A key missing from the returned table sets its field to null rather than "-".
	 */
	public void setUserAgent(String sUserAgent){
		this.userAgent = sUserAgent;
		if (this.userAgent != null && this.userAgent.trim().length() > 0)
		{
			Hashtable agentHash = UserAgentUtil.getUserAgentDetails(this.userAgent);
			this.deviceName = (String)agentHash.get("DEVICE");
			this.osName = (String)agentHash.get("OS");
			this.browserName = (String)agentHash.get("BROWSER");
			this.browserVersion = (String)agentHash.get("Browser_version");
		}
	}

	//Implements Comparable
	public int compareTo(Object csprofiler){
		//only TimeElapsed is compared, larger values sort first
		double timeDiff = Double.parseDouble(((WinProfilerData)csprofiler).getTimeElapsed().trim()) - Double.parseDouble(TimeElapsed.trim());
		// timeDiff is other minus this. For this = 2.5 and other = 4.0, timeDiff is 1.5 and 1 is
		// returned, so this sorts after the slower request. A "-" or other non-numeric value makes
		// parseDouble throw NumberFormatException.
		if(timeDiff == 0.0){
			return 0;
		}
		if(timeDiff > 0.0){
			return 1;
		}
		else{
			return -1;
		}
		
	}
		//Stores the cleaned-up DB query text
		public void externalDetails(String extDetail){
			// Blank text leaves dbData unchanged, so it stays "-" unless set earlier. A null
			// argument throws NullPointerException.
			if (extDetail.trim().length() == 0)
				return;
			dbData = getProperDbQuery(extDetail);
			
		}
		private String getProperDbQuery(String query)
		{
			int delimeter = 32; //tokens are joined with a space
			// The first pass splits on newlines, trims each line, drops empty ones and joins the
			// rest with single spaces. For "SELECT a\n\tFROM t\n" it gives "SELECT a FROM t ". A
			// non-empty result always ends with a space.
			StringTokenizer token = new StringTokenizer(query,"\n");
			
			// This happens only when the text consists solely of newline characters.
			if(token.countTokens() < 1)
				return "-";
			
			StringBuffer buff = new StringBuffer();
				
			String temp = null;
			while(token.hasMoreTokens())
			{
				temp = token.nextToken();
				if(temp == null)
					continue;
				temp = temp.trim();
				if(temp.length() < 1)
					continue;
				buff.append(temp);
				buff.append((char)delimeter);
			}
			
			token = null;
			String strQuery = buff.toString();
			// A second pass is needed because trimming removes tabs only at line ends. For "a\tb"
			// this pass gives "a b ".
			token = new StringTokenizer(strQuery,"\t");
			buff = new StringBuffer();
			while(token.hasMoreTokens())
			{
				temp = token.nextToken();
				if(temp == null)
					continue;
				temp = temp.trim();
				if(temp.length() < 1)
					continue;
				buff.append(temp);
				buff.append((char)delimeter);
			}
			strQuery = buff.toString();
			// replaceAll treats find as a regex, but it has no special characters, so it matches
			// literally. It turns ",N'x'" into ",'x'". An N' prefix that is not directly after a
			// comma is kept.
			final String find = ",N'", replace = ",'";
			if( strQuery.indexOf(find) != -1)
				strQuery = strQuery.replaceAll(find,replace);
			return strQuery;

		}

		/*
		 * This method converts the sting to double to avoid the exceptions
		 */
		private double convertToDouble(String value)
		{
			// Returns -5 for null, for "-" and for any value EgLangInfo fails to convert.
			double dVal = -5;
			try
			{
				if(value == null || value.trim().equals("-"))
					return dVal;

				dVal = EgLangInfo.getDoubleValue(value);
								
			}
			catch(Exception e)
			{
				dVal = -5;
			}
			return dVal;
		}
}
