/*
 * Reports HTTP port measures per instance exactly as getPortHTTPData returns them.
 * debugComputeMeasures runs setData, then passes each instance name and measure list to
 * addNewMeasure when debugging is off, and only prints when it is on. main decrypts the value
 * after -password and runs one printing-only pass.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidPortHTTPTest_cf extends QpidConfigBase
{
    public QpidPortHTTPTest_cf( String args[] )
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
               // Inherited params with debugging off; exceptions are printed and not rethrown.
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
          Hashtable htPortHTTPData = new Hashtable();
          // For setting the values to Qpid Hashtable...
          try
          {
              // A setData failure is logged, and the HTTP port table is still fetched.
              setData();
          }
          catch(Exception e)
          {
              e.printStackTrace();
              printOutStackTrace(fname + " Exception occured in setData()", e);
          }
          htPortHTTPData = getPortHTTPData();
           printOut(fname + "portHashtable :" + htPortHTTPData);
          // When isHashtableNull flags the table, nothing is added, not even defaults; the pass
          // only logs.
          if((!isHashtableNull( htPortHTTPData)))
          {
              Enumeration keys = htPortHTTPData.keys();
              String instance = "";
              if ( keys != null && keys.hasMoreElements() )
              {

                  while (keys != null && keys.hasMoreElements())
                  {
                       // Each key must be a String and each value an ArrayList, or a
                       // ClassCastException ends the pass.
                       instance = ( String ) keys.nextElement();
                       alMeasureList = ( ArrayList) htPortHTTPData.get(instance);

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
            printOut(fname + " Measures for the QpidPort test is null or not available");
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
                        // A -password with no following value throws
                        // ArrayIndexOutOfBoundsException; only the first is decrypted, cut at
                        // "~EG~", and written back into args.
                        int n = i + 1;
                        String pd = EgCrypt.decrypt(args[n]);
                        if(pd.indexOf("~EG~") != -1)
                        pd = pd.substring(0, pd.indexOf("~EG~"));
                        args[n] = pd;
                        break;
                   }
             }
          }

         QpidPortHTTPTest_cf HTTPtest = new QpidPortHTTPTest_cf( args );
         Hashtable hashtable = new Hashtable();
         // With this flag on, lists are printed and addNewMeasure is skipped.
         boolean debuggingFlag = true;

         //Calling the debugComputeMeasures() method
         HTTPtest.debugComputeMeasures(hashtable,debuggingFlag);
   }
}
