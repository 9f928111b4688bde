/*
 * Shared base for the App Layering tests. Its constructor reads the Username, Password, Domain and
 * ssl parameters into fields. Its helpers normalize the text, numbers, dates and states taken from
 * manager XML. Subclasses call isValidUser before connecting and use getValidString, getDoubleVal,
 * getStatus, dateFormatter and getTemplateUsingDetails to shape each row. When ssl is on,
 * installSSL replaces the process-wide HTTPS socket factory and hostname verifier, and a static
 * flag stops later constructors from repeating this once it succeeds.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.eg.EgSSL;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CtxALTestBase extends GenericTest {

	public String username			= "";
	public String password			= "";
	public String domain			= "";
	public boolean isSSL 			= false;
	
	/**
	 * Shared by all instances and set only after installSSL succeeds, so a failed install is tried
	 * again by the next constructor with ssl on.
	 */
	private static boolean isSslDone = false;
	private static String sslSynch = new String( "CitrixAL" );

	public CtxALTestBase( String[] args ) {
		super(args);
		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		String tempStr = getValueForParam("Username");
		if ( tempStr != null && tempStr.trim().length() > 0 ){
			username = tempStr.trim();
		}
		
		tempStr = getValueForParam("Password");
		if ( tempStr != null && tempStr.trim().length() > 0 ){
			password = tempStr.trim();
		}
		
		tempStr = getValueForParam("Domain");
		if ( tempStr != null && tempStr.trim().length() > 0 ){ 
			domain = tempStr.trim();
		}
		
		tempStr =  getValueForParam("ssl");
		if ( tempStr != null && tempStr.trim().length() > 0 ){ 
			// 'true' or 'yes' in any letter case turns SSL on; any other value, blank or missing
			// leaves it off.
			if ( tempStr.trim().equalsIgnoreCase("true") || tempStr.trim().equalsIgnoreCase("yes") )
				isSSL = true;
			else
				isSSL = false;
		}
		else
			isSSL = false;
		
		if ( isSSL && ! isSslDone )
			installSSL();
	}

	protected boolean isValidUser()
	{
		boolean validtion = false;
		try{
			// All three credentials must be non-blank; the constructor has already trimmed them.
			if ( username == null || username.trim().length() <= 0 || password == null || password.trim().length() <= 0  || domain == null || domain.trim().length() <= 0 )
				validtion = false;
			else
				validtion = true;
		}
		catch(Exception e){
			validtion = false;
		}
		
		return validtion;
	}
	
	protected String getValidString( String val )
	{
		// Null or blank text becomes '-', the placeholder used for empty columns; other text is
		// returned trimmed.
		String inVal = "-";
		try{
			if ( val == null || val.trim().length() == 0 )
				return inVal;
			
			val = val.trim();
		}
		catch( Exception e ){
			System.out.println( "[CtxALTestBase] Exception occured dateFormatter(-) :" + e.getMessage() );
			val = "-";
		}
		return val;
	}
	
	
	protected String dateFormatter( String dateStr )
	{
		String formattedDate = "-";
		try{
			Locale loc = Locale.US ;
			// Expects the form yyyy-MM-ddTHH:mm:ss; text that does not parse, including null,
			// leaves the result as '-'.
			SimpleDateFormat thisformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", loc);
			Date thisdate = (Date) thisformat.parse(dateStr);

			// TIME ZONE: calculate the offset in milliseconds
			String tZone = Calendar.getInstance().getTimeZone().getID();
			// The parsed instant is shifted by the local zone's offset at that instant before
			// formatting. With an offset of +2 hours, 7200000 ms are added before egetDateUS
			// formats it.
			int offset = TimeZone.getTimeZone(tZone).getOffset(thisdate.getTime());
			Date resDate = new Date (thisdate.getTime() + offset);
			EgDateInfo d = new EgDateInfo();
			long timestamp = resDate.getTime();
			formattedDate = d.egetDateUS(timestamp);
		}
		catch(Exception e){
			System.out.println( "[CtxALTestBase] Exception occured dateFormatter(-) :" + e.getMessage() );
		}
		
		return formattedDate;
	}

	
	
	
	protected double getDoubleVal( String val )
	{
		// -5 marks a missing or unparseable number; the sums in CtxALPformLayerTest only add
		// values above 0, so it is skipped there.
		double retValue = -5.0d;
		try{
			if ( val == null || val.trim().length() == 0 )
				return retValue;
			
			retValue = EgLangInfo.getDoubleValue( val.trim() );
		}
		catch(Exception e){
			retValue = -5.0d;
		}
		return retValue;
	}
	
	protected double getStatus( String val )
	{
		double retValue = -5.0d;
		try{
			// Maps state text to a status code: Deployable 10, Finalizable 30, any other text 40.
			// A null state throws inside the try and yields -5.
			if ( val.equalsIgnoreCase("Deployable") )
				retValue = 10.0;
			else if ( val.equalsIgnoreCase("Finalizable") )
				retValue = 30.0;
			else 
				retValue = 40.0d;
		}
		catch(Exception e){
			System.out.println( "[CtxALTestBase] Exception occured in getStatus(-) :" + e );
			retValue = -5.0d;
		}
		return retValue;
	}

	
	/**
	 * Returns the trimmed Name of each image element joined by commas, e.g. 'ImgA' and 'ImgB' give
	 * 'ImgA,ImgB'. Blank names are skipped, and an empty string comes back when none remain.
	 */
	protected String getTemplateUsingDetails( NodeList listImages )
	{
		String retValue = "";
		try{

			int nCnt = listImages.getLength();
			
			for ( int i=0; i<nCnt; i++ ){
				Node nNode = listImages.item(i);
				if ( nNode != null && nNode.getNodeType() == Node.ELEMENT_NODE ){
					Element elmInstance = (Element) nNode;
					if (elmInstance == null)						
						continue;
					
					String name = elmInstance.getElementsByTagName("Name").item(0).getTextContent();
					if ( name == null || name.trim().length() == 0)
						continue;
					
					name = name.trim();
					if ( retValue == null || retValue.trim().length() == 0 ){
						retValue = name;
					}
					else {
						retValue = retValue + "," + name;
					}
				}
			} // end - for loop
		}
		catch(Exception e){
			// On an exception, such as an element without a Name child, the names gathered so far
			// are returned.
			System.out.println( "[CtxALTestBase] getTemplateUsingDetails(-) Exception :" + e.getMessage() ) ;
		}
		return retValue;
	}
	
	
	protected long convertStringToLong( String val )
	{
		// Blank input and text that Long.parseLong rejects both yield 0.
		long cnt = 0;
		if ( val == null || val.trim().length() == 0 )
			return cnt;

		val = val.trim();
		try{
			cnt = Long.parseLong( val );
		}
		catch(Exception e){
			System.out.println( "[CtxALTestBase] Exception occured in convertStringToLong(-) :" + e );
			cnt = 0;
		}
		return cnt;
	}
	
	
	private void installSSL() {
		
		// Locks on a static object so concurrent constructors do not change the process defaults
		// at the same time.
		synchronized( sslSynch ) {
			try{
				EgSSL obj = EgSSL.getInstance();
				obj.enableSSL();

				SSLSocketFactory sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
				TrustManager[] tm = new TrustManager[1];					
				tm[0] = new NsX509TrustManager();
				KeyManager[] km = null;											
				// The context trusts through NsX509TrustManager and sends no client key. It
				// becomes the default for every HttpsURLConnection in the process, not just this
				// test.
				SSLContext sslContext = SSLContext.getInstance( "SSL" );
				sslContext.init( km, tm, new SecureRandom() );
				
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());					
				HttpsURLConnection.setDefaultHostnameVerifier(new NsHostnameVerifier());
				isSslDone = true;
			}
			catch( Exception e ){
				logToErrorFile("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(e) );
				e.printStackTrace();
			}
		}
	}
}
