/*
 * Builds the drill-down lines for one CUCMTrapTest measure from the trap entries that test stored,
 * then uploads them. Num_messages_dd picks the stored list whose callName matches the target
 * instance. It turns each entry into one line of enterPrice, time, component and description,
 * joined with the inherited fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class CUCMTrapTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public CUCMTrapTest_DD(String fileName) {
         super(fileName);
    }
    public void  Num_messages_dd(String SN, String PEN, String spacer, String PI, String PCN, String target, String TI, String TC, String CN, String CI, EgTest callObj) {
        CUCMTrapTest obj = (CUCMTrapTest) callObj;
        String time = "";
        Date d = null;
        String desc = "";
        String enterPrice = "";
        String compName = "";
        try {
            if (obj.al_StoreOutput != null) {
               for (int c = 0; c < (obj.al_StoreOutput).length; c++) {
                   // TI is compared without its first character, ignoring case. An empty TI throws
                   // here and skips the upload.
                   if (obj.callName[c].equalsIgnoreCase(TI.substring(1)) && obj.al_StoreOutput[c] != null && obj.al_StoreOutput[c].size() > 0) {
                    // Entries are walked from last to first, so the most recently stored entry is
                    // added first.
                    for (int x = obj.al_StoreOutput[c].size() - 1; x >= 0; x--) {
                        desc = "";
                        ArrayList dd = (ArrayList) obj.al_StoreOutput[c].get(x);
                        if (dd != null && dd.size() > 0) {
                            // Each entry holds enterPrice, a Date and the component name, then the
                            // trap value strings from index 3 on.
                            enterPrice = (String) dd.get(0);
                            d = (Date) dd.get(1);
                            compName = (String) dd.get(2);
                            String any = compName + "=any";
                            for (int o = 3; o < dd.size(); o++) {
                                String trapValue = (String) dd.get(o);
                                // The last value loses its final two characters. A last value
                                // shorter than two characters throws, and the upload is skipped.
                                if ((o+1) == dd.size())
                                  trapValue = trapValue.substring(0,trapValue.length()-2);
                                // Values equal to the component name plus "=any" are left out, and
                                // the rest are joined with no separator. Example: comp, comp=any,
                                // a=1, b=2xy gives a=1b=2.
                                if (!trapValue.equalsIgnoreCase(any))
                                  desc += trapValue;
                            }
                            if (desc == null || desc.length() == 0)
                                desc = "-";
                            addLine(enterPrice + fieldSep + d + fieldSep + compName + fieldSep + desc);
                        }
                    }
                }
               }
            }
            // This sits inside the same try as the loop, so any exception while building lines
            // means nothing is uploaded.
            uploadStatus = uploadResults(SN, PEN, PI, PCN, target, TI, TC, CN, CI);
            if (uploadStatus)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
