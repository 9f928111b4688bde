/*
 * Turns the trap records held by a PPCBattTrapTest into text lines and uploads them.
 * Num_messages_dd picks each stored record list whose call name matches the log file name, formats
 * every record as source, time, status and extra details joined by fieldSep, queues it with
 * addLine, and then calls uploadResults once. The test must already have filled al_StoreOutput,
 * which its computeMeasures does through storeOutputFromFile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**This test class will be executed for every trap message and upload is done here*/ 
public class PPCBattTrapTest_DD extends EgTest_DD
{
    /**
     * Set by uploadResults on each call to Num_messages_dd; stays at its previous value if an
     * exception occurs before the upload.
     */
    boolean uploadStatus = false;
    
    public PPCBattTrapTest_DD(String tierReportingName)
    {
        super(tierReportingName);
    }
                
    public void Num_messages_dd(String entity, String hostName, String reportingName, String nodeTime, String lineDelimitter, String valueDelimitter, String log_file_name, String binDir, String logFileName, String storeFileDir, EgTest test)
    {
        PPCBattTrapTest ppcBattTrapTest = (PPCBattTrapTest) test;
        
        String source = "";
        String measure = "";
        Date dt = null;
        String definedStatus = "";
        String additonalInfo = "";
                
        try{
            if(ppcBattTrapTest.al_StoreOutput != null)
            {
                for(int i=0; i < ppcBattTrapTest.al_StoreOutput.length; i++)
                {
                    // The first character of log_file_name is dropped before the case-insensitive
                    // compare, so a log file name of xBatt matches callName batt; every matching
                    // index has its records added.
                    if(ppcBattTrapTest.callName[i].equalsIgnoreCase(log_file_name.substring(1)))
                    {
                        if((ppcBattTrapTest.al_StoreOutput[i] != null) && (ppcBattTrapTest.al_StoreOutput[i].size() > 0))
                        {
                            // Records are walked from last to first, so lines are queued in
                            // reverse of stored order.
                            for(int j = ppcBattTrapTest.al_StoreOutput[i].size() - 1; j >= 0; j--)
                            {
                                additonalInfo = "";
                                ArrayList trapRecord = (ArrayList) ppcBattTrapTest.al_StoreOutput[i].get(j);

                                if((trapRecord != null) && (trapRecord.size() > 0))
                                {
                                    // Each record is read as a source String at 0, a Date at 1, a
                                    // status String at 2 and String details from 3 on; another
                                    // type in any slot throws ClassCastException, which lands in
                                    // the catch and skips the upload.
                                    source = (String) trapRecord.get(0);
                                    dt = (Date) trapRecord.get(1);
                                    definedStatus = (String) trapRecord.get(2);
                                    // Details equal, ignoring case, to the status plus =any are
                                    // left out; for status LowBattery an element lowbattery=any is
                                    // dropped.
                                    String stl = definedStatus + "=" + "any";
                                    for(int k = 3 ; k < trapRecord.size(); k++)
                                    {
                                        String elem = (String) trapRecord.get(k);
                                        
                                        if((k + 1) == trapRecord.size())
                                        {
                                            // The last detail loses its final two characters
                                            // before the compare, so abcde becomes abc; a last
                                            // detail shorter than two characters throws and the
                                            // upload is skipped.
                                            elem = elem.substring(0, elem.length() - 2);
                                        }
                                        if(elem.equalsIgnoreCase(stl))
                                        {
                                        }else{
                                            // Kept details are joined with no separator between
                                            // them.
                                            additonalInfo = additonalInfo + elem;
                                        }
                                    }
                                    
                                    if((additonalInfo == null) || (additonalInfo.length() == 0))
                                    {
                                        additonalInfo = "-";
                                    }
                                    
                                    // The Date enters the line through its toString form.
                                    measure = source + fieldSep + dt + fieldSep + definedStatus + fieldSep + additonalInfo;
                                    
                                    addLine(measure);
                                    
                                }
                            }
                        }
                    }
                }
            }
            // Runs once after all matching records are queued, even when nothing matched.
            uploadStatus = uploadResults(entity, hostName, nodeTime, lineDelimitter, valueDelimitter, log_file_name, binDir, logFileName, storeFileDir);
            if (uploadStatus)
            {
            }else{
            }
        }       
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println(e.getMessage());
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
