/*
 * Fetches per-pool connection statistics and reports nine values per pool, most as changes since
 * the previous fetch. Each response line has the form "pool:v1,...,v9". lastMeasure keeps the raw
 * text of each pool's last reported line across calls. The first time a pool appears, a null
 * measure is reported and its values become the baseline. Later fetches are compared with that
 * baseline and then replace it. A failed fetch clears every baseline. Fetching and waiting follow
 * the same sequence as the other test: returnMeasures, checkForTimeout, suspendForPeriod.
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

public class WASConnPoolTest extends GenericTest {

	private String uri = "egurkha/egurkha/EgWebSphere";

	private String webServerPort = "80";

	private String url = "";

	private String connectorport = "none";

	private String user = "none";

	private String password = "none";

	private String serverHostName = null;

	private String serverName = null;

	private String nodeName = null;

	private String ssl = null;

	public boolean isSsl = false;	
	
	/**
	 * Maps a pool name to the comma-separated values of its last reported line. It is replaced
	 * with an empty table whenever a fetch fails.
	 */
	private Hashtable lastMeasure = new Hashtable();

	public WASConnPoolTest( String[] args ) {


		super( args );
		
		// Matches the nine comma-separated values that computeMeasures requires on each line.
		setMeasureCount( 9 );

		webServerPort = getValueForParam( "appport" );
		serverHostName = getValueForParam( "serverhostname" );
		nodeName = getValueForParam( "nodename" );
		serverName = getValueForParam( "servername" );

		connectorport = getValueForParam( "connectorport" );
		user = getValueForParam( "user" );

		password = getValueForParam( "password" );

		ssl = getValueForParam( "ssl" );

		// Only "true", in any letter case, selects HTTPS; anything else, null included, selects
		// HTTP.
		if ( "true".equalsIgnoreCase( ssl ) ) {

			url = "https://";
			isSsl = true;

		}
		else {
			url = "http://";
		}

		nodeName = URLEncoder.encode( nodeName );

		serverHostName = URLEncoder.encode( serverHostName );

		serverName = URLEncoder.encode( serverName );

		user = URLEncoder.encode( user );
		
		// Kept encrypted; it is decrypted only to build the Basic header in returnMeasures.
		password = EgCrypt.encrypt( password, true );

	}


	public static void main( String[] args ) {

	}



	@Override
	public void computeMeasures( Hashtable htInfo ) {


		/*
		 * The measures from the jsp are arraylist containing strings -> instance
		 * wise measures
		 */

		ArrayList al = returnMeasures();

		// After a failed fetch, every pool starts a new baseline, so the next values are not
		// compared with stale ones.
		if ( al == null || al.size() == 0 ) {
			
			addNewMeasure( null );

						
			lastMeasure = new Hashtable();

		}

		else {

			for ( int i = 0; i < al.size(); i++ ) {

				ArrayList values = new ArrayList();

				String eachLine = ( String ) al.get( i );

				if ( eachLine == null || eachLine.length() <= 0 ) {
					continue;
				}

				// Example: "poolA:10,2,3,4,5,6,7,800,9" gives info "poolA". Text after a second
				// colon is ignored, so a name containing ':' is cut at its first colon.
				StringTokenizer st = new StringTokenizer( eachLine, ":" );

				if ( st.countTokens() < 2 ) {

					System.out.println( "Error in WASConnPoolTest for line "
							+ eachLine + " for " + targetHost + " " + portNo );

				}

				else {
	
					String info = st.nextToken();

					String eachMeasure = st.nextToken();

					// Null means this pool has not been seen since the last reset, so the else
					// branch records a baseline instead of reporting.
					String lastFetch = ( String ) lastMeasure.get( info );

					if ( lastFetch != null && lastFetch.length() > 0 ) {

						StringTokenizer measureTokens = new StringTokenizer( eachMeasure,
								"," );
						StringTokenizer previousMeasureTokens = new StringTokenizer( lastFetch,
								"," );

						try {							
							
							// If either line does not have exactly nine values, nothing is
							// reported and the stored line stays as it is. The next fetch is then
							// compared with the older baseline.
							if ( measureTokens.countTokens() == 9
									&& previousMeasureTokens.countTokens() == 9 ) {
								
								// Values 1-5 and 8 are reported as the change since the previous
								// fetch (-5 when not computable), values 6, 7 and 9 as they are

								double conn_free_orig_count = Double.parseDouble( ( String ) measureTokens.nextToken() );									
								double conn_free_prev_count = Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );									

								// Stays -5 if either value is negative or the value went down.
								// Example: 120 now and 100 before gives 20; 90 now and 100 before
								// gives -5.
								double conn_free_res_count = -5;
								
								if ( conn_free_orig_count >= 0 && conn_free_prev_count >= 0
										&& ( conn_free_orig_count - conn_free_prev_count ) >= 0 ) {
									
									conn_free_res_count = conn_free_orig_count - conn_free_prev_count;
									
								}
								
								double avg_conn_free_count1 = Double.parseDouble( ( String ) measureTokens.nextToken() )
										;
								double avg_conn_free_count2 = Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );
									

								double avg_conn_free_count = -5;
								
								if ( avg_conn_free_count1 >= 0 && avg_conn_free_count2 >= 0
										&& ( avg_conn_free_count1 - avg_conn_free_count2 ) >= 0 ) {
									
									avg_conn_free_count = avg_conn_free_count1 - avg_conn_free_count2;
									
								}

								double max_conn_free_count1 = Double.parseDouble( ( String ) measureTokens.nextToken() )
										;
								double max_conn_free_count2 = Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );
									

								double max_conn_free_count = -5;
								
								if ( max_conn_free_count1 >= 0 && max_conn_free_count2 >= 0
										&& ( max_conn_free_count1 - max_conn_free_count2 ) >= 0 ) {
									
									max_conn_free_count = max_conn_free_count1 - max_conn_free_count2;
									
								}


								double conn_inuse_count1 = Double.parseDouble( ( String ) measureTokens.nextToken() );									
								double conn_inuse_count2 = Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );								

								double conn_inuse_count = -5;
								
								if ( conn_inuse_count1 >= 0 && conn_inuse_count2 >= 0
										&& ( conn_inuse_count1 - conn_inuse_count2 ) >= 0 ) {
									
									conn_inuse_count = conn_inuse_count1 - conn_inuse_count2;
									
								}

								double avg_conn_inuse_count1 = Double.parseDouble( ( String ) measureTokens.nextToken() );									
								double avg_conn_inuse_count2 = Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );									

								double avg_conn_inuse_count = -5;

								if ( avg_conn_inuse_count1 >= 0 && avg_conn_inuse_count2 >= 0
										&& ( avg_conn_inuse_count1 - avg_conn_inuse_count2 ) >= 0 ) {
									
									avg_conn_inuse_count = avg_conn_inuse_count1 - avg_conn_inuse_count2;
									
								}

								double max_conn_inuse_count = Double.parseDouble( ( String ) measureTokens.nextToken() );									
								// The stored value is parsed only to move the previous-line
								// tokenizer forward, keeping both tokenizers on the same position.
								Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );								

								double pool_current_count = Double.parseDouble( ( String ) measureTokens.nextToken() );									
								Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );								

								double wait_time1 = Double.parseDouble( ( String ) measureTokens.nextToken() );									
								double wait_time2 = Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );									
								double wait_time = -5;
								
								if ( wait_time1 >= 0 && wait_time2 >= 0
										&& ( wait_time1 - wait_time2 ) >= 0 ) {
									
									wait_time = wait_time1 - wait_time2;
									if ( wait_time > 0 ) {
										// A positive change is divided by 1000 and rounded to four
										// decimals through round. Example: 1500 becomes 1.5, round
										// gives "1.5000", and this parses back to 1.5. A change of
										// zero is kept as 0.
										wait_time = Double.parseDouble( round( ( ( double ) wait_time / 1000d )  , 4 ) );
									}
								}

								double cpu_util_count = Double.parseDouble( ( String ) measureTokens.nextToken() );								
								Double.parseDouble( ( String ) previousMeasureTokens.nextToken() );								
								
								values.add( new Double( conn_free_res_count ) );								
								values.add( new Double( avg_conn_free_count ) );							
								values.add( new Double( max_conn_free_count ) );							
								values.add( new Double( conn_inuse_count ) );	
								values.add( new Double( avg_conn_inuse_count ) );								
								values.add( new Double( max_conn_inuse_count ) );								
								values.add( new Double( pool_current_count ) );								
								values.add( new Double( wait_time ) );	
								values.add( new Double( cpu_util_count ) );

								// Reported in the order the values appear on the line. The current
								// text is stored only after a full parse, so a parse error leaves
								// the old baseline in place.
								addNewMeasure( info, values );
								lastMeasure.put( info, eachMeasure );

							} // count tokens=9 ends

						}

						catch ( Exception e ) {

							// Reached when a value fails to parse. Nothing is reported for this
							// pool, and the earlier baseline is kept.
							System.out.println( "Exception line is " + eachLine );

							e.printStackTrace();

						}

					} // last measure value comparison ends

					else {
					
						// First time this pool is seen: a null measure is reported and the raw
						// values are stored for the next fetch to compare with.
						addNewMeasure( null );
						lastMeasure.put( info, eachMeasure );	
					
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

		// Returns the response lines, or null on timeout, a non-200 code, an empty body or any
		// exception; none of these are logged. The HTTPS branch drops repeated identical lines,
		// while the HTTP branch keeps every line.
		HttpURLConnection conn = null;

		ArrayList al = new ArrayList();

		String url_name = url + targetHost + ":" + webServerPort;

		String measure_url = null;

		try {

			// If encoding throws, measure_url stays null; building the URL below then throws and
			// the method returns null.
			measure_url = url_name + "/" + uri
					+ "?module=connectionPoolModule" + "&hostname=" + serverHostName
					+ "&connectorport=" + connectorport + "&user=" + user + "&password="
					+ EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename="
					+ nodeName;

		}
		catch ( UnsupportedEncodingException ex ) {
			ex.printStackTrace();
		}

		System.out.println( "Measure url for WASConnPoolTest  = " + measure_url );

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

				// No key managers are given. The two static setters below change the defaults for
				// all later HttpsURLConnection instances in the JVM.
				SSLContext ctx = SSLContext.getInstance( "SSL" );
				ctx.init( km, mytm, new SecureRandom() );

				HttpsURLConnection
						.setDefaultSSLSocketFactory( ctx.getSocketFactory() );

				HttpsURLConnection.setDefaultHostnameVerifier( hv );

				newurl = new URL( measure_url );

				// Open a generic HttpURLConnection stream

				conn = ( HttpURLConnection ) newurl.openConnection();

				// Basic authentication only when a user other than "none" is given, using the
				// URL-encoded name and the decrypted password.
				if ( user != null && ( !user.equalsIgnoreCase( "none" ) ) ) {
					String userCredentials = user + ":" + EgCrypt.decrypt( password );
					String userCredentialsBase64Encoded = com.eg.Base64Coder
							.encodeString( userCredentials );
					conn.setRequestProperty( "Authorization", "Basic "
							+ userCredentialsBase64Encoded );

				}								
				
				conn.connect();

				//Instantiate a HttpURLConnectionThread with the stream.

				ConnectionThread connThread = new ConnectionThread( conn, false );

				int code = 0;

				ArrayList data = null;

				boolean status = checkForTimeout( connThread );

				// The connection thread's results are read only when it finished in time;
				// otherwise code stays 0 and the method returns null.
				if ( status == true ) {
					code = connThread.code;
					data = connThread.data;
				}

				connThread = null;

				conn.disconnect();

				conn = null;

				if ( status == false || code != 200 ) {

					return null;

				}

				if ( data == null || data.size() == 0 ) {

					return null;

				}

				for ( int j = 0; j < data.size(); j++ ) {

					String content = ( String ) data.get( j );

					// Identical lines are kept once, in the order they first appear.
					if ( !al.contains( content ) ) {

						al.add( content );

					}

				}

			} // try ends

			catch ( Exception e ) {

				// conn is null if the failure happened before it was assigned or after it was
				// cleared.
				if ( conn != null ) {
					conn.disconnect();
				}

				e.printStackTrace();

				System.out.println( "WASConnPoolTest Error " + e.toString() + " "
						+ newurl );

				return null;

			}

		} // if isSsl condition ends

		else {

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

					return null;

				}

				if ( data == null || data.size() == 0 ) {

					return null;

				}

				for ( int j = 0; j < data.size(); j++ ) {

					String content = ( String ) data.get( j );
					al.add( content );

				}

			} // try ends

			catch ( Exception e ) {

				if ( conn != null ) {

					conn.disconnect();

				}

				e.printStackTrace();

				System.out.println( "WASConnPoolTest Error " + e.toString() + " "
						+ newurl1 );

				return null;

			}

		} // else2 when https is not enable end 
		
		System.out.println( "The measures from the jsp are " + al );

		return al;

	} // returnMeasures() ends


	/**
	 * Sleeps in steps of 250 ms, shortening the last step to what is left of timeout. It returns
	 * true once the thread sets done; otherwise it stops the thread and returns false. Example
	 * with timeout 300: one step of 250, then a step of 50, then stop.
	 */
	private boolean checkForTimeout( ConnectionThread connThread ) {

		long checkInterval = 250;

		long suspendInterval = checkInterval;

		long suspendTime = 0;

		while ( true ) {


			suspendForPeriod( suspendInterval );

			if ( connThread.done ) {


				return true;

			}

			else {

				// check for timeout
				suspendTime += suspendInterval;

				if ( suspendTime >= timeout ) {


					// The connection thread is interrupted and then forcibly stopped before
					// returning false.
					connThread.interrupt();

					Thread.currentThread();

					Thread.yield();

					connThread.stop();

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
	 * Used above to turn the wait-time change into four decimals. Precision 0 rounds half away
	 * from zero; otherwise the sign is split off and the integer and fraction parts are built
	 * separately, as in 1.23456 giving "1.2346".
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

				// Adding 1 before scaling keeps the fraction's leading zeros; substring(1) removes
				// that extra digit.
				String d2 = "" + ( long ) ( ( d1 + 1 ) * Math.pow( 10, decPrecision ) );

				roundoff += "." + d2.substring( 1 );

			}

			return roundoff;

		}

	}




	/**
	 * This method is used to suspend current thread from execution
	 * until specified time period, passed as argument, elapses. It
	 * takes care of Spurious wake-up also.
	 */
	private void suspendForPeriod( long timeout ) {

		// Sleeps until a fixed end time and recomputes the remainder after every wake-up, so an
		// interrupt or early return does not shorten the wait.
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
