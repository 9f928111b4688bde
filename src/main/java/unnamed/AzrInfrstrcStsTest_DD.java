/*
 * Turns stored per-domain detail lists from an AzrInfrstrcStsTest run into detail lines and then
 * uploads them, with one method for each of three sets: warning, critical and information. Each
 * method casts the passed test, reads one of its three Hashtables, looks up the list stored under
 * domainName, hands each non-blank trimmed entry to addLine, and then calls uploadResults. Line
 * collection and upload sit in separate try blocks, so a failure while collecting still lets the
 * upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrInfrstrcStsTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods; each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned to the passed test on each call, so it refers to the test of the latest call.
	 */
	AzrInfrstrcStsTest azrInfrstrctrStatus = null;
	
	public AzrInfrstrcStsTest_DD(String key) {
		super(key);
	}

	public void wrning_Srvcs_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			// A test of any other type makes this cast throw ClassCastException; the first catch
			// prints it, no lines are added, and the upload still runs.
			azrInfrstrctrStatus = (AzrInfrstrcStsTest)test ;			
			// The table maps a domain name to an ArrayList of detail strings; a null or empty
			// table skips collection and goes straight to the upload.
			Hashtable wrang_Srvcs = (Hashtable) azrInfrstrctrStatus.ddWarningData;
			if (AzrInfrstrcStsTest.isDebugOn)
				System.out.println("[AzrInfrstrcStsTest__DD] expiredCrtfcts--->"+wrang_Srvcs);
			
			if(wrang_Srvcs != null && wrang_Srvcs.size()>0)
			{
				String crntPrfx = query;				
				if (AzrInfrstrcStsTest.isDebugOn)
					System.out.println("[AzrInfrstrcStsTest__DD] realInfo--->"+crntPrfx);
				// A null query throws a NullPointerException here; the catch below prints it and
				// the upload still runs.
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}
				// The lookup is keyed by domainName, not by query; a domain with no entry yields
				// null and no lines are added.
				ArrayList list = (ArrayList) wrang_Srvcs.get(domainName);
				if (AzrInfrstrcStsTest.isDebugOn)
					System.out.println("[AzrInfrstrcStsTest__DD] list--->"+list);
				if(list != null && list.size()>0)
				{
					for(int incr = 0 ; incr<list.size();incr++)
					{
						String dtl = (String)list.get(incr);
						// Null and whitespace-only entries are dropped; the rest are trimmed, so "
						// a  " reaches addLine as "a".
						if(dtl != null && dtl.trim().length()>0)
						{
							dtl = dtl.trim();
							addLine(dtl);
						}
					}
				}
			}			
			
		}catch(Exception exp)
		{
			exp.printStackTrace();
		}
		try
		{
			// Runs whether or not any lines were added, so an upload happens even when the table
			// held nothing for this domain.
			uploadStatus  = uploadResults(binName, measurename, domainName, hostName, period, query, type, url, status);
			if (AzrInfrstrcStsTest.isDebugOn)
				System.out.println("[AzrInfrstrcStsTest__DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			// Only a fixed message is logged; the exception itself is not recorded.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void critical_Srvcs_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrInfrstrctrStatus = (AzrInfrstrcStsTest)test ;			
			// Same flow as wrning_Srvcs_dd, but drawing on the critical table.
			Hashtable critical_Srvcs = (Hashtable) azrInfrstrctrStatus.ddCriticalData;
			if (AzrInfrstrcStsTest.isDebugOn)
				System.out.println("[AzrInfrstrcStsTest__DD] expireSoonCrtfcts--->"+critical_Srvcs);
			
			if(critical_Srvcs != null && critical_Srvcs.size()>0)
			{
				String crntPrfx = query;				
				if (AzrInfrstrcStsTest.isDebugOn)
					System.out.println("[AzrInfrstrcStsTest__DD] realInfo--->"+crntPrfx);
				
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}
				ArrayList list = (ArrayList) critical_Srvcs.get(domainName);
				if (AzrInfrstrcStsTest.isDebugOn)
					System.out.println("[AzrInfrstrcStsTest__DD] list--->"+list);
				
				if(list != null && list.size()>0)
				{
					for(int incr = 0 ; incr<list.size();incr++)
					{
						String dtl = (String)list.get(incr);
						if(dtl != null && dtl.trim().length()>0)
						{
							dtl = dtl.trim();
							addLine(dtl);
						}
					}
				}
			}			
			
		}catch(Exception exp)
		{
			exp.printStackTrace();
		}
		try
		{
			uploadStatus  = uploadResults(binName, measurename, domainName, hostName, period, query, type, url, status);
			if (AzrInfrstrcStsTest.isDebugOn)
				System.out.println("[AzrInfrstrcStsTest__DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void infrmtn_Srvcs_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrInfrstrctrStatus = (AzrInfrstrcStsTest)test ;			
			// Same flow again, reading the information table.
			Hashtable infrmtn_Srvcs = (Hashtable) azrInfrstrctrStatus.ddInformationData;
			if (AzrInfrstrcStsTest.isDebugOn)
				System.out.println("[AzrInfrstrcStsTest__DD] clientSecrets--->"+infrmtn_Srvcs);
			
			if(infrmtn_Srvcs != null && infrmtn_Srvcs.size()>0)
			{
				String crntPrfx = query;
				if (AzrInfrstrcStsTest.isDebugOn)
					System.out.println("[AzrInfrstrcStsTest__DD] realInfo--->"+crntPrfx);
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}
				ArrayList list = (ArrayList) infrmtn_Srvcs.get(domainName);
				if (AzrInfrstrcStsTest.isDebugOn)
					System.out.println("[AzrInfrstrcStsTest__DD] list--->"+list);
				if(list != null && list.size()>0)
				{
					for(int incr = 0 ; incr<list.size();incr++)
					{
						String dtl = (String)list.get(incr);
						if(dtl != null && dtl.trim().length()>0)
						{
							dtl = dtl.trim();
							addLine(dtl);
						}
					}
				}
			}			
			
		}catch(Exception exp)
		{
			exp.printStackTrace();
		}
		try
		{
			uploadStatus  = uploadResults(binName, measurename, domainName, hostName, period, query, type, url, status);
			if (AzrInfrstrcStsTest.isDebugOn)
				System.out.println("[AzrInfrstrcStsTest__DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
