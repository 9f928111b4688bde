/*
 * Polls a Salesforce org through the partner SOAP API once per measurement cycle and reports four
 * measures with per-user detail rows: failed logins, frozen users, password-locked users and users
 * with sessions in the current window. computeMeasures drives each cycle: login opens
 * userConnection, getLoginUser reads AuthSession records in the window and pulls LoginHistory for
 * each new user through getLoginHistory, a UserLogin query yields frozen and locked users, and
 * logout closes the connection in a finally block. State carried between cycles lives in isFirst,
 * lastTestEndTime, prevMeasures, userIdMap and userTimeZone, while the detail lists and userList
 * fill up during cycles and are emptied by freeTest. Detail rows are fieldSep-joined strings with
 * -5 in unused columns.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Relies on measurePeriod, entity, getValueForParam, logToErrorFile and addNewMeasure from
 * GenericTest; one instance keeps its baseline state across repeated computeMeasures calls.
 */
public class SfUserLoginTest extends GenericTest {

    /**
     * Opened by login at the start of each computeMeasures call and closed by logout in its
     * finally block; every query in the class goes through it, so the helper methods only work
     * while computeMeasures is running.
     */
    private PartnerConnection userConnection;

	/**
	 * Names of users already handled by getLoginUser; a name found here is skipped, so each user
	 * yields at most one current-session row and one LoginHistory lookup until freeTest replaces
	 * the list.
	 */
	private ArrayList userList = new ArrayList();
    //Salesforce username and password
    private String username = "";
    /**
     * Read from the "password" parameter; login sends it joined with security_token when that
     * token is usable.
     */
    private String password = "";
    /**
     * Optional; an empty value or "NULL" or "none" in any case means login appends nothing to the
     * password.
     */
    private String security_token = "";
	
	//Whether this is the first run of the test
    private boolean isFirst = true;
	
	//Timezone of the user
    private String userTimeZone = null;
    /**
     * Wall-clock millis at the end of the last successful cycle; getLoginUser starts the next
     * query window here. Zero until the first cycle completes.
     */
    public long lastTestEndTime = 0;
   
    /**
     * Baseline from the previous cycle under the keys frozenCount, pwdCount, ddFrozenLogin and
     * ddPwdLogin, used to turn the org-wide UserLogin totals into per-cycle increases.
     */
    public Hashtable prevMeasures = new Hashtable();
	
    //Map between user id and user name
    Hashtable userIdMap = new Hashtable();
	
	//Field separator
    private static String fieldSep = new String("");
    /**
     * Lock for the one-time setup of the static fieldSep in the constructor; being static it is
     * shared by every instance.
     */
    private static String sync0 = new String("x");
    
    /**
     * Failed-login rows taken from getLoginUser's FailedLogin list; each is the user name followed
     * by the 21 columns built in getLoginHistory.
     */
    public ArrayList ddFailureLogin = new ArrayList();
    /**
     * Rows from getSfUser for users whose UserLogin record is frozen; new rows are appended to
     * whatever the list already holds, and freeTest empties it.
     */
    public ArrayList ddFrozenLogin = new ArrayList();
    /**
     * Rows from getSfUser for users whose UserLogin record is password-locked, handled the same
     * way as ddFrozenLogin.
     */
    public ArrayList ddPwdLogin = new ArrayList();
    /**
     * Rows for sessions counted in the current window, from getLoginUser's CurrentLogin list; left
     * as it was when that list is absent.
     */
    public ArrayList ddRecentLogin = new ArrayList();

    /**
     * Reads the credentials from the test parameters; a blank, "NULL" or "none" email or password
     * is logged and the constructor returns early, but the value has already been stored, so login
     * still uses it.
     */
    public SfUserLoginTest(String args[]) {
       super(args);
	   this.isNewDynamicInfoTest = true;
	   this.needAgentlessDD = true;
       // Double-checked setup of the shared fieldSep: the outer test skips locking once the
       // separator is known, and the inner test keeps a thread that waited on sync0 from reading
       // it a second time.
       if(fieldSep.equals("")) {
          synchronized(sync0) {
             if(fieldSep.equals("")) {
                EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                fieldSep = egTesterInfo.getDDSeparator1();
             }
          }
       }
	   // The email parameter is both the login name and the key changeToUserTimezone matches
	   // against User.Email to find the display time zone.
	   this.username = getValueForParam("email");
	   this.password = getValueForParam("password");
       this.security_token = getValueForParam("security_token");
       
       if (this.username == null || (this.username.trim()).length() == 0 || this.username.equalsIgnoreCase("NULL") || (this.username).equalsIgnoreCase("none")) {
             logToErrorFile("Error", this.entity, "Salesforce : User Name is not valid ..");
             return;
       }
        if (this.password == null || (this.password.trim()).length() == 0 || this.password.equalsIgnoreCase("NULL") || (this.password).equalsIgnoreCase("none")) {
             logToErrorFile("Error", this.entity, "Salesforce : Password is not valid ..");
             return;
       }
    }

