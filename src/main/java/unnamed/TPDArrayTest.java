/*
 * Runs a storage array test through one of two delegates, chosen by the jar parameter, and reports
 * every key and value list the delegate returns as a measure. The constructor and computeMeasures
 * apply the same check, so computeMeasures calls only the delegate that was built. main decrypts
 * the password argument, then runs computeMeasures twice with a pause between the runs.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDArrayTest extends GenericTest{
	String jar="";
	TPDArrayUsingWBEMTest wbemObj = null;
	TPDArrayUsingSBLIMTest sblimObj = null;
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Formats timestamps for printOut on a 12-hour clock with an AM/PM marker.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	
	public TPDArrayTest(String args[]){
		super(args);
		jar = getValueForParam("jar");
		// Only the value false, in any letter case, selects the SBLIM delegate; null, empty or any
		// other value selects WBEM.
		if((jar != null) && (jar.length()>0) && (jar.equalsIgnoreCase("false"))) {
			sblimObj = new TPDArrayUsingSBLIMTest(args);
		}
		else {
			wbemObj = new TPDArrayUsingWBEMTest(args);
		}
	}
	
	@Override
	public void computeMeasures(Hashtable sysParams) {
		Hashtable finalHt = new Hashtable();
		if((jar != null) && (jar.length()>0) && (jar.equalsIgnoreCase("false"))) {
			finalHt = sblimObj.debugComputeMeasures(sysParams);
		}
		else {
			finalHt = wbemObj.debugComputeMeasures(sysParams);
		}
		
		// A null or empty result adds no measures.
		if((finalHt != null) && (!finalHt.isEmpty()) && (finalHt.size()> 0)) {			
			String key = "";
			ArrayList vals = new ArrayList();
		
			Enumeration eHtKeys = finalHt.keys();
			while((eHtKeys != null) && (eHtKeys.hasMoreElements())) {
				key = (String)eHtKeys.nextElement();
				vals = (ArrayList)finalHt.get(key);
				
				if(debug) {
					printOut("Key   :"+ key);
					printOut("Value :" + vals);
				}

				// Each key becomes its own measure row carrying its ArrayList of values.
				addNewMeasure(key,vals);
			}			
		}
	}
	
	protected void printOut(String logMsg) {
		System.out.println("[ " + reportingName + " ]:[ " + entity + " ] : [ " + 
								   		mySDF.format(new Date()) + " ] : >> " + logMsg);		
	}
	
	/**
	 * Runs the test twice, 15 minutes apart.
	 * @param args the command-line options; the value after -password is decrypted before use
	 */
	public static void main(String args[]) {
		int tempInt = 0;
		while (tempInt < args.length) {
			if (args[tempInt].equalsIgnoreCase("-password")) {
				// The decrypted text may carry a ~EG~ marker; the marker and everything after it
				// are dropped before the value replaces the argument.
				String tempPass = EgCrypt.decrypt(args[tempInt+1]);
				if (tempPass.indexOf("~EG~") != -1)
					tempPass = tempPass.substring(0, tempPass.indexOf("~EG~"));

				args[tempInt + 1] = tempPass;
				break;
			}
			tempInt = tempInt + 1;
		}
		TPDArrayTest t = new TPDArrayTest(args);
		
		t.computeMeasures(new Hashtable()); 

		try {
			// 15*60*1000 = 900000 ms, the pause between the two runs.
			Thread.sleep(15*60*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		t.computeMeasures(new Hashtable()); 
	}
}
