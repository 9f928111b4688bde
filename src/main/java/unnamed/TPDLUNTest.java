/*
 * Chooses one of two CIM client back ends for LUN monitoring from the jar parameter, runs each
 * collection through it and reports the returned rows as measures. Only the delegate picked in the
 * constructor is created, and computeMeasures and freeTest repeat the same jar test to reach it.
 * After each run the delegate's genericSMISLUNDDHashtable is taken over by reference; freeTest
 * resets it to an empty table. main decrypts the password argument before building the test and
 * runs one collection.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDLUNTest extends GenericTest {

	String jar = "";
	TPDLUNUsingWBEMTest wbemObj = null;
	TPDLUNUsingSBLIMTest sblimObj = null;
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF =
		new SimpleDateFormat(myDatePattern);
	public Hashtable genericSMISLUNDDHashtable = new Hashtable();

	public TPDLUNTest(String[] args) {
	     super(args);

	     // Determine who to call
	     // 1. sblim
	     // 2. javax.wbem
	     //
	     jar = getValueForParam("jar");
	     // SBLIM is used only when jar equals false, ignoring case; null, empty or any other value
	     // selects javax.wbem. For example, False picks SBLIM and yes picks javax.wbem.
	     if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
	     	// Call javax.wbem - wbemObj
	     	wbemObj = new TPDLUNUsingWBEMTest(args);
	     } else {
	     	// Call sblim - sblimObj
	     	sblimObj = new TPDLUNUsingSBLIMTest(args);
	     }
	}

	public void computeMeasures(Hashtable securityParams) {
	     Hashtable result = new Hashtable();
	     if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
	     	// Call javax.wbem - wbemObj
	        result = (Hashtable) wbemObj.debugComputeMeasures(securityParams);
	        genericSMISLUNDDHashtable = wbemObj.genericSMISLUNDDHashtable;
	     } else {
	     	// Call sblim - sblimObj
	        result = (Hashtable) sblimObj.debugComputeMeasures(securityParams);
	        genericSMISLUNDDHashtable = sblimObj.genericSMISLUNDDHashtable;
	     }
		// A null or empty result reports nothing; otherwise each key is passed to addNewMeasure
		// once with its list unchanged.
		if( result != null && !result.isEmpty() && result.size() > 0)
	     {
	    	 for( Enumeration keyEnumeration = result.keys();
	    	 keyEnumeration != null && keyEnumeration.hasMoreElements(); )
	    	 {
	    		 String key = (String)keyEnumeration.nextElement();
	    		 ArrayList value = (ArrayList)result.get(key);
	    		 if( debug )
	    		 {
	    	    	 printOut("Key   :" +key);
	    	    	 printOut("Value :" + value);
	    		 }
	    		 addNewMeasure( key,value );
	    	 }
	     }
	 }

	protected void printOut( String message )
    {
   	 System.out.println("[ " +  reportingName + " ]:"
   			 + "[ " + entity + " ]"  + " : [ " + mySDF.format( new Date())
					 +" ] : >> " + message);
    }

	public void freeTest ()
	{
		// The local table is cleared first, and then only the delegate the jar value selected is
		// freed.
		genericSMISLUNDDHashtable = new Hashtable();
		if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
        	wbemObj.freeTest();
	    } else {
	    	sblimObj.freeTest();
	    }
	}

	public static void main(String[] args) {

		for( int ind = 0; ind < args.length; ++ind)
		{
			if( args[ind].equalsIgnoreCase ("-password") )
			{
				// Expects a value after -password; only the first occurrence is decrypted in
				// place, so the constructor reads the plain value.
				String password= args[ind+1];
				password = EgCrypt.decrypt( password );
				// drop everything from the "~EG~" marker onwards
				if( password.indexOf("~EG~") != -1 )
				{
					int indexOfPwd= password.indexOf("~EG~");
					password = password.substring( 0,indexOfPwd);
				}
				args[ind+1]= password;
					break;
			}
		}

		TPDLUNTest obj = new TPDLUNTest( args );
		Hashtable ehash = new Hashtable();
		obj.computeMeasures( ehash );
	}
}
