/*
 * Reads the server's configuration page and reports selected settings as measures, one measure per
 * configuration key. The constructor copies host, port and the ssl parameter from the base class.
 * computeMeasures runs debugComputeMeasures with reporting on, and main runs the same path once
 * with reporting off after decrypting a password argument. debugComputeMeasures builds an http or
 * https URL, fetches "/conf", parses property elements into a name-to-value table with
 * removeXmlParse, and walks the static key list in order. roundDouble rounds a number to a given
 * count of fraction digits by building a string.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * HiveServer2 connection pool configuration
 */
public class HiveServer2ConfTest_cf extends HiveBase {
	/**
	 * Host, ssl flag and port are filled in by the constructor and read when the URL is built.
	 */
	String host = "";	
	String ssl = "";
	String portno = "";
	
	/*
	 * Enter your key name which are required to fetch the metrics data
	 */
	static ArrayList jsonKeyList = new ArrayList();
	static {
		// Keys are looked up in list order, and each key becomes its own measure named by the key,
		// so editing this list changes which measures are reported.
		jsonKeyList.add("hive.server2.builtin.udf.whitelist");	
		jsonKeyList.add("hive.server2.builtin.udf.blacklist");
		jsonKeyList.add("hive.server2.metrics.enabled");
		jsonKeyList.add("hive.server2.thrift.port");
		jsonKeyList.add("hive.server2.thrift.bind.host");
		jsonKeyList.add("hive.server2.thrift.min.worker.threads");
		jsonKeyList.add("hive.server2.thrift.max.worker.threads");
		jsonKeyList.add("hive.server2.thrift.worker.keepalive.time");
		jsonKeyList.add("hive.server2.thrift.max.message.size");
		jsonKeyList.add("hive.server2.authentication");
		jsonKeyList.add("hive.server2.authentication.kerberos.keytab");
		jsonKeyList.add("hive.server2.authentication.kerberos.principal");
		jsonKeyList.add("hive.server2.authentication.client.kerberos.principal");
		jsonKeyList.add("hive.server2.custom.authentication.class");
		jsonKeyList.add("hive.server2.enable.doAs");
		jsonKeyList.add("hive.server2.authentication.ldap.url");
		jsonKeyList.add("hive.server2.authentication.ldap.baseDN");
		jsonKeyList.add("hive.server2.authentication.ldap.guidKey");
		jsonKeyList.add("hive.server2.authentication.ldap.Domain");
		jsonKeyList.add("hive.server2.authentication.ldap.groupDNPattern");
		jsonKeyList.add("hive.server2.authentication.ldap.groupFilter");
		jsonKeyList.add("hive.server2.authentication.ldap.groupMembershipKey");
		jsonKeyList.add("hive.server2.authentication.ldap.userMembershipKey");
		jsonKeyList.add("hive.server2.authentication.ldap.groupClassKey");
		jsonKeyList.add("hive.server2.authentication.ldap.userDNPattern");
		jsonKeyList.add("hive.server2.authentication.ldap.userFilter");
		jsonKeyList.add("hive.server2.authentication.ldap.customLDAPQuery");
		jsonKeyList.add("hive.server2.authentication.ldap.binddn");
		jsonKeyList.add("hive.server2.authentication.ldap.bindpw");
		jsonKeyList.add("hive.server2.global.init.file.location");
		jsonKeyList.add("hive.server2.transport.mode");
		jsonKeyList.add("hive.server2.thrift.http.port");
		jsonKeyList.add("hive.server2.thrift.http.path");
		jsonKeyList.add("hive.server2.thrift.http.min.worker.threads");
		jsonKeyList.add("hive.server2.thrift.http.max.worker.threads");
		jsonKeyList.add("hive.server2.thrift.http.max.idle.time");
		jsonKeyList.add("hive.server2.thrift.http.worker.keepalive.time");
		jsonKeyList.add("hive.server2.thrift.sasl.qop");
		jsonKeyList.add("hive.server2.async.exec.threads");
		jsonKeyList.add("hive.server2.async.exec.shutdown.timeout");
		jsonKeyList.add("hive.server2.table.type.mapping");
		jsonKeyList.add("hive.server2.session.hook");
		jsonKeyList.add("hive.server2.max.start.attempts");
		jsonKeyList.add("hive.server2.async.exec.wait.queue.size");
		jsonKeyList.add("hive.server2.async.exec.keepalive.time");
		jsonKeyList.add("hive.server2.long.polling.timeout");
		jsonKeyList.add("hive.server2.allow.user.substitution");
		jsonKeyList.add("hive.server2.authentication.spnego.keytab");
		jsonKeyList.add("hive.server2.authentication.spnego.principal");
		jsonKeyList.add("hive.server2.authentication.pam.services");
		jsonKeyList.add("hive.server2.use.SSL");
		jsonKeyList.add("hive.server2.keystore.path");
		jsonKeyList.add("hive.server2.tez.default.queues");
		jsonKeyList.add("hive.server2.tez.sessions.per.default.queue");
		jsonKeyList.add("hive.server2.tez.initialize.default.sessions");
		jsonKeyList.add("hive.server2.session.check.interval");
		jsonKeyList.add("hive.server2.idle.session.timeout");
		jsonKeyList.add("hive.server2.idle.operation.timeout");
		jsonKeyList.add("hive.server2.logging.operation.enabled");
		jsonKeyList.add("hive.server2.logging.operation.log.location");
		jsonKeyList.add("hive.server2.logging.operation.verbose");
		jsonKeyList.add("hive.server2.logging.operation.level");
		jsonKeyList.add("hive.server2.thrift.http.cookie.auth.enabled");
		jsonKeyList.add("hive.server2.thrift.http.cookie.max.age");
		jsonKeyList.add("hive.server2.thrift.http.cookie.path ");
		jsonKeyList.add("hive.server2.thrift.http.cookie.domain");
		jsonKeyList.add("hive.server2.thrift.http.cookie.is.secure");
		jsonKeyList.add("hive.server2.thrift.http.cookie.is.httponly");
		jsonKeyList.add("hive.server2.close.session.on.disconnect");
		jsonKeyList.add("hive.server2.xsrf.filter.enabled");
		jsonKeyList.add("hive.server2.job.credential.provider.path");
		jsonKeyList.add("hive.server2.in.place.progress");
		jsonKeyList.add("hive.hadoop.classpath");
	}

