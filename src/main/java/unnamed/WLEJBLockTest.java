/*
 * Collects lock statistics for named EJB entries on a WebLogic server, either through a JSP or by
 * running an external program against weblogic.jar, and reports four measures per name. Each
 * returned line is parsed into a first value, passed through unchanged, and three cumulative
 * counters that are turned into rates. Rates come from the difference from the previous run's
 * counters. Those counters are kept per name in lastMeasures as comma strings. During a run,
 * newLastMeasures collects the current counters and replaces lastMeasures at the end. Any early
 * return empties lastMeasures, and -5.0 marks a value that is not available.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBLockTest extends WLBaseTest_F {
    
    /**
     * Declares four measures per name and adds the indices 1 to 4 to the inherited
     * doNotTakeAverageList.
     */
    public WLEJBLockTest( String[] s){
        super(s);
        
        setMeasureCount(4);
        isDynamicInfoTest = true;
        needToStoreMeasuresForDD=true;
        doNotTakeAverageList.add(new Integer(1));
        doNotTakeAverageList.add(new Integer(2));
        doNotTakeAverageList.add(new Integer(3));
        doNotTakeAverageList.add(new Integer(4));
    }

    /**
     * Previous cumulative counters for the name currently being parsed, reloaded by
     * populateLastMeasures before each rate calculation; -5.0 means no earlier sample exists.
     */
    private double lockManagerAccessCount_last = -5.0;
    private double timeoutTotalCount_last = -5.0;
    private double waiterTotalCount_last = -5.0;
    private String protocol="t3";
    /**
     * Maps a name to the "access,timeout,waiter" string of the previous run; newLastMeasures
     * builds the same map for the current run.
     */
    private  Hashtable lastMeasures = new Hashtable();
    private  Hashtable newLastMeasures = new Hashtable();

    /**
     * A value of true selects the JSP path; false runs the external program with weblogicJarLoc.
     */
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    
    private String weblogicJarLoc = ""; 

    /**
     * Set to true once the version is 12 or higher, which selects the JMX variants of the program
     * method and the JSP.
     */
    private boolean useJMX = false;

    /* ** These variables are used when the option to take SSL Truststore location from the configuration is used  */  
    boolean useSSLTrustStoreFlag = false; 
    String wlSSLTrustKeyStore = null ;
    String customTrustKeyStoreFileName = null ;
    String customTrustKeyStoreType = null ;
    String customTrustKeyStorePassPhrase = null ; 

    /**
     * Reads parameters, settles the version and protocol, fetches raw lines, then parses and
     * stores measures per name; the rate logic relies on lastMeasures left by the previous call.
     */
    @Override
    public void computeMeasures(Hashtable theObject){

        user = getValueForParam("user");
        password = getValueForParam("password");
        server = getValueForParam("server");
        
        int sslYN=0;
        ssl = getValueForParam("ssl");
        // After trimming, "true" or "yes" in any case turns SSL on; any other value, or none,
        // leaves it off.
        if(ssl!= null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"))){
            sslYN=1;
        }
        
        url=getValueForParam("url");
        
        s_useWarFile = getValueForParam("useWarFile");
        // A missing useWarFile parameter defaults to the JSP path; only values other than yes or
        // true select the external program.
        if(s_useWarFile==null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ){
        	b_useWarFile = true;
        }else{
        	b_useWarFile = false;
			 		
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0){
				weblogicJarLoc = "" ;
			}
			// Example: "C:\wl\lib" becomes "C:/wl/lib/weblogic.jar"; an empty parameter yields
			// just "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc ,"\\","/") ;
			
			weblogicJarLoc += "/weblogic.jar";


			/* *** When SSL is used, read the optional trust key store parameters 
				that must be set when connecting to the WebLogic Server */
			if(sslYN == 1 ){
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);

				// The values "none" and "null" in any case, or a blank value, leave the trust
				// store unused.
				if(wlSSLTrustKeyStore== null || wlSSLTrustKeyStore.equalsIgnoreCase("none")
					 || wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length()==0 ){

					useSSLTrustStoreFlag = false ; 
				}else{
					useSSLTrustStoreFlag = true ;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim() ;
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				
				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);

				// Only a usable value is trimmed; otherwise the raw value stays in the field and
				// is still passed on if the trust store flag is set.
				if(customTrustKeyStoreFileName != null && (!customTrustKeyStoreFileName.equalsIgnoreCase("none"))
					&& (!customTrustKeyStoreFileName.equalsIgnoreCase("null"))	 && customTrustKeyStoreFileName.trim().length()!=0 ){
					
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim() ;
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}else{
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
				}

				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);

				if(customTrustKeyStoreType != null && (!customTrustKeyStoreType.equalsIgnoreCase("none"))
					&& (!customTrustKeyStoreType.equalsIgnoreCase("null")) && customTrustKeyStoreType.trim().length()!=0  ){
					
					customTrustKeyStoreType = customTrustKeyStoreType.trim() ;
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}else{
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
				}
				
				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase is masked in the log output.
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "****"));

				if(customTrustKeyStorePassPhrase != null && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) 
					&& (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && customTrustKeyStorePassPhrase.trim().length()!=0   ){
					
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim() ;
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is ****");
				}else{
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
				}

			}


         }
        
        String tmpstr = getValueForParam("showServerName");
        if(tmpstr != null && tmpstr.equalsIgnoreCase("false")){
            showServer = false;
        }
        
        String encryptFlag = getValueForParam("encryptPass");
        // When encryptPass is "true", the password passed to the program is the EgCrypt-encrypted
        // form.
        if(encryptFlag != null && encryptFlag.equalsIgnoreCase("true")){
            password = EgCrypt.encrypt(password, true);
        }
        
        // Starts each run with an empty map, so names absent from this run lose their history.
        newLastMeasures = new Hashtable();
        // The version is resolved only while it is still 0; "8.1" is cut to "8" and parsed to 8,
        // and an unparsable value falls back to 0 and then to discovery().
        if(weblogicVersion == 0){
            String version = getValueForParam("version");
            if(!version.equalsIgnoreCase("none")){
                int tmp1 = version.indexOf(".");
                if(tmp1 >= 0) version = version.substring(0, tmp1);
                
                try{
                    weblogicVersion = Integer.parseInt(version);    
                }catch(Exception e){
                    weblogicVersion = 0;
                }    
            }
            if(weblogicVersion == 0){
                discovery();
            }            
        }

        System.out.println(entity+":"+reportingName+" weblogicVersion :"+weblogicVersion);
        
        // Versions below 6 are rejected, and the history is cleared so later rates start again
        // from -5.0.
        if(weblogicVersion < 6){
            lastMeasures = new Hashtable();
            logToErrorFile("Error", "WLEJBLockTest", "WebLogic version number is "+weblogicVersion+". Can't monitor WebLogic Server version prior to 6");
            return;
        }
        
        // SSL selects the t3s protocol and plain connections use t3.
        if(sslYN == 1){
      	  protocol = "t3s";
        }else{
      	  protocol = "t3";
        }
        
        if(weblogicVersion >= 12) {
            useJMX = true;
        }

        
        ArrayList theList = null ;

		if(!b_useWarFile){
			// The external program needs a non-blank host, port, server and user, and a non-null
			// password.
			if(targetHost==null || targetHost.trim().length()==0 || portNo==null || 
				portNo.trim().length()==0 || server==null || server.trim().length()==0 ||
				user==null || user.trim().length()==0 || password==null ){
				
				logToErrorFile("Error", "getWLEJBLockTest.computeMeasures", "Invalid arguments");
				lastMeasures = new Hashtable();
				return;
			}
			
			WLCommandExecute wlThread = new WLCommandExecute();
			//  Set the SSL Truststore values before calling executeProgram below
			if(useSSLTrustStoreFlag ) {
				wlThread.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore , customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase)   ; 
				System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			}  
			/* *** Run the program with the location of weblogic.jar file weblogicJarLoc  
				*** and the name of the method to be called */

			if(useJMX){
				theList = wlThread.executeProgram(weblogicJarLoc ,targetHost, portNo, user, password, server, protocol, "getWLEJBLockTestUsingJMX");
			}else{
				theList = wlThread.executeProgram(weblogicJarLoc ,targetHost, portNo, user, password, server, protocol, "getWLEJBLockTest");
			}
		}else{
			if(useJMX){
				theList = getMeasuresFromJSP("WLEJBLockTestUsingJMX"); 
			}else{
				theList = getMeasuresFromJSP("WLEJBLockTest");
			}
		}
		
     	
     	
     	
        // With no data, the history is cleared so the next successful run reports -5.0 for all
        // three rates.
        if(theList == null || theList.size() == 0){
            lastMeasures = new Hashtable();
            return;
        }
        
        Vector componentsToBeMonitored = getComponentsToBeMonitored();
        // With showServer false, a name such as "srv1_MyBean" for server "srv1" is reported as
        // "MyBean".
        String searchName = server+"_";
    
        
        int indx1;
        int searchNameLength = searchName.length();
        int len = theList.size();
        String tmp;
        String name = "";
        String params = "";
        // Each line is expected as "prefix:name,first,access,timeout,waiter"; lines without a
        // colon or a comma after the name are skipped.
        for(int n = 0; n < len; n++){
            tmp = (String) theList.get(n);
            
            if(tmp != null){
                indx1 = tmp.indexOf(":");
                if(indx1 != -1){
                    tmp = tmp.substring(indx1+1);
                    indx1 = tmp.indexOf(",");
                    if(indx1 != -1){
                        name = tmp.substring(0, indx1);
                        if(!showServer && name.startsWith(searchName)){
                            name = name.substring(searchNameLength);
                        }
                        
                        // A name is measured in auto mode, when no component list is configured,
                        // or when the list contains it.
                        if(isAuto || componentsToBeMonitored == null || componentsToBeMonitored.size() <= 0 || componentsToBeMonitored.contains(name)){
                            params = tmp.substring(indx1+1);
                            
                            try{
                                double lockManagerAccessCount = 0.0;
                                double timeoutTotalCount = 0.0;
                                double waiterTotalCount = 0.0;
                                ArrayList mins;
                                double par1 = -5.0;
                                double par2 = -5.0;
                                double par3 = -5.0;
                                double par4 = -5.0;
        
                                // At least four comma-separated values are needed; with fewer,
                                // nothing is stored for the name, and extra commas in the last
                                // value make parseDouble throw.
                                indx1 = params.indexOf(","); 
                                if(indx1 != -1){
                                    par1 = Double.parseDouble(params.substring(0, indx1));
                                    tmp = params.substring(indx1+1);
                                    indx1 = tmp.indexOf(",");
                                    if(indx1 != -1){
                                        lockManagerAccessCount = Double.parseDouble(tmp.substring(0, indx1));
                                        tmp = tmp.substring(indx1+1);
                                        
                                        indx1 = tmp.indexOf(",");
                                        if(indx1 != -1){
                                            timeoutTotalCount = Double.parseDouble(tmp.substring(0, indx1));
                                            tmp = tmp.substring(indx1+1);
                                            
                                            waiterTotalCount = Double.parseDouble(tmp);
                                            // Must run after parsing and before the rate step,
                                            // because it overwrites the three _last fields with
                                            // this name's previous counters.
                                            populateLastMeasures(name);
                                            
                                            mins = new ArrayList();
                                            mins.add(new Double(par1));
                                            
                                            // A name with no previous access counter gets -5.0 for
                                            // all three rates on its first run.
                                            if(lockManagerAccessCount_last == -5.0){
                                                mins.add(new Double(-5.0));
                                                mins.add(new Double(-5.0));
                                                mins.add(new Double(-5.0));
                                            }else{
                                                // Example: previous access 100, current 160,
                                                // timeSinceLastTest 30 gives a rate of 2.0; a
                                                // negative difference, such as after a counter
                                                // reset, gives -5.0.
                                                par2 = lockManagerAccessCount - lockManagerAccessCount_last;
                                                mins.add(new Double((par2 >= 0)?par2/timeSinceLastTest:-5.0));
                                                 
                                                par3 = timeoutTotalCount - timeoutTotalCount_last;
                                                mins.add(new Double((par3 >= 0)?par3/timeSinceLastTest:-5.0));
                                                 
                                                par4 = waiterTotalCount - waiterTotalCount_last;
                                                mins.add(new Double((par4 >= 0)?par4/timeSinceLastTest:-5.0));
                                            }
                                            // The current counters become the baseline that
                                            // saveLastMeasures writes into newLastMeasures.
                                            lockManagerAccessCount_last = lockManagerAccessCount;
                                            timeoutTotalCount_last = timeoutTotalCount;
                                            waiterTotalCount_last = waiterTotalCount;
                                            addNewMeasure(name, mins);
                                            saveLastMeasures(name);                                       
                                        }            
                                    }
                                }
                            }catch(NumberFormatException e){
                                // A parse failure skips saving, so the name has no history on the
                                // next run.
                                logToErrorFile("Error", "WLEJBLockTest.computeMeasures ", name+" : "+e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        
        // Replaces the history with this run's counters only.
        lastMeasures = newLastMeasures;
    
    }
    /**
     * Loads a name's previous counters from the string written by saveLastMeasures; an unknown
     * name resets all three to -5.0.
     */
    private void populateLastMeasures(String name){
        String tmp;
        int indx;

        if(lastMeasures.isEmpty() || !lastMeasures.containsKey(name)){
            lockManagerAccessCount_last = -5.0;
            timeoutTotalCount_last = -5.0;
            waiterTotalCount_last = -5.0;
         
            return;
        }
        
        tmp = (String) lastMeasures.get(name);
        indx = tmp.indexOf(",");
        lockManagerAccessCount_last = Double.parseDouble(tmp.substring(0, indx));
        tmp = tmp.substring(indx+1);
        
        indx = tmp.indexOf(",");
        timeoutTotalCount_last = Double.parseDouble(tmp.substring(0, indx));
        tmp = tmp.substring(indx+1);
        
        waiterTotalCount_last = Double.parseDouble(tmp);
    }

    private  void saveLastMeasures(String name){
        // Example: counters 160, 3 and 7 are stored as "160.0,3.0,7.0".
        String tmp = lockManagerAccessCount_last+","+timeoutTotalCount_last+","+waiterTotalCount_last;
        newLastMeasures.put(name, tmp);
    }
}
