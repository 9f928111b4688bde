/*
 * Turns per-collection statistics into two measures for each host/database/collection. The first
 * is how many rows reach the size threshold d_collSize once converted from bytes to GB. The second
 * is the size of the first such row after sorting. computeMeasures walks the serverStatus table
 * from host to database to stats, and reads the version and storage engine once to choose a seven-
 * or eight-column row layout. Up to ten formatted rows per collection go into ddHash under the
 * same "host/db/collection" key for the diagnosis class, and fieldSep is shared by every instance
 * and filled once.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class MongoCluLgCollTest extends MongoCluBase {
    /**
     * Maps "host/db/collection" to a list of separator-joined rows. It is replaced by a new table
     * at the start of each computeMeasures call and in freeTest, so readers see only the latest
     * run's rows. Left package-visible because MongoCluLgCollTest_DD reads it directly.
     */
    Hashtable ddHash = new Hashtable();
	/**
	 * Empty until the first constructor sets it; being static, all instances join rows with the
	 * same separator, and lock serves only as the monitor for that one-time setup.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	/**
	 * Stays true until a pass ends normally, so a run that returns early for lack of a version
	 * retries the version check next time.
	 */
	private boolean isFirstTime = true;
	private double versionNumber = 1.0;
	private String engineType = "";
	/**
	 * true selects the eight-column row layout; it turns false for version 3.0 or later with an
	 * engine other than MMAPv1 and is never set back.
	 */
	private boolean  isMMAPEngineType = true;

	public static void main(String args[]) {
		new MongoCluLgCollTest(args).computeMeasures(new Hashtable());
	}

	public MongoCluLgCollTest(String[] args) {
		super(args); // Handover to the base class's constructor
		methodNameTemplate("MongoCluLgCollTest");
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		// Checked outside the lock so later constructions skip locking, and again inside so two
		// threads racing here ask EgTesterInfo only once.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo etuObj = new EgTesterInfo("agent");
					fieldSep = etuObj.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable testParams) {
		String METHOD_NAME = methodNameTemplate("computeMeasures");
        Hashtable srvStatusWrap;
        Hashtable dbWrap;
        Hashtable collectionHash;
        Enumeration collectionNameWrap;
        String dbName ;
        String collectionName;
        ArrayList wrapList;
        ArrayList infoList;
        ArrayList fullDetailList;
		try {
            ddHash = new Hashtable();
			collectMetrics();
            Hashtable metricHash = getData();

			printOut(METHOD_NAME + "After call getData() method ::: metricHash.size : " + metricHash.size() + " metricHash : " + metricHash);
			srvStatusWrap = (Hashtable)metricHash.get("serverStatus");
			printOut(METHOD_NAME + " srvStatusWrap :" + srvStatusWrap + " reportingName :" + reportingName + " targetHost :" + targetHost + " portNo :" + portNo);
			if (srvStatusWrap == null || srvStatusWrap.size() == 0) {
				return;
			}

            Iterator srvStatusWrapHostNameWrap = srvStatusWrap.keySet().iterator();
            while (srvStatusWrapHostNameWrap.hasNext()) {
                String hostName = (String)srvStatusWrapHostNameWrap.next();

                dbWrap = (Hashtable)srvStatusWrap.get(hostName);

                Iterator dbWrapDbNameWrap = dbWrap.keySet().iterator();
                while (dbWrapDbNameWrap.hasNext()) {
					dbName = (String)dbWrapDbNameWrap.next();
					Hashtable serverStatsHT = (Hashtable)dbWrap.get(dbName);
					if (isFirstTime) {
						// A missing version ends the whole run at once; measures already added for
						// earlier hosts or databases stay, and the check repeats next run.
						if (!serverStatsHT.containsKey("version")) {
							isFirstTime = true;
							return;
						} else {
							String version = (String)serverStatsHT.get("version");
							engineType = (String)serverStatsHT.get("storageEngine");
							if (version != null && version.length() > 0) {
								// Keeps major.minor: "3.4.2" becomes "3.4" and parses to 3.4. A
								// version with no dot makes substring throw outside the inner try,
								// so the outer catch logs it and isFirstTime stays true.
								String subVersion = version.substring(0, version.lastIndexOf("."));
								try {
									versionNumber = Double.parseDouble(subVersion);
								} catch (Exception ex) {
									isFirstTime = true;
									return;
								}
							}
							if (versionNumber >= 3.0 && !engineType.equalsIgnoreCase("MMAPv1")) {
								isMMAPEngineType = false;
							}
						}
					}
                    collectionHash = (Hashtable)serverStatsHT.get("Collections");
					printOut(METHOD_NAME + " collectionHash :" + collectionHash + " reportingName :" + reportingName + " targetHost :" + targetHost + " portNo :" + portNo);
                    if (collectionHash != null && collectionHash.size() > 0) {
                        collectionNameWrap = collectionHash.keys();
                        while (collectionNameWrap.hasMoreElements()) {
							// Reset per collection, so a collection with no detail rows, or none
							// reaching the threshold, reports 0 and 0.
							double maxCnt = 0;
							double maxCount = 0;
							double maxSize;
							boolean flag = true;
                            collectionName = (String)collectionNameWrap.nextElement();
                            fullDetailList = (ArrayList)collectionHash.get(collectionName);

                            if (fullDetailList != null && fullDetailList.size()>0) {
								EgSorter sObj = null;
								if(isMMAPEngineType) {
									sObj = new EgSorter(fullDetailList, 8);
								} else {
									sObj = new EgSorter(fullDetailList, 7);
								}
								// The sorted list replaces the original, so maxCnt below comes
								// from the first qualifying row in the sorter's order.
								fullDetailList = (ArrayList)sObj.sort(3, "Long", "desc");
								if (fullDetailList != null && fullDetailList.size()>0) {
									ArrayList rowList = new ArrayList();
									String collName = "";
									String pfName = "";
									double sfName = 0;
									double allocName = 0;
									String infoName = "";
									for(int k = 0;k < fullDetailList.size(); k++) {
										infoList = (ArrayList)fullDetailList.get(k);
										collName = infoList.get(0).toString();
										pfName = infoList.get(1).toString();
										maxSize = getDoubleValue((String)infoList.get(2).toString());
										allocName = getDoubleValue((String)infoList.get(3).toString());
										sfName = getDoubleValue((String)infoList.get(4).toString());
										infoName = infoList.get(5).toString();
										double grtStNs = 0;
										// Bytes to GB: 2147483648 bytes becomes 2.0. Zero and
										// negative values, such as the -5 from a failed parse, are
										// left unconverted.
										if ( maxSize > 0  ) {
											maxSize =  maxSize / (1024 * 1024 * 1024);
										}
										// A row below the threshold is neither counted nor
										// formatted, and the ddHash update at the end of the loop
										// body is skipped for it.
										if(maxSize < d_collSize) {
											continue;
										}

										if(flag) {
											maxCnt = maxSize;
											flag = false;
										}
										maxCount++;
										// only the first ten sorted rows go into the detailed diagnosis
										if(k < 10) {
											// k is the row's position in the sorted list, not the
											// count of qualifying rows, so rows skipped by the
											// threshold still use up the ten places.
											double duration;
											// MMAP rows carry an extra value at index 6 and the
											// duration at index 7; other rows keep the duration at
											// index 6 and show "-" in the extra column.
											if(isMMAPEngineType) {
												grtStNs = getDoubleValue((String)infoList.get(6).toString());
												duration = getDoubleValue((String)infoList.get(7).toString());
											} else {
												duration = getDoubleValue((String)infoList.get(6).toString());
											}
											if ( allocName > 0  ) {
												allocName =  allocName / (1024 * 1024 * 1024);
											}
											if ( sfName > 0  ) {
												sfName =  sfName / (1024 * 1024 * 1024);
											}
											if(grtStNs > 0) {
												grtStNs =  grtStNs /(1024 * 1024 * 1024);
											}
											if ( duration > 0  ) {
												duration =  duration / (1024 * 1024 * 1024);
											}
											if (pfName == null || pfName.trim().length() == 0){
												pfName = "-";
											}
											if (infoName == null || infoName.trim().length() == 0){
												infoName = "-";
											}
											String maxSizeStr = removeExpAndRoundDD(maxSize);
											String allocNameStr = removeExpAndRoundDD(allocName);
											String sfNameStr = removeExpAndRoundDD(sfName);
											String durationStr = removeExpAndRoundDD(duration);
											String grtStNsStr;
											if(isMMAPEngineType) {
												grtStNsStr = removeExpAndRoundDD(grtStNs);
											} else {
											    grtStNsStr = "-";
											}
											// Eight fields in fixed order: name, pfName, size,
											// allocName, sfName, infoName, extra value, duration,
											// with sizes in GB.
											rowList.add(collName + fieldSep +pfName +fieldSep + maxSizeStr+fieldSep+ allocNameStr+fieldSep+ sfNameStr+fieldSep +infoName + fieldSep + grtStNsStr+ fieldSep + durationStr);
										}
										printOut(METHOD_NAME + " ddHash :" + ddHash + " dbName :" + collectionName + " reportingName :" + reportingName + " targetHost :" + targetHost + " portNo :" + portNo);
										// Runs for every qualifying row and stores the same
										// rowList object again under one key; a collection with no
										// qualifying row gets no ddHash entry.
										ddHash.put(hostName + "/" + dbName + "/" + collectionName,rowList);
									}
								}
                            }
							// Added for every collection key, even one whose detail list was null
							// or empty.
							wrapList = new ArrayList();
							wrapList.add(new Double(maxCount));
							wrapList.add(new Double(maxCnt));

							printOut(METHOD_NAME + " Descriptor :: " + hostName + "/" + dbName + "/" + collectionName + "/ , measureList :: " + wrapList + " reportingName :" + reportingName + " targetHost :" + targetHost + " portNo :" + portNo);
							addNewMeasure(hostName + "/" + dbName + "/" + collectionName, wrapList);
                        }
                    }
                }
            }
			isFirstTime = false;
		} catch (Exception e) {
			printOutStackTrace(METHOD_NAME
							+ " MongoCluLgCollTest Exception while parsing targetDB's collections statistics measures. ", e);
		}
	}

    /**
     * Returns -5 when the text does not parse; a null argument also ends here, since
     * Double.parseDouble(null) throws.
     */
    private double getDoubleValue(String inputValue) {
        String METHOD_NAME = methodNameTemplate("getDoubleValue");
        double outPutValue = -5d;
        try {
            outPutValue = Double.parseDouble(inputValue);
        } catch (Exception exc) {
            printOutStackTrace(METHOD_NAME + " MongoCluLgCollTest Exception while get double value. ", exc);
        }
        return outPutValue;
    }

    public void freeTest() {
        ddHash = new Hashtable();
    }

	/**
	 * The BigDecimal round trip gives back the same double, and DecimalFormat "#.####" writes
	 * plain digits with at most four decimals. So 2.0 gives "2" and 0.00001 gives "0", while NaN
	 * or infinite input makes BigDecimal throw and yields "0.0".
	 */
	private static String removeExpAndRoundDD(double d) {

        String result = "0.0";
        try {
            BigDecimal bd = new BigDecimal(d);
            double dd = bd.doubleValue();

            DecimalFormat df = new DecimalFormat("#.####");

            result = df.format(dd).toString();
        } catch (Exception e) {
            result = "0.0";
        }

        return result;
    }
}
