/*
 * Reads each stack unit's uptime over SNMP and compares it with the reading from the previous
 * call, reporting a reboot flag, uptime in seconds and uptime in minutes. getMeasure walks one OID
 * into an index-to-text table. computeMeasures parses each text into seconds, stored under
 * "Unit-<index>". The second pass over those totals compares them against preHash, the totals kept
 * from the previous call. preHash is then replaced, so results depend on calls arriving in
 * sequence on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DellSStackUpTest extends EgSnmpGenericTest {

	/**
	 * Uptime totals in seconds from the previous pass, keyed "Unit-<index>"; the first pass finds
	 * none, so every unit reports three -5 values.
	 */
	public Hashtable preHash = new Hashtable();

	/**
	 * Three measures per unit: the reboot flag, the elapsed seconds and the uptime in minutes.
	 */
	private static final int DELLSSTACKUPTIMETEST_MEASURECOUNT = 3;

	public DellSStackUpTest(String[] args) {
		super(args);
		setMeasureCount(DELLSSTACKUPTIMETEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable collectorResults) {
		Hashtable tokenhash = new Hashtable();
		try {

			String str = null;
			String str1 = null;
			String str2 = null;

			int int1 = 0;
			int int2 = 0;
			int int3 = 0;
			int int4 = 0;
			int int5 = 0;

			double doubleVal = 0.0;

			// An empty table means the walk failed or returned no rows; the method then returns
			// without reporting anything or touching preHash.
			Hashtable info1H = getMeasure(".1.3.6.1.4.1.6027.3.26.1.3.4.1.12");
			if (info1H == null || info1H.isEmpty() || info1H.size() == 0) {
				logToErrorFile("Info:", entity + "," + "Error occur for get Info Value", targetHost);
				return;
			}

			Enumeration ee1 = info1H.keys();
			while (ee1 != null && ee1.hasMoreElements()) {
				String info_key = "";

				String key = (String) ee1.nextElement();

				if (key == null || key.trim().length() == 0) {
					continue;
				}

				info_key = "Unit-" + key;

				String value = (String) info1H.get(key);

				if (value == null || value.trim().length() == 0) {
					continue;
				}

				// Text form with unit words, such as "2 days 3 hours 4 minutes 5 seconds"; the
				// indexOf checks for the plural spellings are also matched by the singular ones.
				if (value.trim().indexOf("day") > -1 || value.trim().indexOf("days") > -1 || value.trim().indexOf("hour") > -1 || value.trim().indexOf("hours") > -1 || value.trim().indexOf("minute") > -1 || value.trim().indexOf("minutes") > -1 || value.trim().indexOf("second") > -1 || value.trim().indexOf("seconds") > -1 || value.trim().indexOf("millisecond") > -1 || value.trim().indexOf("milliseconds") > -1) {
					doubleVal = 0.0;

					int1 = 0;
					int2 = 0;
					int3 = 0;
					int4 = 0;
					int5 = 0;

					StringTokenizer st7 = new StringTokenizer(value);
					ArrayList al4 = new ArrayList();
					while (st7.hasMoreTokens()) {
						al4.add(st7.nextToken());
					}

					// Each number is read from the token just before its unit word, and j++ then
					// skips over the unit word.
					for (int j = 0; j < al4.size(); j++) {
						str = (String) al4.get(j + 1);
						if (str.startsWith("day") || str.startsWith("days")) {
							try {
								int1 = Integer.parseInt((String) al4.get(j));
							} catch (Exception e47) {
								e47.printStackTrace();
							}
							j++;
						} else if (str.startsWith("hour") || str.startsWith("hours")) {
							try {
								int2 = Integer.parseInt((String) al4.get(j));
							} catch (Exception e57) {
								e57.printStackTrace();
							}
							j++;
						} else if (str.startsWith("minute") || str.startsWith("minutes")) {
							try {
								int3 = Integer.parseInt((String) al4.get(j));
							} catch (Exception e67) {
								e67.printStackTrace();
							}
							j++;
						} else if (str.startsWith("second") || str.startsWith("seconds")) {
							try {
								int4 = Integer.parseInt((String) al4.get(j));
							} catch (Exception e77) {
								e77.printStackTrace();
							}
							j++;
						} else if (str.startsWith("millisecond") || str.startsWith("milliseconds")) {
							try {
								int5 = Integer.parseInt((String) al4.get(j));
							} catch (Exception e77) {
								e77.printStackTrace();
							}
							j++;
						}
					}
					// Example: 2 days 3 hours 4 minutes 5 seconds = 2*86400 + 3*3600 + 4*60 + 5 =
					// 183845 seconds.
					doubleVal = int1 * 24 * 60 * 60 + int2 * 60 * 60 + int3 * 60 + int4;
				}
				else {
					doubleVal = 0.0;
					StringTokenizer st1 = null;

					int1 = 0;
					int2 = 0;
					int3 = 0;
					int4 = 0;

					if (value != null && value.length() > 0) {
						// The other accepted form is "DD:HH:MM:SS.fraction". For example,
						// "1:02:03:04.56" splits into "1:02:03:04" and "56", giving 86400 + 7200 +
						// 180 + 4 = 93784 seconds. Text lacking either "." or ":" gives -5.
						if (value.indexOf(".") > -1 && value.indexOf(":") > -1) {
							st1 = new StringTokenizer(value, ".");
							if (st1.countTokens() == 2) {
								str1 = st1.nextToken();
								str2 = st1.nextToken();
							}

							if (str1 != null) {
								// DD:HH:MM:SS
								st1 = new StringTokenizer(str1, ":");
								// When there are not exactly four colon fields, the parts stay 0
								// and the total is 0.
								if (st1.countTokens() == 4) {
									str = st1.nextToken();
									int1 = changeMyValue(str);
									str = st1.nextToken();
									int2 = changeMyValue(str);
									str = st1.nextToken();
									int3 = changeMyValue(str);
									str = st1.nextToken();
									int4 = changeMyValue(str);
								}
								doubleVal = int1 * 24 * 60 * 60 + int2 * 60 * 60 + int3 * 60 + int4;
							}
							if (str2 != null) {
								// part after the dot
								str = str2;
								int5 = changeMyValue(str);
							} else {
								int5 = 0;
							}
						} else {
							doubleVal = -5;
						}
					}
				}

				// Any negative total is normalised to -5.
				if (doubleVal < 0) {
					doubleVal = -5;
				}

				ArrayList al4 = new ArrayList();
				al4.add(new Double(doubleVal));
				tokenhash.put(info_key, al4);
			}// end while(ee1!=null && ee1.hasMoreElements())

			if (tokenhash != null && tokenhash.size() > 0) {
				Enumeration ee = tokenhash.keys();
				while (ee != null && ee.hasMoreElements()) {
					String sName = (String) ee.nextElement();
					// A unit with no earlier reading gets three -5 values.
					if (preHash == null || preHash.size() == 0 || preHash.get(sName) == null) {
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5d));
						measureList.add(new Double(-5d));
						measureList.add(new Double(-5d));
						System.out.println(entity + "," + "info_final2==>" + sName + "," + "measureList_2==>" + measureList);
						addNewMeasure(sName, measureList);
					} else {
						ArrayList measureList = new ArrayList();
						double dVal1 = ((Double) ((ArrayList) tokenhash.get(sName)).get(0)).doubleValue();
						double dVal3 = ((Double) ((ArrayList) preHash.get(sName)).get(0)).doubleValue();
						double dVal = -5;
						// The difference is computed only when the earlier reading is positive;
						// otherwise it stays -5.
						if (dVal3 > 0)
							dVal = dVal1 - dVal3;

						double finalVal1 = -5;
						double finalVal2 = -5;
						double finalVal3 = -5;
						// Example: earlier 1000 and now 400 means the uptime fell, so this is
						// treated as a reboot and reports [0, 400, 7] (400/60 rounds to 7).
						// Earlier 1000 and now 1600 reports [1, 600, 27].
						if (dVal1 > 0 && dVal3 > 0) {
							if (dVal1 < dVal3) {
								finalVal1 = 0;
								finalVal2 = dVal1;
								finalVal3 = Math.round(dVal1 / 60);
								System.out.println(entity + "," + "reboot yes");
							} else {
								finalVal1 = 1;
								finalVal2 = dVal;
								finalVal3 = Math.round(dVal1 / 60);
								System.out.println(entity + "," + "reboot no");
							}
						} else {
							finalVal1 = -5;
							finalVal2 = -5;
							finalVal3 = -5;
						}

						measureList = new ArrayList();
						measureList.add(new Double(finalVal1));
						measureList.add(new Double(finalVal2));
						measureList.add(new Double(finalVal3));
						System.out.println(entity + "," + "info_final1==>" + sName + "," + "measureList_1==>" + measureList);
						addNewMeasure(sName, measureList);
					}
				}
				// Hashtable.clone makes a shallow copy; units missing from this pass drop out of
				// the stored readings. Nothing is replaced when no unit parsed.
				this.preHash = (Hashtable) tokenhash.clone();
			}
		} catch (Exception ex) {
			logToErrorFile("Error :", entity + "," + "Error occured in computeMeasures", ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Blank text gives 0, and unparsable text logs the error and also gives 0.
	 */
	private int changeMyValue(String str) {
		int intVal = 0;
		try {
			if (str == null || str.trim().length() <= 0)
				return intVal;

			intVal = Integer.parseInt(str);
		} catch (Exception e) {
			logToErrorFile("Error :", entity + "," + "Error occured in changeMyValue", e.toString());
			e.printStackTrace();
		}
		return intVal;
	}

	/**
	 * Only when runSnmpCmdForOid reports success are lhs[i] and rhs[i] paired into the table,
	 * skipping left-hand entries that begin with "."; on failure the table is empty.
	 */
	public Hashtable getMeasure(String snmpOID) {

		boolean snmpflag = runSnmpCmdForOid(snmpOID);
		String lineFromFile = "";
		String cmdGet = "";
		Hashtable measuresHashtable = new Hashtable();
		try {
			if (snmpflag) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith("."))
						measuresHashtable.put(lhs[i], rhs[i]);
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error :", entity + "," + "Error occured in getMeasures", ex.toString());
			ex.printStackTrace();
		}
		return measuresHashtable;
	}

	/**
	 * Runs one pass with a fixed argument set.
	 */
	public static void main(String[] args) {
		String[] cmnd = { "-host", "192.168.8.206", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public" };
		DellSStackUpTest p = new DellSStackUpTest(cmnd);
		try {
			p.computeMeasures(new Hashtable());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
