/*
 * Collects eight JVM heap, garbage-collection and load measures for a WebLogic server on each call
 * to computeMeasures. It reads connection settings from test parameters and works out the server
 * version, asking discovery() when no version is given. It then fetches raw stats either through
 * getMeasuresFromJSP or by running WLCommandExecute against weblogic.jar. Each stats line is
 * parsed into sizes in MB, per-call GC deltas, load and a heap-usage percentage, then passed to
 * addNewMeasure. GC totals are kept in fields between calls so that later calls can report
 * differences.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WLJVMRockitTest extends WLBaseTest {

	/**
	 * -5 marks "no value" throughout. For the two _last fields it means no earlier sample, so the
	 * first call reports -5 for the GC deltas.
	 */
	private double totalGCCount_last= -5., totalGCTime_last= -5.;
	private double totalHeap	=- 5.0, usedHeap	= -5.0 ;
	private double freeHeap		= -5.0, totalNursery= -5.0 ;
	private double totalGCCount	= -5.0, totalGCTime = -5.0 ;
	private double totalLoad	= -5.0 ;
	
	private String s_useWarFile				=	"Yes" ;
	private boolean b_useWarFile			=   true ;
	private String weblogicJarLoc			=	"";
	/**
	 * Set to "t3s" when SSL is on and "t3" otherwise, then passed to executeProgram.
	 */
	private String	protocol = "t3";
	 
	/**
	 * Turned on for WebLogic 12 and later, which selects the JMX-based stats source.
	 */
	private boolean useJMX = false;
	/**
	 * Filled only when useWarFile is off and SSL is on; the trust store is applied only when this
	 * flag is set.
	 */
	boolean useSSLTrustStoreFlag = false;
    String wlSSLTrustKeyStore = null;
    String customTrustKeyStoreFileName = null ;
    String customTrustKeyStoreType = null ;
    String customTrustKeyStorePassPhrase = null ;
     
	/**
	 * Declares eight measures, with one isCount flag per measure in output order. Only positions 4
	 * and 5, the GC count and GC time deltas, are flagged true.
	 */
	public WLJVMRockitTest( String classArgs[] )
	{
		super( classArgs );
	
		setMeasureCount(8) ;
		isCount=new Vector<Boolean>() ;

		isCount.add(new Boolean(false)) ;
		isCount.add(new Boolean(false)) ;
		isCount.add(new Boolean(false)) ;
		isCount.add(new Boolean(false)) ;
		isCount.add(new Boolean(true)) ;
		isCount.add(new Boolean(true)) ;
		isCount.add(new Boolean(false)) ;
		isCount.add(new Boolean(false)) ;

	}

	public void computeMeasures(Hashtable hi)
	{
		user = (String)getValueForParam( "user" );
		password = (String)getValueForParam( "password");
		server = (String)getValueForParam( "server" );
		ssl = (String)getValueForParam("ssl");
		// "true" or "yes" in any case turns SSL on here, and a null ssl leaves it off.
		boolean useSSL = ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"));
		
		url = (String)getValueForParam( "url" );
		
		s_useWarFile = (String)getValueForParam("useWarFile") ;
		
		// A missing useWarFile counts as Yes, so the JSP path is the default.
		if ( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") )
		{
			b_useWarFile = true ;
		}
		else
		{
			b_useWarFile = false ;
			
		b_useWarFile = false ;
			
			weblogicJarLoc			=	(String)getValueForParam("weblogicJarLocation") ;
			
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
			{
				weblogicJarLoc = "" ;
			}
			// Backslashes become forward slashes before the jar name is appended. For example,
			// "C:\bea\lib" becomes "C:/bea/lib/weblogic.jar", and an empty location gives
			// "/weblogic.jar".
			weblogicJarLoc			=	WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/") ;
			weblogicJarLoc			=	weblogicJarLoc + "/weblogic.jar" ;
			
			if(ssl!=null)
				useSSL		= new Boolean(ssl);
			if(useSSL){
				wlSSLTrustKeyStore=(String)getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName +":"+entity+ " :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// A null, blank, "none" or "null" store name leaves the trust-store flag off.
				// Otherwise the trimmed name is kept.
				if(wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") ||
						wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0){
					useSSLTrustStoreFlag =false; 
				}else{
					useSSLTrustStoreFlag =  true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName +":"+entity+ " :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				
				customTrustKeyStoreFileName=(String)getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName +":"+entity+ " :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if(customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none")||
				customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0 ){
					System.out.println(reportingName +":"+entity+ " :  customTrustKeyStoreFileName is null or none   ");
				}else{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName +":"+entity+ " :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}
				
				customTrustKeyStoreType= (String)getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName +":"+entity+ " :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
								if(customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") ||
						customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0 ){
					System.out.println(reportingName +":"+entity+ " :  customTrustKeyStoreType is null or none  ");
				}else{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName +":"+entity+ " :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}
				
				customTrustKeyStorePassPhrase=(String)getValueForParam("custom_trust_key_store_pass_phrase");
				// Only a mask is printed in place of the pass phrase, and the value itself is
				// never logged.
				System.out.println(reportingName +":"+entity+ " :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase != null ? "******" : null));
			
				if(customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none")||
					customTrustKeyStorePassPhrase.equalsIgnoreCase("null")	|| customTrustKeyStorePassPhrase.trim().length() == 0 ){
					System.out.println(reportingName +":"+entity+ " :  customTrustKeyStorePassPhrase is null or none    ");
					}else{
						customTrustKeyStorePassPhrase=customTrustKeyStorePassPhrase.trim() ;
						System.out.println(reportingName +":"+entity+ " :  customTrustKeyStorePassPhrase is "+"******");
					}
				
			
		}
	}
		
		
		// Support for password encription
		String encrypt = (String)getValueForParam("encryptPass");
		// When encryptPass is true, the password is passed through EgCrypt.encrypt before any
		// connection uses it.
		if( encrypt !=null && encrypt.equalsIgnoreCase("true")){
			password = EgCrypt.encrypt(password,true);
		}
				
		if(weblogicVersion == 0){
			String temp = (String)getValueForParam("version") ;
			if (!temp.equalsIgnoreCase("none"))
			{
				// Only the major number is kept. For example, "10.3" is cut to "10" and parsed as
				// 10. A value that fails to parse leaves the version at 0.
				int position = temp.indexOf(".") ;
				if (position >= 0)
				{
					temp = temp.substring(0,position) ;
				}
					try{
						weblogicVersion = Integer.parseInt(temp) ;
					}catch(Exception e){
						weblogicVersion = 0;
					}
			}
			
			// With no usable version parameter, discovery() is asked to set weblogicVersion.
			if( weblogicVersion == 0)
				discovery();
		}
		System.out.println(entity + ":" + reportingName +"  weblogicVersion "+ weblogicVersion);
		
		// Versions below 6 are logged and the method returns without calling addNewMeasure.
		if(weblogicVersion < 6 ){
			logToErrorFile("Error", "WLJVMRockitTest", "WebLogic version number is "+ weblogicVersion+". Can't monitor WebLogic Server version prior to 6");
			return;
		}

		
		if(useSSL)
				protocol = "t3s";
		else
			protocol = "t3";
		
		if(weblogicVersion >=12){
			useJMX = true;
		}
		
		ArrayList al = null ;
		
		if ( !b_useWarFile )
		{
				// Every connection field must be non-blank, and the password non-null, before an
				// external program runs. Otherwise a null measure is recorded.
				if (targetHost == null || targetHost.trim().length() == 0 ||
				portNo == null || portNo.trim().length() == 0 ||
				server == null || server.trim().length() ==  0 ||
				user == null || user.trim().length() == 0 ||
				password == null )
				{	
					logToErrorFile("Error", "WLJrockitTest.computeMeasures", "Invalid arguments "+targetHost+ " "+portNo+" "+ server + " " + user);			
					addNewMeasure(null);
					return ;
				}
			
				WLCommandExecute rp = new WLCommandExecute();
				// The trust store settings are handed over before executeProgram so that the SSL
				// connection can use them.
				if( useSSLTrustStoreFlag){
				rp.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
				System.out.println(reportingName +":"+entity+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			
				}
				if( useJMX)
				{
					al = rp.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJVMRockitTestUsingJMX");
				}
				else
				{
					al = rp.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJrockitTestStats");
					
				}
		}
		else
		{
			if ( useJMX ){
						al = getMeasuresFromJSP("WLJrockitTestUsingJMX") ;
			}
					
			else
					al = getMeasuresFromJSP("WLJrockitTest") ;			
		}
		
		// Each returned line gives one measure set. A bad line records null and stops, so any
		// later lines are skipped.
		if ( al != null && al.size() != 0)
		{
			for (int i = 0 ; i < al.size() ; i++ )
			{
				String s = (String)al.get(i) ;
			
				if ( s == null ) // handle incorrect situations
				{
					addNewMeasure(null) ;
					return ;
				}
				else
				{
					// Only the text between the first and second colon is kept. For example,
					// "x:1,2,3,4,5,6,7" yields "1,2,3,4,5,6,7".
					java.util.StringTokenizer st1 = new java.util.StringTokenizer(s, ":");
					
					if(st1.countTokens() <2)		{
						addNewMeasure(null) ;
						return ;
					}					
					st1.nextToken();
					s =  st1.nextToken();
					StringTokenizer st = new StringTokenizer(s, ",");
			
					// Exactly seven values are needed, in order: total heap, used heap, free heap,
					// total nursery, GC count, GC time and load.
					if ( st.countTokens() == 7 )
					{
						ArrayList measures = new ArrayList();

						// for totalHeap
						totalHeap		= Double.parseDouble(st.nextToken() ) ;
						usedHeap		= Double.parseDouble(st.nextToken() ) ;
						freeHeap		= Double.parseDouble(st.nextToken() ) ;
						totalNursery	= Double.parseDouble(st.nextToken() ) ;
						totalGCCount	= Double.parseDouble(st.nextToken() ) ;
						totalGCTime		= Double.parseDouble(st.nextToken() ) ;
						totalLoad		= Double.parseDouble(st.nextToken() ) ;


						
					// Byte counts are shown in MB. For example, 536870912 / 1048576 = 512.
					measures.add(new Double((totalHeap/(1024*1024)))) ;
					measures.add(new Double((usedHeap/(1024*1024)))) ;
					measures.add(new Double((freeHeap/(1024*1024)))) ;
					measures.add(new Double((totalNursery/(1024*1024)))) ;
					
					double value = 0.0 ;
					// The GC count is a running total, so the delta since the last sample is
					// reported. If the total drops, the result is -5, because a negative change
					// can't be reported.
					if ( totalGCCount_last != -5.0 )
					{
						value = totalGCCount - totalGCCount_last ;
						if (value < 0)
							value = -5.0;
						measures.add(new Double(value)) ;
					}
					else
					{
						measures.add(new Double(-5.))  ;
					}

					if ( totalGCTime_last != -5.0 )
					{
						value = totalGCTime - totalGCTime_last ;
						if (value < 0)
							value = -5.0;
						else
						value = value / (1000 );
						measures.add(new Double(value)) ;
					}
					else
					{
						measures.add(new Double(-5.))  ;
					}

					
					
	
					// Load is scaled by 100. For example, 0.35 becomes 35.
					measures.add(new Double((totalLoad*100))) ;
										
					// Heap usage is used over total, times 100. For example, 256 MB used of 512 MB
					// gives 50. A zero total or zero usage gives -5 instead of dividing.
					if (totalHeap > 0.0   && usedHeap > 0.0)
					{
					
					measures.add(new Double((usedHeap/ totalHeap )*100)) ;
					}
					else
					{
					measures.add(new Double(-5.))  ;
					}
		
					
					
					
					// Totals are saved only after a good parse, so the next call's deltas are
					// measured from this sample.
					totalGCCount_last = totalGCCount ;
					totalGCTime_last  = totalGCTime ;
					

					addNewMeasure(measures) ;
					}
					else
					{
						addNewMeasure(null) ;
						return ;
					}
				}
			}
			
		}
		else
		{
			 // When no stats come back, eight -5 values keep the measure count the same as a
			 // normal result.
			 al = new ArrayList();
			 for (int i=0 ; i < 8 ; i++ )
			 {
				al.add(new Double(-5.)) ;
			 
			 }
			 
			System.out.println("WLJrockitTest :could not get the measures ,So adding the default measures " + al ) ;
			addNewMeasure(al) ;

		}
}
}
