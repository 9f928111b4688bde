/*
 * Turns the table returned by getStorageCenterControllerPortIOUsageData into measures, one
 * nine-value list per key. computeMeasures runs debugComputeMeasures in reporting mode, passing
 * each list to addNewMeasure. main decrypts a -password argument and runs the same method in debug
 * mode, which only prints. Each run calls setData first, then fetches the table. A key whose list
 * is missing or empty gets nine DEFAULT_MINUS_FIVE_OBJECT values instead. An empty table logs a
 * warning and reports nothing.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DelCmplCPtPfTest extends DelCmplRESTBase
{
     /**
      * Holds a warning text only while it is printed and logged, and is reset to "" right after.
      */
     private String logMessage = "";

     /**
     * constructor - calls super class
     */

     public DelCmplCPtPfTest(String args[])
     {
          super(args);

          // Fills fieldSep only while it is still empty. The repeated check inside the sync0 lock
          // stops a second constructor from assigning it again after another one has done so.
          if (fieldSep.length() == 0)
          {
               synchronized (sync0)
               {
                    if (fieldSep.length() == 0)
                    {
                         // The value comes from the agent's first DD separator setting.
                         fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                    }
               }
          }
     }

     public static void main(String args[])
     {
          // Only the first "-password" flag (any letter case) is handled. A value must follow it,
          // or args[i+1] throws ArrayIndexOutOfBoundsException.
          for(int i=0 ; i < args.length ; i++)
          {
               if( args[i].equalsIgnoreCase("-password"))
               {
                    String strPassword = EgCrypt.decrypt(args[i+1]);
                    // Text from a "~EG~" marker onward is cut off, so a decrypted "pw~EG~x"
                    // becomes "pw".
                    int testingIndex = strPassword.indexOf("~EG~");
                    if(testingIndex != -1)
                    {
                         strPassword = strPassword.substring(0,strPassword.indexOf("~EG~"));
                    }
                    // Writes the plain value back in place, so the args passed to the constructor
                    // carry the decrypted text.
                    args[i+1] = strPassword;
                    break;
               }
          }
          // With isDebug true, measures are printed but never passed to addNewMeasure.
          new DelCmplCPtPfTest(args).debugComputeMeasures(new Hashtable(), true);
     }

     /**
     * calls the debug method
     */
     @Override
     public void computeMeasures(Hashtable extraInfo)
     {
          // With isDebug false, each key's list reaches addNewMeasure.
          debugComputeMeasures(extraInfo, false);
     }

     /**
     * the debug method where the execution logic will be written
     */
     public void debugComputeMeasures(Hashtable isSummary, boolean isDebug)
     {

          String va = "[debugComputeMeasures] :";

          try
          {
               // load the configuration data
               setData();
          }
          catch(Exception ex)
          {
               ex.printStackTrace();
               // A setData failure is logged, and the run still goes on to fetch the port data.
               printOutStackTrace(va + " Exception occured in setData()", ex);
          }

          try
          {
               Hashtable hashDataFromControllerPortIO = null;

               hashDataFromControllerPortIO = getStorageCenterControllerPortIOUsageData();

               printOut(va + "Measure from controller port info : " + hashDataFromControllerPortIO);

               // A null or empty table gets a warning and no measures at all, not even default
               // rows.
               if(hashDataFromControllerPortIO == null || hashDataFromControllerPortIO.isEmpty() || hashDataFromControllerPortIO.size() == 0)
               {
                    logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost + ",So returning";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    return;
               }

               printOut(va + "Measure from controller Port IO usage info size : " + hashDataFromControllerPortIO.size());
               Enumeration eHashDataFromControllerPortIOFile = hashDataFromControllerPortIO.keys();

               if(eHashDataFromControllerPortIOFile != null && eHashDataFromControllerPortIOFile.hasMoreElements())
               {
                    // These start at the default but are overwritten from each list before use, so
                    // no value carries from one key to the next.
                    Double bytesReceivedFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double packetsReceivedFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double receivePacketErrorFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double receivePacketDroppedFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double receivePacketFrameFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double bytesTransmittedFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double transmittedPacketErrorFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double transmittedPacketDroppedFinal = DEFAULT_MINUS_FIVE_OBJECT;
                    Double transmittedPacketCollisionsFinal = DEFAULT_MINUS_FIVE_OBJECT;


                    // Hashtable key order is unspecified, so measures are added in no fixed order.
                    while((eHashDataFromControllerPortIOFile != null) && (eHashDataFromControllerPortIOFile.hasMoreElements()))
                    {

                         // Turns the key into a String. The get below finds it only when the
                         // table's keys are Strings; otherwise it returns null and the default row
                         // is used.
                         String eachLine = "" + eHashDataFromControllerPortIOFile.nextElement();
                         ArrayList outputData = (ArrayList)hashDataFromControllerPortIO.get(eachLine);


                         if(outputData != null && !outputData.isEmpty() && outputData.size() > 0)
                         {
                              // Indexes 0 to 8 hold bytes received, packets received, receive
                              // errors, receive dropped, receive frame, bytes transmitted,
                              // transmit errors, transmit dropped and transmit collisions. A list
                              // shorter than nine throws IndexOutOfBoundsException, which the
                              // outer catch handles, ending the loop for all remaining keys.
                              bytesReceivedFinal = (Double)outputData.get(0);
                              packetsReceivedFinal = (Double)outputData.get(1);
                              receivePacketErrorFinal = (Double)outputData.get(2);
                              receivePacketDroppedFinal = (Double)outputData.get(3);
                              receivePacketFrameFinal = (Double)outputData.get(4);
                              bytesTransmittedFinal = (Double)outputData.get(5);
                              transmittedPacketErrorFinal = (Double)outputData.get(6);
                              transmittedPacketDroppedFinal = (Double)outputData.get(7);
                              transmittedPacketCollisionsFinal = (Double)outputData.get(8);


                              // A fresh list per key keeps the same nine-slot order for
                              // addNewMeasure.
                              ArrayList findToSetData = new ArrayList();
                              findToSetData.add(bytesReceivedFinal);
                              findToSetData.add(packetsReceivedFinal);
                              findToSetData.add(receivePacketErrorFinal);
                              findToSetData.add(receivePacketDroppedFinal);
                              findToSetData.add(receivePacketFrameFinal);
                              findToSetData.add(bytesTransmittedFinal);
                              findToSetData.add(transmittedPacketErrorFinal);
                              findToSetData.add(transmittedPacketDroppedFinal);
                              findToSetData.add(transmittedPacketCollisionsFinal);

                              // Keys that are blank after trimming are never reported; other keys
                              // are trimmed before use.
                              if(!isDebug && eachLine.trim().length() > 0)
                              {
                                   eachLine = eachLine.trim();
                                   addNewMeasure(eachLine, findToSetData);
                              }
                              printOut(va + "Key : " + eachLine + " ,Measure list :" + findToSetData);

                         }
                         else
                         {
                              printOut(va + "Key : " + eachLine + " ,Adding default measure list ");
                              // Builds the same nine-slot layout filled with
                              // DEFAULT_MINUS_FIVE_OBJECT, so the key still gets a full measure
                              // row.
                              ArrayList findToSetDataDefault = new ArrayList();
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);
                              findToSetDataDefault.add(DEFAULT_MINUS_FIVE_OBJECT);

                              if(!isDebug && eachLine.trim().length() > 0)
                              {
                                   addNewMeasure(eachLine.trim(), findToSetDataDefault);
                              }
                         }


                    }
               }
               else
               {
                    printOut(va + "There is no data to iterate ");
               }
          }
          catch(Exception ex)
          {
               ex.printStackTrace();
               // Any failure in the fetch or the loop ends processing of the remaining keys for
               // this run.
               printOutStackTrace(va + " Exception occured ", ex);
          }
     }

}
