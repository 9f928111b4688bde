/*
 * Measures network reachability to one or more targets by running the nfping executable from the
 * agent's bin directory and parsing its text output. The constructor reads packet size, count,
 * interval, per-packet timeout and a target list from test parameters, derives the overall test
 * timeout, and prepares one command line per target. computeMeasures then probes each target in
 * turn through executeTest, which parses the loss and delay lines and adds a four-value measure
 * list. The fields minDelay, avgDelay, lossPct and availability are scratch state rewritten on
 * every probe. killProcess uses the prepared command lines to find and kill probes that are still
 * running.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public  class WVDNetworkTest extends GenericTest
{
   /**
    * Defaults apply when the matching parameter is absent or not an integer; timeOut is kept in
    * milliseconds.
    */
   private int size = 1000;
   private int numPac = 10;
   private int packetInterval = 50;
   private int timeOut = 1000;


   
   /**
    * Results of the current probe: -1 means no usable output, and -5 means there was output but
    * the value was not found or not parseable.
    */
   int availability;
   double minDelay;
   double avgDelay;
   double lossPct;

  /**
   * Holds the full nfping command lines, one per configured target, which killProcess hands to
   * getPid.
   */
  private ArrayList procList = new ArrayList();
  private EgUtilities egutil = null;
   /**
    * These are parallel arrays in which names[i] is the display name for targets[i]; both stay
    * empty when no targets parameter is given.
    */
   public String[] targets = new String[0];
   public String[] names   = new String[0];
   private String hostname = "";

   public WVDNetworkTest(String[]args)
   {
       
    super(args);
    setMeasureCount(measureCount);
    // identifies this as a new dynamic info test
    isNewDynamicInfoTest=true;
    String tstr = getValueForParam("packet_size");
    if ( tstr != null )
    {
       try
       {
           size = Integer.parseInt(tstr.trim());
       }
       catch(Exception e) 
       {
           size = 1000;
       }
    }
    tstr = getValueForParam("packet_count");
    if ( tstr != null )
    {
       try
       {
           numPac = Integer.parseInt(tstr.trim());
       }
       catch(Exception e) 
       {
           numPac = 10;
       }
    }
    tstr = getValueForParam("packet_interval");
    if ( tstr != null )
    {
       try
       {
           packetInterval = Integer.parseInt(tstr.trim());
       }
       catch(Exception e) 
       {
           packetInterval = 50;
       }
    }

    tstr = getValueForParam("timeout");
    if ( tstr != null )
    {
       try
       {
           // The parameter is in seconds, so a value of 3 becomes 3000 ms.
           timeOut = Integer.parseInt(tstr.trim()) * 1000;
       }
       catch(Exception e) 
       {
           timeOut = 1000;
       }
    }

    // The overall timeout lets every packet wait its full timeout, so 2000 ms × 10 packets gives
    // 20000 ms; when either value is zero or negative, the inherited timeout is left as it is.
    if (timeOut > 0 && numPac > 0)
        {
            timeout = timeOut * numPac; 
            defaultTimeout = timeout;
        }


    String cmdStr1 = EgInstallInfo.getBinDir() + "nfping "; 
    String cmdStr2 = " -t " + packetInterval + " -s " + size + " -n " + numPac + " -w " + timeOut + " -i";

    tstr = getValueForParam("targets");
    // An empty value or "none" leaves targets empty, so computeMeasures falls back to targetHost.
    // "web:hostA|hostB" gives names {web, hostB} and targets {hostA, hostB}; only the first colon
    // splits an entry.
    if (tstr != null && tstr.length() > 0 && !tstr.equalsIgnoreCase("none")) 
    {
        StringTokenizer st = new StringTokenizer(tstr, "|");
        targets = new String[st.countTokens()];
        names   = new String[targets.length];
        for(int i=0; i<targets.length; i++)
        {
            // each entry is either "target" or "name:target"
            String tk = st.nextToken().trim();
            int idx   = tk.indexOf(':');
            if ( idx < 0 ) 
            {
               targets[i] = tk;
               names[i]   = tk;
            }
            else
            {
               names[i]   = tk.substring(0, idx);
               targets[i] = tk.substring(idx + 1);
            }
            procList.add(cmdStr1 + targets[i] +  cmdStr2);   
        }

    }
  }

