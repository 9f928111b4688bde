/*
 * Handles alert callbacks for eight outgoing states (critical, degraded, deleting, down,
 * emergency, unavailable, undefined, warning). Each handler copies the matching list of prepared
 * lines from a DelCmplAlertTest into this object with addLine, then calls uploadResults with the
 * incoming status details. The two steps run independently. Any exception in the copy step is
 * logged through printOut and a stack trace, and the upload still runs afterwards, logging its own
 * exceptions through putErrorMessageToLogfile. All handlers share the obj and uploadStatus fields,
 * and each call overwrites both, so their values reflect only the most recent callback.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Extends DelCmplBase_DD, whose printOut and putErrorMessageToLogfile write the timestamped
 * standard-output and size-limited debug-log lines used by every handler here.
 */
public class DelCmplAlertTest_DD extends DelCmplBase_DD {


     /**
      * Holds the result of the last uploadResults call from any handler; when uploadResults
      * throws, it keeps its previous value.
      */
     boolean uploadStatus = false;
     /**
      * Runtime class name (unnamed.DelCmplAlertTest_DD unless subclassed), placed in every log
      * prefix; this field hides the identically computed one in DelCmplBase_DD.
      */
     String className = getClass().getName();

     /**
      * Is null until the first handler call; each handler then sets it from its egTestObject
      * argument and leaves it set afterwards.
      */
     DelCmplAlertTest obj = null;

   /**
    * constructor - calls super class
    */

     public DelCmplAlertTest_DD(String testName) {
          // The base constructor reads the log size limit, so the printOut call below already
          // obeys that limit.
          super(testName);

          // Gives a prefix such as "[ unnamed.DelCmplAlertTest_DD ] : [Constructor] " for this
          // constructor's single log line.
          String va = "[ " + className + " ] : [Constructor] ";

          printOut(va + ":calling constructor");
     }


     /**
     * This method is called when the out going status is 'critical'.
     *
     */
     public void critical_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          // targetName serves as the entity label at the start of both log prefixes.
          String entityName = targetName; // HOST

          // Example: targetName "h1" and incomingStatus "critical" give "[ h1 ] : [
          // unnamed.DelCmplAlertTest_DD ] : [ DEBUG ] : >> [critical_dd] ", with DEBUG padded with
          // spaces. The tag comes from incomingStatus, not from the method name.
          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          // Uses the same layout with the padded ERROR label; only the two catch blocks use it.
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               // A null egTestObject passes this cast, but the next field read then throws
               // NullPointerException. An object of another type throws ClassCastException here.
               // Both cases land in the catch below, so no lines are added but the upload still
               // runs.
               obj = (DelCmplAlertTest)egTestObject;

               // Reads the field directly from the test object; each handler picks the list named
               // after its own state.
               ArrayList dd_ary = obj.criticalArrayList;


               // A null or empty list only produces the debug message in the else branch; nothing
               // is passed to addLine.
               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    // The size is taken once, so the loop relies on the list not changing while it
                    // runs.
                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         // Each entry must be a String. Any other type throws ClassCastException,
                         // which ends the loop and skips the remaining entries.
                         String dd_ary_str = (String)dd_ary.get(i);

