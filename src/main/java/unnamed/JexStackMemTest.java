/*
 * Polls a stack of member devices over SNMP and reports, for each cycle, how many members exist,
 * how many joined and how many left since the previous cycle. getMeasure walks one OID column into
 * a map keyed by row index, and computeMeasures joins five such columns into one row per member,
 * keyed by the formatted MAC address. The MAC list and rows from the last successful cycle are
 * kept in prevList and prevDDHash and compared with the current ones to fill newMemList,
 * disConnectList and disconnHash. Those public fields, together with ddHashtable, are what
 * JexStackMemTest_DD reads to build its detail lines, so they reflect the most recent
 * computeMeasures call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class JexStackMemTest extends EgSnmpGenericTest {
    /**
     * Current member rows keyed by formatted MAC address; each row is [MAC, serial, role, status,
     * status detail].
     */
    public Hashtable ddHashtable = new Hashtable();
    public Hashtable prevhash = new Hashtable();

    /**
     * MAC list from the previous successful cycle; while it is empty, the join and leave counts
     * are not computed.
     */
    public ArrayList prevList = new ArrayList();
    public ArrayList ddPrevList = new ArrayList();
    /**
     * Rows from the previous cycle, used to rebuild the details of members that have since
     * disappeared.
     */
    public Hashtable prevDDHash = new Hashtable();
    /**
     * Rows of the members that left in the latest cycle, keyed by MAC.
     */
    Hashtable disconnHash = new Hashtable();
    /**
     * MACs found in this cycle but not in the previous one; reset at the start of each
     * computeMeasures call.
     */
    ArrayList newMemList = null;
    ArrayList disConnectList = null;

    // Constructor

    public JexStackMemTest(String[] args) {
        super(args);
        // Three values per cycle: member count, new members and disconnected members.
        setMeasureCount(3);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable paramList) {
        try {
            String jnxVirtualChassisMemberSerialnumber = ".1.3.6.1.4.1.2636.3.40.1.4.1.1.1.2";
            String jnxVirtualChassisMemberRole = ".1.3.6.1.4.1.2636.3.40.1.4.1.1.1.3";
            String jnxVirtualChassisMemberMacAddBase = ".1.3.6.1.4.1.2636.3.40.1.4.1.1.1.4";
            String jnxVirtualChassisMemberStatus = ".1.3.6.1.4.1.2636.3.40.1.4.1.1.1.5";
            String jnxVirtualChassisMemberStatusDetail = ".1.3.6.1.4.1.2636.3.40.1.4.1.1.1.8";

            // Each walk returns a map from row index to value, so the five maps below are joined
            // by sharing the same keys.
            Hashtable memberSNMap = getMeasure(jnxVirtualChassisMemberSerialnumber);
            Hashtable memberRoleMap = getMeasure(jnxVirtualChassisMemberRole);
            Hashtable memberMacAddMap = getMeasure(jnxVirtualChassisMemberMacAddBase);
            Hashtable memberStatusMap = getMeasure(jnxVirtualChassisMemberStatus);
            Hashtable memberStatusDetailMap = getMeasure(jnxVirtualChassisMemberStatusDetail);
            ArrayList macList = new ArrayList();
            ArrayList disconnectMemberList = new ArrayList();
            newMemList = new ArrayList();
            disConnectList = new ArrayList();

            // The serial-number column decides which members exist; if it is empty, nothing is
            // reported and the previous rows and snapshots are kept.
            if (memberSNMap != null && memberSNMap.size() > 0) {
                String serialNo = "";
                String role = "";
                String macAddress = "";
                String status = "";
                String statusDetail = "";
                String key = "";
                ddHashtable = new Hashtable();
                disconnHash = new Hashtable();
                for (Enumeration e = memberSNMap.keys(); e.hasMoreElements(); ) {
                    key = (String) e.nextElement();
                    serialNo = (String) memberSNMap.get(key);
                    role = (String) memberRoleMap.get(key);
                    macAddress = (String) memberMacAddMap.get(key);
                    status = (String) memberStatusMap.get(key);
                    statusDetail = (String) memberStatusDetailMap.get(key);
                    // Codes 1, 2 and 3 are replaced by role names; any other value is kept as it
                    // came back.
                    if (role != null && role.trim().length() > 0) {
                        if (role.equalsIgnoreCase("1")) {
                            role = "Master";
                        }
                        if (role.equalsIgnoreCase("2")) {
                            role = "Backup";
                        }
                        if (role.equalsIgnoreCase("3")) {
                            role = "Linecard";
                        }
                    }
                    // The formatted MAC is both the row key and the identity used to detect joins
                    // and leaves, so two members with the same MAC text collapse into one row
                    // here.
                    if (macAddress != null && macAddress.trim().length() > 0) {
                        macAddress = convertMACAddress(macAddress);
                    }
                    ArrayList list = new ArrayList();
                    list.add(macAddress);
                    list.add(serialNo);
                    list.add(role);
                    list.add(status);
                    list.add(statusDetail);
                    macList.add(macAddress);
                    ddHashtable.put(macAddress, list);
                }
                // -5 stays as the value for both change counts on the first cycle, when there is
                // nothing to compare with.
                double newMember = -5;
                double disconnectMember = -5;
                double memberCount = 0;
                // Set difference both ways: MACs in this cycle but not the last are new; MACs in
                // the last cycle but not this one are disconnected.
                if (prevList.size() > 0 && prevList != null) {
                    for (int i = 0; i < macList.size(); i++) {
                        String macId = (String) macList.get(i);
                        if (!prevList.contains(macId)) {
                            newMemList.add(macId);
                        }
                    }
                    for (int i = 0; i < prevList.size(); i++) {
                        String macId = (String) prevList.get(i);
                        if (!macList.contains(macId)) {
                            disConnectList.add(macId);
                        }
                    }
                    disconnectMember = disConnectList.size();
                    newMember = newMemList.size();
                }
                // Rows of the departed members are copied from the previous snapshot, because the
                // current poll no longer returns them.
                if (disConnectList.size() > 0 && disConnectList != null) {
                    for (Enumeration e = prevDDHash.keys(); e.hasMoreElements(); ) {
                        String macId = (String) e.nextElement();
                        if (!ddHashtable.containsKey(macId)) {
                            ArrayList value = (ArrayList) prevDDHash.get(macId);
                            disconnHash.put(macId, value);
                        }
                    }
                }
                // The snapshots are shallow copies, so later changes to macList or ddHashtable
                // within this cycle do not affect the stored previous state.
                prevList = (ArrayList) macList.clone();
                prevDDHash = (Hashtable) ddHashtable.clone();
                memberCount = macList.size();
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(memberCount));
                measureList.add(new Double(newMember));
                measureList.add(new Double(disconnectMember));
                System.out.println(entity + " measureList:" + measureList);
                // Values are sent in the order set above: count, new, disconnected.
                addNewMeasure(measureList);
            } else {
                logToErrorFile("Info :", "JexStackMemTest No Stack member configured for ", targetHost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the SNMP walk, then pairs the inherited lhs and rhs result arrays index by index; a
     * failed walk returns an empty map.
     */
    public Hashtable getMeasure(String oidStr) {
        boolean flag = runSnmpCmdForOid(oidStr);
        String key = "";
        String value = "";
        Hashtable values = new Hashtable();
        try {
            if (flag) {
                for (int i = 0; i < lhs.length; i++) {
                    // Entries whose left side starts with "." are skipped, so only the row-index
                    // form of the key is kept.
                    if (!lhs[i].startsWith(".")) {
                        values.put(lhs[i], rhs[i]);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "JexStackMemTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Splits on whitespace, drops everything up to and including "0x" in each token, and joins the
     * tokens with single spaces; for example, "0x00 0x1a" becomes "00 1a".
     */
    private String convertMACAddress(String macAddress) {
        StringTokenizer st = null;
        st = new StringTokenizer(macAddress);
        int cnt = 0;
        StringBuffer sb = new StringBuffer();
        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            String strValue = "";
            int index = str.indexOf("0x");
            if (index > -1) {
                strValue = str.substring(index + 2, str.length());
            } else {
                strValue = str;
            }
            sb.append(strValue + " ");
        }
        macAddress = sb.toString();
        if (macAddress != null && macAddress.trim().length() > 0) {
            macAddress = macAddress.trim();
        }
        return macAddress;
    }

    /**
     * Runs a single polling cycle with the command-line arguments as test parameters.
     */
    public static void main(String[] args) {
        JexStackMemTest test = new JexStackMemTest(args);
        test.computeMeasures(new Hashtable());
    }
}
