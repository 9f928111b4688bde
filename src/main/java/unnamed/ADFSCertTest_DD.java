/*
 * Builds the detailed diagnosis line for a certificate's days-to-expire measure from the ddHash of
 * the ADFSCertTest instance passed in, then uploads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSCertTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	private ADFSCertTest obj = null;
	
	public ADFSCertTest_DD(String keyword) {
	 super(keyword);
	}

	public void Days_to_expire_dd(String debug,String debugArgs,String testName,String downLevel,String rdArgs,String comp,String ddKey,String agtVer,String agentless,String extraArgs,EgTest testObj)
	{
		try{
			obj = (ADFSCertTest)testObj;
			Hashtable hash = obj.ddHash;
			if(hash == null || hash.size() == 0)
				return;
			// ddKey's first character is dropped to form the ddHash key. A missing or short entry
			// returns before any upload, while an exception here is ignored and the upload still
			// runs.
			ArrayList params = (ArrayList)hash.get(ddKey.substring(1));
			if(params == null || params.size() < 6)
				return;
			String key = (String) params.get(0);
	    	String type = (String) params.get(1);
			String  validity = (String)params.get(2);
			String lastreset = (String)params.get(3);
			String thumb = (String)params.get(4);
			String certType = (String)params.get(5);
			addLine(key+fieldSep+type+fieldSep+validity+fieldSep+lastreset+fieldSep+thumb+fieldSep+certType);
		}catch(Exception e){
		}
	
		try
		{
			uploadStatus=uploadResults(debug,debugArgs,downLevel,rdArgs,comp,ddKey,agtVer,agentless,extraArgs);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
