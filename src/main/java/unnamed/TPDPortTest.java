package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class monitors a port on a storage array by delegating the
 * measurement either to a WBEM based test or to an SBLIM based test.
 */

public class TPDPortTest extends GenericTest {

	/**Selects the SBLIM test when set to false */
	String jar =  "";
	/**WBEM test object */
	TPDPortUsingWBEMTest wbemObj = null;
	/**SBLIM test object */
	TPDPortUsingSBLIMTest sblimObj = null;




	/**
	 * Date and time format of the message printed in the file, description section
	 */
	private static String  myDatePattern =  "dd/MM/yy hh:mm:ss a";

	/**
	 * Simple date format object
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);


	/**
	 * Public Constructor, calls super constructor to inherit the necessary attributes
	 * 
	 * @param paramArgs
	 */
	public TPDPortTest(String paramArgs[]){
		super(paramArgs);

		// Only the exact value "false", in any case, selects the SBLIM test. A missing or other
		// value selects WBEM, and only the chosen object is created.
		jar = getValueForParam("jar");
		//if jar value is set to false SBLIM Test must run else WBEM Test must run
		if(jar != null && jar.length() > 0 && jar.equalsIgnoreCase("false") ){
			sblimObj = new TPDPortUsingSBLIMTest(paramArgs);
		}else{
			wbemObj = new TPDPortUsingWBEMTest(paramArgs);
		}
	}


	/**
	 * Calls the methods belonging to the corresponding objects
	 */
	@Override
	public void computeMeasures(Hashtable paramHashtable) {


		 Hashtable resulTable = new Hashtable();
		//if jar value is set to false SBLIM Test must run else WBEM Test must run
		if(jar != null && jar.length() > 0 && jar.equalsIgnoreCase("false") ){
			// SBLIM Object is called.
			resulTable = sblimObj.debugComputeMeasures(paramHashtable);
		}else{		
			resulTable = wbemObj.debugComputeMeasures(paramHashtable);

		}

		// Each key of the returned table becomes a descriptor, with its ArrayList as that
		// descriptor's measures.
		if(resulTable != null && !resulTable.isEmpty() && resulTable.size() > 0){
			for(Enumeration enumeration = resulTable.keys(); enumeration != null && enumeration.hasMoreElements();){
				String  key = (String)enumeration.nextElement(); 
				ArrayList tempList = (ArrayList)resulTable.get(key);
				if(debug)printOut("Key   :" +  key);
				if(debug)printOut("Value :" +  tempList);
				addNewMeasure(key, tempList);
			}
		}

	}

	protected void printOut(String message) {
		System.out.println( "[ " + reportingName + " ]:[ " + entity + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + message);
	}

	/**
	 * Main method to decrypt the password passed as command line argument by
	 * using Utility class EgCrypt -Decrypt method
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String password;
		//Iterating arguments to get password
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				//Assigning password string to userpassword string
				String userpassword = args[i + 1];
				//Assigning decrypted password to password string
				password = EgCrypt.decrypt(userpassword);
				//checking if agent password contains ~EG~ at the end of password
				if (password.indexOf("~EG~") != -1) {
					// Anything from "~EG~" onward is cut off the decrypted password before it is
					// put back into the arguments.
					password = password.substring(0, password.indexOf("~EG~"));
				}
				// After decryption the password is assigning back to arguments  
				// instead of original password
				args[i + 1] = password;
				break;
			}

		}
		//Creating object of the class TPDPortTest by passing command line arguments
		//and upcasting the reference variable to object of the class GenericTest 
		GenericTest v1pddcp = new TPDPortTest(args);
		//Calling method of computeMeasures
		v1pddcp.computeMeasures(new Hashtable());
	}


}
