/*
 * Turns data gathered by an AzrSubcripTest run into detailed-diagnosis rows, then uploads them.
 * Each public _dd method takes that test as its last argument and casts it. It reads one
 * collection the test filled in, builds text rows and hands each row to the inherited addLine.
 * Then it forwards its own arguments to uploadResults. Some methods look up a per-subscription
 * entry in a Hashtable, keyed by the id taken from actual or, when withoutSubscriptionID is set,
 * by the test's subScripId. Others copy a flat list of prepared strings row by row. The shared
 * azureObj and uploadStatus fields are overwritten on each call, so the methods are not meant to
 * run concurrently on one instance.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every _dd method has the same eleven-parameter signature, so a caller can invoke any of them the
 * same way. userName is accepted but is never among the values passed to uploadResults.
 * myTokenizer is a standalone string splitter that keeps no state.
 */
public class AzrSubcripTest_DD extends EgTest_DD
{


    /**
     * Holds the boolean returned by the most recent uploadResults call of any _dd method; each
     * call overwrites it, and it keeps its previous value when a method returns before uploading.
     */
    boolean uploadStatus=false;
    
	/**
	 * Set from the test argument at the start of most _dd methods, so after any call it refers to
	 * that call's test; it stays null until the first such call, and No_of_res_grp_dd uses its own
	 * local instead of touching it.
	 */
	AzrSubcripTest azureObj=null;

    public Hashtable res_dd = new Hashtable();

    /**
	 * Public constructor taking one argument.
	 */
	public AzrSubcripTest_DD(String verFile)
	{
		// Only forwards verFile to EgTest_DD; no field of this class is set here, so azureObj
		// remains null until a _dd method assigns it.
		super(verFile);

	}