    //Reports current logins, failed logins, frozen logins and
    //password-locked logins.
    @Override
    public void computeMeasures(Hashtable config){
        try{
            // All measurement work happens only when the connection opens; if login fails nothing
            // is reported for this cycle, though logout still runs in finally.
            if(this.login()) {
                ArrayList measureList = new ArrayList();

                Hashtable htAcc = new Hashtable();
                
                // total ends up holding the failed-login count and useCount the current-session
                // count; all four values are reported as doubles.
                double total = 0.0;
                double useCount=0.0;
                double freezedCount=0.0;
                double pwdCount=0.0;
                
                // Keys come only from getLoginUser, so an empty table (it failed part way) leaves
                // zero counts and the two detail lists as they were.
                Hashtable successLoginHT = this.getLoginUser();
                if(successLoginHT != null && successLoginHT.size() > 0){
                   if(successLoginHT.containsKey("CurrentCount")){
                      useCount = (successLoginHT.get("CurrentCount") == null) ? 0.0 : ((Double) successLoginHT.get("CurrentCount")).doubleValue();
                   }
                   if(successLoginHT.containsKey("CurrentLogin")){
                      this.ddRecentLogin = (ArrayList) successLoginHT.get("CurrentLogin");
                   } 
                   
                   if(successLoginHT.containsKey("FailedCount")){
                      total = (successLoginHT.get("FailedCount") == null) ? 0.0 : ((Double) successLoginHT.get("FailedCount")).doubleValue();
                   }
                   if(successLoginHT.containsKey("FailedLogin")){
                      this.ddFailureLogin = (ArrayList) successLoginHT.get("FailedLogin");
                   }
                }
                
                // UserLogin is read with no time filter, so these are org-wide totals; the
                // baseline logic below turns them into increases per cycle.
                QueryResult lockedresult = this.userConnection.query("SELECT  UserId, IsFrozen, IsPasswordLocked FROM UserLogin");
                if(lockedresult.getSize() > 0) {
                    SObject[] logins = lockedresult.getRecords();
                    SObject so;
                    for (int j = 0; j < logins.length; j++) {
                        so = logins[j];
                        
                        // The flags come back from getField as strings and are compared with
                        // "true" ignoring case; a null flag counts as false.
                        String userId = (String)so.getField("UserId");
                        String isFreezed = (String)so.getField("IsFrozen");
                        String isPwdLocked = (String)so.getField("IsPasswordLocked");
                        // The lookup runs for every UserLogin record, flagged or not, and its
                        // 21-column row, or null if the lookup failed, is what gets added to the
                        // detail lists.
                        String email = getSfUser(userId, true);

                        if(isFreezed != null && isFreezed.equalsIgnoreCase("true")){
                            freezedCount = freezedCount + 1;
                            this.ddFrozenLogin.add(email);
                        }
                        if(isPwdLocked != null && isPwdLocked.equalsIgnoreCase("true")){
                            pwdCount = pwdCount + 1;
                            this.ddPwdLogin.add(email);
                        }
                     }
                }
                    // From the second cycle on, counts become increases over the stored baseline,
                    // clamped at zero, and the baseline is overwritten with the raw count.
                    // Example: baseline 3 frozen, now 5, so 2 is reported and 5 stored; baseline
                    // 5, now 4, so 0 is reported and 4 stored. The first cycle, or an empty
                    // baseline, takes the else branch and only records the baseline.
                    if(!this.isFirst && this.prevMeasures != null && this.prevMeasures.size() > 0){
                        if(this.prevMeasures.containsKey("frozenCount")){
                            double prevFreezCount = ((Double) this.prevMeasures.get("frozenCount")).doubleValue();
                            double freezedDelta = freezedCount - prevFreezCount;
                            freezedDelta = (freezedDelta > 0) ? freezedDelta : 0.0;
                            this.prevMeasures.put("frozenCount", new Double(freezedCount));
                            freezedCount = freezedDelta;
                        }                    
                        if(this.prevMeasures.containsKey("pwdCount")){
                            double prevPwdCount = ((Double) this.prevMeasures.get("pwdCount")).doubleValue();
                            double pwdDelta = pwdCount - prevPwdCount;
                            pwdDelta = (pwdDelta > 0) ? pwdDelta : 0.0;
                            this.prevMeasures.put("pwdCount", new Double(pwdCount));
                            pwdCount = pwdDelta;
                        }                    
                        // Runs only when a baseline list is stored and ddFrozenLogin is non-empty;
                        // otherwise the stored list stays as it was and ddFrozenLogin is reported
                        // unfiltered.
                        if(this.prevMeasures.containsKey("ddFrozenLogin") && this.ddFrozenLogin != null && this.ddFrozenLogin.size() > 0){
                            ArrayList prevDDFreezed = (ArrayList) this.prevMeasures.get("ddFrozenLogin");
                            ArrayList tmpDDFreezed = new ArrayList();
                            if(prevDDFreezed != null && prevDDFreezed.size() > 0){
                                // For each stored entry, every current entry that differs from it
                                // ignoring case is copied; with stored [a] and current [a, b] the
                                // result is [b]. Null current entries are dropped.
                                for(int l = 0; l < prevDDFreezed.size(); l++){
                                    String prevStr = (String) prevDDFreezed.get(l);
                                    for(int m = 0; m < this.ddFrozenLogin.size(); m++){
                                        String currStr = (String) this.ddFrozenLogin.get(m);
                                        if(currStr != null && ! (currStr.equalsIgnoreCase(prevStr))){
                                            tmpDDFreezed.add(new String(currStr));
                                        }
                                    }
                                }
                            }
                            // The unfiltered current list becomes the new baseline before the
                            // filtered copy replaces ddFrozenLogin, so the next cycle compares
                            // against the full list.
                            if(this.ddFrozenLogin != null && this.ddFrozenLogin.size() > 0){
                                this.prevMeasures.put("ddFrozenLogin", this.ddFrozenLogin);
                            }
                            
                            if(tmpDDFreezed != null ){
                                this.ddFrozenLogin = (ArrayList) tmpDDFreezed.clone();
                            }else{
                                this.ddFrozenLogin = null;
                            }
                        }
                        // Same filtering and baseline update as for frozen users, applied to the
                        // password-locked rows.
                        if(this.prevMeasures.containsKey("ddPwdLogin") && this.ddPwdLogin != null && this.ddPwdLogin.size() > 0){
                            ArrayList prevDDPWDLocked = (ArrayList) this.prevMeasures.get("ddPwdLogin");
                            ArrayList tmpDDPWDLocked = new ArrayList();
                            if(prevDDPWDLocked != null && prevDDPWDLocked.size() > 0){
                                for(int l = 0; l < prevDDPWDLocked.size(); l++){
                                    String prevStr = (String) prevDDPWDLocked.get(l);
                                    for(int m = 0; m < this.ddPwdLogin.size(); m++){
                                        String currStr = (String) this.ddPwdLogin.get(m);
                                        if(currStr != null && ! (currStr.equalsIgnoreCase(prevStr))){
                                            tmpDDPWDLocked.add(new String(currStr));
                                        }
                                    }
                                }
                            }
                            if(this.ddPwdLogin != null && this.ddPwdLogin.size() > 0){
                                this.prevMeasures.put("ddPwdLogin", this.ddPwdLogin);
                            }
                            
                            if(tmpDDPWDLocked != null){
                                this.ddPwdLogin = (ArrayList) tmpDDPWDLocked.clone();
                            }else{
                                this.ddPwdLogin = null;
                            }
                        }
                        
                    }else{
                        // Baseline only: stores the raw counts and any non-empty detail lists so
                        // the next cycle has values to subtract from.
                        this.prevMeasures.put("frozenCount", new Double(freezedCount));
                        this.prevMeasures.put("pwdCount", new Double(pwdCount));
                        if(this.ddFrozenLogin != null && this.ddFrozenLogin.size() > 0)
                            this.prevMeasures.put("ddFrozenLogin", this.ddFrozenLogin);
                        if(this.ddPwdLogin != null && this.ddPwdLogin.size() > 0)
                            this.prevMeasures.put("ddPwdLogin", this.ddPwdLogin);
                                
                    }
                    if(this.isFirst){
						//suppress this data
                        freezedCount = -5;
                        // With both counts set to -5 and the lists emptied, the first cycle
                        // reports no frozen or locked rows; failed logins and current sessions are
                        // not suppressed.
                        pwdCount = -5;
                        this.ddFrozenLogin = new ArrayList();
                        this.ddPwdLogin = new ArrayList();
                    }

                //Measures
                measureList.add(new Double(total));
                // The list order fixes which value is which: failed logins (added just above),
                // frozen, password-locked, then current sessions.
                measureList.add(new Double(freezedCount));
                measureList.add(new Double(pwdCount));
                measureList.add(new Double(useCount));
                
                this.addNewMeasure(measureList);
                // Stamps the end of this cycle as the next window's start; it is reached only
                // after a successful login, so failed cycles leave the window anchored at the last
                // good run. Later cycles stamp one millisecond past the current time.
                if(this.isFirst){
                    this.lastTestEndTime = System.currentTimeMillis();              
                    this.isFirst = false;
                }else{
                    this.lastTestEndTime = System.currentTimeMillis() + 1;
                }
             }
        }
        catch(ConnectionException e){
        }catch (Exception e) {
            // API connection errors are swallowed without a log entry and other exceptions are
            // logged with their stack trace; an error thrown before addNewMeasure means nothing is
            // reported for the cycle.
            String st = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", this.entity, st);
        }   finally{
            // logout checks for a null connection and swallows its own errors, so this cannot
            // throw out of the finally block.
            logout();
        }

    }

