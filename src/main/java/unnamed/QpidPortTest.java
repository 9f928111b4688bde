package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 *Implementation of DebugComputeMeasures for the Qpid Test.
*/
public class QpidPortTest extends QpidBase {

    /**
     * Replaced on every run by the "DDMetrics" table; QpidPortTest_DD reads it after a run, so it
     * holds only the latest run's lines.
     */
    public Hashtable ddPortHT = new Hashtable();
	/**
	 * Starts empty so the first run takes the no-baseline path and reports raw values.
	 */
	private Hashtable previousPortHT = new Hashtable();


    public QpidPortTest(String argv[])
    {

        super(argv);
        String methodNameTemplate= methodNameTemplate("Constructor");
        printOut(methodNameTemplate + "Entered into Constructor");

    }


   @Override
   public void freeTest()
   {
        // Drops the DD lines between runs; previousPortHT is left alone so differencing still has
        // its baseline.
        ddPortHT =  new Hashtable();
    }


    //Delegates to the debug method with the test parameters
    @Override
    public void computeMeasures(Hashtable params)
    {
         try
         {
            // Passes the field this.params rather than the argument, and debugFlag false so
            // measures are really added.
            debugComputeMeasures(this.params,false);
         }
         catch(Exception ex)
         {
            // Any failure is only printed, so one bad run does not stop the caller.
            ex.printStackTrace();
         }
    }


 /*Collects the port measures and adds one measure per key; with debugFlag set they are only printed.*/
    public void debugComputeMeasures(Hashtable params, boolean debugFlag)
    {

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");

        ArrayList portMeasureList = new ArrayList();
        Hashtable currentPortHT = new Hashtable();
        Hashtable diffPortHT = new Hashtable();
        Hashtable portHashtable =  new Hashtable();

	    try{
		    // A failure here is logged but the run still goes on to read port data, which may then
		    // be stale or empty.
		    setData(); // setting the values via the parent's setData()
	    }
	    catch(Exception ex){
		ex.printStackTrace(); //prints exception Stack Trace on the console
		printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	    }

	    /*<port> section*/
        portHashtable =  getPortData();
        printOut(methodNameTemplate + "portHashtable :"+portHashtable);
  	   	// The port data carries two tables: "performanceMetrics" for measures and "DDMetrics" for
  	   	// the detailed-diagnosis lines.
  	   	currentPortHT =   (Hashtable)portHashtable.get("performanceMetrics");
        // Set before the null check, so ddPortHT can become null if the port data has no
        // "DDMetrics" entry.
        ddPortHT =      (Hashtable)portHashtable.get("DDMetrics");

     	if(!isHashtableNull(currentPortHT))
        {

            // On the first run this returns the current table itself and stores it as the
            // baseline, so raw values are reported once.
            diffPortHT = getDiffMeasureHT(currentPortHT,previousPortHT);

            if(!isHashtableNull(diffPortHT))
            {
                Enumeration keys = diffPortHT.keys();
                String key = null;

                // Keys come from the diff table, so keys missing from the previous snapshot are
                // not reported this run.
                if(keys != null && keys.hasMoreElements())
                {
                    while(keys != null && keys.hasMoreElements())
                    {
                        key = (String)keys.nextElement();
                        portMeasureList = (ArrayList)diffPortHT.get(key);
                        if(!debugFlag)
                        {
                            // In debug mode nothing is added; measures are only printed.
                            addNewMeasure(key,portMeasureList);
                        }
                		printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+portMeasureList);
                    }
                }
            }
            else{

                printOut(methodNameTemplate + " Measures from the Diff is null, QpidPort test ");
            }

        }
        else
        {
            printOut(methodNameTemplate + " Measures for the QpidPort test is null or not available");
        }


