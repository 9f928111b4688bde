/*
 * Polls a service status web page, turns each listed service component into a numeric state
 * measure, and counts scheduled maintenances, whose details become lines for a separate detail
 * reporter. computeMeasures drives each run: it rereads the agent's eg_zoom.ini through
 * readPerformanceValues and readTimezone only when isFileModified sees a newer file time, then
 * fetches and parses the page with jsoup. getStatus maps each status word to a level using the
 * performanceValues read from the ini, and every parsed row is also appended to a rotating
 * per-test log by the one-argument writeToFile. The ddMap field is rebuilt on every run and read
 * directly by ZoomServStatusTest_DD.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This is zoom services status test that will get services status from URL.
 */
public class ZoomServStatusTest extends GenericTest {

    /**
     * Page to fetch, from the Status_URL parameter; an empty value makes computeMeasures stop
     * before any request is sent.
     */
    private String statusURL = "";
    /**
     * Static, so the separator is looked up once by the first instance and shared by every later
     * one; it joins the fields of each maintenance detail line.
     */
    private static String fieldSep = new String("");
    private String eGurkha_Folder = EgInstallInfo.getInstallDir();
    /**
     * Status words grouped by lower-cased level name, e.g. "major" -> ["partial outage"]; filled
     * by readPerformanceValues and searched by getStatus.
     */
    private Map<String, ArrayList<String>> performanceValues = new HashMap<String, ArrayList<String>>();
    /**
     * Static, so one timestamp is shared by all instances; the value "none" makes the first
     * isFileModified call report a change.
     */
    private static String lastWriteTime = "none";
    /**
     * Parses maintenance times shaped like "MMM dd, yyyy HH:mm"; its time zone is reset from
     * timezoneMap on every run before any parse.
     */
    private DateFormat inFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm");
    private EgDateInfo dateInfo = new EgDateInfo();
    /**
     * Maintenance detail lines kept under the key "Summary"; read directly by the detail reporter
     * after a run.
     */
    HashMap<String, ArrayList<String>> ddMap = new HashMap<String, ArrayList<String>>();
    /**
     * Time zone ID per reportingName, read from the ini Timezone section.
     */
    HashMap<String, String> timezoneMap = new HashMap<String, String>();

    
    public ZoomServStatusTest(String[] argv) {
        super(argv);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        if (fieldSep.length() == 0) {
            EgTesterInfo agtInfo = new EgTesterInfo("agent");
            fieldSep = agtInfo.getDDSeparator1();
        }

        statusURL = getValueForParam("Status_URL");
    }


