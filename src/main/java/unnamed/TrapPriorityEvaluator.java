/*
 * Turns an incoming trap into a one-hot severity result, using the rules held by a
 * TrapPrioirtyReader. evaluate first lets the reader reload a changed file. It then scores each
 * OR-ed rule stored for the trap id (critical 3, major 2, minor 1, anything else 0) and keeps the
 * highest score. The returned Hashtable has an info key of mib:name, plus critical, major, minor
 * and informational keys holding "1" for the chosen level and "0" otherwise. infoMap builds a
 * zero-filled entry for each trap named in the reader's OID name map, keyed the same mib:name way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class TrapPriorityEvaluator {

	private TrapPrioirtyReader tpr;

	/**
	 * The reader keeps its tables in static fields, so this evaluator sees the same rules as every
	 * other reader instance.
	 */
	public TrapPriorityEvaluator() {
		tpr = new TrapPrioirtyReader();
	}

	public TrapPriorityEvaluator(TrapPrioirtyReader tpr) {
		this.tpr = tpr;
	}

	/**
	 * objNames and objValues are parallel lists of the trap's variable names and values; a null
	 * objNames throws at size() and yields an empty result.
	 */
	public Hashtable evaluate(String trap_id, ArrayList objNames, ArrayList objValues) {

		Hashtable retVal = new Hashtable();

		try {

			tpr.checkForUpdate();

			Hashtable trap_data = tpr.getAllTraps();
			Hashtable oidNameMap = tpr.getOIDNameMapHash();
			System.out.println("[TrapPriorityEvaluator] trap_data ==>" + trap_data);

			ArrayList all_OR_condtions = (ArrayList) trap_data.get(trap_id);
			System.out.println("[TrapPriorityEvaluator] all_OR_condtions ==>" + all_OR_condtions);

			String mib = (String) trap_data.get(trap_id + ":mib");
			System.out.println("[TrapPriorityEvaluator] mib ==>" + mib);

			System.out.println("trap_id ==>" + trap_id + " oidNameMap ==>" + oidNameMap);

			String oidName = (String) oidNameMap.get(trap_id);
			System.out.println("oidName ==>" + oidName);

			// A trap id with no display name is reported as Others.
			if (oidName == null || oidName.trim().length() == 0) {
				oidName = "Others";
			}

			int all_OR_condtions_size = 0;
			int objNamesIndex;
			int objNamesLen = objNames.size();
			// With no rules for this trap id, the trap is reported as informational with info
			// "Unknown:" plus the name and no MIB.
			if (all_OR_condtions == null || (all_OR_condtions_size = all_OR_condtions.size()) <= 0) {

				retVal.put("info", "Unknown:" + oidName);
				retVal.put("informational", "1");
				retVal.put("critical", "0");
				retVal.put("major", "0");
				retVal.put("minor", "0");

			} else {

				ArrayList valList = new ArrayList();
				String priorityValue = null;

				for (int i = 0; i < all_OR_condtions_size; i++) {

					Object conOriList = all_OR_condtions.get(i);
					// One-separator rules carry their own priority; when matcher returns null, the
					// rule adds no score at all.
					if (conOriList instanceof condition) {

						priorityValue = ((condition) conOriList).matcher(trap_id);
						if (priorityValue != null) {

							if (priorityValue.equalsIgnoreCase("critical")) {
								valList.add(new Integer("3"));
							} else if (priorityValue.equalsIgnoreCase("major")) {
								valList.add(new Integer("2"));
							} else if (priorityValue.equalsIgnoreCase("minor")) {
								valList.add(new Integer("1"));
							} else {
								valList.add(new Integer("0"));
							}
						}
					} else {

						ArrayList matchCon = (ArrayList) all_OR_condtions.get(i);
						int matchCon_size = matchCon.size();
						// AND-ed rule: the last element is the priority string and every earlier
						// element is a subCondition.
						priorityValue = (String) matchCon.get(matchCon_size - 1);
						int tempVal = 0;

						if (priorityValue.equalsIgnoreCase("critical")) {
							tempVal = 3;
						} else if (priorityValue.equalsIgnoreCase("major")) {
							tempVal = 2;
						} else if (priorityValue.equalsIgnoreCase("minor")) {
							tempVal = 1;
						} else {
							tempVal = 0;
						}

						boolean flag = true;

						for (int j = 0; j < matchCon_size - 1; j++) {

							subCondition internalObect = (subCondition) matchCon.get(j);

							String objID = internalObect.getObjID();
							System.out.println("[TrapPriorityEvaluator] objID ==>" + objID);
							System.out.println("[TrapPriorityEvaluator] priorityValue ==>" + priorityValue);

							int valIndex = -1;
							// Every variable whose trimmed name starts with objID is tested, so
							// the prefix a.b also matches a.bc; a subCondition that matches no
							// variable does not fail the rule.
							for (objNamesIndex = 0; objNamesIndex < objNames.size(); objNamesIndex++) {

								if (((String) objNames.get(objNamesIndex)).trim().startsWith(objID)) {

									valIndex = objNamesIndex;
									System.out.println("[TrapPriorityEvaluator] valIndex ==>" + valIndex);

									if (valIndex >= 0) {

										String trapVal = (String) objValues.get(valIndex);
										System.out.println("[TrapPriorityEvaluator] trapVal ==>" + trapVal + " objVal ==>" + internalObect.getPattern());
										if (!(internalObect.matcher(objID, trapVal))) {
											flag = false;
											break;
										}
									}

								}
							}
						}

						// A failed rule still adds 0, so the max is taken over one score per
						// scored rule; for example, scores [0, 2, 1] give 2, reported as major.
						if (flag) {
							valList.add(new Integer(tempVal));
						} else {
							valList.add(new Integer("0"));
						}

					}

				}

				System.out.println("[TrapPriorityEvaluator] valList ==>" + valList);
				// If every rule was a null-matcher condition, valList is empty, nothing is put and
				// the result stays empty.
				if (valList != null && valList.size() > 0) {

					int highVal = ((Integer) Collections.max(valList)).intValue();
					System.out.println("finalVal ==>" + highVal);

					if (highVal == 3) {
						retVal.put("info", mib + ":" + oidName);
						retVal.put("critical", "1");
						retVal.put("major", "0");
						retVal.put("minor", "0");
						retVal.put("informational", "0");
					} else if (highVal == 2) {
						retVal.put("info", mib + ":" + oidName);
						retVal.put("critical", "0");
						retVal.put("major", "1");
						retVal.put("minor", "0");
						retVal.put("informational", "0");
					} else if (highVal == 1) {
						retVal.put("info", mib + ":" + oidName);
						retVal.put("critical", "0");
						retVal.put("major", "0");
						retVal.put("minor", "1");
						retVal.put("informational", "0");
					} else {

						// A score of 0, which includes any priority word other than critical,
						// major or minor, is reported as informational.
						retVal.put("info", mib + ":" + oidName);
						retVal.put("critical", "0");
						retVal.put("major", "0");
						retVal.put("minor", "0");
						retVal.put("informational", "1");
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("result ==>" + retVal);
		return retVal;
	}

	public Hashtable infoMap() {

		Hashtable info = new Hashtable();

		try {
			tpr.checkForUpdate();

			Hashtable trap_data = tpr.getAllTraps();
			Hashtable oidNameMap = tpr.getOIDNameMapHash();
			System.out.println("[TrapPriorityEvaluator] trap_data1 ==>" + trap_data);
			System.out.println("[TrapPriorityEvaluator] oidNameMap1 ==>" + oidNameMap);

			if (oidNameMap != null && oidNameMap.size() > 0) {
				Enumeration e = oidNameMap.keys();
				while (e.hasMoreElements()) {
					String trap_id = (String) e.nextElement();
					String oidName = (String) oidNameMap.get(trap_id);
					// A trap id with no stored MIB produces a key beginning with "null:", because
					// string concatenation writes null as text.
					String mib = (String) trap_data.get(trap_id + ":mib");
					String oid = mib + ":" + oidName;
					ArrayList vals = new ArrayList();
					// Each key gets its own new list of four zero Doubles.
					for (int i = 0; i < 4; i++) {
						vals.add(new Double("0"));
					}
					info.put(oid, vals);
				}
			}

			System.out.println("[TrapPriorityEvaluator] infoHash ==>" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
