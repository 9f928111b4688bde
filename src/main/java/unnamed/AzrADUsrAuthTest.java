/*
 * Reports how users in a directory tenant have registered for sign-in methods. computeMeasures
 * gets an access token through the base class, then fetches three authentication-method reports as
 * JSON. It parses them with the three private helpers and builds one ordered list of 21 numeric
 * measures. parseUserRegistrationDetails also refills the four public per-user collections, which
 * are shared instance state. Each helper logs its own exceptions and keeps whatever it had
 * collected before the failure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AzrADUsrAuthTest extends AzureARMTestBase {

	/**
	 * Maps each registered method name, as it appears in methodsRegistered, to an ArrayList of
	 * twelve-field user records joined by "~!~". Refilled on each call of
	 * parseUserRegistrationDetails.
	 */
	public Hashtable userAuthDetails = new Hashtable();
	/**
	 * Holds four-field records (principal name, display name, method list, default MFA method) for
	 * users whose isSsprCapable is "true". usrPasLesAuth_DD and usrMfaAuth_DD hold the same kind
	 * of record for passwordless-capable and MFA-capable users.
	 */
	public ArrayList usrSelfServ_DD = new ArrayList();
	public ArrayList usrPasLesAuth_DD = new ArrayList();
	public ArrayList usrMfaAuth_DD = new ArrayList();
	

	public AzrADUsrAuthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	/**
	 * Swaps every per-user collection for a new empty one, so that no data from an earlier run
	 * stays behind.
	 */
	public void freeTest() {
		userAuthDetails = new Hashtable();
		usrSelfServ_DD = new ArrayList();
		usrPasLesAuth_DD = new ArrayList();
		usrMfaAuth_DD = new ArrayList();
		

	}

	/**
	 * Runs one pass from the command line, with an empty threshold table.
	 */
	public static void main(String[] args) {

		AzrADUsrAuthTest currObj = new AzrADUsrAuthTest(args);
		currObj.computeMeasures(new Hashtable());
	}

	
	
	/**
	 * Reports are fetched in a fixed order, but only the method-count report is checked for
	 * emptiness before parsing. Any exception in the whole pass is caught at the end and written
	 * to the error log, so the method returns without adding a measure.
	 */
	public void computeMeasures(Hashtable thresholdHash) {

		try {
			getAuthendicationForAAD();
		
			// Without a token stored under this reportingName, no report can be requested, so the
			// pass ends quietly.
			if (AzureAccessTokenHashForAAD == null || (!AzureAccessTokenHashForAAD.containsKey(this.reportingName)))
				return;

			String accessToken = (String) AzureAccessTokenHashForAAD.get(this.reportingName);

			if (accessToken == null || (accessToken.trim().length() == 0))
				return;

			String authMethodCountsApi = "reports/authenticationMethods/usersRegisteredByMethod";
		    String authMethodCountOutStr = connectHttpClientAndExecuteCmdForAAD(authMethodCountsApi);
		    
		    if (isDebugOn) {
		        System.out.println("AzrADUsrAuthTest authMethodCountOutStr:" + authMethodCountOutStr);
		    }
		    
		    String userRegistrationDetailsApi = "reports/authenticationMethods/userRegistrationDetails";
		    String userRegistrationDetailsOutStr = connectHttpClientAndExecuteCmdForAAD(userRegistrationDetailsApi);
		    
		    if (isDebugOn) {
		        System.out.println("AzrADUsrAuthTest userRegistrationDetails:" + userRegistrationDetailsOutStr);
		    }
		    
		    
		    // The OData parameters ask the report to count users of every type and role, not only
		    // the default subset.
		    String usersRegisteredByFeaturesApi= "reports/authenticationMethods/usersRegisteredByFeature(includedUserTypes='all',includedUserRoles='all')";
		    String usersByFeatures = connectHttpClientAndExecuteCmdForAAD(usersRegisteredByFeaturesApi);
		    
		    if (isDebugOn) {
		        System.out.println("AzrADUsrAuthTest userFeatures:" + usersByFeatures);
		    }
		    
		    
		    
		    
			// An empty method-count response ends the pass before any parsing, so no measure is
			// added for this run.
			if( authMethodCountOutStr == null || authMethodCountOutStr.trim().length() == 0) {
				if (isDebugOn) {
					System.out.println("AzrADUsrAuthTest authMethodCountOutStr is null or empty. So return!");
				}
				return;
			}
			
			String jsonOutputAuthMethodCount = authMethodCountOutStr.trim();
			String jsonOutputUserRegistrationDetails = userRegistrationDetailsOutStr.trim();
			String jsonOutputUserRegisteredByFeatures =  usersByFeatures.trim();
			
			 HashMap authMethodCountsMap = parseAuthMethodCounts(jsonOutputAuthMethodCount);
			 
			 // When no method counts were parsed, for example because the key
			 // userRegistrationMethodCounts was missing, the method returns without calling
			 // addNewMeasure.
			 if( authMethodCountsMap == null || authMethodCountsMap.size() == 0) {
				 ArrayList measureList = new ArrayList();
				 measureList.add(new Double(0));
	              for (int i = 1; i < this.measureCount; i++) {
	              	measureList.add(new Double(-5.0));
	              }
	              
	              return;
			 }
			 
		     // Called for its side effect only: it rebuilds userAuthDetails and the three
		     // capability lists from this response.
		     parseUserRegistrationDetails(jsonOutputUserRegistrationDetails);
			 
			 HashMap userRegistrationFeatures  = parseFeatureCounts(jsonOutputUserRegisteredByFeatures);
			 
			
		    double totalUserCount = 0;
		    double mfaUserCount = 0;
		    double passwordlessUserCount = 0;
		    double ssprUserCount = 0;
		    double mfaPer = 0;
		    double passwordlessPer = 0;
		    double ssprPer = 0;
		    double alternateMobilePhone = 0;
		    double microsoftAuthenticatorPasswordless = 0;
		    double temporaryAccessPass = 0;
		    double securityQuestion = 0;
		    double softwareOneTimePasscode = 0;
		    double microsoftAuthenticatorPush = 0;
		    double password = 0;
		    double mobilePhone = 0;
		    double officePhone = 0;
		    double fido2SecurityKey = 0;
		    double hardwareOneTimePasscode = 0;
		    double windowsHelloForBusiness = 0;
		    double email = 0;
		    double na = 0;
		    double methodsRegistered = 0;

		    // Percentages are worked out only when the total is known and positive, which also
		    // keeps the division from using zero. Each one is the share of users not capable of
		    // the feature. For example, total 200 and mfaCapable 150 give (200 - 150) / 200 * 100
		    // = 25.
		    if(userRegistrationFeatures.get("totalUserCount") != null) {
		    	// The map values are boxed Doubles from Double.parseDouble, so the cast unboxes
		    	// them. A method missing from the report keeps its default of 0.
		    	totalUserCount =  (double) userRegistrationFeatures.get("totalUserCount");
		    	if(totalUserCount > 0) {
			        if(userRegistrationFeatures.get("mfaCapable") != null) {
			        	mfaUserCount = (double) userRegistrationFeatures.get("mfaCapable");
			        	mfaPer = ((totalUserCount - mfaUserCount) / totalUserCount) * 100 ;
			        }
			        
			        if(userRegistrationFeatures.get("passwordlessCapable") != null) {
			        	passwordlessUserCount = (double) userRegistrationFeatures.get("passwordlessCapable");
			        	passwordlessPer = ((totalUserCount - passwordlessUserCount) / totalUserCount) * 100;
			        }
			        
			        if(userRegistrationFeatures.get("ssprCapable") != null) {
			        	ssprUserCount = (double) userRegistrationFeatures.get("ssprCapable");
			        	ssprPer = ((totalUserCount - ssprUserCount) / totalUserCount) * 100;
			        }
		    	
		    	}
		    	
		    	
		    }
		    
		    if(authMethodCountsMap.get("alternateMobilePhone") != null) {
		    	alternateMobilePhone = (double) authMethodCountsMap.get("alternateMobilePhone");
		    }
		    
		    if(authMethodCountsMap.get("microsoftAuthenticatorPasswordless") != null) {
		    	microsoftAuthenticatorPasswordless = (double) authMethodCountsMap.get("microsoftAuthenticatorPasswordless");
		    }
		    
		    if(authMethodCountsMap.get("temporaryAccessPass") != null) {
		    	temporaryAccessPass = (double) authMethodCountsMap.get("temporaryAccessPass");
		    }
		    
		    if(authMethodCountsMap.get("securityQuestion") != null) {
		    	securityQuestion = (double) authMethodCountsMap.get("securityQuestion");
		    }
		    
		    if(authMethodCountsMap.get("softwareOneTimePasscode") != null) {
		    	softwareOneTimePasscode = (double) authMethodCountsMap.get("softwareOneTimePasscode");
		    }
		    
		    if(authMethodCountsMap.get("microsoftAuthenticatorPush") != null) {
		    	microsoftAuthenticatorPush = (double) authMethodCountsMap.get("microsoftAuthenticatorPush");
		    }
		    
		    if(authMethodCountsMap.get("password") != null) {
		    	password = (double) authMethodCountsMap.get("password");
		    }
		    
		    if(authMethodCountsMap.get("mobilePhone") != null) {
		    	mobilePhone = (double) authMethodCountsMap.get("mobilePhone");
		    }
		    
		    if(authMethodCountsMap.get("officePhone") != null) {
		    	officePhone = (double) authMethodCountsMap.get("officePhone");
		    }
		    
		    if(authMethodCountsMap.get("fido2SecurityKey") != null) {
		    	fido2SecurityKey = (double) authMethodCountsMap.get("fido2SecurityKey");
		    }
		    
		    if(authMethodCountsMap.get("hardwareOneTimePasscode") != null) {
		    	hardwareOneTimePasscode = (double) authMethodCountsMap.get("hardwareOneTimePasscode");
		    }
		    
		    if(authMethodCountsMap.get("windowsHelloForBusiness") != null) {
		    	windowsHelloForBusiness = (double) authMethodCountsMap.get("windowsHelloForBusiness");
		    }
		    
		    if(authMethodCountsMap.get("email") != null) {
		    	email = (double) authMethodCountsMap.get("email");
		    }
		    
		    
		    // Adds up the per-method user counts, so a user registered for three methods adds 3 to
		    // this total. It is a count of registrations, not of distinct users.
		    methodsRegistered =  alternateMobilePhone + microsoftAuthenticatorPasswordless + temporaryAccessPass
					               + securityQuestion + softwareOneTimePasscode + microsoftAuthenticatorPush
					               + password + mobilePhone + officePhone + fido2SecurityKey + hardwareOneTimePasscode
					               + windowsHelloForBusiness + email;
		    
		    // The measures depend on their positions: index 0 is the total user count, followed by
		    // the count and percentage pairs for MFA, passwordless and SSPR, then the thirteen
		    // method counts, and finally the sum. Reordering these adds would move values onto the
		    // wrong measures.
		    ArrayList measureList = new ArrayList();
		    measureList.add(new Double(totalUserCount));
		    measureList.add(new Double(mfaUserCount));
		    measureList.add(new Double(mfaPer));
		    measureList.add(new Double(passwordlessUserCount));
		    measureList.add(new Double(passwordlessPer));
		    measureList.add(new Double(ssprUserCount));
		    measureList.add(new Double(ssprPer));
		    measureList.add(new Double(mobilePhone));
		    measureList.add(new Double(email));
		    measureList.add(new Double(softwareOneTimePasscode));
		    measureList.add(new Double(alternateMobilePhone));
		    measureList.add(new Double(officePhone));
		    measureList.add(new Double(password));
		    measureList.add(new Double(temporaryAccessPass));
		    measureList.add(new Double(microsoftAuthenticatorPush));
		    measureList.add(new Double(hardwareOneTimePasscode));
		    measureList.add(new Double(microsoftAuthenticatorPasswordless));
		    measureList.add(new Double(windowsHelloForBusiness));
		    measureList.add(new Double(fido2SecurityKey));
		    measureList.add(new Double(securityQuestion));
		    measureList.add(new Double(methodsRegistered));
		    if(isDebugOn)
		    	System.out.println("AzrADUsrAuthTest measureList -->" + measureList);
		    
		    addNewMeasure(measureList);
		    
		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}
	}
	
    /**
     * Turns the userRegistrationMethodCounts array into a map from method name to user count as a
     * Double. If a later entry fails to parse, the entries already added are still returned.
     */
    private HashMap parseAuthMethodCounts(String jsonOutputAuthMethodCount) {
    	
    	HashMap authMethodCountsMap = new HashMap();
    	try {

			JsonObject jsonObj = (JsonObject) getParsedJsonObject(jsonOutputAuthMethodCount);
			
			if(jsonObj != null && jsonObj.has("userRegistrationMethodCounts")) {
				JsonArray jsonArr = (JsonArray) jsonObj.get("userRegistrationMethodCounts");
		        int len = (int) jsonArr.size();
		        for (int i = 0; i < len; i++) {
			            JsonObject aJsonObject = (JsonObject) jsonArr.get(i);

			         
			            // JsonElement.toString() keeps JSON quoting, so the quotes are stripped:
			            // "\"email\"" becomes the key email. A userCount that is not numeric makes
			            // parseDouble throw, which ends the loop.
			            authMethodCountsMap.put(replace( aJsonObject.get("authenticationMethod").toString(),"\"",""), Double.parseDouble(replace( aJsonObject.get("userCount").toString(),"\"","")));
		        }
			}
			

    	}catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}
    	
    	 if(isDebugOn)
    		 System.out.println("[AzrADUsrAuthTest] Authentication Method Count Map--->" + authMethodCountsMap);
    	
    	return authMethodCountsMap;
    }
    
 /**
  * The fields are reset before parsing, so a null, empty or malformed response leaves them empty
  * rather than holding the previous run's data.
  */
 private void parseUserRegistrationDetails(String jsonOutputUserRegistrationDetails) {
	    	
	    	userAuthDetails = new Hashtable();
			usrSelfServ_DD = new ArrayList();
			usrPasLesAuth_DD = new ArrayList();
			usrMfaAuth_DD = new ArrayList();
	    	try {

				JsonObject jsonObj = (JsonObject) getParsedJsonObject(jsonOutputUserRegistrationDetails);
				
				if(jsonObj == null || !jsonObj.has("value"))
					return;
				
				
				JsonArray jsonArr = (JsonArray) jsonObj.get("value");
				
				if( jsonArr == null || jsonArr.size() == 0) {
					return;
				}
				
				int valueSize = jsonArr.size();
				
				
				
				for(int i = 0; i < valueSize; i++) {
					
					JsonObject aJsonObject = (JsonObject) jsonArr.get(i);
			        
					// Entries without a methodsRegistered array are skipped. An entry that has it
					// but lacks any of the capability flags or identity fields makes get(...)
					// return null, and the toString() call then throws. That ends the whole loop,
					// though the records added so far are kept.
					if (aJsonObject == null || !aJsonObject.has("methodsRegistered"))
						continue;
					
					ArrayList authTypeList = null;
					
					Object authTypes = "";
					String methodsRegisteredStr = "";
					String userIdStr = "";
					String userDisplayNameStr = "";
					String userPrincipalNameStr = "";
					String userTypeStr = "";
					String isAdminStr = "";
					String isSptrRegStr = "";
					String isSsprEnabledStr = "";
					String isMfaRegisteredStr = "";
					String DefaultMfaMethodStr = "";
					
					String isSsprCapableStr = replace( aJsonObject.get("isSsprCapable").toString(),"\"","");
					String isMfaCapableStr = replace( aJsonObject.get("isMfaCapable").toString(),"\"","");
					String isPasswordlessCapableStr = replace( aJsonObject.get("isPasswordlessCapable").toString(),"\"","");
					
					JsonArray methodsResistered =  (JsonArray) aJsonObject.get("methodsRegistered");
					
					 // A user is recorded if at least one method is registered or if any of the
					 // three capability flags is the text "true". A user with none of these is
					 // left out of every collection.
					 if(methodsResistered.size() > 0 || isSsprCapableStr.equals("true") || isMfaCapableStr.equals("true") || isPasswordlessCapableStr.equals("true") ) {
						 userIdStr = replace( aJsonObject.get("id").toString(),"\"","");
						 userPrincipalNameStr = replace( aJsonObject.get("userPrincipalName").toString(),"\"","");
						 userDisplayNameStr = replace( aJsonObject.get("userDisplayName").toString(),"\"","");
						 userTypeStr = replace( aJsonObject.get("userType").toString(),"\"","");
						 isAdminStr = replace( aJsonObject.get("isAdmin").toString(),"\"","");
						 isSptrRegStr = replace( aJsonObject.get("isSsprRegistered").toString(),"\"","");
						 isSsprEnabledStr = replace( aJsonObject.get("isSsprEnabled").toString(),"\"","");
						 isMfaRegisteredStr = replace( aJsonObject.get("isMfaRegistered").toString(),"\"","");
						 DefaultMfaMethodStr = replace( aJsonObject.get("defaultMfaMethod").toString(),"\"","");

						 // Turns the array text into a flat comma list: ["mobilePhone","email"]
						 // becomes mobilePhone,email after the quotes and both brackets are
						 // removed.
						 methodsRegisteredStr = replace( aJsonObject.get("methodsRegistered").toString(),"\"","");
						 methodsRegisteredStr = replace( methodsRegisteredStr,"[","");
						 methodsRegisteredStr = replace( methodsRegisteredStr,"]","");
						 						

						 // Field order: id, principal name, display name, user type, isAdmin,
						 // isSsprRegistered, isSsprEnabled, isSsprCapable, isMfaRegistered,
						 // isMfaCapable, isPasswordlessCapable, default MFA method. Anything that
						 // splits these records on "~!~" relies on this order.
						 String usrLevelDetailsStr =  userIdStr + "~!~" + userPrincipalNameStr + "~!~" + userDisplayNameStr + "~!~" + userTypeStr + "~!~" + isAdminStr + "~!~"
		  				 + isSptrRegStr + "~!~" + isSsprEnabledStr + "~!~" + isSsprCapableStr + "~!~" + isMfaRegisteredStr + "~!~"
		  				 + isMfaCapableStr + "~!~" + isPasswordlessCapableStr + "~!~" + DefaultMfaMethodStr;
						 
						 int len2 = methodsResistered.size();
						 // Files the same record under each method the user registered, so a user
						 // with two methods shows up in two lists.
						 for (int j = 0; j < len2; j++) {
							 String authMtdRgs = replace( methodsResistered.get(j).toString(),"\"","");
							 
							 
							 	// Adds to the method's existing list, or makes a new one on its
							 	// first occurrence. Putting the same list back into the table has
							 	// no further effect.
							 	if(userAuthDetails.get(authMtdRgs) != null) { 
							 		authTypeList = (ArrayList) userAuthDetails.get(authMtdRgs);
							 		
							 		authTypeList.add(usrLevelDetailsStr);
							 		userAuthDetails.put(authMtdRgs, authTypeList);
							 	}
							 	else {
							 		authTypeList = new ArrayList();
							 		
							 		authTypeList.add(usrLevelDetailsStr);
							 		userAuthDetails.put(authMtdRgs, authTypeList);
							 		
							 	}
							 
							 
							 
						 }
						 
						 
						 
						 
						 // The flags are trimmed before the comparisons below. Because of the
						 // strict equals("true"), a flag value such as null or false never adds
						 // the user.
						 isSsprCapableStr = isSsprCapableStr.trim();
						 isPasswordlessCapableStr = isPasswordlessCapableStr.trim();
						 isMfaCapableStr = isMfaCapableStr.trim();
						 
						 
						 if(isSsprCapableStr.equals("true"))
			            	{
			                 // The three capability lists share this four-field layout, and one
			                 // user can appear in all three.
			                 String toAddStr = userPrincipalNameStr + "~!~" + userDisplayNameStr + "~!~" + methodsRegisteredStr + "~!~" + DefaultMfaMethodStr;
			                 usrSelfServ_DD.add(toAddStr);
			            	}
			                 
			             if(isPasswordlessCapableStr.equals("true"))
			            	{
			                 String toAddStr = userPrincipalNameStr + "~!~" + userDisplayNameStr + "~!~" + methodsRegisteredStr + "~!~" + DefaultMfaMethodStr;
			                 usrPasLesAuth_DD.add(toAddStr);
			            	}
			             
			             if(isMfaCapableStr.equals("true"))
			            	 {
			            	 String toAddStr = userPrincipalNameStr + "~!~" + userDisplayNameStr + "~!~" + methodsRegisteredStr + "~!~" + DefaultMfaMethodStr;
				                 usrMfaAuth_DD.add(toAddStr);
			            	 }
			            
			             
						 }						
					 
					
					
				}
				

	    	}catch (Exception e) {
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, stackTrace);
			}
	    	
	    	 if(isDebugOn)
	    		 System.out.println("[AzrADUsrAuthTest] User Auth details Hash--->" + userAuthDetails);
	    	
	    }
 
 /**
  * Produces a map holding totalUserCount plus one Double count for each feature name.
  * computeMeasures reads the feature keys mfaCapable, passwordlessCapable and ssprCapable from it.
  */
 private HashMap parseFeatureCounts(String jsonOutputUserRegisteredByFeatures) {
	 HashMap UserRegistraionFeaturesMap = new HashMap();
  
		try {

			JsonObject jsonObj = (JsonObject) getParsedJsonObject(jsonOutputUserRegisteredByFeatures);

			// A missing total returns an empty map, so computeMeasures reports all three
			// capability counts and percentages as 0.
			if (jsonObj == null ||  !jsonObj.has("totalUserCount"))
				return UserRegistraionFeaturesMap;
			
			
			UserRegistraionFeaturesMap.put("totalUserCount", Double.parseDouble(replace( jsonObj.get("totalUserCount").toString(),"\"","")));

			// If totalUserCount is present but userRegistrationFeatureCounts is not, size()
			// throws. The exception is logged, and the map is returned with only the total in it.
			JsonArray userFeatureCounts = (JsonArray) jsonObj.get("userRegistrationFeatureCounts");
			
			int len = userFeatureCounts.size();
			
			for(int i = 0; i < len; i++) {
				JsonObject aJsonObject = (JsonObject) userFeatureCounts.get(i);
				
				
				
				// Feature names are stored with their JSON quotes removed. A repeated feature name
				// overwrites the earlier count.
				UserRegistraionFeaturesMap.put(replace( aJsonObject.get("feature").toString(),"\"",""), Double.parseDouble(replace( aJsonObject.get("userCount").toString(),"\"","")));
				
			}
			

		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);
		}
		
		 if(isDebugOn)
			 System.out.println("[AzrADUsrAuthTest] User Registration Feature Count Map--->" + UserRegistraionFeaturesMap);
			
		

	  return UserRegistraionFeaturesMap;
	  
  }
	 
	

}
