/*
 * Reports CPU status measures by delegating to one of two collectors chosen by the jar parameter.
 * A value of "false" selects the SBLIM-based collector, and any other value or none selects the
 * WBEM one. computeMeasures takes the DeviceID-keyed table from the chosen collector and adds one
 * measure per key, and main decrypts the password argument before a single run.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDCPUStTest extends GenericTest{
	

   /**
    * Read once in the constructor; the same test is repeated in computeMeasures, so exactly one of
    * the two collector fields below is used.
    */
   String jar="";
   TPDCPUStUsingWBEMTest wbemObj=null;
   TPDCPUStUsingSBLIMTest sblimObj=null;
   /**
    * Twelve-hour clock with an AM/PM marker, used only in printOut.
    */
   private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
   private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	public TPDCPUStTest(String[] paramsPassed) {
		super(paramsPassed);		
		jar=getValueForParam("jar");
		// Only a case-insensitive "false" picks SBLIM; a null, empty or other value builds the
		// WBEM collector.
		if(jar!=null && jar.length()>0 && jar.equalsIgnoreCase("false")){
                sblimObj= new TPDCPUStUsingSBLIMTest(paramsPassed);
		}else{
		wbemObj=new TPDCPUStUsingWBEMTest(paramsPassed);
		}
    }
	
	@Override
	public void computeMeasures(Hashtable args){
		Hashtable cpuHshTbl = new Hashtable();
		if(jar!=null && jar.length()>0 && jar.equalsIgnoreCase("false")){
		cpuHshTbl = sblimObj.debugComputeMeasures(args);
		}else{
		cpuHshTbl = wbemObj.debugComputeMeasures(args);
		}
		// A null result (blank storage name) or an empty table adds no measures.
		if ((cpuHshTbl!=null)  && (!cpuHshTbl.isEmpty())){
                        if (cpuHshTbl.size()>0) {
                                Enumeration cpuEnum = cpuHshTbl.keys();
                                while ((cpuEnum != null) && (cpuEnum.hasMoreElements())) {
                                        String uniqueName = (String) cpuEnum.nextElement();
                                        ArrayList params = (ArrayList) cpuHshTbl.get(uniqueName);
                                        if (debug){
						printOut("Key   :"+uniqueName);
						printOut("Value :"+params);
					}
                                                /*
						 Parameters sequence .
						param[0]- Operational status(Operational status)
						param[1]- Detailed status(Detailed status) 
						*/
                                        addNewMeasure(uniqueName,params);
                                }
                        }
                }
		}
	protected void printOut(String str) { 
		 System.out.println("[ "+reportingName +" ]:[ "+ entity +" ] : [ "+mySDF.format(new Date())+" ] : >> "+str);
	}
	

	public static void main(String[] params) {
		for (int i = 0; i < params.length; i++) {
			if (params[i].equalsIgnoreCase("-password")) {
				String password = params[i + 1];
				password = EgCrypt.decrypt(password);
				// Everything from the first "~EG~" onward is dropped from the decrypted text; the
				// flag must be followed by a value.
				if (password.indexOf("~EG~") != -1) {
					password = password.substring(0, password.indexOf("~EG~"));
				}
				params[i + 1] = password;
				break;
	        }
		}
	TPDCPUStTest tester = new TPDCPUStTest(params);
                // Runs a single collection; unlike the collectors' own main methods, there is no
                // repeat loop.
                tester.computeMeasures(new Hashtable());
	}

}
