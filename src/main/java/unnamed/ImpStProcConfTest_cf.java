/*
 * Polls the debug page of each URL in the inherited stateStoredURLs list, takes the
 * "process_state_info" text out of its JSON reply, and reports each labelled line of that text as
 * its own named measure. The labelled lines cover process read/write counters, CGroups settings,
 * scheduler counters, Status memory figures and the file-descriptor count. debugComputeMeasures
 * does all of the work: for each URL it fetches url + "/?json" and reports a single "-" when the
 * reply is empty. Otherwise it parses the body with getJSONString and cuts each value out by
 * searching for its label. computeMeasures runs it with reporting on, while main decrypts a
 * -password argument and runs it with reporting off, so only printOut traces appear. The static
 * jsonKeyList is shared by every instance and controls which JSON keys are read.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Takes stateStoredURLs, getConnection, getJSONString, addNewMeasure, printOut, measureCount and
 * reportingName from ImpalaBase; every measure this class produces goes through addNewMeasure, one
 * call per label found.
 */
public class ImpStProcConfTest_cf extends ImpalaBase { 
     // define Imp-State Store/GC-Process State  Configuration Test_cf variables here
     	String host = ""; String ssl = "", portno = "";
	    // define static variables here
	    static ArrayList jsonKeyList = new ArrayList();
	    static {
	        // This is the only key requested from the parsed reply. The key loop runs once per
	        // entry here, so a second key would have every label check below run against that
	        // key's text as well.
	        jsonKeyList.add("process_state_info");
	    }
        ArrayList oldMeasList = new ArrayList();
		
		     /**
		      * Hands the raw argument array to the base class, then passes the inherited
		      * measureCount back to setMeasureCount and sets the config-info test flag to true.
		      * Both setter calls must follow super, because Java runs the superclass constructor
		      * first.
		      */
		     public ImpStProcConfTest_cf(String[] argumentArray) {
          super(argumentArray);
          setMeasureCount(measureCount);
          setConfigInfoTestFlag(true);
           }

       
     /**
      * Entry point with reporting switched on, so every extracted value goes to addNewMeasure as
      * well as to printOut; jobParams is passed through unchanged.
      */
     public void computeMeasures(Hashtable jobParams) {
         debugComputeMeasures(jobParams, true);
     }

