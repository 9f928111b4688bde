/*
 * Reports per-session-type counts of login sessions read from the AuthSession object over a SOAP
 * partner connection that is opened and closed on every run. computeMeasures pages through all
 * sessions and works out each one's expiry as last-modified time plus its valid seconds. It then
 * sorts each session into active, about to expire within one measure period, expired since the
 * previous run, and created since the previous run. The counts travel per type as comma-joined
 * strings and are then emitted per type, while matching detail lines go into four public tables
 * keyed by session type. Across runs the object keeps isFirstTime, lastTestEndTime, a user-name
 * cache and the login user's time zone.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SfUserSessTest extends GenericTest
{

    // Private members
    private PartnerConnection sessConnection;
	/**
	 * Filled from the "email", "password" and "security_token" parameters; login appends the token
	 * to the password only when it is set.
	 */
	private String username="",password="",security_token="";
	private int sessionDDCount; // show_Active_Session_DD = yes then it should have some value..
	/**
	 * Maps a user id to that User's Name and persists across runs until stopTest replaces it; null
	 * names are not stored, so those ids are looked up again on each record.
	 */
	Hashtable userIdMap = new Hashtable();
	/**
	 * TimeZoneSidKey of the login user, fetched by the first changeToUserTimezone call and reused;
	 * while it stays null every formatted date is null.
	 */
	private String userTimeZone=null;
	/**
	 * Lower bound of the expired and new-session windows; it is only read when isFirstTime is
	 * false.
	 */
	public long lastTestEndTime=0; 
	/**
	 * True until the first completed computeMeasures; with no previous window, expired and new
	 * counts cannot be measured and are reported as -5.
	 */
	private boolean isFirstTime=true;
	/**
	 * Active-session detail lines are built only when this is true and sessionDDCount is nonzero.
	 */
	private boolean isActiveDDenabled=false;		// by default it is no...

	/**
	 * Separator shared by every instance and loaded once from tester info; an empty string means
	 * it has not been loaded yet.
	 */
	private static String fieldSep=new String("");
	 private static String sync0=new String("x");
	
	/**
	 * Each detail table maps a session type to an ArrayList of ddLine strings; freeTest replaces
	 * all four.
	 */
	public Hashtable ddActiveSession = new Hashtable();
	public Hashtable ddExpiredSession = new Hashtable();
	public Hashtable ddAboutToExpire = new Hashtable();
	public Hashtable ddNewSession = new Hashtable();

	public SfUserSessTest(String[] params)
    {
        super(params);
        isNewDynamicInfoTest = true;
		 needAgentlessDD = true;

		// Double-checked load: the outer test skips the lock once loaded, and the inner test stops
		// a second waiting thread from loading it again.
		if(fieldSep.length()==0){

            synchronized(sync0){

                if(fieldSep.length()==0){
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep=info.getDDSeparator1();
                }

            }
        }
		username = getValueForParam("email");
		password = getValueForParam("password");
		security_token = getValueForParam("security_token");
		String sessLimit = getValueForParam("Active_Session_dd_Limit");
		// "yes" takes the limit from Active_Session_dd_Limit, so "10" gives 10, while "no" or any
		// other value leaves sessionDDCount at 0.
		String showActiveDD = getValueForParam("show_Active_Session_DD");

		// validate user/password
		if ((username == null) || (username.trim().length() == 0) || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none")){
			// Returning here leaves sessionDDCount at 0; login is still attempted later with these
			// same values.
			logToErrorFile("Error", entity, "Salesforce : User Name is not valid ..");
			return;
		}
		else if ((password == null) || (password.trim().length() == 0) || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none")){
			logToErrorFile("Error", entity, "Salesforce : Password is not valid ..");
			return;
		}
		else if(showActiveDD.equalsIgnoreCase("no"))
			sessionDDCount=0;
		else if(showActiveDD.equalsIgnoreCase("yes"))
			sessionDDCount=Integer.parseInt(sessLimit);
    }


	/**
	 * Runs one measurement: login, classify every session, report per type, then move the time
	 * window forward.
	 */
	public void computeMeasures(Hashtable agentInfo)
    {
		Hashtable typewiseMeasure = new Hashtable();

		SimpleDateFormat  formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// Parses timestamps such as "...T10:15:30.000 UTC"; replace turns the API's trailing "Z"
		// into " UTC" so the z pattern letter can read the zone.
		SimpleDateFormat  formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
		TimeZone tz=TimeZone.getTimeZone("UTC");

		// A failed login leaves isFirstTime and lastTestEndTime unchanged, so the next run is
		// treated as this one would have been.
		if (! login()){
			return;
		}
		try{

			// get last test time

			Date lastTestDate = null;
			// On the first run lastTestDate stays null; every comparison against it is guarded by
			// !isFirstTime.
			if(!isFirstTime)
				lastTestDate = new Date(lastTestEndTime);

			// Get the Current Date
			Date currentTime = new Date();

			Calendar calT = Calendar.getInstance();
			calT.setTime(currentTime);

			// sessions expiring before the next run (one measure period from now) count as "about to expire"
			long measurePeriodInSecond = (long)(measurePeriod)/1000;


			// With measurePeriod 300000 ms the period is 300 s, so about2Expire is now plus 5
			// minutes.
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentTime);
			cal.add(Calendar.SECOND, (int)measurePeriodInSecond);
			Date about2Expire = cal.getTime(); 
			
			// Query 
			String query ="SELECT Id, UsersId, CreatedDate, LastModifiedDate, NumSecondsValid, UserType, SourceIp, LoginType, SessionType, ParentId from AuthSession ORDER BY LastModifiedDate DESC NULLS LAST";

			// getSize is the total row count; each batch's records are processed, then queryMore
			// fetches the next batch until isDone.
			QueryResult qr = sessConnection.query(query);
			int resCount = qr.getSize();
			boolean isDone=false; 
			
			// With no rows nothing is added to typewiseMeasure, so no measures are reported this
			// run.
			if(resCount >0){

				do{
					SObject[] records = qr.getRecords();
					// process the results of the records
				 	for(int j=0;j<records.length;j++)
				 	{
						SObject record = records[j];					
				 		String sessionId = (String)record.getField("Id");
						String userId = (String)record.getField("UsersId");
						String createdDate = (String)record.getField("CreatedDate");
						String lastMDate = (String)record.getField("LastModifiedDate");
						String nSec = (String)record.getField("NumSecondsValid");
						String userType = (String)record.getField("UserType");
						String srcIp = (String)record.getField("SourceIp");
						String loginType = (String)record.getField("LoginType");
						String sessionType = (String)record.getField("SessionType");
						String parentId = (String)record.getField("ParentId");
						String parentType = null;
						
						Date cDate=null,mdate=null;

						// current session creation time
						if (createdDate != null){
							// cDate stays null when CreatedDate is absent.
							cDate = formatter1.parse(replace(createdDate,"Z"," UTC"));
						}
						
						// current session's last modified date/time
						if (lastMDate!=null)
						{
							mdate = formatter1.parse(replace(lastMDate,"Z"," UTC"));
						}

						// get username from the user_id
						// first try to find it in the map .. if not found then try getting it from server and store it in map
						String userName=null;
						if (userIdMap.containsKey(userId))
							userName = (String)userIdMap.get(userId);
						else{
							// getUser returns null when no User row matches.
							userName = getUser(userId);
							if(userName != null && !userName.equalsIgnoreCase("null"))
								userIdMap.put(userId, userName);
						}

						// Add nSec to the last modified time...
						Calendar calA = Calendar.getInstance();
						// Expiry is LastModifiedDate plus NumSecondsValid; for example 10:00:00
						// plus "7200" gives 12:00:00.
						calA.setTime(mdate);
						calA.add(Calendar.SECOND, Integer.parseInt(nSec));
						Date expirationTime = calA.getTime();


						// Eight fields joined by fieldSep: user name, session type, user type,
						// login type, created, modified and expiry times (each rendered in the
						// user's zone) and source IP.
						String ddLine = userName + fieldSep + sessionType + fieldSep +
								userType + fieldSep + loginType + fieldSep +
								changeToUserTimezone(cDate) + fieldSep + 
								changeToUserTimezone(mdate)+ fieldSep + changeToUserTimezone(expirationTime) + fieldSep + srcIp; 
						
						// typewise Measure's
						if(typewiseMeasure.containsKey(sessionType)){
							
							double activeCountPerType=0,aboutToExpirePerType=0,expiredCountPerType=0,newlyCreatedCountPerType=0;
							
							String oldMeasure = (String)typewiseMeasure.get(sessionType);
							StringTokenizer st = new StringTokenizer(oldMeasure,",");
							activeCountPerType = Double.parseDouble(st.nextToken());
							aboutToExpirePerType = Double.parseDouble(st.nextToken());
							expiredCountPerType = Double.parseDouble(st.nextToken());
							newlyCreatedCountPerType = Double.parseDouble(st.nextToken());
							
							// Expired means expiry strictly between the previous run's end and
							// now; otherwise the session may count as active, so the two are
							// exclusive, while about-to-expire is tested separately.
							if(!isFirstTime && expirationTime.before(currentTime) && 
							expirationTime.after(lastTestDate) ){		
								// expired since the last run
								
								expiredCountPerType++;
								
								// The type's existing list is reused, or a new one is started when
								// none exists.
								ArrayList ary = new ArrayList();
								if(ddExpiredSession.containsKey(sessionType)){
									ary = (ArrayList)ddExpiredSession.get(sessionType);
									
									if (ary == null)
										ary = new ArrayList();
								}									
								
								if(ddLine!=null && ddLine.length()>0)
									ary.add(ddLine);
								
								ddExpiredSession.put(sessionType, ary);
							}else{
								// check for the active count
								if(expirationTime.after(currentTime))
								{
									// active instance of the session
									activeCountPerType++;
									
									// With a limit of 3 this holds once the type's active count
									// reaches 3, and only while the detail flag is on and the
									// limit is nonzero.
									if(sessionDDCount<=activeCountPerType && isActiveDDenabled && sessionDDCount!=0){
										ArrayList ary = new ArrayList();
										if(ddActiveSession.containsKey(sessionType)){
											ary = (ArrayList)ddActiveSession.get(sessionType);
											
											if (ary == null)
												ary = new ArrayList();
										}									
										
										if(ddLine!=null && ddLine.length()>0)
											ary.add(ddLine);
										
										ddActiveSession.put(sessionType, ary);
										
									}
								}
							}
							
							// About to expire means expiry strictly between now and about2Expire,
							// so such a session is also counted active.
							if(expirationTime.after(currentTime) 
									&& expirationTime.before(about2Expire)){
								// if this instance will be expiring before next call
								
								aboutToExpirePerType++;
								
								ArrayList ary = new ArrayList();
								if(ddAboutToExpire.containsKey(sessionType)) {
									ary = (ArrayList)ddAboutToExpire.get(sessionType);
									
									if (ary == null)
										ary = new ArrayList();
								}									
								
								if(ddLine!=null && ddLine.length()>0)
									ary.add(ddLine);
								
								ddAboutToExpire.put(sessionType, ary);
							}
							
							// New means creation within the previous end time and now, both ends
							// inclusive.
							if(!isFirstTime && 
									(cDate.after(lastTestDate) || cDate.equals(lastTestDate)) && 
									( cDate.before(currentTime) || currentTime.equals(cDate)) ){
								// when this session was created...? if it was created in last test interval...
								// then increase the value of newly created sub metric
								
								newlyCreatedCountPerType++;
								
								ArrayList ary = new ArrayList();
								if(ddNewSession.containsKey(sessionType)){
									ary = (ArrayList)ddNewSession.get(sessionType);
									
									if (ary == null)
										ary = new ArrayList();
								}							
								
								if(ddLine!=null && ddLine.length()>0)
									ary.add(ddLine);
								
								ddNewSession.put(sessionType, ary);
								
							}
							
							typewiseMeasure.put(sessionType, new String(activeCountPerType+","+aboutToExpirePerType+","+expiredCountPerType+","+newlyCreatedCountPerType));
						}else{

							// typewise Measure's
							
							double activeCountPerType=0,aboutToExpirePerType=0,expiredCountPerType=0,newlyCreatedCountPerType=0;
							
							// For a type's first session in this run, counts start at 1 and each
							// put replaces any list left for this type in the table from an
							// earlier run.
							if(!isFirstTime && expirationTime.before(currentTime) && expirationTime.after(lastTestDate) ){
									
								expiredCountPerType=1;
								
								ArrayList ary = new ArrayList();
								
								ary.add(ddLine);
								ddExpiredSession.put(sessionType, ary);
							}
							else{
								// check for the active count
								if(expirationTime.after(currentTime))
								{
									// active instance of the session
									activeCountPerType=1;
									
									// Unlike the branch above there is no count comparison here;
									// the type's first active session is added whenever the flag
									// is on and the limit is nonzero.
									if(isActiveDDenabled && sessionDDCount!=0){
									ArrayList ary = new ArrayList();
									
									if(ddLine!=null && ddLine.length()>0)
										ary.add(ddLine);
									ddActiveSession.put(sessionType, ary);
									}
								}
							}
							
							if(expirationTime.after(currentTime) 
									&& expirationTime.before(about2Expire)){
								// if this instance will be expiring before next call
								aboutToExpirePerType=1;
								
								ArrayList ary = new ArrayList();
								
								if(ddLine!=null && ddLine.length()>0)
									ary.add(ddLine);
								
								ddAboutToExpire.put(sessionType, ary);
							}
							
							if(!isFirstTime && 
									(cDate.after(lastTestDate) || cDate.equals(lastTestDate)) && 
									( cDate.before(currentTime) || currentTime.equals(cDate)) ){
							
								newlyCreatedCountPerType=1;
								
								ArrayList ary = new ArrayList();
							
								if(ddLine!=null && ddLine.length()>0)
									ary.add(ddLine);
																
								ddNewSession.put(sessionType, ary);
								
							}
							
							typewiseMeasure.put(sessionType, new String(activeCountPerType+","+aboutToExpirePerType+","+expiredCountPerType+","+newlyCreatedCountPerType));
						}							
					}
		
			 		if (qr.isDone())
			 			isDone = true;
					else
				 		qr = sessConnection.queryMore(qr.getQueryLocator());

				}while(!isDone);			 			
		 	}		 		 	
		}
		catch(ConnectionException ce){
		}

		catch(Exception e){
			// Processing stops at the failing record, but the counts gathered so far are still
			// reported below.
			String ex = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ex);
		}
        finally{
            // Runs even after a failure, so the session opened by login is closed on every path
            // past the login check.
            logout();
        }

		if(typewiseMeasure!=null && typewiseMeasure.size()>0){

			Enumeration keyEnum = typewiseMeasure.keys();
			while(keyEnum.hasMoreElements()){

				String sessionType = (String)keyEnum.nextElement();
				String value = (String)typewiseMeasure.get(sessionType);
				
				StringTokenizer st = new StringTokenizer(value,",");
				double activeCountPerType = Double.parseDouble(st.nextToken());
				double aboutToExpirePerType = Double.parseDouble(st.nextToken());
				double expiredCountPerType = Double.parseDouble(st.nextToken());
				double newlyCreatedCountPerType = Double.parseDouble(st.nextToken());
				
				// On the first run there is no previous window, so expired and new are marked -5.
				if (isFirstTime) {
					expiredCountPerType = -5;
					newlyCreatedCountPerType = -5;
				}
				
				ArrayList<Double> aryList = new ArrayList<Double>();
				aryList.add(new Double(activeCountPerType));
				aryList.add(new Double(aboutToExpirePerType));
				aryList.add(new Double(expiredCountPerType));
				aryList.add(new Double(newlyCreatedCountPerType));
				
				// Values go out in the order active, about to expire, expired, new; an empty
				// session type is skipped.
				if(sessionType!=null && sessionType.trim().length() >0 && aryList !=null && aryList.size()>0)
					addNewMeasure(sessionType, aryList);
			}
			
		}
		
		// The expired table is emptied on the first run; expired lines are only added when
		// isFirstTime is false.
		if(isFirstTime){
			ddExpiredSession = new Hashtable();
			isFirstTime=false;
			lastTestEndTime=System.currentTimeMillis();
		}
		
		// Runs on every call, including the first, so the next window starts one millisecond after
		// this run ended.
		lastTestEndTime=System.currentTimeMillis()+1;
    }

    /**
     * Returns the Name of the first User whose Id matches, null when no row matches, or "" when
     * the query throws a ConnectionException.
     */
    private String getUser(String userId) {
    String userName="";
		try{

			String query = "SELECT Id, Name FROM User WHERE Id='"+escapeSoql(userId)+"'";

			QueryResult qr = sessConnection.query(query);
			int resCount = qr.getSize();

			if(resCount >0){
				SObject[] records = qr.getRecords();
				SObject record=records[0];
				// process the results of the records
				userName = (String)record.getField("Name");
			}
			else
				userName = null;

		}
		catch(ConnectionException ce){
		}
		catch(Exception e){
			String ex = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ex);
		}

		return userName;

    }

	// escapes a value for use inside a quoted SOQL literal
	private String escapeSoql(String value)
	{
		// Backslashes are doubled before quotes are escaped, so the escapes added for quotes are
		// not doubled: O'Neil becomes O\'Neil; null passes through.
		if(value==null)
			return value;
		return value.replace("\\","\\\\").replace("'","\\'");
	}

	/**
	 * Opens the connection used by every query in this class; any failure is logged and yields
	 * false.
	 */
	private boolean login()
	{
		  boolean loginSuccess = false;

		  try {

			  ConnectorConfig config = new ConnectorConfig();
			  config.setUsername(username);
			  
			  // With a token set, password "pw" and token "tok" are sent as "pwtok".
			  if((security_token != null) && (security_token.trim().length() >0) && !security_token.equalsIgnoreCase("NULL")
					  	&& !security_token.equalsIgnoreCase("none"))
					config.setPassword(password+security_token);

			  else
				  	config.setPassword(password);
			  sessConnection = Connector.newConnection(config);
			  loginSuccess = true;
		  }
		  catch (Exception e) {
			  String ex = EgInstallInfo.getStackTraceAsString(e);
			  logToErrorFile("Error",entity,ex);         
		  }
		  return loginSuccess;
	}

    /**
     * Does nothing when login never created a connection.
     */
    private void logout()
	{
        try{
			if(sessConnection!=null)
			    sessConnection.logout();
        }
        catch(ConnectionException ce){
            }
        catch(Exception e){
        String ex = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("Error",entity,ex);
        }
	}

	/**
	 * Runs one measurement with the command-line arguments as test parameters.
	 */
	public static void main(String args[])
    {
		Hashtable agentInfo = new Hashtable();
        String params[] = args;
        SfUserSessTest eg1 = new SfUserSessTest(params);
        eg1.computeMeasures(agentInfo);
    }

    /**
     * Starts the next run with empty detail tables; counts are rebuilt on every run anyway.
     */
    @Override
    public void freeTest() {

		ddActiveSession = new Hashtable();
		ddExpiredSession = new Hashtable();
		ddAboutToExpire = new Hashtable();
		ddNewSession = new Hashtable();

	}

	/**
	 * Drops the cached user names so they are fetched again.
	 */
	@Override
	public void stopTest() {
		userIdMap = new Hashtable();
	}
	/**
	 * On the first call it looks up the TimeZoneSidKey of the User whose Email equals the login
	 * name, then formats the date as "dd-MM-yyyy HH:mm:ss" in that zone; it returns null for a
	 * null date or an unknown zone.
	 */
	private String changeToUserTimezone(Date date)
	{
		String newDate=null;
		Date currDate = null;		
		try{

			// get the userTimeZone only once
			if(userTimeZone==null){
				String query = "select TimeZoneSidKey from User where Email='"+escapeSoql(username)+"'";
			
				QueryResult qr = sessConnection.query(query);
				if(qr!=null && qr.getSize()>0){
					SObject[] records = qr.getRecords();
					SObject record = records[0];
					userTimeZone = (String)record.getField("TimeZoneSidKey");
				}
			}
		
		if(date==null || userTimeZone==null || userTimeZone.length()<=0){			
			return newDate;
		}
		
		SimpleDateFormat  formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		TimeZone tz=TimeZone.getTimeZone(userTimeZone);

		currDate = new Date();
		try{
			formatter.setTimeZone(tz);
			newDate = formatter.format(date);
		}
			catch (Exception e){
			String ex = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ex);
		}
		}
		catch(ConnectionException ce){
		}
		catch(Exception e){
			String ex = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ex);
		}


		return newDate;
	}
	/**
	 * Formats a date in UTC as "yyyy-MM-dd'T'HH:mm:ss.SSS" with a literal Z; null in, null out.
	 */
	private String convertToUTCtime(Date date)
	{
		String newDate=null;

		Date currDate = null;
		if(date!=null){
			SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			TimeZone tz=TimeZone.getTimeZone("UTC");

			currDate = new Date();
			try{
				formatter.setTimeZone(tz);
				newDate = formatter.format(date);
			}
				catch (Exception e){
				String ex = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,ex);
			}
		}
		return newDate;
	}

	/**
	 * Replaces every occurrence, e.g. replace("aZbZ", "Z", "-") gives "a-b-".
	 */
	private String replace(String  current, String  remove, String  insert)  
	{  
		 // variables declaration  
		 StringBuffer result = null;  
		  
		 result = new StringBuffer();  
		  
		 // Each pass appends the text before the first match plus the insert, then drops
		 // everything through that match.
		 while ( (current.indexOf(remove) > -1) )  
		 {  
		  result.append( current.substring( 0 , current.indexOf(remove) ) + insert );  
		  current = current.substring( current.indexOf(remove) + remove.length() , current.length() );  
		 }  // end while  
		  
		 // append whatever is left after the last match  
		 if (current.length() > 0)  result.append( current );  
		  
		 // return to result string  
		 return ( result.toString() );  
	}  
}
