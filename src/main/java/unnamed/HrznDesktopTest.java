/*
 * Turns Horizon log lines into per-desktop launch measures. computeMeasures has the base class
 * collect lines, then hands the list filed under reportingName to readLogFile, which scans it
 * once. startSession lines fill a server-DN lookup. A successful launch line is paired with the
 * line after it for app, launch time and server details. A failed launch line searches up to six
 * following lines for its exception. Results gather in desktopLaunchHash_DD, and each desktop then
 * yields one row through addNewMeasure, followed by a Total row.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * HrznDesktopTest class analyzes Horizon log files and creates details about desktops.
 */

public class HrznDesktopTest extends  HrznTestLogBase
{
    /**
     * Inner lists hold seven-element success entries (session id, lowercase app, launch seconds as
     * Double, server DN, address, port, protocol) and three-element failure entries (session id,
     * app, exception text); readLogFile only adds, so entries from a prior pass stay until
     * freeTest runs.
     */
    public Hashtable desktopLaunchHash_DD = new Hashtable(); //<DesktopName == value is hashtable, key == SuccessDesktop/FailedDesktop, value == arraylist of session info lists>

    /**
     * Desktop name to its success entry with the largest launch time, filled during aggregation;
     * because the comparison is strict, the first entry in list order wins a tie.
     */
    public Hashtable maxTimeLaunchDesktopHash_DD = new Hashtable ();

    /**
     * Passes the arguments to the base class, then sets the base-class measure count from the
     * inherited measureCount field and sets isNewDynamicInfoTest.
     */
    public HrznDesktopTest(String args[]) 
    {
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
    }
    
    
    /**
     * Replaces both result tables with empty ones; without this, readLogFile keeps adding to
     * earlier entries and the next aggregation counts them again.
     */
    public void freeTest() {
      
        desktopLaunchHash_DD= new Hashtable ();
        maxTimeLaunchDesktopHash_DD= new Hashtable ();
        
    }


    /**
     * super.collectMeasures must come first because it fills measureLogLinesHash, which is then
     * read for this test's reportingName. If that key is missing, no measure, not even Total, is
     * reported in this pass. Exceptions are written to the error file with their stack trace
     * rather than thrown.
     */
    public void computeMeasures(Hashtable dynamicInfoHashtbl) 
    {
        String exceptionAsString = "";
        try 
        {
            super.collectMeasures();
            
            if (isDebugOn) {
                System.out.println("[" + entity + "] measureLogLinesHash --->" + measureLogLinesHash);
            }

            if (measureLogLinesHash != null && measureLogLinesHash.size() != 0 && measureLogLinesHash.containsKey(reportingName))
            {
            
                ArrayList logFileLines_List = (ArrayList) measureLogLinesHash.get(reportingName);
                
                if (isDebugOn) {
                    System.out.println("[" + entity + "] logFileLines_List --->" + logFileLines_List);
                }
                
                this.readLogFile(logFileLines_List);


            } //if (measureLogLinesHash != null && measureLogLinesHash.size() != 0 && measureLogLinesHash.containsKey(reportingName))
        } // end try block 
        catch (Exception e)
        {

            exceptionAsString = EgInstallInfo.getStackTraceAsString(e);

            logToErrorFile("ERROR", entity, exceptionAsString);
        }

    }// end computeMeasures method
    

    
    
