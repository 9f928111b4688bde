/*
 * Chooses one of two CIM client back ends for disk monitoring from the jar parameter, sends each
 * measurement run to it, and turns the returned table into reported measures. The constructor
 * creates only the chosen delegate, and computeMeasures and freeTest repeat the same jar test, so
 * the other delegate field stays null. After each run the delegate's genericSMISDiskDDHashtable is
 * taken over by reference, and freeTest replaces it with an empty table. main decrypts the
 * password argument before building the test and runs one collection.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDDiskTest extends GenericTest {

	String jar = "";
	TPDDiskUsingWBEMTest wbemObj = null;
	TPDDiskUsingSBLIMTest sblimObj = null;
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF =
		new SimpleDateFormat(myDatePattern);
	public Hashtable genericSMISDiskDDHashtable = new Hashtable();

	public TPDDiskTest(String[] args) {
	     super(args);

	     // Determine who to call
	     // 1. sblim
	     // 2. javax.wbem
	     //
	     jar = getValueForParam("jar");
	     // Only a jar value equal to false, ignoring case, selects the SBLIM delegate; null,
	     // empty, true or any other text selects javax.wbem. For example, FALSE picks SBLIM and a
	     // missing jar picks javax.wbem.
	     if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
	     	// Call javax.wbem - wbemObj
	     	wbemObj = new TPDDiskUsingWBEMTest(args);
	     } else {
	     	// Call sblim - sblimObj
	     	sblimObj = new TPDDiskUsingSBLIMTest(args);
	     }
	}

	public void computeMeasures(Hashtable securityParams) {
	     Hashtable result = new Hashtable();
	     if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
	     	// Call javax.wbem - wbemObj
	        result = (Hashtable) wbemObj.debugComputeMeasures(securityParams);
	        // The reference is shared with the delegate, so later changes the delegate makes to
	        // that table are visible here until the next run or freeTest.
	        genericSMISDiskDDHashtable = wbemObj.genericSMISDiskDDHashtable;
	     } else {
	     	// Call sblim - sblimObj
	        result = (Hashtable) sblimObj.debugComputeMeasures(securityParams);
	        genericSMISDiskDDHashtable = sblimObj.genericSMISDiskDDHashtable;
	     }

		// A null or empty result adds no measures; otherwise each key is reported once with its
		// value list passed unchanged.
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
		genericSMISDiskDDHashtable = new Hashtable();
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
				// Expects a value to follow -password; only the first occurrence is replaced with
				// its decrypted form, before the constructor reads the parameters.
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

		TPDDiskTest obj = new TPDDiskTest( args );
		Hashtable ehash = new Hashtable();
		obj.computeMeasures( ehash );
	}
}
