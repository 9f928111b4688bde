/*
 * Runs a Windows tracert toward the target behind a network test's packet-loss measure and uploads
 * the hop list as detailed diagnosis. Pkt_loss_pct_dd refreshes the hop and wait limits from agent
 * configuration at most every ten minutes. It maps the reported name back to a target of the
 * WVDNetworkTest instance, then feeds each parsed hop line to addLine before calling
 * uploadResults. runTraceForWin turns tracert output into semicolon-separated hop records, and
 * runTrace builds and filters a traceroute command in a similar way. The fields st and tokCount
 * are scratch state rewritten for each parsed line.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class WVDNetworkTest_DD extends EgTest_DD{

    boolean uploadStatus = false; 
    StringTokenizer st = null;
    int tokCount = 0;
    int maxWait = 2;
    int maxHops = 30;
    /**
     * Starting at 0 makes the first call read the configuration.
     */
    long lastCheckTime = 0;


    public WVDNetworkTest_DD(String who) {
	super(who);
    }
    public void Pkt_loss_pct_dd(String webname,String user_name,
				String host_name,String project,
				String committed,String report_name,
				String info,String command,
				String ip_address,String entity,
				EgTest test)
    {	
	
       // re-read maxHops and maxWait from the agent configuration every 10 minutes
       if ( System.currentTimeMillis() - lastCheckTime >= (10 * EgConfigInfo.msecPerMin) )
       {
          EgTesterInfo config = new EgTesterInfo("agent");
          maxHops = config.getNetworkDDHops();  
          maxWait = config.getNetworkDDWaitTime();  
          config = null;
          lastCheckTime = System.currentTimeMillis();
       }

       // The cast requires test to be a WVDNetworkTest, whose names and targets are parallel
       // arrays.
       WVDNetworkTest ptest = (WVDNetworkTest)test;
       String[] tsts_names = ptest.names;
       String[] tsts_ips   = ptest.targets;

       // map the target name back to the host that has to be traced
       if ( tsts_names != null && tsts_names.length > 0 &&
             tsts_ips != null && tsts_ips.length > 0 )
       {
	  String nm1 = "";
	  // An info of "+web" selects the target named web. Without the leading +, the lookup uses an
	  // empty name, and host_name is kept whenever nothing matches.
	  if ( info.startsWith("+") )
	  {
	     nm1 = info.substring(1);
	  }
	  int idx1 = Arrays.asList(tsts_names).indexOf(nm1);
	  if ( idx1 >= 0 )
	  {
	     host_name = tsts_ips[idx1];
	  }
       }

       ArrayList alist = runTraceForWin(host_name, maxHops, maxWait);
       if(((alist != null) && (alist.size() != 0)))
       {		
           int len = alist.size();
	   for(int i=0; i<len; i++)
           {
               String tmp = (String)alist.get(i);
               // Records are built with ; separators, and when fieldSep differs only the first two
               // are swapped: "3;hostA;1;2;1" with | becomes "3|hostA|1;2;1". Lines with fewer
               // than two ; are dropped.
               if ( ! fieldSep.equals(";") )
               {
                   int idx = tmp.indexOf(";");
                   if ( idx < 0 ) continue;
                   String str1 = tmp.substring(0, idx);
                   String str2 = tmp.substring(idx + 1);
                   idx = str2.indexOf(";");
                   if ( idx < 0 ) continue;
                   String str3 = str2.substring(0, idx);
                   String str4 = str2.substring(idx + 1);
                   tmp = str1 + fieldSep + str3 + fieldSep + str4;
               }
               addLine(tmp);
           }
	  
	   try
	   {
		// The upload runs only when at least one line came back; a failure is logged and not
		// rethrown.
		uploadStatus = uploadResults(webname,user_name,
					     project,committed,
					     report_name,info,
					     command,ip_address,
					     entity);

                if ( uploadStatus )
                {
                }
	   }
	   catch(Exception e)
	   {
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	 
	   }
       }
	   
    }

    public ArrayList runTrace(String traceIP, int maxHops, int maxWaitTime, int probes, String numeric)
    {
        ArrayList alst = new ArrayList();
        String cmdStr  = "";
        // Returns an empty list when the address or the numeric flag is null or blank.
        if( checkForNo_val(traceIP) || checkForNo_val(numeric))
        {    
           return(alst);
        }
	  
        cmdStr = "traceroute -m "+maxHops+" -w "+maxWaitTime;
	if(probes>0)
        {	
              cmdStr = cmdStr + " -q "+probes;
        }

        // The flag "I" asks for numeric addresses through -n.
        if (numeric.equals("I"))
	{ 
	       cmdStr = cmdStr +" -n ";
	}          

        cmdStr = cmdStr +" "+traceIP;
        // The time limit is wait × hops, so 5 × 30 gives 150.
        long time_out = 4;
        try { time_out = maxWaitTime * maxHops ; } catch (Exception iex ) { }
        ArrayList al = EgUtilities.createInstance().getExecOutputLines(cmdStr, time_out, "traceroute");

        if (al == null || al.size() < 2 ) return(alst);

        ArrayList egOut = (ArrayList)al.get(0);           
        if ( egOut == null || egOut.size() == 0 ) return(alst);

	try
	{
            String eachLine   = "";
            ArrayList unitList = new ArrayList();
            for(int i=0;i<egOut.size();i++)
            {
		eachLine = (String) egOut.get(i);
		eachLine.trim();
		// Only lines containing " ms" are kept, with every "ms" in them removed.
		if (eachLine.indexOf(" ms") >= 0)
		{
		    eachLine = findAndReplace(eachLine, "ms", "");
		    alst.add(eachLine);
		}
            }
            return(alst);
	}
	catch (Exception egx)
	{
            return(alst);
	}	
    }


    public ArrayList runTraceForWin(String traceIP, int maxHops, int maxWaitTime)
    {

            ArrayList alst = new ArrayList();
            if( checkForNo_val(traceIP) ) 
	    {	
		return(alst);
	    }

	    String cmdStr  = "";	  
	    
	    // -d skips name resolution, -h caps the number of hops and -w sets the wait for each
	    // reply.
	    cmdStr = "tracert -d -h " + maxHops + " -w " + maxWaitTime;
	  
	    cmdStr = cmdStr +" "+traceIP;

            long time_out = 4;
            try { time_out = maxWaitTime * maxHops ; } catch (Exception iex ) { }
            ArrayList rout = EgUtilities.createInstance().getExecOutputLines(cmdStr, time_out, "tracert");

            if (rout == null || rout.size() < 2 ) return(alst);
            ArrayList egOut = (ArrayList)rout.get(0);           
            if ( egOut == null || egOut.size() == 0 ) return(alst);
		
	    try
	    {
                String eachLine   = "";
                String reexOP     = "";		
		int len = egOut.size();
                for(int i=0; i<len; i++)
                {
                    eachLine = (String) egOut.get(i);
                    eachLine = eachLine.trim();
                    if ( eachLine.length() == 0 ) continue;
		    // This removes every occurrence of "ms", not only the units.
		    eachLine = findAndReplace(eachLine, "ms", "");
                    eachLine = eachLine.trim();
                    // only lines starting with a hop number are hop lines
                    String token1 = new StringTokenizer(eachLine, " ").nextToken();
                    try { Integer.parseInt(token1); }
                    catch (Exception tx) { continue; }
		    
                    reexOP = eachLine;
                    // The delimiter string is treated as a set of characters, so splitting happens
                    // on spaces and runs of spaces produce no empty tokens.
                    st = new StringTokenizer(eachLine,"  ");
                    tokCount = st.countTokens();
		    
                    // A line with two tokens or fewer is added as trimmed text without ; fields.
                    if(tokCount > 2)    
                    {	    
			String [] arrtmp = new String[tokCount];				
			int j = 0;		
			while(st.hasMoreTokens())
		    	{
                            arrtmp[j++] = st.nextToken();
			}			
                        String val = "";
                        if (arrtmp.length >= 1) { val = arrtmp[arrtmp.length - 1]; }
                        // For example, "4 * * * Request timed out." becomes "4;*;*;*;*".
                        if (eachLine.indexOf("timed out")  >= 0 ) {
                           reexOP = arrtmp[0] + ";*;*;*;*";
                        }
                        else {	
			   // hop number; hop address (last token); then the round-trip times
                           reexOP = arrtmp[0] + ";" + val + ";";
                           // Tokens [2, 1, 1, <1, hostA] give "2;hostA;1;1;<1".
                           for(int l=1; l<arrtmp.length-1; l++) 
                               reexOP = reexOP + arrtmp[l] + ";"; 
                           if ( reexOP.endsWith(";") )
                              reexOP = reexOP.substring(0, reexOP.length() - 1);
                        }
		    }
		    
		    ((ArrayList)alst).add(reexOP.trim());
                }
	    	return(alst);
	    }
	    catch (Exception egx)
		{egx.printStackTrace(); return(alst);}
    }
    
    /**
     * Returns true for null or whitespace-only values.
     */
    private boolean checkForNo_val(String value)
    {
	if(value!=null && (value.trim().length()!=0))
	{
	    return(false);
	}
	else
	{
	    return(true);
	}
	
    }
   @Override
   public String findAndReplace(String original,String find,String replacement)
    {
      // Each match is replaced in order, and the text after the last match is appended only when
      // it is non-empty: ("1 ms 2 ms", "ms", "") yields "1  2 ".
      StringBuffer sb = new StringBuffer();
      String newString = original;
      while(newString.indexOf(find)> - 1)
      {
           sb.append(newString.substring(0,newString.indexOf(find))+replacement);
           newString = newString.substring(newString.indexOf(find)+find.length(),
           (newString.length()));
      }
      
     if(newString.length()>0)   
     sb.append(newString);
      return(sb.toString());
    }
}
