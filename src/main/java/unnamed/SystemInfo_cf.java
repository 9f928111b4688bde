package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects system information measures, either through the sysinfo.vbs script (locally or
 * remotely via perfmon/XCmd) or, for agentless Linux targets, over SSH/rexec.
 */
public class SystemInfo_cf extends GenericTest {
    /**
     * Counts agentless perfmon runs so the remote presence check for sysinfo.vbs runs only when
     * this is zero, i.e. once every maxCheckCt runs.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 8;
    private String encodingFormat = null;
    private boolean highSecure = false;
    private String sudoPath = "";

    /**
     * Constructor for loading parameters from the command-line style argument array
     *
     * @param args test parameters
     */
    public SystemInfo_cf(String[] args) {
        super(args);
        // each measure row holds 2 values
        setMeasureCount(2);
        // Turn off the config info for this test
        setConfigInfoTestFlag(false);

        // get the default encoding format: (e.g. ISO8859-11_Thai)
        if (!EgLanguageHelper.isDone) {
            EgLanguageHelper.getEncodingFormat();
        }
        // Empty or null encoding makes getMeasures use the platform default when reading command
        // output.
        this.encodingFormat = EgLanguageHelper.encoding;

        String hsStr = getValueForParam("high_security");
        // Only "yes" or "true", in any case, turn high security on; a missing parameter leaves it
        // off.
        if (hsStr != null && (hsStr.equalsIgnoreCase("yes") || hsStr.equalsIgnoreCase("true"))) {
            this.highSecure = true;
        } else {
            this.highSecure = false;
        }
        // Support for 'SUDO' usage: keep only the directory that holds sudo
        String lvSudoPath = getValueForParam("sudo_path");
        // "None" or "Null" in any case leaves sudoPath empty, so commands run without a sudo
        // directory prefix.
        if (lvSudoPath != null && !lvSudoPath.equalsIgnoreCase("None") && !lvSudoPath.equalsIgnoreCase("Null")) {
            if (lvSudoPath.endsWith("/")) {
                // Strips one trailing slash first so "/usr/bin/sudo/" still reduces to "/usr/bin"
                // in the next step.
                lvSudoPath = lvSudoPath.substring(0, lvSudoPath.lastIndexOf("/"));
            }
            if (lvSudoPath.endsWith("/sudo")) {
                lvSudoPath = lvSudoPath.substring(0, lvSudoPath.lastIndexOf("/"));
            }
            // Always ends with a slash, e.g. "/usr/bin/sudo" becomes "/usr/bin/", so a command
            // name can be appended directly.
            this.sudoPath = (lvSudoPath + "/");
        }
    }

    /*****************************************************/

    /**
     * This method runs the command being passed and returns its standard output lines
     * @param command the command used to fetch the required measures
     *
     * @return stdout lines of type <code>ArrayList</code>, or null on error
     */
    private ArrayList getMeasures(String command) {
        ArrayList actualResults = null;

        //-- get Utilities Instance
        EgUtilities utils = EgUtilities.createInstance();
        //-- run the command
        ArrayList gotResults = null;
        if (this.encodingFormat != null && this.encodingFormat.length() > 0) {
            gotResults = utils.getExecOutputLines(command,this.encodingFormat);
        } else {
            gotResults = utils.getExecOutputLines(command);
        }

        //-- Validate the results:
        if (gotResults == null || gotResults.size() < 2) {
            System.out.println("Cannot run the executable : " + command);
            configError = true;
            return actualResults;
        }

        // the first element holds the stdout lines, the second the stderr lines
        ArrayList  stdOutLines = (ArrayList)  gotResults.get(0);
        ArrayList  stdErrLines = (ArrayList)  gotResults.get(1);

        //-- any stderr output is treated as an error
        if (stdErrLines != null && !(stdErrLines.size() == 0 )) {
            // Any stderr line discards stdout as well, so partial output is never turned into
            // measures.
            configError = true;
        } else {
            actualResults = stdOutLines;
        }
        return actualResults;
    }

    /*****************************************************/

    /**
     * This method processes the sysinfo.vbs script output and adds a measure for each line
     * holding at least two '^'-separated values.
     * @param results output lines of the script
     */
    private void getMeasuresByScript(ArrayList results) {
        // prefix for the error messages
        String errPart = "[" + this.entity + "] ";
        // Results may be null when the command failed; that is logged and flagged as a config
        // error here.
        String errMess = "";

        if (results == null || results.size() == 0) {
            errMess = errPart + "sysinfo.vbs script output is empty";
            logToErrorFile("ERROR", this.entity, errMess);
            configError = true;
            return;
        }

        // The completion marker is removed before counting so it is not taken as a data line; the
        // list is modified in place.
        if(results.contains("#EG_SCRIPT_DONE#")) {
            results.remove("#EG_SCRIPT_DONE#");
        }

        // An error marker anywhere skips all measures but, unlike empty output, does not set
        // configError.
        if(results.contains("#Error#")) {
            errMess = errPart + "sysinfo.vbs script output with ERRORS!";
            logToErrorFile("ERROR", this.entity, errMess);
            return;
        } else {
            int cnt = results.size();
            // Output holding only the completion marker reaches here with size zero.
            if (cnt == 0) {
                errMess = errPart + "sysinfo.vbs script output size is ZERO!";
                logToErrorFile("ERROR", this.entity, errMess);
                return;
            }
            ArrayList measures = null;
            String theLine = "";
            measures = new ArrayList();
            StringTokenizer st = null;
            for (int j = 0; j < cnt; j++) {
                theLine = ((String)results.get(j)).trim();
                if (theLine != null) {
                    st = new StringTokenizer(theLine, "^");
                    // Lines with fewer than two '^' tokens are skipped; tokens past the second are
                    // ignored, e.g. "a^b^c" yields "a","b".
                    if (st.countTokens() >= 2) {
                        measures.add(st.nextToken());
                        measures.add(st.nextToken());
                        // The same list is reused for every line, so each addNewMeasure call
                        // receives it with all earlier pairs still in front.
                        addNewMeasure(measures);
                    }
                }
            }
        }
    }

