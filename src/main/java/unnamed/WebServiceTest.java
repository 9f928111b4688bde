/*
 * Probes each configured web service endpoint and reports, through addNewMeasure, a list of twelve
 * values per target or per selected operation. computeMeasures splits the WSDL_URL, Operations,
 * credentials, content and encoding parameters read by the constructor. For each URL it saves the
 * proxy system properties, checks the port with doesConnectionExist, polls an HttpHelper GET for
 * timings, and restores the properties through resetHttpProps. It then reads the WSDL, finds each
 * selected operation's SOAP URI, SOAPAction and request text in an ini file, and invokes it.
 * Faults are collected per target in ddHash, so getFaultOperations only has data after
 * computeMeasures has run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.SSLWebServerHelperThread;
import com.eg.webservice.EgWebServiceBase;
import com.eg.webservice.util.EgSOAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

/*
 * Checks the availability of the configured web services (WSDL URLs) and,
 * where operations are selected, invokes them over SOAP and reports
 * availability, timing, content and operation measures per target/operation.
 */ 
public class WebServiceTest extends GenericTest
{
    /**
     * Maps a target key to a list of "operation~message" strings for operations whose invocation
     * faulted or returned an error in the latest computeMeasures run; it is null until the first
     * run.
     */
    private Hashtable ddHash=null;
    /**
     * WSDL_URL entries have the form target:url and Operations entries target:operation; only the
     * text before the first colon is the target, so the colon of "http:" stays in the url part.
     */
    String wsdl_url="",operations="";
    String credentials="";
    boolean debug=false;
    /**
     * These three lists are filled by position from their parameters and read with countOfIndex,
     * so entry n belongs to the nth WSDL_URL entry; computeMeasures appends to them and does not
     * clear them.
     */
    ArrayList credentialList=new ArrayList();
    ArrayList contentList=new ArrayList();
    ArrayList encodingList=new ArrayList();
    int responseCode=0;
    double StartTime, GetTime,FirstRespTime,LastRespTime,contentLength;
    int contentValidity=-1;
    int tcpConnectionAvailability=0;
    /**
     * Several measure fields start at -5, and the reporting branches write -5 again for any
     * measure they did not obtain for the row.
     */
    int operationStatus=-5;
    double operationResponseTime=-5.0;
    int portStatus=-5;
    int webServiceAvailability=-5;
    int serviceAvailable=0;
    URL url = null;
    private String urlString=null;
	/**
	 * Seconds the HTTP helper may run; the polling loop multiplies it by 1000, so 60 gives a 60000
	 * ms limit. Not to be confused with timeOut below, which is in milliseconds and bounds the
	 * port check.
	 */
	int timeout = 60;
    double totalResponseTime= -1;
	double tcpConnectTime, serverResponseTime, dataXferTime, uptoFirstResponseTime;
	
	// AVAILABLITY
	int availability;
	
	
	private String index;
	private int availabilityIndex=0;
	private int totalResponseTimeIndex=1;
	private int tcpConnectionAvailabilityIndex=2;
	private int tcpConnectTimeIndex=3;
	private int serverResponseTimeIndex=4;
	private int contentValidityIndex=5; 
	private int responseCodeIndex=6;
	private int contentLengthIndex=7;
	private int dataXferIndex=8;
	
	// System proxy settings saved before a check and restored afterwards
	String sysHttpsProxyHost;
	String sysHttpsProxyPort;
	String sysProxyHost;
	String sysProxyPort;
	Boolean sysHttpsProxySet;
	Boolean sysProxySet;
	String sysPackage;
	private String content="";
	private String encoding="";
	/**
	 * Milliseconds given to the port-check helper; doesConnectionExist waits up to twice this, so
	 * 30000 ms with the default of 15000.
	 */
	private int timeOut=15000;
	TcpHelperThread ph;
	SSLWebServerHelperThread sh;
		
