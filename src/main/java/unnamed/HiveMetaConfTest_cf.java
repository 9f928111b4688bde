/*
 * Gathers metastore settings as configuration measures. debugComputeMeasures picks http or https
 * from the ssl parameter, fetches the /conf text with getData, and passes it to removeXmlParse. It
 * then walks jsonKeyList in order, adding one measure per name holding the matching value, or no
 * value when the name is absent. computeMeasures calls it with measure adding enabled, while main
 * calls it with adding disabled, so a run from the command line only prints. A null or empty
 * response replaces the per-name measures with a single -5.0 value. roundDouble rounds a double to
 * a set number of decimals.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class reads the Hive metastore configuration properties from the /conf web port.
 *
 */
public class HiveMetaConfTest_cf extends HiveBase {

	String host ="";
	String ssl ="";
	String portno = "";
	/**
	 * Property names to report, in report order; the loop below adds exactly one measure per entry
	 * whenever the fetch returns text.
	 */
	static ArrayList jsonKeyList = new ArrayList() ;
    static{
		jsonKeyList.add("hive.metastore.pre.event.listeners");
		jsonKeyList.add("hive.security.metastore.authorization.manager");
		jsonKeyList.add("hive.security.metastore.authenticator.manager");
		jsonKeyList.add("hive.security.metastore.authorization.auth.reads");
		jsonKeyList.add("hive.metastore.metrics.enabled");
		jsonKeyList.add("hive.metastore.local");
		jsonKeyList.add("hive.metastore.uri.selection");
		jsonKeyList.add("javax.jdo.option.ConnectionURL");
		jsonKeyList.add("javax.jdo.option.ConnectionDriverName");
		jsonKeyList.add("javax.jdo.PersistenceManagerFactoryClass");
		jsonKeyList.add("javax.jdo.option.DetachAllOnCommit");
		jsonKeyList.add("javax.jdo.option.NonTransactionalRead");
		jsonKeyList.add("javax.jdo.option.ConnectionUserName");
		jsonKeyList.add("javax.jdo.option.Multithreaded");
		jsonKeyList.add("datanucleus.connectionPoolingType");
		jsonKeyList.add("datanucleus.connectionPool.maxPoolSize");
		jsonKeyList.add("datanucleus.validateTables");
		jsonKeyList.add("datanucleus.schema.validateTables");
		jsonKeyList.add("datanucleus.validateColumns");
		jsonKeyList.add("datanucleus.schema.validateColumns");
		jsonKeyList.add("datanucleus.validateConstraints");
		jsonKeyList.add("datanucleus.schema.validateConstraints");
		jsonKeyList.add("datanucleus.storeManagerType");
		jsonKeyList.add("datanucleus.fixedDatastore");
		jsonKeyList.add("datanucleus.autoCreateSchema");
		jsonKeyList.add("datanucleus.schema.autoCreateAll");
		jsonKeyList.add("datanucleus.autoStartMechanismMode");
		jsonKeyList.add("datanucleus.transactionIsolation");
		jsonKeyList.add("datanucleus.cache.level2");
		jsonKeyList.add("datanucleus.cache.level2.type");
		jsonKeyList.add("datanucleus.identifierFactory");
		jsonKeyList.add("datanucleus.plugin.pluginRegistryBundleCheck");
		jsonKeyList.add("hive.metastore.warehouse.dir");
		jsonKeyList.add("hive.warehouse.subdir.inherit.perms");
		jsonKeyList.add("hive.metastore.execute.setugi");
		jsonKeyList.add("hive.metastore.event.listeners");
		jsonKeyList.add("hive.metastore.partition.inherit.table.properties");
		jsonKeyList.add("hive.metastore.end.function.listeners");
		jsonKeyList.add("hive.metastore.event.expiry.duration");
		jsonKeyList.add("hive.metastore.event.clean.freq");
		jsonKeyList.add("hive.metastore.connect.retries");
		jsonKeyList.add("hive.metastore.client.connect.retry.delay");
		jsonKeyList.add("hive.metastore.client.socket.timeout");
		jsonKeyList.add("hive.metastore.rawstore.impl");
		jsonKeyList.add("metastore.cached.rawstore.impl");
		jsonKeyList.add("metastore.cached.rawstore.cache.update.frequency");
		jsonKeyList.add("metastore.cached.rawstore.cached.object.whitelist");
		jsonKeyList.add("metastore.cached.rawstore.cached.object.blacklist");
		jsonKeyList.add("metastore.cached.rawstore.max.cache.memory");
		jsonKeyList.add("hive.metastore.batch.retrieve.max");
		jsonKeyList.add("hive.metastore.ds.connection.url.hook");
		jsonKeyList.add("hive.metastore.ds.retry.attempts");
		jsonKeyList.add("hive.metastore.ds.retry.interval");
		jsonKeyList.add("hive.metastore.server.min.threads");
		jsonKeyList.add("hive.metastore.server.max.threads");
		jsonKeyList.add("hive.metastore.server.max.message.size");
		jsonKeyList.add("hive.metastore.server.tcp.keepalive");
		jsonKeyList.add("hive.metastore.sasl.enabled");
		jsonKeyList.add("hive.metastore.kerberos.keytab.file");
		jsonKeyList.add("hive.metastore.kerberos.principal");
		jsonKeyList.add("hive.metastore.client.kerberos.principal");
		jsonKeyList.add("hive.metastore.cache.pinobjtypes");
		jsonKeyList.add("hive.metastore.authorization.storage.checks");
		jsonKeyList.add("hive.metastore.thrift.framed.transport.enabled");
		jsonKeyList.add("hive.metastore.schema.verification");
		jsonKeyList.add("hive.metastore.disallow.incompatible.col.type.changes");
		jsonKeyList.add("hive.metastore.integral.jdo.pushdown");
		jsonKeyList.add("hive.metastore.try.direct.sql");
		jsonKeyList.add("hive.metastore.try.direct.sql.ddl");
		jsonKeyList.add("hive.metastore.orm.retrieveMapNullsAsEmptyStrings");
		jsonKeyList.add("hive.direct.sql.max.query.length");
		jsonKeyList.add("hive.direct.sql.max.elements.in.clause");
		jsonKeyList.add("hive.direct.sql.max.elements.values.clause");
		jsonKeyList.add("hive.metastore.port");
		jsonKeyList.add("hive.metastore.initial.metadata.count.enabled");
		jsonKeyList.add("hive.metastore.limit.partition.request");
		jsonKeyList.add("hive.metastore.fastpath");
		jsonKeyList.add("hive.metastore.hbase.cache.size");
		jsonKeyList.add("hive.metastore.hbase.cache.ttl");
		jsonKeyList.add("hive.metastore.hbase.file.metadata.threads");
	}

