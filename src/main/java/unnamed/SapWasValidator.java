/*
 * Checks whether an SAP application server can be reached with settings passed as "-key:value"
 * strings, and records each check as a "label$#$result" row. The constructor parses the arguments
 * into fields and into a flat key/value array, then runs validate(). validate() takes the JMX path
 * when an instance name (SID) is given and the SOAP/WSDL path when it is not. On the JMX path it
 * tests host reachability, then opens an MBean server connection, then checks the dispatcher and
 * server IDs over that same connection. The check methods report failures through
 * validationErrorMap and flag fields, and validate() reads them right after each call to choose
 * its rows.
 */
package unnamed;

import com.eg.EgCrypt;
import com.sap.jmx.remote.JmxConnectionFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.MBeanServerConnection;
import javax.naming.Context;

/**
 * 
 * 
 *	This class is used to validate the connectivity for 
 *	
 *	i) Sap Netweaver ABAP
 *	
 *	ii) SAP Netweaver J2EE
 * 
 */

public class SapWasValidator extends EgServerValidator 
{
	/**
	 * Rebuilt from params on every getWSDLConnection call and used only to produce the SOAP
	 * request text for the chosen function.
	 */
	private SapControlBase sapControlBase = null;
	/**
	 * Created in isSapWasInstanceReachable and given this object's mbsc, so it queries the
	 * connection that checkSapWasJMXConnectivity opened.
	 */
	private SapWasGenericTest sapWasGenericTest = null;
	
	/**
	 * Set by -connectorport, and also overwritten by -wsdl_port and -central_wsdl_port, so
	 * whichever of these comes last in the arguments wins. It is the JMX provider port and the
	 * port probed in the SSL branch of getWSDLConnection.
	 */
	private String connectorport = "";
	private String username = "";
	private String password = "";
	/**
	 * A non-empty wsdl_port selects the WSDL-port SOAP function, URL and row labels; otherwise
	 * central_wsdl_port and the "Central WSDL Port" labels are used.
	 */
	private String wsdl_port = "";
	private String central_wsdl_port = "";
	private String instanceName = "";
	private String dispatcherID = "";
	private String serverIDs = "";
	/**
	 * These three flags are set only in getWSDLConnection. validate() tests them in this
	 * precedence: isFaultCode first, then isWSDLorCWSDLPortFailed, then isWSDLPortFailed.
	 */
	private boolean isWSDLPortFailed = false;
	private boolean isWSDLorCWSDLPortFailed = false;
	private boolean isFaultCode = false;
	private boolean isSSL = false;
	/**
	 * Starts true and becomes false only when the SID is missing, empty, "NULL" or "none", which
	 * sends validate() down the WSDL path.
	 */
	private boolean isInstanceBased = true;
	private boolean sslFlag = false;
	private boolean isFromManager = false;
	private String wsdlUrl = "";
	/**
	 * Holds the latest failure text under "SAPWas_Connectivity" (JMX or WSDL connection) and
	 * "SAPWas_Instance" (dispatcher or server ID check); a later put replaces an earlier one.
	 */
	private Hashtable validationErrorMap = new Hashtable();
	
	/**
	 * Rows of the form "label$#$value", for example "Connector Port$#$OK"; the list is created
	 * only inside the argument loop.
	 */
	private ArrayList validationMsgs = null;	
	/**
	 * Flat copy of the arguments with each key at an even index and its value at the next odd
	 * index; it is handed to SapControlBase and SapWasGenericTest.
	 */
	private String params[] = null;
	private boolean isAuthenticatedUser = false;
	/**
	 * Set to true in getWSDLConnection when SSL is on and the connector port answers, which lets
	 * checkSAPWasWSDLConnectivity retry with an https URL.
	 */
	private boolean isSSLPort = false;
	/**
	 * Set when neither the configured nor the discovered dispatcher ID is "none"; validate() then
	 * adds a "Dispatcher ID" row.
	 */
	private boolean isFoundDispatcherID = false;
	
	/**
	 * Opened by checkSapWasJMXConnectivity and reused by the instance check.
	 */
	private MBeanServerConnection mbsc = null;

