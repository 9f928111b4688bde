package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 *Implementation of DebugComputeMeasures for the Qpid Test.
*/
public class QpidQueueTest extends QpidBase{

	/**
	 * Starts empty so the first run reports raw values and sets the baseline.
	 */
	public Hashtable previousQueueHT = new Hashtable();


	 public QpidQueueTest(String argv[]){

        super(argv);
        String methodNameTemplate= methodNameTemplate("Constructor");
        printOut(methodNameTemplate + "Entered into Constructor");

    }

    //Delegates to the debug method with the test parameters
    @Override
    public void computeMeasures(Hashtable params){
         try{
            // Uses the field this.params, not the argument.
            debugComputeMeasures(this.params,false);
         }catch(Exception ex){
            ex.printStackTrace();
         }

    }
 /*Collects the queue measures and adds one measure per key; with debugFlag set they are only printed.*/
    public void debugComputeMeasures(Hashtable params, boolean debugFlag){

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");
        // Only assigned when the queue table is not null.
        Hashtable diffQueueMeasureHT;

        ArrayList queueMeasureList = new ArrayList();
        ArrayList diffQueueList = new ArrayList();

        Hashtable queueHashtable = new Hashtable();
        Hashtable currentQueueHT = new Hashtable();

       try{
		    setData(); // setting the values via the parent's setData()
	    }
	    catch(Exception ex){
		    ex.printStackTrace(); //prints exception Stack Trace on the console
		    printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	    }

       	queueHashtable  =   getQueueData();
	    printOut(methodNameTemplate + "queueHashtable :"+queueHashtable);

        // With no queue data, one default measure list of 27 values is added without a key in
        // place of per-queue measures.
        if(!isHashtableNull(queueHashtable)){


		    // The first run returns the current table itself, so raw values go out once and are
		    // not differenced.
		    diffQueueMeasureHT = getDiffMeasureHT(queueHashtable,previousQueueHT);

            if(!isHashtableNull(diffQueueMeasureHT)){

                Enumeration keys = diffQueueMeasureHT.keys();
                String key = null;

      			// Keys missing from the previous snapshot are left out of the diff and so not
      			// reported this run.
      			if(keys != null && keys.hasMoreElements()){

                    while(keys != null && keys.hasMoreElements()){

                        key = (String)keys.nextElement();
                        queueMeasureList = (ArrayList)diffQueueMeasureHT.get(key);

                        if(!debugFlag)
                            addNewMeasure(key,queueMeasureList);

                    	printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+queueMeasureList);
                    }

                }
            }
            else
            {
                    printOut(methodNameTemplate + "Measures from the Diff is null,QpidQueue test");
            }
        }
        else {
            /* queueHashtable is null so making defualt value*/
            queueMeasureList = setDefaultValue(27);
            if(!debugFlag)
                 addNewMeasure(queueMeasureList);
            printOut(methodNameTemplate + "No Data for QpidQueue test, Assinging default values ,Measure list :"+queueMeasureList);
        }
    }

    /**
     *This method will take the current Hashtable and previous Hashtable
     * compute the difference between the values of each key and then returns the
     * new Hashtable containing the key and the difference between the values
    */

    public Hashtable getDiffMeasureHT(Hashtable currentHT,Hashtable previousHT){ //return Hashtable containing keys

        String methodNameTemplate = methodNameTemplate("getDiffMeasureHT");
        Hashtable diffMeasureHT = new Hashtable();
        ArrayList previousList = new ArrayList();
        ArrayList currentList = new ArrayList();
        ArrayList diffList = new ArrayList();
        int size = 0;
        double value = -5;


        if(!isHashtableNull(currentHT)){

            if(isHashtableNull(previousHT)){
                    //initilize previous Hashtable and return the current Hashtable

                    printOut(methodNameTemplate+"currentHT       :"+currentHT);
                    printOut(methodNameTemplate+"previousHT      :"+previousHT);
                    printOut(methodNameTemplate+"diffMeasureHT   :"+diffMeasureHT);
	                previousQueueHT = currentHT;
                    return currentHT;
            }
            else {
                    //calculate the diff measure and return the new Hashtable

                Enumeration keys = currentHT.keys();
                String key = null;

                while(keys.hasMoreElements()){
                    key = (String)keys.nextElement();

                    currentList = (ArrayList)currentHT.get(key);
                    // A queue new in this run has no previous list and is dropped from the result
                    // until the next run.
                    previousList = (ArrayList)previousHT.get(key);

                    // -5 is only a starting value and is always overwritten before it is added.
                    value = -5;

                    if(!isArrayListNull(currentList) && !isArrayListNull(previousList)){
                        diffList = new ArrayList();
                        // The previous list must be at least as long as the current one, or get(i)
                        // fails.
                        size = currentList.size();

                        for(int i =0; i < size; i++){
                    	    // These twelve indexes are differenced; every other index passes the
                    	    // current value through.
                    	    if( i == 9 || i == 10 || i == 11 || i == 12 || i == 17 || i == 18 || i== 19 || i == 20 || i == 21 || i ==22 || i == 23 || i==24 )
                            {
                                value = diffMeasures(((Double)currentList.get(i)).doubleValue() ,((Double)previousList.get(i)).doubleValue());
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
        	// Updated after diffing so the next run compares against this snapshot; an empty
        	// current table keeps the old baseline.
        	previousQueueHT = currentHT;  //assinging current Hashtable to previous Hashtable, which will be used in the next run
	    }

      return diffMeasureHT;

    }//end  of the method , getDiffMeasureHT()


    public static void main(String argv[])
    {
        for(int i=0; i<argv.length;i++){
	         	// Decrypts the value after the first "-password" in place; a trailing "-password"
	         	// with no value throws.
	         	if(argv[i].equalsIgnoreCase("-password")){
	         	   // Password is encrypted;  need to decrypt here
	         	   String encrypted = argv[i+1];
	         	   String decrypted = EgCrypt.decrypt(encrypted);
	         	   // Drops everything from "~EG~" on.
	         	   if(decrypted.indexOf("~EG~")!=-1)
	         	   		decrypted = decrypted.substring(0,decrypted.indexOf("~EG~"));
	         	   argv[i+1]=decrypted;
	         	 	break;
	       		}
         }
	     QpidQueueTest thisObj = new QpidQueueTest(argv);
    	 // Runs once in debug mode: measures are printed, not added.
    	 thisObj.debugComputeMeasures(new Hashtable(),true);
    }

}