    /*****************************************************/

    /**
     * This method collects the measures of the test and adds them as new measures
     *
     * @param sysParams input <code>Hashtable</code>
     */
    @Override
    public void computeMeasures(Hashtable sysParams) {
        String theCommand = "";
        ArrayList results = null;

        if(!meAgentless) {
            // Local agent runs the script shipped under the install directory's lib folder.
            theCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/sysinfo.vbs //Nologo";

            results = this.getMeasures(theCommand);

            getMeasuresByScript(results);
        } else {
            if(isPerfmon) {
                // AGENTLESS MONITORING ::
                checkNbt();
                // Without a NetBIOS name the remote host cannot be reached, so the run stops as a
                // config error.
                if(this.nbtName == null || this.nbtName.length() == 0) {
                    configError = true;
                    return;
                }

                XCmdGeneric obj = new XCmdGeneric(this.nbtName);

                String theScriptFileName = "sysinfo.vbs";
                String theLocalScript = EgInstallInfo.getInstallDir() + "/lib/" + theScriptFileName;

                try {
                    if(this.checkCt == 0) {    // ONLY ONCE EACH CHECK CT INTERVAL
                        // Copies the script only when the remote side reports it absent.
                        if (!obj.checkForExeOnRemote(theScriptFileName)) {
                            obj.copyExeToRemote(theLocalScript, true);
                        }
                    }

                    this.checkCt++;
                    // Wraps the counter so the remote check repeats every maxCheckCt runs (8 by
                    // default).
                    if(this.checkCt >= maxCheckCt) {
                        this.checkCt = 0;
                    }

                } catch(Exception e) {
                    // A failed check or copy is only printed; the remote command is still
                    // attempted.
                    e.printStackTrace();
                }
                results = obj.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory()  + theScriptFileName + " //Nologo");
                // Exactly two lists are expected, stdout then stderr; anything else resets checkCt
                // so the script presence is checked again next run.
                if (results != null && results.size() == 2) {
                    ArrayList aStdOutLines = (ArrayList) results.get(0);
                    ArrayList aStdErrLines = (ArrayList) results.get(1);
                    if(aStdErrLines == null || aStdErrLines.size()<=0) {
                        results = aStdOutLines;
                    } else {
                        // Stderr output yields null, which getMeasuresByScript logs as empty
                        // output and flags as a config error.
                        results = null;
                    }
                } else {
                    this.checkCt = 0;
                }
                getMeasuresByScript(results);
            } else {
                if(this.isSSH || this.isRexec) {
                    // The user name and password checks are both case-insensitive, so "none" in
                    // either blocks collection.
                    if(this.aluser.equalsIgnoreCase("NONE") || this.alpassword.equalsIgnoreCase("none")) {
                        this.errorMsg = "SystemInfo_cf is configured in Agentless and os/aluser can't be NONE for " + this.targetHost;
                        logToErrorFile("ERROR",entity,this.errorMsg);
                        configError = true;
                        return;
                    }
                    if(this.alos.equalsIgnoreCase("linux")) {
                        String protocol = "";
                        if(this.isSSH) {
                            protocol = "ssh";
                        } else if(this.isRexec) {
                            protocol = "rexec";
                        }
                        SystemInfoTestGeneric kpuObj = new SystemInfoTestGeneric(protocol, this.targetHost, this.sshPort, this.aluser, this.alpassword);
                        if (this.highSecure) {
                            // Replaces the first object when high security is on, so the
                            // five-argument constructor's result is discarded then.
                            kpuObj = new SystemInfoTestGeneric(protocol, this.targetHost, this.sshPort, this.aluser, this.alpassword, this.highSecure);
                        }
                        ArrayList linuxRes = null;
                        try {
                            linuxRes = kpuObj.getActualResultsOnLinux(this.sudoPath);
                            // Null or empty Linux results are a config error; nothing is added.
                            if (linuxRes == null || linuxRes.size() == 0) {
                                configError = true;
                                return;
                            } else {
                                addNewMeasure(linuxRes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            configError = true;
                            return;
                        }
                    } else {
                        // Non-Linux agentless targets report both values as "##NA##" instead of
                        // failing.
                        ArrayList empty = new ArrayList();
                        empty.add("##NA##");
                        empty.add("##NA##");
                        addNewMeasure(empty);
                    }
                }
            }
        }
    }

    /*****************************************************/

    public static void main (String[] args) throws Exception {
        Hashtable ht = new Hashtable();

        SystemInfo_cf si = new SystemInfo_cf(args);
        si.computeMeasures(ht);
    }
}
