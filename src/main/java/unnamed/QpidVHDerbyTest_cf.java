package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 * Implementation of DebugComputeMeasures for the QpidVirtualHostDerby Test.
 */

public class QpidVHDerbyTest_cf extends QpidConfigBase{

    public QpidVHDerbyTest_cf(String argv[]){

        super(argv);
        String methodNameTemplate= methodNameTemplate("Constructor");
        printOut(methodNameTemplate + "Entered into Constructor");

    }

    //Delegates to the debug method with the test parameters
    @Override
    public void computeMeasures(Hashtable params){
        // No try, so exceptions go to the caller.
        debugComputeMeasures(this.params,false);
    }

 /*Collects the Derby virtual host measures and adds one measure per key; with debugFlag set they are only printed.*/
    public void debugComputeMeasures(Hashtable params, boolean debugFlag){

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");

        ArrayList vhDERBYConfigMeasureList = new ArrayList();
        Hashtable vhDERBYConfigHashtable = new Hashtable();

        try
	    {
	    	// A failure is logged, and the Derby virtual host data is still read.
	    	setData(); // setting the values via the parent's setData()
	    }
	    catch(Exception ex)
	    {
		    ex.printStackTrace(); //prints exception Stack Trace on the console
		    printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	    }

        /*<VirtualHostDERBY> section*/
  	    vhDERBYConfigHashtable  =   getVirtualHostDERBYData();
	    printOut(methodNameTemplate + "virtualHostDERBYHT :"+vhDERBYConfigHashtable);

	    // Without data only a message is printed; no defaults are added.
	    if(!isHashtableNull(vhDERBYConfigHashtable))
	    {
            Enumeration keys = vhDERBYConfigHashtable.keys();
            String key = null;

			if(keys != null && keys.hasMoreElements())
			{

                while(keys != null && keys.hasMoreElements())
                {

                    key = (String)keys.nextElement();

                    vhDERBYConfigMeasureList = (ArrayList)vhDERBYConfigHashtable.get(key);

                    // In debug mode values are printed only.
                    if(!debugFlag)
                        addNewMeasure(key,vhDERBYConfigMeasureList);

                	printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+vhDERBYConfigMeasureList);
                }
            }
        }
        else {

        	printOut(methodNameTemplate + "Measures for the QpidVirtualHostDERBY test is null or not available");

        }


	}

    public static void main(String argv[])
    {
        for(int i=0; i<argv.length;i++)
		{
	         	// Decrypts the first "-password" value in place before construction.
	         	if(argv[i].equalsIgnoreCase("-password"))
		 		{
	         	   	// Password is encrypted;  need to decrypt here
	         	   	String encrypted = argv[i+1];
	         	   	String decrypted = EgCrypt.decrypt(encrypted);
	         	   	// Cuts off the text from "~EG~" on.
	         	   	if(decrypted.indexOf("~EG~")!=-1)
	         	   		decrypted = decrypted.substring(0,decrypted.indexOf("~EG~"));
	         	   	argv[i+1]=decrypted;
	         	 	break;
	       		}
        }
        QpidVHDerbyTest_cf thisObj = new QpidVHDerbyTest_cf(argv);
    	// Debug run that prints measures without adding them.
    	thisObj.debugComputeMeasures(new Hashtable(),true);

    }

}
