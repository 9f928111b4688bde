package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 * Implementation of DebugComputeMeasures for the QpidQueue Test.
 */

public class QpidQueueTest_cf extends QpidConfigBase{

    public QpidQueueTest_cf(String argv[]){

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
         }
         catch(Exception ex){
            ex.printStackTrace();
         }
    }

 /*Collects the queue configuration measures and adds one measure per key; with debugFlag set they are only printed.*/
    public void debugComputeMeasures(Hashtable params, boolean debugFlag){

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");
       	ArrayList queueConfigMeasureList = new ArrayList();
        Hashtable queueHashtable = new Hashtable();

        try{
	    // A failure is logged and queue data is still read.
	    setData(); // setting the values via the parent's setData()
	    }
	    catch(Exception ex){
		    ex.printStackTrace(); //prints exception Stack Trace on the console
		    printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	    }

        /*<queue> section*/
      	queueHashtable  =   getQueueData();
	    printOut(methodNameTemplate + "queueHashtable :"+queueHashtable);

	// With no data nothing is added, unlike QpidQueueTest, which adds defaults.
	if(!isHashtableNull(queueHashtable)){

                Enumeration keys = queueHashtable.keys();
                String key = null;

      			if(keys != null && keys.hasMoreElements()){

                    while(keys != null && keys.hasMoreElements()){

                        key = (String)keys.nextElement();
                        queueConfigMeasureList = (ArrayList)queueHashtable.get(key);

                        // In debug mode values are only printed.
                        if(!debugFlag)
                            addNewMeasure(key,queueConfigMeasureList);

                    	printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+queueConfigMeasureList);
                    }

                }
        }
        else {

		printOut(methodNameTemplate + "No Data for QpidQueue test ");
        }

    }

    public static void main(String argv[])
    {
        for(int i=0; i<argv.length;i++)
		{
	         	// The first "-password" value is decrypted in place before the constructor sees
	         	// the arguments.
	         	if(argv[i].equalsIgnoreCase("-password"))
		 		{
	         	   	// Password is encrypted;  need to decrypt here
	         	   	String encrypted = argv[i+1];
	         	   	String decrypted = EgCrypt.decrypt(encrypted);
	         	   	// The text from "~EG~" on is removed.
	         	   	if(decrypted.indexOf("~EG~")!=-1)
	         	   		decrypted = decrypted.substring(0,decrypted.indexOf("~EG~"));
	         	   	argv[i+1]=decrypted;
	         	 	break;
	       		}
        }
	    QpidQueueTest_cf thisObj = new QpidQueueTest_cf(argv);
    	// Debug run: prints the measures without adding them.
    	thisObj.debugComputeMeasures(new Hashtable(),true);


    }

}
