/*
 * Gathers connection-pool figures for JDBC data sources and reports one measure row per pool
 * through addNewMeasure. The figures come either from JMX beans or from text lines returned by
 * getDataFromUrlConnection. In the JMX path, computeMeasures merges several bean queries into one
 * table. It then calls sbMeasureTable three times to fold HikariCP, BoneCP and Druid beans into
 * entries keyed by pool name, and picks an attribute-name row for each pool with
 * getDataSourceType. Both paths derive the same free, idle and busy figures from the raw counts.
 * Every count starts at -5 and keeps that value when it cannot be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class TomcatDataSrcTest extends EgTomcatBase {

    /**
     * Attribute names read from JMX beans, one group per pool kind; the groups fill the rows of
     * TOMCAT_ATTRIBUTES and SPRINGBOOT_ATTRIBUTES.
     */
    private static final String ATTRIBUTE_INITIAL_SIZE = "initialSize";
    private static final String ATTRIBUTE_NUM_ACTIVE = "numActive";
    private static final String ATTRIBUTE_NUM_IDLE = "numIdle";
    private static final String ATTRIBUTE_MIN_IDLE = "minIdle";
    private static final String ATTRIBUTE_MAX_IDLE = "maxIdle";
    private static final String ATTRIBUTE_MAX_TOTAL = "maxActive";
    private static final String ATTRIBUTE_MAX_TOTAL_2 = "maxTotal";

    /**
     * Druid shares the initialSize, maxIdle, minIdle and maxActive spellings with the group above,
     * but counts active and idle connections under its own names.
     */
    private static final String ATTRIBUTE_INITIAL_SIZE_DRUID = "initialSize";
    private static final String ATTRIBUTE_NUM_ACTIVE_DRUID = "activeCount";
    private static final String ATTRIBUTE_NUM_IDLE_DRUID = "poolingCount";
    private static final String ATTRIBUTE_MAX_IDLE_DRUID = "maxIdle";
    private static final String ATTRIBUTE_MIN_IDLE_DRUID = "minIdle";
    private static final String ATTRIBUTE_MAX_TOTAL_DRUID = "maxActive";

    /**
     * In both tables MinimumIdle fills the initial-size slot as well as the min-idle slot of the
     * HikariCP row.
     */
    private static final String ATTRIBUTE_MIN_IDLE_HIKARI = "MinimumIdle";
    private static final String ATTRIBUTE_NUM_ACTIVE_HIKARI = "ActiveConnections";
    private static final String ATTRIBUTE_NUM_IDLE_HIKARI = "IdleConnections";
    private static final String ATTRIBUTE_MAX_TOTAL_HIKARI = "MaximumPoolSize";

    /**
     * c3p0 has no max-idle name, so its rows hold the literal "null" in that slot.
     */
    private static final String ATTRIBUTE_INITIAL_SIZE_C3P0 = "initialPoolSize";
    private static final String ATTRIBUTE_NUM_ACTIVE_C3P0 = "numBusyConnections";
    private static final String ATTRIBUTE_NUM_IDLE_C3P0 = "numIdleConnections";
    private static final String ATTRIBUTE_MIN_IDLE_C3P0 = "minPoolSize";
    private static final String ATTRIBUTE_MAX_TOTAL_C3P0 = "maxPoolSize";

    /**
     * The tables list these in the order partitionCount, minConnectionsPerPartition,
     * maxConnectionsPerPartition, totalLeased, not in declaration order. The BoneCP branch of
     * computeMeasures reads them by that index, so totalLeased ends up in numActive.
     */
    private static final String ATTRIBUTE_NUM_IDLE_BONEC_CP = "totalLeased";
    private static final String ATTRIBUTE_MIN_IDLE_BONEC_CP = "minConnectionsPerPartition";
    private static final String ATTRIBUTE_MAX_TOTAL_BONEC_CP = "maxConnectionsPerPartition";
    private static final String ATTRIBUTE_INITIAL_SIZE_BONEC_CP = "partitionCount";


    // Rows are indexed by getDataSourceType(); a comma separates alternative attribute names.
    private static final String[][] TOMCAT_ATTRIBUTES = {
            {ATTRIBUTE_INITIAL_SIZE, ATTRIBUTE_NUM_ACTIVE, ATTRIBUTE_NUM_IDLE, ATTRIBUTE_MAX_IDLE, ATTRIBUTE_MIN_IDLE, ATTRIBUTE_MAX_TOTAL_2 + "," + ATTRIBUTE_MAX_TOTAL}, //dbcp
            {ATTRIBUTE_INITIAL_SIZE, ATTRIBUTE_NUM_ACTIVE, ATTRIBUTE_NUM_IDLE, ATTRIBUTE_MAX_IDLE, ATTRIBUTE_MIN_IDLE, ATTRIBUTE_MAX_TOTAL}, //tomcat-jdbc
            {ATTRIBUTE_INITIAL_SIZE_DRUID, ATTRIBUTE_NUM_ACTIVE_DRUID, ATTRIBUTE_NUM_IDLE_DRUID, ATTRIBUTE_MAX_IDLE_DRUID, ATTRIBUTE_MIN_IDLE_DRUID, ATTRIBUTE_MAX_TOTAL_DRUID}, //druid
            {ATTRIBUTE_MIN_IDLE_HIKARI, ATTRIBUTE_NUM_ACTIVE_HIKARI, ATTRIBUTE_NUM_IDLE_HIKARI, "null", ATTRIBUTE_MIN_IDLE_HIKARI, ATTRIBUTE_MAX_TOTAL_HIKARI}, //hikaricp
            {ATTRIBUTE_INITIAL_SIZE_C3P0, ATTRIBUTE_NUM_ACTIVE_C3P0, ATTRIBUTE_NUM_IDLE_C3P0, "null", ATTRIBUTE_MIN_IDLE_C3P0, ATTRIBUTE_MAX_TOTAL_C3P0}, //c3p0
            {ATTRIBUTE_INITIAL_SIZE_BONEC_CP, ATTRIBUTE_MIN_IDLE_BONEC_CP, ATTRIBUTE_MAX_TOTAL_BONEC_CP, ATTRIBUTE_NUM_IDLE_BONEC_CP}, //bonecp

    };
    /**
     * computeMeasures uses this table instead of TOMCAT_ATTRIBUTES for every bean once it finds
     * any BoneCP, Spring Boot DBCP2 or Druid bean. Both tables share the column order initial
     * size, active, idle, max idle, min idle, max total. The BoneCP rows hold only four entries.
     * The literal "null" is looked up as an attribute name like any other, so max idle stays -5
     * unless a bean has such an attribute.
     */
    private static final String[][] SPRINGBOOT_ATTRIBUTES = {
            {"InitialSize", "NumActive", "NumIdle", "MaxIdle", "MinIdle", "MaxTotal"}, //dbcp
            {ATTRIBUTE_INITIAL_SIZE, ATTRIBUTE_NUM_ACTIVE, ATTRIBUTE_NUM_IDLE, ATTRIBUTE_MAX_IDLE, ATTRIBUTE_MIN_IDLE, ATTRIBUTE_MAX_TOTAL}, //tomcat-jdbc
            {"InitialSize", "ActiveCount", "PoolingCount", "MaxIdle", "MinIdle", "MaxActive"}, //druid
            {ATTRIBUTE_MIN_IDLE_HIKARI, ATTRIBUTE_NUM_ACTIVE_HIKARI, ATTRIBUTE_NUM_IDLE_HIKARI, "null", ATTRIBUTE_MIN_IDLE_HIKARI, ATTRIBUTE_MAX_TOTAL_HIKARI}, //hikaricp
            {ATTRIBUTE_INITIAL_SIZE_C3P0, ATTRIBUTE_NUM_ACTIVE_C3P0, ATTRIBUTE_NUM_IDLE_C3P0, "null", ATTRIBUTE_MIN_IDLE_C3P0, ATTRIBUTE_MAX_TOTAL_C3P0}, //c3p0
            {"PartitionCount", "MinConnectionsPerPartition", "MaxConnectionsPerPartition", "TotalLeased"}, //bonecp

    };

    /**
     * Passes the arguments to EgTomcatBase and sets the inherited isNewDynamicInfoTest flag.
     */
    public TomcatDataSrcTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;

    }

    /**
     * Folds pool beans from results into measures under their pool names, and returns the same
     * measures table it was given, changed in place. A bean qualifies when its modelerType is
     * exactly the HikariDataSource class, with the name read from poolName. It also qualifies when
     * modelerType starts with modelerTypePrefix, with the name read from nameProperty. Beans with
     * no non-empty name are skipped. Any exception ends the loop and prints a trace, but measures
     * is still returned with whatever was added so far.
     */
    public Hashtable sbMeasureTable(Hashtable results, String modelerTypePrefix, String nameProperty, String measuresPrefix, String propertyPrefix, Hashtable measures) {
        try {
            String mbeanName = null;

            Hashtable newresults = new Hashtable();
            String measuredBean1 = measuresPrefix;
            String measuredBean2 = propertyPrefix;
            if (results != null && results.size() > 0) {

                Iterator i = results.keySet().iterator();
                while (i.hasNext()) {
                    mbeanName = (String) i.next();

                    Hashtable bean = (Hashtable) results.get(mbeanName);
                    if (bean != null && bean.size() > 0) {
                        boolean matchFound = false;
                        String fieldToGet = "";
                        String type = (String) bean.get("modelerType");
                        if (type != null) {
                            // This test comes before the prefix test, so a HikariDataSource bean
                            // always takes its name from poolName, whatever modelerTypePrefix is.
                            if (type.equals("com.zaxxer.hikari.HikariDataSource")) {
                                matchFound = true;
                                fieldToGet = "poolName";
                            } else if (type.startsWith(modelerTypePrefix)) {
                                matchFound = true;
                                fieldToGet = nameProperty;
                            }
                        }
                        if (matchFound) {
                            String poolName = (String) bean.get(fieldToGet);
                            if (poolName != null && poolName.length() > 0) {
                                Hashtable newBean = new Hashtable();
                                // These are reset for each bean because the branches below append
                                // the pool name to them or set them to null.
                                measuredBean1 = measuresPrefix;
                                measuredBean2 = propertyPrefix;
                                // A Druid pool is one bean named measuresPrefix plus the pool
                                // name. For example, prefix
                                // "com.alibaba.druid:type=DruidDataSource,id=" and pool "ds1" give
                                // "com.alibaba.druid:type=DruidDataSource,id=ds1". propertyPrefix
                                // is never read here, so the null passed for the Druid call does
                                // no harm. If that bean is absent, putAll(null) throws and the
                                // catch below ends the whole call.
                                if (type.indexOf("druid") > -1) {
                                    newBean.putAll((Hashtable) results.get(measuredBean1 + poolName));
                                } else {
                                    // For HikariCP the pool name goes in parentheses after a
                                    // space, e.g. "com.zaxxer.hikari:type=Pool (HikariPool-1)";
                                    // for BoneCP it is appended directly. The attributes of both
                                    // beans are merged, so a key present in both takes its value
                                    // from measuredBean2. A missing bean makes putAll throw, which
                                    // ends the call.
                                    if (type.indexOf("hikari") > -1) {
                                        measuredBean1 = measuredBean1 + " (" + poolName + ")";
                                        measuredBean2 = measuredBean2 + " (" + poolName + ")";
                                    } else if (type.indexOf("bonecp") > -1) {
                                        measuredBean1 = measuredBean1 + poolName;
                                        measuredBean2 = measuredBean2 + poolName;
                                    }
                                    newBean.putAll((Hashtable) results.get(measuredBean1));
                                    newBean.putAll((Hashtable) results.get(measuredBean2));
                                    measuredBean1 = null;
                                    measuredBean2 = null;
                                }
                                // Before adding pools, every entry whose key contains "hikari" in
                                // any letter case is removed. The iterator's own remove keeps the
                                // loop valid. This runs for each matching bean in every call, the
                                // BoneCP and Druid calls included.
                                Iterator temp = measures.entrySet().iterator();
                                while (temp.hasNext()) {
                                    Map.Entry pair = (Map.Entry) temp.next();
                                    String key = (String) pair.getKey();
                                    if (key.toLowerCase().indexOf("hikari".toLowerCase()) > -1)
                                        temp.remove();

                                }
                                // newresults grows across the beans of one call, so each putAll
                                // re-adds every pool found so far in this call. A pool name equal
                                // to an existing key replaces that entry.
                                newresults.put(poolName, newBean);
                                measures.putAll(newresults);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in DatsSource Test ");
            e.printStackTrace();
        }
        return measures;
    }


    /**
     * Reads from JMX when viaJmx is set, otherwise from URL lines; both paths build the same row
     * layout for each pool.
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        if (viaJmx) {
            Hashtable measuresMbean = new Hashtable();
            // The generic DataSource, c3p0 and Spring Boot DBCP2 results are merged by bean name,
            // so a later query's entry replaces an earlier one with the same name.
            Hashtable results = getResults(":type=DataSource,*");
            Hashtable resultsC3p0 = getResults("com.mchange.v2.c3p0", ":type=PooledDataSource,*");
            Hashtable resultsSBDBCP = getResults("org.apache.commons.dbcp2", ":name=dataSource,type=BasicDataSource*");

            if (results != null && results.size() > 0) {
                measuresMbean.putAll(results);
            }
            if (resultsC3p0 != null && resultsC3p0.size() > 0) {
                measuresMbean.putAll(resultsC3p0);
            }
            if (resultsSBDBCP != null && resultsSBDBCP.size() > 0) {
                measuresMbean.putAll(resultsSBDBCP);
            }
            // The call order matters because each sbMeasureTable call takes and returns the
            // growing measuresMbean. Each call also drops keys containing "hikari" whenever it
            // adds a pool.
            Hashtable resultsHikariCP = getResults("com.zaxxer.hikari", ":type=Pool*");
            measuresMbean = sbMeasureTable(resultsHikariCP, "com.zaxxer.hikari:", "PoolName", "com.zaxxer.hikari:type=Pool", "com.zaxxer.hikari:type=PoolConfig", measuresMbean);
            Hashtable resultsBonec = getResults("com.jolbox.bonecp", ":type=*");
            measuresMbean = sbMeasureTable( resultsBonec, "com.jolbox.bonecp", "PoolName", "com.jolbox.bonecp:type=BoneCP-", "com.jolbox.bonecp:type=BoneCPConfig-", measuresMbean);

            Hashtable resultsDruid = getResults("com.alibaba.druid", ":type=DruidDataSource,id=*");
            measuresMbean = sbMeasureTable( resultsDruid, "com.alibaba.druid", "Name", "com.alibaba.druid:type=DruidDataSource,id=", null, measuresMbean);
            // If any BoneCP, Spring Boot DBCP2 or Druid bean was found, every pool in this run is
            // read with SPRINGBOOT_ATTRIBUTES names, pools of other kinds included.
            boolean isSpringBoot = false;
            if (resultsBonec.size() > 0 || resultsSBDBCP.size() > 0 || resultsDruid.size() > 0)
                isSpringBoot = true;

            if (measuresMbean != null && measuresMbean.size() > 0) {
                Iterator i = measuresMbean.keySet().iterator();
                while (i.hasNext()) {
                    String mbeanName = (String) i.next();
                    Hashtable h = (Hashtable) measuresMbean.get(mbeanName);
                    if (h == null || h.size() == 0)
                        continue;
                    // These are set again for each bean, so no value carries over from the
                    // previous pool; -5 stays wherever an attribute is absent.
                    double initialSize = -5;
                    double numActive = -5;
                    double numIdle = -5;
                    double maxIdle = -5;
                    double minIdle = -5;
                    double maxTotal = -5;
                    double idlePercent = -5;
                    double busyPercent = -5;
                    double freePercent = -5;
                    double measurementValue = -5;
                    double freeRatio = -5;
                    int type = -5;
                    // type comes from the lower-cased modelerType; for example
                    // "org.apache.tomcat.jdbc.pool.DataSource" gives 1. A bean with no recognised
                    // modelerType keeps -5, which passes type < 5 but is not a valid array index.
                    // The catch below then prints a trace and emits no row for that bean.
                    if (h.containsKey("modelerType")) {
                        String modelerType = (String) h.get("modelerType");
                        if (modelerType != null)
                            type = getDataSourceType(modelerType.toLowerCase());
                    }

                    try {
                        Object measValue = null;
                        if (type < 5) {
                            int containsCommaRes = 0;
                            String[] attributes;
                            if (isSpringBoot) {
                                attributes = SPRINGBOOT_ATTRIBUTES[type];
                            } else
                                attributes = TOMCAT_ATTRIBUTES[type];
                            String initial_size = attributes[0];
                            String num_active = attributes[1];
                            String num_idle = attributes[2];
                            String max_idle = attributes[3];
                            String min_idle = attributes[4];
                            String max_total = attributes[5];
                            // A comma marks alternative names. For the DBCP row
                            // "maxTotal,maxActive", maxTotal is tried first and maxActive is used
                            // only when the bean lacks maxTotal.
                            if (max_total.indexOf(",") > 0) {
                                containsCommaRes = 1;
                            }
                            if (initial_size != null) {
                                measValue = h.get(initial_size);
                                if (measValue != null)
                                    initialSize = parsingOfDouble(measValue.toString());
                            }
                            if (num_active != null) {
                                measValue = h.get(num_active);
                                if (measValue != null)
                                    numActive = parsingOfDouble(measValue.toString());
                            }
                            if (num_idle != null) {
                                measValue = h.get(num_idle);
                                if (measValue != null)
                                    numIdle = parsingOfDouble(measValue.toString());
                            }
                            if (max_idle != null) {
                                measValue = h.get(max_idle);
                                if (measValue != null)
                                    maxIdle = parsingOfDouble(measValue.toString());
                            }
                            if (min_idle != null) {
                                measValue = h.get(min_idle);
                                if (measValue != null)
                                    minIdle = parsingOfDouble(measValue.toString());
                            }
                            // Cleared so that a missing max-total attribute cannot reuse the
                            // min-idle value fetched above.
                            measValue = null;
                            if (max_total != null) {
                                if (containsCommaRes == 1) {
                                    String[] maxTotalProperties = max_total.split(",");
                                    if (h.get(maxTotalProperties[0]) != null) {
                                        measValue = h.get(maxTotalProperties[0]);
                                    } else {
                                        measValue = h.get(maxTotalProperties[1]);
                                    }
                                } else
                                    measValue = h.get(max_total);
                                if (measValue != null)
                                    maxTotal = parsingOfDouble(measValue.toString());
                            }

                        } else if (type == 5) {
                            String[] attributes;
                            if (isSpringBoot)
                                attributes = SPRINGBOOT_ATTRIBUTES[type];
                            else
                                attributes = TOMCAT_ATTRIBUTES[type];

                            // BoneCP gives per-partition limits, so the totals are scaled by the
                            // partition count. For example, 3 partitions with 2 minimum and 10
                            // maximum connections each give an initial size of 6 and a max total
                            // of 30. The leased count becomes numActive, while numIdle, minIdle
                            // and maxIdle stay -5.
                            Object partitionCount = h.get(attributes[0]);
                            Object minConns = h.get(attributes[1]);
                            Object maxConns = h.get(attributes[2]);
                            Object totalLeased = h.get(attributes[3]);
                            if (partitionCount != null) {
                                if (minConns != null) {
                                    initialSize = (parsingOfDouble(partitionCount.toString()) * parsingOfDouble(minConns.toString()));
                                }
                                if (maxConns != null) {
                                    maxTotal = (parsingOfDouble(partitionCount.toString()) * parsingOfDouble(maxConns.toString()));
                                }
                            }
                            if (totalLeased != null) {
                                numActive = parsingOfDouble(totalLeased.toString());
                            }

                        }
                        // When numActive is zero, negative or unread and maxTotal is positive, all
                        // of maxTotal counts as free. Otherwise active connections are subtracted,
                        // and then a positive idle count. For example, maxTotal 20, numActive 5
                        // and numIdle 3 give freeRatio 12, idlePercent 15, freePercent 60 and
                        // busyPercent 25.
                        if (numActive <= 0 && maxTotal > 0)
                            freeRatio = maxTotal;
                        else
                            freeRatio = maxTotal - numActive;

                        if (numIdle > 0) {
                            freeRatio = freeRatio - numIdle;
                        }

                        // Each percentage stays -5 unless maxTotal is positive and its numerator
                        // is not negative, which keeps the -5 defaults out of the divisions.
                        if (numIdle >= 0 && maxTotal > 0)
                            idlePercent = numIdle / maxTotal * 100;
                        if (freeRatio >= 0 && maxTotal > 0)
                            freePercent = freeRatio / maxTotal * 100;
                        if (numActive >= 0 && maxTotal > 0)
                            busyPercent = numActive / maxTotal * 100;
                        // The row order is fixed: initial size, active, idle, min idle, max idle,
                        // max total, type, idle %, busy %. Min idle comes before max idle here,
                        // although they are read the other way round. freeRatio and freePercent
                        // are appended only when numOutputFields exceeds 9.
                        ArrayList outputMeasures = new ArrayList();
                        outputMeasures.add(new Double(initialSize));
                        outputMeasures.add(new Double(numActive));
                        outputMeasures.add(new Double(numIdle));
                        outputMeasures.add(new Double(minIdle));
                        outputMeasures.add(new Double(maxIdle));
                        outputMeasures.add(new Double(maxTotal));
                        outputMeasures.add(new Double(type));
                        outputMeasures.add(new Double(idlePercent));
                        outputMeasures.add(new Double(busyPercent));
                        if (numOutputFields > 9) {
                            outputMeasures.add(new Double(freeRatio));
                            outputMeasures.add(new Double(freePercent));
                        }

                        addNewMeasure(mbeanName, outputMeasures);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            // Each usable line is "DataSource:" followed by eight comma-separated fields: id,
            // initial size, active, idle, min idle, max idle, max total and pool class name.
            ArrayList urlResult = getDataFromUrlConnection();
            if (urlResult != null && urlResult.size() > 0) {
                for (int i = 0; i < urlResult.size(); i++) {
                    double initialSize = -5;
                    double numActive = -5;
                    double numIdle = -5;
                    double maxIdle = -5;
                    double minIdle = -5;
                    double maxTotal = -5;
                    double idlePercent = -5;
                    double busyPercent = -5;
                    double freePercent = -5;
                    double measurementValue = -5;
                    double freeRatio = -5;
                    double type = -5;

                    String strValue = (String) urlResult.get(i);
                    if (strValue == null || !strValue.startsWith("DataSource:"))
                        continue;
                    // Exactly two ':'-separated tokens are required, so a line whose fields
                    // contain another colon is skipped.
                    StringTokenizer aToken = new StringTokenizer(strValue, ":");
                    if (aToken.countTokens() != 2)
                        continue;
                    String id = aToken.nextToken();
                    strValue = aToken.nextToken().trim();
                    // StringTokenizer drops empty fields, so an empty value between commas leaves
                    // fewer than eight tokens and the line is skipped.
                    aToken = new StringTokenizer(strValue, ",");
                    if (aToken.countTokens() != 8)
                        continue;
                    try {
                        id = aToken.nextToken();

                        // Each number is parsed, passed through round with 4, and its string
                        // result parsed again. A field that fails to parse throws, and the catch
                        // below skips the whole line.
                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        initialSize = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        numActive = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        numIdle = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        minIdle = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        maxIdle = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        maxTotal = measurementValue;

                        // Unlike the JMX path, the class name is not lower-cased here, so matching
                        // is case-sensitive: "HikariCP" gives -5. That -5 is only reported, never
                        // used as an index.
                        measurementValue = getDataSourceType(aToken.nextToken());
                        type = measurementValue;

                        if (numActive <= 0 && maxTotal > 0)
                            freeRatio = maxTotal;
                        else
                            freeRatio = maxTotal - numActive;

                        if (numIdle > 0) {
                            freeRatio = freeRatio - numIdle;
                        }

                        if (numIdle >= 0 && maxTotal > 0)
                            idlePercent = numIdle / maxTotal * 100;
                        if (freeRatio >= 0 && maxTotal > 0)
                            freePercent = freeRatio / maxTotal * 100;
                        if (numActive >= 0 && maxTotal > 0)
                            busyPercent = numActive / maxTotal * 100;
                        ArrayList outputMeasures = new ArrayList();
                        outputMeasures.add(new Double(initialSize));
                        outputMeasures.add(new Double(numActive));
                        outputMeasures.add(new Double(numIdle));
                        outputMeasures.add(new Double(minIdle));
                        outputMeasures.add(new Double(maxIdle));
                        outputMeasures.add(new Double(maxTotal));
                        outputMeasures.add(new Double(type));
                        outputMeasures.add(new Double(idlePercent));
                        outputMeasures.add(new Double(busyPercent));
                        if (numOutputFields > 9) {
                            outputMeasures.add(new Double(freeRatio));
                            outputMeasures.add(new Double(freePercent));
                        }
                        // Rows from this path are keyed by the id field rather than a bean name.
                        addNewMeasure(id, outputMeasures);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Maps a class name to a table row by substring, checking in the order dbcp, jdbc, druid,
     * hikari, c3p0, bonecp. A name containing both "dbcp" and "jdbc" therefore gives 0, and no
     * match gives -5. The JMX caller lower-cases its input; the URL caller does not.
     */
    private int getDataSourceType(String dataSourceClass) {
        int type = -5;
        if (dataSourceClass.indexOf("dbcp") > -1)
            type = 0;
        else if (dataSourceClass.indexOf("jdbc") > -1)
            type = 1;
        else if (dataSourceClass.indexOf("druid") > -1)
            type = 2;
        else if (dataSourceClass.indexOf("hikari") > -1)
            type = 3;
        else if (dataSourceClass.indexOf("c3p0") > -1)
            type = 4;
        else if (dataSourceClass.indexOf("bonecp") > -1)
            type = 5;
        return type;
    }

}
