/*
 * Turns the per-gateway detail lines collected by an AzrVpnGtwyTest into padded rows and uploads
 * them, with one public handler for each kind of detail or diagnostic event. Each handler casts
 * its EgTest argument to AzrVpnGtwyTest and strips a leading '+' from the request id. It then
 * fetches that id's entry from one of the test's Hashtables and pads each fetched line with runs
 * of -5.0, so the line lands in its own segment of a shared column layout before addLine receives
 * it. After the row-building step each handler calls uploadResults, but an early return during the
 * lookup skips the upload as well. The event handlers also need a per-event flag on the test
 * object and key their map through getDescrptrForDiagLog, while replace does the separator
 * rewriting for all handlers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrVpnGtwyTest_DD extends EgTest_DD
{
    /**
     * Overwritten by every handler with the result of its uploadResults call; when that call
     * throws, the value from the previous call stays.
     */
    boolean uploadStatus = false;
    /**
     * Reassigned at the start of every handler from its classObj argument, so it refers to the
     * test object of the latest call whose cast succeeded; handlers read all their maps and flags
     * through it.
     */
    AzrVpnGtwyTest azureObj = null;

    /**
     * Full row layout, joined by "~!~": ipconfigEmptyLine (8 fields), skuEmpty (4),
     * certificateEmptyLine (4), ipSecEmptyLine (8), radiusEmptyLine (3), two single -5.0 fields,
     * then logEmptyLine (5). Each handler puts its own line in the segment it owns and keeps these
     * fillers in the others.
     */
    String ipconfigEmptyLine    = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" ;
    /**
     * Four filler fields; Ip_configured_dd and Prvsng_status_dd are the handlers whose rows leave
     * this filler out.
     */
    String skuEmpty             = "-5.0~!~-5.0~!~-5.0~!~-5.0" ;
    /**
     * Four filler fields; Root_crtfcts_dd and Rvkd_crtfcts_dd put their line here, and
     * Prvsng_status_dd writes two bare -5.0 fields near this position instead.
     */
    String certificateEmptyLine = "-5.0~!~-5.0~!~-5.0~!~-5.0" ;
    /**
     * Eight filler fields; Ip_sec_policies_dd is the handler that puts its line where this filler
     * would go.
     */
    String ipSecEmptyLine       = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" ;
    /**
     * Three filler fields; Radius_srvrs_dd, Client_prtcls_dd and Auth_types_dd put their line
     * where this filler would go.
     */
    String radiusEmptyLine      = "-5.0~!~-5.0~!~-5.0" ;
    /**
     * Five filler fields closing most rows; every event handler from Gtwy_success_dd onward ends
     * its row with the event line instead.
     */
    String logEmptyLine         = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" ;

    public AzrVpnGtwyTest_DD(String g) 
    {
	    // Only passes g to EgTest_DD; the fillers and fields above are set by their initializers
	    // before any handler runs.
	    super(g);
    }

    /*
    * This method is used in verifying all the ip configured for every  Vpn Gtwy.
    */
    
    public void Ip_configured_dd(String tId, String tName,String dscriptr,String exp,String act,
                                     String status,String rqId,String comments,String pfn,String tCalLvl,
				     EgTest classObj)  
    {
        // Everything from the cast to addLine sits in one try. A ClassCastException from a wrong
        // classObj, or the exception from a null rqId, is printed and control falls through to the
        // upload below, whereas the plain returns inside skip the upload entirely.
        try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        Hashtable ipConfigHash = azureObj.ipConfigHash;
	        // A missing or empty map ends the call before uploadResults, so nothing is uploaded
	        // for this request.
	        if (ipConfigHash == null || ipConfigHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        String reqId = rqId;
	        // Map keys are looked up without a leading '+', so one is dropped: "+gw1" becomes
	        // "gw1" while "gw1" is used as is; only one leading '+' is removed.
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)ipConfigHash.get(reqId);
	        // Only a missing entry returns here. An empty list passes, the loop adds nothing, and
	        // the upload below still runs.
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        // The size is read once into n before the loop; nothing in the loop changes the list.
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        // Null or blank entries are skipped before padding, so they produce no row made
		        // only of fillers.
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        // Entries arrive split by "~!~". When the inherited fieldSep differs, replace
		        // rewrites each separator in the line, so "a~!~b" becomes "a|b" when fieldSep is
		        // "|".
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        // Debug output shows the line after separator conversion and before padding.
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
			    // The IP line takes the leading slots, followed by one -5.0, then the certificate,
			    // IPsec and radius fillers, two -5.0 fields and the log filler; this row has
			    // neither the ipconfig nor the SKU filler.
			    line =  line + "~!~-5.0~!~" +  certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"+ radiusEmptyLine
			     + "~!~-5.0~!~-5.0~!~" + logEmptyLine;
		        // addLine is inherited; it is called once per non-blank entry, all before the
		        // single upload that follows.
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        // The exception is only printed; the method goes on to the upload step.
	        e.printStackTrace();
	    }
        
        try
	    {
	        // Runs once per call after all rows are added, including when the block above threw
	        // part-way; rows handed to addLine before such an exception are included.
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }

	    }
	    catch (Exception e) 
	    {
	        // Only a fixed message reaches the error file; the exception itself is not recorded
	        // and uploadStatus keeps its earlier value.
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }
    /**
     * This method is used in verifying all the different root certificates for every  Vpn Gtwy
     * */

    public void Root_crtfcts_dd(String tId, String tName,String dscriptr,String exp,String act,
                                    String status,String rqId,String comments,String pfn,String tCalLvl,
				    EgTest classObj)  
    {
	    // Same lookup and padding flow as Ip_configured_dd, reading rootCrtfctHash and placing
	    // each line in the certificate segment.
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj ;

	        Hashtable ddHash = azureObj.rootCrtfctHash ;
	        if (ddHash == null || ddHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] Subscrip_status_dd details is null so return!") ;
		        return;
		    }


	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;

	        // Keyed by the '+'-stripped request id directly, unlike the event handlers further
	        // down, which convert the id with getDescrptrForDiagLog first.
	        ArrayList aList = (ArrayList)ddHash.get(reqId);
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }

	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i); 
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ; 
		        // Each certificate line fills the certificate segment: the ipconfig and SKU
		        // fillers come before it, and the IPsec and radius fillers, two -5.0 fields and
		        // the log filler follow it.
		        line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + line + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + logEmptyLine;
		        addLine(line);
		    }
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
	    {
	        // Reached after the loop or after a caught exception, but not after the early returns
	        // above.
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e)
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
    }


    /**
     * This method is used in verifying Revoked certificates
     * */
    public void Rvkd_crtfcts_dd(String tId, String tName,String dscriptr,String exp,String act,
                                    String status,String rqId,String comments,String pfn,String tCalLvl,
				    EgTest classObj)  
    {
	    // Revoked certificates use the same certificate segment as Root_crtfcts_dd, so both
	    // handlers build rows of identical shape and differ only in reading revokdCrtfctHash.
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;

	        Hashtable ddHash = azureObj.revokdCrtfctHash;
	        if (ddHash == null || ddHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] Network rule details is null so return!") ;
		        return;
		    }


	        String reqId = rqId;
	        // Stripping the '+' before the lookup matters because the map is keyed without it;
	        // "+id" itself would not be found.
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;

	        ArrayList aList = (ArrayList)ddHash.get(reqId);
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }

	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ; 
                // Same row shape as in Root_crtfcts_dd: ipconfig and SKU fillers, this line, then
                // the IPsec and radius fillers, two -5.0 fields and the log filler.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + line + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + logEmptyLine;
		        addLine(line);
		    }
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	        
	    try
	    {
	        // As in the other handlers, the upload is skipped only by the early returns, not by an
	        // exception in the block above.
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }

    /**
     * This method is used in verifying multiple ipsec policies
     * */
    public void Ip_sec_policies_dd(String tId, String tName,String dscriptr,String exp,String act,
                                       String status,String rqId,String comments,String pfn,String tCalLvl,
				       EgTest classObj)  
    {
	    try
	    {
	        // Reads ipSecPolicyHash; one row is added for each non-blank policy line stored under
	        // the request id.
	        azureObj = (AzrVpnGtwyTest) classObj;

	        Hashtable ddHash = azureObj.ipSecPolicyHash;
	        if (ddHash == null || ddHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] NAT rule details is null so return!") ;
		        return;
		    }

	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;

	        ArrayList aList = (ArrayList)ddHash.get(reqId);
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }

	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ; 
                // Fills the IPsec segment: the ipconfig, SKU and certificate fillers come first,
                // then the policy line, then the radius filler, two -5.0 fields and the log
                // filler.
                line = ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + line + "~!~"
			       + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + logEmptyLine;
		        addLine(line);
		    }
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e)
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
    }

    /**
     * This method is used in verifying provisioning state for any Gateway
     * */
    public void Prvsng_status_dd(String tId, String tName,String dscriptr,String exp,String act,
                                     String status,String rqId,String comments,String pfn,String tCalLvl,
				     EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Unlike the list-based handlers, ddHash maps a request id to a single String, so a
	        // call adds at most one row; a value of another type would fail the cast below and
	        // fall to the catch.
	        Hashtable ddHash = azureObj.ddHash;
	        if (ddHash == null || ddHash.size() == 0)
		    {
		        if(azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] Subscrip_status_dd details is null so return!") ;
		        return;
		    }

	        String reqId = rqId;
	        if( reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        String line = (String)ddHash.get(reqId);
	        // A missing or blank value returns before the upload, just like an empty map.
	        if( line == null || line.trim().length() == 0) return;
	        line = line.trim();
	        if(!fieldSep.equalsIgnoreCase("~!~") )
                line = replace(line, "~!~", fieldSep);
	        if(azureObj.isDebugOn)
	            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ; 
            // The status line sits right after the ipconfig filler and is followed by two -5.0
            // fields, then the IPsec and radius fillers, two more -5.0 fields and the log filler;
            // the SKU and certificate fillers are left out.
            line =  ipconfigEmptyLine + "~!~" + line + "~!~-5.0~!~-5.0~!~"
		     + ipSecEmptyLine + "~!~" + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + logEmptyLine;
	        addLine(line);
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
	    {
	        // With a single row, this upload carries at most one line from this handler.
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e)
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
    }

    /**
     * This method is used in verifying the radius servers for every  Vpn Gtwy
     * */
    public void Radius_srvrs_dd(String tId, String tName,String dscriptr,String exp,String act,
                                    String status,String rqId,String comments,String pfn,String tCalLvl,
				    EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads radiusSrvrHash, with one list of lines per request id.
	        Hashtable radiusSrvrHash = azureObj.radiusSrvrHash;
	        if (radiusSrvrHash == null || radiusSrvrHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)radiusSrvrHash.get(reqId);
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // Fills the radius segment, placed after the ipconfig, SKU, certificate and IPsec
                // fillers and followed by two -5.0 fields and the log filler.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + line + "~!~-5.0~!~-5.0~!~" + logEmptyLine;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	        
	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }

	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }

    /**
     * This method is used in verifying the client protocols for every  Vpn Gtwy
     * */
    public void Client_prtcls_dd(String tId, String tName,String dscriptr,String exp,String act,
                                     String status,String rqId,String comments,String pfn,String tCalLvl,
				     EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads vpnProtocolHash, with one list of lines per request id.
	        Hashtable vpnProtocolHash = azureObj.vpnProtocolHash;
	        if (vpnProtocolHash == null || vpnProtocolHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)vpnProtocolHash.get(reqId);
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // The protocol line is written twice in a row, first where the radius segment goes
                // and again right after it, then one -5.0 and the log filler. For a line "a~!~b",
                // the row carries "a~!~b~!~a~!~b~!~-5.0" between the IPsec and log fillers.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + line + "~!~" + line + "~!~-5.0~!~" + logEmptyLine;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	        
	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }

	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }


    /**
     * This method is used in verifying the authentication types for every  Vpn Gtwy
     * */

    public void Auth_types_dd(String tId, String tName,String dscriptr,String exp,String act,
                                  String status,String rqId,String comments,String pfn,String tCalLvl,
				  EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads authenticationHash, with one list of lines per request id.
	        Hashtable authenticationHash = azureObj.authenticationHash;
	        if (authenticationHash == null || authenticationHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)authenticationHash.get(reqId);
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // The authentication line appears twice with one -5.0 between the copies: once in
                // the radius position and once just before the log filler. In Client_prtcls_dd the
                // two copies are adjacent and the -5.0 follows them.
                line = ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + line + "~!~-5.0~!~" + line + "~!~" + logEmptyLine;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	        
        try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }

	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }

    /**
     * This method is used in gateway creation success events
     * */
    public void Gtwy_success_dd(String tId, String tName,String dscriptr,String exp,String act,
			        String status,String rqId,String comments,String pfn,String tCalLvl,
				EgTest classObj)  
    {
		try
		{
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // The first of the event handlers; each reads its own map on the test object, keyed by
	        // descriptor rather than by plain request id.
	        Hashtable successGtwyHash = azureObj.successGtwyHash;
	        if (successGtwyHash == null || successGtwyHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // isGtwySuccDD on the test object must be true, otherwise the call returns with no row
	        // and no upload. The map check runs first, so an empty map returns whatever the flag
	        // is.
	        if (azureObj.isGtwySuccDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        // Event maps are keyed by the descriptor form: "+gw1:succeeded" is stripped to
	        // "gw1:succeeded" and then looked up as "gw1:SUCCEEDED". An id without ':' gives the
	        // empty descriptor from getDescrptrForDiagLog.
	        ArrayList aList = (ArrayList)successGtwyHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // Event lines go in the final segment where the log filler would be; every earlier
                // segment is filler, including the two -5.0 fields.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~"+ certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
        
        
	    try
	    {
	        // Runs only after the flag and lookup checks have passed, or after an exception in the
	        // block above.
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }

	    }
		catch (Exception e) 
		{
	        logToErrorFile("Error","Exception while uploading") ;
		}
    }

    /**
     * This method is used in gateway creation failure diagnostic events
     * */
    public void Gtwy_failure_dd(String tId, String tName,String dscriptr,String exp,String act,
                                    String status,String rqId,String comments,String pfn,String tCalLvl,
				    EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads failureGtwyHash and builds rows with the same shape as Gtwy_success_dd.
	        Hashtable failureGtwyHash = azureObj.failureGtwyHash;
	        if (failureGtwyHash == null || failureGtwyHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isGtwyFaildDD; a false flag returns before the lookup, so no row is added
	        // and no upload happens.
	        if (azureObj.isGtwyFaildDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        // Looked up through getDescrptrForDiagLog, so the part after the first ':' must match
	        // the map key in upper case.
	        ArrayList aList = (ArrayList)failureGtwyHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // The event line takes the place of the log filler, exactly as for gateway success
                // events.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }


    /**
     * This method is used in Tunnel connected diagnostic events
     * */
    public void Tunl_conctd_dd(String tId, String tName,String dscriptr,String exp,String act,
                                   String status,String rqId,String comments,String pfn,String tCalLvl,
				   EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads connectedTunnlHash, with event lists keyed by descriptor.
	        Hashtable connectedTunnlHash = azureObj.connectedTunnlHash;
	        if (connectedTunnlHash == null || connectedTunnlHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }

	        // Gated by isTunlCnctdDD, which is checked only after the map has been found
	        // non-empty.
	        if (azureObj.isTunlCnctdDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        // Descriptor lookup: the host part keeps its case and the part after ':' is
	        // upper-cased before the get.
	        ArrayList aList = (ArrayList)connectedTunnlHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }

	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }

    /**
     * This method is used in disconnected tunnels diagnostic events
     * */
    public void Tunl_discntcd_dd(String tId, String tName,String dscriptr,String exp,String act,
                                     String status,String rqId,String comments,String pfn,String tCalLvl,
				     EgTest classObj)  
    {
	try
	{
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads disConnctdTunnlHash, with event lists keyed by descriptor.
	        Hashtable disConnctdTunnlHash = azureObj.disConnctdTunnlHash;
	        if (disConnctdTunnlHash == null || disConnctdTunnlHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isTunlDscnctdDD; a false flag returns before the lookup and the upload.
	        if (azureObj.isTunlDscnctdDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)disConnctdTunnlHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // Same event-row shape as the other event handlers, with the line at the end.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			+ radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
		catch (Exception e)
		{
	        e.printStackTrace();
		}
		try
		{
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
		catch (Exception e) 
		{
	        logToErrorFile("Error","Exception while uploading") ;
		}
    }

    /**
     * This method is used in Route connected diagnostic events
     * */
    public void Route_cnctd_dd(String tId, String tName,String dscriptr,String exp,String act,
                                   String status,String rqId,String comments,String pfn,String tCalLvl,
				   EgTest classObj)  
    {
	
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads routeCnctdHash, with event lists keyed by descriptor.
	        Hashtable routeCnctdHash = azureObj.routeCnctdHash; 
	        if (routeCnctdHash == null || routeCnctdHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isRouteCnctd; a false flag returns before the lookup and the upload.
	        if (azureObj.isRouteCnctd == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        // A descriptor that is not in the map returns at the check below without uploading.
	        ArrayList aList = (ArrayList)routeCnctdHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
			    line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
		{
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
		}
		catch (Exception e) 
		{
	        logToErrorFile("Error","Exception while uploading") ;
		}
    }

    /**
     * This method is used in Route disconnected diagnostic events
     * */
    public void Route_dscntctd_dd(String tId, String tName,String dscriptr,String exp,String act,
                                      String status,String rqId,String comments,String pfn,String tCalLvl,
				      EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads routeDisCnctdHash, with event lists keyed by descriptor.
	        Hashtable routeDisCnctdHash = azureObj.routeDisCnctdHash; 
	        if (routeDisCnctdHash == null || routeDisCnctdHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isRouteDscnctdDD; a false flag returns before the lookup and the upload.
	        if (azureObj.isRouteDscnctdDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)routeDisCnctdHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if(azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }

	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
        
    }


    /**
     * This method is used in Route update diagnostic events
     * */
    public void Route_update_dd(String tId, String tName,String dscriptr,String exp,String act,
                                    String status,String rqId,String comments,String pfn,String tCalLvl,
				    EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads routeUpdatHash, with event lists keyed by descriptor.
	        Hashtable routeUpdatHash = azureObj.routeUpdatHash; 
	        if (routeUpdatHash == null || routeUpdatHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isRouteUpdateDD; a false flag returns before the lookup and the upload.
	        if (azureObj.isRouteUpdateDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)routeUpdatHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
			line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
        
	    try
	    {
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
	    }
	    catch (Exception e) 
	    {
	        logToErrorFile("Error","Exception while uploading") ;
	    }
    }

    /**
     * This method is used in p2s configuration  diagnostic events
     * */
    public void p2s_cnfgurtn_dd(String tId, String tName,String dscriptr,String exp,String act,
                                    String status,String rqId,String comments,String pfn,String tCalLvl,
				    EgTest classObj)  
    {
	    try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads p2sDiagHash, with event lists keyed by descriptor.
	        Hashtable p2sDiagHash = azureObj.p2sDiagHash; 
	        if (p2sDiagHash == null || p2sDiagHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isp2sEventsDD; a false flag returns before the lookup and the upload.
	        if (azureObj.isp2sEventsDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)p2sDiagHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
		        line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
		            line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // Point-to-site event lines also take the final segment, after all fillers and the
                // two -5.0 fields.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
        
	    try
		{
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
		}
		catch (Exception e) 
		{
	        logToErrorFile("Error","Exception while uploading") ;
		}
    }

    /**
     * This method is used in Ike Configuration   diagnostic events
     * */
    public void Ike_cnfgrtn_dd(String tId, String tName,String dscriptr,String exp,String act,
                                   String status,String rqId,String comments,String pfn,String tCalLvl,
				   EgTest classObj)  
    {

        try
	    {
	        azureObj = (AzrVpnGtwyTest) classObj;
	        // Reads IkeDiagHash from the test object, with event lists keyed by descriptor.
	        Hashtable ikeDiagHash = azureObj.IkeDiagHash; 
	        if (ikeDiagHash == null || ikeDiagHash.size() == 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] IpConfigured details is null so return!") ;
		        return;
		    }
	        // Gated by isIkeEventsDD; a false flag returns before the lookup and the upload.
	        if (azureObj.isIkeEventsDD == false) return;
	        String reqId = rqId;
	        if (reqId.startsWith("+") )reqId = reqId.substring(1) ;
	        ArrayList aList = (ArrayList)ikeDiagHash.get(getDescrptrForDiagLog(reqId));
	        if (aList == null || aList.size() < 0)
		    {
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] aList is null so return!") ;
		        return;
		    }
	        for (int i =0,n=aList.size(); i<n; i++)
		    {
		        String line = (String)aList.get(i);
		        if( line == null || line.trim().length() == 0) continue;
			line = line.trim();
		        if(!fieldSep.equalsIgnoreCase("~!~") )
                        line = replace(line, "~!~", fieldSep);
		        if (azureObj.isDebugOn)
		            System.out.println("[AzrVpnGtwyTest_DD] line -->" + line) ;
                // IKE event lines take the final segment like every other event handler.
                line =  ipconfigEmptyLine  + "~!~" + skuEmpty + "~!~" + certificateEmptyLine + "~!~" + ipSecEmptyLine + "~!~"
			     + radiusEmptyLine + "~!~-5.0~!~-5.0~!~" + line ;
		        addLine(line);
		    }
		} 
	    catch (Exception e)
	    {
	        e.printStackTrace();
		}

	    try
		{
	        uploadStatus = uploadResults(tId,tName,exp,act,status,rqId,comments,pfn,tCalLvl);
	        if(uploadStatus) { }
		}
		catch (Exception e) 
		{
	        logToErrorFile("Error","Exception while uploading") ;
		}
	}


    /**
     * This method replaces every occurrence of strRep in the string with strRepWith and returns the result
     * **/
    public static String replace(String strStr, String strRep, String strRepWith)
    {
	    // Builds the result piece by piece: each pass appends the text before the first match plus
	    // strRepWith, then drops everything up to and including that match from strStr.
	    StringBuffer strllArray = new StringBuffer();
	    // Trace of replace("a~!~b~!~c", "~!~", "|"): pass 1 appends "a|" and leaves "b~!~c"; pass
	    // 2 appends "b|" and leaves "c"; the loop ends and "c" is appended, giving "a|b|c". Only
	    // the remainder is searched, so text from strRepWith is never matched again.
	    while(strStr.indexOf(strRep) > -1)
        {
    	    strllArray.append(strStr.substring(0,strStr.indexOf(strRep)) + strRepWith);
	        strStr = strStr.substring(strStr.indexOf(strRep)+strRep.length(),strStr.length());
	    }
	    // A trailing match leaves an empty remainder, so "a~!~" becomes "a|"; text with no match
	    // is returned unchanged.
	    if(strStr.length() > 0)
	        strllArray.append(strStr);
        return strllArray.toString() ;
    }

    // Upper-cases the part after the first ':'; returns "" if there is no ':'
    private String getDescrptrForDiagLog(String rqId) 
    {
	// Stays "" unless both substring calls below succeed.
	String descrptr = "" ;
	try 
	    {
		// Example: "gw1:failed" gives type "FAILED" and server "gw1", so the result is
		// "gw1:FAILED". Only the first ':' splits, so "a:b:c" becomes "a:B:C".
		String type = rqId.substring(rqId.indexOf(":")+1).toUpperCase() ;
		// With no ':' indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException; the catch prints it and the "" default is returned.
		String server = rqId.substring(0, rqId.indexOf(":")) ;
		descrptr = server + ":" + type ;
	    }
	catch(Exception e) 
	    {
		e.printStackTrace() ;
	    }
	return descrptr ;
    }
}
