/*
 * Reports consumer measures per instance, turning two of the values into changes between
 * successive samples. Each debugComputeMeasures call runs setData, reads getConsumerData, and
 * passes that table with the sample held in previousConsumerHL to getDiffMeasureHT. That method
 * swaps in the diffed values and stores the new sample as the next baseline. The resulting lists
 * go to addNewMeasure per instance; when no consumer data is available, a default list of five
 * values is added instead. The baseline lives in the object, so the same instance must be reused
 * for diffs to span consecutive samples.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

	public class QpidConsumerTest extends QpidBase
	{
	    /**
	     * Last raw sample keyed by instance, replaced by the current table after each diff pass
	     * that runs to the end.
	     */
	    private Hashtable previousConsumerHL = new Hashtable();
	    public QpidConsumerTest( String args[] ) 
	    {
	        super(args);
	        String fname = methodNameTemplate("Constructor");
	        printOut(fname + "Entered into Constructor");
	
	    }
	
	
	    @Override
	    public void computeMeasures(Hashtable hashtable)
	    {
	
	        try
	        {
	            // Any exception from the pass, such as a failed cast or index inside the diff, is
	            // printed and not rethrown.
	            debugComputeMeasures(params,false);
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	    } //end of compute meaures method.
	   
	    public void debugComputeMeasures(Hashtable hashtable , boolean debuggingFlag)
	    {
	        String fname = methodNameTemplate("debugComputeMeasures");
	        ArrayList alMeasureList = new ArrayList();
	        Hashtable htConsumerData = new Hashtable();
	
	        // For setting the values to Consumer  Hashtable...
	        try
	        {
	            setData();
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	            printOutStackTrace(fname + " Exception occured in setData()", e);
	        }
	        htConsumerData = getConsumerData();
	        printOut(fname + "consumerHashtable :" + htConsumerData);
	        if(!isHashtableNull(htConsumerData))
	        {
	        	// The returned table holds only instances present in both samples, so a newly seen
	        	// instance is reported from the next call on.
	        	Hashtable currentHT = getDiffMeasureHT(htConsumerData,previousConsumerHL);
	            //Measures from the Hashtable.
	        	if(!isHashtableNull(currentHT))
	            {	            	
		            Enumeration keys = currentHT.keys();
		            String instance = "";
		
		            if ( keys != null && keys.hasMoreElements() )
		            {
		                //Checking whether the key object is having the data or not
		                while (keys != null && keys.hasMoreElements())
		                {
		                    // Instance Name of the MO's
		                    instance = ( String ) keys.nextElement();
		                    // Measure List of the MO's
		                    alMeasureList = ( ArrayList) currentHT.get(instance);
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
	               printOut(fname + "Measures from the Diff is null, QpidConsumer test");
	            }
	        } //end if
	        else
	        {  
	        	
	        	// Default list of five values, added without an instance name when debugging is
	        	// off.
	        	alMeasureList = setDefaultValue(5);
			    if(!debuggingFlag)
			    {
			    	addNewMeasure(alMeasureList);
			    }
			    printOut(fname+"No Data for QpidConsumer test, Assinging default values ,Measure list :"+alMeasureList);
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
    	    	// Stores a reference to the passed table, not a copy.
    	    	previousConsumerHL=currentHT;
    	    	return currentHT;
    	    }
        
				    Enumeration keys = currentHT.keys();
				    String instance = null;
				    while ( keys.hasMoreElements() )
				    {	
				        // Instance Name of the Consumer MO
				        instance = ( String ) keys.nextElement();
				        // Current List of the Measure values for that MO instance
				        pllue = (ArrayList)currentHT.get(instance);
				        // Current List of the Measure values for that MO instance from PrevHT
				        ArrayList cllue = (ArrayList)previousHT.get(instance);
				        
				        double difference= -5;
				        // An instance missing from the baseline, or whose list isArrayListNull
				        // flags, is left out of the result.
				        if(!isArrayListNull(pllue) && !isArrayListNull(cllue))
			            {
			                alDiffList = new ArrayList();
			                int plueSize = pllue.size();
			                for(int i=0; i<plueSize; i++)
			                {
			                    double dPlue = 0;
			                    // Only indexes 1 and 2 are diffed; e.g. current [4, 10, 7] against
			                    // previous [3, 6, 5] gives [4, diffMeasures(10, 6),
			                    // diffMeasures(7, 5)]. Values must be Doubles and the previous
			                    // list at least as long as the current one, or a
			                    // ClassCastException or IndexOutOfBoundsException ends the pass.
			                    if(i == 1 || i == 2 )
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
		    // Reached only after every instance is processed, so a pass that throws leaves the old
		    // baseline in place for the next call.
		    previousConsumerHL=currentHT;
		    }
		    return diffMeasureHT;
    }

    //Method For the debugging...............................................//

    public static void main( String args[] )
    {
        if(args!= null && args.length > 0)
        {
            for(int i = 0; i < args.length; ++i)
            {
                String cmd = args[i];
                if(cmd.equalsIgnoreCase("-password"))
                {
                    // -password needs a following value; the decrypted text, cut at the "~EG~"
                    // marker, replaces it in args before the constructor reads them.
                    int n = i + 1;
                    String pd = EgCrypt.decrypt(args[n]);
                    if(pd.indexOf("~EG~") != -1)
                        pd = pd.substring(0, pd.indexOf("~EG~"));
                    args[n] = pd;
                    break;
                }
            }
        }

        QpidConsumerTest Consumertest = new QpidConsumerTest( args );
        Hashtable hashtable = new Hashtable();
        // With debugging on, nothing is added, but getDiffMeasureHT still runs and moves the
        // baseline forward.
        boolean debuggingFlag = true;

        //Calling the debugComputeMeasures() method
        Consumertest.debugComputeMeasures(hashtable,debuggingFlag);
    }
}
