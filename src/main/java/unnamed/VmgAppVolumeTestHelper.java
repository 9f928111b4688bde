/*
 * Turns the output of commands run inside a Windows VM guest into volume attach measures and hands
 * them to the owning VmgAppVolumeTest. parseWindowsOutput makes one pass over the log lines in
 * out: it reads mount start and end timestamps, svservice messages, MOUNTED-READ and ENABLE-APP
 * name mappings and writable volume space, and it collects volume and launch lines. It then reads
 * the summary and per-volume lines in commandResult. The collected lines are paired per app id,
 * and the results go into the test's ddHash, appStackHash, volumeAttachHash, errorHash and
 * alreadyReportedHash, with addNewMeasure called along the way. The two name maps are instance
 * fields, so their entries survive across calls on the same helper.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

@SuppressWarnings("unchecked")
public class VmgAppVolumeTestHelper {

    /**
     * Owning test; the debug switch and every result map written here belong to it.
     */
    private VmgAppVolumeTest test = null;
    /**
     * Maps the volume key from a MOUNTED-READ line, with quotes removed, to the appstack name
     * derived from that line's file path.
     */
    private Hashtable appstackNameHash = new Hashtable();
    /**
     * Maps the app id from an ENABLE-APP line to the appstack name of the volume it names; it is
     * filled only for volumes already in appstackNameHash.
     */
    private Hashtable appIdWithNameHash = new Hashtable();


    public VmgAppVolumeTestHelper(VmgAppVolumeTest test) {
        super();
        this.test = test;

    }

    /**
     * Returns false and logs when the guest is null, so the caller can stop before dereferencing
     * it.
     */
    public boolean validateVmGuest(VmGuest vmg) {

        if (vmg == null) {
            System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");

            return false;
        }
        return true;
    }

    /**
     * Treats null and empty lists alike: both log the VM name and return false.
     */
    public boolean validateOutput(ArrayList out, String vmName) {

        if (out == null || out.size() == 0) {
            System.out.println("[" + this.getClass().getName() + "][out is null for " + vmName + "]");
            return false;
        }
        return true;
    }

    public void parseWindowsOutput(Hashtable mapData, ArrayList out, ArrayList commandResult, String strDescriptor, String strHash) {

        try {
            // The guest travels in mapData under the key "vmg"; without it nothing is parsed or
            // reported.
            VmGuest vmg = (VmGuest)mapData.get("vmg");
            if (!validateVmGuest(vmg))
                return;

            // The name is trimmed and lowercased; the same form later keys alreadyReportedHash.
            String strVMName = vmg.getVmName().trim().toLowerCase();
            // Stops only when both lists are null or empty; either one alone is enough to go on,
            // and each later section checks its own list.
            if (!validateOutput(commandResult, strVMName) && !validateOutput(out, strVMName))
                return;

            if (test.isDebugOn) {
                System.out.println("[VmgAppVolumeTestHelper]  " + strVMName + " volumeDetailList --->" + commandResult);
                System.out.println("[VmgAppVolumeTestHelper]  " + strVMName + " attachTimeList --->" + out);
            }

            // -5 is the value left in any measure the output does not supply; the attach time and
            // the flag are also forced to -5 later when a start or end marker is missing.
            double dAppStack = -5; //number of total appstack
            double dWriteableVolume = -5; //number of total writeable volume
            double dJpegQuality = -5; //third value of the volume details
            double dCPU = 0; //not used
            double dAttachTime = -5; //in second
            double dMemory = -5; //free space of the writable volume, in bytes
            double dTotalSpace = -5; //total space of the writable volume, in bytes

            // Each flag is set only after its marker line's timestamp has parsed; both are needed
            // for a valid attach time.
            boolean isBeginSet = false;
            boolean isEndSet = false;

            // isMountedWrite and isWriteableVolumeSet together arm the space read on the next
            // matching PreCheckVolume line, and both are cleared after it.
            boolean isMountedWrite = false;

            boolean isWriteableVolumeSet = false;
            ArrayList errorList = new ArrayList();
            // Volume id and path of the most recent three-field MOUNTED-WRITE line.
            String strVolumeId = "";
            String strVolumePath = "";

            // Keeps lines for the later pairing of volumes and launches with app ids.
            ArrayList collectAllAppStackSection = new ArrayList();
            // Decoded appstack names in the order their MOUNTED-READ lines appear; duplicates are
            // kept.
            ArrayList appStackName = new ArrayList();
            //parse time for particular mount event
            if (out != null && out.size() > 0) {

                int size = out.size();
                // Epoch milliseconds of the last start and end marker lines; a later match
                // overwrites an earlier one.
                long mountTime = 0;
                long completeMountTime = 0;
                for (int i = 0; i < size; i++)
                {
                    String readData = (String)out.get(i);

                    if (readData == null || readData.trim().length() == 0) {
                        continue;
                    }


                    if (readData.indexOf("User login URL") > -1) {
                        String strTemp = "";
                        int openSquareBracket = readData.indexOf("]");
                        if (openSquareBracket == -1) {
                            continue;
                        }


                        // Keeps the text from after the opening character up to three characters
                        // before the first "]". That text must parse with the pattern below; a
                        // ParseException reaches the outer catch and ends the whole call without
                        // measures.
                        strTemp = readData.substring(1, (openSquareBracket - 3));


                        if (strTemp == null || strTemp.trim().length() == 0) {
                            continue;
                        }

                        strTemp = strTemp.trim();
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                        Date date = (Date)formatter.parse(strTemp);
                        long time = date.getTime();
                        mountTime = time;

                        if (test.isDebugOn) {
                            System.out.println("[VmgAppVolumeTestHelper] date-->" + date);
                            System.out.println("[VmgAppVolumeTestHelper] startTime-->" + mountTime);
                        }

                        isBeginSet = true;
                    }

                    if (readData.indexOf("All volumes finished processing") > -1) {
                        String strTemp = "";
                        int openSquareBracket = readData.indexOf("]");
                        if (openSquareBracket == -1) {
                            continue;
                        }

                        // Same timestamp extraction as for the start marker.
                        strTemp = readData.substring(1, (openSquareBracket - 3));

                        if (strTemp == null || strTemp.trim().length() == 0) {
                            continue;
                        }


                        strTemp = strTemp.trim();
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                        Date date = (Date)formatter.parse(strTemp);
                        long time = date.getTime();
                        completeMountTime = time;

                        if (test.isDebugOn) {
                            System.out.println("[VmgAppVolumeTestHelper] during end date-->" + date);
                            System.out.println("[VmgAppVolumeTestHelper] during end startTime-->" + mountTime);
                        }

                        isEndSet = true;


                    }
                    if (readData.indexOf("RunExecutableAsUser") > -1 && readData.indexOf("CommandLine svservice.exe message") > -1) {
                        // Skips the 33-character marker plus the two characters after it and drops
                        // the line's final character; what remains is the message.
                        String strMessage = readData.substring(readData.indexOf("CommandLine svservice.exe message") + 35, readData.length() - 1);

                        if (strMessage != null && strMessage.length() > 0) {
                            String strTemp = "";
                            int openSquareBracket = readData.indexOf("]");
                            if (openSquareBracket == -1) {
                                continue;
                            }

                            strTemp = readData.substring(1, (openSquareBracket - 3));

                            if (strTemp == null || strTemp.trim().length() == 0) {
                                continue;
                            }
                            // Each error entry is "timestamp~!~message", using the same bracket
                            // extraction as the time markers.
                            errorList.add((strTemp + "~!~" + strMessage));
                        }

                    }
                    // Only a line with exactly three ;-separated fields counts; fields 1 and 2
                    // give the volume id and path.
                    if (readData.startsWith("MOUNTED-WRITE") || readData.indexOf("MOUNTED-WRITE") > -1) {
                        ArrayList lineToken = myTokenizer(readData, ";");
                        if (lineToken != null) {
                            int lSize = lineToken.size();
                            if (lSize == 3) {
                                strVolumeId = (String)lineToken.get(1);
                                strVolumePath = (String)lineToken.get(2);
                                isMountedWrite = true;

                            }
                        }
                    }


                    // Three fields are expected: field 1 is a file path whose name encodes the
                    // appstack name, and field 2 is the key that ENABLE-APP lines and
                    // commandResult lines refer to.
                    if (readData.startsWith("MOUNTED-READ") || readData.indexOf("MOUNTED-READ") > -1) {

                        ArrayList lineToken = myTokenizer(readData, ";");
                        if (lineToken != null) {
                            int lSize = lineToken.size();
                            if (lSize == 3) {
                                String s = (String)lineToken.get(1);
                                String s1 = (String)lineToken.get(2);
                                if ((s != null && s.trim().length() > 0) && (s1 != null && s1.trim().length() > 0)) {
                                    s = s.trim();
                                    s1 = s1.trim();
                                    String appStackBeforeConversion = "";
                                    // Takes the file name after the last backslash and drops its
                                    // extension; a path without a backslash leaves
                                    // appStackBeforeConversion empty, so the raw field becomes the
                                    // name.
                                    if (s.lastIndexOf("\\") > -1) {
                                        int indexOfLastBackSlash = s.lastIndexOf("\\");
                                        s = s.substring(indexOfLastBackSlash + 1).trim();
                                        if (s.lastIndexOf(".") > -1) {
                                            s = s.substring(0, s.lastIndexOf("."));
                                        }
                                        // the file name holds the appstack name as "!"-separated hex character codes
                                        StringTokenizer stringTokenizerToken = new StringTokenizer(s, "!");
                                        while (stringTokenizerToken.hasMoreTokens()) {
                                            String nToken = stringTokenizerToken.nextToken();
                                            nToken = nToken.trim();
                                            if (nToken == null || nToken.length() == 0)
                                                continue;
                                            try {
                                                // Each token is read as a base-16 char code; a token
                                                // that is not valid hex is appended unchanged, so a
                                                // partly encoded name still yields text.
                                                int hex = Integer.parseInt(nToken, 16);
                                                char ch = (char)hex;
                                                appStackBeforeConversion = appStackBeforeConversion + ch;
                                            } catch (Exception ex) {
                                                appStackBeforeConversion = appStackBeforeConversion + nToken;
                                            }

                                        }
                                    }
                                    if (appStackBeforeConversion == null || appStackBeforeConversion.trim().length() == 0) {
                                        appStackBeforeConversion = s;
                                    }

                                    // Quotes are stripped from the key before it is stored, so
                                    // later lookups must use the unquoted form.
                                    if (s1.indexOf("\"") > -1) {
                                        s1 = replace(s1, "\"", "");

                                    }
                                    // A repeated key overwrites the earlier name.
                                    appstackNameHash.put(s1, appStackBeforeConversion);
                                    appStackName.add(appStackBeforeConversion);

                                }
                            }
                        }
                    }

                    // Field 1 is the app id and field 2 the volume key. The mapping is recorded
                    // only if a MOUNTED-READ line, in this call or an earlier one, already stored
                    // that key, so the MOUNTED-READ line must come first.
                    if (readData.startsWith("ENABLE-APP") || readData.indexOf("ENABLE-APP") > -1) {

                        ArrayList lineToken = myTokenizer(readData, ";");
                        if (lineToken != null) {
                            int lSize = lineToken.size();
                            if (lSize == 3) {
                                String s = (String)lineToken.get(1);
                                String s1 = (String)lineToken.get(2);


                                if ((s != null && s.trim().length() > 0) && (s1 != null && s1.trim().length() > 0)) {
                                    s = s.trim();
                                    s1 = s1.trim();
                                    if (appstackNameHash != null && appstackNameHash.containsKey(s1)) {
                                        String strName = (String)appstackNameHash.get(s1);
                                        appIdWithNameHash.put(s, strName);
                                    }
                                }
                            }
                        }
                    }

                    // Sets the second condition for the writable space read and keeps the line for
                    // pairing.
                    if (readData.indexOf("Detected writable volume.") > -1) {
                        isWriteableVolumeSet = true;
                        collectAllAppStackSection.add(readData);

                    }
                    if (readData.indexOf("Detected appstack volume.") > -1) {
                        collectAllAppStackSection.add(readData);
                    }

                    if (readData.indexOf("Starting services on a volume") > -1) {
                        collectAllAppStackSection.add(readData);

                    }


                    if (readData.indexOf("CApplication::NotifyAppEvent: [Load-Application]") > -1) {
                        collectAllAppStackSection.add(readData);

                    }
                    if (readData.indexOf("CreateProcessCheckResult: Successfully launched:") > -1) {
                        collectAllAppStackSection.add(readData);

                    }
                    // the line after PreCheckVolume holds the free and total space of the writable volume
                    if (isMountedWrite && isWriteableVolumeSet && readData.indexOf("PreCheckVolume") > -1 && readData.indexOf(strVolumePath) > -1) {

                        // Reached on the first PreCheckVolume line naming the mounted path after a
                        // MOUNTED-WRITE and a writable-volume line. The space figures are on the
                        // line after it, and the bounds check covers a PreCheckVolume line that
                        // ends the output.
                        String nextReadData = (i + 1 < size) ? (String)out.get((i + 1)) : null;
                        if (nextReadData != null && nextReadData.trim().length() > 0) {
                            int freeStartIndex = nextReadData.indexOf("free space is");
                            int freeEndIndex = nextReadData.indexOf("bytes");

                            int totalStartIndex = nextReadData.indexOf("total space is");
                            int totalEndIndex = nextReadData.lastIndexOf("bytes");

                            if (freeStartIndex > 0 && freeEndIndex > 0) {
                                // 13 and 14 are the lengths of "free space is" and "total space
                                // is". The free figure ends at the first "bytes" and the total at
                                // the last, so the line is expected to hold free before total. A
                                // non-numeric figure throws to the outer catch.
                                String temp = nextReadData.substring(freeStartIndex + 13, freeEndIndex);
                                if (temp != null && temp.trim().length() > 0) {
                                    dMemory = Double.parseDouble(temp.trim());
                                }
                            }
                            if (totalStartIndex > 0 && totalEndIndex > 0) {
                                String temp = nextReadData.substring(totalStartIndex + 14, totalEndIndex);
                                if (temp != null && temp.trim().length() > 0) {
                                    dTotalSpace = Double.parseDouble(temp.trim());
                                }
                            }
                        }

                        // Cleared so that only one PreCheckVolume line is read per arming.
                        isWriteableVolumeSet = false;
                        isMountedWrite = false;
                    }
                }
                // Attach time is end minus start in seconds: a start of 1000 ms and an end of 3500
                // ms give 2500 ms, which is 2.5.
                if (mountTime > 0 && completeMountTime > 0 && (completeMountTime > mountTime)) {
                    long ldiff = completeMountTime - mountTime;
                    if (ldiff > 0) {
                        dAttachTime = (new Long(ldiff)).doubleValue() / 1000;

                    }
                }

                // Used space is total minus free, all reported in MB: total 10485760 and free
                // 4194304 bytes give "id~!~10.0~!~4.0~!~6.0" under the descriptor plus
                // ":writable". Nothing is stored if free is zero or not below total.
                if (dTotalSpace > 0 && dMemory > 0 && (dTotalSpace > dMemory)) {
                    double totalMemoryForWriteableVolume = dTotalSpace - dMemory;
                    if (totalMemoryForWriteableVolume > 0.0) {
                        String tempHashData = strVolumeId + "~!~" + (dTotalSpace / (1024 * 1024)) + "~!~" + (dMemory / (1024 * 1024)) + "~!~" + (totalMemoryForWriteableVolume / (1024 * 1024));
                        test.ddHash.put((strDescriptor + ":writable"), tempHashData);
                    }
                }
            }

            //Quality data
            if (commandResult != null && commandResult.size() >= 1) {
                String quality = null;
                // The first line is "appstacks~!~writable volumes~!~third value"; with any other
                // field count all three stay -5.
                quality = (String)commandResult.get(0);
                if (quality != null && quality.trim().length() > 0) {
                    ArrayList appStackToken = myTokenizer(quality, "~!~");

                    int listSize = appStackToken.size();
                    if (listSize == 3) {
                        String appStack = (String)appStackToken.get(0);
                        if (appStack != null && appStack.trim().length() > 0) {
                            dAppStack = Double.parseDouble(appStack.trim());
                        }
                        String wVolume = (String)appStackToken.get(1);

                        if (wVolume != null && wVolume.trim().length() > 0) {
                            dWriteableVolume = Double.parseDouble(wVolume.trim());
                        }


                        String jQuality = (String)appStackToken.get(2);
                        if (jQuality != null && jQuality.trim().length() > 0) {
                            dJpegQuality = Double.parseDouble(jQuality.trim());
                        }
                    }
                }

                // Each later line is "key~!~details". A key found in appstackNameHash is replaced
                // by the appstack name, so "k1~!~x" with k1 mapped to App becomes "App~!~x"; a
                // line with an unknown key is kept as is.
                if (commandResult.size() > 1) {

                    int commandResultSize= commandResult.size();
                    ArrayList entryPoint = new ArrayList();

                    for (int i = 1; i < commandResultSize; i++) {
                        String s = (String)commandResult.get(i);
                        if (s == null || s.trim().length() == 0) {
                            continue;
                        }
                        s = s.trim();
                        if (s.indexOf("~!~") > -1) {
                            int idx = s.indexOf("~!~");
                            String temp = s.substring(0, idx);
                            String strName = (String)appstackNameHash.get(temp);
                            if (strName != null && strName.trim().length() > 0) {

                                //add appStackName in volume description
                                String remaining = s.substring(idx + 3);
                                remaining = strName.trim() + "~!~" + remaining;
                                s = remaining;

                            }
                        }


                        entryPoint.add(s);
                    }

                    // The list replaces the descriptor's entry only when it is non-empty.
                    if (entryPoint != null && entryPoint.size() > 0) {
                        test.appStackHash.put(strDescriptor, entryPoint);
                    }
                }


            }

            // Names are stored under the descriptor plus ":appStackName" so they do not collide
            // with the per-volume list.
            if (appStackName != null && appStackName.size() > 0) {

                test.appStackHash.put((strDescriptor + ":appStackName"), appStackName);

            }

            if (test.isDebugOn) {
                System.out.println("[VmgAppvolumeTest] test.appStackHash -->" + test.appStackHash);
                System.out.println("[VmgAppvolumeTest]collectVolumeList-->" + collectAllAppStackSection);
                System.out.println("[VmgAppvolumeTest]appIdWithNameHash-->" + appIdWithNameHash);
            }
            ArrayList volumeList = new ArrayList();

            // For each app id, in Hashtable enumeration order, the collected lines are scanned
            // again, so each matching volume line is added once per id.
            if (collectAllAppStackSection != null && collectAllAppStackSection.size() > 0) {
                if (appIdWithNameHash != null && appIdWithNameHash.size() > 0) {
                    Enumeration all = appIdWithNameHash.keys();
                    while (all.hasMoreElements()) {
                        String s = (String)all.nextElement();

                        if (s == null || s.trim().length() == 0) {
                            continue;

                        }
                        s = s.trim();
                        String appStackName1 = (String)appIdWithNameHash.get(s);

                        int size = collectAllAppStackSection.size();

                        for (int i = 0; i < size; i++) {


                            String temp = (String)collectAllAppStackSection.get(i);

                            if (temp == null || temp.trim().length() == 0) {
                                continue;
                            }
                            temp = temp.trim();
                            if (temp.indexOf("Detected appstack volume.") > -1 ||
                                temp.indexOf("Detected writable volume.") > -1) {
                                //[2012-03-31 10:06:06.363]
                                // [T: 3,540] [INFO] [C:\build\ServicesVolumes.cpp:1030]
                                // Detected appstack volume.
                                int indexPath = temp.indexOf("Path:");
                                int indexGUID = temp.indexOf("GUID:");

                                // The path is the text between "Path:" and "GUID:", and the GUID
                                // is everything after "GUID:"; both markers must come after the
                                // line's first character.
                                if (indexPath > 0 && indexGUID > 0) {

                                    String appPath = temp.substring(indexPath + 5, indexGUID);
                                    String appGUID = temp.substring(indexGUID + 5);

                                    if (appPath != null && appPath.trim().length() != 0
                                        && appGUID != null && appGUID.trim().length() != 0) {

                                        appPath = appPath.trim();
                                        appGUID = appGUID.trim();
                                        volumeList.add(temp);

                                        // Only the first later "Starting services" line containing
                                        // both the path and the GUID is paired with the volume
                                        // line.
                                        for (int j = i + 1; j < size; j++) {
                                            String temp1 = (String)collectAllAppStackSection.get(j);
                                            if (temp1 == null || temp1.trim().length() == 0) {
                                                continue;
                                            }
                                            temp1 = temp1.trim();
                                            if (temp1.indexOf("Starting services on a volume") > -1) {

                                                // [2011-09-20 12:07:26.109]
                                                // [T: 6,776] [INFO] [C:\build\ServicesVolumes.cpp:1529]
                                                // Starting services on a volume.
                                                if (temp1.indexOf(appPath) > -1
                                                    && temp1.indexOf(appGUID) > -1) {

                                                    volumeList.add(temp1);
                                                    //break for loop
                                                    break;
                                                }

                                            } //end of starting services
                                        } // end of inner loop
                                    }
                                }
                            } else if (temp.indexOf("CApplication::NotifyAppEvent: [Load-Application]") > -1
                                || temp.indexOf("CreateProcessCheckResult: Successfully launched:") > -1) {
                                //2011-09-20 12:07:26.047] [T: 6,776] [INFO] [C:\build\Application.cpp:1568]
                                //CApplication::NotifyAppEvent: [Load-Application] [ID: 48ACB5C9]
                                /**
                                                                     * [2011-09-20 12:07:26.062] [T: 10,368] [INFO] [C:\build\Services.cpp:2469] CreateProcessCheckResult: Successfully launched: 48ACB5C9!81FF!D120!0591!3531!68A6!D5BA!CE57!3157!FB4D!EF87.AppStack
                                                                 */
                                if (temp.indexOf(s) > -1) {
                                    // A load or launch line that contains the app id gets the
                                    // appstack name appended after "~!~".
                                    temp = temp + "~!~" + appStackName1;
                                    volumeList.add(temp);
                                }


                            }

                        }

                    }

                }

                // volumeAttachHash is updated only when some line matched; otherwise the
                // descriptor's previous entry stays.
                if (volumeList != null && volumeList.size() > 0) {
                    test.volumeAttachHash.put(strDescriptor, volumeList);
                }
            }

            // Without both markers the attach time is forced to -5 even if one marker was parsed,
            // and the flag becomes -5 too.
            double flag = 1.0;
            if (isBeginSet && isEndSet) {
                flag = 1.0;
            } else {
                dAttachTime = -5;
                flag = -5;
            }

            // Assigned appstacks is the size of the list stored under the descriptor in
            // appStackHash, or 0 when there is none.
            double assignedAppStack = 0;
            if (test.appStackHash != null && test.appStackHash.containsKey(strDescriptor)) {
                ArrayList totalAppStackList = (ArrayList)test.appStackHash.get(strDescriptor);
                if (totalAppStackList != null && totalAppStackList.size() > 0) {
                    assignedAppStack = totalAppStackList.size();
                }
            }


            // Measure order: 1.0, appstack total, writable volume total, assigned appstacks, third
            // summary value, flag, attach time.
            ArrayList before = new ArrayList();
            before.add(new Double(1.0));
            before.add(new Double(dAppStack));
            before.add(new Double(dWriteableVolume));
            before.add(new Double(assignedAppStack));
            before.add(new Double(dJpegQuality));
            before.add(new Double(flag));
            before.add(new Double(dAttachTime));

            if (test.isDebugOn) {
                System.out.println("[VmgAppVolumeTest] " + strVMName + " strDescriptor --->" + strDescriptor);
                System.out.println("[VmgAppVolumeTest] " + strVMName + " measureList --->" + before);
            }
            test.addNewMeasure(strDescriptor, before);
            // errorHash is replaced on each call, so an empty list clears earlier messages for the
            // descriptor.
            test.errorHash.put(strDescriptor, errorList);

            if (test.isDebugOn) {
                System.out.println("[VmgAppVolumeTest] " + strVMName + " test.ddHash --->" + test.ddHash);
                System.out.println("[VmgAppVolumeTest] " + strVMName + " test.errorHash --->" + test.errorHash);
            }

            // Records strHash against the lowercased VM name only after all measures were stored.
            test.alreadyReportedHash.put(strVMName, strHash);
        } catch (Exception ex) {
            String exception = EgInstallInfo.getStackTraceAsString(ex);
            test.logToErrorFile("ERROR", test.entity, exception);
        }
    }

    /**
     * Maps null and any negative value to -5 and returns other values unchanged: -1 gives -5, and
     * 3.0 gives 3.0.
     */
    private double getValue(Double value) {
        double valueFromMap = -5;

        if (value != null) {
            valueFromMap = value.doubleValue();
        }
        if (valueFromMap < 0)
            valueFromMap = -5;

        return valueFromMap;

    }


    /**
     * Tokenise the string with the delim and return a list of tokens
     */
    private ArrayList myTokenizer(String command, String delim) {
        // Null or empty input yields an empty list.
        if (command == null || command.length() == 0)
            return new ArrayList();

        ArrayList lineToken = new ArrayList();
        String token = null;
        int startIndex = 0;
        int instanceIndex = command.indexOf(delim);
        // Splits on the whole delimiter string, not on its separate characters, and trims each
        // token. Empty tokens are kept, so "a;;b" gives a, an empty token and b, and a trailing
        // delimiter adds an empty last token.
        while (instanceIndex >= 0) {

            token = command.substring(startIndex, instanceIndex).trim();
            lineToken.add(token);
            startIndex = instanceIndex + delim.length();
            instanceIndex = command.indexOf(delim, startIndex);

        }
        // The text after the last delimiter, or the whole input if there is none, is the final
        // token.
        token = command.substring(startIndex).trim();
        lineToken.add(token);
        return lineToken;
    }

    /**
     * Replaces each occurrence of oldString left to right without rescanning inserted text:
     * replace("\"ab\"", "\"", "") gives ab.
     */
    public static String replace(String line, String oldString, String newString) {
        StringBuffer stringBuffer = new StringBuffer();
        while (line.indexOf(oldString) > -1) {
            stringBuffer.append((line.substring(0, line.indexOf(oldString)) + newString));
            line = line.substring((line.indexOf(oldString) + oldString.length()), line.length());
        }
        if (line.length() > 0)
            stringBuffer.append(line);
        return stringBuffer.toString();
    }
}
