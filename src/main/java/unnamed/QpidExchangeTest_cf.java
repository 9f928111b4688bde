/*
 * Reports exchange measures per instance as getExchangeData returns them, without diffing. After
 * setData runs, debugComputeMeasures walks the table and passes each instance name and measure
 * list to addNewMeasure, unless debugging is on, in which case it only prints. main decrypts the
 * -password value and runs one pass in that printing-only mode.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidExchangeTest_cf extends QpidConfigBase
{
    public QpidExchangeTest_cf( String args[] )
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
            // Uses the inherited params with debugging off; exceptions are printed and swallowed.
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
               // A setData failure is logged and getExchangeData is still called.
               setData();
            }
           catch(Exception e)
            {
               e.printStackTrace();
               printOutStackTrace(fname + " Exception occured in setData()", e);
            }

           htExchangeData = getExchangeData();
           printOut(fname + "exchangeHT :" + htExchangeData);


          // When isHashtableNull flags the table, the pass only logs; no default measures are
          // added.
          if((!isHashtableNull( htExchangeData)))
          {
              Enumeration keys = htExchangeData.keys();
              String instance = "";
              if ( keys != null && keys.hasMoreElements() )
              {
                  while (keys != null && keys.hasMoreElements())
                  {
                       // Keys must be Strings and values ArrayLists, or the casts throw and the
                       // pass ends in computeMeasures' catch.
                       instance = ( String ) keys.nextElement();
                       alMeasureList = ( ArrayList) htExchangeData.get(instance);
                       if(!debuggingFlag)
                       {
                          addNewMeasure(instance,alMeasureList);

                       }
                    printOut(fname + " info :"+instance+" : MeasureArrayList :"+alMeasureList);


                  } // end of while inner loop

              } // end of if
          }


          else
          {
              printOut(fname + " Measures for the QpidExchange test is null or not available");
          }



        }
        public static void main( String args[] )
        {

             if(args!= null && args.length > 0)
             {
                for(int i = 0; i < args.length; ++i)
                {
                    String cmd = args[i];
                    if(cmd.equalsIgnoreCase("-password"))
                    {
                        // A trailing -password with no value throws
                        // ArrayIndexOutOfBoundsException; only the first flag is decrypted and cut
                        // at "~EG~".
                        int n = i + 1;
                        String pd = EgCrypt.decrypt(args[n]);
                        if(pd.indexOf("~EG~") != -1)
                            pd = pd.substring(0, pd.indexOf("~EG~"));
                        args[n] = pd;
                        break;
                    }
                }
             }

            QpidExchangeTest_cf Exchangetest = new QpidExchangeTest_cf( args );
            Hashtable hashtable = new Hashtable();
            // Debugging on: each instance is printed, none is added.
            boolean debuggingFlag = true;

            //Calling the debugComputeMeasures() method
            Exchangetest.debugComputeMeasures(hashtable,debuggingFlag);

    }
}
