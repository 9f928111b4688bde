/*
 * Runs a PowerShell script from the agent install directory and turns each of its output lines
 * into a measure row for one connector. Each line is split on #~#. A 7-field line gives the
 * connector name and run status, and a 16-field line gives the export figures and the dynamic
 * discovery text. The measure locals are declared outside the loop, so a value set by one line
 * stays in force for later lines until another line overwrites it. Discovery fields go into
 * connectorDDHash, keyed by connector name, for AADConnectorTest_DD to read after computeMeasures
 * has run; freeTest and each new run replace that table.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * AADConnector Test
 *
 */
public class AADConnectorTest extends GenericTest{
    
    /**
     * Maps a connector name to a five-entry list in this order: name, type, last full run, last
     * delta run, tenant. AADConnectorTest_DD reads the entries by these positions and needs at
     * least five of them.
     */
    public Hashtable connectorDDHash = new Hashtable();
      
    /** Creates the AADConnector Test object supplying the given arguments
     * @param args arguments to the AADConnector Test
     */    
    public AADConnectorTest( String[] args ) {
        super( args );
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    public void freeTest(){
        // Swaps in a new empty table instead of clearing the old one, so any holder of the old
        // reference keeps its entries.
        connectorDDHash = new Hashtable();
    }
    
    /** Runs the AADConnector PowerShell script and stores the status values
     * of every connector as measures
     * @param response not used
     */
    public void computeMeasures(Hashtable response){
        try {
            
            // When meAgentless is set, the method returns before any script runs, so no measures
            // are added and connectorDDHash keeps its earlier contents.
            if(meAgentless){
                return;
            }
            
            // Reset before parsing, so a connector missing from this run's output leaves no
            // discovery entry behind.
            connectorDDHash = new Hashtable();
            
            //Measure values
            String ConnectorName = "";
            // -5 is the value each measure keeps when the output never supplies it; the helper
            // methods below also return -5 on blank or unreadable input.
            double RunStatus = -5;
            double CurrentExportStatus = -5;
            double CurrentExportSuccess = -5;
            double CurrentExportNColumns = -5;
            double CurrentExportNFailedRows = -5;
            double CurrentExportPercentFinished = -5;
            double DeltaExportStatus = -5;
            double DeltaExportSuccess = -5;
            double DeltaExportNColumns = -5;
            double DeltaExportNFailedRows = -5;
            double DeltaExportPercentFinished = -5; 
            
            //Dynamic discovery values
            String dd_connectorname = "";
            String dd_type = "";
            String dd_lastfullrundate = "";
            String dd_lastdeltarundate = "";
            String dd_tenantname = "";
            
            String scriptPath = EgInstallInfo.getInstallDir() + "/lib/AADConnector.ps1";
            
            if (EgMainAgent.isPSSignedScriptEnabled) {
                // With signed scripts enabled, the copy of the same file under bin/PSSignedScripts
                // is run instead.
                scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/AADConnector.ps1";
            }
            
            ArrayList outputArr =  EgUtilities.createInstance().getExecOutputLinesForPSCommand(scriptPath);
    
            // If output is null or empty, return fron there itself
            if (outputArr == null || outputArr.size() < 2) {
                // Fewer than two entries in the result ends the run with no measures; only the
                // first entry is read below.
                return;
            }
            
            // Get the list that contains the command output (here we have only one command output)
            // So, get the first list from the outputArr which contains all command outputs
            
            ArrayList cmdSSOutputList = (ArrayList)(outputArr.get(0));
            
            // Each element of this first list is one output line as a String; an empty list ends
            // the run.
            if (cmdSSOutputList == null || cmdSSOutputList.size() == 0) {
                return;
            } 
            
            int outputLinesCount = cmdSSOutputList.size();
            String currLine = "";
            ArrayList temp = null;
            
            // Read the output lines one by one and populate the information in measureVector
            for (int count = 0; count < outputLinesCount; count++) {
                currLine = (String) cmdSSOutputList.get(count);
                
                if (currLine == null || currLine.trim().length() == 0) {
                    continue;
                }
    
                currLine = currLine.trim();
                // Example: "Conn1#~#a#~#b#~#c#~#d#~#e#~#busy" splits into seven tokens. A line
                // with 8 to 15 tokens, or more than 16, passes the size check but matches neither
                // branch below, so it reaches the status check and addNewMeasure with the values
                // left by earlier lines.
                temp = myTokenizer(currLine,"#~#");
                
                if (temp == null || temp.size() < 7){
                    continue;
                }
                
                //Output with 7 fields
                if ( temp.size() == 7) {
                    // Field 6 is the run status; fields 1 to 5 are not read in this branch.
                    ConnectorName = getValidString((String)temp.get(0));
                    RunStatus = convertToDouble((String)temp.get(6));
                } 
                
                //Output with 16 fields
                else if ( temp.size() == 16) {
                    // This branch does not set RunStatus, so the check below uses the status from
                    // the latest 7-field line, or -5 if none came first. Field 1 goes through
                    // convertToDouble and fields 5 to 13 through getDoubleValue.
                    ConnectorName = getValidString((String)temp.get(0));
                    CurrentExportStatus =  convertToDouble((String)temp.get(1));
                    
                    //Dynamic discovery values
                    dd_connectorname = getValidString((String)temp.get(2));
                    dd_type = getValidString((String)temp.get(3));
                    dd_lastfullrundate = getValidString((String)temp.get(4));
                    
                    //Export values
                    CurrentExportSuccess = getDoubleValue((String)temp.get(5));
                    CurrentExportNFailedRows = getDoubleValue((String)temp.get(6));
                    CurrentExportPercentFinished = getDoubleValue((String)temp.get(7));
                    DeltaExportSuccess = getDoubleValue((String)temp.get(8));
                    DeltaExportNColumns = getDoubleValue((String)temp.get(9));
                    DeltaExportNFailedRows = getDoubleValue((String)temp.get(10));
                    // Field 11 fills CurrentExportNColumns, which is fourth in the measure vector,
                    // so the field order of the line and the measure order differ.
                    CurrentExportNColumns = getDoubleValue((String)temp.get(11));
                    DeltaExportStatus = getDoubleValue((String)temp.get(12));
                    DeltaExportPercentFinished = getDoubleValue((String)temp.get(13));
                    
                    //Dynamic discovery values
                    dd_lastdeltarundate = getValidString((String)temp.get(14));
                    dd_tenantname = getValidString((String)temp.get(15));   
                }
                
                // Populate the dd vector only if RunStatus is 1  
                if (RunStatus == 1) {
                    // Discovery data is stored only when the run status is exactly 1 (busy or 1).
                    // A later line with the same connector name replaces the earlier list.
                    ArrayList dd_vector = new ArrayList();
                    
                    dd_vector.add(dd_connectorname);
                    dd_vector.add(dd_type);
                    dd_vector.add(dd_lastfullrundate);
                    dd_vector.add(dd_lastdeltarundate);
                    dd_vector.add(dd_tenantname);
                    
                    connectorDDHash.put(ConnectorName,  dd_vector);
                }
               
                // Populate the measure values
                ArrayList measureVector = new ArrayList();

                // These eleven values are added in a fixed order: run status, five current-export
                // values, then five delta-export values. That order decides the position of each
                // value in the row.
                measureVector.add(new Double (RunStatus));
                measureVector.add(new Double (CurrentExportStatus));
                measureVector.add(new Double (CurrentExportSuccess));
                measureVector.add(new Double (CurrentExportNColumns));
                measureVector.add(new Double (CurrentExportNFailedRows));
                measureVector.add(new Double (CurrentExportPercentFinished));
                measureVector.add(new Double (DeltaExportStatus));
                measureVector.add(new Double (DeltaExportSuccess));
                measureVector.add(new Double (DeltaExportNColumns));
                measureVector.add(new Double (DeltaExportNFailedRows));
                measureVector.add(new Double (DeltaExportPercentFinished));
                
                // addNewMeasure is called once per accepted line under ConnectorName, so a
                // connector reported by both a 7-field and a 16-field line is added twice under
                // the same name.
                addNewMeasure(ConnectorName,measureVector);
            }

        }catch (Exception ex) {
            // Any exception ends the loop; rows already added stay, and the stack trace goes to
            // the error log.
            logToErrorFile("ERROR", "AADConnectorTest", EgInstallInfo.getStackTraceAsString(ex));
        }
    }//end of compute measures 

    
    /**
     * Returns -5 for null or blank text, or when EgLangInfo.getDoubleValue throws on the trimmed
     * text.
     */
    public double getDoubleValue(String record) {
        
        double retVal = -5;
        
        if(record == null || record.trim().length() == 0){
            return retVal;
        } 
        
        String record_ = record.trim();             
        
        try {

            retVal = EgLangInfo.getDoubleValue(record_);
            
        }catch(Exception e){
            System.out.println("[" + entity+"] "+"Exception occured in getDoubleValue(-) :"+e.getMessage());
            retVal = -5;
        }
        
        return retVal;  

    }
    
    /**
     * Maps run-state text to a number without numeric parsing, ignoring case: "Idle" or "0" gives
     * 0, "BUSY" or "1" gives 1, and "2", "running" or blank text give -5.
     */
    public double convertToDouble(String record) {
        
        double retVal = -5;
        if (record == null || record.trim().length() == 0) {
            return retVal;
        }
        
        String record_ = record.trim();
        
        try {
            if(record_.equalsIgnoreCase("idle") || record_.equalsIgnoreCase("0"))
                retVal = 0;
            else if (record_.equalsIgnoreCase("busy") || record_.equalsIgnoreCase("1"))
                retVal = 1;
        } catch (Exception e) {
            System.out.println ("[" + entity + "] " + "Exception occured in convertToDouble(-) :" + e.getMessage());
            retVal = -5;
        }
        
        return retVal;
    }
    
    /**
     * Returns the trimmed text, or "-" when the text is null or blank, so every discovery field
     * has a placeholder.
     */
    private String getValidString(String record) {
        
        String record_ = "-", retVal = "-";
        
        try {
            
            if (record == null || record.trim().length() == 0) {
                retVal = record_;
            } else {
                retVal = record.trim();
            }
            
        } catch (Exception e) {
            System.out.println ("[" + entity + "] " + "Exception occured dateFormatter(-) :" + e.getMessage());
        }
        
        return retVal;
    }
    
    
    /**
     * Splits data at every occurrence of pattern and trims each piece, keeping empty pieces. For
     * example, "a#~#b#~#" gives ["a", "b", ""], and text without the pattern gives a one-element
     * list. Empty input gives an empty list.
     */
    private ArrayList myTokenizer(String data, String pattern) {
        
        ArrayList returnVector = null;
        
        if (data == null || data.length() == 0) {
            return new ArrayList();
        } 
        
        else {
            
            int retIndex = -9999;
            returnVector = new ArrayList();
            String tmpData = null;
            int prevIndex = 0;    // start from index 0
            retIndex = data.indexOf(pattern);
            
            while (retIndex >= 0) {
                tmpData = data.substring(prevIndex, retIndex).trim ();            
                returnVector.add(tmpData);
                
                prevIndex = retIndex + pattern.length();
                
                // Need to get next index from prevIndex
                retIndex = data.indexOf(pattern, prevIndex);
            }
            
            // Get the string from prevIndex to remaining String
            tmpData = data.substring(prevIndex).trim();
            returnVector.add(tmpData);
        }
        
        return returnVector;
    }
    
    /**
     * Runs one measurement pass with the command-line arguments and an empty response table.
     */
    public static void main( String args[] ) {
        AADConnectorTest obj = new AADConnectorTest( args );
        obj.computeMeasures( new Hashtable() );
    }
}
