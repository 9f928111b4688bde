/*
 * Measures inbound and outbound packet rates for each network interface by running a platform
 * command (netstat on Solaris, Tru64, AIX and HP-UX; ifconfig or "ip -s link" on Linux), reading
 * the cumulative packet counters from its output, and dividing the change since the previous run
 * by timeSinceLastTest. The counter history between runs lives on the NetworkTrafficTest object:
 * parallel arrays (interfaceNames, prevIpkts, prevOpkts, diffIpkts, diffOpkts) for the netstat
 * platforms, and the list interfaceNamesLn plus the maps prevIpktsLn and prevOpktsLn for Linux.
 * Each platform entry point sets cmdToExec, runs execCommand and hands the lines to a parsing
 * overload, which updates that history and then calls a compute method. The compute method builds
 * one "name#inRate#outRate" string per interface. The value -5 marks a rate that cannot be
 * computed, such as an interface's first sample or a negative elapsed time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetworkTrafficGeneric
	extends TestGeneric
{
   /**
    * Per-call Linux deltas keyed by interface name. They are rebuilt at the start of
    * getActualResultsOnLinux and set to null by computeResultsOnLinux, so they hold data only
    * between those two calls on the same instance.
    */
   Hashtable diffIpktsLn = new Hashtable();
   Hashtable diffOpktsLn = new Hashtable();
   /**
    * Raw cumulative RX/TX counters read from the current Linux command output, keyed by interface
    * name. They have the same per-call lifetime as the delta tables above.
    */
   Hashtable rxPkts      = new Hashtable();
   Hashtable txPkts      = new Hashtable();
	
	/**
	 * Each constructor only forwards its arguments to the matching TestGeneric constructor. This
	 * class adds no construction state beyond the four empty hashtables.
	 */
	public NetworkTrafficGeneric(String osName, String osVersion, int processorCount,
										  String processorType, String command)
	{
		super(osName, osVersion, processorCount, processorType, command);
	}

	public NetworkTrafficGeneric(String osName, String osVersion, int processorCount,
										  String processorType, String filePath, boolean isSharedCommand)
	{
		super(osName, osVersion, processorCount, processorType, filePath, isSharedCommand);
	}

	public NetworkTrafficGeneric(String osName, String osVersion, int processorCount,
		String processorType, String command, String versionCompareString, String extraParam)
	{
		super(osName, osVersion, processorCount, processorType, command, versionCompareString, extraParam);
	}

	public NetworkTrafficGeneric(String osName, String osVersion, int processorCount,
		String processorType, String filePath, String versionCompareString, String extraParam,
		boolean isSharedCommand)
	{
		super(osName, osVersion, processorCount, processorType, filePath,
		      versionCompareString, extraParam, isSharedCommand);
	}

	/**
	 * Runs netstat with numeric output limited to the inet family, then parses the lines with the
	 * shared netstat parser below.
	 */
	public ArrayList getActualResultsOnSolaris(double timeSinceLastTest, EgTest test)
	{
		cmdToExec = "netstat -in -f inet";
		return getActualResultsOnSolaris(execCommand(cmdToExec), timeSinceLastTest, (NetworkTrafficTest)test);
	}

	/**
	 * Tru64 reuses the Solaris parser unchanged and differs only in the absolute netstat path, so
	 * its output must keep the same column positions.
	 */
	public ArrayList getActualResultsOnTru64(double timeSinceLastTest, EgTest test)
	{
		cmdToExec = "/usr/sbin/netstat -in -f inet";
		return getActualResultsOnSolaris(execCommand(cmdToExec), timeSinceLastTest, (NetworkTrafficTest)test);
	}

	/**
	 * Parses netstat lines in which whitespace token 0 is the interface name, token 4 is the
	 * cumulative input packet count and token 6 is the output packet count. Results are merged
	 * into the parallel arrays on test. Null input returns null without touching state. Unlike the
	 * AIX and HP-UX parsers, this one applies every line whose name matches, so a name that
	 * appears twice in one output is updated twice.
	 */
	public ArrayList getActualResultsOnSolaris(ArrayList tokens, double timeSinceLastTest, NetworkTrafficTest test)
	{
	  int i = 0, j = 0, noOfInterfaces = 0, length = 0;
	  StringTokenizer tokenizer = null;
     String [] tokenArray = null;

	  if(tokens != null)
	  {
		  try 
        {
			  for(String tempLine: (ArrayList<String>)tokens)
			  {
				 if(tempLine.startsWith("Name"))
					continue;
				 
				 if ((tempLine.indexOf("127.0.0.1") != -1) || (tempLine.startsWith("lo0")))
					continue;

				 tempLine.trim();	 
				 if(tempLine.equals("")) //to take care of blank lines
					continue;

				 // i stays -1 unless the interface is already known. j is the current size of the
				 // parallel arrays, and the tmp arrays are sized to it for the copy made when
				 // growing.
				 i = -1;
				 j = test.interfaceNames.length;
				 String [] tmp1 = new String [j];
				 long  [] tmp2 = new long [j];
				 long  [] tmp3 = new long [j];
				 long  [] tmp4 = new long [j];
				 long  [] tmp5 = new long [j];
				 tokenizer = new StringTokenizer(tempLine);
				 // Despite its name, noOfInterfaces holds the number of whitespace tokens on this
				 // one line.
				 noOfInterfaces = tokenizer.countTokens();

				 if(noOfInterfaces > 0)
				 {
					length = 0;
					tokenArray = new String [noOfInterfaces];
					noOfInterfaces = tokenizer.countTokens();

					for(int x = 0; x < noOfInterfaces; x++)
					{
					   tokenArray[x] = tokenizer.nextToken();
                  }   
   
					// Linear search of the known names. The matching index is the slot in all five
					// parallel arrays, so those arrays must always stay the same length.
					for(int k = 0; k < j; k++)
					{
					   if(tokenArray[0].equals(test.interfaceNames[k]) == true)
					   {
						  i = k;
						  break;
					   }
					}
			
					// An unknown interface grows all five arrays by one, copies the old contents
					// across and appends the new entry at index j. For example, with 2 known
					// interfaces the arrays become length 3 and the new name lands at index 2.
					if(i < 0)
					{
					   for(int a = 0; a < j; a++)
						{
						   tmp1[a] = test.interfaceNames[a];
						   tmp2[a] = test.prevIpkts[a];
						   tmp3[a] = test.prevOpkts[a];
						   tmp4[a] = test.diffIpkts[a];
						   tmp5[a] = test.diffOpkts[a];
						}
						
					   test.interfaceNames = new String[j+1];
                  test.prevIpkts = new long[j+1];
                  test.prevOpkts = new long[j+1];
                  test.diffIpkts = new long[j+1];
                  test.diffOpkts = new long[j+1];
						
					   for(int b = 0; b < j; b++)
						{
					       test.interfaceNames[b] = tmp1[b];
                      test.prevIpkts[b] = tmp2[b];
                      test.prevOpkts[b] = tmp3[b];
                      test.diffIpkts[b] = tmp4[b];
                      test.diffOpkts[b] = tmp5[b];
                  }
                  
					   length = j;
					   test.interfaceNames[length] = tokenArray[0];
                  // The first sample only seeds the baselines. Both diffs are set to -5 because
                  // there is no earlier reading to subtract.
                  test.prevIpkts[length] = Long.parseLong(tokenArray[4]);
                  test.prevOpkts[length] = Long.parseLong(tokenArray[6]);
                  test.diffIpkts[length] = -5;
                  test.diffOpkts[length] = -5;
                  length = length + 1;	
					}
					else
					{					  
					   // For a known interface the diff is the current count minus the stored one,
					   // and then the baseline is replaced. For example, a stored 1000 and a new
					   // 1300 give diffIpkts 300. A counter that went down gives a negative diff,
					   // which the compute step reports as -5.
					   test.diffIpkts[i] = Long.parseLong(tokenArray[4]) - test.prevIpkts[i];
                  test.diffOpkts[i] = Long.parseLong(tokenArray[6]) - test.prevOpkts[i];
                  test.prevIpkts[i] = Long.parseLong(tokenArray[4]);
                  test.prevOpkts[i] = Long.parseLong(tokenArray[6]);
					}
				 }					
			  }	
		  }
		  catch(Exception e) 
		  {
		    // Any parse failure ends the call with null. Examples are a non-numeric column or a
		    // line with fewer than 7 tokens. Arrays already updated by earlier lines in this call
		    // keep their new values.
		    e.printStackTrace();
			 return null;
			}
			return computeResultsOnSolaris(timeSinceLastTest, test);
	  }
	  else
	     return null;
	}

	/**
	 * Turns each stored diff into a rate by dividing by timeSinceLastTest as a double. For
	 * example, diff 300 over 60 gives 5.0. A negative time or negative diff yields -5, which
	 * appears as "-5.0" in the result string. Interfaces seen for the first time this run
	 * therefore report "name#-5.0#-5.0".
	 */
	public ArrayList computeResultsOnSolaris(double timeSinceLastTest, NetworkTrafficTest test)
	{  
	  ArrayList actualResults = new ArrayList();
	  for(int i = 0; i < test.interfaceNames.length; i++)
	  {
		 double temp1,temp2;
		 if( !(timeSinceLastTest < 0)  &&  (test.diffIpkts[i] >=0) )
			  temp1 = (double) (test.diffIpkts[i]/timeSinceLastTest);
		 else
			  temp1 = -5;
		 if( !(timeSinceLastTest < 0)  &&  (test.diffOpkts[i] >=0) )
			  temp2 = (double) (test.diffOpkts[i]/timeSinceLastTest);
		 else
			  temp2 = -5;
		 actualResults.add(test.interfaceNames[i] + "#" + temp1 + "#" + temp2);
	  }
	  return actualResults; 
	}

	/**
	 * Runs ifconfig only while test.isIfconfigCmd is true. Once the ip fallback has cleared that
	 * flag, later calls pass null tokens, which routes them straight to "ip -s link".
	 */
	public ArrayList getActualResultsOnLinux(double timeSinceLastTest, final EgTest test)
	{
		 cmdToExec = "/sbin/ifconfig";
		 ArrayList tokens = null;
       final NetworkTrafficTest netest = (NetworkTrafficTest)test;
       if(netest.isIfconfigCmd ){
            tokens = execCommand(cmdToExec);
       }
       System.out.println("Networktraffice generic =>"+cmdToExec+"  and the output =>"+tokens);
       return getActualResultsOnLinux(tokens, timeSinceLastTest, netest);
      
	}

	/**
	 * Parses ifconfig output in two layouts. The older one has a "Link encap" header and "RX
	 * packets:N" lines. The newer one has a "flags=" header and "RX packets N" lines. Each
	 * interface block runs from its header to its TX packets line. Raw counters go into
	 * rxPkts/txPkts, deltas into diffIpktsLn/diffOpktsLn, and baselines into the maps on test.
	 */
	public ArrayList getActualResultsOnLinux(ArrayList tokens, double timeSinceLastTest, NetworkTrafficTest test)
	{
	  boolean foundInterface = false;
	  StringTokenizer tokenizer = null;
	  String token = null;
	  int ptCount = 0;
	  String tmpStr = null;
       // Fresh tables for every call, so counters from a previous run cannot leak into this run's
       // results.
       rxPkts = new Hashtable();
       txPkts = new Hashtable();
       diffIpktsLn = new Hashtable();
       diffOpktsLn = new Hashtable();
	
	  // no ifconfig output: fall back to "ip -s link"
	  if(tokens == null){
            // Null tokens mean ifconfig was not run or gave no output. Clearing isIfconfigCmd
            // makes every later call on this test use "ip -s link" directly.
            cmdToExec = "ip -s link";
            tokens = execCommand(cmdToExec);
            System.out.println("Networktraffice generic => "+cmdToExec+" and the output is =>"+tokens);
           
           if(tokens==null ||  tokens.size()==0)
            return null;
           test.isIfconfigCmd = false;
           getIpAddressOutput(tokens, test);
           return computeResultsOnLinux(timeSinceLastTest, test);
      }

	  try
	  {
         for(String tempLine : (ArrayList<String>)tokens)
	       {
            if(tempLine.equals(""))
            {
              continue;
            }
            
            // A header line starts an interface block. Loopback blocks clear foundInterface so
            // that their RX/TX lines are skipped.
            if((tempLine.indexOf("Link encap") >= 0) || (tempLine.indexOf("flags=") >= 0))
            {
               if((tempLine.indexOf("Local Loopback") >= 0) || (tempLine.indexOf("LOOPBACK") > 0))
               {
                 foundInterface = false;
                 continue;
               }
               
               foundInterface = true;
					tokenizer = new StringTokenizer(tempLine);
        			
					if(tokenizer.countTokens() < 1)
					{
					   foundInterface = false;
						tmpStr = null;
					}

        			// The first token is the interface name, and a trailing colon from the newer
        			// layout is stripped, so "eth0:" becomes "eth0". Names are added to
        			// interfaceNamesLn only once, and that list persists on test across calls.
        			tmpStr = tokenizer.nextToken();
					if((tmpStr != null) && (tmpStr.endsWith(":")))
        			{
					   tmpStr = tmpStr.substring(0,tmpStr.length()-1);
        			}
					if(test.interfaceNamesLn.indexOf(tmpStr) < 0)
					   test.interfaceNamesLn.add(tmpStr);
            }
            else if (((tempLine.indexOf("RX packets:") >= 0) || (tempLine.indexOf("RX packets") >= 0)) && 
				         (foundInterface != false) && (tmpStr != null))
        	   {
					// Handles "RX packets:1234 ..." by taking the text after the colon, giving
					// "1234". It handles "RX packets 1234 ..." by stepping past the word "packets"
					// to the next token.
					tokenizer = new StringTokenizer(tempLine);
					
					if(tokenizer.countTokens() < 2)
					{
					   foundInterface = false;
					   tmpStr = null;
					}

					if (tokenizer.nextToken().equals("RX") == false)
					{
					   foundInterface = false;
					   tmpStr = null;
					}
					
					token = tokenizer.nextToken();
					ptCount = token.indexOf(":");
					if (ptCount < 0) 
					{
					   if(token.equals("packets") == false)
						{
						   foundInterface = false;
						   tmpStr = null;
						}
						else
						   token = tokenizer.nextToken();
					}
					else	
					   token = token.substring(ptCount+1);
					// A non-numeric count throws here, and the catch below turns the whole call
					// into null.
					long tmpPlong = Long.parseLong(token);
					rxPkts.put(tmpStr, new Long(tmpPlong));
        		}
        		else if(((tempLine.indexOf("TX packets:") >= 0) || (tempLine.indexOf("TX packets") >= 0))
			   		    && (foundInterface != false) && (tmpStr != null))
        	   {
               	// The TX line closes the interface block by clearing foundInterface. Any further
               	// RX/TX lines are then ignored until the next header.
               	foundInterface = false;
					tokenizer = new StringTokenizer(tempLine);
					if(tokenizer.countTokens() < 1)
					{
					   foundInterface = false;
						tmpStr = null;
					}

					if(tokenizer.nextToken().equals("TX") == false)
					{
					   foundInterface = false;
						tmpStr = null;
					}

				    token = tokenizer.nextToken();
					
					ptCount = token.indexOf(":");
					if(ptCount < 0)
					{
					   if(token.equals("packets") == false)
					   {
					      foundInterface = false;
					   	tmpStr = null;
					   }
					   else
					      token = tokenizer.nextToken();
					}
					else
					   token = token.substring(ptCount+1);

					long tmpPlong = Long.parseLong(token);
                	txPkts.put(tmpStr, new Long(tmpPlong));
               }

	       }//for loop ends here

//for getting the values for remote from temp hashtable to class variable OR diff of two operations.
	  for (int x = 0; x < test.interfaceNamesLn.size(); x++) {

	   // Merges this run's raw counters into the baselines on test, one name at a time. The list
	   // can include interfaces remembered from earlier runs that are absent from the current
	   // output.
	   String tmpString = (String) test.interfaceNamesLn.get(x);

	   // check if key exists in two hashtables
	   if ( (rxPkts.containsKey (tmpString)) && (txPkts.containsKey (tmpString)) ) {
		  Long tmp1 = (Long) rxPkts.get (tmpString);
		  Long tmp2 = (Long) txPkts.get (tmpString);
         System.out.println("the prevIpktsLn =>"+test.prevIpktsLn +" prevOpktsLn =>"+test.prevOpktsLn);
		  if (test.prevIpktsLn.containsKey (tmpString) == false) {
			  // key is NOT present in the class' temp holder hashtable for rxPkts
			  // first of all, put the key and value from main hashtable to
			  				// the class' temp holder hashtable for in/out packets
			  test.prevIpktsLn.put (tmpString, tmp1);
			  test.prevOpktsLn.put (tmpString, tmp2);
			  // next, put false value in both the diffIpktsLn and diffOpktsLn
			  				//corresponding to the key and value entered
			  diffIpktsLn.put (tmpString, new Long (-5));
			  diffOpktsLn.put (tmpString, new Long (-5));
		  } else {
			  // key is ALSO present in the class' temp holder hashtable for rxPkts
			  // first of all, put the key and value from main hashtable to
			  				// the class' temp holder hashtable for in/out packets

			  Long tmp3 = (Long) test.prevIpktsLn.get (tmpString);
			  Long tmp4 = (Long) test.prevOpktsLn.get (tmpString);
			  // If either counter went down, the interface restarts from the new values and both
			  // directions report -5 for this run. For example, a stored 5000 and a current 200
			  // trigger this.
			  if ( (tmp3 > tmp1) || (tmp4 > tmp2) ) {
				  //overflow condition for any one of the above operation
				  // so,put the key and value from main hashtable to
				  				// the class' temp holder hashtable for in/out packets
				  test.prevIpktsLn.put (tmpString, tmp1);
				  test.prevOpktsLn.put (tmpString, tmp2);
				  // next, put false value in both the diffIpktsLn and diffOpktsLn
				  				//corresponding to the key and value entered
				  diffIpktsLn.put (tmpString, new Long (-5));
				  diffOpktsLn.put (tmpString, new Long (-5));
			  } else {
				  // so, check will be made for the values of both main and class temp. hashtables
				  // in the case of no OVERFLOW CONDITION taking place
				  // so, put the key and diff of values from main hashtable to
				  					// the class' temp holder hashtable for in/out packets
				  Long diff1 = new Long (tmp1.longValue() - tmp3.longValue());
				  Long diff2 = new Long (tmp2.longValue() - tmp4.longValue());

				  test.prevIpktsLn.put (tmpString, tmp1);
				  test.prevOpktsLn.put (tmpString, tmp2);
				  diffIpktsLn.put (tmpString, diff1);
				  diffOpktsLn.put (tmpString, diff2);
			  }
		  }
	   }
	   else {
		  // Names without both counters in this output get -5. computeResultsOnLinux then leaves
		  // them out entirely, because it also requires both rxPkts and txPkts entries.
		  diffIpktsLn.put(tmpString, new Long (-5));
		  diffOpktsLn.put(tmpString, new Long (-5));
	   }

	 }

	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
		 // Nulling the tables here is harmless for the next run, because the next call recreates
		 // them at the top of the method.
		 rxPkts = null;
		 txPkts = null;
		 diffIpktsLn = null;
		 diffOpktsLn = null;
			return null;
	  }

   return computeResultsOnLinux(timeSinceLastTest, test);
	}

	/**
	 * Reports only interfaces that have both an RX and a TX count in the current output, using the
	 * same rate rule as the netstat platforms. It then releases the four per-call tables. Calling
	 * it again without a fresh parse on this instance would find them null.
	 */
	public ArrayList computeResultsOnLinux(double timeSinceLastTest,  NetworkTrafficTest test)
	{
      System.out.println("the timeSinceLastTest =>"+timeSinceLastTest +" and interfaceNamesLn =>"+test.interfaceNamesLn);
		ArrayList actualResults = new ArrayList();
		if(test.interfaceNamesLn == null)
		 return null;
		 	  
		for (int i = 0 ; i < test.interfaceNamesLn.size() ; i++) {

			String tmpString = (String) test.interfaceNamesLn.get(i);

			if ((rxPkts.containsKey(tmpString)) && (txPkts.containsKey(tmpString))) {
				 double temp1,temp2;
				 if( !(timeSinceLastTest < 0)  &&  ((Long)diffIpktsLn.get(tmpString) >= 0) )
					  temp1 = (double) (((Long)diffIpktsLn.get(tmpString)).longValue()/timeSinceLastTest);
				 else
					  temp1 = -5;
				 if( !(timeSinceLastTest < 0)  &&  ((Long)diffOpktsLn.get(tmpString) >= 0) )
					  temp2 = (double) (((Long)diffOpktsLn.get(tmpString)).longValue()/timeSinceLastTest);
				 else
					  temp2 = -5;

				 String tmp = (String) test.interfaceNamesLn.get(i);
				 actualResults.add(tmp + "#" + temp1 + "#" + temp2);
			}

		}
		 	  
		rxPkts = null;
		txPkts = null;
		diffIpktsLn = null;
		diffOpktsLn = null;

	  return actualResults;
	}

	/**
	 * AIX uses the same netstat command as Solaris but its own parser, which normalises the column
	 * layout.
	 */
	public ArrayList getActualResultsOnAix(double timeSinceLastTest, NetworkTrafficTest test)
	{
		cmdToExec = "netstat -in -f inet";

		return getActualResultsOnAix(execCommand(cmdToExec), timeSinceLastTest, test);
	}

	/**
	 * Same array-merging logic as the Solaris parser, with two differences. Lines with 10 columns
	 * are first rewritten to the 9-column layout. Only the first line for each interface name in
	 * one call is applied.
	 */
	public ArrayList getActualResultsOnAix(ArrayList tokens, double timeSinceLastTest, NetworkTrafficTest test)
	{
	   int i = 0, j = 0, noOfInterfaces = 0, length = 0;
		 StringTokenizer tokenizer = null;
		 String [] tokenArray = null;

	  if(tokens == null)
	     return null;

      ArrayList<String> eliminatedDup = new ArrayList<String>();

	  try
	  {
         for(String tempLine: (ArrayList<String>)tokens)
         {	  
  	    if(tempLine.startsWith("Name"))
           continue;

		 if ((tempLine.indexOf("127.0.0.1") != -1) || (tempLine.startsWith("lo0")))
			continue;

      	 tempLine = tempLine.trim();
     	 if(tempLine.equals(""))
	        continue;
		 
		 i = -1;
	 	 j = test.interfaceNames.length;
		 String [] tmp1 = new String [j];
		 long  [] tmp2 = new long [j];
		 long  [] tmp3 = new long [j];
		 long  [] tmp4 = new long [j];
		 long  [] tmp5 = new long [j];
		 //splitting each element in the array to substrings
		 tokenizer = new StringTokenizer(tempLine);
		 // a 10-column line carries an extra field at index 4; drop it
		 if(tokenizer.countTokens() == 10)
		 {
			// The rebuilt line joins tokens 0 to 3 and 5 to 9 with spaces. The packet counts then
			// sit at indices 4 and 6, as they do on 9-column lines.
			tempLine = "";
		 	for(int a = 0; a < 10; a++)
		 	{
               if (a == 4)
               tokenizer.nextToken();
           else
               tempLine = tempLine + tokenizer.nextToken() + "   ";
	  		}							   
		 tempLine = tempLine.trim();
	  	}
		length = 0;
		tokenizer = new StringTokenizer(tempLine);
		noOfInterfaces = tokenizer.countTokens();
					  									  
		if (noOfInterfaces > 0)
		{
		   tokenArray = new String[noOfInterfaces];
		   noOfInterfaces = tokenizer.countTokens();
		   for (int m = 0; m < noOfInterfaces; m++) 
	 	      tokenArray[m] = tokenizer.nextToken();
		} 	
					  								 

		// eliminatedDup is local to the call. Later lines with the same first token are ignored,
		// so one interface's counters are applied at most once per run.
		if (eliminatedDup.indexOf(tokenArray[0]) < 0) 
		{
		   eliminatedDup.add(tokenArray[0]);	
           for (int k = 0; k < j; k++)
		      if (tokenArray[0].equals(test.interfaceNames[k]) == true)
 			  {
				i = k;
				break;
  			  }
		   if (i < 0)
			{
               for (int l = 0; l < j; l++) 
		         {
		         tmp1[l] = test.interfaceNames[l];
                 tmp2[l] = test.prevIpkts[l];
		         tmp3[l] = test.prevOpkts[l];
		         tmp4[l] = test.diffIpkts[l];
		         tmp5[l] = test.diffOpkts[l];
  		         }
		   	test.interfaceNames = new String[j + 1];
		   	test.prevIpkts = new long[j + 1];
		   	test.prevOpkts = new long[j + 1];
		   	test.diffIpkts = new long[j + 1];
		   	test.diffOpkts = new long[j + 1];
		   	for (int x = 0; x < j; x++) 
		          {
		          test.interfaceNames[x] = tmp1[x];
		          test.prevIpkts[x] = tmp2[x];
		          test.prevOpkts[x] = tmp3[x];
		          test.diffIpkts[x] = tmp4[x];
		          test.diffOpkts[x] = tmp5[x];
       		          }

		   length = j;
		   test.interfaceNames[length] = tokenArray[0];
		   // As on Solaris, a newly seen interface stores only baselines and reports -5 until the
		   // next run.
		   test.prevIpkts[length] = Long.parseLong(tokenArray[4]);
		   test.prevOpkts[length] = Long.parseLong(tokenArray[6]);
		   test.diffIpkts[length] = -5;
		   test.diffOpkts[length] = -5;
		   length = length + 1;
		} 	
		else 
		  { 
 		      // The delta is the current count minus the previous one. For example, 2000 then 2450
 		      // gives 450.
 		      test.diffIpkts[i] = Long.parseLong(tokenArray[4]) - test.prevIpkts[i];
                   test.diffOpkts[i] = Long.parseLong(tokenArray[6]) - test.prevOpkts[i];
                   test.prevIpkts[i] = Long.parseLong(tokenArray[4]);
                   test.prevOpkts[i] = Long.parseLong(tokenArray[6]);
		  }
					    
		} 						  
 

	   }
	  }
	  catch(Exception e) 
	  {
		e.printStackTrace();
		return null;
	  }
		return computeResultsOnAix(timeSinceLastTest, test);	
	}

	/**
	 * Same rate rule as computeResultsOnSolaris: diff divided by timeSinceLastTest, or -5 when
	 * either the diff or the time is negative.
	 */
	public ArrayList computeResultsOnAix(double timeSinceLastTest, NetworkTrafficTest test)
	{
		ArrayList actualResults = new ArrayList();

		for(int i = 0; i < test.interfaceNames.length; i++)
		{
			double temp1,temp2;

			if(!(timeSinceLastTest < 0) && (test.diffIpkts[i] >= 0))
			{
				temp1 = (double) (test.diffIpkts[i]/timeSinceLastTest);
			}
			else
				temp1 = -5;

			if(!(timeSinceLastTest < 0) && (test.diffOpkts[i] >= 0))
			{
				temp2 = (double) (test.diffOpkts[i]/timeSinceLastTest);
			}
			else
				temp2 = -5;

			actualResults.add(test.interfaceNames[i] + "#" + temp1 + "#" + temp2);
		}

		return actualResults;
	}

	/**
	 * HP-UX runs the same netstat command and parses with its own overload below.
	 */
	public ArrayList getActualResultsOnHPUnix(double timeSinceLastTest, EgTest test)
	{
		cmdToExec = new String("netstat -in -f inet");

		return getActualResultsOnHPUnix(execCommand(cmdToExec), timeSinceLastTest, (NetworkTrafficTest)test);
	}

	/**
	 * HP-UX parsing skips "Warning:" lines, header, loopback and blank lines. It also skips lines
	 * with fewer than 7 tokens, which guarantees that indices 4 and 6 exist before parsing.
	 * Duplicate names within one call are ignored as on AIX.
	 */
	public ArrayList getActualResultsOnHPUnix(ArrayList tokens, double timeSinceLastTest,
														   NetworkTrafficTest test)
	{
		int i = 0, j = 0, noOfInterfaces = 0, length = 0;
		StringTokenizer tokenizer = null;
		String [] tokenArray = null;	 

		if(tokens == null)
			return null;

		ArrayList<String> eliminatedDup = new ArrayList<String>();

		try
		{
         for(String tempLine : (ArrayList<String>)tokens)
			{
            if(tempLine.startsWith("Warning:"))
					continue;
               
				if(tempLine.startsWith("Name"))
					continue;

            if((tempLine.indexOf("127.0.0.1") != -1) || (tempLine.startsWith("lo0")))
               continue;

            tempLine = tempLine.trim();

				if(tempLine.equals("")) // to handle for blank lines
					continue;

				i = -1;
				j = test.interfaceNames.length;
				tokenizer = new StringTokenizer(tempLine);
				if(tokenizer.countTokens() < 7)
					continue;

				tokenArray = new String[tokenizer.countTokens()];
				noOfInterfaces = tokenizer.countTokens();

			   for(int m = 0; m < noOfInterfaces; m++)
				   tokenArray[m] = tokenizer.nextToken();

				if(eliminatedDup.indexOf(tokenArray[0]) < 0)
				{
				   eliminatedDup.add(tokenArray[0]);
					for(int k = 0; k < j; k++)
					{
						if(tokenArray[0].equals(test.interfaceNames[k]) == true)
						{
							i = k;
							break;
						}
					}

					if(i < 0)
					{
						String [] tmp1 = new String [j];
						long  [] tmp2 = new long [j];
						long  [] tmp3 = new long [j];
						long  [] tmp4 = new long [j];
						long  [] tmp5 = new long [j];

						for(int l = 0; l < j; l++)
						{
							tmp1[l] = test.interfaceNames[l];
							tmp2[l] = test.prevIpkts[l];
							tmp3[l] = test.prevOpkts[l];
							tmp4[l] = test.diffIpkts[l];
							tmp5[l] = test.diffOpkts[l];
						}
						
						test.interfaceNames = new String[j + 1];
						test.prevIpkts = new long[j + 1];
						test.prevOpkts = new long[j + 1];
						test.diffIpkts = new long[j + 1];
						test.diffOpkts = new long[j + 1];

						for(int x = 0; x < j; x++)
						{
							test.interfaceNames[x] = tmp1[x];
							test.prevIpkts[x] = tmp2[x];
							test.prevOpkts[x] = tmp3[x];
							test.diffIpkts[x] = tmp4[x];
							test.diffOpkts[x] = tmp5[x];
						}

					  length = j;
					  test.interfaceNames[length] = tokenArray[0];
					  test.prevIpkts[length] = Long.parseLong(tokenArray[4]);
					  test.prevOpkts[length] = Long.parseLong(tokenArray[6]);
					  test.diffIpkts[length] = -5;
					  test.diffOpkts[length] = -5;
					  length = length + 1;
					}
					else
					{					   					   					  
					   test.diffIpkts[i] = Long.parseLong(tokenArray[4]) - test.prevIpkts[i];
						test.diffOpkts[i] = Long.parseLong(tokenArray[6]) - test.prevOpkts[i];
						test.prevIpkts[i] = Long.parseLong(tokenArray[4]);
						test.prevOpkts[i] = Long.parseLong(tokenArray[6]);
						// After each update of a known interface, the whole diff arrays are
						// printed to standard output.
						for(int n = 0; n < test.diffIpkts.length; n++)
							System.out.println(n + " = " + test.diffIpkts[n]);

						for(int n = 0; n < test.diffOpkts.length; n++)
							System.out.println(n + " = " + test.diffOpkts[n]);
					}
				}

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}		
		return computeResultsOnHPUnix(timeSinceLastTest, test);
	}

	/**
	 * Same rate formula as the other netstat platforms. It is only reached through the HP-UX
	 * parser.
	 */
	private ArrayList computeResultsOnHPUnix(double timeSinceLastTest, NetworkTrafficTest test)
	{
		ArrayList actualResults = new ArrayList();
		
		for(int i = 0; i < test.interfaceNames.length; i++)
		{
			double temp1,temp2;

			if(!(timeSinceLastTest < 0) && (test.diffIpkts[i] >= 0))
			{
				temp1 = (double) (test.diffIpkts[i]/timeSinceLastTest);
			}
			else
				temp1 = -5;

			if(!(timeSinceLastTest < 0) && (test.diffOpkts[i] >= 0))
			{
				temp2 = (double) (test.diffOpkts[i]/timeSinceLastTest);
			}
			else
				temp2 = -5;

			actualResults.add(test.interfaceNames[i] + "#" + temp1 + "#" + temp2);
		}

		return actualResults;
	}

        /**
         * Parses "ip -s link" output into the rxPkts/txPkts tables and then merges it into the
         * baselines on test. It follows the same rules as getActualResultsOnLinux, so the caller
         * must have created the tables first. On failure it prints the stack trace and nulls the
         * tables instead of returning a status.
         */
        public void getIpAddressOutput (ArrayList tokens, NetworkTrafficTest test) {
                
                String line = null;
                boolean foundInterface = false;
                StringTokenizer tokenizer = null;
                String foundIntefaceName = null;
                try {
                    
                
                    for ( int l =0;l<tokens.size();l++ ){
                        line = (String)tokens.get(l);
                        if (line == null || line.length() == 0) {
                                continue;
                        }
                        line = line.trim();
                        
                        // Header lines are recognised by flag keywords or "mtu" found past the
                        // start of the trimmed line. A LOOPBACK header clears the current
                        // interface so that its statistics are skipped.
                        if (line.indexOf ("LOOPBACK") > 0 || line.indexOf("MULTICAST") > 0 || line.indexOf("BROADCAST") > 0 || line.indexOf("mtu") > 0)
                        {
                            if(line.indexOf("LOOPBACK") > 0){
                               foundInterface = false;
                               foundIntefaceName=null;
                               continue;
                           }
                          
                             foundInterface = true;
                             // Splitting on ":" makes the second piece the name. For example, "2:
                             // eth0: <BROADCAST,...> mtu 1500" yields " eth0", which is trimmed to
                             // "eth0".
                             tokenizer = new StringTokenizer(line, ":");
                             if(tokenizer.countTokens()<2){
                                 continue;

                             }
                             tokenizer.nextToken(); 
                             foundIntefaceName = tokenizer.nextToken();
                             if(foundIntefaceName == null || foundIntefaceName.trim().length()==0){
                                 continue;
                             }
                             foundIntefaceName=foundIntefaceName.trim();
                             if(test.interfaceNamesLn.indexOf(foundIntefaceName) < 0)
							    test.interfaceNamesLn.add(foundIntefaceName);
                         
                        }else if ((line.indexOf ("RX:")>=0) && (line.indexOf("packets") >=0) && (foundInterface != false) && (foundIntefaceName != null)) {

							tokenizer = new StringTokenizer (line);
							if(tokenizer.countTokens() < 3){
							   foundInterface = false;
							   foundIntefaceName = null;
							   continue;
							}
							
							// The "RX:" line is a column heading. Its third token must be
							// "packets", and the counts are on the next line. Advancing l makes
							// the loop skip that number line afterwards.
							tokenizer.nextToken();tokenizer.nextToken();
                            String token3 = tokenizer.nextToken();
                            // the packet count is on the following line
                            if(token3.equals("packets")){
                                l = l+1;
                                line = (String)tokens.get(l);
                                long  rxPackets = getPacketDetail(line);
                                this.rxPkts.put(foundIntefaceName, new Long(rxPackets));
                            }
							

                    }
				    else if( (line.indexOf ("TX:")>=0) && (line.indexOf("packets") >=0) && (foundInterface != false) && (foundIntefaceName != null)){
                            tokenizer = new StringTokenizer (line);
                            if(tokenizer.countTokens() < 3){
                                 foundInterface = false;			    
                                 foundIntefaceName = null;
                                 continue;
                            }

                            // The TX heading is handled like the RX one. The packet count is the
                            // second number on the following line.
                            tokenizer.nextToken();tokenizer.nextToken();
                            String token3 = tokenizer.nextToken();
                            if(token3.equals("packets")){
                               l = l+1;
                               line = (String)tokens.get(l);
                               long txackets = getPacketDetail(line);
                               this.txPkts.put(foundIntefaceName, new Long(txackets));
                            }

                    }     
                 }//for ends here



              //for getting the values for remote from temp hashtable to class variable OR diff of two operations.
			  for (int x = 0; x < test.interfaceNamesLn.size(); x++) {

					String tmpString = (String) test.interfaceNamesLn.get(x);

					// check if key exists in two hashtables
					if ( (this.rxPkts.containsKey (tmpString)) && (this.txPkts.containsKey (tmpString)) ) {
						 Long tmp1 = (Long) this.rxPkts.get (tmpString);
						 Long tmp2 = (Long) this.txPkts.get (tmpString);
						 // Same baseline rules as the Linux ifconfig path. A first sighting or a
						 // decreased counter stores the new values and reports -5, and otherwise
						 // the difference from the stored value is the delta.
						 if (test.prevIpktsLn.containsKey (tmpString) == false) {
							 // key is NOT present in the class' temp holder hashtable for rxPkts
							 // first of all, put the key and value from main hashtable to
								 // the class' temp holder hashtable for in/out packets
							 test.prevIpktsLn.put (tmpString, tmp1);
							 test.prevOpktsLn.put (tmpString, tmp2);
							 // next, put false value in both the diffIpktsLn and diffOpktsLn
								 //corresponding to the key and value entered							 
								 this.diffIpktsLn.put (tmpString, new Long (-5));
								 this.diffOpktsLn.put (tmpString, new Long (-5));
						 } else {
							 // key is ALSO present in the class' temp holder hashtable for rxPkts
							 // first of all, put the key and value from main hashtable to
								 // the class' temp holder hashtable for in/out packets

							 Long tmp3 = (Long) test.prevIpktsLn.get (tmpString);
							 Long tmp4 = (Long) test.prevOpktsLn.get (tmpString);
							 if ( (tmp3 > tmp1) || (tmp4 > tmp2) ) {
								 //overflow condition for any one of the above operation
								 // so,put the key and value from main hashtable to
									 // the class' temp holder hashtable for in/out packets
								 test.prevIpktsLn.put (tmpString, tmp1);
								 test.prevOpktsLn.put (tmpString, tmp2);
								 // next, put false value in both the diffIpktsLn and diffOpktsLn
									 //corresponding to the key and value entered	
									 this.diffIpktsLn.put (tmpString, new Long (-5));
									 this.diffOpktsLn.put (tmpString, new Long (-5));
							 } else {
								 // so, check will be made for the values of both main and class temp. hashtables
								 // in the case of no OVERFLOW CONDITION taking place
								 // so, put the key and diff of values from main hashtable to
										// the class' temp holder hashtable for in/out packets
								 Long diff1 = new Long (tmp1.longValue() - tmp3.longValue());
								 Long diff2 = new Long (tmp2.longValue() - tmp4.longValue());

								 	test.prevIpktsLn.put (tmpString, tmp1);
								 	test.prevOpktsLn.put (tmpString, tmp2);
								 	this.diffIpktsLn.put (tmpString, diff1);
								 	this.diffOpktsLn.put (tmpString, diff2);
							 }
						 }
					}
					else {
						this.diffIpktsLn.put(tmpString, new Long (-5));
						this.diffOpktsLn.put(tmpString, new Long (-5));
					}

				  }
       }

    catch(Exception e){

                e.printStackTrace();
                this.rxPkts =null;
                this.txPkts =null;
                this.diffIpktsLn = null;
                this.diffOpktsLn = null;
       }
                
        }

	/**
	 * Returns the second whitespace token of a statistics line as a long. For example, "123456 789
	 * 0 0 0 0" gives 789. Blank or one-token lines give 0, and a non-numeric token throws to the
	 * caller's catch.
	 */
	public long getPacketDetail(String line) {

               if(line == null ||  line.trim().length()==0){
                   return 0;
               }
               line = line.trim();
               StringTokenizer tokenizer = new StringTokenizer(line);   
               if(tokenizer.countTokens() < 2){
                   return 0;
               }
               tokenizer.nextToken();
               String token3 = tokenizer.nextToken();
                if(token3==null ||  token3.trim().length()==0){
                   return 0;
               }
               return Long.parseLong(token3.trim());  
          }

	public static void main(String args[])
	{
	}
}