	public HiveMetaConfTest_cf(String[] parameters){
		super(parameters);

		// Inherited measureCount, targetHost and portNo are read after the super constructor,
		// along with the ssl parameter; the config-info flag is set here too.
		setMeasureCount(measureCount);
		ssl = getValueForParam("ssl");
		host = targetHost;
		setConfigInfoTestFlag(true);
		portno =portNo;
	}

	/**
	 * Scheduled entry point: runs the shared body with measure adding enabled.
	 */
	@Override
	public void computeMeasures(Hashtable item) {
		debugComputeMeasures(item, true);
	}

	public void debugComputeMeasures(Hashtable item, boolean isFromComputeMeasures) {

        	try{
                    	ArrayList valueList = new ArrayList();
                    	ArrayList listRes = new ArrayList();
                    	double measureRes = 0.0;
						String url = "";

						if((ssl !=null) && (ssl.equalsIgnoreCase("true")||ssl.equalsIgnoreCase("yes"))){
								 url = "https://"+host+":"+portno;
						}else if((ssl !=null) && (ssl.equalsIgnoreCase("false")||ssl.equalsIgnoreCase("no") )){
								 url = "http://"+host+":"+portno;
						}

						String res = getData(url+"/conf");
						System.out.println("get json list "+res);

						if (res != null && res.length()!= 0){

							String str = res;
							if((res != null || res.length()> 0) ){

								 // Text of 100 characters or fewer is kept as is; longer text has
								 // each "NaN" turned into "0" before parsing.
								 if ((str != null) && (str.length() >100)){
									 str=str.replaceAll("NaN", "0");
								 }

								 // removeXmlParse is called with lookup list ["property"] and
								 // value list ["name", "value"]. The Hashtable it returns is then
								 // checked for each name in jsonKeyList.
								 ArrayList lookupKey = new ArrayList();
								 lookupKey.add("property");
								 ArrayList valKey = new ArrayList();
								 valKey.add("name");
								 valKey.add("value");
								 Hashtable hshList =removeXmlParse(str,valKey,lookupKey);
								 // Prints the whole parsed table once, before any measure is
								 // added, so every parsed entry is visible in debug runs.
								 printOut("HiveServer2 connection pool config hshList list, "+hshList);

								for(int k=0; k <jsonKeyList.size();k++){

											String keyMeasure = "-";
											String keyName = (String)jsonKeyList.get(k);
											// Only names present in the parsed table contribute a
											// value. A value that is not a String throws
											// ClassCastException, which the outer catch reports,
											// skipping the remaining names.
											if(hshList.containsKey(keyName)){
												listRes.add((String) hshList.get(keyName));
											}

									// With adding disabled, the per-name list is still printed
									// below, which is all main sees.
									if(isFromComputeMeasures)
											addNewMeasure(keyName,listRes);

									printOut("HiveServer2 connection pool config Measure list, "+keyName + ":"+listRes);
									// Replacing the list for each name means each measure receives
									// at most one value.
									listRes = new ArrayList();
								}
							}

						}else{
								// The -5.0 entry is a Double rather than a String and goes to the
								// one-argument addNewMeasure, so no per-name measures are
								// produced.
								listRes.add(Double.valueOf(-5.0));
								printOut("Connection failed/Hiveserver2 down");
								if(isFromComputeMeasures)
									addNewMeasure(listRes);
						}
			}catch (Exception e) {
					// Any exception, from fetching, parsing or adding, ends this run after a stack
					// trace and a message naming reportingName.
					e.printStackTrace();
					printOut("Got Exception in "+reportingName+" "+e.toString());
			}
		}