        return ;
        }


        /**
        *This method will take the current Hashtable and previous Hashtable
        *compute the difference between the values of each key and then returns the
        *new Hashtable containing the key and the difference between the values
        */
        public Hashtable getDiffMeasureHT(Hashtable currentHT,Hashtable previousHT)
        {
            String methodNameTemplate = methodNameTemplate("getDiffMeasureHT");
            Hashtable diffMeasureHT = new Hashtable();
            ArrayList previousList = new ArrayList();
            ArrayList currentList = new ArrayList();
            ArrayList diffList = new ArrayList();
            int size = 0;
            // -5 is the starting value; every path that adds a value overwrites it first.
            double value = -5;


            if(!isHashtableNull(currentHT))
            {

                // With no baseline there is nothing to subtract, so the current table is returned
                // unchanged and becomes the baseline.
                if(isHashtableNull(previousHT))
                {
                    //initilize previous Hashtable and return the current Hashtable

                    printOut(methodNameTemplate+"currentHT       :"+currentHT);
                    printOut(methodNameTemplate+"previousHT      :"+previousHT);
                    printOut(methodNameTemplate+"diffMeasureHT   :"+diffMeasureHT);
                    // Set before returning so the next run has a baseline.
                    previousPortHT = currentHT;
                    return currentHT;
                }
                else
                {
                    //calculate the diff measure and return the new Hashtable

                    Enumeration keys = currentHT.keys();
                    String key = null;

                    while(keys.hasMoreElements())
                    {
                        key = (String)keys.nextElement();

                        currentList = (ArrayList)currentHT.get(key);
                        // A key present now but absent from the previous snapshot gives null here
                        // and is left out of the result.
                        previousList = (ArrayList)previousHT.get(key);

                        value = -5;

                        if(!isArrayListNull(currentList) && !isArrayListNull(previousList))
                        {
                            diffList = new ArrayList();
                            // The loop uses the current list's size, so the previous list must be
                            // at least as long or get(i) fails.
                            size = currentList.size();

                            for(int i =0; i < size; i++)
                            {
                                // Only index 2 is differenced; the rest are passed through as
                                // current values. For example, current [1,2,10] and previous
                                // [1,2,4] give [1,2,diffMeasures(10,4)].
                                if( i == 2 ) // only index 2 is reported as a difference
                                {
                                    value = diffMeasures(((Double)currentList.get(i)).doubleValue(),((Double)previousList.get(i)).doubleValue());
                                }
                                else
                                {
                                    value = ((Double)currentList.get(i)).doubleValue();
                                }
                                diffList.add(new Double(value));

                            }

                            diffMeasureHT.put(key,diffList);

                        }
                    }

                }

                printOut(methodNameTemplate+"previousHT      :"+previousHT);
                printOut(methodNameTemplate+"currentHT       :"+currentHT);
                printOut(methodNameTemplate+"diffMeasureHT   :"+diffMeasureHT);

                //assinging current Hashtable to previous Hashtable, which will be used in the next run
                previousPortHT = currentHT;

            }
                // An empty current table returns an empty table and leaves the baseline unchanged.
                return diffMeasureHT;

        }//end  of the mtehod , getDiffMeasureHT()

    public static void main(String argv[])
    {
        for(int i=0; i<argv.length;i++){
	         	// The value after "-password" is decrypted in place before the arguments reach the
	         	// constructor; only the first occurrence is handled.
	         	if(argv[i].equalsIgnoreCase("-password")){
	         	   // Password is encrypted;  need to decrypt here
	         	   String encrypted = argv[i+1];
	         	   // Everything from "~EG~" on is cut off the decrypted text.
	         	   String decrypted = EgCrypt.decrypt(encrypted);
	         	   if(decrypted.indexOf("~EG~")!=-1)
	         	   		decrypted = decrypted.substring(0,decrypted.indexOf("~EG~"));
	         	   argv[i+1]=decrypted;
	         	 	break;
	       		}
         }
	       QpidPortTest thisObj = new QpidPortTest(argv);

    	// Runs once in debug mode, so measures are printed but not added.
    	thisObj.debugComputeMeasures(new Hashtable(),true);


    }

}
