/*
 * Masks IP address text for display. An IPv4 address keeps its first three octets and loses the
 * fourth; an IPv6 address keeps its first three groups and has the other five replaced. Both
 * public maskIPAddress overloads follow one flow: reject null, cut any zone suffix from '%'
 * onward, reject what IPAddressUtils deems invalid, then choose the IPv4 or IPv6 helper according
 * to the two flags. The helpers are pure string functions with no shared state.
 */
package com.eg.apm.util;

import com.egurkha.util.IPAddressUtils;

import org.apache.commons.lang.StringUtils;

public class IPAddressMaskHelper {
      
      private static String maskIPV4(String ipAddress,String maskChar) {
           String[] temp=ipAddress.split("\\.");
           temp[3]=maskChar;
           return StringUtils.join(temp, ".");
                      
      }
      
      /**
       * Appends n copies of ':' followed by the mask, so two copies of x after FFED give FFED:x:x;
       * an n of zero or less returns the input unchanged.
       */
      private static String appendNtimesMask(String string,int n,String maskChar) {
           StringBuilder sb=new StringBuilder(string);
            for (int i=0; i<n; i++)
               sb.append(new StringBuilder(":").append(maskChar).toString());         
           return sb.toString();

      }      
      
      /**
       * First expands a '::' shorthand by filling the missing groups with the mask, then keeps
       * three groups and masks the rest. Trace for FFED::4562 with z: each side has one group, so
       * 8-2=6 fillers give FFED:z:z:z:z:z:z:4562; the loop keeps FFED, z, z and returns
       * FFED:z:z:z:z:z:z:z.
       */
      private static String maskIPV6(String ipAddress,String maskChar) {
            int compressLocation=ipAddress.indexOf("::");
            String result0=ipAddress;
            if (compressLocation!=-1) {               
                  String[] octets=ipAddress.split("::");
                  int nTimes=8-(octets[0].split(":").length+ octets[1].split(":").length);
                  result0= new StringBuffer(appendNtimesMask(octets[0],nTimes,maskChar)).append(":").append(octets[1]).toString(); 
            }
                
           StringBuilder result= new StringBuilder();
           int count=0;
           
           // Every group after the third rebuilds result0 from the same three-group prefix plus
           // five masks. With three or fewer groups after expansion, that branch never runs and
           // the expanded text is returned.
           for(String string:result0.split(":")) {
 
                  if (count<2) {
                       count=count+1;
                       result.append(string).append(":");
                  } else if (count<3) {
                       count=count+1;
                       result.append(string);
                  } 
                  else {                             
                        result0 =  appendNtimesMask(result.toString(),5,maskChar);
                  }
            }
           return result0;        
      }
      
      
      /**
       * Mask the IP Address with Default mask character x.
       * @param ipAddress
       * @param isMaskAllIP
       * @param isMaskPublicIPOnly
       * @return Masked IPAddress. 
       */
      public static String maskIPAddress(String ipAddress,boolean isMaskAllIP,boolean isMaskPublicIPOnly) {
            if (ipAddress==null) {
                  throw new RuntimeException(new StringBuilder("ipAddress is null : ").append(ipAddress).toString());
            }
            
            // Drops a zone index such as %eth0 before validation, so fe80::1%eth0 is checked and
            // masked as fe80::1.
            if (ipAddress.indexOf("%")>-1) {
                  ipAddress=ipAddress.substring(0, ipAddress.indexOf("%"));
            }

            if (!IPAddressUtils.isValidIPAddress(ipAddress)) {                   
                        throw new RuntimeException(new StringBuilder("invalid ipAddress format : ").append(ipAddress).toString());                 
            }

          final String maskChar="x";
            
            // isMaskAllIP wins over isMaskPublicIPOnly. In public-only mode a non-public address
            // falls through and is returned unmasked with no message; with neither flag set, a
            // line is printed to standard output and the address is returned as given.
            if(isMaskAllIP) {
                 
                  if (IPAddressUtils.isValidIPV4(ipAddress))
                        return maskIPV4(ipAddress,maskChar);
                  else return maskIPV6(ipAddress,maskChar);                

            } else if (!isMaskAllIP && isMaskPublicIPOnly) {
                  
                        if (IPAddressUtils.isValidPublicIp(ipAddress,false)) {
                              if (IPAddressUtils.isValidIPV4(ipAddress))
                                    return maskIPV4(ipAddress,maskChar);
                              else return maskIPV6(ipAddress,maskChar);
                        }
            } else
                  System.out.println(new StringBuilder("Exception occurred while checking ipAddress : ").append(ipAddress).toString());                 
                        
            return ipAddress;
      }
      /**
       * Mask the IP Address with custom mask character maskChar.
       * @param ipAddress
       * @param isMaskAllIP
       * @param isMaskPublicIPOnly
       * @param maskChar custom mask character.
       * @return Masked IPAddress. 
       */
      public static String maskIPAddress(String ipAddress,boolean isMaskAllIP,boolean isMaskPublicIPOnly,String maskChar) {
            // Same flow as the default overload, except the caller's mask text is inserted
            // verbatim, so a multi-character mask widens the output.
            if (ipAddress==null) {
                  throw new RuntimeException(new StringBuilder("ipAddress is null : ").append(ipAddress).toString());
            }
            
            if (ipAddress.indexOf("%")>-1) {
                  ipAddress=ipAddress.substring(0, ipAddress.indexOf("%"));
            }

            if (!IPAddressUtils.isValidIPAddress(ipAddress)) {                   
                        throw new RuntimeException(new StringBuilder("invalid ipAddress format : ").append(ipAddress).toString());                 
            }
            
            if(isMaskAllIP) {
                 
                  if (IPAddressUtils.isValidIPV4(ipAddress))
                        return maskIPV4(ipAddress, maskChar);
                  else
                        return maskIPV6(ipAddress, maskChar);                

            } else if (!isMaskAllIP && isMaskPublicIPOnly) {
                  
                        if (IPAddressUtils.isValidPublicIp(ipAddress,false)) {
                              if (IPAddressUtils.isValidIPV4(ipAddress))
                                    return maskIPV4(ipAddress, maskChar);
                              else
                                    return maskIPV6(ipAddress, maskChar);
                        }
            } else
                  System.out.println(new StringBuilder("Exception occurred while checking ipAddress : ").append(ipAddress).toString());                 
                        
            return ipAddress;
      }
      

      /**
       * Prints the masked forms of one sample IPv4 address and one compressed IPv6 address.
       */
      public static void main(String[] args) {
            System.out.println(maskIPV4("192.168.8.4","x"));
            System.out.println(maskIPV6("FFED::4562","z"));
      }
      

}