    public void computeMeasures(Hashtable context) {
        // Reset before any early return, so an aborted or failed run leaves no stale maintenance
        // lines for the reporter.
        ddMap = new HashMap<String, ArrayList<String>>();

        try {
            // Both ini readers run only on the first call or after the file time moves forward;
            // otherwise the maps from the earlier read are kept.
            if ((isFileModified() == true)) {
                readPerformanceValues();//read performance values
                readTimezone();//get timezone from eg_zoom.ini file
            }
            // A test with no zone of its own gets America/Los_Angeles, which is also saved to the
            // ini Timezone section so later rereads find it.
            if (timezoneMap.containsKey(reportingName) == false) {
                timezoneMap.put(reportingName, "America/Los_Angeles");
                writeToFile("Timezone", reportingName, "America/Los_Angeles");
            }
            // The zone suffix is stripped from page times below, so this zone alone decides how
            // they are read.
            inFormat.setTimeZone(TimeZone.getTimeZone(timezoneMap.get(reportingName)));
            HashMap<String, Double> statusMap = new HashMap<String, Double>();
            if (statusURL == null || statusURL.length() == 0) {
                logToErrorFile("ERROR", entity, "[" + reportingName + "] Please provide valid status url - " + statusURL);
                return;
            }
            
            // Fetch with a 10-second timeout; ignoreContentType lets jsoup parse a response whose
            // content type is not HTML instead of throwing.
            Document doc = Jsoup.connect(statusURL)
            .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36")
            .referrer("https://status.zoom.us")
            .timeout(10*1000)  
            .ignoreContentType(true)  
            .get();
            
            //Process the html with document
            //Number of scheduled maintenances, reported in the Summary measure
            int maintenancesCount = 0;
            //Get services container html data
            Element statuses = doc.body();
            Elements elem = statuses.getElementsByClass("component-container");//This will return all services details as child elements.
            
            //If component-container CSS class style details not found then execution will end.
            if (elem == null || elem.isEmpty() == true) {
                logToErrorFile("ERROR", entity, "[" + reportingName + "] Service details are not found. Please check component-container CSS style class is exist or not. - " + elem.text());
                return;
            }
            
            for (Iterator<Element> iter = elem.iterator(); iter.hasNext();) {
                Element ele = iter.next();
                
                // A component with more than one child is a group: its first child holds the group
                // label and the children of its second child are the member services.
                if (ele.children().size() > 1) {//When second-level child elements exist. 
                    String str = ele.child(0).text();//Get first child text under the count of the child elements.
                    // Each row's text ends with the status word, and the part before the last
                    // space is the name, e.g. "Web Portal Operational" gives "Web Portal" and
                    // "Operational"; a text with no space throws, ending the run in the catch
                    // below with no measures.
                    String groupName = str.substring(0, str.lastIndexOf(" "));  
                    Elements subDetails = ele.child(1).children();
                    
                    for (Iterator<Element> subeIter = subDetails.iterator(); subeIter.hasNext();) {    
                        Element ele1 = subeIter.next();
                        String str1 = ele1.text();
                        String subName = str1.substring(0, str1.lastIndexOf(" "));  
                        String str2 = ele1.text();
                        String status = str2.substring(str2.lastIndexOf(" ")+1);    
                        // Each row is logged as "group | name | status"; the measure key joins
                        // group and name with "!", so the same service name in two groups stays
                        // distinct.
                        writeToFile(groupName + " | " + subName + " | " + status);
                        statusMap.put(groupName + "!" + subName, getStatus(status));
                    }
                } else {//When no second-level child elements exist. 
                    // A single-child component uses the same text for group and name, so its key
                    // becomes e.g. "Web Portal!Web Portal".
                    String str = ele.child(0).text();//Get first child text under the count of the child elements.
                    String groupName = str.substring(0, str.lastIndexOf(" "));
                    String str1 = ele.child(0).text();
                    String subName = str1.substring(0, str1.lastIndexOf(" "));  
                    String str2 = ele.child(0).text();
                    String status = str2.substring(str2.lastIndexOf(" ")+1);    
                    writeToFile(groupName + " | " + subName + " | " + status);
                    statusMap.put(groupName + "!" + subName, getStatus(status));
                }
            }
            
            
            //Get Maintenances container html data. 
            Elements maintenances = statuses.getElementsByClass("scheduled-maintenance");
            
            // No maintenance blocks is not an error: it is only logged, the count stays 0 and the
            // run goes on to the measures.
            if (maintenances == null || maintenances.isEmpty() == true) {
                System.err.println("ZoomServStatusTest-->[" + reportingName + "] Scheduled maintenances details are not found. Please check scheduled-maintenances CSS style class is exist or not. - " + maintenances.text());
                
            } else {
                maintenancesCount = maintenances.size();
                for(int i=0; i<maintenancesCount; i++) {
                    //Get titles container html data.
                    String plannedHeader = "Not Available";
                    String shortDesc = "Not Available";
                    String plannedStartDate = "Not Available";
                    String plannedStartTime = "Not Available";
                    String plannedEndDate = "Not Available";
                    String plannedEndTime = "Not Available";
                    
                    Elements incidentTitles = maintenances.get(i).getElementsByClass("incident-title");
                    if (incidentTitles == null || incidentTitles.isEmpty() == true) {
                        System.err.println("ZoomServStatusTest-->[" + reportingName + "] Scheduled maintenances title details are not found. Please check incident-title CSS style class is exist or not. - " + incidentTitles.text());
                        
                    } else {
                        // When a block holds several titles, each one overwrites the values, so
                        // the last usable title decides the line.
                        for (Iterator<Element> titlesItr = incidentTitles.iterator(); titlesItr.hasNext();) {
                            Element tEle = titlesItr.next();
                            plannedHeader = tEle.children().get(0).text();
                            String plannedStart = tEle.children().get(1).text();
                            
                            // A blank or "Not Available" time range moves on to the next title and
                            // leaves the previous values in place.
                            if (plannedStart == null || plannedStart.trim().length() <= 0 || plannedStart.trim().equalsIgnoreCase("Not Available")) {
                                continue;
                                
                            } else {
                                // Zone suffixes are dropped and the range is split on "-"; any
                                // other hyphen in the text gives more than two parts and the title
                                // is skipped.
                                String[] strArr = plannedStart.replace("PDT", "").replace("PST","").trim().split("-");
                                if (strArr.length > 0 && strArr.length == 2) {
                                    plannedStartTime = strArr[0].trim();
                                    plannedEndTime = strArr[1].trim();
                                    // The start is turned into the agent's date text, which is
                                    // read back below when the end turns out to be a duration.
                                    plannedStartDate = dateInfo.egetDate(inFormat.parse(plannedStartTime));
                                    
                                    // An end of five characters or fewer, such as "02:30", is
                                    // taken as hours:minutes to add to the start; a longer end is
                                    // parsed as a full date with inFormat.
                                    if (plannedEndTime == null || plannedEndTime.trim().length() <= 0 || plannedEndTime.trim().length() <= 5) {
                                        //A short end time is a duration (hours:minutes) after the start date.
                                        String[] strArr2 = plannedEndTime.trim().split(":");
                                        // A short end without exactly one colon is stored
                                        // unchanged as the end date.
                                        if (strArr2 == null || strArr2.length <= 0 || strArr2.length != 2) {
                                            plannedEndDate = plannedEndTime;
                                            continue;
                                            
                                        } else {
                                            String hours = strArr2[0].trim();
                                            String minutes = strArr2[1].trim();
                                            Date finalDate = dateInfo.egetDateUS(plannedStartDate);
                                            
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(finalDate);
                                            // E.g. a 22:00 start with "02:30" adds 2 hours, then
                                            // 30 minutes, giving 00:30 on the next day;
                                            // non-numeric parts throw and end the run.
                                            c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
                                            c.add(Calendar.MINUTE, Integer.parseInt(minutes));
                                            plannedEndDate = dateInfo.egetDate(c.getTime());
                                        }
                                        
                                    } else {
                                        plannedEndDate = dateInfo.egetDate(inFormat.parse(plannedEndTime));
                                    }
                                    
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                    
                    //Get updates container html data. 
                    String updatesCont = maintenances.get(i).getElementsByClass("updates-container").text();
                    // Update text whose trimmed length is 2000 or more is cut to its first 1999
                    // characters.
                    if (updatesCont != null && updatesCont.trim().length() >= 2000) {
                        updatesCont = updatesCont.substring(0,1999);
                    }
                    //Add details to dd 
                    if ((ddMap.containsKey("Summary")) == true) {
                        ddMap.get("Summary").add(plannedHeader + fieldSep + plannedStartDate + fieldSep + plannedEndDate + fieldSep + updatesCont);
                        
                    } else {
                        ArrayList<String> valueList = new ArrayList<String>();
                        valueList.add(plannedHeader + fieldSep + plannedStartDate + fieldSep + plannedEndDate + fieldSep  + updatesCont);
                        ddMap.put("Summary", valueList);
                    }
                }
            }
            
            // Each service key yields a two-value measure: its level from getStatus first and -5
            // second.
            for (Iterator iter = statusMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry sttEntry = (Map.Entry) iter.next();
                String sttName = (String) sttEntry.getKey();
                double sttVal = (Double) sttEntry.getValue();
                ArrayList<Double> valueList = new ArrayList<Double>();
                valueList.add(new Double(sttVal));	
                valueList.add(new Double(-5));	
                addNewMeasure(sttName, valueList);
            }
            
            // The Summary measure reverses that layout: -5 first, then the number of maintenance
            // blocks.
            ArrayList<Double> valueList = new ArrayList<Double>();
            valueList.add(new Double(-5));	
            valueList.add(new Double(maintenancesCount));
            addNewMeasure("Summary", valueList);
            
        } catch (Exception e) {
            // Any failure, such as a fetch timeout or a parse error, ends the run here with no
            // measures added, though rows already written to the log remain.
            logToErrorFile("ERROR", entity, "[" + reportingName + "] Error occurred in zoom service status test");
            e.printStackTrace();
        }
    }


    /**
     * get status double value
     *
     * @param status
     * @return the status double value
     */
    private double getStatus(String status) {
        // A blank status or an empty set of configured values gives 5, the same result as a status
        // that matches nothing.
        if ((status == null) || (status.trim().length() <= 0) || (performanceValues == null) || (performanceValues.isEmpty() == true)) {
            return 5;
        }
        
        for (Iterator iter = performanceValues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            ArrayList<String> valueList = (ArrayList<String>) entry.getValue();
            
            for (int i=0; i<valueList.size(); i++) {
                String value = valueList.get(i);
                
                // Matching ignores case and surrounding spaces, so "Operational" matches an ini
                // value "operational"; a match under a level name other than the four below is
                // passed over and the search continues.
                if (status.trim().equalsIgnoreCase(value.trim()) == true) {
                    if (key.trim().equalsIgnoreCase("Normal") == true) {
                        return 4;
                        
                    } else if (key.trim().equalsIgnoreCase("Major") == true) {
                        return 3;
                        
                    } else if (key.trim().equalsIgnoreCase("Minor") == true) {
                        return 2;
                        
                    } else if (key.trim().equalsIgnoreCase("Critical") == true) {
                        return 1;
                    }
                }
            }
        }
        return 5;
    }


    /**
     * Is file modified or not
     *
     * @return Is file modified or not.
     */
    private boolean isFileModified() {
        // A missing ini reports no change, so the maps keep whatever they held before, which is
        // empty on a first run.
        String filePath = eGurkha_Folder + File.separator + "agent" + File.separator + "config" + File.separator + "eg_zoom.ini";
        File iniFile = new File(filePath);
        
        try {
            if (iniFile.exists() == false) {
                System.err.println("ZoomServStatusTest-->[" + reportingName + "] " + iniFile.getName() + " file not found in " + iniFile.getAbsolutePath());
                return false;
            }   
            
            // The file time is kept and compared as text formatted to whole seconds.
            String fileTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Long.valueOf(iniFile.lastModified()));
            
            if (lastWriteTime == null || lastWriteTime.trim().length() <= 0 || lastWriteTime.trim().equalsIgnoreCase("none") == true) {
                lastWriteTime = fileTime;
                return true;
            }
            
            // An equal or earlier-sorting time returns false and leaves lastWriteTime as it was.
            if (fileTime.compareTo(lastWriteTime) <= 0) {
                return false;
            }
            
            lastWriteTime = fileTime;
            
        } catch (Exception e) {
            System.err.println("ZoomServStatusTest-->[" + reportingName + "] Error occured while check the last modified date of " + iniFile.getName() + " file - " +e);
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Reads the performance values from eg_zoom.ini file.
     */
    private void readPerformanceValues() {
        String filePath = eGurkha_Folder + File.separator + "agent" + File.separator + "config" + File.separator + "eg_zoom.ini";
        IniFile iniFile = new IniFile(filePath);
        String[] iniLines = iniFile.getLinesUnderSubject("Performance_Values");
        if (iniLines != null && iniLines.length > 0) {
            // The map is replaced only when the section has lines, so an empty or missing section
            // keeps the previous values.
            performanceValues = new HashMap<String, ArrayList<String>>();

            for (int i=0; i<iniLines.length; i++) {
                String iniLine = iniLines[i];	
                if (iniLine == null || iniLine.trim().length() <= 0 || iniLine.trim().startsWith(";") == true) {
                    continue;
                }	
                // A line needs exactly one "=", e.g. "Major = degraded performance, partial
                // outage" gives key "major" with two codes; other lines are skipped.
                String[] strArr = iniLine.trim().split("=");
                if (strArr == null || strArr.length <= 0 || strArr.length != 2) {
                    continue;
                }	
                String levelOfService = strArr[0].trim();
                String code = strArr[1].trim();
                if (levelOfService == null || levelOfService.trim().length() <= 0) {
                    continue;
                }	
                levelOfService = levelOfService.trim().toLowerCase();
                ArrayList<String> valueList = new ArrayList<String>();
                // Repeated level names append to one shared list, and a level with an empty value
                // still gets an empty list.
                if (performanceValues.containsKey(levelOfService) == true) {
                    valueList = performanceValues.get(levelOfService);
                    
                } else {
                    performanceValues.put(levelOfService, valueList);
                }
                
                if (code == null || code.trim().length() <= 0) {
                    continue;
                }	
                code = code.trim().toLowerCase();
                if (code.contains(",") == true) {
                    String[] strArr1 = code.split(",");
                    if (strArr1 == null || strArr1.length <= 0) {
                        continue;
                    }	
                    for (int j=0; j<strArr1.length; j++) {
                        String codeName = strArr1[j];
                        if (codeName == null || codeName.trim().length() <= 0) {
                            continue;
                        }	
                        codeName = codeName.trim().toLowerCase();
                        // Codes are lower-cased and a code already in the list is not added again.
                        if (valueList.contains(codeName) == false) {
                            valueList.add(codeName);
                        }	
                    }
                    
                } else {
                    if (valueList.contains(code) == false) {
                        valueList.add(code);
                    }
                }
            }
        } else {
            System.err.println("ZoomServStatusTest-->[" + reportingName + "] Performance values are not found.");
        }
    }
    
    
    /**
     * write the service status message into the file.
     *
     * @param message The message to write into the file.
     */
    private void writeToFile(String message) {
        PrintWriter pw = null;
        // A null or blank message writes nothing and creates no file or folder.
        if (message == null || message.trim().length() == 0) {
            return;
        }

        try {
            long maxSize = 2000000; //2mb size
            String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
            // The log lives in agent/ZM/<reportingName> under the install folder, created on first
            // use.
            String srcDir = eGurkha_Folder + File.separator + "agent" + File.separator + "ZM" + File.separator + reportingName; 
            String srcFile = srcDir + File.separator + "ZoomServiceStatus.dat";
            String bckFile = srcDir + File.separator + "ZoomServiceStatus.1";
            File srcFolder = new File(srcDir);
            File src = new File(srcFile);
            File src1 = new File(bckFile);
            
            //if src folder or src file are not then create new folder and file.
            if (srcFolder.exists() == false) {
                srcFolder.mkdirs();  
            }
            
            if (src.exists() == false) {
                src.createNewFile();
                
            } else {
                //if src file size is greater then max then rotate the file.
                if (src.length() > maxSize) {
                    
                    // Past 2,000,000 bytes the file is moved to ZoomServiceStatus.1, replacing any
                    // earlier backup, so at most one old file is kept and the write below starts a
                    // fresh file.
                    if (src1.exists() == true) {
                        src1.delete();
                    }
                    
                    src.renameTo(src1);
                }
            }
            
            //write the service status into file.
            pw = new PrintWriter (new FileWriter(src, true));
            // Each line starts with the local time as "dd/MM/yyyy HH:mm:ss - ".
            pw.println(new String(date + " - " + message));
            pw.close();
            
        } catch (Exception e) {
            System.err.println("ZoomServStatusTest-->[" + reportingName + "] Error occurred while write service status into file - " + e);
            e.printStackTrace();
            
        } finally {
            try {
                pw.close();
                
            } catch (Exception ex) {
            }
        }
    }
    
    
    /**
     * Reads the timezone of each test from eg_zoom.ini file.
     */
    private void readTimezone() {
        // Replaced before reading, so zones removed from the ini are dropped and computeMeasures
        // supplies the default again.
        timezoneMap = new HashMap<String, String>();
        String filePath = eGurkha_Folder + File.separator + "agent" + File.separator + "config" + File.separator + "eg_zoom.ini";
        IniFile iniFile = new IniFile(filePath, true);
        String[] iniLines = iniFile.getLinesUnderSubject("Timezone");
        if (iniLines != null && iniLines.length > 0) {
            for (int i=0; i<iniLines.length; i++) {
                String iniLine = iniLines[i];	
                if (iniLine == null || iniLine.trim().length() <= 0 || iniLine.trim().startsWith(";") == true) {
                    continue;
                }	

                // Each line is split on "=": the first part is the reportingName and the second
                // the zone ID, e.g. "MyTest=Asia/Tokyo".
                String measureName = iniLine.trim().split("=")[0].trim();
                String timezone = iniLine.trim().split("=")[1].trim();
                timezoneMap.put(measureName, timezone);
            }
        }
    }
    
    
    /**
     * Write to eg_zoom.ini file
     *
     * @param section Section under which key-value pair is to be written.
     * @param key Key
     * @param value Value
     */
    public void writeToFile(String section, String key, String value) {
        // Sets one key in the given ini section and saves the file; computeMeasures uses it to
        // store a default time zone.
        String filePath = eGurkha_Folder + File.separator + "agent" + File.separator + "config" + File.separator + "eg_zoom.ini";
        IniFile iniFile = new IniFile(filePath, true);

        synchronized (filePath) {
            iniFile.setValue(section, key, value);
            iniFile.saveFile();
        }
    }
}