	/**
	 * Reads the five parameters through the inherited getValueForParam; every '!' in content
	 * becomes a space, so a configured "Order!OK" is searched for as "Order OK".
	 */
	public  WebServiceTest(String args[]) 
	{
		super(args);
		
		wsdl_url = getValueForParam("WSDL_URL");
		operations = getValueForParam("Operations");
		credentials = getValueForParam("credentials");
		content = getValueForParam("content");
		encoding = getValueForParam("encoding");

		if (content != null)
			content = content.replace('!', ' ');
		
	}

	
	//Compute Web Services Availability stats
	@Override
	public void computeMeasures( Hashtable paramsHash )
	{
		// A new map per run means getFaultOperations reports only faults from the latest call.
		ddHash=new Hashtable();
		// The ini file supplies the SOAP request bodies, looked up later per operation in the
		// ASSOCIATED_SOAP_REQUEST and then the CONFIGURED_SOAP_REQUEST section.
		IniFile wsini =new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_webservices.ini");
		Object responseObj= null;
		Object getObj= null;
		ArrayList wsTargetNames=new ArrayList();
		
		try {
			
			//Get List of targets configured
			StringTokenizer st1= new StringTokenizer(wsdl_url,",");
			
			// A token without a colon makes indexOf return -1, so substring(0,-1) throws and the
			// outer catch ends the whole run without reporting.
			while(st1.hasMoreTokens()){
				String wsDisp=st1.nextToken();	
				String urlName=wsDisp.substring(wsDisp.indexOf(":")+1);
				wsDisp=wsDisp.substring(0,wsDisp.indexOf(":"));
				if (!wsTargetNames.contains(wsDisp)) wsTargetNames.add(wsDisp);
			}
			
			//Get List of targets for which operations are selected
			ArrayList opensList = new ArrayList();
			// opensList collects each target that has at least one selected operation; membership
			// decides below whether the target gets one row or one row per operation.
			if (operations != null && !operations.equals("") && !operations.equals("None")){
				StringTokenizer st= new StringTokenizer(operations,",");
				
				while(st.hasMoreTokens()){		
					String opKey=st.nextToken();
					String opValue="";
				
					opKey=opKey.substring(0,opKey.indexOf(":"));
					
					if (!opensList.contains(opKey)) opensList.add(opKey);
				
				}
			}
		
			//Get List of credentials configured
			if (credentials != null && !credentials.equals("")){
				StringTokenizer st2= new StringTokenizer(credentials,",");
				while(st2.hasMoreTokens()){		
					String credNamePwd=st2.nextToken();				
					credentialList.add(credNamePwd);
				}
			}
		
			if (content != null && !content.equals("")) {
				StringTokenizer st3 = new StringTokenizer(content, ",");
				while (st3.hasMoreTokens()) {
					String cntPattern = st3.nextToken();
					contentList.add(cntPattern);
				}
			}

			if (encoding != null && !encoding.equals("")) {
				StringTokenizer st4 = new StringTokenizer(encoding, ",");
				while (st4.hasMoreTokens()) {
					String encVal = st4.nextToken();
					encodingList.add(encVal);
				}
			}

			//Get URL Response Time
			StringTokenizer st5= new StringTokenizer(wsdl_url,",");
			int countOfIndex=0;
			
			while(st5.hasMoreTokens())
			{
				String cntPattern="none";
				String content="";
				String encoding="";
				String credName="", credPwd="";
				int index=0;
				String wsEntry= st5.nextToken();
				String addrValue = wsEntry.substring(wsEntry.indexOf(":") + 1);
				String key = wsEntry.substring(0, wsEntry.indexOf(":"));
				
				// Only the part after the first colon is decrypted, so the password must be
				// supplied encrypted; if the list is shorter than WSDL_URL, get throws and the
				// outer catch stops the run.
				if (credentialList!=null && credentialList.size()>0){
					
					String credNamePwd= (String)credentialList.get(countOfIndex);
					credName=credNamePwd.substring(0,credNamePwd.indexOf(":"));
					credPwd=EgCrypt.decrypt(credNamePwd.substring(credNamePwd.indexOf(":")+1));
					
				}
				
				if (contentList!=null && contentList.size()>0){
					
					// An entry such as "include:Success" gives cntPattern "include" and content
					// "Success"; later only its first letter (i or e, either case) selects include
					// or exclude matching.
					String cntEntry= (String)contentList.get(countOfIndex);
					cntPattern=cntEntry.substring(0,cntEntry.indexOf(":"));
					content=cntEntry.substring(cntEntry.indexOf(":")+1);
					
				}
				
				if (encodingList!=null && encodingList.size()>0){
					
					// Without an encoding list, encoding stays empty and is passed to the helper
					// as is.
					encoding= (String)encodingList.get(countOfIndex);
					
				}
	
				urlString = addrValue;
	
				try {
					// Proxy-related system properties are saved before connecting so
					// resetHttpProps can put them back afterwards; the https ones are saved only
					// for https URLs, matching the check in resetHttpProps.
					if (urlString.startsWith("https")) {
						
						sysHttpsProxyHost = (String) System.getProperties().get("https.proxyHost");
						sysHttpsProxyPort = (String) System.getProperties().get("https.proxyPort");
						sysHttpsProxySet = (Boolean) System.getProperties().get("https.proxySet");
						sysPackage = (String) System.getProperties().get("java.protocol.handler.pkgs");
					}
	
					
					sysProxyHost = (String) System.getProperties().get("proxyHost");						
					sysProxyPort = (String) System.getProperties().get("proxyPort");
					sysProxySet = (Boolean) System.getProperties().get("proxySet");
					
				} catch (Exception e) {
					
					if (debug) {
						System.out.println(" Stage1");
						e.printStackTrace();
					}
	
				}
	
				// SSL support is enabled before the connection is opened, so an https URL is
				// handled when openConnection runs.
				if (urlString.startsWith("https:")) {
					
					EgSSL sslInstance = EgSSL.getInstance();
	
					sslInstance.enableSSL();
	
					SSLSocketFactory sslFact = (SSLSocketFactory) SSLSocketFactory.getDefault();
					Object sslSocket=null;
				}
				
				HttpURLConnection httpConn = null;
				
				try
				{
					// A malformed URL returns from computeMeasures, so this target and every later
					// one produce no measures.
					url = new URL(urlString);
				}
				catch(MalformedURLException me)
				{
					me.printStackTrace();
					return;
				}
				try {
					System.currentTimeMillis();
					httpConn = (HttpURLConnection) url.openConnection();
	
					// The connection is only configured here; it is handed to HttpHelper, which
					// performs the request and records the timestamps.
					httpConn.setRequestMethod("GET");
					httpConn.setDoOutput(true);
					httpConn.setDoInput(true);
					httpConn.setRequestProperty("Content-Type","text/xml");
					
					// Try connecting to the server port first
					int port=url.getPort();
					
	 				//check to see if user assigned port #
	 				if (port == -1) {
	 					if (urlString.startsWith("http:")) {
							port = 80;
						}else if (urlString.startsWith("https:")) {
							port = 443;
						}
	 				}
	 					 				
	 				InetAddress Host1 = InetAddress.getByName(url.getHost());
	 					 				
	 				String serverIP=Host1.getHostAddress();
					// portStatus becomes 1 or 0 from the port check, and is kept even if the HTTP
					// request later fails.
					if (doesConnectionExist(url.getHost(), port)) {
						portStatus = 1;
	 				}
					else {
	 				    portStatus = 0;
	 				}
					
					HttpHelper get;
					// This is the local content from the content list, which shadows the field;
					// with a pattern the helper receives both cntPattern and content.
					if(content!=null && !content.equals("none") && !content.equals(""))
						get = new HttpHelper(httpConn, null, cntPattern, content, encoding);
					else
						get = new HttpHelper(httpConn, null, encoding);
					
					// The helper is polled every 250 ms until it reports done or timeout*1000 ms
					// pass; l2 is advanced by 250 per poll and resynchronised with the wall clock
					// every fifth poll, so sleep overshoot does not accumulate.
					long l2=0;
					long maxWaitTime=timeout*1000;
					long incrWaitTime=250;
					int loopCount=0;
					long timeSpent = System.currentTimeMillis();
					while (true) {
						
						suspendForPeriod(incrWaitTime);

						// On completion the helper's timestamps, response code and connection flag
						// are copied into fields shared with the reporting code below.
						if (get.done) {
							
							if(debug)
								System.out.println("HELPER DONE IS TRUE!!!");
							
							GetTime=get.getTime;
							StartTime=get.startTime;
							responseCode=get.responseCode;
							FirstRespTime=get.firstRespTime;
							LastRespTime=get.lastRespTime;
							tcpConnectionAvailability=get.tcpConnectionAvailability;
							if(debug) System.out.println("HELPER STATUS IS "+get.status);
							if (!get.status) resetHttpProps();
							
							if(debug) System.out.println(urlString+" RESPONSE CODE "+responseCode);
							
							// AVAILABILITY
							if ((responseCode >= 200) && (responseCode < 300))
								availability=100;
							else availability=0;
							
							if(responseCode==0){
								availability=100;
							}
							
							if(debug) System.out.println("AVAILABILITY "+availability);
							
							// With StartTime 1000, GetTime 1050, FirstRespTime 1300 and
							// LastRespTime 1500 (ms) this gives tcpConnectTime 0.05,
							// serverResponseTime 0.25, dataXferTime 0.2 and totalResponseTime 0.5
							// seconds.
							if (availability > 0) {
								totalResponseTime = LastRespTime - StartTime;
								uptoFirstResponseTime = FirstRespTime - StartTime;
								tcpConnectTime = (GetTime - StartTime) / 1000;
								serverResponseTime = (FirstRespTime - GetTime)/ 1000;
								dataXferTime = (LastRespTime - FirstRespTime)/ 1000;
								uptoFirstResponseTime = uptoFirstResponseTime / 1000;
								totalResponseTime = totalResponseTime / 1000;
							} else if (availability == 0) {
								// INCASE FAILED
								totalResponseTime = -1;
								tcpConnectTime = -1;
								serverResponseTime = -1;
								tcpConnectionAvailability=0;
							}
							
							// Proxy properties are restored on every completed request, whatever
							// its status.
							resetHttpProps();	
							break;
						}
						// Every fifth poll l2 is replaced by the real elapsed time; in between it
						// grows by the requested interval.
						loopCount++;
						if (loopCount >= 5) {
							loopCount = 0;
							l2 = System.currentTimeMillis() - timeSpent;
						}
						else 
								l2+=incrWaitTime;
						// On timeout the helper is interrupted and stopped and the proxy
						// properties restored; the measure fields keep whatever values they held
						// before this loop.
						if
							((l2>=maxWaitTime) || (incrWaitTime<=0)) {
                                if(debug) System.out.println("INTERRUPTING HELPER THREAD!");
								tcpConnectionAvailability=get.tcpConnectionAvailability;
								get.interrupt();
								Thread.currentThread();
								Thread.yield();
								
								get.stop();	
								get=null;
								resetHttpProps();
							break;
						}
						// The last wait is shortened so the total does not exceed the limit: at l2
						// = 59900 of 60000 the interval becomes 100 ms.
						if ((maxWaitTime - l2) < incrWaitTime)
							incrWaitTime = maxWaitTime - l2;
					}
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
  				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				String currentOpName="";
				/****************SOAP Testing**********************/
				EgWebServiceBase wsbase = new EgWebServiceBase(urlString, credName, credPwd);
											
				ArrayList operns = wsbase.getWsdlOperations();
				HashMap servs = wsbase.getWsdlServices();
				
				// Availability stays 100 only if the HTTP probe succeeded and the WSDL yielded at
				// least one service; otherwise it becomes 0.
				if(servs != null && servs.size()>0 && availability==100){
					availability=100;	
				}
				else {
					availability=0;
				}
				
				ArrayList fList=new ArrayList();
									
				// A target with no selected operation is reported as a single row under the target
				// key, with all operation measures set to -5.
				if (!opensList.contains(key))
				{
					// When both the HTTP/WSDL check and the port failed, the connection and timing
					// measures are also replaced by -5.
					if ((availability == 0 && portStatus==0)) {
						portStatus=-5;						
						totalResponseTime=-5.0;
						tcpConnectionAvailability = -5;
						//Response timings
						tcpConnectTime = -5;
						serverResponseTime=-5;
						responseCode = -5;
					}
											
					operationStatus=-5;
					operationResponseTime=-5.0;						
					contentLength = -5;		
					contentValidity = -5;								
					serviceAvailable = -5 ;
					
					// Every row uses this order of twelve values: availability, total time, port
					// status, TCP connection flag, connect time, server time, response code,
					// service availability, operation status, content length, content validity,
					// operation time.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(availability));
					measureList.add(new Double(totalResponseTime));
					measureList.add(new Double(portStatus));	

					measureList.add(new Double(tcpConnectionAvailability));

					//Response timings
					measureList.add(new Double(tcpConnectTime));
					measureList.add(new Double(serverResponseTime));

					measureList.add(new Double(responseCode));
					
					measureList.add(new Double(serviceAvailable));
					measureList.add(new Double(operationStatus));
					measureList.add(new Double(contentLength));
					measureList.add(new Double(contentValidity));
					measureList.add(new Double(operationResponseTime));

					//Add measures for URL , associates it to agent
					addNewMeasure(key, measureList);
						
				}
				//If Operations selected for this service
				else
				if (!operations.equals("None"))					
				{							
					ArrayList validOps=new ArrayList();						
					ArrayList invalidOps=new ArrayList();						
					
					// countOfOps counts every selected operation of this target, including those
					// later skipped for lack of a SOAP URI or request, so they lower the success
					// percentage.
					int countOfOps=0;								
					StringTokenizer fStokenizer = new StringTokenizer(operations,",");
					
					while(fStokenizer.hasMoreTokens())
					{
						String soapUri="";
						String wsMethodSOAPAction="";
						
						String fKey= fStokenizer.nextToken();
						String opTarget=fKey.substring(0,fKey.indexOf(":"));
						String opValue = fKey.substring(fKey.indexOf(":") + 1);
						String wsService="";
						String fActualOperation ="";
						
						if(opTarget.equals(key))
						{								
							// The SOAP URI comes from a service whose port key equals the service
							// name and which prefixes opValue; the break leaves only the innermost
							// loop, so a later matching service can overwrite the result.
							if(servs != null && servs.size()>0){
								Set servsSet = servs.keySet();
								if(servsSet != null && servsSet.size()>0){
									Iterator wsServices = servsSet.iterator();
									while(wsServices.hasNext()){
										String servicename = (String)wsServices.next();
										HashMap servCred = (HashMap)servs.get(servicename);
										if(servCred != null && servCred.size()>0){
											Set wsPorts = servCred.keySet();
											Iterator wsPort = wsPorts.iterator();
											while(wsPort.hasNext()){
												String wsPortName = (String)wsPort.next();
												if(wsPortName.equals(servicename)){
													if(opValue.startsWith(wsPortName)){
														ArrayList portInfo= (ArrayList)servCred.get(wsPortName);
														if(portInfo != null && portInfo.size()>0){
															for(int zz=0;zz<portInfo.size();zz++){
																HashMap portValues = (HashMap)portInfo.get(zz);
																if(portValues != null && portValues.containsKey("SOAP URI")){
																	wsService=servicename;
																	soapUri=(String)portValues.get("SOAP URI");
																	break;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
							
							// wsService starts as "" and is never null here; with no matching
							// service serviceLen stays 0.
							int serviceLen=0;
							if(wsService != null){
								serviceLen=wsService.length();
							}
							// One separator character after the service name is dropped: service
							// "Calc" and opValue "Calc.add" give opName "add"; with no service
							// matched only the first character is removed.
							String opName = opValue.substring(serviceLen+1);
							
							// There is no break, so if several WSDL operations share the name, the
							// SOAPAction of the last one is used.
							if(operns != null){
								for(int wsCount=0;wsCount<operns.size();wsCount++){
									HashMap operDetails = (HashMap)operns.get(wsCount);
									String wsOperationName = (String)operDetails.get("OperationName");	
									if(wsOperationName.equals(opName)){		
										wsMethodSOAPAction = (String)operDetails.get("SOAPAction");
									}
								}
							}
							
							/*
								find out the corresponding request for this operation in the ini file
							*/
							
							String soapReqMsg = "";
							/* get the Associated Soap messages */
							String[] assocKeys = wsini.getVariables("ASSOCIATED_SOAP_REQUEST");
							// Ini keys have the form target:port:service:operation; only keys
							// whose target and port equal the inherited reportingName and portNo,
							// and whose service and operation equal key and opValue, supply the
							// request.
							if(assocKeys != null && assocKeys.length >0 ){
								for(int k=0;k<assocKeys.length;k++){
									String akey = assocKeys[k];
									StringTokenizer st23 = new StringTokenizer(akey, ":");
									// StringTokenizer skips empty tokens, so a key with fewer than
									// four non-empty parts is ignored.
									if(st23.countTokens() < 4) continue;
									String target = st23.nextToken();
									String portnumber = st23.nextToken();
									
									if(!(target.equals(reportingName) && portnumber.equals(portNo))) {
										continue;
									}
									
									String servName1 = st23.nextToken();
									String operationName_agent = st23.nextToken();
									
									if(servName1.equals(key) && operationName_agent.equals(opValue)){
										soapReqMsg = (String)wsini.getValue("ASSOCIATED_SOAP_REQUEST",akey);
										break;
									}
								}
							}
							// CONFIGURED_SOAP_REQUEST is consulted only when no associated request
							// was found.
							if(soapReqMsg==null || soapReqMsg.equals("")){
								/* get the Configured Soap messages */
								String[] ops_ini = wsini.getVariables("CONFIGURED_SOAP_REQUEST");
								if(ops_ini != null && ops_ini.length >0 ){
									for(int k=0;k<ops_ini.length;k++){
										String akey = ops_ini[k];
										StringTokenizer st23 = new StringTokenizer(akey, ":");
										if(st23.countTokens() < 4) continue;
										String target = st23.nextToken();
										String portnumber = st23.nextToken();
										
										if(!(target.equals(reportingName) && portnumber.equals(portNo))) {
											continue;
										}
										
										String servName1 = st23.nextToken();
										String operationName_agent = st23.nextToken();
										
										if(servName1.equals(key) && operationName_agent.equals(opValue)){
											soapReqMsg = (String)wsini.getValue("CONFIGURED_SOAP_REQUEST",akey);
											break;
										}
									}
								}
							}
							
							System.out.println(" WebServiceTest 1 - Target URL :"+reportingName+"  "+portNo+" - "+wsdl_url+" "+soapUri+" Req.Msg :  "+soapReqMsg+" SoapActionURL :"+wsMethodSOAPAction);								
							// An operation is invoked only when both a SOAP URI and a request body
							// were found; otherwise it counts toward countOfOps but toward neither
							// list.
							if(soapUri!=null && !soapUri.equals("") && !soapReqMsg.equals("") && soapReqMsg != null)
							{
								if(wsMethodSOAPAction==null) wsMethodSOAPAction="";
								
								System.out.println(" WebServiceTest 1 - Target URL :"+reportingName+"  "+portNo+" - "+wsdl_url+"  "+soapUri+" userName :  "+credName+" pwd :****");								
								
								String operationSOAPResponse=EgSOAPUtil.invokeOperation(soapReqMsg,wsMethodSOAPAction, soapUri, credName, credPwd);

								System.out.println(" WebServiceTest 1 - Target URL :"+reportingName+"  "+portNo+" - "+wsdl_url+"  "+soapUri+" response :  "+operationSOAPResponse);								
								
								// A non-empty response not starting with "<Error>" is valid unless
								// it contains "faultcode"; faults and errors both go to invalidOps
								// and to ddHash.
								if(operationSOAPResponse != null && !operationSOAPResponse.equals("") && !operationSOAPResponse.startsWith("<Error>")){
									if(operationSOAPResponse.indexOf("faultcode") == -1){
										validOps.add(opName);	
									}
									else if(operationSOAPResponse.indexOf("faultcode")>-1)
									{											
										invalidOps.add(opName);
										String ddStr="";
										// From "<faultstring>Bad input</faultstring>" the
										// substring is "<faultstring>Bad input", and removing up
										// to the first '>' leaves "Bad input".
										ddStr=operationSOAPResponse.substring(operationSOAPResponse.indexOf("<faultstring"),operationSOAPResponse.lastIndexOf("</faultstring>"));
										
										if(ddStr.startsWith("<faultstring") || ddStr.startsWith("faultstring>"))
											ddStr=ddStr.substring(ddStr.indexOf(">")+1);
										
										
										fList.add(opName+"~"+ddStr);
										ddHash.put(key,fList);
									}
								}else{
									String ddStr="";
									invalidOps.add(opName);
									// For "<Error>Timeout: read failed" the text between the first
									// '>' and the first ':' gives "Timeout".
									if(operationSOAPResponse.startsWith("<Error>")) ddStr=operationSOAPResponse.substring( operationSOAPResponse.indexOf(">")+1, operationSOAPResponse.indexOf(":") );
									else ddStr="Error ocurred while invoking operation";
									fList.add(opName+"~"+ddStr);
									ddHash.put(key,fList);
								}
							}
							countOfOps++;
						}									
					}									
						
					int percent=0;
					// Integer division truncates: 2 valid operations out of 3 give 66.
					int successPercent=validOps.size()*100/countOfOps;
					int failPer=0;
					int failPercent=invalidOps.size()*100/countOfOps;
					
					//Now the user-selected Op counters
					StringTokenizer fsTokenizer = new StringTokenizer(operations,",");
					// Second pass: the lookups repeat, and each operation is invoked again, so
					// timing and content come from this call while serviceAvailable uses
					// successPercent from the first pass.
					while(fsTokenizer.hasMoreTokens())
					{ 
						String soapUri="";
						String wsMethodSOAPAction="";							

						String fKey= fsTokenizer.nextToken();
						String opTarget=fKey.substring(0,fKey.indexOf(":"));
						String opValue = fKey.substring(fKey.indexOf(":") + 1);
						String wsService="";
						String fActualOperation ="";
						if(opTarget.equals(key))
						{								
							if(servs != null && servs.size()>0){
								Set servsSet = servs.keySet();
								if(servsSet != null && servsSet.size()>0){
									Iterator wsServices = servsSet.iterator();
									while(wsServices.hasNext()){
										String servicename = (String)wsServices.next();
										HashMap servCred = (HashMap)servs.get(servicename);
										if(servCred != null && servCred.size()>0){
											Set wsPorts = servCred.keySet();
											Iterator wsPort = wsPorts.iterator();
											while(wsPort.hasNext()){
												String wsPortName = (String)wsPort.next();
												if(wsPortName.equals(servicename)){
													if(opValue.startsWith(wsPortName)){
														ArrayList portInfo= (ArrayList)servCred.get(wsPortName);
														if(portInfo != null && portInfo.size()>0){
															for(int zz=0;zz<portInfo.size();zz++){
																HashMap portValues = (HashMap)portInfo.get(zz);
																if(portValues != null && portValues.containsKey("SOAP URI")){
																	wsService=servicename;	
																	soapUri=(String)portValues.get("SOAP URI");
																	break;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
							
							int serviceLen=0;
							if(wsService != null){
								serviceLen=wsService.length();
							}
							String opName = opValue.substring(serviceLen+1);
							
							if(operns != null){
								for(int wsCount=0;wsCount<operns.size();wsCount++){
									HashMap operDetails = (HashMap)operns.get(wsCount);
									String wsOperationName = (String)operDetails.get("OperationName");	
									if(wsOperationName.equals(opName)){		
										wsMethodSOAPAction = (String)operDetails.get("SOAPAction");
									}
								}
							}
							
							/*
							find out the corresponding request for this operation in the ini file
							 */
							String soapReqMsg = "";
							String[] assocKeys = wsini.getVariables("ASSOCIATED_SOAP_REQUEST");
							if(assocKeys != null && assocKeys.length >0 ){
								for(int k=0;k<assocKeys.length;k++){
									String akey = assocKeys[k];
									StringTokenizer st23 = new StringTokenizer(akey, ":");
									if(st23.countTokens() < 4) continue;
									String target = st23.nextToken();
									String portnumber = st23.nextToken();

									if(!(target.equals(reportingName) && portnumber.equals(portNo))) {
										continue;
									}

									String servName1 = st23.nextToken();
									String operationName_agent = st23.nextToken();

									if(servName1.equals(key) && operationName_agent.equals(opValue)){
										soapReqMsg = (String)wsini.getValue("ASSOCIATED_SOAP_REQUEST",akey);
										break;
									}
								}
							}
							if(soapReqMsg==null || soapReqMsg.equals("")){
								/* get the Configured Soap messages */
								String[] ops_ini = wsini.getVariables("CONFIGURED_SOAP_REQUEST");
								if(ops_ini != null && ops_ini.length >0 ){
									for(int k=0;k<ops_ini.length;k++){
										String akey = ops_ini[k];
										StringTokenizer st23 = new StringTokenizer(akey, ":");
										if(st23.countTokens() < 4) continue;
										String target = st23.nextToken();
										String portnumber = st23.nextToken();

										if(!(target.equals(reportingName) && portnumber.equals(portNo))) {
											continue;
										}

										String servName1 = st23.nextToken();
										String operationName_agent = st23.nextToken();
										
										if(servName1.equals(key) && operationName_agent.equals(opValue)){
											soapReqMsg = (String)wsini.getValue("CONFIGURED_SOAP_REQUEST",akey);
											break;
										}
									}
								}
							}
							
							System.out.println(" WebServiceTest 2 - Target URL :"+reportingName+"  "+portNo+" - "+wsdl_url+" "+soapUri+" Req.Msg :  "+soapReqMsg+" SoapActionURL :"+wsMethodSOAPAction);								
								
							if(soapUri!=null && !soapUri.equals("") && !soapReqMsg.equals("") && soapReqMsg != null)
							{
								if(wsMethodSOAPAction==null) wsMethodSOAPAction="";
								
								// The timing brackets only the SOAP call, in milliseconds; it is
								// divided by 1000 when reported.
								long operStartTime=System.currentTimeMillis();
								System.out.println(" WebServiceTest 2 - Target URL :"+reportingName+"  "+portNo+" - "+wsdl_url+" "+soapUri+" userName :  "+credName+" pwd :****");								
								
								String operationSOAPResponse=EgSOAPUtil.invokeOperation(soapReqMsg,wsMethodSOAPAction, soapUri, credName, credPwd);

								System.out.println(" WebServiceTest 2 - Target URL :"+reportingName+"  "+portNo+" - "+wsdl_url+" "+soapUri+" responseString :  "+operationSOAPResponse);								
								
								long operEndTime=System.currentTimeMillis();
								
								ArrayList measureList = new ArrayList();
								// Only when the target was available do the HTTP measures and
								// operation results get reported as measured.
								if ((availability == 100)){									
									
									measureList.add(new Double(availability));
									measureList.add(new Double(totalResponseTime));
									measureList.add(new Double(portStatus));

									measureList.add(new Double(tcpConnectionAvailability));

									//Response timings
									measureList.add(new Double(tcpConnectTime));
									measureList.add(new Double(serverResponseTime));

									measureList.add(new Double(responseCode));
									
									// An empty, null or "<Error>" response gives operation status
									// 0 with timing and content at -5.
									if(operationSOAPResponse==null || operationSOAPResponse.equals("") || operationSOAPResponse.startsWith("<Error>") )
									{		
										operationStatus=0;

										operationResponseTime=-5.0;										
										contentLength = -5;		
										contentValidity = -5;								
										
										serviceAvailable = successPercent;
										
										measureList.add(new Double(serviceAvailable));
										measureList.add(new Double(operationStatus));
										measureList.add(new Double(contentLength));
										measureList.add(new Double(contentValidity));									
										measureList.add(new Double(operationResponseTime));	
									}
									else 
									{
										boolean checkContent=false;
										// Without a pattern, content validity is 100; with one it
										// starts at -1 and stays there unless the pattern begins
										// with i or e.
										if(cntPattern!=null && !cntPattern.equals("none")) checkContent=true;									
										
										if(checkContent)
											contentValidity = -1;
										else
											contentValidity = 100;
										
										boolean CEFlag=false, IFlag=false;
										
										if(checkContent && (cntPattern.startsWith("i") || cntPattern.startsWith("I"))) IFlag=true;
										if(checkContent && (cntPattern.startsWith("e") || cntPattern.startsWith("E"))) CEFlag=true;
										
										if(operationSOAPResponse.indexOf("faultcode") == -1)
										{																			
											operationResponseTime=operEndTime-operStartTime;
											operationStatus=1;
											// contentLength is the response length in characters
											// divided by 1024, so a 2048-character response
											// reports 2.0.
											contentLength = operationSOAPResponse.length();
											
											if(contentLength>0) contentLength=contentLength/1024;
											
											if(contentValidity<0){
												// Include mode scores 100 when the text occurs in
												// the response; exclude mode scores 0 when it occurs
												// and 100 when it does not.
												if(IFlag){
													
													boolean match=false;
													if(operationSOAPResponse.indexOf(content)>=0)
														match=true;
													
													if(match)contentValidity = 100;
													else contentValidity = 0;
												}
												else if(CEFlag){
													boolean match=false;
													if(operationSOAPResponse.indexOf(content)>=0)
														match=true;
													
													if(match)contentValidity = 0;
													else contentValidity = 100;
												}
											}
											
											serviceAvailable = successPercent;																		
																								
											measureList.add(new Double(serviceAvailable));
											measureList.add(new Double(operationStatus));
											measureList.add(new Double(contentLength));
											measureList.add(new Double(contentValidity));									
											measureList.add(new Double(operationResponseTime/1000));
										}
										else if(operationSOAPResponse.indexOf("faultcode")>-1)
										{										
											// A SOAP fault gives operation status 0 and -5 for
											// time, length and validity, while serviceAvailable
											// still reports the first-pass percentage.
											operationStatus=0;
											operationResponseTime=-5.0;
											contentLength = -5;	
											contentValidity = -5;									
											String errorMsg="";
											String ddStr="";
											ddStr=operationSOAPResponse.substring(operationSOAPResponse.indexOf("<faultstring"),operationSOAPResponse.lastIndexOf("</faultstring>"));
											
											if(ddStr.startsWith("<faultstring") || ddStr.startsWith("faultstring>"))
												errorMsg=ddStr.substring(ddStr.indexOf(">")+1);
											
											serviceAvailable = successPercent;
											
											measureList.add(new Double(serviceAvailable));
											measureList.add(new Double(operationStatus));
											measureList.add(new Double(contentLength));
											measureList.add(new Double(contentValidity));									
											measureList.add(new Double(operationResponseTime));							
										}
									}
								}	
								else {
									// If the target was unavailable, availability is 0 and all
									// operation measures are -5, with the HTTP measures also -5
									// when the port check failed.
									availability=0;
									if ((portStatus==0)){
										portStatus=-5;
										totalResponseTime=-5.0;
										tcpConnectionAvailability=-5;
	
										//Response timings
										tcpConnectTime = -5;
										serverResponseTime=-5;
										responseCode = -5;
									}
									contentLength = -5;							
									contentValidity = -5;						
									operationStatus=-5;
									operationResponseTime=-5.0;
									serviceAvailable = -5 ;
									
									
									measureList.add(new Double(availability));
									measureList.add(new Double(totalResponseTime));
									measureList.add(new Double(portStatus));
	
									measureList.add(new Double(tcpConnectionAvailability));
	
									//Response timings
									measureList.add(new Double(tcpConnectTime));
									measureList.add(new Double(serverResponseTime));
	
									measureList.add(new Double(responseCode));
									
									measureList.add(new Double(serviceAvailable));
									measureList.add(new Double(operationStatus));
									measureList.add(new Double(contentLength));
									measureList.add(new Double(contentValidity));
									measureList.add(new Double(operationResponseTime));
									
								}
								
								//Add measures for URL , associates it to agent
								addNewMeasure(fKey, measureList);
								// continue skips the fallback row below, so each invoked operation
								// yields exactly one row.
								continue;
							}
							
							// No SOAP URI or request message for this operation
							if(availability==0){
								if ((portStatus==0)){
									portStatus=-5;
									totalResponseTime=-5.0;
									tcpConnectionAvailability=-5;

									//Response timings
									tcpConnectTime = -5;
									serverResponseTime=-5;
									responseCode = -5;
								}
								contentLength = -5;
								contentValidity = -5;
								serviceAvailable = -5;
								operationStatus=-5;
								operationResponseTime=-5.0;
							}
							else {
								serviceAvailable = successPercent;
								operationStatus=0;
								operationResponseTime=-5.0;
								contentLength = -5;
								contentValidity = -5;
							}
							
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(availability));
							measureList.add(new Double(totalResponseTime));
							measureList.add(new Double(portStatus));

							measureList.add(new Double(tcpConnectionAvailability));

							//Response timings
							measureList.add(new Double(tcpConnectTime));
							measureList.add(new Double(serverResponseTime));

							measureList.add(new Double(responseCode));
							
							measureList.add(new Double(serviceAvailable));
							measureList.add(new Double(operationStatus));
							measureList.add(new Double(contentLength));
							measureList.add(new Double(contentValidity));
							measureList.add(new Double(operationResponseTime));
							
							//Add measures for URL , associates it to agent
							addNewMeasure(fKey, measureList);
						}			
					}									
				}						
				// Service 'None' available for this service
				else if(operations.equalsIgnoreCase("None"))
				{
					// This branch applies when operations equals "None" ignoring case for a target
					// found in opensList, and reports a single target row like the no-operation
					// branch.
					if ((availability == 0 && portStatus==0)) {
						portStatus=-5;
						totalResponseTime=-5.0;
						tcpConnectionAvailability=-5;


						//Response timings
						tcpConnectTime = -5;
						serverResponseTime=-5;
						responseCode = -5;
					}
					operationStatus=-5;
					operationResponseTime=-5.0;
					contentLength = -5;	
					contentValidity = -5;
					serviceAvailable = -5;
					
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(availability));
					measureList.add(new Double(totalResponseTime));
					measureList.add(new Double(portStatus));
	
					measureList.add(new Double(tcpConnectionAvailability));
	
					//Response timings
					measureList.add(new Double(tcpConnectTime));
					measureList.add(new Double(serverResponseTime));
	
					measureList.add(new Double(responseCode));
						
					measureList.add(new Double(serviceAvailable));
					measureList.add(new Double(operationStatus));
					measureList.add(new Double(contentLength));
					measureList.add(new Double(contentValidity));
					measureList.add(new Double(operationResponseTime));
					
					
					//Add measures for URL , associates it to agent
					addNewMeasure(key, measureList);
				}
				// Advancing the index keeps the credential, content and encoding lists aligned
				// with the next WSDL_URL entry.
				countOfIndex++;
			}
		} catch(Exception e) {
			System.err.println("Exception occurred in WebServiceTest - computeMeasures!!..");
            e.printStackTrace();
		}
	}
	
	/**
	 * Returns the fault list for the target, or an empty list; ddHash is null until
	 * computeMeasures has run, so calling this earlier throws.
	 */
	public ArrayList getFaultOperations(String tarNAme){
			
			ArrayList fopens=new ArrayList();
		
			if(ddHash.containsKey(tarNAme)){
				fopens=(ArrayList)ddHash.get(tarNAme);
			}
			
			return fopens;
	}
	
	
	/*
	 * Starts an SSLWebServerHelperThread for the host and port and waits
	 * up to twice the timeout (four times for timeouts of at most one
	 * second) for it to finish. Returns the thread's status, or false
	 * after interrupting it on timeout.
	 */
	private boolean doesConnectionExist(String Host, int port) {
		
		// A helper thread is created for every port check, for http and https alike, and sh is
		// dropped on timeout.
		sh = new SSLWebServerHelperThread(Host, port,timeOut);
		
		long l1=0;
		long incrWaitTime = 5;
		long maxWaitTime=timeOut;
		// Short timeouts get a larger multiple: 500 ms waits up to 2000 ms, while 15000 ms waits
		// up to 30000 ms.
		if(maxWaitTime<=1000)
			maxWaitTime=maxWaitTime*4;
		else maxWaitTime=maxWaitTime*2;
		// Now sleep so it can connect
		while (true){
			//check if the connection is established
			suspendForPeriod(incrWaitTime);
			
			if(sh.done){
				return sh.status;
			}
			// l1 adds the requested intervals rather than measured time, and suspendForPeriod
			// sleeps at least 25 ms per call, so real elapsed time can exceed l1.
			l1 += incrWaitTime;
			if ( (l1>=maxWaitTime) ) {
				sh.interrupt();
				Thread.currentThread();
				Thread.yield();
				sh = null;
				return false;
			}	
			
			// Intervals grow 5, 10, 15 and then stay at 15 ms, trimmed near the end so l1 lands
			// exactly on maxWaitTime.
			incrWaitTime *= 2;
			if (incrWaitTime > 15)
				incrWaitTime = 15;
			if ( (maxWaitTime - l1) < incrWaitTime)
				incrWaitTime = maxWaitTime - l1;
		}
	}
		
	//suspends invocation of main thread 
	private void suspendForPeriod(long periodToSleep) {
		// Sleeps until a fixed end time, so an interrupted sleep is resumed for the remainder
		// rather than restarted.
		long endTime = System.currentTimeMillis() + periodToSleep;
		
		long remainingSleepTime;
		remainingSleepTime = periodToSleep; 
	
		// Each sleep lasts at least 25 ms, so a 5 ms request sleeps about 25 ms and the end time
		// can be overshot by up to that much.
		while (remainingSleepTime > 0) {
			
			// Try to sleep for more than 25 msec at the least!
			if ( remainingSleepTime < 25)
				remainingSleepTime = 25;
			
			try {
				Thread.sleep(remainingSleepTime);
				
			} catch (Exception e) {
			}
			remainingSleepTime = endTime - System.currentTimeMillis();
		}
	}
	
	/**
	 * Puts back only the saved values that were non-null; a property absent before the check is
	 * left as it is now.
	 */
	private void resetHttpProps() {
		
		try {
			
			// The https properties are restored only for https URLs, mirroring where they were
			// saved in computeMeasures.
			if (urlString.startsWith("https")) {
				if (sysHttpsProxyHost != null)
					System.getProperties().put("https.proxyHost",sysHttpsProxyHost);
				if (sysHttpsProxyPort != null)
					System.getProperties().put("https.proxyPort",sysHttpsProxyPort);
				if (sysHttpsProxySet != null)
					System.getProperties().put("https.proxySet",sysHttpsProxySet);
				if (sysPackage != null)
					System.getProperties().put("java.protocol.handler.pkgs",sysPackage);
			}
			
			if (sysProxyHost != null)
				System.getProperties().put("proxyHost",sysProxyHost);
			if (sysProxyPort != null)
				System.getProperties().put("proxyPort",sysProxyPort);
			if (sysProxySet != null)
				System.getProperties().put("proxySet",sysProxySet);
			
		} catch (Exception e) {
			
			if(debug) {
				System.out.println("Stage 6");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs one measurement pass from the command line; the empty Hashtable is not read by
	 * computeMeasures.
	 */
	public static void main(String[] args) {
		WebServiceTest alfw = new WebServiceTest(args);
		alfw.computeMeasures(new Hashtable());
	}
}
