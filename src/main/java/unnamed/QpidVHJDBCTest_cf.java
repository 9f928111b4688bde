package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 *Implementation of DebugComputeMeasures for the QpidVirtualHostJDBC Test.
 */

public class QpidVHJDBCTest_cf extends QpidConfigBase
{

    public QpidVHJDBCTest_cf(String argv[])
    {
        super(argv);
        String methodNameTemplate= methodNameTemplate("Constructor");
        printOut(methodNameTemplate + "Entered into Constructor");
    }

    //Delegates to the debug method with the test parameters
    @Override
    public void computeMeasures(Hashtable params)
    {
        // Not in a try, so exceptions reach the caller; the field this.params is used, not the
        // argument.
        debugComputeMeasures(this.params,false);
    }

 /*Collects the JDBC virtual host measures and adds one measure per key; with debugFlag set they are only printed.*/

    public void debugComputeMeasures(Hashtable params, boolean debugFlag)
    {

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");

        ArrayList vhJDBCConfigMeasureList = new ArrayList();
        Hashtable vhJDBCConfigHashtable = new Hashtable();

        try
	        {
		        // A failure is logged, and the JDBC virtual host data is still read.
		        setData(); // setting the values via the parent's setData()
	        }
	    catch(Exception ex)
	        {
		        ex.printStackTrace(); //prints exception Stack Trace on the console
		        printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	        }

        /*VirtualHost JDBC section*/

  	    vhJDBCConfigHashtable  =   getVirtualHostJDBCData();
	    printOut(methodNameTemplate + "virtualHostJDBCHT :"+vhJDBCConfigHashtable);

	    // With no data only a message is printed and nothing is added.
	    if(!isHashtableNull(vhJDBCConfigHashtable))
	    {
            Enumeration keys = vhJDBCConfigHashtable.keys();
            String key = null;

			if(keys != null && keys.hasMoreElements())
			{

                while(keys != null && keys.hasMoreElements())
                {

                    key = (String)keys.nextElement();

                    vhJDBCConfigMeasureList = (ArrayList)vhJDBCConfigHashtable.get(key);

                    // Debug mode prints without adding measures.
                    if(!debugFlag)
                        addNewMeasure(key,vhJDBCConfigMeasureList);

                	printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+vhJDBCConfigMeasureList);
                }
            }
        }
        else {

        	printOut(methodNameTemplate + "Measures for the QpidVirtualHostJDBC test is null or not available");

        }

    }

    public static void main(String argv[])
    {
        for(int i=0; i<argv.length;i++)
		{
	         	// The first "-password" value is decrypted in place; a trailing flag with no value
	         	// throws.
	         	if(argv[i].equalsIgnoreCase("-password"))
		 		{
	         	   	// Password is encrypted;  need to decrypt here
	         	   	String encrypted = argv[i+1];
	         	   	String decrypted = EgCrypt.decrypt(encrypted);
	         	   	// Removes everything from "~EG~" on.
	         	   	if(decrypted.indexOf("~EG~")!=-1)
	         	   		decrypted = decrypted.substring(0,decrypted.indexOf("~EG~"));
	         	   	argv[i+1]=decrypted;
	         	 	break;
	       		}
        }
        QpidVHJDBCTest_cf thisObj = new QpidVHJDBCTest_cf(argv);
    	// Single debug run; measures are printed, not added.
    	thisObj.debugComputeMeasures(new Hashtable(),true);

    }

}