    /**
     * @param logFilesLines log lines collected for this test
     */
    void readLogFile(ArrayList logFilesLines)
    {  
        // Parsing happens in list order, so a launch line can only use server data from
        // startSession lines that appear before it; aggregation follows once every line has been
        // seen.
        try 
        {

            // A null or empty list skips parsing and goes to the final else, which still reports a
            // Total row of zeros.
            if (logFilesLines != null && logFilesLines.size() > 0 ) {

                int size = logFilesLines.size();

               
                // Created fresh on each call, so server data never carries between passes; a later
                // startSession line with the same DN overwrites the earlier value.
                Hashtable hostHst_DdP = new Hashtable(); //key == broker server dn , value == string,==> <hostname~!~port~!~name>
                for (int i =0; i<size; i++) 
                {
                	
                	// Entries are cast to String; any other type throws and ends the pass in the
                	// outer catch.
                	String line = (String) logFilesLines.get(i);
                    if (line == null || line.length() == 0 ) continue;
                    
                   
                    // Trimming here means the "> 0" test on the startSession marker sees no
                    // leading whitespace, so a line that begins with the marker is still not
                    // matched.
                    line=line.trim();
                    
                    
                    // The marker must sit after position 0. Such lines only feed the local DN
                    // lookup and add no measure themselves.
                    if (line.indexOf("startSession completed:") > 0) 
                    {
                        
                        
                        // Tokens are comma-separated KEY=value pairs, and each is trimmed before
                        // its prefix is tested.
                        StringTokenizer strTk_DDP = new StringTokenizer(line,",");
                        String serverHost= "";
                        String serverName= "";
                        String serverPort= "";
                        String serverDn= "";
                        String serverDnsName="";
                        
                        while(strTk_DDP.hasMoreTokens()) 
                        {
                            String strToken = strTk_DDP.nextToken().trim();
                            
                            // Cuts the token at its first "}", so PORT=443} becomes PORT=443; a
                            // brace at position 0 is left in place.
                            if (strToken.indexOf("}") >0 ) {
                                strToken = strToken.substring(0,strToken.indexOf("}"));
                            }//if (strToken.indexOf("}") >0 ) 
                            // Prefix tests are case-sensitive and run in this order, and the first
                            // match wins; tokens with none of these prefixes are ignored.
                            if (strToken.startsWith("PORT")) {
                                
                                serverPort=myStrTokonizer(strToken);
                                
                             }
                             else if (strToken.startsWith("NAME")) {
                                 serverName=myStrTokonizer(strToken);
                                
                              }
                             else if (strToken.startsWith("HOST")) {            
                                 serverHost=myStrTokonizer(strToken);
                               
                              } 
                             else if (strToken.startsWith("SERVERDN=cn")) {            
                                 // Takes index 2 of the list myTokenizer builds from the token and
                                 // "="; if that list has fewer than three elements, get throws and
                                 // the whole pass ends in the outer catch.
                                 serverDn=(String) myTokenizer(strToken,"=").get(2);                                    
                                 
                         } 
                             else if (strToken.startsWith("SERVERDNSNAME")) {            
                                 serverDnsName=myStrTokonizer(strToken);
                                
                                 
                              } 

                        }
                        //fall back to the DNS name when no host is given
                        
                        if (serverHost == null || serverHost.trim().length() == 0) {
                            // If neither HOST nor SERVERDNSNAME was present, the host stays empty
                            // and the stored value starts with the separator.
                            serverHost=serverDnsName;

                        }
                        
                        
                        // Kept as host~!~port~!~name so the success branch can split it back into
                        // three fields with the same separator.
                        hostHst_DdP.put(serverDn, serverHost+"~!~"+serverPort+"~!~"+serverName); 
                      
                    }
                    /** Successful launch line, followed by a line with the session id and "Start application map:" details */
                    else if (line.indexOf("[SessionLaunchContext]") >= 0 && line.indexOf("Desktop=") >= 0 && line.indexOf("Session request was successful") >= 0)
                    {
                        // Successful launch: the session id comes from this line, while app, time
                        // and server details must be on the following line.
                        if (isDebugOn) {
                            System.out.println("[" + entity + "] Desktop successfull line==>"+line);
                        }
                        // The search starts one character past the marker and looks for the first
                        // "(" and first ")"; a line without both is skipped.
                        int lineLen = line.length();
                        String stren = line.substring(line.indexOf("[SessionLaunchContext]")+"[SessionLaunchContext]".length()+1, lineLen);
                        
                        if (stren == null || stren.length() == 0 ) continue;
                        
                        String strr = stren.trim();
                        
                        int indx1=strr.indexOf("(");
                        int indx2=strr.indexOf(")");
                        
                        if ((indx1 < 0) || (indx2 < 0)) continue;
                       
                        String sessionidstr=strr.substring(indx1, indx2+1).trim();
                        
                        if (sessionidstr == null || sessionidstr.length() == 0 ) continue;
                       

                        // The id is the text between the first ":" and the first ")", trimmed,
                        // with one trailing "]" removed; for example "(id: A1])" gives " A1]",
                        // which becomes "A1". Without a ":", indexOf returns -1 and the id starts
                        // at the "(".
                        String sessionId = sessionidstr.substring(sessionidstr.indexOf(":")+1, sessionidstr.indexOf(")")) ;
                        
                       
                        if (sessionId != null) {
                            sessionId=sessionId.trim();
                            if (sessionId.endsWith("]")) {
                                sessionId=sessionId.substring(0, sessionId.length()-1);
                            }
                        }
                        
                        // A launch line that is last in the list is skipped. The next line is read
                        // but not consumed, so the outer loop still visits it on its own.
                        if (i + 1 >= size) continue;

                         line = (String) logFilesLines.get(i+1);

                         // Only a next line that contains the same session id is used; otherwise
                         // this launch records nothing.
                         if (line.indexOf(sessionId) >= 0) {
                             if (line == null || line.length() == 0 ) continue;
                             
                             String sessionSpecLine = line.trim();
                            
                        
                             // Details begin one character past the first occurrence of the id,
                             // which skips the id and a single separator; id "A1" found at index
                             // 10 gives details from index 13.
                             int fromIndex = sessionId.length()+1;
                             int toIndex = sessionSpecLine.length();
                             
                             if ((fromIndex < 0) || (toIndex < 0) || (fromIndex > toIndex)) continue;
                             
                             String adtinalInfo = sessionSpecLine.substring(sessionSpecLine.indexOf(sessionId)+fromIndex, toIndex);
                             
                             if (adtinalInfo == null || adtinalInfo.length() == 0) continue;

                             // The details are split on "Start application map:". The first piece
                             // must hold the bracketed names and the launch time, the second the
                             // braced server fields; fewer than two pieces skips the launch.
                             ArrayList adtinalInfo_LstG = myTokenizer(adtinalInfo.trim(),"Start application map:");
                            
                             if (adtinalInfo_LstG == null || adtinalInfo_LstG.size()<2 ) continue;
                             String appNamesInfo = (String) adtinalInfo_LstG.get(0);
                             String appNamesInfo_trim = appNamesInfo.trim();
                             
                             if (appNamesInfo_trim == null || appNamesInfo_trim.length() == 0) continue;
                            
                             int strtindx = appNamesInfo_trim.indexOf("[");
                             int finishindx = appNamesInfo_trim.indexOf("]");
                             
                             if (strtindx < 0 || finishindx <0) continue;   
                             
                             // The text between the first "[" and the first "]" is split on
                             // commas: element 0 is the application and element 1 the desktop, and
                             // further elements are ignored.
                             String appNamesStr_tr = appNamesInfo_trim.substring(strtindx+1, finishindx);
                             
                             if (appNamesStr_tr == null || appNamesStr_tr.length() == 0) continue;
                             
                             ArrayList appNamesInfoArrLst = myTokenizer(appNamesStr_tr,",");
                          
                             if (appNamesInfoArrLst == null || appNamesInfoArrLst.size() < 2) continue;
                             String appName = (String) appNamesInfoArrLst.get(0);
                             appName=appName.trim();
                             String desktopName = (String) appNamesInfoArrLst.get(1);
                            
                             desktopName = desktopName.trim();
                             // The desktop element goes through myStrTokonizer, the same helper
                             // used for the KEY=value tokens above, and is trimmed again
                             // afterwards.
                             desktopName =myStrTokonizer(desktopName);

                             if (appName == null || appName.length() == 0 || desktopName == null || desktopName.length() == 0) continue;

                             desktopName = desktopName.trim();
                             // Only the application name is lowercased. Desktop names stay
                             // case-sensitive keys, so names that differ only in case become
                             // separate desktops.
                             appName = appName.toLowerCase();
                              
                            /** (3,456ms) */
                             double lnchTime = 0;
                             // The launch time is the first parenthesised text of the app piece,
                             // such as (3,456ms); without parentheses it stays 0.
                             int intLnTimeStart = appNamesInfo_trim.indexOf("(");
                             int intLnTimeEnd = appNamesInfo_trim.indexOf(")");
                             
                             if (intLnTimeStart >= 0 && intLnTimeEnd >= 0) {
                                 
                                 String launchTime = appNamesInfo_trim.substring(intLnTimeStart+1, intLnTimeEnd);
                                 launchTime = launchTime.trim();
                                 // The last two characters are taken as the unit and the rest as
                                 // the number, so "3,456ms" splits into "3,456" and "ms". Text
                                 // shorter than two characters makes substring throw, which ends
                                 // the pass.
                                 String lunchTimeStr = launchTime.substring(0, launchTime.length() - 2);/** 3,456ms */
                                 String metric = launchTime.substring(launchTime.length() - 2,launchTime.length());/** 3,456ms */
                                 
                                   // Only a millisecond unit is converted; any other unit leaves
                                   // the time at 0, so the session is still counted but adds
                                   // nothing to the sum.
                                   if (metric.equalsIgnoreCase("ms") ) {
                                          
                                          try {
                                              // Dividing by 1000 stores seconds, so a parsed 3456
                                              // becomes 3.456. On a NumberFormatException the
                                              // error is logged and the session is kept with time
                                              // 0.
                                              lnchTime = EgLangInfo.getDoubleValue(lunchTimeStr)/1000.0;//ms-> sec
                                            
                                        } catch (NumberFormatException excpt) {
                                            excpt.printStackTrace();
                                            
                                            String exceptionAsString = EgInstallInfo.getStackTraceAsString(excpt);
                                            logToErrorFile("ERROR", entity, exceptionAsString);
                                            
                                        }
                                   }
                                     
                             }//intLnTimeStart >= 0 && intLnTimeEnd >= 0
                             
                             // The second piece of the split holds the server fields inside
                             // braces.
                             String serverInfo = (String) adtinalInfo_LstG.get(1);
                             serverInfo=serverInfo.trim();
                             if (serverInfo == null || serverInfo.length() == 0) continue;
                            
                             int starIndx = serverInfo.indexOf("{");
                             int finishIndx = serverInfo.indexOf("}");
                             
                             if ((starIndx < 0) && (finishIndx < 0)) continue;
                             
                             // The server fields are the text between the first "{" and the first
                             // "}".
                             String serverInfoLineDetails = serverInfo.substring(starIndx+1,finishIndx );
                             
                             StringTokenizer lineInfo_DDP = new StringTokenizer(serverInfoLineDetails,",");
                             String viewServerAddress= "";
                            
                             String viewServerProtocol= "";
                             String viewServerPort= "";
                             String serverDn= "";
                             
                             // Each token is trimmed and matched on its key prefix. A
                             // "serverDn=cn=" token uses the same index-2 lookup as SERVERDN above
                             // and supplies the key for the fallback below.
                             while(lineInfo_DDP.hasMoreTokens()) {
                                 String strToken = (String) lineInfo_DDP.nextToken();

                                 if (strToken.trim().startsWith("serverAddress=")) {
                                     viewServerAddress = myStrTokonizer(strToken.trim());
                                     
                                 }
                                 else if (strToken.trim().startsWith("serverProtocol=")) {
                                     viewServerProtocol = myStrTokonizer(strToken.trim());
                                    
                                }
                                 else if (strToken.trim().startsWith("serverPort=")) {
                                     viewServerPort = myStrTokonizer(strToken.trim());
                                   
                                }  
                                 else if (strToken.trim().startsWith("serverDn=cn=")) 
                                 {
                                     serverDn=(String) myTokenizer(strToken.trim(),"=").get(2);
                                   
                                } 
                                 
                            }//while(lineInfo_DDP.hasMoreTokens())
                             
                             //without a view server address, use the server info collected from the startSession lines
                             if ((viewServerAddress == null || viewServerAddress.trim().length() == 0) && hostHst_DdP != null && hostHst_DdP.containsKey(serverDn)) {

                                 // Used only when no serverAddress was logged and the DN appeared
                                 // in an earlier startSession line. The stored host and port fill
                                 // address and port, and the stored NAME value fills the protocol
                                 // slot.
                                 String servrInfoStr = (String) hostHst_DdP.get(serverDn);

                                 if (servrInfoStr != null && servrInfoStr.trim().length() >0) {

                                     ArrayList servrInfoStr_DD = myTokenizer(servrInfoStr,"~!~");

                                     // All three ~!~ fields are required; otherwise the values
                                     // read from the braces are kept.
                                     if (servrInfoStr_DD != null && servrInfoStr_DD.size() >=3) {
                                     
                                         viewServerAddress = (String) servrInfoStr_DD.get(0);
                                         viewServerPort = (String) servrInfoStr_DD.get(1);
                                         viewServerProtocol = (String) servrInfoStr_DD.get(2);
                                     }
                                 }

                             }//if ((viewServerAddress == null || viewServerAddress.trim().length() == 0) ...

                             // The element order is fixed because aggregation reads the launch
                             // time at index 2 and only uses lists with at least seven elements.
                             ArrayList serverSessionInfoArrList = new ArrayList(); //S<sessionId,appName,launchTime,serverDn,ServerAddress,serverPort, serverProtocol>

                             serverSessionInfoArrList.add(sessionId);//sessionId
                             serverSessionInfoArrList.add(appName);//appName
                             serverSessionInfoArrList.add(new Double(lnchTime));//launchTime (sec)
                             serverSessionInfoArrList.add(serverDn);//ServerDN
                             serverSessionInfoArrList.add(viewServerAddress);//ViewServerAddress
                             serverSessionInfoArrList.add(viewServerPort);//viewServerPort
                             serverSessionInfoArrList.add(viewServerProtocol);//viewServerProtocol

                             if (desktopLaunchHash_DD == null) { 
                                 desktopLaunchHash_DD = new Hashtable ();
                             }

                             // For a desktop already present, the new entry is appended to its
                             // existing success list. A new inner table with that list and any
                             // failed list then replaces the old one, so neither list is lost.
                             if (desktopLaunchHash_DD != null && desktopLaunchHash_DD.size() > 0 && desktopLaunchHash_DD.containsKey(desktopName) )
                             {
                                 Hashtable desktpHash = (Hashtable) desktopLaunchHash_DD.get(desktopName);
                                
                                 if (desktpHash != null && desktpHash.size() >0 &&  desktpHash.containsKey("SuccessDesktop") ) 
                                 {
                                     ArrayList succesDesktopInfolst = (ArrayList) desktpHash.get("SuccessDesktop");
                                   
                                     if (succesDesktopInfolst == null) {
                                         succesDesktopInfolst= new ArrayList();
                                     }

                                     succesDesktopInfolst.add(serverSessionInfoArrList);

                                     Hashtable successHst = new Hashtable ();
                                     successHst.put("SuccessDesktop",succesDesktopInfolst );
                                     if (desktpHash.containsKey("FailedDesktop")) {
                                         successHst.put("FailedDesktop", desktpHash.get("FailedDesktop"));
                                     }
                                     desktopLaunchHash_DD.put(desktopName, successHst);

                                 }
                                 else {
                                     // The desktop exists but has no success list yet, for example
                                     // after failures only. A new list is started and the failed
                                     // list is carried over.
                                     ArrayList succesDesktopInfolst = new ArrayList();
                                     succesDesktopInfolst.add(serverSessionInfoArrList);
                                     Hashtable successHst = new Hashtable ();
                                     successHst.put("SuccessDesktop",succesDesktopInfolst );
                                     if (desktpHash != null && desktpHash.containsKey("FailedDesktop")) {
                                         successHst.put("FailedDesktop", desktpHash.get("FailedDesktop"));
                                     }
                                     desktopLaunchHash_DD.put(desktopName, successHst);
                                 }

                             }
                             else {

                                 // First entry for this desktop, whether in this pass or an
                                 // earlier one that freeTest has not cleared.
                                 ArrayList succesDesktopInfolst = new ArrayList();
                                 succesDesktopInfolst.add(serverSessionInfoArrList);

                                 Hashtable desktpHash = new Hashtable ();
                                 desktpHash.put("SuccessDesktop",succesDesktopInfolst );
                                 desktopLaunchHash_DD.put(desktopName, desktpHash);
                             }   //if (desktopLaunchHash_DD.containsKey(desktopName) )
                         } // if (line.indexOf(sessionId) >= 0)

                    } // if (line.indexOf("Session request was successful") >= 0)
                    /** Failed launch line, one of the next lines holds the session id and the exception */
                    else if (line.indexOf("[SessionLaunchContext]") >= 0 && line.indexOf("Desktop=") >= 0 && line.indexOf("Session request failed") >= 0)
                    {
                        if (isDebugOn) {
                            System.out.println("[" + entity + "] Desktop failed line==>"+line);
                        }
                        // The session id is extracted with exactly the same steps as in the
                        // success branch.
                        int lineLen = line.length();
                        String stren = line.substring(line.indexOf("[SessionLaunchContext]")+"[SessionLaunchContext]".length()+1, lineLen);
                        
                        if (stren == null || stren.length() == 0 ) continue;
                        
                        String strr = stren.trim();
                        
                        int indx1=strr.indexOf("(");
                        int indx2=strr.indexOf(")");
                        
                        if ((indx1 < 0) || (indx2 < 0)) continue;
                       
                        String sessionidstr=strr.substring(indx1, indx2+1).trim();
                        
                        if (sessionidstr == null || sessionidstr.length() == 0 ) continue;

                        String sessionId = sessionidstr.substring(sessionidstr.indexOf(":")+1, sessionidstr.indexOf(")")) ;
                        
                        if (sessionId != null) {
                            sessionId=sessionId.trim();
                            if (sessionId.endsWith("]")) {
                                sessionId=sessionId.substring(0, sessionId.length()-1);
                            }
                        }

                        //look for the failure details in the next 6 lines
                        int nextLineIndx = i + 1;
                        // Searches lines i+1 through i+6, stopping at the end of the list; the
                        // outer loop still visits those lines later. The first matching line
                        // records the failure and breaks, so each failure line adds at most one
                        // entry, and if no line in the window matches, nothing is recorded.
                        for (int i2 = nextLineIndx; i2 < nextLineIndx + 6 && i2 < size; i2++) {
                            String failLine = (String) logFilesLines.get(i2);
                            if (failLine == null || failLine.length() == 0) continue;

                            String failLine_trim = failLine.trim();

                            // A candidate must contain the session id, "Desktop=", "Application
                            // launch failed" and "exception was:"; other lines in the window are
                            // passed over.
                            if (!(failLine_trim.indexOf(sessionId) >= 0 && failLine_trim.indexOf("Desktop=") >= 0
                                    && failLine_trim.indexOf("Application launch failed") >= 0
                                    && failLine_trim.indexOf("exception was:") >= 0 && failLine_trim != null
                                    && failLine_trim.length() != 0)) continue;

                            String sessionSpecLine = failLine_trim.trim();

                            int fromIndex = sessionId.length()+1;
                            int toIndex = sessionSpecLine.length();

                            if ((fromIndex < 0) || (toIndex < 0) || (fromIndex > toIndex)) continue;

                            // Same offset rule as the success branch: details begin one character
                            // past the session id.
                            String adtinalInfo = sessionSpecLine.substring(sessionSpecLine.indexOf(sessionId)+fromIndex, toIndex);

                            if (adtinalInfo == null || adtinalInfo.length() == 0) continue;

                            String adtinalInfo_trim = adtinalInfo.trim();

                            int strtindx = adtinalInfo_trim.indexOf("[");
                            int finishindx = adtinalInfo_trim.indexOf("]");

                            if (strtindx < 0 || finishindx <0) continue;

                            String appNamesStr_tr = adtinalInfo_trim.substring(strtindx+1, finishindx);

                            if (appNamesStr_tr == null || appNamesStr_tr.length() == 0) continue;

                            // As on success lines, element 0 is the app and element 1 the desktop.
                            // With fewer than two names this candidate is skipped and the search
                            // goes on to the next line in the window.
                            ArrayList appNamesInfoArrLst = myTokenizer(appNamesStr_tr,",");

                            if (appNamesInfoArrLst == null || appNamesInfoArrLst.size() < 2) continue;
                            String appName = ((String) appNamesInfoArrLst.get(0)).trim();
                            String desktopName = myStrTokonizer(((String) appNamesInfoArrLst.get(1)).trim());

                            if (appName == null || appName.length() == 0 || desktopName == null || desktopName.length() == 0) continue;

                            appName = appName.toLowerCase();
                            desktopName = desktopName.trim();

                            int exceptionIndx = adtinalInfo_trim.indexOf("exception was:");
                            int infoLen = adtinalInfo_trim.length();
                            String exceptionStr = "";
                            if (exceptionIndx >= 0 && exceptionIndx < infoLen) {
                                // Skips the 14 characters of "exception was:" plus one separator
                                // character, and keeps the trimmed rest of the line as the failure
                                // text.
                                exceptionStr = adtinalInfo_trim.substring(exceptionIndx + 15, infoLen).trim();
                            }

                            ArrayList failSessionInfoArrList = new ArrayList(); //F<sessionId,appName,exception>
                            failSessionInfoArrList.add(sessionId);
                            failSessionInfoArrList.add(appName);
                            failSessionInfoArrList.add(exceptionStr);

                            if (desktopLaunchHash_DD == null) {
                                desktopLaunchHash_DD = new Hashtable ();
                            }

                            // Appends to the desktop's failed list while carrying over its success
                            // list, mirroring the success branch; every path here ends the window
                            // search with break.
                            if (desktopLaunchHash_DD != null && desktopLaunchHash_DD.size() > 0 && desktopLaunchHash_DD.containsKey(desktopName) )
                            {
                                Hashtable desktpHash = (Hashtable) desktopLaunchHash_DD.get(desktopName);

                                if (desktpHash != null && desktpHash.size() >0 && desktpHash.containsKey("FailedDesktop"))
                                {
                                    ArrayList failDesktopInfolst = (ArrayList) desktpHash.get("FailedDesktop");

                                    if (failDesktopInfolst == null) {
                                        failDesktopInfolst = new ArrayList();
                                    }

                                    failDesktopInfolst.add(failSessionInfoArrList);

                                    Hashtable failHst = new Hashtable ();
                                    failHst.put("FailedDesktop", failDesktopInfolst);
                                    if (desktpHash.containsKey("SuccessDesktop")) {
                                        failHst.put("SuccessDesktop", (ArrayList) desktpHash.get("SuccessDesktop"));
                                    }
                                    desktopLaunchHash_DD.put(desktopName, failHst);
                                    break;
                                }
                                else {
                                    ArrayList failDesktopInfolst = new ArrayList();
                                    failDesktopInfolst.add(failSessionInfoArrList);
                                    Hashtable failHst = new Hashtable ();
                                    failHst.put("FailedDesktop", failDesktopInfolst);
                                    if (desktpHash != null && desktpHash.size() > 0 && desktpHash.containsKey("SuccessDesktop")) {
                                        failHst.put("SuccessDesktop", (ArrayList) desktpHash.get("SuccessDesktop"));
                                    }
                                    desktopLaunchHash_DD.put(desktopName, failHst);
                                    break;
                                }
                            }
                            else {
                                ArrayList failDesktopInfolst = new ArrayList();
                                failDesktopInfolst.add(failSessionInfoArrList);

                                Hashtable desktpHash = new Hashtable ();
                                desktpHash.put("FailedDesktop", failDesktopInfolst);
                                desktopLaunchHash_DD.put(desktopName, desktpHash);
                                break;
                            }
                        }//for (int i2 = nextLineIndx; ...)
                    } // if (line.indexOf("Session request failed") >= 0)
                }// for each log line

                if (isDebugOn) {
                    System.out.println("[" + entity + "] desktopLaunchHash_DD-->"+desktopLaunchHash_DD);

                }
                // Each desktop yields four values: successful sessions, max launch seconds,
                // average launch seconds and failed sessions. -5 stays in a time slot when no
                // value was computed.
                if (desktopLaunchHash_DD != null && desktopLaunchHash_DD.size() > 0) 
                {
                       double totalNmSessions = 0;
                       double totalNmFailedSession = 0;
                       // Hashtable key enumeration has no defined order, so the order of desktop
                       // rows can vary between runs.
                       Enumeration desktopIter = desktopLaunchHash_DD.keys();

                       while (desktopIter.hasMoreElements()) 
                       {
                           double desktopLaunchTimeSum= 0;
                           double avrgDesktopLaunchTime= -5;
                           // Starting at -5 means any recorded time, including 0 from an unparsed
                           // entry, replaces it. Every desktop with at least one success therefore
                           // gets a max and an entry in maxTimeLaunchDesktopHash_DD.
                           double maxDesktopLaunchTime= -5;
                           double desktopNmSessions= 0;
                           double desktopNmFailedSession = 0;
                           String desktopName = (String) desktopIter.nextElement();
                          
                           if (desktopName == null || desktopName.length() == 0) continue;
                          
                           Hashtable desktpHashDD = (Hashtable) desktopLaunchHash_DD.get(desktopName);
                           // Desktops whose inner table is empty are skipped and get no row.
                           if (desktpHashDD == null || desktpHashDD.size() == 0) continue;
                           
                           if (desktpHashDD != null && desktpHashDD.size() >0 &&  desktpHashDD.containsKey("SuccessDesktop")) {
                               ArrayList successDesktpArrLst = (ArrayList) desktpHashDD.get("SuccessDesktop");//S<sessionId,appName,launchTime,serverDn,ServerAddress,serverPort, serverProtocol>
                                if ( successDesktpArrLst != null &&  successDesktpArrLst.size() > 0) {
                                    // The session count is the size of the success list, including
                                    // entries whose time stayed 0.
                                    desktopNmSessions = successDesktpArrLst.size();

                                    //we loop through it to find the sum of the launch times of the successful sessions
                                    //and the max launch time for all the sessions
                                    //the session with the max launch time is kept for the report
                                    for (int i2 = 0; i2< successDesktpArrLst.size(); i2++) {
                                         ArrayList successDesktpArrLst_i = (ArrayList) successDesktpArrLst.get(i2);
                                         if (successDesktpArrLst_i != null && successDesktpArrLst_i.size() >=7 ) {

                                             double launchTime_iInArr = ((Double)successDesktpArrLst_i.get(2)).doubleValue();
                                             desktopLaunchTimeSum= desktopLaunchTimeSum+launchTime_iInArr;

                                             // The strict comparison keeps the earliest of equal
                                             // maxima, and the stored value is the whole
                                             // seven-element entry, not just the time.
                                             if (launchTime_iInArr > maxDesktopLaunchTime) {
                                                 maxDesktopLaunchTime=launchTime_iInArr;
                                                 maxTimeLaunchDesktopHash_DD.put(desktopName, successDesktpArrLst_i);
                                             }

                                         }
                                    }//for (int i2 = 0; i2< successDesktpArrLst.size(); i2++)

                                 
                                }//if ( successDesktpArrLst != null &&  successDesktpArrLst.size() > 0)
                           }//if (desktpHashDD != null && desktpHashDD.size() >0 &&  desktpHashDD.containsKey("SuccessDesktop"))
                           
                           if (desktpHashDD != null && desktpHashDD.containsKey("FailedDesktop")) {
                              
                               ArrayList failDesktpArrLst = (ArrayList) desktpHashDD.get("FailedDesktop");//F<sessionId,appName,exception>
                                if ( failDesktpArrLst != null &&  failDesktpArrLst.size() > 0) {

                                     // The failed count is the size of the failed list; failures
                                     // carry no time, so they never affect max or average.
                                     desktopNmFailedSession = failDesktpArrLst.size();
                                }
                                
                           }

                           // The average divides the summed seconds by all successful sessions,
                           // including zero-time ones; times 2.0, 4.0 and 0 give 6.0 / 3 = 2.0.
                           // When the sum is 0 the average stays -5.
                           if (desktopLaunchTimeSum > 0 && desktopNmSessions > 0) {

                               avrgDesktopLaunchTime = desktopLaunchTimeSum / desktopNmSessions;
                               
                               
                           }


                           ArrayList measureList = new ArrayList();

                           // Example row: successes at 2.0 and 4.0 seconds plus one failure give
                           // [2, 4.0, 3.0, 1]; a desktop with only n failures gives [0, -5, -5,
                           // n].
                           measureList.add(new Double(desktopNmSessions));
                           measureList.add(new Double(maxDesktopLaunchTime));
                           measureList.add(new Double(avrgDesktopLaunchTime));
                           measureList.add(new Double(desktopNmFailedSession));

                           // The running totals add only positive counts, which feed the Total row
                           // built after the loop.
                           if (desktopNmSessions > 0) totalNmSessions =totalNmSessions+ desktopNmSessions;
                           if (desktopNmFailedSession > 0) totalNmFailedSession = totalNmFailedSession+desktopNmFailedSession;

                           if (isDebugOn) {
                               System.out.println("[" + entity + "] desktopName==>"+desktopName+" measureList-->"+measureList);


                           }


                           // The desktop name is the key of its measure row.
                           addNewMeasure(desktopName , measureList);



                      }// while (desktopIter.hasMoreElements())
                     

                       //prepare list for Total Measure for all desktops
                       ArrayList totalmeasureList = new ArrayList();
                       // Total sums the session and failure counts over all desktops; its time
                       // slots are -5 because max and average are not combined across desktops.
                       totalmeasureList.add(new Double(totalNmSessions));
                       totalmeasureList.add(new Double(-5));// maxDesktopLaunchTime
                       totalmeasureList.add(new Double(-5));//avrgDesktopLaunchTime
                       totalmeasureList.add(new Double(totalNmFailedSession));
                       
                       addNewMeasure("Total",totalmeasureList);
                      

                      if (isDebugOn) {

                           System.out.println("[" + entity + "] maxTimeLaunchAppHash_DD-->"+maxTimeLaunchDesktopHash_DD);
                       }

                  }
                  else {
                         //prepare list for Total Measure for all desktops
                         ArrayList totalmeasureList = new ArrayList();
                         // Reached when lines were read but no launch was recorded; Total is
                         // reported with zero counts and -5 times.
                         totalmeasureList.add(new Double(0));
                         totalmeasureList.add(new Double(-5));//maxDesktopLaunchTime
                         totalmeasureList.add(new Double(-5));//avrgDesktopLaunchTime
                         totalmeasureList.add(new Double(0));
                        

                       if (isDebugOn) {
                            System.out.println("[" + entity + "] if desktopLaunchHash_DD null, so report only total -->"+totalmeasureList);
                        }

                       addNewMeasure("Total",totalmeasureList);
                        
                  }

            }
            else {  //report only the total when there are no log lines


                  //prepare list for Total Measure for all desktops
                    ArrayList totalmeasureList = new ArrayList();
                    // Null or empty input still adds a Total row with zero counts and -5 times.
                    totalmeasureList.add(new Double(0));
                    totalmeasureList.add(new Double(-5));//maxDesktopLaunchTime
                    totalmeasureList.add(new Double(-5));//avrgDesktopLaunchTime
                    totalmeasureList.add(new Double(0));
                  

                  if (isDebugOn) {
                       System.out.println("[" + entity + "] if log list null, so report only total-->"+totalmeasureList);
                   }

                  addNewMeasure("Total",totalmeasureList);

            }
        } // try 
        catch (Exception e) 
        {
            // Any runtime error in parsing or aggregation lands here, so rows not yet added in
            // this pass are dropped, while rows already passed to addNewMeasure remain.
            e.printStackTrace();
            String exceptionAsString = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity, exceptionAsString);
        }

    }// end readLogFile method



    public static void main(String[] args) 
    {
        // Builds the test from the command-line arguments and runs one pass with an empty
        // dynamic-info table.
        HrznDesktopTest rTest = new HrznDesktopTest(args);

        Hashtable tmp = new Hashtable();

        rTest.computeMeasures(tmp);


    }//end main method


}//end class
