package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Turns the application log data from the base class into one measure row per object or subobject,
 * using the include and exclude lists from the test parameters.
 */
public class  AsSysGtApplLogTest  extends GtApplLogBase{

	ArrayList includedApplogList = new ArrayList();
	ArrayList excludedApplogList = new ArrayList();
	
	public AsSysGtApplLogTest(String[] args){
		super(args);
		setMeasureCount(finalMetricsList.size());

		// Tokens are trimmed and upper-cased, so a configured name only matches a data key that is
		// upper case too; "none" in any case means no list.
		String srIncludedApplog = getValueForParam("include_objects_and_subobjects");
		if (srIncludedApplog != null && !srIncludedApplog.equalsIgnoreCase("none")){
			StringTokenizer st = new StringTokenizer(srIncludedApplog, ",");
			String obj = null;
			while(st.hasMoreTokens()){
				obj = st.nextToken().trim().toUpperCase();
				includedApplogList.add(obj);
			}// end of walking thru included list
			printOut("included service list is " + includedApplogList.toString());
		} // end of if included prop is not null
		
		String srExcludedApplog = getValueForParam("exclude_objects_and_subobjects");
		if (srExcludedApplog != null && !srExcludedApplog.equalsIgnoreCase("none")){
			StringTokenizer st = new StringTokenizer(srExcludedApplog, ",");
			String obj = null;
			while(st.hasMoreTokens()){
				obj = st.nextToken().trim().toUpperCase();
				excludedApplogList.add(obj);
			}// end of walking thru excluded list
			printOut("excluded service list is " + excludedApplogList.toString());
		} // end of if excluded prop is not null
	}


	public void computeMeasures(Hashtable hashTable){
		debugComputeMeasures(true);
	}

