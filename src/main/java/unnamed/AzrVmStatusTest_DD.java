/*
 * Turns the VM lists gathered by an AzrVmStatusTest into detail rows, with one method per measure.
 * Every *_dd method casts its test argument into the shared azureObj field and strips a leading +
 * from info. It then looks up a list in the test's vmHash_dd table under a key built from info,
 * and falls back to a key built from reportingName. Each entry is split on "~!~" by myTokenizer,
 * rebuilt with fieldSep and passed to addLine, and then uploadResults is called. Lookup and row
 * building share one try block and the upload has its own, so a parsing exception still reaches
 * the upload, while an empty table or list returns before it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The unqualified fieldSep, addLine, uploadResults and logToErrorFile used below come from
 * EgTest_DD, since this class declares none of them.
 */
public class AzrVmStatusTest_DD extends EgTest_DD{
	
	/**
	 * Overwritten by every uploadResults call in this class, so it holds only the result of the
	 * most recent upload by any of the methods.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Replaced at the start of each *_dd method by that call's test argument. The cast sits
	 * outside every try block, so a test of another type throws ClassCastException out of the
	 * method.
	 */
	AzrVmStatusTest azureObj = null;
	
	//Constructor
	public AzrVmStatusTest_DD(String metaTemplateID)
	{
		super(metaTemplateID);
	}
	
