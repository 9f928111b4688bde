/*
 * Turns the session detail rows that ImpSrvSessTest stored in hshDDSessList into text lines and
 * uploads them. TotSess_dd calls generic_dd with the _DD suffix. generic_dd builds the lookup key
 * from the field name, joins each row's values with fieldSep, adds each line and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvSessTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	
	public ImpSrvSessTest_DD(String name) {
		super(name);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String dbIP, String reportingName, String testInfo, String strTestName, String svrName, String snapId, String fieldName, 
			String appId, String buName, String appName, EgTest egTest, String key) {
		try {
			ImpSrvSessTest parTest = (ImpSrvSessTest) egTest;
			ArrayList ddSessList = new ArrayList();
						
			int ctr = 0;
			
			String fieldLookUp = "";
			// Only a name like +h1:25000#s1 yields a key, h1:25000#s1, which with the _DD suffix
			// matches ImpSrvSessTest's entry; any other name looks up the suffix alone.
			if(fieldName.startsWith("+") && !fieldName.endsWith("*")) {
				fieldLookUp = fieldName.substring(1, fieldName.length());
			} 
			System.out.println("doDD : " + fieldName + " : trying to get the DD for key : " + fieldLookUp);
			
			if(parTest != null) {
				ddSessList = (ArrayList) parTest.hshDDSessList.get(fieldLookUp + key);				
			} 
			
			// With no rows the method returns before uploadResults is reached.
			if(ddSessList == null || ddSessList.size() < 1) {
				return;
			}
			
			StringBuffer strBuff = null;
			
			for(int i=0; i < ddSessList.size(); i++){
				strBuff = new StringBuffer();
				
				ArrayList data = (ArrayList) ddSessList.get(i);
				
				for(int j=0; j < data.size(); j++) {
					String tmp = "";
					tmp = String.valueOf(data.get(j));
					
					// Blank or whitespace-only values become - so every column keeps a
					// placeholder.
					if(tmp == null || tmp.equals("") || tmp.trim().length() == 0) {
						tmp = "-";
					}
					tmp = tmp.trim();
										
					// No separator follows the last value: a row [a, " ", c] becomes a, -, c
					// joined by fieldSep with none trailing.
					if(j == (data.size() - 1))
					{
						strBuff.append(tmp);
					}
					else
					{
						strBuff.append(tmp).append(fieldSep);
					}
				}
				
				int dataLen = strBuff.toString().length() + 1;

				System.out.println(className	+" strInfo: "+fieldLookUp+" fieldname: "+key+" DD character size:"+dataLen+" ,List: "+strBuff.toString());
				
				this.addLine(strBuff.toString());
			}
		} catch (Exception ex) {
			System.out.println("Exception in "+className+key+":" + ex.toString());
			ex.printStackTrace();
		}
		
		// The upload still runs when building the lines threw, for example when egTest is not an
		// ImpSrvSessTest; its result is kept in uploadStatus.
		try {
			uploadStatus = this.uploadResults(dbIP, reportingName, strTestName, svrName, snapId, fieldName, appId, buName, appName);
			
			System.out.println(className +" uploadStatus: "+uploadStatus);
			
			if(!uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Drill-down entry for the session measures, fixing the key suffix to _DD.
	 */
	public void TotSess_dd(String dbIP, String reportingName, String testInfo,
			String strTestName, String serverName, String snapId,String fieldName, String appId, String buName, String appName,EgTest egTest)
	{
		generic_dd(dbIP, reportingName, testInfo, strTestName, serverName, snapId,fieldName, appId, buName, appName, egTest,"_DD");
	}


	
}