	// addMeasures is false when run from main, so that measures are only printed
	public void debugComputeMeasures(boolean addMeasures){

        try{
            // Set to 0 by every branch that adds a row, dummy rows for named objects included; if
            // it is still 1 after both passes, one "ALL" dummy row is added.
            int issueLoggedForService = 1; // stays 1 while no measure has been added

            Hashtable completeHash = getData();

            printOut("GatewayApplLogTest : Done with getdata from base");

            // An empty or null table gets one "ALL" row of dummy measures, so the test still
            // reports something.
            if (completeHash == null||completeHash.size() == 0){
                logToErrorFile("ERROR", entity + " : " + reportingName, "AsSysGtApplLogTest : Hashtable is null");
                printOut("AsSysGtApplLogTest : Hashtable is null. so Adding dummy measures");
                if(addMeasures) { addNewMeasure("ALL", dummyMeasuresList); }
                return;
            }

            String srvName = null;
            Hashtable srvHash = null;
            Double resVal = null;
            ArrayList measureList = null;
            ArrayList includedObjAdded = new ArrayList();
            for(int ctr = 0; ctr < includedApplogList.size(); ctr++){
                srvName = (String) includedApplogList.get(ctr);

                // A pattern entry is compared with every key, and each key it matches gets its own
                // row, so one entry can add many rows.
                if (srvName.indexOf("*") > -1){// need to use the wild card functionality
                    //    fetch all keys from completeHash
                    //    do a checksubstr between all key and srvName
                    //    if matching, addmeasure again and again

                    Enumeration otherObjReset = completeHash.keys();
                    while (otherObjReset.hasMoreElements()) {
                        srvName = (String) otherObjReset.nextElement();

                        // The pattern that was read from the list is passed in again because
                        // srvName now holds the current key.
                        boolean updRequired = includeServices((String) includedApplogList.get(ctr),srvName);
                        printOut("Got data for obj/subobj " + srvName);
                        // Patterns are matched case-sensitively against the raw keys, while the
                        // plain-name branch below also allows a case-insensitive match.
                        if (!updRequired) continue; // no need to do anything

                        srvHash = (Hashtable) completeHash.get(srvName);
                        measureList = new ArrayList();
                        // Values are taken in finalMetricsList order, and a metric missing from
                        // the object's table is filled with NaDbl, so every row has the same
                        // length.
                        for (int ctr1 = 0; ctr1 < finalMetricsList.size(); ctr1++) {
                            resVal = (Double) srvHash.get((String) finalMetricsList.get(ctr1));
                            if (resVal == null) {
                                resVal = NaDbl;
                            }
                            measureList.add(resVal);
                        } // end of inner for loop

                        printOut("Adding measures for included object " + srvName + " : " + measureList.toString());
                        // Recording the key keeps the second pass from adding this object again.
                        includedObjAdded.add(srvName);
                        issueLoggedForService = 0;
                        if(addMeasures){ addNewMeasure(srvName, measureList); }

                    }

                    continue;
                } // end of if wildcards included
                else {	// no wildcards; the key may still match ignoring case
                    // An exact lookup is used, while the scan below only checks whether some key
                    // equals the name ignoring case.
                    srvHash = (Hashtable) completeHash.get(srvName);
                    boolean wildCardInvolved = false;
                    Enumeration enumOfObjTypes = completeHash.keys();
                    while (enumOfObjTypes.hasMoreElements()) {
                        String incObj = (String) enumOfObjTypes.nextElement();
                        if (incObj.equalsIgnoreCase(srvName)) {
                            wildCardInvolved = true;
                            break;
                        }
                    } // end of enum loop
                    // A named object with no data still gets a dummy row, so it shows up when it
                    // has been idle.
                    if (srvHash == null && !wildCardInvolved) {
                        printOut("No activity from included object " + srvName + ". Adding dummy measures");
                        issueLoggedForService = 0;
                        if (addMeasures) {
                            addNewMeasure(srvName, dummyMeasuresList);
                        }
                        continue;
                    }//end of if no data for included object
                    else { //data present or key matches ignoring case
                        // When the key matches only ignoring case, srvHash is null, nothing is
                        // added here, and that key is left for the second pass.
                        if (srvHash != null){ // normal
                            measureList = new ArrayList();
                            Double resVal1 = null;
                            for (int ctr1 = 0; ctr1 < finalMetricsList.size(); ctr1++) {
                                resVal1 = (Double) srvHash.get((String) finalMetricsList.get(ctr1));
                                if (resVal1 == null) {
                                    resVal1 = NaDbl;
                                }
                                measureList.add(resVal1);
                            } // end of inner for loop

                            printOut("Adding measures for included object " + srvName + " : " + measureList.toString());
                            includedObjAdded.add(srvName);
                            issueLoggedForService = 0;
                            if (addMeasures) {
                                addNewMeasure(srvName, measureList);
                            }
                            continue;
                        }// end of if genuine match

                    } // end of else
                } // end of else no wild cards
            } // end of included list for loop

            //postprocess and add the remaining objects and subobjects that are not configured for exclusion
            Enumeration otherObjs = completeHash.keys();
            // This pass adds every key not already added for the include list and not excluded;
            // with an empty include list, every key that is not excluded gets a row.
            String servStr = null;
            while (otherObjs.hasMoreElements()) {
                servStr = (String) otherObjs.nextElement();
                if (includedObjAdded.size() > 0 && includedObjAdded.contains(servStr)) {
                    printOut("Already added measure for included object" + servStr);
                    continue;
                }
                // The key is upper-cased to match the upper-cased exclude entries.
                if (excludedApplogList.size() > 0 && excludedApplog(servStr.toUpperCase())) {
                    printOut("Excluded object measure " + servStr);
                    continue;
                }

                printOut("Got data for obj/subobj " + servStr);
                srvHash = (Hashtable) completeHash.get(servStr);
                measureList = new ArrayList();
                for (int ctr1 = 0; ctr1 < finalMetricsList.size(); ctr1++) {
                    resVal = (Double) srvHash.get((String) finalMetricsList.get(ctr1));
                    if (resVal == null) {
                        resVal = NaDbl;
                    }
                    measureList.add(resVal);
                } // end of inner for loop to field values of 1 object

                printOut("Adding measures for obj/subobj " + servStr + " : " + measureList.toString());

                issueLoggedForService = 0;
                if(addMeasures){ addNewMeasure(servStr, measureList); }
            }// end of data hash enumeration loop

            // Reached only when every key was already added or excluded and no include entry
            // produced a row.
            if( issueLoggedForService == 1 ) {
                printOut("Adding dummy measures, since no app logs");
                if(addMeasures){ addNewMeasure("ALL", dummyMeasuresList); }
            }// end of no single service being named

        }// end of try
        catch(Exception ex){

            // Any exception ends the run and is only logged, so the rows added before it stay.
            printOut("Exception in Applog debugComputeMeasures method " + ex.getMessage());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in Applog debugComputeMeasures method  " + ex.getMessage());

        }

	}// end of debugComputeMeasures

