/*
 * Polls tunnel tables over SNMP and turns them into per-user and per-group rate measures. Each
 * computeMeasures call queries a version OID, picks one of two OID sets, and uses getMeasure to
 * read index, user name, status, sent-byte and received-byte columns into tables keyed by row
 * index. Rows are grouped by their index-table value in infoHash, flattened into curhash under
 * "group/user" and "group/Total" keys, and compared with prevhash from the previous call to derive
 * kB rates. Rates appear only from the second call on, because prevhash starts empty and is
 * refreshed after each call that produced entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FgFnVpnTunnelTest extends EgSnmpGenericTest{

/**
 * Holds this call's four-value lists, keyed "group/user" or "group/Total". It is rebuilt at each
 * call that gets past the empty-table check.
 */
public Hashtable curhash=new  Hashtable();
/**
 * Copy of curhash from the last call that produced entries. Its byte counts at indexes 1 and 2 are
 * the baseline for the rates.
 */
public Hashtable prevhash=new Hashtable();

private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";

/**
 * Makes sure the empty-tunnel-table error is logged only once per instance.
 */
boolean isFirst = true;



private boolean isFirstTime=true;

/**
 * Holds the result of the latest version OID query. It chooses the OID set only while oldVersion
 * is still true.
 */
boolean b_result =false;
/**
 * Starts true and is set false the first time the newer OID set is read. After that the older set
 * is never chosen again.
 */
boolean oldVersion=true;

/**
   Method is constructor which calls parent constructor.
   @params String[]
*/
public FgFnVpnTunnelTest(String tnArg[])
{
   super(tnArg);
   
   // Four values per key: status, sent rate, received rate and a fourth slot that holds the
   // percentage for Total keys.
   setMeasureCount(4);
   snmpPortNo      = getValueForParam("snmpPort");
   snmpVersion     = getValueForParam("snmpVersion");
   community       = getValueForParam("snmpCommunity");
   isNewDynamicInfoTest=true;
}

/**
 * Method that does the actual computation for a specific version of the test. Typically the derived 
 * classes over-ride this method to compute the actual measurement. This method computes and saves
 * back useful information that will be referred to while computing the measurement.
 * @param tnDynamicInfoList List containing the dynamic information of the information per entity (server/agent etc.). 
 */
