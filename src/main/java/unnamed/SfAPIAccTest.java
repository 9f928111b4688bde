/*
 * Measures the API health of a Salesforce org in one run. apiLogin times a partner-API login made
 * with the configured credentials, and sampleQuery times a one-row Contact query over the
 * resulting loginConnection. computeMeasures then hands the success flag and both timings to
 * addNewMeasure. The connection is shared through the loginConnection field, so the login must
 * come before the query, and logout runs in a finally block afterwards. A failed login leaves 0
 * for the flag and the login time, and a failed query gives -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.ws.ConnectorConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class SfAPIAccTest extends GenericTest {

	/**
	 * Set by apiLogin and read by sampleQuery and logout; logout does not reset it to null.
	 */
	PartnerConnection loginConnection = null;
	
	private String username = "";
	private String password = "";
	private String security_token = "";
	public ArrayList ddInstanceList = new ArrayList();

	/**
	 * Validation only logs: with a blank, "NULL" or "none" username or password the object is
	 * still built, and computeMeasures still tries to log in.
	 */
	public SfAPIAccTest(String args[]){
		super(args);
		
		setMeasureCount(measureCount);

		username = getValueForParam("email");
		password = getValueForParam("password");
		security_token = getValueForParam("security_token");
		
		if((username==null)||(username.trim().length()==0)||(username.equalsIgnoreCase("NULL"))||(username.equalsIgnoreCase("none"))){
			logToErrorFile("Error",entity,"User Name is not valid ..");
			return;
		}		
		if((password==null)||(password.trim().length()==0)||(password.equalsIgnoreCase("NULL"))||(password.equalsIgnoreCase("none"))){
			logToErrorFile("Error",entity,"Password is not valid ..");
			return;
		}
	}

	public void computeMeasures(Hashtable domainConfig) {
		ArrayList apiLoginAccuracyElArry = new ArrayList();
		double apiLoginSuccessFailureCount =0;
		double apiLoginSuccessFailure=0;
		double apiLoginSpeed =0;
		double samplequeryspeed =0;



		try{

			
			// apiLogin returns [login seconds, success flag 1 or 0]; the size check guards the
			// indexed reads.
			ArrayList apiLoginSpeedElArry = apiLogin();	
			if((apiLoginSpeedElArry != null) && (apiLoginSpeedElArry.size() > 0)){
				apiLoginSpeed = (Double)apiLoginSpeedElArry.get(0);
				apiLoginSuccessFailure = (Double)apiLoginSpeedElArry.get(1);
			}

			// Runs even when the login failed; sampleQuery turns any exception into -5 itself.
			samplequeryspeed = sampleQuery();

			
	
		} catch (Exception e) {
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);	
		}
		finally{
			logout();
		}


		apiLoginSuccessFailureCount = apiLoginSuccessFailure;
		// Measure order is success flag, login seconds, query seconds; each keeps its 0 default
		// when the try block throws before setting it.
		apiLoginAccuracyElArry.add(new Double(apiLoginSuccessFailureCount));		
		apiLoginAccuracyElArry.add(new Double(apiLoginSpeed));
		apiLoginAccuracyElArry.add(new Double(samplequeryspeed));
		addNewMeasure(apiLoginAccuracyElArry);
	}

	private ArrayList apiLogin(){

		int isSuccess = 0;
		double apiLoginTime = 0;
		ArrayList apiLoginSpeedElArry = new ArrayList();




		try{

			Date startDate = new Date();
			//Login to salesforce
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(username);
			// A usable security token is appended to the password, which is how this API login
			// takes a token.
			if((security_token != null) && (security_token.trim().length() >0) && (!security_token.equalsIgnoreCase("NULL")) && (!security_token.equalsIgnoreCase("none"))){
				config.setPassword(password+security_token);
			}else{
				config.setPassword(password);	
			}

			// newConnection performs the login, and any failure throws into the catch below, which
			// leaves both the time and the flag at 0.
			loginConnection = (PartnerConnection)Connector.newConnection(config);
			Date endDate = new Date();

			isSuccess = 1;
			if(isSuccess != 1){
				apiLoginTime = -5;				
			}
			else{		
				// Elapsed wall-clock seconds wrapped by % 60, so 1500 ms gives 1.5 and 61 s gives
				// 1.
				apiLoginTime = ((endDate.getTime() - startDate.getTime())/1000.0) % 60 ; 
			}

		} catch (Exception e) {
			isSuccess = 0;
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);	
			logout() ;
		}




		// Index 0 is the time and index 1 the flag, the order computeMeasures reads them in.
		apiLoginSpeedElArry.add(new Double(apiLoginTime));
		if(isSuccess == 1){
			apiLoginSpeedElArry.add(new Double(1));
		}else{
			apiLoginSpeedElArry.add(new Double(0));
		}

		return apiLoginSpeedElArry;
	}

	private double sampleQuery() {
		String queryString = "SELECT FirstName, LastName FROM Contact LIMIT 1";
		double queryspeed = 0;
		try {
			//start the timer
			long t1 = System.currentTimeMillis();	        		
			//query
			
			QueryResult queryResults = loginConnection.query(queryString);
        
			// The timer only stops when at least one row comes back, so an empty result leaves 0;
			// t2 - t1 = 250 ms gives 0.25.
			if (queryResults != null) {
	        	if (queryResults.getSize() > 0) {
		        
	        		//stop the timer, calculate the query time.
	        		long t2 = System.currentTimeMillis();
		        
	        		
	        		if(t2>t1){
	        			queryspeed = ((double)(t2-t1))/1000; // in sec
	        		}
	        	}
			}
		} catch (Exception e) {
			// Any failure, including a connection that was never made, reports -5.
			queryspeed = -5;
			
		}
		return queryspeed;
		
	}
	/**
	 * Logout errors are logged rather than thrown, so the finally block in computeMeasures cannot
	 * raise.
	 */
	private void logout(){
		try{
			if(loginConnection != null){
				loginConnection.logout();
			}
		}catch (Exception e) {
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);		
		}
	}

	public static void main(String args[]){
		SfAPIAccTest tfc = new SfAPIAccTest(args);	
		tfc.computeMeasures(new Hashtable());
	}
}
