/*
 * Polls SNMP tables for one name column and eighteen counter columns, and reports how much each
 * counter grew between two consecutive polls, per named row. getMeasure turns the rows returned
 * for one OID into a table from index string to value string. computeMeasures joins the counter
 * tables on the name table's indices, parses each value with getDoubleValue and keys the resulting
 * 18-value list by the row's name. prevHash carries those lists from one computeMeasures call to
 * the next, and getDiffValue subtracts previous from current. -5 marks any value that is missing,
 * unparsable or not a valid increase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADServFrmTest extends EgSnmpGenericTest {
	/**
	 * Guards the "no rows" error log so it is written only on the first empty poll; nothing resets
	 * it, so later empty polls are not logged.
	 */
	boolean isFirst = true;
	/**
	 * Snapshot of the last successful poll, name to 18 raw counter values; empty until the first
	 * poll that yields rows, which is what makes that poll report only -5s.
	 */
	Hashtable prevHash = new Hashtable();

	public RadADServFrmTest(String[] args) {
		super(args);
		// Must equal the length of every list passed to addNewMeasure below (measureList and
		// nullMeasureList both hold 18).
		setMeasureCount(18);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs once per poll: fetches all columns, builds this poll's raw values per row name, emits
	 * differences against prevHash, then replaces prevHash with this poll's values.
	 */
	@Override
	public void computeMeasures(Hashtable prevMeasureDb) {
		try {
			// The indices of this table define which rows exist; its values become the keys rows
			// are reported and remembered under.
			Hashtable name = getMeasure(".1.3.6.1.4.1.89.35.1.13.1.2");

			// Each counter table is looked up with the name table's index strings, so an index
			// absent from a counter table yields null for that counter.
			Hashtable rCntTot = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.12");

			Hashtable rCntGetDot11Failures = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.14");

			Hashtable rGetDot11DeniedFail = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.16");

			Hashtable rAuthenticationServer = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.18");

			Hashtable rFailureAccounting = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.20");

			Hashtable rLicenseLimitFailure = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.22");

			Hashtable rOther = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.24");

			Hashtable lHashInsufficientResources = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.26");

			Hashtable rVolumeQuotaServer = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.28");

			Hashtable rVolumeQuotaNas = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.30");

			Hashtable rTimeQuotaServer = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.32");

			Hashtable rTimeQuotaNas = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.34");

			Hashtable rCntGetNoTunnelFail = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.38");

			Hashtable rCntGetDot11NotAutFail = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.40");

			Hashtable rCntGetNoTunnelTimeoutFail = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.42");

			Hashtable rCntGetTunnelHelloFail = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.44");
			Hashtable rCntGetTunnelTearDown = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.46");
			Hashtable rCntGetDoSFiltered = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.7.1.48");

			// Without names there are no rows to report; returning here also leaves prevHash
			// untouched, so the next successful poll diffs against the older snapshot and its
			// increases span more than one interval.
			if (name == null || name.size() == 0) {
				if (isFirst) {
                    logToErrorFile("Error :", entity
                            + " internet error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			// Rebuilt from scratch each poll, so the clone stored in prevHash later holds no lists
			// that a later call edits.
			Hashtable rdHash = new Hashtable();
			Enumeration e = name.keys();
			while (e.hasMoreElements()) {
				String entryIndex = ((String) e.nextElement());
				String rName = (String) name.get(entryIndex);
				String rTotalFramesSent = (String)rCntTot.get(entryIndex);
				String rFailDot11 = (String)rCntGetDot11Failures.get(entryIndex);
				String rDot11DeniedFail = (String)rGetDot11DeniedFail.get(entryIndex);
				String rAuthenticationServerFail = (String)rAuthenticationServer.get(entryIndex);
				String rFailureAccountingFail = (String)rFailureAccounting.get(entryIndex);
				String rLicenseLimitFailureFail = (String)rLicenseLimitFailure.get(entryIndex);
				String rOtherFail = (String)rOther.get(entryIndex);
				String rInsufficientResourcesFail = (String)lHashInsufficientResources.get(entryIndex);
				String rVolumeQuotaServerFail = (String)rVolumeQuotaServer.get(entryIndex);
				String rVolumeQuotaNasFail = (String)rVolumeQuotaNas.get(entryIndex);
				String rTimeQuotaServerFail = (String)rTimeQuotaServer.get(entryIndex);
				String rTimeQuotaNasFail = (String)rTimeQuotaNas.get(entryIndex);
				String rCntGetNoTunnelFailFail = (String)rCntGetNoTunnelFail.get(entryIndex);
				String rCntGetDot11NotAutFailFail = (String)rCntGetDot11NotAutFail.get(entryIndex);
				String rCntGetNoTunnelTimeoutFailFail = (String)rCntGetNoTunnelTimeoutFail.get(entryIndex);
				String rCntGetTunnelHelloFailFail = (String)rCntGetTunnelHelloFail.get(entryIndex);
				String rCntGetTunnelTearDownFail = (String)rCntGetTunnelTearDown.get(entryIndex);
				String rCntGetDoSFilteredFail = (String)rCntGetDoSFiltered.get(entryIndex);

				// A missing or blank counter becomes the string "-5", which getDoubleValue parses
				// to -5.0; getDiffValue then turns any difference involving it into -5.
				if (rTotalFramesSent == null || rTotalFramesSent.trim().length() == 0) {
					rTotalFramesSent = "-5";
				}
				if (rFailDot11 == null || rFailDot11.trim().length() == 0) {
					rFailDot11 = "-5";
				}
				if (rDot11DeniedFail == null || rDot11DeniedFail.trim().length() == 0) {
					rDot11DeniedFail = "-5";
				}
				if (rAuthenticationServerFail == null
						|| rAuthenticationServerFail.trim().length() == 0) {
					rAuthenticationServerFail = "-5";
				}
				if (rFailureAccountingFail == null
						|| rFailureAccountingFail.trim().length() == 0) {
					rFailureAccountingFail = "-5";
				}
				if (rLicenseLimitFailureFail == null
						|| rLicenseLimitFailureFail.trim().length() == 0) {
					rLicenseLimitFailureFail = "-5";
				}
				if (rOtherFail == null || rOtherFail.trim().length() == 0) {
					rOtherFail = "-5";
				}
				if (rInsufficientResourcesFail == null
						|| rInsufficientResourcesFail.trim().length() == 0) {
					rInsufficientResourcesFail = "-5";
				}
				if (rVolumeQuotaServerFail == null
						|| rVolumeQuotaServerFail.trim().length() == 0) {
					rVolumeQuotaServerFail = "-5";
				}
				if (rVolumeQuotaNasFail == null
						|| rVolumeQuotaNasFail.trim().length() == 0) {
					rVolumeQuotaNasFail = "-5";
				}
				if (rTimeQuotaServerFail == null
						|| rTimeQuotaServerFail.trim().length() == 0) {
					rTimeQuotaServerFail = "-5";
				}
				if (rTimeQuotaNasFail == null
						|| rTimeQuotaNasFail.trim().length() == 0) {
					rTimeQuotaNasFail = "-5";
				}
				if (rCntGetNoTunnelFailFail == null
						|| rCntGetNoTunnelFailFail.trim().length() == 0) {
					rCntGetNoTunnelFailFail = "-5";
				}
				if (rCntGetDot11NotAutFailFail == null
						|| rCntGetDot11NotAutFailFail.trim().length() == 0) {
					rCntGetDot11NotAutFailFail = "-5";
				}
				if (rCntGetNoTunnelTimeoutFailFail == null
						|| rCntGetNoTunnelTimeoutFailFail.trim().length() == 0) {
					rCntGetNoTunnelTimeoutFailFail = "-5";
				}
				if (rCntGetTunnelHelloFailFail == null
						|| rCntGetTunnelHelloFailFail.trim().length() == 0) {
					rCntGetTunnelHelloFailFail = "-5";
				}
				if (rCntGetTunnelTearDownFail == null
						|| rCntGetTunnelTearDownFail.trim().length() == 0) {
					rCntGetTunnelTearDownFail = "-5";
				}
				if (rCntGetDoSFilteredFail == null
						|| rCntGetDoSFilteredFail.trim().length() == 0) {
					rCntGetDoSFilteredFail = "-5";
				}


				// Positions 0 to 17 fixed by this add order are read back by index below for both
				// current and previous lists, so reordering or inserting a counter must change
				// every place in step.
				ArrayList measures = new ArrayList();

				measures.add(new Double(getDoubleValue(rTotalFramesSent)));
				measures.add(new Double(getDoubleValue(rFailDot11)));
				measures.add(new Double(getDoubleValue(rDot11DeniedFail)));
				measures.add(new Double(getDoubleValue(rAuthenticationServerFail)));
				measures.add(new Double(getDoubleValue(rFailureAccountingFail)));
				measures.add(new Double(getDoubleValue(rLicenseLimitFailureFail)));
				measures.add(new Double(getDoubleValue(rOtherFail)));
				measures.add(new Double(getDoubleValue(rInsufficientResourcesFail)));
				measures.add(new Double(getDoubleValue(rVolumeQuotaServerFail)));
				measures.add(new Double(getDoubleValue(rVolumeQuotaNasFail)));
				measures.add(new Double(getDoubleValue(rTimeQuotaServerFail)));
				measures.add(new Double(getDoubleValue(rTimeQuotaNasFail)));
				measures.add(new Double(getDoubleValue(rCntGetNoTunnelFailFail)));
				measures.add(new Double(getDoubleValue(rCntGetDot11NotAutFailFail)));
				measures.add(new Double(getDoubleValue(rCntGetNoTunnelTimeoutFailFail)));
				measures.add(new Double(getDoubleValue(rCntGetTunnelHelloFailFail)));
				measures.add(new Double(getDoubleValue(rCntGetTunnelTearDownFail)));
				measures.add(new Double(getDoubleValue(rCntGetDoSFilteredFail)));

				System.out.println(entity + " Curr Measure list"+measures);
				String key = rName;
				// Rows are keyed by name, not by index: two indices with the same name leave only
				// the one enumerated last. A null name makes Hashtable.put throw, which the outer
				// catch swallows, ending the whole poll without updating prevHash.
				rdHash.put(key, measures);
			}
			String key;

			// prevHash only moves forward when at least one row was built, keeping the baseline of
			// the last poll that had data.
			if (rdHash != null && rdHash.size() > 0) {
				Enumeration e1 = rdHash.keys();
				while (e1.hasMoreElements()) {
					String entryIndex = ((String) e1.nextElement());
					key = entryIndex;
					ArrayList measures = (ArrayList) rdHash.get(key);
					// An empty prevHash means no earlier poll produced rows, which sends control
					// to the -5 branch instead of diffing.
					if (prevHash != null && prevHash.size() > 0) {

						// A row whose name was absent last time gets no measure this poll; the
						// prevHash update below gives it a baseline, so it is reported from the
						// next poll on.
						if (prevHash.containsKey(key)) {
							ArrayList prevMeasures = (ArrayList) prevHash
									.get(key);

							double currTotalFramesSent = ((Double) measures
									.get(0)).doubleValue();
							double currFailDot11 = ((Double) measures.get(1))
									.doubleValue();
							double currDot11DeniedFail = ((Double) measures
									.get(2)).doubleValue();
							double currAuthenticationServerFail = ((Double) measures
									.get(3)).doubleValue();
							double currFailureAccountingFail = ((Double) measures
									.get(4)).doubleValue();
							double currLicenseLimitFailureFail = ((Double) measures
									.get(5)).doubleValue();
							double currOtherFail = ((Double) measures.get(6))
									.doubleValue();
							double currInsufficientResourcesFail = ((Double) measures
									.get(7)).doubleValue();
							double currVolumeQuotaServerFail = ((Double) measures
									.get(8)).doubleValue();
							double currVolumeQuotaNasFail = ((Double) measures
									.get(9)).doubleValue();
							double currTimeQuotaServerFail = ((Double) measures
									.get(10)).doubleValue();
							double currTimeQuotaNasFail = ((Double) measures
									.get(11)).doubleValue();
							double currCntGetNoTunnelFailFail = ((Double) measures
									.get(12)).doubleValue();
							double currCntGetDot11NotAutFailFail = ((Double) measures
									.get(13)).doubleValue();
							double currCntGetNoTunnelTimeoutFailFail = ((Double) measures
									.get(14)).doubleValue();
							double currCntGetTunnelHelloFailFail = ((Double) measures
									.get(15)).doubleValue();
							double currCntGetTunnelTearDownFail = ((Double) measures
									.get(16)).doubleValue();
							double currCntGetDoSFilteredFail = ((Double) measures
									.get(17)).doubleValue();

							double prevTotalFramesSent = ((Double) prevMeasures
									.get(0)).doubleValue();
							double prevFailDot11 = ((Double) prevMeasures.get(1))
									.doubleValue();
							double prevDot11DeniedFail = ((Double) prevMeasures
									.get(2)).doubleValue();
							double prevAuthenticationServerFail = ((Double) prevMeasures
									.get(3)).doubleValue();
							double prevFailureAccountingFail = ((Double) prevMeasures
									.get(4)).doubleValue();
							double prevLicenseLimitFailureFail = ((Double) prevMeasures
									.get(5)).doubleValue();
							double prevOtherFail = ((Double) prevMeasures.get(6))
									.doubleValue();
							double prevInsufficientResourcesFail = ((Double) prevMeasures
									.get(7)).doubleValue();
							double prevVolumeQuotaServerFail = ((Double) prevMeasures
									.get(8)).doubleValue();
							double prevVolumeQuotaNasFail = ((Double) prevMeasures
									.get(9)).doubleValue();
							double prevTimeQuotaServerFail = ((Double) prevMeasures
									.get(10)).doubleValue();
							double prevTimeQuotaNasFail = ((Double) prevMeasures
									.get(11)).doubleValue();
							double prevCntGetNoTunnelFailFail = ((Double) prevMeasures
									.get(12)).doubleValue();
							double prevCntGetDot11NotAutFailFail = ((Double) prevMeasures
									.get(13)).doubleValue();
							double prevCntGetNoTunnelTimeoutFailFail = ((Double) prevMeasures
									.get(14)).doubleValue();
							double prevCntGetTunnelHelloFailFail = ((Double) prevMeasures
									.get(15)).doubleValue();
							double prevCntGetTunnelTearDownFail = ((Double) prevMeasures
									.get(16)).doubleValue();
							double prevCntGetDoSFilteredFail = ((Double) prevMeasures
									.get(17)).doubleValue();

							// Example: prevTotalFramesSent 1000 and currTotalFramesSent 1250 give
							// 250; if either side is -5, or the counter fell (1000 to 900), the
							// result is -5.
							double measureValue0 = getDiffValue(
									currTotalFramesSent, prevTotalFramesSent);
							double measureValue1 = getDiffValue(currFailDot11,
									prevFailDot11);
							double measureValue2 = getDiffValue(
									currDot11DeniedFail, prevDot11DeniedFail);
							double measureValue3 = getDiffValue(
									currAuthenticationServerFail,
									prevAuthenticationServerFail);
							double measureValue4 = getDiffValue(
									currFailureAccountingFail,
									prevFailureAccountingFail);
							double measureValue5 = getDiffValue(
									currLicenseLimitFailureFail,
									prevLicenseLimitFailureFail);
							double measureValue6 = getDiffValue(currOtherFail,
									prevOtherFail);
							double measureValue7 = getDiffValue(
									currInsufficientResourcesFail,
									prevInsufficientResourcesFail);
							double measureValue8 = getDiffValue(
									currVolumeQuotaServerFail,
									prevVolumeQuotaServerFail);
							double measureValue9 = getDiffValue(
									currVolumeQuotaNasFail,
									prevVolumeQuotaNasFail);
							double measureValue10 = getDiffValue(
									currTimeQuotaServerFail,
									prevTimeQuotaServerFail);
							double measureValue11 = getDiffValue(
									currTimeQuotaNasFail, prevTimeQuotaNasFail);
							double measureValue12 = getDiffValue(
									currCntGetNoTunnelFailFail,
									prevCntGetNoTunnelFailFail);
							double measureValue13 = getDiffValue(
									currCntGetDot11NotAutFailFail,
									prevCntGetDot11NotAutFailFail);
							double measureValue14 = getDiffValue(
									currCntGetNoTunnelTimeoutFailFail,
									prevCntGetNoTunnelTimeoutFailFail);
							double measureValue15 = getDiffValue(
									currCntGetTunnelHelloFailFail,
									prevCntGetTunnelHelloFailFail);
							double measureValue16 = getDiffValue(
									currCntGetTunnelTearDownFail,
									prevCntGetTunnelTearDownFail);
							double measureValue17 = getDiffValue(
									currCntGetDoSFilteredFail,
									prevCntGetDoSFilteredFail);

							// Same 0 to 17 order as the raw lists, one increase per counter.
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(measureValue0));
							measureList.add(new Double(measureValue1));
							measureList.add(new Double(measureValue2));
							measureList.add(new Double(measureValue3));
							measureList.add(new Double(measureValue4));
							measureList.add(new Double(measureValue5));
							measureList.add(new Double(measureValue6));
							measureList.add(new Double(measureValue7));
							measureList.add(new Double(measureValue8));
							measureList.add(new Double(measureValue9));
							measureList.add(new Double(measureValue10));
							measureList.add(new Double(measureValue11));
							measureList.add(new Double(measureValue12));
							measureList.add(new Double(measureValue13));
							measureList.add(new Double(measureValue14));
							measureList.add(new Double(measureValue15));
							measureList.add(new Double(measureValue16));
							measureList.add(new Double(measureValue17));

							System.out.println(entity + " MeasureList : "+measureList);
							// Reports the increases under the row's name, the same key used in
							// rdHash and prevHash.
							addNewMeasure(key, measureList);
						}
					} else {
						// no previous poll to diff against yet
						ArrayList nullMeasureList = new ArrayList();
						// First poll with rows: every row gets eighteen -5 values, since a single
						// reading has nothing to subtract from.
						for (int i = 0; i < 18; i++)
							nullMeasureList.add(new Double(-5));
						addNewMeasure(key, nullMeasureList);
					}
				}
				// Shallow copy of this poll's table becomes the baseline; rows missing from this
				// poll are dropped from it.
				prevHash = (Hashtable)rdHash.clone();
			}

		} catch (Exception e) {
			// Any exception here skips the remaining rows and, when it happens before the prevHash
			// update, keeps the old baseline.
			e.printStackTrace();
		}
	}

/**
 * Returns index-to-value strings for one OID, or an empty table when the SNMP command reports
 * failure; lhs and rhs are read as parallel arrays filled by that command.
 */
public Hashtable getMeasure(String fOID) {
    String name = "";
    String value = "";
    boolean ret = runSnmpCmdForOid(fOID);
    Hashtable retHash = new Hashtable();
    try {
        if (ret) {
			for (int i = 0; i < lhs.length; i++) {
				// Entries whose left side starts with "." are skipped; only the rest become table
				// keys.
				if (!lhs[i].startsWith(".")) {
					name = lhs[i];
					// Hex values are turned into decimal strings: "0x1A" decodes to 26, and "0x00
					// 0x1A" first becomes "0x001A", also 26. A value too large for an int makes
					// Integer.decode throw.
					value = rhs[i].startsWith("0x") ? "" + Integer.decode(rhs[i].replace(" 0x","")) : rhs[i];
					retHash.put(name, value);
				}
			}
        }
    } catch (Exception e) {
        // On a decode failure the loop stops and the entries gathered so far are still returned.
        logToErrorFile("Error :", entity + " error occured in getMeasure",
                e.toString());
        e.printStackTrace();
    }
    return retHash;
}

	/**
	 * Parses a counter string, falling back to -5.0 when parsing throws, so a non-numeric value is
	 * treated like a missing one.
	 */
	private double getDoubleValue(String fvalue) {
		double lReturnValue = -5.0;
		try {
			lReturnValue = Double.parseDouble(fvalue);
		} catch (Exception e) {
			System.out.println(entity
					+ ":Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return lReturnValue;
	}

	/**
	 * Increase from prevValue to currValue, or -5.0 when the previous value is negative (the -5
	 * marker) or the current value is smaller; for example 40 then 55 gives 15, and 55 then 40
	 * gives -5.0.
	 */
	private double getDiffValue(double currValue, double prevValue) {
		double lReturnValue = -5.0;
		try {
			if (prevValue >= 0 && currValue >= prevValue)
				lReturnValue = (currValue - prevValue);
			else
				lReturnValue = -5.0;
		} catch (Exception e) {
			lReturnValue = -5.0;
			e.printStackTrace();
		}
		return lReturnValue;
	}

}
