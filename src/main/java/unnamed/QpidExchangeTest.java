/*
 * Reports exchange measures per instance, with four values turned into changes between successive
 * samples. debugComputeMeasures calls setData, reads getExchangeData, and has getDiffMeasureHT
 * combine that table with the sample saved in previousExchangeHT. The diffed lists go to
 * addNewMeasure one instance at a time. getDiffMeasureHT saves each new sample as the baseline for
 * the next call, so the object must be reused across calls. When data is missing nothing is added;
 * that case only logs.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidExchangeTest extends QpidBase
{
    /**
     * Previous raw sample per instance; starts as an empty table.
     */
    private Hashtable previousExchangeHT = new Hashtable();
    public QpidExchangeTest( String args[] )
    {
        super(args);
        String fname = methodNameTemplate("Constructor");
        printOut(fname + "Entered into Constructor");
    } // end of constructor.
    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            // Exceptions, including bad casts or short lists in the diff, are printed and
            // swallowed.
            debugComputeMeasures(params,false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void debugComputeMeasures(Hashtable hashtable , boolean debuggingFlag)
    {
        String fname = methodNameTemplate("debugComputeMeasures");
        ArrayList alMeasureList = new ArrayList();
        Hashtable htExchangeData = new Hashtable();
        // For setting the values to Qpid Hashtable...
        try
        {
            setData();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            printOutStackTrace(fname + " Exception occured in setData()", e);
        }
        htExchangeData = getExchangeData();
        printOut(fname + "exchangeHT :" + htExchangeData);
        if((!isHashtableNull( htExchangeData)))
        {
        	// Instances missing from the baseline are dropped from the returned table until they
        	// have appeared in two samples.
        	Hashtable currentHT = getDiffMeasureHT(htExchangeData,previousExchangeHT);
        	if(!isHashtableNull(currentHT))
            {
	            Enumeration keys = currentHT.keys();
	            String instance = "";
	            if ( keys != null && keys.hasMoreElements() )
	            {
	                    while (keys != null && keys.hasMoreElements())
	                  {
	                                   // Instance Name of the MO's
	                       instance = ( String ) keys.nextElement();
	                       // Measure List of the MO's
	                       alMeasureList = ( ArrayList) currentHT.get(instance);
	                       // With debugging on nothing is added, but getDiffMeasureHT has already
	                       // moved the baseline forward.
	                       if(!debuggingFlag)
	                       {
	                       addNewMeasure(instance,alMeasureList);
	                       }
	                       printOut(fname + " info :"+instance+" : MeasureArrayList :"+alMeasureList);
	                   }
	            }
		
	      }
            else
             {
            	 printOut(fname + " Measures from the Diff is null, QpidExchange test ");
            	 
             }
        }
        else
        {
            printOut(fname + " Measures for the QpidExchange test is null or not available");
        }
    }

    public Hashtable getDiffMeasureHT(Hashtable currentHT,Hashtable previousHT )
	{	
	    String fname = methodNameTemplate("getDiffMeasureHT");		    	   
	    Hashtable diffMeasureHT = new Hashtable();
	    ArrayList alDiffList = new ArrayList();
	    ArrayList pllue = new ArrayList();
	   	 
	   	if(!isHashtableNull(currentHT))
	    {	
	    	//For the first Time Taking the previousHT as null value
	    	if(isHashtableNull(previousHT))
  	    	{
  	    	    printOut(fname+"currentHT       :"+currentHT);
  	    	    printOut(fname+"previousHT      :"+previousHT);
  	    	    printOut(fname+"diffMeasureHT   :"+diffMeasureHT);
  	    	    previousExchangeHT=currentHT;
  	    	    return currentHT;
  	    	}
	        
			Enumeration keys = currentHT.keys();
			String instance = null;
				while ( keys.hasMoreElements() )
				{
				      // Instance Name of the Exchange MO
				      instance = ( String ) keys.nextElement();
				      // Current List of the Measure values for that MO instance
				      pllue = (ArrayList)currentHT.get(instance);
				      // Current List of the Measure values for that MO instance from PrevHT
				      ArrayList cllue = (ArrayList)previousHT.get(instance);
				      double difference= -5;
					  if(!isArrayListNull(pllue) && !isArrayListNull(cllue))
					  {
				          alDiffList = new ArrayList();
				          int plueSize = pllue.size();
				          for(int i=0; i<plueSize; i++)
				            {
				               double dPlue = 0;
				               // Indexes 2 through 5 are diffed and the rest copied; e.g. current
				               // [1, 2, 9, 8, 7, 6] against previous [1, 2, 4, 8, 3, 6] yields [1,
				               // 2, diffMeasures(9, 4), diffMeasures(8, 8), diffMeasures(7, 3),
				               // diffMeasures(6, 6)]. A baseline list shorter than the current one
				               // throws IndexOutOfBoundsException.
				               if(i == 2 || i == 3 ||i == 4  || i == 5)
				               {
				                 	 difference = diffMeasures((Double)pllue.get(i),(Double)cllue.get(i));
				                     dPlue = difference;

				               }
				               else
				               {
				                    dPlue = ((Double)pllue.get(i)).doubleValue();
				             	}
				                alDiffList.add(new Double(dPlue));
				              }
					            diffMeasureHT.put(instance,alDiffList);			                
					  }
			  }
			printOut(fname+"previousHT      :"+previousHT);
			printOut(fname+"currentHT       :"+currentHT);
			printOut(fname+"diffMeasureHT   :"+diffMeasureHT);
			// Skipped when the loop throws, so the older baseline survives a failed pass.
			previousExchangeHT=currentHT;
	    }
	    return diffMeasureHT;
     }
    // Method For the debugging...............................................//

    public static void main( String args[] )
    {
         if(args!= null && args.length > 0)
         {
            for(int i = 0; i < args.length; ++i)
            {
                String cmd = args[i];
                if(cmd.equalsIgnoreCase("-password"))
                {
                    // -password must have a value after it; the decrypted text, cut at the "~EG~"
                    // marker, replaces it in args, and only the first flag is handled.
                    int n = i + 1;
                    String pd = EgCrypt.decrypt(args[n]);
                    if(pd.indexOf("~EG~") != -1)
                        pd = pd.substring(0, pd.indexOf("~EG~"));
                    args[n] = pd;
                    break;
                }
            }
         }

        QpidExchangeTest Exchangetest = new QpidExchangeTest( args );
        Hashtable hashtable = new Hashtable();
        boolean debuggingFlag = true;

        //Calling the debugComputeMeasures() method
        Exchangetest.debugComputeMeasures(hashtable,debuggingFlag);

    }

}
