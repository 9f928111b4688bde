/*
 * Fetches a JSON status page from each base URL in the inherited impdURLs list and reads the text
 * stored under the key held in jsonKeyList. It cuts labelled values such as "VM Peak:" or "Process
 * ID:" out of that text, one value per label. Each value goes into a one-element list and is
 * reported through addNewMeasure under the name "host:port#Group_Label", with host and port taken
 * from the URL. computeMeasures runs this path with reporting on, and main runs it with reporting
 * off so only printOut logging happens. All parsing sits in one try block, so an exception ends
 * the work for every remaining URL in that call.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Declares no URL list, fetching, JSON lookup, logging or reporting of its own: impdURLs,
 * getConnection, getJSONString, printOut, addNewMeasure, measureCount and reportingName are all
 * members it inherits from ImpalaBase.
 */
public class  ImpProcConfTest_cf extends ImpalaBase {
    String host = "";
    String ssl="";
    String portno="";
    /**
     * Static, so every instance shares this list. The static block below fills it once, when the
     * class loads. The per-URL loop makes one pass per entry and runs every label search on that
     * entry's text, so adding a key repeats all the searches on the new key's value.
     */
    static  ArrayList jsonKeyList=new ArrayList();
    ArrayList oldMeasList = new ArrayList();
    static{
        // The only key filled in here, so each response gives one text block to search.
        jsonKeyList.add("process_state_info");
    }

    /**
     * The command-line arguments are handed to ImpalaBase unchanged. main decrypts the "-password"
     * value before it calls this constructor, so the parent receives the plain value.
     */
    public ImpProcConfTest_cf(String args[]) {
        super(args);
        // Passes the inherited measureCount back to the parent's setter; no value is computed
        // here.
        setMeasureCount(measureCount);
        // Sets the config-info flag on the parent before any measures are computed.
        setConfigInfoTestFlag(true);

    }

    /**
     * Ignores params and always reports, by passing runonAgent as true to the shared method below.
     */
    public void computeMeasures(Hashtable params) {
        // Same work as the standalone run in main; only the reporting flag differs.
        debugComputeMeasures(params, true);
    }

