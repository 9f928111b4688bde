/*
 * Uploads the detail lines that EXOMailBoxStatsTest gathered, with one public handler per measure.
 * Each handler casts the given EgTest to EXOMailBoxStatsTest, takes one list from its ddmap by key
 * and passes it to upload. upload queues every non-empty line with addLine and then calls
 * uploadResults once. The handlers therefore depend on computeMeasures having filled ddmap on the
 * same test instance first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class EXOMailBoxStatsTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the latest uploadResults call; a false result is stored but not acted
	 * on.
	 */
	boolean uploadStatus = false;
	public EXOMailBoxStatsTest_DD(String ug)
	{
		super(ug);
		
	}
	
	public void Total_Mailbox_Size_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource, EgTest et)
	{
		// This handler checks only the map, so an empty totalmailboxdd list still reaches upload,
		// which adds no lines but still calls uploadResults.
		HashMap ddmap = ((EXOMailBoxStatsTest)et).ddmap;			
		if((ddmap == null) || (ddmap.size() == 0))
			return;
		
		ArrayList ddList = (ArrayList)ddmap.get("totalmailboxdd");		
		upload(ddList,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	
	public void Mailboxes_Over_Quota_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		// The cast needs et to be an EXOMailBoxStatsTest, or a ClassCastException is thrown; a
		// missing or empty list ends the handler before any upload, as in the handlers below.
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("mailboxoverquota");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	
	public void Inactive_Mailboxes_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("inactiveMailbox");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	public void Shrdmailbx_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		// Reads the "sharedmailbox" key; when ddmap holds no list under it, the handler returns
		// without uploading.
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("sharedmailbox");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	public void litigation_hold_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("litigationhold");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	public void FrwdMailbx_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("forwardmailbox");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	
	public void Archive_Mailboxes_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("archiveMailbox");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	
	public void ArrMailsExWnQta_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("archiveWarnMails");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	
	// Mailbox nearing recoverable quota
	public void MbNearRecvrQuota_dd(String cmounDate, String rootInstanceID,  String mntr_instID,String testname, String msrntName,String mbjName, String instName, String prdType,String aggResType,String resource,EgTest et)
	{
		ArrayList ddData = (ArrayList)((EXOMailBoxStatsTest)et).ddmap.get("nearRecoverQuota");
		if((ddData == null) || (ddData.size() == 0))
			return;
		
		upload(ddData,cmounDate,rootInstanceID,testname,msrntName,mbjName,instName,prdType,aggResType,resource);		
	}
	
	
	/**
	 * Lines are queued in list order, and null or empty entries are skipped; a null list queues
	 * nothing but still leads to the upload call.
	 */
	private void upload(ArrayList ddData,String cmounDate, String rootInstanceID, String testname, String msrntName, String mbjName, String instName, String prdType,String aggResType,String resource){
		if ((ddData != null) && (ddData.size() > 0)) {
			for (int i = 0; ddData.size() > i; i++) {
				String ddLine = (String) ddData.get(i);
				if(ddLine != null && ddLine.length() > 0){
					addLine(ddLine);
				}
			}
		}
		try
		{		
			// Any exception from the upload is printed and swallowed, so a failed upload never
			// reaches the caller and is not retried.
			uploadStatus = uploadResults(cmounDate, rootInstanceID, testname, msrntName, mbjName,instName,prdType,aggResType,resource);
			if (uploadStatus == false){
				// Failed uploads are not retried.
			}
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
	
}
