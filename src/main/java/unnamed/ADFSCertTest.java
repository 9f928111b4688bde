/*
 * Runs the ADFSCertTest.ps1 PowerShell script on the agent host, taking the signed copy when
 * signed scripts are enabled, and turns each "#~#"-separated output line into one certificate.
 * Days to expire becomes the measure for that certificate, while the other fields go into ddHash
 * for ADFSCertTest_DD to report. ddHash is rebuilt on every call, so it holds only the latest run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSCertTest extends GenericTest
{	
	public Hashtable ddHash = new Hashtable();
		
	public ADFSCertTest(String[] optArgs)
	{
		super(optArgs);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable arg)
	{	
		try{
			ddHash = new Hashtable();
			// Agentless runs add no measures and leave ddHash empty.
			if (meAgentless) return;
			
			String path = EgInstallInfo.getInstallDir()+"/lib/ADFSCertTest.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled)
				path = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/ADFSCertTest.ps1";
			ArrayList LinesToRead = EgUtilities.createInstance().getExecOutputLinesForPSCommand(path);
			
			if(LinesToRead != null && LinesToRead.size() > 0)
				LinesToRead = (ArrayList)LinesToRead.get(0);
			
			if (LinesToRead == null || LinesToRead.size() == 0) return;

			String tempLine = "";
			ArrayList tokenStr = null;
			int LinesToReadSize = LinesToRead.size();
			
			for(int lines=0; lines<LinesToReadSize; lines++) {
				tempLine = (String)LinesToRead.get(lines);
				
				if (tempLine == null || tempLine.trim().length() == 0) continue;
				tokenStr = myTokenizer(tempLine.trim(), "#~#");				//IssuedTo, IssuedBy, ValidityPeriod, LastresetDate, DaysToExpire, Thumbprint, CertificateType
				
				if( tokenStr == null || tokenStr.size() < 7) {
					continue;
				}
				String key = (String) tokenStr.get(0);
				String type = (String) tokenStr.get(1);
				String vperiod = (String) tokenStr.get(2);
				String lastreset = (String) tokenStr.get(3);
				String daysexpire = (String) tokenStr.get(4);
				String thumb = (String) tokenStr.get(5);
				String certType = (String) tokenStr.get(6);
				if(certType == null || certType.trim().length() == 0)
					certType="-";
				
				// Keeps only the text after the first '+' and the three characters that follow it,
				// so "CN=a+CN=b" becomes "b". With no '+', indexOf is -1 and just "CN=" is cut, so
				// "CN=host" gives "host".
				if(key.trim().startsWith("CN="))
					key = key.substring(key.indexOf("+")+4);
				if(type.trim().startsWith("CN="))
					type = type.substring(type.indexOf("+")+4);
				ArrayList tempDD = new ArrayList();
				// The stored list omits days to expire; a repeated key overwrites the earlier
				// entry.
				tempDD.add(key);tempDD.add(type); tempDD.add(vperiod);tempDD.add(lastreset);tempDD.add(thumb);tempDD.add(certType);
				ddHash.put(key, tempDD);
				ArrayList temp3 = new ArrayList();
				
				double day=-5;
				// A non-numeric days value is reported as -5.
				try{day=Double.parseDouble(daysexpire);}catch(Exception e){}
				
				temp3.add(new Double(day));
				addNewMeasure(key, temp3);
			}
			
			}catch(Exception ex)
			{
				System.out.println("[ADFSCertTest] Exception occured while calling the computeMeasures method " +ex);
				logToErrorFile("ERROR","ADFSCertTest",EgInstallInfo.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
	}
	
	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty fields: "a#~##~#b" gives
	 * [a, , b], and an empty string gives an empty list.
	 */
	private static ArrayList myTokenizer(String str, String tok) {		
		if(str == null || str.length() == 0) return new ArrayList();
		ArrayList tempColl = new ArrayList();
		int lastIndex = 0;
		int index = str.indexOf(tok);
		
		while (index >=0) {	
			tempColl.add(str.substring(lastIndex, index).trim());
			lastIndex = index+tok.length();			
			index = str.indexOf(tok, lastIndex);
		}
		tempColl.add(str.substring(lastIndex).trim());
	return tempColl;	
	}
	
}
