/*
 * Gathers pool settings as configuration measures. debugComputeMeasures builds an http or https
 * address from the ssl parameter and fetches its /jmx text with getData. It then asks
 * getJSONStringFromKey for the names in jsonKeyList under the com.jolbox.bonecp:type=BoneCPConfig
 * object and adds one measure per name. computeMeasures runs it with measure adding on; main runs
 * it with adding off, so results are only printed. roundDouble is a separate rounding helper.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class reads the BoneCP connection pool configuration from the HiveServer2 /jmx web port.
 *
 */
public class HiveMetaConPLTest_cf extends HiveBase {

	String host ="";
	String ssl ="";
	String portno = "";
	/**
	 * Fixes the measure names and their order; every non-empty fetch adds one measure per entry,
	 * in this order.
	 */
	static ArrayList jsonKeyList = new ArrayList() ;
    static{
		jsonKeyList.add("Username");
		jsonKeyList.add("PoolName");
		jsonKeyList.add("PartitionCount");
		jsonKeyList.add("MinConnectionsPerPartition");
		jsonKeyList.add("MaxConnectionsPerPartition");
		jsonKeyList.add("AcquireIncrement");
		jsonKeyList.add("JdbcUrl");
		jsonKeyList.add("IdleConnectionTestPeriodInMinutes");
		jsonKeyList.add("IdleMaxAgeInMinutes");
		jsonKeyList.add("ConnectionTestStatement");
		jsonKeyList.add("StatementsCacheSize");
		jsonKeyList.add("ReleaseHelperThreads");
		jsonKeyList.add("StatementsCachedPerConnection");
		jsonKeyList.add("ConnectionHook");
		jsonKeyList.add("InitSQL");
		jsonKeyList.add("LogStatementsEnabled");
		jsonKeyList.add("AcquireRetryDelayInMs");
		jsonKeyList.add("LazyInit");
		jsonKeyList.add("TransactionRecoveryEnabled");
		jsonKeyList.add("AcquireRetryAttempts");
		jsonKeyList.add("ConnectionHookClassName");
		jsonKeyList.add("DisableJMX");
		jsonKeyList.add("QueryExecuteTimeLimitInMs");
		jsonKeyList.add("PoolAvailabilityThreshold");
		jsonKeyList.add("DisableConnectionTracking");
		jsonKeyList.add("ConnectionTimeoutInMs");
		jsonKeyList.add("CloseConnectionWatchTimeoutInMs");
		jsonKeyList.add("StatementReleaseHelperThreads");
		jsonKeyList.add("MaxConnectionAgeInSeconds");
		jsonKeyList.add("ConfigFile");
		jsonKeyList.add("ServiceOrder");
		jsonKeyList.add("StatisticsEnabled");
	}

	public HiveMetaConPLTest_cf(String[] parameters){
		super(parameters);

		// Copies inherited settings (measureCount, targetHost, portNo) and the ssl parameter, and
		// sets the config-info flag; a null ssl leaves the address without a scheme.
		setMeasureCount(measureCount);
		ssl = getValueForParam("ssl");
		host = targetHost;
		setConfigInfoTestFlag(true);
		portno =portNo;
	}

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

						String res = getData(url+"/jmx");
						System.out.println("get json list "+res);

						if (res != null && res.length()!= 0){

							String str = res;
							if((res != null || res.length()> 0) ){

								 // Only responses longer than 100 characters have every "NaN"
								 // replaced with "0".
								 if ((str != null) && (str.length() >100)){
									 str=str.replaceAll("NaN", "0");
								 }

								Hashtable hshList = getJSONStringFromKey(str, jsonKeyList, "com.jolbox.bonecp:type=BoneCPConfig");
								for(int k=0; k <jsonKeyList.size();k++){

											String keyMeasure = "-";
											String keyName = (String)jsonKeyList.get(k);
											// A missing name leaves listRes empty, so the measure
											// is still added without a value. A non-String value
											// throws, and the outer catch ends the loop.
											if(hshList.containsKey(keyName)){
												listRes.add((String) hshList.get(keyName));
											}

									if(isFromComputeMeasures)
											addNewMeasure(keyName,listRes);

									printOut("HiveServer2 connection pool config Measure list, "+keyName + ":"+listRes);
									// A fresh list per name keeps one key's value out of the next
									// key's measure.
									listRes = new ArrayList();
								}
							}

						}else{
								// A null or empty response adds one -5.0 value through the
								// one-argument addNewMeasure instead of per-name measures.
								listRes.add(Double.valueOf(-5.0));
								printOut("Connection failed/Hiveserver2 down");
								if(isFromComputeMeasures)
									addNewMeasure(listRes);
						}
			}catch (Exception e) {
					printOut("Got Exception in "+reportingName+" "+e.toString());
			}
		}

		protected double roundDouble(double d, int points) {
                        String inString = "";
                        String s = "";
                        // Zero or negative points round to a whole number, halves away from zero
                        // via the int cast: 2.5 gives 3, -2.5 gives -3.
                        if (points <= 0) {
                                // round to the nearest integer
                                s = ((int) (d + ((d > 0) ? 0.5 : -0.5))) + "" ;
                        }else {
                                String intString = "";
                                if (d < 0) {
                                        intString += "-";
                                        d = -d;
                                }
                                d+= 0.5 * Math.pow(10.0, -points);
                                if (d > 1.0) {
                                        int y = (int) d;
                                        intString += y;
                                        d -= y;
                                } else
                                        intString += "0";
                                if(d >0.0) {
                                        // Adding 1.0 keeps leading zeros, then the leading "1" is
                                        // cut. Example: 3.14159 at 2 points becomes 3.14659,
                                        // integer 3, then 114.659 truncates to 114, giving "14"
                                        // and "3.14"; 0.05 gives 105 and "0.05".
                                        String fractString =((int) ((d + 1.0) * Math.pow(10.0, points))) + "";
                                        intString += "." + fractString.substring(1);
                                }
                                s = EgDbInfo.formatValue(intString);
                                if (s == null || s.trim().length() == 0)
                                        s = intString;
                        }

                        Double d1 = new Double(s);
                        if (d1.isNaN())
                                return 0;
                        else
                                return d1.doubleValue();
		}

		public static void main(String[] args) {

				// Decrypts, in place, the value following the first -password argument, before the
				// test is built.
				for(int i=0;i<args.length;i++){
						if(args[i].equalsIgnoreCase("-password")){
							args[i+1] = EgCrypt.decrypt(args[i+1]);
							break;
						}
				}
               HiveMetaConPLTest_cf test = new HiveMetaConPLTest_cf(args);
			   test.debugComputeMeasures(new Hashtable(), false);

		}

}
