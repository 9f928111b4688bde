/*
 * Identifies the server software behind a host and port by sending a plain HTTP/1.0 GET and
 * scanning the reply, and returns a list of type labels. Body lines are matched for a Xen marker
 * or "JBoss", and the last "Server:" header line decides one more label. A JBoss hit suppresses
 * the Tomcat label. Only when nothing was recognised does it fall back to SSLWebServerDiscovery
 * and parse that tool's output for server types.
 */
package com.eg.apm;

import com.eg.SSLWebServerDiscovery;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ContainerzHeaderChecker {

	/**
	 * The list can hold more than one label, e.g. "JBoss_server" from the body plus
	 * "IIS_web_server" from the header. It is empty when nothing matched or the connect failed.
	 */
	public static ArrayList checkWebServerType(String ipAddress, int port) {
		
		ArrayList returnVal = new ArrayList();
		boolean foundATypeWebServer = false;
		Socket sock = null;
		PrintWriter pw = null;
    	BufferedReader br = null;
    	
    	try {
    		try {
    			sock = new Socket(ipAddress, port);
    			// One-second read timeout. A timeout while reading lines throws into the outer
    			// catch, which also skips the Server-header classification below, so only the body
    			// matches made so far are kept.
    			sock.setSoTimeout(1000);
    		}
    		catch (Exception ex) {
    			// no connection possible: skip the SSL check as well
    			return returnVal;
    		}
    		pw = new PrintWriter(sock.getOutputStream(), false); // we dont want auto-flush
    		// HTTP/1.0 makes the server close the connection after one response, so readLine
    		// eventually returns null and ends the loop.
    		pw.print("GET / HTTP/1.0\r\n\r\n");
    		pw.flush(); // flush manually
    		br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
    		
    		String serverStr = null;
    		String conlocstr = null; // not used
    		String line = null;
    		boolean jbossFound = false;
    		
    		int count = 0;
    		
    		if (br != null) {
    			line = br.readLine();	   					   					
    			System.out.println(line);
				
    			// At most 2000 lines are examined; the count check after each read stops the loop
    			// once that many have been seen.
    			while (line != null) {
    				count++;
    				// A VM and not a web server, but still a good find...
    				if (line.indexOf("<address>Xapi Server</address>") >= 0) {
    	         		returnVal.add("Xen_virtual_server");
    	         		foundATypeWebServer = true;
    	    		}
    				else if (line.indexOf("JBoss") >= 0) {
    	         		returnVal.add("JBoss_server");
    	         		foundATypeWebServer = true;
    	         		jbossFound = true;
    				}
            	         	    
    	         	 // Each later "Server:" line overwrites the earlier one, so the last one seen
    	         	 // is the one classified.
    	         	 if (line.startsWith("Server:"))
    	         		serverStr = line;
    	         	 else if (line.startsWith("Content-Location"))
    	         		conlocstr = line;
    	         	   
    	         	line = br.readLine();
        	   
    	         	if (count >= 2000 )
    	         		break;
    	      }  // end of inner while   				
    	   }  // end of outer IF       
	   
    	   // The branches are tried in order and the first match wins. "Microsoft-IIS/10.0" gives
    	   // IIS and "Apache-Coyote/1.1" gives Tomcat. "Apache/2.4", which has no "HTTP" or
    	   // "Coyote", falls through to the Apache web server branch.
    	   if (serverStr != null) {
    		   if ((serverStr.indexOf("Microsoft")) >= 0 || 
    				   serverStr.indexOf("IIS") >=0) {
    			   returnVal.add("IIS_web_server");
    			   foundATypeWebServer = true;
    		   }
    		   else if ((serverStr.indexOf("Apache") >= 0 && serverStr.indexOf("Coyote") >= 0) ||
    				    (serverStr.indexOf("Apache") >= 0 && serverStr.indexOf("HTTP") >= 0) || 
    				    serverStr.indexOf("atalina") >=0 || serverStr.indexOf("Tomcat") >= 0) {
    			   // When the body already showed JBoss, a Tomcat-like header is not reported as a
    			   // separate label.
    			   if (jbossFound == false) {
    				   returnVal.add("Tomcat_server");
    				   foundATypeWebServer = true;
    			   }
    		   }
    		   else if (serverStr.indexOf("Apache/") >= 0) {
    			   returnVal.add("Apache_web_server");
    			   foundATypeWebServer = true;
    		   }
    		   else if (serverStr.indexOf("WebLogic") >=0) {
    			   returnVal.add("WebLogic_server");
    			   foundATypeWebServer = true;
    		   }
    		   else if (serverStr.indexOf("Citrix") >= 0) {
    			   returnVal.add("Citrix_Nfuse_server");
    			   foundATypeWebServer = true;
    		   }
    		   else if (serverStr.indexOf("JRun") >= 0) {
    			   returnVal.add("JRun_server");
    			   foundATypeWebServer = true;
    		   }
    		   else if (serverStr.indexOf("Sun-ONE") >= 0) {
	    			   returnVal.add("Sun1_App_server");
	    			   foundATypeWebServer = true;
    		   	}
    		   else if (serverStr.indexOf("WebSphere Application Server") >= 0) {
		    		   	returnVal.add("IBM_WAS_server");
		    		   	foundATypeWebServer = true;
		    	}
    		   else if (serverStr.indexOf("GlassFish Server") >= 0) {
    			    	returnVal.add("GlassFish_server");
    			    	foundATypeWebServer = true;
    		    }
    		}  // end of IF
    	   
    	} // end of outer try
    	catch (Exception ex) { 				    					
    	}
    	finally {
    		try {
    			if (sock != null)
    				sock.close();
    		}
    		catch (Exception ex) { /* ignore this */ }
    		try {
    			if (br != null)
    				br.close();
    			}
    		catch (Exception ex) { /* ignore this */ }
     		try {
    			if (pw != null)
    				pw.close();
     			}
     			catch (Exception ex) { /* ignore this */ }
     	}
	    	   	   
		// Reached after any connected attempt that produced no label, including one cut short by a
		// read timeout.
		if (foundATypeWebServer == false) {
			SSLWebServerDiscovery sslWSD = new SSLWebServerDiscovery();
			String str = "-timeout 250 -server Web_server -hostIp "+ipAddress+" -hostName "+ipAddress+" -port "+port;
			String[] output = sslWSD.startTest(str);
			for (int i=0; i < output.length; i++) {
				String op = output[i];
			
				 System.out.println(op);
				 // Lines starting "Format:name" or "Web_server:" are skipped. Each remaining line
				 // is cut at its first "=", and the part before it must split on ":" into exactly
				 // three tokens. For example, "Type:host:port=..." adds "Type".
				 if (!op.startsWith("Format:name")) { 
					 if (!op.startsWith("Web_server:")) {
						 int indexOfEQTOSign = op.indexOf("=");
						 op = op.substring(0,indexOfEQTOSign);
						 StringTokenizer tknzr = new StringTokenizer(op, ":");
						 if (tknzr.countTokens() == 3) {
							 String serverType = tknzr.nextToken();
							 tknzr.nextToken(); // discard Server IP
							 tknzr.nextToken(); // discard server PORT
						 	 returnVal.add(serverType);
						}
					}
				}
			} 
		}
		return returnVal;
	}
		
	/**
	 * Manual probe of a local port that prints the resulting list.
	 */
	public static void main(String[] args) {
		ArrayList al = ContainerzHeaderChecker.checkWebServerType("localhost", 7077);
		System.out.println(al);
	}
}