       /**
        * reportMeasures gates every addNewMeasure call while printOut always runs, which lets the
        * same code serve both reporting and tracing. All work sits inside one try block, so the
        * first exception ends the run for every remaining label and URL.
        */
       public void debugComputeMeasures(Hashtable jobParams, boolean reportMeasures) {
       try {
         
            String finalResult="";
            String hostPort="";
            String json="";
           
            ArrayList<String> hostList = new ArrayList();
            ArrayList<String> measureList = new ArrayList();
     
            double successCount = 0;
                
            
            // A null or empty URL list skips all fetching and goes to the else branch at the
            // bottom, which reports one unnamed "-".
            if(stateStoredURLs != null && stateStoredURLs.size() != 0){ 
             for (int index = 0; index <stateStoredURLs.size(); index++) {
                 
                
                  // Each entry is cast to String, so the list must hold strings. "/?json" is
                  // appended to the bare URL to request the page's JSON form, so the URL itself
                  // should not end in a path.
                  String url = (String)stateStoredURLs.get(index);
                 String fullUrl = url + "/?json";
                 json = getConnection(fullUrl);
                
                  String host = "";
                 String port = "";
                                     
                   // split host and port out of the url
                   if((url.contains("http://"))){
                      host = url.substring(url.indexOf("http://")+7,url.indexOf(":",8));
                      port = url.substring(url.indexOf(":",8)+1);
                     hostPort = host+":"+port;
                       
                   
                    }else if((url.contains("https://"))){
                    host = url.substring(url.indexOf("https://")+8,url.indexOf(":",8));
                    port = url.substring(url.indexOf(":",8)+1);
                    hostPort=host+":"+port;
                       
                  }
              
                  // Logs the raw reply before the NaN rewrite below, so the trace shows the values
                  // as the daemon sent them.
                  printOut("get json list "+json);
                 
                
                    // A null or empty reply still yields output: one "-" is reported with no
                    // measure name, and continue skips all label parsing for this URL.
                    if(json == null  || json.length()==0){
                      measureList.add("-");
                      
                           printOut("Connection failed/ImpStProcConfTest_cf down");
                                      if (reportMeasures) {addNewMeasure(measureList);}  
                        continue;
                      }

                    // The empty case has already continued, so json is non-empty at this point and
                    // the block always runs.
                    if(json!=null || json.length()>0){
                      String jsonValue="";
                      jsonValue = json;
                    // NaN is not a valid JSON number, so each "NaN" is turned into "0" before
                    // parsing. The rewrite only happens for replies longer than 100 characters,
                    // and replaceAll treats "NaN" as a regex that matches just those three
                    // letters.
                    if(jsonValue!=null && jsonValue.length() > 100)
                      jsonValue = jsonValue.replaceAll("NaN", "0");
                      // The result is used as a table from key to text: containsKey looks up the
                      // key, and the value is cast to String, so a value of any other type raises
                      // ClassCastException and ends the run.
                      Hashtable hshList = getJSONString(jsonValue, jsonKeyList);
                      printOut("hshList:"+hshList);
                    // One pass per requested key; with the single static key this runs once per
                    // URL.
                    for(int l=0; l<jsonKeyList.size(); l++){
                        String keyVal = "";
                        String key1Val = "";
                        String key = (String)jsonKeyList.get(l);
                        // A null or empty table, or a missing key, leaves keyVal as "", so every
                        // label check below fails and nothing is reported for that key.
                        if(hshList!=null && hshList.size()>0 && hshList.containsKey(key)){
                            keyVal = (String)hshList.get(key);
                        }
                        
                       
                       // each entry is "Label: value", the value running up to the next line break
                         if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Read:")) {
                           // Every label block assigns a fresh one-element list, so the list
                           // handed to addNewMeasure is not overwritten when later blocks fill
                           // their own.
                           measureList = new ArrayList();
                           // "Read:" is 5 characters and the +1 skips the following space. For
                           // "Read: 12 kB\n..." the value starts at index 6 and ends at the first
                           // newline after the label, giving "12 kB". A label with no newline
                           // after it makes substring throw, which ends the run.
                           String readVal = keyVal.substring(keyVal.indexOf("Read:")+5+1,keyVal.indexOf("\n",keyVal.indexOf("Read:")));
                              // substring never returns null, so only the empty case falls back to
                              // "-". That case is text such as "Read: \n", where the newline sits
                              // right after the space.
                              if(readVal!=null && readVal.length()>0){
                                   measureList.add(readVal);
                               }else{
                                   measureList.add("-");
                               }
                              // The measure name carries a fixed group prefix, here "Process
                              // State_", set in code and separate from the label searched for in
                              // the text.
                              if (reportMeasures) {addNewMeasure("Process State_Read", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Process State_Read"+",Measure list:"+measureList);
                               
                      
                      }
                         
                         // Each label block is independent: any subset of labels present in the
                         // text yields just that subset of measures, reported in the order of
                         // these checks. "Write:" is 6 characters, so the value starts at index +
                         // 7.
                         if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Write:")) {
                           measureList = new ArrayList();
                           String writeVal = keyVal.substring(keyVal.indexOf("Write:")+6+1, keyVal.indexOf("\n",keyVal.indexOf("Write:")));
                              if(writeVal!=null && writeVal.length()>0){
                                   measureList.add(writeVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Process State_Write", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Process State_Write"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "Read I/O:" is nine characters and the offset 8+1 equals that length, so
                        // the value starts right after the colon, and a space there stays in the
                        // reported string.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Read I/O:")) {
                           measureList = new ArrayList();
                            String readIoVal = keyVal.substring(keyVal.indexOf("Read I/O:")+8+1, keyVal.indexOf("\n",keyVal.indexOf("Read I/O:")));
                              if(readIoVal!=null && readIoVal.length()>0){
                                   measureList.add(readIoVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Process State_Read I/O", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Process State_Read I/O"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "Write I/O:" is ten characters, matching the 9+1 offset, so this value
                        // also begins right after the colon.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Write I/O:")) {
                           measureList = new ArrayList();
                            String writeIoVal = keyVal.substring(keyVal.indexOf("Write I/O:")+9+1, keyVal.indexOf("\n",keyVal.indexOf("Write I/O:")));
                              if(writeIoVal!=null && writeIoVal.length()>0){
                                   measureList.add(writeIoVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Process State_Write I/O", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Process State_Write I/O"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // First of the three blocks reported under the "CGroups_" prefix.
                        // "Hierarchy:" is 10 characters, so the value starts at index + 11.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Hierarchy:")) {
                           measureList = new ArrayList();
                           String HierarchyValue = keyVal.substring(keyVal.indexOf("Hierarchy:")+10+1, keyVal.indexOf("\n",keyVal.indexOf("Hierarchy:")));
                              if(HierarchyValue!=null && HierarchyValue.length()>0){
                                   measureList.add(HierarchyValue);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("CGroups_Hierarchy", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"CGroups_Hierarchy"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "Subsystems:" is 11 characters. The cut stops only at the next newline,
                        // so a value listing several items on one line is reported whole as one
                        // string.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Subsystems:")) {
                           measureList = new ArrayList();
                          String subsysValue = keyVal.substring(keyVal.indexOf("Subsystems:")+11+1, keyVal.indexOf("\n",keyVal.indexOf("Subsystems:")));
                              if(subsysValue!=null && subsysValue.length()>0){
                                   measureList.add(subsysValue);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("CGroups_Subsystems", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"CGroups_Subsystems"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "Control Group:" spans 14 characters including its inner space, and the
                        // measure name keeps that space as "CGroups_Control Group".
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Control Group:")) {
                           measureList = new ArrayList();
                            String ctrlGrpVal = keyVal.substring(keyVal.indexOf("Control Group:")+14+1, keyVal.indexOf("\n",keyVal.indexOf("Control Group:")));
                              if(ctrlGrpVal!=null && ctrlGrpVal.length()>0){
                                   measureList.add(ctrlGrpVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("CGroups_Control Group", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"CGroups_Control Group"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // Start of the "Schedule_" group. "Sum Execute Time:" is 17 characters, so
                        // "Sum Execute Time: 5\n" gives substring(18, 19) = "5".
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Sum Execute Time:")) {
                           measureList = new ArrayList();
                            String sumExeVal = keyVal.substring(keyVal.indexOf("Sum Execute Time:")+17+1, keyVal.indexOf("\n",keyVal.indexOf("Sum Execute Time:")));
                              if(sumExeVal!=null && sumExeVal.length()>0){
                                   measureList.add(sumExeVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Sum Execute Time", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Sum Execute Time"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "Max Wait Time:" is 14 characters. Values stay text with any unit
                        // suffix, because nothing here parses them as numbers.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Max Wait Time:")) {
                           measureList = new ArrayList();
                            String maxWaitTimeVal = keyVal.substring(keyVal.indexOf("Max Wait Time:")+14+1, keyVal.indexOf("\n",keyVal.indexOf("Max Wait Time:")));
                              if(maxWaitTimeVal!=null && maxWaitTimeVal.length()>0){
                                   measureList.add(maxWaitTimeVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Max Wait Time", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Max Wait Time"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "Sum Wait Time:" (14 characters) does not occur inside "Sum I/O Wait
                        // Time:", so these two labels are found independently.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Sum Wait Time:")) {
                           measureList = new ArrayList();
                            String sumWaitNameVal = keyVal.substring(keyVal.indexOf("Sum Wait Time:")+14+1, keyVal.indexOf("\n",keyVal.indexOf("Sum Wait Time:")));
                              if(sumWaitNameVal!=null && sumWaitNameVal.length()>0){
                                   measureList.add(sumWaitNameVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Sum Wait Time", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Sum Wait Time"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        
                       // "Wait Count:" is also the tail of "I/O Wait Count:", and indexOf returns
                       // the first match in the text. The value therefore comes from whichever of
                       // those two lines appears first.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Wait Count:")) {
                           measureList = new ArrayList();
                            String waitCountVal = keyVal.substring(keyVal.indexOf("Wait Count:")+11+1, keyVal.indexOf("\n",keyVal.indexOf("Wait Count:")));
                              if(waitCountVal!=null && waitCountVal.length()>0){
                                   measureList.add(waitCountVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Wait Count", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Wait Count"+",Measure list:"+measureList);
                               
                      
                      }
                        
                      // "Sum I/O Wait Time:" is 18 characters, so the value starts at index + 19.
                      if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Sum I/O Wait Time:")) {
                           measureList = new ArrayList();
                            String sumIoWaitVal = keyVal.substring(keyVal.indexOf("Sum I/O Wait Time:")+18+1, keyVal.indexOf("\n",keyVal.indexOf("Sum I/O Wait Time:")));
                              if(sumIoWaitVal!=null && sumIoWaitVal.length()>0){
                                   measureList.add(sumIoWaitVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Sum I/O Wait Time", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Sum I/O Wait Time"+",Measure list:"+measureList);
                               
                      
                      }
                        
                       // "I/O Wait Count:" is 15 characters. Its presence alone also satisfies the
                       // "Wait Count:" check above, because contains finds the shorter label
                       // inside it.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("I/O Wait Count:")) {
                           measureList = new ArrayList();
                            String ioWaitCountVal = keyVal.substring(keyVal.indexOf("I/O Wait Count:")+15+1, keyVal.indexOf("\n",keyVal.indexOf("I/O Wait Count:")));
                              if(ioWaitCountVal!=null && ioWaitCountVal.length()>0){
                                   measureList.add(ioWaitCountVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_I/O Wait Count", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_I/O Wait Count"+",Measure list:"+measureList);
                               
                      
                      }
                       
                       // The longest label here, 32 characters, so the value starts at index + 33.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Wakeup Count with cpu migration:")) {
                           measureList = new ArrayList();
                            String wakeUpCountVal = keyVal.substring(keyVal.indexOf("Wakeup Count with cpu migration:")+32+1, keyVal.indexOf("\n",keyVal.indexOf("Wakeup Count with cpu migration:")));
                              if(wakeUpCountVal!=null && wakeUpCountVal.length()>0){
                                   measureList.add(wakeUpCountVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Wakeup Count with cpu migration", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Wakeup Count with cpu migration"+",Measure list:"+measureList);
                               
                      
                      }
                       
                       // "Switches:" also occurs at the end of "Involuntary Switches:" and
                       // "Voluntary Switches:". This check passes if any of the three lines is
                       // present, and indexOf lands on the earliest of them.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Switches:")) {
                           measureList = new ArrayList();
                           String switchesVal = keyVal.substring(keyVal.indexOf("Switches:")+9+1, keyVal.indexOf("\n",keyVal.indexOf("Switches:")));
                              if(switchesVal!=null && switchesVal.length()>0){
                                   measureList.add(switchesVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Switches", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Switches"+",Measure list:"+measureList);
                               
                      
                      }
                       
                       // "Voluntary Switches:" is 19 characters. Matching is case-sensitive, so
                       // with its capital V it is not found inside "Involuntary Switches:".
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Voluntary Switches:")) {
                           measureList = new ArrayList();
                            String volSwitchesVal = keyVal.substring(keyVal.indexOf("Voluntary Switches:")+19+1, keyVal.indexOf("\n",keyVal.indexOf("Voluntary Switches:")));
                              if(volSwitchesVal!=null && volSwitchesVal.length()>0){
                                   measureList.add(volSwitchesVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Voluntary Switches", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Voluntary Switches"+",Measure list:"+measureList);
                               
                      
                      }
                       
                       // "Involuntary Switches:" is 21 characters, so the value starts at index +
                       // 22.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Involuntary Switches:")) {
                           measureList = new ArrayList();
                            String involSwitchesVal = keyVal.substring(keyVal.indexOf("Involuntary Switches:")+21+1, keyVal.indexOf("\n",keyVal.indexOf("Involuntary Switches:")));
                              if(involSwitchesVal!=null && involSwitchesVal.length()>0){
                                   measureList.add(involSwitchesVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Involuntary Switches", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Involuntary Switches"+",Measure list:"+measureList);
                               
                      
                      }
                       
                       // Last block of the "Schedule_" group. "Process Priority:" is 17
                       // characters, so the value starts at index + 18.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Process Priority:")) {
                           measureList = new ArrayList();
                            String processPriorityVal = keyVal.substring(keyVal.indexOf("Process Priority:")+17+1, keyVal.indexOf("\n",keyVal.indexOf("Process Priority:")));
                              if(processPriorityVal!=null && processPriorityVal.length()>0){
                                   measureList.add(processPriorityVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Schedule_Process Priority", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Schedule_Process Priority"+",Measure list:"+measureList);
                               
                      
                      }
                   
                         // Start of the "Status_" group. "Process ID:" is 11 characters, so
                         // "Process ID: 4321\n" gives substring(12, 16) = "4321".
                         if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Process ID:")) {
                           measureList = new ArrayList();
                            String processIdVal = keyVal.substring(keyVal.indexOf("Process ID:")+11+1, keyVal.indexOf("\n",keyVal.indexOf("Process ID:")));
                              if(processIdVal!=null && processIdVal.length()>0){
                                   measureList.add(processIdVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_Process ID", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_Process ID"+",Measure list:"+measureList);
                               
                      
                      }
                         
                         // "Thread Number:" is 14 characters. Like every value here it is reported
                         // as raw text, not converted to a count.
                         if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Thread Number:")) {
                           measureList = new ArrayList();
                            String ThreadNumberVal = keyVal.substring(keyVal.indexOf("Thread Number:")+14+1, keyVal.indexOf("\n",keyVal.indexOf("Thread Number:")));
                              if(ThreadNumberVal!=null && ThreadNumberVal.length()>0){
                                   measureList.add(ThreadNumberVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_Thread Number", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_Thread Number"+",Measure list:"+measureList);
                               
                      
                      }
                         
                       // The VM labels use either 8 characters (Peak, Size, Lock, Swap) or 7 (Pin,
                       // HWM, RSS, Stk, Exe, Lib, PTE), and each block's offset matches its own
                       // label length.
                       if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Peak:")) {
                           measureList = new ArrayList();
                           String vmPeakval = keyVal.substring(keyVal.indexOf("VM Peak:")+8+1, keyVal.indexOf("\n",keyVal.indexOf("VM Peak:")));
                              if(vmPeakval!=null && vmPeakval.length()>0){
                                   measureList.add(vmPeakval);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Peak", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Peak"+",Measure list:"+measureList);
                               
                      
                      }
                       
                        // "VM Size:" is also 8 characters. A value such as "2048 kB" keeps its
                        // unit, because the cut ends only at the newline.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Size:")) {
                           measureList = new ArrayList();
                           String vmSizeval = keyVal.substring(keyVal.indexOf("VM Size:")+8+1, keyVal.indexOf("\n",keyVal.indexOf("VM Size:")));
                             
                              if(vmSizeval!=null && vmSizeval.length()>0){
                                   measureList.add(vmSizeval);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Size", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Size"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // No VM label is contained in another VM label, so each indexOf lands on
                        // its own line regardless of the order of the lines.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Lock:")) {
                           measureList = new ArrayList();
                            String vmLckVal = keyVal.substring(keyVal.indexOf("VM Lock:")+8+1,keyVal.indexOf("\n",keyVal.indexOf("VM Lock:")));
                              
                              if(vmLckVal!=null && vmLckVal.length()>0){
                                   measureList.add(vmLckVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Lock", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Lock"+",Measure list:"+measureList);
                               
                      
                      }
                        
                        // "VM Pin:" is 7 characters, so the offset drops to 7+1.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Pin:")) {
                           measureList = new ArrayList();
                           String vmPinVal = keyVal.substring(keyVal.indexOf("VM Pin:")+7+1, keyVal.indexOf("\n",keyVal.indexOf("VM Pin:")));
                              
                              if(vmPinVal!=null && vmPinVal.length()>0){
                                   measureList.add(vmPinVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Pin", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Pin"+",Measure list:"+measureList);
                               
                      
                      }
                        
                         // "VM HWM:" is 7 characters; the measure name repeats the label text as
                         // "Status_VM HWM".
                         if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM HWM:")) {
                           measureList = new ArrayList();
                            String vmHwmVal = keyVal.substring(keyVal.indexOf("VM HWM:")+7+1, keyVal.indexOf("\n",keyVal.indexOf("VM HWM:")));
                              
                              if(vmHwmVal!=null && vmHwmVal.length()>0){
                                   measureList.add(vmHwmVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM HWM", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM HWM"+",Measure list:"+measureList);
                               
                      
                      }
                         
                         // The text is searched for "VM RSS:", but the measure is reported as
                         // "Status_VM Resident Set Size", so the reported name differs from the
                         // label.
                         if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM RSS:")) {
                           measureList = new ArrayList();
                           String vmRssVal = keyVal.substring(keyVal.indexOf("VM RSS:")+7+1, keyVal.indexOf("\n",keyVal.indexOf("VM RSS:")));
                              
                              if(vmRssVal!=null && vmRssVal.length()>0){
                                   measureList.add(vmRssVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Resident Set Size", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Resident Set Size"+",Measure list:"+measureList);
                               
                      
                      }
                         
                          // "VM Stk:" is 7 characters, so the value starts at index + 8.
                          if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Stk:")) {
                           measureList = new ArrayList();
                            String vmStkVal = keyVal.substring(keyVal.indexOf("VM Stk:")+7+1, keyVal.indexOf("\n",keyVal.indexOf("VM Stk:")));
                              
                              if(vmStkVal!=null && vmStkVal.length()>0){
                                   measureList.add(vmStkVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Stk", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Stk"+",Measure list:"+measureList);
                               
                      
                      }
                          
                          // "VM Exe:" is 7 characters, so the value starts at index + 8 and runs
                          // to the newline.
                          if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Exe:")) {
                           measureList = new ArrayList();
                           String vmExeVal = keyVal.substring(keyVal.indexOf("VM Exe:")+7+1, keyVal.indexOf("\n",keyVal.indexOf("VM Exe:")));
                              
                              if(vmExeVal!=null && vmExeVal.length()>0){
                                   measureList.add(vmExeVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Exe", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Exe"+",Measure list:"+measureList);
                               
                      
                      }
                          
                          // "VM Lib:" uses the same 7+1 offset as the other seven-character VM
                          // labels.
                          if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Lib:")) {
                           measureList = new ArrayList();
                            String vmLibVal = keyVal.substring(keyVal.indexOf("VM Lib:")+7+1,keyVal.indexOf("\n",keyVal.indexOf("VM Lib:")));
                              
                              if(vmLibVal!=null && vmLibVal.length()>0){
                                   measureList.add(vmLibVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Lib", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Lib"+",Measure list:"+measureList);
                               
                      
                      }
                          
                        // "VM PTE:" is 7 characters, so the value starts at index + 8.
                        if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM PTE:")) {
                           measureList = new ArrayList();
                           String vmPteVal = keyVal.substring(keyVal.indexOf("VM PTE:")+7+1, keyVal.indexOf("\n",keyVal.indexOf("VM PTE:")));
                              
                              if(vmPteVal!=null && vmPteVal.length()>0){
                                   measureList.add(vmPteVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM PTE", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM PTE"+",Measure list:"+measureList);
                               
                      
                      }
                          
                          // "VM Swap:" is 8 characters, so the offset returns to 8+1.
                          if (keyVal!=null && keyVal.length()>0 && keyVal.contains("VM Swap:")) {
                           measureList = new ArrayList();
                            String vmSwapVal = keyVal.substring(keyVal.indexOf("VM Swap:")+8+1, keyVal.indexOf("\n",keyVal.indexOf("VM Swap:")));
                              
                              if(vmSwapVal!=null && vmSwapVal.length()>0){
                                   measureList.add(vmSwapVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_VM Swap", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_VM Swap"+",Measure list:"+measureList);
                               
                      
                      }
                          
                           // "Cpus Allowed List:" is 18 characters. A range value such as "0-3" is
                           // passed on as written.
                           if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Cpus Allowed List:")) {
                           measureList = new ArrayList();
                           String cpuAllwdVal = keyVal.substring(keyVal.indexOf("Cpus Allowed List:")+18+1, keyVal.indexOf("\n",keyVal.indexOf("Cpus Allowed List:")));
                              
                              if(cpuAllwdVal!=null && cpuAllwdVal.length()>0){
                                   measureList.add(cpuAllwdVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_Cpus Allowed List", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_Cpus Allowed List"+",Measure list:"+measureList);
                               
                      
                      }
                           
                           // "Mems Allowed List:" has the same 18-character length, so the same
                           // offset applies.
                           if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Mems Allowed List:")) {
                           measureList = new ArrayList();
                            String memAllwdVal = keyVal.substring(keyVal.indexOf("Mems Allowed List:")+18+1, keyVal.indexOf("\n",keyVal.indexOf("Mems Allowed List:")));
                              
                              if(memAllwdVal!=null && memAllwdVal.length()>0){
                                   measureList.add(memAllwdVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Status_Mems Allowed List", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Status_Mems Allowed List"+",Measure list:"+measureList);
                               
                      
                      }
                           
                           // The only measure reported without a group prefix. "Number of File
                           // Descriptors:" is 27 characters, so the value starts at index + 28; as
                           // the last check, it is the last measure reported for each URL.
                           if (keyVal!=null && keyVal.length()>0 && keyVal.contains("Number of File Descriptors:")) {
                           measureList = new ArrayList();
                            String numFileDescVal = keyVal.substring(keyVal.indexOf("Number of File Descriptors:")+27+1, keyVal.indexOf("\n",keyVal.indexOf("Number of File Descriptors:")));
                              
                              if(numFileDescVal!=null && numFileDescVal.length()>0){
                                   measureList.add(numFileDescVal);
                               }else{
                                   measureList.add("-");
                               }
                              if (reportMeasures) {addNewMeasure("Number of File Descriptors", measureList);}  
                               
                               printOut ("ImpStProcConfTest_cf Info:"+"Number of File Descriptors"+",Measure list:"+measureList);
                               
                      
                      }
                       
                       
                    }
                          }//json length 
                        
                      }
          }else {
              // Reached only when no URLs are configured: a single unnamed "-" is reported so the
              // run still produces output.
              measureList.add("-");
           
                 printOut("Statestore daemon url didn't configured");
                                        if (reportMeasures) {addNewMeasure(measureList);}  



            }     
	     
            
		
            
		            
     
	} catch (Exception ex) {
      // Any exception in the run ends up here, from a URL without a port, a label not followed by
      // a newline or a non-String table value. It is logged with the inherited reportingName, and
      // the remaining labels and URLs of the run are not reported.
      printOut ("Got Exception in "+reportingName+" "+ex.toString());
    }
     
        } 
    
	
	/**
	 * Standalone entry. It replaces the argument after the first "-password" flag with the result
	 * of EgCrypt.decrypt before the constructor sees the array, then runs once with reporting off.
	 */
	public static void main(String[] argumentsList) {
        for(int i=0;i<argumentsList.length;i++){
            if(argumentsList[i].equalsIgnoreCase("-password")){
             // A value must follow the flag; a trailing "-password" makes i+1 out of range and
             // throws before any polling starts.
             argumentsList[i+1] = EgCrypt.decrypt(argumentsList[i+1]);
             // Stopping at the first flag means at most one argument is decrypted, even if the
             // flag is repeated.
             break;
            }
        }
        ImpStProcConfTest_cf process = new ImpStProcConfTest_cf(argumentsList);
		// The empty Hashtable and false mean no measure is reported; the run only writes printOut
		// trace lines.
		process.debugComputeMeasures(new Hashtable(), false);
	}

}
