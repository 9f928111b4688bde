/*
 * Reports license use for the org's users: each run logs in, reads every User's contact fields and
 * last login, and counts active and inactive users against a cutoff of inactiveDays before now.
 * Users with no login at all count as inactive. prevMeasure carries an email-to-line table from
 * one run to the next, and comparing it with the current run yields new and removed users. Five
 * values are reported in one addNewMeasure call, and detail lines are appended to three public
 * lists that freeTest replaces.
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
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Set;
import java.util.TimeZone;

public class SfUserTest extends GenericTest{

	// Private members

	private PartnerConnection userConnection;
	private ArrayList userList = new ArrayList();

	private String username = "";
	private String password = "";
	private String security_token = "";

	/**
	 * Parsed from the "inactiveDays" parameter; 30 puts the cutoff 30 days before now, and
	 * non-numeric text throws NumberFormatException here.
	 */
	private int inactiveDays = 0;

	boolean isFirstTime = true;
	public long lastTestTime = 0;
	/**
	 * Email to detail line from the previous run; its keys are compared with the current run to
	 * find new and removed users.
	 */
	public Hashtable prevMeasure = new Hashtable();

	private static String fieldSep=new String("");
	private static String sync0=new String("x");

	/**
	 * These lists are appended to on each run and only emptied by freeTest.
	 */
	public ArrayList ddInActiveUser = new ArrayList();
	public ArrayList ddNewUser = new ArrayList();
	public ArrayList ddRemovedUser = new ArrayList();

	public SfUserTest(String[] params) {
		super(params);
		isNewDynamicInfoTest = true;
		 needAgentlessDD = true;

		// Double-checked one-time load of the shared separator, as in the session test.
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
		inactiveDays = Integer.parseInt(getValueForParam("inactiveDays"));
		security_token = getValueForParam("security_token");

		// validate user/password
		if ((username == null) || (username.trim().length() == 0) || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none")){
			logToErrorFile("Error", entity, "Salesforce : User Name is not valid ..");
			return;
		}
		else if ((password == null) || (password.trim().length() == 0) || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none")){
			logToErrorFile("Error", entity, "Salesforce : Password is not valid ..");
			return;
		}
	}


	public void computeMeasures(Hashtable agentInfo) {

		try{

			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			SimpleDateFormat fmt1 = new SimpleDateFormat("dd-MM-yyyy");
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -inactiveDays);

			Date inactiveDate = cal.getTime();


			if (login()){

				ArrayList aryData = new ArrayList();

				double newUser=0;
				double licensesUsed=0;
				double active=0;
				double inactive=0;
				double removedUser=0;

				Hashtable currentRun = new Hashtable();

				SimpleDateFormat  formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

				String query = "SELECT Email, EmployeeNumber, LastName, FirstName, CompanyName, LastLoginDate FROM User  ORDER BY LastLoginDate DESC NULLS LAST";


				QueryResult qr = userConnection.query(query);
				int resCount = qr.getSize();

				if(resCount >0){
					SObject[] records = qr.getRecords();
					for(int i=0;i<records.length;i++){
						SObject record=records[i];
						// process the results of the records
						String lDate = (String)record.getField("LastLoginDate");
						Date lastLoginDate = null;
						// A null LastLoginDate leaves lastLoginDate null, and the user is then
						// counted inactive.
						if(lDate != null)
							lastLoginDate = formatter1.parse(lDate);


						String currLDate = "NULL";
						if (lastLoginDate == null) {
							currLDate =  "NULL";
						}
						else {
							// Rendered as "dd-MM-yyyy HH:mm" in UTC, or the text "NULL" when the
							// user never logged in.
							currLDate = convertToUTCtime(lastLoginDate);
						}

						String email = (String)record.getField("Email");
						String empNum = (String)record.getField("EmployeeNumber");
						String lastName = (String)record.getField("LastName");
						String firstName = (String)record.getField("FirstName");
						String company = (String)record.getField("CompanyName");
						
						String[] row = {email,empNum,lastName,firstName,company};
						
						// Null fields become "-" so the line has no "null" text and the email key
						// is never null, which a Hashtable would reject.
						for(int an=0;an<row.length;an++){
							
							if(row[an]==null){
								row[an]="-";
							}
						}

						String ddLine = row[0] + fieldSep + row[1] + fieldSep + row[2] + fieldSep + row[3] + fieldSep + row[4] + fieldSep + currLDate;
						// Keyed by email, so a later row with the same email replaces the earlier
						// one.
						currentRun.put(row[0], new String(ddLine));
						
						if(!isFirstTime){
							// A user is new only when a previous table exists and lacks this
							// email; an empty previous table yields no new users.
							if(prevMeasure!=null && prevMeasure.size()>0 && !prevMeasure.containsKey(row[0])){
								newUser++;

								// newly added user
								ddNewUser.add(ddLine);
							}
						}

						// With inactiveDays 30, a last login 45 days ago counts inactive and gets
						// a detail line, while never-logged-in users count inactive without one.
						if((lastLoginDate!=null && lastLoginDate.before(inactiveDate)) ){
							inactive++;

							// DD for inactive length
							ddInActiveUser.add(ddLine);
						}
						else if(lastLoginDate==null){
							inactive++;
						}

						else{
							active++;
						}
					}

				}

				// Every processed row is either active or inactive, so this equals the number of
				// rows read.
				licensesUsed = active + inactive;

				// Emails present last run but absent now are removed users; the detail line added
				// is last run's line.
				if(!isFirstTime && currentRun !=null && currentRun.size()>0 && prevMeasure !=null && prevMeasure.size()>0){
					Set emailSet = prevMeasure.keySet();

					for(String email:(Set<String>)emailSet){
						if(!currentRun.containsKey(email)){
							// removed email...

							removedUser++;
							String oldDDLine = (String)prevMeasure.get(email);
							ddRemovedUser.add(oldDDLine);
						}
					}
				}

				// The current table becomes the baseline for the next run's new and removed
				// comparison.
				prevMeasure = (Hashtable)currentRun.clone();

				// -5 marks values that are not available on the first run
				if(isFirstTime){
					newUser = -5;
					removedUser = -5;

				}
				// Reported order: licenses used, active, inactive, new, removed.
				aryData.add(new Double(licensesUsed));
				aryData.add(new Double(active));
				aryData.add(new Double(inactive));
				aryData.add(new Double(newUser));
				aryData.add(new Double(removedUser));
				addNewMeasure(aryData);

				if (isFirstTime){
					lastTestTime = System.currentTimeMillis();
					isFirstTime = false;
				}
				else
					lastTestTime = System.currentTimeMillis()+1;


			}
		}
		catch(ConnectionException ce){
			String ex = EgInstallInfo.getStackTraceAsString(ce);
			logToErrorFile("Error",entity,ex);
		}
		catch(Exception e){
			String ex = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ex);
		}finally{
			// Closes the connection on every path, including after a failed login.
			logout();      
		} 

	} 

	/**
	 * Parses an ISO UTC string such as "...T10:15:30.000Z" in UTC; returns null for null input or
	 * a parse failure.
	 */
	private Date changeToDate(String date){

		 Date newDate=null;

		 if (date != null){
			TimeZone tz=TimeZone.getTimeZone("UTC");

			SimpleDateFormat  formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

			formatter1.setTimeZone(tz);

			GregorianCalendar gc= new GregorianCalendar(tz);

			try{
				 gc.setTime(formatter1.parse(date));
				 newDate=gc.getTime();
			 }
			 catch(Exception e){
				 String ex = EgInstallInfo.getStackTraceAsString(e);
				 logToErrorFile("Error",entity,ex);
			 }

		 }
		 return newDate;
	}

	/**
	 * Same credential handling as the session test: the token is appended to the password only
	 * when set.
	 */
	private boolean login() {
		boolean loginSuccess = false;
		try {

			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(username);

			if((security_token != null) && (security_token.trim().length() >0) && !security_token.equalsIgnoreCase("NULL")
				  	&& !security_token.equalsIgnoreCase("none"))
				config.setPassword(password+security_token);
			else
				config.setPassword(password);
			userConnection = Connector.newConnection(config);
			loginSuccess = true;
		}
		catch (ConnectionException ce) {
		}
		catch (Exception e) {
			String ex = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error : while login",entity,ex);
		}
		return loginSuccess;
	}

	/**
	 * All logout errors are ignored.
	 */
	private void logout() {
		try{
			if(userConnection!=null)
				userConnection.logout();
		}
		catch(ConnectionException ce){
		}
		catch(Exception e){
		}
	}


	/**
	 * Formats a date as "dd-MM-yyyy HH:mm" in UTC; null in, null out.
	 */
	private String convertToUTCtime(Date date){
		
		String newDate=null;

		Date currDate = null;
		if(date!=null){
			SimpleDateFormat  formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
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
	 * Runs one measurement with the command-line arguments as test parameters.
	 */
	public static void main(String args[]) {

		Hashtable agentInfo=new Hashtable();
		String params[] = args;
		SfUserTest eg1 = new SfUserTest(params);
		eg1.computeMeasures(agentInfo);
	}
    /**
     * Empties the three detail lists before the next run appends to them.
     */
    @Override
    public void freeTest()
	{
		ddInActiveUser = new ArrayList();
		ddNewUser = new ArrayList();
		ddRemovedUser = new ArrayList();
    }
	/**
	 * After this the next run finds prevMeasure empty, so new and removed are reported as 0 rather
	 * than -5, because isFirstTime stays false.
	 */
	@Override
	public void stopTest() {
		prevMeasure = new Hashtable();
	}

}