    /**
     * Looks up one user by Id. With hasDD true it returns a 21-column row of twelve -5 columns,
     * first name, last name, email, country, then five -5 columns; with hasDD false it returns
     * only the Name field. Returns null when no user matches or the query throws, and connection
     * errors are not logged.
     */
    private String getSfUser(String userId, boolean hasDD){
        String userName = null;
        try {
           String query;
           if(hasDD){
              // The Id sits between single quotes in the SOQL text; each query shape selects only
              // the fields its branch reads below.
              query = "SELECT LastName, FirstName, Country, Email FROM User WHERE Id='"+userId+"'";
           }else{
              query = "SELECT Id, Name FROM User WHERE Id='"+userId+"'";
           }
           
           QueryResult users = this.userConnection.query(query);
           
           if(users != null && users.getSize() > 0){
              SObject[] qResult = users.getRecords();
              // Only the first matching record is used.
              SObject sObj = qResult[0];
              if(hasDD){
                 String email = (String)sObj.getField("Email");
                 String country = (String)sObj.getField("Country");
                 String lName = (String)sObj.getField("LastName");
                 String fName = (String)sObj.getField("FirstName");
                                  
                 //missing values are shown as "-"
                 email = (email != null && ! email.equalsIgnoreCase("null")) ? email   : "-";
                 country = (country != null && ! country.equalsIgnoreCase("null")) ? country : "-";
                 lName = (lName != null && ! lName.equalsIgnoreCase("null")) ? lName   : "-";
                 fName = (fName != null && ! fName.equalsIgnoreCase("null")) ? fName  : "-";
                 // -5 fills the columns this row does not use, keeping it the same 21-column width
                 // as the rows built in getLoginHistory and getLoginUser.
                 String naValue  = "-5";
                 String sfDD = naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + fName + fieldSep + lName + fieldSep + email + fieldSep + country + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue;
                 userName = sfDD;
              }else{
                 userName = (String)sObj.getField("Name");
              }
           }
           
        } catch (ConnectionException ce) {
           
        } catch (Exception e) {
              String st = EgInstallInfo.getStackTraceAsString(e);
              logToErrorFile("Error", this.entity, st);
        }
        
        return userName;
    }

