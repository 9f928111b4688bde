/*
 * Reports consumer measures per instance exactly as getConsumerData supplies them, with no diffing
 * against earlier samples. debugComputeMeasures runs setData, reads the consumer table, and passes
 * each instance name with its measure list to addNewMeasure. main decrypts the -password value and
 * runs the same pass with debugging on, so it only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidConsumerTest_cf extends QpidConfigBase
{
     public QpidConsumerTest_cf( String args[] )
     {
         super(args);
         String fname = methodNameTemplate("Constructor");
         printOut(fname + "Entered into Constructor");
     } // end of constructor.

     // we are extending all cf classes of Qpid with QpidConfigBase
	 // This is common file for cfs.
    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            // Uses the inherited params with debugging off; exceptions from the pass are printed
            // and not rethrown, so the caller sees a normal return.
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
        Hashtable htConsumerData = new Hashtable();
       
        // For setting the values to Qpid Hashtable...
        try
        {
            // A failed setData is logged and the consumer table is still read.
            setData();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            printOutStackTrace(fname + " Exception occured in setData()", e);
        }
        htConsumerData = getConsumerData();
        printOut(fname + "consumerHashtable :" + htConsumerData);


        // Unlike QpidConsumerTest, an empty table adds no default values here; it only logs.
        if((!isHashtableNull( htConsumerData)))
        {
            Enumeration keys = htConsumerData.keys();
            String instance = "";
            if ( keys != null && keys.hasMoreElements() )
            {
                while (keys != null && keys.hasMoreElements())
                {
                    // Instance Name of the MO's
                    instance = ( String ) keys.nextElement();
                    // Measure List of the MO's
                    alMeasureList = ( ArrayList) htConsumerData.get(instance);
                    // With debuggingFlag true the list is printed but nothing is added.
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
            printOut(fname + "No Data for QpidConsumer test");
        }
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
                    // Needs a value after -password; if the flag is last, args[n] throws
                    // ArrayIndexOutOfBoundsException. Only the first occurrence is decrypted, and
                    // it is cut at "~EG~".
                    int n = i + 1;
                    String pd = EgCrypt.decrypt(args[n]);
                    if(pd.indexOf("~EG~") != -1)
                        pd = pd.substring(0, pd.indexOf("~EG~"));
                    args[n] = pd;
                    break;
                }
            }
        }

        QpidConsumerTest_cf Consumertest = new QpidConsumerTest_cf( args );
        Hashtable hashtable = new Hashtable();
        // Debugging on: each instance's list is printed, none is added.
        boolean debuggingFlag = true;

        //Calling the debugComputeMeasures() method
        Consumertest.debugComputeMeasures(hashtable,debuggingFlag);

    }
}