    /******************************************************
     * TAG: Subscrip_status_dd
     ******************************************************/
    public void Subscrip_status_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        
        // Row building sits in this try, so a null actual or a test of the wrong class is printed
        // and control falls through to the upload below; a return inside the try, though, leaves
        // the whole method and the upload is skipped.
        try
        {
            // A test that is not an AzrSubcripTest throws ClassCastException here, which the catch
            // below prints before the upload is still attempted.
            azureObj=(AzrSubcripTest)test;
           
           
            Hashtable status_DD=azureObj.status_DD;
            
            // A null or empty status map ends the call at once: no row is added and uploadResults
            // is not reached.
            if(status_DD==null || status_DD.size()==0)
            {   
                if(azureObj.isDebugOn){
                    System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }
            // Strips one leading plus sign used as a prefix on the id, e.g. actual "+sub1" becomes
            // lookup key "sub1"; "++sub1" would keep one plus and find nothing.
            String tosubcripId = actual;
            if (tosubcripId.startsWith("+"))
            {
                tosubcripId = tosubcripId.substring(1);
            }

            ArrayList al=null;
            // With withoutSubscriptionID set, actual plays no part in the lookup and the test's
            // own subScripId is the key, so every call reads the same entry.
            if(azureObj.withoutSubscriptionID)
            {   
                al=(ArrayList)status_DD.get(azureObj.subScripId);
            }
            else
            {   
                al=(ArrayList)status_DD.get(tosubcripId);
                
            }
            
            if(azureObj.isDebugOn){
                System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd list -->"+al);
            }
            // Index 3 is read below, so the entry must hold at least four elements; a missing or
            // shorter list returns without uploading. Elements 0 and 1 are not used by this
            // method.
            if(al==null ||al.size()<4)
            {   
                if(azureObj.isDebugOn){
                    System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd al is null so return!");
                }
                return;
            }
            
            // A missing or blank value becomes "N/A" and anything else is trimmed, e.g. "  Dept A
            // " becomes "Dept A"; the same rule is applied to the type at index 3.
            String customerName=(String)al.get(2);
          
            if (customerName == null || customerName.trim().length() == 0)
            {
                customerName = "N/A";
            }else{
                customerName = customerName.trim();
            }
            
           
           
            String CustomerType=(String)al.get(3);
          
            if (CustomerType == null || CustomerType.trim().length() == 0)
            {
                CustomerType = "N/A";
            }else{
                CustomerType = CustomerType.trim();
            }
            
            // The row is name, type and then thirteen "-" placeholders, fifteen fields in all,
            // joined by the inherited fieldSep; e.g. with separator S it starts "Dept A S Pay S -
            // S -".
            String temp1=customerName + fieldSep + CustomerType + fieldSep +"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                         +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                         +fieldSep+"-"+fieldSep+"-";

            if(azureObj.isDebugOn){
            System.out.println("[AzrSubcripTest_DD] Subscrip_status_dd temp==>"+temp1);
            }
            
            // Exactly one row is added per call to this method, unlike the list-driven methods
            // below that add one row per element.
            addLine(temp1);

        }
        catch (Exception e)
        {
            // Row-building errors are only printed; the upload that follows runs whether or not a
            // row was added.
            e.printStackTrace();
        }
        try
        {
            // Forwards the caller's arguments except userName and test; the result is kept in the
            // shared uploadStatus field.
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

            // Both branches end the method here, so the stored uploadStatus is the only lasting
            // effect of the check.
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            // Any exception from uploadResults is logged through logToErrorFile with a fixed
            // message; its type and details are not written.
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
     /******************************************************
     * TAG: No_of_geo_loc_dd
     ******************************************************/
    public void No_of_geo_loc_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        try
        {
            azureObj=(AzrSubcripTest)test;
           
           
            // Despite the local's name this reads the test's geoLoc_DD map, not status_DD.
            Hashtable status_DD=azureObj.geoLoc_DD;
            
            
            // The map is checked before the isGeoLocationDD flag; either a null or empty map or a
            // cleared flag returns without uploading.
            if(status_DD==null || status_DD.size()==0)
            {   
                if(azureObj.isDebugOn){
                    System.out.println("[AzrSubcripTest_DD] No_of_geo_loc_dd details is null so return!");
                }
                return;
            }
            
            if(!azureObj.isGeoLocationDD)
            {   
                return;
              }
            // Same id handling as Subscrip_status_dd: one leading "+" is dropped, e.g. "+s2"
            // becomes "s2".
            String tosubcripId = actual;
             if (tosubcripId.startsWith("+"))
             {
              tosubcripId = tosubcripId.substring(1);
             }

               ArrayList al=null;
             // The lookup key is the bare id with no prefix, the same form the status map uses.
             if(azureObj.withoutSubscriptionID)
             {   
             al=(ArrayList)status_DD.get(azureObj.subScripId);
              }
              else
              {   
               al=(ArrayList)status_DD.get(tosubcripId);

            }

               if(azureObj.isDebugOn)
               {
                System.out.println("[AzrSubcripTest_DD] No_of_geo_loc_dd list: "+al);
            }
               // Unlike the status method, a missing or empty list does not return early; it only
               // skips the loop, so the upload below still happens with no rows added.
               if(al!=null && al.size()>0)
              {   
            int len=al.size();
            for(int k=0;k<len;k++) 
            {
                String stt=(String)al.get(k);
                // Entries that are null or only whitespace are skipped, but the rest are added
                // exactly as stored, untrimmed, unlike the resource methods which trim.
                if(stt==null || stt.trim().length()==0)
                {
                    continue;
                }
                
               // One row per non-blank entry: the entry as its first field followed by a fixed run
               // of "-" placeholder fields.
               addLine(stt+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
            }
              }

        }
        catch (Exception e)
        {
            // Printed only; control continues to the upload.
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
        /******************************************************
     * TAG: No_of_active_resources_dd
     ******************************************************/
    public void No_of_active_resources_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        try
        {
            azureObj=(AzrSubcripTest)test;
           
           
            // resourceHash_DD holds several kinds of entry told apart by a key prefix: "Active:",
            // "InActive:" and "Other:" map to lists of strings, while "ResGrp:" maps to a nested
            // Hashtable.
            Hashtable resourceHash_DD=azureObj.resourceHash_DD;
            
            
            // A null or empty resource map ends the call without rows or upload.
            if(resourceHash_DD==null || resourceHash_DD.size()==0)
            {
                return;
            }
            
           
            // The isActiveResourcesDD flag gates this method; when it is false nothing is added
            // and nothing is uploaded.
            if(!azureObj.isActiveResourcesDD)
            {
                return;
              }
            String tosubcripId = actual;
             if (tosubcripId.startsWith("+"))
             {
              tosubcripId = tosubcripId.substring(1);
             }

               ArrayList al=null;
             if(azureObj.withoutSubscriptionID)
             {   
             // The key is the prefix joined to the id, e.g. actual "+s1" with the flag off gives
             // "Active:s1"; with withoutSubscriptionID set it is "Active:" plus subScripId.
             al=(ArrayList)resourceHash_DD.get("Active:"+azureObj.subScripId);
              }
              else
              {   
               al=(ArrayList)resourceHash_DD.get("Active:"+tosubcripId);

            }

               if(azureObj.isDebugOn)
               {
                System.out.println("[No_of_active_resources_dd] details: "+al);
            }
               // A missing or empty list returns here, so unlike No_of_geo_loc_dd no upload occurs
               // for an absent entry.
               if(al==null || al.size()==0)
              {   
              return;
              }
               
            int len=al.size();
            for(int k=0;k<len;k++) 
            {
                // Each element is cast to String; a non-String element would throw
                // ClassCastException, ending the loop at that element while rows already added
                // remain.
                String val=(String)al.get(k);
                if(val==null || val.trim().length()==0)
                {
                    continue;
                }
                // Entries are trimmed before use, e.g. "  vm1 " is written as "vm1".
                val=val.trim();
                   
                // Each row is the trimmed entry followed by six "-" placeholders, seven fields in
                // all.
                addLine(val+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
            }

        }
        catch (Exception e)
        {
            // Printed only; the upload below still runs.
            e.printStackTrace();
        }
        try
        {
            // Reached only when no early return fired above, i.e. after the loop or after an
            // exception inside the first try.
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
/******************************************************
     * TAG: No_of_inActive_resources_dd
     ******************************************************/
    public void No_of_inActive_resources_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        try
        {
            azureObj=(AzrSubcripTest)test;
           
           
            Hashtable resourceHash_DD=azureObj.resourceHash_DD;
            
            
            // Unlike the active, other and resource-group methods, this one checks no enabling
            // flag, so it runs whenever the resource map is non-empty.
            if(resourceHash_DD==null || resourceHash_DD.size()==0)
            {
                return;
            }
            
            // One leading "+" is removed from actual before building the key.
            String tosubcripId = actual;
             if (tosubcripId.startsWith("+"))
             {
              tosubcripId = tosubcripId.substring(1);
             }

               ArrayList al=null;
             if(azureObj.withoutSubscriptionID)
             {   
             // The prefix is "InActive:" with two capitals; Hashtable lookups are case-sensitive,
             // so entries stored under any other casing are not found.
             al=(ArrayList)resourceHash_DD.get("InActive:"+azureObj.subScripId);
              }
              else
              {   
               al=(ArrayList)resourceHash_DD.get("InActive:"+tosubcripId);

            }

               if(azureObj.isDebugOn)
               {
                System.out.println("[No_of_Inactive_resources_dd] details: "+al);
            }
               // An absent or empty list returns without uploading.
               if(al==null || al.size()==0)
              {   
              return;
              }
               
            int len=al.size();
            for(int k=0;k<len;k++) 
            {
                String val=(String)al.get(k);
                if(val==null || val.trim().length()==0)
                {
                    continue;
                }
                // Trimmed as in the active method, so surrounding whitespace never reaches the
                // row.
                val=val.trim();
                   
                // Same seven-field layout as the active rows: the entry then six "-" placeholders.
                addLine(val+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
            }

        }
        catch (Exception e)
        {
            // Printed only; the upload below still runs.
            e.printStackTrace();
        }
        try
        {
            // Forwards the same arguments as every other method here, userName excluded.
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
       /******************************************************
     * TAG: No_of_res_grp_dd
     ******************************************************/
    public void No_of_res_grp_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
    
        // Assigned before the try so the id is available throughout; the startsWith call on it
        // sits inside the try, so a null actual is caught there.
        String tosubcripId=actual;
        try
        {
            // Uses a local variable instead of azureObj, so this method leaves the shared field as
            // the previous call set it.
            AzrSubcripTest azureTest=(AzrSubcripTest)test;
           
           
            Hashtable resourceHash_DD=azureTest.resourceHash_DD;
            
            
            if(resourceHash_DD==null || resourceHash_DD.size()==0)
            {
                return;
            }
            
           
            // The isResourceGroupDD flag is checked only after the map is known to be non-empty; a
            // false flag returns without uploading.
            if(!azureTest.isResourceGroupDD)
            {
                return;
             }
             if (tosubcripId.startsWith("+"))
             {
              tosubcripId = tosubcripId.substring(1);
             }

               // Here the map value is itself a Hashtable of key to ArrayList rather than a flat
               // list; a value of another type would throw ClassCastException, caught below.
               Hashtable  al=null;
             if(azureTest.withoutSubscriptionID)
             {   
             // Keys use the "ResGrp:" prefix, e.g. "+s3" gives "ResGrp:s3".
             al=(Hashtable)resourceHash_DD.get("ResGrp:"+azureTest.subScripId);
              }
              else
              {   
               al=(Hashtable)resourceHash_DD.get("ResGrp:"+tosubcripId);

            }

               // An absent or empty nested table returns without uploading.
               if(al==null || al.size()==0)
               {   
               return;
               }
               else
               {
                // Hashtable enumeration order is not insertion order, so rows are grouped by key
                // but the order of the groups can differ between runs.
                Enumeration enumt2 = al.keys();
                while(enumt2.hasMoreElements())
                {
                String key = (String)enumt2.nextElement();
                // Null or blank keys are skipped entirely, along with their lists.
                if(key==null || key.trim().length()==0)
                {
                    continue;
                }
                // The key is trimmed before the lookup below, so a key stored with surrounding
                // spaces is looked up under a different string and yields null.
                key=key.trim();

                ArrayList tempLst=(ArrayList)al.get(key);

                // A key with no list or an empty list contributes no rows.
                if(tempLst==null || tempLst.size()==0)
                {
                    continue;
                }

                int len=tempLst.size();
                for(int k=0;k<len;k++)
                {
                // Elements are cast to String; a non-String throws and aborts the remaining keys,
                // though rows already added stay.
                String value=(String)tempLst.get(k);
                if(value==null || value.trim().length()==0)
                {
                    continue;
                }
                value=value.trim();
                // Only the value goes into the row; the group key itself is not written. Layout is
                // the value plus six "-" placeholders, matching the active rows.
                addLine(value+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                }
                
                }
              }
            
           
        }
        catch (Exception e)
        {
            // Printed only; execution reaches the upload below.
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

      
     /******************************************************
     * TAG: No_of_other_resources_dd
     ******************************************************/
    public void No_of_other_resources_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        try
        {
            azureObj=(AzrSubcripTest)test;
           
           
            Hashtable resourceHash_DD=azureObj.resourceHash_DD;
            
           
            // A null or empty resource map ends the call before the flag is even read.
            if(resourceHash_DD==null || resourceHash_DD.size()==0)
            {   
                return;
            }
            
           
           
          
            // When isOtherResourcesDD is false the method returns with nothing added and nothing
            // uploaded.
            if(!azureObj.isOtherResourcesDD)
            {   
                return;
              }
          
            String tosubcripId = actual;
             if (tosubcripId.startsWith("+"))
             {
              tosubcripId = tosubcripId.substring(1);
             }

               ArrayList al=null;
             if(azureObj.withoutSubscriptionID)
             {   
             // Key prefix "Other:", e.g. withoutSubscriptionID set and subScripId "s4" gives
             // "Other:s4".
             al=(ArrayList)resourceHash_DD.get("Other:"+azureObj.subScripId);
              }
              else
              {   
               al=(ArrayList)resourceHash_DD.get("Other:"+tosubcripId);

            }

               if(azureObj.isDebugOn)
               {
                System.out.println("[No_of_other_resources_dd] details: "+al);
            }
               // An absent or empty list returns without uploading.
               if(al==null || al.size()==0)
              {   
              return;
              }
               
            int len=al.size();
            for(int k=0;k<len;k++) 
            {
                String val=(String)al.get(k);
                if(val==null || val.trim().length()==0)
                {
                    continue;
                }
                val=val.trim();
                   
                // Each row has the trimmed entry followed by seven "-" placeholders, one more than
                // the active and inactive rows, eight fields in all.
                addLine(val+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
            }

        }
        catch (Exception e)
        {
            // Printed only; the upload below still runs.
            e.printStackTrace();
        }
        try
        {
            
            // Reached after the loop or after a caught exception in the block above.
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                   
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    /******************************************************
     * TAG: UnusdDsks_dd
     ******************************************************/
    public void UnusdDsks_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // The cast happens outside the try, so a test of another class throws straight to the
        // caller and no upload takes place.
        azureObj=(AzrSubcripTest)test;
        // Overwritten on every pass; the empty initial value is never written as a row.
        String val="";
        try
        {
            // The list is read directly from the test; if it is null, the size call below throws
            // NullPointerException, which is caught, leaving no rows but still uploading.
            ArrayList lst=azureObj.unUsdDsksLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                // Only null or zero-length strings are skipped; whitespace-only or padded strings
                // are written unchanged.
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // No fieldSep padding is added, so each stored string is written as a complete row
                // and must already contain whatever fields it needs.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            // Printed only; upload proceeds with whatever rows were added before the failure.
            e.printStackTrace();
        }
        try
        {
            // Unlike the keyed methods, these list methods have no early return, so the upload
            // runs on every call that gets past the cast.
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
 /******************************************************
     * TAG: UnusdNics_dd
     ******************************************************/
    public void UnusdNics_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same copy-every-string flow as UnusdDsks_dd; only the source list differs.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            // A null unUsdNicsLst is handled like a null disk list: the exception is printed and
            // the upload still runs.
            ArrayList lst=azureObj.unUsdNicsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                // Empty strings are dropped but blanks made of spaces are kept as rows.
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    /******************************************************
     * TAG: UnusdIps_dd
     ******************************************************/
    public void UnusdIps_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Cast sits outside the try here as well, so a wrong test class escapes to the caller
        // before any upload.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            // Reads unUsdIpsLst; rows appear in list order, one per non-empty element.
            ArrayList lst=azureObj.unUsdIpsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                   
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    /******************************************************
     * TAG: UnusdAvbltySts_dd
     ******************************************************/
    public void UnusdAvbltySts_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern again, reading unUsdAvbltyStsLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.unUsdAvbltyStsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                // A zero-length entry is skipped; every other entry is written as is.
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    /******************************************************
     * TAG: UnusdNsgs_dd
     ******************************************************/
    public void UnusdNsgs_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading unUsdNsgsLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.unUsdNsgsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Each non-empty string becomes one row with no extra fields appended.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
     /******************************************************
     * TAG: UnusdRsrceGrps_dd
     ******************************************************/
    public void UnusdRsrceGrps_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading unUsdRsrcGrpsLst; unlike No_of_res_grp_dd it uses a flat list and
        // does no per-subscription lookup.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.unUsdRsrcGrpsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Rows are added in list order, untrimmed.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
     /******************************************************
     * TAG: UnusdRtTbls_dd
     ******************************************************/
    public void UnusdRtTbls_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading unUsdRtTblsLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.unUsdRtTblsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Non-empty entries are written unchanged as whole rows.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
     /******************************************************
     * TAG: UnusdLdBlncrs_dd
     ******************************************************/
    public void UnusdLdBlncrs_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading unUsdLdBlncrsLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.unUsdLdBlncrsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Order of rows follows the list's index order.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
     /******************************************************
     * TAG: UnusdAppSrvPlns_dd
     ******************************************************/
    public void UnusdAppSrvPlns_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading unUsdAppSrvcPlnsLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.unUsdAppSrvcPlnsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Each non-empty string becomes one row with nothing appended.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
     /******************************************************
     * TAG: VNtwrksWtouSbNt_dd
     ******************************************************/
    public void VNtwrksWtouSbNt_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading vrtlNtwrksWtoutSbntLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.vrtlNtwrksWtoutSbntLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Entries are written as stored, with no trimming.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    /******************************************************
     * TAG: TrfcMngrWtotEndPnt_dd
     ******************************************************/
    public void TrfcMngrWtotEndPnt_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading trfcMngrPrflWtotEndpntLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.trfcMngrPrflWtotEndpntLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Entries are written one row each, in list order.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    /******************************************************
     * TAG: DsbldTrfcMngrPrfl_dd
     ******************************************************/
    public void DsbldTrfcMngrPrfl_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading dsbldTrfcMngrPrflLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.dsbldTrfcMngrPrflLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Non-empty entries are written unchanged as whole rows.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
    
    /******************************************************
     * TAG: OldVmSnapShts_dd
     ******************************************************/
    public void OldVmSnapShts_dd(String applType, String hostName,
            String userName, String adHostName, String profile,
            String verificationPoint, String actual, String expected,
            String mode, String result, EgTest test)
    {
        // Same pattern, reading oldVMSnapshotsLst.
        azureObj=(AzrSubcripTest)test;
        String val="";
        try
        {
            ArrayList lst=azureObj.oldVMSnapshotsLst;

            int len=lst.size();
            for(int k=0;k<len;k++) 
            {
                val=(String)lst.get(k);
                
                if(val==null || val.length()==0)
                {
                    continue;
                }
           
                // Entries are written one row each; zero-length strings are left out.
                addLine(val);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // As in the other list methods, this upload runs on every call that gets past the
            // cast.
            uploadStatus = uploadResults(applType, hostName,
                    adHostName, profile, verificationPoint, actual, expected,
                    mode, result);

                    
            if (uploadStatus)
                return;
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    /**
     * TagName : myTokenizer Description : Returns a list containing the
     * trimmed parts of the string split at each occurrence of the key.
     * 
     * @param str
     *            - string to split
     * @param key
     *            - delimiter
     * @return ArrayList - the trimmed parts, or an empty list for a null or
     *         empty string
     */
    public ArrayList myTokenizer(String str, String key)
    {
        // A null or zero-length input yields an empty list; whitespace-only input is not caught
        // here and yields one empty string, e.g. "   " gives [""].
        if(str==null || str.length()==0){
            return new ArrayList();
        }
        ArrayList al = new ArrayList();

        try
        {

            // start marks where the next part begins and pos the next delimiter found at or after
            // it.
            int pos = 0, start = 0;

            pos = str.indexOf(key);

            // Runs until no delimiter remains after start, collecting the text before each
            // delimiter.
            while (true)
            {
                if (pos < 0)
                {
                    break;
                }
                else
                {
                    // Each part is trimmed, and adjacent delimiters give an empty part, e.g. "a ;
                    // b;;c" with key ";" yields "a", "b", "" and "c".
                    al.add(str.substring(start, pos).trim());
                    // Skipping the whole key length lets multi-character delimiters work, e.g. key
                    // "::" in "x::y" resumes at index 3.
                    start = (pos + key.length());
                    pos = str.indexOf(key, start);
                }
            }
            // The text after the last delimiter is always added, so a trailing delimiter yields a
            // final empty part, e.g. "a;" gives "a" and "".
            al.add(str.substring(start).trim());

        }
        catch (Exception e)
        {
            // A failure such as a null key is passed to EgInstallInfo.getStackTraceAsString, whose
            // result is discarded; the parts gathered so far are still returned.
            EgInstallInfo.getStackTraceAsString(e);
        }

        // Never returns null: either the early empty list or this list, possibly partial after an
        // exception.
        return al;
    }

}
