package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *<p>
 * Implementation of DebugComputeMeasures for the QpidVirtualHostBDB Test.
 */

public class QpidVHBDBTest_cf extends QpidConfigBase{

    public QpidVHBDBTest_cf(String argv[]){

        super(argv);
        String methodNameTemplate= methodNameTemplate("Constructor");
        printOut(methodNameTemplate + "Entered into Constructor");

    }

    //Delegates to the debug method with the test parameters
    @Override
    public void computeMeasures(Hashtable params){
        // Not wrapped in try, so exceptions reach the caller.
        debugComputeMeasures(this.params,false);
    }

 /*Collects the BDB virtual host measures and adds one measure per key; with debugFlag set they are only printed.*/
    public void debugComputeMeasures(Hashtable params, boolean debugFlag){

        String methodNameTemplate = methodNameTemplate("debugComputeMeasures");

        ArrayList vhJDBCConfigMeasureList = new ArrayList();
        Hashtable vhJDBCConfigHashtable = new Hashtable();

        try
	    {
	    	// A failure is logged, and the BDB virtual host data is still read.
	    	setData(); // setting the values via the parent's setData()
	    }
	    catch(Exception ex)
	    {
		    ex.printStackTrace(); //prints exception Stack Trace on the console
		    printOutStackTrace(methodNameTemplate+" Exception occured in setData()",ex);
	    }

        /*VirtualHost BDB section*/
  	    vhJDBCConfigHashtable  =   getVirtualHostBDBData();
	    printOut(methodNameTemplate + "virtualHostHT :"+vhJDBCConfigHashtable);

	    // Empty or null data adds nothing; only a message is printed.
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

                    // Debug mode skips adding measures.
                    if(!debugFlag)
                        addNewMeasure(key,vhJDBCConfigMeasureList);

                	printOut(methodNameTemplate + " info :" +key+" : MeasureArrayList :"+vhJDBCConfigMeasureList);
                }
            }
        }
        else {

        	printOut(methodNameTemplate + "Measures for the QpidVirtualHostBDB test is null or not available");

        }

    }

    public static void main(String argv[])
    {
        for(int i=0; i<argv.length;i++)
		{
	         	// Only the first "-password" value is decrypted in place.
	         	if(argv[i].equalsIgnoreCase("-password"))
		 		{
	         	   	// Password is encrypted;  need to decrypt here
	         	   	String encrypted = argv[i+1];
	         	   	String decrypted = EgCrypt.decrypt(encrypted);
	         	   	// Text from "~EG~" on is removed.
	         	   	if(decrypted.indexOf("~EG~")!=-1)
	         	   		decrypted = decrypted.substring(0,decrypted.indexOf("~EG~"));
	         	   	argv[i+1]=decrypted;
	         	 	break;
	       		}
        }
        QpidVHBDBTest_cf thisObj = new QpidVHBDBTest_cf(argv);
    	// Debug run: prints measures, adds none.
    	thisObj.debugComputeMeasures(new Hashtable(),true);

    }

}
