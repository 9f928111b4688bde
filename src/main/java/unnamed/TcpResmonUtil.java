/*
 * Collects per-process TCP traffic from the native TcpRowDetails library and reduces it to
 * per-second figures for each process and remote address. getTcpResRowDetails fetches raw
 * ';'-separated rows for one capture interval, splits them with myTokenizer and adds each row's
 * count into a TcpResmon keyed by pid and remote address in pidRemoteDataHash. getTCPData then
 * turns every entry of that table into a text line, dividing the sums by the same interval. Only
 * getTcpResRowDetails fills the table, so it must run before getTCPData on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TcpResmonUtil
{

   /**
    * t is the capture interval in seconds; it is passed to the native capture and is also the
    * divisor in getTCPData, so both use the same interval.
    */
   public TcpResmonUtil(int t)
   {
      pidRemoteDataHash = new Hashtable();
      timeOut = 30;
      timeOut = t;
   }

   /**
    * A row is used only if it has at least six fields and a numeric pid: field 0 is the pid, 1 the
    * type, 3 the local address:port, 4 the remote address:port and 5 a count, while field 2 is not
    * read. Nothing clears the table, so a second call on one instance adds its batch onto the
    * first.
    */
   public void getTcpResRowDetails()
   {
      try
      {
         Object rl[] = TcpRowDetails.getTcpIPRowData(timeOut);
         if (rl != null)
         {
            String pid = null;
            String type = null;
            String localip1 = null;
            String localip2 = null;
            String remoteip1 = null;
            String remoteip2 = null;
            int len = rl.length;
            for (int i = 0; i < len; i++)
            {
               String row = (String)rl[i];
               if (row != null && row.trim().length() != 0)
               {
                  ArrayList alRowDetails = myTokenizer(row.trim(), ";");
                  if (alRowDetails != null && alRowDetails.size() >= 6)
                  {
                     pid = (String)alRowDetails.get(0);
                     type = (String)alRowDetails.get(1);
                     localip1 = (String)alRowDetails.get(2);
                     localip2 = (String)alRowDetails.get(3);
                     remoteip1 = (String)alRowDetails.get(4);
                     remoteip2 = (String)alRowDetails.get(5);
                     if (pid != null && pid.trim().length() != 0)
                     {
                        pid = pid.trim();
                        // skip rows whose pid is not numeric
                        try
                        {
                           Long.parseLong(pid.trim());
                        }
                        catch (Exception e)
                        {
                           continue;
                        }
                        String laddr = "";
                        String lport = "";
                        String raddr = "";
                        String rport = "";
                        long recordTime = 0L;
                        // Splitting at the last colon keeps colons inside the address, as in an
                        // IPv6 address; with no colon, or one only at position 0, address and port
                        // stay empty strings.
                        int ci = localip2.lastIndexOf(":");
                        if (ci > 0)
                        {
                           laddr = localip2.substring(0, ci);
                           lport = localip2.substring(ci + 1);
                        }
                        ci = remoteip1.lastIndexOf(":");
                        if (ci > 0)
                        {
                           raddr = remoteip1.substring(0, ci);
                           rport = remoteip1.substring(ci + 1);
                        }
                        // A count that is not a whole number counts as zero rather than dropping
                        // the row.
                        try
                        {
                           recordTime = Long.parseLong(remoteip2);
                        }
                        catch (NumberFormatException nfe)
                        {
                           recordTime = 0L;
                        }
                        String key = (new StringBuilder(String.valueOf(pid))).append(";").append(raddr).toString();
                        TcpResmon trm = (TcpResmon)pidRemoteDataHash.get(key);
                        if (trm == null)
                        {
                           trm = new TcpResmon();
                           trm.setPid(pid);
                           trm.setLocalAddr(laddr);
                           trm.setLocalPort(lport);
                           trm.setRemoteAddr(raddr);
                           trm.setRemotePort(rport);
                           // Type "8" adds the count to the sent figure and any other type adds it
                           // to the received figure; the total grows by the count either way.
                           if (type.equals("8"))
                           {
                              trm.setSentDt(recordTime);
                              trm.setRecvDt(0L);
                              trm.setTotalDt(recordTime);
                           } else
                           {
                              trm.setSentDt(0L);
                              trm.setRecvDt(recordTime);
                              trm.setTotalDt(recordTime);
                           }
                        } else
                        {
                           trm.setPid(pid);
                           trm.setLocalAddr(laddr);
                           trm.setLocalPort(lport);
                           trm.setRemoteAddr(raddr);
                           trm.setRemotePort(rport);
                           if (type.equals("8"))
                           {
                              trm.setSentDt(recordTime + trm.getSentDt());
                              trm.setRecvDt(trm.getRecvDt());
                              trm.setTotalDt(recordTime + trm.getTotalDt());
                           } else
                           {
                              trm.setSentDt(trm.getSentDt());
                              trm.setRecvDt(recordTime + trm.getRecvDt());
                              trm.setTotalDt(recordTime + trm.getTotalDt());
                           }
                        }
                        pidRemoteDataHash.put(key, trm);
                     }
                  }
               }
            }
         }
      }
      catch (Exception ee)
      {
         // Any exception ends the loop; rows merged before it stay in the table.
         System.out.println((new StringBuilder("[TcpResmonUtil] Exception  occured in getTcpResRowDetails() :")).append(ee).toString());
      }
   }

   /**
    * Each line reads pid;localAddr;localPort;remoteAddr;remotePort;sent;received;total, with every
    * sum divided by timeOut using integer division, so the example sums 300, 60 and 360 with
    * timeOut 30 end in 10;2;12. Hashtable enumeration order is not defined, so neither is line
    * order.
    */
   public ArrayList getTCPData()
   {
      ArrayList tcpData = new ArrayList();
      try
      {
         String key = null;
         for (Enumeration enumb = pidRemoteDataHash.keys(); enumb.hasMoreElements();)
         {
            key = (String)enumb.nextElement();
            if (key == null || key.trim().length() == 0)
            {
               continue;
            }
            key = key.trim();
            TcpResmon trm = (TcpResmon)pidRemoteDataHash.get(key);
            if (trm == null)
            {
               continue;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(trm.getPid());
            sb.append(";");
            sb.append(trm.getLocalAddr());
            sb.append(";");
            sb.append(trm.getLocalPort());
            sb.append(";");
            sb.append(trm.getRemoteAddr());
            sb.append(";");
            sb.append(trm.getRemotePort());
            sb.append(";");
            // A timeOut of zero throws ArithmeticException here; the catch below then returns the
            // lines built so far.
            sb.append(trm.getSentDt() / (long)timeOut);
            sb.append(";");
            sb.append(trm.getRecvDt() / (long)timeOut);
            sb.append(";");
            sb.append(trm.getTotalDt() / (long)timeOut);
            tcpData.add(sb.toString());
         }

      }
      catch (Exception ex)
      {
         System.out.println((new StringBuilder("[TcpResmonUtil] Exception occured in getTCPData() :")).append(ex).toString());
      }
      return tcpData;
   }

   /**
    * Splits str at every occurrence of findThis and trims each piece, keeping empty pieces so
    * field positions stay fixed: "a;;b;" gives four entries a, empty, b, empty. Null or empty
    * input gives an empty list.
    */
   private ArrayList myTokenizer(String str, String findThis)
   {
      if (str == null || str.length() == 0)
      {
         return new ArrayList();
      }
      ArrayList al = null;
      al = new ArrayList();
      int fromIndex = 0;
      int index = str.indexOf(findThis);
      do
      {
         if (index < 0)
         {
            break;
         }
         al.add(str.substring(fromIndex, index).trim());
         fromIndex = index + findThis.length();
         index = str.indexOf(findThis, fromIndex);
      } while (true);
      al.add(str.substring(fromIndex).trim());
      return al;
   }

   public static void main(String args[])
   {
      TcpResmonUtil trmu = new TcpResmonUtil(30);
      trmu.getTcpResRowDetails();
      trmu.getTCPData();
   }

   public static native Object[] getTcpIPRowData(int i);

   private int timeOut;
   /**
    * Maps "pid;remoteAddr" to the TcpResmon holding that pair's sums.
    */
   private Hashtable pidRemoteDataHash;

   /**
    * The native library is loaded when the class initializes, before any native call.
    */
   static
   {
      System.loadLibrary("TcpRowDetails");
   }
}