@Override
public void computeMeasures(Hashtable ht)
{

   // The host name is read on every call, and every target's measures are added under this local
   // name rather than under the target.
   hostname = EgInstallInfo.getHostNameFromCommand();

   if(targets != null && targets.length > 0)
   {
     int i=0;
     while ( i < targets.length)
     {
         executeTest(targets[i]);
         i++;
     }
   }
   else
   {
      executeTest(targetHost);
   }
}

private void executeTest(String theTarget )
{
   // Resetting here means a run whose output is missing returns with -1 left in the fields and no
   // measure added.
   minDelay = -1; avgDelay = -1; lossPct = -1; availability = -1;

   String cmdStr = EgInstallInfo.getBinDir() + "nfping " + theTarget + " -t " + packetInterval + " -s " + size +   
          " -n " + numPac + " -w " + timeOut + " -i";

   System.out.println("WVDNetworkTest cmd =" + cmdStr);
   long start = System.currentTimeMillis();
   ArrayList al = EgUtilities.createInstance().getExecOutputLines(cmdStr);
   long end = System.currentTimeMillis();

   System.out.println("WVDNetworkTest for " + targetHost  + " "  + reportingName + " took " + (end - start));
   // The first element of the exec result is taken as the list of output lines; fewer than two
   // elements, or no lines, means nothing is reported.
   if (al == null || al.size() < 2) 
   {
      return;
   }

   ArrayList out = (ArrayList)al.get(0);

   if (out == null || out.size() == 0) 
   {
      return; 
   }

   try
   {
	// From this point, any value that no output line supplies stays at -5.
	lossPct = -5;
	minDelay = -5;
        avgDelay = -5;

	for(int i=0;i<out.size();i++)
	{
	   String eachLine = (String) out.get(i);
	   if (eachLine != null)
	   {
	      if ( eachLine.indexOf("% loss") >= 0)
	      {
		  
		 // For a line such as "Lost = 1 (10% loss)", splitting on % and then on ( leaves "10" as
		 // the second token, so lossPct becomes 10.
		 StringTokenizer st31 = new StringTokenizer(eachLine, "%");
		 if ( st31.countTokens() < 2 )
		 {
		    continue;
		 }
		 String per = st31.nextToken();
		 if ( per.indexOf("(") < 0 )
		 {
		    continue;
		 }
		 StringTokenizer st32 = new StringTokenizer(per, "(");
		 if ( st32.countTokens() < 2 )
		 {
		    continue;
		 }
		 st32.nextToken();
		 per = st32.nextToken();
		 try 
		 {
		      lossPct = Double.parseDouble(per);
		 }catch(Exception ec1) { }

	      }
	      else if ( eachLine.indexOf("Minimum =") >= 0 &&
				 eachLine.indexOf("Maximum =") >= 0 )
	      {
		 // For "Minimum = 12 ms, Maximum = 30 ms, Average = 20 ms", the second and fourth
		 // =-separated pieces are "12 ms, Maximum" and "20 ms", which getVal turns into 0.012 and
		 // 0.02.
		 StringTokenizer st34 = new StringTokenizer(eachLine, "=");
		 if ( st34.countTokens() >= 4 )
		 {
		    st34.nextToken();
		    String minStr = st34.nextToken().trim();
		    st34.nextToken();
		    String avgStr = st34.nextToken().trim();
		    minDelay   = getVal(minStr);
		    avgDelay   = getVal(avgStr);
		 }
	      }
	   }
	}
	// A loss above 100 is logged together with the raw output and command, then clamped to 100.
	if ( lossPct > 100 )
	{
	   errorMsg = "packet loss is greater than 100 " + " " +  lossPct;
	   logToErrorFile("ERROR", entity, errorMsg + " AL is "  + al + " Command was - " + cmdStr);
	   lossPct = 100;
	}
	// Only total loss gives availability 0, any parsed loss below 100 gives 100, and an unparsed
	// loss gives -5.
	if(lossPct == 100)
	   availability = 0;
	else if (lossPct < 0) availability = -5;
	else availability = 100;


	// The measure order is minimum delay, average delay, loss percent, availability, the same
	// order the catch block uses.
	ArrayList NetworkInfo = new ArrayList();
	Double fmDelay = new Double(minDelay);
	NetworkInfo.add(fmDelay);
	Double favgDelay = new Double(avgDelay);
	NetworkInfo.add(favgDelay);
	Double flospct = new Double(lossPct);
	NetworkInfo.add(flospct);
	Double favail = new Double(availability);
	NetworkInfo.add(favail);

	System.out.println("WVDNetworkTest for  hostname " + hostname  + " measureList " + NetworkInfo);
        addNewMeasure(hostname, NetworkInfo);      
   }
   catch (Exception rtex)
   {
      errorMsg = new String("Exception during nfping process " + rtex.toString());
      logToErrorFile("Exception[" + theTarget + "]",entity,errorMsg); 
      logToErrorFile("OUTPUT[" + theTarget + "]", entity, al.toString());

      String tmp1 = "minDelay=>" + minDelay + " avgDelay =>" + avgDelay + " lossPct =>" + lossPct + "availability=>" + availability;
      logToErrorFile("ExceptionOutput[" + theTarget + "]", entity, tmp1);
      // Non-positive values become -1, so a loss of 0 is also replaced and forces availability to
      // -1.
      if ( minDelay <= 0 ) minDelay = -1;
      if ( avgDelay <= 0 ) avgDelay = -1;
      if ( lossPct <= 0 ) { lossPct = -1; availability = -1; }

	ArrayList NetworkInfo = new ArrayList();
	Double fmDelay = new Double(minDelay);
	NetworkInfo.add(fmDelay);
	Double favgDelay = new Double(avgDelay);
	NetworkInfo.add(favgDelay);
	Double flospct = new Double(lossPct);
	NetworkInfo.add(flospct);
	Double favail = new Double(availability);
	NetworkInfo.add(favail);
        addNewMeasure(hostname, NetworkInfo);      


   }
}


