/*
 * Polls a HANA database's volume I/O statistics for one host and turns the cumulative counters
 * into measures for each interval. The first successful call looks up, through ConnectionManager,
 * the host name to filter on and caches it. Each call then opens a connection and reads one row
 * per volume type. It converts sizes to GB and times to seconds, then compares them with the
 * snapshot kept from the previous call. Types seen before yield rates, averages and deltas, while
 * new types yield a row of -5 markers, so results depend on calls being made in order on one
 * instance.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaIOTest extends GenericTest {

	private String userName = "";
	private String password = "";
	private String hostNameToFilter = "";
	/**
	 * Stays true until a host lookup returns a name, so a failed lookup is retried on the next
	 * call and no query runs before then.
	 */
	private boolean checkHostName = true; 

	/**
	 * Marker reported when a value can't be computed: the first sighting of a type, or a counter
	 * that is negative or went backwards in getDiff.
	 */
	private final static double DEFAULT_MINUS_FIVE = -5;

	private boolean isFirstTime = true;
	/**
	 * Maps each volume type string to the list of ten converted counters from the previous call.
	 */
	private Hashtable prevMetricsHash = new Hashtable();

	private static final double BYTES_TO_KB = 1024;
	private static final double BYTES_TO_MB = 1048576; 
	/**
	 * Divisor 2^30 for byte columns, e.g. 2147483648 bytes / 1073741824 = 2.0 GB.
	 */
	private static final double BYTES_TO_GB = 1073741824;
	private static final double MICRO_SEC_TO_MILLI_SEC = 1000;
	/**
	 * The TOTAL_*_TIME columns are divided by this as microseconds, so 2500000 becomes 2.5
	 * seconds.
	 */
	private static final double MICRO_SEC_TO_SEC = 1000000;


	public HanaIOTest (String[] inputs) {
		super (inputs);

		setMeasureCount(measureCount);
		userName = getValueForParam("user");
		password = getValueForParam("password");

		// A missing value, or "NULL" or "none" in any case, is passed on as an empty string.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		}

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}
	}


	public void computeMeasures (Hashtable prevMeasureTable) {

		if(checkHostName) {

			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);

			// The details are looked up by reportingName, targetHost and portNo joined with
			// colons, and the first element is taken as the host name.
			ArrayList dbDetails = ConnectionManager.getHanaDbDetails(reportingName +":"+ targetHost +":"+ portNo);

			if (dbDetails != null && dbDetails.size() > 0) {
				hostNameToFilter = (String) dbDetails.get(0);
				// Lowercased and trimmed to match the lower(host) comparison in the query.
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false; 
			} else {
				logToErrorFile("INFO :",entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :"+ reportingName +" Port :"+ portNo);
				return;
			}
		}

		System.out.println(entity + " ::hostNameToFilter==>"+ hostNameToFilter +":targetHost:"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);	

		Connection conn = null;
		ResultSet rs = null;
		Statement statement = null;
		try {

			// A new connection is opened on every call and closed before the call returns.
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);

			if(conn == null) {
				logToErrorFile("ERROR :",entity, "Connection is null for targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);
				return;
			}

			try {
				statement = conn.createStatement();
			} catch (Exception s) {
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo, s.toString());
				closeSt(statement);closeConn(conn);s.printStackTrace();
				return;
			}
			/*
			 * Internal tables HOST,TYPE,TOTAL_READ_SIZE,TOTAL_WRITE_SIZE,TOTAL_READ_TIME,TOTAL_WRITE_TIME,TOTAL_IO_TIME
			 * LOG/ DATA Should be considered.
			 * */
			String selectQuery1 = "SELECT HOST,PORT,TYPE,TOTAL_READ_SIZE,TOTAL_WRITE_SIZE,TOTAL_READ_TIME,TOTAL_WRITE_TIME,TOTAL_IO_TIME,TOTAL_READS,TOTAL_WRITES,BLOCKED_WRITE_REQUESTS,TOTAL_FAILED_READS,TOTAL_FAILED_WRITES FROM M_VOLUME_IO_TOTAL_STATISTICS where lower(host)='"+ hostNameToFilter.replace("'", "''") +"'";


			System.out.println(entity + " selectQuery :"+ selectQuery1 +" targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);	

			// The query filters on the cached host name, with single quotes doubled so the name
			// stays inside the SQL literal.
			rs = statement.executeQuery(selectQuery1);

			double total_read_size_gb = 0;
			double total_write_size_gb = 0;
			double total_read_time_sec = 0;
			double total_write_time_sec = 0;		
			double total_io_time_sec = 0;


			double totalReads = 0;
			double totalWrites = 0;
			double blockedWriteRquests = 0;
			double totalFailedReads = 0;
			double totalFailedWrites = 0;
			String typeKey = "";

			boolean isResultGot = false;
			Hashtable currMetricsHash = new Hashtable();
			// Columns are read by position: 3 is TYPE and 4 to 13 are the counters, while HOST and
			// PORT are not read. When two rows share a type, the later row replaces the earlier
			// one in currMetricsHash.
			while (rs.next() == true) {
				isResultGot = true ;
				typeKey = rs.getString(3);

				double totalReadSize = rs.getDouble(4);
				double totalWriteSize = rs.getDouble(5);
				double totalReadTime = rs.getDouble(6);
				double totalWriteTime = rs.getDouble(7);		
				double totalIoTime = rs.getDouble(8);

				totalReads = rs.getDouble(9);
				totalWrites = rs.getDouble(10);
				blockedWriteRquests = rs.getDouble(11);
				totalFailedReads = rs.getDouble(12);
				totalFailedWrites = rs.getDouble(13);

				// Rows with a blank type are dropped only after their values are read, so they
				// never reach the snapshot.
				if(typeKey == null || typeKey.trim().length() == 0) {
					continue;
				}

				total_read_size_gb = totalReadSize / BYTES_TO_GB;
				total_write_size_gb = totalWriteSize / BYTES_TO_GB;
				total_read_time_sec = totalReadTime / MICRO_SEC_TO_SEC;
				total_write_time_sec = totalWriteTime / MICRO_SEC_TO_SEC;		
				total_io_time_sec = totalIoTime / MICRO_SEC_TO_SEC;


				// The order is fixed: indexes 0 to 4 hold GB and seconds, and 5 to 9 hold raw
				// counts. The delta code below reads them back by these indexes.
				ArrayList currMetricsList = new ArrayList();
				currMetricsList.add(new Double(total_read_size_gb));
				currMetricsList.add(new Double(total_write_size_gb));
				currMetricsList.add(new Double(total_read_time_sec));
				currMetricsList.add(new Double(total_write_time_sec));		
				currMetricsList.add(new Double(total_io_time_sec));	

				currMetricsList.add(new Double(totalReads));
				currMetricsList.add(new Double(totalWrites));
				currMetricsList.add(new Double(blockedWriteRquests));
				currMetricsList.add(new Double(totalFailedReads));
				currMetricsList.add(new Double(totalFailedWrites));

				currMetricsHash.put(typeKey, currMetricsList);

			}
			// Closing here frees the connection before the computation. The finally block repeats
			// these calls to cover the exception path, and the helpers ignore errors from a second
			// close.
			closeRs(rs);closeSt(statement);closeConn(conn);

			System.out.println(entity +  " isResultGot :"+ isResultGot +" targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);

			System.out.println(entity +  " currMetricsHash :"+ currMetricsHash +" targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);

			System.out.println(entity +  " prevMetricsHash :"+ prevMetricsHash +" targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);

			// Hashtable key order is undefined, so measures for the types are added in no set
			// order.
			if (currMetricsHash != null && currMetricsHash.size() > 0) {
				Enumeration enums = currMetricsHash.keys();
				while (enums.hasMoreElements()) {
					typeKey = (String) enums.nextElement();
					if(typeKey == null || typeKey.trim().length() == 0) {
						continue;
					}

					ArrayList currMetricsList = (ArrayList) currMetricsHash.get(typeKey);
					if(currMetricsList == null || currMetricsList.size() == 0) {
						continue;
					}

					if(prevMetricsHash != null && prevMetricsHash.containsKey(typeKey)) {
						ArrayList prevMetricsList = (ArrayList) prevMetricsHash.get(typeKey);
						// A type whose previous list is empty gets no measure at all this cycle.
						if (prevMetricsList == null || prevMetricsList.size() == 0) {
							continue;
						}

						double currTotalReadSizeGb = getDoubleVal((Double) currMetricsList.get(0));
						double currTotalWriteSizeGb = getDoubleVal((Double) currMetricsList.get(1));
						double currTotalReadTimeSec = getDoubleVal((Double) currMetricsList.get(2));
						double currTotalWriteTimeSec = getDoubleVal((Double) currMetricsList.get(3));
						double currTotalIoTimeSec = getDoubleVal((Double) currMetricsList.get(4));

						double currTotalReads   = getDoubleVal((Double) currMetricsList.get(5));
						double currTotalWrites =  getDoubleVal((Double) currMetricsList.get(6));
						double currBlockWriteRquests = getDoubleVal((Double) currMetricsList.get(7));
						double currTotalFailedReads =  getDoubleVal((Double) currMetricsList.get(8));
						double currTotalFailedWrites =  getDoubleVal((Double) currMetricsList.get(9));

						double prevTotalReadSizeGb = getDoubleVal((Double) prevMetricsList.get(0));
						double prevTotalWriteSizeGb = getDoubleVal((Double) prevMetricsList.get(1));
						double prevTotalReadTimeSec = getDoubleVal((Double) prevMetricsList.get(2));
						double prevTotalWriteTimeSec = getDoubleVal((Double) prevMetricsList.get(3));
						double prevTotalIoTimeSec = getDoubleVal((Double) prevMetricsList.get(4));

						double prevTotalReads  = getDoubleVal((Double) prevMetricsList.get(5));
						double prevTotalWrites =  getDoubleVal((Double) prevMetricsList.get(6));
						double prevBlockWriteRquests = getDoubleVal((Double) prevMetricsList.get(7));
						double prevTotalFailedReads =  getDoubleVal((Double) prevMetricsList.get(8));
						double prevTotalFailedWrites =  getDoubleVal((Double) prevMetricsList.get(9));




						// Total I/O time difference is the denominator for both size rates. For
						// example, read size 10.0 to 10.5 GB while I/O time goes 100 to 102 s
						// gives 0.5 / 2 = 0.25 GB/s. If the difference is 0 or the -5 marker, the
						// raw size difference is reported instead.
						double totalIoTimediff = getDiff(currTotalIoTimeSec , prevTotalIoTimeSec);

						double totalReadsizediff = getDiff(currTotalReadSizeGb , prevTotalReadSizeGb);
						double readSizePerSec = 0;
						
						if (totalIoTimediff > 0) 
							readSizePerSec = totalReadsizediff / totalIoTimediff ;
						else 
							readSizePerSec = totalReadsizediff ;

						double totalWriteSizediff = getDiff(currTotalWriteSizeGb , prevTotalWriteSizeGb);
						double writeSizePerSec = 0;
						
						if (totalIoTimediff > 0) 
							writeSizePerSec = totalWriteSizediff / totalIoTimediff ;
						else 
							writeSizePerSec = totalWriteSizediff ;
						
						double totalReadWritePerSec = readSizePerSec + writeSizePerSec;

						double totalReadsdiff = getDiff(currTotalReads , prevTotalReads);
						// Counts are divided by the elapsed test interval, e.g. 600 reads over 300
						// seconds gives 2 per second.
						double readsPerSec = perSecCalc(totalReadsdiff);

						double totalWritesdiff = getDiff(currTotalWrites , prevTotalWrites);
						double WritesPerSec = perSecCalc(totalWritesdiff);

						double totalReadTimediff = getDiff(currTotalReadTimeSec , prevTotalReadTimeSec);
						double avgreadTimePerSec = 0;
						// Average time per read is the read-time delta over the reads delta, e.g.
						// 3 s over 600 reads gives 0.005 s. It stays 0 when there were no reads or
						// the delta is the -5 marker.
						if(totalReadsdiff > 0) {
							avgreadTimePerSec = totalReadTimediff / totalReadsdiff;
						}

						double totalWriteTimediff = getDiff(currTotalWriteTimeSec , prevTotalWriteTimeSec);
						double avgWriteTimePerSec = 0;
						if(totalWritesdiff > 0) {
							avgWriteTimePerSec = totalWriteTimediff / totalWritesdiff;
						}

						// These three counters are reported as plain deltas, and are -5 when a
						// counter went backwards.
						double totalBlockWriteRquestsdiff = getDiff(currBlockWriteRquests , prevBlockWriteRquests);
						double totalFailedReadsdiff = getDiff(currTotalFailedReads , prevTotalFailedReads);
						double totalFailedWritesdiff = getDiff(currTotalFailedWrites , prevTotalFailedWrites);

						// The measure order must match what the parent expects for each type key:
						// read rate, write rate, combined rate, reads/s, writes/s, average read
						// time, average write time, then the three deltas.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(readSizePerSec));
						measureList.add(new Double(writeSizePerSec));
						measureList.add(new Double(totalReadWritePerSec));
						measureList.add(new Double(readsPerSec));
						measureList.add(new Double(WritesPerSec));
						measureList.add(new Double(avgreadTimePerSec));
						measureList.add(new Double(avgWriteTimePerSec));
						measureList.add(new Double(totalBlockWriteRquestsdiff));
						measureList.add(new Double(totalFailedReadsdiff));
						measureList.add(new Double(totalFailedWritesdiff));

						System.out.println(entity + " typeKey :"+ typeKey +" measureList"+ measureList +" targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);	

						addNewMeasure(typeKey, measureList);

					} else {
						//Very first Time the hash is null or no such type was encountered earlier so key will be not present

						ArrayList measureList = new ArrayList();
						// measureCount comes from the parent and sets how many -5 markers are
						// sent.
						for(int i = 0; i<measureCount; i++) {
							measureList.add(new Double(DEFAULT_MINUS_FIVE));
						}
						System.out.println(entity + " typeKey :"+ typeKey +" firstTime measureList"+ measureList +" targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo);
						addNewMeasure(typeKey, measureList );
					}
				}
			}

			// The snapshot is replaced only after the query succeeds. After an exception the older
			// snapshot remains, so the next deltas span two intervals. An empty result empties the
			// snapshot, and the next call sends markers only.
			prevMetricsHash = (Hashtable) currMetricsHash.clone();

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR :",entity + " computeMeasures targetHost :"+ targetHost +" reportingName :"+ reportingName +" Port :"+ portNo, e.toString());
		} finally {
			try {
				closeRs(rs);closeSt(statement);closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();				
			}

		}

	}

	/**
	 * Closes the result set if it is not null and ignores any exception from the close.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			rs = null;
		} catch (Exception e) {
			// just ignore it
		}

	}

	private void closeSt(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
			st = null;
		} catch (Exception e) {
			// just ignore it
		}
	}

	private void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
			conn = null;
		} catch (Exception e) {
			// just ignore it
		}
	}	

	/**
	 * Treats a null entry as 0.0.
	 */
	public double getDoubleVal(Double val) {
		double retDbblVal = 0.0;

		if(val != null) {
			retDbblVal = val;
		}

		return retDbblVal;
	}

	/**
	 * Returns the -5 marker when either value is negative or the counter dropped, e.g. a reset
	 * from 100 to 40. Equal values give 0.
	 */
	private double getDiff(double currVal, double prevVal) {
		double retVal = DEFAULT_MINUS_FIVE;

		if (currVal >= 0 && prevVal >= 0) {
			if(currVal >= prevVal) {
				retVal = (currVal - prevVal);
			} 
		}

		return retVal;
	}

	/**
	 * A negative difference, such as the -5 marker, or a non-positive interval yields 0 rather
	 * than a rate.
	 */
	private double perSecCalc(double totalReadsdiff) {
		double avgreadTimePerSec = 0;
		if (totalReadsdiff >= 0) {
			if (timeSinceLastTest > 0) {
				avgreadTimePerSec = (totalReadsdiff / timeSinceLastTest);
			}
		}

		return avgreadTimePerSec;
	}

	/**
	 * Runs the test from the command-line inputs and calls computeMeasures forever. The table
	 * argument is not read by computeMeasures, because state lives in prevMetricsHash.
	 */
	public static void main(String[] args) {

		HanaIOTest obj = new HanaIOTest(args);

		int cycles = 0;
		while (true) {

			cycles++;

			try {
				// Sleeps 30000 / 10 = 3000 ms between cycles. An interrupted sleep is ignored and
				// the loop goes on.
				Thread.sleep(30000 / 10);
			} catch (Exception E) {
			}
			;


			obj.computeMeasures(new Hashtable());
		}
	}

}
