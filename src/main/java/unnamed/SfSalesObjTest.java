/*
 * Tracks the record counts of eleven standard Salesforce objects and how they grow between runs.
 * computeMeasures first calls login, which stores the partner connection in objConnection. It then
 * runs a SELECT count() query for each name in SfObject and logs out. Each count is reported with
 * its percentage rise over the count that the previous call stored in prevMeasure, which stopTest
 * clears; a failed login reports nothing for that call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class SfSalesObjTest extends GenericTest {


	PartnerConnection objConnection = null;
	String username = "";
	String password = "";
	private String security_token = "";
	/**
	 * Counts from the last call, one per SfObject entry in order; empty before the first call and
	 * after stopTest.
	 */
	ArrayList prevMeasure = new ArrayList();
    /**
     * Order matters: each position matches the same index in prevMeasure and in the reported
     * pairs, giving 22 values when every query succeeds.
     */
    private String[] SfObject = new String[]{"Account",
                                                  "Asset",
                                                  "Campaign",
                                                  "Case",
                                                  "Contact",
                                                  "Contract",
                                                  "Lead",
                                                  "Opportunity",
                                                  "Organization",
                                                  "Partner",
                                                  "Quote" 
                                                  };
	
	

	public SfSalesObjTest(String args[]){
		super(args);
		
		//set the count based on number of measures
		setMeasureCount(measureCount);
		
	
		//get the username, password and security token from the test parameters
		username = getValueForParam("email");
		password = getValueForParam("password");
		security_token = getValueForParam("security_token");
		
		// Invalid credentials are only logged; construction continues.
		if((username== null)||(username.trim().length()==0)||(username.equalsIgnoreCase("NULL"))||(username.equalsIgnoreCase("none"))){
			logToErrorFile("Error",entity,"User Name is not valid ..");
			return;
		}
		
		if((password==null)||(password.trim().length()==0)||(password.equalsIgnoreCase("NULL"))||(password.equalsIgnoreCase("none"))){
			logToErrorFile("Error",entity,"Password is not valid ..");
			return;
		}

	}
	
	public void computeMeasures(Hashtable domainConfig) {
		
		if(login()){

			ArrayList salesObjElArry = new ArrayList();
			ArrayList currCountElArry = new ArrayList();
			try {
				
				// A failure stops the loop, leaving fewer counts than names; a ConnectionException
				// is dropped without a log entry.
				for(int qcount = 0; qcount<SfObject.length;qcount++){
				    double valCount= 0;
					
					String SOQLQuery = "SELECT count() FROM "+SfObject[qcount];
					QueryResult queryColumn= this.objConnection.query(SOQLQuery);
					// For a count() query the result size is the row count itself.
					int querySize=queryColumn.getSize();
					
					
					if (querySize > 0) {
						valCount = querySize;
						currCountElArry.add(new Double(valCount));
					} else {
						currCountElArry.add(new Double(0.000));
					}
		
					QueryResult queryResults = null;
					SOQLQuery = "";
				}
			}catch (com.sforce.ws.ConnectionException ce) {
			} catch (Exception e) {
				String messageStr = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,messageStr);	
			} finally{
				logout();
			}
			// Stored counts are compared only when both lists have the same size; otherwise no
			// pairs are added and an empty list is reported.
			if((prevMeasure != null) && (prevMeasure.size() > 0)){

				if((currCountElArry != null) && (currCountElArry.size() > 0) && (currCountElArry.size() == prevMeasure.size())){

					for(int indx=0;indx< currCountElArry.size();indx++){						
						double currCount = ((Double) currCountElArry.get(indx)).doubleValue();
						double prevcount = ((Double) prevMeasure.get(indx)).doubleValue();
						
						double changesCount = 0;
						// Only a rise gives a percentage, so 200 rising to 250 gives 25; an equal
						// or lower count gives 0.
						if((currCount-prevcount)>0){
							changesCount = (((currCount-prevcount)/prevcount)*100);
						}						
						salesObjElArry.add(new Double(currCount));
						salesObjElArry.add(new Double(changesCount));
					}						
				}
			}else{

				//first time
				if((currCountElArry != null) && (currCountElArry.size() > 0)){

					// On the first call, or after stopTest, each count is paired with a change of
					// 0.
					for(int indx=0;indx< currCountElArry.size();indx++){						
						double currCount = ((Double) currCountElArry.get(indx)).doubleValue();
						salesObjElArry.add(new Double(currCount));
						salesObjElArry.add(new Double(0));
					}
				}

			}
			
			// Stored even when partial, so the next call compares against this list.
			prevMeasure = (ArrayList)currCountElArry.clone();
			addNewMeasure(salesObjElArry);
		}


	}
	
	/**
	 * Returns true once newConnection has logged in; any failure returns false, and every
	 * exception except a ConnectionException is logged.
	 */
	private boolean login(){
		boolean isValid = false;
		

		try{
		
			//Login object authentication
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(username);
			if((security_token !=null) && (security_token.trim().length() >0) && (!security_token.equalsIgnoreCase("NULL")) && (!security_token.equalsIgnoreCase("none"))){
				// A usable security token is appended to the password for the API login.
				config.setPassword(password+security_token);
			}else{
				config.setPassword(password);
			}
			
			this.objConnection = (PartnerConnection)Connector.newConnection(config);	
			isValid = true;	
			
		}catch (ConnectionException ce) {
		} catch (Exception e) {
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);	
		}
		
		return isValid ;
	}
	/**
	 * Failures are swallowed, with every exception except a ConnectionException logged, so the
	 * finally block in computeMeasures cannot raise.
	 */
	private void logout(){
		try{			
			if((this.objConnection != null)){				
				this.objConnection.logout();
			}
		}catch (ConnectionException ce) {
		} catch (Exception e) {
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);	
		}
	}

	public static void main(String args[]){
		SfSalesObjTest tfc = new SfSalesObjTest(args);	
		tfc.computeMeasures(new Hashtable());
	}

	/**
	 * Clears the previous counts
	 */
	public void stopTest() {
		prevMeasure = new ArrayList();
	}

}
