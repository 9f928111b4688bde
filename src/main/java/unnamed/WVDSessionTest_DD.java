/*
 * Builds detailed-diagnosis rows for session measures from data the session test has already
 * collected. The handlers cover active sessions, down sessions and automation status. Each looks
 * up its rows by the descriptor with any leading '+' removed and writes fields joined by fieldSep.
 * It then uploads the rows. Active and down rows share one eight-column layout, with "-" filling
 * the columns that down sessions do not have.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDSessionTest_DD extends EgTest_DD {

    public WVDSessionTest_DD(String nodeName) {
        super(nodeName);
    }

    boolean uploadStatus=false;
    /**
     * Holds the most recently passed test object, overwritten by each of the first two handlers.
     */
    private WVDSessionTest obj = null;

    public void Active_sessions_dd(String  ip, String  proxy, String  category,String  serverNameHost,String  hostName,String instance,
                                           String  fields, String  field7,String  field8,String  field9
            ,EgTest testObj){

        // An aggregate "+" descriptor, or one containing "+*", has no per-session rows, so nothing
        // is sent.
        if(fields != null){
            if((fields.equals("+")) || (fields.indexOf("+*") >= 0)){
                return;
            }
        }

        obj = (WVDSessionTest)testObj;
        // Keyed by descriptor; each value is a list of per-session records.
        Hashtable obj1 = obj.activeSessionsDDHash;
        if((obj1 == null) || (obj1.size() == 0)){
            return;
        }
        String dispname = fields;
        if(dispname.startsWith("+")){
            dispname = dispname.substring(1,dispname.length());
        }
        ArrayList al = (ArrayList)obj1.get(dispname);
        String line = null;
        if((al == null) || (al.size() == 0)){
            return;
        }

        // A missing desktop map is treated as empty, so every session is then labeled
        // "Application".
        Hashtable dsh = obj.desktopSessionHash;
        if(dsh == null){
            dsh = new Hashtable();
        }

        int msgcount = al.size();
        for(int t=0; t < msgcount; t++){
            ArrayList rdS = (ArrayList)al.get(t);
            // Records need seven fields in this order: user, client, id, state, idle time, type
            // and address. Shorter ones are skipped.
            if(rdS == null || rdS.size() < 7){
                continue;
            }
            String uName = (String)rdS.get(0);
            String cName = (String)rdS.get(1);
            Integer id = (Integer)rdS.get(2);
            String state = (String)rdS.get(3);
            Long idleTime = (Long)rdS.get(4);
            String type = (String)rdS.get(5);
            String ip_add = (String)rdS.get(6);

            // Idle time is divided by 60 and shown as minutes, hours and days, and the remainder
            // is dropped. 5000 gives 83, which prints as "1 Hrs 23 Mins". 100000 gives 1666, which
            // prints as "1 Days 3 Hrs 46 Mins". Anything under 60 gives "0 Mins", and a null gives
            // "0 Min".
            String it = "0 Min";
            if(idleTime != null){
                long middleVal = idleTime.longValue();
                long days = 0;
                long hrs = 0;
                long mins = 0;
                if(middleVal >= 60){
                    mins = middleVal / 60;
                    middleVal = middleVal % 60;
                }
                if(mins < 60){
                    it = mins+" Mins";
                }else if((mins >= 60) && (mins < 1440)){
                    hrs = mins / 60;
                    mins = mins % 60;
                    it = (int)hrs +" Hrs "+ (int)mins +" Mins";
                }else if(mins >= 1440){
                    days = mins / 1440;
                    mins = mins % 1440;
                    hrs = mins / 60;
                    mins = mins % 60;
                    if(hrs > 0){
                        it = days +" Days "+hrs+" Hrs "+ mins +" Mins";
                    }else{
                        it = days +" Days "+ mins +" Mins";
                    }
                }
            }
            String sessionType = "Desktop";
            // A session counts as Desktop only when its id is a key of desktopSessionHash.
            Integer sessType = (Integer)dsh.get(id);
            if(sessType == null){
                sessionType = "Application";
            }
            StringBuffer lineBuf = new StringBuffer();
            lineBuf.append(uName).append(fieldSep);
            lineBuf.append(cName).append(fieldSep);
            lineBuf.append(id.intValue()).append(fieldSep);
            lineBuf.append(state).append(fieldSep);
            lineBuf.append(it).append(fieldSep);
            lineBuf.append(type).append(fieldSep);
            lineBuf.append(ip_add).append(fieldSep);
            lineBuf.append(sessionType);

            line = lineBuf.toString();
            addLine(line);
        }

        // Upload failures are logged to the error file and the stack trace is printed.
        try{
            uploadStatus = uploadResults(ip,proxy,serverNameHost,hostName,instance,fields,field7,field8,field9);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    }

    /**
     * Down-session records carry only id, state and address, so the remaining columns are filled
     * with "-" to keep the active-session column layout.
     */
    public void Down_sessions_dd(String  ip, String  proxy, String  category,String  serverNameHost,String  hostName,String instance,
                                           String  fields, String  field7,String  field8,String  field9
            ,EgTest testObj){

        if(fields != null){
            if((fields.equals("+")) || (fields.indexOf("+*") >= 0)){
                return;
            }
        }

        obj = (WVDSessionTest)testObj;
        Hashtable obj1 = obj.downSessionsDDHash;
        if((obj1 == null) || (obj1.size() == 0)){
            return;
        }
        String dispname = fields;
        if(dispname.startsWith("+")){
            dispname = dispname.substring(1,dispname.length());
        }
        ArrayList al = (ArrayList)obj1.get(dispname);
        String line = null;
        if((al == null) || (al.size() == 0)){
            return;
        }

        int msgcount = al.size();
        for(int t=0; t < msgcount; t++){
            ArrayList rdS = (ArrayList)al.get(t);
            // Records with fewer than three fields are skipped.
            if(rdS == null || rdS.size() < 3){
                continue;
            }
            Integer id = (Integer)rdS.get(0);
            String state = (String)rdS.get(1);
            String ip_add = (String)rdS.get(2);

            StringBuffer lineBuf = new StringBuffer();
            lineBuf.append("-").append(fieldSep);
            lineBuf.append("-").append(fieldSep);
            lineBuf.append(id).append(fieldSep);
            lineBuf.append(state).append(fieldSep);
            lineBuf.append("-").append(fieldSep);
            lineBuf.append("-").append(fieldSep);
            lineBuf.append(ip_add).append(fieldSep);
            lineBuf.append("-");

            line = lineBuf.toString();
            addLine(line);
        }

        try{
            uploadStatus = uploadResults(ip,proxy,serverNameHost,hostName,instance,fields,field7,field8,field9);
        }catch(Exception e){
           logToErrorFile("Error","Exception while uploading");
        }

    }

    /**
     * Sends one row whose last field is the automation status string stored for this descriptor,
     * preceded by dashes and -5. The upload runs even when no status is found. The outer catch
     * prints the stack trace of any other exception, such as a failed cast.
     */
    public void Automation_Status_dd(String  ip, String  proxy, String  category,String  serverNameHost,String  hostName,String instance,
                                    String  fields, String  field7,String  field8,String  field9
            ,EgTest testObj){

        try{
            WVDSessionTest obj = (WVDSessionTest)testObj;
            // Keyed by descriptor with any leading '+' removed; values are status strings.
            Hashtable autoCntrlScuDtls = (Hashtable)obj.autoClnDtls_DD ;
            //get details from autocontrolhashtable against instance name
            if(autoCntrlScuDtls != null){
                String dispname = fields;
                if(dispname.startsWith("+")){
                    dispname = dispname.substring(1);
                }
                String value=null;
                if(autoCntrlScuDtls.get(dispname)!=null) {
                    value=(String)autoCntrlScuDtls.get(dispname);
                    StringBuffer lineBuf = new StringBuffer();
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append("-5").append(fieldSep);
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append("-").append(fieldSep);
                    lineBuf.append(value);
                    String line = lineBuf.toString();
                    addLine(line);
                }
            }//end of if(autoCntrlScuDtls != null)

            try{
                uploadStatus = uploadResults(ip,proxy,serverNameHost,hostName,instance,fields,field7,field8,field9);
            }catch(Exception e){
                logToErrorFile("Error","Exception while uploading");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
