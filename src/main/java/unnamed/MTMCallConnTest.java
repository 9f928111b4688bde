/*
 * Turns one call-connectivity query result into nine numeric measures and three detail lists.
 * computeMeasures reads the getCQCResult output as a pair of tagged lines and error messages and
 * splits each line at '#' into tag and payload. It parses the connection-measurement payload into
 * fields and appends detail payloads to lists that grow across runs until freeTest replaces them.
 * calculateMOS converts three inbound values into an R-factor, then into a quality band.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class MTMCallConnTest extends CallQualityChkBase {

	/**
	 * Payloads of "CallErrorDD" lines, appended on each run and reset only by freeTest.
	 */
	ArrayList callFailed_DD = new ArrayList();
	ArrayList connChkFailed_DD = new ArrayList();
	ArrayList nkMeasures_DD = new ArrayList();

    public MTMCallConnTest (String[] args) {
        super(args);
        setMeasureCount(measureCount);  
        isNewDynamicInfoTest = true;
		needAgentlessDD = true;
    }
	
	@Override
    public void computeMeasures(Hashtable tbl) {

		try
		{			

			//Query Results
			ArrayList queryCQC = new ArrayList();
			queryCQC = getCQCResult();

			if (queryCQC == null) {
				return;
			}

			//Declare Measure
			String rtt = "0";
			// Round-trip values default to "0" and the rest to "-5", which also stands in for any
			// empty field.
			String rttVar = "0";
			String minOWD = "0";
			String isSuccConn = "-5";
			String inboudOWD = "-5";
			String inboudOWDVar = "-5";
			String inboundLoss = "-5";
			String inboudMinOWD = "-5";
			String MOS[] = new String[3];

			// A result of any other size leaves every measure at its default.
			if (queryCQC != null && queryCQC.size() == 2 ) {
				ArrayList errStr = (ArrayList) queryCQC.get(1);
				if (errStr != null && errStr.size() > 0 ) {				
					logToErrorFile ("Error:", entity, errStr.toString());
				}
				ArrayList queryDetails = (ArrayList) queryCQC.get(0);

				for (int cqcCount=0; cqcCount<queryDetails.size(); cqcCount++) {
					String qrySec=((String)queryDetails.get(cqcCount)).toString();
					String sec[] = qrySec.split("#");
					if (qrySec.startsWith("SBOCallConnMeas")) {
						// The payload holds eight '~'-separated fields in the order read below.
						String callConnVal[] = sec[1].split("~");
						rtt = (callConnVal[0] !=null && callConnVal[0].length()>0 ? callConnVal[0].trim() : "-5");
						rttVar = (callConnVal[1] !=null && callConnVal[1].length()>0 ? callConnVal[1].trim() : "-5");
						minOWD = (callConnVal[2] !=null && callConnVal[2].length()>0 ? callConnVal[2].trim() : "-5");
						isSuccConn = (callConnVal[3] !=null && callConnVal[3].length()>0 ? callConnVal[3].trim() : "-5");
						// Any value other than exactly "Success", including a missing one, becomes
						// 0.0.
						if(isSuccConn.equals("Success")) {
							isSuccConn = "1.0";
						} else {
							isSuccConn = "0.0";
						}
						inboudOWD = (callConnVal[4] !=null && callConnVal[4].length()>0 ? callConnVal[4].trim() : "-5");
						inboudOWDVar = (callConnVal[5] !=null && callConnVal[5].length()>0 ? callConnVal[5].trim() : "-5");
						inboundLoss = (callConnVal[6] !=null && callConnVal[6].length()>0 ? callConnVal[6].trim() : "-5");
						// Untrimmed fields 4 to 6 feed the MOS calculation only when the inbound
						// field was present.
						if(!inboudOWD.equals("-5")) {
							MOS[0] = callConnVal[4];
							MOS[1] = callConnVal[5];
							MOS[2] = callConnVal[6];
						}
						inboudMinOWD = (callConnVal[7] !=null && callConnVal[7].length()>0 ? callConnVal[7].trim() : "-5");
					}

					if (qrySec.startsWith("CallErrorDD")) {
						callFailed_DD.add(sec[1].trim());
					}
					if (qrySec.startsWith("ConnchkDD")) {
						connChkFailed_DD.add(sec[1].trim());
					}
					if (qrySec.startsWith("NetworkItreationsDD")) {
						nkMeasures_DD.add(sec[1].trim());
					}
				}
			}
			
			double mean_opinion_score = 0;

			// The band is computed only when inbound values were captured and rtt differs from
			// minOWD as text; otherwise the measure is -5.
			if(MOS[0] != "" && MOS[0] != null && !rtt.trim().equalsIgnoreCase(minOWD.trim())) {
				mean_opinion_score = calculateMOS(MOS);
			} else {
				mean_opinion_score = -5;
			}
			ArrayList newMeasure = new ArrayList();
			// new Double throws on non-numeric text, which sends control to the catch, so no
			// measures are reported for this run.
			newMeasure.add(new Double(rtt));
			newMeasure.add(new Double(rttVar));
			newMeasure.add(new Double(minOWD));
			newMeasure.add(new Double(isSuccConn));
			newMeasure.add(new Double(inboudOWD));
			newMeasure.add(new Double(inboudOWDVar));
			newMeasure.add(new Double(inboundLoss));
			newMeasure.add(new Double(inboudMinOWD));
			newMeasure.add(new Double(mean_opinion_score));
			
			addNewMeasure(newMeasure);
		} catch (Exception E) {
			E.printStackTrace();
			logToErrorFile ("ERROR", entity, "Error Occured in SPOSitUsageSumTest");
		}
    }//End of computeMeasures

	/**
	 * Latency is 10 plus twice MOS[2] plus MOS[1]. The R-factor loses latency/40 below 160 and
	 * (latency-120)/10 from 160 up, then 2.5 per unit of MOS[0]. Example: inputs 2, 10 and 5 give
	 * latency 30, R 92.45, post-loss 87.45, MOS about 4.27 and band 5.
	 */
	private double calculateMOS(String[] MOS) {
				Double jitter = Double.parseDouble(MOS[0]);
				Double jitterbuffer = Double.parseDouble(MOS[1]);
				Double packetLoss = Double.parseDouble(MOS[2]);
				Double latencyH = 0.0;
				Double latencyF = 0.0;
				Double latencyE = 0.0;
				Double latencyTue = 0.0;
				Double latency = 0.0;
				Double Rfactor = 0.0;
				Double postLossR = 0.0;
				Double mos = 0.0;

				latencyH = 10.0;
				latencyF = latencyH;
				latencyE = latencyF + 2*packetLoss;
				latencyTue = latencyE + jitterbuffer;
				latency = latencyTue;
				
				if(latency < 160) {
					Rfactor = 93.2 - (latency / 40);  
				} else if (latency >= 160) {
					Rfactor = 93.2 - ((latency - 120) / 10);
				}
				postLossR = Rfactor - (2.5 * jitter);
				
				// A post-loss R of exactly 0 matches no branch, which leaves mos at 0 and the band
				// at 0.
				if(postLossR < 0) {
					mos=1.0;
				} else if ((0 < postLossR) && (postLossR < 100)) {
					mos = 1 + (0.035 * postLossR) + (0.000007 * postLossR * (postLossR - 60)*(100 - postLossR));
				} else if(postLossR >= 100) {
					mos = 4.5;
				}
			
				// formatted text is parsed back by Double, so it must use a '.' decimal separator
				NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
				format.setMaximumFractionDigits(2);
				Double fourDecMOS = new Double(format.format(mos));
				double rating=0;
                // Bands include their upper bound on the two-decimal value, e.g. 3.1 is band 2 and
                // 3.11 is band 3.
                if( fourDecMOS>=1 && fourDecMOS<=2.6 )
                    rating=1;
                else if(fourDecMOS>2.6 && fourDecMOS<=3.1)
                    rating=2;
                else if(fourDecMOS>3.1 && fourDecMOS<=3.6) 
                    rating=3;
                else if(fourDecMOS>3.6 && fourDecMOS<=4) 
                    rating=4;
                else if(fourDecMOS>4 && fourDecMOS<=4.3) 
                    rating=5;
                else if(fourDecMOS>4.3 && fourDecMOS<=5)   
                    rating=6;			
			return rating;
	}

	/**
	 * Replaces the detail lists so the next run starts empty.
	 */
	@Override
	public void freeTest() {
		callFailed_DD = new ArrayList();
		connChkFailed_DD = new ArrayList();
		nkMeasures_DD = new ArrayList();
	}
}