    /**
     * Returns one "status^row" string per LoginHistory record of the user strictly between
     * fromTime and toTime, newest first, or an empty list when nothing matches or the query fails.
     * The bounds go into the SOQL unquoted; getLoginUser passes the raw LastModifiedDate string as
     * fromTime and a convertToUTCtime result as toTime.
     */
    private ArrayList getLoginHistory(String id, String fromTime, String toTime){
       // The trailing z pattern letter parses a zone name, which is why each timestamp's Z suffix
       // is rewritten to " UTC" before parsing.
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
       ArrayList tmpList = new ArrayList();
       
       String query = "SELECT UserId, LoginTime, LoginType, SourceIp, LoginUrl, Browser, Platform, Status, Application, ClientVersion, ApiType, ApiVersion FROM LoginHistory WHERE UserId ='"+id+"' AND LoginTime > "+fromTime+" AND LoginTime < "+toTime+" ORDER BY LoginTime DESC NULLS LAST";
       try {
      	     QueryResult loginHistory = this.userConnection.query(query);
      	     // Only the first batch of records is read here; unlike getLoginUser there is no
      	     // queryMore loop.
      	     if(loginHistory != null && loginHistory.getSize() > 0){
              	     SObject[] historyQ = loginHistory.getRecords();
              	     for(int j = 0; j < historyQ.length; j++){
                  	      SObject sObj = historyQ[j];
                 	      String loginTime = (String)sObj.getField("LoginTime");
                  	     String sourceIp  = (String)sObj.getField("SourceIp");
                 	      String loginType = (String)sObj.getField("LoginType");
                  	     String status = (String)sObj.getField("Status");
                 	      String browser = (String)sObj.getField("Browser");
                  	     String platform = (String)sObj.getField("Platform");
                  	     String application = (String)sObj.getField("Application");
                  	     String clientVer = (String)sObj.getField("ClientVersion");
                  	     String apiType = (String)sObj.getField("ApiType");
                  	     String apiVer = (String)sObj.getField("ApiVersion");
                  	     String url = (String)sObj.getField("LoginUrl");
                      Date loginDate = null;
                      String naValue = "-5";
                       
                      String uiLoginDate = "";
                      // A missing timestamp, or the text "null", shows as "-"; otherwise it is
                      // parsed as UTC and re-rendered in the user's time zone, keeping the " UTC"
                      // form when no time zone is known.
                      if(loginTime != null && ! loginTime.equalsIgnoreCase("null")){
                         uiLoginDate = replace(loginTime, "Z", " UTC");
                         loginDate = sdf.parse(uiLoginDate);
                         String userDate = changeToUserTimezone(loginDate);
                         if(userDate != null){
                            uiLoginDate = userDate;
                         }
                      }else{
                         uiLoginDate = "-";
                      }
                       
                      // The other fields follow the same rule, null or "null" becoming "-"; the
                      // row then holds these eleven values followed by ten -5 columns, 21 in all.
                      sourceIp = (sourceIp != null && ! sourceIp.equalsIgnoreCase("null")) ? sourceIp   : "-";
                      loginType = (loginType != null && ! loginType.equalsIgnoreCase("null")) ? loginType   : "-";
                      status = (status != null && ! status.equalsIgnoreCase("null")) ? status : "-";
                      browser = (browser != null && ! browser.equalsIgnoreCase("null")) ? browser : "-";
                      platform = (platform != null && ! platform.equalsIgnoreCase("null")) ? platform : "-";
                      application = (application != null && ! application.equalsIgnoreCase("null")) ? application : "-";
                      clientVer = (clientVer != null && ! clientVer.equalsIgnoreCase("null")) ? clientVer : "-";
                      apiType = (apiType != null && ! apiType.equalsIgnoreCase("null")) ? apiType : "-";
                      apiVer = (apiVer != null && ! apiVer.equalsIgnoreCase("null")) ? apiVer : "-";
                      url = (url != null && ! url.equalsIgnoreCase("null")) ? url : "-";
                       
                       // sourceIP, loginType, login time, status, browser, platform, application, clientVer, apiType, apiVer, loginUrl
                                 String sfDD = sourceIp + fieldSep + loginType + fieldSep + uiLoginDate + fieldSep + status + fieldSep + browser + fieldSep + platform + fieldSep + application + fieldSep + clientVer + fieldSep + apiType + fieldSep + apiVer + fieldSep + url + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue; 
                       
                      // entries are stored as "status^details"
                      tmpList.add(status + "^" + sfDD);
                      String msgStr = "";
                  }
               }
        } catch (ConnectionException ce) {
        } catch (Exception e) {
              String st = EgInstallInfo.getStackTraceAsString(e);
              logToErrorFile("Error", this.entity, st);
        }
        // The status prefix before "^" lets getLoginUser count non-Success entries without
        // reparsing the row.
        return tmpList;
    }

