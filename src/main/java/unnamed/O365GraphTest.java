/*
 * Reads a master INI file under the agent config folder that lists folders, and for each folder
 * whose nickname suffix matches the end of reportingName, opens its mapped config files and turns
 * every variable in the mapped section into a detail row "name~!~label~!~value". Variables named
 * in Remove_Entries are deleted from their config file instead of being listed. The measure is the
 * number of distinct test names seen, and O365GraphTest_DD reads the rows from graphTestDDList.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class O365GraphTest extends GenericTest {

    List<String> graphTestDDList = null;
    String root = EgInstallInfo.getInstallDir() + File.separator + "agent";
    /**
     * Lowercased names from Remove_Entries; it stays null when the parameter is blank or "none",
     * and then nothing is removed.
     */
    List<String> removeEntryList = null;

    public O365GraphTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        String removeEntries = getValueForParam("Remove_Entries");
        if (removeEntries != null && removeEntries.trim().length() != 0 && !removeEntries.equalsIgnoreCase("none")) {
            removeEntryList = new ArrayList<>();
            // Lowercasing here and at the check in computeMeasures makes removal case-insensitive;
            // "Foo, Bar" becomes ["foo", "bar"].
            removeEntries = removeEntries.toLowerCase();
            if (removeEntries.contains(",")) {
                for (String name : removeEntries.split(",")) {
                    removeEntryList.add(name.trim());
                }
            } else {
                removeEntryList.add(removeEntries.trim());
            }
        }
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        // A set, so variables that share a first part count once: "Mail_Inbox" and "Mail_Sent"
        // both add "Mail", giving 1.
        Set testList = new HashSet<>();
        graphTestDDList = new ArrayList<>();
        String path = root + File.separator + "config" + File.separator + "o365_graph_config.ini";
        IniFile master = new IniFile(path);
        String folders = master.getValue("O365_FOLDER", "O365_FOLDERS");
        if (folders != null && folders.trim().length() != 0) {
            for (String folder : folders.split(",")) {
                // The try is per folder, so a failure in one folder is printed and the loop moves
                // on to the next.
                try {
                    folder = folder.trim();
                    String nickname = master.getValue("NICK_NAME_SUFFIX", folder).trim();
                    if (nickname.equalsIgnoreCase(getNickNameSuffix())) {
                        String rootFolderPath = appendNickName(root + File.separator + folder, folder, master);
                        String configurations = master.getValue("FOLDER_FILE_MAPPING", folder).trim();
                        for (String configuration : configurations.split(",")) {
                            if (configuration != null && configuration.trim().length() != 0) {
                                configuration = configuration.trim();
                                String filePath = rootFolderPath + File.separator + configuration;
                                File f = new File(filePath);
                                if (f.exists()) {
                                    IniFile point = new IniFile(filePath, true);
                                    String section = master.getValue("FILE_SECTION_MAPPING", configuration).trim();
                                    String[] values = point.getVariables(section);
                                    if (values != null) {
                                        for (String var : values) {
                                            if (var == null || removeEntryList == null || !removeEntryList.contains(var.toLowerCase())) {
                                                String displayStr = var;
                                                if (var != null && var.contains("_")) {
                                                    String tmp[] = var.split("_");
                                                    testList.add(tmp[0]);
                                                    // The label is the test name for the part before the
                                                    // first "_" plus the group name for the full
                                                    // variable in parentheses; when both lookups give
                                                    // empty strings the "()" is dropped and the label is
                                                    // blank.
                                                    String str = master.getValue("TEST_NAME_MAPPING", tmp[0]) + " (" + master.getValue("TEST_GROUP_MAPPING", var) + ")";
                                                    if (str.trim().equals("()")) {
                                                        str = "";
                                                    }
                                                    displayStr += "~!~" + str;
                                                } else {
                                                    testList.add(var);
                                                    displayStr += "~!~" + master.getValue("TEST_NAME_MAPPING", var);
                                                }
                                                String value = point.getValue(section, var);
                                                displayStr += "~!~" + value;
                                                graphTestDDList.add(displayStr);
                                            } else {
                                                // Each removed entry is deleted and the file saved
                                                // at once, and that entry gets no detail row.
                                                point.deleteValue(section, var);
                                                point.saveFile();
                                                System.out.println(getClass().getName() + " Entry deleted :" + " " + section + ", " + var);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.println("Error in O365GraphTest");
                    e.printStackTrace();
                }
            }
        }
        // The measure is added even when no folder matches, and then it is 0.
        ArrayList al = new ArrayList();
        al.add(new Double(testList.size()));
        addNewMeasure(al);
    }

    private String appendNickName(String path, String folder, IniFile master) {
        // Drops the last four characters of reportingName and adds the folder's suffix: "srv1_ab1"
        // becomes "srv1", and with the suffix "_ab1" the folder name is "srv1_ab1" again.
        String tmp = reportingName;
        if (tmp != null && tmp.length() > 4) {
            tmp = tmp.substring(0, tmp.length() - 4);
        }
        return path + File.separator + tmp + master.getValue("NICK_NAME_SUFFIX", folder).trim();
    }

    private String getNickNameSuffix() {
        // Returns everything from the last "_" onward, so "srv1_ab1" gives "_ab1"; a name of four
        // characters or fewer, or one without "_", gives "", which matches only an empty suffix.
        if (reportingName != null && reportingName.length() > 4 && reportingName.contains("_")) {
            return reportingName.substring(reportingName.lastIndexOf("_"), reportingName.length());
        }
        return "";
    }
}
