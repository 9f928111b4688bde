/*
 * Turns the detail rows that ScpVmStTest left in its hshListDD table into delimited lines and
 * uploads them. state_dd is the entry point; it fixes the key suffix "_vm_DD" and hands everything
 * to generic_dd, which finds the rows for one key, adds one line per row through addLine and then
 * calls uploadResults. Rows are present only after ScpVmStTest's scan has stored its table in
 * hshListDD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpVmStTest_DD extends EgTest_DD {
	boolean uploadStatus	= false;
	Hashtable ddHashtable	= null;
	String className				= getClass().getName();
    
	public ScpVmStTest_DD(String inHOST) {
		super(inHOST);
		System.out.println("Called : "+className);
	}
	
	private void generic_dd(String tabName,String widgetName,String topXaxis,
							String bottomXaxis,String linktoOpen,
							String titlepanel, String infoKey,
							String slowWarn,String slowCritical,String displayName, 
				EgTest obj,String fieldname) {
		try {
			ScpVmStTest testObj=null;
			if(obj!=null)
				testObj=(ScpVmStTest)obj;
			ArrayList volList = new ArrayList();
			long sizeBytes = 0;
			// Example: infoKey "+host1" gives specificKey "host1" and lookup key "host1_vm_DD"; an
			// infoKey without the leading "+", or one ending in "*", leaves specificKey empty, so
			// the lookup key is just "_vm_DD".
			String specificKey="";
			if (infoKey.startsWith("+") && !infoKey.endsWith("*"))
				specificKey=infoKey.substring(1,infoKey.length());
			System.out.println("doDD : "+infoKey+" : trying to get the DD for key : "+specificKey+fieldname+" obj.hshListDD: "+testObj.hshListDD);
			
			if(testObj!=null){
				System.out.println("arraylist : "+testObj.hshListDD.get(specificKey+fieldname));
				volList = (ArrayList) testObj.hshListDD.get(specificKey+fieldname);
			}
			System.out.println("measureList : "+volList);
			// A missing or empty list returns here, before uploadResults, so nothing is uploaded
			// for this key.
			if(volList == null || volList.size() < 1)
				return;
			
			
			StringBuffer strBuf = null;
			for(int i = 0; i<volList.size();i++){
				strBuf = new StringBuffer();
				ArrayList arrLine = (ArrayList) volList.get(i);
				for (int k=0; k<arrLine.size(); k++)
				{
					// String.valueOf turns a null cell into the text "null", so only empty or
					// blank cells become "-"; e.g. row ["a", " ", 3] becomes a, -, 3 joined by
					// fieldSep.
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
		
		// Runs even when row building threw, so lines added before the failure are still uploaded.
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
				   infoKey, slowWarn, slowCritical,displayName, obj,"_vm_DD");
	}
	
}
