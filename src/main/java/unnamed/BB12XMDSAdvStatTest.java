/*
 * Publishes 23 SNMP values per cycle, 21 as read and two as per-cycle changes. computeMeasures
 * reads each OID through getMeasure into a raw list. From the second cycle on, it differences two
 * of these values against prevList with getDiffVal and passes a reordered list to addNewMeasure.
 * The first cycle has no previous sample and publishes 23 placeholders of -5.0 instead. After each
 * completed cycle, prevList holds a copy of the raw list, so later differences compare consecutive
 * raw samples.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XMDSAdvStatTest extends EgSnmpGenericTest 
{
    /**
     * Raw readings of the last completed cycle in _measureList order; empty until one finishes.
     */
    ArrayList prevList;
    
    public BB12XMDSAdvStatTest(final String[] args) {
        super(args);
        this.prevList = new ArrayList();
        // 23 matches the size of both lists built in computeMeasures.
        this.setMeasureCount(23);
        this.isNewDynamicInfoTest = true;
    }
    
    @Override
    public void computeMeasures(final Hashtable dataStatsMap) {
        try {
			// Each call runs one SNMP command, so a cycle issues 23 commands in this order; a
			// failed command yields -5.0 for that value.
			final double smsSent = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.6");
			final double smsWaitingTansmit = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.8");
			final double smsInTransBuffer = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.10");
			final double smsWaitingCbridge = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.14");
			final double smsNeedRetry = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.16");
			final double smsDefer = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.12");
			final double smsPgCdrRtf = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.22");
			final double totalSMsnwRtf = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.26");
			final double smsWaitingCbridgeDr = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.28");
			final double srifFailRange = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.32");
			final double authFail = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.34");
			final double msgSentInTimer = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.38");
			final double msgRecvInTimer = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.40");
			final double msgSentWaitSri = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.42");
			final double msgRecvWaitSri = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.44");
			final double msgSentWaitAuth = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.46");
			final double msgRecvWaitAuth = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.48");
			final double msgSentWaitPsi = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.50");
			final double msgRecvWaitPsi = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.70.5.1.52");
			final double authorizetionTemporaryRejections = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.80.5.1.2");
			final double numberMbundIni = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.80.5.1.4");
			final double authorizetionPermanentRejections = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.80.5.1.6");
			final double numMbundInvokeCrdList = this.getMeasure(".1.3.6.1.4.1.3530.8.7.40.80.5.1.8");
			// List order differs from read order at the end: index 19 is
			// authorizetionTemporaryRejections, 20 numMbundInvokeCrdList, 21 numberMbundIni and 22
			// authorizetionPermanentRejections; prevList uses the same indices.
			final ArrayList<Double> _measureList = new ArrayList<Double>();
			_measureList.add(new Double(smsSent));
			_measureList.add(new Double(smsWaitingTansmit));
			_measureList.add(new Double(smsInTransBuffer));
			_measureList.add(new Double(smsWaitingCbridge));
			_measureList.add(new Double(smsNeedRetry));
			_measureList.add(new Double(smsDefer));
			_measureList.add(new Double(smsPgCdrRtf));
			_measureList.add(new Double(totalSMsnwRtf));
			_measureList.add(new Double(smsWaitingCbridgeDr));
			_measureList.add(new Double(srifFailRange));
			_measureList.add(new Double(authFail));
			_measureList.add(new Double(msgSentInTimer));
			_measureList.add(new Double(msgRecvInTimer));
			_measureList.add(new Double(msgSentWaitSri));
			_measureList.add(new Double(msgRecvWaitSri));
			_measureList.add(new Double(msgSentWaitAuth));
			_measureList.add(new Double(msgRecvWaitAuth));
			_measureList.add(new Double(msgSentWaitPsi));
			_measureList.add(new Double(msgRecvWaitPsi));
			_measureList.add(new Double(authorizetionTemporaryRejections));
			_measureList.add(new Double(numMbundInvokeCrdList));
			_measureList.add(new Double(numberMbundIni));
			_measureList.add(new Double(authorizetionPermanentRejections));
			if (_measureList != null && _measureList.size() > 0) {
				// Indices 0 to 20 are published as read, but only from the second cycle on.
				final double _smsSent = (double) _measureList.get(0);
				final double _smsWaitingTansmit = (double) _measureList.get(1);
				final double _smsInTransBuffer = (double) _measureList.get(2);
				final double _smsWaitingCbridge = (double) _measureList.get(3);
				final double _smsNeedRetry = (double) _measureList.get(4);
				final double _smsDefer = (double) _measureList.get(5);
				final double _smsPgCdrRtf = (double) _measureList.get(6);
				final double _totalSMsnwRtf = (double) _measureList.get(7);
				final double _smsWaitingCbridgeDr = (double) _measureList.get(8);
				final double _srifFailRange = (double) _measureList.get(9);
				final double _authFail = (double) _measureList.get(10);
				final double _msgSentInTimer = (double) _measureList.get(11);
				final double _msgRecvInTimer = (double) _measureList.get(12);
				final double _msgSentWaitSri = (double) _measureList.get(13);
				final double _msgRecvWaitSri = (double) _measureList.get(14);
				final double _msgSentWaitAuth = (double) _measureList.get(15);
				final double _msgRecvWaitAuth = (double) _measureList.get(16);
				final double _msgSentWaitPsi = (double) _measureList.get(17);
				final double _msgRecvWaitPsi = (double) _measureList.get(18);
				final double _authorizetionTemporaryRejections = (double) _measureList.get(19);
				final double _numMbundInvokeCrdList = (double) _measureList.get(20);
				// prevList is empty only before the first completed cycle, since it is only ever
				// replaced by a copy of the 23-item list.
				if (this.prevList != null && this.prevList.size() > 0) {
					
					final double _numberMbundIni= (double) _measureList.get(21);
					final double _authorizetionPermanentRejections = (double) _measureList.get(22);
										
					final double preNumberMbundIni = (double) this.prevList.get(21);
					final double preAuthorizetionPermanentRejections = (double) this.prevList.get(22);
										
					// Both are divided by 1024 after differencing: 3072 after 1024 gives 2.0, and
					// a drop such as 500 after 800 gives -5.0.
					final double numberMbundIniPerCycle  = this.getDiffVal(_numberMbundIni,preNumberMbundIni,true);
					final double authorizetionPermanentRejectionsPerCycle   = this.getDiffVal(_authorizetionPermanentRejections,preAuthorizetionPermanentRejections,true);
										
					
					// Published order differs again: slots 0 to 19 keep their indices, slot 20
					// holds the change in index 21, slot 21 the change in index 22, and slot 22
					// the raw index 20 value.
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					updatedList.add(new Double(_smsSent));
					updatedList.add(new Double(_smsWaitingTansmit));
					updatedList.add(new Double(_smsInTransBuffer));
					updatedList.add(new Double(_smsWaitingCbridge));
					updatedList.add(new Double(_smsNeedRetry));
					updatedList.add(new Double(_smsDefer));
					updatedList.add(new Double(_smsPgCdrRtf));
					updatedList.add(new Double(_totalSMsnwRtf));
					updatedList.add(new Double(_smsWaitingCbridgeDr));
					updatedList.add(new Double(_srifFailRange));
					updatedList.add(new Double(_authFail));
					updatedList.add(new Double(_msgSentInTimer));
					updatedList.add(new Double(_msgRecvInTimer));
					updatedList.add(new Double(_msgSentWaitSri));
					updatedList.add(new Double(_msgRecvWaitSri));
					updatedList.add(new Double(_msgSentWaitAuth));
					updatedList.add(new Double(_msgRecvWaitAuth));
					updatedList.add(new Double(_msgSentWaitPsi));
					updatedList.add(new Double(_msgRecvWaitPsi));
					updatedList.add(new Double(_authorizetionTemporaryRejections));
					updatedList.add(new Double(numberMbundIniPerCycle));
					updatedList.add(new Double(authorizetionPermanentRejectionsPerCycle));
					updatedList.add(new Double(_numMbundInvokeCrdList));
					this.addNewMeasure(updatedList);

				} else {
					// No previous sample exists, so every slot, including the 21 raw values that
					// were read, is -5.0.
					final ArrayList<Double> updatedList = new ArrayList<Double>();
					for (int i = 0; i < 23; ++i) {
						updatedList.add(-5.0);
					}
					this.addNewMeasure(updatedList);
				}
				// The generic cast is unchecked and erased at run time, so the elements stay
				// Double for the (double) casts on the next cycle. If an exception skips this
				// line, the older sample stays and the next change spans more than one cycle.
				this.prevList = (ArrayList<String>)_measureList.clone();
			}
			
        } catch (final Exception ex) {
            // An exception before addNewMeasure leaves this cycle unpublished and prevList
            // unchanged.
            this.logToErrorFile("Error:", this.entity
                    + ",error occur in computeMeasures", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns the value parsed from the last result row; a row that fails to parse sets -5.0 and
     * is logged, but a later row may overwrite it; a failed command or no result rows gives -5.0.
     */
    public double getMeasure(final String snmpOid) {
        final boolean result = this.runSnmpCmdForOid(snmpOid);
        double counterValue = -5.0;
        String strCounterValue = null;
        System.out.println(this.entity + "=======>_result" + result);
        if (result) {
            for (int i = 0; i < this.lhs.length; ++i) {
                strCounterValue = this.rhs[i];
                try {
                    counterValue = Double.parseDouble(strCounterValue);
                } catch (Exception ex) {
                    counterValue = -5.0;
                    this.logToErrorFile("Error:", this.entity 
                            + ",error occurred in getMeasure", ex.toString());
                    ex.printStackTrace();
                }
            }
        }
        return counterValue;
    }
    
    /**
     * Returns -5.0 when either input is negative or the change is negative. Otherwise returns
     * current minus previous, divided by 1024 when isBytes is set, which both callers here do.
     */
    public double getDiffVal(final double currentCount,
            final double previousCount, final boolean isBytes) {
        double diffValue = -5.0;
        if (currentCount >= 0 && previousCount >= 0) {
            diffValue = currentCount - previousCount;
            if (isBytes) {
                diffValue /= 1024.0;
            }
            if (diffValue < 0) {
                diffValue = -5.0;
            }
        }
        return diffValue;
    }
}
