/*
 * Collects host IP, message VPN, username and password from the console and writes them to the
 * SOLACE_USER_CREDENTIALS section of an ini file in the install directory's agent/config folder.
 * Construction runs the whole flow. iniFileCheck either shows the stored lines and asks whether to
 * change them, or creates the section with blank keys. collectInputs then reads the values and
 * calls saveInifile.
 */
package unnamed;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class EgSolaceLogCredential {
	String hostIP = "";
	String username = "";
	String password = "";
	String messagevpn = "";	
	String solaceStr = com.eg.EgInstallInfo.getInstallDir()	+ "/agent/config/eg_agentSolace.ini";
	File solaceFile = null;
	IniFile solaceIni = null;
	Vector userVars = new Vector();
	Vector userVals = new Vector();
	

	EgSolaceLogCredential() {
		iniFileCheck();
	}
	
	private void iniFileCheck() {
		try {
			// solaceFile is still null when the constructor calls this method, so this guard does
			// not return there.
			if (solaceFile != null && solaceFile.exists()) {
				return;
			}
			String subName = "SOLACE_USER_CREDENTIALS";
			solaceFile = new File(solaceStr);
			solaceIni = new IniFile(solaceStr, true);
			Vector allLines = solaceIni.getLines();
			// A non-empty file has its second through fifth lines printed and the user is asked
			// y/n; only y, after trimming and in either case, leads to new input, and any other
			// answer keeps the stored values.
			if (allLines != null && allLines.size() > 0) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				System.out.println("");
				System.out.print("The following credentials are already configured!!!");
				System.out.println("");
				System.out.print("*************************************************\n");
				System.out.println(allLines.get(1));
				System.out.println(allLines.get(2));
				System.out.println(allLines.get(3));
				System.out.println(allLines.get(4));
				System.out.print("*************************************************\n");		
				System.out.print("Do you want to change this (y/n) :");
				String out = reader.readLine();
				out = out.trim();
				if (out.toLowerCase().equals("y")) {
					collectInputs();
					System.out.println("\n");
					System.out.println("Credentails are updated successfully... Please recreate the solace service to reflect this change!!!");
				}
			} else {
				// An empty file gets the section with these four keys, all blank, before the
				// prompts fill them in.
				userVars.add("HostIP");
				userVars.add("Username"); 
				userVars.add("Password");
				userVars.add("Message_VPN");
				userVals.add("");
				userVals.add("");
				userVals.add("");
				userVals.add("");
				solaceIni.addSubject(subName, userVars, userVals);
				collectInputs();
			}
		} catch(IOException ie) {
			ie.printStackTrace();
		}
	}
	
	private void collectInputs() {		
		try {
			System.out.print("Please enter Host IP :");
			hostIP = getInput(System.in);
			System.out.print("Please enter Message VPN :");
			messagevpn = getInput(System.in);
			System.out.print("Please enter Username :");
			username = getInput(System.in);
			System.out.print("Please enter Password :");
			password = getPassword();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Saving runs even when reading input failed, writing whatever field values had been set.
		saveInifile();		
	}
	
	private void saveInifile() {
		try {			
			solaceIni.setValue("SOLACE_USER_CREDENTIALS", "HostIP", hostIP);
			solaceIni.setValue("SOLACE_USER_CREDENTIALS", "Username", username);
			solaceIni.setValue("SOLACE_USER_CREDENTIALS", "Password", password);
			solaceIni.setValue("SOLACE_USER_CREDENTIALS", "Message_VPN", messagevpn);
			
			// Size_In_MB under SOLACE_LOG_FILE defaults to 1024 only when it is missing or blank,
			// so an existing size is kept.
			String size = solaceIni.getValue("SOLACE_LOG_FILE", "Size_In_MB");
			if (size == null || size.trim().length() == 0) {
				solaceIni.setValue("SOLACE_LOG_FILE", "Size_In_MB", "1024");
			}
		}  catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The file is saved in finally, so values set before an exception are still written.
            solaceIni.saveFile();
        }
	}
	
	// Reads input
	private static String getInput(InputStream is) {
		// Returns one line without its terminator, or null at end of input; a read error exits the
		// process with status 1.
		String result = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		try {
			result = in.readLine();
		} catch (IOException ioe) {
			System.out.println("Error trying to read your name!");
			System.exit(1);
		}
		return result;
	}

	/**
	 * A background thread keeps overwriting the echoed characters with asterisks while the line is
	 * read, then it is halted and a final backspace is printed.
	 */
	private static String getPassword() {
		String password = "";
		ConsoleEraser consoleEraser = new ConsoleEraser();
		BufferedReader in = 
			new BufferedReader(new InputStreamReader(System.in));
		consoleEraser.start(); 	// start echoing asterisks
		try {
			password = in.readLine();
		} catch (IOException ioe) {
			System.out.println("Error trying to read your password!");
			System.exit(1);
		}
		consoleEraser.halt();
		System.out.print("\b");
		return password;
	}
	
	/** Hide input */
	private static class ConsoleEraser extends Thread {
		private boolean running = true;
        /**
         * Prints a backspace and an asterisk about every millisecond until halt clears the flag or
         * the thread is interrupted.
         */
        public void run() {
			while (running) {
				System.out.print("\b*");
				try {
					Thread.currentThread().sleep(1); 
				} catch(InterruptedException ie) {
					break;
				}
			}
		}
        public synchronized void halt() {
			running = false;
		}
    }

	public static void main(String [] args) {
		new EgSolaceLogCredential();
	}
}
