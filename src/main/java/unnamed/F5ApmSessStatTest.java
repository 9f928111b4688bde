/*
 * Collects per-session access statistics from a remote device over SSH and reports one set of
 * measures per session. computeMeasures opens a shell channel and sends three command lines. It
 * copies all output to a file under the install's logs directory, reads it back as trimmed lines
 * and deletes the file. The lines are grouped into one block per session, and each block is parsed
 * into a status, descriptive fields and rx/tx byte and packet counters. The counters are reported
 * as differences against prevHash, which holds the previous cycle's raw values keyed by client IP
 * plus session name; -5 marks an unknown value throughout.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class F5ApmSessStatTest extends GenericTest {

    private String user = "";
    private String pwd = "";
    private int sshPort;
    private boolean isFirst = true;
    /**
     * Shared by every instance and filled once by the constructor; an empty value means it has not
     * been loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * A distinct String object used only as a lock, so this lock is not shared with other code
     * that synchronizes on the same interned literal.
     */
    private static String sync0 = new String("x");
    /**
     * Maps each "ip_name" key to a list holding one string: access profile, user, start time and
     * expiry time joined by fieldSep. Entries build up across cycles until freeTest replaces the
     * table.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Raw values from the last cycle per key: status, bytes in and bytes out in KB, then packets
     * in and packets out.
     */
    Hashtable prevHash = new Hashtable();
    
    public F5ApmSessStatTest(String[] dev) {
        super(dev);
        this.isNewDynamicInfoTest = true;
        // Five measures, matching the five values stored per session: status, bytes in, bytes out,
        // packets in and packets out.
        this.setMeasureCount(5);
        this.isNewDynamicInfoTest = true;
        this.needAgentlessDD = true;
        
        this.user = getValueForParam("userName");
        this.pwd = getValueForParam("sshPassword");
        // parseInt throws NumberFormatException if sshPort is missing or not numeric, which makes
        // construction fail.
        this.sshPort = Integer.parseInt(getValueForParam("sshPort"));    
        
        // Double-checked so that only the first instance to get here loads the separator; the
        // second check inside the lock stops two threads from both loading it.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }
	} 

	/**
	 * Reports nothing for a cycle with no parsed sessions; any exception is printed and ends the
	 * cycle without further measures.
	 */
	public void computeMeasures(Hashtable measureTable) {
		try {
            JSch ssh = new JSch();
            Session bindSession = ssh.getSession(user, this.targetHost, sshPort);
            java.util.Properties config = new java.util.Properties(); 
            config.put("StrictHostKeyChecking", "no");
            bindSession.setConfig(config);
            bindSession.setPassword(pwd);
            bindSession.connect();
    
            // Open a shell channel to run the tmsh command
            ChannelShell chanShell = (ChannelShell) bindSession.openChannel("shell");
            chanShell.setPty(false); // Prevent character echo
            OutputStream outStream = chanShell.getOutputStream();
            InputStream inStream = chanShell.getInputStream();
            PrintStream shellStream = new PrintStream(outStream, true);

            String resp = "";
    
            chanShell.connect();
            shellStream.print("tmsh\n");
            shellStream.print("show apm access-info all-properties\n");        
            shellStream.print("y\n");

            // Closing the stream ends the input sent to the remote shell, so nothing more can be
            // written after these three lines.
            shellStream.close();
			String path = com.eg.EgInstallInfo.getInstallDir();
            // The file name includes reportingName, so tests for different targets write to
            // different files.
            String fileName = path+"/agent/logs/"+"ApmAccessInfo_"+this.reportingName+".txt";
			File file = new File(fileName);
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			byte[] buf = new byte[1024];
			int read;
			// Wait up to one second for the output, then close the connection
			while (true) {
				// Reads whatever is buffered in chunks of up to 1024 bytes and goes straight back
				// to the top, so all pending output is copied before the channel is checked for
				// closure.
				if (inStream.available() > 0) {
					read = inStream.read(buf, 0, 1024);
					if (read >= 0) {
						String temp = new String(buf, 0, read);
						bw.write(temp);
						continue;
					}
				}
				if (chanShell.isClosed()) {
					break;
				}
				Thread.sleep(1000);
				chanShell.disconnect();
				bindSession.disconnect();
			}
			bindSession.disconnect();
			bw.close();
			// Each line is trimmed before it is stored, so the fixed substring offsets used later
			// count from the first non-blank character.
			java.io.FileInputStream fstream = new java.io.FileInputStream(file);
			BufferedReader br = new BufferedReader(
					new java.io.InputStreamReader(fstream));
            String tmpstr=null;
            ArrayList resList = new ArrayList();
            while ((tmpstr = br.readLine()) != null){
            	resList.add(tmpstr.trim());
            }
            br.close();
            file.delete();
            Hashtable temp1 = new Hashtable();
        	if (resList != null && resList.size() > 0){
        		
        		// Starts at index 1, so the first output line is never examined; header lines
        		// containing "apm::" and "total records" footer lines are skipped.
        		for(int i = 1;i<resList.size();i++){
        			String tmp = (String)resList.get(i);
        			if (tmp == null) continue;
        			if (tmp.toLowerCase().indexOf("apm::")>-1) continue;
        			if (tmp.toLowerCase().indexOf("total records") > -1) continue;
        			String ip = "";
        			ArrayList al = new ArrayList();
        			// A line containing "session" (any case) starts a block, and the text from
        			// index 8 on is its name; for example "session ab12" gives "ab12".
        			if (tmp.toLowerCase().indexOf("session")>-1){
        				tmp = tmp.trim();
        				String name = tmp.substring(8,tmp.length());
        				// Collects the following lines until the next line containing "session".
        				// Setting i to j-1 lets the outer loop's i++ land exactly on that next
        				// header.
        				for (int j = i+1; j<resList.size();j++){
        					String s = (String)resList.get(j);
        					if (s.toLowerCase().indexOf("session") >= 0){
        						i = j-1;
        						break;
        					} 
        					if (s.indexOf("Total records returned") < 0)
        						al.add(s);		
        				}
        				// If two blocks have the same name, the later block replaces the earlier
        				// one.
        				temp1.put(name.trim(),al);
        			} 			
        		}	
        	}
            // The first empty cycle logs an info message once per instance, and later ones return
            // silently; prevHash is left as it was.
            if(temp1 == null || temp1.size() == 0) {
                if(this.isFirst) {
                    this.logToErrorFile("Info :", "F5ApmSessStatTest No session currently available for ", this.targetHost);
                    this.isFirst=false;
                }                
                return;
            }
        	
        	Hashtable tempPrevHash = new Hashtable();

        	if(temp1 != null && temp1.size() > 0){
                Enumeration e1 = temp1.keys();
        		while (e1.hasMoreElements()){
        			String name = (String) e1.nextElement();
        			ArrayList al = (ArrayList)temp1.get(name);
        			// Each value starts at -5, so a property missing from the block is reported as
        			// unknown.
        			double status = -5;
        			String vip, accessProfile, user, startDate, expDate;
        			vip = accessProfile = user = startDate = expDate = "";
        			
        			double bytesIn, bytesOut, pktsIn, pktsOut;
        			bytesIn=bytesOut=pktsIn=pktsOut=-5;
        			String key = "";
        			
        			ArrayList ddList = new ArrayList();
        			String dd = null;
        			// Each line holds one "-property value" pair of the session
        			for(int i=0;i<al.size();i++){
        				String s = (String) al.get(i);
        				// "-status" is 7 characters, so the text from index 8 is the value.
        				// established gives 1, pending gives 2 and anything else gives 0; pending
        				// sessions are dropped further down.
        				if (s != null && s.trim().indexOf("-status")>-1){
        					String st = s.substring(8,s.length());
        					if (st.trim().equalsIgnoreCase("established")){
        						status = 1; 
        					} else if (st.trim().equalsIgnoreCase("pending")){
        						status = 2;
        					} else {
        						status = 0;
        					}
        				}
        				// Each substring offset skips the property label, plus one more character
        				// for most labels, and trim removes any spaces that remain.
        				if (s != null && s.trim().indexOf("-client IP")>-1)
        					vip = s.substring(10,s.length()).trim();
        				if (s != null && s.trim().indexOf("-access profile")>-1)
        					accessProfile = s.substring(16,s.length()).trim();
        				if (s != null && s.trim().indexOf("-start time")>-1)
        					startDate = s.substring(12,s.length()).trim();
        				if (s != null && s.trim().indexOf("-expiration time")>-1)
        					expDate = s.substring(17,s.length()).trim();
        				if (s != null && s.indexOf("-logon user")>-1)
        					user = s.substring(12,s.length()).trim();

        				// "-bytes:(rx,tx)" is 14 characters, so index 15 leaves a value such as
        				// "(2048,1024)". getValues turns it into 2048 and 1024, and dividing by
        				// 1024 gives 2.0 and 1.0 KB.
        				if (s != null && s.trim().indexOf("-bytes:(rx,tx)")>-1) {
        					ArrayList al1 = getValues(s.substring(15,s.length()).trim());
        					bytesIn = (Double)al1.get(0);
        					if(bytesIn >= 0){
        						bytesIn = bytesIn/1024;
                            } 
        					bytesOut = (Double)al1.get(1);
        					if(bytesOut >= 0) {
        						bytesOut = bytesOut/1024;
                            }
        				}
        				// Packet counts stay raw. This substring is not trimmed here, but
        				// getValues trims its input itself.
        				if (s != null && s.trim().indexOf("-packets:(rx,tx)")>-1) {
        					ArrayList al1 = getValues(s.substring(17,s.length()));
        					pktsIn = (Double)al1.get(0);
        					pktsOut = (Double)al1.get(1);
        				}
        				// The key is rebuilt on each line once a client IP is known. Every session
        				// without a client IP keeps the key "", so such sessions share one entry.
        				if (vip != null && vip.length() > 0) {
        					vip = vip.trim();
        					key = vip+"_"+name;
        				}
        				// dd is recomputed after every property line, so after the loop it holds
        				// all the fields from the whole block.
        				dd = accessProfile+fieldSep+user+fieldSep+startDate+fieldSep+expDate;	
        			}
        			ArrayList value = new ArrayList();
        			
	                    // Sessions with status 2 (pending) are never stored, so they get no
	                    // measure and no descriptive entry.
	                    if(status != 2) {
	    					value.add(new Double(status));
	    					value.add(new Double(bytesIn));
	    					value.add(new Double(bytesOut));
	    					value.add(new Double(pktsIn));
	    					value.add(new Double(pktsOut));
	    					if (dd!= null){						
	    						ddList.add(dd);
	    					}
	                    	tempPrevHash.put(key,value);
	                    	ddHash.put(key,ddList);
	                    }
        		}
        		
        		if(tempPrevHash == null || tempPrevHash.size() <= 0) {
                    return;
                }
        		
                Enumeration e = tempPrevHash.keys();
        		while (e.hasMoreElements()){
        			String key = (String) e.nextElement();
            		ArrayList value = (ArrayList) tempPrevHash.get(key);            		
            		// When there is earlier data, a key that was not present last cycle is
            		// skipped, so a new session is first reported in its second cycle. When
            		// prevHash is empty, as on the first cycle, every session is reported with its
            		// status and -5 for each counter.
            		if(prevHash != null && prevHash.size() > 0) {
            			if(!prevHash.containsKey(key)){
            				continue;
            			}
            			ArrayList preValue = (ArrayList) prevHash.get(key);
            			double newbytesIn = (Double)value.get(1);
            			double newbytesOut = (Double)value.get(2);
            			double newPktsIn = (Double)value.get(3);
            			double newPktsOut = (Double)value.get(4);
                        
            			double oldBytesIn = (Double) preValue.get(1);
            			double oldBytesOut = (Double) preValue.get(2);
            			double oldPktsIn = (Double) preValue.get(3);
            			double oldPktsOut = (Double) preValue.get(4);
                        
                        // For example, 10 KB in last cycle and 14 KB now gives 4. A counter that
                        // fell from 14 to 3 gives -5.
                        double bytesIn = this.getDiffValue(newbytesIn, oldBytesIn);
                        double bytesOut =this.getDiffValue(newbytesOut, oldBytesOut);
                        double pktsIn = this.getDiffValue(newPktsIn, oldPktsIn);
                        double pktsOut = this.getDiffValue(newPktsOut, oldPktsOut);
                        
                        if (bytesIn < 0) {
                            bytesIn = -5;
                        }
                        if (bytesOut < 0) {
                            bytesOut = -5;
                        }
                        if (pktsIn < 0) {
                            pktsIn = -5;
                        }
                        if (pktsOut < 0) {
                            pktsOut = -5;
                        }
                        
                        ArrayList newValue = new ArrayList();
                        newValue.add(value.get(0));//Status
                        newValue.add(new Double(bytesIn));
                        newValue.add(new Double(bytesOut));
                        newValue.add(new Double(pktsIn));
                        newValue.add(new Double(pktsOut));
                        
                        this.addNewMeasure(key, newValue);
        			}else{
        				ArrayList newValue = new ArrayList();
                        newValue.add(value.get(0));//Status
                        newValue.add(new Double(-5));
                        newValue.add(new Double(-5));
                        newValue.add(new Double(-5));
                        newValue.add(new Double(-5));
                        
                        this.addNewMeasure(key, newValue);
        			}
        		}
                // clone tempPrevHash
                prevHash = (Hashtable) tempPrevHash.clone();
        	}
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }


    /**
     * Replacing the table drops the descriptive fields gathered for sessions reported earlier.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }
    
	/**
	 * Parses "(a,b)" by taking the text between the first character and the first ")" and
	 * splitting it on the first comma; for example "(2048,1024)" gives [2048.0, 1024.0]. Null or
	 * blank input gives [-5, -5]. A parse failure is logged and returns an empty list, because
	 * both values are added only after both have parsed.
	 */
	private ArrayList getValues(String temp_value){
		ArrayList al = new ArrayList();
        try{
    		double nbytesIn = -5;
    		double nbytesOut = -5;
    		if (temp_value != null && temp_value.trim().length() > 0){
    			temp_value = temp_value.trim();
    			temp_value = temp_value.substring(1,temp_value.indexOf(")"));
    			String temp_nbytesIn = temp_value.substring(0,temp_value.indexOf(","));
    			String temp_nbytesOut =  temp_value.substring(temp_value.indexOf(",")+1,temp_value.length());
    			
    			nbytesIn = Double.parseDouble(temp_nbytesIn);
    			nbytesOut = Double.parseDouble(temp_nbytesOut);
    			al.add(new Double(nbytesIn));
    			al.add(new Double(nbytesOut));
    		} else {
    			al.add(new Double(nbytesIn));
    			al.add(new Double(nbytesOut));
    		}
        } catch (Exception e){
            logToErrorFile("Exception :","F5ApmSessStatTest Exception occured in getValue method for ", this.targetHost);
        }
		return al;
	 }
    /**
     * Returns -5 when the old value is unknown (negative) or the counter went down; for example
     * new 3 and old 5 gives -5, while new 8 and old 5 gives 3.
     */
    private double getDiffValue(double newval,double oldval)
	{
		double diff = -5;
		try {
            if (oldval >= 0 && newval >= oldval){
                diff = newval-oldval;
            } else {
                diff = -5;
            }	
        } catch (Exception e) {
            diff= -5;
            e.printStackTrace();
        }
        return diff;
	}

	/**
	 * Builds the test from the command-line arguments and runs one cycle. Since prevHash starts
	 * empty, only statuses are real values and every counter is -5.
	 */
	public static void main(String[] args) {
		F5ApmSessStatTest test = new F5ApmSessStatTest(args);
		test.computeMeasures(new Hashtable());

	}

}