    /**
     * An entry matches on equality ignoring case, "*X*" on contains, "X*" on prefix, and "*X" on
     * suffix; a "*" elsewhere matches only exactly.
     */
    boolean excludedApplog(String servStr){

        if (excludedApplogList.size() == 0 ) return false;

        String  incService = null;
        for (int ctr = 0; ctr < excludedApplogList.size(); ctr++ ){
            incService = (String) excludedApplogList.get(ctr);
            if(incService.equalsIgnoreCase(servStr)) return true;

            // "*" on its own also satisfies this test, and the substring call then throws because
            // its start is after its end.
            if (incService.indexOf("*") == 0
                    && incService.lastIndexOf("*") == (incService.length()-1) ){
                String testStr = incService.substring(incService.indexOf("*")+1, incService.lastIndexOf("*"));
                if (servStr.indexOf(testStr) > -1)	return true;
                continue;
            } // end of expr starts and ends with *

            if (incService.lastIndexOf("*") == (incService.length()-1) ){
                String testStr = incService.substring(0, incService.lastIndexOf("*"));
                if (servStr.startsWith(testStr)) return true;
                continue;
            }// end of expr ends with *

            if (incService.indexOf("*") == 0
                    && servStr.endsWith(incService.substring(1)) ) {
                return true;
            }
        }// end of excluded list loop


        return false;
    } // end of method excludedApplog


    /**
     * Uses the same pattern rules as excludedApplog without the equality check, and a pattern with
     * no star at either end never matches.
     */
    boolean includeServices(String inService, String servStr){

        boolean test = false;

        if (inService.indexOf("*") == 0
                && inService.lastIndexOf("*") == (inService.length()-1) ){
            String testStr = inService.substring(inService.indexOf("*")+1, inService.lastIndexOf("*"));
            if (servStr.indexOf(testStr) > -1)	return true;
            return test;
        } // end of expr starts and ends with *

        if (inService.lastIndexOf("*") == (inService.length()-1) ){
            String testStr = inService.substring(0, inService.lastIndexOf("*"));
            if (servStr.startsWith(testStr)) return true;
            return test;
        }// end of expr ends with *

        if (inService.indexOf("*") == 0){
            if (servStr.endsWith(inService.substring(1)) ) {
                return true;
            }
            return test;
        } // end of expr starts with *

        return test;
    }// end of method includeServices


	public static void main(String args[]){
		
		for (int i=0; i<args.length; i++) {
			// The value after "-password" is decrypted in place before the constructor reads the
			// arguments; if the flag is the last argument, the index goes past the end of the
			// array.
			if (args[i].equalsIgnoreCase("-password")) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}			
		}
		
		AsSysGtApplLogTest  applLogTest = new AsSysGtApplLogTest(args);

		
		applLogTest.debugComputeMeasures(false);

	
	}

}// end of class
