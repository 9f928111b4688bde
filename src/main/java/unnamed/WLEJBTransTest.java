/*
 * Samples per-component EJB transaction counters (committed, rolled back, timed out) from a
 * WebLogic server and reports each as a rate over the time since the previous test.
 * computeMeasures reads the connection parameters and settles the server version and protocol. It
 * then fetches raw lines, either by running WLCommandExecute against weblogic.jar or through
 * getMeasuresFromJSP, and picks the JMX-based method from version 12 upward. Each line is parsed
 * into a component name and three counters: populateLastMeasures loads that component's previous
 * counters into the *_last fields, the deltas are divided by timeSinceLastTest, and
 * saveLastMeasures stores the new counters in newLastMeasures. newLastMeasures replaces
 * lastMeasures after the loop, so the next run compares against this one.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBTransTest extends WLBaseTest_F
{

    /**
     * Previous counter values for the component currently being processed. populateLastMeasures
     * reloads them for each component, and -5 means no earlier sample was found for it.
     */
    private double committed_last = -5;
    private double rolledBack_last = -5;
    private double timedout_last = -5;

    /**
     * lastMeasures holds the previous run's counters keyed by component as
     * "committed,rolledBack,timedOut". newLastMeasures collects this run's values and is swapped
     * in at the end, so components missing from this run lose their history.
     */
    private Hashtable lastMeasures = new Hashtable();
    private Hashtable newLastMeasures = new Hashtable();

    /**
     * Overwritten from the useWarFile parameter on every run: null, "Yes" or "true" select the JSP
     * path, and anything else selects the weblogic.jar command path.
     */
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    /**
     * protocol becomes t3s when ssl is true/yes and t3 otherwise. useJMX is set once the version
     * reaches 12 and is never cleared afterwards.
     */
    private String protocol = "t3";
    private String weblogicJarLoc = "";

    private boolean useJMX = false;
    /**
     * These trust-store settings are read only when the jar path and SSL are both in use. They are
     * handed to WLCommandExecute only when useSSLTrustStoreFlag is set.
     */
    boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

    /**
     * Constructor
     */
    public WLEJBTransTest( String[] args )
    {
        super( args );
        // Three measures per component: committed, rolled-back and timed-out transactions per unit
        // of time since the last test; numbers 1 to 3 are all placed in the inherited
        // doNotTakeAverageList.
        setMeasureCount(3);
        isDynamicInfoTest = true;
        needToStoreMeasuresForDD = true;
        doNotTakeAverageList.add(new Integer(1));
        doNotTakeAverageList.add(new Integer(2));
        doNotTakeAverageList.add(new Integer(3));
    }

    /**
     * Computes WebLogic EJB Transaction test measures, if any
     */
    public void computeMeasures( Hashtable ignorable )
    { 
    	user = getValueForParam( "user" );
        password = getValueForParam( "password" );
        server = getValueForParam( "server" );
        ssl = getValueForParam( "ssl" );

        // ssl counts as on only for "true" or "yes", ignoring case and surrounding spaces.
        boolean sslFlag = false;
        if( ssl != null &&
            ( ssl.trim().equalsIgnoreCase( "true" ) ||
              ssl.trim().equalsIgnoreCase( "yes" ) ) )
        {
            sslFlag = true;
        }

        url = getValueForParam( "url" );
        s_useWarFile = getValueForParam("useWarFile");
        if( s_useWarFile == null ||
         s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) 
        {
            b_useWarFile = true;
        }
        else {
            b_useWarFile = false;
            weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
            // A blank location is reduced to "" before findAndReplaceString is applied with
            // backslash and slash, and "/weblogic.jar" is then appended to the result.
            if( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
                weblogicJarLoc = "";
            
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

			
			if (sslFlag == true)
			{
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// Each trust-store parameter is treated as absent when null, blank, "none" or
				// "null". Only the trust store itself switches useSSLTrustStoreFlag; the custom
				// file name, type and pass phrase are merely trimmed when present.
				if (wlSSLTrustKeyStore != null && 
						(!(wlSSLTrustKeyStore.equalsIgnoreCase("none"))) && (!(wlSSLTrustKeyStore.equalsIgnoreCase("null"))) && (!(wlSSLTrustKeyStore.trim().length() == 0)))
				{
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				else
				{
					useSSLTrustStoreFlag = false;
				}
				
				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if (customTrustKeyStoreFileName != null && 
						(!(customTrustKeyStoreFileName.equalsIgnoreCase("none"))) && (!(customTrustKeyStoreFileName.equalsIgnoreCase("null"))) && (!(customTrustKeyStoreFileName.trim().length() == 0)))
				{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}else
				{
					 System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
				}
				
				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
				if (customTrustKeyStoreType != null && 
						(!(customTrustKeyStoreType.equalsIgnoreCase("none"))) && (!(customTrustKeyStoreType.equalsIgnoreCase("null"))) && (!(customTrustKeyStoreType.trim().length() == 0)))
				{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}
				else
				{
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
				}
						
				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase is masked in every log line, and only whether it is null is
				// shown.
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
				if (customTrustKeyStorePassPhrase != null && 
				(!(customTrustKeyStorePassPhrase.equalsIgnoreCase("none"))) && (!(customTrustKeyStorePassPhrase.equalsIgnoreCase("null"))) && (!(customTrustKeyStorePassPhrase.trim().length() == 0)))
				{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
				}
				else
				{
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
				}
				
			}
        
        }
        
        // Only "false" (any case) hides the server name, which makes the parsing loop strip the
        // "<server>_" prefix from component names.
        String showServerName  = getValueForParam("showServerName");
        if (showServerName != null && showServerName.equalsIgnoreCase("false")) {
            this.showServer = false;
        }

        // password is re-read above on each run, so encrypting it here never applies
        // EgCrypt.encrypt twice to the same value.
        String encryptPassValue = getValueForParam( "encryptPass" );
        if( encryptPassValue != null &&
            encryptPassValue.equalsIgnoreCase( "true" ) )
        {
            password = EgCrypt.encrypt( password, true );
        }

        newLastMeasures = new Hashtable(); // saved lastMeasures

        String versionString;
        // The version is worked out only while it is still 0. For example, "10.3" is cut at the
        // first dot and parsed to 10. An unparsable value or "none" leaves 0, and discovery() is
        // then called.
        if( weblogicVersion == 0 ) {
            versionString = getValueForParam( "version" );
            if( !versionString.equalsIgnoreCase( "none" ) ) {
                int index = versionString.indexOf( "." );
                if( index >= 0 ) {
                    versionString=versionString.substring(0, index );
                }
                try{
                    this.weblogicVersion = Integer.parseInt(versionString);
                }
                catch( Exception e ) {
                    this.weblogicVersion = 0;
                }
            }
            
			if( weblogicVersion == 0 ) { 
            	discovery();
			}
        }

        // not necessary to return measures for WebLogic version prior to 6
        System.out.println( entity + ":" + reportingName + " weblogicVersion :" + weblogicVersion );

        // Below version 6 the history is cleared and the run ends without adding any measure.
        if( weblogicVersion < 6 ) {
            lastMeasures = new Hashtable();

            String msg = "WebLogic version number is " +
                         weblogicVersion +
                         ". Can't monitor WebLogic Server version prior to 6";
            logToErrorFile( "Error", "WLEJBTransTest", msg );
            System.out.println("WLEJBTransTest<<<<<6");
            return;
        }

        // The protocol follows the ssl flag on each run.
        if( sslFlag == true ) {
            protocol = "t3s";
        }
        else {
            protocol = "t3";
        }

        // use JMX from version 12 onwards
        if( weblogicVersion >= 12) {
            useJMX = true;
        }

        ArrayList measureList = null;

        // get EJB transaction info by executing the weblogic command
        if( !b_useWarFile )  {

            // The jar path needs a host, port, server name and user that are not blank, and a
            // non-null password. If any is missing, the history is cleared and addNewMeasure(null)
            // is called instead of reporting values.
            if(  targetHost == null             ||
                 targetHost.trim().length() == 0  ||
                 portNo == null             ||
                 portNo.trim().length() == 0  ||
                 server == null             ||
                 server.trim().length() == 0  ||
                 user == null               ||
                 user.trim().length() == 0 ||
                 password == null )
               
            {
                 logToErrorFile( "Error", "getWLEJBTransTest.computeMeasures",
                                 "Invalid arguments " +
                                 targetHost + " " + portNo + " " + server + " " + user );
                 lastMeasures = new Hashtable();
                 addNewMeasure( null );
                 return;
            }

            WLCommandExecute  wlComExeCommand = new WLCommandExecute();


            if(useSSLTrustStoreFlag == true)
            {
            	wlComExeCommand.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType,customTrustKeyStorePassPhrase);
            	System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
            }
            		

			// The last argument names the remote method. Its result is a list of strings that is
			// parsed below.
			if( useJMX ) {
				measureList = wlComExeCommand.executeProgram(
					weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBTransactionTestUsingJMX" );
          	}
          	else {
			      measureList = wlComExeCommand.executeProgram(
			         weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBTransTest" );
			}
		}
		else { // use war file
           	if( useJMX )
	        	measureList = getMeasuresFromJSP( "WLEJBTransactionTestUsingJMX" );
			else
    	        measureList = getMeasuresFromJSP( "WLEJBTransactionTest" );
		}

		// When no data comes back the history is cleared, so the next successful run starts again
		// from -5 first-sample values.
		if( measureList == null || measureList.size() == 0 ) {
			lastMeasures = new Hashtable();
            addNewMeasure( null );
            return;
		}




        Vector componentsToBeMonitored = getComponentsToBeMonitored();

        // serverName is the "<server>_" prefix that is removed from component names when
        // showServer is off.
        String serverName = server + "_";
        int serverNameLen = serverName.length();

        String currentData;
        String currentComponent;
        int count = measureList.size();
        // Each line is expected as prefix:component,committed,rolledBack,timedOut, and lines
        // without the colon or commas are skipped. For "X:srv_comp,10,2,0" the colon is at 1 and
        // the part after it has its comma at 8. That gives the name "srv_comp", and
        // substring(1+8+2) leaves "10,2,0".
        for( int i=0; i < count; i++  ) {

            currentData = (String)measureList.get(i);
            if( currentData == null ) {
                continue;
            }
            // split into prefix and data
            int colonIndex = currentData.indexOf( ":" );
            if( colonIndex == -1 ) {
                continue;
            }

            currentComponent = currentData.substring( colonIndex+1 );

            // split componentName and data
            int commaIndex = currentComponent.indexOf( "," );
            if( commaIndex == -1 ) {
                continue;
            }
            currentComponent = currentComponent.substring( 0, commaIndex );
            if( !showServer &&
                currentComponent.startsWith( serverName ) ) {
                currentComponent = currentComponent.substring( serverNameLen );
            }

            // Unless auto mode is on or no component list is configured, components missing from
            // the list are skipped. The check uses the name after any prefix stripping.
            if( !( isAuto || componentsToBeMonitored == null ||
                componentsToBeMonitored.size() <= 0 ||
                componentsToBeMonitored.contains(currentComponent) ) ) {
                continue;
            }



            currentData = currentData.substring( colonIndex + commaIndex + 2 );
            try {
                int index = currentData.indexOf(",");
                if( index == -1 ) {
                    continue;
                }
                double committed = Double.parseDouble( currentData.substring(0, index));
                currentData = currentData.substring(index+1);
                index = currentData.indexOf(",");
                if( index == -1 ) {
                    continue;
                }
                double rolledBack = Double.parseDouble( currentData.substring(0, index));
                double timedOut = Double.parseDouble(currentData.substring(index+1));


                // Loads this component's previous counters into the shared *_last fields; this
                // must come before the deltas below, or another component's values would be used.
                populateLastMeasures(currentComponent);

                ArrayList measures = new ArrayList();
                double measureValue;

                // With no earlier sample, all three measures are -5. Otherwise each delta is
                // divided by timeSinceLastTest: committed 150 after 100 over 60 gives 50/60 ≈
                // 0.83. A negative delta, as when a counter drops to a lower value, yields -5
                // instead of a rate.
                if (committed_last==-5){
                    measures.add(0, new Double(-5) );
                    measures.add(1, new Double(-5) );
                    measures.add(2, new Double(-5) );
                }
                else{
                    measureValue =  committed - committed_last;
                    measures.add(0, new Double( measureValue >= 0 ?
                        ( measureValue / timeSinceLastTest ) : -5 ));

                    measureValue =  rolledBack - rolledBack_last;
                    measures.add(1, new Double( measureValue >= 0 ?
                        ( measureValue / timeSinceLastTest ) : -5 ));

                    measureValue =  timedOut - timedout_last;
                    measures.add(2, new Double( measureValue >= 0 ?
                        ( measureValue/ timeSinceLastTest ) : -5 ));
                }
                // The current counters become the *_last values that saveLastMeasures writes for
                // the next run.
                committed_last = committed;
                rolledBack_last = rolledBack;
                timedout_last = timedOut;

                addNewMeasure( currentComponent, measures );
                saveLastMeasures(currentComponent);

            }
            catch( NumberFormatException e ) {
               // report exception
               logToErrorFile( "Error", "WLEJBTransTest.computeMeasures ",
                               currentComponent + " : " + e.toString() );
               // A bad number skips only this component, and no history is saved for it, so its
               // next sample starts again from -5.
               e.printStackTrace();
            }
        }
        // Replacing the map rather than merging drops the history of components not seen in this
        // run.
        lastMeasures = newLastMeasures;
        return;
    }



    /**
     * Parses the stored "committed,rolledBack,timedOut" string for the key into the *_last fields,
     * so "100.0,4.0,0.0" gives 100, 4 and 0. A missing key sets all three to -5.
     */
    private void populateLastMeasures(String key) {
        if (lastMeasures.isEmpty() || !lastMeasures.containsKey(key)) {
            committed_last = -5;
            rolledBack_last = -5;
            timedout_last = -5;
        }
        else {
            String temp;
            temp = (String)lastMeasures.get(key);
            int index = temp.indexOf(",");
            committed_last = Double.parseDouble(temp.substring(0,index));
            temp = temp.substring(index+1);
            index = temp.indexOf(",");
            rolledBack_last = Double.parseDouble(temp.substring(0, index));
            timedout_last = Double.parseDouble(temp.substring(index+1));
        }
        return;
    }
    /**
     * Writes the *_last fields as a comma-joined string, which is the format populateLastMeasures
     * parses; concatenating a double gives text such as "150.0".
     */
    private void saveLastMeasures(String key){
        String temp = committed_last+","+rolledBack_last+","+ timedout_last;
        newLastMeasures.put(key, temp);
        return;
    }

    /**
     * Runs one collection with the given arguments. A single run reports only -5 rates, since no
     * history exists yet.
     */
    public static void main( String args[] ) {
        WLEJBTransTest test = new WLEJBTransTest( args );
        test.computeMeasures( new Hashtable() );
    }
}
