/*
 * Turns the per-guest data that a VmgTermUsrLogOnTest instance has already collected into
 * detailed-diagnosis rows, then uploads them. Each public *_dd method takes a lookup key and that
 * instance, reads one of its hashtables, and builds fieldSep-separated rows that it passes to
 * addLine. Each method then calls uploadResults and stores the outcome in the shared uploadStatus
 * field. A leading "+" on the key is stripped before the hashtable lookup, while the upload is
 * given the key as it was passed in. myTokenizer splits the stored "~!~"-delimited entries, and
 * mySorter reorders CSE entries by their numeric second token. "-5" fills every column that has no
 * value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgTermUsrLogOnTest_DD extends EgTest_DD
{
/**
 * Holds the result of the most recent uploadResults call made by any of the *_dd methods; each
 * call overwrites it.
 */
boolean uploadStatus = false;
	public VmgTermUsrLogOnTest_DD(String param)
	{
		super(param);
		System.out.println("[VmgTermUsrLogOnTest_DD] constructor started");
	}



	/**
	 * Runs only for keys that start with "+": it looks up the remote-logon list in
	 * rmtLgnDetails_DD under the key without the "+" and emits one row per non-blank entry. The
	 * upload below is attempted even when no row was added.
	 */
	public void Tot_sessions_dd (String gRunId, String gTestType, String uName, String vmname, String displayName, String agentIp, String gLookUpKey, String agentType, String agentuName, String agentPswd,EgTest curInst)
	{
		VmgTermUsrLogOnTest currentInstance = null;
		ArrayList ddList = null;
		try
		{
			String tmp_guestName = gLookUpKey;
			// Session details are only collected for keys prefixed with "+"
			if(tmp_guestName.startsWith("+") ){
				// The stored table is keyed without the "+", so the prefix must be removed before
				// the get.
				tmp_guestName = tmp_guestName.substring(1);
				currentInstance = (VmgTermUsrLogOnTest) curInst;
				Hashtable storedDatas = currentInstance.rmtLgnDetails_DD;
				if(storedDatas!=null && storedDatas.size()>0){
					ddList = (ArrayList) storedDatas.get(tmp_guestName);
					System.out.println("Tot_sessions_dd ddList" + ddList);
					if(ddList!=null && ddList.size()>0){
						for(int indx=0; indx < ddList.size(); indx++){
							String suffix = "0", nLine = "";
							String line = ddList.get(indx).toString();
							if(line==null || line.trim().length()==0){
								continue;
							}
							// Cuts off the last "~!~" and everything after it, for example
							// "a~!~b~!~c" becomes "a~!~b". If an entry has no "~!~", substring
							// throws, and the outer catch ends the method before any upload.
							line = line.substring(0,line.lastIndexOf("~!~"));
							// Puts six "0" columns in front of the trimmed entry, so "a~!~b"
							// becomes 0,0,0,0,0,0 joined by fieldSep and followed by "a~!~b".
							nLine = suffix + fieldSep+suffix + fieldSep+suffix + fieldSep+suffix + fieldSep+suffix + fieldSep+suffix + fieldSep+ line;
							System.out.println("TermUserLogOnTest_DD Tot_sessions_dd" + nLine);
							super.addLine(nLine);
						}
					}
				}
			}
			try
			{
				// Passes the original gLookUpKey, with its "+" still in place, so the upload
				// targets the same key the caller asked for.
				uploadStatus = super.uploadResults(gRunId, gTestType, vmname, displayName, agentIp, gLookUpKey, agentType, agentuName, agentPswd);
				if(currentInstance.debugOn)
				{
					System.out.println("uploadStatus for num_Of_Sessions_dd method ->"+uploadStatus);
				}
			}
			catch(Exception p)
			{
				p.printStackTrace();
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}

	}


/**
 * Builds process-time rows from cesHash_DD. The key "total" (compared case-insensitively after the
 * "+" is stripped) emits rows for every guest. Any other key emits only that guest's entries,
 * sorted first, with five trailing "-5" columns. The third token of each entry is looked up in the
 * guest's table in tot_cseDispName to add a display name, or "-5" when none is found.
 */
public void CSE_processtime_dd (String gRunId, String gTestType, String uName, String vmName, String displayName, String agentIp, String gLookUpKey, String agentType, String agentuName, String agentPswd,EgTest curInst)
{
	VmgTermUsrLogOnTest currentInstance = null;
	Hashtable confOptions = null;
	Hashtable ddList1 = null;
	String tmp_guestName = gLookUpKey;

	try
	{
		currentInstance = (VmgTermUsrLogOnTest) curInst;
		ddList1 = currentInstance.cesHash_DD;
		if(ddList1==null || ddList1.size()==0)
		{

			// With no CSE data the method returns before the upload step, so nothing at all is
			// sent for this key.
			return;
		}




		if(gLookUpKey.startsWith("+") )
		{
			gLookUpKey = gLookUpKey.substring(1);
		}

		Hashtable deviceNames = currentInstance.tot_cseDispName;

      // In total mode the entries are not sorted, and rows follow Hashtable key enumeration, whose
      // order is unspecified.
      if(gLookUpKey.equalsIgnoreCase("total"))
		{
			Enumeration guestDatas = ddList1.keys();
			while(guestDatas.hasMoreElements())
			{
				String guestInfo = (String) guestDatas.nextElement();
				if(guestInfo==null || guestInfo.trim().length()==0)continue;
				guestInfo = guestInfo.trim();
				confOptions = null;
				// confOptions is reset for each guest so that one guest's display names never
				// carry over to the next.
				if(deviceNames!=null && deviceNames.size()>0 && deviceNames.containsKey(guestInfo)) confOptions = (Hashtable) deviceNames.get(guestInfo);
				ArrayList storedData = (ArrayList) ddList1.get(guestInfo);

				if(storedData==null || storedData.size()==0)continue;
				int counterSize = storedData.size();
				for(int indx=0; indx < counterSize; indx++)
				{
					String aline = "";
					aline=(String)storedData.get(indx);
					if(aline==null || aline.length()==0)continue;
					aline=aline.trim();
					ArrayList at = myTokenizer(aline,"~!~");
					// Entries with fewer than three "~!~" tokens are skipped. Example:
					// "X~!~12.5~!~S1" gives [X, 12.5, S1], and "S1" becomes the lookup key below.
					if(at==null || at.size()<3)continue;
					String vname = (String)at.get(0);
					String httime = (String)at.get(1);
					String asession = (String)at.get(2);
					String chStr = asession;
					String tmpLine = "";
					if(confOptions!=null && confOptions.size()>0 && confOptions.containsKey(chStr)){
									tmpLine = (String)confOptions.get(chStr);
									}
									else
									{
									tmpLine = "-5";
									}
									if(currentInstance.debugOn){
									System.out.println(" mline ->" + aline + " and dispName =>" + tmpLine);
									}
									// Total-mode rows carry the guest name, the raw entry and the
									// display name, without the five trailing "-5" columns that
									// the single-guest branch adds.
									addLine(guestInfo + fieldSep + aline + fieldSep + tmpLine);
										}
							}
				}
				else
				{
				ArrayList storedData = (ArrayList) ddList1.get(gLookUpKey);
				if(storedData==null || storedData.size()==0){
					// An empty list for this guest returns before the upload, just like an empty
					// cesHash_DD.
					return;
				}
				// mySorter rebuilds the list in descending order of each entry's second token.
				storedData = mySorter(storedData);
				confOptions = null;
				if(deviceNames!=null && deviceNames.size()>0 && deviceNames.containsKey(gLookUpKey)) confOptions = (Hashtable) deviceNames.get(gLookUpKey);
				int counterSize = storedData.size();
				for(int indx=0; indx < counterSize; indx++){
				String aline = "";
				aline=(String)storedData.get(indx);
				if(aline==null || aline.length()==0)continue;
				aline=aline.trim();
				ArrayList at = myTokenizer(aline,"~!~");
				if(at==null || at.size()<3)continue;
				String vname = (String)at.get(0);
				String httime = (String)at.get(1);
				String asession = (String)at.get(2);
				String chStr = asession;
				String tmpLine = "";
				if(confOptions!=null && confOptions.size()>0 && confOptions.containsKey(chStr)){
				tmpLine = (String)confOptions.get(chStr);
				}
				else
				{
				tmpLine = "-5";
				}
				if(currentInstance.debugOn){
				System.out.println(" [VmgTermUsrLogOnTest_DD]line ->" + aline + " and dispName =>" + tmpLine);
				}
				addLine(gLookUpKey + fieldSep + aline + fieldSep + tmpLine + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5");

				}

				}
			}catch(Exception ex){
			ex.printStackTrace();
			}

try
{
// Also reached after an exception in the block above has been caught, so the rows added before the
// failure are still uploaded, under the unstripped key.
uploadStatus = this.uploadResults(gRunId, gTestType, vmName, displayName, agentIp, tmp_guestName, agentType, agentuName, agentPswd);
if(uploadStatus==true) {
return;
}
}
catch(Exception p)
{
logToErrorFile("Error","Exception while uploading");
}
}

/**
 * Works like the single-guest branch of CSE_processtime_dd, but reads the list stored under the
 * stripped key plus ":Error". For example, "+host" reads "host:Error". Display names are still
 * looked up under the plain "host".
 */
public void CSE_error_dd (String gRunId, String gTestType, String uName, String vmName, String displayName, String agentIp, String gLookUpKey, String agentType, String agentuName, String agentPswd,EgTest curInst)
{
	VmgTermUsrLogOnTest currentInstance = null;
	Hashtable confOptions = null;
	Hashtable ddList1 = null;
	String tmp_guestName = gLookUpKey;

	try
	{
		currentInstance = (VmgTermUsrLogOnTest) curInst;
		ddList1 = currentInstance.cesHash_DD;
		if(ddList1==null || ddList1.size()==0)
      {
      return;
      }

		if(gLookUpKey.startsWith("+") ){
			gLookUpKey = gLookUpKey.substring(1);
		}

		Hashtable deviceNames = currentInstance.tot_cseDispName;
		// The ":Error" suffix is appended after the "+" has been removed, matching how the error
		// entries are stored in cesHash_DD.
		ArrayList storedData = (ArrayList) ddList1.get(gLookUpKey+":Error");
		if(storedData==null || storedData.size()==0){
		return;
		}

		storedData = mySorter(storedData);
		confOptions = null;
		if(deviceNames!=null && deviceNames.size()>0 && deviceNames.containsKey(gLookUpKey)) confOptions = (Hashtable) deviceNames.get(gLookUpKey);
		int counterSize = storedData.size();
		for(int indx=0; indx < counterSize; indx++)
		{
		String aline = "";
		aline=(String)storedData.get(indx);
		if(aline==null || aline.length()==0)continue;
		aline=aline.trim();
		ArrayList at = myTokenizer(aline,"~!~");
		if(at==null || at.size()<3)continue;
		String vname = (String)at.get(0);
		String httime = (String)at.get(1);
		String asession = (String)at.get(2);
		String chStr = asession;
		String tmpLine = "";

		if(confOptions!=null && confOptions.size()>0 && confOptions.containsKey(chStr))
		{
		tmpLine = (String)confOptions.get(chStr);
		}
		else
		{
		tmpLine = "-5";
		}

			if(currentInstance.debugOn){
			System.out.println(" [VmgTermUsrLogOnTest_DD]line ->" + aline + " and dispName =>" + tmpLine);
		}
		addLine(gLookUpKey + fieldSep + aline + fieldSep + tmpLine + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5");

		}




		}catch(Exception ex){
		ex.printStackTrace();
		}

	try
	{
		uploadStatus = this.uploadResults(gRunId, gTestType, vmName, displayName, agentIp, tmp_guestName, agentType, agentuName, agentPswd);
		if(uploadStatus==true) {
		return;
		}
	}
	catch(Exception p)
	{
		logToErrorFile("Error","Exception while uploading");
	}
}



/**
 * Mirrors CSE_error_dd, but reads the list stored under the stripped key plus ":Warning", and
 * builds the same eight-part rows with five "-5" columns.
 */
public void CSE_warn_dd (String gRunId, String gTestType, String uName, String vmName, String displayName, String agentIp, String gLookUpKey, String agentType, String agentuName, String agentPswd,EgTest curInst)
{
	VmgTermUsrLogOnTest currentInstance = null;
	Hashtable confOptions = null;
	Hashtable ddList1 = null;
	String tmp_guestName = gLookUpKey;

	try
	{
		currentInstance = (VmgTermUsrLogOnTest) curInst;
		ddList1 = currentInstance.cesHash_DD;
		if(ddList1==null || ddList1.size()==0)
      {
		return;
		}

		if(gLookUpKey.startsWith("+") ){
			gLookUpKey = gLookUpKey.substring(1);
		}

		Hashtable deviceNames = currentInstance.tot_cseDispName;
		// The lookup uses the stripped key, for example "host:Warning", while tmp_guestName keeps
		// the "+" for the upload below.
		ArrayList storedData = (ArrayList) ddList1.get(gLookUpKey+":Warning");
		if(storedData==null || storedData.size()==0){
		return;
		}



			storedData = mySorter(storedData);
			confOptions = null;
			if(deviceNames!=null && deviceNames.size()>0 && deviceNames.containsKey(gLookUpKey)) confOptions = (Hashtable) deviceNames.get(gLookUpKey);
			int counterSize = storedData.size();
			for(int indx=0; indx < counterSize; indx++)
			{
			String aline = "";
			aline=(String)storedData.get(indx);
			if(aline==null || aline.length()==0)continue;
			aline=aline.trim();
			ArrayList at = myTokenizer(aline,"~!~");
			if(at==null || at.size()<3)continue;
			String vname = (String)at.get(0);
			String httime = (String)at.get(1);
			String asession = (String)at.get(2);
			String chStr = asession;
			String tmpLine = "";

			if(confOptions!=null && confOptions.size()>0 && confOptions.containsKey(chStr))
			{
			tmpLine = (String)confOptions.get(chStr);
			}
			else
			{
			tmpLine = "-5";
			}

			if(currentInstance.debugOn){
			System.out.println(" [VmgTermUsrLogOnTest_DD]line ->" + aline + " and dispName =>" + tmpLine);
			}
			addLine(gLookUpKey + fieldSep + aline + fieldSep + tmpLine + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5");

			}




			}catch(Exception ex){
			ex.printStackTrace();
			}

			try
			{
			uploadStatus = this.uploadResults(gRunId, gTestType, vmName, displayName, agentIp, tmp_guestName, agentType, agentuName, agentPswd);
			if(uploadStatus==true) {
			return;
			}
			}
			catch(Exception p)
			{
			logToErrorFile("Error","Exception while uploading");
		}
}




/**
 * Splits ln at every occurrence of delim and trims each piece. The text after the last delimiter
 * is always added, so n delimiters give n+1 tokens, for example "a ~!~ b~!~" gives ["a","b",""]. A
 * null or empty ln gives an empty list.
 */
public ArrayList myTokenizer(String ln, String delim){
	if(ln==null || ln.length()==0)return new ArrayList();
	ArrayList theAlist = new ArrayList();
		int strPos = 0;
		String per = null;
		int startDelim = 0;
		try
		{
			startDelim = ln.indexOf(delim);
			while(startDelim>=0)
			{
				per = ln.substring(strPos,startDelim);
				theAlist.add(per.trim());
				// Moves past the whole delimiter before searching again, so multi-character
				// delimiters such as "~!~" are consumed in full.
				strPos = startDelim+delim.length();
				startDelim = strPos;
				startDelim = ln.indexOf(delim,startDelim);
			}
			per = ln.substring(strPos);
			per=per.trim();
			theAlist.add(per);

		}catch(Exception ex){
			ex.printStackTrace();
		}

	return theAlist;
}




/**
 * For each key in ntpTotals that contains searchKey, emits one row: the guest name followed by ten
 * value columns, all "-5" except the column chosen by the suffix. That column is position 4 for
 * ~NPQ, 5 for ~UPQ, 6 for ~GPQ, 7 for ~GPSQ, 8 for ~PRESHL and 9 for ~SHL.
 */
private void totalDescriptor(Hashtable ntpTotals, String searchKey)
{
try
	{
		Enumeration ntpTotalKeys = ntpTotals.keys();

		while (ntpTotalKeys.hasMoreElements())
		{
			String guestName = "";
			String scrbkey = (String) ntpTotalKeys.nextElement();
			if (scrbkey == null || scrbkey.trim().length() == 0)continue;

				scrbkey = scrbkey.trim();
			// The match is by containment, but the guest name is found by cutting searchKey's
			// length off the end, so the suffix is expected at the end. For example, "vm1~NPQ"
			// with "~NPQ" gives "vm1".
			if (scrbkey.indexOf(searchKey) > -1)
			{
				String tVal = "-5";
				tVal = (String) ntpTotals.get(scrbkey);
				guestName = scrbkey.substring(0, scrbkey.length() - searchKey.length());

				// Keys whose value is null or empty produce no row.
				if (tVal != null && tVal.length() > 0)
				{
					if (searchKey.equalsIgnoreCase("~NPQ"))
					{
						addLine(guestName + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" +fieldSep+ tVal + fieldSep +  "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep  + "-5");
					}
					else if (searchKey.equalsIgnoreCase("~UPQ"))
					{
						addLine(guestName + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +   "-5" + fieldSep + tVal + fieldSep +  "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5");
					}
					else if (searchKey.equalsIgnoreCase("~GPQ"))
					{
						addLine(guestName + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +  "-5" + fieldSep + "-5" + fieldSep + tVal + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep  + "-5");
					}
					else if (searchKey.equalsIgnoreCase("~GPSQ"))
					{
						addLine(guestName + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +  "-5" + fieldSep + "-5" + fieldSep + tVal + fieldSep + "-5" + fieldSep + "-5" + fieldSep  + "-5");
					}
					else if (searchKey.equalsIgnoreCase("~PRESHL"))
					{
						addLine(guestName+ fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +  "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + tVal + fieldSep + "-5" + fieldSep + "-5");
					}
					else if (searchKey.equalsIgnoreCase("~SHL"))
					{
						addLine(guestName+ fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +  "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep +    tVal + fieldSep + "-5" );
					}
				}
			}
		}
	}
	catch (Exception exs)
	{
		exs.printStackTrace();
	 }
}

/**
 * Emits one row per stored line from ObjFileHash_DD for the stripped key. Where a line contains a
 * braced GPO id, the display name from the key's table in tot_gpoIdHash is appended after "~!~".
 * The upload uses orgLookUp, which is the key as passed in.
 */
public void Tot_GP_accesstime_dd (String gRunId, String gTestType, String uName, String vmName, String displayName, String agentIp, String gLookUpKey, String agentType, String agentuName, String agentPswd,EgTest curInst){
	VmgTermUsrLogOnTest currentInstance = null;
	String orgLookUp = gLookUpKey;
	ArrayList acLines = null;
	Hashtable gpoDispName = null;
	try{
		currentInstance = (VmgTermUsrLogOnTest) curInst;
		Hashtable acLinesHash = currentInstance.ObjFileHash_DD;
		System.out.println("[VmgTermUsrLogOnTest_DD] ObjFileHash_DD details=>"+acLinesHash);
		if(acLinesHash==null || acLinesHash.size()==0){
			return;
		}

		if(gLookUpKey.startsWith("+")){
			gLookUpKey = gLookUpKey.substring(1);
		}
		// The text before "_on_" must be non-empty, otherwise the method returns before uploading.
		// For example, "alice_on_vm1" passes and "_on_vm1" does not.
		ArrayList uNameTok = myTokenizer(gLookUpKey,"_on_");
		String uName1 = (String)uNameTok.get(0);
		if(uName1 ==null || uName1.length() == 0) return;
		acLines = (ArrayList) acLinesHash.get(gLookUpKey);
		if(acLines==null || acLines.size()==0)return;
		gpoDispName = (Hashtable) currentInstance.tot_gpoIdHash.get(gLookUpKey);
		System.out.println("[VmgTermUsrLogOnTest_DD] ObjFileHash_DD gpoidHash=>"+gpoDispName);
		int counterSize = acLines.size();
		for(int indx=0; indx < counterSize; indx++){
			String acLine = (String) acLines.get(indx);
			if(acLine ==null || acLine.length() == 0) continue;
			acLine = acLine.trim();
			// Append the display name of the GPO id enclosed in braces, if known
			if(acLine.indexOf("{")>-1 && acLine.indexOf("}")>-1){
				// The id keeps its braces, for example "x {ABC} y" gives "{ABC}", so the keys in
				// the tot_gpoIdHash tables must include the braces too.
				String gpoId = acLine.substring(acLine.indexOf("{"), acLine.indexOf("}")+1);
				if(gpoId!=null && gpoId.trim().length()>0){
				gpoId = gpoId.trim();
					if(gpoDispName!=null && gpoDispName.containsKey(gpoId)){
					String dispName = (String) gpoDispName.get(gpoId);
					if(dispName!=null && dispName.trim().length()>0){
						// Lines without a known non-blank display name are added unchanged.
						acLine = acLine + "~!~" + dispName;
					}
					}
				}
				}
				System.out.println("[VmgTermUsrLogOnTest_DD] the acLine ===>"+acLine);
				addLine(acLine);
				}
				}catch(Exception ex){
				ex.printStackTrace();
				}
				try
				{
				uploadStatus = this.uploadResults(gRunId, gTestType, vmName, displayName, agentIp, orgLookUp, agentType, agentuName, agentPswd);
				if(uploadStatus==true) {
				return;
				}
				}
				catch(Exception p)
				{
				logToErrorFile("Error","[VmgTermUsrLogOnTest_DD] Exception while uploading");
				}
}


/**
 * Copies each non-blank stored line for the stripped key from tot_file_DD as one row, trimmed but
 * otherwise unchanged. It uses the same "_on_" user-part check and original-key upload as
 * Tot_GP_accesstime_dd.
 */
public void Tot_large_files_dd (String gRunId, String gTestType, String uName, String vmName, String displayName, String agentIp, String gLookUpKey, String agentType, String agentuName, String agentPswd,EgTest curInst){
		VmgTermUsrLogOnTest currentInstance = null;
		String orgLookUp = gLookUpKey;
		ArrayList filesList = null;
		try{
			currentInstance = (VmgTermUsrLogOnTest) curInst;
			Hashtable filesListHash = currentInstance.tot_file_DD;

			if(filesListHash==null || filesListHash.size()==0){
				return;
			}

			if(gLookUpKey.startsWith("+")){
				gLookUpKey = gLookUpKey.substring(1);
			}
			ArrayList uNameTok = myTokenizer(gLookUpKey,"_on_");
			String uName1 = (String)uNameTok.get(0);
			if(uName1 ==null || uName1.length() == 0) return;
			filesList = (ArrayList) filesListHash.get(gLookUpKey);
			if(filesList==null || filesList.size()==0)return;

			int counterSize = filesList.size();
			for(int indx=0; indx < counterSize; indx++){
			String aline = (String) filesList.get(indx);
			if(aline ==null || aline.length() == 0) continue;
			aline = aline.trim();
			System.out.println("thefiles listeshold===>"+aline);
			addLine(aline);
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try
				{
				uploadStatus = this.uploadResults(gRunId, gTestType, vmName, displayName, agentIp, orgLookUp, agentType, agentuName, agentPswd);
				if(uploadStatus==true) {
				return;
				}
				}
				catch(Exception p)
				{
					logToErrorFile("Error","Exception while uploading");
				}
}






// Sorts the entries by their second token in descending order
private ArrayList mySorter(ArrayList usrDetls)
	{
		// Returns null for a null or empty list, and callers must reassign their list from it. A
		// second token that does not parse as a double throws NumberFormatException, which falls
		// through to the caller's catch.
		if(usrDetls==null || usrDetls.size()==0) return null;
		double ortVal = 0.0;
		String ortLine1= "";
		ArrayList alist1 = new ArrayList();
		int arraySize = usrDetls.size();
		double httime[] = new double[arraySize];
		String asession[] = new String[arraySize];
		String vname[] = new String[arraySize];
		String username[] = new String[arraySize];

		String vname1 = "";
			String httime1 = "";
			String asession1 = "";
			String username1 = "";
		String ln = "";

			// The four parallel arrays hold the tokens of each entry. An entry skipped here leaves
			// 0.0 and null in its slots, and those slots still take part in sorting and output.
			for(int i=0; i < arraySize; i++){
				ArrayList at = myTokenizer((String)usrDetls.get(i),"~!~");
				if(at==null || at.size()<3)continue;
				vname[i] = (String)at.get(0);
				httime[i] = Double.parseDouble((String)at.get(1));
				asession[i] = (String)at.get(2);
				username[i] = (String)at.get(3);
			}

			// For each i, swaps with every earlier j whose time is smaller, which places larger
			// times first. Example: [1,3,2] becomes [3,1,2] when i=1, then [3,2,1] when i=2.
			for(int i=0; i<arraySize; i++){
				for(int j=0; j<i; j++){
						// All four arrays are swapped together so each name, time, session and
						// user stays on the same row.
						if(httime[i]>httime[j]){
							ortVal = httime[i];
							httime[i] = httime[j];
							httime[j] = ortVal;
							ortLine1 = asession[i];
							asession[i] = asession[j];
							asession[j] = ortLine1;
							ln = vname[i];
							vname[i]=vname[j];
							vname[j] = ln;
							ln = username[i];
							username[i] = username[j];
							username[j] = ln;
						}
					}
				}



			String line = "";
			// Rows are rebuilt by joining the four fields with fieldSep, and the time is printed
			// from the double, so "5" comes back as "5.0".
			for(int i=0; i<httime.length; i++){
				line = vname[i] + fieldSep
					   + httime[i] + fieldSep
					   + asession[i] + fieldSep
					   + username[i];
				alist1.add(line);
			}
			return alist1;
	}

}
