package unnamed;

import java.util.ArrayList;

public class NutLoginTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public NutLoginTest_DD(String templateName)
    {
        super(templateName);
    }

	//Splits the line on the given separator string, trimming each token
	private ArrayList myTokenizer(String line, String tokSep){
        // Null or empty input gives an empty list rather than a list with one empty token.
        if(line == null || line.length() == 0)	return new ArrayList();
        
        ArrayList retList = new ArrayList();
        String tempVal = null;
        int tokLen = tokSep.length();
        int s = 0;
        
        // The separator is matched as one literal string. Each pass takes the text up to the next
        // separator and moves s past it, so "a~#~~#~b" gives "a", "" and "b", and a line with no
        // separator gives one token.
        for(int e = line.indexOf(tokSep); e >= 0; e = line.indexOf(tokSep, s)){
        	tempVal = line.substring(s, e).trim();
        	retList.add(tempVal);
            s = e + tokLen;
        }
        
		tempVal = line.substring(s).trim();
		retList.add(tempVal);
        return retList;
    }
	
	
	/**
	 * Writes one row per logged-out session. Nothing is added or uploaded unless the three
	 * parallel lists are all non-empty and of equal size.
	 */
	public void Sessions_logging_out_dd(String nodeId, String devClass, String unitId, String startTime, String endTime,
			String unit, String monitor, String instance, String dashObjId, String instObjId, EgTest egt)
	{
		NutLoginTest netmon = (NutLoginTest)egt;		
		if(netmon.user == null || netmon.user.size() == 0)
			return;
		if(netmon.timeduration == null || netmon.timeduration.size() == 0)
			return;
		if(netmon.starttime == null || netmon.starttime.size() == 0)
			return;
		
		if(netmon.timeduration.size() == netmon.user.size() && netmon.user.size() == netmon.starttime.size()){
			
			ArrayList userInfo = netmon.user;
			int size = userInfo.size();
			
			for (int i = 0; i < size; i++){
				
				String userName = (String)userInfo.get(i);
				Double userDuration = (Double) netmon.timeduration.get(i);
				String strStartTime =(String) netmon.starttime.get(i);
				
				if(userDuration != null){
					
					// The key from NutLoginTest is "vmName~#~userEntry"; keys with fewer than two
					// parts are skipped.
					ArrayList nicList = myTokenizer(userName, "~#~");
					int nicListCnt = nicList.size();
					if(nicListCnt >= 2){
						String serNo = ((String)nicList.get(0)).trim();
						String useNa = ((String)nicList.get(1)).trim();
						
						//------------------------------------------------------
						if(useNa.contains("UserName=")){
							ArrayList userInfoList = myTokenizer(useNa, "#*#");
							String domainInfo = (String)userInfoList.get(1);
							String userNameInfo = (String)userInfoList.get(2);
							
							domainInfo = domainInfo.substring(domainInfo.indexOf("DomainName=")+"DomainName=".length()).trim();
							userNameInfo = userNameInfo.substring(userNameInfo.indexOf("UserName=")+"UserName=".length()).trim();
							useNa = domainInfo +"\\"+userNameInfo;
							
							if(EgMainAgent.isShowFullName && userInfoList.size() >= 5){
								String userFullName = (String)userInfoList.get(4);
								if(userFullName != null && userFullName.trim().length() > 0
										&& !userFullName.trim().equalsIgnoreCase("-")){
									useNa = domainInfo +"\\"+userFullName.trim();
								}
							}
							
							if(EgMainAgent.isShowUsernameInLowercase)
								useNa = useNa.toLowerCase();
						}
						//------------------------------------------------------
							
						
						//**********************************************************************************
						double userD = userDuration.doubleValue();
						// Idle totals are looked up under this call's startTime joined with the VM
						// name.
						String dashboardObjId_Metric = startTime + ":" + serNo;
						

						// Get Idle Session Time and Idle Session Time(%)
						Double idleTime = (Double)VmgSessionActTest.totalIdleHash.get(dashboardObjId_Metric);
						double idletimeInMin = 0.0, idlePercent = 0.0;
						
						if(idleTime != null)
						{
							// The stored idle value is divided by 60 and capped at the session
							// duration. For example, 1800 gives 30 minutes, which is 50.0 percent
							// of a 60-minute session; against a 20-minute session it is capped to
							// 20, giving 100.0. A zero duration gives 0/0, which is NaN.
							idletimeInMin = idleTime/60;
							
							if(idletimeInMin > userD)
								idletimeInMin = userD;
							
							idlePercent = idletimeInMin/userD*100;
							
							if(idlePercent >= 100)
								idlePercent = 100;
							
							
							// Both idle entries for this key are removed so each one is used only
							// once.
							VmgSessionActTest.totalIdleHash.remove(dashboardObjId_Metric);
							VmgSessionActTest.totalIdleTimeHash.remove(dashboardObjId_Metric);
						}
						//**********************************************************************************
						
						
						String userDurationTemp = round(userD, 4);
						
						// Row fields are: the index from the VM name, the user (both passed
						// through getValidValue with 128), the start date, the duration rounded to
						// 4 places, the idle minutes and the idle percent.
						String useNaTemp = EgTest.getValidValue(serNo, 128);
						String strStartTimeTemp = EgTest.getValidValue(useNa, 128);
						
						String resultString = EgTest.getValidIndex(useNaTemp)+fieldSep+strStartTimeTemp+fieldSep+strStartTime+fieldSep+userDurationTemp+fieldSep+idletimeInMin+fieldSep+idlePercent;
				        addLine(resultString);
					}
				}
			}
			
			// An upload exception is logged and leaves uploadStatus unchanged.
			try{
				uploadStatus = uploadResults(nodeId, devClass, startTime, endTime, unit, monitor, instance, dashObjId, instObjId);
			}catch(Exception _ex){
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	/**
	 * Writes one row per new login from entries of the form "vmName~#~userEntry~#~date". Entries
	 * with fewer than three parts are skipped, and the duration and idle columns are "-".
	 */
	public void New_logins_dd(String nodeId, String devClass, String unitId, String startTime, String endTime,
				String unit, String monitor, String instance, String dashObjId, String instObjId, EgTest egt)
	{
		NutLoginTest netmon = (NutLoginTest)egt;		
		ArrayList dd_NewLogins = netmon.dd_NewLogins;
		if(dd_NewLogins == null || dd_NewLogins.size() == 0)
			return;
		
		int upnLen = dd_NewLogins.size();

		for(int i=0; i< upnLen; i++)
		{

			String strVmDetails = (String)dd_NewLogins.get(i);

			if(strVmDetails == null || strVmDetails.length() == 0)
				continue;

			ArrayList argList  = myTokenizer(strVmDetails.trim(),"~#~");
			if(argList.size()>=3){
				String serNo = (String)argList.get(0);
				if(serNo != null && serNo.trim().length() > 0)
					serNo = serNo.trim();
				
				String useNo = (String)argList.get(1);
				if(useNo != null && useNo.trim().length() > 0)
					useNo = useNo.trim();
			
				
				//------------------------------------------------------
				if(useNo.contains("UserName=")){
					ArrayList userInfoList = myTokenizer(useNo, "#*#");
					String domainInfo = (String)userInfoList.get(1);
					String userNameInfo = (String)userInfoList.get(2);
					
					domainInfo = domainInfo.substring(domainInfo.indexOf("DomainName=")+"DomainName=".length()).trim();
					userNameInfo = userNameInfo.substring(userNameInfo.indexOf("UserName=")+"UserName=".length()).trim();
					useNo = domainInfo +"\\"+userNameInfo;
					
					if(EgMainAgent.isShowFullName && userInfoList.size() >= 5){
						String userFullName = (String)userInfoList.get(4);
						if(userFullName != null && userFullName.trim().length() > 0
								&& !userFullName.trim().equalsIgnoreCase("-")){
							useNo = domainInfo +"\\"+userFullName.trim();
						}
					}
					
					if(EgMainAgent.isShowUsernameInLowercase)
						useNo = useNo.toLowerCase();
				}
				//------------------------------------------------------
				
				
				String strStartTime = (String)argList.get(2);

				String useNaTemp = EgTest.getValidValue(serNo, 128);
				String strStartTimeTemp = EgTest.getValidValue(useNo, 128);
				
				String result = EgTest.getValidIndex(useNaTemp)+fieldSep+strStartTimeTemp+fieldSep+strStartTime+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
				
				addLine(result);
			}
		}
		// The upload is attempted whenever dd_NewLogins is non-empty, even if every entry was
		// skipped.
		try{
			uploadStatus=uploadResults(nodeId, devClass, startTime, endTime, unit, monitor, instance, dashObjId, instObjId);
		}catch(Exception _ex){
			logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
		}
	}
}
