package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/*
This test checks the days left to expire on each SSL binding and reports them per website.

input parameter website_name --> user optional parameter .no parameter value is treated as "all"

exclude_websites --> userOptional parameter .no parameter value is treated as "none"

Days to Expire --> days left for each binding; -5 when the value is missing or not numeric.
*/

public class IISSSLCertTest  extends GenericTest {

	/**
	 * Each key is the site name as reported by the script, and each value is the six-field token
	 * list for that binding. The drill-down class reads this table, so it has to stay filled until
	 * the next run.
	 */
	Hashtable ddhashTable = new Hashtable();
	
	private IISHelper iisHelper = null;
	private boolean isWebsiteConfigured = false;
	private String website = "";
	private ArrayList  websiteList = new ArrayList();
	
	private String excludedWebsites = "";
	
	 public IISSSLCertTest(String[] args) {
	        super(args);
	        //maximum variables
	        setMeasureCount (measureCount);
	        isNewDynamicInfoTest = true;
	        // Empty, missing or "none" all mean every website. The value is lowercased so it can
	        // be matched against the lowercased site list below.
	        String strw = getValueForParam("website_name");
	        
	        // If within double quotes or it has null value then set value to all
	        if (  (strw == null) || (strw.length( ) == 0) || (strw.equalsIgnoreCase("none")) )  {
	        	strw = "All";
	        }
	        
	        // Got formal Site list
			isWebsiteConfigured = true;
			website = strw.toLowerCase();
			
			// Empty, missing or "none" excludes no website. Only surrounding spaces are trimmed;
			// the case is kept as given.
			String strew = getValueForParam("exclude_websites");
	        
	        // If within double quotes or it has null value then set value to none
	        if (  (strew == null) || (strew.length ( ) == 0) || (strew.equalsIgnoreCase("none"))  )  {
	        	strew = "none";
	        }
	        
	        // Got excluded Site list
	        excludedWebsites= strew.trim( );
	    }


	    public void freeTest() {
	        
	        // A fresh table drops the last run's drill-down rows.
	        ddhashTable = new Hashtable();
	    }

	    public void computeMeasures(Hashtable paramList) {
	    
	        try {
	        	
	            // The table is reset before the agentless check, so an agentless run leaves no
	            // drill-down data behind.
	            ddhashTable = new Hashtable();
	            
	            // Not applicable for agentless
	            if ( meAgentless) return;
	            
	            if (iisHelper == null){
					iisHelper = new IISHelper(reportingName);
				}
	            
	            if (isWebsiteConfigured) {
	            	 //condition for the website(whichas user defined)
					websiteList = iisHelper.getWebsiteList(website, this.excludedWebsites);
					// Names are lowercased because the match below compares against the lowercased
					// script name. When the helper returns null or an empty list, the result is an
					// empty list, and every line is then skipped.
					ArrayList websiteListTemp = new ArrayList ( );
					if (websiteList != null && websiteList.size() > 0) {
					//lower case the site name
					for (int iw = 0; iw < websiteList.size(); iw++) {
							String sn = (String ) websiteList.get (iw);
							if (sn != null) websiteListTemp.add( sn.toLowerCase ( )) ;
	 	                }
					}
					// Got the final site list. Doing a clone of array.
					websiteList = (ArrayList) websiteListTemp.clone( ); 	
				}
	            
	            String cmdString = EgInstallInfo.getInstallDir() + "/lib/IISSSLCert.ps1";
	            // The signed-script copy takes the place of the default path when signed
	            // PowerShell execution is on.
	            if(EgMainAgent.isPSSignedScriptEnabled) {
	             	 cmdString = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/IISSSLCert.ps1";
	              }
				ArrayList psOutput = EgUtilities.createInstance( ).getExecOutputLinesForPSCommand(cmdString );
				
				// Element 0 is read as the output stream. Fewer than two elements means nothing is
				// reported.
				if( (psOutput == null)  || (psOutput.size() < 2) ) {  
					return;	
				}
				
				ArrayList outStreamData  = (ArrayList) psOutput.get(0);
				if (outStreamData == null || outStreamData.size() == 0) {
					return;
				}
				int outStreamSize = outStreamData.size();
				String crntLine = "";
				// format is "Name#~#IPAddress#~#Port#~#Protocol#~#days left to expire#~#expiration date"
				for (int i=0; i< outStreamSize; i++) {
						
						crntLine = (String) outStreamData.get(i);
						
						// Split the data
						if( (crntLine  == null)  || (crntLine.trim().length() == 0) ) {  
							continue;	
						}
						
						ArrayList toknzdData  = myTokenizer(crntLine.trim(), "#~#" ); 
						
						// A line with fewer than six fields is skipped. Extra fields are kept but
						// not used.
						if (toknzdData == null || toknzdData.size() < 6) {
							continue;
						}
						
						String name = (String)toknzdData.get(0);
						String IPaddr = (String)toknzdData.get(1);
						String Port = (String)toknzdData.get(2);
						String Protocol = (String)toknzdData.get(3);
						String  daysLeft = (String)toknzdData.get(4);
						String  expirationDate = (String)toknzdData.get(5);
						Port = Port.replace(' ', ',');	
						   
						// Check for website list
						if (! websiteList.contains(name.toLowerCase())) {
							continue;	
						}
						
						// When a site has several bindings, each later line overwrites the earlier
						// one, so the table holds only the last binding per name.
						ddhashTable.put (name, toknzdData);  //Required for DD
						double doublevalueDays = getDoubleValue( daysLeft); 
						ArrayList measurelist = new ArrayList ( );
						// A single measure is added, the days left, which is -5 when that field is
						// blank or not numeric.
						measurelist.add (new Double(doublevalueDays) );
						addNewMeasure(name, measurelist);    
					}
			
			}
	        
	        catch (Exception ex) {
	        	logToErrorFile("ERROR","IISSSLCertTest", EgInstallInfo.getStackTraceAsString(ex));
	        }	   
	     } //end of commputemeasure
	    /**
	     * Splits on the literal separator and trims each token. Adjacent separators give empty
	     * tokens. For example, "a#~#b#~#" gives ["a", "b", ""]. An empty line gives an empty list.
	     */
	    private static ArrayList myTokenizer(String linestr, String separator) {

			if (linestr == null || linestr.length() == 0)  return new ArrayList();

			ArrayList varList = new ArrayList ();
			int l = 0;
			String token = null;
			int spaceIndx = linestr.indexOf(separator);
			
			while (spaceIndx >= 0) {
				token = linestr.substring(l, spaceIndx).trim();
				varList.add( token );
				l = spaceIndx + separator.length();
				spaceIndx = linestr.indexOf( separator, l );
			}
			
			token = linestr.substring(l).trim();
			varList.add( token );
			
			return varList;
		}
	  /**
	   * Returns -5 for null, blank or unparseable input, so a missing value can be told apart from
	   * any real count.
	   */
	  private double getDoubleValue(String str) {

			double doubleValue = -5;
			// If blank or has null, then trim will gurantee a length of zero
			if (str  == null || str.trim().length() == 0) {
				return doubleValue;
			}
			
			try {
				doubleValue = EgLangInfo.getDoubleValue(str.trim() );
				
			}

			catch (Exception ex) {
					doubleValue = -5;
			}
			
			return doubleValue;
		}
}
