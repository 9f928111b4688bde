/*
 * Exposes connection listings from the native TcpRowDetails library to Java. getTcpConnections
 * takes the raw rows from getTcpRowDetails and keeps only those with exactly six ';'-separated
 * tokens, cutting each down to its first four.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TcpRowDetails
{

   public TcpRowDetails()
   {
   }

   public static native Object[] getTcpRowDetails();

   public static native Object[] getTcpIPRowData(int i);

   /**
    * Returns null when the native call returns null. StringTokenizer skips empty tokens, so a row
    * with a blank field counts fewer than six and is dropped; "1234;8;a;b;c;d" becomes
    * "1234;8;a;b".
    */
   public static ArrayList getTcpConnections()
   {
      Object rl[] = null;
      String row = null;
      ArrayList result_al = null;
      rl = getTcpRowDetails();
      if (rl == null)
      {
         return null;
      }
      result_al = new ArrayList();
      for (int i = 0; i < rl.length; i++)
      {
         row = (String)rl[i];
         StringTokenizer rowTokens = new StringTokenizer(row, ";");
         if (rowTokens.countTokens() == 6)
         {
            String pid = rowTokens.nextToken();
            String type = rowTokens.nextToken();
            String localip = rowTokens.nextToken();
            String remoteip = rowTokens.nextToken();
            StringBuffer sb = new StringBuffer();
            sb.append(pid);
            sb.append(";");
            sb.append(type);
            sb.append(";");
            sb.append(localip);
            sb.append(";");
            sb.append(remoteip);
            result_al.add(sb.toString());
         }
      }

      return result_al;
   }

   static
   {
      System.loadLibrary("TcpRowDetails");
   }
}
