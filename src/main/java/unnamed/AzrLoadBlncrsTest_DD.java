/*
 * Adds detail lines for one load-balancer count metric and then uploads them, using data stored on
 * an AzrLoadBlncrsTest. There are six methods, one per metric: front-end IP configurations,
 * back-end pools, health probes, load-balancing rules, inbound NAT rules and outbound rules, and
 * each reads its own Hashtable from the test. Every method strips a leading "+" from query, uses
 * the result as the key into that Hashtable, passes each non-blank string of the found list to
 * addLine, and then calls uploadResults. Collection and upload are in separate try blocks, so the
 * upload runs even when collection fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrLoadBlncrsTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call; every method overwrites it.
	 */
	boolean		uploadStatus = false;
	/**
	 * Reassigned to the passed test on every call.
	 */
	AzrLoadBlncrsTest azrLdBlncrTest = null;

	public AzrLoadBlncrsTest_DD(String prefixSearchKey) {
		super(prefixSearchKey);
	}
	
	public void Numoffrontendipcnfg_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			// A test of any other type makes this cast throw; the catch prints the trace and only
			// the upload runs.
			azrLdBlncrTest = (AzrLoadBlncrsTest)test ;	
			
			// Maps a query key to an ArrayList of detail strings for front-end IP configurations.
			Hashtable frntEndIpCnfgDtls = (Hashtable) azrLdBlncrTest.frntEndIpCnfg_DD ;
			// A null or empty table skips straight to the upload.
			if(frntEndIpCnfgDtls != null && frntEndIpCnfgDtls.size()>0)
			{
				String crntPrfx = query;				
				// The key drops one leading "+", so a query of "+abc" looks up "abc"; a query
				// without it is used as is, and a null query throws into the catch below.
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}				
				ArrayList crntFrntEndCnfDtls = (ArrayList) frntEndIpCnfgDtls.get(crntPrfx);
				// A missing key skips the loop; an empty list runs it zero times.
				if(crntFrntEndCnfDtls != null)
				{					
					for(int incr = 0 ; incr<crntFrntEndCnfDtls.size();incr++)
					{
						String dtl = (String)crntFrntEndCnfDtls.get(incr);
						// Whitespace-only entries are skipped, but kept entries go to addLine
						// untrimmed, so surrounding spaces stay.
						if(dtl != null && dtl.trim().length()>0){							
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
			// Called even when no lines were added.
			uploadStatus  = uploadResults(binName, measurename, domainName, hostName, period, query, type, url, status);
			
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			// Logs a fixed message; the exception detail is dropped.
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Numofbackendpools_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrLdBlncrTest = (AzrLoadBlncrsTest)test ;		
			
			// Same flow as Numoffrontendipcnfg_dd over the back-end pools table.
			Hashtable bckEndPoolsDtls = (Hashtable) azrLdBlncrTest.bckEndPools_DD ;
			if(bckEndPoolsDtls != null && bckEndPoolsDtls.size()>0)
			{
				String crntPrfx = query;				
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}				
				ArrayList crntbckEndPools = (ArrayList) bckEndPoolsDtls.get(crntPrfx);
				if(crntbckEndPools != null)
				{					
					for(int incr = 0 ; incr<crntbckEndPools.size();incr++)
					{
						String dtl = (String)crntbckEndPools.get(incr);
						if(dtl != null && dtl.trim().length()>0){							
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
			// As in the other methods, the upload gets the original query, including any leading
			// "+".
			uploadStatus  = uploadResults(binName, measurename, domainName, hostName, period, query, type, url, status);
			
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Numofhealthprobes_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrLdBlncrTest = (AzrLoadBlncrsTest)test ;		
			
			// Health probes table, keyed the same way.
			Hashtable hlthProbsDtls = (Hashtable) azrLdBlncrTest.hlthProbs_DD ;
			if(hlthProbsDtls != null && hlthProbsDtls.size()>0)
			{
				String crntPrfx = query;				
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}				
				ArrayList crnthlthProbsDtls = (ArrayList) hlthProbsDtls.get(crntPrfx);
				if(crnthlthProbsDtls != null)
				{					
					for(int incr = 0 ; incr<crnthlthProbsDtls.size();incr++)
					{
						String dtl = (String)crnthlthProbsDtls.get(incr);
						if(dtl != null && dtl.trim().length()>0){							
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
			
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Numofloadbalancingrls_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrLdBlncrTest = (AzrLoadBlncrsTest)test ;	
			
			// Load-balancing rules table.
			Hashtable ldBlncingRlsDtls = (Hashtable) azrLdBlncrTest.ldBlncingRls_DD ;
			if(ldBlncingRlsDtls != null && ldBlncingRlsDtls.size()>0)
			{
				String crntPrfx = query;				
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}				
				ArrayList crntLdBlncingRlsDtls = (ArrayList) ldBlncingRlsDtls.get(crntPrfx);
				if(crntLdBlncingRlsDtls != null)
				{					
					for(int incr = 0 ; incr<crntLdBlncingRlsDtls.size();incr++)
					{
						String dtl = (String)crntLdBlncingRlsDtls.get(incr);
						if(dtl != null && dtl.trim().length()>0){							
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
			
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Numofinboundnatrls_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrLdBlncrTest = (AzrLoadBlncrsTest)test ;	
			
			// Inbound NAT rules table.
			Hashtable inBndNatRls = (Hashtable) azrLdBlncrTest.inBndNatRls_DD ;
			if(inBndNatRls != null && inBndNatRls.size()>0)
			{
				String crntPrfx = query;				
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}				
				// Hashtable.get uses exact equality, so case and spacing of the stripped query
				// must match the stored keys.
				ArrayList crntInBndRlsDtls = (ArrayList) inBndNatRls.get(crntPrfx);
				if(crntInBndRlsDtls != null)
				{					
					for(int incr = 0 ; incr<crntInBndRlsDtls.size();incr++)
					{
						String dtl = (String)crntInBndRlsDtls.get(incr);
						if(dtl != null && dtl.trim().length()>0){							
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
			
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Numofoutboundrls_dd(String binName,String measurename,  String instanceName, String domainName, String hostName, String period, String query, String type, String url, String status, EgTest test)
	{
		try
		{			
			azrLdBlncrTest = (AzrLoadBlncrsTest)test ;	
			
			// Outbound rules table, held here in a local named natRules.
			Hashtable natRules = (Hashtable) azrLdBlncrTest.outBndRls_DD ;
			if(natRules != null && natRules.size()>0)
			{
				String crntPrfx = query;				
				if(crntPrfx.startsWith("+")){
					crntPrfx = crntPrfx.substring(1);
				}				
				ArrayList crntNatRlsDtls = (ArrayList) natRules.get(crntPrfx);
				if(crntNatRlsDtls != null)
				{					
					for(int incr = 0 ; incr<crntNatRlsDtls.size();incr++)
					{
						String dtl = (String)crntNatRlsDtls.get(incr);
						if(dtl != null && dtl.trim().length()>0){							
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
			
			if(uploadStatus == true)
			{
				
			}

		}catch(Exception exp)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
