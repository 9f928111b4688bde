/*
 * Builds detailed-diagnosis rows for three drill-down screens from row maps held by the
 * O365UserActivTest passed in as lt, then uploads them. Each method takes the row list keyed by
 * the screen name minus its leading "+", hands each row to addLine, and then calls uploadResults
 * with the same screen parameters. An empty or null map returns before the upload. An exception
 * while collecting rows is logged and the upload still runs. Unique_users_dd and
 * Unique_client_IPs_dd stop after topN_dd rows, while Operations_dd adds every row. All three
 * write their upload result to the shared uploadStatus field.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class O365UserActivTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods.
	 */
	boolean uploadStatus=false;
	
	public O365UserActivTest_DD(String testName) {				
		super(testName);		
	}

	public void Operations_dd( String dynamicScreenName, 
            							String instanceId, 
            							String title, 
            							String summaryType, 
            							String ddScreenTab, 
            							String ddScreenName, 
            							String colList, 
            							String sForSummary, 					                       
            							String placeHolders, 
            							String condition,
            							EgTest lt) {
		
		

		try {
			String suffix=null;

			// lt must be an O365UserActivTest; any other EgTest throws ClassCastException, which
			// is logged, and the upload below still runs.
			HashMap dirs=((O365UserActivTest)lt).Useract_dd;
			// Returning here also skips the upload, because the return is inside the method, not
			// just the try block.
			if(dirs==null || dirs.size()==0) return;
			// The map key is the screen name without its "+", e.g. "+Teams" looks up "Teams"; a
			// name with no "+" leaves suffix null and looks up the null key.
			if(ddScreenName.startsWith("+"))
				suffix = ddScreenName.substring(1);
			ArrayList dirData = (ArrayList)dirs.get(suffix);
			if(dirData!=null && dirData.size()>0) {
				for(int i=0;dirData.size()>i;i++)
					addLine((String)dirData.get(i));
			}
		}catch (Exception e) {
			logToErrorFile("Error Occured O365UserActivTest_DD",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			// Runs after the rows are added, so the upload includes them; it also runs after a
			// logged failure above, with whatever rows were added before it.
			uploadStatus = uploadResults(dynamicScreenName,
					instanceId,
					summaryType,
					ddScreenTab,
					ddScreenName,
					colList,
					sForSummary,					                       
					placeHolders,
					condition);

			if(uploadStatus==true) {
			}
		}catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365UserActivTest_DD");
		}	
	}//end of dd
	public void Unique_users_dd( String dynamicScreenName, 
			String instanceId, 
			String title, 
			String summaryType, 
			String ddScreenTab, 
			String ddScreenName, 
			String colList, 
			String sForSummary, 					                       
			String placeHolders, 
			String condition,
			EgTest lt) {

		

		try {
			String suffix=null;


			HashMap dirs=((O365UserActivTest)lt).Userid_dd;
			// Parsed on every call and before the map check, so a non-numeric topN_dd throws here,
			// is logged, and the upload still runs with no rows.
			int top10=Integer.parseInt(((O365UserActivTest)lt).topN_dd.toString());

			if(dirs==null || dirs.size()==0) return;
			if(ddScreenName.startsWith("+"))
				suffix = ddScreenName.substring(1);
			ArrayList dirData = (ArrayList)dirs.get(suffix);
			if(dirData!=null && dirData.size()>0) {
				int i=0,j=0;
				// Stops at the end of the list or after top10 rows, whichever comes first; with
				// top10 = 10 and 25 rows, the first 10 are added, and with top10 = 0 none are.
				while(dirData.size()>i  ){
					
						if(j==top10)
							break;
						else
						{addLine((String)dirData.get(i));
						j++;
					}
					i++;
				}
			}
		}catch (Exception e) {
			logToErrorFile("Error Occured O365UserActivTest_DD",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			uploadStatus = uploadResults(dynamicScreenName,
					instanceId,
					summaryType,
					ddScreenTab,
					ddScreenName,
					colList,
					sForSummary,					                       
					placeHolders,
					condition);

			if(uploadStatus==true) {
			}
		}catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365UserActivTest_DD");
		}	
	}//end of dd

	public void Unique_client_IPs_dd( String dynamicScreenName, 
			String instanceId, 
			String title, 
			String summaryType, 
			String ddScreenTab, 
			String ddScreenName, 
			String colList, 
			String sForSummary, 					                       
			String placeHolders, 
			String condition,
			EgTest lt) {
		
		
		try {
			String suffix=null;


			HashMap dirs=((O365UserActivTest)lt).ClientIp_dd;
			// Same row cap as Unique_users_dd, but reads the ClientIp_dd map instead of Userid_dd.
			int top10=Integer.parseInt(((O365UserActivTest)lt).topN_dd.toString());

			if(dirs==null || dirs.size()==0) return;
			if(ddScreenName.startsWith("+"))
				suffix = ddScreenName.substring(1);
			ArrayList dirData = (ArrayList)dirs.get(suffix);
			if(dirData!=null && dirData.size()>0) {
				int i=0,j=0;
				while(dirData.size()>i  ){

					if(j==top10)
						break;
					else
					{addLine((String)dirData.get(i));
					j++;
					}
					i++;
				}
			}
		}catch (Exception e) {
			logToErrorFile("Error Occured O365UserActivTest_DD",EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			uploadStatus = uploadResults(dynamicScreenName,
					instanceId,
					summaryType,
					ddScreenTab,
					ddScreenName,
					colList,
					sForSummary,					                       
					placeHolders,
					condition);

			if(uploadStatus==true) {
			}
		}catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365UserActivTest_DD");
		}	
	}//end of dd
}//end of class
