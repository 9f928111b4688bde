/*
 * Uploads detail lines for one volume entry, read from the table ScpVmVolStTest kept in hshListDD.
 * state_dd supplies the "_volume_DD" suffix and delegates to generic_dd, which builds the lookup
 * key from infoKey, turns each row of the found list into one fieldSep-delimited line added with
 * addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpVmVolStTest_DD extends EgTest_DD {
	boolean uploadStatus	= false;
	Hashtable ddHashtable	= null;
	String className				= getClass().getName();
    
	public ScpVmVolStTest_DD(String inHOST) {
		super(inHOST);
		System.out.println("Called : "+className);
	}
	
	private void generic_dd(String tabName,String widgetName,String topXaxis,
				String bottomXaxis,String linktoOpen,
				String titlepanel, String infoKey,
				String slowWarn,String slowCritical,String displayName, 
				EgTest obj,String fieldname) {
		try {
			ScpVmVolStTest testObj=null;
			if(obj!=null)
				testObj=(ScpVmVolStTest)obj;
			ArrayList renyList = new ArrayList();
			long sizeBytes = 0;
			String specificKey="";
			// Example: "+db01" becomes "db01" and the key "db01_volume_DD"; any other form, such
			// as "+db01*", leaves specificKey empty and the key "_volume_DD".
			if (infoKey.startsWith("+") && !infoKey.endsWith("*"))
				specificKey=infoKey.substring(1,infoKey.length());
			System.out.println("doDD : "+infoKey+" : trying to get the DD for key : "+specificKey);
			
			// With a null obj the list stays the empty one created above, so the check below
			// returns.
			if(testObj!=null){
				renyList = (ArrayList) testObj.hshListDD.get(specificKey+fieldname);
			}
			// Returning here skips uploadResults entirely for this key.
			if(renyList == null || renyList.size() < 1)
				return;
			
			
			StringBuffer strBuf = null;
			for(int i = 0; i<renyList.size();i++){
				strBuf = new StringBuffer();
				ArrayList arrLine = (ArrayList) renyList.get(i);
				for (int k=0; k<arrLine.size(); k++)
				{
					// A null cell becomes the text "null" through valueOf, so only empty or blank
					// text is replaced by "-".
					String data = String.valueOf(arrLine.get(k));
					if (data == null || data.equals("") || data.trim().length()==0)
					{
						//Normally we will get notNull value with valueOf()...
						data = "-";
					}
					
					if (k == (arrLine.size()-1))
					{
						//Last column value. No need to append SEPARATOR!
						strBuf.append(data);
					}
					else
					{
						//Append thru delimited by a SEPARATOR !
						strBuf.append(data).append(EgTest_DD.fieldSep);
					}
				}
				//Append this record info...
			
				System.out.println(className+" strInfo: "+specificKey+" fieldname: "+ 
						fieldname+" DD character size:"+sizeBytes+"  "+strBuf.toString());
				addLine(strBuf.toString());
			
			}
			
		}
		catch(Exception exc) {
			System.out.println("Exception in "+className+fieldname+":"+exc.toString());
			exc.printStackTrace();
		}
		
		// Runs after a row-building exception as well, uploading whatever lines were added before
		// it.
		try {
			uploadStatus=uploadResults(tabName,widgetName,bottomXaxis,linktoOpen,
								titlepanel,infoKey,slowWarn,slowCritical,displayName);
			System.out.println(className+" uploadStatus: "+uploadStatus);
			if (!uploadStatus) {
				return;
			}
		}
		catch(Exception ex) {
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
			return;
		}
	}


	public void state_dd(String tabName,String widgetName, String topXaxis,
				String bottomXaxis,String linktoOpen,
				String titlepanel, String infoKey, 
				String slowWarn, String slowCritical,String displayName, 
				EgTest obj) {
		generic_dd(tabName, widgetName, topXaxis, bottomXaxis, linktoOpen, titlepanel,
			   infoKey, slowWarn, slowCritical,displayName, obj,"_volume_DD");
	}
	
}