    /**
     * Finds sessions in the current measurement window and returns a table with CurrentCount and
     * FailedCount as Doubles, plus CurrentLogin and FailedLogin lists when they are non-empty. The
     * puts happen at the end, so an exception leaves the table empty.
     */
    private Hashtable getLoginUser(){
       Hashtable loginUser = new Hashtable();
       ArrayList currentLogins = new ArrayList();
       ArrayList failedLogins = new ArrayList();
       int useCount = 0;
       int failedCount = 0;
       SimpleDateFormat sdfNow = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
       SimpleDateFormat sdfUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
       SimpleDateFormat sdfUTC2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
       try {
        Date previous = null;
        Date current = null;
        
        // First cycle: the window is the measurePeriod ending now. Later cycles: it starts at
        // lastTestEndTime and runs measurePeriod forward.
        if(this.isFirst){
            current = new Date();
           Calendar calInit = Calendar.getInstance();
           calInit.setTime(current);
           // measurePeriod is in milliseconds; dividing by 1000 and casting to int gives whole
           // seconds for Calendar.add, so 300000 ms gives 300 seconds and 90500 ms gives 90.
           calInit.add (Calendar.SECOND, -(int) (measurePeriod/1000));
           previous = calInit.getTime();
          
        }else{
              previous = new Date(lastTestEndTime);
              
              Calendar cal = Calendar.getInstance();
              cal.setTime(previous);
              cal.add(Calendar.SECOND, (int) (measurePeriod/1000));
              
              current = cal.getTime();
           
        }
           
          // A session qualifies when created after the window start and last modified before the
          // window end; both bounds are UTC literals from convertToUTCtime, and the most recently
          // modified sessions come first.
          String query = "SELECT Id, UsersId, CreatedDate, LastModifiedDate, NumSecondsValid, UserType, SourceIp, LoginType, SessionType, ParentId from AuthSession WHERE CreatedDate > "+this.convertToUTCtime(previous)+" AND LastModifiedDate < "+this.convertToUTCtime(current)+" ORDER BY LastModifiedDate DESC NULLS LAST";
           QueryResult logins = userConnection.query(query);
           if(logins != null && logins.getSize() > 0){
              boolean done = false;
              // Pages through the results: after each batch queryMore fetches the next one with
              // the locator, until isDone reports the last batch.
              while(! done){
                  SObject[] qLogins = logins.getRecords();
             
                  for(int j = 0; j < qLogins.length; j++){
                      SObject sObj = qLogins[j];
                      String loginId = (String)sObj.getField("Id");
                      String loginUserId = (String)sObj.getField("UsersId");
                      String loginTimeStr = (String)sObj.getField("CreatedDate");
                      String lastModifiedTime = (String)sObj.getField("LastModifiedDate");
                      String sessionSecValid = (String)sObj.getField("NumSecondsValid");
                      String userType = (String)sObj.getField("UserType");
                      String sourceIp = (String)sObj.getField("SourceIp");
                      String loginType  = (String)sObj.getField("LoginType");
                      String sessionType  = (String)sObj.getField("SessionType");
                      String sessionId  = (String)sObj.getField("ParentId");
                                         
                      Date loginDate = null;
                      Date lastModified = null;
                      Date logoutDate = null;
                      if(loginTimeStr != null){
                         // Z is rewritten to " UTC" so sdfUTC2's zone pattern parses the value as
                         // UTC.
                         loginDate = sdfUTC2.parse(replace(loginTimeStr, "Z", " UTC"));
                      }
                      if(lastModifiedTime != null){
                         lastModified = sdfUTC2.parse(replace(lastModifiedTime, "Z", " UTC"));
                      }
                      
                         String userName;
                      // userIdMap caches Id to name across cycles; a null or "null" name is not
                      // cached, so that lookup is retried next time.
                      if(this.userIdMap.containsKey(loginUserId)){
                         userName = (String) this.userIdMap.get(loginUserId);
                      }else{
                         userName = this.getSfUser(loginUserId, false);
                         if(userName != null && ! (userName).equalsIgnoreCase("null")){
                            this.userIdMap.put(loginUserId, userName);
                         }
                      }
                        
                      // Only the first session seen for each user name is processed; with results
                      // newest first that is the user's most recently modified session, and the
                      // name stays in userList until freeTest.
                      if(userList == null || (! userList.contains(userName))) {
                         userList.add(userName);
                          String loginTime = "";

                         // session ends NumSecondsValid seconds after the last modification
                         if(lastModified != null){
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(lastModified);
                            // Logout time is last modification plus NumSecondsValid seconds; a
                            // session modified at 10:00:00 with 7200 seconds valid ends at
                            // 12:00:00.
                            cal.add(Calendar.SECOND, Integer.parseInt(sessionSecValid));
                            logoutDate = cal.getTime();
                         }
                          
                         // A session counts as current when its creation or last modification
                         // falls strictly inside the window; each counted user adds one to
                         // useCount and one 21-column row with thirteen -5 columns between login
                         // type and user type, times shown in the user's time zone.
                         if((loginDate.after(previous) && loginDate.before(current)) || (lastModified.after(previous) && lastModified.before(current))){
                            useCount = useCount + 1;
                             
                            loginTime = changeToUserTimezone(loginDate);
                            String lastModifiedStr = changeToUserTimezone(lastModified);
                            String logoutTime = changeToUserTimezone(logoutDate);
                               
                            String naValue = "-5";
                          // user name, ip, login type, unused columns, user type, session type, login time, last modified time, logout time
                            String sfDD = userName + fieldSep + sourceIp + fieldSep + loginType + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + naValue + fieldSep + userType + fieldSep + sessionType + fieldSep + loginTime + fieldSep + lastModifiedStr + fieldSep + logoutTime;
                            currentLogins.add(sfDD);
                         }
                          
                         ArrayList tmpList = new ArrayList();
                         // Login history is fetched for every newly seen user, even one whose
                         // session was not counted above, over the span from the session's last
                         // modification to its computed logout time.
                         tmpList = this.getLoginHistory(loginUserId, lastModifiedTime, this.convertToUTCtime(logoutDate));
                         if(tmpList != null && tmpList.size() > 0){
                            for(int k = 0; k < tmpList.size(); k++){
                                String bInfoStr = (String) tmpList.get(k);
                                // Splits each entry at its first ^, puts the user name before the
                                // row, and keeps it as a failed login when the trimmed status is
                                // anything other than Success, ignoring case.
                                String status = bInfoStr.substring(0, bInfoStr.indexOf("^"));
                                bInfoStr = userName + fieldSep + bInfoStr.substring(bInfoStr.indexOf("^") + 1);
                               if(! ((status).trim()).equalsIgnoreCase("Success")){
                                     failedCount = failedCount + 1;
                                  failedLogins.add(bInfoStr);
                               }
                            }
                         }   
                      }
                    
                      
                  }
                  
                  if(logins != null && logins.isDone()) {
                    done = true;
                  }else{
                      logins = userConnection.queryMore(logins.getQueryLocator());
                    }
              }
           }
          // Counts are stored as Doubles because computeMeasures reads them back through
          // Double.doubleValue.
          loginUser.put("CurrentCount", new Double(useCount));
          if(currentLogins != null && currentLogins.size() > 0){
             loginUser.put("CurrentLogin", currentLogins);
          }
          loginUser.put("FailedCount", new Double(failedCount));
          if(failedLogins != null && failedLogins.size() > 0){
             loginUser.put("FailedLogin", failedLogins);
          } 
           
       } catch (ConnectionException ce) {
       } catch (Exception e) {
              String st = EgInstallInfo.getStackTraceAsString(e);
              logToErrorFile("Error", this.entity, st);
        }
        return loginUser;
    }