// converts the first token of a delay value from milliseconds to seconds; -5 if it cannot be parsed
private double getVal(String v)
{
   String theV = "-5";
   // Only the first whitespace-delimited token is parsed. "20 ms," yields 0.02, while "20ms,"
   // fails to parse and gives -5; negative numbers are made positive.
   StringTokenizer st = new StringTokenizer(v);

   if ( st.countTokens() < 1 )
   {
      return (Double.parseDouble(theV));
   }

   theV = st.nextToken();
   double dvalue = -5;
   try
   {
      dvalue = Double.parseDouble(theV);
      if (dvalue < 0) dvalue = Math.abs(dvalue);
   }
   catch(Exception e)
   {
      return (-5);
   }

   return (dvalue/1000);
}
@Override
public void killProcess()
{

   // With no configured targets, procList is empty and nothing is killed, not even a probe of
   // targetHost.
   if ( procList == null || procList.size() == 0 )
   {
     System.out.println("WVDNetworkTest procList is not set"); 
     return;
   }
   // The utility instance is created on first use and reused afterwards.
   if ( egutil == null )
   {
      egutil = EgUtilities.createInstance();
   }
   ArrayList procs = egutil.getPid(procList);
   if (procs != null && procs.size() > 0)
   {
      System.out.println("Killing Network Test processes " + procs);
      egutil.killProcesses(procs);
   }
} 

};
