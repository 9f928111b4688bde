/*
 * Runs the CtxPVSTargets.vbs script, either locally or on the remote host through XCmdGeneric, and
 * parses its output lines into target records and vDisk records. A vDisk record is joined to the
 * target record that has the same first field. Each joined pair adds a measure row of five parsed
 * numbers under the vDisk name. It also stores six descriptive strings in trgtInfoDDHash, which
 * CtxPVSTrgtInfoTest_DD reads when it builds its detail line.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxPVSTrgtInfoTest extends GenericTest
{
        /**
         * Maps vDisk name to a list of six strings: target, OS, vDisk, domain, config name and
         * current vDisk. Entries for the same name are overwritten on later runs and are cleared
         * only when freeTest replaces the table.
         */
        public Hashtable trgtInfoDDHash;
        public CtxPVSTrgtInfoTest(String[] args)
        {
        super(args);
        trgtInfoDDHash = new Hashtable();
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        }

        /**
         * The only place after construction where the old detail rows are discarded.
         */
        public void freeTest()
        {
        trgtInfoDDHash = new Hashtable();
        }

        public void computeMeasures(Hashtable state)
        {
        // Collection happens only when timeSinceLastTest is zero or negative; any positive value
        // returns with no measures.
        if(timeSinceLastTest > 0)
        return;
        
        ArrayList result = new ArrayList();
        
            try{
                if(!meAgentless)
                {
                EgUtilities util = EgUtilities.createInstance();                
                // The local path runs the script from the lib directory of the install with
                // cscript and captures the output lines.
                String vbsName = EgInstallInfo.getInstallDir() + "/lib/CtxPVSTargets.vbs";
                result = util.getExecOutputLines("cscript.exe //Nologo " + vbsName);
                }
                else if(isPerfmon)
                {
                checkNbt();
                if(nbtName == null || nbtName.length() == 0)
                return;
                
                String vbsFile = "CtxPVSTargets.vbs";
                XCmdGeneric xCmd = new XCmdGeneric(nbtName);
                // The script is copied to the remote host only when it is missing there, and is
                // then run from the XCmd remote directory.
                boolean isFilePresent = xCmd.checkForExeOnRemote(vbsFile);
                if(! isFilePresent)
                xCmd.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/CtxPVSTargets.vbs");
                result = xCmd.executeRemoteCommand("cscript.exe //Nologo " +EgMainAgent.strCScriptOptionalParamters+ " "+EgInstallInfo.getXCmdRemoteDirectory()+vbsFile);
                }
                
                // result must have at least two elements; element 0 is read as the list of output
                // lines.
                if(result== null || result.size() <2)
                return;
                ArrayList aList = (ArrayList)result.get(0);
                if(aList == null || aList.size() == 0)
                return;
                
                Enumeration keys;
                Hashtable pvsTargetsHash = new Hashtable();
                Hashtable pvsVDiskHash = new Hashtable();
                
                for(int i=0, len = aList.size(); i< len; i++)
                {
                String temp = (String)aList.get(i);
                if(temp == null || temp.trim().length() == 0)
                continue;
                
                temp = temp.trim();
                // Expected line form: PVSTarget= followed by fields split on #~#; lines with fewer
                // than six fields or a blank first field are skipped, and a repeated key
                // overwrites the earlier one.
                if(temp.startsWith("PVSTarget="))
                {
                String subStr = temp.substring(temp.indexOf("=") +1);
                if(subStr == null || subStr.trim().length() == 0)
                continue;
                
                ArrayList tempList = myTokenizer(subStr.trim(), "#~#");
                if(tempList == null || tempList.size() < 6)
                continue;
                
                String targetName = (String)tempList.get(0);
                if(targetName == null || targetName.trim().length() == 0)
                continue;
                
                pvsTargetsHash.put(targetName.trim(), tempList);
                }
                else if(temp.startsWith("PVSvDisk="))
                {
                String subStr = temp.substring(temp.indexOf("=") +1);
                if(subStr == null || subStr.trim().length() == 0)
                continue;
                
                ArrayList tempList = myTokenizer(subStr.trim(), "#~#");
                if(tempList == null || tempList.size() < 6)
                continue;
                
                String targetName = (String)tempList.get(0);
                if(targetName == null || targetName.trim().length() == 0)
                continue;
                
                pvsVDiskHash.put(targetName.trim(), tempList);
                }
                }
                
                
                // Hashtable enumeration order is unspecified, so rows are added in no fixed order.
                keys = pvsVDiskHash.keys();
                while(keys.hasMoreElements())
                {
                String targetName = (String)keys.nextElement();
                if(targetName == null || targetName.length() == 0)
                continue;
                
                ArrayList vDiskList = (ArrayList)pvsVDiskHash.get(targetName);
                if(vDiskList == null || vDiskList.size() < 6)
                continue;
                
                // vDisk record fields 1 to 5 are OS, vDisk name, domain, version and config name.
                String operadingSystem = (String)vDiskList.get(1);
                String vDiskName = (String)vDiskList.get(2);
                String domain = (String)vDiskList.get(3);
                String version = (String)vDiskList.get(4);
                String configNatname = (String)vDiskList.get(5);
                
                if(vDiskName == null || vDiskName.trim().length() == 0)
                continue;
                
                vDiskName = vDiskName.trim();
                // A vDisk record with no matching target record adds nothing.
                ArrayList targetList = (ArrayList)pvsTargetsHash.get(targetName);
                if(targetList == null || targetList.size() < 6)
                continue;
                
                // Target record fields 1 to 5 are id, query time, status, version and current
                // vDisk name.
                String id = (String)targetList.get(1);
                String queryTime = (String)targetList.get(2);
                String status = (String)targetList.get(3);
                String trgtVersion = (String)targetList.get(4);
                String currVDiskName = (String)targetList.get(5);
                
                //Data Display Row
                ArrayList trgtInfo = new ArrayList();
                // The order of this list must match the indexes that CtxPVSTrgtInfoTest_DD reads.
                trgtInfo.add(targetName);
                trgtInfo.add(operadingSystem);
                trgtInfo.add(vDiskName);
                trgtInfo.add(domain);
                trgtInfo.add(configNatname);
                trgtInfo.add(currVDiskName);
                
                // Keyed by vDisk name, so when two targets share a vDisk name the one enumerated
                // last wins.
                trgtInfoDDHash.put(vDiskName, trgtInfo);
                
                //Datastore
                ArrayList values = new ArrayList();
                // Five numbers: four from the target record and the vDisk version last; a blank or
                // unparseable field becomes -5.
                values.add(new Double(getParseDoubleValue(id)));
                values.add(new Double(getParseDoubleValue(queryTime)));
                values.add(new Double(getParseDoubleValue(status)));
                values.add(new Double(getParseDoubleValue(trgtVersion)));
                values.add(new Double(getParseDoubleValue(version)));
                addNewMeasure(vDiskName, values);

                }
                
                
            }
            catch(Exception e){
                // Rows already added before the exception stay in trgtInfoDDHash.
                System.out.println("["+entity+"] Exception occured while calling the computeMeasures method " + e);
                String stackTrace = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR",entity,stackTrace);
                e.printStackTrace();
            }
        }
    
    /**
     * Splits on the whole delimiter string and trims each piece, for example "A #~# B#~#" gives
     * ["A", "B", ""].
     */
    private ArrayList myTokenizer(String strVal , String delimeter)
    {
    if(strVal == null || strVal.length() == 0)
    return new ArrayList();
    
    ArrayList aList = new ArrayList();
    String singlevalue = null;
    String tempStr = null;
    int pos = 0, startIndex = 0;
    pos = strVal.indexOf(delimeter);
    while(pos >= 0){
    singlevalue = strVal.substring(startIndex, pos);
    aList.add(singlevalue.trim());  
    startIndex = pos + delimeter.length();
    pos = strVal.indexOf(delimeter,startIndex);
    }
    // The remainder is always added, so n delimiters yield n + 1 fields, and a trailing delimiter
    // yields an empty last field.
    singlevalue = strVal.substring(startIndex);
    aList.add(singlevalue.trim());

     return aList;
    }
    
    /**
     * Returns -5 for null, blank, or any value whose conversion throws.
     */
    private double getParseDoubleValue(String val)
    {
    double dbl = -5.0D;
    try
    {
    if(val == null)
    return dbl;
    
    val = val.trim();
    if(val.length() == 0)
    return dbl;
    
    dbl = (EgLangInfo.getDoubleValue(val));
    }
    catch(Exception e)
    {
    dbl = -5.0d;
    }
    return dbl;
    }        
}
