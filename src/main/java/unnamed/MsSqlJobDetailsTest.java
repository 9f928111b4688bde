/*
 * Polls the SQL Server msdb job tables and reports agent job outcomes as four or five numeric
 * measures, plus detail records in four lists. Each computeMeasures call opens a new MsSqlDbStats
 * connection and reads the server date. It then queries up to ten recent job-history rows per job
 * since the previous day and, on major version 10 and above, the jobs still executing in the
 * latest agent session. Rows are compared with the per-job snapshot kept from the prior call, so
 * only runs newer than that snapshot are counted. A call with no snapshot yet records the baseline
 * instead of counting runs, and the snapshot and date advance only when a call finishes without an
 * exception.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MsSqlJobDetailsTest extends GenericTest {

	/**
	 * Created anew in each computeMeasures call and closed and set to null before it returns, in
	 * the finally block or the passive exception branch.
	 */
	public MsSqlDbStats sp = null;

	public String user;
	public String password;
	public String instance = null;
	/**
	 * The constructor restores "none" when the domain parameter is absent.
	 */
	public String domain = "none";
	/**
	 * The values y and yes become "true"; any other value, including null, is passed on as given.
	 */
	public String ssl = "false";

	/**
	 * Separates columns in the rows MsSqlDbStats returns and joins the fields of each detail
	 * record; a column value containing it changes the token count, so that row is skipped.
	 */
	public String delim = ";";

	/**
	 * Success records are built only when this equals "true" ignoring case; null or "yes" are
	 * turned into "true" by the constructor.
	 */
	protected String successDD = "true";
	/**
	 * Detail record lists, replaced with empty lists at the start of every poll so earlier records
	 * are not reported again.
	 */
	ArrayList dd_successList = null;
	ArrayList dd_failedList = null;
	ArrayList dd_canceledList = null;
	/**
	 * Reported for counts whose query returned null; it becomes -5 when the test is passive.
	 */
	private double defValue = -1;
	private boolean debug = false;
	private boolean isNTLMv2 = false;
	private String jobDetailQuery = "";

	/**
	 * Maps job name to a two-element list of Doubles, run_date then run_time, taken from the last
	 * call that finished normally.
	 */
	private Hashtable prevJobDetailHash = new Hashtable();

	private String prevDate = "";

	/**
	 * yyyyMMdd value of the day before the server date, used as the lower run_date bound; while it
	 * stays 0 the filter admits all history.
	 */
	private int dateCondition = 0;

	private String currExecQuery = "";

	ArrayList dd_RunningList = null;

	private boolean isSql2k8AndAbove = false;

	/**
	 * Set only once getVersion returns data, so the version query is repeated on each poll until
	 * then.
	 */
	private boolean validCheckDone = false;

	/**
	 * Parses the server's datetime text; SimpleDateFormat.parse stops after the pattern, so
	 * trailing fractional seconds are ignored.
	 */
	private SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Date dateVal = null;
	private int timeoutSecs = 120;

	@Override
	public void freeTest() {
		// Leaves all four detail lists empty.
		dd_successList = new ArrayList();
		dd_failedList = new ArrayList();
		dd_canceledList = new ArrayList();
		dd_RunningList = new ArrayList();
	}

	/*
	 * Public Constructor
	 */
	public MsSqlJobDetailsTest(String[] testInfo) {
		super(testInfo);
		setMeasureCount(measureCount);
		// Any exception while reading parameters is logged, and the fields not yet assigned keep
		// their declared defaults.
		try {
			user = getValueForParam("user");
			password = getValueForParam("password");
			instance = getValueForParam("instance");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			successDD = getValueForParam("ddforsuccess");

			if (domain == null) {
				domain = "none";
			}
			// The literal text NULL or none, in any case, means an empty password.
			if (password == null || password.equalsIgnoreCase("NULL")
					|| password.equalsIgnoreCase("none")) {
				password = "";
			}
			if (successDD == null || successDD.equalsIgnoreCase("yes")) {
				successDD = "true";
			}
			if (isPassive) {
				defValue = -5;
			}

			String isntlm = getValueForParam("isntlmv2");
			if (isntlm != null
					&& (isntlm.trim().equalsIgnoreCase("true")
							|| isntlm.trim().equalsIgnoreCase("yes") || isntlm
								.trim().equalsIgnoreCase("y"))) {
				isNTLMv2 = true;
			} else {
				isNTLMv2 = false;
			}

			if (ssl != null
					&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
							.equalsIgnoreCase("yes"))) {
				ssl = "true";
			}

			needAgentlessDD = true;

			// Columns are the server's GETDATE, the job name and start_execution_date, for
			// activity rows that have started but not stopped. Joining on the maximum
			// agent_start_date keeps only rows from the current agent session, so stale rows from
			// earlier agent runs are not treated as executing.
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT GETDATE(),sj.name ,");
			buffer.append("sja.start_execution_date ");
			buffer.append("FROM msdb.dbo.sysjobactivity AS sja ");
			buffer.append("INNER  JOIN ");
			buffer.append("msdb.dbo.sysjobs AS sj ON sja.job_id = sj.job_id ");
			buffer.append("JOIN msdb.dbo.syssessions sess ON sess.session_id = sja.session_id ");
			buffer.append("JOIN(SELECT MAX( agent_start_date ) AS max_agent_start_date FROM  msdb.dbo.syssessions) sess_max ON  ");
			buffer.append("sess.agent_start_date = sess_max.max_agent_start_date WHERE sja.start_execution_date IS NOT NULL AND ");
			buffer.append("sja.stop_execution_date IS NULL");
			currExecQuery = buffer.toString();
			
			// Missing, NULL or none falls back to 120 seconds, as does a value that is not an
			// integer.
			String timeoutStr = getValueForParam("timeout(seconds)");
			if (timeoutStr == null || timeoutStr.equalsIgnoreCase("NULL")
					|| timeoutStr.equalsIgnoreCase("none")) {
				timeoutStr = "120";
			}

			try {
				timeoutSecs = Integer.parseInt(timeoutStr);
			} catch (Exception e) {
				timeoutSecs = 120;
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR:", entity
					+ " exception happened in constructor" + " for targetHost "
					+ ":" + targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : " + instance,
					e.toString());
		}

	}

	@Override
	public void computeMeasures(Hashtable params) {

		sp = new MsSqlDbStats(targetHost, portNo, "msdb", user, password,
				domain, instance, ssl, true, isNTLMv2, timeoutSecs);
		sp.setConnection(timeoutSecs);

		// Returns the server's current date as one yyyyMMdd string in the first row; the server
		// date is used rather than the local clock.
		ArrayList dateOut = (ArrayList) sp.executeQuery(
				"SELECT CONVERT(VARCHAR(8), getdate(), 112) AS [YYYYMMDD]",
				delim, -1);
		

		System.out.println("dateOut- >" + dateOut + " :targetHost :"
				+ targetHost + " reportingName :" + reportingName + " Port :"
				+ portNo + " Instance : " + instance);
		String currDate = "";
		if (dateOut != null && dateOut.size() > 0) {
			currDate = (String) dateOut.get(0);
			// The bound is recomputed only when the server date differs from the one stored by the
			// last successful call.
			if (currDate != null
					&& currDate.length() > 0
					&& (prevDate == null || prevDate.length() == 0 || !prevDate
							.equalsIgnoreCase(currDate))) {
				dateCondition = getPreviousDate(currDate);
			}
		}

		// Only step_id 0 rows, which hold the overall outcome of a job run, are read. A run_status
		// other than 1, 0 or 3 gives a NULL status. row_number numbers each job's runs newest
		// first, and the outer filter keeps at most ten of them.
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
		buffer.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as Message,");
		buffer.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh,");
		buffer.append("msdb.dbo.sysjobs sj where sjh.job_id=sj.job_id and sjh.step_id=0 and sjh.run_date>="
				+ dateCondition);
		buffer.append(") as a where a.row <=10 ");
		jobDetailQuery = buffer.toString();

		System.out.println(entity + ":jobDetailQuery- >" + jobDetailQuery
				+ " :targetHost :" + targetHost + " reportingName :"
				+ reportingName + " Port :" + portNo + " Instance : "
				+ instance);
		System.out.println(entity + ":currExecQuery- >" + currExecQuery
				+ " :targetHost :" + targetHost + " reportingName :"
				+ reportingName + " Port :" + portNo + " Instance : "
				+ instance);

		ArrayList queryOut = null;
		ArrayList runningQueryOut = null;
		String dd = null;
		double totalCount = 0;
		double successCount = 0;
		double failedCount = 0;
		double cancelledCount = 0;
		double executingCount = 0;
		ArrayList measureList = null;

		try {

			if (!validCheckDone) {
				// need to check if it's sql2k8 or above
				HashMap curr = sp.getVersion(true);
				if (curr != null && curr.size() > 0) {
					String verNum = (String) curr.get("productSeries");
					// Takes the text before the first dot of productSeries, so "10.50..." gives 10
					// and sets the flag. A non-numeric major part keeps the fallback of 9.
					String majVer = verNum.substring(0, verNum.indexOf("."));
					int majorVer = 9;
					try {
						majorVer = Integer.parseInt(majVer);
					} catch (Exception e) {
					}

					if (majorVer >= 10) {
						isSql2k8AndAbove = true;
					} else {
						isSql2k8AndAbove = false;
					}
					validCheckDone = true;
				}
			}
			System.out.println(entity + " :isSql2k8AndAbove=>"
					+ isSql2k8AndAbove + " :targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " Instance : " + instance);
			
			
			dd_successList = new ArrayList();
			dd_failedList = new ArrayList();
			dd_canceledList = new ArrayList();
			dd_RunningList = new ArrayList();

			Hashtable currJobDetailHash = new Hashtable();
			// Without a server date the history query is skipped, queryOut stays null and the
			// counts take defValue.
			if (currDate != null && currDate.length() > 0) {
				queryOut = (ArrayList) sp.executeQuery(jobDetailQuery, delim,
						-1);
			}

			if (queryOut == null) {
				totalCount = defValue;
				successCount = defValue;
				failedCount = defValue;
				cancelledCount = defValue;
			}

			if (isSql2k8AndAbove) {
				runningQueryOut = (ArrayList) sp.executeQuery(currExecQuery,
						delim, -1);
				if (runningQueryOut == null) {
					executingCount = defValue;
				}
			} else {
				// Older servers report -5 for executing jobs because the running-jobs query is not
				// run.
				executingCount = -5;
			}
			System.out
					.println(entity + " queryOut :" + queryOut
							+ " :targetHost :" + targetHost + " reportingName :"
							+ reportingName + " Port :" + portNo
							+ " Instance : " + instance);

			if (queryOut != null && queryOut.size() > 0) {

				// The first pass builds the snapshot for the next call from every usable row,
				// whether or not a previous snapshot exists.
				for (int i = 0; i < queryOut.size(); i++) {
					String currVal = (String) queryOut.get(i);
					if (currVal != null && currVal.length() > 0) {
						StringTokenizer st = new StringTokenizer(currVal, delim);

						// Eight columns are expected, including the row number. StringTokenizer
						// merges adjacent delimiters, so an empty column also reduces the count
						// and the row is skipped.
						if (st.countTokens() != 8) {
							continue;
						}

						String jobname = (String) st.nextToken();
						String jobStatus = st.nextToken();
						String jobExecTime = st.nextToken();
						String jobExecDate = st.nextToken();
						String jobExecTimeTemp = st.nextToken();
						String jobExecServer = st.nextToken();
						String jobExecMessage = st.nextToken();

						if (jobname == null || jobname.length() == 0) {
							continue;
						}

						if (jobExecDate == null || jobExecDate.length() == 0) {
							jobExecDate = "-5";
						}
						if (jobExecTimeTemp == null
								|| jobExecTimeTemp.length() == 0) {
							jobExecTimeTemp = "-5";
						}
						ArrayList currExecDetails = new ArrayList();
						// A non-numeric date or time makes the Double constructor throw, which
						// ends the poll in the outer catch.
						currExecDetails.add(new Double(jobExecDate));
						currExecDetails.add(new Double(jobExecTimeTemp));

						// Only the first row returned for each job enters the snapshot.
						if (currJobDetailHash != null
								&& !currJobDetailHash.containsKey(jobname)) {
							currJobDetailHash.put(jobname, currExecDetails);
						}

					}
				}
				System.out.println(entity + " jobDetailHash :"
						+ currJobDetailHash + " :targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo + " Instance : " + instance);
				System.out.println(entity + " prevJobDetailHash :"
						+ prevJobDetailHash + " :targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo + " Instance : " + instance);

				// The second pass counts runs only against an existing snapshot.
				if (prevJobDetailHash != null && prevJobDetailHash.size() > 0) {

					for (int i = 0; i < queryOut.size(); i++) {
						String currVal = (String) queryOut.get(i);
						if (currVal != null && currVal.length() > 0) {
							StringTokenizer st = new StringTokenizer(currVal,
									delim);

							if (st.countTokens() != 8) {
								continue;
							}

							String jobname = (String) st.nextToken();
							String jobStatus = st.nextToken();
							String jobExecTime = st.nextToken();
							String jobExecDate = st.nextToken();
							String jobExecTimeTemp = st.nextToken();
							String jobExecServer = st.nextToken();
							String jobExecMessage = st.nextToken();

							if (jobname == null || jobname.length() == 0) {
								continue;
							}
							if (jobStatus == null || jobStatus.length() == 0) {
								jobStatus = "-";
							}
							if (jobExecDate == null || jobExecDate.length() == 0) {
								jobExecDate = "-5";
							}
							if (jobExecTimeTemp == null
									|| jobExecTimeTemp.length() == 0) {
								jobExecTimeTemp = "-5";
							}
							if (jobExecServer == null
									|| jobExecServer.length() == 0) {
								jobExecServer = "-";
							}
							if (jobExecMessage == null
									|| jobExecMessage.length() == 0) {
								jobExecMessage = "-";
							}

							ArrayList prevJobExecDetail = (ArrayList) prevJobDetailHash
									.get(jobname);

							// A job missing from the snapshot has all its returned rows counted.
							if (prevJobExecDetail == null
									|| prevJobExecDetail.size() != 2) {
								// no such job available in previous hash
							} else {
								double prevJobExecDate = ((Double) prevJobExecDetail
										.get(0)).doubleValue();
								double prevJobExecTemp = ((Double) prevJobExecDetail
										.get(1)).doubleValue();

								double currJobExecDate = Double
										.parseDouble(jobExecDate);
								double currJobExecTemp = Double
										.parseDouble(jobExecTimeTemp);
								// Together these checks keep a row only if its date is later than
								// the snapshot's, or the date is equal and the time is later. For
								// example, with a snapshot time of 93000 on the same date, a row
								// at 100000 is counted and a row at 93000 is skipped.
								if (currJobExecDate < prevJobExecDate) {
									continue;
								}

								if (currJobExecDate < prevJobExecDate
										&& currJobExecTemp >= prevJobExecTemp) {
									continue;
								}

								if (currJobExecDate <= prevJobExecDate
										&& currJobExecTemp <= prevJobExecTemp) {
									continue;
								}
							}

							// Each record holds name, status, duration, date, time, server and
							// message in that order. Success records also depend on successDD,
							// while failed and cancelled records are always built. Rows with any
							// other status are neither counted nor recorded.
							if (jobStatus.trim().equalsIgnoreCase("Success")) {
								// need to fire dd event
								if (successDD != null
										&& successDD.equalsIgnoreCase("true")) {
									dd = jobname + delim + jobStatus + delim
											+ jobExecTime + delim + jobExecDate
											+ delim + jobExecTimeTemp + delim
											+ jobExecServer + delim
											+ jobExecMessage;
									dd_successList.add(dd);
								}

								successCount++;
							} else if (jobStatus.trim().equalsIgnoreCase(
									"Failed")) {
								// need to fire dd event
								dd = jobname + delim + jobStatus + delim
										+ jobExecTime + delim + jobExecDate
										+ delim + jobExecTimeTemp + delim
										+ jobExecServer + delim
										+ jobExecMessage;
								dd_failedList.add(dd);

								failedCount++;
							} else if (jobStatus.trim().equalsIgnoreCase(
									"Cancelled")
									|| jobStatus.trim().equalsIgnoreCase(".")) {
								dd = jobname + delim + jobStatus + delim
										+ jobExecTime + delim + jobExecDate
										+ delim + jobExecTimeTemp + delim
										+ jobExecServer + delim
										+ jobExecMessage;
								dd_canceledList.add(dd);

								cancelledCount++;
							}
						}
					}
				} else {
					// With no snapshot yet, the call only establishes a baseline, and the counts
					// report -5.
					totalCount = -5;
					successCount = -5;
					failedCount = -5;
					cancelledCount = -5;
				}

			}

			if (isSql2k8AndAbove) {
				if (runningQueryOut != null && runningQueryOut.size() > 0) {
					SimpleDateFormat dateFormatter = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					for (int i = 0; i < runningQueryOut.size(); i++) {
						String currLine = (String) runningQueryOut.get(i);
						if (currLine != null && currLine.length() > 0) {
							StringTokenizer st = new StringTokenizer(currLine,
									delim);
							// Expects the three columns of currExecQuery: GETDATE, job name and
							// start_execution_date.
							if (st.countTokens() != 3) {
								continue;
							}

							String currStartDate = st.nextToken();
							String currJob1 = st.nextToken();
							String currEndTime = st.nextToken();

							if ((currJob1 == null) || (currJob1.length() == 0)) {
								continue;
							}
							if ((currStartDate == null)
									|| (currStartDate.length() == 0)) {
								continue;
							}
							if ((currEndTime == null)
									|| (currEndTime.length() == 0)) {
								continue;
							}

							// msecsTemp comes from the first column (GETDATE) and msecsExpected
							// from the third (start_execution_date).
							dateVal = ssdf.parse(currStartDate);
							long msecsTemp = dateVal.getTime();

							dateVal = ssdf.parse(currEndTime);

							long msecsExpected = dateVal.getTime();

							// Division of two longs truncates to whole seconds before the
							// widening, so a 125500 ms difference becomes 125.0.
							double durationSeconds = (msecsTemp - msecsExpected) / 1000;
							dateVal = new Date(msecsExpected);

							String endTime = dateFormatter.format(dateVal)
									.toString();

							dateVal = new Date(msecsTemp);

							String startTime = dateFormatter.format(dateVal)
									.toString();
							// The record holds the job name, then the first column reformatted as
							// dd/MM/yyyy HH:mm:ss, then the third column in the same format, then
							// the seconds.
							dd = currJob1 + delim + startTime + delim + endTime
									+ delim + durationSeconds;
							dd_RunningList.add(dd);
							executingCount++;
						}
					}

				}
				System.out.println(entity + " dd_RunningList :"
						+ dd_RunningList + " :targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo + " Instance : " + instance);
				System.out.println(entity + " dd_failedList :" + dd_failedList
						+ " :targetHost :" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " Instance : "
						+ instance);
				System.out.println(entity + " dd_successList :"
						+ dd_successList + " :targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo + " Instance : " + instance);
				System.out.println(entity + " dd_canceledList :"
						+ dd_canceledList + " :targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :"
						+ portNo + " Instance : " + instance);
				if (prevJobDetailHash != null && prevJobDetailHash.size() > 0) {
					// The executing count enters the total only when a fifth measure is configured
					// and at least one job is running.
					if (measureCount > 4 && executingCount > 0) {
						totalCount = successCount + failedCount
								+ cancelledCount + executingCount;
					} else {
						totalCount = successCount + failedCount
								+ cancelledCount;
					}
				} else {
					// Without a snapshot, running jobs are not reported either, keeping the
					// baseline call free of counts.
					totalCount = -5;
					executingCount = -5;
					dd_RunningList = new ArrayList();
				}
			} else {
				// Older servers keep the total at its default when the history query returned
				// null.
				if (queryOut != null) {
					totalCount = successCount + failedCount + cancelledCount;
				}
			}

			// Measure order is fixed and the consumer reads by position: total, succeeded, failed,
			// canceled, then executing only when measureCount exceeds 4.
			measureList = new ArrayList();
			measureList.add(new Double(totalCount));// 0- TOTAL JOB COUNT
			measureList.add(new Double(successCount));// 1- SUCCEEDED JOBS

			measureList.add(new Double(failedCount));// 2- FAILED JOBS
			measureList.add(new Double(cancelledCount));// 3- CANCELED JOBS
			if (measureCount > 4) {
				measureList.add(new Double(executingCount));// 4- EXECUTING JOBS
			}

			addNewMeasure(measureList);
			System.out.println(entity + " measureList :" + measureList + " :targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : " + instance);

			// Runs only after the measures are added, so a failed poll leaves the older snapshot
			// and date in place for the next comparison.
			prevJobDetailHash = (Hashtable) currJobDetailHash.clone();
			prevDate = currDate;

		} catch (Exception e) {
			logToErrorFile("Error :", entity
					+ " computeMeasures targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " Instance : " + instance, e.toString());
			System.out.println("Exception occured in ComputeMeasures() ["
					+ this.getClass().getName() + "]==>" + e.toString());
			e.printStackTrace();
			// A passive test still reports one value per measure, using defValue of -5, so the
			// measure count stays consistent after a failure.
			if (isPassive) {
				measureList = new ArrayList();
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				if (measureCount > 4) {
					measureList.add(new Double(defValue));
				}
				System.out.println("MeasureList isPassive part ["
						+ this.getClass().getName() + "]==>" + measureList);
				addNewMeasure(measureList);
				// Nulling the connection here stops the finally block from closing it a second
				// time.
				sp.close();
				sp = null;
			}
			return;
		} finally {
			// Runs on the normal path and on the non-passive exception path, so each call ends
			// without a live connection.
			if (sp != null) {
				sp.close();
				sp = null;
			}
		}

	}

	/**
	 * Parses the yyyyMMdd string, subtracts 86,400,000 ms, formats the result back to yyyyMMdd and
	 * returns it as an int. It returns 0 if parsing fails, which widens the history filter to all
	 * dates.
	 */
	private int getPreviousDate(String curr) {
		System.out.println(entity + "currDate- >" + curr + " :targetHost :"
				+ targetHost + " reportingName :" + reportingName + " Port :"
				+ portNo + " Instance : " + instance);
		int prevDate = 0;
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		try {
			long timeStamp = dateFormatter.parse(curr).getTime();
			long prevTimeStamp = timeStamp - (1 * 24 * 60 * 60 * 1000);
			String date = dateFormatter.format(new Date(prevTimeStamp)).toString();
			System.out.println(timeStamp);
			System.out.println(prevTimeStamp + "- >" + date + " :targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : " + instance);
			prevDate = Integer.parseInt(date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return prevDate;
	}

	/**
	 * Builds the test from the command-line arguments and runs five polls ten seconds apart,
	 * ignoring any exception from a poll or the sleep.
	 */
	public static void main(String[] s) {
		MsSqlJobDetailsTest obj = new MsSqlJobDetailsTest(s);

		for (int i = 0; i < 5; i++) {
			try {
				obj.computeMeasures(new Hashtable());
				Thread.sleep(10 * 1000);
			} catch (Exception t) {
			}
		}
	}

}
