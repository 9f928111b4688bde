/*
 * Turns a text table of ARP entries into one status measure and one timing measure per entry.
 * computeMeasures calls collectMeasures, takes the "ArpList" lines stored under reportingName in
 * totalHash, drops decoration lines, and splits each remaining line into whitespace tokens by
 * position. Each entry is reported under its fourth token. ddHash maps that key to a descriptor
 * that joins the address, interface and mask with fieldSep. The constructor loads fieldSep once
 * for all instances from the agent's tester info.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWARPStTest extends CitrixSDWANBase 
{

	    private boolean isFirst = true;
	    /**
	     * Shared by every instance; empty until the first constructor fills it.
	     */
	    private static String fieldSep = new String("");
	    private static String lock = new String("x");
	    /**
	     * The key is token 4 of a line, and the value is a one-element list holding the joined
	     * descriptor; a repeated key replaces the earlier entry.
	     */
	    public Hashtable ddHash = new Hashtable();
       public CtxSDWARPStTest(String[] paramArrayOfString)
       {
    	   super(paramArrayOfString);
    	   setMeasureCount(2);
    	   this.isNewDynamicInfoTest = true;
    	   // The length is checked again under the lock so that only one constructor does the
    	   // lookup when several start at once.
    	   if( fieldSep.length() == 0 )
    	   {
    		   synchronized( lock )
    		   {
    			   if( fieldSep.length() == 0 )
    			   {
    				   EgTesterInfo ti = new EgTesterInfo("agent");
    				   fieldSep = ti.getDDSeparator1();	        
    			   }
    		   }
    	   }
    	   
       }

       public void computeMeasures(Hashtable localHashtable)
       {

    	   try
    	   {
    	   
    		   collectMeasures();
    		   // If reportingName has no entry, the get on a null table throws, the catch logs it,
    		   // and nothing is reported.
    		   Hashtable localHashtable1 = (Hashtable)totalHash.get(reportingName);
    		   ArrayList rawResponse = (ArrayList)localHashtable1.get("ArpList");

    		   ArrayList cmdOutput  = new ArrayList<String>();
    		   if (rawResponse != null && rawResponse.size() > 0)
    		   {
    			   for (int n = 0; n < rawResponse.size(); n++)
    			   {
    				   String lineText = (String)rawResponse.get(n);
    				   lineText = lineText.trim();
                       // Blank lines, lines starting with Gateway, Num, == or End, and any line
                       // containing "command" are skipped as table decoration.
                       if (lineText == null || lineText.trim().length() <= 0 ||  
                    	  	   lineText.startsWith("Gateway") || lineText.startsWith("Num")   ||  
                    	  			lineText.startsWith("==") || lineText.startsWith("End") || lineText.indexOf("command") >= 0 ) 
                       {
                    	   continue;
                       }
                       cmdOutput.add(lineText);
    			   }
			   if(cmdOutput != null && cmdOutput.size() > 0 )
			   {
			   for (int n = 0; n < cmdOutput.size(); n++)
			   {
				   String substance = (String)cmdOutput.get(n);
		    	   // Tokens are counted from 1, and positions 1 and 6 are not kept. For "a b c d e
		    	   // f GOOD 1500": ip b, interface c, key d, mask e, status GOOD, timing 1500.
		    	   int tokenIdx = 1;
		    	   
		    	   
		    	   String ddsepStr = "";
		    	   String ipStr = "";
		    	   String maskStr = "";
		    	   String intfStr = "";
		    	   String distStr = "";
		    	   String statusStr = "";
		    	   
		    	   StringTokenizer localStringTokenizer = new StringTokenizer(substance);
		    	   while (localStringTokenizer.hasMoreTokens()) 
		    	   {
		    		   String localToken = localStringTokenizer.nextToken();
		    		                 
		    		   if( tokenIdx == 2)
		    		   {
		    			   ipStr = localToken;
		    		   }
		    		   if( tokenIdx == 3)
		    		   {
		    			   intfStr = localToken;
		    		   }
		    		   if( tokenIdx == 4)
		    		   {
		    			   ddsepStr = localToken;
		    		   }
		    		   if( tokenIdx == 5)
		    		   {
		    			   maskStr = localToken;
		    		   }
		    		   if( tokenIdx == 7)
		    		   {
		    			   statusStr = localToken;
		    		   }
		    		   if( tokenIdx == 8)
		    		   {
		    			   distStr = localToken;
		    		   }
		    		   tokenIdx++;
		    	   }
		    	   
		    	   
		    	   String nsipDDName = null;
		    	   ArrayList attrNames = new ArrayList();
                   // Fields missing from a short line stay empty, so the descriptor can hold empty
                   // parts.
                   nsipDDName = (String) ( ipStr + fieldSep + intfStr + fieldSep + maskStr) ;
                   if( nsipDDName != null) 
                   {
                      attrNames.add(nsipDDName);
                      ddHash.put( ddsepStr , attrNames);
                   }

	               double status = -5;
	                
	                double isActive = getDoubleValue( distStr  );
	                // Status maps to a 20-100 scale: DEAD 20, BAD 40, pending states 60, inactive
	                // states 80, GOOD or READY_ACTIVE 100. Any other text, or empty text, gives
	                // -5.
	                if( statusStr != null && statusStr.trim().length() > 0 )
	                {
	                	if( statusStr.equalsIgnoreCase("DEAD") )
	                		status = 20;
	                	else if( statusStr.equalsIgnoreCase("BAD") )
	                		status = 40;
	                	else if( statusStr.equalsIgnoreCase("PENDING") || statusStr.equalsIgnoreCase("REPLY_PENDING") )
	                		status = 60;	                		
	                	else if( statusStr.equalsIgnoreCase("INACTIVE") || statusStr.equalsIgnoreCase("READY_INACTIVE") )
	                		status = 80;	                	
	                	else if( statusStr.equalsIgnoreCase("GOOD") || statusStr.equalsIgnoreCase("READY_ACTIVE"))
	                		status = 100;
	                	
	                	else
	                		status = -5;
	                }
	                
	                // Positive values are divided by 1000, so 1500 becomes 1.5; -5 and 0 pass
	                // through unchanged.
	                if( isActive > 0 ) 
	                	isActive = isActive / 1000;
	                
	                ArrayList measures = new ArrayList();
	                measures.add(new Double( status ));
	                measures.add(new Double( isActive));
	                 	                
	                System.out.println(entity+" Info :"+ddsepStr+" MeasureList :"+measures);
	                // The measure is keyed by the same token used in ddHash, which links the
	                // values to their descriptor.
	                this.addNewMeasure( ddsepStr, measures );
		    	   
			   }
		    	   
			   }		    	   
    		   }
	       
    	   }
           catch (Exception localException)
           {
               logToErrorFile("Exception :", "CtxSDWARPStTest Exception occured in computeMeasures() for " + targetHost, localException.toString());
           }
       }

       /**
        * Returns -5 for null, blank, "-", "N/A", or text that Double.parseDouble rejects; parse
        * failures are also logged.
        */
       private double getDoubleValue( String val )
       {
    	   double retVal = -5;
    	   
           try
           {
	           if( val != null && val.trim().length() > 0 && !val.equals("-") && !val.equalsIgnoreCase("N/A") )
	          	  retVal = Double.parseDouble(val);
           }
           catch( Exception e )
           {
               logToErrorFile("Exception :", "CtxSDWClassStTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
               retVal = -5;
           }
    	   
         return retVal;
    	   
       }

       public static void main(String[] paramArrayOfString)
       {
           // computeMeasures never reads its argument, so an empty table is enough to run one
           // collection.
           new CtxSDWARPStTest(paramArrayOfString).computeMeasures(new Hashtable());
       }

   }
