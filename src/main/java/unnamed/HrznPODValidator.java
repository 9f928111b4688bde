/*
 * Parses "name:value" arguments into a host, a port and parallel arrays of servers, users,
 * passwords and domains, then immediately tests a login to each server over HTTPS and records the
 * outcome as messages. The constructor fills the arrays and calls validate, which calls
 * getConnection. getConnection posts JSON credentials to each server's login URL in order and
 * stops at the first 200 response. Messages are a label and a result joined by "$#$", read back
 * through getValidationMsgs. getConnection overwrites the shared fields host and message, and
 * validate reads them to build the failure text.
 */
package unnamed;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

public class HrznPODValidator extends EgServerValidator
{
	private String host = "";
	private String portNo = "";

	private String message = "";
	
	/**
	 * Entries look like "POD Connectivity$#$OK": a label, the "$#$" separator, then the result.
	 */
	private ArrayList validationMsgs = new ArrayList();

	/**
	 * Parallel arrays where index i of each describes one login attempt; the user, password and
	 * domain arrays take their length from the server count.
	 */
	private String[] conn_server_array = null;
	private String[] user_array = null;
	private String[] pass_array = null;
	private String[] domain_array = null;

	
	
	public HrznPODValidator(String[] args, Boolean blnCheckVersion)
	{
		super(args);
		if( args != null && args.length > 0 ) {
			// Token count of the server list; the user, password and domain arrays are sized from
			// it, so -Connection_server_name must come before those arguments or they are sized 0.
			int countBfrTkn = 0;
			for(int argsCntr=0; argsCntr<args.length; argsCntr++) {
				Object l_OErr = null;
				String l_SCrntArg = args[argsCntr];
				// Splits at the first colon only, so "-host:a:b" gives the name "-host" and the
				// value "a:b"; an argument without a colon makes substring throw
				// StringIndexOutOfBoundsException.
				String l_SArgName = l_SCrntArg.substring(0, l_SCrntArg.indexOf(":"));
				String l_SArgValue = l_SCrntArg.substring(l_SCrntArg.indexOf(":") + 1);
				
				if( l_SArgName != null && l_SArgValue != null ) {
					l_SArgName = l_SArgName.trim();
					l_SArgValue = l_SArgValue.trim();
					
					if( l_SArgName.equalsIgnoreCase("-host") ) {
						host = l_SArgValue;
						
					} else if( l_SArgName.equalsIgnoreCase("-port") ) {
						portNo = l_SArgValue;
						
					} else if( l_SArgName.equalsIgnoreCase("-Connection_server_name") ) {
						StringTokenizer tknCnsttrNme = new StringTokenizer(l_SArgValue, ",");
						int tknCnsttrCnt = tknCnsttrNme.countTokens();
						countBfrTkn = tknCnsttrCnt;
						conn_server_array = new String[tknCnsttrCnt];
						
						for( int ccntr1 = 0; ccntr1 < tknCnsttrCnt; ccntr1++ ) {
							conn_server_array[ccntr1] = (String)tknCnsttrNme.nextToken();
						}

					} else if( l_SArgName.equalsIgnoreCase("-User_name") ) {
						StringTokenizer tknCnsttrNme = new StringTokenizer(l_SArgValue, ",");
						int tknCnsttrCnt = countBfrTkn;
						user_array = new String[tknCnsttrCnt];
						
						// Reads exactly countBfrTkn tokens; fewer names than servers makes
						// nextToken throw NoSuchElementException, and extra names are ignored.
						for( int ccntr1 = 0; ccntr1 < tknCnsttrCnt; ccntr1++ ) {
							user_array[ccntr1] = (String)tknCnsttrNme.nextToken();
						}
					
					} else if( l_SArgName.equalsIgnoreCase("-Password") ) {
						// The decrypted text is cut at the first "~EG~" and split on "#~#", so
						// "p1#~#p2~EG~x" yields the passwords "p1" and "p2".
						String tmpString = com.eg.EgCrypt.decrypt(l_SArgValue);
						
						int indxEGHk = tmpString.indexOf("~EG~");
						if(indxEGHk != -1) {
							tmpString = tmpString.substring(0, indxEGHk);
						}

						ArrayList pswdList = new ArrayList();
						pswdList = myTokenizer(tmpString, "#~#");
					
						int tknCnsttrCnt = countBfrTkn;
						pass_array = new String[tknCnsttrCnt];
						// pswdList is null when the decrypted text is empty, and get throws when
						// there are fewer passwords than servers.
						for( int ccntr1 = 0; ccntr1 < tknCnsttrCnt; ccntr1++ ) {
							String passwd = (String)pswdList.get(ccntr1);
							pass_array[ccntr1] = passwd;
						}

					} else if( l_SArgName.equalsIgnoreCase("-Domain_name") ) {
						StringTokenizer tknCnsttrNme = new StringTokenizer(l_SArgValue, ",");
						int tknCnsttrCnt = countBfrTkn;
						domain_array = new String[tknCnsttrCnt];
						
						for( int ccntr1 = 0; ccntr1 < tknCnsttrCnt; ccntr1++ ) {
							domain_array[ccntr1] = (String)tknCnsttrNme.nextToken();
						}
					}
				}
			}
		}
		// Replaced just before validate, so the list holds only the messages from this run.
		validationMsgs = new ArrayList();
		validate();
	}

	
	