	// Registered_VMs ----- Start
	public void Registered_VMs_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{ 			
	
		azureObj = (AzrVmStatusTest)test;
		
		// subtestName is overwritten by each parsed entry, and temp holds the row currently being
		// built.
		String temp = "", subtestName = "", subtestObj = "";
		try 
		{
			ArrayList al = null;
			Hashtable detail = null;
			
			subtestObj = info;
			
			// Info "+sub1" becomes the key part "sub1". A null info throws NullPointerException
			// here; the catch below prints it and the upload still runs.
			if(subtestObj.startsWith("+"))
				subtestObj = subtestObj.substring(1);
			
			detail = azureObj.vmHash_dd;
			
			// An absent or empty table returns from inside the try, so uploadResults is skipped
			// and nothing is uploaded for this call.
			if(detail == null || detail.size() == 0)
				return;

			// The key is the stripped info plus ":regVMS", for example "sub1:regVMS". The cast
			// assumes the stored value is an ArrayList of String lines.
			al = (ArrayList)detail.get(subtestObj+":regVMS");
			
			// Debug output goes to standard output, and only while the test's isDebugOn flag is
			// set.
			if(azureObj.isDebugOn)
				System.out.println("[AzrVmStatusTest_DD] Reg_vms_dd list -->" + al);
			
			// If the info-based key gives no list or an empty one, the table is asked again under
			// "RegVMS:" plus reportingName.
			if(al == null || al.size() == 0)
				al = (ArrayList)detail.get("RegVMS:" + reportingName);
			
			// If neither key yields entries, the method also returns before the upload.
			if(al == null || al.size() == 0)
				return;
			int cnt = al.size();
			for(int k=0; k<cnt; k++)
			{
				String line = (String)al.get(k);
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] Reg_vms_dd line -->" + line);
				
				// Null or empty entries are skipped and add no row.
				if(line == null || line.length() == 0)
					continue;
				
				// Each entry must split into at least eight tokens. With fewer, a get below throws
				// IndexOutOfBoundsException, which ends the loop but keeps rows already added and
				// still proceeds to the upload.
				ArrayList vtoken = myTokenizer(line, "~!~");
				String supportId = (String) vtoken.get(0);
				// myTokenizer already trims tokens, so a blank or whitespace-only field arrives as
				// an empty string and becomes N/A. The same rule applies to every field read
				// below.
				supportId = (supportId == null || supportId.length()==0)? "N/A" : supportId.trim();
				
				String regionName = (String) vtoken.get(1);
				regionName = (regionName == null || regionName.length()==0)? "N/A" : regionName.trim();
				
				String subscriptionID = (String) vtoken.get(2);
				subscriptionID = (subscriptionID == null || subscriptionID.length()==0)? "N/A" : subscriptionID.trim();
				
				subtestName = (String) vtoken.get(3);
				subtestName = (subtestName == null || subtestName.length()==0)? "N/A" : subtestName.trim();
				
				String vmName = (String) vtoken.get(4);
				vmName = (vmName == null || vmName.length()==0)? "N/A" : vmName.trim();
				
				String vmSize = (String) vtoken.get(5);
				vmSize = (vmSize == null || vmSize.length()==0)? "N/A" : vmSize.trim();
				
				String cpuCore = (String) vtoken.get(6);
				cpuCore = (cpuCore == null || cpuCore.length()==0)? "N/A" : cpuCore.trim();
				
				String avblDate = (String) vtoken.get(7);
				avblDate = (avblDate == null || avblDate.length()==0)? "N/A" : avblDate.trim();
				
				// The row has eight fieldSep-separated columns: support id, the literal -5,
				// subscription id, subtest name, VM name, size, core count and date.
				temp = supportId + fieldSep +  "-5" + fieldSep + subscriptionID + fieldSep  + subtestName + fieldSep  + vmName + fieldSep  + vmSize + fieldSep  + cpuCore + fieldSep  + avblDate;
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] temp -->" +temp);
				
				// Rows are added in list order, one for each non-empty entry.
				addLine(temp);
			}

		} 
		catch (Exception e) 
		{
			// A parsing failure is only printed to standard error, and control then falls through
			// to the upload.
			e.printStackTrace();
		}
		
		try
		{
			// The upload receives the original info, including any leading +, not the stripped
			// key.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// The returned flag is stored in uploadStatus and has no other effect here.
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			// A failed upload is logged with a fixed message; the exception's details are not
			// written to the error file.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	// Registered_VMs ----- End
	
	
	// Powered_ON_VMs ----- Start
	public void Powered_ON_VMs_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// Same flow as Registered_VMs_dd. This assignment replaces whatever test an earlier call
		// stored in azureObj.
		azureObj = (AzrVmStatusTest)test;
		
		String temp = "", subtestName = "", subtestObj = "";
		try
		{
			ArrayList al = null;
			Hashtable detail = null;
			subtestObj = info;
			
			if(subtestObj.startsWith("+"))
				subtestObj = subtestObj.substring(1);
			
			detail = azureObj.vmHash_dd;
			if(detail == null || detail.size() == 0)
				return;

			// The primary key is the stripped info plus ":powerOnVMS"; the fallback below is
			// "PowerOnVMS:" plus reportingName.
			al = (ArrayList)detail.get(subtestObj+":powerOnVMS");
			
			if(azureObj.isDebugOn)
				System.out.println("[AzrVmStatusTest_DD] powerOnVMSList -->" +al);
			
			if(al == null || al.size() == 0)
				al = (ArrayList)detail.get("PowerOnVMS:" + reportingName);
			
			if(al == null || al.size() == 0)
				return;
			
			int cnt = al.size();
			
			for(int i=0; i<cnt; i++)
			{
				String line = (String)al.get(i);
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] powerOnVMSList line -->" + line);
				
				if(line == null || line.length() == 0)
					continue;
				
				// Uses the same eight-token layout and N/A rule as the registered list, giving the
				// same eight-column row.
				ArrayList vtoken = myTokenizer(line, "~!~");
				String supportId = (String) vtoken.get(0);
				supportId = (supportId == null || supportId.length()==0)? "N/A" : supportId.trim();
				
				String regionName = (String) vtoken.get(1);
				regionName = (regionName == null || regionName.length()==0)? "N/A" : regionName.trim();
				
				String subscriptionID = (String) vtoken.get(2);
				subscriptionID = (subscriptionID == null || subscriptionID.length()==0)? "N/A" : subscriptionID.trim();
				
				subtestName = (String) vtoken.get(3);
				subtestName = (subtestName == null || subtestName.length()==0)? "N/A" : subtestName.trim();
				
				String vmName = (String) vtoken.get(4);
				vmName = (vmName == null || vmName.length()==0)? "N/A" : vmName.trim();
				
				String vmSize = (String) vtoken.get(5);
				vmSize = (vmSize == null || vmSize.length()==0)? "N/A" : vmSize.trim();
				
				String cpuCore = (String) vtoken.get(6);
				cpuCore = (cpuCore == null || cpuCore.length()==0)? "N/A" : cpuCore.trim();
				
				String avblDate = (String) vtoken.get(7);
				avblDate = (avblDate == null || avblDate.length()==0)? "N/A" : avblDate.trim();
				
				temp = supportId + fieldSep +  "-5" + fieldSep + subscriptionID + fieldSep  + subtestName + fieldSep  + vmName + fieldSep  + vmSize + fieldSep  + cpuCore + fieldSep  + avblDate;
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] temp -->" +temp);
				
				addLine(temp);
			}
					
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			// Runs even after a row failed to parse, but not after either early return above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	//Powered_ON_VMs ----- End
	
	// Powered_OFF_VMs ----- Start
	public void Powered_OFF_VMs_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{		
		// Matches Powered_ON_VMs_dd except for the keys ":powerOffVMS" and "PowerOffVMS:" plus
		// reportingName, and the debug labels.
		azureObj = (AzrVmStatusTest)test;
		
		String temp = "", subtestName = "", subtestObj = "";
		try
		{
			ArrayList al = null;
			Hashtable detail = null;
			subtestObj = info;
			
			if(subtestObj.startsWith("+"))
				subtestObj = subtestObj.substring(1);
			
			detail = azureObj.vmHash_dd;
			if(detail == null || detail.size() == 0)
				return;
			
			// For example, info "+sub1" looks up "sub1:powerOffVMS" first.
			al = (ArrayList)detail.get(subtestObj+":powerOffVMS");
			
			if(azureObj.isDebugOn)
				System.out.println("[AzrVmStatusTest_DD] powerOffVMSList_dd -->" +al);
			
			if(al == null || al.size() == 0)
				al = (ArrayList)detail.get("PowerOffVMS:" + reportingName);
			
			if(al == null || al.size() == 0)
				return;
			
			int cnt = al.size();
			
			for(int i=0; i<cnt; i++)
			{
				String line = (String)al.get(i);
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] powerOffVMSList_dd line -->" + line);
				
				if(line == null || line.length() == 0)
					continue;
				
				// Parsing and N/A handling match the registered and powered-on lists, and so does
				// the eight-column row built below.
				ArrayList vtoken = myTokenizer(line, "~!~");
				String supportId = (String) vtoken.get(0);
				supportId = (supportId == null || supportId.length()==0)? "N/A" : supportId.trim();
				
				String regionName = (String) vtoken.get(1);
				regionName = (regionName == null || regionName.length()==0)? "N/A" : regionName.trim();
				
				String subscriptionID = (String) vtoken.get(2);
				subscriptionID = (subscriptionID == null || subscriptionID.length()==0)? "N/A" : subscriptionID.trim();
				
				subtestName = (String) vtoken.get(3);
				subtestName = (subtestName == null || subtestName.length()==0)? "N/A" : subtestName.trim();
				
				String vmName = (String) vtoken.get(4);
				vmName = (vmName == null || vmName.length()==0)? "N/A" : vmName.trim();
				
				String vmSize = (String) vtoken.get(5);
				vmSize = (vmSize == null || vmSize.length()==0)? "N/A" : vmSize.trim();
				
				String cpuCore = (String) vtoken.get(6);
				cpuCore = (cpuCore == null || cpuCore.length()==0)? "N/A" : cpuCore.trim();
				
				String avblDate = (String) vtoken.get(7);
				avblDate = (avblDate == null || avblDate.length()==0)? "N/A" : avblDate.trim();
				
				temp = supportId + fieldSep +  "-5" + fieldSep + subscriptionID + fieldSep  + subtestName + fieldSep  + vmName + fieldSep  + vmSize + fieldSep  + cpuCore + fieldSep  + avblDate;
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] temp -->" +temp);
				
				addLine(temp);
			}
					
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			// As in the other methods, the original info and the caller's measure details go to
			// uploadResults unchanged.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	// Powered_OFF_VMs ----- End
	
	// Added_VMs ----- Start
	public void Added_VMs_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{		
		// Differs from the three methods above by reading only five tokens per entry and building
		// a differently shaped row.
		azureObj = (AzrVmStatusTest)test;
		
		String temp = "", subtestName = "", subtestObj = "";
		try
		{				
			ArrayList al = null;
			Hashtable detail = null;
			
			subtestObj = info;
			if(subtestObj.startsWith("+"))
				subtestObj = subtestObj.substring(1);
			detail = azureObj.vmHash_dd;
			if(detail == null || detail.size() == 0)
				return;
			
			// The primary key is the stripped info plus ":addedVMS"; the fallback is "AddedVMS:"
			// plus reportingName.
			al = (ArrayList)detail.get(subtestObj+":addedVMS");
			
			if(azureObj.isDebugOn)
				System.out.println("[AzrVmStatusTest_DD] addedVMSList_dd -->" +al);
			
			if(al == null || al.size() == 0)
				al = (ArrayList)detail.get("AddedVMS:" + reportingName);
			
			if(al == null || al.size() == 0)
				return;
			
			int cnt = al.size();
			
			for(int i=0; i<cnt; i++)
			{
				String line = (String)al.get(i);
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] addedVMSList_dd line -->" + line);
				
				if(line == null || line.length() == 0)
					continue;
				
				// Only tokens 0 to 4 are read, so an entry needs at least five parts and any extra
				// tokens are ignored.
				ArrayList vtoken = myTokenizer(line, "~!~");
				String supportId = (String) vtoken.get(0);
				supportId = (supportId == null || supportId.length()==0)? "N/A" : supportId.trim();
				
				String regionName = (String) vtoken.get(1);
				regionName = (regionName == null || regionName.length()==0)? "N/A" : regionName.trim();
				
				String subscriptionID = (String) vtoken.get(2);
				subscriptionID = (subscriptionID == null || subscriptionID.length()==0)? "N/A" : subscriptionID.trim();
				
				subtestName = (String) vtoken.get(3);
				subtestName = (subtestName == null || subtestName.length()==0)? "N/A" : subtestName.trim();
				
				String vmName = (String) vtoken.get(4);
				vmName = (vmName == null || vmName.length()==0)? "N/A" : vmName.trim();
				
				// This row includes the region: support id, -5, region, subscription id, then -5,
				// subtest name and VM name joined by the literal ~!~ rather than fieldSep, and a
				// final -5. Tokens s1, r1, sub, t1, vm1 give s1, -5, r1, sub, "-5~!~t1~!~vm1", -5,
				// with fieldSep between those parts.
				temp = supportId + fieldSep +  "-5" + fieldSep + regionName + fieldSep  + subscriptionID + fieldSep + "-5" + "~!~"  + subtestName + "~!~"  + vmName 
						+ fieldSep  + "-5";
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] temp -->" +temp);
				
				addLine(temp);
			}
					
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			// Reached after the loop or after a caught parsing exception, never after the early
			// returns.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	// Added_VMs ----- End
	
	// Removed_VMs ----- Start
	public void Removed_VMs_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{		
		// Uses the same token handling and row shape as Added_VMs_dd, with the keys ":removedVMS"
		// and "RemovedVMS:" plus reportingName.
		azureObj = (AzrVmStatusTest)test;
		
		String temp = "", subtestName = "", subtestObj = "";
		try
		{
			ArrayList al = null;
			Hashtable detail = null;
			
			subtestObj = info;
			
			if(subtestObj.startsWith("+"))
				subtestObj = subtestObj.substring(1);
			
			detail = azureObj.vmHash_dd;
			if(detail == null || detail.size() == 0)
				return;
			
			al = (ArrayList)detail.get(subtestObj+":removedVMS");
			
			if(azureObj.isDebugOn)
				System.out.println("[AzrVmStatusTest_DD] removedVMSList_dd -->" +al);
			
			if(al == null || al.size() == 0)
				al = (ArrayList)detail.get("RemovedVMS:" + reportingName);
			
			if(al == null || al.size() == 0)
				return;
			
			int cnt = al.size();
			
			for(int i=0; i<cnt; i++)
			{
				String line = (String)al.get(i);
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] removedVMSList_dd line -->" + line);
				
				if(line == null || line.length() == 0)
					continue;
				
				// An entry needs at least five tokens, indices 0 to 4.
				ArrayList vtoken = myTokenizer(line, "~!~");
				String supportId = (String) vtoken.get(0);
				supportId = (supportId == null || supportId.length()==0)? "N/A" : supportId.trim();
				
				String regionName = (String) vtoken.get(1);
				regionName = (regionName == null || regionName.length()==0)? "N/A" : regionName.trim();
				
				String subscriptionID = (String) vtoken.get(2);
				subscriptionID = (subscriptionID == null || subscriptionID.length()==0)? "N/A" : subscriptionID.trim();
				
				subtestName = (String) vtoken.get(3);
				subtestName = (subtestName == null || subtestName.length()==0)? "N/A" : subtestName.trim();
				
				String vmName = (String) vtoken.get(4);
				vmName = (vmName == null || vmName.length()==0)? "N/A" : vmName.trim();
				
				// Uses the same mixed separator layout as the added-VM row, so both measures
				// produce rows of the same shape.
				temp = supportId + fieldSep +  "-5" + fieldSep + regionName + fieldSep  + subscriptionID + fieldSep + "-5" + "~!~"  + subtestName + "~!~"  + vmName 
						+ fieldSep  + "-5";
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] temp -->" +temp);
				
				addLine(temp);
			}
					
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	// Removed_VMs ----- End
	
	// Other_VMs ----- Start
	public void Other_VMs_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{		
		// Reads seven tokens per entry and builds its own row layout.
		azureObj = (AzrVmStatusTest)test;
		
		String temp = "", subtestName = "", subtestObj = "";
		try
		{				
			ArrayList al = null;
			Hashtable detail = null;
			
			subtestObj = info;
			if(subtestObj.startsWith("+"))
				subtestObj = subtestObj.substring(1);
			detail = azureObj.vmHash_dd;
			if(detail == null || detail.size() == 0)
				return;
			
			// The primary key is the stripped info plus ":otherVMS"; the fallback is "OtherVMS:"
			// plus reportingName.
			al = (ArrayList)detail.get(subtestObj+":otherVMS");
			
			if(azureObj.isDebugOn)
				System.out.println("[AzrVmStatusTest_DD] otherVMSList_dd -->" +al);
			
			if(al == null || al.size() == 0)
				al = (ArrayList)detail.get("OtherVMS:" + reportingName);
			
			if(al == null || al.size() == 0)
				return;
			
			int cnt = al.size();
			
			for(int i=0; i<cnt; i++)
			{
				String line = (String)al.get(i);
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] otherVMSList_dd line -->" + line);
				
				if(line == null || line.length() == 0)
					continue;
				
				// An entry needs at least seven tokens, indices 0 to 6.
				ArrayList vtoken = myTokenizer(line, "~!~");
				String supportId = (String) vtoken.get(0);
				supportId = (supportId == null || supportId.length()==0)? "N/A" : supportId.trim();
				
				String regionName = (String) vtoken.get(1);
				regionName = (regionName == null || regionName.length()==0)? "N/A" : regionName.trim();
				
				String subscriptionID = (String) vtoken.get(2);
				subscriptionID = (subscriptionID == null || subscriptionID.length()==0)? "N/A" : subscriptionID.trim();
				
				subtestName = (String) vtoken.get(3);
				subtestName = (subtestName == null || subtestName.length()==0)? "N/A" : subtestName.trim();
				
				String vmName = (String) vtoken.get(4);
				vmName = (vmName == null || vmName.length()==0)? "N/A" : vmName.trim();
				
				String vmSize = (String) vtoken.get(5);
				vmSize = (vmSize == null || vmSize.length()==0)? "N/A" : vmSize.trim();
				
				String cpuCore = (String) vtoken.get(6);
				cpuCore = (cpuCore == null || cpuCore.length()==0)? "N/A" : cpuCore.trim();
				
				// Unlike the other rows, no -5 follows the support id. The eight columns are
				// support id, region, subscription, subtest, VM, size, cores and a trailing -5,
				// all separated by fieldSep.
				temp = supportId + fieldSep + regionName + fieldSep  + subscriptionID + fieldSep  + subtestName + fieldSep  + vmName + fieldSep  + vmSize + fieldSep  + cpuCore + fieldSep  + "-5";
				
				if(azureObj.isDebugOn)
					System.out.println("[AzrVmStatusTest_DD] temp -->" +temp);
				
				addLine(temp);
			}
					
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				//ignore
			}	
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	// Other_VMs ----- End
	
	
	public ArrayList myTokenizer(String line, String delim)
	{
		// Splits on each occurrence of the whole delim string, not on its separate characters, and
		// trims each piece; empty pieces between adjacent delimiters are kept. For example, "a ~!~
		// b~!~~!~c" with "~!~" gives [a, b, "", c].
		ArrayList tokenList = new ArrayList();
		
		// Null or empty input gives an empty list rather than a list holding one empty token.
		if(line == null || line.length() == 0)
			return tokenList;
		
		String temp = null;
		try
		{
			int idx = 0, startIdx = 0;
			idx = line.indexOf(delim);
			// Each pass takes the text from startIdx up to the next delimiter and moves startIdx
			// past the whole delimiter. For "x~!~y", idx is 1, the token is "x" and startIdx
			// becomes 4.
			while(idx >= 0)
			{
				temp = line.substring(startIdx, idx).trim();
				tokenList.add(temp);
				startIdx = idx+delim.length();
				idx = line.indexOf(delim, startIdx);
			}
			
			// The text after the last delimiter, or the whole line when there is none, becomes the
			// final token, so n delimiters yield n+1 tokens and a trailing delimiter adds an empty
			// one.
			temp = line.substring(startIdx).trim();
			tokenList.add(temp);
		}
		catch(Exception e)
		{
			// If an exception occurs, the tokens gathered so far are still returned.
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->"+errStr);
		}
		return tokenList;
	}
}
