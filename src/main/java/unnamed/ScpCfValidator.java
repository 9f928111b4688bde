/*
 * Validates connection settings and produces three "label$#$status" messages for User/Password,
 * Organization Name and Connectivity. The constructor parses "name:value" arguments into a flat
 * name/value array, decrypting password values, and builds a ScpCfAppBase from it. It stores that
 * object's checkValidation table in htRespMsgList and calls validate. validate first calls
 * checkScpCFUrl, which copies the "ResponseMsg" entry into validationErrorMap under
 * "ScpCf_Connectivity", then combines that status with the "org_Guid" entry to choose the
 * messages. getValidationMsgs returns the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpCfValidator extends EgServerValidator
{
	private Hashtable validationErrorMap = new Hashtable() ;
	private Hashtable htRespMsgList = new Hashtable();
	private ArrayList validationMsgs = null;
	private String [] params = null;
	private boolean isFromManager = false;
	ScpCfAppBase scpCfAppBase = null;
	
 	public ScpCfValidator(String[] s,Boolean fromManager) {
 		super(s);
 		if(s!=null && s.length>0)
		{
			String paramStr = "";
 			// Two slots per argument: i moves once when the value is stored and once at the loop
 			// end. Argument n therefore fills index 2n with its trimmed name and 2n+1 with its
 			// value.
 			params = new String[s.length * 2];
      		int i=0;
			for (int i2=0; i2<s.length ; i2++)
			{
				paramStr = s[i2];
				// Splits at the first colon: "-host:a:b" gives name "-host" and value "a:b". An
				// argument without a colon makes substring throw, which ends the constructor.
				String paramName=paramStr.substring(0,paramStr.indexOf(":"));
				String paramValue=paramStr.substring(paramStr.indexOf(":")+1);
			
				paramName = paramName.trim( ) ;
				String instName = "";
				String userEnteredPassword="";
				String instConfirmName = "";
				
				if(paramName!=null) 
				{
					if(paramName.equalsIgnoreCase("-host"))
					{
						host = paramValue;
					}
					else if(paramName.equalsIgnoreCase("-password"))
					{
						userEnteredPassword=com.eg.EgCrypt.decrypt(paramValue);
						if(userEnteredPassword!=null && userEnteredPassword.length()>0)
						{
							if( userEnteredPassword.endsWith("~EG~") )
							{
								userEnteredPassword= userEnteredPassword.substring(0,userEnteredPassword.indexOf("~EG~"));
							}
						}
							
					}
					else if(paramName.equalsIgnoreCase("-passwordconfirmpassword"))
					{
						instConfirmName = com.eg.EgCrypt.decrypt(paramValue);
						if(instConfirmName!=null && instConfirmName.length()>0)
						{
							if( instConfirmName.endsWith("~EG~") )
							{
								instConfirmName= instConfirmName.substring(0,instConfirmName.indexOf("~EG~"));
							}
						}
					}
				
					params[i] = paramName;
					if(paramName!=null && paramName.equalsIgnoreCase("-password"))
					{
						params[++i]= userEnteredPassword;
					}
					else if(paramName!=null && paramName.equalsIgnoreCase("-passwordconfirmpassword"))
					{
						params[++i]= userEnteredPassword;
					}
					else
					{
						System.out.println("ScpCfValidator args "+paramName+":"+paramValue);
						params[++i]= paramValue;
					}
					
				}
				// A new list is made every iteration, so validate adds to the list created for the
				// last argument.
				validationMsgs = new ArrayList();
				
				i++;
				
			}
						
		}
		scpCfAppBase = new ScpCfAppBase(params);
		htRespMsgList = scpCfAppBase.checkValidation();
 		 validate();
		// Both tables are emptied once validate has run, so only validationMsgs keeps this run's
		// outcome.
		htRespMsgList = new Hashtable() ;
		validationErrorMap = new Hashtable() ;
		isFromManager = fromManager.booleanValue();
		
	}
 	
 	
 	/**
	 * This function will validate the parameters and builds ArrayList with validation messages.
	 */
	public void validate() 
	{
		try
		{		
			if(checkScpCFUrl())
			{
				boolean isOrgFound = false;
				boolean isConnectFound = false;
				String str1="";
				String orgState="";
				String orgC = (String) htRespMsgList.get("org_Guid");
				String connectivityErrorMsg = (String)validationErrorMap.get("ScpCf_Connectivity");
				System.out.println("ScpCfValidator validationErrorMap: " + validationErrorMap);
				System.out.println("ScpCfValidator ConnectivityErrorMsgNew: " + connectivityErrorMsg);
				System.out.println("ScpCfValidator userid: " + scpCfAppBase.user);
				
				if(orgC!=null && orgC.length()>0)
				{
					isOrgFound = true;
					orgState="right";
					
					
				}
				else
				{
					isOrgFound = false;
					orgState="wrong";
					
				}
				
				// Example: an empty response table stores no status, so both flags stay false. The
				// messages then read Failed, NA and "Connectivity$#$" with nothing after it.
				if(connectivityErrorMsg!=null && connectivityErrorMsg.equalsIgnoreCase("OK") )
				{
					isConnectFound = true;
					str1 = "OK" ;
				}
				else if(connectivityErrorMsg!=null)
				{
					isConnectFound = false;
					str1 = connectivityErrorMsg;
					if(connectivityErrorMsg.contains("Unauthorized") || connectivityErrorMsg.contains("Connection refused: connect"))
					{
						isConnectFound = false;
					}else if(connectivityErrorMsg.contains("401"))
					{
						isConnectFound = false;
					}
					
					
				}
				
				
				// An organization found without an "OK" status matches none of the three branches
				// and adds no message.
				if(isOrgFound && isConnectFound)
				{
					validationMsgs.add("User/Password$#$OK");
					validationMsgs.add("Organization Name$#$OK");
					validationMsgs.add("Connectivity$#$"+str1);
				}
				else if(!isOrgFound && !isConnectFound)
				{
					validationMsgs.add("User/Password$#$Failed");
					validationMsgs.add("Organization Name$#$NA");
					validationMsgs.add("Connectivity$#$"+str1);
				}
				
				else if(!isOrgFound && isConnectFound)
				{
					validationMsgs.add("User/Password$#$OK");
					validationMsgs.add("Organization Name$#$Failed");
					validationMsgs.add("Connectivity$#$no such organization mapped for given credentials");
				}
				
			}
			else
			{
				validationMsgs.add("User/Password$#$Failed");
				validationMsgs.add("Organization Name$#$NA");
				validationMsgs.add("Connectivity$#$Failed");
				
			}
			
			if(isFromManager)
			{
			
			}
			else
			{
				
				
			}
			
			
		}
		catch (Exception e)
		{
		}
	
	}	
	
	/**
	 * Replaces each occurrence by scanning from the end with lastIndexOf, so offsets in sb before
	 * the current match stay valid. For example, ("a-b-c", "-", "+") gives "a+b+c".
	 */
	protected String findAndReplaceString(String str, String findString, String replaceString)
	{
		
			StringBuffer sb= new StringBuffer(str);
			int LENGTH = findString.length() ;
			int from = str.length() ;
			
			while ( (from = str.lastIndexOf(findString, from-1)) > -1 )
			{
				sb.replace(from, (from + LENGTH), replaceString);
			}
			
		return sb.toString();
		
	} 

	public boolean checkScpCFUrl()
	{
		boolean isValid=true;
		try
		{
			String str1 = "";
			Hashtable urlResponse = new Hashtable();
			// With a null or empty table, nothing is stored and the method returns true.
			if(htRespMsgList!=null && htRespMsgList.size()>0){
				Hashtable validationErrorList = scpCfAppBase.validationErrorList;
				str1 = (String)htRespMsgList.get("ResponseMsg");
				// Any status other than "OK" is stored as is. A null "ResponseMsg" makes
				// Hashtable.put throw, so the catch stores the stack trace instead, the method
				// returns false, and validate picks the all-failed messages.
				if(str1!=null && str1.equalsIgnoreCase("OK") )
				{
					validationErrorMap.put("ScpCf_Connectivity","OK");
				}
				else
					validationErrorMap.put("ScpCf_Connectivity",str1); 
				
			}
			
		}
		 catch(Exception e)
		 {
			String str1 = "";
			String errMsg = getStackTraceAsString(e);
			validationErrorMap.put("ScpCf_Connectivity",errMsg);
			isValid=false;
		 }
	return isValid;
	}
	
	
	
	public ArrayList getValidationMsgs()
	{
		System.out.println("validationMsgs : "+validationMsgs);
		return validationMsgs;
	}
	
	
	public static void main(String [] args) 
	{
	
		try 
		{
			new ScpCfValidator(args,new Boolean(false)).getValidationMsgs();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	
}