    /**
     * Formats a date as dd-MM-yyyy HH:mm:ss in the time zone of the configured user. The zone ID
     * is fetched once by matching User.Email against the configured email and cached in
     * userTimeZone; if no user matches it stays null and the query repeats on the next call.
     * Returns null for a null date, when no zone is known, or on error.
     */
    private String changeToUserTimezone(Date cDate){
        String tzDate = null;
      try{
          if(this.userTimeZone == null){
              QueryResult rs = this.userConnection.query("select TimeZoneSidKey from User where Email='"+escapeSoql(this.username)+"'");
              if(rs != null && rs.getSize() > 0){
                 SObject object = rs.getRecords()[0];
                 this.userTimeZone = (String)object.getField("TimeZoneSidKey");
              }
          }
        if(cDate != null && this.userTimeZone != null && this.userTimeZone.length() > 0){
           SimpleDateFormat sdf;
           sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
           
           // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an
           // unexpected TimeZoneSidKey gives GMT times rather than an error.
           TimeZone tzCurrent = TimeZone.getTimeZone(this.userTimeZone);
          Date nowDate = new Date();
           try{
              sdf.setTimeZone(tzCurrent);
              tzDate = sdf.format(cDate);
           }catch (Exception e) {
              String st = EgInstallInfo.getStackTraceAsString(e);
              logToErrorFile("Error", this.entity, st);
           }
        }
     } catch (ConnectionException ce) {
     } catch (Exception e) {
        String st = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("Error", this.entity, st);
     }   
     return tzDate;
    }