	public void validate() 
	{
		try {
			// isIPReachable only decides which Host IP/Name message goes with a failed login.
			if (!getConnection()) {
				if (!isIPReachable()) {
					// message can still be empty here, for example when every entry was skipped
					// for blank fields and no server answered 401.
					validationMsgs.add("POD Connectivity$#$Failed - " + message);
					validationMsgs.add("Host IP/Name$#$" + "Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
					return;
				} else {
					validationMsgs.add("POD Connectivity$#$Failed - " + message);
					validationMsgs.add("Host IP/Name$#$OK");
					return;
				}
			}
			validationMsgs.add("POD Connectivity$#$OK");
			validationMsgs.add("Host IP/Name$#$OK");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getConnection() 
	{
		boolean isConnect = false;
		CloseableHttpClient httpClient = null;
		CloseableHttpResponse response = null;
		Object l_OErr = null;

		try {
			// Servers are tried in list order; an entry with any blank field is skipped, and the
			// first 200 response ends the loop.
			if (conn_server_array != null && conn_server_array.length > 0 ) {
				for(int argsCntr=0, kntLgth=conn_server_array.length; argsCntr < kntLgth; argsCntr++) {
					String l_SConnSrvrTmpNme = conn_server_array[argsCntr];
					String l_SConnSrvrNme = null;
					if( l_SConnSrvrTmpNme == null || l_SConnSrvrTmpNme.trim().length() == 0 )
						continue;
					l_SConnSrvrNme = l_SConnSrvrTmpNme.trim();
					// host tracks the server being tried, so the exception message below names it.
					host = l_SConnSrvrNme;
					String restUrl = "https://" + l_SConnSrvrNme + "/view-vlsi/rest/v1/login";
					// The user, password and domain arrays are read at the server's index; if one
					// is null or shorter, the exception lands in the catch below.
					String userNme = (String)user_array[argsCntr];
					String pswd = (String)pass_array[argsCntr];
					String domainNme = (String)domain_array[argsCntr];
					if((userNme == null) || (userNme.trim().length() == 0)) continue;
					if((pswd == null) || (pswd.trim().length() == 0)) continue;
					if((domainNme == null) || (domainNme.trim().length() == 0)) continue;
					if((l_SConnSrvrNme == null) || (l_SConnSrvrNme.trim().length() == 0)) continue;
					System.out.println("[HrznPODValidator] the given crdential is ==>" + l_SConnSrvrNme + " user ->" + userNme + " password ->" + "****" + " domain ->" + domainNme);
					httpClient = createAcceptSelfSignedCertificateClient();
					HttpPost request = new HttpPost(restUrl);
					request.setHeader("Accept", "application/json");
					request.setHeader("Content-type", "application/json");
					// escapeJson keeps quotes and backslashes in the credentials from ending the
					// JSON string early, so a"b is sent as a\"b.
					String jsonPayload = "{\"name\":\"" + escapeJson(userNme) + "\",\"passwd\":\"" + escapeJson(pswd) + "\",\"domain\":\"" + escapeJson(domainNme) + "\"}";
					request.setEntity(new StringEntity(jsonPayload));
					response = httpClient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					System.out.println("[HrznPODValidator] responsecode ==>" + responseCode);
					if ( responseCode == 200) {
						isConnect = true;
						break;
					} else {
						// Only a 401 sets message; any other non-200 code leaves message unchanged
						// and moves on to the next server.
						if ( responseCode == 401) {
							message = "Invalid username/password : logon denied";
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// This text already has the label$#$result shape, and validate appends it after its
			// own "Failed - " prefix.
			message = "Host IP/Name$#$" + "Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable";
		} finally {
			try {
				if (httpClient != null )
					httpClient.close();
				if (response != null) {
					response.close();
				}
			} catch (Exception ignore) {
			}
		}
		return isConnect;
	}

	// escapes backslashes and quotes so the value stays inside its JSON string
	private static String escapeJson(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static CloseableHttpClient createAcceptSelfSignedCertificateClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        // use the TrustSelfSignedStrategy to allow Self Signed Certificates
        SSLContext sslContext = SSLContextBuilder.create().loadTrustMaterial(new TrustSelfSignedStrategy()).build();
        // disable hostname verification
        NoopHostnameVerifier allowAllHosts = new NoopHostnameVerifier();
        // create an SSL Socket Factory to use the SSLContext with the trust self signed certificate strategy
        // and allow all hosts verifier.
        SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext, allowAllHosts);
        // finally create the HttpClient using HttpClient factory methods and assign the ssl socket factory
        return HttpClients.custom().setSSLSocketFactory(connectionFactory).build();
    }
	
	/**
	 * Splits on a delimiter of any length and keeps empty pieces: with "#~#", "a#~##~#b" gives
	 * "a", "", "b", and a string without the delimiter gives a one-item list. Null or empty input
	 * returns null rather than an empty list.
	 */
	public ArrayList myTokenizer(String inputStr, String delimiter) {
		if(inputStr == null || inputStr.length() == 0) {
			return null;
		}

		ArrayList list = new ArrayList();
		Object l_OErr = null;

		int dlmtrIndx = inputStr.indexOf( delimiter );
		int dlmtrLgth = delimiter.length();
		int beginIndex = 0;

		while ( dlmtrIndx >=0 )   
		{
			list.add( inputStr.substring( beginIndex, dlmtrIndx ) );
			beginIndex = dlmtrIndx + dlmtrLgth;
			dlmtrIndx = inputStr.indexOf( delimiter, beginIndex );
		}

		list.add( inputStr.substring( beginIndex ) );

		return list;
	}	

	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}

	public static void main( String[] argvs ) {
		// Constructing the validator both parses argvs and runs the login check.
		HrznPODValidator validatObj = new HrznPODValidator(argvs, new Boolean(true));
		validatObj.getValidationMsgs();
	}
}
