/*
 * Writes one detailed-diagnosis line from the text fields that CtxGwSvcTest left in ddList, then
 * uploads the results with the given date, time and summary values. That test's computeMeasures
 * must run first in the same cycle, because this class only reads its list. A failure while
 * building the line is logged, and the upload is still tried.
 */
package unnamed;

import java.util.ArrayList;

public class CtxGwSvcTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  
  private CtxGwSvcTest obj = null;

  public CtxGwSvcTest_DD(String s)
  {
    super(s);
  }

  public void Connection_status_dd(String aDate, String aTime, String aSeconds, String timeZoneInfo, String startDate, String avgVal, String min, String max, String counts, String isUpTrendSum, EgTest obj1) 
  {
    try 
    {
      this.obj = ((CtxGwSvcTest)obj1);
      ArrayList ddListArr = this.obj.ddList;
      // With fewer than twelve fields, as after a cycle with no cloud data, the method returns
      // before both the line and the upload.
      if( (ddListArr == null) || (ddListArr.size() < 12) )
        return;
      
      String name              = (String)ddListArr.get(0);
      String Status            = (String)ddListArr.get(1);
      String DataConnected     = (String)ddListArr.get(2);
      String TraffConnected    = (String)ddListArr.get(3);
      String MDMConnected      = (String)ddListArr.get(4);
      String RAConnected       = (String)ddListArr.get(5);
      String RegisteredObjects = (String)ddListArr.get(6);
      String RxData            = (String)ddListArr.get(7);
      String TxData            = (String)ddListArr.get(8);
      String PrimaryDNSName    = (String)ddListArr.get(9);
      String SecondaryDNSName  = (String)ddListArr.get(10);
      String DNSServerHost     = (String)ddListArr.get(11);

      // The twelve values are joined in list order with fieldSep between them, giving eleven
      // separators.
      String logLine =  name +fieldSep + 
    		  Status +fieldSep + DataConnected +fieldSep                     
    		  + TraffConnected +fieldSep + MDMConnected +fieldSep                       
    		  + RAConnected +fieldSep + RegisteredObjects +fieldSep                       
    		  + RxData +fieldSep + TxData +fieldSep                       
    		  + PrimaryDNSName +fieldSep + SecondaryDNSName +fieldSep                       
    		  + DNSServerHost ;
      addLine(logLine);
    }
    catch (Exception e)
    {
      logToErrorFile("Error", " CtxGwSvcTest_DD " + e.toString());
      e.printStackTrace();
    }
    try
    {
      // The upload sits in its own try, so a failure while building the line above doesn't stop
      // it. Its result is kept in uploadStatus.
      this.uploadStatus = uploadResults(aDate , aTime, timeZoneInfo, startDate, avgVal, min, max, counts, isUpTrendSum);     
      if (this.uploadStatus) {
        return;
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
