/*
 * Handles detailed-diagnosis requests for security-log success and failure measures. Each handler
 * takes the event source after the first colon of the descriptor. It then fetches that source's
 * stored event lines from the test object and keeps only the most recent configured number of
 * them. Each line's field separator is rewritten before the lines are uploaded.
 */
package unnamed;

import java.util.Vector;

public class WVDSecurityLogTest_DD extends EgTest_DD {

    public WVDSecurityLogTest_DD(String nodeName) {
        super(nodeName);
    }

    boolean uploadStatus=false;

    /**
     * Does nothing unless success diagnosis is switched on in the test object.
     */
    public void Success_audit_dd(String  ip, String  proxy, String  category,String  serverNameHost,String  hostName,String instance,
                                           String  fields, String  field7,String  field8,String  field9
            ,EgTest testObj){

        WVDSecurityLogTest obj = (WVDSecurityLogTest)testObj;
        if(!obj.succDD){
            return;
        }
        String dispname = fields;
        // A leading '+' is stripped, and the text after the first colon is the lookup key, so
        // "+x:y" looks up "y". A descriptor without a colon yields nothing.
        if(dispname.startsWith("+")){
            dispname = dispname.substring(1);
        }
        int colppos = dispname.indexOf(":");
        if(colppos < 0){
            return;
        }
        String source = dispname.substring(colppos+1);

        Vector vect = (Vector)obj.securitySuccessLog.get(source);
        String line = null;
        if((vect == null) || (vect.size() == 0)){
            return;
        }
        int msgcount = vect.size();
        if(msgcount == 0){
            return;
        }
        int startIndex = 0;
        if(obj.noOfSEventsToReportInDD != -1)
        {
            if(msgcount > obj.noOfSEventsToReportInDD)
            startIndex = msgcount - obj.noOfSEventsToReportInDD;
        }
        else
         {
             msgcount = vect.size();
             startIndex = 0;
        }
        // Clears earlier lines so that rows from a previous request are not uploaded again.
        clear();
        for(int i=startIndex; i < msgcount; i++){
            line = (String)vect.get(i);
            // Stored lines use "~*~" between fields. It is swapped for the configured separator
            // only when the two differ.
            if(!fieldSep.equals("~*~")){
                line = findAndReplace(line,"~*~",fieldSep);
            }
            addLine(line);
        }
        try{
            // Upload exceptions are swallowed, which leaves uploadStatus at its previous value.
            uploadStatus = uploadResults(ip,proxy,serverNameHost,hostName,instance,fields,field7,field8,field9);
        }catch(Exception e){
        }

    }

    /**
     * Mirrors the success handler but reads the failure flag, failure log map and failure event
     * limit.
     */
    public void Failure_audit_dd(String  ip, String  proxy, String  category,String  serverNameHost,String  hostName,String instance,
                                           String  fields, String  field7,String  field8,String  field9
            ,EgTest testObj){

        WVDSecurityLogTest obj = (WVDSecurityLogTest)testObj;
        if(!obj.failDD){
            return;
        }
        String dispname = fields;
        if(dispname.startsWith("+")){
            dispname = dispname.substring(1);
        }
        int colppos = dispname.indexOf(":");
        if(colppos < 0){
            return;
        }
        String source = dispname.substring(colppos+1);

        Vector vect = (Vector)obj.securityFailureLog.get(source);
        String line = null;
        if((vect == null) || (vect.size() == 0)){
            return;
        }
        int msgcount = vect.size();
        if(msgcount == 0){
            return;
        }
        int startIndex = 0;
        if(obj.noOfFEventsToReportInDD != -1)
        {
            if(msgcount > obj.noOfFEventsToReportInDD)
            startIndex = msgcount - obj.noOfFEventsToReportInDD;
        }
        else
         {
             msgcount = vect.size();
             startIndex = 0;
        }
        clear();
        for(int i=startIndex; i < msgcount; i++){
            line = (String)vect.get(i);
            if(!fieldSep.equals("~*~")){
                line = findAndReplace(line,"~*~",fieldSep);
            }
            addLine(line);
        }
        try{
            uploadStatus = uploadResults(ip,proxy,serverNameHost,hostName,instance,fields,field7,field8,field9);
        }catch(Exception e){
        }

    }
}