    //===================================================================================== Debugging Method
    public void debugComputeMeasures(Hashtable params, boolean runonAgent){
        // runonAgent gates every addNewMeasure call, while the printOut calls run either way. One
        // try covers all URLs, so an exception in any response stops processing of the URLs after
        // it. An example is a label with no newline after it, or a URL without a port colon.
        try {
            // Reassigned to a new list for each label found. In the failed-connection branch, "-"
            // is appended to whatever list it holds at that moment.
            ArrayList measList = new ArrayList();
            ArrayList measureList=new ArrayList();
            double measureValue = 0;
            String fullClassName = "";
            // Walks impdURLs by index in list order, so measures are reported URL by URL.
            for(int urlInd = 0; impdURLs.size()>urlInd;urlInd++){
                String baseMonURL = (String)impdURLs.get(urlInd);
                String baseMonURLPlus = baseMonURL+"/?json";

                // A null or empty return is handled below as a failed connection, and anything
                // else is parsed.
                String _json = getConnection(baseMonURLPlus);
                String _json3 = "";
                String mc1 = "";
                String deviceNamesId ="";


                // device id is "host:port" taken from the base URL
                if(baseMonURL.contains("http://")){
                    String hostStr = baseMonURL.substring(baseMonURL.indexOf("http://")+7,baseMonURL.indexOf(":",8));
                    String portStr = baseMonURL.substring(baseMonURL.indexOf(":",8)+1);


                    // Prefix for every measure name from this URL, for example
                    // "node1:25000#Status_VM Peak".
                    deviceNamesId = hostStr+":"+portStr;
                }else if(baseMonURL.contains("https://")){
                    String hostStr = baseMonURL.substring(baseMonURL.indexOf("https://")+8,baseMonURL.indexOf(":",8));
                    String portStr = baseMonURL.substring(baseMonURL.indexOf(":",8)+1);


                    deviceNamesId = hostStr+":"+portStr;
                }
                // Logs the raw response, or null on failure, before any parsing.
                printOut("get json list "+_json);
                // Failure path: no labels are searched for this URL.
                if((_json == null) || (_json.length() == 0)){
                    measList.add("-");

                    // Logged whether or not reporting is on.
                    printOut("Connection failed/ImpProcConfTest_cf down");
                    if(runonAgent){

                        // Uses the one-argument addNewMeasure, so this "-" carries no "host:port#"
                        // name.
                        addNewMeasure(measList);
                    }
                }
                else if( _json != null || _json.length() > 0){

                    // Kept apart so the NaN replacement below does not change _json.
                    String _json1=_json;



                    // Only responses longer than 100 characters get the replacement; shorter ones
                    // are parsed as they came.
                    if(_json1 !=null && _json1.length() > 100)
                    {
                        // Every literal "NaN" becomes "0", including any "NaN" that appears inside
                        // a longer word or value.
                        _json1 =  _json1.replaceAll("NaN","0");
                    }
                    // getJSONString is given the whole key list; its result is looked up by those
                    // same keys, and values are cast to String below.
                    Hashtable hshList = getJSONString(_json1,jsonKeyList);
                    // Logs the parsed table, or null, before the per-key loop.
                    printOut("hshList:"+hshList);


                    // One pass per key in jsonKeyList. Every label block below runs inside this
                    // loop, in the fixed order written, and that order is the reporting order.
                    for(int count = 0; count< jsonKeyList.size();count++){
                        // Reset on each pass, so a key missing from hshList leaves mc1 empty and
                        // every label block below is skipped.
                        mc1="";

                        // Reset along with mc1 on each pass.
                        _json3 = "";
                        String jobKeyval = (String)jsonKeyList.get(count);
                        // A null or empty table also leaves mc1 empty.
                        if (hshList != null && hshList.size() > 0){
                            if (hshList.containsKey(jobKeyval)){
                                mc1 = (String) hshList.get(jobKeyval);
                            }
                        }
                        // Every block below follows the same steps. Find the label's first
                        // occurrence, skip past it by a fixed offset, and take the text up to the
                        // next "\n" after the label. An empty result becomes "-", and the
                        // one-element list is reported and logged. Example: "...Read: 4.00
                        // KB\n..." yields "4.00 KB".
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Read:"))  {
                            // A new list for each measure, so a list already passed to
                            // addNewMeasure is never appended to afterwards.
                            measList = new ArrayList();
                            // Offset 5+1 skips the 5-character label plus one separator character.
                            // If the newline comes before that point, or no "\n" follows the
                            // label, substring throws and the catch below ends the call.
                            String tmpVal = mc1.substring(mc1.indexOf("Read:")+5+1,mc1.indexOf("\n",mc1.indexOf("Read:")));
                            // substring never returns null, so only the empty case leads to "-".
                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");

                            // With runonAgent false, as in main, nothing is reported and only the
                            // log line below appears.
                            if (runonAgent){

                                // Reported without a group prefix, as "host:port#Data Read".
                                addNewMeasure(deviceNamesId+"#"+"Data Read",measList);
                            }

                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Data Read"+",Measure list:"+measList);}

                        // The 6-character label plus one separator character gives offset 7:
                        // "Write: 8.00 KB\n" yields "8.00 KB".
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Write:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Write:")+6+1,mc1.indexOf("\n",mc1.indexOf("Write:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Data Write",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Data Write"+",Measure list:"+measList);
                        }


                        // Offset 8+1 equals the label's own 9 characters, so the separator after
                        // the colon stays at the front of tmpVal. The next line removes it.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Read I/O:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Read I/O:")+8+1,mc1.indexOf("\n",mc1.indexOf("Read I/O:")));
                            // Removes every space, including spaces inside the value: " 12 KB"
                            // becomes "12KB".
                            tmpVal = tmpVal.replaceAll(" ","");
                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                // Grouped under "Process State_", as is the write counterpart
                                // below.
                                addNewMeasure(deviceNamesId+"#"+"Process State_Read I/O",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Process State_Read I/O"+",Measure list:"+measList);
                        }

                        // Offset 9+1 equals the 10-character label, so the leading separator is
                        // kept and then stripped by the space removal below.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Write I/O:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Write I/O:")+9+1,mc1.indexOf("\n",mc1.indexOf("Write I/O:")));


                            // As for Read I/O, every space goes, not only the leading one.
                            tmpVal = tmpVal.replaceAll(" ","");
                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Process State_Write I/O",measList);

                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Process State_Write I/O"+",Measure list:"+measList);
                        }


                        // The 10-character label plus one separator character gives offset 11.
                        // "Hierarchy: \n" yields "" and is reported as "-".
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Hierarchy:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Hierarchy:")+10+1,mc1.indexOf("\n",mc1.indexOf("Hierarchy:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                // This and the next two blocks report under the "CGroups_" group.
                                addNewMeasure(deviceNamesId+"#"+"CGroups_Hierarchy",measList);

                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"CGroups_Hierarchy"+",Measure list:"+measList);
                        }


                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Subsystems:"))  {
                            measList = new ArrayList();
                            // Offset 12 = 11-character label + 1. The value is kept as raw text up
                            // to the line end.
                            String tmpVal = mc1.substring(mc1.indexOf("Subsystems:")+11+1,mc1.indexOf("\n",mc1.indexOf("Subsystems:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"CGroups_Subsystems",measList);

                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"CGroups_Subsystems"+",Measure list:"+measList);
                        }


                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Control Group:"))  {
                            measList = new ArrayList();
                            // Offset 15 = 14-character label + 1, counting the inner space of
                            // "Control Group".
                            String tmpVal = mc1.substring(mc1.indexOf("Control Group:")+14+1,mc1.indexOf("\n",mc1.indexOf("Control Group:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"CGroups_Control Group",measList);

                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"CGroups_Control Group"+",Measure list:"+measList);
                        }

                        // Offset 18 = 17-character label + 1. From here through Process Priority,
                        // measures report under the "Schedule_" group.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Sum Execute Time:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Sum Execute Time:")+17+1,mc1.indexOf("\n",mc1.indexOf("Sum Execute Time:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                // "(seconds)" is only part of the measure name; the value text is
                                // reported without any conversion.
                                addNewMeasure(deviceNamesId+"#"+"Schedule_Sum Execute Time(seconds)",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Sum Execute Time(seconds)"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Max Wait Time:"))  {
                            measList = new ArrayList();
                            // Offset 15 = 14-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("Max Wait Time:")+14+1,mc1.indexOf("\n",mc1.indexOf("Max Wait Time:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Max Wait Time",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Max Wait Time"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Sum Wait Time:"))  {
                            measList = new ArrayList();
                            // Contains is case-sensitive and literal. "Sum I/O Wait Time:" has
                            // "I/O " in the middle, so it never matches this label.
                            String tmpVal = mc1.substring(mc1.indexOf("Sum Wait Time:")+14+1,mc1.indexOf("\n",mc1.indexOf("Sum Wait Time:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Sum Wait Time",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Sum Wait Time"+",Measure list:"+measList);
                        }
                        // Matched as a plain substring, so its first occurrence is used. That can
                        // be the tail of an "I/O Wait Count:" line if that line comes first in
                        // mc1.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Wait Count:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Wait Count:")+11+1,mc1.indexOf("\n",mc1.indexOf("Wait Count:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Wait Count",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Wait Count"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Sum I/O Wait Time:"))  {
                            measList = new ArrayList();
                            // Offset 19 = 18-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("Sum I/O Wait Time:")+18+1,mc1.indexOf("\n",mc1.indexOf("Sum I/O Wait Time:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Sum I/O Wait Time",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Sum I/O Wait Time"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("I/O Wait Count:"))  {
                            measList = new ArrayList();
                            // Offset 16 = 15-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("I/O Wait Count:")+15+1,mc1.indexOf("\n",mc1.indexOf("I/O Wait Count:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_I/O Wait Count",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_I/O Wait Count"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Wakeup Count with cpu migration:"))  {
                            measList = new ArrayList();
                            // Offset 33 = 32-character label + 1. The value runs to the end of
                            // that line.
                            String tmpVal = mc1.substring(mc1.indexOf("Wakeup Count with cpu migration:")+32+1,mc1.indexOf("\n",mc1.indexOf("Wakeup Count with cpu migration:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Wakeup Count with cpu migration",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Wakeup Count with cpu migration"+",Measure list:"+measList);
                        }
                        // Also a plain substring match: its first occurrence may sit at the end of
                        // a "Voluntary Switches:" or "Involuntary Switches:" line, whichever comes
                        // first in mc1.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Switches:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Switches:")+9+1,mc1.indexOf("\n",mc1.indexOf("Switches:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Switches",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Switches"+",Measure list:"+measList);
                        }
                        // The match is case-sensitive, so the capital "V" keeps "Involuntary
                        // Switches:" from matching this label.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Voluntary Switches:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Voluntary Switches:")+19+1,mc1.indexOf("\n",mc1.indexOf("Voluntary Switches:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Voluntary Switches",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Voluntary Switches"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Involuntary Switches:"))  {
                            measList = new ArrayList();
                            // Offset 22 = 21-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("Involuntary Switches:")+21+1,mc1.indexOf("\n",mc1.indexOf("Involuntary Switches:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Involuntary Switches",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Involuntary Switches"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Process Priority:"))  {
                            measList = new ArrayList();
                            // Offset 18 = 17-character label + 1. This is the last block in the
                            // "Schedule_" group.
                            String tmpVal = mc1.substring(mc1.indexOf("Process Priority:")+17+1,mc1.indexOf("\n",mc1.indexOf("Process Priority:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Schedule_Process Priority",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Schedule_Process Priority"+",Measure list:"+measList);
                        }
                        // Offset 12 = 11-character label + 1. From here through Mems Allowed List,
                        // measures report under the "Status_" group.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Process ID:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Process ID:")+11+1,mc1.indexOf("\n",mc1.indexOf("Process ID:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_Process ID",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_Process ID"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Thread Number:"))  {
                            measList = new ArrayList();
                            // Offset 15 = 14-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("Thread Number:")+14+1,mc1.indexOf("\n",mc1.indexOf("Thread Number:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_Thread Number",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_Thread Number"+",Measure list:"+measList);
                        }
                        // The VM blocks differ only in label length. Three-letter suffixes such as
                        // "VM HWM:" use offset 7+1, and four-letter ones such as "VM Peak:" use
                        // 8+1.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Peak:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("VM Peak:")+8+1,mc1.indexOf("\n",mc1.indexOf("VM Peak:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Peak",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Peak"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Size:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("VM Size:")+8+1,mc1.indexOf("\n",mc1.indexOf("VM Size:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Size",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Size"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Lock:"))  {
                            measList = new ArrayList();
                            // Offset 9 = 8-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("VM Lock:")+8+1,mc1.indexOf("\n",mc1.indexOf("VM Lock:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Lock",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Lock"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Pin:"))  {
                            measList = new ArrayList();
                            // Offset 8 = 7-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("VM Pin:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM Pin:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Pin",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Pin"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM HWM:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("VM HWM:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM HWM:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM HWM",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM HWM"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM RSS:"))  {
                            measList = new ArrayList();
                            // Read from "VM RSS:" but reported under the longer name "Status_VM
                            // Resident Set Size".
                            String tmpVal = mc1.substring(mc1.indexOf("VM RSS:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM RSS:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Resident Set Size",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Resident Set Size"+",Measure list:"+measList);
                        }

                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Stk:"))  {
                            measList = new ArrayList();
                            // Offset 8 = 7-character label + 1, the same as the next three VM
                            // blocks.
                            String tmpVal = mc1.substring(mc1.indexOf("VM Stk:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM Stk:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Stk",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Stk"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Exe:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("VM Exe:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM Exe:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Exe",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Exe"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Lib:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("VM Lib:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM Lib:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Lib",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Lib"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM PTE:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("VM PTE:")+7+1,mc1.indexOf("\n",mc1.indexOf("VM PTE:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM PTE",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM PTE"+",Measure list:"+measList);
                        }

                        if (mc1 != null && mc1.length() > 0  && mc1.contains("VM Swap:"))  {
                            measList = new ArrayList();
                            // Offset 9 = 8-character label + 1.
                            String tmpVal = mc1.substring(mc1.indexOf("VM Swap:")+8+1,mc1.indexOf("\n",mc1.indexOf("VM Swap:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_VM Swap",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_VM Swap"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Cpus Allowed List:"))  {
                            measList = new ArrayList();
                            // Offset 19 = 18-character label + 1. The list is kept as one text
                            // value, spaces and all, with no splitting.
                            String tmpVal = mc1.substring(mc1.indexOf("Cpus Allowed List:")+18+1,mc1.indexOf("\n",mc1.indexOf("Cpus Allowed List:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_Cpus Allowed List",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_Cpus Allowed List"+",Measure list:"+measList);
                        }
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Mems Allowed List:"))  {
                            measList = new ArrayList();
                            // Offset 19 = 18-character label + 1, the same as the block above.
                            String tmpVal = mc1.substring(mc1.indexOf("Mems Allowed List:")+18+1,mc1.indexOf("\n",mc1.indexOf("Mems Allowed List:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Status_Mems Allowed List",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Status_Mems Allowed List"+",Measure list:"+measList);
                        }

                        // Last label block, reported without a group prefix. Offset 28 =
                        // 27-character label + 1.
                        if (mc1 != null && mc1.length() > 0  && mc1.contains("Number of File Descriptors:"))  {
                            measList = new ArrayList();
                            String tmpVal = mc1.substring(mc1.indexOf("Number of File Descriptors:")+27+1,mc1.indexOf("\n",mc1.indexOf("Number of File Descriptors:")));


                            if(tmpVal != null && tmpVal.length()>0)
                                measList.add(tmpVal);
                            else
                                measList.add("-");
                            if (runonAgent){

                                addNewMeasure(deviceNamesId+"#"+"Number of File Descriptors",measList);
                            }
                            printOut("ImpProcConfTest_cf Info:"+deviceNamesId+"#"+"Number of File Descriptors"+",Measure list:"+measList);
                        }
                    }
                }
            }
        }catch (Exception e) {
            // Only logs the error. Nothing here undoes addNewMeasure calls already made, and any
            // labels and URLs left unprocessed are skipped.
            printOut("Got Exception in "+ reportingName + " " +e.toString());

        }
    }

    //============================================================================ Main Method

    public static void main(String[] args) {
        // Scans for "-password" in any letter case and replaces the argument after it with its
        // decrypted form, in place. Only the first occurrence is handled, and a following argument
        // must exist.
        for (int i =0; i< args.length;i++){
            if (args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]);
                break;
            }
        }
        // Built from the modified args, so the parent sees the decrypted password.
        ImpProcConfTest_cf impl = new ImpProcConfTest_cf(args);
        // An empty table is enough because params is not read. With runonAgent false, nothing is
        // reported and only printOut logs the values.
        impl.debugComputeMeasures(new Hashtable(), false);
    }
}
