/*
 * Reports per-host TCP measures for the IPv4 and IPv6 sections of "netstat /s": active opens,
 * passive opens and reset connections as rates, and current connections as a count.
 * computeMeasures resets the per-run totals, picks the netstat commands whose output feeds the
 * detailed diagnosis, and calls executeNetstat. executeNetstat scans the statistics line by line
 * and tracks which address family's section it is in. It turns counters into rates using the
 * previous run's raw values, which are kept in hashtables keyed "IPv4" and "IPv6" so they persist
 * between runs. At the end it adds one measure row per family seen, named hostname:family.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTestInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDTcpTest extends GenericTest
{

    /**
     * These three tables map "IPv4" or "IPv6" to the list of raw counters from the last run. Slots
     * are addressed by the section's index counter. computeMeasures never resets them, so they
     * carry values from one run to the next.
     */
    Hashtable prevActOpensHash = new Hashtable();
    Hashtable prevPasOpensHash = new Hashtable();
    Hashtable prevResConnHash = new Hashtable();
    private ArrayList prevActiveOpens = new ArrayList();
    private ArrayList prevPassiveOpens = new ArrayList();
    private ArrayList prevListenDrops = new ArrayList();
    private ArrayList prevListenDropQ0s = new ArrayList();
    /**
     * Set from the Show_top parameter; it stays 10 when that parameter is missing, empty, "none"
     * or not an integer.
     */
    public int ddDisplayLimit = 10;
    String dd_Command = "";
    String dd_Command1 = "";
    String dd_ipv6Cmd = "";
    public boolean reportNames = false;
    /**
     * Holds the stdout lines of the TCP detailed-diagnosis command; al_DDOutput1 holds those of
     * the IPv6 command.
     */
    public ArrayList al_DDOutput = new ArrayList();
    public ArrayList al_DDOutput1 = new ArrayList();
    /**
     * -5.0 marks a measure with no value yet; every accumulation below checks for a negative
     * before adding.
     */
    private double activeOpens = -5.0D;
    private double passiveOpens = -5.0D;
    private double currentConns = -5.0D;
    private double listenDrops = -5.0D;
    private double listenDropQ0s = -5.0D;
    private String hostname = "";

    public void freeTest()
    {
        this.al_DDOutput = new ArrayList();
        this.al_DDOutput1 = new ArrayList();
    }

    public WVDTcpTest(String[] data)
    {
        super(data);
        setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
        this.needAgentlessDD = true;

        // reportNames becomes true only for "True" or "Yes" in any case; any other non-null value
        // sets it false.
        String showNames = getValueForParam("reportNames");
        if (showNames != null)
        {
            if ((showNames.equalsIgnoreCase("True")) || (showNames.equalsIgnoreCase("Yes")))
                this.reportNames = true;
            else
                this.reportNames = false;
        }
         String str = getValueForParam("Show_top");

        if ((str != null) && (!str.equalsIgnoreCase("none")) && (str.length() > 0)){
            try
            {
                this.ddDisplayLimit = Integer.parseInt(str);
            }
            catch (Exception e)
            {   
                this.ddDisplayLimit = 10;
            }
        }
    }

    public void computeMeasures(Hashtable currentClassInstanceData)
    {
        // In agentless mode nothing is collected, and the previous results are left as they were.
        if (this.meAgentless) {
            return;
        }
	this.hostname = EgInstallInfo.getHostNameFromCommand();

        // These per-run lists and totals are reset here, but the hashtables that hold the previous
        // run's counters are kept.
        this.prevActiveOpens = new ArrayList();
        this.prevPassiveOpens = new ArrayList();
        this.prevListenDrops = new ArrayList();
        this.prevListenDropQ0s = new ArrayList();

        this.activeOpens = -5.0D;
        this.passiveOpens = -5.0D;
        this.currentConns = -5.0D;
        this.listenDrops = -5.0D;
        this.listenDropQ0s = -5.0D;
 
        if (!(new EgTestInfo("agent").isDDDisabled(this.entity)))
        {
            // With reportNames set, the commands omit -n so that addresses are shown as names;
            // otherwise numeric output is requested with -an / -n.
            if (this.reportNames)
            {
                this.dd_Command = "netstat -p TCP";
                this.dd_Command1 = "netstat";
                this.dd_ipv6Cmd = "netstat -p TCPv6";
            } 
            else 
            {
                this.dd_Command = "netstat -an -p TCP";
                this.dd_Command1 = "netstat -n";
                this.dd_ipv6Cmd = "netstat -an -p TCPv6";
            }
        }

        String command = "netstat /s";
        executeNetstat(command);
   }

    /**
     * Returns -1 when the list is null, too short for the index, or holds null at that slot, so
     * callers treat a missing previous counter as negative and skip the rate.
     */
    private long getOldValue(ArrayList oldStats, int index){
     if (oldStats!= null && oldStats.size()>index){
     	Long o = (Long)oldStats.get(index);
        if (o == null)
        return  -1;
       return o.longValue();
      }
    return -1;
   }

    
   /**
    * Creates the list if needed. An index at or beyond the current size appends the value at the
    * end rather than at that position, and a smaller index overwrites that slot.
    */
   private ArrayList setOldValue(ArrayList currentStats, int index, long value){
    if (currentStats == null){
    	currentStats = new ArrayList();
       }
     if (currentStats.size()<= index){
        Long o = new Long(value);
        currentStats.add(o);
        return currentStats;
        }
        currentStats.set(index,new Long(value));
	return currentStats;
   }

    private boolean executeNetstat(String command)
    {
	// counts the Active Opens entries seen in the current TCP section; reset at each section header
	int index = -1;
        boolean isIpv6 = false;
	boolean isIpv4 = false;
        Hashtable v4v6Hash= new Hashtable();
        int i;
        EgUtilities sysCommand = EgUtilities.createInstance();

        ArrayList netstatOutput = sysCommand.getExecOutputLines(command);


      // The detailed-diagnosis command runs before the statistics output is checked.
      // getExecOutputLines returns stdout lines at element 0 and error lines at element 1, and
      // al_DDOutput changes only when both are present.
      ArrayList ddOutput = sysCommand.getExecOutputLines(this.dd_Command);

         if ((ddOutput != null) && (ddOutput.size() >= 2))
        {
            this.al_DDOutput = ((ArrayList)ddOutput.get(0));
            ArrayList ddErrorOutput = (ArrayList)ddOutput.get(1);
            if ((ddErrorOutput != null) && (ddErrorOutput.size() > 0))
            {
                String ddErrorStr = ddErrorOutput.toString();
              }
         }       	



        // On failure the per-run counter lists are emptied, errorMsg is set, result sets are
        // updated, and false is returned. An empty but successful output instead returns true with
        // no measures.
        if ((netstatOutput == null) || (netstatOutput.size() < 2))
        {

            this.prevActiveOpens = new ArrayList();
            this.prevPassiveOpens = new ArrayList();
            this.prevListenDrops = new ArrayList();
            this.prevListenDropQ0s = new ArrayList();

            this.errorMsg = new String("Failed to run " + command);
            updateAllResultSets();

            return false;
        }

        ArrayList output = (ArrayList)netstatOutput.get(0);

        if ((output == null) || (output.size() <= 0))
        {
            this.prevActiveOpens = new ArrayList();
            this.prevPassiveOpens = new ArrayList();
            this.prevListenDrops = new ArrayList();
            this.prevListenDropQ0s = new ArrayList();
            return true;
        }


	int numLines = output.size();


        String activeOpensStr = "Active Opens";
        String passiveOpensStr = "Passive Opens";
	String currentConnsStr = "Current Connections";
        String resetConnsStr = "Reset Connections";
	
	

    // Each localized search result is split into a comma list of labels; a line matches if it
    // contains any of those labels or the English label.
    String ActOpenS_CommandSearch = EgLangInfo.getAgentCommandSearch("netstat /s", activeOpensStr);
    String PasOpenS_CommandSearch = EgLangInfo.getAgentCommandSearch("netstat /s", passiveOpensStr);
    String CurConn_CommandSearch = EgLangInfo.getAgentCommandSearch("netstat /s", currentConnsStr);
    String ResConn_CommandSearch = EgLangInfo.getAgentCommandSearch("netstat /s", resetConnsStr);
	
	ArrayList ActOpenS_CommandSearchTokens = new ArrayList();	
	ArrayList PasOpenS_CommandSearchTokens = new ArrayList();
	ArrayList CurConn_CommandSearchTokens = new ArrayList();	
	ArrayList ResConn_CommandSearchTokens = new ArrayList();
	
		ActOpenS_CommandSearchTokens = getTokensList(ActOpenS_CommandSearch);
		PasOpenS_CommandSearchTokens = getTokensList(PasOpenS_CommandSearch);
		CurConn_CommandSearchTokens = getTokensList(CurConn_CommandSearch);
		ResConn_CommandSearchTokens = getTokensList(ResConn_CommandSearch);
		
		int activeOpensTokens = ActOpenS_CommandSearchTokens.size();

        for (i = 0; i < numLines; i++){
            String line = (String)output.get(i);
            if (line == null)
                continue;
            line = line.trim();

         	// The counter goes up once for each localized label the line contains, so a line
         	// matching several labels advances it several times.
         	for(int _index = 0; _index < activeOpensTokens; _index++ ){
         		if ((line.indexOf((String)ActOpenS_CommandSearchTokens.get(_index)) >= 0) || (line.indexOf(activeOpensStr) >= 0)){
         			index++;
         		}
            }


            // Any line containing "TCP" starts a new section, and all totals and the index are
            // reset. A header ending in IPv6 switches to IPv6; any other header, including one
            // ending in IPv4, is treated as IPv4.
            if ((line.startsWith("TCP")) || (line.indexOf("TCP") >= 0))
            {
                if (line.endsWith("IPv4"))
                {
                    isIpv4 = true;
                    isIpv6 = false;
		    index = -1;
		    activeOpens = -5.0D;
		    passiveOpens = -5.0D;
                    currentConns = -5.0D;
                    listenDrops = -5.0D;
                    listenDropQ0s = -5.0D;
                }
                else if (line.endsWith("IPv6"))
                {
                    isIpv6 = true;
                    isIpv4 = false;
                    index = -1;
                    activeOpens = -5.0D;
                    passiveOpens = -5.0D;
                    currentConns = -5.0D;
                    listenDrops = -5.0D;
                    listenDropQ0s = -5.0D;
                }
               else if  (!(line.endsWith("IPv4")) && !(line.endsWith("IPv6")))
                {
                    isIpv4 = true;
                    isIpv6 = false;
		    index = -1;
		    activeOpens = -5.0D;
		    passiveOpens = -5.0D;
                    currentConns = -5.0D;
                    listenDrops = -5.0D;
                    listenDropQ0s = -5.0D;
                }

            }



            // The branches are tried in order (active opens, passive opens, current connections,
            // reset connections), and the first label that matches decides. Current and reset are
            // both checked on the same line.
            long val = getValue(line,ActOpenS_CommandSearchTokens, activeOpensStr);
            if (val != -1L)
            {
                double value = -5.0D;

                if ((isIpv4) && (!isIpv6))
                {
                  this.prevActiveOpens = (ArrayList)this.prevActOpensHash.get("IPv4");
                }
                else if (isIpv6)
                {
                	this.prevActiveOpens = (ArrayList)this.prevActOpensHash.get("IPv6");
                }

		// A rate is computed only when the last test's interval is positive and a previous counter
		// exists. For example, a previous value of 1000, a current value of 1300 and a
		// timeSinceLastTest of 60 give 5.0. A counter that went down yields a negative rate, which
		// is turned back into -5.0.
		double previousActiveOpens = getOldValue(this.prevActiveOpens,index);

                if ((this.timeSinceLastTest > 0.0D) && (previousActiveOpens >= 0.0D))
                {
                    value = (val - previousActiveOpens) / this.timeSinceLastTest;
                    if (value < 0.0D) {
                        value = -5.0D;
                    }
                }
                if (value >= 0.0D)
                    if (this.activeOpens < 0.0D)
                        this.activeOpens = value;
                    else
                        this.activeOpens += value;

            	 // The raw counter is stored after the rate is taken, so the next run compares
            	 // against this value. The list is then stored back under the current family.
            	 this.prevActiveOpens = setOldValue(this.prevActiveOpens, index, val);

                if ((isIpv4) && (!isIpv6))
                {
                    if (this.prevActiveOpens != null)
                     this.prevActOpensHash.put("IPv4", this.prevActiveOpens);
                }
                else if (isIpv6)
		{
                    if (this.prevActiveOpens != null)
                    	this.prevActOpensHash.put("IPv6", this.prevActiveOpens);
		 }

            }
            else {
                long val1 = getValue(line,PasOpenS_CommandSearchTokens, passiveOpensStr);

                if (val1 != -1L)
                {
                   double value = -5.0D;

                    if ((isIpv4) && (!isIpv6))
                        {
                           this.prevPassiveOpens = (ArrayList)this.prevPasOpensHash.get("IPv4");
                        }
                    else if (isIpv6)
                        {
			    this.prevPassiveOpens = (ArrayList)this.prevPasOpensHash.get("IPv6");
                        }
		     double previousPassiveOpens = getOldValue(this.prevPassiveOpens,index);

                    if ((this.timeSinceLastTest > 0.0D) && (previousPassiveOpens >= 0.0D))
                        {
                            value = (val1 - previousPassiveOpens) / this.timeSinceLastTest;
                            if (value < 0.0D)
                                value = -5.0D;
                        }
                    if (value >= 0.0D)
                   {
			if (this.passiveOpens < 0.0D)
                            this.passiveOpens = value;
                        else
                            this.passiveOpens += value;
                    }
                    this.prevPassiveOpens = setOldValue(this.prevPassiveOpens,index,val1);
                    
		     if ((isIpv4) && (!isIpv6))
                    {
                        if (this.prevPassiveOpens != null)
                            this.prevPasOpensHash.put("IPv4", this.prevPassiveOpens);
                     }
                        else if (isIpv6)
			 {
                            if (this.prevPassiveOpens != null)
                                this.prevPasOpensHash.put("IPv6", this.prevPassiveOpens);
                         }
                }
                else {
                     // Current connections are a gauge, not a counter, so raw values are summed
                     // within the section with no rate step.
                     long val2 = getValue(line,CurConn_CommandSearchTokens, currentConnsStr);
                     if (val2 != -1L )
                    {
                        if ((isIpv4) && (!isIpv6))
                      {
			if (this.currentConns >= 0.0D)
			   this.currentConns += val2;
                            else
                             this.currentConns = val2;
                      }
                     else if (isIpv6)
		     {
			if (this.currentConns >= 0.0D)
			   this.currentConns += val2;
			else
			   this.currentConns = val2;
		     }
		    }
		     // Reset Connections lines feed the fields named listenDrops and prevListenDrops, so
		     // the third reported measure is the reset-connection rate.
		     long val3 = getValue(line,ResConn_CommandSearchTokens  ,resetConnsStr);
                     if (val3 != -1L)
                    {
                        double value = -5.0D;
			if ((isIpv4) && (!isIpv6))
                        	this.prevListenDrops = (ArrayList)this.prevResConnHash.get("IPv4");
                       else if (isIpv6)
			     	this.prevListenDrops = (ArrayList)this.prevResConnHash.get("IPv6");

		        double previousListenDrops = getOldValue(this.prevListenDrops,index);
                
			if ((this.timeSinceLastTest > 0.0D) && (previousListenDrops >= 0.0D))
			      {
       	                     value = (val3 - previousListenDrops) / this.timeSinceLastTest;
       			      if (value < 0.0D)
       				   value = -5.0D;
        		   }

                        if (value >= 0.0D)
                	       {
                		  if (this.listenDrops < 0.0D)
                			 this.listenDrops = value;
                        	  else
                          	 this.listenDrops += value;
                   		}

			this.prevListenDrops = setOldValue(prevListenDrops, index, val3);

			if ((isIpv4) && (!isIpv6))
                      		{
				  if (this.prevListenDrops != null)
                           	   this.prevResConnHash.put("IPv4", this.prevListenDrops);
                      		}
                        	else if (isIpv6)
                      		{
                          	  if (this.prevListenDrops != null)
				 this.prevResConnHash.put("IPv6", this.prevListenDrops);
				}
		    }
                   else {
				 // Every line that matches none of the four labels stores a snapshot of the
				 // section's totals under its family. The last such line in a section therefore
				 // gives the values reported.
				 ArrayList Stats = new ArrayList();
				 Stats.add(new Double(this.activeOpens));
				 Stats.add(new Double(this.passiveOpens));
				 Stats.add(new Double(this.listenDrops));
				 Stats.add(new Double(this.currentConns));
				 if ((isIpv4) && (!isIpv6))
					 v4v6Hash.put("IPv4",Stats);

				 else if (isIpv6)
					 v4v6Hash.put("IPv6",Stats);				 
                  }

                }

           }

        }

                Enumeration Keys = v4v6Hash.keys();
                while (Keys.hasMoreElements())
                {
                    String entity = (String)Keys.nextElement();
                    if ((v4v6Hash != null) && (v4v6Hash.containsKey(entity))){
                        ArrayList statsVals = (ArrayList)v4v6Hash.get(entity);
                        if ((statsVals != null) && (statsVals.size() == 4))
                        {

                        	activeOpens = ((Double)statsVals.get(0)).doubleValue();
				passiveOpens = ((Double)statsVals.get(1)).doubleValue();
				listenDrops = ((Double)statsVals.get(2)).doubleValue();
				currentConns = ((Double)statsVals.get(3)).doubleValue();


				// A current-connections count that is negative or above 50000 is replaced by the
				// count from getCurrentConns, which may itself be -1.
				if (currentConns < 0.0D || currentConns > 50000.0D)
				        currentConns = getCurrentConns();

				if (activeOpens < 0.0D)
				        activeOpens = -5.0D;
				if (passiveOpens < 0.0D)
				     passiveOpens = -5.0D;
				if (listenDrops < 0.0D)
                    		     listenDrops = -5.0D;
				if (currentConns < 0.0D)
                    		     currentConns = -5.0D;

				// The measure order is passive opens, active opens, current connections,
				// reset-connection rate, then -5.0 in the fifth slot.
				ArrayList mValues = new ArrayList();

				mValues.add(new Double(this.passiveOpens));
		    		mValues.add(new Double(this.activeOpens));
		    		mValues.add(new Double(this.currentConns));

				mValues.add(new Double(this.listenDrops));
		    		mValues.add(new Double(-5.0D));

				this.addNewMeasure(this.hostname+":"+entity, mValues);



			}

		}
	}

        // isIpv6 reflects only the last section header seen; the IPv6 detailed-diagnosis command
        // runs only when that section was IPv6.
        if (isIpv6)
        {
            ArrayList ddOutput1 = sysCommand.getExecOutputLines(this.dd_ipv6Cmd);

            if ((ddOutput1 == null) || (ddOutput1.size() < 2))
              return true;


                this.al_DDOutput1 = ((ArrayList)ddOutput1.get(0));
                ArrayList ddErrorOutput1 = (ArrayList)ddOutput1.get(1);
                if ((ddErrorOutput1 != null) && (ddErrorOutput1.size() > 0))
                {
                    String ddErrorStr1 = ddErrorOutput1.toString();
             	}
        }

        return true;
    }


    /**
     * Splits on commas and keeps trimmed, non-blank pieces. If an exception occurs, its stack
     * trace is printed and the tokens collected so far are returned.
     */
    private ArrayList getTokensList(String column)
	  {
		ArrayList commandSearchTokens = new ArrayList();
		try {
		StringTokenizer tknr = new StringTokenizer(column,",");
		int commandSearchSize = tknr.countTokens();
		for (int i = 0; i < commandSearchSize; i++){
			String nextToken = tknr.nextToken();
			if (nextToken!=null && nextToken.trim().length() > 0)
			commandSearchTokens.add(nextToken.trim());
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return commandSearchTokens;
	}
    
    /**
     * Returns -1 if the command fails, and 0 if it succeeds with no output. Otherwise it returns
     * the number of lines with at least four whitespace-separated tokens whose fourth token equals
     * the localized ESTABLISHED or CLOSE_WAIT label, ignoring case.
     */
    private int getCurrentConns()
    {
    	int count = -1;
        String command = "netstat -pn tcp";
        EgUtilities sysCommand = EgUtilities.createInstance();

	ArrayList netstatOutput = sysCommand.getExecOutputLines(command);
        if ((netstatOutput == null) || (netstatOutput.size() < 2))
        {
            System.out.println("Failed to run"+ command);
            errorMsg = ("Failed to run"+ command);
            return -1;
        }

	 ArrayList	output = (ArrayList)netstatOutput.get(0);

    if ((output != null) && (output.size() > 0))
    {
        String ESTABLISHED_CommandSearch = EgLangInfo.getAgentCommandSearch(command, "ESTABLISHED");
        String CLOSE_WAIT_CommandSearch = EgLangInfo.getAgentCommandSearch(command, "CLOSE_WAIT");
        count = 0;
    	
        for (int i = 0,ct = output.size(); i < ct; i++)
    	{
        	String line = (String)output.get(i);
            StringTokenizer upTokens = new StringTokenizer(line);
            int tktokenCount = upTokens.countTokens();
        	if (tktokenCount < 4)
            {
                continue;
            }
            // the fourth column holds the connection state
            upTokens.nextToken();
            upTokens.nextToken();
            upTokens.nextToken();
            String LongState = upTokens.nextToken().trim();
          
            if (((LongState.equalsIgnoreCase(ESTABLISHED_CommandSearch))) || (LongState.equalsIgnoreCase(CLOSE_WAIT_CommandSearch)))
        count++;
    }
        }
        return count;
    }
    
    /**
     * For a line containing any of the search tokens or the English label, the part after the
     * first "=" is parsed, so "Active Opens = 1234" yields 1234. A line with no "=" prints an
     * error and yields -1, and non-numeric text throws NumberFormatException to the caller.
     */
    private long getValue(String line, ArrayList searchTokens, String commandSearch)
    {
        int searchsize = searchTokens.size();
        for (int i = 0; i < searchsize; i++)
	{
		String searchtok = (String)searchTokens.get(i);
		if ((line.indexOf(searchtok) != -1) || (line.indexOf(commandSearch) > -1))
    		{
        	    StringTokenizer valueTokens = new StringTokenizer(line,"=");
        	    if (valueTokens.countTokens() < 2)
        	    {
        	        System.out.println("ERROR IN TCP TEST - Line is " + line + " searchStr is " + searchtok);
        	        return -1;
        	    }
        	    String thisKey = valueTokens.nextToken();
		    String thisToken = valueTokens.nextToken().trim();
        	    return Long.parseLong(thisToken);
		}	
	}
	return -1;
    }

  }