	/**
	 * super(args) must run first because targetHost, portNo and measureCount used below are set by
	 * the base class.
	 */
	public HiveServer2ConfTest_cf( String[] args ) {
		super( args );
		setMeasureCount(measureCount);
		ssl = getValueForParam("ssl");
		host = targetHost;
		// The config-info flag is set here but not in the two JMX-based tests in this document.
		setConfigInfoTestFlag(true);
		portno = portNo;
	}

	@Override
	public void computeMeasures( Hashtable probeState ) {
		debugComputeMeasures( probeState, true );
	}

	// Called from computeMeasures() and main(); measures are only reported when isCricketCall is set
	public void debugComputeMeasures(Hashtable probeState, boolean isCricketCall ) {

		try{

			ArrayList result = new ArrayList();


			double df = 0;

			String data="";

			String urlValue="";

			// The ssl parameter is matched without regard to case: "true" or "yes" gives https,
			// and "false" or "no" gives http. If ssl is null or any other value, urlValue stays
			// empty and only "/conf" is passed to getData.
			if (ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) ) {
				urlValue= "https://" + host + ":" + portno;
			}else if (ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no")) ) {
				urlValue= "http://" + host + ":" + portno;
			}

			data = getData(urlValue + "/conf");

			System.out.println("get json list "+data);

			// A null or empty response takes the else branch, which reports a single -5 as the
			// down marker.
			if(data!=null && data.length()!=0 ){

					if( data!=null || data.length()>0 ) {

						String jsonData = data;

						// "NaN" is replaced by "0" only when the response is longer than 100
						// characters; shorter responses keep it as is.
						if(jsonData!=null && jsonData.length()>100)
							jsonData = jsonData.replaceAll("NaN", "0");

						ArrayList tagList = new ArrayList();
						tagList.add("property");

						ArrayList attributeList = new ArrayList();
						attributeList.add("name");
						attributeList.add("value");

						Hashtable hshList = new Hashtable();

						String currValue="";

						// Each "property" element is read for its "name" and "value" attributes,
						// and the resulting table is looked up by name below.
						hshList = removeXmlParse(jsonData, attributeList, tagList);

						printOut ( "HiveServer2 connection pool config hshList list, " + hshList );

						for(int i=0 ; i< jsonKeyList.size() ; i++){


							String jsonKey = "-";

							// For a key present in the table, result holds one string value; for
							// an absent key it stays empty and is still reported, so every listed
							// key produces a measure. Example: if "hive.server2.thrift.port" maps
							// to "10000", that measure gets ["10000"].
							jsonKey = (String)jsonKeyList.get(i);

							if(hshList.containsKey(jsonKey)){
								currValue=(String)hshList.get(jsonKey);
								result.add(currValue);
							}

							if( isCricketCall ) addNewMeasure(jsonKey, result);

							printOut ( "HiveServer2 connection pool config Measure list, " + jsonKey + ":" + result );

							// A fresh list for each key keeps one key's value out of the next
							// key's measure.
							result = new ArrayList();
						}
					}


			}
			else{
				// Unlike the per-key measures, the failure case calls addNewMeasure without a key
				// name.
				result.add(-5d);
				printOut ("Connection failed/Hiveserver2 down");
				if( isCricketCall )	addNewMeasure(result);
			}
		}
		catch(Exception e){
            // Any exception is printed and logged here, and no further measures are added for this
            // run.
            e.printStackTrace();
			printOut ("Got Exception in " +  reportingName + " " + e.toString());
		}
	}
	/**
	 * Rounds fval to fracDigits places by building a decimal string and parsing it back. With
	 * fracDigits of 0 or less it rounds half away from zero to an int, so 2.5 gives 3 and -2.5
	 * gives -3. Otherwise the sign is split off, half a unit of the last place is added, and the
	 * integer part is written. The fraction is then scaled with a leading 1 so that leading zeros
	 * survive: 2.05 with 2 digits becomes 2.055, integer 2, fraction 0.055, 1.055*100 truncated to
	 * 105, suffix "05", giving "2.05".
	 */
	protected double roundDouble(double fval, int fracDigits) {

        double retFl = 0.0;

        String strNo = "";
        String str;

        if (fracDigits <= 0) {
            int tempInt = (int) (fval + ((fval > 0) ? 0.5 : -0.5));
            strNo = "" + tempInt;
        } else {
            str = "";
            if (fval < 0) {
                str += "-";
                fval = -fval;
            }

            // Round fval to fracDigits after decimal point
            fval += (0.5 * Math.pow(10, -fracDigits));

            if (fval > 1) {
                int ix = (int) fval;
                str += (ix);    // NOTE: loss of precision
                fval -= ix;
            } else
                str += "0";     // integer part should be 0

            if (fval > 0) {
                int tempInt = (int) ((fval + 1) * Math.pow(10, fracDigits));
                str += "." + ("" + tempInt).substring(1);
            }

            // The built string goes through EgDbInfo.formatValue before it is parsed.
            String val = EgDbInfo.formatValue(str);

            /* fall back to the unformatted value */
            if (val == null || val.trim().length() == 0)
                val = str;
            strNo = val;
        }

        // A string that parses to NaN is returned as 0; a non-numeric string makes the Double
        // constructor throw NumberFormatException to the caller.
        Double newDbl = new Double(strNo);
        if (newDbl.isNaN()) {
            return 0;
        } else {
            return newDbl.doubleValue();
        }
    }

	/**
	 * Runs the test once without reporting the measures.
	 */
	public static void main( String[] args )
	{
		// The value after the first "-password" is decrypted in place before the constructor reads
		// args.
		for( int i=0; i < args.length; i++ ) {
			if ( args[ i ].equalsIgnoreCase( "-password" )) {
				args[ i+1 ] = EgCrypt.decrypt( args[ i+1 ] );
				break;
			}
		}
		HiveServer2ConfTest_cf test = new HiveServer2ConfTest_cf( args );
		Hashtable probeState = new Hashtable();
		// Passing false makes the run only print values, without calling addNewMeasure.
		test.debugComputeMeasures( probeState , false );
	}

}