	/**
	 * Splits each argument at its first colon: the trimmed text before it is the key, matched
	 * ignoring case, and the untrimmed text after it is the value. For example, "-port:50000"
	 * gives key "-port" and value "50000". An argument with no colon makes indexOf return -1, so
	 * substring throws. Validation finishes before the constructor returns.
	 */
	public SapWasValidator( String[] dataArgs,
							Boolean fromManager ) 
	{
		super( dataArgs );
		
		if( dataArgs!=null && dataArgs.length>0)
		{
			// Each argument fills two slots: the ++k inside the branches moves to the value slot,
			// and the k++ at the loop end moves to the next key slot.
			params = new String[dataArgs.length*2];
			int k = 0;
			for( int j=0; j<dataArgs.length; j++)
			{
				String tmp = dataArgs[j];
				String tmpKey = tmp.substring(0, tmp.indexOf(":"));
				String tmpValue = tmp.substring(tmp.indexOf(":")+1);
				
				String key = tmpKey.trim();
				String value = tmpValue;
				
				if(key!=null && key.equalsIgnoreCase("-host"))
				{
					this.host = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-wsdl_port"))
				{
					this.wsdl_port = value;
					this.connectorport = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-port"))
				{
					this.port = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-connectorport"))
				{
					this.connectorport = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-central_wsdl_port"))
				{
					this.central_wsdl_port = value;
					this.connectorport = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-username"))
				{
					this.username = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-password"))
				{
					// After EgCrypt decrypts the value, a result ending in "~EG~" is cut at the
					// first occurrence of that marker; for example, "abc~EG~" becomes "abc".
					this.password = EgCrypt.decrypt(value);
					if(this.password!=null && this.password.length()>0 && this.password.endsWith("~EG~"))
						this.password = this.password.substring(0,this.password.indexOf("~EG~"));
				}
				else if(key!=null && key.equalsIgnoreCase("-os_username"))
				{
					this.username = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-os_password"))
				{
					this.password = EgCrypt.decrypt(value);
					if(this.password!=null && this.password.length()>0 && this.password.endsWith("~EG~"))
						this.password = this.password.substring(0,this.password.indexOf("~EG~"));
				}
				else if(key!=null && key.equalsIgnoreCase("-SID"))
				{
					this.instanceName = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-ssl"))
				{
					// Only the text "true", in any case, sets sslFlag; any other value leaves it
					// false.
					if(value.equalsIgnoreCase("true"))
						sslFlag = true;
				}
				else if(key!=null && key.equalsIgnoreCase("-DispatcherID"))
				{
					System.out.println("sapwasvalidation constructor dispatcherID value: "+value);
					this.dispatcherID = value;
				}
				else if(key!=null && key.equalsIgnoreCase("-ServerIDs"))
				{
					System.out.println("sapwasvalidation constructor serverIDs value: "+value);
					this.serverIDs = value;
				}
				
				// In params, a specific ServerIDs value is passed on as "default", passwords are
				// passed in decrypted form, and every other key, including ones not recognised
				// above, is copied unchanged.
				if(key!=null && key.equalsIgnoreCase("-ServerIDs") && !value.equalsIgnoreCase("default"))
				{
					this.params[k] = key;
					this.params[++k] = "default";
				}
				else if(key!=null && (key.equalsIgnoreCase("-password") || key.equalsIgnoreCase("-os_password")))
				{
					this.params[k] = key;
					this.params[++k] = this.password;
				}
				else
				{
					System.out.println("sapwasvalidation constructor key: "+key);
					System.out.println("sapwasvalidation constructor value: "+value);
					
					this.params[k] = key;
					this.params[++k] = value;
				}

				// The list is re-created on each pass, but nothing is added to it until validate()
				// runs.
				this.validationMsgs = new ArrayList();
				k++;
			}
			
			// For example, "-SID:none" or "-SID:" makes isInstanceBased false, so the ABAP WSDL
			// checks run instead of JMX.
			if ( this.instanceName == null || this.instanceName.equalsIgnoreCase("NULL") || this.instanceName.equalsIgnoreCase("none") || this.instanceName.length() == 0 )
			{
				this.isInstanceBased = false;
			}
		}
		
		System.out.println("sapwasvalidation constructor isInstanceBased: "+this.isInstanceBased);
		// validate() runs before isFromManager is assigned, so during validation that field still
		// holds false.
		validate();
		this.isFromManager = fromManager;
	}
	

	/**
	 * This method method is used to validate the connectivity 
	 * 
	 * for all the below data args for both J2EE and ABAP(WSDL Connectivity)
	 * 
	 * hostname 
	 * 
	 * port : Connector Port / WSDL Port / Central WSDL Port
	 * 
	 * username
	 * 
	 * password
	 * 
	 * SID  : Instance Name
	 * 
	 */
	public void validate()
	{
		// Any exception is caught and only printed, so rows added before the failure stay in the
		// list and no further rows are added.
		try
		{
			System.out.println("validate started ");
			boolean isConnected = false;
			String status = "";
			System.out.println("validate isInstanceBased: "+this.isInstanceBased);
			if( this.isInstanceBased ) // SAP J2EE Application Server
			{		
				// isIPReachable comes from EgServerValidator; if the host is unreachable, no JMX
				// attempt is made and the remaining rows are marked NA.
				isConnected = this.isIPReachable();
				if ( !isConnected )
				{	
					this.validationMsgs.add("SAP WAS Connectivity$#$Failed");
					this.validationMsgs.add("Host IP/Name$#$"+"Host IP/Name  '"+this.host+"' is invalid or unreachable");
					this.validationMsgs.add("Connector Port$#$NA");
					this.validationMsgs.add("Instance Name$#$NA");
				}
				else
				{
					//step 1. JMX Connectivity
					isConnected = checkSapWasJMXConnectivity();
					
					if( !isConnected) // JMX Connectivity failed
					{
						System.out.println("validate isInstanceBased else if ");
						
						// The stored text is matched in this order, and the first match decides
						// the rows. "Cannot open connection" means host or port, "Cannot
						// authenticate the user" means credentials, "Connector Port is down" means
						// the port, and "missing for JMX Connection" is the jar message from the
						// NoClassDefFoundError handler. Any other text is shown as it is on the
						// last row.
						String sapWasConnectivityErrorMsg = (String)validationErrorMap.get("SAPWas_Connectivity");
						System.out.println("validate sapWasConnectivityErrorMsg: "+sapWasConnectivityErrorMsg);
						
						if(sapWasConnectivityErrorMsg!=null && (sapWasConnectivityErrorMsg.indexOf("Cannot open connection")>-1) )
						{
							this.validationMsgs.add("Host IP/Name or Connector Port$#$"+sapWasConnectivityErrorMsg);
							this.validationMsgs.add("Username/Password$#$NA");
							this.validationMsgs.add("SID$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$Failed");							
						}
						else if(sapWasConnectivityErrorMsg!=null && (sapWasConnectivityErrorMsg.indexOf("Cannot authenticate the user")>-1))
						{
							this.validationMsgs.add("Host IP/Name $#$OK");
							this.validationMsgs.add("Connector Port$#$OK");
							this.validationMsgs.add("Username/Password$#$"+sapWasConnectivityErrorMsg);
							this.validationMsgs.add("SID$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$Failed");							
						}
						else if(sapWasConnectivityErrorMsg!=null && sapWasConnectivityErrorMsg.indexOf("Connector Port is down")>-1)
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							this.validationMsgs.add("Connector Port$#$"+sapWasConnectivityErrorMsg);
							this.validationMsgs.add("Username/Password$#$NA");
							this.validationMsgs.add("SID$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$Failed");
						}
						else if(sapWasConnectivityErrorMsg!=null && sapWasConnectivityErrorMsg.indexOf("missing for JMX Connection")>-1)
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							this.validationMsgs.add("Connector Port$#$NA");
							this.validationMsgs.add("Username/Password$#$NA");
							this.validationMsgs.add("SID$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$"+sapWasConnectivityErrorMsg);
						}
						else
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							this.validationMsgs.add("Connector Port$#$OK");
							this.validationMsgs.add("Username/Password$#$NA");
							this.validationMsgs.add("SID$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$"+sapWasConnectivityErrorMsg);
						}
					}
					else // JMX Connectivity sucess
					{
						System.out.println("validate isInstanceBased else ");
						
						// Reached only after the JMX connection succeeds, because the instance
						// check queries mbsc.
						boolean isInstanceReachable  = isSapWasInstanceReachable();
						if(!isInstanceReachable)
						{
							System.out.println("validate isInstanceBased instance not reachable");
							
							String sapWasInstanceErrors = (String)validationErrorMap.get("SAPWas_Instance");
							System.out.println("validate isInstanceBased sapWasInstanceErrors:"+sapWasInstanceErrors);
							
							this.validationMsgs.add("Host IP/Name$#$OK");
							this.validationMsgs.add("Connector Port$#$OK");
							this.validationMsgs.add("Username/Password$#$OK");
							
							// "SAP WAS Instance" marks the instance-not-running text from the
							// catch block in isSapWasInstanceReachable, and "Dispatcher ID" marks
							// a dispatcher mismatch. Any other text is the "Invalid Server IDS"
							// list.
							if(sapWasInstanceErrors!=null && sapWasInstanceErrors.indexOf("SAP WAS Instance")>-1)							
								this.validationMsgs.add("SID$#$"+sapWasInstanceErrors);							
							else if(sapWasInstanceErrors!=null && sapWasInstanceErrors.indexOf("Dispatcher ID")>-1)
							{
								this.validationMsgs.add("SID$#$OK");
								this.validationMsgs.add("Dispatcher ID$#$"+sapWasInstanceErrors);
								this.validationMsgs.add("Server IDS$#$NA");
							}
							else
							{
								this.validationMsgs.add("SID$#$OK");
								if(isFoundDispatcherID)
									this.validationMsgs.add("Dispatcher ID$#$OK");
								
								this.validationMsgs.add("Server IDS$#$"+sapWasInstanceErrors);
							}
							// The connectivity row still reads OK here, because only the instance
							// or ID check failed.
							this.validationMsgs.add("SAP WAS Connectivity$#$OK");
						}
						else
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							this.validationMsgs.add("Connector Port$#$OK");
							this.validationMsgs.add("Username/Password$#$OK");
							this.validationMsgs.add("SID$#$OK");
							if(isFoundDispatcherID)
									this.validationMsgs.add("Dispatcher ID$#$OK");	
							// A "Server IDS" row is added only when specific server IDs were
							// configured rather than "default".
							if(!this.serverIDs.equalsIgnoreCase("default"))
								this.validationMsgs.add("Server IDS$#$OK");
							this.validationMsgs.add("SAP WAS Connectivity$#$OK");									
						}						
					}
				}
			}
			else // SAP ABAP Application Server
			{
				System.out.println("validate else ");
				
				// ABAP path: host reachability first, then a SOAP call against the WSDL or central
				// WSDL port.
				isConnected = this.isIPReachable();
				if ( !isConnected )
				{	
					this.validationMsgs.add("Host IP/Name$#$"+"Host IP/Name  '"+this.host+"' is invalid or unreachable");
					
					if(wsdl_port!=null && wsdl_port.trim().length()>0)
						this.validationMsgs.add("WSDL Port$#$NA");
					else
						this.validationMsgs.add("Central WSDL Port$#$NA");
					this.validationMsgs.add("OS Username/Password$#$NA");
					this.validationMsgs.add("SAP WAS Connectivity$#$Failed");
				}
				else
				{
					isConnected = checkSAPWasWSDLConnectivity();
					if( !isConnected) // wsdl connectivity failed
					{
						String WSDL_ConnectivityErrMsg = (String)validationErrorMap.get("SAPWas_Connectivity");						
						System.out.println("validate WSDL_ConnectivityErrMsg: "+WSDL_ConnectivityErrMsg);
						System.out.println("validate isWSDLorCWSDLPortFailed: "+isWSDLorCWSDLPortFailed);
						System.out.println("validate isFaultCode: "+isFaultCode);
						System.out.println("validate isWSDLPortFailed: "+isWSDLPortFailed);
						
						// A failure that stored no text, such as an empty SOAP response, is
						// reported with this fallback text.
						if(WSDL_ConnectivityErrMsg==null)
							WSDL_ConnectivityErrMsg = "Something went wrong.";
						
						// isFaultCode is set when the SOAP fault says "Invalid Credentials", so
						// the credential row carries the message.
						if( isFaultCode == true )
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							if( wsdl_port!=null && wsdl_port.length()>0)
								this.validationMsgs.add("WSDL Port$#$NA");
							else
								this.validationMsgs.add("Central WSDL Port$#$NA");
							this.validationMsgs.add("OS Username/Password$#$"+WSDL_ConnectivityErrMsg);
							this.validationMsgs.add("SAP WAS Connectivity$#$"+WSDL_ConnectivityErrMsg);
						}
						else if(isWSDLorCWSDLPortFailed==true)
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							if( wsdl_port!=null && wsdl_port.length()>0)
								this.validationMsgs.add("WSDL Port$#$Failed");
							else
								this.validationMsgs.add("Central WSDL Port$#$Failed");
							this.validationMsgs.add("OS Username/Password$#$OK");
							this.validationMsgs.add("SAP WAS Connectivity$#$"+WSDL_ConnectivityErrMsg);
						}
						else if(isWSDLPortFailed==true)
						{
							// This branch means the port answered but the SOAP call returned the
							// "ERROR in Invoke Operation" marker, so the port is OK and the system
							// is reported down.
							status = ( wsdl_port!=null && wsdl_port.length()>0)?"SAP System is down":"SAP System is down";
							this.validationMsgs.add("Host IP/Name$#$OK");
							if( wsdl_port!=null && wsdl_port.length()>0)
								this.validationMsgs.add("WSDL Port$#$OK");
							else
								this.validationMsgs.add("Central WSDL Port$#$OK");
							this.validationMsgs.add("SAP System up$#$Failed");
							this.validationMsgs.add("OS Username/Password$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$"+status);							
						}
						else if( WSDL_ConnectivityErrMsg!=null)
						{
							this.validationMsgs.add("Host IP/Name$#$OK");
							this.validationMsgs.add("OS Username/Password$#$NA");
							this.validationMsgs.add("SAP WAS Connectivity$#$"+WSDL_ConnectivityErrMsg);
						}
					}
					else  // wsdl connectivity success
					{
						System.out.println("validation no error for wsdl ");
						
						this.validationMsgs.add("Host IP/Name$#$OK");
						if(wsdl_port!=null && wsdl_port.trim().length()>0)
							this.validationMsgs.add("WSDL Port$#$OK");
						else
							this.validationMsgs.add("Central WSDL Port$#$OK");
						this.validationMsgs.add("OS Username/Password$#$OK");
						this.validationMsgs.add("SAP WAS Connectivity$#$OK");							
					}
				}				
			}
			
			if(isFromManager)
			{	
				return;
			} 
			else 
			{	
				return;
			}		
		}
		catch(Exception e)
		{
				// Exceptions thrown while building rows end validation here; only the message is
				// printed.
				String errMsg = e.getMessage();
				
				System.out.println("validate errMsg: "+errMsg);
		}
	}
	
	
	/**
	 * This method is used to validate the SAP NetWeaver ABAP Connectivity
	 */
	public boolean checkSAPWasWSDLConnectivity()
	{
		String httpPrefix = "http://";
		String wsdlUrl = "";
				
		if(wsdl_port!=null && wsdl_port.length() > 0)
			wsdlUrl = httpPrefix+this.host+":"+this.wsdl_port+"/?wsdl";			
		else
			wsdlUrl = httpPrefix+this.host+":"+this.central_wsdl_port+"/?wsdl";		
		
		boolean isWSDLConnected = getWSDLConnection( wsdlUrl );
		System.out.println("checkSapAbapWSDLConnectivity bfr ssl ........status: "+isWSDLConnected);
		
		// This branch depends on the first call: if that call did not mark the port as SSL, the
		// port-down text is stored and false is returned. Otherwise the same URL is rebuilt with
		// https and the outcome of that second call is returned.
		if(this.isSSL)
		{
			System.out.println("checkSapAbapWSDLConnectivity ........isSSL: "+this.isSSL);
			
			if(!isSSLPort)
			{
				String status = "";
				String errorMsg = "";
				if(wsdl_port!=null && wsdl_port.length()>0)
					errorMsg = "WSDL Port is down or unavailable";
				else
					errorMsg = "Central WSDL Port is down or unavailable";				
				
				validationErrorMap.put("SAPWas_Connectivity", errorMsg);
				return false;
			}
			else
			{
				String httpsPrefix = "https://";
				if(wsdl_port!=null && wsdl_port.length() > 0)
					wsdlUrl = httpsPrefix+this.host+":"+this.wsdl_port+"/?wsdl";			
				else
					wsdlUrl = httpsPrefix+this.host+":"+this.central_wsdl_port+"/?wsdl";

				isWSDLConnected = getWSDLConnection( wsdlUrl );				
			}
		}
		
		return isWSDLConnected;
	}

	
	/**
	 * This method will try to connect to SAP WAS Server using WSDL Connectivity API's
	 * 
	 * @param wsdlUrl
	 */
	public boolean getWSDLConnection( String wsdlUrl )
	{
		// Returns true only when a non-empty SOAP response contains no fault markers and no
		// invoke-error marker. Each failure either sets a flag and an error text for validate()
		// or, for an empty response, stores nothing.
		try
		{
			sapControlBase = new SapControlBase(params);
			
			String functionName = "";
			// The WSDL port is probed with J2EEGetApplicationAliasList and the central WSDL port
			// with EnqGetLockTable. A reply naming the other kind of failure is later read as the
			// wrong kind of port being configured.
			if(wsdl_port!=null && wsdl_port.length() > 0)
			{
				functionName = "J2EEGetApplicationAliasList";		
			}
			else
				functionName = "EnqGetLockTable";
			
			String result = "";
			System.out.println("wsdl Url 1==> "+wsdlUrl);
			String strRequest = sapControlBase.getSoapRequest( functionName );
			result = SapControlBase.invokeOperation( strRequest, functionName, wsdlUrl, username, password );
			ArrayList list = new ArrayList();
			// An empty or null response returns false without storing a message, so validate()
			// falls back to its generic text.
			if( result==null || result.trim().length()==0)
			{
				System.out.println("Cannot get soap response from invokeOperation()");
				return false;
			}
			else if ( result == null )
			{
				return false;
			}
			else
			{	
				System.out.println("getWSDLConnection soapResponse: "+result);
				
				String errorMsg = "";
				
				// Fault replies are sorted as follows: "Invalid Credentials" is a logon failure,
				// "EnqMon_GetTable failed" or "JsfOpenShm failed: object not found" means the port
				// belongs to the other kind, and anything else means the port is down. These tests
				// use indexOf > 0, so a match at position 0 is not counted.
				if (  result.indexOf("faultcode")>=0 || result.indexOf("faultstring")>=0 ) // error
				{
					String wsdl_connectivityErrMsg = "";
					
					if(result.indexOf("Invalid Credentials")>0)
					{
						wsdl_connectivityErrMsg = "Invalid Username/Password; logon denied";
						isFaultCode = true;
					}
					else if(result.indexOf("EnqMon_GetTable failed")>0 || ( result.indexOf("JsfOpenShm failed: object not found")>0))
					{
						wsdl_connectivityErrMsg = (wsdl_port!=null && wsdl_port.length()>0)?"Central WSDL port value configured for WSDL port":"WSDL port value configured for Central WSDL port";
						isWSDLorCWSDLPortFailed = true;
					}
					else
						wsdl_connectivityErrMsg =  (wsdl_port!=null && wsdl_port.length()>0)?"WSDL Port is down or unavailable":"Central WSDL Port is down or unavailable";

					validationErrorMap.put("SAPWas_Connectivity", wsdl_connectivityErrMsg);
					
					return false;
				}
				else
				{	
					// This marker comes from invokeOperation's own error text. With SSL on, the
					// first such error while the connector port is still reachable only sets
					// isSSLPort and returns false without a message, so
					// checkSAPWasWSDLConnectivity can retry over https.
					if( result.indexOf("ERROR in Invoke Operation >")>-1)
					{
						if ( !this.isSSLPort && this.isSSL && isSpecificPortReachable(this.connectorport) )
						{				
							isSSLPort = true;
						}
						else 
						{				
								String errMsg = "";
								if(wsdl_port!=null && wsdl_port.length()>0)
								{
									isWSDLPortFailed = true;
									errMsg = "WSDL Port is down or unavailable";
								}
								else
								{
									isWSDLPortFailed = true;
									errMsg = "Central WSDL Port is down or unavailable";
								}
								
								validationErrorMap.put("SAPWas_Connectivity", errMsg);
						}
						return false;
					}
				}
				// Any response without fault or error markers counts as connected; its content is
				// not checked further.
				return true;
			}
		}
		catch( Exception e )
		{
			String errorMsg = "";
			
			errorMsg = e.getMessage();			
			System.out.println("getWSDLConnection errMsg: "+errorMsg);
			// The exception message is prefixed so that validate() shows it on the final
			// connectivity row.
			errorMsg = "SAP Connectivity failue due to "+errorMsg;
						
			validationErrorMap.put("SAPWas_Connectivity", errorMsg);
			return false;
		}
	}
	
	/**
	 * This method is used to check the SAP WAS Connectivity using JMX API via p4 port
	 * 
	 * 
	 */
	public boolean checkSapWasJMXConnectivity()
	{
		// Builds JNDI properties for the SAP initial context factory, with the provider URL set to
		// host + ":" + connectorport (for example, "h:50004"). It then asks JmxConnectionFactory
		// for a p4 MBean server connection.
		try
		{
			System.out.println("checkSapWasJMXConnectivity method started: ");
			
			Properties p = new Properties();
			p.setProperty(Context.INITIAL_CONTEXT_FACTORY,"com.sap.engine.services.jndi.InitialContextFactoryImpl");
			p.setProperty(Context.SECURITY_PRINCIPAL, username);
			p.setProperty(Context.SECURITY_CREDENTIALS, password);
			p.setProperty(Context.PROVIDER_URL, host+":"+connectorport);
			
			mbsc = JmxConnectionFactory.getMBeanServerConnection( "service:jmx:com.sap.engine.services.jmx.connector.p4:", p );
			
			// A null connection returns false without storing a message.
			if ( mbsc == null )
			{
				return false;
			}
			return true;
		} 
		catch (NoClassDefFoundError e)
		{
			// The missing class named in the error selects which jar is reported. Every text built
			// here contains "missing for JMX Connection", which is the phrase validate() looks
			// for.
			String errMsg = e.getMessage();
			System.out.println("checkSapWasJMXConnectivity errMsg: "+errMsg);
			String s = "SAP WAS supported jars are missing for JMX Connection";
			
			if(errMsg.indexOf("JmxConnectionFactory")>-1)
				s = "SAP WAS supported jar file 'com_sap_pj_jmx.jar' is missing for JMX Connection";
			else if(errMsg.indexOf("SAPIOException")>-1)
				s = "SAP WAS supported jar file 'exception.jar' is missing for JMX Connection";
			else if(errMsg.indexOf("InitialContextFactoryImpl")>-1)
				s = "SAP WAS supported jar file 'logging.jar' is missing for JMX Connection";
			
			validationErrorMap.put("SAPWas_Connectivity", s);
			return false;
		}
		catch (Exception e)
		{
			String errMsg = "";			
			// getStackTraceAsString comes from EgServerValidator; the whole trace is searched so
			// that nested "Caused by" lines are found.
			String exception = getStackTraceAsString( e );
			System.out.println("checkSapWasJMXConnectivity errMsg exception: "+exception);

			String key = "Caused by: com.sap.engine.services.rmi_p4.P4IOException: ";
			String key1 = "Caused by: com.sap.engine.services.security.exceptions.BaseLoginException: ";
			
			if( exception.indexOf(key)>-1) // connector port failed
			{
				// Keeps the cause message up to the first "at "; for example, "...P4IOException:
				// Connection refused\n\tat x" becomes "Connection refused".
				String s = exception.substring(exception.indexOf(key)+key.length());
				errMsg = s.substring(0,s.indexOf("at ")).trim();
			}
			else if( exception.indexOf(key1)>-1) // username & password failed
			{
				String s1 = exception.substring(exception.indexOf(key1)+key1.length());
				errMsg = s1.substring(0,s1.indexOf("at ")).trim();
			}
			else if ( exception.indexOf("DestinationException")>0)
			{
				errMsg = "Connector Port is down or unavailable";
			}
			else if( exception.indexOf("NoPermissionException")>0)
			{

				errMsg = "Invalid Username/Password logon denied";
			}
			else if(exception.indexOf("ConnectorFactory")>-1) // client jar missing
			{
				// When no pattern matches, errMsg stays empty and an empty text is stored.
				errMsg = "SAP WAS supported jar file 'sapj2eeclient.jar' is missing for JMX Connection";
			}
			
			System.out.println("checkSapWasJMXConnectivity validationErrorMsg: "+errMsg);

			validationErrorMap.put("SAPWas_Connectivity", errMsg);

			return false;
		}
	}
	
	
	/**
	 * This method is used to check SAP WAS Instance is reachable or not using JMX
	 * 
	 * It it's not reachable then it will populate the error map as 
	 * 
	 * i) Dispatcher ID error
	 * 
	 * ii) Server IDS Error
	 */
	public boolean isSapWasInstanceReachable()
	{
		// Asks SapWasGenericTest for the live dispatcher and server IDs and compares them with the
		// configured ones. A mismatch stores an "Invalid ..." text under "SAPWas_Instance". A null
		// or empty answer counts as reachable.
		try
		{
			System.out.println("isSapWasInstanceReachable started");
			
			boolean isServerExists = false;
			String invalidServerIDs = "";
			
			ArrayList serverIDsArr = new ArrayList();
			
			sapWasGenericTest = new SapWasGenericTest(params);
			sapWasGenericTest.mbsc = this.mbsc;
			String clusIDs = sapWasGenericTest.populateClusterIDs(dispatcherID,"default");
			
			System.out.println("isSapWasInstanceReachable clusIDs:"+clusIDs);
			
			if(clusIDs==null || clusIDs.length()<=0)
				return true;
			
			// The answer is split at its first "|". For example, "D|x:S1,y:S2" gives dispatcher
			// "D" and tokens "x:S1" and "y:S2", which loop below reduces to "S1" and "S2".
			String dispID = clusIDs.substring(0,clusIDs.indexOf("|"));
			String serverIDList = clusIDs.substring(clusIDs.indexOf("|")+1);
			
			StringTokenizer st = new StringTokenizer(serverIDList,",");
			System.out.println("isSapWasInstanceReachable clusIDs serverIDList:"+st);
			
			// The dispatcher is compared, ignoring case, only when neither side is "none". A
			// mismatch fails before any server ID is examined.
			if(!dispatcherID.equalsIgnoreCase("none") && !(dispID.equalsIgnoreCase("none")))
			{
				System.out.println("isSapWasInstanceReachable dispID is not none");
				
				this.isFoundDispatcherID = true;
				
				if(!dispID.equalsIgnoreCase(dispatcherID))
				{
					System.out.println("isSapWasInstanceReachable Invalid Dispatcher ID -  dispID : "+dispID+",dispatcherID:"+dispatcherID);
					
					isServerExists = false;					
					invalidServerIDs = "Invalid Dispatcher ID: "+dispatcherID;
					
					validationErrorMap.put("SAPWas_Instance", invalidServerIDs);
					return false;
				}
			}
					
			String temp = "";
			while(st.hasMoreTokens())
			{
				temp = st.nextToken();
				// A token with no colon is kept whole, because indexOf returns -1 and the
				// substring then starts at 0.
				serverIDsArr.add(temp.substring(temp.indexOf(":")+1));
			}
			
			System.out.println("isSapWasInstanceReachable serverIDsArr: "+serverIDsArr);
			
			// "default" accepts whatever server IDs the instance reports.
			if ( this.serverIDs.equalsIgnoreCase("default") )
			{
				System.out.println("isSapWasInstanceReachable serverIDs default");				
				isServerExists = true;
			}
			else
			{
				System.out.println("isSapWasInstanceReachable serverIDs not default");
				
				System.out.println("isSapWasInstanceReachable serverIDs list :"+this.serverIDs);
				
				ArrayList tmpserverIDsArr = new ArrayList();
				
				// Each "$"-separated entry is compared by the text after its first colon, and each
				// entry that is missing and not "default" is listed once in its original form. For
				// example, "a:S1$b:S9" checked against S1 and S2 gives "Invalid Server IDS: b:S9".
				if ( this.serverIDs.indexOf("$")>-1)
				{
					System.out.println("isSapWasInstanceReachable serverIDs contains $");
					StringTokenizer st1 = new StringTokenizer(this.serverIDs,"$");
				
					String tmpServerID = "";
					String serverID = "";
					while(st1.hasMoreTokens())
					{
						tmpServerID = st1.nextToken();
						
						System.out.println("isSapWasInstanceReachable serverIDs tmpServerID: "+tmpServerID);
						
						serverID = tmpServerID;
						
						if(tmpServerID.indexOf(":")>-1)
							serverID = tmpServerID.substring(tmpServerID.indexOf(":")+1);
						
						System.out.println("isSapWasInstanceReachable serverIDs serverID "+serverID);
						
						if(!serverIDsArr.contains(serverID))
						{
							if(!tmpserverIDsArr.contains(tmpServerID))
							{
								if(!tmpServerID.equalsIgnoreCase("default"))
								{
									if(invalidServerIDs.length()>0)
										invalidServerIDs = invalidServerIDs + ",";
									
									System.out.println("isSapWasInstanceReachable serverIDs invalidServerIDs: "+invalidServerIDs);
									
									invalidServerIDs = invalidServerIDs + tmpServerID;
									tmpserverIDsArr.add(tmpServerID);
								}
							}
						}
					}
					
					if(invalidServerIDs.length()==0)
						isServerExists = true;
					
					System.out.println("isSapWasInstanceReachable serverIDs invalidServerIDs list: "+invalidServerIDs);

				}
				else
				{					 
					System.out.println("isSapWasInstanceReachable serverIDs else");					
					String serverIDs = this.serverIDs;
					
					// A single ID is also compared after its first colon, but on failure the whole
					// configured text is reported.
					if ( this.serverIDs.indexOf(":")>-1)
						serverIDs = this.serverIDs.substring(this.serverIDs.indexOf(":")+1);
					
					System.out.println("isSapWasInstanceReachable serverIDs: "+serverIDs);
					
					if ( serverIDsArr.contains( serverIDs ) )
					{
						System.out.println("isSapWasInstanceReachable isServerExists true");
						isServerExists = true;
					}
					else
					{
						System.out.println("isSapWasInstanceReachable isServerExists false");
						isServerExists = false;
						
						invalidServerIDs = invalidServerIDs + this.serverIDs;
					}
				}
			}
			System.out.println("isSapWasInstanceReachable isServerExists: "+isServerExists);
			
			if(isServerExists)
			{
				return true;
			}
			else
			{
				invalidServerIDs = "Invalid Server IDS: "+invalidServerIDs;
				validationErrorMap.put("SAPWas_Instance", invalidServerIDs);
				
				return false;
			}
		}
		catch(Exception e)
		{
			String errMsg = e.getMessage();
			System.out.println("isSapWasInstanceReachable errMsg :"+errMsg);
			
			// An exception with a non-null message that does not contain
			// "InstanceNotFoundException" past position 0 still counts as reachable. Otherwise the
			// instance-not-running text is stored, which validate() recognises by "SAP WAS
			// Instance".
			if(sapWasGenericTest!=null && errMsg!=null && (errMsg==null || errMsg.indexOf("InstanceNotFoundException")<=0)) // valid instance
			{
				return true;
			}
			else
			{
				errMsg = "SAP WAS Instance '"+this.instanceName+"' is not running or unavailable";
			}
			validationErrorMap.put("SAPWas_Instance", errMsg);
			return false;
		}
	}
	
	/**
	 * This method returns the validation output
	 */
	public ArrayList getValidationMsgs()
	{
		// Returns the same list object the checks filled, not a copy.
		System.out.println("validationMsgs : "+validationMsgs);
		return validationMsgs;
	}
	
	/**
	 * Builds a sample argument set and runs one validation. Keys not recognised by the
	 * constructor, such as -rptName, are only copied into params. Any exception is ignored.
	 */
	public static void main(String[] args)
	{
		try
			{
				String s[] = new String[18];
				
				s[0] = "-host:172.16.8.113";
				s[1] = "-port:50000";
				s[2] = "-username:j2ee_admin";
				s[3] = "-password:YOUR_PASSWORD";
				s[4] = "-connectorport:50002";
				s[5] = "-SID:SMJ";
				s[6] = "-DispatcherID:none";
				s[7] = "-ServerIDs:default";
				s[8] = "-rptName:SAP_WAS";
				s[9] = "-agentless:y";		
				
				s[10] = "-aluser:None";
				s[11] = "-alpassword:CCE96B8932B322F69726F2BDDFE74588";
				s[12] = "-almode:Perfmon";
				s[13] = "-os:win7";
				s[14] = "-sshPort:22";
				s[15] = "-alencrypt:None";
				s[16] = "-alkeyfile:None";
				s[17] = "-egMeasPeriod:300";	
				
				new SapWasValidator( s,new Boolean(false)).getValidationMsgs();
			}
			catch( Exception e)
			{
				
			}
	}
	
}