@Override
public void computeMeasures(Hashtable tnDynamicInfoList)
{
    try
    {
        Hashtable oid_TunnelIDs_Ht,oid_TunnelUserName_Ht,oid_TunnelStatus_Ht,oid_SentBytes_Ht,oid_RcvdBytes_Ht;
        Hashtable infoHash,info_ValueList_Ht;
        ArrayList data_ValueList_ht;

        // Starting with empty tables means that lookups in the user-name table return null, rather
        // than failing, when the older OID set leaves that table unfilled.
        oid_TunnelIDs_Ht=new Hashtable();oid_TunnelUserName_Ht=new Hashtable();oid_TunnelStatus_Ht=new Hashtable();oid_SentBytes_Ht=new Hashtable();oid_RcvdBytes_Ht=new Hashtable();

        double total_Established, total_count,feature_Value;
        /*
         * Execute command to get version and press on correctly
		 */

		b_result=runSnmpCmdForOid(versionoid);

		System.err.println("[FgFnVpnTunnelTest:] b_result::"+b_result);

		// The older column OIDs are used only while the version query succeeds and oldVersion is
		// still true, and that path fills no user-name table. A single failed version query
		// switches this instance to the newer OIDs for good.
		if(b_result && oldVersion){
			oid_TunnelIDs_Ht       = getMeasure(".1.3.6.1.4.1.12356.9.4.1.1");
			oid_TunnelStatus_Ht    = getMeasure(".1.3.6.1.4.1.12356.9.4.1.20");
			oid_SentBytes_Ht       = getMeasure(".1.3.6.1.4.1.12356.9.4.1.19");
			oid_RcvdBytes_Ht       = getMeasure(".1.3.6.1.4.1.12356.9.4.1.18");
		}else{
			oid_TunnelIDs_Ht       = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.2");
			oid_TunnelUserName_Ht  = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.3");
			oid_TunnelStatus_Ht    = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.20");
			oid_SentBytes_Ht       = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.19");
			oid_RcvdBytes_Ht       = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.18");
			oldVersion=false;
		}
	        

        System.err.println("FgFnVpnTunnelTest fgTunnelIndex::"+oid_TunnelIDs_Ht);
        // A missing or empty index table ends the call without adding measures or touching
        // prevhash, so the next successful call still compares against the last good data.
        if(oid_TunnelIDs_Ht==null || (oid_TunnelIDs_Ht != null && oid_TunnelIDs_Ht.size()==0))
        {
           if(isFirst)
           {
              logToErrorFile("Error :","FgFnVpnTunnelTest error occured in getMeasure for targetHost", targetHost );
              isFirst=false;
           }
           return ;
        }

        /* 	Assigning value to some temp variables */
        String tunnel_ID="";
        String sentbytes_infoValue="";
        String rvcdbyte_infoValue="";
        String user_infoValue="";
        String session_duration_infoValue="";


        String tunnel_key,tnRemUser,tunnel_UserName,tnTunnelStatus,tnSentBytes,tnRcvdBytes;
        
        
        double tunnel_status_Value,sentbytes_feature_Value,rcvdbyte_feature_Value;
        // A fresh table each call ensures that tunnels which have disappeared from the device
        // leave no stale keys behind.
        curhash=new Hashtable();/* curhash used for creating curr measure */
        infoHash=new Hashtable();

        /*
         *
         *    	Creating a table with tunnel_id -> (username -> status,sentbytes,rcvdbytes ; Total -> established count,total count,sentbytes,rcvdbytes)
         */
        for (Enumeration e = oid_TunnelIDs_Ht.keys(); e.hasMoreElements() ;)
        {


        	// Each row index is looked up in every column table, and the index-table value becomes
        	// the group key. A missing status or byte entry gives null, which getDoubleValue turns
        	// into 0.
        	tunnel_key     = (String)e.nextElement();
        	tnRemUser      = (String)oid_TunnelIDs_Ht.get(tunnel_key);
          tunnel_UserName = (String)oid_TunnelUserName_Ht.get(tunnel_key);
          tnTunnelStatus = (String)oid_TunnelStatus_Ht.get(tunnel_key);
          tnSentBytes    = (String)oid_SentBytes_Ht.get(tunnel_key);
          tnRcvdBytes    = (String)oid_RcvdBytes_Ht.get(tunnel_key);
			
        	tunnel_status_Value=getDoubleValue(tnTunnelStatus);
        	sentbytes_feature_Value=getDoubleValue(tnSentBytes);
        	rcvdbyte_feature_Value=getDoubleValue(tnRcvdBytes);


            // A row whose group was already seen adds to that group's Total: the count rises by
            // one, the established count rises by one when the status is 2, and both byte sums
            // grow. Example: statuses 2 and 1 give Total [1, 2, s1+s2, r1+r2]. The row's own list
            // is then stored under its user name, so a repeated user name within a group replaces
            // the earlier row's list while Total still counts both rows.
            if(infoHash != null && infoHash.containsKey(tnRemUser))
            {
                info_ValueList_Ht = (Hashtable)infoHash.get(tnRemUser);
                if(info_ValueList_Ht != null && info_ValueList_Ht.containsKey("Total"))
                {
                    data_ValueList_ht = (ArrayList)info_ValueList_Ht.get("Total"); //established count, total count, sentbytes, rcvdbytes
                    total_Established=((Double)data_ValueList_ht.get(0)).doubleValue();
                    total_count=((Double)data_ValueList_ht.get(1)).doubleValue();

                    ++total_count;
                    if(tunnel_status_Value==2)
                        ++total_Established;

                    double total_sentbytes=((Double)data_ValueList_ht.get(2)).doubleValue()+sentbytes_feature_Value;
                    double total_rcvdbytes=((Double)data_ValueList_ht.get(3)).doubleValue()+rcvdbyte_feature_Value;

                    data_ValueList_ht.set(0,new Double(total_Established));
                    data_ValueList_ht.set(1,new Double(total_count));
                    data_ValueList_ht.set(2,new Double(total_sentbytes));
                    data_ValueList_ht.set(3,new Double(total_rcvdbytes));
                    info_ValueList_Ht.put("Total",data_ValueList_ht);
                }/* Getting ArrayList for total */

                
                data_ValueList_ht = new ArrayList();
                data_ValueList_ht.add(new Double(tunnel_status_Value));
                data_ValueList_ht.add(new Double(sentbytes_feature_Value));
                data_ValueList_ht.add(new Double(rcvdbyte_feature_Value));
                info_ValueList_Ht.put(tunnel_UserName,data_ValueList_ht);
                infoHash.put(tnRemUser,info_ValueList_Ht);

            }
            else //end for total and new info
            {
                // First row of a group. It creates a per-user list of status, sent bytes and
                // received bytes. It also creates a Total list holding an established flag (1 only
                // for status 2), a count of 1 and the same byte values.
                info_ValueList_Ht = new Hashtable();

                data_ValueList_ht = new ArrayList();
                data_ValueList_ht.add(new Double(tnTunnelStatus));
                data_ValueList_ht.add(new Double(sentbytes_feature_Value));
                data_ValueList_ht.add(new Double(rcvdbyte_feature_Value));
                info_ValueList_Ht.put(tunnel_UserName,data_ValueList_ht);

                data_ValueList_ht = new ArrayList();
                if(tunnel_status_Value==2)
                    data_ValueList_ht.add(new Double(1));
                else
                    data_ValueList_ht.add(new Double(0));

                data_ValueList_ht.add(new Double(1));   // total count is always 1 coz we have only one entry
                data_ValueList_ht.add(new Double(sentbytes_feature_Value));
                data_ValueList_ht.add(new Double(rcvdbyte_feature_Value));
                info_ValueList_Ht.put("Total",data_ValueList_ht);
                infoHash.put(tnRemUser,info_ValueList_Ht);
            }

        }

        System.out.println(entity+" "+reportingName+" infoHash ==>"+infoHash);

        // curhash is filled only after the newer OIDs were read. With the older set it stays
        // empty, and no measures are added.
        if(!oldVersion){

          for(Enumeration e = infoHash.keys();e.hasMoreElements();)
          {

              String tunnel_userName=(String)e.nextElement();
              info_ValueList_Ht=(Hashtable)infoHash.get(tunnel_userName);

              for(Enumeration e1 = info_ValueList_Ht.keys();e1.hasMoreElements();)
              {
                  String Pex_id=(String)e1.nextElement();
                  data_ValueList_ht=new ArrayList();
                  // A Total entry turns its counts into an established percentage. Example: 2 of 3
                  // tunnels established gives 2*100/3, which becomes 66.67 after two-decimal
                  // rounding. A result of 0 stays 0 because rounding runs only on positive values.
                  if(Pex_id!=null && Pex_id.equals("Total"))
                  {
                      data_ValueList_ht=(ArrayList)info_ValueList_Ht.get(Pex_id);

                      //  established count, total count, sentbytes, rcvdbytes
                      total_Established=((Double)data_ValueList_ht.get(0)).doubleValue(); /* total count of established tunnel */
                      total_count=((Double)data_ValueList_ht.get(1)).doubleValue();       /* total count of connected with this username, means username repeated */
                      feature_Value=0;
                      if(total_Established>= 0 && total_count > 0)
                          feature_Value= ((double) total_Established) * 100/ total_count;
                      if(feature_Value>0)
                          feature_Value= getRoundValue(feature_Value,2);

                      sentbytes_feature_Value=((Double)data_ValueList_ht.get(2)).doubleValue(); /* total of sentbytes with same tunnel user */
                      rcvdbyte_feature_Value=((Double)data_ValueList_ht.get(3)).doubleValue(); /* total of rcvdbytes with same tunnel user */

                      /* Creating data list for setting into current list */
                      data_ValueList_ht=new ArrayList();
                      // Total lists carry -5 in the status slot and the percentage in slot 3, so
                      // both kinds of list share one index layout.
                      data_ValueList_ht.add(new Double(-5));
                      data_ValueList_ht.add(new Double(sentbytes_feature_Value));
                      data_ValueList_ht.add(new Double(rcvdbyte_feature_Value));
                      data_ValueList_ht.add(new Double(feature_Value));

                      tunnel_key=tunnel_userName+"/"+"Total";
                      curhash.put(tunnel_key,data_ValueList_ht);
                  }
                  else /* Pexid is not total*/
                  {
                      data_ValueList_ht=(ArrayList)info_ValueList_Ht.get(Pex_id);/* data_ValueList_ht contains 0->status, 1->sentbytes, 2->rcvdbytes */
                      tunnel_status_Value=((Double)data_ValueList_ht.get(0)).doubleValue();
                      sentbytes_feature_Value=((Double)data_ValueList_ht.get(1)).doubleValue();
                      rcvdbyte_feature_Value=((Double)data_ValueList_ht.get(2)).doubleValue();

                      /* Creating data list for setting into current list */
                      data_ValueList_ht=new ArrayList();
                      data_ValueList_ht.add(new Double(tunnel_status_Value));
                      data_ValueList_ht.add(new Double(sentbytes_feature_Value));
                      data_ValueList_ht.add(new Double(rcvdbyte_feature_Value));
                      // Per-user lists have no percentage, so slot 3 is -5.
                      data_ValueList_ht.add(new Double(-5));

                      tunnel_key=tunnel_userName+"/"+Pex_id;
                      curhash.put(tunnel_key,data_ValueList_ht);  /* put all values into curhash of tunnel + user combination*/
                  }
              }/* End for each user of the tunnel, including total */
          }/* End of for each tunnel id */
      }

        /*
         *
         *       Filling up the value_List with corresponding value for those oid
         *       value list contains 0 -> status, 1 -> sentbytes, 2 -> rcvdbytes, 3 -> % established
         */

        if(curhash !=null && curhash.size() > 0)
        {
            for(Enumeration enu = curhash.keys(); enu.hasMoreElements(); )
            {
                String info = (String)enu.nextElement();

                // When a previous snapshot exists, keys missing from it are skipped and get no
                // measure this call. They gain a baseline when prevhash is refreshed below.
                if(prevhash!= null && prevhash.size() > 0)
                {
                    data_ValueList_ht = (ArrayList)prevhash.get(info);
                    ArrayList curr_ValueList = (ArrayList)curhash.get(info);

                    if(data_ValueList_ht == null)
                    {
                        continue;
                    }

                    double curr_tunnel_status,prev_rcvdbytes,prev_sentbytes,curr_session_duration,per_sent,per_rcvd,per_value;
                    double curr_rcvdbytes,curr_sentbytes,flapping_perct;

                    curr_tunnel_status=((Double)curr_ValueList.get(0)).doubleValue();
                    // Slot 3 passes through unchanged: it is either the Total percentage or -5.
                    curr_session_duration=((Double)curr_ValueList.get(3)).doubleValue();
                    curr_sentbytes=((Double)curr_ValueList.get(1)).doubleValue();
                    curr_rcvdbytes=((Double)curr_ValueList.get(2)).doubleValue();


                    prev_sentbytes=((Double)data_ValueList_ht.get(1)).doubleValue();
                    prev_rcvdbytes=((Double)data_ValueList_ht.get(2)).doubleValue();


                    per_sent=-5;per_rcvd=-5;per_value=-5;

                    // Byte deltas are converted to kB and then divided by timeSinceLastTest.
                    // Example: 1024000 now and 512000 before, with 10 elapsed, gives
                    // (512000/1024)/10 = 50. A current count smaller than the previous one gives a
                    // negative rate, which ends up as -5 below.
                    if(curr_sentbytes>=0 && prev_sentbytes>=0)
                        per_sent=(curr_sentbytes-prev_sentbytes)/1024; // converting to kB's
                    if(curr_rcvdbytes>=0 && prev_rcvdbytes>=0)
                        per_rcvd=(curr_rcvdbytes-prev_rcvdbytes)/1024;

                    per_sent=per_sent/timeSinceLastTest;          // converting to kb/ sec
                    per_rcvd=per_rcvd/timeSinceLastTest;

                    // checkLength runs only on positive rates and turns values of 999999999999999
                    // or more into -5. Negative rates are mapped to -5 by the two checks that
                    // follow.
                    if(per_sent>0)    // checking for length here only
                        per_sent=checkLength(per_sent);

                    if(per_rcvd>0)
                        per_rcvd=checkLength(per_rcvd);

                    if(per_rcvd<0)
                        per_value=-5.0;
                    else
                        per_value=per_rcvd;

                    if(per_sent<0)
                        flapping_perct=-5.0;
                    else
                        flapping_perct=per_sent;


                    // Output order is status, sent rate, received rate, then slot 3.
                    data_ValueList_ht=new ArrayList();/* For total and other users in the list */
                    data_ValueList_ht.add(new Double(curr_tunnel_status));
                    data_ValueList_ht.add(new Double(flapping_perct));
                    data_ValueList_ht.add(new Double(per_value));
                    data_ValueList_ht.add(new Double(curr_session_duration));

                    System.out.println ("[FgFnVpnTunnelTest]info====>"+info+" "+" MeasureList===>"+data_ValueList_ht);

                    addNewMeasure(info,data_ValueList_ht);
                }/* End if for prevhash null*/
                else
                {
                    /* No previous values on first run, so all values are -5 */
                    data_ValueList_ht = new ArrayList();
                    data_ValueList_ht.add(new Double(-5));
                    data_ValueList_ht.add(new Double(-5));
                    data_ValueList_ht.add(new Double(-5));
                    data_ValueList_ht.add(new Double(-5));

                    System.out.println("[FgFnVpnTunnelTest] info==>"+info+" "+"valueList====>"+data_ValueList_ht);
                    addNewMeasure(info,data_ValueList_ht);
                }
            }
            // curhash is replaced by a new table at each call, so this copy keeps this call's
            // values as the next baseline. The copy is skipped when curhash is empty, which leaves
            // the older baseline in place.
            prevhash=(Hashtable)curhash.clone();
        }

    }
    catch (Exception ex)
    {
        // Any exception ends the call after being printed. Measures already added and fields
        // already changed stay as they are.
        ex.printStackTrace();
    }

}/* End of method*/

