/*
 * Builds detail lines from the table ScpVmVolSnapStTest stored in hshListDD and uploads them.
 * state_dd fixes the key suffix "_volsnap_DD" and calls generic_dd, which derives a key from
 * infoKey, fetches that key's list of rows, turns each row into one fieldSep-delimited line passed
 * to addLine, and finally calls uploadResults. Rows exist only once the test's scan has put its
 * table in hshListDD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpVmVolSnapStTest_DD extends EgTest_DD {
	boolean uploadStatus	= false;
	Hashtable ddHashtable	= null;
	String className				= getClass().getName();
    
	public ScpVmVolSnapStTest_DD(String inHOST) {
		super(inHOST);
		System.out.println("Called : "+className);
	}
	
	private void generic_dd(String tabName,String widgetName,String topXaxis,
				String bottomXaxis,String linktoOpen,
				String titlepanel, String infoKey,
				String slowWarn,String slowCritical,String displayName, 
				EgTest obj,String fieldname) {
		try {
			ScpVmVolSnapStTest testObj=null;
			if(obj!=null)
				testObj=(ScpVmVolSnapStTest)obj;
			ArrayList volList = new ArrayList();
			long sizeBytes = 0;
			// A "+" prefix is dropped unless infoKey ends in "*": "+vol1" looks up
			// "vol1_volsnap_DD", while "+vol1*" or "vol1" looks up "_volsnap_DD".
			String specificKey="";
			if (infoKey.startsWith("+") && !infoKey.endsWith("*"))
				specificKey=infoKey.substring(1,infoKey.length());
			System.out.println("doDD : "+infoKey+" : trying to get the DD for key : "+specificKey+fieldname+" obj.hshListDD: "+testObj.hshListDD);
			
			if(testObj!=null){
				System.out.println("arraylist : "+testObj.hshListDD.get(specificKey+fieldname));
				volList = (ArrayList) testObj.hshListDD.get(specificKey+fieldname);
			}
			System.out.println("measureList : "+volList);
			// No list, or an empty one, ends the method before the upload step.
			if(volList == null || volList.size() < 1)
				return;
			
			
			StringBuffer strBuf = null;
			for(int i = 0; i<volList.size();i++){
				strBuf = new StringBuffer();
				ArrayList arrLine = (ArrayList) volList.get(i);
				for (int k=0; k<arrLine.size(); k++)
				{
					// Cells may be any object; a null cell yields the text "null", so only empty
					// or whitespace text is swapped for "-".
					String data = String.valueOf(arrLine.get(k));
					if (data == null || data.equals("") || data.trim().length()==0)
					{
						//Normally we will get notNull value with valueOf()...
						data = "-";
					}
					
					// The separator goes between cells only: cells a, b, c give a, fieldSep, b,
					// fieldSep, c.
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
		
		// Reached after a failure in the block above too, so any lines already added are uploaded;
		// the result is kept in uploadStatus.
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
			   infoKey, slowWarn, slowCritical,displayName, obj,"_volsnap_DD");
	}
	
}
