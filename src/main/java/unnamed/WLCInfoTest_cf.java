/*
 * Reads thirteen values from a device over SNMP, each by its own OID through getMeasure, and adds
 * them as a single row of thirteen measures in a fixed order. If any lookup yields null, the run
 * is marked a configuration error and nothing is added. Otherwise empty values become "-" and
 * several numeric codes are turned into words before the row is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLCInfoTest_cf extends EgSnmpGenericTest {
	/*
	 * Local SNMP OIDs
	 */
	private String nameOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.3";
	private String ssidOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.4";
	private String sTypeOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.6";
	private String iWiredOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.7";
	private String nacSupOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.9";
	private String bandSelOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.15";
	private String mCliAccOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.22";
	private String nasIDOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.51";
	private String lyncStateOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.68";
	private String tProNameOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.75";
	private String qosFFOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.83";
	private String lsmOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.89";
	private String locSwiOid = ".1.3.6.1.4.1.9.9.512.1.1.1.1.90";

	public WLCInfoTest_cf(String[] argv) {
		super(argv);
		setConfigInfoTestFlag(false);
		// Thirteen matches the thirteen values computeMeasures adds in its one row.
		setMeasureCount(13);
	}

	/**
	 * Each getMeasure call runs its own SNMP request, so one run makes thirteen requests in the
	 * order shown.
	 */
	@Override
	public void computeMeasures(Hashtable snmpTable) {
		String name = this.getMeasure(this.nameOid);
		String ssid = this.getMeasure(this.ssidOid);
		String sType = this.getMeasure(this.sTypeOid);
		String iWired = this.getMeasure(this.iWiredOid);
		String nacSup = this.getMeasure(this.nacSupOid);
		String bandSel = this.getMeasure(this.bandSelOid);
		String mCliAcc = this.getMeasure(this.mCliAccOid);
		String nasID = this.getMeasure(this.nasIDOid);
		String lyncState = this.getMeasure(this.lyncStateOid);
		String tProName = this.getMeasure(this.tProNameOid);
		String qosFF = this.getMeasure(this.qosFFOid);
		String lsm = this.getMeasure(this.lsmOid);
		String locSwi = this.getMeasure(this.locSwiOid);

		// A null value anywhere drops the whole row, not only that measure.
		if (name == null || ssid == null || sType == null || iWired == null || nacSup == null || bandSel == null ||
				mCliAcc == null || nasID == null || lyncState == null || tProName == null || qosFF == null || lsm == null || locSwi == null) {
			configError = true;
		} else {

			// sType is a 1-based index into this array: "1" gives "other" and "3" gives
			// "nonVolatile"; "0", "6" or non-numeric text throws, and the raw value is added
			// instead.
			String strValues[] = { "other", "volatile", "nonVolatile", "permanent", "readOnly" };
			ArrayList measureData = new ArrayList();

			try {


				// The order of the adds below fixes the column order of the row.
				if (name.equals("")) {
					measureData.add("-");
				} else {
					measureData.add(name);
				}

				if (ssid.equals("")) {
					measureData.add("-");
				} else {
					measureData.add(ssid);
				}

				if (sType.equals("")) {
					measureData.add("-");
				} else {
					try {
						measureData.add(strValues[Integer.parseInt(sType) - 1]);
					} catch (Exception e) {
						measureData.add(sType);
					}

				}

				if (iWired.equals("")) {
					measureData.add("-");
				} else {

					try {
						int iWiredInt = Integer.parseInt(iWired);
						// 1 and 2 map to "yes" and "no"; any other number or non-numeric text is
						// added unchanged. The same pattern follows for the other coded values,
						// with "on"/"off" or "enabled"/"disabled".
						if (iWiredInt == 1) {
							measureData.add("yes");
						} else if (iWiredInt == 2) {
							measureData.add("no");
						} else {
							measureData.add(iWired);
						}
					} catch (Exception e) {
						measureData.add(iWired);
					}

				}

				if (nacSup.equals("")) {
					measureData.add("-");
				} else {

					try {
						int nacSupInt = Integer.parseInt(nacSup);
						if (nacSupInt == 1) {
							measureData.add("yes");
						} else if (nacSupInt == 2) {
							measureData.add("no");
						} else {
							measureData.add(nacSup);
						}
					} catch (Exception e) {
						measureData.add(nacSup);
					}

				}

				if (bandSel.equals("")) {
					measureData.add("-");
				} else {

					try {
						int bandSelInt = Integer.parseInt(bandSel);
						if (bandSelInt == 1) {
							measureData.add("on");
						} else if (bandSelInt == 2) {
							measureData.add("off");
						} else {
							measureData.add(bandSel);
						}
					} catch (Exception e) {
						measureData.add(bandSel);
					}

				}

				if (mCliAcc.equals("")) {
					measureData.add("-");
				} else {
					measureData.add(mCliAcc);
				}

				if (nasID.equals("")) {
					measureData.add("-");
				} else {
					measureData.add(nasID);
				}

				if (lyncState.equals("")) {
					measureData.add("-");
				} else {
					try {
						int lyncInt = Integer.parseInt(lyncState);
						if (lyncInt == 1) {
							measureData.add("enabled");
						} else if (lyncInt == 2) {
							measureData.add("disabled");
						} else {
							measureData.add(lyncState);
						}
					} catch (Exception e) {
						measureData.add(lyncState);
					}

				}

				if (tProName.equals("")) {
					measureData.add("-");
				} else {
					measureData.add(tProName);
				}

				if (qosFF.equals("")) {
					measureData.add("-");
				} else {
					try {
						int qosFFInt = Integer.parseInt(qosFF);
						if (qosFFInt == 1) {
							measureData.add("enabled");
						} else if (qosFFInt == 2) {
							measureData.add("disabled");
						} else {
							measureData.add(qosFF);
						}
					} catch (Exception e) {
						measureData.add(qosFF);
					}

				}

				if (lsm.equals("")) {
					measureData.add("-");
				} else {
					try {
						int lsmInt = Integer.parseInt(lsm);
						if (lsmInt == 1) {
							measureData.add("enabled");
						} else if (lsmInt == 2) {
							measureData.add("disabled");
						} else {
							measureData.add(lsm);
						}
					} catch (Exception e) {
						measureData.add(lsm);
					}
				}

				if (locSwi.equals("")) {
					measureData.add("-");
				} else {
					measureData.add(locSwi);
				}

				System.out.println(this.entity + " Measure list:" + measureData);

				// Reached only when all thirteen values were present, so the row always has
				// thirteen entries.
				addNewMeasure(measureData);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "-" when runSnmpCmdForOid reports no match; otherwise the rhs value at the last
	 * index below lhs.length, so with several results only the last is kept. A "-" result is not
	 * empty, so computeMeasures passes it through unchanged.
	 */
	private String getMeasure(String oid) {
		boolean resultMatchFound = runSnmpCmdForOid(oid);
		String value = "";
		String result = "-";

		if (resultMatchFound) {
			// The last returned value is kept.
			for (int i = 0; i < lhs.length; i++) {
				value = rhs[i];
				try {

					result = value;
				} catch (Exception e) {
					result = "-";
					e.printStackTrace();
				}
			}
		}
		return result;

	}
}