/**
 * Runs an SNMP query for one OID. When the query succeeds, it reads the inherited lhs and rhs
 * arrays pairwise into a key-to-value table and drops keys that start with ".". A failed query or
 * an error gives an empty table.
 */
public Hashtable getMeasure(String moName)
{
  boolean exitValue  = false;
        exitValue       = runSnmpCmdForOid(moName);
        Hashtable myMeasure = new Hashtable();
        String key = "";
        String value = "";
        try
        {
            if(exitValue)
            {
                for(int i = 0; i< lhs.length; i++)
                {
                    key = lhs[i];
                    value = rhs[i];
                    if(!key.startsWith("."))
                    {
                          myMeasure.put(key, value);
                    }
                }
            }
        }
        catch(Exception e)
        {
              logToErrorFile("Error :","FgFnVpnTunnelTest error occured in getMeasure",e.toString());
              e.printStackTrace();
        }

        return myMeasure;
   }

   /**
    * Values of 999999999999999 or more, and negative values, become -5, the marker used here when
    * no value can be given.
    */
   private double checkLength(double data)
   {
       if(data >= 999999999999999.0 || data < 0)
       {
           return -5;
       }

       return data;
   }

/**
 * Null or blank text yields 0.0. Unparsable text is logged with targetHost and also yields 0.0, so
 * a bad column reads as zero rather than causing the row to be skipped.
 */
private double getDoubleValue(String s)
  {
      double value=0.0;
  try
   {
    value=(s!=null && s.trim().length()>0)?Double.parseDouble(s.trim()):0.0;
   }
   catch(Exception e)
  {
     logToErrorFile("Exception:","FgFnVpnTunnelTest Exception occured in getDoubleValue() for",targetHost);
  }
  return value;
 }/* End of getDoubleValue method */

 /**
  * Parses the string produced by the inherited round for the given number of decimals back into a
  * double. A null, blank or unparsable result gives -5.
  */
 private double getRoundValue(double value,int decimal)
 {
  String strResult = round(value,decimal);
  if(strResult==null || strResult.trim().length()==0)
    return -5;
  else
  {
     try
     {
          value = Double.parseDouble(strResult.trim());
     }
    catch(Exception ex)
    {
          value=-5;
    }
  }
  return value;
 }/* End getRoundValue method */


}/* End of class*/
