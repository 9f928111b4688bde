/*
 * Reports connection measures, one set per managed-object instance, from the table that the
 * inherited getConnectionData returns after setData runs. computeMeasures hands off to
 * debugComputeMeasures, which walks that table and passes each instance name with its measure list
 * to addNewMeasure. main runs the same path standalone: it decrypts the value after -password and
 * calls debugComputeMeasures with debugging on, so measures are only printed, never added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidConnectTest_cf extends QpidConfigBase
{

    public QpidConnectTest_cf( String args[] )
    {

        super(args);
        String fname = methodNameTemplate("Constructor");
         printOut(fname + "Entered into Constructor");

     }

     // we are extending all cf classes of Qpid with QpidConfigBase
     // This is common file for cfs.

     @Override
     public void computeMeasures(Hashtable hashtable)
     {
         // Runs with the inherited params table and debugging off, so every instance's measures
         // are added.
         debugComputeMeasures(params,false);
     }

     public void debugComputeMeasures(Hashtable hashtable, boolean debuggingFlag)
     {
          String fname = methodNameTemplate("debugComputeMeasures");
          ArrayList alMeasureList = new ArrayList();
          Hashtable htConnectionData = new Hashtable();

          // For setting the values to connection  Hashtable...
           try
           {
                // A failure in setData is only logged; getConnectionData is still read afterwards.
                setData();
           }

           catch(Exception e)
           {

               e.printStackTrace();
               printOutStackTrace(fname + " Exception occured in setData()", e);
           }
            htConnectionData = getConnectionData();
               //Connection Measures from the Hashtable..............................
               printOut(fname + "connectionHashtable :" + htConnectionData);

               if((!isHashtableNull( htConnectionData)))
               {
                   Enumeration keys = htConnectionData.keys();
                   String instance = "";

                   if ( keys != null && keys.hasMoreElements() )
                   {
                       while (keys != null && keys.hasMoreElements())
                       {
                           // Instance Name of the MO's
                           instance = ( String ) keys.nextElement();
                           // Measure List of the MO's
                           alMeasureList = ( ArrayList) htConnectionData.get(instance);

                           // With debuggingFlag true the list is printed but never added as a
                           // measure.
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
                   printOut(fname + "No Data for QpidConnection test");
               }
       }

       //Method For the debugging...............................................
       public static void main( String args[] )
       {

           if(args!= null && args.length > 0)
           {
               for(int i = 0; i < args.length; ++i)
               {
	                   String cmd = args[i];
	                   if(cmd.equalsIgnoreCase("-password"))
	                   {
	                       // -password must be followed by a value; when it is the last argument,
	                       // args[n] throws ArrayIndexOutOfBoundsException.
	                       int n = i + 1;
	                       String pd = EgCrypt.decrypt(args[n]);
	                       // Everything from the "~EG~" marker on is cut, e.g. "abc~EG~xyz"
	                       // becomes "abc"; a value without the marker is kept whole.
	                       if(pd.indexOf("~EG~") != -1)
	                           pd = pd.substring(0, pd.indexOf("~EG~"));
	                       args[n] = pd;
	                       // Only the first -password is handled, and its decrypted value replaces
	                       // the argument in place so the constructor receives it.
	                       break;
	                   }
               }
           }
           QpidConnectTest_cf Connectiontest = new QpidConnectTest_cf(args);
           Hashtable hashtable = new Hashtable();
           boolean debuggingFlag = true;

           //Calling the debugComputeMeasures() method
           Connectiontest.debugComputeMeasures(hashtable,debuggingFlag);

       }
}