    //Escapes backslashes and single quotes for use inside a SOQL string literal
    private String escapeSoql(String value){
        // For example O'Brien becomes O\'Brien and each backslash is doubled; backslashes are
        // escaped first so the ones added before quotes are not doubled again.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

  //Connect to salesforce
    private boolean login(){
        // Returns true only when Connector.newConnection, which performs the login call, succeeds;
        // connection errors return false without logging, other errors are logged first.
        boolean loginStatus = false;
        try{
            ConnectorConfig config = new ConnectorConfig();
            config.setUsername(this.username);
            // A usable token is appended directly to the password, so with password pw and token
            // tk the login sends pwtk.
            if(this.security_token != null && this.security_token.trim().length() > 0 && ! this.security_token.equalsIgnoreCase("NULL") && ! this.security_token.equalsIgnoreCase("none") ) {
               config.setPassword(this.password + this.security_token);
            }else{
               config.setPassword(this.password);
            }
            
            this.userConnection = Connector.newConnection(config);
            
            loginStatus = true;
        } catch (ConnectionException ce) {
            loginStatus = false;
        } catch (Exception e) {
            String st = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error : while login", this.entity, st);
            loginStatus = false;
        }
        return loginStatus;
    }
    
    //Disconnect from Salesforce
    private void logout(){
        // Every error is ignored so this call in computeMeasures' finally block cannot throw past
        // it.
        try {
           if(this.userConnection != null){
              this.userConnection.logout();
           }
        } catch (ConnectionException ce) {
        }catch (Exception e) {
        }
    }
    
    /**
     * Runs one measurement cycle with the command-line arguments and an empty configuration table,
     * which computeMeasures does not read.
     */
    public static void main(String args[]){
        SfUserLoginTest ins = new SfUserLoginTest(args);
        Hashtable conf = new Hashtable();
        ins.computeMeasures(conf);
    }
    
    /**
     * Empties the four detail lists and userList; until this runs, names in userList stay skipped
     * by getLoginUser and new frozen or locked rows are appended to the lists' earlier contents.
     */
    @Override
    public void freeTest(){
       this.ddFailureLogin = new ArrayList();
       this.ddFrozenLogin = new ArrayList();
       this.ddPwdLogin = new ArrayList();
       this.ddRecentLogin = new ArrayList();
       
       this.userList = new ArrayList();
    }
    
    /**
     * Renders a date as a UTC timestamp with milliseconds and a literal Z suffix, the form placed
     * unquoted into the AuthSession and LoginHistory queries; returns null for a null date.
     */
    private String convertToUTCtime(Date cDate){

        String tzDate = null;
       if(cDate != null){
           SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            
            TimeZone tzCurrent = TimeZone.getTimeZone("UTC");
            try{
               sdf.setTimeZone(tzCurrent);
               tzDate = sdf.format(cDate);
            }catch (Exception e) {
               String st = EgInstallInfo.getStackTraceAsString(e);
               logToErrorFile("Error", this.entity, st);
            }
       }
       return tzDate;
    }
    
    /**
     * Replaces every occurrence of s1 in s with s2, left to right, without rescanning inserted
     * text. Example: replace("a.b.c", ".", "-") appends "a-" leaving "b.c", then "b-" leaving "c",
     * then the remaining "c", giving "a-b-c".
     */
    private String replace(String s, String s1, String s2)
    {
        StringBuffer buf = new StringBuffer();
        while(s.indexOf(s1) > -1) {
            buf.append(s.substring(0, s.indexOf(s1)) + s2);
            s = s.substring(s.indexOf(s1) + s1.length(), s.length());
        }

        // Appends whatever follows the last match; when s ends with s1 nothing is left to append.
        if(s.length() > 0)
            buf.append(s);
        return buf.toString();
    }
}