                         // Null and zero-length entries are not added but are still logged below.
                         // For entries "a", "", null, "b", addLine receives "a" and then "b",
                         // while four debug lines are written.
                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         // Logs every entry, added or not, so the debug log shows the whole list
                         // in order.
                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               // Copy-step errors go to printOut (standard output and the debug log) and to
               // standard error. They do not reach the error log file used for upload failures.
               printOut(prefError + ":Exception :" + ex.toString());
               ex.printStackTrace();
          }

          try {
               // Runs even when the copy step failed. The boolean result lands in the shared
               // uploadStatus field.
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               // Upload failures, unlike copy failures, also reach the error log through
               // putErrorMessageToLogfile; uploadStatus keeps its earlier value.
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'degraded'.
     *
     */
     public void degraded_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               // Follows the same flow as critical_dd; only the source list, degradedArrayList,
               // differs.
               obj = (DelCmplAlertTest)egTestObject;

               ArrayList dd_ary = obj.degradedArrayList;



               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              // Lines are passed to addLine in list order, index 0 first, skipping
                              // null and empty entries.
                              addLine(dd_ary_str);
                         }

                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               // The stack trace goes to standard error only; the debug log file receives just
               // ex.toString().
               ex.printStackTrace();
          }

          try {
               // Called once per handler call, after every usable line from the list has been
               // passed to addLine.
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'deleting'.
     *
     */
     public void deleting_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               // Casting or reading through a null object fails here exactly as in critical_dd,
               // and the upload below still runs.
               obj = (DelCmplAlertTest)egTestObject;

               // deletingArrayList is the only difference from the other handlers.
               ArrayList dd_ary = obj.deletingArrayList;

               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         // A null entry prints as "null" in this debug line.
                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               ex.printStackTrace();
          }

          try {
               // incomingMessage, targetName and the count, time and dependency strings are
               // forwarded unchanged, in this order, to uploadResults.
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'down'.
     *
     */
     public void down_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               obj = (DelCmplAlertTest)egTestObject;

               // Reads downArrayList; the downCount and downStatus arguments are forwarded to
               // uploadResults separately and do not affect which lines are added.
               ArrayList dd_ary = obj.downArrayList;



               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         // Written through printOut, so once the debug log reaches its size limit
                         // it is rolled over to a ".1" file before this line is appended.
                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               ex.printStackTrace();
          }

          try {
               // Each call replaces uploadStatus, so a later handler's result overwrites this one.
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'emergency'.
     *
     */
     public void emergency_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               obj = (DelCmplAlertTest)egTestObject;

               // Reads emergencyArrayList; the rest matches critical_dd step for step.
               ArrayList dd_ary = obj.emergencyArrayList;


               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();


                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               // A failure partway through the list leaves the lines added before it in place;
               // lines are not rolled back before the upload.
               ex.printStackTrace();
          }

          try {
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'unavailable'.
     *
     */
     public void unavailable_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               obj = (DelCmplAlertTest)egTestObject;

               // Reads unavailableArrayList, the source of lines for the 'unavailable' state.
               ArrayList dd_ary = obj.unavailableArrayList;


               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               ex.printStackTrace();
          }

          try {
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'undefined'.
     *
     */
     public void undefined_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               obj = (DelCmplAlertTest)egTestObject;

               // Reads undefinedArrayList, the source of lines for the 'undefined' state.
               ArrayList dd_ary = obj.undefinedArrayList;

               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               ex.printStackTrace();
          }

          try {
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               // Logged with the "undefined_dd" tag only when incomingStatus is "undefined", since
               // the tag is built from incomingStatus.
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }


     /**
     * This method is called when the out going status is 'warning'.
     *
     */
     public void warning_dd(String incomingStatus, String incomingMessage, String prevStatus, String targetName, String failedCount, String passedCount, String downCount, String executionTime, String dependency_failure, String downStatus, EgTest egTestObject) {

          String entityName = targetName; // HOST

          String prefDebug = "[ " + entityName + " ] : [ " + className + " ] : [ " +DEBUG +" ] : >> "+"[" + incomingStatus + "_dd] ";
          String prefError = "[ " + entityName + " ] : [ " + className + " ] : [ " +ERROR +" ] : >> "+"[" + incomingStatus + "_dd] ";

          try {
               obj = (DelCmplAlertTest)egTestObject;

               // Reads warningArrayList; the state is chosen by which handler is called, not by
               // checking incomingStatus.
               ArrayList dd_ary = obj.warningArrayList;

               if(dd_ary != null && !dd_ary.isEmpty() && dd_ary.size()>0 ) {

                    int dd_ary_size = dd_ary.size();

                    for(int i=0; i < dd_ary_size; i++) {
                         String dd_ary_str = (String)dd_ary.get(i);

                         if(dd_ary_str != null && dd_ary_str.length() > 0) {
                              addLine(dd_ary_str);
                         }

                         printOut(prefDebug + ":addLine  :" +dd_ary_str);
                    }
               }
               else {
                    printOut(prefDebug + ":DD ArrayList empty or null ");
               }
          }
          catch(Exception ex) {
               printOut(prefError + ":Exception :" + ex.toString());
               ex.printStackTrace();
          }

          try {
               // As in every handler, the upload runs after the copy step whether or not that step
               // succeeded.
               uploadStatus = uploadResults(incomingStatus, incomingMessage, targetName, failedCount, passedCount, downCount, executionTime, dependency_failure, downStatus);
               if(uploadStatus) {
               }
          }
          catch(Exception ex) {
               // An upload exception is logged and not rethrown, so the caller never sees a
               // failure from this handler.
               putErrorMessageToLogfile(prefError + ":Exception :" + ex.toString());
          }
     }
}
