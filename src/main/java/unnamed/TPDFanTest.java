/*
 * Picks a javax.wbem or SBLIM fan collector from the jar parameter and reports the per-fan
 * measures it returns. The constructor builds only the selected collector, and computeMeasures
 * repeats the same jar test to call it, so the unselected field remains null. main decrypts the
 * password argument, then runs one collection with an empty security table.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDFanTest extends GenericTest {
	String jar = "";
	TPDFanUsingWBEMTest wbemObj = null;
	TPDFanUsingSBLIMTest sblimObj = null;
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF =
		new SimpleDateFormat(myDatePattern);

	public TPDFanTest(String[] args) {
	     super(args);

	     // Determine who to call
	     // 1. sblim
	     // 2. javax.wbem
	     //
	     jar = getValueForParam("jar");
	     // Any jar value other than false (case ignored) keeps the javax.wbem collector, so a
	     // missing or empty jar also means javax.wbem.
	     if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
	     	// Call javax.wbem - wbemObj
	     	wbemObj = new TPDFanUsingWBEMTest(args);
	     } else {
	     	// Call sblim - sblimObj
	     	sblimObj = new TPDFanUsingSBLIMTest(args);
	     }
	}

	public void computeMeasures(Hashtable securityParams) {
	     Hashtable result = new Hashtable();
	     if((jar == null || jar.length() <= 0) ||
	     	 !jar.equalsIgnoreCase("false")) {
	     	// Call javax.wbem - wbemObj
	        result = (Hashtable) wbemObj.debugComputeMeasures(securityParams);
	     } else {
	     	// Call sblim - sblimObj
	        result = (Hashtable) sblimObj.debugComputeMeasures(securityParams);
	     }
	     // Each key is a fan's ElementName and each value a list of three Doubles in the order
	     // health index, operational status index, detailed status index, as the collectors build
	     // them. A null result, returned for a blank storage name, adds nothing.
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


	public static void main(String[] args) {
		for( int ind = 0; ind < args.length; ++ind)
		{
			if( args[ind].equalsIgnoreCase ("-password") )
			{
				// Only the first -password flag is handled; the following argument is overwritten
				// in place so the constructor sees the decrypted value.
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

		TPDFanTest obj = new TPDFanTest( args );
		Hashtable ehash = new Hashtable();
		obj.computeMeasures( ehash );
	}
}
