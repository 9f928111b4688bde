/*
 * Polls an HMC REST API and stores the raw XML replies for other code to read. collectMeasures
 * logs on with a PUT to get an X-API-Session token and caches the managed system UUIDs if the one
 * for hmcServerName is missing. It then GETs the managed system, its VirtualIOServer list and its
 * LogicalPartition list, and puts each body into the static measureHashTable under
 * reportingName-prefixed keys. Instances with the same reportingName share one lock object from
 * syncHash and one last-run time in lastTimeHash, which limits collection to about once per
 * measure period. parsingValues and Recra flatten Atom entries into Hashtables of colon-joined tag
 * keys.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class HMCpSeriesTestBase extends GenericTest {
	
	/**
	 * Static lock held only while an entry is added to, or read from, syncHash. new String gives
	 * an object distinct from any interned "HMCServer" literal.
	 */
	private static String globalSync = new String("HMCServer");
	
	/**
	 * The constructor replaces this with the shared per-reportingName lock string, so instances
	 * with the same reportingName run collectMeasures one at a time.
	 */
	public String sync = new String("HMC");
	
	/**
	 * Maps reportingName to the lock string used as sync. Entries are only created under
	 * globalSync, so each reportingName gets exactly one lock object.
	 */
	public static Hashtable syncHash = new Hashtable();
	
	/**
	 * Maps reportingName to a Long holding the time in ms of the last completed collection.
	 * getObjects reads it and fillObjects writes it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Shared output table. Keys are reportingName plus ":AccessToken", ":ManagedSystem",
	 * ":VirtualIOServer" or ":LogicalPartition", and values are response bodies or empty strings.
	 */
	public static Hashtable measureHashTable = new Hashtable();

	/**
	 * Maps "reportingName:systemName" to that system's entry id. The lookup fills in every system
	 * returned by the HMC, not only hmcServerName.
	 */
	public static Hashtable managedSystemUUIDHash = new Hashtable();

    /**
     * Scratch table that Recra writes into. parsingValues replaces it with a new table before each
     * entry, so every table in its result list belongs to one entry.
     */
    public static Hashtable dd = new Hashtable();
    
    /**
     * Local copy of the shared last-run time. It is 0 until the first completed run, so the first
     * call is never throttled.
     */
    private long lastTime = 0;
	
	public boolean isDebugOn = true;
	
	/**
	 * Set true only when Is_managed_by_hmc is "true" or "yes" in any letter case. Any other
	 * non-blank value sets it false, and a blank or missing value leaves it false.
	 */
	private boolean isManagedByHMC = false;
	    
	/**
	 * The system name used as the UUID lookup key. It is Real_serverName, trimmed, unless that is
	 * blank, "none" or "null", in which case reportingName is used.
	 */
	private String hmcServerName = null;
	
	private String mgt_server_ip = null;
	
	private String mgt_username = null;
	
	private String mgt_password = null;
	
	private String hmc_server_ip = null;
	
	private String hmc_UserName = null;
	
	private String hmc_Password = null;
	
	public HMCpSeriesTestBase(String[] initData) {
		super(initData);
		this.needAgentlessDD = true;
		// The first instance for a reportingName creates its lock string and a zero last-run time,
		// and later instances reuse both. new String(reportingName) makes the lock a separate
		// object from the reportingName string itself.
		synchronized (globalSync) {
			if ( (String) syncHash.get(reportingName) == null ) {
				String temp_sync_str = new String(reportingName);
				syncHash.put( reportingName, temp_sync_str);
				Long templastTime = new Long(lastTime);
				lastTimeHash.put(reportingName, templastTime);
			}
			this.sync = (String) syncHash.get(reportingName);
		}
		/*
		 * Managed system details
		 */
		mgt_server_ip = getValueForParam("Management_server_ip");
		mgt_username = getValueForParam("Management_user");
		mgt_password = getValueForParam("Management_password");
		/*
		 * HMC server details
		 */
		hmc_server_ip = getValueForParam("HMC_server_ip");
		hmc_UserName = getValueForParam("HMC_console_username");
		hmc_Password = getValueForParam("HMC_console_password");
		// Is this ManagedSystem is managed by HMC.
		String tempValue = getValueForParam("Is_managed_by_hmc");
		if ( tempValue != null && tempValue.trim().length() > 0 ) { 
			if ( tempValue.equalsIgnoreCase("true") || tempValue.equalsIgnoreCase("yes")) {
				isManagedByHMC = true;
			} else {
				isManagedByHMC = false;
			}
		}
		// Get hmc server name.
		String hmcServer = getValueForParam("Real_serverName");
		// For example, Real_serverName "None" fails the equalsIgnoreCase check and hmcServerName
		// falls back to reportingName.
		if ( hmcServer != null && hmcServer.length() > 0 && !hmcServer.equalsIgnoreCase("none") && !hmcServer.equalsIgnoreCase("null") ) {
			hmcServerName = hmcServer.trim();
		} else {
			hmcServerName = reportingName;
		}
	}
	
	/**
	 * Writes lastTime back to the shared table. On the error paths lastTime still holds the
	 * previous value, so the next call is not throttled by the failed attempt.
	 */
	private void fillObjects() {
		Long templastTime = new Long(this.lastTime);
		lastTimeHash.put(reportingName, templastTime);
	}

	/**
	 * Reloads the shared last-run time and lock. It must run before the throttle check so that
	 * another instance's recent run is seen.
	 */
	private void getObjects() {
		Long templastTime = (Long) lastTimeHash.get(reportingName);
		if ( templastTime != null)
			this.lastTime = templastTime;
		sync = (String) syncHash.get(reportingName);
	}
	
    /**
     * GETs the managed system list, flattens each "entry" element with parsingValues, and pairs
     * each SystemName with the entry's id text. An entry that lacks either value is skipped.
     * Errors are printed and leave the table as it was.
     */
    private void getManagedSystemUUID(String tokenValue) {
    	try {
            String apiCmd = "https://" + hmc_server_ip + ":12443/rest/api/uom/ManagedSystem";
            String tokResult = getCommandExec(apiCmd,tokenValue);
            if ( tokResult == null || tokResult.trim().length() == 0 )
                return;
            ArrayList al_list = parsingValues(tokResult, "entry");
            if ( al_list == null || al_list.size() == 0 )
                return;
            int lsize = al_list.size();
            Hashtable h_temp = null;
            for ( int i = 0; i < lsize; i++ ) {
                String systemName = "";
                String uuid = "";
                h_temp = (Hashtable) al_list.get(i);
                if ( h_temp == null || h_temp.size() == 0 )
                    continue;
                // Recra names text values "parentTag:tag". <entry><id>x</id></entry> gives
                // "entry:id" = "x", and the SystemName key follows the same rule.
                if ( h_temp.containsKey("ManagedSystem:ManagedSystem:SystemName") )
                    systemName = (String) h_temp.get("ManagedSystem:ManagedSystem:SystemName");
                if ( h_temp.containsKey("entry:id") ) 
                    uuid = (String) h_temp.get("entry:id");
                if ( systemName == null || systemName.trim().length() == 0 )
                    continue;
                if ( uuid == null || uuid.trim().length() == 0 )
                    continue;
                managedSystemUUIDHash.put((reportingName + ":" + systemName), uuid);
            }

			if ( isDebugOn )
				System.out.println("[HMCpSeriesTestBase] [getManagedSystemUUID] managedSystemUUIDHash ==> " + managedSystemUUIDHash);
    	} catch( Exception e ) {
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Runs at most once per period for each reportingName: login, optional UUID lookup, then the
	 * three data fetches. The whole sequence runs inside the shared lock.
	 */
	public void collectMeasures() {

		synchronized (sync) {
			try {
				getObjects();
				long currentTime = System.currentTimeMillis();
				// For example, with measurePeriod 300000 the limit is 270000, so a call made
				// 200000 ms after the last completed run returns without doing anything.
				if (currentTime - lastTime < (long) (0.9 * measurePeriod))
				{
					return;
				}
				if ( isDebugOn )
					System.err.println("[" + reportingName + "] [HMCpSeriesTestBase] " + "loginToHMC start time ->" + new Date());
				String tokenValue = loginToHMC();
				// An empty token skips the fetches and leaves lastTime unchanged, so the next call
				// tries to log on again.
				if ( tokenValue != null && tokenValue.trim().length() != 0 ) {
	                // Get managed system uuid
					if ( managedSystemUUIDHash != null && !managedSystemUUIDHash.containsKey(reportingName + ":" + hmcServerName)) {
						getManagedSystemUUID(tokenValue);
					} 

					measureHashTable.put(reportingName +  ":AccessToken", String.valueOf(tokenValue));
					executeCommands(tokenValue);

					if ( isDebugOn )
						System.err.println("[" + reportingName + "] [HMCpSeriesTestBase] " + "loginToHMC end time ->" + new Date());

					// executeCommands catches its own exceptions, so a run counts as completed
					// once a token was obtained, even if the fetches failed.
					lastTime = currentTime;
					fillObjects();
				} else {
					System.err.println("[HMCpSeriesTestBase] tokenValue is empty so test is not running !!!");
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", "HMCpSeriesTestBase", EgInstallInfo.getStackTraceAsString(e));
				fillObjects();
			}
		}
	}

	/**
	 * Fetches the managed system, VirtualIOServer and LogicalPartition feeds with the session
	 * token and stores each body. With no cached UUID, tempUUID stays empty and the paths are
	 * built without an id.
	 */
	public void executeCommands(String tokenValue) {
		try {
            String tempUUID = "";
            if ( managedSystemUUIDHash != null && managedSystemUUIDHash.containsKey((reportingName + ":" + hmcServerName))) {
            	tempUUID = (String) managedSystemUUIDHash.get(reportingName + ":" + hmcServerName);
            }
            
        	// ManagedSystem
        	StringBuffer apiCmds = new StringBuffer();
	        apiCmds.append("https://" + hmc_server_ip + ":12443/rest/api/uom/ManagedSystem/" + tempUUID);
	        String apiCmd=apiCmds.toString();
	        String managedSyRes = getCommandExec(apiCmd,tokenValue);

	        // VIOS
        	StringBuffer urlcmd = new StringBuffer();
        	urlcmd.append("https://").append(hmc_server_ip).append(":12443/").append("/rest/api/uom/ManagedSystem/").append(tempUUID)
            .append("/").append("VirtualIOServer");
            String apiCmd1=urlcmd.toString();
            String resultVIO=getCommandExec(apiCmd1,tokenValue);
            
            // LPAR
	        StringBuffer azz = new StringBuffer();
	        azz.append("https://").append(hmc_server_ip).append(":12443/rest/api/uom/ManagedSystem/").append(tempUUID).append("/LogicalPartition");
	        String apiCmd2=azz.toString();
	        String resultLPAR=getCommandExec(apiCmd2,tokenValue);

	        // Managed System
            if ( managedSyRes != null && managedSyRes.trim().length() > 0) {
    			measureHashTable.put((reportingName + ":ManagedSystem"), String.valueOf(managedSyRes));
            } else {
    			measureHashTable.put((reportingName + ":ManagedSystem"), new String());
            }

            // VirtualIOServer 
            if ( resultVIO != null && resultVIO.trim().length() > 0) {
    			measureHashTable.put((reportingName + ":VirtualIOServer"), String.valueOf(resultVIO));
            } else {
    			measureHashTable.put((reportingName + ":VirtualIOServer"), new String());
            }
            
            // LogicalPartition
            if ( resultLPAR != null && resultLPAR.trim().length() > 0) {
    			measureHashTable.put((reportingName + ":LogicalPartition"), String.valueOf(resultLPAR));
            } else {
    			measureHashTable.put((reportingName + ":LogicalPartition"), new String());
            }
            
			if ( isDebugOn )
				System.out.println("[HMCpSeriesTestBase] measureHashTable ==> " + measureHashTable);

		} catch ( Exception e ) {
			logToErrorFile("ERROR", "HMCpSeriesTestBase", EgInstallInfo.getStackTraceAsString(e));
			// Writes back the unchanged lastTime.
			fillObjects();
		}
	}

    /**
     * Sends a GET with the session token in the X-API-Session header. It returns the non-blank
     * lines of the body joined together with no line breaks, or "" on a non-200 status or an
     * exception. A new client is built for each call and closed in finally.
     */
    public String getCommandExec(String apiCmd,String tokenValue) {
    	String result = "";
    	CloseableHttpClient httpClient = null;
    	CloseableHttpResponse httpResponse = null;
    	try {
            httpClient = createAcceptSelfSignedCertificateClient();
            HttpGet getRequest = new HttpGet(apiCmd);
            getRequest.setHeader("Accept", "application/atom+xml; charset=UTF-8");
            getRequest.setHeader("Content-Type", "application/atom+xml");
            getRequest.setHeader("X-API-Session", tokenValue);
            httpResponse = httpClient.execute(getRequest);
            if ( isDebugOn )
                System.out.println("[HMCpSeriesTestBase] apiCmd => " + apiCmd + " code =>" + httpResponse.getStatusLine().getStatusCode());
            // The reader is opened before the status check, but it is only read when the status is
            // 200.
            BufferedReader br = new BufferedReader(new InputStreamReader((httpResponse.getEntity().getContent())));
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                System.out.println("Failed : Error is " + httpResponse.getStatusLine());
                return "";
            }
            String output = "";
            while ( (output = br.readLine()) != null) {
                if ( output == null || output.trim().length() == 0 )
                    continue;
                result = result + output;
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (httpClient != null )
					httpClient.close();
				if (httpResponse != null)
					httpResponse.close();
			} catch(Exception e) {
				
			}
		}
		return result;
    }

    /**
     * Logs on with a PUT that carries the XML-escaped user name and password, then parses the
     * reply. It returns the text of the X-API-Session element under LogonResponse, or "" on a
     * non-200 status or any failure.
     */
    public String loginToHMC() {
    	String URL = "https://" + hmc_server_ip + ":12443/rest/api/web/Logon";
    	CloseableHttpClient httpClient = null;
    	CloseableHttpResponse rest_resp = null;
    	String postData = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LogonRequest xmlns=\"http://www.ibm.com/xmlns/systems/power/firmware/web/mc/2012_10/\" schemaVersion=\"V1_1_0\"><Metadata><Atom/></Metadata><UserID kb=\"CUR\" kxe=\"false\">" + escapeXml(hmc_UserName) + "</UserID><Password kb=\"CUR\" kxe=\"false\">" + escapeXml(hmc_Password) + "</Password></LogonRequest>";
    	String tokValue = "";
    	try {
    		httpClient = createAcceptSelfSignedCertificateClient();
            HttpPut putRequest = new HttpPut(URL);
            putRequest.setHeader("Accept", " application/vnd.ibm.powervm.web+xml; type=LogonResponse");
            putRequest.setHeader("Content-Type", " application/vnd.ibm.powervm.web+xml; type=LogonRequest");
            putRequest.setHeader("X-Audit-Mememto", "test");
            StringEntity input = new StringEntity(postData);
            putRequest.setEntity(input);
            rest_resp = httpClient.execute(putRequest);
            BufferedReader br = new BufferedReader(new InputStreamReader((rest_resp.getEntity().getContent())));
            if (rest_resp.getStatusLine().getStatusCode() != 200) {
                System.out.println("Failed : Error is " + rest_resp.getStatusLine());
                return tokValue;
            }
            String output = "";
            String temp = "";
            String sessionId = "";
            while ( (output = br.readLine()) != null) {
                if ( output == null || output.trim().length() == 0 )
                    continue;
                temp = temp + output;
            }
            try {
                // External entities and external DTDs are switched off, so parsing uses only the
                // reply text.
                DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs from the response
                dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(temp));
                Document doc = dbuilder.parse(is);
                NodeList elements = doc.getElementsByTagName("LogonResponse");
                // If the reply held more than one LogonResponse, the value from the last one would
                // win.
                for (int k = 0; k < elements.getLength(); k++) {
                    Element elementx = (Element) elements.item(k);
                    if ( elementx != null ) {
                        sessionId = (String) getXmlParsing(elementx, "X-API-Session");
                        tokValue = sessionId;
                    }
                }
            } catch (Exception e) {
                logToErrorFile("ERROR","[HMCpSeriesTestBase]",EgInstallInfo.getStackTraceAsString(e));
            }
    	} catch ( Exception e ) {
    		logToErrorFile("ERROR","[HMCpSeriesTestBase]",EgInstallInfo.getStackTraceAsString(e));
    	} finally {
    		try { 
                if (httpClient != null)
                	httpClient.close();
                if (rest_resp != null )
                	rest_resp.close();
            } catch ( Exception e ) {

            }
    	}
		// Logs only whether a token arrived, never the token itself.
		if ( isDebugOn )
			System.out.println("[HMCpSeriesTestBase] tokValue ==> " + ((tokValue != null && tokValue.length() > 0) ? "<received>" : "<empty>"));
    	return tokValue;
    }

    /*
     * Escapes XML special characters in values placed into the logon request
     */
    private static String escapeXml(String value) {
        // Replaces '&' first so that entities added by the later replacements are not escaped
        // again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        if (value == null)
            return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /*
     * Parse the XML based on the given names
     */
    private String getXmlParsing(Element element, String eleObj) {
        // Searches descendants named eleObj in document order and returns the trimmed value of the
        // first child node of the first match that has one. Returns null when nothing is found or
        // an exception is logged.
        String var_val = null;
        try {
            NodeList elementLst = element.getElementsByTagName(eleObj);
            if (elementLst != null) {
                int size = elementLst.getLength();
                for (int pp = 0; pp < size; pp++) {
                    Element element1 = (Element) elementLst.item(pp);
                    if (element1 != null) {
                        NodeList textElmtLst = element1.getChildNodes();
                        if (textElmtLst != null) {
                            int size1 = textElmtLst.getLength();
                            for (int qq = 0; qq < size1; qq++) {
                                Node child = textElmtLst.item(qq);
                                if (child == null)
                                    continue;
                                var_val = child.getNodeValue();
                                if (var_val == null || var_val.trim().length() == 0)
                                    var_val = null;
                                var_val = var_val.trim();
                                return var_val;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "[HMCpSeriesTestBase]", EgInstallInfo.getStackTraceAsString(e));
        }
        return var_val;
    }
    
    /*
     * Parsing the values and making structure
     */

    public ArrayList parsingValues(String objXML,String ioName) {
    DocumentBuilderFactory dbFactory=null;
    DocumentBuilder dBuilder = null;
    InputSource is = null;
    Document doc = null;
    ArrayList outList=new ArrayList();
    try {
    	dbFactory=DocumentBuilderFactory.newInstance();
    	// Do not resolve external entities or DTDs from the response
    	dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	dBuilder=dbFactory.newDocumentBuilder();
    	is = new InputSource();
    	is.setCharacterStream(new StringReader(objXML));
    	doc = dBuilder.parse(is);
        NodeList nodeList11 = doc.getElementsByTagName(ioName);
        ArrayList dataList=new ArrayList();
        if(nodeList11!=null){
            int nodesNo=nodeList11.getLength();
            for ( int i = 0; i < nodeList11.getLength(); i++ ) {
                Node rootNode = nodeList11.item(i);
                // A new dd for each entry keeps keys from earlier entries out of this entry's
                // table, because Recra fills dd and returns it.
                dd=new Hashtable();
                outList.add(Recra(rootNode,""));
            }

        }
        }
        catch (Exception iException) {
    		String stackTrace = EgInstallInfo.getStackTraceAsString(iException);
    		logToErrorFile(entity, "Error", stackTrace);
    		return outList;
    	}

        return outList;
    }
    
    /**
     * Walks the subtree depth-first and fills dd. Attributes go in as "tag:attr". A repeated
     * attribute key is stored as "parentTag:tag:attr" instead, so the first occurrence keeps the
     * short key. Each non-blank text goes in as "parentTag:tag", and later duplicates overwrite
     * earlier ones. The same dd is returned.
     */
    public Hashtable Recra(Node node,String id) {
        // put the node attributes and text values into dd
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element tempElement = (Element)node;
            NamedNodeMap listOfAttributes=tempElement.getAttributes();
            StringBuffer sb=new StringBuffer();
            for(int j=0;j<listOfAttributes.getLength();j++){
                Node attri_n=listOfAttributes.item(j);
                // Attributes of a protocol element are not stored. Its name attribute becomes the
                // prefix for text keys below it.
                if(tempElement.getTagName().equalsIgnoreCase("protocol")){
                    if(attri_n.getNodeName().equalsIgnoreCase("name")){
                        id=attri_n.getNodeValue();
                    }
                }else if(dd.containsKey(tempElement.getTagName()+":"+attri_n.getNodeName())){
                    Node parent_n=node.getParentNode();
                    dd.put(parent_n.getNodeName()+":"+tempElement.getTagName()+":"+attri_n.getNodeName(),attri_n.getNodeValue());
                }else{
                    dd.put(tempElement.getTagName()+":"+attri_n.getNodeName(),attri_n.getNodeValue());
                }
            }
            for(Node nodeName = tempElement.getFirstChild(); nodeName != null; nodeName = nodeName.getNextSibling()){
                String second="";
                if(nodeName.getNodeType()==Node.TEXT_NODE){
                    Text text=(Text)nodeName;
                    String s=((Text) text).getData().trim();
                    if(s==null||s.trim().length()==0)continue;
                    second=nodeName.getParentNode().getParentNode().getNodeName()+":"+tempElement.getNodeName();
                    String textVal=((Text)text).getData().trim();
                    // The prefix is cleared only in this call, while the caller keeps its own
                    // copy. <protocol name="p"><a>1</a><b>2</b></protocol> gives "p:protocol:a" =
                    // "1" and "p:protocol:b" = "2".
                    if(id!=null && id.length()>0) {
                        dd.put(id+":"+nodeName.getParentNode().getParentNode().getNodeName()+":"+tempElement.getNodeName(),s);
                        id="";
                    }
                    else {
                        dd.put(nodeName.getParentNode().getParentNode().getNodeName()+":"+tempElement.getNodeName(),s);
                    }
                }
                // Every child, text nodes included, is passed down. Non-element nodes fall through
                // and return dd unchanged.
                Recra(nodeName,id);
            }
        }
        return dd;
}

    /**
     * Builds a client whose SSL context accepts self-signed certificate chains through
     * TrustSelfSignedStrategy and does no hostname check. Because the connection manager is marked
     * as shared, closing the client does not shut it down.
     */
    private static CloseableHttpClient createAcceptSelfSignedCertificateClient()
        throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {

         // use the TrustSelfSignedStrategy to allow Self Signed Certificates
         SSLContext sslContext = SSLContextBuilder.create()
                                             .loadTrustMaterial(new TrustSelfSignedStrategy())
                                             .build();

        // disable hostname verification.
        NoopHostnameVerifier allowAllHosts = new NoopHostnameVerifier();

        // create an SSL Socket Factory to use the SSLContext with the trust self signed certificate strategy
        // and allow all hosts verifier.
        SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext, allowAllHosts);

     // finally create the HttpClient using HttpClient factory methods and assign the ssl socket factory
        return HttpClients
                .custom()
                .setConnectionManagerShared(true)
                .setSSLSocketFactory(connectionFactory)
                .build();
    }

}
