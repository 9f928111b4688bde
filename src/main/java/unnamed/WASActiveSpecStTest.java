/*
 * Fetches per-instance status lines over HTTP or HTTPS and reports each as one numeric measure.
 * The constructor reads the connection parameters once, URL-encodes the name fields and keeps the
 * password only in encrypted form. computeMeasures calls returnMeasures, which builds the query
 * URL, opens the connection and hands it to a ConnectionThread, then waits through checkForTimeout
 * and suspendForPeriod. Each returned line is split into a descriptor and a status code, the code
 * is mapped to 100, 50, 0 or -1, and the result goes to addNewMeasure. An empty or failed fetch is
 * reported as addNewMeasure(null).
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASActiveSpecStTest  extends GenericTest {

	/**
	 * Path placed after host and port when returnMeasures builds the request URL.
	 */
	private String uri = "egurkha/egurkha/EgWebSphere";

	/**
	 * Default only; the constructor always replaces it with the "appport" parameter.
	 */
	private String webServerPort = "80";

	private String url = "";

	private String connectorport = "none";

	private String user = "none";

	private String password = "none";

	private String serverHostName = null;

	private String serverName = null;

	private String nodeName = null;

	private String ssl = null;

	/**
	 * Chooses which branch of returnMeasures runs; set only in the constructor.
	 */
	public boolean isSsl = false;	
	
	/**
	 * Prefix for every log line, built once from base-class fields.
	 */
	private String reportingNameAndTestName = null;

	public WASActiveSpecStTest( String[] args ) {


		super( args );

		webServerPort = getValueForParam( "appport" );
		serverHostName = getValueForParam( "serverhostname" );
		nodeName = getValueForParam( "nodename" );
		serverName = getValueForParam( "servername" );

		connectorport = getValueForParam( "connectorport" );
		user = getValueForParam( "user" );

		password = getValueForParam( "password" );

		ssl = getValueForParam( "ssl" );

		// Only the text "true", in any letter case, selects HTTPS; any other value, null included,
		// selects HTTP.
		if ( "true".equalsIgnoreCase( ssl ) ) {

			url = "https://";
			isSsl = true;

		}
		else {
			url = "http://";
		}

		// Encoded here so returnMeasures can paste these values straight into the query string.
		// The text "none" comes through unchanged, so the later check on user still matches it.
		nodeName = URLEncoder.encode( nodeName );

		serverHostName = URLEncoder.encode( serverHostName );

		serverName = URLEncoder.encode( serverName );

		user = URLEncoder.encode( user );
		
		// The password stays encrypted in memory; returnMeasures decrypts it for the Basic header
		// and sends the encrypted form, URL-encoded, as a query parameter.
		password = EgCrypt.encrypt( password, true );

		// Reads reportingName and entity from the base class, so this must stay after super(args).
		reportingNameAndTestName = this.reportingName + ":" + this.entity;

		isNewDynamicInfoTest = true;

	}


	/**
	 * Runs a single measurement cycle from the command-line arguments, with an empty table.
	 */
	public static void main( String[] args ) {

		WASActiveSpecStTest test = new WASActiveSpecStTest( args );

		Hashtable htInfo = new Hashtable();

		test.computeMeasures( htInfo );

	}



	/**
	 * Each non-empty line yields at most one measure. Bad lines are logged and skipped, and one
	 * failing line does not stop the rest.
	 */
	@Override
	public void computeMeasures( Hashtable htInfo ) {

		/*
		 * The measures from the jsp are arraylist containing strings -> instance
		 * wise measures
		 */

		ArrayList al = returnMeasures();

		// returnMeasures gives null on timeout, a non-200 code, an empty body or any exception;
		// all of these produce one null measure.
		if ( al == null || al.size() == 0 ) {

			addNewMeasure( null );

		}

		else {

			for ( int i = 0; i < al.size(); i++ ) {

				ArrayList values = new ArrayList();

				String eachLine = ( String ) al.get( i );

				// Blank lines are skipped without a log entry.
				if ( eachLine == null || eachLine.length() <= 0 ) {
					continue;
				}

				// Expected form is "descriptor$status". Tokens after the second are ignored.
				// StringTokenizer drops empty tokens, so "$1" yields one token and falls into the
				// error branch.
				StringTokenizer st = new StringTokenizer( eachLine, "$" );

				if ( st.countTokens() < 2 ) {

					System.out.println( "Error in " + reportingNameAndTestName + " for line "
							+ eachLine + " for " + targetHost + " " + portNo );

				}

				else {

					String info = st.nextToken();

					System.out.println( reportingNameAndTestName + "  Info :" + info );

					String eachMeasure = st.nextToken();

					System.out.println( reportingNameAndTestName + "  Measure :" + eachMeasure );

					StringTokenizer measureTokens = new StringTokenizer( eachMeasure, "," );

					System.out.println( reportingNameAndTestName + " st count :" + measureTokens.countTokens() );
					
					try {

						// Only a single status value yields a measure. A comma-separated list such
						// as "1,2" is logged above but not reported.
						if ( measureTokens.countTokens() == 1 ) {

							String status = ( String ) measureTokens.nextToken();

							// Every branch below overwrites this starting value.
							double numericStatus = -5;

							// Example: "1" gives 100, "2" gives 50, "3" gives 0, and "4" or "x"
							// gives -1.
							if ( status.equalsIgnoreCase( "1" ) ) {

								numericStatus = 100;

							}

							else if ( status.equalsIgnoreCase( "2" ) ) {

								numericStatus = 50;

							}

							else if ( status.equalsIgnoreCase( "3" ) ) {

								numericStatus = 0;

							}

							else {
								numericStatus = -1;
							}

							System.out.println( reportingNameAndTestName + " Info :" + info + " status :"
									+ status );

							values.add( new Double( numericStatus ) );							
							

							System.out.println( reportingNameAndTestName + " Info :" + info + " Measure ArrayList :"
									+ values );

							
							// Descriptors longer than 121 characters are shortened to 121
							
							if ( info.trim().length() > 0 ) {

								int infoLength = info.length();

								// Example: a 150-character descriptor keeps its first 60 and last
								// 59 characters joined by "..", giving 60 + 2 + 59 = 121.
								if ( infoLength > 121 ) {

									System.out.println( reportingNameAndTestName
											+ "Descriptor length is beyond the eG Limit: " + info
											+ ", and its length :" + infoLength );

									String firstSixZeros = info.substring( 0, 60 );

									String endSixZeros = info.substring( infoLength - 59 );

									info = firstSixZeros + ".." + endSixZeros;

									System.out.println( reportingNameAndTestName
											+ "Descriptor length (after reduced) :" + info.length()
											+ ",After length reduced descriptor :" + info );

								}

							}

							addNewMeasure(  info, values );

						}

					}

					catch ( Exception e ) {

						// Reached when a call such as addNewMeasure throws; the loop goes on with
						// the next line.
						System.out.println( reportingNameAndTestName + " Exception line is " + eachLine );

						e.printStackTrace();

					}

				}

			} // for ends

		} // else ends

	} // computeMeasures() body ends



	/**
	 * This code is to go to the jsp, push the page content and return the
	 * content back
	 */

	@SuppressWarnings ( "deprecation" ) private ArrayList returnMeasures() {


		// Returns the response lines in order, or null on timeout, a non-200 code, an empty body
		// or any exception. Both branches follow the same steps and differ only in the SSL setup.
		HttpURLConnection conn = null;

		ArrayList al = new ArrayList();

		String url_name = url + targetHost + ":" + webServerPort;

		String measure_url = null;

		try {

			// If encoding throws, measure_url stays null; new URL(null) then throws inside the
			// branch's try and the method returns null.
			measure_url = url_name + "/" + uri + "?module=ActiveSpec" + "&hostname="
					+ serverHostName + "&connectorport=" + connectorport + "&user=" + user
					+ "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server="
					+ serverName + "&nodename=" + nodeName;

		}
		catch ( UnsupportedEncodingException ex ) {
			ex.printStackTrace();
		}

		System.out.println( reportingNameAndTestName + " Measure url = " + measure_url );

		//creating newurl in scope of method.
		URL newurl = null;

		// https connection with ssl enabled
		if ( isSsl ) {

			//create the factory
			EgSSL eg = EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory factory = ( SSLSocketFactory ) SSLSocketFactory.getDefault();

			try {

				//creating an instance of the MyX509TrustManager used for the ssl connection.

				final MyX509TrustManager xtm = new MyX509TrustManager();

				final MyHostnameVerifier hv = new MyHostnameVerifier();

				KeyManager km[] = null;

				TrustManager mytm[] = { xtm };

				// The context has no key managers and uses the custom trust manager. The two
				// static setters below change the defaults for every HttpsURLConnection opened
				// later in this JVM, not only this one.
				SSLContext ctx = SSLContext.getInstance( "SSL" );
				ctx.init( km, mytm, new SecureRandom() );

				HttpsURLConnection
						.setDefaultSSLSocketFactory( ctx.getSocketFactory() );

				HttpsURLConnection.setDefaultHostnameVerifier( hv );

				newurl = new URL( measure_url );

				// Open a generic HttpURLConnection stream

				conn = ( HttpURLConnection ) newurl.openConnection();

				// Basic authentication is sent only when a user is given other than "none". The
				// user part is the URL-encoded name; the password is decrypted here.
				if ( user != null && ( !user.equalsIgnoreCase( "none" ) ) ) {
					String userCredentials = user + ":" + EgCrypt.decrypt( password );
					String userCredentialsBase64Encoded = com.eg.Base64Coder
							.encodeString( userCredentials );
					conn.setRequestProperty( "Authorization", "Basic "
							+ userCredentialsBase64Encoded );

				}								
				
				// The connection opens here; ConnectionThread does the reading, and its code and
				// data are read only after checkForTimeout reports it done.
				conn.connect();

				// Instantiate a HttpURLConnectionThread with the stream.

				ConnectionThread connThread = new ConnectionThread( conn, false );

				int code = 0;

				ArrayList data = null;

				boolean status = checkForTimeout( connThread );

				// After a timeout, code stays 0 and data stays null, so the check below returns
				// null.
				if ( status == true ) {
					code = connThread.code;
					data = connThread.data;
				}

				connThread = null;

				// The connection is closed on every path, before the status is checked.
				conn.disconnect();

				conn = null;

				if ( status == false || code != 200 ) {


					// if time out return null

					if ( debug ) {

						System.out.println( reportingNameAndTestName
								+ " timing out or invalid response code:" + code );

					}

					return null;

				}

				if ( data == null || data.size() == 0 ) {

					if ( debug ) {

						System.out.println( reportingNameAndTestName
								+ "  data null or empty data" );

					}

					return null;

				}

				for ( int j = 0; j < data.size(); j++ ) {

					String content = ( String ) data.get( j );

					al.add( content );


				}

				System.out.println( reportingNameAndTestName
						+ " : SSL enabled IBM WebSphere Application Server ");
				
				if ( data.size() == al.size() ) {
					System.out.println( reportingNameAndTestName
							+ " : All of the content added" );
				}
				else {
					System.out.println( reportingNameAndTestName
							+ " : Content something missed" );
				}

			} // try ends

			catch ( Exception e ) {

				// conn is null if the failure came before openConnection returned or after it was
				// cleared above.
				if ( conn != null ) {
					conn.disconnect();
				}

				e.printStackTrace();

				System.out.println( reportingNameAndTestName + " Error " + e.toString() + " "
						+ newurl );

				return null;

			}

		} // if isSsl condition ends

		else {

			// Same sequence as the HTTPS branch, but with no SSL setup.
			URL newurl1 = null;

			try {

				newurl1 = new URL( measure_url );

				conn = ( HttpURLConnection ) newurl1.openConnection();

				if ( user != null && ( !user.equalsIgnoreCase( "none" ) ) ) {

					String userCredentials = user + ":" + EgCrypt.decrypt( password );
					String userCredentialsBase64Encoded = com.eg.Base64Coder
							.encodeString( userCredentials );
					conn.setRequestProperty( "Authorization", "Basic "
							+ userCredentialsBase64Encoded );

				}
				
				
				conn.connect();

				//Instantiate a ConnectionThread with the stream.

				ConnectionThread connThread = new ConnectionThread( conn, false );
				
				int code = 0;

				ArrayList data = null;

				boolean status = checkForTimeout( connThread );

				if ( status == true ) {
					code = connThread.code;
					data = connThread.data;
				}

				connThread = null;

				conn.disconnect();

				conn = null;


				if ( status == false || code != 200 ) {

					// if time out return null
					if ( debug ) {

						System.out
								.println( reportingNameAndTestName + " timing out or invalid response code:" + code );

					}


					return null;

				}


				if ( data == null || data.size() == 0 ) {

					if ( debug ) {

						System.out.println( reportingNameAndTestName
								+ "  data null or empty data" );

					}

					return null;

				}

				for ( int j = 0; j < data.size(); j++ ) {

					String content = ( String ) data.get( j );

					al.add( content );

				}

				System.out.println( reportingNameAndTestName
						+ " : SSL Not enabled IBM WebSphere Application Server ");
				
				if ( data.size() == al.size() ) {
					System.out.println( reportingNameAndTestName
							+ " : All of the content added" );
				}
				else {
					System.out.println( reportingNameAndTestName
							+ " : Content something missed" );

				}

			} // try ends

			catch ( Exception e ) {

				if ( conn != null ) {

					conn.disconnect();

				}

				e.printStackTrace();

				System.out.println( reportingNameAndTestName + " Error " + e.toString() + " " + newurl1 );

				return null;

			}

		} // else2 when https is not enable end 
	
		System.out.println( reportingNameAndTestName + "  The measures from the jsp are " + al );

		return al;


	} // returnMeasures() ends



	/**
	 * Polls every 250 ms until the thread sets done (returns true) or the summed sleep reaches
	 * timeout (returns false). Example with timeout 600: sleeps of 250 and 250 bring the total to
	 * 500, the remaining 100 is below 250 so the last sleep is 100, and at 600 the thread is
	 * stopped. The total counts requested sleeps, not wall-clock time.
	 */
	private boolean checkForTimeout( ConnectionThread connThread ) {

		long checkInterval = 250;

		long suspendInterval = checkInterval;

		long suspendTime = 0;

		if ( debug ) {
			System.out.println( reportingNameAndTestName + " Check for timeout begin:" + System.currentTimeMillis() );
		}

		while ( true ) {


			suspendForPeriod( suspendInterval );

			if ( connThread.done ) {

				if ( debug ) {

					System.out.println( reportingNameAndTestName + " Executed Successfully :"
							+ System.currentTimeMillis() );

				}

				return true;

			}

			else {

				// check for timeout
				suspendTime += suspendInterval;

				if ( suspendTime >= timeout ) {

					if ( debug ) {

						System.out
								.println( reportingNameAndTestName + "  Timed and killed the thread :" + System.currentTimeMillis() );

					}

					// The thread is interrupted and then forcibly stopped, so it no longer runs
					// after false is returned.
					connThread.interrupt();

					Thread.currentThread();

					Thread.yield();

					connThread.stop();

					if ( debug ) {

						System.out.println( reportingNameAndTestName + "   Timed out and hence going to kill the thread :"
								+ System.currentTimeMillis() );

					}

					break;

				}

				else if ( ( timeout - suspendTime ) < checkInterval ) {
					suspendInterval = timeout - suspendTime;
				}

				if ( suspendInterval <= 0 ) {

					connThread.interrupt();

					Thread.currentThread();

					Thread.yield();

					connThread.stop();

					break;

				}

			}

		}

		return false;

	}



	/**
	 * With precision 0, it rounds half away from zero: 2.5 gives "3" and -0.5 gives "-1".
	 * Otherwise the sign is handled separately and half a unit of the last digit is added. Example
	 * with precision 4 and 1.23456: 1.23461 splits into "1" and 0.23461, and (1.23461 * 10000) as
	 * a long is 12346, giving "1.2346".
	 */
	@Override
	public String round( double number, int decPrecision ) {

		if ( decPrecision <= 0 ) {

			return "" + ( int ) ( number + ( ( number > 0 ) ? 0.5 : -0.5 ) );

		} else {

			String roundoff = "";

			if ( number < 0 ) {

				roundoff += "-";

				number = -number;

			}

			double d1 = number + 0.5 * Math.pow( 10, -decPrecision );

			if ( d1 > 1 ) {

				long temp = ( long ) d1;

				roundoff += temp;

				d1 -= temp;

			} else
				roundoff += "0";

			if ( d1 > 0 ) {

				// Adding 1 before scaling keeps the fraction's leading zeros; substring(1) then
				// drops the extra leading digit.
				String d2 = "" + ( long ) ( ( d1 + 1 ) * Math.pow( 10, decPrecision ) );

				roundoff += "." + d2.substring( 1 );

			}

			return roundoff;

		}

	}




	/**
	 * This method is used to suspend current thread from execution until
	 * specified time period, passed as argument, elapses. It takes care of
	 * Spurious wake-up also.
	 */
	private void suspendForPeriod( long timeout ) {

		// Each pass works out the remaining time from a fixed end point, so an early wake-up only
		// sleeps the rest. An interrupt is printed and the wait goes on.
		long endingTime = System.currentTimeMillis() + timeout;

		while ( timeout > 0 ) {

			try {

				Thread.sleep( timeout );

			}

			catch ( Exception e ) {

				System.out.println( e );

			}

			timeout = endingTime - System.currentTimeMillis();

		}

	}
	
	
}