		protected double roundDouble(double d, int points) {
                        String inString = "";
                        String s = "";
                        // With no decimals, d is shifted by 0.5 toward its sign and truncated: 7.5
                        // gives 8, -7.5 gives -8, 7.4 gives 7.
                        if (points <= 0) {
                                // round to the nearest integer
                                s = ((int) (d + ((d > 0) ? 0.5 : -0.5))) + "" ;
                        }else {
                                String intString = "";
                                if (d < 0) {
                                        intString += "-";
                                        d = -d;
                                }
                                // The sign has already moved into intString, so adding half a unit
                                // in the last kept place rounds the magnitude half up. Example:
                                // -1.234 at 1 point becomes 1.234 + 0.05 = 1.284.
                                d+= 0.5 * Math.pow(10.0, -points);
                                if (d > 1.0) {
                                        int y = (int) d;
                                        intString += y;
                                        d -= y;
                                } else
                                        intString += "0";
                                if(d >0.0) {
                                        // Continuing the example: integer part 1 leaves 0.284, and
                                        // (0.284 + 1.0) * 10 = 12.84 truncates to 12. Dropping the
                                        // leading "1" gives "2", so the result is "-1.2". The
                                        // added 1.0 keeps fraction digits such as "05" from losing
                                        // zeros.
                                        String fractString =((int) ((d + 1.0) * Math.pow(10.0, points))) + "";
                                        intString += "." + fractString.substring(1);
                                }
                                // formatValue's output is used unless it is null or blank, in
                                // which case the hand-built string is parsed instead.
                                s = EgDbInfo.formatValue(intString);
                                if (s == null || s.trim().length() == 0)
                                        s = intString;
                        }

                        // A NaN parse result is returned as 0.
                        Double d1 = new Double(s);
                        if (d1.isNaN())
                                return 0;
                        else
                                return d1.doubleValue();
		}

		public static void main(String[] args) {

				// Only the first -password is handled: the argument after it is decrypted in place
				// before the test is constructed from args.
				for(int i=0;i<args.length;i++){
						if(args[i].equalsIgnoreCase("-password")){
							args[i+1] = EgCrypt.decrypt(args[i+1]);
							break;
						}
				}
               HiveMetaConfTest_cf test = new HiveMetaConfTest_cf(args);
			   test.debugComputeMeasures(new Hashtable(), false);

		}

}
