/*
 * Runs a PowerShell script that prints one line per queue and reports, for each queue target,
 * totals summed over its queues. Each line is split on ';' and its state field is mapped to an
 * active, retry or unreachable flag. The queue's values are then grouped under the queue name, or
 * under identity:name when Report_by_identity is on. The grouped per-queue details are kept in
 * ddHash after each run and cleared by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013QueStaTest extends GenericTest {
	private String consolePath = "";
	private String cmd = "";
	private boolean reportByIdentity = false;
	public Hashtable ddHash = new Hashtable();
	/**
	 * Builds the test from command-line arguments and runs a single computeMeasures pass.
	 */
	public static void main(String []parg)
	{
	    Exc2013QueStaTest objExc2013QueStaTest = new Exc2013QueStaTest(parg);
	    Hashtable objHashTable = new Hashtable();
		objExc2013QueStaTest.computeMeasures(objHashTable);
	}
	/* CTOR */
	public Exc2013QueStaTest(String []name) {
		super(name);
		setMeasureCount( measureCount );
		this.isNewDynamicInfoTest = true;
		// Passed as-is, together with the script path, to getExecOutputLinesForPSCommand.
		consolePath = getValueForParam("XChgExtensionShellPath");
		cmd = EgInstallInfo.getInstallDir() + "/lib/XChgQueues.ps1";
		// The copy under PSSignedScripts is used instead whenever
		// EgMainAgent.isPSSignedScriptEnabled is set.
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgQueues.ps1";
		}
		String rpi = getValueForParam("Report_by_identity");
		if (rpi != null
				&& (rpi.equalsIgnoreCase("true") || rpi.equalsIgnoreCase("yes"))) {
			reportByIdentity = true;
		} else {
			reportByIdentity = false;
		}
	}

	/* compute measures */
	@Override
	public void computeMeasures(Hashtable dynInfoHash) {
		// These start at -5 but are reset to 0 for each target before summing, so -5 never reaches
		// the output.
		double Length = -5;
		double MessageRetryCount = -5;
		double QueueRetryCount = -5;
		double LastRetry = -5;
		double lastError = -5;
		double activeCount = -5;
		double unreachableCount = -5;
		double retryCount = -5;
		ArrayList vectPropsList = runCommandForCmdletObject(consolePath, cmd);
		if (vectPropsList == null || vectPropsList.size() == 0) {
			return;
		}
		String strIdentity;

		int nCount = vectPropsList.size();

		Hashtable targetToQueuesList = new Hashtable();
		for (int i = 0; i < nCount; i++) {
			double QueueUnreachable = 0;
			double Active = 0;
			double Retry = 0;
			
			String line = (String) vectPropsList.get(i);
			if (line == null || line.trim().length() == 0) {
				continue;
			}
			line = line.trim();
			// parse the line
			StringTokenizer tokens = new StringTokenizer(line, ";");
			// Lines with fewer than 10 fields are skipped, and fields after the tenth are ignored.
			// Field order: identity, name, length, message retry count, queue retry count, state,
			// last retry, last error, next-hop connection identity, target.
			if (tokens.countTokens() < 10) {
				continue;
			}
			
			strIdentity = tokens.nextToken();

			String strTargetName;
			String strName = tokens.nextToken();
			double Length1 = EgLangInfo.getDoubleValue(tokens.nextToken());
			double MessageRetryCount1 = EgLangInfo.getDoubleValue(tokens
					.nextToken());
			double QueueRetryCount1 = EgLangInfo.getDoubleValue(tokens
					.nextToken());
			String nextHopStArget = tokens.nextToken();
			double NextHopSolving1 = EgLangInfo
					.getDoubleValue(nextHopStArget);
			// The state field sets at most one flag: positive counts as unreachable, zero as
			// active, negative as retry. For example, 'id1;q1;5;2;1;0;3;0;c1;t1' is active.
			if (NextHopSolving1 > 0) {
				QueueUnreachable = 1;
			} else if (NextHopSolving1 == 0) {
				Active = 1;
			} else if (NextHopSolving1 < 0) {
				Retry = 1;
			}
			double LastRetry1 = EgLangInfo.getDoubleValue(tokens
					.nextToken());
			double lastError1 = EgLangInfo.getDoubleValue(tokens
					.nextToken());
			String NextHopConnectionIdentity = tokens.nextToken();
			String target = tokens.nextToken();
			if (strName != null && strName.trim().length() > 0) {
				strName = strName.trim();
			}
			strTargetName = strName;
			// With identity reporting the key becomes, for example, 'id1:q1', so same-named queues
			// under different identities stay separate; otherwise they are summed together.
			if (reportByIdentity) {
				if (strIdentity != null && strIdentity.trim().length() > 0) {
					strTargetName = strIdentity.trim() + ":"+strName;
				} else {
					strTargetName = strName;
				}
			}
			ArrayList lstQueuesToTarget = (ArrayList) targetToQueuesList
					.get(strTargetName);
			if (lstQueuesToTarget == null) {
				lstQueuesToTarget = new ArrayList();
			}
			// Twelve entries in fixed order: eight numbers (length, message retries, queue
			// retries, active, last retry, last error, unreachable, retry), then the raw state,
			// connection identity, target and identity. The summing loop reads positions 0 to 7
			// and skips shorter lists.
			ArrayList objHashPrps = new ArrayList();
			objHashPrps.add(new Double(Length1));
			objHashPrps.add(new Double(MessageRetryCount1));
			objHashPrps.add(new Double(QueueRetryCount1));
			objHashPrps.add(new Double(Active));
			objHashPrps.add(new Double(LastRetry1));
			objHashPrps.add(new Double(lastError1));
			objHashPrps.add(new Double(QueueUnreachable));
			objHashPrps.add(new Double(Retry));
			objHashPrps.add(nextHopStArget);
			objHashPrps.add(NextHopConnectionIdentity);
			objHashPrps.add(target);
			objHashPrps.add(strIdentity);
			lstQueuesToTarget.add(objHashPrps);
			targetToQueuesList.put(strTargetName, lstQueuesToTarget);

		} // end of for nCount
		Enumeration en = targetToQueuesList.keys();
		while (en.hasMoreElements()) {
			String targetName = (String) en.nextElement();
			ArrayList lstTargetQueues = (ArrayList) targetToQueuesList
					.get(targetName);
			if (lstTargetQueues == null || lstTargetQueues.size() == 0) {
				continue;
			}
			Length = 0;
			MessageRetryCount = 0;
			QueueRetryCount = 0;
			activeCount = 0;
			LastRetry = 0;
			lastError = 0;
			unreachableCount = 0;
			retryCount = 0;
			int linstTargetQueuesSize = lstTargetQueues.size();
			for ( int i = 0; i < linstTargetQueuesSize; i++) {
				ArrayList props = (ArrayList) lstTargetQueues.get(i);
				if (props == null || props.size() < 12) {
					continue;
				}
	
				double Length1 = ((Double) props.get(0)).doubleValue();
				double MessageRetryCount1 = ((Double) props.get(1))
						.doubleValue();
				double QueueRetryCount1 = ((Double) props.get(2))
						.doubleValue();
				double active = ((Double) props.get(3)).doubleValue();
				double LastRetry1 = ((Double) props.get(4)).doubleValue();
				double lastError1 = ((Double) props.get(5)).doubleValue();
				double unreachable = ((Double) props.get(6)).doubleValue();
				double Retry = ((Double) props.get(7)).doubleValue();

				Length = Length + Length1;
				MessageRetryCount = MessageRetryCount + MessageRetryCount1;
				QueueRetryCount = QueueRetryCount + QueueRetryCount1;
				activeCount = activeCount + active;
				LastRetry = LastRetry + LastRetry1;
				lastError = lastError + lastError1;
				unreachableCount = unreachableCount + unreachable;
				retryCount = retryCount + Retry;
			}
			// The output order differs from the stored order: retry count first, then length,
			// message and queue retries, active count, last retry, last error, and the unreachable
			// count only when measureCount exceeds 7.
			ArrayList lst = new ArrayList();
			lst.add(new Double(retryCount));
			lst.add(new Double(Length));
			lst.add(new Double(MessageRetryCount));
			lst.add(new Double(QueueRetryCount));
			lst.add(new Double(activeCount));
			lst.add(new Double(LastRetry));
			lst.add(new Double(lastError));
			if (measureCount > 7)
				lst.add(new Double(unreachableCount));
			addNewMeasure(targetName, lst);

		}
		// Shallow copy: the per-target lists are shared with the map built in this run.
		this.ddHash = (Hashtable) targetToQueuesList.clone();
	}

	private ArrayList runCommandForCmdletObject(String consolePath, String cmd) {
		ArrayList results = null;
		try {
			ArrayList outputs = EgUtilities.createInstance()
					.getExecOutputLinesForPSCommand(consolePath, cmd);
			// Expects exactly two lists, output lines then error lines; errors are printed, but
			// the output lines are still returned. Any other shape, or an exception, yields null,
			// and computeMeasures then reports nothing.
			if (outputs != null && outputs.size() == 2) {
				results = (ArrayList) outputs.get(0);
				ArrayList lstErrors = (ArrayList) outputs.get(1);
				if (lstErrors != null && lstErrors.size() > 0) {
					String msg = lstErrors.toString();
					System.out.println("Error Message [" + "Exc2013QueStaTest"
							+ "] " + reportingName
							+ " Could not Run cmdlet object  " + cmd
							+ " Command :" + msg);
				}
			}
		} 
		catch (Exception ex) {
			return null;
		}
		return results;
	}

	@Override
	public void freeTest() {
		this.ddHash = new Hashtable();
	}
}
