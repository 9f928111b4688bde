package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 * Implementation of DebugComputeMeasures for the QpidVirtualHostBDB_HA Test.
*/

public class QpidVHBDBHATest_cf extends QpidConfigBase{

    public QpidVHBDBHATest_cf(String argv[]){

        super(argv);
        String methodNameTemplate= methodNameTemplate("Constructor");
        printOut(methodNameTemplate + "Entered into Constructor");

    }

    //Delegates to the debug method with the test parameters
    @Override
    public void computeMeasures(Hashtable params){
            // No try here, so an exception from debugComputeMeasures reaches the caller, unlike
            // the port and queue tests.
            debugComputeMeasures(this.params,false);
    }

 /*Collects the BDB_HA virtual host measures and adds one measure per key; with debugFlag set they are only printed.*/

    public void debugComputeMeasures(Hashtable params, boolean debugFlag){

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");

        ArrayList vhBDBHAConfigMeasureList = new ArrayList();
        Hashtable vhBDB_HAConfigHashtable = new Hashtable();

        try
	    {
	    	// A failure is logged, and the virtual host data is still read.
	    	setData(); // setting the values via the parent's setData()
	    }
	    catch(Exception ex)
	    {
		    ex.printStackTrace(); //prints exception Stack Trace on the console
		    printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	    }

        /*<VirtualHost-BDB_HA> section*/
  	    vhBDB_HAConfigHashtable  =   getVirtualHostBDB_HAData();
	    printOut(methodNameTemplate + "virtualHostMemoryHT :"+vhBDB_HAConfigHashtable);

	    // With no data only a message is printed and nothing is added.
	    if(!isHashtableNull(vhBDB_HAConfigHashtable))
	    {
            Enumeration keys = vhBDB_HAConfigHashtable.keys();
            String key = null;

			if(keys != null && keys.hasMoreElements())
			{

                while(keys != null && keys.hasMoreElements())
                {

                    key = (String)keys.nextElement();

                    vhBDBHAConfigMeasureList = (ArrayList)vhBDB_HAConfigHashtable.get(key);

                    // In debug mode values are printed but not added.
                    if(!debugFlag)
                        addNewMeasure(key,vhBDBHAConfigMeasureList);

                	printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+vhBDBHAConfigMeasureList);
                }
            }
        }
        else {

        	printOut(methodNameTemplate + "Measures for the QpidVirtualHostBDB_HA test is null or not available");

        }

    }

    public static void main(String argv[])
    {
    	for(int i=0; i<argv.length;i++)
    	{
	         	// The first "-password" value is decrypted in place; the loop stops after it.
	         	if(argv[i].equalsIgnoreCase("-password"))
		 		{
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

        QpidVHBDBHATest_cf thisObj = new QpidVHBDBHATest_cf(argv);
    	// Single debug run; nothing is added.
    	thisObj.debugComputeMeasures(new Hashtable(),true);

    }

}
